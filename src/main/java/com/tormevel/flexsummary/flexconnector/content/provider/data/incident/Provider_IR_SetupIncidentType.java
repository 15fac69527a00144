/*
 * Loads incident type rows into DATA_IR_incident_type, where each row may hold an integer parent
 * alongside its name, display order, active flag and extraOption. bulkInsert reuses one compiled
 * insert-or-replace statement for every ContentValues entry inside one transaction. It commits and
 * returns the count when all rows run, and rolls back and returns -1 otherwise.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupIncidentType {


	public class Constants {
		public static final String TABLE = "DATA_IR_incident_type";
		/**
		 * parent sits third in the declared columns, and bulkInsert binds it third as well.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_IR_incident_type (_id int primary key, name string, parent int, displayorder int, active int, extraOption int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_IR_incident_type";
		public static final String C_NAME = "name";
		public static final String C_PARENT = "parent";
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
			String sqlExecStmt = "insert or replace into " + Constants.TABLE + " (_id,name,parent,displayorder,active,extraOption) values ("
					+ util_String.implode(",", util_String.repeat("?", 6)) + ")"; // prepare stmt
			stmt = db.compileStatement(sqlExecStmt);
			for (ContentValues cv1 : values) {
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(2, (String) cv1.get(Constants.C_NAME));
				// parent is bound at index 3, ahead of displayorder; when it is absent the row is
				// stored with parent NULL.
				if (cv1.get(Constants.C_PARENT) != null) stmt.bindLong(3, (Integer) cv1.get(Constants.C_PARENT));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_DO));
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(5, (Integer) cv1.get(Constants.C_ACTIVE));
				if (cv1.get(Constants.C_EXTRA_OPTION) != null) stmt.bindLong(6, (Integer) cv1.get(Constants.C_EXTRA_OPTION));
				// A row whose _id matches an existing one replaces it entirely, so a later row
				// with the same _id in the same batch overwrites an earlier one.
				stmt.executeInsert();
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			// -1 is returned regardless of the message, and finally then rolls back the batch.
			return (e.getMessage() == null) ? -1 : -1;
		} finally {
			db.endTransaction();
		}
		return (nrows == values.length) ? nrows : -1;
	}
}
