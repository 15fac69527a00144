/*
 * Keeps the local STD_DSE_section table in step with a server and reads sections back from it.
 * doSync posts paged download requests, turns each returned file's JSON into a DSE_Section, and
 * bulk-inserts the rows through Provider_DSESection. It then records the outcome on the SyncMaster
 * and SyncHistory objects. initalSync loads the same rows from a JSON string instead of the
 * network. All reads and deletes use the connection from CGAApp; reads go through the static
 * sqlBuilder, so each read method first builds a throwaway instance to set that builder to the
 * table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.dse;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.dse.Provider_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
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

public class Helper_DSESection implements Helper_Base {
    public static String TAG = Helper_DSESection.class.getSimpleName();

    /**
     * Shared by every instance and static method; stays null until the Context constructor has run
     * at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Each call replaces the shared static builder with a fresh one bound to STD_DSE_section, and
     * the static query methods depend on this side effect.
     */
    public Helper_DSESection (Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_DSE_section");
    }

    /**
     * Does not touch sqlBuilder.
     */
    public Helper_DSESection () { }

    /**
     * Loops one request per page until the server reports no more data, returns an error or result
     * code, or gives no reply. forceClean comes from the argument or from a positive
     * getForceClean() on the master record.
     */
    public void doSync(Context context , ConnectionState conn , SyncMaster mast , SyncHistory hist , Boolean forceClean) throws Exception {
        SyncPull.Request postDat = (new SyncPull()).new Request();
        //Send Request:
        postDat.setAction("download");
        postDat.setType("DSE_Section");
        // lastsync is kept in milliseconds but sent in seconds, so 5000 ms becomes 5.
        postDat.setUpdatedate(mast.getLastsync() / 1000);
        postDat.setRecordCount(postDat.getDefaultRecordCount(context));
        postDat.setNewSync(true);

        if ( mast.getForceClean() > 0 ) {
            forceClean = true;
            Log.i(TAG, "getForceClean: " + mast.getForceClean());
        }

        // A since-time of zero (never synced, or lastsync under 1000 ms) is sent as 1, as is any
        // clean sync, so the whole table is requested; only a clean sync also sets the force-clean
        // flag on the request.
        if ( forceClean || postDat.getUpdatedate() == 0 )	{
            postDat.setUpdatedate(1L);
            if ( forceClean )	{
                postDat.setForceClean(1);
            }
        }

        // prev holds the start time of the latest request, and lastsync is later set to it rather
        // than to the time the loop finished.
        Long prev = null;
        boolean moreData = true;
        int recordCount 	= 0;
        boolean hasUpdates 	= false;
        boolean hasError 	= false;
        try {
            // Collects every id received across all pages, for the clean-sync delete after the
            // loop.
            ArrayList<String> idsList = new ArrayList<String>();
            while (moreData)	{
                // Reset on each pass, so after the loop it is true only if the final reply was
                // result 1.
                hasUpdates = false;
                prev = System.currentTimeMillis();
                Log.i(TAG, "Request: " + postDat.toString());
                Gson gson = new Gson();
                SyncPull.SyncResponse response = util_Network.postSync(conn, gson.toJson(postDat), postDat.getQueueid());
                // No reply ends the loop with neither the error nor the update flag set, so the
                // history result is left as it was.
                if (response == null) {
                    moreData = false;
                }
                else {
                    switch ( response.getResult() ) {
                        // Sets the "delete" flag in the "Delete" preferences, wipes the whole
                        // table, and stops; lastsync is not advanced because hasUpdates stays
                        // false.
                        case 99053:
                            SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            moreData = false;
                            break;
                        // Stops and flags an error, which later schedules the next attempt one
                        // F_HOUR out.
                        case 99059:
                            moreData = false;
                            hasError = true;
                            break;
                        // Stores this page's rows and lets the response's isMore() decide whether
                        // to loop again.
                        case 1:             				// Sync successful
                            ArrayList<DSE_Section> syncArray = new ArrayList<DSE_Section>();
                            if ( response != null ) {
                                if (response.getResult() == 1){
                                    moreData = response.isMore();
                                    hasUpdates = true;
                                    for ( SyncPull.Files files : response.getFiles()) {
                                        gson = new Gson();
                                        DSE_Section obj = gson.fromJson(files.getData(), DSE_Section.class);
                                        idsList.add(""+ obj.getDsesectionId());
                                        syncArray.add(obj);
                                        recordCount++;
                                    }

                                    if ( syncArray.size() > 0)	{
                                        insertList(context, syncArray);
                                    }
                                    syncArray.clear();
                                    // Later requests are marked as not new and resume from the
                                    // server's updateTime of this page.
                                    postDat.setNewSync(false);
                                    postDat.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // Any other result code stops quietly, with no error and no update
                        // recorded.
                        default:
                            moreData = false;
                            break;
                    }
                }
            }

            // A clean sync removes every local row whose id arrived in no page, then clears the
            // master's force-clean count. This runs only if the final page succeeded and at least
            // one row arrived.
            if ( forceClean && hasUpdates && idsList.size() > 0 ){
                deleteExceptIDS(context, idsList);

                mast.setForceClean(0);
            }
        }
        catch (Exception e) {
            hist.setRecords(recordCount);
            mast.setSearchname(util_Customer.replaceVariables(context, mast.getDisplayname()));
            Helper_Sync.saveSync(context, mast);
            Helper_SyncHistory.insert(context, hist);
            throw e;
        }
        hist.setRecords(recordCount);
        mast.setSearchname(util_Customer.replaceVariables(context, mast.getDisplayname()));
        // The loop only exits normally with moreData false, so this block runs after every sync
        // that did not throw.
        if ( moreData == false ) {
            if (hasUpdates)	{
                hist.setResult(1);
                mast.setLastsync(prev);
                // For example, prev 1,000,000 with frequency 60,000 schedules the next sync at
                // 1,060,000.
                mast.setNextsync(prev + mast.getFrequency());
            }
            // An error sets result 2 and the next attempt one F_HOUR after the last request.
            if ( hasError ) {
                hist.setResult(2);
                mast.setNextsync(prev + util_Constants.F_HOUR);
            }
            // Cleanup history:
            mast.setReset(mast.getReset() + 1);
            // Starting from 0, the counter reaches 101 on the 101st completed sync, and is then
            // zeroed and this sync's old history is cleaned.
            if (mast.getReset() > 100) {
                mast.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mast.getName());
            }
        }
        Helper_Sync.saveSync(context, mast);
        Helper_SyncHistory.insert(context, hist);
        // Only non-clean syncs drop rows marked inactive; a failure there is logged and does not
        // fail the sync.
        if ( !forceClean ) {
            try	{
                int inactive =deleteInactive(context);
                Log.i(TAG, "inactive" + inactive);
            } catch (Exception e) {
                Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element's data field holds one DSE_Section as JSON. If parsing yields null, nothing is
     * inserted and the master is not saved. No history entry is written on any path.
     */
    public void initalSync(Context context , ConnectionState conn , SyncMaster mast , String fileData ) throws Exception {
        boolean insertOK = false;
        try {
            ArrayList<String> idsList = new ArrayList<String>();
            Gson gson = new Gson();
            SyncPull.Files[] obj = gson.fromJson(fileData, SyncPull.Files[].class);
            if (obj != null )	{
                insertOK = true;
                ArrayList<DSE_Section> syncArray = new ArrayList<DSE_Section>();
                for (SyncPull.Files files : obj) {
                    DSE_Section objv = gson.fromJson(files.getData(), DSE_Section.class);
                    idsList.add("" + objv.getDsesectionId());
                    syncArray.add(objv);
                }
                if (syncArray.size() > 0) {
                    insertList(context, syncArray);
                }
                syncArray.clear();
            }
        }
        catch (Exception e) {
            // Rethrows before the master is touched, so a parse or insert failure leaves lastsync
            // unchanged.
            throw e;
        }
        mast.setSearchname(util_Customer.replaceVariables(context, mast.getDisplayname()));
        // Schedules from the current time and bumps the same cleanup counter that doSync uses,
        // then saves the master.
        if (insertOK)	{
            mast.setLastsync(System.currentTimeMillis());
            mast.setNextsync(System.currentTimeMillis() + mast.getFrequency());
            mast.setReset(mast.getReset() + 1);
            if (mast.getReset() > 100) {
                mast.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mast.getName());
            }
            Helper_Sync.saveSync(context, mast);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList model )
    {
        // Every element must be a DSE_Section, or the array copy throws ArrayStoreException.
        DSE_Section objectArray[] = (DSE_Section[]) model.toArray(new DSE_Section[model.size()]);
        insertGroupList(context, objectArray);
        // Always true; insert failures surface as the RuntimeException thrown by insertGroupList.
        return true;
    }

    /**
     * An empty array inserts nothing. Insert failures are printed and rethrown as a
     * RuntimeException.
     */
    public static void insertGroupList( Context context, DSE_Section[] model)
    {
        List<ContentValues> contentArrayList = new ArrayList<ContentValues>();
        ContentValues contentValues[] = null;
        if (model.length == 0) {
            return;
        }
        // Each model becomes one ContentValues row through getContentValue, keeping the input
        // order.
        for ( DSE_Section result : model ) {
            ContentValues values = getContentValue(result);
            contentArrayList.add(values);
        }
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            contentValues = contentArrayList.toArray(new ContentValues[contentArrayList.size()]);
            // A negative row count from bulkInsert is also treated as a failure.
            if (Provider_DSESection.bulkInsert(db, contentValues) < 0) throw new RuntimeException("bulkInsert failed");
        }	catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many went; any exception is logged
     * and gives 0.
     */
    public static int deleteInactive(Context context)	{
        int retval = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String query =  "active='0'";
            retval = db.delete("STD_DSE_section", query, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Counts every row, inactive ones included; the count is read from the first result column,
     * and any exception gives 0.
     */
    public static int totalCount(Context context){
        int retval = 0;
        try {
            // New Query:
            new Helper_DSESection(context);
            // Query:
            String columns[] = new String[] {"count(*) AS count"};
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null, null, null, null);
            c.moveToFirst();
            retval = c.getInt(0);
            c.close();
        }	catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Reads the row the cursor already points at, so the caller must position it. It returns null
     * only when the cursor has no rows. The column "do" maps to display order and "_id" to the
     * section id.
     */
    private static DSE_Section getFromCursor(Cursor cursor) {
        DSE_Section model = null;
        if (cursor.getCount() == 0)	{
            return model;
        }
        model = new DSE_Section();
        model.setDsesectionId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setMan(cursor.getInt(cursor.getColumnIndex("man")));
        model.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        model.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return model;
    }

    /**
     * Uses the same column names that getFromCursor reads, so a model written here is read back
     * with the same field values.
     */
    private static ContentValues getContentValue(DSE_Section model) {
        ContentValues resValue = new ContentValues();

        resValue.put("_id",model.getDsesectionId());
        resValue.put("name",model.getName());
        resValue.put("man",model.getMan());
        resValue.put("do",model.getDisplayorder());
        resValue.put("active",model.getActive());
        return resValue;
    }

    /**
     * A null where-clause deletes every row; the return is the number removed, or 0 if an
     * exception is logged.
     */
    public static int deleteAllRows( Context context )
    {
        int retval = 0;
        new Helper_DSESection(context);
        try{
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String query = null;
            retval = db.delete("STD_DSE_section", query, null);
        }   catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return retval;
    }

    /**
     * The ids are joined with ", " into an IN list, so ["3","7"] gives _id NOT IN (3, 7). doSync
     * only calls this with a non-empty list.
     */
    public static int deleteExceptIDS( Context context, ArrayList<String> arrayExseptIDS )
    {
        int retval = 0;
        String query = "";
        String allNotTogether = util_String.implode(", ", arrayExseptIDS.toArray(new String[arrayExseptIDS.size()])).toString();
        query =  "_id NOT IN (" + allNotTogether + ")";

        // New Query:
        new Helper_DSESection(context);
        try{
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            retval = db.delete("STD_DSE_section", query, null);
        }   catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return retval;
    }

    /**
     * Returns active rows ordered by display order ascending, in an array sized to the cursor's
     * row count. It returns null on exception or when the query gives no cursor.
     */
    public static DSE_Section[] getAll( Context context )
    {
        String query =  "active ='1'";

        // New Query:
        new Helper_DSESection(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String orderBy = "do ASC";
            Cursor cursor = sqlBuilder.query(db, null, query, null, null, null, orderBy);
            if ( cursor != null ) {
                DSE_Section[] models = new DSE_Section[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while ( !cursor.isAfterLast() ) {
                    DSE_Section test = getFromCursor(cursor);
                    models[i] = test;
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return models;
            }
        }	catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Runs the same query as the single-argument overload: active rows by display order ascending.
     */
    public static DSE_Section[] getAll( Context context, int tabid )
    {
        String query =  "active ='1'";

        // New Query:
        new Helper_DSESection(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String orderBy = "do ASC";
            Cursor cursor = sqlBuilder.query(db, null, query, null, null, null, orderBy);
            if ( cursor != null ) {
                DSE_Section[] models = new DSE_Section[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while ( !cursor.isAfterLast() ) {
                    DSE_Section test = getFromCursor(cursor);
                    models[i] = test;
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return models;
            }
        }	catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the single matching row, or null when no row matches (getFromCursor on an empty
     * cursor) or when an exception is logged.
     */
    public static DSE_Section getId( Context context, int itemid )
    {
        String query =  "_id=\"" + itemid + "\"";

        // New Query:
        new Helper_DSESection(context);

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(db, null, query, null, null, null, null);
            if ( cursor != null ) {
                cursor.moveToFirst();
                DSE_Section model = getFromCursor(cursor);
                cursor.close();
                return model;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
