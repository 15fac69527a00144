/*
 * Holds the schema for the DATA_WO_Map table and writes batches into it. Each row stores woid,
 * mapid, x and y values, lastupdate, projectReference and filename. bulkInsert binds eight
 * ContentValues entries by position to one insert-or-replace statement inside a single
 * transaction. It returns the batch size on commit, or -1 after rolling back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WoMap {

    public class Constants {
        // table name
        public static final String TABLE = "DATA_WO_Map";

        // create table query
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id int primary key, woid int, mapid int, x int, y int, lastupdate int, projectReference string, filename string)";

        // delete old table query
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        // column names of this table for easier updating etc.
        public static final String C_WOID = "woid";
        public static final String C_MAPID = "mapid";
        public static final String C_X = "x";
        public static final String C_Y = "y";
        public static final String C_LAST_UPDATE = "lastupdate";
        public static final String C_REF = "projectReference";
        public static final String C_FILE_NAME = "filename";
    }

    public static int bulkInsert(SQLiteDatabase theDB, ContentValues[] contents)
    {
        theDB.beginTransaction();
        try
        {
            // Eight names and eight placeholders; projectReference is parameter 7 and filename 8.
            String sql = "insert or replace into " + Constants.TABLE
                    + " (_id,woid,mapid,x,y,lastupdate,projectReference,filename" + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 8)) + ")";

            SQLiteStatement insert = theDB.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                // Each ContentValues must carry an Integer _id; null unboxing or a wrong boxed
                // type throws, and the catch returns -1.
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                if (contentValues.get(Constants.C_WOID) != null)
                    insert.bindLong(2, ((Integer) contentValues.get(Constants.C_WOID)));
                if (contentValues.get(Constants.C_MAPID) != null)
                    insert.bindLong(3, ((Integer) contentValues.get(Constants.C_MAPID)));
                if (contentValues.get(Constants.C_X) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_X)));
                if (contentValues.get(Constants.C_Y) != null)
                    insert.bindLong(5, ((Integer) contentValues.get(Constants.C_Y)));
                if (contentValues.get(Constants.C_LAST_UPDATE) != null)
                    insert.bindLong(6, ((Integer) contentValues.get(Constants.C_LAST_UPDATE)));
                if (contentValues.get(Constants.C_REF) != null)
                    insert.bindString(7, ((String) contentValues.get(Constants.C_REF)));
                if (contentValues.get(Constants.C_FILE_NAME) != null)
                    insert.bindString(8, ((String) contentValues.get(Constants.C_FILE_NAME)));
                insert.executeInsert();
                // Clearing means a row without x or y stores NULL in them instead of the previous
                // row's coordinates.
                insert.clearBindings();
            }
            theDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // Returning here still runs endTransaction, which rolls back because the transaction
            // was never marked successful.
            return -1;
        }
        finally
        {
            theDB.endTransaction();
        }
        // The result counts the ContentValues given, so an empty array gives 0.
        return contents.length;

    }

}
