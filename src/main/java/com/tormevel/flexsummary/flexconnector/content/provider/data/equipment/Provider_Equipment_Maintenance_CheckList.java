/*
 * Holds maintenance checklist items in one SQLite table, each with a maintenance id, a name, a
 * display order and an active flag. Constants provides the table and column names and the create
 * and drop SQL. bulkInsert turns an array of ContentValues into insert-or-replace executions
 * inside one transaction and reports the number of rows sent, or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_Maintenance_CheckList {
	public class Constants {
        public static final String TABLE = "DATA_EQ_eqm_maintenancechecklist";	      
        public static final String C_MID = "mainid";
        public static final String C_NAME = "name";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
       
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_MID + " int, " +
            C_NAME + " string, " +
            C_DISPLAYORDER + " int, " +
            C_ACTIVE + " int " +
		    ")";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

	/**
	 * An empty array commits nothing and returns 0. Any exception, including a null array in the
	 * loop, rolls back the batch and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int insertedRows = 0;
        db.beginTransaction();
        try {
            String sqlInsertString = "insert or replace into " + Provider_Equipment_Maintenance_CheckList.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_Maintenance_CheckList.Constants.C_MID + "," + 
                Provider_Equipment_Maintenance_CheckList.Constants.C_NAME + "," +
                Provider_Equipment_Maintenance_CheckList.Constants.C_DISPLAYORDER + "," + 
                Provider_Equipment_Maintenance_CheckList.Constants.C_ACTIVE + 
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 5)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // _id must be put as Integer; a missing value fails the unboxing and aborts the
                // batch.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                // Keys that are absent stay unbound and store NULL. The name must be a String, and
                // the other values Integer.
                if(initialValues.get(Constants.C_MID) != null)
                	insertStmt.bindLong(2, (Integer) initialValues.get(Constants.C_MID));
                if(initialValues.get(Constants.C_NAME) != null)
                	insertStmt.bindString(3, (String) initialValues.get(Constants.C_NAME));
                if(initialValues.get(Constants.C_DISPLAYORDER) != null)
                	insertStmt.bindLong(4, (Integer) initialValues.get(Constants.C_DISPLAYORDER));
                if(initialValues.get(Constants.C_ACTIVE) != null)
                	insertStmt.bindLong(5, (Integer) initialValues.get(Constants.C_ACTIVE));
                
                insertStmt.executeInsert();
                // This stops a value from one row carrying over into the next row's unset columns.
                insertStmt.clearBindings();

            }
            // Commits only when every row ran; a replace on an existing _id counts toward
            // values.length like a new row.
            db.setTransactionSuccessful();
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
