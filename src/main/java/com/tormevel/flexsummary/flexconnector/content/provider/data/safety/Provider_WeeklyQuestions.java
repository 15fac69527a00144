/*
 * Defines the lookup table for weekly inspection questions and loads rows into it in bulk.
 * bulkInsert writes _id, name, display order and active from each ContentValues entry through one
 * reused insert-or-replace statement inside a single transaction, returning the entry count or, on
 * any exception, -1 with nothing stored.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.safety;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WeeklyQuestions
{

			public class Constants
			{
				public static final String C_NAME = "name";
				public static final String C_DISPLAYORDER = "displayorder";
				public static final String C_ACTIVE = "active";
	
			
				
				public static final String TABLE = "STD_SI_weeklyquestion";
			
					
				
				/**
				 * Rows are keyed by the caller's _id, so reloading the same questions replaces the
				 * existing rows instead of adding duplicates.
				 */
				public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
							" (_id int primary key, " +
						C_NAME+" int, " +
						C_DISPLAYORDER+" long, " +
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
	        	// Four placeholders, one for _id and one for each of the three columns; this count
	        	// must change whenever a column is added to the list.
	        	stmt = db.compileStatement("insert or replace into " +
	        			Constants.TABLE + 
	        			" (_id, " +
	        				 Constants.C_NAME+", " +
	        				 Constants.C_DISPLAYORDER+", "+
	        				 Constants.C_ACTIVE+" "+
	        			 ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
	        	for(ContentValues cv : itemValues)
	        	{
	        		mTmp = cv;
	        		
	        		// assign INDEX (id)
	        		iTmp = (Integer) mTmp.get("_id");
	        		id = iTmp.intValue();
	        		stmt.bindLong(1,id);
	        		
	        		// insert each item of content values into bindings
	        		if(mTmp.get(Constants.C_NAME) != null) stmt.bindString				(2,  (String)		   mTmp.get(Constants.C_NAME));
	        		if(mTmp.get(Constants.C_DISPLAYORDER) != null) stmt.bindLong				(3,  ((Integer) mTmp.get(Constants.C_DISPLAYORDER)).intValue());
	        		if(mTmp.get(Constants.C_ACTIVE) != null) stmt.bindLong				(4,  ((Integer) mTmp.get(Constants.C_ACTIVE)).intValue());

	        		// execute the insert
	        		stmt.executeInsert();
	        		
	        		stmt.clearBindings();
	        	}

	        	// This line is skipped if any entry throws, so endTransaction rolls back every
	        	// question written in this call.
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
