/*
 * Records environmental detail rows (chemical, description, area, quantity) per incident in the
 * local UP_IR_EnvironmentalDetails SQLite table. Constants defines the table, its columns and the
 * create and drop statements. bulkInsert builds a five-placeholder insert from the same names,
 * binds each ContentValues row and writes the batch in one transaction, so either every row is
 * stored or none is.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.incident;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IR_EnvironmentalDetails {
    public class Constants{
        public static final String TABLE = "UP_IR_EnvironmentalDetails";
        public static final String C_INCIDENTID = "incidentid";
        public static final String C_CHEMICAL = "chemical";
        /**
         * The column is named descriptionStr, so ContentValues must be keyed with this constant
         * rather than a plain "description".
         */
        public static final String C_DESCRIPTION = "descriptionStr";
        public static final String C_AREA = "area";
        public static final String C_QUANTITY = "quantity";

        /**
         * Apart from incidentid, every column is declared 'string', which SQLite maps to NUMERIC
         * affinity. A quantity such as "12" may therefore be stored as the integer 12.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_INCIDENTID + " int, " +
                C_CHEMICAL + " string, " +
                C_DESCRIPTION + " string, " +
                C_AREA + " string, " +
                C_QUANTITY + " string " + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
        db.beginTransaction();

        try{

            final String sInsertSQL = "insert or replace into " + Constants.TABLE + "(" +
                    Constants.C_INCIDENTID + "," +
                    Constants.C_CHEMICAL + "," +
                    Constants.C_DESCRIPTION + "," +
                    Constants.C_AREA  + "," +
                    Constants.C_QUANTITY +
                    ") values (" + util_String.implode(",", util_String.repeat("?",5)) +")";

            SQLiteStatement insert = db.compileStatement(sInsertSQL);
            for(final ContentValues v : values){

                if(v.get(Constants.C_INCIDENTID) != null) insert.bindLong(1, (Integer)v.get(Constants.C_INCIDENTID));
                // Only incidentid is bound as a long. The other four need String values, and any
                // other type fails the cast and aborts the batch.
                if(v.get(Constants.C_CHEMICAL) != null) insert.bindString(2, (String)v.get(Constants.C_CHEMICAL));
                if(v.get(Constants.C_DESCRIPTION) != null) insert.bindString(3, (String)v.get(Constants.C_DESCRIPTION));
                if(v.get(Constants.C_AREA) != null) insert.bindString(4, (String)v.get(Constants.C_AREA));
                if(v.get(Constants.C_QUANTITY) != null) insert.bindString(5, (String)v.get(Constants.C_QUANTITY));
                insert.executeInsert();
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception err){
            String sErr;
            if(err.getMessage() == null) sErr = "bulkInsert failed";
            else sErr = err.getMessage();

            // Leaving here skips setTransactionSuccessful, so endTransaction rolls back the rows
            // already written and the caller sees -1.
            return -1;
        }
        finally{
            db.endTransaction();
        }

        return values.length;
    }
}
