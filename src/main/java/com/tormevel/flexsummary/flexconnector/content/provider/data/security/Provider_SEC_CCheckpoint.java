/*
 * Holds the SQL for the STD_SEC_checkpoint table and upserts batches of checkpoint rows into it.
 * Each row carries a category id, its category name, a projectid, a display order and colour
 * strings. One compiled statement is rebound for each ContentValues inside a single transaction,
 * which is committed only if every row succeeds. The constants name both the SQL columns and the
 * ContentValues keys callers must use.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SEC_CCheckpoint {
	
	public class Constants{
	    public static final String TABLE = "STD_SEC_checkpoint";
	    /**
	     * Nine columns, and _id is an ordinary unique column rather than the rowid. Both catname
	     * and category are stored on each row, so the name is saved as given and not looked up
	     * from another table.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " 
	    											+ "category int, " 
	    											+ "name string, "
	    											+ "projectid int, "
	    											+ "catname string, "
	    											+ "displayorder int, "
	    											+ "active int ,"
	    											+ "background string ,"
	    											+ "font string "
	    											+ ")";
	    public static final String C_CATEGORY = "category";
	    public static final String C_NAME = "name";
	    public static final String C_PROJECT = "projectid";
	    public static final String C_CATNAME = "catname";
	    public static final String C_DISPLAYORDER = "displayorder";
	    public static final String C_ACTIVE = "active";
	    public static final String C_BACKGROUND = "background";
	    public static final String C_FONT = "font";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_SEC_checkpoint";
	}
		
		
		/**
		 * Returns the batch length after a commit, or -1 on any exception. Because
		 * setTransactionSuccessful is skipped on that path, the rollback in finally discards every
		 * row of the batch. An empty array returns 0, and a null array throws inside the try and
		 * returns -1.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			// Nine placeholders for the nine columns in the list. Bind index n matches the n-th
			// listed column.
			String params = util_String.implode(",", util_String.repeat("?", 9));
			
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
												"_id" + "," +
												Constants.C_CATEGORY + "," +
												Constants.C_NAME + "," +
												Constants.C_PROJECT + "," +
												Constants.C_CATNAME + "," +
												Constants.C_DISPLAYORDER + "," +
												Constants.C_ACTIVE + "," +
												Constants.C_BACKGROUND + "," +
												Constants.C_FONT +
					") values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// _id is bound without a null check: it must be an Integer. When it is
					// missing, unboxing throws and the batch ends with -1.
					st.bindLong(1, (long) ((Integer) values.get("_id")));
					if (values.get(Constants.C_CATEGORY) != null){st.bindLong(2, (long) ((Integer) values.get(Constants.C_CATEGORY)));}
					if (values.get(Constants.C_NAME) != null){st.bindString(3, (String) values.get(Constants.C_NAME));}
					if (values.get(Constants.C_PROJECT) != null){st.bindLong(4, (long) ((Integer) values.get(Constants.C_PROJECT)));}
					// catname must be a String. A value of another type throws a
					// ClassCastException, which also ends the batch with -1.
					if (values.get(Constants.C_CATNAME) != null){st.bindString(5, (String) (values.get(Constants.C_CATNAME)));}
					if (values.get(Constants.C_DISPLAYORDER) != null){st.bindLong(6, (long) ((Integer) values.get(Constants.C_DISPLAYORDER)));}
					if (values.get(Constants.C_ACTIVE) != null){st.bindLong(7, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
					if (values.get(Constants.C_BACKGROUND) != null){st.bindString(8, (String) values.get(Constants.C_BACKGROUND));}
					if (values.get(Constants.C_FONT) != null){st.bindString(9, (String) values.get(Constants.C_FONT));}
					
					st.executeInsert();
					// Because of the reset, a row that leaves out background or font gets NULL in
					// those columns. A replaced row does not keep its old colours either.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				// Both branches return -1 and the exception is not logged here.
				if (e.getMessage() == null){
					return -1;
				}else{
					e.getMessage();
					return -1;
				}
			}finally{
				// Ends the transaction on every path. It commits after a full pass and otherwise
				// rolls back.
				db.endTransaction();
			}
			return inserts.length;
		
	}
}
