/*
 * Writes a batch of section records into the UP_JRM_section SQLite table in one transaction, using
 * the same compile, bind per record and commit sequence as the other upload classes, and holds the
 * table's create, drop and upgrade SQL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_Section {
	/**
	 * Returns the array length on commit and -1 after any exception, with the rollback done by
	 * endTransaction because setTransactionSuccessful is never reached.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_SID + "," 
							 + Constants.C_DO + "," 
							 + Constants.C_INCLUDED + "," 
							 + Constants.C_NA + ")" +

					                 " values (" + util_String.implode(",",util_String.repeat("?",5)) + ")");

			for(ContentValues initialValues : values){

				// All five fields are cast to Integer; an absent or null key leaves its column
				// NULL for this row.
				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_SID) != null){
					s.bindLong(2,  (Integer) initialValues.get(Constants.C_SID));
				}
				if(initialValues.get(Constants.C_DO) != null){
					s.bindLong(3,  (Integer) initialValues.get(Constants.C_DO));
				}
				if(initialValues.get(Constants.C_INCLUDED) != null){
					s.bindLong(4,  (Integer) initialValues.get(Constants.C_INCLUDED));
				}
				if(initialValues.get(Constants.C_NA) != null){
					s.bindLong(5,  (Integer) initialValues.get(Constants.C_NA));
				}
				s.executeInsert();
				// Clearing here keeps one record's values from leaking into the next record.
				s.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e){		
			if (e.getMessage() == null)
				return -1;
			else {
				e.getMessage();
				return -1;
			}
		}
		finally{
			db.endTransaction();
		}
		return values.length;
	}

	public class Constants{

		public static final String TABLE = "UP_JRM_section";

		public static final String C_JRMID = "jrmid";
		public static final String C_SID = "sid";
		public static final String C_DO = "do";
		public static final String C_INCLUDED = "included";
		public static final String C_NA = "na";

		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				C_JRMID + " int, " +
				C_SID + " int, " +
				C_DO + " int, " +
				C_INCLUDED + " int, " +
				C_NA + " int" +
				" )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		/**
		 * Adds na to a table that lacks it, giving existing rows 0; run against a table built from
		 * the current TABLE_CREATE, which already has na, SQLite rejects it as a duplicate column.
		 */
		public static final String UPGRADE_128 =
			"ALTER TABLE "+ TABLE +" ADD "+ C_NA +" INTEGER DEFAULT 0";
	}
}
