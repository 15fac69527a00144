/*
 * Holds the schema of the UP_IR_SubstandardConditions table in Constants: the column names plus
 * the create and drop statements. bulkInsert copies an array of ContentValues into that table
 * inside one transaction. Each row carries an incidentid, a conditionsid, optional extra text and
 * an included integer.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_SubstandardConditions {
    public class Constants {
        public static final String TABLE = "UP_IR_SubstandardConditions";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_CONDITIONSID = "conditionsid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";

        /**
         * IF NOT EXISTS turns this into a no-op when the table already exists, so a change to
         * these columns only takes effect after TABLE_DROP has run.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_CONDITIONSID+ " int, " +
                        C_EXTRA + " string, " +
                        C_INCLUDED +  " int " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    /**
     * Returns contentValues.length on success and -1 if any row fails. A null array also ends in
     * -1, because the for loop throws inside the try. An empty array returns 0 after an empty
     * commit.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            // Bind indexes 1 to 4 follow the column order written here, and the count passed to
            // repeat must stay equal to the number of listed columns.
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_CONDITIONSID+","+Constants.C_EXTRA+","+Constants.C_INCLUDED+") values (" + util_String.implode(",",util_String.repeat("?",4)) + ")");
            for (ContentValues value : contentValues) {
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_CONDITIONSID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_CONDITIONSID));
                if(value.get(Constants.C_EXTRA) != null) stmt.bindString(3,(String)value.get(Constants.C_EXTRA));
                if(value.get(Constants.C_INCLUDED) != null) stmt.bindLong(4,(long)(Integer)value.get(Constants.C_INCLUDED));
                stmt.executeInsert();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        }catch (Exception ex){
            if (ex.getMessage()!=null) {
                ex.getMessage();
            }
            return -1;

        }finally {
            database.endTransaction();
        }

        return contentValues.length;
    }
}
