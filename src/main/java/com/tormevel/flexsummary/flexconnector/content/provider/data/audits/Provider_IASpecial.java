/*
 * Defines the special table, whose rows hold a question id, a name, a type and a result as text,
 * and loads batches into it. Unlike the other table classes here, this one is a SQLiteOpenHelper
 * bound to the connect.db file, and its bulkInsert is an instance method. onCreate builds only
 * this table. bulkInsert writes to whatever database it is given, all rows in one transaction, and
 * returns the row count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.util_String;

/**
 * The helper's database version comes from BaseContentProvider.Constants.VERSION, so changing that
 * constant changes the version this helper opens connect.db with.
 */
public class Provider_IASpecial extends SQLiteOpenHelper {
	Context context;
	
	/**
	 * The context is passed to the superclass and also kept in a field of this instance.
	 */
	public Provider_IASpecial(Context context) {
		super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
		this.context=context;
	}

	public class Constants {
		public static final String TABLE="STD_IA_special";
		
		public static final String C_QID="qid";
		public static final String C_NAME="name";
		public static final String C_TYPE="type";
		public static final String C_RESULT="result";

		public static final String TABLE_CREATE="create table IF NOT EXISTS  " + TABLE +" (_id int primary key, " +
				C_QID + " int, " +
				C_NAME + " string, " +
				C_TYPE + " string, " +
				C_RESULT + " string " +
				")";
		
		public static final String TABLE_DROP= "DROP TABLE IF EXISTS " + TABLE;

	}
	
	/**
	 * Runs only when connect.db is first created through this helper, and creates only the special
	 * table; IF NOT EXISTS leaves an existing table untouched.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Constants.TABLE_CREATE);
	}
	
	/**
	 * Needs an instance, but uses the db argument rather than this helper's own database. The
	 * result is values.length after a commit, or -1 if any row throws, in which case the batch is
	 * rolled back.
	 */
	public int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		db.beginTransaction();
        try {
		    SQLiteStatement sqlInsert=db.compileStatement("insert or replace into " + Constants.TABLE 
							+ " (" + 
							"_id" + "," +
							Constants.C_QID + "," +
							Constants.C_NAME + "," +
							Constants.C_TYPE + "," +
							Constants.C_RESULT +
							") values (" +
					util_String.implode(",",util_String.repeat("?",5)) + ")");

	        for (ContentValues cv : values) {
				// _id must be present as an Integer. The remaining fields are optional, and any
				// that are absent are stored as NULL.
				sqlInsert.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get("qid") != null) {
                    sqlInsert.bindLong(2, (Integer) cv.get("qid"));
                }
                if (cv.get("name") != null) {
                    sqlInsert.bindString(3, (String) cv.get("name"));
                }
                if (cv.get("type") != null) {
                    sqlInsert.bindString(4, (String) cv.get("type"));
                }
                if (cv.get("result") != null) {
                    sqlInsert.bindString(5, (String) cv.get("result"));
                }

				sqlInsert.executeInsert();
				// Clearing after each execute keeps a field missing from the next row from
				// inheriting this row's value.
				sqlInsert.clearBindings();
			}
	        db.setTransactionSuccessful();
        } 
        catch (Exception e) {
        	if (e.getMessage() == null)
        		return -1;
        	else {
        		String error = e.getMessage();
        	}
        		
        	return -1;
        } 
        finally {
            db.endTransaction();
        } 
		return values.length;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {
		
	}
}
