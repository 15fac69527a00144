/*
 * Keeps work-order photo records, with file data, thumbnail, file metadata and submit and export
 * flags, in UP_SNG_WO_photo until upload. Constants holds the create and drop SQL, the column keys
 * and four ALTER TABLE statements that each add one column to an existing table. bulkInsert writes
 * an array of ContentValues keyed by those column names through one compiled fifteen-slot insert
 * in a single transaction, returning the array length on success or -1 if any row fails.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_Photo {


    public class Constants {
        public static final String TABLE = "UP_SNG_WO_photo";
        /**
         * Fresh tables get submited, originalfilename, size and exported here, so the ALTER
         * statements below are only for tables created without them; running one on this schema
         * fails because the column already exists.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, fileid int, filedata string, thumbnail string, employee int, company int, date long, filetype string, mediaType int, filename string, size double, originalfilename string, submited int, exported int )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_WOID = "woid";
        public static final String C_LWOID = "lwoid";
        public static final String C_FILEID = "fileid";
        public static final String C_FILEDATA = "filedata";
        public static final String C_THUMBNAIL = "thumbnail";
        public static final String C_EMPLOYEE = "employee";
        public static final String C_COMPANY = "company";
        public static final String C_DATE = "date";
        public static final String C_FILETYPE = "filetype";
        public static final String C_MEDIATYPE = "mediaType";
        public static final String C_FILENAME = "filename";
        public static final String C_SIZE = "size";
        public static final String C_ORGINAL_NAME = "originalfilename";
        public static final String C_SUBMITED = "submited";
        public static final String C_EXPORTED = "exported";

        /**
         * Each upgrade adds one column, and SQLite appends it at the end, so column order in an
         * upgraded table can differ from TABLE_CREATE; bulkInsert names its columns, so it is
         * unaffected.
         */
        public static final String TABLE_UPGRADE_54_3 = "ALTER TABLE " + TABLE + " ADD " + C_SUBMITED + " int ";
        public static final String TABLE_UPGRADE_54_2 = "ALTER TABLE " + TABLE + " ADD " + C_ORGINAL_NAME + " string ";
        public static final String TABLE_UPGRADE_54 = "ALTER TABLE " + TABLE + " ADD " + C_SIZE + " double ";
        public static final String UPGRADE_87 = "ALTER TABLE " + TABLE + " ADD " + C_EXPORTED + " int ";

    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        String SQL = "insert or replace into " + Constants.TABLE
                + " (" + Constants.C_WOID + "," + Constants.C_LWOID + "," + Constants.C_FILEID + "," + Constants.C_FILEDATA + "," + Constants.C_THUMBNAIL + "," + Constants.C_EMPLOYEE + "," + Constants.C_COMPANY + "," + Constants.C_DATE + "," + Constants.C_FILETYPE + "," + Constants.C_MEDIATYPE + "," + Constants.C_FILENAME + "," + Constants.C_SIZE + "," + Constants.C_ORGINAL_NAME + "," + Constants.C_SUBMITED + "," + Constants.C_EXPORTED + ") values ("
                + util_String.implode(",", util_String.repeat("?", 15))  + ")";
        db.beginTransaction();
        try {
            // insert compiled fragment
            SQLiteStatement insertStatement = db.compileStatement(SQL);
            // bind all the contentValues and execute
            for (ContentValues cv : values) {

                if (cv.get(Constants.C_WOID) != null) { insertStatement.bindLong(1, (long) (int) cv.get(Constants.C_WOID)); }
                if (cv.get(Constants.C_LWOID) != null) { insertStatement.bindLong(2, (long) (int) cv.get(Constants.C_LWOID)); }
                if (cv.get(Constants.C_FILEID) != null) { insertStatement.bindLong(3, (long) (int) cv.get(Constants.C_FILEID)); }
                // filedata and thumbnail are bound as text, so any file or image content must
                // already be a String in the ContentValues.
                if (cv.get(Constants.C_FILEDATA) != null) { insertStatement.bindString(4, (String) cv.get(Constants.C_FILEDATA)); }
                if (cv.get(Constants.C_THUMBNAIL) != null) { insertStatement.bindString(5, (String) cv.get(Constants.C_THUMBNAIL)); }
                if (cv.get(Constants.C_EMPLOYEE) != null) { insertStatement.bindLong(6, (long) (int) cv.get(Constants.C_EMPLOYEE)); }
                if (cv.get(Constants.C_COMPANY) != null) { insertStatement.bindLong(7, (long) (int) cv.get(Constants.C_COMPANY)); }
                if (cv.get(Constants.C_DATE) != null) { insertStatement.bindLong(8, (Long) cv.get(Constants.C_DATE)); }
                if (cv.get(Constants.C_FILETYPE) != null) { insertStatement.bindString(9, (String) cv.get(Constants.C_FILETYPE)); }
                if (cv.get(Constants.C_MEDIATYPE) != null) { insertStatement.bindLong(10, (long) (int) cv.get(Constants.C_MEDIATYPE)); }
                if (cv.get(Constants.C_FILENAME) != null) { insertStatement.bindString(11, (String) cv.get(Constants.C_FILENAME)); }
                // size must be put as a Long, since it is unboxed as Long and bound with bindLong;
                // a Double or Integer under this key throws and the batch returns -1.
                if (cv.get(Constants.C_SIZE) != null) { insertStatement.bindLong(12, (Long) cv.get(Constants.C_SIZE)); }
                if (cv.get(Constants.C_ORGINAL_NAME) != null) { insertStatement.bindString(13, (String) cv.get(Constants.C_ORGINAL_NAME)); }
                if (cv.get(Constants.C_SUBMITED) != null) { insertStatement.bindLong(14, (long) (int) cv.get(Constants.C_SUBMITED)); }
                if (cv.get(Constants.C_EXPORTED) != null) { insertStatement.bindLong(15, (long) (int) cv.get(Constants.C_EXPORTED)); }
                insertStatement.executeInsert();
                // Without clearBindings a row lacking, say, exported would reuse the previous
                // row's exported value instead of storing NULL.
                insertStatement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

            // Any exception, with or without a message, ends in -1 after finally rolls back the
            // rows already inserted in this call.
            if (e.getMessage() == null) {
                return -1;
            }

            String errorMessage = e.getMessage();

            return -1;
        } finally {
            db.endTransaction();
        }

        // Return the number of values inserted
        return values.length;
    }

}
