/*
 * Creates and fills the local SQLite table UP_JRM_crew, whose rows link a jrmid to a company id,
 * employee id, date, signature, submitted value and jrmcrew value. bulkInsert builds its insert
 * from the Constants names, so schema and insert share one list of columns. It writes every row in
 * a single transaction and returns the row count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_Crew {
	public class Constants{	    	
	    public static final String TABLE = "UP_JRM_crew";
	   //report id
	   	public static final String C_JRMID = "jrmid";
	    public static final String C_COMPANYID = "companyid";
	    public static final String C_EMPLOYEEID = "employeeid";
	    public static final String C_DATE = "date";
	    public static final String C_SIGNATURE = "signature";
	    public static final String C_SUBMITTED = "submitted";
	    /**
	     * The column is named jrmcrew, so queries must use that exact name.
	     */
	    public static final String C_JRM_CREWID = "jrmcrew";
	 
	   
	   
	    /**
	     * _id is never bound by bulkInsert, so every inserted row gets a new one and the same crew
	     * entry sent twice becomes two rows.
	     */
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_JRMID+" int, "+
	            C_COMPANYID+" int, "+
	            C_EMPLOYEEID+" int, "+
	            C_DATE+" int, "+
	            C_SIGNATURE+" string, "+
	            C_SUBMITTED+" int, "+
	            C_JRM_CREWID+" int "+
	            ")";
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length after the commit, or -1 after any exception, with all rows of the
	  * batch rolled back. An empty array returns 0.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	db.beginTransaction();
	   	try {
	   		
	   		// Seven columns give bind indices 1 to 7 in this order, from jrmid to jrmcrew. The
	   		// count passed to repeat must stay equal to it.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_JRMID+","+Constants.C_COMPANYID+","+Constants.C_EMPLOYEEID+","+Constants.C_DATE+","+Constants.C_SIGNATURE+","+Constants.C_SUBMITTED+","+Constants.C_JRM_CREWID+
	   				") values ("+util_String.implode(",", util_String.repeat("?",7))+")";
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   	           values = initialValues;
	               // Each integer column, at indices 1 to 4, 6 and 7, is cast to Integer, so a
	               // Long value under any of these keys throws and fails the batch.
	               if (values.get(Constants.C_JRMID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_JRMID));
	               if (values.get(Constants.C_COMPANYID)!=null) prepared.bindLong(2, (Integer)values.get(Constants.C_COMPANYID));
	               if (values.get(Constants.C_EMPLOYEEID)!=null) prepared.bindLong(3, (Integer)values.get(Constants.C_EMPLOYEEID));
	               // date is bound from an Integer, so any value stored there must fit in a Java
	               // int, at most 2147483647.
	               if (values.get(Constants.C_DATE)!=null) prepared.bindLong(4, (Integer)values.get(Constants.C_DATE));
	               // signature is cast to String; a byte array or other type here aborts the
	               // batch.
	               if (values.get(Constants.C_SIGNATURE)!=null) prepared.bindString(5, (String)values.get(Constants.C_SIGNATURE));
	               if (values.get(Constants.C_SUBMITTED)!=null) prepared.bindLong(6, (Integer)values.get(Constants.C_SUBMITTED));
	               if (values.get(Constants.C_JRM_CREWID)!=null) prepared.bindLong(7, (Integer)values.get(Constants.C_JRM_CREWID));
	              
	               prepared.executeInsert();
	               // Without this, a key missing from the next row would reuse this row's value
	               // instead of writing NULL.
	               prepared.clearBindings();
		   }
	          
	          
	           // Set only after the last row, so a throw anywhere in the loop leaves the
	           // transaction unmarked and endTransaction rolls it back.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // Either branch yields -1.
	           if (e.getMessage() != null) {
	           	e.getMessage();
	           } else { return -1; }
	           return -1;
	       } finally {
	           db.endTransaction();
	       }
	       //even without an exception handler the transaction will still roll back if errors occur
	       
	       return valueList.length;
	   }
}
