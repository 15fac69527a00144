/*
 * Describes the STD_JRM_hazard table, which has text columns for image and imagedata next to its
 * integer ones, and bulk-loads rows into it. bulkInsert binds up to seven values per ContentValues
 * onto one compiled insert-or-replace statement inside one transaction. The count is returned only
 * after every row is written; any exception rolls the batch back and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterHazard {
	public class Constants {
		
		public static final String TABLE = "STD_JRM_hazard";

		public static final String C_TYPEID = "typeid";
		public static final String C_NAME = "name";
		public static final String C_IMAGE = "image";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		/**
		 * imagedata is bound with bindString, so callers must put it in as a String; any other
		 * type fails the cast and with it the whole batch.
		 */
		public static final String C_IMAGE_DATA = "imagedata";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_TYPEID + " int, " + C_NAME + " string, " + C_IMAGE + " string, " + C_DO
				+ " int, " + C_ACTIVE + " int, " + C_IMAGE_DATA + " string)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * The db must be writable, because it opens a transaction. If beginTransaction itself throws,
	 * the exception reaches the caller, since it runs before the try.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// Seven placeholders match the seven columns. Adding a column means changing the
			// column list, the placeholder count and a new bind index together.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,typeid,name,image,displayorder,active,imagedata) values ("
					+ util_String.implode(",", util_String.repeat("?", 7)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				// _id is the only value bound unconditionally, so it is the one key every
				// ContentValues must carry.
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("typeid") != null) {
					stmt.bindLong(2, (Integer) element.get("typeid"));
				}
				if (element.get("name") != null) {
					stmt.bindString(3, (String) element.get("name"));
				}
				if (element.get("image") != null) {
					stmt.bindString(4, (String) element.get("image"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(5, (Integer) element.get("displayorder"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(6, (Integer) element.get("active"));
				}
				if (element.get("imagedata") != null) {
					stmt.bindString(7, (String) element.get("imagedata"));
				}

				stmt.executeInsert();
				// Without this, an image or imagedata string from one row would be stored again
				// for the next row that omits it.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// A missing table or a bad statement also lands here, because compileStatement runs
			// inside the try.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
