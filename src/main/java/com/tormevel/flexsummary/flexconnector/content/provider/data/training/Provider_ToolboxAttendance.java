/*
 * Defines the attendance table: its columns, its create/drop SQL and three ALTER statements that
 * add columns to an existing table. bulkInsert writes a batch of ContentValues through one
 * compiled insert-or-replace statement inside a single transaction. Each row is bound by position
 * and executed, then its bindings are cleared. The batch is committed only after the loop finishes
 * without an exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ToolboxAttendance {
	public class Constants {
		public final static String TABLE = "DATA_TTX_attendance";

		public static final String C_COURSEID = "courseid";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_PROJECTID = "projectid";
		public static final String C_MANTOPIC = "man_topic";
		public static final String C_DATE = "date";
		public static final String C_COMPLETED = "completed";
		public static final String C_ACTIVE = "active";
		public static final String C_COMPANYID = "companyid";
		public static final String C_PDF = "pdf";

		/**
		 * This already includes active, companyid and pdf, so the UPGRADE statements apply only to
		 * a table created without them; SQLite rejects adding a column that already exists.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (_id int primary key, courseid int, employeeid int, projectid int, man_topic String, date long, completed int, active int, companyid int, pdf string)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

		/**
		 * Only rows present when the column is added get active = 1. bulkInsert binds every column
		 * explicitly, so a row missing active is stored with NULL, not with this default.
		 */
		public static final String UPGRADE_123 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_ACTIVE + " INTEGER DEFAULT 1";

		/**
		 * Existing rows receive companyid 0; the same explicit-NULL rule applies to later inserts.
		 */
		public static final String UPGRADE_183 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_COMPANYID + " INTEGER DEFAULT 0";

		/**
		 * With no default given, rows already in the table get NULL for pdf.
		 */
		public static final String UPGRADE_189 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_PDF + " string ";
	}

	/**
	 * Returns the number of rows given on commit, or -1 if anything throws, in which case no row
	 * from this call is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            String insert = "insert or replace into " +
                            Constants.TABLE + " (_id," +
                            Constants.C_COURSEID + " , " +
                            Constants.C_EMPLOYEEID + " , " +
                            Constants.C_PROJECTID + " , " +
                            Constants.C_MANTOPIC + " , " +
                            Constants.C_DATE + " , " +
                            Constants.C_COMPLETED + " , " +
							Constants.C_ACTIVE + " , " +
							Constants.C_COMPANYID + " , " +
							Constants.C_PDF +
                            ") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")";

            SQLiteStatement sqldb = db.compileStatement(insert);

            for (ContentValues cv : values) {
                // The cast needs an Integer under _id; null or another boxed type throws and sends
                // the batch to the catch.
                sqldb.bindLong(1, Integer.valueOf((int) cv.get("_id")));

				if(cv.get(Constants.C_COURSEID) != null) {
					sqldb.bindLong(2, (int)((Integer)cv.get(Constants.C_COURSEID)));
				}
				if(cv.get(Constants.C_EMPLOYEEID) != null) {
					sqldb.bindLong(3, (int)((Integer)cv.get(Constants.C_EMPLOYEEID)));
				}
				if(cv.get(Constants.C_PROJECTID) != null) {
					sqldb.bindLong(4, (int)((Integer)cv.get(Constants.C_PROJECTID)));
				}
				if(cv.get(Constants.C_MANTOPIC) != null) {
					sqldb.bindString(5, (String)cv.get(Constants.C_MANTOPIC));
				}
				if(cv.get(Constants.C_DATE) != null) {
					// The date must arrive as a Long.
					sqldb.bindLong(6, (Long) cv.get(Constants.C_DATE));
				}
				if(cv.get(Constants.C_COMPLETED) != null) {
					sqldb.bindLong(7, (int)((Integer)cv.get(Constants.C_COMPLETED)));
				}
				if(cv.get(Constants.C_ACTIVE) != null) {
					sqldb.bindLong(8, (int)((Integer)cv.get(Constants.C_ACTIVE)));
				}
				if(cv.get(Constants.C_COMPANYID) != null) {
					sqldb.bindLong(9, (int)((Integer)cv.get(Constants.C_COMPANYID)));
				}
				if(cv.get(Constants.C_PDF) != null) {
					sqldb.bindString(10, (String)cv.get(Constants.C_PDF));
				}
				sqldb.executeInsert();
                // Without this reset, a column bound for one row would keep that value for a later
                // row that omits it.
                sqldb.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Returns -1 either way; endTransaction in finally rolls back because
            // setTransactionSuccessful was never reached.
            if (e.getMessage() == null) {
                return -1;
            } else {
				e.getMessage();
                return -1;
            }
        } finally {
            db.endTransaction();
        }

        return values.length;
    }

}
