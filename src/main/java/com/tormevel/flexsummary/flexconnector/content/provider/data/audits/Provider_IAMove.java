/*
 * Defines the move table, with a name, a display order, an active flag and a module, and loads
 * batches of rows into it. bulkInsert follows the same pattern as the other table classes here: a
 * single insert-or-replace statement with five placeholders, positional binds per row, and one
 * transaction for the whole array.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IAMove {
	public class Constants {
		public static final String TABLE="DATA_IA_move";

		public static final String C_NAME="name";
		public static final String C_DO="displayorder";
		public static final String C_ACTIVE="active";

		public static final String C_MODULE="module";
		
		public static final String TABLE_CREATE="create table IF NOT EXISTS  " + TABLE +" (_id int primary key, " +
				C_NAME + " string, " +
				C_DO + " int, " +
				C_ACTIVE + " int, " +
				C_MODULE + " string" +
				")";
		
		/**
		 * Adds the module column as text with no default, so rows that existed before read NULL
		 * there.
		 */
		public static final String UPGRADE_148 = "ALTER TABLE " + TABLE + " ADD " +C_MODULE + " string ";

		public static final String TABLE_DROP= "DROP TABLE IF EXISTS " + TABLE;

	}
	
	/**
	 * Returns values.length when the transaction commits, or -1 if any row throws, in which case
	 * the whole batch is rolled back.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
		    SQLiteStatement sqlInsert=db.compileStatement("insert or replace into " + Constants.TABLE 
							+ " (" + 
							"_id" + "," +
							Constants.C_NAME + "," +
							Constants.C_DO + "," +
							Constants.C_ACTIVE + "," +
							Constants.C_MODULE +
							") values (" +
					util_String.implode(",",util_String.repeat("?",5)) + ")");

	        for (ContentValues cv : values) {
				// _id must be present as an Integer; a null value fails on unboxing and ends the
				// batch with -1. The other fields are optional, and any that are absent are stored
				// as NULL.
				sqlInsert.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get("name") != null) {
                    sqlInsert.bindString(2, (String) cv.get("name"));
                }
                if (cv.get("displayorder") != null) {
                    sqlInsert.bindLong(3, (Integer) cv.get("displayorder"));
                }
                if (cv.get("active") != null) {
                    sqlInsert.bindLong(4, (Integer) cv.get("active"));
                }
                if (cv.get("module") != null) {
                    sqlInsert.bindString(5, (String) cv.get("module"));
                }
				sqlInsert.executeInsert();
				// Resetting the bindings keeps a field missing from the next row from reusing this
				// row's value.
				sqlInsert.clearBindings();
			}
	        db.setTransactionSuccessful();
        }
        catch (Exception e) {
        	if (e.getMessage() == null)
        		return -1;
        	else {
        		String error = e.getMessage();
        	}
        	return -1;
        } 
        finally {
            db.endTransaction();
        } 
		return values.length;
	}
}
