/*
 * Stores, queries and synchronises equipment maintenance detail rows in the local table
 * DATA_EQ_maintenance_details. doSync pulls pages of JSON records from the server with
 * util_Network.postSync and bulk-inserts each page through insertList and insertHistoryList.
 * Afterwards it records the outcome on the SyncMaster and SyncHistory objects. initalSync loads
 * the same records from a JSON array that is already in hand. The static read methods share one
 * static SQLiteQueryBuilder. Each of them first builds a throwaway instance with the Context
 * constructor so that the builder exists and points at the table before it is used.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Equipment_MaintenanceDetails implements Helper_Base {
    /**
     * Log tag used by every catch block that logs an exception instead of rethrowing it.
     */
    public static String TAG = Helper_Equipment_MaintenanceDetails.class.getSimpleName();
    /**
     * Shared by all static queries and only assigned by the Context constructor, so a query run
     * before any such construction would find it null.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_Equipment_MaintenanceDetails() {

    }

    public Helper_Equipment_MaintenanceDetails(Context argContext) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EQ_maintenance_details");
    }

    /**
     * Pulls up to 5000 records per request from the server, repeating while the server reports
     * more pages. On a full reset, rows the server did not send are removed. Example: lastsync
     * 5000 ms becomes updatedate 5 (seconds). With lastsync 0 or a reset, updatedate is forced to
     * 1, and only a reset also sets forceClean on the request.
     */
    public void doSync(Context argContext, ConnectionState argState, SyncMaster argMaster, SyncHistory argHistory, Boolean argReset) throws Exception {
        SyncPull sync = new SyncPull();
        SyncPull.Request request = sync.new Request();
        request.setAction("download");
        request.setType("eqm_maintenancedetails");
        request.setRecordCount(5000);
        request.setUpdatedate(argMaster.getLastsync() / 1000);
        request.setNewSync(true);
        // A pending forceClean on the master turns this run into a reset, which is cleared in the
        // post-loop step only once the full download completes.
        if (argMaster.getForceClean() > 0)
            argReset = true;
        if (argReset || request.getUpdatedate() == 0) {
            request.setUpdatedate((long) 1);
            if (argReset) {
                request.setForceClean(1);
            }
        }

        ArrayList<String> ids = null;
        Boolean success = false;
        Boolean hasError = false;
        Boolean complete = false;
        // Captured before the first request, so lastsync records when the run started rather than
        // when it ended.
        Long now = System.currentTimeMillis();
        boolean hasMore = true;
        int recordCount = 0;
        try {
            final Gson j = new Gson();
            ids = new ArrayList<>();
            SyncPull.SyncResponse sr = null;
            while (hasMore) {
                // A null response, result 99059, result 99053 and any result other than 1 all stop
                // the loop. Only result 1 falls through to the page handling below.
                sr = util_Network.postSync(argState, j.toJson(request), request.getQueueid());
                if (sr == null) {
                    hasMore = false;
                    break;
                } else if (sr.getResult() == 1) {

                } else if (sr.getResult() == 99059) {
                    hasError = true;
                    hasMore = false;
                    break;
                } else if (sr.getResult() == 99053) {
                    // Result 99053 sets the "delete" flag in the "Delete" preferences and empties
                    // the whole table before stopping.
                    SharedPreferences.Editor editor = argContext.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("delete", true);
                    editor.apply();
                    deleteAllRows(argContext);
                    hasMore = false;
                    break;
                } else {
                    hasMore = false;
                    break;
                }

                ArrayList<Equipment_MaintenanceDetails> items = new ArrayList<>();
                if (sr != null && sr.getResult() == 1) {
                    // complete tracks only the latest page. It becomes true when a page arrives
                    // with isMore false and stays false if the loop stops on a null or non-1
                    // response.
                    hasMore = sr.isMore();
                    complete = !hasMore;
                    for (SyncPull.Files file : sr.getFiles()) {
                        Equipment_MaintenanceDetails tmp = new Gson().fromJson(file.getData(), Equipment_MaintenanceDetails.class);
                        // Ids are gathered across all pages so a reset can keep exactly the set of
                        // rows the server returned.
                        ids.add(tmp.getEquipmentmaintenancedetailsId() + "");
                        items.add(tmp);
                        recordCount++;
                    }
                    if (items.size() > 0) {
                        insertList(argContext,items);
                    }
                    success = true;
                    items.clear();
                    // Later pages continue from the server's reported update time instead of the
                    // original start point.
                    request.setNewSync(false);
                    request.setUpdatedate((long) sr.getUpdateTime());
                }
            }
            // Example: a reset run whose pages return ids 3, 8 and 12 and end with isMore false
            // deletes every other row. It then clears forceClean so the next run is incremental.
            if (argReset && complete && ids.size() > 0) {
                Helper_Equipment_MaintenanceDetails.deleteExceptIDS(argContext, ids);
                argMaster.setForceClean(0);
            }
        } catch (Exception e) {
            // On failure the records processed so far, the master and a history entry are still
            // saved before the exception is rethrown. The history result is not set on this path.
            argHistory.setRecords(recordCount);
            argMaster.setSearchname(util_Customer.replaceVariables(argContext, argMaster.getDisplayname()));
            Helper_Sync.saveSync(argContext, argMaster);
            Helper_SyncHistory.insert(argContext, argHistory);
            throw e;
        }
        argHistory.setRecords(recordCount);
        argMaster.setSearchname(util_Customer.replaceVariables(argContext, argMaster.getDisplayname()));
        // The loop only ends with hasMore false, so this block runs on every non-exception return.
        if (!hasMore) {
            // Example: pages with isMore true, true, false give complete true, result 1, lastsync
            // = now and nextsync = now + frequency. A run that stops on a null response after a
            // page with isMore true changes neither time.
            if (success && complete) {
                argHistory.setResult(1);
                argMaster.setLastsync(now);
                argMaster.setNextsync(now + argMaster.getFrequency());
            }
            // A run that stored pages and then got 99059 is recorded as result 2 and retried one
            // hour later.
            if (hasError) {
                argHistory.setResult(2);
                argMaster.setNextsync(now + util_Constants.F_HOUR);
            }
            // The reset counter counts runs. Example: at 100 it becomes 101, which exceeds 100, so
            // it returns to 0 and this sync's history is pruned.
            argMaster.setReset(argMaster.getReset() + 1);
            if (argMaster.getReset() > 100) {
                argMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(argContext, argMaster.getName());
            }
        }
        Helper_Sync.saveSync(argContext, argMaster);
        Helper_SyncHistory.insert(argContext, argHistory);

    }

    /**
     * Loads records from a JSON array of SyncPull.Files supplied by the caller instead of
     * requesting them from the network. Times and the reset counter are updated, and the master
     * saved, only when parsing gives a non-null array. No SyncHistory entry is written here.
     */
    public void initalSync(Context argContext, ConnectionState argState, SyncMaster argMaster, String argJson) throws Exception {
        Boolean success = false;
        try {
            ArrayList<String> ids = null;
            ids = new ArrayList<>();
            SyncPull.Files[] files = new Gson().fromJson(argJson, SyncPull.Files[].class);
            if (files != null) {
                success = true;
                ArrayList<Equipment_MaintenanceDetails> items = new ArrayList<>();
                for (SyncPull.Files file : files) {
                    Equipment_MaintenanceDetails tmp = new Gson().fromJson(file.getData(), Equipment_MaintenanceDetails.class);
                    ids.add(tmp.getEquipmentmaintenancedetailsId() + "");
                    items.add(tmp);
                }
                if (items.size() > 0) {
                    insertList(argContext,items);
                }
                items.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        argMaster.setSearchname(util_Customer.replaceVariables(argContext, argMaster.getDisplayname()));
        if (success) {
            argMaster.setLastsync(System.currentTimeMillis());
            argMaster.setNextsync(System.currentTimeMillis() + argMaster.getFrequency());
            argMaster.setReset(argMaster.getReset() + 1);
            if (argMaster.getReset() > 100) {
                argMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(argContext, argMaster.getName());
            }
            Helper_Sync.saveSync(argContext, argMaster);
        }

    }

    @Override
    public boolean insertList(Context argContext, ArrayList list) {
        // The raw list must hold only Equipment_MaintenanceDetails objects. Any other element
        // makes toArray throw ArrayStoreException.
        Equipment_MaintenanceDetails[] pricebooks = (Equipment_MaintenanceDetails[]) list.toArray(new Equipment_MaintenanceDetails[list.size()]);
        insertHistoryList(argContext, pricebooks);
        return true;
    }



    // Data

    public static void insertHistoryList(Context argContext, Equipment_MaintenanceDetails[] argEquipment) {
        if (argEquipment.length == 0) {
            return;
        }
        ArrayList<ContentValues> insers = new ArrayList<>();
        for (Equipment_MaintenanceDetails task : argEquipment) {
            ContentValues contentvalues = getContentValue(task, true);
            insers.add(contentvalues);
        }
        // Insert failures are printed and rethrown, so doSync does not count the page as a
        // success.
        try {
            if (Provider_Equipment_MaintenanceDetails.bulkInsert(CGAApp.getInstance().getConnect(), insers.toArray(new ContentValues[insers.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    //----------------------- Database SQL ------------------------//
    public static int totalCount(Context argContext) {
        int count = 0;
        // Constructed only to initialise the shared static sqlBuilder used on the next line.
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        final String[] projectionCount = {"count(*) AS count"};
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projectionCount, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must have moved the cursor
     * first. Returns null only when the cursor holds no rows. The "manual" column fills manualid,
     * and the "comeplte" column fills completed.
     */
    private static Equipment_MaintenanceDetails getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        Equipment_MaintenanceDetails argEquipment = new Equipment_MaintenanceDetails();
        argEquipment.setEquipmentmaintenancedetailsId(cursor.getInt(cursor.getColumnIndex("_id")));
        argEquipment.setEquipmentid(cursor.getInt(cursor.getColumnIndex("equipmentid")));
        argEquipment.setMaintenanceid(cursor.getInt(cursor.getColumnIndex("maintenanceid")));
        argEquipment.setActionid(cursor.getInt(cursor.getColumnIndex("actionid")));
        argEquipment.setQuestionid(cursor.getInt(cursor.getColumnIndex("questionid")));
        argEquipment.setManualid(cursor.getString(cursor.getColumnIndex("manual")));
        argEquipment.setDetails(cursor.getString(cursor.getColumnIndex("details")));
        argEquipment.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        argEquipment.setCompletedate(cursor.getLong(cursor.getColumnIndex("completedate")));
        argEquipment.setCompleted(cursor.getInt(cursor.getColumnIndex("comeplte")));
        argEquipment.setOperator(cursor.getInt(cursor.getColumnIndex("operator")));
        argEquipment.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));

        return argEquipment;
    }

    /**
     * With isInsert false, _id is left out so an update never rewrites the key. Update matches on
     * _id in its where clause instead.
     */
    private static ContentValues getContentValue(Equipment_MaintenanceDetails argEquipment, boolean isInsert) {
        ContentValues initialValues = new ContentValues();
        if (isInsert)
            initialValues.put("_id", argEquipment.getEquipmentmaintenancedetailsId());
        initialValues.put("equipmentid", argEquipment.getEquipmentid());
        initialValues.put("maintenanceid", argEquipment.getMaintenanceid());
        initialValues.put("actionid", argEquipment.getActionid());
        initialValues.put("questionid", argEquipment.getQuestionid());
        initialValues.put("manual", argEquipment.getManualid());
        initialValues.put("details", argEquipment.getDetails());
        initialValues.put("comments", argEquipment.getComments());
        initialValues.put("completedate", argEquipment.getCompletedate());
        initialValues.put("comeplte", argEquipment.getCompleted());
        initialValues.put("operator", argEquipment.getOperator());
        initialValues.put("companyid", argEquipment.getCompanyid());

        return initialValues;
    }

    /**
     * Empties the table and returns the number of deleted rows, or 0 if the delete throws.
     */
    public static int deleteAllRows(Context argContext) {
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_EQ_maintenance_details", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Uses the same filter as getMIDManualsBlanks, so this count matches the length of that
     * method's array. Example: for maintenance 7 with rows (action 0, manual set), (action 0,
     * question 3), (action 5, manual set) and (action 0, no manual, question 0), the count is 2.
     */
    public static int getMaintenanceOperationsCount(Context argContext, int argMaintID ) {
        String where = "maintenanceid='"+ argMaintID +"' " +
                "AND actionid='0' " +
                "AND  ( manual is not null OR questionid >'0' ) "
                ;
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        final String[] projectionCount = {"count(*) AS count"};
        int count = 0;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projectionCount, where, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Example: ids 3, 8, 12 give the where clause "_id NOT IN (3, 8, 12)". doSync calls this only
     * with a non-empty list. Returns the number of deleted rows, or 0 if the delete throws.
     */
    public static int deleteExceptIDS(Context argContext, ArrayList<String> ids) {
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            return CGAApp.getInstance().getConnect().delete("DATA_EQ_maintenance_details", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Writes every column except _id onto the row with the record's id. Returns the number of rows
     * changed: 0 when no row matches or the update throws.
     */
    public static int Update(Context argContext, Equipment_MaintenanceDetails argEquipment) {
        ContentValues initialValues = getContentValue(argEquipment, false);
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().update("DATA_EQ_maintenance_details", initialValues, "_id=" + argEquipment.getEquipmentmaintenancedetailsId(), null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return count;
    }

    /**
     * Returns the row with this _id, or null when there is none or the query throws.
     */
    public static Equipment_MaintenanceDetails getID(Context argContext, int ID) {
        String where = "_id=\"" + ID + "\"";
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            Cursor cursor = null;
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_MaintenanceDetails object = getFromCursor(cursor);
                cursor.close();
                return object;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * Returns the first row for this maintenance id and action id, or null when nothing matches or
     * the query throws.
     */
    public static Equipment_MaintenanceDetails getMIDAction(Context argContext, int MID, int ActionID) {
        String where =
                "maintenanceid='"+MID+"' " +
                "AND actionid='"+ ActionID +"'";
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            Cursor cursor = null;
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_MaintenanceDetails object = getFromCursor(cursor);
                cursor.close();
                return object;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * The manual id is passed as a bound argument rather than concatenated into the where clause.
     */
    public static Equipment_MaintenanceDetails getMIDManual(Context argContext, int MID,  String ManualID) {
        String where =
                "maintenanceid='"+MID+"' " +
                        "AND manual=?";
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            Cursor cursor = null;
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{ManualID}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Equipment_MaintenanceDetails object = getFromCursor(cursor);
                cursor.close();
                return object;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * The array is sized from the cursor count, so no matches gives an empty array. Null is
     * returned only when the query throws. The where clause is logged under the "EQM" tag before
     * the query runs.
     */
    public static Equipment_MaintenanceDetails[] getMIDManualsBlanks(Context argContext, int MID) {

        String where = "maintenanceid='"+ MID +"' " +
                "AND actionid='0' " +
                "AND  ( manual is not null OR questionid >'0' ) "
                ;
        L.i("EQM",where);
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            Cursor cursor = null;
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                Equipment_MaintenanceDetails[] list = new Equipment_MaintenanceDetails[cursor.getCount()];
                int count = 0;
                cursor.moveToFirst();
                // Each pass maps the current row, then advances. The cursor is not empty here, so
                // getFromCursor never returns null inside this loop.
                while (!cursor.isAfterLast()) {
                    Equipment_MaintenanceDetails detail = getFromCursor(cursor);
                    list[count++] = detail;
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }

    /**
     * Returns every detail row for the maintenance id in the order the query yields them. No
     * matches gives an empty array, and null is returned only when the query throws.
     */
    public static Equipment_MaintenanceDetails[] getMaintenanceActions(Context argContext, int MID) {

        String where = "maintenanceid='"+ MID +"'";
        Helper_Equipment_MaintenanceDetails ds = new Helper_Equipment_MaintenanceDetails(argContext);
        try {
            Cursor cursor = null;
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                Equipment_MaintenanceDetails[] list = new Equipment_MaintenanceDetails[cursor.getCount()];
                int count = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Equipment_MaintenanceDetails detail = getFromCursor(cursor);
                    list[count++] = detail;
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());

        }
        return null;
    }






}
