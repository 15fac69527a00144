/*
 * Loads environmental type rows into DATA_IR_EnviromentalType within one transaction. bulkInsert
 * compiles one insert-or-replace statement, binds each ContentValues entry's _id, name, display
 * order, active flag and extraOption, executes it and clears the bindings. A completed loop
 * commits and returns the count; any exception rolls back and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupEnviromentalType {
	
	
	public class Constants {
		public static final String TABLE = "DATA_IR_EnviromentalType";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_IR_EnviromentalType (_id int primary key, name string, displayorder int, active int, extraOption int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_IR_EnviromentalType";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_EXTRA_OPTION = "extraOption";
	}
	
	
	/**
	 * A null array throws at the loop, inside the try, so it also returns -1 instead of
	 * propagating.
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
				// _id is bound unconditionally; an absent key throws when unboxed, which sends
				// control to the catch.
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(2, (String) cv1.get(Constants.C_NAME));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(3, (Integer) cv1.get(Constants.C_DO));
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_ACTIVE));
				if (cv1.get(Constants.C_EXTRA_OPTION) != null) stmt.bindLong(5, (Integer) cv1.get(Constants.C_EXTRA_OPTION));
				stmt.executeInsert();
				// Resetting the bindings here keeps optional columns from leaking from one row
				// into the next.
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			// Whatever the message, the result is -1, and finally ends the transaction unmarked,
			// undoing the batch.
			return (e.getMessage() == null) ? -1 : -1;
		} finally {
			db.endTransaction();
		}
		return (nrows == values.length) ? nrows : -1;
	}
}
