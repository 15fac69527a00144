/*
 * Queues equipment location transfer records in the UP_EQ_location table. bulkInsert binds four
 * columns from each ContentValues into one compiled statement within a single transaction.
 * Constants supplies the names and the create and drop SQL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_LocationTransfer {
	
	
	/**
	 * Bulk insert the specified value into the table
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of insert affected, or -1 on error
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// All inserts share one transaction, so an error on any value set keeps none of this
		// call's rows.
		db.beginTransaction();
		try
		{
			// Four placeholders correspond, in order, to bind indexes 1 to 4 in the loop.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EQID + "," +
					Constants.C_LID + "," +
					Constants.C_DATE + "," +
					Constants.C_BY
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");		
			for(ContentValues val:values){
				// Absent or null keys leave their column NULL. Equipment, location and by ids must
				// be Integer objects; a Long fails the cast and the call returns -1.
				if(val.get(Constants.C_EQID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				if(val.get(Constants.C_LID) != null)
					insert.bindLong(2, Long.valueOf((Integer) val.get(Constants.C_LID)));
				// The date must be a Long; an Integer here throws and ends the batch with -1.
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(3, (Long) val.get(Constants.C_DATE)); 
				if(val.get(Constants.C_BY) != null)
					insert.bindLong(4, Long.valueOf((Integer) val.get(Constants.C_BY)));		
				insert.executeInsert();
				// Clearing stops a bound value from one row being reused for a later row missing
				// that key.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// Because the successful mark was never set, the finally block rolls back every row of
			// this call.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Counts the value sets passed in, so an empty array returns 0.
		return values.length;
	}	
		
	/**
	 * Definition of the constants
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_location";
		public static final String C_EQID = "equipmentid";
		public static final String C_LID = "locationid";
		public static final String C_DATE = "date";
		public static final String C_BY = "by";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EQID + " int, "
		+ C_LID + " int, "
		+ C_DATE + " long, "
		+ C_BY + " int"
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
