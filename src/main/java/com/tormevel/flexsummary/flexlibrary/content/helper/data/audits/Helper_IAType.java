/*
 * Keeps the local SQLite table STD_IA_types in step with IA_Types records sent by the server, and
 * reads them back for callers. doSync requests pages through util_Network.postSync and turns each
 * file's JSON into an IA_Types. Each page is written through insertList, insertEmployeeGroupList,
 * getContentValue and Provider_IAType.bulkInsert, and then the SyncMaster schedule and a
 * SyncHistory row are saved. initalSync does the same insert work from JSON the caller already
 * holds. The query methods share one static SQLiteQueryBuilder, so they construct a Helper_IAType
 * first to set it up, and getFromCursor maps each row back to an object.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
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

public class Helper_IAType implements Helper_Base {
    public static String TAG = Helper_IAType.class.getSimpleName();
    /**
     * Static, so every instance and static method shares it. It stays null until the Context
     * constructor runs, which is why the query methods call new Helper_IAType(context) before
     * using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so an instance built this way only serves the sync and insert
     * paths.
     */
    public Helper_IAType() {

    }

    /**
     * Each call replaces the shared builder with a fresh one bound to STD_IA_types. The Context
     * argument is not used.
     */
    public Helper_IAType(Context mContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_IA_types");
    }

    public void doSync(Context mContext, ConnectionState state, SyncMaster master, SyncHistory history, Boolean force) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("IA_Types");
        // Lastsync is stored in milliseconds (see start below), and the request wants seconds, so
        // 5,000 ms becomes 5.
        request.setUpdatedate(master.getLastsync() / 1000L);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(mContext));
        // A pending forceClean on the master turns any sync into a forced one.
        if (master.getForceClean() > 0) {
            force = true;
        }
        // Both a forced sync and a zero update date (never synced, or lastsync under 1000 ms) ask
        // for everything after 1. Only the forced case also sets the clean flag on the request.
        if (force || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (force) {
                request.setForceClean(1);
            }
        }
        // Taken before the first request, so the new lastsync and nextsync are measured from when
        // the pull began, not when it finished.
        Long start = System.currentTimeMillis();
        int totalCount = 0;
        Boolean result = false;
        Boolean pulling = true;
        Boolean retryLater = false;
        try {

            // Declared outside the loop so it collects ids from every page for the purge below.
            ArrayList<String> ids = new ArrayList<>();
            while (pulling) {
                // Reset on each pass, so after the loop result reflects only the last response: a
                // success page followed by a failed one leaves it false.
                result = false;
                SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1: {
                            ArrayList<IA_Types> items = new ArrayList<IA_Types>();
                            result = true;
                            if (response != null && response.getResult() == 1) {
                                // The server's more flag decides whether another page is
                                // requested; false ends the loop after this page is stored.
                                pulling = response.isMore();
                                for (SyncPull.Files file : response.getFiles()) {
                                    // Each file carries the JSON of one record, parsed on its own;
                                    // the rows are inserted page by page rather than all at the
                                    // end.
                                    IA_Types item = new Gson().fromJson(file.getData(), IA_Types.class);
                                    ids.add(item.getIatypeId() + "");
                                    items.add(item);
                                    totalCount++;
                                }
                                if (items.size() > 0) {
                                    insertList(mContext, items);
                                }
                                items.clear();

                            }
                            // Later pages are sent as continuations and pick up from the server's
                            // update time of the page just stored.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                            break;
                        }
                        // server asks for the local data to be wiped
                        case 99053: {
                            // Records the wipe in the private "Delete" preferences before the
                            // table is emptied. Result stays false, so lastsync and nextsync are
                            // not moved.
                            SharedPreferences sharedPreferences_date = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences_date.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(mContext);
                            pulling = false;
                            break;
                        }
                        // stop now and try again in an hour
                        case 99059: {
                            // Result stays false, so below only the retry branch sets the history
                            // result and schedule, and lastsync is unchanged.
                            retryLater = true;
                            pulling = false;
                            break;
                        }
                        default: {
                            pulling = false;
                            break;
                        }
                    }
                } else {
                    pulling = false;
                }
            }
            // The stale-row purge runs only on a forced sync whose pages all arrived and that got at
            // least one row back, so an empty or failed pull never empties the table. The ids come
            // from every page of the loop, not just the last one.
            if (force && result && ids.size() > 0) {
                deleteExceptIDS(mContext, ids);
                master.setForceClean(0);
            }
        } catch (Exception ex) {
            // On any exception the record count, search name and master are still saved and a
            // history row is written, with no result set, before the exception goes back to the
            // caller.
            history.setRecords(totalCount);
            master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
            Helper_Sync.saveSync(mContext, master);
            Helper_SyncHistory.insert(mContext, history);
            throw ex;
        }
        history.setRecords(totalCount);
        master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
        // The loop only exits once pulling is false, so on a normal exit this block always runs.
        if (!pulling) {
            if (result) {
                history.setResult(1);
                master.setLastsync(start);
                // With start 10,000 and frequency 3,600,000 the next sync is due at 3,610,000.
                master.setNextsync(start + master.getFrequency());
            }
            if (retryLater) {
                history.setResult(2);
                master.setNextsync(start + util_Constants.F_HOUR);
            }
            // Counts finished syncs. On the 101st the counter returns to 0 and the history for
            // this master's name is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, master.getName());
            }
        }
        Helper_Sync.saveSync(mContext, master);
        Helper_SyncHistory.insert(mContext, history);
    }

    /**
     * Removes rows whose active column is '0' and returns how many went. Errors are logged and
     * give 0.
     */
    public static int deleteInactive(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_IA_types", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }

        return count;
    }

    /**
     * Loads records from a JSON array of files the caller already fetched. It writes no
     * SyncHistory and does no stale-row purge; the ids list is filled but never used after the
     * loop.
     */
    public void initalSync(Context mContext, ConnectionState state, SyncMaster master, String data) throws Exception {

        Boolean result = false;
        try {
            ArrayList<IA_Types> items = new ArrayList<IA_Types>();
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            // If the parse yields null, result stays false, and the master is neither rescheduled
            // nor saved.
            if (files != null) {
                result = true;
                for (SyncPull.Files file : files) {
                    IA_Types item = new Gson().fromJson(file.getData(), IA_Types.class);
                    ids.add(item.getIatypeId() + "");
                    items.add(item);
                }
                if (items.size() > 0) {
                    insertList(mContext, items);
                }
                items.clear();
            }
        } catch (Exception ex) {
            throw ex;
        }
        master.setSearchname(util_Customer.replaceVariables(mContext, master.getDisplayname()));
        if (result) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            // Uses the same reset counter and history cleanup as doSync.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, master.getName());
            }
            Helper_Sync.saveSync(mContext, master);
        }
    }

    /**
     * Every element of the raw list must be an IA_Types, or toArray throws ArrayStoreException.
     * A failed bulk insert is rethrown by insertEmployeeGroupList.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The array is sized to the list, so toArray fills and returns it directly.
        IA_Types[] items = (IA_Types[]) list.toArray(new IA_Types[list.size()]);
        insertEmployeeGroupList(context, items);
        return true;
    }


    /**
     * Errors from the bulk insert are printed and rethrown. An empty array does nothing.
     */
    public static void insertEmployeeGroupList(Context context, IA_Types[] details) {
        // Returns before touching the database when there is nothing to insert.
        if (details.length == 0) {
            return;
        }
        ArrayList<ContentValues> contentValues = new ArrayList<>();

        for (IA_Types detail : details) {
            ContentValues values = getContentValue(detail);
            contentValues.add(values);
        }

        try {
            // A negative count from the provider counts as failure. That and any other exception
            // are wrapped in a RuntimeException, so callers such as doSync see the failure.
            if (Provider_IAType.bulkInsert(CGAApp.getInstance().getConnect(), contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Counts every row, inactive ones included. Any error is logged and gives 0.
     */
    public static int totalCount(Context mContext) {
        int count = 0;
        try {

            // sets up the shared query builder
            new Helper_IAType(mContext);
            String[] projection = new String[]{"count(*) AS count"};
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }


    /**
     * Reads the row the cursor is on, so callers must position it first. It returns null only when
     * the cursor is empty. The "do" column holds the display order.
     */
    private static IA_Types getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        IA_Types ret = new IA_Types();
        ret.setIatypeId(cursor.getInt(cursor.getColumnIndex("_id")));
        ret.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        ret.setName(cursor.getString(cursor.getColumnIndex("name")));
        ret.setEnableSpecial(cursor.getInt(cursor.getColumnIndex("enableSpecial")));
        ret.setEnableLocation(cursor.getInt(cursor.getColumnIndex("enableLocation")));
        ret.setEnableMOV(cursor.getInt(cursor.getColumnIndex("enableMOV")));

        ret.setEnableRR(cursor.getInt(cursor.getColumnIndex("enableRR")));
        ret.setEnableCAP(cursor.getInt(cursor.getColumnIndex("enableCAP")));
        ret.setEnableMinor(cursor.getInt(cursor.getColumnIndex("enableMinor")));
        ret.setEnableObservation(cursor.getInt(cursor.getColumnIndex("enableObservation")));
        ret.setEnableSignature(cursor.getInt(cursor.getColumnIndex("enableSignature")));

        ret.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        ret.setFont(cursor.getString(cursor.getColumnIndex("font")));
        ret.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        ret.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")));
        ret.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        ret.setAllowUnfinished(cursor.getInt(cursor.getColumnIndex("allowUnfinished")));
        ret.setEnablePre(cursor.getInt(cursor.getColumnIndex("enablePre")));
        ret.setEnablePost(cursor.getInt(cursor.getColumnIndex("enablePost")));
        ret.setEnableReview(cursor.getInt(cursor.getColumnIndex("enableReview")));
        ret.setEnableSupervisor(cursor.getInt(cursor.getColumnIndex("enableSupervisor")));
        ret.setModule(cursor.getString(cursor.getColumnIndex("module")));

        return ret;
    }


    /**
     * Keys match the columns getFromCursor reads, so a record written here reads back with the
     * same fields. _id takes the record's own id.
     */
    private static ContentValues getContentValue(IA_Types details) {
        ContentValues ret = new ContentValues();
        ret.put("_id", details.getIatypeId());
        ret.put("projectid", details.getProjectid());
        ret.put("name", details.getName());
        ret.put("enableSpecial", details.getEnableSpecial());
        ret.put("enableLocation", details.getEnableLocation());

        ret.put("enableMOV", details.getEnableMOV());
        ret.put("enableRR", details.getEnableRR());
        ret.put("enableCAP", details.getEnableCAP());
        ret.put("enableMinor", details.getEnableMinor());
        ret.put("enableObservation", details.getEnableObservation());
        ret.put("enableSignature", details.getEnableSignature());
        ret.put("background", details.getBackground());

        ret.put("font", details.getFont());
        ret.put("do", details.getDisplayorder());
        ret.put("active", details.getActive());
        ret.put("enabled", details.getEnabled());
        ret.put("allowUnfinished", details.getAllowUnfinished());

        ret.put("enablePre", details.getEnablePre());
        ret.put("enablePost", details.getEnablePost());
        ret.put("enableReview", details.getEnableReview());
        ret.put("enableSupervisor", details.getEnableSupervisor());

        ret.put("module", details.getModule());

        return ret;
    }

    /**
     * Empties the table and returns the number of rows removed. Errors are logged and give 0.
     */
    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_IA_types", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
    }

    /**
     * The ids are inlined into the WHERE text rather than bound. doSync calls this only with a
     * non-empty list, so the NOT IN list is never empty there.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int count = 0;
        String args = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String where = "_id NOT IN (" + args + ")";
        // Sets up the shared builder, though the delete below goes straight to the connection.
        new Helper_IAType(context);
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_IA_types", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
    }

    /**
     * Returns the active rows of one module, or null on error. An empty table gives an empty
     * array, not null.
     */
    public static IA_Types[] getAll(Context context, String module) {

        IA_Types[] list = null;
        String whereclause = "active ='1' AND module=? ";
        new Helper_IAType(context);
        try {
            // Casting do to INTEGER sorts numerically, so 9 comes before 10; a text sort would put
            // "10" before "9".
            String sortOrder = "CAST (do AS INTEGER)" + " ASC ";
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereclause, new String[]{module}, null, null, sortOrder);
            if (cursor != null) {
                list = new IA_Types[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list[i++] = getFromCursor(cursor);
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * Adds enabled='1' to the getAll filter and keeps rows for the given project plus project 0.
     * For projectid 12 the clause starts "projectid in (0, 12)".
     */
    public static IA_Types[] getProjectRelevant(Context context, int projectid, String module) {

        IA_Types[] list = null;
        // projectid is an int, so it is inlined as a number, while module is bound through the ?
        // argument.
        String whereclause = "projectid in (0, " + projectid + ") " +
                " AND active ='1' AND enabled ='1' AND " +
                "module=? ";
        new Helper_IAType(context);
        try {
            String sortOrder = "CAST (do AS INTEGER)" + " ASC ";
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereclause, new String[]{module}, null, null, sortOrder);
            if (cursor != null) {
                list = new IA_Types[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list[i++] = getFromCursor(cursor);
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }


    /**
     * Returns null when no row matches, because getFromCursor returns null for an empty cursor,
     * and also on any logged error.
     */
    public static IA_Types getId(Context context, int id) {

        IA_Types details = null;
        String whereclause = "" + "_id" + "=\"" + id + "\"";
        new Helper_IAType(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereclause, null, null, null, null);
            if (cursor != null) {
                // The cursor must be moved to the first row before getFromCursor reads the
                // columns.
                cursor.moveToFirst();
                details = getFromCursor(cursor);
                cursor.close();
                return details;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }

        return null;
    }


}
