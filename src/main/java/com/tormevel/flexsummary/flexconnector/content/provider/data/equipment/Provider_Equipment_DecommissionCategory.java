/*
 * Writes decommission category rows, each with a name, a display order and an active flag, into
 * STD_EQ_decomCategory within one transaction, and holds that table's column names and DDL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_DecommissionCategory {

	/**
	 * Returns vals.length after committing, or -1 if any exception occurs, in which case
	 * endTransaction in finally rolls back every row of the batch. An empty array commits nothing
	 * and returns 0.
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
							+ Constants.C_NAME
							+ ","
							+ Constants.C_DISPLAYORDER
							+ ","
							+ Constants.C_ACTIVE
							+ ") values ("
							+ util_String.implode(",", util_String.repeat("?", 4)) + ")");

			// Positions 1 to 4 match _id, name, displayorder and active. _id is unboxed without a
			// null check, so a row lacking it aborts the batch. Other absent keys are stored as
			// NULL over any previous row with the same _id.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));

				if (v.get(Constants.C_NAME) != null)
					sqlInsert.bindString(2, (String) v.get(Constants.C_NAME));

				if (v.get(Constants.C_DISPLAYORDER) != null)
					sqlInsert.bindLong(3,
							(Integer) v.get(Constants.C_DISPLAYORDER));

				if (v.get(Constants.C_ACTIVE) != null)
					sqlInsert.bindLong(4, (Integer) v.get(Constants.C_ACTIVE));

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
		public static final String TABLE = "STD_EQ_decomCategory";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		/**
		 * IF NOT EXISTS makes this statement a no-op on an existing table, so it never changes the
		 * columns of a table that is already there.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE + " (_id int primary key, " + "name string, "
				+ "displayorder int, " + "active int" + " )";

		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE = "active";

	}

}
