/*
 * Holds the schema and batch writer for UP_WO_photo, which stores work-order file rows with their
 * data, thumbnail, metadata and sync fields. Constants supplies the full create statement plus
 * ALTER statements that add later columns to a table that already exists. bulkInsert compiles one
 * sixteen-column insert, binds each ContentValues by position, and runs the batch in one
 * transaction. It returns the number of rows, or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_Photo {

	public class Constants {

		public static final String TABLE = "UP_WO_photo";

		public static final String C_WOID = "woid";
		public static final String C_LWOID = "lwoid";
		public static final String C_FILEID = "fileid";
		public static final String C_FILEDATA = "filedata";
		public static final String C_THUMBNAIL = "thumbnail";
		public static final String C_EMPLOYEE = "employee";
		public static final String C_COMPANY = "company";
		public static final String C_DATE = "date";
		public static final String C_FILETYPE = "filetype";
		public static final String C_MEDIATYPE = "mediaType";
		public static final String C_FILENAME = "filename";
		public static final String C_SIZE = "size";
		public static final String C_ORGINAL_NAME = "originalfilename";
		public static final String C_SUBMITED = "submited";
		public static final String C_EXPORTED = "exported";
		public static final String C_LAST_SYNC="lastSync";

		/**
		 * This statement already includes size, originalfilename, submited, exported and lastSync,
		 * which the ALTER statements below add. A table freshly created from it must not receive
		 * those ALTERs, because SQLite rejects adding a column that already exists.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + C_WOID + " int, " + C_LWOID + " int, " + C_FILEID + " int, " + C_FILEDATA + " string, " + C_THUMBNAIL + " string, " + C_EMPLOYEE + " int, "
				+ C_COMPANY + " int, " + C_DATE + " long, " + C_FILETYPE + " string, " + C_MEDIATYPE + " int, " + C_FILENAME + " string, " + C_SIZE + " double, " + C_ORGINAL_NAME + " string, " + C_SUBMITED + " int, " + C_EXPORTED + " int, "+C_LAST_SYNC+" long )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		/**
		 * Because TABLE_CREATE uses IF NOT EXISTS, a table that already exists keeps its old
		 * columns. These ALTER statements are how such a table gains each later column, one column
		 * per statement.
		 */
		public static final String TABLE_UPGRADE_40 = "ALTER TABLE " + TABLE + " ADD " + C_SIZE + " double ";

		public static final String TABLE_UPGRADE_40_1 = "ALTER TABLE " + TABLE + " ADD " + C_ORGINAL_NAME + " string ";

		public static final String TABLE_UPGRADE_42 = "ALTER TABLE " + TABLE + " ADD " + C_SUBMITED + " int ";

		public static final String UPGRADE_87 = "ALTER TABLE " + TABLE + " ADD " + C_EXPORTED + " int ";

		public static final String UPGRADE_159= "ALTER TABLE "+ TABLE+" ADD COLUMN "+ C_LAST_SYNC +" long";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contents) {
		db.beginTransaction();
		try {
			// Sixteen columns are named here and bound by index 1 to 16 below. Adding a column
			// means extending this list, the count passed to repeat and the bind indexes together.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_FILEID + "," + Constants.C_FILEDATA + "," + Constants.C_THUMBNAIL + "," + Constants.C_EMPLOYEE + ","
					+ Constants.C_COMPANY + "," + Constants.C_DATE + "," + Constants.C_FILETYPE + "," + Constants.C_MEDIATYPE + "," + Constants.C_FILENAME + "," + Constants.C_SIZE + "," + Constants.C_ORGINAL_NAME + "," + Constants.C_SUBMITED + "," + Constants.C_EXPORTED
					+ "," + Constants.C_LAST_SYNC + ") values (" + util_String.implode(",", util_String.repeat("?", 16)) + ")");
			for (ContentValues values : contents) {
				if (values.get(Constants.C_WOID) != null) {
					insert.bindLong(1, (Integer) values.get(Constants.C_WOID));
				}
				if (values.get(Constants.C_LWOID) != null) {
					insert.bindLong(2, (Integer) values.get(Constants.C_LWOID));
				}
				if (values.get(Constants.C_FILEID) != null) {
					insert.bindLong(3, (Integer) values.get(Constants.C_FILEID));
				}
				if (values.get(Constants.C_FILEDATA) != null) {
					insert.bindString(4, (String) values.get(Constants.C_FILEDATA));
				}
				if (values.get(Constants.C_THUMBNAIL) != null) {
					insert.bindString(5, (String) values.get(Constants.C_THUMBNAIL));
				}
				if (values.get(Constants.C_EMPLOYEE) != null) {
					insert.bindLong(6, (Integer) values.get(Constants.C_EMPLOYEE));
				}
				if (values.get(Constants.C_COMPANY) != null) {
					insert.bindLong(7, (Integer) values.get(Constants.C_COMPANY));
				}
				if (values.get(Constants.C_DATE) != null) {
					insert.bindLong(8, (Long) values.get(Constants.C_DATE));
				}
				if (values.get(Constants.C_FILETYPE) != null) {
					insert.bindString(9, (String) values.get(Constants.C_FILETYPE));
				}
				if (values.get(Constants.C_MEDIATYPE) != null) {
					insert.bindLong(10, (Integer) values.get(Constants.C_MEDIATYPE));
				}
				if (values.get(Constants.C_FILENAME) != null) {
					insert.bindString(11, (String) values.get(Constants.C_FILENAME));
				}
				if (values.get(Constants.C_SIZE) != null) {
					// The size value must be put into the ContentValues as a Long for this cast to
					// succeed; any other boxed type aborts the batch.
					insert.bindLong(12, (Long) values.get(Constants.C_SIZE));
				}
				if (values.get(Constants.C_ORGINAL_NAME) != null) {
					insert.bindString(13, (String) values.get(Constants.C_ORGINAL_NAME));
				}
				if (values.get(Constants.C_SUBMITED) != null) {
					insert.bindLong(14, (Integer) values.get(Constants.C_SUBMITED));
				}
				if (values.get(Constants.C_EXPORTED) != null) {
					insert.bindLong(15, (Integer) values.get(Constants.C_EXPORTED));
				}
				if (values.get(Constants.C_LAST_SYNC) != null) {
					insert.bindLong(16, (Long) values.get(Constants.C_LAST_SYNC));
				}

				insert.executeInsert();
				// Clearing the bindings means that a row missing a key gets NULL in that column
				// rather than the previous photo's value.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
			}
			// Any failure, including a null contents array, returns -1. Nothing from the batch is
			// kept, because endTransaction in finally rolls back a transaction that was never
			// marked successful.
			return -1;
		}
		finally {
			db.endTransaction();
		}
		// Reports the number of ContentValues written, for example 5 for a five-element array.
		return contents.length;
	}
}
