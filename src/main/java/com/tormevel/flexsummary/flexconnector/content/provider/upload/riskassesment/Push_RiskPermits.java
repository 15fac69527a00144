/*
 * Content provider that uploads rows of four integer fields into the UP_RR_permits table of the
 * shared connect.db database. onCreate passes a name, the nested helper and the table to the base
 * provider. The helper's bulkInsert writes each ContentValues row through one compiled insert
 * inside a single transaction, returning the row count or -1. Constants gives the column names,
 * which callers also use as ContentValues keys.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.util_String;

public class Push_RiskPermits extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_rr_permits";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public Push_RiskPermits() {
    }

    public boolean onCreate() {
        super.init(Push_RiskAccounability.class.getSimpleName(), new RDbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    /**
     * getId decides: negative means the full table and the dir MIME type, zero or more a single
     * row and the item type.
     */
    public String getType(Uri uri) {
        return (getId(uri) < 0) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    class RDbHelper extends Helper_DB {

        public RDbHelper(Context context) {
            // Opens the same connect.db file at the same base version as the other upload
            // providers.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * Every row commits together or none does. The result is values.length on success, 0 for
         * an empty array, and -1 after any exception, since setTransactionSuccessful is then
         * skipped and endTransaction rolls back.
         */
        @Override
        public int bulkInsert(SQLiteDatabase sqLiteDatabase, ContentValues[] values) {
            // Bind positions start at 1 and follow the column order: rrid, masterid, submitted,
            // lriskid.
            int index = 1;
            sqLiteDatabase.beginTransaction();
            try {

                // The four placeholders must stay equal in number to the listed columns and the
                // bind steps.
                final String INSERT = "insert or replace into " + Constants.TABLE + " (" +
                        Constants.C_RISKID + "," +
                        Constants.C_MASTERID + "," +
                        Constants.C_SUBMITTED + "," +
                        Constants.C_LRISKID +
                        ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";

                // One statement is compiled and reused for every row in the batch.
                SQLiteStatement statement = sqLiteDatabase.compileStatement(INSERT);
                for (ContentValues value : values) {

                    // The key read here is the constant C_RISKID, whose SQL name is rrid, so
                    // callers must key by the constant. Absent keys leave NULL, and non-Integer
                    // values throw.
                    if (value.get(Constants.C_RISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RISKID));
                    // index always advances so each later value keeps its own column.
                    index++;

                    if (value.get(Constants.C_MASTERID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_MASTERID));
                    index++;

                    if (value.get(Constants.C_SUBMITTED) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_SUBMITTED));
                    index++;

                    if (value.get(Constants.C_LRISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_LRISKID));
                    index++;


                    // A row leaves index at 5, and it must be 1 again before binding the next row.
                    index = 1;
                    statement.executeInsert();
                    // Without clearing, a following row that lacks a key would store this row's
                    // value for it.
                    statement.clearBindings();
                }
                // Marks the batch for commit once every row has inserted.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                } else {
                    return -1;
                }
                return -1;
            } finally {
                // Ends the transaction on every path: commit if marked, rollback otherwise.
                sqLiteDatabase.endTransaction();
            }
            return values.length;
        }

    }

    public class Constants {

        /**
         * Table and column names are shared by the SQL in bulkInsert and by callers' ContentValues
         * keys.
         */
        public static final String TABLE = "UP_RR_permits";
        public static final String C_RISKID = "rrid";
        public static final String C_MASTERID = "masterid";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_LRISKID = "lriskid";

        /**
         * _ID is an autoincrement key that bulkInsert never supplies, so SQLite assigns it on each
         * insert.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_RISKID + " int, " +
                        C_MASTERID + " int, " +
                        C_SUBMITTED + " int, " +
                        C_LRISKID + " int " +
                        ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }

}
