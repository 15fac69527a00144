/*
 * Defines the UP_EQI_inspection table and the statements that add its later columns to an existing
 * table. It also holds a bulk writer that stores a batch of inspection rows in one transaction.
 * bulkInsert builds a twenty-column insert once, then for each ContentValues binds only the keys
 * that hold a value, inserts, and clears the bindings before the next row. A value of the wrong
 * Java type or any database error ends the batch with -1 and no row kept; otherwise the method
 * returns the number of rows given.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EQI_Inspection {

    public class Constants {

        /**
         * Column order here differs from the insert below, where sign comes last instead of before
         * yeasterdayInspection. That does not matter, because the insert names its columns and
         * binds by their position in that list.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP_EQI_inspection (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, iid int, mid int, projectid int, date long, company int,inspector int,comments string,odo double,lat string,lon string,signature string,submitted int, status int, super_signature string,super_person string, sign string, yeasterdayInspection int, exported int, lastSync long )";
        public static final String TABLE = "UP_EQI_inspection";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS UP_EQI_inspection";

        /**
         * These three statements add yeasterdayInspection, exported and lastSync to an existing
         * table. TABLE_CREATE already defines all three, so an altered table ends with the same
         * columns as a new one. SQLite accepts ADD with or without the COLUMN keyword.
         */
        public static final String UPGRADE_22 = "ALTER TABLE UP_EQI_inspection ADD yeasterdayInspection int ";
        public static final String UPGRADE_87 = "ALTER TABLE UP_EQI_inspection ADD exported int ";

        public static final String UPGRADE_159 = "ALTER TABLE UP_EQI_inspection ADD COLUMN lastSync long";


        public static final String C_EQID = "equipmentid";
        public static final String C_IID = "iid";
        public static final String C_MID = "mid";
        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_COMPANY = "company";
        public static final String C_INSPECTOR = "inspector";
        public static final String C_COMMENTS = "comments";
        public static final String C_ODO = "odo";
        public static final String C_LAT = "lat";
        public static final String C_LON = "lon";
        public static final String C_SIGNATURE = "signature";
        public static final String C_SUB = "submitted";
        public static final String C_STATUS = "status";
        public static final String C_SUPER_SIGNATURE = "super_signature";
        public static final String C_SUPER_PERSON = "super_person";
        public static final String C_SIGNSELECT = "sign";
        public static final String C_YEASTERDAY_INSPECTION = "yeasterdayInspection";
        public static final String C_EXPORTED = "exported";
        public static final String C_LAST_SYNC = "lastSync";

    } // END CONSTANTS


    /**
     * Returns values.length once committed, which is 0 for an empty array. It returns -1 on any
     * exception, including a null array.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
    {
        db.beginTransaction();

        try {
            // Only _id is unique, and it is not among the listed columns. So "or replace" never
            // finds a row to replace, and each input row becomes a new row with an assigned _id.
            String sql = "insert or replace into "+Constants.TABLE+" (";
            sql = sql + Constants.C_EQID+","+Constants.C_IID+","+Constants.C_MID+","+Constants.C_PID+","+Constants.C_DATE +","+Constants.C_COMPANY+","+Constants.C_INSPECTOR+","+Constants.C_COMMENTS+","+Constants.C_ODO+","+Constants.C_LAT+","+Constants.C_LON +","+Constants.C_SIGNATURE+","+Constants.C_SUB+","+Constants.C_STATUS+","+Constants.C_SUPER_SIGNATURE+","+Constants.C_SUPER_PERSON+","+Constants.C_YEASTERDAY_INSPECTION+","+Constants.C_EXPORTED+","+Constants.C_LAST_SYNC+","+Constants.C_SIGNSELECT +") values (";
            // There are 20 placeholders for the 20 columns above. Bind indexes 1 to 20 follow that
            // same order, so adding a column means updating the list, this count and every later
            // index.
            sql = sql + util_String.implode(",", util_String.repeat("?", 20));
            sql = sql + ")";
            SQLiteStatement insertStmt = db.compileStatement(sql);

            for (ContentValues c : values) {

                if(c.get(Constants.C_EQID) != null) {
                    insertStmt.bindLong(1, Long.valueOf((Integer) c.get(Constants.C_EQID)));
                }
                if(c.get(Constants.C_IID) != null) {
                    insertStmt.bindLong(2, Long.valueOf( (Integer) c.get(Constants.C_IID)));
                }
                if(c.get(Constants.C_MID) != null) {
                    insertStmt.bindLong(3, Long.valueOf( (Integer) c.get(Constants.C_MID)));
                }
                if(c.get(Constants.C_PID) != null) {
                    insertStmt.bindLong(4, Long.valueOf( (Integer) c.get(Constants.C_PID)));
                }
                if(c.get(Constants.C_DATE) != null) {
                    // date must be stored as a Long, because the direct cast throws
                    // ClassCastException for an Integer. The id columns above must instead be
                    // Integers, which Long.valueOf widens.
                    insertStmt.bindLong(5, (Long) c.get(Constants.C_DATE));
                }
                if(c.get(Constants.C_COMPANY) != null) {
                    insertStmt.bindLong(6, Long.valueOf((Integer) c.get(Constants.C_COMPANY)));
                }
                if(c.get(Constants.C_INSPECTOR) != null) {
                    insertStmt.bindLong(7, Long.valueOf( (Integer) c.get(Constants.C_INSPECTOR)));
                }
                if(c.get(Constants.C_COMMENTS) != null) {
                    insertStmt.bindString(8, (String) c.get(Constants.C_COMMENTS));
                }
                if(c.get(Constants.C_ODO) != null) {
                    // Any Number works for the odometer; for example, an Integer 1250 is bound as
                    // 1250.0.
                    insertStmt.bindDouble(9, ((Number) c.get(Constants.C_ODO)).doubleValue());
                }
                if(c.get(Constants.C_LAT) != null) {
                    insertStmt.bindString(10, (String) c.get(Constants.C_LAT));
                }
                if(c.get(Constants.C_LON) != null) {
                    insertStmt.bindString(11, (String) c.get(Constants.C_LON));
                }
                if(c.get(Constants.C_SIGNATURE) != null) {
                    insertStmt.bindString(12, (String) c.get(Constants.C_SIGNATURE));
                }
                if(c.get(Constants.C_SUB) != null) {
                    insertStmt.bindLong(13, Long.valueOf( (Integer) c.get(Constants.C_SUB)));
                }
                if(c.get(Constants.C_STATUS) != null) {
                    insertStmt.bindLong(14, Long.valueOf( (Integer) c.get(Constants.C_STATUS)));
                }
                if(c.get(Constants.C_SUPER_SIGNATURE) != null) {
                    insertStmt.bindString(15, (String) c.get(Constants.C_SUPER_SIGNATURE));
                }
                if(c.get(Constants.C_SUPER_PERSON) != null) {
                    insertStmt.bindString(16, (String) c.get(Constants.C_SUPER_PERSON));
                }
                if(c.get(Constants.C_YEASTERDAY_INSPECTION) != null) {
                    // getAsString turns whatever is stored into text, so Integer 1 becomes "1".
                    // The column's int type gives it integer affinity, so SQLite stores that text
                    // as the integer 1.
                    insertStmt.bindString(17, c.getAsString(Constants.C_YEASTERDAY_INSPECTION));
                }
                if(c.get(Constants.C_EXPORTED) != null) {
                    insertStmt.bindLong(18, Long.valueOf( (Integer) c.get(Constants.C_EXPORTED)));
                }
                if(c.get(Constants.C_LAST_SYNC) != null) {
                    // lastSync, like date, needs a Long value rather than an Integer, or the cast
                    // throws and the batch returns -1.
                    insertStmt.bindLong(19, (Long) c.get(Constants.C_LAST_SYNC));
                }
                if(c.get(Constants.C_SIGNSELECT) != null) {
                    insertStmt.bindLong(20, Long.valueOf((Integer) c.get(Constants.C_SIGNSELECT)));
                }

                insertStmt.executeInsert();
                // Clearing resets all twenty parameters to NULL, so a key absent from the next row
                // is written as NULL rather than repeating this row's value.
                insertStmt.clearBindings();
            }
            // Marks the transaction for commit only after every row has been inserted.
            db.setTransactionSuccessful();
            return values.length;
        }
        catch (Exception e) {
            if(e.getMessage() != null)
                e.getMessage();
            // The exception skips setTransactionSuccessful, so the finally block rolls back all
            // rows of this call.
            return -1;
        }
        finally {
            db.endTransaction();
        }

    } // END BULKINSERT


}
