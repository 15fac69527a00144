/*
 * Defines the SQL for a SQLite table of transfer line items and bulk-inserts rows into it.
 * bulkInsert binds each ContentValues row to one compiled insert-or-replace statement inside a
 * single transaction. It returns the array length on commit, or -1 after rolling back on any
 * exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_TransferItem {

	public class Constants {

		public static final String TABLE = "UP_STK_transferitem";

		/**
		 * The column is spelled trancationId, and callers must use that exact key in their
		 * ContentValues.
		 */
		public static final String C_TRANSID = "trancationId";
		public static final String C_IID = "itemid";
		public static final String C_QUANTITY = "quantity";
		
		public static final String C_ALT_UNIT = "alt_unit";

		// *** CREATE AND DROP TABLES ***

		public static final String TABLE_CREATE = 
			"create table IF NOT EXISTS " + TABLE + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ C_TRANSID + " int, "
			+ C_IID + " int, "
			+ C_QUANTITY + " int, "
			+ C_ALT_UNIT + " string )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Adds alt_unit to a table created before that column existed. TABLE_CREATE already
		 * includes it.
		 */
		public static final String UPGRADE_156 = "ALTER TABLE " + TABLE + " ADD COLUMN "
		+ C_ALT_UNIT + " string";
		
	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int numInserted = 0;
		
		db.beginTransaction();
		
		try {
			
			StringBuilder query = new StringBuilder();
			query.append("insert or replace into " + Constants.TABLE + 
					" (" + Constants.C_TRANSID +
					"," + Constants.C_IID +
					"," + Constants.C_QUANTITY +					
					"," + Constants.C_ALT_UNIT + 
					") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
			// There are four placeholders, bound in the order trancationId, itemid, quantity,
			// alt_unit. A key absent from a row leaves its column NULL.
			SQLiteStatement runOnce = db.compileStatement(query.toString());
			
			for(ContentValues value : values) {
								
				// The three int columns must hold Integer values. Any other type throws
				// ClassCastException, and the batch returns -1.
				if(value.get(Constants.C_TRANSID) != null)
					runOnce.bindLong(1,(long) (Integer)value.get(Constants.C_TRANSID));
				if(value.get(Constants.C_IID) != null)
					runOnce.bindLong(2,(long) (Integer)value.get(Constants.C_IID));
				if(value.get(Constants.C_QUANTITY) != null)
					runOnce.bindLong(3,(long) (Integer)value.get(Constants.C_QUANTITY));
				// alt_unit must be a String.
				if(value.get(Constants.C_ALT_UNIT) != null)
					runOnce.bindString(4, (String) value.get(Constants.C_ALT_UNIT));

				runOnce.executeInsert();
				// Resets every placeholder, so keys missing from the next row bind as NULL instead
				// of repeating this row's values.
				runOnce.clearBindings();
			}
			
			db.setTransactionSuccessful();
		
		} catch (Exception e) {
			
			String msg = "";
			if (e.getMessage() != null)
				msg = e.getMessage();
			// endTransaction in finally runs without the success flag, so every row of the batch
			// is discarded.
			return -1;
		} finally {

			db.endTransaction();
		}
			
		numInserted = values.length;
		
		return numInserted;
	}
}
