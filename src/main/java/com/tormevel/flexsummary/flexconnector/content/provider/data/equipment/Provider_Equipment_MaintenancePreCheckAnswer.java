/*
 * Stores answers to maintenance pre-checks in one SQLite table, one row per _id linking a
 * maintenance id and a check id to an integer answer. Constants names the table and columns and
 * builds the create and drop SQL. bulkInsert writes a batch through one reused insert-or-replace
 * statement inside a single transaction, passing progress, each bound answer and any failure to L.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MaintenancePreCheckAnswer {
	public class Constants {
        public static final String TABLE = "DATA_EQ_eqm_maintenance_check_answer";	      
        public static final String C_MID = "mainid";
        public static final String C_CHECKID = "checkid";
        public static final String C_ANSWER = "answer";
       
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_MID + " int, " +
            C_CHECKID + " int, " +
            C_ANSWER + " int " +
		    ")";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		// values.length is read before the transaction opens, so a null array throws here to the
		// caller instead of returning -1.
		L.d("EQ_Insert","Starting bulkinsert :" + values.length + "rows");
        int insertedRows = 0;
        db.beginTransaction();
        try {
            String sqlInsertString = "insert or replace into " + Provider_Equipment_MaintenancePreCheckAnswer.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_MaintenancePreCheckAnswer.Constants.C_MID + "," + 
                Provider_Equipment_MaintenancePreCheckAnswer.Constants.C_CHECKID + "," +
                Provider_Equipment_MaintenancePreCheckAnswer.Constants.C_ANSWER + 
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 4)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // A missing or non-Integer _id throws, which ends the batch with -1 and a
                // rollback.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                if(initialValues.get(Constants.C_MID) != null)
                	insertStmt.bindLong(2, (Integer) initialValues.get(Constants.C_MID));
                if(initialValues.get(Constants.C_CHECKID) != null)
                	insertStmt.bindLong(3, (Integer) initialValues.get(Constants.C_CHECKID));
                // Braces are needed here because this branch does two things; an absent answer
                // stays NULL, and no L call is made for it.
                if(initialValues.get(Constants.C_ANSWER) != null) {
                	insertStmt.bindLong(4, (Integer) initialValues.get(Constants.C_ANSWER));
                    L.i("EQ_Insert", (Integer) initialValues.get(Constants.C_ANSWER) + "answer");
                }
                
                insertStmt.executeInsert();
                insertStmt.clearBindings();

            }
            db.setTransactionSuccessful();
            insertedRows = values.length;
        } catch (Exception e) {
            // e.getMessage() can be null, so a fixed text is passed in that case; e itself is
            // passed as well.
            L.i("EQ_Insert", e.getMessage() == null ? "bulkInsert failed" : e.getMessage(), e);
        	return -1;
        } finally {
            db.endTransaction();
        }
        // Only reached on success; the failure path returns from the catch before this line.
        L.d("EQ_Insert","Ending bulkinsert :" + values.length + "rows");
        return insertedRows;
    }
}
