/*
 * Pulls IA_Audit records from a server in pages, stores them in the local SQLite table
 * DATA_IA_audit, and then serves reads, updates and deletes on that table. doSync sends repeated
 * postSync requests, turns each page into IA_Audit objects, and writes them through insertList and
 * insertEmployeeGroupList to Provider_IAAudit.bulkInsert. It then updates the SyncMaster timing
 * fields and stores a SyncHistory row. initalSync does the same storing work from a JSON array
 * passed in rather than fetched. The query methods share one static SQLiteQueryBuilder that the
 * Context constructor rebuilds, so each method that queries through it creates an instance first.
 * getContentValue and getFromCursor map the same columns in opposite directions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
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

public class Helper_IAAudit implements Helper_Base {
    public static String TAG = Helper_IAAudit.class.getSimpleName();
    /**
     * Static and shared by every instance and static method; only the Context constructor assigns
     * it, so it stays null until one such instance has been created.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves the shared builder untouched, so it does not prepare sqlBuilder for the query
     * methods.
     */
    public Helper_IAAudit() {

    }

    /**
     * Replaces the shared builder with a fresh one bound to DATA_IA_audit; the static query
     * methods rely on this having run just before they query.
     */
    public Helper_IAAudit(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IA_audit");
    }

    /**
     * Runs one full download cycle for this sync entry and always saves sync and history, whether
     * it returns or throws; cleanDefault forces a clean run the same way a positive forceClean on
     * the SyncMaster does.
     */
    public void doSync(Context context, ConnectionState cstate, SyncMaster sync, SyncHistory history, Boolean cleanDefault) throws Exception {
        Boolean clean = false;
        SyncPull.Request syncData = new SyncPull().new Request();
        syncData.setAction("download");
        syncData.setType("IA_Audit");
        // lastsync is kept in milliseconds but sent in seconds, so 90500 ms becomes 90 because
        // integer division drops the remainder.
        syncData.setUpdatedate(sync.getLastsync() / 1000);
        syncData.setNewSync(true);
        syncData.setRecordCount(syncData.getDefaultRecordCount(context));

        if (sync.getForceClean() > 0 || cleanDefault) {
            clean = true;
        }

        // A zero update date (never synced, or lastsync under 1000 ms) is sent as 1, and a clean
        // run also starts from 1 with forceClean set, so both ask the server for records from the
        // start.
        if (clean || syncData.getUpdatedate() == 0) {
            syncData.setUpdatedate(1l);
            if (clean) {
                syncData.setForceClean(1);
            }
        }

        // Sync
        int growing = 0;
        Boolean more = true;
        Boolean hadError = false;
        Boolean hadSuccess = false;
        // Taken once before the first request, so lastsync and nextsync are based on when the run
        // started, not when it ended.
        Long currentTime = System.currentTimeMillis();
        // Collects the id of every record received in this run; a clean run uses it afterwards to
        // drop local rows the server no longer sent.
        ArrayList<String> activeIDs = new ArrayList<String>();

        try {
            while (more) {
                // Reset on every page, so after the loop it is true only if the final response had
                // result 1.
                hadSuccess = false;
                Gson gson1 = new Gson();
                // The request is serialized again on each pass because updatedate and newSync
                // change after the first page.
                SyncPull.SyncResponse data = util_Network.postSync(cstate, gson1.toJson(syncData), syncData.getQueueid());
                if (data != null) {
                    // Only result 1 carries records; every other code ends the loop.
                    switch (data.getResult()) {
                        case 1:
                            hadSuccess = true;
                            break;
                        case 99059: // error
                            hadError = true;
                            more = false;
                            break;
                        // Sets the "delete" flag in the "Delete" preferences and empties the
                        // table; hadSuccess stays false, so lastsync and nextsync are not moved by
                        // this run.
                        case 99053: // flag local data for deletion and clear the table
                            SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        // An unknown code stops the loop with neither hadSuccess nor hadError set,
                        // so no result is written to history, but reset is still counted and sync
                        // is still saved.
                        default:
                            more = false;
                    }

                    if (data != null && data.getResult() == 1) {
                        ArrayList<IA_Audit> dataList = new ArrayList<IA_Audit>();

                        // The server's more flag alone decides whether another page is requested.
                        more = data.isMore();
                        SyncPull.Files[] student = data.getFiles();
                        for (SyncPull.Files file : student) {
                            Gson gson = new Gson();
                            // Each file's data is a JSON string holding one IA_Audit.
                            IA_Audit temp = gson.fromJson(file.getData(), IA_Audit.class);
                            // Stored as a string because deleteExceptIDS joins these values into
                            // an SQL list.
                            activeIDs.add(temp.getIaauditId() + "");
                            dataList.add(temp);
                            growing++;
                        }

                        if (dataList.size() > 0) {
                            insertList(context, dataList);
                        }
                        dataList.clear();
                        // The clean request is cleared only after the last page, so a run that
                        // stops early forces the clean again.
                        if (!more) {
                            sync.setForceClean(0);
                        }
                        // Later pages continue from the server's update time for this page, with
                        // newSync off, so the next request follows on from this page.
                        syncData.setNewSync(false);
                        syncData.setUpdatedate((long) data.getUpdateTime());
                    }
                } else {
                    // A null response ends the loop with hadError unset and hadSuccess false, so
                    // it is recorded like an unknown result code.
                    more = false;
                }
            }

            // Runs only for a clean run whose last page succeeded and returned at least one id;
            // with ids 4 and 7 received, a local row with _id 9 is deleted.
            if (clean && hadSuccess && activeIDs.size() > 0) {
                deleteExceptIDS(context, activeIDs);
                sync.setForceClean(0);
            }
        } catch (Exception ex) {
            history.setRecords(growing);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        // The count and display search name are saved for every completed run, successful or not.
        history.setRecords(growing);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (!more) {
            if (hadSuccess) {
                // Result 1 moves lastsync to the run's start time and schedules the next run one
                // frequency later.
                history.setResult(1);
                sync.setLastsync(currentTime);
                sync.setNextsync(currentTime + sync.getFrequency());
            }
            // A run with good pages and then an error records result 2 and retries in an hour.
            // Lastsync stays where it was, because hadSuccess only holds after the last page.
            if (hadError) {
                history.setResult(2);
                sync.setNextsync(currentTime + util_Constants.F_HOUR);
            }

            // Counts finished runs; when the count reaches 101, it goes back to 0 and the stored
            // history for this sync name is trimmed.
            sync.setReset(sync.getReset() + 1);

            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }


        // Sync and history are saved before the inactive cleanup, so a cleanup failure cannot lose
        // them.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);

        // Only non-clean runs remove rows with status 0; a failure here is logged, not thrown.
        if (!clean) {
            try {
                Integer inactive = deleteInactive(context);
                Log.i(TAG, "inactive" + inactive);
            } catch (Exception ex) {
                Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores records from a JSON array of SyncPull.Files given by the caller instead of fetching
     * pages; it writes no history row and never deletes rows.
     */
    public void initalSync(Context context, ConnectionState cstate, SyncMaster sync, String jsonFiles) throws Exception {
        Boolean active = false;
        try {
            ArrayList<String> activeIDs = new ArrayList<String>();
            SyncPull.Files[] response = new Gson().fromJson(jsonFiles, SyncPull.Files[].class);
            // Gson returns null for empty or JSON null input; in that case nothing is stored and
            // the sync row is not saved.
            if (response != null) {
                // Set for any parsed array, even one with no elements, so an empty array still
                // advances lastsync.
                active = true;
                ArrayList<IA_Audit> dataList = new ArrayList<IA_Audit>();
                for (SyncPull.Files file : response) {
                    Gson gson = new Gson();
                    IA_Audit temp = gson.fromJson(file.getData(), IA_Audit.class);
                    activeIDs.add(temp.getIaauditId() + "");
                    dataList.add(temp);
                }

                if (dataList.size() > 0) {
                    insertList(context, dataList);
                }
                dataList.clear();
            }

        } catch (Exception ex) {
            throw ex;
        }

        // The search name is refreshed on the object in every case but is saved only inside the
        // active branch.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (active) {
            // Unlike doSync, the time is read at the end of the import, and the next run is
            // scheduled one frequency later.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            sync.setReset(sync.getReset() + 1);

            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }

            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Every element must be an IA_Audit or the cast throws. An insert error is rethrown below.
     */
    @Override
    public boolean insertList(Context context, ArrayList objects) {
        // An empty list gives an empty array, which insertEmployeeGroupList ignores.
        IA_Audit typeArray[] = new IA_Audit[objects.size()];

        for (int s = 0; s < typeArray.length; s++) {
            typeArray[s] = (IA_Audit) objects.get(s);
        }

        insertEmployeeGroupList(context, typeArray);
        return true;
    }

    //Data Functions

    public static void insertEmployeeGroupList(Context context, IA_Audit[] classes) {
        if (classes.length == 0) {
            return;
        }

        ArrayList<ContentValues> values = new ArrayList<>();
        for (IA_Audit temp : classes) {
            values.add(getContentValue(temp));
        }

        try {
            if (Provider_IAAudit.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the row the cursor is already positioned on, so callers must move it first; it returns
     * null only when the cursor holds no rows at all.
     */
    private static IA_Audit getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }

        IA_Audit objReturn = new IA_Audit();
        // The table's _id column holds the audit id, and the compliant and noncompliant columns
        // map to compliance and noncompliance.
        objReturn.setIaauditId(cursor.getInt(cursor.getColumnIndex("_id")));
        objReturn.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        objReturn.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        objReturn.setAuditor(cursor.getInt(cursor.getColumnIndex("auditor")));
        objReturn.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        objReturn.setCompletedate(cursor.getInt(cursor.getColumnIndex("completedate")));
        objReturn.setCompliance(cursor.getInt(cursor.getColumnIndex("compliant")));
        objReturn.setWarning(cursor.getInt(cursor.getColumnIndex("warning")));
        objReturn.setNoncompliance(cursor.getInt(cursor.getColumnIndex("noncompliant")));
        objReturn.setNa(cursor.getInt(cursor.getColumnIndex("na")));
        objReturn.setTotalitems(cursor.getInt(cursor.getColumnIndex("totalitems")));
        objReturn.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        objReturn.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        objReturn.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
        objReturn.setStarted(cursor.getInt(cursor.getColumnIndex("started")));
        objReturn.setScheduled(cursor.getInt(cursor.getColumnIndex("scheduled")));
        objReturn.setSections(cursor.getString(cursor.getColumnIndex("sectionsJSON")));
        objReturn.setStartdate(cursor.getInt(cursor.getColumnIndex("startdate")));
        objReturn.setDuedate(cursor.getInt(cursor.getColumnIndex("duedate")));
        objReturn.setSectiondetails(cursor.getString(cursor.getColumnIndex("sectiondetails")));
        objReturn.setReportpdf(cursor.getString(cursor.getColumnIndex("reportpdf")));
        objReturn.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        objReturn.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        objReturn.setRead_assigned_date(cursor.getLong(cursor.getColumnIndex("read_assigned_date")));
        objReturn.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
        objReturn.setModule(cursor.getString(cursor.getColumnIndex("module")));

        return objReturn;
    }

    /**
     * Inverse of getFromCursor over the same column names; a new column must be added to both so
     * inserts and reads stay aligned.
     */
    private static ContentValues getContentValue(IA_Audit value) {
        ContentValues obj = new ContentValues();
        obj.put("_id", value.getIaauditId());
        obj.put("projectid", value.getProjectid());
        obj.put("typeid", value.getTypeid());
        obj.put("auditor", value.getAuditor());
        obj.put("owner", value.getOwner());
        obj.put("completedate", value.getCompletedate());
        obj.put("compliant", value.getCompliance());
        obj.put("warning", value.getWarning());
        obj.put("noncompliant", value.getNoncompliance());
        obj.put("na", value.getNa());
        obj.put("totalitems", value.getTotalitems());
        obj.put("score", value.getScore());
        obj.put("status", value.getStatus());
        obj.put("locid", value.getLocid());
        obj.put("started", value.getStarted());
        obj.put("scheduled", value.getScheduled());
        obj.put("sectionsJSON", value.getSections());
        obj.put("startdate", value.getStartdate());
        obj.put("duedate", value.getDuedate());
        obj.put("sectiondetails", value.getSectiondetails());
        obj.put("reportpdf", value.getReportpdf());
        obj.put("comments", value.getComments());
        obj.put("number", value.getNumber());
        obj.put("read_assigned_date", value.getRead_assigned_date());
        obj.put("companyid", value.getCompanyid());
        obj.put("module", value.getModule());

        return obj;
    }
    //Local Functions

    public static int totalCount(Context context) {
        Integer value = 0;
        try {
            new Helper_IAAudit(context);
            String[] columns = new String[]{"count(*) AS count"};

            Cursor data = sqlBuilder.query(CGAApp.getInstance().getConnect(), columns, null, null,
                    null, null, null);

            // count(*) always yields exactly one row, so the first row holds the total.
            data.moveToFirst();
            value = data.getInt(0);
            data.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
        }
        return value;
    }

    /**
     * A null where clause deletes every row; the number removed is returned, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().delete(
                    "DATA_IA_audit",
                    null,
                    null
            );
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return deleted;
    }

    /*
        Purpose: delete all records that are not present in array
    */
    public static int deleteExceptIDS(Context context, ArrayList<String> events) {
        int deleted = 0;

        String where = "_id NOT IN (" + util_String.implode(", ", events.toArray(new String[events.size()])) + ")";

        new Helper_IAAudit(context);

        try {
            deleted = CGAApp.getInstance().getConnect().delete(
                    "DATA_IA_audit",
                    where,
                    null
            );
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return deleted;
    }

    /*
        Purpose: Get All Records
    */
    public static IA_Audit[] getAll(Context context) {
        new Helper_IAAudit(context);

        String where = "status >'0' ";
        String sortByField = "completedate";
        String sortBy = " DESC";
        Cursor data = null;

        try {
            data = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, sortByField + sortBy);

            if (data != null) {
                // The array is sized from the cursor count and filled row by row, so index i never
                // passes the last slot.
                IA_Audit[] array = new IA_Audit[data.getCount()];
                int i = 0;
                data.moveToFirst();

                while (!data.isAfterLast()) {
                    array[i] = getFromCursor(data);
                    i++;
                    data.moveToNext();
                }

                data.close();
                return array;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Removes rows whose status is 0 and returns how many were deleted; doSync calls it after each
     * non-clean run.
     */
    public static int deleteInactive(Context context) {
        int deleted = 0;
        String where = "status ='0' ";

        try {
            deleted = CGAApp.getInstance().getConnect().delete(
                    "DATA_IA_audit",
                    where,
                    null
            );
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return deleted;
    }

    /**
     * Returns the ids, as strings, of status 1 rows for the given module; the module is bound as a
     * query argument.
     */
    public static String[] getAllActive(Context context, String module) {
        String where = "status ='1' AND module =? ";

        Helper_IAAudit tripPremission = new Helper_IAAudit(context);

        Cursor data = null;
        try {
            data = tripPremission.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    new String[]{String.valueOf(module)}, null, null, null);
            if (data != null) {
                String[] array = new String[data.getCount()];
                int i = 0;
                data.moveToFirst();

                while (!data.isAfterLast()) {
                    array[i] = data.getInt(data.getColumnIndex("_id")) + "";
                    i++;
                    data.moveToNext();
                }

                data.close();
                return array;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Deletes the row with this id and returns 1 if it existed, 0 if not or on error.
     */
    public static int deleteID(Context context, int id) {
        int deleted = 0;

        String where = "_id=" + id;

        try {
            deleted = CGAApp.getInstance().getConnect().delete(
                    "DATA_IA_audit",
                    where,
                    null
            );
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return deleted;
    }

    /**
     * Returns the audit with this id, or null when no row matches or the query throws.
     */
    public static IA_Audit getId(Context context, int id) {
        new Helper_IAAudit(context);

        String where = "_id=\"" + id + "\"";

        Cursor data = null;
        try {
            data = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
                    null, null, null);

            if (data != null) {
                // The cursor must be moved to its first row before getFromCursor reads it.
                data.moveToFirst();
                IA_Audit obj = getFromCursor(data);
                data.close();
                return obj;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    public static ArrayList<IA_Audit> getAllPending(Context context, int auditor, String module) {
        // Matches audits for this auditor and module that have not started, are status 1, and have
        // a start date after 0 but before now; startdate is compared in seconds, so now is divided
        // by 1000.
        String where = "started='0' AND auditor='" + auditor + "' AND module=? AND status='1' AND startdate>'0' AND startdate<'" + System.currentTimeMillis() / 1000l + "' ";

        new Helper_IAAudit(context);
        String sortByField = "startdate";
        String sortBy = " ASC ";

        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    new String[]{String.valueOf(module)}, null, null, sortByField + sortBy);

            if (cursor != null) {
                ArrayList<IA_Audit> scheduleList = new ArrayList<>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Rows come oldest startdate first because of the ASC sort.
                    scheduleList.add(getFromCursor(cursor));

                    cursor.moveToNext();
                }

                cursor.close();
                return scheduleList;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    public static ArrayList<IA_Audit> getAllScheduledNotStarted(Context context, int auditor, String module) {
        // startdate is compared in seconds, but read_assigned_date is compared against a
        // milliseconds cutoff taken three days before now.
        Long tD = System.currentTimeMillis() / 1000l;
        // three days in milliseconds
        Long time = System.currentTimeMillis() - 259200000L;

        // Same filter as getAllPending, plus read_assigned_date older than the cutoff; a row read
        // one day ago is left out, and one read four days ago is included.
        String where = "started='0'"
                + " AND auditor='" + auditor + "'"
                + " AND module=?"
                + " AND status='1'"
                + " AND startdate>'0'"
                + " AND startdate<'" + tD + "'"
                + " AND read_assigned_date<'" + time + "'"
                + " ";

        new Helper_IAAudit(context);
        String sortByField = "startdate";
        String sortBy = " ASC ";

        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    new String[]{String.valueOf(module)}, null, null, sortByField + sortBy);

            if (cursor != null) {
                ArrayList<IA_Audit> scheduleList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    scheduleList.add(getFromCursor(cursor));

                    cursor.moveToNext();
                }

                cursor.close();
                return scheduleList;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Returns the status 4 audits of one project for a module, most recent completedate first, or
     * null if the query throws.
     */
    public static ArrayList<IA_Audit> getAllProjectAudits(Context context, int projectID, String module) {
        String where = "projectid='" + projectID + "' AND status='4' AND module=?";
        String sortByField = "completedate";
        String sortBy = " DESC";

        new Helper_IAAudit(context);

        Cursor cursor = null;

        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where,
                    new String[]{String.valueOf(module)}, null, null, sortByField + sortBy);

            if (cursor != null) {
                ArrayList<IA_Audit> scheduleList = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    scheduleList.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }

                cursor.close();
                return scheduleList;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Overwrites every mapped column of the row whose _id equals the audit id and returns the
     * number of rows changed; this is 0 when no row has that id or the update throws.
     */
    public static int Update(Context context, IA_Audit value) {
        int updated = 0;
        ContentValues values = getContentValue(value);

        new Helper_IAAudit(context);

        try {
            updated = CGAApp.getInstance().getConnect().update(
                    "DATA_IA_audit",
                    values,
                    "_id=" + value.getIaauditId(),
                    null
            );
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return updated;
    }
}
