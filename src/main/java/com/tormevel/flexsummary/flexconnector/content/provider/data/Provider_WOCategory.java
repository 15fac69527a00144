/*
 * Holds the schema for the STD_WO_category table and writes batches of rows into it, with an ALTER
 * statement that adds the link column to tables built before it existed. bulkInsert binds eight
 * ContentValues entries by position to one insert-or-replace statement inside a single
 * transaction. It returns the batch size, or -1 if any row fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WOCategory{

		public class Constants {
		//table name
		public static final String TABLE = "STD_WO_category";
		
		//create table query
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, name string, description string, displayorder int, background string, font string, active int, link int)";
		
		//delete old table query
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		//column names of this table for easier updating etc.
		public static final String C_NAME = "name";
		public static final String C_DESCRIPTION = "description";
		public static final String C_DISPLAYORDER = "displayorder";
		public static final String C_BACKGROUND = "background";
		public static final String C_FONT = "font";
		public static final String C_ACTIVE = "active";
		public static final String C_LINK = "link";
		
		/**
		 * Existing rows get 0 in the new column; running this on a table made from TABLE_CREATE,
		 * which already has link, makes SQLite report a duplicate column.
		 */
		public static final String UPGRADE_174 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_LINK + " INTEGER DEFAULT 0";
	}
	
	@SuppressWarnings("deprecation")
	public static int bulkInsert(SQLiteDatabase theDB, ContentValues[] contents)
    {
        theDB.beginTransaction();
        try
        {
            String sql = "insert or replace into " + Constants.TABLE + " (_id,name,description,displayorder,background,font,active,link" + ") values ("
                    + util_String.implode(",", util_String.repeat("?",8)) + ")";

            SQLiteStatement insert = theDB.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                // _id is bound without a null check: a row lacking it unboxes null, throws, and
                // the whole batch returns -1.
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                // Optional keys are bound only when present; since insert or replace deletes the
                // old row with the same _id before inserting, an absent key stores NULL instead of
                // keeping the earlier value.
                if (contentValues.get(Constants.C_NAME) != null)
                       insert.bindString(2, ((String) contentValues.get(Constants.C_NAME)));
                if (contentValues.get(Constants.C_DESCRIPTION) != null)
                    insert.bindString(3, ((String) contentValues.get(Constants.C_DESCRIPTION)));
                if (contentValues.get(Constants.C_DISPLAYORDER) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_DISPLAYORDER)));
                if (contentValues.get(Constants.C_BACKGROUND) != null)
                    insert.bindString(5, ((String) contentValues.get(Constants.C_BACKGROUND)));
                if (contentValues.get(Constants.C_FONT) != null)
                    insert.bindString(6, ((String) contentValues.get(Constants.C_FONT)));
                if (contentValues.get(Constants.C_ACTIVE) != null)
                    insert.bindLong(7, ((Integer) contentValues.get(Constants.C_ACTIVE)));
                if (contentValues.get(Constants.C_LINK) != null)
                    insert.bindLong(8, ((Integer) contentValues.get(Constants.C_LINK)));
                insert.executeInsert();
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
        // The count is the array length, not a figure from SQLite; an empty array commits nothing
        // and yields 0.
        return contents.length;

    }

}
