/*
 * Writes batches of rows, keyed by _id, into the DATA_EPA_move SQLite table. Constants supplies
 * the table name, the column names and the create and drop statements. bulkInsert reuses those
 * names to build a single insert-or-replace statement and executes it once per ContentValues entry
 * within one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EPA_Move {

	public class Constants {
	   	public final static String TABLE = "DATA_EPA_move";
	   	public final static String C_NAME = "name";
	   	public final static String C_DO = "displayorder";
	   	public final static String C_ACTIVE = "active";
	   	public final static String C_MODULE = "module";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS  "+TABLE+" (_id int primary key, "+C_NAME +" string, "+C_DO + " int, "+C_ACTIVE + " int, "+C_MODULE + " string)";

	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

  public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
  	int rc=-1;
  	mDb.beginTransaction();
  	SQLiteStatement insertCmd = null;
  	// Insert or replace lets a repeated _id overwrite the existing row, so reloading the same data
  	// does not fail on the primary key.
  	String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
  	sqlCmd += Constants.C_NAME + "," + Constants.C_DO + "," + Constants.C_ACTIVE + "," + Constants.C_MODULE;
  	sqlCmd += ") values (";
  	// Five placeholders: _id, name, displayorder, active and module, in the bind order used below.
  	sqlCmd += util_String.implode(",", util_String.repeat("?",5));
  	sqlCmd += ")";
  	try{
  	insertCmd = mDb.compileStatement(sqlCmd);
  	for (ContentValues val: cvs){
  		insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
  		// name and module are bound as strings; displayorder and active are bound as longs from
  		// Integer values. A value of any other type throws ClassCastException, which rolls back
  		// the batch and returns -1.
  		if (val.get(Constants.C_NAME) != null)
			insertCmd.bindString(2,     (String) val.get(Constants.C_NAME));  
	     	if (val.get(Constants.C_DO) != null)
			insertCmd.bindLong(3,     (Integer) val.get(Constants.C_DO));  
	     	if (val.get(Constants.C_ACTIVE) != null)
			insertCmd.bindLong(4,     (Integer) val.get(Constants.C_ACTIVE));  
	     	if (val.get(Constants.C_MODULE) != null)
			insertCmd.bindString(5,     (String) val.get(Constants.C_MODULE));  

  		insertCmd.executeInsert();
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
