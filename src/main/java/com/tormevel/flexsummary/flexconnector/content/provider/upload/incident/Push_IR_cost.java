/*
 * Keeps the UP_IR_cost schema: incidentid, costid, an integer type and a numeric value. bulkInsert
 * writes ContentValues rows into that table in one transaction, using a single statement that is
 * reused for every row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_cost {
    public class Constants {
        public static final String TABLE = "UP_IR_cost";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_COSTID = "costid";
        public static final String C_TYPE = "type";
        public static final String C_VALUE = "value";

        /**
         * value is declared float, which SQLite gives REAL affinity, so even a Long bound below is
         * stored as a real number.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        C_INCIDENTID+ " int, " +
                        C_COSTID+ " int, " +
                        C_TYPE+ " int, " +
                        C_VALUE + " float " +
                        ")";
        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

    }
    /**
     * Returns the input length after committing, or -1 once any row throws. In the -1 case the
     * finally block rolls back the partial batch.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues) {
        database.beginTransaction();
        try {
            SQLiteStatement stmt = database.compileStatement("insert or replace into "+Constants.TABLE+ " ("+Constants.C_INCIDENTID+","+Constants.C_COSTID+","+Constants.C_TYPE+","+Constants.C_VALUE+") values (" + util_String.implode(",",util_String.repeat("?",4)) + ")");
            for (ContentValues value : contentValues) {
                // incidentid, costid and type must be put as Integer. Any other numeric type fails
                // the cast and aborts the whole batch.
                if(value.get(Constants.C_INCIDENTID) != null) stmt.bindLong(1,(long)(Integer)value.get(Constants.C_INCIDENTID));
                if(value.get(Constants.C_COSTID) != null) stmt.bindLong(2,(long)(Integer)value.get(Constants.C_COSTID));
                if(value.get(Constants.C_TYPE) != null) stmt.bindLong(3,(long)(Integer)value.get(Constants.C_TYPE));
                // Unlike the other columns, value may be put as any Number. A Long is bound as a
                // long and any other Number as a double.
                if(value.get(Constants.C_VALUE) instanceof Long) stmt.bindLong(4,(Long)value.get(Constants.C_VALUE));
                else if(value.get(Constants.C_VALUE) != null) stmt.bindDouble(4,((Number)value.get(Constants.C_VALUE)).doubleValue());
                // By this point a Float value of 2.5 has been bound as the double 2.5. A String
                // under value would already have thrown ClassCastException from the Number cast.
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
