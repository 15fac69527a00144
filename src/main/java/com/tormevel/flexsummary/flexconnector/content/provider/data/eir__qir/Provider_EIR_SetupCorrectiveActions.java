/*
 * Saves corrective action setup rows into DATA_EIR_SetupCorrectiveActions, a table with the same
 * columns as the setup confirmation table. Constants supplies the table name, the columns and the
 * create and drop SQL. bulkInsert compiles one insert-or-replace and executes it for each
 * ContentValues row, committing the whole array in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_SetupCorrectiveActions {

	public class Constants {
	   	public final static String TABLE = "DATA_EIR_SetupCorrectiveActions";
	   	public final static String C_NAME = "name";
	   	public final static String C_MODULE = "module";
	   	public final static String C_DO = "displayorder";
	   	public final static String C_ACTIVE = "active";
	   	public final static String C_EXTRA_OPTION = "extraOption";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_NAME +" string, "+C_MODULE +" string, "+C_DO + " int, "+C_ACTIVE + " int, "+C_EXTRA_OPTION + " int " +")";

	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

  public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
  	int rc=-1;
  	mDb.beginTransaction();
  	SQLiteStatement insertCmd = null;
  	// Insert or replace means a resent _id replaces the stored row rather than raising a
  	// constraint error.
  	String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
  	sqlCmd += Constants.C_NAME + "," + Constants.C_MODULE + "," + Constants.C_DO + "," + Constants.C_ACTIVE + "," + Constants.C_EXTRA_OPTION;
  	sqlCmd += ") values (";
  	// The count of six must stay equal to the columns listed above plus _id.
  	sqlCmd += util_String.implode(",", util_String.repeat("?",6));
  	sqlCmd += ")";
  	try{
  	insertCmd = mDb.compileStatement(sqlCmd);
  	for (ContentValues val: cvs){
  		// A missing _id fails the unboxing cast, which ends in -1 and a rollback of all rows from
  		// this call.
  		insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
  		if (val.get(Constants.C_NAME) != null)
			insertCmd.bindString(2,     (String) val.get(Constants.C_NAME));  
  		if (val.get(Constants.C_MODULE) != null)
			insertCmd.bindString(3,     (String) val.get(Constants.C_MODULE));  
  		if (val.get(Constants.C_DO) != null)
			insertCmd.bindLong(4,     (Integer) val.get(Constants.C_DO));  
  		if (val.get(Constants.C_ACTIVE) != null)
			insertCmd.bindLong(5,     (Integer) val.get(Constants.C_ACTIVE));  
  		if (val.get(Constants.C_EXTRA_OPTION) != null)
			insertCmd.bindLong(6,     (Integer) val.get(Constants.C_EXTRA_OPTION));  

  		insertCmd.executeInsert();
  		// Resetting bindings after each insert stops a row's omitted columns from picking up the
  		// previous row's values.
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
