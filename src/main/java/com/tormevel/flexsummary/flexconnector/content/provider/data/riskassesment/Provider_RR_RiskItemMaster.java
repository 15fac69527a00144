/*
 * Serves the STD_RR_ItemMaster table through a content provider. Each row holds the integers _id,
 * type, tid, displayorder and active, plus text details. onCreate hands the base class a helper
 * and the table name, and getType turns the id that getId reads from the URI into a MIME type. The
 * helper's bulkInsert writes batches with insert or replace inside one transaction.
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

public class Provider_RR_RiskItemMaster extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_RiskItemMaster";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        String contentType;
        // A negative id returns the directory MIME type; zero or more returns the single-record
        // type.
        if (id < 0) {
            contentType = MULTIPLE_RECORDS_MIME_TYPE;
        } else {
            contentType = SINGLE_RECORD_MIME_TYPE;
        }
        return contentType;

    }

    public class Constants {


        public static final String TABLE = "STD_RR_ItemMaster";
        /**
         * Here displayorder is an int and is bound with bindLong, so callers must put it as an
         * Integer, unlike in DATA_RR_RiskItem.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS STD_RR_ItemMaster (_id int primary key, " +
                "type int, tid int, details string, displayorder int, active int\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        public static final String C_TYPE = "type";
        public static final String C_TID = "tid";
        public static final String C_DETAILS = "details";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";

    }

    @Override
    public boolean onCreate() {
        // The helper is the nested class of this file that writes STD_RR_ItemMaster; returning
        // true reports a successful load.
        super.init(Provider_RR_RiskItemMaster.class.getSimpleName(), new RR_RiskItem_DbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    class RR_RiskItem_DbHelper extends Helper_DB {
        public RR_RiskItem_DbHelper(Context ctx) {
            // Opens connect.db at the shared VERSION, as the other helpers here do.
            super(ctx, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

            // Rows commit only if every insert succeeds; otherwise endTransaction rolls back the
            // batch.
            db.beginTransaction();
            try {
                // The six column names match six placeholders, and bind indexes follow this order,
                // with tid at 3.
                SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE
                        + " (_id,type,tid,details,displayorder,active) values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");

                for (ContentValues values : contentValues) {
                    // Every row needs _id as an Integer; a missing or differently typed _id throws
                    // and aborts the batch.
                    statement.bindLong(1, (Integer) values.get("_id"));

                    if (values.get(Constants.C_TYPE) != null) {
                        statement.bindLong(2, (Integer) values.get(Constants.C_TYPE));
                    }

                    if (values.get(Constants.C_TID) != null) {
                        statement.bindLong(3, (Integer) values.get(Constants.C_TID));
                    }

                    if (values.get(Constants.C_DETAILS) != null) {
                        statement.bindString(4, (String) values.get(Constants.C_DETAILS));
                    }

                    if (values.get(Constants.C_DISPLAYORDER) != null) {
                        // Cast to Integer, so a displayorder supplied as a String throws.
                        statement.bindLong(5, (Integer) values.get(Constants.C_DISPLAYORDER));
                    }
                    if (values.get(Constants.C_ACTIVE) != null) {
                        statement.bindLong(6, (Integer) values.get(Constants.C_ACTIVE));
                    }
                    statement.executeInsert();
                    // Parameters go back to NULL so that omitted fields in the next row are stored
                    // as NULL.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Any exception becomes -1.
                if (e.getMessage() == null) return -1;
                return -1;
            } finally {
                db.endTransaction();
            }
            // Returns the number of rows supplied; 0 for an empty array.
            return contentValues.length;
        }
    }
}
