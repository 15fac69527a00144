/*
 * Defines the APP_MapUpdate table, a list of map ids with a generated _id, and inserts batches of
 * them in one transaction. It returns the batch size, or -1 on any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderMapUpdate {
	public class Constants {
		public static final String TABLE = "APP_MapUpdate";
		public static final String C_MAPID = "mapid";
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_MAPID + " int "
				+ ")";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + 
			    	Constants.C_MAPID + ") values (" + util_String.implode(",", util_String.repeat("?", 1)) + ")");
           
            for (ContentValues cv : values) {
                if (cv.get(Constants.C_MAPID) != null) {
          	    	// The value is cast to String even though the column is declared int, so
          	    	// callers must put mapid as a String. An Integer here throws, and the batch
          	    	// rolls back. A null or missing mapid inserts a row with a NULL mapid.
          	    	statement.bindString(1, (String) cv.get(Constants.C_MAPID));
          	    }
                statement.executeInsert();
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
