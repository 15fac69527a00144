/*
 * Stages vehicle-impact ids for an incident in UP_IR_vehicleimpact, with optional extra text.
 * bulkInsert writes a ContentValues array through one compiled three-placeholder insert in a
 * single transaction, returning the array length or -1 on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_vehicleimpact {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_VEHICLEIMPACTID = "vehicleimpactid";
		public static final String C_EXTRA = "extra";
		public static final String TABLE = "UP_IR_vehicleimpact";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_VEHICLEIMPACTID + " int, " +
			C_EXTRA + " string " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			String sql = "insert or replace into " + Push_IR_vehicleimpact.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_vehicleimpact.Constants.C_INCIDENTID, 
					Push_IR_vehicleimpact.Constants.C_VEHICLEIMPACTID, 
					Push_IR_vehicleimpact.Constants.C_EXTRA 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_vehicleimpact.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_vehicleimpact.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_vehicleimpact.Constants.C_VEHICLEIMPACTID) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_vehicleimpact.Constants.C_VEHICLEIMPACTID)));
				if(val.get(Push_IR_vehicleimpact.Constants.C_EXTRA) != null) insertStmt.bindString(3, (String) val.get(Push_IR_vehicleimpact.Constants.C_EXTRA));
				insertStmt.executeInsert();
				// Returning all three positions to NULL means each row is bound from a clean
				// state.
				insertStmt.clearBindings();
			}
			// Marking success before the finally block is what lets endTransaction commit.
			// Reaching this line means every row in the array was inserted.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		return valuesArray.length;
	}

}
