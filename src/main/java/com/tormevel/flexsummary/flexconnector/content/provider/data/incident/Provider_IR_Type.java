/*
 * Defines the STD_IR_types table and bulk loads rows into it. Each row carries a report name,
 * colour and font as text, and namerequired, multiemployee, displayorder and active as integers.
 * bulkInsert binds these to one insert-or-replace statement and commits the whole array in one
 * transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_Type {

	public class Constants {

		//Table Constants
		public static final String TABLE = "STD_IR_types";

		/**
		 * _id is the primary key, so a repeated load replaces rows with a matching _id rather than
		 * duplicating them.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, reportname string, colour string, font string, namerequired int, multiemployee int, displayorder int, active int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


		/************************************************************************************
		 * 
		 * Types Table
		 * 
		 ***********************************************************************************/
		public static final String C_REPORT_NAME = "reportname";
		public static final String C_COLOUR = "colour";
		public static final String C_FONT = "font";
		public static final String C_NAME_REQUIRED = "namerequired";
		public static final String C_MULTIEMPLOYEE = "multiemployee";		
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

	}


	/**
	 * Returns values.length after a commit or -1 after any exception; the caller supplies db, and
	 * it is not closed here.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,reportname,colour,font,namerequired,multiemployee,displayorder,active) values ("+util_String.implode(",", util_String.repeat("?", 8))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// Index 1 is always bound, so each entry needs an Integer _id or the batch fails
       	 		// with -1.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		// Indexes 2 to 4 take the text columns, which must be Strings in the
       	 		// ContentValues.
       	 		if(value.get("reportname") != null) 
       	 			stmt.bindString(2,(String) value.get("reportname"));
       	 		
       	 		if(value.get("colour") != null) 
       	 			stmt.bindString(3,(String) value.get("colour"));
       	 		
       	 		if(value.get("font") != null) 
       	 			stmt.bindString(4,(String) value.get("font"));
       	 		
       	 		// Indexes 5 to 8 take the integer columns, which must be Integers; storing a Long
       	 		// or Boolean makes the cast throw.
       	 		if(value.get("namerequired") != null) 
       	 			stmt.bindLong(5,(Integer) value.get("namerequired"));
       	 		
       	 		if(value.get("multiemployee") != null) 
       	 			stmt.bindLong(6,(Integer) value.get("multiemployee"));
       	 		
       	 		if(value.get("displayorder") != null) 
       	 			stmt.bindLong(7,(Integer) value.get("displayorder"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(8,(Integer) value.get("active"));
       	 		
       	 		stmt.executeInsert();
       	 		// Resets the bindings so an absent column in the next row goes in as NULL.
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
		
		// Reached only after a commit; replaced rows are counted along with new ones.
		numInserted = values.length;

	    return numInserted;
	}
}
