/*
 * Defines a SQLite table of project map records and writes batches of rows into it. Constants
 * holds the table name, the column names and the create and drop statements. bulkInsert uses the
 * same names to build one parameterized insert-or-replace statement and runs it once for each
 * ContentValues inside a single transaction. A batch is therefore either stored whole or, on any
 * exception, rolled back and reported as -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ProjectMap {

	public class Constants {
		public static final String TABLE = "STD_PP_map";
		
		public static final String C_PROJECTID         = "projectid";
		public static final String C_NAME              = "name";
		public static final String C_FILENAME          = "filename";
		public static final String C_DO                = "displayorder";
		public static final String C_ACTIVE            = "active";
		public static final String C_PROJECTREF        = "projectReference";
		public static final String C_FILEDATA          = "filedata";
		public static final String C_FILE_URL          = "fileurl";
		public static final String C_WIDTH             = "width";
		public static final String C_HEIGHT            = "height";

		public static final String TABLE_DROP    = "DROP TABLE IF EXISTS " + Constants.TABLE;
		/**
		 * Every column except _id allows NULL, and bulkInsert relies on that: any column a
		 * ContentValues omits is written as NULL.
		 */
		public static final String TABLE_CREATE  = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_PROJECTID + " int, " +
					Constants.C_NAME + " string, " +
					Constants.C_FILENAME + " string, " +
					Constants.C_DO + " int, " +
					Constants.C_ACTIVE + " int, " +
					Constants.C_PROJECTREF + " string, " +
					Constants.C_FILEDATA + " string, " +
					Constants.C_FILE_URL + " string, " +
					Constants.C_WIDTH + " int, " +
					Constants.C_HEIGHT + " int)";
	}

	/**
	 * Returns values.length when every row is written, which counts inputs rather than distinct
	 * rows. For example, three values where two share _id 5 return 3 but leave two rows. An empty
	 * array commits nothing and returns 0, and a null array fails in the loop and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_PROJECTID + "," +
					Constants.C_NAME + "," +
					Constants.C_FILENAME + "," + 
					Constants.C_DO + "," +  
					Constants.C_ACTIVE + "," +
					Constants.C_PROJECTREF + "," +
					Constants.C_FILEDATA + "," +
					Constants.C_FILE_URL + "," +
					Constants.C_WIDTH + "," + 
					Constants.C_HEIGHT +") values (" + 
					util_String.implode(",", util_String.repeat("?", 11)) + ")");

			// Integer columns must hold Integer objects and text columns String objects. A Long,
			// or a missing _id, makes the cast or the unboxing throw, which aborts the whole
			// batch.
			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_PROJECTID) != null) stmt.bindLong(2, (Integer) v.get(Constants.C_PROJECTID));
				if(v.get(Constants.C_NAME) != null) stmt.bindString(3, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_FILENAME) != null) stmt.bindString(4, (String) v.get(Constants.C_FILENAME));
				if(v.get(Constants.C_DO) != null) stmt.bindLong(5, (Integer) v.get(Constants.C_DO));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(6, (Integer) v.get(Constants.C_ACTIVE));
				if(v.get(Constants.C_PROJECTREF) != null) stmt.bindString(7, (String) v.get(Constants.C_PROJECTREF));
				if(v.get(Constants.C_FILEDATA) != null) stmt.bindString(8, (String) v.get(Constants.C_FILEDATA));
				if(v.get(Constants.C_FILE_URL) != null) stmt.bindString(9, (String) v.get(Constants.C_FILE_URL));
				if(v.get(Constants.C_WIDTH) != null) stmt.bindLong(10, (Integer) v.get(Constants.C_WIDTH));
				if(v.get(Constants.C_HEIGHT) != null) stmt.bindLong(11, (Integer) v.get(Constants.C_HEIGHT));

				// execute the statement
				stmt.executeInsert();
				// Clearing is what makes an absent optional column NULL. Without it, a row lacking
				// name would reuse the previous row's name.
				stmt.clearBindings();
			}

			// mark the successful transaction
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			// The text passed to L.i falls back to a fixed string because getMessage may return
			// null.
			L.i("BULK_Insert", e.getMessage() == null ? "bulkInsert failed" : e.getMessage());
			return -1;
		}
		// end transaction
		finally{
			// endTransaction commits only if setTransactionSuccessful was reached; after an
			// exception it rolls back every row, and it runs before the -1 reaches the caller.
			db.endTransaction();
		}

		return values.length;

	}	
}
