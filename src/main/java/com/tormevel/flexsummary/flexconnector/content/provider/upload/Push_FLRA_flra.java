/*
 * Defines the SQLite table UP_FLRA_record, which holds FLRA records awaiting upload, and writes
 * batches of them. bulkInsert compiles one INSERT OR REPLACE over seven numeric columns, binds
 * each ContentValues row by position and commits the batch in one transaction. It returns the row
 * count, or -1 with nothing kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_FLRA_flra {

	public class Constants {

		public static final String TABLE = "UP_FLRA_record";
		public static final String C_PID = "projectid";    //		int
		public static final String C_DATE = "date";        //		long
		public static final String C_NUMBER = "number";    //		int
		public static final String C_EMPLOYEES = "employees";
		public static final String C_OWNER = "owner";
		public static final String C_SUB = "submitted";
		public static final String C_COMPANY = "companyid";
		/**
		 * Every column but date is declared int, while date is long, which SQLite gives NUMERIC
		 * affinity. The Java names differ from the SQL names: C_SUB maps to submitted and
		 * C_COMPANY to companyid.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_PID + " int, "
				+ C_DATE + " long, "
				+ C_NUMBER + " int, "
				+ C_EMPLOYEES + " int,"
				+ C_OWNER + " int,"
				+ C_SUB + " int,"
				+ C_COMPANY + " int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_PID+",";
			sql = sql+Constants.C_DATE+",";
			sql = sql+Constants.C_NUMBER+",";
			sql = sql+Constants.C_EMPLOYEES+",";
			sql = sql+Constants.C_OWNER+",";
			sql = sql+Constants.C_SUB+",";
			sql = sql+Constants.C_COMPANY+") ";
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 7))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			// All columns except date are cast to Integer and date to Long, so a row must box each
			// value that way. For instance, a number of 3L throws ClassCastException and the whole
			// batch is rolled back.
			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_PID) != null)
					insert.bindLong(1,Long.valueOf((Integer) values.get(Constants.C_PID)));
				if (values.get(Constants.C_DATE) != null)
					insert.bindLong(2,(Long) values.get(Constants.C_DATE));
				if (values.get(Constants.C_NUMBER) != null)
					insert.bindLong(3,Long.valueOf((Integer) values.get(Constants.C_NUMBER)));
				if (values.get(Constants.C_EMPLOYEES) != null)
					insert.bindLong(4,Long.valueOf((Integer) values.get(Constants.C_EMPLOYEES)));
				if (values.get(Constants.C_OWNER) != null)
					insert.bindLong(5,Long.valueOf((Integer) values.get(Constants.C_OWNER)));
				if (values.get(Constants.C_SUB) != null)
					insert.bindLong(6,Long.valueOf((Integer) values.get(Constants.C_SUB)));
				if (values.get(Constants.C_COMPANY) != null)
					insert.bindLong(7,Long.valueOf((Integer) values.get(Constants.C_COMPANY)));

				insert.executeInsert();
				// Clearing makes each row start with all seven parameters NULL, so an omitted
				// owner, say, is stored as NULL rather than the previous row's owner.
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
