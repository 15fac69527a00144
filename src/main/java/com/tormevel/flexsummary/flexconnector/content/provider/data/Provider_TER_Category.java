/*
 * Defines a SQLite table of categories with name, billable, background and font values, a display
 * order and an active flag, and loads batches of them. Constants provides the names for both the
 * create statement and the insert-or-replace statement. bulkInsert compiles that statement once,
 * binds it for each ContentValues and commits in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TER_Category {
	
	public class Constants {
		public static final String TABLE = "STD_TER_category";
		
		public static final String C_NAME         = "name";
		public static final String C_BILLABLE     = "billable";
		public static final String C_BACKGROUND   = "background";
		public static final String C_FONT         = "font";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE       = "active";
		
		public static final String TABLE_DROP     = "DROP TABLE IF EXISTS " + Constants.TABLE;
		/**
		 * billable, background and font are text columns, and bulkInsert binds them with
		 * bindString, so callers must supply them as Strings.
		 */
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS  " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_NAME + " string, " +
					Constants.C_BILLABLE + " string, " +
					Constants.C_BACKGROUND + " string, " +
					Constants.C_FONT + " string, " +
					Constants.C_DISPLAYORDER + " int, " +
					Constants.C_ACTIVE + " int)";
	}

	/**
	 * Returns the count of ContentValues on success and -1 on any exception. In the failure case
	 * the transaction is rolled back and no row is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_NAME + "," +
					Constants.C_BILLABLE + "," + 
					Constants.C_BACKGROUND + "," +
					Constants.C_FONT + "," +
					Constants.C_DISPLAYORDER + "," + 
					Constants.C_ACTIVE + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 7)) + ")");

			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_NAME) != null) stmt.bindString(2, (String) v.get(Constants.C_NAME));
				// A billable given as an Integer or Boolean fails this cast and aborts the whole
				// batch.
				if(v.get(Constants.C_BILLABLE) != null) stmt.bindString(3, (String) v.get(Constants.C_BILLABLE));
				if(v.get(Constants.C_BACKGROUND) != null) stmt.bindString(4, (String) v.get(Constants.C_BACKGROUND));
				if(v.get(Constants.C_FONT) != null) stmt.bindString(5, (String) v.get(Constants.C_FONT));
				if(v.get(Constants.C_DISPLAYORDER) != null) stmt.bindLong(6, (Integer) v.get(Constants.C_DISPLAYORDER));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(7, (Integer) v.get(Constants.C_ACTIVE));

				// execute the statement
				stmt.executeInsert();
				// Clears all seven bindings so that an omitted optional column is NULL in the next
				// row.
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
