/*
 * Content provider that uploads rows of two ids, a name and lriskid into the UP_RR_PPE table of
 * the shared connect.db database. onCreate passes the nested helper and table to the base
 * provider. The helper's bulkInsert runs one compiled four-column insert per ContentValues row
 * within a single transaction, so either every row is stored or none is. Constants lists the
 * columns, which double as the ContentValues keys.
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

public class Push_RiskPPE extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_RR_PPE";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public Push_RiskPPE() {
    }

    /**
     * Hands the base class the simple class name, a context-bound helper and the table, and
     * reports success.
     */
    public boolean onCreate() {
        super.init(getClass().getSimpleName(), new EquipmentProjectTransderDbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    /**
     * A negative getId result means the whole table and yields the dir type; otherwise the item
     * type.
     */
    public String getType(Uri uri) {
        return (getId(uri) < 0) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }


    class EquipmentProjectTransderDbHelper extends Helper_DB {

        public EquipmentProjectTransderDbHelper(Context context) {
            // Uses the shared connect.db and the base provider's version, like the other upload
            // providers.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * Returns values.length if every row inserts, and -1 if any throws, with the transaction
         * rolled back. An empty array commits nothing and returns 0.
         */
        @Override
        public int bulkInsert(SQLiteDatabase sqLiteDatabase, ContentValues[] values) {
            // Positions run 1 rrid, 2 ppeid, 3 name, 4 lriskid.
            int index = 1;
            sqLiteDatabase.beginTransaction();
            try {
                // Four placeholders must match the four listed columns and the four bind steps.
                final String INSERT = "insert or replace into " + Constants.TABLE + " (" +
                        Constants.C_RRID + "," +
                        Constants.C_PPEID + "," +
                        Constants.C_NAME + "," +
                        Constants.C_LRISKID +
                        ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";
                // Compiled once and rebound for each row.
                SQLiteStatement statement = sqLiteDatabase.compileStatement(INSERT);
                for (ContentValues value : values) {

                    // Absent keys stay NULL; present id values must be Integers, or the cast
                    // throws and the batch returns -1.
                    if (value.get(Constants.C_RRID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RRID));
                    // Step past the position even when unbound, so the name and lriskid keep their
                    // columns.
                    index++;

                    if (value.get(Constants.C_PPEID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_PPEID));
                    index++;

                    // name is bound as text; any value that is not a String fails the cast.
                    if (value.get(Constants.C_NAME) != null)
                        statement.bindString(index, (String) value.get(Constants.C_NAME));
                    index++;

                    if (value.get(Constants.C_LRISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_LRISKID));
                    index++;

                    // index reaches 5 after a row and is reset to 1 for the next.
                    index = 1;
                    statement.executeInsert();
                    // Clears every binding so a later row missing a key writes NULL rather than
                    // this row's value.
                    statement.clearBindings();
                }
                // Reached only when the loop completed, allowing endTransaction to commit.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                } else {
                    return -1;
                }
                return -1;
            } finally {
                // Closes the transaction on every path.
                sqLiteDatabase.endTransaction();
            }
            return values.length;
        }

    }

    public class Constants {

        public static final String TABLE = "UP_RR_PPE";
        public static final String C_RRID = "rrid";
        public static final String C_PPEID = "ppeid";
        public static final String C_NAME = "name";
        public static final String C_LRISKID = "lriskid";

        /**
         * Rows get an autoincrement _ID that bulkInsert leaves to SQLite.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_RRID + " int, " +
                        C_PPEID + " int, " +
                        C_NAME + " string, " +
                        C_LRISKID + " int " +
                        ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
}
