/*
 * Defines the STD_EP_employee_extra table of extra per-employee values, such as a name, value,
 * file name, display order and file URL. bulkInsert writes batches of these rows with
 * insert-or-replace keyed on the supplied _id inside a single transaction. It returns the number
 * of rows, or -1 if any row fails, in which case nothing from the batch is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EmployeeExtra {
	public class Constants {
		public static final String TABLE = "STD_EP_employee_extra";
		public static final String C_EID = "eid";
		public static final String C_VALUE = "value";
		public static final String C_ACTIVE = "active";
		public static final String C_NAME = "name";
		public static final String C_FILENAME = "filename";
        /**
         * The name carries a trailing space. It is harmless inside SQL, but cv.get looks up the
         * key with the space. A value put under the key without it is not found, and the column is
         * written as NULL.
         */
        public static final String C_DO = "displayorder ";
        public static final String C_FILE_URL = "fileurl";
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + 
				TABLE + 
				" (_id int primary key, "
				+ C_EID + " int, "
				+ C_VALUE + " string, "
				+ C_ACTIVE + " int, "
				+ C_NAME + " string, "
                + C_FILENAME + " string, "
                + C_DO + " int, "
                + C_FILE_URL + " string)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Adds fileurl to a table that lacks it. A table made by TABLE_CREATE already has the
         * column, and SQLite rejects adding it again.
         */
        public static final String UPGRADE_146_1 = "ALTER TABLE " +
                TABLE +
                " ADD " + C_FILE_URL + " string ";
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	// Eight columns, eight placeholders. Each bind index below is the column's position in
        	// this list.
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_EID + "," + 
			    	Constants.C_VALUE + "," + 
			    	Constants.C_ACTIVE + "," +
			    	Constants.C_NAME + "," +
                    Constants.C_FILENAME + "," +
                    Constants.C_DO + "," +
                    Constants.C_FILE_URL+ ") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")");
           
            for (ContentValues cv : values) {
            	// An Integer _id is required for every row. Otherwise the batch throws and is
            	// rolled back.
            	statement.bindLong(1, (Integer)cv.get("_id"));
                if (cv.get(Constants.C_EID) != null) {
          	    	statement.bindLong(2, (Integer)cv.get(Constants.C_EID));
          	    }
                if (cv.get(Constants.C_VALUE) != null) {
                    statement.bindString(3, (String)cv.get(Constants.C_VALUE));
                }
                if (cv.get(Constants.C_ACTIVE) != null) {
              	    statement.bindLong(4, (Integer)cv.get(Constants.C_ACTIVE));
              	}
                if (cv.get(Constants.C_NAME) != null) {
                    statement.bindString(5, (String)cv.get(Constants.C_NAME));
                }
                if (cv.get(Constants.C_FILENAME) != null) {
                    statement.bindString(6, (String)cv.get(Constants.C_FILENAME));
                }
                if (cv.get(Constants.C_DO) != null) {
                    // displayorder must be an Integer stored under the key with the trailing
                    // space.
                    statement.bindLong(7, (Integer)cv.get(Constants.C_DO));
                }
                if (cv.get(Constants.C_FILE_URL) != null) {
                    statement.bindString(8, (String)cv.get(Constants.C_FILE_URL));
                }
                statement.executeInsert();
                // Reset so the next row's omitted columns become NULL rather than repeating this
                // row's values.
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
