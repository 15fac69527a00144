/*
 * Records which employee and company have read a work order, storing those marks in UP_SNG_WO_read
 * before upload. bulkInsert binds each ContentValues entry, keyed by the Constants column names,
 * to a three-slot insert inside one transaction and returns the entry count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_Read
{
    public class Constants {
        public static final String TABLE = "UP_SNG_WO_read";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, employee int, company int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_WOID = "woid";
        public static final String C_EMPLOYEE = "employee";
        public static final String C_COMPANY = "company";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        // Unlike the other work-order tables here, this one has no lwoid column, so only woid,
        // employee and company are written.
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_EMPLOYEE + "," + Constants.C_COMPANY + ") values ("
                + util_String.implode(",", util_String.repeat("?", 3))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                // All three keys must hold Integer values; for example, a Long woid throws
                // ClassCastException, the catch returns -1 and no row from the batch is kept.
                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                if (cv.get(Constants.C_EMPLOYEE) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_EMPLOYEE)); }
                if (cv.get(Constants.C_COMPANY) != null) { insertStatement.bindLong(3, (long) (int) cv.get(Constants.C_COMPANY)); }
                insertStatement.executeInsert();
                insertStatement.clearBindings();
            }
            // Marked only after the loop, so the commit happens only when every entry inserted.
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
