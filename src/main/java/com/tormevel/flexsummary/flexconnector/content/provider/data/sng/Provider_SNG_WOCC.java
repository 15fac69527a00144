/*
 * Defines the SQLite table linking a work order to a company and person with read and active
 * flags, and bulk-loads rows into it. bulkInsert runs one compiled insert-or-replace per
 * ContentValues row inside a single transaction and reports the row count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_WOCC {

	/**
	 * These keys serve both as ContentValues keys and as insert column names. TABLE_CREATE spells
	 * the same names as literals, so renaming a column means changing both places.
	 */
	public class Constants {
	    public static final String        TABLE = "DATA_SNG_WO_cc";

	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", woid int, company string, eid int, read int, active int)";

	    public static final String           C_WOID = "woid";
	    public static final String        C_COMPANY = "company";
	    public static final String       C_PERSONID = "eid";
	    public static final String           C_READ = "read";
	    public static final String         C_ACTIVE = "active";
	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        // Six columns need six placeholders, and bind positions 1 to 6 follow this column
	        // order. Adding a column means changing the list, the count and the bind indexes
	        // together.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_WOID+","+Constants.C_COMPANY+","+Constants.C_PERSONID+","+Constants.C_READ+","+Constants.C_ACTIVE+") values ("+util_String.implode(",", util_String.repeat("?",6))+")");
	        for (ContentValues value: values){
	        	// _id must be present and boxed as Integer. A missing key fails on unboxing and a
	        	// Long fails the cast, and either aborts the whole batch with -1.
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_WOID) != null) insert.bindLong(2, (Integer) value.get(Constants.C_WOID));
	        	if(value.get(Constants.C_COMPANY) != null) insert.bindString(3, (String) value.get(Constants.C_COMPANY));
	        	if(value.get(Constants.C_PERSONID) != null) insert.bindLong(4, (Integer) value.get(Constants.C_PERSONID));
	        	if(value.get(Constants.C_READ) != null) insert.bindLong(5, (Integer) value.get(Constants.C_READ));
	        	if(value.get(Constants.C_ACTIVE) != null) insert.bindLong(6, (Integer) value.get(Constants.C_ACTIVE));
				insert.executeInsert();
				// Resets all six parameters so that keys missing from the next row bind as NULL.
				insert.clearBindings();
		    }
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
