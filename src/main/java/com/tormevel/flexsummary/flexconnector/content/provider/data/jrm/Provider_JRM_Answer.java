/*
 * Defines the DATA_JRM_answer table and loads batches of rows into it within a single SQLite
 * transaction. Constants supplies the table and column names plus the CREATE and DROP statements.
 * bulkInsert builds one INSERT OR REPLACE over the same nine columns, compiles it once and rebinds
 * it for each ContentValues entry. Nothing is kept between calls, so the static method is used
 * without an instance.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Answer
{
	/**
	 * _ID is a plain int primary key, so ids come only from callers, and INSERT OR REPLACE matches
	 * existing rows on that value.
	 */
	public class Constants
	{
		public static final String TABLE = "DATA_JRM_answer";
		
		//columns	 
		public static final String C_JRMID = "jrmid";		
		public static final String C_QID = "qid";
		public static final String C_ANSWER = "answer";
		public static final String C_QTYPE = "qtype";
		public static final String C_ACTIVE = "active";
		public static final String C_SECTIONID = "sectionid";
		public static final String C_COMMENT = "comment";
		public static final String C_DO = "displayorder";
		

		//Table Definition
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+ TABLE +" (" + 
		BaseColumns._ID	+	" int primary key, " +
		C_JRMID			+	" int, "+
		C_QID			+	" int, "+
		C_ANSWER		+	" string, "+
		C_QTYPE			+	" int, "+
		C_ACTIVE		+	" int, "+
		C_SECTIONID		+	" int, "+
		C_COMMENT		+	" int, " +		
		C_DO			+	" int"+	
		")";			
			 
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	public Provider_JRM_Answer()
	{
		//empty for utility function only
	}
	
	//api for bulkinsert to support transaction
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) 
	{
		db.beginTransaction();
	        try {
	            // Column order here fixes bind indexes 1 to 9 below. If a column is added, the
	            // count of 9 placeholders must grow with it.
	            String sql = "insert or replace into "+ Constants.TABLE + " ("
						+ BaseColumns._ID + ","
						+ Constants.C_JRMID + ","
						+ Constants.C_QID + ","
						+ Constants.C_ANSWER + ","
						+ Constants.C_QTYPE + ","
						+ Constants.C_ACTIVE+","
						+ Constants.C_SECTIONID + ","
						+ Constants.C_COMMENT + ","
						+ Constants.C_DO
						+ ") values ("+ util_String.implode(",",util_String.repeat("?", 9))+")";
	            SQLiteStatement insert = db.compileStatement(sql);
	            for (ContentValues cv : values) {
	                // _ID is bound unchecked. A row without it, or with a non-Integer value,
	                // throws, and the whole batch returns -1.
	                insert.bindLong(1,(Integer)cv.get(BaseColumns._ID));
					// Absent optional values are skipped, which leaves the slot NULL because the
					// bindings were cleared after the previous row.
					if(cv.get(Constants.C_JRMID) != null)
					{
						insert.bindLong(2,(Integer)cv.get(Constants.C_JRMID));
					}
					if(cv.get(Constants.C_QID) != null)
					{
						insert.bindLong(3,(Integer)cv.get(Constants.C_QID));
					}
					if(cv.get(Constants.C_ANSWER) != null)
					{
						insert.bindString(4,(String)cv.get(Constants.C_ANSWER));
					}
					if(cv.get(Constants.C_QTYPE) != null)
					{
						insert.bindLong(5,(Integer)cv.get(Constants.C_QTYPE));
					}
					if(cv.get(Constants.C_ACTIVE) != null)
					{
						insert.bindLong(6,(Integer)cv.get(Constants.C_ACTIVE));
					}
					if(cv.get(Constants.C_SECTIONID) != null)
					{
						insert.bindLong(7,(Integer)cv.get(Constants.C_SECTIONID));
					}
					if(cv.get(Constants.C_COMMENT) != null)
					{
						insert.bindString(8,(String)cv.get(Constants.C_COMMENT));
					}
					if(cv.get(Constants.C_DO) != null)
					{
						insert.bindLong(9,(Integer)cv.get(Constants.C_DO));
					}
					insert.executeInsert();
					insert.clearBindings();
	              
	            }
	            // Success is marked only after the loop, so the transaction commits only when
	            // every row was inserted.
	            db.setTransactionSuccessful();
	        } catch(Exception e) {
				if(e.getMessage() != null)
				{
			        String err_message = e.getMessage();
				}
				else
				{
			        String err_message = "bulkInsert failed";
				}
				// The finally block still runs endTransaction, which discards every row of this
				// batch because success was never marked.
				return -1;

	        } 	finally {
	            db.endTransaction();
	        }
	    // Returns the count of rows supplied, or 0 for an empty array.
	    return values.length;
	}
}
