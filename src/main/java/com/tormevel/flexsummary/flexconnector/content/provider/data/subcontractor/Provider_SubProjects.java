/*
 * Defines the SQLite table that links a subcontractor to a project with approval fields, and
 * bulk-loads rows into it. One insert-or-replace statement is compiled, then rebound and run for
 * each ContentValues inside one transaction. The result is the array length on commit, or -1 once
 * any exception rolls the batch back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SubProjects {

    public class Constants {
        public static final String TABLE = "STD_SUB_projects";
        public static final String C_SUBID = "subid";
        public static final String C_PROJECTID = "projectid";
        public static final String C_APPROVED = "approved";
        public static final String C_APP_BY = "approvedby";
        public static final String C_APP_DATE = "approveddate";
        public static final String C_ACTIVE = "active";

        /**
         * Creation is skipped when the table exists, so schema edits here need TABLE_DROP first.
         * The _ID column is not a rowid alias and gets no automatic values.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + BaseColumns._ID + " int primary key, "
                        + C_SUBID + " int, "
                        + C_PROJECTID + " int, "
                        + C_APPROVED + " int, "
                        + C_APP_BY + " int, "
                        + C_APP_DATE + " long, "
                        + C_ACTIVE + " int"
                        + ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] s) {
        db.beginTransaction();
        try {
            // Positions here are the bind indexes used below, from 1 for _ID to 7 for active.
            String[] columns = {
                    BaseColumns._ID,
                    Constants.C_SUBID,
                    Constants.C_PROJECTID,
                    Constants.C_APPROVED,
                    Constants.C_APP_BY,
                    Constants.C_APP_DATE,
                    Constants.C_ACTIVE
            };

            // An existing _ID is overwritten as a whole row, and unbound columns become NULL
            // rather than keeping earlier values.
            SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE + " (" + util_String.implode(",", columns) + ") values (" + util_String.implode(",", util_String.repeat("?", columns.length)) + ")");

            for (ContentValues values : s) {
                // _ID is bound unconditionally, so a missing or non-Integer value throws and the
                // batch returns -1. approveddate must arrive as a Long.
                stmt.bindLong(1, (int)values.get(BaseColumns._ID));
                if(values.get(Constants.C_SUBID)!=null) stmt.bindLong(2, (int)values.get(Constants.C_SUBID));
                if(values.get(Constants.C_PROJECTID)!=null) stmt.bindLong(3, (int)values.get(Constants.C_PROJECTID));
                if(values.get(Constants.C_APPROVED)!=null) stmt.bindLong(4, (int)values.get(Constants.C_APPROVED));
                if(values.get(Constants.C_APP_BY)!=null) stmt.bindLong(5, (int)values.get(Constants.C_APP_BY));
                if(values.get(Constants.C_APP_DATE)!=null) stmt.bindLong(6, (Long)values.get(Constants.C_APP_DATE));
                if(values.get(Constants.C_ACTIVE)!=null) stmt.bindLong(7, (int)values.get(Constants.C_ACTIVE));

                stmt.executeInsert();
                // Clears all parameters to NULL so absent keys in the next entry are not filled
                // from this one.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if(e.getMessage()==null){
                return -1;
            }else{
                String error = e.getMessage();
                return -1;
            }
        } finally {
            db.endTransaction();
        }

        // An empty array commits nothing and returns 0; a null array throws inside the try and
        // returns -1.
        return s.length;
    }
}
