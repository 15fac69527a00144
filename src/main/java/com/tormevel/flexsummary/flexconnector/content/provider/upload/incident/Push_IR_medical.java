/*
 * Stages medical-response details for an incident in UP_IR_medical. Constants names thirteen data
 * columns plus the drop and create statements, and bulkInsert writes a batch of ContentValues into
 * them. Integer keys are bound as longs and text keys as strings, each at a fixed position in the
 * insert. Unlike the other upload tables here, a failure also passes the exception to L.i before
 * -1 is returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_medical {
	
	public class Constants{
		//META/PROJECTION
		public static final String C_INCIDENTID = "incidentid";
		public static final String C_FIRSTAID = "firstaid";
		public static final String C_FIRSTAIDID = "firstaidid";
		public static final String C_FAFIRSTNAME = "fafirstname";
		public static final String C_FASURNAME = "fasurname";
		public static final String C_MEDICALID = "medicalaid";
		public static final String C_MEDICALTREATMENT = "medicaltreatment";
		public static final String C_TRANSPORTED = "transported";
		public static final String C_TRANSFIRSTNAME = "transfirstname";
		public static final String C_TRANSSURNAME = "transsurname";
		public static final String C_TRANSID = "transid";
		public static final String C_MFACILITY = "mfacilityname";
		public static final String C_DOCTOR = "doctor";
		public static final String TABLE = "UP_IR_medical";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		@SuppressWarnings("serial")
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+ TABLE + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			C_INCIDENTID + " int, " +
			C_FIRSTAID + " int, " +
			C_FIRSTAIDID + " int, " +
			C_FAFIRSTNAME + " string, " +
			C_FASURNAME + " string, " +
			C_MEDICALID + " int, " +
			C_MEDICALTREATMENT + " string, " +
			C_TRANSPORTED + " int, " +
			C_TRANSFIRSTNAME + " string, " +
			C_TRANSSURNAME + " string, " +
			C_TRANSID + " int, " +
			C_MFACILITY + " string, " +
			C_DOCTOR + " string " +
			"" +
		")";
	}
	
	public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuesArray){
		database.beginTransaction();
		try{
			// Positions follow this array: incidentid 1, firstaid 2, firstaidid 3, fafirstname 4,
			// fasurname 5, medicalaid 6, medicaltreatment 7, transported 8, transfirstname 9,
			// transsurname 10, transid 11, mfacilityname 12, doctor 13. The repeat count of 13 and
			// the bind indexes below depend on this order.
			String sql = "insert or replace into " + Push_IR_medical.Constants.TABLE + " (" + util_String.implode(",", 
				new String[]{	
					Push_IR_medical.Constants.C_INCIDENTID, 
					Push_IR_medical.Constants.C_FIRSTAID, 
					Push_IR_medical.Constants.C_FIRSTAIDID, 
					Push_IR_medical.Constants.C_FAFIRSTNAME, 
					Push_IR_medical.Constants.C_FASURNAME, 
					Push_IR_medical.Constants.C_MEDICALID, 
					Push_IR_medical.Constants.C_MEDICALTREATMENT, 
					Push_IR_medical.Constants.C_TRANSPORTED, 
					Push_IR_medical.Constants.C_TRANSFIRSTNAME, 
					Push_IR_medical.Constants.C_TRANSSURNAME, 
					Push_IR_medical.Constants.C_TRANSID, 
					Push_IR_medical.Constants.C_MFACILITY, 
					Push_IR_medical.Constants.C_DOCTOR 
				}
			) + ") values (" + util_String.implode(",", util_String.repeat("?", 13)) + ")";
			SQLiteStatement insertStmt = database.compileStatement(sql);
			for(ContentValues val : valuesArray){
				// Keys at positions 1, 2, 3, 6, 8 and 11 need Integer values, and the others need
				// String values. Any other type makes a cast throw, and the whole batch is rolled
				// back with -1.
				if(val.get(Push_IR_medical.Constants.C_INCIDENTID) != null) insertStmt.bindLong(1, (long) (int) ((Integer) val.get(Push_IR_medical.Constants.C_INCIDENTID)));
				if(val.get(Push_IR_medical.Constants.C_FIRSTAID) != null) insertStmt.bindLong(2, (long) (int) ((Integer) val.get(Push_IR_medical.Constants.C_FIRSTAID)));
				if(val.get(Push_IR_medical.Constants.C_FIRSTAIDID) != null) insertStmt.bindLong(3, (long) (int) ((Integer) val.get(Push_IR_medical.Constants.C_FIRSTAIDID)));
				if(val.get(Push_IR_medical.Constants.C_FAFIRSTNAME) != null) insertStmt.bindString(4, (String) val.get(Push_IR_medical.Constants.C_FAFIRSTNAME));
				if(val.get(Push_IR_medical.Constants.C_FASURNAME) != null) insertStmt.bindString(5, (String) val.get(Push_IR_medical.Constants.C_FASURNAME));
				if(val.get(Push_IR_medical.Constants.C_MEDICALID) != null) insertStmt.bindLong(6, (long) (int) ((Integer) val.get(Push_IR_medical.Constants.C_MEDICALID)));
				if(val.get(Push_IR_medical.Constants.C_MEDICALTREATMENT) != null) insertStmt.bindString(7, (String) val.get(Push_IR_medical.Constants.C_MEDICALTREATMENT));
				if(val.get(Push_IR_medical.Constants.C_TRANSPORTED) != null) insertStmt.bindLong(8, (long) (int) ((Integer) val.get(Push_IR_medical.Constants.C_TRANSPORTED)));
				if(val.get(Push_IR_medical.Constants.C_TRANSFIRSTNAME) != null) insertStmt.bindString(9, (String) val.get(Push_IR_medical.Constants.C_TRANSFIRSTNAME));
				if(val.get(Push_IR_medical.Constants.C_TRANSSURNAME) != null) insertStmt.bindString(10, (String) val.get(Push_IR_medical.Constants.C_TRANSSURNAME));
				if(val.get(Push_IR_medical.Constants.C_TRANSID) != null) insertStmt.bindLong(11, (long) (int) ((Integer) val.get(Push_IR_medical.Constants.C_TRANSID)));
				if(val.get(Push_IR_medical.Constants.C_MFACILITY) != null) insertStmt.bindString(12, (String) val.get(Push_IR_medical.Constants.C_MFACILITY));
				if(val.get(Push_IR_medical.Constants.C_DOCTOR) != null) insertStmt.bindString(13, (String) val.get(Push_IR_medical.Constants.C_DOCTOR));
				insertStmt.executeInsert();
				// Without this reset, a position left unbound for one row would reuse the previous
				// row's value. For example, a second row lacking doctor would repeat the first
				// row's doctor.
				insertStmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// The message can be null, as with some NullPointerExceptions, so a fixed text takes
			// its place. L.i still receives the exception itself in both branches.
			if(e.getMessage() != null)L.i("bulkInsert:", e.getMessage(), e);
			else L.i("bulkInsert:", "bulkInsert failed", e);
			return -1;
		} finally {
			// When an exception jumps to the catch, setTransactionSuccessful is skipped, so ending
			// the transaction here discards every row inserted before the failure. This runs
			// before either return takes effect.
			database.endTransaction();
		}
		return valuesArray.length;
	}

}
