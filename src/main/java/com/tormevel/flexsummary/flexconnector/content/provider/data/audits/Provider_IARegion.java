/*
 * Defines the regions table, which links a region number to a question id together with a
 * reference string, and loads batches of such rows. bulkInsert writes all rows in one transaction
 * with a four-parameter insert-or-replace keyed on _id, and returns the row count, or -1 on any
 * failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IARegion {
	public class Constants {
		public static final String TABLE="STD_IA_regions";
		
		/**
		 * The constant's name differs from its value: the column and the ContentValues key are
		 * both region.
		 */
		public static final String C_RID="region";
		public static final String C_QID="qid";
		public static final String C_REFERENCE="reference";
		
		public static final String TABLE_CREATE="create table IF NOT EXISTS  " + TABLE +" (_id int primary key, " +
				C_RID + " int, " +
				C_QID + " int, " +
				C_REFERENCE + " string " +
				")";
		
		public static final String TABLE_DROP= "DROP TABLE IF EXISTS " + TABLE;

	}
	
	/**
	 * If any row throws, nothing from the batch is kept and -1 is returned; an empty array commits
	 * nothing and returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
		    SQLiteStatement sqlInsert=db.compileStatement("insert or replace into " + Constants.TABLE 
							+ " (" + 
							"_id" + "," +
							Constants.C_RID + "," +
							Constants.C_QID + "," +
							Constants.C_REFERENCE  +
							") values (" +
					util_String.implode(",",util_String.repeat("?",4)) + ")");

	        for (ContentValues cv : values) {
				// _id is required as an Integer. region and qid are optional Integers and
				// reference is an optional String, and absent fields are stored as NULL.
				sqlInsert.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get("region") != null) {
                    sqlInsert.bindLong(2, (Integer) cv.get("region"));
                }
                if (cv.get("qid") != null) {
                    sqlInsert.bindLong(3, (Integer) cv.get("qid"));
                }
                if (cv.get("reference") != null) {
                    sqlInsert.bindString(4, (String) cv.get("reference"));
                }
				sqlInsert.executeInsert();
				// Clearing the bindings keeps a field missing from the next row from taking this
				// row's value.
				sqlInsert.clearBindings();
			}
	        db.setTransactionSuccessful();
        } 
        catch (Exception e) {
        	if (e.getMessage() == null)
        		return -1;
        	else {
        		String error = e.getMessage();
        	}
        		
        	return -1;
        } 
        finally {
            db.endTransaction();
        } 
		return values.length;
	}

}
