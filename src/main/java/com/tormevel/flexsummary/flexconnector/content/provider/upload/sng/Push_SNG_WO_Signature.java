/*
 * Stores work-order signature records in UP_SNG_WO_signature until upload. Constants supplies the
 * schema and column keys, and bulkInsert inserts an array of ContentValues through one compiled
 * five-slot statement in a single transaction. It returns the array length when all rows succeed,
 * or -1 after rolling back when any row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_Signature
{
    public class Constants {
        public static final String TABLE = "UP_SNG_WO_signature";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, type int, signature int, time long )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_WOID = "woid";
        public static final String C_LWOID = "lwoid";
        public static final String C_TYPE = "type";
        public static final String C_SIGNATURE = "signature";
        public static final String C_TIME = "time";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_TYPE + "," + Constants.C_SIGNATURE + "," + Constants.C_TIME + ") values ("
                + util_String.implode(",", util_String.repeat("?", 5))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                if (cv.get(Constants.C_LWOID) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_LWOID)); }
                if (cv.get(Constants.C_TYPE) != null) { insertStatement.bindLong(3, (long) (int) cv.get(Constants.C_TYPE)); }
                // signature is bound with bindString, so callers must put a String under
                // C_SIGNATURE; SQLite stores it in the int column as text unless it looks like an
                // integer.
                if (cv.get(Constants.C_SIGNATURE) != null) { insertStatement.bindString(4, (String) cv.get(Constants.C_SIGNATURE)); }
                // time is unboxed as Integer and widened to long, so callers must put an Integer;
                // a Long, such as one from System.currentTimeMillis(), throws and fails the batch.
                if (cv.get(Constants.C_TIME) != null) { insertStatement.bindLong(5, (long) (int) cv.get(Constants.C_TIME)); }
                insertStatement.executeInsert();
                // Resets all five slots to NULL so an entry lacking a key does not inherit the
                // previous entry's value.
                insertStatement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

            if (e.getMessage() == null) {
                return -1;
            }

            String errorMessage = e.getMessage();

            return -1;
        } finally {
            db.endTransaction();
        }

        // Return the number of values inserted
        return values.length;
    }
}
