/*
 * Defines the SQLite table of employee groups, each with a name, a display order and an active
 * flag, and loads batches of rows into it. bulkInsert compiles an insert-or-replace statement over
 * four columns and binds each ContentValues row to it. The whole batch runs in one transaction, so
 * a failing row leaves none of the batch stored and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * Employee Group
 ***************************************************************************/
public class Provider_EmployeeGroup {

	public class Constants{
		public static final String TABLE = "STD_EP_employeegroups";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_NAME+" string, "+
				  Constants.C_DISPLAYORDER+" string, "+
				  Constants.C_ACTIVE+" int)";

		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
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
					"_id" +","+
					Constants.C_NAME +","+
					Constants.C_DISPLAYORDER +","+
					Constants.C_ACTIVE +") values ("+
					util_String.implode(",", util_String.repeat("?",4))+")");

			for(ContentValues cv : values){
				ins.bindLong(1,(Integer) cv.get("_id"));
				if(cv.get(Constants.C_NAME)!=null)
					ins.bindString(2,(String) cv.get(Constants.C_NAME));
				// displayorder is read as an Integer and bound as a long; a value of another boxed
				// type fails the cast and aborts the batch.
				if(cv.get(Constants.C_DISPLAYORDER)!=null)
					ins.bindLong(3,(Integer) cv.get(Constants.C_DISPLAYORDER));
				if(cv.get(Constants.C_ACTIVE)!=null)
					ins.bindLong(4,(Integer) cv.get(Constants.C_ACTIVE));
				
				ins.executeInsert();
				ins.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e){
			// The catch returns -1 whether or not the exception carries a message.
			if (e.getMessage()==null) return -1;

			String msg = e.getMessage();

			return -1;

		} finally {
			db.endTransaction(); 
		}

		return values.length;
	}
}
