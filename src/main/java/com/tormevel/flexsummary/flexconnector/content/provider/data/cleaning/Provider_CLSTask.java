/*
 * Defines a SQLite table of task rows, each with day, master, location, owner and project ids,
 * timing and status integers, and text columns for a manual task, signature, coordinates, comments
 * and task name, and bulk-loads rows into it. Constants names every column once for both the
 * create statement and the insert, and bulkInsert compiles a single insert-or-replace that it
 * rebinds for each ContentValues. All rows of one call share a transaction, so a failure on any
 * row leaves the table as it was before the call.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.cleaning;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_CLSTask {

    public class Constants {


        public static final String TABLE = "DATA_CLS_task";


        /**
         * Each string below is both the SQL column and the ContentValues key bulkInsert reads.
         */
        public static final String C_DAYID = "dayid";
        public static final String C_MASTERID = "masterid";
        public static final String C_MANUALTASK = "manualtask";
        public static final String C_LOCID = "locid";
        public static final String C_TYPE = "type";
        public static final String C_ASSIGNED = "assigned";
        public static final String C_OWNER = "owner";
        public static final String C_START = "start";
        public static final String C_DUE = "due";
        public static final String C_END = "end";
        public static final String C_STATUS = "status";

        public static final String C_SIGNATURE = "signature";
        /**
         * Coordinates are declared as text columns and bound with bindString, so callers must
         * supply them as String, not as double.
         */
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_COMMENT = "comments";
        public static final String C_LOCALSTATUS = "localstatus";
        public static final String C_TASK_NAME = "taskname";
        public static final String C_FREQUENCY = "frequency";
        public static final String C_PROJECTID = "projectid";
        public static final String C_MULTI = "multi";



        /**
         * The column order here matches the insert list, but SQLite matches insert values by the
         * named column list, so only the insert order governs bind positions.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " +
                " " + TABLE + " (_id int primary key, "
                + C_DAYID + " int, "
                + C_MASTERID + " int, "
                + C_MANUALTASK + " string, "
                + C_LOCID + " int, "
                + C_TYPE + " int, "
                + C_ASSIGNED + " int, "
                + C_OWNER + " int, "
                + C_START + " int, "
                + C_DUE + " int, "
                + C_END + " int, "
                + C_STATUS + " int,"
                + C_SIGNATURE + " string,"
                + C_LAT + " string,"
                + C_LON + " string,"
                + C_COMMENT + " string,"
                + C_LOCALSTATUS + " int,"
                + C_TASK_NAME + " string,"
                + C_FREQUENCY + " int,"
                + C_PROJECTID + " int,"
                + C_MULTI + " int" +  ")";


        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * Returns rows.length when every row is written, 0 for an empty array, and -1 as soon as any
     * row throws, having undone the rows already inserted in this call.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] rows) {
        db.beginTransaction();
        try {
            // Twenty-one columns and 21 placeholders; positions run _id 1, dayid 2, masterid 3 and
            // so on to multi at 21, and each bind index below must keep that mapping.
            String sql = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_DAYID + "," +
                    Constants.C_MASTERID + "," +
                    Constants.C_MANUALTASK + "," +
                    Constants.C_LOCID + "," +
                    Constants.C_TYPE + "," +
                    Constants.C_ASSIGNED + "," +
                    Constants.C_OWNER + "," +
                    Constants.C_START + "," +
                    Constants.C_DUE + "," +
                    Constants.C_END + "," +
                    Constants.C_STATUS + "," +
                    Constants.C_SIGNATURE + "," +
                    Constants.C_LAT + "," +
                    Constants.C_LON + "," +
                    Constants.C_COMMENT + "," +
                    Constants.C_LOCALSTATUS + "," +
                    Constants.C_TASK_NAME + "," +
                    Constants.C_FREQUENCY + "," +
                    Constants.C_PROJECTID + "," +
                    Constants.C_MULTI
                    +  ") values (" + util_String.implode(",", util_String.repeat("?", 21)) + ")";
            SQLiteStatement statement = db.compileStatement(sql);
            // The statement is reused for every row, so only bindings change between iterations.
            for (ContentValues cv : rows) {
                //table fields
                statement.bindLong(1, (Integer) cv.get("_id"));
                // Optional keys: a missing or null value is left unbound and stored as NULL, and
                // since insert or replace rewrites the whole row with that _id, any earlier value
                // in that column is lost.
                if (cv.get(Constants.C_DAYID) != null) {
                    statement.bindLong(2, (Integer) cv.get(Constants.C_DAYID));
                }
                if (cv.get(Constants.C_MASTERID) != null) {
                    statement.bindLong(3, (Integer) cv.get(Constants.C_MASTERID));
                }
                if (cv.get(Constants.C_MANUALTASK) != null) {
                    statement.bindString(4, (String) cv.get(Constants.C_MANUALTASK));
                }
                if (cv.get(Constants.C_LOCID) != null) {
                    statement.bindLong(5, (Integer) cv.get(Constants.C_LOCID));
                }
                if (cv.get(Constants.C_TYPE) != null) {
                    statement.bindLong(6, (Integer) cv.get(Constants.C_TYPE));
                }
                if (cv.get(Constants.C_ASSIGNED) != null) {
                    statement.bindLong(7, (Integer) cv.get(Constants.C_ASSIGNED));
                }
                if (cv.get(Constants.C_OWNER) != null) {
                    statement.bindLong(8, (Integer) cv.get(Constants.C_OWNER));
                }
                // start, due and end are cast to Integer, so a Long timestamp in the ContentValues
                // throws ClassCastException and fails the batch.
                if (cv.get(Constants.C_START) != null) {
                    statement.bindLong(9, (Integer) cv.get(Constants.C_START));
                }
                if (cv.get(Constants.C_DUE) != null) {
                    statement.bindLong(10, (Integer) cv.get(Constants.C_DUE));
                }
                if (cv.get(Constants.C_END) != null) {
                    statement.bindLong(11, (Integer) cv.get(Constants.C_END));
                }
                if (cv.get(Constants.C_STATUS) != null) {
                    statement.bindLong(12, (Integer) cv.get(Constants.C_STATUS));
                }
                if (cv.get(Constants.C_SIGNATURE) != null) {
                    statement.bindString(13, (String) cv.get(Constants.C_SIGNATURE));
                }
                if (cv.get(Constants.C_LAT) != null) {
                    statement.bindString(14, (String) cv.get(Constants.C_LAT));
                }
                if (cv.get(Constants.C_LON) != null) {
                    statement.bindString(15, (String) cv.get(Constants.C_LON));
                }
                if (cv.get(Constants.C_COMMENT) != null) {
                    statement.bindString(16, (String) cv.get(Constants.C_COMMENT));
                }
                if (cv.get(Constants.C_LOCALSTATUS) != null) {
                    statement.bindLong(17, (Integer) cv.get(Constants.C_LOCALSTATUS));
                }
                if (cv.get(Constants.C_TASK_NAME) != null) {
                    statement.bindString(18, (String) cv.get(Constants.C_TASK_NAME));
                }
                if (cv.get(Constants.C_FREQUENCY) != null) {
                    statement.bindLong(19, (Integer) cv.get(Constants.C_FREQUENCY));
                }
                if (cv.get(Constants.C_PROJECTID) != null) {
                    statement.bindLong(20, (Integer) cv.get(Constants.C_PROJECTID));
                }
                if (cv.get(Constants.C_MULTI) != null) {
                    statement.bindLong(21, (Integer) cv.get(Constants.C_MULTI));
                }


                statement.executeInsert();
                // Resets all 21 parameters to NULL; without it, in a batch where row 1 has
                // comments and row 2 does not, row 2 would be stored with row 1's comments.
                statement.clearBindings();
            }
            // Reached only after every row succeeded; endTransaction commits only with this mark
            // set.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // finally still ends the transaction, and without the success mark that rolls back
            // every insert made by this call.
            return -1;
        } finally {
            db.endTransaction();
        }

        return rows.length;
    }



}
