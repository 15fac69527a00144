/*
 * Opens the connect.db database as an SQLiteOpenHelper and defines the STD_EA_special table, which
 * onCreate creates when the file is first made. bulkInsert writes ContentValues rows into that
 * table in one transaction with a single compiled insert-or-replace statement, so a row whose _id
 * already exists replaces the stored one. Unlike the other providers in this package, bulkInsert
 * here is an instance method and needs a constructed helper, although it writes to whatever
 * database handle is passed in.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EASpecial extends SQLiteOpenHelper{

	/**
	 * Version passed to SQLiteOpenHelper. When it is higher than the version stored in connect.db,
	 * the framework calls onUpgrade.
	 */
	private static final int DATABASE_VERSION = 190;		
	Context context;
	
	public class Constants {

		public static final String TABLE = "STD_EA_special";
		
		public static final String C_QID = "qid";
		public static final String C_NAME = "name";
		public static final String C_TYPE = "type";
		public static final String C_RESULT = "result";
		
		
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+TABLE+" (_id int primary key, "
				+C_QID+" int, "
				+C_NAME+" string, "
				+C_TYPE+" string, "
				+C_RESULT+" string )";
		
		
		
		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
	}
	
	
	
	
	//**************************************************************************************************************************
	//***********************	CONSTRUCTOR *************************************************************************************
	//**************************************************************************************************************************
	
	public Provider_EASpecial(Context context) {
		// No CursorFactory is given, so cursors come from the default factory.
		super(context, "connect.db", null, DATABASE_VERSION);
		
		this.context = context;
		
	}
	
	
	
	
	//**************************************************************************************************************************
	//***********************	DATABASE HELPER OVERRIDN METHODS ****************************************************************
	//**************************************************************************************************************************

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only when connect.db does not exist yet, and it creates just this one table.
		db.execSQL(Constants.TABLE_CREATE);
	}

	/**
	 * The body is empty, so raising DATABASE_VERSION changes no table here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	
	//**************************************************************************************************************************
	//***********************	BULK INSERT *************************************************************************************
	//**************************************************************************************************************************


	public int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		// Returns values.length, or -1 when any row throws. The early return still runs the
		// finally block, and endTransaction rolls back because success was never marked.
		db.beginTransaction();

		try {

			// Build an SQL INSERT statement to do the inserts
			String insertSQL = "insert or replace into "  +Constants.TABLE+" ("
					+ "_id,"
					+ Constants.C_QID+","
					+ Constants.C_NAME+","
					+ Constants.C_TYPE+","
					+ Constants.C_RESULT
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 5)) + ")";

			// It's important to pre-compile the SQL statement - this can
			// result in significant performance improvements
			SQLiteStatement rawInsert = db.compileStatement(insertSQL);
			for (ContentValues v : values) {


				rawInsert.bindLong(1, (Integer) v.get("_id"));
									
				if(v.get(Constants.C_QID)!=null) rawInsert.bindLong(2, (Integer) v.get(Constants.C_QID));
				if(v.get(Constants.C_NAME)!=null) rawInsert.bindString(3, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_TYPE)!=null) rawInsert.bindString(4, (String) v.get(Constants.C_TYPE));
				if(v.get(Constants.C_RESULT)!=null) rawInsert.bindString(5, (String) v.get(Constants.C_RESULT));

				
				rawInsert.executeInsert();
				// Without this reset, a column absent from the next row would keep this row's
				// bound value instead of becoming NULL.
				rawInsert.clearBindings();

			}

			db.setTransactionSuccessful();

		} catch (Exception e) {

			String msg = e.getMessage();

			if(msg == null )
				return -1;

			e.getMessage();

			return -1;

		} finally {

			db.endTransaction();

		}
		return values.length;
	}
	
	
	
	
}
