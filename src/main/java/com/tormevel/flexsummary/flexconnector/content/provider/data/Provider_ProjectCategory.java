/*
 * Defines SQL for a project category table holding a name, background and font strings, a display
 * order and an active flag. bulkInsert upserts ContentValues rows in one transaction and returns
 * the entry count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectCategory {
	
	public class Constants {
		/**
		 * Column names are written literally here and must match the C_ constants used by
		 * bulkInsert.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
            + Constants.TABLE
            + " ("
            + BaseColumns._ID
            + " int primary key, name string, background string, font string, displayorder int, active int)";
		
		public static final String TABLE = "STD_PP_category";
	    
	    public static final String C_NAME = "name";
	    
	    public static final String C_BACKGROUND = "background";
	    
	    public static final String C_FONT = "font";
	    
	    public static final String C_DISPLAYORDER = "displayorder";
	    
	    public static final String C_ACTIVE = "active";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";
		
	}

	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        // There are six placeholders, one per listed column, bound at positions 1 to 6 in the
	        // order written.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_NAME + ","
	        		+ Constants.C_BACKGROUND + ","
	        		+ Constants.C_FONT + ","
	        		+ Constants.C_DISPLAYORDER + ","
	        		+ Constants.C_ACTIVE 
	        		+ ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
	        for (final ContentValues values : valuesArray ) {
	        	
	        	// The _id cast unboxes an Integer; a missing _id throws, and the batch returns -1
	        	// with nothing stored.
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	
	        	if(values.get(Constants.C_NAME ) != null)
	        		insert.bindString(2 , (String)values.get( Constants.C_NAME ) );
	        	if(values.get( Constants.C_BACKGROUND ) != null)
	        		insert.bindString(3 , (String)values.get( Constants.C_BACKGROUND ) );
	        	if(values.get( Constants.C_FONT ) != null)
	        		insert.bindString(4 , (String)values.get( Constants.C_FONT ) );
	        	// displayorder and active need Integer values; a null or absent key leaves that
	        	// column NULL for the row.
	        	if(values.get( Constants.C_DISPLAYORDER ) != null)
	        		insert.bindLong(5 , (Integer)values.get( Constants.C_DISPLAYORDER ) );
	        	if(values.get( Constants.C_ACTIVE ) != null)
	        		insert.bindLong(6 , (Integer)values.get( Constants.C_ACTIVE ) );
	        	
	            insert.executeInsert();
	            // Clearing keeps values from the previous entry out of this statement's next
	            // execution.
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
	    // With two entries sharing _id 3, this returns 2 while the table holds one row for 3,
	    // taken from the later entry.
	    return valuesArray.length;
	}
}
