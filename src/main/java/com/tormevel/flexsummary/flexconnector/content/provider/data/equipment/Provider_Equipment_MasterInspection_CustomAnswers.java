/*
 * Stores custom answer options for inspection questions in one SQLite table, each row with a
 * question id, name, display order, active flag and image string. Constants names the table and
 * columns and builds the create and drop SQL. bulkInsert writes a whole array of ContentValues
 * rows with one compiled insert-or-replace statement, all within a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MasterInspection_CustomAnswers {
	public class Constants {
        public static final String TABLE = "STD_EQI_customanswers";	      
        public static final String C_QID = "qid";
        public static final String C_NAME = "name";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_ACTIVE = "active";
        public static final String C_IMAGE = "image";
       
        /**
         * IF NOT EXISTS leaves an existing table's columns as they are, so adding a column here
         * does not change tables already on the device.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_QID + " int, " +
            C_NAME + " string, " +
            C_DISPLAYORDER + " int, " +
            C_ACTIVE + " int, " +
            C_IMAGE + " string " +
		    ")";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

	/**
	 * The result is values.length on full success, 0 for an empty array, or -1 when any step
	 * throws, in which case no row is kept.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int insertedRows = 0;
        db.beginTransaction();
        try {
            // Six columns give bind indexes 1 to 6. image comes last, and the count passed to
            // util_String must equal the number of columns.
            String sqlInsertString = "insert or replace into " + Provider_Equipment_MasterInspection_CustomAnswers.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_MasterInspection_CustomAnswers.Constants.C_QID + "," + 
                Provider_Equipment_MasterInspection_CustomAnswers.Constants.C_NAME + "," +
                Provider_Equipment_MasterInspection_CustomAnswers.Constants.C_DISPLAYORDER + "," + 
                Provider_Equipment_MasterInspection_CustomAnswers.Constants.C_ACTIVE + "," +  
                Provider_Equipment_MasterInspection_CustomAnswers.Constants.C_IMAGE + 
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 6)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // _id has no null check, so it must be present and put as Integer or the batch
                // aborts.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                // Missing keys stay NULL. qid, display order and active are cast to Integer, and
                // name and image to String.
                if(initialValues.get(Constants.C_QID) != null)
                	insertStmt.bindLong(2, (Integer) initialValues.get(Constants.C_QID));
                if(initialValues.get(Constants.C_NAME) != null)
                	insertStmt.bindString(3, (String) initialValues.get(Constants.C_NAME));
                if(initialValues.get(Constants.C_DISPLAYORDER) != null)
                	insertStmt.bindLong(4, (Integer) initialValues.get(Constants.C_DISPLAYORDER));
                if(initialValues.get(Constants.C_ACTIVE) != null)
                	insertStmt.bindLong(5, (Integer) initialValues.get(Constants.C_ACTIVE));
                if(initialValues.get(Constants.C_IMAGE) != null)
                	insertStmt.bindString(6, (String) initialValues.get(Constants.C_IMAGE));
                
                insertStmt.executeInsert();
                // Clearing here stops an image or name from one row being written into the next
                // row that leaves it out.
                insertStmt.clearBindings();

            }
            db.setTransactionSuccessful();
            // This counts rows handed in, whether each one inserted or replaced a row.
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
