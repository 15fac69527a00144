/*
 * Keeps the local table STD_JRM_MasterTraining in step with the server and answers queries on it.
 * doSync pulls pages of records through util_Network.postSync, while initalSync loads records from
 * a JSON array it is given. Both parse each entry into a JRM_MasterTraining and write the batch
 * through insertList, which maps each record to ContentValues and calls
 * Provider_JRM_MasterTraining.bulkInsert. The read and delete methods all use the app-wide
 * connection from CGAApp, and several of them first rebuild the shared static query builder.
 * hasTrainingRequirements reads the records marked as all-required and hands them to the employee
 * or sub-employee training check.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterTraining;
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

public class Helper_JRM_MasterTraining implements Helper_Base {

    public static String TAG = Helper_JRM_MasterTraining.class.getSimpleName();

    private static SQLiteOpenHelper sqliteOpenHelper;

    /**
     * Static, so every instance and every static method shares it; each constructor call replaces
     * it with a fresh builder bound to STD_JRM_MasterTraining.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_JRM_MasterTraining(){}

    /**
     * The static query methods call this constructor themselves before using sqlBuilder, so the
     * builder always points at this table when it is used.
     */
    public Helper_JRM_MasterTraining(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_MasterTraining");
    }

    /**
     * Pulls pages until the server reports no more, a delete, a failure or an unknown code, then
     * writes the sync record and a history row. On success nextsync is set from the frequency; on
     * code 99059 a retry is set one hour out.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean deleteAll) throws Exception {

        // GenerateRequest from sync object
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("JRM_MasterTraining");
        // lastsync is kept in milliseconds but sent in seconds, so 5000 becomes 5.
        request.setUpdatedate(sync.getLastsync()/1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        ArrayList<String> ids = new ArrayList<>();

        Boolean forceClean = deleteAll;

        if (sync.getForceClean() > 0){
            forceClean = true;
        }

        // A forced clean and a first sync (update date 0) both send 1 instead. Only the forced
        // case also sets the ForceClean flag on the request.
        if (forceClean || request.getUpdatedate() == 0){
            request.setUpdatedate(1L);
            if (forceClean){
                request.setForceClean(1);
            }
        }

        boolean more = true;
        boolean success = false;
        boolean failed = false;
        long startTime = 0;
        int total = 0;
        try {
            do {
                // Reset at the start of each page, so after the loop it reflects only the last
                // page.
                success = false;
                startTime = System.currentTimeMillis();
                String postData = new Gson().toJson(request);

                SyncPull.SyncResponse response = util_Network.postSync(connectionState, postData, request.getQueueid());

                if (response != null) {
                    switch (response.getResult()) {
                        case 1: {
                            ArrayList<JRM_MasterTraining> insertArray = new ArrayList<>();

                            success = true;

                            more = response.isMore();
                            SyncPull.Files files[] = response.getFiles();
                            for (SyncPull.Files file : files) {
                                JRM_MasterTraining x = new Gson().fromJson(file.getData(), JRM_MasterTraining.class);
                                // Ids gather across all pages, so the prune after the loop keeps
                                // every record received in this run.
                                ids.add(""+x.getTrainingId());
                                insertArray.add(x);
                                total++;
                            }

                            if (insertArray.size() > 0) {
                                insertList(context, insertArray);
                            }
                            insertArray.clear();

                            // Later pages are no longer marked new and continue from the server's
                            // updateTime for the page just stored.
                            request.setNewSync(false);
                            request.setUpdatedate(((long) response.getUpdateTime()));
                            break;
                        }
                        // Sets the "delete" flag in the "Delete" preferences and empties the
                        // table, then stops without setting success, so lastsync does not move.
                        case 99053:
                            SharedPreferences Prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = Prefs.edit();
                            prefsEditor.putBoolean("delete", true);
                            prefsEditor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        case 99059:{
                            more = false;
                            failed = true;
                            break;
                        }
                        // Any other code ends the loop with neither success nor failed, so only
                        // the record count and the reset counter change and nextsync keeps its old
                        // value.
                        default:
                            more = false;
                            break;
                    }
                } else {
                    //No more connection
                    more = false;
                }
            } while (more);

            // Pruning needs a forced clean, a successful last page and at least one id, because an
            // empty list would build "NOT IN ()". For example, if ids 4 and 9 arrive, every other
            // row is deleted.
            if (forceClean && success && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }
        } catch (Exception x){
            history.setRecords(total);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw x;
        }

        history.setRecords(total);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (!more) {
            if (success) {
                history.setResult(1);
                // Uses the start time of the last request, not its end. With startTime 10,000 and
                // frequency 3,600,000, nextsync becomes 3,610,000.
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());
            }
            // If an earlier page succeeded and a later one failed, the one-hour retry is set and
            // lastsync does not move.
            if (failed) {
                history.setResult(2);
                //If we failed wait an hour to try again
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }

            // Counts finished runs; when the counter reaches 101 it goes back to 0 and the history
            // rows for this sync name are cleaned.
            sync.setReset(sync.getReset()+1);
            if (sync.getReset() > 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Saved after every run that ends normally, even one that downloaded nothing.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }



    /**
     * Stores records from a JSON array of files without any network request. Unlike doSync it
     * writes no history row, and it saves the sync record only when the array parsed.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String jsonArray) throws Exception {
        Boolean complete = false;
        try {
            ArrayList<String> ids = new ArrayList<>();
            // If Gson yields null, nothing is inserted, complete stays false and the sync record
            // is not saved.
            SyncPull.Files files[] = new Gson().fromJson(jsonArray, SyncPull.Files[].class);
            if (files != null ){
                complete = true;
                ArrayList<JRM_MasterTraining> insertArray = new ArrayList<JRM_MasterTraining>();

                for (SyncPull.Files file : files) {
                    JRM_MasterTraining x = new Gson().fromJson(file.getData(), JRM_MasterTraining.class);
                    ids.add(""+x.getTrainingId());
                    insertArray.add(x);
                }

                if (insertArray.size() > 0) {
                    insertList(context, insertArray);
                }
                insertArray.clear();
            }
        } catch (Exception x){
            throw x;
        }


        // Set on every call but persisted only in the complete branch below.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (complete) {
            // The current time is used twice here, so nextsync can sit a few milliseconds past
            // lastsync plus frequency.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset()+1);
            if (sync.getReset() > 100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList objects) {
        // Every element must be a JRM_MasterTraining, or toArray throws. Insert errors are
        // rethrown.
        Helper_JRM_MasterTraining.insertEmployeeGroupList((JRM_MasterTraining[]) objects.toArray(new JRM_MasterTraining[objects.size()]));
        return true;
    }

    /*-----------Start CRUD Operations-----------*/

    public static void insertEmployeeGroupList(JRM_MasterTraining[] obj) {
        // An empty batch returns before bulkInsert is called.
        if (obj.length == 0)
            return;
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (JRM_MasterTraining d : obj) {
            valueList.add(getContentValue(d));
        }

        try {
            // A negative count is treated as failure, and it is wrapped along with any other
            // exception in a RuntimeException. That exception reaches doSync, whose catch saves
            // the sync state and rethrows.
            if (Provider_JRM_MasterTraining.bulkInsert(CGAApp.getInstance().getConnect(), valueList.toArray(new ContentValues[valueList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return;
    }

    public static int totalCount(Context context) {
        // The constructor assigns the static field, and reading it through the new instance gives
        // that same builder.
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        int i = 0;
        try {
            // count(*) returns a single row whose first column is the total; any exception is
            // logged and 0 is returned.
            Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cur.moveToFirst();
            i = cur.getInt(0);
            cur.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return i;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must position it first. Null is returned
     * only when the cursor has no rows. The _id column holds the training id.
     */
    private static JRM_MasterTraining getFromCursor(Cursor cur) {
        if(cur.getCount() == 0)
            return null;
        JRM_MasterTraining e = new JRM_MasterTraining();
        e.setTrainingId(cur.getInt(cur.getColumnIndex("_id")));
        e.setTypeid(cur.getInt(cur.getColumnIndex("typeid")));
        e.setModuleid(cur.getInt(cur.getColumnIndex("moduleid")));
        e.setControlType(cur.getInt(cur.getColumnIndex("controlType")));
        e.setDisplayorder(cur.getInt(cur.getColumnIndex("displayorder")));
        e.setActive(cur.getInt(cur.getColumnIndex("active")));
        return e;
    }


    /**
     * The inverse of getFromCursor: the training id goes into _id and the other five fields keep
     * their column names.
     */
    private static ContentValues getContentValue(JRM_MasterTraining x) {
        ContentValues values = new ContentValues();
        values.put("_id", x.getTrainingId());
        values.put("typeid", x.getTypeid());
        values.put("moduleid", x.getModuleid());
        values.put("controlType", x.getControlType());
        values.put("displayorder", x.getDisplayorder());
        values.put("active", x.getActive());

        return values;
    }

    /**
     * Deletes rows whose active column equals the string literal '0'. It returns the number of
     * rows deleted, or 0 if the delete throws.
     */
    public static int deleteInactive(Context context){
        int rows = 0;
        String where = "active='0'";

        try
        {
            rows = CGAApp.getInstance().getConnect().delete("STD_JRM_MasterTraining", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    /**
     * Removes every row and returns the count, or 0 on error; doSync calls it when the server
     * answers 99053.
     */
    public static int deleteAllRows(Context context){
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        int rows = 0;

        try
        {
            rows = CGAApp.getInstance().getConnect().delete("STD_JRM_MasterTraining", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        int rows = 0;
        // Ids are joined with ", ", so ["3", "7"] gives "_id NOT IN (3, 7)"; the list must not be
        // empty.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try
        {
            rows = CGAApp.getInstance().getConnect().delete("STD_JRM_MasterTraining", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rows;
    }

    /**
     * Returns active rows of one type. The list is empty when no row matches; null is returned
     * only when the query throws.
     */
    public static ArrayList<JRM_MasterTraining> getAll(Context context, int jrmType){
        String where = "active ='1' AND typeid='" +jrmType+"'";
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                ArrayList<JRM_MasterTraining> dayList = new ArrayList<>();
                cursor.moveToFirst();
                // Because moveToFirst on an empty cursor leaves it after the last row, the loop
                // does not run and getFromCursor never sees an empty cursor here.
                while(!cursor.isAfterLast()){
                    JRM_MasterTraining x = getFromCursor(cursor);
                    dayList.add(x);
                    cursor.moveToNext();
                }
                cursor.close();
                return dayList;
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    public static ArrayList<JRM_MasterTraining> getTrainingAllRequired(Context context, int jrmType){
        // Same as getAll but only rows with controlType 2, which hasTrainingRequirements treats as
        // the required set.
        String where = "active ='1' AND typeid='" +jrmType+"' AND controlType='2'";
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                ArrayList<JRM_MasterTraining> dayList = new ArrayList<>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    JRM_MasterTraining x = getFromCursor(cursor);
                    dayList.add(x);
                    cursor.moveToNext();
                }
                cursor.close();
                return dayList;
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    public static ArrayList<JRM_MasterTraining> getTrainingOneRequired(Context context, int jrmType){
        // The controlType 1 counterpart of getTrainingAllRequired, with the same empty and null
        // results.
        String where = "active ='1' AND typeid='" +jrmType+"' AND controlType='1'";
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null){
                ArrayList<JRM_MasterTraining> dayList = new ArrayList<>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    JRM_MasterTraining x = getFromCursor(cursor);
                    dayList.add(x);
                    cursor.moveToNext();
                }
                cursor.close();
                return dayList;
            }
        } catch (Exception e){
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    public static JRM_MasterTraining getId(Context context, int trainingId) {
        // Matches _id against a double-quoted literal. For trainingId 12 this gives _id="12".
        String where = "_id=\"" + trainingId + "\"";
        sqlBuilder = new Helper_JRM_MasterTraining(context).sqlBuilder;
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(cursor != null)
            {
                cursor.moveToFirst();
                // When no row matches, the cursor is empty and getFromCursor returns null, so the
                // caller receives null.
                JRM_MasterTraining e = getFromCursor(cursor);

                cursor.close();

                return e;
            }
        } catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION"+ e.toString());
        }
        return null;
    }

    /**
     * Returns true when no all-required training exists for the type. Otherwise it returns the
     * result of the sub-employee check if moduleId is above 0, or of the employee check if it is
     * not.
     */
    public static boolean hasTrainingRequirements(Context context, int customerId , int moduleId, int userId){
        // customerId is used here as the typeid filter.
        ArrayList<JRM_MasterTraining> requirements =  getTrainingAllRequired( context,  customerId);

        if (requirements != null && requirements.size() > 0){
            if (moduleId > 0){
                return Helper_SubEmployeeTraining.SubemployeeTrainingCheck(context, requirements, userId);
            } else {
                return Helper_EmployeeTraining.EmployeeTrainingCheck(context, requirements, userId);
            }
        }
        // Also reached when the query threw and returned null, so a failed read counts as having
        // no requirements.
        return true;
    }
}
