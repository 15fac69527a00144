/*
 * Holds the STD_SUB_type table schema and a bulk loader that writes _ID, C_NAME, C_DISPLAYORDER
 * and C_ACTIVE for each ContentValues, using one compiled insert-or-replace inside one
 * transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SupplierTypes {

	public class Constants{
		public static  final String TABLE = "STD_SUB_type" ;
		
		public static final String C_NAME="name"; 
		public static final String C_DISPLAYORDER="displayorder";
		public static final String C_ACTIVE="active";
		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + 
			TABLE  + " (" +  
			BaseColumns._ID + " int primary key, " + 
			C_NAME + " string, " +
			C_DISPLAYORDER + " int, " +
			C_ACTIVE + " int)";
		
		public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " +
			TABLE ;
	}
	/**
	 * An empty array compiles the statement, commits nothing and returns 0. Otherwise the result
	 * is values.length, or -1 on the first exception, with the whole batch rolled back.
	 */
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)	{
		
		database.beginTransaction();
		
		try    {
				SQLiteStatement statement = database.compileStatement("insert or replace into " + Constants.TABLE + " (" + BaseColumns._ID + "," +
																						Constants.C_NAME + "," + Constants.C_DISPLAYORDER + "," +
																						Constants.C_ACTIVE + ") values (" +
																						util_String.implode(",",util_String.repeat("?",4)) + ")");				
				for (ContentValues value : values)
				{
					// A row whose _ID is missing throws here and fails the whole batch.
					statement.bindLong(1, ((Integer) value.get(BaseColumns._ID)).longValue());
					if (value.get(Constants.C_NAME) != null)
						statement.bindString(2, (String) value.get(Constants.C_NAME));
					if (value.get(Constants.C_DISPLAYORDER) != null)
						statement.bindLong(3, ((Integer) value.get(Constants.C_DISPLAYORDER)).longValue());
					if (value.get(Constants.C_ACTIVE) != null)
						statement.bindLong(4, ((Integer) value.get(Constants.C_ACTIVE)).longValue());
					
					statement.executeInsert();
					// Without this, a row lacking C_NAME would be written with the previous row's
					// name.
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
				database.endTransaction();
			}
		return values.length;
	}
}
