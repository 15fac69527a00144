/*
 * Stores personal-factor rows per incident in the UP_IR_PersonalFactors SQLite table. Constants
 * holds the table and column names with the create and drop SQL. bulkInsert compiles one
 * four-parameter insert from those names, runs it once per ContentValues row, and commits the
 * batch as one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_PersonalFactors {

    public class Constants{
        public static final String TABLE = "UP_IR_PersonalFactors";
        public static final String C_INCIDENTID = "incidentid";
        /**
         * C_PFID maps to the column literally named personal, so ContentValues keys must use that
         * string.
         */
        public static final String C_PFID = "personal";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_INCIDENTID + " int, " +
                C_PFID + " int, " +
                C_EXTRA + " string, " +
                C_INCLUDED + " int " + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();

        try{

            // This column order fixes the bind indexes below: incidentid 1, personal 2, extra 3,
            // included 4.
            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_INCIDENTID + "," +
                    Constants.C_PFID + "," +
                    Constants.C_EXTRA + "," +
                    Constants.C_INCLUDED +
                    ") values (" + util_String.implode(",", util_String.repeat("?",4)) +")";

            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                if(v.get(Constants.C_INCIDENTID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_INCIDENTID));
                // The personal value must be an Integer and extra a String. Any other type stops
                // the loop and the call returns -1.
                if(v.get(Constants.C_PFID) != null) insert.bindLong(2, (Integer)v.get(Constants.C_PFID));
                if(v.get(Constants.C_EXTRA) != null) insert.bindString(3, (String)v.get(Constants.C_EXTRA));
                if(v.get(Constants.C_INCLUDED) != null) insert.bindLong(4, (Integer)v.get(Constants.C_INCLUDED));
                insert.executeInsert();
                // Without clearing, a key absent from the next row would reuse the previous row's
                // binding.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception err){
            String sErr;
            if(err.getMessage() == null) sErr = "bulkInsert failed";
            else sErr = err.getMessage();

            // Exiting here leaves the transaction unmarked, so the finally block discards every
            // row of this call.
            return -1;
        }
        finally{
            db.endTransaction();
        }

        return values.length;
    }
}
