/*
 * Writes a batch of hazard records into the UP_JRM_hazard SQLite table in one transaction and
 * holds its create, drop and upgrade SQL; bulkInsert compiles a single insert and binds and
 * executes it once per record before committing.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_hazard {

	/**
	 * Returns values.length once committed, 0 for an empty array, and -1 if any step in the try
	 * throws, after which endTransaction rolls the batch back.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_HAZARD_ID + "," 
							 + Constants.C_SELECTED + "," 
							 + Constants.C_OTHER + "," 
							 + Constants.C_RR + ")" +

					                 " values (" + util_String.implode(",",util_String.repeat("?",5)) + ")");

			for(ContentValues initialValues : values){

				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_HAZARD_ID) != null){
					s.bindLong(2,  (Integer) initialValues.get(Constants.C_HAZARD_ID));
				}
				if(initialValues.get(Constants.C_SELECTED) != null){
					// Unlike the id fields, selected is cast to Long, so callers must put it as a
					// Long; an Integer here throws and fails the whole batch.
					s.bindLong(3,  (Long) initialValues.get(Constants.C_SELECTED));
				}
				if(initialValues.get(Constants.C_OTHER) != null){
					s.bindString(4,  (String) initialValues.get(Constants.C_OTHER));
				}
				if(initialValues.get(Constants.C_RR) != null){
					s.bindLong(5,  (Integer) initialValues.get(Constants.C_RR));
				}
				s.executeInsert();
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

		public static final String TABLE = "UP_JRM_hazard";

		public static final String C_JRMID = "jrmid";
		public static final String C_HAZARD_ID = "hazardid";
		public static final String C_SELECTED = "selected";
		public static final String C_OTHER = "other";
		public static final String C_RR = "rr";

		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				C_JRMID + " int, " +
				C_HAZARD_ID + " int, " +
				C_SELECTED + " int, " +
				C_OTHER + " string, " +
				C_RR + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		/**
		 * Adds rr with default 0 to a table lacking it; on a table from the current TABLE_CREATE
		 * the column already exists and SQLite raises a duplicate column error.
		 */
		public static final String UPGRADE_178 =
			"ALTER TABLE "+ TABLE +" ADD "+ C_RR+" INTEGER DEFAULT 0 ";
	}

}
