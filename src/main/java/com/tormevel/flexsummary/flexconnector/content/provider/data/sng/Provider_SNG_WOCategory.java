/*
 * Defines the SQLite table of work order categories with display order, colours and font, and
 * bulk-loads rows into it. The Constants names drive both the column list of the compiled
 * insert-or-replace and the ContentValues lookups; bulkInsert commits the batch only if every row
 * binds and inserts.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_WOCategory {

	public class Constants {
	    public static final String        TABLE = "STD_SNG_WO_category";

	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    /**
	     * _id is the primary key, so insert or replace deletes any row with the same _id before
	     * inserting. Columns absent from the new ContentValues therefore end up NULL rather than
	     * keeping their old values.
	     */
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", name string, description string, displayorder int, background string, font string, active int)";

	    public static final String             C_NAME = "name";
	    public static final String      C_DESCRIPTION = "description";
	    public static final String            C_DISPLAYORDER = "displayorder";
	    public static final String      C_BACKGROUND = "background";
	    public static final String               C_FONT = "font";
	    public static final String           C_ACTIVE = "active";
	    
	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        // Seven columns and seven placeholders; the bind indexes below (name at 2 through
	        // active at 7) must keep this order.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_NAME+","+Constants.C_DESCRIPTION+","+Constants.C_DISPLAYORDER+","+Constants.C_BACKGROUND+","+Constants.C_FONT+","+Constants.C_ACTIVE+") values ("+util_String.implode(",", util_String.repeat("?",7))+")");
	        for (ContentValues value: values){
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_NAME) != null) insert.bindString(2, (String) value.get(Constants.C_NAME));
	        	// Text columns are cast to String, so a non-String value under these keys throws
	        	// and the batch returns -1.
	        	if(value.get(Constants.C_DESCRIPTION) != null) insert.bindString(3, (String) value.get(Constants.C_DESCRIPTION));
	        	if(value.get(Constants.C_DISPLAYORDER) != null) insert.bindLong(4, (Integer) value.get(Constants.C_DISPLAYORDER));
	        	if(value.get(Constants.C_BACKGROUND) != null) insert.bindString(5, (String) value.get(Constants.C_BACKGROUND));
	        	if(value.get(Constants.C_FONT) != null) insert.bindString(6, (String) value.get(Constants.C_FONT));
	        	if(value.get(Constants.C_ACTIVE) != null) insert.bindLong(7, (Integer) value.get(Constants.C_ACTIVE));
				insert.executeInsert();
				// Clearing keeps one row's optional values from leaking into the next.
				insert.clearBindings();
		    }
	        // Reached only after every row has been inserted; marking success here is what lets
	        // endTransaction commit.
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
	    	if(e.getMessage() != null) e.getMessage();
	    	return -1;
	    } finally {
            db.endTransaction();
	    }
	    return values.length;
	}

}
