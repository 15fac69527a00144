/*
 * Keeps the schema for the DATA_IR_substandard_actions table and a bulk loader for it. bulkInsert
 * takes rows as ContentValues keyed by column name and binds them to one insert-or-replace
 * statement. It wraps the loop in a transaction so the rows land together.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupSubstandardActions {

	public class Constants {

		public static final String TABLE = "DATA_IR_substandard_actions";

		/**
		 * Running this on an existing table changes nothing; TABLE_DROP removes the table and its
		 * rows.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, displayorder int, active int, extraOption int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


		/************************************************************************************
		 * 
		 * Data Table
		 * 
		 ***********************************************************************************/
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_EXTRA_OPTION = "extraOption";

	}


	/**
	 * The caller owns db and must pass it open and writable; the transaction is begun and ended
	 * here.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,name,displayorder,active,extraOption) values ("+util_String.implode(",", util_String.repeat("?", 5))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// The _id key is required and must hold an Integer; otherwise the cast or unboxing
       	 		// throws and the method returns -1.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		if(value.get("name") != null) 
       	 			stmt.bindString(2,(String) value.get("name"));
       	 		
       	 		if(value.get("displayorder") != null) 
       	 			stmt.bindLong(3,(Integer) value.get("displayorder"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(4,(Integer) value.get("active"));
       	 		
       	 		if(value.get("extraOption") != null) 
       	 			stmt.bindLong(5,(Integer) value.get("extraOption"));
       	 		
       	 		stmt.executeInsert();
       	 		// Leaves every parameter NULL before the next row is bound.
       	 		stmt.clearBindings();
            }
	       	 
			//Set this transaction as being successfull
	        db.setTransactionSuccessful();

		}catch(Exception e){
			
			if(e.getMessage() == null) return -1;
			e.getMessage();
			return -1;
			
		}finally{
			
			// Runs on both paths: it commits after a full pass and rolls back after an exception.
			db.endTransaction();

	    }
		
		// Only reached after a commit, so the count equals the array length.
		numInserted = values.length;

	    return numInserted;
	}
}
