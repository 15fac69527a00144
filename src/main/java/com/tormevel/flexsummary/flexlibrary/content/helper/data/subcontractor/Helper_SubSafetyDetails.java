/*
 * Keeps a local SQLite table of subcontractor safety detail rows in step with a server and gives
 * the app simple reads, updates and deletes on it. doSync asks the server for pages of changed
 * records, stores each page through insertList, and pages forward using the server's update time.
 * Afterwards it records the outcome in a SyncMaster entry and a sync history row. initalSync
 * stores records that were already downloaded. Query methods first build a throwaway instance so
 * that the shared static query builder points at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.Provider_SubSafetyDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubSafetyDetails;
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

public class Helper_SubSafetyDetails implements Helper_Base {
    /**
     * Log tag used by every method here.
     */
    public static String TAG = Helper_SubSafetyDetails.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and static methods; each constructor call with a
     * Context replaces it with a fresh builder bound to DATA_SUB_safetydetails.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Query helpers call this constructor before using sqlBuilder; without that call sqlBuilder
     * stays null.
     */
    public Helper_SubSafetyDetails(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SUB_safetydetails");

    }

    /**
     * Leaves sqlBuilder untouched, so a helper built this way can sync but must not be relied on
     * to prepare queries.
     */
    public Helper_SubSafetyDetails() {

    }

    /**
     * Pulls pages until the server reports no more, a failure code or no response, then saves sync
     * state and history and purges inactive rows. A true forceClean argument or a positive stored
     * flag makes the run a full reload that may delete rows absent from the server.
     */
    public void doSync(Context context, ConnectionState connect, SyncMaster syncpref, SyncHistory history, Boolean forceClean) throws Exception {

        SyncPull syncresult = new SyncPull();

        SyncPull.Request request = syncresult.new Request();
        request.setAction("download");
        request.setType("subsafety");
        // The stored last sync is in milliseconds and the request wants seconds, so for example
        // 5000 becomes 5.
        request.setUpdatedate(syncpref.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);

        if (syncpref.getForceClean() > 0) //force 0 is  False
        {
            forceClean = true;
        }

        // Both a first run (0) and a forced clean send 1 instead of 0, so the request asks for
        // every record; only the forced case sets the clean flag.
        if (forceClean || request.getUpdatedate() == 0L) {
            request.setUpdatedate(1L);
            if (forceClean) request.setForceClean(1);
        }


        Boolean fail = false, ok = false, more = true, complete = false;
        int totalcount = 0;
        SyncPull.SyncResponse response;
        // Taken before the first request; it becomes lastsync on success and is the base for the
        // next sync time.
        Long timeStamp = System.currentTimeMillis();
        try {

            ArrayList<String> ids = new ArrayList<String>();
            while (more) {
                // The whole request, including the update date changed by the previous page, is
                // serialised afresh for each page.
                response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    more = false;
                    break;
                }
                switch (response.getResult()) {

                    // wipe the local table
                    case 99053:
                        // Records in the "Delete" preferences that a wipe happened, then empties
                        // the table and stops paging.
                        SharedPreferences.Editor storage = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        storage.putBoolean("delete", true);
                        storage.apply();
                        Helper_SubSafetyDetails.deleteAllRows(context);
                        more = false;
                        break;
                    case 1:
                        ArrayList<SubSafetyDetails> listCon = new ArrayList<SubSafetyDetails>();
                        if (response != null && response.getResult() == 1) {

                            // complete is true only when the page just stored reports no more.
                            // With two pages, more=true then more=false, it ends true and ids hold
                            // both pages.
                            more = response.isMore();
                            complete = !more;
                            for (SyncPull.Files fi : response.getFiles()) {
                                SubSafetyDetails res = new Gson().fromJson(fi.getData(), SubSafetyDetails.class);
                                // Ids are kept as strings because deleteExceptIDS joins them into
                                // an SQL NOT IN list.
                                ids.add("" + res.getSubdetailsId());
                                listCon.add(res);
                                totalcount++;
                            }
                            if (listCon.size() > 0) {
                                // A failed insert throws, so the exception branch below saves
                                // state without this page counting as received.
                                insertList(context, listCon);
                            }
                            listCon.clear();
                            // Later pages continue from the server's update time instead of
                            // starting a new sync.
                            request.setNewSync(false);
                            request.setUpdatedate((long) response.getUpdateTime());
                        }
                        ok = true;
                        break;
                    // retry in an hour
                    case 99059:
                        // Marks the run failed; the result handling below schedules the next try
                        // one hour on.
                        fail = true;
                        more = false;
                        break;
                    default:
                        more = false;

                }

                if (!more) {
                    break;
                }

            }

            // ids hold every record from every page, so only rows the server no longer sends are
            // removed. An empty or partial result deletes nothing and leaves the forceClean flag
            // set for the next run.
            if (forceClean && complete) {
                if (ids.size() > 0) {
                    deleteExceptIDS(context, ids);
                    syncpref.setForceClean(0);
                }
            }

        } catch (Exception e) {
            // On any exception the record count so far, the search name, the sync entry and a
            // history row are still saved before the error is passed on, so a partial run is
            // logged.
            history.setRecords(totalcount);
            syncpref.setSearchname(util_Customer.replaceVariables(context, syncpref.getDisplayname()));
            Helper_Sync.saveSync(context, syncpref);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(totalcount);
        syncpref.setSearchname(util_Customer.replaceVariables(context, syncpref.getDisplayname()));
        if (!more) {
            // Success needs both a stored page and a last page; a null first response leaves
            // neither result set and lastsync unchanged.
            if (ok && complete) {
                history.setResult(1);
                syncpref.setLastsync(timeStamp);
                syncpref.setNextsync(timeStamp + syncpref.getFrequency());
            }
            if (fail) {
                history.setResult(2);
                syncpref.setNextsync(timeStamp + util_Constants.F_HOUR);
            }
            // The reset counter goes up once per finished run; going from 100 to 101 passes the
            // limit, so it returns to 0 and this entry's history is cleaned.
            syncpref.setReset(syncpref.getReset() + 1);
            if (syncpref.getReset() > 100) {
                syncpref.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncpref.getName());
            }
        }
        Helper_Sync.saveSync(context, syncpref);
        Helper_SyncHistory.insert(context, history);
        try {
            // Runs after state is saved, and its errors are only logged, so a purge problem never
            // fails the sync.
            int i = deleteInactive(context);
            Log.i(TAG, "inactive" + i);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Stores records from a JSON array of Files that was already fetched, instead of calling the
     * server. When the parse gives null, nothing is stored and syncpref is left unchanged. Unlike
     * doSync, it writes no history row, and lastsync is the time after storing.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster syncpref, String result) throws Exception {
        Boolean ok = false;
        try {

            ArrayList<String> ids = new ArrayList<String>();

            SyncPull.Files[] rest = new Gson().fromJson(result, SyncPull.Files[].class);
            if (rest != null) {
                ok = true;
                ArrayList<SubSafetyDetails> listCon = new ArrayList<SubSafetyDetails>();

                for (SyncPull.Files fi : rest) {
                    SubSafetyDetails res = new Gson().fromJson(fi.getData(), SubSafetyDetails.class);
                    ids.add("" + res.getSubdetailsId());
                    listCon.add(res);
                }
                if (listCon.size() > 0) {
                    insertList(context, listCon);
                }
                listCon.clear();
            }

        } catch (Exception e) {
            throw e;
        }


        syncpref.setSearchname(util_Customer.replaceVariables(context, syncpref.getDisplayname()));
        if (ok) {

            syncpref.setLastsync(System.currentTimeMillis());
            syncpref.setNextsync(System.currentTimeMillis() + syncpref.getFrequency());
            syncpref.setReset(syncpref.getReset() + 1);

            if (syncpref.getReset() > 100) {
                syncpref.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncpref.getName());
            }
            Helper_Sync.saveSync(context, syncpref);
        }


    }

    /**
     * Accepts the raw list from the sync methods and always returns true, because insert failures
     * surface as exceptions instead.
     */
    @Override
    public boolean insertList(Context context, ArrayList data) {


        // Copying into a SubSafetyDetails array throws ArrayStoreException if the list holds any
        // other type.
        insertSubSafetyDetailsList(context, (SubSafetyDetails[]) data.toArray(new SubSafetyDetails[data.size()]));

        return true;
    }

    /**
     * Converts each record to ContentValues and writes them in one bulkInsert; an empty array
     * returns at once without touching the database.
     */
    public static void insertSubSafetyDetailsList(Context context, SubSafetyDetails[] data) {
        if (data.length == 0) {
            return;
        }

        ArrayList<ContentValues> listCV = new ArrayList<ContentValues>();
        for (SubSafetyDetails con : data) {
            listCV.add(getContentValue(con));
        }
        // Insert failures are printed and rethrown, so doSync does not treat the page as received.
        try {
            if (Provider_SubSafetyDetails.bulkInsert(CGAApp.getInstance().getConnect(), listCV.toArray(new ContentValues[listCV.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is 0 and returns how many went; on error it logs and
     * returns 0.
     */
    public static int deleteInactive(Context context) {
        int returnval = 0;
        try {
            String selection = "active" + "=" + "'0'";
            returnval = CGAApp.getInstance().getConnect().delete("DATA_SUB_safetydetails", selection, null);
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return returnval;
    }

    /**
     * Updates only the row whose _id equals the record's subdetails id, writing every mapped
     * column. It returns the number of rows changed: 0 when no row matches or the update throws,
     * and it never inserts.
     */
    public static int Save(Context context, SubSafetyDetails safetyDetails) {
        ContentValues values = getContentValue(safetyDetails);
        int status = 0;
        try {
            status = CGAApp.getInstance().getConnect().update("DATA_SUB_safetydetails", values, "_id" + "=\"" + safetyDetails.getSubdetailsId() + "\"", null);
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return status;
    }

    /**
     * Returns the table's row count through a count(*) query, or 0 if anything throws.
     */
    public static int totalCount(Context context) {

        String selection = null;
        Cursor cursor = null;
        int dbCount = 0;
        try {
            new Helper_SubSafetyDetails(context);
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
            cursor.moveToFirst();
            dbCount = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return dbCount;
    }

    /**
     * Reads the current cursor row into a new SubSafetyDetails; the caller positions the cursor,
     * and an empty cursor gives null. Column names must match those written by getContentValue.
     */
    private static SubSafetyDetails getFromCursor(Cursor cursor) {
        SubSafetyDetails sub = null;
        int total = cursor.getCount();
        if (total == 0) {
            return null;
        }

        sub = new SubSafetyDetails();
        int id = cursor.getColumnIndex("_id");
        sub.setSubdetailsId(cursor.getInt(id));

        int subID = cursor.getColumnIndex("subid");
        sub.setSubid((cursor.getInt(subID)));

        int subValue = cursor.getColumnIndex("value");
        sub.setValue(cursor.getString(subValue));

        int subValuePro = cursor.getColumnIndex("processedby");
        sub.setProcessedby(cursor.getInt(subValuePro));

        int subValuePROLong = cursor.getColumnIndex("processeddate");
        sub.setProcessedDate(cursor.getLong(subValuePROLong));

        int defaultvalue = cursor.getColumnIndex("defaultvalue");
        sub.setDefaultAnswer(cursor.getString(defaultvalue));

        int subValueType = cursor.getColumnIndex("type");
        sub.setType(cursor.getInt(subValueType));

        int subValueTitle = cursor.getColumnIndex("title");
        sub.setTitle(cursor.getString(subValueTitle));

        int subvalueActive = cursor.getColumnIndex("active");
        sub.setActive(cursor.getInt(subvalueActive));

        int subValueStatus = cursor.getColumnIndex("status");
        sub.setStatus(cursor.getString(subValueStatus));

        int processed = cursor.getColumnIndex("displayorder");
        sub.setDisplayorder(cursor.getInt(processed));
        return sub;
    }

    /**
     * Maps each field to its column, with _id taken from the subdetails id, so an insert and a
     * later Save address the same row.
     */
    private static ContentValues getContentValue(SubSafetyDetails subSafetyDetails) {
        ContentValues values = new ContentValues();
        values.put("_id", subSafetyDetails.getSubdetailsId());
        values.put("subid", subSafetyDetails.getSubid());
        values.put("value", subSafetyDetails.getValue());
        values.put("processedby", subSafetyDetails.getProcessedby());
        values.put("processeddate", subSafetyDetails.getProcessedDate());
        values.put("defaultvalue", subSafetyDetails.getDefaultAnswer());
        values.put("type", subSafetyDetails.getType());
        values.put("title", subSafetyDetails.getTitle());
        values.put("active", subSafetyDetails.getActive());
        values.put("status", subSafetyDetails.getStatus());
        values.put("displayorder", subSafetyDetails.getDisplayorder());

        return values;
    }

    /**
     * Empties the table and returns the number of rows removed, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        int returnval = 0;
        try {
            returnval = CGAApp.getInstance().getConnect().delete("DATA_SUB_safetydetails", null, null);
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return returnval;
    }

    /**
     * Deletes every row whose _id is not in ids. doSync calls it only with a non-empty list after
     * a complete forced run.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int returnval = 0;
        String selection = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            returnval = CGAApp.getInstance().getConnect().delete("DATA_SUB_safetydetails", selection, null);
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return returnval;
    }

    /**
     * Runs a query over all columns with the given where clause and order. The caller owns the
     * returned cursor and must close it; on error the result is null.
     */
    public static Cursor _executeCursor(Context context, String selection, String sortOrder) {
        new Helper_SubSafetyDetails(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sortOrder);

        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cursor;
    }

    /**
     * Returns rows for one subid that are active above 0 and have status 'failed'. The result is
     * an empty array when none match, and null when the query throws.
     */
    public static SubSafetyDetails[] getOutOfDateControlElements(Context context, int subDetailsID) {
        String selection = null;
        Cursor cursor = null;
        SubSafetyDetails[] returnval = null;
        selection = "subid" + "='" + subDetailsID + "' AND " + "active" + " >'0' AND " +
                "status" + "='failed' ";
        new Helper_SubSafetyDetails(context);

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                // The array is sized from the cursor count, so each row fills one slot in order.
                returnval = new SubSafetyDetails[cursor.getCount()];


                int row = 0;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    returnval[row] = getFromCursor(cursor);
                    row = row + 1;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
            returnval = null;
        }
        return returnval;
    }

}
