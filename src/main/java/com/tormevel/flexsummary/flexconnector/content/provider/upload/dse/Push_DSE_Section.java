/*
 * Defines the UP_DSE_section table and stores batches of section rows, each holding four integer
 * fields, inside one transaction. bulkInsert binds each ContentValues entry by position, inserts
 * it and clears the bindings. It returns the array length, or -1 if an exception rolls the whole
 * batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.dse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_DSE_Section {
	
	public class Constants {
		public static final String TABLE = "UP_DSE_section";
		
		public static final String C_AID = "aid";
		public static final String C_SID = "sid";
		public static final String C_DO = "do";
		public static final String C_INCLUDED = "included";
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				", " + C_AID + " int" +
				", " + C_SID + " int" +
				", " + C_DO + " int" +
				", " + C_INCLUDED + " int" +
				" )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try { 			
			// The four placeholders match the four listed columns, and the bind indices below
			// follow the order of this list.
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE +
					" (" +
						Constants.C_AID + "," +
						Constants.C_SID + "," +
						Constants.C_DO + "," +
						Constants.C_INCLUDED +
						") "+
					"values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
			for (ContentValues value : values) {
							
				if (value.get(Constants.C_AID) != null) {
					// Each value must be an Integer, or the cast throws and the whole batch is
					// rolled back; a missing key leaves that column NULL.
					stmt.bindLong(1, (long) (Integer) value.get(Constants.C_AID));
				}		
				if (value.get(Constants.C_SID) != null) {
					stmt.bindLong(2, (long) (Integer) value.get(Constants.C_SID));
				}
				if (value.get(Constants.C_DO) != null) {
					stmt.bindLong(3, (long) (Integer) value.get(Constants.C_DO));
				}
				if (value.get(Constants.C_INCLUDED) != null) {
					stmt.bindLong(4, (long) (Integer) value.get(Constants.C_INCLUDED));
				}				
				
				stmt.executeInsert();
		        // Clearing the bindings keeps one row's values from leaking into the next row's
		        // missing fields.
		        stmt.clearBindings();
		        
			}			
			db.setTransactionSuccessful();			
		} catch (Exception e) {
			// Both branches return -1 only after finally has ended the transaction without
			// committing it.
			if (e.getMessage() == null) {
				return -1;
			} else {
				String m = e.getMessage();
				return -1;
			}			
		} finally {
			db.endTransaction();
		}
		returnCount = values.length;
		return returnCount;
	}
	
}
