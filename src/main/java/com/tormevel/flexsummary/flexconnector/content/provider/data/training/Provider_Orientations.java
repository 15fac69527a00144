/*
 * Writes session rows of type, presenter, project, date, owner and status into one SQLite table
 * within a single transaction. Constants provides the table name, the column names and the create
 * and drop SQL. bulkInsert returns the number of input rows, or -1 when anything fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Orientations {



    public class Constants {
        public static final String TABLE = "DATA_TOR_orienations";
        public static final String C_TYPE = "type";
        public static final String C_PRESENTER = "presenter";
        public static final String C_PROJECTID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_OWNER = "owner";
        public static final String C_STATUS = "status";

        /**
         * Unlike the list table, type is an int column here, so rows must put it as an Integer.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_TYPE + " int, " +
                C_PRESENTER + " int, " +
                C_PROJECTID + " int, " +
                C_DATE + " long, " +
                C_OWNER + " int, " +
                C_STATUS + " int" +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // The 7 given to repeat matches the seven columns, and bind indexes 1 to 7 follow this
            // order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_TYPE + ","
                    + Constants.C_PRESENTER + ","
                    + Constants.C_PROJECTID + ","
                    + Constants.C_DATE + ","
                    + Constants.C_OWNER + ","
                    + Constants.C_STATUS
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
            for (ContentValues value : values) {
                // _id must be present as an Integer in every row, or the cast or unboxing throws
                // and the batch is rolled back.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));
                if (value.get(Constants.C_TYPE) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_TYPE));
                }
                if (value.get(Constants.C_PRESENTER) != null) {
                    array_insert.bindLong(3, (Integer) value.get(Constants.C_PRESENTER));
                }
                if (value.get(Constants.C_PROJECTID) != null) {
                    array_insert.bindLong(4, (Integer) value.get(Constants.C_PROJECTID));
                }
                if (value.get(Constants.C_DATE) != null) {
                    // date must be put as Long; an Integer there fails the cast.
                    array_insert.bindLong(5, (Long) value.get(Constants.C_DATE));
                }
                if (value.get(Constants.C_OWNER) != null) {
                    array_insert.bindLong(6, (Integer) value.get(Constants.C_OWNER));
                }
                if (value.get(Constants.C_STATUS) != null) {
                    array_insert.bindLong(7, (Integer) value.get(Constants.C_STATUS));
                }
                array_insert.executeInsert();
                // Clearing bindings makes columns absent from the next row store NULL, not stale
                // values.
                array_insert.clearBindings();
            }
            // This line is reached only when every row has been inserted, so endTransaction
            // commits all rows or none.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() == null) return -1;
            // Both paths return -1, and the finally block rolls back any rows inserted earlier in
            // the call.
            return -1;
        } finally {
            db.endTransaction();
        }
        // Rows that replaced an existing _id are counted as well, so this equals values.length.
        return values.length;
    }
}
