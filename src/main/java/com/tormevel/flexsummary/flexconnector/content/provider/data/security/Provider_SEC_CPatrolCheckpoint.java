/*
 * Holds the SQL for the STD_SEC_patrolcp table, which links a patrolid to a cpid with a time
 * string and a display order. It also upserts batches of such rows. Rows are bound one at a time
 * to a single compiled statement within one transaction. A batch therefore commits entirely or, on
 * any exception, not at all. The column constants are also the ContentValues keys the insert
 * reads.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SEC_CPatrolCheckpoint {
	
	public class Constants{
	    public static final String TABLE = "STD_SEC_patrolcp";
	    /**
	     * _id is a plain unique column here. The same patrolid and cpid pair may appear under
	     * different _id values, since only _id is unique.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " 
	    											+ "patrolid int, " 
	    											+ "cpid int, "
	    											+ "time string, "
	    											+ "displayorder int, "
	    											+ "active int "
	    											+ ")";
	    public static final String C_PATROLID = "patrolid";
	    public static final String C_CPID = "cpid";
	    public static final String C_TIME = "time";
	    public static final String C_DISPLAYORDER = "displayorder";
	    public static final String C_ACTIVE = "active";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_SEC_patrolcp";
	}
		
		
		/**
		 * Returns the batch length after a commit, or -1 after any exception, with the transaction
		 * rolled back. An empty array returns 0 without writing.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			// Six placeholders, matching _id plus the five listed columns in order.
			String params = util_String.implode(",", util_String.repeat("?", 6));
			
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
												"_id" + "," +
												Constants.C_PATROLID + "," +
												Constants.C_CPID + "," +
												Constants.C_TIME + "," +
												Constants.C_DISPLAYORDER + "," +
												Constants.C_ACTIVE +
					") values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// _id must be an Integer and present. Otherwise this line throws and the
					// method returns -1.
					st.bindLong(1, (long) ((Integer) values.get("_id")));
					if (values.get(Constants.C_PATROLID) != null){st.bindLong(2, (long) ((Integer) values.get(Constants.C_PATROLID)));}
					if (values.get(Constants.C_CPID) != null){st.bindLong(3, (long) ((Integer) values.get(Constants.C_CPID)));}
					// time is bound as text. In a "string" column, a value made only of digits may
					// still be stored as a number because of NUMERIC affinity.
					if (values.get(Constants.C_TIME) != null){st.bindString(4, (String) values.get(Constants.C_TIME));}
					if (values.get(Constants.C_DISPLAYORDER) != null){st.bindLong(5, (long) ((Integer) values.get(Constants.C_DISPLAYORDER)));}
					if (values.get(Constants.C_ACTIVE) != null){st.bindLong(6, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
					
					st.executeInsert();
					// Resets all six parameters so keys missing from the next row become NULL.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				// Whatever the exception, the result is -1 with no logging.
				if (e.getMessage() == null){
					return -1;
				}else{
					e.getMessage();
					return -1;
				}
			}finally{
				// Commits only when setTransactionSuccessful ran; otherwise it discards the batch.
				db.endTransaction();
			}
			return inserts.length;
		
	}
}
