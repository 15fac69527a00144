/*
 * Defines the UP_STK_assign table and bulk-inserts ContentValues rows into its ten columns, from
 * employeeid through companyid. bulkInsert compiles one ten-parameter insert whose column order
 * fixes the bind indexes. It then binds, runs and clears the statement for each row inside one
 * transaction. It returns the number of rows given, or -1 if any row throws, in which case none
 * are kept.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.stock;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_STK_Assign {
	
    public class Constants{
        public static final String TABLE = "UP_STK_assign";
        public static final String C_EMPLOYEEID = "employeeid";
        public static final String C_IID = "itemid";
        public static final String C_QUANTITY = "quantity";
        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_BY = "by";
        public static final String C_SUB = "submitted";
        public static final String C_SIGNATURE = "signature";
        public static final String C_TYPE = "type";
        public static final String C_COMPANYID = "companyid";
        
        /**
         * Adds companyid with DEFAULT 0 to a table that lacks it, so rows already present get 0. A
         * table from TABLE_CREATE declares the column with no default, so an unbound companyid
         * there becomes NULL rather than 0.
         */
        public static final String UPGRADE_170 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_COMPANYID + " INTEGER DEFAULT 0";

        /**
         * signature is declared string, and SQLite gives that type numeric affinity. A bound text
         * value that reads as a number is therefore stored as a number.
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
                + C_COMPANYID + " int "
                + ")";
        
        public static final String TABLE_DROP =  "DROP TABLE IF EXISTS " + TABLE;
    }
    
    
    /**
     * Returns values.length once every row has been inserted and committed, or -1 if anything
     * throws inside the try, with the whole batch rolled back. A null array or a null element
     * gives -1, and an empty array gives 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values ) {
        String sql;
        db.beginTransaction();
        
        try{
            // Column order sets the parameter numbers: employeeid is 1 and companyid is 10. _id is
            // left out, so each row gets a fresh autoincrement key.
            sql = "insert or replace into " + Constants.TABLE + " (" 
                    + Constants.C_EMPLOYEEID + "," 
                    + Constants.C_IID + "," 
                    + Constants.C_QUANTITY + "," 
                    + Constants.C_PID + "," 
                    + Constants.C_DATE + "," 
                    + Constants.C_BY + "," 
                    + Constants.C_SUB + "," 
                    + Constants.C_SIGNATURE + ","
                    + Constants.C_TYPE + ","
                    + Constants.C_COMPANYID
                    + ") values (";    
            
            // Ten placeholders for the ten columns above. Adding a column means updating this
            // count, the column list and a new bind index together.
            String implode = util_String.implode(",", util_String.repeat("?", 10));
            sql += implode + ")";
            
            SQLiteStatement insert = db.compileStatement(sql);
            
            for (ContentValues content : values) {
                
                // A null or absent key leaves its parameter NULL. Every (int) cast needs an
                // Integer; a Long or String throws ClassCastException, which fails the entire
                // batch.
                if ( content.get( Constants.C_EMPLOYEEID ) != null ) insert.bindLong( 1, (int) content.get( Constants.C_EMPLOYEEID ));
                if ( content.get( Constants.C_IID ) != null ) insert.bindLong( 2, (int) content.get( Constants.C_IID ));
                if ( content.get( Constants.C_QUANTITY ) != null ) insert.bindLong( 3, (int) content.get( Constants.C_QUANTITY ));
                if ( content.get( Constants.C_PID ) != null ) insert.bindLong( 4, (int) content.get( Constants.C_PID ));
                // date needs a Long value because of the (long) cast; an Integer here throws.
                if ( content.get( Constants.C_DATE ) != null ) insert.bindLong( 5, (long) content.get( Constants.C_DATE ));
                if ( content.get( Constants.C_BY ) != null ) insert.bindLong( 6, (int) content.get( Constants.C_BY ));
                if ( content.get( Constants.C_SUB ) != null ) insert.bindLong( 7, (int) content.get( Constants.C_SUB ));
                // signature is bound as text and must be stored as a String in the ContentValues.
                if ( content.get( Constants.C_SIGNATURE ) != null ) insert.bindString( 8, (String) content.get( Constants.C_SIGNATURE ));
                if ( content.get( Constants.C_TYPE ) != null ) insert.bindLong( 9, (int) content.get( Constants.C_TYPE ));
                if ( content.get( Constants.C_COMPANYID ) != null ) insert.bindLong( 10, (int) content.get( Constants.C_COMPANYID ));
                                        
                insert.executeInsert();
                // Without this reset, a row that omits a key, for example signature, would be
                // inserted with the previous row's value for it.
                insert.clearBindings();
            }    
            // Marks the transaction as successful only after the loop finishes. Any exception
            // skips this, and endTransaction in the finally block then rolls back every row.
            db.setTransactionSuccessful();
        }catch (Exception e) {
                // Error in between database transaction
                return -1;
            }finally{
                db.endTransaction();

            }
            // Reached only after the commit; returns the array length.
            return values.length;
    }

}
