/*
 * Defines the SQL for a SQLite table of answers and bulk-inserts rows into it. bulkInsert binds
 * each ContentValues row to one compiled insert-or-replace statement inside a single transaction.
 * It returns the array length after commit, or -1 after rolling back on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TM_Answer {

	public class Constants {

		public static final String TABLE = "UP_TM_appanswer";
		public static final String C_LIID = "liid";
		public static final String C_TYPE = "type";
		public static final String C_ANSWER = "answer";
		public static final String C_STATUS = "status";
		
		// *** CREATE AND DROP TABLES ***
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE			
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_LIID + " int, "
				+ C_TYPE + " int, "				
				+ C_ANSWER + " string, "
				+ C_STATUS + " int "				
				+ ")";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	/**
	 * Returns 0 for an empty array. Returns -1 for a null array, a null element or a value of the
	 * wrong type.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		
		db.beginTransaction();
		
		try {
			
			StringBuilder query = new StringBuilder();
			query.append("insert or replace into " + Push_TM_Answer.Constants.TABLE + 
					" (" + Push_TM_Answer.Constants.C_LIID +
					"," + Push_TM_Answer.Constants.C_TYPE +
					"," + Push_TM_Answer.Constants.C_ANSWER +
					"," + Push_TM_Answer.Constants.C_STATUS +
					") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
			// Four placeholders are bound in the order liid, type, answer, status. A key absent
			// from a row leaves that column NULL.
			SQLiteStatement runOnce = db.compileStatement(query.toString());
			
			
			for(ContentValues value : values) {
				
				// liid, type and status must be stored as Integer. A Long throws
				// ClassCastException and the batch returns -1.
				if(value.get(Push_TM_Answer.Constants.C_LIID) != null)
					runOnce.bindLong(1,(long) (Integer)value.get(Push_TM_Answer.Constants.C_LIID));
				if(value.get(Push_TM_Answer.Constants.C_TYPE) != null)
					runOnce.bindLong(2,(long) (Integer)value.get(Push_TM_Answer.Constants.C_TYPE));
				
				// answer must be a String.
				if(value.get(Push_TM_Answer.Constants.C_ANSWER) != null)
					runOnce.bindString(3,(String) value.get(Push_TM_Answer.Constants.C_ANSWER));
				if(value.get(Push_TM_Answer.Constants.C_STATUS) != null)
					runOnce.bindLong(4,(long) (Integer)value.get(Push_TM_Answer.Constants.C_STATUS));

				runOnce.executeInsert();
				// Clearing the bindings keeps a missing key in the next row from inheriting this
				// row's value.
				runOnce.clearBindings();
			}
			
			db.setTransactionSuccessful();
		
		} catch (Exception e) {
			
			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// The transaction ends without the success flag, so rows inserted before the failure
			// are discarded as well.
			return -1;
		} finally {

			db.endTransaction();
		}
			
		// This is the input length, not a database-reported count.
		numInserted = values.length;
		
		return numInserted;
	}
}
