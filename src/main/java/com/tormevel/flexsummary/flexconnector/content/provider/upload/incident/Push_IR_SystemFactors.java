/*
 * Keeps the UP_IR_SystemFactors schema (incidentid, sfid, extra, included) in Constants.
 * bulkInsert writes arrays of ContentValues into that table through one compiled statement, reused
 * for every row inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_SystemFactors {
    public class Constants {
        public static final String TABLE = "UP_IR_SystemFactors";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_SFID = "sfid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_SFID+ " int, " +
                        C_EXTRA + " string, " +
                        C_INCLUDED +  " int " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            // The statement is compiled once and rebound for each row, so the SQL text is parsed
            // once however many rows arrive.
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_SFID+","+Constants.C_EXTRA+","+Constants.C_INCLUDED+") values (" + util_String.implode(",",util_String.repeat("?",4)) + ")");
            for (ContentValues value : contentValues) {
                // Integer columns must be put as Integer and extra as String. A Long or any other
                // type makes the cast throw, and the catch below turns that into -1 for the whole
                // batch.
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_SFID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_SFID));
                if(value.get(Constants.C_EXTRA) != null) stmt.bindString(3,(String)value.get(Constants.C_EXTRA));
                if(value.get(Constants.C_INCLUDED) != null) stmt.bindLong(4,(long)(Integer)value.get(Constants.C_INCLUDED));
                stmt.executeInsert();
                // Clearing after each insert resets every parameter to NULL, so a key missing from
                // the next ContentValues is stored as NULL rather than keeping this row's value.
                stmt.clearBindings();
            }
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
