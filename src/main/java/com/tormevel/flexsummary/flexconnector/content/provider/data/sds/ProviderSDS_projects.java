/*
 * Holds the SQL for the DATA_SDS_projects table, whose rows pair a docid with a projectid. It also
 * upserts ContentValues batches into that table. Each batch is bound row by row to one compiled
 * statement inside one transaction, so it commits whole or not at all. The column constants are
 * also the keys callers must put in each ContentValues.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sds;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderSDS_projects {
	
	public class Constants{
	    public static final String TABLE = "DATA_SDS_projects";
	    /**
	     * _id is a plain unique column here, not the rowid. A repeated _id replaces the earlier
	     * link row.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + "docid int, " + "projectid int, " + "active int)";
	    public static final String C_DOCID = "docid";
	    public static final String C_PROJECTID = "projectid";
	    public static final String C_ACTIVE = "active";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS DATA_SDS_projects";
	}
		
		
		/**
		 * Returns the batch length after a commit, or -1 if any row or the statement compile
		 * throws. In that case nothing from the batch is kept.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			// Four placeholders for the four columns listed. Bind indexes 1 to 4 follow that
			// order.
			String params = util_String.implode(",", util_String.repeat("?", 4));
			
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
					"_id" + "," +
					Constants.C_DOCID + "," +Constants.C_PROJECTID + "," +Constants.C_ACTIVE +
					") values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// "_id" is required as an Integer. If it is missing or not an Integer, this
					// throws and the method returns -1.
					st.bindLong(1, (long) ((Integer) values.get("_id")));
					if (values.get(Constants.C_DOCID) != null){st.bindLong(2, (long) ((Integer) values.get(Constants.C_DOCID)));}
					if (values.get(Constants.C_PROJECTID) != null){st.bindLong(3, (long) ((Integer) values.get(Constants.C_PROJECTID)));}
					if (values.get(Constants.C_ACTIVE) != null){st.bindLong(4, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
					
					st.executeInsert();
					// Resetting to NULL means a row without docid, projectid or active stores NULL
					// in those columns.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				// Both branches return -1 without logging. A failed batch shows only through the
				// return value and the rollback in finally.
				if (e.getMessage() == null){
					return -1;
				}else{
					e.getMessage();
					return -1;
				}
			}
			finally{
				db.endTransaction();
			}
			return inserts.length;
		
	}
}
