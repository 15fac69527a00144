/*
 * Keeps a local STD_TTX_checks table in step with a server and reads it back as TTX_Check objects.
 * doSync requests pages of JSON records over the network, decodes each one and bulk-inserts it
 * through Provider_ToolboxChecks, then records the outcome on the SyncMaster and a SyncHistory
 * row. initalSync does the same from an already fetched JSON array, without paging or history. The
 * static methods count, read, update and delete rows through the app's shared connection, using
 * getContentValue and getFromCursor to map columns. Query methods first construct an instance so
 * that the static builder is set to the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_ToolboxChecks;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_TTX_Checks implements Helper_Base {

    public static String TAG = Helper_TTX_Checks.class.getSimpleName();
    /**
     * Shared by every caller and set only by the Context constructor; the no-argument constructor
     * leaves it untouched.
     */
    private static android.database.sqlite.SQLiteQueryBuilder sqlBuilder;

    public Helper_TTX_Checks() {
    }

    public Helper_TTX_Checks(Context context) {
        sqlBuilder = new android.database.sqlite.SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TTX_checks");
    }

    /**
     * Loops one request per page until the server reports no more pages or returns an error
     * result, then saves master and history whether or not any page arrived.
     */
    public void doSync(android.content.Context context, ConnectionState state, SyncMaster master, SyncHistory history, Boolean clean) throws Exception {
        Boolean clearData = false;
        Boolean more = false;
        int records = 0;

        SyncPull.Request data = new SyncPull().new Request();
        data.setAction("download");
        data.setType("TTX_checks");
        // lastsync is kept in milliseconds while the request carries seconds, so 5,000 ms is sent
        // as 5.
        data.setUpdatedate(master.getLastsync() / 1000);
        data.setRecordCount(5000);
        data.setNewSync(true);

        // A pending forced clean on the master overrides the caller's clean argument.
        if (master.getForceClean() > 0) {
            clearData = true;
        } else {
            clearData = clean;
        }

        // A zero update date and a clean request are both sent as 1; forceClean 1 is added only
        // for a clean request.
        if (clearData || data.getUpdatedate() == 0) {
            data.setUpdatedate((long) 1);

            if (clearData) {
                data.setForceClean(1);
            }
        }

        // Taken before the first request; on success it becomes lastsync and the base for
        // nextsync.
        Long oldtime = System.currentTimeMillis();
        boolean updated = false;
        boolean limit = false;
        boolean complete = false;
        // Collects the id of every record from every page, so a clean sync can afterwards remove
        // rows the server no longer sent.
        ArrayList<String> executed_id = new ArrayList<String>();

        try {
            do {

                // A null response ends the loop with complete still false, so no success is
                // recorded.
                SyncPull.SyncResponse resp = util_Network.postSync(state, new Gson().toJson(data), data.getQueueid());
                if (resp == null) {
                    more = false;
                    break;
                }
                //http result
                switch (resp.getResult()) {
                    case 1:
                        ArrayList<TTX_Check> list = new ArrayList<TTX_Check>();

                        if (resp != null && resp.getResult() == 1) {
                            // complete becomes true only on the page that reports no more data.
                            more = resp.isMore();
                            complete = !more;
                            for (SyncPull.Files file : resp.getFiles()) {
                                TTX_Check item = new Gson().fromJson(file.getData(), TTX_Check.class);
                                // Ids are kept as strings because deleteExceptIDS joins them into
                                // an SQL list.
                                executed_id.add("" + item.getToolboxlibcheckId());
                                list.add(item);
                                records++;
                            }
                            if (list.size() > 0) {
                                // insertList rethrows insert errors, which lands in the catch
                                // below and stops the loop.
                                insertList(context, list);
                            }
                            list.clear();

                            // Later requests are no longer new syncs and continue from the update
                            // time that this page returned.
                            data.setNewSync(false);
                            data.setUpdatedate((long) resp.getUpdateTime());
                        }
                        updated = true;
                        break;
                    case 99053:
                        // Sets a "delete" flag in the "Delete" preferences and empties the table,
                        // then stops paging.
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        Helper_TTX_Checks.deleteAllRows(context);
                        more = false;
                        break;
                    case 99059:
                        // Only recorded here; the result and the retry time are set after the
                        // loop.
                        limit = true;
                        more = false;
                        break;
                    default:
                        // Any other result stops paging without setting updated.
                        more = false;
                        break;
                }
            } while (more);
            // Stale rows are removed only after a clean sync that received all pages and at least
            // one id; the size check keeps an empty id list out of the NOT IN clause. forceClean
            // is then cleared so that the next sync is incremental.
            if (clearData && complete && executed_id.size() > 0) {
                Helper_TTX_Checks.deleteExceptIDS(context, executed_id);
                master.setForceClean(0);
            }

        } catch (Exception e) {
            // On failure the partial record count, the master and a history row are still saved
            // before rethrowing; lastsync is not advanced, so the next run starts again from the
            // old date.
            history.setRecords(records);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(records);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (!more) {
            // With a frequency of 3,600,000 ms, nextsync lands one hour after the moment the sync
            // started.
            if (updated && complete) {
                history.setResult(1);

                master.setLastsync(oldtime);
                master.setNextsync(oldtime + master.getFrequency());
            }
            // Hitting the limit, even if earlier pages succeeded, sets result 2 and a retry one
            // hour later.
            if (limit) {
                history.setResult(2);
                master.setNextsync(oldtime + util_Constants.F_HOUR);
            }
            //update the reset field and clean table
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // Reached on every normal exit, so searchname and reset persist even when nothing was
        // downloaded.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * data is a JSON array of SyncPull.Files; Gson yields null for null or empty input, which
     * leaves updated false, and then the master is not saved.
     */
    public void initalSync(android.content.Context context, ConnectionState state, SyncMaster master, String data) throws Exception {
        Boolean updated = false;

        try {
            ArrayList<String> executed_id = new ArrayList<String>();
            ArrayList<TTX_Check> list = new ArrayList<TTX_Check>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

            if (files != null) {
                // An empty array still counts as updated and advances lastsync.
                updated = true;
                for (SyncPull.Files file : files) {
                    TTX_Check item = new Gson().fromJson(file.getData(), TTX_Check.class);
                    executed_id.add("" + item.getToolboxlibcheckId());
                    list.add(item);
                }

                if (list.size() > 0) {
                    insertList(context, list);
                }
                list.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (updated) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            //update the reset field and clean table
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    @Override
    public boolean insertList(android.content.Context context, ArrayList list) {
        Helper_TTX_Checks.insertHistoryList(context, (TTX_Check[]) list.toArray(new TTX_Check[list.size()]));
        return true;
    }

    public static void insertHistoryList(android.content.Context context, TTX_Check[] list) {
        // An empty array returns before the provider is called.
        if (list.length == 0) return;
        ArrayList<ContentValues> cv = new ArrayList<ContentValues>();
        for (TTX_Check item : list) {
            cv.add(getContentValue(item));
        }

        // A negative count from bulkInsert is treated as a failure, in the same way as a thrown
        // exception.
        try {
            // Insert errors are printed and rethrown, so the sync does not advance.
            if (Provider_ToolboxChecks.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many were deleted, or 0 if the
     * delete threw.
     */
    public static int deleteInactive(android.content.Context context) {
        int rows = 0;
        try {
            rows = CGAApp.getInstance().getConnect().delete("STD_TTX_checks", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return (rows);
    }

    /**
     * Updates only an existing row matched on _id and never inserts; the return value is the count
     * of rows that update changed, so 0 means no match or an error.
     */
    public static long Save(android.content.Context context, TTX_Check item) {
        long rowId = 0;
        try {
            ContentValues cv = getContentValue(item);
            rowId = CGAApp.getInstance().getConnect().update("STD_TTX_checks", cv, "_id=\"" + item.getToolboxlibcheckId() + "\"", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowId;
    }

    public static int totalCount(android.content.Context context) {
        int result = 0;
        try {
            String countQuery = "count(*) AS count";
            // Re-initialises the static builder before it is used.
            new Helper_TTX_Checks(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{countQuery}, null, null, null, null, null);
            cursor.moveToFirst();
            // count(*) returns exactly one row, so the first column holds the total.
            result = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return result;
    }

    /**
     * The caller must position the cursor first; an empty cursor gives null, and otherwise the
     * current row is read, with column "do" holding the display order.
     */
    private static TTX_Check getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        TTX_Check item = new TTX_Check();

        item.setToolboxlibcheckId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setTtxid(cursor.getInt(cursor.getColumnIndex("ttxid")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }

    /**
     * Uses the same column names that getFromCursor reads, so a saved check reads back unchanged.
     */
    private static ContentValues getContentValue(TTX_Check item) {
        ContentValues cv = new ContentValues();
        cv.put("_id", item.getToolboxlibcheckId());
        cv.put("name", item.getName());
        cv.put("ttxid", item.getTtxid());
        cv.put("do", item.getDisplayorder());
        cv.put("active", item.getActive());

        return cv;
    }


    /**
     * Empties the table and returns the number of rows removed, or 0 on error.
     */
    public static int deleteAllRows(android.content.Context context) {
        int rows = 0;
        try {
            rows = CGAApp.getInstance().getConnect().delete("STD_TTX_checks", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return (rows);
    }

    public static int deleteExceptIDS(android.content.Context context, ArrayList<String> items) {
        int rows = 0;
        // With ids 4 and 9 joined by ", ", the clause reads _id NOT IN (4, 9).
        String deletecmd = "_id NOT IN (" + util_String.implode(", ", items.toArray(new String[items.size()])) + ")";
        try {
            rows = CGAApp.getInstance().getConnect().delete("STD_TTX_checks", deletecmd, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return (rows);
    }

    /**
     * Looks up one check by _id; returns null when no row matches, through getFromCursor, or when
     * the query throws.
     */
    public static TTX_Check getCourse(Context context, int id) {
        String whereClause = "_id=\"" + id + "\"";

        try {
            new Helper_TTX_Checks(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                TTX_Check item = getFromCursor(cursor);
                cursor.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns only the active checks for one ttxid, ordered by display order; the array is empty
     * when none match and null if the query throws.
     */
    public static TTX_Check[] getChecks(android.content.Context context, int ttxid){
        String where = "ttxid='"+ttxid+"' AND active='1'";
        try {
            new Helper_TTX_Checks(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");

            if(cursor != null){
                // Sized from the cursor count, so the loop fills each slot exactly once.
                TTX_Check[] list = new TTX_Check[cursor.getCount()];
                int count = 0;

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    TTX_Check item = getFromCursor(cursor);
                    list[count] = item;
                    cursor.moveToNext();
                    count++;
                }

                cursor.close();
                return (list);
            }
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return null;
    }
}
