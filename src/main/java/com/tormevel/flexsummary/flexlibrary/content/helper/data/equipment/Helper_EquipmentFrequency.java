/*
 * Keeps the local STD_EQ_frequency table in step with a server feed of equipment inspection
 * frequency records, and offers small counts, lookups and deletes on that table. doSync asks
 * util_Network.postSync for page after page, turns the JSON data of each returned file into an
 * Equipment_MasterFrequency, and writes each page through insertList and insertHistoryList into
 * Provider_Equipment_MasterFrequency.bulkInsert. initalSync does the same from a JSON array the
 * caller already holds. Both then update the timing fields of the SyncMaster and save it through
 * Helper_Sync. The query helpers share a static SQLiteQueryBuilder that only the Context
 * constructor sets, so each of them builds an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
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
import java.util.List;

public class Helper_EquipmentFrequency implements Helper_Base {

    public static String TAG = Helper_EquipmentFrequency.class.getSimpleName();

    /**
     * Stays null until a Context constructor runs, and each such call replaces it with a new
     * builder bound to STD_EQ_frequency.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it was, so it is not enough before totalCount-style queries on a fresh
     * process.
     */
    public Helper_EquipmentFrequency() {
        //default constructor.
    }

    public Helper_EquipmentFrequency(Context context) {

        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EQ_frequency");
    }

    /**
     * Runs one download pass and writes the outcome into both log and sync. Callers get an
     * exception only after the partial state has been saved.
     */
    public void doSync(Context context, ConnectionState con, final SyncMaster sync, SyncHistory log, Boolean clean) throws Exception {

        SyncHistory record = log;

        SyncPull pullsync = new SyncPull();
        SyncPull.Request request = pullsync.new Request();
        request.setAction("download");
        request.setType("eqi_frequency");
        // lastsync is kept in milliseconds but sent in seconds, so 90000 ms goes out as 90.
        request.setUpdatedate(sync.getLastsync()/1000L);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        if( sync.getForceClean() > 0 )
            clean = true;

        // A clean run or one that has never synced sends an update date of 1, so the server
        // returns records from the start. The force-clean flag is sent only when clean is set.
        if( clean || request.getUpdatedate() == 0 ){
            request.setUpdatedate(1L);
            if( clean ) request.setForceClean(1);
        }

        // Taken before the first request and later stored as lastsync, so the next run asks from
        // the moment this run began.
        Long startTime = System.currentTimeMillis();
        int totalRecords = 0;
        Boolean finished = false;

        Boolean result 	= false;
        Boolean retry 	= false;
        Boolean more 	= true;

        try{

            // Collects the id of every record from every page as a string. After a clean run these
            // are the rows kept by deleteExceptIDS.
            ArrayList all = new ArrayList<String>();

            while( more ){

                SyncPull.SyncResponse response = util_Network.postSync(con,new Gson().toJson(request), request.getQueueid());

                // A null response ends the loop without setting result. If no page succeeded
                // before it, lastsync and nextsync stay unchanged.
                if( response == null ){
                    more = false;
                    break;
                }


                switch(response.getResult()) {
                    // Marks the "Delete" preference, empties the local table and stops paging.
                    // result is not set here.
                    case 99053:         // Server Delete
                        SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edits = prefs.edit();
                        edits.putBoolean("delete",true);
                        edits.apply();
                        Helper_EquipmentFrequency.deleteAllRows(context);
                        more = false;
                        break;

                    case 99059:     // retry in an hour
                        retry = true;
                        more = false;
                        break;

                    case 1:

                        if( more == true ){

                            ArrayList<Equipment_MasterFrequency> models = new ArrayList<Equipment_MasterFrequency>();

                            if( response != null && response.getResult() == 1 ){

                                // finished becomes true only when the server says this page is the
                                // last one.
                                more = response.isMore();
                                finished = !more;

                                for (SyncPull.Files tmp : response.getFiles() ) {

                                    Equipment_MasterFrequency frequency = new Gson().fromJson(tmp.getData(), Equipment_MasterFrequency.class);
                                    all.add(frequency.getEquipmentinspectiontypesId()+"");
                                    models.add(frequency);
                                    totalRecords++;
                                }

                                if( models.size() > 0 ){
                                    insertList(context, models);
                                }

                                models.clear();
                                result = true;
                                request.setNewSync(false);
                                // Later requests are no longer new syncs and continue from the
                                // update time the server returned, not from lastsync.
                                request.setUpdatedate((long) response.getUpdateTime());
                            }

                        }
                        break;

                    // Any other result code stops paging without setting result, so the timing
                    // fields are not advanced.
                    default:
                        more = false;
                        break;
                }

            }

            //cleanup
            if( clean && finished && all.size() > 0 ){
                // This runs only for a clean sync that received every page and at least one id, so
                // an empty download never removes local rows. Clearing the force-clean flag here
                // stops the next run from cleaning again.
                Helper_EquipmentFrequency.deleteExceptIDS(context, all);
                sync.setForceClean(0);
            }

        }  catch (Exception e) {
            // On failure the records counted so far, the sync row and the history entry are still
            // saved before the exception is rethrown. lastsync and nextsync stay as they were.
            record.setRecords(totalRecords);

            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

            Helper_Sync.saveSync(context, sync);

            Helper_SyncHistory.insert(context, record);

            throw e;
        }

        record.setRecords(totalRecords);

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        //no more rows
        if( !more ){

            // Success needs at least one good page and a final page without more. For example,
            // startTime 1000 with frequency 3600000 gives nextsync 3601000.
            if( result && finished ){
                record.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime+sync.getFrequency());
            }

            // A retry code, even after some good pages, ends with result 2 and a next sync one
            // hour after start.
            if( retry ){
                record.setResult(2);
                sync.setNextsync(startTime+util_Constants.F_HOUR);
            }

            // reset counts runs. When it goes from 100 to 101 it returns to 0 and the history of
            // this sync name is cleaned.
            sync.setReset(sync.getReset()+1);
            if( sync.getReset() > 100 ){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        Helper_Sync.saveSync(context, sync);

        Helper_SyncHistory.insert(context, record);
    }


    /**
     * Loads records from a JSON array of files that is already in hand. It makes no network call,
     * writes no history record and deletes no rows. The timing fields change only if parsing gives
     * a non-null array, and an empty array still counts as a success.
     */
    public void initalSync(Context context, ConnectionState con, final SyncMaster sync, String data) throws Exception {

        Boolean result 	= false;

        try
        {

            ArrayList all = new ArrayList<String>();

            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

            if ( files != null )
            {
                result = true;

                ArrayList<Equipment_MasterFrequency> models = new ArrayList<Equipment_MasterFrequency>();


                for (SyncPull.Files tmp : files ) {

                    Equipment_MasterFrequency frequency = new Gson().fromJson(tmp.getData(), Equipment_MasterFrequency.class);
                    all.add(frequency.getEquipmentinspectiontypesId()+"");
                    models.add(frequency);

                }

                if( models.size() > 0 ){
                    insertList(context, models);
                }

                models.clear();
            }

        }  catch (Exception e) {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if( result ){

            sync.setLastsync(System.currentTimeMillis());
            // currentTimeMillis is read again here, so nextsync may be a few milliseconds later
            // than lastsync plus frequency.
            sync.setNextsync(System.currentTimeMillis()+sync.getFrequency());
            sync.setReset(sync.getReset()+1);

            if( sync.getReset() > 100 ){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList models) {

        // models is a raw list. An element that is not an Equipment_MasterFrequency would throw
        // when it is stored into the typed array. The method always returns true, and failures
        // reach the caller as exceptions.
        Equipment_MasterFrequency[] items = (Equipment_MasterFrequency[]) models.toArray(new Equipment_MasterFrequency[models.size()]);
        Helper_EquipmentFrequency.insertHistoryList(context, items);

        return true;
    }

    public static void insertHistoryList(Context context, Equipment_MasterFrequency[] models)
    {
        // An empty array returns before any database call.
        if (models.length == 0) return;

        List<ContentValues> values = new ArrayList<ContentValues>();

        for (Equipment_MasterFrequency hist_values : models)
        {
            values.add(Helper_EquipmentFrequency.getContentValue(hist_values));
        }

        // Errors from the bulk insert are printed and passed on, so the sync does not advance.
        try {
            // A negative count from the provider is treated as a failure, the same way a thrown
            // exception is.
            if (Provider_Equipment_MasterFrequency.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    /**
     * Removes rows whose active column equals '0'. Errors are only logged, and the method then
     * returns 0.
     */
    public static int deleteInactive(Context context) {

        int rows = 0;

        try {

            SQLiteDatabase connect = CGAApp.getInstance().getConnect();

            String where = "active='0'";

            rows = connect.delete("STD_EQ_frequency", where, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return rows;
    }


    public static int totalCount(Context context) {

        int count = 0;

        try {

            // initialises sqlBuilder
            new Helper_EquipmentFrequency(context);

            // Reads the single count(*) column by index 0. On error the count stays 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);

            cursor.moveToFirst();
            count = ((Integer)cursor.getInt(0)).intValue();

            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return count;
    }


    private static Equipment_MasterFrequency getFromCursor(Cursor cur)
            throws Exception
    {
        // The caller must already have moved the cursor to a row. An empty cursor gives null
        // instead of an exception.
        if (cur.getCount() == 0) return null;

        try {
            Equipment_MasterFrequency frequency = new Equipment_MasterFrequency();

            // Column names mirror getContentValue, with the font column mapped to fontcolor.
            frequency.setEquipmentinspectiontypesId(cur.getInt(cur.getColumnIndex("_id")));
            frequency.setName(cur.getString(cur.getColumnIndex("name")));
            frequency.setDescription(cur.getString(cur.getColumnIndex("description")));
            frequency.setFrequency(cur.getString(cur.getColumnIndex("frequency")));
            frequency.setBackground(cur.getString(cur.getColumnIndex("background")));
            frequency.setFontcolor(cur.getString(cur.getColumnIndex("font")));
            frequency.setActive(cur.getInt(cur.getColumnIndex("active")));

            return frequency;

        } catch (Exception ex) {
            throw ex;
        }
    }


    private static ContentValues getContentValue(Equipment_MasterFrequency frequency)
    {
        ContentValues hist_values = new ContentValues();

        // The server's equipmentinspectiontypesId becomes the local _id, which deleteExceptIDS and
        // getID match against.
        hist_values.put("_id", Integer.valueOf(frequency.getEquipmentinspectiontypesId()));
        hist_values.put("name", frequency.getName());
        hist_values.put("description", frequency.getDescription());
        hist_values.put("frequency", frequency.getFrequency());
        hist_values.put("background", frequency.getBackground());
        hist_values.put("font", frequency.getFontcolor());
        hist_values.put("active", Integer.valueOf(frequency.getActive()));

        return hist_values;
    }

    public static int deleteAllRows(Context context) {

        int rows = 0;

        new Helper_EquipmentFrequency(context);

        try {

            SQLiteDatabase DB = CGAApp.getInstance().getConnect();

            String where = null;

            // A null where clause deletes every row of the table.
            rows = DB.delete("STD_EQ_frequency", where, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return rows;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        int rows = 0;

        // The ids are joined into a NOT IN list, so ["3","7"] gives "_id NOT IN (3, 7)". An empty
        // list would give an empty NOT IN list, and doSync calls this only when it holds at least
        // one id.
        String where 	= "_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()]))+")";

        new Helper_EquipmentFrequency(context);

        try {

            SQLiteDatabase DB = CGAApp.getInstance().getConnect();

            rows = DB.delete("STD_EQ_frequency", where, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return rows;
    }

    public static Equipment_MasterFrequency getID(Context context, int value) {

        Equipment_MasterFrequency rows = null;

        new Helper_EquipmentFrequency(context);

        // The id is wrapped in double quotes, so 5 becomes _id="5".
        String where = "_id=\"" + value + "\"";

        try
        {
            // A null projection selects all columns, which getFromCursor reads by name.
            Cursor cursor = Helper_EquipmentFrequency.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // Gives null when no row matches. A query error is logged and also leaves the
                // result null.
                rows = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return rows;
    }

}
