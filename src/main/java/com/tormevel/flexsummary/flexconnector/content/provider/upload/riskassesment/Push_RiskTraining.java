/*
 * Exposes the UP_RR_training table of connect.db through a content provider and bulk-loads rows
 * into it. onCreate hands the base class a tag, an RDbHelper and the table name, and getType picks
 * a MIME type from the id in the URI. RDbHelper.bulkInsert writes an array of ContentValues in one
 * transaction through one compiled insert or replace. Constants holds the table and column names
 * that the insert, the create statement and the drop statement all share, so a rename there
 * changes all three.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.util_String;

public class Push_RiskTraining extends BaseContentProvider {

    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.up_rr_training";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.up_rr_training";

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_rr_training";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    @Override
    public boolean onCreate() {
        // Gives the base class a tag, a helper that opens connect.db, and the table this provider
        // serves; returning true tells Android the provider started.
        super.init(Push_RiskAccounability.class.getSimpleName(), new RDbHelper(getContext()), Constants.TABLE);
        return true;
    } // onCreate

    // Returns the MIME type of data for the content URI.
    @Override
    public String getType(Uri uri) {
        // A negative result from getId selects the directory type for many rows; zero or any
        // positive id selects the single-item type.
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE
                : SINGLE_RECORD_MIME_TYPE;
    }// getType

    class RDbHelper extends Helper_DB {
        public RDbHelper(Context context) {
            // The helper opens connect.db at the shared schema version from
            // BaseContentProvider.Constants rather than a version of its own.
            super(context, "connect.db", null,
                    BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] contentValuesArray) {
            // All rows go in one transaction: if any row throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block rolls back every row written so far.
            db.beginTransaction();
            try {
                // _id is left out, so each row gets a new autoincrement key; the four placeholders
                // must match the four listed columns in count and order, because bind positions 1
                // to 4 follow that order.
                String sql = "insert or replace into " + Constants.TABLE + " ("

                        + Constants.C_RISKID + ","
                        + Constants.C_MASTERID + ","
                        + Constants.C_SUBMITTED + ","
                        + Constants.C_LRISKID + ""

                        + ") values ("
                        + util_String.implode(",", util_String.repeat("?", 4))
                        + ")";

                SQLiteStatement statement = db.compileStatement(sql);
                for (ContentValues values : contentValuesArray) {
                    // A key that is absent or null leaves its slot unbound and is stored as NULL;
                    // a value put as anything but an Integer, such as a Long, throws
                    // ClassCastException and fails the whole batch.
                    if (values.get(Constants.C_RISKID) != null) {
                        statement.bindLong(1, (Integer) values.get(Constants.C_RISKID));
                    }
                    if (values.get(Constants.C_MASTERID) != null) {
                        statement.bindLong(2, (Integer) values.get(Constants.C_MASTERID));
                    }

                    if (values.get(Constants.C_SUBMITTED) != null) {
                        statement.bindLong(3, (Integer) values.get(Constants.C_SUBMITTED));
                    }

                    if (values.get(Constants.C_LRISKID) != null) {
                        statement.bindLong(4, (Integer) values.get(Constants.C_LRISKID));
                    }
                    statement.executeInsert();
                    // Clearing after each row keeps a value bound for one row from carrying into a
                    // later row whose key is absent.
                    statement.clearBindings();
                }

                db.setTransactionSuccessful();
            } catch (Exception error) {
                if (error.getMessage() == null) {
                    return -1;
                } else {
                    error.getMessage();
                    return -1;
                }
            } finally {
                db.endTransaction();
            }

            // Returns the number of input rows on success, 3 for a three-element array, and -1
            // after a rollback; an empty array commits nothing and returns 0.
            return contentValuesArray.length;
        }


    } // RDbHelper

    public class Constants {
        public static final String TABLE = "UP_RR_training";

        public static final String C_RISKID = "rrid";
        public static final String C_MASTERID = "masterid";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_LRISKID = "lriskid";

        /**
         * Every data column is declared int, which matches the bindLong calls in bulkInsert; _id
         * is the only key column.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_RISKID + " int, "
                + C_MASTERID + " int, "
                + C_SUBMITTED + " int, "
                + C_LRISKID + " int "
                + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

    }
}
