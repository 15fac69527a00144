/*
 * Defines a SQLite table of project map icons and loads batches of icon rows into it. Constants
 * supplies the table and column names plus the create and drop statements. bulkInsert reuses those
 * names in one insert-or-replace statement, executed once for each ContentValues within one
 * transaction, so a batch is stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectMapIcon {

	public class Constants {
		public static final String TABLE = "STD_PP_icons";
		
		public static final String C_NAME              = "name";
		public static final String C_FILENAME          = "filename";
		public static final String C_DO                = "displayorder";
		public static final String C_ACTIVE            = "active";
		public static final String C_FILEDATA          = "filedata";

		public static final String TABLE_DROP    = "DROP TABLE IF EXISTS " + Constants.TABLE;
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_NAME + " string, " +
					Constants.C_FILENAME + " string, " +
					Constants.C_DO + " int, " +
					Constants.C_ACTIVE + " int, " +
					Constants.C_FILEDATA + " string)";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		// The placeholder count 6 and the bind indexes 1 to 6 must change together with the column
		// list, and must stay in the same order.
		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_NAME + "," +
					Constants.C_FILENAME + "," + 
					Constants.C_DO + "," +  
					Constants.C_ACTIVE + "," +
					Constants.C_FILEDATA +") values (" + 
					util_String.implode(",", util_String.repeat("?", 6)) + ")");

			// A row whose _id is already in the table replaces it, and a later duplicate in the
			// same batch wins over an earlier one.
			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_NAME) != null) stmt.bindString(2, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_FILENAME) != null) stmt.bindString(3, (String) v.get(Constants.C_FILENAME));
				if(v.get(Constants.C_DO) != null) stmt.bindLong(4, (Integer) v.get(Constants.C_DO));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(5, (Integer) v.get(Constants.C_ACTIVE));
				if(v.get(Constants.C_FILEDATA) != null) stmt.bindString(6, (String) v.get(Constants.C_FILEDATA));

				// execute the statement
				stmt.executeInsert();
				// Resets all six parameters to NULL so that a column absent from the next row is
				// not filled with this row's value.
				stmt.clearBindings();
			}

			// mark the successful transaction
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			// Any failure, including a missing _id or a value of the wrong boxed type, yields -1
			// after the finally block has rolled the batch back.
			return (e == null || e.getMessage() == null) ? -1 : -1;
		}
		// end transaction
		finally{
			db.endTransaction();
		}

		return values.length;

	}	
}
