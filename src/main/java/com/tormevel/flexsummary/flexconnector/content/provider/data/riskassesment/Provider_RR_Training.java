/*
 * Provides the DATA_RR_Training table, which links an rrid to a masterid with an active flag, and
 * fills it in bulk. The provider's URI and MIME types are built from a single authority. onCreate
 * passes a name, an inner Helper_DB and the table to BaseContentProvider.init. The helper targets
 * connect.db at the shared VERSION. bulkInsert runs insert-or-replace for each row inside one
 * transaction and returns the row count, or -1 after rolling back.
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

public class Provider_RR_Training extends BaseContentProvider
{
	/**
	 * Three int columns besides the integer primary key _ID.
	 */
	public class Constants
	{
	    public static final String 														TABLE = "DATA_RR_Training";
	    public static final String                                                      C_RRID                  = "rrid";
	    public static final String                                                      C_MASTERID              = "masterid";
        public static final String                                                      C_ACTIVE                = "active";

		public static final String                                                      TABLE_DROP              = "DROP TABLE IF EXISTS "+TABLE;
		public static final String                                                      TABLE_CREATE            = "create table IF NOT EXISTS "+TABLE+" ("+BaseColumns._ID+" int primary key, " +

																										   C_RRID +" int, " +
																										   C_MASTERID +" int, " +
																										   C_ACTIVE +" int" +
																									"	)";
	}
	public static final String CONTENT_AUTHORITY 			= "com.tormevel.flexmanager."+"RR_Training";
	public static final String SINGLE_RECORD_MIME_TYPE 		= ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final String MULTIPLE_RECORDS_MIME_TYPE 	= ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final Uri CONTENT_URI 					= Uri.parse("content://"+CONTENT_AUTHORITY);

	/**
	 * getId comes from the base provider. Below zero gives the directory type; zero or more gives
	 * the item type.
	 */
	@Override 
    public String getType(Uri uri) 
	{ return getId(uri) < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE; }
	@Override 
	public boolean onCreate() 
	{ 
		super.init(Provider_RR_PPE.class.getSimpleName(), new RR_DbHelper(getContext()), Constants.TABLE); 
		return true; 
	}
	class RR_DbHelper extends Helper_DB 
	{		
		public RR_DbHelper(Context context) 
		{ super(context,"connect.db", null, BaseContentProvider.Constants.VERSION); } 

		@Override 
		public int bulkInsert(SQLiteDatabase db,ContentValues[] values)
		{
			// Four columns and four placeholders, matched to bind indices 1 to 4. An existing _ID
			// gets its row replaced in full rather than merged.
			String sql = "insert or replace into "+Constants.TABLE+" ("+BaseColumns._ID+",rrid,masterid,active) values (" + util_String.implode(",", util_String.repeat("?",4)) + ")";

			db.beginTransaction();
			try
			{
				SQLiteStatement statement = db.compileStatement(sql);
				for (ContentValues Value : values)
				{
					// _ID has no null check. A missing or non-Integer value throws, and the whole
					// batch fails.
					statement.bindLong  ( 1, (Integer) Value.get(BaseColumns._ID       ));

					// rrid, masterid and active are optional; when one is absent its parameter is
					// left NULL.
					if(Value.get(Constants.C_RRID) != null)
						statement.bindLong  ( 2, (Integer) Value.get(Constants.C_RRID      ));

					if(Value.get(Constants.C_MASTERID)     != null)
						statement.bindLong  ( 3, (Integer) Value.get(Constants.C_MASTERID  ));

					if(Value.get(Constants.C_ACTIVE) != null)
						statement.bindLong  ( 4, (Integer) Value.get(Constants.C_ACTIVE    ));

					statement.executeInsert();
					// Clearing bindings stops an optional value from one row being written into
					// the next row that omits it.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			}
			catch(Exception ex)
			{
				// Any error yields -1, and endTransaction in finally then discards the rows
				// inserted so far.
				if(ex.getMessage() == null) return -1;
				return -1;
			}
			finally
			{
				db.endTransaction();
			}

			// Reached only after commit. For 5 input rows it returns 5.
			return values.length;
		}
	}
}
