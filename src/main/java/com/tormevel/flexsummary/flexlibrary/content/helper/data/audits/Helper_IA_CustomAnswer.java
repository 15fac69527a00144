/*
 * Keeps a local table of custom answers in step with a server and reads those answers back. doSync
 * requests pages of downloaded records, parses each file's JSON into an IA_CustomAnswer, and
 * bulk-inserts each page; it then updates the SyncMaster schedule and writes a SyncHistory entry.
 * initalSync does the same for one JSON array that has already been fetched. The count and lookup
 * methods query through a static SQLiteQueryBuilder that only the Context constructor sets, so
 * those methods build a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_CustomAnswer;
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

public class Helper_IA_CustomAnswer implements Helper_Base{

    public static String TAG = Helper_IA_CustomAnswer.class.getSimpleName();
    /**
     * Shared by every instance and static method. The no-argument constructor leaves it untouched,
     * and each Context constructor replaces it with a new builder on the same table.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_IA_CustomAnswer(){}

    public Helper_IA_CustomAnswer(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IA_CustomAnswer");
    }

    /**
     * Pulls pages until the server reports no more, a special result code arrives, or the response
     * is null. It then records the outcome in history and master and saves both. Exceptions still
     * save both, with the count of records received so far, and are then rethrown.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("IA_CustomAnswer");
        request.setRecordCount(5000);
        // lastsync holds milliseconds, since it is set from System.currentTimeMillis below, so the
        // request carries seconds: 1,700,000,000,123 ms is sent as 1,700,000,000.
        request.setUpdatedate(master.getLastsync() / 1000);
        request.setNewSync(true);
        if(master.getForceClean()>0)
            forceClean = true;
        // A never-synced master (date 0) and a forced clean both send 1 as the date, but only a
        // forced clean also sets the request's force-clean flag.
        if(forceClean || request.getUpdatedate()==0) {
            request.setUpdatedate((long) 1);
            if(forceClean)request.setForceClean(1);
        }
        SyncPull.SyncResponse response=null;
        Boolean doMore=true;
        Boolean success=false, retryout=false;
        int total=0;
        // Captured before the first request, so the stored lastsync is never later than the moment
        // this download started.
        Long newSync = System.currentTimeMillis();
        // Gathers ids across all pages, because a forced clean later keeps only the rows whose ids
        // appear in this list.
        ArrayList<String> idsRecieved = new ArrayList();

        try{
            // Each pass resets success, so after the loop success reflects only the final
            // response.
            while (doMore) {
                success=false;
                response = util_Network.postSync(connectionState, new Gson().toJson(request),request.getQueueid());
                if(response==null){
                    doMore=false;
                }else {
                    switch (response.getResult()) {
                        case 1: // Success
                            success=true;
                            ArrayList<IA_CustomAnswer> Data = new ArrayList();
                            if (response != null && response.getResult() == 1) {
                                doMore = response.isMore();
                                for (SyncPull.Files items : response.getFiles()) {
                                    IA_CustomAnswer dataItem = new Gson().fromJson(items.getData(), IA_CustomAnswer.class);
                                    idsRecieved.add(dataItem.getIacustomanswerId() + "");
                                    Data.add(dataItem);
                                    total++;
                                }
                                // Insert
                                if(Data.size()>0)
                                    insertList(context,Data);
                                Data.clear();
                                // Later pages are requested as continuations, dated with the
                                // update time the server returned for this page.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            break;
                        case 99053:
                            // Flag the app for deletion and clear all stored rows
                            doMore=false;
                            SharedPreferences prefs = context.getSharedPreferences("Delete",context.MODE_PRIVATE);
                            SharedPreferences.Editor prefEdit = prefs.edit();
                            prefEdit.putBoolean("delete",true);
                            prefEdit.apply();
                            // success stays false for this pass, so lastsync is not advanced and
                            // no forced-clean pruning runs.
                            Helper_IA_CustomAnswer.deleteAllRows(context);
                            break;
                        case 99059: // Retry
                            doMore=false;
                            // retryout leads to history result 2 and a next sync set
                            // util_Constants.F_HOUR after newSync, without moving lastsync.
                            retryout=true;
                            break;
                        default: // Any failure that was not caught above
                            doMore=false;
                            break;
                    }
                }
            }

            // Prunes only after a successful final page with at least one id, so the table is
            // never pruned against an empty set. Clearing the flag makes the next run incremental.
            if(forceClean && success && idsRecieved.size()>0) {
                Helper_IA_CustomAnswer.deleteExceptIDS(context, idsRecieved);
                master.setForceClean(0);
            }
        }catch (Exception e) {
            // Record what was received before the failure, then pass the error on
            history.setRecords(total);
            master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(total);
        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
        if(!doMore) {
            // For example, newSync 1,000,000 with frequency 3,600,000 gives nextsync 4,600,000.
            // Both values are in milliseconds.
            if(success) {
                history.setResult(1);
                master.setLastsync(newSync);
                master.setNextsync(newSync + master.getFrequency());
            }
            if(retryout) {
                history.setResult(2);
                master.setNextsync(newSync + util_Constants.F_HOUR);
            }
            // reset counts finished runs: from 100 it becomes 101, which exceeds 100, so it wraps
            // to 0 and this sync name's history is cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // Saved on every normal exit, even when neither success nor retry applies, so searchname
        // and reset are kept.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * result must be a JSON array of SyncPull.Files. If parsing yields null, nothing is inserted
     * and master is not saved. An empty array still counts as updated and advances the schedule.
     * No history record is written here.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster master, String result) throws Exception {
        ArrayList<IA_CustomAnswer> Data = new ArrayList();
        ArrayList<String> idsRecieved = new ArrayList();
        Boolean updated=false;
        try{
            SyncPull.Files[] responseFiles = new Gson().fromJson(result, SyncPull.Files[].class);
            if(responseFiles!=null) {
                updated=true;
                for (SyncPull.Files items : responseFiles) {
                    IA_CustomAnswer dataItem = new Gson().fromJson(items.getData(), IA_CustomAnswer.class);
                    idsRecieved.add(dataItem.getIacustomanswerId()+"");
                    Data.add(dataItem);
                }
                // Insert
                if(Data.size()>0)
                    insertList(context,Data);
                Data.clear();
            }
        }catch(Exception e){
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
        if(updated) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    // <editor-fold desc="BASE FUNCTIONS">
    @Override
    public boolean insertList(Context context, ArrayList arr){
        // Every element must be an IA_CustomAnswer, or toArray into the typed array throws
        // ArrayStoreException. Returns true whenever it returns at all, because insert failures
        // arrive as RuntimeException.
        insertHistoryList(context, (IA_CustomAnswer[]) arr.toArray(new IA_CustomAnswer[arr.size()]));
        return true;
    }

    /**
     * Removes rows whose active column is 0. Errors are logged and reported as 0 rows deleted.
     */
    public static int deleteInactive(Context context){
        Helper_IA_CustomAnswer DBHelper = new Helper_IA_CustomAnswer(context);
        int rowsDeleted = 0;
        try {
            String selection = "active='0'";
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_IA_CustomAnswer", selection, null);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rowsDeleted;
    }
    // </editor-fold>

    // <editor-fold desc="HISTORY FUNCTIONS">
    /*
        Inserts all items through a single bulk insert rather than
        individual queries to the provider table.
    */
    public static void insertHistoryList(Context context, IA_CustomAnswer[] syncs){
        // An empty array returns before any database work.
        if(syncs.length==0)return;
        ArrayList<ContentValues> cvs = new ArrayList();
        for(IA_CustomAnswer item:syncs) {
            cvs.add(getContentValue(item));
        }
        // Try to insert the data
        try {
            // Insert failures are passed on to the caller.
            if (Provider_IA_CustomAnswer.bulkInsert(CGAApp.getInstance().getConnect(), cvs.toArray(new ContentValues[cvs.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }catch(Exception e){
            // Both a negative bulkInsert result and any provider exception reach the caller as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static int totalCount(Context context){
        // Creating the helper is what assigns the static sqlBuilder used by the query below.
        Helper_IA_CustomAnswer DBHelper = new Helper_IA_CustomAnswer(context);
        int count = 0;
        try {
            String[] COUNT = {"count(*) AS count"};
            // count(*) always yields one row. Any exception is logged and returns 0, which cannot
            // be told apart from an empty table.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), COUNT, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return count;
    }

    // </editor-fold>

    // <editor-fold desc="CONVERTERS">
    private static IA_CustomAnswer getFromCursor(Cursor cursor) {
        // Reads whichever row the cursor is on, so callers must position it first. Returns null
        // only when the cursor has no rows.
        if(cursor.getCount()==0)return null;
        IA_CustomAnswer dataItem = new IA_CustomAnswer();
        dataItem.setIacustomanswerId(cursor.getInt(cursor.getColumnIndex("_id")));
        dataItem.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
        dataItem.setName(cursor.getString(cursor.getColumnIndex("name")));
        dataItem.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        dataItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return dataItem;
    }

    private static ContentValues getContentValue(IA_CustomAnswer dataItem){
        ContentValues values = new ContentValues();
        // The server id is stored in _id, which getFromCursor, getID and deleteExceptIDS all treat
        // as the answer id.
        values.put("_id", dataItem.getIacustomanswerId());
        values.put("qid", dataItem.getQid());
        values.put("name", dataItem.getName());
        values.put("displayorder", dataItem.getDisplayorder());
        values.put("active", dataItem.getActive());
        return values;
    }
    // </editor-fold>

    // <editor-fold desc="DELETE FUNCTIONS">
    public static int deleteAllRows(Context context){
        int deleted=0;
        try{
            deleted =CGAApp.getInstance().getConnect().delete("DATA_IA_CustomAnswer",null,null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return deleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        int deleted=0;
        // The ids are joined into the NOT IN list, so every row whose _id was not received in this
        // sync is removed.
        String query = "_id NOT IN ("+util_String.implode(", ", ids.toArray(new String[ids.size()]))+")";
        Helper_IA_CustomAnswer DBHelper = new Helper_IA_CustomAnswer(context);
        try{
            // Errors are logged and reported as 0 rows deleted, so the caller still clears the
            // force-clean flag.
            deleted =CGAApp.getInstance().getConnect().delete("DATA_IA_CustomAnswer",query,null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return deleted;
    }
    // </editor-fold>

    // <editor-fold desc="GET FUNCTIONS">
    public static IA_CustomAnswer getID(Context context, int qid){
        // The argument is compared with _id, not with the qid column.
        String selection = "_id=\""+qid+"\"";
        Helper_IA_CustomAnswer DBHelper = new Helper_IA_CustomAnswer(context);
        IA_CustomAnswer q = null;
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);
            if (cursor != null) {
                // With no match, getFromCursor returns null; any exception also yields null.
                cursor.moveToFirst();
                q = getFromCursor(cursor);
                cursor.close();
                return q;
            }
            return null;
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
            return null;
        }
    }

    /**
     * Returns active answers whose qid equals aid, ordered by displayorder; rows with orders 3, 1
     * and 2 come back as 1, 2, 3. Unlike the other readers, it lets exceptions reach the caller.
     */
    public static IA_CustomAnswer[] getAuditQuestions(Context context, int aid){
        String selection = "qid='"+aid+"' AND active='1'";
        Helper_IA_CustomAnswer DBHelper = new Helper_IA_CustomAnswer(context);
        Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                null, selection, null, null, null,  "displayorder ASC ");
        if(cursor!=null){
            IA_CustomAnswer[] list = new IA_CustomAnswer[cursor.getCount()];
            int i=0;
            cursor.moveToFirst();
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
            // and a zero-length array is returned.
            while (!cursor.isAfterLast()){
                IA_CustomAnswer item = getFromCursor(cursor);
                list[i]=item;
                i++;
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
        return null;
    }
    // </editor-fold>
}
