/*
 * Writes audit section rows into UP_SBO_section in one transaction and holds the table's names and
 * its create and drop statements; bulkInsert takes an open database and returns the row count, or
 * -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SBO_Section {

	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValuesArray) {
		// The whole array shares one transaction, so an exception on any row leaves the table
		// unchanged.
		db.beginTransaction();
		try {
			// Four placeholders pair with aid, sid, do and included, in that order, as bind
			// positions 1 to 4.
			String sql = "insert or replace into " + Constants.TABLE + " ("
					+ Constants.C_AID + ","
					+ Constants.C_SID + ","
					+ Constants.C_DO + ","
					+ Constants.C_INCLUDED + ""

					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 4))
					+ ")";

			SQLiteStatement statement = db.compileStatement(sql);
			for (ContentValues values : contentValuesArray) {
				// Each value must be an Integer; an absent or null key leaves NULL, and any other
				// type throws and rolls back the batch.
				if (values.get(Constants.C_AID) != null) {
					statement.bindLong(1, (Integer) values.get(Constants.C_AID));
				}
				if (values.get(Constants.C_SID) != null) {
					statement.bindLong(2, (Integer) values.get(Constants.C_SID));
				}
				if (values.get(Constants.C_DO) != null) {
					statement.bindLong(3, (Integer) values.get(Constants.C_DO));
				}
				if (values.get(Constants.C_INCLUDED) != null) {
					statement.bindLong(4, (Integer) values.get(Constants.C_INCLUDED));
				}
				statement.executeInsert();
				// Clearing keeps one section's values out of the next row.
				statement.clearBindings();
			}

			db.setTransactionSuccessful();
		} catch (Exception error) {
			if(error.getMessage() == null) {
				return -1;
			} else {
				error.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();
		}

		// Returns the input length after a commit, 0 for an empty array.
		return contentValuesArray.length;
	}


	public class Constants {
		public static final String TABLE = "UP_SBO_section";
		
		public static final String C_AID = "aid"; // Audit ID
		public static final String C_SID = "sid"; // Section ID
		public static final String C_DO = "do";
		public static final String C_INCLUDED = "included";
				
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_AID + " int, "
				+ C_SID + " int, "
				+ C_DO + " int, " 
				+ C_INCLUDED + " int " 
				+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
}
