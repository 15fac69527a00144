/*
 * Defines a SQLite table of rows keyed by _id with a qid, a name, a display order and an active
 * flag, and loads rows into it in bulk. Constants supplies the names and statements that both
 * table creation and bulkInsert use, and bulkInsert writes all rows in one transaction, keeping
 * all or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IA_CustomAnswer {


    public class Constants {

        public static final String TABLE = "DATA_IA_CustomAnswer";

        public static final String C_QID = "qid";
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
     * Returns rows.length on success or -1 once any row throws, for example a missing _id or a
     * Long where an Integer cast is made; an empty array returns 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] rows) {
        db.beginTransaction();
        try {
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
                // Absent keys leave their parameter unbound and are stored as NULL, replacing any
                // earlier value for the same _id.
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
                // Clears the bindings so a key missing from the next row becomes NULL instead of
                // carrying this row's value.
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
