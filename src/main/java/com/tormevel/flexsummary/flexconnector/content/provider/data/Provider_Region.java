/*
 * Defines a SQLite table of regions, each with a country value and an active flag, and bulk-loads
 * it. bulkInsert reuses the Constants column names in one insert-or-replace statement, which it
 * binds and executes for each ContentValues within a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Region {
	
	public class Constants {
		public static final String TABLE = "SYS_region";
		
		public static final String C_REGION      = "region";
		public static final String C_COUNTRY     = "country";
		public static final String C_ACTIVE      = "active";
		
		public static final String TABLE_DROP     = "DROP TABLE IF EXISTS " + Constants.TABLE;
		/**
		 * country is an int column, so bulkInsert expects it as an Integer and binds it with
		 * bindLong.
		 */
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_REGION + " string, " +
					Constants.C_COUNTRY + " int, " +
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
					Constants.C_REGION + "," +
					Constants.C_COUNTRY + "," + 
					Constants.C_ACTIVE + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 4)) + ")");

			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_REGION) != null) stmt.bindString(2, (String) v.get(Constants.C_REGION));
				// A country given as a String or Long in the ContentValues fails this cast and
				// aborts the batch with -1.
				if(v.get(Constants.C_COUNTRY) != null) stmt.bindLong(3, (Integer) v.get(Constants.C_COUNTRY));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(4, (Integer) v.get(Constants.C_ACTIVE));

				// execute the statement
				stmt.executeInsert();
				// Resets the bindings so that a later row lacking region or country gets NULL
				// instead of this row's value.
				stmt.clearBindings();
			}

			// mark the successful transaction
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			return -1; 
		}
		// end transaction
		finally{
			db.endTransaction();
		}

		return values.length;

	}	
}
