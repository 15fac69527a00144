/*
 * Defines the UP_STK_add table and bulk-inserts ContentValues rows into its projectid, date, by
 * and submitted columns. bulkInsert compiles a four-parameter insert once and binds each row by
 * position, clearing the bindings between rows. The whole array is committed in one transaction,
 * and the method returns its length, or -1 after any exception.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_AddStock {
	
    public class Constants{
        public static final String TABLE = "UP_STK_add";
        public static final String C_PROJECTID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_BY = "by";
        public static final String C_SUB = "submitted";

        /**
         * The date column is declared long, which SQLite treats with numeric affinity; bulkInsert
         * binds it with bindLong, so it is stored as an integer.
         */
        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_PROJECTID + " int, "
                + C_DATE + " long, "
                + C_BY + " int,"
                + C_SUB + " int "
                + ")";
        
        public static final String TABLE_DROP =  "DROP TABLE IF EXISTS " + TABLE;
    }
    
    
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values ) {
        String sql;
        db.beginTransaction();
        
        try{
            sql = "insert or replace into " + Constants.TABLE + " (" 
                        + Constants.C_PROJECTID + ","
                        + Constants.C_DATE + ","
                        + Constants.C_BY + ","
                        + Constants.C_SUB
                        + ") values (";    
            
            // One placeholder per listed column; this count must match the four columns and the
            // bind indexes 1 to 4 below.
            String implode = util_String.implode(",", util_String.repeat("?", 4));
            sql += implode + ")";
            
            SQLiteStatement insert = db.compileStatement(sql);
            
            for (ContentValues content : values) {
                
                // Skipped keys stay NULL. projectid, by and submitted must hold Integer values for
                // the (int) casts to work.
                if ( content.get( Constants.C_PROJECTID ) != null ) insert.bindLong( 1, (int) content.get( Constants.C_PROJECTID ));
                // The date value must be a Long; an Integer throws ClassCastException, the batch
                // is rolled back and -1 is returned.
                if ( content.get( Constants.C_DATE ) != null ) insert.bindLong( 2, (long) content.get( Constants.C_DATE ));
                if ( content.get( Constants.C_BY ) != null ) insert.bindLong( 3, (int) content.get( Constants.C_BY ));
                if ( content.get( Constants.C_SUB ) != null ) insert.bindLong( 4, (int) content.get( Constants.C_SUB ));                        
                insert.executeInsert();
                // Clears all bindings so that any key missing from the next row is written as NULL
                // rather than as this row's value.
                insert.clearBindings();
            }    
            db.setTransactionSuccessful();
        }catch (Exception e) {
                // Error in between database transaction
                return -1;
            }finally{
                db.endTransaction();

            }
            // After the commit this returns the array length, not a count confirmed by SQLite; an
            // empty array gives 0.
            return values.length;
    }
    

}
