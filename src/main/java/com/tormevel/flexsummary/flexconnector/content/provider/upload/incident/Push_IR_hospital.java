/*
 * Holds the UP_IR_hospital schema: an incidentid with a docnotified integer, doctor and consultant
 * text, and an integer time. bulkInsert copies ContentValues arrays into that table within one
 * transaction and returns the row count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_hospital {
    public class Constants {
        public static final String TABLE = "UP_IR_hospital";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_DOCNOTIFIED = "docnotified";
        public static final String C_DOCTOR = "doctor";
        public static final String C_CONSULTANT = "consultant";
        /**
         * time is declared int and bound from an Integer, so the value put must fit in 32 bits; a
         * Long, even a small one, fails the cast.
         */
        public static final String C_TIME = "time";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_DOCNOTIFIED+ " int, " +
                        C_DOCTOR+ " string, " +
                        C_CONSULTANT+ " string, " +
                        C_TIME + " int " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    /**
     * Rows are inserted in array order. A failure at any index returns -1 and discards the earlier
     * rows of the same call.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_DOCNOTIFIED+","+Constants.C_DOCTOR+","+Constants.C_CONSULTANT+","+Constants.C_TIME+") values (" + util_String.implode(",",util_String.repeat("?",5)) + ")");
            for (ContentValues value : contentValues) {
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                // docnotified is bound as an integer from an Integer, so a Boolean put under this
                // key fails the cast and aborts the batch.
                if(value.get(Constants.C_DOCNOTIFIED) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_DOCNOTIFIED));
                if(value.get(Constants.C_DOCTOR) != null) stmt.bindString(3,(String)value.get(Constants.C_DOCTOR));
                if(value.get(Constants.C_CONSULTANT) != null) stmt.bindString(4,(String)value.get(Constants.C_CONSULTANT));
                if(value.get(Constants.C_TIME) != null) stmt.bindLong(5,(long)(Integer)value.get(Constants.C_TIME));
                stmt.executeInsert();
                // After clearing, a following row without doctor or consultant stores NULL in
                // those columns instead of this row's text.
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
