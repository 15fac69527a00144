/*
 * Keeps the schema of one SQLite table whose _id SQLite generates, with a batch writer for it.
 * Constants defines the names, the create and drop statements and a column-adding upgrade.
 * bulkInsert writes each ContentValues row within one transaction and returns the array length, or
 * -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderDocumentsSaved
{

    public class Constants
    {
        public static final String TABLE = "DOC_files_saved";

        public static final String C_DOCID = "doclibdocumentId";
        public static final String C_FILENAME = "filename";
        public static final String C_VERSION = "version";
        public static final String C_EMPID = "employeeid";
        public static final String C_URLFILE = "urlfile";
        public static final String C_SIZE = "size";

        /**
         * INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid. Since the insert never lists _id,
         * each row gets a new id, and with no other unique column in this schema the replace
         * clause finds no conflict, so each inserted row is added as a new row.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_DOCID + " int, "
                + C_FILENAME + " string, "
                + C_VERSION + " int, "
                + C_EMPID + " int, "
                + C_URLFILE + " string, "
                + C_SIZE + " double )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

        /**
         * Adds size to a table created before the column existed; rows already present get NULL
         * for it.
         */
        public static final String UPGRADE_45 = "ALTER TABLE DOC_files_saved ADD " + C_SIZE + " double ";
    }

    public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)
    {

        database.beginTransaction();
        try
        {
            SQLiteStatement statement = database
                    .compileStatement("insert or replace into " + Constants.TABLE + " ("
                            +Constants.C_DOCID+","
                            +Constants.C_FILENAME+","
                            +Constants.C_VERSION+","
                            +Constants.C_EMPID+","
                            +Constants.C_URLFILE+","
                            +Constants.C_SIZE+")"
                            + " values ("
                            +util_String.implode(",",util_String.repeat("?",6))  //Total items number here
                            + ")");

            for (ContentValues v : values)
            {
                // Every column here is optional; an absent key leaves its slot unbound, which
                // stores NULL.
                if (v.get(Constants.C_DOCID) != null)
                    statement.bindLong(1, (long) (int) v.get(Constants.C_DOCID));

                if (v.get(Constants.C_FILENAME) != null)
                    statement.bindString(2, (String) v.get(Constants.C_FILENAME));

                if (v.get(Constants.C_VERSION) != null)
                    statement.bindLong(3, (long) (int) v.get(Constants.C_VERSION));

                if (v.get(Constants.C_EMPID) != null)
                    statement.bindLong(4, (long) (int) v.get(Constants.C_EMPID));

                if (v.get(Constants.C_URLFILE) != null)
                    statement.bindString(5, (String) v.get(Constants.C_URLFILE));

                // size is declared double but is bound through an int cast, so it must arrive as
                // an Integer. For example, 2048 is stored as 2048, while a Double value fails the
                // cast and the batch returns -1.
                if (v.get(Constants.C_SIZE) != null)
                    statement.bindLong(6, (long) (int) v.get(Constants.C_SIZE));

                statement.executeInsert();
                // Clears this row's values so that an absent key in the next row stores NULL
                // instead of repeating them.
                statement.clearBindings();
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if (e.getMessage()!=null) {
                String message = e.getMessage();
            }
            return -1;
        }
        finally
        {
            database.endTransaction();

        }
        return values.length;
    }

}
