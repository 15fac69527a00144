/*
 * Defines the SQL for a SQLite table of timed work entries and bulk-inserts rows into it.
 * bulkInsert compiles one insert-or-replace statement with ten placeholders and binds each
 * ContentValues row to it inside one transaction. The batch commits only if every row inserts; any
 * exception rolls back all rows and returns -1. Rows carry start and end times, GPS strings, a
 * completion flag and a category.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.timemanagement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TER_TimeManagement {

	public class Constants {

		public static final String TABLE = "UP_TER_item";
		/**
		 * Holds a second table name that the code shown here never reads.
		 */
		public static final String TABLE_OLD = "UP_WO_time_management";
		public static final String C_SOURCE = "source";
		public static final String C_SOURCEID = "sourceid";
		public static final String C_CID = "companyid";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_STARTTIME = "start_time";
		public static final String C_ENDTIME = "end_time";
		public static final String C_STARTGPS = "start_gps";
		public static final String C_ENDGPS = "end_gps";
		/**
		 * The constant is C_COMPLETE, but the column and ContentValues key it names is submit.
		 */
		public static final String C_COMPLETE = "submit";
		public static final String C_CATEGORY = "categoryid";

		// *** CREATE AND DROP TABLES ***

		public static final String TABLE_UPGRADE_182 = "ALTER TABLE " + TABLE + " ADD " + C_CATEGORY + " int ";

		/**
		 * Flags such as submit are stored as int: 0 means false and 1 means true.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_SOURCE + " string, " + C_SOURCEID + " int, " + C_CID + " int, " + C_EMPLOYEEID + " int, "
				+ C_STARTTIME + " long, " + C_ENDTIME + " long, " + C_STARTGPS + " string, " + C_ENDGPS + " string, "
				+ C_COMPLETE + " int, " + C_CATEGORY + " int "
				+ ")"; // NOTE: I am going to use int not bit for boolean. Use 0 = false, 1 = true

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	/**
	 * Returns the array length on commit and 0 for an empty array. Returns -1 if anything throws,
	 * such as a null array, a null element or a value of the wrong boxed type.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		
		db.beginTransaction();
		
		try {
			
			StringBuilder query = new StringBuilder();
			query.append("insert or replace into " + Push_TER_TimeManagement.Constants.TABLE + 
					" (" + Push_TER_TimeManagement.Constants.C_SOURCE +
					"," + Push_TER_TimeManagement.Constants.C_SOURCEID +					
					"," + Push_TER_TimeManagement.Constants.C_CID +
					"," + Push_TER_TimeManagement.Constants.C_EMPLOYEEID +
					"," + Push_TER_TimeManagement.Constants.C_STARTTIME +
					"," + Push_TER_TimeManagement.Constants.C_ENDTIME +
					"," + Push_TER_TimeManagement.Constants.C_STARTGPS +
					"," + Push_TER_TimeManagement.Constants.C_ENDGPS +					
					"," + Push_TER_TimeManagement.Constants.C_COMPLETE +
					"," + Push_TER_TimeManagement.Constants.C_CATEGORY +
					") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")");
			// Placeholder order matches the column list. For example, source is 1, start_time is
			// 5, submit is 9 and categoryid is 10.
			SQLiteStatement runOnce = db.compileStatement(query.toString());
			
			
			for(ContentValues value : values) {
				
				// source, start_gps and end_gps must be Strings, or the cast throws.
				if(value.get(Push_TER_TimeManagement.Constants.C_SOURCE) != null)
					runOnce.bindString(1,(String) value.get(Push_TER_TimeManagement.Constants.C_SOURCE));
				// sourceid, companyid, employeeid, submit and categoryid must be Integer. A Long
				// throws ClassCastException and ends the batch with -1.
				if(value.get(Push_TER_TimeManagement.Constants.C_SOURCEID) != null)
					runOnce.bindLong(2,(long) (Integer)value.get(Push_TER_TimeManagement.Constants.C_SOURCEID));
				
				if(value.get(Push_TER_TimeManagement.Constants.C_CID) != null)
					runOnce.bindLong(3,(long) (Integer)value.get(Push_TER_TimeManagement.Constants.C_CID));
				if(value.get(Push_TER_TimeManagement.Constants.C_EMPLOYEEID) != null)
					runOnce.bindLong(4,(long) (Integer)value.get(Push_TER_TimeManagement.Constants.C_EMPLOYEEID));
				
				// start_time and end_time must be Long. An Integer time value throws
				// ClassCastException.
				if(value.get(Push_TER_TimeManagement.Constants.C_STARTTIME) != null)
					runOnce.bindLong(5, (Long) value.get(Push_TER_TimeManagement.Constants.C_STARTTIME));
				if(value.get(Push_TER_TimeManagement.Constants.C_ENDTIME) != null)
					runOnce.bindLong(6, (Long) value.get(Push_TER_TimeManagement.Constants.C_ENDTIME));
				
				if(value.get(Push_TER_TimeManagement.Constants.C_STARTGPS) != null)
					runOnce.bindString(7,(String) value.get(Push_TER_TimeManagement.Constants.C_STARTGPS));
				if(value.get(Push_TER_TimeManagement.Constants.C_ENDGPS) != null)
					runOnce.bindString(8,(String) value.get(Push_TER_TimeManagement.Constants.C_ENDGPS));

				if(value.get(Push_TER_TimeManagement.Constants.C_COMPLETE) != null)
					runOnce.bindLong(9,(long) (Integer)value.get(Push_TER_TimeManagement.Constants.C_COMPLETE));
				
				if(value.get(Push_TER_TimeManagement.Constants.C_CATEGORY) != null)
					runOnce.bindLong(10,(long) (Integer)value.get(Push_TER_TimeManagement.Constants.C_CATEGORY));

				runOnce.executeInsert();
				// Clears every placeholder so that a key absent from the next row binds NULL
				// instead of this row's value.
				runOnce.clearBindings();
			}
			
			db.setTransactionSuccessful();
		
		} catch (Exception e) {
			
			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// The finally block ends the transaction without the success flag, so rows inserted
			// earlier in the batch are discarded too.
			return -1;
		} finally {

			db.endTransaction();
		}
			
		// This value is the input length, not a count returned by the database.
		numInserted = values.length;
		
		return numInserted;
	}
}
