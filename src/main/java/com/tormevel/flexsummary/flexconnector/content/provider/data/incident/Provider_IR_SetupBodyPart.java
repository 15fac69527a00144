/*
 * Loads rows with a name, display order, four integer columns x1, x2, y1 and y2, and an active
 * flag into DATA_IR_bodypart. bulkInsert does all its work in one transaction, reusing one
 * compiled insert-or-replace statement for every ContentValues entry. It returns the row count on
 * commit and -1 on any failure, in which case nothing from the call is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IR_SetupBodyPart {


	public class Constants {
		public static final String TABLE = "DATA_IR_bodypart";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_IR_bodypart (_id int primary key, name string, displayorder int, x1 int, x2 int, y1 int, y2 int, active int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_IR_bodypart";
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_X1 = "x1";
		public static final String C_X2 = "x2";
		public static final String C_Y1 = "y1";
		public static final String C_Y2 = "y2";
		public static final String C_ACTIVE = "active";
	}
	
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int nrows = 0;
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
            // Use replace to force an update
			String sqlExecStmt = "insert or replace into " + Constants.TABLE + " (_id,name,displayorder,x1,x2,y1,y2,active) values ("
					+ util_String.implode(",", util_String.repeat("?", 8)) + ")"; // prepare stmt
			// The placeholder count of 8 must match the eight listed columns and the highest bind
			// index below.
			stmt = db.compileStatement(sqlExecStmt);
			for (ContentValues cv1 : values) {
				// Trace: with three rows where the second lacks _id, the first row is written and
				// the second throws; the rollback then removes the first row, so the table is
				// unchanged and the call returns -1.
				stmt.bindLong(1, (Integer) cv1.get("_id"));
				if (cv1.get(Constants.C_NAME) != null) stmt.bindString(2, (String) cv1.get(Constants.C_NAME));
				if (cv1.get(Constants.C_DO) != null) stmt.bindLong(3, (Integer) cv1.get(Constants.C_DO));
				// Each coordinate value must be an Integer; a Long or a String fails the cast and
				// aborts the batch.
				if (cv1.get(Constants.C_X1) != null) stmt.bindLong(4, (Integer) cv1.get(Constants.C_X1));
				if (cv1.get(Constants.C_X2) != null) stmt.bindLong(5, (Integer) cv1.get(Constants.C_X2));
				if (cv1.get(Constants.C_Y1) != null) stmt.bindLong(6, (Integer) cv1.get(Constants.C_Y1));
				if (cv1.get(Constants.C_Y2) != null) stmt.bindLong(7, (Integer) cv1.get(Constants.C_Y2));
				if (cv1.get(Constants.C_ACTIVE) != null) stmt.bindLong(8, (Integer) cv1.get(Constants.C_ACTIVE));
				stmt.executeInsert();
				stmt.clearBindings();
				nrows++;
			}		
			db.setTransactionSuccessful();
		} 
			catch (Exception e) {
			// Both branches give -1, so the exception message has no effect on the result.
			// endTransaction in finally undoes every row.
			return (e.getMessage() == null) ? -1 : -1;
		} finally {
			db.endTransaction();
		}
		// Reaching this line means the loop ran over every element, so nrows equals values.length
		// here.
		return (nrows == values.length) ? nrows : -1;
	}
}
