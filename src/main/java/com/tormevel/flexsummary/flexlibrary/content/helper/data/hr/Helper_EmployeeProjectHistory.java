package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_EmployeeProjectHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeProjectHistory;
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

/**
 * Processor for the 'EmployeeProjectHistory' Model class.
 */

public class Helper_EmployeeProjectHistory implements Helper_Base {

    /**
     * Log tag for this helper.
     */
    public static String TAG = Helper_EmployeeProjectHistory.class.getSimpleName();

    /**
     * Shared by every instance and by the static query methods. Each call to the Context
     * constructor replaces it. The no-argument constructor leaves it untouched, so it stays null
     * until a Context constructor has run.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_EmployeeProjectHistory() {

    }

    public Helper_EmployeeProjectHistory(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_EP_projecthistory");
    }

    /**
     * Method to sync new EmployeeProjectHistory records from the
     * server.  Will retrieve from the last sync date to the current one.
     *
     * @param context
     * @param con
     * @param sm
     * @param sh
     * @param forceclean
     * @throws Exception
     */
    public void doSync(Context context, ConnectionState con, SyncMaster sm, SyncHistory sh, Boolean forceclean) throws Exception {


        // Build the request object
        SyncPull sp = new SyncPull();
        SyncPull.Request sr = sp.new Request();
        sr.setAction("download");
        sr.setType("employeeprojecthistory");
        // The stored last sync is in milliseconds but the request takes seconds: 1,700,000,000,000
        // ms becomes 1,700,000,000. Any last sync under 1000 ms divides to 0 and is handled as a
        // full download below.
        sr.setUpdatedate(sm.getLastsync() / 1000L);
        sr.setRecordCount(5000);
        sr.setNewSync(true);


        // If the sync is marked clean, or the last sync is nothing, we need to drop all data
        if (sm.getForceClean() > 0) {
            // A force-clean flag stored on the sync master overrides the caller's argument.
            forceclean = true;
        }
        if (forceclean || sr.getUpdatedate() == 0) {
            sr.setUpdatedate(1L); // Send 1970
            if (forceclean)
                sr.setForceClean(1);
        }


        int i = 0;
        // Taken before the first request, so the last-sync time saved afterwards is not later than
        // any page fetched in this run.
        Long nt = System.currentTimeMillis();
        // Collects the id of every record received across all pages, for the force-clean delete
        // after the loop.
        ArrayList<String> ids = new ArrayList<>();
        SyncPull.SyncResponse rs;
        boolean more = true;
        boolean success = false;
        boolean ready = false;


        try {

            while (more) {

                // Requests are repeated while the server reports more pages. A null response ends
                // the run without marking success.
                rs = util_Network.postSync(con, new Gson().toJson(sr), sr.getQueueid());
                if (rs == null) {
                    more = false;
                    continue;
                }

                switch (rs.getResult()) {

                    case 1:
                        break;
                    case 99059:
                        // need to retry again
                        ready = true;
                        more = false;
                        continue;
                    // Sets the "delete" flag in the "Delete" preferences and empties the local
                    // table. There is no break, so it falls through to default and ends the loop.
                    case 99053:
                        SharedPreferences prefs = context.getSharedPreferences("Delete", context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("delete", true);
                        ed.apply();
                        Helper_EmployeeProjectHistory.deleteAllRows(context);
                    default:
                        more = false;
                        continue;
                }

                ArrayList<EmployeeProjectHistory> lotofrecords = new ArrayList<>();
                if (rs == null || rs.getResult() != 1)
                    continue;
                // Only a result of 1 reaches this point, and its flag decides whether another page
                // is requested.
                more = rs.isMore();
                SyncPull.Files[] hh = rs.getFiles();

                for (SyncPull.Files item : hh) {

                    // Each file's data is a JSON string holding one record.
                    EmployeeProjectHistory m = new Gson().fromJson(item.getData(), EmployeeProjectHistory.class);
                    ids.add(m.getEmployeeprojecthistoryId() + "");

                    lotofrecords.add(m);
                    i++;
                }
                if (lotofrecords.size() > 0)
                    insertList(context, lotofrecords);

                lotofrecords.clear();
                // Pages after the first are requested as a continuation. They start from the
                // server's update time for the page just stored.
                sr.setNewSync(false);
                sr.setUpdatedate((long) rs.getUpdateTime());
                success = !more;

            }

            // Rows not received in this run are removed only after the whole download. With no ids
            // received, or without the last page, nothing is deleted and the force-clean flag
            // stays set for the next run.
            if (forceclean && success && ids.size() > 0) {
                Helper_EmployeeProjectHistory.deleteExceptIDS(context, ids);
                sm.setForceClean(0);
            }

        } catch (Exception e) {

            // Progress so far is saved before rethrowing, but last sync is not advanced, so the
            // next run asks again from the old date.
            sh.setRecords(i);
            // Set the display name from any variable replacements
            sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));
            Helper_Sync.saveSync(context, sm);
            Helper_SyncHistory.insert(context, sh);
            throw e;

        }

