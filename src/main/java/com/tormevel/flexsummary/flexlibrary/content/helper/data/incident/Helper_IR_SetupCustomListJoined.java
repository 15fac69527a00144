/*
 * Keeps the local SQLite table DATA_IR_listCustomJoined in step with server records of type
 * IR_SetupCustomListsJoined and reads it back. doSync posts paged download requests through
 * util_Network.postSync, parses each returned file's JSON into a model, bulk-inserts each page
 * through the provider and moves the request's update date to the server's update time; initalSync
 * stores a JSON array it is handed in the same way. Both sync paths then update the SyncMaster
 * timing and, for doSync, the SyncHistory, and save them. The query methods share one static
 * SQLiteQueryBuilder, which they set up by calling the Context constructor first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCustomListsJoined;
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

public class Helper_IR_SetupCustomListJoined implements Helper_Base {
    public static String TAG = Helper_IR_SetupCustomListJoined.class.getSimpleName();

    /**
     * Static, so every instance and static method shares it; it is null until the Context
     * constructor has run once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    //--Constructors--//
    public Helper_IR_SetupCustomListJoined(){}

    /**
     * The context is ignored; each call replaces the shared builder with a fresh one bound to the
     * table.
     */
    public Helper_IR_SetupCustomListJoined(Context mContext){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_listCustomJoined");
    }

    /**
     * Loops while the server reports more pages, collecting every received id so a forced clean
     * can later drop rows the server no longer sends.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceclean) throws Exception{
        Boolean more;
        Boolean success = false;
        Boolean error = false;
        // set when the last page has arrived
        Boolean complete = false;
        int total = 0;
        SyncPull.Request sRequest = (new SyncPull()).new Request();
        sRequest.setAction("download");
        sRequest.setType("IR_SetupCustomListsJoined");
        // lastsync is held in milliseconds but sent in seconds, so 1,500,000 ms goes out as 1,500.
        sRequest.setUpdatedate(sync.getLastsync()/1000);
        sRequest.setRecordCount(sRequest.getDefaultRecordCount(context));
        sRequest.setNewSync(true);

        // A forced clean can come from the stored sync record as well as from the argument.
        if (sync.getForceClean() > 0) forceclean = true;
        // A never-synced record (update date 0) or a forced clean sends 1 instead; the forceClean
        // flag goes out only when a clean was asked for.
        if (forceclean || sRequest.getUpdatedate() == 0) {
            sRequest.setUpdatedate(1L);
            if (forceclean) sRequest.setForceClean(1);
        }

        // Taken before the first request, so the next lastsync is the time this pass began rather
        // than when it ended.
        Long start = System.currentTimeMillis();
        try {
            SyncPull.SyncResponse sResponse;
            ArrayList<IR_SetupCustomListsJoined> lists;
            // Holds ids from all pages, not one page, because deleteExceptIDS runs once after the
            // loop.
            ArrayList<String> inRef = new ArrayList<String>();
            do {
                // Reset on each pass, so a null response or any result other than 1 ends the loop
                // after that pass.
                more = false;
                sResponse = util_Network.postSync(connectionState, new Gson().toJson(sRequest), sRequest.getQueueid());
                if (sResponse != null) {
                    // Result 1 carries a page of rows, 99053 empties the table, 99059 marks an
                    // error; any other code is ignored and leaves success false.
                    switch (sResponse.getResult()) {
                        case 1:
                            lists = new ArrayList<IR_SetupCustomListsJoined>();

                            if (sResponse != null && sResponse.getResult() == 1) {
                                more = sResponse.isMore();
                                complete = !more;
                                for (SyncPull.Files file : sResponse.getFiles()){
                                    IR_SetupCustomListsJoined obj = (new Gson()).fromJson(file.getData(), IR_SetupCustomListsJoined.class);
                                    inRef.add(""+obj.getListcustommultiId());
                                    lists.add(obj);
                                    total++;
                                }
                                if(lists.size()>0) insertList(context, lists);
                                lists.clear();
                                // After the first page the request is no longer new, and its
                                // update date becomes the server's update time so the next request
                                // continues from there.
                                sRequest.setNewSync(false);
                                Long time = (long)sResponse.getUpdateTime();
                                sRequest.setUpdatedate(time);
                            }
                            success = true;
                            break;
                        case 99053:
                            // Sets "delete" to true in the "Delete" preferences before wiping
                            // every row; more stays false, so the loop ends here.
                            final SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        case 99059:
                            error = true;
                            break;
                    }
                }
            }while(more);
            // Rows whose ids did not arrive in this pass are removed only on a forced clean, and
            // only when the last page and at least one id arrived, so an empty or partial
            // download leaves the table as it was.
            if(forceclean&&complete&&inRef.size()>0){
                deleteExceptIDS(context, inRef);
                sync.setForceClean(0);
            }
        }catch (Exception e){
            // record what was synced so far before rethrowing
            history.setRecords(total);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            // Rethrown after the partial count and sync record are saved; the history result is
            // left unset in this case.
            throw e;
        }
        history.setRecords(total);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // Only a full download with result 1 moves lastsync; with start 10,000 ms and a frequency
        // of 3,600,000 ms, nextsync becomes 3,610,000. An error instead retries one F_HOUR after
        // start, and any other outcome leaves the timing as it was.
        if(!more){
            if(success && complete) {
                history.setResult(1);
                sync.setLastsync(start);
                sync.setNextsync(start+sync.getFrequency());
            }
            if(error){
                history.setResult(2);
                sync.setNextsync(start+ util_Constants.F_HOUR);
            }
            // Counts finished passes; the pass that takes it past 100 sets it back to 0 and clears
            // this sync's stored history.
            sync.setReset(sync.getReset()+1);
            if(sync.getReset()>100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * inits must be a JSON array of SyncPull.Files; if it parses to null nothing is stored and the
     * sync timing is not changed or saved.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String inits) throws Exception{
        Boolean saved = false;
        try{
            ArrayList<String> inRef = new ArrayList<String>();
            SyncPull.Files[] files = (new Gson()).fromJson(inits, SyncPull.Files[].class);
            if (files != null){
                // Set for any non-null array, even an empty one, so an empty array still advances
                // lastsync and nextsync.
                saved = true;
                ArrayList<IR_SetupCustomListsJoined> lists = new ArrayList<IR_SetupCustomListsJoined>();
                for (SyncPull.Files file : files){
                    IR_SetupCustomListsJoined obj = (new Gson()).fromJson(file.getData(), IR_SetupCustomListsJoined.class);
                    inRef.add(""+obj.getListcustommultiId());
                    lists.add(obj);
                }
                if(lists.size()>0) insertList(context, lists);
                lists.clear();
            }
        }catch (Exception e){
            // Rethrown unchanged, so a parse or insert failure skips the sync record update below.
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if(saved){
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset()+1);
            if(sync.getReset()>100){
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList objectList) {
        // Every element must be an IR_SetupCustomListsJoined; any other type makes toArray throw
        // ArrayStoreException. The method always returns true, since failures surface as
        // exceptions from insertGroupList.
        IR_SetupCustomListsJoined[] array = (IR_SetupCustomListsJoined[]) objectList.toArray(new IR_SetupCustomListsJoined[objectList.size() ]);
        insertGroupList(context, array);
        return true;
    }

    /**
     * An empty array returns at once; a failed bulk insert is printed and rethrown.
     */
    public static void insertGroupList(Context context, IR_SetupCustomListsJoined[] objectList) {
        if (objectList.length == 0) {
            return;
        }

        ArrayList<ContentValues> objects = new ArrayList<ContentValues>();

        for (IR_SetupCustomListsJoined customList : objectList) {
            objects.add(getContentValue(customList));
        }

        try {
            // A negative count from bulkInsert counts as failure; that exception is itself caught
            // and wrapped, so callers get a RuntimeException whose cause holds the original.
            if (Provider_IR_SetupCustomListJoined.bulkInsert(CGAApp.getInstance().getConnect(), objects.toArray(new ContentValues[objects.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many went, or 0 if the delete
     * throws.
     */
    public static int deleteInactive(Context context) {
        int command = 0;

        try {
            command = CGAApp.getInstance().getConnect().delete("DATA_IR_listCustomJoined", "active" + "='0'", null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return command;
    }

    /**
     * Returns the row count from a count(*) query, or 0 if the query fails.
     */
    public static int totalCount(Context context){
        Cursor res = null;
        int total = 0;

        try {
            new Helper_IR_SetupCustomListJoined(context);

            String[] sqlSelect = {
                    "count(*) AS count"
            };
            res = sqlBuilder.query(CGAApp.getInstance().getConnect(),sqlSelect, null,
                    null, null,null,null);
            res.moveToFirst();

            total = res.getInt(0);

            res.close();

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return total;
    }

    /**
     * Reads the row the cursor already points at, so callers must position it first; only an empty
     * cursor yields null.
     */
    private static IR_SetupCustomListsJoined getFromCursor(Cursor cursor){
        if (cursor.getCount() == 0) {
            return null;
        }

        IR_SetupCustomListsJoined object = new IR_SetupCustomListsJoined();
        // The table's _id holds the model's listcustommultiId; a missing column makes
        // getColumnIndex return -1 and the read throw.
        object.setListcustommultiId(cursor.getInt(cursor.getColumnIndex("_id")));
        object.setMasterlist(cursor.getString(cursor.getColumnIndex("masterlist")));
        object.setName(cursor.getString(cursor.getColumnIndex("name")));
        object.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        object.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        object.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));

        return object;
    }

    /**
     * Maps the model to the same column names getFromCursor reads, with listcustommultiId written
     * as _id so inserts and updates key on it.
     */
    private static ContentValues getContentValue(IR_SetupCustomListsJoined object) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("_id", object.getListcustommultiId());
        initialValues.put("masterlist", object.getMasterlist());
        initialValues.put("name", object.getName());
        initialValues.put("displayorder", object.getDisplayorder());
        initialValues.put("active", object.getActive());
        initialValues.put("extraOption", object.getExtraOption());
        return initialValues;
    }

    /**
     * Matches the row by _id and returns the number of rows changed, which is 0 when none match or
     * the update throws.
     */
    public static int Update(Context context, IR_SetupCustomListsJoined object)
    {
        int result = 0;
        new Helper_IR_SetupCustomListJoined(context);
        ContentValues initialValues = getContentValue(object);

        try {
            result = CGAApp.getInstance().getConnect().update("DATA_IR_listCustomJoined", initialValues, "_id"+"="+object.getListcustommultiId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return result;
    }

    /**
     * Deletes every row and returns the count removed, or 0 on an exception.
     */
    public static int deleteAllRows(Context context){
        int command = 0;
        new Helper_IR_SetupCustomListJoined(context);

        try {
            command = CGAApp.getInstance().getConnect().delete("DATA_IR_listCustomJoined", null, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return command;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids)
    {
        int result = 0;
        // If implode joins the ids with the given separator, ids "3", "7" and "9" give the clause
        // _id NOT IN (3, 7, 9), which keeps only those rows.
        String where = "_id" + " NOT IN (";
        String[] array_ids = ids.toArray(new String[ids.size()]);
        where += util_String.implode(", ", array_ids);
        where += ")";
        new Helper_IR_SetupCustomListJoined(context);

        try
        {
            result = CGAApp.getInstance().getConnect().delete("DATA_IR_listCustomJoined", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return result;
    }

    public static ArrayList<IR_SetupCustomListsJoined> getAllForType(Context context, String masterList) {
        // Only rows with active above '0' in the given master list are returned.
        String where = "active" + ">'0' AND " + "masterlist" + "= ? ";
        new Helper_IR_SetupCustomListJoined(context);

        try {
            // The CAST sorts displayorder as a number, so "10" comes after "9" rather than before
            // "2".
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(masterList)}, null, null, "CAST (" + "displayorder" + " AS INTEGER) ASC ");
            if (cursor != null) {
                ArrayList<IR_SetupCustomListsJoined> customList = new ArrayList<IR_SetupCustomListsJoined>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    customList.add(getFromCursor(cursor));
                }
                cursor.close();
                // An empty table gives an empty list; null is returned only when the query throws.
                return customList;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    public static IR_SetupCustomListsJoined getID(Context context, int setupCustomId){
        IR_SetupCustomListsJoined object = null;
        // The id is placed directly in the where clause as a quoted value, matching at most the
        // row with that _id.
        String where = "_id" + "='" + setupCustomId + "'";
        new Helper_IR_SetupCustomListJoined(context);

        try {

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    null, null, null, null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                // Returns null when no row matches, because getFromCursor returns null for an
                // empty cursor; an exception also leaves it null.
                object = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return object;
    }
}
