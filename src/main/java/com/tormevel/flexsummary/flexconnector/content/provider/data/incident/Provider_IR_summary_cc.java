/*
 * Defines the DATA_IR_cc table and writes batches of rows into it inside one SQLite transaction.
 * The nested Constants class holds the table name, column names and CREATE and DROP statements.
 * bulkInsert reuses those names to build one INSERT OR REPLACE statement, which it compiles once
 * and binds once per ContentValues row. The class keeps no state, so callers use the static method
 * directly.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_summary_cc
{
	/**
	 * TABLE_CREATE declares _ID as AUTOINCREMENT, but bulkInsert binds _ID on every row, so the
	 * stored ids come from the caller rather than from SQLite.
	 */
	public class Constants
	{
		public static final String TABLE = "DATA_IR_cc";
		
		//columns	 
		public static final String C_ACTIVE = "active";
		public static final String C_INCIDENT = "incidentId";
		public static final String C_TYPE = "type";
		public static final String C_EID = "employeeid";

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE +" (" + 
		BaseColumns._ID	    +	" INTEGER PRIMARY KEY AUTOINCREMENT, " +
		C_INCIDENT			+	" int, "+
		C_TYPE				+	" string, "+
		C_EID				+	" int, "+
		C_ACTIVE			+	" int"+
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	public Provider_IR_summary_cc()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		// Every row shares this transaction. If any row throws, setTransactionSuccessful is
		// skipped and endTransaction rolls all of them back.
		db.beginTransaction();
	        try 
	        {   
	        	// The 5 passed for placeholders must equal the five listed columns, and their
	        	// order fixes the bind indexes 1 to 5 used below.
	        	String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_INCIDENT + ","
						+ Constants.C_TYPE + ","
						+ Constants.C_EID + ","
						+ Constants.C_ACTIVE 
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 5))+")";
	        	SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) 
	            {
	            	// _ID is bound without a null check. A row missing it fails on unboxing, and
	            	// the catch then returns -1 for the whole batch.
	            	insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					if(cv.get(Constants.C_INCIDENT) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_INCIDENT));
					}
					if(cv.get(Constants.C_TYPE) != null)
					{
						insert.bindString(3,(String)cv.get(Constants.C_TYPE));
					}
					if(cv.get(Constants.C_EID) != null)
					{
						insert.bindLong(4,(Integer)cv.get(Constants.C_EID));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_ACTIVE));
					}
					insert.executeInsert();
					// Clearing the bindings stops one row's values from leaking into the next
					// row's skipped slots, which must stay NULL.
					insert.clearBindings();
	            }

	            db.setTransactionSuccessful();
	        }
	        catch(Exception e)
	        {
				if(e.getMessage() != null)
				{
			        String err_message = e.getMessage();
				}
				else
				{
			        String err_message = "bulkInsert failed";
				}
				return -1;

	        } 	
	        finally 
	        {
	            db.endTransaction();
	        }
	    // Returns the number of rows given, so an empty array commits nothing and returns 0.
	    return values.length;
	}
}
