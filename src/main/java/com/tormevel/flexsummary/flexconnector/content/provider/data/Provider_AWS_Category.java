/*
 * Defines the DATA_aws_category table (name, display order, colours and font, active flag) and
 * loads batches of categories into it. bulkInsert writes all rows in one transaction with
 * insert-or-replace keyed on the supplied _id. It returns the row count, or -1 when any row fails
 * and the batch is rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_AWS_Category {
	public class Constants {
		public static final String TABLE = "DATA_aws_category";
		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_BACKGROUND = "background";
		public static final String C_FONT = "font";
		public static final String C_ACTIVE = "active";
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + 
				TABLE + 
				" (_id int primary key, "
				+ C_NAME + " string, "
				+ C_DISPLAYORDER + " int, "
				+ C_BACKGROUND + " string, "
				+ C_FONT + " string, "
				+ C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	// Replacement is by _id: a row whose _id already exists is deleted and reinserted
        	// whole, so columns absent from the new ContentValues become NULL.
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_NAME + "," + 
			    	Constants.C_DISPLAYORDER + "," + 
			    	Constants.C_BACKGROUND + "," +
			    	Constants.C_FONT + "," +
			    	Constants.C_ACTIVE + ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
           
            for (ContentValues cv : values) {
            	// An Integer _id is mandatory. A missing one or one of another type throws, and
            	// the catch returns -1.
            	statement.bindLong(1, (Integer)cv.get("_id"));
                if (cv.get(Constants.C_NAME) != null) {
          	    	statement.bindString(2, (String)cv.get(Constants.C_NAME));
          	    }
                if (cv.get(Constants.C_DISPLAYORDER) != null) {
                    statement.bindLong(3, (Integer)cv.get(Constants.C_DISPLAYORDER));
                }
                if (cv.get(Constants.C_BACKGROUND) != null) {
              	    statement.bindString(4, (String)cv.get(Constants.C_BACKGROUND));
              	} 
                if (cv.get(Constants.C_FONT) != null) {
                    statement.bindString(5, (String)cv.get(Constants.C_FONT));
                }
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(6, (Integer)cv.get(Constants.C_ACTIVE));
                }
                statement.executeInsert();
                // Resets all six parameters so the next row starts with every column unbound, that
                // is NULL.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	if(e.getMessage() == null)
        		return -1;
        	
        	e.getMessage();
            return -1;
        } finally {
            // Runs on every path. Without setTransactionSuccessful having been reached, it
            // discards all rows inserted so far.
            db.endTransaction();
        }
        return values.length;
	}
	
}
