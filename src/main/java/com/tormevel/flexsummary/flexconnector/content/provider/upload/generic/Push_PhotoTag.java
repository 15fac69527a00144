/*
 * Stores rows of six integer ids (aid, qid, pid, app, lqid, loc) in the SQLite table UP_phototag
 * in one transaction. Constants holds the schema strings and column keys. bulkInsert binds each
 * ContentValues by position to one compiled insert, executes it and clears the bindings, returning
 * the input count, or -1 after rolling the batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.generic;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_PhotoTag {
    public class Constants {
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_phototag (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, qid int, pid int, app int, lqid int, loc int )";

        /**
         * These two ALTERs add lqid and loc, which TABLE_CREATE already declares, so they apply
         * only to a table missing those columns and must each run once; a second run fails as a
         * duplicate column.
         */
        public static final String TABLE_UPGRADE1_129 = "ALTER TABLE UP_phototag ADD lqid int ";
        public static final String TABLE_UPGRADE2_129 = "ALTER TABLE UP_phototag ADD loc int ";


        public static final String TABLE = "UP_phototag";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_AID = "aid";
        public static final String C_QUESTION = "qid";
        public static final String C_PHOTO = "pid";
        public static final String C_APP = "app";
        public static final String C_LQID = "lqid";
        public static final String C_LOC = "loc";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            // Placeholders 1 to 6 follow the column order aid, qid, pid, app, lqid, loc.
            SQLiteStatement insert = db.compileStatement("insert or replace into " +
                    Constants.TABLE + " (" +
                    Constants.C_AID + "," +
                    Constants.C_QUESTION + "," +
                    Constants.C_PHOTO + "," +
                    Constants.C_APP + "," +
                    Constants.C_LQID + "," +
                    Constants.C_LOC +
                    ")" +
                    " values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
            for (ContentValues value : values) {
                // Every field is an Integer here; a missing key leaves its parameter NULL, and a
                // Long value throws ClassCastException.
                if (value.get(Constants.C_AID) != null)
                    insert.bindLong(1, ((Integer) value.get(Constants.C_AID)).longValue());
                if (value.get(Constants.C_QUESTION) != null)
                    insert.bindLong(2, ((Integer) value.get(Constants.C_QUESTION)).longValue());
                if (value.get(Constants.C_PHOTO) != null)
                    insert.bindLong(3, ((Integer) value.get(Constants.C_PHOTO)).longValue());
                if (value.get(Constants.C_APP) != null)
                    insert.bindLong(4, ((Integer) value.get(Constants.C_APP)).longValue());
                if (value.get(Constants.C_LQID) != null)
                    insert.bindLong(5, ((Integer) value.get(Constants.C_LQID)).longValue());
                if (value.get(Constants.C_LOC) != null)
                    insert.bindLong(6, ((Integer) value.get(Constants.C_LOC)).longValue());
                insert.executeInsert();
                // Required because the statement is reused: unbound slots would otherwise keep the
                // previous row's ids.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception exc) {
            String excString = exc.getMessage();
            if (excString == null) excString = "What exception?";
            // The transaction is ended without success in finally, so every row of this call is
            // undone.
            return -1;
        } finally {
            db.endTransaction();
        }
        // An empty array returns 0 after committing nothing.
        return values.length;
    }
}
