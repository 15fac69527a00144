/*
 * Keeps the local STD_JRM_PreStart SQLite table in step with a remote sync service and reads it
 * back for the app. doSync posts download requests page by page through util_Network, turns each
 * returned file into a JRM_MasterPreStart, bulk-inserts the page through the provider, and then
 * records timing and counters on the SyncMaster and a SyncHistory row. initalSync does the same
 * from a ready JSON string without a network call. The query methods share one static
 * SQLiteQueryBuilder that only the Context constructor sets, so each of them constructs an
 * instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPreStart;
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

public class Helper_JRM_MasterPreStart implements Helper_Base
{
    public static String TAG = Helper_JRM_MasterPreStart.class.getSimpleName();
    //Sqlite settings
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * Shared by every instance and static method and rebuilt each time the Context constructor
     * runs, so its table is always STD_JRM_PreStart after any such construction.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder as it was, so static queries cannot rely on this constructor to set it.
     */
    public Helper_JRM_MasterPreStart() {
    }

    public Helper_JRM_MasterPreStart(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_PreStart");
    }

    /**
     * Pulls changed rows page by page until the server stops paging or returns a non-success code,
     * then updates the model's timing fields and writes one history row; on any exception it still
     * saves the model and history with the records counted so far before rethrowing.
     */
    public void doSync(Context context, ConnectionState connection, SyncMaster model, SyncHistory result, Boolean forceClean) throws Exception {
        SyncPull pull = new SyncPull();
        SyncPull.Request request = pull.new Request();
        request.setAction("download");
        request.setType("JRM_MasterPreStart");
        // lastsync is kept in milliseconds but sent in seconds, e.g. 5000 ms becomes 5.
        request.setUpdatedate(model.getLastsync() / 1000);
        request.setRecordCount(request.getDefaultRecordCount(context));
        request.setNewSync(true);


        // A pending clean stored on the model overrides a false argument, so a clean flagged
        // earlier is carried out on this sync.
        if (model.getForceClean() > 0) {
            forceClean = true;
        }

        //Its first Sync
        if (forceClean || request.getUpdatedate() == 0) {
            // An update date of 0, and any clean, is sent as 1, so the request never carries 0.
            request.setUpdatedate((long) 1);
            if (forceClean) {
                request.setForceClean(1);
            }
        }

        int totalRecords = 0;
        boolean more = true;
        boolean sync = false;
        boolean warn = false;
        Long currentTime = 0L;
        try {
            // Gathers the ids from every page, not just the last, because deleteExceptIDS keeps
            // only these rows.
            ArrayList<String> ids = new ArrayList<>();

            while (more) {
                sync = false;
                // Taken before each request, so lastsync and nextsync are based on the start of
                // the final request rather than its end.
                currentTime = System.currentTimeMillis();
                String postData = new Gson().toJson(request);
                // A null response stops paging; sync stays false unless an earlier page succeeded.
                SyncPull.SyncResponse response = util_Network.postSync(connection, postData, request.getQueueid());
                if (response == null) {
                    more = false;
                    break;
                }
                switch (response.getResult()) {
                    case 1:
                        sync = true;
                        ArrayList<JRM_MasterPreStart> list = new ArrayList<JRM_MasterPreStart>();

                        if (response.getResult() == 1) {
                            // The server's flag decides whether another page is requested.
                            more = response.isMore();
                            SyncPull.Files[] files = response.getFiles();
                            for (SyncPull.Files item : files) {
                                JRM_MasterPreStart object = new Gson().fromJson(item.getData(), JRM_MasterPreStart.class);
                                // Ids are kept as strings so they can be joined straight into the
                                // NOT IN clause.
                                ids.add(object.getMasterprestartId() + "");
                                list.add(object);
                                totalRecords++;
                            }
                        }
                        if (list.size() > 0) {
                            insertList(context, list);
                        }
                        list.clear();
                        // Later requests are continuations that start from the update time the
                        // server gave for the page just received.
                        request.setNewSync(false);
                        request.setUpdatedate((long) response.getUpdateTime());
                        break;
                    // This warning result sets result 2 below and moves the next sync to one hour
                    // after the last request. The last sync time does not advance.
                    case 99059:
                        warn = true;
                        more = false;
                        break;
                    case 99053:
                        /*Delete all rows.*/
                        more = false;
                        // The flag is written before the rows are deleted, so it is set even when
                        // the delete fails and only logs.
                        SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        deleteAllRows(context);
                        break;
                    // Any other result code ends paging without changing lastsync or nextsync.
                    default:
                        more = false;
                        break;
                }
            }
            // Rows absent from the download are removed only when a clean was requested and at
            // least one id arrived, so an empty result never triggers a full delete here; the
            // model's clean flag is then cleared.
            if (forceClean && sync && ids.size() > 0) {
                deleteExceptIDS(context, ids);
                model.setForceClean(0);
            }
        } catch (Exception e) {
            // Records counted before the failure are still reported, and the model is saved so its
            // state persists despite the rethrow.
            result.setRecords(totalRecords);
            model.setSearchname(util_Customer.replaceVariables(context, model.getDisplayname()));

            Helper_Sync.saveSync(context, model);
            Helper_SyncHistory.insert(context, result);
            throw e;
        }

        result.setRecords(totalRecords);
        model.setSearchname(util_Customer.replaceVariables(context, model.getDisplayname()));

        if (!more) {
            if (sync) {
                result.setResult(1);
                // Example: currentTime 10000 and frequency 3600000 give nextsync 3610000.
                model.setLastsync(currentTime);
                model.setNextsync(currentTime + model.getFrequency());
            }
            if (warn) {
                result.setResult(2);
                model.setNextsync(currentTime + util_Constants.F_HOUR); //Try a hour later
            }

            // The counter rises once per finished pass; when it passes 100, e.g. going from 100 to
            // 101, it returns to 0 and the history for this sync name is pruned.
            model.setReset(model.getReset() + 1);
            if (model.getReset() > 100) {
                model.setReset(0);
                Helper_SyncHistory.cleanHistory(context, model.getName());
            }
        }

        Helper_Sync.saveSync(context, model);
        Helper_SyncHistory.insert(context, result);
    }

    /**
     * Loads rows from a JSON array of files supplied by the caller instead of the network; unlike
     * doSync it writes no history row and saves the model only when the array parsed.
     */
    public void initalSync(Context context, ConnectionState connection, SyncMaster model, String data) throws Exception
    {

        Boolean sync = false;
        try {
            ArrayList<String> ids = new ArrayList<String>();
            SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
            ArrayList<JRM_MasterPreStart> list = new ArrayList<JRM_MasterPreStart>();
            // A null parse result, as Gson gives for an empty string, leaves sync false so timing
            // fields stay unchanged.
            if(files != null) {
                sync = true;
                for (SyncPull.Files item : files) {
                    JRM_MasterPreStart object = new Gson().fromJson(item.getData(), JRM_MasterPreStart.class);
                    ids.add(object.getMasterprestartId() + "");
                    list.add(object);
                }
            }
            if (list.size() > 0) {
                insertList(context, list);
            }
            list.clear();

        } catch (Exception e) {
            throw e;
        }

        model.setSearchname(util_Customer.replaceVariables(context, model.getDisplayname()));
        if (sync) {
            // Two separate clock reads, so nextsync may exceed lastsync plus frequency by a few
            // milliseconds.
            model.setLastsync(System.currentTimeMillis());
            model.setNextsync(System.currentTimeMillis() + model.getFrequency());
            model.setReset(model.getReset() + 1);

            if (model.getReset() > 100) {
                model.setReset(0);
                Helper_SyncHistory.cleanHistory(context, model.getName());
            }

            Helper_Sync.saveSync(context, model);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertEmployeeGroupList(context, (JRM_MasterPreStart[]) list.toArray(new JRM_MasterPreStart[list.size()]));
        return true;
    }

    /**
     * Insert failures are printed and rethrown, so doSync does not count the page as stored.
     */
    public static void insertEmployeeGroupList(Context context, JRM_MasterPreStart[] items) {
        // Empty input returns before any provider call.
        if (items.length == 0) {
            return;
        }
        ArrayList<ContentValues> batchList = new ArrayList<ContentValues>();
        for (JRM_MasterPreStart item : items) {
            batchList.add(getContentValue(item));
        }
        //Bulk Insert
        try {
            // A negative count from the provider is treated as a failure and rethrown the same way
            // as any other exception.
            if (Provider_JRM_MasterPreStart.bulkInsert(CGAApp.getInstance().getConnect(), batchList.toArray(new ContentValues[batchList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many went; an exception is logged
     * and reported as 0.
     */
    public static int deleteInactive(Context context) {
        try {

            return CGAApp.getInstance().getConnect().delete(
                    "STD_JRM_PreStart",
                    "active='0'",
                    null
            );
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns the number of rows in the table, or 0 if the query throws.
     */
    public static int totalCount(Context context) {
        new Helper_JRM_MasterPreStart(context);
        int count = 0;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{
                            "count(*) AS count"
                    },
                    null,
                    null,
                    null,
                    null,
                    null);
            // count(*) yields exactly one row, so the first row holds the total.
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Returns null for an empty cursor; otherwise reads the current row, mapping _id back to
     * masterprestartId, the reverse of getContentValue.
     */
    private static JRM_MasterPreStart getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        JRM_MasterPreStart item = new JRM_MasterPreStart();
        item.setMasterprestartId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return item;
    }

    /**
     * Maps the model onto the five table columns, storing masterprestartId as _id so a re-sent row
     * carries the same key.
     */
    private static ContentValues getContentValue(JRM_MasterPreStart item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getMasterprestartId());
        values.put("typeid", item.getTypeid());
        values.put("name", item.getName());
        values.put("displayorder", item.getDisplayorder());
        values.put("active", item.getActive());
        return values;
    }

    /**
     * Empties the table and returns the deleted count, or 0 after logging an exception.
     */
    public static int deleteAllRows(Context context){
        new Helper_JRM_MasterPreStart(context);
        try {
            return CGAApp.getInstance().getConnect().delete(
                    "STD_JRM_PreStart",
                    null,
                    null
            );
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Deletes every row whose _id is not in ids, which implode joins with ", ", e.g. ids 3 and 7
     * give _id NOT IN (3, 7); returns the deleted count or 0 on exception.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        new Helper_JRM_MasterPreStart(context);
        String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            return CGAApp.getInstance().getConnect().delete(
                    "STD_JRM_PreStart",
                    where,
                    null
            );
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return 0;
    }

    /**
     * Returns active rows of one type ordered by displayorder, an empty list when none match, and
     * null if the query throws.
     */
    public static ArrayList<JRM_MasterPreStart> getAll(Context context, int typeId) {
        String where = "active ='1' AND typeid='" + typeId + "'";
        new Helper_JRM_MasterPreStart(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    "displayorder ASC");
            if (c != null) {
                ArrayList<JRM_MasterPreStart> items = new ArrayList<>();
                c.moveToFirst();
                // An empty cursor reports isAfterLast right away, so no rows are read.
                while (!c.isAfterLast()) {
                    items.add(getFromCursor(c));
                    c.moveToNext();
                }
                c.close();
                return items;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }

    /**
     * Returns the row with this id, or null when no row matches or the query throws.
     */
    public static JRM_MasterPreStart getId(Context context, int MASTER_PRE_START_id) {
        String where = "_id=\"" + MASTER_PRE_START_id + "\"";
        new Helper_JRM_MasterPreStart(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null,
                    where,
                    null,
                    null,
                    null,
                    null);
            if (c != null) {
                JRM_MasterPreStart item = null;
                c.moveToFirst();
                item = getFromCursor(c);
                c.close();
                return item;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
