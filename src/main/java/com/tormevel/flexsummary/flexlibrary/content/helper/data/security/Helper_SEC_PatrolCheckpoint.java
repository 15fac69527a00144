/*
 * Keeps the local STD_SEC_patrolcp table in step with the server and reads patrol checkpoint rows
 * back out of it. doSync posts download requests page by page through util_Network.postSync,
 * parses each file's JSON into an SEC_CPatrolCheckpoint and bulk inserts each page through
 * insertList and insertHistoryList, then saves sync timing and a history record. initalSync does
 * the same insert from a JSON array it is given, without a network call or history record. Readers
 * first call the context constructor, which replaces the shared static sqlBuilder, then query
 * through it. getContentValue and getFromCursor map the same six columns in opposite directions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.security;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.security.Provider_SEC_CPatrolCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrolCheckpoint;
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

public class Helper_SEC_PatrolCheckpoint implements Helper_Base {
    
    public static String TAG = Helper_SEC_PatrolCheckpoint.class.getSimpleName();
    
    /**
     * Shared by every instance and static reader, and replaced on each call of the context
     * constructor; the static readers build a new helper first so the builder is set to this
     * table.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    
    /**
     * Leaves sqlBuilder untouched, so it stays null until the context constructor has run once.
     */
    public Helper_SEC_PatrolCheckpoint() {
        
    }
    
    /**
     * The context argument is not used; only the builder's table is set.
     */
    public Helper_SEC_PatrolCheckpoint(final Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_SEC_patrolcp");
    }
    
    /**
     * Sync process
     *
     * @throws Exception
     */
    public void doSync(final Context context, final ConnectionState connection
            , final SyncMaster sync, final SyncHistory history, Boolean cleanup)
            throws Exception {
        
        // Request is an inner class of SyncPull, so it needs an outer SyncPull instance to be
        // created.
        SyncPull.Request request = (new SyncPull()).new Request();
        
        request.setAction("download");
        request.setType("SEC_PatrolCheckpoint");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is held in milliseconds and sent in seconds; for example 90000 ms becomes 90.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);
        
        // Server requested a full clean
        if (sync.getForceClean() > 0) {
            // A clean asked for by the server overrides a false cleanup argument from the caller.
            cleanup = true;
        }
        
        // Check if initial sync
        if (cleanup || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (cleanup) {
                request.setForceClean(1);
            }
        }
        
        //begin
        Long currentTime = System.currentTimeMillis();
        // These flags carry state across pages: records counts parsed items, success is set once
        // any page is stored, error marks a 99059 reply, complete marks that the last page
        // reported no more.
        int records = 0;
        boolean more = true;
        boolean success = false;
        boolean error = false;
        boolean complete = false;
        // Collects ids from every page, not just the last, so the cleanup below keeps all rows
        // this run received.
        ArrayList<String> sync_ids = new ArrayList<String>();
        try {
            
            while (more) {
                
                // Cleared first so that any break out of the loop leaves more false.
                more = false;
                
                SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());
                
                // response is null meaning something went wrong
                if (response == null) {
                    break;
                }
                
                // if not okay, exit loop
                switch (response.getResult()) {
                    case 1:
                        break;
                    // Sets the "delete" flag in the "Delete" preferences and empties the table;
                    // because the result is not 1, the loop then stops.
                    case 99053:
                        // delete flag
                        SharedPreferences deletepref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor deleteprefEditor = deletepref.edit();
                        deleteprefEditor.putBoolean("delete", true);
                        deleteprefEditor.apply();
                        deleteAllRows(context);
                        break;
                    // Only marks the error; the loop stops below and the flag sets result 2 after
                    // the loop.
                    case 99059:
                        error = true;
                        break;
                    default:
                        // failed
                        break;
                }
                
                // no data
                if (response == null || response.getResult() != 1) {
                    break;
                }
                
                more = response.isMore();
                // complete becomes true only on a page whose isMore is false.
                complete = !more;
                
                ArrayList<SEC_CPatrolCheckpoint> list = new ArrayList<SEC_CPatrolCheckpoint>();
                SyncPull.Files[] files = response.getFiles();
                
                for (SyncPull.Files file : files) {
                    
                    SEC_CPatrolCheckpoint pc = new Gson().fromJson(file.getData(), SEC_CPatrolCheckpoint.class);
                    
                    // Stored as strings so they can be joined straight into the NOT IN clause of
                    // deleteExceptIDS.
                    sync_ids.add(String.valueOf(pc.getPatrolcpId()));
                    
                    list.add(pc);
                    
                    records += 1;
                    
                }
                
                // A page with no files skips the insert but still counts as a success.
                if (list.size() > 0) {
                    insertList(context, list);
                }
                
                list.clear();
                
                success = true;
                
                // Later pages send newSync false and start from the update time the server
                // returned with this page.
                request.setNewSync(false);
                request.setUpdatedate((long) response.getUpdateTime());
                
            }
            
            // delete all rows except all current IDs only for total sync that got its last page
            if (cleanup && complete && sync_ids.size() > 0) {
                deleteExceptIDS(context, sync_ids);
                sync.setForceClean(0);
            }
        }
        catch (Exception e) {
            
            // On failure the record count, sync and history are still saved before the exception
            // is passed on to the caller.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            
            // update sync
            Helper_Sync.saveSync(context, sync);
            
            // update history records
            Helper_SyncHistory.insert(context, history);
            
            throw e;
        }
        
        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        
        if (!more) {
            if (success && complete)  {
                // With the start time captured above and, for example, a frequency of 600000, the
                // next sync is due 600000 ms after this run began.
                history.setResult(1);
                sync.setLastsync(currentTime);
                sync.setNextsync(currentTime + sync.getFrequency());
            }
            // If one page succeeded and a later one returned 99059, result 2 and the one-hour
            // retry are set.
            if (error) {
                history.setResult(2);
                sync.setNextsync(currentTime + util_Constants.F_HOUR);
            }
            
            // for reset only
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            
        }
        
        // update sync
        Helper_Sync.saveSync(context, sync);
        
        // update history records
        Helper_SyncHistory.insert(context, history);
        
    }
    
    public void initalSync(final Context context, final ConnectionState connection
            , final SyncMaster sync, final String database) throws Exception {
        
        SyncPull.Files[] files;
        Boolean success = false;
        
        // prepare files for insert
        try {
            ArrayList<String> sync_ids = new ArrayList<String>();
            // The database string is parsed as a JSON array of the same Files objects a sync
            // response carries.
            files = new Gson().fromJson(database, SyncPull.Files[].class);
            // When parsing yields null, nothing is inserted, success stays false and the sync
            // record is not saved.
            if (files != null) {
                ArrayList<SEC_CPatrolCheckpoint> list = new ArrayList<SEC_CPatrolCheckpoint>();
                for (SyncPull.Files file : files) {
                 
                    SEC_CPatrolCheckpoint pc = new Gson().fromJson(file.getData(), SEC_CPatrolCheckpoint.class);
                    sync_ids.add(String.valueOf(pc.getPatrolcpId()));
                    list.add(pc);
                    
                }
                
                if (list.size() > 0) {
                    insertList(context, list);
                }
                
                list.clear();
                success = true;
            }
            
        }
        catch (Exception e) {
            // Rethrown unchanged, so on failure no sync times are saved.
            throw e;
        }
        
        // Search name is refreshed even when nothing was inserted, but it is only stored when
        // success is true.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        
        // Unlike doSync, no history record is written here.
        if (success) {
            
            // update sync times
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            
            // for reset only
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            
            // update sync
            Helper_Sync.saveSync(context, sync);
            
        }
    }
    
    // insert list into table
    @Override
    public boolean insertList(final Context context, final ArrayList list) {
            
        // The raw list is copied into a typed array; an element of another type makes toArray
        // throw ArrayStoreException.
        SEC_CPatrolCheckpoint[] arrP = new SEC_CPatrolCheckpoint[list.size()];
        arrP = (SEC_CPatrolCheckpoint[]) list.toArray(arrP);
        insertHistoryList(context, arrP);
        
        // A failed bulk insert throws instead of returning.
        return true;
    }
    
    /**
     * The context is not used; rows go through the application's connection.
     */
    public static void insertHistoryList(final Context context, final SEC_CPatrolCheckpoint[] topics) {
        
        // An empty array returns before any database call.
        if (topics.length == 0) {
            return;
        }
        
        ArrayList<ContentValues> contents = new ArrayList<ContentValues>();
        
        for (SEC_CPatrolCheckpoint topic : topics) {
            ContentValues value = getContentValue(topic);
            contents.add(value);
        }
        
        try {
            // A negative count from bulkInsert is turned into an exception, and every failure is
            // rethrown wrapped in RuntimeException, so callers never see a false result.
            if (Provider_SEC_CPatrolCheckpoint.bulkInsert(CGAApp.getInstance().getConnect()
                    , contents.toArray(new ContentValues[contents.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }
    
    
    // delete all inactive
    public static int deleteInactive(final Context context) {
        
        // Removes rows whose active column is '0' and returns how many were deleted, or 0 if the
        // delete throws.
        try {
            return CGAApp.getInstance().getConnect()
                    .delete("STD_SEC_patrolcp", "active='0'", null);
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
        
    }
    
    // count all rows
    public static int totalCount(final Context context) {
        
        int total = 0;
        
        try {
            
            // Resets the shared builder to this table before it is used.
            new Helper_SEC_PatrolCheckpoint(context);
            // count(*) always yields one row, so the first column of the first row is the total;
            // any exception leaves the total at 0.
            final Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[] { "count(*) AS count" },
                    null, null, null, null, null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
            
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        
        return total;
        
    }
    
    /**
     * Reads the row the cursor is already on, so the caller must position it; a cursor with no
     * rows gives null.
     */
    private static SEC_CPatrolCheckpoint getFromCursor(final Cursor cursor) {
        
        if (cursor.getCount() == 0) {
            return null;
        }
        
        SEC_CPatrolCheckpoint topic = new SEC_CPatrolCheckpoint();
        
        // The _id column holds the PatrolcpId, matching getContentValue.
        topic.setPatrolcpId(cursor.getInt(cursor.getColumnIndex("_id")));
        topic.setPatrolid(cursor.getInt(cursor.getColumnIndex("patrolid")));
        topic.setCpid(cursor.getInt(cursor.getColumnIndex("cpid")));
        topic.setTime(cursor.getString(cursor.getColumnIndex("time")));
        topic.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        topic.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        
        return topic;
        
    }
    
    private static ContentValues getContentValue(final SEC_CPatrolCheckpoint topic) {
        
        ContentValues value = new ContentValues();
        // Writes the same six columns that getFromCursor reads back, with PatrolcpId stored as
        // _id.
        value.put("_id", topic.getPatrolcpId());
        value.put("patrolid", topic.getPatrolid());
        value.put("cpid", topic.getCpid());
        value.put("time", topic.getTime());
        value.put("displayorder", topic.getDisplayorder());
        value.put("active", topic.getActive());
        return value;
        
    }
    
    //delete all rows in table
    public static int deleteAllRows(final Context context) {
        
        try {
            // Deletes every row and returns the count, or 0 if the delete throws.
            return CGAApp.getInstance().getConnect().delete("STD_SEC_patrolcp", null, null);
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
        
    }
    
    //delete except all ids in array
    public static int deleteExceptIDS(final Context context, final ArrayList<String> ids) {
        
        // The ids are joined with ", " into the clause, so ["4","9"] gives _id NOT IN (4, 9).
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        
        try {
            return CGAApp.getInstance().getConnect()
                    .delete("STD_SEC_patrolcp", selection, null);
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
        
    }
    
    /**
     * Returns the row whose _id matches check_id, or null when no row matches or the query throws.
     */
    public static SEC_CPatrolCheckpoint getID(final Context context, final int check_id) {
        
        String where = "_id=\"" + check_id + "\"";
        SEC_CPatrolCheckpoint checkpoint;
        
        new Helper_SEC_PatrolCheckpoint(context);
        
        try {
            
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            
            if (cursor != null) {
                cursor.moveToFirst();
                checkpoint = getFromCursor(cursor);
                cursor.close();
                return checkpoint;
            }
            
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
        return null;
    }
    
    public static SEC_CPatrolCheckpoint[] getPatrol(final Context context, final int patrolid) {
        
        // Only active rows of the given patrol are returned, ordered by displayorder.
        String where = "patrolid='" + patrolid + "' AND active='1'";
        
        SEC_CPatrolCheckpoint[] points;
        
        new Helper_SEC_PatrolCheckpoint(context);
        
        try {
            
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "displayorder ASC");
            
            if (cursor != null) {
                // The array is sized from the row count, so a patrol with no active rows gives an
                // empty array rather than null; null is returned only if the query throws.
                points = new SEC_CPatrolCheckpoint[cursor.getCount()];
                cursor.moveToFirst();
                int count = 0;
                while (!cursor.isAfterLast()) {
                    points[count] = getFromCursor(cursor);
                    count++;
                    cursor.moveToNext();
                }
                
                cursor.close();
                return points;
            }
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        
        return null;
    }
    
}
