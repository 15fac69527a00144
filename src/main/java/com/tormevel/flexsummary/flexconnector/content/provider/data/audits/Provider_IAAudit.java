/*
 * Defines the audit table's schema as SQL strings for creating, dropping and adding columns, and
 * writes batches of audit rows into it. bulkInsert compiles one insert-or-replace statement over
 * all twenty-six columns. For each ContentValues it binds the fields by position, executes the
 * statement and clears the bindings, all inside a single transaction. The column constants and the
 * literal keys read in the loop carry the same text, so renaming a column means changing both. The
 * method returns the row count on success, or -1 when any row fails, in which case none of the
 * batch is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Holds no instance state; callers use the nested constants and the static bulkInsert without
 * creating an instance.
 */
public class Provider_IAAudit {
	public class Constants { 
		/**
		 * Every create, drop, alter and insert string below builds on this name, so all of them
		 * target the same table.
		 */
		public static final String TABLE="DATA_IA_audit";
		
		public static final String C_PROJECT="projectid";
		public static final String C_TYPE="typeid";
		public static final String C_AUDITOR="auditor";
		public static final String C_OWNER="owner";
		public static final String C_COMPLETEDATE="completedate";
		public static final String C_COMPLIANT="compliant";
		public static final String C_WARNING="warning";
		public static final String C_NONCOMPLIANT="noncompliant";
		public static final String C_NA="na";
		public static final String C_TOTALITEMS="totalitems";
		public static final String C_SCORE="score";
		public static final String C_STATUS="status";
		public static final String C_LOCID="locid";
		public static final String C_STARTED="started";
		public static final String C_SCHEDULED="scheduled";
		public static final String C_SECTIONS="sectionsJSON";
		
		public static final String C_STARTDATE="startdate";
		public static final String C_DUEDATE="duedate";
		public static final String C_SECTION_DETAILS="sectiondetails";
		public static final String C_PDF="reportpdf";
		public static final String C_COMMENTS="comments";
		public static final String C_NUMBER="number";

        /**
         * Declared long in the table and read as a Long in bulkInsert, unlike the date columns
         * above, which are read as Integer.
         */
        public static final String C_R_ASSIGNED_DATE="read_assigned_date";

		public static final String C_COMPANYID="companyid";
		
		public static final String C_MODULE="module";
		
		/**
		 * Every column except _id is nullable with no default. _id is declared int primary key, so
		 * no two rows can share an _id, and that is what lets bulkInsert's insert-or-replace
		 * overwrite an existing row instead of adding a second one.
		 */
		public static final String TABLE_CREATE="create table IF NOT EXISTS  " + TABLE +" (_id int primary key, " +
				C_PROJECT + " int, " +
				C_TYPE + " int, " +
				C_AUDITOR + " int, " +
				C_OWNER + " int, " +
				C_COMPLETEDATE + " int, " +
				C_COMPLIANT + " int, " +
				C_WARNING + " int, " +
				C_NONCOMPLIANT + " int, " +
				C_NA + " int, " +
				C_TOTALITEMS + " int, " +
				C_SCORE + " int, " +
				C_STATUS + " int, " +
				C_LOCID + " int, " +
				C_STARTED + " int, " +
				C_SCHEDULED + " int, " +
				C_SECTIONS + " string, " +
				C_STARTDATE + " int, " +
				C_DUEDATE + " int, " +
				C_SECTION_DETAILS + " string, " +
				C_PDF + " string, " +
				C_COMMENTS + " string, " +
				C_NUMBER + " string, " +
				C_R_ASSIGNED_DATE + " long, " +
				C_COMPANYID + " int, " +
				C_MODULE + " string" +
				")";
		
