/*
 * Defines the SQLite table of files attached to work orders, including file data, thumbnail data,
 * file name and download fields, and bulk-loads rows into it. Constants also carries ALTER
 * statements that add the filename and download columns to tables created without them; bulkInsert
 * writes all nine columns, so the table must already have them.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SNG_WOFiles {

	public class Constants {
	    public static final String        TABLE = "DATA_SNG_WO_files";

	    public static final String    TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	    public static final String  TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + "" +
	                                                 " (_id int primary key" +
	                                                 ", woid int, file string, image int, filedata string, filedata_thumb string, active int, filename string, download string )";

	    public static final String           C_WOID = "woid";
	    public static final String           C_FILE = "file";
	    public static final String          C_IMAGE = "image";
	    public static final String       C_FILEDATA = "filedata";
	    public static final String      C_FILETHUMB = "filedata_thumb";
	    public static final String         C_ACTIVE = "active";
	    public static final String       C_FILENAME = "filename";
	    public static final String       C_DOWNLOAD = "download";
	    
	    /**
	     * Adds filename to an existing table that lacks it. SQLite rejects adding a column that
	     * already exists, so each ALTER is run only against a table without that column.
	     */
	    public static final String TABLE_UPGRADE_129_1 = "ALTER TABLE " + TABLE + " ADD " + C_FILENAME + " string ";
	    public static final String TABLE_UPGRADE_129_2 = "ALTER TABLE " + TABLE + " ADD " + C_DOWNLOAD + " string ";

	}
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
	    db.beginTransaction();
	    try {
	        // Nine columns and nine placeholders. If the table lacks filename or download,
	        // compileStatement throws inside the try and the call returns -1 without inserting
	        // anything.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+"_id"+","+Constants.C_WOID+","+Constants.C_FILE+","+Constants.C_IMAGE+","+Constants.C_FILEDATA+","+Constants.C_FILETHUMB+","+Constants.C_ACTIVE+","+Constants.C_FILENAME+","+Constants.C_DOWNLOAD+") values ("+util_String.implode(",", util_String.repeat("?",9))+")");
	        for (ContentValues value: values){
	        	insert.bindLong(1, (Integer) value.get("_id"));
	        	if(value.get(Constants.C_WOID) != null) insert.bindLong(2, (Integer) value.get(Constants.C_WOID));
	        	if(value.get(Constants.C_FILE) != null) insert.bindString(3, (String) value.get(Constants.C_FILE));
	        	// image is bound as an integer, while file, filedata and filedata_thumb are bound
	        	// as text; a value of the other type under these keys throws on the cast.
	        	if(value.get(Constants.C_IMAGE) != null) insert.bindLong(4, (Integer) value.get(Constants.C_IMAGE));
	        	if(value.get(Constants.C_FILEDATA) != null) insert.bindString(5, (String) value.get(Constants.C_FILEDATA));
	        	if(value.get(Constants.C_FILETHUMB) != null) insert.bindString(6, (String) value.get(Constants.C_FILETHUMB));
	        	if(value.get(Constants.C_ACTIVE) != null) insert.bindLong(7, (Integer) value.get(Constants.C_ACTIVE));
	        	if(value.get(Constants.C_FILENAME) != null) insert.bindString(8, (String) value.get(Constants.C_FILENAME));
	        	if(value.get(Constants.C_DOWNLOAD) != null) insert.bindString(9, (String) value.get(Constants.C_DOWNLOAD));
				insert.executeInsert();
				// Clearing makes optional keys such as filename or download bind as NULL when a
				// later row omits them.
				insert.clearBindings();
		    }
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
	    	if(e.getMessage() != null) e.getMessage();
	    	return -1;
	    } finally {
            // Runs on success and on failure; without setTransactionSuccessful having been called,
            // ending the transaction rolls the batch back.
            db.endTransaction();
	    }
	    return values.length;
	}

}
