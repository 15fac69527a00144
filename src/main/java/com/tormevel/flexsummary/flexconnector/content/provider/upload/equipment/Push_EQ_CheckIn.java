/*
 * Defines the UP_EQ_checkin table and inserts a batch of check-in rows in one transaction through
 * a five-parameter compiled statement. Rows commit together and the row count is returned. When a
 * value has the wrong type or an insert fails, it returns -1 with everything rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQ_CheckIn {

    public class Constants {

        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EQ_checkin (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, projectid int, date long, by int,submitted int )";
        public static final String TABLE = "UP_EQ_checkin";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS UP_EQ_checkin";

        public static final String C_PID = "projectid";
        public static final String C_EQID = "equipmentid";
        public static final String C_DATE = "date";
        public static final String C_BY = "by";
        public static final String C_SUB = "submitted";

    } // END CONSTANTS

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
    {
        db.beginTransaction();

        try {
            String sql = "insert or replace into "+Constants.TABLE+" (";
            // The insert puts equipmentid first and projectid second, the opposite of the
            // constants above, and the bind indexes below follow this list.
            sql = sql + Constants.C_EQID+","+Constants.C_PID+","+Constants.C_DATE +","+Constants.C_BY +","+Constants.C_SUB+") values (";
            sql = sql + util_String.implode(",", util_String.repeat("?", 5));
            sql = sql + ")";
            SQLiteStatement insertStmt = db.compileStatement(sql);

            for (ContentValues c : values) {

                if(c.get(Constants.C_EQID) != null) {
                    insertStmt.bindLong(1, Long.valueOf((Integer) c.get(Constants.C_EQID)));
                }
                if(c.get(Constants.C_PID) != null) {
                    insertStmt.bindLong(2, Long.valueOf( (Integer) c.get(Constants.C_PID)));
                }
                if(c.get(Constants.C_DATE) != null) {
                    // date must be a Long, while the other four columns take Integers widened to
                    // long.
                    insertStmt.bindLong(3, (Long) c.get(Constants.C_DATE));
                }
                if(c.get(Constants.C_BY) != null) {
                    insertStmt.bindLong(4, Long.valueOf( (Integer) c.get(Constants.C_BY)));
                }
                if(c.get(Constants.C_SUB) != null) {
                    insertStmt.bindLong(5, Long.valueOf( (Integer) c.get(Constants.C_SUB)));
                }
                insertStmt.executeInsert();
                // Clearing resets all five parameters to NULL, so a missing key in the next row is
                // stored as NULL.
                insertStmt.clearBindings();
            }
            db.setTransactionSuccessful();
            return values.length;
        }
        catch (Exception e) {
            if(e.getMessage() != null)
                e.getMessage();
            // setTransactionSuccessful is skipped on this path, so the finally block rolls back
            // every row of the call.
            return -1;
        }
        finally {
            db.endTransaction();
        }

    } // END BULKINSERT
}
