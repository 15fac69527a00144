/*
 * Defines the SQL for a SQLite table of employee assessments and bulk-inserts rows into it.
 * bulkInsert compiles one insert-or-replace statement with twelve placeholders and binds each
 * ContentValues row inside a single transaction. The whole batch commits only if no row throws;
 * otherwise everything rolls back and the method returns -1. Rows carry ids, a date, comments,
 * coordinates stored as text, two signatures and status flags.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TM_Assessment {

	public class Constants {
		
		public static final String TABLE = "UP_TM_assessment";
		public static final String C_EID = "employeeid";
		public static final String C_MID = "mid";
		public static final String C_DATE = "date";
		public static final String C_COMPANY = "company";
		public static final String C_ASSESSOR = "assessor";
		public static final String C_COMMENTS = "comments";
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		public static final String C_EMPLOYEE_SIGNATURE = "employee_signature";
		public static final String C_ASSESSOR_SIGNATURE = "assessor_signature";
		public static final String C_SUB = "submitted";
		public static final String C_STATUS = "status";
		
		// *** CREATE AND DROP TABLES ***

		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE			
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_EID + " int, "
				+ C_MID + " int, "				
				+ C_DATE + " long, "
				+ C_COMPANY + " int,"
				+ C_ASSESSOR + " int,"				
				+ C_COMMENTS + " string,"
				+ C_LAT + " string,"	
				+ C_LON + " string,"
				+ C_EMPLOYEE_SIGNATURE + " string,"
				+ C_ASSESSOR_SIGNATURE + " string,"
				+ C_SUB + " int, "
				+ C_STATUS + " int "				
				+ ")"; // NOTE: I am going to use int not bit for boolean.
		// Use 0 = false, 1 = true

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	/**
	 * Returns the array length on commit and 0 for an empty array. Returns -1 on any exception,
	 * including a null array or element.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		
		db.beginTransaction();
		
		try {
			
			StringBuilder query = new StringBuilder();
			// _id is never bound and no other column is unique, so on a table built by
			// TABLE_CREATE replace never finds a conflict and each row is a new record.
			query.append("insert or replace into " + Push_TM_Assessment.Constants.TABLE + 
					" (" + Push_TM_Assessment.Constants.C_EID +
					"," + Push_TM_Assessment.Constants.C_MID +
					"," + Push_TM_Assessment.Constants.C_DATE +
					"," + Push_TM_Assessment.Constants.C_COMPANY +
					"," + Push_TM_Assessment.Constants.C_ASSESSOR +					
					"," + Push_TM_Assessment.Constants.C_COMMENTS +
					"," + Push_TM_Assessment.Constants.C_LAT +
					"," + Push_TM_Assessment.Constants.C_LON +
					"," + Push_TM_Assessment.Constants.C_EMPLOYEE_SIGNATURE +
					"," + Push_TM_Assessment.Constants.C_ASSESSOR_SIGNATURE +
					"," + Push_TM_Assessment.Constants.C_SUB +
					"," + Push_TM_Assessment.Constants.C_STATUS +					
					") values (" + util_String.implode(",", util_String.repeat("?", 12)) + ")");
			// Placeholders follow the column list: employeeid is 1, date is 3, comments is 6 and
			// status is 12.
			SQLiteStatement runOnce = db.compileStatement(query.toString());
			
			
			for(ContentValues value : values) {
								
				// employeeid, mid, company, assessor, submitted and status must be Integer. Any
				// other boxed type throws ClassCastException, and the batch returns -1.
				if(value.get(Push_TM_Assessment.Constants.C_EID) != null)
					runOnce.bindLong(1,(long) (Integer)value.get(Push_TM_Assessment.Constants.C_EID));
				if(value.get(Push_TM_Assessment.Constants.C_MID) != null)
					runOnce.bindLong(2,(long) (Integer)value.get(Push_TM_Assessment.Constants.C_MID));
				
				// date is the only numeric key cast to Long, so an Integer date throws.
				if(value.get(Push_TM_Assessment.Constants.C_DATE) != null)
					runOnce.bindLong(3,(Long) value.get(Push_TM_Assessment.Constants.C_DATE));				
				if(value.get(Push_TM_Assessment.Constants.C_COMPANY) != null)
					runOnce.bindLong(4,(long) (Integer)value.get(Push_TM_Assessment.Constants.C_COMPANY));
				
				if(value.get(Push_TM_Assessment.Constants.C_ASSESSOR) != null)
					runOnce.bindLong(5,(long) (Integer)value.get(Push_TM_Assessment.Constants.C_ASSESSOR));
				if(value.get(Push_TM_Assessment.Constants.C_COMMENTS) != null)
					runOnce.bindString(6,(String) value.get(Push_TM_Assessment.Constants.C_COMMENTS));
				
				// lat and lon must be Strings. A Double coordinate would throw on the cast rather
				// than being converted.
				if(value.get(Push_TM_Assessment.Constants.C_LAT) != null)
					runOnce.bindString(7,(String) value.get(Push_TM_Assessment.Constants.C_LAT));				
				if(value.get(Push_TM_Assessment.Constants.C_LON) != null)
					runOnce.bindString(8,(String) value.get(Push_TM_Assessment.Constants.C_LON));
				
				// Both signatures must be Strings.
				if(value.get(Push_TM_Assessment.Constants.C_EMPLOYEE_SIGNATURE) != null)
					runOnce.bindString(9,(String) value.get(Push_TM_Assessment.Constants.C_EMPLOYEE_SIGNATURE));				
				if(value.get(Push_TM_Assessment.Constants.C_ASSESSOR_SIGNATURE) != null)
					runOnce.bindString(10,(String) value.get(Push_TM_Assessment.Constants.C_ASSESSOR_SIGNATURE));
				
				if(value.get(Push_TM_Assessment.Constants.C_SUB) != null)
					runOnce.bindLong(11,(long) (Integer)value.get(Push_TM_Assessment.Constants.C_SUB));
				if(value.get(Push_TM_Assessment.Constants.C_STATUS) != null)
					runOnce.bindLong(12,(long) (Integer)value.get(Push_TM_Assessment.Constants.C_STATUS));

				runOnce.executeInsert();
				// Resets all twelve placeholders, so a key missing from the next row binds NULL
				// instead of repeating this row's value.
				runOnce.clearBindings();
			}
			
			db.setTransactionSuccessful();
		
		} catch (Exception e) {
			
			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// endTransaction in finally runs without the success flag, so every earlier row of the
			// batch is undone.
			return -1;
		} finally {

			db.endTransaction();
		}
			
		// This is the array length, not a count of rows reported by the database.
		numInserted = values.length;
		
		return numInserted;
	}
}
