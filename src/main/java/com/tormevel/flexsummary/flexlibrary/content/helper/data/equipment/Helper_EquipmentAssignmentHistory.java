/*
 * Keeps the local DATA_EQ_assignmenthistory table in step with the server and reads rows back out
 * of it. doSync requests pages from util_Network.postSync and turns each file into an
 * EquipmentAssignmentHistory. Each page is bulk-inserted through
 * Provider_EquipmentAssignmentHistory, and the outcome is written to the SyncMaster and
 * SyncHistory records. initalSync does the same insert from a JSON string already in hand. The
 * static query methods share one static SQLiteQueryBuilder, so each first constructs a helper with
 * a Context to reset it; getContentValue and getFromCursor map the same nine columns in opposite
 * directions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_EquipmentAssignmentHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentAssignmentHistory;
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

public class Helper_EquipmentAssignmentHistory implements Helper_Base {
    public static String TAG = Helper_EquipmentAssignmentHistory.class.getSimpleName();
    /**
     * Shared by every instance and static method; only the Context constructor assigns it, so it
     * stays null until one has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared sqlBuilder untouched.
     */
    public Helper_EquipmentAssignmentHistory() {

    }

    /**
     * The context is not used; each call replaces the shared builder with a fresh one bound to the
     * assignment history table.
     */
    public Helper_EquipmentAssignmentHistory(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_assignmenthistory");
    }

    //Sync
    public void doSync(Context mContext, ConnectionState mConnectionState, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull syncPull = new SyncPull();
        // Request is an inner class of SyncPull, so it needs a SyncPull instance to be created.
        SyncPull.Request syncRequest = syncPull.new Request();
        //Setup the JSONRequest
        syncRequest.setAction("download");
        syncRequest.setType("eqassignmenthistory");
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(mContext));
        // lastsync is kept in milliseconds but the request wants seconds, e.g. 5000 ms becomes 5.
        syncRequest.setUpdatedate(syncMaster.getLastsync() / 1000L);
        syncRequest.setNewSync(true);
        // A pending forceClean on the master overrides a false argument.
        if (syncMaster.getForceClean() > 0) {
            forceClean = true;
        }
        // A forced clean or a never-synced master (updatedate 0) asks from 1 so the server sends
        // everything; only the forced case also sets the forceClean flag on the request.
        if (forceClean || syncRequest.getUpdatedate() == 0) {
            syncRequest.setUpdatedate((long) 1);
            if (forceClean) {
                syncRequest.setForceClean(1);
            }
        }
        //Process Request to get data from Server
        boolean SyncFinish = true;
        // SyncFinish means "keep looping"; SyncInsert marks that at least one result-1 page
        // arrived, SyncComplete that the last page said no more, SyncError that the server asked
        // to retry later.
        boolean SyncInsert = false;
        boolean SyncError = false;
        boolean SyncComplete = false;
        int theCount = 0;
        // Collects every downloaded ID across all pages, so that a forced clean can delete local
        // rows the server no longer sent.
        ArrayList<String> aryExceptIDList = new ArrayList<String>();
        ArrayList<EquipmentAssignmentHistory> aryData = new ArrayList<>();
        // Taken before any download, so lastsync and nextsync are measured from the start of this
        // run.
        Long tsLong = System.currentTimeMillis();
        try {
            while (SyncFinish) {
                SyncPull.SyncResponse syncResponse = util_Network.postSync(mConnectionState, new Gson().toJson(syncRequest), syncRequest.getQueueid());
                // A null response ends the loop with no flags set, so lastsync is not advanced and
                // history gets no result.
                if (syncResponse == null) {
                    SyncFinish = false;
                    break;
                }
                switch (syncResponse.getResult()) {
                    // Records the delete request in the "Delete" preferences and empties the
                    // table, then stops without marking success.
                    case 99053:
                        //Device Issue deleting items
                        SharedPreferences settings_delete = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_delete = settings_delete.edit();
                        editor_delete.putBoolean("delete", true);
                        editor_delete.apply();
                        deleteAllRows(mContext);
                        SyncFinish = false;
                        break;
                    // Stops the loop; the error flag later pushes nextsync one
                    // util_Constants.F_HOUR past the start time.
                    case 99059:
                        //Device Issue have to wait for Sync later
                        SyncError = true;
                        SyncFinish = false;
                        break;
                    case 1:
                        aryData = new ArrayList<EquipmentAssignmentHistory>();
                        if (syncResponse != null) {
                            if (syncResponse.getResult() == 1) {
                                SyncInsert = true;
                                // isMore decides whether another page is requested; SyncComplete
                                // becomes true only on the final page.
                                SyncFinish = syncResponse.isMore();
                                SyncComplete = !SyncFinish;
                                SyncPull.Files[] files = syncResponse.getFiles();
                                for (SyncPull.Files anUnprocessedData : files) {
                                    EquipmentAssignmentHistory data = new Gson().fromJson(anUnprocessedData.getData(), EquipmentAssignmentHistory.class);
                                    aryExceptIDList.add("" + data.getEquipmentassignmenthistoryId());
                                    aryData.add(data);
                                    theCount += 1;
                                }
                                if (aryData.size() > 0) {
                                    // insertList throws on a failed bulk insert, which lands in
                                    // the catch below and skips the lastsync update.
                                    insertList(mContext, aryData);
                                }
                                aryData.clear();
                                // Later pages are continuation requests keyed on the server's
                                // updateTime from this page.
                                syncRequest.setNewSync(false);
                                syncRequest.setUpdatedate((long) syncResponse.getUpdateTime());
                            } else {
                                SyncFinish = false;
                            }
                        }
                        break;
                    // Any other result code ends the loop without success or error.
                    default:
                        SyncFinish = false;
                        break;
                }
            }
            // Deletion only follows a forced run that reached the final page with IDs. Example:
            // download of IDs 3 and 7 with local rows 3, 5, 7 deletes 5; clearing forceClean stops
            // the next run from forcing again.
            if (forceClean && SyncComplete && aryExceptIDList.size() > 0) {
                deleteExceptIDS(mContext, aryExceptIDList);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            history.setRecords(theCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(mContext, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(mContext, syncMaster);
            Helper_SyncHistory.insert(mContext, history);
            throw e;
        }
        history.setRecords(theCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(mContext, syncMaster.getDisplayname()));
        //Update List
        if (!SyncFinish) {
            // Success example: tsLong 1,000,000 with frequency 60,000 gives lastsync 1,000,000 and
            // nextsync 1,060,000.
            if (SyncInsert && SyncComplete) {
                history.setResult(1);
                syncMaster.setLastsync(tsLong);
                syncMaster.setNextsync(tsLong + syncMaster.getFrequency());
            }
            if (SyncError) {
                history.setResult(2);
                syncMaster.setNextsync(tsLong + util_Constants.F_HOUR);
            }
            // Counts runs; when the counter passes 100 it restarts at 0 and this sync's history
            // entries are cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, syncMaster.getName());
            }
        }
        // Reached on every path that did not throw, including a null response or an unknown
        // result.
        Helper_Sync.saveSync(mContext, syncMaster);
        Helper_SyncHistory.insert(mContext, history);
    }
    //End Sync

    //Initial sync from a supplied data string
    public void initalSync(Context mContext, ConnectionState mConnectionState, SyncMaster syncMaster, String dataString) throws Exception {
        // Becomes true whenever the string parses to a non-null array, even an empty one.
        Boolean Inserted = false;
        try {
            ArrayList<String> aryExceptIDList = new ArrayList<String>();
            // A parse result of null inserts nothing and leaves the master unsaved.
            SyncPull.Files[] files = new Gson().fromJson(dataString, SyncPull.Files[].class);
            if (files != null) {
                Inserted = true;
                ArrayList<EquipmentAssignmentHistory> aryData = new ArrayList<>();
                for (SyncPull.Files anUnprocessedData : files) {
                    EquipmentAssignmentHistory data = new Gson().fromJson(anUnprocessedData.getData(), EquipmentAssignmentHistory.class);
                    aryExceptIDList.add("" + data.getEquipmentassignmenthistoryId());
                    aryData.add(data);
                }
                if (aryData.size() > 0) {
                    insertList(mContext, aryData);
                }
                aryData.clear();
            }
        } catch (Exception e) {
            // Rethrown unchanged, so the master is not updated after a failed parse or insert.
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(mContext, syncMaster.getDisplayname()));
        if (Inserted) {
            // lastsync and nextsync come from two separate currentTimeMillis calls, so they can
            // differ by a few milliseconds beyond the frequency.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(mContext, syncMaster.getName());
            }
            Helper_Sync.saveSync(mContext, syncMaster);
        }
    }


    //Do Insert
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be an EquipmentAssignmentHistory, or toArray throws. A failed bulk
        // insert throws instead of returning.
        EquipmentAssignmentHistory[] customers = new EquipmentAssignmentHistory[list.size()];
        customers = (EquipmentAssignmentHistory[]) list.toArray(customers);
        insertHistoryList(context, customers);
        // Always true, because every failure throws instead.
        return true;
    }

    public static void insertHistoryList(Context context, EquipmentAssignmentHistory[] list) {
        // An empty array skips the provider call entirely.
        if (list.length == 0) {
            return;
        }
        ArrayList<ContentValues> cv = new ArrayList<>();
        for (EquipmentAssignmentHistory anUnprocessedData : list) {
            cv.add(getContentValue(anUnprocessedData));
        }
        try {
            ContentValues[] request = new ContentValues[cv.size()];
            request = cv.toArray(request);
            // Insert failures are printed and rethrown, so the sync does not advance lastsync.
            if (Provider_EquipmentAssignmentHistory.bulkInsert(CGAApp.getInstance().getConnect(), request) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapped unchecked so callers such as insertList need not declare it.
            throw new RuntimeException(e);
        }
    }


    //Get Data
    public static int totalCount(Context context) {
        int totalCount = 0;
        try {
            // Resets the shared builder before querying it.
            new Helper_EquipmentAssignmentHistory(context);
            String[] total = {"count(*) AS count"};
            // count(*) yields a single row with the total in column 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), total, null, null, null, null, null);
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            // Any failure is logged and the method returns 0.
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;
    }

    /**
     * Reads the row the cursor is already positioned on; the caller must have moved it there.
     * Returns null only when the cursor has no rows.
     */
    private static EquipmentAssignmentHistory getFromCursor(Cursor c) {
        EquipmentAssignmentHistory sm = null;
        int count = c.getCount();
        if (count == 0) {
            return null;
        }
        sm = new EquipmentAssignmentHistory();
        sm.setEquipmentassignmenthistoryId(c.getInt(c.getColumnIndex("_id")));
        sm.setEquipmentid(c.getInt(c.getColumnIndex("equipmentid")));
        sm.setEmployeeid(c.getInt(c.getColumnIndex("employeeid")));
        sm.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        sm.setStartdate(c.getLong(c.getColumnIndex("startdate")));
        sm.setEnddate(c.getLong(c.getColumnIndex("enddate")));
        sm.setProcessedout(c.getInt(c.getColumnIndex("processed_out")));
        sm.setProcessedin(c.getInt(c.getColumnIndex("processed_in")));
        // The ex_enddate column feeds the model's Ex_return field, matching getContentValue.
        sm.setEx_return(c.getLong(c.getColumnIndex("ex_enddate")));
        return sm;
    }

    /**
     * Column names must stay in step with getFromCursor, or values written here will not read
     * back.
     */
    private static ContentValues getContentValue(EquipmentAssignmentHistory sm) {
        ContentValues values = new ContentValues();
        values.put("_id", sm.getEquipmentassignmenthistoryId());
        values.put("equipmentid", sm.getEquipmentid());
        values.put("employeeid", sm.getEmployeeid());
        values.put("projectid", sm.getProjectid());
        values.put("startdate", sm.getStartdate());
        values.put("enddate", sm.getEnddate());
        values.put("processed_out", sm.getProcessedout());
        values.put("processed_in", sm.getProcessedin());
        values.put("ex_enddate", sm.getEx_return());
        return values;
    }

    //Delete
    public static int deleteAllRows(Context context) {
        int RowsAffected = 0;
        try {
            // A null where clause removes all rows and returns how many were deleted; a failure
            // returns 0.
            RowsAffected = CGAApp.getInstance().getConnect().delete("DATA_EQ_assignmenthistory", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return RowsAffected;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> list) {
        int RowsAffected = 0;
        // The IDs are passed to util_String.implode with a ", " separator inside _id NOT IN (...);
        // doSync calls this only with a non-empty list.
        String selectWhere = "_id NOT IN (" + util_String.implode(", ", list.toArray(new String[list.size()])) + ")";
        try {
            RowsAffected = CGAApp.getInstance().getConnect().delete("DATA_EQ_assignmenthistory", selectWhere, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return RowsAffected;
    }

    //Get Singles
    public static EquipmentAssignmentHistory getID(Context context, int masterId) {
        EquipmentAssignmentHistory data = null;
        new Helper_EquipmentAssignmentHistory(context);
        // Matches the primary key; a missing ID yields an empty cursor and a null result.
        String selectWhere = "_id=\"" + masterId + "\"";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectWhere, null, null, null, null);
            if (cursor != null) {
                // Moves to the first row so getFromCursor reads it; on an empty cursor
                // getFromCursor returns null before reading.
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return data;
    }

    public static EquipmentAssignmentHistory getEQLast(Context context, int equipmentId) {
        EquipmentAssignmentHistory data = null;
        // Newest start date first, so the first row is the most recent assignment for that
        // equipment.
        String orderBY = "startdate DESC";
        String selectWhere = "equipmentid='" + equipmentId + "'";
        new Helper_EquipmentAssignmentHistory(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectWhere, null, null, null, orderBY);
            if (cursor != null) {
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return data;
    }

    /**
     * Returns the equipmentid of every row, newest start date first; equipment with several
     * assignments appears once per row. Returns null on failure.
     */
    public static String[] getEQLastIDs(Context context) {
        String orderBY = "startdate DESC";
        new Helper_EquipmentAssignmentHistory(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, orderBY);
            if (cursor != null) {
                String[] LastIDs = new String[cursor.getCount()];
                int iPos = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    LastIDs[iPos] = "" + cursor.getInt(cursor.getColumnIndex("equipmentid"));
                    iPos++;
                    cursor.moveToNext();
                }
                cursor.close();
                return LastIDs;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    //Get Multiple
    public static Cursor _executeCursor(Context context, String selectWhere, String orderBY) {
        Cursor cursor = null;
        new Helper_EquipmentAssignmentHistory(context);
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selectWhere, null, null, null, orderBY);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cursor;
    }
}
