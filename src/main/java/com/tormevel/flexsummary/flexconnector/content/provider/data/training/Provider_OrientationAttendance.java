/*
 * Stores attendance rows (course, employee, project, topic, date, completion, active flag,
 * company, type, expiry, url) in one SQLite table. Constants holds the create and drop SQL and the
 * ALTER statements that add later columns to an existing table. bulkInsert writes a ContentValues
 * array in one transaction and returns the row count or -1. bulkInsert binds all thirteen columns,
 * so the table must have every column from TABLE_CREATE or all the upgrades.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_OrientationAttendance {
    public class Constants {
        public static final String TABLE = "DATA_TOR_attendance";
        public static final String C_COURSEID = "courseid";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_PROJECTID = "projectid";
        public static final String C_MANTOPIC = "man_topic";
        public static final String C_DATE = "date";
        public static final String C_COMPLETED = "completed";
        public static final String C_ACTIVE = "active";
        public static final String C_COMPANYID = "companyid";
        public static final String C_TYPEID = "typeid";
        public static final String C_TYPE = "type";
        public static final String C_EXPIRY = "expiry";
        public static final String C_URL = "url";

        /**
         * man_topic, type and url use string or String, which gets numeric affinity. date and
         * expiry use long, which also gets numeric affinity. None of the columns declares a
         * default.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_COURSEID  + " int, " +
                C_EMPLOYEEID + " int, " +
                C_PROJECTID + " int, " +
                C_MANTOPIC + " String, " +
                C_DATE + " long, " +
                C_COMPLETED + " int, " +
                C_ACTIVE + " int, " +
                C_COMPANYID + " int, " +
                C_TYPEID + " int, " +
                C_TYPE + " string, " +
                C_EXPIRY + " long, " +
                C_URL + " string" +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;


        // Schema upgrades adding columns to existing tables
        public static final String UPGRADE_123 = "ALTER TABLE " + TABLE + " ADD COLUMN active INTEGER DEFAULT 1";

        /**
         * companyid and typeid default to 0, and active to 1, only for rows already present when a
         * column is added. bulkInsert names every column, so on new rows an unbound value is
         * stored as an explicit NULL and the default does not apply. Each ALTER can run only once
         * per table, and it fails on a table created with TABLE_CREATE, which already has these
         * columns.
         */
        public static final String UPGRADE_183_1 = "ALTER TABLE " + TABLE + " ADD COLUMN companyid INTEGER DEFAULT 0";
        public static final String UPGRADE_183_2 = "ALTER TABLE " + TABLE + " ADD COLUMN typeid INTEGER DEFAULT 0";
        /**
         * type and expiry are added without defaults, so rows that existed before hold NULL in
         * them.
         */
        public static final String UPGRADE_183_3 = "ALTER TABLE " + TABLE + " ADD COLUMN type string ";
        public static final String UPGRADE_183_4 = "ALTER TABLE " + TABLE + " ADD COLUMN expiry long ";


        /**
         * url likewise starts as NULL on rows that already exist.
         */
        public static final String UPGRADE_186 = "ALTER TABLE " + TABLE + " ADD COLUMN url string ";



    }



    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;

        try {
            // The 13 given to repeat has to equal the thirteen columns, and bind indexes 1 to 13
            // follow this order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_COURSEID + ","
                    + Constants.C_EMPLOYEEID + ","
                    + Constants.C_PROJECTID + ","
                    + Constants.C_MANTOPIC + ","
                    + Constants.C_DATE + ","
                    + Constants.C_COMPLETED + ","
                    + Constants.C_ACTIVE + ","
                    + Constants.C_COMPANYID + ","
                    + Constants.C_TYPEID + ","
                    + Constants.C_TYPE + ","
                    + Constants.C_EXPIRY + ","
                    + Constants.C_URL
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 13)) + ")");
            for (ContentValues value : values) {
                // Every row needs _id as an Integer; without it the unboxing throws and the batch
                // returns -1.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));
                if (value.get(Constants.C_COURSEID) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_COURSEID));
                }
                if (value.get(Constants.C_EMPLOYEEID) != null) {
                    array_insert.bindLong(3, (Integer) value.get(Constants.C_EMPLOYEEID));
                }
                if (value.get(Constants.C_PROJECTID) != null) {
                    array_insert.bindLong(4, (Integer) value.get(Constants.C_PROJECTID));
                }
                if (value.get(Constants.C_MANTOPIC) != null) {
                    array_insert.bindString(5, (String) value.get(Constants.C_MANTOPIC));
                }
                if (value.get(Constants.C_DATE) != null) {
                    // date and expiry must be put as Long and the other numeric columns as
                    // Integer; a value of the other boxed type fails its cast and rolls back the
                    // call.
                    array_insert.bindLong(6, (Long) value.get(Constants.C_DATE));
                }
                if (value.get(Constants.C_COMPLETED) != null) {
                    array_insert.bindLong(7, (Integer) value.get(Constants.C_COMPLETED));
                }
                if (value.get(Constants.C_ACTIVE) != null) {
                    array_insert.bindLong(8, (Integer) value.get(Constants.C_ACTIVE));
                }
                if (value.get(Constants.C_COMPANYID) != null) {
                    array_insert.bindLong(9, (Integer) value.get(Constants.C_COMPANYID));
                }
                if (value.get(Constants.C_TYPEID) != null) {
                    array_insert.bindLong(10, (Integer) value.get(Constants.C_TYPEID));
                }
                if (value.get(Constants.C_TYPE) != null) {
                    array_insert.bindString(11, (String) value.get(Constants.C_TYPE));
                }
                if (value.get(Constants.C_EXPIRY) != null) {
                    array_insert.bindLong(12, (Long) value.get(Constants.C_EXPIRY));
                }
                if (value.get(Constants.C_URL) != null) {
                    array_insert.bindString(13, (String) value.get(Constants.C_URL));
                }

                array_insert.executeInsert();
                // Resetting parameters to NULL stops one row's optional values from carrying into
                // the next.
                array_insert.clearBindings();
            }
            // This is reached only after every row has been inserted, so the finally block commits
            // all rows or rolls all of them back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Every failure gives -1, and the finally block still rolls back the rows already
            // written.
            if (e.getMessage() == null) return -1;
            return -1;
        } finally {
            db.endTransaction();
        }
        // Counts the input array, so an empty array commits nothing and returns 0.
        return values.length;
    }
}
