/*
 * Queues equipment cost records in the UP_EQ_cost table. bulkInsert compiles one seven-column
 * insert and reuses it for each ContentValues in the array, inside a single transaction. Constants
 * supplies the names and the create and drop SQL that the statement depends on. The order of the
 * column list sets the bind indexes, so the two must be changed together.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_Cost {
	
	/**
	 * Bulk insert the specified values into the Push EQ Cost table.
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of insert affected, or -1 on error
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// All inserts share this transaction, so one bad value set discards every row written
		// earlier in the same call.
		db.beginTransaction();
		try
		{
			// The seven placeholders line up with bind indexes 1 to 7 in the loop below. Adding a
			// column means changing the count, the list and the indexes together.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EQID + "," +
					Constants.C_COSTID + "," +
					Constants.C_DATE + "," +
					Constants.C_PID + "," +
					Constants.C_SOURCE + "," +
					Constants.C_COST + "," +
					Constants.C_SUB
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");		
			for(ContentValues val:values){
				// Keys that are missing or null leave their column NULL. Integer-typed keys must
				// be stored as Integer, or the cast throws and the call returns -1.
				if(val.get(Constants.C_EQID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				if(val.get(Constants.C_COSTID) != null)
					insert.bindLong(2, Long.valueOf((Integer) val.get(Constants.C_COSTID)));
				// The date is cast to Long, so a value stored as an int fails the cast and the
				// batch returns -1.
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(3, (Long) val.get(Constants.C_DATE));
				if(val.get(Constants.C_PID) != null)
					insert.bindLong(4, Long.valueOf((Integer) val.get(Constants.C_PID))); 
				// Source must be a String, because any other type fails this cast.
				if(val.get(Constants.C_SOURCE) != null)
					insert.bindString(5, (String) val.get(Constants.C_SOURCE));  			
				// Cost is bound with bindDouble to match the float column, so the caller may store
				// any Number (Long, Integer, Double or Float).
				if(val.get(Constants.C_COST) != null)
					insert.bindDouble(6, ((Number) val.get(Constants.C_COST)).doubleValue());		
				if(val.get(Constants.C_SUB) != null)
					insert.bindLong(7, Long.valueOf((Integer) val.get(Constants.C_SUB)));
				insert.executeInsert();
				// Clearing after each row stops a value bound for one row from leaking into the
				// next row that lacks that key.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// Because setTransactionSuccessful was skipped, endTransaction in the finally block
			// rolls back the partial batch before -1 reaches the caller.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Reports how many value sets were given, so an empty array yields 0 with nothing written.
		return values.length;
	}	
		
	/**
	 * Define Constants for this table.
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_cost";
		public static final String C_EQID = "equipmentid";
		public static final String C_COSTID = "costid";
		public static final String C_DATE = "date";
		public static final String C_PID = "projectid";
		public static final String C_SOURCE = "source";
		public static final String C_COST = "cost";
		public static final String C_SUB = "submitted";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EQID + " int, "
		+ C_COSTID + " int, "
		+ C_DATE + " long, "
		+ C_PID + " int,"
		+ C_SOURCE + " string,"
		+ C_COST + " float,"
		+ C_SUB + " int "
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
