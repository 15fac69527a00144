/*
 * Defines the UP_IR_customlist table, whose rows tie an incidentid to an irlistId along with an
 * included integer, extra text and a text type. bulkInsert copies ContentValues arrays into that
 * table inside one transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_customList {
    public class Constants {
        public static final String TABLE = "UP_IR_customlist";
        public static final String C_INCIDENTID = "incidentid";
        /**
         * ContentValues keys are case-sensitive, so callers must use irlistId with this exact
         * casing, even though SQLite itself ignores case in the column name.
         */
        public static final String C_IRLISTID = "irlistId";
        public static final String C_INCLUDED = "included";
        public static final String C_EXTRA = "extra";
        /**
         * Here type is declared string and bound with bindString, unlike the integer type columns
         * in the cost and extradetails tables, so it must be put as a String.
         */
        public static final String C_TYPE = "type";

        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_IRLISTID+ " int, " +
                        C_INCLUDED+ " int, " +
                        C_EXTRA+ " string, " +
                        C_TYPE + " string " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            // Five columns, five placeholders: the repeat count and the bind indexes 1 to 5 must
            // change together with this list.
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_IRLISTID+","+Constants.C_INCLUDED+","+Constants.C_EXTRA+","+Constants.C_TYPE+") values (" + util_String.implode(",",util_String.repeat("?",5)) + ")");
            for (ContentValues value : contentValues) {
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_IRLISTID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_IRLISTID));
                if(value.get(Constants.C_INCLUDED) != null) stmt.bindLong(3,(long)(Integer)value.get(Constants.C_INCLUDED));
                if(value.get(Constants.C_EXTRA) != null) stmt.bindString(4,(String)value.get(Constants.C_EXTRA));
                if(value.get(Constants.C_TYPE) != null) stmt.bindString(5,(String)value.get(Constants.C_TYPE));
                stmt.executeInsert();
                // Resets the bindings so that any of the five keys missing from the next row
                // becomes NULL.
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
