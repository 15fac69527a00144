/*
 * Defines the visitor-orientation table, its create/drop SQL and an ALTER statement that adds the
 * active column. bulkInsert compiles a ten-column insert-or-replace statement and binds each
 * ContentValues entry to it by position. It executes and clears the bindings for each row, all in
 * one transaction that commits only after the last row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_VisitorOrientations {
	public class Constants {
		public final static String TABLE = "DATA_TOR_visitor" ;
		public static final String C_COURSEID = "courseid";
		public static final String C_TYPE = "type";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_PROJECTID = "projectid";
		public static final String C_DATE = "completeddate";
		public static final String C_COMPLETED = "completed";
		public static final String C_COMPANYID = "companyid";
		public static final String C_TYPEID = "typeid";
		public static final String C_ACTIVE = "active";

		/**
		 * _id is the PRIMARY KEY, which is what lets the insert-or-replace below overwrite a
		 * stored row with the same _id.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE +" (_id int primary key, courseid int, type String, employeeid int, projectid int, completeddate long, completed int, companyid int, typeid int, active int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

		/**
		 * Valid only on a table lacking active; rows present then get 1. Later bulkInsert rows
		 * missing active still store NULL, because an explicit NULL binding overrides the default.
		 */
		public static final String UPGRADE_123 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_ACTIVE + " INTEGER DEFAULT 1";

	}

	/**
	 * Returns values.length when committed and -1 on any exception; an empty array commits nothing
	 * and returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {

			// Ten placeholders for ten columns; the bind indexes below follow this list, so adding
			// a column means changing the count and every index after it.
			String insert = "insert or replace into " +
					Constants.TABLE + " (_id," +
					Constants.C_COURSEID + " , " +
					Constants.C_TYPE + " , " +
					Constants.C_EMPLOYEEID + " , " +
					Constants.C_PROJECTID + " , " +
					Constants.C_DATE + " , " +
					Constants.C_COMPLETED + " , " +
					Constants.C_COMPANYID + " , " +
					Constants.C_TYPEID + " , " +
					Constants.C_ACTIVE +
					") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")";

            SQLiteStatement sqldb = db.compileStatement(insert);

            for (ContentValues cv : values) {
                // _id must be an Integer; null or a Long throws and the batch is rolled back.
                sqldb.bindLong(1, (int)((Integer)cv.get("_id")));

				if(cv.get(Constants.C_COURSEID) != null) {
					sqldb.bindLong(2, (int)((Integer)cv.get(Constants.C_COURSEID)));
				}
				if(cv.get(Constants.C_TYPE) != null) {
					sqldb.bindString(3, (String)cv.get(Constants.C_TYPE));
				}
				if(cv.get(Constants.C_EMPLOYEEID) != null) {
					sqldb.bindLong(4, (int)((Integer)cv.get(Constants.C_EMPLOYEEID)));
				}
				if(cv.get(Constants.C_PROJECTID) != null) {
					sqldb.bindLong(5, (int)((Integer)cv.get(Constants.C_PROJECTID)));
				}
				// completeddate must be a Long, though its key is C_DATE.
				if(cv.get(Constants.C_DATE) != null) {
					sqldb.bindLong(6, (Long)cv.get(Constants.C_DATE));
				}
				if(cv.get(Constants.C_COMPLETED) != null) {
					sqldb.bindLong(7, (int)((Integer)cv.get(Constants.C_COMPLETED)));
				}
				if(cv.get(Constants.C_COMPANYID) != null) {
					sqldb.bindLong(8, (int)((Integer)cv.get(Constants.C_COMPANYID)));
				}
				if(cv.get(Constants.C_TYPEID) != null) {
					sqldb.bindLong(9, (int)((Integer)cv.get(Constants.C_TYPEID)));
				}
				if(cv.get(Constants.C_ACTIVE) != null) {
					sqldb.bindLong(10, (int)((Integer)cv.get(Constants.C_ACTIVE)));
				}
				sqldb.executeInsert();
                // Clearing resets every parameter to NULL so omitted keys in the next row are
                // stored as NULL.
                sqldb.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Both branches return -1; finally then ends the transaction unmarked, undoing this
            // call's inserts.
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
