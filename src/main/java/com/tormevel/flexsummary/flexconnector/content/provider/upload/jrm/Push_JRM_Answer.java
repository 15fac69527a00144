/*
 * Creates and fills the local SQLite table UP_JRM_answer, whose rows hold jrmid, sid, qid, do,
 * answer, comment and typeid values. bulkInsert takes its table and column names from Constants
 * and binds each ContentValues row in the column order of its insert. It commits the batch as one
 * transaction and reports either its length or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_Answer {
	public class Constants{	    	
	    public static final String TABLE = "UP_JRM_answer";
	    public static final String C_JRMID = "jrmid";
	    public static final String C_SID = "sid";
	    public static final String C_QID = "qid";
	    public static final String C_DO = "do";
	    public static final String C_ANSWER = "answer";
	    public static final String C_COMMENT = "comment";
	    /**
	     * The column this names is typeid.
	     */
	    public static final String C_TYPEID_ID = "typeid";
	  
	   
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_JRMID+" int, "+
	            C_SID+" int, "+
	            C_QID+" int, "+
	            C_DO+" int, "+
	            C_ANSWER+" string, "+
	            C_COMMENT+" string, "+
	            C_TYPEID_ID+" int "+
	            ")";
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length when the batch commits and -1 after any exception. Because the
	  * commit waits for the last row, a failure on any row leaves none of the batch stored.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	db.beginTransaction();
	   	try {
	   		
	   		// Column order sets bind indices 1 to 7 as jrmid, sid, qid, do, answer, comment,
	   		// typeid; the 7 passed to repeat must match.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_JRMID+","+Constants.C_SID+","+Constants.C_QID+","+Constants.C_DO+","+Constants.C_ANSWER+","+Constants.C_COMMENT+","+Constants.C_TYPEID_ID+
	   				") values ("+util_String.implode(",", util_String.repeat("?",7))+")";
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   	           values = initialValues;
	               // The integer columns at indices 1 to 4 and 7 require Integer values. A Long
	               // under any of those keys makes the cast throw, and the method returns -1.
	               if (values.get(Constants.C_JRMID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_JRMID));
	               if (values.get(Constants.C_SID)!=null) prepared.bindLong(2, (Integer)values.get(Constants.C_SID));
	               if (values.get(Constants.C_QID)!=null) prepared.bindLong(3, (Integer)values.get(Constants.C_QID));
	               if (values.get(Constants.C_DO)!=null) prepared.bindLong(4, (Integer)values.get(Constants.C_DO));
	               // answer and comment are cast to String, so a number stored under either key
	               // also aborts the batch.
	               if (values.get(Constants.C_ANSWER)!=null) prepared.bindString(5, (String)values.get(Constants.C_ANSWER));
	               if (values.get(Constants.C_COMMENT)!=null) prepared.bindString(6, (String)values.get(Constants.C_COMMENT));
	               if (values.get(Constants.C_TYPEID_ID)!=null) prepared.bindLong(7, (Integer)values.get(Constants.C_TYPEID_ID));
	             
	               prepared.executeInsert();
	               // Resets all seven parameters to NULL, so a key missing from the next row is
	               // not filled from this one.
	               prepared.clearBindings();
		   }
	          
	          
	           // Only reached after every executeInsert has returned, so endTransaction commits;
	           // otherwise it rolls back.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // The result is -1 whether or not the exception carries a message.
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
