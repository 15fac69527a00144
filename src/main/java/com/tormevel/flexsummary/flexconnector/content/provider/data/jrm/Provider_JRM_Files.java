/*
 * Describes the DATA_JRM_files table and writes batches of its rows in one SQLite transaction.
 * Constants holds the table and column names, the CREATE and DROP statements and an ALTER
 * statement adding the fileurl column. bulkInsert compiles one INSERT OR REPLACE over all seven
 * columns and binds each ContentValues row into it. Either every row of a call is committed, or
 * none is and -1 is returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Files
{
	public class Constants
	{
		public static final String TABLE = "DATA_JRM_files";
		
		//columns	 
		public static final String C_JRMID = "jrmid";	
		public static final String C_ACTIVE = "active";
		public static final String C_FILEDATA = "filedata";
		public static final String C_IMAGE = "image";
		public static final String C_FILENAME = "filename";
		public static final String C_FILE_URL = "fileurl";
		

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID		    +	" int primary key, " +
		C_JRMID		    		+	" int, "+
		C_ACTIVE  	+	" int, " +
		C_FILEDATA				+	" string, " +
		C_IMAGE					+	" int, " +
		C_FILENAME				+	" string, " +
		C_FILE_URL				+	" string" +
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Adds fileurl to an existing table with no default, so rows already there hold NULL in
		 * it.
		 */
		public static final String UPGRADE_95 = "ALTER TABLE "+ TABLE + " " +  "ADD COLUMN "+C_FILE_URL+ 
							" string";
	}
	
	public Provider_JRM_Files()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		db.beginTransaction();
	        try {
	            // The 7 placeholders must match the seven listed columns, and the order gives bind
	            // indexes 1 to 7.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_JRMID + ","
						+ Constants.C_ACTIVE + ","
						+ Constants.C_FILEDATA + ","
						+ Constants.C_IMAGE +","
						+ Constants.C_FILENAME+","
						+ Constants.C_FILE_URL
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 7))+")";
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // Each row needs an Integer _ID. Without it, unboxing throws and the whole
	                // call returns -1 with nothing committed.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					if(cv.get(Constants.C_JRMID) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_JRMID));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(3,(Integer)cv.get(Constants.C_ACTIVE));
					}
					// filedata, filename and fileurl are bound as strings, while image is an
					// Integer column like jrmid and active.
					if(cv.get(Constants.C_FILEDATA) != null)
					{
						insert.bindString(4,(String)cv.get(Constants.C_FILEDATA));
					}
					if(cv.get(Constants.C_IMAGE) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_IMAGE));
					}
					if(cv.get(Constants.C_FILENAME) != null)
					{
						insert.bindString(6,(String)cv.get(Constants.C_FILENAME));
					}
					if(cv.get(Constants.C_FILE_URL) != null)
					{
						insert.bindString(7,(String)cv.get(Constants.C_FILE_URL));
					}

					insert.executeInsert();
					// Clearing after each insert means skipped columns in the next row are written
					// as NULL.
					insert.clearBindings();
	              
	            }
	            // Success is marked only once every row has been inserted, so a partial batch is
	            // never committed.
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
	    // Returns the number of rows passed in, or 0 when the array is empty.
	    return values.length;
	}
	
}
