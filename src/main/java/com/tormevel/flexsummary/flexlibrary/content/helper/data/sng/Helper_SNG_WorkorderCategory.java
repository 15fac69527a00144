/*
 * Keeps a local SQLite table, STD_SNG_WO_category, of work-order categories and fills it either by
 * a paged pull sync from the server or from a JSON array of files passed in by the caller. Both
 * sync paths parse each file's data into SNG_WorkOrderCatgeory, write the rows through insertList
 * and insertCategoryList to the provider's bulkInsert, and then update and save the SyncMaster
 * schedule. The static read methods share one static SQLiteQueryBuilder, which each of them resets
 * by constructing a new instance just before it queries. Reads return active categories with a
 * non-empty name, sorted by numeric displayorder and then by name. The id filter comes from a
 * caller list or from the employee's WO permission.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_WOCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WorkOrderCatgeory;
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

public class Helper_SNG_WorkorderCategory implements Helper_Base {
    /**
     * Shared by every static query method. Each one first runs new
     * Helper_SNG_WorkorderCategory(context), so the builder exists and points at the category
     * table when the query runs.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_SNG_WorkorderCategory.class.getSimpleName();
    /**
     * Leaves the static builder as it is, so a query after only this constructor would use
     * whatever builder was set last, or null.
     */
    public Helper_SNG_WorkorderCategory(){
    }

    /**
     * Replaces the static builder on every call. The context argument is not read.
     */
    public Helper_SNG_WorkorderCategory(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_SNG_WO_category");
    }

    /**
     * Downloads category changes one page per request until the server reports no more pages or
     * returns a code other than 1. It stores each page as it arrives and records the outcome in
     * syncMaster and syncHistory, which are saved in the finally block.
     */
    public void doSync(Context context, ConnectionState connState, SyncMaster syncMaster, SyncHistory syncHistory, final Boolean forceClean) throws Exception {
        int records = 0;
        Boolean isMore = true;
        Boolean result = false;
        Boolean limit = false;
        boolean failed = false;
        boolean complete = false;

        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("sngcategories");
        // lastsync is in milliseconds and the request takes seconds, so 1,700,000,000,500 ms
        // becomes 1,700,000,000.
        request.setUpdatedate(syncMaster.getLastsync() / 1000L);

        // A clean run is requested either by the stored flag on syncMaster or by the caller's
        // argument.
        Boolean clean = syncMaster.getForceClean()>0 || forceClean;
        // Both a first sync (lastsync 0 gives updatedate 0) and a clean run ask from 1, so the
        // server sends everything. Only the clean case also sets forceClean on the request.
        if(clean||request.getUpdatedate()== 0L){
            request.setUpdatedate(1L);
            if(clean)
                request.setForceClean(1);
        }

        // newSync is true only for the first request. It is set false after each successful page.
        request.setNewSync(true);
        // Collects every downloaded id across all pages for the clean deletion after the loop.
        ArrayList<String> sKeys = new ArrayList<>();

        // Taken before the first request, so lastsync and nextsync are measured from the start of
        // the run, not its end.
        Long currentTime = System.currentTimeMillis();

        try{
            while(isMore){
                // Each pass sends the current request as JSON. Its updatedate and newSync fields
                // change between passes.
                SyncPull.SyncResponse syncResponse = util_Network.postSync(connState, new Gson().toJson(request),request.getQueueid());

                // A null response stops the loop with complete unchanged.
                if (syncResponse == null){
                    isMore = false;
                    break;
                }
                switch (syncResponse.getResult()){
                    // 99053 sets the "delete" flag in the "Delete" preferences, empties the local
                    // table and stops the loop.
                    case 99053:
                        SharedPreferences sharedPref = context.getSharedPreferences("Delete",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        isMore = false;
                        break;
                    // 99059 stops the loop and marks the limit, which the finally block turns into
                    // a delayed retry.
                    case 99059:
                        isMore = false;
                        limit = true;
                        break;
                    // Only result 1 goes on to the page processing below.
                    case 1:
                        break;
                    default:
                        isMore = false;
                        break;
                }
                if(!isMore) break;

                ArrayList<SNG_WorkOrderCatgeory> resArray = new ArrayList<>();

                if (syncResponse != null && syncResponse.getResult() == 1) {
                    // The server decides whether another page follows. complete becomes true only
                    // on the page that reports no more.
                    isMore = syncResponse.isMore();
                    complete = !isMore;

                    for(SyncPull.Files file:syncResponse.getFiles()){
                        SNG_WorkOrderCatgeory category = new Gson().fromJson(file.getData(),SNG_WorkOrderCatgeory.class);
                        // Ids are kept as strings for the NOT IN list built by deleteExceptIDS, so
                        // id 12 is stored as "12".
                        sKeys.add(category.getWocategoryId()+"");
                        resArray.add(category);
                        records++;
                    }

                    // Each page is written before the next request. Rows from earlier pages
                    // therefore stay if a later page fails.
                    if(resArray.size()>0)
                        insertList(context,resArray);
                    resArray.clear();
                    request.setNewSync(false);
                    // The next request asks for changes after the update time this page reported.
                    request.setUpdatedate((long)syncResponse.getUpdateTime());

                }
                // Reached only after a result-1 page, so result means at least one page was
                // received.
                result = true;
            }

            // Clean deletion runs only after the loop ends without an exception, with its last page
            // and at least one id. An empty or partial download leaves the table intact and keeps
            // forceClean set for the next run.
            if(clean&& complete&& sKeys.size()>0){
                deleteExceptIDS(context,sKeys);
                syncMaster.setForceClean(0);
            }

        }
        catch (Exception ex)
        {
            // Marks the failure and rethrows it. The finally block still saves the record count
            // and sync state but skips the result and schedule updates.
            failed = true;
            throw ex;
        }
        finally {
            // Counts parsed categories over all pages, including on a failed run.
            syncHistory.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            // Result and schedule are only updated when the sync finished without an exception
            if (!isMore && !failed) {
                // After a null response complete stays false, even if an earlier page succeeded, so
                // lastsync and nextsync do not move.
                if (result && complete) {
                    syncHistory.setResult(1);
                    syncMaster.setLastsync(currentTime);
                    syncMaster.setNextsync(currentTime + syncMaster.getFrequency());
                }
                // A limit hit, even after earlier pages, sets history result 2 and nextsync one
                // hour out.
                if (limit) {
                    syncHistory.setResult(2);
                    syncMaster.setNextsync(currentTime + util_Constants.F_HOUR);
                }
                // Every finished run adds one to reset. When it goes from 100 to 101 it is set
                // back to 0 and this sync's history is cleared, so starting from 0 the clearing
                // happens once every 101 finished runs.
                syncMaster.setReset(syncMaster.getReset() + 1);
                if (syncMaster.getReset() > 100) {
                    syncMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
                }
            }
            // Runs on every path, including exceptions, so the record count and any cleared
            // forceClean flag are stored.
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
        }
    }

    /**
     * Loads categories from uid, which holds a JSON array of SyncPull.Files, instead of the
     * network. There is no paging, no clean deletion and no history record.
     */
    public void initalSync(Context context, ConnectionState connState, SyncMaster syncMaster, String uid) throws Exception {
        Boolean result = false;
        try {
            ArrayList<String> sKeys= new ArrayList<>();
            // If the JSON parses to null, nothing is inserted and syncMaster is not saved.
            SyncPull.Files[] files = new Gson().fromJson(uid, SyncPull.Files[].class);
            if(files!=null){
                // An empty array still counts as success, so lastsync and nextsync advance even
                // though no rows were written.
                result =true;
                ArrayList<SNG_WorkOrderCatgeory> resArray = new ArrayList<>();
                for(SyncPull.Files file:files){
                    SNG_WorkOrderCatgeory category = new Gson().fromJson(file.getData(),SNG_WorkOrderCatgeory.class);
                    sKeys.add(category.getWocategoryId()+"");
                    resArray.add(category);
                  }
                if(resArray.size()>0)
                    insertList(context,resArray);
                resArray.clear();
            }

        } catch (Exception ex) {
            throw ex;
        }
        // Set on the in-memory object every time, but it is saved only when result is true.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if (result) {
            // Two separate clock reads are used, so nextsync can exceed lastsync plus frequency by
            // a few milliseconds.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            // Uses the same reset counting and history clearing as doSync.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /*****************************************************************************************************
     * Description: This function inserts value into local database.
     *
     *****************************************************************************************************/
    @Override
    public boolean insertList(Context context, ArrayList value) {
        // The raw list must hold only SNG_WorkOrderCatgeory, otherwise toArray throws
        // ArrayStoreException. A failed insert throws instead of returning.
        insertCategoryList(context,(SNG_WorkOrderCatgeory[]) value.toArray(new SNG_WorkOrderCatgeory[value.size()]));
        // Always returns true. A failure shows up only as the exception thrown by
        // insertCategoryList.
        return true;
    }
    /*****************************************************************************************************
     * Description: This function inserts value into local database.
     *
     *****************************************************************************************************/
    public static void insertCategoryList(Context context, SNG_WorkOrderCatgeory[] catgeorys) {
        // An empty array returns before any database work.
        if(catgeorys.length==0) return;
        ArrayList<ContentValues> values = new ArrayList<>();
        // Each category becomes one row through getContentValue, in array order.
        for(SNG_WorkOrderCatgeory catgeory:catgeorys) {
             values.add(getContentValue(catgeory) );
        }
try {
    // Insert exceptions are printed and rethrown, so callers such as doSync stop and do not count
    // the run as a success.
    if (Provider_SNG_WOCategory.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
}
catch (Exception ex)
    {
        ex.printStackTrace();
        throw new RuntimeException(ex);
    }
}

    /*****************************************************************************************************
     * Description: This function deletes the inactive values from local database.
     *
     *****************************************************************************************************/
    public static int deleteInactive(Context context) {
        // Deletes rows whose active column equals '0' and returns how many were removed. Errors
        // are logged and give 0.
        int cnt = 0;
        //  Set Selection String and Selection args for deletion
        String mSelectionClause = "active" + "=\'0\'";
        String[] selectionArgs = null;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            cnt = db.delete("STD_SNG_WO_category", mSelectionClause, selectionArgs);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return cnt;
    }
    /*****************************************************************************************************
     * Description: This function returns the totalCount of value from local database.
     *
     *****************************************************************************************************/
    public static int totalCount(Context context) {

        // Stays 0 if the query throws, so a return of 0 means either an empty table or an error.
        int count = 0;
        SQLiteDatabase db;
        Cursor cursor = null;

        try {
        String strCountQuery = "count(*) AS count";

            // Resets the static builder to the category table before querying.
            new Helper_SNG_WorkorderCategory(context);

            String mSelectionClause = null;
            db = CGAApp.getInstance().getConnect();

            // Returns a single count(*) column over all rows, with no filter.
            cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, new String[] {strCountQuery}, mSelectionClause, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;
    }

    /*****************************************************************************************************
     * Description: This function builds a SNG_WorkOrderCatgeory from the current row of the Cursor.
     *
     *****************************************************************************************************/
    private static SNG_WorkOrderCatgeory getFromCursor(final Cursor cursor) {
        // Returns null for an empty result. Otherwise it reads the row the cursor is on, so the
        // caller must first move the cursor to a valid row.
        if (cursor.getCount() == 0)
        {
            return null;
        }

        SNG_WorkOrderCatgeory category = new SNG_WorkOrderCatgeory();

        // The _id column fills the category id, the reverse of the mapping in getContentValue.
        category.setWocategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        category.setName(cursor.getString(cursor.getColumnIndex("name")));
        category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        category.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        category.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        category.setFont(cursor.getString(cursor.getColumnIndex("font")));
        category.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return category;
    }

    /**
     * Uses the same column names getFromCursor reads, so a row written here reads back into the
     * same fields. The category id goes into _id.
     */
    private static ContentValues getContentValue(SNG_WorkOrderCatgeory category){

        ContentValues contentValues = new ContentValues();

        contentValues.put("_id",category.getWocategoryId());
        contentValues.put("name", category.getName());
        contentValues.put("description", category.getDescription());
        contentValues.put("displayorder", category.getDisplayorder());
        contentValues.put("background", category.getBackground());
        contentValues.put("font", category.getFont());
        contentValues.put("active", category.getActive());
        return contentValues;
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row. Returns the number
     * removed, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        int cnt = 0;
        //  Set Selection String and Selection args for deletion
        String mSelectionClause =  null;
        String[] selectionArgs  = null;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            cnt = db.delete("STD_SNG_WO_category", mSelectionClause, selectionArgs);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return cnt;
    }

    /**
     * Deletes every row whose _id is not in the list. doSync calls it on clean runs with all the
     * downloaded ids.
     */
    public static int deleteExceptIDS(final Context context, final ArrayList<String> deletedIds)
    {

        int cnt = 0;
       // Ids are placed in the SQL text rather than bound, so ["3","7"] gives "_id NOT IN (3, 7)".
       // An empty list would give "NOT IN ()", and doSync avoids that by checking the list size
       // first.
       String mSelectionClause = "_id" + " NOT IN (" + util_String.implode(", ", deletedIds.toArray(new String[deletedIds.size()])) + ")";

        //  Set Selection String and Selection args for deletion

        String[] selectionArgs  = null;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            cnt = db.delete("STD_SNG_WO_category", mSelectionClause, selectionArgs);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return cnt;
    }




    /*****************************************************************************************************
     * Description: Returns the category with the given id
     *
     *****************************************************************************************************/
    public static SNG_WorkOrderCatgeory getCategory(Context context, int id)
    {
        // Id 5 gives the clause _id="5".
        String mSelectionClause = "_id" + "=\"" + id + "\"";
        new Helper_SNG_WorkorderCategory(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, null, mSelectionClause, null, null, null, null);
            if (cursor != null) {
                // With no matching row, getFromCursor sees a count of 0 and returns null, so a
                // missing id returns null, just as an error does.
                cursor.moveToFirst();
                SNG_WorkOrderCatgeory category = getFromCursor(cursor);
                cursor.close();

                return category;
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  null;
    }

    public static SNG_WorkOrderCatgeory[] getAll(Context context)
    {

        // The cast sorts displayorder numerically, so 2 comes before 10. Ties are ordered by name,
        // ignoring case.
        String mSort =  "CAST (displayorder AS INTEGER)" + " ASC  , " +
                "name" + " COLLATE NOCASE ASC ";

        new Helper_SNG_WorkorderCategory(context);
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Keeps only rows whose active value is above '0'.
            String mSelectionClause = "active" + " >\'0\'";

            Cursor cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, null,mSelectionClause,null,null,null,mSort);
            if(cursor!=null) {
                // The array is sized to the row count and filled in cursor order.
                SNG_WorkOrderCatgeory[] tasks = new SNG_WorkOrderCatgeory[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++) {
                    SNG_WorkOrderCatgeory task = getFromCursor(cursor);
                    tasks[i] = task;
                }
                cursor.close();
                return tasks;
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  null;
    }

    /**
     * Builds bound parameter marks: 3 gives "?, ?, ?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(", ");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Returns active categories with a non-empty name whose ids are in filter, in getAll order.
     * The ids are bound as query arguments, not placed in the SQL text.
     */
    public static SNG_WorkOrderCatgeory[] getAll_Filtered(Context context, String[] filter)
    {

        // filter.length is read outside the try block, so filter must be non-null.
        String mSelectionClause = "name" + " != ''  AND " + "_id" + " in (" + placeholders(filter.length) + ")";
        mSelectionClause +=  " AND " + "active" + " >\'0\'";
        String[] selectionArgs = filter;

        String mSort =  "CAST (displayorder AS INTEGER)" + " ASC  , " +
                "name" + " COLLATE NOCASE ASC ";

        new Helper_SNG_WorkorderCategory(context);
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, null,mSelectionClause,selectionArgs,null,null,mSort);
            if(cursor!=null) {
                SNG_WorkOrderCatgeory[] tasks = new SNG_WorkOrderCatgeory[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++) {
                    SNG_WorkOrderCatgeory task = getFromCursor(cursor);
                    tasks[i] = task;
                }
                cursor.close();
                return tasks;
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  null;
    }

    /**
     * Runs the same query as the array version, with the ids taken from a list.
     */
    public static SNG_WorkOrderCatgeory[] getAll_Filtered(Context context, ArrayList<String> filterAry)
    {

        String[] selectionArgs = filterAry.toArray(new String[filterAry.size()]);
        String mSelectionClause = "name" + " != ''  AND " + "_id" + " in (" + placeholders(selectionArgs.length) + ")";
        mSelectionClause +=  " AND " + "active" + " >\'0\'";

        String mSort =  "CAST (displayorder AS INTEGER)" + " ASC  , " +
                "name" + " COLLATE NOCASE ASC ";

        new Helper_SNG_WorkorderCategory(context);
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, null,mSelectionClause,selectionArgs,null,null,mSort);
            if(cursor!=null) {
                SNG_WorkOrderCatgeory[] tasks = new SNG_WorkOrderCatgeory[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++) {
                    SNG_WorkOrderCatgeory task = getFromCursor(cursor);
                    tasks[i] = task;
                }
                cursor.close();
                return tasks;
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  null;
    }


    /**
     * Lists the active categories with a non-empty name that the given employee may use, as an
     * array in display order.
     */
    public static SNG_WorkOrderCatgeory[] getAllforEmployee(Context context, int employeeId)
    {

        String mSelectionClause = null;
        String[] selectionArgs = null;

        try{

            String filter = "";
            Usergroup usergroup = Helper_Usergroups.getEmployeeGroup(context,employeeId);
            // A restriction is looked up only when the group's wocreate is 1. Otherwise every
            // active named category is returned.
            if(usergroup.getWocreate()==1){
                Permissions permission = Helper_Permissions.getPermissionForGroup(context,employeeId,"WO");
                String[] permitList=null;
                // The WO permission's extra field is parsed as a JSON array of ids. For example,
                // ["4","9"] gives "_id in (?, ?)" with those two values bound.
                if(permission!=null) permitList= new Gson().fromJson(permission.getExtra(),String[].class );
                // A missing permission or an empty id list leaves the filter off, so all active
                // named categories are returned.
                if(permitList!=null&&permitList.length>0) {
                    filter = " AND " + "_id" + " in (" + placeholders(permitList.length) + ") ";
                    selectionArgs = permitList;
                }
            }
            mSelectionClause = "name" + " != '' " + filter ;
            mSelectionClause +=  " AND " + "active" + " >\'0\'";
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            // Any exception while building the filter, such as a null usergroup, returns null
            // instead of an unfiltered result.
            return null;
        }

        String mSort =  "CAST (displayorder AS INTEGER)" + " ASC  , " +
                "name" + " COLLATE NOCASE ASC ";

        new Helper_SNG_WorkorderCategory(context);
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, null,mSelectionClause,selectionArgs,null,null,mSort);
            if(cursor!=null) {
                SNG_WorkOrderCatgeory[] tasks = new SNG_WorkOrderCatgeory[cursor.getCount()];
                int i = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++) {
                    SNG_WorkOrderCatgeory task = getFromCursor(cursor);
                    tasks[i] = task;
                }
                cursor.close();
                return tasks;
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  null;
    }

    /**
     * Builds the same selection as getAllforEmployee but returns the rows as a list instead of an
     * array.
     */
    public static ArrayList<SNG_WorkOrderCatgeory> getAllAllowedCategories(Context context, int employeeId)
    {

        String mSelectionClause = null;
        String[] selectionArgs = null;

        try{

            String filter = "";
            Usergroup usergroup = Helper_Usergroups.getEmployeeGroup(context,employeeId);
            if(usergroup.getWocreate()==1){
                Permissions permission = Helper_Permissions.getPermissionForGroup(context,employeeId,"WO");
                String[] permitList=null;
                if(permission!=null) permitList= new Gson().fromJson(permission.getExtra(),String[].class );
                if(permitList!=null&&permitList.length>0) {
                    filter = " AND " + "_id" + " in (" + placeholders(permitList.length) + ") ";
                    selectionArgs = permitList;
                }
            }
            mSelectionClause = "name" + " != '' " + filter ;
            mSelectionClause +=  " AND " + "active" + " >\'0\'";
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            return null;
        }

        String mSort =  "CAST (displayorder AS INTEGER)" + " ASC  , " +
                "name" + " COLLATE NOCASE ASC ";

        new Helper_SNG_WorkorderCategory(context);
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor cursor = Helper_SNG_WorkorderCategory.sqlBuilder.query(db, null,mSelectionClause,selectionArgs,null,null,mSort);
            if(cursor!=null) {
                ArrayList<SNG_WorkOrderCatgeory> categoryArrayList = new ArrayList<>();

                // Rows are added in sort order. The list is empty when no rows match.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    SNG_WorkOrderCatgeory task = getFromCursor(cursor);
                    categoryArrayList.add(task);
                }
                cursor.close();
                return categoryArrayList;
            }
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  null;
    }
}
