/*
 * Defines SQL for a table of extra values attached to a project through projectid, each with a
 * name, a value, an active flag and an optional file name and URL. It also defines ALTER
 * statements that add the two file columns to tables created without them. bulkInsert upserts rows
 * in a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectExtra {
	
	public class Constants {
		/**
		 * This create statement is built from the C_ constants, so renaming a constant renames the
		 * column here and in the insert; because these are compile-time constants, the forward
		 * references take their values.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + Constants.TABLE + " ("
				+ BaseColumns._ID + " int primary key, "
				+ Constants.C_PROJECT 	  + " int, "
				+ Constants.C_VALUE		  + " string, "
				+ Constants.C_ACTIVE 	 	  + " int, "
				+ Constants.C_NAME 		 + " string, "
				+ Constants.C_FILENAME    + " string, "
				+ Constants.C_FILE_URL + " string)";
		
		public static final String TABLE = "STD_PP_project_extra";
	    
	    public static final String C_PROJECT = "projectid";
	    
	    public static final String C_VALUE = "value";
	    
	    public static final String C_ACTIVE = "active";
	    
	    public static final String C_NAME = "name";

		public static final String C_FILENAME = "filename";

		public static final String C_FILE_URL = "fileurl";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";

		/**
		 * Adds the filename column to an existing table
		 */
		public static final String UPGRADE_139 = "ALTER TABLE "
				+ TABLE + " ADD COLUMN " + C_FILENAME + " string";

		/**
		 * Adds the fileurl column to an existing table
		 */
		public static final String UPGRADE_146 = "ALTER TABLE "
				+ TABLE + " ADD COLUMN " + C_FILE_URL + " string";

	}

	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        // The column list includes filename and fileurl; against a table lacking either
	        // column, compileStatement throws and the call returns -1, so the ALTER statements
	        // must run first on such tables.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_PROJECT + ","
	        		+ Constants.C_VALUE + ","
	        		+ Constants.C_ACTIVE + ","
	        		+ Constants.C_NAME + ","
	        		+ Constants.C_FILENAME + ","
					+ Constants.C_FILE_URL
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
	        for (final ContentValues values : valuesArray ) {
	        	
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	// projectid is bound only when present; an entry without it stores NULL, since
	        	// bindings were cleared after the previous entry.
	        	if(values.get(Constants.C_PROJECT ) != null)
	        		insert.bindLong(2 , (Integer)values.get( Constants.C_PROJECT ) );
	        	if(values.get( Constants.C_VALUE ) != null)
	        		insert.bindString(3 , (String)values.get( Constants.C_VALUE ) );
	        	if(values.get( Constants.C_ACTIVE ) != null)
	        		insert.bindLong(4 , (Integer)values.get( Constants.C_ACTIVE ) );
	        	
	        	if(values.get( Constants.C_NAME ) != null)
	        		insert.bindString(5 , (String)values.get( Constants.C_NAME ) );

				// filename and fileurl are optional strings; a non-String value under either key
				// throws ClassCastException and rolls back the batch.
				if(values.get( Constants.C_FILENAME ) != null){
					insert.bindString(6 , (String)values.get( Constants.C_FILENAME ) );
				}

				if(values.get( Constants.C_FILE_URL ) != null){
					insert.bindString(7, (String)values.get( Constants.C_FILE_URL ));
				}

	            insert.executeInsert();
	            insert.clearBindings();
	        }
	        db.setTransactionSuccessful();
	    } catch (final Exception e) {
	    	if(e.getMessage()!=null){
	    		e.getMessage();
	    	}
	        // The finally block ends the transaction without success, so entries inserted before
	        // the failure are undone.
	        return -1;
	    } finally {
	        db.endTransaction();
	    }
	    return valuesArray.length;
	}
}
