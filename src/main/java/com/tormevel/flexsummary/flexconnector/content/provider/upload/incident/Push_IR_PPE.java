/*
 * Records PPE rows per incident in the UP_IR_ppe SQLite table. Constants defines the three-column
 * table with its create and drop statements. bulkInsert writes an array of ContentValues through a
 * single prepared insert within one transaction, committing all rows or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_PPE {
    public class Constants{
        public static final String TABLE = "UP_IR_ppe";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_PPEID = "ppeid";
        public static final String C_INCLUDED = "included";

        /**
         * All three data columns are int, so every value bound here gets INTEGER affinity.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_INCIDENTID + " int, " +
                C_PPEID + " int, " +
                C_INCLUDED + " int " + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * Returns the number of rows committed, or 0 for an empty array. If anything throws, it
     * returns -1 and none of the rows are kept.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();

        try{

            // The three placeholders match incidentid, ppeid and included, which are bound as
            // parameters 1 to 3.
            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_INCIDENTID + "," +
                    Constants.C_PPEID + "," +
                    Constants.C_INCLUDED +
                    ") values (" + util_String.implode(",", util_String.repeat("?",3)) +")";

            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                if(v.get(Constants.C_INCIDENTID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_INCIDENTID));
                if(v.get(Constants.C_PPEID) != null) insert.bindLong(2, (Integer)v.get(Constants.C_PPEID));
                // Every parameter here needs an Integer. A Long or Boolean under any key throws
                // ClassCastException and ends the batch.
                if(v.get(Constants.C_INCLUDED) != null) insert.bindLong(3, (Integer)v.get(Constants.C_INCLUDED));
                insert.executeInsert();
                // Keeps a key missing from the next row from reusing this row's value.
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
            db.endTransaction();
        }

        return values.length;
    }
}
