/*
 * Keeps the local DATA_IR_summary table in step with incident summary records pulled from the
 * server. doSync posts paged download requests of up to 500 records and decodes each returned file
 * into an IncidentSummary. For each record it rewrites the linked IR_summary_cc rows from the
 * record's multiDetails JSON, then bulk-inserts each page through Provider_IncidentSummary, and
 * finally updates the SyncMaster times and writes a SyncHistory entry. initalSync loads the same
 * records from a response string the caller already holds. The static sqlBuilder is shared state
 * set by the Context constructor, which is why totalCount and _executeCursor construct an instance
 * before they query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.safety;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.safety.Provider_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.IncidentSummary;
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

/**
 * Implements Helper_Base; its insertList is the write path used by both doSync and initalSync.
 */
public class Helper_IncidentSummary implements Helper_Base {

    public static String TAG = Helper_IncidentSummary.class.getSimpleName();
    /**
     * Shared by all instances and static methods; it is set only when the Context constructor
     * runs, so the no-argument constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    /**
     * constructor
     */
    public Helper_IncidentSummary() {
    }

    /**
     * Each call replaces the shared builder with a fresh one bound to DATA_IR_summary, so static
     * queries get the right table once they have called this.
     */
    public Helper_IncidentSummary(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_IR_summary");
    }


