/*
 * Defines the SQLite table that queues error reports for upload and inserts batches of them. Each
 * report holds ten text fields, among them a stack trace and version and device details, plus a
 * time. bulkInsert compiles one INSERT OR REPLACE over the eleven columns, binds each
 * ContentValues row by position and commits the batch in a single transaction. Either every row is
 * stored or, on any exception, none are and -1 is returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_ErrorNotifier {

	public class Constants {

		public static final String TABLE = "UP_ErrorNotifier";
		public static final String C_CUSTOMERCODE = "customerCode";//		string
		public static final String C_ACTIVEUSER = "activeUser";//		string
		public static final String C_ACTIVEPROJECT = "activeProject";//		string
		public static final String C_VERSION_NAME = "versionName";//		string
		public static final String C_PACKAGE_NAME = "packageName";//		string
		public static final String C_PHONE_MODEL = "phoneModel";//		string
		public static final String C_ANDROID_VERSION = "androidVersion";//		string
		public static final String C_PRODUCT_NAME = "productName";//		string
		public static final String C_STACKTRACE = "stacktrace";//		string
		public static final String C_CONNECT_VERSION = "connectVersion";//		string
		public static final String C_TIME = "time";//		long
		/**
		 * All ten text columns use the declared type string, which SQLite gives NUMERIC affinity,
		 * so text made only of digits, such as a customerCode of "007", is stored and read back as
		 * the integer 7.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_CUSTOMERCODE + " string, "
				+ C_ACTIVEUSER + " string, "
				+ C_ACTIVEPROJECT + " string, "
				+ C_VERSION_NAME + " string, "
				+ C_PACKAGE_NAME + " string, "
				+ C_PHONE_MODEL + " string, "
				+ C_ANDROID_VERSION + " string, "
				+ C_PRODUCT_NAME + " string, "
				+ C_STACKTRACE + " string, "
				+ C_CONNECT_VERSION + " string, "
				+ C_TIME + " long)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}
	
	/**
	 * Every value except time must be a String, or its cast throws. time is read with getAsLong,
	 * which also converts other numeric types and numeric strings, so it need not be an exact Long
	 * like the date columns of the other tables. A string that does not parse yields null, whose
	 * unboxing throws and sends the batch to -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_CUSTOMERCODE+",";
			sql = sql+Constants.C_ACTIVEUSER+",";
			sql = sql+Constants.C_ACTIVEPROJECT+",";
			sql = sql+Constants.C_VERSION_NAME+",";
			sql = sql+Constants.C_PACKAGE_NAME+",";
			sql = sql+Constants.C_PHONE_MODEL+",";
			sql = sql+Constants.C_ANDROID_VERSION+",";
			sql = sql+Constants.C_PRODUCT_NAME+",";
			sql = sql+Constants.C_STACKTRACE+",";
			sql = sql+Constants.C_CONNECT_VERSION+",";
			sql = sql+Constants.C_TIME+") ";
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 11))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			// Columns whose key is absent stay unbound and are stored as NULL, because
			// clearBindings below resets all eleven parameters after each row.
			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_CUSTOMERCODE) != null)
					insert.bindString(1,(String) values.get(Constants.C_CUSTOMERCODE));
				if (values.get(Constants.C_ACTIVEUSER) != null)
					insert.bindString(2,(String) values.get(Constants.C_ACTIVEUSER));
				if (values.get(Constants.C_ACTIVEPROJECT) != null)
					insert.bindString(3,(String) values.get(Constants.C_ACTIVEPROJECT));
				if (values.get(Constants.C_VERSION_NAME) != null)
					insert.bindString(4,(String) values.get(Constants.C_VERSION_NAME));
				if (values.get(Constants.C_PACKAGE_NAME) != null)
					insert.bindString(5,(String) values.get(Constants.C_PACKAGE_NAME));
				if (values.get(Constants.C_PHONE_MODEL) != null)
					insert.bindString(6,(String) values.get(Constants.C_PHONE_MODEL));
				if (values.get(Constants.C_ANDROID_VERSION) != null)
					insert.bindString(7,(String) values.get(Constants.C_ANDROID_VERSION));
				if (values.get(Constants.C_PRODUCT_NAME) != null)
					insert.bindString(8,(String) values.get(Constants.C_PRODUCT_NAME));
				if (values.get(Constants.C_STACKTRACE) != null)
					insert.bindString(9,(String) values.get(Constants.C_STACKTRACE));
				if (values.get(Constants.C_CONNECT_VERSION) != null)
					insert.bindString(10,(String) values.get(Constants.C_CONNECT_VERSION));
				if (values.get(Constants.C_TIME) != null)
					insert.bindLong(11,values.getAsLong(Constants.C_TIME));

				insert.executeInsert();
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() == null){
				return -1;
			} else {
				e.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();
		}
		// The result is the input length, counted only after the commit is reached.
		cnt = bulkValues.length;
		return cnt;
	}
	
}
