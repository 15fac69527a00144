/*
 * Writes work-order comment rows into UP_WO_comment. Constants holds the table and column names
 * with the create and drop SQL. bulkInsert reuses one compiled insert for every ContentValues in
 * the array, all inside one transaction. The whole batch is either committed or dropped.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_Comment {

	public class Constants {

		public static final String TABLE = "UP_WO_comment";

		public static final String C_WOID = "woid";
		public static final String C_LWOID = "lwoid";
		public static final String C_COMMENT = "comment";
		public static final String C_EMPLOYEE = "employee";
		public static final String C_COMPANY = "company";
		public static final String C_DATE = "date";
		public static final String C_SUBMITTED = "suibmitted";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_LWOID + " int, " + C_COMMENT + " string, " + C_EMPLOYEE + " int, " + C_COMPANY + " int, " + C_DATE + " long, " + C_SUBMITTED + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	/**
	 * Seven columns are bound by index 1 to 7, in the order they are named in the statement.
	 * C_DATE must be held as a Long and the other numeric keys as Integers, or the cast throws and
	 * the batch is undone.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
		db.beginTransaction();
		try {
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_COMMENT + "," + Constants.C_EMPLOYEE + "," + Constants.C_COMPANY + "," + Constants.C_DATE + "," + Constants.C_SUBMITTED + ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
			for (ContentValues values : contents) {
				if (values.get(Constants.C_WOID) != null) {
					insert.bindLong(1, (Integer) values.get(Constants.C_WOID));
				}
				if (values.get(Constants.C_LWOID) != null) {
					insert.bindLong(2, (Integer) values.get(Constants.C_LWOID));
				}
				if (values.get(Constants.C_COMMENT) != null) {
					insert.bindString(3, (String) values.get(Constants.C_COMMENT));
				}
				if (values.get(Constants.C_EMPLOYEE) != null) {
					insert.bindLong(4, (Integer) values.get(Constants.C_EMPLOYEE));
				}
				if (values.get(Constants.C_COMPANY) != null) {
					insert.bindLong(5, (Integer) values.get(Constants.C_COMPANY));
				}
				if (values.get(Constants.C_DATE) != null) {
					insert.bindLong(6, (Long) values.get(Constants.C_DATE));
				}
				if (values.get(Constants.C_SUBMITTED) != null) {
					insert.bindLong(7, (Integer) values.get(Constants.C_SUBMITTED));
				}

				insert.executeInsert();
				// After this reset, any column whose key is absent from the next ContentValues is
				// written as NULL.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
			}
			// Example: with three rows where the second fails, no row is kept, because
			// endTransaction runs without setTransactionSuccessful having been called.
			return -1;
		}
		finally {
			db.endTransaction();
		}
		// For an empty array the loop does nothing, an empty transaction commits, and 0 is
		// returned.
		return contents.length;
	}
}
