/*
 * Defines the SQLite table linking employees to groups, one row per link with its own _id, and
 * loads batches of links into it. bulkInsert writes every row through one compiled
 * insert-or-replace statement inside a single transaction. It returns the number of rows given, or
 * -1 with the batch rolled back on any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * EP group members
 ***************************************************************************/
public class Provider_EP_membergroups {

	public class Constants{
		public static final String TABLE = "EP_membergroups";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_EMPLOYEE_ID+" int, "+
				  Constants.C_GROUP_ID+" int)";

		public static final String C_EMPLOYEE_ID = "employeeid";
		public static final String C_GROUP_ID = "groupid";

	};

	/*****
	 * bulkInsert(SQLiteDatabase, ContentValues[])
	 * 
	 * こちらは、pre compliled Statementsを使う
	 * ***/
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){

		db.beginTransaction();

		try{

			SQLiteStatement ins = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+ 
					"_id" +","+
					Constants.C_EMPLOYEE_ID +","+
					Constants.C_GROUP_ID +") values ("+
					util_String.implode(",", util_String.repeat("?",3))+")");

			for(ContentValues cv : values){
				ins.bindLong(1,(Integer) cv.get("_id"));
				// Employee and group ids are bound only when present; after the previous row's
				// clearBindings an absent one is stored as NULL.
				if(cv.get(Constants.C_EMPLOYEE_ID)!=null)
					ins.bindLong(2,(Integer) cv.get(Constants.C_EMPLOYEE_ID));
				if(cv.get(Constants.C_GROUP_ID)!=null)
					ins.bindLong(3,(Integer) cv.get(Constants.C_GROUP_ID));
				
				ins.executeInsert();
				ins.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e){
			if (e.getMessage()==null) return -1;

			String msg = e.getMessage();

			return -1;

		} finally {
			db.endTransaction(); 
		}

		// For an empty array the loop does nothing, the empty transaction commits and 0 is
		// returned.
		return values.length;
	}
}
