/*
 * Stores rows in the UP_WO_cc table. The nested Constants class supplies the table name, the
 * column names and the create and drop SQL. bulkInsert writes a batch of ContentValues through one
 * compiled statement inside a single transaction and returns the row count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_CC {

	public class Constants {

		public static final String TABLE = "UP_WO_cc";

		public static final String C_WOID = "woid";
		public static final String C_LWOID = "lwoid";
		public static final String C_COMPANY = "company";
		public static final String C_EMPLOYEEID = "eid";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_LWOID + " int, " + C_COMPANY + " string, " + C_EMPLOYEEID + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	/**
	 * Each ContentValues is bound to the same compiled statement by position, looking values up
	 * under the Constants column keys. A value of the wrong boxed type throws ClassCastException.
	 * A null array throws NullPointerException in the loop. Both land in the catch, so nothing
	 * from the batch is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
		db.beginTransaction();
		try {
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_COMPANY + "," + Constants.C_EMPLOYEEID + ") values (" + util_String.implode(",", util_String.repeat(
					"?", 4)) + ")");
			for (ContentValues values : contents) {
				if (values.get(Constants.C_WOID) != null) {
					insert.bindLong(1, (Integer) values.get(Constants.C_WOID));
				}
				if (values.get(Constants.C_LWOID) != null) {
					insert.bindLong(2, (Integer) values.get(Constants.C_LWOID));
				}
				if (values.get(Constants.C_COMPANY) != null) {
					insert.bindString(3, (String) values.get(Constants.C_COMPANY));
				}
				if (values.get(Constants.C_EMPLOYEEID) != null) {
					insert.bindLong(4, (Integer) values.get(Constants.C_EMPLOYEEID));
				}

				insert.executeInsert();
				// Clearing the bindings means a key missing from the next row is inserted as NULL
				// rather than as the previous row's value.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
			}
			return -1;
		}
		finally {
			db.endTransaction();
		}
		return contents.length;
	}
}
