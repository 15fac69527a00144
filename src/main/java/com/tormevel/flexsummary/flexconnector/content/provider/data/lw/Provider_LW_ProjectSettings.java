/*
 * Writes batches of project-settings rows into a local SQLite table whose name, columns and
 * create/drop statements are kept in Constants. bulkInsert runs all rows of one call through one
 * compiled insert-or-replace statement inside a single transaction, so a batch is kept whole or
 * dropped whole.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.lw;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_LW_ProjectSettings {

    /**
     * Returns values.length on success and -1 on any exception, after which endTransaction rolls
     * back every row of this call; an empty array commits nothing and returns 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

        db.beginTransaction();
        try {

            // Bind indexes 1 to 5 follow this column order, so the placeholder list must hold five
            // markers; a row whose _ID already exists is replaced, not rejected.
            final SQLiteStatement ss = db.compileStatement(
                    "insert or replace into " + Constants.TABLE + " (" +
                            BaseColumns._ID + "," +
                            Constants.C_PROJECTID + "," +
                            Constants.C_INTERVAL + "," +
                            Constants.C_WARNING + "," +
                            Constants.C_DISTANCE +
                            ") values ("
                            + util_String.implode(",", util_String.repeat("?", 5) )
                            + ")");

             // A missing _ID, or one held as a Long, fails the int cast and aborts the whole
             // batch.
             for (ContentValues v : values) {
                 //--Always Required?
                 ss.bindLong(1,Long.valueOf((int)v.get(BaseColumns._ID)));

                 if (v.get(Constants.C_PROJECTID)!=null)
                     ss.bindLong(2, Long.valueOf((int)v.get(Constants.C_PROJECTID)));

                 if (v.get(Constants.C_INTERVAL)!=null)
                     ss.bindString(3, (String) v.get(Constants.C_INTERVAL) );

                 if (v.get(Constants.C_WARNING)!=null)
                     ss.bindString(4, (String) v.get(Constants.C_WARNING) );

                 if (v.get(Constants.C_DISTANCE)!=null)
                     ss.bindString(5, (String) v.get(Constants.C_DISTANCE) );

                 ss.executeInsert();
                 // Resets every index, so a later row lacking C_WARNING inserts NULL there instead
                 // of the previous row's warning.
                 ss.clearBindings();
             }

            db.setTransactionSuccessful();

        }
        catch (Exception ex) {
            String msg = ex.getMessage();
            if (msg==null) return -1;
            msg.toString();
            return -1;
        }
        finally {db.endTransaction();}

        return values.length;
    }

    public class Constants {
        public static final String TABLE = "LW_ProjectSettings";

        public static final String C_PROJECTID = "projectid";
        public static final String C_INTERVAL = "interval";
        public static final String C_WARNING = "warning";
        public static final String C_DISTANCE = "distance";

        /**
         * The declared type 'string' matches no SQLite affinity keyword, so those three columns
         * get NUMERIC affinity.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS  " + TABLE + " ("
                        + BaseColumns._ID + " int primary key, "
                        + C_PROJECTID + " int, "
                        + C_INTERVAL + " string, "
                        + C_WARNING + " string, "
                        + C_DISTANCE + " string"
                        + ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
}
