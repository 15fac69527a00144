/*
 * Defines the SQLite table of discipline categories, with a name, an active flag, a display order
 * and background and font strings, and loads batches of rows into it. bulkInsert compiles one
 * insert-or-replace statement from the Constants column names, then binds each ContentValues row
 * into it and executes it. All rows run in one transaction, which is rolled back if any row
 * throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * Category
 ***************************************************************************/
public class Provider_DisciplineCategory {

	public class Constants{
		public static final String TABLE = "STD_HDP_category";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_NAME+" string, "+
				  Constants.C_ACTIVE+" int, "+
				  Constants.C_DISPLAYORDER+" int, "+
				  Constants.C_BACKGROUND+" string, "+
				  Constants.C_FONT+" string)";

		public static final String C_NAME = "name";
		public static final String C_ACTIVE = "active";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_BACKGROUND = "background";
		public static final String C_FONT = "font";

	};

	/*****
	 * bulkInsert(SQLiteDatabase, ContentValues[])
	 * 
	 * こちらは、pre compliled Statementsを使う
	 * ***/
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){

		db.beginTransaction();

		try{

			// The column order here, with active before displayorder, fixes the parameter indexes
			// used below. Reordering one without the other would put values in the wrong columns.
			SQLiteStatement ins = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+ 
					"_id" +","+
					Constants.C_NAME +","+
					Constants.C_ACTIVE +","+
					Constants.C_DISPLAYORDER +","+
					Constants.C_BACKGROUND +","+
					Constants.C_FONT +") values ("+					
					util_String.implode(",", util_String.repeat("?",6))+")");

			for(ContentValues cv : values){
				ins.bindLong(1,(Integer) cv.get("_id"));
				if(cv.get(Constants.C_NAME)!=null)
					ins.bindString(2,(String) cv.get(Constants.C_NAME));
				if(cv.get(Constants.C_ACTIVE)!=null)
					ins.bindLong(3,(Integer) cv.get(Constants.C_ACTIVE));
				if(cv.get(Constants.C_DISPLAYORDER)!=null)
					ins.bindLong(4,(Integer) cv.get(Constants.C_DISPLAYORDER));
				if(cv.get(Constants.C_BACKGROUND)!=null)
					ins.bindString(5,(String) cv.get(Constants.C_BACKGROUND));
				if(cv.get(Constants.C_FONT)!=null)
					ins.bindString(6,(String) cv.get(Constants.C_FONT));
				

				ins.executeInsert();
				ins.clearBindings();
			}

			db.setTransactionSuccessful();

		} catch (Exception e){
			// Any exception, including a null or wrongly typed _id, lands here and returns -1
			// after the finally block rolls back every row of the batch.
			if (e.getMessage()==null) return -1;

			String msg = e.getMessage();

			return -1;

		} finally {
			db.endTransaction(); 
		}

		return values.length;
	}
}
