/*
 * Holds the SQLite schema for the STD_STK_quickitems table, whose rows carry list, product,
 * display-order and active integers, and loads many rows into it at once. The Constants strings
 * give the DDL and the column keys. bulkInsert uses the same keys to name the insert's columns and
 * to read each ContentValues row, and it needs the table made by TABLE_CREATE to exist.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Table for STK_quickitems
 *
 */
public class Provider_STK_quickitems {

    public class Constants{
        public static final String TABLE 			= "STD_STK_quickitems";
        /**
         * _id is declared int, not integer, so SQLite keeps it as a plain unique key rather than
         * an alias of rowid; insert or replace still matches rows on it.
         */
        public static final String TABLE_CREATE	    = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "

                + Constants.C_LIST_ID                        + " int, "
                + Constants.C_PRODUCT_ID                        + " int, "
                + Constants.C_DISPLAYORDER                        + " int, "
                + Constants.C_ACTIVE                        + " int"
                + " )";
        public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;


        public static final String C_LIST_ID = "listid";
        public static final String C_PRODUCT_ID = "productid";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
    }


    /*
   * HELPER FUNCTION TO INSERT MULTIPLE DB ROWS AT A TIME WITH SQL PREPARED STATEMENTS
   * */
    public static int
    bulkInsert( SQLiteDatabase db,  ContentValues[] values)
    {

        db.beginTransaction();
        try{

             // Compiled once and reused for every row; the five placeholders follow the column
             // list, so bind index 1 is _id and 5 is active.
             SQLiteStatement insertCustomStatement = db.compileStatement("insert or replace into " + Constants.TABLE
                    + " (" + "_id"
                        + "," + Provider_STK_quickitems.Constants.C_LIST_ID

                                + "," + Provider_STK_quickitems.Constants.C_PRODUCT_ID

                    + "," + Provider_STK_quickitems.Constants.C_DISPLAYORDER

                    + "," + Provider_STK_quickitems.Constants.C_ACTIVE

                    + ") values (" + util_String.implode(",",  util_String.repeat("?", 5)) + ")");

            for (ContentValues value : values)
            {

                insertCustomStatement.bindLong(1, ((Integer) value.get("_id")));

                // A null or absent column stays unbound, which SQLite stores as NULL.
                if (value.get(Provider_STK_quickitems.Constants.C_LIST_ID)!=null)
                   insertCustomStatement.bindLong(2, ((Integer) value.get(Provider_STK_quickitems.Constants.C_LIST_ID)));

                if (value.get(Provider_STK_quickitems.Constants.C_PRODUCT_ID)!=null)
                    insertCustomStatement.bindLong(3, ((Integer) value.get(Provider_STK_quickitems.Constants.C_PRODUCT_ID)));

                if (value.get(Provider_STK_quickitems.Constants.C_DISPLAYORDER)!=null)
                   insertCustomStatement.bindLong(4, ((Integer) value.get(Provider_STK_quickitems.Constants.C_DISPLAYORDER)));

                if (value.get(Provider_STK_quickitems.Constants.C_ACTIVE)!=null)
                    insertCustomStatement.bindLong(5, ((Integer) value.get(Provider_STK_quickitems.Constants.C_ACTIVE)));


                insertCustomStatement.executeInsert();
                // Without this, a skipped slot would keep the previous row's value.
                insertCustomStatement.clearBindings();
            }


            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null)
                ex.getMessage();
            else
                return -1;
            return -1;
        }
        finally
        {
            db.endTransaction();
        }
        // Counts input rows: two entries with _id 7 return 2, though the second replaces the first
        // and one row remains.
        return values.length;
    }





}
