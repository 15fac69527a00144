/*
 * Stores section definitions in the STD_EIR_Section table. Constants names the table and its eight
 * columns and provides the create and drop statements. bulkInsert compiles one insert-or-replace
 * over _id and those columns and executes it once per ContentValues row inside a single
 * transaction, so the batch commits as a whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_Section {

	public class Constants {
		public final static String TABLE = "STD_EIR_Section";
		public final static String C_NAME = "name";
		public final static String C_MODULE = "module";
		public final static String C_UNIQUE = "uniques";
		public final static String C_ICON = "icon";
		public final static String C_DO = "displayorder";
		public final static String C_MANDITORY = "manditory";
		public final static String C_MOBILE = "mobile";
		public final static String C_ACTIVE = "active";

		/**
		 * manditory is a string column while mobile and active are ints, and bulkInsert binds them
		 * the same way.
		 */
		public final static String TABLE_CREATE = "create table IF NOT EXISTS "
				+ TABLE + " (_id int primary key, " + C_NAME + " string, "
				+ C_MODULE + " string, " + C_UNIQUE + " string, " + C_ICON
				+ " string, " + C_DO + " int, " + C_MANDITORY + " string, "
				+ C_MOBILE + " int, " + C_ACTIVE + " int " + ")";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
				+ TABLE;
	}

	/**
	 * Returns cvs.length after commit, 0 for an empty array, or -1 after logging via L.i when any
	 * row throws.
	 */
	public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
		int rc = -1;
		mDb.beginTransaction();
		SQLiteStatement insertCmd = null;
		String sqlCmd = "insert or replace into " + Constants.TABLE
				+ " (_id,";
		sqlCmd += Constants.C_NAME + "," + Constants.C_MODULE + ","
				+ Constants.C_UNIQUE + "," + Constants.C_ICON + ","
				+ Constants.C_DO + "," + Constants.C_MANDITORY + ","
				+ Constants.C_MOBILE + "," + Constants.C_ACTIVE;
		sqlCmd += ") values (";
		// Nine placeholders: _id plus the eight columns, bound at indices 1 to 9 in the same order
		// as the column list.
		sqlCmd += util_String.implode(",",
				util_String.repeat("?", 9));
		sqlCmd += ")";
		try {
			insertCmd = mDb.compileStatement(sqlCmd);
			for (ContentValues val : cvs) {
				insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
				if (val.get(Constants.C_NAME) != null)
					insertCmd.bindString(2, (String) val.get(Constants.C_NAME));
				if (val.get(Constants.C_MODULE) != null)
					insertCmd.bindString(3,
							(String) val.get(Constants.C_MODULE));
				if (val.get(Constants.C_UNIQUE) != null)
					insertCmd.bindString(4,
							(String) val.get(Constants.C_UNIQUE));
				if (val.get(Constants.C_ICON) != null)
					insertCmd.bindString(5, (String) val.get(Constants.C_ICON));
				if (val.get(Constants.C_DO) != null)
					insertCmd.bindLong(6, (Integer) val.get(Constants.C_DO));
				// manditory is bound as a string, so its ContentValues entry must hold a String,
				// not an Integer or Boolean.
				if (val.get(Constants.C_MANDITORY) != null)
					insertCmd.bindString(7,
							(String) val.get(Constants.C_MANDITORY));
				if (val.get(Constants.C_MOBILE) != null)
					insertCmd.bindLong(8, (Integer) val.get(Constants.C_MOBILE));
				if (val.get(Constants.C_ACTIVE) != null)
					insertCmd.bindLong(9, (Integer) val.get(Constants.C_ACTIVE));

				insertCmd.executeInsert();
				// Clearing here keeps a column absent from the next row from reusing this row's
				// value; unbound columns are inserted as NULL.
				insertCmd.clearBindings();
			}
			mDb.setTransactionSuccessful();
			rc = cvs.length;
		} catch (Exception ae) {
			L.i("bulkInsert:", ae.getMessage()==null?"bulkInsert failed":ae.getMessage(), ae);
			rc = -1;
		} finally {
			mDb.endTransaction();
		}
		return rc;

	}

}
