/*
 * Loads rows into DATA_EIR_sub_classification and keeps the SQL that creates and drops it, with
 * column names shared through Constants. bulkInsert runs one compiled insert-or-replace statement
 * per entry inside a single transaction. It returns the number of entries on success and -1 if any
 * entry fails, and in that case nothing from the batch is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_SetupSubClassification {

	public class Constants {
		
		public static final String TABLE = "DATA_EIR_sub_classification";
		
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";		
		public static final String C_ACTIVE = "active";
		public static final String C_EXTRA_OPTION = "extraOption";
		public static final String C_INCIDENT_TYPE = "incidentType";
		
		public static final String TABLE_CREATE= "create table IF NOT EXISTS " +TABLE+" (_id int primary key, "+
											C_NAME+" string, "+
											C_DO+" int, "+
											C_ACTIVE+" int, "+
											C_EXTRA_OPTION+" int, "+
											C_INCIDENT_TYPE+" int )";
		
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;

	}
	
	public static int bulkInsert(SQLiteDatabase mDB, ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {
			
			// The six placeholders line up with the six columns named below; adding a column means
			// raising this count, extending the list and binding the new index.
			String[] parts = util_String.repeat("?",6);
			String insertBase = "insert or replace into "+Provider_EIR_SetupSubClassification.Constants.TABLE+
							" (_id,name,displayorder,active,extraOption,incidentType) values ("+util_String.implode(",", parts)+")";
			
			SQLiteStatement p = mDB.compileStatement(insertBase);

			for (ContentValues values : _insert_values) {

				// _id is read without a null check, so an entry without it throws
				// NullPointerException, which lands in the catch and yields -1.
				p.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));

				if (values.get(Provider_EIR_SetupSubClassification.Constants.C_NAME) != null) p.bindString(2, (String) values.get(Provider_EIR_SetupSubClassification.Constants.C_NAME));
				if (values.get(Provider_EIR_SetupSubClassification.Constants.C_DO) != null) p.bindLong(3, Long.valueOf(((Integer) values.get(Provider_EIR_SetupSubClassification.Constants.C_DO)).intValue()));
				if (values.get(Provider_EIR_SetupSubClassification.Constants.C_ACTIVE) != null) p.bindLong(4, Long.valueOf(((Integer) values.get(Provider_EIR_SetupSubClassification.Constants.C_ACTIVE)).intValue()));
				if (values.get(Provider_EIR_SetupSubClassification.Constants.C_EXTRA_OPTION) != null) p.bindLong(5, Long.valueOf(((Integer) values.get(Provider_EIR_SetupSubClassification.Constants.C_EXTRA_OPTION)).intValue()));
				if (values.get(Provider_EIR_SetupSubClassification.Constants.C_INCIDENT_TYPE) != null) p.bindLong(6, Long.valueOf(((Integer) values.get(Provider_EIR_SetupSubClassification.Constants.C_INCIDENT_TYPE)).intValue()));
				
				p.executeInsert();
				// Clearing sends unset parameters as NULL for the next entry instead of reusing
				// the previous entry's values.
				p.clearBindings();
				
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			// Both branches return -1. Because setTransactionSuccessful was skipped,
			// endTransaction in finally rolls back the batch: with three entries and a bad third,
			// none of the three stays.
			if(e.getMessage() != null) {
				e.getMessage();
				return -1;
			} else {
				return -1;
			}			
		} finally {
			mDB.endTransaction();
		}
	
		return _insert_values.length;
	}
}
