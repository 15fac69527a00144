/*
 * Describes the checks table and inserts batches of rows into it. bulkInsert compiles one
 * five-column insert-or-replace statement, binds each ContentValues entry by position, and commits
 * only if no row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ToolboxChecks {

	public class Constants {
		public final static String TABLE = "STD_TTX_checks" ;
		public static final String C_NAME = "name";
		public static final String C_TTXID = "ttxid";
		public static final String C_DISPLAYORDER = "do";
		public static final String C_ACTIVE = "active";

		/**
		 * _id as PRIMARY KEY is the conflict that makes the insert replace an existing row with
		 * the same _id.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (_id int primary key, name string, ttxid int, do int, active int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

	}

	/**
	 * Returns values.length on commit or -1 on failure; an empty array returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            String insert = "insert or replace into " +
                            Constants.TABLE + " (_id," +
                            Constants.C_NAME + " , " +
                            Constants.C_TTXID + " , " +
                            Constants.C_DISPLAYORDER + " , " +
                            Constants.C_ACTIVE +
                            " ) values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")";

            SQLiteStatement sqldb = db.compileStatement(insert);

            for (ContentValues cv : values) {
                // A null or non-Integer _id throws here and aborts the batch.
                sqldb.bindLong(1, Integer.valueOf((int) cv.get("_id")));

				// Keys left out stay unbound and are stored as NULL.
				if(cv.get(Constants.C_NAME) != null) {
					sqldb.bindString(2, (String)cv.get(Constants.C_NAME));
				}
				if(cv.get(Constants.C_TTXID) != null) {
					sqldb.bindLong(3, (int)((Integer)cv.get(Constants.C_TTXID)));
				}
				if(cv.get(Constants.C_DISPLAYORDER) != null) {
					sqldb.bindLong(4, (int)((Integer)cv.get(Constants.C_DISPLAYORDER)));
				}
				if(cv.get(Constants.C_ACTIVE) != null) {
					sqldb.bindLong(5, (int)((Integer)cv.get(Constants.C_ACTIVE)));
				}

				sqldb.executeInsert();
                // Clearing keeps one row's values out of the next row's unbound columns.
                sqldb.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
			// -1 is returned in both branches, and the uncommitted transaction is rolled back in
			// finally.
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
