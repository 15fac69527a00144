/*
 * Holds the SQL that creates and drops the STD_JRM_control table, and loads rows into it in one
 * transaction. bulkInsert reuses a single compiled insert-or-replace statement for the whole
 * array. It always binds _id and binds each other column only when its key is non-null. If any row
 * throws, it returns -1 and the batch is rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterControl {
	public class Constants {
		
		public static final String TABLE = "STD_JRM_control";

		public static final String C_TYPEID = "typeid";
		public static final String C_HAZARDID = "hazardid";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_TYPEID + " int, " + C_HAZARDID + " int, " + C_NAME + " string, "
				+ C_DO + " int, " + C_ACTIVE + " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * Example: if three rows are passed and the second has no _id, the call returns -1 and leaves
	 * the table as it was before the call.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// insert or replace conflicts on the _id primary key. A row whose _id already exists
			// replaces the stored row whole, so columns missing from the new ContentValues become
			// NULL rather than keeping their old values.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,typeid,hazardid,name,displayorder,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 6)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				// Each value is cast to Integer, so a value held as Long or String raises
				// ClassCastException and fails the batch.
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("typeid") != null) {
					stmt.bindLong(2, (Integer) element.get("typeid"));
				}
				if (element.get("hazardid") != null) {
					stmt.bindLong(3, (Integer) element.get("hazardid"));
				}
				if (element.get("name") != null) {
					stmt.bindString(4, (String) element.get("name"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(5, (Integer) element.get("displayorder"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(6, (Integer) element.get("active"));
				}
				stmt.executeInsert();
				// Clearing after each execute stops a typeid or hazardid bound for one row from
				// carrying into a later row that lacks that key.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			returnCount = -1;
		} finally {
			// Runs on both paths: it commits when setTransactionSuccessful was reached and rolls
			// back otherwise.
			db.endTransaction();
		}
		return returnCount;
	}
}
