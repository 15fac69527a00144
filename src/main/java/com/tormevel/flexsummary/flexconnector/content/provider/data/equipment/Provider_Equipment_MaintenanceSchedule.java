/*
 * Keeps per-equipment maintenance dates in one SQLite table: a type, the last and next run, the id
 * of the last run, a frequency, provider, interval, next odometer value and an active flag.
 * Constants defines the table, column names and create and drop SQL, and bulkInsert writes batches
 * with one compiled insert-or-replace statement bound once per ContentValues row. The batch runs
 * in one transaction, so a caller sees either all rows written or -1 with none kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MaintenanceSchedule {
	public class Constants {
        public static final String TABLE = "DATA_EQM_dates";
        
        /**
         * This column name is "equiptmentid", not the "equipmentid" string used by the maintenance
         * tables, so SQL joining them must take each table's own constant.
         */
        public static final String C_EQID = "equiptmentid";
        public static final String C_TYPE = "typeid";
        public static final String C_LASTRUN = "lastrun";
        public static final String C_NEXTRUN = "nextrun";
        public static final String C_LASTID = "lastrunid";
        public static final String C_FREQUENCY = "frequency";
        public static final String C_PROVIDER = "provider";
        public static final String C_INTERVAL = "interval";
        public static final String C_NEXTODO = "nextodo";
        public static final String C_ACTIVE = "active";
       
        /**
         * lastrun and nextrun are declared int here, yet bulkInsert binds them from Long values,
         * so callers must put those two keys as Long.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_EQID + " int, " +
            C_TYPE + " int, " +
            C_LASTRUN + " int, " +
            C_NEXTRUN + " int, " +
            C_LASTID + " int, " +
            C_FREQUENCY + " int, " +
            C_PROVIDER + " int, " +
            C_INTERVAL + " int, " +
            C_NEXTODO + " int, " +
            C_ACTIVE + " int " +
		    ")";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        
    }

	/**
	 * Returns values.length on success, 0 for an empty array, and -1 if compiling or any row
	 * throws.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int insertedRows = 0;
        db.beginTransaction();
        try {
            // Eleven columns in this order give bind indexes 1 to 11, and the count passed to
            // util_String has to stay in step with them.
            String sqlInsertString = "insert or replace into " + Provider_Equipment_MaintenanceSchedule.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_MaintenanceSchedule.Constants.C_EQID + "," + 
                Provider_Equipment_MaintenanceSchedule.Constants.C_TYPE + "," +
                Provider_Equipment_MaintenanceSchedule.Constants.C_LASTRUN + "," + 
                Provider_Equipment_MaintenanceSchedule.Constants.C_NEXTRUN + "," +
                Provider_Equipment_MaintenanceSchedule.Constants.C_LASTID + "," +
                Provider_Equipment_MaintenanceSchedule.Constants.C_FREQUENCY + "," +
                Provider_Equipment_MaintenanceSchedule.Constants.C_PROVIDER + "," + 
                Provider_Equipment_MaintenanceSchedule.Constants.C_INTERVAL + "," + 
                Provider_Equipment_MaintenanceSchedule.Constants.C_NEXTODO + "," + 
                Provider_Equipment_MaintenanceSchedule.Constants.C_ACTIVE +  
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 11)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // The row's _id must be present and put as Integer; otherwise the unboxing throws
                // and the whole batch rolls back.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                if(initialValues.get(Constants.C_EQID) != null)
                	insertStmt.bindLong(2, (Integer) initialValues.get(Constants.C_EQID));
                if(initialValues.get(Constants.C_TYPE) != null)
                	insertStmt.bindLong(3, (Integer) initialValues.get(Constants.C_TYPE));
                // A date put as an int, for example put(C_LASTRUN, 0), is stored as an Integer and
                // fails this Long cast. Absent keys are simply left NULL.
                if(initialValues.get(Constants.C_LASTRUN) != null)
                	insertStmt.bindLong(4, (Long) initialValues.get(Constants.C_LASTRUN));
                if(initialValues.get(Constants.C_NEXTRUN) != null)
                	insertStmt.bindLong(5, (Long) initialValues.get(Constants.C_NEXTRUN));
                if(initialValues.get(Constants.C_LASTID) != null)
                	insertStmt.bindLong(6, (Integer) initialValues.get(Constants.C_LASTID));
                if(initialValues.get(Constants.C_FREQUENCY) != null)
                	insertStmt.bindLong(7, (Integer) initialValues.get(Constants.C_FREQUENCY));
                if(initialValues.get(Constants.C_PROVIDER) != null)
                	insertStmt.bindLong(8, (Integer) initialValues.get(Constants.C_PROVIDER));
                if(initialValues.get(Constants.C_INTERVAL) != null)
                	insertStmt.bindLong(9, (Integer) initialValues.get(Constants.C_INTERVAL));
                if(initialValues.get(Constants.C_NEXTODO) != null)
                	insertStmt.bindLong(10, (Integer) initialValues.get(Constants.C_NEXTODO));
                if(initialValues.get(Constants.C_ACTIVE) != null)
                	insertStmt.bindLong(11, (Integer) initialValues.get(Constants.C_ACTIVE));
                
                insertStmt.executeInsert();
                // Without clearing, a key absent from the next row would keep this row's bound
                // value.
                insertStmt.clearBindings();

            }
            // Skipped by any exception, so endTransaction in the finally block then rolls back
            // instead of committing.
            db.setTransactionSuccessful();
            insertedRows = values.length;
        } catch (Exception e) {
            // Both branches give -1, so callers cannot tell failures apart by the return value.
            String message = e.getMessage();
            if(message == null){ 
            	return -1; 
            } else {
               return -1;
            }
        } finally {
            db.endTransaction();
        }
        return insertedRows;
    }
}
