/*
 * Writes a batch of workplace inspection rows into the DATA_WI_inspection SQLite table. The nested
 * Constants class holds the table and column names plus the CREATE and DROP statements. bulkInsert
 * uses those names to build one parameterized insert-or-replace statement, compiles it once and
 * rebinds it for each ContentValues entry inside a single transaction, so the batch is kept as a
 * whole or not at all. The caller supplies an open database and gets back the row count, or -1 on
 * failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.workplaceinspections;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WIInspection {

    /**
     * These column names are also the keys bulkInsert reads from each ContentValues, so renaming
     * one changes both the schema and the expected map key.
     */
    public class Constants {

        public static final String TABLE = "DATA_WI_inspection";
        public final static String C_PROJECT = "projectid";
        public final static String C_DATE = "completedate";
        public static final String C_OWNER = "owner";
        public static final String C_INSPECTOR = "inspector";


        public static final String C_TYPE = "typeid";

        public final static String C_COMPLIANT = "compliant";
        public final static String C_WARNING = "warning";
        public final static String C_NONCOMPLIANT = "noncompliant";
        public final static String C_NA = "na";
        public final static String C_TOTALITEMS = "totalitems";
        public final static String C_SCORE = "score";
        public static final String C_STATUS = "status";


        /**
         * With IF NOT EXISTS, running this on a database that already has the table leaves the
         * existing table and its rows unchanged, so column changes here need TABLE_DROP to run
         * first.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " +
                        " " + TABLE + " (" +
                        "_id" + " int primary key, " +
                        Constants.C_PROJECT + " int, " +
                        Constants.C_TYPE + " int, " +
                        Constants.C_INSPECTOR + " int, " +
                        Constants.C_OWNER + " int, " +
                        Constants.C_DATE + " int, " +
                        Constants.C_COMPLIANT + " int, " +
                        Constants.C_WARNING + " int, " +
                        Constants.C_NONCOMPLIANT + " int, " +
                        Constants.C_NA + " int, " +
                        Constants.C_TOTALITEMS + " int, " +
                        Constants.C_SCORE + " int, " +
                        Constants.C_STATUS + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }

    /**
     * Returns values.length once every row is committed, or -1 if any step throws; in that case
     * the transaction ends without being marked successful and none of the batch is kept. An empty
     * array commits nothing and returns 0, and a null array throws inside the try and yields -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

        db.beginTransaction();
        try {

            // Insert or replace means a row whose _id already exists is replaced in full, so any
            // column missing from the new ContentValues becomes NULL rather than keeping its old
            // value.
            String query = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_PROJECT + "," +
                    Constants.C_TYPE + "," +
                    Constants.C_INSPECTOR + "," +
                    Constants.C_OWNER + "," +
                    Constants.C_DATE + "," +
                    Constants.C_COMPLIANT + "," +
                    Constants.C_WARNING + "," +
                    Constants.C_NONCOMPLIANT + "," +
                    Constants.C_NA + "," +
                    Constants.C_TOTALITEMS + "," +
                    Constants.C_SCORE + "," +
                    Constants.C_STATUS +
                    ") values (" +

                    (util_String.implode(",", util_String.repeat("?", 13)))

                    +
                    ")";

            // Compiled once, outside the loop; the 13 placeholders must stay in step with the 13
            // listed columns and with the bind indexes 1 to 13 used below.
            SQLiteStatement stmt = db.compileStatement(query);


            for (ContentValues cv : values) {

                // _id is bound unconditionally and cast to Integer, so an entry without _id, or
                // with a non-Integer value such as a Long, throws and the whole batch fails with
                // -1.
                stmt.bindLong(1,
                        (Integer) cv.get("_id"));

                // Optional columns are bound only when their key is present; a skipped index stays
                // NULL because the bindings are cleared after each row.
                if (cv.get(Constants.C_PROJECT) != null)
                    stmt.bindLong(2,
                            (Integer) cv.get(Constants.C_PROJECT));

                if (cv.get(Constants.C_TYPE) != null)
                    stmt.bindLong(3,
                            (Integer) cv.get(Constants.C_TYPE));

                if (cv.get(Constants.C_INSPECTOR) != null)
                    stmt.bindLong(4,
                            (Integer) cv.get(Constants.C_INSPECTOR));

                if (cv.get(Constants.C_OWNER) != null)
                    stmt.bindLong(5,
                            (Integer) cv.get(Constants.C_OWNER));

                if (cv.get(Constants.C_DATE) != null)
                    stmt.bindLong(6,
                            (Integer) cv.get(Constants.C_DATE));

                if (cv.get(Constants.C_COMPLIANT) != null)
                    stmt.bindLong(7,
                            (Integer) cv.get(Constants.C_COMPLIANT));

                if (cv.get(Constants.C_WARNING) != null)
                    stmt.bindLong(8,
                            (Integer) cv.get(Constants.C_WARNING));

                if (cv.get(Constants.C_NONCOMPLIANT) != null)
                    stmt.bindLong(9,
                            (Integer) cv.get(Constants.C_NONCOMPLIANT));

                if (cv.get(Constants.C_NA) != null)
                    stmt.bindLong(10,
                            (Integer) cv.get(Constants.C_NA));

                if (cv.get(Constants.C_TOTALITEMS) != null)
                    stmt.bindLong(11,
                            (Integer) cv.get(Constants.C_TOTALITEMS));

                if (cv.get(Constants.C_SCORE) != null)
                    stmt.bindLong(12,
                            (Integer) cv.get(Constants.C_SCORE));

                if (cv.get(Constants.C_STATUS) != null)
                    stmt.bindLong(13,
                            (Integer) cv.get(Constants.C_STATUS));


                stmt.executeInsert();

                // Clearing resets every parameter to NULL, so a value bound for one row cannot
                // carry over to the next row when that row lacks the key.
                stmt.clearBindings();

            }

            // The transaction is marked successful only after every row has been inserted;
            // endTransaction in the finally block then commits it.
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                ex.getMessage();
            }
            return -1;
        } finally {
            // Runs on both paths, including after the return -1 in the catch, and rolls back
            // whenever setTransactionSuccessful was not reached.
            db.endTransaction();
        }

        return values.length;

    }

}
