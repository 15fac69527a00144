/*
 * Defines the STD_SUB_subcontractor table and fills it in batches. Constants lists nineteen
 * columns, the create and drop statements, and two ALTER statements that add C_BASE_URL and C_CODE
 * to a table created without them. bulkInsert compiles one insert-or-replace that names all
 * nineteen columns. It binds each ContentValues to it in column order and commits the batch as a
 * single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Subcontractor {

	public class Constants{
		public static  final String TABLE = "STD_SUB_subcontractor" ;
		
		public static final String C_NAME="name"; 
		public static final String C_TYPE = "type";
		public static final String C_ADDRESS1 = "address1";
		public static final String C_ADDRESS2 = "address2";
		public static final String C_ADDRESS3 = "address3";
		public static final String C_POSTCODE = "postcode";
		public static final String C_REGION = "region";
		public static final String C_COUNTRY = "country";
		public static final String C_LOGO = "logo";
		public static final String C_TELEPHONE = "telephone";
		public static final String C_FAX = "fax";
		public static final String C_EMAIL = "email";
		public static final String C_WEB = "web";
		public static final String C_STATUS = "status";
		public static final String C_ACTIVE = "active";
		/**
		 * The constant is C_COMMENTS but the stored column is named notes, so queries must use the
		 * constant or the literal notes.
		 */
		public static final String C_COMMENTS = "notes";
		
		public static final String C_BASE_URL = "baseurl";
		
		public static final String C_CODE = "code";
		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + 
			TABLE  + " (" +  
			BaseColumns._ID + " int primary key, " + 
			C_NAME + " string, " +
			C_TYPE + " int, " +
			C_ADDRESS1 + " string, " +
			C_ADDRESS2 + " string, " +
			C_ADDRESS3 + " string, " +
			C_POSTCODE + " string, " +
			C_REGION + " string, " +
			C_COUNTRY + " string, " +
			C_LOGO + " string, " +
			C_TELEPHONE + " string, " +
			C_FAX + " string, " +
			C_EMAIL + " string, " +
			C_WEB + " string, " +
			C_STATUS + " int, " +
			C_ACTIVE + " int, " +
			C_COMMENTS + " string, " +
			C_BASE_URL + " string, " +
			C_CODE + " string)";
		
		public static final String TABLE_DROP = 
			"DROP TABLE IF EXISTS " +
			TABLE ;
		
		/**
		 * Adds C_BASE_URL and applies only to a table that lacks it, since SQLite rejects adding
		 * an existing column.
		 */
		public static final String TABLE_UPGRADE_114 = 
				"ALTER TABLE " +
				TABLE + 
				" ADD " + 
				C_BASE_URL + " string " ;
		
		/**
		 * Has the same precondition for C_CODE. A table missing both columns needs
		 * TABLE_UPGRADE_114 and this one, each run once.
		 */
		public static final String TABLE_UPGRADE_183 = 
				"ALTER TABLE " +
				TABLE + 
				" ADD " + 
				C_CODE + " string " ;

	}
	/**
	 * Returns the row count on commit or -1 on any exception. For example, if four rows arrive and
	 * row two holds a String in C_STATUS, the Integer cast throws, row one is rolled back and the
	 * result is -1.
	 */
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)	{
		
		database.beginTransaction();
		
		try    {
				// The column list, the 19 placeholders and the bind indexes below must stay
				// aligned. Adding a column means updating all three and TABLE_CREATE.
				SQLiteStatement statement = database.compileStatement("insert or replace into " + Constants.TABLE + " (" + BaseColumns._ID + "," +
																						Constants.C_NAME + "," + Constants.C_TYPE + "," + Constants.C_ADDRESS1 + "," +
																						Constants.C_ADDRESS2 + "," + Constants.C_ADDRESS3 + "," + Constants.C_POSTCODE + "," +
																						Constants.C_REGION + "," + Constants.C_COUNTRY + "," + Constants.C_LOGO + "," +
																						Constants.C_TELEPHONE + "," + Constants.C_FAX + "," + Constants.C_EMAIL + "," +
																						Constants.C_WEB + "," + Constants.C_STATUS + "," + Constants.C_ACTIVE + "," +
																						Constants.C_COMMENTS + "," + Constants.C_BASE_URL + "," + Constants.C_CODE + ") values (" +
																						util_String.implode(",",util_String.repeat("?",19)) + ")");				
				for (ContentValues value : values)
				{
					// Only _ID is bound unconditionally, so every row must carry it as an Integer.
					statement.bindLong(1, ((Integer) value.get(BaseColumns._ID)).longValue());
					// Each optional column is bound only when present. An absent or null key
					// leaves its parameter NULL, which insert or replace then stores over any
					// earlier value.
					if (value.get(Constants.C_NAME) != null)
						statement.bindString(2, (String) value.get(Constants.C_NAME));
					if (value.get(Constants.C_TYPE) != null)
						statement.bindLong(3, ((Integer) value.get(Constants.C_TYPE)).longValue());
					if (value.get(Constants.C_ADDRESS1) != null)
						statement.bindString(4, (String) value.get(Constants.C_ADDRESS1));
					if (value.get(Constants.C_ADDRESS2) != null)
						statement.bindString(5, (String) value.get(Constants.C_ADDRESS2));
					if (value.get(Constants.C_ADDRESS3) != null)
						statement.bindString(6, (String) value.get(Constants.C_ADDRESS3));
					if (value.get(Constants.C_POSTCODE) != null)
						statement.bindString(7, (String) value.get(Constants.C_POSTCODE));
					if (value.get(Constants.C_REGION) != null)
						statement.bindString(8, (String) value.get(Constants.C_REGION));
					if (value.get(Constants.C_COUNTRY) != null)
						statement.bindString(9, (String) value.get(Constants.C_COUNTRY));
					if (value.get(Constants.C_LOGO) != null)
						statement.bindString(10, (String) value.get(Constants.C_LOGO));
					if (value.get(Constants.C_TELEPHONE) != null)
						statement.bindString(11, (String) value.get(Constants.C_TELEPHONE));
					if (value.get(Constants.C_FAX) != null)
						statement.bindString(12, (String) value.get(Constants.C_FAX));
					if (value.get(Constants.C_EMAIL) != null)
						statement.bindString(13, (String) value.get(Constants.C_EMAIL));
					if (value.get(Constants.C_WEB) != null)
						statement.bindString(14, (String) value.get(Constants.C_WEB));
					if (value.get(Constants.C_STATUS) != null)
						statement.bindLong(15, ((Integer) value.get(Constants.C_STATUS)).longValue());
					if (value.get(Constants.C_ACTIVE) != null)
						statement.bindLong(16, ((Integer) value.get(Constants.C_ACTIVE)).longValue());
					if (value.get(Constants.C_COMMENTS) != null)
						statement.bindString(17, (String) value.get(Constants.C_COMMENTS));
					if (value.get(Constants.C_BASE_URL) != null)
						statement.bindString(18, (String) value.get(Constants.C_BASE_URL));
					if (value.get(Constants.C_CODE) != null)
						statement.bindString(19, (String) value.get(Constants.C_CODE));
					
					statement.executeInsert();
					// Resets the bindings between rows so one row's optional values never leak
					// into the next.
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
