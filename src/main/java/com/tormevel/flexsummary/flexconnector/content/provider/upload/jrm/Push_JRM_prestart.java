/*
 * Writes a batch of prestart answers into the UP_JRM_prestart SQLite table in one transaction,
 * returning the record count, or -1 when anything fails and the batch is rolled back; Constants
 * holds the table's create and drop SQL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_prestart {

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_PREID + "," 
							 + Constants.C_ANSWER + ")" +

					                 " values (" + util_String.implode(",",util_String.repeat("?",3)) + ")");

			for(ContentValues initialValues : values){

				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_PREID) != null){
					// preid and answer must be stored as Long, while jrmid must be an Integer; a
					// mismatch throws and aborts every row of the call.
					s.bindLong(2,  (Long) initialValues.get(Constants.C_PREID));
				}
				if(initialValues.get(Constants.C_ANSWER) != null){
					s.bindLong(3,  (Long) initialValues.get(Constants.C_ANSWER));
				}
				s.executeInsert();
				// Resetting to NULL keeps an answer from one record out of the next record that
				// lacks it.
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

		public static final String TABLE = "UP_JRM_prestart";

		public static final String C_JRMID = "jrmid";
		public static final String C_PREID = "preid";
		public static final String C_ANSWER = "answer";

		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
					" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						C_JRMID + " int, " +
						C_PREID + " int, " +
						C_ANSWER + " int )";

		/**
		 * IF EXISTS makes the drop a no-op rather than an error when the table is absent.
		 */
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

}
