/*
 * Reads and writes rows of the UP_STK_additem SQLite table, each tying a transaction id to an item
 * id with a quantity and an alternate unit, through the shared connection from CGAApp. Every query
 * method first constructs the class with a Context so the static SQLiteQueryBuilder is rebuilt for
 * this table, then maps rows to UP_STK_AddItem with getFromCursor, while writes go through
 * getContentValue. Errors are caught and logged, so callers get 0, null or an empty list rather
 * than an exception. Helper_UP_STK_AddStock calls getPush to attach a header's rows before upload,
 * and deletes the rows by transaction id after a push is accepted.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AddItem;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Iterator;

public class Helper_UP_STK_AddItem implements Helper_Base {

	public static String TAG = Helper_UP_STK_AddItem.class.getSimpleName();

	/**
	 * Static and null until the Context constructor runs, which is why each query method creates a
	 * throwaway instance before using it; the AddStock helper keeps its own separate builder.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder as it is, so creating an instance this way does not prepare it for
	 * queries.
	 */
	public Helper_UP_STK_AddItem() {

	}

	/**
	 * Built only for its side effect: it replaces the shared static builder and sets its table,
	 * and the Context is not used.
	 */
	public Helper_UP_STK_AddItem(Context paramContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_STK_additem");
	}

	@Override
	public boolean insertList(Context paramContext, ArrayList paramArrayList) {
		return true;
	}

	/**
	 * Returns every row of one transaction, or null when the query throws or yields no cursor, so
	 * callers must tell null apart from an empty array.
	 */
	public static UP_STK_AddItem[] getPush(Context paramContext,
			int paramInt) {
		String _Filter = "trancationId = '" + paramInt + " ' ";
		try {
			new Helper_UP_STK_AddItem(paramContext);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, _Filter, null,
					null, null, null);
			if (localCursor != null) {
				// Sized from getCount, so the loop below fills exactly that many slots.
				UP_STK_AddItem[] result = new UP_STK_AddItem[localCursor
						.getCount()];
				int i = 0;
				// On an empty cursor isAfterLast is already true, so the loop is skipped and an
				// empty array comes back.
				localCursor.moveToFirst();
				while (!localCursor.isAfterLast()) {
					result[i] = getFromCursor(localCursor);
					i++;
					localCursor.moveToNext();
				}
				localCursor.close();
				return result;
			}
		} 
		catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return null;
	}
	
	/**
	 * Expects the cursor to sit on a row and reads columns by name; it returns null only when the
	 * cursor holds no rows at all.
	 */
	private static UP_STK_AddItem getFromCursor(Cursor paramCursor) {

		if (paramCursor.getCount() == 0)
			return null;
		UP_STK_AddItem result = new UP_STK_AddItem();
		result.setLocalId(paramCursor.getInt(paramCursor.getColumnIndex("_id")));
		result.setTransid(paramCursor.getInt(paramCursor.getColumnIndex("trancationId")));
		result.setItemid(paramCursor.getInt(paramCursor.getColumnIndex("itemid")));
		result.setQuantity(paramCursor.getInt(paramCursor.getColumnIndex("quantity")));
		result.setAltUnit(paramCursor.getString(paramCursor.getColumnIndex("alt_unit")));
		return result;
	}

	/**
	 * The flag adds _id to the values; Save and Update pass false, so inserts get a
	 * database-assigned id and updates never rewrite _id.
	 */
	private static ContentValues getContentValue(
			UP_STK_AddItem paramCursor, Boolean paramBoolean) {

		ContentValues localContentValues = new ContentValues();
		if (paramBoolean.booleanValue())
			localContentValues.put("_id",
					Integer.valueOf(paramCursor.getLocalId()));
		localContentValues.put("trancationId",
				Integer.valueOf(paramCursor.getTransid()));
		localContentValues.put("itemid",
				Integer.valueOf(paramCursor.getItemid()));
		localContentValues.put("quantity",
				Integer.valueOf(paramCursor.getQuantity()));
		localContentValues.put("alt_unit", paramCursor.getAltUnit());
				
		return localContentValues;
	}

	// Delete

	public static int deleteAllRows(Context paramContext) {
		// A null where clause removes every row; the count of deleted rows is returned, or 0 after
		// a caught error.
		int i = 0;
		try {
			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_STK_additem", null, null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static int deleteExceptIDS(Context paramContext,
			ArrayList<String> paramArrayList) {
		int i = 0;
		// Joins the ids into the clause unchanged, e.g. ["3","5"] gives "_id NOT IN (3, 5)", so
		// each entry must already be a bare number.
		String _Filter = "_id NOT IN (" + util_String.implode(", ", paramArrayList.toArray(new String[paramArrayList.size()]))
				+ ")";
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("UP_STK_additem", _Filter, null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static int deleteID(Context paramContext, int paramInt) {
		int result = 0;
		try {
			// Deletes one row by local _id and returns how many rows went, 0 or 1 in practice.
			result = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_STK_additem",
							"_id=" + Integer.valueOf(paramInt), null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return result;
	}

	public static int deleteIDs(Context paramContext,
			String paramString) {
		int result = 0;
		try {
			// The string is appended after "_id=" as it stands, so it has to be a single id value.
			result = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_STK_additem", "_id=" + paramString,
							null);

		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}

		return result;
	}
	
	public static int deleteItemID(Context paramContext, int paramInt1, int paramInt2) {
		int result = 0;
		try {
			// Removes one item from one transaction, e.g. 12 and 40 give "trancationId='12' AND
			// itemid='40'".
			result = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_STK_additem", "trancationId='" + paramInt1 + "' AND " +
					"itemid='" + paramInt2 + "'", null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return result;
	}
	
	public static void clearIDS(Context paramContext,
			ArrayList<Integer> paramArrayList) {
		// One delete per id, each with its own error handling, so a failed id does not stop the
		// ones after it.
		Iterator<Integer> localIterator = paramArrayList.iterator();
		while (localIterator.hasNext())
			deleteID(paramContext, localIterator.next()
					.intValue());
	}

	// Get current
	public static ArrayList<UP_STK_AddItem> getCurrentList(
			Context paramContext, int paramInt) {
		// Rows come back in the table's own order, since no ORDER BY is passed.
		ArrayList<UP_STK_AddItem> result = new ArrayList<UP_STK_AddItem>();
		String str = "trancationId='" + paramInt + "'";
		try {
			new Helper_UP_STK_AddItem(paramContext);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, str, null,
					null, null, null);

			if ((localCursor != null) && (localCursor.moveToFirst())
					&& (localCursor != null)) {
				do {
					UP_STK_AddItem item = getFromCursor(localCursor);
					result.add(item);
				} while (localCursor.moveToNext());
			}
			// A null cursor makes this call throw; the exception is caught and the empty list is
			// returned.
			localCursor.close();
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());

		}

		return result;
	}

	/**
	 * Collects item ids, not row ids, as strings, keeping duplicates if an item appears twice in
	 * the transaction.
	 */
	public static ArrayList<String> getIdsList(Context context,
			int transactionId) {

		ArrayList<String> localArrayList = new ArrayList<String>();
		String str = "trancationId='" + transactionId + "'";

		try {
			new Helper_UP_STK_AddItem(context);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, str, null,
					null, null, null);

			if ((localCursor != null) && (localCursor.moveToFirst())
					&& (localCursor != null)) {
				do {
					UP_STK_AddItem item = getFromCursor(localCursor);
					localArrayList.add("" + item.getItemid());
				} while (localCursor.moveToNext());
			}

			localCursor.close();

		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}

		return localArrayList;
	}

	public static UP_STK_AddItem getCurrentItem(
			Context paramContext, int paramInt1, int paramInt2) {
		// For transaction 12 and item 40 this gives "trancationId ='12' AND itemid=40"; only the
		// first matching row is returned.
		String str = "trancationId ='" + paramInt1 + "' AND itemid="
				+ paramInt2;
		Log.i("Stock", str);
		try {
			new Helper_UP_STK_AddItem(paramContext);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, str, null,
					null, null, null);
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				Log.i("Stock", "set current");
				UP_STK_AddItem localUP_STK_AddItem = getFromCursor(localCursor);
				localCursor.close();
				return localUP_STK_AddItem;
			}
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return null;
	}

	// Update
	public static void setQuantity(Context paramContext,
			int paramInt1, int paramInt2) {

		// Read-modify-write: loads the row by local _id, changes the quantity and writes the whole
		// row back through Update; when no row matches, nothing is written.
		String str = "_id='" + paramInt1 + "'";
		try {
			new Helper_UP_STK_AddItem(paramContext);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, str, null,
					null, null, null);
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				UP_STK_AddItem localUP_STK_AddItem = getFromCursor(localCursor);
				// Closed before Update so the read cursor is released before the write.
				localCursor.close();
				localUP_STK_AddItem.setQuantity(paramInt2);
				Update(paramContext, localUP_STK_AddItem);
			}
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
	}

	public static void setQuantityAndUnit(
			Context paramContext, int paramInt1, int paramInt2) {

		String str = "_id='" + paramInt1 + "'";
		try {
			new Helper_UP_STK_AddItem(paramContext);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, str, null,
					null, null, null);
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				UP_STK_AddItem localUP_STK_AddItem = getFromCursor(localCursor);
				localCursor.close();
				localUP_STK_AddItem.setQuantity(paramInt2);
				Update(paramContext, localUP_STK_AddItem);
			}
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
	}

	/**
	 * Returns the row with this local _id, or null when none exists or the query throws.
	 */
	public static UP_STK_AddItem getItem(
			Context paramContext, int paramInt) {

		String str = "_id='" + paramInt + "'";
		try {
			new Helper_UP_STK_AddItem(paramContext);
			Cursor localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, str, null,
					null, null, null);
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				UP_STK_AddItem localUP_STK_AddItem = getFromCursor(localCursor);
				localCursor.close();
				return localUP_STK_AddItem;
			} else {
				return null;
			} 
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return null;
	}
	
	public static long Save(Context paramContext,
			UP_STK_AddItem paramCallouttimingSummary) {

		// Stays 0 if building the values or the insert throws; otherwise it holds
		// SQLiteDatabase.insert's result, the new row id or -1.
		long i = 0L;
		try {
			ContentValues localContentValues = getContentValue(
					paramCallouttimingSummary, Boolean.valueOf(false));
			i = CGAApp
					.getInstance()
					.getConnect()
					.insert("UP_STK_additem",
							null, localContentValues);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}

		return i;
	}

	public static int Update(Context paramContext,
			UP_STK_AddItem paramCallouttimingSummary) {

		int i = 0;
		// Built outside the try, so a null item throws to the caller instead of being logged.
		ContentValues localContentValues = getContentValue(
				paramCallouttimingSummary, Boolean.valueOf(false));

		try {
			// Every column except _id is overwritten on the row whose _id equals the item's local
			// id, and the count of changed rows is returned.
			i = CGAApp
					.getInstance()
					.getConnect()
					.update("UP_STK_additem",
							localContentValues,
							"_id='"
									+ paramCallouttimingSummary.getLocalId()
									+ "'", null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}

		return i;
	}

	/**
	 * Runs any where clause and order on this table; the caller owns the returned cursor and must
	 * close it, and null means the query threw.
	 */
	public static Cursor _executeCursor(Context paramContext,
			String whereClause, String order) {
		new Helper_UP_STK_AddItem(paramContext);
		Cursor localCursor = null;
		try {
			localCursor = sqlBuilder.query(CGAApp
					.getInstance().getConnect(), null, whereClause,
					null, null, null, order);
		} catch (Exception localException) {
			Log.i(Helper_UP_STK_AddItem.TAG, "EXCEPTION"
					+ localException.toString());
		}
		return localCursor;
	}
}
