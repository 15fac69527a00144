/*
 * Writes rows of project, type id, name, enabled and active flags into one SQLite table within a
 * single transaction. Constants supplies the table name, the column names and the create and drop
 * SQL. bulkInsert returns the number of input rows, or -1 after rolling back on any error.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Orientations_TOR_type {


    public class Constants {
        public static final String TABLE = "STD_TOR_Type";

        public static final String C_PROJECTID = "projectid";
        public static final String C_TYPEID = "typeid";
        public static final String C_NAME = "name";
        public static final String C_ENABLED = "enabled";
        public static final String C_ACTIVE = "active";


        /**
         * _id is the unique key that insert or replace matches on, and typeid is an ordinary
         * column with no uniqueness rule.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_PROJECTID + " int, " +
                C_TYPEID + " int, " +
                C_NAME + " string, " +
                C_ENABLED + " int, " +
                C_ACTIVE + " int" +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // The 6 given to repeat equals the six listed columns, and bind indexes 1 to 6 follow
            // this order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_PROJECTID + ","
                    + Constants.C_TYPEID + ","
                    + Constants.C_NAME + ","
                    + Constants.C_ENABLED + ","
                    + Constants.C_ACTIVE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
            for (ContentValues value : values)
            {
                // Every row must hold _id as an Integer, or the call fails and returns -1.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));

                if (value.get(Constants.C_PROJECTID) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_PROJECTID));
                }
                if (value.get(Constants.C_TYPEID) != null) {
                    array_insert.bindLong(3, (Integer) value.get(Constants.C_TYPEID));
                }
                if (value.get(Constants.C_NAME) != null) {
                    array_insert.bindString(4, (String) value.get(Constants.C_NAME));
                }
                if (value.get(Constants.C_ENABLED) != null) {
                    array_insert.bindLong(5, (Integer) value.get(Constants.C_ENABLED));
                }
                if (value.get(Constants.C_ACTIVE) != null) {
                    array_insert.bindLong(6, (Integer) value.get(Constants.C_ACTIVE));
                }

                array_insert.executeInsert();
                // Clearing bindings keeps one row's name or flags from being reused for the next
                // row when they are missing.
                array_insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception gives -1, and because setTransactionSuccessful was skipped, the
            // finally block rolls back the whole batch.
            if (e.getMessage() == null) return -1;
            return -1;
        } finally {
            db.endTransaction();
        }
        // On success this is the input length, so 0 for an empty array.
        return values.length;
    }
}
