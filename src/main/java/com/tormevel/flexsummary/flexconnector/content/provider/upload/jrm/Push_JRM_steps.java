/*
 * Writes a batch of step records, each with a jrmid, a details string and a do value, into the
 * UP_JRM_steps SQLite table in one transaction; the nested Constants give the column names and the
 * create and drop SQL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_steps {
	
	/**
	 * Returns values.length after commit, or -1 if anything in the try throws, in which case
	 * endTransaction rolls back the rows inserted so far.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_DETAILS + "," 
							 + Constants.C_DO + ")" +

					                 " values (" + util_String.implode(",",util_String.repeat("?",3)) + ")");
			

			for(ContentValues initialValues : values){

				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_DETAILS) != null){
					s.bindString(2,  (String) initialValues.get(Constants.C_DETAILS));
				}
				if(initialValues.get(Constants.C_DO) != null){
					// do must be a Long here, whereas jrmid must be an Integer.
					s.bindLong(3,  (Long) initialValues.get(Constants.C_DO));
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

		public static final String TABLE = "UP_JRM_steps";

		public static final String C_JRMID = "jrmid";
		public static final String C_DETAILS = "details";
		public static final String C_DO = "do";


		/**
		 * details is declared string, which SQLite gives NUMERIC affinity, so a details value such
		 * as 10 is stored as an integer.
		 */
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				C_JRMID + " int, " +
				C_DETAILS + " string, " +
				C_DO + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

}
