/*
 * Creates and fills the local SQLite table UP_IR_vehicleinfo, whose rows hold an incident id plus
 * registration, make, model and info for a "my" vehicle and registration, make, model, insurance,
 * name and details for an "other" one. Constants supplies the table and column names and the
 * create and drop statements. bulkInsert builds its insert from those same names, binds each
 * ContentValues row by position and writes the whole batch in one transaction. It returns the
 * batch size, or -1 on any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_vehicleinfo {
	/**
	 * These column constants are the only source of names for both TABLE_CREATE and the insert in
	 * bulkInsert, so renaming one changes the schema and the insert together.
	 */
	public class Constants{	    	
	    public static final String TABLE = "UP_IR_vehicleinfo";
	   	public static final String C_INCIDENTID = "incidentid";
	    public static final String C_MYREG = "myreg";
	    public static final String C_MYMAKE = "mymake";
	    public static final String C_MYMODEL = "mymodel";
	    public static final String C_MYINFO = "myinfo";
	    public static final String C_OTHERREG = "otherreg";
	    public static final String C_OTHERMAKE = "othermake";
	    public static final String C_OTHERMODEL = "othermodel";
	    public static final String C_OTHERINSURANCE = "otherinsurance";
	    public static final String C_OTHERNAME = "othername";
	    public static final String C_OTHERDETAILS = "otherdetails";
	    	    	    
	    /**
	     * bulkInsert never binds the autoincrementing _id, so each inserted row gets a fresh _id.
	     * With no other unique column in this statement, "insert or replace" adds a new row on a
	     * table built from it.
	     */
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_INCIDENTID+" int, "+
	            C_MYREG+" string, "+
	            C_MYMAKE+" string, "+
	            C_MYMODEL+" string, "+
	            C_MYINFO+" string, "+
	            C_OTHERREG+" string, "+
	            C_OTHERMAKE+" string, "+
	            C_OTHERMODEL+" string, "+
	            C_OTHERINSURANCE+" string, "+
	            C_OTHERNAME+" string, "+
	            C_OTHERDETAILS+" string "+
	            ")";
	    /**
	     * IF EXISTS makes dropping a table that was never created a no-op instead of an error.
	     */
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length once every row is written and committed, and -1 after any
	  * exception, in which case none of the batch remains. An empty array commits nothing and
	  * returns 0. A null array throws inside the try and so returns -1.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	// The transaction opens before the try, so the finally block that ends it is only entered
	   	// once a transaction exists.
	   	db.beginTransaction();
	   	try {
	   		
	   		// The column order here fixes the bind indices below: index 1 is incidentid and index
	   		// 11 is otherdetails. The 11 passed to repeat has to equal this column count.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_INCIDENTID+","+Constants.C_MYREG+","+Constants.C_MYMAKE+","+Constants.C_MYMODEL+","+Constants.C_MYINFO+","+Constants.C_OTHERREG+","+Constants.C_OTHERMAKE+","+Constants.C_OTHERMODEL+","+Constants.C_OTHERINSURANCE+","+Constants.C_OTHERNAME+","+Constants.C_OTHERDETAILS+
	   				") values ("+util_String.implode(",", util_String.repeat("?",11))+")";
	   		 // Compiled once and reused for every row, so only the bindings change between rows.
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   			values = initialValues;
	               // incidentid must be stored as an Integer; a Long or String under that key
	               // makes the cast throw ClassCastException and the batch returns -1. An absent
	               // or null key is skipped and the column stays NULL.
	               if (values.get(Constants.C_INCIDENTID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_INCIDENTID));
	               // This and the following columns are cast to String, so a non-String value
	               // under any of these keys also fails the whole batch.
	               if (values.get(Constants.C_MYREG)!=null) prepared.bindString(2, (String)values.get(Constants.C_MYREG));
	               if (values.get(Constants.C_MYMAKE)!=null) prepared.bindString(3, (String)values.get(Constants.C_MYMAKE));
	               if (values.get(Constants.C_MYMODEL)!=null) prepared.bindString(4, (String)values.get(Constants.C_MYMODEL));
	               if (values.get(Constants.C_MYINFO)!=null) prepared.bindString(5, (String)values.get(Constants.C_MYINFO));
	               if (values.get(Constants.C_OTHERREG)!=null) prepared.bindString(6, (String)values.get(Constants.C_OTHERREG));
	               if (values.get(Constants.C_OTHERMAKE)!=null) prepared.bindString(7, (String)values.get(Constants.C_OTHERMAKE));
	               if (values.get(Constants.C_OTHERMODEL)!=null) prepared.bindString(8, (String)values.get(Constants.C_OTHERMODEL));
	               if (values.get(Constants.C_OTHERINSURANCE)!=null) prepared.bindString(9, (String)values.get(Constants.C_OTHERINSURANCE));
	               if (values.get(Constants.C_OTHERNAME)!=null) prepared.bindString(10, (String)values.get(Constants.C_OTHERNAME));
	               if (values.get(Constants.C_OTHERDETAILS)!=null) prepared.bindString(11, (String)values.get(Constants.C_OTHERDETAILS));
	              
	               prepared.executeInsert();
	               // Clearing after each insert keeps one row's values from carrying into the
	               // next: without it, a key missing from row 2 would be written with row 1's
	               // value.
	               prepared.clearBindings();
		   }
	          
	          
	           // Set only after the loop completes, so endTransaction in finally commits. Any
	           // throw skips this line, and endTransaction then rolls back every row of the batch.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // Both branches end in return -1; the message is read but does not change the
	           // result.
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
