/*
 * Saves certificate file records, each linking an inspection id to a filename and an active flag,
 * into DATA_EQ_inspection_certificate as one all-or-nothing transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_InspectionCertificates {

	/**
	 * Returns vals.length when the batch commits and -1 on any exception; the rollback in finally
	 * then discards rows already written in this call. A null vals array also ends in -1, since
	 * the loop throws inside the try.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] vals) {

		// Begin transaction
		db.beginTransaction();

		try {

			SQLiteStatement sqlInsert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + 
																"_id" + "," +
																Constants.C_IID + "," +
																Constants.C_FILENAME + "," +
																Constants.C_ACTIVE + ") values (" + 
																util_String.implode(",", util_String.repeat("?", 4)) + 
																")");

			// The four bind indexes follow the column list: _id, inspectionid, filename, active.
			// _id must be present as an Integer or the batch fails. An absent filename or flag is
			// stored as NULL rather than the previous row's value, because the bindings are
			// cleared after each insert.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));
				

				if (v.get(Constants.C_IID) != null)
					sqlInsert.bindLong(2, (Integer) v.get(Constants.C_IID));
			
				if (v.get(Constants.C_FILENAME) != null)
					sqlInsert.bindString(3, (String) v.get(Constants.C_FILENAME));
				
				if (v.get(Constants.C_ACTIVE) != null)
					sqlInsert.bindLong(4, (Integer) v.get(Constants.C_ACTIVE));
				

				// Insert/Replace record
				sqlInsert.executeInsert();

				// Clear the bindings
				sqlInsert.clearBindings();
			}

			// This line is reached only if every row was inserted. Without this flag,
			// endTransaction discards the batch.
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
		public static final String TABLE = "DATA_EQ_inspection_certificate";
		

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + 
																					"inspectionid int, " + 
																					"filename string, " +  
																					"active int" +	
																				" )";

		public static final String C_IID = "inspectionid";
		public static final String C_FILENAME = "filename";
		public static final String C_ACTIVE = "active";
	

	}

}
