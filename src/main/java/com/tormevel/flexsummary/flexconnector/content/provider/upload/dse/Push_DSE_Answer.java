/*
 * Defines the schema of the UP_DSE_answer table and writes batches of answer rows into it. Callers
 * create the table from Constants.TABLE_CREATE, then pass an array of ContentValues to bulkInsert.
 * bulkInsert compiles one insert statement, binds each row's fields by position and runs it, all
 * inside a single transaction. Either every row is stored and the array length is returned, or an
 * exception rolls back the whole batch and -1 is returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.dse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_DSE_Answer {
	
	/**
	 * bulkInsert reads each row from ContentValues under these exact key strings, so a value
	 * stored under any other key is never bound and its column stays NULL.
	 */
	public class Constants {
		public static final String TABLE = "UP_DSE_answer";
		
		public static final String C_AID = "aid";
		public static final String C_SID = "sid";
		public static final String C_QID = "qid";
		public static final String C_DO = "do";
		public static final String C_ANSWER = "answer";
		public static final String C_COMMENT = "comment";
		public static final String C_WO = "correctiveaction";
		public static final String C_WOASSIGNED = "wo_owner";
		public static final String C_RC = "rc";
		public static final String C_RL = "rl";
		public static final String C_RR = "rr";		
		public static final String C_SPEICAL = "special";
		public static final String C_PARENTID = "parentid";
		public static final String C_HASCHILDREN = "hasChildren";
		public static final String C_CHILDTRIGGER = "schildTrigger";
		
		
		/**
		 * Only _id is a key, and SQLite assigns it automatically because bulkInsert never binds
		 * it.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				", " + C_AID + " int" +
				", " + C_SID + " int" +
				", " + C_QID + " int" +
				", " + C_DO + " int" +
				", " + C_ANSWER + " int" +
				", " + C_COMMENT + " string" +
				", " + C_WO + " string" +
				", " + C_WOASSIGNED + " int" +
				", " + C_RL + " int" +
				", " + C_RC + " int" +
				", " + C_RR + " int" +
				", " + C_SPEICAL + " string" +
				", " + C_PARENTID + " int" +
				", " + C_HASCHILDREN + " int" +
				", " + C_CHILDTRIGGER + " int" +
				" )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
	}
	
	/**
	 * Returns values.length once the batch commits and -1 on any exception. An empty array commits
	 * nothing and returns 0. A null array, or a null element in it, throws inside the try and
	 * yields -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
		int returnCount = 0;
		db.beginTransaction();
		try { 			
			// The placeholder count of 15 must equal the number of columns listed here, and each
			// bind index below is that column's position in this list. Under the TABLE_CREATE
			// schema the only unique column is the unbound _id, so "or replace" meets no conflict
			// and each row is added as a new row.
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE +
					" (" +
						Constants.C_AID + "," +
						Constants.C_SID + "," +
						Constants.C_QID + "," +
						Constants.C_DO + "," +
						Constants.C_ANSWER + "," +
						Constants.C_COMMENT + "," +
						Constants.C_WO + "," +
						Constants.C_WOASSIGNED + "," +
						Constants.C_RL + "," +
						Constants.C_RC + "," +
						Constants.C_RR + "," +
						Constants.C_SPEICAL + "," +
						Constants.C_PARENTID + ", " +
						Constants.C_HASCHILDREN + "," +
						Constants.C_CHILDTRIGGER +
					") "+
					"values (" + util_String.implode(",", util_String.repeat("?", 15)) + ")");
			for (ContentValues value : values) {
							
				if (value.get(Constants.C_AID) != null) {
					// Integer columns must hold an Integer. The cast throws ClassCastException for
					// a Long or a String, and that rolls back the entire batch.
					stmt.bindLong(1, (long) (Integer) value.get(Constants.C_AID));
				}		
				if (value.get(Constants.C_SID) != null) {
					stmt.bindLong(2, (long) (Integer) value.get(Constants.C_SID));
				}
				if (value.get(Constants.C_QID) != null) {
					stmt.bindLong(3, (long) (Integer) value.get(Constants.C_QID));
				}
				if (value.get(Constants.C_DO) != null) {
					stmt.bindLong(4, (long) (Integer) value.get(Constants.C_DO));
				}
				if (value.get(Constants.C_ANSWER) != null) {
					stmt.bindLong(5, (long) (Integer) value.get(Constants.C_ANSWER));
				}				
				if (value.get(Constants.C_COMMENT) != null) {
					stmt.bindString(6, (String) value.get(Constants.C_COMMENT));
				}
				if (value.get(Constants.C_WO) != null) {
					stmt.bindString(7, (String) value.get(Constants.C_WO));
				}
				if (value.get(Constants.C_WOASSIGNED) != null) {
					stmt.bindLong(8, (long) (Integer) value.get(Constants.C_WOASSIGNED));
				}
				// rc binds to index 10 and rl to index 9 because the column list names rl before
				// rc; only the index matters, not the order of these checks.
				if (value.get(Constants.C_RC) != null) {
					stmt.bindLong(10, (long) (Integer) value.get(Constants.C_RC));
				}
				if (value.get(Constants.C_RL) != null) {
					stmt.bindLong(9, (long) (Integer) value.get(Constants.C_RL));
				}
				if (value.get(Constants.C_RR) != null) {
					stmt.bindLong(11, (long) (Integer) value.get(Constants.C_RR));
				}
				if (value.get(Constants.C_SPEICAL) != null) {
					stmt.bindString(12, (String) value.get(Constants.C_SPEICAL));
				}
				if (value.get(Constants.C_PARENTID) != null) {
					stmt.bindLong(13, (long) (Integer) value.get(Constants.C_PARENTID));
				}
				if (value.get(Constants.C_HASCHILDREN) != null) {
					stmt.bindLong(14, (long) (Integer) value.get(Constants.C_HASCHILDREN));
				}
				if (value.get(Constants.C_CHILDTRIGGER) != null) {
					stmt.bindLong(15, (long) (Integer) value.get(Constants.C_CHILDTRIGGER));
				}
				
				stmt.executeInsert();
		        // Bindings carry over from one execution to the next, so clearing them makes any
		        // key missing from the next row insert NULL instead of this row's value.
		        stmt.clearBindings();
		        
			}			
			// Without this mark, endTransaction in finally rolls back every insert, and the catch
			// path depends on that.
			db.setTransactionSuccessful();			
		} catch (Exception e) {
			// A return inside catch still runs the finally block, so the uncommitted transaction
			// is ended before -1 reaches the caller.
			if (e.getMessage() == null) {
				return -1;
			} else {
				String m = e.getMessage();
				return -1;
			}			
		} finally {
			db.endTransaction();
		}
		returnCount = values.length;
		return returnCount;
	}
	
}
