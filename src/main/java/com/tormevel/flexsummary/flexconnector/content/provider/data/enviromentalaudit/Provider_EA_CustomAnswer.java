/*
 * Defines the DATA_EA_CustomAnswer table, in which each row keyed by _id holds a qid, a name, a
 * display order and an active flag, and copies ContentValues rows into it. bulkInsert binds the
 * five values by position in one transaction, and an existing row with the same _id is replaced.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EA_CustomAnswer {

	
	public class Constants {

		public static final String TABLE = "DATA_EA_CustomAnswer";
		
		public static final String C_QID = "qid";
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
	 * Returns values.length, or 0 for an empty array. It returns -1 if any row throws, and then
	 * endTransaction rolls back every row of the call.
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


				// A missing _id yields null from get, and unboxing it throws, which fails the
				// whole batch.
				rawInsert.bindLong(1, (Integer) v.get("_id"));
									
				if(v.get(Constants.C_QID)!=null) 		rawInsert.bindLong(2, (Integer) v.get(Constants.C_QID));				
				if(v.get(Constants.C_NAME)!=null) rawInsert.bindString(3, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_DISPLAYORDER)!=null) 		rawInsert.bindLong(4, (Integer) v.get(Constants.C_DISPLAYORDER));	
				if(v.get(Constants.C_ACTIVE)!=null) 		rawInsert.bindLong(5, (Integer) v.get(Constants.C_ACTIVE));
				

				
				rawInsert.executeInsert();
				// Unbound markers are NULL, so clearing here stops values leaking into the next
				// row.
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
