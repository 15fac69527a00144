/*
 * Defines the DATA_IR_sub_classification table and inserts batches of rows into it. Each
 * ContentValues in the array is bound to one compiled insert-or-replace statement. The loop runs
 * inside a single transaction that is committed only if no row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupSubClassification {

	public class Constants {

		public static final String TABLE = "DATA_IR_sub_classification";

		/**
		 * _id is the primary key, so loading a row with an _id already present replaces the stored
		 * row, including setting to NULL any column the new row leaves out.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, displayorder int, active int, extraOption int, incidentType int )";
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
		public static final String C_INCIDENT_TYPE = "incidentType";

	}


	/**
	 * Returns values.length on success and -1 on any exception; a null array throws at the loop
	 * and also gives -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		int numInserted = 0;

		db.beginTransaction();

		try{
			
			//Create a SQLiteStatement
       	 	SQLiteStatement stmt = db.compileStatement("insert or replace into "+Constants.TABLE +" (_id,name,displayorder,active,extraOption,incidentType) values ("+util_String.implode(",", util_String.repeat("?", 6))+")");

       	 	//Loop through all the items and bind them to the Insert Statement
       	 	for(ContentValues value : values)
            {
       	 		
       	 		// The first parameter is always bound; the others below are bound only when their
       	 		// key holds a non-null value.
       	 		stmt.bindLong(1,(Integer) value.get("_id"));
       	 		
       	 		if(value.get("name") != null) 
       	 			stmt.bindString(2,(String) value.get("name"));
       	 		
       	 		if(value.get("displayorder") != null) 
       	 			stmt.bindLong(3,(Integer) value.get("displayorder"));
       	 		
       	 		if(value.get("active") != null) 
       	 			stmt.bindLong(4,(Integer) value.get("active"));
       	 		
       	 		if(value.get("extraOption") != null) 
       	 			stmt.bindLong(5,(Integer) value.get("extraOption"));
       	 		
       	 		// incidentType is the sixth parameter and must be an Integer in the ContentValues.
       	 		if(value.get("incidentType") != null) 
       	 			stmt.bindLong(6,(Integer) value.get("incidentType"));
       	 		
       	 		stmt.executeInsert();
       	 		// Clearing after each row keeps unset columns NULL for the next one.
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
