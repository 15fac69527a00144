/*
 * Downloads equipment-to-project history records from the server in pages of 5000 and stores them
 * in the local DATA_EQ_projecthistory table, then records the outcome on the SyncMaster and in a
 * SyncHistory row. doSync loops over the server's pages and passes each one to insertList for a
 * bulk insert; initalSync loads an already fetched payload the same way. A static
 * SQLiteQueryBuilder, configured only by the Context constructor, is shared by the read helpers,
 * so each of them creates an instance before querying. The read helpers return either a single
 * record by ID or a raw cursor for any selection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_EquipmentProjectHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentProjectHistory;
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

/**
 * insertList overrides the Helper_Base method, and the static helpers work on
 * DATA_EQ_projecthistory through the application's shared database connection.
 */
public class Helper_EquipmentProjectHistory implements Helper_Base {
    public static String TAG = Helper_EquipmentProjectHistory.class.getSimpleName();
    /**
     * Null until a Context constructor runs, and reassigned by each such call; totalCount, getID
     * and _executeCursor depend on it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EquipmentProjectHistory() {
    }

    public Helper_EquipmentProjectHistory(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_projecthistory");
    }

    /**
     * Follows the same paged flow as the priority sync. Pages are inserted as they arrive,
     * lastsync advances only after a successful final page, and failures save the sync and history
     * rows before rethrowing.
     */
    public void doSync(Context c, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception{
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("eqprojecthistory");
        // The page size is fixed at 5000 here rather than read from the request's default count.
        request.setRecordCount(5000);
        // lastsync is in milliseconds while the server expects seconds; for example, 7,500 ms
        // becomes 7.
        request.setUpdatedate(Long.valueOf(sync.getLastsync() / 1000L));
        request.setNewSync(true);
        if (sync.getForceClean() > 0) {
            forceClean = true;
        }
        // A lastsync under 1000 ms divides to 0, so the request starts from 1 and downloads
        // everything; force clean does the same and also tells the server to clean.
        if ((forceClean) || (request.getUpdatedate() == 0L)) {
            request.setUpdatedate(Long.valueOf(1L));
            if (forceClean) {
                request.setForceClean(1);
            }
        }
        Boolean result = false;
        Boolean error = false;
        boolean more = true;
        boolean complete = false;
        int records = 0;
        ArrayList<String> masterIDS = new ArrayList();
        Long syncstart = Long.valueOf(System.currentTimeMillis());
        try {
            while (more) {
                // Reset on each pass so that only a result-1 page reporting more data keeps the
                // loop going.
                more = false;
                ArrayList<EquipmentProjectHistory> items = new ArrayList();
                Gson gson = new Gson();
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, gson.toJson(request), request.getQueueid());
                // A null response leaves complete false, because it was either never set or set by
                // a page that said more would follow, so lastsync stays where it was.
                if (response == null) {
                    break;
                }
                switch (response.getResult()) {
                    case 1:
                        result = true;
                        if ((response != null) && (response.getResult() == 1)) {
                            more = response.isMore();
                            complete = !more;
                            SyncPull.Files[] arrayOfFiles = response.getFiles();
                            int i = arrayOfFiles.length;
                            for (int j = 0; j < i; j++) {
                                SyncPull.Files file = arrayOfFiles[j];
                                EquipmentProjectHistory item = gson.fromJson(file.getData(), EquipmentProjectHistory.class);
                                // Every received ID is kept as a string across all pages for the
                                // force-clean delete.
                                masterIDS.add(item.getEquipmentprojecthistoryId() + "");
                                items.add(item);
                                records++;
                            }
                            if (items.size() > 0) {
                                insertList(c, items);
                            }
                            items.clear();
                            // Further pages continue the server-side sync from the update time the
                            // server returned, instead of starting again.
                            request.setNewSync(false);
                            request.setUpdatedate(Long.valueOf(response.getUpdateTime()));
                        }
                        // continue goes straight back to the while test, which uses the isMore
                        // value just read.
                        continue;
                    case 99059:
                        error = true;
                        continue;
                    // The server asks for a wipe. The Delete preferences flag is set and the table
                    // is emptied; more is still false, so the loop ends.
                    case 99053:
                        SharedPreferences.Editor deleteValues = c.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        deleteValues.putBoolean("delete", true);
                        deleteValues.apply();
                        deleteAllRows(c);
                        continue;
                }
                // Reached only by result codes the switch does not list, and it ends the loop.
                more = false;
            }
            // Local rows absent from this download are deleted only when every page arrived and at
            // least one ID was received, so an empty NOT IN list is never built here.
            if ((forceClean) && (complete) && (masterIDS.size() > 0)) {
                deleteExceptIDS(c, masterIDS);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            // On failure, the count so far, the search name and the history entry are saved, while
            // lastsync and the result stay unchanged so the next run repeats the same window.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
            Helper_Sync.saveSync(c, sync);
            Helper_SyncHistory.insert(c, history);
            throw e;
        }

        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
        if (!more) {
            // Example: syncstart 2,000,000 and frequency 300,000 give lastsync 2,000,000 and
            // nextsync 2,300,000.
            if (result && complete) {
                history.setResult(1);
                sync.setLastsync(syncstart);
                sync.setNextsync(Long.valueOf(syncstart + sync.getFrequency()));
            }
            // An error, even after good pages, sets result 2 and the retry at F_HOUR after the
            // start.
            if (error) {
                history.setResult(2);
                sync.setNextsync(Long.valueOf(syncstart + util_Constants.F_HOUR));
            }
            // Once per finished run the counter grows, and when it passes 100 (from 100 to 101) it
            // goes back to 0 and this sync's history is cleaned.
            sync.setReset(Integer.valueOf(sync.getReset() + 1));
            if (sync.getReset() > 100) {
                sync.setReset(Integer.valueOf(0));
                Helper_SyncHistory.cleanHistory(c, sync.getName());
            }
        }
        Helper_Sync.saveSync(c, sync);
        Helper_SyncHistory.insert(c, history);
    }

    /**
     * Inserts all records from a payload of serialized Files in one batch. Any non-null parse,
     * even an empty array, sets lastsync and nextsync from the current time and saves the sync
     * row. No history row is written and no rows are deleted.
     */
    public void initalSync(Context c, ConnectionState connectionState, SyncMaster sync, String payload)  throws Exception{
        Boolean result = Boolean.valueOf(false);
        try {
            ArrayList<String> masterIDS = new ArrayList();
            ArrayList<EquipmentProjectHistory> items = new ArrayList();
            SyncPull.Files[] files = new Gson().fromJson(payload, SyncPull.Files[].class);
            if (files != null) {
                result = Boolean.valueOf(true);
                for (SyncPull.Files file : files) {
                    EquipmentProjectHistory item = new Gson().fromJson(file.getData(), EquipmentProjectHistory.class);
                    masterIDS.add(item.getEquipmentprojecthistoryId() + "");
                    items.add(item);
                }
                if (items.size() > 0) {
                    insertList(c, items);
                }
                items.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
        if (result.booleanValue()) {
            sync.setLastsync(Long.valueOf(System.currentTimeMillis()));
            sync.setNextsync(Long.valueOf(System.currentTimeMillis() + sync.getFrequency()));
            sync.setReset(Integer.valueOf(sync.getReset() + 1));
            if (sync.getReset() > 100) {
                sync.setReset(Integer.valueOf(0));
                Helper_SyncHistory.cleanHistory(c, sync.getName());
            }
            Helper_Sync.saveSync(c, sync);
        }
    }

    @Override
    public boolean insertList(Context c, ArrayList values) {
        // Every element must be an EquipmentProjectHistory, otherwise toArray throws
        // ArrayStoreException; failures in the insert itself surface as exceptions, not as a false
        // return.
        EquipmentProjectHistory[] arrayItems = (EquipmentProjectHistory[]) values.toArray(new EquipmentProjectHistory[values.size()]);
        insertHistoryList(c, arrayItems);
        return true;
    }

    /**
     * Creates an instance so the shared builder points at this table. It returns the count(*)
     * value, or 0 if the query throws.
     */
    public static int totalCount(Context context) {
        new Helper_EquipmentProjectHistory(context);
        String[] projection = new String[]{"count(*) AS count"};
        int response = 0;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
            cursor.moveToFirst();
            response = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }

    /**
     * Reads the row the cursor is already on, with dates as longs, and returns null only for an
     * empty cursor.
     */
    private static EquipmentProjectHistory getFromCursor(Cursor cursor) {
        EquipmentProjectHistory item = null;
        if (cursor.getCount() == 0) {
            return item;
        }
        item = new EquipmentProjectHistory();
        item.setEquipmentprojecthistoryId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
        item.setEquipmentid(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("equipmentid"))));
        item.setProjectid(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("projectid"))));
        item.setStartdate(Long.valueOf(cursor.getLong(cursor.getColumnIndex("startdate"))));
        item.setEnddate(Long.valueOf(cursor.getLong(cursor.getColumnIndex("enddate"))));
        return item;
    }

    /**
     * The columns written here must match the ones getFromCursor reads. _id carries the server ID
     * that deleteExceptIDS compares against.
     */
    private static ContentValues getContentValue(EquipmentProjectHistory item) {
        ContentValues record = new ContentValues();
        record.put("_id", Integer.valueOf(item.getEquipmentprojecthistoryId()));
        record.put("equipmentid", Integer.valueOf(item.getEquipmentid()));
        record.put("projectid", Integer.valueOf(item.getProjectid()));
        record.put("startdate", Long.valueOf(item.getStartdate()));
        record.put("enddate", Long.valueOf(item.getEnddate()));
        return record;
    }

    /**
     * An empty array returns without touching the database. A negative bulkInsert result is raised
     * as an exception, so the caller's catch block runs.
     */
    public static void insertHistoryList(Context context, EquipmentProjectHistory[] items) {
        if (items.length == 0) {
            return;
        }
        ArrayList<ContentValues> values = new ArrayList();
        for (EquipmentProjectHistory item : items) {
            values.add(getContentValue(item));
        }
        try {
            if (Provider_EquipmentProjectHistory.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            // A failing bulk insert is printed and rethrown, so doSync does not advance lastsync.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Every row is removed; exceptions are logged and 0 is returned.
     */
    public static int deleteAllRows(Context context) {
        new Helper_EquipmentProjectHistory(context);
        int response = 0;
        try {
            response = CGAApp.getInstance().getConnect().delete("DATA_EQ_projecthistory", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }

    /**
     * The IDs are joined with ", ", so ["4", "9"] gives _id NOT IN (4, 9). doSync only passes a
     * non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        new Helper_EquipmentProjectHistory(context);
        int response = 0;
        try {
            response = CGAApp.getInstance().getConnect().delete("DATA_EQ_projecthistory", selection, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }


    /**
     * Looks up one record by _id and returns null when no row matches or the query throws.
     */
    public static EquipmentProjectHistory getID(Context context, int id) {
        new Helper_EquipmentProjectHistory(context);
        // For id 42 this gives _id="42"; SQLite compares that quoted value against the integer
        // column using the column's type affinity.
        String selection = "_id=\"" + id + "\"";
        EquipmentProjectHistory item = null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                item = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return item;
    }

    /**
     * Runs a query with the selection and order text passed straight into the SQL, and returns all
     * columns. The caller owns the returned cursor and must close it; the result is null if the
     * query throws.
     */
    public static Cursor _executeCursor(Context context, String selection, String order) {
        new Helper_EquipmentProjectHistory(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, order);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return cursor;
    }
}
