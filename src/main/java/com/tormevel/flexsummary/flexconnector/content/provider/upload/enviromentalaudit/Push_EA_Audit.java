/*
 * Defines the UP_EA_audit SQLite table and inserts batches of audit rows from ContentValues.
 * Constants supplies the create, drop and two column-adding upgrade statements, and the column
 * names used both in the schema and as ContentValues keys. bulkInsert builds one 18-column insert
 * from those names, compiles it once and binds each row by position within one transaction,
 * committing only if every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EA_Audit
{

	public class Constants
	{

		public static final String	TABLE			= "UP_EA_audit";
		public static final String	TABLE_CREATE	= "create table IF NOT EXISTS " + TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "projectid int, "
															+ "typeid int, " + "start long, " + "end long, " + "company int," + "auditor int,"
															+ "savestep string," + "comments string," + "objective string," + "supervisor string,"
															+ "signature string," + "lat string," + "lon string," + "submitted int," + "locid int,"
															+ "masterid int," + "signatureSize double," + "exported int " + ")";

		public static final String	TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;

		public static final String	C_PID			= "projectid";
		public static final String	C_TYPEID		= "typeid";
		public static final String	C_STARTDATE		= "start";
		public static final String	C_COMPLETEDATE	= "end";
		public static final String	C_COMPANY		= "company";
		public static final String	C_AUDITOR		= "auditor";
		public static final String	C_SAVE			= "savestep";
		public static final String	C_COMMENTS		= "comments";
		public static final String	C_OBJECTIVE		= "objective";
		public static final String	C_SUPERVISOR	= "supervisor";
		public static final String	C_SIGNATURE		= "signature";
		public static final String	C_LAT			= "lat";
		public static final String	C_LON			= "lon";
		public static final String	C_SUB			= "submitted";
		public static final String	C_LOCID			= "locid";
		public static final String	C_MASTERID		= "masterid";
		public static final String	C_SIGNATURE_SIZE	= "signatureSize";
		public static final String	C_EXPORTED		= "exported";

		/**
		 * UPGRADE_17 and UPGRADE_86 each add one column to a table that lacks it; both columns are
		 * already declared in TABLE_CREATE.
		 */
		public static final String	UPGRADE_17		= "ALTER TABLE " + TABLE + " ADD " + C_SIGNATURE_SIZE + " double ";
		public static final String	UPGRADE_86		= "ALTER TABLE " + TABLE + " ADD " + C_EXPORTED + " int ";

	}

	public Push_EA_Audit()
	{

	}

	/**
	 * Returns values.length after a commit, or -1 if anything throws, with every row of the batch
	 * rolled back by endTransaction. An empty array returns 0; a null array throws in the loop and
	 * returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try
		{
			// Eighteen columns map in order to bind positions 1 to 18, projectid through exported;
			// the placeholder count must stay equal to that list. _id is left to AUTOINCREMENT.
			String template = "insert or replace into " + Constants.TABLE + " ("
					+ Constants.C_PID + "," + Constants.C_TYPEID + "," + Constants.C_STARTDATE + "," + Constants.C_COMPLETEDATE + ","
					+ Constants.C_COMPANY + "," + Constants.C_AUDITOR + "," + Constants.C_SAVE + "," + Constants.C_COMMENTS + ","
					+ Constants.C_OBJECTIVE + "," + Constants.C_SUPERVISOR + "," + Constants.C_SIGNATURE + "," + Constants.C_LAT + ","
					+ Constants.C_LON + "," + Constants.C_SUB + "," + Constants.C_LOCID + "," + Constants.C_MASTERID + ","
					+ Constants.C_SIGNATURE_SIZE + "," + Constants.C_EXPORTED + ") values ("
					+ util_String.implode(",",util_String.repeat("?",18)) + ")";

			SQLiteStatement stmt = db.compileStatement(template);

			for( ContentValues value : values )
			{
				// A missing key leaves its position NULL, because the previous row's clearBindings
				// reset it. The (int) casts accept only Integer objects; anything else throws and
				// rolls back the batch.
				if( value.get(Constants.C_PID) != null )
					stmt.bindLong(1,(int)value.get(Constants.C_PID));
				if( value.get(Constants.C_TYPEID) != null )
					stmt.bindLong(2,(int)value.get(Constants.C_TYPEID));
				// start and end are cast to long, so these keys must hold a Long; an Integer value
				// throws ClassCastException and the method returns -1.
				if( value.get(Constants.C_STARTDATE) != null )
					stmt.bindLong(3,(long)value.get(Constants.C_STARTDATE));
				if( value.get(Constants.C_COMPLETEDATE) != null )
					stmt.bindLong(4,(long)value.get(Constants.C_COMPLETEDATE));
				if( value.get(Constants.C_COMPANY) != null )
					stmt.bindLong(5,(int)value.get(Constants.C_COMPANY));
				if( value.get(Constants.C_AUDITOR) != null )
					stmt.bindLong(6,(int)value.get(Constants.C_AUDITOR));
				if( value.get(Constants.C_SAVE) != null )
					stmt.bindString(7,(String)value.get(Constants.C_SAVE));
				if( value.get(Constants.C_COMMENTS) != null )
					stmt.bindString(8,(String)value.get(Constants.C_COMMENTS));
				if( value.get(Constants.C_OBJECTIVE) != null )
					stmt.bindString(9,(String)value.get(Constants.C_OBJECTIVE));
				if( value.get(Constants.C_SUPERVISOR) != null )
					stmt.bindString(10,(String)value.get(Constants.C_SUPERVISOR));
				if( value.get(Constants.C_SIGNATURE) != null )
					stmt.bindString(11,(String)value.get(Constants.C_SIGNATURE));
				if( value.get(Constants.C_LAT) != null )
					stmt.bindString(12,(String)value.get(Constants.C_LAT));
				if( value.get(Constants.C_LON) != null )
					stmt.bindString(13,(String)value.get(Constants.C_LON));
				if( value.get(Constants.C_SUB) != null )
					stmt.bindLong(14,(int)value.get(Constants.C_SUB));
				if( value.get(Constants.C_LOCID) != null )
					stmt.bindLong(15,(int)value.get(Constants.C_LOCID));
				if( value.get(Constants.C_MASTERID) != null )
					stmt.bindLong(16,(int)value.get(Constants.C_MASTERID));
				// signatureSize goes through getAsDouble, which converts other numeric types,
				// unlike the direct casts used for the other columns. A value it cannot convert
				// yields null, and unboxing that null for bindDouble throws.
				if( value.get(Constants.C_SIGNATURE_SIZE) != null )
					stmt.bindDouble(17,value.getAsDouble(Constants.C_SIGNATURE_SIZE));
				if( value.get(Constants.C_EXPORTED) != null )
					stmt.bindLong(18,(int)value.get(Constants.C_EXPORTED));

				stmt.executeInsert();
				stmt.clearBindings();
			}

			db.setTransactionSuccessful();
		}
		catch( Exception e )
		{
			// Both branches return -1; the batch is rolled back because setTransactionSuccessful
			// was never reached.
			if( null == e.getMessage() )
				return -1;
			else
				e.getMessage();
			return -1;
		}
		finally
		{
			db.endTransaction();
		}
		return values.length;
	}

}
