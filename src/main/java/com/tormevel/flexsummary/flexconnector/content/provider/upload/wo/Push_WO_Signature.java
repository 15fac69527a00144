/*
 * Stores work-order signature rows in UP_WO_signature. Constants gives the table name, column
 * names and schema SQL. bulkInsert binds each ContentValues to one compiled five-column insert
 * inside a transaction and returns the row count, or -1 if any row fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_Signature {

	public class Constants {

		public static final String TABLE = "UP_WO_signature";

		public static final String C_WOID = "woid";
		public static final String C_LWOID = "lwoid";
		public static final String C_TYPE = "type";
		public static final String C_SIGNATURE = "signature";
		public static final String C_TIME = "time";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_LWOID + " int, " + C_TYPE + " int, " + C_SIGNATURE + " int, " + C_TIME + " long )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
		db.beginTransaction();
		try {
			// The five placeholders requested from repeat must match the five columns named here
			// and the bind indexes 1 to 5 below.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_TYPE + "," + Constants.C_SIGNATURE + "," + Constants.C_TIME + ") values (" + util_String.implode(",", util_String.repeat(
					"?", 5)) + ")");
			for (ContentValues values : contents) {
				if (values.get(Constants.C_WOID) != null) {
					insert.bindLong(1, (Integer) values.get(Constants.C_WOID));
				}
				if (values.get(Constants.C_LWOID) != null) {
					insert.bindLong(2, (Integer) values.get(Constants.C_LWOID));
				}
				if (values.get(Constants.C_TYPE) != null) {
					insert.bindLong(3, (Integer) values.get(Constants.C_TYPE));
				}
				if (values.get(Constants.C_SIGNATURE) != null) {
					// The signature value is read as a String and bound as text.
					insert.bindString(4, (String) values.get(Constants.C_SIGNATURE));
				}
				if (values.get(Constants.C_TIME) != null) {
					// time is read as an Integer, so a Long placed under this key throws
					// ClassCastException. The batch then returns -1.
					insert.bindLong(5, (Integer) values.get(Constants.C_TIME));
				}

				insert.executeInsert();
				// Unbinding after each insert ensures a row without some key stores NULL there
				// instead of the prior row's value.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
			}
			// Reached on any exception; the finally block then ends the transaction uncommitted,
			// discarding every row of this call.
			return -1;
		}
		finally {
			db.endTransaction();
		}
		return contents.length;
	}
}
