/*
 * Keeps the local STD_EQ_training table in step with a server feed of equipment training
 * requirements and reads rows back from it. doSync posts a download request, turns each returned
 * file into a model object and bulk-inserts each page through the provider, then sends the next
 * request from the server's update time while the server reports more pages. insertList and
 * insertHistoryList are the write path shared with initalSync, which loads a result string that
 * has already been fetched. The static read methods first construct an instance so that the shared
 * static query builder points at the table before they query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_Training;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements;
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

public class Helper_EquipmentTrainingRequirement implements Helper_Base {
    public static String TAG = Helper_EquipmentTrainingRequirement.class.getSimpleName();
    /**
     * Static and replaced by every call to the Context constructor; each static method that
     * queries through it creates an instance first, because the no-arg constructor never sets it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EquipmentTrainingRequirement() {
    }

    public Helper_EquipmentTrainingRequirement(Context context) {
        super();
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EQ_training");
    }


    /**
     * resetDBase is also forced true while the sync record still has forceClean set, so a reset
     * that did not finish is tried again on the next run.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory history, Boolean resetDBase) throws Exception {

        SyncPull.Request req = new SyncPull().new Request();

        req.setAction("download");
        req.setType("equipmenttraining");
        req.setRecordCount(5000);
        // lastsync is in milliseconds and the request wants seconds, so 90500 ms is sent as 90;
        // any lastsync under 1000 ms divides to 0 and takes the branch below.
        req.setUpdatedate(sync.getLastsync() / 1000L);
        req.setNewSync(true);

        if (sync.getForceClean() > 0) {
            resetDBase = true;
        }

        // A reset and a never-synced record are both sent with an update date of 1; only a reset
        // also asks the server for a forced clean.
        if (resetDBase || req.getUpdatedate() == 0) {
            req.setUpdatedate(1L);
            if (resetDBase) {
                req.setForceClean(1);
            }
        }

        // Taken before the first request, so a successful run stores the time it started as
        // lastsync and as the base for nextsync.
        Long timeStart = System.currentTimeMillis();
        int records = 0;
        // tSyncResponse keeps the loop going, tSyncOK records that some page came back with result
        // 1, tSyncRetry marks code 99059, and tSyncComplete is set once a good page says there are
        // no more.
        boolean tSyncResponse = false;
        boolean tSyncOK = false;
        boolean tSyncRetry = false;
        boolean tSyncComplete = false;
        try {

            ArrayList<EquipmentTrainingRequirements> uList = null;
            // Ids gather across every page of this run, so the prune after the loop sees the whole
            // feed and not just the last page.
            ArrayList<String> ids = new ArrayList<String>();

            do {

                SyncPull.SyncResponse sResponse = util_Network.postSync(state, new Gson().toJson(req), req.getQueueid());

                // A null response stops the loop without setting any flag, so no history result is
                // set and nextsync is left as it was.
                if (sResponse == null) {
                    tSyncResponse = false;
                } else {

                    switch (sResponse.getResult()) {
                        case 1:

                            tSyncOK = true;
                            uList = new ArrayList<EquipmentTrainingRequirements>();

                            if (sResponse != null) {
                                if (sResponse.getResult() == 1) {
                                    tSyncResponse = sResponse.isMore();
                                    tSyncComplete = !tSyncResponse;
                                    EquipmentTrainingRequirements uStaffDetails;

                                    for (SyncPull.Files files : sResponse.getFiles()) {

                                        uStaffDetails = new Gson().fromJson(files.getData(), EquipmentTrainingRequirements.class);

                                        // Stored as a string because the ids are later joined into
                                        // a NOT IN clause.
                                        ids.add(uStaffDetails.getEquipmenttrainingId() + "");
                                        uList.add(uStaffDetails);

                                        records++;
                                    }

                                    if (uList.size() > 0) {
                                        insertList(context, uList);
                                    }

                                    uList.clear();
                                    // Later pages are sent as a continuation from the server's
                                    // update time, so each request picks up where the last page
                                    // ended.
                                    req.setNewSync(false);
                                    req.setUpdatedate((long) sResponse.getUpdateTime());

                                }
                            }
                            break;
                        case 99059:

                            // Code 99059 stops the loop and later schedules the next attempt one
                            // hour out instead of using the normal frequency.
                            tSyncResponse = false;
                            tSyncRetry = true;

                            break;
                        case 99053:

                            // flag the deletion and clear the local table
                            SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();

                            // deleteAllRows logs its own errors and returns a count, so a failed
                            // clear does not stop the sync.
                            deleteAllRows(context);

                            tSyncResponse = false;

                            break;
                        default:
                            tSyncResponse = false;
                            break;
                    }
                }

            } while (tSyncResponse);

            // Rows not in the feed are removed only after a reset that received every page and at
            // least one id; forceClean is cleared only here, so any other outcome leaves it set
            // for the next run.
            if (resetDBase && tSyncComplete && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }

        } catch (Exception ex) {
            // The partial record count and the sync record are still saved before the exception is
            // rethrown, with no result and no new nextsync.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // The loop only exits with tSyncResponse false, so this runs on every normal return. For
        // example, three pages ending with isMore false give result 1, lastsync = timeStart and
        // nextsync = timeStart + frequency; a 99059 on the first page gives result 2 and nextsync
        // = timeStart + F_HOUR with lastsync unchanged; any other code changes neither.
        if (!tSyncResponse) {
            if (tSyncOK && tSyncComplete) {
                history.setResult(1);
                sync.setLastsync(timeStart);
                sync.setNextsync(timeStart + sync.getFrequency());
            }
            if (tSyncRetry) {
                history.setResult(2);
                sync.setNextsync(timeStart + util_Constants.F_HOUR);
            }

            // Counts finished runs; on the 101st the counter drops to 0 and the history for this
            // sync name is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);

    }

    /**
     * Takes result as a JSON array of files and inserts them in one pass, with no paging, no
     * pruning of old rows and no history record. If the parse yields null, nothing is inserted and
     * the sync record is not saved.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster sync, String result) throws Exception {
        boolean tSyncOK = false;
        try {
            ArrayList<String> ids = new ArrayList<String>();

            ArrayList<EquipmentTrainingRequirements> uList = null;

            SyncPull.Files[] fileList = new Gson().fromJson(result, SyncPull.Files[].class);

            if (fileList != null) {
                uList = new ArrayList<EquipmentTrainingRequirements>();

                tSyncOK = true;
                EquipmentTrainingRequirements uStaffDetails;

                for (SyncPull.Files files : fileList) {

                    uStaffDetails = new Gson().fromJson(files.getData(), EquipmentTrainingRequirements.class);

                    ids.add(uStaffDetails.getEquipmenttrainingId() + "");
                    uList.add(uStaffDetails);
                }

                if (uList.size() > 0) {
                    insertList(context, uList);
                }

                uList.clear();
            }

        } catch (Exception ex) {
            // Rethrown unchanged, so a parse or insert failure leaves the sync record untouched.
            throw ex;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (tSyncOK) {
            // currentTimeMillis is read twice, so nextsync may sit a few milliseconds past
            // lastsync plus frequency.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList array) {
        insertHistoryList(context, (EquipmentTrainingRequirements[]) array.toArray(new EquipmentTrainingRequirements[array.size()]));
        return true;
    }

    /**
     * An empty array returns at once. Bulk insert failures are printed and rethrown, so the sync
     * does not advance.
     */
    public static void insertHistoryList(Context context, EquipmentTrainingRequirements[] modules) {

        if (modules.length == 0) {
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for (EquipmentTrainingRequirements item : modules) {
            values.add(getContentValue(item));
        }

        try {
            // A negative count from the provider counts as a failure and goes through the same
            // wrap-and-rethrow path as any exception.
            if (Provider_Equipment_Training.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Removes rows stored with active '0' and returns how many were deleted, or 0 if the delete
     * throws. It uses the connection directly, so it needs no instance.
     */
    public static int deleteInactive(Context context) {
        int affected = 0;
        try {
            affected = CGAApp.getInstance().getConnect().delete("STD_EQ_training",
                    "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return affected;
    }

    /**
     * Counts every row, active or not, and gives 0 if the query fails.
     */
    public static int totalCount(Context context) {
        int count = 0;

        new Helper_EquipmentTrainingRequirement(context);

        try {
            String[] sqlSelect = {"count(*) AS count"};

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), sqlSelect, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must move it to a row first; it returns
     * null only when the cursor holds no rows. Column _id maps to equipmenttrainingId and category
     * maps to categoryid.
     */
    private static EquipmentTrainingRequirements getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        EquipmentTrainingRequirements item = new EquipmentTrainingRequirements();

        item.setEquipmenttrainingId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setCategoryid(cursor.getInt(cursor.getColumnIndex("category")));
        item.setEquipmentid(cursor.getInt(cursor.getColumnIndex("equipmentid")));
        item.setModuleid(cursor.getInt(cursor.getColumnIndex("moduleid")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return item;
    }

    /**
     * The reverse of getFromCursor; the column names in the two methods must stay matched, or rows
     * will not read back as they were written.
     */
    private static ContentValues getContentValue(EquipmentTrainingRequirements item) {

        ContentValues values = new ContentValues();

        values.put("_id", item.getEquipmenttrainingId());
        values.put("category", item.getCategoryid());
        values.put("equipmentid", item.getEquipmentid());
        values.put("moduleid", item.getModuleid());
        values.put("projectid", item.getProjectid());
        values.put("type", item.getType());
        values.put("active", item.getActive());

        return values;
    }

    public static int deleteAllRows(Context context) {
        new Helper_EquipmentTrainingRequirement(context);
        int affected = 0;
        try {
            affected = CGAApp.getInstance().getConnect().delete("STD_EQ_training", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return affected;
    }

    /**
     * Deletes every row whose _id is not in the list; doSync calls it only with a non-empty list
     * of ids from the feed. It returns 0 if the delete throws.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        new Helper_EquipmentTrainingRequirement(context);

        String WhereSQL = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        int affected = 0;
        try {
            affected = CGAApp.getInstance().getConnect().delete("STD_EQ_training", WhereSQL, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return affected;
    }

    /**
     * Returns null when no row has the id or the query throws; otherwise it returns the first
     * matching row.
     */
    public static EquipmentTrainingRequirements getID(Context context, int id) {
        EquipmentTrainingRequirements item = null;

        String selectionClause = "_id=\"" + id + "\"";
        new Helper_EquipmentTrainingRequirement(context);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectionClause, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                item = getFromCursor(cursor);
                cursor.close();
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return item;
    }

    /**
     * For category 3 and type 2, the clause is category='3' AND type='2' AND active='1'. No match
     * gives an empty array and an exception gives null, so callers must handle both.
     */
    public static EquipmentTrainingRequirements[] getTraining(Context context, int category, int type) {

        String selectionClause = "category='" + category + "' AND "
                + "type='" + type + "' AND "
                + "active='1'";

        new Helper_EquipmentTrainingRequirement(context);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectionClause, null, null, null, null);

            if (cursor != null) {
                EquipmentTrainingRequirements[] records = new EquipmentTrainingRequirements[cursor.getCount()];
                int rowCount = 0;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    records[rowCount] = getFromCursor(cursor);
                    rowCount++;
                    cursor.moveToNext();
                }

                cursor.close();

                return records;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    /**
     * where and order go straight into the SQL. The caller owns the returned cursor and must close
     * it; it is null if the query throws.
     */
    public static Cursor _executeCursor(Context context, String where, String order) {
        new Helper_EquipmentTrainingRequirement(context);
        Cursor cursor = null;

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, order);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cursor;
    }

}
