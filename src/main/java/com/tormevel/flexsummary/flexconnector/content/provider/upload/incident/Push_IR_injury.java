/*
 * Stages injury rows in the UP_IR_injury SQLite table. Constants defines four data columns and the
 * schema statements, and bulkInsert writes an array of ContentValues into them inside one
 * transaction. It returns the array length when every row is written, and -1 after any exception,
 * in which case nothing from the batch is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_injury {

	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_INJURYID = "injuryid";
		public static final String C_EXTRA = "extra";
		public static final String C_INCLUDED = "included";
		public static final String TABLE = "UP_IR_injury";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_INJURYID + " int, " +
			C_EXTRA + " string, " +
			C_INCLUDED + " int " +
			"" +
		")";
	}

	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			String sql = "insert or replace into " + Push_IR_injury.Constants.TABLE + " (" + util_String.implode(",",
				new String[]{
					Push_IR_injury.Constants.C_INCIDENTID,
					Push_IR_injury.Constants.C_INJURYID,
					Push_IR_injury.Constants.C_EXTRA,
					Push_IR_injury.Constants.C_INCLUDED
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				// Each value must be stored as an Integer. A Long or String under this key makes
				// the cast throw, and the catch turns that into -1 for the whole batch.
				if(val.get(Push_IR_injury.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_injury.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_injury.Constants.C_INJURYID) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_injury.Constants.C_INJURYID)));
				if(val.get(Push_IR_injury.Constants.C_EXTRA)!= null) insertStmt.bindString(3, (String) val.get(Push_IR_injury.Constants.C_EXTRA));
				if(val.get(Push_IR_injury.Constants.C_INCLUDED) != null) insertStmt.bindLong(4, (long) (int) ((Integer) val.get(Push_IR_injury.Constants.C_INCLUDED)));
				// Keys missing from a row leave their positions unbound. For example, a row with
				// only incidentid 7 and injuryid 3 stores NULL for extra and included.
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
