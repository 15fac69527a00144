/*
 * Keeps a local table of audit records, DATA_SBO_Audit, in step with a server and reads it back.
 * doSync requests pages of changed records through util_Network.postSync and turns each page's
 * JSON files into SOB_Audit objects. It writes them through insertList, insertEmployeeGroupList
 * and getContentValue, then saves the SyncMaster and SyncHistory records and purges rows with
 * status '0'. initalSync loads the same kind of records from a JSON string already in hand. The
 * static readers share the static sqlBuilder and re-create it through the context constructor
 * before each query, and they map rows back with getFromCursor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sbo.Provider_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SOB_Audit;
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

public class Helper_SBO_AuditHistory implements Helper_Base {

    /**
     * Static and shared by every instance and static method; it is only usable after the context
     * constructor has run, which is why the query methods call that constructor first.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public static String TAG = Helper_SBO_AuditHistory.class.getSimpleName();

    public Helper_SBO_AuditHistory() {
    }

    // Initialises the shared query builder for the audit table
    public Helper_SBO_AuditHistory(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_SBO_Audit");
    }

    /**
     * Pulls pages until the server reports no more data, returns an error or returns nothing, then
     * records the outcome on master and history; exceptions are rethrown after both records are
     * saved.
     */
    public void doSync(Context ctx, ConnectionState oConnectionState, SyncMaster master, SyncHistory history, Boolean fullSync) throws Exception {

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("SBO_Audit");
        // lastsync is held in milliseconds but the request takes seconds, so 5000 becomes 5.
        request.setUpdatedate(master.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(ctx));
        request.setNewSync(true);

        // A clean sync happens when the caller asks for a full sync or when the stored master
        // carries a force-clean flag above zero.
        Boolean fullClean = fullSync == true ? true : false;
        if (master.getForceClean() > 0) fullClean = true;

        // An update date of 1 asks for everything since the start; forceClean is sent only for a
        // clean sync, not for a first sync with no previous date.
        if (fullClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (fullClean) request.setForceClean(1);
        }

        // Taken before the first request and used later for both lastsync and nextsync.
        Long syncTime = System.currentTimeMillis();

        int totalRecords = 0;
        int errorID = 0;
        // more drives the loop, success turns true after any good page, and complete turns true
        // only when a good page says nothing follows; ids collects every received id across all
        // pages.
        boolean more = true;
        boolean success = false;
        boolean complete = false;
        ArrayList<String> ids = new ArrayList<String>();
        try {
            while (more) {
                SyncPull.SyncResponse oResponse = util_Network.postSync(oConnectionState, new Gson().toJson(request), request.getQueueid());

                // A missing response ends the pull with complete still false, so there is no clean
                // and no lastsync update.
                if (oResponse == null) {
                    more = false;
                    break;
                }

                // A result other than 1 always ends the loop: 99053 sets the "delete" preference
                // and empties the table, 99059 is kept in errorID, and any other code just stops.
                if (oResponse.getResult() != 1) {
                    if (oResponse.getResult() == 99053) {
                        SharedPreferences prefs = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(ctx);

                    } else if (oResponse.getResult() == 99059) {
                        errorID = oResponse.getResult();
                    }
                    more = false;
                    break;
                }

                ArrayList<SOB_Audit> rows = new ArrayList<>();

                // Parse records from the response and write them to the database
                if (oResponse != null && oResponse.getResult() == 1) {
                    success = true;
                    // For pages whose isMore values are true, true and false, the loop runs three
                    // times and only the third page sets complete.
                    more = oResponse.isMore();
                    complete = !more;

                    for (SyncPull.Files response_file : oResponse.getFiles()) {
                        SOB_Audit item = new Gson().fromJson(response_file.getData(), SOB_Audit.class);

                        // Ids are stored as text so deleteExceptIDS can join them into its NOT IN
                        // list.
                        ids.add("" + item.getSboauditId());
                        rows.add(item);
                        totalRecords++;
                    }

                    if (rows.size() > 0) {
                        insertList(ctx, rows);
                    }

                    rows.clear();

                    // Later requests are no longer marked as new and continue from the server's
                    // update time of the last page.
                    request.setNewSync(false);
                    request.setUpdatedate((long) oResponse.getUpdateTime());
                }

            }

            // Skipped when no ids or not the last page arrived, so an empty or partial pull never
            // removes local rows.
            if (fullClean && complete && ids.size() > 0) {
                // Delete records whose ids were not returned by the server
                deleteExceptIDS(ctx, ids);

                // Clear the force-clean flag on the sync record
                master.setForceClean(0);
            }
        } catch (Exception ex) {
            // Update Count
            history.setRecords(totalRecords);

            // On failure the partial count is stored but lastsync and nextsync are left unchanged,
            // so the next run starts again from the same date.
            master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));

            Helper_Sync.saveSync(ctx, master);
            Helper_SyncHistory.insert(ctx, history);

            throw ex;
        }

        // Update Count
        history.setRecords(totalRecords);

        master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));

        if (!more) {
            // With syncTime 10000 and a frequency of 600, lastsync becomes 10000 and nextsync
            // 10600.
            if (success && complete) {
                history.setResult(1);
                master.setLastsync(syncTime);
                master.setNextsync(syncTime + master.getFrequency());

            }

            // A 99059, even after good pages, gives a one-hour retry instead of the normal
            // frequency.
            if (errorID != 0) {
                history.setResult(2);
                master.setNextsync(syncTime + util_Constants.F_HOUR);
            }

            // The counter grows by one on each run here; the run that takes it to 101 resets it to
            // 0 and clears this sync's history.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, master.getName());
            }

        }

        // Update master sync record and history record
        Helper_Sync.saveSync(ctx, master);
        Helper_SyncHistory.insert(ctx, history);

        // Runs after the records are saved; a failure is only logged and does not fail the sync.
        try {
            int rows = deleteInactive(ctx);
            Log.i(TAG, "inactive" + rows);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Parses raw_data as a JSON array of files and inserts the records in one batch. It records no
     * history, sends no request and never deletes rows. A null parse result leaves master unsaved,
     * but an empty array still counts as success and moves lastsync and nextsync forward.
     */
    public void initalSync(Context ctx, ConnectionState oConnectionState, SyncMaster master, String raw_data) throws Exception {
        Boolean success = false;
        try {
            ArrayList<String> ids = new ArrayList<String>();

            SyncPull.Files[] files = new Gson().fromJson(raw_data, SyncPull.Files[].class);

            // Parse records from the data and write them to the database
            if (files != null) {
                success = true;
                ArrayList<SOB_Audit> rows = new ArrayList<>();

                for (SyncPull.Files response_file : files) {
                    SOB_Audit item = new Gson().fromJson(response_file.getData(), SOB_Audit.class);

                    ids.add("" + item.getSboauditId());
                    rows.add(item);
                }

                if (rows.size() > 0) {
                    insertList(ctx, rows);
                }

                rows.clear();
            }

        } catch (Exception ex) {
            throw ex;
        }

        master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));

        if (success) {
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(ctx, master.getName());
            }

            // Update master sync record
            Helper_Sync.saveSync(ctx, master);

        }
    }

    @Override
    public boolean insertList(Context ctx, ArrayList list) {
        SOB_Audit[] SboData = (SOB_Audit[]) list.toArray(new SOB_Audit[list.size()]);
        insertEmployeeGroupList(ctx, SboData);
        return true;
    }


    /**
     * An empty array writes nothing. A bulk insert failure is printed and rethrown to the
     * caller.
     */
    public static void insertEmployeeGroupList(Context context, SOB_Audit[] mdl_audits) {
        if (mdl_audits.length == 0) {
            return;
        }

        ArrayList<ContentValues> cvAllItems = new ArrayList<ContentValues>();
        for (SOB_Audit insp : mdl_audits)
            cvAllItems.add(getContentValue(insp));

        try {
            // A negative count from the provider counts as failure, the same as a thrown
            // exception.
            if (Provider_SBO_Audit.bulkInsert(CGAApp.getInstance().getConnect(), cvAllItems.toArray(new ContentValues[cvAllItems.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes every row whose status is '0' and returns how many were deleted, or 0 if the delete
     * throws.
     */
    public static int deleteInactive(Context context) {
        String whereClause = "status='0'";
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SBO_Audit", whereClause, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return 0;
    }

    /**
     * Counts all rows through the shared builder after rebuilding it; any error is logged and 0 is
     * returned.
     */
    public static int totalCount(Context context) {
        int totalCount = 0;
        try {

            new Helper_SBO_AuditHistory(context);

            Cursor mCount = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{
                    "count(*) AS count"}, null, null,
                    null, null, null);
            mCount.moveToFirst();
            totalCount = mCount.getInt(0);
            mCount.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return totalCount;
    }


    /**
     * Column names here must match those read in getFromCursor; compliance and noncompliance are
     * stored under compliant and noncompliant, and the server id becomes _id.
     */
    private static ContentValues getContentValue(SOB_Audit audit_item) {
        ContentValues insp_values = new ContentValues();

        insp_values.put("_id", audit_item.getSboauditId());
        insp_values.put("projectid", audit_item.getProjectid());
        insp_values.put("companyid", audit_item.getCompanyid());
        insp_values.put("auditor", audit_item.getAuditor());
        insp_values.put("owner", audit_item.getOwner());
        insp_values.put("number", audit_item.getNumber());
        insp_values.put("noemployees", audit_item.getNoemployees());
        insp_values.put("completedate", audit_item.getCompletedate());
        insp_values.put("compliant", audit_item.getCompliance());
        insp_values.put("warning", audit_item.getWarning());
        insp_values.put("noncompliant", audit_item.getNoncompliance());
        insp_values.put("na", audit_item.getNa());
        insp_values.put("unassessed", audit_item.getUnassessed());
        insp_values.put("totalitems", audit_item.getTotalitems());
        insp_values.put("score", audit_item.getScore());
        insp_values.put("status", audit_item.getStatus());

        return insp_values;
    }


    /**
     * A null selection deletes every row; the count deleted is returned, or 0 on an exception.
     */
    public static int deleteAllRows(Context ctx) {
        String selection = null;

        new Helper_SBO_AuditHistory(ctx);

        try {

            return CGAApp.getInstance().getConnect().delete("DATA_SBO_Audit", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) {
        // With ids "4" and "7" joined by ", " the clause reads _id NOT IN (4, 7); doSync calls
        // this only when at least one id arrived.
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        new Helper_SBO_AuditHistory(ctx);
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_SBO_Audit", selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    public static SOB_Audit getId(Context context, int id) {
        // Returns the first row matching the id, or null when no row matches (getFromCursor
        // returns null for an empty cursor) or a query error is logged.
        String whereClause = "_id=\"" + id + "\"";
        Cursor cursor;
        new Helper_SBO_AuditHistory(context);

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                SOB_Audit auitHistory = getFromCursor(cursor);
                cursor.close();
                return auitHistory;
            }
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Returns rows with status above '0', newest completedate first, in an array sized from the
     * cursor count; null is returned after a logged error.
     */
    public static SOB_Audit[] getAll(Context ctx) {

        String whereClause = "status >'0' ";
        new Helper_SBO_AuditHistory(ctx);
        Cursor cursor;

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "completedate DESC");

            if (cursor != null) {

                SOB_Audit[] cablibrationLogs = new SOB_Audit[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    SOB_Audit calibrationLog = getFromCursor(cursor);
                    cablibrationLogs[index] = calibrationLog;
                    index++;
                    cursor.moveToNext();
                }

                cursor.close();

                return cablibrationLogs;
            }
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


    /**
     * Reads the cursor's current row and returns null for an empty cursor; if mapping throws, the
     * trace is printed and the partly filled object is still returned.
     */
    private static SOB_Audit getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;

        SOB_Audit audit = null;
        try {

            audit = new SOB_Audit();

            audit.setSboauditId(cursor.getInt(cursor.getColumnIndex("_id")));
            audit.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
            audit.setCompanyid(cursor.getString(cursor.getColumnIndex("companyid")));
            audit.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
            audit.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
            audit.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            audit.setNoemployees(cursor.getString(cursor.getColumnIndex("noemployees")));
            audit.setCompletedate(cursor.getInt(cursor.getColumnIndex("completedate")));
            audit.setCompliance(cursor.getInt(cursor.getColumnIndex("compliant")));
            audit.setWarning(cursor.getInt(cursor.getColumnIndex("warning")));
            audit.setNoncompliance(cursor.getInt(cursor.getColumnIndex("noncompliant")));
            audit.setNa(cursor.getInt(cursor.getColumnIndex("na")));
            audit.setUnassessed(cursor.getInt(cursor.getColumnIndex("unassessed")));
            audit.setTotalitems(cursor.getInt(cursor.getColumnIndex("totalitems")));
            audit.setScore(cursor.getDouble(cursor.getColumnIndex("score")));
            audit.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audit;
    }


}
