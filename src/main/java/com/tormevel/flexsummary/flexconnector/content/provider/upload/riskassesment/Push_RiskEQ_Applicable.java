/*
 * Content provider that uploads rows of three integer ids into the UP_RR_EQ table of the shared
 * connect.db database. onCreate registers the nested helper and the table with the base provider.
 * The helper's bulkInsert writes each ContentValues row through one compiled three-column insert
 * inside a single transaction. Constants supplies the column names, which also serve as
 * ContentValues keys, plus the create and drop statements.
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

public class Push_RiskEQ_Applicable extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_RR_EQ";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public Push_RiskEQ_Applicable() {
    }

    /**
     * Passes the class's simple name, a context-bound helper and the table name to the base class,
     * then reports a successful load.
     */
    public boolean onCreate() {
        super.init(getClass().getSimpleName(), new EquipmentProjectTransderDbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    /**
     * getId below zero selects the directory MIME type, and anything else selects the single-item
     * type.
     */
    public String getType(Uri uri) {
        return (getId(uri) < 0) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }


    class EquipmentProjectTransderDbHelper extends Helper_DB {

        public EquipmentProjectTransderDbHelper(Context context) {
            // The helper shares connect.db and the base provider's version with the other upload
            // providers.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * Returns the row count given, or -1 after any exception, in which case nothing from the
         * batch is kept. An empty array returns 0.
         */
        @Override
        public int bulkInsert(SQLiteDatabase sqLiteDatabase, ContentValues[] values) {
            // Bind positions are 1-based: 1 is riskid, 2 is eqid, 3 is lriskid.
            int index = 1;
            sqLiteDatabase.beginTransaction();
            try {
                // Three placeholders for three columns; adding a column means changing the count,
                // the list and the bind steps together.
                final String INSERT = "insert or replace into " + Constants.TABLE + " (" +
                        Constants.C_RRID + "," +
                        Constants.C_EQID + "," +
                        Constants.C_LRISKID +
                        ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")";
                SQLiteStatement statement = sqLiteDatabase.compileStatement(INSERT);
                for (ContentValues value : values) {

                    // A missing key leaves its position NULL, while a value that is not an Integer
                    // throws and fails the whole batch.
                    if (value.get(Constants.C_RRID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RRID));
                    // index moves on regardless of binding, so positions stay aligned with
                    // columns.
                    index++;

                    if (value.get(Constants.C_EQID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_EQID));
                    index++;

                    if (value.get(Constants.C_LRISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_LRISKID));
                    index++;


                    // index ends each row at 4 and must go back to 1 before the next row binds.
                    index = 1;
                    statement.executeInsert();
                    // Without clearing, a key absent from the next row would reuse this row's
                    // bound value.
                    statement.clearBindings();
                }
                // Only reached after every row is inserted; otherwise endTransaction below rolls
                // back.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                } else {
                    return -1;
                }
                return -1;
            } finally {
                sqLiteDatabase.endTransaction();
            }
            return values.length;
        }

    }

    /**
     * Column names double as the ContentValues keys that bulkInsert reads.
     */
    public class Constants {

        public static final String TABLE = "UP_RR_EQ";
        public static final String C_RRID = "riskid";
        public static final String C_EQID = "eqid";
        public static final String C_LRISKID = "lriskid";

        /**
         * _ID is left for SQLite to assign on each insert.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_RRID + " int, " +
                        C_EQID + " int, " +
                        C_LRISKID + " int " +
                        ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
}
