/*
 * Defines the weekly inspection table and bulk-loads rows into it. Each ContentValues entry
 * supplies _id plus project, date, inspector, trade, score and active, bound by position into one
 * compiled insert-or-replace statement. The loop runs inside a single transaction, so the method
 * returns the entry count after committing, or -1 after rolling back every row if any step throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.safety;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WeeklyInspection
{

			public class Constants
			{
				public static final String C_PID = "projectid";
				public static final String C_DATE = "date";
				public static final String C_INSPECTOR = "inspector";
				public static final String C_TRADE = "trade";
				public static final String C_SCORE = "score";
				public static final String C_ACTIVE = "active";
	
			
				
				public static final String TABLE = "DATA_SI_weekly";
			
					
				
				/**
				 * Because rows are written with insert or replace, replacing an existing _id
				 * removes the old row, and any column absent from the new entry becomes NULL
				 * instead of keeping its earlier value.
				 */
				public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
							" (_id int primary key, " +
						C_PID+" int, " +
						C_DATE+" long, " +
						C_INSPECTOR+" int, " +
						C_TRADE+" int, " +
						C_SCORE+" int, " +
						C_ACTIVE+" int" +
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
	        db.beginTransaction();
	        SQLiteStatement stmt = null;
	        
	        int id=0;
	        Integer iTmp;
	        ContentValues mTmp;
	        
	        try
	        {
	        	// Seven placeholders match _id and the six named columns, and binding indexes 1 to
	        	// 7 follow this column order.
	        	stmt = db.compileStatement("insert or replace into " +
	        			Constants.TABLE + 
	        			" (_id, " +
	        				 Constants.C_PID+", " +
	        				 Constants.C_DATE+", "+
	        				 Constants.C_INSPECTOR+", "+
	        				 Constants.C_TRADE+", "+
	        				 Constants.C_SCORE+", "+
	        				 Constants.C_ACTIVE+" "+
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
	        		if(mTmp.get(Constants.C_TRADE) != null) stmt.bindLong				(5,  ((Integer) mTmp.get(Constants.C_TRADE)).intValue());
	        		if(mTmp.get(Constants.C_SCORE) != null) stmt.bindLong				(6,  ((Integer) mTmp.get(Constants.C_SCORE)).intValue());
	        		if(mTmp.get(Constants.C_ACTIVE) != null) stmt.bindLong				(7,  ((Integer) mTmp.get(Constants.C_ACTIVE)).intValue());

	        		// execute the insert
	        		stmt.executeInsert();
	        		
	        		// Resetting bindings before the next entry makes unset columns NULL rather
	        		// than values carried over from the previous entry.
	        		stmt.clearBindings();
	        	}

	        	db.setTransactionSuccessful();
	        }
	        catch( Exception e )
	        {
	            // Any exception, including a null array or a value of the wrong boxed type, lands
	            // here; the finally block then ends the transaction without it being marked
	            // successful, which discards the batch.
	            return -1;
	        }
	        finally
	        {
	           db.endTransaction();
	        }
			return itemValues.length;
		}

	
}
