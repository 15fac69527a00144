/*
 * Pushes locally stored training-manual records to the server and keeps the sync bookkeeping for
 * that upload. Rows whose submitted value is above '0' are read by getPush, and each row's text
 * form becomes one item of an "upload" request of type "TM_manual". doSync sends that request over
 * the network and deletes each row the server accepts. doExport writes the same request to a text
 * file instead and leaves the rows in place. The query helpers all go through one static
 * SQLiteQueryBuilder, which is rebuilt by the Context constructor right before each query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_manual;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_TM_Manual implements Helper_Base {
    public static String TAG = Helper_UP_TM_Manual.class.getSimpleName();
	/**
	 * Shared by every static query method; it stays null until the Context constructor has run at
	 * least once, so each query creates an instance first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_TM_Manual() {
	}

	/**
	 * Points the shared builder at the UP_TM_manual table; every later sqlBuilder.query call
	 * depends on this having run.
	 */
	public Helper_UP_TM_Manual(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_TM_manual");
	}

	@Override
	public boolean insertList(Context context, ArrayList data) {
			return true;
	}

	/**
	 * Runs one upload cycle, records its outcome in syncHistory, and updates the schedule in sync.
	 * The sync and the history entry are saved whether or not the push succeeded.
	 */
	public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory syncHistory, Boolean useMobile) throws Exception {
        UP_TM_manual[] local = getPush(context);
        boolean hasItems = true;
        // getPush returns null when its query throws, so a failed read skips the push like an
        // empty table, but does not count as a success.
        if (local == null || local.length == 0) {
            hasItems = false;
        }
        SyncPush push = new SyncPush();
        SyncPush.Request passRequest = push.new Request();
        passRequest.setAction("upload");
        passRequest.setType("TM_manual");
        boolean bResult = false;
        int iRecCnt = 0;
        if (hasItems) {
            try {
                // One Files item per pending row, in cursor order, each carrying the row's
                // toString text as its data.
                SyncPush.Files[] insert = new SyncPush.Files[local.length];
                int i = 0;
                for (UP_TM_manual item : local) {
                    SyncPush.Files pushData = push.new Files();
                    pushData.setData(item.toString());
                    insert[i] = pushData;
                    i = i + 1;
                }
                if (insert.length > 0) {
                    passRequest.setItems(insert);
                    // The whole batch goes in a single request, and only a response whose result
                    // is 1 counts as success; a null response or any other result leaves bResult
                    // false.
                    SyncPush.Response response = util_Network.pushSync(connectionState, passRequest.toString());
                    if (response != null && response.getResult() == 1) {
                        SyncPush.PushResult[] results = response.getFiles();
                        // A row is deleted locally only when its own result is 1, so rows the
                        // server rejects stay pending and are sent again next cycle.
                        for (SyncPush.PushResult theResult : results) {
                            if (theResult.getResult() == 1) {
                                deleteID(context, theResult.getLocalid());
                            }
                            // Every returned result is counted, accepted or not; for example 3
                            // results with 2 accepted give iRecCnt 3 and delete 2 rows.
                            iRecCnt = iRecCnt + 1;
                        }
                        bResult = true;
                    }
                } else {
                    bResult = false;
                }
            } catch (Exception e) {
                throw e;
            }
        } else {
            // nothing to push counts as a successful sync
            bResult = local != null;
        }
        syncHistory.setRecords(iRecCnt);
        sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
        // On failure the history result is not set here, and lastsync and nextsync keep their
        // previous values.
        if (bResult) {
            syncHistory.setResult(1);
            sync.setLastsync(System.currentTimeMillis());
            // The frequency is added to the current time in milliseconds; a frequency of 3600000
            // puts the next sync one hour after this one.
            sync.setNextsync(System.currentTimeMillis() + (sync.getFrequency()));
            sync.setReset(sync.getReset() + 1);
            // The reset counter rises by one per successful sync; going from 100 to 101 sets it
            // back to 0 and clears this sync's history.
            if (sync.getReset() > 100) {
                sync.setReset(0);
                Helper_SyncHistory.cleanHistory(context, sync.getName());
            }
            // Once at least one result came back, the "workordercomment" sync is made due now.
            if (iRecCnt > 0) {
                Helper_Sync.bulkSetNext(context, new String[]{"workordercomment"}, System.currentTimeMillis());
            }
        }
        Helper_Sync.saveSync(context, sync);
        Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * Writes the pending rows to an export file rather than sending them, and returns "SUCCESS" or
	 * the localized no-items message. If getPush failed and returned null, the no-items message is
	 * returned too.
	 */
	public String doExport(Context context, ConnectionState connectionState, SyncMaster sync) throws Exception {
        UP_TM_manual[] local = getPush(context);

        String myResult = "SUCCESS";
        boolean hasItems = true;
        if (local == null || local.length == 0) {
            myResult = context.getResources().getString(R.string.PX_no_items_to_export);
            hasItems = false;
        }
        SyncPush push = new SyncPush();
        SyncPush.Request passRequest = push.new Request();
        passRequest.setAction("upload");
        passRequest.setType("TM_manual");
        if (hasItems) {
            try {
                // The target folder is the app's export path followed by "/Flex/Export/"; the file
                // name is always TM_manual.txt.
                String theCSVFilePath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
                ArrayList<String> lines = new ArrayList<String>();
                SyncPush.Files[] insert = new SyncPush.Files[local.length];
                int i = 0;
                for (UP_TM_manual item : local) {
                    SyncPush.Files pushData = push.new Files();
                    pushData.setData(item.toString());
                    insert[i] = pushData;
                    i = i + 1;
                }
                if (insert.length > 0) {
                    passRequest.setItems(insert);
                    // The file holds the request text exactly as doSync would send it, and no rows
                    // are deleted afterwards.
                    util_FileSystem.createTextPlainExportFile(context, passRequest.toString(), "TM_manual.txt", theCSVFilePath);
                    // Warning level 2 is stored on the sync record, which is saved only when a
                    // file was written.
                    sync.setWarning(2);
                    Helper_Sync.saveSync(context, sync);
                }
            } catch (Exception e) {
                e.getMessage();
                throw e;
            }
        }
		return myResult;
	}



    /**
     * Counts every row in the table, pending or not; any exception is logged and 0 is returned.
     */
    public static int totalCount(Context context) {
        int iResults = 0;
        try {
            new Helper_UP_TM_Manual(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, null, null, null, null, null);
            cursor.moveToFirst();
            iResults = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return iResults;
    }

    /**
     * Uses the same submitted filter as getPush, so this count matches the length of the array
     * getPush returns.
     */
    public static int totalCountPush(Context context) {
        int results = 0;
        try {
            new Helper_UP_TM_Manual(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{"count(*) AS count"}, "submitted >'0'", null, null, null, null);
            cursor.moveToFirst();
            results = cursor.getInt(0);
            cursor.close();
            return results;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }

    /**
     * Returns an empty array when no rows are pending and null when the query throws, which doSync
     * and doExport both treat as nothing to send.
     */
    public static UP_TM_manual[] getPush(Context context) {
        String where = "submitted >'0'";
        UP_TM_manual[] results = null;
        try {
            new Helper_UP_TM_Manual(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                // Sized from the cursor count, so the loop fills each slot exactly once before
                // isAfterLast ends it.
                UP_TM_manual[] found = new UP_TM_manual[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0;
                while (cursor.isAfterLast() == false) {
                    found[i] = getFromCursor(cursor);
                    i = i + 1;
                    cursor.moveToNext();
                }
                cursor.close();
                results = found;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }

    /**
     * Reads the row the cursor currently points at, so callers must position it first; an empty
     * cursor gives null.
     */
    private static UP_TM_manual getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0) {
            return null;
        }
        UP_TM_manual results = new UP_TM_manual();
        results.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        results.setCourseid(cursor.getInt(cursor.getColumnIndex("courseid")));
        results.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        results.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
        results.setCert(cursor.getString(cursor.getColumnIndex("cert")));
        results.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")));
        return results;
    }

    /**
     * The _id column is written only when onUpdate is true. Save and Update both pass false, so
     * neither writes _id itself.
     */
    private static ContentValues getContentValue(UP_TM_manual transfer, Boolean onUpdate) {
        ContentValues cValues = new ContentValues();
        if (onUpdate) {
            cValues.put("_id", transfer.getLocalId());
        }
        cValues.put("courseid", transfer.getCourseid());
        cValues.put("date", transfer.getDate());
        cValues.put("employeeid", transfer.getEmployeeid());
        cValues.put("cert", transfer.getCert());
        cValues.put("submitted", transfer.getSubmitted());
        return cValues;
    }

    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_TM_manual", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id or the delete throws.
     */
    public static int deleteID(Context context, int id) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_TM_manual", "_id=" + id, null);
            return count;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * The ids string is appended directly after "_id=" in the where clause.
     */
    public static int deleteIDs(Context context, String ids) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_TM_manual", "_id=" + ids, null);
            return count;
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which reports -1 on an insert error; 0
     * means an exception was caught.
     */
    public static long Save(Context context, UP_TM_manual transfer) {
        long rowId = 0;
        try {
            ContentValues cValues = getContentValue(transfer, false);
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            rowId = db.insert("UP_TM_manual", null, cValues);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return rowId;
    }

    /**
     * The row is chosen by its local id in the where clause, and the other five columns are
     * overwritten from transfer.
     */
    public static int Update(Context context, UP_TM_manual transfer) {
        int count = 0;
        ContentValues cValues = getContentValue(transfer, false);
        try {
            count = CGAApp.getInstance().getConnect().update("UP_TM_manual", cValues, "_id='" + transfer.getLocalId() + "'", null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return count;
    }

    /**
     * Deletes one row per id in turn; a null element throws NullPointerException when it is
     * unboxed.
     */
    public static void clearIDS(Context context, ArrayList<Integer> ids) {
        for (Integer key : ids) {
            deleteID(context, key.intValue());
        }
    }

    /**
     * Returns null when no row has this id, because getFromCursor sees an empty cursor, and also
     * when the query throws.
     */
    public static UP_TM_manual getID(Context context, int id) {
        String where = "_id='" + id + "'";
        UP_TM_manual results = null;
        try {
            new Helper_UP_TM_Manual(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                results = getFromCursor(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return results;
    }

    public static void resetSubmitt(Context context, SyncMaster sync) {
    }

}
