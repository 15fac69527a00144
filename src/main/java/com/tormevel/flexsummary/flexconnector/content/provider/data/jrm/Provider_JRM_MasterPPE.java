package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Keeps the create and drop SQL for the STD_JRM_MasterPPE table and writes arrays of ContentValues
 * into it. bulkInsert opens a transaction and compiles one insert-or-replace statement. For each
 * element it binds _id plus whichever of the six other keys are non-null, then executes and
 * clears. The result is the number of rows written, or -1 after a rollback.
 */
public class Provider_JRM_MasterPPE {
	public class Constants {
		public static final String TABLE = "STD_JRM_MasterPPE";

		public static final String C_TYPEID = "typeid";
		public static final String C_FILENAME = "filename";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		/**
		 * extra is declared as a string column and is bound with bindString, so callers must
		 * supply it as a String.
		 */
		public static final String C_EXTRA = "extra";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_TYPEID + " int, " + C_FILENAME + " string, " + C_NAME + " string, "
				+ C_DO + " int, " + C_EXTRA + " string, " + C_ACTIVE + " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * Rows are applied in array order. When two elements share an _id, the later one wins, because
	 * insert or replace swaps out the earlier row.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,typeid,filename,name,displayorder,extra,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 7)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("typeid") != null) {
					stmt.bindLong(2, (Integer) element.get("typeid"));
				}
				// filename and name are both text and sit next to each other, so swapping their
				// indexes would store each value in the other column without any error.
				if (element.get("filename") != null) {
					stmt.bindString(3, (String) element.get("filename"));
				}
				if (element.get("name") != null) {
					stmt.bindString(4, (String) element.get("name"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(5, (Integer) element.get("displayorder"));
				}
				if (element.get("extra") != null) {
					stmt.bindString(6, (String) element.get("extra"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(7, (Integer) element.get("active"));
				}
				stmt.executeInsert();
				// Resetting every parameter to NULL keeps keys missing from this element from
				// reusing the values of the element before it.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// No partial result is reported; a failure on the last row still discards all the
			// earlier ones.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
