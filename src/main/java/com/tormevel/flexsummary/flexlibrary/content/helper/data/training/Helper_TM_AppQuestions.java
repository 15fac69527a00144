/*
 * Keeps the local STD_TM_appquestions table of question records in step with a server, and reads
 * it back. doSync pages through download requests sent with util_Network.postSync. It turns each
 * returned file's JSON into a TM_MasterQuestions, bulk-inserts each page and, on a forced clean,
 * deletes rows whose ids were not received. initalSync does the same insert from a JSON array the
 * caller supplies, and both update and save the passed SyncMaster's timing and reset counter. The
 * static readers share one static SQLiteQueryBuilder that the Context constructor rebuilds, so
 * each reader constructs an instance first; all reads and writes use the database connection from
 * CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_TM_App_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_MasterQuestions;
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

public class Helper_TM_AppQuestions implements Helper_Base {
    public static String TAG = Helper_TM_AppQuestions.class.getSimpleName();
    // **************************************************************************************************************
    // Members
    // **************************************************************************************************************
    private static SQLiteQueryBuilder sqlBuilder;
    // **************************************************************************************************************
    // Constructors
    // **************************************************************************************************************
    public Helper_TM_AppQuestions() {
        super();
    }
    // **************************************************************************************************************
    // Constructors
    // **************************************************************************************************************
    public Helper_TM_AppQuestions(Context uiContext) {
        super();

        // Replaced on every construction; each static reader calls this constructor just before
        // using sqlBuilder.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TM_appquestions");
    }

    /**
     * Pulls question records page by page until the server reports no more, then writes the
     * outcome to syncHistory and saves syncmaster. force, or a stored forceClean above 0, asks for
     * a full download and a prune of local rows that were not received. An exception from the
     * network or an insert saves the counts reached so far and is rethrown.
     */
    public void doSync(Context uiContext, ConnectionState connectionState, SyncMaster syncmaster, SyncHistory syncHistory, final Boolean force) throws Exception {
        // Check clean
        Boolean cleanDatabase = force;
        // Set the pull request
        SyncPull.Request syncdata = new SyncPull().new Request();
        syncdata.setAction("download");
        syncdata.setType("TM_appquestions");
        syncdata.setRecordCount(syncdata.getDefaultRecordCount(uiContext));
        // lastsync is kept in milliseconds while the request takes seconds, e.g. 5,000 ms becomes
        // 5.
        syncdata.setUpdatedate(syncmaster.getLastsync() / 1000);
        syncdata.setNewSync(true);
        if(syncmaster.getForceClean() > 0){ cleanDatabase = true;}
        // The value 1 rather than 0 asks for everything from the start; it covers both a clean and
        // a first sync where lastsync/1000 is 0.
        if(cleanDatabase || syncdata.getUpdatedate() == 0){
            syncdata.setUpdatedate((long) 1);
            if(cleanDatabase){
                syncdata.setForceClean(1);
            }
        }

        int totalRecords = 0;

        boolean needsNotify = false;
        boolean hasError = false;
        boolean complete = false;
        Long starttime = System.currentTimeMillis();

        //Get total records, paging to fetch
        boolean loop = true;
        int resultStatusCode = 0;

        // Collects ids from every page, so the prune after the loop keeps the whole received set,
        // not just the last page.
        ArrayList<String> child = new ArrayList<>();
        try{
            while(loop){
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(syncdata), syncdata.getQueueid());
                // A null response ends the loop with complete still false, so neither the prune
                // nor the success branch runs.
                if(response == null){ loop = false; break; }

                resultStatusCode = response.getResult();
                switch (resultStatusCode) {
                    case 1:
                        break;

                    // Sets the "delete" flag in the "Delete" preferences, empties the table and
                    // stops without marking the sync complete.
                    case 99053:
                        SharedPreferences sharedPreferences = uiContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();

                        Helper_TM_AppQuestions.deleteAllRows(uiContext);

                        loop = false;
                        break;

                    // Marks an error, which later sets history result 2 and schedules the next
                    // sync util_Constants.F_HOUR after the start time.
                    case 99059:
                        hasError = true;
                        loop = false;
                        break;

                    // Any other code stops the loop, and no result or next sync time is set.
                    default:
                        loop = false;
                        break;
                }

                ArrayList<TM_MasterQuestions> insertrcds = new ArrayList<>();
                if(response != null){
                    if(response.getResult() == 1){
                        // isMore drives the paging; complete is true only after the page that says
                        // no more follow.
                        loop = response.isMore();
                        complete = !loop;

                        for(SyncPull.Files file : response.getFiles() ){
                            Gson gson = new Gson();

                            TM_MasterQuestions insertrcd = gson.fromJson(file.getData(), TM_MasterQuestions.class);
                            child.add("" + insertrcd.getAppquestionsId());

                            insertrcds.add(insertrcd);

                            totalRecords++;
                        }

                        if(insertrcds.size() > 0){ insertList(uiContext, insertrcds); }
                        insertrcds.clear();
                        // After the first page, the request carries newSync false and the server's
                        // returned update time, so the next request continues from there.
                        syncdata.setNewSync(false);
                        syncdata.setUpdatedate((long) response.getUpdateTime());
                        needsNotify = true;
                    }
                }
            }

            // Pruning needs both a clean request and a full download. If no ids were received,
            // nothing is deleted and forceClean stays set, so the next run cleans again.
            if(cleanDatabase && complete){
                if(child.size() > 0){
                    Helper_TM_AppQuestions.deleteExceptIDS(uiContext, child);
                    syncmaster.setForceClean(0);
                }
            }

        }
        catch(Exception ex){
            // Records and search name are saved before rethrowing, so a failed run still leaves a
            // history entry.
            syncHistory.setRecords(totalRecords);

            syncmaster.setSearchname(util_Customer.replaceVariables(uiContext, syncmaster.getDisplayname()));

            Helper_Sync.saveSync(uiContext, syncmaster);
            Helper_SyncHistory.insert(uiContext, syncHistory);
            throw ex;
        }

        syncHistory.setRecords(totalRecords);

        syncmaster.setSearchname(util_Customer.replaceVariables(uiContext, syncmaster.getDisplayname()));

        if(! loop){
            // Success stamps lastsync with starttime, which was read before the first request, and
            // derives nextsync from the sync's frequency.
            if(needsNotify && complete){
                syncHistory.setResult(1);
                syncmaster.setLastsync(starttime);
                syncmaster.setNextsync(starttime + syncmaster.getFrequency());
            }

            if(hasError){
                syncHistory.setResult(2);
                syncmaster.setNextsync(starttime + util_Constants.F_HOUR);
            }

            //Clean up sync history
            syncmaster.setReset( syncmaster.getReset() + 1);
            if(syncmaster.getReset() > 100){
                syncmaster.setReset(0);

                Helper_SyncHistory.cleanHistory(uiContext, syncmaster.getName());
            }
        }

        // Both records are saved on every normal exit, even when no branch above set a result.
        Helper_Sync.saveSync(uiContext, syncmaster);
        Helper_SyncHistory.insert(uiContext, syncHistory);
    }

    /**
     * Loads records from a caller-supplied JSON array of files instead of the network. syncmaster
     * is saved only when the array parses non-null, and an empty array still counts as loaded. No
     * sync history is written here.
     */
    public void initalSync(Context uiContext, ConnectionState connectionState, SyncMaster syncmaster, String json) throws Exception {
        Boolean needsNotify = false;

        try{
            ArrayList<String> child = new ArrayList<>();

            SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);

            if(files != null){
                needsNotify = true;

                ArrayList<TM_MasterQuestions> insertrcds = new ArrayList<TM_MasterQuestions>();
                for(SyncPull.Files file : files ){
                    Gson gson = new Gson();

                    TM_MasterQuestions insertrcd = gson.fromJson(file.getData(), TM_MasterQuestions.class);
                    child.add("" + insertrcd.getAppquestionsId());

                    insertrcds.add(insertrcd);
                }

                if(insertrcds.size() > 0){ insertList(uiContext, insertrcds); }
                insertrcds.clear();
            }
        }
        catch(Exception ex){ throw ex; }

        syncmaster.setSearchname(util_Customer.replaceVariables(uiContext, syncmaster.getDisplayname()));

        if(needsNotify){
            // The clock is read twice, so nextsync may be a few milliseconds later than lastsync
            // plus the frequency.
            syncmaster.setLastsync(System.currentTimeMillis());
            syncmaster.setNextsync(System.currentTimeMillis() + syncmaster.getFrequency());

            //Clean up sync history
            syncmaster.setReset( syncmaster.getReset() + 1);
            if(syncmaster.getReset() > 100){
                syncmaster.setReset(0);

                Helper_SyncHistory.cleanHistory(uiContext, syncmaster.getName());
            }
            Helper_Sync.saveSync(uiContext, syncmaster);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList arrayList) {
        // Each element must be a TM_MasterQuestions or toArray throws ArrayStoreException; the
        // return is always true because failures surface as exceptions.
        insertHistoryList(context, (TM_MasterQuestions[]) arrayList.toArray(new TM_MasterQuestions[arrayList.size()]) );
        return true;
    }


    /**
     * Insert failures are printed and rethrown, so doSync does not count those records as received.
     */
    public static void insertHistoryList(Context uiContext, TM_MasterQuestions[] recordList) {
        // An empty array returns before the database is touched.
        if(recordList.length == 0){ return; }

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();

        for(TM_MasterQuestions record : recordList) {
            ContentValues values = Helper_TM_AppQuestions.getContentValue(record);
            contentValuesArrayList.add(values);
        }

        try{
            ContentValues[] contentValuesArray = contentValuesArrayList.toArray(new ContentValues[contentValuesArrayList.size()]);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            // A negative bulkInsert result is turned into an exception, which the catch below
            // wraps again in a RuntimeException.
            if (Provider_TM_App_Questions.bulkInsert(db, contentValuesArray) < 0) throw new RuntimeException("bulkInsert failed");
        }
        catch(Exception ex){ ex.printStackTrace(); throw new RuntimeException(ex); }

    }


    /**
     * Removes rows whose active column is '0' and returns how many were deleted; it returns 0
     * after logging when the delete throws.
     */
    public static int deleteInactive(Context uiContext) {
        String where = "active='0'";

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_TM_appquestions", where, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return 0;
    }


    public static int totalCount(Context uiContext) {
        int count = 0;

        try {
            // Constructed only so that the static sqlBuilder is set before the query.
            new Helper_TM_AppQuestions(uiContext);

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);

            // count(*) yields exactly one row, so column 0 is the total; any failure is logged and
            // 0 is returned.
            cursor.moveToFirst();
            count = cursor.getInt(0);

            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }

        return count;
    }
    /**
     * Reads the cursor's current row, which the caller positions, mapping _id to appquestionsId.
     * It returns null only when the cursor has no rows at all.
     */
    private static TM_MasterQuestions getFromCursor(Cursor cursor) {
        if(cursor.getCount() == 0){ return null; }

        TM_MasterQuestions record = new TM_MasterQuestions();
        record.setAppquestionsId(cursor.getInt(cursor.getColumnIndex("_id")));
        record.setModuleid(cursor.getInt(cursor.getColumnIndex("moduleid")));
        record.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
        record.setType(cursor.getInt(cursor.getColumnIndex("type")));
        record.setDefaultAnswer(cursor.getString(cursor.getColumnIndex("defaultanswer")));
        record.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        record.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        record.setImage(cursor.getString(cursor.getColumnIndex("image")));
        return record;
    }

    /**
     * Mirrors getFromCursor column by column, so a record written here reads back with the same
     * eight fields.
     */
    private static ContentValues getContentValue(TM_MasterQuestions record) {

        ContentValues values = new ContentValues();

        values.put("_id", record.getAppquestionsId());
        values.put("moduleid", record.getModuleid());
        values.put("question", record.getQuestion());
        values.put("type", record.getType());
        values.put("defaultanswer", record.getDefaultAnswer());
        values.put("displayorder", record.getDisplayorder());
        values.put("active", record.getActive());
        values.put("image", record.getImage());
        return values;
    }

    /**
     * Deletes every row and returns how many; it returns 0 after a logged failure.
     */
    public static int deleteAllRows(Context uiContext) {
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_TM_appquestions", null, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return 0;
    }

    public static int deleteExceptIDS(Context uiContext, ArrayList<String> exceptionList) {
        // Joins the ids as a literal list, e.g. ["3","7"] gives "_id NOT IN (3, 7)"; doSync only
        // calls this with a non-empty list.
        String where = "_id NOT IN (" + util_String.implode(", ", exceptionList.toArray(new String[]{})) + ")";

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_TM_appquestions", where, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return 0;
    }

    /**
     * At most one row matches the _id, so the sort has no effect; it returns null when no row
     * matches or on error.
     */
    public static TM_MasterQuestions getID(Context uiContext, int id) {
        String where = "_id=\"" + id + "\"";
        String sort = "displayorder ASC";

        try {
            new Helper_TM_AppQuestions(uiContext);

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, sort);
            if(cursor != null){
                cursor.moveToFirst();

                TM_MasterQuestions questions = getFromCursor(cursor);
                cursor.close();

                return questions;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }
        
        return null;
    }

    /**
     * Returns the active questions of module mid in displayorder, or an empty array when there are
     * none. It returns null if the query throws.
     */
    public static TM_MasterQuestions[] getInspectionQuestions(Context uiContext, int mid) {
        String where = "moduleid='" + mid + "' AND active='1'";
        String sort = "displayorder ASC";

        try {
            new Helper_TM_AppQuestions(uiContext);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, sort);

            if(cursor != null){
                // The array is sized to the row count, so the loop below fills each slot exactly
                // once.
                TM_MasterQuestions[] questions = new TM_MasterQuestions[cursor.getCount()];

                int idx = 0;
                cursor.moveToFirst();

                while(! cursor.isAfterLast() ){
                    questions[idx] = getFromCursor(cursor);

                    ++idx;
                    cursor.moveToNext();
                }
                cursor.close();

                return questions;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }

        return null;
    }

}
