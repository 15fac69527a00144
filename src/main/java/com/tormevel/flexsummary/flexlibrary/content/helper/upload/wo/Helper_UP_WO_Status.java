/*
 * Queues work-order status changes in the local SQLite table UP_WO_status and sends them out,
 * either by network push (doSync) or as a text export file (doExport). Both paths read every row
 * through getPush, wrap each row's toString() text in a SyncPush request with action "upload" and
 * type "WO_StatusChange", and then update the caller's SyncMaster. doSync deletes only the rows
 * the server reports as accepted, so rejected rows stay queued for the next run. The static query
 * methods all go through the shared static sqlBuilder, which only the Context constructor sets, so
 * each of them builds a helper first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_status;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_WO_Status implements Helper_Base
{

	
	public static String TAG = Helper_UP_WO_Status.class.getSimpleName();	
	/**
	 * Shared by every instance and static method; it stays null until a
	 * Helper_UP_WO_Status(Context) has been constructed, so a query before that fails and is
	 * caught as an exception.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
public Helper_UP_WO_Status()
{
	
}
public Helper_UP_WO_Status(Context context)
{
	// Each construction replaces the shared builder, always pointing it at the UP_WO_status table.
	sqlBuilder = new SQLiteQueryBuilder();
	sqlBuilder.setTables("UP_WO_status");
}

/**
 * Pushes all queued rows and records the outcome in history and master. The run succeeds when the
 * server replies with result 1, or when the table was read and was empty; a failed table read
 * (null list) counts as failure. Exceptions from the push propagate before anything is saved.
 */
public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory history, Boolean commsOnline) throws Exception
{
	boolean result = false;
	boolean hasItems = false;
	int records = 0;
	
	// Null means the query threw; an empty array means the table has no rows, and the two lead to
	// different results below.
	UP_WO_status[] list = getPush(context);		
	if(list != null && list.length != 0)
	{
		hasItems = true;
	}
	
	SyncPush sync = new SyncPush();
	SyncPush.Request request = sync.new Request();  	
	request.setAction("upload");
	request.setType("WO_StatusChange");
	
	if(hasItems)
	{
	try
	{
		int a = 0;
		
		// Indexed by a in the same order as list, one entry per row.
		SyncPush.Files[] files = new SyncPush.Files[list.length];
		for(UP_WO_status log: list)
		{
			SyncPush.Files file = sync.new Files();
			file.setData(log.toString());
			files[a] = file;
			a++;
		}		
		
		//Check to make sure there actually is data in the files
		if(files.length > 0)
		{	
			request.setItems(files);
			SyncPush.Response response = util_Network.pushSync(state, request.toString());
			//A result  1 returns success
			if(response != null && response.getResult() == 1)
			{
				result = true;			
				// records counts every per-item reply, rejected ones included. A reply of 1 has
				// its row deleted by local id, and any other value leaves the row for the next
				// push.
				for(SyncPush.PushResult files1: response.getFiles())
				{
					records++;
					if(files1.getResult() == 1)
					{
						//The server accepted this item, so the local row can go
						deleteID(context, files1.getLocalid());
					}
				}
			}
		}
	}    	
	catch(Exception ex)
	{
		// Rethrowing skips saving master and history, so the next scheduled run retries with the
		// same rows.
		throw ex;
		}
	}
	
	else
	{
		// True only for an empty table; with a null list result stays false and history gets no
		// result set.
		result = list != null;
	}

	history.setRecords(records); 
	// Recomputed on every run, whether or not the push succeeded.
	master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

	
	if(result)
	{
		history.setResult(1);
		
		// Example: at time T with frequency F, lastsync becomes T and nextsync T + F.
		master.setLastsync(System.currentTimeMillis());
		master.setNextsync(System.currentTimeMillis() + master.getFrequency());

		// Counts successful runs; going from 100 to 101 passes the check, resets the counter to 0
		// and clears this sync's history.
		master.setReset(master.getReset() + 1);
		if(master.getReset() > 100)
		{	
			//Hard reset of history database.
			master.setReset(0);
			Helper_SyncHistory.cleanHistory(context, master.getName());
		}
		
		//Flag workorders for the next sync.
		if(records > 0)
		{
			// Only when the server answered for at least one item does the workorders table get a
			// next-sync time of now.
			String[] tables = new String[] { "workorders",
					};
			Helper_Sync.bulkSetNext(context, tables, System.currentTimeMillis());
		}
	}
	
	// Runs on success and on a normal failure alike, so every completed run leaves a history
	// entry.
	Helper_Sync.saveSync(context, master);		
	Helper_SyncHistory.insert(context, history);
}

