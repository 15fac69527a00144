/*
 * Mirrors the server's SBO_Section records into the local STD_SBO_Section table and reads them
 * back. doSync pages through download requests sent with util_Network.postSync and turns each
 * returned file into an SBO_Section. Each batch is written through insertList and insertGroupList,
 * and the outcome is then stamped onto the SyncMaster and a SyncHistory row, which are both saved.
 * initalSync does the same from a JSON array the caller already holds. The read methods share one
 * static SQLiteQueryBuilder, which each rebuilds by running the Context constructor first, and
 * getFromCursor and getContentValue use the same seven column names in both directions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sbo.Provider_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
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

public class Helper_SBO_Section implements Helper_Base
{
    /**
     * Static, so every instance and static method shares it. Only the Context constructor assigns
     * it, which is why the query methods create a throwaway instance before touching it; it is
     * null until that first happens.
     */
    private static SQLiteQueryBuilder SqlBuilder;
    public static String TAG = Helper_SBO_Section.class.getSimpleName();

    public Helper_SBO_Section()
    {

    }

    /**
     * Replaces the shared builder on every call with a new one bound to STD_SBO_Section; the
     * context argument is not read.
     */
    public Helper_SBO_Section(Context context)
    {
        SqlBuilder = new SQLiteQueryBuilder();
        SqlBuilder.setTables("STD_SBO_Section");
    }

    /**
     * Runs one full download for this type. The loop keeps posting while the server answers result
     * 1 with more pages, and stops on a null response, any other result, or a final page.
     * Afterwards the flags more, updated, complete and defer decide whether lastsync moves, which
     * result the history row gets and when the next sync is due.
     */
    public  void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean init_clean)  throws  Exception
    {
        SyncPull syncPull           = new SyncPull();
        SyncPull.Request request    = syncPull.new Request();
        request.setAction("download");
        request.setType("SBO_Section");
        // lastsync is held in milliseconds but the request carries seconds, so a lastsync of 5,000
        // is sent as 5. Integer division drops the remainder, so anything under 1,000 becomes 0.
        request.setUpdatedate(syncMaster.getLastsync()/1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);
        // A force-clean flag stored on the master overrides whatever the caller passed, so a clean
        // requested earlier is requested again until one completes.
        if(syncMaster.getForceClean() > 0)
        { init_clean = true; }
        // A first sync (updatedate 0) and a clean sync both start from updatedate 1; only the
        // clean one also sets the request's force-clean flag.
        if(init_clean || request.getUpdatedate() == 0)
        {
            request.setUpdatedate(new Long(1));
            if(init_clean == true)
            { request.setForceClean(1); }
        }
        // Taken before the first request, so the lastsync saved on success marks when this run
        // started rather than when it ended.
        Long sync_time = System.currentTimeMillis();
        // Collects the id of every record received across all pages; it feeds only the clean-up
        // step after the loop.
        ArrayList<String> ids           = new ArrayList<>();
        boolean more                    = true;
        boolean updated                 = false;
        // complete is set only by a result-1 page whose isMore is false, while more also turns
        // false on errors. That makes complete the flag that separates a finished download from a
        // stopped one.
        boolean complete                = false;
        int defer                       = 0;
        int recordCount                 = 0;
        try
        {
            while(more == true)
            {
                // The same request object is reposted on each pass. After a page it carries
                // newSync false and the server's update time, which is how the next page is asked
                // for.
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                if(response == null)
                {
                    more = false;
                }
                else
                {
                    switch (response.getResult())
                    {
                        case 1:
                            //get records
                            ArrayList<SBO_Section> tempRecords = new ArrayList<>();
                            if(response != null)
                            {
                                if (response.getResult() == 1)
                                {
                                    // Reassigned on each page, so a page with isMore true followed
                                    // by an error leaves complete false.
                                    more = response.isMore();
                                    complete = !more;
                                    updated = true;
                                    for (SyncPull.Files file : response.getFiles()) {
                                        SBO_Section record = new Gson().fromJson(file.getData(), SBO_Section.class);
                                        // Kept as strings because they are later joined into the
                                        // SQL NOT IN list.
                                        ids.add("" + record.getSbosectionId());
                                        tempRecords.add(record);
                                        recordCount += 1;
                                    }
                                    if(tempRecords.size()>0)
                                    {
                                        // Each page is written as soon as it arrives, so rows from
                                        // earlier pages stay in the table even if a later request
                                        // fails.
                                        insertList(context, tempRecords);
                                    }
                                    tempRecords.clear();
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // Result 99053 sets the boolean "delete" in the private "Delete"
                        // preferences, empties this table and ends the loop with complete still
                        // false, so lastsync is not advanced.
                        case 99053:
                            SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            Helper_SBO_Section.deleteAllRows(context);
                            more        = false;
                            break;
                        // Result 99059 only records a deferral here; the next-sync time is pushed
                        // out after the loop.
                        case 99059:
                            defer       = 1;
                            more        = false;
                            break;
                        // Any other result ends the loop with complete left false. This run then
                        // neither advances lastsync nor, without a deferral, sets a result on the
                        // history row.
                        default:
                            more        = false;
                            break;
                    }
                }
            }
            // Only runs when ids and the last page arrived, so an empty or partial answer never
            // deletes rows. In that case the force-clean flag stays set for the next run.
            if(init_clean==true && complete && ids.size()>0)
            {
                //remove rows the server no longer sends
                Helper_SBO_Section.deleteExceptIDS(context, ids);
                syncMaster.setForceClean(0);
            }
        }
        catch (Exception e)
        {
            // On any exception, including one from a bulk insert, the record count so far and the
            // master are still saved and a history row is inserted before the exception is
            // rethrown. No result code is set and lastsync is unchanged.
            syncHistory.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(more  == false)
        {
            // Example: three pages that all succeed end with updated and complete true, so
            // lastsync becomes sync_time and nextsync becomes sync_time plus frequency. If the
            // second page fails, neither moves and the next run asks again from the old lastsync.
            if(updated == true && complete)
            {
                syncHistory.setResult(1);
                syncMaster.setLastsync(sync_time);
                syncMaster.setNextsync(sync_time+syncMaster.getFrequency());
            }
            // A deferral, even after earlier pages, sets result 2 and the next sync one hour out.
            if(defer>0)
            {
                syncHistory.setResult(2);
                syncMaster.setNextsync(sync_time+util_Constants.F_HOUR);
            }
            // Counts finished runs. When the count passes 100 it is reset and old history for this
            // sync name is cleaned, so starting from 0 the clean happens on every 101st run.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset()>100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Saved after every run that did not throw, whether it succeeded or not.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Loads records from a JSON array of files that is passed in rather than fetched. Any non-null
     * parse counts as updated, so "[]" still advances lastsync and nextsync while inserting
     * nothing. Gson returns null for an empty or null string, and then only the search name is set
     * and nothing is saved.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String data)  throws  Exception
    {
        Boolean updated     = false;
        ArrayList<String> ids           = new ArrayList<>();
        try
        {
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            if(files != null)
            {
                updated = true;
                ArrayList<SBO_Section> tempRecords = new ArrayList<>();
                for (SyncPull.Files file : files)
                {
                    SBO_Section record = new Gson().fromJson(file.getData(), SBO_Section.class);
                    ids.add("" + record.getSbosectionId());
                    tempRecords.add(record);
                }
                if(tempRecords.size()>0)
                {
                    insertList(context, tempRecords);
                }
                tempRecords.clear();
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(updated == true)
        {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis()+syncMaster.getFrequency());
            // Shares the 101-run history clean-up counter with doSync.
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset()>100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * The raw list must hold only SBO_Section objects, or the typed toArray throws
     * ArrayStoreException. It always returns true, since failures leave insertGroupList as a
     * RuntimeException.
     */
    @Override
    public boolean insertList(Context context, ArrayList items)
    {
        SBO_Section[] itemList = (SBO_Section[]) items.toArray(new SBO_Section[items.size()]);
        Helper_SBO_Section.insertGroupList(context, itemList);
        return true;
    }
    /**
     * An empty array returns before touching the database. Insert failures are printed and
     * rethrown, so callers see them.
     */
    public static void insertGroupList(Context context, SBO_Section[] itemList)
    {
        if(itemList.length==0) return;
        ArrayList<ContentValues> contents = new ArrayList<>();
        for(SBO_Section item : itemList)
        {
            contents.add(getContentValue(item));
        }
        // A negative count from bulkInsert is treated as failure. That RuntimeException is caught
        // just below and wrapped in another, as is any provider exception.
        try
        {
            if (Provider_SBO_Section.bulkInsert(CGAApp.getInstance().getConnect(), contents.toArray(new ContentValues[contents.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column equals '0' and returns how many went; on an exception it
     * logs and returns 0. It uses the database directly, not the shared builder.
     */
    public static int deleteInactive(Context context)
    {
        int numberDeleted = 0;
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "active='0'";
            numberDeleted = db.delete("STD_SBO_Section", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }
    /**
     * Returns the row count of the whole table, read from the first column of a single count(*)
     * row; any exception is logged and gives 0.
     */
    public static int totalCount(Context context)
    {
        int numberDeleted = 0;
        try
        {
            // sets up the shared query builder
            new Helper_SBO_Section(context);
            Cursor cursor = SqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[] {"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            numberDeleted = count;
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }

    /**
     * Reads the row the cursor is currently on, so callers must position it first; an empty cursor
     * gives null. Column names must stay in step with getContentValue.
     */
    private static SBO_Section getFromCursor(Cursor cursor)
    {
        if(cursor.getCount()==0) return null;
        SBO_Section item 		= new SBO_Section();
        item.setSbosectionId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setMan(cursor.getInt(cursor.getColumnIndex("man")));
        item.setPreaudit(cursor.getString(cursor.getColumnIndex("preaudit")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        item.setDefaultOn(cursor.getInt(cursor.getColumnIndex("defaultOn")));
        return item;
    }
    /**
     * Builds one insert row with the same seven columns getFromCursor reads, using the record's
     * server id as _id.
     */
    private static ContentValues getContentValue(SBO_Section item)
    {
        ContentValues cv = new ContentValues();
        cv.put("_id", item.getSbosectionId());
        cv.put("name", item.getName());
        cv.put("man", item.getMan());
        cv.put("preaudit", item.getPreaudit());
        cv.put("displayorder", item.getDisplayorder());
        cv.put("active", item.getActive());
        cv.put("defaultOn", item.getDefaultOn());
        return cv;
    }

    /**
     * Deletes every row and returns the number removed, or 0 after a logged exception. doSync
     * calls it on result 99053.
     */
    public static int deleteAllRows(Context context)
    {
        // sets up the shared query builder
        new Helper_SBO_Section(context);
        int numberDeleted = 0;
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            numberDeleted = db.delete("STD_SBO_Section", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }
    /**
     * Deletes each row whose _id is absent from serverIDS, which util_String.implode joins with ",
     * " into the NOT IN list. doSync calls it only with a non-empty list after a complete clean
     * sync. Returns the count removed, or 0 on a logged exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> serverIDS)
    {
        int numberDeleted = 0;
        String where = "_id NOT IN ("+util_String.implode(", ", serverIDS.toArray(new String[serverIDS.size()]))+")";
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            numberDeleted = db.delete("STD_SBO_Section", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }

    /**
     * Returns active rows ordered by displayorder, as an array sized from the cursor count. On an
     * empty cursor isAfterLast is true at once, so the loop is skipped and a zero-length array
     * comes back. Null only when an exception is logged or the cursor is null.
     */
    public static SBO_Section[] getAll(Context context)
    {
        // sets up the shared query builder
        new Helper_SBO_Section(context);
        try
        {
            String query = "active ='1'";
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = SqlBuilder.query(db, null, query, null, null, null, "displayorder ASC");
            if(cursor != null)
            {
                SBO_Section[] items = new SBO_Section[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    items[i] = getFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Looks up one row by _id. getFromCursor returns null when no row matches, and a logged
     * exception also gives null.
     */
    public static SBO_Section getId(Context context, int objID)
    {
        String query = "_id=\"" + objID + "\"";
        // sets up the shared query builder
        new Helper_SBO_Section(context);
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = SqlBuilder.query(db, null, query, null, null, null, "displayorder ASC");

            if(cursor != null)
            {
                cursor.moveToFirst();
                SBO_Section item = getFromCursor(cursor);
                cursor.close();
                return item;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
