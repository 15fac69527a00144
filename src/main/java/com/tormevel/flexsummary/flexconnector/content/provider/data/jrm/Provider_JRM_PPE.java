/*
 * Stores DATA_JRM_ppe rows, each linking a jrmid to a masterid with an active flag, and bulk-loads
 * them through one reused insert or replace statement. All rows are written in a single
 * transaction, so an exception leaves the table as it was.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_PPE {

    public class Constants {

        public static final String TABLE = "DATA_JRM_ppe";
        public static final String C_JRMID = "jrmid";
        public static final String C_MASTERID = "masterid";
        public static final String C_ACTIVE = "active";


        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_JRMID + " int, "
                + C_MASTERID + " int, "
                + C_ACTIVE + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // The placeholder count for the util_String helpers. It must equal the four columns
            // named below.
            int scnt = 4;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_JRMID + ","
                    + Constants.C_MASTERID + ","
                    + Constants.C_ACTIVE + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                // Every value here must be an Integer. A missing _id throws when null is unboxed,
                // and a Long in any column fails the cast, either of which aborts the batch.
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                if(cv.get(Constants.C_JRMID) != null) insert.bindLong(2 ,(Integer) cv.get(Constants.C_JRMID) );
                if(cv.get(Constants.C_MASTERID) != null) insert.bindLong(3 ,(Integer) cv.get(Constants.C_MASTERID) );
                if(cv.get(Constants.C_ACTIVE) != null) insert.bindLong(4 ,(Integer) cv.get(Constants.C_ACTIVE) );
                insert.executeInsert();
                // Needed because absent optional fields are skipped. Without clearing, a row
                // missing masterid would silently inherit the previous row's masterid.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            // Returns values.length after success, 0 for an empty array, and -1 on any exception,
            // since endTransaction then rolls back uncommitted work.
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
