/*
 * Saves setup confirmation options into DATA_EIR_SetupConfirmation. Constants holds the table
 * name, the five data columns and the create and drop SQL. bulkInsert prepares a single
 * insert-or-replace over _id and those columns and runs it for every ContentValues row in one
 * transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_SetupConfirmation {

	public class Constants {
	   	public final static String TABLE = "DATA_EIR_SetupConfirmation";
	   	public final static String C_NAME = "name";
	   	public final static String C_MODULE = "module";
	   	public final static String C_DO = "displayorder";
	   	public final static String C_ACTIVE = "active";
	   	public final static String C_EXTRA_OPTION = "extraOption";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_NAME +" string, "+C_MODULE +" string, "+C_DO + " int, "+C_ACTIVE + " int, "+C_EXTRA_OPTION + " int " +")";

	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

  /**
   * Returns cvs.length on commit and 0 for an empty array. Returns -1 when a row throws, in which
   * case no row of the call is kept.
   */
  public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
  	int rc=-1;
  	mDb.beginTransaction();
  	SQLiteStatement insertCmd = null;
  	String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
  	sqlCmd += Constants.C_NAME + "," + Constants.C_MODULE + "," + Constants.C_DO + "," + Constants.C_ACTIVE + "," + Constants.C_EXTRA_OPTION;
  	sqlCmd += ") values (";
  	// Six placeholders: _id, name, module, displayorder, active and extraOption.
  	sqlCmd += util_String.implode(",", util_String.repeat("?",6));
  	sqlCmd += ")";
  	try{
  	insertCmd = mDb.compileStatement(sqlCmd);
  	for (ContentValues val: cvs){
  		// _id is mandatory and must be an Integer; the other keys are optional and left NULL when
  		// absent.
  		insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
  		if (val.get(Constants.C_NAME) != null)
			insertCmd.bindString(2,     (String) val.get(Constants.C_NAME));  
  		if (val.get(Constants.C_MODULE) != null)
			insertCmd.bindString(3,     (String) val.get(Constants.C_MODULE));  
	     	if (val.get(Constants.C_DO) != null)
			insertCmd.bindLong(4,     (Integer) val.get(Constants.C_DO));  
	     	if (val.get(Constants.C_ACTIVE) != null)
			insertCmd.bindLong(5,     (Integer) val.get(Constants.C_ACTIVE));  
	     	// extraOption is bound as a long, so the value must be stored as an Integer.
	     	if (val.get(Constants.C_EXTRA_OPTION) != null)
			insertCmd.bindLong(6,     (Integer) val.get(Constants.C_EXTRA_OPTION));  

  		insertCmd.executeInsert();
  		// Clearing prevents values from carrying over into a following row that omits a key.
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
