/*
 * Stores environmental-type rows per incident in the UP_IR_EnvironmentalType SQLite table.
 * Constants names the table and columns and holds its create and drop SQL. bulkInsert turns an
 * array of ContentValues into rows through one reused prepared insert, all inside a single
 * transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_EnvironmentalType {
    public class Constants{
        public static final String TABLE = "UP_IR_EnvironmentalType";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_TYPEID = "typeid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_INCIDENTID + " int, " +
                C_TYPEID + " int, " +
                C_EXTRA + " string, " +
                C_INCLUDED + " int " + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * A null array makes the loop throw inside try, so it returns -1 like any other failure. An
     * empty array commits nothing and returns 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();

        try{

            // _id is the only key and no value for it is supplied, so every execution adds a new
            // row rather than replacing one.
            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_INCIDENTID + "," +
                    Constants.C_TYPEID + "," +
                    Constants.C_EXTRA + "," +
                    Constants.C_INCLUDED  +
                    ") values (" + util_String.implode(",", util_String.repeat("?",4)) +")";

            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                if(v.get(Constants.C_INCIDENTID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_INCIDENTID));
                if(v.get(Constants.C_TYPEID) != null) insert.bindLong(2, (Integer)v.get(Constants.C_TYPEID));
                if(v.get(Constants.C_EXTRA) != null) insert.bindString(3, (String)v.get(Constants.C_EXTRA));
                // included is bound as a long from an Integer. A Boolean stored under this key
                // would fail the cast.
                if(v.get(Constants.C_INCLUDED) != null) insert.bindLong(4, (Integer)v.get(Constants.C_INCLUDED));
                insert.executeInsert();
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception err){
            String sErr;
            if(err.getMessage() == null) sErr = "bulkInsert failed";
            else sErr = err.getMessage();

            return -1;
        }
        finally{
            // Runs on every path. It commits only if setTransactionSuccessful was reached;
            // otherwise the batch is rolled back.
            db.endTransaction();
        }

        return values.length;
    }
}
