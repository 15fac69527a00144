/*
 * Keeps a local table of attendee rows queued for upload and inserts batches of them atomically.
 * Constants supplies the names and the create and drop statements. bulkInsert binds the five
 * columns of each ContentValues by position to one compiled statement. It commits all rows, or
 * returns -1 after the finally block rolls the transaction back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TM_Attendees {
    public class Constants {
        public static final String TABLE = "UP_TM_attendees";
        public static final String C_COMPANYID = "companyid";
        public static final String C_CID = "cId";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_ATTENDED = "attended";
        public static final String C_SIGNATURE = "signature";

        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Only the autoincrement _id is unique, so repeated attendee data produces separate rows
         * instead of replacing earlier ones.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_COMPANYID + " int, "
                        + C_CID + " int, "
                        + C_EMPLOYEEID + " int, "
                        + C_ATTENDED + " int, "
                        + C_SIGNATURE + " string "
                        + ")";

    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try{
            // Five placeholders follow the five listed columns in the same order, and that order
            // fixes the bind positions used below.
            final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE +
                    " (" + Constants.C_COMPANYID + "," + Constants.C_CID + "," + Constants.C_EMPLOYEEID
                    + "," + Constants.C_ATTENDED + "," + Constants.C_SIGNATURE + ")"
                    + " values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");

            for (ContentValues value : values) {


                if (value.get(Constants.C_COMPANYID) != null) { insert.bindLong(1, (Integer) value.get(Constants.C_COMPANYID)); }
                if (value.get(Constants.C_CID) != null) { insert.bindLong(2, (Integer) value.get(Constants.C_CID)); }
                if (value.get(Constants.C_EMPLOYEEID) != null) { insert.bindLong(3, (Integer) value.get(Constants.C_EMPLOYEEID)); }
                // This slot is bound as text, so the attended value must arrive as a String. Any
                // other boxed type makes the cast throw, and the batch rolls back.
                if (value.get(Constants.C_ATTENDED) != null) { insert.bindString(4, (String) value.get(Constants.C_ATTENDED)); }
                if (value.get(Constants.C_SIGNATURE) != null) { insert.bindString(5, (String) value.get(Constants.C_SIGNATURE)); }

                insert.executeInsert();
                // Clearing keeps one row's values from leaking into the next row's unset slots.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch(Exception ex) {
            Log.i("RESULT", "exception " + (ex.getMessage() == null ? "bulkInsert failed" : ex.getMessage()));
            // Returning inside catch still runs finally, which ends the transaction without the
            // success mark and so undoes every insert made in this call.
            return -1;
        }
        finally {
            db.endTransaction();
        }

        // This is the array length, so an empty input returns 0.
        return values.length;

    }
}
