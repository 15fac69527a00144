/*
 * Stores and reads additional-signature records in the local table UP_additionalSignatures,
 * mapping each UP_AdditionalSignatures object to a row and back. Rows go in one at a time through
 * Save, or in bulk through insertTransferList, which hands ContentValues to
 * Push_AditionalSignatures.bulkInsert. Reads run through a shared static SQLiteQueryBuilder and
 * turn each cursor row into an object with getFromCursor. Each query method builds a new instance
 * first, because only the Context constructor sets up that builder. Database access goes through
 * the connection from CGAApp, and errors are logged and reported as null, 0 or false instead of
 * being thrown.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.generic.Push_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_AditionalSignatures implements Helper_Base {

	public static String TAG = Helper_AditionalSignatures.class.getSimpleName();
	
	/**
	 * Shared by every static query method and null until the Context constructor runs, which is
	 * why each query method constructs an instance right before it queries.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves the shared builder as it is.
	 */
	public Helper_AditionalSignatures() {
	}

	public Helper_AditionalSignatures(Context context) {

		// Each call replaces the shared builder with a fresh one bound to the table.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_additionalSignatures");
	}

	@Override
	public boolean insertList(Context context, ArrayList content) {

		UP_AdditionalSignatures[] tempArray = new UP_AdditionalSignatures[content
				.size()];
		// toArray fills the presized array in place; an element of another type would throw
		// ArrayStoreException.
		tempArray = (UP_AdditionalSignatures[]) content.toArray(tempArray);
		// False when the bulk insert failed; an empty list counts as stored.
		return insertTransferList(context, tempArray);
	}

	/**
	 * Bulk insert in our local Database
	 * **/
	public static boolean insertTransferList(Context context,
			final UP_AdditionalSignatures[] transerList) {

		// Returns before opening the database.
		if (transerList.length == 0)
			return true;

		ContentValues[] values = null;
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();

		for (UP_AdditionalSignatures singleTransfer : transerList) {
			// Passing true keeps each object's local id as _id, so rows are stored under the ids
			// they already carry.
			list.add(getContentValue(singleTransfer,true));
		}

		values = new ContentValues[list.size()];
		values = list.toArray(values);
		try {
			SQLiteDatabase res = CGAApp.getInstance().getConnect();
			// Any failure is printed and not rethrown; it is reported as a false result.
			if (Push_AditionalSignatures.bulkInsert(res, values) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * get all additional signatures of a specified item and app
	 * **/
	public static UP_AdditionalSignatures[] getPush(Context context, int itemID,
			int app) {

		UP_AdditionalSignatures[] pushObject = null;
		String[] projection = null;
		// For itemID 12 and app 3 this gives itemid='12' AND app='3'.
		String where = "itemid='" + itemID + "' AND "
				+ "app='" + app + "'";
		String[] selectionArgs = null;
		String sortOrder = null;
		String groupBy = null;
		String having = null;
		Cursor retCursor;

		// Built only for its side effect of setting sqlBuilder.
		new Helper_AditionalSignatures(context);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();

			retCursor = sqlBuilder.query(db, projection, where, selectionArgs,
					groupBy, having, sortOrder);
			if (retCursor != null) {

				// Sized from the row count so each row fills one slot; a query with no matches
				// yields an empty array.
				pushObject = new UP_AdditionalSignatures[retCursor.getCount()];
				int i = 0;

				retCursor.moveToFirst();
				while (!retCursor.isAfterLast()) {
					pushObject[i] = getFromCursor(retCursor);
					i++;
					retCursor.moveToNext();
				}
				retCursor.close();

				return pushObject;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		// Null only when the query threw or gave no cursor, which callers can tell apart from an
		// empty array.
		return null;
	}

	/**
	 * Uses the same filter as getPush but collects the rows into a list.
	 */
	public static ArrayList<UP_AdditionalSignatures> getSignatures(Context context, int itemID,int appid) {

		String[] projection = null;
		String where = "itemid='" + itemID + "' AND "
				+"app='"+appid+"'";
		String[] selectionArgs = null;
		String sortOrder = null;
		String groupBy = null;
		String having = null;
		Cursor retCursor;

		new Helper_AditionalSignatures(context);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();

			retCursor = sqlBuilder.query(db, projection, where, selectionArgs,
					groupBy, having, sortOrder);
			if (retCursor != null) {

				ArrayList<UP_AdditionalSignatures> pushObject = new ArrayList<UP_AdditionalSignatures>();

				retCursor.moveToFirst();
				while (!retCursor.isAfterLast()) {

					pushObject.add(getFromCursor(retCursor));
					retCursor.moveToNext();
				}
				retCursor.close();

				return pushObject;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * get an UP_AdditionalSignatures from a Cursor and return the object
	 * **/
	private static UP_AdditionalSignatures getFromCursor(Cursor retCursor) {
		// Lets getID return null when no row matched; the list readers reach this only on
		// non-empty cursors.
		if (retCursor.getCount() == 0)
			return null;

		UP_AdditionalSignatures singleObject = new UP_AdditionalSignatures();

		// Columns are looked up by name, so each of these columns must exist in the table.
		singleObject.setLocalId(retCursor.getInt(retCursor
				.getColumnIndex("_id")));
		singleObject.setItemid(retCursor.getInt(retCursor
				.getColumnIndex("itemid")));
		singleObject.setPerson(retCursor.getString(retCursor
				.getColumnIndex("person")));
		
		singleObject.setSignature(retCursor.getString(retCursor
				.getColumnIndex("signature")));
		singleObject.setSize(retCursor.getDouble(retCursor
				.getColumnIndex("size")));
		singleObject.setApp(retCursor.getInt(retCursor.getColumnIndex("app")));

		return singleObject;
	}

	/**
	 * get ContentValues from an UP_AdditionalSignatures object
	 * **/
	private static ContentValues getContentValue(
			UP_AdditionalSignatures singleObject, boolean all) {
		ContentValues values = new ContentValues();
		// With false, _id is left out, so Save lets the database assign a new id and Update never
		// rewrites the key.
		if(all)
			values.put("_id", singleObject.getLocalId());

		values.put("itemid", singleObject.getItemid());
		values.put("person", singleObject.getPerson());
		values.put("signature", singleObject.getSignature());
		values.put("size", singleObject.getSize());
		values.put("app", singleObject.getApp());
		

		return values;
	}

	/**
	 * delete all rows on our local Database
	 * **/
	public static int deleteAllRows(Context context) {

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// A null where clause removes every row; the result is the number of rows deleted.
			return db.delete("UP_additionalSignatures", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * delete a single row from our local Database based on its local id
	 * **/
	public static int deleteID(Context context, int localId) {

		String where = "_id=" + localId;
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_additionalSignatures", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * delete the rows from our local Database based on itemid and app
	 * **/
	public static int deleteLIID(Context context, int localId,int appId) {

		// The first parameter is matched against itemid, not _id, so deleteLIID(context, 12, 3)
		// removes the rows getSignatures(context, 12, 3) returns.
		String where = "itemid='" + localId + "' AND "
				+ "app='" + appId +"'";

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("UP_additionalSignatures", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * save a single object in our local Database
	 * **/
	public static long Save(Context context, UP_AdditionalSignatures object) {

		// Stays 0 if an exception occurs before the insert.
		long ret = 0;
		try {
			ContentValues p_value = getContentValue(object, false);

			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// Returns the new row id, or -1 when the insert fails.
			ret = db.insert("UP_additionalSignatures", null, p_value);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return ret;
	}

	/**
	 * update a single object in our local Database
	 * **/
	public static int Update(Context context, UP_AdditionalSignatures object) {

		int ret = 0;
		ContentValues p_value = getContentValue(object, false);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			// The row is chosen by the object's local id, which the values written do not contain.
			String where = "_id=" + object.getLocalId();
			ret = db.update("UP_additionalSignatures", p_value,
					where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return ret;
	}

	/**
	 * get a single object from our Database based on its local id **
	 */
	public static UP_AdditionalSignatures getID(Context context, int id) {

		UP_AdditionalSignatures privateObject = null;

		String[] projection = null;
		String where = "_id='" + id + "'";
		String[] selectionArgs = null;
		String sortOrder = null;
		String groupBy = null;
		String having = null;
		Cursor retCursor;

		new Helper_AditionalSignatures(context);
		try {

			SQLiteDatabase db = CGAApp.getInstance().getConnect();

			retCursor = sqlBuilder.query(db, projection, where, selectionArgs,
					groupBy, having, sortOrder);
			if (retCursor != null) {
				// Positions on the first matching row; with no match, getFromCursor returns null.
				retCursor.moveToFirst();
				privateObject = getFromCursor(retCursor);
				retCursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return privateObject;
	}

}
