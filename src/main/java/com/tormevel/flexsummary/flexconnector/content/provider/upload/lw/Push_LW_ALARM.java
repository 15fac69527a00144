/*
 * Defines the UP_LW_ALARM table, which pairs a record id with a trigger time, and a static
 * bulkInsert that writes rows of ContentValues into it inside one transaction. bulkInsert returns
 * the row count on success and -1 after any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.lw;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_LW_ALARM {

    public class Constants {
        public static final String TABLE = "UP_LW_ALARM";

        public static final String C_RECORDID = "recordid";
        public static final String C_TRIGGER_TIME = "trigger_time";

        /**
         * trigger_time is declared with the type name lon, which matches no SQLite affinity
         * keyword, so the column gets NUMERIC affinity.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+C_RECORDID+" int, " +
                C_TRIGGER_TIME+" lon "+
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] records) {

        int updated = 0;
        db.beginTransaction();

        try {
            String sql = "insert or replace into "+
                    Constants.TABLE+" ("+
                    Constants.C_RECORDID+","+
                    Constants.C_TRIGGER_TIME+") values ("
                    + util_String.implode(",", util_String.repeat("?", 2)) + ")";

            SQLiteStatement insert = db.compileStatement(sql);
            // Both slots are cleared after every row, so a record missing either key stores NULL
            // there; both values must be Integer objects, or the cast throws and the whole batch
            // rolls back with -1.
            for(ContentValues value : records)
            {
                if(value.get(Constants.C_RECORDID) !=null)
                    insert.bindLong(1, (long) (int) (Integer) value.get(Constants.C_RECORDID) );
                if(value.get(Constants.C_TRIGGER_TIME) !=null)
                    insert.bindLong(2, (long) (int) (Integer) value.get(Constants.C_TRIGGER_TIME) );
                insert.executeInsert();
                insert.clearBindings();
            }

            db.setTransactionSuccessful();
        }catch (final Exception e) {
            if(e.getMessage() == null) {
                return -1;
            }
            e.getMessage();
            return -1;
        }finally {
            db.endTransaction();
            // Runs after a catch has returned -1 too, but cannot change that result.
            updated = records.length;
        }

        return updated;
    }




}
