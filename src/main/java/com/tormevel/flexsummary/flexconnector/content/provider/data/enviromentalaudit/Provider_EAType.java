/*
 * Defines the STD_EA_types table, which holds a project id, a name, display settings and a set of
 * int flags per _id, and loads rows into it in bulk. bulkInsert writes every row in one
 * transaction through a single compiled insert-or-replace statement with 21 positional markers:
 * one for _id and one for each of the 20 columns. The column list in the SQL, the marker count and
 * the bind indexes must stay in step, so adding a column means extending all three as well as
 * TABLE_CREATE.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EAType {

	
	public class Constants {

		public static final String TABLE = "STD_EA_types";
		
		public static final String C_PROJECT = "projectid";
		public static final String C_NAME = "name";
		public static final String C_EN_SPECIAL = "enableSpecial";
		public static final String C_EN_LOCATION = "enableLocation";
		public static final String C_EN_MOV = "enableMOV";
		public static final String C_EN_RR = "enableRR";
		public static final String C_EN_CAP = "enableCAP";
		public static final String C_EN_MINOR = "enableMinor";
		public static final String C_EN_OBSERVATION = "enableObservation";
		public static final String C_EN_SIGNATURE = "enableSignature";
		public static final String C_BACKGROUND = "background";
		public static final String C_FONT = "font";
		public static final String C_DISPLAYORDER = "do";
		public static final String C_ENABLED = "enabled";
		public static final String C_ACTIVE = "active";
		public static final String C_ALLOWUNFINISHED = "allowUnfinished";
		public static final String C_ENABLE_PRE = "enablePre";
		public static final String C_ENABLE_POST = "enablePost";
		public static final String C_ENABLE_REVIEW = "enableReview";
		public static final String C_ENABLE_SUPERVISOR = "enableSupervisor";

		
		
		/**
		 * _id is the primary key, so insert-or-replace below overwrites an existing row with the
		 * same _id rather than adding a second one.
		 */
		public static final String TABLE_CREATE = "create table IF NOT EXISTS  "+TABLE+" (_id int primary key, "
				+C_PROJECT+" int, "
				+C_NAME+" string, "
				+C_EN_SPECIAL+" int, "
				+C_EN_LOCATION+" int, "
				+C_EN_MOV+" int, "
				+C_EN_RR+" int, "
				+C_EN_CAP+" int, "
				+C_EN_MINOR+" int, "
				+C_EN_OBSERVATION+" int, "
				+C_EN_SIGNATURE+" int, "				
				+C_BACKGROUND+" string, "
				+C_FONT+" string, "
				+C_DISPLAYORDER+" int, "
				+C_ENABLED+" int, "
				+C_ACTIVE+" int, "
				+C_ALLOWUNFINISHED+" int, "
				+C_ENABLE_PRE+" int, "
				+C_ENABLE_POST+" int, "
				+C_ENABLE_REVIEW+" int, "
				+C_ENABLE_SUPERVISOR+" int )";	
		
		
		
		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
		
		/**
		 * Adds enableSupervisor to a table that lacks it. TABLE_CREATE already declares that
		 * column, so running this against a table made from it fails with a duplicate column
		 * error.
		 */
		public static final String UPGRADE_70 = "ALTER TABLE STD_EA_types ADD COLUMN enableSupervisor int";
		
	}



	/**
	 * Returns values.length when every row is written, or -1 if any step throws. In that case the
	 * transaction is rolled back and no row from this call remains.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

		db.beginTransaction();

		try {

			// Build an SQL INSERT statement to do the inserts
			String insertSQL = "insert or replace into "  +Constants.TABLE+" ("
					+ "_id,"
					+ Constants.C_PROJECT+","
					+ Constants.C_NAME+","
					+ Constants.C_EN_SPECIAL+","
					+ Constants.C_EN_LOCATION+","
					+ Constants.C_EN_MOV+","
					+ Constants.C_EN_RR+","
					+ Constants.C_EN_CAP+","
					+ Constants.C_EN_MINOR+","
					+ Constants.C_EN_OBSERVATION+","
					+ Constants.C_EN_SIGNATURE+","
					
					+ Constants.C_BACKGROUND+","
					+ Constants.C_FONT+","
					+ Constants.C_DISPLAYORDER+","
					+ Constants.C_ENABLED+","
					+ Constants.C_ACTIVE+","
					+ Constants.C_ALLOWUNFINISHED+","
					+ Constants.C_ENABLE_PRE+","
					+ Constants.C_ENABLE_POST+","
					+ Constants.C_ENABLE_REVIEW+","
					+ Constants.C_ENABLE_SUPERVISOR
					+ ") values ("
					+ util_String.implode(",", util_String.repeat("?", 21)) + ")";

			// It's important to pre-compile the SQL statement - this can
			// result in significant performance improvements
			SQLiteStatement rawInsert = db.compileStatement(insertSQL);
			for (ContentValues v : values) {


				// _id has no null check. A missing _id makes the Integer cast yield null, unboxing
				// it throws, and the batch ends with -1.
				rawInsert.bindLong(1, (Integer) v.get("_id"));
									
				// Each optional column is bound only when present, and absent ones stay unbound
				// and are stored as NULL. A value of another type fails the cast; for example, a
				// Long stored under projectid throws ClassCastException.
				if(v.get(Constants.C_PROJECT)!=null) 	rawInsert.bindLong(2, (Integer) v.get(Constants.C_PROJECT));
				
				if(v.get(Constants.C_NAME)!=null) rawInsert.bindString(3, (String) v.get(Constants.C_NAME));
				
				if(v.get(Constants.C_EN_SPECIAL)!=null) 		rawInsert.bindLong(4, (Integer) v.get(Constants.C_EN_SPECIAL));	
				if(v.get(Constants.C_EN_LOCATION)!=null) 			rawInsert.bindLong(5, (Integer) v.get(Constants.C_EN_LOCATION));
				if(v.get(Constants.C_EN_MOV)!=null) 		rawInsert.bindLong(6, (Integer) v.get(Constants.C_EN_MOV));	
				if(v.get(Constants.C_EN_RR)!=null) 			rawInsert.bindLong(7, (Integer) v.get(Constants.C_EN_RR));
				if(v.get(Constants.C_EN_CAP)!=null) 		rawInsert.bindLong(8, (Integer) v.get(Constants.C_EN_CAP));	
				if(v.get(Constants.C_EN_MINOR)!=null) 			rawInsert.bindLong(9, (Integer) v.get(Constants.C_EN_MINOR));
				if(v.get(Constants.C_EN_OBSERVATION)!=null) 			rawInsert.bindLong(10, (Integer) v.get(Constants.C_EN_OBSERVATION));
				if(v.get(Constants.C_EN_SIGNATURE)!=null) 			rawInsert.bindLong(11, (Integer) v.get(Constants.C_EN_SIGNATURE));
				
								
				
				// Indexes 12 to 21 follow the column order after enableSignature, so background is
				// 12 and enableSupervisor is 21.
				if(v.get(Constants.C_BACKGROUND)!=null) 		rawInsert.bindString(12, (String) v.get(Constants.C_BACKGROUND));
				if(v.get(Constants.C_FONT)!=null) 		rawInsert.bindString(13, (String) v.get(Constants.C_FONT));				
				if(v.get(Constants.C_DISPLAYORDER)!=null) 	rawInsert.bindLong(14, (Integer) v.get(Constants.C_DISPLAYORDER));
				if(v.get(Constants.C_ENABLED)!=null) 	rawInsert.bindLong(15, (Integer) v.get(Constants.C_ENABLED));
				if(v.get(Constants.C_ACTIVE)!=null) 		rawInsert.bindLong(16, (Integer) v.get(Constants.C_ACTIVE));
				if(v.get(Constants.C_ALLOWUNFINISHED)!=null) 		rawInsert.bindLong(17, (Integer) v.get(Constants.C_ALLOWUNFINISHED));
				if(v.get(Constants.C_ENABLE_PRE)!=null) 		rawInsert.bindLong(18, (Integer) v.get(Constants.C_ENABLE_PRE));
				if(v.get(Constants.C_ENABLE_POST)!=null) 		rawInsert.bindLong(19, (Integer) v.get(Constants.C_ENABLE_POST));
				if(v.get(Constants.C_ENABLE_REVIEW)!=null) 		rawInsert.bindLong(20, (Integer) v.get(Constants.C_ENABLE_REVIEW));
				if(v.get(Constants.C_ENABLE_SUPERVISOR)!=null) 		rawInsert.bindLong(21, (Integer) v.get(Constants.C_ENABLE_SUPERVISOR));


				
				rawInsert.executeInsert();
				// Resets every marker to NULL so the next row does not inherit values for columns
				// it lacks.
				rawInsert.clearBindings();

			}

			db.setTransactionSuccessful();

		} catch (Exception e) {

			String msg = e.getMessage();

			if(msg == null )
				return -1;

			e.getMessage();

			return -1;

		} finally {

			db.endTransaction();

		}
		return values.length;
	}
	
	
}
