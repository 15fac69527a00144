/*
 * Defines the STD_JRM_Type table, including the statement that adds its disclaimer column to an
 * existing table, and writes batches of rows into it. bulkInsert compiles one insert or replace
 * statement from the Constants names and reuses it for each ContentValues. The rebinding runs
 * inside a single transaction, so a failure on any row discards the whole batch.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterType {

    public class Constants {

        public static final String TABLE = "STD_JRM_Type";

        public static final String C_PERMIT = "permit";
        public static final String C_NAME = "name";
        public static final String C_BACKGROUND = "background";
        public static final String C_FONT = "font";
        public static final String C_DO = "displayorder";
        public static final String C_ACTIVE = "active";
        public static final String C_DISCLAIMER = "disclaimer";


        /**
         * The string columns get NUMERIC affinity in SQLite, so a numeric-looking name or font
         * value can be stored as a number. Fresh tables already include the disclaimer column.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_PERMIT + " string, "
                + C_NAME + " string, "
                + C_BACKGROUND + " string, "
                + C_FONT + " string, "
                + C_DO + " int, "
                + C_ACTIVE + " int, "
                + C_DISCLAIMER + " string)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Run this only on a table that lacks disclaimer, because SQLite rejects adding a column
         * that already exists. It gives no default, so rows already in the table get NULL
         * disclaimer.
         */
        public static final String TABLE_UPGRADE_147 = "ALTER TABLE " + TABLE + " ADD " + C_DISCLAIMER + " string ";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // This must match the eight columns listed: _id, permit, name, background, font,
            // displayorder, active and disclaimer.
            int scnt = 8;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_PERMIT + ","
                    + Constants.C_NAME + ","
                    + Constants.C_BACKGROUND + ","
                    + Constants.C_FONT + ","
                    + Constants.C_DO + ","
                    + Constants.C_ACTIVE + ","
                    + Constants.C_DISCLAIMER + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                // _id must be an Integer. If it is missing, unboxing null throws; if it is a Long
                // or String, the cast throws. Either way the exception aborts the batch.
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                // The text columns are cast to String. A non-String value, for example an Integer
                // permit, throws ClassCastException and rolls everything back. Only displayorder
                // and active take Integers.
                if(cv.get(Constants.C_PERMIT) != null) insert.bindString(2 , (String) cv.get(Constants.C_PERMIT));
                if(cv.get(Constants.C_NAME) != null) insert.bindString(3 , (String) cv.get(Constants.C_NAME));
                if(cv.get(Constants.C_BACKGROUND) != null) insert.bindString(4 , (String) cv.get(Constants.C_BACKGROUND));
                if(cv.get(Constants.C_FONT) != null) insert.bindString(5 , (String) cv.get(Constants.C_FONT));
                if(cv.get(Constants.C_DO) != null) insert.bindLong(6 ,(Integer) cv.get(Constants.C_DO) );
                if(cv.get(Constants.C_ACTIVE) != null) insert.bindLong(7 , (Integer) cv.get(Constants.C_ACTIVE) );
                if(cv.get(Constants.C_DISCLAIMER) != null) insert.bindString(8 , (String) cv.get(Constants.C_DISCLAIMER));
                insert.executeInsert();
                // Resets all eight slots so that fields this row leaves out are written as NULL
                // rather than carried over from the row before.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            // Set only after the commit mark, so any failure leaves -1. A successful empty array
            // returns 0.
            result = values.length;
        }
        catch (Exception e){
            if(e.getMessage() == null)
                return -1;
            else
                e.getMessage();
        }
        finally {
            db.endTransaction();
        }
        return result;
    }
}
