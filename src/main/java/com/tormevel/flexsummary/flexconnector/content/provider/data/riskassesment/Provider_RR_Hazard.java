/*
 * Writes rows linking an rrid and a masterid, with an active flag, into DATA_RR_Hazard of
 * "connect.db", and exposes that table through BaseContentProvider. onCreate gives init a
 * RRHazardDbHelper and the table name. bulkInsert loads ContentValues arrays in one transaction,
 * and getType chooses a MIME type from getId.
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

public class Provider_RR_Hazard extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_Hazard";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.RR_Hazard";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.RR_Hazard";
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmanager.RR_Hazard");

    class RRHazardDbHelper extends Helper_DB {
        public RRHazardDbHelper(Context context) {
            // Shares "connect.db" and BaseContentProvider.Constants.VERSION with the other
            // providers in this package, so all their tables live in one database file.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] arr) {
            // Any exception, such as a missing _id or a value of the wrong boxed type, returns -1
            // and rolls back the whole array.
            db.beginTransaction();
            try {
                SQLiteStatement stmt = db.compileStatement("insert or replace into DATA_RR_Hazard (_id,rrid,masterid,active) values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
                for (ContentValues values : arr) {
                    // rrid, masterid and active are optional, but when present they must be
                    // Integer like _id; a Long value throws ClassCastException.
                    stmt.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
                    if (values.get(Constants.C_RRID) != null) {
                        stmt.bindLong(2, Long.valueOf(((Integer) values.get(Constants.C_RRID)).intValue()));
                    }
                    if (values.get(Constants.C_MASTERID) != null) {
                        stmt.bindLong(3, Long.valueOf(((Integer) values.get(Constants.C_MASTERID)).intValue()));
                    }
                    if (values.get("active") != null) {
                        stmt.bindLong(4, Long.valueOf(((Integer) values.get("active")).intValue()));
                    }
                    stmt.executeInsert();
                    // Clearing means an absent optional field is inserted as NULL. With insert or
                    // replace, that NULL overwrites the value stored earlier for that _id.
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
            // Success reports the number of rows submitted, 0 for an empty array.
            return arr.length;
        }
    }

    @Override
    public String getType(Uri uri) {
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_Hazard.class.getSimpleName(), new RRHazardDbHelper(getContext()), "DATA_RR_Hazard");
        return true;
    }

    public class Constants {
        public static final String C_ACTIVE = "active";
        public static final String C_MASTERID = "masterid";
        public static final String C_RRID = "rrid";
        public static final String TABLE = "DATA_RR_Hazard";
        /**
         * _id is unique without being a rowid alias; insert or replace uses that uniqueness to
         * find the row to replace.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_Hazard (_id int primary key, rrid int, masterid int, active int\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_RR_Hazard";
    }
}
