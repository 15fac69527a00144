/*
 * Stores substandard-action rows per incident in the UP_IR_SubstandardActions SQLite table.
 * Constants gives the table and column names plus create and drop SQL. bulkInsert reuses those
 * names for a single prepared insert, binds each ContentValues row in turn, and commits them
 * together in one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_SubstandardActions {
    public class Constants{
        public static final String TABLE = "UP_IR_SubstandardActions";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_ACTSID = "actsid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        /**
         * The 'string' type on extra gets NUMERIC affinity in SQLite, so text such as "42" may be
         * stored as the integer 42.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_INCIDENTID + " int, " +
                C_ACTSID + " int, " +
                C_EXTRA + " string, " +
                C_INCLUDED + " int " + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * Returns values.length once committed. On an exception it rolls back and returns -1; a null
     * array is one such exception.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();

        try{

            // _id is not listed and no other column is unique, so 'or replace' finds no conflict
            // and each row is added as new.
            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_INCIDENTID + "," +
                    Constants.C_ACTSID + "," +
                    Constants.C_EXTRA + "," +
                    Constants.C_INCLUDED +
                    ") values (" + util_String.implode(",", util_String.repeat("?",4)) +")";

            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                // Unbound parameters stay NULL after clearBindings, so a row lacking actsid is
                // still inserted, with a NULL actsid.
                if(v.get(Constants.C_INCIDENTID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_INCIDENTID));
                if(v.get(Constants.C_ACTSID) != null) insert.bindLong(2, (Integer)v.get(Constants.C_ACTSID));
                if(v.get(Constants.C_EXTRA) != null) insert.bindString(3, (String)v.get(Constants.C_EXTRA));
                if(v.get(Constants.C_INCLUDED) != null) insert.bindLong(4, (Integer)v.get(Constants.C_INCLUDED));
                insert.executeInsert();
                insert.clearBindings();
            }
            // Reached only when every row has been inserted, which lets endTransaction commit.
            db.setTransactionSuccessful();
        }
        catch (Exception err){
            String sErr;
            if(err.getMessage() == null) sErr = "bulkInsert failed";
            else sErr = err.getMessage();

            return -1;
        }
        finally{
            db.endTransaction();
        }

        return values.length;
    }
}
