/*
 * A content provider for the UP_RR_supervisor table, which stores four integer columns per row:
 * rrid, masterid, submitted and lriskid. onCreate gives BaseContentProvider.init a helper on
 * connect.db and the table name. getType chooses a MIME type from the URI's id. The helper's
 * bulkInsert writes an array of ContentValues through one compiled statement in a single
 * transaction and returns the record count, or -1 on failure.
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

public class Push_RiskAccounability extends BaseContentProvider {

    /**
     * CONTENT_URI and both MIME types are derived from this authority, so changing it changes all
     * three.
     */
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_rr_supervisor";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;

    public class Constants {
        public static final String TABLE = "UP_RR_supervisor";

        /**
         * The stored column is rrid, not riskId; callers must use these constant values as their
         * ContentValues keys.
         */
        public static final String C_RISKID = "rrid";
        public static final String C_MASTERID = "masterid";
        public static final String C_SUBMITTED = "submitted";
        public static final String C_LRISKID = "lriskid";

        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_RISKID + " int, " +
                C_MASTERID + " int, " +
                C_SUBMITTED + " int, " +
                C_LRISKID + " int " +
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    @Override
    public boolean onCreate() {
        // Constants here resolves to this class's own nested Constants, so the table handed to
        // init is UP_RR_supervisor.
        super.init(Push_RiskAccounability.class.getSimpleName(), new RDbHelper(getContext()), Constants.TABLE);
        return true;
    }

    /**
     * A negative id gets the directory type and any other id the single-item type; for example, an
     * id of 3 gives SINGLE_RECORD_MIME_TYPE.
     */
    @Override
    public String getType(Uri uri) {
        Long id = getId(uri);
        return id < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    class RDbHelper extends Helper_DB {

        public RDbHelper(Context context) {
            // The base class's VERSION is named in full because the nested Constants hides the
            // base class's member of that name.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] records) {

            int updated = 0;
            db.beginTransaction();
            try {
                // The four placeholders match the four listed columns and bind indexes 1 to 4; _id
                // is left for SQLite to assign.
                String sql = "insert or replace into " +
                        Constants.TABLE + " (" +
                        Constants.C_RISKID + "," +
                        Constants.C_MASTERID + "," +
                        Constants.C_SUBMITTED + "," +
                        Constants.C_LRISKID + ") values ("
                        + util_String.implode(",", util_String.repeat("?", 4)) + ")";

                SQLiteStatement insert = db.compileStatement(sql);
                // clearBindings after each row makes a missing key store NULL instead of the
                // previous row's value. Example: a record with only rrid 5 and submitted 1 stores
                // 5, NULL, 1, NULL. Each present value must be an Integer, or the cast throws.
                for (ContentValues value : records) {
                    if (value.get(Constants.C_RISKID) != null)
                        insert.bindLong(1, (long) (int) (Integer) value.get(Constants.C_RISKID));
                    if (value.get(Constants.C_MASTERID) != null)
                        insert.bindLong(2, (long) (int) (Integer) value.get(Constants.C_MASTERID));
                    if (value.get(Constants.C_SUBMITTED) != null)
                        insert.bindLong(3, (long) (int) (Integer) value.get(Constants.C_SUBMITTED));
                    if (value.get(Constants.C_LRISKID) != null)
                        insert.bindLong(4, (long) (int) (Integer) value.get(Constants.C_LRISKID));

                    insert.executeInsert();
                    insert.clearBindings();
                }

                // Only a loop that finished without throwing reaches this line, so the batch is
                // committed whole or not at all.
                db.setTransactionSuccessful();
            } catch (final Exception e) {
                if (e.getMessage() == null) {
                    return -1;
                }
                e.getMessage();
                return -1;
            } finally {
                db.endTransaction();
                // The catch block's return of -1 still wins over this assignment.
                updated = records.length;
            }

            return updated;
        }
    }
}
