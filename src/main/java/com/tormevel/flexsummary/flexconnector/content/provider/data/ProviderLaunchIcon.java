/*
 * Defines the APP_LauchIcon table of launcher entries and writes batches of them with one
 * insert-or-replace statement inside a transaction. It returns the batch size on success or -1
 * after rolling everything back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderLaunchIcon {
	public class Constants {
		public static final String TABLE = "APP_LauchIcon";
		public static final String C_NAME = "filename";
		public static final String C_POSITION = "iconPosition";
		public static final String C_CODE = "code";
		public static final String C_PERMISSION = "permission";
		public static final String C_ICON = "icon";
		public static final String C_COMPANY = "company";
		public static final String C_HIDE_ICON = "hideIcon";
		
		
		/**
		 * _id is an autoincrementing rowid that bulkInsert never supplies, so the database assigns
		 * it.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_NAME + " string, "
				+ C_POSITION + " int, "
				+ C_CODE + " string, "
				+ C_PERMISSION + " int, "
				+ C_ICON + " string, "
				+ C_COMPANY + " int, "
				+ C_HIDE_ICON + " int "
				+ ")";
		
		/**
		 * This column gets DEFAULT 0, but TABLE_CREATE declares hideIcon with no default.
		 * bulkInsert always lists the column, so a row without hideIcon stores NULL either way.
		 */
		public static final String UPGRADE_115 = "ALTER TABLE " + 
				TABLE + 
				" ADD COLUMN " + C_HIDE_ICON + " INTEGER DEFAULT 0" ;
				
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	// _id is not in the column list, and it is the only key in the schema shown. Nothing
        	// can conflict, so each row is appended rather than replacing an earlier one.
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + 
			    	Constants.C_NAME + "," + 
			    	Constants.C_POSITION + "," + 
			    	Constants.C_CODE + "," + 
			    	Constants.C_PERMISSION + "," +
			    	Constants.C_ICON + "," +
			    	Constants.C_COMPANY + "," + 
			    	Constants.C_HIDE_ICON + ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
           
            for (ContentValues cv : values) {
                if (cv.get(Constants.C_NAME) != null) {
          	    	statement.bindString(1, (String) cv.get(Constants.C_NAME));
          	    }
                if (cv.get(Constants.C_POSITION) != null) {
                    statement.bindLong(2, (Integer)cv.get(Constants.C_POSITION));
                }
                if (cv.get(Constants.C_CODE) != null) {
              	    statement.bindString(3, (String)cv.get(Constants.C_CODE));
              	} 
                if (cv.get(Constants.C_PERMISSION) != null) {
                    statement.bindLong(4, (Integer) cv.get(Constants.C_PERMISSION));
                }
                if (cv.get(Constants.C_ICON) != null) {
              	    statement.bindString(5, (String) cv.get(Constants.C_ICON));
              	}
                if (cv.get(Constants.C_COMPANY) != null) {
                    statement.bindLong(6, (Integer)cv.get(Constants.C_COMPANY));
                }
                if (cv.get(Constants.C_HIDE_ICON) != null) {
                    statement.bindLong(7, (Integer)cv.get(Constants.C_HIDE_ICON));
                }
                statement.executeInsert();
                // Clearing stops a value from one row carrying into the next when that row omits
                // the key. Omitted columns are stored as NULL.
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
