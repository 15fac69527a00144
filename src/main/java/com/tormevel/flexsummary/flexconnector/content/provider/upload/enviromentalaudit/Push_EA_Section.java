/*
 * Defines the UP_EA_section table with four integer columns, and inserts batches of ContentValues
 * into it inside one transaction. aid, sid, do and included are bound to positions 1 to 4 in the
 * order of the insert's column list.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EA_Section
{

	public class Constants
	{

		public static final String TABLE		= "UP_EA_section";
		public static final String TABLE_CREATE	= "create table IF NOT EXISTS " + TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "aid int, "
															+ "sid int, " + "do int, " + "included int " + ")";

		public static final String TABLE_DROP	= "DROP TABLE IF EXISTS " + TABLE;

		public static final String C_AID		= "aid";
		public static final String C_SID		= "sid";
		public static final String C_DO			= "do";
		public static final String C_INCLUDED	= "included";

	}

	public Push_EA_Section()
	{

	}

	/**
	 * Returns values.length after a commit, or -1 with all rows rolled back if a value is not an
	 * Integer or any insert throws. Keys absent from a row are stored as NULL because
	 * clearBindings resets every position after each insert.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try
		{
			String template = "insert or replace into " + Constants.TABLE + " ("
					+ Constants.C_AID + "," + Constants.C_SID + "," + Constants.C_DO + "," + Constants.C_INCLUDED + ") values ("
					+ util_String.implode(",",util_String.repeat("?",4)) + ")";

			// The statement is compiled once and reused for every row; the four placeholders must
			// match the four listed columns.
			SQLiteStatement stmt = db.compileStatement(template);

			for( ContentValues value : values )
			{
				if( value.get(Constants.C_AID) != null )
					stmt.bindLong(1,(int)value.get(Constants.C_AID));
				if( value.get(Constants.C_SID) != null )
					stmt.bindLong(2,(int)value.get(Constants.C_SID));
				if( value.get(Constants.C_DO) != null )
					stmt.bindLong(3,(int)value.get(Constants.C_DO));
				if( value.get(Constants.C_INCLUDED) != null )
					stmt.bindLong(4,(int)value.get(Constants.C_INCLUDED));

				stmt.executeInsert();
				stmt.clearBindings();
			}

			db.setTransactionSuccessful();
		}
		catch( Exception e )
		{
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
