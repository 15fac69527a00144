/*
 * Writes a batch of review records, given as ContentValues, into the UP_JRM_review SQLite table
 * within one transaction, and holds the SQL that creates and drops that table. bulkInsert compiles
 * one insert from the Constants column names, then binds and runs it once per record. Either all
 * records are committed and their count returned, or the batch is rolled back and -1 returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_Review {

	/**
	 * An empty array commits nothing and returns 0. A null array, a failing insert or a value of
	 * the wrong boxed type throws inside the try, so setTransactionSuccessful is skipped and
	 * endTransaction in finally rolls back any rows already inserted by this call.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			// Bind positions 1 to 9 follow this column order, and the count given to repeat must
			// equal the number of listed columns. With _id left out and no other unique column in
			// TABLE_CREATE, the replace clause finds no conflict and each row gets a new _id.
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_REVIEW_TYPEID + "," 
							 + Constants.C_OWNER + "," 
							 + Constants.C_DATE + "," 
							 + Constants.C_COMMENTS + "," 
							 + Constants.C_RESULT + "," 
							 + Constants.C_SUBMITED + "," 
							 + Constants.C_SIGNATURE + "," 
							 + Constants.C_COMPANYID 

					                 +") values (" + util_String.implode(",",util_String.repeat("?",9)) + ")");

			for(ContentValues initialValues : values){

				// A missing or null key leaves its parameter unbound, so that column is stored as
				// NULL. Integer fields must arrive as Integer; a Long stored under C_JRMID fails
				// the cast and aborts the whole batch.
				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_REVIEW_TYPEID) != null){
					s.bindLong(2,  (Integer) initialValues.get(Constants.C_REVIEW_TYPEID));
				}
				if(initialValues.get(Constants.C_OWNER) != null){
					s.bindLong(3,  (Integer) initialValues.get(Constants.C_OWNER));
				}
				if(initialValues.get(Constants.C_DATE) != null){
					s.bindLong(4,  (Integer) initialValues.get(Constants.C_DATE));
				}
				if(initialValues.get(Constants.C_COMMENTS) != null){
					s.bindString(5,  (String) initialValues.get(Constants.C_COMMENTS));
				}
				if(initialValues.get(Constants.C_RESULT) != null){
					s.bindLong(6,  (Integer) initialValues.get(Constants.C_RESULT));
				}
				if(initialValues.get(Constants.C_SUBMITED) != null){
					s.bindLong(7,  (Integer) initialValues.get(Constants.C_SUBMITED));
				}
				if(initialValues.get(Constants.C_SIGNATURE) != null){
					s.bindString(8,  (String) initialValues.get(Constants.C_SIGNATURE));
				}
				if(initialValues.get(Constants.C_COMPANYID) != null){
					s.bindLong(9,  (Integer) initialValues.get(Constants.C_COMPANYID));
				}
				
				s.executeInsert();
				// Without this, a comments value bound for one record would carry over to a later
				// record that lacks that key.
				s.clearBindings();
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e){		
			if (e.getMessage() == null)
				return -1;
			else {
				e.getMessage();
				return -1;
			}
		}
		finally{
			db.endTransaction();
		}
		return values.length;
	}

	public class Constants{

		public static final String TABLE = "UP_JRM_review";

		public static final String C_JRMID = "jrmid";
		public static final String C_REVIEW_TYPEID = "reviewtypeid";
		public static final String C_OWNER = "owner";
		public static final String C_DATE = "date";
		public static final String C_COMMENTS = "comments";
		public static final String C_RESULT = "result";
		public static final String C_SUBMITED = "submitted";
		public static final String C_SIGNATURE = "signature";
		public static final String C_COMPANYID = "companyid";

		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					
					+ C_JRMID + " int, "
					+ C_REVIEW_TYPEID + " int, "
					+ C_OWNER + " int, "
					+ C_DATE + " int, "
					+ C_COMMENTS + " string, "
					+ C_RESULT + " int, "
					+ C_SUBMITED + " int, "
					+ C_SIGNATURE + " string, "
					+ C_COMPANYID + " int"
					+" )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

}
