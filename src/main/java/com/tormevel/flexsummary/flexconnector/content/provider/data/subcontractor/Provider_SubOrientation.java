/*
 * Defines the SQLite table for employee orientation records, plus an upgrade that adds the active
 * column, and bulk-loads rows into it. bulkInsert binds eight columns per ContentValues into one
 * compiled insert-or-replace statement within a single transaction. It returns the array length
 * after a commit, or -1 after rolling back on any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SubOrientation {

    public class Constants {
        public static final String TABLE = "DATA_SUB_orientation";
        public static final String C_EID = "subemployeeid";
        public static final String C_CID = "courseid";//courseid
        public static final String C_PID = "projectid";
        public static final String C_DATECOMPLETED = "datecompleted";//datecompleted
        public static final String C_DATEEXPIRY = "expiry";//expiry
        public static final String C_COMPLETED = "completed";//completed
        public static final String C_ACTIVE = "active";//active

        /**
         * Because of IF NOT EXISTS, running this against an existing table changes nothing. The
         * "int primary key" _ID is not a rowid alias, so ids are always supplied by the caller.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + BaseColumns._ID + " int primary key, "
                        + C_EID + " int, "
                        + C_CID + " int, "
                        + C_PID + " int, "
                        + C_DATECOMPLETED + " long, "
                        + C_DATEEXPIRY + " long, "
                        + C_COMPLETED + " int, "
                        + C_ACTIVE + " int"
                        + ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        /**
         * Adds active to a table built without it, giving each existing row the value 1; a table
         * made by TABLE_CREATE already has active, and SQLite rejects the duplicate column there,
         * so run this only on the older layout.
         */
        public static final String UPGRADE_123 = "ALTER TABLE " + TABLE + " ADD COLUMN "+ C_ACTIVE + " INTEGER DEFAULT 1";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] s) {
        db.beginTransaction();
        try {
            // Bind indexes follow this order, 1 for _ID through 8 for active; inserting a column
            // in the middle shifts every later index.
            String[] columns = {
                    BaseColumns._ID,
                    Constants.C_EID,
                    Constants.C_CID,
                    Constants.C_PID,
                    Constants.C_DATECOMPLETED,
                    Constants.C_DATEEXPIRY,
                    Constants.C_COMPLETED,
                    Constants.C_ACTIVE
            };

            // A repeated _ID replaces the whole stored row, so fields not bound in the new values
            // end up NULL.
            SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + util_String.implode(",", columns) + ") values (" + util_String.implode(",", util_String.repeat("?", columns.length)) + ")");

            for (ContentValues values : s) {
                // _ID must be present and an Integer, or the cast throws and the whole batch
                // returns -1. The two dates must be Long objects.
                stmt.bindLong(1, (int)values.get(BaseColumns._ID));
                if(values.get(Constants.C_EID)!=null) stmt.bindLong(2, (int)values.get(Constants.C_EID));
                if(values.get(Constants.C_CID)!=null) stmt.bindLong(3, (int)values.get(Constants.C_CID));
                if(values.get(Constants.C_PID)!=null) stmt.bindLong(4, (int)values.get(Constants.C_PID));
                if(values.get(Constants.C_DATECOMPLETED)!=null) stmt.bindLong(5, (Long)values.get(Constants.C_DATECOMPLETED));
                if(values.get(Constants.C_DATEEXPIRY)!=null) stmt.bindLong(6, (Long)values.get(Constants.C_DATEEXPIRY));
                if(values.get(Constants.C_COMPLETED)!=null) stmt.bindLong(7, (int)values.get(Constants.C_COMPLETED));
                if(values.get(Constants.C_ACTIVE)!=null) stmt.bindLong(8, (int)values.get(Constants.C_ACTIVE));

                stmt.executeInsert();
                // Without this reset, a missing key would silently reuse the previous row's bound
                // value.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if(e.getMessage()==null){
                return -1;
            }else{
                String error = e.getMessage();
                return -1;
            }
        } finally {
            db.endTransaction();
        }

        // Reached only after a commit; an empty array commits nothing and returns 0.
        return s.length;
    }
}
