/*
 * Keeps a local SQLite table of move records in step with a server and answers queries on it.
 * doSync pages through download responses, turns each file's JSON into IA_Move objects and
 * bulk-inserts them through insertList, then updates the sync record and its history. initalSync
 * does the same from a JSON string it is given, with no network call. The static query methods
 * share one static SQLiteQueryBuilder that the Context constructor recreates, so each of them
 * builds an instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IAMove;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Move;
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

public class Helper_IAMove implements Helper_Base {

    public static String TAG = Helper_IAMove.class.getSimpleName();

    /**
     * Static, so all instances and static methods share it; it is only set by the Context
     * constructor and stays null until that runs once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_IAMove(){

    }
    /**
     * Each construction replaces the shared builder with a new one bound to DATA_IA_move.
     */
    public Helper_IAMove(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IA_move");
    }

    /**
     * Downloads pages until the server reports no more, then records the outcome on the sync and
     * history objects and saves both; non-forced runs also prune inactive rows.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory history, Boolean force) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        SyncPull.Request req = (new SyncPull()).new Request();
        req.setAction("download");
        req.setType("IA_Movs");
        // lastsync is kept in milliseconds and the request wants seconds, e.g. 1,700,000,000,000
        // ms becomes 1,700,000,000.
        req.setUpdatedate(sync.getLastsync()/1000L);// Convert to Unix Time Stamp
        req.setNewSync(true);
        req.setRecordCount(req.getDefaultRecordCount(context));

        // A positive forceClean stored on the sync record forces a clean sync even when the caller
        // passed false.
        if((sync.getForceClean() > 0)){
            force = true;
        }

        // Forced or never-synced requests ask from 1 instead of 0, and only forced ones set
        // forceClean on the request.
        if(force || req.getUpdatedate() == 0l){
            req.setUpdatedate(1L);
            if(force){
                req.setForceClean(1);
            }
        }



        Long startTime = System.currentTimeMillis();
        boolean downloadMore = true;
        boolean hasSync = false;
        boolean hasError = false;

        int recordCount = 0;
        try{
            while (downloadMore){
                // Reset on every pass, so after the loop hasSync reflects only the last response;
                // a successful page followed by a null response leaves it false and lastsync is
                // not advanced.
                hasSync = false;
                SyncPull.SyncResponse syncResponse = util_Network.postSync(state, (new Gson()).toJson(req), req.getQueueid());
                if(syncResponse == null){
                    downloadMore = false;
                    continue;
                }
                switch (syncResponse.getResult()){
                    case 1:{
                        hasSync = true;
                        downloadMore = false;
                        ArrayList<IA_Move> list = new ArrayList<IA_Move>();
                        if(syncResponse != null){
                            if(syncResponse.getResult() == 1){
                                downloadMore = syncResponse.isMore();

                                //save data
                                for(SyncPull.Files file: syncResponse.getFiles()) {
                                    IA_Move new_ia = (new Gson()).fromJson(file.getData(), IA_Move.class);
                                    // Ids gather across all pages so a forced sync can later
                                    // delete every local row that was not downloaded.
                                    ids.add(new_ia.getMovId() + "");
                                    list.add(new_ia);
                                    recordCount++;
                                }
                                if(list.size() > 0){
                                    insertList(context, list);
                                }
                                list.clear();


                                // Later pages continue from the server's reported update time
                                // rather than restarting as a new sync.
                                req.setNewSync(false);
                                req.setUpdatedate((long)syncResponse.getUpdateTime());
                            }
                        }
                        break;
                    }
                    case 99053: {
                        // server requests a local wipe
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        downloadMore = false;
                        break;
                    }
                    case 99059: {
                        // Marks an error so the result becomes 2 and the next sync is pushed one
                        // hour out.
                        hasError = true;
                        downloadMore = false;
                        break;
                    }
                    default: {
                        downloadMore = false;
                        break;
                    }
                }
            }

            // Pruning needs a forced run whose last response succeeded and at least one downloaded
            // id; forceClean is cleared only when pruning runs.
            if(force && hasSync){
                if(ids.size() > 0){
                    deleteExceptIDS(context, ids);
                    sync.setForceClean(0);
                }
            }
        }catch (Exception ex){
            // On failure the sync and history are still saved with the records counted so far,
            // without changing result or sync times, before the exception is rethrown.
            history.setRecords(recordCount);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        history.setRecords(recordCount);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if(!downloadMore) {
            // Success moves lastsync to when this run began and schedules the next run one
            // frequency later; if neither flag is set the next sync time is left unchanged.
            if(hasSync){
                history.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());

            }
            if(hasError) {
                history.setResult(2);
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }

            // Counts completed runs; going from 100 to 101 cleans this sync's history and restarts
            // the count at 0.
            sync.setReset(sync.getReset() + 1);
            if(sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);

        // Only non-forced runs remove inactive rows, and a failure here is logged without
        // affecting the saved sync.
        if(!force){
            try {
                //delete inactive
                int inActive = deleteInactive(context);
                Log.i(TAG, "inactive"+inActive);
            } catch (Exception ex) {
                Log.i(TAG, "EXCEPTION deleteInactive"+ex.toString());
                ex.printStackTrace();
            }
        }

    }

    /**
     * Returns the number of rows with active '0' that were removed, or 0 on any exception.
     */
    public static int deleteInactive(Context context){
        try{
            return CGAApp.getInstance().getConnect().delete("DATA_IA_move", "active='0'", null);
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
            return 0;
        }
    }

    /**
     * Loads records from a JSON array of files passed in; if parsing yields null nothing is
     * inserted and the sync record is not saved.
     */
    public void initalSync(Context context, ConnectionState netState, SyncMaster sync, String data) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        Boolean hasRecords = false;
        SyncPull.Files[] files = null;
        try{
            // Read Data from JSON
            files = (new Gson()).fromJson(data, SyncPull.Files[].class);
            if(files != null){
                // Set for any non-null array, even an empty one, so an empty array still advances
                // lastsync and saves the sync.
                hasRecords = true;
                ArrayList<IA_Move> list = new ArrayList<IA_Move>();
                for(SyncPull.Files file: files) {
                    IA_Move new_ia = (new Gson()).fromJson(file.getData(), IA_Move.class);
                    ids.add(new_ia.getMovId() + "");
                    list.add(new_ia);
                }
                if(list.size() > 0){
                    insertList(context, list);
                }
                list.clear();
            }
        } catch (Exception ex){
            throw ex;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if(hasRecords) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset()+1);
            if(sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(final Context context, final ArrayList list) {
        // The raw list must hold only IA_Move objects, or the typed toArray throws; the method
        // returns true because failures surface as exceptions from insertEmployeeGroupList.
        IA_Move[] arr = (IA_Move[]) list.toArray(new IA_Move[list.size()]);
        Helper_IAMove.insertEmployeeGroupList(context, arr);
        return true;
    }

    /**
     * An empty array is ignored. Insert failures are printed and rethrown as an unchecked
     * exception, so callers see the failure.
     */
    public static void insertEmployeeGroupList(Context context, IA_Move[] arr){
        if(arr.length == 0){
            return;
        }

        ArrayList<ContentValues> arrayList = new ArrayList<>();
        for(IA_Move objInList : arr){
            arrayList.add(getContentValue(objInList));
        }

        try {
            // A negative count from bulkInsert counts as a failure; that exception is itself
            // caught and wrapped again below.
            if (Provider_IAMove.bulkInsert(CGAApp.getInstance().getConnect(), arrayList.toArray(new ContentValues[arrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch (Exception ex){
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public static int totalCount(Context context){
        int count = 0;
        try {
            // Built only to set the shared builder before it is used.
            new Helper_IAMove(context);
            // Counts every row, inactive ones included; any failure gives 0.
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] {"count(*) AS count"},null, null, null, null, null);
            cur.moveToFirst();
            count = cur.getInt(0);
            cur.close();
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
            count = 0;
        }

        return count;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must position it first; returns null for
     * an empty cursor.
     */
    private static IA_Move getFromCursor(Cursor cursor){
        IA_Move obj = null;

        if(cursor.getCount() != 0) {
            obj = new IA_Move();
            obj.setMovId(cursor.getInt(cursor.getColumnIndex("_id")));
            obj.setName(cursor.getString(cursor.getColumnIndex("name")));
            obj.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
            obj.setActive(cursor.getInt(cursor.getColumnIndex("active")));
            obj.setModule(cursor.getString(cursor.getColumnIndex("module")));
        }
        return obj;
    }

    /**
     * Uses the same column names as getFromCursor, with the move id stored as _id.
     */
    private static ContentValues getContentValue(IA_Move objInList) {
        ContentValues values = new ContentValues();
        values.put("_id", objInList.getMovId());
        values.put("name", objInList.getName());
        values.put("displayorder", objInList.getDisplayorder());
        values.put("active", objInList.getActive());
        values.put("module", objInList.getModule());
        return values;
    }

    /**
     * A null where clause removes every row; returns the count removed, or 0 on failure.
     */
    public static int deleteAllRows(Context context){
        try{
            return CGAApp.getInstance().getConnect().delete("DATA_IA_move", null, null);
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
            return 0;
        }
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> idList){
        // The ids come from integer move ids, so they are placed unquoted inside NOT IN (...)
        // after being joined with ", ".
        String selection = "_id NOT IN (" + util_String.implode(", ", idList.toArray(new String[idList.size()])) + ")";
        new Helper_IAMove(context);
        try{
            return CGAApp.getInstance().getConnect().delete("DATA_IA_move", selection, null);
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
            return 0;
        }
    }

    /**
     * Returns active rows of one module ordered by displayorder cast to an integer, so "10" sorts
     * after "9"; an empty array means no match and null means the query failed.
     */
    public static IA_Move[] getAll(Context context, String module){
        IA_Move[] alerts = null;
        String MY_QUERY = "active ='1'"
                + " AND module=? ";

        new Helper_IAMove(context);
        try{
            // String.valueOf turns a null module into the text "null", which is then matched as a
            // value.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, MY_QUERY, new String[] {String.valueOf(module)}, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if(cursor != null) {
                alerts = new IA_Move[cursor.getCount()];

                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    alerts[i] = getFromCursor(cursor);
                    i++;
                }
                cursor.close();
            }
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
            alerts = null;
        }
        return alerts;
    }

    /**
     * Returns the row with this _id, or null when no row matches, since getFromCursor gives null
     * for an empty cursor, and also null on any exception.
     */
    public static IA_Move getId(Context context, int id){
        IA_Move mov = null;
        String MY_QUERY = "_id=\"" + id + "\"";

        new Helper_IAMove(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, MY_QUERY, null, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();
                mov = getFromCursor(cursor);
                cursor.close();
            }
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION"+ex.toString());
            mov = null;
        }
        return mov;
    }

}
