/*
 * Holds the SQLite schema for the STD_STK_stocksupplier table, which pairs a subid and an itemid
 * with an active flag, and bulk-loads rows into it. bulkInsert binds each ContentValues row to one
 * prepared insert or replace and commits all rows in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Table for stocksupplier
 *
 */
public class Provider_stocksupplier {

    public class Constants{
        public static final String TABLE 			= "STD_STK_stocksupplier";
        public static final String TABLE_CREATE	    = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "

                + Constants.C_SUB_ID                        + " int, "
                + Constants.C_ITEMID                        + " int, "
                + Constants.C_ACTIVE                        + " int"
                + " )";
        public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;


        public static final String C_SUB_ID = "subid";
        public static final String C_ITEMID = "itemid";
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

             // Four placeholders match _id, subid, itemid and active, which are bind indexes 1 to
             // 4.
             SQLiteStatement insertCustomStatement = db.compileStatement("insert or replace into " + Constants.TABLE
                    + " (" + "_id"
                        + "," + Provider_stocksupplier.Constants.C_SUB_ID

                                + "," + Provider_stocksupplier.Constants.C_ITEMID

                    + "," + Provider_stocksupplier.Constants.C_ACTIVE

                    + ") values (" + util_String.implode(",",  util_String.repeat("?", 4)) + ")");

            for (ContentValues value : values)
            {

                // _id must be present as an Integer; otherwise the unboxing or cast throws and the
                // call returns -1.
                insertCustomStatement.bindLong(1, ((Integer) value.get("_id")));

                if (value.get(Provider_stocksupplier.Constants.C_SUB_ID)!=null)
                   insertCustomStatement.bindLong(2, ((Integer) value.get(Provider_stocksupplier.Constants.C_SUB_ID)));

                if (value.get(Provider_stocksupplier.Constants.C_ITEMID)!=null)
                    insertCustomStatement.bindLong(3, ((Integer) value.get(Provider_stocksupplier.Constants.C_ITEMID)));

                if (value.get(Provider_stocksupplier.Constants.C_ACTIVE)!=null)
                    insertCustomStatement.bindLong(4, ((Integer) value.get(Provider_stocksupplier.Constants.C_ACTIVE)));


                // An existing row with the same _id is deleted and replaced, so its unbound
                // columns become NULL, not their old values.
                insertCustomStatement.executeInsert();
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
            // Runs on every path: it commits if setTransactionSuccessful was reached, and
            // otherwise discards every row of this call.
            db.endTransaction();
        }
        return values.length;
    }





}
