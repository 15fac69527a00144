/*
 * Defines the DATA_EPA_audit table and writes batches of audit records into it. The column
 * constants build both the create SQL and bulkInsert's 26-column insert-or-replace statement,
 * which is compiled once. Each ContentValues row is bound by position, executed and cleared inside
 * one transaction, so a batch is stored whole or not at all. The method returns the row count, or
 * -1 when any exception rolls the batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Provider Routine Table: data_epa_audit
 */

public class Provider_EPA_Audit {
    /**
     * Column names used both in the DDL and as the literal ContentValues keys read by bulkInsert.
     * sectionsJSON, sectiondetails, reportpdf, comments, number and module are bound as text;
     * read_assigned_date is bound from a Long; all others are bound from Integers.
     */
    public class Constants {
        public static final String TABLE = "DATA_EPA_audit";
        public static final String C_PROJECT = "projectid";
        public static final String C_TYPE = "typeid";
        public static final String C_EMPLOYEE = "employeeid";
        public static final String C_OWNER = "owner";
        public static final String C_COMPLETEDATE = "completedate";
        public static final String C_COMPLIANT = "compliant";
        public static final String C_WARNING = "warning";
        public static final String C_NONCOMPLIANT = "noncompliant";
        public static final String C_NA = "na";
        public static final String C_TOTALITEMS = "totalitems";
        public static final String C_SCORE = "score";
        public static final String C_STATUS = "status";
        public static final String C_LOCID = "locid";
        public static final String C_STARTED = "started";
        public static final String C_SCHEDULED = "scheduled";
        public static final String C_SECTIONS = "sectionsJSON";
        public static final String C_STARTDATE = "startdate";
        public static final String C_DUEDATE = "duedate";
        public static final String C_SECTION_DETAILS = "sectiondetails";
        public static final String C_PDF = "reportpdf";
        public static final String C_COMMENTS = "comments";
        public static final String C_NUMBER = "number";
        public static final String C_R_ASSIGNED_DATE = "read_assigned_date";
        public static final String C_COMPANYID = "companyid";
        public static final String C_MODULE = "module";

