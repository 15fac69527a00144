/*
 * Defines a SQLite table of named entries, each with a display order and an active flag, and
 * writes batches of them in one transaction. The Constants names feed both the create statement
 * and the insert-or-replace statement that bulkInsert compiles once and reruns for each row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectSuperpositions {
	
	public class Constants {
		public static final String TABLE = "STD_PP_superpositions";
		
		public static final String C_NAME         = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE       = "active";
		
		public static final String TABLE_DROP     = "DROP TABLE IF EXISTS " + Constants.TABLE;
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_NAME + " string, " +
					Constants.C_DISPLAYORDER + " int, " +
					Constants.C_ACTIVE + " int)";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		// The four placeholders match _id, name, displayorder and active in that order, which is
		// also the order of the bind indexes below.
		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_NAME + "," +
					Constants.C_DISPLAYORDER + "," + 
					Constants.C_ACTIVE + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 4)) + ")");

			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_NAME) != null) stmt.bindString(2, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_DISPLAYORDER) != null) stmt.bindLong(3, (Integer) v.get(Constants.C_DISPLAYORDER));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(4, (Integer) v.get(Constants.C_ACTIVE));

				// execute the statement
				stmt.executeInsert();
				// Leaves unbound parameters NULL for the next row instead of carrying over this
				// row's name or flags.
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