/**
 * Writes the same request JSON that doSync would push to WO_StatusChange.txt under the export
 * path. Rows are not deleted here. Returns "SUCCESS", or the no-items string when the table is
 * empty or could not be read, and in that case no file is written.
 */
public String doExport(Context context, ConnectionState state, SyncMaster master) throws Exception
{
	String returnMessage = "SUCCESS";
	boolean hasItems = false;	

	UP_WO_status[] list = getPush(context);		
	if(list != null && list.length != 0)
	{
		hasItems = true;
	}
	else
	{
		returnMessage = context.getResources().getString(R.string.PX_no_items_to_export);
	}
	
	SyncPush sync = new SyncPush();
	SyncPush.Request request = sync.new Request();  	
	request.setAction("upload");
	request.setType("WO_StatusChange");
	
	if(hasItems)
	{
	try
	{
		int a = 0;
		String mydir = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
		
		SyncPush.Files[] files = new SyncPush.Files[list.length];
		for(UP_WO_status log: list)
		{
			SyncPush.Files file = sync.new Files();
			file.setData(log.toString());
			files[a] = file;
			a++;
		}		
		
		//Check to make sure there actually is data in the files
		
		if(files.length > 0)
		{
			request.setItems(files);

			util_FileSystem.createTextPlainExportFile(context, request.toString(), "WO_StatusChange.txt", mydir);

			//Flag the sync as having export data.
			master.setWarning(2);
			Helper_Sync.saveSync(context, master);
		}
	}    	
	catch(Exception ex)
	{
		ex.getMessage();
		throw ex;
		}
	}

	return returnMessage;	
}

@Override
public boolean insertList(Context context, ArrayList items)
{
	return true;
}

/**
 * Counts every row with count(*); returns 0 when the query throws.
 */
public static int totalCount(Context context)
{
	int items = 0;

	try
	{
		Helper_UP_WO_Status helper = new Helper_UP_WO_Status(context);
		Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
		cursor.moveToFirst();
		
		items = cursor.getInt(0);
		cursor.close();
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
	}
	return items;
}

/**
 * Runs the same count(*) over the whole table as totalCount, so both return the same number.
 */
public static int totalCountPush(Context context)
{
	int items = 0;
	try
	{
		Helper_UP_WO_Status helper = new Helper_UP_WO_Status(context);
		Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
		cursor.moveToFirst();
		
		items = cursor.getInt(0);
		cursor.close();
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
	}
	return items;
}

public static UP_WO_status[] getPush(Context context)
{
	try
	{
		Helper_UP_WO_Status helper = new Helper_UP_WO_Status(context);		
        // All columns and all rows, with no ordering, so the push order is whatever SQLite
        // returns.
        Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
        if(cursor != null)
        {
        	// Sized from getCount so that each row fills exactly one slot as the cursor walks
        	// forward.
        	UP_WO_status[] response = new UP_WO_status[cursor.getCount()];
			int a = 0;
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false)
			{
				UP_WO_status t = getFromCursor(cursor);
				response[a] = t;												
				a++;
				cursor.moveToNext();
			}
			
			cursor.close();
			return response;
        }     
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
	}
	return null;
}

