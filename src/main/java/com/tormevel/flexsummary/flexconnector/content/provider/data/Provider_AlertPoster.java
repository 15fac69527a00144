/*
 * Defines the COM_poster table, which holds a data string and an active flag per _id. bulkInsert
 * replaces or adds rows in one transaction and returns the array length, or -1 with everything
 * rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_AlertPoster {
	public class Constants {
		public static final String TABLE = "COM_poster";
		public static final String C_DATA = "data";
		public static final String C_ACTIVE = "active";
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + 
				TABLE + 
				" (_id int primary key, "
				+ C_DATA + " string, "
				+ C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_DATA + "," + 
			    	Constants.C_ACTIVE + ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")");
           
            for (ContentValues cv : values) {
            	// _id must be an Integer, or the batch fails. An _id already present replaces that
            	// row whole, so a missing data or active becomes NULL.
            	statement.bindLong(1, (Integer)cv.get("_id"));
                if (cv.get(Constants.C_DATA) != null) {
          	    	statement.bindString(2, (String)cv.get(Constants.C_DATA));
          	    }
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(3, (Integer)cv.get(Constants.C_ACTIVE));
                }
                statement.executeInsert();
                // Clearing keeps one row's data or active from leaking into the next.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	if(e.getMessage() == null)
        		return -1;
        	
        	e.getMessage();
            return -1;
        } finally {
            db.endTransaction();
        }
        return values.length;
	}
	
}
