/*
 * Defines DATA_JRM_review, including a step that adds companyid to an existing table, and writes
 * batches of review rows. bulkInsert reuses one compiled insert or replace statement for every
 * ContentValues inside a single transaction. Unlike a silent catch, a failure here is logged with
 * its stack trace before -1 is returned, and a success logs the row count.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Review {

    public class Constants {

        public static final String TABLE = "DATA_JRM_review";
        public static final String C_JRMID = "jrmid";
        public static final String C_TYPE = "reviewtypeid";
        public static final String C_OWNER = "owner";
        public static final String C_DATE = "date";
        public static final String C_COMMENTS = "comments";
        public static final String C_RESULTS = "result";
        public static final String C_NAME = "name";
        public static final String C_COMPANYID = "companyid";


        /**
         * date is declared long, which SQLite treats as NUMERIC affinity, and the text columns
         * declared string get NUMERIC affinity as well.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_JRMID + " int, "
                + C_TYPE + " int, "
                + C_OWNER + " int, "
                + C_DATE + " long, "
                + C_COMMENTS + " string, "
                + C_RESULTS + " int, "
                + C_NAME + " string, "
                + C_COMPANYID + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Existing rows get companyid 0 rather than NULL. Run this only where the column is
         * absent, because TABLE_CREATE already includes it and SQLite refuses a duplicate column.
         */
        public static final String UPGRADE_190 = "ALTER TABLE " + TABLE
                + " ADD COLUMN " + C_COMPANYID + " INTEGER DEFAULT 0";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // This must match the nine listed columns, companyid included, whenever the column
            // list changes.
            int scnt = 9;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_JRMID + ","
                    + Constants.C_TYPE + ","
                    + Constants.C_OWNER + ","
                    + Constants.C_DATE + ","
                    + Constants.C_COMMENTS + ","
                    + Constants.C_RESULTS + ","
                    + Constants.C_NAME + ","
                    + Constants.C_COMPANYID + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                if(cv.get(Constants.C_JRMID) != null) insert.bindLong(2 ,(Integer) cv.get(Constants.C_JRMID) );
                if(cv.get(Constants.C_TYPE) != null) insert.bindLong(3 ,(Integer) cv.get(Constants.C_TYPE) );
                if(cv.get(Constants.C_OWNER) != null) insert.bindLong(4 ,(Integer) cv.get(Constants.C_OWNER) );
                // date must be put as a Long. An Integer date, such as a time in seconds put as an
                // int, fails this cast and rolls back the whole batch.
                if(cv.get(Constants.C_DATE) != null) insert.bindLong(5 ,(Long) cv.get(Constants.C_DATE) );
                if(cv.get(Constants.C_COMMENTS) != null) insert.bindString(6 , (String) cv.get(Constants.C_COMMENTS));
                if(cv.get(Constants.C_RESULTS) != null) insert.bindLong(7 ,(Integer) cv.get(Constants.C_RESULTS) );
                if(cv.get(Constants.C_NAME) != null) insert.bindString(8 , (String) cv.get(Constants.C_NAME));
                if (cv.get(Constants.C_COMPANYID) != null) insert.bindLong(9, (Integer) cv.get(Constants.C_COMPANYID));
                insert.executeInsert();
                // Clears all nine bindings so that a row missing comments or companyid stores NULL
                // instead of the previous row's value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            result = values.length;
        }
        catch (Exception e){
            // The log falls back to fixed text when the exception has no message. Returning -1
            // here still runs the finally block, which ends the transaction without committing.
            Log.e("bulkInsert:", (e.getMessage() == null) ? "bulkInsert failed" : e.getMessage(), e);
            return -1;
        }
        finally {
            db.endTransaction();
        }
        // Reached only after a successful commit. An empty array logs 0 rows and returns 0.
        Log.d("TAG", "Ending bulkinsert :" + values.length + "rows");
        return result;
    }
}
