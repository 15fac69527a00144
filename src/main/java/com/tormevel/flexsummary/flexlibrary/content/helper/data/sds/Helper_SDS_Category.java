/*
 * Keeps the local STD_SDS_category table in line with the server's SDS_category records and
 * answers lookups on it. doSync posts paged download requests through util_Network.postSync and
 * turns each file payload into an SDS_category. Every page is saved through insertList and
 * insertFolderList, and the outcome is finally written onto the SyncMaster and a new SyncHistory
 * row. initalSync loads the same kind of payload from a string it is handed. getCategory,
 * getForIds and totalCount query through a static SQLiteQueryBuilder they recreate by constructing
 * an instance first, while the delete methods call the database directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sds;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sds.ProviderSDS_category;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_category;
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

public class Helper_SDS_Category implements Helper_Base
{
    /**
     * One builder shared across all instances and static calls, assigned only in the Context
     * constructor; it stays null until an instance is built that way.
     */
    private static SQLiteQueryBuilder SqlBuilder;
    public static String TAG = Helper_SDS_Category.class.getSimpleName();

    public Helper_SDS_Category()
    {

    }

    /**
     * Each construction swaps in a fresh builder for STD_SDS_category; the context is ignored.
     */
    public Helper_SDS_Category(Context context)
    {
        SqlBuilder = new SQLiteQueryBuilder();
        SqlBuilder.setTables("STD_SDS_category");
    }

    /**
     * Downloads this type page by page. Posting continues while the server returns result 1 and
     * says more is coming, and stops on a null response, any other result, or the last page. The
     * flags more, updated, complete and defer then settle lastsync, nextsync and the history
     * result.
     */
    public  void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean init_clean)  throws  Exception
    {
        SyncPull syncPull           = new SyncPull();
        SyncPull.Request request    = syncPull.new Request();
        request.setAction("download");
        request.setType("SDS_category");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // Seconds are sent while lastsync is stored in milliseconds: a lastsync of 12,000 goes out
        // as 12, and one below 1,000 becomes 0.
        request.setUpdatedate(syncMaster.getLastsync()/1000);
        request.setNewSync(true);
        // The master's stored force-clean flag wins over the caller's argument, so a clean keeps
        // being requested until one finishes.
        if(syncMaster.getForceClean() > 0)
        { init_clean = true; }
        // Both a never-synced master and a clean run restart at updatedate 1; only the clean run
        // sets force-clean on the request.
        if(init_clean || request.getUpdatedate() == 0)
        {
            request.setUpdatedate(new Long(1));
            if(init_clean == true)
            { request.setForceClean(1); }
        }
        // Read before any request, so a successful run records the moment it began as lastsync.
        Long sync_time = System.currentTimeMillis();
        // Accumulates ids from every page; they are used only by the clean-up step after the loop.
        ArrayList<String> ids           = new ArrayList<>();
        boolean more                    = true;
        boolean updated                 = false;
        // Only a result-1 page with isMore false sets complete. more also drops to false on
        // errors, so complete is the flag that tells a full download from a cut-off one.
        boolean complete                = false;
        int defer                       = 0;
        int recordCount                 = 0;
        try
        {
            while(more == true)
            {
                // The request is reused: after a page it holds newSync false and the server's
                // update time, which asks for the following page.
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
                            ArrayList<SDS_category> tempRecords = new ArrayList<>();
                            if(response != null)
                            {
                                if (response.getResult() == 1)
                                {
                                    more = response.isMore();
                                    complete = !more;
                                    updated = true;
                                    for (SyncPull.Files file : response.getFiles()) {
                                        SDS_category record = new Gson().fromJson(file.getData(), SDS_category.class);
                                        // Ids are stored as text so they can be joined into the
                                        // NOT IN clause later.
                                        ids.add("" + record.getSdscategoryId());
                                        tempRecords.add(record);
                                        recordCount += 1;
                                    }
                                    if(tempRecords.size()>0)
                                    {
                                        // Pages are committed one at a time, so earlier pages
                                        // remain stored if a later request fails.
                                        insertList(context, tempRecords);
                                    }
                                    tempRecords.clear();
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            break;
                        // For result 99053 the "delete" boolean is written to the private "Delete"
                        // preferences, the table is emptied, and the loop ends with complete still
                        // false, so lastsync does not move.
                        case 99053:
                            SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            Helper_SDS_Category.deleteAllRows(context);
                            more        = false;
                            break;
                        // Result 99059 just marks a deferral; the one-hour push of nextsync
                        // happens after the loop.
                        case 99059:
                            defer       = 1;
                            more        = false;
                            break;
                        // Any other result stops with complete false, so lastsync stays put and,
                        // without a deferral, no result is set on the history row.
                        default:
                            more        = false;
                            break;
                    }
                }
            }
            // Guarded on a non-empty id list and the last page so an empty or partial answer
            // cannot wipe the table. The force-clean flag then stays set.
            if(init_clean==true && complete && ids.size()>0)
            {
                //remove rows the server no longer sends
                Helper_SDS_Category.deleteExceptIDS(context, ids);
                syncMaster.setForceClean(0);
            }
        }
        catch (Exception e)
        {
            // An exception still leaves a trace: the records counted so far, the master and a
            // history row are saved before it is rethrown. lastsync and the result are left as
            // they were.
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
            // For example, two successful pages where the second says no more give updated and
            // complete, so lastsync becomes sync_time and nextsync becomes sync_time plus
            // frequency. A failure on the second page moves neither, and the next run repeats from
            // the old lastsync.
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
            // Run counter: once it exceeds 100 it returns to 0 and this sync name's old history is
            // cleaned, so starting from 0 that happens every 101st run.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset()>100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        // Reached by every run that did not throw, whatever its result.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Imports a JSON array of files supplied by the caller. Any non-null parse counts as updated,
     * so "[]" moves lastsync and nextsync without inserting anything. An empty or null string
     * parses to null under Gson, and then nothing is saved.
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
                ArrayList<SDS_category> tempRecords = new ArrayList<>();
                for (SyncPull.Files file : files)
                {
                    SDS_category record = new Gson().fromJson(file.getData(), SDS_category.class);
                    ids.add("" + record.getSdscategoryId());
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
        // The search name is set here but persisted only when the updated branch saves the master.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(updated == true)
        {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis()+syncMaster.getFrequency());
            // Uses the same 101-run history counter as doSync.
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
     * Every element must be an SDS_category, or the typed toArray throws ArrayStoreException. The
     * true result carries no information, since failures arrive as a RuntimeException from
     * insertFolderList.
     */
    @Override
    public boolean insertList(Context context, ArrayList items)
    {
        SDS_category[] itemList = (SDS_category[]) items.toArray(new SDS_category[items.size()]);
        Helper_SDS_Category.insertFolderList(context, itemList);
        return true;
    }
    /**
     * Returns early on an empty array. Bulk insert errors are printed and rethrown.
     */
    public static void insertFolderList(Context context, SDS_category[] itemList)
    {
        if(itemList.length==0) return;
        ArrayList<ContentValues> contents = new ArrayList<>();
        for(SDS_category item : itemList)
        {
            contents.add(getContentValue(item));
        }
        // A negative bulkInsert count is treated as failure. That exception, like any from the
        // provider, is caught below and rethrown wrapped.
        try
        {
            if (ProviderSDS_category.bulkInsert(CGAApp.getInstance().getConnect(), contents.toArray(new ContentValues[contents.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes rows with active equal to '0' directly through the database and returns the count
     * removed, or 0 after logging an exception.
     */
    public static int deleteInactive(Context context)
    {
        int numberDeleted = 0;
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            String where = "active='0'";
            numberDeleted = db.delete("STD_SDS_category", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }
    /**
     * Counts every row, active or not, from the single count(*) row; an exception is logged and
     * returns 0.
     */
    public static int totalCount(Context context)
    {
        int numberDeleted = 0;
        try
        {
            // sets up the shared query builder
            new Helper_SDS_Category(context);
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
     * Maps the cursor's current row, so it must already be positioned; a cursor without rows
     * yields null. The six column names must match getContentValue.
     */
    private static SDS_category getFromCursor(Cursor cursor)
    {
        if(cursor.getCount()==0) return null;
        SDS_category item 	    = new SDS_category();
        item.setSdscategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        item.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        item.setFont(cursor.getString(cursor.getColumnIndex("font")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }
    /**
     * Produces the six-column insert row that getFromCursor reads back, with the server id as _id.
     */
    private static ContentValues getContentValue(SDS_category item)
    {
        ContentValues cv = new ContentValues();
        cv.put("_id", item.getSdscategoryId());
        cv.put("name", item.getName());
        cv.put("description", item.getDescription());
        cv.put("background", item.getBackground());
        cv.put("font", item.getFont());
        cv.put("active", item.getActive());
        return cv;
    }

    /**
     * Empties the table, returning the number of rows removed or 0 after a logged exception;
     * doSync uses it for result 99053.
     */
    public static int deleteAllRows(Context context)
    {
        int numberDeleted = 0;
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            numberDeleted = db.delete("STD_SDS_category", null, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }
    /**
     * Keeps only rows whose _id appears in serverIDS, which util_String.implode joins with ", "
     * into the NOT IN list. doSync calls it only after a complete clean sync with at least one id.
     * Returns the count deleted, or 0 on a logged exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> serverIDS)
    {
        int numberDeleted = 0;
        String where = "_id NOT IN ("+ util_String.implode(", ", serverIDS.toArray(new String[serverIDS.size()]))+")";
        try
        {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            numberDeleted = db.delete("STD_SDS_category", where, null);
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return numberDeleted;
    }

    /**
     * Fetches one category by _id, with the id quoted as text. No match gives null through
     * getFromCursor, and a logged exception also gives null.
     */
    public static SDS_category getCategory(Context context, int ID)
    {
        String query = "_id='" + ID + "'";
        try
        {
            // sets up the shared query builder
            new Helper_SDS_Category(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = SqlBuilder.query(db, null, query, null, null, null, null);
            if(cursor != null)
            {
                cursor.moveToFirst();
                SDS_category sheet =  getFromCursor(cursor);
                cursor.close();
                return sheet;
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the active categories among serverIDS, sorted by name ignoring case, after logging
     * the query. The list is empty when nothing matches and is null only after a logged exception
     * or a null cursor.
     */
    public static ArrayList<SDS_category> getForIds(Context context, ArrayList<String> serverIDS)
    {
        ArrayList<SDS_category> items = null;
        String query = "active ='1' AND _id  IN ("+util_String.implode(", ", serverIDS.toArray(new String[serverIDS.size()]))+")";
        Log.i("SDS", "query" + query);
        try
        {
            // sets up the shared query builder
            new Helper_SDS_Category(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor cursor = SqlBuilder.query(db, null, query, null, null, null, "name COLLATE NOCASE ASC ");
            if(cursor != null)
            {
                items = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    items.add(getFromCursor(cursor));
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
}
