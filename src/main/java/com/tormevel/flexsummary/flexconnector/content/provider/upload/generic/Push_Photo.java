/*
 * Writes a batch of photo records into the SQLite table UP__photo in one transaction: item id,
 * data, thumbnail, file type, size, app, media type and file names. The nested Constants class
 * provides the create, drop and upgrade statements plus the column keys. bulkInsert binds each
 * ContentValues by position to one reused insert, runs it and clears it. It returns the input
 * count, or -1 with everything rolled back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.generic;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_Photo {
    public class Constants {
        /**
         * _id is not bound by bulkInsert, so SQLite assigns it for each row.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS UP__photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemid int, data string, thumb string, filetype string, size double, app int, mediaType int, filename string, originalfilename string )";
        /**
         * Adds originalfilename, which TABLE_CREATE already includes; SQLite rejects it on a table
         * created from TABLE_CREATE, so it applies only to a table lacking that column.
         */
        public static final String UPGRADE_47="ALTER TABLE UP__photo ADD originalfilename string ";
        public static final String TABLE = "UP__photo";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_ITEMID = "itemid";
        public static final String C_DATA = "data";
        public static final String C_THUMB = "thumb";
        public static final String C_FILETYPE = "filetype";
        public static final String C_SIZE = "size";
        public static final String C_APP = "app";
        public static final String C_MEDIATYPE = "mediaType";
        public static final String C_FILENAME = "filename";
        public static final String C_ORGINAL_FILENAME="originalfilename";
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try {
            // The nine placeholders pair with the nine columns in order; a new column needs the
            // list, the count and a bind changed together.
            SQLiteStatement insert = db.compileStatement("insert or replace into " +
                    Constants.TABLE + " (" +
                    Constants.C_ITEMID + "," +
                    Constants.C_DATA + "," +
                    Constants.C_THUMB + "," +
                    Constants.C_FILETYPE + "," +
                    Constants.C_SIZE + "," +
                    Constants.C_APP + "," +
                    Constants.C_MEDIATYPE + "," +
                    Constants.C_FILENAME + "," +
                    Constants.C_ORGINAL_FILENAME +
                    ") values (" + util_String.implode(",", util_String.repeat("?", 9)) + ")");
            for (ContentValues value : values) {
                if (value.get(Constants.C_ITEMID) != null)
                    insert.bindLong(1, ((Integer) value.get(Constants.C_ITEMID)).longValue());
                if (value.get(Constants.C_DATA) != null)
                    insert.bindString(2, (String) value.get(Constants.C_DATA));
                // data and thumb are bound as text and must be String values when present.
                if (value.get(Constants.C_THUMB) != null) {
                    insert.bindString(3, (String) value.get(Constants.C_THUMB));
                }
                if (value.get(Constants.C_FILETYPE) != null)
                    insert.bindString(4, (String) value.get(Constants.C_FILETYPE));
                // size must be an Integer in the ContentValues; a Double or Long here throws
                // ClassCastException, and the batch returns -1.
                if (value.get(Constants.C_SIZE) != null)
                    insert.bindLong(5, ((Integer) value.get(Constants.C_SIZE)).longValue());

                if (value.get(Constants.C_APP) != null)
                    insert.bindLong(6, ((Integer) value.get(Constants.C_APP)).longValue());
                if (value.get(Constants.C_MEDIATYPE) != null)
                    insert.bindLong(7, ((Integer) value.get(Constants.C_MEDIATYPE)).longValue());
                if (value.get(Constants.C_FILENAME) != null)
                    insert.bindString(8, (String) value.get(Constants.C_FILENAME));
                if (value.get(Constants.C_ORGINAL_FILENAME) != null)
                    insert.bindString(9, (String) value.get(Constants.C_ORGINAL_FILENAME));
                insert.executeInsert();
                // Reset so that a field the next row omits is inserted as NULL instead of this
                // row's value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception exc) {
            String excString = exc.getMessage();
            if (excString == null) excString = "What exception?";
            // finally ends the transaction without the success mark, so none of this call's rows
            // remain.
            return -1;
        } finally {
            db.endTransaction();
        }
        return values.length;
    }
}
