/*
 * Defines the SQLite table of master maintenance questions and a bulk loader for it. Constants
 * provides the create and drop statements and the column keys. bulkInsert maps each ContentValues
 * row onto fixed positions of one compiled insert-or-replace statement and wraps the whole array
 * in a single transaction, returning the row count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * flexConnect Content Provider Table for Equipment Master Maintenance Types (QUESTIONS)
 */
public class Provider_Equipment_MasterMaintenance_Questions {
    public class Constants {
        public static final String TABLE = "STD_EQM_mastermaintenance_questions";
        /**
         * The action, description and defaultval columns are declared as string, which gives them
         * NUMERIC affinity in SQLite, so numeric-looking text may be stored as a number.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, category int, maintenancetypeid int, type int, action string, description string, defaultval string, displayorder int, active int )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
        public static final String C_CATEGORY = "category";
        public static final String C_MID = "maintenancetypeid";
        public static final String C_TYPE = "type";
        public static final String C_ACTION = "action";
        public static final String C_DESCRIPTION = "description";
        public static final String C_DEFAULT = "defaultval";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
    }

    /**
     * Speedup insert function using bulk insert transactions
     * @param db - databse pointer
     * @param rows - multiple rows of data
     * @return rows imported, or -1 on failure
     */
    public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] rows){
        // Assigned again in both the success branch and the failure branch.
        int resultCount = -1;

        // insert new data using transactions to get speed
        db.beginTransaction();
        // Nine placeholders for nine listed columns; the bind indexes 1 to 9 follow that list from
        // left to right.
        try {
            // prepare sql
            SQLiteStatement statement = db.compileStatement(
                        "insert or replace into "+Provider_Equipment_MasterMaintenance_Questions.Constants.TABLE+" " +
                        "(_id,category,maintenancetypeid,type,action,description,defaultval,displayorder,active) " +
                        "values (" + util_String.implode(",", util_String.repeat("?",9)) + ")");

            // save data; each column keeps its fixed parameter position
            for(ContentValues data:rows){
                // The _id key must hold a non-null Integer: null fails when unboxed and a Long
                // fails the cast, and either aborts the batch.
                statement.bindLong(1, (Integer)data.get("_id"));
                // A key left out of a row binds nothing, so its column stores NULL. With insert or
                // replace, that NULL overwrites whatever the earlier row with this _id held.
                if(data.get(Constants.C_CATEGORY) != null){
                    statement.bindLong(2, (Integer)data.get(Constants.C_CATEGORY));
                }
                if(data.get(Constants.C_MID) != null){
                    statement.bindLong(3, (Integer)data.get(Constants.C_MID));
                }
                if(data.get(Constants.C_TYPE) != null){
                    statement.bindLong(4, (Integer)data.get(Constants.C_TYPE));
                }
                if(data.get(Constants.C_ACTION) != null){
                    statement.bindString(5, (String)data.get(Constants.C_ACTION));
                }
                if(data.get(Constants.C_DESCRIPTION) != null){
                    statement.bindString(6, (String)data.get(Constants.C_DESCRIPTION));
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

                statement.executeInsert();
                // Without this reset, a row without, say, description would inherit the previous
                // row's description text at position 6.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
            // Counts the rows submitted, including ones that replaced an existing _id; two rows
            // with _id 4 return 2 but store one row.
            resultCount = rows.length;
        } catch (Exception e){
            if(e.getMessage() != null){
                e.getMessage();
            }
            resultCount = -1;
        } finally {
            // A failure on any row rolls back the rows before it too, since commit happens only
            // after setTransactionSuccessful.
            db.endTransaction();
        }

        return resultCount;
    }
}
