/*
 * Describes the training-modules table and loads batches of rows into it. bulkInsert builds one
 * nine-column insert-or-replace statement and binds each ContentValues entry by position. Every
 * row runs in a single transaction that commits only if the loop finishes. Any exception ends the
 * call with -1 and a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TrainingModules {

	public class Constants {

		public final static String TABLE = "STD_TM_modules" ;
		public static final String C_NAME = "name";
		public static final String C_CODE = "code";
		public static final String C_DESCRIPTION = "description";
		public static final String C_DURATION = "duration";
		public static final String C_DAYS = "days";
		public static final String C_EXPIRY = "expiry";
		public static final String C_ACTIVE = "active";
		public static final String C_DELIVERY = "deliverymethod";

		/**
		 * _id is the PRIMARY KEY, so bulkInsert replaces a stored row that has the same _id rather
		 * than adding a duplicate.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, code string, description string, duration int, days int, expiry int, active int, deliverymethod int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

	}

	/**
	 * Returns values.length on commit or -1 on any exception; an empty array returns 0 and a null
	 * array returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();

        try {
			// The 9 placeholders must match the nine listed columns; bind index n is the n-th
			// column in this list.
			String insert = "insert or replace into " +
					Constants.TABLE + " (_id," +
					Constants.C_NAME + "," +
					Constants.C_CODE + "," +
					Constants.C_DESCRIPTION + "," +
					Constants.C_DURATION + "," +
					Constants.C_DAYS + "," +
					Constants.C_EXPIRY + "," +
					Constants.C_ACTIVE + "," +
					Constants.C_DELIVERY +
					") values (" + util_String.implode(",", util_String.repeat("?", 9)) + ")";

            SQLiteStatement sqldb = db.compileStatement(insert);

            for (ContentValues cv : values) {
                // A missing _id or one not boxed as Integer throws here, failing the whole batch.
                sqldb.bindLong(1, (int)((Integer)cv.get("_id")));

				// Keys left out or null stay unbound and become NULL in the stored row, since the
				// replace writes every column.
				if(cv.get(Constants.C_NAME) != null) {
					sqldb.bindString(2, (String)cv.get(Constants.C_NAME));
				}
				if(cv.get(Constants.C_CODE) != null) {
					sqldb.bindString(3, (String)cv.get(Constants.C_CODE));
				}
				if(cv.get(Constants.C_DESCRIPTION) != null) {
					sqldb.bindString(4, (String)cv.get(Constants.C_DESCRIPTION));
				}
				if(cv.get(Constants.C_DURATION) != null) {
					sqldb.bindLong(5, (int)((Integer)cv.get(Constants.C_DURATION)));
				}
				if(cv.get(Constants.C_DAYS) != null) {
					sqldb.bindLong(6, (int)((Integer)cv.get(Constants.C_DAYS)));
				}
				if(cv.get(Constants.C_EXPIRY) != null) {
					sqldb.bindLong(7, (int)((Integer)cv.get(Constants.C_EXPIRY)));
				}
				if(cv.get(Constants.C_ACTIVE) != null) {
					sqldb.bindLong(8, (int)((Integer)cv.get(Constants.C_ACTIVE)));
				}
				if(cv.get(Constants.C_DELIVERY) != null) {
					sqldb.bindLong(9, (int)((Integer)cv.get(Constants.C_DELIVERY)));
				}
				sqldb.executeInsert();
                // Without this reset, a later row lacking a key would reuse the value bound for an
                // earlier row.
                sqldb.clearBindings();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            // -1 is returned either way, and endTransaction in finally discards every row from
            // this call.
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
