/*
 * Stores joined custom list entries in DATA_EIR_listCustomJoined. Each row carries a masterlist
 * string alongside name, module, display order, active flag and extra option. Constants provides
 * the table, the column names and the create and drop SQL. bulkInsert builds one insert-or-replace
 * over those columns and runs it for every ContentValues row within a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_SetupCustomListJoined {

	public class Constants {
	   	public final static String TABLE = "DATA_EIR_listCustomJoined";
	   	public final static String C_MASTERLIST = "masterlist";
	   	public final static String C_NAME = "name";
	   	public final static String C_MODULE = "module";
	   	public final static String C_DO = "displayorder";
	   	public final static String C_ACTIVE = "active";
	   	public final static String C_EXTRA_OPTION = "extraOption";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_MASTERLIST +" string, "+C_NAME +" string, "+C_MODULE +" string, "+C_DO + " int, "+C_ACTIVE + " int, "+C_EXTRA_OPTION + " int " +")";

	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

  /**
   * Returns cvs.length after all rows commit, 0 for an empty array, or -1 if any row throws, with
   * the rollback discarding the rows already inserted.
   */
  public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
  	int rc=-1;
  	mDb.beginTransaction();
  	SQLiteStatement insertCmd = null;
  	String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
  	sqlCmd += Constants.C_MASTERLIST + "," + Constants.C_NAME + "," + Constants.C_MODULE + "," + Constants.C_DO + "," + Constants.C_ACTIVE + "," + Constants.C_EXTRA_OPTION;
  	sqlCmd += ") values (";
  	// Seven placeholders: _id, masterlist, name, module, displayorder, active and extraOption,
  	// bound at indices 1 to 7.
  	sqlCmd += util_String.implode(",", util_String.repeat("?",7));
  	sqlCmd += ")";
  	try{
  	insertCmd = mDb.compileStatement(sqlCmd);
  	for (ContentValues val: cvs){
  		insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
  		// masterlist, name and module must be Strings and the rest Integers; a mismatched type
  		// throws ClassCastException and fails the batch.
  		if (val.get(Constants.C_MASTERLIST) != null)
			insertCmd.bindString(2,     (String) val.get(Constants.C_MASTERLIST));  
  		if (val.get(Constants.C_NAME) != null)
			insertCmd.bindString(3,     (String) val.get(Constants.C_NAME));  
  		if (val.get(Constants.C_MODULE) != null)
			insertCmd.bindString(4,     (String) val.get(Constants.C_MODULE));  
  		if (val.get(Constants.C_DO) != null)
			insertCmd.bindLong(5,     (Integer) val.get(Constants.C_DO));  
  		if (val.get(Constants.C_ACTIVE) != null)
			insertCmd.bindLong(6,     (Integer) val.get(Constants.C_ACTIVE));  
  		if (val.get(Constants.C_EXTRA_OPTION) != null)
			insertCmd.bindLong(7,     (Integer) val.get(Constants.C_EXTRA_OPTION));  

  		insertCmd.executeInsert();
  		// Clearing bindings keeps an omitted column in the next row NULL instead of this row's
  		// value.
  		insertCmd.clearBindings();
  	}
  	mDb.setTransactionSuccessful();
  	rc = cvs.length;
  	}
  	catch (Exception ae){
  		if (ae.getMessage()==null){
  		} else {
  		}
  		rc=-1;
  	}
  	finally{
  		mDb.endTransaction();        	
  	}
  	return rc;
  	
  }
  
}
