/*
 * Defines the DATA_SUB_safetydetails SQLite table and writes batches of rows into it. The nested
 * Constants class holds the table name, the column names and the create, drop and alter
 * statements. bulkInsert uses the same column names to build one prepared insert-or-replace
 * statement. It binds each ContentValues row to that statement and runs the whole batch in one
 * transaction, so either every row lands or none does.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SubSafetyDetails {

	public class Constants{
		public static  final String TABLE = "DATA_SUB_safetydetails" ;
		
		public static final String C_SUBID="subid"; 
		public static final String C_VALUE="value"; 
		public static final String C_PRO_BY="processedby"; 
		public static final String C_PRO_DATE="processeddate"; 
		public static final String C_DVAL="defaultvalue"; 
		public static final String C_TYPE="type";
		public static final String C_TITLE="title";
		public static final String C_ACTIVE="active";
		public static final String C_STATUS="status";
		public static final String C_DO="displayorder";
		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + 
			TABLE  + " (" +  
			BaseColumns._ID + " int primary key, " + 
			C_SUBID + " int, " +
			C_VALUE + " string, " +
			C_PRO_BY + " int, " +
			C_PRO_DATE + " long, " +
			C_DVAL + " string, " +
			C_TYPE + " int, " +
			C_TITLE + " string, " +
			C_ACTIVE + " int, " +
			C_STATUS + " string, " +
			C_DO + " string)"; 
		
		public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " +
			TABLE ;
		
		/**
		 * Adds C_DO as an int column to an existing table. SQLite rejects ADD for a column the
		 * table already has, so this applies only to a table that lacks C_DO.
		 */
		public static final String UPGRADE_75 = 
			"ALTER TABLE " +
			TABLE + 
			" ADD " + 
			C_DO + " int " ;
	
	}
	/**
	 * Returns values.length after every row is committed, or 0 for an empty array. If any row
	 * throws, it returns -1 and endTransaction rolls back the rows already inserted in this call.
	 */
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)	{		
		database.beginTransaction();
		
		try    {
				// The placeholder count of 11 must equal the number of listed columns, and bind
				// indexes 1 to 11 follow that list's order.
				SQLiteStatement statement = database.compileStatement("insert or replace into " + Constants.TABLE + " (" + BaseColumns._ID + "," +
																						Constants.C_SUBID + " , " + Constants.C_VALUE + " , " + Constants.C_PRO_BY + " , " +
																						Constants.C_PRO_DATE + " , " + Constants.C_DVAL + " , " + Constants.C_TYPE + " , " +
																						Constants.C_TITLE + " , " + Constants.C_ACTIVE + " , " + Constants.C_STATUS + " , " +
																						Constants.C_DO + ") values (" +
																						util_String.implode(",",util_String.repeat("?",11)) + ")");				
				for (ContentValues value : values)
				{
					// _ID must be present as an Integer. A missing key makes the unboxing throw
					// and a Long makes the cast throw, and both end in -1.
					statement.bindLong(1, ((Integer) value.get(BaseColumns._ID)).longValue());
					if (value.get(Constants.C_SUBID) != null)
						statement.bindLong(2, ((Integer) value.get(Constants.C_SUBID)).longValue());
					if (value.get(Constants.C_VALUE) != null)
						statement.bindString(3, (String) value.get(Constants.C_VALUE));
					if (value.get(Constants.C_PRO_BY) != null)
						statement.bindLong(4, ((Integer) value.get(Constants.C_PRO_BY)).longValue());
					if (value.get(Constants.C_PRO_DATE) != null)
						statement.bindLong(5, ((Long) value.get(Constants.C_PRO_DATE)).longValue());
					if (value.get(Constants.C_DVAL) != null)
						statement.bindString(6, (String) value.get(Constants.C_DVAL));
					if (value.get(Constants.C_TYPE) != null)
						statement.bindLong(7, ((Integer) value.get(Constants.C_TYPE)).longValue());
					if (value.get(Constants.C_TITLE) != null)
						statement.bindString(8, (String) value.get(Constants.C_TITLE));
					if (value.get(Constants.C_ACTIVE) != null)
						statement.bindLong(9, ((Integer) value.get(Constants.C_ACTIVE)).longValue());
					if (value.get(Constants.C_STATUS) != null)
						statement.bindString(10, (String) value.get(Constants.C_STATUS));
					if (value.get(Constants.C_DO) != null)
						statement.bindLong(11, ((Integer) value.get(Constants.C_DO)).longValue());
					
					statement.executeInsert();
					// Unbound parameters are NULL, so without clearing, a key absent from this row
					// would reuse the previous row's value. With insert or replace, a missing key
					// writes NULL over the stored column.
					statement.clearBindings();
				}
				database.setTransactionSuccessful();
				
			}    catch (Exception exc)    {
				if (exc.getMessage() != null)
				{
					String s = exc.getMessage();
				}
				return -1;
			}    finally    {
				database.endTransaction();
			}
		return values.length;		
	}
}
