/*
 * Keeps the local SQLite table DATA_CLS_task in step with a server and answers queries on it.
 * doSync posts download requests page by page, parses each returned file's JSON into a CLS_Task,
 * stores each page through insertList and insertEmployeeGroupList, then advances or defers the
 * SyncMaster schedule and records a SyncHistory entry. initalSync does the same storing for a JSON
 * array that was already fetched. Query methods share one static SQLiteQueryBuilder, which each
 * construction with a Context resets. Rows turn into CLS_Task objects through getFromCursor and
 * back into columns through getContentValue, which use the same column names.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.cleaning.Provider_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Helper_CLSTask implements Helper_Base{

    /**
     * Log tag used by every Log.i call in this class.
     */
    public static String TAG = Helper_CLSTask.class.getSimpleName();

    /* -----------------------------------------------------------------
     *	Private and Protected Properties
     * ----------------------------------------------------------------- */
    private static SQLiteQueryBuilder sqlBuilder;

    /* -----------------------------------------------------------------
     *	Constructors
     * ----------------------------------------------------------------- */

    public Helper_CLSTask(){}

    /**
     * Each construction replaces the static sqlBuilder shared by all query methods with a new
     * builder on DATA_CLS_task, and the Context is not used. That is why most static readers build
     * a throwaway instance before querying. The no-argument constructor leaves sqlBuilder as it
     * was.
     */
    public Helper_CLSTask(Context ctx) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_CLS_task");
    }

    /* -----------------------------------------------------------------
     *	Public Methods
     * ----------------------------------------------------------------- */

    public void doSync(Context ctx, ConnectionState state, SyncMaster master, SyncHistory history, Boolean forceClean) throws Exception {

        // The first request asks for CLS_Tasks changed since the last sync. Lastsync holds
        // milliseconds (it is set from System.currentTimeMillis below), so it is divided down to
        // seconds: 90500 becomes 90.
        SyncPull.Request syncRequest = new SyncPull().new Request();
        syncRequest.setAction("download");
        syncRequest.setType("CLS_Tasks");
        syncRequest.setUpdatedate(master.getLastsync() / 1000);
        // The new-sync flag marks only the first page and is cleared after the first good page.
        syncRequest.setNewSync(true);
        // Asks for as many records per page as getDefaultRecordCount returns.
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(ctx));

        Session session = util_Persist.retrieveSession(ctx);

        //----- Force a full resync when the master requests a clean
        if (master.getForceClean() > 0) forceClean = true;

        // The session pid goes on the request only when it is positive.
        if (session.getSession_pid() > 0) syncRequest.setPid(session.getSession_pid());

        // A first-ever sync (lastsync 0, so updatedate 0) and a forced clean both restart from the
        // beginning, but only a forced clean also sets the request's force-clean flag.
        if (forceClean || syncRequest.getUpdatedate() == 0) {
            // Use an update date of 1 rather than 0
            syncRequest.setUpdatedate(1L);
            if (forceClean)
                syncRequest.setForceClean(1);

        }

        // more means the server has another page. success is set only on the page where more turns
        // false. nextup means the server asked for a retry later. size counts records across all
        // pages for the history.
        boolean more = false;
        boolean success = false;
        boolean nextup = false;
        int size = 0;
        // Captured before any network call, so the new lastsync and nextsync are measured from the
        // start of this sync.
        Long dateStamp = System.currentTimeMillis();
        ArrayList<CLS_Task> tasks = new ArrayList<CLS_Task>();
        // Gathers the ids from every page, so pruning after a forced clean keeps the whole server
        // set and not just the last page.
        ArrayList<String> keepIds = new ArrayList<String>();
        try {
            do {
                Gson gson = new Gson();
                // The request is serialised again on each pass, so the updatedate and newSync
                // changes made by the previous page go out with the next request.
                String jsonData = gson.toJson(syncRequest);
                SyncPull.SyncResponse syncResponse = util_Network.postSync(state, jsonData, syncRequest.getQueueid());

                // A null response ends paging. The schedule advances only if the last page
                // arrived.
                if (syncResponse == null) {
                    more = false;// Just to make sure
                    break;
                }
                switch (syncResponse.getResult()) {
                    // This raises the "delete" flag in the "Delete" preferences and empties the
                    // table. The schedule does not advance.
                    case 99053:
                        //----- Fire up a flag for deleting this data
                        SharedPreferences sp = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("delete", true);
                        edit.apply();
                        deleteAllRows(ctx);
                        more = false;
                        break;
                    // Ends paging without success. The schedule below then moves nextsync an hour
                    // ahead and leaves lastsync alone.
                    case 99059://-----Retry in an hour
                        nextup = true;
                        more = false;
                        break;
                    case 1:// Good Data
                        // Each page is stored before the next request is sent, so only one page of
                        // tasks is held in memory at a time.
                        tasks = new ArrayList<CLS_Task>();
                        if (syncResponse != null && syncResponse.getResult() == 1) {

                            more = syncResponse.isMore();
                            for (SyncPull.Files file : syncResponse.getFiles()) {
                                CLS_Task task = new Gson().fromJson(file.getData(), CLS_Task.class);
                                // Ids are kept as strings so deleteExceptIDS can join them into
                                // its NOT IN list.
                                keepIds.add(task.getCleantaskId() + "");
                                tasks.add(task);
                                size++;
                            }
                            if (tasks.size() > 0) {
                                insertList(ctx, tasks);
                            }
                            tasks.clear();
                            syncRequest.setNewSync(false);
                            // The next page continues from the server's update time for this page.
                            syncRequest.setUpdatedate((long) syncResponse.getUpdateTime());
                        }
                        // On a middle page more is true, so success stays false. If a later
                        // request then returns null or an unknown code, success is still false and
                        // the schedule does not advance.
                        success = !more;
                        break;
                    // Unknown result codes stop paging with neither success nor retry, so the
                    // schedule and the history result are left as they were.
                    default:
                        more = false;
                        break;
                }
            } while(more);

            // Pruning runs only when the last page and at least one id came back. Otherwise nothing
            // is deleted and the master's force-clean flag stays set, so the next run tries again.
            if (forceClean && success) {
                if (keepIds.size() > 0) {
                    deleteExceptIDS(ctx, keepIds);
                    master.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // On failure the record count, search name, master and history are still saved before
            // the exception is passed on. Lastsync and nextsync are not advanced on this path.
            history.setRecords(size);
            master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
            Helper_Sync.saveSync(ctx, master);
            Helper_SyncHistory.insert(ctx, history);
            throw e;
        }
        history.setRecords(size);
        master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));

        //----- Update the sync schedule
        if (!more) {
            if (success) {
                history.setResult(1);
                master.setLastsync(dateStamp);
                // nextsync is the sync start plus the frequency in the same millisecond units. For
                // example, a start of 1000 and a frequency of 3600000 give 3601000.
                master.setNextsync(dateStamp + master.getFrequency());
            }

            //----- Retry again in an hour
            if (nextup) {
                history.setResult(2);
                master.setNextsync(dateStamp + util_Constants.F_HOUR);
            }

            //----- Periodically clean out the sync history
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, master.getName());
            }
        }

        // The master and the history are saved for success, retry and failure-free stops alike.
        Helper_Sync.saveSync(ctx, master);
        Helper_SyncHistory.insert(ctx, history);

        //----- Clean inactive records on a delta sync
        if (forceClean == false) {
            // Only delta syncs drop rows marked status 0. Any error here is logged and not thrown,
            // so a sync that has already been saved still counts as completed.
            try {
                int totalInactive = deleteInactive(ctx);
                Log.i(TAG,"inactive"+totalInactive);
            } catch (Exception e) {
                Log.i(TAG,"EXCEPTION deleteInactive"+e.toString());
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    public void initalSync(Context ctx, ConnectionState state, SyncMaster master, String result) throws Exception {
        boolean terminate = false;
        try {
            ArrayList<String> keepIds = new ArrayList<String>();
            SyncPull.Files[] files = new Gson().fromJson(result, SyncPull.Files[].class);

            if (files != null) {
                // Set as soon as the array parses, even if it is empty, so an empty array still
                // advances the schedule.
                terminate = true;
                ArrayList<CLS_Task> data = new ArrayList<CLS_Task>();
                for (SyncPull.Files file : files) {
                    CLS_Task task = new Gson().fromJson(file.getData(), CLS_Task.class);
                    keepIds.add(task.getCleantaskId()+"");
                    data.add(task);
                }
                if (data.size() > 0) {
                    insertList(ctx, data);
                }
                data.clear();
            }

        } catch (Exception e) {
            // Parse and insert errors propagate unchanged, which skips the schedule update and the
            // save below.
            throw e;
        }

        // The search name is set on the master in every case but is saved only when terminate is
        // true.
        master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));

        if (terminate) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            //----- Periodically clean out the sync history
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, master.getName());
            }

            Helper_Sync.saveSync(ctx, master);
            // After saving, tasks due more than two days ago are removed.
            Helper_CLSTask.deleteHistory(ctx);
        }
    }

    /**
     * Removes rows whose status is '0' and returns how many were deleted, or 0 if the delete
     * throws. The Context is not used.
     */
    public static int deleteInactive(Context ctx){
        try {
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            return sq.delete("DATA_CLS_task", "status='0'", null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
            return 0;
        }

    }

    public static void doCleanup(Context ctx) {
        String where = "";
        // 259200000 ms is 3 × 86400000, so the cutoff is 72 hours ago, in seconds. For example,
        // now = 300000000 ms gives (300000000 − 259200000) / 1000 = 40800. Rows whose start is
        // before that are deleted, and errors are only logged.
        long stamp = (System.currentTimeMillis() - 259200000L) / 1000;
        where = "start < '" + stamp + "'";

        new Helper_CLSProject(ctx);
        try {
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            sq.delete("DATA_CLS_task", where, null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

    }

    /*
     * Save Records to database
     */
    public static long Save(Context ctx, CLS_Task item) {
        // Returns the new row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the
        // row. It stays 0 if an exception is thrown first.
        long row = 0;

        try{
            ContentValues values = getContentValue(item);
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            row = sq.insert("DATA_CLS_task", null, values);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return row;
    }

    public static int Update(Context ctx, CLS_Task item){
        int rows =0;
        // Built outside the try, so an error while mapping the item reaches the caller, while
        // database errors are logged and give 0 rows.
        ContentValues values = getContentValue(item);
        try {
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            // The row is matched on _id equal to the task's cleantaskId, the same key
            // getContentValue writes.
            rows = sq.update("DATA_CLS_task", values, "_id='" +item.getCleantaskId() + "'", null);
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return rows;
    }

    public static void insertEmployeeGroupList(Context ctx, CLS_Task[] list) {
        // An empty array returns before any database work, so bulkInsert is never called with
        // nothing to store.
        if (list.length == 0) return;

        ArrayList<ContentValues> newlist = new ArrayList<ContentValues>();
        CLS_Task item;
        for (CLS_Task task : list) {
            // One lookup per task, so n incoming tasks run n queries. getId uses the shared
            // sqlBuilder and depends on an earlier construction with a Context having set it.
            // Tasks with no local row are always added.
            item = getId(ctx,task.getCleantaskId());
            if(item == null)
                newlist.add(getContentValue(task));
            else
         //Existing records are only overwritten when their local status is 0
            if(item.getLocalStatus() == 0)
                    newlist.add(getContentValue(task));
        }

        //----- Insert into the database
        try{

            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            // Bulk insert errors are printed and rethrown, so callers can tell the rows were not
            // stored.
            if (Provider_CLSTask.bulkInsert(sq, newlist.toArray(new ContentValues[newlist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    @Override
    public boolean insertList(Context ctx, ArrayList result) {
        // The raw list is copied into a CLS_Task array, so any element that is not a CLS_Task
        // makes toArray throw ArrayStoreException. The method returns true whenever it returns at
        // all, since failures show up only as exceptions.
        insertEmployeeGroupList(ctx, (CLS_Task[]) result.toArray(new CLS_Task[result.size()]));
        return true;
    }

    //------
    public static int totalCount(Context ctx) {
        // Counts every row whatever its status. Returns 0 if the query fails.
        int items = 0;
        try{
            new Helper_CLSTask(ctx);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] {"count(*) AS count" },
                    null, null, null, null, null);
            cursor.moveToFirst();
            items = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return items;
    }


    /*
     * Cursor and ContentValues conversion
     */
    public static CLS_Task getFromCursor( Cursor cursor  ) {
        // Reads whichever row the cursor is on, so the caller must position it first. Null is
        // returned only for an empty result set, not for a cursor past its last row. The column
        // names mirror getContentValue, with taskname and frequency going into the
        // double-underscore fields.
        if ( cursor.getCount() == 0 ) return null;

        CLS_Task item = new CLS_Task();

        item.setCleantaskId(cursor.getInt(cursor.getColumnIndex("_id")));

        item.setDayid(cursor.getInt(cursor.getColumnIndex("dayid")));
        item.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        item.setManualtask(cursor.getString(cursor.getColumnIndex("manualtask")));
        item.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        item.setAssigned(cursor.getInt(cursor.getColumnIndex("assigned")));
        item.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        item.setStart(cursor.getInt(cursor.getColumnIndex("start")));
        item.setDue(cursor.getInt(cursor.getColumnIndex("due")));
        item.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
        item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        item.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
        item.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        item.setLon(cursor.getString(cursor.getColumnIndex("lon")));
        item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        item.setLocalStatus(cursor.getInt(cursor.getColumnIndex("localstatus")));
        item.set__taskname(cursor.getString(cursor.getColumnIndex("taskname")));
        item.set__frequency(cursor.getInt(cursor.getColumnIndex("frequency")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setMulti(cursor.getInt(cursor.getColumnIndex("multi")));

        return item;
    }

    public static ContentValues getContentValue(CLS_Task item) {
        ContentValues values = new ContentValues();

        // The server's cleantaskId becomes the local primary key, which is what getId, Update and
        // deleteExceptIDS match on.
        values.put("_id", item.getCleantaskId());

        values.put("dayid", item.getDayid());
        values.put("masterid", item.getMasterid());
        values.put("manualtask", item.getManualtask());
        values.put("locid", item.getLocid());
        values.put("type", item.getType());
        values.put("assigned", item.getAssigned());
        values.put("owner", item.getOwner());
        values.put("start", item.getStart());
        values.put("due", item.getDue());
        values.put("end", item.getEnd());
        values.put("status", item.getStatus());
        values.put("signature", item.getSignature());
        values.put("lat", item.getLat());
        values.put("lon", item.getLon());
        values.put("comments", item.getComments());
        values.put("localstatus", item.getLocalStatus());
        values.put("taskname", item.get__taskname());
        values.put("frequency", item.get__frequency());
        values.put("projectid", item.getProjectid());
        values.put("multi", item.getMulti());

        return values;
    }

    /**
     * Deletes every row and returns the count. It also resets sqlBuilder through the throwaway
     * construction.
     */
    public static int deleteAllRows(Context ctx){
        int success = 0;
        new Helper_CLSTask(ctx);

        try {
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            success = sq.delete("DATA_CLS_task", null, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return success;
    }

    public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) {
        //----- Build the actual selection worker string
        String[] _idsArray = ids.toArray(new String[ids.size()]);
        // The ids are joined with ", " into a NOT IN list: ["4", "9"] becomes "_id NOT IN (4, 9)".
        // doSync calls this only with a non-empty list.
        String _ids =  util_String.implode(", ", _idsArray);

        int success = 0;
        String where = "_id NOT IN (" + _ids + ")";
        new Helper_CLSProject(ctx);

        try {
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            success = sq.delete("DATA_CLS_task", where, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return success;
    }


    public static int deleteHistory(Context ctx) {
        String where = "";
        int success = 0;
        Calendar calendar = Calendar.getInstance();
        // Calendar.add moves back two days across month and year ends. The cutoff is then taken in
        // seconds and compared with due.
        calendar.add(Calendar.DAY_OF_YEAR, -2);
        long stamp = calendar.getTimeInMillis() / 1000;
        where = "due < '" + stamp + "'";
        new Helper_CLSTask(ctx);

        try {
            SQLiteDatabase sq = CGAApp.getInstance().getConnect();
            success = sq.delete("DATA_CLS_task", where, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return success;
    }

    public static CLS_Task[] getAll(Context ctx) {
        new Helper_CLSTask(ctx);
        // Only rows with status 1, earliest due first. The array is sized from the cursor count.
        String where = "status" + " ='" + 1 +"'";
        String sort = "due" +" ASC";

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, sort);
            if ( cursor != null ) {
                CLS_Task[] result = new CLS_Task[cursor.getCount()];
                int index = 0;

                cursor.moveToFirst();
                while ( !cursor.isAfterLast() ) {
                    result[index] = Helper_CLSTask.getFromCursor(cursor);
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();

                return result;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        // Null is returned only when the query throws, and a query with no matches gives an empty
        // array.
        return null;
    }

    /**
     * Unlike getAll, this returns rows for the location whatever their status, ordered by due.
     */
    public static CLS_Task[] getLocation(Context ctx, int locationID) {
        String where = "";
        where = "locid='" + locationID + "'";

        new Helper_CLSTask(ctx);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "due ASC");
            if (cursor != null) {
                CLS_Task[] result = new CLS_Task[cursor.getCount()];
                int index = 0;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result[index] = Helper_CLSTask.getFromCursor(cursor);
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();

                return result;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    public static ArrayList<CLS_Task> getLocationTaskForEmployee(Context ctx, int locationID, int employeeID, int projectId) {

        String where = "";
        int stamp=0;

        Calendar ca = Calendar.getInstance();
        // Sets the start of the current local day, 00:00:00. Milliseconds are not cleared, but the
        // division by 1000 drops them.
        ca.set(Calendar.HOUR_OF_DAY ,0);
        ca.set(Calendar.MINUTE ,0 );
        ca.set(Calendar.SECOND , 0);

        stamp = (int) (ca.getTimeInMillis() / 1000);

        int stamp12=0;
        // Sets the end of the same day, 23:59:59. Because the filter uses strict comparisons, a
        // task due exactly at either bound is left out.
        ca.set(Calendar.HOUR_OF_DAY ,23);
        ca.set(Calendar.MINUTE ,59 );
        ca.set(Calendar.SECOND , 59);

        stamp12 = (int) (ca.getTimeInMillis() / 1000);

        where = "projectid" + "='" + projectId + "'";
        where += " AND ";
        where += "due" + ">'" + stamp + "'";//after the start of today
        where += " AND ";
        where += "due" + "<'" + stamp12 + "'";//before the end of today
        where += " AND ";
        where += "status" + " IN (" + 1 + ", " + 3 + ")";
        where += " AND ";
        where += "locid" + "='" + locationID + "'";

        new Helper_CLSTask(ctx);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "due ASC");
            if (cursor != null) {
                ArrayList<CLS_Task> result = new ArrayList<CLS_Task>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(Helper_CLSTask.getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();

                return result;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }


    /**
     * Passes the caller's where and sort straight to the query, and either may be null. Returns
     * null only on an error.
     */
    public static ArrayList<CLS_Task> _execute(Context ctx, String where, String sort) {
        new Helper_CLSTask(ctx);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, sort);
            if (cursor != null) {
                ArrayList<CLS_Task> result = new ArrayList<CLS_Task>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(Helper_CLSTask.getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();

                return result;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    public static List<CLS_Task> __execute(Context ctx, String where, String orderBy, int limit) {
        new Helper_CLSTask(ctx);
        try{
            // The limit is added to the order-by text: "due ASC" with limit 5 becomes "due ASC
            // LIMIT 5".
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, orderBy + " LIMIT " + limit);
            if (cursor != null) {
                List<CLS_Task> result = new ArrayList<CLS_Task>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(Helper_CLSTask.getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();

                return result;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Only reads. It returns the rows matching where, in no set order, and null on an error.
     */
    public static List<CLS_Task> __executeUpdate(Context ctx, String where) {
        new Helper_CLSTask(ctx);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                ArrayList<CLS_Task> result = new ArrayList<CLS_Task>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(Helper_CLSTask.getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();

                return result;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    public static CLS_Task getId(Context ctx, int cleantaskId) {
        // Does not construct an instance first, so the shared sqlBuilder must already have been
        // set elsewhere. No match gives an empty cursor, and getFromCursor turns that into null.
        String where = "_id" + "=\"" + cleantaskId +"\"";
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                CLS_Task item = Helper_CLSTask.getFromCursor(cursor);
                cursor.close();

                return item;
            }
        }catch (Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
}
