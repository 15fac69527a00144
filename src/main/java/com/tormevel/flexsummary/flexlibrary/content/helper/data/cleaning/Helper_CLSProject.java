/*
 * Keeps the local SQLite table STD_CLS_project in step with a server and reads rows back from it.
 * doSync pages through download responses, turns each file's JSON into a CLS_Projects row,
 * bulk-inserts each page, and then records timing on the SyncMaster and a count on the
 * SyncHistory. initalSync does the same from a JSON array that was already fetched. The static
 * delete and query helpers first call the context constructor to rebuild the shared static
 * SQLiteQueryBuilder, then read or delete through the connection from
 * CGAApp.getInstance().getConnect().
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.cleaning.Provider_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Projects;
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

public class Helper_CLSProject implements Helper_Base {

    public  static String TAG = Helper_CLSProject.class.getSimpleName();
    /**
     * Shared by every caller and replaced on each context-constructor call; the no-argument
     * constructor leaves it untouched, so it stays null until a context constructor has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_CLSProject(){}

    /**
     * The context is not used; each call swaps in a fresh builder aimed at STD_CLS_project.
     */
    public Helper_CLSProject(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_CLS_project");
    }

    public void doSync(Context context,ConnectionState connectionState,SyncMaster master,SyncHistory syncHistory,Boolean forceClean) throws Exception{

        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("CLS_Projects");
        // lastsync is held in milliseconds and sent in seconds, so 5000 ms goes out as 5.
        request.setUpdatedate(master.getLastsync()/1000);
        request.setNewSync(true);
        request.setRecordCount(5000);

        boolean isDelete = false;
        if(master.getForceClean() > 0 || forceClean)
            isDelete = true;
        // A forced clean, or a table that has never synced (updatedate 0), sends updatedate 1
        // instead; only the forced clean also sets the forceClean flag on the request.
        if(isDelete || request.getUpdatedate() == 0){
            request.setUpdatedate((long)1);
            if(isDelete)
                request.setForceClean(1);
        }

        boolean more = true;
        int recordCount = 0;
        boolean successful = false;
        boolean error = false;
        long startTime = System.currentTimeMillis();
        // Collects the ppclsId of every row received across all pages, so that after a forced
        // clean deleteExceptIDS can drop local rows the server did not send.
        ArrayList<String> records = new ArrayList<String>();

        try {

            // The request is serialized again on each pass because updatedate and newSync change
            // after the first page.
            while (more) {
                String postData = new Gson().toJson(request);

                SyncPull.SyncResponse response = util_Network.postSync(connectionState,postData,request.getQueueid());
                // A null response ends paging with successful still false, so lastsync and
                // nextsync are not advanced.
                if (response == null) {
                    more = false;
                    break;
                }
                switch(response.getResult()){
                    // Marks the run as an error, which later sets result 2 and a retry one hour
                    // out.
                    case 99059:
                        error = true;
                        more = false;
                        break;
                    case 99053:
                        // Sets the "delete" flag in the "Delete" preferences and empties the
                        // table; successful stays false, so lastsync is left unchanged.
                        SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        Helper_CLSProject.deleteAllRows(context);
                        more = false;
                        break;
                    case 1:

                        ArrayList<CLS_Projects> dataList = new ArrayList<CLS_Projects>();
                        if (response != null && response.getResult() == 1) {


                            more = response.isMore();
                            for (SyncPull.Files file : response.getFiles()) {
                                String dataString = file.getData();
                                CLS_Projects data = new Gson().fromJson(dataString,CLS_Projects.class);
                                // Ids are kept as strings so they can be joined straight into the
                                // NOT IN clause.
                                records.add(data.getPpclsId() + "");
                                dataList.add(data);
                                recordCount++;
                            }
                            // Becomes true only once a page reports no more pages, so a run cut
                            // short never counts as successful.
                            successful = !more;

                            if (dataList.size() > 0) {
                                insertList(context,dataList);
                            }
                            dataList.clear();
                            // Later pages continue from the server's updateTime and no longer send
                            // newSync true.
                            request.setNewSync(false);
                            request.setUpdatedate((long)response.getUpdateTime());

                        }
                        break;
                    // Any other result code stops paging without setting error, so no result is
                    // written to the history.
                    default:
                        more = false;
                        break;
                }

            }

            if(isDelete){
                // With no records received, or paging stopped before the last page, the table is
                // left as is and forceClean stays set, so the clean is tried again next time.
                if(records.size() > 0 && successful) {
                    deleteExceptIDS(context, records);
                    master.setForceClean(0);
                }
            }
        }catch(Exception ex){
            // On failure the partial record count and the master are still saved, with no change
            // to the sync times, before the exception is rethrown.
            syncHistory.setRecords(recordCount);
            master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context,syncHistory);
            throw ex;
        }

        syncHistory.setRecords(recordCount);
        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
        // Only on success does lastsync move, to the time this run started, with nextsync that
        // time plus the master's frequency.
        if(!more) {
            if (successful) {
                syncHistory.setResult(1);
                master.setLastsync(startTime);
                master.setNextsync(startTime + master.getFrequency());
            }
            // If an earlier page succeeded and a later one hit the error, the one-hour nextsync
            // applies and lastsync stays where it was.
            if (error) {
                syncHistory.setResult(2);
                master.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // Counts completed runs; when the count goes from 100 to 101 it resets to 0 and the
            // history for this master's name is cleaned.
            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        // The master and history are saved whatever the outcome.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context,syncHistory);
    }

    /**
     * Takes a JSON array of files; if parsing yields null, nothing is inserted and the master is
     * neither changed nor saved.
     */
    public void initalSync(Context context,ConnectionState connectionState,SyncMaster master,String result) throws Exception{

        boolean added = false;
        try {
            ArrayList<String> records = new ArrayList<String>();
            SyncPull.Files[] files = new Gson().fromJson(result,SyncPull.Files[].class);
            if(files != null){
                added = true;
                ArrayList<CLS_Projects> dataList = new ArrayList<CLS_Projects>();
                for(SyncPull.Files file : files){
                    String dataString = file.getData();
                    CLS_Projects data = new Gson().fromJson(dataString,CLS_Projects.class);
                    records.add(data.getPpclsId() + "");
                    dataList.add(data);
                }
                if(dataList.size() > 0){
                    insertList(context,dataList);
                }
                dataList.clear();
            }
        } catch (Exception ex) {
            throw ex;
        }

        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // Even an empty array counts as added, so the sync times still advance and the master is
        // saved.
        if(added){
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            master.setReset(master.getReset() + 1);
            if(master.getReset() > 100){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }

    }

    /**
     * Returns the id from the connection's insert, or 0 after logging when an exception is thrown.
     */
    public static long Save(Context context, CLS_Projects cLS_Projects) {
        long id = 0;
        try {
            ContentValues values = getContentValue(cLS_Projects);
            id = CGAApp.getInstance().getConnect().insert("STD_CLS_project", null, values);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return id;
    }

    /**
     * Matches the row whose _id equals ppclsId and returns the number of rows changed, or 0 after
     * logging an exception.
     */
    public static int Update(Context context, CLS_Projects cLS_Projects) {
        ContentValues values = getContentValue(cLS_Projects);
        int id = 0;
        try {
            id = CGAApp.getInstance().getConnect().update("STD_CLS_project", values, "_id='" + cLS_Projects.getPpclsId() + "'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return id;
    }

    @Override
    public boolean insertList(Context context, ArrayList dataList) {
        // Every element must be a CLS_Projects or the array copy throws; a failed bulk insert is
        // thrown to the caller.
        CLS_Projects[] cLS_ProjectsArray = (CLS_Projects[]) dataList.toArray(new CLS_Projects[dataList.size()]);
        insertEmployeeGroupList(context, cLS_ProjectsArray);
        return true;
    }

    /**
     * Returns at once for an empty array; a negative bulkInsert result and any other exception are
     * both rethrown wrapped in RuntimeException.
     */
    public static void insertEmployeeGroupList(Context context, CLS_Projects[] cLS_ProjectsArray) {

        if (cLS_ProjectsArray.length == 0) {
            return;
        }
        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
        for (CLS_Projects s : cLS_ProjectsArray) {

            ContentValues values = getContentValue(s);
            valueList.add(values);

        }
        try {
            ContentValues[] values = valueList.toArray(new ContentValues[valueList.size()]);
            if (Provider_CLSProject.bulkInsert(CGAApp.getInstance().getConnect(), values) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs count(*) and reads the first row; the while loop breaks after one pass, so it acts as
     * an if. Returns 0 if anything throws.
     */
    public static int totalCount(Context context) {
        int total = 0;
        try {
            new Helper_CLSProject(context);
            Cursor dbCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count" }, null, null, null, null, null);

            while (dbCursor.moveToFirst()) {
                total = dbCursor.getInt(0);
                break;
            }
            dbCursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return total;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must position it first. Returns null
     * when the result set is empty. The _id column maps to ppclsId.
     */
    public static CLS_Projects getFromCursor(Cursor dbCursor) {

        if (dbCursor.getCount() == 0) {
            return null;
        }
        CLS_Projects cLS_Projects = new CLS_Projects();
        cLS_Projects.setPpclsId(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
        cLS_Projects.setProjectid(dbCursor.getInt(dbCursor.getColumnIndex("projectid")));
        cLS_Projects.setEnabled(dbCursor.getInt(dbCursor.getColumnIndex("enabled")));
        cLS_Projects.setSimple(dbCursor.getInt(dbCursor.getColumnIndex("simple")));
        return cLS_Projects;
    }

    /**
     * Uses the same column names that getFromCursor reads, so a row written here reads back into
     * the same four fields.
     */
    public static ContentValues getContentValue(CLS_Projects cLS_Projects) {
        ContentValues values = new ContentValues();
        values.put("_id", cLS_Projects.getPpclsId());
        values.put("projectid", cLS_Projects.getProjectid());
        values.put("enabled", cLS_Projects.getEnabled());
        values.put("simple", cLS_Projects.getSimple());
        return values;
    }

    /**
     * Returns the number of rows removed, or 0 after logging an exception; the constructor call
     * only rebuilds the shared builder.
     */
    public static int deleteAllRows(Context context) {
        new Helper_CLSProject(context);
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_CLS_project", null, null);
        } catch (Exception ex) {

            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> deleteIDS) {
        // For ids ["4", "9"] this builds "_id NOT IN (4, 9)", which keeps those two rows and
        // deletes the rest.
        String where = "_id NOT IN (" + util_String.implode(", ", deleteIDS.toArray(new String[deleteIDS.size()])) + ")";
        int count = 0;
        new Helper_CLSProject(context);
        try {
            count = CGAApp.getInstance().getConnect().delete("STD_CLS_project", where, null);
        } catch (Exception ex) {

            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Filters on the projectid column, not _id, and returns the first matching row, or null when
     * none matches or an exception is logged.
     */
    public static CLS_Projects getProject(Context context,int vendorID){
        CLS_Projects data = null;
        String where = "projectid='" + vendorID + "'";
        new Helper_CLSProject(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                data = Helper_CLSProject.getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return data;
    }
    public static CLS_Projects getId(Context context,int id){
        CLS_Projects data = null;
        // Looks up by _id and returns the first match, or null when no row matches or the query
        // throws.
        String where = "_id=\"" + id + "\"";
        new Helper_CLSProject(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                data = Helper_CLSProject.getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return data;
    }

    /**
     * Returns one projectid string per enabled row, in cursor order. The result is an empty array
     * when no row is enabled and null when the query throws.
     */
    public static String[] getProjectEnabledIDS(Context context){
        new Helper_CLSProject(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "enabled='1'", null, null, null, null);
            if (cursor != null) {
                String[] projectIDS = new String[cursor.getCount()];
                cursor.moveToFirst();
                int x = 0;
                while (cursor.isAfterLast() == false) {
                    projectIDS[x] = cursor.getInt(cursor.getColumnIndex("projectid")) + "";
                    x++;
                    cursor.moveToNext();
                }

                cursor.close();
                return projectIDS;
            }
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Builds a CLS_Projects for each row with enabled 1. The list is empty when none match and
     * null when the query throws.
     */
    public static ArrayList<CLS_Projects> getProjectEnabled(Context context){
        new Helper_CLSProject(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "enabled='1'", null, null, null, null);
            if (cursor != null) {

                ArrayList<CLS_Projects> datas = new ArrayList<CLS_Projects>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    CLS_Projects data = getFromCursor(cursor);
                    datas.add(data);
                    cursor.moveToNext();
                }

                cursor.close();
                return datas;
            }
        }catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
}