		/**
		 * These add a column to a table that lacks it; existing rows get 0 in each INTEGER DEFAULT
		 * 0 column. SQLite rejects the ALTER with a duplicate column error on a table that already
		 * has the column, for example one built from the current TABLE_CREATE.
		 */
		public static final String UPGRADE_1= "ALTER TABLE " + TABLE + " ADD COLUMN " +C_STARTDATE + " INTEGER DEFAULT 0";
		public static final String UPGRADE_1_1= "ALTER TABLE " + TABLE + " ADD COLUMN " + C_DUEDATE + " INTEGER DEFAULT 0";
		public static final String UPGRADE_1_134= "ALTER TABLE " + TABLE + " ADD COLUMN " + C_COMPANYID + " INTEGER DEFAULT 0";
		
		
		public static final String TABLE_DROP= "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * These add text columns with no default, so rows that existed before the ALTER read NULL
		 * in them.
		 */
		public static final String UPGRADE_41_1 = "ALTER TABLE " + TABLE + " ADD COLUMN " +C_SECTION_DETAILS + " string";
		public static final String UPGRADE_41_2 = "ALTER TABLE " + TABLE + " ADD COLUMN " +C_PDF + " string";
		public static final String UPGRADE_41_3 = "ALTER TABLE " + TABLE + " ADD COLUMN " +C_COMMENTS + " string";
		public static final String UPGRADE_41_4 = "ALTER TABLE " + TABLE + " ADD COLUMN " +C_NUMBER + " string";

        /**
         * Written as ADD without COLUMN, which SQLite accepts as the same statement.
         */
        public static final String TABLE_UPGRADE_110 = "ALTER TABLE " + TABLE + " ADD " + C_R_ASSIGNED_DATE + " long ";

		public static final String UPGRADE_148 = "ALTER TABLE " + TABLE + " ADD COLUMN " +C_MODULE + " string";

	}

