/*
 * Defines the question table and loads batches of question rows into it within one transaction.
 * Each question is tied to a section, and a parent id, a has-children flag and a child trigger let
 * one question refer to another. bulkInsert binds thirteen positional parameters per row and
 * replaces any existing row with the same _id. It returns the row count when the transaction
 * commits, or -1 when it rolls back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IAQuestion {
	public class Constants {
		public static final String TABLE="STD_IA_question";
		
		public static final String C_SECTIONID="sectionid";
		public static final String C_REFERENCE="reference";
		public static final String C_QUESTION="question";
		public static final String C_SPECIAL="special";
		/**
		 * The column's name is do, and bulkInsert reads the ContentValues key do for it.
		 */
		public static final String C_DISPLAYORDER="do";
		public static final String C_ACTIVE="active";
		public static final String C_PARENTID="parentid";
		public static final String C_HASCHILDREN="hasChildren";
		public static final String C_CHILDTRIGGER="childTrigger";
		
		public static final String C_PROCESS="process";
		public static final String C_TYPE="qtype";
		/**
		 * The column name and its ContentValues key are both spelled defultValue, so a writer
		 * using any other spelling leaves the column NULL.
		 */
		public static final String C_DEFULT_VALE = "defultValue";

		/**
		 * Only _id is constrained: it is the primary key that the insert-or-replace uses to
		 * overwrite rows. reference is declared varchar, and the remaining text columns are
		 * declared string.
		 */
		public static final String TABLE_CREATE="create table IF NOT EXISTS  " + TABLE +" (_id int primary key, " +
				C_SECTIONID + " int, " +
				C_REFERENCE + " varchar, " +
				C_QUESTION + " string, " +
				C_SPECIAL + " int, " +
				C_DISPLAYORDER + " int, " +
				C_ACTIVE + " int," +
				C_PARENTID + " int," +
				C_HASCHILDREN + " int," +
				C_CHILDTRIGGER + " int," +
				C_PROCESS + " string," +
				C_TYPE + " int," +
				C_DEFULT_VALE + " string" +
				")";
		
		public static final String TABLE_DROP= "DROP TABLE IF EXISTS " + TABLE;

			
	}
	
	/**
	 * All rows are written in a single transaction. If any row throws, whether from a missing _id
	 * or a value of the wrong boxed type, nothing from this call is kept and -1 is returned; an
	 * empty array returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
			// The thirteen placeholders line up with the thirteen columns listed, and the bind
			// positions 1 to 13 below follow this same order.
			SQLiteStatement sqlInsert = db.compileStatement("insert or replace into " + Constants.TABLE
					+ " (" +
					"_id" + "," +
					Constants.C_SECTIONID + "," +
					Constants.C_REFERENCE + "," +
					Constants.C_QUESTION + "," +
					Constants.C_SPECIAL + "," +
					Constants.C_DISPLAYORDER + "," +
					Constants.C_ACTIVE + "," +
					Constants.C_PARENTID + "," +
					Constants.C_HASCHILDREN + "," +
					Constants.C_CHILDTRIGGER + "," +
					Constants.C_PROCESS + "," +
					Constants.C_TYPE + "," +
					Constants.C_DEFULT_VALE +
					") values (" +
					util_String.implode(",", util_String.repeat("?", 13)) + ")");

	        for (ContentValues cv : values) {
				if (Long.valueOf((Integer) cv.get("_id")) == 618L){
					String s = (String) cv.get("reference");
					L.i("QUESTION",s);
				}
					// _id is unboxed with no null check, so each row must carry it as an Integer
					// or the whole batch fails.
					sqlInsert.bindLong(1, (Integer) cv.get("_id"));

                // Each optional field is bound only when present, so a missing key is stored as
                // NULL, not as 0 or an empty string.
                if (cv.get("sectionid") != null) {
                    sqlInsert.bindLong(2, (Integer) cv.get("sectionid"));
                }
                if (cv.get("reference") != null) {
                    sqlInsert.bindString(3, (String) cv.get("reference"));
                }
                if (cv.get("question") != null) {
                    sqlInsert.bindString(4, (String) cv.get("question"));
                }
                if (cv.get("special") != null) {
                    sqlInsert.bindLong(5, (Integer) cv.get("special"));
                }
                if (cv.get("do") != null) {
                    sqlInsert.bindLong(6, (Integer) cv.get("do"));
                }
                if (cv.get("active") != null) {
                    sqlInsert.bindLong(7, (Integer) cv.get("active"));
                }
                if (cv.get("parentid") != null) {
                    sqlInsert.bindLong(8, (Integer) cv.get("parentid"));
                }
                if (cv.get("hasChildren") != null) {
                    sqlInsert.bindLong(9, (Integer) cv.get("hasChildren"));
                }
                if (cv.get("childTrigger") != null) {
                    sqlInsert.bindLong(10, (Integer) cv.get("childTrigger"));
                }
                if (cv.get("process") != null) {
                    sqlInsert.bindString(11, (String) cv.get("process"));
                }
                if (cv.get("qtype") != null) {
                    sqlInsert.bindLong(12, (Integer) cv.get("qtype"));
                }

				// The last text field takes position 13, matching its place at the end of the
				// column list.
				if (cv.get("defultValue") != null) {
					sqlInsert.bindString(13, (String) cv.get("defultValue"));
				}
				sqlInsert.executeInsert();
				// Clearing after each execute stops values bound for this row from carrying over
				// to a later row that lacks them.
				sqlInsert.clearBindings();
			}
	        db.setTransactionSuccessful();
        } 
        catch (Exception e) {
        	if (e.getMessage() == null)
        		return -1;
        	else {
        		String error = e.getMessage();
        	}
        		
        	return -1;
        } 
        finally {
            db.endTransaction();
        } 
		return values.length;
	}

}
