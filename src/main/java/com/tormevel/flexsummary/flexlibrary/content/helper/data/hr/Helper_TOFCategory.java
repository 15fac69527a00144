/*
 * Downloads "tofcategory" records from the server in pages, mirrors them into the STD_TOF_category
 * table, then records the outcome on the SyncMaster and in a SyncHistory row. doSync runs the
 * paged network loop and hands each page to insertList, which turns items into ContentValues and
 * bulk inserts them. initalSync does the same from a JSON array already in hand. The
 * SQLiteQueryBuilder is static and shared, and only the Context constructor aims it at the table,
 * so totalCount builds an instance before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_TOFCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.TOFCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_TOFCategory implements Helper_Base{
    public static String TAG = Helper_TOFCategory.class.getSimpleName();
    /**
     * Shared by every instance and replaced on each Context construction; the no-argument
     * constructor leaves it as it was, possibly null.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public Helper_TOFCategory(){

    }

    public Helper_TOFCategory(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TOF_category");
    }

    /**
     * Stores each page as it arrives and collects the ids from every page. The history result is
     * set to 1 and lastsync is advanced only when the last page arrives; a delay sets result 2 and
     * nextsync; any other end leaves lastsync alone, so the next run asks from the same point.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean freshSync)throws Exception {
        final SyncPull.Request syncRequest = new SyncPull().new Request();
        syncRequest.setAction("download");
        syncRequest.setType("tofcategory");
        // lastsync is held in milliseconds (it is set from System.currentTimeMillis below), so it
        // is sent in seconds: 5000 ms becomes 5.
        syncRequest.setUpdatedate(syncMaster.getLastsync() / 1000);
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        syncRequest.setNewSync(true);
        Boolean doClean = (syncMaster.getForceClean() > 0) ? true : freshSync;
        // A clean run and a master that has never synced both request from updatedate 1 instead of
        // 0; only the clean run also sends forceClean.
        if(doClean || syncRequest.getUpdatedate()==0) {
            syncRequest.setUpdatedate(1l);
            if(doClean) syncRequest.setForceClean(1);
        }

        // Taken before the first request, so lastsync and nextsync count from the start of the
        // pull.
        Long syncStart = System.currentTimeMillis();
        ArrayList<String> keys = new ArrayList<>();
        int numberSynced = 0;
        boolean synced = false, delayed = false;

        try {
            boolean hasMore = true;
            SyncPull.SyncResponse sync;
            while (hasMore) {
                sync = util_Network.postSync(connectionState, new Gson().toJson(syncRequest), syncRequest.getQueueid());
                // A null response leaves synced false, so the run is treated as unfinished.
                if(sync==null) break;

                int result = sync.getResult();
                switch(result){
                    case 1: // success
                        ArrayList<TOFCategory> items = new ArrayList<>();
                        if (sync!=null && sync.getResult()==1) {
                            hasMore = sync.isMore();
                            SyncPull.Files[] files = sync.getFiles();
                            for(SyncPull.Files f : files){
                                TOFCategory item = new Gson().fromJson(f.getData(), TOFCategory.class);
                                keys.add(""+item.getTocategoryId());
                                items.add(item);
                                numberSynced++;
                            }
                            // A failed bulk insert throws a RuntimeException, which reaches the
                            // catch below and stops paging.
                            if(items.size() > 0) insertList(context, items);
                            items.clear();
                            // From the second request on, the request is a continuation that
                            // carries the server's update time, which is how the next page is
                            // asked for.
                            syncRequest.setNewSync(false);
                            syncRequest.setUpdatedate((long) sync.getUpdateTime());
                        }
                        synced = !hasMore;
                        break;

                    case 99053: // server asks to wipe the local data
                        // Sets "delete" in the "Delete" preferences before emptying the table;
                        // synced stays false, so no timestamps advance.
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);//Delete Data and dont sync
                        hasMore = false;
                        break;

                    case 99059: // sync delayed by the server
                        delayed = true;
                        hasMore = false;
                        break;

                    default:
                        hasMore = false;
                        break;
                }
            }


            // Needs a finished clean run with at least one key: an interrupted run would delete
            // rows not yet downloaded. Because forceClean is cleared only here, an unfinished
            // clean is repeated next time.
            if(doClean && synced && keys.size() > 0){
                deleteExceptIDS(context, keys);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            // On failure the partial count, master and history are still saved before the
            // exception is rethrown.
            syncHistory.setRecords(numberSynced);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(numberSynced);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (synced) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(syncStart);
            syncMaster.setNextsync(syncStart + syncMaster.getFrequency());
        }
        if (delayed) {
            syncHistory.setResult(2);
            syncMaster.setNextsync(syncStart + util_Constants.F_HOUR);
        }
        // The counter goes from 100 to 101, exceeds 100, is set back to 0, and this sync's history
        // is pruned, so pruning happens once every 101 runs.
        syncMaster.setReset(syncMaster.getReset() + 1);
        if (syncMaster.getReset() > 100) {
            syncMaster.setReset(0);
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Each SyncPullZip in the array carries a record as a JSON string, which is parsed a second
     * time; unknown properties are ignored at both levels. Success is true whenever the array
     * parses, even if it is empty. Exceptions propagate before the master is touched. Unlike
     * doSync, this method builds and dates its own SyncHistory.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String response) throws Exception {
        ArrayList<String> keys = new ArrayList<>();
        int numberSynced = 0;
         Boolean Success=false;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] syncIn = mapper.readValue(response, SyncPullZip[].class);
            if(syncIn!=null) {
                Success=true;
                ArrayList<TOFCategory> items = new ArrayList<>();
                for (SyncPullZip _syncIn : syncIn) {
                    TOFCategory item = mapper.readValue(_syncIn.getData(), TOFCategory.class);
                    keys.add(""+item.getTocategoryId());
                    items.add(item);
                    numberSynced++;
                }
                if(items.size() > 0) insertList(context, items);
                items.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        SyncHistory history = new SyncHistory();
        history.setName(syncMaster.getName());
        history.setRecords(numberSynced);
        if (Success) {
            history.setResult(1);
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertEmployeeGroupList(context,(TOFCategory[]) list.toArray(new TOFCategory[list.size()]));
        return true;
    }

    /**
     * An empty array returns without touching the database. A negative bulkInsert result, or any
     * exception, is rethrown as a RuntimeException.
     */
    public static void insertEmployeeGroupList(Context context, TOFCategory[] items){
        if(items.length == 0) return;
        ArrayList<ContentValues> itemsCV = new ArrayList<>();
        for(TOFCategory item : items){
            itemsCV.add(getContentValue(item));
        }
        try{
            SQLiteDatabase r = CGAApp.getInstance().getConnect();
            if (Provider_TOFCategory.bulkInsert(r, itemsCV.toArray(new ContentValues[itemsCV.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * Deletes rows whose active column is '0' and returns how many were removed, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context){
        try {
            SQLiteDatabase r = CGAApp.getInstance().getConnect();
            return r.delete("STD_TOF_category", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
            return 0;
        }

    }

    /**
     * Any exception is logged and gives 0, so 0 does not tell an empty table from a failure.
     */
    public static int totalCount(Context context) {
        int total = 0;
        try{
            // Aims the shared sqlBuilder at STD_TOF_category; without this call it may still be
            // null.
            new Helper_TOFCategory(context);
            SQLiteDatabase r = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(r, new String[] {"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION totalCount"+e.toString());
        }
        return total;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first.
     * Returns null for an empty cursor. The "do" column holds the display order.
     */
    private static TOFCategory getFromCursor(Cursor cursor){
        if(cursor.getCount() == 0) return null;
        TOFCategory item = new TOFCategory();
        item.setTocategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        item.setFont(cursor.getString(cursor.getColumnIndex("font")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }

    /**
     * Uses the same six columns that getFromCursor reads, so a row written here reads back field
     * for field.
     */
    private static ContentValues getContentValue(TOFCategory item){
        ContentValues values = new ContentValues();
        values.put("_id", item.getTocategoryId());
        values.put("name", item.getName());
        values.put("background", item.getBackground());
        values.put("font", item.getFont());
        values.put("do", item.getDisplayorder());
        values.put("active", item.getActive());
        return values;
    }

    public static int deleteAllRows(Context context) {
        int rtn = 0;
        try {
            SQLiteDatabase r = CGAApp.getInstance().getConnect();
            rtn = r.delete("STD_TOF_category", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rtn;
    }

    /**
     * Joins the ids with ", " into a NOT IN clause; for ids 3 and 7 every row except _id 3 and 7
     * is deleted. Returns the count, or 0 after logging an exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> values) {
        int rtn = 0;
        String where = "_id NOT IN (" + util_String.implode(", ", values.toArray(new String[values.size()])) + ")";
        try {
            SQLiteDatabase r = CGAApp.getInstance().getConnect();
            rtn = r.delete("STD_TOF_category", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rtn;
    }
}
