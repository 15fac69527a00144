/*
 * Holds the SQLite schema for the STD_STK_quicklist table, one row per named list with project,
 * display-order and active fields, and writes batches of rows into it. bulkInsert binds each
 * ContentValues row to one prepared insert or replace statement inside a single transaction. It
 * reads columns by the same keys the DDL uses, and either the whole batch is stored or none of it
 * is.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Table for STK_quicklist
 *
 */
public class Provider_STK_quicklist {

    public class Constants{
        public static final String TABLE 			= "STD_STK_quicklist";
        /**
         * name is declared string, which SQLite gives NUMERIC affinity, so a name such as "12" is
         * stored as the integer 12.
         */
        public static final String TABLE_CREATE	    = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "

                + Constants.C_PROJECT_ID                        + " int, "
                + Constants.C_NAME                        + " string, "
                + Constants.C_DISPLAYORDER                        + " int, "
                + Constants.C_ACTIVE                        + " int"
                + " )";
        public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;


        public static final String C_PROJECT_ID = "projectid";
        public static final String C_NAME = "name";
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

             // The placeholder count of 5 must match the five listed columns and the bind indexes
             // used below.
             SQLiteStatement insertCustomStatement = db.compileStatement("insert or replace into " + Constants.TABLE
                    + " (" + "_id"
                        + "," + Provider_STK_quicklist.Constants.C_PROJECT_ID

                                + "," + Provider_STK_quicklist.Constants.C_NAME

                    + "," + Provider_STK_quicklist.Constants.C_DISPLAYORDER

                    + "," + Provider_STK_quicklist.Constants.C_ACTIVE

                    + ") values (" + util_String.implode(",",  util_String.repeat("?", 5)) + ")");

            for (ContentValues value : values)
            {

                // Each row needs an Integer under _id; a null unboxes and throws, a Long fails the
                // cast, and either aborts the batch with -1.
                insertCustomStatement.bindLong(1, ((Integer) value.get("_id")));

                if (value.get(Provider_STK_quicklist.Constants.C_PROJECT_ID)!=null)
                   insertCustomStatement.bindLong(2, ((Integer) value.get(Provider_STK_quicklist.Constants.C_PROJECT_ID)));

                // name is read as a String; any other type throws ClassCastException and fails the
                // batch.
                if (value.get(Provider_STK_quicklist.Constants.C_NAME)!=null)
                    insertCustomStatement.bindString(3, ((String) value.get(Provider_STK_quicklist.Constants.C_NAME)));

                if (value.get(Provider_STK_quicklist.Constants.C_DISPLAYORDER)!=null)
                   insertCustomStatement.bindLong(4, ((Integer) value.get(Provider_STK_quicklist.Constants.C_DISPLAYORDER)));

                if (value.get(Provider_STK_quicklist.Constants.C_ACTIVE)!=null)
                    insertCustomStatement.bindLong(5, ((Integer) value.get(Provider_STK_quicklist.Constants.C_ACTIVE)));

                L.i("Stock", insertCustomStatement.toString());
                insertCustomStatement.executeInsert();
                insertCustomStatement.clearBindings();
            }


            // Marks the transaction for commit; an exception skips this, and endTransaction then
            // rolls back every row.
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
        return values.length;
    }











}
