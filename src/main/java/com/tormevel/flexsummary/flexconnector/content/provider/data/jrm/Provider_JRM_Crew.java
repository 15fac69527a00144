/*
 * Declares the DATA_JRM_crew table and bulk-loads rows into it inside one SQLite transaction.
 * Constants gives the table and column names, the CREATE and DROP statements and an ALTER
 * statement that adds the active column. bulkInsert compiles one INSERT OR REPLACE over all six
 * columns and binds it per ContentValues row. It returns the row count on success and -1 on any
 * failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Crew
{
	public class Constants
	{
		public static final String TABLE = "DATA_JRM_crew";
		
		//columns	 
		public static final String C_JRMID = "jrmid";	
		public static final String C_COMPANYID = "companyid";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_FILEDATA = "filedata";
		public static final String C_ACTIVE = "active";

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID		    +	" int primary key, " +
		C_JRMID		    		+	" int, " +
		C_COMPANYID		    		+	" int, "+
		C_EMPLOYEEID  	+	" int, " +
		C_FILEDATA				+	" string, " +
		C_ACTIVE					+	" int"+
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Adds active to an existing table, and rows already present read 1. bulkInsert always
		 * lists active, so a row with no active value is stored as NULL, not the default.
		 */
		public static final String TABLE_UPGRADE_136 = "ALTER TABLE "+TABLE+" ADD "+C_ACTIVE+" INTEGER DEFAULT 1";
	}
	
	public Provider_JRM_Crew()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		db.beginTransaction();
	        try {
	            // Six columns, six placeholders; the order here is the bind index order used in
	            // the loop.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_JRMID + ","
						+ Constants.C_COMPANYID + ","
						+ Constants.C_EMPLOYEEID + ","
						+ Constants.C_FILEDATA +","
						+ Constants.C_ACTIVE
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 6))+")";
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // _ID is required: a missing or non-Integer value throws, the catch returns
	                // -1, and no row of the batch is kept.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					if(cv.get(Constants.C_JRMID) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_JRMID));
					}
					if(cv.get(Constants.C_COMPANYID) != null)
					{
						insert.bindLong(3,(Integer)cv.get(Constants.C_COMPANYID));
					}
					if(cv.get(Constants.C_EMPLOYEEID) != null)
					{
						insert.bindLong(4,(Integer)cv.get(Constants.C_EMPLOYEEID));
					}
					// filedata is bound as text; passing any non-String object here fails the cast
					// and aborts the batch.
					if(cv.get(Constants.C_FILEDATA) != null)
					{
						insert.bindString(5,(String)cv.get(Constants.C_FILEDATA));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(6,(Integer)cv.get(Constants.C_ACTIVE));
					}
					insert.executeInsert();
					// Bindings are reset so a column skipped in the next row becomes NULL rather
					// than inheriting this row's value.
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
				return -1;

	        } 	finally {
	            db.endTransaction();
	        }
	    // Returns how many rows were given, which is 0 for an empty array.
	    return values.length;
	}
}
