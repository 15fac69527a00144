/*
 * Creates DATA_JRM_steps and bulk-loads step rows (jrmid, step number, details text and an active
 * flag) keyed by _id. bulkInsert compiles one insert or replace from the Constants names, binds
 * each ContentValues in order, and commits once at the end, so rows are written all together or
 * not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Steps {

    public class Constants {

        public static final String TABLE = "DATA_JRM_steps";
        public static final String C_JRMID = "jrmid";
        public static final String C_STEP = "step";
        public static final String C_DETAILS = "details";
        public static final String C_ACTIVE = "active";


        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_JRMID + " int, "
                + C_STEP + " int, "
                + C_DETAILS + " string, "
                + C_ACTIVE + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // The util_String helpers produce the placeholder list from this count, so it must
            // equal the five columns named below.
            int scnt = 5;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_JRMID + ","
                    + Constants.C_STEP + ","
                    + Constants.C_DETAILS + ","
                    + Constants.C_ACTIVE + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                // A null _id throws on unboxing and a non-Integer throws on the cast, aborting the
                // batch. details is the only field cast to String, and a non-String details value
                // throws as well.
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                if(cv.get(Constants.C_JRMID) != null) insert.bindLong(2 ,(Integer) cv.get(Constants.C_JRMID) );
                if(cv.get(Constants.C_STEP) != null) insert.bindLong(3 ,(Integer) cv.get(Constants.C_STEP) );
                if(cv.get(Constants.C_DETAILS) != null) insert.bindString(4 , (String) cv.get(Constants.C_DETAILS));
                if(cv.get(Constants.C_ACTIVE) != null) insert.bindLong(5 ,(Integer) cv.get(Constants.C_ACTIVE) );
                insert.executeInsert();
                // Without clearing, a row that omits details would reuse the previous row's
                // details, because the skipped bind leaves the old value in place.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            // Set only after the loop completes, so an exception anywhere leaves -1 and
            // endTransaction rolls back. An empty array returns 0.
            result = values.length;
        }
        catch (Exception e){
            if(e.getMessage() == null)
                return -1;
            else
                e.getMessage();
        }
        finally {
            db.endTransaction();
        }
        return result;
    }
}
