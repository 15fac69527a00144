/*
 * Holds the table name, column names and create/drop SQL for training-day rows, and loads batches
 * of rows into that table. bulkInsert builds one insert-or-replace statement from the Constants
 * names and binds each ContentValues entry to it in turn. It commits the batch only if every row
 * goes in. The table must already exist, or compiling the statement fails and the call returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TM_trainingDays {
	public class Constants {
		public final static String TABLE = "DATA_TM_trainingDays";
		public static final String C_COURSEID = "courseid";
		public static final String C_COURSE_NAME = "coursename";
		public static final String C_DATE = "date";
		public static final String C_DAY = "day";
		public static final String C_LOCATION = "location";
		public static final String C_CLOSED = "closed";
		public static final String C_ACTIVE = "active";
		public static final String C_PROJECTID = "projectid";
		public static final String C_ATTENDANCE = "attendance";

		/**
		 * Because _id is the PRIMARY KEY, a bulkInsert row whose _id is already stored replaces
		 * the old row in full.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, courseid int, date long, day int, location string, closed int, active int, coursename string, projectid int, attendance string )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

	/**
	 * Returns values.length when the batch commits and -1 on any exception. An empty array commits
	 * nothing and returns 0; a null array fails at the loop and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            // The 10 passed for placeholders must match the ten listed columns, and the bind
            // indexes below follow this list's order.
            String insert = "insert or replace into " +
                            Constants.TABLE + " (_id," +
                            Constants.C_COURSEID + "," +
                            Constants.C_DATE + "," +
                            Constants.C_DAY + "," +
                            Constants.C_LOCATION + "," +
                            Constants.C_CLOSED + "," +
                            Constants.C_ACTIVE + "," +
                            Constants.C_COURSE_NAME + "," +
                            Constants.C_PROJECTID + "," +
                            Constants.C_ATTENDANCE +
                            ") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")";

            SQLiteStatement sqldb = db.compileStatement(insert);

            for (ContentValues cv : values) {
                // _id is required and must be an Integer; a missing value or a Long fails the cast
                // and aborts the whole batch.
                sqldb.bindLong(1, (int)((Integer)cv.get("_id")));

				if(cv.get(Constants.C_COURSEID) != null) {
					sqldb.bindLong(2, (int)((Integer)cv.get(Constants.C_COURSEID)));
				}
				if(cv.get(Constants.C_DATE) != null) {
					// The date must be boxed as Long; an Integer here throws ClassCastException.
					sqldb.bindLong(3, (Long) cv.get(Constants.C_DATE));
				}
				if(cv.get(Constants.C_DAY) != null) {
					sqldb.bindLong(4, (int)((Integer)cv.get(Constants.C_DAY)));
				}
				if(cv.get(Constants.C_LOCATION) != null) {
					sqldb.bindString(5, (String)cv.get(Constants.C_LOCATION));
				}
				if(cv.get(Constants.C_CLOSED) != null) {
					sqldb.bindLong(6, (int)((Integer)cv.get(Constants.C_CLOSED)));
				}
				if(cv.get(Constants.C_ACTIVE) != null) {
					sqldb.bindLong(7, (int)((Integer)cv.get(Constants.C_ACTIVE)));
				}
				if(cv.get(Constants.C_COURSE_NAME) != null) {
					sqldb.bindString(8, (String)cv.get(Constants.C_COURSE_NAME));
				}
				if(cv.get(Constants.C_PROJECTID) != null) {
					sqldb.bindLong(9, (int)((Integer)cv.get(Constants.C_PROJECTID)));
				}
				if(cv.get(Constants.C_ATTENDANCE) != null) {
					sqldb.bindString(10, (String)cv.get(Constants.C_ATTENDANCE));
				}

				sqldb.executeInsert();
                // Resetting every parameter to NULL stops this row's values from leaking into
                // columns that the next row leaves unbound, which SQLite then stores as NULL.
                sqldb.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Both branches return -1. The finally block then ends the transaction unmarked, so
            // every row already inserted by this call is rolled back.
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
