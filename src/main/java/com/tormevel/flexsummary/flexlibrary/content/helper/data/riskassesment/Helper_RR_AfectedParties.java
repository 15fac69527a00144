/*
 * Keeps a local content-provider table of risk-assessment affected-party rows in step with a
 * server, and reads rows back from it. doSync posts paged download requests through
 * util_Network.postSync and parses each returned file's JSON into an RR_affected. It writes each
 * page through insertList, which converts items with getContentValue and sends them to the
 * provider in one bulkInsert. The ids collected across pages drive deleteExceptIDS during a force
 * clean. The SyncMaster and SyncHistory passed in are updated and persisted at the end, on success
 * and on failure alike. initalSync stores rows from a preloaded JSON string with no network call,
 * and the query methods rebuild items through getFromCursor, which expects a cursor already
 * positioned on a row.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_afectedParties;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_affected;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * List Of Helper Methods For Risk Assessment Affected Parties Model
 */

@SuppressWarnings("ClassWithTooManyMethods")
public class Helper_RR_AfectedParties implements Helper_Base {
    public static String TAG = Helper_RR_AfectedParties.class.getSimpleName();

    /**
     * Pulls changed rows page by page until the server stops reporting more, then records the
     * outcome. The SyncMaster is mutated and saved through Helper_Sync.saveSync, and a SyncHistory
     * row is inserted on both normal and exceptional exit. The run counts as successful only when
     * the last pass got result 1 with isMore false.
     */
    @SuppressWarnings("ConstantConditions")
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean) throws Exception{
        SyncPull syncPull = new SyncPull();

        // Setup the sync request
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("RR_AffectedParties");
        // The page size comes from the request's default for this context.
        request.setRecordCount(request.getDefaultRecordCount(context));

        // Start from the last sync time (in seconds)
        request.setUpdatedate(syncMaster.getLastsync() / 1000);
        request.setNewSync(true);

        // Check for the force clean flag
        if(syncMaster.getForceClean() > 0) forceClean = true;
        // A lastsync under 1000 ms divides to 0, so a first sync and a force clean both restart
        // from update date 1; only the force clean also sets the request's ForceClean flag.
        if(forceClean || request.getUpdatedate() == 0){
            request.setUpdatedate(1L);
            if(forceClean) request.setForceClean(1);
        }

        // Captured before any request, so the saved lastsync and nextsync are measured from when
        // this run began.
        Long syncTimeStamp = System.currentTimeMillis();
        // Actual sync functionality
        int totalRecords = 0;
        boolean forceRetry = false;
        // Holds ids from every page, not just the last, so a force clean keeps all rows seen in
        // this run.
        ArrayList<String> idArray = new ArrayList<>();
        ArrayList<Object> dataArray = null;
        boolean dataPulled = false;
        boolean checkForMore  = true;
        try {
            // Pull records
            do{
                // Reset on each pass, so only the final pass decides whether the run is recorded
                // as successful.
                dataPulled = false;
                // Post request
                String jsonRequest = new Gson().toJson(request);
                Gson gson = new Gson();
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, jsonRequest, request.getQueueid());
                // A null response ends the loop with dataPulled false, so the run is not marked
                // successful and nextsync is left as it was.
                if(response == null) {
                    checkForMore = false;
                    break;
                }

                // Check result
                switch(response.getResult()){
                    case 1:
                        break;
                    case 99053:
                        checkForMore = false;
                        deleteAllRows(context);
                        break;
                    case 99059:
                        // next sync is scheduled an hour later; polling stops
                        checkForMore = false;
                        forceRetry = true;
                        break;
                    default:
                        checkForMore = false;
                        break;
                }

                // Pull data from the response object
                dataArray = new ArrayList<>();

                // Process data and insert into local table
                if(response != null && response.getResult() == 1 /*success*/){
                    dataPulled = true;
                    // Check if there are more records to pull
                    checkForMore = response.isMore();

                    // Process data and insert into local table
                    SyncPull.Files[] files = response.getFiles();
                    // Each file's data is the JSON of one RR_affected row.
                    for(SyncPull.Files file : files){
                        RR_affected item_json = gson.fromJson(file.getData(), RR_affected.class);

                        // Stored as text, e.g. 42 becomes "42", ready to be joined into the NOT IN
                        // list used by deleteExceptIDS.
                        idArray.add(""+item_json.getRraffectedselectedId());
                        dataArray.add(item_json);
                        totalRecords++;
                    }

                    // Process data and insert into local table
                    if(dataArray.size() > 0){
                        // Rows are written page by page, so rows from earlier pages remain stored
                        // if a later pass throws.
                        insertList(context, dataArray);
                    }
                    dataArray.clear();

                    // Update next sync token
                    request.setNewSync(false);
                    // Later pages are requested with newSync false, starting from the server's
                    // returned update time instead of lastsync.
                    request.setUpdatedate((long) response.getUpdateTime());
                }
            }while(checkForMore);

            // Execute force clean deletion
            if(forceClean && dataPulled && idArray.size() > 0)
            {
                // Runs only when the last pass pulled data and at least one id was seen, which
                // keeps the NOT IN list non-empty. It removes every local row whose _id did not
                // come back in this run, then clears the stored flag so the next run is
                // incremental again.
                deleteExceptIDS(context, idArray);
                syncMaster.setForceClean(0);
            }
        }catch (Exception exception)
        {
            // On failure the count so far is still recorded and both objects saved before
            // rethrowing. The history result is not set to 1, and lastsync and nextsync are left
            // unchanged.
            syncHistory.setRecords(totalRecords);
            // searchname is rebuilt from displayname through util_Customer.replaceVariables on
            // every exit path.
            syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw exception;
        }

        syncHistory.setRecords(totalRecords);
        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
        // record successful run
        if(dataPulled && !checkForMore)
        {
            syncHistory.setResult(1);

            syncMaster.setLastsync(syncTimeStamp);
            // Set next sync
            syncMaster.setNextsync(syncTimeStamp + syncMaster.getFrequency());
            // reset counts successful runs. When it goes from 100 to 101, it is zeroed and the
            // stored history for this sync name is pruned.
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset() > 100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }else if(forceRetry){
            // Used only when the final pass did not succeed but the server answered 99059.
            syncMaster.setNextsync(syncTimeStamp + util_Constants.F_HOUR);
        }

        // Reached on every non-throwing path, including a null response, so each attempt leaves a
        // history row.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Perform the inital sync or offline data set up
     *
     * @param context Application Context
     * @param connectionState    ConnectionState of the server
     * @param syncMaster SyncMaster object
     * @param dataSet DataSet for this content type
     * @throws Exception Unhandled exception
     */
    @SuppressWarnings("ConstantConditions")
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String dataSet) throws Exception
    {
        // Loads rows from a JSON array of SyncPull.Files held in dataSet instead of from the
        // network.
        ArrayList<String> idArray = new ArrayList<>();
        ArrayList<Object> dataArray = null;
        Boolean dataPulled = false;
        try {
            //Process data and insert into local table
            SyncPull.Files[]  files = new Gson().fromJson(dataSet, SyncPull.Files[].class);

            // Gson yields null for a null or "null" dataSet, in which case nothing is inserted and
            // SyncMaster is not saved.
            if(files != null)
            {
                dataPulled = true;
                dataArray = new ArrayList<>();
                for(SyncPull.Files file : files){
                    RR_affected item_json = new Gson().fromJson(file.getData(), RR_affected.class);

                    idArray.add(""+item_json.getRraffectedselectedId());
                    dataArray.add(item_json);
                }

                if(dataArray.size() > 0) insertList(context, dataArray);
                dataArray.clear();
            }
        } catch (Exception exception) {
            throw exception;
        }

        syncMaster.setSearchname(util_Customer.replaceVariables(context,syncMaster.getDisplayname()));
        if(dataPulled)
        {
            // Two separate clock reads, so nextsync can land a few milliseconds past lastsync plus
            // frequency.
            syncMaster.setLastsync(System.currentTimeMillis());
            // Set next sync
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset()+1);
            if(syncMaster.getReset() > 100)
            {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
            // Saved only when files were parsed; unlike doSync, no SyncHistory row is written
            // here.
            Helper_Sync.saveSync(context, syncMaster);
        }
    }

    /**
     * Method to take an arraylist and group insert
     *
     * @param context Application context
     * @param list    RR_affected as an array of objects
     * @return always returns true, really need to add a check
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be an RR_affected, or toArray throws ArrayStoreException. The result
        // is true whenever no exception escapes.
        insertGroupList(context, (RR_affected[]) list.toArray(new RR_affected[list.size()]));
        return true;
    }

    /**
     * Insert multiple items into db.<br>
     *
     * @param context Application Context
     * @param items   List of items
     */
    public static void insertGroupList(Context context, RR_affected[] items) {
        // An empty array returns before any provider call.
        if (items.length == 0) {
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<>();

        for (RR_affected item : items) {
            ContentValues contentValues = getContentValue(item);
            values.add(contentValues);
        }

        // Only a negative bulkInsert result raises; zero or more inserted rows is accepted.
        if (context.getContentResolver().bulkInsert(Provider_RR_afectedParties.CONTENT_URI, values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    }

    /**
     * Get total count of items.
     *
     * @param context Application Context
     * @return Integer Total items in db (App not filtered)
     */
    @SuppressWarnings("unused")
    public static int totalCount(Context context) {
        // The count(*) projection yields one row whose first column holds the total.
        Cursor cursor = context.getContentResolver().query(
                Provider_RR_afectedParties.CONTENT_URI,
                new String[]{"count(*) AS count"},
                null,
                null,
                null);

        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Get an model item from a cursor.
     *
     * @param cursor Db cursor object
     * @return RR_affected Individual item
     */
    private static RR_affected getFromCursor(Cursor cursor) {
        // Returns null only for an empty cursor; otherwise it reads whatever row the cursor is on,
        // so callers must move it first.
        if (cursor.getCount() == 0) {
            return null;
        }

        RR_affected item = new RR_affected();
        // The local _id column holds the RraffectedselectedId that getContentValue writes.
        item.setRraffectedselectedId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setRrid(cursor.getInt(cursor.getColumnIndex("rrid")));
        item.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }

    /**
     * Get ContentValue from field.
     *
     * @param item RR_affected Individual item
     * @return ContentValues Individual item
     */
    private static ContentValues getContentValue(RR_affected item) {
        ContentValues initialValues = new ContentValues();
        // The server-side RraffectedselectedId becomes the local _id, which Update and
        // deleteExceptIDS match against.
        initialValues.put("_id",item.getRraffectedselectedId());
        initialValues.put("rrid",item.getRrid());
        initialValues.put("masterid",item.getMasterid());
        initialValues.put("active",item.getActive());
        return initialValues;
    }

    /**
     * Update an individual item.
     *
     * @param context Application Context
     * @param item    RR_affected Individual item
     * @return int count of records updated
     */
    @SuppressWarnings("unused")
    public static int Update(Context context, RR_affected item) {
        ContentValues contentValues = getContentValue(item);
        // Overwrites all four columns of the row whose _id equals the item's RraffectedselectedId.
        return context.getContentResolver().update(
                Provider_RR_afectedParties.CONTENT_URI,
                contentValues,
                "_id='" + item.getRraffectedselectedId() + "'",
                null);
    }

    /**
     * Delete all items
     *
     * @param context Application Context
     * @return int count of records deleted
     */
    public static int deleteAllRows(Context context) {
        // A null selection removes every row in the table.
        return context.getContentResolver().delete(
                Provider_RR_afectedParties.CONTENT_URI,
                null,
                null);
    }

    /**
     * Delete all records except the ones with the provided IDs
     *
     * @param context       Application Context
     * @param exemptionList Excepted IDs
     * @return int count of records changed
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> exemptionList) {
        // The ids are joined by util_String.implode with ", " as separator, so only rows whose _id
        // is in the list survive.
        String whereClause = "_id NOT IN (" + util_String.implode(", ", exemptionList.toArray(new String[exemptionList.size()])) + ")";
        return context.getContentResolver().delete(
                Provider_RR_afectedParties.CONTENT_URI,
                whereClause,
                null);
    }

    /**
     * Get one specific RR_affected item.
     *
     * @param context    Application Context
     * @param itemId Item ID
     * @return RR_affected Individual item
     */
    public static RR_affected getItem(Context context, int itemId) {
        RR_affected item = null;

        // itemId is appended to the content URI as a path segment, e.g. 5 gives the URI ending in
        // /5.
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(Provider_RR_afectedParties.CONTENT_URI, itemId), null, null, null, null);
        if (cursor != null) {
            // On an empty result the count check in getFromCursor returns null.
            cursor.moveToFirst();
            item = getFromCursor(cursor);
            cursor.close();
        }

        return item;
    }


    /**
     * Get all active items for a risk
     *
     * @param context Application Context
     * @param id      RiskId
     */
    @SuppressWarnings("unused")
    public static RR_affected[] getAllForRiskID(Context context, int id) {

        // Only rows for this risk with active above zero are returned.
        String whereClause = "rrid='" + id + "' AND active >'0'";
        Cursor cursor = context.getContentResolver().query(Provider_RR_afectedParties.CONTENT_URI, null, whereClause, null, null);
        RR_affected[] items = null;

        if (null != cursor) {
            // Sized to the row count, so no matches give an empty array, while a null cursor gives
            // null.
            items = new RR_affected[cursor.getCount()];
            int counter = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RR_affected item = getFromCursor(cursor);
                items[counter] = item;
                cursor.moveToNext();
                counter++;
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Get the active affected party entry for the selected person and risk
     *
     * @param context  Application context
     * @param masterId ID of the Person (master)
     * @param riskId   selected RiskID
     * @return RR_affected object
     */
    public static RR_affected getForMasterid(Context context, int masterId, int riskId) {
        RR_affected item = null;
        // Returns the first row matching person, risk and active above zero, or null when none
        // match.
        String whereClause = "masterid='" + masterId + "'" +
                "AND " + "rrid='" + riskId + "'" + " AND " + "active>'0' ";
        Cursor cursor = context.getContentResolver().query(Provider_RR_afectedParties.CONTENT_URI, null, whereClause, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            item = getFromCursor(cursor);
            cursor.close();
        }
        return item;
    }



}
