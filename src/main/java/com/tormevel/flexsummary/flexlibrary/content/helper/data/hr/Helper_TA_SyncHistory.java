/*
 * Stores and reads rows of the TA_synchistory table as TA_SyncHistory models. Models map to
 * columns through getContentValue, whose flag decides whether _id is written, and come back
 * through getSyncFromCursor. Reads share a static SQLiteQueryBuilder that the Context constructor
 * resets, so each query method constructs the class before querying. cleanHistory trims the table
 * to its ten rows with the highest ids.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_TA_synchistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.TA_SyncHistory;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_TA_SyncHistory implements Helper_Base {
	public static String TAG = Helper_TA_SyncHistory.class.getSimpleName();
    /**
     * Shared by all callers and set only by the Context constructor, which the query methods call
     * before using it.
     */
    private static SQLiteQueryBuilder sqlBuilder;

	public Helper_TA_SyncHistory() {
	}
	
	public Helper_TA_SyncHistory(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("TA_synchistory");
	}
	
	/**
	 * An element that is not a TA_SyncHistory raises ArrayStoreException; otherwise true is
	 * returned, even when the insert failed.
	 */
	@Override
	public boolean insertList(Context context, ArrayList list) {
		TA_SyncHistory[] models = (TA_SyncHistory[])list.toArray(new TA_SyncHistory[list.size()]);
		insertSyncList(context, models);
		return true;
	}
	
	/**
	 * Rows keep each model's own _id; an empty array returns at once, and exceptions are only
	 * printed, so callers see no failure.
	 */
	public static void insertSyncList(final Context context, TA_SyncHistory[] model) {
		if (model.length == 0) {
			return;
		}
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (TA_SyncHistory mModel : model) {
			ContentValues values = getContentValue(mModel, true);
			contentValues.add(values);
		}
		try {
			CGAApp app = CGAApp.getInstance();
			Provider_TA_synchistory.bulkInsert(app.getConnect(), contentValues.toArray(new ContentValues[contentValues.size()]));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Rows come newest date first; an empty table or an error gives an empty list.
	 */
	public static ArrayList<TA_SyncHistory> getSyncHistory(Context context) {
		ArrayList<TA_SyncHistory> result = new ArrayList<TA_SyncHistory>();

		new Helper_TA_SyncHistory(context);
		try {
			String sortOrder = "date DESC";
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, sortOrder);
			// A false moveToFirst means no rows, so the do-while only runs on a cursor with at
			// least one row.
			if ((cursor != null) && (cursor.moveToFirst()) && (cursor != null)) {
				cursor.moveToFirst();
				do {
					result.add(getSyncFromCursor(cursor));
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		
		return result;
	}
	
	/**
	 * Matches the row by sid and rewrites its columns; returns how many rows changed, 0 on error.
	 */
	public static int saveSync(Context context, TA_SyncHistory syncHistory) {
		int id = 0;
		try {
			ContentValues values = getContentValue(syncHistory, true);
			id = CGAApp.getInstance().getConnect().update("TA_synchistory", values, "_id=?", new String[] { String.valueOf(syncHistory.getSid()) });
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return id;
	}
	
	/**
	 * Leaves _id out so the database assigns it; returns the new row id, or 0 when an exception is
	 * caught.
	 */
	public static long insert(Context context, TA_SyncHistory syncHistory) {
		long id = 0;
		try {
			ContentValues values = getContentValue(syncHistory, false);
			id = CGAApp.getInstance().getConnect().insert("TA_synchistory", null, values);
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return id;
	}
	
	private static TA_SyncHistory getSyncFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		TA_SyncHistory syncHistory = new TA_SyncHistory();
		syncHistory.setSid(cursor.getInt(cursor.getColumnIndex("_id")));
		syncHistory.setName(cursor.getString(cursor.getColumnIndex("name")));
		syncHistory.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		syncHistory.setResult(cursor.getInt(cursor.getColumnIndex("result")));
		syncHistory.setRecords(cursor.getInt(cursor.getColumnIndex("records")));
		syncHistory.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
		syncHistory.setNextSync(cursor.getLong(cursor.getColumnIndex("nextSync")));
		return syncHistory;
	}
	
	/**
	 * returnSid true writes the sid as _id, used by update and by bulk inserts that keep ids;
	 * false lets insert get a new id.
	 */
	public static ContentValues getContentValue(final TA_SyncHistory syncHistory, boolean returnSid) {
		ContentValues values = new ContentValues();
		if (returnSid) {
			values.put("_id", Integer.valueOf(syncHistory.getSid()));
		}
		values.put("name", syncHistory.getName());
		values.put("date", syncHistory.getDate());
		values.put("result", Integer.valueOf(syncHistory.getResult()));
		values.put("records", Integer.valueOf(syncHistory.getRecords()));
		values.put("direction", Integer.valueOf(syncHistory.getDirection()));
		values.put("nextSync", syncHistory.getNextSync());
		return values;
	}

	public static int deleteAllRows(Context context) {
		int id = 0;
		try {
			id = CGAApp.getInstance().getConnect().delete("TA_synchistory", null, null);
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return id;
	}

	/**
	 * For ids "4" and "9" this deletes every row whose _id is neither; returns the count, 0 on
	 * error.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> deleteIDS) {
		int id = 0;
		String deleteID = "_id NOT IN (" + util_String.implode(", ", deleteIDS.toArray(new String[deleteIDS.size()])) + ")";
		try {
			id = CGAApp.getInstance().getConnect().delete("TA_synchistory", deleteID, null);
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return id;
	}

	/**
	 * Keeps the ten rows with the highest _id and deletes the rest, with LIMIT passed inside the
	 * sort order. Fewer than ten rows returns 0 and deletes nothing. With ids 1 to 25 it keeps 16
	 * to 25 and deletes 15 rows, returning that count, or 0 on error.
	 */
	public static int cleanHistory(Context context, String name) {
		new Helper_TA_SyncHistory(context);
		try {
			String sortOrder = "_id DESC LIMIT 10";
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, sortOrder);
			if ((cursor != null) && (cursor.moveToFirst())) {
				int cursorSize = cursor.getCount();
				int pageSize = 10;
				if (cursorSize < pageSize) {
					pageSize = 0;
				}
				if (pageSize == 0) {
					return 0;
				}
				String[] list = new String[pageSize];
				// LIMIT 10 caps the cursor at ten rows, so every kept id fills one slot of list.
				for (int current = 0; !cursor.isAfterLast(); current++) {
					if (current < pageSize) {
						list[current] = cursor.getString(cursor.getColumnIndex("_id"));
					}
					cursor.moveToNext();
				}
				cursor.close();

				String deleteID = "_id NOT IN (" + util_String.implode(",", list) + ") ";
				return CGAApp.getInstance().getConnect().delete("TA_synchistory", deleteID, null);
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
}
