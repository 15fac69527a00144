/*
 * Sets out the STD_IR_roads table and fills it in batches. bulkInsert compiles one
 * insert-or-replace for all six columns and binds each ContentValues in turn. It commits only
 * after the last row, so an error anywhere leaves the table as it was.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupRoads {

	public class Constants {

		public static final String TABLE = "STD_IR_roads";

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, displayorder int, filename string, active int, fileData int )";
		/**
		 * IF EXISTS makes the drop succeed when the table is absent, so drop then create can be
		 * run on any database state.
		 */
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


		/************************************************************************************
		 * 
		 * Data Table
		 * 
		 ***********************************************************************************/
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_FILENAME = "filename";
		public static final String C_ACTIVE = "active";
		public static final String C_FILEDATA = "fileData";

	}


	/**
	 * The result is the number of entries passed in when the transaction commits, otherwise -1;
	 * replaced rows count the same as new ones.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,name,displayorder,filename,active,fileData) values ("+util_String.implode(",", util_String.repeat("?", 6))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// A missing or non-Integer _id throws here, and the whole batch is abandoned.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		if(value.get("name") != null) 
       	 			stmt.bindString(2,(String) value.get("name"));

       	 		if(value.get("displayorder") != null) 
       	 			stmt.bindLong(3,(Integer) value.get("displayorder"));

       	 		// filename sits fourth in this statement's column list, ahead of active, so its
       	 		// bind index is 4.
       	 		if(value.get("filename") != null) 
       	 			stmt.bindString(4,(String) value.get("filename"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(5,(Integer) value.get("active"));
       	 		
       	 		if(value.get("fileData") != null) 
       	 			stmt.bindString(6,(String) value.get("fileData"));
       	 		
       	 		stmt.executeInsert();
       	 		// Without this step, a row lacking a column would inherit the previous row's value
       	 		// for it.
       	 		stmt.clearBindings();
            }
	       	 
			//Set this transaction as being successfull
	        db.setTransactionSuccessful();

		}catch(Exception e){
			
			if(e.getMessage() == null) return -1;
			e.getMessage();
			return -1;
			
		}finally{
			
			// Commits only if setTransactionSuccessful was reached; after an exception this undoes
			// all rows of the batch.
			db.endTransaction();

	    }
		
		numInserted = values.length;

	    return numInserted;
	}
}
