/*
 * Defines the STD_EPA_section table and loads batches of section rows into it. bulkInsert compiles
 * one six-column insert-or-replace statement from the column constants. It binds, executes and
 * clears it for each ContentValues row within one transaction. It returns the row count, or logs
 * the failure and returns -1 with the batch rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Provider Routine Table: std_epa_section
 */

public class Provider_EPASection
{
	public class Constants
	{
		public static final String TABLE = "STD_EPA_section";
		public static final String C_NAME = "name";
		public static final String C_MAN = "man";
		public static final String C_DISPLAYORDER = "do";
		public static final String C_ACTIVE = "active";
		public static final String C_DEFAULT_ON = "defaultOn";

		/**
		 * _id is the primary key and the match key for replacing an existing section. The optional
		 * defaultOn column is the last column, at bind index 6.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "
				+ TABLE
				+ " (_id int primary key, "
				+ C_NAME
				+ " string, "
				+ C_MAN
				+ " string, "
				+ C_DISPLAYORDER
				+ " int, "
				+ C_ACTIVE
				+ " int, "
				+ C_DEFAULT_ON + " int)";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
				+ TABLE;

	}

	/**
	 * Each element needs a non-null Integer _id. The other five keys are optional and become NULL
	 * when absent. An empty array returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		String sqlQuery = "";

		db.beginTransaction();
		try
		{
			// The six columns fix bind indexes 1 to 6, and the placeholder count of 6 must match
			// them.
			sqlQuery = "insert or replace into " + Constants.TABLE + " ("
					+ BaseColumns._ID + "," + Constants.C_NAME + ","
					+ Constants.C_MAN + "," + Constants.C_DISPLAYORDER + ","
					+ Constants.C_ACTIVE + "," + Constants.C_DEFAULT_ON
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 6))
					+ ")";

			SQLiteStatement statement = db.compileStatement(sqlQuery);
			for (ContentValues cv : values)
			{

				// --------------------------------------------------------------
				statement.bindLong(1, (Integer) cv.get("_id"));

				if (cv.get("name") != null)
					statement.bindString(2, (String) cv.get("name"));

				if (cv.get("man") != null)
					statement.bindLong(3, (Integer) cv.get("man"));

				if (cv.get("do") != null)
					statement.bindLong(4, (Integer) cv.get("do"));

				if (cv.get("active") != null)
					statement.bindLong(5, (Integer) cv.get("active"));

				// defaultOn is cast to Integer, so a value put as a Boolean or Long throws
				// ClassCastException and fails the whole batch.
				if (cv.get("defaultOn") != null)
					statement.bindLong(6, (Integer) cv.get("defaultOn"));

				// --------------------------------------------------------
				statement.executeInsert();
				statement.clearBindings();
			}
			db.setTransactionSuccessful();

		} catch (Exception e)
		{

			// A null message, as from a bare NullPointerException, is replaced by a fixed text
			// before being passed to L.e.
			String msg = (e.getMessage() == null) ? "bulkInsert failed"
					: e.getMessage();
			L.e("SYNC bulkInsert:", msg, e);
			return -1;

		} finally
		{

			db.endTransaction();

		}

		return values.length;
	}
}
