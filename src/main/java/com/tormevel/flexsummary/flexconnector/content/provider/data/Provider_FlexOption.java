/*
 * Holds the SQL for a key/value option table and upserts batches of rows into it inside one
 * transaction, so a batch is stored whole or not at all. TABLE_CREATE must have run before
 * bulkInsert is called.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_FlexOption {
	
	public class Constants {
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "
            + Constants.TABLE
            + " ("
            + BaseColumns._ID
            + " int primary key, name string, value String) ";
		
		public static final String TABLE = "STD_SYS_option";
	    
	    public static final String C_NAME = "name";
	    
	    public static final String C_VALUE = "value";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";
		
	}
	
	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_NAME + ","
	        		+ Constants.C_VALUE 
	        		+ ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")");
	        for (final ContentValues values : valuesArray ) {
	        	
	        	// A missing or null _id fails the Integer unboxing with an exception, which aborts
	        	// the whole batch and yields -1.
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	
	        	if(values.get(Constants.C_NAME ) != null)
	        		insert.bindString(2 , (String)values.get( Constants.C_NAME ) );
	        	if(values.get( Constants.C_VALUE ) != null)
	        		insert.bindString(3 , (String)values.get( Constants.C_VALUE ) );
	        	
	            insert.executeInsert();
	            // Without clearing, a value bound for one row would carry into a later row that
	            // lacks that key; unbound parameters insert as NULL.
	            insert.clearBindings();
	        }
	        db.setTransactionSuccessful();
	    } catch (final Exception e) {
	    	if(e.getMessage()!=null){
	    		e.getMessage();
	    	}
	        return -1;
	    } finally {
	        db.endTransaction();
	    }
	    // Counts input entries, not rows changed: two entries with _id 5 return 2 yet leave one
	    // row, and the second entry's values win.
	    return valuesArray.length;
	}
}
