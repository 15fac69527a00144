/*
 * Defines the local UP_SEC_answer table and copies rows into it in bulk. The Constants class holds
 * the table name, its create and drop SQL, and the column names. bulkInsert builds one insert
 * statement from those same names and runs it once per ContentValues row inside a single
 * transaction, so a batch is either stored whole or rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SEC_Answer {
	public class Constants{
		public static final String TABLE = "UP_SEC_answer";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "  + TABLE + 
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, patrolid int, serverid int, qid int, do int, answer int,checkid int)" ;
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String C_PATRLID = "patrolid";
		public static final String C_SERVERID = "serverid";
		public static final String C_QID = "qid";
		public static final String C_DO = "do";
		public static final String C_ANSWER = "answer";
		public static final String C_CHECKPOINT = "checkid";
	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// Six columns are listed and six placeholders are requested. The bind indexes below
			// follow this column order, so a new column means changing the list, the count and the
			// indexes together.
			SQLiteStatement statement = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+
					Constants.C_PATRLID+","+Constants.C_SERVERID+","+Constants.C_QID+","+Constants.C_DO+","+Constants.C_ANSWER+","+Constants.C_CHECKPOINT+
					") values ("+util_String.implode(",", util_String.repeat("?", 6))+")");
			
			for (ContentValues value : values) {
				if(value.get(Constants.C_PATRLID) != null) statement.bindLong(1, (Integer) value.get(Constants.C_PATRLID));
				if(value.get(Constants.C_SERVERID) != null) statement.bindLong(2, (Integer) value.get(Constants.C_SERVERID));
				if(value.get(Constants.C_QID) != null) statement.bindLong(3, (Integer) value.get(Constants.C_QID));
				if(value.get(Constants.C_DO) != null) statement.bindLong(4, (Integer) value.get(Constants.C_DO));
				if(value.get(Constants.C_ANSWER) != null) statement.bindLong(5, (Integer) value.get(Constants.C_ANSWER));
				if(value.get(Constants.C_CHECKPOINT) != null) statement.bindLong(6, (Integer) value.get(Constants.C_CHECKPOINT));
				
				statement.executeInsert();	
				// This resets every parameter, so a key missing from the next row inserts NULL
				// rather than this row's value.
				statement.clearBindings();				
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				e.getMessage();
			}
			// Because setTransactionSuccessful was skipped, the endTransaction call in finally
			// rolls back every row already inserted in this call.
			return -1;
		} finally {
			db.endTransaction();
		}
		return values.length;
	}
}
