/*
 * Defines the local UP_EPA_answer table and copies a batch of ContentValues rows into it within
 * one SQLite transaction. Constants holds the table and column names and the create, upgrade and
 * drop statements. bulkInsert compiles a single insert-or-replace statement, binds each row's
 * values to it by position and runs it once per row. The class keeps no state, so bulkInsert is
 * called statically, and the table must already exist with its movId column.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EPA_Answer {

	public Push_EPA_Answer() {}


	/**
	 * Holds only compile-time strings; bulkInsert writes its column names out itself, so renaming
	 * a constant here changes TABLE_CREATE but not the insert.
	 */
	public class Constants {
		public static final String TABLE = "UP_EPA_answer";
	  
		public static final String C_AID = "aid";
		public static final String C_SID = "sid";
		public static final String C_QID = "qid";
		public static final String C_DO = "do";
		public static final String C_ANSWER = "answer";
		public static final String C_COMMENT = "comment";
		public static final String C_WO ="correctiveaction";
		public static final String C_WOASSIGNED ="wo_owner";
	    public static final String C_RL = "rl";
		public static final String C_RC = "rc";
		public static final String C_RR = "rr";
		public static final String C_SPEICAL = "special";
		public static final String C_PARENTID = "parentid";
		public static final String C_HASCHILDREN = "hasChildren";
		public static final String C_CHILDTRIGGER = "schildTrigger";
		public static final String C_NA = "_na";
		public static final String C_MANDATORY = "mandatory"; 
		public static final String C_MOVE = "movId";
		
		/**
		 * SQLite assigns affinity from these type words: int gives INTEGER, and string contains
		 * none of INT, CHAR, TEXT, BLOB, REAL or DOUB, so it gives NUMERIC. An answer of 12 passed
		 * as text is therefore stored and read back as the integer 12.
		 */
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + " (" +
			"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" 
			+ ", " + C_AID	+ " int"
			+ ", " + C_SID + " int"
			+ ", " + C_QID + " int"
			+ ", " + C_DO + " int"
			+ ", " + C_ANSWER +" string" 
			+ ", " + C_COMMENT + " string"
			+ ", " + C_WO + " string"
			+ ", " + C_WOASSIGNED + " int"
			+ ", " + C_RL + " int"
			+ ", " + C_RC + " int"
			+ ", " + C_RR + " int"
			+ ", " + C_SPEICAL + " string"
			+  ", " + C_PARENTID + " int"
			+  ", " + C_HASCHILDREN + " int"
			+  ", " + C_CHILDTRIGGER + " int"
			+  ", " + C_NA +" int"
			+  ", " + C_MANDATORY + " int"
			+  ", " + C_MOVE + " int"
			+  " )";
		
		/**
		 * Adds movId to a table that lacks it; TABLE_CREATE already declares movId, so on a table
		 * made by it SQLite rejects this as a duplicate column.
		 */
		public static final String UPGRADE_133 = "ALTER TABLE " + TABLE + " ADD " + C_MOVE + " int ";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

		/**
		 * Returns values.length once every row is committed, 0 for an empty array, and -1 with no
		 * row kept if anything in the try block throws, including a null array or a null row.
		 * Integer columns must hold Integer and text columns String; a Long or any other type
		 * fails its cast and aborts the whole batch.
		 */
		public  static int bulkInsert(SQLiteDatabase pDB, ContentValues[] values) {
		SQLiteStatement ps = null;
	    // Begun outside the try, so a failure to start the transaction reaches the caller as an
	    // exception instead of -1.
	    pDB.beginTransaction();
       try {
       // The 18 names must match the 18 placeholders, and their order fixes the bind indexes
       // below: 1 is aid and 18 is movId.
       ps = pDB.compileStatement("insert or replace into UP_EPA_answer (" +  "aid,sid,qid,do,answer,comment,correctiveaction,wo_owner,rl,rc,rr,special,parentid,hasChildren,schildTrigger,_na,mandatory,movId" +  ") values (" + util_String.implode(",", util_String.repeat("?", 18)) + ")");
	    for(int i = 0; i < values.length; i++) {
	      // An absent or null key is not bound, so its column is inserted as NULL; clearBindings
	      // below makes sure no value is left over from the previous row.
	      if( values[i].get(Constants.C_AID) != null ) ps.bindLong(1, (long)(Integer)values[i].get(Constants.C_AID));
	      if( values[i].get(Constants.C_SID) != null ) ps.bindLong(2, (long)(Integer)values[i].get(Constants.C_SID));
	      if( values[i].get(Constants.C_QID) != null ) ps.bindLong(3, (long)(Integer)values[i].get(Constants.C_QID));
	      if( values[i].get(Constants.C_DO) != null ) ps.bindLong(4, (long)(Integer)values[i].get(Constants.C_DO));
	      if( values[i].get(Constants.C_ANSWER) != null ) ps.bindString(5, (String)values[i].get(Constants.C_ANSWER));
	      if( values[i].get(Constants.C_COMMENT) != null ) ps.bindString(6, (String)values[i].get(Constants.C_COMMENT));
	      if( values[i].get(Constants.C_WO) != null ) ps.bindString(7, (String)values[i].get(Constants.C_WO));
	      if( values[i].get(Constants.C_WOASSIGNED) != null ) ps.bindLong(8, (long)(Integer)values[i].get(Constants.C_WOASSIGNED));
	      // Bind calls may come in any order because only the index counts: 9 is rl and 10 is rc,
	      // as in the column list.
	      if( values[i].get(Constants.C_RC) != null )  ps.bindLong(10, (long)(Integer) values[i].get(Constants.C_RC));
	      if( values[i].get(Constants.C_RL) != null ) ps.bindLong(9, (long)(Integer)values[i].get(Constants.C_RL));
	      if( values[i].get(Constants.C_RR) != null ) ps.bindLong(11, (long)(Integer)values[i].get(Constants.C_RR));
	      if( values[i].get(Constants.C_SPEICAL) != null ) ps.bindString(12, (String)values[i].get(Constants.C_SPEICAL));
	      if( values[i].get(Constants.C_PARENTID) != null )  ps.bindLong(13, (long)(Integer) values[i].get(Constants.C_PARENTID)); 
	      if( values[i].get(Constants.C_HASCHILDREN) != null )  ps.bindLong(14, (long)(Integer) values[i].get(Constants.C_HASCHILDREN)); 
	      if( values[i].get(Constants.C_CHILDTRIGGER) != null )  ps.bindLong(15, (long)(Integer) values[i].get(Constants.C_CHILDTRIGGER)); 
	      if( values[i].get(Constants.C_NA) != null ) ps.bindLong(16, (long)(Integer)values[i].get(Constants.C_NA));
	      if( values[i].get(Constants.C_MANDATORY) != null )ps.bindLong(17, (long)(Integer) values[i].get(Constants.C_MANDATORY)); 
	      if( values[i].get(Constants.C_MOVE) != null )ps.bindLong(18, (long)(Integer) values[i].get(Constants.C_MOVE)); 
	       	      
	      ps.executeInsert(); 
	      // Without this, a value bound for one row would stay in its slot and be written again
	      // for a later row that leaves that key out.
	      ps.clearBindings();
	    }

	    // Reached only when every row has been inserted; endTransaction then commits. If an
	    // exception skips it, endTransaction rolls every row back.
	    pDB.setTransactionSuccessful();
	    }
	    catch(Exception e) {
	      // Both paths return -1, and the finally block still runs endTransaction before the
	      // method exits.
	      if( e.getMessage() == null ) return -1;
	      String message = e.getMessage();
	      return -1;
	    }
	    finally { 
	      pDB.endTransaction();       
	    }
	    return values.length;
	 
	}
  }
