/*
 * Creates and fills a SQLite table whose rows carry a project id, a name, background and font
 * text, a display order, a module text and a set of integer flag columns. The nested Constants
 * class gives the table name, the column names and the create, drop and column-adding statements,
 * and bulkInsert builds its insert from the same names, so schema and insert stay in step.
 * bulkInsert writes every given row inside one transaction, keeping all of them or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.audits;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_IAType {


    /**
     * The column strings here are also the keys bulkInsert reads from each ContentValues, so
     * callers must store values under exactly these names.
     */
    public class Constants {

        public static final String TABLE = "STD_IA_types";

        public static final String C_PROJECT = "projectid";
        public static final String C_NAME = "name";
        public static final String C_EN_SPECIAL = "enableSpecial";
        public static final String C_EN_LOCATION = "enableLocation";
        public static final String C_EN_MOV = "enableMOV";
        public static final String C_EN_RR = "enableRR";
        public static final String C_EN_CAP = "enableCAP";
        public static final String C_EN_MINOR = "enableMinor";
        public static final String C_EN_OBSERVATION = "enableObservation";
        public static final String C_EN_SIGNATURE = "enableSignature";
        public static final String C_BACKGROUND = "background";
        public static final String C_FONT = "font";
        public static final String C_DISPLAYORDER= "do";
        public static final String C_ENABLED = "enabled";
        public static final String C_ACTIVE = "active";
        public static final String C_ALLOWUNFINISHED = "allowUnfinished";
        public static final String C_ENABLE_PRE = "enablePre";
        public static final String C_ENABLE_POST = "enablePost";
        public static final String C_ENABLE_REVIEW = "enableReview";
        public static final String C_ENABLE_SUPERVISOR = "enableSupervisor";
        public static final String C_MODULE = "module";


        /**
         * IF NOT EXISTS makes this harmless on an existing table but leaves that table's columns
         * untouched, so older tables need the ALTER statements below to gain the last two columns.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " +
                " " + TABLE + " (_id int primary key, "
                + C_PROJECT + " int, "
                + C_NAME + " string, "
                + C_EN_SPECIAL + " int, "
                + C_EN_LOCATION + " int, "
                + C_EN_MOV + " int, "
                + C_EN_RR + " int, "
                + C_EN_CAP + " int, "
                + C_EN_MINOR + " int, "
                + C_EN_OBSERVATION + " int, "
                + C_EN_SIGNATURE + " int, "
                + C_BACKGROUND + " string, "
                + C_FONT + " string, "
                + C_DISPLAYORDER + " int, "
                + C_ENABLED + " int, "
                + C_ACTIVE + " int, "
                + C_ALLOWUNFINISHED + " int, "
                + C_ENABLE_PRE + " int, "
                + C_ENABLE_POST + " int, "
                + C_ENABLE_REVIEW + " int, "
                + C_ENABLE_SUPERVISOR + " int, "
                + C_MODULE + " string " + ")";

        /**
         * SQLite refuses ADD COLUMN for a column that already exists, so these two statements
         * apply only to a table created without the supervisor flag or module column, not to one
         * built from the current TABLE_CREATE.
         */
        public static final String UPGRADE_70 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_ENABLE_SUPERVISOR + " int";
        public static final String UPGRADE_148 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_MODULE + " string";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * Returns rows.length when all rows were written and -1 if any row threw; an empty array
     * commits nothing and returns 0, and a null array throws inside the try and returns -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] rows) {
        db.beginTransaction();
        try {
            // The order of this column list fixes the bind positions below, _id at 1 through
            // C_MODULE at 22, and the placeholder count of 22 must match it.
            String sql = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_PROJECT  + "," +
                    Constants.C_NAME  + "," +
                    Constants.C_EN_SPECIAL  + "," +
                    Constants.C_EN_LOCATION  + "," +
                    Constants.C_EN_MOV  + "," +
                    Constants.C_EN_RR  + "," +
                    Constants.C_EN_CAP  + "," +
                    Constants.C_EN_MINOR  + "," +
                    Constants.C_EN_OBSERVATION  + "," +
                    Constants.C_EN_SIGNATURE  + "," +
                    Constants.C_BACKGROUND  + "," +
                    Constants.C_FONT  + "," +
                    Constants.C_DISPLAYORDER  + "," +
                    Constants.C_ENABLED  + "," +
                    Constants.C_ACTIVE  + "," +
                    Constants.C_ALLOWUNFINISHED  + "," +
                    Constants.C_ENABLE_PRE  + "," +
                    Constants.C_ENABLE_POST  + "," +
                    Constants.C_ENABLE_REVIEW  + "," +
                    Constants.C_ENABLE_SUPERVISOR + "," +
                    Constants.C_MODULE +
                    ") values (" + util_String.implode(",", util_String.repeat("?", 22)) + ")";
            SQLiteStatement statement = db.compileStatement(sql);

            // _id is bound unchecked: a row without it unboxes null and throws
            // NullPointerException, and a Long value throws ClassCastException, both ending in the
            // catch.
            for (ContentValues cv : rows) {
                //table fields
                statement.bindLong(1, (Integer) cv.get("_id"));
                // Other keys are optional: a missing or null value leaves its parameter unbound,
                // so SQLite stores NULL, and since insert or replace rewrites the whole row for a
                // matching _id, that column loses any value loaded earlier.
                if (cv.get(Constants.C_PROJECT ) != null) {
                    statement.bindLong(2, (Integer) cv.get(Constants.C_PROJECT ));
                }
                if (cv.get(Constants.C_NAME ) != null) {
                    statement.bindString(3, (String) cv.get(Constants.C_NAME ));
                }
                if (cv.get(Constants.C_EN_SPECIAL ) != null) {
                    statement.bindLong(4, (Integer) cv.get(Constants.C_EN_SPECIAL ));
                }
                if (cv.get(Constants.C_EN_LOCATION ) != null) {
                    statement.bindLong(5, (Integer) cv.get(Constants.C_EN_LOCATION ));
                }
                if (cv.get(Constants.C_EN_MOV ) != null) {
                    statement.bindLong(6, (Integer) cv.get(Constants.C_EN_MOV ));
                }
                if (cv.get(Constants.C_EN_RR ) != null) {
                    statement.bindLong(7, (Integer) cv.get(Constants.C_EN_RR ));
                }
                if (cv.get(Constants.C_EN_CAP ) != null) {
                    statement.bindLong(8, (Integer) cv.get(Constants.C_EN_CAP ));
                }
                if (cv.get(Constants.C_EN_MINOR ) != null) {
                    statement.bindLong(9, (Integer) cv.get(Constants.C_EN_MINOR ));
                }
                if (cv.get(Constants.C_EN_OBSERVATION ) != null) {
                    statement.bindLong(10, (Integer) cv.get(Constants.C_EN_OBSERVATION ));
                }
                if (cv.get(Constants.C_EN_SIGNATURE ) != null) {
                    statement.bindLong(11, (Integer) cv.get(Constants.C_EN_SIGNATURE ));
                }
                // Text columns are cast to String, so a value of another type here throws
                // ClassCastException and fails the whole batch.
                if (cv.get(Constants.C_BACKGROUND ) != null) {
                    statement.bindString(12, (String) cv.get(Constants.C_BACKGROUND ));
                }
                if (cv.get(Constants.C_FONT ) != null) {
                    statement.bindString(13, (String) cv.get(Constants.C_FONT ));
                }
                if (cv.get(Constants.C_DISPLAYORDER ) != null) {
                    statement.bindLong(14, (Integer) cv.get(Constants.C_DISPLAYORDER ));
                }
                if (cv.get(Constants.C_ENABLED ) != null) {
                    statement.bindLong(15, (Integer) cv.get(Constants.C_ENABLED ));
                }
                if (cv.get(Constants.C_ACTIVE ) != null) {
                    statement.bindLong(16, (Integer) cv.get(Constants.C_ACTIVE ));
                }
                if (cv.get(Constants.C_ALLOWUNFINISHED ) != null) {
                    statement.bindLong(17, (Integer) cv.get(Constants.C_ALLOWUNFINISHED ));
                }
                if (cv.get(Constants.C_ENABLE_PRE ) != null) {
                    statement.bindLong(18, (Integer) cv.get(Constants.C_ENABLE_PRE ));
                }
                if (cv.get(Constants.C_ENABLE_POST ) != null) {
                    statement.bindLong(19, (Integer) cv.get(Constants.C_ENABLE_POST ));
                }
                if (cv.get(Constants.C_ENABLE_REVIEW ) != null) {
                    statement.bindLong(20, (Integer) cv.get(Constants.C_ENABLE_REVIEW ));
                }
                if (cv.get(Constants.C_ENABLE_SUPERVISOR ) != null) {
                    statement.bindLong(21, (Integer) cv.get(Constants.C_ENABLE_SUPERVISOR ));
                }
                if (cv.get(Constants.C_MODULE ) != null) {
                    statement.bindString(22, (String) cv.get(Constants.C_MODULE ));
                }


                statement.executeInsert();
                // Resets all 22 parameters to NULL for the next row; without it, if row 2 of 3
                // lacked C_NAME it would be stored with row 1's name.
                statement.clearBindings();
            }
            // endTransaction commits only after this call, so a failure on row 5 also discards
            // rows 1 to 4.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The finally block still runs after this return and, lacking the success mark, rolls
            // the transaction back.
            return -1;
        } finally {
            db.endTransaction();
        }

        // Counts rows given, not rows added: a row that replaced an existing _id counts the same
        // as a new one.
        return rows.length;
    }
}
