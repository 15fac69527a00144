/*
 * Stages medication entries for an incident in UP_IR_medication, where every column after
 * incidentid is text. Constants gives the column names and schema statements, and bulkInsert
 * writes a ContentValues array in one transaction. The table must already exist from TABLE_CREATE.
 * The return is the array length on success, or -1 after any exception, with nothing kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_medication {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_MEDICATION = "medication";
		public static final String C_DOSE = "dose";
		public static final String C_ROUTE = "route";
		public static final String C_FREQUENCY = "frequency";
		public static final String C_FORM = "form";
		public static final String TABLE = "UP_IR_medication";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_MEDICATION + " string, " +
			C_DOSE + " string, " +
			C_ROUTE + " string, " +
			C_FREQUENCY + " string, " +
			C_FORM + " string " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			// The only key, _id, is not in the column list, so the replace clause has no key to
			// match. Each row gets a new autoincrement _id, and repeated batches add rows rather
			// than overwrite them.
			String sql = "insert or replace into " + Push_IR_medication.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_medication.Constants.C_INCIDENTID, 
					Push_IR_medication.Constants.C_MEDICATION, 
					Push_IR_medication.Constants.C_DOSE, 
					Push_IR_medication.Constants.C_ROUTE, 
					Push_IR_medication.Constants.C_FREQUENCY, 
					Push_IR_medication.Constants.C_FORM 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				if(val.get(Push_IR_medication.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_medication.Constants.C_INCIDENTID)));
				// Dose, route, frequency and form are bound as text. A non-String value, such as
				// an Integer dose of 5, fails the cast and sends the batch to the catch.
				if(val.get(Push_IR_medication.Constants.C_MEDICATION) != null) insertStmt.bindString(2, (String) val.get(Push_IR_medication.Constants.C_MEDICATION));
				if(val.get(Push_IR_medication.Constants.C_DOSE) != null) insertStmt.bindString(3, (String) val.get(Push_IR_medication.Constants.C_DOSE));
				if(val.get(Push_IR_medication.Constants.C_ROUTE) != null) insertStmt.bindString(4, (String) val.get(Push_IR_medication.Constants.C_ROUTE));
				if(val.get(Push_IR_medication.Constants.C_FREQUENCY) != null) insertStmt.bindString(5, (String) val.get(Push_IR_medication.Constants.C_FREQUENCY));
				if(val.get(Push_IR_medication.Constants.C_FORM) != null) insertStmt.bindString(6, (String) val.get(Push_IR_medication.Constants.C_FORM));
				insertStmt.executeInsert();
				insertStmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		// A null array or a null element also throws inside the try, so callers see -1 rather than
		// an exception.
		return valuesArray.length;
	}

}
