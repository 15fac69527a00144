/*
 * Keeps a local queue of work-order element rows in the UP_WO_element table and uploads it to the
 * server. getPush reads every row whose woid is greater than '0' and maps each one through
 * getFromCursor. doSync sends those rows as one WO_Element upload request, deletes the rows the
 * server accepts and records the outcome on the sync master and in the history. doExport writes
 * the same request to a text file instead of sending it. Each query method first calls the Context
 * constructor, which replaces the static SQLiteQueryBuilder they all share, and then queries
 * through it; inserts, updates and deletes go straight to the app's database connection.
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
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_WO_Element implements Helper_Base
{
    /**
     * All static methods and instances share this builder. Only the Context constructor sets it,
     * so the no-argument constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_UP_WO_Element.class.getSimpleName();

    public Helper_UP_WO_Element()
    {
    }

    public Helper_UP_WO_Element(Context context)
    {
        // Replaces the shared builder with a fresh one bound to UP_WO_element. The static query
        // methods call this constructor only for this side effect.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_WO_element");
    }

    /**
     * Pushes all rows with woid>'0' in one request. Rows the server answers with result 1 are
     * deleted by local id, and the rest stay to go again on the next run. With nothing to push,
     * success stays true, so the schedule still advances and history records 0. A failed read
     * (null) is no success.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean preview) throws Exception
    {
        // A null result means the read failed, which makes the run unsuccessful; an empty array is
        // a successful run with nothing to send.
        UP_WO_element[] localServers = Helper_UP_WO_Element.getPush(context);
        boolean success = localServers != null;
        int countItems = 0;
        boolean needSync = localServers != null && localServers.length != 0;
        SyncPush p = new SyncPush();
        SyncPush.Request request = p.new Request();
        request.setAction("upload");
        request.setType("WO_Element");

        if (needSync)
        {
            try
            {
                SyncPush.Files[] ff = new SyncPush.Files[localServers.length];
                int countFiles = 0;

                for (UP_WO_element local : localServers)
                {
                    // Each row travels in its own Files entry as its toString form, so the server
                    // gets one item per local row.
                    SyncPush.Files item = new SyncPush().new Files();
                    item.setData(local.toString());
                    ff[countFiles] = item;
                    countFiles++;
                }

                if (ff.length > 0)
                {
                    request.setItems(ff);
                    SyncPush.Response response = util_Network.pushSync(connectionState, request.toString());

                    // The per-row results are read only when the overall result is 1. Anything
                    // else, including no response, leaves every row queued and fails the run.
                    if (response != null && response.getResult() == 1)
                    {
                        SyncPush.PushResult[] fs = response.getFiles();

                        for (SyncPush.PushResult r : fs)
                        {
                            if (r.getResult() == 1)
                            {
                                Helper_UP_WO_Element.deleteID(context, r.getLocalid());
                            }
                            // This counts every per-row result, accepted or not: three results
                            // with two at 1 delete two rows but record 3.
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
        // The search name is refreshed on every run, whether it succeeded or not.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (success)
        {
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            // The next run is set frequency milliseconds after now; for example, a frequency of
            // 900000 puts it 15 minutes ahead.
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);

            // The reset counter grows by one on each successful run. Once it passes 100 (100
            // becomes 101), it returns to 0 and the stored history for this sync name is cleaned.
            if (master.getReset() > 100)
            {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }

            if(countItems > 0)
            {
                // When the server returned any per-row result, the sync named workorderelement is
                // set to run next at the current time.
                Helper_Sync.bulkSetNext(context, new String[]{"workorderelement"}, System.currentTimeMillis());
            }
        }

        // The master is saved and the history row is inserted whether or not the run succeeded. On
        // failure, history keeps whatever result it already had.
        Helper_Sync.saveSync(context, master);

        Helper_SyncHistory.insert(context, history);
    }

    public String doExport(Context context, ConnectionState connectionState, SyncMaster master) throws Exception
    {
        UP_WO_element[] localServers = Helper_UP_WO_Element.getPush(context);
        String mess = "SUCCESS";
        boolean needSync = localServers != null && localServers.length != 0;
        // A null or empty read returns the no-items message instead of SUCCESS, and no file is
        // written.
        if (!needSync)
        {
            mess = context.getResources().getString(R.string.PX_no_items_to_export);
        }
        boolean save = false;
        SyncPush p = new SyncPush();
        SyncPush.Request request = p.new Request();
        request.setAction("upload");
        request.setType("WO_Element");
        try
        {
            if (needSync)
            {
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                SyncPush.Files[] ff = new SyncPush.Files[localServers.length];
                int countFiles = 0;

                for (UP_WO_element local : localServers)
                {
                    SyncPush.Files item = new SyncPush().new Files();
                    item.setData(local.toString());
                    ff[countFiles] = item;
                    countFiles++;
                }

                if (ff.length > 0)
                {
                    request.setItems(ff);
                    // The request text goes to WO_Element.txt in the Flex/Export folder under the
                    // export path. Exporting does not delete any queued rows.
                    util_FileSystem.createTextPlainExportFile(context, request.toString(), "WO_Element.txt", path);
                    save = true;
                }
            }
            if (save)
            {
                // Warning 2 is stored on the master and saved only after a file was written.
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
     * Counts every row in the table. Any failure is logged and yields 0, so 0 can mean an empty
     * table or an error.
     */
    public static int totalCount(Context context)
    {
        int value = 0;
        try
        {
            new Helper_UP_WO_Element(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null,
                    null, null);
            c.moveToFirst();
            value = c.getInt(0);
            c.close();
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return value;
    }

    /**
     * Counts only the rows that getPush would send (woid greater than '0'), with the same rule of
     * returning 0 on failure.
     */
    public static int totalCountPush(Context context)
    {
        int value = 0;
        try
        {
            new Helper_UP_WO_Element(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "woid>'0'", null, null,
                    null, null);
            c.moveToFirst();
            value = c.getInt(0);
            c.close();
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return value;
    }

    /**
     * Returns one element per matching row, in cursor order. An empty result gives a zero-length
     * array; a failure is logged and gives null.
     */
    public static UP_WO_element[] getPush(Context context)
    {
        try
        {
            new Helper_UP_WO_Element(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "woid>'0'", null, null, null, null);
            if (c != null)
            {
                // The array is sized from the cursor count before the loop, so each row fills the
                // next slot.
                UP_WO_element[] list = new UP_WO_element[c.getCount()];
                int x = 0;
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    UP_WO_element element = getFromCursor(c);
                    list[x] = element;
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
     * Maps rows the same way as getPush, but selects them by lwoid equal to the given id, without
     * the woid filter.
     */
    public static UP_WO_element[] getLocalPush(Context context, int ID)
    {
        String where = "lwoid='" + ID+"'";
        try
        {
            new Helper_UP_WO_Element(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null)
            {
                UP_WO_element[] list = new UP_WO_element[c.getCount()];
                int x = 0;
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    UP_WO_element element = getFromCursor(c);
                    list[x] = element;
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
     * Reads whichever row the cursor points at, by column name, so the caller must position the
     * cursor first. An empty cursor gives null.
     */
    private static UP_WO_element getFromCursor(Cursor c)
    {
        if (c.getCount() == 0)
        {
            return null;
        }

        UP_WO_element element = new UP_WO_element();
        element.setLocalId(c.getInt(c.getColumnIndex("_id")));
        element.setWoid(c.getInt(c.getColumnIndex("woid")));
        element.setLwoid(c.getInt(c.getColumnIndex("lwoid")));
        element.setName(c.getString(c.getColumnIndex("name")));
        element.setDescription(c.getString(c.getColumnIndex("description")));
        element.setCompletedate(c.getLong(c.getColumnIndex("completedate")));
        element.setStatus(c.getInt(c.getColumnIndex("status")));

        return element;
    }

    /**
     * When insert is true, the local _id is copied as well. Save and Update both pass false, so
     * inserts let the database assign _id and updates never change it.
     */
    private static ContentValues getContentValue(UP_WO_element s, Boolean insert)
    {
        ContentValues v = new ContentValues();
        if (insert)
        {
            v.put("_id", s.getLocalId());
        }

        v.put("woid", s.getWoid());
        v.put("lwoid", s.getLwoid());
        v.put("name", s.getName());
        v.put("description", s.getDescription());
        v.put("completedate", s.getCompletedate());
        v.put("status", s.getStatus());
        return v;
    }

    /**
     * Empties the whole queue and returns how many rows were removed, or 0 if the delete threw.
     */
    public static int deleteAllRows(Context context)
    {
        int x = 0;
        try
        {
            x = CGAApp.getInstance().getConnect().delete("UP_WO_element", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    public static int deleteID(Context context, int id)
    {
        int x = 0;
        String where = "_id=" + id;
        try
        {
            x = CGAApp.getInstance().getConnect().delete("UP_WO_element", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    /**
     * Removes every row whose lwoid matches the id and returns the number deleted.
     */
    public static int deleteLIID(Context context, int id)
    {
        int x = 0;
        String where = "lwoid='" + id+"'";
        try
        {
            x = CGAApp.getInstance().getConnect().delete("UP_WO_element", where, null);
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
        // each id is bound as an argument instead of being spliced into the SQL
        try
        {
            // The list is split on commas with any surrounding spaces, so "3, 5,7" gives the three
            // arguments 3, 5 and 7.
            String[] args = ids.trim().split("\\s*,\\s*");
            String where = "_id IN (" + util_String.implode(",", util_String.repeat("?", args.length)) + ")";
            x = CGAApp.getInstance().getConnect().delete("UP_WO_element", where, args);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    /**
     * Returns the row id from insert, or 0 when an exception was caught.
     */
    public static long Save(Context context, UP_WO_element c)
    {
        long x = 0;
        ContentValues v;
        try
        {
            v = getContentValue(c, false);
            x = CGAApp.getInstance().getConnect().insert("UP_WO_element", null, v);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return x;
    }

    /**
     * Rewrites all non-key columns of the row whose _id matches the element's local id, and
     * returns the number of rows changed.
     */
    public static int Update(Context context, UP_WO_element c)
    {
        int x = 0;
        String where = "_id='" + c.getLocalId()+"'";
        ContentValues v = getContentValue(c, false);
        try
        {
            x = CGAApp.getInstance().getConnect().update("UP_WO_element", v, where, null);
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
     * Deletes each listed local id with its own statement. A failing id is logged inside deleteID
     * and the loop moves on to the next one.
     */
    public static void clearIDS(Context mContext, ArrayList<Integer> synchIDs)
    {
        for (Integer id : synchIDs)
        {
            Helper_UP_WO_Element.deleteID(mContext, id);
        }
    }

    public static UP_WO_element getID(Context mContext, int localID)
    {
        UP_WO_element element;
        String where = "_id='" + localID+"'";
        try
        {
            new Helper_UP_WO_Element(mContext);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null)
            {
                // The cursor is moved to the first row before mapping. When no row has that id,
                // getFromCursor sees an empty cursor and the method returns null.
                c.moveToFirst();
                element = getFromCursor(c);
                c.close();
                return element;

            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Selects rows for one woid whose status is above '0', logging the where clause first. Returns
     * null on failure and an empty array when nothing matches.
     */
    public static UP_WO_element[] getWO(Context mContext, int woid)
    {
        String where = "woid='" + woid + "' AND status>'0'";
        L.i("WO files", where);
        try
        {
            new Helper_UP_WO_Element(mContext);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null)
            {
                UP_WO_element[] list = new UP_WO_element[c.getCount()];
                int x = 0;
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    UP_WO_element element = getFromCursor(c);
                    list[x] = element;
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
     * Works like getWO but selects by lwoid instead of woid.
     */
    public static UP_WO_element[] getLWO(Context mContext, int lwoid)
    {
        String where = "lwoid='" + lwoid + "' AND status>'0'";
        L.i("WO files", where);
        try
        {
            new Helper_UP_WO_Element(mContext);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null)
            {
                UP_WO_element[] list = new UP_WO_element[c.getCount()];
                int x = 0;
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    UP_WO_element element = getFromCursor(c);
                    list[x] = element;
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
}
