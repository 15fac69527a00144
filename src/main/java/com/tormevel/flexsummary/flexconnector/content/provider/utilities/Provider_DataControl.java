/*
 * Defines the DATA_CONTROL table, with rows of an app name, a date and four long values named
 * send, received and their WIFI variants. bulkInsert writes a batch of ContentValues into it in
 * one transaction, using insert or replace keyed on a _id that the caller supplies.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_DataControl {
	public class Constants{
		public static final String TABLE = "DATA_CONTROL";
		public static final String C_APP			= "app";
		public static final String C_DATE			= "date";
		public static final String C_SEND			= "send";
		public static final String C_RECEIVED		= "recived";
		public static final String C_SENDWIFI		= "send_WIFI";
		public static final String C_RECEIVEDWIFI	= "recived_WIFI";
		// create table
		public static final String TABLE_CREATE		= "create table IF NOT EXISTS  " +
														TABLE + " (" +
														"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
														C_APP + " string, " +
														C_DATE + " long, " +
														C_SEND + " long, " +
														C_RECEIVED + " long, " +
														C_SENDWIFI + " long, " +
														C_RECEIVEDWIFI + " long)";
		// drop table 
		public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;
				
	}
	
	// values - push the values using array insert 
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
		int numInserted = 0;
		// _id is listed and always bound, so a row whose _id is already stored replaces that row.
		// AUTOINCREMENT only picks a key when none is given. The seven placeholders match the
		// seven listed columns.
		String sql = "insert or replace into " + Constants.TABLE + " (" +
				"_id" + "," +
				Constants.C_APP + "," +
				Constants.C_DATE + "," +
				Constants.C_SEND + "," +
				Constants.C_RECEIVED + "," +
				Constants.C_SENDWIFI + "," +
				Constants.C_RECEIVEDWIFI +
		") values ("+util_String.implode(",", util_String.repeat("?", 7))+")";
		db.beginTransaction(); 
		
		try{
			SQLiteStatement insert = db.compileStatement(sql);
			for(ContentValues v:values){
				// _id must be a non-null Integer. Otherwise the cast or the unboxing throws and
				// the batch returns -1.
				insert.bindLong(1, Long.valueOf((Integer) v.get("_id")));
				if(v.get(Constants.C_APP)!=null)
					insert.bindString(2, (String) v.get(Constants.C_APP));
				// date and the other long columns accept Integer or Long values.
				if(v.get(Constants.C_DATE)!=null)
					insert.bindLong(3, v.getAsLong(Constants.C_DATE));
				// getAsLong returns null for a value it cannot convert, such as the text "abc".
				// Binding that null then unboxes and throws, which ends the batch.
				if(v.get(Constants.C_SEND)!=null)
					insert.bindLong(4, v.getAsLong(Constants.C_SEND));
				if(v.get(Constants.C_RECEIVED)!=null)
					insert.bindLong(5, v.getAsLong(Constants.C_RECEIVED));
				if(v.get(Constants.C_SENDWIFI)!=null)
					insert.bindLong(6, v.getAsLong(Constants.C_SENDWIFI));
				if(v.get(Constants.C_RECEIVEDWIFI)!=null)
					insert.bindLong(7, v.getAsLong(Constants.C_RECEIVEDWIFI));
				
				insert.executeInsert();
				// Clearing the bindings stops a missing key from reusing the previous row's value.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e){
			if(e.getMessage()!=null)
				e.getMessage();
			// Any exception leaves the transaction unmarked, so all rows of this call roll back
			// and -1 is returned.
			return -1;
		} finally {
			db.endTransaction();
		}
		
		
		// after transaction is done
		numInserted = values.length;
		
		// Returns the array length on success, which is 0 for an empty array.
		return numInserted;
	}

}
