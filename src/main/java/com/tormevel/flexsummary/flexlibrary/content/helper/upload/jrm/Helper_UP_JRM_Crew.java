/*
 * Keeps the local UP_JRM_crew table and uploads its submitted rows. doSync reads the rows with
 * submitted=1 through getPush and sends each row's toString text as one item of a JRM_CrewCombined
 * upload through util_Network.pushSync. It then deletes each row the server accepts and records
 * the outcome in the SyncMaster and SyncHistory. doExport writes those same rows, one per line, to
 * a file on external storage. As in the answer helper, the query methods use a static
 * SQLiteQueryBuilder assigned by the Context constructor, while deletes, inserts and updates call
 * the CGAApp database directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_JRM_Crew implements Helper_Base {

    public static String TAG = Helper_UP_JRM_Crew.class.getSimpleName();
    private static SQLiteQueryBuilder sqlBuilder;
    private static final String TABLE = "UP_JRM_crew";

    /**
     * history and master are changed in place and then stored. If the push throws, the exception
     * is rethrown before that point, so neither of them is saved.
     */
    public void doSync(Context c, ConnectionState conn, SyncMaster master,
                       SyncHistory history, Boolean notify) throws Exception {

        boolean result = false;
        UP_JRM_Crew ugs[] = null;
        int records = 0;

        ugs = getPush(c);
        // getPush returns null when its query fails. That case goes to the else branch like an
        // empty table but is not recorded as a successful sync.
        boolean hasitems = (ugs != null && ugs.length != 0) ? true : false;
        // Each row becomes one Files entry that carries its toString text. The whole request is
        // serialised with toString before it is pushed.
        SyncPush sp = new SyncPush();
        SyncPush.Files f;
        SyncPush.Request r = sp.new Request();
        r.setAction("upload");
        r.setType("JRM_CrewCombined");
        if (hasitems) {
            try {
                records = 0;
                f = null;
                SyncPush.Files[] list = new SyncPush.Files[ugs.length];
                int posi = 0;
                for (UP_JRM_Crew u : ugs) {
                    f = sp.new Files();
                    f.setData(u.toString());
                    list[posi] = f;
                    posi++;
                }

                if (list.length > 0) {
                    r.setItems(list);
                    SyncPush.Response pushResponse = util_Network
                            .pushSync(conn, r.toString());
                    // A null response leaves result false, so nothing is deleted and the attempt
                    // is recorded as a failure.
                    if (pushResponse != null) {
                        if (pushResponse.getResult() == 1) {
                            SyncPush.PushResult[] prs = pushResponse.getFiles();
                            for (SyncPush.PushResult pr : prs) {
                                // Only items the server marks with result 1 are deleted locally by
                                // their localid. The others stay submitted and are sent again next
                                // time, yet every item is counted in records. For example, results
                                // 1, 0, 1 delete two rows and record 3.
                                if (pr.getResult() == 1) {
                                    deleteID(c, pr.getLocalid());
                                }
                                records++;
                            }
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }
            } catch (Exception e) {
            throw e;
            }
        } else {
            // nothing to upload counts as a successful sync
            result = ugs != null;
        }
        // Runs on both outcomes: the record count and the search name are set before saving. The
        // search name is the display name with its variables replaced.
        history.setRecords(records);
        String name = master.getDisplayname();
        name = util_Customer.replaceVariables(c, name);
        master.setSearchname(name);
        // On success the next sync is set frequency after the current time. For example, a
        // frequency of 60000 puts nextsync 60000 past now, in whatever unit getFrequency holds.
        if (result) {
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            long next = System.currentTimeMillis() + master.getFrequency();
            master.setNextsync(next);
            // Counts successful syncs. Starting from 0, the 101st increment makes the counter 101,
            // which passes 100, so it returns to 0 and the history under this master's name is
            // cleaned.
            master.setReset(master.getReset() + 1);
            if (master.getReset() > 100) {
                master.setReset(0);
                Helper_SyncHistory.cleanHistory(c, master.getName());
            }
        }
        // The master and a new history entry are saved even when result is false, so failed
        // attempts are logged too.
        Helper_Sync.saveSync(c, master);
        Helper_SyncHistory.insert(c, history);
    }

    /**
     * Writes nothing when there are no submitted rows or the query fails, and leaves any earlier
     * export file in place.
     */
    public void doExport(Context c, ConnectionState conn, SyncMaster master)
            throws Exception {
        UP_JRM_Crew ugs[] = getPush(c);
        boolean hasitems = (ugs != null && ugs.length != 0) ? true : false;
        if (hasitems) {
            try {
                String root = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                // The path is the external storage root followed by //Flex/Export/. The directory
                // is created below if it does not exist.
                String fileroot = root + "//Flex/Export/";
                ArrayList<String> stringlist = new ArrayList<String>();
                SyncPush sp = new SyncPush();
                SyncPush.Files f;
                SyncPush.Files[] list = new SyncPush.Files[ugs.length];
                int posi = 0;
                for (UP_JRM_Crew u : ugs) {
                    f = sp.new Files();
                    f.setData(u.toString());
                    list[posi] = f;
                    posi++;
                    stringlist.add(u.toString());
                }
                if (stringlist.size() > 0) {
                    File dir = new File(fileroot);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File file = new File(fileroot, "JRM_CrewCombined");
                    // The old export is deleted first, so the file holds only this run's rows, one
                    // toString per line.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bfw = new BufferedWriter(fw);
                    for (String s : stringlist) {
                        bfw.write(s);
                        bfw.newLine();
                    }
                    // Closing the BufferedWriter flushes the buffered text and also closes the
                    // underlying FileWriter.
                    bfw.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Leaves sqlBuilder unset, so it does not prepare the static query methods.
     */
    public Helper_UP_JRM_Crew() {

    }

    /**
     * The context is not read. Construction only points the shared static sqlBuilder at TABLE.
     */
    public Helper_UP_JRM_Crew(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(TABLE);
    }

    /**
     * Counts all rows, whether submitted or not, by reading the single count(*) column. Returns 0
     * if the query throws.
     */
    public static int totalCount(Context context) {
        int total = 0;
        try {
            Helper_UP_JRM_Crew helper = new Helper_UP_JRM_Crew(
                    context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"}, null, null, null,
                    null, null);
            c.moveToFirst();
            total = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return total;
    }

    /**
     * Returns the submitted rows in no set order, or an empty array when there are none. If the
     * query throws it returns null, which doSync uses to tell a failure from an empty table.
     */
    public static UP_JRM_Crew[] getPush(Context context) {
        String selection = "submitted" + "='" + 1
                + "'";
        UP_JRM_Crew obj[] = null;
        try {
            Helper_UP_JRM_Crew helper = new Helper_UP_JRM_Crew(
                    context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);
            if (c != null) {
                obj = new UP_JRM_Crew[c.getCount()];
                int index = 0;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Crew ui = getFromCursor(c);
                    obj[index] = ui;
                    index++;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Maps the current row: jrmid fills masterjrmid and jrmcrew fills jrmcrewid. date is read with
     * getInt, so it is held as an int. Returns null when the cursor is empty.
     */
    private static UP_JRM_Crew getFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            return null;
        }

        UP_JRM_Crew u = new UP_JRM_Crew();
        u.setLocalId(c.getInt(c
                .getColumnIndex("_id")));
        u.setMasterjrmid(c.getInt(c
                .getColumnIndex("jrmid")));
        u.setCompanyid(c.getInt(c
                .getColumnIndex("companyid")));
        u.setEmployeeid(c.getInt(c
                .getColumnIndex("employeeid")));
        u.setDate(c.getInt(c
                .getColumnIndex("date")));
        u.setSignature(c.getString(c
                .getColumnIndex("signature")));
        u.setSubmitted(c.getInt(c
                .getColumnIndex("submitted")));
        u.setJrmcrewid(c.getInt(c
                .getColumnIndex("jrmcrew")));

        return u;
    }

    /**
     * Returns the first row matching jrmid, companyid and employeeid, or null when none match or
     * the query throws. It uses the same filter as getEmployeeJRM.
     */
    public static UP_JRM_Crew getLocalEmployeeJRM(Context context, int masterjrmid, int companyid, int employeeid) {
        String selectionargs = "jrmid" + "='"
                + masterjrmid + "'" + " AND "
                + "companyid" + "='" + companyid
                + "'" + " AND " + "employeeid" + "='"
                + employeeid + "'" + " ";
        UP_JRM_Crew u = null;
        try {
            Helper_UP_JRM_Crew helper = new Helper_UP_JRM_Crew(
                    context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selectionargs, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                u = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return u;
    }

    /**
     * isInsert true adds _id. Every caller in this class passes false, so Save leaves _id to the
     * database and Update does not rewrite it.
     */
    private static ContentValues getContentValue(UP_JRM_Crew u, Boolean isInsert) {

        ContentValues v = new ContentValues();
        if (isInsert)
            v.put("_id", u.getLocalId());
        v.put("jrmid", u.getMasterjrmid());
        v.put("companyid", u.getCompanyid());
        v.put("employeeid", u.getEmployeeid());
        v.put("date", u.getDate());
        v.put("signature", u.getSignature());
        v.put("submitted", u.getSubmitted());
        v.put("jrmcrew", u.getJrmcrewid());

        return v;
    }

    /**
     * A null where clause makes the delete cover every row in the table.
     */
    public static int deleteAllRows(Context c) {
        int deleted = 0;
        try {
            String selection = null;
            deleted = CGAApp.getInstance().getConnect()
                    .delete(TABLE, selection, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * doSync calls this with the localid the server returns for each accepted item.
     */
    public static int deleteID(Context c, int id) {
        int deleted = 0;
        try {
            String selection = "_id" + "=" + id;
            deleted = CGAApp.getInstance().getConnect()
                    .delete(TABLE, selection, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * The whole ids string is bound as the single argument of _id=?, so it is compared as one
     * value, such as "7", and is not split into a list.
     */
    public static int deleteIDs(Context c, String ids) {
        String selection = "_id" + "=?";
        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect()
                    .delete(TABLE, selection, new String[]{ids});
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return deleted;
    }

    /**
     * Returns the row with that _id, or null when no row matches or the query throws.
     */
    public static UP_JRM_Crew getID(Context context, int id) {
        String selection = "_id" + "='" + id
                + "'";
        UP_JRM_Crew obj = null;
        try {
            Helper_UP_JRM_Crew helper = new Helper_UP_JRM_Crew(
                    context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                obj = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Returns the new row id, -1 if SQLiteDatabase.insert reports a failure, or 0 if the call
     * throws.
     */
    public static long Save(Context c, UP_JRM_Crew u) {
        long id = 0;
        try {
            ContentValues v = getContentValue(u, false);
            id = CGAApp.getInstance().getConnect()
                    .insert(TABLE, null, v);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    /**
     * Writes every field except _id to the row whose _id equals the model's local id. Returns the
     * number of rows changed, 0 when none match or the call throws.
     */
    public static int Update(Context c, UP_JRM_Crew u) {
        ContentValues v = getContentValue(u, false);
        int id = 0;
        try {
            id = CGAApp.getInstance().getConnect()
                    .update(TABLE, v,
                            "_id" + "='" + u.getLocalId()
                                    + "'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return id;
    }

    /**
     * Lists every crew row of one masterjrm in no set order. The list is empty when there are
     * none, or null if the query throws.
     */
    public static ArrayList<UP_JRM_Crew> getAll(Context context, int masterjrm) {
        String selectionargs = "jrmid" + "='"
                + masterjrm + "'";
        Helper_UP_JRM_Crew helper = new Helper_UP_JRM_Crew(
                context);
        ArrayList<UP_JRM_Crew> obj = null;
        try {
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selectionargs, null, null, null, null);
            if (c != null) {
                obj = new ArrayList<UP_JRM_Crew>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    UP_JRM_Crew crew = getFromCursor(c);
                    obj.add(crew);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    public static UP_JRM_Crew getEmployeeJRM(Context context, int masterjrm,
                                             int companyid, int employeeid) {
        String selection = "jrmid" + "='"
                + masterjrm + "'" + " AND "
                + "employeeid" + "='" + employeeid + "'"
                + " AND " + "companyid" + "='"
                + companyid + "'";
        UP_JRM_Crew obj = null;
        try {
            Helper_UP_JRM_Crew helper = new Helper_UP_JRM_Crew(
                    context);
            Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, selection, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                obj = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return obj;
    }

    /**
     * Returns false without inserting anything. Rows are added one at a time through Save.
     */
    @Override
    public boolean insertList(Context context, ArrayList results) {
        return false;
    }
}
