/*
 * Defines the SQL for a SQLite table of stock-take records and bulk-inserts rows into it.
 * bulkInsert compiles one eight-placeholder insert-or-replace statement and binds each
 * ContentValues row in turn inside a single transaction. It commits and returns the array length
 * only if no row throws. Otherwise it rolls back and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_Stock_Takes {

	public class Constants {

		public static final String TABLE = "UP_Stock_Takes";

		public static final String C_PID = "projectid";
		public static final String C_OWNER = "ownerid";
		public static final String C_RESPONSIBLE = "responsible";
		public static final String C_STARTDATE = "startdate";
		/**
		 * The constant is named C_ENDTATE, but the column it names is enddate.
		 */
		public static final String C_ENDTATE = "enddate";
		public static final String C_COMMENTS = "comments";
		public static final String C_SIGNATURE = "signature";
		public static final String C_SUB = "submitted";
		// *** CREATE AND DROP TABLES ***

		public static final String TABLE_CREATE = 
			"create table IF NOT EXISTS " + TABLE + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ C_PID + " int, "
			+ C_OWNER + " int, "
			+ C_RESPONSIBLE + " int, "
			+ C_STARTDATE + " long, "
			+ C_ENDTATE + " long, "
			+ C_COMMENTS + " string, "
			+ C_SIGNATURE + " string, "
			+ C_SUB + " int )";
		// NOTE: I am going to use int not bit for boolean.
		// Use 0 = false, 1 = true

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	/**
	 * Returns -1 on any exception, including a null array or a null element. Returns 0 for an
	 * empty array.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		
		db.beginTransaction();
		
		try {
			
			StringBuilder query = new StringBuilder();
			// Only _id is a primary key, and it is never bound. A table built by TABLE_CREATE
			// therefore has no conflict for replace to act on, so every row becomes a new record.
			query.append("insert or replace into " + Constants.TABLE + 
					" (" + Constants.C_PID +
					"," + Constants.C_OWNER +
					"," + Constants.C_RESPONSIBLE +
					"," + Constants.C_STARTDATE +
					"," + Constants.C_ENDTATE +
					"," + Constants.C_COMMENTS +
					"," + Constants.C_SIGNATURE +
					"," + Constants.C_SUB + 	
									
					") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")");
			// Placeholder positions follow the column list: projectid is 1, comments is 6 and
			// submitted is 8.
			SQLiteStatement runOnce = db.compileStatement(query.toString());
			
			
			for(ContentValues value : values) {
								
				// Every present int column value goes through an Integer cast. A value stored as
				// Long or String throws ClassCastException, which returns -1.
				if(value.get(Constants.C_PID) != null)
					runOnce.bindLong(1,(long) (Integer)value.get(Constants.C_PID));
				if(value.get(Constants.C_OWNER) != null)
					runOnce.bindLong(2,(long) (Integer)value.get(Constants.C_OWNER));
				if(value.get(Constants.C_RESPONSIBLE) != null)
					runOnce.bindLong(3,(long) (Integer)value.get(Constants.C_RESPONSIBLE));
				// startdate and enddate are read as long, matching their column type.
				if(value.get(Constants.C_STARTDATE) != null)
					runOnce.bindLong(4, value.getAsLong(Constants.C_STARTDATE));
				if(value.get(Constants.C_ENDTATE) != null)
					runOnce.bindLong(5, value.getAsLong(Constants.C_ENDTATE));
				// getAsString converts any non-null stored value with toString, so comments and
				// signature bind whatever type the caller stored.
				if(value.get(Constants.C_COMMENTS) != null)
					runOnce.bindString(6, value.getAsString(Constants.C_COMMENTS));
				if(value.get(Constants.C_SIGNATURE) != null)
					runOnce.bindString(7, value.getAsString(Constants.C_SIGNATURE));
				if(value.get(Constants.C_SUB) != null)
					runOnce.bindLong(8,(long) (Integer)value.get(Constants.C_SUB));
					

				runOnce.executeInsert();
				// Resets all eight placeholders, so a key missing from the next row becomes NULL
				// rather than carrying over.
				runOnce.clearBindings();
			}
			
			db.setTransactionSuccessful();
		
		} catch (Exception e) {
			
			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// No commit has happened at this point. endTransaction in finally rolls back every row
			// inserted so far.
			return -1;
		} finally {

			db.endTransaction();
		}
			
		// This is the input length, not the number of rows the database reports.
		numInserted = values.length;
		
		return numInserted;
	}
}
