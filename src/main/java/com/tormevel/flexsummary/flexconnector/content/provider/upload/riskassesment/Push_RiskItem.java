/*
 * Content provider that uploads risk-item rows into the UP_RiskItem table of the shared connect.db
 * database. onCreate gives the base provider a name, the nested helper and the table. The helper's
 * bulkInsert replays one compiled six-column insert for each ContentValues row inside one
 * transaction, committing only if every row succeeds. Constants defines the six column names used
 * both in SQL and as ContentValues keys, plus the create and drop statements.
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

public class Push_RiskItem extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_RiskItem";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public Push_RiskItem() {
    }

    /**
     * Registers this provider's name, a helper on its context and the table with the base class,
     * then returns true.
     */
    public boolean onCreate() {
        super.init(getClass().getSimpleName(), new EquipmentProjectTransderDbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    /**
     * getId decides the type: below zero gives the dir MIME type, otherwise the item type.
     */
    public String getType(Uri uri) {
        return (getId(uri) < 0) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }


    class EquipmentProjectTransderDbHelper extends Helper_DB {

        public EquipmentProjectTransderDbHelper(Context context) {
            // Opens the shared connect.db at the base provider's version.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * On success returns the number of rows passed in; on any exception returns -1 and the
         * batch is rolled back by endTransaction. Example: three rows where the second holds a
         * Long riskid throw ClassCastException, so the first row is undone too and the result is
         * -1.
         */
        @Override
        public int bulkInsert(SQLiteDatabase sqLiteDatabase, ContentValues[] values) {
            // SQLite numbers parameters from 1, and here 1 to 6 follow the column list order.
            int index = 1;
            sqLiteDatabase.beginTransaction();
            try {
                // Six placeholders, six columns and six bind steps must stay in agreement.
                final String INSERT = "insert or replace into " + Constants.TABLE + " (" +
                        Constants.C_RISKITEMID + "," +
                        Constants.C_RISKID + "," +
                        Constants.C_TYPE + "," +
                        Constants.C_DETAILS + "," +
                        Constants.C_SUBMITTED + "," +
                        Constants.C_LRISKID +
                        ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")";
                // The statement is compiled once, outside the loop, and reused for every row.
                SQLiteStatement statement = sqLiteDatabase.compileStatement(INSERT);
                for (ContentValues value : values) {

                    // Each field is bound only when its key is present, leaving NULL otherwise;
                    // integer fields must be boxed Integers.
                    if (value.get(Constants.C_RISKITEMID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RISKITEMID));
                    // Advancing unconditionally keeps positions tied to columns even when a key is
                    // missing.
                    index++;

                    if (value.get(Constants.C_RISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RISKID));
                    index++;

                    if (value.get(Constants.C_TYPE) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_TYPE));
                    index++;

                    // details is the only text field in this row.
                    if (value.get(Constants.C_DETAILS) != null)
                        statement.bindString(index, (String) value.get(Constants.C_DETAILS));
                    index++;

                    if (value.get(Constants.C_SUBMITTED) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_SUBMITTED));
                    index++;

                    if (value.get(Constants.C_LRISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_LRISKID));
                    index++;

                    // After six columns index is 7, so it returns to 1 for the next row.
                    index = 1;
                    statement.executeInsert();
                    // Clearing stops a row without some key from reusing the previous row's value
                    // for it.
                    statement.clearBindings();
                }
                // Set only after the loop ends; an exception skips it, so endTransaction rolls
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

    public class Constants {

        /**
         * TABLE and the column names are shared by the SQL built in bulkInsert and by callers'
         * ContentValues keys.
         */
        public static final String TABLE = "UP_RiskItem";
        public static final String C_RISKITEMID = "riskitemid";
        public static final String C_RISKID = "riskid";
        public static final String C_TYPE = "type";
        public static final String C_DETAILS = "details";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_LRISKID = "lriskid";

        /**
         * _ID autoincrements, so every insert adds a new row with its own id.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_RISKITEMID + " int, " +
                        C_RISKID + " int, " +
                        C_TYPE + " int, " +
                        C_DETAILS + " string, " +
                        C_SUBMITTED + " int, " +
                        C_LRISKID + " int " +
                        ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
}
