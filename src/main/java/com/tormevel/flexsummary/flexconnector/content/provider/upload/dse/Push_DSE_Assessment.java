/*
 * Defines the UP_DSE_Assessment table, with statements to create it, drop it and add columns to
 * it, and writes batches of assessment rows into it. bulkInsert compiles a single 21-column
 * insert, then for each ContentValues binds the fields present, executes the insert and clears the
 * bindings. All of this runs inside one transaction, so a batch is stored whole or not at all. The
 * method returns the array length on success and -1 on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.dse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_DSE_Assessment {
	
	public class Constants {
		public static final String TABLE = "UP_DSE_Assessment";
		
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_PROJECTID = "projectid";
		public static final String C_MASTERID = "masterid";
		public static final String C_EXPORTED = "exported";
		/**
		 * C_DATE maps to the column named "end", declared long, while the start date column is
		 * declared int.
		 */
		public static final String C_DATE = "end";
		public static final String C_START_DATE = "startdate";
		public static final String C_COMPANY = "company";
		public static final String C_AUDITOR = "auditor";
		public static final String C_SAVE = "savestep";
		public static final String C_HAND = "hand";
		public static final String C_WORKSTATION = "workstation";
		public static final String C_KEYTASKS = "keytasks";
		public static final String C_COMMENTS = "comments";
		public static final String C_EMPLOYEE_SIGNATURE = "employee_signature";
		public static final String C_AUDITOR_SIGNATURE = "auditor_signature";
		
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		
		public static final String C_SUB = "submitted";
		public static final String C_JOB_TITLE = "job_title";
		public static final String C_SUPERVISOR = "supervisor";
		public static final String C_LAST_SYNC = "lastSync";
		
		/**
		 * Under SQLite's affinity rules the declared types "string" and "long" both give NUMERIC
		 * affinity, so text that looks like a number, such as a lat of "51.5", is stored as a REAL
		 * and not as text.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				", " + C_EMPLOYEEID + " int" +
				", " + C_DATE + " long" +
				", " + C_COMPANY + " int" +
				", " + C_AUDITOR + " int" +
				", " + C_SAVE + " string" +
				", " + C_HAND + " string" +
				", " + C_WORKSTATION + " string" +
				", " + C_KEYTASKS + " string" +
				", " + C_COMMENTS + " string" +
				", " + C_EMPLOYEE_SIGNATURE + " string" +
				", " + C_AUDITOR_SIGNATURE + " string" +
				", " + C_LAT + " string" +
				", " + C_LON + " string" +
				", " + C_SUB + " int" +
				", " + C_JOB_TITLE + " string" +
				", " + C_SUPERVISOR + " string" +
				", " + C_START_DATE + " int" +
				", " + C_PROJECTID + " int" +
				", " + C_MASTERID + " int" +
				", " + C_EXPORTED + " int" +
				", " + C_LAST_SYNC + " long" +
				" )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		/**
		 * These ALTER statements add columns that TABLE_CREATE already contains, so they apply
		 * only to a table built without those columns; SQLite rejects them with a duplicate-column
		 * error on a table created from TABLE_CREATE.
		 */
		public static final String UPGRADE_159 = "ALTER TABLE " + TABLE + " ADD COLUMN lastSync long";
		
		public static final String TABLE_UPGRADE_153_1 = "ALTER TABLE " + TABLE + " ADD startdate int ";
		public static final String TABLE_UPGRADE_153_2 = "ALTER TABLE " + TABLE + " ADD projectid int ";
		public static final String TABLE_UPGRADE_153_3 = "ALTER TABLE " + TABLE + " ADD masterid int ";
		public static final String TABLE_UPGRADE_153_4 = "ALTER TABLE " + TABLE + " ADD exported int ";
		
	}
	
	/**
	 * Returns values.length after commit and -1 on any exception, in which case no row from the
	 * batch is kept; an empty array returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try { 			
			// The 21 placeholders must match the 21 columns listed, and each bind index below is
			// the column's position in this list, so adding a column means changing the list, the
			// count and the indices together.
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE +
					" (" +
						Constants.C_EMPLOYEEID + "," +
						Constants.C_DATE + "," +
						Constants.C_COMPANY + "," +
						Constants.C_AUDITOR + "," +
						Constants.C_SAVE + "," +
						Constants.C_HAND + "," +
						Constants.C_WORKSTATION + "," +
						Constants.C_KEYTASKS + "," +
						Constants.C_COMMENTS + "," +
						Constants.C_EMPLOYEE_SIGNATURE + "," +
						Constants.C_AUDITOR_SIGNATURE + "," +
						Constants.C_LAT + "," +
						Constants.C_LON + "," +
						Constants.C_SUB + ", " +
						Constants.C_JOB_TITLE + "," +
						Constants.C_SUPERVISOR + "," +
						Constants.C_START_DATE + "," +
						Constants.C_PROJECTID + "," +
						Constants.C_MASTERID + "," +
						Constants.C_EXPORTED + "," +
						Constants.C_LAST_SYNC +	
					") "+
					"values (" + util_String.implode(",", util_String.repeat("?", 21)) + ")");
			for (ContentValues value : values) {
							
				if (value.get(Constants.C_EMPLOYEEID) != null) {
					// Integer-typed keys must hold an Integer; a Long or String throws
					// ClassCastException and rolls back the whole batch.
					stmt.bindLong(1, (long) (Integer) value.get(Constants.C_EMPLOYEEID));
				}
				if (value.get(Constants.C_DATE) != null) {
					// Unlike the other numeric fields, end is cast straight to long, which unboxes
					// through Long, so the caller must store a Long; an Integer here throws
					// ClassCastException.
					stmt.bindLong(2, (long) value.get(Constants.C_DATE));
				}
				if (value.get(Constants.C_COMPANY) != null) {
					stmt.bindLong(3, (long) (Integer) value.get(Constants.C_COMPANY));
				}
				if (value.get(Constants.C_AUDITOR) != null) {
					stmt.bindLong(4, (long) (Integer) value.get(Constants.C_AUDITOR));
				}
				if (value.get(Constants.C_SAVE) != null) {
					stmt.bindString(5, (String) value.get(Constants.C_SAVE));
				}
				if (value.get(Constants.C_HAND) != null) {
					stmt.bindString(6, (String) value.get(Constants.C_HAND));
				}
				if (value.get(Constants.C_WORKSTATION) != null) {
					stmt.bindString(7, (String) value.get(Constants.C_WORKSTATION));
				}
				if (value.get(Constants.C_KEYTASKS) != null) {
					stmt.bindString(8, (String) value.get(Constants.C_KEYTASKS));
				}
				if (value.get(Constants.C_COMMENTS) != null) {
					stmt.bindString(9, (String) value.get(Constants.C_COMMENTS));
				}
				if (value.get(Constants.C_EMPLOYEE_SIGNATURE) != null) {
					stmt.bindString(10, (String) value.get(Constants.C_EMPLOYEE_SIGNATURE));
				}
				if (value.get(Constants.C_AUDITOR_SIGNATURE) != null) {
					stmt.bindString(11, (String) value.get(Constants.C_AUDITOR_SIGNATURE));
				}
				if (value.get(Constants.C_LAT) != null) {
					// Latitude and longitude are bound as text, so the caller must store them as
					// String; a Double fails the cast and aborts the batch.
					stmt.bindString(12, (String) value.get(Constants.C_LAT));
				}
				if (value.get(Constants.C_LON) != null) {
					stmt.bindString(13, (String) value.get(Constants.C_LON));
				}
				if (value.get(Constants.C_SUB) != null) {
					stmt.bindLong(14, (long) (Integer) value.get(Constants.C_SUB));
				}
				if (value.get(Constants.C_JOB_TITLE) != null) {
					stmt.bindString(15, (String) value.get(Constants.C_JOB_TITLE));
				}
				if (value.get(Constants.C_SUPERVISOR) != null) {
					stmt.bindString(16, (String) value.get(Constants.C_SUPERVISOR));
				}
				if (value.get(Constants.C_START_DATE) != null) {
					stmt.bindLong(17, (long) (Integer) value.get(Constants.C_START_DATE));
				}
				if (value.get(Constants.C_PROJECTID) != null) {
					stmt.bindLong(18, (long) (Integer) value.get(Constants.C_PROJECTID));
				}
				if (value.get(Constants.C_MASTERID) != null) {
					stmt.bindLong(19, (long) (Integer) value.get(Constants.C_MASTERID));
				}
				if (value.get(Constants.C_EXPORTED) != null) {
					stmt.bindLong(20, (long) (Integer) value.get(Constants.C_EXPORTED));
				}
				if (value.get(Constants.C_LAST_SYNC) != null) {
					// lastSync has the same requirement as end: it must be stored as a Long.
					stmt.bindLong(21, (long) value.get(Constants.C_LAST_SYNC));
				}
				
				stmt.executeInsert();
		        // Bindings persist across executions, so clearing them makes any field absent from
		        // the next row go in as NULL instead of this row's value.
		        stmt.clearBindings();
		        
			}			
			// Only this call lets endTransaction commit; on the catch path it is skipped, so the
			// batch is rolled back.
			db.setTransactionSuccessful();			
		} catch (Exception e) {
			// Both branches return -1; finally still runs first, so the rolled-back transaction is
			// ended before the caller sees the result.
			if (e.getMessage() == null) {
				return -1;
			} else {
				String m = e.getMessage();
				return -1;
			}			
		} finally {
			db.endTransaction();
		}
		// Reached only after a commit, so every row in the array has been inserted and the count
		// equals values.length.
		returnCount = values.length;
		return returnCount;
	}
	
}
