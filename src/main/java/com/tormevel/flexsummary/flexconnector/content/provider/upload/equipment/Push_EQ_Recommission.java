/*
 * Queues equipment recommission records in the UP_EQ_recommission table. bulkInsert runs one
 * compiled three-column insert for each ContentValues in a single transaction, using the names and
 * SQL defined in Constants.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_Recommission {
	/**
	 * Bulk insert the specified values into Push EQ Recommission table.
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of insert done, or -1 on error.
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// One transaction covers the batch, so one failing value set rolls back all rows of the
		// call.
		db.beginTransaction();
		try
		{
			// Three placeholders match the three columns and bind indexes 1 to 3.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EQID + "," +
					Constants.C_DATE + "," +
					Constants.C_BY
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")");		
			for(ContentValues val:values){
				// Missing or null keys leave the column NULL. The id and by values must be Integer
				// objects, and the date must be a Long; any other type fails the cast and returns
				// -1.
				if(val.get(Constants.C_EQID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(2, (Long) val.get(Constants.C_DATE)); 
				if(val.get(Constants.C_BY) != null)
					insert.bindLong(3, Long.valueOf((Integer) val.get(Constants.C_BY)));		
				insert.executeInsert();
				// Clearing prevents one row's bound value from being written into the next row
				// that lacks it.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// The finally block ends the transaction without a successful mark, undoing this
			// call's inserts.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Equals the number of value sets, which is 0 for an empty array.
		return values.length;
	}	
		
	/**
	 * Define constants for the table
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_recommission";
		public static final String C_EQID = "eqid";
		public static final String C_DATE = "date";
		public static final String C_BY = "by";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EQID + " int, "
		+ C_DATE + " long, "
		+ C_BY + " int"
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
