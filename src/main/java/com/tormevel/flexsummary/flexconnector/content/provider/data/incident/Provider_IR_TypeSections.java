/*
 * Declares the STD_IR_type_section table, which pairs a typeid with a sectionid plus an active
 * flag. It loads rows into that table in bulk through one insert-or-replace statement run inside a
 * single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_TypeSections {

	public class Constants {

		//Table Constants
		public static final String TABLE = "STD_IR_type_section";

		/**
		 * All four columns are integers; _id is the primary key that the replace in bulkInsert
		 * matches on.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, typeid int, sectionid int, active int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


		/************************************************************************************
		 * 
		 * Type Sections Table
		 * 
		 ***********************************************************************************/
		public static final String C_TYPEID = "typeid";
		public static final String C_SECTIONID = "sectionid";
		public static final String C_ACTIVE = "active";

	}


	/**
	 * Returns values.length after a commit, and -1 if any row throws, leaving the table unchanged.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,typeid,sectionid,active) values ("+util_String.implode(",", util_String.repeat("?", 4))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// _id must be present as an Integer; typeid, sectionid and active are optional and
       	 		// become NULL when missing.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		if(value.get("typeid") != null) 
       	 			stmt.bindLong(2,(Integer) value.get("typeid"));
       	 		
       	 		if(value.get("sectionid") != null) 
       	 			stmt.bindLong(3,(Integer) value.get("sectionid"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(4,(Integer) value.get("active"));

       	 		stmt.executeInsert();
       	 		// Clearing is what makes the missing columns NULL for the following row.
       	 		stmt.clearBindings();
            }
	       	 
			//Set this transaction as being successfull
	        db.setTransactionSuccessful();

		}catch(Exception e){
			
			if(e.getMessage() == null) return -1;
			e.getMessage();
			return -1;
			
		}finally{
			
			// Commits when setTransactionSuccessful ran, otherwise rolls back.
			db.endTransaction();

	    }
		
		numInserted = values.length;

	    return numInserted;
	}
}
