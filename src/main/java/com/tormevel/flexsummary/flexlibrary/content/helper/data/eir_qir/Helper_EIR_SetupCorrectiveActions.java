/*
 * Pulls corrective-action setup records from the server in pages and mirrors them into the local
 * DATA_EIR_SetupCorrectiveActions table, then serves module-filtered and id-based reads from it.
 * doSync posts download requests through util_Network until the server reports no more pages, and
 * writes each page with insertList and insertGroupList. initalSync stores a JSON array that the
 * caller already holds. Both update the SyncMaster timing and reset counter. The static sqlBuilder
 * is shared by every instance and static method, so each read first runs the Context constructor
 * to point it at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir.Provider_EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCorrectiveActions;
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

public class Helper_EIR_SetupCorrectiveActions implements Helper_Base {
    public static String TAG = Helper_EIR_SetupCorrectiveActions.class.getSimpleName();
    /**
     * Shared across all instances and static calls; it is null until a Context constructor has
     * run, which is why the static query methods construct an instance first.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it is, so this form alone does not prepare the helper for the query
     * methods.
     */
    public Helper_EIR_SetupCorrectiveActions() {
    }

    public Helper_EIR_SetupCorrectiveActions(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EIR_SetupCorrectiveActions");
    }


    /**
     * Requests pages newer than the last sync, stores them, and records the outcome in both sync
     * and history. Both are saved even when an exception escapes, and the exception is then
     * rethrown.
     */
    public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory history, Boolean cleanSync) throws Exception {
        Boolean cleanFull = cleanSync;
        SyncPull s = new SyncPull();
        SyncPull.Request request = s.new Request();
        request.setAction("download");
        request.setType("EIR_SetupCorrectiveActions");
        // The last sync time is kept in milliseconds and the request takes seconds, so 5000 ms
        // becomes 5.
        request.setUpdatedate(sync.getLastsync() / 1000L);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));

        if (sync.getForceClean() > 0) {
            cleanFull = true;
        }
        // A clean sync, or one that has never run (last sync under 1000 ms rounds to 0), asks for
        // everything from 1. Only a clean sync also sets the force-clean flag on the request.
        if (cleanFull || request.getUpdatedate() == 0) {
            request.setUpdatedate(1L);
            if (cleanFull) {
                request.setForceClean(1);
            }
        }

        int totalRecords = 0;
        Long syncTime = System.currentTimeMillis();

        boolean med = true;

        boolean hasdata = false;
        boolean hasError = false;

        try {

            ArrayList<EIR_SetupCorrectiveActions> updateList = new ArrayList<EIR_SetupCorrectiveActions>();
            ArrayList<String> ids = new ArrayList<String>();

            do {
                hasdata = false;
                // The same request object is reused on each pass; after the first page it carries
                // newSync false and the server's update time, so the server resumes from there.
                SyncPull.SyncResponse response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());
                if (response != null) {

                    switch (response.getResult()) {
                        case 1:

                            hasdata = true;
                            break;
                        // Marks a "delete" flag in the "Delete" preferences and empties the local
                        // table; the loop then ends, because only result 1 can keep it going.
                        case 99053:

                            SharedPreferences sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            break;
                        case 99059:

                            hasError = true;
                            break;
                    }

                    // Any result other than 1 stops paging here; result 1 replaces this with the
                    // server's isMore flag.
                    med = false;

                    updateList = new ArrayList<EIR_SetupCorrectiveActions>();
                    if (response != null && response.getResult() == 1) {
                        med = response.isMore();
                        SyncPull.Files[] records = response.getFiles();
                        for (SyncPull.Files rr : records) {
                            EIR_SetupCorrectiveActions record = new Gson().fromJson(rr.getData(), EIR_SetupCorrectiveActions.class);
                            // Ids are collected across every page so that a clean sync can later
                            // keep exactly the rows the server sent.
                            ids.add("" + record.getReportcorrectiveactionId());
                            updateList.add(record);
                            totalRecords++;
                        }
                        if (updateList.size() > 0) {
                            insertList(context, updateList);
                        }
                        updateList.clear();

                        request.setNewSync(false);
                        // The next page request starts from the time the server returned for this
                        // page.
                        request.setUpdatedate((long) response.getUpdateTime());
                    }
                } else {
                    med = false;
                }
            } while (med);

            // Rows the server did not send are removed only after a clean sync whose final
            // response succeeded and at least one id arrived. This also keeps deleteExceptIDS from
            // building an empty NOT IN list. The forced clean is then cleared.
            if (cleanFull && hasdata && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            history.setRecords(totalRecords);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(totalRecords);

        // The search name is refreshed on both the success and failure paths, so the saved record
        // stays current either way.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (!med) {
            if (hasdata) {
                history.setResult(1);
                sync.setLastsync(syncTime);
                // On success the next sync is due one frequency after this run started. For
                // example, a start of 1000 with a frequency of 600 gives 1600.
                sync.setNextsync(syncTime + sync.getFrequency());
            }
            // hasdata holds only when the last page arrived; hasError sets result 2 and the
            // one-hour retry.
            if (hasError) {
                history.setResult(2);
                sync.setNextsync(syncTime + util_Constants.F_HOUR);
            }
            // Counts completed syncs. A count of 100 becomes 101, which exceeds 100, so it resets
            // to 0 and the history for this sync name is purged.
            int reset = sync.getReset();
            reset++;
            sync.setReset(reset);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // The sync and history are saved whether the run succeeded, failed or returned nothing.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);

    }

    /**
     * Stores records from JSON that the caller already holds, instead of fetching pages. It
     * touches the sync timing only when the JSON parsed to a non-null array, and it writes no
     * history entry.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster sync, String jsonData) throws Exception {

        boolean hasData = false;
        try {
            ArrayList<EIR_SetupCorrectiveActions> updateList = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<String>();
            // The JSON must be an array of Files whose data fields each hold one record as JSON.
            // Null input leaves hasData false, so nothing is saved.
            SyncPull.Files[] records = new Gson().fromJson(jsonData, SyncPull.Files[].class);
            if (records != null) {
                hasData = true;
                updateList = new ArrayList<EIR_SetupCorrectiveActions>();
                for (SyncPull.Files rr : records) {
                    EIR_SetupCorrectiveActions record = new Gson().fromJson(rr.getData(), EIR_SetupCorrectiveActions.class);
                    ids.add("" + record.getReportcorrectiveactionId());
                    updateList.add(record);
                }
                if (updateList.size() > 0) {
                    insertList(context, updateList);
                }
                updateList.clear();
            }

        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (hasData) {
            // Timing is set from the current clock rather than from a server update time.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            int reset = sync.getReset();
            reset++;
            sync.setReset(reset);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    /**
     * Expects every element to be an EIR_SetupCorrectiveActions. It reports true whenever
     * insertGroupList returns without throwing.
     */
    @Override
    public boolean insertList(Context context, ArrayList updateList) {

        EIR_SetupCorrectiveActions[] arrayTmp = (EIR_SetupCorrectiveActions[]) updateList.toArray(new EIR_SetupCorrectiveActions[updateList.size()]);
        insertGroupList(context, arrayTmp);
        return true;
    }

    public static void insertGroupList(Context context, EIR_SetupCorrectiveActions[] articles) {
        // Inserts a sets of values provided to the content provider
        if (articles.length == 0) {
            return;
        }
        ContentValues[] cv_Array;
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        // Each record is mapped to the same six columns that getFromCursor reads back.
        for (EIR_SetupCorrectiveActions Placement : articles) {
            values.add(getContentValue(Placement));
        }

        // Insert failures are printed and rethrown, so a sync does not count the page as stored.
        try {
            cv_Array = values.toArray(new ContentValues[values.size()]);
            // A negative count from the provider is treated as failure, just like a thrown
            // exception.
            if (Provider_EIR_SetupCorrectiveActions.bulkInsert(CGAApp.getInstance().getConnect(), cv_Array) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception er) {
            er.printStackTrace();
            throw new RuntimeException(er);
        }
    }

    /**
     * Removes rows whose active column is '0'. An error is logged and gives 0.
     */
    public static int deleteInactive(Context context) {
        int rowsDeleted = 0;
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_EIR_SetupCorrectiveActions", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowsDeleted;
    }

    /**
     * Returns the table's row count, or 0 if the query fails.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_EIR_SetupCorrectiveActions(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
    }

    /**
     * Reads the row the cursor is already on. It returns null only when the cursor has no rows at
     * all, and callers must have positioned it first.
     */
    private static EIR_SetupCorrectiveActions getFromCursor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            return null;
        }
        EIR_SetupCorrectiveActions data = new EIR_SetupCorrectiveActions();

        // The table's _id column holds the record's reportcorrectiveactionId, and getContentValue
        // writes it back the same way.
        data.setReportcorrectiveactionId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setName(cursor.getString(cursor.getColumnIndex("name")));
        data.setModule(cursor.getString(cursor.getColumnIndex("module")));
        data.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        data.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        data.setExtraOption(cursor.getInt(cursor.getColumnIndex("extraOption")));

        return data;
    }

    private static ContentValues getContentValue(EIR_SetupCorrectiveActions data) {


        ContentValues values = new ContentValues();
        values.put("_id", data.getReportcorrectiveactionId());
        values.put("name", data.getName());
        values.put("module", data.getModule());
        values.put("displayorder", data.getDisplayorder());
        values.put("active", data.getActive());
        values.put("extraOption", data.getExtraOption());

        return values;
    }


    /**
     * Overwrites the row whose _id matches the record's id. It returns the number of rows changed,
     * which is 0 if none matched or an error was logged.
     */
    public static int Update(Context context, EIR_SetupCorrectiveActions data) {

        ContentValues values = getContentValue(data);
        int rowsUpdated = 0;

        try {
            rowsUpdated = CGAApp.getInstance().getConnect().
                    update("DATA_EIR_SetupCorrectiveActions", values, "_id"
                            + "=" + data.getReportcorrectiveactionId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return rowsUpdated;
    }


    /**
     * Empties the table and returns how many rows went, or 0 on error.
     */
    public static int deleteAllRows(Context context) {

        new Helper_EIR_SetupCorrectiveActions(context);
        int rowsDeleted = 0;
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_EIR_SetupCorrectiveActions", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowsDeleted;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> IDSList) {
        // Ids are joined as bare values: ["3", "7"] gives "_id NOT IN (3, 7)". The list must not
        // be empty, and doSync checks this before calling.
        String where = "_id NOT IN (" + util_String.implode(", ", IDSList.toArray(new String[IDSList.size()])) + ")";
        new Helper_EIR_SetupCorrectiveActions(context);
        int rowsDeleted = 0;
        try {
            rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_EIR_SetupCorrectiveActions", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowsDeleted;
    }

    /**
     * Returns active rows of one module, or null on a query error. A module with no rows yields an
     * empty list, because moveToFirst on an empty cursor leaves isAfterLast true.
     */
    public static ArrayList<EIR_SetupCorrectiveActions> getAll(Context context, String module) {
        String where = "active>'0' AND module=? ";

        new Helper_EIR_SetupCorrectiveActions(context);
        Cursor cursor = null;
        try {
            // The cast makes displayorder sort as a number, so "10" follows "2" instead of
            // preceding it.
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{String.valueOf(module)}, null, null, "CAST (displayorder AS INTEGER) ASC ");
            if (cursor != null) {
                ArrayList<EIR_SetupCorrectiveActions> data = new ArrayList<EIR_SetupCorrectiveActions>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    data.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return data;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return null;
    }

    /**
     * Returns the row with this _id, or null when no row matches (through getFromCursor) or when
     * the query fails.
     */
    public static EIR_SetupCorrectiveActions getID(Context context, int id) {

        String where = "_id='" + id + "'";
        new Helper_EIR_SetupCorrectiveActions(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                EIR_SetupCorrectiveActions article = getFromCursor(cursor);
                cursor.close();
                return article;
            }
        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());

        }

        return null;
    }

}
