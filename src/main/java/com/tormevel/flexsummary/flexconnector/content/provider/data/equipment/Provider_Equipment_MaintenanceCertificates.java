/*
 * Saves maintenance certificate file records, each tying a maintenance id to a filename and an
 * active flag, into DATA_EQ_maintenance_certificate in one transaction, and declares that table's
 * columns and DDL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MaintenanceCertificates {

	/**
	 * Returns vals.length after commit, 0 for an empty array, and -1 on any exception. The
	 * rollback in finally means a failed call leaves none of its rows.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] vals) {

		// Begin transaction
		db.beginTransaction();

		try {

			SQLiteStatement sqlInsert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + 
																"_id" + "," +
																Constants.C_MID + "," +
																Constants.C_FILENAME + "," +
																Constants.C_ACTIVE + ") values (" + 
																util_String.implode(",", util_String.repeat("?", 4)) + 
																")");

			// Positions 1 to 4 are _id, maintenanceid, filename and active. _id must be a non-null
			// Integer. Absent keys are stored as NULL over any earlier row with the same _id,
			// since the bindings are cleared after each insert.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));
				

				if (v.get(Constants.C_MID) != null)
					sqlInsert.bindLong(2, (Integer) v.get(Constants.C_MID));
			
				if (v.get(Constants.C_FILENAME) != null)
					sqlInsert.bindString(3, (String) v.get(Constants.C_FILENAME));
				
				if (v.get(Constants.C_ACTIVE) != null)
					sqlInsert.bindLong(4, (Integer) v.get(Constants.C_ACTIVE));
				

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
		public static final String TABLE = "DATA_EQ_maintenance_certificate";
		

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		/**
		 * IF NOT EXISTS makes this a no-op on an existing table, so it never alters columns that
		 * are already there.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + 
																					"maintenanceid int, " + 
																					"filename string, " +  
																					"active int" +	
																				" )";

		public static final String C_MID = "maintenanceid";
		public static final String C_FILENAME = "filename";
		public static final String C_ACTIVE = "active";
	

	}

}
