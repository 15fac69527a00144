/*
 * Defines the SQLite table that holds equipment assignment rows, each tying an equipment id to a
 * project id and an employee id over a start, end and extra end time, plus two processed flags. It
 * also writes batches of such rows into that table. The Constants strings are used to create or
 * drop the table. bulkInsert compiles one insert-or-replace statement and reuses it for every
 * ContentValues inside a single transaction, so a batch is either kept whole or rolled back whole.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EquipmentAssignmentHistory {

    public class Constants {

        public static final String TABLE = "DATA_EQ_assignmenthistory";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_EQID = "equipmentid";
        public static final String C_PID = "projectid";
        public static final String C_EID = "employeeid";
        public static final String C_START = "startdate";
        public static final String C_END = "enddate";
        public static final String C_EX_END = "ex_enddate";
        public static final String C_P_IN = "processed_in";
        public static final String C_P_OUT = "processed_out";

        /**
         * _id is the only key. No column is declared NOT NULL, so any of them may hold NULL. The
         * column order here differs from the insert in bulkInsert, which does no harm because the
         * insert names its columns.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (_id int primary key, "
                        + C_EQID + " int, "
                        + C_PID + " int, "
                        + C_EID + " int, "
                        + C_START + " long, "
                        + C_END + " long, "
                        + C_P_OUT + " int, "
                        + C_P_IN + " int, "
                        + C_EX_END + " long " + ")";

    }

    /**
     * On commit it returns the number of ContentValues handed in, which is 0 for an empty array.
     * If any row fails it returns -1, and nothing from the batch is kept. The result is not a
     * count of rows actually changed.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

        db.beginTransaction();

        try {

            // The nine listed columns must stay in step with the placeholder count 9 and with bind
            // indexes 1 to 9 below. Insert or replace deletes and rewrites a row whose _id already
            // exists, so any column missing from the new values becomes NULL instead of keeping
            // its old data.
            String sqlCompile = "insert or replace into " + Constants.TABLE
                    + " (" + "_id" + "," + Constants.C_EQID + ","
                    + Constants.C_PID + "," + Constants.C_EID + ","
                    + Constants.C_START + "," + Constants.C_END + ","
                    + Constants.C_EX_END + ","
                    + Constants.C_P_OUT + "," + Constants.C_P_IN + ") values ("
                    + util_String.implode(",",
                    util_String.repeat("?", 9)) + ")";
            SQLiteStatement sqLiteStatement = db.compileStatement(sqlCompile);

            for (ContentValues contentValue : contentValues) {
                // _id must be present as an Integer. A null fails unboxing and a Long fails the
                // cast; either throws and rolls back the batch. Other keys are optional but must
                // match their casts: Integer for the ids and processed flags, Long for the three
                // times.
                sqLiteStatement.bindLong(1, (Integer) contentValue.get("_id"));

                if (contentValue.get(Constants.C_EQID) != null)
                    sqLiteStatement.bindLong(2, (Integer) contentValue.get(Constants.C_EQID));

                if (contentValue.get(Constants.C_PID) != null)
                    sqLiteStatement.bindLong(3, (Integer) contentValue.get(Constants.C_PID));

                if (contentValue.get(Constants.C_EID) != null)
                    sqLiteStatement.bindLong(4, (Integer) contentValue.get(Constants.C_EID));

                if (contentValue.get(Constants.C_START) != null)
                    sqLiteStatement.bindLong(5, (Long) contentValue.get(Constants.C_START));

                if (contentValue.get(Constants.C_END) != null)
                    sqLiteStatement.bindLong(6, (Long) contentValue.get(Constants.C_END));

                if (contentValue.get(Constants.C_EX_END) != null)
                    sqLiteStatement.bindLong(7, (Long) contentValue.get(Constants.C_EX_END));

                if (contentValue.get(Constants.C_P_OUT) != null)
                    sqLiteStatement.bindLong(8, (Integer) contentValue.get(Constants.C_P_OUT));

                if (contentValue.get(Constants.C_P_IN) != null)
                    sqLiteStatement.bindLong(9, (Integer) contentValue.get(Constants.C_P_IN));

                sqLiteStatement.executeInsert();
                // Bindings stay on the reused statement, so this clear lets an absent key in the
                // next row insert NULL rather than repeat the previous row's value.
                sqLiteStatement.clearBindings();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            // Returning from catch still runs finally, where endTransaction without
            // setTransactionSuccessful rolls back rows already inserted in this batch.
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
