/*
 * Defines the SQLite table of work order line items (source, source id, name, description,
 * completion date, display order, status) and bulk-loads rows into it. bulkInsert compiles one
 * insert-or-replace, binds each ContentValues row by position, inserts it, clears the bindings,
 * and commits the whole batch only after the last row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_WOItem {

	public class Constants {
	    public static final String        TABLE = "DATA_SNG_WO_item";

	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    /**
	     * completedate is declared long and is bound from a Long value. status and displayorder
	     * are ints bound from Integer values.
	     */
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", woid int, source string, sourceid int, name string, description string, completedate long, displayorder int, status int)";

	    public static final String           C_WOID = "woid";
	    public static final String         C_SOURCE = "source";
	    public static final String       C_SOURCEID = "sourceid";
	    public static final String           C_NAME = "name";
	    public static final String    C_DESCRIPTION = "description";
	    public static final String   C_COMPLETEDATE = "completedate";
	    public static final String C_DISPLAYORDER = "displayorder";
	    public static final String         C_STATUS = "status";
	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        // Nine placeholders for nine columns: _id at 1, woid at 2, through status at 9. The
	        // bind calls below rely on this exact order.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_WOID+","+Constants.C_SOURCE+","+Constants.C_SOURCEID+","+Constants.C_NAME+","+Constants.C_DESCRIPTION+","+Constants.C_COMPLETEDATE+","+Constants.C_DISPLAYORDER+","+Constants.C_STATUS+") values ("+util_String.implode(",", util_String.repeat("?",9))+")");
	        for (ContentValues value: values){
	        	// Each row needs an Integer _id. A missing or differently typed id throws here and
	        	// the whole batch is rolled back.
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_WOID) != null) insert.bindLong(2, (Integer) value.get(Constants.C_WOID));
	        	if(value.get(Constants.C_SOURCE) != null) insert.bindString(3, (String) value.get(Constants.C_SOURCE));
	        	if(value.get(Constants.C_SOURCEID) != null) insert.bindLong(4, (Integer) value.get(Constants.C_SOURCEID));
	        	if(value.get(Constants.C_NAME) != null) insert.bindString(5, (String) value.get(Constants.C_NAME));
	        	if(value.get(Constants.C_DESCRIPTION) != null) insert.bindString(6, (String) value.get(Constants.C_DESCRIPTION));
	        	// A completedate stored as Integer instead of Long fails this cast, aborting the
	        	// batch with -1.
	        	if(value.get(Constants.C_COMPLETEDATE) != null) insert.bindLong(7, (Long) value.get(Constants.C_COMPLETEDATE));
	        	if(value.get(Constants.C_DISPLAYORDER) != null) insert.bindLong(8, (Integer) value.get(Constants.C_DISPLAYORDER));
	        	// Only keys present and non-null are bound; the rest stay NULL because the
	        	// previous row's bindings were cleared.
	        	if(value.get(Constants.C_STATUS) != null) insert.bindLong(9, (Integer) value.get(Constants.C_STATUS));
				insert.executeInsert();
				insert.clearBindings();
		    }
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
	    	if(e.getMessage() != null) e.getMessage();
	    	return -1;
	    } finally {
            db.endTransaction();
	    }
	    // Reports the number of rows handed in rather than a count from the database. Since a
	    // failure returns -1 and rolls everything back, a non-negative result means all of them
	    // were written; for example, 5 rows returns 5.
	    return values.length;
	}

}
