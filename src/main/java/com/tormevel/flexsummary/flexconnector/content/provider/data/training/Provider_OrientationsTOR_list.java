/*
 * Writes list rows of type text, project, extra text, duration, expiry and active flag into one
 * SQLite table within a single transaction. Constants holds the table name, the column names and
 * the create and drop SQL. bulkInsert reuses one compiled insert for every row and returns the
 * input count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_OrientationsTOR_list {


    public class Constants {
        public static final String TABLE = "STD_TOR_list";
        public static final String C_TYPE = "type";
        public static final String C_PROJECTID = "projectid";
        public static final String C_EXTRA = "extra";
        public static final String C_DURATION = "duration";
        public static final String C_EXPIRY = "expiry";
        public static final String C_ACTIVE = "active";

        /**
         * expiry is an int here and is read as an Integer, unlike the long expiry in the
         * attendance table. type is text here, not int.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_TYPE + " string, " +
                C_PROJECTID + " int, " +
                C_EXTRA + " string, " +
                C_DURATION + " int, " +
                C_EXPIRY + " int, " +
                C_ACTIVE + " int" +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // The 7 given to repeat must match the seven columns, and bind indexes 1 to 7 follow
            // this order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_TYPE + ","
                    + Constants.C_PROJECTID + ","
                    + Constants.C_EXTRA + ","
                    + Constants.C_DURATION + ","
                    + Constants.C_EXPIRY + ","
                    + Constants.C_ACTIVE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
            for (ContentValues value : values)
            {
                // _id has no null check, so every row must include it as an Integer.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));

                if (value.get(Constants.C_TYPE) != null) {
                    array_insert.bindString(2, (String) value.get(Constants.C_TYPE));
                }
                if (value.get(Constants.C_PROJECTID) != null) {
                    array_insert.bindLong(3, (Integer) value.get(Constants.C_PROJECTID));
                }
                if (value.get(Constants.C_EXTRA) != null) {
                    array_insert.bindString(4, (String) value.get(Constants.C_EXTRA));
                }
                if (value.get(Constants.C_DURATION) != null) {
                    array_insert.bindLong(5, (Integer) value.get(Constants.C_DURATION));
                }
                if (value.get(Constants.C_EXPIRY) != null) {
                    // expiry must be put as an Integer; a Long fails this cast and rolls back
                    // every row of the call.
                    array_insert.bindLong(6, (Integer) value.get(Constants.C_EXPIRY));
                }
                if (value.get(Constants.C_ACTIVE) != null) {
                    array_insert.bindLong(7, (Integer) value.get(Constants.C_ACTIVE));
                }
                array_insert.executeInsert();
                // Resets all parameters to NULL, so an optional column left out of the next row is
                // stored as NULL.
                array_insert.clearBindings();
            }
            // This is reached only after every row has been inserted, so the finally block commits
            // all rows or rolls all of them back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() == null) return -1;
            return -1;
        } finally {
            db.endTransaction();
        }
        // Returns values.length on success; duplicates of one _id inside the array leave only the
        // last row but still count.
        return values.length;
    }
}
