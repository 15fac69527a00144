/*
 * Defines SQL for a permissions table keyed by _id, holding a module name, user and group ids,
 * read, write, admin and active integers and two extra strings. bulkInsert compiles one ten-column
 * statement, binds each ContentValues entry onto it and commits only if every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Permissions {
	
	public class Constants {
		/**
		 * Column order here need not match the insert, which names its columns, but each literal
		 * name must equal its C_ constant.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS "
            + Constants.TABLE
            + " ("
            + BaseColumns._ID
            + " int primary key, module string, userid int, groupid int, read int, write int, admin int, extra string, active int, extra2 string)";
		
		public static final String TABLE = "SYS_permissions";
	    
	    public static final String C_MODULE = "module";
	    
	    public static final String C_USER = "userid";
	    
	    public static final String C_GROUP = "groupid";
	    
	    public static final String C_READ = "read";
	    
	    public static final String C_WRITE = "write";
	    
	    public static final String C_ADMIN = "admin";
	    
	    public static final String C_EXTRA = "extra";
	    
	    public static final String C_ACTIVE = "active";

	    public static final String C_EXTRA2 = "extra2";
	    
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "
            + Constants.TABLE + "";
	    
	    /**
	     * Adds extra2 to a table created without it; SQLite accepts ADD without COLUMN, and
	     * running this on a table that already has extra2 throws a duplicate-column error.
	     */
	    public static final String TABLE_UPGRADE_151 ="ALTER TABLE "  + TABLE + " ADD "+ C_EXTRA2 + " string ";
		
	}
	
	public static int bulkInsert(final SQLiteDatabase db, final ContentValues[] valuesArray) {
		
		db.beginTransaction();
	    try {
	        // The placeholder count, 10, must equal the number of listed columns; a mismatch makes
	        // compileStatement throw, which the catch turns into -1.
	        final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE + " ("
	        		+ BaseColumns._ID + ","
	        		+ Constants.C_MODULE + ","
	        		+ Constants.C_USER + ","
	        		+ Constants.C_GROUP + ","
	        		+ Constants.C_READ + ","
	        		+ Constants.C_WRITE + ","
	        		+ Constants.C_ADMIN + ","
	        		+ Constants.C_EXTRA + ","
	        		+ Constants.C_ACTIVE + ","
	        		+ Constants.C_EXTRA2 
	        		+ ") values (" + util_String.implode(",", util_String.repeat("?", 10)) + ")");
	        for (final ContentValues values : valuesArray ) {
	        	
	        	// Every entry must carry an Integer _id; a missing one throws on unboxing and
	        	// rolls back the rows already inserted in this call.
	        	insert.bindLong(  1 , (Integer)values.get( BaseColumns._ID));
	        	
	        	if(values.get(Constants.C_MODULE ) != null)
	        		insert.bindString(2 , (String)values.get( Constants.C_MODULE ) );
	        	// userid and groupid may each be absent; the skipped bind leaves that parameter
	        	// NULL because clearBindings ran after the previous row.
	        	if(values.get( Constants.C_USER ) != null)
	        		insert.bindLong(3 , (Integer)values.get( Constants.C_USER ) );
	        	if(values.get( Constants.C_GROUP ) != null)
	        		insert.bindLong(4 , (Integer)values.get( Constants.C_GROUP ) );
	        	if(values.get( Constants.C_READ ) != null)
	        		insert.bindLong(5 , (Integer)values.get( Constants.C_READ ) );
	        	if(values.get( Constants.C_WRITE ) != null)
	        		insert.bindLong(6 , (Integer)values.get( Constants.C_WRITE ) );
	        	if(values.get( Constants.C_ADMIN ) != null)
	        		insert.bindLong(7 , (Integer)values.get( Constants.C_ADMIN ) );
	            if(values.get( Constants.C_EXTRA ) != null)
	        		insert.bindString(8 , (String)values.get( Constants.C_EXTRA ) );
	            if(values.get( Constants.C_ACTIVE ) != null)
	        		insert.bindLong(9 , (Integer)values.get( Constants.C_ACTIVE ) );
	            if(values.get( Constants.C_EXTRA2 ) != null)
	        		insert.bindString(10 , (String)values.get( Constants.C_EXTRA2 ) );
	        	
	            insert.executeInsert();
	            insert.clearBindings();
	        }
	        // Reached only after the last row inserts; endTransaction then commits, and otherwise
	        // it rolls back.
	        db.setTransactionSuccessful();
	    } catch (final Exception e) {
	    	if(e.getMessage()!=null){
	    		e.getMessage();
	    	}
	        return -1;
	    } finally {
	        db.endTransaction();
	    }
	    return valuesArray.length;
	}
}
