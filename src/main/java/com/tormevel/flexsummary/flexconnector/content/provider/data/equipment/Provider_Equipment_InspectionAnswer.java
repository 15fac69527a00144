/*
 * Stores inspection answers (inspection id, question id, answer text, status and comment) in
 * DATA_EQ_inspection_answer through one transactional insert-or-replace batch. It also defines the
 * table's DDL and the statements for upgrade 22.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_InspectionAnswer {

	/**
	 * Returns vals.length on commit. Any exception, such as a status that is not boxed as Integer
	 * or a missing _id, returns -1, and the finally block then ends the transaction unmarked, so
	 * the whole batch rolls back.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] vals) {

		// Begin transaction
		db.beginTransaction();

		try {

			SQLiteStatement sqlInsert = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE
							+ " ("
							+ "_id"
							+ ","
							+ Constants.C_IID
							+ ","
							+ Constants.C_QID
							+ ","
							+ Constants.C_ANSWER
							+ ","
							+ Constants.C_STATUS
							+ ","
							+ Constants.C_COMMENTS
							+ ") values ("
							+ util_String.implode(",", util_String.repeat("?", 6))
							+ ")");

			// Placeholders are bound by position 1 to 6 in the column order above. A key missing
			// from v leaves NULL, which replaces any stored value, because insert or replace
			// rewrites the whole row.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));

				if (v.get(Constants.C_IID) != null)
					sqlInsert.bindLong(2, (Integer) v.get(Constants.C_IID));

				if (v.get(Constants.C_QID) != null)
					sqlInsert.bindLong(3, (Integer) v.get(Constants.C_QID));

				if (v.get(Constants.C_ANSWER) != null)
					sqlInsert.bindString(4, (String) v.get(Constants.C_ANSWER));

				if (v.get(Constants.C_STATUS) != null)
					sqlInsert.bindLong(5, (Integer) v.get(Constants.C_STATUS));

				if (v.get(Constants.C_COMMENTS) != null)
					sqlInsert.bindString(6,
							(String) v.get(Constants.C_COMMENTS));

				// Insert/Replace record
				sqlInsert.executeInsert();

				// Clear the bindings
				sqlInsert.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			if (e.getMessage() == null)
				return -1;
			else {
				e.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();

		}

		return vals.length;
	}


	public class Constants {
		public static final String TABLE = "DATA_EQ_inspection_answer";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE + " (_id int primary key, " + "inspectionid int, "
				+ "questionid int, " + "answer string, " + "status int, "
				+ "comment string )";

		public static final String C_IID = "inspectionid";
		public static final String C_QID = "questionid";
		public static final String C_ANSWER = "answer";
		public static final String C_STATUS = "status";
		public static final String C_COMMENTS = "comment";

		/**
		 * UPGRADE_22 adds the comment column. On a table created from TABLE_CREATE, which already
		 * has that column, SQLite rejects it as a duplicate column, so it applies only to a table
		 * that lacks it.
		 */
		public static final String UPGRADE_22 = "ALTER TABLE " + TABLE
				+ " ADD " +C_COMMENTS+ " string ";

		/**
		 * These two statements change the SYS_syncitems row named eqi_inspectionanswers, not this
		 * table.
		 */
		public static final String TABLE_UPGRADE_22_1 = "UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqi_inspectionanswers'";
		public static final String TABLE_UPGRADE_22_2 = "UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqi_inspectionanswers'";
	}

}
