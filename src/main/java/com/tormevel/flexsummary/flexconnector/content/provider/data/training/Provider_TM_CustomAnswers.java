/*
 * Writes answer rows of question id, name, display order, active flag and image into one SQLite
 * table within a single transaction. Constants holds the table name, the column names and the
 * create and drop SQL. bulkInsert returns the number of rows given, or -1 after rolling back on
 * any error.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TM_CustomAnswers {

    public class Constants {
        public static final String TABLE = "STD_TM_customanswers";
        public static final String C_QID = "qid";
        public static final String C_NAME = "name";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
        public static final String C_IMAGE = "image";


        /**
         * The string and String type names give numeric affinity, so a name or image like "12" is
         * stored as the number 12.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_QID + " int, " +
                C_NAME + " string, " +
                C_DISPLAYORDER + " int, " +
                C_ACTIVE + " int, " +
                C_IMAGE + " String " +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // The 6 given to repeat matches the six columns, and bind indexes 1 to 6 follow this
            // order.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_QID + ","
                    + Constants.C_NAME + ","
                    + Constants.C_DISPLAYORDER + ","
                    + Constants.C_ACTIVE + ","
                    + Constants.C_IMAGE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
            for (ContentValues value : values)
            {
                // Every row must supply _id as an Integer, or the whole call returns -1.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));

                if (value.get(Constants.C_QID) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_QID));
                }
                if (value.get(Constants.C_NAME) != null) {
                    array_insert.bindString(3, (String) value.get(Constants.C_NAME));
                }
                if (value.get(Constants.C_DISPLAYORDER) != null) {
                    array_insert.bindLong(4, (Integer) value.get(Constants.C_DISPLAYORDER));
                }
                if (value.get(Constants.C_ACTIVE) != null) {
                    array_insert.bindLong(5, (Integer) value.get(Constants.C_ACTIVE));
                }
                if (value.get(Constants.C_IMAGE) != null) {
                    // image is read as a String, so a numeric value put here fails the cast.
                    array_insert.bindString(6, (String) value.get(Constants.C_IMAGE));
                }

                array_insert.executeInsert();
                // Clearing the bindings stops values carrying over to the next row when it leaves
                // out a column.
                array_insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() == null) return -1;
            return -1;
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise every row from this call is
            // rolled back.
            db.endTransaction();
        }
        return values.length;
    }
}
