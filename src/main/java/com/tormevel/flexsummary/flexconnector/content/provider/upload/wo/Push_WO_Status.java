/*
 * Queues work-order status changes, with date, closing coordinates and a link value, in
 * UP_WO_status. Constants holds the create and drop SQL and the ALTER statements that add the
 * later columns to an existing table. bulkInsert is an instance method, unlike a static helper, so
 * callers need a Push_WO_Status object. It writes the batch in one transaction and returns the
 * count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_Status {

	public class Constants {

		public static final String TABLE = "UP_WO_status";

		public static final String C_WOID = "woid";
		/**
		 * Status values must be keyed under locid, the string this constant holds, since both the
		 * schema and the insert use it.
		 */
		public static final String C_STATUS = "locid";
		public static final String C_EMPLOYEE = "employee";
		public static final String C_COMPANY = "company";
		public static final String C_DATE = "date";
		public static final String C_CLOSE_LAT = "close_lat";
		public static final String C_CLOSE_LON = "close_lon";
		public static final String C_WO_LINK = "wolink";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_STATUS + " int, " + C_EMPLOYEE + " int, " + C_COMPANY + " int, " + C_DATE + " long, " + C_CLOSE_LAT + " string, " + C_CLOSE_LON + " string, " + C_WO_LINK + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		public static final String UPGRADE_125 = "ALTER TABLE " + TABLE + " ADD " + C_CLOSE_LAT + " string ";

		public static final String UPGRADE_125_1 = "ALTER TABLE " + TABLE + " ADD " + C_CLOSE_LON + " string ";

		/**
		 * This ALTER gives a DEFAULT of 0, so rows already in the table read 0 for wolink. Rows
		 * written by bulkInsert without that key still get NULL, because the column is listed in
		 * the insert and left unbound.
		 */
		public static final String TABLE_UPGRADE_176 = "ALTER TABLE " + TABLE + " ADD " + C_WO_LINK + " INTEGER DEFAULT 0";
	}

	/**
	 * Eight columns are bound by index 1 to 8 in the order named in the statement, reusing one
	 * compiled insert for every row.
	 */
	public int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
		db.beginTransaction();
		try {
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + Constants.C_WOID + "," + Constants.C_STATUS + "," + Constants.C_EMPLOYEE + "," + Constants.C_COMPANY + "," + Constants.C_DATE + "," + Constants.C_CLOSE_LAT + "," + Constants.C_CLOSE_LON + "," + Constants.C_WO_LINK + ") values (" + util_String.implode(
					",", util_String.repeat("?", 8)) + ")");
			for (ContentValues values : contents) {
				if (values.get(Constants.C_WOID) != null) {
					insert.bindLong(1, (Integer) values.get(Constants.C_WOID));
				}
				if (values.get(Constants.C_STATUS) != null) {
					insert.bindLong(2, (Integer) values.get(Constants.C_STATUS));
				}
				if (values.get(Constants.C_EMPLOYEE) != null) {
					insert.bindLong(3, (Integer) values.get(Constants.C_EMPLOYEE));
				}
				if (values.get(Constants.C_COMPANY) != null) {
					insert.bindLong(4, (Integer) values.get(Constants.C_COMPANY));
				}
				if (values.get(Constants.C_DATE) != null) {
					insert.bindLong(5, (Long) values.get(Constants.C_DATE));
				}
				if (values.get(Constants.C_CLOSE_LAT) != null) {
					// Closing coordinates are stored as text, so close_lat and close_lon must be
					// String values in the ContentValues, not Doubles, or the cast throws.
					insert.bindString(6, (String) values.get(Constants.C_CLOSE_LAT));
				}
				if (values.get(Constants.C_CLOSE_LON) != null) {
					insert.bindString(7, (String) values.get(Constants.C_CLOSE_LON));
				}
				if (values.get(Constants.C_WO_LINK) != null) {
					insert.bindLong(8, (Integer) values.get(Constants.C_WO_LINK));
				}

				insert.executeInsert();
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
			}
			// Any exception gives -1, and because setTransactionSuccessful was skipped,
			// endTransaction discards the rows already inserted in this call.
			return -1;
		}
		finally {
			db.endTransaction();
		}
		// Success returns the array length, which is 0 for an empty array.
		return contents.length;
	}
}
