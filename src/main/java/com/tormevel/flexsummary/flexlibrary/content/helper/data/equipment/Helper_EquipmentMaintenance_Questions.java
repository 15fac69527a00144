/*
 * Keeps a local SQLite table of maintenance question records in step with a server and answers
 * reads from it. doSync posts page requests until the server stops sending data, bulk-inserts each
 * page through the provider, and then saves the sync record and a history row. initalSync loads
 * the same records from a JSON array it is given. The static query methods first build a helper so
 * that the shared static sqlBuilder points at the table before they query with it. Delete, count
 * and lookup methods log any exception and return 0 or null instead of throwing.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance_Questions;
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

public class Helper_EquipmentMaintenance_Questions implements Helper_Base {
    public static String TAG = Helper_EquipmentMaintenance_Questions.class.getSimpleName();
    /**
     * Shared by every static query method; only the Context constructor sets it, so that
     * constructor must run before any sqlBuilder query.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EquipmentMaintenance_Questions() {
    }

    public Helper_EquipmentMaintenance_Questions(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EQM_mastermaintenance_questions");
    }

    /**
     * Runs the paged download, saves the sync record and a history row, and throws after saving
     * them if any step fails.
     */
    public void doSync(
            Context context,
            ConnectionState conn,
            SyncMaster sync,
            SyncHistory syncHistory,
            Boolean startclean
    ) throws Exception {
        SyncPull.Request request = (new SyncPull()).new Request();
        request.setAction("download");
        request.setType("eqm_mastermaintenancequestions");
        request.setRecordCount(request.getDefaultRecordCount(context));
        // Last sync is kept in milliseconds and sent in seconds, so 1,700,000,000,000 ms becomes
        // 1,700,000,000.
        request.setUpdatedate((sync.getLastsync() / 1000));
        request.setNewSync(true);

        Boolean cleaninduced = startclean;

        if (sync.getForceClean() > 0) {
            cleaninduced = true;
        }
        // A clean run, or one with no earlier sync, always asks from update date 1. Only a clean
        // run also sends the force-clean flag.
        if (cleaninduced || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (cleaninduced) {
                request.setForceClean(1);
            }
        }

        Boolean getMore = true;

        Gson gson = new Gson();
        SyncPull.SyncResponse resp = null;

        Long startTime = System.currentTimeMillis();
        int count = 0;
        Boolean success = false;
        Boolean failure = false;

        // Gathers the ids from every page of this run, so a clean run can later delete the rows
        // the server did not send.
        ArrayList<String> ignore = new ArrayList<>();

        try {
            while (getMore) {
                resp = util_Network.postSync(conn, gson.toJson(request), request.getQueueid());
                if (resp == null) {
                    getMore = false;
                    break;
                }
                // Only result 1 carries data; any other result ends the sync
                switch (resp.getResult()) {
                    case 1:
                        break;
                    case 99059:
                        getMore = false;
                        failure = true;
                        break;
                    case 99053:
                        getMore = false;
                        // For this result the code sets the "delete" flag in the "Delete"
                        // preferences and empties the local table before it stops.
                        SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        break;
                    default:
                        getMore = false;
                        break;
                }
                if (!getMore) {
                    break;
                }
                ArrayList<Equipment_MasterMaintenance_Questions> saveitems = new ArrayList<>();
                if (resp != null && resp.getResult() == 1) {
                    // The server's more flag decides whether the loop asks for another page.
                    getMore = resp.isMore();
                    SyncPull.Files[] files = resp.getFiles();
                    for (SyncPull.Files produce : files) {
                        Equipment_MasterMaintenance_Questions b = new Gson().fromJson(produce.getData(), Equipment_MasterMaintenance_Questions.class);
                        ignore.add(b.getEqmaintenancetaskId() + "");
                        saveitems.add(b);
                        count += 1;
                    }

                    if (saveitems.size() > 0) {
                        insertList(context, saveitems);
                    }
                    saveitems.clear();
                    // Later pages continue from the update time of the page just stored, not from
                    // the last sync time.
                    request.setNewSync(false);
                    request.setUpdatedate((long) resp.getUpdateTime());
                    success = true;
                } else {
                    break;
                }
            }
            // Only a run whose final page came back with result 1 may delete rows. It deletes only
            // when the run was a clean one and at least one id came in.
            if (!getMore && resp != null && resp.getResult() == 1) {
                if (cleaninduced && ignore.size() > 0) {
                    deleteExceptIDS(context, ignore);
                    sync.setForceClean(0);
                }
            }
        } catch (Exception e) {
            syncHistory.setRecords(count);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }
        syncHistory.setRecords(count);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // The loop only ends with getMore false, so this block runs on every normal finish. A null
        // final response, or result 99053, sets no history result here.
        if (!getMore) {
            if (success && resp != null && resp.getResult() == 1) {
                syncHistory.setResult(1);
                sync.setLastsync(startTime);
                sync.setNextsync(startTime + sync.getFrequency());
            }
            // A failing page, even after successful ones, makes the result 2 and the next sync one
            // hour out, while last sync keeps its earlier value.
            if (failure) {
                syncHistory.setResult(2);
                sync.setNextsync(startTime + util_Constants.F_HOUR);
            }
            // The reset counter rises on each finish. Going from 100 to 101 clears it to 0 and
            // trims this sync's history.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncHistory);
    }

    /**
     * The xml argument is parsed as a JSON array of files. The sync record is saved only when the
     * parse yields an array, and no history row is written.
     */
    public void initalSync(Context context, ConnectionState conn, SyncMaster sync, String xml) throws Exception {
        Boolean success = false;
        Gson gson = new Gson();
        ArrayList<String> objects = new ArrayList<>();
        try {
            SyncPull.Files[] files = gson.fromJson(xml, SyncPull.Files[].class);

            if (files != null) {
                success = true;
                ArrayList<Equipment_MasterMaintenance_Questions> saveitems = new ArrayList<>();

                for (SyncPull.Files produce : files) {
                    Equipment_MasterMaintenance_Questions p = new Gson().fromJson(produce.getData(), Equipment_MasterMaintenance_Questions.class);
                    objects.add(p.getEqmaintenancetaskId() + "");
                    saveitems.add(p);
                }

                if (saveitems.size() > 0) {
                    insertList(context, saveitems);
                }
                saveitems.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // Last and next sync come from the current time, not from a start time taken before the
        // insert.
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

    /**
     * Always returns true, because a failure shows up as an exception, never as false.
     */
    @Override
    public boolean insertList(Context context, ArrayList items) {
        // Every element must be an Equipment_MasterMaintenance_Questions, or the array copy
        // throws. A failed insert is passed on to the caller as an exception.
        Equipment_MasterMaintenance_Questions[] request = (Equipment_MasterMaintenance_Questions[]) items.toArray(new Equipment_MasterMaintenance_Questions[items.size()]);
        insertHistoryList(context, request);
        return true;
    }

    /**
     * An empty array returns at once, before the provider is called.
     */
    public static void insertHistoryList(Context context, Equipment_MasterMaintenance_Questions[] items) {
        if (items.length == 0) return;
        ArrayList<ContentValues> cvList = new ArrayList();
        for (Equipment_MasterMaintenance_Questions item : items) {
            ContentValues initialValues = getContentValue(item);
            cvList.add(initialValues);
        }
        try {
            // A negative count from bulkInsert is treated as a failure. The catch below wraps both
            // that case and any other exception in a RuntimeException, so callers see only
            // unchecked exceptions.
            if (Provider_Equipment_MasterMaintenance_Questions.bulkInsert(CGAApp.getInstance().getConnect(), cvList.toArray(new ContentValues[cvList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes only rows whose active column is '0', and returns how many went, or 0 if the delete
     * threw.
     */
    public static int deleteInactive(Context context) {
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().delete("STD_EQM_mastermaintenance_questions", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Counts every row in the table. Building the helper first sets sqlBuilder, and 0 comes back
     * if the query fails.
     */
    public static int totalCount(Context context) {
        int deleted = 0;
        try {
            Helper_EquipmentMaintenance_Questions helper = new Helper_EquipmentMaintenance_Questions(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            deleted = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it. An empty cursor
     * gives null. The _id column fills the maintenance task id.
     */
    private static Equipment_MasterMaintenance_Questions getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        Equipment_MasterMaintenance_Questions item = new Equipment_MasterMaintenance_Questions();
        item.setEqmaintenancetaskId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        item.setMaintenancetypeid(cursor.getInt(cursor.getColumnIndex("maintenancetypeid")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        item.setAction(cursor.getString(cursor.getColumnIndex("action")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        item.setDefaultVal(cursor.getString(cursor.getColumnIndex("defaultval")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }

    /**
     * Uses the same column names that getFromCursor reads, so a row stored from here reads back
     * into the same fields.
     */
    private static ContentValues getContentValue(Equipment_MasterMaintenance_Questions item) {
        ContentValues map = new ContentValues();
        map.put("_id", item.getEqmaintenancetaskId());
        map.put("category", item.getCategory());
        map.put("maintenancetypeid", item.getMaintenancetypeid());
        map.put("type", item.getType());
        map.put("action", item.getAction());
        map.put("description", item.getDescription());
        map.put("defaultval", item.getDefaultVal());
        map.put("displayorder", item.getDisplayorder());
        map.put("active", item.getActive());
        return map;
    }

    /**
     * A null where clause makes the delete remove every row in the table.
     */
    public static int deleteAllRows(Context context) {
        int deleted = 0;
        Helper_EquipmentMaintenance_Questions helper = new Helper_EquipmentMaintenance_Questions(context);
        String where = null;
        try {
            deleted = CGAApp.getInstance().getConnect().delete("STD_EQM_mastermaintenance_questions", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Builds an _id NOT IN list from the given ids and deletes every row whose id is not in it.
     * doSync calls it only when the list is not empty.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ignore) {
        String[] objs = ignore.toArray(new String[ignore.size()]);
        int deleted = 0;
        String where = "_id NOT IN (" + util_String.implode(", ", objs) + ")";
        Helper_EquipmentMaintenance_Questions helper = new Helper_EquipmentMaintenance_Questions(context);
        try {
            deleted = CGAApp.getInstance().getConnect().delete("STD_EQM_mastermaintenance_questions", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Returns the row with this _id, or null when no row matches or the query throws.
     */
    public static Equipment_MasterMaintenance_Questions getID(Context context, int id) {
        Helper_EquipmentMaintenance_Questions helper = new Helper_EquipmentMaintenance_Questions(context);
        String where = "_id=\"" + id + "\"";
        Equipment_MasterMaintenance_Questions data = null;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                data = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return data;
    }

    /**
     * Returns the active rows for one maintenance type, ordered by displayorder.
     */
    public static Equipment_MasterMaintenance_Questions[] getMaintenanceOperations(Context context, int maintenanceId) {
        String where = "maintenancetypeid='" + maintenanceId + "'" + " AND active='1'";
        Helper_EquipmentMaintenance_Questions helper = new Helper_EquipmentMaintenance_Questions(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "displayorder ASC");
            // The array is sized from the cursor count, and each row fills the next slot. Three
            // matching rows give an array of three in display order. No match gives an empty
            // array, because isAfterLast is already true. Null comes back only if the query throws
            // or the cursor is null.
            if (cursor != null) {
                int count = cursor.getCount();
                Equipment_MasterMaintenance_Questions[] operations = new Equipment_MasterMaintenance_Questions[count];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_MasterMaintenance_Questions data = getFromCursor(cursor);
                    operations[i] = data;
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return operations;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Uses the same filter as getMaintenanceOperations, so it matches that array's length, and
     * returns 0 if the query fails.
     */
    public static int getMaintenanceOperationsCount(Context context, int maintenanceId) {
        int deleted = 0;
        String where = "maintenancetypeid='" + maintenanceId + "'" + " AND active='1'";
        Helper_EquipmentMaintenance_Questions helper = new Helper_EquipmentMaintenance_Questions(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, where, null, null, null, null);
            cursor.moveToFirst();
            deleted = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }
}
