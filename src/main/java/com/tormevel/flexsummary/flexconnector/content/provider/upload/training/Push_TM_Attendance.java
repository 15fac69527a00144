/*
 * Keeps a local table of attendance rows waiting for upload and writes batches of them in a single
 * transaction. The nested Constants holds the table and column names, the create and drop
 * statements, and the ALTER statements that bring a table built from an older definition up to the
 * current columns. bulkInsert compiles one insert over seven columns and binds each ContentValues
 * entry to it by position. It then commits the whole batch, or on any exception rolls all of it
 * back and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TM_Attendance {
    public class Constants {
        public static final String TABLE = "UP_TM_attendance";
        public static final String C_DAYID = "dayid";
        public static final String C_COURSEID = "courseid";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_PRESENTER = "presenter";
        public static final String C_PRESENTER_SIGNATURE = "signature";
        public static final String C_EXPORTED = "exported";
        public static final String C_LAST_SYNC = "lastSync";


        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

        /**
         * SQLite gives the declared words string and long numeric affinity, so a text value that
         * looks like a number is stored as a number. _id is the table's only unique key.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_DAYID + " int, "
                        + C_COURSEID + " int, "
                        + C_SUBMITTED + " int, "
                        + C_PRESENTER + " string, "
                        + C_PRESENTER_SIGNATURE + " string, "
                        + C_EXPORTED + " int, "
                        + C_LAST_SYNC + " long "
                        + ")";

        // added new columns
        public static final String UPGRADE_80_1 = "ALTER TABLE " + TABLE
                + " ADD COLUMN " + C_PRESENTER + " string ";
        /**
         * TABLE_CREATE already contains every column these statements add, so they only apply to a
         * table created before that column existed. SQLite rejects ADD for a column that is
         * already present.
         */
        public static final String UPGRADE_80_2 = "ALTER TABLE " + TABLE
                + " ADD " + C_PRESENTER_SIGNATURE + " string ";
        // added new columns
        public static final String UPGRADE_87 = "ALTER TABLE " + TABLE
                + " ADD " + C_EXPORTED + " int ";

        public static final String UPGRADE_159 = "ALTER TABLE " + TABLE
                + " ADD COLUMN " + C_LAST_SYNC + " long";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try{
            // Only the seven data columns are listed, so SQLite assigns _id itself. With no other
            // unique constraint, the replace clause finds no conflict and each executed row
            // becomes a new row. The placeholder list must hold exactly seven entries, one per
            // listed column.
            final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE +
                    " (" + Constants.C_DAYID + "," + Constants.C_COURSEID + "," + Constants.C_SUBMITTED + "," + Constants.C_PRESENTER
                    + "," + Constants.C_PRESENTER_SIGNATURE + "," + Constants.C_EXPORTED + "," + Constants.C_LAST_SYNC
                    + ")" + " values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");

            for (ContentValues value : values) {


                // A present key is bound at its column's position, and an absent or null key
                // leaves that slot NULL. A value must be the exact boxed type the cast names
                // (Integer here, Long for lastSync); otherwise the cast throws and the whole batch
                // is rolled back.
                if (value.get(Constants.C_DAYID) != null) { insert.bindLong(1, (Integer) value.get(Constants.C_DAYID)); }
                if (value.get(Constants.C_COURSEID) != null) { insert.bindLong(2, (Integer) value.get(Constants.C_COURSEID)); }
                if (value.get(Constants.C_SUBMITTED) != null) { insert.bindLong(3, (Integer) value.get(Constants.C_SUBMITTED)); }
                if (value.get(Constants.C_PRESENTER) != null) { insert.bindString(4, (String) value.get(Constants.C_PRESENTER)); }
                if (value.get(Constants.C_PRESENTER_SIGNATURE) != null) { insert.bindString(5, (String) value.get(Constants.C_PRESENTER_SIGNATURE)); }
                if (value.get(Constants.C_EXPORTED) != null) { insert.bindLong(6, (Integer) value.get(Constants.C_EXPORTED)); }
                if (value.get(Constants.C_LAST_SYNC) != null) { insert.bindLong(7, (Long) value.get(Constants.C_LAST_SYNC)); }


                insert.executeInsert();
                // Clearing resets every slot to NULL, so a key missing from the next row is stored
                // as NULL rather than reusing this row's value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch(Exception ex) {
            // A null array or a null element also ends up here. Because setTransactionSuccessful
            // was never reached, endTransaction in finally discards every row already inserted by
            // this call.
            Log.i("RESULT", "exception " + (ex.getMessage() == null ? "bulkInsert failed" : ex.getMessage()));
            return -1;
        }
        finally {
            db.endTransaction();
        }

        // The result is the input length, not a count read back from the database. An empty array
        // commits nothing and returns 0.
        return values.length;

    }
}
