/*
 * Defines the SQLite table of equipment training links and loads it in bulk. bulkInsert reads each
 * ContentValues row by the Constants keys, binds the values at fixed positions in one
 * insert-or-replace statement, and runs the whole array in a single transaction, returning the row
 * count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * flexConnect Content Provider Table for Equipment Training
 */
public class Provider_Equipment_Training {
    public class Constants {
        public static final String TABLE = "STD_EQ_training";
        /**
         * All seven columns are declared int, so every value is bound with bindLong, and each key
         * must hold an Integer.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, category int, equipmentid int, moduleid int, type int, projectid int, active int )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
        public static final String C_CATEGORY = "category";
        public static final String C_EQID = "equipmentid";
        public static final String C_MID = "moduleid";
        public static final String C_TYPE = "type";
        public static final String C_PID = "projectid";
        public static final String C_ACTIVE = "active";
    }

    /**
     * Speedup insert function using bulk insert transactions
     * @param db - databse pointer
     * @param rows - multiple rows of data
     * @return rows imported, or -1 on failure
     */
    public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] rows){
        // Replaced by either rows.length or -1 before it is returned.
        int resultCount = -1;

        // insert new data using transactions to get speed
        db.beginTransaction();
        // Seven placeholders for seven listed columns; bind index n refers to the n-th name in
        // that list.
        try {
            // prepare sql
            SQLiteStatement statement = db.compileStatement(
                        "insert or replace into "+Provider_Equipment_Training.Constants.TABLE+" " +
                        "(_id,category,equipmentid,moduleid,type,projectid,active) " +
                        "values (" + util_String.implode(",", util_String.repeat("?",7)) + ")");

            // save data; each column keeps its fixed parameter position
            for(ContentValues data:rows){
                // The _id value must be a non-null Integer; anything else throws here and rolls
                // back the batch.
                statement.bindLong(1, (Integer)data.get("_id"));
                // Each optional key that is absent leaves its column NULL. Because of insert or
                // replace, a row that omits projectid clears the projectid previously stored for
                // that _id.
                if(data.get(Constants.C_CATEGORY) != null){
                    statement.bindLong(2, (Integer)data.get(Constants.C_CATEGORY));
                }
                if(data.get(Constants.C_EQID) != null){
                    statement.bindLong(3, (Integer)data.get(Constants.C_EQID));
                }
                if(data.get(Constants.C_MID) != null){
                    statement.bindLong(4, (Integer)data.get(Constants.C_MID));
                }
                if(data.get(Constants.C_TYPE) != null){
                    statement.bindLong(5, (Integer)data.get(Constants.C_TYPE));
                }
                if(data.get(Constants.C_PID) != null){
                    statement.bindLong(6, (Integer)data.get(Constants.C_PID));
                }
                if(data.get(Constants.C_ACTIVE) != null){
                    statement.bindLong(7, (Integer)data.get(Constants.C_ACTIVE));
                }

                statement.executeInsert();
                // Without this reset, a row without moduleid would reuse the previous row's
                // moduleid at position 4.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
            // Counts the supplied rows, so duplicates of one _id are counted once per row although
            // only the last one remains stored.
            resultCount = rows.length;
        } catch (Exception e){
            if(e.getMessage() != null){
                e.getMessage();
            }
            resultCount = -1;
        } finally {
            // Ends the transaction on both paths: work is committed after success and rolled back
            // after any exception, so the table never keeps part of a batch.
            db.endTransaction();
        }

        return resultCount;
    }
}
