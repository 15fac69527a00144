/*
 * Mirrors a server-side list of setup confirmation records into the local SQLite table
 * DATA_EIR_SetupConfirmation and reads them back. doSync requests pages through
 * util_Network.postSync and turns each returned file's JSON into an EIR_SetupConfirmation. Each
 * page is written through insertList and insertGroupList, and doSync then records the outcome on
 * the SyncMaster and SyncHistory objects. initalSync does the same from a JSON array the caller
 * already holds. The static sqlBuilder is set only by the Context constructor, which is why the
 * query methods build a throwaway instance first. The query, update and delete methods log and
 * swallow exceptions, returning 0 or null, while inserts rethrow.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupConfirmation;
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

public class Helper_EIR_SetupConfirmation implements Helper_Base
{
    /**
     * Log tag used by every catch block that swallows an exception.
     */
    public static String TAG = Helper_EIR_SetupConfirmation.class.getSimpleName();

    /**
     * Shared by all instances and reassigned by each Context construction, so it stays null until
     * the first such construction.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched, so methods that query through it still need the Context
     * constructor to have run.
     */
    public Helper_EIR_SetupConfirmation(){}

    public Helper_EIR_SetupConfirmation(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EIR_SetupConfirmation");
    }

    /**
     * A failure ends doSync by rethrowing, after the record count and search name are saved. On a
     * normal exit the result and next sync time are set on syncHisroty and syncMaster, and both
     * are stored.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHisroty, Boolean firstSync) throws Exception
    {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("EIR_SetupConfirmation");
        // lastsync is kept in milliseconds (see startTime below), while the request carries whole
        // seconds; for example, 5,000 ms becomes 5.
        request.setUpdatedate(syncMaster.getLastsync()/1000L);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));
        // A pending force-clean flag on the master turns this run into a first sync, whatever the
        // caller passed.
        firstSync = syncMaster.getForceClean() > 0 ? true : firstSync;

        // A full download is requested from update date 1 on a first sync or when the master has
        // never synced; force clean is flagged only for a first sync.
        if (firstSync || request.getUpdatedate() == 0)
        {
            request.setUpdatedate(1l);
            if (firstSync) { request.setForceClean(1); }
        }

        // Captured before any download, so a successful run's lastsync and nextsync are measured
        // from when it began.
        Long startTime = System.currentTimeMillis();
        int recordCount = 0;
        Boolean More = true;
        Boolean LatestDownloaded = false;
        Boolean LatestTimeout =false;

        try
        {
            // Collects ids from every page, not just one, so the cleanup after the loop sees the
            // whole server list.
            ArrayList<String> ids = new ArrayList<>();

            while (More)
            {
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                // A null response ends the loop with LatestDownloaded false, so neither success
                // nor timeout is recorded below.
                if(response == null)
                {
                    More = false;
                    LatestDownloaded = false;
                    continue;
                }
                if (response.getResult() == 1)
                {
                    ArrayList<EIR_SetupConfirmation> confirmationList = new ArrayList<>();
                    if((response != null) && (response.getResult() == 1))
                    {
                        // The server's more flag alone decides whether another page is requested.
                        More = response.isMore();
                        for(SyncPull.Files file : response.getFiles())
                        {
                            EIR_SetupConfirmation confirmation = new Gson().fromJson(file.getData(), EIR_SetupConfirmation.class);
                            ids.add(confirmation.getListconfirmationId()+"");
                            confirmationList.add(confirmation);
                            recordCount = recordCount + 1;
                        }
                        // insertGroupList rethrows failures, which jumps to the catch below, so a
                        // page that fails to store is never followed by the next request.
                        if(confirmationList.size() > 0) { insertList(context, confirmationList); }
                        confirmationList.clear();
                        // Later pages are continuation requests whose start point is the update
                        // time the server just returned.
                        request.setNewSync(false);
                        request.setUpdatedate((long)response.getUpdateTime());
                    }
                    LatestDownloaded = true;
                }
                else
                {
                    // Only these two codes have extra handling: 99053 sets the delete flag in the
                    // "Delete" preferences and empties the table, and 99059 marks a timeout. Any
                    // non-1 result then stops paging as unsuccessful.
                    switch (response.getResult())
                    {
                        case 99053:
                            SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        case 99059:
                            LatestTimeout = true;
                            break;
                    }
                    More = false;
                    LatestDownloaded = false;
                }
            }

            // Runs only for a first sync whose last page succeeded. It removes local rows whose id
            // the server did not send; for example, local ids 1, 2 and 3 with downloaded ids 1 and
            // 3 delete row 2. Force clean is cleared only here.
            if(firstSync && LatestDownloaded && ids.size() >0) { deleteExceptIDS(context, ids); syncMaster.setForceClean(0); }
        }
        catch (Exception e)
        {
            // On failure the partial record count and the history row are still saved, but no
            // result is set and lastsync and nextsync keep their old values.
            syncHisroty.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHisroty);
            throw e;
        }

        syncHisroty.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(!More)
        {
            // Success moves lastsync to the start time and schedules the next run one frequency
            // later; for example, a start of 10,000 with a frequency of 3,600,000 gives a nextsync
            // of 3,610,000.
            if(LatestDownloaded)
            {
                syncHisroty.setResult(1);
                syncMaster.setLastsync(startTime);
                syncMaster.setNextsync(startTime + syncMaster.getFrequency());
            }
            // A timeout stores result 2 and retries one F_HOUR after the start, leaving lastsync
            // unchanged so the next request resumes from the same point.
            if(LatestTimeout)
            {
                syncHisroty.setResult(2);
                syncMaster.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // Counts finished runs; when the count passes 100 it returns to 0 and this master's
            // sync history is cleared, so history is pruned once every 101 runs.
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset() > 100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHisroty);
    }

    /**
     * Takes a JSON array of files instead of calling the network, and does no stale-row cleanup.
     * When Gson yields null, nothing is stored and the master is not saved; an empty array still
     * counts as downloaded.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception
    {
        Boolean downloaded = false;
        try
        {
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if(files != null)
            {
                downloaded = true;
                ArrayList<EIR_SetupConfirmation> confirmationList = new ArrayList<>();
                for(SyncPull.Files file : files)
                {
                    EIR_SetupConfirmation confirmation = new Gson().fromJson(file.getData(), EIR_SetupConfirmation.class);
                    ids.add(confirmation.getListconfirmationId()+"");
                    confirmationList.add(confirmation);
                }
                if(confirmationList.size() > 0) { insertList(context, confirmationList); }
                confirmationList.clear();
            }
        }
        catch (Exception e) { throw e; }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(downloaded)
        {
            // currentTimeMillis is read separately for each field, so nextsync can exceed lastsync
            // plus frequency by a few milliseconds.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset() > 100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * Returns true whenever it returns; failures reach the caller only as exceptions.
     */
    @Override
    public boolean insertList(Context context, ArrayList confirmations)
    {
        // Every element must be an EIR_SetupConfirmation, or toArray fails with an
        // ArrayStoreException. A failed insert below is rethrown.
        insertGroupList(context, (EIR_SetupConfirmation[]) confirmations.toArray(new EIR_SetupConfirmation[confirmations.size()]));
        return true;
    }

    /**
     * Turns each record into a row through getContentValue and hands all rows to the provider's
     * bulkInsert in a single call; an empty array returns without touching the database.
     */
    public static void insertGroupList(Context context, EIR_SetupConfirmation[] confirmations)
    {
        if(confirmations.length == 0) { return; }
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for(EIR_SetupConfirmation confirmation: confirmations)
        {
            contentValues.add(getContentValue(confirmation));
        }
        try
        {
            // The database connection is the app-wide one held by CGAApp, not one opened per call.
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            // Insert errors are printed and rethrown, so a sync does not count the page as stored.
            if (Provider_EIR_SetupConfirmation.bulkInsert(connect, contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) { e.printStackTrace(); throw new RuntimeException(e); }
    }

    /**
     * Removes rows whose active column is 0 and returns how many went, or 0 if the delete throws.
     */
    public static int deleteInactive(Context context)
    {
        String where = "active='0'";

        int count = 0;
        try
        {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            count = connect.delete("DATA_EIR_SetupConfirmation", where, null);
        }
        catch (Exception e) { Log.i(TAG , "EXCEPTION"+e.toString()); }
        return count;
    }

    public static int totalCount(Context context)
    {
        int count = 0;
        // Despite its name, this array is the projection: one column holding the row count, read
        // back by position 0.
        String[] selectionArgs = new String[]{"count(*) AS count"};
        try
        {
            // Constructed only to make sure the shared sqlBuilder is set before it is used below.
            new Helper_EIR_SetupConfirmation(context);
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            String[] projection = selectionArgs;
            String selection = null;
            String[] selectionArg = null;
            String groupBy = null;
            String having = null;
            String sortBy = null;
            Cursor cursor = sqlBuilder.query(connect, projection, selection, selectionArg, groupBy, having, sortBy);

            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        catch (Exception e) { Log.i(TAG, "EXCEPTION"+e.toString()); }
        return count;
    }

    /**
     * Reads the row the cursor already points at, so callers must position it first; an empty
     * cursor gives null.
     */
    private static EIR_SetupConfirmation getFromCursor(Cursor cursor)
    {
        if(cursor.getCount() == 0) { return null; }
        EIR_SetupConfirmation confirmation = new EIR_SetupConfirmation();
        // Column names mirror the keys in getContentValue, so a record written there reads back
        // field for field here.
        confirmation.setListconfirmationId(cursor.getInt(cursor.getColumnIndex("_id")));
        confirmation.setName(cursor.getString(cursor.getColumnIndex("name")));
        confirmation.setModule(cursor.getString(cursor.getColumnIndex("module")));
        confirmation.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        confirmation.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        confirmation.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));
        return confirmation;
    }

    /**
     * Keys must stay in step with the column names read in getFromCursor and with the table's
     * columns.
     */
    private static ContentValues getContentValue(EIR_SetupConfirmation confirmation)
    {
        ContentValues values = new ContentValues();
        values.put("_id", confirmation.getListconfirmationId());
        values.put("name", confirmation.getName());
        values.put("module", confirmation.getModule());
        values.put("displayorder", confirmation.getDisplayorder());
        values.put("active", confirmation.getActive());
        values.put("extraOption", confirmation.getExtraOption());
        return values;
    }

    /**
     * Overwrites all six columns of the row sharing the record's id and returns the number of rows
     * changed. That is 0 when no row matches or the update throws, and no row is inserted.
     */
    public static int Update(Context context, EIR_SetupConfirmation confirmation)
    {
        new Helper_EIR_SetupConfirmation(context);
        ContentValues values = getContentValue(confirmation);

        String where = "_id="+confirmation.getListconfirmationId();
        int count = 0;
        try
        {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            count = connect.update("DATA_EIR_SetupConfirmation", values, where, null);
        }
        catch (Exception e) { Log.i(TAG, "EXCEPTION"+e.toString()); }
        return count;
    }

    /**
     * Empties the whole table; doSync calls it when the server answers 99053.
     */
    public static int deleteAllRows(Context context)
    {
        new Helper_EIR_SetupConfirmation(context);

        int count = 0;
        try
        {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            count = connect.delete("DATA_EIR_SetupConfirmation", null, null);
        }
        catch (Exception e) { Log.i(TAG, "EXCEPTION"+e.toString()); }
        return count;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids)
    {
        new Helper_EIR_SetupConfirmation(context);
        // Ids are joined with ", " inside NOT IN; doSync calls this only with a non-empty list.
        String idList = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String where = "_id NOT IN ("+idList+")";

        int count = 0;
        try
        {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            count = connect.delete("DATA_EIR_SetupConfirmation", where, null);
        }
        catch (Exception e) { Log.i(TAG, "EXCEPTION"+e.toString()); }
        return count;
    }

    public static ArrayList<EIR_SetupConfirmation> getAllConfirmation(Context context, String module)
    {
        // Only active rows for the given module are returned, ordered by displayorder as a number,
        // so 10 sorts after 2 instead of before it as text would.
        String where = "active>'0' AND module=? ";
        // String.valueOf keeps the former 'null' text match for a null module
        String[] whereArgs = new String[]{String.valueOf(module)};
        String orderBy = "CAST (displayorder AS INTEGER) ASC ";

        new Helper_EIR_SetupConfirmation(context);

        try
        {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(connect, null, where, whereArgs, null, null, orderBy);
            // A list is returned, empty when nothing matches; null comes back only after a caught
            // exception.
            if(cursor != null)
            {
                ArrayList<EIR_SetupConfirmation> confirmations = new ArrayList<>();
                // On an empty cursor isAfterLast is already true, so the loop body never runs.
                cursor.moveToFirst();
                while(!cursor.isAfterLast())
                {
                    EIR_SetupConfirmation confirmation = getFromCursor(cursor);
                    confirmations.add(confirmation);
                    cursor.moveToNext();
                }
                cursor.close();
                return confirmations;
            }
        }
        catch (Exception e) { Log.i(TAG, "EXCEPTION"+e.toString()); }
        return null;
    }

    /**
     * Looks up one record by id and returns null when no row matches or the query throws.
     */
    public static EIR_SetupConfirmation getID(Context context, int id)
    {
        String where = "_id='"+id+"'";

        new Helper_EIR_SetupConfirmation(context);

        try
        {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            Cursor cursor = sqlBuilder.query(connect, null, where, null, null, null, null);
            if(cursor != null)
            {
                // getFromCursor reads the current row, so the cursor must be moved onto the first
                // match before the call.
                cursor.moveToFirst();
                EIR_SetupConfirmation confirmation = getFromCursor(cursor);
                cursor.close();
                return confirmation;
            }
        }
        catch (Exception e) { Log.i(TAG, "EXCEPTION"+e.toString()); }
        return null;
    }

}
