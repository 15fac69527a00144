/*
 * Holds the schema of the STD_IR_PPE table and copies batches of rows into it. Constants gives the
 * table name, the create and drop statements and the column names. bulkInsert binds each
 * ContentValues to one compiled insert-or-replace statement inside a single transaction, so a
 * batch is stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupPPE {

	public class Constants {

		public static final String TABLE = "STD_IR_PPE";

		/**
		 * IF NOT EXISTS lets this run against a database that already has the table, without error
		 * or loss of rows; _id is the primary key that the replace in bulkInsert matches on.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, image string, displayorder int, active int, fileData string )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


		/************************************************************************************
		 * 
		 * Data Table
		 * 
		 ***********************************************************************************/
		public static final String C_NAME = "name";
		public static final String C_IMAGE = "image";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_FILEDATA = "fileData";

	}


	/**
	 * Returns values.length when every row is written and -1 when any step throws; an empty array
	 * commits nothing and returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,name,image,displayorder,active,fileData) values ("+util_String.implode(",", util_String.repeat("?", 6))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// _id must be stored as an Integer: a missing key fails unboxing and a Long fails
       	 		// the cast, and either way the method ends in -1.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		if(value.get("name") != null) 
       	 			stmt.bindString(2,(String) value.get("name"));
       	 		
       	 		if(value.get("image") != null) 
       	 			stmt.bindString(3,(String) value.get("image"));
       	 		
       	 		if(value.get("displayorder") != null) 
       	 			stmt.bindLong(4,(Integer) value.get("displayorder"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(5,(Integer) value.get("active"));
       	 		
       	 		if(value.get("fileData") != null) 
       	 			stmt.bindString(6,(String) value.get("fileData"));
       	 		
       	 		stmt.executeInsert();
       	 		// Resets all six parameters to NULL so a column missing from the next row is
       	 		// written as NULL rather than as this row's value.
       	 		stmt.clearBindings();
            }
	       	 
			//Set this transaction as being successfull
	        db.setTransactionSuccessful();

		}catch(Exception e){
			
			if(e.getMessage() == null) return -1;
			e.getMessage();
			return -1;
			
		}finally{
			
			db.endTransaction();

	    }
		
		numInserted = values.length;

	    return numInserted;
	}
}
