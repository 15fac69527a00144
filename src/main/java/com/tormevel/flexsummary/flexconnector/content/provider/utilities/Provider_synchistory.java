/*
 * Holds the schema of the SYS_synchistory table and a static bulkInsert that appends rows to it in
 * one transaction. For each row it binds the four columns by position and clears the bindings
 * afterwards, then returns the row count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

public class Provider_synchistory {

	public class Constants {

		public static final String TABLE = "SYS_synchistory";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  , "
				+ Constants.C_NAME + " String , "
				+ Constants.C_DATE + " long, "
				+ Constants.C_RESULT + " int, "
				+ Constants.C_RECORDS + " int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		// columns
		public static final String C_NAME = "name";
		public static final String C_DATE = "date";
		public static final String C_RESULT = "result";
		public static final String C_RECORDS = "records";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// _ID is left out, so AUTOINCREMENT assigns one per row. No other column is unique, so
			// "or replace" never finds a conflict and every call adds new rows.
			String insert = "insert or replace into "+ Constants.TABLE +" ("
					+ Constants.C_NAME +","
					+ Constants.C_DATE +","
					+ Constants.C_RESULT +","
					+ Constants.C_RECORDS +") values (?, ?, ?, ?)";
			SQLiteStatement statement = db.compileStatement(insert);
			for (ContentValues cv : values) {
				if (cv.get(Constants.C_NAME) != null) {
					statement.bindString(1, (String) cv.get(Constants.C_NAME));
				}
				if (cv.get(Constants.C_DATE) != null) {
					statement.bindLong(2, (Long) cv.get(Constants.C_DATE));
				}
				if (cv.get(Constants.C_RESULT) != null) {
					statement.bindLong(3, (Integer) cv.get(Constants.C_RESULT));
				}
				if (cv.get(Constants.C_RECORDS) != null) {
					statement.bindLong(4, (Integer) cv.get(Constants.C_RECORDS));
				}
				statement.executeInsert();
				statement.clearBindings();
			}
			// Reached only when every row was inserted; any exception skips it, and endTransaction
			// then rolls the batch back.
			db.setTransactionSuccessful();
		} catch(Exception ex) {
			if (ex.getMessage() != null) {
				String message = ex.getMessage();
			}
			return -1;
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

}
