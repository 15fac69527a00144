/*
 * Keeps the local STD_TOR_list table in step with a server by pulling TOR_list records page by
 * page and bulk-inserting them, and offers small read and delete queries on that table. doSync
 * drives the paged download: each successful page is parsed with Gson, written through
 * insertHistoryList, and its update time becomes the next page's start point. After the last page
 * it records the outcome and schedules the next run in the SyncMaster and SyncHistory objects.
 * initalSync loads the same records from a pre-fetched JSON string. The query methods share one
 * static SQLiteQueryBuilder, which the Context constructor replaces each time it runs.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_OrientationsTOR_list;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_list;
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

public class Helper_OrientationsTOR_list implements Helper_Base {

    public static String TAG = Helper_OrientationsTOR_list.class.getSimpleName();
    /**
     * Shared by every instance and by the static query methods; it is only set by the Context
     * constructor, so totalCount and getCourse construct a throwaway instance first to make sure
     * it exists and targets STD_TOR_list.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched; only the Context constructor prepares it.
     */
    public Helper_OrientationsTOR_list(){

    }

    public Helper_OrientationsTOR_list(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TOR_list");
    }



    /**
     * Pages through the server download until it reports no more data, fails, or returns nothing,
     * then saves the sync outcome. When force is on, rows missing from a complete download are
     * deleted. On an exception the row count is still saved, and the history is recorded before
     * rethrowing.
     */
    public void doSync(Context context, ConnectionState connState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean force) throws Exception {

        SyncPull sPull = new SyncPull();
        SyncPull.Request request = sPull.new Request();
        request.setAction("download");
        request.setType("TOR_list");
        // The stored last sync is in milliseconds and the request expects seconds, e.g. 5000 ms
        // becomes 5.
        request.setUpdatedate((syncMaster.getLastsync() / 1000L));
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        if(syncMaster.getForceClean() > 0){
            force = true;
        }

        // A forced run, or one that has never synced (updatedate 0), asks for everything from 1.
        // Only a forced run also asks the server for a clean list.
        if(force || (request.getUpdatedate() == 0)){
            request.setUpdatedate((long) 1);
            if(force){
                request.setForceClean(1);
            }
        }

        SyncPull.SyncResponse response;
        Boolean success = false;
        Boolean retryLater = false;
        // The loop runs while this is true. Every exit path sets it to false, either directly or
        // from the response's isMore flag.
        Boolean moredata = true;
        Boolean complete = false;

        long startDate = System.currentTimeMillis();
        int rows = 0;

        try{

            // Collects the IDs from every page of this run, not just the last one, so the forced
            // cleanup below keeps all rows that were downloaded.
            ArrayList<String> newRecordIDs = new ArrayList<>();

            while(moredata){

                response = util_Network.postSync(connState, new Gson().toJson(request),request.getQueueid());

                // No response ends the loop with success still false, so no result and no new
                // schedule are set below.
                if(response == null){
                    moredata = false;
                    break;
                }

                switch(response.getResult()){
                    case 1:
                        break;
                    case 99059:
                        // reported as result 2 and retried after an hour
                        retryLater = true;
                        moredata = false;
                        break;
                    // Records a delete flag in the "Delete" preferences and empties the table. It
                    // has no break, so it falls into default and ends the loop.
                    case 99053:
                        SharedPreferences tmedel = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor medel = tmedel.edit();
                        medel.putBoolean("delete", true);
                        medel.apply();
                        deleteAllRows(context);
                    default:
                        moredata = false;
                        break;
                }

                if(!moredata){
                    break;
                }

                ArrayList<Orientations_TOR_list> TORs = new ArrayList<>();
                if ((response != null) && (response.getResult() == 1)) {
                    // complete is true only when the server says this page is the last one.
                    moredata = response.isMore();
                    complete = !moredata;
                    for (SyncPull.Files file : response.getFiles()) {
                        Orientations_TOR_list tor = new Gson().fromJson(file.getData(), Orientations_TOR_list.class);
                        // Each record's induction list ID is stored as a string, ready for the NOT
                        // IN clause in deleteExceptIDS.
                        newRecordIDs.add("" + tor.getInductionlistId());
                        TORs.add(tor);
                        rows++;
                    }
                    if (TORs.size() > 0) {
                        insertList(context, TORs);
                    }
                    TORs.clear();
                    // Later pages continue from the server's update time instead of starting a new
                    // sync.
                    request.setNewSync(false);
                    request.setUpdatedate((long) response.getUpdateTime());
                }
                success = true;

            }

            // Cleanup needs all three conditions. Without complete, a partial download could
            // delete rows that simply were not fetched yet. Without a non-empty ID list, the table
            // could be wiped.
            if(force && complete && newRecordIDs.size() > 0){
                deleteExceptIDS(context,newRecordIDs);
                syncMaster.setForceClean(0);
            }

        }catch (Exception e){
            syncHistory.setRecords(rows);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(rows);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(!moredata){
            // Only a run whose final page was a successful last page moves lastsync. The next sync
            // is then startDate plus the frequency, measured from when the run began.
            if(success && complete){
                syncHistory.setResult(1);
                syncMaster.setLastsync(startDate);
                syncMaster.setNextsync(startDate + syncMaster.getFrequency());
            }
            // A later page answering 99059 sets the result to 2 and the next sync time to one
            // hour.
            if(retryLater){
                syncHistory.setResult(2);
                syncMaster.setNextsync(startDate + util_Constants.F_HOUR);
            }
            // The counter goes up on every finished run. When a save pushes it from 100 to 101 it
            // drops to 0 and old history for this sync name is cleaned, so this happens on every
            // 101st run.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset() > 100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);

    }

    /**
     * Loads records from a JSON array of files supplied by the caller rather than from the
     * network. The SyncMaster is saved only when the JSON parsed to a non-null array, even if that
     * array is empty. No SyncHistory entry is written.
     */
    public void initalSync(Context context, ConnectionState connState, SyncMaster syncMaster, String data) throws Exception {

        Boolean runupdate = false;

        try {

            ArrayList<String> newRecordIDs = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

            if (files != null) {

                runupdate = true;

                ArrayList<Orientations_TOR_list> TORs = new ArrayList<>();

                for (SyncPull.Files file : files) {
                    Orientations_TOR_list tor     = new Gson().fromJson(file.getData(), Orientations_TOR_list.class);
                    newRecordIDs.add("" + tor.getInductionlistId());
                    TORs.add(tor);
                }

                if(TORs.size() > 0) {
                    insertList(context, TORs);
                }
                TORs.clear();

            }
        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(runupdate){
            // The schedule is based on the time after insertion, unlike doSync, which uses the
            // start time.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset() > 100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }

    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertHistoryList(context, (Orientations_TOR_list[]) list.toArray(new Orientations_TOR_list[list.size()]));
        return true;
    }

    /**
     * An empty array returns without touching the database. Otherwise all records go to the
     * provider in one bulkInsert, and a negative count is treated as an error.
     */
    public static void insertHistoryList(Context context,Orientations_TOR_list[] records){
        if(records.length == 0){
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<>();

        for (Orientations_TOR_list qa : records) {
            values.add(getContentValue(qa));
        }

        try {
            // Insert errors are printed and rethrown, so the sync does not advance.
            if (Provider_OrientationsTOR_list.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Removes rows whose active column is 0 and returns how many went. Errors are logged and give
     * 0.
     */
    public static int deleteInactive(Context context){
        int deleted = 0;
        try {
            String clause = "active='" + "0" + "'";
            deleted = CGAApp.getInstance().getConnect().delete("STD_TOR_list",clause,null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return deleted;
    }

    /**
     * Inserts one record directly and returns the new row id from SQLiteDatabase.insert, or 0 if
     * an exception was caught.
     */
    public static long Save(Context context, Orientations_TOR_list tor) {
        long newrow = 0;
        try {
            ContentValues values = getContentValue(tor);
            newrow = CGAApp.getInstance().getConnect().insert("STD_TOR_list", null, values);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return newrow;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it there. An empty cursor
     * gives null. Column names mirror getContentValue, with _id mapped back to the induction list
     * ID.
     */
    private static Orientations_TOR_list getFromCursor(Cursor mCursor){
        if(mCursor.getCount() == 0){
            return null;
        }

        Orientations_TOR_list qa = new Orientations_TOR_list();

        qa.setInductionlistId(mCursor.getInt(mCursor.getColumnIndex("_id")));
        qa.setType(mCursor.getString(mCursor.getColumnIndex("type")));
        qa.setProjectid(mCursor.getInt(mCursor.getColumnIndex("projectid")));
        qa.setExtra(mCursor.getString(mCursor.getColumnIndex("extra")));
        qa.setDuration(mCursor.getInt(mCursor.getColumnIndex("duration")));
        qa.setExpiry(mCursor.getInt(mCursor.getColumnIndex("expiry")));
        qa.setActive(mCursor.getInt(mCursor.getColumnIndex("active")));
        return qa;
    }

    private static ContentValues getContentValue(Orientations_TOR_list qa){
        ContentValues values = new ContentValues();
        // The _id column holds the induction list ID, which is what deleteExceptIDS and getCourse
        // match against.
        values.put("_id", qa.getInductionlistId());
        values.put("type", qa.getType());
        values.put("projectid", qa.getProjectid());
        values.put("extra", qa.getExtra());
        values.put("duration", qa.getDuration());
        values.put("expiry", qa.getExpiry());
        values.put("active", qa.getActive());
        return values;
    }

    /**
     * Counts all rows with count(*). Any exception is logged and 0 is returned.
     */
    public static int totalCount(Context context){
        int rows = 0;
        try {
            new Helper_OrientationsTOR_list(context);
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count" }, null,
                    null, null, null, null);
            mCursor.moveToFirst();
            rows = mCursor.getInt(0);
            mCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return rows;
    }

    /**
     * Deletes every row with a null where-clause and returns the number removed, or 0 on error.
     */
    public static int deleteAllRows(Context context){
        int deleted = 0;

        try {
            deleted =  CGAApp.getInstance().getConnect().delete("STD_TOR_list",null,null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return deleted;
    }

    /**
     * Keeps only the listed IDs, which util_String.implode joins with ", " into the NOT IN list.
     * doSync calls it only with a non-empty list.
     */
    public static int deleteExceptIDS(Context context,ArrayList<String> ids){
        int deleted = 0;
        String clause = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            deleted =  CGAApp.getInstance().getConnect().delete("STD_TOR_list",clause,null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Looks up one row by _id. It returns null when no row matches, because getFromCursor rejects
     * an empty cursor, and also when a query error is caught.
     */
    public static Orientations_TOR_list getCourse(Context context, int ID){
        String clause = "_id" + "=" + "\"" + ID + "\"";
        try {
            new Helper_OrientationsTOR_list(context);
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, clause,
                    null, null, null, null);
            if(mCursor != null) {
                mCursor.moveToFirst();
                Orientations_TOR_list qa = getFromCursor(mCursor);
                mCursor.close();
                return qa;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return null;
    }

}
