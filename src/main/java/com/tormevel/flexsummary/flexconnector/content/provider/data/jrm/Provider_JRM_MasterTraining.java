/*
 * Defines the STD_JRM_MasterTraining table and loads rows into it in one batch. Constants holds
 * the table and column names plus the create and drop statements, and bulkInsert builds its insert
 * from those same names, so changing a constant changes both the schema and the insert. bulkInsert
 * wraps the whole array in one transaction, so either every row is written or none is.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_MasterTraining {

    public class Constants {

        public static final String TABLE = "STD_JRM_MasterTraining";
        public static final String C_TYPEID = "typeid";
        public static final String C_MODULEID = "moduleid";
        public static final String C_CONTROLTYPE = "controlType";
        public static final String C_DO = "displayorder";
        public static final String C_ACTIVE = "active";


        /**
         * Under SQLite's affinity rules a declared type of string gives NUMERIC affinity, so text
         * such as "12" may be stored as the integer 12. The int primary key makes _id a unique
         * column, and insert or replace matches rows on it.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_TYPEID + " int, "
                + C_MODULEID + " string, "
                + C_CONTROLTYPE + " string, "
                + C_DO + " int, "
                + C_ACTIVE + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // scnt feeds the util_String helpers that build the values list, so it must stay equal
            // to the six columns named below whenever a column is added or removed.
            int scnt = 6;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_TYPEID + ","
                    + Constants.C_MODULEID + ","
                    + Constants.C_CONTROLTYPE + ","
                    + Constants.C_DO + ","
                    + Constants.C_ACTIVE + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                // _ID is required, because a missing value fails the unboxing cast and aborts the
                // batch. Module id and control type are bound as text; every other value must be an Integer.
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                if(cv.get(Constants.C_TYPEID) != null) insert.bindLong(2 ,(Integer) cv.get(Constants.C_TYPEID) );
                if(cv.get(Constants.C_MODULEID) != null) insert.bindString(3 , cv.getAsString(Constants.C_MODULEID) );
                if(cv.get(Constants.C_CONTROLTYPE) != null) insert.bindString(4 , cv.getAsString(Constants.C_CONTROLTYPE) );
                if(cv.get(Constants.C_DO) != null) insert.bindLong(5 ,(Integer) cv.get(Constants.C_DO) );
                if(cv.get(Constants.C_ACTIVE) != null) insert.bindLong(6 , (Integer) cv.get(Constants.C_ACTIVE) );
                insert.executeInsert();
                // Optional columns are bound only when present. Without clearing, a row lacking
                // active would reuse the previous row's value instead of getting NULL.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            // The count is the number of rows submitted, not rows changed. An empty array commits
            // nothing and returns 0. Because result is set only here, any exception rolls back in
            // endTransaction and the method returns -1.
            result = values.length;
        }
        catch (Exception e){
            if(e.getMessage() == null)
                return -1;
            else
                e.getMessage();
        }
        finally {
            db.endTransaction();
        }
        return result;
    }
}
