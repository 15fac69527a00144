/*
 * Serves the DATA_RR_Permits table through a content provider; each row holds the integers _id,
 * rrid, masterid and active. onCreate gives the base class a new RR_DbHelper and the table name.
 * getType answers from the id that getId reads off the URI. The helper's bulkInsert writes a batch
 * of rows with one insert or replace statement inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_RR_Permits extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_Permits";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        String contentType;
        // A negative id gives the directory type, vnd.android.cursor.dir/vnd. followed by the
        // authority; an id of zero or more gives the single-item type.
        if (id < 0) {
            contentType = MULTIPLE_RECORDS_MIME_TYPE;
        } else {
            contentType = SINGLE_RECORD_MIME_TYPE;
        }
        return contentType;

    }

    public class Constants {


        public static final String TABLE = "DATA_RR_Permits";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_Permits (_id int primary key, " +
                "rrid int, masterid int, active int\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        public static final String C_RRID = "rrid";
        public static final String C_MASTERID = "masterid";
        public static final String C_ACTIVE = "active";

    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_PPE.class.getSimpleName(), new RR_DbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    class RR_DbHelper extends Helper_DB {
        public RR_DbHelper(Context ctx) {
            // Opens connect.db at BaseContentProvider's shared VERSION, the same name and version
            // that every helper in this package passes.
            super(ctx, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

            // The rows are committed together or not at all. setTransactionSuccessful is reached
            // only after the last insert, so any exception rolls the whole batch back when
            // endTransaction runs in finally.
            db.beginTransaction();
            try {
                SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE
                        + " (_id,rrid,masterid,active) values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");

                for (ContentValues values : contentValues) {
                    // Each row must carry _id as an Integer. A missing _id fails the unboxing and
                    // a Long fails the cast; either way the batch fails.
                    statement.bindLong(1, (Integer) values.get("_id"));

                    if (values.get(Constants.C_RRID) != null) {
                        statement.bindLong(2, (Integer) values.get(Constants.C_RRID));
                    }

                    if (values.get(Constants.C_MASTERID) != null) {
                        statement.bindLong(3, (Integer) values.get(Constants.C_MASTERID));
                    }

                    if (values.get(Constants.C_ACTIVE) != null) {
                        statement.bindLong(4, (Integer) values.get(Constants.C_ACTIVE));
                    }

                    statement.executeInsert();
                    // Clearing resets all four parameters to NULL, so a column absent from the
                    // next row is written as NULL rather than keeping this row's value.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Whatever the exception or its message, the caller gets -1.
                if (e.getMessage() == null) return -1;
                return -1;
            } finally {
                db.endTransaction();
            }
            // This is the count of rows handed in, not rows changed; an empty array commits
            // nothing and returns 0.
            return contentValues.length;
        }
    }
}
