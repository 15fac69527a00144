/*
 * Defines a SQLite table holding a project id with enabled and simple integer flags per _id, and
 * bulk-loads rows into it. bulkInsert builds an insert-or-replace from the Constants names and
 * binds each ContentValues in turn within one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.cleaning;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_CLSProject {

    public class Constants {


        public static final String TABLE = "STD_CLS_project";



        public static final String C_PROJECTID = "projectid";
        public static final String C_ENABLED = "enabled";
        public static final String C_SIMPLE = "simple";




        /**
         * The create statement names the same four columns the insert lists, so a column added
         * here must also be added to the insert, the placeholder count and the binds.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " +
                " " + TABLE + " (_id int primary key, "
                + C_PROJECTID + " int,"
                + C_ENABLED + " int,"
                + C_SIMPLE + " int"
                +  ")";



        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * Returns rows.length, 0 for an empty array, or -1 if any row throws, in which case no row of
     * the call is kept.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] rows) {
        db.beginTransaction();
        try {
            String sql = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_PROJECTID + "," +
                    Constants.C_ENABLED + "," +
                    Constants.C_SIMPLE +
                    ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";

            SQLiteStatement statement = db.compileStatement(sql);

            for (ContentValues cv : rows) {
                //table fields
                statement.bindLong(1, (Integer) cv.get("_id"));
                if (cv.get(Constants.C_PROJECTID) != null) {
                    statement.bindLong(2, (Integer) cv.get(Constants.C_PROJECTID));
                }
                if (cv.get(Constants.C_ENABLED) != null) {
                    statement.bindLong(3, (Integer) cv.get(Constants.C_ENABLED));
                }
                if (cv.get(Constants.C_SIMPLE) != null) {
                    statement.bindLong(4, (Integer) cv.get(Constants.C_SIMPLE));
                }


                statement.executeInsert();
                // Resets the four parameters to NULL so optional keys missing from the next row
                // are stored as NULL.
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
