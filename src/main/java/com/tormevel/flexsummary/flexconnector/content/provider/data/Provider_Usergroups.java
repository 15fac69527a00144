/*
 * Defines the SQLite table of user groups, the ALTER statements that add its later columns to an
 * older copy of the table, and a bulk loader for it. TABLE_CREATE already contains every column
 * the ALTER statements add. A new table therefore needs only the create statement, while an
 * existing one needs only the ALTERs for the columns it lacks; an ALTER for a column that already
 * exists fails. bulkInsert writes all eighteen columns through one insert-or-replace statement,
 * executed for each ContentValues in a single transaction.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_Usergroups {
	
	public class Constants {
		public static final String TABLE = "STD_UM_usergroups";
		
		public static final String C_NAME             = "name";
		public static final String C_SELECTPROJECTS   = "selectprojects";
		public static final String C_USERPROJECTID    = "userprojectid";
		public static final String C_EQALL            = "eqall";
		public static final String C_TYPE             = "type";
		public static final String C_WOFILTER         = "wofilter";
		public static final String C_DISPLAYORDER     = "displayorder";
		public static final String C_ACTIVE           = "active";

		public static final String C_IA               = "ia";

		// upgrade #2
		public static final String C_WOCREATE         = "wocreate";
		public static final String C_RR               = "rr";
		
		public static final String C_EA               = "ea"; // upgrade 101
		public static final String C_IR               = "ir"; // upgrade 135
		public static final String C_QA               = "qa"; // upgrade 149
		public static final String C_EIR              = "eir"; // upgrade 161 Item0
		public static final String C_QIR              = "qir"; // upgrade 161 Item1
		
		public static final String C_SUB_TYPE         = "subtype";  // upgrade 173
		
		public static final String TABLE_DROP         = "DROP TABLE IF EXISTS " + Constants.TABLE;
		public static final String TABLE_CREATE       = 
			"create table IF NOT EXISTS " + Constants.TABLE + " (" + 
					"_id" + " int primary key, " +
					Constants.C_NAME + " string, " +
					Constants.C_SELECTPROJECTS + " int, " +
					Constants.C_USERPROJECTID + " int, " +
					Constants.C_EQALL + " int, " +
					Constants.C_TYPE + " int, " +
					Constants.C_WOFILTER + " int, " +
					Constants.C_DISPLAYORDER + " int, " +
					Constants.C_ACTIVE + " int, " +
					Constants.C_IA + " int, " +
					Constants.C_WOCREATE + " int, " +
					Constants.C_RR + " int, " +
					Constants.C_EA + " int, " +
					Constants.C_IR + " int, " +
					Constants.C_QA + " int, " +
					Constants.C_EIR + " int, " +
					Constants.C_QIR + " int, " +
					Constants.C_SUB_TYPE + " int)";

		/**
		 * wocreate and rr, like ea below, are added as plain int, so rows present when they are
		 * added hold NULL in them.
		 */
		public static final String TABLE_UPGRADE2_1   = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_WOCREATE + " int ";
		public static final String TABLE_UPGRADE2_2   = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_RR + " int ";

		public static final String TABLE_UPGRADE_101  = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_EA + " int ";
		
		/**
		 * DEFAULT 0 here and in the later ALTERs gives existing rows 0 in the new column instead
		 * of NULL.
		 */
		public static final String TABLE_UPGRADE_135  = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_IR + " INTEGER DEFAULT 0";

		public static final String TABLE_UPGRADE_149  = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_QA + " INTEGER DEFAULT 0";

		// upgrade 161 - columns
		public static final String TABLE_UPGRADE_161_0  = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_EIR + " INTEGER DEFAULT 0";
		/**
		 * eir and qir need two separate statements because SQLite's ALTER TABLE adds only one
		 * column at a time.
		 */
		public static final String TABLE_UPGRADE_161_1  = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_QIR + " INTEGER DEFAULT 0";
		
		// upgrade 173 - columns
		public static final String TABLE_UPGRADE_173 = "ALTER TABLE " + Constants.TABLE + " ADD " + 
			Constants.C_SUB_TYPE + " INTEGER DEFAULT 0";
	}

	/**
	 * Returns values.length when every row is stored and -1 on any exception; after an exception
	 * the transaction is rolled back, so the table is unchanged. An empty array returns 0.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues [] values) {
		// start transaction
		db.beginTransaction();

		// The column list, the placeholder count 18 and the bind indexes 1 to 18 must stay in the
		// same order. Adding a column means changing all three, together with TABLE_CREATE and an
		// ALTER for existing tables.
		try{
			// compile a statement
			SQLiteStatement stmt = db.compileStatement("insert or replace into " + Constants.TABLE 
					+ " (" + 
					"_id" + "," + 
					Constants.C_NAME + "," +
					Constants.C_SELECTPROJECTS + "," + 
					Constants.C_USERPROJECTID + "," +
					Constants.C_EQALL + "," +
					Constants.C_TYPE + "," +
					Constants.C_WOFILTER + "," +
					Constants.C_DISPLAYORDER + "," +
					Constants.C_ACTIVE + "," +
					Constants.C_IA + "," +
					Constants.C_WOCREATE + "," + 
					Constants.C_RR + "," + 
					Constants.C_EA + "," +
					Constants.C_IR + "," +
					Constants.C_QA + "," +
					Constants.C_EIR + "," + 
					Constants.C_QIR + "," + 
					Constants.C_SUB_TYPE + ") values (" + 
					util_String.implode(",", util_String.repeat("?", 18)) + ")");

			// Each ContentValues must carry _id as an Integer. An existing _id is replaced, so
			// reloading the same groups overwrites them instead of failing.
			for (ContentValues v : values){
				// bind the value
				stmt.bindLong(1, (Integer) v.get("_id"));

				// optional columns are only bound when present
				if(v.get(Constants.C_NAME) != null) stmt.bindString(2, (String) v.get(Constants.C_NAME));
				// Every flag and id column is bound with bindLong from an Integer; a Boolean or
				// Long for any of them makes the cast throw and aborts the batch.
				if(v.get(Constants.C_SELECTPROJECTS) != null) stmt.bindLong(3, (Integer) v.get(Constants.C_SELECTPROJECTS));
				if(v.get(Constants.C_USERPROJECTID) != null) stmt.bindLong(4, (Integer) v.get(Constants.C_USERPROJECTID));
				if(v.get(Constants.C_EQALL) != null) stmt.bindLong(5, (Integer) v.get(Constants.C_EQALL));
				if(v.get(Constants.C_TYPE) != null) stmt.bindLong(6, (Integer) v.get(Constants.C_TYPE));
				if(v.get(Constants.C_WOFILTER) != null) stmt.bindLong(7, (Integer) v.get(Constants.C_WOFILTER));
				if(v.get(Constants.C_DISPLAYORDER) != null) stmt.bindLong(8, (Integer) v.get(Constants.C_DISPLAYORDER));
				if(v.get(Constants.C_ACTIVE) != null) stmt.bindLong(9, (Integer) v.get(Constants.C_ACTIVE));
				if(v.get(Constants.C_IA) != null) stmt.bindLong(10, (Integer) v.get(Constants.C_IA));
				if(v.get(Constants.C_WOCREATE) != null) stmt.bindLong(11, (Integer) v.get(Constants.C_WOCREATE));
				if(v.get(Constants.C_RR) != null) stmt.bindLong(12, (Integer) v.get(Constants.C_RR));
				if(v.get(Constants.C_EA) != null) stmt.bindLong(13, (Integer) v.get(Constants.C_EA));
				if(v.get(Constants.C_IR) != null) stmt.bindLong(14, (Integer) v.get(Constants.C_IR));
				if(v.get(Constants.C_QA) != null) stmt.bindLong(15, (Integer) v.get(Constants.C_QA));
				if(v.get(Constants.C_EIR) != null) stmt.bindLong(16, (Integer) v.get(Constants.C_EIR));
				if(v.get(Constants.C_QIR) != null) stmt.bindLong(17, (Integer) v.get(Constants.C_QIR));
				// A ContentValues without subtype stores NULL here, not the DEFAULT 0 from the
				// ALTER, because the insert names the column explicitly.
				if(v.get(Constants.C_SUB_TYPE) != null) stmt.bindLong(18, (Integer) v.get(Constants.C_SUB_TYPE));

				// execute the statement
				stmt.executeInsert();
				// Clearing is what produces that NULL; without it, the previous row's values would
				// be reused for every column the next row omits.
				stmt.clearBindings();
			}

			// mark the successful transaction
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			// The -1 is returned after endTransaction in the finally block has discarded all rows
			// of the batch.
			return (e == null || e.getMessage() == null) ? -1 : -1;
		}
		// end transaction
		finally{
			db.endTransaction();
		}

		return values.length;

	}	
}
