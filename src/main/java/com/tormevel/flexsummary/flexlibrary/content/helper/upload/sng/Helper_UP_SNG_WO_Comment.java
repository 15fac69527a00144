/*
 * Keeps a local SQLite table of work-order comments and moves submitted rows off the device,
 * either by pushing them to the server during a sync or by writing them to an export file. Each
 * static query method first constructs an instance, whose constructor replaces the shared static
 * query builder with one bound to the table, then runs its query on the application's open
 * database connection. doSync and doExport both start from getPush, which selects rows with a
 * positive woid and suibmitted set to 1. doSync deletes each row the server confirms, records a
 * history entry and reschedules the sync. Rows with suibmitted 0 are fetched one at a time by
 * getUnfinished and getUnfinishedL.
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
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_comment;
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

public class Helper_UP_SNG_WO_Comment implements Helper_Base {

    public static String TAG = Helper_UP_SNG_WO_Comment.class.getSimpleName();
    /**
     * Shared by every static query method and rebuilt by the Context constructor, so a query must
     * construct an instance before it uses this field.
     */
    private static SQLiteQueryBuilder m_Builder;

    /**
     * Leaves m_Builder untouched, so it does not prepare the static query methods.
     */
    public Helper_UP_SNG_WO_Comment() {
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        return true;
    }

    /**
     * The context is not used; the constructor's only effect is to reset the shared builder to the
     * comment table.
     */
    public Helper_UP_SNG_WO_Comment(Context context) {
        m_Builder = new SQLiteQueryBuilder();
        m_Builder.setTables("UP_SNG_WO_comment");
    }

    /**
     * Pushes every pending row in one upload request, then updates the SyncMaster timing and
     * writes the SyncHistory entry. Exceptions from the push are rethrown before saveSync and the
     * history insert run, so a failed push leaves the sync record unsaved.
     */
    public void doSync(final Context context, final ConnectionState state, SyncMaster sync, SyncHistory hist, Boolean bg) throws Exception {
        UP_SNG_WO_comment[] send = getPush(context);
        boolean val = false;
        boolean hasPush = false;
        int records = 0;

        // getPush returns null only when its query threw, and an empty array when nothing is
        // pending; only a non-empty array triggers a network push.
        if (send != null) {
            if (send.length != 0) {
                hasPush = true;
            }
        }

        if (hasPush) {
            SyncPush sPush = new SyncPush();
            SyncPush.Request request = sPush.new Request();
            request.setAction("upload");
            request.setType("SNG_Comment");

            try {

                SyncPush.Files[] item = new SyncPush.Files[send.length];
                int in = 0;
                // Each row becomes one Files entry whose data is the row's toString form, kept in
                // the same order as the query result.
                for (UP_SNG_WO_comment n : send) {
                    SyncPush spFile = new SyncPush();
                    SyncPush.Files f = spFile.new Files();
                    f.setData(n.toString());
                    item[in] = f;
                    in = in + 1;
                }

                val = false;
                if (item.length > 0) {
                    request.setItems(item);

                    SyncPush.Response resp = util_Network.pushSync(state, request.toString());

                    if (resp != null) {
                        // Only an overall result of 1 marks the sync successful; a null response
                        // or any other result leaves val false, so no rows are deleted and the
                        // timing is not advanced.
                        if (resp.getResult() == 1) {
                            val = true;
                            SyncPush.PushResult[] r = resp.getFiles();
                            for (SyncPush.PushResult x : r) {

                                // A row is deleted only when its own result is 1, matched by the
                                // local id the server echoes back; rows with any other result stay
                                // submitted and go out again on the next sync.
                                if (x.getResult() == 1) {
                                    deleteID(context, x.getLocalid());
                                }
                                // Counts every per-file result the server returns, accepted or
                                // not, so records is the number of rows the server answered for.
                                records = records + 1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        } else {
            // With nothing to push, an empty array still counts as success, while null from a
            // failed query counts as failure.
            val = send != null;
        }

        hist.setRecords(records);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (val) {
            hist.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            // The next sync is scheduled frequency milliseconds from now, for example 60000 after
            // the current time when frequency is 60000.
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
            sync.setReset(sync.getReset() + 1);
            // The reset counter grows by one per successful sync; moving from 100 to 101 resets it
            // to 0 and clears this sync's history, so history is trimmed once every 101 successes.
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            // Only when the server answered for at least one row are the "sngcomment" syncs set to
            // run next at the current time.
            if (records>0) {
                Helper_Sync.bulkSetNext(context,new String[]{"sngcomment"},System.currentTimeMillis());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, hist);
    }

    /**
     * Writes the same pending rows doSync would push, one toString line per row, to a file named
     * SNG_Comment in the Flex/Export folder under the export path. Rows are not deleted here, and
     * with nothing pending any earlier export file is left as it is.
     */
    public void doExport(Context context, final ConnectionState state, SyncMaster sync) throws Exception {
        UP_SNG_WO_comment[] send = getPush(context);
        boolean hasPush = (send == null || send.length == 0) ? false : true;
        if (hasPush) {
            try {
                String fPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> val = new ArrayList<String>();
                SyncPush.Files[] item = new SyncPush.Files[send.length];
                int in = 0;
                for (UP_SNG_WO_comment n : send) {
                    SyncPush spFile = new SyncPush();
                    SyncPush.Files f = spFile.new Files();
                    f.setData(n.toString());
                    item[in] = f;
                    in = in + 1;
                    val.add(n.toString());
                }

                if (val.size() > 0) {
                    File file = new File(fPath);
                    // Creates the export folder and any missing parents before the file is opened.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(fPath, "SNG_Comment");
                    // Removes the previous export so the file holds only the current pending rows.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileWriter fw = new FileWriter(file);
                    BufferedWriter bw = new BufferedWriter(fw);
                    for (String item_l : val) {
                        bw.write(item_l);
                        bw.newLine();
                    }
                    bw.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Returns the number of rows in the table, or 0 when the query throws.
     */
    public static int totalCount(Context context) {
        int ret = 0;
        try {
            new Helper_UP_SNG_WO_Comment(context);
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            c.moveToFirst();
            ret = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return ret;
    }

    /**
     * Uses the same filter as getPush, so the count matches the number of rows doSync would send.
     */
    public static int totalCountPush(Context context) {
        int ret = 0;
        try {
            new Helper_UP_SNG_WO_Comment(context);
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "woid >'0' AND suibmitted='1'", null, null, null, null);
            c.moveToFirst();
            ret = c.getInt(0);
            c.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return ret;
    }

    public static UP_SNG_WO_comment[] getPush(Context context) {
        new Helper_UP_SNG_WO_Comment(context);
        UP_SNG_WO_comment[] ret = null;
        try {
            // A null column list selects every column, which getFromCursor needs to read each
            // field by name.
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, "woid >'0' AND suibmitted='1'", null, null, null, null);
            if (c != null) {
                int row = 0;
                // The array is sized from the cursor count and filled in cursor order; an empty
                // result gives a zero-length array, not null.
                ret = new UP_SNG_WO_comment[c.getCount()];
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    UP_SNG_WO_comment mLog = getFromCursor(c);
                    ret[row] = mLog;
                    row = row + 1;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            // Any exception is logged and turns the result into null, which doSync treats as a
            // failed sync.
            Log.i(TAG, "EXCEPTION" + e.toString());
            ret = null;
        }

        return ret;
    }

    /**
     * Same as getPush, but selects submitted rows by lwoid instead of requiring a positive woid.
     */
    public static UP_SNG_WO_comment[] getLocalPush(Context context, int lwoid) {
        String where = "lwoid='" + lwoid + "' AND suibmitted='1'";

        new Helper_UP_SNG_WO_Comment(context);

        UP_SNG_WO_comment[] ret = null;
        try {
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                int row = 0;
                ret = new UP_SNG_WO_comment[c.getCount()];
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    UP_SNG_WO_comment mLog = getFromCursor(c);
                    ret[row] = mLog;
                    row = row + 1;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            ret = null;
        }

        return ret;
    }

    /**
     * Maps the current cursor row to a model object, reading each column by name. The employee and
     * company columns fill employeeid and companyid. Returns null when the cursor has no rows,
     * which is how getID and the getUnfinished methods report that nothing was found.
     */
    private static UP_SNG_WO_comment getFromCursor(Cursor v) {
        UP_SNG_WO_comment ret = null;
        if (v.getCount() != 0) {
            ret = new UP_SNG_WO_comment();
            ret.setLocalId(v.getInt(v.getColumnIndex("_id")));
            ret.setWoid(v.getInt(v.getColumnIndex("woid")));
            ret.setLwoid(v.getInt(v.getColumnIndex("lwoid")));
            ret.setComment(v.getString(v.getColumnIndex("comment")));
            ret.setEmployeeid(v.getInt(v.getColumnIndex("employee")));
            ret.setCompanyid(v.getInt(v.getColumnIndex("company")));
            ret.setDate(v.getLong(v.getColumnIndex("date")));
            ret.setSubmitted(v.getInt(v.getColumnIndex("suibmitted")));
        }
        return ret;
    }

    /**
     * includeId adds _id for updates; without it SQLite assigns a new _id on insert.
     */
    private static ContentValues getContentValue(UP_SNG_WO_comment value, Boolean includeId) {
        ContentValues iv = new ContentValues();
        if (includeId) {
            iv.put("_id", value.getLocalId());
        }
        iv.put("woid", value.getWoid());
        iv.put("lwoid", value.getLwoid());
        iv.put("comment", value.getComment());
        iv.put("company", value.getCompanyid());
        iv.put("employee", value.getEmployeeid());
        iv.put("date", value.getDate());
        iv.put("suibmitted", value.getSubmitted());
        return iv;
    }

    /**
     * Returns the number of rows deleted, or 0 when the delete throws.
     */
    public static int deleteAllRows(Context context) {
        int ret = 0;
        try {
            ret = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_comment", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }

        return ret;
    }

    /**
     * Removes every row for the given lwoid, whether submitted or not.
     */
    public static int deleteLIID(Context context, int value) {
        int ret = 0;
        String where = "lwoid=" + value;
        try {
            ret = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_comment", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return ret;
    }

    public static int deleteID(Context context, int value) {
        int ret = 0;
        String where = "_id=" + value;
        try {
            ret = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_comment", where, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return ret;
    }

    /**
     * Deletes a single row whose _id matches the value, passed as a bound argument rather than
     * joined into the where clause.
     */
    public static int deleteIDs(Context context, String value) {
        int ret = 0;
        String where = "_id=?";
        try {
            ret = CGAApp.getInstance().getConnect().delete("UP_SNG_WO_comment", where, new String[]{String.valueOf(value)});
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return ret;
    }

    /**
     * Returns the new row id from insert, which SQLiteDatabase reports as -1 on failure; 0 means
     * an exception was caught and logged.
     */
    public static long Save(Context context, UP_SNG_WO_comment value) {
        long ret = 0;
        try {
            ContentValues iv = getContentValue(value, false);
            ret = CGAApp.getInstance().getConnect().insert("UP_SNG_WO_comment", null, iv);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return ret;
    }

    /**
     * A positive local id updates that row and returns the number of rows changed, which is 0 when
     * no row has that id; otherwise the row is inserted and its new id returned, or -1 when the
     * insert gives 0 or less. Exceptions from update are not caught here.
     */
    public static int Update(Context context, UP_SNG_WO_comment lead) {
        int ret = -1;
        ContentValues iv = getContentValue(lead, true);
        if (lead.getLocalId() > 0) {
            ret = CGAApp.getInstance().getConnect().update("UP_SNG_WO_comment", iv, "_id=" + lead.getLocalId(), null);
        } else {
            long rows = Save(context, lead);
            if (rows > 0) {
                ret = (int) rows;
            }
        }
        return ret;
    }

    /**
     * Deletes each id in turn; a failure on one id is logged by deleteID and the loop continues.
     */
    public static void clearIDS(Context context, ArrayList<Integer> value) {
        for (Integer id : value) {
            deleteID(context, id);
        }
    }

    /**
     * Returns the row with this _id, or null when none matches or the query throws.
     */
    public static UP_SNG_WO_comment getID(Context context, int id) {

        String where = "_id='" + id + "'";

        new Helper_UP_SNG_WO_Comment(context);

        UP_SNG_WO_comment ret = null;
        try {
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                ret = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return ret;
    }

    /**
     * Returns the submitted rows for one woid, newest date first, or null when the query throws.
     */
    public static UP_SNG_WO_comment[] getWO(Context context, int woid) {
        String where = "woid='" + woid + "' AND suibmitted='1'";

        new Helper_UP_SNG_WO_Comment(context);

        UP_SNG_WO_comment[] ret = null;
        try {
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date DESC");
            if (c != null) {
                int row = 0;
                ret = new UP_SNG_WO_comment[c.getCount()];
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    UP_SNG_WO_comment mLog = getFromCursor(c);
                    ret[row] = mLog;
                    row = row + 1;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * Same as getWO but keyed by lwoid.
     */
    public static UP_SNG_WO_comment[] getLWO(Context context, int lwoid) {
        String where = "lwoid='" + lwoid + "' AND suibmitted='1'";

        new Helper_UP_SNG_WO_Comment(context);

        UP_SNG_WO_comment[] ret = null;
        try {
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "date DESC");
            if (c != null) {
                int row = 0;
                ret = new UP_SNG_WO_comment[c.getCount()];
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    UP_SNG_WO_comment mLog = getFromCursor(c);
                    ret[row] = mLog;
                    row = row + 1;
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the first row with suibmitted 0 for this lwoid, or null when there is none. Only one
     * row is returned even if several match.
     */
    public static UP_SNG_WO_comment getUnfinishedL(Context context, int lwoid) {

        String where = "lwoid='" + lwoid + " 'AND suibmitted='0'";

        new Helper_UP_SNG_WO_Comment(context);

        UP_SNG_WO_comment ret = null;
        try {
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                ret = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return ret;
    }

    /**
     * Same as getUnfinishedL but keyed by woid.
     */
    public static UP_SNG_WO_comment getUnfinished(Context context, int woid) {

        String where = "woid='" + woid + " 'AND suibmitted='0'";

        new Helper_UP_SNG_WO_Comment(context);

        UP_SNG_WO_comment ret = null;
        try {
            Cursor c = m_Builder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                ret = getFromCursor(c);
                c.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return ret;
    }

}
