/*
 * Holds the schema of the UP_EQI_answer table and writes a batch of ContentValues rows into it
 * inside one transaction. bulkInsert compiles a single six-column insert and binds each row's
 * present values by position. It commits only if every row went in, and returns the row count or
 * -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQI_Answer {

    public class Constants {

        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EQI_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, liid int, type int, answer string, status int, comment string, mandatory int )";
        public static final String TABLE = "UP_EQI_answer";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS UP_EQI_answer";

        public static final String C_LIID = "liid";
        public static final String C_TYPE = "type";
        public static final String C_ANSWER = "answer";
        public static final String C_STATUS = "status";
        public static final String C_COMMENT = "comment";
        public static final String C_MANDATORY = "mandatory";

    } // END CONSTANTS

    /**
     * Returns values.length after committing, so an empty array gives 0. It returns -1 when any
     * row fails, for example from a wrong value type, a null array or a database error, and then
     * no row of the batch is kept.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
    {
        db.beginTransaction();

        try {
            String sql = "insert or replace into "+Constants.TABLE+" (";
            sql = sql + Constants.C_LIID+","+Constants.C_TYPE+","+Constants.C_ANSWER+","+Constants.C_STATUS+","+Constants.C_COMMENT+","+Constants.C_MANDATORY+") values (";
            sql = sql + util_String.implode(",", util_String.repeat("?", 6));
            sql = sql + ")";
            SQLiteStatement insertStmt = db.compileStatement(sql);

            for (ContentValues c : values) {

                if(c.get(Constants.C_LIID) != null) {
                    // Each key maps to a fixed index in the column list above. An Integer is
                    // required here, so a Long or String under liid throws ClassCastException and
                    // fails the batch.
                    insertStmt.bindLong(1, Long.valueOf((Integer) c.get(Constants.C_LIID)));
                }
                if(c.get(Constants.C_TYPE) != null) {
                    insertStmt.bindLong(2, Long.valueOf( (Integer) c.get(Constants.C_TYPE)));
                }
                if(c.get(Constants.C_ANSWER) != null) {
                    insertStmt.bindString(3, (String) c.get(Constants.C_ANSWER));
                }
                if(c.get(Constants.C_STATUS) != null) {
                    insertStmt.bindLong(4, Long.valueOf((Integer) c.get(Constants.C_STATUS)));
                }
                if(c.get(Constants.C_COMMENT) != null) {
                    insertStmt.bindString(5, (String) c.get(Constants.C_COMMENT));
                }
                if(c.get(Constants.C_MANDATORY) != null) {
                    insertStmt.bindLong(6, Long.valueOf((Integer) c.get(Constants.C_MANDATORY)));
                }
                insertStmt.executeInsert();
                // Resets every parameter to NULL, so a key missing from the next row stores NULL
                // instead of this row's value.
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
            // Ending without setTransactionSuccessful, as on the exception path, rolls back every
            // row inserted so far in this call.
            db.endTransaction();
        }

    } // END BULKINSERT

}
