/*
 * Saves inspection records into DATA_EQ_inspections. Each row holds type, inspection number,
 * equipment, project, owner, inspector, company, external inspector, due and completion dates,
 * comments, PDF name, result, status, read flag and odo value. bulkInsert compiles one 17-column
 * insert-or-replace statement and binds each ContentValues by position inside a single
 * transaction. It returns the row count, or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_Inspections {

	/**
	 * Returns vals.length once every row is written and committed. On any exception, for example a
	 * missing _id or a wrongly boxed value, it returns -1, and endTransaction in finally rolls
	 * back the whole batch. An empty array returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] vals) {

		// Begin transaction
		db.beginTransaction();

		try {

			// Seventeen columns are listed, and the count passed to repeat must stay at 17 so that
			// bind indexes 1 to 17 each reach one placeholder. Adding a column means changing this
			// list, that count and the bind calls together.
			SQLiteStatement sqlInsert = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + 
																"_id" + "," +
																Constants.C_TYPE + "," +
																Constants.C_INUMBER + "," +
																Constants.C_EQID + "," +
																Constants.C_PID + "," +
																Constants.C_OWNER + "," +
																Constants.C_INSPECTOR + "," +
																Constants.C_COMPANY + "," +
																Constants.C_EXTERNAL + "," +
																Constants.C_DUEDATE + "," +
																Constants.C_COMPLETEDATE + "," +
																Constants.C_COMMENTS + "," +	
																Constants.C_PDF + "," +
																Constants.C_RESULT + "," +
																Constants.C_STATUS + "," +	
																Constants.C_READ + "," +	
																Constants.C_ODO + ") values (" + 
																util_String.implode(",", util_String.repeat("?", 17)) + 
																")");

			// A key missing from v is bound as NULL, because clearBindings ran after the previous
			// row. Insert or replace then writes that NULL over any stored value for the same _id.
			for (ContentValues v : vals) {

				// Bind values to compiled SQL
				sqlInsert.bindLong(1, (Integer) v.get("_id"));
				

				if (v.get(Constants.C_TYPE) != null)
					sqlInsert.bindLong(2, (Integer) v.get(Constants.C_TYPE));
			
				if (v.get(Constants.C_INUMBER) != null)
					sqlInsert.bindString(3, (String) v.get(Constants.C_INUMBER));
				
				if (v.get(Constants.C_EQID) != null)
					sqlInsert.bindLong(4, (Integer) v.get(Constants.C_EQID));
				
				if (v.get(Constants.C_PID) != null)
					sqlInsert.bindLong(5, (Integer) v.get(Constants.C_PID));
				
				if (v.get(Constants.C_OWNER) != null)
					sqlInsert.bindLong(6, (Integer) v.get(Constants.C_OWNER));
				
				if (v.get(Constants.C_INSPECTOR) != null)
					sqlInsert.bindLong(7, (Integer) v.get(Constants.C_INSPECTOR));
				
				if (v.get(Constants.C_COMPANY) != null)
					sqlInsert.bindLong(8, (Integer) v.get(Constants.C_COMPANY));
				
				if (v.get(Constants.C_EXTERNAL) != null)
					sqlInsert.bindString(9, (String) v.get(Constants.C_EXTERNAL));
				
				// Both dates are cast to Long, so callers must supply Long values. An Integer here
				// throws ClassCastException and the batch returns -1.
				if (v.get(Constants.C_DUEDATE) != null)
					sqlInsert.bindLong(10, (Long) v.get(Constants.C_DUEDATE));
				
				if (v.get(Constants.C_COMPLETEDATE) != null)
					sqlInsert.bindLong(11, (Long) v.get(Constants.C_COMPLETEDATE));
				
				if (v.get(Constants.C_COMMENTS) != null)
					sqlInsert.bindString(12, (String) v.get(Constants.C_COMMENTS));
				
				if (v.get(Constants.C_PDF) != null)
					sqlInsert.bindString(13, (String) v.get(Constants.C_PDF));
				
				if (v.get(Constants.C_RESULT) != null)
					sqlInsert.bindLong(14, (Integer) v.get(Constants.C_RESULT));
				
				if (v.get(Constants.C_STATUS) != null)
					sqlInsert.bindLong(15, (Integer) v.get(Constants.C_STATUS));
				
				// Index 16 is the read column. Any C_READ value in v is ignored, so rewriting an
				// inspection whose _id already exists sets read back to 0.
				sqlInsert.bindLong(16, 0);// stored as unread
				
				// odo is bound as a String into a column declared text, so it is kept exactly as
				// written.
				if (v.get(Constants.C_ODO) != null)
					sqlInsert.bindString(17, (String) v.get(Constants.C_ODO));

				// Insert/Replace record
				sqlInsert.executeInsert();

				// Clear the bindings
				sqlInsert.clearBindings();
			}

			// This line is reached only after the last row's insert. Without it, endTransaction
			// rolls back everything written in this call.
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
		public static final String TABLE = "DATA_EQ_inspections";
		

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

		/**
		 * C_COMPLETEDATE maps to the column "date". The types "long" and "string" both get NUMERIC
		 * affinity in SQLite, so inspection_number, comments and odo are declared "text" to keep
		 * numeric-looking text such as "0012" as written.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + 
																					"typeid int, " + 
																					"inspection_number text, " +  
																					"equipmentid int, " + 
																					"projectid int, " + 
																					"owner int, " + 
																					"inspector int, " + 
																					"companyid int, " + 
																					"externalinspector string, " + 
																					"duedate long, " + 
																					"date long, " + 
																					"comments text, " +
																					"pdf string, " + 
																					"result int, " +
																					"status int, " +	
																					"read int, " +
																					"odo text" +
																				" )";

		public static final String C_TYPE = "typeid";
		public static final String C_INUMBER = "inspection_number";
		public static final String C_EQID = "equipmentid";
		public static final String C_PID = "projectid";
		public static final String C_OWNER = "owner";
		public static final String C_INSPECTOR = "inspector";
		public static final String C_COMPANY = "companyid";
		public static final String C_EXTERNAL = "externalinspector";
		public static final String C_DUEDATE = "duedate";
		public static final String C_COMPLETEDATE = "date";
		public static final String C_COMMENTS = "comments";
		public static final String C_PDF = "pdf";
		public static final String C_RESULT = "result";
		public static final String C_STATUS = "status";
		public static final String C_READ = "read";
		public static final String C_ODO = "odo";
	

	}

}
