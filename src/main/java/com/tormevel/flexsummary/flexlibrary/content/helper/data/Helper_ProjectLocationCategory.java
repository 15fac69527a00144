/*
 * Downloads project location category records from a server into the local SQLite table
 * STD_PP_location_category and reads them back for display. doSync requests pages through
 * util_Network.postSync and parses each file with Gson; initalSync parses a preloaded JSON array
 * with Jackson. Both hand the parsed records to insertList, which passes them through
 * insertEmployeeGroupList to the provider's bulkInsert, and both update the SyncMaster timing
 * fields and store a SyncHistory row. The query methods share one static SQLiteQueryBuilder that
 * only the Context constructor creates, so each of them builds an instance before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocationCategory;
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

public class Helper_ProjectLocationCategory implements Helper_Base {

    public static String TAG = Helper_ProjectLocationCategory.class.getSimpleName();
    /**
     * Shared by every instance and static query method; it stays null until the Context
     * constructor has run at least once, and each run replaces it with a fresh builder for the
     * same table.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched, so static queries still need the Context constructor to have
     * run first.
     */
    public Helper_ProjectLocationCategory(){

    }

    public Helper_ProjectLocationCategory(Context context){

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_PP_location_category");

    }

    /**
     * Pulls pages until the server reports no more, inserting each page as it arrives; a true
     * forced flag, or a positive forceClean on the SyncMaster, asks for a full download and later
     * prunes local rows the server did not send.
     */
    public void doSync(Context context, ConnectionState connect,
                       SyncMaster mSync, SyncHistory history, Boolean forced)  throws Exception {

        SyncPull.Request mReq = (new SyncPull()). new Request();
        mReq.setAction("download");
        mReq.setType("projectLocationCategory");
        mReq.setRecordCount(mReq.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds but the request wants seconds, so 5000 ms becomes an
        // updatedate of 5.
        mReq.setUpdatedate(mSync.getLastsync() / 1000L);
        mReq.setNewSync(true);

        if (mSync.getForceClean() > 0){
            forced = true;
        }

        // A first run (updatedate 0) or a forced run asks from updatedate 1, which covers the
        // whole history; only a forced run also sets forceClean on the request.
        if (forced || mReq.getUpdatedate() == 0){
            mReq.setUpdatedate((long)1);
            if (forced){
                mReq.setForceClean(1);
            }
        }

        boolean isSync = true;
        Long startTime = System.currentTimeMillis();
        //These are the items that have been received from the server
        ArrayList<String> SyncIDS = new ArrayList<String>();
        boolean isDelete = false;
        // Becomes true only when a successful page reports no more data, so it marks a download
        // that reached its last page.
        boolean isUpdate = false;
        int dataCount = 0;

        try{

            SyncPull.SyncResponse response;
            Gson gson = new Gson();

            while (isSync){

                // The request is serialized again on each pass because updatedate and newSync
                // change after the first page.
                response = util_Network.postSync(connect, gson.toJson(mReq), mReq.getQueueid());

                // A null response ends the loop without setting isUpdate, so lastsync and nextsync
                // are not advanced.
                if (response == null){
                    isSync = false;
                }
                else{
                    if (response.getResult() == 1 ){

                        isSync = response.isMore();
                        // On the final page isMore is false, which both stops the loop and marks
                        // the run as complete.
                        isUpdate = !isSync;

                        ArrayList<ProjectLocationCategory> list = new ArrayList<>();

                        if (response != null){

                            if (response.getResult() == 1 ){
                                isSync = response.isMore();

                                //Get the records to store into the database
                                SyncPull.Files[] files = response.getFiles();
                                SyncPull.Files file;

                                for (int i = 0, l = files.length; i < l; i++){

                                    file = files[i];

                                    ProjectLocationCategory element = gson.fromJson(
                                            file.getData(), ProjectLocationCategory.class);
                                    // IDs are kept as strings because deleteExceptIDS joins them
                                    // into the text of its NOT IN clause.
                                    SyncIDS.add("" + element.getLocationcategoryId());

                                    list.add(element);
                                    dataCount++;

                                }

                                if (list.size() > 0){
                                    insertList(context, list);
                                }

                                list.clear();
                                // Later pages are requested as continuations from the update time
                                // the server returned with this page.
                                mReq.setNewSync(false);
                                mReq.setUpdatedate((long) response.getUpdateTime());

                            }

                        }

                    }
                    else{

                        // Any result other than 1 ends the loop; only 99059 and 99053 get further
                        // handling.
                        isSync = false;

                        if (response.getResult() == 99059){

                            // Only records the result here; after the loop it sets history result
                            // 2 and moves nextsync one hour ahead.
                            isDelete = true;

                        }
                        else if (response.getResult() == 99053){

                            // flag the local data for deletion and clear the table
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();

                            // Returns the number of rows removed, but that count is ignored and
                            // any database error is only logged.
                            deleteAllRows(context);
                        }

                    }
                }

            }

            // Pruning happens only after a forced run whose pages all arrived and that received at
            // least one ID, so an empty download never wipes the table. Clearing forceClean here
            // keeps the next run from being forced again.
            if (forced && isUpdate && SyncIDS.size() > 0){

                deleteExceptIDS(context, SyncIDS);
                mSync.setForceClean(0);

            }

        }catch (Exception ex){

            // Even a failed run stores the records counted so far and saves the SyncMaster and
            // history before rethrowing; lastsync and nextsync are left unchanged.
            history.setRecords(dataCount);
            mSync.setSearchname(util_Customer.replaceVariables(context, mSync.getDisplayname()));

            //Save our history
            Helper_Sync.saveSync(context, mSync);
            Helper_SyncHistory.insert(context, history);

            throw ex;
        }

        history.setRecords(dataCount);
        mSync.setSearchname(util_Customer.replaceVariables(context, mSync.getDisplayname()));

        if (!isSync){

            // lastsync takes the time captured before the first request, so the next run's
            // updatedate covers records changed during this download. For example, a startTime of
            // 10,000 and a frequency of 3,600,000 give a nextsync of 3,610,000.
            if (isUpdate){
                history.setResult(1);

                mSync.setLastsync(startTime);
                mSync.setNextsync(startTime + mSync.getFrequency());
            }

            // A delete result sets result 2 and retries in an hour instead of after the normal
            // frequency; lastsync stays.
            if (isDelete){

                history.setResult(2);

                mSync.setNextsync(startTime + util_Constants.F_HOUR);

            }

            // Counts completed runs; when the count passes 100 it returns to 0 and this sync's
            // older history is cleared.
            mSync.setReset(mSync.getReset() + 1);

            if (mSync.getReset() > 100){
                mSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mSync.getName());
            }

        }

        //Save our history
        Helper_Sync.saveSync(context, mSync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads records from a JSON array supplied by the caller rather than from the network; it
     * never prunes rows and builds its own history entry.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster mSync,
                           String json) throws Exception{

        //Keep track of the received ids
        ArrayList<String> SyncIDS = new ArrayList<String>();
        boolean isUpdate = false;
        int dataCount = 0;

        try {

            ObjectMapper mapper = new ObjectMapper();
            // Fields in the JSON that the model classes do not declare are skipped instead of
            // failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] response = mapper.readValue(json, SyncPullZip[].class);

            // When the parse yields null, isUpdate stays false, so only the search name is saved
            // and the history row carries no result.
            if (response != null){

                isUpdate = true;
                ArrayList<ProjectLocationCategory> list = new ArrayList<>();
                for (SyncPullZip pull : response){

                    // Each entry's data is itself a JSON string, so it is parsed a second time
                    // into the model.
                    ProjectLocationCategory element = mapper.readValue(pull.getData(), ProjectLocationCategory.class);
                    SyncIDS.add("" + element.getLocationcategoryId());

                    list.add(element);

                    dataCount++;

                }

                if (list.size() > 0){
                    insertList(context, list);
                }

                list.clear();

            }
        }catch (Exception ex){

            // Unlike doSync, a failure here rethrows without saving the SyncMaster or any history.
            throw ex;

        }

        mSync.setSearchname(util_Customer.replaceVariables(context, mSync.getDisplayname()));

        //Lets store some history about this action
        SyncHistory history = new SyncHistory();

        //Save some history about this run
        history.setName(mSync.getName());
        history.setRecords(dataCount);

        if (isUpdate){

            history.setResult(1);
            // Each timing field reads the clock separately, so nextsync can land a few
            // milliseconds past lastsync plus frequency.
            mSync.setLastsync(System.currentTimeMillis());
            mSync.setNextsync(System.currentTimeMillis() + mSync.getFrequency());

            mSync.setReset(mSync.getReset() + 1);

            if (mSync.getReset() > 100){
                mSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mSync.getName());
            }

        }

        //Save our history
        Helper_Sync.saveSync(context, mSync);

        // The date is set only here; doSync stores whatever date the caller put on the history it
        // passed in.
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);

    }

    /**
     * Every list element must be a ProjectLocationCategory, or the array copy fails. This returns
     * true when the insert completes; insert errors are thrown to the caller.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {

        // toArray throws ArrayStoreException if any element is not a ProjectLocationCategory.
        ProjectLocationCategory[] elements = (ProjectLocationCategory[])list.toArray(
                new ProjectLocationCategory[list.size()]);
        Helper_ProjectLocationCategory.insertEmployeeGroupList(context, elements);
        return true;

    }

    /**
     * An empty array returns before the provider is called. Insert failures are printed and
     * thrown to the caller.
     */
    public static void insertEmployeeGroupList(Context context, ProjectLocationCategory[] list){

        // An empty array returns before any connection or provider call is made.
        if (list.length == 0){
            return;
        }

        ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
        for (ProjectLocationCategory element : list) {

            cvList.add(getContentValue(element));

        }

        try{
            // A negative bulkInsert result is turned into an exception, caught below and wrapped
            // again, so callers receive a RuntimeException whose cause holds the original error.
            if (Provider_ProjectLocationCategory.bulkInsert(CGAApp.getInstance().getConnect(),
                    cvList.toArray(new ContentValues[cvList.size()]) ) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception ex){
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns the count removed, or 0 when the delete
     * throws.
     */
    public static int deleteInactive(Context context){

        int id = 0;

        try
        {

            id = CGAApp.getInstance().getConnect().delete("STD_PP_location_category",
                    "active='0'", null);

        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return id;

    }

    /**
     * Counts every row, active or not; any error is logged and 0 is returned.
     */
    public static int totalCount(Context context){

        int total = 0;

        try
        {

            new Helper_ProjectLocationCategory(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();

        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount".concat(e.toString()));
        }

        return total;

    }

    /**
     * Reads whatever row the cursor is currently on, so the caller must position it first; an
     * empty cursor yields null rather than an exception.
     */
    private static ProjectLocationCategory getFromCursor(Cursor cursor){

        if (cursor.getCount() == 0){
            return null;
        }

        ProjectLocationCategory element = new ProjectLocationCategory();

        element.setLocationcategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        element.setName(cursor.getString(cursor.getColumnIndex("name")));
        element.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        element.setFont(cursor.getString(cursor.getColumnIndex("font")));
        element.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        element.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return element;

    }

    /**
     * Writes the same six columns that getFromCursor reads, with the location category ID stored
     * as _id.
     */
    private static ContentValues getContentValue(ProjectLocationCategory element){

        ContentValues cv = new ContentValues();

        cv.put("_id", element.getLocationcategoryId());
        cv.put("name", element.getName());
        cv.put("background", element.getBackground());
        cv.put("font", element.getFont());
        cv.put("displayorder", element.getDisplayorder());
        cv.put("active", element.getActive());

        return cv;

    }

    /**
     * Empties the table and returns the number of rows deleted, or 0 when the delete throws.
     */
    public static int deleteAllRows(Context context){

        int id = 0;

        try
        {

            id = CGAApp.getInstance().getConnect().delete("STD_PP_location_category", null, null);

        }catch(Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return id;

    }

    /**
     * IDs ["3", "7"] produce the clause "_id NOT IN (3, 7)"; doSync calls this only when at least
     * one ID was received.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids){

        int id = 0;
        String where = "_id NOT IN (";
        String data = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        where += data + ")";

        try
        {

            id = CGAApp.getInstance().getConnect().delete("STD_PP_location_category", where, null);

        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return id;
    }

    /**
     * Returns null when no row matches or the query fails; the ID goes into the clause as a quoted
     * literal, for example _id="5".
     */
    public static ProjectLocationCategory getCategory(Context context, int id){

        ProjectLocationCategory category = null;

        String where = "_id=\"" + id + "\"";

        new Helper_ProjectLocationCategory(context);

        try
        {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);

            if (cursor != null){

                cursor.moveToFirst();
                category = getFromCursor(cursor);

                cursor.close();
            }

        }catch(Exception e){

            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return category;
    }

    /**
     * Returns active rows only, or null if the query throws; a table with no active rows gives an
     * empty array.
     */
    public static ProjectLocationCategory[] getAll(Context context){

        ProjectLocationCategory[] array = null;

        new Helper_ProjectLocationCategory(context);

        try
        {

            String where = "active='1'";

            // Casting displayorder to an integer sorts numerically, so 9 comes before 10 rather
            // than after it.
            String sort = "CAST (";
            sort += "displayorder";
            sort += " AS INTEGER)" + " ASC ";

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, sort);

            if (cursor != null){

                array = new ProjectLocationCategory[cursor.getCount()];

                int index = 0;
                ProjectLocationCategory element;
                cursor.moveToFirst();

                // Walks rows in sorted order, filling the array sized from getCount, so index
                // never passes its length.
                while (!cursor.isAfterLast()) {

                    element = getFromCursor(cursor);
                    array[index] = element;

                    index++;

                    cursor.moveToNext();
                }

                cursor.close();

            }

        }catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return array;
    }



}
