/*
 * Defines the SQLite table that queues employee discipline records for upload and writes batches
 * of them into it. Constants carries the table and column names, the create and drop statements
 * and the ALTER TABLE steps that add later columns to an older table. bulkInsert builds one INSERT
 * OR REPLACE over fourteen of those columns, binds each ContentValues row in turn and commits the
 * whole batch in a single transaction, so a batch is stored entirely or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EmployeeDiscipline {

	public class Constants {

		public static final String TABLE = "UP_employeediscipline";
		public static final String C_EID = "employeeid";//		int
		public static final String C_DETAILS = "details";//		string
		public static final String C_TYPE = "type";//		int
		public static final String C_CATEGORY = "category";//		int
		public static final String C_DATE = "date";//		long
		public static final String C_BY = "by";//		int
		public static final String C_API_TYPE = "apitype";//		int
		public static final String C_PROJECTID = "projectid";//		int
		public static final String C_SUBMITED = "submitted";//		int
		public static final String C_EXPORTED = "exported";// int
		public static final String C_COMPANYID = "companyid";// int
		public static final String C_LAST_SYNC = "lastSync";
		public static final String C_MASTERID = "masterid";
		public static final String C_APP = "app";
		/**
		 * _id never appears in an insert, so SQLite assigns it. Under SQLite's affinity rules int
		 * gives INTEGER affinity, while string and long match none of the text or real patterns
		 * and so get NUMERIC affinity.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ C_EID + " int, "
				+ C_DETAILS + " string, "
				+ C_TYPE + " int, "
				+ C_CATEGORY + " int, "
				+ C_DATE + " long, "
				+ C_BY + " int, "
				+ C_API_TYPE + " int, "
				+ C_PROJECTID + " int, "
				+ C_SUBMITED + " int, "
				+ C_EXPORTED + " int, "
				+ C_COMPANYID + " int, "
				+ C_LAST_SYNC + " long, "
				+ C_MASTERID + " int, "
				+ C_APP + " int )";
		public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		/**
		 * Each UPGRADE statement adds one column that TABLE_CREATE already includes, so it only
		 * applies to a table made before that column existed; SQLite rejects it with a duplicate
		 * column error if the table already has the column.
		 */
		public static final String UPGRADE_36 = "ALTER TABLE " + TABLE + " ADD " + C_API_TYPE + " int ";
		public static final String UPGRADE_37 = "ALTER TABLE " + TABLE + " ADD " + C_PROJECTID + " int ";
		public static final String UPGRADE_69 = "ALTER TABLE " + TABLE + " ADD " + C_SUBMITED + " int ";
		public static final String UPGRADE_87 = "ALTER TABLE " + TABLE + " ADD " + C_EXPORTED + " int ";
		public static final String UPGRADE_126 = "ALTER TABLE " + TABLE + " ADD " + C_COMPANYID + " INTEGER DEFAULT 0";
		public static final String UPGRADE_159 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_LAST_SYNC + " long";
		public static final String UPGRADE_179 = "ALTER TABLE " + TABLE + " ADD " + C_MASTERID + " INTEGER DEFAULT 0";
		public static final String UPGRADE_179_2 = "ALTER TABLE " + TABLE + " ADD " + C_APP + " INTEGER DEFAULT 0";
	}

	
	/**
	 * Each present value must be boxed exactly as its cast expects: Integer for the int columns,
	 * Long for date and lastSync, String for details. A Long in an int column, a null array or a
	 * failing insert throws inside the try, the transaction rolls back and -1 is returned.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] bulkValues) {
		int cnt = 0;
		db.beginTransaction();
		try {
			String sql = "insert or replace into "+Constants.TABLE
					+" ("+Constants.C_EID+",";
			sql = sql+Constants.C_DETAILS+",";
			sql = sql+Constants.C_TYPE+",";
			sql = sql+Constants.C_CATEGORY+",";
			sql = sql+Constants.C_DATE+",";
			sql = sql+Constants.C_BY+",";
			sql = sql+Constants.C_API_TYPE+",";
			sql = sql+Constants.C_PROJECTID+",";
			sql = sql+Constants.C_SUBMITED+",";
			sql = sql+Constants.C_EXPORTED+",";
			sql = sql+Constants.C_COMPANYID+",";
			sql = sql+Constants.C_LAST_SYNC+",";
			sql = sql+Constants.C_MASTERID+",";
			sql = sql+Constants.C_APP+") ";
			// The fourteen placeholders line up with the column list above, and bind index n fills
			// the n-th listed column, so adding a column means changing the list, this count and
			// the bind indexes together.
			sql = sql+"values ("+util_String.implode(",", util_String.repeat("?", 14))+")";

			SQLiteStatement insert = db.compileStatement(sql);

			// A key missing from a row leaves its parameter unbound, which SQLite stores as NULL;
			// a row holding only employeeid 5 and details "late" becomes 5, "late" and twelve
			// NULLs.
			for (ContentValues values : bulkValues) {
				if (values.get(Constants.C_EID) != null)
					insert.bindLong(1,Long.valueOf((Integer) values.get(Constants.C_EID)));
				if (values.get(Constants.C_DETAILS) != null)
					insert.bindString(2,(String) values.get(Constants.C_DETAILS));
				if (values.get(Constants.C_TYPE) != null)
					insert.bindLong(3,(long)(Integer) values.get(Constants.C_TYPE));
				if (values.get(Constants.C_CATEGORY) != null)
					insert.bindLong(4,(long)(Integer) values.get(Constants.C_CATEGORY));
				if (values.get(Constants.C_DATE) != null)
					insert.bindLong(5,(Long) values.get(Constants.C_DATE));
				if (values.get(Constants.C_BY) != null)
					insert.bindLong(6,(long)(Integer) values.get(Constants.C_BY));
				if (values.get(Constants.C_API_TYPE) != null)
					insert.bindLong(7,(long)(Integer) values.get(Constants.C_API_TYPE));
				if (values.get(Constants.C_PROJECTID) != null)
					insert.bindLong(8,(long)(Integer) values.get(Constants.C_PROJECTID));
				if (values.get(Constants.C_SUBMITED) != null)
					insert.bindLong(9,(long)(Integer) values.get(Constants.C_SUBMITED));
				if (values.get(Constants.C_EXPORTED) != null)
					insert.bindLong(10,(long)(Integer) values.get(Constants.C_EXPORTED));
				if (values.get(Constants.C_COMPANYID) != null)
					insert.bindLong(11,(long)(Integer) values.get(Constants.C_COMPANYID));
				if (values.get(Constants.C_LAST_SYNC) != null)
					insert.bindLong(12,(Long) values.get(Constants.C_LAST_SYNC));
				if (values.get(Constants.C_MASTERID) != null)
					insert.bindLong(13,(long)(Integer) values.get(Constants.C_MASTERID));
				if (values.get(Constants.C_APP) != null)
					insert.bindLong(14,(long)(Integer) values.get(Constants.C_APP));

				insert.executeInsert();
				// Without clearing, a parameter bound for one row would carry over into the next
				// row that lacks that key.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() == null){
				return -1;
			} else {
				e.getMessage();
				return -1;
			}
		} finally {
			db.endTransaction();
		}
		// The count is the length of the input, not a tally of inserts; an empty array commits
		// nothing and returns 0.
		cnt = bulkValues.length;
		return cnt;
	}
	
}
