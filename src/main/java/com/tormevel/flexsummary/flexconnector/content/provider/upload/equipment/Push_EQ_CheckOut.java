/*
 * Queues equipment check-out records in the UP_EQ_checkout table. bulkInsert writes an array of
 * ContentValues in one SQLite transaction through a single compiled seven-column statement.
 * Constants holds the table and column names plus the create and drop SQL. bulkInsert assumes the
 * table already exists, so TABLE_CREATE must have run on the same database first. The column order
 * in the statement fixes the bind indexes 1 to 7 used in the loop.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_CheckOut {
	
	
	/**
	 * Bulk insert the specified values into push EQ check out table.
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of inserts affected, or -1 on error
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// Wrapping every insert in one transaction makes the batch all or nothing: if any value
		// set fails, none of this call's rows stay in the table.
		db.beginTransaction();
		try
		{
			// The placeholder count passed to repeat must stay equal to the seven listed columns
			// and the bind indexes below. _ID is left out so SQLite assigns it.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EMPLOYEEID + "," +
					Constants.C_EQID + "," +
					Constants.C_PID + "," +
					Constants.C_DATE + "," +
					Constants.C_BY + "," +
					Constants.C_SUB + "," +
					Constants.C_SIGNATURE
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");		
			for(ContentValues val:values){
				// A key that is absent or null is skipped, so its column is stored as NULL.
				// Integer columns must hold an Integer: a Long such as 5L fails the cast and the
				// method returns -1.
				if(val.get(Constants.C_EMPLOYEEID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EMPLOYEEID)));
				if(val.get(Constants.C_EQID) != null)
					insert.bindLong(2, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				if(val.get(Constants.C_PID) != null)
					insert.bindLong(3, Long.valueOf((Integer) val.get(Constants.C_PID)));
				// The date must be a Long. An int literal such as 0 boxes to Integer, fails this
				// cast and aborts the whole batch.
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(4, (Long) val.get(Constants.C_DATE)); 
				if(val.get(Constants.C_BY) != null)
					insert.bindLong(5, Long.valueOf((Integer) val.get(Constants.C_BY))); 				
				if(val.get(Constants.C_SUB) != null)
					insert.bindLong(6, Long.valueOf((Integer) val.get(Constants.C_SUB)));	
				if(val.get(Constants.C_SIGNATURE) != null)
					insert.bindString(7, (String) val.get(Constants.C_SIGNATURE));
				insert.executeInsert();
				// Without this reset, a value bound for one row would carry into the next row
				// whose key is missing.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// The finally block still runs after this return. Because setTransactionSuccessful was
			// never reached, endTransaction rolls back every row of this call. A null array also
			// ends here, through the loop.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// This is the count of value sets passed in, not a count reported by SQLite. An empty
		// array commits nothing and returns 0.
		return values.length;
	}	
		
	/**
	 * Define Constants for this table.
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_checkout";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_EQID = "equipmentid";
		public static final String C_PID = "projectid";
		public static final String C_DATE = "date";
		public static final String C_BY = "by";
		public static final String C_SIGNATURE = "signature";
		public static final String C_SUB = "submitted";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EMPLOYEEID + " int, "
		+ C_EQID + " int, "
		+ C_PID + " int, "
		+ C_DATE + " long, "
		+ C_BY + " int,"
		+ C_SUB + " int,"
		+ C_SIGNATURE + " string "
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
