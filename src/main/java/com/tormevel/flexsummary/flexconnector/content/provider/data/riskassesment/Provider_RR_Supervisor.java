/*
 * Exposes the DATA_RR_supervisors table as a content provider and loads rows into it in bulk. The
 * authority string sets the provider's URI and both MIME types. onCreate hands a name, a Helper_DB
 * subclass and the table name to BaseContentProvider.init. The helper opens connect.db at the
 * shared VERSION, which is the same file and version every provider in this package uses. Its
 * bulkInsert writes all incoming rows in one transaction, reusing one compiled statement.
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

public class Provider_RR_Supervisor  extends BaseContentProvider
{
	/**
	 * Each row links an rrid to a masterid and carries an active flag, all stored as int and keyed
	 * on _ID.
	 */
	public class Constants
	{
	    public static final String 														TABLE = "DATA_RR_supervisors";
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
	public static final String CONTENT_AUTHORITY 			= "com.tormevel.flexmanager."+"RR_supervisors";
	public static final String SINGLE_RECORD_MIME_TYPE 		= ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final String MULTIPLE_RECORDS_MIME_TYPE 	= ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."+CONTENT_AUTHORITY;
	public static final Uri CONTENT_URI 					= Uri.parse("content://"+CONTENT_AUTHORITY);

	/**
	 * A negative result from getId selects the directory MIME type; any other id selects the
	 * single-item type.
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
			// The column list, the count of 4 given to repeat and the bind indices 1 to 4 below
			// must stay in step. Insert or replace overwrites a row whose _ID already exists, so
			// any column left unbound becomes NULL.
			String sql = "insert or replace into "+Constants.TABLE+" ("+BaseColumns._ID+",rrid,masterid,active) values (" + util_String.implode(",", util_String.repeat("?",4)) + ")";

			db.beginTransaction();
			try
			{
				SQLiteStatement statement = db.compileStatement(sql);
				for (ContentValues Value : values)
				{
					// _ID is required. A missing value unboxes null and a Long fails the Integer
					// cast, and either error aborts the whole batch through the catch.
					statement.bindLong  ( 1, (Integer) Value.get(BaseColumns._ID       ));

					// Optional columns are bound only when present; otherwise the parameter stays
					// NULL.
					if(Value.get(Constants.C_RRID) != null)
						statement.bindLong  ( 2, (Integer) Value.get(Constants.C_RRID      ));

					if(Value.get(Constants.C_MASTERID)               != null)
						statement.bindLong  ( 3, (Integer) Value.get(Constants.C_MASTERID));

					if(Value.get(Constants.C_ACTIVE) != null)
						statement.bindLong  ( 4, (Integer) Value.get(Constants.C_ACTIVE    ));

					statement.executeInsert();
					// Resets every parameter to NULL so that a value from this row cannot carry
					// into a later row that omits it.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			}
			catch(Exception ex)
			{
				// Any exception returns -1 before setTransactionSuccessful is reached, so
				// endTransaction rolls back every row already inserted in this call.
				if(ex.getMessage() == null) return -1;
				return -1;
			}
			finally
			{
				db.endTransaction();
			}

			// An empty array commits nothing and returns 0.
			return values.length;
		}
	}
}
