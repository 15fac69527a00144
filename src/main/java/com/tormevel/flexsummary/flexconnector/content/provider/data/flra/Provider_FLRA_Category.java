/*
 * Defines the SQLite table of FLRA categories and loads batches of ContentValues rows into it.
 * bulkInsert builds its insert statement from the same Constants column names the create statement
 * uses. It runs all rows in one transaction, so any failing row rolls back the whole batch, is
 * logged and yields -1 instead of the row count.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.flra;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_FLRA_Category {

	public class Constants{
		public static final String TABLE = "STD_FLRA_category";			
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "+
				  TABLE+" (_id int primary key, "+
				  Constants.C_NAME+" string, "+
				  Constants.C_DISPLAYORDER+" int, " +
				  Constants.C_BACKGROUND+" string, " +
				  Constants.C_FONT+" string, "+
				  Constants.C_ACTIVE+" int )";
		
		public static final String C_NAME = "name";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_BACKGROUND  = "background";
		public static final String C_FONT = "font";
		public static final String C_ACTIVE = "active";
	};
			
	/*****
	 * bulkInsert(SQLiteDatabase, ContentValues[])
	 
	   こちらは、pre compliled Statementsを使う
	 ***/
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
	    
	   db.beginTransaction();

	   try{
	       
	      // Insert or replace overwrites a row whose _id already exists, so sending the same batch
	      // twice leaves one copy of each row. The six placeholders must match the six listed
	      // columns.
	      SQLiteStatement ins = db.compileStatement("insert or replace into "+Constants.TABLE+" ("+ 
	    		    "_id"+","+ 
	    		    Constants.C_NAME+","+
	    		    Constants.C_DISPLAYORDER+","+
	    		    Constants.C_BACKGROUND+","+
	    		    Constants.C_FONT+","+
	    		    Constants.C_ACTIVE+") values ("+
                    util_String.implode(",", util_String.repeat("?",6))+")");
	       
	      for(ContentValues cv : values){
	    	  // _id must be present as an Integer. A missing key unboxes null and a Long fails the
	    	  // cast; either exception ends the batch through the catch with -1.
	    	  ins.bindLong(1,(Integer) cv.get("_id"));
		      if(cv.get(Constants.C_NAME)!=null)
		    	  ins.bindString(2,(String) cv.get(Constants.C_NAME));		      
		      if(cv.get(Constants.C_DISPLAYORDER)!=null)
		    	  ins.bindLong(3,(Integer) cv.get(Constants.C_DISPLAYORDER));
			      if(cv.get(Constants.C_BACKGROUND)!=null)
		    	  ins.bindString(4,(String) cv.get(Constants.C_BACKGROUND));
		      if(cv.get(Constants.C_FONT)!=null)
		    	  ins.bindString(5,(String) cv.get(Constants.C_FONT));
		      if(cv.get(Constants.C_ACTIVE)!=null)
		    	  ins.bindLong(6,(Integer) cv.get(Constants.C_ACTIVE));
		     
	         ins.executeInsert();
	         // Clearing resets every parameter to NULL, so a column missing from the next row is
	         // stored as NULL instead of keeping this row's value.
	         ins.clearBindings();
	      }
	   
	      db.setTransactionSuccessful();
	       
	   } catch (Exception e){
	      String msg;
	      if (e.getMessage()==null) msg="bulkInsert failed"; else msg = e.getMessage();
	      
	      Log.e("TAG", msg, e);
	      return -1;
	       
	   } finally {
	      db.endTransaction(); 
	   }
	   
	   Log.d("TAG", "Ending bulkinsert :"+values.length+"rows");
	   return values.length;
	}
}
