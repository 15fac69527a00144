/*
 * Defines the SQLite table that queues event records for upload and inserts batches of them. Each
 * record holds a source, a source id, extra text, a project id, a date and a by value. Each
 * ContentValues row is bound to one compiled INSERT OR REPLACE inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_Events {

	public class Constants {

		public static final String TABLE = "UP_events";
		public static final String C_SOURCE = "source";//		string
		public static final String C_SOURCEID = "sourceid";//		string
		public static final String C_EXTRA = "extra";//		string
		public static final String C_PID = "projectid";//		int
		public static final String C_DATE = "date";//		long
		public static final String C_BY = "by";//		int
		/**
		 * source, sourceid and extra are declared string, so SQLite gives them NUMERIC affinity
		 * and a sourceid such as "0123" is stored as the integer 123.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_SOURCE + " string, "
				+ C_SOURCEID + " string, "
				+ C_EXTRA + " string, "
				+ C_PID + " int, "
				+ C_DATE + " long, "
				+ C_BY + " int)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_SOURCE+",";
			sql = sql+Constants.C_SOURCEID+",";
			sql = sql+Constants.C_EXTRA+",";
			sql = sql+Constants.C_PID+",";
			sql = sql+Constants.C_DATE+",";
			sql = sql+Constants.C_BY+") ";
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 6))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			// Strings go to parameters 1 to 3; projectid and by must be Integer and date must be
			// Long. A value of another type throws, rolls the batch back and makes the method
			// return -1.
			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_SOURCE) != null)
					insert.bindString(1,(String) values.get(Constants.C_SOURCE));
				if (values.get(Constants.C_SOURCEID) != null)
					insert.bindString(2,(String) values.get(Constants.C_SOURCEID));
				if (values.get(Constants.C_EXTRA) != null)
					insert.bindString(3,(String) values.get(Constants.C_EXTRA));
				if (values.get(Constants.C_PID) != null)
					insert.bindLong(4,(long)(Integer) values.get(Constants.C_PID));
				if (values.get(Constants.C_DATE) != null)
					insert.bindLong(5,(Long) values.get(Constants.C_DATE));
				if (values.get(Constants.C_BY) != null)
					insert.bindLong(6,(long)(Integer) values.get(Constants.C_BY));

				insert.executeInsert();
				// Clearing stops a value from one row being reused for a later row that omits that
				// key.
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
