/*
 * Defines the STD_RR_levels table and a static bulkInsert that upserts rows into it on a database
 * the caller passes in. Each row has a type, a value, a name, a description and an active flag.
 * All rows share one transaction and one compiled statement, so the batch either commits
 * completely or is rolled back with a result of -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_RiskLevels
{
	/**
	 * _ID is the integer key. The DDL gives type and value as int and name and description as
	 * text.
	 */
	public class Constants
	{
	    public static final String 														TABLE = "STD_RR_levels";
	    public static final String                                                      C_TYPE                = "type";
        public static final String                                                      C_VALUE               = "value";
        public static final String                                                      C_NAME                = "name";
	    public static final String                                                      C_DESCRIPTION         = "description";
		public static final String                                                      C_ACTIVE         	  = "active";

		public static final String                                                      TABLE_DROP             = "DROP TABLE IF EXISTS "+TABLE;
		public static final String                                                      TABLE_CREATE           = "create table IF NOT EXISTS "+TABLE+" ("+BaseColumns._ID+" int primary key, " +
                                                                        												C_TYPE +" int, " +
                                                                        												C_VALUE +" int, " +
																														C_NAME +" string, " +
																														C_DESCRIPTION +" string,"+
																														C_ACTIVE +" int " +
																				")";

	}

	/**
	 * The caller supplies an open database. This method begins, commits or rolls back, and ends
	 * its own transaction.
	 */
	static public int bulkInsert(SQLiteDatabase db,ContentValues[] values)
	{
		// The six columns line up with repeat("?",6) and bind indices 1 to 6. Changing one
		// requires changing all three.
		String sql = "insert or replace into "+Constants.TABLE+" ("+
						BaseColumns._ID+","+
                        Constants.C_TYPE+","+
                        Constants.C_VALUE+","+
                        Constants.C_NAME+","+
						Constants.C_DESCRIPTION+","+
						Constants.C_ACTIVE+
						") values (" + util_String.implode(",", util_String.repeat("?",6)) + ")";

			db.beginTransaction();
			try
			{
				SQLiteStatement statement = db.compileStatement(sql);
				for (ContentValues Value : values)
				{
					// _ID is always required, and a null or Long value aborts the batch.
					statement.bindLong  ( 1, (Integer) Value.get(BaseColumns._ID        ));

                    // type is bound only when present, and must then be a String or the cast
                    // throws.
                    if(Value.get(Constants.C_TYPE) != null)
                        statement.bindString( 2, (String) Value.get(Constants.C_TYPE        ));

                    // value is an optional Integer, for example 2, bound as a long.
                    if(Value.get(Constants.C_VALUE) != null)
                        statement.bindLong( 3, (Integer) Value.get(Constants.C_VALUE        ));

					if(Value.get(Constants.C_NAME) != null)
						statement.bindString  ( 4, (String) Value.get(Constants.C_NAME       ));

					if(Value.get(Constants.C_DESCRIPTION) != null)
						statement.bindString  ( 5, (String) Value.get(Constants.C_DESCRIPTION       ));

					if(Value.get(Constants.C_ACTIVE) != null)
						statement.bindLong( 6, (Integer) Value.get(Constants.C_ACTIVE        ));

					statement.executeInsert();
					// Bindings are cleared between rows so that an omitted column becomes NULL
					// instead of repeating the previous row's value.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			}
			catch(Exception ex)
			{
				// Returns -1 on any exception; finally then ends the uncommitted transaction,
				// undoing earlier rows.
				if(ex.getMessage() == null) return -1;
				return -1;
			}
			finally
			{
				db.endTransaction();
			}

			// On success it returns values.length, so 0 for an empty array.
			return values.length;

	}
}
