/*
 * Queues equipment inventory records in the UP_EQ_Inventory table. bulkInsert runs one compiled
 * four-column insert per ContentValues inside a single transaction. Constants supplies the table
 * and column names and the create and drop SQL that must have run first.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_Inventory {
	
	/**
	 * Bulk insert the values into the EQ Inventory
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of insert done, or -1 on error.
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// One transaction for the batch means a single bad value set removes all rows inserted by
		// this call.
		db.beginTransaction();
		try
		{
			// Four placeholders pair with bind indexes 1 to 4, in the order of the column list.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EQID + "," +
					Constants.C_DATE + "," +
					Constants.C_BY + "," +
					Constants.C_SUB
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");		
			for(ContentValues val:values){
				// A missing or null key leaves its column NULL. Integer columns need Integer
				// objects, so a stored Long makes the call return -1.
				if(val.get(Constants.C_EQID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				// The date is read as a Long; an int value here throws and aborts the batch.
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(2, (Long) val.get(Constants.C_DATE));
				if(val.get(Constants.C_BY) != null)
					insert.bindLong(3, Long.valueOf((Integer) val.get(Constants.C_BY))); 
				if(val.get(Constants.C_SUB) != null)
					insert.bindLong(4, Long.valueOf((Integer) val.get(Constants.C_SUB)));		
				insert.executeInsert();
				// Clearing keeps a bound value from one row out of the next row that lacks it.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// With setTransactionSuccessful skipped, the finally block rolls back everything
			// before -1 is returned.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Returns the number of value sets passed in, which is 0 for an empty array.
		return values.length;
	}	
		
	/**
	 * Define Constants for the table
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_Inventory";
		public static final String C_EQID = "eqid";
		public static final String C_DATE = "date";
		public static final String C_BY = "by";
		public static final String C_SUB = "submitted";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EQID + " int, "
		+ C_DATE + " long, "
		+ C_BY + " int,"
		+ C_SUB + " int "
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
