/*
 * Downloads monthly inspection records from the server in pages and stores them in the
 * DATA_SI_monthly table through the provider's bulk insert. A forced clean then deletes any row
 * whose id did not arrive. Each doSync run also updates the SyncMaster timing and reset counter
 * and writes a SyncHistory entry, whether the run finishes or throws. initalSync imports records
 * already handed over as JSON. The static query and delete methods work on the same table through
 * the application's shared connection. Query methods first rebuild the static query builder by
 * calling the Context constructor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.safety;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.safety.Provider_MonthlyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.MonthlyInspection;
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

public class Helper_MonthlyInspection implements Helper_Base {
    /**
     * Shared by the static query methods. It is set only by the Context constructor, which
     * totalCount and _executeCursor call before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_MonthlyInspection.class.getSimpleName();

    public Helper_MonthlyInspection() {
    }

    /**
     * Points the shared static builder at DATA_SI_monthly; the context argument is not read.
     */
    public Helper_MonthlyInspection(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SI_monthly");
    }

    /**
     * Posts download requests page by page until a null response or a non-success code arrives, or
     * a success page reports no more. Each page's records are bulk-inserted as soon as it arrives.
     * The sync record and a history entry are saved on both the normal and the exception path.
     */
    public void doSync(Context context, ConnectionState connstate, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {

        SyncPull pullHelper = new SyncPull();
        SyncPull.Request pullRequest = pullHelper.new Request();

        pullRequest.setAction("download");
        pullRequest.setType("monthlyinspection");
        pullRequest.setRecordCount(pullRequest.getDefaultRecordCount(context));

        // lastsync is in milliseconds and the request takes seconds, so 5000 becomes 5.
        pullRequest.setUpdatedate(sync.getLastsync() / 1000);
        pullRequest.setNewSync(true);

        // A pending forceClean stored on the sync record overrides the argument; otherwise the
        // caller's flag decides.
        Boolean forceCleanTable = (sync.getForceClean() > 0)? true : forceClean;

        // A first sync (start of 0) or a forced clean asks from 1, so the download starts from the
        // beginning. Only the forced case also sets the request's forceClean flag.
        if (forceCleanTable || pullRequest.getUpdatedate() == 0) {
            pullRequest.setUpdatedate(1L);
            if (forceCleanTable) {
                pullRequest.setForceClean(1);
            }
        }

        // Taken before any request, so lastsync and nextsync below count from the start of the
        // run, not its end.
        Long resetTime = System.currentTimeMillis();
        int recordsAdded = 0;
        Boolean moreToSync = true;
        Boolean newData = false;
        Boolean warnData = false;
        Boolean complete = false;

        ArrayList<String> batchDelete = new ArrayList<String>();

        try {
            // Each pass resends the request; after a success page, newSync and updatedate are
            // changed so the next pass asks for what follows.
            while (moreToSync) {
                Gson gson = new Gson();
                String jsonResponse = gson.toJson(pullRequest);

                SyncPull.SyncResponse response = util_Network.postSync(connstate, jsonResponse, pullRequest.getQueueid());

                // A null response stops the loop without setting complete, so lastsync is not
                // advanced.
                if (response == null) {
                    moreToSync = false;
                } else {
                    switch (response.getResult()) {

                        // Any result code not listed stops the loop with neither newData nor
                        // complete set.
                        default:
                            moreToSync = false;
                            break;

                        // Result 99053 sets the boolean "delete" in the "Delete" preferences,
                        // empties the table and stops.
                        case 99053:
                            SharedPreferences cleardb = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_CLEAR = cleardb.edit();
                            editor_CLEAR.putBoolean("delete", true);
                            editor_CLEAR.apply();
                            moreToSync = false;
                            Helper_MonthlyInspection.deleteAllRows(context);
                            break;

                        case 1:

                            ArrayList<MonthlyInspection> importList = new ArrayList<MonthlyInspection>();
                            MonthlyInspection _mdi;

                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // complete becomes true only on the page whose isMore is
                                    // false. batchDelete keeps every id from every page for the
                                    // forced clean.
                                    moreToSync = response.isMore();
                                    complete = !moreToSync;
                                    for (SyncPull.Files fo : response.getFiles()) {

                                        _mdi = new Gson().fromJson(fo.getData(), MonthlyInspection.class);
                                        batchDelete.add(_mdi.getAuditId() + "");
                                        importList.add(_mdi);
                                        recordsAdded++;
                                    }
                                    if (importList.size() > 0) {
                                        insertList(context, importList);
                                    }
                                    importList.clear();
                                    pullRequest.setNewSync(false);
                                    // The server's updateTime becomes the start point of the next
                                    // page's request.
                                    pullRequest.setUpdatedate((long)response.getUpdateTime());
                                    newData = true;
                                }

                            }

                            break;

                        // Result 99059 stops the loop and sets warnData, which later gives history
                        // result 2 and a one-hour nextsync.
                        case 99059:
                            moreToSync = false;
                            warnData = true;
                            break;
                    }
                }


            }

            // Runs only after the loop has finished with its last page, and only if at least one id
            // arrived, so an empty or partial download leaves the table as it is. Clearing
            // forceClean here means a failed run keeps it pending.
            if (forceCleanTable && complete && batchDelete.size() > 0) {
                Helper_MonthlyInspection.deleteExceptIDS(context, batchDelete);
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            // The records counted so far are stored and the sync saved, but lastsync, nextsync and
            // reset keep their earlier values before the exception is rethrown.
            history.setRecords(recordsAdded);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(recordsAdded);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // If a page of data arrived and a warning followed, the run records result 2 and the
        // one-hour nextsync.
        if (!moreToSync) {
            if (newData && complete) {
                history.setResult(1);
                sync.setLastsync(resetTime);
                sync.setNextsync(resetTime + sync.getFrequency());
            }
            if (warnData) {
                history.setResult(2);
                sync.setNextsync(resetTime + util_Constants.F_HOUR);
            }

            // reset counts finished runs. Going from 100 to 101 puts it back to 0 and cleans this
            // sync's history, so that happens on every 101st run.
            int count = sync.getReset();
            sync.setReset(++count);

            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);

        // Rows with status '0' are removed after the sync is saved; a failure here is only logged
        // and leaves the saved sync as it is.
        try {
            int delete_inactive = Helper_MonthlyInspection.deleteInactive(context);
            Log.i(TAG, "inactive" + delete_inactive);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Imports a JSON array of Files instead of fetching pages. Any non-null array, even an empty
     * one, counts as new data. It moves lastsync and nextsync to now, bumps reset and saves the
     * sync. Parse or insert errors propagate before anything is saved.
     */
    public void initalSync(Context context, ConnectionState connstate, SyncMaster sync, String jsonSync) throws Exception {
        Boolean newData = false;
        ArrayList<String> batchDelete = new ArrayList<String>();
        try {
            String jsonResponse = jsonSync;
            SyncPull.Files[] result = new Gson().fromJson(jsonResponse, SyncPull.Files[].class);
            if (result != null) {
                newData = true;
                ArrayList<MonthlyInspection> importList = new ArrayList<MonthlyInspection>();
                MonthlyInspection _mdi;
                for (SyncPull.Files fo : result) {
                    _mdi = new Gson().fromJson(fo.getData(), MonthlyInspection.class);
                    batchDelete.add(_mdi.getAuditId() + "");
                    importList.add(_mdi);
                }
                if (importList.size() > 0) {
                    insertList(context, importList);
                }
                importList.clear();
            }

        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (newData) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            int count = sync.getReset();
            sync.setReset(++count);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }



    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The raw list must hold only MonthlyInspection objects; any other element makes toArray
        // throw ArrayStoreException. A failed insert throws instead of returning.
        insertHistoryList(context, (MonthlyInspection[]) list.toArray(new MonthlyInspection[list.size()]));
        return true;
    }

    /**
     * An empty array returns before the provider is touched. Insert errors are printed and
     * rethrown, so the sync fails instead of going on as if the rows were stored.
     */
    public static void insertHistoryList(Context context, MonthlyInspection[] list) {
        if (list.length == 0) {
            return;
        }
        ArrayList<ContentValues> listItems = new ArrayList<ContentValues>();
        ContentValues _data;
        for (MonthlyInspection listItem : list) {
            _data = getContentValue(listItem);
            listItems.add(_data);
        }

        try {
            if (Provider_MonthlyInspection.bulkInsert(CGAApp.getInstance().getConnect(), listItems.toArray(new ContentValues[listItems.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the number of deleted rows, or 0 if the delete throws.
     */
    public static int deleteInactive(Context context) {
        String where = "status='0'";
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SI_monthly", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * count(*) yields one row, so moveToFirst lands on it; any failure returns 0.
     */
    public static int totalCount(Context context) {
        int totalCount = 0;
        try {

            new Helper_MonthlyInspection(context);
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    null,
                    null,
                    null, null, null
            );

            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;
    }


    /**
     * Reads the row the cursor already points at, so the caller must position it. An empty cursor
     * gives null. Column names match getContentValue, so a stored row reads back into the same
     * fields.
     */
    private static MonthlyInspection getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }

        MonthlyInspection Md = new MonthlyInspection();
        Md.setAuditId(cursor.getInt(cursor.getColumnIndex("_id")));
        Md.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        Md.setCompletedate(cursor.getLong(cursor.getColumnIndex("date")));
        Md.setAuditor(cursor.getInt(cursor.getColumnIndex("inspector")));
        Md.setAuditSumReport(cursor.getString(cursor.getColumnIndex("pdf")));
        Md.setSAS(cursor.getInt(cursor.getColumnIndex("score")));
        Md.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        return Md;
    }

    /**
     * Maps auditId to _id, completedate to date, auditor to inspector, auditSumReport to pdf and
     * SAS to score.
     */
    private static ContentValues getContentValue(MonthlyInspection val) {
        ContentValues cv = new ContentValues();
        cv.put("_id", val.getAuditId());
        cv.put("projectid", val.getProjectid());
        cv.put("date", val.getCompletedate());
        cv.put("inspector", val.getAuditor());
        cv.put("pdf", val.getAuditSumReport());
        cv.put("score", val.getSAS());
        cv.put("status", val.getStatus());

        return cv;
    }

    /**
     * A null where deletes every row; returns the count removed, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        String where = null;
        String[] whereArgs = null;
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SI_monthly", where, whereArgs);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * The ids are passed to implode with ", " and wrapped in a NOT IN clause. With ids 4 and 9,
     * only those rows survive. doSync calls this only with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> _ids) {
        String where = null;
        String array = util_String.implode(", ", _ids.toArray(new String[_ids.size()]));
        where = "_id NOT IN (" + array + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SI_monthly", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Selects all columns with the caller's where and order and no bound arguments, so values must
     * already be written into the where text. The caller closes the cursor; null comes back on
     * error.
     */
    public static Cursor _executeCursor(Context context, String where, String order) {
        new Helper_MonthlyInspection(context);
        try {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, order);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
