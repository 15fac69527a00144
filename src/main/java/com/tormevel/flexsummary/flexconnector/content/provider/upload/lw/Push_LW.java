/*
 * Holds the schema strings for the UP_LW SQLite table and a static bulkInsert that writes an array
 * of ContentValues into it in one transaction. Nothing here runs TABLE_CREATE, so the table must
 * already exist before bulkInsert is called; TABLE_DROP removes it again. bulkInsert compiles one
 * insert statement and, for each record, binds the values by column position, runs the insert and
 * clears the bindings. It commits only after every row has succeeded, and returns the record
 * count, or -1 on failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.lw;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_LW {

    /**
     * These column names are also the keys bulkInsert reads from each ContentValues, so callers
     * must store values under exactly these strings.
     */
    public class Constants {
        public static final String TABLE = "UP_LW";

        public static final String C_DATE = "date";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_PROJECTID = "projectid";
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_TYPE = "type";
        public static final String C_START_TIME = "starttime";
        public static final String C_END_TIME = "endtime";
        public static final String C_SERVER_ID = "serverid";
        public static final String C_ACTION_TIME = "actiontime";

        /**
         * Under SQLite's affinity rules varchar gives TEXT and int gives INTEGER, while the type
         * names lon and long match no affinity keyword, so date, starttime and endtime get NUMERIC
         * affinity.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+C_DATE+" lon, " +
                C_EMPLOYEEID+" int, " +
                C_PROJECTID+" int, " +
                C_LAT+" varchar, " +
                C_LON+" varchar, " +
                C_TYPE+" varchar, " +
                C_START_TIME+" long, " +
                C_END_TIME+" long, " +
                C_SERVER_ID+" int, " +
                C_ACTION_TIME+" int "+
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns records.length when every row is written and committed, 0 for an empty array, and -1
     * if any step throws; on -1 the transaction ends without being marked successful, so every row
     * from that call is rolled back.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] records) {

        int updated = 0;
        db.beginTransaction();

        try {
            // The ten placeholders must line up with the ten columns listed and with bind indexes
            // 1 to 10 below; _id is left out so SQLite assigns it, and since the schema has no
            // other unique column, insert or replace adds a new row each time.
            String sql = "insert or replace into "+
                    Constants.TABLE+" ("+
                    Constants.C_DATE+","+
                    Constants.C_EMPLOYEEID+","+
                    Constants.C_PROJECTID+","+
                    Constants.C_LAT+","+
                    Constants.C_LON+","+
                    Constants.C_TYPE+","+
                    Constants.C_START_TIME+","+
                    Constants.C_END_TIME+","+
                    Constants.C_SERVER_ID+","+
                    Constants.C_ACTION_TIME+") values ("
                    + util_String.implode(",", util_String.repeat("?", 10)) + ")";

            SQLiteStatement insert = db.compileStatement(sql);
            // A key that is absent or null is skipped, and its slot stays NULL because
            // clearBindings reset every slot after the previous row. Example: a record with only
            // date and type set binds slots 1 and 6 and stores NULL in the other eight columns.
            for(ContentValues value : records)
            {
                // The (Integer) cast requires numeric values to be stored as Integer; a Long or
                // String throws ClassCastException, which ends the loop and makes the call return
                // -1.
                if(value.get(Constants.C_DATE) !=null)
                    insert.bindLong(1, (long) (int) (Integer) value.get(Constants.C_DATE) );
                if(value.get(Constants.C_EMPLOYEEID) !=null)
                    insert.bindLong(2, (long) (int) (Integer) value.get(Constants.C_EMPLOYEEID) );
                if(value.get(Constants.C_PROJECTID) !=null)
                    insert.bindLong(3, (long) (int) (Integer) value.get(Constants.C_PROJECTID) );
                if(value.get(Constants.C_LAT) !=null)
                    insert.bindString(4, (String) value.get(Constants.C_LAT));
                if(value.get(Constants.C_LON) !=null)
                    insert.bindString(5, (String) value.get(Constants.C_LON));
                if(value.get(Constants.C_TYPE) !=null)
                    insert.bindString(6, (String) value.get(Constants.C_TYPE));
                if(value.get(Constants.C_START_TIME) !=null)
                    insert.bindLong(7, (long) (int) (Integer) value.get(Constants.C_START_TIME) );
                if(value.get(Constants.C_END_TIME) !=null)
                    insert.bindLong(8, (long) (int) (Integer) value.get(Constants.C_END_TIME) );
                if(value.get(Constants.C_SERVER_ID) !=null)
                    insert.bindLong(9, (long) (int) (Integer) value.get(Constants.C_SERVER_ID) );
                if(value.get(Constants.C_ACTION_TIME) !=null)
                    insert.bindLong(10, (long) (int) (Integer) value.get(Constants.C_ACTION_TIME) );
                insert.executeInsert();
                insert.clearBindings();
            }

            // Reached only after every row has been inserted; without this call endTransaction
            // rolls back the whole batch.
            db.setTransactionSuccessful();
        }catch (final Exception e) {
            // Both branches return -1, and the message is read but not logged or rethrown, so the
            // caller sees only -1.
            if(e.getMessage() == null) {
                return -1;
            }
            e.getMessage();
            return -1;
        }finally {
            db.endTransaction();
            // This also runs on the error path, but the catch block's return has already fixed the
            // result at -1, so updated matters only when the try block completes.
            updated = records.length;
        }

        return updated;
    }




}
