/*
 * Saves incident summary rows into the DATA_EIR_summary table. Constants names the table and its
 * ten data columns and gives the create statement. bulkInsert builds one insert-or-replace over
 * _id and those columns, binds each ContentValues row in turn, and commits them together in a
 * single transaction. The date must be supplied as a Long and the other numeric fields as Integer.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.eir__qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EIR_IncidentSummary {

	public class Constants {
	   	public final static String TABLE = "DATA_EIR_summary";
	   	public final static String C_PID = "projectid";
	   	
	 
	   	public final static String C_DATE = "date";
	   	public final static String C_TYPE = "type";
	   	public final static String C_DESCRIPTION = "description";
	   	public final static String C_STATUS = "status";
	   	public final static String C_TYPE_ID = "typeid";
	   	public final static String C_TEXT_STATUS = "textStatus";
	   	public final static String C_NUMBER = "number";
	   	public final static String C_OWNER = "owner";
	   	public final static String C_MODULE = "module";

	       public final static String TABLE_CREATE =
	               "create table IF NOT EXISTS "+TABLE+" (_id int primary key, "+C_PID +" int, "+C_DATE +" long, "+C_TYPE +" string, "+C_DESCRIPTION +" string, "+C_STATUS +" int, "+C_TYPE_ID +" int, "+C_TEXT_STATUS +" string, "+C_NUMBER +" string, "+C_OWNER +" int, "+C_MODULE +" string" + "\t)";
	}

	public static int bulkInsert(SQLiteDatabase mDb, ContentValues[] cvs) {
		int rc=-1;
		mDb.beginTransaction();
		SQLiteStatement insertCmd = null;
		String sqlCmd = "insert or replace into "+Constants.TABLE+" (_id,";
		sqlCmd += Constants.C_PID + "," + Constants.C_DATE + "," + Constants.C_TYPE + "," + Constants.C_DESCRIPTION + ","
				+ Constants.C_STATUS + "," + Constants.C_TYPE_ID + "," + Constants.C_TEXT_STATUS + ","
				+ Constants.C_NUMBER + "," + Constants.C_OWNER + "," + Constants.C_MODULE;
		sqlCmd += ") values (";
		// Eleven placeholders: _id plus the ten columns listed above, matching bind indices 1 to
		// 11.
		sqlCmd += util_String.implode(",", util_String.repeat("?",11));
		sqlCmd += ")";
		try{
			insertCmd = mDb.compileStatement(sqlCmd);
			for (ContentValues val: cvs){
				// Each row needs an Integer _id; a missing one throws on unboxing.
				insertCmd.bindLong(1, (Integer) val.get(BaseColumns._ID));
				if (val.get(Constants.C_PID) != null)
					insertCmd.bindLong(2,     (Integer) val.get(Constants.C_PID));  
				if (val.get(Constants.C_DATE) != null)
					insertCmd.bindLong(3,     (Long) val.get(Constants.C_DATE));  
				if (val.get(Constants.C_TYPE) != null)
					insertCmd.bindString(4,     (String) val.get(Constants.C_TYPE));  
				if (val.get(Constants.C_DESCRIPTION) != null)
					insertCmd.bindString(5,     (String) val.get(Constants.C_DESCRIPTION));  
				if (val.get(Constants.C_STATUS) != null)
					insertCmd.bindLong(6,     (Integer) val.get(Constants.C_STATUS));  
				if (val.get(Constants.C_TYPE_ID) != null)
					insertCmd.bindLong(7,     (Integer) val.get(Constants.C_TYPE_ID));  
				if (val.get(Constants.C_TEXT_STATUS) != null)
					insertCmd.bindString(8,     (String) val.get(Constants.C_TEXT_STATUS));  
				if (val.get(Constants.C_NUMBER) != null)
					insertCmd.bindString(9,     (String) val.get(Constants.C_NUMBER));  
				if (val.get(Constants.C_OWNER) != null)
					insertCmd.bindLong(10,     (Integer) val.get(Constants.C_OWNER));  
				if (val.get(Constants.C_MODULE) != null)
					insertCmd.bindString(11,     (String) val.get(Constants.C_MODULE));  

				insertCmd.executeInsert();
				// Clearing bindings stops a column missing from the next row from keeping this
				// row's value.
				insertCmd.clearBindings();
			}
			mDb.setTransactionSuccessful();
			rc = cvs.length;
		}
		catch (Exception ae){
			Log.e("TAG", ae.getMessage()==null?"bulkInsert failed":ae.getMessage(), ae);
			// Returning here skips the debug log below. The finally block still ends the
			// transaction without marking it successful, so every row of the call is rolled back.
			return -1;
		}
		finally{
			mDb.endTransaction();        	
		}
		  // Reached only after a successful commit; it logs the full array length.
		  Log.d("TAG","Ending bulkinsert :" + cvs.length + "rows");
		return rc;

	}

}
