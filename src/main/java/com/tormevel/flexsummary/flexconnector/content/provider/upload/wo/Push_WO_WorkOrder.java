/*
 * Defines the local UP_WO_workorder table and a batch writer that fills it. The nested Constants
 * class holds the column names, the CREATE and DROP statements, and the ALTER statements that add
 * later columns to a table built from an older schema. bulkInsert builds one insert-or-replace
 * statement over the same 34 columns and runs it once per ContentValues row inside a single
 * transaction. The column list in TABLE_CREATE, the column list in the insert and the bind indexes
 * 1 to 34 are each written out by hand, so a column added to one must be added to the others in
 * the same position.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_WO_WorkOrder {
 
	
	/**
	 * The C_ names are both the SQL column names and the keys callers must use in the
	 * ContentValues passed to bulkInsert; a key spelled differently is never read.
	 */
	public class Constants {
		/**
		 * SQLite gives the declared type int INTEGER affinity, and it gives string and long, which
		 * match none of its type keywords, NUMERIC affinity. Text that looks like a number, for
		 * example in map_x or create_lat, can therefore be stored as a number.
		 */
		public static final String TABLE = "UP_WO_workorder";

		public static final String C_PID		= "projectid";
		public static final String C_LOCID		= "locid";
		public static final String C_CAT		= "category";
		public static final String C_SOURCE		= "source";
		public static final String C_SOURCEID		= "sourceid";
		public static final String C_NAME			= "name"; 
		public static final String C_DESCRIPTION	= "description"; 
		public static final String C_STARTDATE		= "startdate";
		public static final String C_DUEDATE		= "duedate";
		public static final String C_CREATOR		= "creator";
		public static final String C_COMPANYID		= "companyid";
		public static final String C_OWNER		= "owner";
		public static final String C_PRIORITY		= "priority";
		public static final String C_STATUS		= "status";
		public static final String C_COMEPLETEDATE		= "completedate";
		public static final String C_SUBMITTED		= "suibmitted";
		public static final String C_CONFIDENTIAL		= "confidential";
		public static final String C_ICONID		= "iconId";
		public static final String C_MAP_X		= "map_x";
		public static final String C_MAP_Y		= "map_y";
		public static final String C_MAP_ID		= "mapId";
		public static final String C_DATA		= "data";
		public static final String C_FILE_NAME		= "filename";
		public static final String C_QUESTION_ID	= "questionid";
		public static final String C_APP			= "app";
		public static final String C_SUBSOURCEID	= "subsourceid";
		public static final String C_IID			= "iid";
		public static final String C_EXPORTED		= "exported";
		public static final String C_CREATE_LAT		= "create_lat";
		public static final String C_CREATE_LON		= "create_lon";
		public static final String C_CLOSE_LAT		= "close_lat";
		public static final String C_CLOSE_LON		= "close_lon";
		public static final String C_LAST_SYNC		= "lastSync";
		public static final String C_WO_LINK		= "wolink";
		// create table
		public static final String TABLE_CREATE		= "create table IF NOT EXISTS " +
														TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
														C_PID + " int, " +
														C_LOCID + " int, " +
														C_CAT + " int, " +
														C_SOURCE + " string, " +
														C_SOURCEID + " string, " +
														C_NAME + " string, " +
														C_DESCRIPTION + " string, " +
														C_STARTDATE + " long, " +
														C_DUEDATE + " long, " +
														C_CREATOR + " int, " +
														C_COMPANYID + " int," +
														C_OWNER + " int, " +
														C_PRIORITY + " int, " +
														C_STATUS + " int, " +
														C_COMEPLETEDATE + " long, " +
														C_SUBMITTED + " int, " +
														C_CONFIDENTIAL + " int, " +
														C_ICONID + " int, " +
														C_MAP_X + " string, " +
														C_MAP_Y + " string, " +
														C_MAP_ID + " int, " +
														C_DATA + " string, " +
														C_FILE_NAME + " string, " +
														C_QUESTION_ID + " int, " +
														C_APP + " int, " +
														C_SUBSOURCEID + " int, " +
														C_IID + " int, " +
														C_EXPORTED + " int, " +
														C_CREATE_LAT + " string, " +
														C_CREATE_LON + " string, " +
														C_CLOSE_LAT + " string, " +
														C_CLOSE_LON + " string, " +
														C_LAST_SYNC + " long, " +
														C_WO_LINK + " int " + 
														")";
		// drop table 
		public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;
		
		/**
		 * TABLE_CREATE uses IF NOT EXISTS and never changes an existing table, so later columns
		 * reach an older table only through these ALTER statements. Each one adds a column that
		 * TABLE_CREATE already declares, and SQLite rejects adding a column that already exists,
		 * so each must run only against a table that lacks that column.
		 */
		public static final String TABLE_UPGRADE_8		= "ALTER TABLE "+TABLE+" ADD "+C_FILE_NAME+" string ";
		
		// Table upgrade version 35
		public static final String TABLE_UPGRADE_35		= "ALTER TABLE "+TABLE+" ADD "+C_QUESTION_ID+" int ";
		public static final String TABLE_UPGRADE_35_1	= "ALTER TABLE "+TABLE+" ADD "+C_APP+" int ";
		public static final String TABLE_UPGRADE_35_2	= "ALTER TABLE "+TABLE+" ADD "+C_SUBSOURCEID+" int ";
		public static final String TABLE_UPGRADE_35_3	= "ALTER TABLE "+TABLE+" ADD "+C_IID+" int ";
		// upgrade version 87
		public static final String UPGRADE_87			= "ALTER TABLE "+TABLE+" ADD "+C_EXPORTED+" int ";
		// upgrade version 124
		public static final String UPGRADE_124			= "ALTER TABLE "+TABLE+" ADD "+C_CREATE_LAT+" string ";
		public static final String UPGRADE_124_1		= "ALTER TABLE "+TABLE+" ADD "+C_CREATE_LON+" string ";
		public static final String UPGRADE_124_2		= "ALTER TABLE "+TABLE+" ADD "+C_CLOSE_LAT+" string ";
		public static final String UPGRADE_124_3		= "ALTER TABLE "+TABLE+" ADD "+C_CLOSE_LON+" string ";
		
		public static final String UPGRADE_159			= "ALTER TABLE "+TABLE+" ADD COLUMN "+ C_LAST_SYNC +" long";
		/**
		 * This is the only ALTER here with a default: rows already in an upgraded table read 0.
		 * TABLE_CREATE declares wolink with no default, so in a newly created table the column
		 * stays NULL unless a value is written.
		 */
		public static final String TABLE_UPGRADE_175 	= "ALTER TABLE "+TABLE+" ADD "+ C_WO_LINK +" INTEGER DEFAULT 0";
				
	}
	
	// values - push the values using array insert 
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
		int numInserted = 0;
		// _id is left out of the column list, so SQLite gives every row a new autoincrement key
		// and each call appends rows. Every other column is listed, so a parameter left unbound
		// inserts NULL rather than any column default. The 34 placeholders in the values clause
		// must match the 34 listed columns.
		String sql = "insert or replace into " + Constants.TABLE + " (" +
				Constants.C_PID + "," +
				Constants.C_LOCID + "," +
				Constants.C_CAT + "," +
				Constants.C_SOURCE + "," +
				Constants.C_SOURCEID + "," +
				Constants.C_NAME + "," +
				Constants.C_DESCRIPTION + "," +
				Constants.C_STARTDATE + "," +
				Constants.C_DUEDATE + "," +
				Constants.C_CREATOR + "," +
				Constants.C_COMPANYID + "," +
				Constants.C_OWNER + "," +
				Constants.C_PRIORITY + "," +
				Constants.C_STATUS + "," +
				Constants.C_COMEPLETEDATE + "," +
				Constants.C_SUBMITTED + "," +
				Constants.C_CONFIDENTIAL + "," +
				Constants.C_ICONID + "," +
				Constants.C_MAP_X + "," +
				Constants.C_MAP_Y + "," +
				Constants.C_MAP_ID + "," +
				Constants.C_DATA + "," +
				Constants.C_FILE_NAME + "," +
				Constants.C_QUESTION_ID + "," +
				Constants.C_APP + "," +
				Constants.C_SUBSOURCEID + "," +
				Constants.C_IID + "," +
				Constants.C_EXPORTED + "," +
				Constants.C_CREATE_LAT + "," +
				Constants.C_CREATE_LON + "," +
				Constants.C_CLOSE_LAT + "," +
				Constants.C_CLOSE_LON + "," +
				Constants.C_LAST_SYNC + "," +
				Constants.C_WO_LINK + 
		") values ("+util_String.implode(",", util_String.repeat("?", 34))+")";
		// The transaction opens before the try so the finally block always closes it. Rows are
		// committed only if every row in the array succeeds, because setTransactionSuccessful is
		// reached only after the loop ends.
		db.beginTransaction(); 
		try{
			// The statement is compiled once and reused for every row; only its bindings change
			// between rows.
			SQLiteStatement insert = db.compileStatement(sql);
			// Each key is optional, and a null or absent value skips its bind. A present value
			// must have the exact boxed type its cast expects: Integer for int columns, Long for
			// startdate, duedate, completedate and lastSync, and String for text. For example, an
			// owner put as 7L fails the Integer cast with ClassCastException, which ends the whole
			// batch.
			for(ContentValues v:values){
				// check values 
				if(v.get(Constants.C_PID)!=null)
					insert.bindLong(1, Long.valueOf((Integer) v.get(Constants.C_PID)));
				if(v.get(Constants.C_LOCID)!=null)
					insert.bindLong(2, Long.valueOf((Integer) v.get(Constants.C_LOCID)));
				if(v.get(Constants.C_CAT)!=null)
					insert.bindLong(3, Long.valueOf((Integer) v.get(Constants.C_CAT)));
				if(v.get(Constants.C_SOURCE)!=null)
					insert.bindString(4, (String) v.get(Constants.C_SOURCE));
				if(v.get(Constants.C_SOURCEID)!=null)
					insert.bindString(5, (String) v.get(Constants.C_SOURCEID));
				if(v.get(Constants.C_NAME)!=null)
					insert.bindString(6, (String) v.get(Constants.C_NAME));
				if(v.get(Constants.C_DESCRIPTION)!=null)
					insert.bindString(7, (String) v.get(Constants.C_DESCRIPTION));
				if(v.get(Constants.C_STARTDATE)!=null)
					insert.bindLong(8, (Long)v.get(Constants.C_STARTDATE));
				if(v.get(Constants.C_DUEDATE)!=null)
					insert.bindLong(9, (Long)v.get(Constants.C_DUEDATE));
				if(v.get(Constants.C_CREATOR)!=null)
					insert.bindLong(10, Long.valueOf((Integer) v.get(Constants.C_CREATOR)));
				if(v.get(Constants.C_COMPANYID)!=null)
					insert.bindLong(11, Long.valueOf((Integer) v.get(Constants.C_COMPANYID)));
				if(v.get(Constants.C_OWNER)!=null)
					insert.bindLong(12, Long.valueOf((Integer) v.get(Constants.C_OWNER)));
				if(v.get(Constants.C_PRIORITY)!=null)
					insert.bindLong(13, Long.valueOf((Integer) v.get(Constants.C_PRIORITY)));
				if(v.get(Constants.C_STATUS)!=null)
					insert.bindLong(14, Long.valueOf((Integer) v.get(Constants.C_STATUS)));
				if(v.get(Constants.C_COMEPLETEDATE)!=null)
					insert.bindLong(15, (Long)v.get(Constants.C_COMEPLETEDATE));
				if(v.get(Constants.C_SUBMITTED)!=null)
					insert.bindLong(16, Long.valueOf((Integer) v.get(Constants.C_SUBMITTED)));
				if(v.get(Constants.C_CONFIDENTIAL)!=null)
					insert.bindLong(17, Long.valueOf((Integer) v.get(Constants.C_CONFIDENTIAL)));	
				if(v.get(Constants.C_ICONID)!=null)
					insert.bindLong(18, Long.valueOf((Integer) v.get(Constants.C_ICONID)));
				if(v.get(Constants.C_MAP_X)!=null)
					insert.bindString(19, (String) v.get(Constants.C_MAP_X));
				if(v.get(Constants.C_MAP_Y)!=null)
					insert.bindString(20, (String) v.get(Constants.C_MAP_Y));
				if(v.get(Constants.C_MAP_ID)!=null)
					insert.bindLong(21, Long.valueOf((Integer) v.get(Constants.C_MAP_ID)));	
				if(v.get(Constants.C_DATA)!=null)
					insert.bindString(22, (String) v.get(Constants.C_DATA));
				if(v.get(Constants.C_FILE_NAME)!=null)
					insert.bindString(23, (String) v.get(Constants.C_FILE_NAME));
					
				if(v.get(Constants.C_QUESTION_ID)!=null)
					insert.bindLong(24, Long.valueOf((Integer) v.get(Constants.C_QUESTION_ID)));
				if(v.get(Constants.C_APP)!=null)
					insert.bindLong(25, Long.valueOf((Integer) v.get(Constants.C_APP)));
				if(v.get(Constants.C_SUBSOURCEID)!=null)
					insert.bindLong(26, Long.valueOf((Integer) v.get(Constants.C_SUBSOURCEID)));
				if(v.get(Constants.C_IID)!=null)
					insert.bindLong(27, Long.valueOf((Integer) v.get(Constants.C_IID)));
				
				if(v.get(Constants.C_EXPORTED)!=null)
					insert.bindLong(28, Long.valueOf((Integer) v.get(Constants.C_EXPORTED)));
				
				if(v.get(Constants.C_CREATE_LAT)!=null)
					insert.bindString(29, (String) v.get(Constants.C_CREATE_LAT));
				if(v.get(Constants.C_CREATE_LON)!=null)
					insert.bindString(30, (String) v.get(Constants.C_CREATE_LON));
				if(v.get(Constants.C_CLOSE_LAT)!=null)
					insert.bindString(31, (String) v.get(Constants.C_CLOSE_LAT));
				if(v.get(Constants.C_CLOSE_LON)!=null)
					insert.bindString(32, (String) v.get(Constants.C_CLOSE_LON));
				if(v.get(Constants.C_LAST_SYNC)!=null)
					insert.bindLong(33, (Long)v.get(Constants.C_LAST_SYNC));
				
				if(v.get(Constants.C_WO_LINK)!=null)
					insert.bindLong(34, Long.valueOf((Integer) v.get(Constants.C_WO_LINK)));
				
				// end check 
				insert.executeInsert();
				// Clearing resets every parameter to NULL. Without it, a row that omits a key
				// would silently reuse the value bound for the previous row.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e){
			if(e.getMessage()!=null)
				e.getMessage();
			// On any exception the transaction is not marked successful, so endTransaction in
			// finally rolls back every row of this call, including rows already executed, and the
			// caller gets -1. A null values array also ends here, because the loop throws
			// NullPointerException inside the try.
			return -1;
		} finally {
			db.endTransaction();
		}
		
		
		// after transaction is done
		numInserted = values.length;
		
		// The result is the array length, not a count of executeInsert results. An empty array
		// commits an empty transaction and returns 0.
		return numInserted;
	}
	
	
}
