/*
 * Holds question rows in a local SQLite table with section, parent, child, type, default-value,
 * text, order and active columns, and loads them with bulkInsert. bulkInsert compiles one
 * insert-or-replace statement for all 13 columns and binds each row's ContentValues by position.
 * All of this happens inside a single transaction, so the batch is kept whole or not at all. A row
 * with an existing _id is overwritten.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SBO_Question {

	public class Constants {
		public static final String TABLE = "STD_SBO_Question";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
				+ " "
				+ TABLE
				+ " (_id int primary key, "
				+ "sectionid int, "
				+ "parentid int,"
				+ "hasChildren int,"
				+ "childTrigger int,"
				+ "qtype int,"
				+ "defultValue string,"
				+ "reference string, "
				+ "question string, "
				+ "process string,"
				+ "special int, " 
				+ "displayorder int, " 
				+ "active int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		public static final String C_SECTIONID = "sectionid";
		public static final String C_PARENTID = "parentid";
		public static final String C_HASCHILDREN = "hasChildren";
		public static final String C_CHILDTRIGGER = "childTrigger";
		public static final String C_TYPE = "qtype";
		public static final String C_DEFULT_VALE = "defultValue";
		public static final String C_REFERENCE = "reference";
		public static final String C_QUESTION = "question";
		public static final String C_PROCESS = "process";
		public static final String C_SPECIAL = "special";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_ACTIVE = "active";
	}

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// Thirteen placeholders match the thirteen listed columns. The bind indexes in the
			// loop follow this column order, for example reference is 8 and question is 9.
			SQLiteStatement stmt = db
					.compileStatement("insert or replace into "
							+ Constants.TABLE + " (" + BaseColumns._ID + ","
							+ Constants.C_SECTIONID + "," + Constants.C_PARENTID
							+ "," + Constants.C_HASCHILDREN + ","
							+ Constants.C_CHILDTRIGGER + ","
							+ Constants.C_TYPE + "," + Constants.C_DEFULT_VALE
							+ "," + Constants.C_REFERENCE + ","
							+ Constants.C_QUESTION + "," + Constants.C_PROCESS
							+ "," + Constants.C_SPECIAL + ","
							+ Constants.C_DISPLAYORDER + ","
							+ Constants.C_ACTIVE + ") values ("
							+ util_String.implode(",", util_String.repeat("?", 13)) + ")");
			for (int i = 0; i < values.length; i++) {
				ContentValues initialValues = values[i];

				// _id must be an Integer. A missing or differently typed _id throws, which aborts
				// the batch and rolls it back.
				Long c_id = Long.valueOf(((Integer) initialValues.get(
						BaseColumns._ID)).intValue());
				
				if (c_id==618L){
					String test=(String) initialValues.get(Constants.C_REFERENCE);
					L.i("QUESTION", test);
				}
				
				stmt.bindLong(1, c_id);
				// Optional columns are bound only when their key is present; a missing key leaves
				// the parameter NULL.
				if (initialValues.get(Constants.C_SECTIONID) != null)
					stmt.bindLong(2,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_SECTIONID))
									.intValue()));
				if (initialValues.get(Constants.C_PARENTID) != null)
					stmt.bindLong(3,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_PARENTID))
									.intValue()));
				if (initialValues.get(Constants.C_HASCHILDREN) != null)
					stmt.bindLong(4,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_HASCHILDREN))
									.intValue()));
				if (initialValues.get(Constants.C_CHILDTRIGGER) != null)
					stmt.bindLong(5,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_CHILDTRIGGER))
									.intValue()));
				if (initialValues.get(Constants.C_TYPE) != null)
					stmt.bindLong(6,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_TYPE)).intValue()));
				// Columns 7 to 10 take String values. A value of another type fails the cast and
				// rolls back the batch.
				if (initialValues.get(Constants.C_DEFULT_VALE) != null)
					stmt.bindString(7,
							(String) initialValues.get(Constants.C_DEFULT_VALE));
				if (initialValues.get(Constants.C_REFERENCE) != null)
					stmt.bindString(8,
							(String) initialValues.get(Constants.C_REFERENCE));
				if (initialValues.get(Constants.C_QUESTION) != null)
					stmt.bindString(9,
							(String) initialValues.get(Constants.C_QUESTION));
				if (initialValues.get(Constants.C_PROCESS) != null)
					stmt.bindString(10,
							(String) initialValues.get(Constants.C_PROCESS));
				if (initialValues.get(Constants.C_SPECIAL) != null)
					stmt.bindString(11,
							(String) initialValues.get(Constants.C_SPECIAL));
				if (initialValues.get(Constants.C_DISPLAYORDER) != null)
					stmt.bindLong(12,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_DISPLAYORDER))
									.intValue()));
				if (initialValues.get(Constants.C_ACTIVE) != null)
					stmt.bindLong(13,
							Long.valueOf(((Integer) initialValues
									.get(Constants.C_ACTIVE))
									.intValue()));

				stmt.executeInsert();
				// clearBindings resets all 13 parameters. A row without, say, parentid then stores
				// NULL instead of the previous row's parentid.
				stmt.clearBindings();
			}
			// This is reached only after every row is inserted. It marks the transaction so that
			// endTransaction commits it.
			db.setTransactionSuccessful();
		} catch (Exception e) {

			String message = "bulkInsert failed";
			if (e.getMessage() != null) {
				message = e.getMessage();
			}

			// The early return skips setTransactionSuccessful, so the finally block rolls back and
			// the caller sees -1 rather than a count.
			return -1;
		} finally {
			db.endTransaction();
		}

		// On success the call reports the array length, so 40 rows give 40, even where some rows
		// replaced existing ones.
		return values.length;
	}
}
