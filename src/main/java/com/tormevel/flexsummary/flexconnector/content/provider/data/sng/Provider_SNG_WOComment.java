/*
 * Defines the SQLite table of work order comments and bulk-loads rows into it. Each ContentValues
 * row is bound to one compiled insert-or-replace statement keyed on _id, and the whole array is
 * written in one transaction that commits only if no row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_WOComment {

	public class Constants {
	    public static final String        TABLE = "DATA_SNG_WO_comment";

	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    /**
	     * company and poster are int columns here, and date holds a long, so callers must supply
	     * numbers under those keys.
	     */
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", woid int, comment string, company int, poster int, date long, active int)";

	    public static final String           C_WOID = "woid";
	    public static final String        C_COMMENT = "comment";
	    public static final String        C_COMPANY = "company";
	    public static final String         C_POSTER = "poster";
	    public static final String           C_DATE = "date";
	    public static final String         C_ACTIVE = "active";
	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        // Seven placeholders match the seven listed columns. The statement is compiled once
	        // and reused for every row, which is why its bindings are cleared after each insert.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_WOID+","+Constants.C_COMMENT+","+Constants.C_COMPANY+","+Constants.C_POSTER+","+Constants.C_DATE+","+Constants.C_ACTIVE+") values ("+util_String.implode(",", util_String.repeat("?",7))+")");
	        for (ContentValues value: values){
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_WOID) != null) insert.bindLong(2, (Integer) value.get(Constants.C_WOID));
	        	if(value.get(Constants.C_COMMENT) != null) insert.bindString(3, (String) value.get(Constants.C_COMMENT));
	        	if(value.get(Constants.C_COMPANY) != null) insert.bindLong(4, (Integer) value.get(Constants.C_COMPANY));
	        	if(value.get(Constants.C_POSTER) != null) insert.bindLong(5, (Integer) value.get(Constants.C_POSTER));
	        	// date must be boxed as Long; an Integer under this key fails the cast and aborts
	        	// the batch with -1.
	        	if(value.get(Constants.C_DATE) != null) insert.bindLong(6, (Long) value.get(Constants.C_DATE));
	        	if(value.get(Constants.C_ACTIVE) != null) insert.bindLong(7, (Integer) value.get(Constants.C_ACTIVE));
				insert.executeInsert();
				insert.clearBindings();
		    }
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
	    	// Any failure, including a failed compile or a bad cast in any row, ends here. The
	    	// finally block then ends the transaction without success, so no row of this call is
	    	// kept.
	    	if(e.getMessage() != null) e.getMessage();
	    	return -1;
	    } finally {
            db.endTransaction();
	    }
	    return values.length;
	}

}
