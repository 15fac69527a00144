/*
 * Stores company and employee links for work orders in UP_SNG_WO_cc before upload. Constants
 * defines the table and its column keys; bulkInsert binds each ContentValues entry by those keys
 * to a four-slot insert inside one transaction and reports how many entries it wrote, or -1 on any
 * failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_CC
{
    public class Constants {
        public static final String TABLE = "UP_SNG_WO_cc";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, company string, eid int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_WOID = "woid";
        public static final String C_LWOID = "lwoid";
        public static final String C_COMPANY = "company";
        public static final String C_EMPLOYEEID = "eid";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        // The column list and the placeholder count of 4 must stay in step with bind indexes 1 to
        // 4 below; adding a column means changing all three.
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_COMPANY + "," + Constants.C_EMPLOYEEID + ") values ("
                + util_String.implode(",", util_String.repeat("?", 4))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                if (cv.get(Constants.C_LWOID) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_LWOID)); }
                // company is bound as text, so callers must put a String under C_COMPANY, while
                // the other three keys need Integer values.
                if (cv.get(Constants.C_COMPANY) != null) { insertStatement.bindString(3, (String) cv.get(Constants.C_COMPANY)); }
                if (cv.get(Constants.C_EMPLOYEEID) != null) { insertStatement.bindLong(4, (long) (int) cv.get(Constants.C_EMPLOYEEID)); }

                insertStatement.executeInsert();
                insertStatement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

            // Returning from the catch skips setTransactionSuccessful, so the finally block's
            // endTransaction rolls back every row already inserted in this call.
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
