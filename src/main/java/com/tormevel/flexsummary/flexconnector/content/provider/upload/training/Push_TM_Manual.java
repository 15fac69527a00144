/*
 * Stores manually entered course records in a local upload table and inserts them in batches
 * within one transaction. Constants provides the column names and DDL. bulkInsert binds five
 * positional values per row and returns either the batch size or -1, and on -1 nothing from the
 * batch remains.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TM_Manual {
    public class Constants {
        public static final String TABLE = "UP_TM_manual";
        public static final String C_CID = "courseid";
        public static final String C_DATE = "date";
        public static final String C_EID = "employeeid";
        public static final String C_CERT = "cert";
        public static final String C_SUB = "submitted";

        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_CID + " int, "
                        + C_DATE + " long, "
                        + C_EID + " int, "
                        + C_CERT + " string, "
                        + C_SUB + " int "
                        + ")";

    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try{
            // Listing the columns without _id lets SQLite number each row. With no other unique
            // column, every execution adds a row.
            final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE +
                    " (" + Constants.C_CID + "," + Constants.C_DATE + "," + Constants.C_EID + "," + Constants.C_CERT
                    + "," + Constants.C_SUB + ")" + " values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");

            for (ContentValues value : values) {


                if (value.get(Constants.C_CID) != null) { insert.bindLong(1, (Integer) value.get(Constants.C_CID)); }
                // The date slot is read through an Integer cast, so a caller must put it into
                // ContentValues as an Integer. A Long there throws and rolls back the batch.
                if (value.get(Constants.C_DATE) != null) { insert.bindLong(2, (Integer) value.get(Constants.C_DATE)); }
                if (value.get(Constants.C_EID) != null) { insert.bindLong(3, (Integer) value.get(Constants.C_EID)); }
                if (value.get(Constants.C_CERT) != null) { insert.bindString(4, (String) value.get(Constants.C_CERT)); }
                if (value.get(Constants.C_SUB) != null) { insert.bindLong(5, (Integer) value.get(Constants.C_SUB)); }
                insert.executeInsert();
                // Clearing resets all five slots to NULL before the next ContentValues is bound.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch(Exception ex) {
            // Nothing is logged here. The rollback in finally undoes the earlier rows of this
            // call, and the caller sees only -1.
            return -1;
        }
        finally {
            db.endTransaction();
        }

        // The reported count is the input length, so it is 0 for an empty array.
        return values.length;

    }
}
