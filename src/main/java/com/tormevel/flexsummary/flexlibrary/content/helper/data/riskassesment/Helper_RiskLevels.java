/*
 * Reads and writes the local STD_RR_levels table of risk levels and fills it from a remote sync
 * service. doSync pages through download responses, bulk-inserts each batch, can prune rows the
 * server no longer sends, and then records the outcome on the SyncMaster and SyncHistory.
 * initalSync loads a pre-fetched JSON array in one step. Query methods share one static
 * SQLiteQueryBuilder, which is only set up by the Context constructor, so each query first builds
 * a throwaway instance to make sure the builder points at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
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

public class Helper_RiskLevels implements Helper_Base{
    public static String TAG = Helper_RiskLevels.class.getSimpleName();
    /**
     * Shared by every static query method and replaced each time the Context constructor runs; it
     * is null until that constructor has been called at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_RiskLevels(){
    }

    public Helper_RiskLevels(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_RR_levels");
    }

    /**
     * Runs one pull sync for the RR_levels type and persists the sync state whether it ends
     * normally or with an exception.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster master, SyncHistory history, Boolean force_clean)throws Exception{
        int r_count = 0;
        Boolean rt_clean = false;
        Boolean open_request = true;
        Boolean update_requet = false;
        Boolean failed_request = false;
        SyncPull pull_sync = new SyncPull();
        SyncPull.Request request = pull_sync.new Request();
        request.setAction("download");
        request.setType("RR_levels");
        // The last sync is kept in milliseconds and the request takes seconds, so 1700000000000
        // becomes 1700000000.
        request.setUpdatedate(master.getLastsync()/1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        // A pending clean flag on the master overrides the force_clean argument.
        if(master.getForceClean() > 0)
            rt_clean = true;
        else
            rt_clean = force_clean;

        // A clean run or a first sync asks from time 1, which requests the full data set; only a
        // clean run also sets the request's force-clean flag.
        if(rt_clean || request.getUpdatedate() == 0){
            request.setUpdatedate(Long.valueOf(1));
            if(rt_clean) request.setForceClean(1);
        }

        // Taken before any request, so the next sync asks from the moment this one started rather
        // than from when it finished.
        Long transaction_time = System .currentTimeMillis();
        try{
            // Collects every id received across all pages so a clean run can remove rows the
            // server no longer has.
            ArrayList<String> rid_list = new ArrayList<>();
            while(open_request){
                // Each round starts closed; only a result-1 response with more data reopens it.
                // Any other result code, or a null response, ends the loop.
                open_request = false;
                update_requet = false;
                SyncPull.SyncResponse syncResponse = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());
                if(syncResponse==null) break;
                switch(syncResponse.getResult()){
                    case 1:
                        ArrayList<RR_Levels> list_insert = new ArrayList<>();
                        if(syncResponse!=null){
                            if(syncResponse.getResult() == 1){
                                // Keeps looping while the server reports more pages.
                                open_request = syncResponse.isMore();
                                for(SyncPull.Files f : syncResponse.getFiles()){
                                    RR_Levels item = new Gson().fromJson(f.getData(), RR_Levels.class);
                                    rid_list.add(""+item.getRrlevelsId());//Add to the list to ensure this id is not deleted in the next steps
                                    list_insert.add(item);
                                    r_count++;
                                }
                                update_requet = true;
                                if(list_insert.size() > 0) insertList(context, list_insert);
                                list_insert.clear();
                                // Later pages continue from the server's update time instead of
                                // restarting the sync.
                                request.setNewSync(false);
                                request.setUpdatedate((long)syncResponse.getUpdateTime());
                            }
                        }
                        break;
                    // The server asks for a wipe: a "delete" flag is stored in the "Delete"
                    // preferences and the whole table is cleared. The loop then ends because
                    // open_request is still false.
                    case 99053:
                        //Clean tables
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        Helper_RiskLevels.deleteAllRows(context);
                        break;
                    // Marks the run as failed so the result below schedules a retry.
                    case 99059:
                        failed_request = true;
                        open_request = false;
                        break;
                }
            }

            // Pruning needs a clean run and a data response in the last round. This check also
            // stops the NOT IN clause from being built with an empty id list.
            if(rt_clean && update_requet && rid_list.size() > 0){
                Helper_RiskLevels.deleteExceptIDS(context, rid_list);
                master.setForceClean(0);
            }
        } catch (Exception ie){
            history.setRecords(r_count);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw ie;
        }
        history.setRecords(r_count);
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if(!open_request){
            // update_requet is reset each round, so it reflects only the final response. Success
            // moves lastsync to the start time and schedules the next run one frequency later.
            if(update_requet){
                history.setResult(1);
                master.setLastsync(transaction_time);
                master.setNextsync(transaction_time + master.getFrequency());
            }
            if(failed_request){
                //Retry after an hour
                history.setResult(2);
                master.setNextsync(transaction_time + util_Constants.F_HOUR);
            }
            // Counts completed runs. When the counter goes from 100 to 101, it resets to 0 and the
            // history for this sync name is trimmed, so this happens once every 101 runs.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Imports a JSON array of Files already fetched elsewhere and inserts every RR_Levels it
     * contains in one batch.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster master, String response)throws Exception{
        Boolean success = false;
        try{
            ArrayList<String> rid_list = new ArrayList<>();
            SyncPull.Files[] syncResponse = new Gson().fromJson(response, SyncPull.Files[].class);
            // Success only means the JSON parsed to a non-null array; an empty array still counts
            // and advances the sync times.
            if(syncResponse!=null) success = true;
            ArrayList<RR_Levels> list_insert = new ArrayList<>();
            if(syncResponse!=null){
                for (SyncPull.Files f : syncResponse) {
                    RR_Levels item = new Gson().fromJson(f.getData(), RR_Levels.class);
                    rid_list.add(""+item.getRrlevelsId());
                    list_insert.add(item);
                }
                if(list_insert.size() > 0) insertList(context, list_insert);
                list_insert.clear();
            }
        }catch(Exception e){
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        // The master is saved only on success. A parse or insert failure propagates before this
        // point and leaves the master unsaved.
        if(success){
            master.setLastsync(System .currentTimeMillis());
            master.setNextsync(System .currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100){
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            Helper_Sync.saveSync(context, master);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList entityList) {
        insertHistoryList(context, (RR_Levels[]) entityList.toArray(new RR_Levels[entityList.size()]));
        return true;
    }

    /**
     * Storage errors are printed and rethrown.
     */
    public static void insertHistoryList(Context context, RR_Levels[] histories) {
        // An empty batch does nothing and never touches the database.
        if (histories.length == 0) return;
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        for (RR_Levels item : histories) {
            contentValues.add(getContentValue(item));
        }
        try {
            // A negative count from the provider is treated as failure. The catch below wraps it
            // once more in a RuntimeException.
            if (Provider_RiskLevels.bulkInsert(CGAApp.getInstance().getConnect(), contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many were deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context){
        try{
            return CGAApp.getInstance().getConnect().delete("STD_RR_levels", "active='0'", null);
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
            return 0;
        }
    }

    /**
     * Returns the number of rows in the table, or 0 if the query fails.
     */
    public static int totalCount(Context context){
        int count = 0;
        try{
            // Creating an instance resets the shared builder to the STD_RR_levels table before it
            // is used.
            new Helper_RiskLevels(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null,null, null, null, null);cursor.moveToFirst();
            count = cursor.getInt(0);cursor.close();
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
        }
        return count;
    }

    /**
     * Maps the cursor's current row to an RR_Levels and returns null when the cursor has no rows.
     * The name column fills the label field.
     */
    private static RR_Levels getFromCursor(Cursor cursor){
        RR_Levels r = null;
        if(cursor.getCount()==0)return r;
        r = new RR_Levels();
        int column = cursor.getColumnIndex("_id");
        r.setRrlevelsId(cursor.getInt(column));
        column = cursor.getColumnIndex("type");
        r.setType(cursor.getString(column));
        column = cursor.getColumnIndex("value");
        r.setValue(cursor.getInt(column));
        column = cursor.getColumnIndex("name");
        r.setLabel(cursor.getString(column));
        column = cursor.getColumnIndex("description");
        r.setDescription(cursor.getString(column));
        column = cursor.getColumnIndex("active");
        r.setActive(cursor.getInt(column));
        return r;
    }

    /*************************** OPERATION *****************************/
    private static ContentValues getContentValue(RR_Levels item){
        ContentValues values = new ContentValues();
        values.put("_id", item.getRrlevelsId());
        values.put("type", item.getType());
        values.put("value", item.getValue());
        values.put("name", item.getLabel());
        values.put("description", item.getDescription());
        values.put("active", item.getActive());
        return values;
    }

    /**
     * Clears the whole table and returns the number of rows removed, or 0 on error.
     */
    public static int deleteAllRows(Context context){
        try{
            return CGAApp.getInstance().getConnect().delete("STD_RR_levels", null, null);
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
            return 0;
        }
    }

    /**
     * Deletes every row whose _id is not in ids. The ids are joined with ", " by
     * util_String.implode and placed in the SQL text rather than bound as arguments.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try{
            return(CGAApp.getInstance().getConnect()).delete("STD_RR_levels", selection, null);
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
            return 0;
        }
    }

    /**
     * Returns the active levels of one type, with the type bound as a query argument and rows
     * sorted by value ascending. Returns null on error.
     */
    public static RR_Levels[] getList(Context context, String type){
        String where = "type=? AND active ='1'";
        new Helper_RiskLevels(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { type }, null, null, "value ASC");
            if (cursor != null) {
                ArrayList<RR_Levels> list = new ArrayList<>();
                // The array always starts with a blank RR_Levels, so a type with no matching rows
                // yields a single-element array, and each real row comes after it.
                RR_Levels n = new RR_Levels();
                list.add(n);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    n = getFromCursor(cursor);
                    list.add(n);
                    cursor.moveToNext();
                }
                cursor.close();
                return list.toArray(new RR_Levels[list.size()]);
            }
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
        }
        return null;
    }

    /**
     * Finds the active level with the given type and numeric value. The value is written into the
     * SQL text as a quoted literal, while the type is bound.
     */
    public static RR_Levels getItem(Context context, String type, int value) {
        String where = "type=? AND active ='1'";
        where += " AND value='" + value + "'";
        new Helper_RiskLevels(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { type }, null, null, null);
            if (cursor != null) {
                // Only the first matching row is read. If no row matches, getFromCursor returns
                // null.
                cursor.moveToFirst();
                RR_Levels n = getFromCursor(cursor);
                cursor.close(); return n;
            }
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
        }
        return null;
    }

    /**
     * Looks up one row by its _id regardless of the active flag, returning null if it is absent or
     * if the query throws.
     */
    public static RR_Levels getItem(Context context, int rrlevelsId) {
        String where = "_id='" + rrlevelsId + "'";
        new Helper_RiskLevels(context);
        try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                RR_Levels n = getFromCursor(cursor);
                cursor.close(); return n;
            }
        }catch (Exception ie){
            Log.i(TAG,"EXCEPTION"+ie.toString());
        }
        return null;
    }
}
