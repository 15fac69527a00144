/*
 * Writes a batch of ContentValues rows into the SQLite table UP_EVA inside one transaction, using
 * the schema strings in the nested Constants class. bulkInsert compiles one insert, binds each
 * row's four fields by position, executes it and clears the bindings. It returns the row count, or
 * -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.fe;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_CheckOutPeople {
    public class Constants {
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EVA (_id INTEGER PRIMARY KEY AUTOINCREMENT, companyid int, employeeid int, type int, notes string )";

        public static final String TABLE = "UP_EVA";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_COMPANYID = "companyid";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_TYPE = "type";
        public static final String C_NOTES = "notes";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            // Compiled once and reused for every row; the count passed to repeat must match the
            // four listed columns and bind indexes 1 to 4.
            SQLiteStatement insert = db.compileStatement("insert or replace into " +
                    Constants.TABLE + " (" +
                    Constants.C_COMPANYID + "," +
                    Constants.C_EMPLOYEEID + "," +
                    Constants.C_TYPE + "," +
                    Constants.C_NOTES +
                    ")" +
                    " values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
            for (ContentValues value : values) {
                // A missing key leaves its slot NULL; a value that is not an Integer throws
                // ClassCastException.
                if (value.get(Constants.C_COMPANYID) != null)
                    insert.bindLong(1, ((Integer) value.get(Constants.C_COMPANYID)).longValue());
                if (value.get(Constants.C_EMPLOYEEID) != null)
                    insert.bindLong(2, ((Integer) value.get(Constants.C_EMPLOYEEID)).longValue());
                if (value.get(Constants.C_TYPE) != null)
                    insert.bindLong(3, ((Integer) value.get(Constants.C_TYPE)).longValue());
                if (value.get(Constants.C_NOTES) != null)
                    insert.bindString(4, (String) value.get(Constants.C_NOTES));
                insert.executeInsert();
                // Without this, a key missing from the next row would reuse this row's value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception exc) {
            String excString = exc.getMessage();
            if (excString == null) excString = "What exception?";
            // finally still ends the transaction without setTransactionSuccessful, so every row
            // from this call is rolled back.
            return -1;
        } finally {
            db.endTransaction();
        }
        return values.length;
    }
}
