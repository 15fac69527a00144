/*
 * Holds the schema of a SQLite table that links project ids, employee ids and category ids with an
 * active flag, and bulk-loads rows into it. bulkInsert builds one insert-or-replace statement from
 * the Constants column names. It binds each ContentValues in turn and commits once, at the end of
 * a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectPermissions {
	
	public class Constants {
		public static final String TABLE = "STD_PP_projectpermissions";
		
		public static final String C_PID         = "projectid";
		public static final String C_EID         = "employeeid";
		public static final String C_CATID       = "catid";
		public static final String C_ACTIVE      = "active";
		
		public static final String TABLE_DROP     = "DROP TABLE IF EXISTS " + Constants.TABLE;
		
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_PID + " int, " +
					Constants.C_EID + " int, " +
					Constants.C_CATID + " int, " +
					Constants.C_ACTIVE + " int)";

		/**
		 * Adds the active column to a table that lacks it. TABLE_CREATE already includes active,
		 * so running this on a freshly created table fails with a duplicate-column error. Rows
		 * present at that time get NULL in active.
		 */
		public static final String UPGRADE_106 = "ALTER TABLE " + Constants.TABLE + " ADD COLUMN " + 
			Constants.C_ACTIVE + " int ";
	}

	/**
	 * Returns the number of ContentValues given, or -1 if any row fails; in that case none of the
	 * batch is kept.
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
					Constants.C_EID + "," + 
					Constants.C_CATID + "," +
					Constants.C_ACTIVE + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 5)) + ")");

			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_PID) != null) stmt.bindLong(2, (Integer) v.get(Constants.C_PID));
				if(v.get(Constants.C_EID) != null) stmt.bindLong(3, (Integer) v.get(Constants.C_EID));
				if(v.get(Constants.C_CATID) != null) stmt.bindLong(4, (Integer) v.get(Constants.C_CATID));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(5, (Integer) v.get(Constants.C_ACTIVE));

				// execute the statement
				stmt.executeInsert();
				// Without clearing, a row that omits catid would silently keep the previous row's
				// catid.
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
