/*
 * Copies rows of project, module, description, group and active flag into one SQLite table in a
 * single transaction. Constants supplies the table name, the column names and the create and drop
 * SQL. bulkInsert needs that table to exist first.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_ManditoryTraining {
    public class Constants {
        public static final String TABLE = "STD_TM_manditory";
        public static final String C_PID = "projectid";
        public static final String C_MID = "moduleid";
        public static final String C_DESCRIPTION = "description";
        public static final String C_GROUPID = "groupid";
        public static final String C_ACTIVE = "active";

        /**
         * moduleid is declared string here, and bulkInsert reads it as a String, so callers must
         * put it as text, not as a number.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_PID + " int, " +
                C_MID + " string, " +
                C_DESCRIPTION + " string, " +
                C_GROUPID + " int, " +
                C_ACTIVE + " int" +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // The 6 given to repeat matches the six columns, and bind indexes 1 to 6 follow their
            // order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_PID + ","
                    + Constants.C_MID + ","
                    + Constants.C_DESCRIPTION + ","
                    + Constants.C_GROUPID + ","
                    + Constants.C_ACTIVE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
            for (ContentValues value : values)
            {
                // Each row must carry _id as an Integer; a missing or Long value throws, and the
                // batch then returns -1 with nothing kept.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));
                if (value.get(Constants.C_PID) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_PID));
                }
                if (value.get(Constants.C_MID) != null) {
                    // A moduleid put as an Integer fails this String cast and rolls back every row
                    // in the call.
                    array_insert.bindString(3, (String) value.get(Constants.C_MID));
                }
                if (value.get(Constants.C_DESCRIPTION) != null) {
                    array_insert.bindString(4, (String) value.get(Constants.C_DESCRIPTION));
                }
                if (value.get(Constants.C_GROUPID) != null) {
                    array_insert.bindLong(5, (Integer) value.get(Constants.C_GROUPID));
                }
                if (value.get(Constants.C_ACTIVE) != null) {
                    array_insert.bindLong(6, (Integer) value.get(Constants.C_ACTIVE));
                }
                array_insert.executeInsert();
                // Clearing the bindings keeps values from leaking into the next row when it leaves
                // a column out.
                array_insert.clearBindings();
            }
            // This runs only when the loop finishes, so endTransaction commits all rows or none.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() == null) return -1;
            return -1;
        } finally {
            db.endTransaction();
        }
        // Returns the input length, so rows that replace an existing _id are counted like new
        // ones.
        return values.length;
    }
}
