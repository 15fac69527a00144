/*
 * Holds the SQL for the STD_SEC_patrol table and upserts batches of patrol rows into it. Each row
 * has a projectid, a name, start and end strings, a display order and lone and active flags.
 * bulkInsert binds each ContentValues to one compiled statement inside a single transaction, so a
 * batch is kept only if every row inserts. The constants are both column names and the
 * ContentValues keys that are read.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SEC_CPatrol {
	
	public class Constants{
	    public static final String TABLE = "STD_SEC_patrol";
	    /**
	     * start and end are declared "string", which gives NUMERIC affinity. Text that looks
	     * entirely like a number may be stored as a number.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " 
	    											+ "projectid int, " 
	    											+ "name string, "
	    											+ "start string, "
	    											+ "end string, "
	    											+ "displayorder int, "
	    											+ "lone int, "
	    											+ "active int "
	    											+ ")";
	    public static final String C_PROJECT = "projectid";
	    public static final String C_NAME = "name";
	    public static final String C_START = "start";
	    public static final String C_END = "end";
	    public static final String C_DISPLAYORDER = "displayorder";
	    public static final String C_LONE = "lone";
	    public static final String C_ACTIVE = "active";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_SEC_patrol";
	}
		
		
		/**
		 * Returns inserts.length after a commit, or -1 if any step throws, with nothing from the
		 * batch kept. "insert or replace" on the unique _id overwrites a whole row: columns a new
		 * row omits become NULL.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			// Eight placeholders for the eight columns listed. Binding order must match the column
			// list exactly.
			String params = util_String.implode(",", util_String.repeat("?", 8));
			
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
												"_id" + "," +
												Constants.C_PROJECT + "," +
												Constants.C_NAME + "," +
												Constants.C_START + "," +
												Constants.C_END + "," +
												Constants.C_DISPLAYORDER + "," +
												Constants.C_LONE + "," +
												Constants.C_ACTIVE +
					") values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// _id is mandatory and must be an Integer. A missing key or a Long causes an
					// exception, and the batch returns -1.
					st.bindLong(1, (long) ((Integer) values.get("_id")));
					if (values.get(Constants.C_PROJECT) != null){st.bindLong(2, (long) ((Integer) values.get(Constants.C_PROJECT)));}
					if (values.get(Constants.C_NAME) != null){st.bindString(3, (String) values.get(Constants.C_NAME));}
					// start and end are bound as strings and must be String values in the
					// ContentValues.
					if (values.get(Constants.C_START) != null){st.bindString(4, (String) values.get(Constants.C_START));}
					if (values.get(Constants.C_END) != null){st.bindString(5, (String) (values.get(Constants.C_END)));}
					if (values.get(Constants.C_DISPLAYORDER) != null){st.bindLong(6, (long) ((Integer) values.get(Constants.C_DISPLAYORDER)));}
					if (values.get(Constants.C_LONE) != null){st.bindLong(7, (long) ((Integer) values.get(Constants.C_LONE)));}
					if (values.get(Constants.C_ACTIVE) != null){st.bindLong(8, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
					
					st.executeInsert();
					// Clearing lets an omitted lone or active key store NULL instead of the
					// previous patrol's value.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				// Both branches give -1; the exception message is not recorded.
				if (e.getMessage() == null){
					return -1;
				}else{
					e.getMessage();
					return -1;
				}
			}finally{
				// Rolls back unless the loop finished and the transaction was marked successful.
				db.endTransaction();
			}
			return inserts.length;
		
	}
}
