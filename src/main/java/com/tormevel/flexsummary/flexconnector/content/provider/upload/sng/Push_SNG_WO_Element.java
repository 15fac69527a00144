/*
 * Holds work-order element records, each with name, description, completion date and status, in
 * UP_SNG_WO_element until upload. bulkInsert turns an array of ContentValues keyed by the
 * Constants column names into rows, using one compiled six-slot insert inside one transaction. It
 * returns the array length when every row is written and -1 when any row throws, in which case
 * nothing from the call is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_Element
{
    public class Constants {
        public static final String TABLE = "UP_SNG_WO_element";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, name string, description string, completedate long, status int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_WOID = "woid";
        public static final String C_LWOID = "lwoid";
        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_COMPLETEDATE = "completedate";
        public static final String C_STATUS = "status";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_NAME + "," + Constants.C_DESCRIPTION + "," + Constants.C_COMPLETEDATE + "," + Constants.C_STATUS + ") values ("
                + util_String.implode(",", util_String.repeat("?", 6))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                // Keys absent from a ContentValues entry are skipped, leaving that slot NULL from
                // the previous clearBindings, or unbound on the first row, which SQLite also
                // treats as NULL.
                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                if (cv.get(Constants.C_LWOID) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_LWOID)); }
                if (cv.get(Constants.C_NAME) != null) { insertStatement.bindString(3, (String) cv.get(Constants.C_NAME)); }
                if (cv.get(Constants.C_DESCRIPTION) != null) { insertStatement.bindString(4, (String) cv.get(Constants.C_DESCRIPTION)); }
                // completedate must be a Long while woid, lwoid and status must be Integer; for
                // example, putting 5 as an int under C_COMPLETEDATE throws ClassCastException and
                // the whole batch returns -1.
                if (cv.get(Constants.C_COMPLETEDATE) != null) { insertStatement.bindLong(5, (Long) cv.get(Constants.C_COMPLETEDATE)); }
                if (cv.get(Constants.C_STATUS) != null) { insertStatement.bindLong(6, (long) (int) cv.get(Constants.C_STATUS)); }
                insertStatement.executeInsert();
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
            // endTransaction runs on both paths: it commits after setTransactionSuccessful and
            // rolls back after a caught exception, before the return in the catch takes effect.
            db.endTransaction();
        }

        // Return the number of values inserted
        return values.length;
    }
}
