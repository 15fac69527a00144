/*
 * Holds the schema strings for the employee type table and a batch upsert into it, run on a
 * database the caller opens. bulkInsert writes all rows in one transaction and returns the row
 * count, or -1 after rolling everything back on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EmployeeType {
	
	public class Constants {
		public static final String TABLE  = "STD_EP_etypes";
		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE = "active";
		
		/**
		 * _id is a plain int primary key without autoincrement, so callers must supply it, and a
		 * repeated id replaces the earlier row.
		 */
		public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + Constants.TABLE + " (_id int primary key, "
                + Constants.C_NAME + " string, "
                + Constants.C_DISPLAYORDER + " string, "
                + Constants.C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + Constants.TABLE;
		
		
	}

	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();

        try {

            int entrycount = values.length;
            // Must equal the four columns named in tpl, because markList builds the placeholders
            // of the values clause from this count.
            int columncount = 4;
            String markList = util_String.implode(
                    ",",
                    util_String.repeat("?", columncount)
            );

            String tpl = "insert or replace into "
                    + Constants.TABLE + " ("
                    + "_id" + ","
                    + Constants.C_NAME + ","
                    + Constants.C_DISPLAYORDER + "," 
                    + Constants.C_ACTIVE + ") "
                    + "values (" + markList + ")";


            SQLiteStatement stmt = db.compileStatement(tpl);

            for ( ContentValues cv : values) {
                	// _id is required and must be an Integer; a missing value or a different type
                	// throws and aborts the whole batch with -1.
                	stmt.bindLong(1, (Integer) cv.get("_id"));
	                if ( cv.get(Constants.C_NAME) != null )
	                	stmt.bindString(2, (String) cv.get(Constants.C_NAME));
	                if ( cv.get(Constants.C_DISPLAYORDER) != null )
	                	stmt.bindLong(3, (Integer) cv.get(Constants.C_DISPLAYORDER));
	                if ( cv.get(Constants.C_ACTIVE) != null )
	                	stmt.bindLong(4, (Integer) cv.get(Constants.C_ACTIVE));

                stmt.executeInsert();
                // Resets the bindings so an optional column that is absent is written as NULL
                // rather than carried over from the previous row; under insert or replace that
                // NULL overwrites the value the old row had.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();

            return entrycount;

        }
        catch ( Exception e ) {
            return -1;
        }
        finally {
            db.endTransaction();

        }


    }
	
	
}
