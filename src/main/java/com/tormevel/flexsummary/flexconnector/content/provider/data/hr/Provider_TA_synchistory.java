/*
 * Schema strings for a sync history log table and a batch insert of log rows on a database the
 * caller provides. Each row records a name, a date, a result, a record count, a direction and a
 * next sync value, and every field except the name is stored as a number. bulkInsert writes the
 * whole array in one transaction and returns its length, or -1 after rolling back on any
 * exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class Provider_TA_synchistory {
    public class Constants {
        public static final String TABLE = "TA_synchistory";
        public static final String C_NAME = "name";
        public static final String C_DATE = "date";
        public static final String C_RESULT = "result";
        public static final String C_RECORDS = "records";
        public static final String C_DIRECTION = "direction";
        public static final String C_NEXT_SYNC = "nextSync";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + Constants.TABLE + " ("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT  , "
                        + Constants.C_NAME + " String , "
                        + Constants.C_DATE + " long, "
                        + Constants.C_RESULT + " int, "
                        + Constants.C_RECORDS + " int, "
                        + Constants.C_DIRECTION + " int, "
                        + Constants.C_NEXT_SYNC + " long)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + Constants.TABLE;

    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();

        try {

            int entrycount = values.length;
            String tpl = "insert or replace into " + Constants.TABLE
                    + " (" + Constants.C_NAME + "," +
                    Constants.C_DATE + "," +
                    Constants.C_RESULT + "," +
                    Constants.C_RECORDS + "," +
                    Constants.C_DIRECTION + "," +
                    Constants.C_NEXT_SYNC + ") values (?, ?, ?, ?, ?, ?)";
            SQLiteStatement stmt = db.compileStatement(tpl);

            for ( ContentValues cv : values) {
                if ( cv.get(Constants.C_NAME) != null ) {
                    String placerName = (String) cv.get(Constants.C_NAME);
                    stmt.bindString(1, placerName);
                }
                if ( cv.get(Constants.C_DATE) != null ) {
                    // Numbers are read through their string form, so a Long 12345, an Integer
                    // 12345 and the String "12345" all bind as 12345; a non-numeric string throws
                    // NumberFormatException and the batch returns -1.
                    Long lDate = Long.valueOf(String.valueOf(cv.get(Constants.C_DATE)));
                    stmt.bindLong(2, lDate);
                }
                if ( cv.get(Constants.C_RESULT) != null ) {
                    // Integer.valueOf rejects values outside the int range, so a value such as
                    // "3000000000" throws even though the column is declared long.
                    int iRes = Integer.valueOf(String.valueOf(cv.get(Constants.C_RESULT)));
                    stmt.bindLong( 3, iRes);
                }
                if( cv.get(Constants.C_RECORDS) != null ) {
                    int iRecords = Integer.valueOf(String.valueOf(cv.get(Constants.C_RECORDS)));
                    stmt.bindLong( 4, iRecords);
                }

                if( cv.get(Constants.C_DIRECTION) != null ) {
                    int iDirection = Integer.valueOf(String.valueOf(cv.get(Constants.C_DIRECTION)));
                    stmt.bindLong( 5, iDirection);
                }

                if( cv.get(Constants.C_NEXT_SYNC) != null ) {
                    Long lNextSync = Long.valueOf(String.valueOf(cv.get(Constants.C_NEXT_SYNC)));
                    stmt.bindLong( 6, lNextSync);
                }
                stmt.executeInsert();
                // After clearing, unset parameters bind as NULL, so a field that is absent from
                // one row does not take the previous row's value.
                stmt.clearBindings();

            }
            db.setTransactionSuccessful();

            return entrycount;
        }
        catch ( Exception e ) {
            // The exception is caught here, and because setTransactionSuccessful was skipped,
            // endTransaction in finally rolls back every row already inserted.
            return -1;
        }
        finally {
            db.endTransaction();
        }
    }
}
