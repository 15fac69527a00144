/*
 * Downloads checkpoint records from the server into the local STD_SEC_checkpoint table, keeps sync
 * bookkeeping, and reads the rows back for callers. doSync posts paged "SEC_CheckPoint" requests
 * through util_Network, turns each returned file's JSON into an SEC_CCheckpoint, and bulk-inserts
 * every page through Provider_SEC_CCheckpoint. It then records the outcome in SyncMaster and
 * SyncHistory. initalSync does the same conversion and insert from a JSON string it is given. The
 * query methods share one static SQLiteQueryBuilder that only the Context constructor creates, so
 * each of them constructs an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.security;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.security.Provider_SEC_CCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CCheckpoint;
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

public class Helper_SEC_Checkpoint implements Helper_Base {

    public static String TAG = Helper_SEC_Checkpoint.class.getSimpleName();
    /**
     * Shared by every caller and replaced each time the Context constructor runs; the query
     * methods read it straight after constructing an instance.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so a query run after only this constructor depends on an earlier
     * Context construction.
     */
    public Helper_SEC_Checkpoint() {
    }



    public Helper_SEC_Checkpoint(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_SEC_checkpoint");
    }

    /**
     * Loops over server pages until a response ends the run, inserting each page as it arrives. It
     * then sets the history result and the next sync time, saves both records, and purges inactive
     * rows.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceUpdate) throws Exception {
        SyncPull.Request request = (new SyncPull()).new Request();


        request.setAction("download");
        request.setType("SEC_CheckPoint");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds and the request wants seconds, so 5000 ms is sent as 5.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);


        if (syncMaster.getForceClean() > 0) forceUpdate = true;

        // A forced run or a never-synced table restarts from updatedate 1, and forceClean is sent
        // only when forced.
        if (forceUpdate || request.getUpdatedate() == 0) {
            request.setUpdatedate(Long.valueOf(1));
            if (forceUpdate) request.setForceClean(1);
        }
        int recordTotal = 0;
        // Taken before the first request; on success it becomes lastsync and the base for
        // nextsync.
        Long runtime = System.currentTimeMillis();
        // isSync means at least one result-1 page arrived, isComplete means the last page said no
        // more, and isLimit records code 99059.
        Boolean isMore = true;
        Boolean isLimit = false;
        Boolean isSync = false;
        Boolean isComplete = false;
        // Collects the ids from every page of this run so a forced run can afterwards drop local
        // rows the server no longer sent.
        ArrayList<String> cleanIDs = new ArrayList<>();

        try {
            while (isMore) {

                // A null response ends the loop without setting any flag, so the run counts as
                // neither successful nor limited.
                SyncPull.SyncResponse json_save = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());

                if (json_save != null) {
                    switch (json_save.getResult()) {
                        // Any result code not listed below stops paging and leaves the flags as
                        // they were.
                        default:
                            isMore = false;
                            break;
                        case 1: {
                            isSync = true;
                            ArrayList<SEC_CCheckpoint> arrList = new ArrayList<>();

                            if (json_save != null && json_save.getResult() == 1) {
                                // More pages mean the next loop pass sends the request again with
                                // the updated cursor below.
                                isMore = json_save.isMore();
                                isComplete = !isMore;
                                for (SyncPull.Files item : json_save.getFiles()) {

                                    SEC_CCheckpoint json_new = new Gson().fromJson(item.getData(), SEC_CCheckpoint.class);
                                    cleanIDs.add("" + json_new.getCpcheckpointId());
                                    arrList.add(json_new);
                                    recordTotal++;
                                }
                                // Each page is stored before the next request, so pages already
                                // inserted stay even if a later request throws.
                                if (arrList.size() > 0) insertList(context, arrList);
                                arrList.clear();
                                // After the first page the request continues from the server's
                                // updateTime instead of the previous lastsync.
                                request.setNewSync(false);
                                request.setUpdatedate((long) json_save.getUpdateTime());
                            }
                        }
                        break;
                        // Sets the "delete" flag in the "Delete" preferences and empties the whole
                        // table. The loop only reaches here while isComplete is false, so lastsync
                        // is not advanced.
                        case 99053: {

                            SharedPreferences deleter = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = deleter.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();
                            deleteAllRows(context);
                            isMore = false;
                        }
                        break;
                        // The server's limit code ends paging and leads to result 2 with a
                        // one-hour retry below.
                        case 99059:
                            isLimit = true;
                            isMore = false;
                            break;
                    }
                } else {
                    isMore = false;
                }

            }

            // The size check keeps an empty list away from deleteExceptIDS. forceClean is cleared
            // only here, so a forced run that received no rows or not its last page stays forced
            // next time.
            if (forceUpdate && isComplete && cleanIDs.size() > 0) {
                // Removes every local row whose id was not received in this run; with local ids 3,
                // 5 and 8 and received ids 3 and 8, row 5 is deleted.
                deleteExceptIDS(context, cleanIDs);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {

            // On failure the record count and master are still saved and a history row written,
            // but result, lastsync and nextsync are left unchanged before the exception is
            // rethrown.
            syncHistory.setRecords(recordTotal);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(recordTotal);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (isMore == false) {
            // Success needs both a data page and a final page; a run ended by a null response or
            // an unknown code keeps the old nextsync.
            if (isSync && isComplete) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(runtime);
                // With runtime 10000 and frequency 3600000, nextsync becomes 3610000.
                syncMaster.setNextsync(runtime + syncMaster.getFrequency());
            }
            // Hitting the limit, even after successful pages, sets result 2 and the one-hour
            // retry.
            if (isLimit) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(runtime + util_Constants.F_HOUR);
            }
            // Counts finished runs; when reset goes from 100 to 101 it returns to 0 and the
            // history for this sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {

                syncMaster.setReset(0);

                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }


        // Saved after all decisions above so the stored master and history reflect this run's
        // outcome.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
        // Inactive rows are purged after every run that gets this far; a failure here is only
        // logged and does not fail the sync.
        try {
            int n = deleteInactive(context);
            Log.i(TAG, "inactive" + n);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Inserts records from a JSON array of files instead of the network. Any non-null parse, even
     * an empty array, counts as having records and advances lastsync. No SyncHistory row is
     * written.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String initial_data) throws Exception {
        Boolean hasRecords = false;
        try {
            ArrayList<String> cleanIDs = new ArrayList<>();

            SyncPull.Files[] json_save = new Gson().fromJson(initial_data, SyncPull.Files[].class);

            if (json_save != null) {
                hasRecords = true;
                ArrayList<SEC_CCheckpoint> arrList = new ArrayList<>();
                for (SyncPull.Files item : json_save) {

                    SEC_CCheckpoint json_new = new Gson().fromJson(item.getData(), SEC_CCheckpoint.class);
                    cleanIDs.add("" + json_new.getCpcheckpointId());
                    arrList.add(json_new);

                }
                if (arrList.size() > 0) insertList(context, arrList);
                arrList.clear();

            }


        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (hasRecords) {
            // Two separate clock reads, so nextsync can be a few milliseconds past lastsync plus
            // frequency.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {

                syncMaster.setReset(0);

                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }


    /**
     * Elements must be SEC_CCheckpoint, or toArray throws ArrayStoreException. A failed bulk
     * insert throws instead of returning.
     */
    @Override
    public boolean insertList(Context context, ArrayList options) {

        // Always returns true when it returns at all.
        insertHistoryList(context, (SEC_CCheckpoint[]) options.toArray(new SEC_CCheckpoint[options.size()]));
        return true;
    }

    /**
     * An empty array returns before the provider is touched. Insert errors are printed and
     * rethrown.
     */
    public static void insertHistoryList(Context context, SEC_CCheckpoint[] options) {
        if (options.length == 0) return;
        ArrayList<ContentValues> cv = new ArrayList<>();

        for (SEC_CCheckpoint option : options) {
            ContentValues contentValues = getContentValue(option);
            cv.add(contentValues);
        }

        try {
            // A negative count from the provider counts as failure; that exception is caught just
            // below and wrapped again in a RuntimeException.
            if (Provider_SEC_CCheckpoint.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    /**
     * Returns the number of deleted rows, or 0 when the delete throws.
     */
    public static int deleteInactive(Context context) {
        String clause = "active='0'";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SEC_checkpoint", clause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }

    }

    /**
     * Counts all rows, active or not, and returns 0 when the query throws.
     */
    public static int totalCount(Context context) {
        int ret = 0;
        try {
            new Helper_SEC_Checkpoint(context);

            String[] columns = new String[]{
                    "count(*) AS count",
            };
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            cursor.close();


        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return ret;
    }


    /**
     * Maps the row the cursor already points at, so the caller must position it; an empty cursor
     * gives null. Column names match those written by getContentValue, and _id holds the
     * checkpoint id.
     */
    private static SEC_CCheckpoint getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        SEC_CCheckpoint model = new SEC_CCheckpoint();

        model.setCpcheckpointId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        model.setCatname(cursor.getString(cursor.getColumnIndex("catname")));
        model.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        model.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        model.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        model.setFont(cursor.getString(cursor.getColumnIndex("font")));

        return model;
    }

    /**
     * The server's checkpoint id is written as _id, which is the key that getID, deleteExceptIDS
     * and the NOT IN purge match against.
     */
    private static ContentValues getContentValue(SEC_CCheckpoint model) {

        ContentValues cv = new ContentValues();

        cv.put("_id", model.getCpcheckpointId());
        cv.put("category", model.getCategory());
        cv.put("name", model.getName());
        cv.put("projectid", model.getProjectid());
        cv.put("catname", model.getCatname());
        cv.put("displayorder", model.getDisplayorder());
        cv.put("active", model.getActive());
        cv.put("background", model.getBackground());
        cv.put("font", model.getFont());
        return cv;
    }

    /**
     * A null where clause deletes every row; the return is the deleted count, or 0 when the delete
     * throws.
     */
    public static int deleteAllRows(Context context) {

        String where = null;
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SEC_checkpoint", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // The ids go into the SQL text rather than bound arguments, so each must be a plain
        // number, as doSync builds them from int ids.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SEC_checkpoint", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * For id 5 the selection is _id="5"; the first matching row is returned, or null when none
     * matches or the query throws.
     */
    public static SEC_CCheckpoint getID(Context context, int id) {
        String selection = "_id" + "=" + "\"" + id + "\"";
        new Helper_SEC_Checkpoint(context);

        try {
            Cursor mcursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,                // projection
                    selection,                    // selection
                    null,                    // selection args
                    null,                    // group
                    null,                    // filter
                    null       // sort order
            );
            if (mcursor != null) {
                mcursor.moveToFirst();


                SEC_CCheckpoint ret = getFromCursor(mcursor);

                mcursor.close();

                return ret;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * For projectid 7 the selection is projectid='7' AND active='1', sorted by displayorder
     * ascending. No match gives an empty array and an exception gives null.
     */
    public static SEC_CCheckpoint[] getProject(Context context, int projectid) {
        String selection = "projectid" + "=" + "'" + projectid + "' AND " + "active" + "='1'";
        new Helper_SEC_Checkpoint(context);

        try {
            Cursor mcursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,                // projection
                    selection,                    // selection
                    null,                    // selection args
                    null,                    // group
                    null,                    // filter
                    "displayorder" + " ASC"       // sort order
            );
            if (mcursor != null) {
                // Sized from getCount so each row fills one slot; on an empty cursor isAfterLast
                // is true at once and the loop is skipped.
                SEC_CCheckpoint ret[] = new SEC_CCheckpoint[mcursor.getCount()];
                int count = 0;
                mcursor.moveToFirst();

                while (!mcursor.isAfterLast()) {
                    ret[count] = getFromCursor(mcursor);
                    count++;
                    mcursor.moveToNext();
                }
                mcursor.close();

                return ret;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Passes the caller's raw selection and order clause straight to the query. The caller owns
     * the returned cursor and must close it; an exception gives null.
     */
    public static Cursor _executeCursor(Context context, String selection, String orderby) {
        new Helper_SEC_Checkpoint(context);
        Cursor mcursor;
        try {
            mcursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null,                // projection
                    selection,                    // selection
                    null,                    // selection args
                    null,                    // group
                    null,                    // filter
                    orderby       // sort order
            );
            return mcursor;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

    }


}
