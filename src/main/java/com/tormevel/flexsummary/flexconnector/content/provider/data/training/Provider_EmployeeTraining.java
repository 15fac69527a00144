/*
 * Copies rows of employee, module, completion and expiry times, validity, certificate number,
 * certificate file and module name into one SQLite table. Constants holds the table name, the
 * column names and the create and drop SQL. bulkInsert writes an array of ContentValues into that
 * table within a single transaction. The table has to exist through TABLE_CREATE before bulkInsert
 * runs, because compiling the insert against a missing table throws and the method then returns
 * -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EmployeeTraining
{
    public class Constants {
        public static final String TABLE = "DATA_EP_employeetraining";

        public static final String C_EID = "employeeid";
        public static final String C_MID = "moduleid";
        public static final String C_DATECOMPLETED = "datecompleted";
        public static final String C_VALID = "valid";
        public static final String C_CERTNO = "certno";
        public static final String C_CERTIFICATE = "certfile";
        public static final String C_DATEEXPIRY = "dateexpiry";
        public static final String C_MODULENAME = "modulename";


        /**
         * int primary key is not integer primary key, so _id is not a rowid alias, but it is still
         * unique, and insert or replace depends on that to overwrite rows. The string and long
         * type names give numeric affinity, so a certno of "42" is stored as the number 42.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                BaseColumns._ID + " int primary key, " +
                C_EID + " int, " +
                C_MID + " int, " +
                C_DATECOMPLETED + " long, " +
                C_DATEEXPIRY + " long, " +
                C_VALID + " int, " +
                C_CERTNO + " string, " +
                C_CERTIFICATE + " string, " +
                C_MODULENAME + " string" +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

        db.beginTransaction();
        SQLiteStatement array_insert = null;
        try {
            // One statement is compiled and reused for every row, and bind indexes 1 to 9 follow
            // this column order. The count of 9 given to repeat has to match the nine listed
            // columns.
            array_insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_EID + ","
                    + Constants.C_MID + ","
                    + Constants.C_DATECOMPLETED + ","
                    + Constants.C_DATEEXPIRY + ","
                    + Constants.C_VALID + ","
                    + Constants.C_CERTNO + ","
                    + Constants.C_CERTIFICATE + ","
                    + Constants.C_MODULENAME
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 9)) + ")");
            for (ContentValues value : values) {
                // _id has no null check, so each row must hold it as an Integer; otherwise the
                // cast or unboxing throws and the whole batch is rolled back.
                array_insert.bindLong(1, (Integer) value.get(BaseColumns._ID));
                if (value.get(Constants.C_EID) != null) {
                    array_insert.bindLong(2, (Integer) value.get(Constants.C_EID));
                }
                if (value.get(Constants.C_MID) != null) {
                    array_insert.bindLong(3, (Integer) value.get(Constants.C_MID));
                }
                if (value.get(Constants.C_DATECOMPLETED) != null) {
                    array_insert.bindLong(4, (Long) value.get(Constants.C_DATECOMPLETED));
                }
                if (value.get(Constants.C_DATEEXPIRY) != null) {
                    array_insert.bindLong(5, (Long) value.get(Constants.C_DATEEXPIRY));
                }
                if (value.get(Constants.C_VALID) != null) {
                    array_insert.bindLong(6, (Integer) value.get(Constants.C_VALID));
                }
                if (value.get(Constants.C_CERTNO) != null) {
                    array_insert.bindString(7, (String) value.get(Constants.C_CERTNO));
                }
                if (value.get(Constants.C_CERTIFICATE) != null) {
                    array_insert.bindString(8, (String) value.get(Constants.C_CERTIFICATE));
                }
                if (value.get(Constants.C_MODULENAME) != null) {
                    array_insert.bindString(9, (String) value.get(Constants.C_MODULENAME));
                }
                array_insert.executeInsert();
                // Resets every parameter to NULL, so a column missing from the next row is stored
                // as NULL and not as the previous row's value.
                array_insert.clearBindings();
            }
            // This is reached only after every row has been inserted, so the finally block commits
            // all rows or rolls all of them back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception, such as a bad cast or an SQL error, returns -1, and the finally block
            // still rolls back the rows already written.
            if (e.getMessage() == null) return -1;
            return -1;
        } finally {
            db.endTransaction();
        }
        // Counts input rows, not stored rows: three rows that share _id 5 return 3 but leave one
        // row, the last one bound.
        return values.length;
    }
}
