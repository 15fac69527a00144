/*
 * Keeps the schema of one SQLite table together with a batch writer for it. Constants holds the
 * table and column names plus the create and drop statements built from them. bulkInsert uses the
 * same names to compile one insert-or-replace statement. Inside a single transaction it binds,
 * executes and clears each ContentValues row in turn. It returns the row count on success, or -1
 * after rolling the whole batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderDocuments
{

    public class Constants
    {
        public static final String TABLE = "DOC_files";

        public static final String C_CATID = "catid";
        public static final String C_TITLE = "title";
        public static final String C_DESCRIPTION = "description";
        public static final String C_FILENAME = "filename";
        public static final String C_VERSION = "version";
        public static final String C_EMPID = "employeeid";
        public static final String C_ACTIVE = "active";
        public static final String C_DATAFILE = "datafile";
        public static final String C_LASTUPDATE = "lastupdate";

        /**
         * _id is declared int primary key rather than INTEGER PRIMARY KEY, so it is an ordinary
         * unique column, not the rowid. Inserting an existing _id therefore makes insert or
         * replace delete the old row first.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " ("
                + "_id int primary key, "
                + C_CATID + " int, "
                + C_TITLE + " string, "
                + C_DESCRIPTION + " string, "
                + C_FILENAME + " string,"
                + C_VERSION + " int,"
                + C_EMPID + " int,"
                + C_ACTIVE + " int,"
                + C_DATAFILE + " string,"
                + C_LASTUPDATE + " long)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE;

    }

    /**
     * Returns values.length after committing, for example 3 for three rows, or 0 for an empty
     * array, which still commits. Returns -1 when anything inside the try throws, including a null
     * array.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] values)
    {

        database.beginTransaction();
        try
        {
            // The count passed to repeat must equal the ten columns listed before it.
            SQLiteStatement statement = database
                    .compileStatement("insert or replace into " + ProviderDocuments.Constants.TABLE + " ("
                            +"_id,"
                            +ProviderDocuments.Constants.C_CATID+","
                            +ProviderDocuments.Constants.C_TITLE+","
                            +ProviderDocuments.Constants.C_DESCRIPTION+","
                            +ProviderDocuments.Constants.C_FILENAME+","
                            +ProviderDocuments.Constants.C_VERSION+","
                            +ProviderDocuments.Constants.C_EMPID+","
                            +ProviderDocuments.Constants.C_ACTIVE+","
                            +ProviderDocuments.Constants.C_DATAFILE+","
                            +ProviderDocuments.Constants.C_LASTUPDATE+")"
                            + " values ("
                            +util_String.implode(",",util_String.repeat("?",10)) //Total items number here
                            + ")");
            for (ContentValues v : values)
            {
                // _id is bound without a null check, so a row that lacks it fails on unboxing and
                // the whole batch is rolled back. Int columns must hold Integer values, because
                // any other type fails the cast in the same way.
                statement.bindLong(1, (long) (int) v.get("_id"));
                if (v.get(ProviderDocuments.Constants.C_CATID) != null)
                    statement.bindLong(2, (long) (int) v.get(ProviderDocuments.Constants.C_CATID));

                if (v.get(ProviderDocuments.Constants.C_TITLE) != null)
                    statement.bindString(3, (String) v.get(ProviderDocuments.Constants.C_TITLE));

                if (v.get(ProviderDocuments.Constants.C_DESCRIPTION) != null)
                    statement.bindString(4, (String) v.get(ProviderDocuments.Constants.C_DESCRIPTION));

                if (v.get(ProviderDocuments.Constants.C_FILENAME) != null)
                    statement.bindString(5, (String) v.get(ProviderDocuments.Constants.C_FILENAME));

                if (v.get(ProviderDocuments.Constants.C_VERSION) != null)
                    statement.bindLong(6, (long) (int) v.get(ProviderDocuments.Constants.C_VERSION));

                if (v.get(ProviderDocuments.Constants.C_EMPID) != null)
                    statement.bindLong(7, (long) (int) v.get(ProviderDocuments.Constants.C_EMPID));

                if (v.get(ProviderDocuments.Constants.C_ACTIVE) != null)
                    statement.bindLong(8, (long) (int) v.get(ProviderDocuments.Constants.C_ACTIVE));

                if (v.get(ProviderDocuments.Constants.C_DATAFILE) != null)
                    statement.bindString(9, (String) v.get(ProviderDocuments.Constants.C_DATAFILE));

                // lastupdate is cast straight to long, so it must be stored as a Long, not an
                // Integer.
                if (v.get(ProviderDocuments.Constants.C_LASTUPDATE) != null)
                    statement.bindLong(10, (long) v.get(ProviderDocuments.Constants.C_LASTUPDATE));

                statement.executeInsert();
                // Without this, a key missing from the next row would reuse this row's bound
                // value. With the bindings cleared, an absent key writes NULL.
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
            // Runs on every path. If setTransactionSuccessful has not run, this rolls back every
            // row inserted so far.
            database.endTransaction();

        }
        return values.length;
    }

}
