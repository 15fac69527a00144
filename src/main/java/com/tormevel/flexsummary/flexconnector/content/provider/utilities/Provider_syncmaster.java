/*
 * Serves the SYS_syncitems table through a content provider and fills it with sync item settings.
 * onCreate hands the base provider a tag, a SyncMasterDbHelper on connect.db and the table name.
 * getType picks a MIME type from whether the URI carries an id. The helper's bulkInsert writes all
 * rows in one transaction with a single compiled "insert or replace" statement, binding thirteen
 * columns per row and clearing the bindings between rows. It returns the row count, or -1 when
 * anything fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;

public class Provider_syncmaster extends BaseContentProvider {

	public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.syncmaster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
	public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexsummary.flexconnector.synctype";
	public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexsummary.flexconnector.synctypes";

	public class Constants {

		public static final String TABLE = "SYS_syncitems";

		/**
		 * name is unique, so the bulk insert replaces an existing item with the same name. SQLite
		 * deletes the old row and inserts a new one, which gets a fresh _ID because _ID is not
		 * bound.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT  , "
				+ Constants.C_NAME + " TEXT unique, "
				+ Constants.C_DISPLAYNAME + " string, "
				+ Constants.C_SEARCHNAME + " string, "
				+ Constants.C_DIRECTION + " int, "
				+ Constants.C_RESET + " int, "
				+ Constants.C_HELPER + " string, "
				+ Constants.C_FREQUENCY + " long, "
				+ Constants.C_LASTSYNC + " long, "
				+ Constants.C_NEXTSYNC + " long, "
				+ Constants.C_ACTIVE + " int, "
				+ Constants.C_APICALL + " string, "
				+ Constants.C_WARNING + " int, "
				+ Constants.C_FORCE_SYNC + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		// columns
		public static final String C_NAME = "name";
		public static final String C_DISPLAYNAME = "displayname";
		public static final String C_SEARCHNAME = "searchname";
		public static final String C_DIRECTION = "dir";
		public static final String C_RESET = "reset";
		public static final String C_HELPER = "helper";
		public static final String C_FREQUENCY = "frequency";
		public static final String C_LASTSYNC = "lastsync";
		public static final String C_NEXTSYNC = "nextsync";
		public static final String C_ACTIVE = "active";
		public static final String C_APICALL = "api";
		public static final String C_WARNING = "warning";
		public static final String C_FORCE_SYNC = "forceClean";
	}

	/**
	 * Durations in milliseconds, built as instance fields in declaration order, each from the one
	 * before: F_HOUR is 3,600,000, F_DAY is 86,400,000 and F_WEEK is 604,800,000.
	 */
	public final Long F_MINUTE = 60l * 1000l;
	public final Long F_HOUR = F_MINUTE * 60l;
	public final Long F_DAY = F_HOUR * 24l;
	public final Long F_WEEK = F_DAY * 7l;

	@Override
	public boolean onCreate() {
		super.init(Provider_syncmaster.class.getSimpleName(), new SyncMasterDbHelper(getContext()), Constants.TABLE);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// A negative id from getId is taken as a URI for the whole table, and any other id as one
		// record.
		if (this.getId(uri) < 0) {
			return MULTIPLE_RECORDS_MIME_TYPE;
		} else {
			return SINGLE_RECORD_MIME_TYPE;
		}
	}

	class SyncMasterDbHelper extends Helper_DB {

		public SyncMasterDbHelper(Context context) {
			// Every row goes to the connect.db file, opened at the version set in
			// BaseContentProvider.Constants.
			super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
		}

		@Override
		public int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
			db.beginTransaction();
			try {
				// Thirteen placeholders, one per listed column in the same order; bind indices 1
				// to 13 below follow this list.
				String insert = "insert or replace into "+ Constants.TABLE +" ("
						+ Constants.C_NAME +","
						+ Constants.C_DISPLAYNAME +","
						+ Constants.C_SEARCHNAME +","
						+ Constants.C_DIRECTION +","
						+ Constants.C_RESET +","
						+ Constants.C_HELPER +","
						+ Constants.C_FREQUENCY +","
						+ Constants.C_LASTSYNC +","
						+ Constants.C_NEXTSYNC +","
						+ Constants.C_ACTIVE +","
						+ Constants.C_APICALL +","
						+ Constants.C_WARNING +","
						+ Constants.C_FORCE_SYNC +") values ( ?, ?,?, ?, ?, ?, ? , ?, ?, ?, ? , ? , ? )";

				SQLiteStatement statement = db.compileStatement(insert);

				for (ContentValues cv : values) {
					// An item without a name binds NULL at position 1. SQLite does not treat NULLs
					// as equal under a unique constraint, so such rows are always added rather
					// than replaced.
					if (cv.get(Constants.C_NAME) != null) {
						statement.bindString(1, (String) cv.get(Constants.C_NAME));
					}
					if (cv.get(Constants.C_DISPLAYNAME) != null) {
						statement.bindString(2, (String) cv.get(Constants.C_DISPLAYNAME));
					}
					if (cv.get(Constants.C_SEARCHNAME) != null) {
						statement.bindString(3, (String) cv.get(Constants.C_SEARCHNAME));
					}
					if (cv.get(Constants.C_DIRECTION) != null) {
						statement.bindLong(4, (Integer) cv.get(Constants.C_DIRECTION));
					}
					if (cv.get(Constants.C_RESET) != null) {
						statement.bindLong(5, (Integer) cv.get(Constants.C_RESET));
					}
					if (cv.get(Constants.C_HELPER) != null) {
						// String.valueOf stores whatever object is given in its text form, so
						// helper and api accept non-String values. The numeric columns, by
						// contrast, need the exact Integer or Long type.
						statement.bindString(6, String.valueOf(cv.get(Constants.C_HELPER)));
					}
					if (cv.get(Constants.C_FREQUENCY) != null) {
						statement.bindLong(7, (Long) cv.get(Constants.C_FREQUENCY));
					}
					if (cv.get(Constants.C_LASTSYNC) != null) {
						statement.bindLong(8, (Long) cv.get(Constants.C_LASTSYNC));
					}
					if (cv.get(Constants.C_NEXTSYNC) != null) {
						statement.bindLong(9, (Long) cv.get(Constants.C_NEXTSYNC));
					}
					if (cv.get(Constants.C_ACTIVE) != null) {
						statement.bindLong(10, (Integer) cv.get(Constants.C_ACTIVE));
					}
					if (cv.get(Constants.C_APICALL) != null) {
						statement.bindString(11, String.valueOf(cv.get(Constants.C_APICALL)));
					}
					if (cv.get(Constants.C_WARNING) != null) {
						statement.bindLong(12, (Integer) cv.get(Constants.C_WARNING));
					}
					if (cv.get(Constants.C_FORCE_SYNC) != null) {
						statement.bindLong(13, (Integer) cv.get(Constants.C_FORCE_SYNC));
					}

					statement.executeInsert();
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			} catch(Exception ex) {
				if (ex.getMessage() != null) {
					String message = ex.getMessage();
				}
				// The transaction was not marked successful, so endTransaction rolls back every
				// row already inserted in this batch.
				return -1;
			} finally {
				db.endTransaction();
			}
			return values.length;
		}

	}

}
