/*
 * Holds the schema of DATA_EA_move, a small list of names with a display order and an active flag,
 * and bulk-loads it. bulkInsert binds each ContentValues entry to one reused insert-or-replace
 * statement inside a single transaction. It returns the entry count, or -1 with the batch rolled
 * back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EAMove 
{

	public class Constants 
	{
		public static final String TABLE = "DATA_EA_move";
		
		public static final String C_NAME = "name";
		public static final String C_DO = "displayorder";
		public static final String C_ACTIVE = "active";

		public static final String TABLE_CREATE= "create table IF NOT EXISTS  " +TABLE+" ("+
										"_id int primary key, "+
										C_NAME+" string, "+
										C_DO+" int, "+
										C_ACTIVE+" int)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}
	
	public static int bulkInsert(SQLiteDatabase mDB,
			ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {
			
			// Four placeholders, matching _id, name, displayorder and active in that order.
			String[] parts = util_String.repeat("?",4);
			String inserBase = "insert or replace into "+Provider_EAMove.Constants.TABLE+
							" (_id,name,displayorder,active)"+
							" values ("+util_String.implode(",", parts)+")";
			

			SQLiteStatement p = mDB.compileStatement(inserBase);
			
			for (ContentValues values : _insert_values) {

				p.bindLong(1, Long.valueOf(((Integer) values
						.get("_id")).intValue()));

				if (values.get(Provider_EAMove.Constants.C_NAME) != null) p.bindString(2, (String) values.get(Provider_EAMove.Constants.C_NAME));
				if (values.get(Provider_EAMove.Constants.C_DO) != null) p.bindLong(3, Long.valueOf(((Integer) values.get(Provider_EAMove.Constants.C_DO)).intValue()));
				if (values.get(Provider_EAMove.Constants.C_ACTIVE) != null) p.bindLong(4, Long.valueOf(((Integer) values.get(Provider_EAMove.Constants.C_ACTIVE)).intValue()));

				p.executeInsert();
				// Resets bindings so a name or flag missing from the next entry is stored as NULL.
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
			// Runs on every path, including the return inside catch, so the transaction is always
			// closed and is committed only when setTransactionSuccessful was reached.
			mDB.endTransaction();
		}
	
		return _insert_values.length;
	
	}	
}
