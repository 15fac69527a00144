/*
 * Defines the monthly inspection table and bulk-loads rows into it. bulkInsert binds seven values
 * per ContentValues entry (_id, project, date, inspector, pdf, score, status) by position into one
 * reused insert-or-replace statement. All entries share one transaction, so a failure on any entry
 * leaves the table unchanged and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.safety;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_MonthlyInspection
{

			public class Constants
			{
				public static final String C_PID = "projectid";
				public static final String C_DATE = "date";
				public static final String C_INSPECTOR = "inspector";
				public static final String C_PDF = "pdf";
				public static final String C_SCORE = "score";
				public static final String C_STATUS = "status";
	
			
				
				public static final String TABLE = "DATA_SI_monthly";
			
					
				
				/**
				 * _id comes from the caller, and insert or replace matches on it: an entry whose
				 * _id already exists replaces the whole row, and a later duplicate in the same
				 * array wins.
				 */
				public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
							" (_id int primary key, " +
						C_PID+" int, " +
						C_DATE+" long, " +
						C_INSPECTOR+" int, " +
						C_PDF+" string, " +
						C_SCORE+" int, " +
						C_STATUS+" int" +
					")";
				public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
			}
			
		/**
		 * BULK Inserts multiple entries
		 * 
		 * @param db SQLiteDatabse for bulk inserts
		 * @param itemValues Collection of ContentValues or Items
		 * @return number of insertions, or -1 on failure
		 */
		public static int bulkInsert(SQLiteDatabase db, ContentValues[] itemValues)
		{
	        // Everything from here to endTransaction in the finally block runs as one unit, so
	        // partial batches are never committed.
	        db.beginTransaction();
	        SQLiteStatement stmt = null;
	        
	        int id=0;
	        Integer iTmp;
	        ContentValues mTmp;
	        
	        try
	        {
	        	// The placeholder count passed to repeat must equal the listed columns, here _id
	        	// plus six, because every value is bound by its index.
	        	stmt = db.compileStatement("insert or replace into " +
	        			Constants.TABLE + 
	        			" (_id, " +
	        				 Constants.C_PID+", " +
	        				 Constants.C_DATE+", "+
	        				 Constants.C_INSPECTOR+", "+
	        				 Constants.C_PDF+", "+
	        				 Constants.C_SCORE+", "+
	        				 Constants.C_STATUS+" "+
	        			 ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
	        	for(ContentValues cv : itemValues)
	        	{
	        		mTmp = cv;
	        		
	        		// assign INDEX (id)
	        		iTmp = (Integer) mTmp.get("_id");
	        		id = iTmp.intValue();
	        		stmt.bindLong(1,id);
	        		
	        		// insert each item of content values into bindings
	        		if(mTmp.get(Constants.C_PID) != null) stmt.bindLong					(2,  ((Integer) mTmp.get(Constants.C_PID)).intValue());
	        		if(mTmp.get(Constants.C_DATE) != null) stmt.bindLong					(3,	 (Long)    		   mTmp.get(Constants.C_DATE));
	        		if(mTmp.get(Constants.C_INSPECTOR) != null) stmt.bindLong				(4,  ((Integer) mTmp.get(Constants.C_INSPECTOR)).intValue());
	        		if(mTmp.get(Constants.C_PDF) != null) stmt.bindString				(5,  (String)		   mTmp.get(Constants.C_PDF));
	        		if(mTmp.get(Constants.C_SCORE) != null) stmt.bindLong				(6,  ((Integer) mTmp.get(Constants.C_SCORE)).intValue());
	        		if(mTmp.get(Constants.C_STATUS) != null) stmt.bindLong				(7,  ((Integer) mTmp.get(Constants.C_STATUS)).intValue());

	        		// execute the insert
	        		stmt.executeInsert();
	        		
	        		stmt.clearBindings();
	        	}

	        	// This line is reached only when every entry has executed without an exception;
	        	// endTransaction then commits, and if this line was skipped it rolls back instead.
	        	db.setTransactionSuccessful();
	        }
	        catch( Exception e )
	        {
	            return -1;
	        }
	        finally
	        {
	           db.endTransaction();
	        }
			return itemValues.length;
		}

	
}
