/*
 * Defines the module table's SQL, including an ALTER statement that adds the colour column to
 * tables made without it. bulkInsert upserts ContentValues rows in a single transaction. Each
 * row's _id decides whether the row is added or replaces an existing one.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Modules {
	
	public class Constants {
		/**
		 * The literal column names here must equal the C_ constants, including the spelling
		 * dislayname, or bulkInsert's statement will not compile against the table.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
            + Constants.TABLE
            + " ("
            + BaseColumns._ID
            + " int primary key, name string, code string, dislayname string, available int, active int, colour string)";
		
		public static final String TABLE = "SYS_modules";
	    
	    public static final String C_NAME = "name";
	    
	    public static final String C_CODE = "code";
	    
	    public static final String C_DISPLAYNAME = "dislayname";
	    
	    public static final String C_AVAILABLE = "available";
	    
	    public static final String C_ACTIVE = "active";
	    
	    public static final String C_COLOUR = "colour";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";

		/**
		 * Adds the colour column to an existing table
		 */
	    public static final String UPGRADE_144 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_COLOUR +" string";
		
	}

	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        // There are seven placeholders for seven columns, and the bind positions below follow
	        // this column order, so _id is 1 and colour is 7.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_NAME + ","
	        		+ Constants.C_CODE + ","
	        		+ Constants.C_DISPLAYNAME + ","
	        		+ Constants.C_AVAILABLE + ","
	        		+ Constants.C_ACTIVE + ","
					+ Constants.C_COLOUR
	        		+ ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
	        for (final ContentValues values : valuesArray ) {
	        	
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	
	        	if(values.get(Constants.C_NAME ) != null)
	        		insert.bindString(2 , (String)values.get( Constants.C_NAME ) );
	        	if(values.get( Constants.C_CODE ) != null)
	        		insert.bindString(3 , (String)values.get( Constants.C_CODE ) );
	        	if(values.get( Constants.C_DISPLAYNAME ) != null)
	        		insert.bindString(4 , (String)values.get( Constants.C_DISPLAYNAME ) );
	        	// Flags such as available and active must be Integer; a Long or Boolean value
	        	// throws ClassCastException and the whole batch returns -1.
	        	if(values.get( Constants.C_AVAILABLE) != null)
	        		insert.bindLong(5 , (Integer)values.get( Constants.C_AVAILABLE ) );
	        	if(values.get( Constants.C_ACTIVE ) != null)
	        		insert.bindLong(6 , (Integer)values.get( Constants.C_ACTIVE ) );
				if(values.get( Constants.C_COLOUR ) != null)
					insert.bindString(7 , (String)values.get( Constants.C_COLOUR ) );
	        	
	            insert.executeInsert();
	            // Clearing here means a key absent from one row stores NULL instead of the
	            // previous row's value.
	            insert.clearBindings();
	        }
	        db.setTransactionSuccessful();
	    } catch (final Exception e) {
	        // Returning from catch still runs the finally block, and because
	        // setTransactionSuccessful was skipped, endTransaction rolls every row back.
	        return -1;
	    } finally {
	        db.endTransaction();
	    }
	    return valuesArray.length;
	}
}
