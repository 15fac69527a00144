/*
 * Holds the SQL for the incident summary table (create, drop and column-adding upgrades) and
 * writes batches of rows into it. bulkInsert reads each ContentValues entry by the column names in
 * Constants, binds the values by position into one compiled insert-or-replace statement, and runs
 * that statement once per entry inside a single transaction. Either every entry is stored, or any
 * exception rolls the batch back and -1 is returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.safety;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IncidentSummary
{

			public class Constants
			{
				/**
				 * Each UPGRADE string adds one column to a table that already exists; TABLE_CREATE
				 * already lists all of these columns, so a freshly created table needs none of
				 * them.
				 */
				public static final String UPGRADE_79 = "ALTER TABLE "+Constants.TABLE+" ADD COLUMN typeid INTEGER DEFAULT 0";
				public static final String UPGRADE_82 = "ALTER TABLE "+Constants.TABLE+" ADD COLUMN textStatus string ";
				public static final String UPGRADE_83 = "ALTER TABLE "+Constants.TABLE+" ADD COLUMN multiDetails  string ";

				public static final String UPGRADE_99 = "ALTER TABLE "+Constants.TABLE+" ADD COLUMN number string ";
				
				public static final String UPGRADE_130 = "ALTER TABLE " + Constants.TABLE + " ADD COLUMN companyid INTEGER DEFAULT 0";
	
				public static final String C_TYPE_ID = "typeid";
				public static final String C_STATUS = "status";
				public static final String C_EID = "employeeid";
				public static final String C_PID = "projectid";
				public static final String C_DATE = "date";
				public static final String C_TYPE = "type";
				public static final String C_DESCRIPTION = "description";
				public static final String C_TEXT_STATUS = "textStatus";
				public static final String C_MULTIDETAILS = "multiDetails ";
				public static final String C_NUMBER = "number";
				public static final String C_COMPANY_ID = "companyid";
	
			
				
				public static final String TABLE = "DATA_IR_summary";
			
					
				
				public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
							" (_id int primary key, " +
						C_EID+" string, " +
						C_PID+" int, " +
						C_DATE+" long, " +
						C_TYPE+" string, " +
						C_DESCRIPTION+" string, " +
						C_STATUS+" int, " +
						C_TYPE_ID+" int, " +
						C_TEXT_STATUS+" string, " +
						C_MULTIDETAILS+" string, " +
						C_NUMBER+" string, " +
						C_COMPANY_ID+" int" +
					"	)";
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
	        db.beginTransaction();
	        SQLiteStatement stmt = null;
	        
	        int id=0;
	        Integer iTmp;
	        ContentValues mTmp;
	        
	        try
	        {
	        	stmt = db.compileStatement("insert or replace into " +
	        			Constants.TABLE + 
	        			" (_id, " +
	        				 Constants.C_EID+", " +
	        				 Constants.C_PID+", " +
	        				 Constants.C_DATE+", "+
	        				 Constants.C_TYPE+", "+
	        				 Constants.C_DESCRIPTION+", "+
	        				 Constants.C_STATUS+", "+
	        				 Constants.C_TYPE_ID+", "+
	        				 Constants.C_TEXT_STATUS+", "+
	        				 Constants.C_MULTIDETAILS+", "+
	        				 Constants.C_NUMBER+", "+
	        				 Constants.C_COMPANY_ID+" "+
	        			 ") values (" + util_String.implode(",", util_String.repeat("?", 12)) + ")");
	        	for(ContentValues cv : itemValues)
	        	{
	        		mTmp = cv;
	        		
	        		// assign INDEX (id)
	        		iTmp = (Integer) mTmp.get("_id");
	        		// _id is required and must be an Integer: if it is missing, intValue throws,
	        		// and if it is a Long or a String, the cast throws, so the whole batch returns
	        		// -1.
	        		id = iTmp.intValue();
	        		stmt.bindLong(1,id);
	        		
	        		// insert each item of content values into bindings
	        		if(mTmp.get(Constants.C_EID) != null) stmt.bindString				(2,  (String)   mTmp.get(Constants.C_EID));
	        		if(mTmp.get(Constants.C_PID) != null) stmt.bindLong					(3,  ((Integer) mTmp.get(Constants.C_PID)).intValue());
	        		// The date must be stored as a Long; an Integer here fails the cast, while the
	        		// int columns are read as Integer.
	        		if(mTmp.get(Constants.C_DATE) != null) stmt.bindLong					(4,	 (Long)    		   mTmp.get(Constants.C_DATE));
	        		if(mTmp.get(Constants.C_TYPE) != null) stmt.bindString				(5,  (String)		   mTmp.get(Constants.C_TYPE));
	        		if(mTmp.get(Constants.C_DESCRIPTION) != null) stmt.bindString		(6,  (String)		   mTmp.get(Constants.C_DESCRIPTION));
	        		if(mTmp.get(Constants.C_STATUS) != null) stmt.bindLong				(7,  ((Integer) mTmp.get(Constants.C_STATUS)).intValue());
	        		if(mTmp.get(Constants.C_TYPE_ID) != null) stmt.bindLong				(8,  ((Integer) mTmp.get(Constants.C_TYPE_ID)).intValue());
	        		if(mTmp.get(Constants.C_TEXT_STATUS) != null) stmt.bindString		(9,  (String)		   mTmp.get(Constants.C_TEXT_STATUS));
	        		if(mTmp.get(Constants.C_MULTIDETAILS) != null) stmt.bindString		(10,  (String)		   mTmp.get(Constants.C_MULTIDETAILS));
	        		if(mTmp.get(Constants.C_NUMBER) != null) stmt.bindString			(11,  (String)		   mTmp.get(Constants.C_NUMBER));
					// companyid is auto-unboxed from Integer into the long parameter instead of
					// going through intValue; the bound value is the same.
					if(mTmp.get(Constants.C_COMPANY_ID) != null)
						stmt.bindLong(12, ((Integer) mTmp.get(Constants.C_COMPANY_ID)));

	        		// execute the insert
	        		stmt.executeInsert();
	        		
	        		// Columns skipped by the null checks are stored as NULL only because the
	        		// bindings are cleared here; otherwise an entry without a description would
	        		// reuse the previous entry's description.
	        		stmt.clearBindings();
	        	}

	        	db.setTransactionSuccessful();
	        }
	        catch( Exception e )
	        {
	            // The finally block still runs before this return, so endTransaction rolls back
	            // every row already executed in this batch.
	            return -1;
	        }
	        finally
	        {
	           db.endTransaction();
	        }
			// Counts the entries given, not the rows changed: an empty array commits nothing and
			// returns 0, and an entry that replaces an existing _id still counts as 1.
			return itemValues.length;
		}

	
}
