/*
 * Defines the STD_EA_section table and copies ContentValues rows into it in one transaction,
 * replacing rows that share an _id. bulkInsert binds _id and six optional columns by position, so
 * the column list must match bind indexes 1 to 7. Failures are logged through L.e with a sync tag
 * and reported as -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EASection  {

	
	public class Constants {

		public static final String TABLE = "STD_EA_section";
		
		public static final String C_TYPE = "typeid";
		public static final String C_NAME = "name";
		public static final String C_MAN = "man";
		public static final String C_DISPLAYORDER = "do";
		public static final String C_ACTIVE = "active";
		public static final String C_DEFAULT_ON = "defaultOn";

		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+TABLE+" (_id int primary key, "
				+C_TYPE+" int, "
				+C_NAME+" string, "
				+C_MAN+" string, "
				+C_DISPLAYORDER+" int, "
				+C_ACTIVE+" int, "
				+C_DEFAULT_ON+" int )";
				
		
		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
	}


	/**
	 * Returns values.length on success. An empty array commits nothing and returns 0, while a null
	 * array throws in the loop and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		db.beginTransaction();

		try {

			// Build an SQL INSERT statement to do the inserts
			String insertSQL = "insert or replace into "  +Constants.TABLE+" ("
					+ "_id,"
					+ Constants.C_TYPE+","
					+ Constants.C_NAME+","
					+ Constants.C_MAN+","
					+ Constants.C_DISPLAYORDER+","
					+ Constants.C_ACTIVE+","
					+ Constants.C_DEFAULT_ON
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 7)) + ")";

			// It's important to pre-compile the SQL statement - this can
			// result in significant performance improvements
			SQLiteStatement rawInsert = db.compileStatement(insertSQL);
			for (ContentValues v : values) {


				// _id is bound without a null check. A row without it makes get return null,
				// unboxing that to long throws, and the whole batch rolls back.
				rawInsert.bindLong(1, (Integer) v.get("_id"));
									
				if(v.get(Constants.C_TYPE)!=null) 		rawInsert.bindLong(2, (Integer) v.get(Constants.C_TYPE));				
				if(v.get(Constants.C_NAME)!=null) rawInsert.bindString(3, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_MAN)!=null) 		rawInsert.bindLong(4, (Integer) v.get(Constants.C_MAN));
				if(v.get(Constants.C_DISPLAYORDER)!=null) 		rawInsert.bindLong(5, (Integer) v.get(Constants.C_DISPLAYORDER));	
				if(v.get(Constants.C_ACTIVE)!=null) 		rawInsert.bindLong(6, (Integer) v.get(Constants.C_ACTIVE));
				if(v.get(Constants.C_DEFAULT_ON)!=null) 		rawInsert.bindLong(7, (Integer) v.get(Constants.C_DEFAULT_ON));

				
				rawInsert.executeInsert();
				rawInsert.clearBindings();

			}

			db.setTransactionSuccessful();

		} catch (Exception e) {

			String msg = e.getMessage();

			// getMessage can be null, so a fixed text is substituted before logging.
			if(msg == null )
				msg = "bulkInsert failed";

		
			L.e("SYNC bulkInsert:", msg, e);

			return -1;

		} finally {

			db.endTransaction();

		}
		return values.length;
	}
}
