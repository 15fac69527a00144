/*
 * Loads joined custom list rows into DATA_IR_listCustomJoined, where each row carries a masterlist
 * text alongside its name, display order, active flag and extraOption. bulkInsert binds every
 * ContentValues entry to one reused insert-or-replace statement inside a single transaction. It
 * commits and returns the row count only when all rows run, and rolls back and returns -1
 * otherwise.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupCustomListJoined {


	public class Constants {
		public static final String TABLE = "DATA_IR_listCustomJoined";
		/**
		 * Declares six columns; bulkInsert writes all six in this same order.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_IR_listCustomJoined (_id int primary key, masterlist string, name string, displayorder int, active int, extraOption int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_IR_listCustomJoined";
		public static final String C_MASTERLIST = "masterlist";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_EXTRA_OPTION = "extraOption";
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int nrows = 0;
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
            // Use replace to force an update
			String sqlExecStmt = "insert or replace into " + Constants.TABLE + " (_id,masterlist,name,displayorder,active,extraOption) values ("
					+ util_String.implode(",", util_String.repeat("?", 6)) + ")"; // prepare stmt
			stmt = db.compileStatement(sqlExecStmt);
			for (ContentValues cv1 : values) {
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				// masterlist is bound as text at index 2, which shifts name to 3 and the integer
				// columns to 4 through 6; a masterlist value that is not a String fails the cast
				// and aborts the batch.
				if (cv1.get(Constants.C_MASTERLIST) != null) stmt.bindString(2, (String) cv1.get(Constants.C_MASTERLIST));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(3, (String) cv1.get(Constants.C_NAME));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_DO));
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(5, (Integer) cv1.get(Constants.C_ACTIVE));
				if (cv1.get(Constants.C_EXTRA_OPTION) != null) stmt.bindLong(6, (Integer) cv1.get(Constants.C_EXTRA_OPTION));
				// With _id 9 already present, an incoming row with _id 9 deletes that row and
				// inserts the new one, so the table keeps one row per _id.
				stmt.executeInsert();
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			// The message is checked but -1 results either way; the rollback in finally leaves the
			// table as it was before the call.
			return (e.getMessage() == null) ? -1 : -1;
		} finally {
			db.endTransaction();
		}
		return (nrows == values.length) ? nrows : -1;
	}
}
