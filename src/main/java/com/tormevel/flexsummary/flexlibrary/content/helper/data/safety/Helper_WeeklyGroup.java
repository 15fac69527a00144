/*
 * Downloads weekly group records (request type weeklytrade) from the server in pages and stores
 * them in STD_SI_weeklygroup through the provider's bulk insert. A forced clean then removes rows
 * whose ids did not arrive. Each doSync run updates the SyncMaster timing and reset counter and
 * records a SyncHistory entry, including when it throws. initalSync imports records already
 * supplied as JSON. The static read methods return active groups sorted by name, optionally
 * filtered by a name search. Each read method first rebuilds the shared static query builder
 * through the Context constructor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.safety;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.safety.Provider_WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyGroup;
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

public class Helper_WeeklyGroup implements Helper_Base {
    /**
     * Shared by all static read methods. It is set only by the Context constructor, which each of
     * them calls before querying.
     */
    private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_WeeklyGroup.class.getSimpleName();

    public Helper_WeeklyGroup() {
    }

    /**
     * Points the shared static builder at STD_SI_weeklygroup; the context argument is not read.
     */
    public Helper_WeeklyGroup(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_SI_weeklygroup");
    }

    //Sync Methods
    public void doSync(Context context, ConnectionState connstate, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {

        // Repeats download requests until a null response or a non-success code arrives, or a
        // success page says there is no more. Each page is inserted at once. Sync state and a
        // history entry are saved after the loop or in the catch.
        SyncPull pullHelper = new SyncPull();
        SyncPull.Request pullRequest = pullHelper.new Request();

        pullRequest.setAction("download");
        pullRequest.setType("weeklytrade");
        // Milliseconds to seconds: a lastsync of 5000 sends 5, and 0 stays 0 until the check
        // below.
        pullRequest.setUpdatedate(sync.getLastsync() / 1000);
        pullRequest.setNewSync(true);
        pullRequest.setRecordCount(pullRequest.getDefaultRecordCount(context));

        // A forceClean pending on the stored sync record overrides the caller's flag.
        Boolean forceCleanTable = (sync.getForceClean() > 0)? true : forceClean;

        // Starting from 1 requests everything. A first sync with start 0 and a forced clean both
        // take this path; only the forced one sets the request's forceClean.
        if (forceCleanTable || pullRequest.getUpdatedate() == 0) {
            pullRequest.setUpdatedate(1L);
            if (forceCleanTable) {
                pullRequest.setForceClean(1);
            }
        }

        // Captured before the first request; lastsync and nextsync below are counted from this
        // start time.
        Long resetTime = System.currentTimeMillis();
        int recordsAdded = 0;
        Boolean moreToSync = true;
        Boolean newData = false;
        Boolean warnData = false;
        Boolean complete = false;

        ArrayList<String> batchDelete = new ArrayList<String>();

        try {
            // After a success page, newSync is turned off and updatedate moves to the server's
            // updateTime, so the next pass continues where the last stopped.
            while (moreToSync) {
                Gson gson = new Gson();
                String jsonResponse = gson.toJson(pullRequest);

                SyncPull.SyncResponse response = util_Network.postSync(connstate, jsonResponse, pullRequest.getQueueid());

                // No response ends the loop without complete, leaving lastsync where it was.
                if (response == null) {
                    moreToSync = false;
                } else {
                    switch (response.getResult()) {
                        // Unknown result codes end the loop with no new data and no warning
                        // recorded.
                        default:
                            moreToSync = false;
                            break;

                        // Result 99053 sets the boolean "delete" in the "Delete" preferences,
                        // empties the table and stops.
                        case 99053:
                            SharedPreferences cleardb = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_CLEAR = cleardb.edit();
                            editor_CLEAR.putBoolean("delete", true);
                            editor_CLEAR.apply();
                            moreToSync = false;
                            Helper_WeeklyGroup.deleteAllRows(context);
                            break;

                        case 1:

                            ArrayList<WeeklyGroup> importList = new ArrayList<WeeklyGroup>();
                            WeeklyGroup _wg;

                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // complete is true only when the last page arrives.
                                    // batchDelete collects ids across all pages, so the forced
                                    // clean keeps every row downloaded in this run.
                                    moreToSync = response.isMore();
                                    complete = !moreToSync;
                                    for (SyncPull.Files fo : response.getFiles()) {

                                        _wg = new Gson().fromJson(fo.getData(), WeeklyGroup.class);
                                        batchDelete.add(_wg.getWeeklygroupsId() + "");
                                        importList.add(_wg);
                                        recordsAdded++;
                                    }
                                    if (importList.size() > 0) {
                                        insertList(context, importList);
                                    }
                                    importList.clear();
                                    pullRequest.setNewSync(false);
                                    // The server's updateTime is the starting point for the next
                                    // page.
                                    pullRequest.setUpdatedate((long)response.getUpdateTime());
                                    newData = true;
                                }

                            }

                            break;

                        // Result 99059 stops with warnData, giving history result 2 and a retry
                        // one hour from the run's start.
                        case 99059:
                            moreToSync = false;
                            warnData = true;
                            break;
                    }
                }


            }

            // Skipped when no ids arrived or the last page did not, so an empty or partial forced
            // download keeps the existing rows. forceClean is cleared only when this runs.
            if (forceCleanTable && complete && batchDelete.size() > 0) {
                Helper_WeeklyGroup.deleteExceptIDS(context, batchDelete);
                sync.setForceClean(0);
            }

        } catch (Exception e) {
            // On failure the running record count is stored and the sync saved without touching
            // lastsync, nextsync or reset, then the exception is rethrown.
            history.setRecords(recordsAdded);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        history.setRecords(recordsAdded);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        // When data arrived and a warning came after it, the warning's result 2 and one-hour
        // nextsync apply.
        if (!moreToSync) {
            if (newData && complete) {
                history.setResult(1);
                sync.setLastsync(resetTime);
                sync.setNextsync(resetTime + sync.getFrequency());
            }
            if (warnData) {
                history.setResult(2);
                sync.setNextsync(resetTime + util_Constants.F_HOUR);
            }

            // reset counts finished runs. At 100 the increment makes it 101, which sets it back to
            // 0 and cleans this sync's history, so that happens on every 101st run.
            int count = sync.getReset();
            sync.setReset(++count);

            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Imports a JSON array of Files passed in rather than downloaded. A non-null array, even an
     * empty one, sets lastsync and nextsync from now, bumps reset and saves. Parse or insert
     * errors propagate before any save.
     */
    public void initalSync(Context context, ConnectionState connstate, SyncMaster sync, String jsonSync) throws Exception {
        Boolean newData = false;
        ArrayList<String> batchDelete = new ArrayList<String>();
        try {
            String jsonResponse = jsonSync;
            SyncPull.Files[] result = new Gson().fromJson(jsonResponse, SyncPull.Files[].class);
            if (result != null) {
                newData = true;
                ArrayList<WeeklyGroup> importList = new ArrayList<WeeklyGroup>();
                WeeklyGroup _wg;
                for (SyncPull.Files fo : result) {
                    _wg = new Gson().fromJson(fo.getData(), WeeklyGroup.class);
                    batchDelete.add(_wg.getWeeklygroupsId() + "");
                    importList.add(_wg);
                }
                if (importList.size() > 0) {
                    insertList(context, importList);
                }
                importList.clear();
            }

        } catch (Exception e) {
            throw e;
        }
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        if (newData) {
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            int count = sync.getReset();
            sync.setReset(++count);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            Helper_Sync.saveSync(context, sync);
        }
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The raw list must contain only WeeklyGroup objects, or toArray throws
        // ArrayStoreException. Insert failures throw rather than return false.
        insertHistoryList(context, (WeeklyGroup[]) list.toArray(new WeeklyGroup[list.size()]));
        return true;
    }

    /**
     * Returns early on an empty array. Provider errors are printed and rethrown.
     */
    public static void insertHistoryList(Context context, WeeklyGroup[] list) {
        if (list.length == 0) {
            return;
        }

        ContentValues _data;
        ArrayList<ContentValues> listItems = new ArrayList<ContentValues>();

        for (WeeklyGroup listItem : list) {
            _data = getContentValue(listItem);
            listItems.add(_data);
        }

        try {
            if (Provider_WeeklyGroup.bulkInsert(CGAApp.getInstance().getConnect(), listItems.toArray(new ContentValues[listItems.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * count(*) returns one row, read after moveToFirst; any error leaves the result at 0.
     */
    public static int totalCount(Context context) {
        int totalCount = 0;
        try {
            new Helper_WeeklyGroup(context);
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"},
                    null,
                    null,
                    null, null, null
            );

            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return totalCount;
    }

    /**
     * Reads the cursor's current row, so callers position it first; an empty cursor returns null.
     * Column names match those written by getContentValue.
     */
    private static WeeklyGroup getHistoryFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        WeeklyGroup _wg = new WeeklyGroup();
        _wg.setWeeklygroupsId(cursor.getInt(cursor.getColumnIndex("_id")));
        _wg.setName(cursor.getString(cursor.getColumnIndex("name")));
        _wg.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        _wg.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return _wg;
    }

    /**
     * Maps weeklygroupsId to _id; name, displayorder and active keep their names.
     */
    private static ContentValues getContentValue(WeeklyGroup val) {
        ContentValues cv = new ContentValues();
        cv.put("_id", val.getWeeklygroupsId());
        cv.put("name", val.getName());
        cv.put("displayorder", val.getDisplayorder());
        cv.put("active", val.getActive());
        return cv;
    }

    /**
     * A null where removes every row; returns rows deleted, or 0 on error.
     */
    public static int deleteAllRows(Context context) {
        String where = null;
        String[] whereArgs = null;
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SI_weeklygroup", where, whereArgs);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Deletes groups whose active column is '0'; returns the count, or 0 if the delete throws.
     */
    public static int deleteInactive(Context context) {
        String where = "active='0'";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SI_weeklygroup", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * The ids are passed to implode with ", " inside NOT IN, so with ids 2 and 7 every other row
     * is deleted. doSync calls it only when the list is non-empty.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> _ids) {
        String where = null;
        String array = util_String.implode(", ", _ids.toArray(new String[_ids.size()]));
        where = "_id NOT IN (" + array + ")";
        try {
            return CGAApp.getInstance().getConnect().delete("STD_SI_weeklygroup", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }


    /**
     * Looks up one group by id. With no matching row, getHistoryFromCursor gets an empty cursor
     * and null is returned; errors also give null.
     */
    public static WeeklyGroup getGroup(Context context, int _id) {
        WeeklyGroup _wg = null;
        String where = "_id=\"" + _id + "\"";
        new Helper_WeeklyGroup(context);
        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null,
                    where,
                    null,
                    null, null, null
            );
            if (cursor != null) {
                cursor.moveToFirst();
                _wg = getHistoryFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return _wg;
    }

    /**
     * Returns active groups ordered by name without regard to case. No matches give an empty
     * array; an exception gives null.
     */
    public static WeeklyGroup[] getAllWeeklyGroup(Context context) {

        WeeklyGroup[] history = null;
        String where = "active='1'";

        new Helper_WeeklyGroup(context);
        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null,
                    where,
                    null,
                    null, null, "name COLLATE NOCASE ASC"
            );

            if (cursor != null) {
                // The array is sized to the row count, so each row fills exactly one slot as the
                // loop walks the cursor.
                history = new WeeklyGroup[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    history[i] = (getHistoryFromCursor(cursor));
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return history;
    }

    /**
     * Same shape as getAllWeeklyGroup but keeps only active groups whose name contains the search
     * text.
     */
    public static WeeklyGroup[] filterWeeklyGroup(Context context, String search) {
        WeeklyGroup[] history = null;
        // search text is bound as an argument rather than concatenated into the SQL
        String where = "active='1' AND  ( name LIKE ? )";
        // The text is wrapped in % wildcards, so "pipe" matches any name containing pipe. A % or _
        // typed in the search also acts as a LIKE wildcard.
        String[] whereArgs = new String[]{"%" + search + "%"};
        new Helper_WeeklyGroup(context);
        try {
            Cursor cursor = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(), null,
                    where,
                    whereArgs,
                    null, null, "name COLLATE NOCASE ASC"
            );
            if (cursor != null) {

                history = new WeeklyGroup[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    history[i] = (getHistoryFromCursor(cursor));
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return history;
    }
}
