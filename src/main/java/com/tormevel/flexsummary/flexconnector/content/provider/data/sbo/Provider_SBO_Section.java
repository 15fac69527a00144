/*
 * Holds section rows (name, man, preaudit, displayorder, active, defaultOn) in a local SQLite
 * table and loads them with bulkInsert. bulkInsert writes a ContentValues array in one transaction
 * using insert-or-replace keyed on _id.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SBO_Section {

	public class Constants {
		public static final String TABLE = "STD_SBO_Section";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ " "
				+ TABLE
				+ " (_id int primary key, "
				+ "name string, "
				+ "man int, "
				+ "preaudit string, "
				+ "displayorder int, " + "active int, "+ "defaultOn int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		public static final String C_NAME = "name";
		public static final String C_MAN = "man";
		public static final String C_PREAUDIT = "preaudit";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_DEFAULT_ON = "defaultOn";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// Seven placeholders serve the seven columns. defaultOn is last, so it binds at index
			// 7.
			SQLiteStatement stmt = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE + " (" + BaseColumns._ID
							+ "," + Constants.C_NAME + "," + Constants.C_MAN
							+ "," + Constants.C_PREAUDIT + ","
							+ Constants.C_DISPLAYORDER + ","
							+ Constants.C_ACTIVE + ","+ Constants.C_DEFAULT_ON +") values ("
							+ util_String.implode(",", util_String.repeat("?", 7)) + ")");
			for (int i = 0; i < values.length; i++) {
				ContentValues initialValues = values[i];

				// _id must be an Integer. If it is absent, the unboxing throws and the whole batch
				// is rolled back.
				Long c_id = Long.valueOf(((Integer) initialValues.get(BaseColumns._ID)).intValue());
				stmt.bindLong(1, c_id);
				
				// The other columns are bound only when present, so absent keys store NULL.
				// clearBindings after each insert stops values from leaking into the next row.
				if (initialValues.get(Constants.C_NAME) != null)
					stmt.bindString(2, (String) initialValues.get(Constants.C_NAME));
				if (initialValues.get(Constants.C_MAN) != null)
					stmt.bindLong(3, Long.valueOf(((Integer) initialValues.get(Constants.C_MAN)).intValue()));
				if (initialValues.get(Constants.C_PREAUDIT) != null)
					stmt.bindString(4, (String) initialValues.get(Constants.C_PREAUDIT));
				if (initialValues.get(Constants.C_DISPLAYORDER) != null)
					stmt.bindLong(5, Long.valueOf(((Integer) initialValues
									.get(Constants.C_DISPLAYORDER)).intValue()));
				if (initialValues.get(Constants.C_ACTIVE) != null)
					stmt.bindLong(6,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_ACTIVE)).intValue()));
				if (initialValues.get(Constants.C_DEFAULT_ON) != null)
					stmt.bindLong(7,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_DEFAULT_ON)).intValue()));

				stmt.executeInsert();
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			String message = "bulkInsert failed";
			if (e.getMessage() != null) {
				message = e.getMessage();
			}
			// The exception's message, or a fixed text when it has none, is passed to L.e with the
			// exception before returning -1.
			L.e("SYNC bulkInsert:", message,e);
			return -1;
		} finally {
			// Runs on both paths. Without setTransactionSuccessful it rolls back, so -1 means no
			// row from this call was kept.
			db.endTransaction();
		}

		// For example, an array of 12 sections returns 12 on success.
		return values.length;
	}
}
