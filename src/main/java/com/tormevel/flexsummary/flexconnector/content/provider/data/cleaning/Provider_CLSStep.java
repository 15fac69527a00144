/*
 * Defines a SQLite table of rows with a name, a category, a display order, an active flag and a
 * project id, and bulk-loads rows into it. bulkInsert compiles one insert-or-replace from the
 * Constants names, binds each ContentValues in turn and runs all rows in one transaction, so
 * either every row is stored or none.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.cleaning;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_CLSStep {

    public class Constants {


        public static final String TABLE = "STD_CLS_stepup";



        public static final String C_PID = "projectid";
        public static final String C_NAME = "name";
        public static final String C_CATEGORY = "category";
        public static final String C_DISPLAYORDER = "_do";
        public static final String C_ACTIVE = "active";



        /**
         * The project id column comes last here and in the insert, though it is declared first
         * among the constants.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " +
                " " + TABLE + " (_id int primary key, "
                + C_NAME + " string,"
                + C_CATEGORY + " int,"
                + C_DISPLAYORDER + " int,"
                + C_ACTIVE + " int,"
                + C_PID + " int"  +  ")";



        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] rows) {
        db.beginTransaction();
        try {
            // Bind positions follow this list, not the constants' declaration order: _id 1, name
            // 2, category 3, display order 4, active 5, project id 6.
            String sql = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_NAME + "," +
                    Constants.C_CATEGORY + "," +
                    Constants.C_DISPLAYORDER + "," +
                    Constants.C_ACTIVE + "," +
                    Constants.C_PID
                    +  ") values (" + util_String.implode(",", util_String.repeat("?", 6)) + ")";

            SQLiteStatement statement = db.compileStatement(sql);

            // _id must be present as an Integer; otherwise unboxing or the cast throws, the batch
            // rolls back and the method returns -1.
            for (ContentValues cv : rows) {
                //table fields
                statement.bindLong(1, (Integer) cv.get("_id"));

                if (cv.get(Constants.C_NAME) != null) {
                    statement.bindString(2, (String) cv.get(Constants.C_NAME));
                }
                if (cv.get(Constants.C_CATEGORY) != null) {
                    statement.bindLong(3, (Integer) cv.get(Constants.C_CATEGORY));
                }
                if (cv.get(Constants.C_DISPLAYORDER) != null) {
                    statement.bindLong(4, (Integer) cv.get(Constants.C_DISPLAYORDER));
                }
                if (cv.get(Constants.C_ACTIVE) != null) {
                    statement.bindLong(5, (Integer) cv.get(Constants.C_ACTIVE));
                }
                if (cv.get(Constants.C_PID) != null) {
                    statement.bindLong(6, (Integer) cv.get(Constants.C_PID));
                }


                statement.executeInsert();
                // Clearing stops an absent key from inheriting the previous row's value; it is
                // stored as NULL.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return -1;
        } finally {
            db.endTransaction();
        }

        return rows.length;
    }

}
