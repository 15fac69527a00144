/*
 * Defines the STD_JRM_review table with one text name and six integer columns, and bulk-writes
 * rows into it. bulkInsert prepares one insert-or-replace statement with eight parameters and
 * walks the array, binding _id always and the rest only when present. Each row is executed and its
 * bindings cleared before the next one. The batch is committed as a whole, or rolled back with -1
 * returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterReview {
	public class Constants {
		public static final String TABLE = "STD_JRM_review";

		public static final String C_NAME = "name";
		public static final String C_TYPEID = "typeid";
		/**
		 * The column name manualAssign is mixed case, and the insert's column list spells it the
		 * same way; SQLite matches column names without regard to case.
		 */
		public static final String C_MANUAL_ASSIGN = "manualAssign";
		public static final String C_USERGROUP = "usergroup";
		public static final String C_DO = "displayorder";
		public static final String C_PS = "ps";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_NAME + " string, " + C_TYPEID + " int, " + C_MANUAL_ASSIGN + " int, "
				+ C_USERGROUP + " int, " + C_DO + " int, " + C_PS + " int, " + C_ACTIVE + " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * Replacing by _id means a review sent again with fewer keys loses the values of the keys it
	 * omits, because the old row is removed and a new one is inserted.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,name,typeid,manualAssign,usergroup,displayorder,ps,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 8)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				// _id must be an Integer; null or another type throws and fails every row in the
				// array.
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("name") != null) {
					stmt.bindString(2, (String) element.get("name"));
				}
				if (element.get("typeid") != null) {
					stmt.bindLong(3, (Integer) element.get("typeid"));
				}
				if (element.get("manualAssign") != null) {
					// manualAssign, usergroup and ps are all bound through bindLong, so callers
					// must store them as Integer and not as Boolean or String.
					stmt.bindLong(4, (Integer) element.get("manualAssign"));
				}
				if (element.get("usergroup") != null) {
					stmt.bindLong(5, (Integer) element.get("usergroup"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(6, (Integer) element.get("displayorder"));
				}
				if (element.get("ps") != null) {
					stmt.bindLong(7, (Integer) element.get("ps"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(8, (Integer) element.get("active"));
				}
				stmt.executeInsert();
				// Bindings persist across executions, so this reset is needed to make absent keys
				// come out as NULL in the next row.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception from compile, cast or insert lands here and makes the count -1.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
