/*
 * Defines the STD_JRM_MasterCA table as create and drop SQL strings and loads batches of rows into
 * it. bulkInsert compiles one insert-or-replace statement, binds each ContentValues to it in turn
 * and marks the transaction successful only after the loop ends. Callers therefore get either the
 * full row count with every row stored, or -1 with none of the batch stored.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterCA {
	public class Constants {
		
		public static final String TABLE = "STD_JRM_MasterCA";

		public static final String C_QID = "qid";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_QID + " int, " + C_NAME + " string, " + C_DO + " int, " + C_ACTIVE + " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * Returns values.length on success, so 0 for an empty array, or -1 if any row throws. A
	 * ContentValues without an Integer _id fails the whole batch.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// The five placeholders must stay in step with the five listed columns and with bind
			// indexes 1 to 5.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,qid,name,displayorder,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 5)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				// Unboxing a missing _id throws NullPointerException, which the catch turns into
				// -1 and a rollback.
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("qid") != null) {
					stmt.bindLong(2, (Integer) element.get("qid"));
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
				// Optional columns are bound only when their key is present, so clearing here
				// makes an absent key store NULL instead of the previous row's value.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// setTransactionSuccessful was never reached, so the endTransaction below rolls back
			// every row already inserted in this batch.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
