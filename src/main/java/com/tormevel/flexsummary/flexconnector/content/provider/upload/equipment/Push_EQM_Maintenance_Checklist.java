/*
 * Defines the UP_EQM_maintenance_checklist table and inserts a batch of checklist results in one
 * transaction, binding four integer columns per row by position. The method returns the number of
 * rows given when all inserts commit, or -1 after rolling back on any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQM_Maintenance_Checklist {

    public class Constants {

        /**
         * C_MID names the column mainid, so each ContentValues must use that string as its key,
         * not "mid".
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EQM_maintenance_checklist (_id INTEGER PRIMARY KEY AUTOINCREMENT, mainid int, prechecklistId int, result int, resultServer int )";
        public static final String TABLE = "UP_EQM_maintenance_checklist";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS UP_EQM_maintenance_checklist";

        public static final String C_MID = "mainid";
        public static final String C_PRECHECKLISTID = "prechecklistId";
        public static final String C_RESULT = "result";
        public static final String C_RESULTSERVER = "resultServer";

    } // END CONSTANTS

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
    {
        db.beginTransaction();

        try {
            String sql = "insert or replace into "+Constants.TABLE+" (";
            sql = sql + Constants.C_MID+","+Constants.C_PRECHECKLISTID+","+Constants.C_RESULT+","+Constants.C_RESULTSERVER +") values (";
            sql = sql + util_String.implode(",", util_String.repeat("?", 4));
            sql = sql + ")";
            SQLiteStatement insertStmt = db.compileStatement(sql);

            for (ContentValues c : values) {

                if(c.get(Constants.C_MID) != null) {
                    // All four values must be Integers. A Long or String under any key throws
                    // ClassCastException, and the whole batch returns -1.
                    insertStmt.bindLong(1, Long.valueOf((Integer) c.get(Constants.C_MID)));
                }
                if(c.get(Constants.C_PRECHECKLISTID) != null) {
                    insertStmt.bindLong(2, Long.valueOf( (Integer) c.get(Constants.C_PRECHECKLISTID)));
                }
                if(c.get(Constants.C_RESULT) != null) {
                    insertStmt.bindLong(3, Long.valueOf( (Integer) c.get(Constants.C_RESULT)));
                }
                if(c.get(Constants.C_RESULTSERVER) != null) {
                    insertStmt.bindLong(4, Long.valueOf( (Integer) c.get(Constants.C_RESULTSERVER)));
                }

                insertStmt.executeInsert();
                // Resets the four parameters to NULL, so a row missing a key stores NULL instead
                // of the previous row's value.
                insertStmt.clearBindings();
            }
            db.setTransactionSuccessful();
            return values.length;
        }
        catch (Exception e) {

            if(e.getMessage() != null)
                e.getMessage();
            return -1;
        }
        finally {
            // Rolls back unless setTransactionSuccessful ran, so a failure partway through keeps
            // no rows.
            db.endTransaction();
        }

    } // END BULKINSERT

}
