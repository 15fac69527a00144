/*
 * Loads maintenance-history rows into one SQLite table, one row per maintenance record with
 * equipment, operation number, inspection, start and end times, type, company, project, status, a
 * PDF reference and an odometer text. Constants supplies the table and column names and the create
 * and drop SQL, and bulkInsert builds its 18-column insert-or-replace statement from those same
 * names. Every row of a batch is written in one transaction, so a failure on any row leaves the
 * table as it was before the call. Whatever the input says, each written row ends up with read set
 * to 0.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MaintenanceHistory {
	public class Constants {
        public static final String TABLE = "DATA_EQ_maintenance_history";     
        public static final String C_EQID = "equipmentid";
        public static final String C_MID = "maintenanceid";
        public static final String C_ONUMBER = "operation_number";
        public static final String C_INSPECTIONID = "inspectionid";
        public static final String C_START = "startdate";
        public static final String C_END = "enddate";
        public static final String C_TYPE = "typeid";
        public static final String C_COMPANY = "companyid";
        public static final String C_OPERATOR = "operator";
        public static final String C_EXTERNAL = "external";
        public static final String C_PID = "projectid";
        public static final String C_DETAILS = "details";
        public static final String C_COMPLETE = "complete";
        public static final String C_PDF = "pdf";
        public static final String C_STATUS = "status";
        public static final String C_READ = "read";
        public static final String C_ODO = "odo";
       
        /**
         * Because of IF NOT EXISTS, a table that already exists keeps its old columns, so a column
         * added here reaches existing databases only after a drop and recreate.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_EQID + " int, " +
            C_MID + " int, " +
            C_ONUMBER + " string, " +
            C_INSPECTIONID + " int, " +
            C_START + " long, " +
            C_END + " long, " +
            C_TYPE + " int, " +
            C_COMPANY + " int, " + 
            C_OPERATOR + " int, " +
            C_EXTERNAL + " string, " +
            C_PID + " int, " +
            C_DETAILS + " string, " +
            C_COMPLETE + " int, " +
            C_PDF + " string, " +
            C_STATUS + " int, " +
            C_READ + " int, " + 
            C_ODO + " string " +
		    ")";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

	/**
	 * Returns values.length when all rows succeed and -1 on any exception, with the batch rolled
	 * back. An empty array commits nothing and returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int insertedRows = 0;
        db.beginTransaction();
        try {
            // The column order fixes the bind indexes, so read is parameter 17 and odo is 18. The
            // 18 passed to util_String must equal the column count, or the statement fails to
            // compile and the call returns -1.
            String sqlInsertString = "insert or replace into " + Provider_Equipment_MaintenanceHistory.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_MaintenanceHistory.Constants.C_EQID + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_MID + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_ONUMBER + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_INSPECTIONID + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_START + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_END + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_TYPE + "," +
                Provider_Equipment_MaintenanceHistory.Constants.C_COMPANY + "," +
                Provider_Equipment_MaintenanceHistory.Constants.C_OPERATOR + "," +
                Provider_Equipment_MaintenanceHistory.Constants.C_EXTERNAL + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_PID + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_DETAILS + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_COMPLETE + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_PDF + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_STATUS + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_READ + "," + 
                Provider_Equipment_MaintenanceHistory.Constants.C_ODO + 
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 18)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // A missing _id, or one put as a Long, throws while unboxing and aborts every row
                // in the batch.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                // Unbound parameters store NULL. Ids and flags must be put as Integer, and the
                // start and end times as Long, to pass these casts.
                if(initialValues.get(Constants.C_EQID) != null)
                	insertStmt.bindLong(2, (Integer) initialValues.get(Constants.C_EQID));
                if(initialValues.get(Constants.C_MID) != null)
                	insertStmt.bindLong(3, (Integer) initialValues.get(Constants.C_MID));
                if(initialValues.get(Constants.C_ONUMBER) != null)
                	insertStmt.bindString(4, (String) initialValues.get(Constants.C_ONUMBER));
                if(initialValues.get(Constants.C_INSPECTIONID) != null)
                	insertStmt.bindLong(5, (Integer) initialValues.get(Constants.C_INSPECTIONID));
                // Putting a time as an int, for example put(C_START, 1000), stores an Integer, and
                // the Long cast then throws.
                if(initialValues.get(Constants.C_START) != null)
                	insertStmt.bindLong(6, (Long) initialValues.get(Constants.C_START));
                if(initialValues.get(Constants.C_END) != null)
                	insertStmt.bindLong(7, (Long) initialValues.get(Constants.C_END));
                if(initialValues.get(Constants.C_TYPE) != null)
                	insertStmt.bindLong(8, (Integer) initialValues.get(Constants.C_TYPE));
                if(initialValues.get(Constants.C_COMPANY) != null)
                	insertStmt.bindLong(9, (Integer) initialValues.get(Constants.C_COMPANY));
                if(initialValues.get(Constants.C_OPERATOR) != null)
                	insertStmt.bindLong(10, (Integer) initialValues.get(Constants.C_OPERATOR));
                if(initialValues.get(Constants.C_EXTERNAL) != null)
                	insertStmt.bindString(11, (String) initialValues.get(Constants.C_EXTERNAL));
                if(initialValues.get(Constants.C_PID) != null)
                	insertStmt.bindLong(12, (Integer) initialValues.get(Constants.C_PID));
                if(initialValues.get(Constants.C_DETAILS) != null)
                	insertStmt.bindString(13, (String) initialValues.get(Constants.C_DETAILS));
                if(initialValues.get(Constants.C_COMPLETE) != null)
                	insertStmt.bindLong(14, (Integer) initialValues.get(Constants.C_COMPLETE));
                if(initialValues.get(Constants.C_PDF) != null)
                	insertStmt.bindString(15, (String) initialValues.get(Constants.C_PDF));
                if(initialValues.get(Constants.C_STATUS) != null)
                	insertStmt.bindLong(16, (Integer) initialValues.get(Constants.C_STATUS));
				// read flag is always reset to 0
				insertStmt.bindLong(17, 0);
                
                // Any C_READ value in the input is never looked at. Since the insert replaces by
                // _id, re-sending an existing record also sets its read back to 0.
                if(initialValues.get(Constants.C_ODO) != null)
                	insertStmt.bindString(18, (String) initialValues.get(Constants.C_ODO));
                
                insertStmt.executeInsert();
                // Clearing keeps a key that is missing from this row from reusing the previous
                // row's value. Because of this, read is bound again for every row.
                insertStmt.clearBindings();

            }
            // Reached only if every row ran, so the finally block commits. On an exception this is
            // skipped and endTransaction rolls back.
            db.setTransactionSuccessful();
            // This is the number of rows handed in, replacements included, not a count reported by
            // SQLite.
            insertedRows = values.length;
        } catch (Exception e) {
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
