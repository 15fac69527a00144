/*
 * Defines the SQLite table UP_TOF, which holds employee TOF records waiting to upload, and writes
 * batches into it. bulkInsert compiles one INSERT OR REPLACE over eight columns, binds each
 * ContentValues row by position and commits the batch in one transaction, so a failure in any row
 * leaves none of the batch stored and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EmployeeTOF {

	public class Constants {

		public static final String TABLE = "UP_TOF";
		public static final String C_EID = "employeeid";//		int
		public static final String C_CATEGORY = "category";//		int
		public static final String C_STARTDATE = "startdate";//		int
		public static final String C_ENDDATE = "enddate";//		int
		public static final String C_STARTHALF = "starthalf";//		int
		public static final String C_ENDHALF = "endhalf";//		int
		public static final String C_COMMENTS = "comments";//		string
		public static final String C_DATE = "date";//		long
		/**
		 * startdate and enddate are declared int and bound from Integer values, unlike date, which
		 * is a long column bound from a Long.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_EID + " int, "
				+ C_CATEGORY + " int, "
				+ C_STARTDATE + " int, "
				+ C_ENDDATE + " int, "
				+ C_STARTHALF + " int, "
				+ C_ENDHALF + " int, "
				+ C_COMMENTS + " string, "
				+ C_DATE + " long )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_EID+",";
			sql = sql+Constants.C_CATEGORY+",";
			sql = sql+Constants.C_STARTDATE+",";
			sql = sql+Constants.C_ENDDATE+",";
			sql = sql+Constants.C_STARTHALF+",";
			sql = sql+Constants.C_ENDHALF+",";
			sql = sql+Constants.C_COMMENTS+",";
			sql = sql+Constants.C_DATE+") ";
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 8))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			// Every int column here is read through an Integer cast, so a row holding a Long for
			// startdate, for example, throws ClassCastException and rolls back the whole batch; a
			// missing key simply leaves that column NULL.
			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_EID) != null)
					insert.bindLong(1,Long.valueOf((Integer) values.get(Constants.C_EID)));
				if (values.get(Constants.C_CATEGORY) != null)
					insert.bindLong(2,Long.valueOf((Integer) values.get(Constants.C_CATEGORY)));
				if (values.get(Constants.C_STARTDATE) != null)
					insert.bindLong(3,Long.valueOf((Integer) values.get(Constants.C_STARTDATE)));
				if (values.get(Constants.C_ENDDATE) != null)
					insert.bindLong(4,Long.valueOf((Integer) values.get(Constants.C_ENDDATE)));
				if (values.get(Constants.C_STARTHALF) != null)
					insert.bindLong(5,Long.valueOf((Integer) values.get(Constants.C_STARTHALF)));
				if (values.get(Constants.C_ENDHALF) != null)
					insert.bindLong(6,Long.valueOf((Integer) values.get(Constants.C_ENDHALF)));
				if (values.get(Constants.C_COMMENTS) != null)
					insert.bindString(7,(String) values.get(Constants.C_COMMENTS));
				if (values.get(Constants.C_DATE) != null)
					insert.bindLong(8,(Long) values.get(Constants.C_DATE));

				insert.executeInsert();
				// Clearing resets all eight parameters to NULL, so one row's comments cannot leak
				// into a following row that has none.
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
		// The input length is returned only once the commit is reached, so an empty array gives 0.
		cnt = bulkValues.length;
		return cnt;
	}
	
}
