/*
 * Writes audit header rows into the UP_SBO_audit table and holds that table's column names, its
 * create and drop statements, and two statements that add columns to an older table. bulkInsert is
 * static and takes an open database. It compiles one insert or replace over eighteen columns,
 * binds each ContentValues by position inside a single transaction, and returns the row count or
 * -1. Values must arrive with the Java type each bind casts to: Long for the start, end and
 * lastSync columns, Integer for the other number columns, and String for text.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SBO_Audit {

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValuesArray) {
		// Every row commits together or not at all, since setTransactionSuccessful is reached only
		// after the last row is inserted.
		db.beginTransaction();
		try {
			// Eighteen placeholders match the eighteen listed columns; bind positions follow the
			// list, so projectid is 1 and lastSync is 18.
			String sql = "insert or replace into " + Constants.TABLE + " ("
					+ Constants.C_PID + ","
					+ Constants.C_STARTDATE + ","
					+ Constants.C_COMPLETEDATE + ","
					+ Constants.C_COMPANY + ","
					+ Constants.C_AUDITOR + ","
					+ Constants.C_SAVE + ","
					+ Constants.C_COMMENTS + ","
					+ Constants.C_OBJECTIVE + ","
					+ Constants.C_SUPERVISOR + ","
					+ Constants.C_SIGNATURE + ","
					+ Constants.C_LAT + ","
					+ Constants.C_LON+ ","
					+ Constants.C_SUB + ","
					+ Constants.C_NUMBER + ","
					+ Constants.C_JOB + ","
					+ Constants.C_OBVCOMPANY + ","
					+ Constants.C_EXPORTED + ","
					+ Constants.C_LAST_SYNC + ""

					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 18))
					+ ")";

			SQLiteStatement statement = db.compileStatement(sql);
			for (ContentValues values : contentValuesArray) {
				if (values.get(Constants.C_PID) != null) {
					statement.bindLong(1,(Integer) values.get(Constants.C_PID));
				}
				// The start and end columns are cast to Long, so callers must put them as long
				// values; an Integer here throws ClassCastException and rolls back the whole
				// batch.
				if (values.get(Constants.C_STARTDATE) != null) {
					statement.bindLong(2,(Long) values.get(Constants.C_STARTDATE));
				}
				if (values.get(Constants.C_COMPLETEDATE) != null) {
					statement.bindLong(3,(Long) values.get(Constants.C_COMPLETEDATE));
				}
				if (values.get(Constants.C_COMPANY) != null) {
					statement.bindLong(4, (Integer) values.get(Constants.C_COMPANY));
				}
				if (values.get(Constants.C_AUDITOR) != null) {
					statement.bindLong(5, (Integer) values.get(Constants.C_AUDITOR));
				}
				if (values.get(Constants.C_SAVE) != null) {
					statement.bindString(6, (String) values.get(Constants.C_SAVE));
				}
				if (values.get(Constants.C_COMMENTS) != null) {
					statement.bindString(7, (String) values.get(Constants.C_COMMENTS));
				}
				if (values.get(Constants.C_OBJECTIVE) != null) {
					statement.bindString(8, (String) values.get(Constants.C_OBJECTIVE));
				}
				if (values.get(Constants.C_SUPERVISOR) != null) {
					statement.bindString(9, (String) values.get(Constants.C_SUPERVISOR));
				}
				if (values.get(Constants.C_SIGNATURE) != null) {
					statement.bindString(10, (String) values.get(Constants.C_SIGNATURE));
				}
				if (values.get(Constants.C_LAT) != null) {
					// Latitude and longitude are bound as text, so they must be put as String; a
					// Double would fail the cast in the same way.
					statement.bindString(11, (String) values.get(Constants.C_LAT));
				}
				if (values.get(Constants.C_LON) != null) {
					statement.bindString(12, (String) values.get(Constants.C_LON));
				}
				if (values.get(Constants.C_SUB) != null) {
					statement.bindLong(13, (Integer) values.get(Constants.C_SUB));
				}
				if (values.get(Constants.C_NUMBER) != null) {
					statement.bindLong(14, (Integer) values.get(Constants.C_NUMBER));
				}
				if (values.get(Constants.C_JOB) != null) {
					statement.bindString(15, (String) values.get(Constants.C_JOB));
				}
				if (values.get(Constants.C_OBVCOMPANY) != null) {
					statement.bindLong(16,(Integer) values.get(Constants.C_OBVCOMPANY));
				}
				if (values.get(Constants.C_EXPORTED) != null) {
					statement.bindLong(17,(Integer) values.get(Constants.C_EXPORTED));
				}
				if (values.get(Constants.C_LAST_SYNC) != null) {
					// lastSync is read as a Long like the two date columns; leaving it out stores
					// NULL for that row.
					statement.bindLong(18, (Long) values.get(Constants.C_LAST_SYNC));
				}
				statement.executeInsert();
				// Clearing stops one audit's values from leaking into the next audit at any
				// position that the next one leaves unset.
				statement.clearBindings();
			}

			db.setTransactionSuccessful();
		} catch (Exception error) {
			// Both branches give -1; the endTransaction call in finally still runs and undoes the
			// partial batch.
			if(error.getMessage() == null) {
				return -1;
			} else {
				error.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();
		}

		// Reached only after a commit, so it returns the input length, for example 2 for two
		// audits.
		return contentValuesArray.length;
	}
	
	public class Constants {
		public static final String TABLE = "UP_SBO_audit";
		
		public static final String C_PID = "projectid";
		public static final String C_STARTDATE = "start";
		public static final String C_COMPLETEDATE = "end";
		public static final String C_COMPANY = "company";
		public static final String C_AUDITOR = "auditor";
		public static final String C_SAVE = "savestep";
		public static final String C_COMMENTS = "comments";
		public static final String C_OBJECTIVE = "objective";
		public static final String C_SUPERVISOR = "supervisor";
		public static final String C_SIGNATURE = "signature";
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		public static final String C_SUB = "submitted";
		public static final String C_NUMBER = "number";
		public static final String C_JOB = "jobactivity";
		public static final String C_OBVCOMPANY = "obvcompany";
		public static final String C_EXPORTED = "exported";
		public static final String C_LAST_SYNC = "lastSync";
		
		/**
		 * The long and string type names are kept by SQLite as column types with integer and text
		 * affinity, which matches the bindLong and bindString calls.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_PID + " int, "
				+ C_STARTDATE + " long, " 
				+ C_COMPLETEDATE + " long, " 
				+ C_COMPANY + " int, " 
				+ C_AUDITOR + " int, " 
				+ C_SAVE + " string, " 
				+ C_COMMENTS + " string, " 
				+ C_OBJECTIVE + " string, " 
				+ C_SUPERVISOR + " string, "
				+ C_SIGNATURE + " string, "
				+ C_LAT + " string, " 
				+ C_LON + " string, " 
				+ C_SUB + " int, " 
				+ C_NUMBER + " int, " 
				+ C_JOB + " string, " 
				+ C_OBVCOMPANY + " int, " 
				+ C_EXPORTED + " int, "
				+ C_LAST_SYNC + " long "
				+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Adds the exported column to an existing table; running it against a table built from the
		 * current TABLE_CREATE fails with a duplicate column error, because that column is already
		 * declared there.
		 */
		public static final String TABLE_UPGRADE_87 = "ALTER TABLE " + TABLE + " ADD " + C_EXPORTED + " int ";

        /**
         * Adds lastSync the same way and has the same limit: a table that already has the column
         * rejects the statement.
         */
        public static final String UPGRADE_159 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_LAST_SYNC + " long";
	}
}
