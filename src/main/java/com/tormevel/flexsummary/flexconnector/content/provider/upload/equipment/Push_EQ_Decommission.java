/*
 * Queues equipment decommission records in the UP_EQ_decommission table. bulkInsert binds the five
 * columns from each ContentValues into one compiled statement within a single transaction.
 * Constants supplies the names and the create and drop SQL. The table must exist before bulkInsert
 * runs.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_Decommission {
	
	/**
	 * Bulk insert the specified values into Push EQ decommission table.
	 * 
	 * @param db the db
	 * @param values the values
	 * @return the number of insert that had been done, or -1 on error
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// One transaction covers the whole array, so a failure anywhere leaves no rows from this
		// call.
		db.beginTransaction();
		try
		{
			// Five placeholders match the five listed columns and bind indexes 1 to 5.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EQID + "," +
					Constants.C_CATID + "," +
					Constants.C_DETAILS + "," +
					Constants.C_DATE + "," +
					Constants.C_BY
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");		
			for(ContentValues val:values){
				// Absent or null keys leave their column NULL. The id, category and by values must
				// be Integer objects, since a Long fails the cast and yields -1.
				if(val.get(Constants.C_EQID) != null)
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				if(val.get(Constants.C_CATID) != null)
					insert.bindLong(2, Long.valueOf((Integer) val.get(Constants.C_CATID)));
				if(val.get(Constants.C_DETAILS) != null)
					insert.bindString(3, (String) val.get(Constants.C_DETAILS)); 
				// The date must be stored as a Long, unlike the Integer columns around it.
				if(val.get(Constants.C_DATE) != null)
					insert.bindLong(4, (Long) val.get(Constants.C_DATE)); 				
				if(val.get(Constants.C_BY) != null)
					insert.bindLong(5, Long.valueOf((Integer) val.get(Constants.C_BY)));		
				insert.executeInsert();
				// Resetting the bindings keeps a value from an earlier row out of a later row that
				// omits that key.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// The finally block still ends the transaction without a successful mark, so every row
			// inserted so far is rolled back.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Equals the array length, so an empty array gives 0.
		return values.length;
	}	
		
	/**
	 * Define Constants for this table.
	 */
	public class Constants {
		public static final String TABLE = "UP_EQ_decommission";
		public static final String C_EQID = "eqid";
		public static final String C_CATID = "catid";
		public static final String C_DETAILS = "details";
		public static final String C_DATE = "date";
		public static final String C_BY = "by";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EQID + " int, "
		+ C_CATID + " int, "
		+ C_DETAILS + " string, "
		+ C_DATE + " long, "
		+ C_BY + " int"
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
