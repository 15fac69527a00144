/*
 * Keeps a local SQLite table of cleaning steps in step with a server and reads it back for
 * callers. doSync pages through download replies, decodes each file's JSON into a step and
 * bulk-inserts every page. On a clean run it then prunes the rows whose ids did not arrive, and it
 * saves the timing and outcome on the sync master and history records. initalSync stores an
 * already-fetched JSON array of files the same way, without a network call. Static read and write
 * methods map between a step and its row through getContentValue and getFromCursor. Queries use
 * one static builder that the Context constructor sets up, so that constructor runs before each
 * query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.cleaning.Provider_CLSStep;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Step;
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

public class Helper_CLSStep implements Helper_Base {
    public static String TAG = Helper_CLSStep.class.getSimpleName();
    /**
     * Shared by every instance and static query; each call of the Context constructor replaces it
     * with a fresh builder on STD_CLS_stepup.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_CLSStep() {
    }

    public Helper_CLSStep(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_CLS_stepup");
    }

    /**
     * Runs one sync pass; bClean, or a pending forceClean on the master, asks the server for
     * everything and lets rows missing from the reply be deleted afterwards.
     */
    public void doSync(Context context,ConnectionState connectionState, SyncMaster syncDB, SyncHistory syncHistory, Boolean bClean) throws Exception {

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("CLS_Stepups");
        // lastsync is kept in milliseconds but sent in seconds, so 5 000 ms goes out as 5.
        request.setUpdatedate(syncDB.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        if (syncDB.getForceClean() > 0) {
            bClean = true;
        }

        // An update date of 0 (never synced, or lastsync under 1000 ms) is sent as 1, which
        // requests everything; forceClean is flagged only when cleaning.
        if (bClean || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (bClean) request.setForceClean(1);
        }


        // Taken before the first request, so a successful run stores its start time as lastsync,
        // not its end.
        long lNewTime = System.currentTimeMillis();
        boolean bProcess = true;
        boolean bSuccess = false;
        int iReset = 0;
        int iRecords = 0;

        // Every id received over all pages, kept for the prune after the loop.
        ArrayList<String> arrayIds = new ArrayList<String>();

        try {
            while (bProcess) {

                // A null reply ends the loop with bSuccess false, so lastsync and nextsync stay as
                // they were.
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(request),  request.getQueueid());

                if(response == null){
                    bProcess = false;
                }else{
                    switch (response.getResult()) {
                        case 1:
                            ArrayList<CLS_Step> data = new ArrayList<CLS_Step>();

                            if (response != null && response.getResult() == 1) {

                                // A reply with isMore true keeps the loop going for the next page;
                                // the page's rows are inserted before that request is sent.
                                bProcess = response.isMore();
                                for (SyncPull.Files file : response.getFiles()) {
                                    CLS_Step cls_Step = new Gson().fromJson(file.getData(), CLS_Step.class);
                                    arrayIds.add(cls_Step.getCleanstepId() + "");
                                    data.add(cls_Step);
                                    iRecords++;
                                }
                                if (data.size() > 0) {
                                    insertList(context, data);
                                }
                                data.clear();

                                // Later pages ask from the update time the server returned on the
                                // previous reply, with newSync off.
                                request.setNewSync(false);
                                request.setUpdatedate((long) response.getUpdateTime());

                            }
                            // Set by the last page even when it carries no files, so an empty
                            // but successful reply still advances lastsync.
                            bSuccess = !bProcess;
                            break;
                        // Sets the "delete" flag in the "Delete" preferences and empties the
                        // table; bSuccess stays false, so lastsync does not move.
                        case 99053:
                            SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            bProcess = false;

                            break;
                        // Counted here and handled after the loop, where it sets result 2.
                        case 99059:
                            iReset++;
                            bProcess = false;
                            break;
                        // Any other result code ends the loop without success.
                        default:
                            bProcess = false;
                            break;
                    }

                }
            }

            // Deletes only when cleaning, the last page came and at least one id arrived, so a run
            // that received nothing or stopped early leaves the table as it was. forceClean is
            // cleared only here.
            if (bClean && bSuccess && arrayIds.size() > 0) {
                deleteExceptIDS(context, arrayIds);
                syncDB.setForceClean(0);
            }

        } catch (Exception ex) {
            // Record what was done so far before passing the error on
            syncHistory.setRecords(iRecords);
            // The search name is the display name with its variables replaced by util_Customer.
            syncDB.setSearchname(util_Customer.replaceVariables(context, syncDB.getDisplayname()));
            Helper_Sync.saveSync(context, syncDB);
            Helper_SyncHistory.insert(context, syncHistory);
            throw ex;
        }

        syncHistory.setRecords(iRecords);
        syncDB.setSearchname(util_Customer.replaceVariables(context, syncDB.getDisplayname()));

        // The loop ends only once bProcess is false, so this block runs on each run that finishes
        // without an exception.
        if (!bProcess) {
            if (bSuccess) {
                syncHistory.setResult(1);
                syncDB.setLastsync(lNewTime);
                // The next run is due one frequency after this run began; with a frequency of 3
                // 600 000 ms that is one hour after the start.
                syncDB.setNextsync(lNewTime + syncDB.getFrequency());
            }

            // A reset on a later page gives result 2, keeps lastsync and pushes nextsync to one
            // hour out.
            if (iReset > 0) {
                syncHistory.setResult(2);
                syncDB.setNextsync(lNewTime + util_Constants.F_HOUR);
            }

            // Counts finished runs; when the count reaches 101 it goes back to 0 and the stored
            // history for this sync name is trimmed.
            syncDB.setReset(syncDB.getReset() + 1);
            if (syncDB.getReset() > 100) {
                syncDB.setReset(0);
                Helper_SyncHistory.cleanHistory(context,syncDB.getName());
            }

        }

        Helper_Sync.saveSync(context, syncDB);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Parses data as an array of files, each holding one step's JSON. A non-null array marks the
     * master as synced even when it is empty. No rows are deleted and no history record is
     * written.
     */
    public void initalSync(Context context,ConnectionState connectionState, SyncMaster syncMaster, String data) throws Exception {
        boolean bProcess = false;
        try {

            ArrayList<String> arrayIds = new ArrayList<String>();
            SyncPull.Files[] fileResponse = new Gson().fromJson(data, SyncPull.Files[].class);

            if (fileResponse != null) {
                bProcess = true;
                ArrayList<CLS_Step> cleanSteps = new ArrayList<CLS_Step>();

                for (SyncPull.Files f : fileResponse) {
                    CLS_Step p = new Gson().fromJson(f.getData(), CLS_Step.class);
                    arrayIds.add(p.getCleanstepId() + "");
                    cleanSteps.add(p);
                }
                if (cleanSteps.size() > 0) {
                    insertList(context, cleanSteps);
                }
                cleanSteps.clear();
            }
        } catch (Exception ex) {
            throw ex;
        }

        // Set on every call, but the master is saved only when the array parsed to non-null.
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (bProcess) {
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            syncMaster.setReset(syncMaster.getReset() + 1);

            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
            }

            Helper_Sync.saveSync(context, syncMaster);

        }

    }

    /**
     * Inserts one step as a new row and returns what insert gives back, or 0 if it throws.
     */
    public static long Save(Context context, CLS_Step sup) {
        long lRowID = 0;
        try {

            ContentValues values = getContentValue(sup);
            lRowID = CGAApp.getInstance().getConnect().insert("STD_CLS_stepup", null, values);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return lRowID;
    }

    /**
     * Removes rows whose active column is '0' and returns how many went, or 0 on an exception.
     */
    public static int deleteInactive(Context context) {
        try {

            return CGAApp.getInstance().getConnect().delete("STD_CLS_stepup", "active='0'", null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Overwrites the row whose _id equals the step's cleanstep id; returns the number of rows
     * changed, 0 when none matches or on an exception.
     */
    public static int Update(Context context, CLS_Step sup) {
        int iUpdate = 0;
        try {

            ContentValues values = getContentValue(sup);
            iUpdate = CGAApp.getInstance().getConnect().update("STD_CLS_stepup", values, "_id='" + sup.getCleanstepId() + "'", null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return iUpdate;
    }

    @Override
    public boolean insertList(Context context, ArrayList array) {
        insertEmployeeGroupList(context, (CLS_Step[]) array.toArray(new CLS_Step[array.size()]));
        return true;
    }

    /**
     * Insert errors are printed and rethrown, so doSync does not treat the page as stored.
     */
    public static void insertEmployeeGroupList(Context context, CLS_Step[] sup) {
        // An empty array returns before any database call.
        if (sup.length == 0) {
            return;
        }

        ArrayList<ContentValues> cvArray = new ArrayList<ContentValues>();
        for (CLS_Step p : sup) {
            ContentValues values = getContentValue(p);
            cvArray.add(values);
        }

        try {
            // A negative count from the provider is turned into an exception, which the catch
            // wraps again so the caller sees the failure.
            if (Provider_CLSStep.bulkInsert(CGAApp.getInstance().getConnect(), cvArray.toArray(new ContentValues[cvArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the number of rows in STD_CLS_stepup, or 0 if the query throws.
     */
    public static int totalCount(Context context) {

        int iCount = 0;
        try {
            // Rebuilds the shared sqlBuilder so it points at this table before querying.
            new Helper_CLSStep(context);

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null,
                    null, null, null, null);
            cursor.moveToFirst();
            iCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return iCount;
    }

    /**
     * Reads the row the cursor is on without moving it; returns null only for an empty cursor.
     * Column names must match the keys written by getContentValue.
     */
    public static CLS_Step getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        CLS_Step p = new CLS_Step();
        p.setCleanstepId(cursor.getInt(cursor.getColumnIndex("_id")));
        p.setName(cursor.getString(cursor.getColumnIndex("name")));
        p.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        p.setDisplayorder(cursor.getInt(cursor.getColumnIndex("_do")));
        p.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        p.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        return p;
    }

    /**
     * cleanstepId is stored as _id and displayorder as _do; the other fields keep their own names.
     */
    public static ContentValues getContentValue(CLS_Step p) {
        ContentValues values = new ContentValues();
        values.put("_id", p.getCleanstepId());
        values.put("name", p.getName());
        values.put("category", p.getCategory());
        values.put("_do", p.getDisplayorder());
        values.put("active", p.getActive());
        values.put("projectid", p.getProjectid());
        return values;
    }

    public static int deleteAllRows(Context context) {
        new Helper_CLSProject(context);
        try {

            return CGAApp.getInstance().getConnect().delete("STD_CLS_stepup", null, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> list){
        // Builds the kept-id list, e.g. ids 3 and 7 give "_id NOT IN (3, 7)"; doSync calls this
        // only with at least one id.
        String where = "_id NOT IN (" + util_String.implode(", ", list.toArray(new String[list.size()])) + ")";

        new Helper_CLSProject(context);
        try {

            return CGAApp.getInstance().getConnect().delete("STD_CLS_stepup", where, null);

        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return 0;
    }

    /**
     * Returns the active steps of one category ordered by _do ascending, an empty array when none
     * match, or null if the query throws.
     */
    public static CLS_Step[] getCategory(Context context, int step) {
        String where = "category='"+ step + "' AND active='1'";

        new Helper_CLSStep(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, "_do ASC");
            if (cursor != null) {
                // Sized from the cursor's count, so each matching row gets one slot filled in
                // cursor order.
                CLS_Step[] response = new CLS_Step[cursor.getCount()];

                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    response[i] = getFromCursor(cursor);
                        i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return response;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Returns the first row whose _id matches, null when none matches (through getFromCursor) or
     * when the query throws.
     */
    public static CLS_Step getId(Context context, int _id) {
        String where = "_id=\"" + _id + "\"";

        new Helper_CLSStep(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                CLS_Step event = getFromCursor(cursor);
                cursor.close();
                return event;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

}
