/*
 * Defines the local UP_EPA_audit table and stores a batch of rows in it within one SQLite
 * transaction. Constants supplies the table name, the 20 data columns and the create and drop
 * statements. bulkInsert compiles one insert-or-replace statement and executes it once per
 * ContentValues row, binding values by position and clearing them between rows. There is no
 * instance state, so bulkInsert is called statically against a table created beforehand from
 * TABLE_CREATE.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EPA_Audit {

	public Push_EPA_Audit() {}


	/**
	 * Only compile-time strings; the insert in bulkInsert spells its column names itself, so a
	 * renamed constant here changes TABLE_CREATE but not the insert.
	 */
	public class Constants {
		public static final String TABLE = "UP_EPA_audit";
	  
		public static final String C_PID = "projectid";
		public static final String C_STARTDATE = "start";
		public static final String C_COMPLETEDATE = "end";
		public static final String C_COMPANY = "company";
		public static final String C_AUDITOR = "auditor";
		public static final String C_EMPLOYEE = "employeeid";
		public static final String C_SAVE = "savestep";
		public static final String C_COMMENTS = "comments";
		public static final String C_OBJECTIVE = "objective";
		public static final String C_SUPERVISOR = "supervisor";
		public static final String C_SIGNATURE = "signature";
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		public static final String C_SUB = "submitted";
		public static final String C_LOCID = "locid";
		public static final String C_MASTERID = "masterid";
	    public static final String C_SIGNATURE_SIZE = "signatureSize";
	    public static final String C_EXPORTED = "exported";
	    public static final String C_MODULE = "module";
		public static final String C_LAST_SYNC = "lastSync";  
				
				
		/**
		 * By SQLite affinity, int columns become INTEGER, double becomes REAL, and long and string
		 * become NUMERIC. A lat of 51.5 passed as text is therefore stored as the real number 51.5
		 * and read back as a number.
		 */
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + " (" +
			"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" 
			+ ", " + C_PID	+ " int"
			+ ", " + C_STARTDATE + " long"
			+ ", " + C_COMPLETEDATE + " long"
			+ ", " + C_COMPANY + " int"
			+ "," + C_AUDITOR + " int"
			+ "," + C_EMPLOYEE + " int"
			+ "," + C_SAVE +" string" 
			+ "," + C_COMMENTS + " string"
			+ "," + C_OBJECTIVE + " string"
			+ "," + C_SUPERVISOR + " string"
			+ "," + C_SIGNATURE + " string"
			+ "," + C_LAT + " string"
			+ "," + C_LON + " string"
			+  "," + C_SUB + " int"
			+  "," + C_LOCID + " int"
			+  "," + C_MASTERID + " int"
            +  "," + C_SIGNATURE_SIZE + " double"
            +  "," + C_EXPORTED + " int"
            +  "," + C_MODULE + " string"
			+  "," + C_LAST_SYNC + " long"
			+  " )";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

		/**
		 * Inserts all rows in one transaction. Returns values.length on success, or -1 after
		 * rolling back every row if anything throws. A null array or null element counts as a
		 * failure, and an empty array returns 0. The start, end and lastSync values must be Long,
		 * signatureSize any Number, and the other numeric keys must be Integer. Any other type
		 * throws ClassCastException and aborts the batch.
		 */
		public  static int bulkInsert(SQLiteDatabase pDB, ContentValues[] values) {
		SQLiteStatement ps = null;
	    // Started before the try, so if beginning the transaction fails the exception goes to the
	    // caller rather than becoming -1.
	    pDB.beginTransaction();
       try {
       // The 20 names must line up with the 20 placeholders and the bind indexes below. _id is not
       // listed and TABLE_CREATE declares no other unique column, so on that schema insert or
       // replace finds no conflict and each call adds new rows.
       ps = pDB.compileStatement("insert or replace into UP_EPA_audit (" +  "projectid,start,end,company,auditor,employeeid,savestep,comments,objective,supervisor,signature,lat,lon,submitted,locid,masterid,signatureSize,exported,module,lastSync" +  ") values (" + util_String.implode(",", util_String.repeat("?", 20)) + ")");
	    for(int i = 0; i < values.length; i++) {
	      // Index 1 is projectid, and each following index is the next name in the column list, up
	      // to 20 for lastSync; bind calls only need the index to match, not any order.
	      if( values[i].get(Constants.C_PID) != null ) ps.bindLong(1, (long)(Integer)values[i].get(Constants.C_PID));
	      if( values[i].get(Constants.C_STARTDATE) != null ) ps.bindLong(2, (Long)values[i].get(Constants.C_STARTDATE));
	      if( values[i].get(Constants.C_COMPLETEDATE) != null ) ps.bindLong(3, (Long)values[i].get(Constants.C_COMPLETEDATE));
	      if( values[i].get(Constants.C_COMPANY) != null ) ps.bindLong(4, (long)(Integer)values[i].get(Constants.C_COMPANY));
	      if( values[i].get(Constants.C_AUDITOR) != null ) ps.bindLong(5, (long)(Integer)values[i].get(Constants.C_AUDITOR));
	      if( values[i].get(Constants.C_EMPLOYEE) != null ) ps.bindLong(6, (long)(Integer)values[i].get(Constants.C_EMPLOYEE));
	      // Text keys are cast to String, so a number stored under savestep, comments or any other
	      // text key throws and aborts the batch.
	      if( values[i].get(Constants.C_SAVE) != null ) ps.bindString(7, (String)values[i].get(Constants.C_SAVE));
	      if( values[i].get(Constants.C_COMMENTS) != null ) ps.bindString(8, (String)values[i].get(Constants.C_COMMENTS));
	      if( values[i].get(Constants.C_OBJECTIVE) != null ) ps.bindString(9, (String)values[i].get(Constants.C_OBJECTIVE));
	      if( values[i].get(Constants.C_SUPERVISOR) != null ) ps.bindString(10, (String)values[i].get(Constants.C_SUPERVISOR));
	      if( values[i].get(Constants.C_SIGNATURE) != null )  ps.bindString(11, (String) values[i].get(Constants.C_SIGNATURE));
	      if( values[i].get(Constants.C_LAT) != null ) ps.bindString(12, (String)values[i].get(Constants.C_LAT));
	      if( values[i].get(Constants.C_LON) != null ) ps.bindString(13, (String)values[i].get(Constants.C_LON));
	      if( values[i].get(Constants.C_SUB) != null ) ps.bindLong(14, (long)(Integer)values[i].get(Constants.C_SUB));
	      if( values[i].get(Constants.C_LOCID) != null )  ps.bindLong(15, (long)(Integer) values[i].get(Constants.C_LOCID)); 
	      if( values[i].get(Constants.C_MASTERID) != null )  ps.bindLong(16, (long)(Integer) values[i].get(Constants.C_MASTERID)); 
	      if( values[i].get(Constants.C_SIGNATURE_SIZE) != null )ps.bindDouble(17, values[i].getAsDouble(Constants.C_SIGNATURE_SIZE));
	      if( values[i].get(Constants.C_EXPORTED) != null )ps.bindLong(18, (long)(Integer) values[i].get(Constants.C_EXPORTED));
	      if( values[i].get(Constants.C_MODULE) != null )ps.bindString(19, (String) values[i].get(Constants.C_MODULE));
	      if( values[i].get(Constants.C_LAST_SYNC) != null ) ps.bindLong(20, (Long)values[i].get(Constants.C_LAST_SYNC));
	      // The row id returned by executeInsert is not kept; only the count of rows is reported.
	      ps.executeInsert(); 
	      // Resets every slot to NULL, so a key missing from the next row is inserted as NULL
	      // rather than repeating this row's value.
	      ps.clearBindings();
	    }

	    // Marks the batch for commit; only reached once all rows have gone in, and endTransaction
	    // in the finally block then commits.
	    pDB.setTransactionSuccessful();
	    }
	    catch(Exception e) {
	      // Both branches return the same -1, and the finally block still ends the transaction on
	      // the way out.
	      if( e.getMessage() == null ) return -1;
	      String message = e.getMessage();
	      return -1;
	    }
	    finally { 
	      pDB.endTransaction();       
	    }
	    // Reached only after the commit, so the count equals the number of rows written.
	    return values.length;
	 
	}
  }