        sh.setRecords(i);
        // Set the display name from any variable replacements
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));


        if (!more) {

            if (success) {
                sh.setResult(1);
                sm.setLastsync(nt);
                sm.setNextsync(nt + sm.getFrequency());
            }

            // A retry reply sets result 2 and the one-hour next-sync time. Last sync does not
            // advance for the pages already stored.
            if (ready) {
                sh.setResult(2);
                sm.setNextsync(nt + util_Constants.F_HOUR);
            }

            // Counts completed runs. On the 101st run the count returns to 0 and the history for
            // this sync name is cleaned.
            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }


        }

        Helper_Sync.saveSync(context, sm);
        Helper_SyncHistory.insert(context, sh);

    }


    /**
     * Load EmployeeProjectHistory records from a JSON array of
     * zipped sync records and store them in the local database.
     *
     * @param context
     * @param con
     * @param sm
     * @param jsondata
     * @throws Exception
     */
    public void initalSync(Context context, ConnectionState con, SyncMaster sm, String jsondata) throws Exception {


        int i = 0;
        boolean hasrecords = false;


        try {


            ArrayList<String> ids = new ArrayList<>();

            ObjectMapper mapper = new ObjectMapper();
            // Fields in the server JSON that the model does not declare are ignored instead of
            // failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SyncPullZip[] rs = mapper.readValue(jsondata, SyncPullZip[].class);

            if (rs != null) {


                // Set whenever the array parses, even when it is empty. An empty array still
                // advances last sync.
                hasrecords = true;
                ArrayList<EmployeeProjectHistory> lotofrecords = new ArrayList<>();


                for (SyncPullZip s : rs) {

                    // Each entry's data is itself a JSON string and is parsed a second time.
                    EmployeeProjectHistory m = mapper.readValue(s.getData(), EmployeeProjectHistory.class);
                    ids.add(m.getEmployeeprojecthistoryId() + "");

                    lotofrecords.add(m);
                    i++;
                }
                if (lotofrecords.size() > 0)
                    insertList(context, lotofrecords);

                lotofrecords.clear();
            }

        } catch (Exception e) {

            throw e;

        }


        // Set the display name from any variable replacements
        sm.setSearchname(util_Customer.replaceVariables(context, sm.getDisplayname()));


        SyncHistory sh = new SyncHistory();
        sh.setName(sm.getName());
        sh.setRecords(i);

        if (hasrecords) {

            sh.setResult(1);
            sm.setLastsync(System.currentTimeMillis());
            sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());

            sm.setReset(sm.getReset() + 1);
            if (sm.getReset() > 100) {
                sm.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sm.getName());
            }


        }

        Helper_Sync.saveSync(context, sm);

        sh.setDate(System.currentTimeMillis());

    }


    /**
     * Mass insert the array.
     *
     * @param context
     * @return
     */
    @Override
    public boolean insertList(Context context, ArrayList m) {

        // The list is raw, so an element that is not an EmployeeProjectHistory fails here with an
        // ArrayStoreException.
        EmployeeProjectHistory[] records = (EmployeeProjectHistory[]) m.toArray(new EmployeeProjectHistory[m.size()]);
        Helper_EmployeeProjectHistory.insertHistoryList(context, records);
        // Insert errors are rethrown by insertHistoryList, so this only returns true.
        return true;
    }

    /**
     * This method will insert a bulk array of records into the local database.
     *
     * @param context
     * @param m
     */
    public static void insertHistoryList(Context context, EmployeeProjectHistory[] m) {

        // An empty array returns before any database access.
        if (m.length == 0)
            return;

        ArrayList<ContentValues> list = new ArrayList();
        for (EmployeeProjectHistory b : m) {
            list.add(getContentValue(b));
        }

        try {
            if (Provider_EmployeeProjectHistory.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            // Insert failures are printed and rethrown, so the sync fails.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Return the total count of records in the database.
     *
     * @param context
     * @return
     */
    public static int totalCount(Context context) {

        int row = 0;
        try {
            // Sets up the shared query builder
            new Helper_EmployeeProjectHistory(context);
            // count(*) always yields exactly one row. Any exception leaves the result at 0.
            Cursor c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null, null, null, null, null);
            c.moveToFirst();
            row = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return row;

    }

    /**
     * Return an EmployeeProjectHistory based on the given cursor.
     *
     * @param c
     * @return
     */
    private static EmployeeProjectHistory getHistoryFromCursor(Cursor c) {

        // Reads the row the cursor is currently on. The caller must position it first. An empty
        // cursor gives null.
        if (c.getCount() == 0)
            return null;

        EmployeeProjectHistory pc = new EmployeeProjectHistory();
        pc.setEmployeeprojecthistoryId(c.getInt(c.getColumnIndex("_id")));

        pc.setEmployeeid(c.getInt(c.getColumnIndex("employeeid")));
        pc.setProjectid(c.getInt(c.getColumnIndex("projectid")));
        pc.setStartdate(c.getLong(c.getColumnIndex("startdate")));
        pc.setEnddate(c.getLong(c.getColumnIndex("enddate")));

        return pc;

    }

    /**
     * Get the content values from the object to save in the database.
     *
     * @param b
     * @return
     */
    private static ContentValues getContentValue(EmployeeProjectHistory b) {

        ContentValues cv = new ContentValues();
        // The server's record id is stored as _id, which is the column deleteExceptIDS matches
        // against.
        cv.put("_id", b.getEmployeeprojecthistoryId());
        cv.put("employeeid", b.getEmployeeid());
        cv.put("projectid", b.getProjectid());
        cv.put("startdate", b.getStartdate());
        cv.put("enddate", b.getEnddate());
        return cv;
    }

    /**
     * Delete all rows in the project history table (for full sync).
     */
    public static int deleteAllRows(Context context) {

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Returns the number of rows deleted, or 0 if the delete throws.
            return db.delete("DATA_EP_projecthistory", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Delete all records except the ones in the ids array.
     *
     * @param context
     * @param ids
     */
    public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

        // Build the 'NOT IN' query for those in this list
        String str1 = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
        // The ids are joined into the clause text, for example ["4", "9"] gives "_id NOT IN (4,
        // 9)". doSync only calls this with a non-empty list.
        try {


            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("DATA_EP_projecthistory", str1, null);

        } catch (Exception e) {

            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;

        }

    }

    /**
     * Query the table with the given selection and sort order.
     *
     * @param context
     * @param str1
     * @param str2
     * @return
     */
    public static Cursor _executeCursor(Context context, String str1, String str2) {

        // Constructing a helper resets the shared query builder to this table before it is used.
        Helper_EmployeeProjectHistory e = new Helper_EmployeeProjectHistory(context);
        Cursor c = null;
        try {

            // str1 is a WHERE clause with no bound arguments and str2 is the ORDER BY. Null is
            // returned when the query throws. The caller owns and must close the cursor.
            c = sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    null, str1, null,
                    null, null, str2);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }

        return c;
    }


}
