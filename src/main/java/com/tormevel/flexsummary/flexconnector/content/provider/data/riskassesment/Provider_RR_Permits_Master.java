/*
 * Serves the STD_RR_Permits_Master table through a content provider. Each row holds an _id, the
 * text fields name, description, background and font, an integer displayorder and an active flag.
 * onCreate gives the base class a new RiskDbHelper and the table name, and getType maps the URI's
 * id to a MIME type. The helper's bulkInsert loads batches with insert or replace in a single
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

public class Provider_RR_Permits_Master extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_Permits_Master";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public class Constants {

        public static final String TABLE = "STD_RR_Permits_Master";
        /**
         * A column added here must also be added to bulkInsert's column list, with the placeholder
         * count raised from 7 and a bind at the new index.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS STD_RR_Permits_Master (_id int primary key, " +
                "name string, description string, displayorder int, background string, font string,active int )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_BACKGROUND = "background";
        public static final String C_FONT = "font";
        public static final String C_ACTIVE = "active";


    }

    @Override
    public boolean onCreate() {
        // Registers the helper and table name with the base class; returning true reports to
        // Android that the provider loaded.
        super.init(Provider_RiskCoding.class.getSimpleName(), new RiskDbHelper(getContext()),
                Provider_RR_Permits_Master.Constants.TABLE);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        String contentType;
        // A negative id from getId selects the directory MIME type; zero or more selects the
        // single-record type.
        if (id < 0) {
            contentType = MULTIPLE_RECORDS_MIME_TYPE;
        } else {
            contentType = SINGLE_RECORD_MIME_TYPE;
        }
        return contentType;

    }

    class RiskDbHelper extends Helper_DB {
        public RiskDbHelper(Context ctx) {
            // Uses the database file connect.db and the shared VERSION, like the other helpers
            // here, so all these tables live in one file.
            super(ctx, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

            // Nothing is kept unless every row inserts. An exception skips
            // setTransactionSuccessful, and endTransaction then rolls the batch back.
            db.beginTransaction();
            try {
                // Insert or replace keys on _id, so a row whose _id already exists is replaced
                // whole, not merged. Fields missing from the new values end up NULL.
                SQLiteStatement statement = db.compileStatement("insert or replace into " + Provider_RR_Permits_Master.Constants.TABLE
                        + " (_id,name,description,displayorder,background,font,active) values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");

                for (ContentValues values : contentValues) {
                    // _id must be present as an Integer; otherwise the unboxing or cast throws and
                    // the method returns -1.
                    statement.bindLong(1, (Integer) values.get("_id"));
                    if (values.get(Constants.C_NAME) != null) {
                        // Text columns are cast to String, so a key holding another type throws
                        // and fails the whole batch.
                        statement.bindString(2, (String) values.get(Constants.C_NAME));
                    }
                    if (values.get(Constants.C_DESCRIPTION) != null) {
                        statement.bindString(3, (String) values.get(Constants.C_DESCRIPTION));
                    }
                    if (values.get(Constants.C_DISPLAYORDER) != null) {
                        statement.bindLong(4, (Integer) values.get(Constants.C_DISPLAYORDER));
                    }
                    if (values.get(Constants.C_BACKGROUND) != null) {
                        statement.bindString(5, (String) values.get(Constants.C_BACKGROUND));
                    }
                    if (values.get(Constants.C_FONT) != null) {
                        statement.bindString(6, (String) values.get(Constants.C_FONT));
                    }

                    if (values.get(Constants.C_ACTIVE) != null) {
                        statement.bindLong(7, (Integer) values.get(Constants.C_ACTIVE));
                    }


                    statement.executeInsert();
                    // Clearing turns every parameter back to NULL before the next row, so an
                    // optional field is never carried over from an earlier row.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Every failure is reported as -1, with or without a message.
                if (e.getMessage() == null) return -1;
                return -1;
            } finally {
                db.endTransaction();
            }
            // Returns the number of rows supplied; an empty array returns 0.
            return contentValues.length;
        }
    }
}
