/*
 * Loads pre-populated observation rows into DATA_EPA_PrePopulateObservation. Constants defines the
 * table, its columns and the create and drop statements. bulkInsert compiles one insert-or-replace
 * over those columns, then binds and runs it for each ContentValues row in one transaction, so a
 * batch is stored entirely or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EPA_PrePopulateObservation {

	public class Constants {
	   	public final static String TABLE = "DATA_EPA_PrePopulateObservation";
	   	/**
	   	 * The Java name is C_QID but the stored column is questionid, so queries must use the
	   	 * constant rather than the literal qid.
	   	 */
	   	public final static String C_QID = "questionid";
	   	public final static String C_NAME = "name";
	   	public final static String C_DISPLAYORDER = "displayorder";
	   	public final static String C_ACTIVE = "active";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_QID + " int, "+C_NAME +" string, "+C_DISPLAYORDER + " int, "+C_ACTIVE + " int " +")";
	       
	       public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}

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
  		// Every row needs an Integer _id. If it is missing, the unboxing throws, the catch sets
  		// -1, and endTransaction discards all rows inserted so far.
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
  		// Clearing after each row stops an omitted column from inheriting the previous row's bound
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
