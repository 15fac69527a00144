/*
 * Defines the SQLite table that records equipment collection history, each row linking an
 * equipment id to a parent id between a start and an end time. It also bulk-loads such rows.
 * bulkInsert compiles one insert-or-replace statement over the five columns and binds each
 * ContentValues in turn inside a single transaction, so the batch commits whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EquipmentCollectionHistory {

    public class Constants {

        public static final String TABLE = "DATA_EQ_collectionhistory";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_EQID = "equipmentid";
        public static final String C_PID = "parentid";
        public static final String C_START = "startdate";
        public static final String C_END = "enddate";

        /**
         * _id is the key. The four other columns are nullable, so a row may lack a parent or an
         * end time.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE
                        + " (" + "_id" + " int primary key, "
                        + C_EQID + " int, "
                        + C_PID + " int, "
                        + C_START + " long, "
                        + C_END + " long " + ")";


    }

    /**
     * Returns the input count after a commit, for example 0 for an empty array with nothing
     * written. It returns -1 after any exception, with the batch rolled back.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

        db.beginTransaction();

        try {

            // Five columns match five placeholders and bind indexes 1 to 5. A repeated _id
            // replaces the stored row, and unbound columns become NULL.
            String sqlCompile = "insert or replace into " + Constants.TABLE
                    + " (" + "_id" + "," + Constants.C_EQID
                    + "," + Constants.C_PID
                    + "," + Constants.C_START
                    + "," + Constants.C_END + ") values ("
                    + util_String.implode(",",
                    util_String.repeat("?", 5)) + ")";
            SQLiteStatement sqLiteStatement = db.compileStatement(sqlCompile);

            for (ContentValues contentValue : contentValues) {
                // _id must be a non-null Integer. equipmentid and parentid must be Integer and the
                // two times must be Long when present, or the cast throws and the batch fails.
                sqLiteStatement.bindLong(1, (Integer) contentValue.get("_id"));
                if (contentValue.get(Constants.C_EQID) != null)
                    sqLiteStatement.bindLong(2, (Integer) contentValue.get(Constants.C_EQID));
                if (contentValue.get(Constants.C_PID) != null)
                    sqLiteStatement.bindLong(3, (Integer) contentValue.get(Constants.C_PID));
                if (contentValue.get(Constants.C_START) != null)
                    sqLiteStatement.bindLong(4, (Long) contentValue.get(Constants.C_START));
                if (contentValue.get(Constants.C_END) != null)
                    sqLiteStatement.bindLong(5, (Long) contentValue.get(Constants.C_END));
                sqLiteStatement.executeInsert();
                // This clear keeps a key that the next row omits from inheriting the value bound
                // for this row.
                sqLiteStatement.clearBindings();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            // Both branches return -1, and finally still ends the transaction without marking it
            // successful, which undoes any rows inserted so far.
            if (ex.getMessage() == null)
                return -1;
            String Message = ex.getMessage();
            return -1;
        } finally {
            db.endTransaction();
        }

        return contentValues.length;
    }
}
