/*
 * Defines the SQLite table that queues employee termination records for upload and inserts batches
 * of them. bulkInsert compiles one INSERT OR REPLACE over employeeid, reason, date and by, binds
 * each ContentValues row and commits every row in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EmployeeTermination {

	public class Constants {

		public static final String TABLE = "UP_employeetermination";
		public static final String C_EID = "employeeid";//		int
		public static final String C_REASON = "reason";//		string
		public static final String C_DATE = "date";//		long
		public static final String C_BY = "by";//		int
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_EID + " int, "
				+ C_REASON + " string, "
				+ C_DATE + " long, "
				+ C_BY + " int)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}
	
	/**
	 * Returns the number of rows given, or -1 if anything throws, such as a null array, a reason
	 * that is not a String or a date that is not a Long. On -1 the transaction rolls back and no
	 * row is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_EID+",";
			sql = sql+Constants.C_REASON+",";
			sql = sql+Constants.C_DATE+",";
			sql = sql+Constants.C_BY+") ";
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 4))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_EID) != null)
					insert.bindLong(1,Long.valueOf((Integer) values.get(Constants.C_EID)));
				if (values.get(Constants.C_REASON) != null)
					insert.bindString(2,(String) values.get(Constants.C_REASON));
				if (values.get(Constants.C_DATE) != null)
					insert.bindLong(3,(Long) values.get(Constants.C_DATE));
				if (values.get(Constants.C_BY) != null)
					insert.bindLong(4,(long)(Integer) values.get(Constants.C_BY));

				insert.executeInsert();
				// Clearing between rows makes a key missing from the next row bind NULL rather
				// than the previous row's value.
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
		cnt = bulkValues.length;
		return cnt;
	}
	
}
