/*
 * Creates DATA_JRM_prestart and bulk-loads rows that tie a jrmid and preid to a result and an
 * active flag. bulkInsert compiles one insert or replace into that table, binds each ContentValues
 * in turn, and commits the lot in one transaction, so a single bad row discards all of them.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.jrm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_JRM_Pre_Start {

    public class Constants {

        public static final String TABLE = "DATA_JRM_prestart";
        public static final String C_JRMID = "jrmid";
        public static final String C_PREID = "preid";
        public static final String C_RESULT = "result";
        public static final String C_ACTIVE = "active";


        public static final String TABLE_CREATE = "create table IF NOT EXISTS  " + TABLE + " ("
                + BaseColumns._ID + " int primary key, "
                + C_JRMID + " int, "
                + C_PREID + " int, "
                + C_RESULT + " int, "
                + C_ACTIVE + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        int result = -1;

        db.beginTransaction();

        try {

            // scnt has to stay at the number of columns in the list, which is five here, or the
            // built values clause will not match.
            int scnt = 5;
            SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
                    + BaseColumns._ID + ","
                    + Constants.C_JRMID + ","
                    + Constants.C_PREID + ","
                    + Constants.C_RESULT + ","
                    + Constants.C_ACTIVE + ") values ("
                    + util_String.implode(",", util_String.repeat("?", scnt))+ ")");

            for (ContentValues cv : values) {
                // Only Integer values are accepted. A null _id fails on unboxing, and a Long in
                // any field fails the cast. A row whose _id already exists is replaced rather than
                // duplicated, and within one batch the last duplicate wins.
                insert.bindLong(1 , (Integer) cv.get(BaseColumns._ID));
                if(cv.get(Constants.C_JRMID) != null) insert.bindLong(2 ,(Integer) cv.get(Constants.C_JRMID) );
                if(cv.get(Constants.C_PREID) != null) insert.bindLong(3 ,(Integer) cv.get(Constants.C_PREID) );
                if(cv.get(Constants.C_RESULT) != null) insert.bindLong(4 ,(Integer) cv.get(Constants.C_RESULT) );
                if(cv.get(Constants.C_ACTIVE) != null) insert.bindLong(5 ,(Integer) cv.get(Constants.C_ACTIVE) );
                insert.executeInsert();
                // Unbound parameters read as NULL. Clearing here stops a row without result from
                // inheriting the previous row's result.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
            // The count reflects rows submitted, including replacements. On an exception this line
            // is skipped and -1 is returned after rollback.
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
