/*
 * Stores rows of companyid, employeeid, projectid, time, photo, lat, lon and _dayid in the local
 * UP_TA_checkin table. Constants defines the table and its create and drop scripts. bulkInsert
 * pushes a ContentValues array through one compiled eight-column insert inside a single
 * transaction, keeping every row or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TA_CheckIn {

    public class Constants {
        public static final String TABLE = "UP_TA_checkin";

        public static final String C_COMPANY = "companyid";
        public static final String C_EMPLOYEE = "employeeid";
        public static final String C_PROJECTID = "projectid";
        /**
         * C_DATE names the column time, so refer to it through this constant rather than by the
         * word date.
         */
        public static final String C_DATE = "time";
        public static final String C_PHOTO = "photo";
        /**
         * lat and lon are declared string, which SQLite gives NUMERIC affinity, so a bound text
         * such as "12.5" may be stored as a real number.
         */
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_DAYID = "_dayid";

        //DB Create table script
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_COMPANY + " int, "
                        + C_EMPLOYEE + " int, "
                        + C_PROJECTID + " int, "
                        + C_DATE + " int, "
                        + C_PHOTO + " string, "
                        + C_LAT + " string, "
                        + C_LON + " string, "
                        + C_DAYID + " int "
                        + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns contentValues.length after commit, or -1 after rolling back on any exception, such
     * as a wrong value type or a null array.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {
        db.beginTransaction();
        try {
            // The column order fixes the bind indexes, from companyid at 1 to _dayid at 8,
            // matching the eight placeholders.
            String f = "insert or replace into " + Constants.TABLE + " ("
                            + Constants.C_COMPANY + ","
                            + Constants.C_EMPLOYEE + ","
                            + Constants.C_PROJECTID + ","
                            + Constants.C_DATE + ","
                            + Constants.C_PHOTO + ","
                            + Constants.C_LAT + ","
                            + Constants.C_LON + ","
                            + Constants.C_DAYID
                            + ") values ("
                            + util_String.implode(",", util_String.repeat("?", 8)) + ")";

            SQLiteStatement sqLiteStatement = db.compileStatement(f);
            for (ContentValues cv : contentValues) {

                if (cv.get(Constants.C_COMPANY) != null) {
                    sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_COMPANY));
                }
                if (cv.get(Constants.C_EMPLOYEE) != null) {
                    sqLiteStatement.bindLong(2, (Integer) cv.get(Constants.C_EMPLOYEE));
                }
                if (cv.get(Constants.C_PROJECTID) != null) {
                    sqLiteStatement.bindLong(3, (Integer) cv.get(Constants.C_PROJECTID));
                }
                // The time column is declared int but bound from a Long. SQLite integers hold 64
                // bits, so the full long is kept, while an Integer put under this key fails the
                // cast.
                if (cv.get(Constants.C_DATE) != null) {
                    sqLiteStatement.bindLong(4, (Long) cv.get(Constants.C_DATE));
                }
                // photo, lat and lon must be String values, and every other key except time must
                // be Integer.
                if (cv.get(Constants.C_PHOTO) != null) {
                    sqLiteStatement.bindString(5, (String) cv.get(Constants.C_PHOTO));
                }
                if (cv.get(Constants.C_LAT) != null) {
                    sqLiteStatement.bindString(6, (String) cv.get(Constants.C_LAT));
                }
                if (cv.get(Constants.C_LON) != null) {
                    sqLiteStatement.bindString(7, (String) cv.get(Constants.C_LON));
                }
                if (cv.get(Constants.C_DAYID) != null) {
                    sqLiteStatement.bindLong(8, (Integer) cv.get(Constants.C_DAYID));
                }

                sqLiteStatement.executeInsert();
                // Unbound parameters insert NULL, so clearing here stops a key missing from the
                // next entry from inheriting this row's value.
                sqLiteStatement.clearBindings();
            }

            // Any exception skips this line, so endTransaction in finally rolls back instead of
            // committing.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            if (e.getMessage() == null) {
                return -1;
            } else {
                e.getMessage();
                return -1;
            }
        } finally {
            db.endTransaction();
        }

        return contentValues.length;
    }
}
