/*
 * Holds orientation records queued for upload in a local table and writes batches of them as one
 * transaction. Constants defines the ten data columns plus the autoincrement key and their DDL.
 * bulkInsert reuses one compiled statement across all rows, binding, executing and clearing it per
 * row. Any exception rolls the batch back and yields -1; success yields the number of input rows.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TOR_Orientation {
    public class Constants {
        public static final String TABLE = "UP_TOR_orientation";
        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_PRESENTER = "presenter";
        public static final String C_STATUS = "status";
        public static final String C_OWNER = "owner";
        public static final String C_MASTERID = "masterid";
        public static final String C_TYPEID = "typeid";
        public static final String C_HIDDEN = "hidden";
        public static final String C_COMPLETED = "completed";
        public static final String C_PRESENTER_SIGNATURE = "presenter_signature";


        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Integer-typed slots are declared int, and the date is declared long. With no unique
         * column besides _id, the replace clause never displaces a row.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_PID + " int, "
                        + C_DATE + " long, "
                        + C_PRESENTER + " int,"
                        + C_STATUS + " int, "
                        + C_OWNER + " int, "
                        + C_MASTERID + " int, "
                        + C_TYPEID + " int, "
                        + C_HIDDEN + " int, "
                        + C_COMPLETED + " int, "
                        + C_PRESENTER_SIGNATURE + " string "
                        + ")";

    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try{
            // Ten placeholders match the ten listed columns. Bind position 1 is projectid and
            // position 10 is presenter_signature, in the order written here.
            final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE +
                    " (" + Constants.C_PID + "," + Constants.C_DATE + "," + Constants.C_PRESENTER
                    + "," + Constants.C_STATUS + "," + Constants.C_OWNER + "," + Constants.C_MASTERID
                    + "," + Constants.C_TYPEID + "," + Constants.C_HIDDEN + "," + Constants.C_COMPLETED
                    + "," + Constants.C_PRESENTER_SIGNATURE + ")"
                    + " values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")");

            for (ContentValues value : values) {


                if (value.get(Constants.C_PID) != null) { insert.bindLong(1, (Integer) value.get(Constants.C_PID)); }
                // Only the date is read as a Long, and the other numeric slots are read as
                // Integer. A value boxed as the other type makes the cast throw.
                if (value.get(Constants.C_DATE) != null) { insert.bindLong(2, (Long) value.get(Constants.C_DATE)); }
                if (value.get(Constants.C_PRESENTER) != null) { insert.bindLong(3, (Integer) value.get(Constants.C_PRESENTER)); }
                if (value.get(Constants.C_STATUS) != null) { insert.bindLong(4, (Integer) value.get(Constants.C_STATUS)); }
                if (value.get(Constants.C_OWNER) != null) { insert.bindLong(5, (Integer) value.get(Constants.C_OWNER)); }
                if (value.get(Constants.C_MASTERID) != null) { insert.bindLong(6, (Integer) value.get(Constants.C_MASTERID)); }
                if (value.get(Constants.C_TYPEID) != null) { insert.bindLong(7, (Integer) value.get(Constants.C_TYPEID)); }
                if (value.get(Constants.C_HIDDEN) != null) { insert.bindLong(8, (Integer) value.get(Constants.C_HIDDEN)); }
                if (value.get(Constants.C_COMPLETED) != null) { insert.bindLong(9, (Integer) value.get(Constants.C_COMPLETED)); }
                // A missing signature leaves slot 10 NULL, because clearBindings ran after the
                // previous row.
                if (value.get(Constants.C_PRESENTER_SIGNATURE) != null) { insert.bindString(10, (String) value.get(Constants.C_PRESENTER_SIGNATURE)); }
                insert.executeInsert();
                // Without this reset, a slot left unbound in the next row would keep this row's
                // value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch(Exception ex) {
            // Returning here lets finally end the transaction unmarked, which discards all rows
            // this call inserted.
            return -1;
        }
        finally {
            db.endTransaction();
        }

        // The returned value counts the array entries, not rows confirmed by SQLite, and is 0 when
        // the array is empty.
        return values.length;

    }
}
