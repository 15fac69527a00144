/*
 * Defines a local SQLite table of answer rows and loads batches into it. Constants supplies the
 * table name, column names and create/drop statements, and bulkInsert builds its insert from those
 * same names. The insert is compiled once and run for each ContentValues inside one transaction,
 * so a batch is either committed whole or rolled back whole.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wi;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WI_Answer {

    public class Constants {
        public static final String TABLE = "UP_WI_answer";
        public static final String C_IID =  "iid";
        public static final String C_LOCID =  "locid";
        public static final String C_QID =  "qid";
        public static final String C_DISPLAYORDER =  "displayorder";
        public static final String C_ANSWER =  "answer";
        public static final String C_COMMENT = "comment";
        public static final String C_CORRECTIVEACTION = "correctiveaction";
        public static final String C_WOASSIGNED = "wo_owner";

        /**
         * Under SQLite affinity rules "int" gives INTEGER affinity and "string" gives NUMERIC
         * affinity, so a text answer such as "12" is stored as the integer 12.
         */
        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                +"_id" +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +C_IID + " int, "
                +C_LOCID + " int, "
                +C_QID + " int, "
                +C_DISPLAYORDER + " int, "
                +C_ANSWER + " string, "
                +C_COMMENT + " string, "
                +C_CORRECTIVEACTION + " string, "
                +C_WOASSIGNED + " int "
                + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }
    /**
     * Returns contentValues.length after a full commit (3 for a three-element array, 0 for an
     * empty one) and -1 when anything throws; a null array fails in the loop and also yields -1.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues){
        int ret=-1;
        database.beginTransaction();
        try {
            // The only key in the shown schema is the autoincremented _id, which is not in this
            // column list, so each execution adds a new row. The count passed to repeat must match
            // the eight listed columns, and the bind indexes below follow this order.
            String sqlInsertModel = "insert or replace into "
                    + Constants.TABLE + " ("
                    +Constants.C_IID + ","
                    + Constants.C_LOCID +  ","
                    + Constants.C_QID +  ","
                    + Constants.C_DISPLAYORDER + ","
                    + Constants.C_ANSWER + ","
                    + Constants.C_COMMENT + ","
                    + Constants.C_CORRECTIVEACTION + ","
                    + Constants.C_WOASSIGNED
                    +") values (" + util_String.implode(",", util_String.repeat("?", 8)) + ")";
            SQLiteStatement insert = database.compileStatement(sqlInsertModel);
            for(ContentValues values:contentValues){
                // An absent or null key leaves its slot unbound, so that column is stored as NULL.
                // A present value must be an Integer here and a String for the text columns;
                // otherwise the cast throws and the batch rolls back.
                if(null != values.get(Constants.C_IID)) insert.bindLong(1, (Integer)values.get(Constants.C_IID));
                if(null != values.get(Constants.C_LOCID)) insert.bindLong(2, (Integer)values.get(Constants.C_LOCID));
                if(null != values.get(Constants.C_QID)) insert.bindLong(3, (Integer)values.get(Constants.C_QID));
                if(null != values.get(Constants.C_DISPLAYORDER)) insert.bindLong(4, (Integer)values.get(Constants.C_DISPLAYORDER));
                if(null != values.get(Constants.C_ANSWER)) insert.bindString(5,  (String)values.get(Constants.C_ANSWER));
                if(null != values.get(Constants.C_COMMENT)) insert.bindString(6,  (String)values.get(Constants.C_COMMENT));
                if(null != values.get(Constants.C_CORRECTIVEACTION)) insert.bindString(7,  (String)values.get(Constants.C_CORRECTIVEACTION));
                if(null != values.get(Constants.C_WOASSIGNED)) insert.bindLong(8, (Integer)values.get(Constants.C_WOASSIGNED));
                insert.executeInsert();
                // Clearing after each row stops a value bound for one row from carrying over to a
                // later row that lacks that key.
                insert.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // ret is still -1, so both paths return -1. setTransactionSuccessful was not reached,
            // so endTransaction in finally discards every row already inserted in this batch.
            if(e.getMessage() == null) {
                return -1;
            }
            String message = e.getMessage();
            return ret;
        } finally{
            database.endTransaction();
        }
        return contentValues.length;
    }

}
