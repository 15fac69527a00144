/*
 * Stores rows of five integer-valued fields, projectid, date, number, owner and submitted, in the
 * local UP_SO_record table. Constants names the table and columns and holds the create and drop
 * scripts. bulkInsert binds each ContentValues entry to one compiled insert inside a single
 * transaction. It returns the row count, or -1 after rolling every row back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SO_record {
    public class Constants {
        public static final String TABLE = "UP_SO_record";

        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_NUMBER = "number";
        public static final String C_OWNER = "owner";
        public static final String C_SUB = "submitted";

        //DB Create table script
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_PID + " int, "
                        + C_DATE + " long, "
                        + C_NUMBER + " int, "
                        + C_OWNER + " int, "
                        + C_SUB + " int "
                        + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Callers must store projectid, number, owner and submitted as Integer and date as Long,
     * because each bind casts to exactly that type.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {
        db.beginTransaction();
        try {
            // There are five listed columns and five placeholders, and bind index n fills the n-th
            // listed column.
            String f = "insert or replace into " + Constants.TABLE + " ("
                            + Constants.C_PID + ","
                            + Constants.C_DATE + ","
                            + Constants.C_NUMBER + ","
                            + Constants.C_OWNER + ","
                            + Constants.C_SUB
                            + ") values ("
                            + util_String.implode(",", util_String.repeat("?", 5)) + ")";

            SQLiteStatement sqLiteStatement = db.compileStatement(f);
            for (ContentValues cv : contentValues) {

                if (cv.get(Constants.C_PID) != null) {
                    sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_PID));
                }
                if (cv.get(Constants.C_DATE) != null) {
                    // put(C_DATE, 5L) binds. put(C_DATE, 5) stores an Integer instead, so this
                    // Long cast throws ClassCastException and the whole batch returns -1.
                    sqLiteStatement.bindLong(2, (Long) cv.get(Constants.C_DATE));
                }
                if (cv.get(Constants.C_NUMBER) != null) {
                    sqLiteStatement.bindLong(3, (Integer) cv.get(Constants.C_NUMBER));
                }
                if (cv.get(Constants.C_OWNER) != null) {
                    sqLiteStatement.bindLong(4, (Integer) cv.get(Constants.C_OWNER));
                }
                if (cv.get(Constants.C_SUB) != null) {
                    sqLiteStatement.bindLong(5, (Integer) cv.get(Constants.C_SUB));
                }

                sqLiteStatement.executeInsert();
                // Resets every parameter to NULL, so a key missing from the next ContentValues
                // inserts NULL instead of this row's value.
                sqLiteStatement.clearBindings();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            // Both branches return -1 and the message is dropped, so a caller sees only that the
            // batch failed. finally still ends the transaction without committing.
            if (e.getMessage() == null) {
                return -1;
            } else {
                e.getMessage();
                return -1;
            }
        } finally {
            db.endTransaction();
        }

        // Counts the entries in the input array, not the rows reported by executeInsert.
        return contentValues.length;
    }

}
