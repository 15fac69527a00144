/*
 * Loads section rows into STD_IR_Section inside one transaction. bulkInsert compiles a single
 * insert-or-replace statement, binds each ContentValues entry by position, runs it and clears the
 * bindings before the next row. The count is returned only when every row succeeds; any exception
 * rolls the batch back and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_Section {


	/**
	 * These keys are both the SQL column names and the ContentValues keys bulkInsert reads;
	 * C_UNIQUE maps to the column uniques.
	 */
	public class Constants {
		public static final String TABLE = "STD_IR_Section";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS STD_IR_Section (_id int primary key, name string, uniques string, displayorder int, manditory string, mobile int, active int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_IR_Section";
		public static final String C_NAME = "name";
		public static final String C_UNIQUE="uniques";
		public static final String C_DO = "displayorder";
		public static final String C_MANDITORY="manditory";
		public static final String C_MOBILE = "mobile";
		public static final String C_ACTIVE = "active";
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int nrows = 0;
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
            // Use replace to force an update
			String sqlExecStmt = "insert or replace into " + Constants.TABLE + " (_id,name,uniques,displayorder,manditory,mobile,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 7)) + ")"; // prepare stmt
			// Seven columns are listed, and bind indexes 1 to 7 follow that order, so adding a
			// column means changing the list, the placeholder count and the indexes together.
			stmt = db.compileStatement(sqlExecStmt);
			for (ContentValues cv1 : values) {
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(2, (String) cv1.get(Constants.C_NAME));
				if (cv1.get(Constants.C_UNIQUE) != null) stmt.bindString(3, (String) cv1.get(Constants.C_UNIQUE));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_DO));
				if (cv1.get(Constants.C_MANDITORY) != null) stmt.bindString(5, (String) cv1.get(Constants.C_MANDITORY));
				if (cv1.get(Constants.C_MOBILE) != null) stmt.bindLong(6, (Integer) cv1.get(Constants.C_MOBILE));
				// A missing key leaves its slot NULL. Because replace deletes the matching row
				// first, an existing row with _id 5 and active 1 that receives only {_id: 5} ends
				// up with active NULL.
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(7, (Integer) cv1.get(Constants.C_ACTIVE));
				stmt.executeInsert();
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			// Hands the exception message, or a fixed text when it has none, to L.i together with
			// the exception.
			L.i("bulkInsert:",  (e.getMessage() == null) ? "bulkInsert failed" : e.getMessage(), e );
			// The finally block runs before this return and ends the transaction without marking
			// it successful, so no row from this call stays.
			return -1;
		} finally {
			db.endTransaction();
		}
		return (nrows == values.length) ? nrows : -1;
	}
}
