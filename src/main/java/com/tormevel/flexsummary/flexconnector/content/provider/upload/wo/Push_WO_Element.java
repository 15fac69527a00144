/*
 * Saves work-order element rows (name, description, completion date, status) into UP_WO_element.
 * Constants gives the schema strings. bulkInsert binds each ContentValues to one compiled insert
 * inside a transaction. It returns the array length on success and -1 if any row fails, in which
 * case none are kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_Element {

	public class Constants {

		public static final String TABLE = "UP_WO_element";

		public static final String C_WOID = "woid";
		public static final String C_LWOID = "lwoid";
		public static final String C_NAME = "name";
		public static final String C_DESCRIPTION = "description";
		public static final String C_COMPLETEDATE = "completedate";
		public static final String C_STATUS = "status";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_LWOID + " int, " + C_NAME + " string, " + C_DESCRIPTION + " string, " + C_COMPLETEDATE + " long, " + C_STATUS
				+ " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
		db.beginTransaction();
		try {
			// Under TABLE_CREATE only _id is unique, and _id is never supplied. So "insert or
			// replace" adds every row under a new _id rather than overwriting an earlier one.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_NAME + "," + Constants.C_DESCRIPTION + "," + Constants.C_COMPLETEDATE + "," + Constants.C_STATUS
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
			for (ContentValues values : contents) {
				if (values.get(Constants.C_WOID) != null) {
					insert.bindLong(1, (Integer) values.get(Constants.C_WOID));
				}
				if (values.get(Constants.C_LWOID) != null) {
					insert.bindLong(2, (Integer) values.get(Constants.C_LWOID));
				}
				if (values.get(Constants.C_NAME) != null) {
					insert.bindString(3, (String) values.get(Constants.C_NAME));
				}
				if (values.get(Constants.C_DESCRIPTION) != null) {
					insert.bindString(4, (String) values.get(Constants.C_DESCRIPTION));
				}
				if (values.get(Constants.C_COMPLETEDATE) != null) {
					// completedate must be placed in the ContentValues as a Long; an Integer under
					// that key throws ClassCastException and rolls back the batch.
					insert.bindLong(5, (Long) values.get(Constants.C_COMPLETEDATE));
				}
				if (values.get(Constants.C_STATUS) != null) {
					insert.bindLong(6, (Integer) values.get(Constants.C_STATUS));
				}

				insert.executeInsert();
				// Without this reset, a row lacking a key would inherit the previous row's binding
				// for that column instead of NULL.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
			}
			// Returning here still runs the finally block, which ends the transaction without
			// committing it.
			return -1;
		}
		finally {
			db.endTransaction();
		}
		return contents.length;
	}
}
