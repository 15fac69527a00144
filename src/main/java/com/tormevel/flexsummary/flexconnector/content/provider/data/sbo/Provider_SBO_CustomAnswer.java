/*
 * Keeps custom answer rows (qid, name, displayorder, active) in a local SQLite table and loads
 * them in batches with bulkInsert. bulkInsert replaces any row with the same _id and writes the
 * whole array in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SBO_CustomAnswer {
	public class Constants {
		public static final String TABLE = "DATA_SBO_CustomAnswer";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE
				+ " (_id int primary key, "
				+ "qid int, "
				+ "name string, "
				+ "displayorder int, " + "active int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		public static final String C_QID = "qid";
		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE = "active";
	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// The five placeholders match the five listed columns, and bind indexes 1 to 5 below
			// follow this order.
			SQLiteStatement stmt = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE + " (" + BaseColumns._ID
							+ "," + Constants.C_QID
							+ "," + Constants.C_NAME 
							+ "," + Constants.C_DISPLAYORDER
							+ "," + Constants.C_ACTIVE
							+ ") values ("
							+ util_String.implode(",", util_String.repeat("?", 5)) + ")");
			for (int i = 0; i < values.length; i++) {
				ContentValues initialValues = values[i];

				// _id must be present as an Integer; otherwise the cast or unboxing throws and the
				// batch is rolled back with -1.
				Long c_id = Long.valueOf(((Integer) initialValues.get(
						BaseColumns._ID)).intValue());
				stmt.bindLong(1, c_id);
				// Absent keys are left unbound and so stored as NULL. clearBindings after each
				// insert keeps one row's values out of the next row.
				if (initialValues.get(Constants.C_QID) != null)
					stmt.bindLong(2,
							Long.valueOf(((Integer) initialValues.get(
									Constants.C_QID)).intValue()));
				if (initialValues.get(Constants.C_NAME) != null)
					stmt.bindString(3, (String) initialValues.get(Constants.C_NAME));
				if (initialValues.get(Constants.C_DISPLAYORDER) != null)
					stmt.bindLong(4, Long.valueOf(((Integer) initialValues.get(
									Constants.C_DISPLAYORDER)).intValue()));
				if (initialValues.get(Constants.C_ACTIVE) != null)
					stmt.bindLong(5, Long.valueOf(((Integer) initialValues.get(
									Constants.C_ACTIVE)).intValue()));

				stmt.executeInsert();
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			String message = "bulkInsert failed";
			if (e.getMessage() != null) {
				message = e.getMessage();
			}

			// Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
			// back every row from this call.
			return -1;
		} finally {
			db.endTransaction();
		}

		return values.length;
	}
}
