/*
 * Holds the schema of DATA_SUB_toolboxtalks and loads batches of rows into it. Constants supplies
 * the table name, the column names and the create, drop and upgrade statements. bulkInsert reuses
 * those names to compile one insert-or-replace statement with nine placeholders, then binds and
 * executes it once per ContentValues inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SubToolboxTalks {

	public class Constants{
		public static  final String TABLE = "DATA_SUB_toolboxtalks" ;
		
		public static final String C_EID="subemployeeid"; 
		public static final String C_CID="courseid"; 
		public static final String C_PID="projectid"; 
		public static final String C_MAN_TOPIC="man_topic"; 
		public static final String C_DATECOMPLETED="datecompleted"; 
		public static final String C_PRESENTER="presenter"; 
		public static final String C_COMPLETED="completed"; 
		public static final String C_ACTIVE = "active";
		
		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + 
			TABLE  + " (" +  
			BaseColumns._ID + " int primary key, " + 
			C_EID + " int, " +
			C_CID + " int, " +
			C_PID + " int, " + 
			C_MAN_TOPIC + " string, " + 
			C_DATECOMPLETED + " long, " +
			C_PRESENTER + " string, " +
			C_COMPLETED + " int, " +
			C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " +
			TABLE ;
		
		/**
		 * Existing rows get 1 in the new active column. For example, a table holding three rows
		 * before the upgrade reads active = 1 for all three afterwards. Rows inserted later by
		 * bulkInsert take whatever it binds, including NULL when the key is missing, because the
		 * column is named in its insert list.
		 */
		public static final String UPGRADE_123 = 
				"ALTER TABLE " +
				TABLE + 
				" ADD COLUMN " + 
				    C_ACTIVE + " INTEGER DEFAULT 1" ;
	}
	/**
	 * The insert is all-or-nothing because setTransactionSuccessful is reached only after every
	 * row executes. A failure on row 5 of 10 leaves none of the 10 in the table and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)	{
		
		database.beginTransaction();
		
		try    {
				SQLiteStatement statement = database.compileStatement("insert or replace into " + Constants.TABLE + " (" + BaseColumns._ID + "," +
																						Constants.C_EID + "," + Constants.C_CID + "," + Constants.C_PID + "," +
																						Constants.C_MAN_TOPIC + "," + Constants.C_DATECOMPLETED + "," +
																						Constants.C_PRESENTER + "," + Constants.C_COMPLETED + "," +
																						Constants.C_ACTIVE + ") values (" +
																						util_String.implode(",",util_String.repeat("?",9)) + ")");				
				// Integer columns expect Integer values and C_DATECOMPLETED expects a Long. Any
				// other type throws ClassCastException and aborts the batch.
				for (ContentValues value : values)
				{
					statement.bindLong(1, ((Integer) value.get(BaseColumns._ID)).longValue());
					if (value.get(Constants.C_EID) != null)
						statement.bindLong(2, ((Integer) value.get(Constants.C_EID)).longValue());
					if (value.get(Constants.C_CID) != null)
						statement.bindLong(3, ((Integer) value.get(Constants.C_CID)).longValue());
					if (value.get(Constants.C_PID) != null)
						statement.bindLong(4, ((Integer) value.get(Constants.C_PID)).longValue());
					if (value.get(Constants.C_MAN_TOPIC) != null)
						statement.bindString(5, (String) value.get(Constants.C_MAN_TOPIC));
					if (value.get(Constants.C_DATECOMPLETED) != null)
						statement.bindLong(6, ((Long) value.get(Constants.C_DATECOMPLETED)).longValue());
					if (value.get(Constants.C_PRESENTER) != null)
						statement.bindString(7, (String) value.get(Constants.C_PRESENTER));
					if (value.get(Constants.C_COMPLETED) != null)
						statement.bindLong(8,((Integer) value.get(Constants.C_COMPLETED)).longValue());
					if (value.get(Constants.C_ACTIVE) != null)
						statement.bindLong(9,((Integer) value.get(Constants.C_ACTIVE)).longValue());
					
					statement.executeInsert();
					// Clears all nine bindings so the next row starts from NULL rather than
					// inheriting values.
					statement.clearBindings();
				}
				database.setTransactionSuccessful();
				
			}
			catch (Exception exc)    {
				if (exc.getMessage() != null)
				{
					String s = exc.getMessage();
				}
				return -1;
			}    finally    {
				// Runs on both the success path and the -1 return path, and commits only when the
				// transaction was marked successful.
				database.endTransaction();
			}
		return values.length;
	}
}
