/*
 * Keeps the local incident-type table in step with the server and reads it back for the app.
 * doSync sends paged download requests, turns each returned file's JSON into a model, and
 * bulk-inserts every page, then records the outcome on the sync and history records; initalSync
 * does the same once from an already fetched JSON array. Static helpers map models to and from
 * table columns and run counts, updates, deletes and ordered queries on the app's shared database
 * connection. The static query builder is set only by the Context constructor, so each query
 * method builds a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupIncidentType;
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

public class Helper_IR_SetupIncidentType implements Helper_Base {
    public static String TAG = Helper_IR_SetupIncidentType.class.getSimpleName();

    /**
     * Static, so every instance shares it; the Context constructor replaces it each time it runs,
     * and the no-arg constructor leaves it untouched.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_IR_SetupIncidentType() {
    }

    /**
     * The context is not used; the constructor only rebinds the shared builder to the
     * incident-type table.
     */
    public Helper_IR_SetupIncidentType(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_incident_type");
    }

    /**
     * Loops until a response stops it, inserting each successful page and collecting every id. A
     * clean run that reaches the last page then deletes local rows the server no longer sent. The
     * sync and history records are saved on every exit, including when an exception is rethrown.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean clean) throws Exception {
        SyncPull.Request request = new SyncPull().new Request(); //setup new request
        request.setAction("download"); //set action
        request.setType("IR_SetupIncidentType");        //set type
        // For example, a lastsync of 5000 ms is sent as 5.
        request.setUpdatedate(sync.getLastsync() / 1000); // updatedate has to be on the sec level not millsec
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A positive forceClean on the stored sync record overrides a false clean argument.
        if (sync.getForceClean() > 0) {
            clean = true;
        }
        if (clean || request.getUpdatedate() == 0) { // forced clean or no previous sync: pull everything
            request.setUpdatedate((long) 1);
            if (clean) {
                // The forceClean flag is sent only for a clean run, not merely because there was
                // no previous sync.
                request.setForceClean(1);
            }
        }
        Boolean more = true;
        int records = 0;
        // Taken before the first request, so the saved lastsync is the start of this pull, not its
        // end.
        Long lastSync = System.currentTimeMillis(); // save the time we start the pulldown
        Boolean success = false;
        Boolean pauseSync = false;
        // set when the last page has arrived
        Boolean complete = false;
        // Ids from all pages accumulate here; they are used only after the loop, and only for a
        // clean run.
        ArrayList<String> idList = new ArrayList<>(); // list of all valid id's for cleanup
        try {
            while (more) {
                SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());
                if (response == null) {  // no response, stop syncing
                    more = false;
                    break;
                }
                // Result 1 keeps looping only if the page says more follow (set below). 99059
                // pauses, 99053 wipes the table, and any other code stops without marking success.
                switch (response.getResult()) {
                    case 1:
                        //records fetched successfully
                        success = true;
                        break;
                    case 99059:
                        //pause sync
                        pauseSync = true;
                        more = false;
                        break;
                    case 99053:
                        // The "delete" flag in the "Delete" preferences is written before every
                        // local row is removed.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        more = false;
                        break;
                    default:
                        more = false;
                }
                ArrayList<IR_SetupIncidentType> insertList = new ArrayList();
                if (response != null) {
                    if (response.getResult() == 1) { //all good let's insert the record
                        // complete becomes true only when a successful page reports no more pages.
                        more = response.isMore();
                        complete = !more;
                        for (SyncPull.Files file : response.getFiles()) {
                            IR_SetupIncidentType model = new Gson().fromJson(file.getData(), IR_SetupIncidentType.class);
                            // Ids are kept as strings so they can be joined into the NOT IN clause
                            // of deleteExceptIDS.
                            idList.add("" + model.getReportincidenttypeId());
                            records++;
                            insertList.add(model);
                        }
                        if (insertList.size() > 0) {
                            insertList(context,insertList);
                        }
                        insertList.clear();
                        // After the first page, later requests are no longer marked as new and
                        // resume from the server's reported update time.
                        request.setNewSync(false);
                        request.setUpdatedate((long) response.getUpdateTime());
                    }
                }
            }
            //delete all rows whose id is not in the backend list
            if (clean && complete && idList.size() > 0) {
                // Runs only when clean, the last page arrived and at least one id was received, so
                // an empty list never reaches the NOT IN clause. forceClean is then cleared so the
                // next run is incremental.
                deleteExceptIDS(context, idList);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            // On failure the record count, sync record and history are still saved, but lastsync
            // and the history result are not changed before the exception is rethrown.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (!more) {
            // lastsync advances only if at least one page succeeded and the last page arrived. For
            // example, with a frequency of 3600000, nextsync becomes the start time plus 3600000.
            if (success && complete) {
                history.setResult(1);
                sync.setLastsync(lastSync);
                sync.setNextsync(lastSync + sync.getFrequency());
            }
            // If an earlier page succeeded and a later one paused, this overwrites nextsync with
            // start plus one hour and sets result 2.
            if (pauseSync) {
                history.setResult(2);
                sync.setNextsync(lastSync + util_Constants.F_HOUR); // delay syncing 1 hour
            }
            // Counts runs. On the run that takes the counter to 101 it goes back to 0 and this
            // sync's history is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * A single unpaged load: no request is sent, no history row is written and no rows are
     * deleted. The collected idList is not used afterwards.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster sync, String inital_result) throws Exception {
        ArrayList<String> idList = new ArrayList<>(); // list of all valid id's for cleanup
        Boolean success = false;
        try {
            SyncPull.Files[] files = new Gson().fromJson(inital_result, SyncPull.Files[].class);//if there is data
            // A null parse result leaves success false, so the sync record is not saved. An empty
            // array still counts as success.
            if (files != null) { // if data exist
                success = true;
                ArrayList<IR_SetupIncidentType> insertList = new ArrayList();
                for (SyncPull.Files file : files) {
                    IR_SetupIncidentType model = new Gson().fromJson(file.getData(), IR_SetupIncidentType.class);
                    idList.add("" + model.getReportincidenttypeId());
                    insertList.add(model);
                }
                if (insertList.size() > 0) {
                    insertList(context,insertList);
                }
                insertList.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (success) {
            // Each call reads the clock separately, so nextsync is measured from a moment slightly
            // after lastsync.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Returns true; insert errors are rethrown from insertGroupList.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The array is sized to the list, so toArray fills it and returns it with the element type
        // the cast needs.
        IR_SetupIncidentType[] bulkUpdateIncidentType = new IR_SetupIncidentType[list.size()];
        insertGroupList(context, (IR_SetupIncidentType[]) list.toArray(bulkUpdateIncidentType));
        return true;
    }

    /**
     * An empty array is a no-op. Database errors are printed and rethrown, so callers do not
     * count the records as synced.
     */
    public static void insertGroupList(Context context, IR_SetupIncidentType[] modelList) {
        if (modelList.length == 0) {
            return;
        }
        ArrayList<ContentValues> FCD = new ArrayList<>();
        for (IR_SetupIncidentType model : modelList) {
            FCD.add(getContentValue(model));
        }
        try {
            // A negative bulkInsert result is treated as failure. Both that and any database
            // exception are wrapped in a RuntimeException and rethrown.
            SQLiteDatabase impl = CGAApp.getInstance().getConnect();
            if (Provider_IR_SetupIncidentType.bulkInsert(impl, FCD.toArray(new ContentValues[FCD.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0'. Errors are logged and 0 is returned.
     */
    public static int deleteInactive(Context context) { //delete in active records
        int state = 0;
        try {
            SQLiteDatabase con = CGAApp.getInstance().getConnect();
            String deleteString = "active='0'";
            state = con.delete("DATA_IR_incident_type", deleteString, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return state;
    }

    /**
     * Counts all rows through the shared builder. An error also returns 0, so it cannot be told
     * apart from an empty table.
     */
    public static int totalCount(Context context) {
        int count = 0;
        SQLiteDatabase con;
        Cursor cursor;
        try {
            Helper_IR_SetupIncidentType helper = new Helper_IR_SetupIncidentType(context);
            con = CGAApp.getInstance().getConnect();
            cursor = helper.sqlBuilder.query(con, new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads whatever row the cursor is on, so callers must position it first. An empty cursor
     * gives null, and _id is read back as the incident type id.
     */
    private static IR_SetupIncidentType getFromCursor(Cursor cursor) {
        IR_SetupIncidentType model = null;
        if (cursor.getCount() == 0) {
            return null;
        }
        model = new IR_SetupIncidentType();
        model.setReportincidenttypeId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
        model.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        model.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        model.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));
        return model;
    }

    /**
     * Puts the id into _id along with the other fields, mirroring getFromCursor's column names, so
     * Update also writes the id column.
     */
    private static ContentValues getContentValue(IR_SetupIncidentType model) {
            ContentValues values = new ContentValues();
            values.put("_id", model.getReportincidenttypeId());
            values.put("name", model.getName());
            values.put("parent", model.getParent());
            values.put("displayorder", model.getDisplayorder());
            values.put("active", model.getActive());
            values.put("extraOption", model.getExtraOption());
        return values;
    }

    /**
     * Matches the row by the model's id placed directly in the where clause. Returns the number of
     * rows changed, which is 0 when there is no match or on error.
     */
    public static int Update(Context context, IR_SetupIncidentType model) {
        SQLiteDatabase con;
        int updated = 0;
        Helper_IR_SetupIncidentType helper = new Helper_IR_SetupIncidentType(context);
        ContentValues updateRecords = getContentValue(model);
        try {
            con = CGAApp.getInstance().getConnect();
            updated = con.update("DATA_IR_incident_type", updateRecords, "_id=" + model.getReportincidenttypeId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return updated;
    }

    /**
     * Clears the whole table and returns the number of rows removed, or 0 on error. doSync calls
     * it for result 99053.
     */
    public static int deleteAllRows(Context context) {
        Helper_IR_SetupIncidentType helper = new Helper_IR_SetupIncidentType(context);
        int business = 0;
        try {
            SQLiteDatabase DB = CGAApp.getInstance().getConnect();
            business = DB.delete("DATA_IR_incident_type", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return business;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> idlist) {
        int deleted = 0;
        // Ids are joined with ", ", so ids 4 and 7 give "_id NOT IN (4, 7)".
        String deleteIds = "_id NOT IN (" + util_String.implode(", ", idlist.toArray(new String[idlist.size()])) + ")";
        Helper_IR_SetupIncidentType helper = new Helper_IR_SetupIncidentType(context);
        try {
            SQLiteDatabase DB = CGAApp.getInstance().getConnect();
            deleted = DB.delete("DATA_IR_incident_type", deleteIds, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Returns only rows whose active is above '0'. They are ordered by displayorder cast to an
     * integer, so 10 sorts after 2 rather than before it. No rows gives an empty list and an error
     * gives null.
     */
    public static ArrayList<IR_SetupIncidentType> getAll(Context context) {
        ArrayList<IR_SetupIncidentType> list = null;
        IR_SetupIncidentType model = null;
        Helper_IR_SetupIncidentType helper = new Helper_IR_SetupIncidentType(context);
        String where = "active>'0' ";
        SQLiteDatabase DB;
        Cursor cursor;
        try {
            DB = CGAApp.getInstance().getConnect();
            cursor = helper.sqlBuilder.query(DB, null, where, null, null, null, "CAST (" + "displayorder AS INTEGER) ASC ");
            if (cursor != null) {
                list = new ArrayList<IR_SetupIncidentType>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    model = getFromCursor(cursor);
                    list.add(model);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTIONHERE" + e.toString());
            list = null;
        }
        return list;
    }

    /**
     * Looks up one row by id. When nothing matches, the cursor is empty, getFromCursor returns
     * null, and so does this method; an error also gives null.
     */
    public static IR_SetupIncidentType getID(Context context, final int incidentId) {
        IR_SetupIncidentType model = null;
        String where = "_id='" + incidentId + "'";
        Helper_IR_SetupIncidentType helper = new Helper_IR_SetupIncidentType(context);
        SQLiteDatabase DB;
        Cursor cursor;
        try {
            DB = CGAApp.getInstance().getConnect();
            cursor = helper.sqlBuilder.query(DB, null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                model = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            model = null;
        }
        return model;
    }
}
