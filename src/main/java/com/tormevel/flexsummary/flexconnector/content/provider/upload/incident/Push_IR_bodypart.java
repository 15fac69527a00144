/*
 * Defines the UP_IR_bodypart table (incidentid, masterid and extra text). bulkInsert bulk-loads
 * ContentValues rows into it inside one transaction and returns the row count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_bodypart {
    public class Constants {
        public static final String TABLE = "UP_IR_bodypart";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_MASTERID = "masterid";
        public static final String C_EXTRA = "extra";

        /**
         * extra is the last column and has no trailing comma. Adding a column after it means
         * adding a comma here and raising the placeholder count in bulkInsert to match.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_MASTERID+ " int, " +
                        C_EXTRA + " string " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_MASTERID+","+Constants.C_EXTRA+") values (" + util_String.implode(",",util_String.repeat("?",3)) + ")");
            for (ContentValues value : contentValues) {
                // Only keys present with a non-null value are bound. An absent key leaves its
                // parameter NULL, because the bindings were cleared after the previous row.
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_MASTERID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_MASTERID));
                if(value.get(Constants.C_EXTRA) != null) stmt.bindString(3,(String)value.get(Constants.C_EXTRA));
                stmt.executeInsert();
                stmt.clearBindings();
            }
            // The commit is marked only after every row has been inserted. If any insert throws,
            // endTransaction in finally rolls back the rows already written in this call.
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
