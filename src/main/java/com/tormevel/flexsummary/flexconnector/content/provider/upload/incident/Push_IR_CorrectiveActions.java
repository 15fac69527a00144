/*
 * Saves corrective-action rows for incidents into the local UP_IR_CorrectiveActions SQLite table.
 * Constants supplies the table and column names and the create and drop statements. bulkInsert
 * reuses those names to compile one parameterised insert, binds each ContentValues row to it, and
 * commits the whole batch in a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_CorrectiveActions {

    public class Constants{
        public static final String TABLE = "UP_IR_CorrectiveActions";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_CAID = "caid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_INCIDENTID + " int, " +
                C_CAID + " int, " +
                C_EXTRA + " string, " +
                C_INCLUDED + " int " + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns values.length after commit, so an empty array returns 0. Any exception returns -1,
     * and no row of the batch is kept.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();

        try{

            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_INCIDENTID + "," +
                    Constants.C_CAID + "," +
                    Constants.C_EXTRA + "," +
                    Constants.C_INCLUDED +
                    ") values (" + util_String.implode(",", util_String.repeat("?",4)) +")";

            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                // A null or absent key leaves its parameter unbound, so that column gets NULL. The
                // numeric columns need an Integer, and a Long there throws ClassCastException.
                if(v.get(Constants.C_INCIDENTID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_INCIDENTID));
                if(v.get(Constants.C_CAID) != null) insert.bindLong(2, (Integer)v.get(Constants.C_CAID));
                if(v.get(Constants.C_EXTRA) != null) insert.bindString(3, (String)v.get(Constants.C_EXTRA));
                if(v.get(Constants.C_INCLUDED) != null) insert.bindLong(4, (Integer)v.get(Constants.C_INCLUDED));
                insert.executeInsert();
                // Resets all four parameters to NULL so the next row cannot inherit this row's
                // values.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception err){
            String sErr;
            if(err.getMessage() == null) sErr = "bulkInsert failed";
            else sErr = err.getMessage();

            // setTransactionSuccessful was skipped, so the finally block rolls the batch back.
            return -1;
        }
        finally{
            db.endTransaction();
        }

        return values.length;
    }

}