//Builds an item from the column values at the current cursor position.
private static UP_WO_status getFromCursor(Cursor cursor)
{
	// Returns null on an empty cursor; this is how getID reports that no row matched.
	if(cursor.getCount() == 0) return null;
		
	UP_WO_status item = new UP_WO_status();
	item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
	item.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));		
	// The status value lives in column locid, matching getContentValue, so a save followed by a
	// read gives the same status back.
	item.setStatus(cursor.getInt(cursor.getColumnIndex("locid")));	
	item.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employee")));	
	item.setCompanyid(cursor.getInt(cursor.getColumnIndex("company")));
	item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
	item.setClose_lat(cursor.getString(cursor.getColumnIndex("close_lat")));
	item.setClose_lon(cursor.getString(cursor.getColumnIndex("close_lon")));	
	item.setWolink(cursor.getInt(cursor.getColumnIndex("wolink")));
	return item;
}

//Sets the database values based on the row(data) passed in.
private static ContentValues getContentValue(UP_WO_status data, Boolean setID)
{
		ContentValues contentValue = new ContentValues();
		
		// Save and Update both pass false, so _id is never written from the model; the database
		// assigns it on insert and it stays unchanged on update.
		if(setID) contentValue.put("_id", data.getLocalId() );	
		
		contentValue.put("woid", data.getWoid() );
		contentValue.put("locid", data.getStatus() );	
		contentValue.put("company", data.getCompanyid() );
		contentValue.put("employee", data.getEmployeeid() );
		contentValue.put("date", data.getDate());
		contentValue.put("close_lat", data.getClose_lat());
		contentValue.put("close_lon", data.getClose_lon());
		contentValue.put("wolink", data.getWolink());
		
		return contentValue;
}

//Delete every single row.
public static int deleteAllRows(Context context)
{	
	try
	{
		return CGAApp.getInstance().getConnect().delete("UP_WO_status", null, null);
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
		return 0;
	}		
}

public static int deleteID(Context context, int id)
{
	// The int id is joined straight into the clause. Returns the number of rows deleted, which is
	// 0 when none matched or the delete threw.
	String where = "_id" + "=" + id;
	try
	{
		return CGAApp.getInstance().getConnect().delete("UP_WO_status", where, null);
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
		return 0;
	}
	
}
//Delete the rows whose id matches the given value.
public static int deleteIDs(Context context, String ids)
{
	String where = "_id" + "=?";
	try
	{
		return CGAApp.getInstance().getConnect().delete("UP_WO_status", where, new String[] { ids });
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
		return 0;
	}
}

/**
 * Returns the new row id from insert, -1 if SQLite rejects the row, or 0 if an exception was
 * caught.
 */
public static long Save(Context context, UP_WO_status data)
{
	long result = 0;
	
	try
	{
		ContentValues val = getContentValue(data, false);
		result = CGAApp.getInstance().getConnect().insert( "UP_WO_status", null, val); 	   
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());		
	}
	
	return result;
}

public static int Update(Context context, UP_WO_status data)
{
	int result = 0;
	// Matches on the model's local id; returns the number of rows changed, 0 when the id is absent
	// or the update threw.
	String where = "_id" +"='"+ data.getLocalId() + "'";

	ContentValues val = getContentValue(data, false);
	try
	{
		result = CGAApp.getInstance().getConnect().update("UP_WO_status", val, where, null);
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());		
	}
		
	return result;
}


//Delete all id's from a group of id's.
public static void clearIDS(Context context, ArrayList<Integer> list)
{
	// Each id is deleted on its own, and a failed delete returns 0 without stopping the loop.
	for (Integer id: list)
	{
		deleteID(context, id);
	}
}

/**
 * Returns null when no row has this id or the query throws.
 */
public static UP_WO_status getID(Context context, int id)
{
	try
	{
		String where = "_id" + "='" + id + "'";
		Helper_UP_WO_Status helper = new Helper_UP_WO_Status(context);		
        Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
        if(cursor != null)
        {
			cursor.moveToFirst();
			UP_WO_status doc = getFromCursor(cursor);

			cursor.close();
			return doc;
        }     
	}
	catch (Exception ex)
	{
		Log.i(TAG, "EXCEPTION" + ex.toString());
	}
	return null;
}

public static void resetSubmitt(Context context, SyncMaster master)
{
}

}
