/*
 * Provides the SQL to create and drop the STD_JRM_PreStart table and a bulk loader for it.
 * bulkInsert writes each ContentValues through one reused insert-or-replace statement within one
 * transaction, binding only the keys that are present. It returns the row count once every row
 * succeeds; otherwise it rolls back and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterPreStart {
	public class Constants {
		/**
		 * The table name differs from the class name, so queries must use this constant rather
		 * than a name built from the class.
		 */
		public static final String TABLE = "STD_JRM_PreStart";

		public static final String C_TYPEID = "typeid";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_TYPEID + " int, " + C_NAME + " string, " + C_DO + " int, " + C_ACTIVE
				+ " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * Example: two valid rows return 2. An empty array returns 0 and commits a transaction that
	 * wrote nothing.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// Placeholder count 5 must equal the number of columns listed and the highest bind
			// index used below.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,typeid,name,displayorder,active) values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				// Any Number other than Integer under _id, such as a Long, throws
				// ClassCastException here and aborts the batch.
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("typeid") != null) {
					stmt.bindLong(2, (Integer) element.get("typeid"));
				}
				if (element.get("name") != null) {
					stmt.bindString(3, (String) element.get("name"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(4, (Integer) element.get("displayorder"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(5, (Integer) element.get("active"));
				}
				stmt.executeInsert();
				// Because optional fields skip their bind when absent, this reset is what turns a
				// missing key into a stored NULL.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Covers the cast, null-unboxing and SQLite errors alike, so a caller cannot tell them
			// apart from the return value.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
