/*
 * Defines the DATA_DSE_assessment table and writes batches of rows into it. Constants holds the
 * column names and the create, drop and column-adding SQL built from them. bulkInsert uses the
 * same names to build one insert-or-replace statement and compiles it once. For each ContentValues
 * row it binds the values, executes the statement and clears the bindings, all inside one
 * transaction, so a batch is stored whole or not at all. It returns the number of rows given on
 * success and -1 when any exception is thrown.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.dse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Provider Routine
 * Table: data_dse_assessment
 */

public class Provider_DSEAssessment {
    /**
     * Column names shared by the DDL below and the insert SQL in bulkInsert. bulkInsert reads its
     * ContentValues keys as literal strings equal to these names, so renaming a column means
     * changing both places.
     */
    public class Constants {
        public static final String TABLE = "DATA_DSE_assessment";
        public static final String C_PROJECT = "projectid";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_AUDITOR = "auditor";
        public static final String C_DATE = "date";
        public static final String C_SCORE = "score";
        public static final String C_STATUS = "status";
        public static final String C_STARTDATE = "startdate";
        public static final String C_DUEDATE = "duedate";
        public static final String C_MASTERID = "masterid";
        public static final String C_SECTIONS = "sections";
        public static final String C_STARTED = "started";

        /**
         * The _id column is declared as the primary key, so it is the unique key that bulkInsert's
         * insert or replace matches on: a row whose _id already exists is replaced, not
         * duplicated. IF NOT EXISTS makes this a no-op on an existing table, so it never adds
         * columns to an older one.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, "
                + C_PROJECT + " int, " + C_EMPLOYEEID + " int, " + C_AUDITOR
                + " int, " + C_DATE + " int, " + C_SCORE + " int, "
                + C_STATUS + " int, " + C_STARTDATE + " int, "
                + C_DUEDATE + " int, " + C_MASTERID + " int, "
                + C_SECTIONS + " string, " + C_STARTED + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Each upgrade string adds one of the five columns that follow status in TABLE_CREATE, one
         * per statement, since SQLite's ALTER TABLE ADD takes a single column. After all five have
         * run, an older table has the same columns as a new one. Running one a second time throws,
         * because the column already exists.
         */
        public static final String TABLE_UPGRADE_152_1 = "ALTER TABLE " + TABLE
                + " ADD " + C_STARTDATE + " int ";
        public static final String TABLE_UPGRADE_152_2 = "ALTER TABLE " + TABLE
                + " ADD " + C_DUEDATE + " int ";
        public static final String TABLE_UPGRADE_152_3 = "ALTER TABLE " + TABLE
                + " ADD " + C_MASTERID + " int ";
        public static final String TABLE_UPGRADE_152_4 = "ALTER TABLE " + TABLE
                + " ADD " + C_SECTIONS + " string ";
        public static final String TABLE_UPGRADE_152_5 = "ALTER TABLE " + TABLE
                + " ADD " + C_STARTED + " int ";
    }

    /**
     * Precondition: every element has a non-null Integer under _id, and the other keys may be
     * missing. On success it returns values.length. An empty array opens and commits an empty
     * transaction and returns 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String sqlQuery = "";

        db.beginTransaction();
        try {

            // This column order fixes the bind indexes used below, with _id at 1 and started at
            // 12. The placeholder count of 12 must stay equal to the number of listed columns.
            sqlQuery = "insert or replace into " + Constants.TABLE
                    + " (" + BaseColumns._ID
                    + "," + Constants.C_PROJECT
                    + "," + Constants.C_EMPLOYEEID
                    + "," + Constants.C_AUDITOR
                    + "," + Constants.C_DATE
                    + "," + Constants.C_SCORE
                    + "," + Constants.C_STATUS
                    + "," + Constants.C_STARTDATE
                    + "," + Constants.C_DUEDATE
                    + "," + Constants.C_MASTERID
                    + "," + Constants.C_SECTIONS
                    + "," + Constants.C_STARTED
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 12)) + ")";

            // Compiled once and reused for every row, so the SQL is parsed once per batch rather
            // than once per row.
            SQLiteStatement statement = db.compileStatement(sqlQuery);
            for (ContentValues cv : values) {

                //--------------------------------------------------------------
                statement.bindLong(1, (Integer) cv.get("_id"));

                // A key that is missing or null is skipped, so its parameter is left unbound and
                // is stored as NULL. This holds only because clearBindings runs after each row.
                if (cv.get("projectid") != null)   //optional value
                    statement.bindLong(2, (Integer) cv.get("projectid"));

                if (cv.get("employeeid") != null)
                    statement.bindLong(3, (Integer) cv.get("employeeid"));

                if (cv.get("auditor") != null)
                    statement.bindLong(4, (Integer) cv.get("auditor"));

                if (cv.get("date") != null)
                    statement.bindLong(5, (Integer) cv.get("date"));

                if (cv.get("score") != null)
                    statement.bindLong(6, (Integer) cv.get("score"));

                if (cv.get("status") != null)
                    statement.bindLong(7, (Integer) cv.get("status"));

                if (cv.get("startdate") != null)
                    statement.bindLong(8, (Integer) cv.get("startdate"));

                if (cv.get("duedate") != null)
                    statement.bindLong(9, (Integer) cv.get("duedate"));

                if (cv.get("masterid") != null)
                    statement.bindLong(10, (Integer) cv.get("masterid"));

                if (cv.get("sections") != null)
                    statement.bindString(11, (String) cv.get("sections"));

                if (cv.get("started") != null)
                    statement.bindLong(12, (Integer) cv.get("started"));

                //--------------------------------------------------------
                statement.executeInsert();
                // Without this reset, a row lacking a key would inherit the previous row's value.
                // For example, if row 1 has score 80 and row 2 has no score, row 2 would be stored
                // with 80 instead of NULL.
                statement.clearBindings();
            }

            // Reached only after every row has executed. Any exception before this point leaves
            // the transaction unmarked, and endTransaction then rolls back all rows of the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {

            // Any failure gives -1 and still runs finally, which rolls back. For example, an _id
            // stored as a Long throws ClassCastException on the Integer cast, and no row from the
            // batch is kept.
            return -1;

        } finally {
            db.endTransaction();
        }

        // Counts the rows given, including those that replaced an existing _id. A batch of 3
        // returns 3.
        return values.length;
    }
}
