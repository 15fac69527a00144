/*
 * Holds the SQL for the SDS_documents_saved table and appends batches of doclibdocumentId,
 * filename and version rows to it in one transaction. Unlike the other tables, _id here is
 * generated by SQLite, so callers never supply it. The column constants are also the ContentValues
 * keys that bulkInsert reads.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sds;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderSdsDocumentsSaved {
	public class Constants{
	    public static final String TABLE = "SDS_documents_saved";
	    /**
	     * INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid. New ids only grow and are not
	     * reused after a delete.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "doclibdocumentId int, " + "filename string, " + "version int " + ")";
	    public static final String C_DOCID = "doclibdocumentId";
	    public static final String C_FILENAME = "filename";
	    public static final String C_VERSION = "version";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS SDS_documents_saved";
	}
		
		
		/**
		 * Returns the batch length after a commit, or -1 if anything throws, with the batch rolled
		 * back. Because _id is left out and no other column is unique, "insert or replace" never
		 * finds a conflict. Each row is appended, so sending the same batch twice stores it twice.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			String params = util_String.implode(",", util_String.repeat("?", 3));
			
			// Only three columns and three placeholders; _id is filled by SQLite.
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
					Constants.C_DOCID + "," +
					Constants.C_FILENAME + "," +
					Constants.C_VERSION + ")" +
					" values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// None of the three keys is required. A ContentValues with none of them still
					// inserts a row of NULLs with a new _id.
					if (values.get(Constants.C_DOCID) != null){st.bindLong(1, (long) ((Integer) values.get(Constants.C_DOCID)));}
					if (values.get(Constants.C_FILENAME) != null){st.bindString(2, (String) values.get(Constants.C_FILENAME));}
					if (values.get(Constants.C_VERSION) != null){st.bindLong(3, (long) ((Integer) values.get(Constants.C_VERSION)));}
					
					st.executeInsert();
					// Clears bindings so a key missing from the next row is stored as NULL, not
					// carried over.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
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
