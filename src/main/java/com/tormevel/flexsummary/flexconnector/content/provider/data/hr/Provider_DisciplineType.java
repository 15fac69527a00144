/*
 * Defines the SQLite table of discipline types, each with a name, an active flag and a display
 * order, and loads batches of rows into it. bulkInsert binds each ContentValues row into one
 * compiled insert-or-replace statement inside a single transaction. It returns how many rows it
 * was given, or -1 with nothing kept if any row fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * Type
 ***************************************************************************/
public class Provider_DisciplineType {

	public class Constants{
		public static final String TABLE = "STD_HDP_type";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_NAME+" string, "+
				  Constants.C_ACTIVE+" int, "+
				  Constants.C_DISPLAYORDER+" int)";

		public static final String C_NAME = "name";
		public static final String C_ACTIVE = "active";
		public static final String C_DISPLAYORDER = "displayorder";

	};

	/*****
	 * bulkInsert(SQLiteDatabase, ContentValues[])
	 * 
	 * こちらは、pre compliled Statementsを使う
	 * ***/
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){

		db.beginTransaction();

		try{

			// An existing _id is overwritten rather than rejected, so loading the same ids again
			// updates those rows in place.
			SQLiteStatement ins = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+ 
					"_id" +","+
					Constants.C_NAME +","+
					Constants.C_ACTIVE +","+
					Constants.C_DISPLAYORDER +") values ("+					
					util_String.implode(",", util_String.repeat("?",4))+")");

			for(ContentValues cv : values){
				ins.bindLong(1,(Integer) cv.get("_id"));
				if(cv.get(Constants.C_NAME)!=null)
					ins.bindString(2,(String) cv.get(Constants.C_NAME));
				if(cv.get(Constants.C_ACTIVE)!=null)
					ins.bindLong(3,(Integer) cv.get(Constants.C_ACTIVE));
				if(cv.get(Constants.C_DISPLAYORDER)!=null)
					ins.bindLong(4,(Integer) cv.get(Constants.C_DISPLAYORDER));

				ins.executeInsert();
				// Without this reset, an absent name, active or displayorder would repeat the
				// previous row's value.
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
