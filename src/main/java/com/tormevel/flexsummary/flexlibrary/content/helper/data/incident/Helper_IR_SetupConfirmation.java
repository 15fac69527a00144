package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupConfirmation;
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

/**
 * Helper Layer for the IR_SetupConfirmation Table
 *
 */
public class Helper_IR_SetupConfirmation implements Helper_Base {
    public static String TAG = Helper_IR_SetupConfirmation.class.getSimpleName();
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_IR_SetupConfirmation() { }

    /**
     * Initates the IR_SetupConfirmation helper
     *
     * @param context
     */
    public Helper_IR_SetupConfirmation(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_SetupConfirmation");
    }

    /**
     * Sync infomration for the IR_SetupConfirmation table
     *
     * @param context
     * @param connectionState Object with informraiton to create server connection with
     * @param syncMaster      The Sync Master information which should be updated
     * @param history         The Sync History information which should be updated
     * @param forceClean      If we should force a clean sync which will download all the data
     * @throws Exception
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception {
        // Get the current local updated date to be used
        SyncPull.Request request = (new SyncPull()).new Request();
        request.setAction("download");
        request.setType("IR_SetupConfirmation");
        // Last sync is kept in milliseconds but sent in seconds, for example 1700000000123 becomes
        // 1700000000. Any value under 1000 ms divides down to 0, which the check below treats as
        // never synced.
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        // Check if we should force a clean sync
        if (syncMaster.getForceClean() > 0)
            forceClean = true;

        // If we are forcing a sync then we will reset the updatedate time
        if (forceClean || request.getUpdatedate() == 0) {
            // An update date of 1 replaces both 0 and the stored time, so the server sends the
            // full data set.
            request.setUpdatedate(1L);
            if (forceClean)
                request.setForceClean(1);
        }

        // Get a time stamp to be used for the sync times
        Long currentTime = System.currentTimeMillis();

        // Flags and data holders for parsing the response
        Boolean success = false; // If the response returned some form of success, default is false
        Boolean retryLater = false; // If the server asked to sync again in an hour, default is false
        Boolean continueSync = true; // If we should continued to process the response, default is true
        Boolean complete = false; // Set when the last page has arrived
        ArrayList<String> ids = new ArrayList<String>(); // List of IDs to be used in a force downoad if needed
        int records = 0; // Number of records
        try {
            do {

                // Post to the server to process the sync
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, (new Gson()).toJson(request), request.getQueueid());

                // If the response is null then we should stop processing the results
                if (response == null) {
                    // A null response ends the loop before the last page, so the run does not
                    // count as a success.
                    continueSync = false;
                    break;
                }

                // Check if we got a valid result
                switch (response.getResult()) {
                    case 1:
                        break; // Valid result
                    // There is no break here, so after the local rows are deleted this case falls
                    // through into default, which stops the loop like any other non-success
                    // result.
                    case 99053:
                        // Flag that the local data should be deleted
                        SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        // Delete all the local rows and stop processing the results.
                        deleteAllRows(context);
                    default:
                        if (response.getResult() == 99059)
                            retryLater = true;
                        // Stop processing the response
                        continueSync = false;
                        // Inside a do-while, continue jumps to the loop condition. Since
                        // continueSync is now false, the loop ends and the page-saving code below
                        // is skipped.
                        continue;
                }

                // List of the IR_SetupConfirmation items we are going to save locally
                ArrayList<IR_SetupConfirmation> saveList = new ArrayList<IR_SetupConfirmation>();

                // If we have results then lets process the data
                if (response.getResult() == 1) {

                    // Check if we could be more data from the server
                    continueSync = response.isMore();
                    complete = !continueSync;

                    // Get the list of data which was returned from the server
                    SyncPull.Files[] returnedFiles = response.getFiles();

                    // Process each file and save the raw data locally.
                    for (SyncPull.Files row : returnedFiles) {
                        // Get the parsed version of the table
                        IR_SetupConfirmation data = (new Gson()).fromJson(row.getData(), IR_SetupConfirmation.class);

                        // IDs are stored as strings so they can be joined into the NOT IN list
                        // used by a forced clean.
                        ids.add(""+data.getListconfirmationId());
                        saveList.add(data); // Add the record to the list of items to be saved

                        records++; // Increase the record count
                    }

                    // Check if we have have items to save to the database
                    if (saveList.size() > 0) {
                        insertList(context, saveList);
                    }
                    // Reset the items from the list
                    saveList.clear();

                    // Tell the server that we are not doing the initial pull and is sync from the server
                    request.setNewSync(false);
                    // Get the updated time from the server
                    request.setUpdatedate((long) response.getUpdateTime());

                    success = true; // Set the we have got results from the server
                }

            } while (continueSync); // Continue until there is no more results to process

           // The ids list holds the IDs from every page received in this call. The size check
           // means a forced download that returned no rows leaves the local table as it is.
           if(forceClean && complete && ids.size()>0) {
               // Delete any IDs which were not provided by the server
               deleteExceptIDS(context, ids);
               // The force-clean flag is only cleared when the delete ran, so a forced sync that
               // got no IDs is forced again next time.
               syncMaster.setForceClean(0); // Once the data is clean then set the force clean back to 0
           }

            history.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

            // Update the Sync Master information and add an entry to the history
            if (!continueSync) {
                // Check if we successfully got anything
                if (success && complete) {
                    history.setResult(1);

                    // Update the sync time and the next time to sync this data
                    syncMaster.setLastsync(currentTime);
                    syncMaster.setNextsync(currentTime + syncMaster.getFrequency());
                }

                // Try again in an hour
                if (retryLater) {
                    // When earlier pages succeeded and a later one asked for a retry, the result
                    // is 2, last sync stays and the next sync is an hour away.
                    history.setResult(2);
                    syncMaster.setNextsync(currentTime + util_Constants.F_HOUR);
                }

                // The counter goes up once per completed sync, and history is cleaned on the 101st
                // increment before the counter restarts at 0.
                syncMaster.setReset(syncMaster.getReset() + 1);

                // Every 100 syncs clean the history
                if (syncMaster.getReset() > 100) {
                    syncMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
                }

            }

        } catch (Exception e1) {
            // The partial record count and search name are set before rethrowing, so the finally
            // block still saves them.
            history.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            throw e1;
        } finally {
            /*
            Always save the provided info and insert into the history database
             */
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
        }
    }

    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception {

        Boolean success = false;
        // List of IR_SetupConfirmation IDs which we can use to delete all the extra data.
        ArrayList<String> ids = new ArrayList<String>();

        try {

            // Parse the JSON data we were passed in to be used as local temp storage
            SyncPull.Files[] files = (new Gson()).fromJson(data, SyncPull.Files[].class);

            // If we have a result then load it locally
            if (files != null) {

                ArrayList<IR_SetupConfirmation> insertList = new ArrayList<IR_SetupConfirmation>();

                for (SyncPull.Files file : files) {
                    IR_SetupConfirmation data1 = (new Gson()).fromJson(file.getData(), IR_SetupConfirmation.class);

                    ids.add(""+data1.getListconfirmationId());
                    insertList.add(data1); // Add the record to the list of items to be saved

                }
                // If we have data to enter in the database then insert in a single bulk transaction
                if(insertList.size()>0) {
                    insertList(context, insertList);
                }
                insertList.clear();

                success = true;
            }

        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));

        if (success) {
            // Update the Sync Master information with when we got this data
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());

            // This uses the same every-100 history cleanup counter as doSync.
            syncMaster.setReset(syncMaster.getReset() + 1);

            // Every 100 syncs clean the history
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList insertList) {

        // Convert to the acutal dataModel associated with this table
        IR_SetupConfirmation[] nItems = (IR_SetupConfirmation[]) insertList.toArray(new IR_SetupConfirmation[insertList.size()]);

        // Insert the group list
        insertGroupList(context, nItems);

        // insertGroupList rethrows insert errors, so a failed page does not count as a success.
        return true;
    }

    /**
     * The context parameter is not used. The insert goes through the app-wide connection.
     */
    public static void insertGroupList(Context context, IR_SetupConfirmation[] groups) {

        // If we have zero items return
        if(groups.length == 0)
            return;

        // List of Content Values to be added in a bulk insert
        ArrayList<ContentValues> valuesToInsert = new ArrayList<ContentValues>();

        // Process each item and convert it to a ContentValues
        for(IR_SetupConfirmation group: groups)
        {
            ContentValues values = getContentValue(group);
            valuesToInsert.add(values);
        }

        try {
            // Insert the list in a single bulk transaction
            if (Provider_IR_SetupConfirmation.bulkInsert(CGAApp.getInstance().getConnect(), valuesToInsert.toArray(new ContentValues[valuesToInsert.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Delete the inactive records
     * @param context
     * @return
     */
    public static int deleteInactive(Context context){
        int count =0;
        try {
            // Only rows whose active column is 0 are removed. The result is 0 on failure.
            count = CGAApp.getInstance().getConnect().delete("DATA_IR_SetupConfirmation", "active='0'", null);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }
    /**
     * Get the total count of all records in the database
     *
     * @param context
     * @return Number of records in the table
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            // The constructor sets the static sqlBuilder, and every static query here depends on
            // it having been called first. The no-argument constructor does not set it.
            new Helper_IR_SetupConfirmation(context); // Connects to the Database

            // count(*) always returns exactly one row, so moving to the first row is enough.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    private static IR_SetupConfirmation getFromCursor(Cursor cursor) {
        IR_SetupConfirmation model = null;
        // The caller must already have moved the cursor to a row. An empty cursor gives null
        // rather than a model.
        if (cursor.getCount() != 0) {
            model = new IR_SetupConfirmation();

        model.setListconfirmationId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        model.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        model.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));


        }
        return model;
    }

    private static ContentValues getContentValue(IR_SetupConfirmation group) {
        ContentValues values = new ContentValues();

        // The confirmation ID is stored in the _id column, which getFromCursor and the delete and
        // update methods all key on.
        values.put("_id", group.getListconfirmationId());
        values.put("name", group.getName());
        values.put("displayorder", group.getDisplayorder());
        values.put("active", group.getActive());
        values.put("extraOption", group.getExtraOption());


        return values;
    }
    public static int Update(Context context, IR_SetupConfirmation group){
        new Helper_IR_SetupConfirmation(context); // Connects to the Database
        ContentValues values = getContentValue(group);
        int updCount=0;
        try {
            // Rows are matched on _id, which holds the confirmation ID. The result is 0 when no
            // row matched or the update threw.
            updCount = CGAApp.getInstance().getConnect().update("DATA_IR_SetupConfirmation",values,"_id=" + group.getListconfirmationId(), null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return updCount;
    }


    /**
     * Delete all rows from the database
     * @param context
     * @return
     */
    public static int deleteAllRows(Context context){
        new Helper_IR_SetupConfirmation(context); // Connects to the Database
        int count =0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_IR_SetupConfirmation", null, null);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Deletes records which are not listed in the ids array passed in
     * @param context
     * @return
     */
    public static int deleteExceptIDS(Context context,  ArrayList<String> ids ){

        new Helper_IR_SetupConfirmation(context); // Connects to the Database
        int count=0;
        // The IDs are joined without quotes, for example ["3", "7"] gives "_id NOT IN (3, 7)".
        String selection ="_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_IR_SetupConfirmation", selection, null);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }



    /**
     * Get all active Confirmations
     *
     * @param context
     * @return List of the active records ordered by display order
     */
    public static ArrayList<IR_SetupConfirmation> getAllConfirmation(Context context) {

        new Helper_IR_SetupConfirmation(context);
        try {
            Cursor result = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    "active>'0'", //exclude deleted items
                    null,
                    null,
                    null,
                    "CAST (displayorder AS INTEGER) ASC ");
            if (result != null) {
                ArrayList<IR_SetupConfirmation> items = new ArrayList<IR_SetupConfirmation>();

                result.moveToFirst();
                while (!result.isAfterLast()) {
                    IR_SetupConfirmation model = getFromCursor(result);
                    items.add(model);
                    result.moveToNext();
                }
                result.close();

                return items;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        // Null means the query failed. An empty list means there are no active rows.
        return null;
    }

    /**
     * Get a record by ID
     * @param context
     * @param id ID of the record to be returned
     * @return
     */
    public static IR_SetupConfirmation getID(Context context, int id) {
        // No row with this ID, or a failed query, gives null.
        String selection = "_id='" + id + "'";
        new Helper_IR_SetupConfirmation(context);
        try {
            Cursor result = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    selection, //The column to search
                    null,
                    null,
                    null,
                    null);
            if (result != null) {

                result.moveToFirst();
                IR_SetupConfirmation item = getFromCursor(result);
                result.close();
                return item;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

}
