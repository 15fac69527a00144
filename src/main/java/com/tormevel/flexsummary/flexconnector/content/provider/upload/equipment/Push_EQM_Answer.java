/*
 * Defines the UP_EQM_action table with its column names and upgrade statements. It stores a batch
 * of answer rows through one compiled statement inside a single transaction. Each ContentValues is
 * read key by key into thirteen positional parameters, and keys that are missing or null leave
 * their parameter NULL. The call returns the row count on commit, or -1 with the whole batch
 * rolled back when a value has the wrong type or the database rejects a row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQM_Answer {

    public class Constants {

        /**
         * Column types here act as SQLite affinities. date is declared int, yet bulkInsert binds
         * it from a Long, which integer affinity keeps as a 64-bit integer.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EQM_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, lmid int, type int, serverid int, answer string, comment string, status int, manual string, date int, hasComments int, questionid int, serverstatus int, operator int, companyid int )";
        public static final String TABLE = "UP_EQM_action";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS UP_EQM_action";
        /**
         * Both statements add operator and companyid to an existing table. TABLE_CREATE already
         * includes them, so either path ends with the same columns.
         */
        public static final String TABLE_UPGRADE_38_1 = "ALTER TABLE UP_EQM_action ADD operator int ";
        public static final String TABLE_UPGRADE_38_2 = "ALTER TABLE UP_EQM_action ADD companyid int ";

        public static final String C_LMID = "lmid";
        public static final String C_TYPE = "type";
        public static final String C_SDID = "serverid";
        public static final String C_ANSWER = "answer";
        public static final String C_COMMENT = "comment";
        public static final String C_STATUS = "status";
        public static final String C_MANUAL = "manual";
        public static final String C_DATE = "date";
        public static final String C_HASCOMMENTS = "hasComments";
        public static final String C_QUESTIONID = "questionid";
        public static final String C_SERVERSTATUS = "serverstatus";
        public static final String C_OPERATOR = "operator";
        public static final String C_COMPANY = "companyid";

    } // END CONSTANTS

   /**
    * Returns values.length after commit, so an empty array yields 0. Any exception, including one
    * from a null array, yields -1.
    */
   public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
    {
        db.beginTransaction();

        try {
            // The thirteen column names below are bound by index 1 to 13 in the same order, and
            // the placeholder count passed to repeat must match them. _id is left out, so SQLite
            // assigns it and no existing row is ever replaced.
            String sql = "insert or replace into "+Constants.TABLE+" (";
            sql = sql + Constants.C_LMID+","+Constants.C_TYPE+","+Constants.C_SDID+","+Constants.C_ANSWER +","+Constants.C_COMMENT+","+Constants.C_STATUS+","+Constants.C_MANUAL+","+Constants.C_DATE+","+Constants.C_HASCOMMENTS+","+Constants.C_QUESTIONID+","+Constants.C_SERVERSTATUS+","+Constants.C_OPERATOR+","+Constants.C_COMPANY+") values (";
            sql = sql + util_String.implode(",", util_String.repeat("?", 13));
            sql = sql + ")";
            SQLiteStatement insertStmt = db.compileStatement(sql);

            for (ContentValues c : values) {

                if(c.get(Constants.C_LMID) != null) {
                    insertStmt.bindLong(1, Long.valueOf((Integer) c.get(Constants.C_LMID)));
                }
                if(c.get(Constants.C_TYPE) != null) {
                    insertStmt.bindLong(2, Long.valueOf( (Integer) c.get(Constants.C_TYPE)));
                }
                if(c.get(Constants.C_SDID) != null) {
                    insertStmt.bindLong(3, Long.valueOf( (Integer) c.get(Constants.C_SDID)));
                }
                if(c.get(Constants.C_ANSWER) != null) {
                    insertStmt.bindString(4, (String) c.get(Constants.C_ANSWER));
                }
                if(c.get(Constants.C_COMMENT) != null) {
                    insertStmt.bindString(5, (String) c.get(Constants.C_COMMENT));
                }
                if(c.get(Constants.C_STATUS) != null) {
                    insertStmt.bindLong(6, Long.valueOf((Integer) c.get(Constants.C_STATUS)));
                }
                if(c.get(Constants.C_MANUAL) != null) {
                    insertStmt.bindString(7, (String) c.get(Constants.C_MANUAL));
                }
                if(c.get(Constants.C_DATE) != null) {
                    // date needs a Long here, unlike the Integer-only columns around it. An
                    // Integer under this key throws ClassCastException and fails the batch.
                    insertStmt.bindLong(8, (Long) c.get(Constants.C_DATE));
                }
                if(c.get(Constants.C_HASCOMMENTS) != null) {
                    insertStmt.bindLong(9, Long.valueOf((Integer) c.get(Constants.C_HASCOMMENTS)));
                }
                if(c.get(Constants.C_QUESTIONID) != null) {
                    insertStmt.bindLong(10, Long.valueOf((Integer) c.get(Constants.C_QUESTIONID)));
                }
                if(c.get(Constants.C_SERVERSTATUS) != null) {
                    insertStmt.bindLong(11, Long.valueOf((Integer) c.get(Constants.C_SERVERSTATUS)));
                }
                if(c.get(Constants.C_OPERATOR) != null) {
                    insertStmt.bindLong(12, Long.valueOf((Integer) c.get(Constants.C_OPERATOR)));
                }
                if(c.get(Constants.C_COMPANY) != null) {
                    insertStmt.bindLong(13, Long.valueOf((Integer) c.get(Constants.C_COMPANY)));
                }
                insertStmt.executeInsert();
                // Resets every parameter to NULL, so values from this row do not carry into a next
                // row that lacks a key.
                insertStmt.clearBindings();
            }
            db.setTransactionSuccessful();
            return values.length;
        }
        catch (Exception e) {
            if(e.getMessage() != null)
                e.getMessage();
            // Returning here skips setTransactionSuccessful, so endTransaction below rolls back
            // every row of this call.
            return -1;
        }
        finally {
            db.endTransaction();
        }

    } // END BULKINSERT

}
