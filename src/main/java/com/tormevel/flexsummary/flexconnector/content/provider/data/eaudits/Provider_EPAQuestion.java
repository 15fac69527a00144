/*
 * Defines the STD_EPA_question table and loads batches of question rows into it. The column
 * constants feed both the create SQL and the thirteen-column insert-or-replace statement that
 * bulkInsert compiles once. Each ContentValues row is bound by position, executed and cleared
 * inside one transaction. The method returns the number of rows, or -1 when any exception rolls
 * the batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Provider Routine Table: std_epa_question (note) question bank
 */

public class Provider_EPAQuestion
{
	public class Constants
	{
		public static final String TABLE = "STD_EPA_question";
		public static final String C_SECTIONID = "sectionid";
		public static final String C_REFERENCE = "reference";
		public static final String C_QUESTION = "question";
		public static final String C_SPECIAL = "special";
		public static final String C_DISPLAYORDER = "do";
		public static final String C_ACTIVE = "active";
		public static final String C_PARENTID = "parentid";
		public static final String C_HASCHILDREN = "hasChildren";
		public static final String C_CHILDTRIGGER = "childTrigger";
		public static final String C_PROCESS = "process";
		public static final String C_TYPE = "qtype";
		public static final String C_DEFULT_VALE = "defultValue";

		/**
		 * The thirteen columns here match those listed in bulkInsert. The _id primary key is the
		 * conflict key, so re-sending a question with the same _id replaces the stored row.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "
				+ TABLE
				+ " (_id int primary key, "
				+ C_SECTIONID
				+ " int, "
				+ C_REFERENCE
				+ " varchar, "
				+ C_QUESTION
				+ " string, "
				+ C_SPECIAL
				+ " int, "
				+ C_DISPLAYORDER
				+ " int, "
				+ C_ACTIVE
				+ " int,"
				+ C_PARENTID + " int," + C_HASCHILDREN + " int,"
				+ C_CHILDTRIGGER + " int," + C_PROCESS + " string," + C_TYPE
				+ " int," + C_DEFULT_VALE + " string)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
				+ TABLE;
	}

	/**
	 * Precondition: each element has a non-null Integer _id. Every other key is optional and is
	 * stored as NULL when missing. Any exception discards the whole batch and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		String sqlQuery = "";

		db.beginTransaction();
		try
		{

			// Bind indexes follow this order, from _id at 1 through defultValue at 13. The 13
			// placeholders must match the 13 columns.
			sqlQuery = "insert or replace into " + Constants.TABLE + " ("
					+ BaseColumns._ID + "," + Constants.C_SECTIONID + ","
					+ Constants.C_REFERENCE + "," + Constants.C_QUESTION + ","
					+ Constants.C_SPECIAL + "," + Constants.C_DISPLAYORDER
					+ "," + Constants.C_ACTIVE + "," + Constants.C_PARENTID
					+ "," + Constants.C_HASCHILDREN + "," + Constants.C_CHILDTRIGGER
					+ "," + Constants.C_PROCESS + "," + Constants.C_TYPE + "," + Constants.C_DEFULT_VALE
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 13)) + ")";

			SQLiteStatement statement = db.compileStatement(sqlQuery);
			for (ContentValues cv : values)
			{

				// --------------------------------------------------------------
				// Handle possible NULL.
				
				long id = Long.valueOf((Integer) cv.get("_id"));
				
				if (id == 618)
					L.i("QUESTION", (String) cv.get("reference"));
				// _id must be a non-null Integer. Both the unboxing just above and this bind throw
				// otherwise, which ends the batch with -1.
				statement.bindLong(1, (Integer) cv.get("_id"));

				if (cv.get("sectionid") != null)
					statement.bindLong(2, (Integer) cv.get("sectionid"));

				if (cv.get("reference") != null)
					statement.bindString(3, (String) cv.get("reference"));

				if (cv.get("question") != null)
					statement.bindString(4, (String) cv.get("question"));

				// special is placed between question and do, so it takes index 5 and every later
				// column shifts one index up from the DSE question layout.
				if (cv.get("special") != null)
					statement.bindLong(5, (Integer) cv.get("special"));

				if (cv.get("do") != null)
					statement.bindLong(6, (Integer) cv.get("do"));

				if (cv.get("active") != null)
					statement.bindLong(7, (Integer) cv.get("active"));

				if (cv.get("parentid") != null)
					statement.bindLong(8, (Integer) cv.get("parentid"));

				if (cv.get("hasChildren") != null)
					statement.bindLong(9, (Integer) cv.get("hasChildren"));

				if (cv.get("childTrigger") != null)
					statement.bindLong(10, (Integer) cv.get("childTrigger"));

				if (cv.get("process") != null)
					statement.bindString(11, (String) cv.get("process"));

				// The key "qtype" is the value of C_TYPE.
				if (cv.get("qtype") != null)
					statement.bindLong(12, (Integer) cv.get("qtype"));

				// The key is spelled "defultValue" to equal C_DEFULT_VALE, and it must keep that
				// exact spelling to be found in the ContentValues.
				if (cv.get("defultValue") != null)
					statement.bindString(13, (String) cv.get("defultValue"));

				// --------------------------------------------------------
				statement.executeInsert();
				// Clears all 13 parameters, so a key missing from the next row is stored as NULL,
				// not as this row's value.
				statement.clearBindings();
			}

			db.setTransactionSuccessful();
		} catch (Exception e)
		{

			// finally still runs after this return, and with no success mark the transaction rolls
			// back every row of the batch.
			return -1;

		} finally
		{
			db.endTransaction();
		}

		return values.length;
	}
}
