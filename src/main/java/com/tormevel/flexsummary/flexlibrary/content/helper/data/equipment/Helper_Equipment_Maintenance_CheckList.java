/*
 * Keeps a local SQLite table of maintenance checklist items in step with a server and answers
 * queries on it. doSync pulls pages of JSON records, parses them with Gson, writes each page
 * through the provider's bulk insert, then saves the SyncMaster timing and a SyncHistory row.
 * initalSync does the same for a response that is already in hand. The lookup, count, update and
 * delete methods all use the app-wide connection from CGAApp. The query methods get their table
 * through a static SQLiteQueryBuilder that only the Context constructor sets, so each one builds a
 * helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_Maintenance_CheckList;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance_CheckList;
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

public class Helper_Equipment_Maintenance_CheckList implements Helper_Base {

    public static String TAG = Helper_Equipment_Maintenance_CheckList.class.getSimpleName();
    private static SQLiteQueryBuilder sqlBuilder;
    private static SQLiteOpenHelper sqliteOpenHelper;

    public Helper_Equipment_Maintenance_CheckList(){}

    /**
     * Replaces the shared static builder with a fresh one bound to the checklist table; every
     * caller that reads sqlBuilder afterwards sees this instance.
     */
    public Helper_Equipment_Maintenance_CheckList(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_eqm_maintenancechecklist");
    }

    /**
     * Requests are sent in a loop until the server reports no more pages. The update date starts
     * from the last sync, and each later page continues from the server's update time. On a forced
     * clean, rows whose ids were not returned are removed once the final page arrives. SyncMaster
     * and SyncHistory are saved on both success and failure.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {

        SyncPull sync_pull = new SyncPull();
        SyncPull.Request request = sync_pull.new Request();
        request.setAction("download");
        request.setType("eqm_maintenancechecklist");
        request.setRecordCount(5000);
        // lastsync is in milliseconds and the request wants seconds; for example, a lastsync of
        // 5000 is sent as 5.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);

        // The flag stored on SyncMaster and the caller's argument are merged, so either one is
        // enough to turn on a full clean for this run.
        if ((sync.getForceClean() > 0) || forceClean) {
            forceClean = true;
        }

        // A zero update date (never synced) or a forced clean asks from the value 1, which is the
        // earliest point, so the whole table is fetched. Only the forced case also sets the
        // request's clean flag.
        if (forceClean || (request.getUpdatedate() == 0)) {
            request.setUpdatedate(Long.parseLong("1"));
            if (forceClean) {
                request.setForceClean(1);
            }
        }

        boolean moreResults = true;
        SyncPull.SyncResponse response;
        ArrayList<Equipment_Maintenance_CheckList> updateData = new ArrayList<>();
        // ids collects ids from every page, not just the last one. This list is what keeps rows
        // alive in the clean step after the loop.
        ArrayList<String> ids = new ArrayList<>();

        Long now = System.currentTimeMillis();
        boolean updateRecords = false;
        boolean updatePurge = false;
        boolean updateComplete = false;
        int records = 0;

        try {
            while (moreResults) {
                String jsonRequest = new Gson().toJson(request);
                response = util_Network.postSync(connectionState, jsonRequest, request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        case 1: {
                            updateData = new ArrayList<>();
                            updateRecords = true;
                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // updateComplete is true only while the latest page says
                                    // nothing follows. A later non-1 result leaves it as it was,
                                    // so a full-success result needs the last page handled to be a
                                    // 1.
                                    moreResults = response.isMore();
                                    updateComplete = !moreResults;
                                    for (SyncPull.Files index : response.getFiles()) {
                                        Equipment_Maintenance_CheckList data = new Gson().fromJson(index.getData(), Equipment_Maintenance_CheckList.class);
                                        ids.add("" + data.getPrechecklistId());
                                        updateData.add(data);
                                        records++;
                                    }
                                    if (updateData.size() > 0) {
                                        insertList(context, updateData);
                                    }
                                    updateData.clear();
                                    // After the first page, newSync is cleared and the next
                                    // request resumes from the server's update time, so each pass
                                    // asks only for what comes after the page just stored.
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                        }
                        break;
                        case 99053: {
                            // Sets a "delete" flag in the "Delete" preferences and empties the
                            // whole table before ending the loop.
                            SharedPreferences prefsFrag = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFrag = prefsFrag.edit();
                            editorFrag.putBoolean("delete", true);
                            editorFrag.apply();
                            moreResults = false;
                            deleteAllRows(context);
                        }
                        break;
                        case 99059:
                            // retried an hour later, see below
                            updatePurge = true;
                            moreResults = false;
                            break;
                        default:
                            // any other result ends the sync
                            moreResults = false;
                            break;
                    }
                } else {
                    moreResults = false;
                }
            }

            // The clean step runs only when the final page was reached and at least one id came
            // back. This keeps an empty id list from building an empty NOT IN clause. After
            // cleaning, the stored force flag is cleared so the next run is incremental.
            if ((forceClean && updateComplete && ids.size() > 0)) {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            // When the loop or clean step fails, the record count and searchname are still saved
            // and a history row is written before the exception is rethrown. Result, lastsync and
            // nextsync are left unchanged here.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // The loop only ends with moreResults false and has no other way out, so this block runs
        // on every return that does not throw.
        if (!moreResults) {
            // A full success sets result 1 and schedules the next run a full frequency after this
            // run's start time, not after its end.
            if (updateRecords && updateComplete) {
                history.setResult(1);
                sync.setLastsync(now);
                sync.setNextsync(now + sync.getFrequency());
            }
            // When earlier pages succeeded and a later one returned 99059, the result becomes 2.
            // lastsync stays where it was, and nextsync becomes one hour from now instead of now
            // plus the frequency.
            if (updatePurge) {
                history.setResult(2);
                sync.setNextsync(now + util_Constants.F_HOUR);
            }
            // Every finished sync bumps the reset counter. For example, a counter at 100 becomes
            // 101, passes the check, and drops to 0 while this sync's history is cleaned.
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
     * jsonResponse must be a JSON array of SyncPull.Files, each holding one item's JSON. A null
     * parse stores nothing and leaves the SyncMaster unsaved. Any non-null array, even an empty
     * one, counts as data and moves lastsync and nextsync forward.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String jsonResponse) throws Exception {
        ArrayList<Equipment_Maintenance_CheckList> updateData = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        SyncPull.Files[] files;
        boolean data = false;

        try {
            files = new Gson().fromJson(jsonResponse, SyncPull.Files[].class);
            if (files != null) {
                data = true;
                updateData = new ArrayList<>();
                for (SyncPull.Files index : files) {
                    Equipment_Maintenance_CheckList item = new Gson().fromJson(index.getData(), Equipment_Maintenance_CheckList.class);
                    ids.add("" + item.getPrechecklistId());
                    updateData.add(item);
                }

                if (updateData.size() > 0) {
                    insertList(context, updateData);
                }
                updateData.clear();
            }
        } catch (Exception e) {
            // Parse or insert errors go straight to the caller before any sync timing is changed.
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (data) {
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

    /**
     * The raw list is copied into a typed array, so each element must be an
     * Equipment_Maintenance_CheckList or the copy fails with an ArrayStoreException. The method
     * returns true whenever it returns at all, since insert failures arrive as exceptions.
     */
    @Override
    public boolean insertList(Context context, ArrayList dataIN) {
        final Equipment_Maintenance_CheckList[] data = (Equipment_Maintenance_CheckList[]) dataIN.toArray(new Equipment_Maintenance_CheckList[dataIN.size()]);
        insertHistoryList(context, data);
        return true;
    }

    /**
     * Rows are written with their server _id through the provider's bulk insert. An empty array
     * returns without touching the database. Insert errors are printed and rethrown to the caller.
     */
    public static void insertHistoryList(Context context, Equipment_Maintenance_CheckList[] dataIN) {

        if (dataIN.length == 0) {
            return;
        }

        ArrayList<ContentValues> contentArray = new ArrayList<>();

        for (Equipment_Maintenance_CheckList data : dataIN) {
            // includeId is true so each row keeps the server's prechecklistId as its _id.
            contentArray.add(getContentValue(data, true));
        }

        try {

            ContentValues[] cv = contentArray.toArray(new ContentValues[contentArray.size()]);

            // A negative count from the provider is treated as failure. The RuntimeException
            // thrown here is caught just below and wrapped once more.
            if (Provider_Equipment_Maintenance_CheckList.bulkInsert(CGAApp.getInstance().getConnect(), cv) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes every row whose active column is '0' and returns how many went. Returns 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context) {
        int count = 0;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String table = "DATA_EQ_eqm_maintenancechecklist";
            String whereClause = "active='0'";
            String[] selectionArgs;
            selectionArgs = null;
            count = db.delete(table, whereClause, selectionArgs);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return count;
        }

        return count;
    }

    /**
     * Counts all rows with count(*) through the shared builder. Any error, such as an empty
     * cursor, is logged and gives 0.
     */
    public static int totalCount(Context context) {
        int count = 0;

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String[] columns = { "count(*) AS count" };

            Helper_Equipment_Maintenance_CheckList Equipment_Maintenance_CheckListHelper = new Helper_Equipment_Maintenance_CheckList(context);
            SQLiteQueryBuilder sqlBuilder = Equipment_Maintenance_CheckListHelper.sqlBuilder;

            Cursor cursor = sqlBuilder.query(db, columns, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return count;
        }

        return count;
    }


    /**
     * Reads whichever row the cursor is on and does not move it, so callers must position it
     * first. Null comes back only when the result set is empty. The _id column fills
     * prechecklistId, the inverse of getContentValue.
     */
    private static Equipment_Maintenance_CheckList getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        Equipment_Maintenance_CheckList gatewaySyncDataobj = new Equipment_Maintenance_CheckList();

        gatewaySyncDataobj.setPrechecklistId(cursor.getInt(cursor.getColumnIndex("_id")));
        gatewaySyncDataobj.setMainid(cursor.getInt(cursor.getColumnIndex("mainid")));
        gatewaySyncDataobj.setName(cursor.getString(cursor.getColumnIndex("name")));
        gatewaySyncDataobj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        gatewaySyncDataobj.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return gatewaySyncDataobj;
    }

    /**
     * includeId is false for updates, where _id is named in the where clause instead of being
     * written again.
     */
    private static ContentValues getContentValue(Equipment_Maintenance_CheckList gatewaySyncDataobj, boolean includeId) {
        ContentValues cValues = new ContentValues();

        if (includeId) {
            cValues.put("_id", gatewaySyncDataobj.getPrechecklistId());
        }
        cValues.put("mainid", gatewaySyncDataobj.getMainid());
        cValues.put("name", gatewaySyncDataobj.getName());
        cValues.put("displayorder", gatewaySyncDataobj.getDisplayorder());
        cValues.put("active", gatewaySyncDataobj.getActive());

        return cValues;
    }

    /**
     * A null where clause deletes every row; the return value is the number removed, or 0 on
     * error.
     */
    public static int deleteAllRows(Context context) {
        int count = 0;

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String table = "DATA_EQ_eqm_maintenancechecklist";
            String whereClause = null;
            String[] selectionArgs = null;
            count = db.delete(table, whereClause, selectionArgs);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return count;
        }

        return count;
    }

    /**
     * The ids are joined with ", " and placed inside the NOT IN clause as raw text. Every row
     * whose _id is missing from the list is deleted. Ids come from ints in doSync, so they are
     * numeric text.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int count = 0;

        String[] items = ids.toArray(new String[ids.size()]);
        String joined = util_String.implode(", ", items);

        String whereClause = "_id NOT IN (" + joined + ")";

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String table = "DATA_EQ_eqm_maintenancechecklist";
            String[] selectionArgs = null;
            count = db.delete(table, whereClause, selectionArgs);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return count;
        }

        return count;
    }

    /**
     * Looks up a single row by its _id. Null is returned when there is no match, when the cursor
     * is null, and on any exception.
     */
    public static Equipment_Maintenance_CheckList getID(Context context, int _id) {

        Equipment_Maintenance_CheckList Equipment_Maintenance_CheckList = null;
        String whereString = "_id=\"" + _id + "\"";

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Helper_Equipment_Maintenance_CheckList Equipment_Maintenance_CheckListHelper = new Helper_Equipment_Maintenance_CheckList(context);
            SQLiteQueryBuilder sqlBuilder = Equipment_Maintenance_CheckListHelper.sqlBuilder;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;

            Cursor cursor = sqlBuilder.query(db, null, whereString, selectionArgs, groupBy, having, orderBy, limit);

            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_Maintenance_CheckList = getFromCursor(cursor);
                cursor.close();
            } else {
                return null;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return Equipment_Maintenance_CheckList;
    }

    /**
     * Among active rows for the given mainid, this returns only the first by displayorder
     * ascending. For example, items with orders 3 and 1 give the one with order 1. Null is
     * returned when none match.
     */
    public static Equipment_Maintenance_CheckList getChecklist(Context context, int id) {

        Equipment_Maintenance_CheckList Equipment_Maintenance_CheckList = null;
        String whereString = "mainid=\"" + id + "\"";

        whereString += " AND active ='1'";

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Helper_Equipment_Maintenance_CheckList Equipment_Maintenance_CheckListHelper = new Helper_Equipment_Maintenance_CheckList(context);
            SQLiteQueryBuilder sqlBuilder = Equipment_Maintenance_CheckListHelper.sqlBuilder;

            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "displayorder ASC";
            String limit = null;

            Cursor cursor = sqlBuilder.query(db, null, whereString, selectionArgs, groupBy, having, orderBy, limit);

            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_Maintenance_CheckList = getFromCursor(cursor);
                cursor.close();
            } else {
                return null;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return Equipment_Maintenance_CheckList;

    }

    /**
     * Writes every field except _id onto the row whose _id equals prechecklistId. Returns the
     * number of rows changed, which is 0 when there is no match or on error.
     */
    public static int Update(Context context, Equipment_Maintenance_CheckList checklist) {
        int count = 0;

        ContentValues cValues = getContentValue(checklist, false);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String table = "DATA_EQ_eqm_maintenancechecklist";
            String whereClause = "_id=" + checklist.getPrechecklistId();
            String[] whereArgs = null;
            count = db.update(table, cValues, whereClause, whereArgs);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return count;
        }
        return count;
    }

    /**
     * Returns all active rows for the mainid, ordered by displayorder. No match gives a
     * zero-length array, and a null cursor or any error gives null.
     */
    public static Equipment_Maintenance_CheckList[] getActiveCheckList(Context context, int id) {

        Equipment_Maintenance_CheckList[] Equipment_Maintenance_CheckList = null;
        String whereString = "mainid=\"" + id + "\"";

        whereString += " AND active ='1'";

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Helper_Equipment_Maintenance_CheckList Equipment_Maintenance_CheckListHelper = new Helper_Equipment_Maintenance_CheckList(context);
            SQLiteQueryBuilder sqlBuilder = Equipment_Maintenance_CheckListHelper.sqlBuilder;

            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "displayorder ASC";
            String limit = null;

            Cursor cursor = sqlBuilder.query(db, null, whereString, selectionArgs, groupBy, having, orderBy, limit);

            if (cursor != null) {

                // The array is sized from the row count before the walk, and each step adds one
                // row. Because the count is non-zero inside the loop, getFromCursor never places
                // null in the array.
                Equipment_Maintenance_CheckList = new Equipment_Maintenance_CheckList[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_Maintenance_CheckList[index] = getFromCursor(cursor);
                    index++;
                    cursor.moveToNext();
                }

                cursor.close();

            } else {
                return null;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return Equipment_Maintenance_CheckList;

    }

}
