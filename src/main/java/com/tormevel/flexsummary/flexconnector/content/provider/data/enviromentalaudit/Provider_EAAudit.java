/*
 * Keeps the schema of the DATA_EA_audit table and writes batches of audit rows into it. Constants
 * holds the create and drop SQL plus ALTER statements that add columns to tables built before
 * those columns existed. bulkInsert compiles one 24-parameter insert-or-replace statement and
 * binds each ContentValues entry by position. All entries go in under one transaction, and the
 * method returns the entry count or -1. Integer columns are bound from Integer values, except
 * read_assigned_date, which is bound from a Long.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EAAudit 
{

	public class Constants 
	{
		public static final String TABLE = "DATA_EA_audit";
		
		public static final String C_PROJECT = "projectid";
		public static final String C_TYPE = "typeid";
		public static final String C_LOCID = "locid";
		public static final String C_AUDITOR = "auditor";
		public static final String C_OWNER = "owner";
		public static final String C_COMPLETEDATE = "completedate";
		public static final String C_COMPLIANT = "compliant";
		public static final String C_WARNING = "warning";
		public static final String C_NONCOMPLIANT = "noncompliant";
		public static final String C_NA = "na";
		public static final String C_SCORE = "score";
		public static final String C_TOTALITEMS = "totalitems";
		public static final String C_STATUS = "status";		
		public static final String C_STARTED = "started";
		public static final String C_SCHEDULED = "scheduled";
		public static final String C_SECTIONS = "sectionsJSON";
		public static final String C_STARTDATE = "startdate";
		public static final String C_DUEDATE = "duedate";
		public static final String C_SECTION_DETAILS = "sectiondetails";
		public static final String C_PDF = "reportpdf";
		public static final String C_COMMENTS = "comments";
		public static final String C_NUMBER = "number";
		public static final String C_R_ASSIGNED_DATE = "read_assigned_date";

		/**
		 * locid sits after status here, not where its constant is declared; the insert names its
		 * columns explicitly, so only the insert list and the bind indices must agree.
		 */
		public static final String TABLE_CREATE= "create table IF NOT EXISTS  " +TABLE+" ("+
										"_id int primary key, "+
										C_PROJECT+" int, "+
										C_TYPE+" int, "+
										C_AUDITOR+" int, "+
										C_OWNER+" int, "+
										C_COMPLETEDATE+" int, "+
										C_COMPLIANT+" int, "+
										C_WARNING+" int, "+
										C_NONCOMPLIANT+" int, "+
										C_NA+" int, "+
										C_TOTALITEMS+" int, "+
										C_SCORE+" int, "+
										C_STATUS+" int, "+
										C_LOCID+" int, "+
										C_STARTED+" int, "+
										C_SCHEDULED+" int, "+
										C_SECTIONS+" string, "+
										C_STARTDATE+" int, "+
										C_DUEDATE+" int, "+
										C_SECTION_DETAILS+" string, "+
										C_PDF+" string, "+
										C_COMMENTS+" string, "+
										C_NUMBER+" string, "+
										C_R_ASSIGNED_DATE+" long)";

		public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE;
		
		/**
		 * Each ALTER adds one column to an older table, and SQLite rejects adding a column that
		 * already exists. These must not run against a table just built by TABLE_CREATE, which
		 * already has all of them. startdate and duedate get DEFAULT 0, so existing rows read 0
		 * there.
		 */
		public static final String UPGRADE_1 = "ALTER TABLE "+TABLE+" ADD COLUMN "+C_STARTDATE+" INTEGER DEFAULT 0";
		public static final String UPGRADE_1_1 = "ALTER TABLE "+TABLE+" ADD COLUMN "+C_DUEDATE+" INTEGER DEFAULT 0";
		/**
		 * Columns added by the UPGRADE_41 statements have no default, so rows that existed before
		 * the upgrade hold NULL in them.
		 */
		public static final String UPGRADE_41_1 = "ALTER TABLE "+TABLE+" ADD COLUMN "+C_SECTION_DETAILS+" string";
		public static final String UPGRADE_41_2 = "ALTER TABLE "+TABLE+" ADD COLUMN "+C_PDF+" string";
		public static final String UPGRADE_41_3 = "ALTER TABLE "+TABLE+" ADD COLUMN "+C_COMMENTS+" string";
		public static final String UPGRADE_41_4= "ALTER TABLE "+TABLE+" ADD COLUMN "+C_NUMBER+" string";
		/**
		 * SQLite accepts ADD without the COLUMN keyword; a column declared long gets NUMERIC
		 * affinity.
		 */
		public static final String TABLE_UPGRADE_110= "ALTER TABLE "+TABLE+" ADD "+ C_R_ASSIGNED_DATE+" long ";
	}
	
	/**
	 * Every numeric column except read_assigned_date expects an Integer; read_assigned_date
	 * expects a Long, so an Integer there throws ClassCastException and the call returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase mDB,
			ContentValues[] _insert_values) {

		mDB.beginTransaction();
		try {
			
			// 24 placeholders: _id plus the 23 listed columns. Bind indices follow this list
			// position by position; for example, locid is 14th in the list and bound at 14.
			String[] parts = util_String.repeat("?",24);
			String inserBase = "insert or replace into "+Provider_EAAudit.Constants.TABLE+
							" (_id,projectid,typeid,auditor,owner,completedate,compliant,warning,noncompliant,na,totalitems,score,status,locid,started,scheduled,sectionsJSON,startdate,duedate,sectiondetails,reportpdf,comments,number,read_assigned_date)"+
							" values ("+util_String.implode(",", parts)+")";
			

			SQLiteStatement p = mDB.compileStatement(inserBase);
			
			for (ContentValues values : _insert_values) {

				// _id is unboxed without a null check, so an entry lacking it aborts the batch.
				p.bindLong(1, Long.valueOf(((Integer) values
						.get("_id")).intValue()));

				if (values.get(Provider_EAAudit.Constants.C_PROJECT) != null) p.bindLong(2, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_PROJECT)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_TYPE) != null) p.bindLong(3, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_TYPE)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_AUDITOR) != null) p.bindLong(4, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_AUDITOR)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_OWNER) != null) p.bindLong(5, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_OWNER)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_COMPLETEDATE) != null) p.bindLong(6, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_COMPLETEDATE)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_COMPLIANT) != null) p.bindLong(7, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_COMPLIANT)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_WARNING) != null) p.bindLong(8, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_WARNING)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_NONCOMPLIANT) != null) p.bindLong(9, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_NONCOMPLIANT)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_NA) != null) p.bindLong(10, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_NA)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_TOTALITEMS) != null) p.bindLong(11, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_TOTALITEMS)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_SCORE) != null) p.bindLong(12, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_SCORE)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_STATUS) != null) p.bindLong(13, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_STATUS)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_LOCID) != null) p.bindLong(14, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_LOCID)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_STARTED) != null) p.bindLong(15, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_STARTED)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_SCHEDULED) != null) p.bindLong(16, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_SCHEDULED)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_SECTIONS) != null) p.bindString(17, (String) values.get(Provider_EAAudit.Constants.C_SECTIONS));
				if (values.get(Provider_EAAudit.Constants.C_STARTDATE) != null) p.bindLong(18, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_STARTDATE)).intValue()));
				if (values.get(Provider_EAAudit.Constants.C_DUEDATE) != null) p.bindLong(19, Long.valueOf(((Integer) values.get(Provider_EAAudit.Constants.C_DUEDATE)).intValue()));	
				if (values.get(Provider_EAAudit.Constants.C_SECTION_DETAILS) != null) p.bindString(20, (String) values.get(Provider_EAAudit.Constants.C_SECTION_DETAILS));
				if (values.get(Provider_EAAudit.Constants.C_PDF) != null) p.bindString(21, (String) values.get(Provider_EAAudit.Constants.C_PDF));
				if (values.get(Provider_EAAudit.Constants.C_COMMENTS) != null) p.bindString(22, (String) values.get(Provider_EAAudit.Constants.C_COMMENTS));
				if (values.get(Provider_EAAudit.Constants.C_NUMBER) != null) p.bindString(23, (String) values.get(Provider_EAAudit.Constants.C_NUMBER));
				// Cast straight to Long, unlike the other numeric columns; the null check leaves
				// an absent date as NULL.
				if (values.get(Provider_EAAudit.Constants.C_R_ASSIGNED_DATE) != null) p.bindLong(24, (Long) values.get(Provider_EAAudit.Constants.C_R_ASSIGNED_DATE));

				p.executeInsert();
				// Clearing matters most in this wide row: if one entry carries reportpdf and the
				// next does not, the second would otherwise be stored with the first one's value.
				p.clearBindings();
				
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			// Either branch returns -1. setTransactionSuccessful was not reached, so
			// endTransaction rolls back every row of this call, including those already executed.
			if(e.getMessage() != null) {
                e.getMessage();
				return -1;
			} else {
				return -1;
			}			
		} finally {
			mDB.endTransaction();
		}
	
		// The count of entries passed in, not the row ids returned by executeInsert; with 50
		// entries all written this is 50.
		return _insert_values.length;
	
	}	
}
