/*
 * Writes question rows of module, question text, type, default answer, display order, active flag
 * and image into one SQLite table within a single transaction. Constants holds the table name, the
 * column names and the create and drop SQL. bulkInsert returns the input row count, or -1 on
 * failure after rolling back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TM_App_Questions {

    public class Constants {
        public static final String TABLE = "STD_TM_appquestions";
        public static final String C_MID = "moduleid";
        public static final String C_QUESTION = "question";
        public static final String C_TYPE = "type";
        public static final String C_DEFAULT = "defaultanswer";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
        public static final String C_IMAGE = "image";

        /**
         * image is declared int, which gives integer affinity, so a bound text such as "7" is
         * stored as the integer 7 while non-numeric text stays text.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_MID + " int, " +
                C_QUESTION + " string, " +
                C_TYPE + " int, " +
                C_DEFAULT + " string, " +
                C_DISPLAYORDER + " int, " +
                C_ACTIVE + " int, " +
                C_IMAGE + " int " +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // The 8 given to repeat matches the eight columns, and bind indexes 1 to 8 follow this
            // order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_MID + ","
                    + Constants.C_QUESTION + ","
                    + Constants.C_TYPE + ","
                    + Constants.C_DEFAULT + ","
                    + Constants.C_DISPLAYORDER + ","
                    + Constants.C_ACTIVE + ","
                    + Constants.C_IMAGE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")");
            for (ContentValues value : values)
            {
                // _id must be in every row as an Integer; otherwise the cast or unboxing throws
                // and nothing from the call is kept.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));

                if (value.get(Constants.C_MID) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_MID));
                }
                if (value.get(Constants.C_QUESTION) != null) {
                    array_insert.bindString(3, (String) value.get(Constants.C_QUESTION));
                }
                if (value.get(Constants.C_TYPE) != null) {
                    array_insert.bindLong(4, (Integer) value.get(Constants.C_TYPE));
                }
                if (value.get(Constants.C_DEFAULT) != null) {
                    array_insert.bindString(5, (String) value.get(Constants.C_DEFAULT));
                }
                if (value.get(Constants.C_DISPLAYORDER) != null) {
                    array_insert.bindLong(6, (Integer) value.get(Constants.C_DISPLAYORDER));
                }
                if (value.get(Constants.C_ACTIVE) != null) {
                    array_insert.bindLong(7, (Integer) value.get(Constants.C_ACTIVE));
                }
                if (value.get(Constants.C_IMAGE) != null) {
                    // image is read as a String, so callers must put it as text; an Integer there
                    // fails the cast and rolls back the batch.
                    array_insert.bindString(8, (String) value.get(Constants.C_IMAGE));
                }

                array_insert.executeInsert();
                // Resets every parameter to NULL so that columns missing from the next row are
                // stored as NULL.
                array_insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() == null) return -1;
            // Both branches return -1, and the finally block still rolls back the rows already
            // inserted.
            return -1;
        } finally {
            db.endTransaction();
        }
        // Counts input rows, including ones that replaced an existing _id.
        return values.length;
    }
}
