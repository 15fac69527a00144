/*
 * Pulls equipment extra records from a remote sync service, stores them in the local SQLite table
 * DATA_EQ_extra, and reads them back by id or by equipment. doSync posts a SyncPull request page
 * by page while the server reports more data, parses each file's data into Equipment_Extra with
 * Gson, and saves each page through insertList, insertHistoryList and
 * Provider_EQ_Extra.bulkInsert. It then records the outcome on the SyncMaster and SyncHistory it
 * was given and saves both. initalSync stores records from a JSON array that was already fetched.
 * The static query methods share one static SQLiteQueryBuilder, which the Context constructor sets
 * up, so each one builds a helper before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_EQ_Extra;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Extra;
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

public class Helper_Equipment_Extra implements Helper_Base {

    /**
     * Log tag used by every catch block that logs and swallows an exception.
     */
    public static String TAG = Helper_Equipment_Extra.class.getSimpleName();
    /**
     * Shared by all instances and static methods; it stays null until a Context constructor runs,
     * which is why each static query method constructs a helper first.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    //Default Constructor
    public Helper_Equipment_Extra() {
    }

    //Sets up the query builder for the equipment extra table
    public Helper_Equipment_Extra(Context mContext) {
        // Replaced on every Context construction, so each static call works with a freshly built
        // builder pointing at DATA_EQ_extra.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_extra");
    }

    /**
     * Run Background Sync Job *
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory history, Boolean cleanData) throws Exception {

        //Request Sync
        SyncPull sync_pull = new SyncPull();
        // Request is an inner class, so it needs an enclosing SyncPull instance to be created.
        SyncPull.Request sync_pull_request = sync_pull.new Request();
        sync_pull_request.setAction("download");

        sync_pull_request.setType("eq_extra");
        sync_pull_request.setRecordCount(sync_pull_request.getDefaultRecordCount(context));

        //Sync Range Record
        sync_pull_request.setUpdatedate(syncMaster.getLastsync()/1000);
        // lastsync holds milliseconds (it is later set from currentTimeMillis) and was divided by
        // 1000 above, so updatedate is in seconds; newSync marks the first page and is cleared
        // after the first successful page.
        sync_pull_request.setNewSync(true);

        //Clean Force Active
        if(syncMaster.getForceClean()>0) cleanData = true;

        //Clean and Reset Sync Range Records Date
        if(cleanData || sync_pull_request.getUpdatedate()==0){
            // Sends 1 rather than 0 to request records from the start; for example a lastsync of
            // 500 ms divides to 0 and is replaced here; the force clean flag is sent only when
            // cleaning was asked for.
            sync_pull_request.setUpdatedate(1L);
            if(cleanData)sync_pull_request.setForceClean(1);
        }

        //Save current date stamp to update sync master later
        Long mLastSync = System.currentTimeMillis();

        //Valid ids to delete from table
        ArrayList<String> activeIDS = new ArrayList<>();
        // Counts records across all pages, and is written to history even when an exception ends
        // the sync.
        int totalRecords = 0;
        // updateSuccess becomes true once any page succeeds, updateComplete only when the last
        // successful page reports no more data, and updateBusy only on a busy reply.
        Boolean hasMore = true;
        Boolean updateSuccess = false;
        Boolean updateBusy = false;
        Boolean updateComplete = false;

        try {
            // Post Sync and Read Response
            while (hasMore) {
                // The same request object is posted on every pass; after each successful page its
                // updatedate moves to the server's update time, so the next post continues from
                // there.
                SyncPull.SyncResponse sync_pull_response = util_Network.postSync( connectionState, new Gson().toJson(sync_pull_request), sync_pull_request.getQueueid());

                // 99059 -- Busy
                // 99053 -- Wipe Data
                if(sync_pull_response==null) {
                    //No response
                    hasMore = false;
                }else if (sync_pull_response.getResult()==99059){
                    //Busy, retry later
                    hasMore = false;
                    updateBusy = true;
                } else if (sync_pull_response.getResult()==99053){
                    // True Allow Data Wipe
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Delete",Context.MODE_PRIVATE);
                    // The flag is written before the table is wiped; apply commits the preference
                    // in the background.
                    SharedPreferences.Editor ed = sharedPreferences.edit();
                    ed.putBoolean("delete", true);
                    ed.apply();
                    //Wipe Data
                    deleteAllRows(context);
                    // A wipe ends the loop without setting updateComplete, so lastsync is not
                    // advanced for this run.
                    hasMore = false;
                } else if (sync_pull_response.getResult()!= 1){
                    //Other Errors
                    hasMore = false;
                }else {

                    // Success
                    ArrayList<Equipment_Extra> results = new ArrayList<>();
                    if (sync_pull_response != null && sync_pull_response.getResult()==1) {
                        // The server's more flag drives the loop; a page that reports no more data
                        // also marks the whole pull complete.
                        hasMore = sync_pull_response.isMore();
                        updateComplete = !hasMore;
                        for (SyncPull.Files record : sync_pull_response.getFiles()) {
                            // Gson parse
                            Equipment_Extra mInstant = new Gson().fromJson(record.getData(), Equipment_Extra.class);
                            // IDs are kept as strings from every page so the clean-up step can
                            // delete rows that no page returned.
                            activeIDS.add(mInstant.getEqextraId()+"");
                            // Add to Results List
                            results.add(mInstant);
                            totalRecords += 1;
                        }

                        //Save List
                        if(results.size()>0) insertList(context, results);
                        results.clear();

                        sync_pull_request.setNewSync(false);
                        // The int update time from the server becomes the starting point for the
                        // next page request.
                        sync_pull_request.setUpdatedate( new Integer(sync_pull_response.getUpdateTime()).longValue());
                        updateSuccess = true;

                    } else {
                        hasMore = false;
                    }
                }

            }

            //Clean Up Table if needed
            if (cleanData && updateComplete) {
                // Clean-up runs only after all pages arrived; if no IDs were received nothing is
                // deleted and forceClean stays set, so the next run cleans again.
                if (activeIDS.size() > 0) {
                    // Removes local rows whose _id did not come back in this sync, then clears the
                    // force clean request.
                    deleteExceptIDS(context, activeIDS);
                    syncMaster.setForceClean(0);
                }
            }
        }catch (Exception e) {
            // On any failure the record count and sync master are still saved, with lastsync and
            // nextsync unchanged, and the exception is passed on to the caller.
            history.setRecords(totalRecords);
            syncMaster.setSearchname( util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);

            throw  e;
        }

        try {

            //Save history
            history.setRecords(totalRecords);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

            // The loop only exits normally once hasMore is false, so this block runs after each
            // normal exit.
            if (!hasMore) {
                //Sync Pull Done
                if (updateSuccess && updateComplete) {
                    // mLastSync was taken before the first post; for example with frequency
                    // 3600000 and mLastSync T, nextsync becomes T + 3600000.
                    history.setResult(1);
                    syncMaster.setLastsync(mLastSync);
                    syncMaster.setNextsync(mLastSync + syncMaster.getFrequency());
                }

                if (updateBusy) {
                    // If a busy reply follows earlier successful pages, busy gives result 2 and a
                    // retry one hour later, and lastsync stays where it was.
                    history.setResult(2);
                    syncMaster.setNextsync(mLastSync + util_Constants.F_HOUR);
                }

                // Counts finished runs; on the 101st the counter goes back to 0 and stored history
                // for this sync name is cleaned.
                syncMaster.setReset(syncMaster.getReset() + 1);
                if (syncMaster.getReset() > 100) {
                    syncMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
                }
            }

            // Master and history are saved only after the result fields above are set; a failure
            // here is rethrown.
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Stores records from a JSON array of SyncPull.Files that the caller already fetched, without
     * paging, history or table clean-up.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String result) throws Exception {

        Boolean updateSuccess = false;

        try {

            // Success
            ArrayList<Equipment_Extra> results = new ArrayList<>();
            ArrayList<String> activeIDS = new ArrayList<>();
            // When the parse yields null, nothing is stored and the sync master is not saved
            // below.
            SyncPull.Files[] records = new Gson().fromJson(result, SyncPull.Files[].class);
            if (!(records == null)) {
                // Set even for an empty array, so an empty result still advances lastsync and
                // nextsync.
                updateSuccess = true;
                for (SyncPull.Files record : records) {
                    // Gson parse
                    Equipment_Extra mInstant = new Gson().fromJson(record.getData(), Equipment_Extra.class);
                    activeIDS.add(mInstant.getEqextraId()+"");
                    // Add to Results List
                    results.add(mInstant);
                }
                //Save List
                if(results.size()>0) insertList(context, results);
                results.clear();
            }

        }catch (Exception e) {
            throw  e;
        }

        try {
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

            if (updateSuccess) {
                // Each timestamp comes from its own currentTimeMillis call, so nextsync is
                // frequency after roughly the same moment as lastsync.
                syncMaster.setLastsync(System.currentTimeMillis());
                syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
                syncMaster.setReset(syncMaster.getReset() + 1);
                if (syncMaster.getReset() > 100) {
                    syncMaster.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
                }
                Helper_Sync.saveSync(context, syncMaster);
            }

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * DATABASE HELPER METHODS
     */

    /**
     * Model to Content Value
     **/
    private static ContentValues getContentValue(Equipment_Extra mInstant) {
        ContentValues content = new ContentValues();
        // The server's eqextraId becomes the local _id, which the id lookup and the NOT IN
        // clean-up both match against.
        content.put(BaseColumns._ID, mInstant.getEqextraId());
        content.put("eqid", mInstant.getEqid());
        content.put("name", mInstant.getName());
        content.put("value", mInstant.getValue());
        content.put("displayorder", mInstant.getDisplayorder());
        content.put("filename", mInstant.getFilename());
        content.put("fileurl", mInstant.getFileurl());
        return content;
    }

    /**
     * Cursor Object to Model
     **/
    private static Equipment_Extra getFromCursor(Cursor cursor) {

        // Returns null for an empty cursor; otherwise it reads whatever row the caller has already
        // moved to.
        if (cursor.getCount() == 0) return null;

        Equipment_Extra mInstant = new Equipment_Extra();
        mInstant.setEqextraId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        mInstant.setEqid(cursor.getInt(cursor.getColumnIndex("eqid")));
        mInstant.setName(cursor.getString(cursor.getColumnIndex("name")));
        mInstant.setValue(cursor.getString(cursor.getColumnIndex("value")));
        mInstant.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        mInstant.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        mInstant.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));

        return mInstant;
    }


    /**
     * Count Total Entries
     **/
    public static int totalCount(Context context) {

        Helper_Equipment_Extra dataHelper = new Helper_Equipment_Extra(context);
        int i = 0;
        try {
            // The single count column is read at index 0; on failure 0 is returned.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            i = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return i;
    }

    /**
     * Delete All Entries *
     */
    public static int deleteAllRows(Context context) {
        Helper_Equipment_Extra dataHelper = new Helper_Equipment_Extra(context);
        int i = 0;
        try {
            // A null where clause deletes every row, and delete returns how many were removed.
            i = CGAApp.getInstance().getConnect().delete("DATA_EQ_extra", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return i;
    }

    /**
     * Delete All Entries Except The Given IDs *
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // The IDs are joined into the clause, so ["4", "9"] gives _id NOT IN (4, 9).
        String where = "_id"
                + " NOT IN (" 
                + util_String.implode(", ", ids.toArray(new String[ids.size()]))
                + ")";

        Helper_Equipment_Extra dataHelper = new Helper_Equipment_Extra(context);
        int i = 0;
        try {
            i = CGAApp.getInstance().getConnect().delete("DATA_EQ_extra", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return i;

    }

    /**
     * Insert History Entry *
     */
    public static void insertHistoryList(Context context, Equipment_Extra[] quickviews) {
        // An empty array returns before any database work.
        if(quickviews.length==0) return;
        ArrayList<ContentValues> valuesArray = new ArrayList<ContentValues>();
        for (Equipment_Extra mInstant : quickviews)
            valuesArray.add(Helper_Equipment_Extra.getContentValue(mInstant));
        try {

            // A negative bulkInsert result is treated as failure; it and any other exception are
            // printed and rethrown wrapped in RuntimeException.
            if (Provider_EQ_Extra.bulkInsert(CGAApp.getInstance().getConnect(), valuesArray.toArray(new ContentValues[valuesArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Insert History Array*
     */
    @Override
    public boolean insertList(Context context, ArrayList quickview) {
        // toArray throws ArrayStoreException if the list holds anything other than
        // Equipment_Extra. A failed insert throws from insertHistoryList instead of returning.
        Equipment_Extra inputQuickviews[] = (Equipment_Extra[]) quickview.toArray(new Equipment_Extra[quickview.size()]);
        // When this call returns, insertList always reports true.
        Helper_Equipment_Extra.insertHistoryList(context, inputQuickviews);
        return true;
    }

    /**
     * Find Equipment Extra By ID *
     **/
    public static Equipment_Extra getID(Context context, int eqextraid) {
        // For eqextraid 5 the clause is _id="5".
        String sWhere = "_id" + "=" + "\"" + eqextraid + "\"";
        Equipment_Extra mInstant = null;
        Helper_Equipment_Extra dataHelper = new Helper_Equipment_Extra(context);

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, null);
            if (cursor != null) {
                // Moves to the first row so getFromCursor reads it; with no match getFromCursor
                // returns null, and null is also returned when the query throws.
                cursor.moveToFirst();
                mInstant = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return mInstant;
    }

    /**
     * Find Extras By Equipment ID *
     **/
    public static ArrayList<Equipment_Extra> getEQ(Context context, int eqid) {
        // For eqid 12 the clause is eqid='12', and rows come back ordered by displayorder, lowest
        // first.
        String sWhere = "eqid" + "=" + "'" + eqid + "'";
        Helper_Equipment_Extra dataHelper = new Helper_Equipment_Extra(context);
        // Stays null if the query throws before the list is created; a query with no rows gives an
        // empty list.
        ArrayList<Equipment_Extra> mEntries = null;

        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, sWhere, null, null, null, "displayorder" + " ASC");
            if (cursor != null) {
                mEntries = new ArrayList<Equipment_Extra>();
                cursor.moveToFirst();
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                while (!cursor.isAfterLast()) {
                    Equipment_Extra mInstant = getFromCursor(cursor);
                    mEntries.add(mInstant);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return mEntries;

    }

    /**
     * Cursor Execute Query Results *
     **/
    public static Cursor _executeCursor(Context context, String selection, String orderBy) {
        // Returns the open cursor, which the caller must close, or null when the query fails; the
        // selection and orderBy strings go into the query as given.
        Helper_Equipment_Extra dataHelper = new Helper_Equipment_Extra(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, orderBy);
        } catch (Exception E) {
            Log.i(TAG, "EXCEPTION" + E.toString());
        }
        return cursor;
    }

}
