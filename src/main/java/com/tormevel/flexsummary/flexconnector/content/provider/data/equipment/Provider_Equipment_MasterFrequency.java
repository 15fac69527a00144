/*
 * Loads the master list of frequencies into one SQLite table, each row holding a name,
 * description, frequency text, background and font strings and an active flag. Constants gives the
 * table and column names and the create and drop SQL. bulkInsert writes a batch by binding each
 * ContentValues row to one compiled insert-or-replace statement inside a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Equipment_MasterFrequency {
	public class Constants {
        public static final String TABLE = "STD_EQ_frequency";     
        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_FREQUENCY = "frequency";
        public static final String C_BACKGROUND = "background";
        public static final String C_FONT = "font";
        public static final String C_ACTIVE = "active";
       
        /**
         * frequency is a string column here, so bulkInsert binds it with bindString and the caller
         * must put it as a String.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + 
            " (_id int primary key, " +
            C_NAME + " string, " +
            C_DESCRIPTION + " string, " +
            C_FREQUENCY + " string, " +
            C_BACKGROUND + " string, " +
            C_FONT + " string, " +
            C_ACTIVE + " int " +
		    ")";
        
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

	/**
	 * Returns values.length after committing every row, 0 for an empty array, and -1 after a
	 * rollback if anything throws.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        int insertedRows = 0;
        db.beginTransaction();
        try {
            String sqlInsertString = "insert or replace into " + Provider_Equipment_MasterFrequency.Constants.TABLE
                    + " (" +
                "_id" + "," +
                Provider_Equipment_MasterFrequency.Constants.C_NAME + "," + 
                Provider_Equipment_MasterFrequency.Constants.C_DESCRIPTION + "," +
                Provider_Equipment_MasterFrequency.Constants.C_FREQUENCY + "," +
                Provider_Equipment_MasterFrequency.Constants.C_BACKGROUND + "," +
                Provider_Equipment_MasterFrequency.Constants.C_FONT + "," +
                Provider_Equipment_MasterFrequency.Constants.C_ACTIVE + 
            ") values (" + 
                util_String.implode(",", util_String.repeat("?", 7)) +
            ")";

            SQLiteStatement insertStmt = db.compileStatement(sqlInsertString);

            for (ContentValues initialValues : values) {
            	
                // This is the only value read without a null check. A missing _id, or one put as a
                // Long, throws and ends the whole batch with -1.
                insertStmt.bindLong(1, (Integer) initialValues.get("_id"));
                // Five text columns follow; any of them absent from the row is stored as NULL.
                // Putting a non-String value there makes the cast throw.
                if(initialValues.get(Constants.C_NAME) != null)
                	insertStmt.bindString(2, (String) initialValues.get(Constants.C_NAME));
                if(initialValues.get(Constants.C_DESCRIPTION) != null)
                	insertStmt.bindString(3, (String) initialValues.get(Constants.C_DESCRIPTION));
                if(initialValues.get(Constants.C_FREQUENCY) != null)
                	insertStmt.bindString(4, (String) initialValues.get(Constants.C_FREQUENCY));
                if(initialValues.get(Constants.C_BACKGROUND) != null)
                	insertStmt.bindString(5, (String) initialValues.get(Constants.C_BACKGROUND));
                if(initialValues.get(Constants.C_FONT) != null)
                	insertStmt.bindString(6, (String) initialValues.get(Constants.C_FONT));
                if(initialValues.get(Constants.C_ACTIVE) != null)
                	insertStmt.bindLong(7, (Integer) initialValues.get(Constants.C_ACTIVE));
                
                insertStmt.executeInsert();
                // Each row starts from no bindings, so a column left out of a row becomes NULL
                // rather than the previous row's value.
                insertStmt.clearBindings();

            }
            db.setTransactionSuccessful();
            // Replaced rows are counted the same as new ones, because this is the number of rows
            // supplied.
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
