/*
 * Keeps a local SQLite table of project categories in step with a server. doSync pages through
 * download responses and turns each file's JSON into a ProjectCategory. The results are
 * bulk-inserted through Provider_ProjectCategory, and the run's timing and a history entry are
 * saved through Helper_Sync and Helper_SyncHistory. initalSync does the same from one JSON array.
 * Read methods query through a static SQLiteQueryBuilder that the Context constructor rebuilds, so
 * each reader constructs a throwaway instance first, while delete methods go straight to the
 * connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ProjectCategory implements Helper_Base {
    /* Init ***************************************************************************************/
    public static String TAG = Helper_ProjectCategory.class.getSimpleName();

    /**
     * Leaves the shared sqlBuilder untouched; only the Context constructor sets it up.
     */
    public Helper_ProjectCategory() {

    }

    public Helper_ProjectCategory(Context context) {
        // Replaces the static builder on every construction, which is why the read methods create
        // and discard an instance before querying; the context argument is not used.
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_PP_category");
    }

    /* Sync ***************************************************************************************/
    public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
        //get update
        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("projectCategory");
        request.setRecordCount(request.getDefaultRecordCount(context));

        //request changes since the last sync (in seconds)
        request.setUpdatedate(sync.getLastsync() / 1000);
        // Marks the first page of this run; after each successful page this is set back to false.
        request.setNewSync(true);

        // A force-clean stored on the sync record overrides a false parameter, and it stays set
        // until a complete prune clears it.
        if (sync.getForceClean() > 0) {
            forceClean = true;
        }

        // Zero means no earlier sync, for example a lastsync of 500 ms gives 500 / 1000 = 0, so 1
        // is sent instead to ask for everything.
        if (forceClean || request.getUpdatedate() == 0) {
            request.setUpdatedate(1l);
            if (forceClean)
                request.setForceClean(1);
        }

        // Captured before the first request, and later stored as lastsync, so the next run asks
        // for changes from the start of this download.
        Long cpSyncTime = System.currentTimeMillis();
        int successRecords = 0;
        // Stays false until a successful page reports no more data, and only that final page can
        // make it true.
        Boolean noError = false;
        int failedRecords = 0;
        Boolean more = true;
        try {
            // Collects the ids from every page of the run, because the force-clean prune keeps
            // exactly these rows.
            ArrayList<String> ids = new ArrayList<>();
            while (more) {
                // Each pass posts the current request, whose update date and new-sync flag were
                // moved forward by the previous page.
                SyncPull.SyncResponse resp = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());

                if (resp != null) {
                    switch (resp.getResult()) {
                        case 1:
                            noError = !resp.isMore();
                            ArrayList<ProjectCategory> results = new ArrayList<>();
                            if (resp != null && resp.getResult() == 1) {
                                more = resp.isMore();
                                for (SyncPull.Files file : resp.getFiles()) {
                                    ProjectCategory pc = new Gson().fromJson(file.getData(), ProjectCategory.class);
                                    ids.add(pc.getProjectcategoryId() + "");
                                    results.add(pc);
                                    successRecords++;
                                }
                                if (results.size() > 0)
                                    insertList(context, results);
                                results.clear();
                                request.setNewSync(false);
                                // The next page continues from the server's reported update time
                                // rather than from the original lastsync.
                                request.setUpdatedate((long) resp.getUpdateTime());
                            }
                            break;
                        // Result 99053 records a "delete" flag in the "Delete" preferences,
                        // empties the table and ends the run; noError stays false, so lastsync is
                        // not advanced.
                        case 99053:
                            SharedPreferences delete = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = delete.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        // Result 99059 ends the run and marks it as failed; the outcome is handled
                        // after the loop.
                        case 99059:
                            failedRecords = 1;
                            more = false;
                            break;
                        // Any other result ends the run without setting a result or advancing the
                        // sync times, and the sync and history are still saved below.
                        default:
                            more = false;
                            break;
                    }
                } else {
                    // A null response ends the loop the same way as an unknown result.
                    more = false;
                }
            }

            // The prune runs only if the last page and at least one record arrived, so an empty
            // or cut-short download never empties the table this way. The stored force-clean
            // request is cleared only in that case.
            if (forceClean && noError && ids.size() > 0) {
                Helper_ProjectCategory.deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }
        } catch (Exception e) {
            // On any failure, the records counted so far are saved with the sync and history,
            // leaving lastsync and nextsync unchanged, and the exception is rethrown to the
            // caller.
            history.setRecords(successRecords);
            sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
            Helper_Sync.saveSync(context, sync);
            Helper_SyncHistory.insert(context, history);
            throw e;
        }

        //store the number of synced records in the history
        history.setRecords(successRecords);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        //set to next sync
        if (!more) {
            // On success, nextsync is the start time plus the frequency, for example a start of
            // 10,000 ms and a frequency of 3,600,000 ms give 3,610,000 ms.
            if (noError) {
                history.setResult(1);
                sync.setLastsync(cpSyncTime);
                sync.setNextsync(cpSyncTime + sync.getFrequency());
            }

            // If an earlier page succeeded and a later one returned 99059, noError is false, so
            // lastsync stays and result 2 with the one-hour retry is recorded.
            if (failedRecords > 0) {
                history.setResult(2);
                sync.setNextsync(cpSyncTime + util_Constants.F_HOUR);
            }
            //clean the history
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }
        // Reached on every run that throws nothing, including runs that ended on an unknown result
        // with no result set.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Loads categories from one JSON array of SyncPullZip entries, where each entry's data string
     * is a ProjectCategory; unknown properties are ignored at both levels.
     */
    public void initalSync(Context context, ConnectionState connect, SyncMaster sync, String jsonString) throws Exception {
        Boolean retVal = false;
        int successRecords = 0;
        try {
            ArrayList<ProjectCategory> dataList = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();

            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // A null parse result leaves retVal false, so the sync times and reset counter stay
            // unchanged but the sync and history are still saved.
            SyncPullZip[] response = mapper.readValue(jsonString, SyncPullZip[].class);
            if (response != null) {
                for (SyncPullZip file : response) {
                    ProjectCategory pc = mapper.readValue(file.getData(), ProjectCategory.class);
                    ids.add(pc.getProjectcategoryId() + "");
                    dataList.add(pc);
                    successRecords++;
                }

                if (dataList.size() > 0) {
                    insertList(context, dataList);
                }
                dataList.clear();
                retVal = true;
            }
        } catch (Exception e) {
            throw e;
        }

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // Unlike doSync, this builds its own history entry, names it after the sync, and stamps
        // its date below.
        SyncHistory history = new SyncHistory();
        history.setName(sync.getName());
        history.setRecords(successRecords);

        if (retVal) {
            history.setResult(1);
            // Here lastsync is the time after insertion, not a time captured before the work.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            //clean the history
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        Helper_Sync.saveSync(context, sync);
        //save history
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);
    }

    /* Insert *************************************************************************************/
    @Override
    public boolean insertList(Context context, ArrayList results) {
        ProjectCategory[] prjCat = (ProjectCategory[]) results.toArray(new ProjectCategory[results.size()]);
        insertEmployeeGroupList(context, prjCat);
        return true;
    }

    public static void insertEmployeeGroupList(Context context, ProjectCategory[] prjCatList) {

        // An empty array returns before the provider is called.
        if (prjCatList.length == 0)
            return;

        ArrayList<ContentValues> bulkValues = new ArrayList<>();
        for (ProjectCategory values : prjCatList) {
            bulkValues.add(getContentValue(values));
        }

        // Insert failures are printed and then rethrown, so doSync does not advance lastsync
        // past these records.
        try {
            if (Provider_ProjectCategory.bulkInsert(CGAApp.getInstance().getConnect(), bulkValues.toArray(new ContentValues[bulkValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /* Read ***************************************************************************************/
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Counts all rows, inactive ones included; any exception is logged and 0 is returned, so 0 can
     * mean an empty table or a failed query.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_ProjectCategory(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor already points at, so the caller must position it first; a cursor
     * with no rows gives null.
     */
    private static ProjectCategory getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        ProjectCategory pc = new ProjectCategory();
        pc.setProjectcategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        pc.setName(cursor.getString(cursor.getColumnIndex("name")));
        pc.setBackground(cursor.getString(cursor.getColumnIndex("background")));
        pc.setFont(cursor.getString(cursor.getColumnIndex("font")));
        pc.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        pc.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return pc;
    }

    /**
     * Uses the same columns as getFromCursor, with projectcategoryId stored as the _id key.
     */
    private static ContentValues getContentValue(ProjectCategory pc) {
        ContentValues cv = new ContentValues();
        cv.put("_id", pc.getProjectcategoryId());
        cv.put("name", pc.getName());
        cv.put("background", pc.getBackground());
        cv.put("font", pc.getFont());
        cv.put("displayorder", pc.getDisplayorder());
        cv.put("active", pc.getActive());
        return cv;
    }

    /**
     * Delete all rows
     */
    public static int deleteAllRows(Context context) {
        int deleted = 0;
        try {
            // A null where clause removes every row, and the number removed is returned, or 0
            // after a logged exception.
            deleted = CGAApp.getInstance().getConnect().delete("STD_PP_category", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Delete all rows except for listed ids
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        int deleted = 0;
        // The ids are placed unquoted into the NOT IN list, so they must be numeric strings, as
        // doSync supplies; doSync calls this only with a non-empty list.
        String where = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        try {
            deleted = CGAApp.getInstance().getConnect().delete("STD_PP_category", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Delete all inactive records
     */
    public static int deleteInactive(Context context) {
        int deleted = 0;
        try {
            // Inactive rows are those whose active column equals '0'; getAll and getAll_IDS read
            // only rows equal to '1'.
            deleted = CGAApp.getInstance().getConnect().delete("STD_PP_category", "active" + "='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    public static ProjectCategory getCategory(Context context, int id) {
        ProjectCategory projectCategory = null;
        // For id 12 the clause is _id="12".
        String WHERE = "_id" + "=" + '"' + id + '"';
        new Helper_ProjectCategory(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, null);
            if (cursor != null) {
                // When no row matches, moveToFirst fails and getFromCursor returns null, so
                // callers get null both for a missing id and for a logged exception.
                cursor.moveToFirst();
                projectCategory = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return projectCategory;
    }

    public static ArrayList<ProjectCategory> getAll(Context context) {
        new Helper_ProjectCategory(context);
        // Returns active rows by ascending displayorder: an empty list when none match, and null
        // only after a logged exception.
        String WHERE = "active" + "='1'";
        String SORT = "displayorder" + " ASC";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, SORT);
            if (cursor != null) {
                ArrayList<ProjectCategory> list = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ProjectCategory pc = getFromCursor(cursor);
                    list.add(pc);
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
     * The ids go unquoted into the IN list; ids that are missing or inactive are simply absent, so
     * the array can be shorter than ids.
     */
    public static ProjectCategory[] getAll_IDS(Context context, String[] ids) {
        new Helper_ProjectCategory(context);
        String WHERE = "active" + "='1' AND "
                + "_id" + " in (" + util_String.implode(", ", ids) + ")";
        String SORT = "displayorder" + " ASC";
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, WHERE, null, null, null, SORT);
            if (cursor != null) {
                // The array is sized from the cursor count, so every slot is filled by the loop
                // below.
                ProjectCategory[] list = new ProjectCategory[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ProjectCategory pc = getFromCursor(cursor);
                    list[index++] = pc;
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
