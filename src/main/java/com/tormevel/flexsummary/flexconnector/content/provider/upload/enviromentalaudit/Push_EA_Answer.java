/*
 * Defines the UP_EA_answer SQLite table and writes batches of ContentValues into it. Constants
 * holds the create, drop and upgrade statements, and the column names that double as the
 * ContentValues keys callers must use. bulkInsert compiles one insert from those names and binds
 * each row by position inside a single transaction, so a batch is stored whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.enviromentalaudit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EA_Answer
{

	public class Constants
	{

		public static final String TABLE		= "UP_EA_answer";
		public static final String TABLE_CREATE	= "create table IF NOT EXISTS " + TABLE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "aid int, " + "sid int, "
															+ "qid int, " + "do int, " + "answer string, " + "comment string, " + "correctiveaction string, "
															+ "wo_owner int, " + "rl int, " + "rc int, " + "rr int, " + "special string, " + "parentid int, "
															+ "hasChildren int, " + "schildTrigger int, " + "_na int, " + "mandatory int, " + "movId int " + ")";

		public static final String TABLE_DROP	= "DROP TABLE IF EXISTS " + TABLE;

		public static final String C_AID		= "aid";
		public static final String C_SID		= "sid";
		public static final String C_QID		= "qid";
		public static final String C_DO			= "do";
		public static final String C_ANSWER		= "answer";
		public static final String C_COMMENT	= "comment";
		public static final String C_WO			= "correctiveaction";
		public static final String C_WOASSIGNED	= "wo_owner";
		public static final String C_RL			= "rl";
		public static final String C_RC			= "rc";
		public static final String C_RR			= "rr";
		public static final String C_SPEICAL	= "special";
		public static final String C_PARENTID	= "parentid";
		public static final String C_HASCHILDREN	= "hasChildren";
		public static final String C_CHILDTRIGGER	= "schildTrigger";
		public static final String C_NA			= "_na";
		public static final String C_MANDATORY	= "mandatory";
		public static final String C_MOVE		= "movId";

		/**
		 * Adds movId to a table that lacks it; a table made by the current TABLE_CREATE already
		 * has that column, so this statement would fail there with a duplicate column error.
		 */
		public static final String UPGRADE_141	= "ALTER TABLE " + TABLE + " ADD " + C_MOVE + " int ";

	}

	public Push_EA_Answer()
	{

	}

	/**
	 * Returns values.length once every row is inserted and committed, or -1 if any step throws, in
	 * which case endTransaction rolls back the whole batch. An empty array commits nothing and
	 * returns 0; a null array throws in the loop and returns -1.
	 */
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values)
	{
		db.beginTransaction();
		try
		{
			// The column order fixes the bind positions below, with aid at 1 and movId at 18, and
			// the 18 placeholders must match that count. _id is never supplied and no other column
			// is declared unique, so each row gets a new _id.
			String template = "insert or replace into " + Constants.TABLE + " ("
					+ Constants.C_AID + "," + Constants.C_SID + "," + Constants.C_QID + "," + Constants.C_DO + ","
					+ Constants.C_ANSWER + "," + Constants.C_COMMENT + "," + Constants.C_WO + "," + Constants.C_WOASSIGNED + ","
					+ Constants.C_RL + "," + Constants.C_RC + "," + Constants.C_RR + "," + Constants.C_SPEICAL + ","
					+ Constants.C_PARENTID + "," + Constants.C_HASCHILDREN + "," + Constants.C_CHILDTRIGGER + ","
					+ Constants.C_NA + "," + Constants.C_MANDATORY + "," + Constants.C_MOVE + ") values ("
					+ util_String.implode(",",util_String.repeat("?",18)) + ")";

			SQLiteStatement stmt = db.compileStatement(template);

			for( ContentValues value : values )
			{
				// The (int) casts succeed only when the stored object is an Integer; a Long or
				// String throws ClassCastException and fails the batch. A missing or null key
				// leaves its position unbound, so that column is inserted as NULL.
				if( value.get(Constants.C_AID) != null )
					stmt.bindLong(1,(int)value.get(Constants.C_AID));
				if( value.get(Constants.C_SID) != null )
					stmt.bindLong(2,(int)value.get(Constants.C_SID));
				if( value.get(Constants.C_QID) != null )
					stmt.bindLong(3,(int)value.get(Constants.C_QID));
				if( value.get(Constants.C_DO) != null )
					stmt.bindLong(4,(int)value.get(Constants.C_DO));
				if( value.get(Constants.C_ANSWER) != null )
					stmt.bindString(5,(String)value.get(Constants.C_ANSWER));
				if( value.get(Constants.C_COMMENT) != null )
					stmt.bindString(6,(String)value.get(Constants.C_COMMENT));
				if( value.get(Constants.C_WO) != null )
					stmt.bindString(7,(String)value.get(Constants.C_WO));
				if( value.get(Constants.C_WOASSIGNED) != null )
					stmt.bindLong(8,(int)value.get(Constants.C_WOASSIGNED));
				// RC is bound before RL, but positions 10 and 9 follow the column list, not the
				// order of these statements.
				if( value.get(Constants.C_RC) != null )
					stmt.bindLong(10,(int)value.get(Constants.C_RC));
				if( value.get(Constants.C_RL) != null )
					stmt.bindLong(9,(int)value.get(Constants.C_RL));
				if( value.get(Constants.C_RR) != null )
					stmt.bindLong(11,(int)value.get(Constants.C_RR));
				if( value.get(Constants.C_SPEICAL) != null )
					stmt.bindString(12,(String)value.get(Constants.C_SPEICAL));
				if( value.get(Constants.C_PARENTID) != null )
					stmt.bindLong(13,(int)value.get(Constants.C_PARENTID));
				if( value.get(Constants.C_HASCHILDREN) != null )
					stmt.bindLong(14,(int)value.get(Constants.C_HASCHILDREN));
				if( value.get(Constants.C_CHILDTRIGGER) != null )
					stmt.bindLong(15,(int)value.get(Constants.C_CHILDTRIGGER));
				if( value.get(Constants.C_NA) != null )
					stmt.bindLong(16,(int)value.get(Constants.C_NA));
				if( value.get(Constants.C_MANDATORY) != null )
					stmt.bindLong(17,(int)value.get(Constants.C_MANDATORY));
				if( value.get(Constants.C_MOVE) != null )
					stmt.bindLong(18,(int)value.get(Constants.C_MOVE));

				stmt.executeInsert();
				// Resets every position to NULL so a key absent from the next row cannot inherit
				// this row's value.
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
