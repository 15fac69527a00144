/*
 * Defines the STD_JRM_MainSections table and writes batches of its rows in one SQLite transaction.
 * Constants names the table and its six columns and provides the CREATE and DROP statements.
 * bulkInsert compiles one INSERT OR REPLACE over those columns, binds each ContentValues row in
 * turn and commits only if every row succeeds. It logs failures with Log.e and, on success, logs
 * the row count with Log.d before returning it.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MainSections
{
	/**
	 * uniques, name and introduction are text columns, while displayorder and active are ints. _ID
	 * is a caller-supplied int primary key.
	 */
	public class Constants
	{
		public static final String TABLE = "STD_JRM_MainSections";
		
		//columns	 
		public static final String C_UNIQUE = "uniques";	
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_INTRODUCTION = "introduction";
		

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID		    +	" int primary key, " +
		C_UNIQUE	    			+	" string, "+
		C_NAME					+	" string, "+
		C_DO		    			+	" int, "+
		C_ACTIVE		    		+	" int, " +
		C_INTRODUCTION	   	+	" string"+	
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	public Provider_JRM_MainSections()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		db.beginTransaction();
			try {
	            // The 6 placeholders must match the six columns, whose order gives bind indexes 1
	            // to 6.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_UNIQUE + ","
						+ Constants.C_NAME + ","
						+ Constants.C_DO + ","
						+ Constants.C_ACTIVE + ","
						+ Constants.C_INTRODUCTION
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 6))+")";
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // A row lacking an Integer _ID throws here, and the batch is rolled back with
	                // a -1 result.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					// uniques is bound as a String, unlike the numeric id columns of the other
					// tables.
					if(cv.get(Constants.C_UNIQUE) != null)
					{
						insert.bindString(2,(String)cv.get(Constants.C_UNIQUE));
					}
					if(cv.get(Constants.C_NAME) != null)
					{
						insert.bindString(3,(String)cv.get(Constants.C_NAME));
					}
					if(cv.get(Constants.C_DO) != null)
					{
						insert.bindLong(4,(Integer)cv.get(Constants.C_DO));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_ACTIVE));
					}
					if(cv.get(Constants.C_INTRODUCTION) != null)
					{
						insert.bindString(6,(String)cv.get(Constants.C_INTRODUCTION));
					}
					insert.executeInsert();
					// Bindings are cleared so skipped columns in the next row become NULL instead
					// of keeping this row's values.
					insert.clearBindings();	              
	            }
	            db.setTransactionSuccessful();
	        } catch(Exception e) {
				if(e.getMessage() != null)
				{
					String err_message = e.getMessage();
					Log.e("bulkInsert:", err_message, e);
				}
				else
				{
					String err_message = "bulkInsert failed";
					Log.e("bulkInsert:", err_message, e);
				}
				
				// The finally block runs endTransaction, discarding every row inserted so far in
				// this call.
				return -1;

	        } 	finally 
			{
	            db.endTransaction();
			}
		// The success log is reached only after a commit, because the failure path has already
		// returned.
		Log.d("TAG","Ending bulkinsert :"+values.length+"rows");
	    return values.length;
	}
}
