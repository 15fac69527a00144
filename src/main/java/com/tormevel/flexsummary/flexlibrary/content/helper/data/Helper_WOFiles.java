/*
 * Keeps the local DATA_WO_files table in step with the server's work-order file records, and
 * deletes the matching photo files on disk. doSync posts paged download requests through
 * util_Network, turns each returned item into a WOFiles with Gson, and writes each page through
 * insertList and insertHistoryList; it then records the outcome on the SyncMaster and SyncHistory.
 * initalSync loads an already-fetched JSON array the same way, without a network request. The
 * static query methods share one static SQLiteQueryBuilder that only the Context constructor
 * creates, so each of them constructs an instance before querying. Rows are keyed by _id, which
 * holds the file's getWophotoId value.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class Helper_WOFiles implements Helper_Base {

    public static String TAG = Helper_WOFiles.class.getSimpleName();
    /**
     * Shared by every static query method; null until a Context constructor runs, and replaced
     * each time one does.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_WOFiles(){

    }
    /**
     * Static methods call this constructor only for its side effect of pointing the shared builder
     * at DATA_WO_files.
     */
    public Helper_WOFiles(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_WO_files");
    }

    /**
     * Pulls pages until the server reports no more rows, asks for a clean, or signals a database
     * update. The SyncMaster and SyncHistory are saved whether the run succeeds or throws, and an
     * exception is rethrown after saving.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster module, SyncHistory history, Boolean clean) throws Exception {
        Boolean moreFiles = true;

        Long beginTime = System.currentTimeMillis();

        int records  = 0;
        int status  = 0;
        Boolean synced = false;
        Boolean switchDatabase = false;

        SyncPull data = new SyncPull();
        SyncPull.Request request = data.new Request();
        request.setAction("download");
        request.setType("wofiles");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is kept in milliseconds but sent in seconds, so 5,000 ms becomes an update date
        // of 5.
        request.setUpdatedate(module.getLastsync()/1000);
        request.setNewSync(true);

        // A clean is forced either by the caller's flag or by a positive forceClean count on the
        // module.
        Boolean forceClean = clean;
        if (module.getForceClean() > 0 ){
            forceClean = true;
        }
        // A forced clean, or a module with no update date yet, sends an update date of 1 in place
        // of 0. Only the forced case also sets the request's forceClean flag.
        if (forceClean || request.getUpdatedate()==0) {
            request.setUpdatedate(1L);
            if (forceClean) {
                request.setForceClean(1);
            }
        }

        try{
            String json;
            Gson gson;
            SyncPull.SyncResponse syncResponse;
            SyncPull.Files[] files;

            // Collects the id of every parsed item across all pages; after a full forced clean,
            // rows outside this list are deleted.
            ArrayList<String> sIDS = new ArrayList<>();
            while(moreFiles){
                gson = new Gson();
                json = gson.toJson(request);

                syncResponse = util_Network.postSync_PACKED(connection, json,request.getQueueid());
                if (syncResponse!=null){
                    status = syncResponse.getResult();
                    switch(status){
                        case 1:
                            ArrayList<WOFiles> list = new ArrayList<>();
                            if (syncResponse!=null &&  syncResponse.getResult()==1){
                                // synced becomes true only on the page that reports no more pages,
                                // so a run cut short never counts as synced.
                                moreFiles = syncResponse.isMore();
                                synced = !moreFiles;
                                files = syncResponse.getFiles();
                                for(SyncPull.Files item : files){
                                    try{
                                        WOFiles file = gson.fromJson(item.getData(), WOFiles.class);
                                        // The photo on disk is named by the id plus the extension
                                        // taken from the filename. For example, id 42 with
                                        // filename site.jpg is stored as 42.jpg. A filename
                                        // without a dot makes substring(-1) throw, and the catch
                                        // below then skips that item, so it is neither listed,
                                        // counted nor inserted.
                                        if (file.getActive()==0){ // Always remove if inactive, even if not exists
                                            String dir = util_FileSystem.getPhotoPath(context, 10);
                                            String extension = file.getFilename().substring(file.getFilename().lastIndexOf("."));
                                            File checkfile = new File(dir, file.getWophotoId() + extension);
                                            if(checkfile.exists()){
                                                checkfile.delete();
                                            }
                                        }
                                        sIDS.add(file.getWophotoId()+"");
                                        // Inactive records are still inserted here; deleteInactive
                                        // removes those rows after the run.
                                        list.add(file);
                                        records++;
                                    }catch (Exception ex){
                                        L.i("WOFILES","Processing; "+ex.toString());
                                    }
                                }
                                if (list.size()>0){
                                    // A failed bulk insert throws a RuntimeException, which ends
                                    // the loop and goes to the outer catch.
                                    insertList(context, list);
                                    System.gc();
                                }
                                list.clear();
                                // The next request continues from the server's update time.
                                request.setNewSync(false);
                                // The next request continues from the server's update time instead
                                // of repeating the first request.
                                request.setUpdatedate((long)syncResponse.getUpdateTime());
                            }else{
                                moreFiles=false;
                            }
                            break;
                        case 99053: // Clean
                            // Sets a delete flag in the Delete preferences and empties the table.
                            // The loop then ends with synced false, so lastsync is not moved.
                            SharedPreferences prefs = context.getSharedPreferences("Delete",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("delete",true);
                            editor.apply();
                            Helper_WOFiles.deleteAllRows(context);
                            moreFiles = false;
                            switchDatabase = false;
                            break;
                        // A database update ends the run without moving lastsync; below, the
                        // result is set to 2 and the next sync is set one hour ahead.
                        case 99059: // Database Update
                            switchDatabase = true;
                            moreFiles = false; // Exit Loop
                            // Continue to update the master;
                            break;
                        default: // Error
                            moreFiles = false;
                    }
                }else{
                    moreFiles=false;
                }
            }

            // With no ids received, or without the last page, the table is left as it is, so a
            // forced clean that returned nothing or stopped early does not wipe it.
            if (forceClean && synced && sIDS.size()>0){
                // module.setForceClean(0) runs only here, so a forced clean that fails or stops
                // early is retried on the next run.
                Helper_WOFiles.deleteExceptIDS(context, sIDS);
                module.setForceClean(0);
            }
        }catch (Exception ex){
            // Update SyncHistory
            history.setRecords(records);
            // On failure the record count and search name are still stored, so the module and
            // history rows reflect the partial run before the exception propagates.
            module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));
            Helper_Sync.saveSync(context, module);

            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        history.setRecords(records);

        module.setSearchname(util_Customer.replaceVariables(context, module.getDisplayname()));

        if(!moreFiles) {
            // lastsync takes the time the run started, not when it finished, and moves only when
            // the last page arrived.
            if (synced) {
                history.setResult(1);
                // nextsync is measured from the start of the run. For example, a beginTime of
                // 10,000 and a frequency of 3,600,000 give 3,610,000.
                module.setLastsync(beginTime);
                module.setNextsync(beginTime + module.getFrequency());
            }
            if(switchDatabase){
                history.setResult(2);
                module.setNextsync(beginTime+ util_Constants.F_HOUR);
            }
            // The counter grows by one per finished run. When it passes 100 it returns to 0, and
            // the module's old history is cleaned.
            int reset = module.getReset();
            reset++;
            module.setReset(reset);
            if(module.getReset() > 100){
                module.setReset(0);
                Helper_SyncHistory.cleanHistory(context, module.getName());
            }
        }

        Helper_Sync.saveSync(context, module);

        Helper_SyncHistory.insert(context, history);

        try {
            // Runs after the module and history are saved, so a failure here is only logged and
            // does not fail the sync.
            int deleted = deleteInactive(context);
            Log.i(TAG, "inactive" + deleted);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Parses the summary string as an array of SyncPull.Files and inserts every item that
     * converts. A null parse leaves jobs false, and then the module is not saved at all.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster module, String symmary) throws Exception {
        Boolean  jobs  = false;

        try{
            ArrayList<String> ids = new ArrayList<>();
            Gson gson = new Gson();

            SyncPull.Files[] files = gson.fromJson(symmary, SyncPull.Files[].class);
            if (files!=null){
                ArrayList<WOFiles> list = new ArrayList<>();
                jobs=true;
                for(SyncPull.Files f : files){
                    try{
                        WOFiles p = gson.fromJson(f.getData(), WOFiles.class);
                        ids.add(p.getWophotoId()+"");
                        list.add(p);
                    }catch (Exception ex){
                        Log.i(TAG, "EXCEPTION" + ex.toString());
                    }
                }
                if (list.size()>0){
                    insertList(context, list);
                    System.gc();
                }
                list.clear();
            }
        }catch (Exception ex){
            throw  ex;
        }

        module.setSearchname(util_Customer.replaceVariables(context,module.getDisplayname()));
        // jobs is true whenever the array parsed, even if every item failed to convert. In that
        // case the sync times still move forward.
        if(jobs){
            module.setLastsync(System.currentTimeMillis());
            module.setNextsync(System.currentTimeMillis()+module.getFrequency());
            int reset = module.getReset();
            reset++;
            module.setReset(reset);
            if(module.getReset() > 100){
                module.setReset(0);
                Helper_SyncHistory.cleanHistory(context,module.getName());
            }
            Helper_Sync.saveSync(context,module);
        }
    }

    @Override
    public boolean insertList(Context ctx, ArrayList list) {
        WOFiles[] data = new WOFiles[list.size()];
        data = (WOFiles[]) list.toArray(data);
        insertHistoryList(ctx, data);
        return true;
    }

    /**
     * An empty array writes nothing. A bulk insert failure is printed and passed to the
     * caller.
     */
    public static void insertHistoryList(Context ctx, WOFiles[] data) {
        if(data.length == 0){
            return;
        }

            ArrayList<ContentValues> ret = new ArrayList<ContentValues>();
            for(WOFiles model : data){
                // Passing true includes _id, so each row keeps the server id as its key.
                ret.add(getContentValue(model, true));
            }
            try {
                // A negative count from bulkInsert is treated as failure. Every failure is
                // rethrown wrapped in a RuntimeException.
                if (Provider_WOFiles.bulkInsert(
                        CGAApp.getInstance().getConnect(),
                        ret.toArray(new ContentValues[ret
                                .size()])
                ) < 0) throw new RuntimeException("bulkInsert failed");
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
    }
    /**
     * Removes the rows whose active column is 0 and returns how many were deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context mContext){
        int del = 0;
        try {
            del = CGAApp.getInstance().getConnect().delete(
                    "DATA_WO_files", "active='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return del;
    }

    /**
     * Returns the row count of DATA_WO_files, or 0 if the query throws.
     */
    public static int totalCount(Context mContext) {
        int data = 0;
        Cursor cursor = null;

        try {
            new Helper_WOFiles(mContext);
            cursor = sqlBuilder.query(CGAApp.getInstance()
                    .getConnect(), new String[]{"count(*) AS count"},
                    null, null, null, null, null
            );
            cursor.moveToFirst();
            data = cursor.getInt(0);

            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }

        return data;
    }
    /**
     * Overwrites every column of the row whose _id equals the file's id. It returns the number of
     * rows changed, which is 0 when no row matches or the update throws.
     */
    public static int Update(Context mContext, WOFiles data){
        int updated = 0;
        ContentValues values = getContentValue(data, true);
        try {
            updated = CGAApp.getInstance().getConnect().update(
                    "DATA_WO_files",
                    values,
                    "_id="+data.getWophotoId(),
                    null
            );
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return updated;
    }
    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor to it; an
     * empty cursor gives null. If a column is missing, the exception is printed and the partly
     * filled object is returned. filedata and filethumb are never read from the row and are always
     * set blank.
     */
    private static WOFiles getFromCursor(Cursor cursor) {
        if(cursor.getCount() == 0){
            return null;
        }
        WOFiles file = null;
        try{
            file = new WOFiles();
            file.setWophotoId(cursor.getInt(cursor.getColumnIndex("_id")));
            file.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
            file.setFile(cursor.getString(cursor.getColumnIndex("file")));
            file.setImage(cursor.getInt(cursor.getColumnIndex("image")));
            file.setFiledata("");
            file.setFilethumb("");
            file.setActive(cursor.getInt(cursor.getColumnIndex("active")));
            file.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
            file.setDownload(cursor.getString(cursor.getColumnIndex("download")));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return file;
    }
    /**
     * The empty flag decides only whether _id is included. filedata and filedata_thumb are always
     * written blank.
     */
    private static ContentValues getContentValue(WOFiles data, Boolean empty) {
        ContentValues values = new ContentValues();
        if(empty){
            values.put("_id", data.getWophotoId());
        }
        values.put("woid", data.getWoid());
        values.put("file", data.getFile());
        values.put("image", data.getImage());
        values.put("filedata", "");
        values.put("filedata_thumb", "");
        values.put("active", data.getActive());
        values.put("filename", data.getFilename());
        values.put("download", data.getDownload());

        return values;
    }
    /**
     * Deletes every row and returns the count, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context ctx) {
        int response = 0;
        try{
            response = CGAApp.getInstance().getConnect().delete(
                    "DATA_WO_files", null, null
            );
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }
    public static int deleteExceptIDS(Context mContext, ArrayList<String> excludeIds) {
        int del = 0;
        // The ids are joined by util_String.implode with a comma and placed in the NOT IN list.
        // doSync calls this only with a non-empty list.
        String selection = "_id NOT IN (" + util_String.implode(",",excludeIds.toArray(new String[excludeIds.size()])) + ")";
        try{
            del = CGAApp.getInstance().getConnect().delete(
                    "DATA_WO_files", selection, null
            );
        }catch (Exception ex){
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return del;
    }
    /**
     * Looks up one row by _id and returns null if there is no such row or the query throws.
     */
    public static WOFiles getId(Context ctx, int id) {
        WOFiles file = null;

        String filter = "_id='" + id + "'";

        new Helper_WOFiles(ctx);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    filter, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                file = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return file;
    }

    /**
     * For each work-order id from Helper_WorkOrder, deletes the on-disk photos of its active
     * files. It then returns the rows for those work orders whose filedata is not blank. It
     * returns null when there are no ids or when the query throws.
     */
    public static  WOFiles[] getFilesOlderThan6Month(Context ctx){
        String[] woIds = Helper_WorkOrder.getWoIdsOlderThan6Months(ctx);
        if(woIds!= null && woIds.length>0){
            for(String id:woIds){
                // Integer.parseInt sits outside any try block, so a non-numeric id throws out of
                // this method.
                WOFiles[] wofiles = Helper_WOFiles.getWO(ctx, Integer.parseInt(id));
                for(int k = 0; wofiles != null && k < wofiles.length; k++){
                    WOFiles wofile = wofiles[k];
                    if(wofile!= null){
                        String dir = util_FileSystem.getPhotoPath(ctx, 10);
                        String  fileNewName = wofile.getFilename();
                        // Unlike in doSync, a filename without a dot throws here uncaught.
                        String extension = fileNewName.substring(fileNewName.lastIndexOf("."));
                        File checkfile = new File(dir, wofile.getWophotoId() + extension);
                        if (checkfile.exists()) {
                            checkfile.delete();
                        }
                    }
                }
            }

            // The ids go into an IN list unquoted. For example, ids 3 and 8 give the filter woid
            // IN (3,8) AND filedata!=''.
            String filter = "woid IN (" + util_String.implode(",",woIds) + ") AND filedata!=''";

            WOFiles[] data = null;
            Cursor cursor = null;
            new Helper_WOFiles(ctx);
            try {
                cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(),   null,   filter, null, null,  null  ,null    );
                if(cursor != null){
                    // The array is sized from the cursor count, so it matches the rows read one by
                    // one below.
                    data = new WOFiles[cursor.getCount()];
                    cursor.moveToFirst();
                    int i=0;
                    while (!cursor.isAfterLast()) {
                        data[i]=getFromCursor(cursor);
                        i++;
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }catch(Exception ex){
                data = null;
                Log.i(TAG,"EXCEPTION"+ex.toString());
            }
            return  data;

        }

        return null;
    }
    /**
     * Returns the active files of one work order ordered by _id: an empty array when there are
     * none, and null if the query throws.
     */
    public static WOFiles[] getWO(Context ctx, int id) {

        String filter = "woid='" + id + "' AND active='1'";

        WOFiles[] data = null;
        Cursor cursor = null;
        new Helper_WOFiles(ctx);
        try {
            cursor = sqlBuilder.query( CGAApp.getInstance().getConnect(),   null,   filter, null, null,  null  , "_id ASC ");
            if(cursor != null){
                data = new WOFiles[cursor.getCount()];
                cursor.moveToFirst();
                int i=0;
                while (!cursor.isAfterLast()) {
                    data[i]=getFromCursor(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }catch(Exception ex){
            data = null;
            Log.i(TAG,"EXCEPTION"+ex.toString());
        }
        return  data;
    }
}
