/*
 * Holds the schema for the DATA_WO_item table and stores batches of item rows. Each row carries a
 * woid, source and sourceid, name, description, completedate, displayorder and status. bulkInsert
 * compiles one insert-or-replace statement for the nine columns and binds each ContentValues by
 * position within a single transaction. It returns how many rows were given, or -1 after a
 * rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WOItem{

		public class Constants {
		//table name
		public static final String TABLE = "DATA_WO_item";
		
		//create table query
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, woid int, source string, sourceid int, name string, description string, completedate long, displayorder int, status int)";
		
		//delete old table query
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		//column names of this table for easier updating etc.
		public static final String C_WOID = "woid";
		public static final String C_SOURCE = "source";
		public static final String C_SOURCEID = "sourceid";
		public static final String C_NAME = "name";
		public static final String C_DESCRIPTION = "description";
		public static final String C_COMPLETEDATE = "completedate";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_STATUS = "status";
	}
	
	public static int bulkInsert(SQLiteDatabase theDB, ContentValues[] contents)
    {
        theDB.beginTransaction();
        try
        {
            // The order here fixes the bind indices: completedate is 7, displayorder 8, status 9.
            String sql = "insert or replace into " + Constants.TABLE + " (_id,woid,source,sourceid,name,description,completedate,displayorder,status" + ") values ("
                    + util_String.implode(",", util_String.repeat("?",9)) + ")";

            SQLiteStatement insert = theDB.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                // bindLong takes a primitive long, so a missing _id unboxes null and throws; the
                // catch then returns -1 for the whole batch.
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                if (contentValues.get(Constants.C_WOID) != null)
                       insert.bindLong(2, ((Integer) contentValues.get(Constants.C_WOID)));
                if (contentValues.get(Constants.C_SOURCE) != null)
                    insert.bindString(3, ((String) contentValues.get(Constants.C_SOURCE)));
                if (contentValues.get(Constants.C_SOURCEID) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_SOURCEID)));
                if (contentValues.get(Constants.C_NAME) != null)
                    insert.bindString(5, ((String) contentValues.get(Constants.C_NAME)));
                if (contentValues.get(Constants.C_DESCRIPTION) != null)
                    insert.bindString(6, ((String) contentValues.get(Constants.C_DESCRIPTION)));
                // completedate must be supplied as a Long; an Integer in this slot fails the cast,
                // even though displayorder and status expect Integer.
                if (contentValues.get(Constants.C_COMPLETEDATE) != null)
                    insert.bindLong(7, ((Long) contentValues.get(Constants.C_COMPLETEDATE)));
                if (contentValues.get(Constants.C_DISPLAYORDER) != null)
                    insert.bindLong(8, ((Integer) contentValues.get(Constants.C_DISPLAYORDER)));
                if (contentValues.get(Constants.C_STATUS) != null)
                    insert.bindLong(9, ((Integer) contentValues.get(Constants.C_STATUS)));
                insert.executeInsert();
                // After clearing, any key absent from the next row is stored as NULL, and insert
                // or replace overwrites the existing row with that _id entirely, so partial rows
                // erase the columns they omit.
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
            theDB.endTransaction();
        }
        // An empty array commits an empty transaction and returns 0.
        return contents.length;

    }

}
