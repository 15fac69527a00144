/*
 * Defines the SYS_country table (name, short code, active flag) and loads batches of countries
 * with insert-or-replace keyed on the supplied _id. The whole batch is one transaction and returns
 * the row count, or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Country {
	public class Constants {
		public static final String TABLE = "SYS_country";

		public static final String C_NAME = "name";
		public static final String C_SHORT_CODE = "shortcode";
		public static final String C_ACTIVE = "active";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "
				+ C_NAME + " string, " + C_SHORT_CODE + " string, " + C_ACTIVE + " int)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id,"
					+ Constants.C_NAME + "," + Constants.C_SHORT_CODE + "," + Constants.C_ACTIVE + ") values ("
					+ util_String.implode(",", util_String.repeat("?", 4)) + ")");

			for (ContentValues cv : values) {
				// _id must be an Integer, and a missing one aborts the whole batch.
				statement.bindLong(1, (Integer) cv.get("_id"));
				if (cv.get(Constants.C_NAME) != null) {
					statement.bindString(2, (String) cv.get(Constants.C_NAME));
				}
				if (cv.get(Constants.C_SHORT_CODE) != null) {
					statement.bindString(3, (String) cv.get(Constants.C_SHORT_CODE));
				}
				if (cv.get(Constants.C_ACTIVE) != null) {
					statement.bindLong(4, (Integer) cv.get(Constants.C_ACTIVE));
				}
				statement.executeInsert();
				// Clearing makes a country that lacks name, shortcode or active store NULL there
				// instead of the previous country's value.
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any failure, including a null values array, whose length is never read on this path,
			// ends here with -1. The finally block then rolls back.
			return -1;
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

}
