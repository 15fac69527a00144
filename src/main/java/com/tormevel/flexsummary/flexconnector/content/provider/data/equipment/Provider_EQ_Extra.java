/*
 * Manages the SQLite table DATA_EQ_extra, which stores named values and optional file references
 * per eqid. Constants holds the table and column names along with the create, drop and
 * column-adding SQL. bulkInsert writes a batch of ContentValues rows into that table inside a
 * single transaction, replacing any row whose _id already exists.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EQ_Extra {

    public class Constants{
        public static final String TABLE               = "DATA_EQ_extra";
        public static final String TABLE_CREATE        = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, eqid int, name string, value string, displayorder int, filename string, fileurl string)";
        public static final String TABLE_DROP          = "DROP TABLE IF EXISTS " + TABLE;
        public static final String C_EQID = "eqid";
        public static final String C_NAME = "name";
        public static final String C_VALUE = "value";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_FILENAME = "filename";
        public static final String C_FILE_URL = "fileurl";
        /**
         * TABLE_CREATE already includes filename and fileurl, but IF NOT EXISTS leaves an older
         * table untouched, so these ALTER statements are what add the columns to a table created
         * before them.
         */
        public static final String UPGRADE_139 = "ALTER TABLE DATA_EQ_extra ADD COLUMN filename string";
        public static final String UPGRADE_146= "ALTER TABLE DATA_EQ_extra ADD COLUMN fileurl string";

    }

    public static int bulkInsert(SQLiteDatabase database, ContentValues[] valuess) {
        int returnCount;
        database.beginTransaction();
        try {
            SQLiteStatement sqLiteStatement;
            // Seven columns are listed, so the placeholder count passed to util_String.repeat must
            // stay 7, and the bind indexes below follow this same column order.
            String statement = "insert or replace into " + Constants.TABLE + " (" + "_id" + "," + Constants.C_EQID + " , " + Constants.C_NAME + " , " + Constants.C_VALUE +  " , " + Constants.C_DISPLAYORDER + " , " + Constants.C_FILENAME + " , " + Constants.C_FILE_URL + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 7)) + ")";
            sqLiteStatement = database.compileStatement(statement);

            for (ContentValues values : valuess) {
                // _id is cast straight to Integer and unboxed, so a row without _id, or one
                // holding a Long, throws; the catch then returns -1 and the whole batch is rolled
                // back.
                sqLiteStatement.bindLong(1, (Integer) values.get("_id"));
                // Optional columns are bound only when present; a missing one stays unbound and is
                // written as NULL.
                if(values.get(Provider_EQ_Extra.Constants.C_EQID) != null){
                    sqLiteStatement.bindLong(2, (Integer) values.get(Provider_EQ_Extra.Constants.C_EQID));
                }

                if(values.get(Provider_EQ_Extra.Constants.C_NAME) != null){
                    sqLiteStatement.bindString(3, (String) values.get(Provider_EQ_Extra.Constants.C_NAME));
                }

                if(values.get(Provider_EQ_Extra.Constants.C_VALUE) != null){
                    sqLiteStatement.bindString(4, (String) values.get(Provider_EQ_Extra.Constants.C_VALUE));
                }

                if(values.get(Provider_EQ_Extra.Constants.C_DISPLAYORDER) != null){
                    sqLiteStatement.bindLong(5, (Integer) values.get(Provider_EQ_Extra.Constants.C_DISPLAYORDER));
                }

                if(values.get(Provider_EQ_Extra.Constants.C_FILENAME) != null){
                    sqLiteStatement.bindString(6, (String) values.get(Provider_EQ_Extra.Constants.C_FILENAME));
                }

                if(values.get(Provider_EQ_Extra.Constants.C_FILE_URL) != null){
                    sqLiteStatement.bindString(7, (String) values.get(Provider_EQ_Extra.Constants.C_FILE_URL));
                }


                sqLiteStatement.executeInsert();
                // Clearing resets every slot to NULL, so a column missing from the next row does
                // not reuse this row's value.
                sqLiteStatement.clearBindings();
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
            // back every row of the batch, not just the failing one; a null array also ends up
            // here.
            return -1;

        } finally {
            database.endTransaction();
        }

        // On success the count is the array length, so an empty array commits nothing and returns
        // 0.
        returnCount = valuess.length;
        return returnCount;


    }

}
