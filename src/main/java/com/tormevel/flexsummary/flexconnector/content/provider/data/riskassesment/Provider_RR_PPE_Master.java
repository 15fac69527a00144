/*
 * Writes rows of filename, name, display order, extra text, active flag and filedata text into
 * DATA_RR_PPE_Master of "connect.db", and exposes them through BaseContentProvider. onCreate gives
 * init a RR_PPE_DbHelper and the table name. That helper's bulkInsert loads a ContentValues array
 * in one transaction, and getType returns the list or single-item MIME type based on getId.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_RR_PPE_Master extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_PPE_Master";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.RR_PPE_Master";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.RR_PPE_Master";
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmanager.RR_PPE_Master");

    /**
     * A separate class from the same-named helper in Provider_RR_PPE; both open "connect.db" at
     * the base VERSION.
     */
    class RR_PPE_DbHelper extends Helper_DB {
        public RR_PPE_DbHelper(Context context) {
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] arr) {
            // One transaction covers the batch. A failing row makes the catch return -1, and
            // because setTransactionSuccessful was skipped, endTransaction rolls back every
            // earlier row too.
            db.beginTransaction();
            try {
                // Bind index n below targets the nth column listed here, so reordering the columns
                // means renumbering every bind.
                SQLiteStatement stmt = db.compileStatement("insert or replace into DATA_RR_PPE_Master (_id,filename,name,displayorder,extra,active,filedata) values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
                for (ContentValues values : arr) {
                    // A missing _id throws NullPointerException on intValue, which returns -1 for
                    // the whole array.
                    stmt.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
                    if (values.get(Constants.C_FILENAME) != null) {
                        stmt.bindString(2, (String) values.get(Constants.C_FILENAME));
                    }
                    if (values.get("name") != null) {
                        stmt.bindString(3, (String) values.get("name"));
                    }
                    if (values.get(Constants.C_DISPLAYORDER) != null) {
                        stmt.bindLong(4, Long.valueOf(((Integer) values.get(Constants.C_DISPLAYORDER)).intValue()));
                    }
                    if (values.get(Constants.C_EXTRA) != null) {
                        stmt.bindString(5, (String) values.get(Constants.C_EXTRA));
                    }
                    if (values.get("active") != null) {
                        stmt.bindLong(6, Long.valueOf(((Integer) values.get("active")).intValue()));
                    }
                    if (values.get(Constants.C_FILEDATA) != null) {
                        stmt.bindString(7, (String) values.get(Constants.C_FILEDATA));
                    }
                    stmt.executeInsert();
                    // Missing extra or filedata on the next row is stored as NULL, and with insert
                    // or replace it overwrites any stored value for that _id.
                    stmt.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    return -1;
                }
                e.getMessage();
                return -1;
            } finally {
                db.endTransaction();
            }
            // Reports the array length on success, 0 for an empty array.
            return arr.length;
        }
    }

    @Override
    public String getType(Uri uri) {
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_PPE_Master.class.getSimpleName(), new RR_PPE_DbHelper(getContext()), "DATA_RR_PPE_Master");
        return true;
    }

    public class Constants {
        public static final String C_ACTIVE = "active";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_EXTRA = "extra";
        public static final String C_FILEDATA = "filedata";
        public static final String C_FILENAME = "filename";
        public static final String C_NAME = "name";
        public static final String TABLE = "DATA_RR_PPE_Master";
        /**
         * "string" columns such as extra and filedata get NUMERIC affinity, so numeric-looking
         * text is stored as a number.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_PPE_Master (_id int primary key, filename string, name string, displayorder int, extra string, active int, filedata string\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_RR_PPE_Master";
    }

}
