/*
 * Keeps a local SQLite table of corrective-action setup rows in step with a server. doSync pulls
 * pages of JSON records over the network, decodes each into the model, bulk-inserts each page
 * through the provider, and then updates the sync master and history records; initalSync does the
 * same from a JSON string already in hand. The static query methods rely on a static
 * SQLiteQueryBuilder that only the Context constructor sets up, so each of them builds an instance
 * first. Insert failures become RuntimeExceptions that reach doSync's catch, while the other table
 * methods log errors and return 0 or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCorrectiveActions;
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

public class Helper_IR_SetupCorrectiveActions implements Helper_Base {

    public static String TAG = Helper_IR_SetupCorrectiveActions.class.getSimpleName();

    /**
     * Shared by every instance and static method; it points at the table only after the Context
     * constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched, so it does not prepare the static query methods.
     */
    public Helper_IR_SetupCorrectiveActions() {
    }

    public Helper_IR_SetupCorrectiveActions(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_SetupCorrectiveActions");
    }

    /**
     * The server cursor is kept in seconds, so lastsync is divided by 1000: a lastsync of 5000 ms
     * asks for changes after 5, while any lastsync under 1000 gives 0 and falls into the
     * full-download branch below. A positive force-clean count on the master turns this run into a
     * clean sync, even when isClean is false.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean isClean) throws Exception {
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("IR_SetupCorrectiveActions");
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        Boolean cleanSync = isClean;
        if (syncMaster.getForceClean() > 0) cleanSync = true;
        // An update date of 0 is replaced by 1, so a first sync also asks for everything; only a
        // clean sync also sends the force-clean flag.
        if (cleanSync || request.getUpdatedate() == 0) {
            request.setUpdatedate(1l);
            if (cleanSync) request.setForceClean(1);
        }

        //Save Start time
        Long syncTime = System.currentTimeMillis();

        Boolean isMore = true;
        int recordsChanged = 0;
        boolean hasChanged = false;
        boolean hasError = false;
        // set when the last page has arrived
        boolean complete = false;
        ArrayList<String> syncedIDs = new ArrayList<>();
        try {
            // Each pass posts the request once; the loop ends on a null reply, a result other than
            // 1, or a reply that reports no more pages.
            while (isMore) {
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());


                if (response == null) {
                    isMore = false;
                    break;
                }
                switch (response.getResult()) {
                    case 1:
                        hasChanged = true;
                        break;
                    // Stops paging and marks the run as failed; the parse block below is skipped
                    // because the result is not 1.
                    case 99059:
                        hasError = true;
                        isMore = false;
                        break;
                    // Records a delete flag in preferences and empties the table; continue then
                    // exits the loop, because isMore is already false.
                    case 99053:
                        isMore = false;
                        SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();

                        deleteAllRows(context);
                        continue;
                    default:
                        isMore = false;
                        continue;
                }


                ArrayList<IR_SetupCorrectiveActions> groupList = new ArrayList<>();
                if (response != null && response.getResult() == 1) {
                    // Only a page that reports no more data sets complete, so a run cut short by
                    // an error or null reply is not treated as finished.
                    isMore = response.isMore();
                    complete = !isMore;
                    for (SyncPull.Files file : response.getFiles()) {
                        IR_SetupCorrectiveActions data = new Gson().fromJson(file.getData(), IR_SetupCorrectiveActions.class);

                        // Ids are collected as strings because deleteExceptIDS joins them straight
                        // into SQL.
                        syncedIDs.add("" + data.getReportcorrectiveactionId());

                        groupList.add(data);
                        recordsChanged++;
                    }
                    if (groupList.size() > 0) {
                        insertList(context, groupList);
                    }
                    groupList.clear();
                    // Later pages continue from the server's update time, not from the original
                    // lastsync.
                    request.setNewSync(false);
                    request.setUpdatedate((long) response.getUpdateTime());

                }

            }
            // Rows missing from the download are removed only on a clean sync that got its last
            // page and at least one record, so an empty or partial reply never wipes rows. The
            // force-clean flag is cleared only here.
            if (cleanSync && complete && syncedIDs.size() > 0) {
                Helper_IR_SetupCorrectiveActions.deleteExceptIDS(context, syncedIDs);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            // Before rethrowing, the record count so far and the master are saved, so a failed
            // insert or network error still leaves a history entry.
            syncHistory.setRecords(recordsChanged);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);

            throw e;
        }

        syncHistory.setRecords(recordsChanged);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // A run that ends on a null reply, an error or the delete code also reaches this block,
        // but only the hasChanged && complete case moves lastsync forward.
        if (!isMore) {
            //Set successful sync status
            if (hasChanged && complete) {
                syncHistory.setResult(1);
                // The start time, not the end time, becomes lastsync, so the next sync asks again
                // for rows that changed while this one was running.
                syncMaster.setLastsync(syncTime);
                syncMaster.setNextsync(syncTime + syncMaster.getFrequency());
            }

            //Set sync error status
            if (hasError) {
                syncHistory.setResult(2);
                // After an error the next attempt is set one hour after the start time instead of
                // one full frequency interval later.
                syncMaster.setNextsync(syncTime + util_Constants.F_HOUR);
            }
            // Counts finished runs; when the count passes 100 (for example 100 becomes 101), it is
            // zeroed and this sync's history is trimmed.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());

            }

        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);

        return;
    }

    /**
     * Loads records from a JSON array of files already fetched, instead of paging through the
     * network.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String jsonString) throws Exception {

        ArrayList<String> syncedIDs = new ArrayList<>();
        Boolean hasServerData = false;
        try {
            SyncPull.Files[] response = new Gson().fromJson(jsonString, SyncPull.Files[].class);
            // Any non-null array counts as server data, including an empty one, so the master
            // timestamps still move forward.
            if (response != null) {
                hasServerData = true;

                ArrayList<IR_SetupCorrectiveActions> groupList = new ArrayList<>();
                for (SyncPull.Files file : response) {
                    IR_SetupCorrectiveActions data = new Gson().fromJson(file.getData(), IR_SetupCorrectiveActions.class);

                    syncedIDs.add("" + data.getReportcorrectiveactionId());

                    groupList.add(data);
                }
                if (groupList.size() > 0) {
                    insertList(context, groupList);
                }
                groupList.clear();

            }
        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (hasServerData) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            // The master is saved only when the JSON held an array; otherwise nothing is
            // persisted.
            Helper_Sync.saveSync(context, syncMaster);
        }

        return;
    }

    @Override
    public boolean insertList(Context context, ArrayList anyList) {
        // An element that is not the model type fails in toArray with an ArrayStoreException
        // before any insert is tried.
        insertGroupList(context, (IR_SetupCorrectiveActions[]) anyList.
                toArray(new IR_SetupCorrectiveActions[anyList.size()]));
        // insertGroupList rethrows insert failures, so reaching here means success.
        return true;
    }

    /**
     * Inserts all rows in one provider call. A negative result and any provider exception are both
     * rethrown as RuntimeException, which is how doSync's catch learns of insert failures.
     */
    public static void insertGroupList(Context context, IR_SetupCorrectiveActions[] groupList) {

        // An empty array returns without touching the database.
        if (groupList.length == 0) return;
        ArrayList<ContentValues> cvList = new ArrayList<>();
        for (IR_SetupCorrectiveActions groupTable : groupList)
            cvList.add(getContentValue(groupTable));
        try{
            if (Provider_IR_SetupCorrectiveActions.bulkInsert(CGAApp.getInstance().getConnect(), cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Removes rows whose active column equals '0' and returns how many were deleted; an error is
     * logged and gives 0.
     */
    public static int deleteInactive(Context context) {

        int rowsDeleted = 0;
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_IR_SetupCorrectiveActions", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rowsDeleted;
    }

    public static int totalCount(Context context) {

        int rowCount = 0;
        Cursor c1;
        try {
            // The instance is built only so that its constructor sets the static sqlBuilder to
            // this table before the query runs.
            Helper_IR_SetupCorrectiveActions helper = new Helper_IR_SetupCorrectiveActions(context);
            // count(*) always yields one row, so moveToFirst and getInt(0) read the total
            // directly.
            c1 = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    null, null, null, null, null);
            c1.moveToFirst();
            rowCount = c1.getInt(0);
            c1.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rowCount;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first; an empty
     * cursor gives null. The _id column maps back to the corrective-action id.
     */
    private static IR_SetupCorrectiveActions getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }
        IR_SetupCorrectiveActions groupTable = new IR_SetupCorrectiveActions();
        groupTable.setReportcorrectiveactionId(cursor.getInt(cursor.getColumnIndex("_id")));
        groupTable.setName(cursor.getString(cursor.getColumnIndex("name")));
        groupTable.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        groupTable.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        groupTable.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));
        return groupTable;

    }

    /**
     * Writes the same five columns that getFromCursor reads, with the corrective-action id stored
     * as _id.
     */
    private static ContentValues getContentValue(IR_SetupCorrectiveActions groupTable) {

        ContentValues cv = new ContentValues();
        cv.put("_id", groupTable.getReportcorrectiveactionId());
        cv.put("name", groupTable.getName());
        cv.put("displayorder", groupTable.getDisplayorder());
        cv.put("active", groupTable.getActive());
        cv.put("extraOption", groupTable.getExtraOption());

        return cv;

    }

    /**
     * Matches by _id and returns the number of rows changed: 0 when no row has that id or the
     * update throws.
     */
    public static int Update(Context context, IR_SetupCorrectiveActions groupTable) {

        ContentValues cvList = getContentValue(groupTable);
        int rowsUpdated = 0;
        try {
            rowsUpdated = CGAApp.getInstance().getConnect().update("DATA_IR_SetupCorrectiveActions", cvList,
                    "_id=" + groupTable.getReportcorrectiveactionId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rowsUpdated;
    }

    /**
     * Clears the whole table; doSync calls it when the server returns the delete result code.
     */
    public static int deleteAllRows(Context context) {

        Helper_IR_SetupCorrectiveActions helper = new Helper_IR_SetupCorrectiveActions(context);
        int rowsDeleted = 0;
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_IR_SetupCorrectiveActions", null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rowsDeleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        // Joins the ids into a literal list: ["4", "7"] gives "_id NOT IN (4, 7)". doSync calls it
        // only when at least one id was collected.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        Helper_IR_SetupCorrectiveActions helper = new Helper_IR_SetupCorrectiveActions(context);
        int rowsDeleted = 0;
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_IR_SetupCorrectiveActions", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rowsDeleted;
    }

    public static ArrayList<IR_SetupCorrectiveActions> getAll(Context context) {
        Helper_IR_SetupCorrectiveActions helper = new Helper_IR_SetupCorrectiveActions(context);
        try {
            // Only rows with active above '0' are returned. Casting displayorder to INTEGER sorts
            // 10 after 9 rather than between 1 and 2.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active>'0'", null, null,
                    null, "CAST (displayorder AS INTEGER) ASC ");
            if (c != null) {
                ArrayList<IR_SetupCorrectiveActions> localList = new ArrayList<IR_SetupCorrectiveActions>();
                c.moveToFirst();
                // With no matching rows the cursor starts after the last row, so an empty list is
                // returned; null is returned only when an exception is caught.
                while (!c.isAfterLast()) {

                    localList.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                return localList;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;

    }

    public static IR_SetupCorrectiveActions getID(Context context, int groupId) {
        // The id is quoted as text, which still matches an integer _id through SQLite type
        // affinity.
        String where = "_id='" + groupId + "'";
        Helper_IR_SetupCorrectiveActions helper = new Helper_IR_SetupCorrectiveActions(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null,
                    null, null);
            if (c != null) {
                c.moveToFirst();
                // Yields null when no row has that id, since getFromCursor checks the cursor
                // count.
                IR_SetupCorrectiveActions localObject = getFromCursor(c);
                c.close();
                return localObject;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;

    }
}
