/*
 * Links incidents to equipment ids in the two-column UP_IR_irequipment table. bulkInsert compiles
 * one insert statement and reuses it for every ContentValues row within a single transaction,
 * returning the row count or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_irequipment {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_EQUIPMENTID = "equipmentid";
		public static final String TABLE = "UP_IR_irequipment";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_EQUIPMENTID + " int " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			String sql = "insert or replace into " + Push_IR_irequipment.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_incidenttype.Constants.C_INCIDENTID, 
					Push_IR_irequipment.Constants.C_EQUIPMENTID 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 2)) + ")";
			// The SQL is compiled once and rebound for each row rather than parsed per element.
			// With an empty array the loop is skipped, the commit leaves the table unchanged, and
			// 0 is returned.
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_irequipment.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_irequipment.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_irequipment.Constants.C_EQUIPMENTID) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_irequipment.Constants.C_EQUIPMENTID)));
				insertStmt.executeInsert();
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
