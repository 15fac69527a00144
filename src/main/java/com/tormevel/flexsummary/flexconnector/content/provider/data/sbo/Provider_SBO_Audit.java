/*
 * Stores audit summary rows in a local SQLite table: the nested constants give the table name, its
 * create and drop SQL and the column names, and bulkInsert writes an array of ContentValues into
 * that table in one transaction. Rows are keyed by _id and written with insert-or-replace, so
 * sending a row with an existing _id overwrites it instead of failing. The column order in the
 * insert SQL and the bind indexes 1 to 16 in the loop must stay in step.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SBO_Audit {

	public class Constants {
		public static final String TABLE = "DATA_SBO_Audit";
		/**
		 * _id is declared "int primary key", not "integer primary key", so SQLite treats it as a
		 * unique key column and not as an alias of the rowid. That uniqueness is what lets the
		 * replace in bulkInsert overwrite a row.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "
				+ TABLE
				+ " (_id int primary key, "
				+ "projectid int, "
				+ "companyid string, "
				+ "auditor int, "
				+ "owner int, "
				+ "number string, "
				+ "noemployees string, "
				+ "completedate int, "
				+ "compliant int, "
				+ "warning int, "
				+ "noncompliant int, "
				+ "na int, "
				+ "unassessed int, "
				+ "totalitems int, "
				+ "score double, " + "status int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		public static final String C_PROJECT = "projectid";
		public static final String C_COMPANYID = "companyid";
		public static final String C_AUDITOR = "auditor";
		public static final String C_OWNER = "owner";
		public static final String C_NUMBER = "number";
		public static final String C_NOEMPLOYEES = "noemployees";
		public static final String C_COMPLETEDATE = "completedate";
		public static final String C_COMPLIANT = "compliant";
		public static final String C_WARNING = "warning";
		public static final String C_NONCOMPLIANT = "noncompliant";
		public static final String C_NA = "na";
		public static final String C_UNASSESSED = "unassessed";
		public static final String C_TOTALITEMS = "totalitems";
		public static final String C_SCORE = "score";
		public static final String C_STATUS = "status";

	}

	/**
	 * Returns the number of ContentValues given when every row is written, or -1 when any row
	 * throws. On -1 no row from this call is kept. An empty array writes nothing and returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// One statement is compiled for the whole batch and reused for each row. The
			// placeholder count passed here, 16, must equal the number of listed columns, or
			// compiling fails and the call returns -1.
			SQLiteStatement stmt = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE + " (" + BaseColumns._ID + ","
							+ Constants.C_PROJECT + "," + Constants.C_COMPANYID
							+ "," + Constants.C_AUDITOR + ","
							+ Constants.C_OWNER + "," + Constants.C_NUMBER
							+ "," + Constants.C_NOEMPLOYEES + ","
							+ Constants.C_COMPLETEDATE + ","
							+ Constants.C_COMPLIANT + "," + Constants.C_WARNING
							+ "," + Constants.C_NONCOMPLIANT + ","
							+ Constants.C_NA + "," + Constants.C_UNASSESSED
							+ "," + Constants.C_TOTALITEMS + ","
							+ Constants.C_SCORE + "," + Constants.C_STATUS
							+ ") values ("
							+ util_String.implode(",", util_String.repeat("?", 16)) + ")");
			for (int i = 0; i < values.length; i++) {
				ContentValues initialValues = values[i];

				// _id is required as an Integer: a missing _id or one stored as a Long throws
				// here, which rolls back the whole batch.
				Long c_id = Long.valueOf(((Integer) initialValues.get(
						BaseColumns._ID)).intValue());
				stmt.bindLong(1, c_id);
				// Optional columns are bound only when their key is present, and an unbound
				// parameter is NULL. Values must match the casts: Integer for int columns, String
				// for text columns and Double for score. For example, a score of 87.5 given as a
				// Double binds at index 15.
				if (initialValues.get(Constants.C_PROJECT) != null)
					stmt.bindLong(
							2,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_PROJECT))
									.intValue()));
				if (initialValues.get(Constants.C_COMPANYID) != null)
					stmt.bindString(3,
							(String) initialValues.get(Constants.C_COMPANYID));
				if (initialValues.get(Constants.C_AUDITOR) != null)
					stmt.bindLong(
							4,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_AUDITOR))
									.intValue()));
				if (initialValues.get(Constants.C_OWNER) != null)
					stmt.bindLong(
							5,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_OWNER)).intValue()));
				if (initialValues.get(Constants.C_NUMBER) != null)
					stmt.bindString(6,
							(String) initialValues.get(Constants.C_NUMBER));
				if (initialValues.get(Constants.C_NOEMPLOYEES) != null)
					stmt.bindString(7,
							(String) initialValues.get(Constants.C_NOEMPLOYEES));
				if (initialValues.get(Constants.C_COMPLETEDATE) != null)
					stmt.bindLong(
							8,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_COMPLETEDATE))
									.intValue()));
				if (initialValues.get(Constants.C_COMPLIANT) != null)
					stmt.bindLong(
							9,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_COMPLIANT))
									.intValue()));
				if (initialValues.get(Constants.C_WARNING) != null)
					stmt.bindLong(
							10,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_WARNING))
									.intValue()));
				if (initialValues.get(Constants.C_NONCOMPLIANT) != null)
					stmt.bindLong(
							11,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_NONCOMPLIANT))
									.intValue()));
				if (initialValues.get(Constants.C_NA) != null)
					stmt.bindLong(
							12,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_NA)).intValue()));
				if (initialValues.get(Constants.C_UNASSESSED) != null)
					stmt.bindLong(
							13,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_UNASSESSED))
									.intValue()));
				if (initialValues.get(Constants.C_TOTALITEMS) != null)
					stmt.bindLong(
							14,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_TOTALITEMS))
									.intValue()));
				if (initialValues.get(Constants.C_SCORE) != null)
					stmt.bindDouble(15, ((Double) initialValues.get(Constants.C_SCORE)).doubleValue());
				if (initialValues.get(Constants.C_STATUS) != null)
					stmt.bindLong(
							16,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_STATUS))
									.intValue()));

				stmt.executeInsert();
				// Clearing after each insert stops a value bound for one row from carrying over
				// into the next row that lacks that key.
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			String message = "bulkInsert failed";
			if (e.getMessage() != null) {
				message = e.getMessage();
			}
			Log.e("bulkInsert:", message, e);
			// Returning here skips setTransactionSuccessful, so the caller gets -1 and the batch
			// is undone.
			return -1;
		} finally {
			// endTransaction runs on both paths. It commits only if setTransactionSuccessful was
			// reached, so the early return leaves the table as it was before the call.
			db.endTransaction();
		}

		return values.length;
	}
}
