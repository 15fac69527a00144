/*
 * Content provider that uploads batches of corrective-action rows into the UP_RR_CA table of the
 * shared connect.db database. onCreate gives the base provider a name, the nested helper and the
 * table name. The helper's bulkInsert compiles one eleven-column insert and replays it for each
 * ContentValues row inside a single transaction, so a batch is stored whole or not at all.
 * Constants holds the column names, and the insert's column list, placeholder count and bind order
 * must all stay in step with it.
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

public class Push_RiskCorrectiveAction extends BaseContentProvider {
    /**
     * The base URI and both MIME types are built from this authority, and callers address the
     * provider through CONTENT_URI.
     */
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_RR_CA";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public Push_RiskCorrectiveAction() {
    }

    /**
     * The class's simple name, a helper bound to this provider's context and the table name go to
     * the base class; returning true reports a successful load to Android.
     */
    public boolean onCreate() {
        super.init(getClass().getSimpleName(), new EquipmentProjectTransderDbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    /**
     * A negative id from getId means the URI names the whole table and gets the dir type; an id of
     * zero or more means one row and gets the item type.
     */
    public String getType(Uri uri) {
        return (getId(uri) < 0) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }


    class EquipmentProjectTransderDbHelper extends Helper_DB {

        public EquipmentProjectTransderDbHelper(Context context) {
            // The helper opens connect.db at the base provider's schema version, the same file
            // every upload provider in this package uses, so their tables share one database.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * Returns values.length on success or -1 if anything throws; endTransaction then rolls
         * back the whole batch, because setTransactionSuccessful was never reached. An empty array
         * commits nothing and returns 0, and a null array throws inside the try and returns -1.
         */
        @Override
        public int bulkInsert(SQLiteDatabase sqLiteDatabase, ContentValues[] values) {
            // SQLite bind positions start at 1, and index walks positions 1 to 11 in the same
            // order as the column list.
            int index = 1;
            sqLiteDatabase.beginTransaction();
            try {
                // The placeholder count (11) must equal both the number of listed columns and the
                // number of bind steps below. Replace acts only on a constraint conflict, and _ID
                // is not among the listed columns.
                final String INSERT = "insert or replace into " + Constants.TABLE + " (" +
                        Constants.C_CATID + "," +
                        Constants.C_RID + "," +
                        Constants.C_NAME + "," +
                        Constants.C_DESCRIPTION + "," +
                        Constants.C_START + "," +
                        Constants.C_CREATOR + "," +
                        Constants.C_OWNER + "," +
                        Constants.C_PRIORITY + "," +
                        Constants.C_STATUS + "," +
                        Constants.C_SUBMITTED + "," +
                        Constants.C_LRISKID +
                        ") values (" + util_String.implode(",", util_String.repeat("?", 11)) + ")";
                // The statement is compiled once and reused for every row.
                SQLiteStatement statement = sqLiteDatabase.compileStatement(INSERT);
                for (ContentValues value : values) {

                    // A key is bound only when present, and an unbound position is stored as NULL.
                    // Each cast needs the exact boxed type, so a Long here raises
                    // ClassCastException and ends the batch with -1.
                    if (value.get(Constants.C_CATID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_CATID));
                    // index advances even when nothing was bound, so later values still land in
                    // their own columns.
                    index++;

                    if (value.get(Constants.C_RID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_RID));
                    index++;

                    if (value.get(Constants.C_NAME) != null)
                        statement.bindString(index, (String) value.get(Constants.C_NAME));
                    index++;

                    if (value.get(Constants.C_DESCRIPTION) != null)
                        statement.bindString(index, (String) value.get(Constants.C_DESCRIPTION));
                    index++;

                    // The start date is the one numeric column read as a Long rather than an
                    // Integer.
                    if (value.get(Constants.C_START) != null)
                        statement.bindLong(index, (Long) value.get(Constants.C_START));
                    index++;

                    if (value.get(Constants.C_CREATOR) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_CREATOR));
                    index++;

                    if (value.get(Constants.C_OWNER) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_OWNER));
                    index++;

                    if (value.get(Constants.C_PRIORITY) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_PRIORITY));
                    index++;

                    if (value.get(Constants.C_STATUS) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_STATUS));
                    index++;

                    if (value.get(Constants.C_SUBMITTED) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_SUBMITTED));
                    index++;


                    if (value.get(Constants.C_LRISKID) != null)
                        statement.bindLong(index, (Integer) value.get(Constants.C_LRISKID));
                    index++;

                    // After the eleventh column index is 12, and resetting it to 1 readies the
                    // bind steps for the next row.
                    index = 1;
                    statement.executeInsert();
                    // Clearing makes the next row start with every position NULL, so a key missing
                    // from that row cannot inherit the previous row's value.
                    statement.clearBindings();
                }
                // This is reached only when every row inserted without throwing.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                } else {
                    return -1;
                }
                return -1;
            } finally {
                // Runs on every path, committing if the batch was marked successful and rolling
                // back otherwise.
                sqLiteDatabase.endTransaction();
            }
            return values.length;
        }

    }

    /**
     * Each name serves both as the SQL column name and as the key callers must use in their
     * ContentValues.
     */
    public class Constants {

        public static final String TABLE = "UP_RR_CA";
        public static final String C_CATID = "category";
        public static final String C_RID = "riskidid";
        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_START = "startdate";
        public static final String C_CREATOR = "creator";
        public static final String C_OWNER = "owner";
        public static final String C_PRIORITY = "priority";
        public static final String C_STATUS = "status";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_LRISKID = "lriskid";

        /**
         * bulkInsert never supplies _ID, so each inserted row takes a fresh autoincrement id.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_CATID + " int, " +
                        C_RID + " int, " +
                        C_NAME + " string, " +
                        C_DESCRIPTION + " string, " +
                        C_START + " long, " +
                        C_CREATOR + " int, " +
                        C_OWNER + " int, " +
                        C_PRIORITY + " int, " +
                        C_STATUS + " int, " +
                        C_SUBMITTED + " int, " +
                        C_LRISKID + " int " +
                        ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
}
