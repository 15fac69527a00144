/*
 * Defines the SQLite table of equipment priorities and bulk-loads it. bulkInsert binds each
 * ContentValues row, keyed by the Constants names, into one insert-or-replace statement, and runs
 * the whole array in one transaction so that all rows are stored or none are.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

/**
 * flexConnect Content Provider Table for Equipment Priority
 */
public class Provider_Equipment_MasterPriority {
    public class Constants {
        public static final String TABLE = "STD_EQ_priority";
        /**
         * Replacement is keyed on _id, the declared primary key; the name column has no uniqueness
         * rule, so two priorities may share a name.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS "+TABLE+" (_id int primary key, name string, weight int, displayorder int, active int )";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
        public static final String C_NAME = "name";
        public static final String C_WEIGHT = "weight";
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
        int resultCount = -1;

        // insert new data using transactions to get speed
        db.beginTransaction();
        // The five placeholders match _id, name, weight, displayorder and active, in that order.
        try {
            // prepare sql
            SQLiteStatement statement = db.compileStatement(
                        "insert or replace into "+Provider_Equipment_MasterPriority.Constants.TABLE+" " +
                        "(_id,name,weight,displayorder,active) " +
                        "values (" + util_String.implode(",", util_String.repeat("?",5)) + ")");

            // save data; each column keeps its fixed parameter position
            for(ContentValues data:rows){
                // A null, missing or non-Integer _id throws and turns the whole call into -1.
                statement.bindLong(1, (Integer)data.get("_id"));
                // A missing key leaves its position NULL, so a row without weight stores NULL
                // weight even if it replaces a row that had one.
                if(data.get(Constants.C_NAME) != null){
                    statement.bindString(2, (String)data.get(Constants.C_NAME));
                }
                if(data.get(Constants.C_WEIGHT) != null){
                    statement.bindLong(3, (Integer)data.get(Constants.C_WEIGHT));
                }
                if(data.get(Constants.C_DISPLAYORDER) != null){
                    statement.bindLong(4, (Integer)data.get(Constants.C_DISPLAYORDER));
                }
                if(data.get(Constants.C_ACTIVE) != null){
                    statement.bindLong(5, (Integer)data.get(Constants.C_ACTIVE));
                }

                statement.executeInsert();
                // Keeps values from leaking between rows: after a row with weight 10, a row
                // lacking weight stores NULL instead of 10.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
            // Counts the rows given; an empty array returns 0 and a null array returns -1.
            resultCount = rows.length;
        } catch (Exception e){
            if(e.getMessage() != null){
                e.getMessage();
            }
            resultCount = -1;
        } finally {
            // Commits only after setTransactionSuccessful; otherwise every row inserted so far is
            // rolled back.
            db.endTransaction();
        }

        return resultCount;
    }
}
