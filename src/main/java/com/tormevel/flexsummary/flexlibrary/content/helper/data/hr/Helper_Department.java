/*
 * Keeps the local STD_HR_departments table in step with a server feed of departments and offers
 * static counts, reads and deletes on that table. doSync posts JSON requests page by page through
 * util_Network.postSync and parses each returned file into a Department. It bulk-inserts every
 * page, then updates the SyncMaster and SyncHistory records through Helper_Sync and
 * Helper_SyncHistory. initalSync does the same from one JSON array string parsed with Jackson.
 * Both pass rows through insertList and insertEmployeeGroupList, which turn each Department into
 * ContentValues for Provider_Department.bulkInsert, and totalCount and getDeparment build a new
 * Helper_Department(context) first to set up the shared sqlBuilder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_Department;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Department;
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

public class Helper_Department implements Helper_Base {

    public static String TAG = Helper_Department.class.getSimpleName();
    /**
     * Shared by all instances and static methods; it is null until the Context constructor runs,
     * and every such call replaces it with a fresh builder on STD_HR_departments.
     */
    private static SQLiteQueryBuilder sqlBuilder;

   /**
    * Leaves sqlBuilder as it is, so code needing the builder goes through the Context constructor
    * instead.
    */
   public Helper_Department() {
        super();
    }

    // initialises the shared query builder used by the static queries
    public Helper_Department(final Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_HR_departments");
    }

    /**
     * The loop ends when a page reports no more data, the response is null, or the result is not
     * 1. The clean argument is forced to true whenever the master's forceClean is above zero.
     */
    public void doSync(Context context, ConnectionState state, SyncMaster current, SyncHistory history, Boolean clean) throws Exception {

        Boolean success = false;
        Boolean reset = false;
        int records = 0;

        SyncPull.Request request = new SyncPull().new Request();
        request.setAction("download");
        request.setType("departments");
        // lastsync is kept in milliseconds and the request date in seconds; for example 90500 ms
        // becomes 90 through integer division.
        request.setUpdatedate(current.getLastsync() / 1000);
        request.setNewSync(true);
        request.setRecordCount(request.getDefaultRecordCount(context));
        if (current.getForceClean() > 0) clean = true;

        // ---- restart from the beginning if a clean sync was forced or no date is known -----
        if (clean == true || request.getUpdatedate() == 0) {
            // Any run with clean set or no stored date requests from date 1, and forceClean 1 is
            // sent only when clean is set.
            request.setUpdatedate(1L);
            if(clean) { request.setForceClean(1); }
        }

    ArrayList<Department> insert = new ArrayList<Department>();
        ArrayList<String> ids = new ArrayList<String>();
        // Taken before the first request; on success it becomes lastsync, so the next run's date
        // does not pass anything that changed during this download.
        long lastSync = System.currentTimeMillis();

        boolean more = true;
        SyncPull.SyncResponse response;
        SyncPull.Files[] files;

        try {
            do {
                // Serialized again on every pass because newSync and updatedate change after each
                // page.
                String xml_request = new Gson().toJson(request);
                response = util_Network.postSync(state, xml_request, request.getQueueid());
                if (response != null) {
                    switch (response.getResult()) {
                        // Result 99053 sets the "delete" flag in the "Delete" preferences, empties
                        // the table and stops; success stays false, so lastsync is not advanced.
                        case 99053:
                            SharedPreferences checkDelay = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor writeSync = checkDelay.edit();
                            writeSync.putBoolean("delete", true);
                            writeSync.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        // Result 99059 stops the loop and marks reset, which is handled after the
                        // loop.
                        case 99059:
                            reset = true;
                            more = false;
                            break;
                        case 1:
                            if (response != null) {
                                if (response.getResult() == 1) {
                                    // After each page the request continues from that page's
                                    // updateTime with newSync false, so later requests carry on
                                    // where this one ended.
                                    more = response.isMore();
                                    files = response.getFiles();
                                    for (SyncPull.Files file : files) {
                                        final Department entry = new Gson().fromJson(file.getData(), Department.class);
                                        // ids grows across all pages and is used after the loop to
                                        // delete local rows that the clean download did not
                                        // contain; records counts the same entries for the
                                        // history.
                                        ids.add(entry.getDepartmentsId() + "");
                                        insert.add(entry);
                                        records = records + 1;
                                    }
                                    if (insert.size() > 0) {
                                        insertList(context, insert);
                                    }
                                    // Cleared after each page so the next insert writes only that
                                    // page's rows, while ids and records keep growing.
                                    insert.clear();
                                    request.setNewSync(false);
                                    request.setUpdatedate((long) response.getUpdateTime());
                                }
                            }
                            // True only on the page that reports no more; pages with more true,
                            // true, false give success false, false, true.
                            success = !more;
                            break;
                        // Any other result stops the loop with success false, so lastsync and
                        // nextsync stay as they were, but the run count is still raised and the
                        // history row written.
                        default:
                            more = false;
                            break;
                    }
                } else {
                    // A null response ends the loop the same way as an unknown result.
                    more = false;
                }
            } while (more);

            // With no ids received, or without the last page, nothing is deleted and the
            // force-clean flag stays set, so the next run tries the clean again.
            if (clean && success && ids.size() > 0) {
                // Removes every local row whose _id was not received, so after a clean run the
                // table holds only the downloaded departments.
                deleteExceptIDS(context, ids);
                current.setForceClean(0);
            }

        } catch (Exception ex) {
            // ------ record what was received so far before passing the error on --------
            history.setRecords(records);
            // History gets no result here and the master is saved with its previous lastsync
            // before the exception is rethrown.
            current.setSearchname(util_Customer.replaceVariables(context, current.getDisplayname()));
            Helper_Sync.saveSync(context, current);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        // ------ write the current  records and status to the sync history --------
        history.setRecords(records);
        current.setSearchname(util_Customer.replaceVariables(context, current.getDisplayname()));
        if (!more) {
            if (success == true) {
                // ------ if the count/more is successful, write the new sync time back to the sync master record ---------
                history.setResult(1);
                current.setLastsync(lastSync);
                // Times are in milliseconds; lastSync 5,000,000 with frequency 3,600,000 gives
                // nextsync 8,600,000.
                current.setNextsync(lastSync + current.getFrequency());
            }
            // Checked after success. A reset that follows successful pages leaves success false,
            // so lastsync stays and result 2 with the one-hour nextsync is recorded.
            if (reset == true) {
                // ------ set the next sync to occur in an hour ------
                history.setResult(2);
                current.setNextsync(lastSync + util_Constants.F_HOUR);
            }
            // ------ count the syncs and clear the sync history every 100 runs ------------
            current.setReset(current.getReset() + 1);
            // Checked after the increment: a count of 100 becomes 101, which is above 100, so it
            // is set back to 0 and the history cleaned, once every 101 completed runs.
            if (current.getReset() > 100) {
                current.setReset(0);
                Helper_SyncHistory.cleanHistory(context, current.getName());
            }
        }

        // ------ write the current sync stats to the local database for tracking -----
        Helper_Sync.saveSync(context, current);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Expects data to be a JSON array of SyncPullZip whose data fields each hold one Department in
     * JSON, with unknown properties ignored. Everything is inserted in one bulk call; unlike
     * doSync it never deletes rows, and any parse or insert error is rethrown before the master or
     * history is saved.
     */
    public void initalSync(final Context context, final ConnectionState state, final SyncMaster master, final String data) throws Exception {
        int records = 0;
        Boolean successLogin = false;
        try {
            ArrayList<String> ids = new ArrayList<String>();

            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // If data is the JSON literal null, zip is null and successLogin stays false, so a
            // history row with 0 records and no result is written and the master keeps its times.
            SyncPullZip[] zip = mapper.readValue(data, SyncPullZip[].class);
            if(zip != null) {
                records = 0;
                successLogin = true;
                ArrayList<Department> insert = new ArrayList<Department>();
                for (final SyncPullZip z : zip) {
                    final Department entry = mapper.readValue(z.getData(), Department.class);
                    ids.add(entry.getDepartmentsId() + "");
                    insert.add(entry);
                    records = records + 1;
                }
                if (insert.size() > 0) {
                    insertList(context, insert);
                }
                insert.clear();
            }
        } catch (Exception e) {
            throw e;
        }

        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));

        SyncHistory history = new SyncHistory();
        history.setName(master.getName());
        history.setRecords(records);
        if(successLogin == true) {
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }

        Helper_Sync.saveSync(context, master);
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // Every element must be a Department, otherwise toArray throws ArrayStoreException. Always
        // returns true because insert errors are rethrown below.
        Department[] models = new Department[list.size()];
        models = (Department[]) list.toArray(models);
        insertEmployeeGroupList(context, models);
        return true;
    }

    /**
     * An empty array returns without touching the database. Any failure, including a negative
     * bulkInsert result, is rethrown as a RuntimeException, which in doSync reaches the catch that
     * records the partial count.
     */
    public static void insertEmployeeGroupList(Context context, Department[] data) {
        if (data.length == 0) { return; }
        ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
        for ( Department cv : data) {
            cvs.add(getContentValue(cv));
        }
        try {
            final ContentValues[] copy = cvs.toArray(new ContentValues[cvs.size()]);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            if (Provider_Department.bulkInsert(db, copy) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public static int deleteInactive(final Context context) {
        int count = 0;
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Deletes only rows whose active column equals '0' and returns how many went; 0 is
            // also returned on error, so the two cases look alike to a caller.
            count = db.delete("STD_HR_departments", "active='0'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
        return count;
    }

    public static int totalCount(Context context) {
        int count = 0;
        try {
            // Called only for its side effect of giving sqlBuilder a fresh builder on the table.
            new Helper_Department(context);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            final Cursor cursor = sqlBuilder.query(db, new String[] {"count(*) AS count"}, null, null, null, null, null);
            // count(*) always yields one row, so an empty table gives 0 rather than a cursor
            // error.
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }


    private static Department getFromCursor(Cursor cursor) {
        // The caller must already have moved the cursor to a row; an empty cursor gives null.
        if(cursor.getCount() == 0) {
            return null;
        }
        Department department = new Department();
        // The table's _id column holds the server's department id.
        department.setDepartmentsId(cursor.getInt(cursor.getColumnIndex("_id")));
        department.setName(cursor.getString(cursor.getColumnIndex("name")));
        department.setManager(cursor.getInt(cursor.getColumnIndex("manager")));
        department.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
        department.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        return department;
    }

    private static ContentValues getContentValue(final Department department) {
        ContentValues values = new ContentValues();
        // Keys match the columns getFromCursor reads, and _id takes the server id, so rows are
        // keyed by departmentsId.
        values.put("_id", department.getDepartmentsId());
        values.put("name", department.getName());
        values.put("parent", department.getParent());
        values.put("manager", department.getManager());
        values.put("active", department.getActive());
        return values;
    }

    public static int deleteAllRows(final Context context) {
        int count = 0;
        new Helper_Department(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // A null where clause removes every row; the deleted count is returned, or 0 on error.
            count = db.delete("STD_HR_departments", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
        return count;
    }

    public static int deleteExceptIDS(final Context context, ArrayList<String> ids) {
        int count = 0;
        // doSync calls this only when ids is non-empty; on error 0 is returned and nothing is
        // counted as deleted.
        String where = "_id NOT IN (" + util_String.implode(", ",ids.toArray(new String[ids.size()])) + ")";
        new Helper_Department(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            count = db.delete("STD_HR_departments", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
        return count;
    }

    public static Department getDeparment(final Context context, final int id) {
        // For id 12 the clause is _id="12".
        String where = "_id=\"" + id + "\"";
        new Helper_Department(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            final Cursor cursor = sqlBuilder.query(db, null, where, null, null, null, null);
            if(cursor != null) {
                Department dept;
                // With no matching row moveToFirst fails and the count is 0, so getFromCursor
                // returns null; null is also returned when the query throws.
                cursor.moveToFirst();
                dept = Helper_Department.getFromCursor(cursor);
                cursor.close();
                return dept;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return null;
    }
}
