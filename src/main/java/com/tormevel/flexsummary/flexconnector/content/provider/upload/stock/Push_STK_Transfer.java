/*
 * Defines the SQL for a SQLite table of stock transfers and bulk-inserts rows into it. bulkInsert
 * compiles one insert-or-replace statement and runs it once per ContentValues row, all inside one
 * transaction. It commits only if every row goes in; any exception rolls back the whole batch and
 * the method returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_Transfer {

	/**
	 * Each column constant is both the SQL column name and the key bulkInsert reads from a
	 * ContentValues row.
	 */
	public class Constants {

		public static final String TABLE = "UP_STK_transfer";

		public static final String C_FROMID = "fromId";
		public static final String C_TOID = "toId";
		public static final String C_BY = "by";
		public static final String C_DATE = "date";
		public static final String C_SUB = "submitted";

		// *** CREATE AND DROP TABLES ***

		public static final String TABLE_CREATE = 
			"create table IF NOT EXISTS " + TABLE + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ C_FROMID + " int, "
			+ C_TOID + " int, "
			+ C_DATE + " long, "
			+ C_BY + " int,"
			+ C_SUB + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	/**
	 * Returns 0 for an empty array. Returns -1 when anything in the try throws, including a null
	 * array or a null element.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		db.beginTransaction();
		try {

			StringBuilder query = new StringBuilder();
			query.append("insert or replace into " + Push_STK_Transfer.Constants.TABLE + 
					" (" + Push_STK_Transfer.Constants.C_FROMID + 
					"," + Push_STK_Transfer.Constants.C_TOID + 
					"," + Push_STK_Transfer.Constants.C_DATE + 
					"," + Push_STK_Transfer.Constants.C_BY + 
					"," + Push_STK_Transfer.Constants.C_SUB +
					") values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");

			// The statement is compiled once and reused for every row. Placeholder positions
			// follow the column list above, so fromId is 1 and submitted is 5.
			SQLiteStatement runOnce = db.compileStatement(query.toString());


			for(ContentValues value : values) {

				// fromId, toId, by and submitted must be stored as Integer. A Long here throws
				// ClassCastException and the batch returns -1.
				if(value.get(Push_STK_Transfer.Constants.C_FROMID) != null){
					runOnce.bindLong(1,(long) (Integer)value.get(Push_STK_Transfer.Constants.C_FROMID));}

				if(value.get(Push_STK_Transfer.Constants.C_TOID) != null){
					runOnce.bindLong(2,(long) (Integer)value.get(Push_STK_Transfer.Constants.C_TOID));}

				// Unlike the int columns, date must be stored as a Long.
				if(value.get(Push_STK_Transfer.Constants.C_DATE) != null)
					runOnce.bindLong(3,(Long) value.get(Push_STK_Transfer.Constants.C_DATE));

				if(value.get(Push_STK_Transfer.Constants.C_BY) != null){
					runOnce.bindLong(4,(long) (Integer)value.get(Push_STK_Transfer.Constants.C_BY));}
				
				if(value.get(Push_STK_Transfer.Constants.C_SUB) != null){
					runOnce.bindLong(5,(long) (Integer)value.get(Push_STK_Transfer.Constants.C_SUB));}

				runOnce.executeInsert();
				// This clears the values bound for this row. Without it, a key missing from the
				// next row would keep this row's value instead of binding NULL.
				runOnce.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {

			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// The finally block still runs before this return. Because setTransactionSuccessful
			// was not reached, endTransaction undoes every row already inserted in the batch.
			return -1;
		} finally {
			db.endTransaction();
		}
		// This is the length of the input array, not a count reported by the database.
		numInserted = values.length;
		return numInserted;
	}
}
