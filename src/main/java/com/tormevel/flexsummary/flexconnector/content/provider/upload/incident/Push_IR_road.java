/*
 * Stages road details for an incident in UP_IR_road. bulkInsert fills incidentid, roadtype and
 * descriptionStr for each ContentValues row through one compiled statement in a single
 * transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_road {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_ROADTYPE = "roadtype";
		/**
		 * The column is named descriptionStr, and bulkInsert reads the value under that exact key.
		 * A value put under "description" is ignored, and the column is stored as NULL.
		 */
		public static final String C_DESCRIPTION = "descriptionStr";
		public static final String TABLE = "UP_IR_road";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_ROADTYPE + " int, " +
			C_DESCRIPTION + " string " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			String sql = "insert or replace into " + Push_IR_road.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_road.Constants.C_INCIDENTID, 
					Push_IR_road.Constants.C_ROADTYPE, 
					Push_IR_road.Constants.C_DESCRIPTION 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_road.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_road.Constants.C_INCIDENTID)));
				// For example, a row with incidentid 4 and roadtype 2 but no description binds
				// positions 1 and 2. Position 3 stays NULL from the previous clearBindings.
				if(val.get(Push_IR_road.Constants.C_ROADTYPE) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_road.Constants.C_ROADTYPE)));
				if(val.get(Push_IR_road.Constants.C_DESCRIPTION) != null) insertStmt.bindString(3, (String) val.get(Push_IR_road.Constants.C_DESCRIPTION));
				insertStmt.executeInsert();
				insertStmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		// The count returned is the number of rows handed in. It equals the rows written, since
		// any failure has already returned -1.
		return valuesArray.length;
	}

}
