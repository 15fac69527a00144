/*
 * Creates and fills the local SQLite table UP_JRM_main_section, whose rows hold five integer
 * values: jrmid, sid, do, included and na. bulkInsert builds its insert from the Constants names,
 * binds each ContentValues row by position and writes the batch in one transaction, returning its
 * length or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_MainSection {
	public class Constants{	    	
	    public static final String TABLE = "UP_JRM_main_section";
	    public static final String C_JRMID = "jrmid";
	    public static final String C_SID = "sid";
	    public static final String C_DO = "do";
	    public static final String C_INCLUDED = "included";
	    public static final String C_NA = "na";
	   
	    /**
	     * Every column besides _id is an int, and bulkInsert binds all of them from Integer
	     * values.
	     */
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_JRMID+" int, "+
	            C_SID+" int, "+
	            C_DO+" int, "+
	            C_INCLUDED+" int, "+
	            C_NA+" int "+
	            ")";
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length after the commit and -1 after any exception, in which case no row
	  * of the batch is kept; an empty array returns 0.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	db.beginTransaction();
	   	try {
	   		
	   		// Five columns give bind indices 1 to 5 in this order, and the 5 passed to repeat must
	   		// match.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_JRMID+","+Constants.C_SID+","+Constants.C_DO+","+Constants.C_INCLUDED+","+Constants.C_NA+
	   				") values ("+util_String.implode(",", util_String.repeat("?",5))+")";
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   	           values = initialValues;
	               // All five values are cast to Integer, so a Long or Boolean under any key
	               // throws ClassCastException and the batch returns -1. A missing key leaves its
	               // column NULL.
	               if (values.get(Constants.C_JRMID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_JRMID));
	               if (values.get(Constants.C_SID)!=null) prepared.bindLong(2, (Integer)values.get(Constants.C_SID));
	               if (values.get(Constants.C_DO)!=null) prepared.bindLong(3, (Integer)values.get(Constants.C_DO));
	               if (values.get(Constants.C_INCLUDED)!=null) prepared.bindLong(4, (Integer)values.get(Constants.C_INCLUDED));
	               if (values.get(Constants.C_NA)!=null) prepared.bindLong(5, (Integer)values.get(Constants.C_NA));
	               
	               prepared.executeInsert();
	               // Clearing here is what makes a missing key NULL; otherwise the previous row's
	               // value would be reused.
	               prepared.clearBindings();
		   }
	          
	          
	           // Set only after the loop completes, so endTransaction commits; any throw before it
	           // leads to a rollback.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // The result is -1 whether or not a message exists.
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
