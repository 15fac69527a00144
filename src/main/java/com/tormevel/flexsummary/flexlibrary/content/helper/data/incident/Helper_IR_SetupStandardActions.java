/*
 * Keeps a local SQLite table of substandard action setup rows in step with a server and offers
 * reads and writes on it. doSync requests pages of download data through util_Network.postSync,
 * parses each file's JSON into a model object, bulk-inserts each page through the provider and
 * gathers the IDs, so that a forced download that reaches its last page can delete rows the server
 * did not send. It then records the outcome on the SyncMaster and SyncHistory and saves both.
 * initalSync stores an already fetched JSON array the same way, without paging. Query helpers
 * share one static SQLiteQueryBuilder, which they set up by constructing an instance first, and
 * every database call uses the connection from CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupSubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardActions;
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

public class Helper_IR_SetupStandardActions implements Helper_Base {

    public static String TAG = Helper_IR_SetupStandardActions.class.getSimpleName();

    /**
     * Static, so it is shared by all instances; it stays null until the Context constructor runs,
     * which is why totalCount, getAllActive and getID construct an instance before they query.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared builder as it is, so a helper built this way does not prepare it for the
     * static query methods.
     */
    public Helper_IR_SetupStandardActions() {
    }

    /**
     * Each call replaces the shared builder with a new one bound to the table; the context
     * argument is not used.
     */
    public Helper_IR_SetupStandardActions(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_substandard_actions");
    }

    public void doSync(Context context, ConnectionState connect_state, SyncMaster syncCheck, SyncHistory syncHistory, Boolean forceDownload) throws Exception {

        SyncPull.Request pull = new SyncPull().new Request();
        pull.setAction("download");
        pull.setType("IR_SetupSubstandardActions");
        // lastsync is held in milliseconds and the request takes seconds, e.g. 5000 becomes 5.
        pull.setUpdatedate(syncCheck.getLastsync() / 1000);
        pull.setNewSync(true);
        pull.setRecordCount(pull.getDefaultRecordCount(context));

        // A positive forceClean stored on the SyncMaster forces a full download whatever the
        // caller passed.
        forceDownload = (syncCheck.getForceClean() > 0) ? true : forceDownload;

        // An update date of 0 means there has been no earlier sync, and both that case and a
        // forced download start from 1; the server is asked to clean only when the download is
        // forced.
        if (forceDownload || pull.getUpdatedate() == 0) {
            pull.setUpdatedate(1l);
            if (forceDownload)
                pull.setForceClean(1);
        }

        // Read before the first request; on success it becomes the new lastsync and the base for
        // nextsync, so both count from the start of the download, not its end.
        Long time_start = System.currentTimeMillis();
        int records = 0;
        boolean loadMore = true;
        boolean doCleanup = false;
        // set when the last page has arrived
        boolean complete = false;
        // set when the server answers 99059; the next sync is then scheduled an hour later
        boolean retryLater = false;

        try {
            ArrayList<IR_SetupSubstandardActions> retrieve = new ArrayList<IR_SetupSubstandardActions>();
            // Unlike retrieve, which is rebuilt for each page, IDS collects IDs across every page
            // and feeds deleteExceptIDS.
            ArrayList<String> IDS = new ArrayList<String>();

            while (loadMore) {
                SyncPull.SyncResponse request = util_Network.postSync(connect_state, new Gson().toJson(pull), pull.getQueueid());

                // A null response ends the loop with neither doCleanup nor complete set, so
                // lastsync and the result are not changed, but the reset counter still moves and
                // both records are saved.
                if (request == null) {
                    loadMore = false;
                    break;

                } else if (request.getResult() == 1) {
                    // Marks that at least one page arrived; with complete (last page arrived) this
                    // gates both the lastsync update and the stale-row delete below.
                    doCleanup = true;
                    retrieve = new ArrayList<IR_SetupSubstandardActions>();

                    if (request != null && request.getResult() == 1) {
                        loadMore = request.isMore();
                        complete = !loadMore;

                        SyncPull.Files[] files = request.getFiles();
                        for (SyncPull.Files pullfile : files) {
                            IR_SetupSubstandardActions get_data = new Gson().fromJson(pullfile.getData(), IR_SetupSubstandardActions.class);

                            // Stored as text so the IDs can be joined into the NOT IN clause of
                            // deleteExceptIDS.
                            IDS.add(get_data.getReportsubactsId() + "");
                            retrieve.add(get_data);

                            records++;
                        }

                        // Rows are written page by page, so a failure on a later page leaves the
                        // earlier pages already stored.
                        if (retrieve.size() > 0)
                            insertList(context, retrieve);

                        retrieve.clear();
                    }

                    // Later requests ask for the next page by sending newSync false and the
                    // server's updateTime as the new update date.
                    pull.setNewSync(false);
                    pull.setUpdatedate((long) request.getUpdateTime());

                } else {
                    loadMore = false;

                    // Any result other than 1, 99059 or 99053 only stops the loop, leaving result,
                    // lastsync and nextsync as they were.
                    if (request.getResult() == 99059)
                        retryLater = true;
                    else if (request.getResult() == 99053) {
                        // Sets a "delete" flag in the "Delete" preferences and then empties the
                        // whole table.
                        SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("delete", true).apply();

                        deleteAllRows(context);
                    }
                }
            }

            // Stale rows are removed only after a forced download that got its last page and at
            // least one ID; forceClean is cleared only then, so an empty or partial forced download
            // keeps the flag for the next run.
            if (doCleanup && complete && forceDownload) {
                if (IDS.size() > 0) {
                    deleteExceptIDS(context, IDS);
                    syncCheck.setForceClean(0);
                }
            }

        } catch (Exception e) {
            // On failure, the record count so far and the search name are saved with the sync and
            // history rows, without touching result or lastsync, and the exception is rethrown.
            syncHistory.setRecords(records);
            syncCheck.setSearchname(util_Customer.replaceVariables(context, syncCheck.getDisplayname()));

            Helper_Sync.saveSync(context, syncCheck);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(records);
        syncCheck.setSearchname(util_Customer.replaceVariables(context, syncCheck.getDisplayname()));

        if (!loadMore) {
            if (doCleanup && complete) {
                syncHistory.setResult(1);
                // lastsync only moves when the last page has arrived; nextsync is one frequency
                // later, e.g. a start of 1000 with a frequency of 500 gives 1500.
                syncCheck.setLastsync(time_start);
                syncCheck.setNextsync(time_start + syncCheck.getFrequency());
            }
            if (retryLater) {
                syncHistory.setResult(2);
                // The next sync is one hour after the start instead of one frequency later;
                // lastsync does not move.
                syncCheck.setNextsync(time_start + util_Constants.F_HOUR);
            }

            // Counts runs; once it passes 100, on the 101st run, it goes back to 0 and the stored
            // history for this sync name is cleaned.
            syncCheck.setReset(syncCheck.getReset() + 1);
            if (syncCheck.getReset() > 100) {
                syncCheck.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncCheck.getName());
            }
        }

        Helper_Sync.saveSync(context, syncCheck);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Takes results as a JSON array of SyncPull.Files and never deletes stale rows; an empty array
     * still counts as success and moves lastsync, while input that parses to null saves nothing.
     */
    public void initalSync(Context context, ConnectionState connect_state, SyncMaster syncCheck, String results) throws Exception {

        SyncPull.Files[] files;
        boolean doCleanup = false;

        try {
            ArrayList<IR_SetupSubstandardActions> retrieve = new ArrayList<IR_SetupSubstandardActions>();
            ArrayList<String> IDS = new ArrayList<String>();

            files = new Gson().fromJson(results, SyncPull.Files[].class );
            if (files != null) {
                doCleanup = true;
                for (SyncPull.Files pullfile : files) {
                    IR_SetupSubstandardActions get_data = new Gson().fromJson(pullfile.getData(), IR_SetupSubstandardActions.class );
                    IDS.add(get_data.getReportsubactsId() + "");
                    retrieve.add(get_data);
                }

                if (retrieve.size() > 0)
                    insertList(context, retrieve);

                retrieve.clear();
            }

        } catch (Exception e) {
            // Rethrown as is; nothing is saved on failure here, unlike in doSync.
            throw e;
        }

        syncCheck.setSearchname(util_Customer.replaceVariables(context, syncCheck.getDisplayname()));

        if (doCleanup)
        {
            // The clock is read separately for lastsync and nextsync, so nextsync can be a few
            // milliseconds more than lastsync plus the frequency.
            syncCheck.setLastsync(System.currentTimeMillis());
            syncCheck.setNextsync(System.currentTimeMillis() + syncCheck.getFrequency());
            syncCheck.setReset(syncCheck.getReset() + 1);
            if (syncCheck.getReset() > 100)
            {
                syncCheck.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncCheck.getName());
            }

            Helper_Sync.saveSync(context, syncCheck);
        }
    }

    /**
     * The raw list must hold only IR_SetupSubstandardActions, or the array copy throws
     * ArrayStoreException; it always returns true, and failures come out as exceptions from
     * insertGroupList.
     */
    @Override
    public boolean insertList(Context context, final ArrayList list) {
        IR_SetupSubstandardActions retrieve[] = (IR_SetupSubstandardActions[]) list.toArray(new IR_SetupSubstandardActions[list.size()]);
        insertGroupList(context, retrieve);
        return true;
    }

    /**
     * An empty array returns without touching the provider; a negative count from bulkInsert
     * counts as failure, and every error is wrapped in a RuntimeException.
     */
    public static void insertGroupList(Context context, IR_SetupSubstandardActions[] list) {
        if (list.length == 0)
            return;

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (IR_SetupSubstandardActions data : list) {
            values.add(getContentValue(data));
        }

        ContentValues[] insertArray = values.toArray(new ContentValues[values.size()]);
        try {
            // Insert errors are printed and rethrown to the caller.
            if (Provider_IR_SetupSubstandardActions.bulkInsert(CGAApp.getInstance().getConnect(), insertArray) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static int deleteInactive(Context context){
        int deletedrows = 0;
        try {
              SQLiteDatabase db;
              db = CGAApp.getInstance().getConnect();
              // Removes rows whose active column equals '0'; errors are only logged and the count
              // then stays 0.
              deletedrows = db.delete("DATA_IR_substandard_actions", "active" + "='0'", null );

        }catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }
        return deletedrows;
    }

    public static int totalCount(Context context) {
        int count = 0;
        try {
            // initialises the shared query builder
            new Helper_IR_SetupStandardActions(context);

            // count(*) yields a single row, so the first column of the first row is the total; any
            // error leaves 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    /**
     * Reads whatever row the cursor is on, so the caller must have moved it there first; an empty
     * cursor gives null.
     */
    private static IR_SetupSubstandardActions getFromCursor(Cursor c) {
        IR_SetupSubstandardActions data = null;

        if (c.getCount() == 0)
            return null;

        data = new IR_SetupSubstandardActions();

        data.setReportsubactsId(c.getInt(c.getColumnIndex("_id")));
        data.setName(c.getString(c.getColumnIndex("name")));
        data.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
        data.setActive(c.getInt(c.getColumnIndex("active")));
        data.setExtraOption(c.getInt(c.getColumnIndex("extraOption")));

        return data;
    }

    private static ContentValues getContentValue(IR_SetupSubstandardActions data) {

        ContentValues values = new ContentValues();

        values.put("_id", data.getReportsubactsId());
        values.put("name", data.getName());
        values.put("displayorder", data.getDisplayorder());
        values.put("active", data.getActive());
        values.put("extraOption", data.getExtraOption());

        return values;
    }

    /**
     * Matches the row by _id and returns how many rows changed; it never inserts, so a missing ID
     * or an error gives 0.
     */
    public static int Update(Context context, IR_SetupSubstandardActions data){

        new Helper_IR_SetupStandardActions(context);
        int updated = 0;
        ContentValues values = getContentValue(data);
        try{
            SQLiteDatabase db;
            db = CGAApp.getInstance().getConnect();

            updated = db.update("DATA_IR_substandard_actions", values, "_id" +"="+data.getReportsubactsId(), null);
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return updated;
    }

    public static int deleteAllRows(Context context) {

        new Helper_IR_SetupStandardActions(context);
        int deletedrows = 0;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            deletedrows = db.delete("DATA_IR_substandard_actions", null, null);

        }catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return deletedrows;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {

        // Joins the IDs into one clause, e.g. ["4", "9"] gives "_id NOT IN (4, 9)", and then
        // deletes every row not in that list; doSync calls it only when the list is not empty.
        String ids = "_id NOT IN (" + util_String.implode(", ", IDS.toArray(new String[IDS.size()])) + ")";

        new Helper_IR_SetupStandardActions(context);
        int deletedrows = 0;

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            deletedrows = db.delete("DATA_IR_substandard_actions", ids, null);

        }catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
        }

        return deletedrows;
    }

    public static ArrayList<IR_SetupSubstandardActions> getAllActive(Context context) {

        IR_SetupSubstandardActions data;
        ArrayList<IR_SetupSubstandardActions> list = null;
        new Helper_IR_SetupStandardActions(context);

        // The cast sorts displayorder as a number, so 10 comes after 9 rather than after 1.
        String sort = "CAST (" + "displayorder" + " AS INTEGER) ASC ";
        try {
            // Only rows whose active value is above '0' are returned; the result is null on error
            // and empty when nothing matches.
            Cursor cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(), null, "active" +">'0'", null, null, null, sort);
            if(cursor != null){
                list = new ArrayList<IR_SetupSubstandardActions>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    data = getFromCursor(cursor);
                    list.add(data);
                }
                cursor.close();
            }
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            list = null;
        }

        return list;
    }

    public static IR_SetupSubstandardActions getID(Context context, int id){

        IR_SetupSubstandardActions data = null;
        String[] Columns = null;
        // getFromCursor returns null when no row has this ID, so callers must handle a null
        // result.
        String Where = "_id" +"=" + "'"+id+"'";
        new Helper_IR_SetupStandardActions(context);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), Columns,Where, null, null, null, null);

            if(cursor != null){
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();
            }
        }catch(Exception e){
            Log.i(TAG, "EXCEPTION"+e.toString());
            data = null;
        }

        return data;
    }
}
