/*
 * Keeps check results queued for upload in a local table and inserts batches of them in one
 * transaction. Constants holds the four column names and the DDL. bulkInsert is an instance method
 * here, so a caller needs a Push_TTX_Checks object. It binds each row's four integers by position,
 * and returns -1 after a rollback or the array length after a commit.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TTX_Checks {
    public class Constants {
        public static final String TABLE = "UP_TTX_checks";
        public static final String C_SERVERID = "serverid";
        public static final String C_LCID = "lcid";
        public static final String C_CHECKID = "checid";
        public static final String C_RESULT = "result";

        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

        /**
         * All four data columns are int. Only the autoincrement _id is unique, so rows with
         * identical values are kept side by side.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_SERVERID + " int, "
                        + C_LCID + " int, "
                        + C_CHECKID + " int, "
                        + C_RESULT + " int "
                        + ")";

    }

    public int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try{
            // The four placeholders follow the listed column order, which the bind positions 1 to
            // 4 below rely on.
            final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE +
                    " (" + Constants.C_SERVERID + "," + Constants.C_LCID + "," + Constants.C_CHECKID
                    + "," + Constants.C_RESULT + ")"
                    + " values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");

            for (ContentValues value : values) {


                // Each present value must be an Integer for the cast to succeed, and an absent key
                // leaves its slot NULL.
                if (value.get(Constants.C_SERVERID) != null) { insert.bindLong(1, (Integer) value.get(Constants.C_SERVERID)); }
                if (value.get(Constants.C_LCID) != null) { insert.bindLong(2, (Integer) value.get(Constants.C_LCID)); }
                if (value.get(Constants.C_CHECKID) != null) { insert.bindLong(3, (Integer) value.get(Constants.C_CHECKID)); }
                if (value.get(Constants.C_RESULT) != null) { insert.bindLong(4, (Integer) value.get(Constants.C_RESULT)); }

                insert.executeInsert();
                // Resetting all slots keeps a missing key from carrying over the previous row's
                // value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch(Exception ex) {
            // The finally block still ends the transaction here, without the success mark, so the
            // whole batch is undone.
            return -1;
        }
        finally {
            db.endTransaction();
        }

        // An empty array commits nothing and returns 0.
        return values.length;

    }
}
