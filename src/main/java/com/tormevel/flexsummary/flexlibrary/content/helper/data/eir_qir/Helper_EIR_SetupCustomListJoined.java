/*
 * Keeps the local DATA_EIR_listCustomJoined table in step with a server sync feed and serves reads
 * and writes on it. doSync pulls pages of JSON records through util_Network.postSync and turns
 * each record into an EIR_SetupCustomListsJoined. It stores each page through insertList, then
 * updates the SyncMaster and SyncHistory records. initalSync does the same from a JSON string it
 * is given. Rows go in through getContentValue and come back through getFromCursor, which map the
 * same seven columns; the query methods share one static SQLiteQueryBuilder that only the Context
 * constructor sets.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCustomListsJoined;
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

public class Helper_EIR_SetupCustomListJoined implements Helper_Base
{
    /**
     * Static and shared by every instance and static method. It stays null until the Context
     * constructor runs, which is why totalCount, getAllForType and getID create a helper before
     * using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_EIR_SetupCustomListJoined.class.getSimpleName();

    /**
     * Leaves the shared query builder untouched, so code that only uses this constructor cannot
     * rely on sqlBuilder being set.
     */
    public Helper_EIR_SetupCustomListJoined() {}

    public Helper_EIR_SetupCustomListJoined(Context context)
    {
        // Each call replaces the shared builder with a fresh one bound to the same table.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EIR_listCustomJoined");
    }

    /**
     * Pulls the list page by page until the server stops reporting more, then records the outcome.
     * forceClean_FromFun, or a positive forceClean on the sync record, makes this a full reload
     * that afterwards removes local rows the server did not send. Any exception still saves the
     * sync record and a history entry with the count so far, and is then rethrown.
     */
    public void doSync(Context context, ConnectionState connState, SyncMaster sync, SyncHistory his, Boolean forceClean_FromFun) throws Exception
    {
        SyncPull theSync = new SyncPull();
        SyncPull.Request req = theSync.new Request();
        req.setAction("download");
        req.setType("EIR_SetupCustomListsJoined");
        // Last sync is kept in milliseconds, but the request carries seconds; for example 5000 ms
        // becomes 5.
        req.setUpdatedate(sync.getLastsync()/1000);
        req.setRecordCount(req.getDefaultRecordCount(context));
        req.setNewSync(true);
        int result= 0, count=0;
        Boolean more = true, success = false, error = false;
        Boolean forceClean = forceClean_FromFun;
        if(sync.getForceClean()>0)
            forceClean = true;
        // A first sync (update date 0) or a forced clean asks for everything since 1. Only the
        // forced case also sets the force-clean flag on the request.
        if ((forceClean) || req.getUpdatedate()==0)
        {
            req.setUpdatedate(1L);
            if(forceClean)
                req.setForceClean(1);
        }
        // Collects the id of every record received across all pages, so a forced clean knows which
        // local rows to keep.
        ArrayList<String> ids = new ArrayList<String>();
        // Taken before any request, so the next sync window starts from when this run began rather
        // than when it ended.
        Long syncStart = System.currentTimeMillis();
        try
        {
            while (more)
            {
                // Reset for each page, so success reflects only the latest page.
                success = false;
                SyncPull.SyncResponse response = util_Network.postSync(connState, new Gson().toJson(req), req.getQueueid());
                if (response != null)
                {
                    result = response.getResult();
                    if (result == 1)
                    {
                        ArrayList<EIR_SetupCustomListsJoined> theList = new ArrayList<EIR_SetupCustomListsJoined>();
                        if (response != null)
                            if (response.getResult() == 1)
                            {
                                more = response.isMore();
                                for (SyncPull.Files file : response.getFiles())
                                {
                                    EIR_SetupCustomListsJoined item = new Gson().fromJson(file.getData(), EIR_SetupCustomListsJoined.class);
                                    ids.add("" + item.getListcustommultiId());
                                    theList.add(item);
                                    count++;
                                }
                                success = true;
                                // Each page is written before the next request, so earlier pages
                                // stay stored if a later page fails. A failed insert aborts
                                // through the catch below.
                                if (theList.size() > 0 && !insertList(context, theList))
                                    throw new Exception("Local insert of downloaded page failed");
                                theList.clear();
                                // After the first page, the request is sent as a continuation,
                                // with its update date moved to the update time the server
                                // returned for this page.
                                req.setNewSync(false);
                                req.setUpdatedate((long) response.getUpdateTime());
                            }
                    }
                    else if (result == 99053)
                    {
                        // For result 99053 the "delete" flag is stored in the "Delete" preferences
                        // and the local table is emptied. Any pages already stored are lost, and
                        // success stays false.
                        SharedPreferences appSharedPrefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                        prefsEditor.putBoolean("delete", true);
                        prefsEditor.apply();
                        deleteAllRows(context);
                        more = false;
                    }
                    else if (result == 99059) {
                        // Marks an error so the next attempt is scheduled one F_HOUR later instead
                        // of at the normal frequency.
                        error = true;
                        more = false;
                    }
                    else
                        more = false;
                }
                else
                    more = false;
            }
            // Pruning runs only when the reload ended on a successful page and at least one id
            // came back, so the NOT IN list is never empty. Clearing forceClean on the record
            // makes the next run incremental again.
            if (forceClean && success && ids.size() > 0)
            {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }
        }
        catch (Exception e)
        {
            // Mirrors the normal bookkeeping below but leaves lastsync, nextsync and the result
            // untouched.
            his.setRecords(count);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, his);
            throw e;
        }
        his.setRecords(count);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // The loop exits only once more is false, so this block runs whenever the loop ends
        // without an exception.
        if (!more)
        {
            // success holds only when the last page had result 1. A null response or an unhandled
            // result sets neither branch, so the next sync time is left as it was.
            if (success)
            {
                    his.setResult(1);
                    sync.setLastsync(syncStart);
                    sync.setNextsync(syncStart + sync.getFrequency());
            }
            if (error)
            {
                his.setResult(2);
                sync.setNextsync(syncStart + util_Constants.F_HOUR);
            }
            // Counts completed syncs. On the 101st the counter returns to 0 and the history for
            // this sync name is trimmed.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100)
            {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Saved on every path that reaches here, even when neither success nor error was set.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, his);
    }

    /**
     * Loads records from a JSON array of SyncPull.Files passed as a string instead of from the
     * network, then schedules the next sync from now. Unlike doSync, it writes no history entry
     * and does not prune local rows.
     */
    public void initalSync(Context context, ConnectionState connState, SyncMaster sync, String file) throws Exception
    {
        SyncPull.Files[] files = null;
        try
        {
            ArrayList<String> ids = new ArrayList<String>();
            files = new Gson().fromJson(file, SyncPull.Files[].class);
            if (files != null)
            {
                ArrayList<EIR_SetupCustomListsJoined> theList = new ArrayList<EIR_SetupCustomListsJoined>();
                for (SyncPull.Files fl : files)
                {
                    EIR_SetupCustomListsJoined item = new Gson().fromJson(fl.getData(), EIR_SetupCustomListsJoined.class);
                    ids.add("" + item.getListcustommultiId());
                    theList.add(item);
                }
                // A failed insert throws, so the sync times below are not advanced.
                if (theList.size() > 0 && !insertList(context, theList))
                    throw new Exception("Custom list insert failed");
                theList.clear();
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // When the JSON parses to null, the sync record is not saved and only its in-memory search
        // name changes.
        if (files != null)
        {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100)
            {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Takes a raw ArrayList. toArray into an EIR_SetupCustomListsJoined array throws
     * ArrayStoreException if any element is of another type.
     */
    @Override
    public boolean insertList(Context context, ArrayList insertList)
    {
        EIR_SetupCustomListsJoined[] set = (EIR_SetupCustomListsJoined[]) insertList.toArray(new EIR_SetupCustomListsJoined[insertList.size()]);
        return insertGroupList(context, set);
    }

    /**
     * Failures in bulkInsert are printed and swallowed here; insertList returns false for them.
     */
    public static boolean insertGroupList(Context context, EIR_SetupCustomListsJoined[] theList)
    {
        // An empty array counts as success without calling the provider.
        if (theList.length == 0)
            return true;
        ContentValues[] itemArray;
        ArrayList<ContentValues> items = new ArrayList<ContentValues>();
        for (EIR_SetupCustomListsJoined item : theList)
            items.add(getContentValue(item));
        try
        {
            itemArray = items.toArray(new ContentValues[items.size()]);
            // A negative count from bulkInsert is thrown into the catch below, which turns it into
            // false.
            if (Provider_EIR_SetupCustomListJoined.bulkInsert(CGAApp.getInstance().getConnect(), itemArray) < 0) throw new RuntimeException("bulkInsert failed");
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes rows whose active column equals '0' and returns how many were removed. It also
     * returns 0 when the delete throws.
     */
    public static int deleteInactive(Context context)
    {
        int Count = 0;
        String whereClause = "active='0'";
        try
        {
            Count = CGAApp.getInstance().getConnect().delete("DATA_EIR_listCustomJoined", whereClause, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return Count;
    }

    public static int totalCount(Context context)
    {
        int Count = 0;
        Helper_EIR_SetupCustomListJoined Helper_EIR = new Helper_EIR_SetupCustomListJoined(context);
        try
        {
            // Count query through the shared builder; the single result column is read at index 0.
            // Any failure leaves the count at 0.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            Count = c.getInt(0);
            c.close();
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return Count;
    }

    /**
     * Reads the row the cursor currently points at. It returns null only when the cursor has no
     * rows at all, not when it is positioned past the end.
     */
    private static EIR_SetupCustomListsJoined getFromCursor(Cursor c)
    {
        if (c.getCount() == 0)
            return null;
        EIR_SetupCustomListsJoined item = new EIR_SetupCustomListsJoined();
        // The _id column holds the listcustommultiId, matching what getContentValue writes.
        item.setListcustommultiId(c.getInt(c.getColumnIndex("_id")));
        item.setMasterlist(c.getString((c.getColumnIndex("masterlist"))));
        item.setName(c.getString((c.getColumnIndex("name"))));
        item.setModule(c.getString((c.getColumnIndex("module"))));
        item.setDisplayorder(c.getInt((c.getColumnIndex("displayorder"))));
        item.setActive(c.getInt((c.getColumnIndex("active"))));
        item.setExtraOption(c.getInt((c.getColumnIndex("extraOption"))));
        return item;
    }

    /**
     * Column names here must stay in step with getFromCursor, or values that are written will not
     * come back on read.
     */
    private static ContentValues getContentValue(EIR_SetupCustomListsJoined item)
    {
        ContentValues values = new ContentValues();
        values.put("_id", item.getListcustommultiId());
        values.put("masterlist", item.getMasterlist());
        values.put("name", item.getName());
        values.put("module", item.getModule());
        values.put("displayorder", item.getDisplayorder());
        values.put("active", item.getActive());
        values.put("extraOption", item.getExtraOption());
        return values;
    }

    /**
     * Overwrites all seven columns of the row whose _id equals the item's id. It returns the
     * number of rows changed: 0 when none matched or the update threw.
     */
    public static int Update(Context context, EIR_SetupCustomListsJoined item)
    {
        Helper_EIR_SetupCustomListJoined Helper_EIR = new Helper_EIR_SetupCustomListJoined(context);
        ContentValues item_values = getContentValue(item);
        int Count = 0;
        try
        {
            Count = CGAApp.getInstance().getConnect().update("DATA_EIR_listCustomJoined", item_values, "_id=" + item.getListcustommultiId(), null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return Count;
    }

    /**
     * Empties the table; doSync calls this on result 99053.
     */
    public static int deleteAllRows(Context context)
    {
        int Count = 0;
        Helper_EIR_SetupCustomListJoined Helper_EIR = new Helper_EIR_SetupCustomListJoined(context);
        try
        {
            Count = CGAApp.getInstance().getConnect().delete("DATA_EIR_listCustomJoined", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return Count;
    }

    /**
     * Removes every row whose id is not in the list; for example ids 3 and 7 are joined with ", "
     * into the NOT IN list. It returns the number of rows removed, or 0 on failure.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids)
    {
        int Count = 0;
        String whereClause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        Helper_EIR_SetupCustomListJoined Helper_EIR = new Helper_EIR_SetupCustomListJoined(context);
        try
        {
            Count = CGAApp.getInstance().getConnect().delete("DATA_EIR_listCustomJoined", whereClause, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return Count;
    }

    /**
     * Returns the active rows of one masterlist and module in display order. The list is empty
     * when nothing matches, and the method returns null only if the query throws.
     */
    public static ArrayList<EIR_SetupCustomListsJoined> getAllForType(Context context, String masterlist, String module)
    {
        // Values are bound as arguments; String.valueOf keeps the 'null' text match for null inputs
        String whereClause = "active>'0' AND masterlist= ? AND module=? ";
        String[] whereArgs = new String[]{String.valueOf(masterlist), String.valueOf(module)};
        Helper_EIR_SetupCustomListJoined Helper_EIR = new Helper_EIR_SetupCustomListJoined(context);
        try
        {
            // Casting displayorder to an integer sorts it as a number, so 10 comes after 2, not
            // before it as it would as text.
            Cursor cursor_Items = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, whereArgs, null, null, "CAST (displayorder AS INTEGER) ASC ");

            if (cursor_Items != null)
            {
                ArrayList<EIR_SetupCustomListsJoined> dList = new ArrayList<>();
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop is
                // skipped and the list stays empty.
                cursor_Items.moveToFirst();

                while (!cursor_Items.isAfterLast())
                {
                    dList.add(getFromCursor(cursor_Items));
                    cursor_Items.moveToNext();
                }
                cursor_Items.close();
                return dList;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Looks up one row by _id. It returns null when no row matches (getFromCursor sees a zero
     * count) or when the query throws.
     */
    public static EIR_SetupCustomListsJoined getID(Context context, int id)
    {
        String whereClause = "_id='" + id + "'";
        Helper_EIR_SetupCustomListJoined Helper_EIR = new Helper_EIR_SetupCustomListJoined(context);
        try
        {
            Cursor cursor_Items = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (cursor_Items != null)
            {
                cursor_Items.moveToFirst();
                EIR_SetupCustomListsJoined dList = getFromCursor(cursor_Items);
                cursor_Items.close();
                return dList;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
