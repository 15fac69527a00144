/*
 * Moves safety observation records from the local UP_SO_record transfer table either to the server
 * or to an export file. doSync and doExport both read the rows flagged submitted='1' through
 * getPush, attach each record's photos from Helper_Photo, and wrap each record's string form in
 * one SyncPush request with action "upload". doSync posts that request with util_Network.pushSync,
 * deletes each row and its photos that the server accepts, then saves the SyncMaster timing and a
 * SyncHistory entry. doExport writes the same request to a text file and leaves the rows in place.
 * The query methods share a static SQLiteQueryBuilder that is set only by the Context constructor,
 * so each one builds an instance before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_SO_record implements Helper_Base {

    public static String TAG = Helper_SO_record.class.getSimpleName();
    /**
     * Assigned only in the Context constructor; each static query method calls that constructor
     * first so the builder points at UP_SO_record before use.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Sends every submitted record in a single request. Success is set when the server's overall
     * result is 1, or when getPush returns an empty array; a null from getPush leaves success
     * false, so timing is not advanced, but the sync row and history entry are still saved.
     */
    public void doSync(Context context, ConnectionState connect,
                       SyncMaster sync, SyncHistory history, Boolean manual) throws Exception {

        boolean hasItems = false, success = false;
        UP_SO_record[] items = getPush(context);
        if (items != null && items.length != 0)
            hasItems = true;

        SyncPush syncPush = new SyncPush();
        SyncPush.Request push = syncPush.new Request();

        push.setAction("upload");
        push.setType("SafetyObservations");

        int records = 0;

        if (hasItems) {
            try {
                SyncPush.Files[] files = new SyncPush.Files[items.length];

                int count = 0;
                for (UP_SO_record item : items) {
                    // Photos are looked up by the record's local id so they travel inside the same
                    // item string; the 10 here matches the 10 passed to deleteLIID after a
                    // successful upload.
                    item.setAttachments(Helper_Photo.getPush(context, item.getLocalId(), false, 10));

                    SyncPush inner = new SyncPush();
                    SyncPush.Files f = inner.new Files();
                    // Each record becomes one Files entry through its own toString; the request's
                    // toString later carries all of them in one body.
                    f.setData(item.toString());
                    files[count++] = f;
                }

                if (files.length > 0) {
                    push.setItems(files);
                    SyncPush.Response response = util_Network.pushSync(connect, push.toString());

                    // A result of 1 for the whole response means the batch was processed; each
                    // item is then checked on its own.
                    if (response != null && response.getResult() == 1) {
                        success = true;

                        for (SyncPush.PushResult pushResult : response.getFiles()) {
                            // Only items the server reports with result 1 are removed locally,
                            // together with their photos; the others stay submitted and are sent
                            // again on the next run.
                            if (pushResult.getResult() == 1) {
                                // added to server - remove from transfer table
                                deleteID(context, pushResult.getLocalid());

                                Helper_Photo.deleteLIID(context, pushResult.getLocalid(), 10);
                            }

                            // Every returned result is counted, whether accepted or not: with 3
                            // results of which 2 are 1, history records 3 and 2 rows are deleted.
                            records++;
                        }
                    }
                }
            } catch (Exception ex) {
                // Rethrown unchanged, so a failure while building or sending the request skips the
                // sync and history saves below.
                throw ex;
            }
        } else {
            // Nothing to send: an empty array counts as success, while null, which getPush returns
            // when its query throws, does not.
            success = items != null;
        }

        history.setRecords(records);

        // The search name is rebuilt from the display name on every run, whether or not the run
        // succeeded.
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (success) {
            history.setResult(1);

            // Next sync is now plus frequency, in the same milliseconds as currentTimeMillis; a
            // frequency of 3600000 schedules the next run one hour later.
            sync.setLastsync(System.currentTimeMillis());
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            // reset counts successful runs. When it goes from 100 to 101 it exceeds 100, is set
            // back to 0, and the stored history for this sync name is cleaned.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        // Saved whether or not the run succeeded, so the refreshed search name persists; the
        // history row is inserted after it.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    /**
     * Returns "SUCCESS" when submitted records exist, otherwise the localized no-items text. Rows
     * are not deleted here, so exported records remain pending for a later sync.
     */
    public String doExport(Context context, ConnectionState connect,
                           SyncMaster sync) throws Exception {
        String result;
        boolean hasItems = false;
        UP_SO_record[] items = getPush(context);
        if (items != null && items.length != 0) {
            hasItems = true;
            result = "SUCCESS";
        } else {
            result = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush syncPush = new SyncPush();
        SyncPush.Request push = syncPush.new Request();

        push.setAction("upload");
        push.setType("SafetyObservations");

        if (hasItems) {
            try {
                // Export files go into a Flex/Export folder under the app's export path.
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                SyncPush.Files[] files = new SyncPush.Files[items.length];

                int count = 0;
                for (UP_SO_record item : items) {
                    item.setAttachments(Helper_Photo.getPush(context, item.getLocalId(), false, 10));

                    SyncPush inner = new SyncPush();
                    SyncPush.Files f = inner.new Files();
                    f.setData(item.toString());
                    files[count++] = f;
                }

                if (files.length > 0) {
                    push.setItems(files);

                    util_FileSystem.createTextPlainExportFile(context, push.toString(), "SafetyObservations.txt", path);

                    // Warning 2 is set and the sync row saved only after a file has been written.
                    sync.setWarning(2);
                    Helper_Sync.saveSync(context, sync);
                }
            } catch (Exception ex) {
                // The exception still reaches the caller, so no result string is returned in that
                // case.
                ex.getMessage();
                throw (ex);
            }
        }

        return result;
    }

    /**
     * Copies the untyped list into a record array; an element that is not a UP_SO_record makes
     * toArray throw ArrayStoreException.
     */
    @Override
    public boolean insertList(Context context, ArrayList inArray) {
        UP_SO_record[] items = (UP_SO_record[]) inArray.toArray(new UP_SO_record[inArray.size()]);
        return insertTransferList(context, items);
    }

    /***************************************************************************************************/
    /* Data handling methods for transfer table...
    /***************************************************************************************************/
    public Helper_SO_record() {

    }

    /**
     * Used for its side effect: it replaces the shared static builder with one bound to
     * UP_SO_record. The context argument is not read.
     */
    public Helper_SO_record(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SO_record");
    }

    /**
     * Returns true for an empty array without touching the database. Each row keeps the record's
     * local id as _id. Returns false when bulkInsert reports a negative result or throws.
     */
    public static boolean insertTransferList(Context context, UP_SO_record[] items) {
        if (items.length == 0) {
            return true;
        }

        ArrayList<ContentValues> cVList = new ArrayList<ContentValues>();
        for (UP_SO_record item : items) {
            ContentValues entry = getContentValue(item, true);
            cVList.add(entry);
        }

        try {
            if (Push_SO_record.bulkInsert(CGAApp.getInstance().getConnect(), cVList.toArray(new ContentValues[cVList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static int totalCount(Context context) {
        int result = 0;
        try {
            new Helper_SO_record(context);
            // count(*) yields a single row, so moving to the first row and reading column 0 gives
            // the total. Any exception leaves the result at 0.
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            query.moveToFirst();
            result = query.getInt(0);
            query.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    public static int totalCountPush(Context context) {
        int result = 0;
        try {
            new Helper_SO_record(context);
            // Counts only rows flagged submitted, the same filter getPush uses.
            String selection = "submitted='1'";

            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, selection, null, null, null, null);
            query.moveToFirst();
            result = query.getInt(0);
            query.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    /**
     * Returns one record per submitted row, an empty array when none match, and null only when the
     * query throws.
     */
    public static UP_SO_record[] getPush(Context context) {
        try {
            new Helper_SO_record(context);
            String selection = "submitted='1'";

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                // The array is sized from the cursor count, so filling it by index stays in
                // bounds.
                UP_SO_record[] items = new UP_SO_record[cursor.getCount()];
                int count = 0;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    items[count++] = getFromCursor(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }

    /**
     * Returns null when no row has this id, because getFromCursor returns null for an empty
     * cursor.
     */
    public static UP_SO_record getRecord(Context context, int id) {
        UP_SO_record payment = null;
        String selection = "_id='" + id + "'";

        try {

            new Helper_SO_record(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                payment = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return payment;
    }

    /**
     * Builds a record from the cursor's current row. It returns null for an empty cursor rather
     * than reading columns from a row that does not exist.
     */
    private static UP_SO_record getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        UP_SO_record item = new UP_SO_record();
        item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        item.setNumber(cursor.getLong(cursor.getColumnIndex("number")));
        item.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        item.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        return item;
    }

    /**
     * withID is true for bulk transfer so the local id is kept. Save and Update pass false, so
     * insert lets the database assign _id and update does not rewrite it.
     */
    private static ContentValues getContentValue(UP_SO_record item, boolean withID) {
        ContentValues entry = new ContentValues();
        if (withID)
            entry.put("_id", item.getLocalId());
        entry.put("projectid", item.getProjectid());
        entry.put("date", item.getDate());
        entry.put("number", item.getNumber());
        entry.put("owner", item.getOwner());
        entry.put("submitted", item.getSubmitted());
        return entry;
    }

    public static int deleteAllRows(Context context) {
        int result = 0;
        try {
            // A null where clause removes every row; the return value is the number of rows
            // deleted, or 0 on an exception.
            result = CGAApp.getInstance().getConnect().delete("UP_SO_record", null, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    /**
     * Returns the number of rows removed: 0 when no row has this id or when the delete throws.
     */
    public static int deleteID(Context context, int id) {
        int result = 0;
        try {
            String whereClause = "_id=" + id;

            result = CGAApp.getInstance().getConnect().delete("UP_SO_record", whereClause, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    /**
     * Returns the row id chosen by the database. SQLiteDatabase.insert returns -1 on a failed
     * insert, and an exception leaves 0.
     */
    public static long Save(Context context, UP_SO_record item) {
        long insertId = 0;
        try {
            ContentValues entry = getContentValue(item, false);
            insertId = CGAApp.getInstance().getConnect().insert("UP_SO_record", null, entry);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return insertId;
    }

    public static int Update(Context context, UP_SO_record item) {
        int result = 0;
        ContentValues values = getContentValue(item, false);
        try {
            // Matches the row by the record's local id and returns how many rows changed.
            String where = "_id='" + item.getLocalId() + "'";
            result = CGAApp.getInstance().getConnect().update("UP_SO_record", values, where, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    /**
     * Returns records not yet submitted for the given owner, newest date first. Returns an empty
     * list when none match and null when the query throws.
     */
    public static ArrayList<UP_SO_record> getAllPending(Context context, int ownerid) {
        String selection = "submitted='0' AND owner='" + ownerid + "'";

        new Helper_SO_record(context);
        try {
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date DESC ");
            if (cursor != null) {
                ArrayList<UP_SO_record> items = new ArrayList<UP_SO_record>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    items.add(getFromCursor(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                return items;
            }
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return null;
    }
}
