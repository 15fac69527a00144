/*
 * Defines the DATA_EA_PrePopulateObservation table and copies ContentValues rows into it in one
 * transaction. The column behind C_QID is named questionid, not qid, and bulkInsert reads each row
 * by the Constants names, so callers must put the value under questionid. Rows are written with
 * insert-or-replace, so an incoming _id that already exists overwrites the stored row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EA_PrePopulateObservation {

	
	public class Constants {

		public static final String TABLE = "DATA_EA_PrePopulateObservation";
		
		public static final String C_QID = "questionid";
		public static final String C_NAME = "name";			
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE = "active";

		
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "
				+C_QID+" int, "
				+C_NAME+" string, "
				+C_DISPLAYORDER+" int, "
				+C_ACTIVE+" int )";
		
		
		
		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
	}


	/**
	 * Returns the number of rows passed in, or -1 if any row fails. The transaction is then rolled
	 * back, so either every row of the call is stored or none is.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		db.beginTransaction();

		try {

			// Build an SQL INSERT statement to do the inserts
			String insertSQL = "insert or replace into "  +Constants.TABLE+" ("
					+ "_id,"
					+ Constants.C_QID+","
					+ Constants.C_NAME+","
					+ Constants.C_DISPLAYORDER+","
					+ Constants.C_ACTIVE
					
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 5)) + ")";

			// It's important to pre-compile the SQL statement - this can
			// result in significant performance improvements
			SQLiteStatement rawInsert = db.compileStatement(insertSQL);
			for (ContentValues v : values) {


				rawInsert.bindLong(1, (Integer) v.get("_id"));
									
				if(v.get(Constants.C_QID)!=null) 		rawInsert.bindLong(2, (Integer) v.get(Constants.C_QID));				
				if(v.get(Constants.C_NAME)!=null) rawInsert.bindString(3, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_DISPLAYORDER)!=null) 		rawInsert.bindLong(4, (Integer) v.get(Constants.C_DISPLAYORDER));	
				if(v.get(Constants.C_ACTIVE)!=null) 		rawInsert.bindLong(5, (Integer) v.get(Constants.C_ACTIVE));
				

				
				rawInsert.executeInsert();
				// Clears the bindings so a column missing from the next row is written as NULL
				// rather than this row's value.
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