    /**
     * Pulls pages until the server reports no more, a call returns null, or a call throws. Sync
     * state and history are saved on both success and failure. The forceClean argument may be
     * raised to true by the stored SyncMaster flag.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull syncObject = new SyncPull();
        SyncPull.Request request = syncObject.new Request();
        request.setAction("download");
        request.setType("incidentsummary");
        // The stored last sync is in milliseconds while the request carries seconds, e.g. 90000 ms
        // becomes 90.
        request.setUpdatedate(sync.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(500);
        if (sync.getForceClean() > 0) {
            forceClean = true;
        }
        // Captured before any download, so the saved last sync time is never later than the start
        // of the fetch.
        Long time = System.currentTimeMillis();
        // An update date of 0, meaning no earlier sync or one under 1000 ms, is sent as 1. Only a
        // force clean also sets the request's forceClean flag.
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (forceClean) {
                request.setForceClean(1);
            }
        }
        Exception ex = null;
        boolean more = true;
        int get = 0;
        int tcount = 0;
        int result = 0;
        boolean complete = false;
        ArrayList<String> ids = new ArrayList<>();
        do {
            try {
                // A null response ends paging without an error, leaving complete false, so the
                // sync times are not advanced.
                SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(request), request.getQueueid());
                if (response == null) {
                    more = false;
                    break;
                }
                // Paging continues only if a result-1 page below sets more from the server, so
                // every other result ends the loop after this pass.
                more = false;

                switch (response.getResult()) {
                    case 1:
                        more = false;
                        break;

                    // Sets the "delete" flag in the "Delete" preferences and empties the whole
                    // table; paging then stops.
                    case 99053:
                        SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        break;
                    // Recorded so that, after the loop, history gets result 2 and the next sync is
                    // set one hour away.
                    case 99059:
                        result = 1;
                        break;
                }

                IncidentSummary record = null;
                ArrayList<IncidentSummary> recordList = new ArrayList<IncidentSummary>();
                if (response != null && response.getResult() == 1) {
                    // complete becomes true only on the page the server marks as the last.
                    more = response.isMore();
                    complete = !more;

                    for (SyncPull.Files file : response.getFiles()) {
                        record = new Gson().fromJson(file.getData(), IncidentSummary.class);
                        // Ids are gathered across all pages so a force clean can later keep
                        // exactly these rows.
                        ids.add(record.getIncidentId() + "");
                        // Existing cc rows for this incident are deleted before the decoded
                        // entries are saved, so a resync replaces them instead of adding
                        // duplicates. Each saved entry takes the parent's incident id rather than
                        // any id in the JSON.
                        if (record.getMultiDetails() != null && !record.getMultiDetails().equalsIgnoreCase("")) {
                            Helper_IR_summary_cc.deleteIncidentIDS(context, record.getIncidentId());
                            IR_summary_cc[] r = new Gson().fromJson(record.getMultiDetails(), IR_summary_cc[].class);
                            if (r != null) {
                                for (IR_summary_cc r1 : r) {
                                    IR_summary_cc ccRecord = new IR_summary_cc();
                                    ccRecord.setIncidentId(record.getIncidentId());
                                    ccRecord.setType(r1.getType());
                                    ccRecord.setEmployeeid(r1.getEmployeeid());
                                    ccRecord.setActive(r1.getActive());
                                    Helper_IR_summary_cc.Save(context, ccRecord);
                                }
                            }
                        }

                        recordList.add(record);
                        get++;

                    }

                    // A page with no files skips the database write.
                    if (recordList.size() > 0) {
                        insertList(context, recordList);
                    }
                    recordList.clear();

                    // Later pages continue from the server's update time for this page instead of
                    // the original last sync.
                    request.setNewSync(false);
                    request.setUpdatedate((long) response.getUpdateTime());
                    // Marks that at least one page succeeded; last and next sync times move forward
                    // only when the last page also arrived.
                    tcount = 1;
                }
            } catch (Exception e) {
                // Stops paging at the first error; pages already inserted stay in the table.
                ex = e;
                break;
            }
        } while (more);

        if (ex == null) {
            try {
                // Orphan rows are pruned only on a force clean that received its last page and at
                // least one record, so an empty or partial reply never empties the table; the force
                // flag is cleared only after this prune succeeds.
                if (forceClean && complete && ids.size() > 0) {
                    deleteExceptIDS(context, ids);
                    sync.setForceClean(0);
                }
            } catch (Exception e) {
                ex = e;
            }
        }
        if (ex != null) {
            // a failed sync is still recorded before the error is passed on
            history.setRecords(get);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }
        history.setRecords(get);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (!more) {
            // Success, and a new last and next sync, need a fully received final page.
            if (tcount == 1 && complete) {
                history.setResult(1);
                sync.setLastsync(time);
                sync.setNextsync(time + sync.getFrequency());
            }

            // Overrides the next sync set above, so a 99059 reply retries one hour after the start
            // time.
            if (result == 1) {
                history.setResult(2);
                sync.setNextsync(time + util_Constants.F_HOUR);
            }

            // Counts syncs; on the 101st the counter returns to 0 and stored history for this sync
            // name is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);


        // Runs after sync state is saved; failures here are only logged and do not fail the sync.
        try {
            int inactive = deleteInactive(context);
            Log.i(TAG, "inactive" + inactive);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
            e.printStackTrace();
        }
    }

    //Delete inactive rows

    public static int deleteInactive(Context context) {
        try {
            // Removes rows whose status is '0' and returns how many were deleted; any error gives
            // 0.
            return CGAApp.getInstance().getConnect().delete("DATA_IR_summary", "status ='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Takes a JSON array of files already fetched. Sync state is saved only when it parses to a
     * non-null array, even an empty one. No history entry is written here.
     */
    public void initalSync(Context context, ConnectionState state, SyncMaster sync, String response) throws Exception {
        Boolean success = false;
        Exception ex = null;
        IncidentSummary record = null;

        try {
            ArrayList<String> ids = new ArrayList<>();

            SyncPull.Files[] files = new Gson().fromJson(response, SyncPull.Files[].class);
            if (files != null) {
                success = true;

                ArrayList<IncidentSummary> recordList = new ArrayList<IncidentSummary>();
                for (SyncPull.Files file : files) {
                    record = new Gson().fromJson(file.getData(), IncidentSummary.class);
                    ids.add(record.getIncidentId() + "");
                    recordList.add(record);
                }
                if (recordList.size() > 0) {
                    insertList(context, recordList);
                }
                recordList.clear();
            }
        } catch (Exception e) {
            ex = e;
        }
        // A parse or insert failure is passed on before sync state is touched, so the last and
        // next sync times stay unchanged.
        if (ex != null) {
            throw ex;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (success) {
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

    @Override
    public boolean insertList(Context context, ArrayList recordList) {
        IncidentSummary[] rArray = new IncidentSummary[recordList.size()];
        rArray = (IncidentSummary[]) recordList.toArray(rArray);
        insertEmployeeGroupList(context, rArray);
        return true;
    }

    /**
     * An empty array returns without touching the database. Otherwise every record becomes one
     * ContentValues row in a single bulk insert, and a negative count is treated as a failure.
     */
    public static void insertEmployeeGroupList(Context context, IncidentSummary[] records) {
        if (records.length == 0) {
            return;
        }
        ArrayList<ContentValues> values = new ArrayList<>();

        for (IncidentSummary item : records) {
            values.add(getContentValue(item));
        }

        // Insert errors are printed and rethrown, so callers see a failed write.
        try {
            if (Provider_IncidentSummary.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the shared query builder first, then reads count(*) from the first row. Any error is
     * logged and 0 is returned, so an empty table and a failed query look the same.
     */
    public static int totalCount(Context ctx) {
        int count = 0;
        try {
            new Helper_IncidentSummary(ctx);
            String[] pArr = {"count(*) AS count"};
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), pArr, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first; an empty
     * cursor gives null. The _id column becomes the incident id.
     */
    private static IncidentSummary getFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }

        IncidentSummary record = new IncidentSummary();
        record.setIncidentId(c.getInt(c.getColumnIndex("_id")));
        record.setEmployeeid(c.getString(c.getColumnIndex("employeeid")));
        record.setIncidentdate(c.getLong(c.getColumnIndex("date")));
        record.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        record.setType(c.getString(c.getColumnIndex("type")));
        record.setDescription(c.getString(c.getColumnIndex("description")));
        record.setStatus(c.getInt(c.getColumnIndex("status")));
        record.setTypeid(c.getInt(c.getColumnIndex("typeid")));
        record.setTextStatus(c.getString(c.getColumnIndex("textStatus")));
        // Uses the same "multiDetails " key, trailing space included, that getContentValue writes.
        record.setMultiDetails(c.getString(c.getColumnIndex("multiDetails ")));
        record.setNumber(c.getString(c.getColumnIndex("number")));
        record.setCompanyid(c.getInt(c.getColumnIndex("companyid")));

        return record;
    }

    /**
     * The column names here must match those getFromCursor reads back; the incident id is stored
     * as _id.
     */
    private static ContentValues getContentValue(IncidentSummary record) {
        ContentValues val = new ContentValues();
        val.put("_id", record.getIncidentId());
        val.put("employeeid", record.getEmployeeid());
        val.put("date", record.getIncidentdate());
        val.put("projectid", record.getProjectid());
        val.put("type", record.getType());
        val.put("description", record.getDescription());
        val.put("status", record.getStatus());
        val.put("typeid", record.getTypeid());
        val.put("textStatus", record.getTextStatus());

        val.put("multiDetails ", record.getMultiDetails());

        val.put("number", record.getNumber());
        val.put("companyid", record.getCompanyid());
        return val;
    }

    /**
     * Empties the table and returns the deleted row count, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context context) {
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_IR_summary", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Deletes every row whose _id is not in the list, joined by implode; e.g. ids 4 and 9 give
     * "_id NOT IN (4, 9)". doSync only calls it with a non-empty list. Errors are logged and give
     * 0.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int result = 0;
        String[] str = new String[ids.size()];
        str = ids.toArray(str);
        String temp = "_id" + " NOT IN (" + util_String.implode(", ", str) + ")";
        try {
            int count =
                    CGAApp.getInstance().getConnect().delete("DATA_IR_summary", temp,
                            null);
            result = count;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            result = 0;
        }
        return result;
    }


    /**
     * Runs the selection as given, with no bound arguments, and a null sortby leaves the order to
     * SQLite. It returns null if the query throws, and otherwise the caller owns the cursor and
     * must close it.
     */
    public static Cursor _executeCursor(Context context, String
            selection, String sortby) {
        new Helper_IncidentSummary(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sortby);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return cursor;
    }
}
