/*
 * Defines the SQLite table of employee project history, where each row ties an employee to a
 * project over a start and end date, and loads batches of rows into it. bulkInsert binds every
 * ContentValues row into one compiled insert-or-replace statement inside a single transaction. It
 * returns the row count, or -1 with the batch rolled back if any row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * EmployeeProjecthistory
 ***************************************************************************/
public class Provider_EmployeeProjectHistory {

	public class Constants{
		public static final String TABLE = "DATA_EP_projecthistory";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_EID+" int, "+
				  Constants.C_PID+" int, "+
				  Constants.C_START+" long, "+
				  Constants.C_END+" long)";

		public static final String C_EID = "employeeid";
		public static final String C_PID = "projectid";
		public static final String C_START = "startdate";
		public static final String C_END= "enddate";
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
					Constants.C_EID +","+
					Constants.C_PID +","+
					Constants.C_START +","+
					Constants.C_END +") values ("+
					util_String.implode(",", util_String.repeat("?",5))+")");

			for(ContentValues cv : values){
				ins.bindLong(1,(Integer) cv.get("_id"));
				if(cv.get(Constants.C_EID)!=null)
					ins.bindLong(2,(Integer) cv.get(Constants.C_EID));
				if(cv.get(Constants.C_PID)!=null)
					ins.bindLong(3,(Integer) cv.get(Constants.C_PID));
				// Start and end dates must be Long values while the ids are Integers; a mismatched
				// boxed type fails its cast and ends the batch with -1.
				if(cv.get(Constants.C_START)!=null)
					ins.bindLong(4,(Long) cv.get(Constants.C_START));
				if(cv.get(Constants.C_END)!=null)
					ins.bindLong(5,(Long) cv.get(Constants.C_END));

				ins.executeInsert();
				// Clearing after each execute makes a missing end date store NULL instead of the
				// previous row's end date.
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

		return values.length;
	}
}
