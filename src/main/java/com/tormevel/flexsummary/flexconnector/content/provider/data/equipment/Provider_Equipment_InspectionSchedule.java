/*
 * Stores inspection schedule rows in DATA_EQI_dates. Each _id carries an equipment id, a type id,
 * last and next run times, the inspection id of the last run, a frequency, a provider and an
 * active flag. bulkInsert writes a whole batch through one compiled insert-or-replace statement
 * inside a single transaction and reports how many rows it wrote.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_InspectionSchedule {

	/**
	 * Returns vals.length after the commit, 0 for an empty array, and -1 if anything throws. On
	 * -1, endTransaction rolls back, so none of the batch's rows remain.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] vals) {

		// Begin transaction
		db.beginTransaction();

		try {

			SQLiteStatement sqlInsert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + 
																"_id" + "," +
																Constants.C_EQID + "," +
																Constants.C_TYPE + "," +
																Constants.C_LASTRUN + "," +
																Constants.C_NEXTRUN + "," +
																Constants.C_LASTID + "," +
																Constants.C_FREQUENCY + "," +
																Constants.C_PROVIDER + "," +
																Constants.C_ACTIVE + ") values (" + 
																util_String.implode(",", util_String.repeat("?", 9)) + 
																")");

			// Indexes 1 to 9 follow the column list. Each key absent from v is stored as NULL,
			// because the bindings were cleared after the previous row and the row with that _id
			// is replaced whole.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));
				

				if (v.get(Constants.C_EQID) != null)
					sqlInsert.bindLong(2, (Integer) v.get(Constants.C_EQID));
			
				if (v.get(Constants.C_TYPE) != null)
					sqlInsert.bindLong(3, (Integer) v.get(Constants.C_TYPE));
				
				// lastrun and nextrun are cast to Long while the other numeric fields are cast to
				// Integer, so each value must be boxed as that exact type or the cast throws and
				// the call returns -1.
				if (v.get(Constants.C_LASTRUN) != null)
					sqlInsert.bindLong(4, (Long) v.get(Constants.C_LASTRUN));
				
				if (v.get(Constants.C_NEXTRUN) != null)
					sqlInsert.bindLong(5, (Long) v.get(Constants.C_NEXTRUN));
				
				if (v.get(Constants.C_LASTID) != null)
					sqlInsert.bindLong(6, (Integer) v.get(Constants.C_LASTID));
				
				if (v.get(Constants.C_FREQUENCY) != null)
					sqlInsert.bindLong(7, (Integer) v.get(Constants.C_FREQUENCY));
				
				if (v.get(Constants.C_PROVIDER) != null)
					sqlInsert.bindLong(8, (Integer) v.get(Constants.C_PROVIDER));
				
				if (v.get(Constants.C_ACTIVE) != null)
					sqlInsert.bindLong(9, (Integer) v.get(Constants.C_ACTIVE));
				

				// Insert/Replace record
				sqlInsert.executeInsert();

				// Clear the bindings
				sqlInsert.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			if (e.getMessage() == null)
				return -1;
			else {
				e.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();

		}

		return vals.length;
	}



	public class Constants {
		public static final String TABLE = "DATA_EQI_dates";
		

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + 
																					"equiptmentid int, " + 
																					"typeid int, " + 
																					"lastrun int, " + 
																					"nextrun int, " + 
																					"lastruninspectionid int, " + 
																					"frequency int, " + 
																					"provider int, " + 
																					"active int" +	
																				" )";

		/**
		 * This value must match the column name in TABLE_CREATE, equiptmentid, not the equipmentid
		 * used by other equipment tables, or the insert cannot find the column.
		 */
		public static final String C_EQID = "equiptmentid";
		public static final String C_TYPE = "typeid";
		public static final String C_LASTRUN = "lastrun";
		public static final String C_NEXTRUN = "nextrun";
		public static final String C_LASTID = "lastruninspectionid";
		public static final String C_FREQUENCY = "frequency";
		public static final String C_PROVIDER = "provider";
		public static final String C_ACTIVE = "active";
	

	}

}
