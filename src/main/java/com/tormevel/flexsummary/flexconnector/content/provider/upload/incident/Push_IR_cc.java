/*
 * Describes the UP_IR_cc table, whose rows link an irid to an employeeid and a companyid.
 * bulkInsert copies an array of ContentValues into that table as one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_cc {
    public class Constants {
        public static final String TABLE = "UP_IR_cc";
        /**
         * The constant is called C_INCIDENTID, but both the column and the ContentValues key are
         * irid, so callers must put this id under irid.
         */
        public static final String C_INCIDENTID = "irid";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_COMPANYID = "companyid";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_EMPLOYEEID+ " int, " +
                        C_COMPANYID + " int " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            // All three parameters are integers, and the 3 passed to repeat must match the three
            // columns listed.
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_EMPLOYEEID+","+Constants.C_COMPANYID+") values (" + util_String.implode(",",util_String.repeat("?",3)) + ")");
            for (ContentValues value : contentValues) {
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_EMPLOYEEID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_EMPLOYEEID));
                if(value.get(Constants.C_COMPANYID) != null) stmt.bindLong(3,(long)(Integer)value.get(Constants.C_COMPANYID));
                stmt.executeInsert();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        }catch (Exception ex){
            if (ex.getMessage()!=null) {
                ex.getMessage();
            }
            // Returning here still runs the finally block. Since the transaction was never marked
            // successful, every row inserted earlier in this call is rolled back.
            return -1;

        }finally {
            database.endTransaction();
        }

        return contentValues.length;
    }
}
