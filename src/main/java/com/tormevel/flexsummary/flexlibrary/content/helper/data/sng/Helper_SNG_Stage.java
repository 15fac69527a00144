/*
 * Keeps a local table of stage records in step with a server. doSync posts paged download
 * requests, turns each returned file into an SNG_Stage and bulk-inserts it, then records the
 * outcome on the SyncMaster and in a SyncHistory row. initalSync loads the same records from a
 * JSON array already in hand. The static helpers read, update and delete rows in that table. The
 * query helpers go through a static SQLiteQueryBuilder that only the Context constructor sets up,
 * so each of them builds an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_Stage;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_Stage;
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

public class Helper_SNG_Stage implements Helper_Base {

    public static String TAG = Helper_SNG_Stage.class.getSimpleName();
    /**
     * Shared by all instances and static calls. Each new Helper_SNG_Stage(context) replaces it,
     * and it stays null until the first such call.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    /**
     * Leaves the shared builder untouched, so a helper made this way does not prepare the static
     * queries.
     */
    public Helper_SNG_Stage() {

    }

    public Helper_SNG_Stage(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SNG_WO_stage");
    }

    /**
     * Pulls records page by page until the server reports no more or returns a non-success result,
     * inserting each page as it arrives. cleanSync2, or a positive force-clean value on the
     * SyncMaster, turns on a clean sync that asks the server to force clean and later prunes local
     * rows. On an exception the record count and sync are still saved and a history row is
     * inserted before the exception is rethrown, without setting a result.
     */
    public void doSync(
            Context context,
            ConnectionState connState,
            SyncMaster sync,
            SyncHistory history,
            Boolean cleanSync2
    ) throws Exception {
        Boolean more = true;
        int records = 0;
        Boolean updated = false;
        Boolean retryLater = false;
        Boolean complete = false;
        Boolean cleanSync = cleanSync2;

        SyncPull syncPull = new SyncPull();
        SyncPull.Request thisReq = syncPull.new Request();


        //if its the first time doing a sync, there will be no timestamp yet
        thisReq.setAction("download");
        thisReq.setType("SNG_Stage");
        thisReq.setRecordCount(thisReq.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds, as set from currentTimeMillis below, while the request
        // takes seconds: 1,700,000,000,123 becomes 1,700,000,000.
        thisReq.setUpdatedate(sync.getLastsync()/1000);
        thisReq.setNewSync(true);

        if(sync.getForceClean() > 0){
            cleanSync = true;
        }

        // A first sync, where lastsync under 1000 ms divides down to 0, or a clean sync sends 1 as
        // the update date instead of 0.
        if(cleanSync || thisReq.getUpdatedate() == 0){
            thisReq.setUpdatedate((long) 1);
            if(cleanSync){
                thisReq.setForceClean(1);
            }
        }

        // Taken before any page is fetched, so lastsync and nextsync below are measured from the
        // start of the sync, not its end.
        Long tsLong = System.currentTimeMillis();

        //collect the received Ids to delete local records that are not among them
        ArrayList<String> allIDS = new ArrayList<>();

        try{
            while (more){
                // thisReq is reused for every call; its update date and new-sync flag change after
                // each successful page, so the next page continues from the server's reported
                // update time.
                SyncPull.SyncResponse thisResp = util_Network.postSync(connState, new Gson().toJson(thisReq), thisReq.getQueueid());
                if(thisResp != null){
                    if(thisResp.getResult() == 1){

                        ArrayList<SNG_Stage> insert = new ArrayList<>();
                        if (thisResp != null){
                            if(thisResp.getResult() == 1){
                                // complete ends true only when the last page seen had isMore
                                // false; if a later page returns another result, the loop stops
                                // and complete stays false.
                                more = thisResp.isMore();
                                complete = !more;
                                for (SyncPull.Files nextFile : thisResp.getFiles()) {
                                    SNG_Stage sng = new Gson().fromJson(nextFile.getData(), SNG_Stage.class);
                                    // IDs are collected across all pages for the prune after the
                                    // loop.
                                    allIDS.add(sng.getSngstageId() + "");
                                    insert.add(sng);
                                    records++;
                                }
                                if(insert.size() > 0){
                                    insertList(context, insert);
                                }
                                insert.clear();
                                updated = true;
                                thisReq.setNewSync(false);
                                //set the update time for the next request
                                thisReq.setUpdatedate((long) thisResp.getUpdateTime());
                            }else{
                                more = false;
                            }
                        }else{
                            more = false;
                        }
                    }else if(thisResp.getResult() == 99053) {
                        more = false;
                        SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                    } else if(thisResp.getResult() == 99059){
                        more = false;
                        retryLater = true;
                    } else{
                        more = false;
                    }
                }else{
                    more = false;
                }
            }

            // Local rows missing from the received IDs are removed only on a clean sync that
            // received its last page and at least one record, so an empty or partial pull never
            // clears the table. The force-clean flag is cleared only after that prune.
            if(cleanSync && complete && allIDS.size() > 0){
                //delete all records not in the list of Ids
                deleteExceptIDS(context, allIDS);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw(e);
        }

        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if(!more){
            // lastsync only advances if the pages succeeded up to the last one. If a later page asks
            // for a retry, result 2 and the F_HOUR schedule apply and lastsync stays where it was.
            if(updated && complete){
                //set the sync history to 1 to say it was a success.
                history.setResult(1);
                // With tsLong 1,000,000 and a frequency of 3,600,000, nextsync becomes 4,600,000.
                sync.setLastsync(tsLong);
                sync.setNextsync(tsLong + sync.getFrequency());
            }
            if(retryLater){
                //set the sync history to 2, to say to retry.
                history.setResult(2);
                sync.setNextsync(tsLong + util_Constants.F_HOUR);
            }
            // The reset counter rises on each finished run; once it passes 100 it goes back to 0
            // and history for this sync name is cleaned, so starting from 0 the cleanup happens on
            // the 101st run.
            sync.setReset(sync.getReset() + 1);
            if(sync.getReset() > 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Saved on every run that does not throw. A run without success leaves lastsync and
        // nextsync as they were but still stores the new search name and a history row.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Any non-null parse result counts as completed, even an empty array, and then sets lastsync
     * and nextsync. No history row is written here, and a parse or insert error is rethrown before
     * the sync is saved.
     */
    public void initalSync(Context context, ConnectionState connState, SyncMaster sync, String response) throws Exception {
        Boolean completed = false;
        ArrayList<String> allIDS = new ArrayList<>();
        try{
            SyncPull.Files[] resp = new Gson().fromJson(response, SyncPull.Files[].class);
            if(resp != null){
                ArrayList<SNG_Stage> insert = new ArrayList<>();
                for (SyncPull.Files nextFile : resp) {
                    SNG_Stage sng = new Gson().fromJson(nextFile.getData(), SNG_Stage.class);
                    allIDS.add(sng.getSngstageId() + "");
                    insert.add(sng);
                }
                if(insert.size() > 0){
                    insertList(context, insert);
                }
                insert.clear();
                completed = true;
            }
        } catch (Exception e) {
            throw(e);
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if(completed){
            //perform the log that it was a success.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if(sync.getReset() > 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);

        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        SNG_Stage [] dataObj = (SNG_Stage [])list.toArray(new SNG_Stage[list.size()]);
        insertHistoryList(context, dataObj);
        return true;
    }

    /**
     * Insert errors are printed and rethrown, so doSync fails instead of counting a success.
     */
    public static void insertHistoryList(Context context, SNG_Stage[] historyList) {
        // An empty array returns early without touching the connection.
        if (historyList.length == 0) {
            return;
        }
        ArrayList<ContentValues> historyToInsert = new ArrayList<ContentValues>();

        for (SNG_Stage history : historyList) {
            historyToInsert.add(getContentValue(history));
        }
        try {
            // A negative bulkInsert count is treated as failure; that exception is caught just
            // below and wrapped again.
            if (Provider_SNG_Stage.bulkInsert(CGAApp.getInstance().getConnect(), historyToInsert.toArray(new ContentValues[historyToInsert.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public static int deleteInactive(Context context) {
        int rows = 0;
        try {
            // Errors are logged and leave the count at 0.
            rows = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_stage", "active" + "='0'", null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    public static int totalCount(Context context) {
        int ret = 0;
        try {

            // Constructed only to point the shared sqlBuilder at the stage table before querying
            // it.
            new Helper_SNG_Stage(context);

            // Counts every row, active or not; on any exception the result stays 0.
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null, null, null, null, null);

            cursor.moveToFirst();
            ret  = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return ret;
    }

    public static SNG_Stage getId(Context context, int id) {

        String selection = "_id" + "=\"" + id + "\"";
        SNG_Stage fromCursor = null;

        new Helper_SNG_Stage(context);

        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();

                // Gives null when no row has this _id, because getFromCursor checks the count
                // first.
                fromCursor = getFromCursor(cursor);

                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return fromCursor;
    }


    /**
     * Matches _id against the record's stage id and writes all four mapped columns, _id included;
     * returns 0 if the call throws.
     */
    public static int Update(Context context, SNG_Stage actionPlan) {
        int updateId = 0;
        ContentValues values = getContentValue(actionPlan);
        try {
            updateId = CGAApp.getInstance().getConnect().update(
                    "DATA_SNG_WO_stage",
                    values, "_id" + "=" + actionPlan.getSngstageId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return updateId;
    }


    /**
     * Reads whichever row the cursor is positioned on, so callers move it first; an empty cursor
     * gives null.
     */
    private static SNG_Stage getFromCursor(Cursor cursor) {
        SNG_Stage cDetail = null;
        if (cursor.getCount() == 0) {
            return cDetail;
        }
        cDetail = new SNG_Stage();

        cDetail.setSngstageId(cursor.getInt(cursor
                .getColumnIndex("_id")));
        cDetail.setName(cursor.getString(cursor.getColumnIndex("name")));
        cDetail.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        cDetail.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return cDetail;
    }

    /**
     * Uses the same column names as getFromCursor, so a record written here reads back with the
     * same four fields.
     */
    private static ContentValues getContentValue(SNG_Stage cDetail) {
        ContentValues values = new ContentValues();

        values.put("_id", cDetail.getSngstageId());
        values.put("name", cDetail.getName());
        values.put("displayorder", cDetail.getDisplayorder());
        values.put("active", cDetail.getActive());

        return values;
    }

    public static int deleteAllRows(Context context) {
        int rows = 0;

        new Helper_SNG_Stage(context);
        try {
            // A null where clause deletes every row in the table.
            rows = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_stage", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> allID) {
        int rows = 0;
        // For IDs 3, 7 and 12 the clause is _id NOT IN (3, 7, 12). The IDs go in unquoted, and
        // doSync only calls this with a non-empty list.
        String selection = "_id" + " NOT IN (" + util_String.implode(", ", allID.toArray(new String[allID.size()])) +")";

        new Helper_SNG_Stage(context);
        try {
            rows = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_stage", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    public static ArrayList<SNG_Stage> getAllActive(Context context) {
        // Casting displayorder to INTEGER puts 2 before 10, where a text sort would put "10"
        // first; ties fall back to name, ignoring case.
        String sortOrder = "CAST (displayorder AS INTEGER) ASC  , "
                + "name COLLATE NOCASE ASC ";

        new Helper_SNG_Stage(context);
        try {
            // Only rows with active above '0' are read, so rows marked '0' are left out.
            Cursor cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, "active" + " >'0'", null, null, null, sortOrder);

            if (cursor != null) {
                ArrayList<SNG_Stage> items = new ArrayList<SNG_Stage>();

                cursor.moveToFirst();
                // An empty result leaves the cursor after the last row at once, giving an empty
                // list; null is returned only when the query throws or yields a null cursor.
                while (!cursor.isAfterLast()) {
                    SNG_Stage cDetail = getFromCursor(cursor);
                    items.add(cDetail);
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }
}
