/*
 * Exposes the STD_RR_AfectedParies_Master table through a content provider and loads its rows in
 * bulk. Each row stores a name, a description, a display order, background and font strings, and
 * an active flag. onCreate passes a name, a RiskDbHelper on the shared connect.db and the table to
 * BaseContentProvider.init. getType resolves the item or directory MIME type from the URI's id.
 * bulkInsert writes every row in one transaction, so a failure on any row leaves the table as it
 * was.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_RR_afectedParties_Master extends BaseContentProvider
{
	/**
	 * Text columns are name, description, background and font. displayorder and active are int,
	 * and _ID is the primary key.
	 */
	public class Constants
	{
	    public static final String 													TABLE = "STD_RR_AfectedParies_Master";
	    public static final String                                                  C_NAME                 = "name";
	    public static final String                                                  C_DESCRIPTION          = "description";
		public static final String                                                  C_DISPLAYORDER         = "displayorder";
		public static final String                                                  C_BACKGROUND            = "background";
		public static final String                                                  C_FONT                  = "font";
		public static final String                                                  C_ACTIVE                = "active";

		public static final String                                                  TABLE_DROP              = "DROP TABLE IF EXISTS "+TABLE;
		public static final String                                                  TABLE_CREATE            = "create table IF NOT EXISTS "+TABLE+" ("+BaseColumns._ID+" int primary key, " +
																											C_NAME +" string, " +
																											C_DESCRIPTION +" string, " +
																											C_DISPLAYORDER +" int, " +
																											C_BACKGROUND +" string, " +
																											C_FONT +" string,"+
																											C_ACTIVE +" int " +
																								")";

	}
	public static final String CONTENT_AUTHORITY 			= "com.tormevel.flexmanager."+"RR_AffectedParties_Master";
	public static final String SINGLE_RECORD_MIME_TYPE 		= ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final String MULTIPLE_RECORDS_MIME_TYPE 	= ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final Uri CONTENT_URI 					= Uri.parse("content://"+CONTENT_AUTHORITY);

	/**
	 * The helper is created from the provider's context and handed to the base class along with
	 * this table.
	 */
	@Override public boolean onCreate() 
	{
		super.init(Provider_RiskCoding.class.getSimpleName(), new RiskDbHelper(getContext()), Constants.TABLE);
        return true; 
	}
	/**
	 * A negative id from getId means a directory URI; otherwise an item URI.
	 */
	@Override 
    public String getType(Uri uri) 
	{ return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE; }

	class RiskDbHelper extends Helper_DB 
	{		
		public RiskDbHelper(Context context) 
		{ super(context,"connect.db", null, BaseContentProvider.Constants.VERSION); }

		@Override public int bulkInsert(SQLiteDatabase db, ContentValues[] values)
		{
			// Seven columns and seven placeholders bind to indices 1 to 7 in this order. Insert or
			// replace means a row whose _ID is already stored is overwritten.
			String sql = "insert or replace into "+Constants.TABLE+" ("+
						BaseColumns._ID+","+
						Constants.C_NAME+","+
						Constants.C_DESCRIPTION+","+
						Constants.C_DISPLAYORDER+","+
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
					// _ID must be an Integer. A missing value fails unboxing and aborts the batch.
					statement.bindLong  ( 1, (Integer) Value.get(BaseColumns._ID        ));

					// Optional string and int columns are bound only when present, so an absent
					// background, for example, is stored as NULL.
					if(Value.get(Constants.C_NAME) != null)
						statement.bindString( 2, (String) Value.get(Constants.C_NAME        ));

					if(Value.get(Constants.C_DESCRIPTION) != null)
						statement.bindString( 3, (String) Value.get(Constants.C_DESCRIPTION        ));

					if(Value.get(Constants.C_DISPLAYORDER) != null)
						statement.bindLong  ( 4, (Integer) Value.get(Constants.C_DISPLAYORDER       ));

					if(Value.get(Constants.C_BACKGROUND) != null)
						statement.bindString( 5, (String) Value.get(Constants.C_BACKGROUND        ));

					if(Value.get(Constants.C_FONT) != null)
								statement.bindString( 6, (String) Value.get(Constants.C_FONT        ));

					if(Value.get(Constants.C_ACTIVE) != null)
						statement.bindLong  ( 7, (Integer) Value.get(Constants.C_ACTIVE        ));

					statement.executeInsert();
					// Reset between rows so that an unbound optional parameter is NULL rather than
					// the previous row's value.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			}
			catch(Exception ex)
			{
				// Any exception, including a wrong value type in a cast, returns -1. The finally
				// block then ends the transaction without commit, which rolls everything back.
				if(ex.getMessage() == null) return -1;
				return -1;
			}
			finally
			{
				db.endTransaction();
			}

			// The row count is returned only after a full commit.
			return values.length;

		}
	}
}
