/*
 * Bulk-loads rows of STD_EIR_type_section, which pair a typeid with a sectionid plus an active
 * flag, and holds its create and drop SQL. bulkInsert reuses one compiled insert-or-replace
 * statement for each entry within one transaction. It returns the entry count, or -1 with nothing
 * kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class  Provider_EIR_TypeSections {

	public class  Constants{

        public static final String TABLE = "STD_EIR_type_section";
        
        public static final String C_TYPEID = "typeid";
        public static final String C_SECTIONID = "sectionid";
        public static final String C_ACTIVE = "active";

        public static final String TABLE_CREATE= "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "+
        		C_TYPEID+" int, "+
        		C_SECTIONID+" int, "+        		
        		C_ACTIVE+" int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;

		
	}
	
	public static int bulkInsert(SQLiteDatabase mDB, ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {

			// Four placeholders for _id, typeid, sectionid and active; the count must match the
			// column list.
			String[] parts = util_String.repeat("?",4);
			String insert = "insert or replace into "+Provider_EIR_TypeSections.Constants.TABLE+
						" (_id,typeid,sectionid,active) values " +
						"("+util_String.implode(",", parts)+")";
			
			SQLiteStatement p = mDB.compileStatement(insert);
			
			for (ContentValues values : _insert_values) {
				p.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
				
				// typeid, sectionid and active must arrive as Integer; a Long or String there
				// throws ClassCastException and fails the batch.
				if(values.get(Provider_EIR_TypeSections.Constants.C_TYPEID) != null) p.bindLong(2, Long.valueOf(((Integer) values.get(Provider_EIR_TypeSections.Constants.C_TYPEID)).intValue()));
				if(values.get(Provider_EIR_TypeSections.Constants.C_SECTIONID) != null) p.bindLong(3, Long.valueOf(((Integer) values.get(Provider_EIR_TypeSections.Constants.C_SECTIONID)).intValue()));
				if(values.get(Provider_EIR_TypeSections.Constants.C_ACTIVE) != null) p.bindLong(4, Long.valueOf(((Integer) values.get(Provider_EIR_TypeSections.Constants.C_ACTIVE)).intValue()));
				
				p.executeInsert();				
				p.clearBindings();
			}
			
			// Reached only when every entry was inserted; without it, endTransaction in finally
			// discards the batch.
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
