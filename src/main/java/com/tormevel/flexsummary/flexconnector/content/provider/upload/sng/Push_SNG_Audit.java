/*
 * Buffers audit rows for upload in the UP_SNG_Audit table: Constants gives the create and drop SQL
 * and the column keys, and bulkInsert copies an array of ContentValues, keyed by those same column
 * names, into the table. Every row goes through one compiled statement inside one transaction, so
 * a failure on any row rolls back the whole batch.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_Audit
{
    public class Constants {
        public static final String TABLE = "UP_SNG_Audit";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sngid int, auditid int, included int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;;

        public static final String C_SNAGID = "sngid";
        public static final String C_AUDITID = "auditid";
        public static final String C_INCLUDED = "included";
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_SNAGID + "," + Constants.C_AUDITID + "," + Constants.C_INCLUDED + ") values ("
                + util_String.implode(",", util_String.repeat("?", 3))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {
                // Integer keys are unboxed as Integer, so a Long or String under sngid or auditid
                // throws, is caught below and makes the batch return -1.
                if (cv.get(Constants.C_SNAGID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_SNAGID)); }
                if (cv.get(Constants.C_AUDITID) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_AUDITID)); }
                if (cv.get(Constants.C_INCLUDED) != null) { insertStatement.bindString(3, (String) cv.get(Constants.C_INCLUDED)); }
                insertStatement.executeInsert();
                // Clearing resets every slot to NULL, so a key missing from the next row stores
                // NULL instead of this row's value.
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
