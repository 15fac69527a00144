/*
 * Defines the UP_STK_order table and bulk-inserts ContentValues rows into its ten columns, from
 * employeeid through alt_unit. bulkInsert compiles one ten-parameter insert, and the order of its
 * column list fixes each bind index. For each row it binds the values, runs the insert and clears
 * the bindings, all inside one transaction. It returns the array length, or -1 if anything throws,
 * and in that case no row is kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_Order {
	
    public class Constants{
        public static final String TABLE = "UP_STK_order";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_IID = "itemid";
        public static final String C_QUANTITY = "quantity";
        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_BY = "by";
        public static final String C_SUB = "submitted";
        public static final String C_SIGNATURE = "signature";
        public static final String C_TYPE = "type";
        public static final String C_ALT_UNIT = "alt_unit";

        /**
         * Adds alt_unit to a table that exists without it. The column is already in TABLE_CREATE,
         * so this fails on a table built from that statement.
         */
        public static final String UPGRADE_157 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_ALT_UNIT + " string";

        /**
         * signature and alt_unit are declared string, which SQLite gives numeric affinity, so text
         * such as "10" is stored as the number 10.
         */
        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_EMPLOYEEID + " int, "
                + C_IID + " int, "
                + C_QUANTITY + " int, "
                + C_PID + " int, "
                + C_DATE + " long, "
                + C_BY + " int,"
                + C_SUB + " int, "
                + C_SIGNATURE + " string, "
                + C_TYPE + " int, "
                + C_ALT_UNIT + " string "
                + ")";
        
        public static final String TABLE_DROP =  "DROP TABLE IF EXISTS " + TABLE;
    }
    
    
    /**
     * Inserts all rows in one transaction and returns values.length, or -1 after any exception
     * inside the try, with every row rolled back. An empty array returns 0; a null array or null
     * element returns -1. The returned count is the input length, not a count of rows SQLite
     * reports as inserted.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values ) {
        String sql;
        db.beginTransaction();
        
        try{
            // The column order sets the parameters: employeeid is 1, type is 9 and alt_unit is 10.
            // _id is not listed, so SQLite assigns it for each row.
            sql = "insert or replace into " + Constants.TABLE + " (" 
                    + Constants.C_EMPLOYEEID + "," 
                    + Constants.C_IID + "," 
                    + Constants.C_QUANTITY + "," 
                    + Constants.C_PID + "," 
                    + Constants.C_DATE + "," 
                    + Constants.C_BY + "," 
                    + Constants.C_SUB + "," 
                    + Constants.C_SIGNATURE + ","
                    + Constants.C_TYPE+ ","
                    + Constants.C_ALT_UNIT
                    + ") values (";    
            
            // Ten placeholders, matching the ten columns above and the bind indexes 1 to 10 below.
            String implode = util_String.implode(",", util_String.repeat("?", 10));
            sql += implode + ")";
            
            SQLiteStatement insert = db.compileStatement(sql);
            
            for (ContentValues content : values) {
                
                // Absent keys stay NULL. The (int) casts need Integer values; a Long such as 5L
                // throws ClassCastException, which fails and rolls back the whole batch.
                if ( content.get( Constants.C_EMPLOYEEID ) != null ) insert.bindLong( 1, (int) content.get( Constants.C_EMPLOYEEID ));
                if ( content.get( Constants.C_IID ) != null ) insert.bindLong( 2, (int) content.get( Constants.C_IID ));
                if ( content.get( Constants.C_QUANTITY ) != null ) insert.bindLong( 3, (int) content.get( Constants.C_QUANTITY ));
                if ( content.get( Constants.C_PID ) != null ) insert.bindLong( 4, (int) content.get( Constants.C_PID ));
                // date needs a Long because of the (long) cast; any other type throws.
                if ( content.get( Constants.C_DATE ) != null ) insert.bindLong( 5, (long) content.get( Constants.C_DATE ));
                if ( content.get( Constants.C_BY ) != null ) insert.bindLong( 6, (int) content.get( Constants.C_BY ));
                if ( content.get( Constants.C_SUB ) != null ) insert.bindLong( 7, (int) content.get( Constants.C_SUB ));
                if ( content.get( Constants.C_SIGNATURE ) != null ) insert.bindString( 8, (String) content.get( Constants.C_SIGNATURE ));
                if ( content.get( Constants.C_TYPE ) != null ) insert.bindLong( 9, (int) content.get( Constants.C_TYPE ));                        
                // alt_unit is bound as text at index 10, so it must be a String in the
                // ContentValues.
                if ( content.get( Constants.C_ALT_UNIT ) != null ) insert.bindString( 10, (String) content.get( Constants.C_ALT_UNIT ));
                insert.executeInsert();
                // Resets all ten parameters so values from this row cannot leak into a later row
                // that omits those keys.
                insert.clearBindings();
            }    
            // Reached only when every row has run; without it, endTransaction rolls the batch
            // back.
            db.setTransactionSuccessful();
        }catch (Exception e) {
                // Error in between database transaction
                return -1;
            }finally{
                db.endTransaction();

            }
            // Returns the array length once the transaction has been committed.
            return values.length;
    }
}
