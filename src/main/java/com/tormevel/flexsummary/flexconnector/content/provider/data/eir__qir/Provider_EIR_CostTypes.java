/*
 * Stores cost type reference rows in the STD_EIR_costtypes table. Constants names the table and
 * columns and gives the create and drop SQL. bulkInsert turns an array of ContentValues into
 * executions of one compiled insert-or-replace statement, all inside a single transaction that
 * commits only when every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_CostTypes {

	public class Constants {
	   	public final static String TABLE = "STD_EIR_costtypes";
	   	public final static String C_NAME = "name";
	   	public final static String C_MODULE = "module";
	   	public final static String C_DO = "displayorder";
	   	public final static String C_ACTIVE = "active";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_NAME +" string, "+C_MODULE +" string, "+C_DO + " int, "+C_ACTIVE + " int " +")";

	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

	/**
	 * Returns the number of rows passed in on success, 0 for an empty array, and -1 after logging
	 * through L.i when any row fails.
	 */
	public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
		int rc=-1;
		mDb.beginTransaction();
		SQLiteStatement insertCmd = null;
		String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
		sqlCmd += Constants.C_NAME + "," + Constants.C_MODULE + "," + Constants.C_DO + "," + Constants.C_ACTIVE;
		sqlCmd += ") values (";
		// Five placeholders for _id, name, module, displayorder and active. Adding a column means
		// changing this count and the bind indices together.
		sqlCmd += util_String.implode(",", util_String.repeat("?",5));
		sqlCmd += ")";
		try{
			insertCmd = mDb.compileStatement(sqlCmd);
			for (ContentValues val: cvs){
				insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
				if (val.get(Constants.C_NAME) != null)
					insertCmd.bindString(2,     (String) val.get(Constants.C_NAME));  
				if (val.get(Constants.C_MODULE) != null)
					insertCmd.bindString(3,     (String) val.get(Constants.C_MODULE));  
				if (val.get(Constants.C_DO) != null)
					insertCmd.bindLong(4,     (Integer) val.get(Constants.C_DO));  
				if (val.get(Constants.C_ACTIVE) != null)
					insertCmd.bindLong(5,     (Integer) val.get(Constants.C_ACTIVE));  

				insertCmd.executeInsert();
				insertCmd.clearBindings();
			}
			mDb.setTransactionSuccessful();
			rc = cvs.length;
		}
		catch (Exception ae){
			// A null exception message is replaced so the log line always has text.
			L.i("bulkInsert:", ae.getMessage()==null?"bulkInsert failed":ae.getMessage(), ae);
			rc=-1;
		}
		finally{
			mDb.endTransaction();        	
		}
		return rc;

	}
}
