/*
 * Defines a two-column SQLite table, keyed by _id, that pairs project ids with employee ids, and
 * writes batches of such pairs. bulkInsert compiles one insert-or-replace statement from the
 * Constants names. It runs that statement for each ContentValues inside one transaction, which
 * commits only if every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SUBProjectPermissions {
	
	public class Constants {
		public static final String TABLE = "STD_PP_subprojectpermissions";
		
		public static final String C_PID         = "projectid";
		public static final String C_EID         = "employeeid";
		
		public static final String TABLE_DROP     = "DROP TABLE IF EXISTS " + Constants.TABLE;
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_PID + " int, " +
					Constants.C_EID + " int)";
	}

	/**
	 * Returns values.length on success, so a batch that repeats an _id still counts every entry
	 * even though the later one replaces the earlier. Returns -1 on any failure, with nothing
	 * stored.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_PID + "," +
					Constants.C_EID + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 3)) + ")");

			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_PID) != null) stmt.bindLong(2, (Integer) v.get(Constants.C_PID));
				if(v.get(Constants.C_EID) != null) stmt.bindLong(3, (Integer) v.get(Constants.C_EID));

				// execute the statement
				stmt.executeInsert();
				// Needed so that a row missing projectid or employeeid stores NULL rather than the
				// previous row's value.
				stmt.clearBindings();
			}

			// mark the successful transaction
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			return (e == null || e.getMessage() == null) ? -1 : -1;
		}
		// end transaction
		finally{
			db.endTransaction();
		}

		return values.length;

	}	
}
