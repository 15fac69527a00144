/*
 * Defines the DOC_folders table and writes batches of folder rows into it. Constants holds the
 * table and column names plus the SQL to create, extend and drop the table. bulkInsert reuses
 * those names to build one insert-or-replace statement and runs the whole batch in a single
 * transaction. Either every row is kept and the row count is returned, or the batch is rolled back
 * and -1 comes back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderFolders {
	public class Constants {
		public static final String TABLE = "DOC_folders";
		public static final String C_NAME = "name";
		public static final String C_DESCRIPTION = "description";
		public static final String C_PARENT = "parent";
		public static final String C_READ = "read";
		public static final String C_WRITE = "write";
		public static final String C_ICON = "icon";
		public static final String C_ACTIVE = "active";
		public static final String C_DIR = "dir";
		public static final String C_SORT = "sort";

		
		/**
		 * _id is declared int, not INTEGER, so under SQLite's rules it is a plain unique key
		 * rather than the rowid alias. Rows are matched only by the _id the caller supplies.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE
				+ " (_id int primary key, "
				+ C_NAME + " string, "
				+ C_DESCRIPTION + " string, "
				+ C_PARENT + " int, "
				+ C_READ + " string,"
				+ C_WRITE + " string,"
				+ C_ICON + " string,"
				+ C_ACTIVE + " int,"
				+ C_DIR + " string,"
				+ C_SORT + " string"
				+ ")";
		
		/**
		 * Adds dir to a table that lacks it. Against a table built by TABLE_CREATE, which already
		 * has dir, SQLite rejects it as a duplicate column.
		 */
		public static final String UPGRADE_84_1 = "ALTER TABLE " + 
				TABLE + 
				" ADD COLUMN " + C_DIR + " string ";
		
		public static final String UPGRADE_84_2 = "ALTER TABLE " + 
				TABLE + 
				" ADD COLUMN " + C_SORT + " string ";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	/**
	 * Each ContentValues is one row keyed by column name. The count passed to repeat is 10, one
	 * placeholder for each of the ten columns listed, so the two must change together.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_NAME + "," + 
			    	Constants.C_DESCRIPTION + "," + 
			    	Constants.C_PARENT + "," +
			    	Constants.C_READ + "," +
			    	Constants.C_WRITE + "," + 
			    	Constants.C_ICON + "," + 
			    	Constants.C_ACTIVE + "," + 
			    	Constants.C_DIR + "," +
			    	Constants.C_SORT + ") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")");
           
            for (ContentValues cv : values) {
                // _id is required and must be an Integer. A missing key fails when null is
                // unboxed, and a Long fails the cast. Either exception lands in the catch and the
                // whole batch rolls back.
                statement.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get(Constants.C_NAME) != null) {
          	    	statement.bindString(2, (String) cv.get(Constants.C_NAME));
          	    }
                if (cv.get(Constants.C_DESCRIPTION) != null) {
              	    statement.bindString(3, (String) cv.get(Constants.C_DESCRIPTION));
              	} 
                if (cv.get(Constants.C_PARENT) != null) {
                    statement.bindLong(4, (Integer) cv.get(Constants.C_PARENT));
                }
                if (cv.get(Constants.C_READ) != null) {
              	    statement.bindString(5, (String) cv.get(Constants.C_READ));
              	}
                if (cv.get(Constants.C_WRITE) != null) {
              	    statement.bindString(6, (String) cv.get(Constants.C_WRITE));
              	}
                if (cv.get(Constants.C_ICON) != null) {
              	    statement.bindString(7, (String) cv.get(Constants.C_ICON));
              	}
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(8, (Integer) cv.get(Constants.C_ACTIVE));
                }
                if (cv.get(Constants.C_DIR) != null) {
              	    statement.bindString(9, (String) cv.get(Constants.C_DIR));
              	}
                if (cv.get(Constants.C_SORT) != null) {
              	    statement.bindString(10, (String) cv.get(Constants.C_SORT));
              	}
                statement.executeInsert();
                // A key absent from the next row leaves its parameter unbound, and SQLite writes
                // that as NULL. Without this reset, the previous row's value would be written
                // instead.
                statement.clearBindings();
            }
            // Reached only after every row is inserted. An empty array skips the loop, commits
            // nothing and returns 0.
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
