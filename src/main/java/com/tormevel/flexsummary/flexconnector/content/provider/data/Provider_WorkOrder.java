/*
 * Defines the SQLite schema for the work-order table DATA_WO_workorder and writes batches of
 * work-order rows into it. The nested Constants class holds the table name, the create and drop
 * statements, the column-adding statements and the column names. bulkInsert uses those same names
 * both as SQL column identifiers and as the keys it reads from each ContentValues row. It compiles
 * one insert-or-replace statement, binds each row's values inside a single transaction, and
 * returns either the row count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WorkOrder {

    /**
     * Holds only static final strings, so callers read them as Provider_WorkOrder.Constants.X
     * without creating any instance.
     */
    public class Constants {

        public static final String TABLE = "DATA_WO_workorder";

        /**
         * The column list already contains close_company, close_by and read_assigned_date, so a
         * freshly created table has the same columns that the ALTER TABLE statements below add to
         * an older table; a new column has to be added both here and as an upgrade statement.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
                "_id int primary key, "
                + "projectid int, "
                + "locid int, "
                + "category int, "
                + "source string, "
                + "eqcat int, "
                + "sourceid string, "
                + "subsourceid int, "
                + "number string, "
                + "name string, "
                + "description string, "
                + "startdate long, "
                + "duedate long, "
                + "completedate long, "
                + "creator int, "
                + "companyid int, "
                + "owner int, "
                + "priority int, "
                + "status int,"
                + "read_assigned int,"
                + "read_workfor int,"
                + "sig_for string,"
                + "sig_owner string,"
                + "confidential int,"
                + "close_company int,"
                + "close_by int,"
                + "read_assigned_date long"
                + ")";
        /**
         * IF EXISTS makes the drop succeed even when the table was never created.
         */
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        /**
         * Each C_ value must spell a column exactly as in TABLE_CREATE, because bulkInsert puts it
         * straight into the insert SQL and also uses it as the ContentValues key; _id has no
         * constant and is read by its literal name.
         */
        public static final String C_PID = "projectid";
        public static final String C_LOCID = "locid";
        public static final String C_CATEGORY = "category";
        public static final String C_SOURCE = "source";
        public static final String C_EQCAT = "eqcat";
        public static final String C_SOURCEID = "sourceid";
        public static final String C_SUBSOURCEID = "subsourceid";
        public static final String C_NUMBER = "number";
        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_STARTDATE = "startdate";
        public static final String C_DUEDATE = "duedate";
        public static final String C_COMPLETEDATE = "completedate";
        public static final String C_CREATOR = "creator";
        public static final String C_COMPANY = "companyid";
        public static final String C_OWNER = "owner";
        public static final String C_PRIORITY = "priority";
        public static final String C_STATUS = "status";
        public static final String C_R_ASSIGNED = "read_assigned";
        public static final String C_R_ASSIGNED_DATE = "read_assigned_date";
        public static final String C_R_WORKFOR = "read_workfor";
        public static final String C_SIG_FOR = "sig_for";
        public static final String C_SIG_OWNER = "sig_owner";
        public static final String C_CONFIDENTIAL = "confidential";

        public static final String C_CLOSE_COMPANY = "close_company";
        public static final String C_CLOSE_BY = "close_by";

        //----------------------------------------------------------------------------------------------------------------------
        // upgrade data base

        public static final String TABLE_UPGRADE_39_1 = "ALTER TABLE " + TABLE + " ADD " + C_CLOSE_COMPANY + " int ";
        /**
         * Together with the statement above, this adds close_company and close_by as int columns;
         * SQLite's ALTER TABLE ADD fails when the column already exists, so these suit only tables
         * created without those columns.
         */
        public static final String TABLE_UPGRADE_39_2 = "ALTER TABLE " + TABLE + " ADD " + C_CLOSE_BY + " int ";
        /**
         * This update and the next change lastsync and nextsync only on the SYS_syncitems row
         * named 'workorders'; rows with other names are untouched.
         */
        public static final String TABLE_UPGRADE_39_3 = "UPDATE SYS_syncitems SET lastsync ='1' WHERE name='workorders'";
        public static final String TABLE_UPGRADE_39_4 = "UPDATE SYS_syncitems SET nextsync ='0' WHERE name='workorders'";
        //-------------------------------------------------------------------------------------------------------------------------------------------------------------------
        public static final String TABLE_UPGRADE_110 = "ALTER TABLE " + TABLE + " ADD " + C_R_ASSIGNED_DATE + " long ";

    }

    /**
     * Writes each ContentValues in values as one row within one transaction, returning
     * values.length when every row succeeds and -1 when any step throws, in which case no row from
     * the batch is kept. An empty array commits an empty transaction and returns 0. A row whose
     * _id already exists is replaced, not merged.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

        // The finally block closes this transaction on every path, so it never stays open after
        // the method returns.
        db.beginTransaction();
        try {
            // Compiled once and reused for every row; the 27 passed for the placeholders must
            // equal the number of columns listed and the highest bind index used below.
            SQLiteStatement stmt = db.compileStatement("insert or replace into " + Provider_WorkOrder.Constants.TABLE + " (" +
                    "_id" + "," +
                    Provider_WorkOrder.Constants.C_PID + "," +
                    Provider_WorkOrder.Constants.C_LOCID + "," +
                    Provider_WorkOrder.Constants.C_CATEGORY + "," +
                    Provider_WorkOrder.Constants.C_SOURCE + "," +
                    Provider_WorkOrder.Constants.C_EQCAT + "," +
                    Provider_WorkOrder.Constants.C_SOURCEID + "," +
                    Provider_WorkOrder.Constants.C_SUBSOURCEID + "," +
                    Provider_WorkOrder.Constants.C_NUMBER + "," +
                    Provider_WorkOrder.Constants.C_NAME + "," +
                    Provider_WorkOrder.Constants.C_DESCRIPTION + "," +
                    Provider_WorkOrder.Constants.C_STARTDATE + "," +
                    Provider_WorkOrder.Constants.C_DUEDATE + "," +
                    Provider_WorkOrder.Constants.C_COMPLETEDATE + "," +
                    Provider_WorkOrder.Constants.C_CREATOR + "," +
                    Provider_WorkOrder.Constants.C_COMPANY + "," +
                    Provider_WorkOrder.Constants.C_OWNER + "," +
                    Provider_WorkOrder.Constants.C_PRIORITY + "," +
                    Provider_WorkOrder.Constants.C_STATUS + "," +
                    Provider_WorkOrder.Constants.C_R_ASSIGNED + "," +
                    Provider_WorkOrder.Constants.C_R_WORKFOR + "," +
                    Provider_WorkOrder.Constants.C_SIG_FOR + "," +
                    Provider_WorkOrder.Constants.C_SIG_OWNER + "," +
                    Provider_WorkOrder.Constants.C_CONFIDENTIAL + "," +
                    Provider_WorkOrder.Constants.C_CLOSE_COMPANY + "," +
                    Provider_WorkOrder.Constants.C_CLOSE_BY + "," +
                    Provider_WorkOrder.Constants.C_R_ASSIGNED_DATE +
                    ") values (" + util_String.implode(",", util_String.repeat("?", 27)) + ")");

            // Bind positions 1 to 27 follow the column order of the statement above, so inserting
            // a column into that list means renumbering every later bind.
            for (ContentValues value : values) {
                // _id is bound without a null check: a row that lacks it, or holds it as anything
                // but Integer, throws, which sends the whole batch to the catch and returns -1.
                stmt.bindLong(1, (Integer)value.get("_id"));
                // Optional values are bound only when present, and an unbound parameter is NULL;
                // because insert or replace rewrites the whole row, a row for an existing _id that
                // omits projectid leaves projectid NULL instead of keeping its old value.
                if (value.get(Provider_WorkOrder.Constants.C_PID) != null) {
                    stmt.bindLong(2, (Integer)value.get(Provider_WorkOrder.Constants.C_PID));
                }
                if (value.get(Provider_WorkOrder.Constants.C_LOCID) != null) {
                    stmt.bindLong(3, (Integer)value.get(Provider_WorkOrder.Constants.C_LOCID));
                }
                if (value.get(Provider_WorkOrder.Constants.C_CATEGORY) != null) {
                    stmt.bindLong(4, (Integer)value.get(Provider_WorkOrder.Constants.C_CATEGORY));
                }
                if (value.get(Provider_WorkOrder.Constants.C_SOURCE) != null) {
                    // Text columns expect a String value; any other type fails the cast and aborts
                    // the batch.
                    stmt.bindString(5, (String)value.get(Provider_WorkOrder.Constants.C_SOURCE));
                }
                if (value.get(Provider_WorkOrder.Constants.C_EQCAT) != null) {
                    stmt.bindLong(6, (Integer)value.get(Provider_WorkOrder.Constants.C_EQCAT));
                }
                if (value.get(Provider_WorkOrder.Constants.C_SOURCEID) != null) {
                    stmt.bindString(7, (String)value.get(Provider_WorkOrder.Constants.C_SOURCEID));
                }
                if (value.get(Provider_WorkOrder.Constants.C_SUBSOURCEID) != null) {
                    stmt.bindLong(8, (Integer)value.get(Provider_WorkOrder.Constants.C_SUBSOURCEID));
                }
                if (value.get(Provider_WorkOrder.Constants.C_NUMBER) != null) {
                    stmt.bindString(9, (String)value.get(Provider_WorkOrder.Constants.C_NUMBER));
                }
                if (value.get(Provider_WorkOrder.Constants.C_NAME) != null) {
                    stmt.bindString(10, (String)value.get(Provider_WorkOrder.Constants.C_NAME));
                }
                if (value.get(Provider_WorkOrder.Constants.C_DESCRIPTION) != null) {
                    stmt.bindString(11, (String)value.get(Provider_WorkOrder.Constants.C_DESCRIPTION));
                }
                if (value.get(Provider_WorkOrder.Constants.C_STARTDATE) != null) {
                    // Date columns are cast to Long, so a date put into the ContentValues as an
                    // Integer throws ClassCastException and aborts the batch, while int columns
                    // need Integer, not Long.
                    stmt.bindLong(12, (Long)value.get(Provider_WorkOrder.Constants.C_STARTDATE));
                }
                if (value.get(Provider_WorkOrder.Constants.C_DUEDATE) != null) {
                    stmt.bindLong(13, (Long)value.get(Provider_WorkOrder.Constants.C_DUEDATE));
                }
                if (value.get(Provider_WorkOrder.Constants.C_COMPLETEDATE) != null) {
                    stmt.bindLong(14, (Long)value.get(Provider_WorkOrder.Constants.C_COMPLETEDATE));
                }
                if (value.get(Provider_WorkOrder.Constants.C_CREATOR) != null) {
                    stmt.bindLong(15, (Integer)value.get(Provider_WorkOrder.Constants.C_CREATOR));
                }
                if (value.get(Provider_WorkOrder.Constants.C_COMPANY) != null) {
                    stmt.bindLong(16, (Integer)value.get(Provider_WorkOrder.Constants.C_COMPANY));
                }
                if (value.get(Provider_WorkOrder.Constants.C_OWNER) != null) {
                    stmt.bindLong(17, (Integer)value.get(Provider_WorkOrder.Constants.C_OWNER));
                }
                if (value.get(Provider_WorkOrder.Constants.C_PRIORITY) != null) {
                    stmt.bindLong(18, (Integer)value.get(Provider_WorkOrder.Constants.C_PRIORITY));
                }
                if (value.get(Provider_WorkOrder.Constants.C_STATUS) != null) {
                    stmt.bindLong(19, (Integer)value.get(Provider_WorkOrder.Constants.C_STATUS));
                }
                if (value.get(Provider_WorkOrder.Constants.C_R_ASSIGNED) != null) {
                    stmt.bindLong(20, (Integer)value.get(Provider_WorkOrder.Constants.C_R_ASSIGNED));
                }
                if (value.get(Provider_WorkOrder.Constants.C_R_WORKFOR) != null) {
                    stmt.bindLong(21, (Integer)value.get(Provider_WorkOrder.Constants.C_R_WORKFOR));
                }
                if (value.get(Provider_WorkOrder.Constants.C_SIG_FOR) != null) {
                    stmt.bindString(22, (String)value.get(Provider_WorkOrder.Constants.C_SIG_FOR));
                }
                if (value.get(Provider_WorkOrder.Constants.C_SIG_OWNER) != null) {
                    stmt.bindString(23, (String)value.get(Provider_WorkOrder.Constants.C_SIG_OWNER));
                }
                if (value.get(Provider_WorkOrder.Constants.C_CONFIDENTIAL) != null) {
                    stmt.bindLong(24, (Integer)value.get(Provider_WorkOrder.Constants.C_CONFIDENTIAL));
                }
                if (value.get(Provider_WorkOrder.Constants.C_CLOSE_COMPANY) != null) {
                    stmt.bindLong(25, (Integer)value.get(Provider_WorkOrder.Constants.C_CLOSE_COMPANY));
                }
                if (value.get(Provider_WorkOrder.Constants.C_CLOSE_BY) != null) {
                    stmt.bindLong(26, (Integer)value.get(Provider_WorkOrder.Constants.C_CLOSE_BY));
                }
                if (value.get(Provider_WorkOrder.Constants.C_R_ASSIGNED_DATE) != null) {
                    stmt.bindLong(27, (Long)value.get(Provider_WorkOrder.Constants.C_R_ASSIGNED_DATE));
                }
                stmt.executeInsert();
                // Clearing resets every parameter to NULL; without it, a value bound for one row
                // would be reused for a later row that lacks that key.
                stmt.clearBindings();

            }
            // Marks the batch for commit; reached only when every row inserted without throwing.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() == null) {
                // do nothing
            } else {
                e.getMessage();
            }
            // Any exception skips the commit mark above, so endTransaction in finally rolls back
            // every row already inserted in this call; a null values array also ends up here,
            // since iterating it throws.
            return -1;
        } finally {
            // Commits when the transaction was marked successful and rolls back otherwise.
            db.endTransaction();
        }
        // Reports the number of input rows, not a count from SQLite; replaced rows count the same
        // as new ones.
        return values.length;
    }

}
