/*
 * Defines a SQLite table of rows keyed by _id with a question id, a name, a display order and an
 * active flag, and loads them in bulk. The constant C_QID names the column questionid, and that
 * string, not the constant's name, is the key each ContentValues must use. bulkInsert reuses one
 * compiled insert-or-replace for every row inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IA_PrePopulateObservation {

    public class Constants {

        public static final String TABLE = "DATA_IA_PrePopulateObservation";

        public static final String C_QID = "questionid";
        public static final String C_NAME = "name";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";

        public static final String TABLE_CREATE = "create table IF NOT EXISTS " +
                TABLE + " (_id int primary key, "
                + C_QID + " int, "
                + C_NAME + " string, "
                + C_DISPLAYORDER + " int, "
                + C_ACTIVE + " int " + ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns the number of rows given when all succeed; any exception rolls back every row of the
     * call and returns -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] rows) {
        db.beginTransaction();
        try {
            // Five columns and five placeholders; bind positions follow this order, _id at 1 to
            // C_ACTIVE at 5.
            String sql = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_QID + "," +
                    Constants.C_NAME + "," +
                    Constants.C_DISPLAYORDER + "," +
                    Constants.C_ACTIVE  +
                    ") values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")";
            SQLiteStatement statement = db.compileStatement(sql);

            for (ContentValues cv : rows) {
                //table fields
                statement.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get(Constants.C_QID) != null) {
                    statement.bindLong(2, (Integer) cv.get(Constants.C_QID));
                }
                if (cv.get(Constants.C_NAME) != null) {
                    statement.bindString(3, (String) cv.get(Constants.C_NAME));
                }
                if (cv.get(Constants.C_DISPLAYORDER) != null) {
                    statement.bindLong(4, (Integer) cv.get(Constants.C_DISPLAYORDER));
                }
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(5, (Integer) cv.get(Constants.C_ACTIVE));
                }


                statement.executeInsert();
                // Without clearing, an optional key missing from the next row would reuse this
                // row's bound value instead of NULL.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return -1;
        } finally {
            db.endTransaction();
        }

        return rows.length;
    }
}
