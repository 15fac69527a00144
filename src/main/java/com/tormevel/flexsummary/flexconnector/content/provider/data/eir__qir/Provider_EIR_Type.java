/*
 * Defines the STD_EIR_types table and bulk-loads rows into it. bulkInsert builds one
 * insert-or-replace statement listing _id and eight columns, then binds each ContentValues entry
 * by position and executes it. All work runs in one transaction that is committed only if every
 * entry succeeds. The method returns the entry count, or -1 after a rollback. Text columns are
 * bound as strings and flag or order columns as longs widened from Integer.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class  Provider_EIR_Type {

	public class  Constants{

        public static final String TABLE = "STD_EIR_types";
        
        public static final String C_REPORT_NAME = "reportname";
        public static final String C_COLOUR = "colour";
        public static final String C_FONT = "font";
        public static final String C_MODULE = "module";
        public static final String C_NAME_REQUIRED = "namerequired";
        public static final String C_MULTIEMPLOYEE = "multiemployee";
        public static final String C_DO = "displayorder";
        public static final String C_ACTIVE = "active";

        public static final String TABLE_CREATE= "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "+
        		C_REPORT_NAME+" string, "+
        		C_COLOUR+" string, "+
        		C_FONT+" string, "+
        		C_MODULE+" string, "+
        		C_NAME_REQUIRED+" int, "+
        		C_MULTIEMPLOYEE+" int, "+
                C_DO+" int, "+
                C_ACTIVE+" int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;

		
	}
	
	/**
	 * Returns the array length on success, so an empty array gives 0 without touching the table; a
	 * null array throws in the loop and gives -1.
	 */
	public static int bulkInsert(SQLiteDatabase mDB, ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {

			// Nine placeholders: _id plus the eight named columns. Bind indices 2 to 9 below
			// follow this column list position by position, so reordering the list means
			// renumbering the binds.
			String[] parts = util_String.repeat("?",9);
			String insert = "insert or replace into "+Provider_EIR_Type.Constants.TABLE+
						" (_id,reportname,colour,font,module," +
						"namerequired,multiemployee,displayorder,active) values " +
						"("+util_String.implode(",", parts)+")";
			
			SQLiteStatement p = mDB.compileStatement(insert);
			
			for (ContentValues values : _insert_values) {
				p.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
				
				// Each optional value is bound only when its key holds a non-null value; otherwise
				// the parameter stays NULL, and because of insert or replace the stored row gets
				// NULL there.
				if(values.get(Provider_EIR_Type.Constants.C_REPORT_NAME) != null) p.bindString(2, (String) values.get(Provider_EIR_Type.Constants.C_REPORT_NAME));
				if(values.get(Provider_EIR_Type.Constants.C_COLOUR) != null) p.bindString(3, (String) values.get(Provider_EIR_Type.Constants.C_COLOUR));
				if(values.get(Provider_EIR_Type.Constants.C_FONT) != null) p.bindString(4, (String) values.get(Provider_EIR_Type.Constants.C_FONT));
				if(values.get(Provider_EIR_Type.Constants.C_MODULE) != null) p.bindString(5, (String) values.get(Provider_EIR_Type.Constants.C_MODULE));				
				if(values.get(Provider_EIR_Type.Constants.C_NAME_REQUIRED) != null) p.bindLong(6, Long.valueOf(((Integer) values.get(Provider_EIR_Type.Constants.C_NAME_REQUIRED)).intValue()));				
				if(values.get(Provider_EIR_Type.Constants.C_MULTIEMPLOYEE) != null) p.bindLong(7, Long.valueOf(((Integer) values.get(Provider_EIR_Type.Constants.C_MULTIEMPLOYEE)).intValue()));
				if(values.get(Provider_EIR_Type.Constants.C_DO) != null) p.bindLong(8, Long.valueOf(((Integer) values.get(Provider_EIR_Type.Constants.C_DO)).intValue()));				
				if(values.get(Provider_EIR_Type.Constants.C_ACTIVE) != null) p.bindLong(9, Long.valueOf(((Integer) values.get(Provider_EIR_Type.Constants.C_ACTIVE)).intValue()));
				
				p.executeInsert();				
				// Without this, a key missing from the next entry would keep this entry's bound
				// value.
				p.clearBindings();
			}
			
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception returns -1 whether or not it has a message; the finally block still
			// runs and, with no successful flag set, rolls back every row written so far.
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
