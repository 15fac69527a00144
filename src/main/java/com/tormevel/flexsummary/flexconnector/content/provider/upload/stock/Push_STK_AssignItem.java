/*
 * Defines the UP_STK_assignitem table and bulk-inserts ContentValues rows into its trancationId,
 * itemid, quantity and alt_unit columns. bulkInsert compiles a single four-parameter insert and
 * binds each row by position. It clears the bindings after each row and commits the whole array in
 * one transaction. It returns the array length, or -1 when any row throws, with all rows rolled
 * back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_AssignItem {
	
    public class Constants{
        public static final String TABLE = "UP_STK_assignitem";
        public static final String C_TRANSID = "trancationId";
        public static final String C_IID = "itemid";
        public static final String C_QUANTITY = "quantity";
        public static final String C_ALT_UNIT = "alt_unit";

        /**
         * Adds alt_unit to a table created without it. TABLE_CREATE already declares the column,
         * so running this on such a table gives a duplicate column error.
         */
        public static final String UPGRADE_156 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_ALT_UNIT + " string";
        
        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_TRANSID + " int, "
                + C_IID + " int, "
                + C_QUANTITY + " int, "
                + C_ALT_UNIT + " string "
                + ")";
        
        public static final String TABLE_DROP =  "DROP TABLE IF EXISTS " + TABLE;
    }
    
    
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values ) {
        String sql;
        db.beginTransaction();
        
        try{
            sql = "insert or replace into " + Constants.TABLE + " (" 
                        + Constants.C_TRANSID + ","
                        + Constants.C_IID + ","
                        + Constants.C_QUANTITY + ","
                        + Constants.C_ALT_UNIT
                        + ") values (";    
            
            // Four placeholders, one per listed column; the count and bind indexes 1 to 4 must
            // stay in step.
            String implode = util_String.implode(",", util_String.repeat("?", 4));
            sql += implode + ")";
            
            SQLiteStatement insert = db.compileStatement(sql);
            
            for (ContentValues content : values) {
                
                // A missing key leaves its column NULL. The three integer columns need Integer
                // values; any other type throws, and the batch returns -1 with nothing inserted.
                if ( content.get( Constants.C_TRANSID ) != null ) insert.bindLong( 1, (int) content.get( Constants.C_TRANSID ));
                if ( content.get( Constants.C_IID ) != null ) insert.bindLong( 2, (int) content.get( Constants.C_IID ));
                if ( content.get( Constants.C_QUANTITY ) != null ) insert.bindLong( 3, (int) content.get( Constants.C_QUANTITY ));
                // alt_unit must be a String; a numeric value under this key throws
                // ClassCastException.
                if ( content.get( Constants.C_ALT_UNIT ) != null ) insert.bindString( 4, (String) content.get( Constants.C_ALT_UNIT ));
                                        
                insert.executeInsert();
                // Resets every parameter so the next row starts with all four columns NULL.
                insert.clearBindings();
            }    
            db.setTransactionSuccessful();
        }catch (Exception e) {
                // Error in between database transaction
                return -1;
            }finally{
                db.endTransaction();

            }
            // Returns values.length after the commit; 0 for an empty array.
            return values.length;
    }    

}
