/*
 * Defines the STD_DSE_question table and loads batches of question rows into it. The column
 * constants feed both the create SQL and the insert statement in bulkInsert. bulkInsert binds each
 * ContentValues row to one compiled insert-or-replace statement inside a single transaction. It
 * returns the row count, or -1 after rolling back if any row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.dse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * Content Provider Routine
 * Table: std_dse_question
 */

public class Provider_DSEQuestion {

    public class Constants {
        public static final String TABLE = "STD_DSE_question";
        public static final String C_SECTIONID = "sectionid";
        public static final String C_REFERENCE = "reference";
        public static final String C_QUESTION = "question";
        public static final String C_DISPLAYORDER = "do";
        public static final String C_ACTIVE = "active";
        public static final String C_PARENTID = "parentid";
        public static final String C_HASCHILDREN = "hasChildren";
        public static final String C_CHILDTRIGGER = "childTrigger";
        public static final String C_PROCESS = "process";

        /**
         * The display-order column is named "do", so bulkInsert must read the ContentValues key
         * "do", not a longer name. The _id primary key is what insert or replace matches to
         * overwrite an existing question.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " (_id int primary key, "
                + C_SECTIONID + " int, " + C_REFERENCE + " varchar, " + C_QUESTION
                + " string, " + C_DISPLAYORDER + " int, "
                + C_ACTIVE + " int," + C_PARENTID + " int," + C_HASCHILDREN + " int," + C_CHILDTRIGGER + " int," + C_PROCESS + " string)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Each element needs a non-null Integer _id. Every other key is optional and is stored as NULL
     * when absent. A failure on any row discards the whole batch and returns -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String sqlQuery = "";

        db.beginTransaction();
        try {

            // The ten listed columns map in order to bind indexes 1 to 10. Adding a column needs a
            // new name here, a placeholder count one higher, and a new bind at the matching index.
            sqlQuery = "insert or replace into " + Constants.TABLE
                    + " (" + BaseColumns._ID
                    + "," + Constants.C_SECTIONID
                    + "," + Constants.C_REFERENCE
                    + "," + Constants.C_QUESTION
                    + "," + Constants.C_DISPLAYORDER
                    + "," + Constants.C_ACTIVE
                    + "," + Constants.C_PARENTID
                    + "," + Constants.C_HASCHILDREN
                    + "," + Constants.C_CHILDTRIGGER
                    + "," + Constants.C_PROCESS
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")";

            SQLiteStatement statement = db.compileStatement(sqlQuery);
            // Each row reuses the one compiled statement. Bindings from the previous row are
            // already cleared when the loop comes back here.
            for (ContentValues cv : values) {

                //--------------------------------------------------------------
                statement.bindLong(1, (Integer) cv.get("_id"));

                if (cv.get("sectionid") != null)
                    statement.bindLong(2, (Integer) cv.get("sectionid"));

                // reference and question are text, so they are cast to String and bound with
                // bindString. A non-String value here throws ClassCastException and ends the batch
                // with -1.
                if (cv.get("reference") != null)
                    statement.bindString(3, (String) cv.get("reference"));

                if (cv.get("question") != null)
                    statement.bindString(4, (String) cv.get("question"));

                // The key "do" matches C_DISPLAYORDER.
                if (cv.get("do") != null)
                    statement.bindLong(5, (Integer) cv.get("do"));

                if (cv.get("active") != null)
                    statement.bindLong(6, (Integer) cv.get("active"));

                if (cv.get("parentid") != null)
                    statement.bindLong(7, (Integer) cv.get("parentid"));

                if (cv.get("hasChildren") != null)
                    statement.bindLong(8, (Integer) cv.get("hasChildren"));

                if (cv.get("childTrigger") != null)
                    statement.bindLong(9, (Integer) cv.get("childTrigger"));

                if (cv.get("process") != null)
                    statement.bindString(10, (String) cv.get("process"));

                //--------------------------------------------------------
                statement.executeInsert();
                // Resets every parameter to NULL, so optional keys missing from the next row are
                // not filled with this row's values.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {

            // Returning here still runs finally, and because setTransactionSuccessful was not
            // reached, endTransaction rolls back every row inserted so far.
            return -1;

        } finally {
            db.endTransaction();
        }

        return values.length;
    }
}
