/*
 * Defines the UP_SNG_WO_workorder table and copies an array of ContentValues rows into it in one
 * transaction. The Constants strings hold the table and column names, the create and drop
 * statements, and three ALTER statements that add columns to an older table. bulkInsert builds one
 * 26-column insert from those names and compiles it once. It then binds each row to that statement
 * in turn, runs it and clears it. All rows are committed together, and none are kept if any row
 * throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.sng;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_SNG_WO_WorkOrder {
	
    /**
     * bulkInsert reads each row from its ContentValues under exactly these key strings, spelled as
     * they stand. A value under any other key is ignored, and a missing key leaves its column
     * NULL.
     */
    public class Constants{
        public static final String TABLE = "UP_SNG_WO_workorder";
        public static final String C_PID = "projectid";
        public static final String C_LOCID = "locid";
        public static final String C_CAT = "category";
        public static final String C_SOURCE = "source";
        public static final String C_SOURCEID = "sourceid";
        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_STARTDATE = "startdate";
        public static final String C_DUEDATE = "duedate";
        public static final String C_CREATOR = "creator";
        public static final String C_COMPANYID = "companyid";
        public static final String C_OWNER = "owner";
        public static final String C_PRIORITY = "priority";
        public static final String C_STATUS = "status";
        public static final String C_COMEPLETEDATE = "completedate";
        public static final String C_SUBMITTED = "suibmitted";
        public static final String C_CONFIDENTIAL = "confidential";
        public static final String C_ICONID = "iconId";
        public static final String C_MAP_X = "map_x";
        public static final String C_MAP_Y = "map_y";
        public static final String C_MAP_ID = "mapId";
        public static final String C_DATA = "data";
        public static final String C_FILE_NAME = "filename";
        public static final String C_STAGEID = "sngstageId";
        public static final String C_ORGINAL_MAPID = "orginalMapId";
        public static final String C_EXPORTED = "exported";
        		
        /**
         * Each UPGRADE statement adds one column to a table that exists without it. TABLE_CREATE
         * already has all three columns, so running one of these on a table built from it makes
         * SQLite reject it with a duplicate column error.
         */
        public static final String UPGRADE_15 = "ALTER TABLE " + TABLE + " ADD " + C_STAGEID + " int ";
        public static final String UPGRADE_16 = "ALTER TABLE " + TABLE + " ADD " + C_ORGINAL_MAPID + " int ";
        public static final String UPGRADE_87 = "ALTER TABLE " + TABLE + " ADD " + C_EXPORTED + " int ";
 

        /**
         * _id is not among the columns bulkInsert writes, so each inserted row gets the next
         * autoincrement _id. SQLite gives a declared type of long or string numeric affinity, so a
         * text value such as "12.5" bound to map_x is stored as a number.
         */
        public static final String TABLE_CREATE ="create table IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_PID + " int, "
                + C_LOCID + " int, "
                + C_CAT + " int, "
                + C_SOURCE + " string, "
                + C_SOURCEID + " string, "
                + C_NAME + " string, "
                + C_DESCRIPTION + " string, "
                + C_STARTDATE + " long, "
                + C_DUEDATE + " long, "
                + C_CREATOR + " int, "
                + C_COMPANYID + " int,"
                + C_OWNER + " int, "
                + C_PRIORITY + " int, "
                + C_STATUS + " int, "
                + C_COMEPLETEDATE + " long, "
                + C_SUBMITTED + " int, "
                + C_CONFIDENTIAL + " int, "
                + C_ICONID + " int, "
                + C_MAP_X + " string, "
                + C_MAP_Y + " string, "
                + C_MAP_ID + " int, "
                + C_DATA + " string, "
                + C_FILE_NAME + " string, "
                + C_STAGEID + " int, "
                + C_ORGINAL_MAPID + " int, "
                + C_EXPORTED + " int "
                + ")";
        
        /**
         * Removes the table and all its rows; IF EXISTS makes it a no-op when the table is absent.
         */
        public static final String TABLE_DROP =  "DROP TABLE IF EXISTS " + TABLE;
    }
    
    
    /**
     * Inserts every element of values and returns values.length, or -1 if anything throws, in
     * which case no rows are kept. The result is the array length, not a count of rows confirmed
     * by SQLite. An empty array commits an empty transaction and returns 0. A null array or a null
     * element throws inside the try and gives -1. beginTransaction runs before the try, so an
     * exception from it reaches the caller instead of becoming -1.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values ) {
        String sql;
        db.beginTransaction();
        
        try{
            // The order of this column list fixes the bind indexes below: C_PID is parameter 1 and
            // C_EXPORTED is parameter 26. In the table as created, the only key is _id, which is
            // never bound, so each execution adds a new row rather than replacing one.
            sql = "insert or replace into " + Constants.TABLE + " (" 
                    + Constants.C_PID + "," 
                    + Constants.C_LOCID + "," 
                    + Constants.C_CAT + "," 
                    + Constants.C_SOURCE + "," 
                    + Constants.C_SOURCEID + "," 
                    + Constants.C_NAME + "," 
                    + Constants.C_DESCRIPTION + "," 
                    + Constants.C_STARTDATE + "," 
                    + Constants.C_DUEDATE + "," 
                    + Constants.C_CREATOR + "," 
                    + Constants.C_COMPANYID + "," 
                    + Constants.C_OWNER + "," 
                    + Constants.C_PRIORITY + "," 
                    + Constants.C_STATUS + "," 
                    + Constants.C_COMEPLETEDATE + "," 
                    + Constants.C_SUBMITTED + "," 
                    + Constants.C_CONFIDENTIAL + "," 
                    + Constants.C_ICONID + "," 
                    + Constants.C_MAP_X + "," 
                    + Constants.C_MAP_Y + "," 
                    + Constants.C_MAP_ID + "," 
                    + Constants.C_DATA + "," 
                    + Constants.C_FILE_NAME + "," 
                    + Constants.C_STAGEID + "," 
                    + Constants.C_ORGINAL_MAPID + "," 
                    + Constants.C_EXPORTED
                    + ") values (";    
            
            // The 26 passed here must match the 26 columns listed above and the highest bind index
            // below. Adding a column means changing all three together.
            String implode = util_String.implode(",", util_String.repeat("?", 26));
            sql += implode + ")";
            
            // The statement is compiled once and reused for every row, so the SQL is parsed once
            // per batch rather than once per row.
            SQLiteStatement insert = db.compileStatement(sql);
            
            for (ContentValues content : values) {
                
                
                // A key that is absent or holds null is skipped, so its parameter stays unbound
                // and SQLite writes NULL. The (int) cast unboxes an Integer; a Long or a String
                // stored here throws ClassCastException, which rolls back the whole batch and
                // returns -1. bindLong widens the int, so 7 binds as 7L.
                if ( content.get( Constants.C_PID ) != null ) insert.bindLong( 1, (int) content.get( Constants.C_PID ));
                if ( content.get( Constants.C_LOCID ) != null ) insert.bindLong( 2, (int) content.get( Constants.C_LOCID ));
                if ( content.get( Constants.C_CAT ) != null ) insert.bindLong( 3, (int) content.get( Constants.C_CAT ));
                // String columns are cast with (String), so a number stored under this key, such
                // as an Integer 5, throws and fails the batch instead of being converted to text.
                if ( content.get( Constants.C_SOURCE ) != null ) insert.bindString( 4, (String) content.get( Constants.C_SOURCE ));
                if ( content.get( Constants.C_SOURCEID ) != null ) insert.bindString( 5, (String) content.get( Constants.C_SOURCEID ));
                if ( content.get( Constants.C_NAME ) != null ) insert.bindString( 6, (String) content.get( Constants.C_NAME ));
                if ( content.get( Constants.C_DESCRIPTION ) != null ) insert.bindString( 7, (String) content.get( Constants.C_DESCRIPTION ));
                // The date columns are cast with (long), so they need a Long in the ContentValues.
                // An Integer such as 0 put under this key throws and fails the batch.
                if ( content.get( Constants.C_STARTDATE ) != null ) insert.bindLong( 8, (long) content.get( Constants.C_STARTDATE ));
                if ( content.get( Constants.C_DUEDATE ) != null ) insert.bindLong( 9, (long) content.get( Constants.C_DUEDATE ));
                if ( content.get( Constants.C_CREATOR ) != null ) insert.bindLong( 10, (int) content.get( Constants.C_CREATOR ));
                if ( content.get( Constants.C_COMPANYID ) != null ) insert.bindLong( 11, (int) content.get( Constants.C_COMPANYID ));
                if ( content.get( Constants.C_OWNER ) != null ) insert.bindLong( 12, (int) content.get( Constants.C_OWNER ));
                if ( content.get( Constants.C_PRIORITY ) != null ) insert.bindLong( 13, (int) content.get( Constants.C_PRIORITY ));
                if ( content.get( Constants.C_STATUS ) != null ) insert.bindLong( 14, (int) content.get( Constants.C_STATUS ));
                if ( content.get( Constants.C_COMEPLETEDATE ) != null ) insert.bindLong( 15, (long) content.get( Constants.C_COMEPLETEDATE ));
                if ( content.get( Constants.C_SUBMITTED ) != null ) insert.bindLong( 16, (int) content.get( Constants.C_SUBMITTED ));
                if ( content.get( Constants.C_CONFIDENTIAL ) != null ) insert.bindLong( 17, (int) content.get( Constants.C_CONFIDENTIAL ));
                if ( content.get( Constants.C_ICONID ) != null ) insert.bindLong( 18, (int) content.get( Constants.C_ICONID ));
                if ( content.get( Constants.C_MAP_X ) != null ) insert.bindString( 19, (String) content.get( Constants.C_MAP_X ));
                if ( content.get( Constants.C_MAP_Y ) != null ) insert.bindString( 20, (String) content.get( Constants.C_MAP_Y ));
                if ( content.get( Constants.C_MAP_ID ) != null ) insert.bindLong( 21, (int) content.get( Constants.C_MAP_ID ));
                if ( content.get( Constants.C_DATA ) != null ) insert.bindString( 22, (String) content.get( Constants.C_DATA ));
                if ( content.get( Constants.C_FILE_NAME ) != null ) insert.bindString( 23, (String) content.get( Constants.C_FILE_NAME ));
                if ( content.get( Constants.C_STAGEID ) != null ) insert.bindLong( 24, (int) content.get( Constants.C_STAGEID ));
                if ( content.get( Constants.C_ORGINAL_MAPID ) != null ) insert.bindLong( 25, (int) content.get( Constants.C_ORGINAL_MAPID ));
                if ( content.get( Constants.C_EXPORTED ) != null ) insert.bindLong( 26, (int) content.get( Constants.C_EXPORTED ));
                // Runs the statement with the current bindings; the row id it returns is
                // discarded.
                insert.executeInsert();
                // Clearing resets every parameter to NULL, so a key missing from the next row does
                // not reuse this row's value. Without it, a row with no C_NAME would be written
                // with the previous row's name.
                insert.clearBindings();
            }    

              // Marks the transaction for commit only after every row has run. If a row throws
              // first, this step is skipped and endTransaction rolls back all rows.
              db.setTransactionSuccessful();

          }catch (Exception e) {
            // Error in between database transaction
            return -1;
          }finally{
              // Runs on both paths, including after the return -1 in the catch. The transaction is
              // therefore always closed: committed when it was marked successful, rolled back
              // otherwise.
              db.endTransaction();

          }
          // Reached only after a commit; returns the number of array elements processed.
          return values.length;
          
    }

}
