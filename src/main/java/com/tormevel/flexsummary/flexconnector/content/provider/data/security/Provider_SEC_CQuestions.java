/*
 * Holds the SQL for the STD_SEC_questions table and upserts batches of question rows into it. Each
 * row has a category, question text, an integer type, a default answer string, a display order and
 * an active flag. bulkInsert rebinds one compiled statement for each ContentValues inside a single
 * transaction and commits only when all rows succeed. The constants supply both the SQL column
 * names and the ContentValues keys.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.security;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_SEC_CQuestions {
	
	public class Constants{
	    public static final String TABLE = "STD_SEC_questions";
	    /**
	     * _id is an ordinary unique column, not the rowid, so a repeated _id replaces the stored
	     * question.
	     */
	    public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id int primary key, " 
	    											+ "category int, " 
	    											+ "question string, "
	    											+ "type int, "
	    											+ "defaultanswer string, "
	    											+ "displayorder int, "
	    											+ "active int "
	    											+ ")";
	    public static final String C_CATEGORY = "category";
	    public static final String C_QUESTION = "question";
	    public static final String C_TYPE = "type";
	    public static final String C_DEFAULT = "defaultanswer";
	    public static final String C_DISPLAYORDER = "displayorder";
	    public static final String C_ACTIVE = "active";
	    public static final String TABLE_DROP = "DROP TABLE IF EXISTS STD_SEC_questions";
	}
		
		
		/**
		 * Returns inserts.length after a commit, or -1 on any exception, and then none of the
		 * batch remains. A replaced question keeps no old values: any column the new row omits
		 * becomes NULL.
		 */
		public static int bulkInsert(SQLiteDatabase db,ContentValues[] inserts){
			// Seven placeholders for the seven listed columns. Bind indexes 1 to 7 follow that
			// order.
			String params = util_String.implode(",", util_String.repeat("?", 7));
			
			String SQL = "insert or replace into " + Constants.TABLE + " (" +
												"_id" + "," +
												Constants.C_CATEGORY + "," +
												Constants.C_QUESTION + "," +
												Constants.C_TYPE + "," +
												Constants.C_DEFAULT + "," +
												Constants.C_DISPLAYORDER + "," +
												Constants.C_ACTIVE +
					") values (" + params + ")";
			db.beginTransaction();
			try {
				SQLiteStatement st = db.compileStatement(SQL);
				ContentValues values;
				for (int i = 0; i < inserts.length; i++){
					values = inserts[i];
					
					// _id must be present as an Integer. A missing key throws on unboxing and the
					// batch returns -1.
					st.bindLong(1, (long) ((Integer) values.get("_id")));
					if (values.get(Constants.C_CATEGORY) != null){st.bindLong(2, (long) ((Integer) values.get(Constants.C_CATEGORY)));}
					if (values.get(Constants.C_QUESTION) != null){st.bindString(3, (String) values.get(Constants.C_QUESTION));}
					// type is read as an Integer and stored in an int column. A Long or String
					// here causes an exception and -1.
					if (values.get(Constants.C_TYPE) != null){st.bindLong(4, (long) ((Integer) values.get(Constants.C_TYPE)));}
					if (values.get(Constants.C_DEFAULT) != null){st.bindString(5, (String) values.get(Constants.C_DEFAULT));}
					if (values.get(Constants.C_DISPLAYORDER) != null){st.bindLong(6, (long) ((Integer) values.get(Constants.C_DISPLAYORDER)));}
					if (values.get(Constants.C_ACTIVE) != null){st.bindLong(7, (long) ((Integer) values.get(Constants.C_ACTIVE)));}
					
					st.executeInsert();
					// After the reset, a question sent without defaultanswer stores NULL there
					// rather than the prior row's answer.
					st.clearBindings();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){
				// Every exception maps to -1 and nothing is logged.
				if (e.getMessage() == null){
					return -1;
				}else{
					e.getMessage();
					return -1;
				}
			}finally{
				// Ends the transaction on every path, rolling back when the success flag was not
				// set.
				db.endTransaction();
			}
			return inserts.length;
		
	}
}
