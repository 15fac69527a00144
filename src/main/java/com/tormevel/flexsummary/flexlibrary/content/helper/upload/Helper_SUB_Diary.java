/*
 * Moves supplier diary entries from the local UP_SUB_diary transfer table either to the server or
 * to an export file, using the same flow as the other upload helpers but without photos. getPush
 * reads every row with no filter, so doSync and doExport both send the whole table in one SyncPush
 * request of type "SupplierDiary". doSync deletes each row the server accepts by local id, then
 * saves the SyncMaster timing and a SyncHistory entry. The static query methods share a
 * SQLiteQueryBuilder that the Context constructor resets to UP_SUB_diary before each query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_SUB_Diary;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SUB_diary;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_SUB_Diary implements Helper_Base {

    public static String TAG = Helper_SUB_Diary.class.getSimpleName();
    /**
     * Set only by the Context constructor; each query method builds an instance first so the
     * builder targets UP_SUB_diary.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Sends all rows in one request. Success needs an overall server result of 1, or an empty
     * array from getPush. A null from getPush leaves success false, yet the sync row and history
     * are still saved.
     */
    public void doSync(Context context, ConnectionState connect,
                       SyncMaster sync, SyncHistory history, Boolean manual) throws Exception {

        boolean hasItems = false, success = false;
        UP_SUB_diary[] items = getPush(context);
        if (items != null && items.length != 0)
            hasItems = true;

        SyncPush syncPush = new SyncPush();
        SyncPush.Request push = syncPush.new Request();

        push.setAction("upload");
        push.setType("SupplierDiary");

        int records = 0;

        if (hasItems) {
            try {
                SyncPush.Files[] files = new SyncPush.Files[items.length];

                int count = 0;
                // Diary entries carry no attachments; each one is serialised only through its own
                // toString.
                for (UP_SUB_diary item : items) {
                    SyncPush inner = new SyncPush();
                    SyncPush.Files f = inner.new Files();
                    f.setData(item.toString());
                    files[count++] = f;
                }

                if (files.length > 0) {
                    push.setItems(files);
                    SyncPush.Response response = util_Network.pushSync(connect, push.toString());

                    if (response != null && response.getResult() == 1) {
                        success = true;

                        for (SyncPush.PushResult pushResult : response.getFiles()) {
                            // Only entries the server accepts with result 1 are deleted; the
                            // others stay in the table and are sent again next time.
                            if (pushResult.getResult() == 1) {
                                // added to server - remove from transfer table
                                deleteID(context, pushResult.getLocalid());
                            }

                            // Counts every returned result: with 4 results of which 3 are 1,
                            // history records 4 and 3 rows are deleted.
                            records++;
                        }
                    }
                }
            } catch (Exception ex) {
                // Rethrown unchanged, so the sync and history saves below are skipped when the
                // push fails.
                throw ex;
            }
        } else {
            // An empty table counts as success; null, returned when the query throws, does not.
            success = items != null;
        }

        history.setRecords(records);

        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

        if (success) {
            history.setResult(1);

            sync.setLastsync(System.currentTimeMillis());
            // Next run is now plus frequency in milliseconds; a frequency of 900000 schedules it
            // 15 minutes later.
            sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

            // Counts successful runs. Going from 100 to 101 resets it to 0 and cleans the history
            // stored for this sync name.
            sync.setReset(sync.getReset() + 1);
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
        }

        // Saved whether or not the run succeeded, so the refreshed search name persists.
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, history);
    }

    public static void resetSubmitt(Context context, SyncMaster sync) {
    }

    /**
     * Returns "SUCCESS" when any diary rows exist, otherwise the localized no-items text. Exported
     * rows are not deleted, so they stay pending for a later sync.
     */
    public String doExport(Context context, ConnectionState connect,
                           SyncMaster sync) throws Exception {
        String result;
        boolean hasItems = false;
        UP_SUB_diary[] items = getPush(context);
        if (items != null && items.length != 0) {
            hasItems = true;
            result = "SUCCESS";
        } else {
            result = context.getResources().getString(R.string.PX_no_items_to_export);
        }

        SyncPush syncPush = new SyncPush();
        SyncPush.Request push = syncPush.new Request();

        push.setAction("upload");
        push.setType("SupplierDiary");

        if (hasItems) {
            try {
                // Export files go into a Flex/Export folder under the app's export path.
                String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";

                SyncPush.Files[] files = new SyncPush.Files[items.length];

                int count = 0;
                for (UP_SUB_diary item : items) {
                    SyncPush inner = new SyncPush();
                    SyncPush.Files f = inner.new Files();
                    f.setData(item.toString());
                    files[count++] = f;
                }

                if (files.length > 0) {
                    push.setItems(files);

                    // Writes the serialised request to SupplierDiary.txt in the export folder.
                    util_FileSystem.createTextPlainExportFile(context, push.toString(), "SupplierDiary.txt", path);

                    // Warning 2 is set and the sync row saved only after the file is written.
                    sync.setWarning(2);
                    Helper_Sync.saveSync(context, sync);
                }
            } catch (Exception ex) {
                // The exception still reaches the caller, so no result string is returned then.
                ex.getMessage();
                throw (ex);
            }
        }

        return result;
    }

    /**
     * Copies the untyped list into a diary array; an element of another type makes toArray throw
     * ArrayStoreException.
     */
    @Override
    public boolean insertList(Context context, ArrayList inArray) {
        UP_SUB_diary[] items = (UP_SUB_diary[]) inArray.toArray(new UP_SUB_diary[inArray.size()]);
        return insertTransferList(context, items);
    }

    /***************************************************************************************************/
    /* Data handling methods for transfer table...
    /***************************************************************************************************/
    public Helper_SUB_Diary() {

    }

    /**
     * Used for its side effect of replacing the shared static builder with one bound to
     * UP_SUB_diary; the context argument is not read.
     */
    public Helper_SUB_Diary(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SUB_diary");
    }

    /**
     * Returns true for an empty array without a database call. Otherwise returns false when
     * bulkInsert reports a negative result or throws.
     */
    public static boolean insertTransferList(Context context, UP_SUB_diary[] items) {
        if (items.length == 0) {
            return true;
        }

        ArrayList<ContentValues> cVList = new ArrayList<ContentValues>();
        for (UP_SUB_diary item : items) {
            ContentValues entry = getContentValue(item);
            cVList.add(entry);
        }

        try {
            if (Push_SUB_Diary.bulkInsert(CGAApp.getInstance().getConnect(), cVList.toArray(new ContentValues[cVList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static int totalCount(Context context) {
        int result = 0;
        try {
            new Helper_SUB_Diary(context);
            // count(*) gives one row, so column 0 of the first row is the total; an exception
            // leaves 0.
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
            new Helper_SUB_Diary(context);

            // Counts every row, the same query as totalCount, which matches getPush reading every
            // row.
            Cursor query = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            query.moveToFirst();
            result = query.getInt(0);
            query.close();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }

    /**
     * Returns every row in the table, an empty array for an empty table, and null only when the
     * query throws.
     */
    public static UP_SUB_diary[] getPush(Context context) {
        try {
            new Helper_SUB_Diary(context);

            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
            if (cursor != null) {
                UP_SUB_diary[] items = new UP_SUB_diary[cursor.getCount()];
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
     * Maps the current row, reading the project id from the "pid" column. Returns null for an
     * empty cursor instead of reading columns.
     */
    private static UP_SUB_diary getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;

        UP_SUB_diary item = new UP_SUB_diary();
        item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setSubid(cursor.getInt(cursor.getColumnIndex("subid")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("pid")));
        item.setDetails(cursor.getString(cursor.getColumnIndex("details")));
        item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        item.setBy(cursor.getInt(cursor.getColumnIndex("by")));
        return item;
    }

    /**
     * Always includes the local id as _id, so bulk-inserted rows keep their ids.
     */
    private static ContentValues getContentValue(UP_SUB_diary item) {
        ContentValues entry = new ContentValues();
        entry.put("_id", item.getLocalId());
        entry.put("subid", item.getSubid());
        entry.put("pid", item.getProjectid());
        entry.put("details", item.getDetails());
        entry.put("date", item.getDate());
        entry.put("by", item.getBy());
        return entry;
    }

    public static int deleteAllRows(Context context) {
        int result = 0;
        try {
            // A null where clause removes every row; returns the number deleted, or 0 on an
            // exception.
            result = CGAApp.getInstance().getConnect().delete("UP_SUB_diary", null, null);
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

            result = CGAApp.getInstance().getConnect().delete("UP_SUB_diary", whereClause, null);
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION" + ex.toString());
        }
        return result;
    }
}
