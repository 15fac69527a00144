/*
 * Defines the Id_cards table of card requests (project, employee, card data, status, request date,
 * owner, active flag) and loads batches of them. bulkInsert uses one insert-or-replace statement
 * keyed on the supplied _id. The batch runs in a single transaction, so a failure on any row
 * leaves the table as it was and returns -1. Success returns the number of rows given.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Cards {
	public class Constants {
		public static final String TABLE = "Id_cards";
		public static final String C_PROJECTID = "projectid";
		public static final String C_EMPLOYEE = "employee";
		public static final String C_CARD_DATA = "carddata";
		public static final String C_STATUS = "status";
		public static final String C_DATE_REQUESTED = "daterequested";
		public static final String C_OWNER = "owner";
		public static final String C_ACTIVE = "active";
		
		/**
		 * daterequested is stored as a string column. bulkInsert binds it with bindString, so the
		 * caller's text is kept as given.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + 
				TABLE + 
				" (_id int primary key, "
				+ C_PROJECTID + " int, "
				+ C_EMPLOYEE + " string, "
				+ C_CARD_DATA + " string, "
				+ C_STATUS + " int, "
				+ C_DATE_REQUESTED + " string, "
				+ C_OWNER + " int, "
				+ C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
        	// Eight columns and eight placeholders. The bind index of each column below is its
        	// position in this list.
        	SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE + " (_id," + 
			    	Constants.C_PROJECTID + "," + 
			    	Constants.C_EMPLOYEE + "," + 
			    	Constants.C_CARD_DATA + "," +
			    	Constants.C_STATUS + "," +
			    	Constants.C_DATE_REQUESTED + "," +
			    	Constants.C_OWNER + "," +
			    	Constants.C_ACTIVE + ") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")");
           
            for (ContentValues cv : values) {
            	// A missing or non-Integer _id throws, and the catch rolls back every card in the
            	// call.
            	statement.bindLong(1, (Integer)cv.get("_id"));
                if (cv.get(Constants.C_PROJECTID) != null) {
          	    	statement.bindLong(2, (Integer)cv.get(Constants.C_PROJECTID));
          	    }
                if (cv.get(Constants.C_EMPLOYEE) != null) {
                    statement.bindString(3, (String)cv.get(Constants.C_EMPLOYEE));
                }
                if (cv.get(Constants.C_CARD_DATA) != null) {
              	    statement.bindString(4, (String)cv.get(Constants.C_CARD_DATA));
              	} 
                if (cv.get(Constants.C_STATUS) != null) {
                    // status, owner and active must all be Integers. A Long or String value fails
                    // its cast the same way.
                    statement.bindLong(5, (Integer)cv.get(Constants.C_STATUS));
                }
                if (cv.get(Constants.C_DATE_REQUESTED) != null) {
                    statement.bindString(6, (String)cv.get(Constants.C_DATE_REQUESTED));
                }
                if (cv.get(Constants.C_OWNER) != null) {
                    statement.bindLong(7, (Integer)cv.get(Constants.C_OWNER));
                }
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(8, (Integer)cv.get(Constants.C_ACTIVE));
                }
                statement.executeInsert();
                // Without clearing, a card lacking a key would reuse the value bound for the
                // previous card.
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
