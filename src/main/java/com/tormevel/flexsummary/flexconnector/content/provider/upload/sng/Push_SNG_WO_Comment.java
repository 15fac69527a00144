/*
 * Queues work-order comments for upload in UP_SNG_WO_comment. Constants holds the schema, the drop
 * statement and the column keys, including the submitted flag whose column and key are spelled
 * suibmitted. bulkInsert binds each ContentValues entry to a seven-slot insert in one transaction
 * and returns the entry count on success or -1 if any entry fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_Comment
{
    public class Constants {
        public static final String TABLE = "UP_SNG_WO_comment";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, comment string, employee int, company int, date long, suibmitted int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_WOID = "woid";
        public static final String C_LWOID = "lwoid";
        public static final String C_COMMENT = "comment";
        public static final String C_EMPLOYEE = "employee";
        public static final String C_COMPANY = "company";
        public static final String C_DATE = "date";
        /**
         * Callers must use this constant as the key; a value put under a key spelled submitted is
         * never read, so the column gets NULL.
         */
        public static final String C_SUBMITTED = "suibmitted";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        // insert or replace only replaces on a key conflict, and TABLE_CREATE's only key is _id,
        // which is never bound here, so each entry adds a new row.
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_COMMENT + "," + Constants.C_EMPLOYEE + "," + Constants.C_COMPANY + "," + Constants.C_DATE + "," + Constants.C_SUBMITTED + ") values ("
                + util_String.implode(",", util_String.repeat("?", 7))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                if (cv.get(Constants.C_LWOID) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_LWOID)); }
                if (cv.get(Constants.C_COMMENT) != null) { insertStatement.bindString(3, (String) cv.get(Constants.C_COMMENT)); }
                if (cv.get(Constants.C_EMPLOYEE) != null) { insertStatement.bindLong(4, (long) (int) cv.get(Constants.C_EMPLOYEE)); }
                if (cv.get(Constants.C_COMPANY) != null) { insertStatement.bindLong(5, (long) (int) cv.get(Constants.C_COMPANY)); }
                // date is unboxed as Long, unlike the Integer keys around it, so callers must put
                // a Long; an Integer here throws a ClassCastException and the batch returns -1.
                if (cv.get(Constants.C_DATE) != null) { insertStatement.bindLong(6, (Long) cv.get(Constants.C_DATE)); }
                if (cv.get(Constants.C_SUBMITTED) != null) { insertStatement.bindLong(7, (long) (int) cv.get(Constants.C_SUBMITTED)); }
                insertStatement.executeInsert();
                insertStatement.clearBindings();
            }
            // Reached only after every entry executed; an empty array gets here at once and the
            // method returns 0.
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
