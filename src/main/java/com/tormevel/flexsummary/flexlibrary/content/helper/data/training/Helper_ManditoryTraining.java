/*
 * Keeps the local STD_TM_manditory table in step with records pulled from a sync server, and
 * answers lookups against that table. doSync posts download requests page by page, parses each
 * returned file's JSON into a ManditoryTraining, bulk-inserts each page, then updates the
 * SyncMaster schedule and stores a SyncHistory row. initalSync does the same from a JSON array
 * given as a string. getContentValue and getFromCursor map objects to and from the table's
 * columns. The static query helpers use a shared static SQLiteQueryBuilder, so each one constructs
 * an instance first to set it up.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ManditoryTraining implements Helper_Base {

    /**
     * Shared by every instance and by the static methods; it is only set by the Context
     * constructor, so querying through it before that constructor runs would hit a null builder.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_ManditoryTraining.class.getSimpleName();

    public Helper_ManditoryTraining() {

    }

    /**
     * The context is not used; each call replaces the shared static builder with a fresh one bound
     * to the table.
     */
    public Helper_ManditoryTraining(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_TM_manditory");
    }

    /**
     * On failure the exception is held until the master and history have been saved, then
     * rethrown, so a failed sync still leaves a history entry and an updated search name.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory history, Boolean forceFlag) throws Exception {
        // Prepare Request
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("projectManditoryTraining");
        // The stored last sync time is in milliseconds and the server field takes seconds, e.g.
        // 5000 ms becomes 5.
        request.setUpdatedate(master.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));
        // force sync
        Boolean forceClean = forceFlag;
        if (master.getForceClean()>0)
            forceClean=true;
        // A first sync (update date 0) or a forced clean asks for everything from update date 1;
        // only the forced case also sets the clean flag on the request.
        if (forceClean || (request.getUpdatedate() == 0)) {
            request.setUpdatedate(1l);
            if (forceClean)
                request.setForceClean(1);
        }

        Long timeStart = System.currentTimeMillis();
        Boolean success = false;
        // more drives the paging loop, and complete records that the final successful page
        // reported no further data, which is what allows the last sync time to move forward.
        int recordCount = 0; boolean more = true;
        boolean complete = false;
        Exception ex = null;
        try {
            // Request data as long as we have more records to be fetched from the server
            ArrayList<String> idValues = new ArrayList<String>();
            Boolean error = false;
            while (more ) {

                // A null response ends the loop without setting error or success, so the history
                // result is left as the caller set it.
                SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(request), request.getQueueid());
                if (response == null ) {
                    more = false;
                    break;
                }
                switch (response.getResult()) { // Check the response
                    case 1:
                        // Reset error flag
                        error = false; success = true;

                        // insert data into database
                        ArrayList<ManditoryTraining> itemList = new ArrayList<ManditoryTraining>();
                        if (response != null && response.getResult() == 1) {

                            // Set info for the next request
                            more = response.isMore();
                            complete = !more;

                            // New records?
                            for (SyncPull.Files tmpFile : response.getFiles()) {
                                Gson gson = new Gson();
                                ManditoryTraining data = gson.fromJson(tmpFile.getData(), ManditoryTraining.class);
                                idValues.add(""+data.getMandatorytrainingId());

                                itemList.add(data);
                                recordCount++;
                            }

                            // Update database -- by bulk
                            if (itemList.size() > 0) {
                                // Rows are written page by page, so a failure on a later page
                                // leaves earlier pages in the table.
                                insertList(context, itemList);
                            }
                            itemList.clear();

                            // Set info for the next request
                            request.setNewSync(false);
                            // Later pages continue from the server's update time instead of the
                            // original request date, and newSync is cleared after the first page.
                            request.setUpdatedate((long) response.getUpdateTime());
                        }
                        break;

                    // This result sets a "delete" flag in the private "Delete" preferences and
                    // empties the whole table, then stops paging without changing the sync times.
                    case 99053:
                        SharedPreferences accountsPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);

                        final SharedPreferences.Editor editor = accountsPref.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);

                        more = false;
                        break;

                    case 99059:
                        // Error Response
                        error = true;
                        more = false;
                        break;

                    default:
                        more = false;
                        break;
                }

            }

            // The purge runs only after a full download and only with a non-empty id list, so a
            // partial or empty result cannot wipe the table through deleteExceptIDS.
            if (forceClean && complete && idValues.size()>0) {
                deleteExceptIDS(context,idValues);
                master.setForceClean(0);
            }


            history.setRecords(recordCount);

            // The search name is refreshed from the display name on every outcome, including the
            // exception path.
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

            if (!more) {
                // If pages succeeded and then an error came, the result is 2 and the next sync
                // moves to one hour, while the last sync time stays where it was.
                if (success && complete) {
                    history.setResult(1);
                    master.setLastsync(timeStart);
                    // The next sync is scheduled one frequency interval after this sync started,
                    // not after it finished.
                    master.setNextsync(timeStart + master.getFrequency());
                }
                if (error) {
                    history.setResult(2);
                    master.setNextsync(timeStart + util_Constants.F_HOUR);
                }
                // count the syncs and clean the history after a rollover
                master.setReset(master.getReset() + 1);
                // The counter is checked after incrementing, so the history is cleaned on the
                // 101st counted sync and counting restarts from 0.
                if (master.getReset() > 100) {
                    master.setReset(0);
                    Helper_SyncHistory.cleanHistory(context, master.getName());
                }
            }
        } catch (Exception e) {
            ex = e;
            history.setRecords(recordCount);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        }

        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
        if (ex != null) {
            throw ex;
        }
    }

    /**
     * Loads records from a JSON array held in a string rather than from the network; a parse
     * failure propagates before the master or history is touched.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster master, String jsonFile) throws Exception {
        Boolean success = false;

        int recordCount = 0;
        try {
            ArrayList<String> idValues = new ArrayList<String>();
            // -- parse the initial json data
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON properties are ignored instead of failing the parse, so extra server
            // fields do not stop the load.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] items = mapper.readValue(jsonFile, SyncPullZip[].class);

            // -- save the json file to db
            if (items != null) {
                // Success depends only on the array parsing, so an empty array still counts as a
                // successful sync with 0 records and moves the sync times forward.
                success = true;
                // -- write to the database in bulk
                ArrayList<ManditoryTraining> itemList = new ArrayList<ManditoryTraining>();
                for (SyncPullZip item : items) {
                    // Each item's data field is itself a JSON document and is parsed a second time
                    // into the model.
                    ManditoryTraining obj = mapper.readValue(item.getData(), ManditoryTraining.class);
                    idValues.add(""+obj.getMandatorytrainingId());
                    itemList.add(obj);
                    recordCount++;
                }
                if (itemList.size() > 0) {
                    insertList(context, itemList);
                }
                itemList.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        SyncHistory snc = new SyncHistory();
        snc.setName(master.getName());
        snc.setRecords(recordCount);
        if (success) {
            snc.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());


            // count the syncs and clean the history after a rollover
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);
        snc.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, snc);
    }
    @Override
    public boolean insertList(Context context,ArrayList items) {
        insertHistoryList(context,(ManditoryTraining[]) items.toArray(new ManditoryTraining[items.size()]));
        return true;
    }

    /**
     * Bulk insert failures are printed and rethrown, so callers do not count the records as synced.
     */
    public static void insertHistoryList(Context context, ManditoryTraining[] objs) {
        // An empty array returns before any provider call is made.
        if (objs.length == 0) {
            return;
        }
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (ManditoryTraining obj : objs) {
            list.add(getContentValue(obj));
        }
        try {

            // A negative count from the provider is treated as a failure and ends up wrapped in a
            // RuntimeException by the catch below.
            if (Provider_ManditoryTraining.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many were deleted, or 0 if the
     * delete throws.
     */
    public static int deleteInactive(Context context) {

        try {
            return CGAApp.getInstance().getConnect().delete("STD_TM_manditory", "active='0'", null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }
    /**
     * Counts every row with count(*) and reads the single result column; any exception is logged
     * and 0 is returned.
     */
    public static int totalCount(Context context) {

        int recordCount = 0;
        try {
            new Helper_ManditoryTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" },
                    null, null, null, null,
                    null);
            cursor.moveToFirst();
            recordCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }
        return recordCount;
    }


    /**
     * Returns null for an empty cursor; otherwise it reads the row the cursor is on, which callers
     * must have positioned first. The _id column maps to the training id and moduleid maps to
     * modules.
     */
    private static ManditoryTraining getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        ManditoryTraining train = new ManditoryTraining();
        train.setMandatorytrainingId(cursor.getInt(cursor.getColumnIndex("_id")));
        train.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        train.setModules(cursor.getString(cursor.getColumnIndex("moduleid")));
        train.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        train.setGroupid(cursor.getInt(cursor.getColumnIndex("groupid")));
        train.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return train;
    }


    /**
     * Mirror of getFromCursor, so a column added to one mapping also needs adding to the other.
     */
    private static ContentValues getContentValue(ManditoryTraining obj) {
        ContentValues val = new ContentValues();
        val.put("_id", obj.getMandatorytrainingId());
        val.put("projectid", obj.getProjectid());
        val.put("moduleid", obj.getModules());
        val.put("description", obj.getDescription());
        val.put("groupid", obj.getGroupid());
        val.put("active", obj.getActive());
        return val;
    }



    /**
     * Empties the table and returns the number of rows deleted; failures are logged and 0 is
     * returned.
     */
    public static int deleteAllRows(Context context) {

        int recordCount = 0;
        try {
            recordCount = CGAApp.getInstance().getConnect().delete("STD_TM_manditory", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return recordCount;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        // The ids are joined with ", " by util_String.implode into a NOT IN list; for ids 4 and 7
        // the clause keeps only rows 4 and 7.
        String cdsList = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        int recordCount = 0;
        try {
            recordCount = CGAApp.getInstance().getConnect().delete("STD_TM_manditory", cdsList, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return recordCount;
    }

    /**
     * Returns the active rows for one project in cursor order, or null when none match or the
     * query throws, never an empty array.
     */
    public static ManditoryTraining[] getProjectIDS(Context context, int projectID) {
        String whereClause = "projectid='" + projectID + "' AND active='1'";
        try {
            new Helper_ManditoryTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                ManditoryTraining[] results = new ManditoryTraining[cursor.getCount()];
                if (cursor != null) {
                    int indx = 0;
                    do {
                        ManditoryTraining train = getFromCursor(cursor);
                        Log.i(TAG, "ManditoryTraining rule" + train.toString());
                        results[indx] = train;
                        indx++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return results;
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }
        return null;
    }

    /**
     * Returns the row with this id, or null when none exists, because getFromCursor checks the row
     * count.
     */
    public static ManditoryTraining getID(Context context, int traningID) {
        String whereClause = "_id=\"" + traningID + "\"";
        try {
            new Helper_ManditoryTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                ManditoryTraining train = getFromCursor(cursor);
                cursor.close();
                return train;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * When several active rows in the project share a description, the first row from the cursor
     * is returned.
     */
    public static ManditoryTraining getNameProject(Context context, String descripton, int projectID) {
        // the description is bound as an argument, not concatenated into the SQL
        String whereClause = "projectid='" + projectID + "' AND description=? AND active='1'";
        String[] whereArgs = new String[] { String.valueOf(descripton) };
        try {
            new Helper_ManditoryTraining(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, whereArgs, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                ManditoryTraining train = getFromCursor(cursor);
                cursor.close();
                return train;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

}
