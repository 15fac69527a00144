/*
 * Writes rows of filename, name, display order, active flag and filedata text into
 * DATA_RR_HazardMaster of "connect.db", and exposes them through BaseContentProvider. onCreate
 * gives init a RRHazardDbHelper and the table name. That helper's bulkInsert loads a ContentValues
 * array under one transaction, and getType answers with a list or single-item MIME type from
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

public class Provider_RR_HazardMaster extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_HazardMaster";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.RR_HazardMaster";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.RR_HazardMaster";
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmanager.RR_HazardMaster");

    /**
     * This RRHazardDbHelper is nested in Provider_RR_HazardMaster and is a separate class from the
     * same-named helper in Provider_RR_Hazard.
     */
    class RRHazardDbHelper extends Helper_DB {
        public RRHazardDbHelper(Context context) {
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] arr) {
            // Rows are written in array order inside one transaction. The first row that throws
            // stops the loop, the catch returns -1, and endTransaction discards every row written
            // before it.
            db.beginTransaction();
            try {
                // Six placeholders, one per listed column. Adding a column means changing the
                // count, the column list and the bind positions together.
                SQLiteStatement stmt = db.compileStatement("insert or replace into DATA_RR_HazardMaster (_id,filename,name,displayorder,active,filedata) values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")");
                for (ContentValues values : arr) {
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
                    if (values.get("active") != null) {
                        stmt.bindLong(5, Long.valueOf(((Integer) values.get("active")).intValue()));
                    }
                    if (values.get(Constants.C_FILEDATA) != null) {
                        // filedata is bound as text, so the value in ContentValues must be a
                        // String; a byte[] throws ClassCastException and fails the batch.
                        stmt.bindString(6, (String) values.get(Constants.C_FILEDATA));
                    }
                    stmt.executeInsert();
                    // Without clearing, a following row that lacks filedata would be stored with
                    // this row's filedata.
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
            // Reports the input length on success, 0 for an empty array.
            return arr.length;
        }
    }

    @Override
    public String getType(Uri uri) {
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_HazardMaster.class.getSimpleName(), new RRHazardDbHelper(getContext()), "DATA_RR_HazardMaster");
        return true;
    }

    public class Constants {
        public static final String C_ACTIVE = "active";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_FILEDATA = "filedata";
        public static final String C_FILENAME = "filename";
        public static final String C_NAME = "name";
        public static final String TABLE = "DATA_RR_HazardMaster";
        /**
         * filedata and the other "string" columns get NUMERIC affinity in SQLite, so purely
         * numeric text is converted to a number when stored.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_HazardMaster (_id int primary key, filename string, name string, displayorder int, active int, filedata string\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_RR_HazardMaster";
    }

}
