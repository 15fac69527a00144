/*
 * Downloads equipment priority weights from the server in pages and stores them in the local
 * STD_EQ_priority table, then records the outcome on the SyncMaster and in a SyncHistory row.
 * doSync runs the paged download loop and passes each page to insertList, which converts the items
 * to ContentValues and bulk-inserts them. initalSync does the same work from a JSON payload that
 * was already fetched. Every instance shares the static sqlBuilder, and only the Context
 * constructor configures it, so static readers such as totalCount create an instance first. The
 * delete helpers handle the server's wipe reply and the force-clean pass, which drops rows the
 * server no longer sends.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterPriority;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentPriorityWeight;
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
 * insertList overrides the Helper_Base method, and the table helpers below are static and work on
 * STD_EQ_priority through the application's shared database connection.
 */
public class Helper_EquipmentPriority
        implements Helper_Base {
    public static String TAG = Helper_EquipmentPriority.class.getSimpleName();
    /**
     * Shared by all instances and replaced on every Context constructor call; it stays null until
     * one such call has run, because the no-argument constructor does not set it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EquipmentPriority() {

    }

    public Helper_EquipmentPriority(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_EQ_priority");
    }

    /**
     * Downloads priority records page by page and inserts each page as it arrives. lastsync
     * advances only when a page came back with result 1 and the final page reported no more data.
     * If any step throws, including a failed bulk insert, the sync row and the history row are
     * saved before the exception is rethrown.
     */
    public void doSync(Context c, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request request = syncPull.new Request();
        request.setAction("download");
        request.setType("equipmentpriority");
        // grab all records from this time and newer
        request.setUpdatedate(sync.getLastsync() / 1000L);
        // setup the request for new sync istead of continue
        request.setNewSync(true);
        // set the record count
        request.setRecordCount(request.getDefaultRecordCount(c));
        // check for force clean on master sync
        if (sync.getForceClean() > 0) forceClean = true;
        // check for force clean on request
        if ((forceClean) || (request.getUpdatedate() == 0L)) {
            // set the feed date back to first
            request.setUpdatedate(1L);
            // check if we are forcing clean
            if (forceClean) {
                request.setForceClean(1);
            }
        }

        // result marks that at least one page succeeded, and error marks a 99059 reply. more
        // drives the loop, and complete is true only when a successful page says there is nothing
        // further; records counts items across all pages for the history row.
        Boolean result = false;
        Boolean error = false;
        Boolean more = true;
        Boolean complete = false;
        int records = 0;
        // Collects every received _id across all pages, as strings, for the force-clean NOT IN
        // delete.
        ArrayList<String> masterIDS = new ArrayList<String>();
        // Captured before the first request and used as the new lastsync, so records changed while
        // the pages were downloading still fall inside the next run's updatedate window.
        Long syncstart = System.currentTimeMillis();
        try {
            while (more) {
                // Reset on each pass so that only a result-1 page with isMore true keeps the loop
                // going; any other result code ends it after the switch.
                more = false;
                ArrayList<EquipmentPriorityWeight> items = new ArrayList<EquipmentPriorityWeight>();
                Gson gson = new Gson();
                SyncPull.SyncResponse response = util_Network.postSync(connectionState, gson.toJson(request), request.getQueueid());
                // A null response leaves complete false, because it was either never set or set by
                // a page that said more would follow, so lastsync is not advanced.
                if (response == null) break;
                switch (response.getResult()) {
                    case 1:
                        result = true;
                        if ((response != null) && (response.getResult() == 1)) {
                            more = response.isMore();
                            complete = !more;
                            for (SyncPull.Files file : response.getFiles()) {
                                EquipmentPriorityWeight item = gson.fromJson(file.getData(), EquipmentPriorityWeight.class);
                                // String concatenation turns the numeric ID into text for the
                                // comma-joined NOT IN list.
                                masterIDS.add(item.getEquipmentpriorityId() + "");
                                items.add(item);
                                records++;
                            }
                            if (items.size() > 0)
                                insertList(c, items);
                            items.clear();
                            // Later requests continue the same server-side sync instead of
                            // starting a new one, resuming from the update time the server
                            // returned for this page.
                            request.setNewSync(false);
                            request.setUpdatedate(Long.valueOf(response.getUpdateTime()));
                        }
                        break;
                    // The server asks for a wipe. A delete flag is stored in the private Delete
                    // preferences and the whole table is emptied; more stays false, so the loop
                    // ends after this reply.
                    case 99053:
                        SharedPreferences.Editor deleteValues = c.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        deleteValues.putBoolean("delete", true);
                        deleteValues.apply();
                        deleteAllRows(c);
                        break;
                    // Only flags the error; more stays false, so the loop ends and the error
                    // branch below sets the retry time.
                    case 99059:
                        error = true;
                        break;
                }
            }
            // Rows missing from this download are removed only after every page has arrived and at
            // least one ID came back, so an interrupted run or an empty run never reaches the
            // delete. The cleared force-clean flag is persisted by the saveSync call that follows.
            if ((forceClean) && (complete) && (masterIDS.size() > 0)) {
                deleteExceptIDS(c, masterIDS);
                sync.setForceClean(0);
            }
        } catch (Exception exception) {
            // The record count so far and the sync row are still saved on failure, but lastsync
            // and the history result are left alone, so the next run asks from the same point.
            history.setRecords(records);
            sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
            Helper_Sync.saveSync(c, sync);
            Helper_SyncHistory.insert(c, history);
            throw exception;
        }
        history.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
        if (!more) {
            // Example: syncstart 1,000,000 and frequency 60,000 give lastsync 1,000,000 and
            // nextsync 1,060,000.
            if (result && complete) {
                history.setResult(1);
                sync.setLastsync(Long.valueOf(syncstart));
                sync.setNextsync(Long.valueOf(syncstart + sync.getFrequency()));
            }
            // An error sets result 2 and the retry time, even if earlier pages succeeded.
            if (error) {
                history.setResult(2);
                sync.setNextsync(Long.valueOf(syncstart + util_Constants.F_HOUR));
            }
            // The counter grows once per finished run. When it passes 100, for example going from
            // 100 to 101, it returns to 0 and the history rows for this sync's name are cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(c, sync.getName());
            }
        }
        Helper_Sync.saveSync(c, sync);
        Helper_SyncHistory.insert(c, history);
    }

    /**
     * Inserts records from an already fetched payload of serialized Files in one batch. A non-null
     * parse counts as success even for an empty array, and then lastsync and nextsync are taken
     * from the current time. Unlike doSync, it writes no history row, deletes nothing, and saves
     * the sync row only on success.
     */
    public void initalSync(Context c, ConnectionState connectionState, SyncMaster sync, String payload)
            throws Exception {
        Boolean result = false;
        try {
            ArrayList<String> masterIDS = new ArrayList<String>();
            ArrayList<EquipmentPriorityWeight> items = new ArrayList<EquipmentPriorityWeight>();
            // If the payload parses to null, nothing is inserted and the sync row is left unsaved.
            SyncPull.Files[] files = new Gson().fromJson(payload, SyncPull.Files[].class);
            if (files != null) {
                result = true;
                for (SyncPull.Files file : files) {
                    EquipmentPriorityWeight item = new Gson().fromJson(file.getData(), EquipmentPriorityWeight.class);
                    masterIDS.add(item.getEquipmentpriorityId() + "");
                    items.add(item);
                }
                if (items.size() > 0)
                    insertList(c, items);
                items.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
        if (result) {
            sync.setLastsync(Long.valueOf(System.currentTimeMillis()));
            sync.setNextsync(Long.valueOf(System.currentTimeMillis() + sync.getFrequency()));
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(c, sync.getName());
            }
            Helper_Sync.saveSync(c, sync);
        }
    }

    @Override
    public boolean insertList(Context c, ArrayList values) {
        // Every element must be an EquipmentPriorityWeight, otherwise toArray throws
        // ArrayStoreException. The method returns true in every case because insertHistoryList
        // reports failure by throwing.
        EquipmentPriorityWeight[] arrayItems = (EquipmentPriorityWeight[]) values.toArray(new EquipmentPriorityWeight[values.size()]);
        Helper_EquipmentPriority.insertHistoryList(c, arrayItems);
        return true;
    }

    /**
     * Removes rows whose active column holds '0'. It returns the count reported by the delete, or
     * 0 after logging any exception.
     */
    public static int deleteInactive(Context context) {
        int response = 0;
        String selection = "active='0'";
        try {
            response = CGAApp.getInstance().getConnect().delete("STD_EQ_priority", selection, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }

    /**
     * The throwaway instance configures the shared sqlBuilder before it is used. It returns the
     * row count, or 0 when the query throws.
     */
    public static int totalCount(Context context) {
        new Helper_EquipmentPriority(context);
        String[] projection = {"count(*) AS count"};
        int response = 0;
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, null, null, null, null);
            cursor.moveToFirst();
            response = cursor.getInt(0);
            cursor.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }

    /**
     * Reads the row the cursor is already on, so the caller must move it first. It returns null
     * only for an empty cursor.
     */
    private static EquipmentPriorityWeight getFromCursor(Cursor cursor) {
        EquipmentPriorityWeight item = null;
        if (cursor.getCount() == 0) return item;
        item = new EquipmentPriorityWeight();
        item.setEquipmentpriorityId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }

    /**
     * The column names here must match the ones getFromCursor reads. _id takes the server's ID, so
     * local rows keep server keys and deleteExceptIDS can compare against them.
     */
    private static ContentValues getContentValue(EquipmentPriorityWeight item) {
        ContentValues record = new ContentValues();
        record.put("_id", Integer.valueOf(item.getEquipmentpriorityId()));
        record.put("name", item.getName());
        record.put("weight", Integer.valueOf(item.getWeight()));
        record.put("displayorder", Integer.valueOf(item.getDisplayorder()));
        record.put("active", Integer.valueOf(item.getActive()));
        return record;
    }

    /**
     * An empty array returns without touching the database. A negative bulkInsert result is turned
     * into an exception, the same way a thrown error is.
     */
    public static void insertHistoryList(Context context, EquipmentPriorityWeight[] items) {
        if (items.length == 0) return;
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (EquipmentPriorityWeight item : items) values.add(getContentValue(item));
        try {
            if (Provider_Equipment_MasterPriority.bulkInsert(CGAApp.getInstance().getConnect(),
                    values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            // A failing bulk insert is printed and rethrown, so the sync does not advance lastsync.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * A null where clause removes every row; exceptions are logged and 0 is returned.
     */
    public static int deleteAllRows(Context context) {
        int response = 0;
        try {
            response = CGAApp.getInstance().getConnect().delete("STD_EQ_priority", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }

    /**
     * Builds the clause by joining the IDs with ", "; for example, ["3", "7"] gives _id NOT IN (3,
     * 7). doSync only calls this with a non-empty list.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int response = 0;
        String selection = "_id NOT IN ("
                + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        new Helper_EquipmentPriority(context);
        try {
            response = CGAApp.getInstance().getConnect().delete("STD_EQ_priority", selection, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return response;
    }
}
