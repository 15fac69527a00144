/*
 * Holds create and drop SQL for the STD_JRM_reviewque_question table and a bulk insert for it. The
 * rows link to a review through reviewid and carry a module string, a name and order and active
 * flags. bulkInsert binds them onto one compiled insert-or-replace statement inside one
 * transaction. It returns the number written, or -1 with everything undone.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterReviewQuestion {
	public class Constants {
		public static final String TABLE = "STD_JRM_reviewque_question";

		/**
		 * module is declared string and is bound with bindString, unlike reviewid, which is an
		 * integer.
		 */
		public static final String C_MODULE = "module";
		public static final String C_REVIEWID = "reviewid";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_MODULE + " string, " + C_REVIEWID + " int, " + C_NAME + " string, "
				+ C_DO + " int, " + C_ACTIVE + " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * Takes all rows in one transaction, so a large array is committed or undone as a unit rather
	 * than row by row.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// Column list order sets the bind positions: module 2, reviewid 3, name 4,
			// displayorder 5 and active 6.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,module,reviewid,name,displayorder,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 6)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				stmt.bindLong(1, (Integer) element.get("_id"));
				// Each optional key is tested for null before binding; an absent key leaves its
				// parameter NULL from the previous clearBindings.
				if (element.get("module") != null) {
					stmt.bindString(2, (String) element.get("module"));
				}
				if (element.get("reviewid") != null) {
					stmt.bindLong(3, (Integer) element.get("reviewid"));
				}
				if (element.get("name") != null) {
					stmt.bindString(4, (String) element.get("name"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(5, (Integer) element.get("displayorder"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(6, (Integer) element.get("active"));
				}
				stmt.executeInsert();
				// Needed because the loop never binds NULL explicitly, so without it values from
				// earlier rows would carry forward.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Rows inserted before the failure are rolled back, because endTransaction runs
			// without a successful mark.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
