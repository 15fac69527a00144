/*
 * Defines the local UP_SEC_checkpoint table and inserts ContentValues batches into it in one
 * transaction. The Constants column names are both the SQL column list and the ContentValues keys
 * that bulkInsert reads.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SEC_Checkpoint {
	public class Constants{
		public static final String TABLE = "UP_SEC_checkpoint";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "  + TABLE + 
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, patrolid int, cpid int, ex_time int, time int, lat varchar, lon varchar, serverid int )" ;
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String C_PATROLID = "patrolid";
		public static final String C_CPID = "cpid";
		public static final String C_EX_TIME = "ex_time";
		public static final String C_TIME = "time";
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		public static final String C_SERVERID = "serverid";
	}
	
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			SQLiteStatement statement = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+
					Constants.C_PATROLID+","+Constants.C_CPID+","+Constants.C_EX_TIME+","+Constants.C_TIME+","+Constants.C_LAT
					+","+Constants.C_LON+","+Constants.C_SERVERID+") values ("+util_String.implode(",", util_String.repeat("?", 7))+")");
			
			for (ContentValues value : values) {
				// Every numeric key here must hold an Integer. A Long fails the cast, which makes
				// the whole batch return -1. A key that is absent or null is not bound, so it is
				// stored as NULL.
				if(value.get(Constants.C_PATROLID) != null) statement.bindLong(1, (Integer) value.get(Constants.C_PATROLID));
				if(value.get(Constants.C_CPID) != null) statement.bindLong(2, (Integer) value.get(Constants.C_CPID));
				if(value.get(Constants.C_EX_TIME) != null) statement.bindLong(3, (Integer) value.get(Constants.C_EX_TIME));
				if(value.get(Constants.C_TIME) != null) statement.bindLong(4, (Integer) value.get(Constants.C_TIME));
				// Latitude and longitude are expected as Strings and are bound as text, matching
				// the varchar columns.
				if(value.get(Constants.C_LAT) != null) statement.bindString(5, (String) value.get(Constants.C_LAT));
				if(value.get(Constants.C_LON) != null) statement.bindString(6, (String) value.get(Constants.C_LON));
				if(value.get(Constants.C_SERVERID) != null) statement.bindLong(7, (Integer) value.get(Constants.C_SERVERID));
				
				statement.executeInsert();	
				statement.clearBindings();				
			}
			
			// This is reached only if every row inserted, so the whole batch commits together.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				e.getMessage();
			}
			return -1;
		} finally {
			db.endTransaction();
		}
		// Returns the number of rows given, for example 4 for a four-element array, or 0 for an
		// empty array, which still commits.
		return values.length;
	}
}
