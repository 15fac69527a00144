/*
 * Serves the DATA_RR_Templates table through a content provider and bulk-loads template rows into
 * it. Each row holds text fields plus a display order and an active flag. onCreate registers the
 * table with BaseContentProvider.init through a Helper_DB subclass on the shared connect.db.
 * bulkInsert upserts all rows in one transaction with one reused statement, and it commits only if
 * every row succeeds. getType uses getId from the base class to pick between the item and
 * directory MIME types.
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

public class Provider_RR_Templates  extends BaseContentProvider
{
	/**
	 * Four text columns, plus displayorder and active as int, keyed on _ID.
	 */
	public class Constants
	{
	    public static final String 													TABLE = "DATA_RR_Templates";
	    public static final String                                                  C_NAME                  = "name";
	    public static final String                                                  C_RISKOF                = "riskof";
	    public static final String                                                  C_CURRENT               = "current";
	    public static final String                                                  C_ADDITIONAL            = "additional";
	    public static final String                                                  C_DISPLAYORDER          = "displayorder";
        public static final String                                                  C_ACTIVE                = "active";

		public static final String                                                  TABLE_DROP              = "DROP TABLE IF EXISTS "+TABLE;
		public static final String                                                  TABLE_CREATE            = "create table IF NOT EXISTS "+TABLE+" ("+BaseColumns._ID+" int primary key, " +
																											C_NAME +" string, " +
																											C_RISKOF +" string, " +
																											C_CURRENT +" string, " +
																											C_ADDITIONAL +" string, " +
																											C_DISPLAYORDER +" int, " +
																											C_ACTIVE +" int" +
																								"	)";
	}
	public static final String CONTENT_AUTHORITY 			= "com.tormevel.flexmanager."+"RR_Templates";
	public static final String SINGLE_RECORD_MIME_TYPE 		= ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final String MULTIPLE_RECORDS_MIME_TYPE 	= ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final Uri CONTENT_URI 					= Uri.parse("content://"+CONTENT_AUTHORITY);

	/**
	 * A negative result from getId means a collection URI and returns the directory type;
	 * otherwise the single-record type is returned.
	 */
	@Override 
    public String getType(Uri uri) 
	{ return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE; }
	@Override 
	public boolean onCreate() 
	{ 
		// The helper must exist before init so the base provider has a database to work against
		// for this table.
		super.init(Provider_RR_Templates.class.getSimpleName(), new RR_Templates_DbHelper(getContext()), Constants.TABLE); 
		return true; 
	}
	class RR_Templates_DbHelper extends Helper_DB
	{		
		public RR_Templates_DbHelper(Context context)
		{ super(context,"connect.db", null, BaseContentProvider.Constants.VERSION); }

		@Override 
		public int bulkInsert(SQLiteDatabase db,ContentValues[] values)
		{
            // Seven named columns match repeat("?",7) and bind indices 1 to 7. Adding a column
            // means changing all three together, or the statement fails to compile or binds values
            // to the wrong columns.
            String sql = "insert or replace into "+Constants.TABLE+" ("+BaseColumns._ID+","+
                    Constants.C_NAME+","+
                    Constants.C_RISKOF+","+
                    Constants.C_CURRENT+","+
                    Constants.C_ADDITIONAL+","+
                    Constants.C_DISPLAYORDER+","+
                    Constants.C_ACTIVE+
                    ") values (" + util_String.implode(",", util_String.repeat("?",7)) + ")";

			db.beginTransaction();
			try
			{
				SQLiteStatement statement = db.compileStatement(sql);
				for (ContentValues Value : values)
				{
					// A row without an Integer _ID throws here, and the catch then rolls back the
					// whole batch.
					statement.bindLong  ( 1, (Integer) Value.get(BaseColumns._ID       ));

                    // Each text field is bound only if present. A value that is not a String
                    // throws ClassCastException and fails the batch.
                    if(Value.get(Constants.C_NAME) != null)
                        statement.bindString( 2, (String) Value.get(Constants.C_NAME));

                    if(Value.get(Constants.C_RISKOF) != null)
                        statement.bindString( 3, (String) Value.get(Constants.C_RISKOF));

                    if(Value.get(Constants.C_CURRENT) != null)
                        statement.bindString( 4, (String) Value.get(Constants.C_CURRENT));

                    if(Value.get(Constants.C_ADDITIONAL) != null)
                        statement.bindString( 5, (String) Value.get(Constants.C_ADDITIONAL));

                    // displayorder must be an Integer when present, for example 3.
                    if(Value.get(Constants.C_DISPLAYORDER) != null)
                        statement.bindLong( 6, (Integer) Value.get(Constants.C_DISPLAYORDER));


					if(Value.get(Constants.C_ACTIVE) != null)
						statement.bindLong  ( 7, (Integer) Value.get(Constants.C_ACTIVE    ));

					statement.executeInsert();
					// Without clearing, a row lacking name would reuse the previous row's name
					// instead of storing NULL.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			}
			catch(Exception ex)
			{
				// Both paths return -1. Because the transaction was never marked successful,
				// finally rolls back all rows from this call.
				if(ex.getMessage() == null) return -1;
				return -1;
			}
			finally
			{
				db.endTransaction();
			}

			// On success the result is the number of input rows. Rows that replaced existing _IDs
			// are counted the same as new ones.
			return values.length;
		}
	}
}
