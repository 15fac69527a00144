/*
 * Pulls workplace inspection records from the sync server in pages and stores them in the
 * DATA_WI_inspection SQLite table through the app's shared database connection, with lookups and
 * deletes on that table. doSync loops over postSync responses and converts each page to
 * WI_Inspection objects. It passes them via insertList to insertEmployeeGroupList, which maps them
 * with getContentValue and bulk inserts them. Afterwards it updates and saves SyncMaster and
 * SyncHistory, then drops rows with status 0. Queries go through the static sqlBuilder, which the
 * context constructor sets up, so totalCount, getId and _executeCursor construct a helper before
 * using it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.workplaceinspections.Provider_WIInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Inspection;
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

public class Helper_WIInspection implements Helper_Base {
    /**
     * Shared by all instances and static methods; it stays null until a helper is built with the
     * context constructor.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_WIInspection.class.getSimpleName();

    /**
     * Leaves sqlBuilder untouched, so query methods still rely on a context constructor having
     * run.
     */
    public Helper_WIInspection(){}

    /**
     * Replaces the shared builder each time and points it at DATA_WI_inspection; the context
     * itself is not used.
     */
    public Helper_WIInspection(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_WI_inspection");
    }

    /**
     * Paged pull that starts from lastsync in seconds, inserts each page with result 1, continues
     * from the page's updateTime and moves lastsync only when the last page arrived. With force
     * clean it also deletes local rows missing from the download, and after saving the sync state
     * it removes inactive rows.
     */
    public void doSync(Context context, ConnectionState connected, SyncMaster syncMaster, SyncHistory history, Boolean refresh) throws Exception {
        Integer recordCount = 0;
        int result = 0;
        Boolean forceClean = refresh;
        Long syncdate = 0L;

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("WI_Inspection");
        // Milliseconds to seconds: lastsync 7,000 is sent as 7, and 0 means never synced and is
        // sent as 1 below.
        request.setUpdatedate(syncMaster.getLastsync()/1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        // A flag left from an earlier incomplete forced pull makes this run clean too.
        if(syncMaster.getForceClean()>0){
            forceClean = true;
        }

        if(forceClean || request.getUpdatedate()==0){
            request.setUpdatedate(1L);
            if(forceClean){
                request.setForceClean(1);
            }
        }

        Boolean more = true;
        ArrayList<String> exceptIDs = new ArrayList<String>();
        boolean hasitems = false;
        boolean hasall = false;

        try {
            while (more) {
                // Reset before every request, so lastsync ends up at the start time of the final
                // page's request rather than the start of the whole pull.
                syncdate = System.currentTimeMillis();
                String creds = new Gson().toJson(request);
                String queueid = request.getQueueid();
                SyncPull.SyncResponse response = util_Network.postSync(connected,creds,queueid);
                if(response!=null) {
                    result = response.getResult();
                    switch (result) {
                        case 1:
                            ArrayList<WI_Inspection> bulkItems = new ArrayList<WI_Inspection>();
                            hasitems = true;
                            if (response != null &&
                                    response.getResult() == 1) {
                                // hasall becomes true only on a page that reports no more data.
                                more = response.isMore();
                                hasall = !more;
                                // loop records
                                for (SyncPull.Files file : response.getFiles()) {
                                    WI_Inspection item = new Gson().fromJson(file.getData(), WI_Inspection.class);
                                    // Ids from every page are gathered, so deleteExceptIDS keeps
                                    // exactly the rows received in this pull.
                                    exceptIDs.add(item.getWiinspectionId()+"");
                                    bulkItems.add(item);
                                    recordCount++;
                                }
                                try {
                                    if(bulkItems.size()>0){
                                        // A failed insert is rethrown to the outer catch, which
                                        // saves the partial count and state before rethrowing.
                                        insertList(context,bulkItems);
                                    }
                                    bulkItems.clear();
                                } catch (Exception e) {
                                    throw e;
                                }
                                request.setNewSync(false);
                                // The next page starts from the server's update time instead of
                                // restarting the new sync.
                                request.setUpdatedate((long) response.getUpdateTime());
                            }
                            break;
                        // Ends the pull before its last page, so lastsync stays unchanged.
                        case 99053:
                            // flag the deletion and clear the local rows
                            SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            Helper_WIInspection.deleteAllRows(context);
                            more = false;
                            break;
                        default:
                            // Any other code, such as 99059, stops paging and keeps the stored
                            // rows.
                            more = false;
                    }
                }else{
                    more = false;
                }
            }
            // With force clean, rows whose ids did not arrive in this pull are removed, then the
            // flag is cleared. A pull with no ids or without its last page keeps both the rows and
            // the flag.
            if(forceClean && hasall && exceptIDs.size() > 0){
                deleteExceptIDS(context,exceptIDs);
                syncMaster.setForceClean(0);
            }
        }catch(Exception e) {
            history.setRecords(recordCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }
        history.setRecords(recordCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
        if(!more){
            // Needs both flags: a page of data followed by a stop code sets hasitems without
            // hasall and must not move lastsync.
            if(hasitems && hasall) {
                history.setResult(1);
                syncMaster.setLastsync(syncdate);
                // Example: syncdate 20,000 with frequency 600,000 gives nextsync 620,000.
                syncMaster.setNextsync(syncdate + syncMaster.getFrequency());
            }
            // 99059 gives result 2 and a one-hour retry instead of the frequency-based next sync.
            if (result == 99059) {
                history.setResult(2);
                syncMaster.setNextsync(syncdate + util_Constants.F_HOUR);
            }
            // Completed runs are counted; at 101 the count goes back to 0 and history for this
            // sync name is cleaned.
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset()>100){
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);

        // Runs after the state is saved, so a failure here is only logged and cannot undo the sync
        // result; it is skipped when the pull threw.
        try {
            int inactives = deleteInactive(context);
            Log.i(TAG, "inactive" + inactives);
        }catch (Exception e){
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Stores records from an already downloaded JSON array of files. Any non-null array, empty
     * included, sets lastsync to now and nextsync to now plus frequency, bumps the reset counter
     * and saves. A null parse leaves the stored sync state as it was.
     */
    public void initalSync(Context context, ConnectionState connected, SyncMaster syncMaster, String result) throws Exception {
        boolean hasitems = false;

        try {
            ArrayList<String> exceptIDs = new ArrayList<String>();
            SyncPull.Files[] response = new Gson().fromJson(result, SyncPull.Files[].class);
            if (response != null) {
                // loop records
                ArrayList<WI_Inspection> bulkItems = new ArrayList<WI_Inspection>();
                hasitems = true;
                WI_Inspection item;
                for (SyncPull.Files file : response) {
                    item = new Gson().fromJson(file.getData(), WI_Inspection.class);
                    exceptIDs.add(item.getWiinspectionId() + "");
                    bulkItems.add(item);
                }
                try {
                    if (bulkItems.size() > 0) {
                        insertList(context, bulkItems);
                    }
                    bulkItems.clear();
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (hasitems) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only WI_Inspection, or toArray throws ArrayStoreException. A failed
        // insert throws instead of returning.
        insertEmployeeGroupList(context, (WI_Inspection[]) list.toArray(new WI_Inspection[list.size()]));
        return true;
    }

    /**
     * Does nothing for an empty array. All rows go to Provider_WIInspection.bulkInsert in one call
     * on the app's shared connection. A negative return is turned into an exception, so callers
     * see any failure as a RuntimeException.
     */
    public static void insertEmployeeGroupList(Context context,WI_Inspection[] thelist){
        if(thelist.length==0){
            return;
        }
        // Each inspection becomes one row of ContentValues. Errors from bulkInsert are printed and
        // rethrown.
        ArrayList<ContentValues> libraryList = new ArrayList<ContentValues>();
        for (WI_Inspection item : thelist) {
            libraryList.add(getContentValue(item));
        }

        ContentValues[] libraryArray = libraryList.toArray(new ContentValues[libraryList.size()]);
        try {
            if (Provider_WIInspection.bulkInsert(CGAApp.getInstance().getConnect(), libraryArray) < 0) throw new RuntimeException("bulkInsert failed");
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes rows whose status column is the string '0' and returns how many were removed; errors
     * are logged and give 0.
     */
    public static int deleteInactive(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete(
                    "DATA_WI_inspection",
                    "status='0'", null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Builds a helper first so the shared sqlBuilder targets DATA_WI_inspection, then reads
     * count(*) from the single result row. Any error is logged and yields 0.
     */
    public static int totalCount(Context context) {
        int total = 0;
        try {
            Helper_WIInspection db = new Helper_WIInspection(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[] {"count(*) AS count"},
                    null,
                    null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION totalCount" + e.toString());
        }
        return total;
    }

    /**
     * Expects the cursor already moved to a row and returns null for an empty cursor. Column names
     * must match getContentValue, where for example the item date is stored as completedate and
     * midcompliance as warning.
     */
    private static WI_Inspection getFromCursor(Cursor cursor){
        WI_Inspection library = null;

        if(cursor.getCount()==0){
            return null;
        }

        library = new WI_Inspection();
        library.setWiinspectionId(cursor.getInt(cursor.getColumnIndex("_id")));
        library.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        library.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        library.setInspector(cursor.getInt(cursor.getColumnIndex("inspector")));
        library.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        library.setDate(cursor.getInt(cursor.getColumnIndex("completedate")));
        library.setCompliance(cursor.getInt(cursor.getColumnIndex("compliant")));
        library.setMidcompliance(cursor.getInt(cursor.getColumnIndex("warning")));
        library.setNoncompliance(cursor.getInt(cursor.getColumnIndex("noncompliant")));
        library.setNa(cursor.getInt(cursor.getColumnIndex("na")));
        library.setTotalitems(cursor.getInt(cursor.getColumnIndex("totalitems")));
        library.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        library.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        return library;
    }

    /**
     * Maps each field to its column. _id holds the inspection id, so deleteExceptIDS and getId
     * match on it; keep the names in step with getFromCursor.
     */
    private static ContentValues getContentValue(WI_Inspection item){
        ContentValues content = new ContentValues();
        content.put("_id", item.getWiinspectionId());
        content.put("projectid", item.getProjectid());
        content.put("typeid", item.getTypeid());
        content.put("inspector", item.getInspector());
        content.put("owner", item.getOwner());
        content.put("completedate", item.getDate());
        content.put("compliant", item.getCompliance());
        content.put("warning", item.getMidcompliance());
        content.put("noncompliant", item.getNoncompliance());
        content.put("na", item.getNa());
        content.put("totalitems", item.getTotalitems());
        content.put("score", item.getScore());
        content.put("status", item.getStatus());
        return content;
    }

    /**
     * Removes every row and returns the count; errors are logged and give 0.
     */
    public static int deleteAllRows(Context context) {
        try{
            return CGAApp.getInstance().getConnect().delete("DATA_WI_inspection", null, null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Builds a NOT IN clause from the received ids and deletes every other row. doSync calls it
     * only with a non-empty list; errors are logged and give 0.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        String delete = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) +")";
        try{
            return CGAApp.getInstance().getConnect().delete("DATA_WI_inspection", delete, null);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Looks up one inspection by _id through the shared builder. Returns null when no row matches
     * or on an error, and the cursor is closed before returning.
     */
    public static WI_Inspection getId(Context context,int id){
        String where = "_id" + "=" + "\"" + id + "\"";
        try {
            Helper_WIInspection db = new Helper_WIInspection(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where,
                    null, null, null, null);

            WI_Inspection library = null;
            if (cursor != null) {
                cursor.moveToFirst();
                library = Helper_WIInspection.getFromCursor(cursor);
                cursor.close();
            }
            return library;
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION totalCount" + e.toString());
        }
        return null;
    }

    /**
     * Runs query as the raw WHERE clause over all columns, with no selection arguments, ordered by
     * sort. The caller must close the returned cursor; errors are logged and give null.
     */
    public static Cursor _executeCursor(Context context,String query, String sort) {
        Helper_WIInspection db = new Helper_WIInspection(context);
        try {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, query,
                    null, null, null, sort);
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION" + e.toString());
        }
        return null;
    }
}
