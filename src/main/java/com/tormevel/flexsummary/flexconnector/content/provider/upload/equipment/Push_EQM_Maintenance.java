/*
 * Defines the UP_EQM_maintenance table and writes batches of maintenance records to it. bulkInsert
 * opens a transaction and compiles one eighteen-column insert. For every ContentValues it binds
 * each present key to its fixed index, inserts, then clears the parameters. Rows commit together
 * when all succeed and the method returns their count; a wrong value type, a null array or a
 * database error returns -1 and rolls back the batch.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQM_Maintenance {

    public class Constants {

        /**
         * The insert in bulkInsert lists the columns in a different order from this statement,
         * with exported and lastSync before sign. Bind indexes follow the insert's list, not this
         * one.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EQM_maintenance (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, mid int, masterid int, projectid int, date long, company int,operator int,comments string,lat string,lon string,signature string,submitted int, odo double, super_signature string,super_person string,sign int,exported int,lastSync long )";
        public static final String TABLE = "UP_EQM_maintenance";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS UP_EQM_maintenance";
        /**
         * UPGRADE_87 and UPGRADE_159 add exported and lastSync to an existing table. TABLE_CREATE
         * already contains both, so an altered table matches a new one.
         */
        public static final String UPGRADE_87 = "ALTER TABLE UP_EQM_maintenance ADD exported int ";

        public static final String UPGRADE_159 = "ALTER TABLE UP_EQM_maintenance ADD COLUMN lastSync long";

        public static final String C_EQID = "equipmentid";
        public static final String C_MID = "mid";
        public static final String C_MASTERID = "masterid";
        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_COMPANY = "company";
        public static final String C_OPERATOR = "operator";
        public static final String C_COMMENTS = "comments";
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_SIGNATURE = "signature";
        public static final String C_SUB = "submitted";
        public static final String C_ODO = "odo"; // odometer
        public static final String C_SUPER_SIGNATURE = "super_signature";
        public static final String C_SUPER_PERSON = "super_person";

        public static final String C_SIGNSELECT = "sign";
        public static final String C_EXPORTED = "exported";

        public static final String C_LAST_SYNC = "lastSync";

    } //END CONSTANTS


    /**
     * Returns values.length on commit, which is 0 for an empty array, and -1 after any exception.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
    {
        db.beginTransaction();

        try {
            String sql = "insert or replace into "+Constants.TABLE+" (";
            // There are eighteen columns, bound by index 1 to 18 in exactly this order. _id is
            // left to AUTOINCREMENT and is the only unique column, so every call adds new rows
            // even for repeated values.
            sql = sql + Constants.C_EQID+","+Constants.C_MID+","+Constants.C_MASTERID+","+Constants.C_PID+","+Constants.C_DATE+","+Constants.C_COMPANY +","+Constants.C_OPERATOR+","+Constants.C_COMMENTS+","+Constants.C_LAT+","+Constants.C_LON+","+Constants.C_SIGNATURE+","+Constants.C_SUB+","+Constants.C_ODO+","+Constants.C_SUPER_SIGNATURE+","+Constants.C_SUPER_PERSON+","+Constants.C_EXPORTED+","+Constants.C_LAST_SYNC+","+Constants.C_SIGNSELECT +") values (";
            sql = sql + util_String.implode(",", util_String.repeat("?", 18));
            sql = sql + ")";
            SQLiteStatement insertStmt = db.compileStatement(sql);

            for (ContentValues c : values) {

                if(c.get(Constants.C_EQID) != null) {
                    insertStmt.bindLong(1, Long.valueOf((Integer) c.get(Constants.C_EQID)));
                }
                if(c.get(Constants.C_MID) != null) {
                    insertStmt.bindLong(2, Long.valueOf( (Integer) c.get(Constants.C_MID)));
                }
                if(c.get(Constants.C_MASTERID) != null) {
                    insertStmt.bindLong(3, Long.valueOf( (Integer) c.get(Constants.C_MASTERID)));
                }
                if(c.get(Constants.C_PID) != null) {
                    insertStmt.bindLong(4, Long.valueOf( (Integer) c.get(Constants.C_PID)));
                }
                if(c.get(Constants.C_DATE) != null) {
                    // date must arrive as a Long. An Integer makes this cast throw, and the whole
                    // batch is rolled back.
                    insertStmt.bindLong(5, (Long) c.get(Constants.C_DATE));
                }
                if(c.get(Constants.C_COMPANY) != null) {
                    insertStmt.bindLong(6, Long.valueOf((Integer) c.get(Constants.C_COMPANY)));
                }
                if(c.get(Constants.C_OPERATOR) != null) {
                    insertStmt.bindLong(7, Long.valueOf((Integer) c.get(Constants.C_OPERATOR)));
                }
                if(c.get(Constants.C_COMMENTS) != null) {
                    insertStmt.bindString(8, (String) c.get(Constants.C_COMMENTS));
                }
                if(c.get(Constants.C_LAT) != null) {
                    insertStmt.bindString(9, (String) c.get(Constants.C_LAT));
                }
                if(c.get(Constants.C_LON) != null) {
                    insertStmt.bindString(10, (String) c.get(Constants.C_LON));
                }
                if(c.get(Constants.C_SIGNATURE) != null) {
                    insertStmt.bindString(11, (String) c.get(Constants.C_SIGNATURE));
                }
                if(c.get(Constants.C_SUB) != null) {
                    insertStmt.bindLong(12, Long.valueOf( (Integer) c.get(Constants.C_SUB)));
                }
                if(c.get(Constants.C_ODO) != null) {
                    // The odometer accepts any Number, so Integer, Long, Float or Double all work;
                    // a Float 12.5f is bound as 12.5.
                    insertStmt.bindDouble(13, ((Number) c.get(Constants.C_ODO)).doubleValue());
                }
                if(c.get(Constants.C_SUPER_SIGNATURE) != null) {
                    insertStmt.bindString(14, (String) c.get(Constants.C_SUPER_SIGNATURE));
                }
                if(c.get(Constants.C_SUPER_PERSON) != null) {
                    insertStmt.bindString(15, (String) c.get(Constants.C_SUPER_PERSON));
                }
                if(c.get(Constants.C_EXPORTED) != null) {
                    insertStmt.bindLong(16, Long.valueOf((Integer)  c.get(Constants.C_EXPORTED)));
                }
                if(c.get(Constants.C_LAST_SYNC) != null) {
                    // lastSync also needs a Long rather than an Integer.
                    insertStmt.bindLong(17, (Long) c.get(Constants.C_LAST_SYNC));
                }
                if(c.get(Constants.C_SIGNSELECT) != null) {
                    insertStmt.bindLong(18, Long.valueOf((Integer) c.get(Constants.C_SIGNSELECT)));
                }

                insertStmt.executeInsert();
                // Without clearing, a key absent from the next row would keep this row's value.
                // After clearBindings it is written as NULL.
                insertStmt.clearBindings();
            }
            // Commit is marked only after the loop finishes, so a failure on any row leaves none
            // of the batch stored.
            db.setTransactionSuccessful();
            return values.length;
        }
        catch (Exception e) {
            if(e.getMessage() != null) {
                e.getMessage();
            }
            // This path never reaches setTransactionSuccessful, so endTransaction rolls back.
            return -1;
        }
        finally {
            // Runs on both the return and exception paths. It commits if the transaction was
            // marked successful and rolls back otherwise.
            db.endTransaction();
        }

    } // END BULKINSERT

}
