/*
 * Defines a local SQLite table of inspection records and loads batches into it. Constants holds
 * the table and column names, the create and drop statements, and two ALTER statements for adding
 * columns to an existing table. bulkInsert compiles one seventeen-column insert and runs it for
 * each ContentValues inside a single transaction. It reports either the number of rows committed
 * or -1 after a rollback.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wi;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WI_Inspection {

    public class Constants {
        public static final String TABLE = "UP_WI_Inspection";
        public static final String C_PID =  "projectid";
        public static final String C_TYPEID =  "typeid";
        public static final String C_STARTDATE =  "start";
        public static final String C_COMPLETEDATE =  "end";
        public static final String C_COMPANY =  "company";
        public static final String C_AUDITOR =  "auditor";
        public static final String C_SAVE =  "savestep";
        public static final String C_COMMENTS =  "comments";
        public static final String C_OBJECTIVE =  "objective";
        public static final String C_SUPERVISOR =  "supervisor";
        public static final String C_SIGNATURE_INSPECTOR =  "signatureinspector";
        public static final String C_SIGNATURE_SUPERVISOR =  "signaturesupervisor";
        public static final String C_LAT =  "lat";
        public static final String C_LON =  "lon";
        public static final String C_SUB =  "submitted";
        public static final String C_EXPORTED = "exported";
        public static final String C_LAST_SYNC = "lastSync";

        /**
         * "int" columns get INTEGER affinity, while "long" and "string" get NUMERIC affinity under
         * SQLite's rules. A lat of "45.5" is therefore stored as the real 45.5 rather than as
         * text.
         */
        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                +"_id" +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +C_PID + " int, "
                +C_TYPEID + " int, "
                +C_STARTDATE + " long, "
                +C_COMPLETEDATE + " long, "
                +C_COMPANY + " int,"
                +C_AUDITOR + " int,"
                +C_SAVE + " string,"
                +C_COMMENTS + " string,"
                +C_OBJECTIVE + " string,"
                +C_SUPERVISOR + " string,"
                +C_SIGNATURE_INSPECTOR + " string,"
                +C_SIGNATURE_SUPERVISOR + " string,"
                +C_LAT + " string,"
                +C_LON + " string,"
                +C_SUB + " int,"
                +C_EXPORTED + " int,"
                +C_LAST_SYNC + " long "
                + ")";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        /**
         * Each ALTER adds one column that TABLE_CREATE already includes. SQLite raises a
         * duplicate-column error if the column exists, so each applies only to a table created
         * without it.
         */
        public static final String UPGRADE_87 = "ALTER TABLE "+Constants.TABLE+" ADD "+C_EXPORTED + " int ";
        public static final String UPGRADE_159 = "ALTER TABLE "+Constants.TABLE+" ADD COLUMN "+C_LAST_SYNC + " long";
    }
    /**
     * Returns contentValues.length when every row commits and -1 when any exception occurs,
     * including a null array.
     */
    public static int bulkInsert(SQLiteDatabase database, ContentValues[] contentValues){
        int ret=-1;
        database.beginTransaction();
        try {
            // _id is not listed, so with the shown schema each execution adds a new
            // autoincremented row. The 17 passed to repeat must equal the listed column count, and
            // bind indexes 1 to 17 follow this exact order.
            String sqlInsertModel = "insert or replace into "
                    + Constants.TABLE + " ("
                    +Constants.C_PID + ","
                    + Push_WI_Inspection.Constants.C_TYPEID +  ","
                    + Constants.C_STARTDATE +  ","
                    + Constants.C_COMPLETEDATE + ","
                    + Constants.C_COMPANY + ","
                    + Constants.C_AUDITOR + ","
                    + Constants.C_SAVE + ","
                    + Constants.C_COMMENTS + ","
                    + Constants.C_OBJECTIVE + ","
                    + Constants.C_SUPERVISOR + ","
                    + Constants.C_SIGNATURE_INSPECTOR + ","
                    + Constants.C_SIGNATURE_SUPERVISOR + ","
                    + Constants.C_LAT + ","
                    + Constants.C_LON + ","
                    + Constants.C_SUB + ","
                    + Constants.C_EXPORTED + ","
                    + Constants.C_LAST_SYNC
                    +") values (" + util_String.implode(",", util_String.repeat("?", 17)) + ")";
            SQLiteStatement insert = database.compileStatement(sqlInsertModel);
            for(ContentValues values:contentValues){
                // Absent or null keys leave their slot unbound, which stores NULL. Integer casts
                // apply to the int columns, and a value of another type throws and rolls back the
                // whole batch.
                if(null != values.get(Constants.C_PID)) insert.bindLong(1, (Integer)values.get(Constants.C_PID));
                if(null != values.get(Constants.C_TYPEID)) insert.bindLong(2, (Integer)values.get(Constants.C_TYPEID));
                // start, end and lastSync must be supplied as Long. An Integer there fails this
                // cast even though bindLong would accept it.
                if(null != values.get(Constants.C_STARTDATE)) insert.bindLong(3, (Long)values.get(Constants.C_STARTDATE));
                if(null != values.get(Constants.C_COMPLETEDATE)) insert.bindLong(4, (Long)values.get(Constants.C_COMPLETEDATE));
                if(null != values.get(Constants.C_COMPANY)) insert.bindLong(5, (Integer)values.get(Constants.C_COMPANY));
                if(null != values.get(Constants.C_AUDITOR)) insert.bindLong(6, (Integer)values.get(Constants.C_AUDITOR));
                if(null != values.get(Constants.C_SAVE)) insert.bindString(7,  (String)values.get(Constants.C_SAVE));
                if(null != values.get(Constants.C_COMMENTS)) insert.bindString(8,  (String)values.get(Constants.C_COMMENTS));
                if(null != values.get(Constants.C_OBJECTIVE)) insert.bindString(9,  (String)values.get(Constants.C_OBJECTIVE));
                if(null != values.get(Constants.C_SUPERVISOR)) insert.bindString(10,  (String)values.get(Constants.C_SUPERVISOR));
                if(null != values.get(Constants.C_SIGNATURE_INSPECTOR)) insert.bindString(11,  (String)values.get(Constants.C_SIGNATURE_INSPECTOR));
                if(null != values.get(Constants.C_SIGNATURE_SUPERVISOR)) insert.bindString(12,  (String)values.get(Constants.C_SIGNATURE_SUPERVISOR));
                if(null != values.get(Constants.C_LAT)) insert.bindString(13,  (String)values.get(Constants.C_LAT));
                if(null != values.get(Constants.C_LON)) insert.bindString(14,  (String)values.get(Constants.C_LON));
                if(null != values.get(Constants.C_SUB)) insert.bindLong(15, (Integer)values.get(Constants.C_SUB));
                if(null != values.get(Constants.C_EXPORTED)) insert.bindLong(16, (Integer)values.get(Constants.C_EXPORTED));
                if(null != values.get(Constants.C_LAST_SYNC)) insert.bindLong(17, (Long)values.get(Constants.C_LAST_SYNC));
                insert.executeInsert();
                // Clearing after each row keeps one row's values out of the next row when that row
                // omits a key.
                insert.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Both paths return -1. Because setTransactionSuccessful was skipped, endTransaction
            // in finally rolls back all rows of the batch.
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
