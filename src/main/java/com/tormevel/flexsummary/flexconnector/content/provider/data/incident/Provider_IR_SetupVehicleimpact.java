/*
 * Declares the DATA_IR_VehicleImpact table, with name, display order, four integer columns x1, x2,
 * y1 and y2, and an active flag, and loads rows into it. bulkInsert binds each ContentValues to
 * one eight-parameter insert-or-replace statement inside one transaction, so the rows are
 * committed together or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupVehicleimpact {

	public class Constants {

		public static final String TABLE = "DATA_IR_VehicleImpact";

		/**
		 * The column order in this statement does not affect the bind order, because bulkInsert
		 * names its columns explicitly.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, displayorder int, x1 int, x2 int, y1 int, y2 int, active int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


		/************************************************************************************
		 * 
		 * Data Table
		 * 
		 ***********************************************************************************/
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_X1 = "x1";
		public static final String C_X2 = "x2";
		public static final String C_Y1 = "y1";
		public static final String C_Y2 = "y2";
		public static final String C_ACTIVE = "active";

	}


	/**
	 * Gives values.length once the transaction commits and -1 if any row throws, in which case
	 * none of the batch is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,name,displayorder,x1,x2,y1,y2,active) values ("+util_String.implode(",", util_String.repeat("?", 8))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// _id is required and must be an Integer; without it the method returns -1.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		if(value.get("name") != null) 
       	 			stmt.bindString(2,(String) value.get("name"));
       	 		
       	 		if(value.get("displayorder") != null) 
       	 			stmt.bindLong(3,(Integer) value.get("displayorder"));
       	 		
       	 		// x1 through y2 take bind indexes 4 to 7, and each must be stored as an Integer
       	 		// when present.
       	 		if(value.get("x1") != null) 
       	 			stmt.bindLong(4,(Integer) value.get("x1"));
       	 		
       	 		if(value.get("x2") != null) 
       	 			stmt.bindLong(5,(Integer) value.get("x2"));       	 		
       	 		
       	 		if(value.get("y1") != null) 
       	 			stmt.bindLong(6,(Integer) value.get("y1"));
       	 		
       	 		if(value.get("y2") != null) 
       	 			stmt.bindLong(7,(Integer) value.get("y2"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(8,(Integer) value.get("active"));
       	 		
       	 		stmt.executeInsert();
       	 		// Clearing stops a row without, say, y2 from reusing the previous row's y2.
       	 		stmt.clearBindings();
            }
	       	 
			//Set this transaction as being successfull
	        db.setTransactionSuccessful();

		}catch(Exception e){
			
			if(e.getMessage() == null) return -1;
			e.getMessage();
			return -1;
			
		}finally{
			
			// Commits only when setTransactionSuccessful ran before leaving the try block.
			db.endTransaction();

	    }
		
		numInserted = values.length;

	    return numInserted;
	}
}
