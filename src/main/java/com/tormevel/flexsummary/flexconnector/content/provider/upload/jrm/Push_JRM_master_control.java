/*
 * Writes a batch of master control records into the UP_JRM_master_control SQLite table in one
 * transaction and defines its create and drop SQL. bulkInsert compiles one seven-column insert,
 * binds each record's values by position, executes, clears the bindings and moves to the next
 * record, committing only after the last.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_master_control {
	
	
	/**
	 * Gives values.length on success or -1 when any bind, cast or insert throws; as the commit
	 * flag is then never set, endTransaction discards all rows of this call.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			// Positions 1 to 7 follow this order, with hazardid fifth and localHazardid sixth; the
			// repeat count must match the seven names.
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_MASTERCONTROL_ID + "," 
							 + Constants.C_RISKRATE + "," 
							 + Constants.C_MEASURE + "," 
							 + Constants.C_HAZARD_ID + "," 
							 + Constants.C_LOCAL_HAZARD_ID + "," 
							 + Constants.C_EDITED + ")" +

					                 " values (" + util_String.implode(",",util_String.repeat("?",7)) + ")");

			for(ContentValues initialValues : values){

				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_MASTERCONTROL_ID) != null){
					s.bindLong(2,  (Integer) initialValues.get(Constants.C_MASTERCONTROL_ID));
				}
				if(initialValues.get(Constants.C_RISKRATE) != null){
					// riskrate is expected as a Long while the ids and edited are expected as
					// Integer; storing the other boxed type under a key makes its cast throw.
					s.bindLong(3,  (Long) initialValues.get(Constants.C_RISKRATE));
				}
				if(initialValues.get(Constants.C_MEASURE) != null){
					s.bindString(4,  (String) initialValues.get(Constants.C_MEASURE));
				}
				if(initialValues.get(Constants.C_HAZARD_ID) != null){
					s.bindLong(5,  (Integer) initialValues.get(Constants.C_HAZARD_ID));
				}
				if(initialValues.get(Constants.C_LOCAL_HAZARD_ID) != null){
					s.bindLong(6,  (Integer) initialValues.get(Constants.C_LOCAL_HAZARD_ID));
				}
				if(initialValues.get(Constants.C_EDITED) != null){
					s.bindLong(7,  (Integer) initialValues.get(Constants.C_EDITED));
				}
				s.executeInsert();
				// Clearing before the next record means a record without, for example,
				// localHazardid stores NULL rather than the previous record's value.
				s.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e){		
			if (e.getMessage() == null)
				return -1;
			else {
				e.getMessage();
				return -1;
			}
		}
		finally{
			db.endTransaction();
		}
		return values.length;
	}
	
	public class Constants{

		public static final String TABLE = "UP_JRM_master_control";

		public static final String C_JRMID = "jrmid";
		public static final String C_MASTERCONTROL_ID = "mastercontrolId";
		public static final String C_RISKRATE = "riskrate";
		public static final String C_MEASURE = "measure";
		public static final String C_HAZARD_ID = "hazardid";
		public static final String C_LOCAL_HAZARD_ID = "localHazardid";
		public static final String C_EDITED = "edited";
		
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				C_JRMID + " int, " +
				C_MASTERCONTROL_ID + " int, " +
				C_RISKRATE + " int, " +
				C_MEASURE + " string," +
				C_HAZARD_ID + " int," +
				C_LOCAL_HAZARD_ID + " int," +
				C_EDITED + " int )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

	}

}
