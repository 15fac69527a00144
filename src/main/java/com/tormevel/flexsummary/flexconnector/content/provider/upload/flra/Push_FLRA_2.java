/*
 * Buffers records in the SQLite table UP_FLRA_2: the nested Constants class holds the create, drop
 * and upgrade statements and the column names, and bulkInsert writes a ContentValues batch in one
 * transaction. Each row's eighteen fields are bound by position to one compiled insert, which is
 * executed and then cleared before the next row. The call returns the number of entries passed in,
 * or -1 if anything throws, in which case the whole batch is rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.flra;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_FLRA_2 {


    public class Constants {
        /**
         * _id is absent from bulkInsert's column list, so SQLite assigns a fresh one to each row;
         * the other eighteen columns appear in the same order as bind indexes 1 to 18.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_FLRA_2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, sublocationid int, lat string,lon string,companyid int,employeeid int,categoryid int,date long, topic string, comments string, rc int, rl int, rr int, savestep string,owner_signature string,exported int,submitted int,lastSync long )";

        public static final String TABLE = "UP_FLRA_2";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_PID = "projectid";
        public static final String C_LOCID = "sublocationid";
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_COMPANYID = "companyid";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_CATEGORYID = "categoryid";
        public static final String C_DATE = "date";
        public static final String C_TOPIC = "topic";
        public static final String C_COMMENTS = "comments";
        public static final String C_RC = "rc";
        public static final String C_RL = "rl";
        public static final String C_RR = "rr";
        public static final String C_SAVE = "savestep";
        public static final String C_SIGNATURE = "owner_signature";
        public static final String C_EXPORTED = "exported";
        public static final String C_SUB = "submitted";
        public static final String C_LAST_SYNC = "lastSync";

        /**
         * TABLE_CREATE already declares lastSync, so this ALTER applies only to a table that lacks
         * the column; on a table built from TABLE_CREATE, SQLite rejects it as a duplicate column.
         */
        public static final String UPGRADE_159 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_LAST_SYNC + " long";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            // The statement is compiled once for the batch; the 18 passed to repeat must match the
            // column list, so adding a column means changing the list, the count and the binds
            // together.
            SQLiteStatement insert = db.compileStatement("insert or replace into " +
                    Constants.TABLE + " (" +
                    Constants.C_PID + "," +
                    Constants.C_LOCID + "," +
                    Constants.C_LAT + "," +
                    Constants.C_LON + "," +
                    Constants.C_COMPANYID + "," +
                    Constants.C_EMPLOYEEID + "," +
                    Constants.C_CATEGORYID + "," +
                    Constants.C_DATE + "," +
                    Constants.C_TOPIC + "," +
                    Constants.C_COMMENTS + "," +
                    Constants.C_RC + "," +
                    Constants.C_RL + "," +
                    Constants.C_RR + "," +
                    Constants.C_SAVE + "," +
                    Constants.C_SIGNATURE + "," +
                    Constants.C_EXPORTED + "," +
                    Constants.C_SUB + "," +
                    Constants.C_LAST_SYNC +
                    ")" +
                    " values (" + util_String.implode(",", util_String.repeat("?", 18)) + ")");
            // An empty array skips the loop, commits an empty transaction and returns 0; a null
            // array throws here and returns -1.
            for (ContentValues value : values) {
                // Each key is bound only if present, so an absent key inserts NULL. Ids and flags
                // must be stored as Integer, while date and lastSync must be Long; for example, a
                // date put as an Integer throws ClassCastException and fails the batch.
                if (value.get(Constants.C_PID) != null)
                    insert.bindLong(1, ((Integer) value.get(Constants.C_PID)).longValue());
                if (value.get(Constants.C_LOCID) != null)
                    insert.bindLong(2, ((Integer) value.get(Constants.C_LOCID)).longValue());
                // lat and lon are bound as text to their string columns, so they must be String
                // values.
                if (value.get(Constants.C_LAT) != null)
                    insert.bindString(3, (String) value.get(Constants.C_LAT));
                if (value.get(Constants.C_LON) != null)
                    insert.bindString(4, (String) value.get(Constants.C_LON));
                if (value.get(Constants.C_COMPANYID) != null)
                    insert.bindLong(5, ((Integer) value.get(Constants.C_COMPANYID)).longValue());
                if (value.get(Constants.C_EMPLOYEEID) != null)
                    insert.bindLong(6, ((Integer) value.get(Constants.C_EMPLOYEEID)).longValue());
                if (value.get(Constants.C_CATEGORYID) != null)
                    insert.bindLong(7, ((Integer) value.get(Constants.C_CATEGORYID)).longValue());
                if (value.get(Constants.C_DATE) != null)
                    insert.bindLong(8, ((Long) value.get(Constants.C_DATE)).longValue());
                if (value.get(Constants.C_TOPIC) != null)
                    insert.bindString(9, (String) value.get(Constants.C_TOPIC));
                if (value.get(Constants.C_COMMENTS) != null)
                    insert.bindString(10, (String) value.get(Constants.C_COMMENTS));
                if (value.get(Constants.C_RC) != null)
                    insert.bindLong(11, ((Integer) value.get(Constants.C_RC)).longValue());
                if (value.get(Constants.C_RL) != null)
                    insert.bindLong(12, ((Integer) value.get(Constants.C_RL)).longValue());
                if (value.get(Constants.C_RR) != null)
                    insert.bindLong(13, ((Integer) value.get(Constants.C_RR)).longValue());
                if (value.get(Constants.C_SAVE) != null)
                    insert.bindString(14, (String) value.get(Constants.C_SAVE));
                if (value.get(Constants.C_SIGNATURE) != null)
                    insert.bindString(15, (String) value.get(Constants.C_SIGNATURE));
                if (value.get(Constants.C_EXPORTED) != null)
                    insert.bindLong(16, ((Integer) value.get(Constants.C_EXPORTED)).longValue());
                if (value.get(Constants.C_SUB) != null)
                    insert.bindLong(17, ((Integer) value.get(Constants.C_SUB)).longValue());
                if (value.get(Constants.C_LAST_SYNC) != null)
                    insert.bindLong(18, ((Long) value.get(Constants.C_LAST_SYNC)).longValue());
                insert.executeInsert();
                // Clearing matters because bindings persist on a reused statement: if row 1 has a
                // topic and row 2 omits it, row 2 would otherwise get row 1's topic.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception exc) {
            String excString = exc.getMessage();
            if (excString == null) excString = "What exception?";
            // Returning here still runs finally; since setTransactionSuccessful was skipped,
            // endTransaction discards every row already inserted in this call.
            return -1;
        } finally {
            db.endTransaction();
        }
        // This is the input count, not a count of rows reported as changed by SQLite.
        return values.length;
    }
}
