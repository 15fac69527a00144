/*
 * Defines UP_IR_extradetails, whose rows hold an incidentid, an integer typeid, extra text and an
 * included integer. bulkInsert loads ContentValues arrays into that table as one transaction and
 * returns the row count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_extradetails {
    public class Constants {
        public static final String TABLE = "UP_IR_extradetails";
        public static final String C_INCIDENTID = "incidentid";
        /**
         * The constant is called C_TYPE, but the column and the ContentValues key are typeid, so
         * callers must put this value under typeid.
         */
        public static final String C_TYPE = "typeid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_TYPE+ " int, " +
                        C_EXTRA+ " string, " +
                        C_INCLUDED + " int " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            // Compiled once per call and rebound for every row. The parameter order is incidentid,
            // typeid, extra, included.
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_TYPE+","+Constants.C_EXTRA+","+Constants.C_INCLUDED+") values (" + util_String.implode(",",util_String.repeat("?",4)) + ")");
            for (ContentValues value : contentValues) {
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_TYPE) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_TYPE));
                if(value.get(Constants.C_EXTRA) != null) stmt.bindString(3,(String)value.get(Constants.C_EXTRA));
                // included is cast through Integer before widening to long, so a Boolean put under
                // this key throws and the batch returns -1; it has to be put as an Integer.
                if(value.get(Constants.C_INCLUDED) != null) stmt.bindLong(4,(long)(Integer)value.get(Constants.C_INCLUDED));
                stmt.executeInsert();
                stmt.clearBindings();
            }
            // Reached only after every row has been inserted; endTransaction in finally then
            // commits.
            database.setTransactionSuccessful();
        }catch (Exception ex){
            if (ex.getMessage()!=null) {
                ex.getMessage();
            }
            return -1;

        }finally {
            database.endTransaction();
        }

        return contentValues.length;
    }
}
