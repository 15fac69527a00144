/*
 * Defines a SQLite table of named entries tied to an employee id and a project id, and loads
 * batches of them. bulkInsert compiles one insert-or-replace statement from the Constants column
 * names. It runs that statement for each ContentValues inside a single transaction, which commits
 * only after every row has been written.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectSupers {
	
	public class Constants {
		public static final String TABLE = "DATA_PP_supers";
		
		public static final String C_NAME         = "name";
		public static final String C_PID          = "projectid";
		public static final String C_EID          = "employeeid";
		public static final String C_ACTIVE       = "active";
		
		public static final String TABLE_DROP     = "DROP TABLE IF EXISTS " + Constants.TABLE;
		/**
		 * All columns other than the _id key allow NULL, and bulkInsert writes NULL for any column
		 * a ContentValues omits.
		 */
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_NAME + " string, " +
					Constants.C_EID + " int, " +
					Constants.C_PID + " int, " +
					Constants.C_ACTIVE + " int)";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_NAME + "," +
					Constants.C_EID + "," + 
					Constants.C_PID + "," +
					Constants.C_ACTIVE + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 5)) + ")");

			// A row keyed by an _id that is already stored replaces that row, rather than failing
			// on the primary key.
			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_NAME) != null) stmt.bindString(2, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_EID) != null) stmt.bindLong(3, (Integer) v.get(Constants.C_EID));
				if(v.get(Constants.C_PID) != null) stmt.bindLong(4, (Integer) v.get(Constants.C_PID));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(5, (Integer) v.get(Constants.C_ACTIVE));

				// execute the statement
				stmt.executeInsert();
				stmt.clearBindings();
			}

			// mark the successful transaction
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			// By the time the caller sees -1, the finally block has rolled back every row of the
			// batch.
			return -1; 
		}
		// end transaction
		finally{
			db.endTransaction();
		}

		return values.length;

	}	
}