        /**
         * There are 26 columns in all, including _id, and they must stay in step with the column
         * list and placeholder count in bulkInsert. The _id primary key is the conflict key for
         * insert or replace.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  "
                + TABLE
                + " (_id int primary key, "
                + C_PROJECT
                + " int, "
                + C_TYPE
                + " int, "
                + C_EMPLOYEE
                + " int, "
                + C_OWNER
                + " int, "
                + C_COMPLETEDATE
                + " int, "
                + C_COMPLIANT
                + " int, "
                + C_WARNING
                + " int, "
                + C_NONCOMPLIANT
                + " int, "
                + C_NA
                + " int, "
                + C_TOTALITEMS
                + " int, "
                + C_SCORE
                + " int, "
                + C_STATUS
                + " int, "
                + C_LOCID
                + " int, "
                + C_STARTED
                + " int, "
                + C_SCHEDULED
                + " int, "
                + C_SECTIONS
                + " string, "
                + C_STARTDATE
                + " int, "
                + C_DUEDATE
                + " int, "
                + C_SECTION_DETAILS
                + " string, "
                + C_PDF
                + " string, "
                + C_COMMENTS
                + " string, "
                + C_NUMBER
                + " string, "
                + C_R_ASSIGNED_DATE
                + " long, " 
                + C_COMPANYID + " int, " + C_MODULE + " string)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
                + TABLE;

    }

    /**
     * Precondition: every element has a non-null Integer _id. The other 25 keys are optional and
     * are stored as NULL when absent. The method returns values.length on success and -1 after
     * rolling back on any exception.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String sqlQuery = "";

        db.beginTransaction();
        try {

            // This order fixes the bind indexes: _id is 1, projectid 2, and so on up to module at
            // 26. Adding a column means a new name here, a placeholder count one higher, and a new
            // bind at the matching index.
            sqlQuery = "insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + "," + Constants.C_PROJECT + ","
                    + Constants.C_TYPE + "," + Constants.C_EMPLOYEE + ","
                    + Constants.C_OWNER + "," + Constants.C_COMPLETEDATE + ","
                    + Constants.C_COMPLIANT + "," + Constants.C_WARNING + ","
                    + Constants.C_NONCOMPLIANT + "," + Constants.C_NA
                    + "," + Constants.C_TOTALITEMS + "," + Constants.C_SCORE
                    + "," + Constants.C_STATUS + "," + Constants.C_LOCID + ","
                    + Constants.C_STARTED + "," + Constants.C_SCHEDULED + ","
                    + Constants.C_SECTIONS + "," + Constants.C_STARTDATE + ","
                    + Constants.C_DUEDATE + "," + Constants.C_SECTION_DETAILS
                    + "," + Constants.C_PDF + "," + Constants.C_COMMENTS + ","
                    + Constants.C_NUMBER + "," + Constants.C_R_ASSIGNED_DATE
                    + "," + Constants.C_COMPANYID + ","+Constants.C_MODULE + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 26))
                    + ")";

            // One compiled statement serves every row of the batch, and its parameters are reset
            // after each row.
            SQLiteStatement statement = db.compileStatement(sqlQuery);
            for (ContentValues cv : values) {

                // --------------------------------------------------------------
                // Handle possible NULL.

                statement.bindLong(1, (Integer) cv.get("_id"));

                // Each guard leaves its parameter unbound when the key is missing or null, so that
                // column is stored as NULL.
                if (cv.get("projectid") != null)
                    statement.bindLong(2, (Integer) cv.get("projectid"));

                if (cv.get("typeid") != null)
                    statement.bindLong(3, (Integer) cv.get("typeid"));

                if (cv.get("employeeid") != null)
                    statement.bindLong(4, (Integer) cv.get("employeeid"));

                if (cv.get("owner") != null)
                    statement.bindLong(5, (Integer) cv.get("owner"));

                if (cv.get("completedate") != null)
                    statement.bindLong(6, (Integer) cv.get("completedate"));

                if (cv.get("compliant") != null)
                    statement.bindLong(7, (Integer) cv.get("compliant"));

                if (cv.get("warning") != null)
                    statement.bindLong(8, (Integer) cv.get("warning"));

                if (cv.get("noncompliant") != null)
                    statement.bindLong(9, (Integer) cv.get("noncompliant"));

                if (cv.get("na") != null)
                    statement.bindLong(10, (Integer) cv.get("na"));

                if (cv.get("totalitems") != null)
                    statement.bindLong(11, (Integer) cv.get("totalitems"));

                if (cv.get("score") != null)
                    statement.bindLong(12, (Integer) cv.get("score"));

                if (cv.get("status") != null)
                    statement.bindLong(13, (Integer) cv.get("status"));

                if (cv.get("locid") != null)
                    statement.bindLong(14, (Integer) cv.get("locid"));

                if (cv.get("started") != null)
                    statement.bindLong(15, (Integer) cv.get("started"));

                if (cv.get("scheduled") != null)
                    statement.bindLong(16, (Integer) cv.get("scheduled"));

                // The ContentValues key is "sectionsJSON", the value of C_SECTIONS, not "sections"
                // as in the DSE assessment table.
                if (cv.get("sectionsJSON") != null)
                    statement.bindString(17, (String) cv.get("sectionsJSON"));

                if (cv.get("startdate") != null)
                    statement.bindLong(18, (Integer) cv.get("startdate"));

                if (cv.get("duedate") != null)
                    statement.bindLong(19, (Integer) cv.get("duedate"));

                // sectiondetails, reportpdf, comments and number are cast to String. A numeric
                // value under any of these keys throws ClassCastException and fails the batch.
                if (cv.get("sectiondetails") != null)
                    statement.bindString(20,
                            (String) cv.get("sectiondetails"));

                if (cv.get("reportpdf") != null)
                    statement.bindString(21, (String) cv.get("reportpdf"));

                if (cv.get("comments") != null)
                    statement.bindString(22, (String) cv.get("comments"));

                if (cv.get("number") != null)
                    statement.bindString(23, (String) cv.get("number"));

                // This is the only value cast to Long. If a caller puts an Integer under
                // read_assigned_date, the cast throws and the whole batch returns -1; in turn, an
                // Integer-only key given a Long fails the same way.
                if (cv.get("read_assigned_date") != null)
                    statement.bindLong(24,
                            (Long) cv.get("read_assigned_date"));

                if (cv.get("companyid") != null)
                    statement.bindLong(25, (Integer) cv.get("companyid"));

                // module is the last column, at index 26, and the highest placeholder.
                if (cv.get("module") != null)
                	statement.bindString(26, (String) cv.get("module"));

                // --------------------------------------------------------
                statement.executeInsert();
                // Without this reset, a row with no comments would be stored with the previous
                // row's comments instead of NULL.
                statement.clearBindings();
            }

            // Only reached once every row has executed, so a failure on the last row still
            // discards the earlier ones.
            db.setTransactionSuccessful();
        } catch (Exception e) {

            // finally still runs endTransaction, which rolls back because the success mark was
            // never set.
            return -1;

        } finally {
            db.endTransaction();
        }

        // Counts the rows given, new and replaced alike. A batch of 5 returns 5.
        return values.length;
    }
}
