/*
 * Defines the DATA_USAGE table, with rows of a date, day, month and year and five long values
 * named send, received, their WIFI variants and total. bulkInsert writes a batch of ContentValues
 * into it in one transaction, using insert or replace keyed on a caller-supplied _id, so a
 * repeated _id overwrites the stored row.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.utilities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_DataUsage {
	public class Constants{
		public static final String TABLE = "DATA_USAGE";
		public static final String C_DATE			= "date";
		public static final String C_DAY			= "day";
		public static final String C_MONTH			= "month";
		public static final String C_YEAR			= "year";
		public static final String C_SEND			= "send";
		public static final String C_RECEIVED		= "recived";
		public static final String C_SENDWIFI		= "send_WIFI";
		public static final String C_RECEIVEDWIFI	= "recived_WIFI";
		public static final String C_TOTAL			= "total";
		// create table
		public static final String TABLE_CREATE		= "create table IF NOT EXISTS  " +
														TABLE + " (" +
														"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
														C_DATE + " long, " +
														C_DAY + " int, " +
														C_MONTH + " int, " +
														C_YEAR + " int, " +
														C_SEND + " long, " +
														C_RECEIVED + " long, " +
														C_SENDWIFI + " long, " +
														C_RECEIVEDWIFI + " long, " +
														C_TOTAL + " long)";
		// drop table 
		public static final String TABLE_DROP		= "DROP TABLE IF EXISTS " + TABLE;
				
	}
	
	// values - push the values using array insert 
	public static int bulkInsert(SQLiteDatabase db, ContentValues[] values){
		int numInserted = 0;
		// All ten columns, including _id, are listed, and the ten placeholders must match them. A
		// column left unbound is written as NULL.
		String sql = "insert or replace into " + Constants.TABLE + " (" +
				"_id" + "," +	
				Constants.C_DATE + "," +
				Constants.C_DAY + "," +
				Constants.C_MONTH + "," +
				Constants.C_YEAR + "," +
				Constants.C_SEND + "," +
				Constants.C_RECEIVED + "," +
				Constants.C_SENDWIFI + "," +
				Constants.C_RECEIVEDWIFI + "," +
				Constants.C_TOTAL +
		") values ("+util_String.implode(",", util_String.repeat("?", 10))+")";
		db.beginTransaction(); 
		
		try{
			SQLiteStatement insert = db.compileStatement(sql);
			for(ContentValues v:values){
				// _id must be present as an Integer; an absent _id throws NullPointerException
				// while unboxing.
				insert.bindLong(1, Long.valueOf((Integer) v.get("_id")));
				// Every numeric value, including date and total, which are declared long, is cast
				// to Integer, so it must be put as an int. For example, a date put as 5L throws
				// ClassCastException, and the whole batch returns -1.
				if(v.get(Constants.C_DATE)!=null)
					insert.bindLong(2, Long.valueOf((Integer) v.get(Constants.C_DATE)));
				if(v.get(Constants.C_DAY)!=null)
					insert.bindLong(3, Long.valueOf((Integer) v.get(Constants.C_DAY)));
				if(v.get(Constants.C_MONTH)!=null)
					insert.bindLong(4, Long.valueOf((Integer) v.get(Constants.C_MONTH)));
				if(v.get(Constants.C_YEAR)!=null)
					insert.bindLong(5, Long.valueOf((Integer) v.get(Constants.C_YEAR)));
				if(v.get(Constants.C_SEND)!=null)
					insert.bindLong(6, Long.valueOf((Integer) v.get(Constants.C_SEND)));
				if(v.get(Constants.C_RECEIVED)!=null)
					insert.bindLong(7, Long.valueOf((Integer) v.get(Constants.C_RECEIVED)));
				if(v.get(Constants.C_SENDWIFI)!=null)
					insert.bindLong(8, Long.valueOf((Integer) v.get(Constants.C_SENDWIFI)));
				if(v.get(Constants.C_RECEIVEDWIFI)!=null)
					insert.bindLong(9, Long.valueOf((Integer) v.get(Constants.C_RECEIVEDWIFI)));
				if(v.get(Constants.C_TOTAL)!=null)
					insert.bindLong(10, Long.valueOf((Integer) v.get(Constants.C_TOTAL)));
				
				insert.executeInsert();
				// Clearing the bindings makes a key omitted from the next row insert NULL instead
				// of this row's value.
				insert.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e){
			if(e.getMessage()!=null)
				e.getMessage();
			// The rows already inserted in this call roll back in finally, because the transaction
			// was never marked successful.
			return -1;
		} finally {
			db.endTransaction();
		}
		
		
		// after transaction is done
		numInserted = values.length;
		
		// The count is values.length, so it includes rows that replaced an existing _id.
		return numInserted;
	}

}
