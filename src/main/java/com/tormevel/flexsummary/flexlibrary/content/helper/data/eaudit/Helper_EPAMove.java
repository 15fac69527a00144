/*
 * Downloads EPA move records from the sync server into the local SQLite table DATA_EPA_move and
 * reads them back for the app. doSync posts paged download requests through util_Network.postSync
 * and parses each returned file's JSON into an EPA_Move. It bulk-inserts each page and then
 * records the outcome on the SyncMaster and in a SyncHistory row. initalSync does the same insert
 * and SyncMaster update from a JSON string the caller already holds. The query methods share one
 * static SQLiteQueryBuilder, so each of them constructs a throwaway instance first to reset it;
 * the delete methods call the CGAApp database connection directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits.Provider_EPA_Move;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Move;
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

public class Helper_EPAMove implements Helper_Base
{
    public static String TAG = Helper_EPAMove.class.getSimpleName();
    /**
     * Shared by every instance and static method; it stays null until the Context constructor
     * runs, and the no-argument constructor leaves it as it is.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_EPAMove() {}
    /**
     * Replaces the shared builder for all callers, pointing it at DATA_EPA_move.
     */
    public Helper_EPAMove(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EPA_move");
    }


    /**********************************************************************************************
     *
     *  doSync(Context context, ConnectionState connectionStatus, SyncMaster master, SyncHistory history, Boolean cleanSync)
     *
     *     * Download data from Sync Pull
     *
     ***********************************************************************************************/
    public void doSync(Context context, ConnectionState connectionStatus, SyncMaster master, SyncHistory history, Boolean cleanSync) throws Exception {

        // The request asks for EPA_Movs changes since the last sync, converted from milliseconds
        // to seconds (a lastsync of 1700000000000 becomes 1700000000).
        SyncPull pullRequest = new SyncPull();
        SyncPull.Request request = pullRequest. new Request();

        request.setAction("download");
        request.setType("EPA_Movs");
        request.setUpdatedate(master.getLastsync()/1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // A pending force-clean flag on the master turns this run into a clean sync even if the
        // caller passed false.
        if(master.getForceClean()>0){ cleanSync=true; }
        // A clean sync, or a table that has never synced (update date 0), asks for everything from
        // update date 1; only a clean sync also sets the request's forceClean flag.
        if( cleanSync || request.getUpdatedate() == 0){
            request.setUpdatedate(Long.decode("1"));
            if(cleanSync)  request.setForceClean(1);
        }

        //define variables
        ArrayList<String>arrayIDS = new ArrayList<>();
        Boolean more = true;
        Boolean gotSomeData = false;
        int result = 0;
        int count = 0;
        // Taken before the first page is requested, so lastsync marks when this download started
        // rather than when it finished.
        Long currentTime=System.currentTimeMillis();

        try {
            while(more) {
                // Reset on every page, so after the loop it reflects only the last page; a later
                // page that fails leaves it false, which blocks both the lastsync update and the
                // clean-up.
                gotSomeData = false;
                //Handle Request
                String json = new Gson().toJson(request);
                SyncPull.SyncResponse response = util_Network.postSync(connectionStatus, json, request.getQueueid());
                // A null response ends paging without touching result; gotSomeData stays false, so
                // lastsync does not move.
                if(response==null){ more=false; break;}

                //*******
                //Continue processing data
                //*******
                result = response.getResult();

                //Any result other than success ends the loop
                switch (result) {
                    case 1:
                        break;
                    // Result 99053 sets the "delete" flag in the "Delete" preferences, empties the
                    // whole table and stops paging.
                    case 99053:
                        SharedPreferences sharedPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        break;
                    default:
                        more = false;
                        break;
                }

                if (result == 1) {
                    ArrayList<EPA_Move> items = new ArrayList<EPA_Move>();

                    if (response != null && response.getResult() == 1) {
                        // The server decides whether another page follows.
                        more = response.isMore();
                        SyncPull.Files[] files = response.getFiles();
                        for(SyncPull.Files file : files){
                            EPA_Move dataItem = new Gson().fromJson(file.getData(), EPA_Move.class);
                            // IDs are gathered across all pages so a clean sync can later remove
                            // rows the server no longer sends.
                            arrayIDS.add("" + dataItem.getMovId()); //track for cleanup
                            items.add(dataItem);
                            count++;
                        }

                        if (items.size() > 0) {  insertList(context, items); } //update db
                        items.clear(); //clear list on each loop
                        // Only the first request of a run is marked as a new sync.
                        request.setNewSync(false); //over ride
                        request.setUpdatedate(Long.parseLong("" + response.getUpdateTime())); //next request continues from the server's update time
                    }
                    gotSomeData = true;
                }
            }//end while

            //Run cleanSync one time
            if(cleanSync && gotSomeData && arrayIDS.size()>0){
                // Runs only when the last page succeeded and at least one ID arrived, so the NOT
                // IN list is never empty; clearing forceClean takes effect when saveSync stores
                // the master below.
                deleteExceptIDS(context,arrayIDS);
                master.setForceClean(0);
            }
        }catch(Exception ex){
            // On any failure the master is saved without moving lastsync or nextsync, a history
            // row with the partial count is written, and the exception is rethrown to the caller.
            history.setRecords(count);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context,master);
            Helper_SyncHistory.insert(context,history);
            throw ex;
        }

        //Save values for sync
        history.setRecords(count);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if(!more) {
            // A finished run whose last page succeeded moves lastsync to the start time and
            // schedules the next sync one frequency later.
            if (gotSomeData) {
                history.setResult(1);
                master.setLastsync(currentTime);
                master.setNextsync(currentTime + master.getFrequency());
            }
            // Result 99059 schedules a retry one hour out instead of the normal frequency.
            if (result == 99059) {
                // A final page with result 99059 leaves gotSomeData false, so lastsync stays put;
                // the history is marked 2 and the next try is one hour out.
                history.setResult(2);
                master.setNextsync(currentTime + util_Constants.F_HOUR);
            }
            // Reset Counter
            master.setReset(master.getReset() + 1);
            // The counter goes up once per finished run; when it goes from 100 to 101 it returns
            // to 0 and this master's old history rows are cleaned.
            if(master.getReset()>100){//Maintenance
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context,master.getName());
            }
        }
        Helper_Sync.saveSync(context,master);
        Helper_SyncHistory.insert(context,history);

        // Inactive rows are removed only after incremental syncs; a failure there is logged and
        // does not fail the sync.
        if( !cleanSync) {
            try{
                int inactive=deleteInactive(context);
                Log.i(TAG, "inactive" + inactive);
            }catch (Exception e){
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }

    }//end doSync



    /**********************************************************************************************
     *
     *  deleteInactive(Context context)
     *
     *     * Remove all rows where active = "0"
     *
     ***********************************************************************************************/
     public static int deleteInactive(Context context) {
        // Removes rows whose active column equals the text '0' and returns how many went; any
        // error is logged and yields 0.
        int rowsdeleted = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            rowsdeleted = db.delete("DATA_EPA_move", "active='0'", null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return rowsdeleted;
    }




    /**********************************************************************************************
     *
     *  initalSync(Context context, ConnectionState connectionState, SyncMaster master, String myResponse)
     *
     ***********************************************************************************************/
    public void initalSync(Context context,ConnectionState connectionState, SyncMaster master, String myResponse) throws Exception {

        // A JSON value that parses to null leaves gotSomeData false, so the master is neither
        // changed nor saved and no history row is written; an empty array still counts as data and
        // moves lastsync forward.
        ArrayList<String>arrayIDS = new ArrayList<>();
        Boolean gotSomeData = false;
        try {
            SyncPull.Files[] files = new Gson().fromJson(myResponse, SyncPull.Files[].class);
            if (files != null) {
                gotSomeData = true;
                ArrayList<EPA_Move> items = new ArrayList<EPA_Move>();
                for (SyncPull.Files file : files) {
                    EPA_Move dataItem = new Gson().fromJson(file.getData(), EPA_Move.class);
                    arrayIDS.add("" + dataItem.getMovId()); //track for cleanup
                    items.add(dataItem);
                }
                if (items.size() > 0) { insertList(context, items);} //update db
                items.clear(); //clear list after insert
            }
        }catch(Exception ex){
            // Parse and insert errors reach the caller before the master is touched.
            throw ex;
        }

        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if(gotSomeData) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if(master.getReset()>100){//Maintenance
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context,master.getName());
            }
            Helper_Sync.saveSync(context,master);
        }
    }


    @Override
    public boolean insertList(Context mcoContext,  ArrayList mcoList) {
        // Copies the untyped list into an EPA_Move array for the bulk insert; it returns true on
        // every path that does not throw, since insert failures surface as exceptions.
        EPA_Move[] mcoArray = (EPA_Move[]) mcoList.toArray(new EPA_Move[mcoList.size()]);
        Helper_EPAMove.insertEmployeeGroupList(mcoContext, mcoArray);
        return true;
    }

    /**********************************************************************************************
     *
     *  insertEmployeeGroupList()
     *  Provider Bulk Insert
     *
     * @param eaudits
     ***********************************************************************************************/
    public static void insertEmployeeGroupList(Context context, EPA_Move[] eaudits){

        // An empty batch returns before the database is opened.
        if(eaudits.length==0){ return;}
        ArrayList<ContentValues> itemValues = new ArrayList<>();
        for (EPA_Move item: eaudits) {
            itemValues.add(getContentValue(item));
        }

        try {
            // Any exception, including a negative count from bulkInsert, is printed and rethrown
            // wrapped in a RuntimeException.
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Insert errors are printed and rethrown, so the calling sync fails and keeps its lastsync.
            if (Provider_EPA_Move.bulkInsert(db, itemValues.toArray(new ContentValues[itemValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e){ e.printStackTrace(); throw new RuntimeException(e); }

    }//end


    /**********************************************************************************************
     *
     *  totalCount()
     *
     ***********************************************************************************************/
    public static int totalCount(Context context) {
        // count(*) always yields one row; any error is logged and the method returns 0.
        int rowCount = 0;
        try {
            new Helper_EPAMove(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor=sqlBuilder.query(db, new String[]{"count(*) AS count"},null, null, null, null, null);
            cursor.moveToFirst();
            rowCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rowCount;
    }


    /**
     * Reads the row the cursor is already positioned on and maps the _id column back to movId; it
     * returns null only when the cursor has no rows at all.
     */
    private static EPA_Move getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        EPA_Move dataItem = new EPA_Move();
        dataItem.setMovId(cursor.getInt(cursor.getColumnIndex("_id")));
        dataItem.setName(cursor.getString(cursor.getColumnIndex("name")));
        dataItem.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        dataItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        dataItem.setModule(cursor.getString(cursor.getColumnIndex("module")));
        return dataItem;
    }


    /**
     * Mirrors getFromCursor: movId is written as the _id column, and the same four other columns
     * are stored.
     */
    private static ContentValues getContentValue(EPA_Move dataItem) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(BaseColumns._ID, dataItem.getMovId());
        contentValue.put("name", dataItem.getName());
        contentValue.put("displayorder", dataItem.getDisplayorder());
        contentValue.put("active", dataItem.getActive());
        contentValue.put("module", dataItem.getModule());
        return contentValue;
    }


    //*********************************************************************************************
    //
    // EPA_Move[] getAll(Context context, String currentModule)
    // Active rows of a module ordered by displayorder
    //
    //*********************************************************************************************
    public static EPA_Move[] getAll(Context context, String currentModule) {

        // quotes are doubled so the module value stays a single SQL literal
        String Selection ="active ='1' AND "+
                              "module='"+String.valueOf(currentModule).replace("'", "''")+"' ";

        // Resets the shared builder to DATA_EPA_move before querying.
        new Helper_EPAMove(context);
        Cursor cursor;

        try {
                SQLiteDatabase db = CGAApp.getInstance().getConnect();
                // The cast sorts displayorder numerically, so "10" comes after "2" rather than
                // before it.
                String sORDER_BY = "" +"CAST ("+ "displayorder" + " AS INTEGER)"+" " +
                        "ASC" + " ";
                cursor = sqlBuilder.query(db, null, Selection
                        , null, null,
                        null, sORDER_BY);


                if (cursor != null ) {
                    // The array is sized to the row count, so no matching rows gives an empty
                    // array; null is returned only if the query fails or yields no cursor.
                    EPA_Move[] arrays = new EPA_Move[cursor.getCount()];
                    int index =0;
                    if (cursor.moveToFirst()) {
                        do {
                            EPA_Move dataItem = getFromCursor(cursor);
                            arrays[index]=dataItem;
                            index++;
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return arrays;
                }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return null;
    }

    /**
     * Returns the row with the given _id, or null when no row matches or the query fails.
     */
    public static EPA_Move getId(Context context, int movId){

        String Selection=""+BaseColumns._ID+"=\""+movId+"\"";
        new Helper_EPAMove(context);
        EPA_Move dataItem;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, Selection, null,null,null, null);
            if (cursor != null) {
                // getFromCursor reads from the current position, so the cursor must be moved to
                // the first row before it is called.
                cursor.moveToFirst();
                dataItem = getFromCursor( cursor);
                cursor.close();
                return dataItem;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return null;
    }

    /**********************************************************************************************
     *
     *  deleteAllRows(Context context)
     *
     ***********************************************************************************************/
     public static int deleteAllRows(Context context) {
        // Passing no where clause deletes every row; the count deleted is returned, or 0 if an
        // error is logged.
        int rowsdeleted = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            rowsdeleted = db.delete("DATA_EPA_move", null, null);
        } catch (Exception e) {
                Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rowsdeleted;
    }



    /**********************************************************************************************
     *
     *  deleteExceptIDS(Context context,  ArrayList<String> arrayIDS))
     *     ID NOT IN 1.2.3
     *
     ***********************************************************************************************/
    public static int deleteExceptIDS(Context context,  ArrayList<String> arrayIDS) {

        SQLiteDatabase db ;
        int rowsdeleted = 0;

        // The collected IDs are joined with ", " and placed unquoted inside the NOT IN clause, so
        // every row whose _id is not in the list is deleted.
        String inList = util_String.implode(", ", arrayIDS.toArray(new String[arrayIDS.size()]));
        String SQQL_NOTIN ="_id NOT IN ("+inList+")";

        new Helper_EPAMove(context);
        try {
            db = CGAApp.getInstance().getConnect();
            rowsdeleted = db.delete(("DATA_EPA_move"), SQQL_NOTIN, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return rowsdeleted;
    }

}
