/*
 * Creates and fills the local SQLite table UP_JRM_PPE, whose rows pair a jrmid with a ppeid and a
 * selected value. bulkInsert binds each ContentValues row to a three-column insert and writes the
 * whole batch in one transaction, returning its length or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_PPE {
	public class Constants{	    	
	    public static final String TABLE = "UP_JRM_PPE";
	    public static final String C_JRMID = "jrmid";
	    public static final String C_PPE_ID = "ppeid";
	    public static final String C_SELECTED = "selected";
	  
	   
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_JRMID+" int, "+
	            C_PPE_ID+" int, "+
	            C_SELECTED+" int "+
	            ")";
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length on commit, or -1 after any exception, with the batch rolled back;
	  * an empty array returns 0.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	db.beginTransaction();
	   	try {
	   		
	   		// Three columns and three placeholders: index 1 is jrmid, 2 is ppeid and 3 is
	   		// selected.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_JRMID+","+Constants.C_PPE_ID+","+Constants.C_SELECTED+
	   				") values ("+util_String.implode(",", util_String.repeat("?",3))+")";
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   	           values = initialValues;
	               // jrmid must be an Integer, but ppeid and selected must be Long. Putting
	               // selected as the Integer 1 throws ClassCastException, and the batch returns
	               // -1.
	               if (values.get(Constants.C_JRMID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_JRMID));
	               if (values.get(Constants.C_PPE_ID)!=null) prepared.bindLong(2, (Long)values.get(Constants.C_PPE_ID));
	               if (values.get(Constants.C_SELECTED)!=null) prepared.bindLong(3, (Long)values.get(Constants.C_SELECTED));
	              
	               prepared.executeInsert();
	               // Ensures a key missing from the next row is written as NULL, not as this row's
	               // value.
	               prepared.clearBindings();
		   }
	          
	          
	           // Reached only when every row inserted, so endTransaction commits rather than rolls
	           // back.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // Both paths return -1.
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
