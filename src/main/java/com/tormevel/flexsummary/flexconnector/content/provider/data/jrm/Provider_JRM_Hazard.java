/*
 * Defines the DATA_JRM_hazard table and bulk-inserts rows into it within one SQLite transaction.
 * Constants holds the table and column names, the CREATE and DROP statements and an ALTER that
 * adds the rr column. bulkInsert compiles one INSERT OR REPLACE over the six columns and binds it
 * for each ContentValues entry. It returns the row count, or -1 after rolling back on any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Hazard
{
	public class Constants
	{
		public static final String TABLE = "DATA_JRM_hazard";
		
		//columns	 
		public static final String C_HAZARDID = "hazardid";	
		public static final String C_JRMID = "jrmid";	
		public static final String C_OTHER = "other";
		public static final String C_ACTIVE = "active";
		public static final String C_RR = "rr";


		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID		+	" int primary key, " +
		C_HAZARDID			+	" int, " +
		C_JRMID				+	" int, "+
		C_OTHER  	    	+	" string, "+
		C_ACTIVE			+	" int, "+
		C_RR			+	" int"+
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Adds rr to an existing table, and rows already present read 0. bulkInsert always lists
		 * rr, so a row without rr is stored as NULL, not 0.
		 */
		public static final String UPGRADE_180 = "ALTER TABLE "+ TABLE + " " +  "ADD COLUMN "+C_RR+ 
											" INTEGER DEFAULT 0";
	}
	
	public Provider_JRM_Hazard()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		db.beginTransaction();
	        try {
	            // Column order here sets bind indexes 1 to 6, and the count of 6 placeholders must
	            // match it.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_HAZARDID + ","
						+ Constants.C_JRMID + ","
						+ Constants.C_OTHER + ","
						+ Constants.C_ACTIVE+","
						+ Constants.C_RR
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 6))+")";
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // A missing or non-Integer _ID throws here, and the catch then returns -1 for
	                // the whole batch.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					if(cv.get(Constants.C_HAZARDID) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_HAZARDID));
					}
					if(cv.get(Constants.C_JRMID) != null)
					{
						insert.bindLong(3,(Integer)cv.get(Constants.C_JRMID));
					}
					// other is the one text column and is bound with bindString.
					if(cv.get(Constants.C_OTHER) != null)
					{
						insert.bindString(4,(String)cv.get(Constants.C_OTHER));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_ACTIVE));
					}
					if(cv.get(Constants.C_RR) != null)
					{
						insert.bindLong(6,(Integer)cv.get(Constants.C_RR));
					}
					insert.executeInsert();
					// Resetting bindings keeps the next row's skipped columns NULL rather than
					// carrying this row's values over.
					insert.clearBindings();
	              
	            }
	            db.setTransactionSuccessful();
	        } catch(Exception e) {
				if(e.getMessage() != null)
				{
			        String err_message = e.getMessage();
				}
				else
				{
			        String err_message = "bulkInsert failed";
				}
				// Because setTransactionSuccessful was not reached, endTransaction in finally
				// discards every row of this call.
				return -1;

	        } 	finally {
	            db.endTransaction();
	        }
	    return values.length;
	}
}
