/*
 * Defines the SQLite lookup table of equipment cost types, each with a name, a display order and
 * an active flag. It also loads batches of them through one compiled insert-or-replace statement
 * inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_CostTypes {

    public class Constants {

        public final static String TABLE = "STD_EQ_costtypes";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_NAME = "name";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";

        /**
         * _id is the key. name, displayorder and active have no NOT NULL constraint.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" + "_id" + " int primary key, " + C_NAME + " string, " + C_DISPLAYORDER
                + " int, " + C_ACTIVE + " int " + ")";

    }

    /**
     * Returns the number of ContentValues after a commit, or -1 if any row throws. A failed call
     * leaves none of its rows in the table.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {
        db.beginTransaction();

        try {
            // Four columns, four placeholders and bind indexes 1 to 4 must stay aligned. A cost
            // type with an existing _id is rewritten in full.
            String sqlCompile = "insert or replace into " + Constants.TABLE + " (" + "_id" + "," + Constants.C_NAME + "," + Constants.C_DISPLAYORDER + "," + Constants.C_ACTIVE
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";
            SQLiteStatement sqLiteStatement = db.compileStatement(sqlCompile);

            for (ContentValues contentValue : contentValues) {
                // _id must be a non-null Integer. name must be a String, and displayorder and
                // active must be Integer when present.
                sqLiteStatement.bindLong(1, (Integer) contentValue.get("_id"));
                if (contentValue.get(Constants.C_NAME) != null)
                    sqLiteStatement.bindString(2, (String) contentValue.get(Constants.C_NAME));
                if (contentValue.get(Constants.C_DISPLAYORDER) != null)
                    sqLiteStatement.bindLong(3, (Integer) contentValue.get(Constants.C_DISPLAYORDER));
                if (contentValue.get(Constants.C_ACTIVE) != null)
                    sqLiteStatement.bindLong(4, (Integer) contentValue.get(Constants.C_ACTIVE));
                sqLiteStatement.executeInsert();
                // Clearing makes an omitted key in the next row bind NULL instead of this row's
                // value.
                sqLiteStatement.clearBindings();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            // The batch is rolled back in finally, because setTransactionSuccessful was never
            // reached.
            if (ex.getMessage() == null)
                return -1;
            String Message = ex.getMessage();
            return -1;
        } finally {
            db.endTransaction();
        }

        return contentValues.length;
    }
}
