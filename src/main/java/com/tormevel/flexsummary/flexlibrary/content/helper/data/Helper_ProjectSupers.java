/*
 * Keeps the local SQLite table DATA_PP_supers of ProjectSupers rows in step with a server and
 * answers queries on it. doSync requests pages through util_Network.postSync, parses each returned
 * file with Gson and bulk-inserts it through Provider_ProjectSupers, then records the outcome on
 * the SyncMaster and a SyncHistory row. initalSync does the same from a JSON array already
 * downloaded, parsed with Jackson. The query methods share one static SQLiteQueryBuilder, which
 * each of them rebuilds by calling the Context constructor before querying. Deletes go straight to
 * the connection from CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectSupers;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectSupers;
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

public class Helper_ProjectSupers implements Helper_Base {
    public static String TAG = Helper_ProjectSupers.class.getSimpleName();

    /**
     * Shared by every instance and static method; each call to the Context constructor replaces
     * it, so it is set only once one has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Leaves sqlBuilder untouched, so an object built this way can sync but the static queries
     * still construct with a Context themselves.
     */
    public Helper_ProjectSupers() { }

    public Helper_ProjectSupers(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_PP_supers");
    }

    /**
     * Pulls pages until the server reports no more, collecting every received id so a forced clean
     * can afterwards delete rows the server no longer sent. SyncMaster and the history row are
     * saved whether the pull succeeds or throws.
     */
    public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean) throws Exception {
        SyncPull syncpull = new SyncPull();
        SyncPull.Request req = syncpull.new Request();

        req.setAction("download");
        req.setType("projectSupers");
        req.setRecordCount(5000);
        // lastsync is kept in milliseconds but sent in seconds; for example 90500 becomes 90.
        req.setUpdatedate(syncMaster.getLastsync() / 1000);
        req.setNewSync(true);

        // A pending forced clean stored on SyncMaster overrides the argument.
        if (syncMaster.getForceClean() > 0) forceClean = true;
        // A forced clean and a never-synced master (date 0) both ask for everything from update
        // date 1; only the forced clean also sets the request flag.
        if (forceClean || req.getUpdatedate() == 0) {
            req.setUpdatedate(1l);
            if (forceClean) {
            req.setForceClean(1);
        }
        }

        ArrayList<String> primaryKeys = null;

        SyncPull.SyncResponse syncResponse;
        Boolean cleansuccess = false;
        Boolean retryLater = false;
        Boolean hasMore = false;
        int recordsCount = 0;
        // Taken before the first request, so on success the next pull's window starts when this
        // sync began and changes made during the download are fetched again.
        long recordsCountTimeStart = System.currentTimeMillis();
        Gson gson = new Gson();

        try {
            primaryKeys = new ArrayList<>();

            // Result 1 inserts the page and follows isMore; 99059 marks a retry; 99053 wipes the
            // table. Any other result ends the loop, because hasMore was reset to false.
            do {
                hasMore = false;
                // Reset on every page so cleansuccess reflects only the last response.
                cleansuccess = false;
                syncResponse = util_Network.postSync(connectionState, gson.toJson(req), req.getQueueid());
                // A null response ends the loop with cleansuccess false, so nothing is pruned and
                // lastsync is not advanced.
                if (syncResponse == null) break;

                if (syncResponse.getResult() == 1) {
                    cleansuccess = true;
                    ArrayList<ProjectSupers> v = new ArrayList<>();

                    if (syncResponse != null && syncResponse.getResult() == 1) {
                        hasMore = syncResponse.isMore();

                        for (SyncPull.Files f : syncResponse.getFiles()) {
                            ProjectSupers projectsupers = gson.fromJson(f.getData(), ProjectSupers.class);
                            // Stored as text because these ids are later spliced into the NOT IN
                            // clause of deleteExceptIDS.
                            primaryKeys.add(projectsupers.getProjectsupersId() + "");
                            v.add(projectsupers);
                            recordsCount++;
                        }
                        if (v.size() > 0) {
                            insertList(context, v);
                        }
                        v.clear();

                        // Later pages are continuations: the server's updateTime becomes the
                        // cursor for the next request.
                        req.setNewSync(false);
                        req.setUpdatedate((long) syncResponse.getUpdateTime());
                    }
                }  else if (syncResponse.getResult() == 99059) {
                    retryLater = true;
                } else if (syncResponse.getResult() == 99053) {
                    // Sets the "delete" flag in the Delete preferences before emptying the table;
                    // cleansuccess stays false, so lastsync is not moved.
                    SharedPreferences delete = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = delete.edit();
                    editor.putBoolean("delete", true);
                    editor.apply();
                    Helper_ProjectSupers.deleteAllRows(context);
                }
            } while (hasMore);

            // Pruning also needs a non-empty key list, because an empty list would make the NOT IN
            // clause match nothing valid.
            try {
                // Pruning runs only on a forced clean whose download completed and returned at
                // least one record; the flag is cleared only when pruning ran.
                if (forceClean && cleansuccess && primaryKeys.size() > 0) {
                    Helper_ProjectSupers.deleteExceptIDS(context, primaryKeys);
                    syncMaster.setForceClean(0);
                }
            } catch (Exception e) {
                throw e;
            }

        }catch (Exception e){
            syncHistory.setRecords(recordsCount);
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, syncHistory);
            throw e;
        }

        syncHistory.setRecords(recordsCount);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        if (hasMore == false) {
            // Success schedules the next pull by the master's frequency; for example a start of
            // 10000 and frequency 3600000 gives nextsync 3610000.
            if (cleansuccess) {
                syncHistory.setResult(1);
                syncMaster.setLastsync(recordsCountTimeStart);
                syncMaster.setNextsync(recordsCountTimeStart + syncMaster.getFrequency());
            }
            // A retry keeps lastsync and schedules the next attempt util_Constants.F_HOUR after
            // the start.
            if (retryLater) {
                syncHistory.setResult(2);
                syncMaster.setNextsync(recordsCountTimeStart + util_Constants.F_HOUR);
            }
            //Reset history
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, syncHistory);
        try {
            // Runs after the results are saved, and its errors are only logged, so removing
            // inactive rows never fails the sync.
            int count = Helper_ProjectSupers.deleteInactive(context);
            Log.i(TAG,"inactive"+count);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION deleteInactive"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * result is a JSON array of SyncPullZip entries whose data fields each hold one ProjectSupers
     * as JSON; unknown properties are ignored on both levels. Parse or insert errors propagate
     * before SyncMaster is touched.
     */
    public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String result) throws Exception {
        Boolean success = false;
        ArrayList<String> primaryKeys = new ArrayList<>();
        int count = 0;

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // A literal null yields no array and success stays false; an empty array counts as
            // success with zero records.
            SyncPullZip[] newSync = objectMapper.readValue(result, SyncPullZip[].class);
            if (newSync != null) {
                success = true;

                ArrayList<ProjectSupers> v = new ArrayList<>();
                for (SyncPullZip s : newSync) {
                    ProjectSupers projectsuper = objectMapper.readValue(s.getData(), ProjectSupers.class);
                    primaryKeys.add(projectsuper.getProjectsupersId() + "");
                    v.add(projectsuper);
                    count++;
                }
                if (v.size() > 0) {
                    insertList(context, v);
                }
                v.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        SyncHistory syncHistory = new SyncHistory();
        syncHistory.setName(syncMaster.getName());
        syncHistory.setRecords(count);

        // On failure the history row is still written, with its result left at the default and the
        // date set, while lastsync and nextsync keep their old values.
        if (success) {
            syncHistory.setResult(1);
            syncMaster.setLastsync(System.currentTimeMillis());
            syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
            //Reset history
            syncMaster.setReset(syncMaster.getReset() + 1);
            if (syncMaster.getReset() > 100) {
                syncMaster.setReset(0);
                Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
            }
        }

        Helper_Sync.saveSync(context, syncMaster);

        syncHistory.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, syncHistory);
    }

    @Override
    public boolean insertList(Context context, ArrayList foo) {
        ProjectSupers[] projectsupers = (ProjectSupers[]) foo.toArray(new ProjectSupers[foo.size()]);
        insertEmployeeGroupList(context, projectsupers);
        return true;
    }

    /**
     * Converts every record and inserts them in one bulkInsert call; an empty array returns before
     * the database is touched. A negative result or any exception is rethrown as RuntimeException,
     * which in doSync reaches the catch that saves history.
     */
    public static void insertEmployeeGroupList(Context context, ProjectSupers[] projectsupers) {
        if (projectsupers.length == 0) {
            return;
        }

        ArrayList<ContentValues> v = new ArrayList<ContentValues>();

        for (ProjectSupers e : projectsupers) {
            v.add(getContentValue(e));
        }
        try {
            if (Provider_ProjectSupers.bulkInsert(CGAApp.getInstance().getConnect(), v.toArray(new ContentValues[v.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes rows whose active column is '0' and returns how many went; errors are logged and
     * give 0.
     */
    public static int deleteInactive(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_PP_supers", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * Rebuilds the shared builder, then reads count(*) from the single result row; any error
     * yields 0, which is indistinguishable from an empty table.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            new Helper_ProjectSupers(context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first; an empty
     * cursor gives null, which getItem returns as not found.
     */
    private static ProjectSupers getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) return null;
        ProjectSupers projectsupers = new ProjectSupers();
        projectsupers.setProjectsupersId(cursor.getInt(cursor.getColumnIndex("_id")));
        projectsupers.setName(cursor.getString(cursor.getColumnIndex("name")));
        projectsupers.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        projectsupers.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        projectsupers.setActive(cursor.getInt(cursor.getColumnIndex("active")));

        return projectsupers;
    }

    /**
     * The server's id goes into _id, so the model's ProjectsupersId is the table key.
     */
    private static ContentValues getContentValue(ProjectSupers e) {
        ContentValues cv = new ContentValues();

        cv.put("_id", e.getProjectsupersId());
        cv.put("name", e.getName());
        cv.put("employeeid", e.getEmployeeid());
        cv.put("projectid", e.getProjectid());
        cv.put("active", e.getActive());

        return cv;
    }

    /**
     * Empties the table and returns the number of deleted rows, 0 on error.
     */
    public static int deleteAllRows(Context context){
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_PP_supers", null, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * The ids are joined with ", " into the clause, for example "4" and "9" give _id NOT IN (4,
     * 9); the ids must be numeric text, as doSync supplies.
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
        String selection = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("DATA_PP_supers", selection, null);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }
        return count;
    }

    /**
     * Returns the row with this _id, or null when none matches or the query fails.
     */
    public static ProjectSupers getItem(Context context, int id) {
        String selection = "_id" + "=" + "'" + id + "'";
        new Helper_ProjectSupers(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                ProjectSupers projectsupers = Helper_ProjectSupers.getFromCursor(cursor);
                cursor.close();
                return projectsupers;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    public static ProjectSupers[] getProject(Context context, int id) {
        // Only active rows of the project; the array is sized from the cursor count, so every slot
        // is filled.
        String selection = "projectid" + "=" + "'" + id + "' AND " + "active" + "='1'";
        new Helper_ProjectSupers(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                ProjectSupers[] list = new ProjectSupers[cursor.getCount()];

                int index = 0;

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list[index] = Helper_ProjectSupers.getFromCursor(cursor);
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();

                return list;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    /**
     * Employee ids of the project's active rows, read as text; null only when the query fails.
     */
    public static String[] getProjectEids(Context context, int id) {
        String selection = "projectid" + "=" + "'" + id + "' AND " + "active" + "='1'";
        new Helper_ProjectSupers(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                String[] list = new String[cursor.getCount()];

                int index = 0;

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list[index] = cursor.getString(cursor.getColumnIndex("employeeid"));
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();

                return list;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    /**
     * Same selection as getProjectEids, returned as Integer values in a growable list.
     */
    public static ArrayList<Integer> getProjectEidsArray(Context context, int id) {
        String selection = "projectid" + "=" + "'" + id + "' AND " + "active" + "='1'";
        new Helper_ProjectSupers(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                ArrayList<Integer> list = new ArrayList<>();
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list.add(cursor.getInt(cursor.getColumnIndex("employeeid")));
                    cursor.moveToNext();
                }
                cursor.close();

                return list;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    /**
     * Active rows for one employee, across all projects.
     */
    public static ProjectSupers[] getEmployee(Context context, int id) {
        String selection = "employeeid" + "=" + "'" + id + "' AND " + "active" + "='1'";
        new Helper_ProjectSupers(context);
        Cursor cursor = null;
        try {
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                ProjectSupers[] list = new ProjectSupers[cursor.getCount()];

                int index = 0;

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    list[index] = Helper_ProjectSupers.getFromCursor(cursor);
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();

                return list;
            }
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }

    /**
     * Returns the open cursor for a caller-supplied selection and order; the caller must close it,
     * and null means the query threw.
     */
    public static Cursor _executeCursor(Context context, String selection, String order) {
        new Helper_ProjectSupers(context);
        try {
            return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, order);
        } catch (Exception e) {
            Log.i(TAG,"EXCEPTION"+e.toString());
        }

        return null;
    }
}
