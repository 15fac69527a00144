/*
 * Keeps a local queue of work-order read records in the UP_WO_read table, each holding a woid with
 * an employee id and a company id, and uploads it to the server. getPush loads every row through
 * getFromCursor. doSync sends those rows as one WO_Read upload request, deletes the rows the
 * server accepts and updates the sync master and history; doExport writes the same request to
 * WO_Read.txt instead. Query methods first call the Context constructor, which replaces the static
 * SQLiteQueryBuilder they all share, and then query through it; writes go straight to the app's
 * database connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_read;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_WO_Read implements Helper_Base
{
    /**
     * Shared by all static methods. Only the Context constructor sets it, and each query method
     * rebuilds it before use.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_WO_Read.class.getSimpleName();

    public Helper_UP_WO_Read()
    {
    }

    public Helper_UP_WO_Read(Context context)
    {
        // Points the fresh shared builder at UP_WO_read. Callers construct an instance only for
        // this side effect.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_WO_read");
    }

    /**
     * Sends all rows in one request. Rows answered with result 1 are deleted by local id, and the
     * rest stay for the next run. An empty queue still counts as success and advances the
     * schedule; a failed read (null) does not.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean preview) throws Exception
    {
        // A null array, meaning the read failed, makes success false before anything is sent.
        UP_WO_read[] localServers = Helper_UP_WO_Read.getPush(context);
        boolean success = localServers != null;
        int countItems = 0;
        boolean needSync = localServers != null && localServers.length != 0;
        SyncPush p = new SyncPush();
        SyncPush.Request request = p.new Request();
        request.setAction("upload");
        request.setType("WO_Read");

        if (needSync)
        {
            try
            {
                SyncPush.Files[] ff = new SyncPush.Files[localServers.length];
                int countFiles = 0;

                for (UP_WO_read local : localServers)
                {
                    // Each record becomes its own Files entry holding its toString form, giving
                    // one upload item per local row.
                    SyncPush.Files item = new SyncPush().new Files();
                    item.setData(local.toString());
                    ff[countFiles] = item;
                    countFiles++;
                }

                if (ff.length > 0)
                {
                    request.setItems(ff);
                    SyncPush.Response response = util_Network.pushSync(connectionState, request.toString());
                    // Only an overall result of 1 lets per-row results be handled. A missing or
                    // failed response keeps every row queued and marks the run unsuccessful.
                    if (response != null && response.getResult() == 1)
                    {
                        SyncPush.PushResult[] fs = response.getFiles();

                        for (SyncPush.PushResult r : fs)
                        {
                            if (r.getResult() == 1)
                            {
                                Helper_UP_WO_Read.deleteID(context, r.getLocalid());
                            }
                            // Every per-row result is counted, accepted or not: for example, four
                            // results with one at 1 delete one row and record 4.
                            countItems++;
                        }
                    }
                    else
                    {
                        success = false;
                    }
                }
                else
                {
                    success = false;
                }
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        history.setRecords(countItems);
        // The search name is rebuilt from the display name on each run, regardless of outcome.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (success)
        {
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            // The next sync time is now plus the frequency in milliseconds; a frequency of 3600000
            // schedules it one hour ahead.
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);

            // The reset counter goes up once per successful run. When it reaches 101, it returns
            // to 0 and the history for this sync name is cleaned.
            if (master.getReset() > 100)
            {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }

        // Saving the master and inserting the history row happen on failure too, so failed runs
        // are still recorded.
        Helper_Sync.saveSync(context, master);


        Helper_SyncHistory.insert(context, history);
    }

    public String doExport(Context context, ConnectionState connectionState, SyncMaster master) throws Exception
    {
        UP_WO_read[] localServers = Helper_UP_WO_Read.getPush(context);
        String mess = "SUCCESS";
        boolean needSync = localServers != null && localServers.length != 0;
        // An empty or unreadable queue returns the no-items message, and no file is written.
        if (!needSync)
        {
            mess = context.getResources().getString(R.string.PX_no_items_to_export);
        }
        boolean save = false;
        SyncPush p = new SyncPush();
        SyncPush.Request request = p.new Request();
        request.setAction("upload");
        request.setType("WO_Read");
        try
        {
            if (needSync)
            {
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                SyncPush.Files[] ff = new SyncPush.Files[localServers.length];
                int countFiles = 0;

                for (UP_WO_read local : localServers)
                {
                    SyncPush.Files item = new SyncPush().new Files();
                    item.setData(local.toString());
                    ff[countFiles] = item;
                    countFiles++;
                }

                if (ff.length > 0)
                {
                    request.setItems(ff);
                    // Writes the request text to WO_Read.txt in the Flex/Export folder under the
                    // export path. Queued rows stay in the table.
                    util_FileSystem.createTextPlainExportFile(context, request.toString(), "WO_Read.txt", path);
                    save = true;
                }
            }
            if (save)
            {
                // The master gets warning 2 and is saved only when a file was actually written.
                master.setWarning(2);
                Helper_Sync.saveSync(context, master);
            }
        }
        catch (Exception e)
        {
            e.getMessage();
            throw e;
        }
        return mess;
    }


    /**
     * Counts all rows. Exceptions are logged and return 0, the same value an empty table gives.
     */
    public static int totalCount(Context context)
    {
        int value = 0;
        try
        {
            new Helper_UP_WO_Read(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null,
                    null, null);
            c.moveToFirst();
            value = c.getInt(0);
            c.close();
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return value;
    }

    /**
     * Runs the same unfiltered count as totalCount, so it matches the number of rows getPush
     * returns.
     */
    public static int totalCountPush(Context context)
    {
        int value = 0;
        try
        {
            new Helper_UP_WO_Read(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null,
                    null, null);
            c.moveToFirst();
            value = c.getInt(0);
            c.close();
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return value;
    }

    public static UP_WO_read[] getPush(Context context)
    {
        try
        {
            new Helper_UP_WO_Read(context);
            // With no selection, every row is loaded. An empty table gives a zero-length array,
            // and an exception gives null.
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
            if (c != null)
            {
                UP_WO_read[] list = new UP_WO_read[c.getCount()];
                int x = 0;
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    UP_WO_read read = getFromCursor(c);
                    list[x] = read;
                    x++;
                    c.moveToNext();
                }
                c.close();
                return list;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Maps the current cursor row, which the caller must already have positioned. The employee and
     * company columns fill employeeid and companyid, and an empty cursor gives null.
     */
    private static UP_WO_read getFromCursor(Cursor c)
    {
        if (c.getCount() == 0)
        {
            return null;
        }

        UP_WO_read read = new UP_WO_read();
        read.setLocalId(c.getInt(c.getColumnIndex("_id")));
        read.setWoid(c.getInt(c.getColumnIndex("woid")));
        read.setEmployeeid(c.getInt(c.getColumnIndex("employee")));
        read.setCompanyid(c.getInt(c.getColumnIndex("company")));

        return read;
    }

    /**
     * With insert false, as Save and Update pass it, _id is left out, so the database assigns it
     * on insert and updates never change it.
     */
    private static ContentValues getContentValue(UP_WO_read s, Boolean insert)
    {
        ContentValues v = new ContentValues();
        if (insert)
        {
            v.put("_id", s.getLocalId());
        }

        v.put("woid", s.getWoid());
        v.put("company", s.getCompanyid());
        v.put("employee", s.getEmployeeid());
        return v;
    }

    public static int deleteAllRows(Context context)
    {
        int x = 0;
        try
        {
            x = CGAApp.getInstance().getConnect().delete("UP_WO_read", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    /**
     * Deletes the single row with this local id. doSync and clearIDS call it for each id, and it
     * returns 0 if the delete throws.
     */
    public static int deleteID(Context context, int id)
    {
        int x = 0;
        String where = "_id=" + id;
        try
        {
            x = CGAApp.getInstance().getConnect().delete("UP_WO_read", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    public static int deleteIDs(Context context, String ids)
    {
        int x = 0;
        // the id is bound as an argument instead of being spliced into the SQL
        String where = "_id=?";
        try
        {
            x = CGAApp.getInstance().getConnect().delete("UP_WO_read", where, new String[]{String.valueOf(ids)});
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    /**
     * Returns the row id from insert, or 0 if an exception was caught.
     */
    public static long Save(Context context, UP_WO_read c)
    {
        long x = 0;
        ContentValues v;
        try
        {
            v = getContentValue(c, false);
            x = CGAApp.getInstance().getConnect().insert("UP_WO_read", null, v);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    /**
     * Overwrites woid, company and employee on the row whose _id matches the record's local id,
     * and returns the number of rows changed.
     */
    public static int Update(Context context, UP_WO_read c)
    {
        int x = 0;
        String where = "_id=" + c.getLocalId();
        ContentValues v = getContentValue(c, false);
        try
        {
            x = CGAApp.getInstance().getConnect().update("UP_WO_read", v, where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    @Override
    public boolean insertList(Context context, ArrayList list)
    {
        return true;
    }

    public static void resetSubmitt(Context context, SyncMaster master)
    {

    }

    /**
     * Issues one delete per id, so a failing id is only logged and does not stop the others.
     */
    public static void clearIDS(Context mContext, ArrayList<Integer> synchIDs)
    {
        for (Integer id : synchIDs)
        {
            Helper_UP_WO_Read.deleteID(mContext, id);
        }
    }

    public static UP_WO_read getID(Context mContext, int localID)
    {
        UP_WO_read read;
        String where = "_id='" + localID + "'";
        try
        {
            new Helper_UP_WO_Read(mContext);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null)
            {
                // The cursor is moved to its first row before mapping. An unknown id leaves the
                // cursor empty, so null is returned.
                c.moveToFirst();
                read = getFromCursor(c);
                c.close();
                return read;

            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
