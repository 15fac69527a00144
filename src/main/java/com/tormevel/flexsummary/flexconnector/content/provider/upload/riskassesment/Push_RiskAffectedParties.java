/*
 * A content provider for the UP_RR_afectedParties table, whose rows hold the same four integer
 * columns as the supervisor table: rrid, masterid, submitted and lriskid. onCreate passes a name,
 * a helper bound to connect.db and the table name to BaseContentProvider.init. getType answers
 * with the item or directory MIME type. The helper's bulkInsert stores a batch of ContentValues in
 * one transaction and returns the record count, or -1 after any failure.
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

public class Push_RiskAffectedParties extends BaseContentProvider {

    /**
     * CONTENT_URI and the two MIME type strings are all built from this authority.
     */
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_afectedParties";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;

    @Override
    public boolean onCreate() {
        // Constants resolves to this class's nested Constants even though it is declared further
        // down, so init receives UP_RR_afectedParties as the table.
        super.init(Push_RiskAccounability.class.getSimpleName(), new RDbHelper(getContext()), Constants.TABLE);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Ids below zero yield the directory type and ids of zero or more yield the item type.
        Long id = getId(uri);
        return id < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    public class Constants {
        public static final String TABLE = "UP_RR_afectedParties";

        /**
         * Callers must key their ContentValues with these strings; bulkInsert reads only these
         * four keys.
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

    class RDbHelper extends Helper_DB {

        public RDbHelper(Context context) {
            // Uses the same connect.db file as the other providers, and names the base class's
            // Constants in full because the nested one hides it.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] records) {

            int updated = 0;
            db.beginTransaction();
            try {
                // Four placeholders, one per listed column, matching bind indexes 1 to 4; _id is
                // assigned by SQLite.
                String sql = "insert or replace into " +
                        Constants.TABLE + " (" +
                        Constants.C_RISKID + "," +
                        Constants.C_MASTERID + "," +
                        Constants.C_SUBMITTED + "," +
                        Constants.C_LRISKID + ") values ("
                        + util_String.implode(",", util_String.repeat("?", 4)) + ")";

                SQLiteStatement insert = db.compileStatement(sql);
                // Each slot is bound only when its key holds a non-null Integer, and clearBindings
                // resets every slot afterwards, so missing keys become NULL. Example: a record
                // with rrid 9, masterid 2 and lriskid 4 but no submitted key stores 9, 2, NULL, 4.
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

                // Marks the batch for commit only after every row has been inserted; otherwise
                // endTransaction rolls it back.
                db.setTransactionSuccessful();
            } catch (final Exception e) {
                if (e.getMessage() == null) {
                    return -1;
                }
                e.getMessage();
                return -1;
            } finally {
                db.endTransaction();
                // Executes even after the catch has returned -1, but the result stays -1.
                updated = records.length;
            }

            return updated;
        }
    }
}
