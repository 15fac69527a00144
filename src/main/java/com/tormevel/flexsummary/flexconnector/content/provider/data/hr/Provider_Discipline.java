/*
 * Defines the SQLite table of discipline records, each tying an employee to a date, a category, a
 * type, an issuer, a company and a source, and loads batches of those records. The create
 * statement already holds the company and source columns, while the UPGRADE strings add them with
 * ALTER TABLE to tables created without them. bulkInsert writes every row through one compiled
 * insert-or-replace statement inside one transaction. It returns the row count, or -1 after
 * rolling back if any row fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/*****
 * Discipline
 ***************************************************************************/
public class Provider_Discipline {

	public class Constants{
		public static final String TABLE = "DATA_HDP_record";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_EID+" int, "+
				  Constants.C_DATE+" long, "+
				  Constants.C_CATEGORY+" int, "+
				  Constants.C_TYPE+" int, "+
				  Constants.C_ISSUED+" int, "+
				  Constants.C_ACTIVE+" int, "+
				  Constants.C_COMPANYID+" int, "+
				  Constants.C_SOURCE+" string, "+
				  Constants.C_SOURCE_ID+" int)";

		public static final String C_EID = "employeeid";
		public static final String C_DATE = "date";
		public static final String C_CATEGORY = "category";
		public static final String C_TYPE = "type";
		public static final String C_ISSUED = "issuedby";
		public static final String C_ACTIVE = "active";
		public static final String C_COMPANYID = "companyid";
		public static final String C_SOURCE = "source";
		public static final String C_SOURCE_ID = "sourceid";


		/**
		 * Because of the default, rows that already exist when this column is added read a company
		 * id of 0.
		 */
		public static final String UPGRADE_127 = "ALTER TABLE "+TABLE+" ADD "+
				C_COMPANYID+" INTEGER DEFAULT 0";

		/**
		 * The source column is added without a default, so rows existing before the upgrade read
		 * NULL for it, while sourceid from UPGRADE_180_2 reads 0.
		 */
		public static final String UPGRADE_180 = "ALTER TABLE "+TABLE+" ADD "+
				C_SOURCE+" string ";

		public static final String UPGRADE_180_2 = "ALTER TABLE "+TABLE+" ADD "+
				C_SOURCE_ID+" INTEGER DEFAULT 0";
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
					Constants.C_DATE +","+
					Constants.C_CATEGORY +","+
					Constants.C_TYPE +","+
					Constants.C_ISSUED+","+
					Constants.C_ACTIVE+","+
					Constants.C_COMPANYID+","+
					Constants.C_SOURCE+","+
					Constants.C_SOURCE_ID+") values ("+
					util_String.implode(",", util_String.repeat("?",10))+")");

			for(ContentValues cv : values){
				ins.bindLong(1,(Integer) cv.get("_id"));
				if(cv.get(Constants.C_EID)!=null)
					ins.bindLong(2,(Integer) cv.get(Constants.C_EID));
				if(cv.get(Constants.C_DATE)!=null)
					ins.bindLong(3,(Long) cv.get(Constants.C_DATE));
				if(cv.get(Constants.C_CATEGORY)!=null)
					ins.bindLong(4,(Integer) cv.get(Constants.C_CATEGORY));
				if(cv.get(Constants.C_TYPE)!=null)
					ins.bindLong(5,(Integer) cv.get(Constants.C_TYPE));
				if(cv.get(Constants.C_ISSUED)!=null)
					ins.bindLong(6,(Integer) cv.get(Constants.C_ISSUED));
				if(cv.get(Constants.C_ACTIVE)!=null)
					ins.bindLong(7,(Integer) cv.get(Constants.C_ACTIVE));
				if(cv.get(Constants.C_COMPANYID)!=null)
					ins.bindLong(8,(Integer) cv.get(Constants.C_COMPANYID));
				if(cv.get(Constants.C_SOURCE)!=null)
					ins.bindString(9,(String) cv.get(Constants.C_SOURCE));
				if(cv.get(Constants.C_SOURCE_ID)!=null)
					ins.bindLong(10,(Integer) cv.get(Constants.C_SOURCE_ID));

				ins.executeInsert();
				// Reset after each row so that an absent column in the next record is written as
				// NULL instead of inheriting this record's value.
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
