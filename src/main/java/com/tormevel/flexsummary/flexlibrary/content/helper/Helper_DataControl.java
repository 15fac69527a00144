/*
 * Stores per-app data usage records in the SQLite table DATA_CONTROL through the database
 * connection held by CGAApp. Queries go through the static sqlBuilder, which only the Context
 * constructor sets, so totalCount and getControl create a throwaway instance before querying.
 * Inserts, updates and deletes call the database directly. getFromCursor and getContentValue map
 * between the columns and DataControl fields, and failures are caught and logged or printed,
 * leaving 0 or null as the result.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_DataControl;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataControl;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

/**
 * Database Functions
 *
 */

public class Helper_DataControl implements Helper_Base {

	public static String TAG = Helper_DataControl.class.getSimpleName();
	
	private static SQLiteQueryBuilder sqlBuilder;



	public Helper_DataControl() {
	}

	public Helper_DataControl(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_CONTROL");
	}




	/**
	 * implement inherited method
	 * 
	 * @param context
	 * @param contents
	 * @return
	 */
	@Override
	public boolean insertList(Context context, ArrayList contents) {

		// The typed toArray throws ArrayStoreException if any element is not a DataControl;
		// whatever insertDateList does, this method reports true.
		Helper_DataControl.insertDateList(context, (DataControl[]) contents.toArray(new DataControl[contents.size()]));


		return true;
	}





	/**
	 *  Insert data control list into database
	 * 
	 * @param context
	 * @param dateControls
	 */
	public static void insertDateList(Context context, DataControl[] dateControls) {

		// An empty array skips building values and the bulk insert entirely.
		if(dateControls.length==0) return;

		ArrayList<ContentValues> insertList = new ArrayList<>();
		for(DataControl dataControl: dateControls){
			// Passing true keeps each record's own _id in the values, unlike Save and Update.
			insertList.add(getContentValue(dataControl, true));
		}
		
		try {

			Provider_DataControl.bulkInsert(CGAApp.getInstance().getConnect(), insertList.toArray(new ContentValues[insertList.size()]));


		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	
	/**
	 * Get all data control count
	 *
	 * @return
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try {
			// Creating the instance assigns the static sqlBuilder that the query below depends on.
			new Helper_DataControl(context);

			// count(*) always yields exactly one row, so moving to the first row and reading
			// column 0 gives the total, for example 0 for an empty table.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
			return count;
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return count;
	}
	


	/**
	 * Extract Data from cursor
	 * 
	 * @param c
	 * @return
	 */
	private static DataControl getFromCursor(Cursor c) {
		// Reads the row the cursor is positioned on, and returns null instead of reading when the
		// query matched nothing.
		if (c.getCount() == 0)
			return null;
		DataControl control = new DataControl();

		control.setControlId(c.getInt(c.getColumnIndex("_id")));
		control.setApp(c.getString(c.getColumnIndex("app")));
		control.setDate(c.getLong(c.getColumnIndex("date")));
		control.setRecived(c.getLong(c.getColumnIndex("recived")));
		control.setSend(c.getLong(c.getColumnIndex("send")));
		control.setRecivedWIFI(c.getLong(c.getColumnIndex("recived_WIFI")));
		control.setSendWIFI(c.getLong(c.getColumnIndex("send_WIFI")));

		return control;
	}

	
	/**
	 * Build the content values of a single data control
	 * 
	 * @param dataControl
	 * @param includeNullField
	 * @return
	 */
	private static ContentValues getContentValue(DataControl dataControl,boolean includeNullField){
		ContentValues values= new ContentValues();
		// true adds the record's _id, which bulk inserts need; false leaves _id out, so the
		// database assigns it on insert and it is not rewritten on update.
		if(includeNullField)
			values.put("_id", dataControl.getControlId());

		values.put("app", dataControl.getApp());
		values.put("date", dataControl.getDate());
		values.put("recived", dataControl.getRecived());
		values.put("send", dataControl.getSend());
		values.put("recived_WIFI", dataControl.getRecivedWIFI());
		values.put("send_WIFI", dataControl.getSendWIFI());

		return values;
	}




	/**
	 *  delete all records in data control table
	 * 
	 * @param context
	 * @return
	 */
	public static int deleteAllRows(Context context) {
		int retID = 0;
		try {
			retID = CGAApp.getInstance().getConnect().delete("DATA_CONTROL", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return retID;
	}

	
	/**
	 *  delete all records in data control table except for the given ids
	 * 
	 * @param context
	 * @param noDelete
	 * @return
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> noDelete) {
		// Deletes every row whose _id is not among the given ids, which are joined with ", "
		// inside the NOT IN list. Returns the number of deleted rows, or 0 on an exception.
		String where = "_id NOT IN ("+ util_String.implode(", ",  noDelete.toArray(new String[noDelete.size()])) + ")";
		int retID = 0;
		try {
			retID = CGAApp.getInstance().getConnect().delete("DATA_CONTROL", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return retID;
	}


	public static int Update(Context context, DataControl dataControl){
		int retID = 0;
		try {
			// Matches the row by its quoted _id and rewrites every other column; the result is the
			// number of rows changed, 0 when no row has that id or an exception was caught.
			retID = CGAApp.getInstance().getConnect().update("DATA_CONTROL", getContentValue(dataControl, false), "_id='" + dataControl.getControlId() + "'", null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return retID;
	}


	/**
	 * Inserts without _id so the database assigns it, and returns the new row id from insert, or 0
	 * if an exception was caught.
	 */
	public static long Save(Context context, DataControl control) {
		long retID = 0;
		try {
			ContentValues values = getContentValue(control, false);
			retID = CGAApp.getInstance().getConnect().insert("DATA_CONTROL", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return retID;
	}


	/**
	 * Finds the record for one app name, passed as a bound argument instead of pasted into the
	 * SQL. If several rows share the name, only the first one the cursor returns is used. Returns
	 * null when no row matches or the query fails.
	 */
	public static DataControl getControl(Context context, String app){
		String selection = "app=?";
		try {
			new Helper_DataControl(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, new String[] { app }, null, null, null);
			if(c != null){
				c.moveToFirst();
				DataControl dataControl = getFromCursor(c);
				c.close();
				return dataControl;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+ e.toString());
		}
		return null;
	}

}
