/*
 * Defines the SQLite table that holds master inspection questions and loads it in bulk. Constants
 * supplies the create, alter and drop statements and the column keys that callers put in
 * ContentValues. bulkInsert reads rows by those same keys and writes them all through one compiled
 * insert-or-replace statement inside a single transaction, so a batch is stored whole or not at
 * all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * flexConnect Content Provider Table for Equipment Master Inspections (QUESTIONS)
 */
public class Provider_Equipment_MasterInspection_Questions {
    public class Constants {
        /**
         * Columns declared as string get NUMERIC affinity under SQLite's type rules, because the
         * word contains none of INT, CHAR, CLOB, TEXT or BLOB; _id declared as int primary key is
         * unique but is not a rowid alias.
         */
        public static final String TABLE = "STD_EQI_masterquestions";
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, category int, inspectionid int, question string, productid int, type int, defaultanswer string, displayorder int, active int, description string )";
        /**
         * This works only on a table that still lacks description; TABLE_CREATE already includes
         * that column, so running this ALTER on a table built from it fails with a
         * duplicate-column error.
         */
        public static final String TABLE_UPGRADE_131 = "ALTER TABLE "+TABLE+" ADD description string ";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
        public static final String C_CATEGORY = "category";
        public static final String C_IID = "inspectionid";
        public static final String C_QUESTION = "question";
        public static final String C_PRODUCT = "productid";
        public static final String C_TYPE = "type";
        public static final String C_DEFAULT = "defaultanswer";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
        public static final String C_DESCRIPTION = "description";
    }

    /**
     * Speedup insert function using bulk insert transactions
     * @param db - databse pointer
     * @param rows - multiple rows of data
     * @return rows imported, or -1 on failure
     */
    public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] rows){
        // Starts at -1 and is assigned again on both the success path and the failure path.
        int resultCount = -1;

        // insert new data using transactions to get speed
        db.beginTransaction();
        // The placeholder count of 10 must equal the ten names in the column list, because each
        // bind call below targets a fixed position in that list.
        try {
            // prepare sql
            SQLiteStatement statement = db.compileStatement(
                        "insert or replace into "+Provider_Equipment_MasterInspection_Questions.Constants.TABLE+" " +
                        "(_id,category,inspectionid,question,productid,type,defaultanswer,displayorder,active,description) " +
                        "values (" + util_String.implode(",", util_String.repeat("?",10)) + ")");

            // save data; each column keeps its fixed parameter position
            for(ContentValues data:rows){
                // _id is bound without a check: a missing or null value fails when unboxed for
                // bindLong, and a Long value fails the Integer cast; either way the whole batch
                // ends with -1.
                statement.bindLong(1, (Integer)data.get("_id"));
                // An optional column is bound only when its key holds a value; otherwise its
                // position stays NULL, and insert or replace writes that NULL over any earlier
                // value stored for the same _id.
                if(data.get(Constants.C_CATEGORY) != null){
                    statement.bindLong(2, (Integer)data.get(Constants.C_CATEGORY));
                }
                if(data.get(Constants.C_IID) != null){
                    statement.bindLong(3, (Integer)data.get(Constants.C_IID));
                }
                if(data.get(Constants.C_QUESTION) != null){
                    statement.bindString(4, (String)data.get(Constants.C_QUESTION));
                }
                if(data.get(Constants.C_PRODUCT) != null){
                    statement.bindLong(5, (Integer)data.get(Constants.C_PRODUCT));
                }
                if(data.get(Constants.C_TYPE) != null){
                    statement.bindLong(6, (Integer)data.get(Constants.C_TYPE));
                }
                if(data.get(Constants.C_DEFAULT) != null){
                    statement.bindString(7, (String)data.get(Constants.C_DEFAULT));
                }
                if(data.get(Constants.C_DISPLAYORDER) != null){
                    statement.bindLong(8, (Integer)data.get(Constants.C_DISPLAYORDER));
                }
                if(data.get(Constants.C_ACTIVE) != null){
                    statement.bindLong(9, (Integer)data.get(Constants.C_ACTIVE));
                }
                if(data.get(Constants.C_DESCRIPTION) != null){
                    statement.bindString(10, (String)data.get(Constants.C_DESCRIPTION));
                }

                statement.executeInsert();
                // Resets every position to NULL so that a key missing from the next row is not
                // filled by this row; for example, if row 1 has category 5 and row 2 has no
                // category, row 2 stores NULL and not 5.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
            // Counts the rows passed in, not distinct rows stored: three rows sharing one _id
            // return 3 but leave one row in the table, and an empty array commits nothing and
            // returns 0.
            resultCount = rows.length;
        } catch (Exception e){
            if(e.getMessage() != null){
                e.getMessage();
            }
            resultCount = -1;
        } finally {
            // Commits only if setTransactionSuccessful ran; if row 3 of 5 throws, rows 1 and 2 are
            // rolled back too, and the method returns -1.
            db.endTransaction();
        }

        return resultCount;
    }
}
