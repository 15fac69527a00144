/*
 * Serves the DATA_RR_RiskItem table through a content provider. Each row holds an _id, integer
 * type and rrid, text details and displayorder, and an active flag. onCreate gives the base class
 * a new RR_RiskItem_DbHelper and the table name, and getType derives a MIME type from the URI's
 * id. The helper's bulkInsert writes each row with one insert or replace statement inside one
 * transaction.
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

public class Provider_RR_RiskItem extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_RiskItem";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        String contentType;
        // A negative id means the directory type; zero or more means the single-item type.
        if (id < 0) {
            contentType = MULTIPLE_RECORDS_MIME_TYPE;
        } else {
            contentType = SINGLE_RECORD_MIME_TYPE;
        }
        return contentType;

    }

    public class Constants {


        public static final String TABLE = "DATA_RR_RiskItem";
        /**
         * displayorder is declared string here and bound with bindString, so callers must put it
         * as a String.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_RiskItem (_id int primary key, " +
                "type int, rrid int, details string, displayorder string, active int\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        public static final String C_TYPE = "type";
        public static final String C_RRID = "rrid";
        public static final String C_DETAILS = "details";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";

    }

    @Override
    public boolean onCreate() {
        // Registers this provider's simple name, a new helper and the table with the base class.
        super.init(Provider_RR_RiskItem.class.getSimpleName(), new RR_RiskItem_DbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    class RR_RiskItem_DbHelper extends Helper_DB {
        public RR_RiskItem_DbHelper(Context ctx) {
            // Same database file and version as the other helpers in this package.
            super(ctx, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

            // The batch is all or nothing: an exception skips setTransactionSuccessful, and
            // endTransaction rolls back.
            db.beginTransaction();
            try {
                // There are six column names and six placeholders, and each bind index below
                // follows this list.
                SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE
                        + " (_id,type,rrid,details,displayorder,active) values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");

                for (ContentValues values : contentValues) {
                    // _id must be present as an Integer, or the unboxing or cast throws and the
                    // method returns -1.
                    statement.bindLong(1, (Integer) values.get("_id"));

                    if (values.get(Constants.C_TYPE) != null) {
                        statement.bindLong(2, (Integer) values.get(Constants.C_TYPE));
                    }

                    if (values.get(Constants.C_RRID) != null) {
                        statement.bindLong(3, (Integer) values.get(Constants.C_RRID));
                    }

                    if (values.get(Constants.C_DETAILS) != null) {
                        statement.bindString(4, (String) values.get(Constants.C_DETAILS));
                    }

                    if (values.get(Constants.C_DISPLAYORDER) != null) {
                        // The String cast means an Integer displayorder throws and fails the
                        // batch.
                        statement.bindString(5, (String) values.get(Constants.C_DISPLAYORDER));
                    }
                    if (values.get(Constants.C_ACTIVE) != null) {
                        statement.bindLong(6, (Integer) values.get(Constants.C_ACTIVE));
                    }
                    statement.executeInsert();
                    // Resets every parameter to NULL so that absent fields in the next row are not
                    // filled from this one.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // All exceptions give -1.
                if (e.getMessage() == null) return -1;
                return -1;
            } finally {
                db.endTransaction();
            }
            // Returns the input row count; an empty array gives 0.
            return contentValues.length;
        }
    }
}