	/**
	 * Returns values.length after committing, or -1 on any exception. An empty array commits
	 * nothing and returns 0; a null array throws when the loop starts, inside the try, and so
	 * returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
		    // The order of this column list fixes the 1-based bind positions used below, and the
		    // 26 placeholders must match the 26 listed columns; adding a column means updating the
		    // list, the count and the binds together.
		    SQLiteStatement sqlInsert=db.compileStatement("insert or replace into " + Constants.TABLE 
							+ " (" + 
							"_id" + "," +
                            Constants.C_PROJECT + "," +
                            Constants.C_TYPE + "," +
                            Constants.C_AUDITOR + "," +
                            Constants.C_OWNER + "," +
                            Constants.C_COMPLETEDATE + "," +
                            Constants.C_COMPLIANT + "," +
                            Constants.C_WARNING + "," +
                            Constants.C_NONCOMPLIANT + "," +
                            Constants.C_NA + "," +
                            Constants.C_TOTALITEMS + "," +
                            Constants.C_SCORE + "," +
                            Constants.C_STATUS + "," +
                            Constants.C_LOCID + "," +
                            Constants.C_STARTED + "," +
                            Constants.C_SCHEDULED + "," +
                            Constants.C_SECTIONS + "," +
                            Constants.C_STARTDATE + "," +
                            Constants.C_DUEDATE + "," +
                            Constants.C_SECTION_DETAILS + "," +
                            Constants.C_PDF + "," +
                            Constants.C_COMMENTS + "," +
                            Constants.C_NUMBER + "," +
                            Constants.C_R_ASSIGNED_DATE + "," +
                            Constants.C_COMPANYID + "," +
                            Constants.C_MODULE
							+ ") values (" +
					util_String.implode(",",util_String.repeat("?",26)) + ")");

	        // One compiled statement is reused for every row, so binding, executing and clearing
	        // must happen in this order each time round.
	        for (ContentValues cv : values) {
				// _id is unboxed with no null check, so a row without _id, or with _id held as a
				// Long or String, throws here and aborts the whole batch.
				sqlInsert.bindLong(1, (Integer) cv.get("_id"));
                // A missing or null field is left unbound, which SQLite stores as NULL. The cast
                // expects an Integer, so a value held as a Long throws ClassCastException.
                if (cv.get("projectid") != null) {
                    sqlInsert.bindLong(2, (Integer) cv.get("projectid"));
                }
                if (cv.get("typeid") != null) {
                    sqlInsert.bindLong(3, (Integer) cv.get("typeid"));
                }
                if (cv.get("auditor") != null) {
                    sqlInsert.bindLong(4, (Integer) cv.get("auditor"));
                }
                if (cv.get("owner") != null) {
                    sqlInsert.bindLong(5, (Integer) cv.get("owner"));
                }
                if (cv.get("completedate") != null) {
                    sqlInsert.bindLong(6, (Integer) cv.get("completedate"));
                }
                if (cv.get("compliant") != null) {
                    sqlInsert.bindLong(7, (Integer) cv.get("compliant"));
                }
                if (cv.get("warning") != null) {
                    sqlInsert.bindLong(8, (Integer) cv.get("warning"));
                }
                if (cv.get("noncompliant") != null) {
                    sqlInsert.bindLong(9, (Integer) cv.get("noncompliant"));
                }
                if (cv.get("na") != null) {
                    sqlInsert.bindLong(10, (Integer) cv.get("na"));
                }
                if (cv.get("totalitems") != null) {
                    sqlInsert.bindLong(11, (Integer) cv.get("totalitems"));
                }
                if (cv.get("score") != null) {
                    sqlInsert.bindLong(12, (Integer) cv.get("score"));
                }
                if (cv.get("status") != null) {
                    sqlInsert.bindLong(13, (Integer) cv.get("status"));
                }
                if (cv.get("locid") != null) {
                    sqlInsert.bindLong(14, (Integer) cv.get("locid"));
                }
                if (cv.get("started") != null) {
                    sqlInsert.bindLong(15, (Integer) cv.get("started"));
                }
                if (cv.get("scheduled") != null) {
                    sqlInsert.bindLong(16, (Integer) cv.get("scheduled"));
                }
                // Text columns are bound with bindString and cast to String; a numeric value under
                // one of these keys throws instead of being converted.
                if (cv.get("sectionsJSON") != null) {
                    sqlInsert.bindString(17, (String) cv.get("sectionsJSON"));
                }
                if (cv.get("startdate") != null) {
                    sqlInsert.bindLong(18, (Integer) cv.get("startdate"));
                }
                if (cv.get("duedate") != null) {
                    sqlInsert.bindLong(19, (Integer) cv.get("duedate"));
                }
                if (cv.get("sectiondetails") != null) {
                    sqlInsert.bindString(20, (String) cv.get("sectiondetails"));
                }
                if (cv.get("reportpdf") != null) {
                    sqlInsert.bindString(21, (String) cv.get("reportpdf"));
                }
                if (cv.get("comments") != null) {
                    sqlInsert.bindString(22, (String) cv.get("comments"));
                }
                if (cv.get("number") != null) {
                    sqlInsert.bindString(23, (String) cv.get("number"));
                }
                // The only numeric field cast to Long; a value put as an Integer under this key
                // throws ClassCastException.
                if (cv.get("read_assigned_date") != null) {
                    sqlInsert.bindLong(24, (Long) cv.get("read_assigned_date"));
                }
                if (cv.get("companyid") != null) {
                    sqlInsert.bindLong(25, (Integer) cv.get("companyid"));
                }
                if (cv.get("module") != null) {
                    sqlInsert.bindString(26, (String) cv.get("module"));
                }
				sqlInsert.executeInsert();
				// Clearing resets every parameter to NULL, so a field missing from the next row
				// cannot inherit this row's value at the same position.
				sqlInsert.clearBindings();
			}
	        // Reached only after every row has executed; if this call is skipped, endTransaction
	        // in finally rolls the batch back.
	        db.setTransactionSuccessful();
        } 
        catch (Exception e) {
        	// Whether or not the exception carries a message, the result is -1. The finally block
        	// then ends the transaction without it being marked successful, so rows already
        	// executed in this call are not kept.
        	if (e.getMessage() == null)
        		return -1;
        	else {
        		String error = e.getMessage();
        	}
        		
        	return -1;
        } 
        finally {
            db.endTransaction();
        } 
		// Reached only after a commit, so the count covers every row in values, including any that
		// replaced an existing _id.
		return values.length;
	}

}
