/*
 * Writes batches of custom answer rows into the DATA_EPA_CustomAnswer SQLite table. Constants
 * holds the table name, the column names and the create and drop statements. bulkInsert builds one
 * insert-or-replace statement from those names and runs it for each ContentValues row inside a
 * single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EPA_CustomAnswer {

	public class Constants {
	   	public final static String TABLE = "DATA_EPA_CustomAnswer";
	   	public final static String C_QID = "qid";
	   	public final static String C_NAME = "name";
	   	public final static String C_DISPLAYORDER = "displayorder";
	   	public final static String C_ACTIVE = "active";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_QID + " int, "+C_NAME +" string, "+C_DISPLAYORDER + " int, "+C_ACTIVE + " int " +")";
	       
	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

  /**
   * Returns cvs.length once all rows commit, or -1 if any row throws; in that case endTransaction
   * rolls back every row of the call. An empty array commits nothing and returns 0.
   */
  public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
  	int rc=-1;
  	mDb.beginTransaction();
  	SQLiteStatement insertCmd = null;
  	String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
  	sqlCmd += Constants.C_QID + "," + Constants.C_NAME + "," + Constants.C_DISPLAYORDER + "," + Constants.C_ACTIVE;
  	sqlCmd += ") values (";
  	sqlCmd += util_String.implode(",", util_String.repeat("?",5));
  	sqlCmd += ")";
  	try{
  	insertCmd = mDb.compileStatement(sqlCmd);
  	for (ContentValues val: cvs){
  		// _id must be present and stored as an Integer; a missing key or a Long value throws and
  		// fails the whole batch. Optional columns that are absent stay unbound and are written as
  		// NULL.
  		insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
  		if (val.get(Constants.C_QID) != null)
			insertCmd.bindLong(2,     (Integer) val.get(Constants.C_QID));  
  		if (val.get(Constants.C_NAME) != null)
			insertCmd.bindString(3,     (String) val.get(Constants.C_NAME));  
  		if (val.get(Constants.C_DISPLAYORDER) != null)
			insertCmd.bindLong(4,     (Integer) val.get(Constants.C_DISPLAYORDER));  
  		if (val.get(Constants.C_ACTIVE) != null)
			insertCmd.bindLong(5,     (Integer) val.get(Constants.C_ACTIVE));  

  		insertCmd.executeInsert();
  		// Without this, a column missing from the next row would keep this row's value.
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
