/*
 * Holds the schema for the DATA_WO_files table and writes batches of file rows into it. Two ALTER
 * statements add the filename and download columns to tables built before TABLE_CREATE listed
 * them. bulkInsert binds nine ContentValues entries by position to one insert-or-replace statement
 * and runs the whole batch in one transaction. When a row fails, it logs the exception through
 * Log.i.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WOFiles {

    public class Constants
    {
        // table name
        public static final String TABLE = "DATA_WO_files";

        // create table query
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE
                + " (_id int primary key, woid int, file string, image int, filedata string, filedata_thumb string, active int, filename string, download string )";

        // delete old table query
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        // column names of this table for easier updating etc.
        public static final String C_WOID = "woid";
        public static final String C_FILE = "file";
        public static final String C_IMAGE = "image";
        public static final String C_FILEDATA = "filedata";
        public static final String C_FILETHUMB = "filedata_thumb";
        public static final String C_ACTIVE = "active";
        // upgrade 107_1
        public static final String C_FILENAME = "filename";
        public static final String C_DOWNLOAD = "download";
        public static final String TABLE_UPGRADE_107_1 = "ALTER TABLE " + TABLE + " ADD " + C_FILENAME + " string ";
        public static final String TABLE_UPGRADE_107_2 = "ALTER TABLE " + TABLE + " ADD " + C_DOWNLOAD + " string ";
    }

    public static int bulkInsert(SQLiteDatabase theDB, ContentValues[] contents)
    {
        theDB.beginTransaction();
        try
        {
            // Nine names and nine placeholders; filename and download take the last two indices, 8
            // and 9, matching their position in this list.
            String sql = "insert or replace into " + Constants.TABLE
                    + " (_id,woid,file,image,filedata,filedata_thumb,active,filename,download" + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 9)) + ")";

            SQLiteStatement insert = theDB.compileStatement(sql);
            for (ContentValues contentValues : contents)
            {
                // A row without _id unboxes null and throws, so every row must carry an Integer
                // _id.
                insert.bindLong(1, ((Integer) contentValues.get("_id")));
                if (contentValues.get(Constants.C_WOID) != null)
                    insert.bindLong(2, ((Integer) contentValues.get(Constants.C_WOID)));
                if (contentValues.get(Constants.C_FILE) != null)
                    insert.bindString(3, ((String) contentValues.get(Constants.C_FILE)));
                if (contentValues.get(Constants.C_IMAGE) != null)
                    insert.bindLong(4, ((Integer) contentValues.get(Constants.C_IMAGE)));
                // filedata and filedata_thumb are bound as strings, so callers must put String
                // values; a byte array here fails the cast and aborts the batch.
                if (contentValues.get(Constants.C_FILEDATA) != null)
                    insert.bindString(5, ((String) contentValues.get(Constants.C_FILEDATA)));
                if (contentValues.get(Constants.C_FILETHUMB) != null)
                    insert.bindString(6, ((String) contentValues.get(Constants.C_FILETHUMB)));
                if (contentValues.get(Constants.C_ACTIVE) != null)
                    insert.bindLong(7, ((Integer) contentValues.get(Constants.C_ACTIVE)));
                if (contentValues.get(Constants.C_FILENAME) != null)
                    insert.bindString(8, ((String) contentValues.get(Constants.C_FILENAME)));
                if (contentValues.get(Constants.C_DOWNLOAD) != null)
                    insert.bindString(9, ((String) contentValues.get(Constants.C_DOWNLOAD)));
                insert.executeInsert();
                insert.clearBindings();
            }
            theDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // getMessage may be null, hence the fallback text; the method then returns -1 and the
            // finally block rolls back all rows of the batch.
            Log.i("TAG", e.getMessage() == null ? "bulkInsert failed" : e.getMessage(), e);
            return -1;
        }
        finally
        {
            theDB.endTransaction();
        }
        return contents.length;

    }

}
