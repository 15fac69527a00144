/*
 * Keeps the local STD_DSE_question table in step with a server and answers read queries against
 * it. doSync posts download requests page by page through util_Network, turns each returned file's
 * JSON into a DSE_Question and bulk-inserts each page, then records the run in the SyncMaster and
 * a new SyncHistory row. initalSync loads rows from a JSON string passed in and updates only the
 * master. Reads go through a static SQLiteQueryBuilder that the context constructor points at the
 * table, so each query method builds a helper first. getContentValue and getFromCursor convert
 * rows both ways using the same column names.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.dse;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.dse.Provider_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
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
import java.util.List;

public class Helper_DSEQuestion implements Helper_Base {
    /**
     * Shared by every instance and by all static readers; each call to the context constructor
     * replaces it with a fresh builder on the same table.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_DSEQuestion.class.getSimpleName();

    /**
     * Leaves sqlBuilder as it is, so it does not prepare the builder the static queries use.
     */
    public Helper_DSEQuestion()
    {

    }

    /**
     * The context is not read; the constructor only rebuilds the shared builder.
     */
    public Helper_DSEQuestion(Context context)
    {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_DSE_question");
    }

    /**
     * Loops on pull requests until the server stops sending more or returns a result other than 1,
     * then stores counts, times and result. With clean set, rows not received in a complete run
     * are removed afterwards.
     */
    public void doSync(Context context, ConnectionState connectionState,  SyncMaster syncMaster, SyncHistory syncHistory,
                       Boolean clean) throws Exception
    {
        SyncPull          syncPull     = new SyncPull();
        SyncPull.Request  syncRequest  = syncPull.new Request();
        syncRequest.setAction("download");
        syncRequest.setType("DSE_Question");
        // lastsync is kept in milliseconds and the request takes seconds, so 1,700,000,000,000 ms
        // becomes 1,700,000,000.
        syncRequest.setUpdatedate(syncMaster.getLastsync() / 1000L);
        syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
        syncRequest.setNewSync(true);

        // A forceClean value stored on the master turns this run into a clean one even when the
        // caller passed false.
        if(syncMaster.getForceClean() > 0){
            clean = true;
        }
        // Both a clean run and a master never synced (a lastsync under 1000 ms divides to 0) start
        // from an update date of 1; only clean runs also set forceClean on the request.
        if(clean || syncRequest.getUpdatedate() == 0){
            syncRequest.setUpdatedate(1L);
            if(clean){
                syncRequest.setForceClean(1);
            }
        }

        // Taken before the first request, so lastsync and nextsync are based on when the run
        // began, not when it ended.
        Long startTs = System.currentTimeMillis();
        boolean complete = false,
                incomplete = false,
                more = true;
        int records = 0;
        SyncPull.SyncResponse response;
        SyncPull.Files[] files;
        DSE_Question item;
        Gson gson = new Gson();
        // Gathers the id of every row received across all pages, for the clean-up after the loop.
        ArrayList<String> ids = new ArrayList<>();
        try {

            do {
                response = util_Network.postSync(connectionState, gson.toJson(syncRequest), syncRequest.getQueueid());
                // A null response ends the loop with neither complete nor incomplete set, so the
                // master's sync times stay as they were.
                if (response == null) {
                    more = false;
                } else {
                    switch (response.getResult()) {
                        case 1:
                            ArrayList<DSE_Question> objList = new ArrayList<>();
                            if (response != null) {
                                if (response.getResult() == 1) {
                                    more = response.isMore(); // more data pending, sync again
                                    files = response.getFiles();
                                    for (SyncPull.Files fItem : files) {
                                        item = gson.fromJson(fItem.getData(), DSE_Question.class);
                                        // Kept as strings so they can be joined into the NOT IN
                                        // clause of deleteExceptIDS.
                                        ids.add(item.getDsequestionId() + "");
                                        objList.add(item);
                                        records++;
                                    }
                                    if (objList.size() > 0) {
                                            // A failed insert throws a RuntimeException, which
                                            // reaches the catch below and ends the run before
                                            // lastsync moves.
                                            insertList(context, objList);

                                    }
                                    objList.clear();
                                    // Later pages are no longer new syncs and continue from the
                                    // server's updateTime for the page just stored.
                                    syncRequest.setNewSync(false);
                                    syncRequest.setUpdatedate((long) response.getUpdateTime());
                                    // Only a page that reports nothing more makes the run
                                    // complete.
                                    complete = !more;
                                }
                            }
                            break;
                        // Sets the "delete" flag in the "Delete" preferences, empties the whole
                        // table and stops; complete stays false, so lastsync does not move.
                        case 99053:
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        // Marks the run incomplete, which below sets result 2 and a retry one hour
                        // after the start.
                        case 99059:
                            incomplete = true;
                            more = false;
                            break;
                        // Any other result code stops the loop and leaves both flags false.
                        default:
                            more = false;
                            break;
                    }
                }
            } while (more);
            // Runs only for a clean run that got every page and at least one row; without the size
            // check the clause would become an empty NOT IN list and remove every row.
            if (clean && complete && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                syncMaster.setForceClean(0);
            }

        }
        catch (Exception ex){
            // On failure the record count, master and history are still saved so the partial run
            // is logged, and the exception is rethrown.
            syncHistory.setRecords(records);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw ex;
        }
        syncHistory.setRecords(records);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        // A run that stores pages and then gets 99059 ends with result 2 and nextsync one hour
        // after start; lastsync moves only when the last page arrived.
        if(complete) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(startTs);
            syncMaster.setNextsync(startTs + syncMaster.getFrequency());
        }
        if(incomplete) {
            syncHistory.setResult(2);
            syncMaster.setNextsync(startTs + util_Constants.F_HOUR);
        }
        // Counts runs; going from 100 to 101 resets the counter to 0 and cleans this master's
        // history, so that happens once every 101 runs.
        syncMaster.setReset(syncMaster.getReset() + 1);
        if(syncMaster.getReset() > 100){
            syncMaster.setReset(0);
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
        // A non-clean run then purges rows the server marked inactive; a failure here is only
        // logged, because the master and history are already saved.
        if(!clean) {
            try {
                int affected = deleteInactive(context);
                Log.i(TAG, "inactive" + affected);
            } catch (Exception ex) {
                Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteInactive(Context context){
        int affected = 0;
        String where = "active='0'";
        try {
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            affected = connect.delete("STD_DSE_question",where,null);
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return affected;
    }

    /**
     * Loads a JSON array of the same Files objects a pull response carries, inserts them in one
     * batch and, if Gson returned an array, moves the master's sync times forward.
     */
    public void initalSync(Context context, ConnectionState connectionState,  SyncMaster syncMaster, String jsonData) throws Exception
    {
        SyncPull.Files[] files;
        DSE_Question item;
        Boolean addedData = false;
        List<String> ids = new ArrayList<>();
        try {

            files = new Gson().fromJson(jsonData, SyncPull.Files[].class);

            // When Gson yields null no rows are stored and the master is not saved.
            if (files != null) {
                // Set before the loop, so even an empty array moves lastsync and saves the master.
                addedData = true;
                ArrayList<DSE_Question> objList = new ArrayList<>();
                for (SyncPull.Files fItem : files) {
                    item = new Gson().fromJson(fItem.getData(), DSE_Question.class);

                    ids.add(item.getDsequestionId() + "");
                    objList.add(item);
                }
                if (objList.size() > 0) {
                    insertList(context, objList);
                }
                objList.clear();
            }
        }

        catch (Exception ex) {
            throw ex;
        }
        // Set on the object in every case but saved only inside the branch below.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(addedData) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if(syncMaster.getReset() > 100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * A failed insert is rethrown by insertEmployeeGroupList.
     */
    @Override
    public boolean insertList(Context context, ArrayList arrayList) {
        // Each element of the raw list must be a DSE_Question, or the array copy throws
        // ArrayStoreException. Always returns true; failures arrive as exceptions.
        insertEmployeeGroupList(context, (DSE_Question[]) arrayList.toArray(new DSE_Question[arrayList.size()]));
        return true;
    }

    /**
     * An empty array does nothing. A bulk insert failure is printed and rethrown.
     */
    public static void insertEmployeeGroupList(Context context, DSE_Question[] objList)
    {
        if(objList.length == 0){
            return;
        }
        List<ContentValues> valsList = new ArrayList<ContentValues>();

        for(DSE_Question obj : objList)
        {
            valsList.add(getContentValue(obj));
        }

        try{
            // A negative count from the provider counts as failure as well, and the catch wraps
            // that exception in another RuntimeException.
            if (Provider_DSEQuestion.bulkInsert(CGAApp.getInstance().getConnect(), valsList.toArray(new ContentValues[valsList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch(Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Counts every row, inactive ones included; returns 0 if the query throws.
     */
    public static int totalCount(Context context){
        int count = 0;
        try{
            // Building a helper points the shared builder at the question table before the query
            // uses it.
            Helper_DSEQuestion help = new Helper_DSEQuestion(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count"}, null, null, null, null, null);

            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Returns null only for a cursor with no rows; otherwise it reads whatever row the cursor is
     * on, so the caller must move to a row first. The "do" column holds the display order.
     */
    private static DSE_Question getFromCursor(Cursor cur){
        if(cur.getCount() == 0){
            return null;
        }

        DSE_Question data = new DSE_Question();
        data.setDsequestionId(cur.getInt(cur.getColumnIndex("_id")));
        data.setSectionid(cur.getInt(cur.getColumnIndex("sectionid")));
        data.setReference(cur.getString(cur.getColumnIndex("reference")));
        data.setQuestion(cur.getString(cur.getColumnIndex("question")));
        data.setDisplayorder(cur.getInt(cur.getColumnIndex("do")));
        data.setActive(cur.getInt(cur.getColumnIndex("active")));
        data.setParentid(cur.getInt(cur.getColumnIndex("parentid")));
        data.setHasChildren(cur.getInt(cur.getColumnIndex("hasChildren")));
        data.setChildTrigger(cur.getInt(cur.getColumnIndex("childTrigger")));
        data.setProcess(cur.getString(cur.getColumnIndex("process")));
        return data;
    }

    /**
     * Must match the columns read by getFromCursor so that a stored question reads back the same.
     */
    private static ContentValues getContentValue(DSE_Question obj){
        ContentValues vals = new ContentValues();
        vals.put("_id", obj.getDsequestionId());
        vals.put("sectionid", obj.getSectionid());
        vals.put("reference", obj.getReference());
        vals.put("question", obj.getQuestion());
        vals.put("do", obj.getDisplayorder());
        vals.put("active", obj.getActive());
        vals.put("parentid", obj.getParentid());
        vals.put("hasChildren", obj.getHasChildren());
        vals.put("childTrigger", obj.getChildTrigger());
        vals.put("process", obj.getProcess());
        return vals;
    }

    /**
     * Returns the number of rows removed, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context){
        Helper_DSEQuestion help = new Helper_DSEQuestion(context);
        int count = 0;
        try{
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            count = connect.delete("STD_DSE_question", null, null);
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        int count = 0;
        // Joins the ids with ", " inside NOT IN; doSync calls this only with a non-empty list.
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) +")";
        try{
            SQLiteDatabase connect = CGAApp.getInstance().getConnect();
            count = connect.delete("STD_DSE_question", where, null);
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return count;
    }

    /**
     * Returns the active questions of one section sorted by display order: an empty array when
     * none match, null if the query throws.
     */
    public static DSE_Question[] getSection(Context context, int sectionID){
        String  	where       = "sectionid ='" + sectionID + "' AND active ='1'";
        // Sets the shared builder to the question table before the query.
        Helper_DSEQuestion help = new Helper_DSEQuestion(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if(c != null) {
                DSE_Question[] workType = new DSE_Question[c.getCount()];
                int item = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // The array was sized from getCount, so the index stays inside it as the
                    // cursor walks every row.
                    workType[item++] = getFromCursor(c);
                    c.moveToNext();
                }
                c.close();
                return workType;
            }
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Same as the section query, also limited to questions with the given parent id.
     */
    public static DSE_Question[] getSection(Context context, int sectionID, int parentID){
        String  	where       = "sectionid ='" + sectionID + "' AND active ='1' AND parentid='" + parentID + "'";
        Helper_DSEQuestion help = new Helper_DSEQuestion(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if(c != null) {
                DSE_Question[] workType = new DSE_Question[c.getCount()];
                int item = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    workType[item++] = getFromCursor(c);
                    c.moveToNext();
                }
                c.close();
                return workType;
            }
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Returns active children of one parent from any section, sorted by display order, with the
     * same empty-array and null results.
     */
    public static DSE_Question[] getParent(Context context, int parentID){
        String  	where       = "active ='1' AND parentid='" + parentID + "'";
        Helper_DSEQuestion help = new Helper_DSEQuestion(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if(c != null) {
                DSE_Question[] workType = new DSE_Question[c.getCount()];
                int item = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    workType[item++] = getFromCursor(c);
                    c.moveToNext();
                }
                c.close();
                return workType;
            }
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }


    /**
     * Returns the question with this _id, or null when no row matches (getFromCursor sees an empty
     * cursor) or the query throws.
     */
    public static DSE_Question getId(Context context, int id){

        String  	where       = "_id=\"" + id + "\"";
        Helper_DSEQuestion help = new Helper_DSEQuestion(context);
        try{
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if(c != null) {
                // On an empty cursor this fails to move, and getFromCursor then returns null
                // because the count is 0.
                c.moveToFirst();
                DSE_Question d = getFromCursor(c);
                c.close();
                return d;
            }
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

}
