/*
 * Writes a batch of review answer records into the UP_JRM_review_answer SQLite table in one
 * transaction, with the same sequence as the review upload: one compiled insert, bound and
 * executed per record, then a commit. The nested Constants supply the column names used by the
 * insert and by the create and drop SQL.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_JRM_ReviewAnswer {

	/**
	 * Returns values.length on commit, or -1 when anything in the try throws; endTransaction in
	 * finally then rolls back every row inserted so far.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try{
			// Eight columns map to bind positions 1 to 8 in this order; adding a column means
			// extending the list, the repeat count and the binds together.
			SQLiteStatement s = db.compileStatement(
					"insert or replace into " + Constants.TABLE + " (" + 
							 Constants.C_JRMID + "," 
							 + Constants.C_REVIEWID + "," 
							 + Constants.C_OWNER + "," 
							 + Constants.C_ANSWER + "," 
							 + Constants.C_DATE + "," 
							 + Constants.C_COMMENT + "," 
							 + Constants.C_QUESTIONID + "," 
							 + Constants.C_MASTERID 

					                 +") values (" + util_String.implode(",",util_String.repeat("?",8)) + ")");

			for(ContentValues initialValues : values){

				if(initialValues.get(Constants.C_JRMID) != null){
					s.bindLong(1,  (Integer) initialValues.get(Constants.C_JRMID));
				}
				if(initialValues.get(Constants.C_REVIEWID) != null){
					s.bindLong(2,  (Integer) initialValues.get(Constants.C_REVIEWID));
				}
				if(initialValues.get(Constants.C_OWNER) != null){
					s.bindLong(3,  (Integer) initialValues.get(Constants.C_OWNER));
				}
				if(initialValues.get(Constants.C_ANSWER) != null){
					// answer, like every numeric field here, must be stored as an Integer in the
					// ContentValues; a Long throws ClassCastException and the whole batch returns
					// -1.
					s.bindLong(4,  (Integer) initialValues.get(Constants.C_ANSWER));
				}
				if(initialValues.get(Constants.C_DATE) != null){
					s.bindLong(5,  (Integer) initialValues.get(Constants.C_DATE));
				}
				if(initialValues.get(Constants.C_COMMENT) != null){
					s.bindString(6,  (String) initialValues.get(Constants.C_COMMENT));
				}
				if(initialValues.get(Constants.C_QUESTIONID) != null){
					s.bindLong(7,  (Integer) initialValues.get(Constants.C_QUESTIONID));
				}
				if(initialValues.get(Constants.C_MASTERID) != null){
					s.bindLong(8,  (Integer) initialValues.get(Constants.C_MASTERID));
				}
				s.executeInsert();
				// Resets every parameter to NULL so keys absent from the next record are not
				// filled from this one.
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

		public static final String TABLE = "UP_JRM_review_answer";

		public static final String C_JRMID = "jrmid";
		public static final String C_REVIEWID = "reviewid";
		public static final String C_OWNER = "owner";
		public static final String C_ANSWER = "answer";
		public static final String C_DATE = "date";
		public static final String C_COMMENT = "comment";
		public static final String C_QUESTIONID = "questionid";
		public static final String C_MASTERID = "masterid";

		/**
		 * Columns declared string get NUMERIC affinity under SQLite's rules, since the name
		 * contains none of TEXT, CHAR or CLOB, so a comment such as 42 is stored as an integer.
		 */
		public static final String TABLE_CREATE =
			"create table IF NOT EXISTS " + TABLE + 
			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_JRMID + " int, "
					+ C_REVIEWID + " int, "
					+ C_OWNER + " int, "
					+ C_ANSWER + " int, "
					+ C_DATE + " int, "
					+ C_COMMENT + " string, "
					+ C_QUESTIONID + " int, "
					+ C_MASTERID + " int"
					+" )";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}

}
