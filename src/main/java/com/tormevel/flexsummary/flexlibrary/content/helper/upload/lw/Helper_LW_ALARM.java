/*
 * Keeps the UP_LW_ALARM table of alarm rows, each holding a record id and a trigger time, and
 * uploads the whole table as one request. Static queries build a Helper_LW_ALARM first, because
 * its constructor is what points the shared static builder at this table. doSync reads every row
 * through getPush, sends them, and deletes each row the server accepts, so the table holds only
 * alarms that are not yet accepted. The remaining methods convert between rows and UP_LW_ALARM
 * objects and insert, update, look up or delete them.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Files;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.PushResult;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Request;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush.Response;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_LW_ALARM implements Helper_Base {
	public static String TAG = Helper_LW_ALARM.class.getSimpleName();
	/**
	 * Static and shared, and set only by the Context constructor, so every static query constructs
	 * an instance before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_LW_ALARM(){}
	
	public Helper_LW_ALARM(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder(); 
	    sqlBuilder.setTables("UP_LW_ALARM");
	}

	/**
	 * Sends every alarm row and deletes the accepted ones, then records the run. Success needs a
	 * non-null read and, when rows exist, a top-level result of 1. An empty table still counts as
	 * a success and moves the schedule. Sync and history are saved on failure too, but a rethrown
	 * exception skips both saves.
	 */
	public
	void doSync(Context context, ConnectionState connector, SyncMaster sync, SyncHistory history ,Boolean furtherErrors)  throws Exception{
		
		UP_LW_ALARM[] items = Helper_LW_ALARM.getPush(context);
		Boolean recordsAvailable = true;
		int records = 0;
		if (items==null || items.length==0)
		{
			recordsAvailable = false;			
		}

		L.i("TER","Pushing " + (items != null ? items.length : 0));
		
		Boolean success = items != null;
		
		Request pushRequest = new SyncPush().new Request();
		pushRequest.setAction("upload");
		pushRequest.setType("UP_LoneWorkerAlarm");

		if (recordsAvailable)
		{
			try{
					Files fileArray[] = new SyncPush.Files[items.length];
					int arrayIter = 0;
					for (UP_LW_ALARM file:items)
					{
						Files fileItem = new SyncPush().new Files();
						fileItem.setData(file.toString());

						fileArray[arrayIter] = fileItem;
						arrayIter++;
					}

					if (fileArray.length >0)
					{
						pushRequest.setItems(fileArray);		
						Response response = util_Network.pushSync(connector, pushRequest.toString());
						L.i("LW" , String.valueOf(response));
						if (response!=null)
						{
							if (response.getResult() == 1)//SUCCESS
							{
								//Remove each accepted alarm from the local table
								PushResult items2[] = response.getFiles();
								for (PushResult file : items2)
								{
										if (file.getResult() == 1)//SUCCESS
										{
											Helper_LW_ALARM.deleteID(context,file.getLocalid() );
										}

									// Counts every per-item answer, whether or not that alarm was
									// accepted and deleted.
									records++;
								}
							}
							else
							{
								success =false;
							}
						}
						else
						{
							success = false;
						}
					}					
			}
			catch (Exception e) {
				throw e;
			}
		}
		
		history.setRecords(records);	

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		
		if (success)//success
		{
			history.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			
			// For example, a reset value of 100 becomes 101 above, goes back to 0 here, and the
			// stored history for this sync name is cleaned.
			if (sync.getReset() > 100)
			{
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context,sync.getName() );
				
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
		
	}

	/**
	 * Always returns true and stores nothing.
	 */
	@Override
	public boolean insertList(Context context, ArrayList list) {
		return true;
	}
	
	/**
	 * Counts all rows with no filter, which is the same set getPush sends, and returns 0 on
	 * failure.
	 */
	public static int totalCount(Context context)
	{
		int count =0;
		Cursor cur;
		try{
			Helper_LW_ALARM helper = new Helper_LW_ALARM(context); 
			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
		    		new String[]{"count(*) AS count"}, 
		    		null, 
		    		null, 
		    		null, 
		    		null, 
		    		null);
			cur.moveToFirst();
			count=	cur.getInt(0);			
			cur.close();
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}	
	
	/**
	 * Reads every row, unfiltered, into an array in query order. An empty table yields a
	 * zero-length array, and a thrown exception yields null.
	 */
	public static UP_LW_ALARM[] getPush(Context context)
	{
		Cursor cur;
		Helper_LW_ALARM helper = new Helper_LW_ALARM(context); 
		
		try{

			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
		    		null, 
		    		null, 
		    		null, 
		    		null, 
		    		null, 
		    		null);
				
			if( cur != null ) {
		        //we have results!
		        UP_LW_ALARM[] rv=new UP_LW_ALARM[cur.getCount()];
		        int insertIter=0;
		        cur.moveToFirst();
		        while (cur.isAfterLast() == false) {
		            UP_LW_ALARM ent = getFromCursor(cur);
		            
		            rv[insertIter]=ent;
		            insertIter++;
		            cur.moveToNext();
		        }
		        cur.close();
		        return rv;
		    }
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
	    return null;
	}
	
	/**
	 * Returns the first row whose recordid equals the argument, or null when none matches or the
	 * query throws.
	 */
	public static UP_LW_ALARM getRecordId(Context context, int recordId )
	{
		Cursor cur;
		String selection = "recordid" + "='"+ recordId + "'";
		Helper_LW_ALARM helper = new Helper_LW_ALARM(context); 
		try{
				cur=sqlBuilder.query(CGAApp.getInstance().getConnect(), 
		    		null, 
		    		selection, 
		    		null, 
		    		null, 
		    		null, 
		    		null);
				
			if( cur != null ) {
		        //we have results!
		        cur.moveToFirst();
		        UP_LW_ALARM object = getFromCursor(cur);
	            cur.close();
		        return object;

			}
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
	    return null;
	}	
	
	
	/**
	 * Maps the row the caller positioned the cursor on, by column name. It returns null only when
	 * the cursor is empty.
	 */
	private static UP_LW_ALARM getFromCursor(Cursor cursor)
	{
		if (cursor.getCount()==0)
	    {
	        return null;
	    }
	    else
	    {     
	    	UP_LW_ALARM ent = new UP_LW_ALARM();
	    	ent.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
	    	ent.setRecordid(cursor.getInt(cursor.getColumnIndex("recordid")));
	    	ent.setTriggertime(cursor.getLong(cursor.getColumnIndex("trigger_time")));
	    	return ent;
	    }				
	}
	
	/**
	 * Both callers pass false, so SQLite assigns _id on insert and update keeps it unchanged.
	 */
	private static ContentValues getContentValue(UP_LW_ALARM ent, Boolean includeId){
	    ContentValues values = new ContentValues();
	    if (includeId){
	    	values.put("_id", ent.getLocalId());
	    }
	    values.put("recordid", ent.getRecordid());
	    values.put("trigger_time", ent.getTriggertime());
		return values;
	}
	
	public static int deleteAllRows(Context context)
	{
		int count =0;
		
		try{

			count = CGAApp.getInstance().getConnect().delete("UP_LW_ALARM", null, null);
		    
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}
	
	/**
	 * Deletes by the integer local id written straight into the where clause. doSync calls this
	 * for each accepted alarm.
	 */
	public static int deleteID(Context context, int localID)
	{
		int count =0;
		String whereClause = "_id" + "=" + localID;
		
		try{
			count = CGAApp.getInstance().getConnect().delete("UP_LW_ALARM", whereClause, null);
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}	
	
	/**
	 * Binds the whole string to one _id placeholder, so each call matches a single id.
	 */
	public static int deleteIDs(Context context, String localIDs)
	{
		int count =0;
		String whereClause = "_id" + "=?";
		
		try{
			count = CGAApp.getInstance().getConnect().delete("UP_LW_ALARM", whereClause, new String[]{localIDs});
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}	
	
	/**
	 * Inserts recordid and trigger_time and returns the new row id, or 0 if an exception is
	 * thrown.
	 */
	public static long Save(Context context, UP_LW_ALARM ent)
	{
		long newId = 0;				
		try{
			
			ContentValues values = getContentValue(ent, false);
			newId = CGAApp.getInstance().getConnect().insert("UP_LW_ALARM", null, values);
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return newId;

	}	
	
	/**
	 * Overwrites recordid and trigger_time on the row matching the entity's local id, and returns
	 * the number of rows changed, or 0 on failure.
	 */
	public static int Update(Context context, UP_LW_ALARM ent){
		int count = 0;
		ContentValues value = getContentValue(ent, false);
		try{

			
			count = CGAApp.getInstance().getConnect().update("UP_LW_ALARM", 
					value, 
					"_id" + "=" + ent.getLocalId(),
					null);
			
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}	
	
}
