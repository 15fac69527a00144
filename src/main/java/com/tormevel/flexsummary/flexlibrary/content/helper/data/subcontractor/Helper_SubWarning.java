/*
 * Downloads sub-warning records from the server in pages and stores them in the local
 * DATA_SUB_warnings table, then records how the run went on the SyncMaster and SyncHistory
 * objects. doSync posts a request, turns each returned file's JSON into a SubWarning, and
 * bulk-inserts each page through insertList, insertHistoryList and the provider. It then sets the
 * sync times, saves both records and removes inactive rows. initalSync does the same decoding and
 * insert for a JSON array the caller already holds, with no paging. The static delete, count and
 * query helpers share one static SQLiteQueryBuilder, which the Context constructor replaces, so
 * the query helpers build an instance before they use it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.Provider_SubWarning;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubWarning;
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

public class Helper_SubWarning implements Helper_Base
{
    /**
     * Shared by all instances and static callers. Each Context constructor overwrites it with a
     * new builder bound to DATA_SUB_warnings, so a static query run before any such construction
     * would find it null.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_SubWarning.class.getSimpleName();

    /**
     * Leaves sqlBuilder as it is, so an object made this way is only good for the instance
     * methods.
     */
    public Helper_SubWarning()
    {
    }

    public Helper_SubWarning(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SUB_warnings");
    }


    /**
     * fc asks for a forced clean but is ignored when the sync master already has its force-clean
     * flag set. Failures in the network call, JSON decoding or insert are rethrown after the
     * partial progress is saved.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster sync, SyncHistory history, Boolean fc)  throws Exception
    {
        boolean synced = false, more = true, complete = false;
        int total_records = 0;
        int retry = 0;

        // Setup the Base Request
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("subwarnings");
        // lastsync is kept in milliseconds and the server gets seconds, so 5000 ms becomes 5. Any
        // lastsync below 1000 gives 0, which is handled just below.
        request.setUpdatedate(sync.getLastsync()/1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        Boolean forceClean = false;
        if(sync.getForceClean()>0)
        {
            forceClean = true;
        }
        else
        {
            forceClean = fc;
        }

        // An update date of 0 (never synced) or a forced clean is replaced by 1, which asks the
        // server for the full set instead of changes since the last sync.
        if(forceClean || request.getUpdatedate()==0)
        {
            request.setUpdatedate((long)1);
            if(forceClean){
                request.setForceClean(1);
            }
        }

        // Current time in Long format for NextSync
        Long lastSyncTime = System.currentTimeMillis();

        // Used for Force Clean
        ArrayList<String> items = new ArrayList<String>();
        try
        {
            // We loop until we have no more records left to pull
            while (more) {
                // The same request object is posted for every page. After the first page its
                // newSync flag is false and its update date is the server's update time.
                SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());

                // A null response ends the loop without setting complete, so lastsync is not
                // advanced.
                if (response == null) {
                    more = false;
                } else {

                    switch (response.getResult()) {

                        case 1: {
                            ArrayList<SubWarning> processItems = new ArrayList<SubWarning>();
                            if(response!=null)
                            {
                                switch (response.getResult())
                                {
                                    case 1:
                                        // Loop the Files
                                        more = response.isMore();
                                        complete = !more;

                                        for ( SyncPull.Files f: response.getFiles() )
                                        {
                                            // Build the object
                                            Gson gson = new Gson();
                                            // Each file's data is one SubWarning as JSON. A
                                            // malformed entry throws and lands in the catch below.
                                            SubWarning r = gson.fromJson(f.getData(), SubWarning.class);

                                            // Save the ID
                                            items.add(r.getSubwarningsId() + "");

                                            // Save the Object
                                            processItems.add(r);
                                            total_records += 1;
                                        }

                                        // Process and Clear
                                        if(processItems.size()>0){
                                            // Inserted page by page, so pages stored before a
                                            // later failure stay in the table.
                                            insertList(context, processItems);
                                        }
                                        processItems.clear();
                                        synced = true;

                                        // UPDATE the response time and new Sync
                                        request.setNewSync(false);
                                        // The next page asks for records from the update time this
                                        // response reported.
                                        request.setUpdatedate((long) response.getUpdateTime());
                                        break;
                                }
                            }
                        }
                        break;

                        case 99059:
                            // Remembered so the result handling after the loop can reschedule. The
                            // loop ends without setting complete.
                            retry = 99059;
                            more = false;
                            break;

                        // Besides emptying the table this sets the "delete" key in the "Delete"
                        // preferences. The run ends before its last page, so the last sync stays.
                        case 99053: // Flag and delete the local data
                            SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("delete",true);
                            editor.apply();

                            Helper_SubWarning.deleteAllRows(context);
                            more = false;
                            break;

                        default:
                            // Any other result code ends the loop with nothing stored for that
                            // page and complete unchanged.
                            more = false;
                            break;
                    }
                }
            }

            // A forced clean removes every local row whose id did not arrive in this run. It is
            // skipped when nothing or not the last page arrived, so an empty or partial reply never
            // empties the table, and the force-clean flag then stays set for the next sync.
            if(forceClean && complete && items.size()>0)
            {
                Helper_SubWarning.deleteExceptIDS(context, items);
                sync.setForceClean(0);
            }
        }
        catch(Exception e)
        {
            // Save what was synced before the failure, then rethrow
            history.setRecords(total_records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            // lastsync is not changed on this path, because it is only set in the success branch
            // further down.
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        // Save the Total Records into the Sync History
        history.setRecords(total_records);

        //update the search name template
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // Update the Master Sync
        if(!more) {

            // Save the Sync Time in the Sync Master + Sync History
            if (synced && complete) {
                history.setResult(1);
                sync.setLastsync(lastSyncTime);
                // For example, a frequency of 3600000 gives a next sync 3600000 ms after
                // lastSyncTime.
                sync.setNextsync(lastSyncTime + sync.getFrequency());
            }

            // A 99059, even on a later page, sets result 2 and the next-sync time while lastsync
            // stays where it was.
            if (retry == 99059) {
                history.setResult(2);
                // The next sync is lastSyncTime plus util_Constants.F_HOUR. This runs after the
                // success branch, so it wins if both apply.
                sync.setNextsync(lastSyncTime + util_Constants.F_HOUR);
            }

            // Increase reset, if more than 100 reset
            sync.setReset(sync.getReset() + 1);
            // The counter goes up once per completed run. When it reaches 101 it goes back to 0
            // and the history is cleaned, so cleanHistory runs once every 101 runs.
            if (sync.getReset() > 100) {
                sync.setReset(0);
                // Clean the sync history
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        // Save Sync + Sync History
        Helper_Sync.saveSync(context, sync);
        // The sync master is saved before the history row, and both happen before the inactive
        // rows are removed.
        Helper_SyncHistory.insert(context, history);
        try
        {
            // Runs after the new rows are inserted, so rows that just arrived with active 0 are
            // removed too. A failure here is logged, and the sync still counts as done.
            int inact = Helper_SubWarning.deleteInactive(context);
            Log.i(TAG,"inactive" +inact);
        }
        catch (Exception e)
        {
            Log.i(TAG,"EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * data must be a JSON array of SyncPull.Files. There is no paging, forced clean or history
     * row. The sync master is saved only when the array decodes to non-null.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster sync, String data)  throws Exception
    {
        Boolean synced = false;
        ArrayList<String> items = new ArrayList<String>();
        try
        {
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);

            if(files!=null)
            {
                // An empty array still counts as synced, so it advances lastsync and nextsync even
                // though nothing was inserted.
                synced = true;
                ArrayList<SubWarning> processItems = new ArrayList<SubWarning>();

                for ( SyncPull.Files f : files )
                {
                    // Build the object
                    Gson gson = new Gson();
                    SubWarning r = gson.fromJson(f.getData(), SubWarning.class);

                    // Save the ID
                    items.add(r.getSubwarningsId() + "");

                    // Process the Items to INSERT
                    processItems.add(r);
                }

                // Process and Clear
                if(processItems.size()>0){
                    insertList(context, processItems);
                }
                processItems.clear();
            }
        }
        catch (Exception e)
        {
            // Rethrown before the sync master is touched, so a failed initial load leaves lastsync
            // as it was.
            throw e;
        }

        //update the search name template
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // Save the Items
        if(synced) {
            // Save the Sync Time in the Sync Master
            sync.setLastsync(System.currentTimeMillis());
            // A second clock read, so nextsync can be a few milliseconds past lastsync plus the
            // frequency.
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            // Increase reset, if more than 100 reset
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                // Clean the sync history
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            // Save Sync
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList array)
    {
        // Every element must be a SubWarning, or toArray throws ArrayStoreException. A failed
        // insert below throws instead of returning.
        insertHistoryList(context,(SubWarning[]) array.toArray(new SubWarning[array.size()]));
        // Only reached when the insert succeeded, because a failure throws instead.
        return true;
    }

    public static void insertHistoryList(Context context, SubWarning[] array)
    {
        // An empty array returns before the provider is called, so no empty bulk insert happens.
        if(array.length==0){
            return;
        }

        ArrayList<ContentValues> mContentValue = new ArrayList<ContentValues>();

        for(SubWarning srh : array)
        {
            mContentValue.add(getContentValue(srh));
        }
        // Provider failures are printed and rethrown, so callers do not carry on as if the rows
        // were stored.
        try {
            // A negative count from the provider is treated as failure and becomes a
            // RuntimeException, just like an exception thrown by the provider.
            if (Provider_SubWarning.bulkInsert(CGAApp.getInstance().getConnect(),mContentValue.toArray(new ContentValues[mContentValue.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes rows whose active column is '0' and returns how many were removed. It returns 0 both
     * when nothing matched and when the delete threw.
     */
    public static int deleteInactive(Context context)
    {
        try
        {
            return CGAApp.getInstance().getConnect().delete(
                    "DATA_SUB_warnings",
                    "active='0'",
                    null);
        }
        catch(Exception e)
        {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return 0;
    }

    public static int totalCount(Context context)
    {
        try
        {
            // Constructed only to reset the shared sqlBuilder to this table before querying.
            new Helper_SubWarning(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[] { "count(*) AS count" },null,null,null,null,null);

            cursor.moveToFirst();
            // The count(*) query always yields exactly one row, so column 0 of the first row is
            // the total. Any exception makes the method return 0, the same as an empty table.
            int count =  cursor.getInt(0);
            cursor.close();
            return count;
        }
        catch(Exception e)
        {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return 0;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must position it first. Returns null
     * only for a cursor with no rows. A missing column gives index -1, and the getter then throws.
     */
    private static SubWarning getFromCursor(Cursor c)
    {
        if(c.getCount()==0){
            return null;
        }

        SubWarning mSrh = new SubWarning();
        mSrh.setSubwarningsId(c.getInt(c.getColumnIndex("_id")));
        mSrh.setSubid(c.getInt(c.getColumnIndex("subid")));
        mSrh.setDate(c.getInt(c.getColumnIndex("date")));
        mSrh.setDetails(c.getString(c.getColumnIndex("details")));
        mSrh.setOwner(c.getInt(c.getColumnIndex("owner")));
        mSrh.setActive(c.getInt(c.getColumnIndex("active")));
        return mSrh;
    }

    /**
     * The keys match the columns getFromCursor reads. _id takes the server's id instead of a
     * locally generated one.
     */
    private static ContentValues getContentValue(SubWarning item)
    {
        ContentValues cv = new ContentValues();
        cv.put("_id", item.getSubwarningsId());
        cv.put("subid", item.getSubid());
        cv.put("date", item.getDate());
        cv.put("details", item.getDetails());
        cv.put("owner", item.getOwner());
        cv.put("active",item.getActive());
        return cv;
    }

    /**
     * A null where clause removes every row. It returns the deleted count, or 0 if the delete
     * threw.
     */
    public static int deleteAllRows(Context context)
    {
        try
        {
            return CGAApp.getInstance().getConnect().delete(
                    "DATA_SUB_warnings",
                    null,
                    null);
        }
        catch(Exception e)
        {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> items)
    {
        // With the ids 4 and 9 joined by ", ", the clause reads _id NOT IN (4, 9). doSync only
        // calls this with a non-empty list.
        String sWhere = "_id NOT IN (" + util_String.implode(", ", items.toArray(new String[items.size()])) + ")";

        try
        {
            return CGAApp.getInstance().getConnect().delete(
                    "DATA_SUB_warnings",
                    sWhere,
                    null);
        }
        catch(Exception e)
        {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * where and order are passed as raw SQL with no bound arguments, and all columns are returned.
     * The caller must close the cursor. It returns null if the query threw.
     */
    public static Cursor _executeCursor(Context context, String where, String order)
    {
       // Rebinds the shared sqlBuilder to this table, as totalCount does, before the query below
       // uses it.
       new Helper_SubWarning(context);
        try
        {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,null,null,order);
        }
        catch(Exception e)
        {
            Log.i(TAG,"EXCEPTION" + e.toString());
        }

        return null;
    }
}
