/*
 * Defines the local UP_SEC_patrol table and bulk-inserts rows into it. Constants supplies the
 * schema SQL and the column names, and bulkInsert turns them into one twelve-placeholder
 * statement. That statement is executed for each ContentValues row inside one transaction, and the
 * method returns the row count, or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SEC_Patrol {
	public class Constants{
		public static final String TABLE = "UP_SEC_patrol";
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "  + TABLE + 
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, typeid int, start long, end long, ex_start long, ex_end long, company int,employeeid int,savestep string,comments string,signature string,submitted int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String C_PID = "projectid";
		public static final String C_TYPEID = "typeid";
		public static final String C_START = "start";
		public static final String C_END = "end";
		public static final String C_EX_START = "ex_start";
		public static final String C_EX_END = "ex_end";
		public static final String C_COMPANY = "company";
		public static final String C_EMPLOYEEID = "employeeid";
		public static final String C_SAVE = "savestep";
		public static final String C_COMMENTS = "comments";
		public static final String C_SIGNATURE = "signature";
		public static final String C_SUB = "submitted";
	}
	
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
		try {
			// Twelve columns are listed, matching the repeat count of 12 and bind indexes 1 to 12
			// in this order.
			SQLiteStatement statement = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+
					Constants.C_PID+","+Constants.C_TYPEID+","+Constants.C_START+","+Constants.C_END+","+Constants.C_EX_START
					+","+Constants.C_EX_END+","+Constants.C_COMPANY+","+Constants.C_EMPLOYEEID+","+Constants.C_SAVE+","+Constants.C_COMMENTS+","+Constants.C_SIGNATURE+","+Constants.C_SUB+") values ("+util_String.implode(",", util_String.repeat("?", 12))+")");
			
			for (ContentValues value : values) {
				if(value.get(Constants.C_PID) != null) statement.bindLong(1, (Integer) value.get(Constants.C_PID));
				if(value.get(Constants.C_TYPEID) != null) statement.bindLong(2, (Integer) value.get(Constants.C_TYPEID));
				// The four time columns must be Longs, while projectid, typeid, company,
				// employeeid and submitted must be Integers. Putting one type where the other is
				// expected throws ClassCastException, and the whole batch returns -1.
				if(value.get(Constants.C_START) != null) statement.bindLong(3, (Long)value.get(Constants.C_START));
				if(value.get(Constants.C_END) != null) statement.bindLong(4, (Long)value.get(Constants.C_END));
				if(value.get(Constants.C_EX_START) != null) statement.bindLong(5, (Long)value.get(Constants.C_EX_START));
				if(value.get(Constants.C_EX_END) != null) statement.bindLong(6, (Long)value.get(Constants.C_EX_END));
				if(value.get(Constants.C_COMPANY) != null) statement.bindLong(7, (Integer) value.get(Constants.C_COMPANY));
				if(value.get(Constants.C_EMPLOYEEID) != null) statement.bindLong(8, (Integer) value.get(Constants.C_EMPLOYEEID));
				// savestep, comments and signature are bound as text, so these must be Strings.
				if(value.get(Constants.C_SAVE) != null) statement.bindString(9, (String) value.get(Constants.C_SAVE));
				if(value.get(Constants.C_COMMENTS) != null) statement.bindString(10, (String) value.get(Constants.C_COMMENTS));
				if(value.get(Constants.C_SIGNATURE) != null) statement.bindString(11, (String) value.get(Constants.C_SIGNATURE));
				if(value.get(Constants.C_SUB) != null) statement.bindLong(12, (Integer) value.get(Constants.C_SUB));
				statement.executeInsert();	
				// Clearing keeps an unset key in the next row as NULL instead of repeating this
				// row's value.
				statement.clearBindings();				
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				e.getMessage();
			}
			// This also covers a null values array, because the loop throws before anything
			// commits.
			return -1;
		} finally {
			db.endTransaction();
		}
		return values.length;
	}
}
