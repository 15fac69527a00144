/*
 * Writes audit answer rows into the UP_SBO_answer table and holds that table's column names and
 * its create and drop statements. bulkInsert is static and works on a database the caller has
 * already opened. It compiles one insert or replace over sixteen columns, binds each ContentValues
 * by column position, and returns either the row count or -1. A column added to Constants has to
 * be added to the insert, to the placeholder count and to the bindings together, or positions stop
 * lining up.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sbo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SBO_Answer {

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValuesArray) {
		// One transaction covers the whole array, so a failure on any row undoes the rows before
		// it through the rollback in endTransaction.
		db.beginTransaction();
		try {
			// Sixteen placeholders pair with the sixteen listed columns; positions follow the
			// list, so C_RL is 9, C_RC is 10 and C_NA is 16.
			String sql = "insert or replace into " + Constants.TABLE + " ("
					+ Constants.C_AID + ","
					+ Constants.C_SID + ","
					+ Constants.C_QID + ","
					+ Constants.C_DO + ","
					+ Constants.C_ANSWER + ","
					+ Constants.C_COMMENT + ","
					+ Constants.C_WO + ","
					+ Constants.C_WOASSIGNED + ","
					+ Constants.C_RL + ","
					+ Constants.C_RC + ","
					+ Constants.C_RR + ","
					+ Constants.C_SPEICAL + ","
					+ Constants.C_PARENTID + ","
					+ Constants.C_HASCHILDREN + ","
					+ Constants.C_CHILDTRIGGER + ","
					+ Constants.C_NA + ""

					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 16))
					+ ")";

			SQLiteStatement statement = db.compileStatement(sql);
			for (ContentValues values : contentValuesArray) {
				// Number columns are cast to Integer and text columns to String; an absent or null
				// key stays unbound and becomes NULL, while a value of another type throws and
				// rolls back every row.
				if (values.get(Constants.C_AID) != null) {
					statement.bindLong(1,(Integer) values.get(Constants.C_AID));
				}
				if (values.get(Constants.C_SID) != null) {
					statement.bindLong(2,(Integer) values.get(Constants.C_SID));
				}
				if (values.get(Constants.C_QID) != null) {
					statement.bindLong(3,(Integer) values.get(Constants.C_QID));
				}
				if (values.get(Constants.C_DO) != null) {
					statement.bindLong(4, (Integer) values.get(Constants.C_DO));
				}
				if (values.get(Constants.C_ANSWER) != null) {
					statement.bindString(5, (String) values.get(Constants.C_ANSWER));
				}
				if (values.get(Constants.C_COMMENT) != null) {
					statement.bindString(6, (String) values.get(Constants.C_COMMENT));
				}
				if (values.get(Constants.C_WO) != null) {
					statement.bindString(7, (String) values.get(Constants.C_WO));
				}
				if (values.get(Constants.C_WOASSIGNED) != null) {
					statement.bindLong(8,(Integer) values.get(Constants.C_WOASSIGNED));
				}
				if (values.get(Constants.C_RC) != null) {
					// Binding is by position, so handling C_RC before C_RL still sends each value
					// to its own column.
					statement.bindLong(10,(Integer) values.get(Constants.C_RC));
				}
				if (values.get(Constants.C_RL) != null) {
					statement.bindLong(9, (Integer) values.get(Constants.C_RL));
				}
				if (values.get(Constants.C_RR) != null) {
					statement.bindLong(11, (Integer) values.get(Constants.C_RR));
				}
				if (values.get(Constants.C_SPEICAL) != null) {
					statement.bindString(12, (String) values.get(Constants.C_SPEICAL));
				}
				if (values.get(Constants.C_PARENTID) != null) {
					statement.bindLong(13, (Integer) values.get(Constants.C_PARENTID));
				}
				if (values.get(Constants.C_HASCHILDREN) != null) {
					statement.bindLong(14, (Integer) values.get(Constants.C_HASCHILDREN));
				}
				if (values.get(Constants.C_CHILDTRIGGER) != null) {
					statement.bindLong(15, (Integer) values.get(Constants.C_CHILDTRIGGER));
				}
				if (values.get(Constants.C_NA) != null) {
					statement.bindLong(16, (Integer) values.get(Constants.C_NA));
				}
				statement.executeInsert();
				// Without clearing, a row that lacks a key would silently reuse the value the
				// previous row bound at that position.
				statement.clearBindings();
			}

			db.setTransactionSuccessful();
		} catch (Exception error) {
			// Any failure, with a message or without one, ends in -1; the finally block still ends
			// the transaction and so rolls it back.
			if(error.getMessage() == null) {
				return -1;
			} else {
				error.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();
		}

		// On success the result is the length of the input, for example 5 for five answers; an
		// empty array returns 0.
		return contentValuesArray.length;
	}
	
	public class Constants {
		public static final String TABLE = "UP_SBO_answer";
		
		public static final String C_AID = "aid"; // Audit ID
		public static final String C_SID = "sid"; // Section ID
		public static final String C_QID = "qid"; // Question ID
		public static final String C_DO = "do";
		public static final String C_ANSWER = "answer"; // Answer
		public static final String C_COMMENT = "comment"; // Comment
		public static final String C_WO = "correctiveaction";
		public static final String C_WOASSIGNED = "wo_owner";
		public static final String C_RL = "rl";
		public static final String C_RC = "rc";
		public static final String C_RR = "rr";
		public static final String C_SPEICAL = "special"; // Special
		public static final String C_PARENTID = "parentid"; // Parent
		public static final String C_HASCHILDREN = "hasChildren"; // Has Children
		public static final String C_CHILDTRIGGER = "schildTrigger"; // Child trigger
		public static final String C_NA = "_na"; // NA
		
		/**
		 * The declared types mirror the binds: the answer, comment, correctiveaction and special
		 * columns are string and take bindString, and every other data column is int and takes
		 * bindLong.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_AID + " int, "
				+ C_SID + " int, "
				+ C_QID + " int, "
				+ C_DO + " int, " 
				+ C_ANSWER + " string, " 
				+ C_COMMENT + " string, " 
				+ C_WO + " string, " 
				+ C_WOASSIGNED + " int, " 
				+ C_RL + " int, " 
				+ C_RC + " int, " 
				+ C_RR + " int, "
				+ C_SPEICAL + " string, "
				+ C_PARENTID + " int, "
				+ C_HASCHILDREN + " int, "
				+ C_CHILDTRIGGER + " int, "
				+ C_NA + " int "
				+ ")";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
}
