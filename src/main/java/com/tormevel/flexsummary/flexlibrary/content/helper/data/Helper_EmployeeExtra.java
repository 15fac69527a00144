/*
 * Keeps a local SQLite table of employee extra records in step with a server. doSync requests
 * pages over the network, decodes each returned record with Gson and writes each page through
 * insertList into the bulk insert, then records the outcome on the SyncMaster and a new
 * SyncHistory row. initalSync does the same for a JSON array passed in whole, decoded with
 * Jackson. The static helpers read, count, insert and delete rows through the app-wide connection.
 * The query builder is static and set up only by the context constructor, so totalCount and
 * getAllEmployeeExtras construct an instance before they query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_EmployeeExtra;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.EmployeeExtra;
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

public class Helper_EmployeeExtra implements Helper_Base {

    /**
     * Prefix for the Log.i messages written by the catch blocks below.
     */
    public static String TAG = Helper_EmployeeExtra.class.getSimpleName();
    /**
     * Shared by every instance and replaced on each context-constructor call; it stays null until
     * the first such call.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    Session sess;
    ConnectionState cState;

    /**
     * Leaves the shared query builder as it is.
     */
    public Helper_EmployeeExtra() {

    }

    /**
     * Replaces the shared builder with a fresh one bound to STD_EP_employee_extra; the context is
     * not read.
     */
    public Helper_EmployeeExtra(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EP_employee_extra");
    }

    /**
     * Pulls changes page by page until the server reports no more, then updates syncMaster and
     * inserts syncHistory; on failure it saves both and rethrows.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean cleanAll) throws Exception {
        SyncPull sync = new SyncPull();
        SyncPull.Request content = sync.new Request();
        content.setAction("download");
        content.setType("ep_extra");
        int recordCount = content.getDefaultRecordCount(context);
        content.setRecordCount(recordCount);
        // The master keeps milliseconds but the request carries seconds, e.g. 90000 becomes 90.
        Long lastsync = syncMaster.getLastsync() / 1000;
        content.setUpdatedate(lastsync);
        content.setNewSync(true);
        // A pending forceClean on the master turns this run into a clean run even when the caller
        // passed false.
        if (syncMaster.getForceClean() > 0) {
            cleanAll = true;
        }

        // A clean run or a never-synced table sends an update date of 1 instead of 0, and only a
        // clean run also sets forceClean on the request.
        if (cleanAll || content.getUpdatedate() == 0) {
            content.setUpdatedate((long) 1);
            if (cleanAll) {
                content.setForceClean(1);
            }
        }

        // Start time in milliseconds; on success it becomes lastsync and the base for nextsync.
        Long queueid = System.currentTimeMillis();
        int grandRecords = 0;
        String json;
        int result_sql = 0;
        int result_500 = 0;
        Gson gson = new Gson();
        boolean more = true;
        ArrayList<String> allids = new ArrayList<>();
        SharedPreferences.Editor editor;
        try {
            ConnectionState cs = util_Persist.retrieveConnectionState(context);

            while (more) {
                // Cleared up front so the loop ends unless a successful page sets it again from
                // the response.
                more = false;
                json = gson.toJson(content);
                SyncPull.SyncResponse response = util_Network.postSync(cs, json, content.getQueueid());
                // A null response is handled as result 0, which ends the loop.
                switch (response == null ? 0 : response.getResult()) {
                    case 0:
                        more = false;
                        // Jumps to the loop test, which fails because more is false.
                        continue;
                    case 1:
                        ArrayList<EmployeeExtra> a_zips = new ArrayList<>();
                        if (response != null && response.getResult() == 1) {
                            more = response.isMore();
                            SyncPull.Files files[] = response.getFiles();
                            for (SyncPull.Files f : files) {
                                EmployeeExtra py = gson.fromJson(f.getData(), EmployeeExtra.class);
                                allids.add("" + py.getEpextraid());
                                a_zips.add(py);
                                grandRecords++;
                            }
                            // Each page is stored before the next request; a failed insert throws
                            // into the catch below, so records kept from earlier pages stay in the
                            // table.
                            if (a_zips.size() > 0 && !insertList(context, a_zips)) {
                                throw new Exception("Insert failed for ep_extra");
                            }
                            a_zips.clear();
                            // Later requests are no longer marked as new and resume from the
                            // server's reported update time.
                            content.setNewSync(false);
                            content.setUpdatedate((long) response.getUpdateTime());
                        }
                        // Only the final page marks success, so a loop ended any other way leaves
                        // result_sql at 0.
                        result_sql = more ? 0 : 1;
                        break;
                    // Sets a persistent delete flag and empties the table; result_sql stays 0, so
                    // lastsync is not advanced.
                    case 99053:
                        editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        Helper_EmployeeExtra.deleteAllRows(context);
                        break;
                    // Marks the run for a retry F_HOUR after the start time, recorded as result 2.
                    case 99059:
                        result_500 = 1;
                        break;

                }
            }
            // Rows are pruned only when the last page and at least one id arrived, so an empty or
            // cut-short download never wipes the table, and forceClean stays set for the next run.
            if (cleanAll && result_sql == 1 && allids.size() > 0) {
                deleteExceptIDS(context, allids);
                syncMaster.setForceClean(0);
            }
        } catch (Exception e) {
            // Records the count reached before the failure and saves master and history with no
            // result set, then rethrows.
            syncHistory.setRecords(grandRecords);
            String displayName = util_Customer.replaceVariables(context, syncMaster.getDisplayname());
            syncMaster.setSearchname(displayName);
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(grandRecords);
        String displayName = util_Customer.replaceVariables(context, syncMaster.getDisplayname());
        syncMaster.setSearchname(displayName);
        if (!more) {
            // Success schedules the next run one frequency after the start, e.g. queueid 5000 and
            // frequency 3600000 give nextsync 3605000.
            if (result_sql == 1) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(queueid);
                syncMaster.setNextsync(queueid + syncMaster.getFrequency());
            }
            if (result_500 == 1) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(queueid + util_Constants.F_HOUR);
            }
            // Counts finished runs; when the count passes 100 it returns to 0 and this sync's
            // history is cleaned.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * Loads records from a JSON array of SyncPullZip entries rather than the network, then stores
     * the result on syncMaster and a new history row.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String json) throws Exception {
        SyncHistory syncHistory = new SyncHistory();
        int result_sql = 0;
        int grandRecords = 0;
        try {
            ArrayList<String> allids = new ArrayList<>();
            ObjectMapper om = new ObjectMapper();
            // Lets the zip entries carry fields SyncPullZip does not declare.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip array[] = om.readValue(json, SyncPullZip[].class);
            // Any parsed array counts as success, including an empty one, which inserts nothing.
            if (array != null) {
                result_sql = 1;
                ArrayList<EmployeeExtra> a_zips = new ArrayList<>();
                for (SyncPullZip file : array) {
                    EmployeeExtra py = om.readValue(file.getData(), EmployeeExtra.class);
                    allids.add("" + py.getEpextraid());
                    a_zips.add(py);
                    grandRecords++;

                }
                if (a_zips.size() > 0 && !insertList(context, a_zips)) throw new Exception("EmployeeExtra insert failed");
                a_zips.clear();
            }
        } catch (Exception e) {
            // Rethrows before anything is saved, so a failed parse or insert leaves syncMaster and
            // the history untouched.
            throw e;
        }
        String displayName = util_Customer.replaceVariables(context, syncMaster.getDisplayname());
        syncMaster.setSearchname(displayName);
        syncHistory.setName(syncMaster.getName());
        syncHistory.setRecords(grandRecords);
        if (result_sql == 1) {
            syncHistory.setResult(1);
            // Times here come from the clock at the end of the load, not from a start time as in
            // doSync.
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            // The run counter advances only on success here.
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        // This path stamps the history date itself before inserting it.
        syncHistory.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, syncHistory);
    }

    @Override
    public boolean insertList(Context context, ArrayList objectArray) {
        // Every element must be an EmployeeExtra, otherwise toArray throws ArrayStoreException;
        // the method returns false when the bulk insert fails.
        EmployeeExtra[] array = (EmployeeExtra[]) objectArray.toArray(new EmployeeExtra[objectArray.size()]);
        return insertEmployeeExtraList(context, array);
    }


    /**
     * An empty array returns early; bulk-insert errors are printed and reported as false.
     */
    public static boolean insertEmployeeExtraList(Context AC, EmployeeExtra[] array) {
        if (array.length == 0) return true;
        ArrayList<ContentValues> values = new ArrayList<>();
        for (EmployeeExtra i_array : array) {
            ContentValues conval = getContentValue(i_array);
            values.add(conval);
        }
        try {
            // Any non-negative count from bulkInsert counts as success.
            return Provider_EmployeeExtra.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) >= 0;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Removes rows whose active column is '0' and returns how many went, or 0 after an exception.
     */
    public static int deleteInactive(Context context) {
        int r = 0;
        try {
            r = CGAApp.getInstance().getConnect().delete("STD_EP_employee_extra", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return r;
    }

    public static int totalCount(Context context) {
        int count = 0;
        try {

            // Built only to set up the static query builder.
            new Helper_EmployeeExtra(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            // count(*) always yields exactly one row, so the first column holds the total.
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return count;
    }

    private static EmployeeExtra getEmployeeExtraFromCursor(Cursor c) {

        // Returns null for an empty cursor; otherwise it reads whatever row the caller has
        // positioned on.
        if (c.getCount() == 0) return null;
        EmployeeExtra b = new EmployeeExtra();
        // The table's _id column carries the record's epextraid.
        b.setEpextraid(c.getInt(c.getColumnIndex("_id")));
        b.setEid(c.getInt(c.getColumnIndex("eid")));
        b.setValue(c.getString(c.getColumnIndex("value")));
        b.setActive(c.getInt(c.getColumnIndex("active")));
        b.setName(c.getString(c.getColumnIndex("name")));
        b.setFilename(c.getString(c.getColumnIndex("filename")));
        b.setFileurl(c.getString(c.getColumnIndex("fileurl")));
        return b;
    }

    /**
     * Maps a record to column values, putting epextraid under _id; displayorder is written here
     * but not read back by the cursor reader.
     */
    private static ContentValues getContentValue(EmployeeExtra b) {
        ContentValues values = new ContentValues();
        values.put("_id", b.getEpextraid());
        values.put("eid", b.getEid());
        values.put("value", b.getValue());
        values.put("active", b.getActive());
        values.put("name", b.getName());
        values.put("filename", b.getFilename());
        values.put("displayorder ", b.getDisplayorder());
        values.put("fileurl", b.getFileurl());
        return values;
    }

    /**
     * Same mapping, except that _id is left out when inc is false.
     */
    private static ContentValues getContentValue(EmployeeExtra b, Boolean inc) {
        ContentValues values = new ContentValues();
        if (inc) {
            values.put("_id", b.getEpextraid());
        }
        values.put("eid", b.getEid());
        values.put("value", b.getValue());
        values.put("active", b.getActive());
        values.put("name", b.getName());
        values.put("filename", b.getFilename());
        values.put("displayorder ", b.getDisplayorder());
        values.put("fileurl", b.getFileurl());
        return values;
    }

    /**
     * Clears the whole table and returns the number of rows removed, or 0 after an exception.
     */
    public static int deleteAllRows(Context AC) {
        int result = 0;
        try {

            result = CGAApp.getInstance().getConnect().delete("STD_EP_employee_extra", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    public static int deleteExceptIDS(Context AC, ArrayList<String> ids) {
        int result = 0;
        // Ids are joined with ", ", e.g. ids 4 and 9 give "_id NOT IN (4, 9)"; they come from
        // numeric epextraid values.
        String rwhere = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            result = CGAApp.getInstance().getConnect().delete("STD_EP_employee_extra", rwhere, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return result;
    }

    /**
     * Inserts one record including its _id and returns the insert result cast to int, or 0 after
     * an exception.
     */
    public static int Insert(Context AC, EmployeeExtra s) {
        long result = 0;
        try {
            ContentValues conval = getContentValue(s, true);
            result = CGAApp.getInstance().getConnect().insert("STD_EP_employee_extra", null, conval);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return (int) result;
    }

    public static ArrayList<EmployeeExtra> getAllEmployeeExtras(Context context, int id) {
        // Selects rows with active above 0 for one employee, e.g. id 12 gives "active >'0' AND
        // eid='12'".
        String where = "active >'0' AND eid='" + id + "'";
        new Helper_EmployeeExtra(context);
        Cursor cursor;
        try {
            // All columns, ordered by displayorder ascending.
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "displayorder  ASC");
            if (cursor != null) {
                ArrayList<EmployeeExtra> beaconss = new ArrayList<>();
                cursor.moveToFirst();
                // Walks every row from the first; an empty result gives an empty list, while an
                // exception gives null.
                while (!cursor.isAfterLast()) {
                    EmployeeExtra b = getEmployeeExtraFromCursor(cursor);
                    beaconss.add(b);
                    cursor.moveToNext();
                }
                cursor.close();
                return beaconss;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }


}
