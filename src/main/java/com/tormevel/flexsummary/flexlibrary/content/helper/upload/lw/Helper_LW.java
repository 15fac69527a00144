/*
 * Reads and writes the UP_LW SQLite table through the app's shared connection and uploads its
 * pending rows. Every static query first builds a Helper_LW, because only that constructor points
 * the shared static query builder at this table. doSync reads the rows whose type is above 0
 * through getPush and sends them as one upload request. For each item the server accepts, it calls
 * updateLocalID, which either stamps the server id and sets type 0 or deletes the row. doExport
 * writes the same request to a text file instead, and the other methods map rows to and from UP_LW
 * objects.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW;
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
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Helper_LW implements Helper_Base {
	public static String TAG = Helper_LW.class.getSimpleName();
	/**
	 * Static and shared by every method. It is null until the Context constructor runs, so the
	 * no-argument constructor leaves it unset.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_LW(){}
	
	/**
	 * Installs a fresh builder bound to UP_LW in the static field. The static query methods
	 * construct an instance only for this side effect.
	 */
	public Helper_LW(Context context)
	{
		sqlBuilder = new SQLiteQueryBuilder(); 
	    sqlBuilder.setTables("UP_LW");
	}

	/**
	 * Sends every pending row in one request, then records the outcome. When rows are sent,
	 * success also needs a top-level result of 1, and only then are the last and next sync times
	 * advanced. Sync and history are saved on failure too, but a rethrown exception skips both
	 * saves.
	 */
	public
	void doSync(Context context, ConnectionState connector, SyncMaster sync, SyncHistory history ,Boolean furtherErrors)  throws Exception{
		
		UP_LW[] items = Helper_LW.getPush(context);
		Boolean recordsAvailable = true;
		int records = 0;
		// With no pending rows, success stays true, so an empty run still counts as a successful
		// sync and moves the schedule forward; a failed read (null) does not.
		if (items==null || items.length==0)
		{
			recordsAvailable = false;			
		}
		
		Boolean success = items != null;
		
		Request pushRequest = new SyncPush().new Request();
		pushRequest.setAction("upload");
		pushRequest.setType("UP_LoneWorker");
		
		if (recordsAvailable)
		{
			try{
				// Builds one Files entry per row, carrying that row's toString text, in the order
				// getPush returned the rows.
				Files fileArray[] = new SyncPush.Files[items.length];
				int arrayIter = 0;
				for (UP_LW file:items)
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
					if (response!=null)
					{
						// A top-level result of 1 accepts the batch, and the per-item results then
						// decide which local rows change.
						if (response.getResult() == 1)//SUCCESS
						{
							//For each accepted item, store the server id on the local record
							PushResult items2[] = response.getFiles();
							for (PushResult file : items2)
							{
									if (file.getResult() == 1)//SUCCESS
									{
										updateLocalID(context, file.getLocalid(), file.getServerId());
									}

								// Counts every item the server answered, accepted or not, so
								// history shows answers received rather than rows stored.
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
			// The frequency is added to a millisecond clock, so a frequency of 900000 schedules
			// the next run fifteen minutes from now.
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			
			// The reset counter grows by one per successful run. When it passes 100 (100 becomes
			// 101), it returns to 0 and the stored history for this sync name is cleaned.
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
	 * Builds the same upload request as doSync but writes it to UP_LoneWorker.txt under the export
	 * path's Flex/Export folder instead of sending it. Local rows are not changed. The sync is
	 * saved with warning 2 only after the file call returns. Returns "SUCCESS", or the localized
	 * no-items text when the read gave null or no rows, and rethrows any exception.
	 */
	public
	String doExport(Context context, ConnectionState connector, SyncMaster sync) throws Exception{
		UP_LW[] 	items = Helper_LW.getPush(context);
		String msg = "SUCCESS";
		
		Boolean recordsAvailable = true;
		if (items==null || items.length==0)
		{
			msg = context.getResources().getString(R.string.PX_no_items_to_export);
			recordsAvailable = false;			
		}
		
		Request pushRequest = new SyncPush().new Request();
		pushRequest.setAction("upload");
		pushRequest.setType("UP_LoneWorker");

		
		if (recordsAvailable)
		{
			try{
					String myPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
					List<String> fileList=new ArrayList<String>();
					Files fileArray[] = new SyncPush.Files[items.length];
					int arrayIter = 0;
					
					
					for (UP_LW file:items)
					{							
						Files fileItem = new SyncPush().new Files();
						fileItem.setData(file.toString());											
						fileArray[arrayIter] = fileItem;
						arrayIter++;
					}


					if (fileArray.length >0)
					{
						pushRequest.setItems(fileArray);
						util_FileSystem.createTextPlainExportFile(context, pushRequest.toString(), "UP_LoneWorker.txt", myPath);
						sync.setWarning(2);
						Helper_Sync.saveSync(context, sync);
					}
						
			}
			catch (Exception e) {
				String error = e.getMessage();
				throw e;
			}
		}
		
		return msg;
		
	}

	/**
	 * Always reports true without reading the list or writing anything.
	 */
	@Override
	public
	boolean insertList(Context context, ArrayList list) {
		return true;
	}
	
	/**
	 * Counts rows whose type compares above '0', the same filter getPush uses, and returns 0 if
	 * the query throws.
	 */
	public static int totalCount(Context context)
	{
		int count =0;
		Cursor cur;
		try{
			Helper_LW helper = new Helper_LW(context); 		   
			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
		    		new String[]{"count(*) AS count"}, 
		    		"type" + ">'0'", 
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
	
	public static int totalCountPush(Context context)
	{
		int count =0;
		Cursor cur;
		try{
			Helper_LW helper = new Helper_LW(context); 		   
			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(), 
		    		new String[]{"count(*) AS count"}, 
		    		"type" + ">'0'", 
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
	 * Returns the rows with type above '0' as UP_LW objects in query order, or null if the query
	 * throws. An empty result gives a zero-length array, because an empty cursor reports
	 * isAfterLast at once.
	 */
	public static UP_LW[] getPush(Context context)
	{
		Cursor cur;
		Helper_LW helper = new Helper_LW(context); 
		String selection="";
		String[] selectionArgs=null;
		try{
			
			// Rows set to type 0 after the server accepts them fall outside this filter and are
			// not sent again.
			selection = "type" + ">'0'";

			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
		    		null, 
		    		selection, 
		    		selectionArgs, 
		    		null, 
		    		null, 
		    		null);


			L.i("LW", "Push : " + selection);

			if( cur != null ) {
		        //we have results!
		        UP_LW[] rv=new UP_LW[cur.getCount()];
		        int insertIter=0;
		        cur.moveToFirst();
		        while (cur.isAfterLast() == false) {
		            UP_LW ent = getFromCursor(cur);
		            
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
	 * Maps the row the caller has already positioned the cursor on, by column name. It returns
	 * null only when the cursor has no rows, which is how the single-row lookups report no match.
	 */
	private static UP_LW getFromCursor(Cursor cursor)
	{
		if (cursor.getCount()==0)
	    {
	        return null;
	    }
	    else
	    {     
	    	UP_LW ent = new UP_LW();
	    	ent.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
	    	ent.setDate(cursor.getLong(cursor.getColumnIndex("date")));
	    	ent.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
	    	ent.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
	    	ent.setLat(cursor.getString(cursor.getColumnIndex("lat")));
	    	ent.setLon(cursor.getString(cursor.getColumnIndex("lon")));
	    	ent.setType(cursor.getInt(cursor.getColumnIndex("type")));
	    	ent.setStart_time(cursor.getLong(cursor.getColumnIndex("starttime")));
	    	ent.setEnd_time(cursor.getLong(cursor.getColumnIndex("endtime")));
	    	ent.setServerid(cursor.getInt(cursor.getColumnIndex("serverid")));
	    	ent.setActionTime(cursor.getInt(cursor.getColumnIndex("actiontime")));
	    	return ent;
	    }				
	}
	
	/**
	 * Every caller here passes false, so SQLite assigns _id on insert and update never rewrites
	 * it.
	 */
	private static ContentValues getContentValue(UP_LW ent, Boolean includeId){
	    ContentValues values = new ContentValues();
	    if (includeId){
	    	values.put("_id", ent.getLocalId());
	    }
	    values.put("date", ent.getDate());
	    values.put("employeeid", ent.getEmployeeid());
	    values.put("projectid", ent.getProjectid());
	    values.put("lat", ent.getLat());
	    values.put("lon", ent.getLon());
	    values.put("type", ent.getType());
	    values.put("starttime", ent.getStart_time());
	    values.put("endtime", ent.getEnd_time());
	    values.put("serverid", ent.getServerid());
	    values.put("actiontime", ent.getActionTime());
	    return values;
	}
	
	/**
	 * Deletes every row in UP_LW and returns how many were removed, or 0 if the delete throws.
	 */
	public static int deleteAllRows(Context context)
	{
		int count =0;
		
		try{

			count = CGAApp.getInstance().getConnect().delete("UP_LW", null, null);
		    
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}
	
	/**
	 * Applies one server acceptance according to the local row's type. Types 10 and 50 get the
	 * server id and type 0, which drops them from the push filter. Type 100 is deleted locally.
	 * Any other type, or a missing row, is left as it is.
	 */
	public static void updateLocalID(Context context, int localID, int serverID)
	{
		UP_LW item = Helper_LW.getID(context, localID);

		L.i("LW", "Updating from Server");

		if (item!=null)
		{
			L.i("LW", "Got local " + item.getLocalId());
			L.i("LW", "Type " + item.getType());

			switch (item.getType()){
				case 10:
				case 50:
					L.i("LW", "Setting Server ID : " + serverID);
					item.setType(0);
					item.setServerid(serverID);
					Helper_LW.Update(context, item);

					break;
				case 100://Delete
					Helper_LW.deleteIDs(context, ""+localID);
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * The whole string is bound to a single _id placeholder, so each call matches one id. Returns
	 * the deleted count, or 0 on failure.
	 */
	public static int deleteIDs(Context context, String localIDs)
	{
		int count =0;
		String whereClause = "_id" + "=?";
		
		try{
			count = CGAApp.getInstance().getConnect().delete("UP_LW", whereClause, new String[]{localIDs});
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return count;
	}
	
	/**
	 * Inserts the entity without its local id and returns the new row id. Returns 0 if an
	 * exception is thrown, while SQLiteDatabase.insert itself returns -1 when it fails.
	 */
	public static long Save(Context context, UP_LW ent)
	{
		long newId = 0;				
		try{
			
			ContentValues values = getContentValue(ent, false);
			newId = CGAApp.getInstance().getConnect().insert("UP_LW", null, values);
		}
		catch(Exception ex)
		{
			Log.i(TAG, "EXCEPTION"+ex.toString());
		}
		return newId;

	}	
	
	/**
	 * Rewrites every column except _id on the row whose _id equals the entity's local id, and
	 * returns the number of rows changed, or 0 on failure.
	 */
	public static int Update(Context context, UP_LW ent){
		int count = 0;
		ContentValues value = getContentValue(ent, false);
		try{

			
			count = CGAApp.getInstance().getConnect().update("UP_LW", 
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
	
	/**
	 * Returns the row with this local id, or null if none matches or the query throws.
	 */
	public static UP_LW getID(Context context, int localID )
	{
		Cursor cur;
		String selection = "_id" + "='"+ localID + "'";
		Helper_LW helper = new Helper_LW(context); 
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
		        UP_LW object = getFromCursor(cur);            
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
	 * Finds the first row for the employee whose endtime is 0 and whose date lies strictly between
	 * today's 00:00:00 and 23:59:59 in the device time zone.
	 */
	public static UP_LW getRecordId(Context context, int employeeId )
	{
		Cursor cur;
		Calendar startCal = Calendar.getInstance();
		startCal.set(Calendar.HOUR_OF_DAY, 00);
		startCal.set(Calendar.MINUTE, 00);
		startCal.set(Calendar.SECOND, 00);
		long start_long = startCal.getTimeInMillis();

		// endCal is the same object as startCal, so start_long must be read before the fields move
		// to the end of the day.
		Calendar endCal = startCal;
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		long end_long= endCal.getTimeInMillis();


		String selection = "employeeid" + "='"+ employeeId + "'" +
                " AND " + "endtime" + " = '0'" +
                " AND " + "date" + " >'" + start_long+ "'"+
                " AND " + "date" + " <'" + end_long+ "'";
		Helper_LW helper = new Helper_LW(context); 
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
		        UP_LW object = getFromCursor(cur);            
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
	 * Returns every row for the employee, of any type, or null if the query throws.
	 */
	public static UP_LW[] getAllEmployee(Context context, int employeeId )
	{
		Cursor cur;


		String selection = "employeeid" + "='"+ employeeId + "'";
		Helper_LW helper = new Helper_LW(context); 
		try{

			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
		    		null, 
		    		selection, 
		    		null, 
		    		null, 
		    		null, 
		    		null);
				
			if( cur != null ) {
		        //we have results!
		        UP_LW[] rv=new UP_LW[cur.getCount()];
		        int insertIter=0;
		        cur.moveToFirst();
		        while (cur.isAfterLast() == false) {
		            UP_LW ent = getFromCursor(cur);
		            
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
	 * Works like getRecordId, but sorts by _id descending so the most recently inserted match is
	 * returned. Only the hour and minute are set, so at 14:37:12 the bounds run from 00:00:12 to
	 * 23:59:12.
	 */
	public static UP_LW getEmployeeToday(Context context, int employeeId )
	{
		Cursor cur;
		//Start of day and end of day
		Calendar startCal = Calendar.getInstance();
		startCal.set(Calendar.HOUR_OF_DAY, 00);
		startCal.set(Calendar.MINUTE, 00);
		long start_long = startCal.getTimeInMillis();

		Calendar endCal = startCal;
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		long end_long= endCal.getTimeInMillis();


		String selection = "employeeid" + "='"+ employeeId + "'" +
                " AND " + "endtime" + " = '0'" +
                " AND " + "date" + " >'" + start_long+ "'"+
                " AND " + "date" + " <'" + end_long+ "'";

		L.i("LW", selection);

		Helper_LW helper = new Helper_LW(context); 
		try{

			cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
		    		null, 
		    		selection, 
		    		null, 
		    		null, 
		    		null, 
		    		"_id DESC");
				
			if( cur != null ) {
		        //we have results!
		        cur.moveToFirst();
		        UP_LW object = getFromCursor(cur);  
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
	
}
