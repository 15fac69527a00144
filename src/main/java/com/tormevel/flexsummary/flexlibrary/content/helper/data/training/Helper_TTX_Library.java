/*
 * Keeps a local SQLite table of TTX_Library records in step with a server and reads it back for
 * display. doSync pages through download responses, bulk-inserts each page, prunes stale rows
 * after a forced clean, and records the outcome in the SyncMaster and a SyncHistory row;
 * initalSync loads the same records from a JSON array already on hand. The static query methods
 * build a helper instance first, because that constructor sets the shared sqlBuilder they all
 * query through. Rows map to objects through getContentValue and getFromCursor, which share column
 * names, with "do" holding the display order.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_ToolboxLibrary;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Library;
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

public class Helper_TTX_Library implements Helper_Base
{

    public static String TAG = Helper_TTX_Library.class.getSimpleName();

    /**
     * Shared by every static query method and only set by the Context constructor, so a query run
     * before any such construction has no builder to use.
     */
    private static SQLiteQueryBuilder sqlBuilder = null;

    public Helper_TTX_Library()
    {

    };

    /**
     * Each call replaces the shared builder with a new one bound to the STD_TTX_library table.
     */
    public Helper_TTX_Library(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TTX_library");
    }// constructor


    /**
     * Loops on download requests until the server reports no more pages, a non-success result
     * arrives or the response is null. Pages are inserted as they arrive, so rows from earlier
     * pages stay even if a later page fails.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory syncHistory, Boolean forceClean) throws Exception
    {

        SyncPull sp = new SyncPull();
        SyncPull.Request req = sp.new Request();

        req.setAction("download");
        req.setType("TTX_Library");
        // The stored last sync is in milliseconds and the request takes seconds, so 5000 ms is
        // sent as 5.
        req.setUpdatedate(sync.getLastsync() / 1000L);
        req.setRecordCount(req.getDefaultRecordCount(context));
        req.setNewSync(true);
        // A pending forced clean stored on the sync record turns on forceClean even when the
        // caller passed false.
        if (sync.getForceClean() > 0) forceClean = true;
        // A forced clean or a first sync asks for everything since 1 rather than 0, and only a
        // forced clean also sets the request flag.
        if (forceClean || req.getUpdatedate() == 0)
        {
            req.setUpdatedate(1L);
            if (forceClean) req.setForceClean(1);
        }

        int totalRecords = 0;
        boolean more = true;
        boolean hasData = false;
        boolean hasDelete = false;
        boolean complete = false;
        // Taken before any network call, so records changed on the server during the download fall
        // after the saved lastsync and are fetched again next time.
        Long syncTime = System.currentTimeMillis();
        Gson gson = new Gson();

        try
        {
            // Collects the id of every record received across all pages, for pruning after a
            // forced clean.
            ArrayList<String> ids = new ArrayList<>();
            while (more)
            {
                // Cleared first so that a break or any non-success result ends the loop, and only
                // a success page can turn it back on.
                more = false;
                String jayssonrequest = gson.toJson(req);

                SyncPull.SyncResponse response = util_Network.postSync(connectionState, jayssonrequest, req.getQueueid());
                if (null == response) break;

                switch (response.getResult())
                {
                    case 1:
                        break;
                    case 99059:
                        hasDelete = true;
                        break;
                    case 99053:
                        // The server asked for a full wipe: a "delete" flag is stored in the
                        // "Delete" preferences and every local row is removed, then control falls
                        // through to default and paging stops.
                        SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                    default:
                        more = false;
                        break;
                } // switch

                ArrayList<TTX_Library> tempData = new ArrayList<>();
                // Only result 1 carries records; for every other result the page is skipped and
                // the loop ends.
                if (response != null && response.getResult() == 1)
                {
                    more = response.isMore();
                    // Complete is true only when the final page itself succeeded.
                    complete = !more;
                    for (SyncPull.Files row : response.getFiles())
                    {

                        TTX_Library data = gson.fromJson(row.getData(), TTX_Library.class);
                        ids.add(data.getToolboxlibId() + "");

                        tempData.add(data);
                        totalRecords++;
                    } //for

                    if (tempData.size() > 0) insertList(context, tempData);
                    tempData.clear();

                    // Later requests continue from the server's update time instead of restarting.
                    req.setNewSync(false);
                    req.setUpdatedate((long) response.getUpdateTime());
                    hasData = true;
                }
            } // while

            //Delete old rows in the table.
            if (forceClean && complete && ids.size() > 0)
            {
                Helper_TTX_Library.deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            } //forceclean

        }//try
        catch (Exception e)
        {
            // On failure the record count and sync record are still saved and a history row added,
            // but lastsync is not moved, so the next run asks again from the same point.
            syncHistory.setRecords(totalRecords);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(totalRecords);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (!more)
        {
            // Success moves lastsync to the start time and schedules the next run one frequency
            // later. For example, a start at 10,000 with a frequency of 3,600,000 gives a next
            // sync at 3,610,000.
            if (hasData && complete)
            {
                syncHistory.setResult(1);
                sync.setLastsync(syncTime);
                sync.setNextsync(syncTime + sync.getFrequency());
            }
            // A delete result sets result 2 and moves the next sync to one hour out; lastsync
            // stays.
            if (hasDelete)
            {
                syncHistory.setResult(2);
                sync.setNextsync(syncTime + util_Constants.F_HOUR); //set the next time after an hour
            }

            // The counter rises on each finished run; once it passes 100 it returns to 0 and the
            // history for this sync name is cleaned, so cleaning happens on every 101st run.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100)
            {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncHistory);

    }

    /**
     * Loads records from JSON that is already available instead of calling the server, then
     * advances the sync times only if the JSON parsed to an array.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String json) throws Exception
    {

        boolean hasData = false;
        try
        {
            ArrayList<String> ids = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);
            // A null parse result leaves hasData false, so nothing is inserted and the sync record
            // is neither changed in its times nor saved.
            if (null != files)
            {
                hasData = true;
                ArrayList<TTX_Library> data = new ArrayList<>();
                for (SyncPull.Files fl : files)
                {
                    TTX_Library stdData = new Gson().fromJson(fl.getData(), TTX_Library.class);
                    ids.add(stdData.getToolboxlibId() + "");
                    data.add(stdData);
                }

                if (data.size() > 0)
                    insertList(context, data);
                data.clear();
            } // if


        }
        catch (Exception e)
        {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // Both times use a fresh clock reading taken after the insert, not a start time as in
        // doSync.
        if (hasData)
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
     * Every element of the raw list must be a TTX_Library, or copying it into the typed array
     * fails.
     */
    @Override
    public boolean insertList(Context context, ArrayList data)
    {
        TTX_Library[] notes = (TTX_Library[]) data.toArray(new TTX_Library[data.size()]);
        insertHistoryList(context, notes);
        return true;
    }

    /**
     * Converts each record to column values and writes them all in one bulk insert through the
     * provider. An empty array returns before any database work.
     */
    public static void insertHistoryList(Context context, TTX_Library[] activityHistory)
    {
        if (activityHistory.length == 0) return;

        ArrayList<ContentValues> listdata = new ArrayList<>();
        for (TTX_Library data : activityHistory)
        {
            listdata.add(getContentValue(data));
        } //for
        try
        {
            // A negative count from the provider is treated as failure, just like an exception
            // from it.
            if (Provider_ToolboxLibrary.bulkInsert(CGAApp.getInstance().getConnect(), listdata.toArray(new ContentValues[listdata.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e)
        {
            // Insert failures are printed and rethrown, so the sync does not advance.
            e.printStackTrace();
            // Wrapping in an unchecked exception lets it pass through insertList and reach
            // doSync's catch block.
            throw new RuntimeException(e);
        }

    }


    //delete inactive rows.
    public static int deleteInactive(Context context)
    {
        int error = 0;
        try
        {
            error = CGAApp.getInstance().getConnect().delete("STD_TTX_library", "active='0'", null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return error;

    }//delete inactive

    //save the current record.
    public static int Save(Context context, TTX_Library data)
    {
        int error = 0;
        try
        {
            ContentValues value = getContentValue(data);
            error = CGAApp.getInstance().getConnect().update("STD_TTX_library", value, "_id=\"" + data.getToolboxlibId() + "\"", null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        } // catch
        return error;
    }

    // give me total count of rows.
    public static int totalCount(Context context)
    {
        int count = 0;
        try
        {
            Helper_TTX_Library helper = new Helper_TTX_Library(context);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),    // connection to the database
                    new String[]{"count(*) AS count"},    // columns to return
                    null,                                // columns for the WHERE clause
                    null,                               // values for the WHERE clause
                    null,                                // don't group the rows
                    null,                              // don't filter by row groups
                    null                                // The sort order
            );    //query


            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();

        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }


    /**
     * Reads only the row the cursor is on now, so callers must position it first; an empty cursor
     * gives null.
     */
    private static TTX_Library getFromCursor(Cursor cursor)
    {
        if (cursor.getCount() == 0) return null;
        TTX_Library data = new TTX_Library();

        data.setToolboxlibId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setName(cursor.getString(cursor.getColumnIndex("name")));
        data.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        data.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        data.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return data;
    }

    /**
     * Must stay in step with getFromCursor: both use the same five columns, with display order
     * stored under "do".
     */
    private static ContentValues getContentValue(TTX_Library data)
    {
        ContentValues values = new ContentValues();
        values.put("_id", data.getToolboxlibId());
        values.put("name", data.getName());
        values.put("description", data.getDescription());
        values.put("do", data.getDisplayorder());
        values.put("active", data.getActive());

        return values;
    }//getContentValue


    //delete all rows.
    public static int deleteAllRows(Context context)
    {
        int error = 0;
        try
        {
            error = CGAApp.getInstance().getConnect().delete("STD_TTX_library", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return error;

    }//delete all

    //delete all except.
    public static int deleteExceptIDS(Context context, ArrayList<String> data)
    {
        int error = 0;
        // The ids are written into the SQL text rather than bound. For example, ids 3 and 7 give a
        // clause keeping only _id 3 and 7.
        String sql = "_id NOT IN (" + util_String.implode(", ", data.toArray(new String[data.size()])) + ")";

        try
        {
            error = CGAApp.getInstance().getConnect().delete("STD_TTX_library", sql, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return error;

    }//delete all except

    //get topic base on id.
    public static TTX_Library getCourse(Context context, int topicid)
    {
        String where = "_id=\"" + topicid + "\"";
        try
        {
            // Built only for its constructor, which sets the shared sqlBuilder used below.
            Helper_TTX_Library helper = new Helper_TTX_Library(context);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),    // connection to the database
                    null,    // columns to return
                    where,                                // columns for the WHERE clause
                    null,                               // values for the WHERE clause
                    null,                                // don't group the rows
                    null,                              // don't filter by row groups
                    null                                // The sort order
            );    //query

            if (null == cursor) return null;
            cursor.moveToFirst();
            TTX_Library data = getFromCursor(cursor);
            cursor.close();
            return data;
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }//getCourse


    //give me list of all active topics
    public static ArrayList<TTX_Library> listAllTopics(Context context)
    {

        try
        {
            Helper_TTX_Library helper = new Helper_TTX_Library(context);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),    // connection to the database
                    null,    // columns to return
                    "active=\'1\'",    // columns for the WHERE clause
                    null,                               // values for the WHERE clause
                    null,                                // don't group the rows
                    null,                              // don't filter by row groups
                    "do COLLATE NOCASE ASC"      // The sort order
            );    //query

            if (null == cursor) return null;

            ArrayList<TTX_Library> items = new ArrayList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                items.add(getFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return items;

        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return null;
    }//listAllTopics


    //give me list of all active topics; filted by string.
    public static ArrayList<TTX_Library> listAllTopicsFiltred(Context context, String filter)
    {
        String where = "";
        where = "active=\'1\' AND ( "
                + "name LIKE ?"
                + " )";

        try
        {
            Helper_TTX_Library helper = new Helper_TTX_Library(context);

            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),    // connection to the database
                    null,    // columns to return
                    where,    // columns for the WHERE clause
                    new String[]{"%" + filter + "%"},   // values for the WHERE clause
                    null,                                // don't group the rows
                    null,                              // don't filter by row groups
                    "do COLLATE NOCASE ASC"      // The sort order
            );    //query

            // A filter that matches nothing gives an empty list; null means the query failed.
            if (null == cursor) return null;

            ArrayList<TTX_Library> items = new ArrayList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                items.add(getFromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return items;

        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return null;
    }//listAllTopicsFiltred
}
