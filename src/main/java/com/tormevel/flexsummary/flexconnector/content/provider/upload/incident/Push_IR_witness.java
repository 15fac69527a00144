/*
 * Creates and fills the local SQLite table UP_IR_witness, whose rows carry an incident id,
 * employee id, title, first name, surname, telephone, email and company id. bulkInsert reuses the
 * Constants names to build one insert statement, binds each ContentValues row by position inside a
 * single transaction and returns the row count on commit or -1 on any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_witness {
	public class Constants{	    	
	    public static final String TABLE = "UP_IR_witness";
	   	public static final String C_INCIDENTID = "incidentid";
	    public static final String C_EMPLOYEEID = "employeeid";
	    public static final String C_TITLE = "title";
	    public static final String C_FIRSTNAME = "firstname";
	    public static final String C_SURNAME = "surname";
	    public static final String C_TELEPHONE = "telephone";
	    public static final String C_EMAIL = "email";
	    public static final String C_COMPANYID = "companyid";
	    /**
	     * Adds companyid to a table created without it. SQLite rejects the statement if the column
	     * already exists, as it does on a table built from TABLE_CREATE. DEFAULT 0 only fills rows
	     * present at the time of the ALTER, because bulkInsert always names companyid and writes
	     * NULL when it is unbound.
	     */
	    public static final String UPGRADE_85 =
	    		"ALTER TABLE "+TABLE+" ADD COLUMN "+C_COMPANYID+" INTEGER DEFAULT 0";
	   
	    /**
	     * companyid gets no default here, unlike in UPGRADE_85, so a fresh table and an upgraded
	     * one differ only in rows that existed before the upgrade.
	     */
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_INCIDENTID+" int, "+
	            C_EMPLOYEEID+" int, "+
	            C_TITLE+" string, "+
	            C_FIRSTNAME+" string, "+
	            C_SURNAME+" string, "+
	            C_TELEPHONE+" string, "+
	            C_EMAIL+" string, "+
	            C_COMPANYID+" int "+
	            ")";
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length after committing every row, or -1 after any exception, with the
	  * whole batch rolled back; an empty array returns 0.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	db.beginTransaction();
	   	try {
	   		
	   		// Eight columns and eight placeholders: bind index 1 is incidentid and 8 is companyid,
	   		// in the order listed here.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_INCIDENTID+","+Constants.C_EMPLOYEEID+","+Constants.C_TITLE+","+Constants.C_FIRSTNAME+","+Constants.C_SURNAME+","+Constants.C_TELEPHONE+","+Constants.C_EMAIL+","+Constants.C_COMPANYID+
	   				") values ("+util_String.implode(",", util_String.repeat("?",8))+")";
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   			values = initialValues;
	               // The three id columns, at indices 1, 2 and 8, take only Integer values. A Long
	               // under one of these keys throws ClassCastException and fails the batch.
	               if (values.get(Constants.C_INCIDENTID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_INCIDENTID));
	               if (values.get(Constants.C_EMPLOYEEID)!=null) prepared.bindLong(2, (Integer)values.get(Constants.C_EMPLOYEEID));
	               // Text columns are cast to String; any other type under these keys aborts the
	               // batch with -1.
	               if (values.get(Constants.C_TITLE)!=null) prepared.bindString(3, (String)values.get(Constants.C_TITLE));
	               if (values.get(Constants.C_FIRSTNAME)!=null) prepared.bindString(4, (String)values.get(Constants.C_FIRSTNAME));
	               if (values.get(Constants.C_SURNAME)!=null) prepared.bindString(5, (String)values.get(Constants.C_SURNAME));
	               if (values.get(Constants.C_TELEPHONE)!=null) prepared.bindString(6, (String)values.get(Constants.C_TELEPHONE));
	               if (values.get(Constants.C_EMAIL)!=null) prepared.bindString(7, (String)values.get(Constants.C_EMAIL));
	               if (values.get(Constants.C_COMPANYID)!=null) prepared.bindLong(8, (Integer)values.get(Constants.C_COMPANYID));
	               prepared.executeInsert();
	               // Needed because a key absent from the next row would otherwise keep this row's
	               // bound value instead of becoming NULL.
	               prepared.clearBindings();
		   }
	          
	          
	           // Reached only when every row has inserted, so endTransaction in finally commits
	           // instead of rolling back.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // The result is -1 whichever branch runs.
	           if (e.getMessage() != null) {
	           	String err = e.getMessage();
	           } else { return -1; }
	           return -1;
	       } finally {
	           db.endTransaction();
	       }
	       //even without an exception handler the transaction will still roll back if errors occur
	       
	       return valueList.length;
	   }
}
