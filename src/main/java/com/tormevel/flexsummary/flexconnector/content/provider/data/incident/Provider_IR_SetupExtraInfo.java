/*
 * Loads extra info setup rows into DATA_IR_setup_extra_info as one transaction. bulkInsert
 * compiles a single insert-or-replace statement, binds each ContentValues entry's values by column
 * position, executes it and clears the bindings. It returns the number of rows when the batch
 * commits, or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupExtraInfo {


	public class Constants {
		public static final String TABLE = "DATA_IR_setup_extra_info";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_IR_setup_extra_info (_id int primary key, name string, displayorder int, active int, extraOption int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_IR_setup_extra_info";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_EXTRA_OPTION = "extraOption";
	}
	
	
	/**
	 * All rows succeed together or none are kept, because the commit mark is set only after the
	 * loop.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int nrows = 0;
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
            // Use replace to force an update
			String sqlExecStmt = "insert or replace into " + Constants.TABLE + " (_id,name,displayorder,active,extraOption) values ("
					+ util_String.implode(",", util_String.repeat("?", 5)) + ")"; // prepare stmt
			stmt = db.compileStatement(sqlExecStmt);
			for (ContentValues cv1 : values) {
				// Each integer value must be boxed as Integer, since the casts here reject Long or
				// String values and abort the batch.
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(2, (String) cv1.get(Constants.C_NAME));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(3, (Integer) cv1.get(Constants.C_DO));
				// Absent keys are skipped, so their columns are stored as NULL in the replacing
				// row.
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_ACTIVE));
				if (cv1.get(Constants.C_EXTRA_OPTION) != null) stmt.bindLong(5, (Integer) cv1.get(Constants.C_EXTRA_OPTION));
				stmt.executeInsert();
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			// Returning -1 here skips the commit mark, so endTransaction rolls back every executed
			// row.
			return (e.getMessage() == null) ? -1 : -1;
		} finally {
			db.endTransaction();
		}
		return (nrows == values.length) ? nrows : -1;
	}
}
