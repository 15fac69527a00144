/*
 * Holds the schema for the DATA_WO_comment table and stores batches of comment rows. Callers key
 * ContentValues with the Constants column names. bulkInsert binds them by position to one
 * insert-or-replace statement per row, all inside a single transaction. It returns the batch size
 * on commit and -1 after rolling back on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WOComment{

	public class Constants {
		//table name
		public static final String TABLE = "DATA_WO_comment";
		
		//create table query
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, woid int, comment string, company int, poster int, date long, active int)";
		
		//delete old table query
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		//column names of this table for easier updating etc.
		public static final String C_WOID = "woid";
		public static final String C_COMMENT = "comment";
		public static final String C_COMPANY = "company";
		public static final String C_POSTER = "poster";
		public static final String C_DATE = "date";
		public static final String C_ACTIVE = "active";
	}
	
	public static int bulkInsert(SQLiteDatabase theDB, ContentValues[] contents)
    {
        theDB.beginTransaction();
        try
        {
            String sql = "insert or replace into " + Constants.TABLE + " (_id,woid,comment,company,poster,date,active" + ") values ("
                    + util_String.implode(",", util_String.repeat("?",7)) + ")";

            SQLiteStatement insert = theDB.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                if (contentValues.get(Constants.C_WOID) != null)
                       insert.bindLong(2, ((Integer) contentValues.get(Constants.C_WOID)));
                if (contentValues.get(Constants.C_COMMENT) != null)
                    insert.bindString(3, ((String) contentValues.get(Constants.C_COMMENT)));
                if (contentValues.get(Constants.C_COMPANY) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_COMPANY)));
                if (contentValues.get(Constants.C_POSTER) != null)
                    insert.bindLong(5, ((Integer) contentValues.get(Constants.C_POSTER)));
                // The date must be put as a Long; an Integer here fails the cast, and the batch
                // returns -1 with nothing stored.
                if (contentValues.get(Constants.C_DATE) != null)
                    insert.bindLong(6, ((Long) contentValues.get(Constants.C_DATE)));
                if (contentValues.get(Constants.C_ACTIVE) != null)
                    insert.bindLong(7, ((Integer) contentValues.get(Constants.C_ACTIVE)));
                insert.executeInsert();
                // Resets all seven parameters to NULL so the next row's absent keys are stored as
                // NULL.
                insert.clearBindings();
            }
            theDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            return -1;
        }
        finally
        {
            // Runs on both paths: it commits when setTransactionSuccessful was reached and rolls
            // back otherwise, including after the early return of -1.
            theDB.endTransaction();
        }
        return contents.length;

    }

}
