/*
 * Defines the DATA_JRM_items table, whose 22 columns mix ids, text, coordinates and long date
 * values, and bulk-loads rows into it inside one SQLite transaction. Constants provides the table
 * and column names, the CREATE and DROP statements and two ALTER statements that add completedate
 * and locked to an older table. bulkInsert builds one INSERT OR REPLACE over all 22 columns,
 * compiles it once and binds it per ContentValues row. On any failure it logs the exception with
 * Log.e, rolls back the batch and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Items
{
	/**
	 * start, end, approveddate and completedate are declared long, and bulkInsert casts them to
	 * Long. lat and lon are stored as text rather than numbers.
	 */
	public class Constants
	{
		public static final String TABLE = "DATA_JRM_items";
		
		//columns	 
		public static final String C_TYPEID = "typeid";	
		public static final String C_PID = "projectid";
		public static final String C_LOCID = "locid";
		public static final String C_COMPANYID = "companyid";
		public static final String C_OWNER = "owner";
		public static final String C_TITLE = "title";
		public static final String C_NUMBER = "number";
		public static final String C_OBJECTIVE = "objective";		
		public static final String C_WEATHER = "weather";	
		public static final String C_STARTDATE = "start";	
		public static final String C_COMPLETEDATE = "end";	
		public static final String C_COMMENTS = "comments";
		public static final String C_APPROVED_BY = "approvedby";	
		public static final String C_APPROVED_DATE = "approveddate";	
		public static final String C_REVIEW_COMMENT = "reviewcomments";	
		public static final String C_SIGNATURE = "signature";
		public static final String C_STATUS = "status";
		public static final String C_LAT = "lat";
		public static final String C_LON = "lon";
		public static final String C_DCOMPLETEDATE = "completedate";
		public static final String C_LOCKED = "locked";

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID		    +	" int primary key, " +
		C_TYPEID		    	+	" int, " +
		C_PID			    	+	" int, "+
		C_LOCID		    		+	" int, "+
		C_COMPANYID	    		+	" int, " +
		C_OWNER		    	+	" int, "+
		C_TITLE		    		+	" string, "+
		C_NUMBER		    		+	" string, " +
		C_OBJECTIVE	    		+	" string, "+
		C_WEATHER	    		+	" string, "+
		C_STARTDATE     	+	" long, " +
		C_COMPLETEDATE      		+	" long, " +
		C_COMMENTS					+	" string, " +
		C_APPROVED_BY	+	" int, " +
		C_APPROVED_DATE			+	" long, " +
		C_REVIEW_COMMENT		+	" string, " +
		C_SIGNATURE		    		+	" string, "+
		C_STATUS		    		+	" int, " +
		C_LAT	    				+	" string, "+
		C_LON	    				+	" string, "+
		C_DCOMPLETEDATE		+	" long, " +
		C_LOCKED		+	" int" +
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Adds completedate with no default, so existing rows hold NULL in it.
		 */
		public static final String TABLE_UPGRADE_140 = "ALTER TABLE "+TABLE+" ADD "+C_DCOMPLETEDATE+" long ";
		/**
		 * Adds locked with default 0 for existing rows. bulkInsert always lists locked, so a row
		 * missing it is stored as NULL.
		 */
		public static final String TABLE_UPGRADE_187 = "ALTER TABLE "+TABLE+" ADD "+C_LOCKED+" INTEGER DEFAULT 0";
	}
	
	public Provider_JRM_Items()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{	
		// Every row below shares this transaction, so the batch is committed as a whole or not at
		// all.
		db.beginTransaction();
	        try {
	            // The 22 placeholders must equal the 22 listed columns, and this order defines
	            // bind indexes 1 to 22. A new column has to be added here, to the count, and as a
	            // numbered bind below.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
	            		+ BaseColumns._ID + ","
						+ Constants.C_TYPEID+","
						+ Constants.C_PID+","
						+ Constants.C_LOCID+","
						+ Constants.C_COMPANYID + ","
						+ Constants.C_OWNER + ","
						+ Constants.C_TITLE+","
						+ Constants.C_NUMBER+","
						+ Constants.C_OBJECTIVE + ","
						+ Constants.C_WEATHER + ","
						+ Constants.C_STARTDATE+","
						+ Constants.C_COMPLETEDATE+","
						+ Constants.C_COMMENTS+","
						+ Constants.C_APPROVED_BY+","
						+ Constants.C_APPROVED_DATE+","
						+ Constants.C_REVIEW_COMMENT+","
						+ Constants.C_SIGNATURE+","
						+ Constants.C_STATUS + ","
						+ Constants.C_LAT + ","
						+ Constants.C_LON + ","
						+ Constants.C_DCOMPLETEDATE + ","
						+ Constants.C_LOCKED
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 22))+")";
	            // The statement is compiled once and reused for every row, so the SQL is not
	            // parsed again per row.
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // _ID is bound unchecked. A row without an Integer _ID throws, and the catch
	                // returns -1 after the whole batch is rolled back.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					// Optional columns are bound only when present. For example, a row with only
					// _ID 7 and title set writes 7, the title and 20 NULLs, and INSERT OR REPLACE
					// replaces any existing row 7 entirely, losing its other values.
					if(cv.get(Constants.C_TYPEID) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_TYPEID));
					}
					if(cv.get(Constants.C_PID) != null)
					{
						insert.bindLong(3,(Integer)cv.get(Constants.C_PID));
					}
					if(cv.get(Constants.C_LOCID) != null)
					{
						insert.bindLong(4,(Integer)cv.get(Constants.C_LOCID));
					}
					if(cv.get(Constants.C_COMPANYID) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_COMPANYID));
					}
					if(cv.get(Constants.C_OWNER) != null)
					{
						insert.bindLong(6,(Integer)cv.get(Constants.C_OWNER));
					}
					if(cv.get(Constants.C_TITLE) != null)
					{
						insert.bindString(7,(String)cv.get(Constants.C_TITLE));
					}
					if(cv.get(Constants.C_NUMBER) != null)
					{
						insert.bindString(8,(String)cv.get(Constants.C_NUMBER));
					}
					if(cv.get(Constants.C_OBJECTIVE) != null)
					{
						insert.bindString(9,(String)cv.get(Constants.C_OBJECTIVE));
					}
					if(cv.get(Constants.C_WEATHER) != null)
					{
						insert.bindString(10,(String)cv.get(Constants.C_WEATHER));
					}
					// Date columns are cast to Long, so a caller that puts an Integer date raises
					// ClassCastException and fails the batch.
					if(cv.get(Constants.C_STARTDATE) != null)
					{
						insert.bindLong(11,(Long)cv.get(Constants.C_STARTDATE));
					}
					if(cv.get(Constants.C_COMPLETEDATE) != null)
					{
						insert.bindLong(12,(Long)cv.get(Constants.C_COMPLETEDATE));
					}
					if(cv.get(Constants.C_COMMENTS) != null)
					{
						insert.bindString(13,(String)cv.get(Constants.C_COMMENTS));
					}
					if(cv.get(Constants.C_APPROVED_BY) != null)
					{
						// approvedby is an Integer id, while approveddate just below is a Long.
						insert.bindLong(14,(Integer)cv.get(Constants.C_APPROVED_BY));
					}
					if(cv.get(Constants.C_APPROVED_DATE) != null)
					{
						insert.bindLong(15,(Long)cv.get(Constants.C_APPROVED_DATE));
					}
					if(cv.get(Constants.C_REVIEW_COMMENT) != null)
					{
						insert.bindString(16,(String)cv.get(Constants.C_REVIEW_COMMENT));
					}
					if(cv.get(Constants.C_SIGNATURE) != null)
					{
						insert.bindString(17,(String)cv.get(Constants.C_SIGNATURE));
					}
					if(cv.get(Constants.C_STATUS) != null)
					{
						insert.bindLong(18,(Integer)cv.get(Constants.C_STATUS));
					}
					// lat and lon must be given as Strings, because a Double here fails the cast.
					if(cv.get(Constants.C_LAT) != null)
					{
						insert.bindString(19,(String)cv.get(Constants.C_LAT));
					}
					if(cv.get(Constants.C_LON) != null)
					{
						insert.bindString(20,(String)cv.get(Constants.C_LON));
					}
					if(cv.get(Constants.C_DCOMPLETEDATE) != null)
					{
						insert.bindLong(21,(Long)cv.get(Constants.C_DCOMPLETEDATE));
					}
					if(cv.get(Constants.C_LOCKED) != null)
					{
						insert.bindLong(22,(Integer)cv.get(Constants.C_LOCKED));
					}
					insert.executeInsert();
					// Clearing bindings after each row ensures columns absent from the next row go
					// in as NULL instead of repeating this row's values.
					insert.clearBindings();
	              
	            }
	            // Success is marked only after all rows are inserted, which is the only path that
	            // commits.
	            db.setTransactionSuccessful();
	        } catch(Exception e) {
				// Both branches log under the same tag and pass the exception, so the stack trace
				// is kept. The fallback text covers exceptions that have no message.
				if(e.getMessage() != null)
				{
					String err_message = e.getMessage();
					Log.e("bulkInsert:", err_message, e);
				}
				else
				{
					String err_message = "bulkInsert failed";
					Log.e("bulkInsert:", err_message, e);
				}
				
				// Returning here still runs finally, and endTransaction rolls back because success
				// was never marked.
				return -1;

	        } 	finally {
	            db.endTransaction();
			}
	    // Returns the number of rows given, so an empty array yields 0.
	    return values.length;
	}
	
}
