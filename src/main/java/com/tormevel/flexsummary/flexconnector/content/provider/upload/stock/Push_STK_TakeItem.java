/*
 * Defines the UP_STK_takeitem table and bulk-inserts ContentValues rows into its trancationId,
 * itemid, quantity and alt_unit columns. bulkInsert compiles one four-parameter insert and, for
 * each row, binds the present values by position, runs the insert and clears the bindings. It
 * commits all rows together and returns their count, or -1 if any row throws, with none kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_TakeItem {

    public class Constants{
        public static final String TABLE = "UP_STK_takeitem";
        public static final String C_TRANSID = "trancationId";
        public static final String C_IID = "itemid";
        public static final String C_QUANTITY = "quantity";
        public static final String C_ALT_UNIT = "alt_unit";

        /**
         * Adds alt_unit to a table that lacks it; on a table made by TABLE_CREATE the column
         * already exists and this statement fails.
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
            
            // Four placeholders for the four columns listed above; they must match the bind
            // indexes 1 to 4.
            String implode = util_String.implode(",", util_String.repeat("?", 4));
            sql += implode + ")";
                    
            SQLiteStatement insert = db.compileStatement(sql);

                for (ContentValues content : values) {
                
                // A null or absent key leaves its column NULL. The integer columns must hold
                // Integer values, or the cast throws and the method returns -1 with all rows
                // rolled back.
                if ( content.get( Constants.C_TRANSID ) != null ) insert.bindLong( 1, (int) content.get( Constants.C_TRANSID ));
                if ( content.get( Constants.C_IID ) != null ) insert.bindLong( 2, (int) content.get( Constants.C_IID ));
                if ( content.get( Constants.C_QUANTITY ) != null ) insert.bindLong( 3, (int) content.get( Constants.C_QUANTITY ));
                if ( content.get( Constants.C_ALT_UNIT ) != null ) insert.bindString( 4, (String) content.get( Constants.C_ALT_UNIT ));
                                        
                insert.executeInsert();
                // Clearing resets the parameters to NULL, so a later row with no quantity is not
                // written with this row's quantity.
                insert.clearBindings();
            }    
            // Commit is marked only after the loop completes; an exception skips this and the
            // finally block rolls back.
            db.setTransactionSuccessful();
        }catch (Exception e) {
                // Error in between database transaction
                return -1;
            }finally{
                db.endTransaction();

            }
            // Returns values.length after the commit; an empty array gives 0.
            return values.length;
    }
}
