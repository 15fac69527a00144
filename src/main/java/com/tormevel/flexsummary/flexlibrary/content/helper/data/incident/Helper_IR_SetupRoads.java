/*
 * Keeps the local SQLite table STD_IR_roads in step with a server and offers small read, update
 * and delete helpers on it. doSync posts a SyncPull request page by page through
 * util_Network.postSync, turns each returned file's JSON into IR_SetupRoads records, bulk-inserts
 * them through Provider_IR_SetupRoads, and records the outcome on SyncMaster and SyncHistory in
 * its finally block. initalSync does the same from one response that was already fetched. The
 * static sqlBuilder is shared by every instance and is set only by the Context constructor, so
 * totalCount and getAll build a helper before they query. getContentValue and getFromCursor are
 * the two directions of the same column mapping.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupRoads;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupRoads;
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

public class Helper_IR_SetupRoads implements Helper_Base {
    public static String TAG = Helper_IR_SetupRoads.class.getSimpleName() ;
    /**
     * Shared by all instances and null until the Context constructor runs; each such call replaces
     * it with a new builder on the same table.
     */
    private static SQLiteQueryBuilder sqlBuilder  ;


    //Constructor
    public  Helper_IR_SetupRoads(){}

    public  Helper_IR_SetupRoads(Context context){
        sqlBuilder = new SQLiteQueryBuilder() ;
        sqlBuilder.setTables("STD_IR_roads");
    }

    /**
     * Sync Operation on this table
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull syncPull = new SyncPull() ;
        SyncPull.Request request = syncPull.new Request() ;
        request.setAction("download");
        request.setType("IR_SetupRoads");
        // Lastsync is in milliseconds and the request wants seconds, e.g. 1,700,000,000,000 ms
        // becomes 1,700,000,000.
        request.setUpdatedate((syncMaster.getLastsync()/1000));
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // A force-clean flag stored on the SyncMaster overrides a false forceClean argument.
        if(syncMaster.getForceClean() > 0){
            forceClean = true ;
        }

        // An update date of 0 (lastsync below 1000 ms, since 999/1000 is 0) or a forced clean is
        // sent as 1 instead.
        if(forceClean || (request.getUpdatedate() == 0)){
            request.setUpdatedate(1L);

            if(forceClean){
                request.setForceClean(1);
            }
        }

        // Taken before any page is fetched; this start time, not the finish time, becomes lastsync
        // and the base of nextsync.
        Long syncstarts = System.currentTimeMillis();
        Boolean err = false ;
        Boolean failed = false ;
        Boolean success = false ;
        // set when the last page has arrived
        Boolean complete = false ;
        int records_inserted = 0 ;
        ArrayList<String> ids = new ArrayList<>() ;
        try{

            Boolean more = true;
            while (more){

                SyncPull.SyncResponse syncResponse = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                // A null response ends the loop with success and complete still false, so no
                // result is recorded and lastsync does not move.
                if((syncResponse == null)){
                    break ;
                }

                switch (syncResponse.getResult()){
                    case 1:
                        ArrayList<IR_SetupRoads> records = new ArrayList<>();
                        if(syncResponse != null){
                            if(syncResponse.getResult() == 1){
                                // The server's more flag drives the loop; complete turns true only
                                // on the page that reports no more.
                                more = syncResponse.isMore() ;
                                complete = !more ;

                                SyncPull.Files[] filesList = syncResponse.getFiles() ;
                                for(SyncPull.Files files : filesList){
                                    IR_SetupRoads record = new Gson().fromJson(files.getData(), IR_SetupRoads.class);
                                    // Ids gather across all pages so that deleteExceptIDS can keep
                                    // every row received in this run.
                                    ids.add(record.getReportroadsId() + "");
                                    records.add(record) ;
                                    records_inserted++;
                                }
                                if(records.size() > 0){
                                    //insert group of list ...
                                    insertList(context, records);
                                }
                                records.clear();
                                // Later pages are requested as a continuation from the update time
                                // the server returned.
                                request.setNewSync(false);
                                request.setUpdatedate((long) syncResponse.getUpdateTime());
                            }
                        }
                        success = true ;
                        break;
                    // Code 99053 stores delete=true in the "Delete" preferences, empties the table
                    // and stops; success stays false, so lastsync is not advanced.
                    case 99053:
                        SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        break;
                    // Code 99059 marks the run as an error, which sets history result 2 and
                    // schedules the next try one hour after syncstarts.
                    case 99059:
                        err = true ;
                        more = false;
                        break ;
                    // Any other result code stops the loop without setting success or err, so
                    // neither result is written.
                    default:
                        more = false;
                        break ;
                }
            }

            // The table is pruned only when the last page and at least one id arrived, so an empty
            // or partial forced download never wipes it. The force-clean flag is cleared only
            // here, so such a run repeats the clean next time.
            if(forceClean && complete){
                if(ids.size() > 0){
                    //Delete the rows whose ids were not received in this sync
                    deleteExceptIDS(context, ids);
                    syncMaster.setForceClean(0);
                }
            }

        }catch ( Exception ex){
            // Marks the run failed so that finally skips the result and schedule updates, but it
            // still saves the master and history before the exception leaves.
            failed = true ;
            throw  ex ;
        }finally {
            // Counts records parsed, including those of a page whose insert then threw.
            history.setRecords(records_inserted);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            if(failed == false) {
                // Both are needed: success is set by any good page, while complete needs the last
                // page too.
                if (success && complete) {
                    history.setResult(1);
                    syncMaster.setLastsync(syncstarts);
                    //Next sync
                    syncMaster.setNextsync(syncstarts + syncMaster.getFrequency());
                }
                if (err) {
                    history.setResult(2);
                    syncMaster.setNextsync(syncstarts + util_Constants.F_HOUR);
                }
                //Reset the count
                syncMaster.setReset( syncMaster.getReset() + 1);
                if(syncMaster.getReset() > 100){
                    syncMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
                }
            }
            //Save Information
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
        }

    }

    /**
     * First Initial Sync for this table
     */
    public void initalSync(Context c, ConnectionState connectionState, SyncMaster syncMaster, String response) throws Exception {
        Boolean success = false ;
        ArrayList<String> ids = new ArrayList<>() ;
        try{
            // The whole response is one JSON array of Files, not a paged SyncResponse.
            SyncPull.Files[] filesList = new Gson().fromJson(response, SyncPull.Files[].class);
            if(filesList != null){
                success = true;
                ArrayList<IR_SetupRoads> records = new ArrayList<>();
                for(SyncPull.Files files :filesList){
                    IR_SetupRoads record = new Gson().fromJson(files.getData(), IR_SetupRoads.class);
                    ids.add(record.getReportroadsId() + "");
                    records.add(record) ;
                }
                if(records.size() > 0){
                    insertList(c, records);
                }
                records.clear();
            }



        }catch ( Exception ex){
            throw  ex ;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(c, syncMaster.getDisplayname()));
        // Only a parsed response updates the schedule; unlike doSync, no history row is written
        // and the master is saved only here.
        if(success){
            // currentTimeMillis is read twice, so nextsync is based on a time a few milliseconds
            // after lastsync.
            syncMaster.setLastsync(System.currentTimeMillis());
            //Next sync
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            //Reset the count
            syncMaster.setReset( syncMaster.getReset() + 1);
            if(syncMaster.getReset() > 100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(c, syncMaster.getName());
            }
            //Save Information
            Helper_Sync.saveSync(c, syncMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList recordList) {
        // The raw list must hold only IR_SetupRoads objects, or storing into the typed array
        // throws.
        IR_SetupRoads[] records = (IR_SetupRoads[]) recordList.toArray(new IR_SetupRoads[recordList.size()]);
        insertGroupList(context, records);
        return  true ;
    }


    public static void insertGroupList(Context context, IR_SetupRoads[] record){
        // An empty array returns at once without calling the provider.
        if(record.length == 0){ return; }
        // Add all the ContentValues
        ArrayList<ContentValues> arrayList = new ArrayList<>();
        for(IR_SetupRoads setup : record){
            arrayList.add(getContentValue(setup));
        }
        // Insert failures are printed and rethrown to the caller.
        try{
            // A negative count from bulkInsert counts as failure; it is wrapped in a
            // RuntimeException, which makes doSync mark the run failed.
            if (Provider_IR_SetupRoads.bulkInsert(CGAApp.getInstance().getConnect(),  arrayList.toArray(new ContentValues[arrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        }catch ( Exception ee){
            ee.printStackTrace();
            throw new RuntimeException(ee);
        }

    }

    //Remove only the none active for this table
    public static int deleteInactive(Context c){
        int rowsDeleted = 0 ;
        try{
            // Active is compared as the text '0', matching the quoted comparison getAll uses.
            String whereClause = "active" + "=" + "'0'";
            // Errors are logged and the method returns 0, so callers cannot tell failure from
            // nothing deleted.
            rowsDeleted = CGAApp.getInstance().getConnect().delete("STD_IR_roads", whereClause, null);
        }catch ( Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return rowsDeleted ;
    }


    //Returns the total values in the table
    public static int totalCount(Context c){
        int res_count  = 0 ;
        try{
            // Built only for its side effect of setting the static sqlBuilder used on the next
            // line.
            new Helper_IR_SetupRoads(c);
            // Count(*) yields one row; any error is logged and 0 is returned.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            res_count = cursor.getInt(0);
            cursor.close() ;
        }catch ( Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return res_count ;
    }

    //Process and hydrate record
    private static IR_SetupRoads getFromCursor(Cursor cursor){
        // Returns null for an empty cursor; otherwise it reads only the row the cursor is on and
        // does not move it.
        if(cursor.getCount() == 0)
            return null ;

        //Map the Columns
        int _id = cursor.getColumnIndex("_id");
        int _name = cursor.getColumnIndex("name");
        int _displayorder = cursor.getColumnIndex("displayorder");
        int _filename = cursor.getColumnIndex("filename");
        int _active = cursor.getColumnIndex("active");
        int _fileData = cursor.getColumnIndex("fileData");


        //Create Model Object
        IR_SetupRoads res_record = new IR_SetupRoads();
        // The _id column maps back to the reportroadsId field, the reverse of getContentValue.
        res_record.setReportroadsId(cursor.getInt(_id));
        res_record.setName(cursor.getString(_name));

        res_record.setDisplayorder(cursor.getInt(_displayorder));
        res_record.setFilename(cursor.getString(_filename));

        res_record.setActive(cursor.getInt(_active));
        res_record.setFileData(cursor.getString(_fileData));

        return res_record ;
    }

    //Get Content Values
    private static ContentValues getContentValue(IR_SetupRoads record){
        ContentValues values = new ContentValues();
        // The record id is written as _id, so bulk inserts and updates key rows by the server id.
        values.put("_id", record.getReportroadsId());
        values.put("name", record.getName());
        values.put("displayorder", record.getDisplayorder());
        values.put("filename", record.getFilename());
        values.put("active", record.getActive());
        values.put("fileData", record.getFileData());
        return values ;
    }

    //Update a record by its id
    public static int Update(Context c, IR_SetupRoads record) {
        ContentValues values = getContentValue(record);
        int affectedRows = 0;
        try{
            // The where clause puts the numeric id straight into the SQL and matches at most that
            // one row.
            affectedRows = CGAApp.getInstance().getConnect().update("STD_IR_roads", values, "_id" + "=" + record.getReportroadsId(), null);
        }catch ( Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return affectedRows ;
    }


    //Delete All Rows
    public static int deleteAllRows(Context context) {
        Helper_IR_SetupRoads helper = new Helper_IR_SetupRoads(context);

        int res = 0 ;
        try{
            // A null where clause deletes every row, and the number deleted is returned.
            res = CGAApp.getInstance().getConnect().delete("STD_IR_roads", null, null) ;
        }catch ( Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return res ;
    }

    //Delete all except these IDS
    public static int deleteExceptIDS( Context c, ArrayList<String>  IDS){
        // The ids are joined into a SQL list, e.g. ["3","7"] gives "_id NOT IN (3, 7)"; doSync
        // calls this only when the list is not empty.
        String whereClause = "_id" + " NOT IN (" + util_String.implode(", ", IDS.toArray(new String[IDS.size()])) + ")" ;
        Helper_IR_SetupRoads helper = new Helper_IR_SetupRoads(c);
        int results = 0 ;
        try{
            results = CGAApp.getInstance().getConnect().delete("STD_IR_roads", whereClause, null);
        }catch ( Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return  results ;
    }

    //Get All
    public static ArrayList<IR_SetupRoads> getAll(Context c){
        Helper_IR_SetupRoads helper = new Helper_IR_SetupRoads(c);
        try{
            // Only rows with active above '0' are returned, ordered by displayorder cast to an
            // integer so "10" sorts after "9".
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active>'0'", null, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if(cursor != null){
                ArrayList<IR_SetupRoads> items = new ArrayList<>();
                cursor.moveToFirst();
                // Each row goes through getFromCursor, which reads the current position, before
                // moveToNext advances.
                while (!cursor.isAfterLast()) {
                    IR_SetupRoads record = getFromCursor(cursor);
                    items.add(record);
                    cursor.moveToNext();
                }

                cursor.close();
                return items ;
            }
        }catch ( Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        // Null is returned on an error or a null cursor, whereas an empty table gives an empty
        // list.
        return  null ;
    }

}
