/*
 * Defines the DATA_aws_level table (name, display order, points, active flag) and writes batches
 * of levels into it. The insert or replace is keyed on the caller's _id and runs in one
 * transaction. The return value is the array length, or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_AWS_Level {
	public class Constants {
		public static final String TABLE = "DATA_aws_level";
		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_POINTS = "points";
		public static final String C_ACTIVE = "active";
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + 
				TABLE + 
				" (_id int primary key, "
				+ C_NAME + " string, "
				+ C_DISPLAYORDER + " int, "
				+ C_POINTS + " int, "
				+ C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	// The column list and the five placeholders line up by position with the bind indexes
        	// 1 to 5 below.
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_NAME + "," + 
			    	Constants.C_DISPLAYORDER + "," + 
			    	Constants.C_POINTS + "," +
			    	Constants.C_ACTIVE + ") values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");
           
            for (ContentValues cv : values) {
            	// The cast to Integer makes _id required. A row without it aborts the whole batch.
            	statement.bindLong(1, (Integer)cv.get("_id"));
                if (cv.get(Constants.C_NAME) != null) {
          	    	statement.bindString(2, (String)cv.get(Constants.C_NAME));
          	    }
                if (cv.get(Constants.C_DISPLAYORDER) != null) {
                    statement.bindLong(3, (Integer)cv.get(Constants.C_DISPLAYORDER));
                }
                if (cv.get(Constants.C_POINTS) != null) {
              	    // points must be put as an Integer. A Long value fails this cast and rolls the
              	    // batch back.
              	    statement.bindLong(4, (Integer)cv.get(Constants.C_POINTS));
              	} 
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(5, (Integer)cv.get(Constants.C_ACTIVE));
                }
                statement.executeInsert();
                // Clearing stops a missing key from reusing the previous row's bound value.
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
