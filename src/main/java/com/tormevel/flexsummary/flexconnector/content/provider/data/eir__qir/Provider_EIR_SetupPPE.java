/*
 * Writes batches of rows into the STD_EIR_PPE table and holds the SQL that creates and drops that
 * table. The caller passes an open database and an array of ContentValues. bulkInsert compiles one
 * insert-or-replace statement and reuses it for every entry inside a single transaction. It
 * returns either the entry count or -1. Keys missing from an entry become NULL columns, and an
 * entry whose _id already exists replaces that whole row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_SetupPPE {

	public class Constants  {

		public static final String TABLE = "STD_EIR_PPE";
		
		public static final String C_NAME = "name";
		public static final String C_MODULE = "module";
		public static final String C_IMAGE = "image";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";
		public static final String C_FILEDATA = "fileData";
		
		/**
		 * Under SQLite's type-affinity rules, columns declared "string" get NUMERIC affinity, so a
		 * text value that looks like a number may be stored as a number.
		 */
		public static final String TABLE_CREATE= "create table IF NOT EXISTS " +TABLE+" (_id int primary key, name string, module string, image string, displayorder int, active int, fileData string )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;

	}
	
	/**
	 * Every entry needs "_id" as an Integer, and displayorder and active must also be Integer when
	 * present; any other type throws ClassCastException and the whole batch fails.
	 */
	public static int bulkInsert(SQLiteDatabase mDB, ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {
			
			String[] parts = util_String.repeat("?",7);
			String insertBase = "insert or replace into "+Provider_EIR_SetupPPE.Constants.TABLE+" (_id,name,module,image,displayorder,active,fileData) values ("+util_String.implode(",", parts)+")";
			SQLiteStatement p = mDB.compileStatement(insertBase);

			for (ContentValues values : _insert_values) {
				p.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));

				if (values.get(Provider_EIR_SetupPPE.Constants.C_NAME) != null) p.bindString(2, (String) values.get(Provider_EIR_SetupPPE.Constants.C_NAME));
				if (values.get(Provider_EIR_SetupPPE.Constants.C_MODULE) != null) p.bindString(3, (String) values.get(Provider_EIR_SetupPPE.Constants.C_MODULE));
				if (values.get(Provider_EIR_SetupPPE.Constants.C_IMAGE) != null) p.bindString(4,(String) values.get(Provider_EIR_SetupPPE.Constants.C_IMAGE));
				if (values.get(Provider_EIR_SetupPPE.Constants.C_DO) != null) p.bindLong(5, Long.valueOf(((Integer) values.get(Provider_EIR_SetupPPE.Constants.C_DO)).intValue()));
				if (values.get(Provider_EIR_SetupPPE.Constants.C_ACTIVE) != null) p.bindLong(6, Long.valueOf(((Integer) values.get(Provider_EIR_SetupPPE.Constants.C_ACTIVE)).intValue()));
				if (values.get(Provider_EIR_SetupPPE.Constants.C_FILEDATA) != null) p.bindString(7, (String) values.get(Provider_EIR_SetupPPE.Constants.C_FILEDATA));
				
				p.executeInsert();
				// Resets all seven parameters to NULL so that a column the next entry lacks does
				// not inherit this entry's value.
				p.clearBindings();
				
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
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
