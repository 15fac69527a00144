/*
 * Keeps the local STD_PP_project_extra table in step with the server and serves reads from it.
 * doSync pulls paged batches over the network, initalSync loads one pre-fetched JSON payload, and
 * both hand parsed records to insertList, which bulk-inserts them and then updates the sync and
 * history records. During a forced sync the ids gathered from every batch feed deleteExceptIDS,
 * which prunes rows the server no longer sent. The query helpers share one static
 * SQLiteQueryBuilder that only the Context constructor sets up, so they build an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectExtra;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectExtra;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ProjectExtra implements Helper_Base {

    public static String TAG = Helper_ProjectExtra.class.getSimpleName();

    Session sess;
    ConnectionState cState;

    /**
     * Static and shared by all instances. totalCount and getAllProjectExtras rely on it, so each
     * constructs a throwaway Helper_ProjectExtra(ctx) first to point it at the table.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    //construcs
    //========================================================================================
    public Helper_ProjectExtra() {}

    public Helper_ProjectExtra(Context ctx) {
        try {
            sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables("STD_PP_project_extra");
        } catch (Exception ex) {
            throw ex;
        }
    }


    //syncing
    //========================================================================================

    public void doSync(Context ctx, ConnectionState cState, SyncMaster syncObject, SyncHistory syncHistory, Boolean force) throws Exception {
        boolean moreFiles = true;
        boolean noDataError = false;
        String queueID;

        Boolean hasData = false;
        // Request is an inner class of SyncPull, so it needs an enclosing SyncPull instance.
        SyncPull.Request request = (new SyncPull()).new Request();
        request.setAction("download");
        request.setType("projectExtras");
        request.setRecordCount(request.getDefaultRecordCount(ctx));
        // lastsync is held in milliseconds and the request takes seconds, so 1700000000000 becomes
        // 1700000000.
        request.setUpdatedate(syncObject.getLastsync() / 1000);
        request.setNewSync(true);


        // A forceClean flag stored on the sync record forces the run even when the caller passed
        // force false.
        if (syncObject.getForceClean() > 0) {
            force = true;
        }
        // A forced run, or one with no previous sync (update date 0), sends an update date of 1,
        // and a forced run also sets forceClean on the request.
        if (force || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (force) {
                request.setForceClean(1);
            }
        }

        // Taken before any network call, so lastsync and nextsync are based on when this run
        // started.
        Long ts = System.currentTimeMillis();
        int recordcount = 0;

        try {
            // The posts use the connection state read from persisted storage.
            ConnectionState cs = util_Persist.retrieveConnectionState(ctx);

            // Collects the id of every record received across all batches, for the prune step
            // after the loop.
            ArrayList<String> list = new ArrayList<String>();


            //ENTER THE LOOP
            while (moreFiles) {

                // The request is serialized again on each pass, so the updated update date and
                // newSync flag go out with the next page.
                String req = new Gson().toJson(request);
                queueID = request.getQueueid();

                SyncPull.SyncResponse resp = util_Network.postSync(cs, req, queueID);
                if (resp != null) {
                    switch (resp.getResult()) {
                        case 1: {
                            ArrayList<ProjectExtra> list2 = new ArrayList<ProjectExtra>();

                            if (resp != null && resp.getResult() == 1) {
                                // hasData becomes true only when a batch with result 1 reports no
                                // more files. An earlier stop by any other result leaves it false,
                                // and so no prune, lastsync or result 1.
                                moreFiles = resp.isMore();
                                hasData = !moreFiles;

                                SyncPull.Files[] files = resp.getFiles();

                                //loop through each object and add to an array list to process
                                for (SyncPull.Files file : files) {
                                    ProjectExtra rec = new Gson().fromJson(file.getData(), ProjectExtra.class);
                                    // Ids are stored as strings so deleteExceptIDS can join them
                                    // straight into its NOT IN clause.
                                    list.add(rec.getPpextradataId() + "");
                                    list2.add(rec);
                                    recordcount++;
                                }

                                // Each batch is written as soon as it is parsed, so rows from
                                // earlier batches stay even if a later post fails.
                                if (list2.size() > 0) {
                                    insertList(ctx, list2);
                                }
                                list2.clear();

                                request.setNewSync(false); //no longer a new sync
                                // The server's update time becomes the start point for the next
                                // page request.
                                request.setUpdatedate((long)resp.getUpdateTime());    //now reset the update date
                            }
                            break;
                        }


                        case 99053: {
                            // Records a "delete" flag in the "Delete" preferences before every
                            // local project extra row is removed.
                            SharedPreferences prefs = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("delete", true);
                            edit.apply();
                            Helper_ProjectExtra.deleteAllRows(ctx);

                            moreFiles = false;  //turn off doworkloop
                            noDataError = false;
                            break;
                        }
                        case 99059: {

                            moreFiles = false;  //turn off doworkloop
                            // noDataError makes the post-loop code record result 2 and retry in
                            // one hour.
                            noDataError = true;
                            break;
                        }
                        default: {
                            // Any other result code stops the loop without setting hasData or
                            // noDataError, so neither result is recorded and lastsync is
                            // unchanged.
                            moreFiles = false;  //unknown result, stop the loop
                            break;
                        }
                    }
                } else {
                    // A null response ends the loop the same way as an unknown result.
                    moreFiles = false;  //empty data, shut down
                    noDataError = false;

                }
            }


            // Runs only when every batch was delivered and at least one id arrived across them, so
            // a forced sync that receives nothing leaves the table as it is and keeps forceClean
            // set for the next run.
            if (force && hasData) {
                if (list.size() > 0) {
                    Helper_ProjectExtra.deleteExceptIDS(ctx, list);
                    // Clearing the flag stops the next run from being forced again, once a prune
                    // has succeeded.
                    syncObject.setForceClean(0);
                }
            }

        } catch (Exception e) {
            // On failure the count so far and the history row are still saved before the exception
            // is rethrown. The history result is not set on this path.
            syncHistory.setRecords(recordcount);
            syncObject.setSearchname(util_Customer.replaceVariables(ctx, syncObject.getDisplayname()));
            Helper_Sync.saveSync(ctx, syncObject);
            Helper_SyncHistory.insert(ctx, syncHistory);
            throw e;
        }

        syncHistory.setRecords(recordcount);
        syncObject.setSearchname(util_Customer.replaceVariables(ctx, syncObject.getDisplayname()));
        if (moreFiles == false) {
            // A full delivery moves lastsync to the run start. For example, ts 1000000 with a
            // frequency of 3600000 gives nextsync 4600000.
            if (hasData == true) {
                syncHistory.setResult(1);
                syncObject.setLastsync(ts);
                syncObject.setNextsync(ts + syncObject.getFrequency());

            }
            // A run cut short by this result keeps lastsync and records result 2 and the
            // one-hour retry.
            if (noDataError == true) {
                syncHistory.setResult(2);
                syncObject.setNextsync(ts + util_Constants.F_HOUR);

            }
            // The reset counter rises on each completed run. When it passes 100, on the 101st run,
            // it returns to 0 and the stored history for this sync name is cleaned.
            syncObject.setReset(syncObject.getReset() + 1);
            if (syncObject.getReset() > 100) {
                syncObject.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, syncObject.getName());
            }
        }
        Helper_Sync.saveSync(ctx, syncObject);
        Helper_SyncHistory.insert(ctx, syncHistory);
    }


    /**
     * Fills the table from a JSON array held in memory rather than from the network. No forced
     * prune happens here, and any parse or insert error is rethrown before the sync or history
     * records are saved.
     */
    public void initalSync(Context ctx, ConnectionState cState, SyncMaster syncObject, String data) throws Exception {
        int recordcount = 0;
        Boolean hasData = false;

        try {
            ArrayList<String> list = new ArrayList<String>();
            ObjectMapper objectMapper = new ObjectMapper();  //serializer
            // Unknown JSON properties are ignored instead of failing the read, for both the
            // wrapper array and each record.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] files = objectMapper.readValue(data, SyncPullZip[].class);

            if (files != null) {
                // Any non-null array counts as data, even an empty one, so an empty payload still
                // records result 1 and moves lastsync forward.
                hasData = true;
                ArrayList<ProjectExtra> list2 = new ArrayList<ProjectExtra>();
                for (SyncPullZip file : files) {
                    // Each element carries its record as a JSON string that is parsed again into a
                    // ProjectExtra.
                    ProjectExtra rec = objectMapper.readValue(file.getData(), ProjectExtra.class);
                    list.add(rec.getPpextradataId() + "");
                    list2.add(rec);
                    recordcount++;
                }
                if (list2.size() > 0) {
                    insertList(ctx, list2);
                }
                list2.clear();
            }

            syncObject.setSearchname(util_Customer.replaceVariables(ctx, syncObject.getDisplayname()));

        } catch (Exception ex) {
            throw ex;
        }

        SyncHistory syncHistory = new SyncHistory();
        syncHistory.setName(syncObject.getName());
        syncHistory.setRecords(recordcount);
        if (hasData) {
            syncHistory.setResult(1);

            // System.currentTimeMillis() is called twice here, so lastsync and the base for
            // nextsync can differ by a few milliseconds.
            syncObject.setLastsync(System.currentTimeMillis());
            syncObject.setNextsync(System.currentTimeMillis() + syncObject.getFrequency());
            syncObject.setReset(syncObject.getReset() + 1);
            if (syncObject.getReset() > 100) {
                syncObject.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, syncObject.getName());
            }
        }
        Helper_Sync.saveSync(ctx, syncObject);
        // The history date is set to the time of insertion.
        syncHistory.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(ctx, syncHistory);

    }


    //synchelper functions
    //========================================================================================

    @Override
    public boolean insertList(Context ctx, ArrayList data) {
        // The raw list is copied into a typed array. Every element must be a ProjectExtra or
        // toArray throws ArrayStoreException.
        ProjectExtra[] array = new ProjectExtra[data.size()];
        array = (ProjectExtra[]) data.toArray(array);
        Helper_ProjectExtra.insertProjectExtraList(ctx, array);
        // Always true; insertProjectExtraList rethrows its errors.
        return true;
    }


    /**
     * Writes all records in one bulk insert through the provider. An empty array returns at once
     * without touching the database.
     */
    public static void insertProjectExtraList(Context context, ProjectExtra[] data) {

        if (data.length == 0) {
            return;
        }
        final ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (ProjectExtra user : data) {
            // Uses the variant that includes _id, so the server's id becomes the row key.
            contentValues.add(Helper_ProjectExtra.getContentValue(user));
        }

        try {
            ContentValues[] s = contentValues.toArray(new ContentValues[contentValues.size()]);
            // A negative bulkInsert result is turned into an exception. That exception and any
            // other are then caught and rethrown wrapped in a RuntimeException, so callers see a
            // failure instead of a return code.
            if (Provider_ProjectExtra.bulkInsert(CGAApp.getInstance().getConnect(), s) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * delete records that are not active
     */
    public static int deleteInactive(Context ctx) {
        String where;
        int count = 0;
        try {

            where = "active='0'";

            count = CGAApp.getInstance().getConnect().delete(
                    "STD_PP_project_extra",
                    where, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }


    /**
     * Gets total count of records
     */
    public static int totalCount(Context ctx) {
        int count = 0;
        try {
            new Helper_ProjectExtra(ctx);
            // The single result row holds the count in column 0.
            Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            mCursor.moveToFirst();
            count = mCursor.getInt(0);
            mCursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    //helper functions
    //========================================================================================

    /**
     * gets the object from cursor
     */
    private static ProjectExtra getProjectExtraFromCursor(Cursor cursor) {
        ProjectExtra item;

        if (cursor.getCount() == 0) return null;

        item = new ProjectExtra();
        item.setPpextradataId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setValue(cursor.getString(cursor.getColumnIndex("value")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        item.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));

        return item;
    }

    /**
     * private static function to get content values to add or update
     */
    private static ContentValues getContentValue(ProjectExtra data) {
        ContentValues values = new ContentValues();
        values.put("_id", data.getPpextradataId());
        values.put("projectid", data.getProjectid());
        values.put("value", data.getValue());
        values.put("active", data.getActive());
        values.put("name", data.getName());
        values.put("filename", data.getFilename());
        values.put("fileurl", data.getFileurl());
        return values;
    }

    /**
     * private static function to get content values to add or update
     */
    private static ContentValues getContentValue(ProjectExtra data, Boolean hasID) {
        ContentValues values = new ContentValues();
        if (hasID) {
            values.put("_id", data.getPpextradataId());
        }
        values.put("projectid", data.getProjectid());
        values.put("value", data.getValue());
        values.put("active", data.getActive());
        values.put("name", data.getName());
        values.put("filename", data.getFilename());
        values.put("fileurl", data.getFileurl());
        return values;
    }

    /**
     * deletes all project extras
     */
    public static int deleteAllRows(Context ctx) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete(
                    "STD_PP_project_extra",
                    null, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }

    /**
     * deletes all records except those in array
     */
    public static int deleteExceptIDS(Context ctx, ArrayList<String> list) {
        String where;
        int count = 0;

        where = "_id NOT IN (";

        where = where + util_String.implode(", ", list.toArray(new String[list.size()])) + ")";

        try {

            count = CGAApp.getInstance().getConnect().delete(
                    "STD_PP_project_extra",
                    where, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;

    }


    /**
     * Inserts a project extra in the db
     */
    public static int Insert(Context ctx, ProjectExtra nObject) {
        long id = 0;
        try {
            Log.i(TAG, "INSERT" + nObject.toString());
            final ContentValues values = getContentValue(nObject, true);
            id = CGAApp.getInstance().getConnect().insert(
                    "STD_PP_project_extra", null, values);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return (int) id;
    }


    /**
     * Gets all active project extras of a project
     */

    public static ArrayList<ProjectExtra> getAllProjectExtras(Context ctx, int projectID)
    {
        new Helper_ProjectExtra(ctx);
        try {
            // active is compared with > '0', so only rows above zero are returned. The project id
            // is placed straight into the clause text.
            String where = "active >'0' AND projectid='" + projectID + "'";

            // A null column list selects every column, which getProjectExtraFromCursor needs.
            // Results are sorted by name.
            Cursor results = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,  null, null, null,  "name ASC");
            if (results != null) {
                ArrayList<ProjectExtra> objList = new ArrayList<ProjectExtra>();
                // For an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop is skipped and an empty list is returned.
                results.moveToFirst();
                while (!results.isAfterLast()) {
                    ProjectExtra personal = getProjectExtraFromCursor(results);
                    objList.add(personal);
                    results.moveToNext();
                }
                results.close();
                return objList;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        // Reached when the query returns no cursor or throws. Callers must handle null as well as
        // an empty list.
        return null;
    }

}
