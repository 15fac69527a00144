/*
 * Writes rows of rrid, masterid, info text and active flag into DATA_RR_PPE of "connect.db", and
 * exposes them through BaseContentProvider. onCreate gives init a RR_PPE_DbHelper and the table
 * name. That helper's bulkInsert loads a ContentValues array inside one transaction, and getType
 * selects a MIME type from getId.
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

public class Provider_RR_PPE extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_PPE";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.RR_PPE";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.RR_PPE";
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmanager.RR_PPE");

    class RR_PPE_DbHelper extends Helper_DB {
        public RR_PPE_DbHelper(Context context) {
            // Shares "connect.db" and the base VERSION with the other providers in this package,
            // so their tables sit in one database file.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] arr) {
            // All or nothing: an exception on any row returns -1, and the finally block rolls back
            // the rows already inserted.
            db.beginTransaction();
            try {
                SQLiteStatement stmt = db.compileStatement("insert or replace into DATA_RR_PPE (_id,rrid,masterid,info,active) values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")");
                for (ContentValues values : arr) {
                    // _id is mandatory. rrid, masterid and active are optional Integers, and info
                    // is an optional String; a Long or non-String value throws and fails the
                    // batch.
                    stmt.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
                    if (values.get(Constants.C_RRID) != null) {
                        stmt.bindLong(2, Long.valueOf(((Integer) values.get(Constants.C_RRID)).intValue()));
                    }
                    if (values.get(Constants.C_MASTERID) != null) {
                        stmt.bindLong(3, Long.valueOf(((Integer) values.get(Constants.C_MASTERID)).intValue()));
                    }
                    if (values.get("info") != null) {
                        stmt.bindString(4, (String) values.get("info"));
                    }
                    if (values.get("active") != null) {
                        stmt.bindLong(5, Long.valueOf(((Integer) values.get("active")).intValue()));
                    }
                    stmt.executeInsert();
                    // Clearing makes each row start from all-NULL parameters, so absent fields do
                    // not inherit the previous row's values.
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
            // Returns the number of rows submitted, 0 for an empty array.
            return arr.length;
        }
    }

    @Override
    public String getType(Uri uri) {
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_PPE.class.getSimpleName(), new RR_PPE_DbHelper(getContext()), "DATA_RR_PPE");
        return true;
    }

    public class Constants {
        public static final String C_ACTIVE = "active";
        public static final String C_INFO = "info";
        public static final String C_MASTERID = "masterid";
        public static final String C_RRID = "rrid";
        public static final String TABLE = "DATA_RR_PPE";
        /**
         * rrid and masterid are int columns. _id "int primary key" gives the uniqueness that
         * insert or replace relies on, though it is not a rowid alias.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_PPE (_id int primary key, rrid int, masterid int, info string, active int\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_RR_PPE";
    }

}
