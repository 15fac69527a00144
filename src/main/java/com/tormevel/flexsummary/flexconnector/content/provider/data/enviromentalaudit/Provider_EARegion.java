/*
 * Defines the STD_EA_regions table and loads arrays of ContentValues rows into it. The Constants
 * strings are the only source of the table and column names, used by the create and drop
 * statements and by the insert built in bulkInsert. bulkInsert writes all rows in one transaction
 * through a single compiled statement.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EARegion {

	
	public class Constants {

		public static final String TABLE = "STD_EA_regions";
		
		public static final String C_RID = "region";
		public static final String C_QID = "qid";
		public static final String C_REFERENCE = "reference";
		
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+TABLE+" (_id int primary key, "
				+C_RID+" int, "
				+C_QID+" int, "
				+C_REFERENCE+" string )";		

		
		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		

		
	}


	/**
	 * Returns the number of rows given, or -1 if any row throws. The early return still runs the
	 * finally block, and endTransaction rolls back because setTransactionSuccessful was never
	 * reached, so no row from the call is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		db.beginTransaction();

		try {

			// Build an SQL INSERT statement to do the inserts
			String insertSQL = "insert or replace into "  +Constants.TABLE+" ("
					+ "_id,"
					+ Constants.C_RID+","
					+ Constants.C_QID+","
					+ Constants.C_REFERENCE
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 4)) + ")";

			// It's important to pre-compile the SQL statement - this can
			// result in significant performance improvements
			SQLiteStatement rawInsert = db.compileStatement(insertSQL);
			for (ContentValues v : values) {


				rawInsert.bindLong(1, (Integer) v.get("_id"));
				
				if(v.get(Constants.C_RID)!=null) 	rawInsert.bindLong(2, (Integer) v.get(Constants.C_RID));					
				if(v.get(Constants.C_QID)!=null) 	rawInsert.bindLong(3, (Integer) v.get(Constants.C_QID));					
				if(v.get(Constants.C_REFERENCE)!=null) 	rawInsert.bindString(4, (String) v.get(Constants.C_REFERENCE));


				
				rawInsert.executeInsert();
				// Clearing resets every marker to NULL, so a column missing from the next row is
				// stored as NULL instead of repeating this row's value.
				rawInsert.clearBindings();

			}

			db.setTransactionSuccessful();

		} catch (Exception e) {

			String msg = e.getMessage();

			if(msg == null )
				return -1;

			e.getMessage();

			return -1;

		} finally {

			db.endTransaction();

		}
		return values.length;
	}
	
	
}
