/*
 * Creates and fills the local SQLite table UP_JRM_job_risk, whose rows hold project, type, dates,
 * company, employee, save step, comments, weather, signature, position, status, source, title and
 * sync values. Constants holds the column names, the create and drop statements, and UPGRADE_
 * statements that add later columns to older tables. bulkInsert builds its 24-column insert from
 * the same names and binds each row by position. Each ContentValues key therefore has to hold the
 * Java type its bind call casts to, and the method returns the batch length or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_JobRisk {
	public class Constants{	    	
	    public static final String TABLE = "UP_JRM_job_risk";
	   	public static final String C_PID = "projectid";
	    public static final String C_TYPEID = "typeid";
	    public static final String C_STARTDATE = "startdate";
	    public static final String C_COMPLETEDATE = "completedate";
	    public static final String C_COMPANY = "company";
	    /**
	     * C_AUDITOR writes the employeeid column; there is no separate auditor column.
	     */
	    public static final String C_AUDITOR = "employeeid";
	    public static final String C_SAVE = "savestep";
	    public static final String C_COMMENTS = "comments";
	    public static final String C_WEATHER = "weather";
	    public static final String C_SIGNATURE = "signature";
	    public static final String C_LAT = "lat";
	    public static final String C_LON = "lon";
	    public static final String C_SUB = "submitted";
	    public static final String C_LOCID = "locid";
	    /**
	     * This and the later UPGRADE_ statements each add one column that TABLE_CREATE already
	     * contains, so they apply only to a table created before that column existed. SQLite
	     * rejects adding a column a table already has.
	     */
	    public static final String UPGRADE_95 = "ALTER TABLE "+ TABLE +" ADD COLUMN title string";
	    public static final String C_TITLE = "title";
	    public static final String C_SIGNATURE_SIZE = "signatureSize";
	    public static final String C_EXPORTED = "exported";
	    public static final String C_STATUS = "status";
	    public static final String C_SOURCE = "source";
	    public static final String C_OBJECTIVE = "objective";
	    public static final String C_SOURCE_ID = "sourceid";
	    public static final String C_ENDDATE = "enddate";
	    public static final String C_CREATEDATE = "createdate";
	    public static final String C_LAST_SYNC = "lastSync";
	    
	    /**
	     * enddate and createdate come from two separate statements because SQLite's ADD COLUMN
	     * adds one column per ALTER TABLE.
	     */
	    public static final String UPGRADE_122 = "ALTER TABLE "+ TABLE +" ADD COLUMN enddate long";
	    public static final String UPGRADE_122_1 = "ALTER TABLE "+ TABLE +" ADD COLUMN createdate long";
	    public static final String UPGRADE_159 = "ALTER TABLE "+ TABLE +" ADD COLUMN lastSync long";
	    
	  
	   
	    /**
	     * This column order matches the insert in bulkInsert, not the order in which the constants
	     * are declared: title moves to just before enddate, and sourceid comes before objective.
	     */
	    public static final String TABLE_CREATE =
	                "create table IF NOT EXISTS " + TABLE + " (" +
	                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
	            C_PID+" int, "+
	            C_TYPEID+" int, "+
	            C_STARTDATE+" long, "+
	            C_COMPLETEDATE+" long, "+
	            C_COMPANY+" int,"+
	            C_AUDITOR+" int,"+
	            C_SAVE+" string,"+
	            C_COMMENTS+" string,"+
	            C_WEATHER+" string,"+
	            C_SIGNATURE+" string,"+
	            C_LAT+" string,"+
	            C_LON+" string,"+
	            C_SUB+" int,"+
	            C_LOCID+" int,"+
	            C_SIGNATURE_SIZE+" double,"+
	            C_EXPORTED+" int,"+
	            C_STATUS+" int,"+
	            C_SOURCE+" string,"+
	            C_SOURCE_ID+" string,"+
	            C_OBJECTIVE+" string,"+
	            C_TITLE+" string,"+
	            C_ENDDATE+" long,"+
	            C_CREATEDATE+" long,"+
	            C_LAST_SYNC+" long "+
	            ")";
	    public static final String TABLE_DROP =
	    		    "DROP TABLE IF EXISTS " + TABLE;        
	    }
	 /**
	  * Returns valueList.length once every row is inserted and committed, and -1 after any
	  * exception, with the batch rolled back. An empty array returns 0; a null array throws inside
	  * the try and returns -1.
	  */
	 public static int bulkInsert(SQLiteDatabase db, ContentValues[] valueList)
	   {
	       SQLiteStatement prepared;
	   	db.beginTransaction();
	   	try {
	   		
	   		// 24 columns and 24 placeholders, so the bind indices below follow this list: index 15
	   		// is signatureSize and 21 is title. Adding a column means extending this list, raising
	   		// the count passed to repeat and adding a bind at the new index.
	   		String sql = "insert or replace into "+Constants.TABLE+" (" +
	   				Constants.C_PID+","+Constants.C_TYPEID+","+Constants.C_STARTDATE+","+Constants.C_COMPLETEDATE+","+Constants.C_COMPANY+","+Constants.C_AUDITOR+","+Constants.C_SAVE+","+Constants.C_COMMENTS+","+Constants.C_WEATHER+","+Constants.C_SIGNATURE+","+Constants.C_LAT+","+Constants.C_LON+","+Constants.C_SUB+","+Constants.C_LOCID+","+Constants.C_SIGNATURE_SIZE+","+Constants.C_EXPORTED+","+Constants.C_STATUS+","+Constants.C_SOURCE+","+Constants.C_SOURCE_ID+","+Constants.C_OBJECTIVE+","+Constants.C_TITLE+","+Constants.C_ENDDATE+","+Constants.C_CREATEDATE+","+Constants.C_LAST_SYNC+
	   				") values ("+util_String.implode(",", util_String.repeat("?",24))+")";
	   		 prepared = db.compileStatement(sql);
	   		 ContentValues values;
	   		  for (ContentValues initialValues : valueList) {
	   	           values = initialValues;
	               // projectid, typeid, company, employeeid, submitted, locid and exported, at
	               // indices 1, 2, 5, 6, 13, 14 and 16, are cast to Integer. A Long under any of
	               // those keys throws ClassCastException and fails the batch.
	               if (values.get(Constants.C_PID)!=null) prepared.bindLong(1, (Integer)values.get(Constants.C_PID));
	               if (values.get(Constants.C_TYPEID)!=null) prepared.bindLong(2, (Integer)values.get(Constants.C_TYPEID));
	               // The date columns at 3, 4, 22 and 23 and lastSync at 24 are cast to Long, so
	               // an Integer under those keys throws instead.
	               if (values.get(Constants.C_STARTDATE)!=null) prepared.bindLong(3, (Long)values.get(Constants.C_STARTDATE));
	               if (values.get(Constants.C_COMPLETEDATE)!=null) prepared.bindLong(4, (Long)values.get(Constants.C_COMPLETEDATE));
	               if (values.get(Constants.C_COMPANY)!=null) prepared.bindLong(5, (Integer)values.get(Constants.C_COMPANY));
	               if (values.get(Constants.C_AUDITOR)!=null) prepared.bindLong(6, (Integer)values.get(Constants.C_AUDITOR));
	               // The text columns from index 7 to 12 are cast to String. lat and lon are among
	               // them, so callers store them as String, not Double.
	               if (values.get(Constants.C_SAVE)!=null) prepared.bindString(7, (String)values.get(Constants.C_SAVE));
	               if (values.get(Constants.C_COMMENTS)!=null) prepared.bindString(8, (String)values.get(Constants.C_COMMENTS));
	               if (values.get(Constants.C_WEATHER)!=null) prepared.bindString(9, (String)values.get(Constants.C_WEATHER));
	               if (values.get(Constants.C_SIGNATURE)!=null) prepared.bindString(10, (String)values.get(Constants.C_SIGNATURE));
	               if (values.get(Constants.C_LAT)!=null) prepared.bindString(11, (String)values.get(Constants.C_LAT));
	               if (values.get(Constants.C_LON)!=null) prepared.bindString(12, (String)values.get(Constants.C_LON));
	               
	               if (values.get(Constants.C_SUB)!=null) prepared.bindLong(13, (Integer)values.get(Constants.C_SUB));
	               if (values.get(Constants.C_LOCID)!=null) prepared.bindLong(14, (Integer)values.get(Constants.C_LOCID));
	               // getAsDouble converts an Integer, Long or numeric String to a Double, which
	               // makes signatureSize accept more than one Java type. A value it cannot convert
	               // comes back null, and unboxing that null throws, so the method returns -1.
	               if (values.get(Constants.C_SIGNATURE_SIZE)!=null) prepared.bindDouble(15, values.getAsDouble(Constants.C_SIGNATURE_SIZE));
	               if (values.get(Constants.C_EXPORTED)!=null) prepared.bindLong(16, (Integer)values.get(Constants.C_EXPORTED));
	               
	               // status accepts any Number: an Integer 3 and a Long 3L both bind as 3.
	               if (values.get(Constants.C_STATUS)!=null) prepared.bindLong(17, ((Number)values.get(Constants.C_STATUS)).longValue());
	               // source, sourceid and objective are cast to String; sourceid is a string
	               // column, so a numeric id must be put as a String.
	               if (values.get(Constants.C_SOURCE)!=null) prepared.bindString(18, (String)values.get(Constants.C_SOURCE));
	               if (values.get(Constants.C_SOURCE_ID)!=null) prepared.bindString(19, (String)values.get(Constants.C_SOURCE_ID));
	               if (values.get(Constants.C_OBJECTIVE)!=null) prepared.bindString(20, (String)values.get(Constants.C_OBJECTIVE));
	               
	               
	               // title is stored at index 21 even though it is declared before signatureSize
	               // in Constants.
	               if (values.get(Constants.C_TITLE)!=null) prepared.bindString(21, (String)values.get(Constants.C_TITLE));

	               if (values.get(Constants.C_ENDDATE)!=null) prepared.bindLong(22, (Long)values.get(Constants.C_ENDDATE));
	               if (values.get(Constants.C_CREATEDATE)!=null) prepared.bindLong(23, (Long)values.get(Constants.C_CREATEDATE));
	               if (values.get(Constants.C_LAST_SYNC)!=null) prepared.bindLong(24, (Long)values.get(Constants.C_LAST_SYNC));
	               
	               // Bindings are cleared after each row, so a column with no value in a row
	               // is written as NULL.
	               prepared.executeInsert();
	               prepared.clearBindings();
		   }
	          
	          
	           // Reached only after all rows are inserted, so endTransaction commits; a throw on
	           // any row skips this and rolls back all of them.
	           db.setTransactionSuccessful();
	           //did not throw an exception, so success
	       }catch (Exception e){
	           // Either branch ends with -1.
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
