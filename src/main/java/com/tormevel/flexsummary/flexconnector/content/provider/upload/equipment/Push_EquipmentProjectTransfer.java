/*
 * Queues equipment-to-project transfer records in the UP_equipmentprojecttransfer table.
 * bulkInsert binds four columns from each ContentValues into one compiled insert within a single
 * transaction. Constants supplies the table and column names and the create and drop SQL, which
 * must run before any insert.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EquipmentProjectTransfer {
	
	/**
	 * Bulk insert the specified values into the table.
	 * 
	 * @param db the db
	 * @param values the values to insert
	 * @return number of insert affected, or -1 on error
	 */
	public static int bulkInsert(SQLiteDatabase db,ContentValues values[]){
		// Sharing one transaction makes the batch all or nothing, so a single bad value set leaves
		// none of this call's rows.
		db.beginTransaction();
		try
		{
			// Four placeholders correspond to bind indexes 1 to 4, in the order of the column
			// list.
			SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" +
					Constants.C_EQID + "," +
					Constants.C_PID + "," +
					Constants.C_DATE + "," +
					Constants.C_BY
					+ ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");		
			for(ContentValues val:values){
				// An absent or null key leaves its column NULL. The equipment, project and by
				// values must be Integer objects, since a Long fails the cast and the call returns
				// -1.
				if(val.get(Constants.C_EQID) != null){
					insert.bindLong(1, Long.valueOf((Integer) val.get(Constants.C_EQID)));
				}
				if(val.get(Constants.C_PID) != null){
					insert.bindLong(2, Long.valueOf((Integer) val.get(Constants.C_PID)));
				}
				// The date is cast to Long, so an int value such as 0 throws and aborts the batch.
				if(val.get(Constants.C_DATE) != null){
					insert.bindLong(3, (Long) val.get(Constants.C_DATE)); 
				}
				if(val.get(Constants.C_BY) != null){
					insert.bindLong(4, Long.valueOf((Integer) val.get(Constants.C_BY)));		
				}
				insert.executeInsert();
				// Resetting the bindings keeps one row's values out of a later row that omits
				// those keys.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();	
		}
		catch(Exception ex){
			// Since setTransactionSuccessful was not reached, endTransaction in the finally block
			// rolls back the rows already inserted.
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		// Returns the length of the array, so an empty array returns 0 after an empty commit.
		return values.length;
	}	
		
	
	/**
	 * Define Constants for this table.
	 */
	public class Constants {
		public static final String TABLE = "UP_equipmentprojecttransfer";
		public static final String C_EQID = "equipmentid";
		public static final String C_PID = "projectid";
		public static final String C_DATE = "date";
		public static final String C_BY = "by";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE  + " ("
		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ C_EQID + " int, "
		+ C_PID + " int, "
		+ C_DATE + " long, "
		+ C_BY + " int"
		+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;		
	}
}
