/*
 * Writes rows of rrid, type and id text into DATA_RR_Links of "connect.db", and exposes them
 * through BaseContentProvider. onCreate hands init a RRLinksDbHelper and the table name.
 * bulkInsert loads a ContentValues array in one transaction, and getType picks a MIME type from
 * getId.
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

public class Provider_RR_Links extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_Links";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.RR_Links";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.RR_Links";
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmanager.RR_Links");

    class RRLinksDbHelper extends Helper_DB {
        public RRLinksDbHelper(Context context) {
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] arr) {
            db.beginTransaction();
            try {
                // Four placeholders for the four columns; insert or replace overwrites any stored
                // row with the same _id.
                SQLiteStatement stmt = db.compileStatement("insert or replace into DATA_RR_Links (_id,rrid,type,id) values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
                for (ContentValues values : arr) {
                    // Only _id is bound as a number here, and it must be an Integer.
                    stmt.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
                    if (values.get(Constants.C_RRID) != null) {
                        // rrid, type and id are bound as text, so callers must supply String
                        // values. An Integer rrid, as the Hazard and PPE providers take, throws
                        // ClassCastException and fails the batch with -1.
                        stmt.bindString(2, (String) values.get(Constants.C_RRID));
                    }
                    if (values.get("type") != null) {
                        stmt.bindString(3, (String) values.get("type"));
                    }
                    if (values.get(Constants.C_ID) != null) {
                        stmt.bindString(4, (String) values.get(Constants.C_ID));
                    }
                    stmt.executeInsert();
                    // Unset fields of the next row become NULL instead of carrying over this row's
                    // values.
                    stmt.clearBindings();
                }
                // Reached only when every row inserted without throwing; otherwise endTransaction
                // rolls the batch back.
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
            return arr.length;
        }
    }

    @Override
    public String getType(Uri uri) {
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_Links.class.getSimpleName(), new RRLinksDbHelper(getContext()), "DATA_RR_Links");
        return true;
    }

    public class Constants {
        public static final String C_ID = "id";
        public static final String C_RRID = "rrid";
        public static final String C_TYPE = "type";
        public static final String TABLE = "DATA_RR_Links";
        /**
         * "string" columns get NUMERIC affinity, so an id such as "42" bound as text is stored as
         * the integer 42.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_Links (_id int primary key, rrid string, type string, id string\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_RR_Links";
    }
}
