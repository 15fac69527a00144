/*
 * Content provider that uploads rows of three integer ids into the UP_RR_Hazard table of the
 * shared connect.db database. onCreate wires the nested helper and the table into the base
 * provider. The helper's bulkInsert binds each ContentValues row to one precompiled insert and
 * runs them all in a single transaction. Constants names the columns, and those names are also the
 * keys read from each ContentValues.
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

public class Push_RiskHazard extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_RR_Hazard";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public Push_RiskHazard() {
    }

    /**
     * The base class receives this class's simple name, a new helper and the table name; true
     * signals the provider is ready.
     */
    public boolean onCreate() {
        super.init(getClass().getSimpleName(), new EquipmentProjectTransderDbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    /**
     * The MIME type follows getId: negative means the table as a whole, otherwise a single row.
     */
    public String getType(Uri uri) {
        return (getId(uri) < 0) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }


    class EquipmentProjectTransderDbHelper extends Helper_DB {

        public EquipmentProjectTransderDbHelper(Context context) {
            // Same database file and version as the sibling upload providers, so one connect.db
            // holds all their tables.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * Returns values.length when the batch commits and -1 when any row throws; on failure the
         * transaction rolls back, leaving no partial batch. An empty array returns 0.
         */
        @Override
        public int bulkInsert(SQLiteDatabase sqLiteDatabase, ContentValues[] values) {
            // Position 1 is rrid, 2 is rrhazardid, 3 is lriskid, matching the column list.
            int index = 1;
            sqLiteDatabase.beginTransaction();
            try {
                // Keep the placeholder count (3), the column list and the bind sequence the same
                // length.
                final String INSERT = "insert or replace into " + Constants.TABLE + " (" +
                        Constants.C_RRID + "," +
                        Constants.C_RRHAZARDID + "," +
                        Constants.C_LRISKID +
                        ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")";

                // One compiled statement serves the whole loop.
                SQLiteStatement statement = sqLiteDatabase.compileStatement(INSERT);

                for (ContentValues value : values) {

                    // Present keys must hold Integer values; absent keys leave their position
                    // NULL.
                    if (value.get(Constants.C_RRID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RRID));
                    // Incrementing outside the null check keeps every later value on its own
                    // column.
                    index++;

                    if (value.get(Constants.C_RRHAZARDID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RRHAZARDID));
                    index++;

                    if (value.get(Constants.C_LRISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_LRISKID));
                    index++;

                    // Each row leaves index at 4, so it is reset to 1 before the next row.
                    index = 1;
                    statement.executeInsert();
                    // Resets all positions to NULL so no value carries over into a row that lacks
                    // that key.
                    statement.clearBindings();
                }
                // Marks the transaction for commit once the loop finishes without an exception.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                } else {
                    return -1;
                }
                return -1;
            } finally {
                // Always closes the transaction, whether it commits or rolls back.
                sqLiteDatabase.endTransaction();
            }
            return values.length;
        }

    }

    /**
     * The create statement gives each row an autoincrement _ID that bulkInsert never sets.
     */
    public class Constants {

        public static final String TABLE = "UP_RR_Hazard";
        public static final String C_RRID = "rrid";
        public static final String C_RRHAZARDID = "rrhazardid";
        public static final String C_LRISKID = "lriskid";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_RRID + " int, " +
                        C_RRHAZARDID + " int, " +
                        C_LRISKID + " int " +
                        ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
}
