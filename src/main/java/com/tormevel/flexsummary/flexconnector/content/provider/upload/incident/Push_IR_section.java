/*
 * Stores per-incident section entries in UP_IR_section, with sid, displayorder and included as
 * integer columns. bulkInsert writes an array of ContentValues through one reused insert statement
 * inside a transaction. It returns the array length once the transaction is marked successful, or
 * -1 after any exception, when the finally block rolls the batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_section {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_SID = "sid";
		public static final String C_DO = "displayorder";
		public static final String C_INCLUDED = "included";
		public static final String TABLE = "UP_IR_section";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_SID + " int, " +
			C_DO + " int, " +
			C_INCLUDED + " int " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			String sql = "insert or replace into " + Push_IR_section.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_section.Constants.C_INCIDENTID, 
					Push_IR_section.Constants.C_SID, 
					Push_IR_section.Constants.C_DO, 
					Push_IR_section.Constants.C_INCLUDED 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_section.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_section.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_section.Constants.C_SID) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_section.Constants.C_SID)));
				// All four values are bound with bindLong after an Integer cast. A displayorder of
				// 3 stored as an Integer goes in as 3, while a Long or Short under the key throws
				// and yields -1.
				if(val.get(Push_IR_section.Constants.C_DO) != null) insertStmt.bindLong(3, (long) (int) ((Integer) val.get(Push_IR_section.Constants.C_DO)));
				if(val.get(Push_IR_section.Constants.C_INCLUDED) != null) insertStmt.bindLong(4, (long) (int) ((Integer) val.get(Push_IR_section.Constants.C_INCLUDED)));
				insertStmt.executeInsert();
				// Clearing here means an absent included flag on the next row is stored as NULL,
				// not as the previous row's flag.
				insertStmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		return valuesArray.length;
	}

}
