/*
 * Defines the STD_DSE_section table and loads batches of section rows into it. bulkInsert builds a
 * five-column insert-or-replace statement from the column constants and compiles it once. It binds
 * and executes each ContentValues row inside one transaction, clearing bindings between rows. On
 * success it returns the row count; on any exception it logs the message and returns -1, and the
 * transaction is rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.dse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Provider Routine
 * Table: std_dse_section
 */

public class Provider_DSESection {
    public class Constants {
        public static final String TABLE = "STD_DSE_section";
        public static final String C_NAME = "name";
        public static final String C_MAN = "man";
        public static final String C_DISPLAYORDER = "do";
        public static final String C_ACTIVE = "active";

        /**
         * _id is the primary key and is therefore the match key for replacing an existing section.
         * C_DISPLAYORDER is stored under the column name "do".
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, "
                + C_NAME + " string, " + C_MAN + " string, "
                + C_DISPLAYORDER + " int, " + C_ACTIVE + " int)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }

    /**
     * Each element must carry a non-null Integer _id. The name, man, do and active keys are
     * optional and become NULL when absent. The method returns values.length, or -1 after the
     * whole batch is rolled back.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String sqlQuery = "";

        db.beginTransaction();
        try {
            sqlQuery = "insert or replace into " + Constants.TABLE
                    + " (" + BaseColumns._ID
                    + "," + Constants.C_NAME
                    + "," + Constants.C_MAN
                    + "," + Constants.C_DISPLAYORDER
                    + "," + Constants.C_ACTIVE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")";

            SQLiteStatement statement = db.compileStatement(sqlQuery);
            // Bind indexes follow the column list above: _id 1, name 2, man 3, do 4, active 5.
            for (ContentValues cv : values) {

                //--------------------------------------------------------------
                statement.bindLong(1, (Integer) cv.get("_id"));


                if (cv.get("name") != null)
                    statement.bindString(2, (String) cv.get("name"));

                if (cv.get("man") != null)
                    statement.bindLong(3, (Integer) cv.get("man"));

                if (cv.get("do") != null)
                    statement.bindLong(4, (Integer) cv.get("do"));

                if (cv.get("active") != null)
                    statement.bindLong(5, (Integer) cv.get("active"));

                //--------------------------------------------------------
                statement.executeInsert();
                statement.clearBindings();
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {

            // getMessage can be null, for example for a bare NullPointerException from unboxing a
            // missing _id. A fixed text is used in that case, so L.e always receives a non-null
            // message along with the exception.
            String msg = (e.getMessage() == null) ? "bulkInsert failed" : e.getMessage();
            L.e("SYNC bulkInsert:", msg, e);
            return -1;

        } finally {

            db.endTransaction();

        }
        // Counts the rows given, whether each was inserted new or replaced one with the same _id.
        return values.length;
    }
}
