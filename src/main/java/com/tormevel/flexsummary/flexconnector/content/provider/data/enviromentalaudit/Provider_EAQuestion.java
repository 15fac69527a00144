/*
 * Defines STD_EA_question and loads question rows into it in bulk. Each row links to a sectionid
 * and can point to a parentid, with flags for children and triggers. bulkInsert compiles one
 * 13-column insert-or-replace statement and binds every ContentValues entry to it within a single
 * transaction. Success returns the number of entries; any exception returns -1 and rolls back the
 * whole batch.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EAQuestion 
{

	public class Constants 
	{
		public static final String TABLE = "STD_EA_question";
		
		public static final String C_SECTIONID = "sectionid";
		public static final String C_REFERENCE = "reference";
		public static final String C_QUESTION = "question";
		public static final String C_SPECIAL = "special";
		/**
		 * The display order is stored in a column named do, not displayorder as in the other
		 * tables here.
		 */
		public static final String C_DISPLAYORDER = "do";		
		public static final String C_ACTIVE = "active";
		public static final String C_PARENTID = "parentid";
		public static final String C_HASCHILDREN = "hasChildren";
		public static final String C_CHILDTRIGGER = "childTrigger";
		public static final String C_PROCESS = "process";
		public static final String C_TYPE = "qtype";
		public static final String C_DEFULT_VALE = "defultValue";
		

		public static final String TABLE_CREATE= "create table IF NOT EXISTS  " +TABLE+" ("+
										"_id int primary key, "+
										C_SECTIONID+" int, "+
										C_REFERENCE+" varchar, "+
										C_QUESTION+" string, "+
										C_SPECIAL+" int, "+
										C_DISPLAYORDER+" int, "+
										C_ACTIVE+" int,"+
										C_PARENTID+" int,"+
										C_HASCHILDREN+" int,"+
										C_CHILDTRIGGER+" int,"+
										C_PROCESS+" string,"+
										C_TYPE+" int,"+
										C_DEFULT_VALE+" string)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
	}
	
	public static int bulkInsert(SQLiteDatabase mDB,
			ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {
			// Thirteen placeholders for _id and the twelve named columns; bind indices 2 to 13
			// follow this list order.
			String[] parts = util_String.repeat("?",13);
			String inserBase = "insert or replace into "+Provider_EAQuestion.Constants.TABLE+
							" (_id,sectionid,reference,question,special,do,active,parentid,hasChildren,childTrigger,process,qtype,defultValue) values ("+util_String.implode(",", parts)+")";
			

			SQLiteStatement p = mDB.compileStatement(inserBase);
			
			for (ContentValues values : _insert_values) {

				
				// Only the entry whose _id equals 618 takes this branch. It reads _id with the
				// same unchecked Integer cast, so an entry lacking _id fails here before any
				// binding. The branch itself binds nothing.
				if(Long.valueOf(((Integer) values.get("_id")).intValue()).longValue() == 618){
					L.i("QUESTION", (String) values.get(Provider_EAQuestion.Constants.C_REFERENCE));
				}
				
				
				p.bindLong(1, Long.valueOf(((Integer) values.get("_id")).intValue()));

				if (values.get(Provider_EAQuestion.Constants.C_SECTIONID) != null) p.bindLong(2, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_SECTIONID)).intValue()));
				if (values.get(Provider_EAQuestion.Constants.C_REFERENCE) != null) p.bindString(3, (String) values.get(Provider_EAQuestion.Constants.C_REFERENCE));
				if (values.get(Provider_EAQuestion.Constants.C_QUESTION) != null) p.bindString(4, (String) values.get(Provider_EAQuestion.Constants.C_QUESTION));
				if (values.get(Provider_EAQuestion.Constants.C_SPECIAL) != null) p.bindLong(5, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_SPECIAL)).intValue()));				
				if (values.get(Provider_EAQuestion.Constants.C_DISPLAYORDER) != null) p.bindLong(6, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_DISPLAYORDER)).intValue()));
				if (values.get(Provider_EAQuestion.Constants.C_ACTIVE) != null) p.bindLong(7, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_ACTIVE)).intValue()));			
				if (values.get(Provider_EAQuestion.Constants.C_PARENTID) != null) p.bindLong(8, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_PARENTID)).intValue()));				
				if (values.get(Provider_EAQuestion.Constants.C_HASCHILDREN) != null) p.bindLong(9, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_HASCHILDREN)).intValue()));				
				if (values.get(Provider_EAQuestion.Constants.C_CHILDTRIGGER) != null) p.bindLong(10, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_CHILDTRIGGER)).intValue()));				
				if (values.get(Provider_EAQuestion.Constants.C_PROCESS) != null) p.bindString(11, (String) values.get(Provider_EAQuestion.Constants.C_PROCESS));
				if (values.get(Provider_EAQuestion.Constants.C_TYPE) != null) p.bindLong(12, Long.valueOf(((Integer) values.get(Provider_EAQuestion.Constants.C_TYPE)).intValue()));
				if (values.get(Provider_EAQuestion.Constants.C_DEFULT_VALE) != null) p.bindString(13, (String) values.get(Provider_EAQuestion.Constants.C_DEFULT_VALE));
				
				p.executeInsert();
				// Without clearing, a missing reference or process would repeat the previous
				// question's value.
				p.clearBindings();
				
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			// Both branches give -1. Because setTransactionSuccessful was skipped, endTransaction
			// rolls back all questions from this call.
			if(e.getMessage() != null) {
                e.getMessage();
				return -1;
			} else {
				return -1;
			}			
		} finally {
			mDB.endTransaction();
		}
	
		// Returns the number of entries passed in; with 200 questions all written this is 200.
		return _insert_values.length;
	
	}	
}
