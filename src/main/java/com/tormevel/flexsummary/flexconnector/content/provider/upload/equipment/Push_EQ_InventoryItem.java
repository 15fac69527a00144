/*
 * Queues inventory item records in the UP_EQ_inventoryitem table. bulkInsert reuses one compiled
 * four-column insert for every ContentValues inside a single transaction, and Constants supplies
 * the names and the create and drop SQL. Unlike the other upload tables here, the date is read
 * from an Integer value.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_InventoryItem {
	
	/**
	 * Bulk insert the values into the EQ Inventory Item table
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of insert that had been inserted, or -1 on error
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// The shared transaction makes the batch all or nothing: one failing value set rolls back
		// every row of the call.
		db.beginTransaction();
		try
		{
			// The placeholder count of four must match the column list and bind indexes 1 to 4.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_CHILDID + "," +
					Constants.C_PRESENT + "," +
					Constants.C_TRANSID + "," +
					Constants.C_DATE
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");		
			for(ContentValues val:values){
				// Keys that are absent or null leave their column NULL. Each value must be an
				// Integer, or the cast throws and the method returns -1.
				if(val.get(Constants.C_CHILDID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_CHILDID)));
				if(val.get(Constants.C_PRESENT) != null)
					insert.bindLong(2, Long.valueOf((Integer) val.get(Constants.C_PRESENT)));
				if(val.get(Constants.C_TRANSID) != null)
					insert.bindLong(3, Long.valueOf((Integer) val.get(Constants.C_TRANSID))); 
				// This date must be an Integer; a Long such as a value put with an L suffix fails
				// the cast and aborts the batch.
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(4, Long.valueOf((Integer)val.get(Constants.C_DATE)).longValue());			
				insert.executeInsert();
				// Without clearing, a value from one row would carry into a following row that
				// omits the key.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// The finally block ends the transaction unmarked, so the inserts already run are
			// rolled back.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Gives the number of value sets passed in; an empty array returns 0.
		return values.length;
	}	
		
	/**
	 * Define Constants for the table
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_inventoryitem";
		public static final String C_CHILDID = "childid";
		public static final String C_PRESENT = "present";
		public static final String C_TRANSID = "trancationId";
		public static final String C_DATE = "date";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_CHILDID + " int, "
		+ C_PRESENT + " int, "
		+ C_TRANSID + " int, "
		+ C_DATE + " long "
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
