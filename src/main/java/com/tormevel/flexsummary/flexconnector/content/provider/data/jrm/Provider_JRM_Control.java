/*
 * Holds the schema for DATA_JRM_control and inserts or replaces batches of its rows in one
 * transaction. Constants names the table and its eight columns and provides CREATE and DROP
 * statements. bulkInsert compiles a single statement over those columns and binds each
 * ContentValues entry in turn. It returns either the row count or -1 when anything fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Control
{
	/**
	 * The id primary key is supplied by callers. A later row with the same _ID replaces the
	 * earlier one completely, so columns not given become NULL rather than keeping old values.
	 */
	public class Constants
	{
		public static final String TABLE = "DATA_JRM_control";
		
		//columns	 
		public static final String C_CONTROLID = "controlid";	
		public static final String C_JRMID = "jrmid";	
		public static final String C_HAZARDID = "hazardid";
		public static final String C_MASTERHAZARD_ID = "masterhazardid";
		public static final String C_RISK = "risk";
		public static final String C_ACTIVE = "active";
		public static final String C_DETAILS = "details";

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID		    +	" int primary key, " +
		C_CONTROLID		    	+	" int, " +
		C_JRMID			    	+	" int, "+
		C_HAZARDID		    	+	" int, "+
		C_MASTERHAZARD_ID    	+	" int, " +
		C_RISK					+	" int, " +
		C_ACTIVE				+	" int, "+
		C_DETAILS				+	" string" +
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	public Provider_JRM_Control()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		db.beginTransaction();
	        try {
	            // Eight columns need exactly 8 placeholders, and the listed order sets indexes 1
	            // to 8 for the binds below.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_CONTROLID + ","
						+ Constants.C_JRMID+","
						+ Constants.C_HAZARDID+","
						+ Constants.C_MASTERHAZARD_ID + ","
						+ Constants.C_RISK + ","
						+ Constants.C_ACTIVE + ","
						+ Constants.C_DETAILS
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 8))+")";
	            // Compiling once outside the loop lets every row reuse the same parsed statement.
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // Every row must carry an Integer _ID. If it is missing, unboxing throws and
	                // the batch is rolled back with -1.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					// Numeric columns are cast to Integer, so callers must put Integer values. A
					// Long here raises ClassCastException.
					if(cv.get(Constants.C_CONTROLID) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_CONTROLID));
					}
					if(cv.get(Constants.C_JRMID) != null)
					{
						insert.bindLong(3,(Integer)cv.get(Constants.C_JRMID));
					}
					if(cv.get(Constants.C_HAZARDID) != null)
					{
						insert.bindLong(4,(Integer)cv.get(Constants.C_HAZARDID));
					}
					if(cv.get(Constants.C_MASTERHAZARD_ID) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_MASTERHAZARD_ID));
					}
					if(cv.get(Constants.C_RISK) != null)
					{
						insert.bindLong(6,(Integer)cv.get(Constants.C_RISK));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(7,(Integer)cv.get(Constants.C_ACTIVE));
					}
					if(cv.get(Constants.C_DETAILS) != null)
					{
						// details is the only text column and is bound as a String.
						insert.bindString(8,(String)cv.get(Constants.C_DETAILS));
					}
					insert.executeInsert();
					// Clearing after each insert makes skipped optional columns go in as NULL
					// instead of repeating the previous row's value.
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
				// Reaching here skips setTransactionSuccessful, so endTransaction in finally rolls
				// back all rows already inserted in this call.
				return -1;

	        } 	finally {
	            db.endTransaction();
	        }
	    return values.length;
	}
	
}
