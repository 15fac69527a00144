/*
 * Writes rows of name, description, display order, background, font and active flag into the
 * DATA_RR_Category table of "connect.db", and exposes that table through BaseContentProvider.
 * onCreate hands init a RR_CategoryDbHelper and the table name. The helper's bulkInsert loads a
 * ContentValues array in one transaction, and getType picks a MIME type from getId. Constants
 * supplies the keys callers must put in each ContentValues, plus the table's create and drop SQL.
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

public class Provider_RR_Category extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_Category";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.com.cga.flexmanager.RR_Category";
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd.com.cga.flexmanager.RR_Category";
    public static final Uri CONTENT_URI = Uri.parse("content://com.tormevel.flexmanager.RR_Category");

    class RR_CategoryDbHelper extends Helper_DB {
        public RR_CategoryDbHelper(Context context) {
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] arr) {
            // One transaction and one compiled statement serve the whole array. If any row throws,
            // the catch returns -1 and endTransaction in the finally block rolls back every row,
            // because setTransactionSuccessful is never reached.
            db.beginTransaction();
            try {
                // insert or replace overwrites an existing row with the same _id, and a later
                // duplicate _id in the array wins. The seven placeholders match the seven listed
                // columns by position.
                SQLiteStatement stmt = db.compileStatement("insert or replace into DATA_RR_Category (_id,name,description,displayorder,background,font,active) values (" + util_String.implode(",", util_String.repeat("?", 7)) + ")");
                for (ContentValues values : arr) {
                    // _id must be present and held as an Integer. A missing key throws
                    // NullPointerException and a Long throws ClassCastException, and either one
                    // fails the batch.
                    stmt.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));
                    if (values.get("name") != null) {
                        stmt.bindString(2, (String) values.get("name"));
                    }
                    if (values.get("description") != null) {
                        stmt.bindString(3, (String) values.get("description"));
                    }
                    if (values.get(Constants.C_DISPLAYORDER) != null) {
                        stmt.bindLong(4, Long.valueOf(((Integer) values.get(Constants.C_DISPLAYORDER)).intValue()));
                    }
                    if (values.get(Constants.C_BACKGROUND) != null) {
                        stmt.bindString(5, (String) values.get(Constants.C_BACKGROUND));
                    }
                    if (values.get(Constants.C_FONT) != null) {
                        stmt.bindString(6, (String) values.get(Constants.C_FONT));
                    }
                    if (values.get("active") != null) {
                        stmt.bindLong(7, Long.valueOf(((Integer) values.get("active")).intValue()));
                    }
                    stmt.executeInsert();
                    // Resets every parameter to NULL, so a field missing from the next row is
                    // stored as NULL instead of reusing this row's value.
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
            // An empty array commits nothing and returns 0.
            return arr.length;
        }
    }

    @Override
    public String getType(Uri uri) {
        return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    @Override
    public boolean onCreate() {
        super.init(Provider_RR_Category.class.getSimpleName(), new RR_CategoryDbHelper(getContext()), "DATA_RR_Category");
        return true;
    }

    public class Constants {
        public static final String C_ACTIVE = "active";
        public static final String C_BACKGROUND = "background";
        public static final String C_DESCRIPTION = "description";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_FONT = "font";
        public static final String C_NAME = "name";
        public static final String TABLE = "DATA_RR_Category";
        /**
         * _id as "int primary key" is unique but, unlike INTEGER PRIMARY KEY, is not the rowid.
         * Columns declared "string" get NUMERIC affinity in SQLite, so text like "12" is stored as
         * the integer 12.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_Category (_id int primary key, name string, description string, displayorder int, background string,font string,active int )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_RR_Category";
    }

}
