/*
 * Holds the SQLite schema for the STD_STK_Groups table and bulk-loads rows into it. Each row
 * describes a stock group by name, description, order, active flag, part number, background and
 * font, and two ALTER statements sit alongside the DDL. bulkInsert writes every supplied
 * ContentValues row through one prepared insert or replace in one transaction. It takes column
 * names from Constants both for the SQL and for reading each row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Table for StockGroups
 *
 */
public class Provider_StockGroups {

    public class Constants{
        public static final String TABLE 			= "STD_STK_Groups";
        /**
         * The other text columns here are declared string, which gets NUMERIC affinity in SQLite;
         * partno is declared text so a value such as "007" keeps its leading zeros.
         */
        public static final String TABLE_CREATE	    = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "

                + Constants.C_NAME                        + " string, "
                + Constants.C_DESCRIPTION                        + " string, "
                + Constants.C_DISPLAYORDER                        + " int, "
                + Constants.C_ACTIVE                        + " int, "
                + Constants.C_PARTNO                        + " text, "
                + Constants.C_BACKGROUND                        + " string, "
                + Constants.C_FONT                        + " string"
                + " )";
        public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;


        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
        public static final String C_PARTNO = "partno";

        public static final String C_BACKGROUND = "background";
        public static final String C_FONT = "font";
        /**
         * Adds background and font to a table that lacks them, and existing rows get NULL there;
         * TABLE_CREATE already includes both, so running these on such a table fails with a
         * duplicate column error.
         */
        public static final String UPGRADE_105_1 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_BACKGROUND + " string" ;
        public static final String UPGRADE_105_2 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_FONT + " string" ;

    }


    /*
   * HELPER FUNCTION TO INSERT MULTIPLE DB ROWS AT A TIME WITH SQL PREPARED STATEMENTS
   * */
    public static int
    bulkInsert( SQLiteDatabase db,  ContentValues[] values)
    {

        db.beginTransaction();
        try{

             // The eight placeholders follow the column list in order: _id 1, name 2, description
             // 3, displayorder 4, active 5, partno 6, background 7, font 8.
             SQLiteStatement insertCustomStatement = db.compileStatement("insert or replace into " + Constants.TABLE
                    + " (" + "_id"
                        + "," + Provider_StockGroups.Constants.C_NAME

                                + "," + Provider_StockGroups.Constants.C_DESCRIPTION

                    + "," + Provider_StockGroups.Constants.C_DISPLAYORDER

                    + "," + Provider_StockGroups.Constants.C_ACTIVE

                    + "," + Provider_StockGroups.Constants.C_PARTNO

                    + "," + Provider_StockGroups.Constants.C_BACKGROUND

                    + "," + Provider_StockGroups.Constants.C_FONT

                    + ") values (" + util_String.implode(",",  util_String.repeat("?", 8)) + ")");

            for (ContentValues value : values)
            {

                // _id must be an Integer; a missing key unboxes null and throws, so the catch
                // returns -1 and nothing from the batch is kept.
                insertCustomStatement.bindLong(1, ((Integer) value.get("_id")));

                // Text columns are cast to String and bound only when present; otherwise the slot
                // stays unbound and SQLite writes NULL.
                if (value.get(Provider_StockGroups.Constants.C_NAME)!=null)
                   insertCustomStatement.bindString(2, ((String) value.get(Provider_StockGroups.Constants.C_NAME)));

                if (value.get(Provider_StockGroups.Constants.C_DESCRIPTION)!=null)
                    insertCustomStatement.bindString(3, ((String) value.get(Provider_StockGroups.Constants.C_DESCRIPTION)));

                if (value.get(Provider_StockGroups.Constants.C_DISPLAYORDER)!=null)
                   insertCustomStatement.bindLong(4, ((Integer) value.get(Provider_StockGroups.Constants.C_DISPLAYORDER)));

                if (value.get(Provider_StockGroups.Constants.C_ACTIVE)!=null)
                   insertCustomStatement.bindLong(5, ((Integer) value.get(Provider_StockGroups.Constants.C_ACTIVE)));

                if (value.get(Provider_StockGroups.Constants.C_PARTNO)!=null)
                    insertCustomStatement.bindString(6, ((String) value.get(Provider_StockGroups.Constants.C_PARTNO)));

                if (value.get(Provider_StockGroups.Constants.C_BACKGROUND)!=null)
                    insertCustomStatement.bindString(7, ((String) value.get(Provider_StockGroups.Constants.C_BACKGROUND)));

                if (value.get(Provider_StockGroups.Constants.C_FONT)!=null)
                    insertCustomStatement.bindString(8, ((String) value.get(Provider_StockGroups.Constants.C_FONT)));



                insertCustomStatement.executeInsert();
                // Clears all eight slots so a column missing from the next row is written as NULL
                // rather than with this row's value.
                insertCustomStatement.clearBindings();
            }


            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            // Every exception path returns -1, and the finally block still ends the transaction
            // without success, rolling back rows already inserted in this call.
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
        // Returns the number of input rows, so replaced rows count too; an empty array returns 0.
        return values.length;
    }





}
