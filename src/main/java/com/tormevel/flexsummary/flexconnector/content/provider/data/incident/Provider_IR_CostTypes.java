/*
 * Loads rows into STD_IR_costtypes as one transaction: bulkInsert compiles one insert-or-replace
 * statement, binds each ContentValues entry in turn and commits only when the loop finishes. On
 * any exception the batch is rolled back and -1 returned. Constants supplies the table name, its
 * create and drop SQL, and the keys the binder reads.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_CostTypes {


	public class Constants {
		public static final String TABLE = "STD_IR_costtypes";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS STD_IR_costtypes (_id int primary key, name string, displayorder int, active int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_IR_costtypes";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int nrows = 0;
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
            // Use replace to force an update
			String sqlExecStmt = "insert or replace into " + Constants.TABLE + " (_id,name,displayorder,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 4)) + ")"; // prepare stmt
			stmt = db.compileStatement(sqlExecStmt);
			for (ContentValues cv1 : values) {
				// _id must be stored as an Integer; if it is absent the cast result fails to
				// unbox, and the catch then rolls back the whole batch.
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(2, (String) cv1.get(Constants.C_NAME));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(3, (Integer) cv1.get(Constants.C_DO));
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_ACTIVE));
				stmt.executeInsert();
				// Clearing resets all four slots to NULL, so a key missing from the next row is
				// written as NULL rather than inheriting this row's value.
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			L.i("bulkInsert:",  (e.getMessage() == null) ? "bulkInsert failed" : e.getMessage(), e );
			return -1;
		} finally {
			db.endTransaction();
		}
		// An empty array commits an empty transaction and returns 0.
		return (nrows == values.length) ? nrows : -1;
	}
}
