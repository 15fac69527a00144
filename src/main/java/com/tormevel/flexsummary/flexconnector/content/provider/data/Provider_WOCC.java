/*
 * Holds the schema for the DATA_WO_cc table and writes batches of rows into it. Callers fill
 * ContentValues using the column keys in Constants. bulkInsert reads those keys, binds them by
 * position to one compiled insert-or-replace statement, and runs every row inside a single
 * transaction, so a batch is stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WOCC{

		public class Constants {
		//table name
		public static final String TABLE = "DATA_WO_cc";
		
		//create table query
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, woid int, company string, eid int, read int, active int)";
		
		//delete old table query
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		//column names of this table for easier updating etc.
		public static final String C_WOID = "woid";
		public static final String C_COMPANY = "company";
		public static final String C_PERSONID = "eid";
		public static final String C_READ = "read";
		public static final String C_ACTIVE = "active";
	}
	
	@SuppressWarnings("deprecation")
	public static int bulkInsert(SQLiteDatabase theDB, ContentValues[] contents)
    {
        theDB.beginTransaction();
        try
        {
            // Six column names and six placeholders; bind indices 1 to 6 below follow this order,
            // so a new column needs the list, the count and a bind call changed together.
            String sql = "insert or replace into " + Constants.TABLE + " (_id,woid,company,eid,read,active" + ") values ("
                    + util_String.implode(",", util_String.repeat("?",6)) + ")";

            SQLiteStatement insert = theDB.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                if (contentValues.get(Constants.C_WOID) != null)
                       insert.bindLong(2, ((Integer) contentValues.get(Constants.C_WOID)));
                if (contentValues.get(Constants.C_COMPANY) != null)
                    insert.bindString(3, ((String) contentValues.get(Constants.C_COMPANY)));
                if (contentValues.get(Constants.C_PERSONID) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_PERSONID)));
                if (contentValues.get(Constants.C_READ) != null)
                    insert.bindLong(5, ((Integer) contentValues.get(Constants.C_READ)));
                if (contentValues.get(Constants.C_ACTIVE) != null)
                    insert.bindLong(6, ((Integer) contentValues.get(Constants.C_ACTIVE)));
                insert.executeInsert();
                // Clearing resets all parameters to NULL, so a key missing from this row cannot
                // inherit the previous row's value.
                insert.clearBindings();
            }
            theDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // setTransactionSuccessful was skipped, so endTransaction in finally rolls back every
            // row already executed.
            return -1;
        }
        finally
        {
            theDB.endTransaction();
        }
        return contents.length;

    }

}
