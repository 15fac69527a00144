/*
 * Defines the SQL for a SQLite table of course attendance records and bulk-inserts rows into it.
 * bulkInsert compiles one sixteen-placeholder insert-or-replace statement and binds each
 * ContentValues row in a single transaction. It commits and returns the array length only if every
 * row inserts. Otherwise it rolls back and returns -1. Rows carry a mix of ints, longs and
 * strings, and each key must be stored in the exact boxed type its cast expects.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_Attendance {

	public class Constants {

		public static final String TABLE = "UP_Attendance";
		public static final String C_CID = "courseid";
		public static final String C_EID = "eid";
		public static final String C_PROJECTID = "projectid";
		public static final String C_COMPLETED = "completed";
		public static final String C_NFC = "nfc";
		public static final String C_SIGNATURE = "signature";
		public static final String C_PMI = "pmi";
		
		public static final String C_COMPANY = "company";
		public static final String C_COMPANY_OTHER = "companyother";
		public static final String C_FIRSTNAME = "firstname";
		public static final String C_SURNAME = "surname";
		public static final String C_LCID = "lcid";

		public static final String C_SUB = "submitted";
		public static final String C_APP = "app";
		public static final String C_DATE = "date";
		public static final String C_SIGNATURE_SIZE = "signatureSize";

		// *** CREATE AND DROP TABLES ***

		public static final String UPGRADE_90 = "ALTER TABLE " + TABLE + " ADD " + C_DATE + " long ";
		public static final String UPGRADE_91 = "ALTER TABLE " + TABLE + " ADD " + C_SIGNATURE_SIZE + " double ";
		
		/**
		 * Column order here does not need to match the insert, because the insert names its
		 * columns explicitly.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE			
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_CID + " int, "
				+ C_EID + " int, "				
				+ C_PROJECTID + " int, "
				+ C_COMPLETED + " int, "
				+ C_NFC + " int, "				
				+ C_SIGNATURE + " string, "
				+ C_PMI + " string, "				
				+ C_COMPANY + " int, "
				+ C_COMPANY_OTHER + " string, "
				+ C_FIRSTNAME + " string, "
				+ C_SURNAME + " string, "
				+ C_LCID + " int, "				
				+ C_SUB + " int, "
				+ C_APP + " int, "
				+ C_DATE + " long, "
				+ C_SIGNATURE_SIZE + " double "
				+ ")";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	/**
	 * Returns 0 for an empty array. Returns -1 on any exception, including a ClassCastException
	 * from a value stored under the wrong boxed type.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		
		db.beginTransaction();
		
		try {
			
			StringBuilder query = new StringBuilder();
			query.append("insert or replace into " + Push_Attendance.Constants.TABLE + 
					" (" + Push_Attendance.Constants.C_CID +
					"," + Push_Attendance.Constants.C_EID +
					"," + Push_Attendance.Constants.C_PROJECTID +
					"," + Push_Attendance.Constants.C_COMPLETED +
					"," + Push_Attendance.Constants.C_NFC +						
					"," + Push_Attendance.Constants.C_SIGNATURE +
					"," + Push_Attendance.Constants.C_PMI +
					"," + Push_Attendance.Constants.C_COMPANY +
					"," + Push_Attendance.Constants.C_COMPANY_OTHER +
					"," + Push_Attendance.Constants.C_FIRSTNAME +
					"," + Push_Attendance.Constants.C_SURNAME +
					"," + Push_Attendance.Constants.C_LCID +					
					"," + Push_Attendance.Constants.C_SUB +
					"," + Push_Attendance.Constants.C_APP +
					"," + Push_Attendance.Constants.C_DATE +
					"," + Push_Attendance.Constants.C_SIGNATURE_SIZE +
					") values (" + util_String.implode(",", util_String.repeat("?", 16)) + ")");
			// Placeholders follow the column list: courseid is 1, signature is 6, lcid is 12 and
			// signatureSize is 16.
			SQLiteStatement runOnce = db.compileStatement(query.toString());
			
			
			for(ContentValues value : values) {
				
				// courseid must be Integer. The next keys, eid through nfc, must be Long even
				// though their columns are int. Storing an Integer for eid throws
				// ClassCastException.
				if(value.get(Push_Attendance.Constants.C_CID) != null)
					runOnce.bindLong(1,(long) (Integer)value.get(Push_Attendance.Constants.C_CID));
				if(value.get(Push_Attendance.Constants.C_EID) != null)
					runOnce.bindLong(2,(Long) value.get(Push_Attendance.Constants.C_EID));
				
				if(value.get(Push_Attendance.Constants.C_PROJECTID) != null)
					runOnce.bindLong(3,(Long) value.get(Push_Attendance.Constants.C_PROJECTID));
				if(value.get(Push_Attendance.Constants.C_COMPLETED) != null)
					runOnce.bindLong(4,(Long) value.get(Push_Attendance.Constants.C_COMPLETED));
				if(value.get(Push_Attendance.Constants.C_NFC) != null)
					runOnce.bindLong(5,(Long) value.get(Push_Attendance.Constants.C_NFC));
				
				// signature, pmi, companyother, firstname and surname must be Strings.
				if(value.get(Push_Attendance.Constants.C_SIGNATURE) != null)
					runOnce.bindString(6,(String) value.get(Push_Attendance.Constants.C_SIGNATURE));
				if(value.get(Push_Attendance.Constants.C_PMI) != null)
					runOnce.bindString(7,(String) value.get(Push_Attendance.Constants.C_PMI));
				
				// company, lcid, submitted, app and date are also cast to Long, so callers must
				// store them as Long values.
				if(value.get(Push_Attendance.Constants.C_COMPANY) != null)
					runOnce.bindLong(8,(Long) value.get(Push_Attendance.Constants.C_COMPANY));
				if(value.get(Push_Attendance.Constants.C_COMPANY_OTHER) != null)					
					runOnce.bindString(9,(String) value.get(Push_Attendance.Constants.C_COMPANY_OTHER));
				
				if(value.get(Push_Attendance.Constants.C_FIRSTNAME) != null)					
					runOnce.bindString(10,(String) value.get(Push_Attendance.Constants.C_FIRSTNAME));
				if(value.get(Push_Attendance.Constants.C_SURNAME) != null)
					runOnce.bindString(11,(String) value.get(Push_Attendance.Constants.C_SURNAME));
				if(value.get(Push_Attendance.Constants.C_LCID) != null)
					runOnce.bindLong(12,(Long) value.get(Push_Attendance.Constants.C_LCID));

				if(value.get(Push_Attendance.Constants.C_SUB) != null)
					runOnce.bindLong(13,(Long) value.get(Push_Attendance.Constants.C_SUB));
				if(value.get(Push_Attendance.Constants.C_APP) != null)
					runOnce.bindLong(14,(Long) value.get(Push_Attendance.Constants.C_APP));
				if(value.get(Push_Attendance.Constants.C_DATE) != null)
					runOnce.bindLong(15,(Long) value.get(Push_Attendance.Constants.C_DATE));
				
				// signatureSize is read as Integer and bound as a whole number, even though the
				// column is declared double. An Integer 120 stores 120, while a Double value
				// throws ClassCastException.
				if(value.get(Push_Attendance.Constants.C_SIGNATURE_SIZE) != null)
					runOnce.bindLong(16,(long) (Integer)value.get(Push_Attendance.Constants.C_SIGNATURE_SIZE));

				runOnce.executeInsert();
				// Resets all sixteen placeholders, so any key missing from the next row binds NULL
				// rather than reusing this row's value.
				runOnce.clearBindings();
			}
			
			db.setTransactionSuccessful();
		
		} catch (Exception e) {
			
			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// endTransaction in finally runs without the success flag, so every row of the batch
			// is undone.
			return -1;
		} finally {

			db.endTransaction();
		}
			
		// This is the array length, not a count reported by SQLite.
		numInserted = values.length;
		
		return numInserted;
	}
}
