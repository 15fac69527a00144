/*
 * Holds the schema for the STD_RR_coding table and a static bulk loader for it, with no provider
 * or helper of its own. Each row has a name, start and end values, background and font strings,
 * and an active flag. The caller supplies the open SQLiteDatabase. bulkInsert upserts all rows in
 * a transaction it opens and closes itself, and returns the row count, or -1 after rolling back.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_RiskCoding
{
	/**
	 * TABLE_CREATE and TABLE_DROP are only defined here, for code that builds or resets the table.
	 */
	public class Constants
	{
	    public static final String 													TABLE = "STD_RR_coding";
        public static final String                                                  C_NAME                = "name";
	    public static final String                                                  C_START               = "start";
	    public static final String                                                  C_END                 = "end";
		public static final String                                                  C_BACKGROUND           = "background";
		public static final String                                                  C_FONT                 = "font";
		public static final String                                                  C_ACTIVE         		   = "active";

		public static final String                                                  TABLE_DROP             = "DROP TABLE IF EXISTS "+TABLE;
		public static final String                                                  TABLE_CREATE           = "create table IF NOT EXISTS "+TABLE+" ("+BaseColumns._ID+" int primary key, " +
                                                                        C_NAME +" int, " +
																										C_START +" int, " +
																										C_END +" int, " +
																										C_BACKGROUND +" string, " +
																										C_FONT +" string,"+
																										C_ACTIVE +" int " +
																				")";

	}
	/**
	 * The caller owns the database and must pass it open; this method only manages the transaction
	 * around its own inserts.
	 */
	static public int bulkInsert(SQLiteDatabase db,ContentValues[] values)
	{
		// The seven listed columns match repeat("?",7) and bind indices 1 to 7. An _ID that is
		// already stored has its whole row replaced.
		String sql = "insert or replace into "+Constants.TABLE+" ("+
						BaseColumns._ID+","+
                        Constants.C_NAME+","+
						Constants.C_START+","+
						Constants.C_END+","+
						Constants.C_BACKGROUND+","+
						Constants.C_FONT+","+
						Constants.C_ACTIVE+
						") values (" + util_String.implode(",", util_String.repeat("?",7)) + ")";

			db.beginTransaction();
			try
			{
				SQLiteStatement statement = db.compileStatement(sql);
				for (ContentValues Value : values)
				{
					// A missing or non-Integer _ID throws and fails the whole batch.
					statement.bindLong  ( 1, (Integer) Value.get(BaseColumns._ID        ));

                    // name is bound as a String when present; a value of any other type throws
                    // ClassCastException.
                    if(Value.get(Constants.C_NAME) != null)
                        statement.bindString( 2, (String) Value.get(Constants.C_NAME        ));

					// start and end are optional Integers, for example 0 and 4, and are left NULL
					// when absent.
					if(Value.get(Constants.C_START) != null)
						statement.bindLong  ( 3, (Integer) Value.get(Constants.C_START       ));

					if(Value.get(Constants.C_END) != null)
						statement.bindLong  ( 4, (Integer) Value.get(Constants.C_END       ));

					if(Value.get(Constants.C_BACKGROUND) != null)
						statement.bindString( 5, (String) Value.get(Constants.C_BACKGROUND        ));

					if(Value.get(Constants.C_FONT) != null)
								statement.bindString( 6, (String) Value.get(Constants.C_FONT        ));

					if(Value.get(Constants.C_ACTIVE) != null)
						statement.bindLong  ( 7, (Integer) Value.get(Constants.C_ACTIVE        ));

					statement.executeInsert();
					// Clears the parameters so that a later row omitting font or background does
					// not inherit this row's values.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			}
			catch(Exception ex)
			{
				// Every failure returns -1. Since setTransactionSuccessful was never reached,
				// endTransaction rolls back all inserts from this call.
				if(ex.getMessage() == null) return -1;
				return -1;
			}
			finally
			{
				db.endTransaction();
			}

			// Returns the number of rows given, after commit.
			return values.length;

	}
}
