/*
 * Defines the SQLite table for stage rows and loads rows into it in one batch. bulkInsert compiles
 * a single insert-or-replace statement from the Constants names, then binds and runs it once per
 * ContentValues row inside one transaction, so the batch is stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_Stage {

	public class Constants {
	    public static final String        TABLE = "DATA_SNG_WO_stage";
	
	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", name string, displayorder int, active int)";
	
	    public static final String             C_NAME = "name";
	    public static final String                C_DO = "displayorder";
	    public static final String           C_ACTIVE = "active";
	}
	/**
	 * Returns values.length on success (3 for three rows, 0 for an empty array), or -1 when any
	 * row throws. In that case endTransaction runs without setTransactionSuccessful, so every row
	 * of the batch is rolled back.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_NAME+","+Constants.C_DO+","+Constants.C_ACTIVE+") values ("+util_String.implode(",", util_String.repeat("?",4))+")");
	        for (ContentValues value: values){
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_NAME) != null) insert.bindString(2, (String) value.get(Constants.C_NAME));
	        	if(value.get(Constants.C_DO) != null) insert.bindLong(3, (Integer) value.get(Constants.C_DO));
	        	if(value.get(Constants.C_ACTIVE) != null) insert.bindLong(4, (Integer) value.get(Constants.C_ACTIVE));
				insert.executeInsert();
				// Without clearing, a row with no name would reuse the previous row's bound name;
				// after clearing, unbound parameters insert as NULL.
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
