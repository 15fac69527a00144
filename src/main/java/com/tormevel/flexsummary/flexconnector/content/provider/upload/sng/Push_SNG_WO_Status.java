/*
 * Queues work-order status changes with employee, company and date in UP_SNG_WO_status for upload.
 * bulkInsert writes an array of ContentValues keyed by the Constants column names through one
 * compiled five-slot insert in a single transaction, returning the array length on success or -1
 * if any row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_Status
{
    public class Constants {
        public static final String TABLE = "UP_SNG_WO_status";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, locid int, employee int, company int, date long )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_WOID = "woid";
        /**
         * C_STATUS is the key for the locid column, so a status put under C_STATUS is stored as
         * locid and read back under that name.
         */
        public static final String C_STATUS = "locid";
        public static final String C_EMPLOYEE = "employee";
        public static final String C_COMPANY = "company";
        public static final String C_DATE = "date";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_STATUS + "," + Constants.C_EMPLOYEE + "," + Constants.C_COMPANY + "," + Constants.C_DATE + ") values ("
                + util_String.implode(",", util_String.repeat("?", 5))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                // The status value must be an Integer; for example, an Integer 3 is widened to 3L
                // and bound to slot 2.
                if (cv.get(Constants.C_STATUS) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_STATUS)); }
                if (cv.get(Constants.C_EMPLOYEE) != null) { insertStatement.bindLong(3, (long) (int) cv.get(Constants.C_EMPLOYEE)); }
                if (cv.get(Constants.C_COMPANY) != null) { insertStatement.bindLong(4, (long) (int) cv.get(Constants.C_COMPANY)); }
                // date is unboxed as Long, so a date given as an Integer throws ClassCastException
                // and the whole batch returns -1.
                if (cv.get(Constants.C_DATE) != null) { insertStatement.bindLong(5, (Long) cv.get(Constants.C_DATE)); }
                insertStatement.executeInsert();
                insertStatement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

            // Both the message and no-message branches return -1; finally runs endTransaction
            // first, discarding rows inserted earlier in this call.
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
