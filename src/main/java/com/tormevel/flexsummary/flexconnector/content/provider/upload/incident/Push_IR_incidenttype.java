/*
 * Stages rows for the UP_IR_incidenttype table in a local SQLite database. Constants holds the
 * column names and the drop and create statements, and bulkInsert writes a batch of ContentValues
 * through one compiled insert statement. TABLE_CREATE must have run on the database before
 * bulkInsert is called, because the insert names this table and its six columns. All rows are
 * written under one transaction, so a batch is stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_incidenttype {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_TYPE = "typeid";
		public static final String C_EXTRA = "extra";
		public static final String C_INCLUDED = "included";
		public static final String C_CHILDSELECTED = "childSelected";
		public static final String C_PARENT = "parent";
		public static final String TABLE = "UP_IR_incidenttypes";
		/**
		 * IF EXISTS lets the drop run when the table is absent. IF NOT EXISTS in the create makes
		 * it a no-op on an existing table, so that table keeps its old columns.
		 */
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_TYPE + " int, " +
			C_EXTRA + " string, " +
			C_INCLUDED + " int, " +
			C_CHILDSELECTED + " int, " +
			C_PARENT + " int " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			// The column list and the placeholder count of 6 must stay in step, because the bind
			// calls below fill positions 1 to 6 in this order. A column added to the array needs
			// its own bind index and a higher count.
			String sql = "insert or replace into " + Push_IR_incidenttype.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_incidenttype.Constants.C_INCIDENTID, 
					Push_IR_incidenttype.Constants.C_TYPE, 
					Push_IR_incidenttype.Constants.C_EXTRA, 
					Push_IR_incidenttype.Constants.C_INCLUDED, 
					Push_IR_incidenttype.Constants.C_CHILDSELECTED, 
					Push_IR_incidenttype.Constants.C_PARENT 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_incidenttype.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_incidenttype.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_incidenttype.Constants.C_TYPE) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_incidenttype.Constants.C_TYPE)));
				if(val.get(Push_IR_incidenttype.Constants.C_EXTRA)!= null) insertStmt.bindString(3, (String) val.get(Push_IR_incidenttype.Constants.C_EXTRA));
				if(val.get(Push_IR_incidenttype.Constants.C_INCLUDED) != null) insertStmt.bindLong(4, (long) (int) ((Integer) val.get(Push_IR_incidenttype.Constants.C_INCLUDED)));
				if(val.get(Push_IR_incidenttype.Constants.C_CHILDSELECTED) != null) insertStmt.bindLong(5, (long) (int) ((Integer) val.get(Push_IR_incidenttype.Constants.C_CHILDSELECTED)));
				if(val.get(Push_IR_incidenttype.Constants.C_PARENT) != null) insertStmt.bindLong(6, (long) (int) ((Integer) val.get(Push_IR_incidenttype.Constants.C_PARENT)));
				insertStmt.executeInsert();
				// Resetting every position to NULL stops a value from one row carrying over into a
				// later row where that key is absent.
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
