/*
 * Stages sub-classification choices for an incident in UP_IR_sub_classification, one row per type
 * id with optional extra text and an included flag. bulkInsert compiles a four-column insert once
 * and binds each ContentValues row by position. It commits the batch only if every row succeeds,
 * returning the array length or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_sub_classification {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_TYPEID = "typeid";
		public static final String C_EXTRA = "extra";
		public static final String C_INCLUDED = "included";
		public static final String TABLE = "UP_IR_sub_classification";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_TYPEID + " int, " +
			C_EXTRA + " string, " +
			C_INCLUDED + " int " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			String sql = "insert or replace into " + Push_IR_sub_classification.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_sub_classification.Constants.C_INCIDENTID, 
					Push_IR_sub_classification.Constants.C_TYPEID, 
					Push_IR_sub_classification.Constants.C_EXTRA, 
					Push_IR_sub_classification.Constants.C_INCLUDED 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_sub_classification.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_sub_classification.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_sub_classification.Constants.C_TYPEID) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_sub_classification.Constants.C_TYPEID)));
				// Extra is the one text column and is bound with bindString. A row without it
				// keeps NULL at position 3.
				if(val.get(Push_IR_sub_classification.Constants.C_EXTRA) != null) insertStmt.bindString(3, (String) val.get(Push_IR_sub_classification.Constants.C_EXTRA));
				if(val.get(Push_IR_sub_classification.Constants.C_INCLUDED) != null) insertStmt.bindLong(4, (long) (int) ((Integer) val.get(Push_IR_sub_classification.Constants.C_INCLUDED)));
				insertStmt.executeInsert();
				insertStmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Only -1 reaches the caller, and the exception itself is not passed on. No row of the
			// batch is kept.
			return -1;
		} finally {
			database.endTransaction();
		}
		return valuesArray.length;
	}

}
