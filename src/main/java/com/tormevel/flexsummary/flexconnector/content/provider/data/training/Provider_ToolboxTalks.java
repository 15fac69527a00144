/*
 * Defines the toolbox-talk table, its create/drop SQL and three ALTER statements that add columns
 * to an older table. bulkInsert compiles one 13-column insert-or-replace statement and binds each
 * ContentValues entry by position. It executes each row, then clears the bindings, all in one
 * transaction. On failure it logs the exception message and returns -1, and finally rolls back the
 * rows already written.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ToolboxTalks {
	public class Constants {
		public final static String TABLE = "DATA_TTX_toolboxtalks" ;
		public static final String C_TOPIC = "topic";
		public static final String C_PRESENTER = "presenter";
		public static final String C_PRESENTER_EXTERNAL = "presenter_external";
		public static final String C_PROJECTID = "projectid";
		public static final String C_DATE = "date";
		public static final String C_OWNER = "owner";
		public static final String C_STATUS = "status";
		public static final String C_CONTENT = "content";
		public static final String C_LIBID = "libid";
		public static final String C_PRESENTER_SUB = "presenter_subid";
		public static final String C_PRESENTER_OTHER = "presenter_other";
		public static final String C_R_ASSIGNED_DATE = "read_assigned_date";

		/**
		 * This already contains presenter_subid, presenter_other and read_assigned_date, so the
		 * upgrade statements apply only to a table built without them.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, topic string, presenter int, presenter_external string, projectid int, date long, owner int, status int,content string,libid int,presenter_subid int,presenter_other string,read_assigned_date long)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

		/**
		 * SQLite accepts ADD without the COLUMN keyword. No default is given, so existing rows get
		 * NULL in the new column.
		 */
		public static final String TABLE_UPGRADE_6 = "ALTER TABLE " + TABLE + " ADD " + C_PRESENTER_SUB + " int ";

		public static final String TABLE_UPGRADE_7 = "ALTER TABLE " + TABLE + " ADD " + C_PRESENTER_OTHER + " string ";

		/**
		 * Rows already stored get NULL for read_assigned_date, as no default is given.
		 */
		public static final String TABLE_UPGRADE_110 = "ALTER TABLE " + TABLE + " ADD " + C_R_ASSIGNED_DATE + " long ";
	}

	/**
	 * Returns values.length on commit or -1 on any exception; an empty array commits nothing and
	 * returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();

        try {
			// The 13 placeholders must equal the thirteen listed columns, and bind indexes 1 to 13
			// follow this order.
			String insert = "insert or replace into " +
					Constants.TABLE + " (_id," +
					Constants.C_TOPIC + " , " +
					Constants.C_PRESENTER + " , " +
					Constants.C_PRESENTER_EXTERNAL + " , " +
					Constants.C_PROJECTID + " , " +
					Constants.C_DATE + " , " +
					Constants.C_OWNER + " , " +
					Constants.C_STATUS + " , " +
					Constants.C_CONTENT + ", " +
					Constants.C_LIBID + ", " +
					Constants.C_PRESENTER_SUB + ", " +
					Constants.C_PRESENTER_OTHER + ", " +
					Constants.C_R_ASSIGNED_DATE +
					" ) values (" + util_String.implode(",", util_String.repeat("?", 13)) + ")";

            SQLiteStatement sqldb = db.compileStatement(insert);

            for (ContentValues cv : values) {
                // _id is mandatory and must be an Integer; anything else throws and aborts the
                // batch.
                sqldb.bindLong(1, Integer.valueOf((int) cv.get("_id")));

				// An absent or null key leaves its parameter unbound, which SQLite stores as NULL.
				if(cv.get(Constants.C_TOPIC) != null) {
					sqldb.bindString(2, (String)cv.get(Constants.C_TOPIC));
				}
				if(cv.get(Constants.C_PRESENTER) != null) {
					sqldb.bindLong(3, (int)((Integer)cv.get(Constants.C_PRESENTER)));
				}
				if(cv.get(Constants.C_PRESENTER_EXTERNAL) != null) {
					sqldb.bindString(4, (String)cv.get(Constants.C_PRESENTER_EXTERNAL));
				}
				if(cv.get(Constants.C_PROJECTID) != null) {
					sqldb.bindLong(5, (int)((Integer)cv.get(Constants.C_PROJECTID)));
				}
				if(cv.get(Constants.C_DATE) != null) {
					// Both date columns must be Long values; an Integer throws ClassCastException.
					sqldb.bindLong(6, (Long) cv.get(Constants.C_DATE));
				}
				if(cv.get(Constants.C_OWNER) != null) {
					sqldb.bindLong(7, (int)((Integer)cv.get(Constants.C_OWNER)));
				}
				if(cv.get(Constants.C_STATUS) != null) {
					sqldb.bindLong(8, (int)((Integer)cv.get(Constants.C_STATUS)));
				}
				if(cv.get(Constants.C_CONTENT) != null) {
					sqldb.bindString(9, (String)cv.get(Constants.C_CONTENT));
				}
				if(cv.get(Constants.C_LIBID) != null) {
					sqldb.bindLong(10, (int)((Integer)cv.get(Constants.C_LIBID)));
				}
				if(cv.get(Constants.C_PRESENTER_SUB) != null) {
					sqldb.bindLong(11, (int)((Integer)cv.get(Constants.C_PRESENTER_SUB)));
				}
				if(cv.get(Constants.C_PRESENTER_OTHER) != null) {
					sqldb.bindString(12, (String)cv.get(Constants.C_PRESENTER_OTHER));
				}
				if(cv.get(Constants.C_R_ASSIGNED_DATE) != null) {
					sqldb.bindLong(13, (long)((Long)cv.get(Constants.C_R_ASSIGNED_DATE)));
				}
				sqldb.executeInsert();
                // Resetting all parameters keeps a value bound for this row out of the next row.
                sqldb.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
			// The exception message can be null, so a fixed text stands in for it in the log line.
			String insertError;
			if (e.getMessage() == null) {
				insertError = "bulkInsert failed";
			} else {
				insertError = e.getMessage();
			}
			Log.i("TAG_TOOLBOX", "exception insert " + insertError);
            // The return happens before finally, which then ends the transaction unmarked and
            // rolls back this call's rows.
            return -1;
        } finally {
            db.endTransaction();
        }

        return values.length;
    }
}
