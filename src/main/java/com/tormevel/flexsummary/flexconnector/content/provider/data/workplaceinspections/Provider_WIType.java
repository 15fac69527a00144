/*
 * Writes a batch of inspection type rows into STD_WI_types. Constants supplies the table and
 * column names and the CREATE and DROP statements. bulkInsert builds one insert-or-replace
 * statement from those names, compiles it once and rebinds it for each ContentValues entry inside
 * a single transaction. Text columns are bound as strings and the others as longs, and the method
 * returns the row count on commit or -1 if anything throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.workplaceinspections;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WIType {

    public class Constants {

        public final static String TABLE = "STD_WI_types";
        public final static String C_ACTIVE = "active";
        public final static String C_PROJECT = "projectid";
        public final static String C_NAME = "name";
        public final static String C_EX_WARN = "ex_warn";


        public final static String C_BACKGROUND = "background";
        public final static String C_FONT = "font";
        /**
         * The display order column is named do, so ContentValues keys and queries must use "do"
         * rather than "displayorder".
         */
        public final static String C_DISPLAYORDER = "do";
        public final static String C_ENABLE_SIGNATURE = "enableSignature";
        public final static String C_SUBMIT_UNFINISHED = "submitUnfinished";



        /**
         * IF NOT EXISTS leaves an existing table and its rows unchanged, so column changes made
         * here reach a database that already has the table only if TABLE_DROP runs first.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " +
                        " " + TABLE + " (" +
                        "_id" + " int primary key, " +
                        Constants.C_PROJECT + " int, " +
                        Constants.C_NAME + " string, " +
                        Constants.C_EX_WARN + " int, " +
                        Constants.C_BACKGROUND + " string, " +
                        Constants.C_FONT + " string, " +
                        Constants.C_DISPLAYORDER + " int, " +
                        Constants.C_ACTIVE + " int, " +
                        Constants.C_ENABLE_SIGNATURE + " int, " +
                        Constants.C_SUBMIT_UNFINISHED + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }


    /**
     * Every entry must carry an Integer _id. The batch is kept whole or not at all: the method
     * returns values.length on commit and -1 on any exception, and an empty array returns 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

        db.beginTransaction();
        try {

            // Ten columns are matched by ten placeholders. An existing _id is replaced by a whole
            // new row, so keys absent from the ContentValues become NULL rather than keeping their
            // old values.
            String query = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_PROJECT + "," +
                    Constants.C_NAME + "," +
                    Constants.C_EX_WARN + "," +
                    Constants.C_BACKGROUND + "," +
                    Constants.C_FONT + "," +
                    Constants.C_DISPLAYORDER + "," +
                    Constants.C_ACTIVE + "," +
                    Constants.C_ENABLE_SIGNATURE + "," +
                    Constants.C_SUBMIT_UNFINISHED +
                    ") values (" +

                    (util_String.implode(",", util_String.repeat("?", 10)))

                    +
                    ")";

            SQLiteStatement stmt = db.compileStatement(query);

            for (ContentValues cv : values) {

                stmt.bindLong(1,
                        (Integer) cv.get("_id"));

                if (cv.get(Constants.C_PROJECT) != null)
                    stmt.bindLong(2,
                            (Integer) cv.get(Constants.C_PROJECT));

                // Name, background and font must be String values; any other type makes the cast
                // throw, and the batch rolls back with -1.
                if (cv.get(Constants.C_NAME) != null)
                    stmt.bindString(3,
                            (String) cv.get(Constants.C_NAME));

                if (cv.get(Constants.C_EX_WARN) != null)
                    stmt.bindLong(4,
                            (Integer) cv.get(Constants.C_EX_WARN));

                if (cv.get(Constants.C_BACKGROUND) != null)
                    stmt.bindString(5,
                            (String) cv.get(Constants.C_BACKGROUND));

                if (cv.get(Constants.C_FONT) != null)
                    stmt.bindString(6,
                            (String) cv.get(Constants.C_FONT));

                if (cv.get(Constants.C_DISPLAYORDER) != null)
                    stmt.bindLong(7,
                            (Integer) cv.get(Constants.C_DISPLAYORDER));

                if (cv.get(Constants.C_ACTIVE) != null)
                    stmt.bindLong(8,
                            (Integer) cv.get(Constants.C_ACTIVE));

                if (cv.get(Constants.C_ENABLE_SIGNATURE) != null)
                    stmt.bindLong(9,
                            (Integer) cv.get(Constants.C_ENABLE_SIGNATURE));

                if (cv.get(Constants.C_SUBMIT_UNFINISHED) != null)
                    stmt.bindLong(10,
                            (Integer) cv.get(Constants.C_SUBMIT_UNFINISHED));


                // Each insert runs inside the open transaction, so none of the batch is committed
                // until endTransaction runs after setTransactionSuccessful.
                stmt.executeInsert();

                // Resets all ten parameters to NULL, so a value from the previous entry is not
                // reused when the next entry lacks that key.
                stmt.clearBindings();

            }

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                ex.getMessage();
            }
            return -1;
        } finally {
            // Commits if setTransactionSuccessful was reached and rolls back otherwise, including
            // on the early return -1 from the catch.
            db.endTransaction();
        }

        return values.length;

    }
}
