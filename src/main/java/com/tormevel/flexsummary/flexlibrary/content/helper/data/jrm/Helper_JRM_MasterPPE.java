/*
 * Keeps a local SQLite table of PPE configuration records (STD_JRM_MasterPPE) in step with a
 * server. doSync pulls changed records page by page through util_Network.postSync, stores each
 * page with a bulk insert, removes cached photos of inactive records, then updates the SyncMaster
 * timing fields and writes a SyncHistory entry. initalSync stores records from a response string
 * it is given, with no network call. The static query and delete methods run against the same
 * table through CGAApp's connection. Static methods that query through the shared sqlBuilder first
 * construct an instance so that the builder exists and targets the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPPE;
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

public class Helper_JRM_MasterPPE implements Helper_Base {

    public static String TAG = Helper_JRM_MasterPPE.class.getSimpleName();

    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by every instance and static method; each Context constructor call replaces it with a
     * fresh builder bound to STD_JRM_MasterPPE.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_JRM_MasterPPE() {
    }

    public Helper_JRM_MasterPPE(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_MasterPPE");
    }

    /**
     * Loops over server pages until the server reports no more pages or returns a non-success
     * result. Sync and history records are saved whether the run succeeds or throws. forceClean
     * must be non-null unless aSync already requests a clean, because the comparisons with false
     * unbox it.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster aSync, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull.Request request = (new SyncPull()).new Request();
        request.setAction("download");
        request.setType("JRM_MasterPPE");
        // lastsync is held in milliseconds and the server expects seconds, so 5000 ms becomes 5.
        request.setUpdatedate(aSync.getLastsync() / 1000L);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        // A clean requested by the stored sync record overrides a false forceClean argument.
        if (aSync.getForceClean() > 0) {
            forceClean = true;
        }

        if (forceClean != false || request.getUpdatedate() == 0) {
            // Pull everything from the start
            request.setUpdatedate(1L);

            if (forceClean != false) {
                request.setForceClean(1);
            }
        }

        boolean hasNextPage = true;
        boolean pullSuccess = false;
        boolean shouldNuke = false;

        ArrayList<String> assetIds = new ArrayList<String>();

        int records = 0;
        Long timenow = 0L;

        try {
            while (hasNextPage) {
                // Reset on every page, so after the loop it reflects only the last response.
                pullSuccess = false;
                timenow = System.currentTimeMillis();
                // A null response ends the loop with pullSuccess false, so the run is recorded
                // without result 1 and lastsync is left unchanged.
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    hasNextPage = false;
                } else {

                    //
                    // Request Errors
                    //--------------------------------------------------
                    switch (response.getResult()) {
                        case 1: {
                            pullSuccess = true;
                            break;
                        }
                        // Result 99053 sets a "delete" flag in the "Delete" preferences and clears
                        // the whole table; the records block below is skipped because the result
                        // is not 1.
                        case 99053: {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            Helper_JRM_MasterPPE.deleteAllRows(context);
                            hasNextPage = false;
                            break;
                        }
                        // Result 99059 ends paging and marks shouldNuke; no records from this
                        // response are stored.
                        case 99059: {
                            shouldNuke = true;
                            hasNextPage = false;
                            break;
                        }
                        default: {
                            hasNextPage = false;
                            // Inside a switch, continue goes to the next while iteration, which
                            // ends at once because hasNextPage is now false; record processing for
                            // this response is skipped.
                            continue;
                        }
                    }

                    //
                    // Process Records
                    //--------------------------------------------------
                    ArrayList<JRM_MasterPPE> list = new ArrayList<JRM_MasterPPE>();
                    // Only result 1 stores records; the 99053 and 99059 cases break out of the
                    // switch and skip this block.
                    if (response != null && response.getResult() == 1) {
                        // The server's "more" flag alone decides whether another page is
                        // requested.
                        hasNextPage = response.isMore();
                        for (SyncPull.Files datum : response.getFiles()) {
                            // Each file's data field holds its own JSON text, so a second parse
                            // yields the record.
                            JRM_MasterPPE masterppe = new Gson().fromJson(datum.getData(), JRM_MasterPPE.class);

                            //
                            // Add to an array so we can use later
                            //--------------------------------------------------
                            assetIds.add("" + masterppe.getPpeconfigId());

                            //
                            // Add to an array so we can use later
                            //--------------------------------------------------
                            list.add(masterppe);
                            records = records + 1;

                            //
                            // Check local image & see if we should delete
                            //--------------------------------------------------
                            String imageLocalPath = util_FileSystem.getPhotoPath(context, 11);
                            // The cached photo is named by record id, so id 42 maps to the photo
                            // directory path followed by 42.jpg.
                            File localpath = new File(imageLocalPath + masterppe.getPpeconfigId() + ".jpg");
                            if (masterppe.getActive() < 1 && localpath.exists()) {
                                localpath.delete();
                            }
                        }

                        //
                        // Save Batch
                        //--------------------------------------------------
                        if (list.size() > 0) {
                            // Each page is written before the next request, so a failure on a
                            // later page keeps the earlier pages already stored.
                            insertList(context, list);
                        }
                        list.clear();

                        //
                        // Continue from the returned update time
                        //--------------------------------------------------
                        request.setNewSync(false);
                        // Later pages continue from the server's update time instead of the value
                        // taken from lastsync.
                        request.setUpdatedate((long) response.getUpdateTime());
                    }
                }
            }

            /**
             * Making sure we delete anything outside of this scope
             */
            if (forceClean != false && pullSuccess != false) {
                // Rows whose ids were not pulled are removed only after a forced clean whose last
                // page succeeded. With no ids collected nothing is deleted and the clean request
                // stays set on aSync, so the next run forces a clean again.
                if (assetIds.size() > 0) {
                    Helper_JRM_MasterPPE.deleteExceptIDS(context, assetIds);
                    aSync.setForceClean(0);
                }
            }
        } catch (Exception e) {
            // On failure the record count, sync record and history are still saved before
            // rethrowing; lastsync is not advanced, so the next run starts from the same point.
            history.setRecords(records);
            aSync.setSearchname(util_Customer.replaceVariables(context, aSync.getDisplayname()));
            Helper_Sync.saveSync(context, aSync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(records);

        aSync.setSearchname(util_Customer.replaceVariables(context, aSync.getDisplayname()));

        //
        // Make adjustments to the sync
        //--------------------------------------------------
        if (hasNextPage == false) {
            if (pullSuccess != false) {
                history.setResult(1);
                // lastsync is the time just before the last page's request; with frequency 3600000
                // and timenow T, the next sync falls due at T + 3600000.
                aSync.setLastsync(timenow);
                aSync.setNextsync(timenow + aSync.getFrequency());
            }
            // A later page with 99059 sets result 2 and delays the next try by an hour. lastsync
            // does not move in that case.
            if (shouldNuke != false) {
                history.setResult(2);
                aSync.setNextsync(timenow + util_Constants.F_HOUR);
            }

            // Counts completed runs; the 101st run resets it to 0 and trims this sync's history.
            aSync.setReset(aSync.getReset() + 1);
            if (aSync.getReset() > 100) {
                aSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, aSync.getName());
            }
        }

        //
        // Save sync record
        //--------------------------------------------------
        Helper_Sync.saveSync(context, aSync);

        //
        // Save history record
        //--------------------------------------------------
        Helper_SyncHistory.insert(context, history);

        // Delete inactive rows
        int val;
        try {
            // Runs after the sync and history are saved; deleteInactive returns 0 on its own
            // errors, and the count is only logged.
            val = deleteInactive(context);
            Log.i(TAG, "inactive" + val);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Stores records from a JSON array of files passed in as a string, with no network request.
     * Sync timing changes only when the array parses to non-null, so an empty array still counts
     * as a sync while an empty string or JSON null does not.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster aSync, String responseString) throws Exception {
        boolean existsInPull = false;
        try {
            ArrayList<String> assetIds = new ArrayList<String>();
            SyncPull.Files[] stuff = new Gson().fromJson(responseString, SyncPull.Files[].class);
            if (stuff != null) {
                existsInPull = true;
                ArrayList<JRM_MasterPPE> list = new ArrayList<JRM_MasterPPE>();

                for (SyncPull.Files datum : stuff) {
                    JRM_MasterPPE asset = new Gson().fromJson(datum.getData(), JRM_MasterPPE.class);

                    //
                    // Add to an array so we can use later
                    //--------------------------------------------------
                    assetIds.add("" + asset.getPpeconfigId());

                    //
                    // Add to an array so we can use later
                    //--------------------------------------------------
                    list.add(asset);
                }

                //
                // Save Batch
                //--------------------------------------------------
                if (list.size() > 0) {
                    insertList(context, list);
                }
                list.clear();
            }
        } catch (Exception e) {
            // Parse and insert errors are rethrown before aSync is touched, so nothing is saved
            // for a failed payload.
            throw e;
        }

        /**
         * Replace any variables on the search template
         */
        aSync.setSearchname(util_Customer.replaceVariables(context, aSync.getDisplayname()));

        /**
         * We had some data lets assume a sync has been done
         */
        if (existsInPull) {
            // Sets lastsync and nextsync from two separate clock readings.
            aSync.setLastsync(System.currentTimeMillis());
            aSync.setNextsync(System.currentTimeMillis() + aSync.getFrequency());

            aSync.setReset(aSync.getReset() + 1);
            if (aSync.getReset() > 100) {
                aSync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, aSync.getName());
            }

            Helper_Sync.saveSync(context, aSync);
        }
    }


    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be a JRM_MasterPPE; any other element makes toArray throw
        // ArrayStoreException.
        JRM_MasterPPE[] objects = (JRM_MasterPPE[]) list.toArray(new JRM_MasterPPE[list.size()]);
        insertEmployeeGroupList(objects);
        return true;
    }

    /**
     * Insert failures are printed and rethrown.
     */
    public static void insertEmployeeGroupList(JRM_MasterPPE[] l) {
        // An empty array returns before the provider is called.
        if (l.length == 0) {
            return;
        }
        ArrayList<ContentValues> contentArr = new ArrayList<ContentValues>();
        for (JRM_MasterPPE lm : l) {
            contentArr.add(getContentValue(lm));
        }

        try {
            // A negative count from bulkInsert is turned into an exception; any failure is printed
            // and rethrown as RuntimeException, which propagates through insertList into the sync
            // methods.
            if (Provider_JRM_MasterPPE.bulkInsert(CGAApp.getInstance().getConnect(), contentArr.toArray(new ContentValues[contentArr.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    public static int deleteInactive(Context context) {
        try {
            String whereClause = "active='0'";
            // Returns the number of rows whose active column equals '0'; errors are logged and
            // reported as 0.
            return CGAApp.getInstance().getConnect().delete("STD_JRM_MasterPPE", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }


    public static int totalCount(Context context) {
        // The instance is discarded; constructing it only re-creates the shared sqlBuilder.
        new Helper_JRM_MasterPPE(context);

        int count = 0;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            // count(*) always yields one row, so reading column 0 after moveToFirst gives the
            // total; any error leaves the result at 0.
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }


    /**
     * Reads the row at the cursor's current position; the caller must position it first. Returns
     * null for an empty cursor. The _id column maps back to ppeconfigId.
     */
    private static JRM_MasterPPE getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }

        JRM_MasterPPE asset = new JRM_MasterPPE();
        asset.setPpeconfigId(cursor.getInt(cursor.getColumnIndex("_id")));
        asset.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        asset.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        asset.setName(cursor.getString(cursor.getColumnIndex("name")));
        asset.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        asset.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        asset.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return asset;
    }

    /**
     * Inverse of getFromCursor: ppeconfigId is stored as the _id column and the remaining fields
     * map to columns of the same name.
     */
    private static ContentValues getContentValue(JRM_MasterPPE datum) {
        ContentValues values = new ContentValues();
        values.put("_id", datum.getPpeconfigId());
        values.put("typeid", datum.getTypeid());
        values.put("filename", datum.getFilename());
        values.put("name", datum.getName());
        values.put("displayorder", datum.getDisplayorder());
        values.put("extra", datum.getExtra());
        values.put("active", datum.getActive());
        return values;
    }

    public static int deleteAllRows(Context context) {
        new Helper_JRM_MasterPPE(context);
        try {
            // A null where clause deletes every row; the row count is returned, or 0 on error.
            return CGAApp.getInstance().getConnect().delete("STD_JRM_MasterPPE", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> assetIds) {
        new Helper_JRM_MasterPPE(context);
        // The pulled ids are joined by implode with ", " inside NOT IN, so ids 3 and 7 keep only
        // rows with _id 3 or 7.
        String inQuery = "_id NOT IN (" + util_String.implode(", ", assetIds.toArray(new String[assetIds.size()])) + ")";

        try {
            return CGAApp.getInstance().getConnect().delete("STD_JRM_MasterPPE", inQuery, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static ArrayList<JRM_MasterPPE> getAll(Context context, int typeid) {
        // Only active rows of the given type are returned, ordered by displayorder.
        String selection = "active ='1' AND typeid='" + typeid + "'";

        new Helper_JRM_MasterPPE(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "displayorder ASC");
            if (cursor != null) {
                ArrayList<JRM_MasterPPE> list = new ArrayList<JRM_MasterPPE>();

                cursor.moveToFirst();
                // For an empty result isAfterLast is true at once, so an empty list is returned
                // rather than null; null is returned only when the query fails.
                while (cursor.isAfterLast() == false) {
                    JRM_MasterPPE asset = getFromCursor(cursor);
                    list.add(asset);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    public static JRM_MasterPPE getId(Context context, int id) {
        // Returns the row whose _id equals id, or null when there is no such row (getFromCursor
        // sees a count of 0) or when the query fails.
        String selection = "_id=\"" + id + "\"";

        new Helper_JRM_MasterPPE(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                JRM_MasterPPE ppe = getFromCursor(cursor);
                cursor.close();
                return ppe;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
