/*
 * Describes the DATA_SUB_warnings table and bulk-loads rows into it. Constants gives the table and
 * column names plus the create and drop statements. bulkInsert compiles one insert-or-replace over
 * those six columns and runs it for each ContentValues inside one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SubWarning {

	public class Constants{
		public static  final String TABLE = "DATA_SUB_warnings" ;
		
		public static final String C_SUBID="subid"; 
		public static final String C_DATE="date"; 
		public static final String C_DETAILS="details";
		public static final String C_OWNER="owner";
		public static final String C_ACTIVE="active";
		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + 
			TABLE  + " (" +  
			BaseColumns._ID + " int primary key, " + 
			C_SUBID + " int, " +
			C_DATE + " long, " +
			C_DETAILS + " string, " +
			C_OWNER + " int, " +
			C_ACTIVE + " int)";
		
		/**
		 * IF EXISTS makes the drop a no-op when the table has not been created.
		 */
		public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " +
			TABLE ;

	}
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)	{		
		database.beginTransaction();
		
		try    {
				// Because _ID is the primary key, insert or replace deletes any stored row with
				// the same _ID and writes the new one. A batch can therefore repeat IDs already
				// stored without a constraint error, and the later row wins.
				SQLiteStatement statement = database.compileStatement("insert or replace into " + Constants.TABLE + " (" + BaseColumns._ID + "," +
																						Constants.C_SUBID + "," + Constants.C_DATE + "," + Constants.C_DETAILS + "," +
																						Constants.C_OWNER + "," + Constants.C_ACTIVE + ") values (" +
																						util_String.implode(",",util_String.repeat("?",6)) + ")");				
				for (ContentValues value : values)
				{
					statement.bindLong(1, ((Integer) value.get(BaseColumns._ID)).longValue());
					if (value.get(Constants.C_SUBID) != null)
						statement.bindLong(2, ((Integer) value.get(Constants.C_SUBID)).longValue());
					if (value.get(Constants.C_DATE) != null)
						statement.bindLong(3, ((Long) value.get(Constants.C_DATE)).longValue());
					if (value.get(Constants.C_DETAILS) != null)
						statement.bindString(4, (String) value.get(Constants.C_DETAILS));
					if (value.get(Constants.C_OWNER) != null)
						statement.bindLong(5, ((Integer) value.get(Constants.C_OWNER)).longValue());
					if (value.get(Constants.C_ACTIVE) != null)
						statement.bindLong(6, ((Integer) value.get(Constants.C_ACTIVE)).longValue());
					
					statement.executeInsert();
					statement.clearBindings();
				}
				database.setTransactionSuccessful();
				
			}    catch (Exception exc)    {
				if (exc.getMessage() != null)
				{
					String s = exc.getMessage();
				}
				// Returning here still runs the finally block. Since setTransactionSuccessful was
				// skipped, every row from this call is rolled back.
				return -1;
			}    finally    {
				database.endTransaction();
			}
		return values.length;		
	}
}
