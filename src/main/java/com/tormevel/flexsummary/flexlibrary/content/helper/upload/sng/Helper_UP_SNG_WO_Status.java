/*
 * Queues work-order status changes in the local UP_SNG_WO_status table and sends them to the
 * server as an "SNG_StatusChange" upload, or writes them to an export file. doSync reads every
 * queued row through getPush, sends each row's toString() text in one request, and deletes only
 * the rows whose results the server marks as accepted. It then records the outcome on the
 * SyncMaster and SyncHistory it was given. The query helpers share one static SQLiteQueryBuilder
 * that only the Context constructor creates, so each of them builds an instance first to make sure
 * that builder exists before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_status;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_SNG_WO_Status implements Helper_Base {
    public static String TAG = Helper_UP_SNG_WO_Status.class.getSimpleName();

    /**
     * Shared by every static query method and replaced each time the Context constructor runs; the
     * no-argument constructor leaves it untouched.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_SNG_WO_Status() {

    }

    public Helper_UP_SNG_WO_Status(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SNG_WO_status");
    }

    /**
     * Pushes the queued rows and records the result; exceptions from building or sending the
     * request are rethrown before history or master is saved.
     */
    public void doSync(Context context, ConnectionState cs, SyncMaster master, SyncHistory history, Boolean ignoreTimes) throws Exception {
        Helper_UP_SNG_WO_Status table = new Helper_UP_SNG_WO_Status();

        UP_SNG_WO_status[] data = table.getPush(context);
        // getPush returns null when its query fails and an empty array when the table has no rows;
        // the else branch below treats these two cases differently.
        boolean hasData = data != null && data.length != 0;

        boolean isPushOK = false;
        int recordCount = 0 ;

        SyncPush spush = new SyncPush();
        SyncPush.Request request = spush.new Request();

        request.setAction("upload");
        request.setType("SNG_StatusChange");
        if (hasData) {
            try {

                SyncPush.Files[] items = new SyncPush.Files[data.length];
                int itemsindex = 0;
                for (UP_SNG_WO_status item : data) {
                    SyncPush.Files f = spush.new Files();
                    f.setData(item.toString());
                    items[itemsindex] = f;
                    itemsindex++;
                }

                if (items.length > 0) {
                    request.setItems(items);
                    SyncPush.Response response = util_Network.pushSync(cs, request.toString());
                    if (response != null) {
                        // A result of 1 means the server handled the whole request; any other
                        // value, or a null response, leaves isPushOK false and no rows are
                        // deleted.
                        if (response.getResult() == 1) {
                            //we were successful here.
                            //remove all the rows for this sends in the push.
                            for (SyncPush.PushResult f : response.getFiles()) {
                                //remove the ids the server accepted....
                                if (f.getResult() == 1)
                                    table.deleteID(context, f.getLocalid());
                                // Counts every result the server returned, whether or not that row
                                // was accepted and deleted.
                                recordCount++;
                            }
                            isPushOK = true;
                        } else {
                            isPushOK = false;
                        }
                    }
                }


            } catch (Exception ex) {
                throw ex;
            }
        } else {
            // nothing to push counts as a successful sync
            isPushOK = data != null;
        }
        history.setRecords(recordCount);
        // Runs on success and failure alike, before the master is saved.
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
        if (isPushOK) {

            history.setResult(1); //ok

            master.setLastsync(System.currentTimeMillis());
            // The next sync is due one frequency interval from now, for example now plus 60000
            // when the frequency is 60000.
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());
            master.setReset(master.getReset() + 1);
            // reset counts successful syncs; when it passes 100, for example going from 100 to
            // 101, it goes back to 0 and this sync's history is cleaned, so that cleanup runs once
            // every 101 successful syncs.
            if (master.getReset() > 100) {
                //check to see if we need to cleanup....
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
            if (recordCount > 0) {
                // Only called when the server returned results, passing the current time to
                // Helper_Sync.bulkSetNext for the "snagtasks" entry.
                Helper_Sync.bulkSetNext(context, new String[]{"snagtasks"}, System.currentTimeMillis());
            }
        }
        // Runs whether or not the push succeeded, so a failed attempt still saves the master and
        // adds a history record.
        Helper_Sync.saveSync(context, master);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Writes the queued rows to a file instead of sending them; unlike doSync it deletes no rows,
     * so the same rows stay queued.
     */
    public void doExport(Context context, ConnectionState cs, SyncMaster sync) throws Exception {
        UP_SNG_WO_status[] pushdata = getPush(context);

        boolean hasData = pushdata != null && pushdata.length != 0;

        if (hasData) {
            try {

                String uploadFolder = "/Export";
                // The file goes in a Flex/Export folder under the app's export path, which is
                // created if it is missing.
                String filePath = util_FileSystem.getMyExportPath(context) + "/Flex" + uploadFolder + "/";

                SyncPush spush = new SyncPush();
                ArrayList<String> lines = new ArrayList<>();
                SyncPush.Files[] items = new SyncPush.Files[pushdata.length];
                int itemsindex = 0;
                for (UP_SNG_WO_status item : pushdata) {
                    SyncPush.Files f = spush.new Files();
                    f.setData(item.toString());
                    items[itemsindex] = f;
                    itemsindex++;
                    lines.add(item.toString());
                }
                if (lines.size() > 0) {
                    File f = new File(filePath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // Any earlier export is deleted first, so the file holds only the current
                    // queue, one toString() line per row.
                    f = new File(filePath, "SNG_WO_StatusChange");
                    if (f.exists()) {
                        f.delete();
                    }
                    FileWriter fw = new FileWriter(f);
                    BufferedWriter bw = new BufferedWriter(fw);

                    for (String s : lines) {
                        bw.write(s);
                        bw.newLine();
                    }
                    bw.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Returns the number of rows in the table, or 0 if the query throws.
     */
    public static int totalCount(Context context) {
        int retval = 0;
        try {
            // Built only so the shared sqlBuilder exists before it is used below.
            Helper_UP_SNG_WO_Status t = new Helper_UP_SNG_WO_Status(context);
            String[] selectArgs = new String[]{"count(*) AS count"};
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), selectArgs, null, null, null, null, null);
            c.moveToFirst();
            retval = c.getInt(0);
            c.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    /**
     * Runs the same unfiltered count as totalCount, so every row in the table is counted as
     * waiting to be pushed.
     */
    public static int totalCountPush(Context context) {
        int retval = 0;
        try {
            Helper_UP_SNG_WO_Status t = new Helper_UP_SNG_WO_Status(context);
            String[] selectArgs = new String[]{"count(*) AS count"};
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), selectArgs, null, null, null, null, null);
            c.moveToFirst();
            retval = c.getInt(0);
            c.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    /**
     * Returns one object per row in cursor order, an empty array for an empty table, or null if
     * the query or a read throws.
     */
    public static UP_SNG_WO_status[] getPush(Context context) {
        Helper_UP_SNG_WO_Status t = new Helper_UP_SNG_WO_Status(context);
        UP_SNG_WO_status[] retval = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
            if (c != null) {
                retval = new UP_SNG_WO_status[c.getCount()];
                int index = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_SNG_WO_status res = getFromCursor(c);
                    retval[index] = res;
                    c.moveToNext();
                    index++;
                }
                c.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            retval = null;
        }
        return retval;
    }

    /**
     * Returns null when the cursor has no rows; callers must have moved it to a valid row before
     * calling.
     */
    private static UP_SNG_WO_status getFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }
        UP_SNG_WO_status UP_SNG_WO_status = new UP_SNG_WO_status();
        UP_SNG_WO_status.setLocalId(c.getInt(c.getColumnIndex("_id")));
        UP_SNG_WO_status.setWoid(c.getInt(c.getColumnIndex("woid")));
        // The status value is read from the locid column, the same column getContentValue writes
        // it to.
        UP_SNG_WO_status.setStatus(c.getInt(c.getColumnIndex("locid")));
        UP_SNG_WO_status.setEmployeeid(c.getInt(c.getColumnIndex("employee")));
        UP_SNG_WO_status.setCompanyid(c.getInt(c.getColumnIndex("company")));
        UP_SNG_WO_status.setDate(c.getLong(c.getColumnIndex("date")));

        return UP_SNG_WO_status;
    }

    /**
     * includeId is false in both callers here, so _id is never written and the database assigns it
     * on insert.
     */
    private static ContentValues getContentValue(UP_SNG_WO_status UP_SNG_WO_status, Boolean includeId) {
        ContentValues cValues = new ContentValues();
        if (includeId) {
            cValues.put("_id", UP_SNG_WO_status.getLocalId());
        }
        cValues.put("woid", UP_SNG_WO_status.getWoid());
        cValues.put("locid", UP_SNG_WO_status.getStatus());
        cValues.put("company", UP_SNG_WO_status.getCompanyid());
        cValues.put("employee", UP_SNG_WO_status.getEmployeeid());
        cValues.put("date", UP_SNG_WO_status.getDate());

        return cValues;
    }

    public static int deleteAllRows(Context context) {
        int retval = 0;
        try {
            // Null where clause removes every row; the return value is the number of rows deleted,
            // or 0 on an exception.
            retval = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_status", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    /**
     * Removes a single row by its local id, which is the id doSync receives back from the server
     * for an accepted row.
     */
    public static int deleteID(Context context, int pid) {
        int retval = 0;
        String where = "_id=" + pid;
        try {
            retval = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_status", where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    public static int deleteIDs(Context context, String ids) {
        int retval = 0;
        // The whole ids string is bound as one value, so only a row whose _id equals that full
        // string is matched.
        String where = "_id=?";
        try {
            retval = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_status", where, new String[]{ids});
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    /**
     * Adds a new queued row and returns the insert result, or 0 if an exception is thrown.
     */
    public static long Save(Context context, UP_SNG_WO_status UP_SNG_WO_status) {
        long retval = 0;
        try {
            ContentValues cValues = getContentValue(UP_SNG_WO_status, false);
            retval = CGAApp.getInstance().getConnect().insert("UP_SNG_WO_status", null, cValues);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    public static int Update(Context context, UP_SNG_WO_status UP_SNG_WO_status) {
        int retval = 0;
        // Matches the row by its local id; every column except _id is overwritten with the
        // object's values.
        String where = "_id=" + "'" + UP_SNG_WO_status.getLocalId() + "'";
        ContentValues cValues = getContentValue(UP_SNG_WO_status, false);

        try {
            retval = CGAApp.getInstance().getConnect().update("UP_SNG_WO_status", cValues, where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return retval;
    }

    /**
     * Deletes the rows one at a time through deleteID and does not check their results.
     */
    public static void clearIDS(Context context, ArrayList<Integer> ids) {
        for (Integer pid : ids) {
            deleteID(context, pid);
        }
    }

    /**
     * Returns null when no row has that id, because getFromCursor sees an empty cursor, or when
     * the query throws.
     */
    public static UP_SNG_WO_status getID(Context context, int tagid) {
        String where = "_id=" + "'" + tagid + "'";
        UP_SNG_WO_status retval = null;
        Helper_UP_SNG_WO_Status t = new Helper_UP_SNG_WO_Status(context);
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                UP_SNG_WO_status UP_SNG_WO_status = getFromCursor(c);
                retval = UP_SNG_WO_status;
                c.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
            retval = null;
        }
        return retval;
    }


    @Override
    public boolean insertList(Context context, ArrayList list) {
        
        return true;
    }
}
