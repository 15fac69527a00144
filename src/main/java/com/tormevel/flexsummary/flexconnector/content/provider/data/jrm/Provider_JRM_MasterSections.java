/*
 * Describes the STD_JRM_MasterSections table and its introduction column, and writes arrays of
 * ContentValues into it. Constants also holds an ALTER statement that adds introduction to a table
 * created without it. bulkInsert binds each element onto one insert-or-replace statement in a
 * transaction, and returns the count or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterSections {
	public class Constants {
		public static final String TABLE = "STD_JRM_MasterSections";

		public static final String C_TYPEID = "typeid";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		/**
		 * create table IF NOT EXISTS leaves an existing table untouched, so an older table only
		 * gains introduction through UPGRADE_145. Running that ALTER on a table that already has
		 * the column makes SQLite report a duplicate column error.
		 */
		public static final String C_INTRODUCTION = "introduction";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_TYPEID + " int, " + C_NAME + " string, " + C_DO + " int, " + C_ACTIVE
				+ " int, " + C_INTRODUCTION + " string)";
		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		// upgrade table statement
		public static final String UPGRADE_145 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_INTRODUCTION + " string";
	}

	/**
	 * bulkInsert expects introduction to exist; on a table without it, compileStatement throws
	 * inside the try and the method returns -1 without inserting anything.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// Six placeholders match the six columns, with introduction last at bind index 6.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,typeid,name,displayorder,active,introduction) values ("
					+ util_String.implode(",", util_String.repeat("?", 6)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				// A ContentValues lacking _id fails here on unboxing and aborts the batch.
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
				if (element.get("introduction") != null) {
					stmt.bindString(6, (String) element.get("introduction"));
				}
				stmt.executeInsert();
				// Clears introduction and the other optional values so that the next row does not
				// inherit them.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Marks the batch as failed; the transaction is not committed, so no row of this call
			// stays in the table.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
