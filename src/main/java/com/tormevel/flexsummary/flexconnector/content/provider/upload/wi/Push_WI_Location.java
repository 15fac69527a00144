/*
 * Defines a local SQLite table of location rows and bulk-loads them. bulkInsert compiles a
 * four-column insert once, runs it for each ContentValues inside one transaction, and returns the
 * row count on commit or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wi;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WI_Location {

    public class Constants {
        public static final String TABLE = "UP_WI_Location";
        public static final String C_IID =  "iid";
        public static final String C_LOCID =  "locid";
        public static final String C_DISPLAYORDER =  "displayorder";
        public static final String C_INCLUDED =  "included";

        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                +"_id" +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +C_IID + " int, "
                +C_LOCID + " int, "
                +C_DISPLAYORDER + " int, "
                +C_INCLUDED + " int "
                + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
    /**
     * Returns 0 for an empty array and -1 if any row throws, in which case the rows already
     * inserted are discarded by endTransaction.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues){
        int ret=-1;
        database.beginTransaction();
        try {
            // The repeat count of 4 must match the listed columns. _id is left out, so each
            // execution adds a new row.
            String sqlInsertModel = "insert or replace into "
                    + Constants.TABLE + " ("
                    +Constants.C_IID + ","
                    + Constants.C_LOCID +  ","
                    + Constants.C_DISPLAYORDER +  ","
                    + Constants.C_INCLUDED
                    +") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";
            SQLiteStatement insert = database.compileStatement(sqlInsertModel);
            for(ContentValues values:contentValues){
                // Every column here is an int, so each present value must be an Integer. A missing
                // key stores NULL, and clearBindings stops the previous row's value from being
                // reused.
                if(null != values.get(Constants.C_IID)) insert.bindLong(1, (Integer)values.get(Constants.C_IID));
                if(null != values.get(Constants.C_LOCID)) insert.bindLong(2, (Integer)values.get(Constants.C_LOCID));
                if(null != values.get(Constants.C_DISPLAYORDER)) insert.bindLong(3, (Integer)values.get(Constants.C_DISPLAYORDER));
                if(null != values.get(Constants.C_INCLUDED)) insert.bindLong(4, (Integer)values.get(Constants.C_INCLUDED));
                insert.executeInsert();
                insert.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if(e.getMessage() == null) {
                return -1;
            }
            String message = e.getMessage();
            return ret;
        } finally{
            database.endTransaction();
        }
        return contentValues.length;
    }

}
