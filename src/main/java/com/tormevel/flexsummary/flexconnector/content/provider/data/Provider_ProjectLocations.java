/*
 * Defines SQL for a project locations table where each row names a location, links it to a
 * project, a parent and a category, and carries a display order, an active flag and a tag id. It
 * also defines an ALTER statement that adds tagid to tables created without it. bulkInsert upserts
 * ContentValues rows in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectLocations {
	
	public class Constants {
		/**
		 * tagid is already part of this statement, so the ALTER constant applies only to tables
		 * created without it; each literal name must equal its C_ constant.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
            + Constants.TABLE
            + " ("
            + BaseColumns._ID
            + " int primary key, name string, projectid int, parent int, category int, displayorder int, active int, tagid string)";
		
		public static final String TABLE = "STD_PP_projectlocations";
	    
	    public static final String C_NAME = "name";
	    
	    public static final String C_PROJECTID = "projectid";
	    
	    public static final String C_PARENT = "parent";
	    
	    public static final String C_CATEGORY = "category";
	    
	    public static final String C_DISPLAYORDER = "displayorder";
	    
	    public static final String C_ACTIVE = "active";

	    public static final String C_TAGID = "tagid";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";

		/**
		 * Adds the tagid column to an existing table
		 */
	    public static final String UPGRADE_76 ="ALTER TABLE " + TABLE + " ADD " + C_TAGID + " string " ;
		
	}
	
	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        // Eight placeholders match the eight columns named here, so bind position 8 belongs to
	        // tagid.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_NAME + ","
	        		+ Constants.C_PROJECTID + ","
	        		+ Constants.C_PARENT + ","
	        		+ Constants.C_CATEGORY + ","
	        		+ Constants.C_DISPLAYORDER + ","
	        		+ Constants.C_ACTIVE + ","
					+ Constants.C_TAGID
	        		+ ") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")");
	        for (final ContentValues values : valuesArray ) {
	        	
	        	// Inserting the same _id twice in one batch leaves a single row holding the later
	        	// entry's values.
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	
	        	if(values.get(Constants.C_NAME ) != null)
	        		insert.bindString(2 , (String)values.get( Constants.C_NAME ) );
	        	if(values.get( Constants.C_PROJECTID ) != null)
	        		insert.bindLong(3 , (Integer)values.get( Constants.C_PROJECTID ) );
	        	// parent and category are plain int columns with no foreign key declared, so any
	        	// integer is accepted.
	        	if(values.get( Constants.C_PARENT ) != null)
	        		insert.bindLong(4 , (Integer)values.get( Constants.C_PARENT ) );
	        	if(values.get( Constants.C_CATEGORY ) != null)
	        		insert.bindLong(5 , (Integer)values.get( Constants.C_CATEGORY ) );
	        	if(values.get( Constants.C_DISPLAYORDER ) != null)
	        		insert.bindLong(6 , (Integer)values.get( Constants.C_DISPLAYORDER ) );
	        	if(values.get( Constants.C_ACTIVE ) != null)
	        		insert.bindLong(7 , (Integer)values.get( Constants.C_ACTIVE ) );
				// tagid is bound as a string, so a numeric tag must be put as a String, or the
				// cast throws and the batch returns -1.
				if(values.get( Constants.C_TAGID ) != null)
					insert.bindString(8 , (String)values.get( Constants.C_TAGID ) );
	        	
	            insert.executeInsert();
	            insert.clearBindings();
	        }
	        db.setTransactionSuccessful();
	    } catch (final Exception e) {
	    	if(e.getMessage()!=null){
	    		e.getMessage();
	    	}
	        return -1;
	    } finally {
	        // Commits when setTransactionSuccessful was reached and rolls back otherwise,
	        // including after the early return of -1.
	        db.endTransaction();
	    }
	    return valuesArray.length;
	}
}
