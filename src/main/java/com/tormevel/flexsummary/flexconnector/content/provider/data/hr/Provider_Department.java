/*
 * Defines the SQLite table of departments, each with a name, a parent, a manager and an active
 * flag, and loads a batch of rows into it. bulkInsert compiles one insert-or-replace statement
 * from the Constants column names and binds each ContentValues entry to it inside a single
 * transaction. It returns the number of rows given, or -1 if any row fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * Department
 ***************************************************************************/
public class Provider_Department {

	public class Constants{
		public static final String TABLE = "STD_HR_departments";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_NAME+" string, "+
				  Constants.C_PARENT+" int, "+
				  Constants.C_MANAGER+" int, "+
				  Constants.C_ACTIVE+" int)";

		public static final String C_NAME = "name";
		public static final String C_PARENT = "parent";
		public static final String C_MANAGER = "manager";
		public static final String C_ACTIVE = "active";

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
					"_id"+","+ 
					Constants.C_NAME+","+
					Constants.C_PARENT+","+
					Constants.C_MANAGER+","+
					Constants.C_ACTIVE+") values ("+
					util_String.implode(",", util_String.repeat("?",5))+")");

			for(ContentValues cv : values){
				// Only _id is bound for every row; the other columns are bound only when present,
				// and their slots otherwise stay NULL after the previous row's clearBindings.
				ins.bindLong(1,(Integer) cv.get("_id"));				
				if(cv.get(Constants.C_NAME)!=null)
					ins.bindString(2,(String) cv.get(Constants.C_NAME));				
				if(cv.get(Constants.C_PARENT)!=null)
					ins.bindLong(3,(Integer) cv.get(Constants.C_PARENT));				
				if(cv.get(Constants.C_MANAGER)!=null)
					ins.bindLong(4,(Integer) cv.get(Constants.C_MANAGER));
				if(cv.get(Constants.C_ACTIVE)!=null)
					ins.bindLong(5,(Integer) cv.get(Constants.C_ACTIVE));

				ins.executeInsert();
				ins.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e){
			// Both returns give -1, and the finally block then ends the transaction without the
			// success mark, so none of the batch's rows are kept.
			if (e.getMessage()==null) return -1;

			String msg = e.getMessage();

			return -1;

		} finally {
			db.endTransaction(); 
		}

		// The count is of rows passed in, not rows changed: an empty array commits nothing and
		// returns 0.
		return values.length;
	}
}
