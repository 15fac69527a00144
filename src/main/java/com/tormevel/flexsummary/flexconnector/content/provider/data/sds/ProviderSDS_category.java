/*
 * Holds the SQL that creates and drops the STD_SDS_category table, and upserts batches of
 * ContentValues rows into it. The column-name constants serve as SQL identifiers and also as the
 * keys each ContentValues must use. bulkInsert therefore needs TABLE_CREATE to have run on the
 * same database first. All rows go through one compiled statement inside one transaction, so a
 * batch is either stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.sds;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class ProviderSDS_category {
	
	public class Constants{
	    public static final String TABLE = "STD_SDS_category";
	    /**
	     * Declared "int primary key" rather than INTEGER PRIMARY KEY, so _id is an ordinary unique
	     * column and not the rowid. Its uniqueness is what lets bulkInsert's "insert or replace"
	     * overwrite an existing category.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " + "name string, " + "description string, " + "background string, " + "font string, " +  "active int)";
	    public static final String C_NAME = "name";
	    public static final String C_DESCRIPTION = "description";
	    public static final String C_BACKGROUND = "background";
	    public static final String C_FONT = "font";
	    public static final String C_ACTIVE = "active";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_SDS_category";
	}
		
		
		/**
		 * Returns the batch length on success, or -1 if any step throws, including a missing table
		 * or a null array. On -1 the transaction is never marked successful, so none of the batch
		 * is kept. An empty array commits nothing and returns 0.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			// The number of placeholders must equal the six columns named in the SQL. Bind indexes
			// 1 to 6 follow that same column order.
			String params = util_String.implode(",", util_String.repeat("?", 6));
			
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
					"_id" + "," +
					Constants.C_NAME + "," +Constants.C_DESCRIPTION + "," +Constants.C_BACKGROUND + "," +Constants.C_FONT + "," +Constants.C_ACTIVE +
					") values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// "_id" must be present and stored as an Integer. A missing key fails when
					// unboxing and a Long fails the cast; either way the whole batch ends with -1.
					st.bindLong(1, (long) ((Integer) values.get("_id")));
					if (values.get(Constants.C_NAME) != null){st.bindString(2, (String) values.get(Constants.C_NAME));}
					if (values.get(Constants.C_DESCRIPTION) != null){st.bindString(3, (String) values.get(Constants.C_DESCRIPTION));}
					if (values.get(Constants.C_BACKGROUND) != null){st.bindString(4, (String) values.get(Constants.C_BACKGROUND));}
					if (values.get(Constants.C_FONT) != null){st.bindString(5, (String) values.get(Constants.C_FONT));}
					if (values.get(Constants.C_ACTIVE) != null){st.bindLong(6, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
					
					st.executeInsert();
					// Resetting every parameter to NULL makes an absent optional key store NULL
					// rather than the previous row's value.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				Log.e("TAG", (e.getMessage() != null ? e.getMessage() : "bulkInsert failed") ,e );				
				return -1;
			}
			finally{
				// Runs on the early return as well. Because setTransactionSuccessful was not
				// reached, this rolls the batch back.
				db.endTransaction();
			}
			Log.d("TAG","Ending bulkinsert :" + inserts.length + "rows");

			return inserts.length;
		
	}
}
