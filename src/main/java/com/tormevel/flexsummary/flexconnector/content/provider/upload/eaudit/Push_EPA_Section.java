/*
 * Defines the local UP_EPA_section table, four integer columns per row, and inserts a batch of
 * ContentValues rows into it within one SQLite transaction. bulkInsert binds each row by position
 * to one compiled insert-or-replace statement and commits only if every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EPA_Section {

	public Push_EPA_Section() {}


	public class Constants {
		public static final String TABLE = "UP_EPA_section";
	  
		public static final String C_AID = "aid";
		public static final String C_SID = "sid";
		public static final String C_DO = "do";
		public static final String C_INCLUDED = "included";
				
				
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + " (" +
			"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" 
			+ ", " + C_AID	+ " int"
			+ ", " + C_SID + " int"
			+ ", " + C_DO + " int"
			+ ", " + C_INCLUDED + " int"
			+  " )";
		
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

		/**
		 * Returns values.length when all rows commit, 0 for an empty array, and -1 with nothing
		 * kept if any step in the try throws, such as a null row or a value that is not an
		 * Integer.
		 */
		public  static int bulkInsert(SQLiteDatabase pDB, ContentValues[] values) {
		SQLiteStatement ps = null;
	    pDB.beginTransaction();
       try {
       // The order aid, sid, do, included fixes bind indexes 1 to 4.
       ps = pDB.compileStatement("insert or replace into UP_EPA_section (" +  "aid,sid,do,included" +  ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
	    for(int i = 0; i < values.length; i++) {
	      if( values[i].get(Constants.C_AID) != null ) ps.bindLong(1, (long)(Integer)values[i].get(Constants.C_AID));
	      if( values[i].get(Constants.C_SID) != null ) ps.bindLong(2, (long)(Integer)values[i].get(Constants.C_SID));
	      if( values[i].get(Constants.C_DO) != null ) ps.bindLong(3, (long)(Integer)values[i].get(Constants.C_DO));
	      if( values[i].get(Constants.C_INCLUDED) != null ) ps.bindLong(4, (long)(Integer)values[i].get(Constants.C_INCLUDED));
	      ps.executeInsert(); 
	      // Resets every slot to NULL so a key missing from the next row does not reuse this row's
	      // value.
	      ps.clearBindings();
	    }

	    pDB.setTransactionSuccessful();
	    }
	    catch(Exception e) {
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
