/*
 * Stores and reads the rows of the UP_STK_assignitem table, which link a transaction id to an item
 * id, a quantity and an alternate unit, through static methods on the app's shared database
 * connection. Query methods first construct the helper with a Context so the static query builder
 * targets that table, then map each cursor row through getFromCursor. Writes go through
 * getContentValue and the connection's insert, update and delete calls. Every database exception
 * is caught and logged, and the caller gets 0, null or an empty list.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AssignItem;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_STK_AsignItem implements Helper_Base {
	/**
	 * Shared by all callers and replaced each time the Context constructor runs; it stays null
	 * until that constructor has run once, and the no-argument constructor leaves it alone.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public static String TAG = Helper_UP_STK_AsignItem.class.getSimpleName();

	public Helper_UP_STK_AsignItem() {
	}

	public Helper_UP_STK_AsignItem(Context ctx) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_STK_assignitem");
	}

	/**
	 * Returns every row of one transaction as an array sized from the cursor count, so a
	 * transaction with no rows gives a zero-length array. It returns null when the cursor is null
	 * or the query throws.
	 */
	public static UP_STK_AssignItem[] getPush(Context ctx, int transactionId) {
		String whereClause = "trancationId = '" + transactionId + " ' ";

		try {
			new Helper_UP_STK_AsignItem(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

			if (c != null) {
				UP_STK_AssignItem temp[] = new UP_STK_AssignItem[c.getCount()];
				int idx = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					temp[idx] = getFromCursor(c);
					idx++;
					c.moveToNext();
				}

				c.close();
				return temp;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Reads the cursor's current row into a new model object, or returns null when the cursor
	 * holds no rows at all; the caller must have already positioned the cursor on a row.
	 */
	private static UP_STK_AssignItem getFromCursor(Cursor c) {
		if (c.getCount() == 0) {
			return null;
		}
		UP_STK_AssignItem obj = new UP_STK_AssignItem();
		obj.setLocalId(c.getInt(c.getColumnIndex("_id")));
		obj.setTransactionId(c.getInt(c.getColumnIndex("trancationId")));
		obj.setItemid(c.getInt(c.getColumnIndex("itemid")));
		obj.setQuantity(c.getInt(c.getColumnIndex("quantity")));
		obj.setAltUnit(c.getString(c.getColumnIndex("alt_unit")));

		return obj;
	}

	/**
	 * Every caller passes false, so _id is left out: inserts let the database assign it, and
	 * updates never rewrite it.
	 */
	private static ContentValues getContentValue(UP_STK_AssignItem obj, Boolean hasLocalId) {

		ContentValues cv = new ContentValues();
		if (hasLocalId) {
			cv.put("_id", obj.getLocalId());
		}

		cv.put("trancationId", obj.getTransactionId());
		cv.put("itemid", obj.getItemid());
		cv.put("quantity", obj.getQuantity());
		cv.put("alt_unit", obj.getAltUnit());

		return cv;
	}

	public static int deleteAllRows(Context ctx) {
		int returnValue = 0;
		try {
			returnValue = CGAApp.getInstance().getConnect()
					.delete("UP_STK_assignitem", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return returnValue;
	}

	/**
	 * Keeps only the rows whose _id appears in the list and deletes all the others; the ids are
	 * joined into the SQL text as they are, not bound as arguments.
	 */
	public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) {
		int returnValue = 0;
		String whereCondition = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		try {
			returnValue = CGAApp.getInstance().getConnect()
					.delete("UP_STK_assignitem", whereCondition, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return returnValue;
	}

	public static int deleteID(Context ctx, int id) {
		int returnValue = 0;

		try {
			returnValue = CGAApp.getInstance().getConnect()
					.delete("UP_STK_assignitem",
							"_id=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return returnValue;
	}

	/**
	 * Splits a comma-separated string and drops the spaces around each comma, so "3, 4 ,5" becomes
	 * ["3","4","5"]; each entry is bound as a selection argument, so the placeholder text must
	 * hold one ? per entry.
	 */
	public static int deleteIDs(Context ctx, String ids) {
		int returnValue = 0;

		try {
			String[] args = ids.trim().split("\\s*,\\s*");
			returnValue = CGAApp.getInstance().getConnect()
					.delete("UP_STK_assignitem",
							"_id IN (" + util_String.implode(",", util_String.repeat("?", args.length)) + ")", args);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return returnValue;
	}

	/**
	 * Removes the rows for one item within one transaction.
	 */
	public static int deleteItemID(Context ctx, int id, int itemId) {
		int returnValue = 0;

		try {

			returnValue = CGAApp.getInstance().getConnect()
					.delete("UP_STK_assignitem", "trancationId='" + id + "' AND itemid='" + itemId + "'",
							null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return returnValue;
	}

	@Override
	public boolean insertList(Context ctx, ArrayList list) {
		return true;
	}

	/**
	 * Removes every row of the given transaction.
	 */
	public static int deleteLIID(Context ctx, int id) {
		int returnValue = 0;

		try {

			returnValue = CGAApp.getInstance().getConnect()
					.delete("UP_STK_assignitem", "trancationId='" + id + "' ",
							null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return returnValue;
	}

	/**
	 * Issues a separate delete for each id, and any failure is only logged inside deleteID.
	 */
	public static void clearIDS(Context ctx, ArrayList<Integer> jobIDs) {
		for (Integer jobID : jobIDs) {
			deleteID(ctx, jobID);
		}
		return;
	}

	/**
	 * Gathers all rows of a transaction in cursor order; if nothing matches, moveToFirst is false
	 * and the list stays empty.
	 */
	public static ArrayList<UP_STK_AssignItem> getCurrentList(Context ctx, int id) {
		ArrayList<UP_STK_AssignItem> array = new ArrayList<UP_STK_AssignItem>();
		String whereClause = "trancationId='" + id + "'";

		try {
			new Helper_UP_STK_AsignItem(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				if (c != null) {
					do {
						array.add(getFromCursor(c));
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return array;
	}

	/**
	 * Looks up a row by its local _id and returns only the first match, or null when no row
	 * matches.
	 */
	public static UP_STK_AssignItem getItem(Context ctx, int Id) {
		UP_STK_AssignItem temp = null;
		String whereClause = "_id='" + Id + "'";
		try {
			new Helper_UP_STK_AsignItem(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

			if (c != null && c.moveToFirst() && c != null) {
				Log.i("Stock", "set current");
				temp = getFromCursor(c);
				c.close();
				return temp;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return temp;
	}

	/**
	 * Collects the item ids of a transaction's rows as strings, not the rows' own _id values.
	 */
	public static ArrayList<String> getIdsList(Context ctx, int id) {
		ArrayList<String> array = new ArrayList<String>();
		String whereClause = "trancationId='" + id + "'";

		try {
			new Helper_UP_STK_AsignItem(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

			if (c != null && c.moveToFirst() && c != null) {
				do {
					array.add("" + getFromCursor(c).getItemid());
				} while (c.moveToNext());

			}
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return array;
	}

	/**
	 * Returns the first row that matches both the transaction and the item, or null when none
	 * does.
	 */
	public static UP_STK_AssignItem getCurrentItem(Context ctx, int id, int itemId) {
		UP_STK_AssignItem temp = null;
		String whereClause = "trancationId ='" + id + "' AND itemid=" + itemId;
		Log.i("Stock", whereClause);
		try {
			new Helper_UP_STK_AsignItem(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				Log.i("Stock", "set current");
				temp = getFromCursor(c);
				c.close();
				return temp;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return temp;
	}

	/**
	 * Reads the row, changes only its quantity and then writes all of its columns back through
	 * Update, which matches on the row's local id. When no row matches, nothing is written.
	 */
	public static void setQuantity(Context ctx, int id, int quantity) {
		UP_STK_AssignItem temp = null;
		String where = "_id='" + id + "'";

		try {
			new Helper_UP_STK_AsignItem(ctx);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);

			if (c != null && c.moveToFirst()) {
				temp = getFromCursor(c);
				c.close();
				temp.setQuantity(quantity);
				Update(ctx, temp);
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
	}

	/**
	 * Returns the row id from insert; it is 0 when an exception was caught.
	 */
	public static long Save(Context ctx, UP_STK_AssignItem obj) {
		long success = 0;
		try {
			ContentValues cv = getContentValue(obj, false);
			success = CGAApp.getInstance().getConnect()
					.insert("UP_STK_assignitem", null, cv);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return success;
	}

	/**
	 * Returns the number of rows changed, so 0 means no row had this local id or the update
	 * failed.
	 */
	public static int Update(Context ctx, UP_STK_AssignItem obj) {
		int rowUpdated = 0;

		ContentValues cv = getContentValue(obj, false);
		try {
			rowUpdated = CGAApp.getInstance().getConnect()
					.update("UP_STK_assignitem", cv,
							"_id='" + obj.getLocalId() + "'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rowUpdated;
	}

	/**
	 * Hands back an open cursor that the caller must close, or null if the query threw. The
	 * constructor runs outside the try block, so a failure there reaches the caller instead of
	 * being logged.
	 */
	public static Cursor _executeCursor(Context ctx, String where, String orderBy) {
		new Helper_UP_STK_AsignItem(ctx);
		Cursor cursor = null;
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, orderBy);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return cursor;
	}

}
