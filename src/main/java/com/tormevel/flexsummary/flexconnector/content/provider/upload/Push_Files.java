/*
 * Defines the SQLite table that queues files for upload and inserts batches of them. Each row
 * holds an id, data and thumb strings, a file name and type, a size, an app value and a path.
 * bulkInsert compiles one INSERT OR REPLACE over the eight columns, binds each ContentValues row
 * by position and commits everything in a single transaction, so any failing row leaves none
 * stored and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_Files {

	public class Constants {

		public static final String TABLE = "UP_Files";
		public static final String C_ID = "id";//		int
		public static final String C_DATA = "data";//		string
		public static final String C_FILENAME = "filename";//		string
		public static final String C_FILETYPE = "filetype";//		string
		public static final String C_THUMB = "thumb";//		string
		public static final String C_SIZE = "size";//		double
		public static final String C_APP = "app";//		int
		public static final String C_PATH = "path";//		string
		/**
		 * size is declared double, which SQLite gives REAL affinity, while the string columns get
		 * NUMERIC affinity. The id column is separate from the _id key that SQLite assigns.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_ID + " int, "
				+ C_DATA + " string, "
				+ C_FILENAME + " string, "
				+ C_FILETYPE + " string, "
				+ C_THUMB + " string, "
				+ C_SIZE + " double, "
				+ C_APP + " int, "
				+ C_PATH + " string )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_ID+",";
			sql = sql+Constants.C_DATA+",";
			sql = sql+Constants.C_FILENAME+",";
			sql = sql+Constants.C_FILETYPE+",";
			sql = sql+Constants.C_THUMB+",";
			sql = sql+Constants.C_SIZE+",";
			sql = sql+Constants.C_APP+",";
			sql = sql+Constants.C_PATH+") ";
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 8))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			// id and app must be boxed as Integer, and every other column except size as String.
			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_ID) != null)
					insert.bindLong(1,Long.valueOf((Integer) values.get(Constants.C_ID)));
				if (values.get(Constants.C_DATA) != null)
					insert.bindString(2,(String) values.get(Constants.C_DATA));
				if (values.get(Constants.C_FILENAME) != null)
					insert.bindString(3,(String) values.get(Constants.C_FILENAME));
				if (values.get(Constants.C_FILETYPE) != null)
					insert.bindString(4,(String) values.get(Constants.C_FILETYPE));
				if (values.get(Constants.C_THUMB) != null)
					insert.bindString(5,(String) values.get(Constants.C_THUMB));
				// size accepts any Number, so an Integer, Long or Float value binds as a double;
				// 1024 becomes 1024.0.
				if (values.get(Constants.C_SIZE) != null)
					insert.bindDouble(6,((Number) values.get(Constants.C_SIZE)).doubleValue());
				if (values.get(Constants.C_APP) != null)
					insert.bindLong(7,(long)(Integer) values.get(Constants.C_APP));
				if (values.get(Constants.C_PATH) != null)
					insert.bindString(8,(String) values.get(Constants.C_PATH));

				insert.executeInsert();
				// Clearing resets all eight parameters, so a row without data or thumb stores NULL
				// there instead of the previous file's content.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() == null){
				return -1;
			} else {
				e.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();
		}
		cnt = bulkValues.length;
		return cnt;
	}
	
}
