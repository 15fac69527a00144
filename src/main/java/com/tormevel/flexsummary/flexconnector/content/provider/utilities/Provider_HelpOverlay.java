/*
 * Holds the schema of the SYS_overlay table as SQL strings and column names, and copies an array
 * of ContentValues into it. bulkInsert compiles one "insert or replace" statement and, for each
 * row, binds the values by position, runs the statement and clears the bindings. All rows go in
 * one transaction, so the batch is kept whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_HelpOverlay {

	public class Constants {

		public static final String TABLE = "SYS_overlay";

		/**
		 * The Constants. prefix lets this refer to column names declared further down; they are
		 * compile-time String constants, so their values are already in place.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constants.C_SCREEN + " string, "
				+ Constants.C_EMPLOYEE + " int, "
				+ Constants.C_COMPANY + " int, "
				+ Constants.C_DATE + " long)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		// columns
		public static final String C_SCREEN = "screen";
		public static final String C_EMPLOYEE = "employee";
		public static final String C_COMPANY = "company";
		public static final String C_DATE = "date";

	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			String insert = "insert or replace into "+ Constants.TABLE +" ("
					+ BaseColumns._ID +","
					+ Constants.C_SCREEN +","
					+ Constants.C_EMPLOYEE +","
					+ Constants.C_COMPANY +","
					+ Constants.C_DATE +") values ("
					+ util_String.implode(",", util_String.repeat("?", 5))
					+")";
			SQLiteStatement statement = db.compileStatement(insert);
			for (ContentValues cv : values) {
				// _ID must be present and an Integer. A missing one unboxes null and throws, which
				// ends the whole batch with -1.
				statement.bindLong(1, (Integer) cv.get(BaseColumns._ID));
				// An absent column is left unbound. Because clearBindings ran after the previous
				// row, it is stored as NULL rather than carrying over that row's value.
				if (cv.get(Constants.C_SCREEN) != null) {
					statement.bindString(2, (String) cv.get(Constants.C_SCREEN));
				}
				if (cv.get(Constants.C_EMPLOYEE) != null) {
					statement.bindLong(3, (Integer) cv.get(Constants.C_EMPLOYEE));
				}
				if (cv.get(Constants.C_COMPANY) != null) {
					statement.bindLong(4, (Integer) cv.get(Constants.C_COMPANY));
				}
				if (cv.get(Constants.C_DATE) != null) {
					statement.bindLong(5, (Long) cv.get(Constants.C_DATE));
				}
				statement.executeInsert();
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch(Exception ex) {
			if (ex.getMessage() != null) {
				String message = ex.getMessage();
			}
			// setTransactionSuccessful was not reached, so endTransaction in finally rolls back
			// every row of this batch.
			return -1;
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

}
