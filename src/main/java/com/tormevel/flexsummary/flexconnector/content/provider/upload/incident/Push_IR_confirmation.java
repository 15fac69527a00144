/*
 * Holds the schema of UP_IR_confirmation. Each row carries an incidentid, a masterid, an integer
 * result and optional extra text. bulkInsert loads ContentValues arrays into that table within a
 * single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_confirmation {
    public class Constants {
        public static final String TABLE = "UP_IR_confirmation";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_MASTERID = "masterid";
        public static final String C_RESULT = "result";
        public static final String C_EXTRA = "extra";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_MASTERID+ " int, " +
                        C_RESULT+ " int, " +
                        C_EXTRA + " string " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    /**
     * The caller supplies an open writable database. It gets back contentValues.length on success,
     * or -1 on any failure, in which case no rows from this call are kept.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_MASTERID+","+Constants.C_RESULT+","+Constants.C_EXTRA+") values (" + util_String.implode(",",util_String.repeat("?",4)) + ")");
            for (ContentValues value : contentValues) {
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_MASTERID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_MASTERID));
                // result takes parameter 3 and extra takes parameter 4, matching the column list
                // order. Swapping either side without the other stores values in the wrong
                // columns.
                if(value.get(Constants.C_RESULT) != null) stmt.bindLong(3,(long)(Integer)value.get(Constants.C_RESULT));
                if(value.get(Constants.C_EXTRA) != null) stmt.bindString(4,(String)value.get(Constants.C_EXTRA));
                stmt.executeInsert();
                // Without this reset, a row that lacks extra would reuse the previous row's extra
                // text.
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

        // For an empty array the loop does nothing, and 0 is returned after an empty commit.
        return contentValues.length;
    }
}
