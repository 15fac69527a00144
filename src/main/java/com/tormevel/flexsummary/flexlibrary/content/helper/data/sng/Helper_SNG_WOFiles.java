/*
 * Keeps a local SQLite table of work order files in step with a server and reads it back. The sync
 * methods parse server JSON into SNG_WOFiles records, remove the local copies of files marked
 * inactive, and bulk insert the records through insertList and insertHistoryList. They then update
 * the SyncMaster timing and write a SyncHistory entry. Every query method builds a new instance
 * first, because the shared static sqlBuilder is only set up by the context constructor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class Helper_SNG_WOFiles implements Helper_Base {
    public static String                     TAG        = Helper_SNG_WOFiles.class.getSimpleName();
    /**
     * Shared by all static queries and replaced each time the context constructor runs; it stays
     * null until that constructor has run once.
     */
    private static SQLiteQueryBuilder sqlBuilder = null;


    public Helper_SNG_WOFiles() {
    }

    /**
     * The context is not used; the constructor only points the shared builder at the work order
     * files table.
     */
    public Helper_SNG_WOFiles(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SNG_WO_files");
    }

    /**
     * Loads an already fetched response. The outer array is parsed first, then each entry's data
     * string is parsed into a record.
     */
    public void initalSync(Context context, ConnectionState cstate, SyncMaster mst, String response) throws Exception {
        Boolean             updated         = false;
        try {
            ArrayList<String>   results         = new ArrayList<String>();
            SyncPull.Files[] files         = new Gson().fromJson(response, SyncPull.Files[].class);

            if (files != null) {
                // A non-null array counts as an update even when it is empty, so the sync
                // timestamps below still move forward.
                updated = true;

                ArrayList<SNG_WOFiles> list = new ArrayList<SNG_WOFiles>();

                for (SyncPull.Files file : files) {
                    // A record whose data fails to parse is skipped silently, so the rest of the
                    // batch is still stored.
                    try {
                        SNG_WOFiles     wo  = new Gson().fromJson(file.getData(), SNG_WOFiles.class);
                        results.add(wo.getWophotoId() + "");
                        list.add(wo);
                    } catch (Exception e) {}
                }

                if (list.size()>0) {
                    insertList(context, list);
                    System.gc();
                }
                list.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        // The search name is refreshed even when nothing was parsed, but it is only saved when
        // updated is true.
        mst.setSearchname(util_Customer.replaceVariables(context, mst.getDisplayname()));
        if (updated) {
            mst.setLastsync(System.currentTimeMillis());
            mst.setNextsync(System.currentTimeMillis() + mst.getFrequency());

            // The reset counter rises once per successful load; after the 101st call it returns to
            // 0 and this sync's history is trimmed.
            mst.setReset(mst.getReset() + 1);
            if (mst.getReset() > 100) {
                mst.setReset(0);
                Helper_SyncHistory.cleanHistory(context, mst.getName());
            }
            Helper_Sync.saveSync(context, mst);
        }
    }

    /**
     * Pages through the server in a loop, asking for files changed since the last sync until the
     * server reports no more. Local records are stored page by page, and the outcome is recorded
     * in mst and history.
     */
    public void doSync(Context context, ConnectionState cstate, SyncMaster mst, SyncHistory history, Boolean cleanData) throws Exception {
        Boolean delete      = false;
        int     records     = 0;
        Boolean changes     = false;
        Boolean busy        = false;
        Boolean complete    = false;

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("sngfiles");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // The last sync is kept in milliseconds but sent in seconds; for example, 5,500 ms becomes
        // 5.
        request.setUpdatedate(mst.getLastsync() / 1000);
        request.setNewSync(true);

        // A pending force clean stored on the master turns this run into a clean run even when the
        // caller passed false.
        if (mst.getForceClean() > 0) {
            cleanData = true;
        }

        // Both a clean run and a first run send update date 1, so the server returns every record
        // instead of only recent changes.
        if (cleanData || request.getUpdatedate() == 0) {
            if (cleanData) {
                request.setForceClean(1);
            }

            request.setUpdatedate(1L);
        }

        // A place to hold all the results
        ArrayList<String>   results         = new ArrayList<String>();

        // Setup our sync times so we can mark now as the last time a sync happen
        Long                sync_time_old   = System.currentTimeMillis();

        try {
            Boolean have_data   = true;
            while (have_data) {
                SyncPull.SyncResponse response  = util_Network.postSync_PACKED(cstate, new Gson().toJson(request), request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        // Code 99053 saves a delete flag in the "Delete" preferences and empties
                        // the table. It then stops the loop; the later result check does not
                        // match, so nothing else happens for this response.
                        case (99053) :
                            delete = true;
                            SharedPreferences.Editor prefsEditor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            prefsEditor.putBoolean("delete", delete);
                            prefsEditor.apply();
                            deleteAllRows(context);
                            have_data = false;
                            break;
                        // Code 99059 means busy. The loop stops, and the busy branch after the
                        // loop schedules a retry.
                        case (99059) :
                            busy = true;
                            have_data = false;
                            break;
                    }

                    if (response != null && response.getResult() == 1) {
                        changes             = true;
                        // Complete only becomes true on a page that reports no more data. If the
                        // loop breaks early, the clean-up and the success timestamps below are
                        // skipped.
                        have_data           = response.isMore();
                        complete            = !have_data;
                        SyncPull.Files[] files             = response.getFiles();
                        ArrayList<SNG_WOFiles>   list_data       = new ArrayList<SNG_WOFiles>();

                        for (SyncPull.Files iFile : files) {
                            try {
                                SNG_WOFiles     wo  = new Gson().fromJson(iFile.getData(), SNG_WOFiles.class);
                                // Inactive records still go into the table with active 0; the only
                                // extra step is removing the stored file. That file is named by
                                // the photo id plus the extension taken from the stored filename.
                                if (wo.getActive() == 0) {
                                    // First take care of the file on the system; a failure skips the record
                                    try {
                                        String  file_folder         = util_FileSystem.getPhotoPath(context, 13);
                                        // If the filename is null or has no dot, this throws, and
                                        // the continue drops the record from both the insert list
                                        // and the results.
                                        String  file_extension      = wo.getFilename().substring(wo.getFilename().lastIndexOf("."));
                                        File    file                = new File(file_folder, wo.getWophotoId() + file_extension);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }

                                // Then make a record of it in the database
                                try {
                                    list_data.add(wo);
                                    results.add(wo.getWophotoId() + "");
                                    records++;
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }
                        }

                        try {
                            if (list_data.size() > 0) {
                                insertList(context, list_data);
                                System.gc();
                            }
                            list_data.clear();

                            // Later pages send the server's own update time from the previous
                            // response, so each request carries on where the last page ended.
                            request.setNewSync(false);
                            request.setUpdatedate((long)response.getUpdateTime());
                        } catch (Exception e) {
                            throw e;
                        }
                    } else {
                        have_data = false;
                    }
                } else {
                    have_data = false;
                }
            }

            // Rows whose ids never arrived during a full clean run are removed. If no ids came
            // back, nothing is deleted and the force clean flag stays set, so the next run cleans
            // again.
            if (cleanData && complete) {
                if (results.size() > 0) {
                    deleteExceptIDS(context, results);
                    mst.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // On failure, the record count is saved and the master is written back without new
            // timestamps. The history is stored without setting a result, and the exception is
            // then rethrown.
            history.setRecords(records);
            mst.setSearchname(util_Customer.replaceVariables(context, mst.getDisplayname()));
            Helper_Sync.saveSync(context, mst);
            Helper_SyncHistory.insert(context, history);

            throw e;
        }

        history.setRecords(records);
        mst.setSearchname(util_Customer.replaceVariables(context, mst.getDisplayname()));

        // Everything went accordingly
        if (changes && complete) {
            history.setResult(1);
            // The time taken before the first request becomes the last sync time, so changes made
            // on the server during a long sync are fetched again next time.
            mst.setLastsync(sync_time_old);
            mst.setNextsync(sync_time_old + mst.getFrequency());
        }

        if (busy) {
            // When busy, lastsync is kept and only the next attempt moves, to F_HOUR after the
            // start.
            history.setResult(2);
            mst.setNextsync(sync_time_old + util_Constants.F_HOUR);
        }

        // This counter works like the one in initalSync and also trims history after more than 100
        // runs.
        mst.setReset(mst.getReset() + 1);
        if (mst.getReset() > 100) {
            mst.setReset(0);
            Helper_SyncHistory.cleanHistory(context, mst.getName());
        }

        Helper_Sync.saveSync(context, mst);
        Helper_SyncHistory.insert(context, history);
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        SNG_WOFiles[] list_t = new SNG_WOFiles[list.size()];
        list_t = (SNG_WOFiles[]) list.toArray(list_t);
        insertHistoryList(context, list_t);

        return true;
    }

    /**
     * A method to bulk insert a lot of work order files at once
     * @param full_list: The work order files to be inserted
     */
    public static void insertHistoryList(Context context, SNG_WOFiles[] full_list) {
        // An empty array returns before the provider is called.
        if (full_list.length == 0) {
            return;
        }

        ArrayList<ContentValues> list_data = new ArrayList<ContentValues>();
        for (SNG_WOFiles wo_files1 : full_list) {
            // Ids are included, so each row keeps the server's photo id as its _id.
            list_data.add(getContentValue(wo_files1, true));
        }

        try {
            ContentValues[] thePhotoOnline = new ContentValues[list_data.size()]; // Build array same size as the arraylist
            thePhotoOnline = list_data.toArray(thePhotoOnline); // Add the arraylist to an array

            // A negative count from the provider is turned into an exception, which the catch
            // below wraps a second time.
            if (Provider_SNG_WOFiles.bulkInsert(CGAApp.getInstance().getConnect(), thePhotoOnline) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes every row whose active column is 0 and returns how many went. Errors are logged and
     * give 0.
     */
    public static int deleteInactive(Context context) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = CGAApp.getInstance().getConnect();
            String WhereClause = "active='0'";
            row = db.delete("DATA_SNG_WO_files", WhereClause, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return row;
    }

    /**
     * Building the throwaway instance is what sets up sqlBuilder before the count query runs on
     * it.
     */
    public static int totalCount(Context context) {
        int result = 0;
        try {
            Helper_SNG_WOFiles temp = new Helper_SNG_WOFiles(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null,
                    null);

            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION totalCount"+e.toString());
        }
        return result;
    }

    /**
     * Matches on _id equal to the photo id. Because getContentValue always writes empty strings to
     * filedata and filedata_thumb, an update also clears any stored file data. Errors are logged
     * and return 0.
     */
    public static int  Update(Context context, SNG_WOFiles wofiles) {
        ContentValues data = getContentValue(wofiles,true);
        int row = 0;
        try {
            row = CGAApp.getInstance().getConnect().update("DATA_SNG_WO_files", data, "_id=" + wofiles.getWophotoId(), null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return row;
    }

    /**
     * Reads the row the cursor is already on and returns null only for an empty cursor. The file
     * data fields are set to empty strings instead of being read from the row.
     */
    private static SNG_WOFiles getFromCursor(Cursor cursor) {
        if (cursor.getCount()==0) {return null;}
        SNG_WOFiles wo = new SNG_WOFiles();
        wo.setWophotoId(cursor.getInt(cursor.getColumnIndex("_id")));
        wo.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
        wo.setFile(cursor.getString(cursor.getColumnIndex("file")));
        wo.setImage(cursor.getInt(cursor.getColumnIndex("image")));
        wo.setFiledata("");
        wo.setFilethumb("");
        wo.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        wo.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        wo.setDownload(cursor.getString(cursor.getColumnIndex("download")));
        return wo;
    }

    /**
     * A quick function to add all the variables of the item into the content value array to so we can insert or update it to the database
     * @param wofiles : The item we are about to insert into the database
     * @param withId: A boolean variable to tell us if we should add the ID to this object so we can force update or not
     * @return the content values of the item
     */
    private static ContentValues getContentValue(SNG_WOFiles wofiles, Boolean withId) {
        ContentValues values = new ContentValues();
        // With the id left out, the row's _id is decided by the database on insert.
        if (withId==true){
            values.put("_id", wofiles.getWophotoId());
        }
        values.put("woid", wofiles.getWoid());
        values.put("file", wofiles.getFile());
        values.put("image", wofiles.getImage());
        // These two columns are always written empty; the file data itself is never copied from
        // the record.
        values.put("filedata", "");
        values.put("filedata_thumb", "");
        values.put("active", wofiles.getActive());
        values.put("filename", wofiles.getFilename());
        values.put("download", wofiles.getDownload());

        return values;
    }
    /**
     * Removes every row without a condition and returns the count. Errors are logged and give 0.
     */
    public static int deleteAllRows(Context context) {
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = CGAApp.getInstance().getConnect();
            i =db.delete("DATA_SNG_WO_files", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return i;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids){
        int row = 0;
        SQLiteDatabase db = null;
        // Builds the list from the ids as given; for example, ids 4 and 9 give "_id NOT IN (4,9)".
        // An empty list gives "NOT IN ()", which is why doSync only calls this when results is not
        // empty.
        String WhereClause = "_id NOT IN (" + util_String.implode(",", ids.toArray(new String[ids.size()])) + ")";
        try {
            db = CGAApp.getInstance().getConnect();
            row = db.delete("DATA_SNG_WO_files", WhereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return row;
    }
    /**
     * Returns null when no row has this id, because getFromCursor sees an empty cursor.
     */
    public static SNG_WOFiles getId(Context context, int wophotoId) {
        SNG_WOFiles   result       = null;
        String              selection       = "_id=\"" + wophotoId + "\"";
        String[]            selectionArgs   = null;


        Cursor      cursor;
        // Made only to set up the shared sqlBuilder used by the query below.
        Helper_SNG_WOFiles helper_sng_wofiles   = new Helper_SNG_WOFiles(context);

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                result = getFromCursor(cursor);
                cursor.close();
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
            result = null;
        }
        return result;
    }

    public static SNG_WOFiles[] getWO(Context context, int woid) {
        SNG_WOFiles[]           result       = null;
        // Only active rows are returned for the work order; with none, the result is an empty
        // array, not null.
        String                  selection       = "woid='" + woid + "' AND active='1'";
        String[]                selectionArgs   = null;


        Cursor      cursor;
        Helper_SNG_WOFiles helper_sng_wofiles   = new Helper_SNG_WOFiles(context);

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                result  = new SNG_WOFiles[cursor.getCount()];
                int i   = 0;

                // The array is sized from the cursor count, so each row fills exactly one slot.
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    result[i++] = getFromCursor(cursor);
                }
                cursor.close();
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
            // Any query error gives null instead of a partial array.
            result = null;
        }
        return result;
    }

    public static SNG_WOFiles[] getFilesOlderThan6Month(Context context) {
        SNG_WOFiles[]           result       = null;
        // Selects files that still hold file data and belong to work orders whose ids come from
        // getSnagIdsOlderThan6Months, joined with commas.
        String                  selection       = "woid IN (" + util_String.implode(",", Helper_SNG_WorkOrder.getSnagIdsOlderThan6Months(context)) + ") AND filedata!=''";
        String[]                selectionArgs   = null;


        Cursor      cursor;
        // Built before the query for the same reason as in getId: it sets up the shared
        // sqlBuilder.
        Helper_SNG_WOFiles helper_sng_wofiles   = new Helper_SNG_WOFiles(context);

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                result  = new SNG_WOFiles[cursor.getCount()];
                int i   = 0;

                // Fills one array slot per row, just as getWO does.
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    result[i++] = getFromCursor(cursor);
                }
                cursor.close();
            }
        }catch(Exception e){
            Log.i(TAG,"EXCEPTION"+e.toString());
            result = null;
        }
        return result;
    }


}
