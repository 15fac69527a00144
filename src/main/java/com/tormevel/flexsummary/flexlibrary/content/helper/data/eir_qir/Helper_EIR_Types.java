/*
 * Keeps the local SQLite table STD_EIR_types in step with a server and reads from it. doSync posts
 * paged download requests, turns each returned file's JSON into an EIR_Types, and bulk-inserts
 * each page through Provider_EIR_Type. It then records the outcome on the SyncMaster and a
 * SyncHistory row. initalSync does the same insert from a JSON array it is handed. Queries go
 * through a SQLiteQueryBuilder kept in a static field that the one-argument constructor replaces,
 * so the query methods build a helper first. Rows map to and from EIR_Types through
 * getContentValue and getFromCursor, keyed by _id holding the master type id.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_Type;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Types;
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

public class Helper_EIR_Types implements Helper_Base {

    // Debug
    public static String TAG = Helper_EIR_Types.class.getSimpleName();

    // DB
    private static SQLiteQueryBuilder sqlBuilder;

    // Constructor
    public Helper_EIR_Types(){}
    /**
     * Points the shared static builder at STD_EIR_types; the no-argument constructor leaves it
     * untouched, so the query methods here build their helper with this form.
     */
    public Helper_EIR_Types(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EIR_types");
    }

    /**
     * Downloads EIR types page by page until the server stops reporting more, stores each page as
     * it arrives, and optionally prunes stale rows. It saves the master and inserts a history row
     * on both the success and the exception path. On success the result is 1; after a login error
     * it is 2.
     */
    public void doSync(Context ctx, ConnectionState connect, SyncMaster sync, SyncHistory syncHistory, Boolean force) throws Exception {

        Boolean errorLogin = false;
        Boolean errorButWithPost = false;
        int recordsInserted = 0;

        // Build Request
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("EIR_Types");
        // The stored last sync time is in milliseconds and the request wants seconds: for example,
        // 5000 ms is sent as 5.
        request.setUpdatedate(sync.getLastsync()/1000L);
        request.setRecordCount(request.getDefaultRecordCount(ctx));
        request.setNewSync(true);

        // Force a clean download when requested, or do a full download when never synced
        final Boolean clean;
        // A pending forceClean on the master overrides the caller's force argument.
        if (sync.getForceClean() > 0){ clean = true; } else { clean = force; }
        // An update date of 0 means the master has never synced; the date is replaced by 1 to
        // request a full download, and only a clean sync also sets the request's forceClean.
        if (clean || request.getUpdatedate() == 0){
            request.setUpdatedate(1L);
            if (clean){ request.setForceClean(1); }
        }

        // IDs of the downloaded records
        ArrayList<String> ids = new ArrayList<String>();

        // Download records
        Long curentTime = System.currentTimeMillis();
        boolean more = true;
        boolean pagesComplete = false;
        try {
            // Each pass posts the current request; the loop ends on a null response, any result
            // other than 1, or a last page.
            while (more) {

                // Post Request
                SyncPull.SyncResponse response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());
                if (response == null){

                    // Nothing was returned, stop
                    more = false;

                } else {

                    switch (response.getResult()){
                        case 1:

                            // Parse Files
                            ArrayList<EIR_Types> list = new ArrayList<EIR_Types>();

                            // Reset $more flag
                            if (response != null && response.getResult() == 1) {
                                // pagesComplete becomes true only when a successful page says no
                                // more follow, so a stop caused by an error or a null response
                                // leaves it false.
                                more = response.isMore();
                                pagesComplete = !more;

                                SyncPull.Files files[] = response.getFiles();
                                for (SyncPull.Files file : files) {
                                    EIR_Types item = new Gson().fromJson(file.getData(), EIR_Types.class);
                                    // Every downloaded master type id is kept as a string for the
                                    // later NOT IN pruning.
                                    ids.add(""+item.getMastertypeId());
                                    list.add(item);
                                    recordsInserted++;
                                }

                                // Each page is inserted before the next one is fetched; a failed
                                // insert throws into the outer catch, so earlier pages stay stored
                                // but the last sync time does not move.
                                if (list.size() > 0 && !insertList(ctx, list)) {
                                    throw new Exception("Insert failed for " + TAG);
                                }
                                list.clear();

                                // MUST BE AFTER
                                request.setNewSync(false);
                                // The server's update time becomes the cursor for the next page
                                // request, together with newSync set to false.
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            // Set once any page succeeds; with the last page in, it marks the
                            // history as a success and moves the last sync time forward.
                            errorButWithPost = true;
                            break;
                        case 99053:
                            // Result 99053 sets the "delete" flag in the "Delete" preferences and
                            // empties the table. It also ends the loop without setting a success
                            // result.
                            SharedPreferences prefs = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();

                            deleteAllRows(ctx);
                            more = false;
                            break;
                        case 99059:
                            // Result 99059 marks a login error, which is handled after the loop.
                            errorLogin = true;
                            more = false;
                            break;
                        default:
                            // Any other result code stops paging, and the history result is not
                            // set to 1.
                            more = false;
                            break;
                    }
                }
            }

            try {

                // Check Deleted
                if (clean && pagesComplete && ids.size() > 0) {
                    // Removes rows that were not in this download. This runs only on a clean sync
                    // whose last page arrived and with at least one record, so an empty or partial
                    // download never prunes the table. The
                    // clean flag is cleared only after pruning, so a failed clean is tried again.
                    deleteExceptIDS(ctx, ids);
                    sync.setForceClean(0);
                }
            } catch(Exception ee){ throw ee; }

        } catch (Exception e) {
            // On failure the record count and search name are still saved and a history row is
            // inserted before the exception is rethrown; last and next sync stay as they were.
            syncHistory.setRecords(recordsInserted);
            sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));

            // Update Master
            Helper_Sync.saveSync(ctx, sync);
            Helper_SyncHistory.insert(ctx, syncHistory);
            throw e;
        }

        // SAVE
        syncHistory.setRecords(recordsInserted);
        sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
        if (!more) {
            if (errorButWithPost && pagesComplete) {
                syncHistory.setResult(1);
                // The next sync is scheduled one frequency after the start time: with frequency
                // 3600000 and a start time t, it becomes t + 3600000.
                sync.setLastsync(curentTime);
                sync.setNextsync(curentTime + sync.getFrequency());
            }
            // If a login error follows a successful page, the result becomes 2 and the next sync
            // is one hour out; the last sync time does not move.
            if (errorLogin) {
                syncHistory.setResult(2);
                sync.setNextsync(curentTime + (util_Constants.F_HOUR));
            }

            // The reset counter rises by one on each finished sync. Once it passes 100 it goes
            // back to 0 and the history for this sync name is trimmed.
            sync.setReset(sync.getReset() + 1);

            // Periodically clean up the sync history
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, sync.getName());
            }
        }

        // Update Master
        Helper_Sync.saveSync(ctx, sync);
        Helper_SyncHistory.insert(ctx, syncHistory);

    }

    /**
     * Stores types from a JSON array of files that was already fetched, without paging or pruning.
     * The master is updated only when the array parses to a non-null value, and no history row is
     * written. An empty array still moves the last and next sync times.
     */
    public void initalSync(Context ctx, ConnectionState connect, SyncMaster sync, String response) throws Exception {
        Boolean updateSync = false;

        try {

            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files files[] = new Gson().fromJson(response, SyncPull.Files[].class);
            if (files != null) {
                updateSync = true;
                ArrayList<EIR_Types> list = new ArrayList<EIR_Types>();
                for (SyncPull.Files file : files) {
                    EIR_Types item = new Gson().fromJson(file.getData(), EIR_Types.class);
                    ids.add(""+item.getMastertypeId());
                    list.add(item);
                }
                if (list.size() > 0 && !insertList(ctx, list)) {
                    throw new Exception("Types insert failed");
                }
                list.clear();
            }

        } catch (Exception e) {
            throw e;
        }

        // SAVE
        sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
        if (updateSync) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, sync.getName());
            }
            // Update Master
            Helper_Sync.saveSync(ctx, sync);
        }
    }

    @Override
    public boolean insertList(Context mCtx, ArrayList list) {
        // Copies the raw list into a typed array; an element that is not an EIR_Types makes
        // toArray throw ArrayStoreException.
        EIR_Types [] t = (EIR_Types[])list.toArray(new EIR_Types[list.size()]);
        return insertGroupList(mCtx,t);
    }

    public static boolean insertGroupList(Context mCtx,EIR_Types[] list){
        // An empty array counts as success and never reaches the provider.
        if (list.length==0) return true;
        ArrayList<ContentValues> values=new ArrayList<>();
        for(EIR_Types item:list) {
            values.add(Helper_EIR_Types.getContentValue(item));
        }
        // A negative count from bulkInsert is turned into an exception so that it takes the same
        // false path as a thrown error.
        try {
            // Insert failures are printed and reported as false, so insertList returns false.
            if (Provider_EIR_Type.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Deletes rows whose active column is '0' and returns how many were removed; on an error it
     * logs and returns 0.
     */
    public static int deleteInactive(Context mCtx)
    {
        int count=0;
        try {
            SQLiteDatabase db=CGAApp.getInstance().getConnect();
            count= db.delete("STD_EIR_types",
                    "active='0'" , null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * Counts all rows with count(*) through the shared builder; the count is read from column 0 of
     * the first row, and any error gives 0.
     */
    public static int totalCount(Context mCtx) {
        int count = 0;
        try {
            Helper_EIR_Types helpEirType= new Helper_EIR_Types(mCtx);

            SQLiteDatabase db=CGAApp.getInstance().getConnect();

            Cursor cursor =  helpEirType.sqlBuilder.query(db, new String[]{"count(*) AS count"},
                    null, null,
                    null, null, null);
            cursor.moveToFirst();
            count= cursor.getInt(0);
            cursor.close();

        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * Maps the row the cursor currently points at, so callers must position it first; a cursor
     * with no rows gives null rather than an item.
     */
    private static EIR_Types getFromCursor(Cursor cursor) {

        if(cursor.getCount() == 0){
            return null;
        }

        EIR_Types item = new EIR_Types();
        // _id holds the master type id, the same key getContentValue writes and Update matches on.
        item.setMastertypeId(cursor.getInt(cursor.getColumnIndex("_id")));

        item.setReportname(cursor.getString(cursor.getColumnIndex("reportname")));
        item.setColour(cursor.getString(cursor.getColumnIndex("colour")));
        item.setFont(cursor.getString(cursor.getColumnIndex("font")));
        item.setModule(cursor.getString(cursor.getColumnIndex("module")));
        item.setNamerequired(cursor.getInt(cursor.getColumnIndex("namerequired")));
        item.setMultiemployee(cursor.getInt(cursor.getColumnIndex("multiemployee")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return item;
    }

    private static ContentValues getContentValue (EIR_Types item){

        ContentValues values = new ContentValues();
        // Every column is written, so an insert or update replaces the whole row keyed by the
        // master type id.
        values.put("_id", item.getMastertypeId());

        values.put("reportname", item.getReportname());
        values.put("colour", item.getColour());
        values.put("font", item.getFont());
        values.put("module", item.getModule());
        values.put("namerequired", item.getNamerequired());
        values.put("multiemployee", item.getMultiemployee());
        values.put("displayorder", item.getDisplayorder());
        values.put("active", item.getActive());
        return values;
    }

    /**
     * Overwrites all columns of the row whose _id equals the item's master type id and returns the
     * number of rows changed; an error is logged and gives 0.
     */
    public static int Update(Context mCtx, EIR_Types item) {
        int uCount=0;
        ContentValues values = getContentValue(item);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            uCount = db.update("STD_EIR_types", values, "_id=" + item.getMastertypeId(), null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return uCount;
    }

    /**
     * Empties the table and returns the number of deleted rows; an error is logged and gives 0.
     */
    public static int deleteAllRows(Context mCtx) {
        int count=0;
        Helper_EIR_Types helpEirType= new Helper_EIR_Types(mCtx);
        try {
            SQLiteDatabase db=CGAApp.getInstance().getConnect();
            count = db.delete("STD_EIR_types",
                    null, null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return count;
    }

    /**
     * Deletes every row whose _id is not in the list. For example, ids "3", "7" and "9" become the
     * clause _id NOT IN (3, 7, 9). doSync only calls this with a non-empty list.
     */
    public static int deleteExceptIDS(Context mCtx, ArrayList<String> ids) {
        int count=0;
        String inIDS = util_String.implode(", ", ids.toArray(new String[ids.size()]));
        String where = BaseColumns._ID + " NOT IN (" + inIDS +")";
        Helper_EIR_Types helpEirType= new Helper_EIR_Types(mCtx);
        try{
            SQLiteDatabase db=CGAApp.getInstance().getConnect();

            count=db.delete("STD_EIR_types", where,null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }



    /**
     * Returns the active rows for one module in display order. The module is passed as a bound
     * argument. An error gives null instead of a list.
     */
    public static ArrayList<EIR_Types> getAllActive(Context mCtx, String module) {
        String where = "active >'0' AND module=? ";
        Helper_EIR_Types helpEirType= new Helper_EIR_Types(mCtx);
        try {
            SQLiteDatabase db=CGAApp.getInstance().getConnect();

            Cursor cursor = helpEirType.sqlBuilder.query(db,null,
                    where, new String[]{String.valueOf(module)},
                    null, null, "CAST (displayorder AS INTEGER)");
            if (cursor != null){
                ArrayList<EIR_Types> list = new ArrayList<EIR_Types>();

                cursor.moveToFirst();
                // Walks every row from first to last; an empty result skips the loop and returns
                // an empty list.
                while (cursor.isAfterLast() == false) {
                    EIR_Types item = getFromCursor(cursor);
                    list.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }

    /**
     * Looks up one type by its _id. It returns null when no row matches, because getFromCursor
     * sees an empty cursor, and also on an error.
     */
    public static EIR_Types getId(Context mCtx, int id) {
        String where = "_id=\""+id+"\"";
        Helper_EIR_Types helpEirType= new Helper_EIR_Types(mCtx);
        try {
            SQLiteDatabase db=CGAApp.getInstance().getConnect();

            Cursor cursor = helpEirType.sqlBuilder.query(db,null,
                    where, null,
                    null, null, null);
            if (cursor != null) {
                // The cursor must be moved onto the first row before getFromCursor reads its
                // columns.
                cursor.moveToFirst();

                EIR_Types e = getFromCursor(cursor);
                cursor.close();
                return e;
            }

        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return null;
    }
}
