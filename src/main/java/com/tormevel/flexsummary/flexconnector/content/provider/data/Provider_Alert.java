/*
 * Defines the COM_alert table and writes batches of alerts into it. Constants gives the column
 * names, the create and drop SQL, and a step that adds the projects column. bulkInsert binds up to
 * ten values per row into one insert-or-replace statement inside a transaction. It returns the
 * number of rows, or -1 if any row fails and nothing is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Alert {
	public class Constants {
		public static final String TABLE = "COM_alert";
		public static final String C_TITLE = "title";
		public static final String C_DESCRIPTION = "description";
		public static final String C_EXPIRY = "expiry";
		public static final String C_CATNAME = "catname";
		public static final String C_BACKGROUND = "background";
		public static final String C_IMAGE = "image";
		public static final String C_PROJECTID = "projectid";
		public static final String C_ACTIVE = "active";
		public static final String C_PROJECTS = "projects";
		
		/**
		 * expiry is declared long, the only column of that type here, and bulkInsert binds it from
		 * a Long value.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + 
				TABLE + 
				" (_id int primary key, "
				+ C_TITLE + " string, "
				+ C_DESCRIPTION + " String, "
				+ C_EXPIRY + " long, "
				+ C_CATNAME + " string, "
				+ C_BACKGROUND + " string, "
				+ C_IMAGE + " string, "
				+ C_PROJECTID + " int, "
				+ C_ACTIVE + " int, "
				+ C_PROJECTS + " string)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Uses ADD without COLUMN, which SQLite accepts. It fails on a table that already has
		 * projects, as one made by TABLE_CREATE does.
		 */
		public static final String TABLE_UPGRADE_142 = "ALTER TABLE " +
				TABLE +
				" ADD " + C_PROJECTS + " string ";
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	// Ten columns, _id first, matched by ten placeholders. Adding a column means changing
        	// the list, the count and the bind indexes together.
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_TITLE + "," + 
			    	Constants.C_DESCRIPTION + "," + 
			    	Constants.C_EXPIRY + "," +
			    	Constants.C_CATNAME + "," +
			    	Constants.C_BACKGROUND + "," +
			    	Constants.C_IMAGE + "," +
			    	Constants.C_PROJECTID + "," +
			    	Constants.C_ACTIVE + "," +
			    	Constants.C_PROJECTS + ") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")");
           
            for (ContentValues cv : values) {
            	statement.bindLong(1, (Integer)cv.get("_id"));
                if (cv.get(Constants.C_TITLE) != null) {
          	    	statement.bindString(2, (String)cv.get(Constants.C_TITLE));
          	    }
                if (cv.get(Constants.C_DESCRIPTION) != null) {
                    statement.bindString(3, (String)cv.get(Constants.C_DESCRIPTION));
                }
                if (cv.get(Constants.C_EXPIRY) != null) {
              	    // expiry must be put as a Long. An Integer fails the cast, unlike the other
              	    // numeric columns, which expect Integer.
              	    statement.bindLong(4, (Long)cv.get(Constants.C_EXPIRY));
              	} 
                if (cv.get(Constants.C_CATNAME) != null) {
                    statement.bindString(5, (String)cv.get(Constants.C_CATNAME));
                }
                if (cv.get(Constants.C_BACKGROUND) != null) {
                    statement.bindString(6, (String)cv.get(Constants.C_BACKGROUND));
                }
                if (cv.get(Constants.C_IMAGE) != null) {
                    statement.bindString(7, (String)cv.get(Constants.C_IMAGE));
                }
                if (cv.get(Constants.C_PROJECTID) != null) {
                    statement.bindLong(8, (Integer)cv.get(Constants.C_PROJECTID));
                }
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(9, (Integer)cv.get(Constants.C_ACTIVE));
                }
                if (cv.get(Constants.C_PROJECTS) != null) {
                    statement.bindString(10, (String)cv.get(Constants.C_PROJECTS));
                }
                statement.executeInsert();
                // Unbinding keeps columns a row leaves out as NULL instead of the previous alert's
                // values.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	if(e.getMessage() == null)
        		return -1;
        	
        	e.getMessage();
            return -1;
        } finally {
            // Commits when the loop finished, otherwise rolls back every alert in this call.
            db.endTransaction();
        }
        return values.length;
	}
	
}
