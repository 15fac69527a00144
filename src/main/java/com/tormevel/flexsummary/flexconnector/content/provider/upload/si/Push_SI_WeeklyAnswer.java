/*
 * Defines the local UP_SI_weeklyanswer table and inserts batches of inspection, section and result
 * values into it. bulkInsert compiles one statement from the Constants names and runs it per row
 * in a single transaction, returning the row count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.si;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SI_WeeklyAnswer {
	public class Constants {
		public static final String TABLE = "UP_SI_weeklyanswer";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, inspectionid int, sectionid int, result int)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		public static final String C_IID = "inspectionid";
		public static final String C_SID = "sectionid";
		public static final String C_RESULT = "result";

	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// Three columns and three placeholders are used, and the bind indexes 1, 2 and 3
			// follow this order.
			SQLiteStatement statement = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE + " (" + Constants.C_IID + ","
							+ Constants.C_SID + "," + Constants.C_RESULT
							+ ") values ("
							+ util_String.implode(",", util_String.repeat("?", 3))
							+ ")");

			for (ContentValues value : values) {
				if (value.get(Constants.C_IID) != null)
					statement
							.bindLong(1, (Integer) value.get(Constants.C_IID));
				if (value.get(Constants.C_SID) != null)
					statement
							.bindLong(2, (Integer) value.get(Constants.C_SID));
				if (value.get(Constants.C_RESULT) != null)
					statement.bindLong(3,
							(Integer) value.get(Constants.C_RESULT));

				statement.executeInsert();
				// This resets all three parameters, so a row missing a key stores NULL there.
				statement.clearBindings();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				e.getMessage();
			}
			// Any failed row, including a value that is not an Integer, rolls back the rows
			// already inserted in this call.
			return -1;
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

}
