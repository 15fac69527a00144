/*
 * Manages the STD_JRM_MasterQuestions table: SQL strings to create and drop it, and a
 * transactional bulk insert. Each ContentValues supplies the question text plus integer section,
 * type, order and active values. These are bound onto one compiled insert-or-replace statement in
 * column order. The method commits and returns the count only if no row throws, and returns -1
 * after rollback otherwise.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterQuestions {
	public class Constants {
		public static final String TABLE = "STD_JRM_MasterQuestions";

		/**
		 * question is the only text column here and is bound with bindString; the other columns go
		 * through bindLong from Integer values.
		 */
		public static final String C_QUESTION = "question";
		public static final String C_SECTIONID = "sectionid";
		public static final String C_QTYPE = "qtype";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

		// Table Creation Statement
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, " + C_QUESTION + " string, " + C_SECTIONID + " int, " + C_QTYPE + " int, "
				+ C_DO + " int, " + C_ACTIVE + " int)";

		// Table Dropping Statement
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

	/**
	 * The return value is either values.length or -1; a caller that sees -1 should assume nothing
	 * from this batch was stored.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try {
			// The six placeholders line up with _id, question, sectionid, qtype, displayorder and
			// active, which are bind indexes 1 to 6.
			String theSql = "insert or replace into " + Constants.TABLE + " (_id,question,sectionid,qtype,displayorder,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 6)) + ")";
			SQLiteStatement stmt = db.compileStatement(theSql);

			for (ContentValues element : values) {
				stmt.bindLong(1, (Integer) element.get("_id"));
				if (element.get("question") != null) {
					// If question is present but not a String, the cast throws and the whole batch
					// is rolled back.
					stmt.bindString(2, (String) element.get("question"));
				}
				if (element.get("sectionid") != null) {
					stmt.bindLong(3, (Integer) element.get("sectionid"));
				}
				if (element.get("qtype") != null) {
					stmt.bindLong(4, (Integer) element.get("qtype"));
				}
				if (element.get("displayorder") != null) {
					stmt.bindLong(5, (Integer) element.get("displayorder"));
				}
				if (element.get("active") != null) {
					stmt.bindLong(6, (Integer) element.get("active"));
				}
				stmt.executeInsert();
				// Clearing prevents a question text bound for one row from being written into the
				// next row that lacks a question key.
				stmt.clearBindings();
				returnCount++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Reached before setTransactionSuccessful, so endTransaction discards the rows written
			// so far.
			returnCount = -1;
		} finally {
			db.endTransaction();
		}
		return returnCount;
	}
}
