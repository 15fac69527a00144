/*
 * Defines the SQLite table for employee training records and loads many rows into it at once.
 * Constants supplies the table name, column names and the create and drop statements. bulkInsert
 * compiles one insert-or-replace statement over all nine columns and runs it once per
 * ContentValues inside a single transaction. The batch either commits and returns its length, or
 * rolls back on any exception and returns -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SubEmployeeTraining {

    public class Constants {
        public static final String TABLE = "DATA_SUB_employeetraining";
        public static final String C_EID = "employeeid";
        public static final String C_MID = "moduleid";
        public static final String C_COURSENAME = "coursename";
        public static final String C_DATECOMPLETED = "datecompleted";
        public static final String C_DATEEXPIRY = "expiry";
        public static final String C_CERTNO = "certno";
        public static final String C_CERTIFICATE = "certfile";
        public static final String C_ACTIVE = "active";

        /**
         * IF NOT EXISTS makes this a no-op on an existing table, so a changed column list only
         * takes effect after TABLE_DROP or an ALTER. _ID is declared "int primary key", not
         * INTEGER PRIMARY KEY, so it is no rowid alias and every id must come from the caller.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + BaseColumns._ID + " int primary key, "
                        + C_EID + " int, "
                        + C_MID + " int, "
                        + C_COURSENAME + " string, "
                        + C_DATECOMPLETED + " long, "
                        + C_DATEEXPIRY + " long, "
                        + C_CERTNO + " string, "
                        + C_CERTIFICATE + " string, "
                        + C_ACTIVE + " int"
                        + ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] s) {
        db.beginTransaction();
        try {
            // This order fixes the bind indexes below: 1 is _ID, 2 employeeid, through 9 for
            // active, so a column added here needs a bind at its matching index.
            String[] columns = {
                    BaseColumns._ID,
                    Constants.C_EID,
                    Constants.C_MID,
                    Constants.C_COURSENAME,
                    Constants.C_DATECOMPLETED,
                    Constants.C_DATEEXPIRY,
                    Constants.C_CERTNO,
                    Constants.C_CERTIFICATE,
                    Constants.C_ACTIVE
            };

            // With "insert or replace", a row whose _ID already exists is deleted and written
            // again, so columns left unbound become NULL instead of keeping old values; when two
            // entries in one batch share an id, the later one wins.
            SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + util_String.implode(",", columns) + ") values (" + util_String.implode(",", util_String.repeat("?", columns.length)) + ")");

            for (ContentValues values : s) {
                // _ID is bound without a null check: if it is missing, unboxing throws; if it is
                // not an Integer, the cast throws. Either way the batch ends with -1. Date values
                // must likewise be Long objects.
                stmt.bindLong(1, (int)values.get(BaseColumns._ID));
                if(values.get(Constants.C_EID)!=null) stmt.bindLong(2, (int)values.get(Constants.C_EID));
                if(values.get(Constants.C_MID)!=null) stmt.bindLong(3, (int)values.get(Constants.C_MID));
                if(values.get(Constants.C_COURSENAME)!=null) stmt.bindString(4, (String)values.get(Constants.C_COURSENAME));
                if(values.get(Constants.C_DATECOMPLETED)!=null) stmt.bindLong(5, (Long)values.get(Constants.C_DATECOMPLETED));
                if(values.get(Constants.C_DATEEXPIRY)!=null) stmt.bindLong(6, (Long)values.get(Constants.C_DATEEXPIRY));
                if(values.get(Constants.C_CERTNO)!=null) stmt.bindString(7, (String)values.get(Constants.C_CERTNO));
                if(values.get(Constants.C_CERTIFICATE)!=null) stmt.bindString(8, (String)values.get(Constants.C_CERTIFICATE));
                if(values.get(Constants.C_ACTIVE)!=null) stmt.bindLong(9, (int)values.get(Constants.C_ACTIVE));

                stmt.executeInsert();
                // Resets every parameter to NULL so a key absent from the next ContentValues is
                // stored as NULL, not carried over from this row.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Both branches return -1; since setTransactionSuccessful was never reached,
            // endTransaction in finally rolls back every row inserted so far.
            if(e.getMessage()==null){
                return -1;
            }else{
                String error = e.getMessage();
                return -1;
            }
        } finally {
            db.endTransaction();
        }

        return s.length;
    }
}
