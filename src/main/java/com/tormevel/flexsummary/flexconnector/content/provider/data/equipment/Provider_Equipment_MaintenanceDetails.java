/*
 * Writes batches of maintenance-detail rows into one SQLite table, each row tying an equipment id
 * and a maintenance id to an action or question along with completion, date, text, company and
 * operator values. The nested Constants class names the table and its columns and holds the
 * create, alter and drop statements. bulkInsert reuses those names to build one insert-or-replace
 * statement, binds each ContentValues row to it by position, and runs the whole batch inside a
 * single transaction. The caller must pass an open, writable database in which the table already
 * exists.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MaintenanceDetails {
	public class Constants {
        public static final String TABLE = "DATA_EQ_maintenance_details";	      
        public static final String C_EQID = "equipmentid";
        public static final String C_MID = "maintenanceid";
        public static final String C_ACTIONID = "actionid";
        public static final String C_QUESTIONID = "questionid";
        public static final String C_MANUAL = "manual";
        public static final String C_COMPLETE = "comeplte";
        public static final String C_DATE = "completedate";
        public static final String C_DETAILS = "details";
        public static final String C_COMMENTS = "comments";
        public static final String C_COMPANY = "companyid";
        public static final String C_OPERATOR = "operator";
       
        /**
         * IF NOT EXISTS makes this do nothing when the table is already there, so it never adds
         * columns to an older table; the ALTER statements below do that.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_EQID + " int, " +
            C_MID + " int, " +
            C_ACTIONID + " int, " +
            C_QUESTIONID + " int, " +
            C_MANUAL + " string, " +
            C_COMPLETE + " int, " +
            C_DATE + " long, " +
            C_DETAILS + " string, " +
            C_COMMENTS + " string, " +
            C_COMPANY + " int, " +
            C_OPERATOR + " int " +
		    ")";
        
		/**
		 * Each ALTER adds one column to a table that lacks it. Run against a table made by
		 * TABLE_CREATE, which already has both columns, SQLite rejects it as a duplicate column.
		 */
		public static final String TABLE_UPGRADE_38_2 = "ALTER TABLE " + TABLE + " ADD " + C_COMPANY + " int ";
		public static final String TABLE_UPGRADE_38_1 = "ALTER TABLE " + TABLE + " ADD " + C_OPERATOR + " int ";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

	/**
	 * Returns values.length when every row is written and -1 when any step throws, and in that
	 * case nothing from the batch is kept. An empty array returns 0. A null array throws inside
	 * the try and also returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int insertedRows = 0;
        db.beginTransaction();
        try {
            // The replace overwrites any row with the same _id, so sending a row again updates it
            // instead of failing on the primary key. The column order fixes bind indexes 1 to 12,
            // and the count given to util_String must equal the number of listed columns.
            String sqlInsertString = "insert or replace into " + Provider_Equipment_MaintenanceDetails.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_MaintenanceDetails.Constants.C_EQID + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_MID + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_ACTIONID + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_QUESTIONID + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_MANUAL + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_COMPLETE + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_DATE + "," +
                Provider_Equipment_MaintenanceDetails.Constants.C_DETAILS + "," +
                Provider_Equipment_MaintenanceDetails.Constants.C_COMMENTS + "," +
                Provider_Equipment_MaintenanceDetails.Constants.C_COMPANY + "," + 
                Provider_Equipment_MaintenanceDetails.Constants.C_OPERATOR +
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 12)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // _id is unboxed without a null check, so a row with no _id, or one stored as a
                // Long, throws and turns the whole batch into -1.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                // Absent or null keys are left unbound, and SQLite stores NULL for them. Each cast
                // must match how the caller put the value; for example, put(C_DATE, 5) stores an
                // Integer, and the Long cast below throws.
                if(initialValues.get(Constants.C_EQID) != null)
                	insertStmt.bindLong(2, (Integer) initialValues.get(Constants.C_EQID));
                if(initialValues.get(Constants.C_MID) != null)
                	insertStmt.bindLong(3, (Integer) initialValues.get(Constants.C_MID));
                if(initialValues.get(Constants.C_ACTIONID) != null)
                	insertStmt.bindLong(4, (Integer) initialValues.get(Constants.C_ACTIONID));
                if(initialValues.get(Constants.C_QUESTIONID) != null)
                	insertStmt.bindLong(5, (Integer) initialValues.get(Constants.C_QUESTIONID));
                if(initialValues.get(Constants.C_MANUAL) != null)
                	insertStmt.bindString(6, (String) initialValues.get(Constants.C_MANUAL));
                if(initialValues.get(Constants.C_COMPLETE) != null)
                	insertStmt.bindLong(7, (Integer) initialValues.get(Constants.C_COMPLETE));
                if(initialValues.get(Constants.C_DATE) != null)
                	insertStmt.bindLong(8, (Long) initialValues.get(Constants.C_DATE));
                if(initialValues.get(Constants.C_DETAILS) != null)
                	insertStmt.bindString(9, (String) initialValues.get(Constants.C_DETAILS));
                if(initialValues.get(Constants.C_COMMENTS) != null)
                	insertStmt.bindString(10, (String) initialValues.get(Constants.C_COMMENTS));
                if(initialValues.get(Constants.C_COMPANY) != null)
                	insertStmt.bindLong(11, (Integer) initialValues.get(Constants.C_COMPANY));
                if(initialValues.get(Constants.C_OPERATOR) != null)
                	insertStmt.bindLong(12, (Integer) initialValues.get(Constants.C_OPERATOR));
                
                insertStmt.executeInsert();
                // Without this, a column missing from a row would keep the previous row's value:
                // row 2 with no comments would get row 1's comments.
                insertStmt.clearBindings();

            }
            // This is reached only after every row has executed, so endTransaction commits. Any
            // exception skips it, and endTransaction rolls back.
            db.setTransactionSuccessful();
            // This counts rows sent, not rows changed, so a replaced row counts the same as a new
            // one.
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
