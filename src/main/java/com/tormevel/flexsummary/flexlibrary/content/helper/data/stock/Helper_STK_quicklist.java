/*
 * Mirrors the server's quick lists into the local STD_STK_quicklist table and reads them back for
 * display. doSync repeatedly posts a download request, parses each returned file into an
 * STK_quicklist, and bulk-inserts each page through insertList and insertHistoryList. It then
 * stamps the SyncMaster with timing and counter fields and adds a SyncHistory row. Readers such as
 * getList and getAll go through one static SQLiteQueryBuilder, which only the Context constructor
 * sets up, so each reader first builds a throwaway instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.stock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.stock.Provider_STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_STK_quicklist implements Helper_Base{

	
	public static String TAG = Helper_STK_quicklist.class.getSimpleName();
	/**
	 * Null until a Context constructor runs; every such call overwrites it with a new builder for
	 * the same table.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_STK_quicklist(){

	}
	
	public Helper_STK_quicklist(Context ctx){

		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables( "STD_STK_quicklist" );

	}

	/**
	 * Downloads all pages for this type, then updates mSync and mHistory. The same save of both
	 * happens in the catch block before an exception is rethrown, so a failed sync still leaves a
	 * history row. forceClean is also turned on when mSync's own flag is above 0.
	 */
	public void doSync(Context cContext ,ConnectionState mSyncCN, SyncMaster mSync, SyncHistory mHistory, Boolean forceClean) throws Exception
	{

		SyncPull pull = new SyncPull();
		SyncPull.Request sync  = pull.new Request();

		Boolean more = true;
		Boolean update = false;
		Boolean delete = false;
		Boolean complete = false;
		// Every received ID across all pages, needed after the loop to prune rows the server no
		// longer holds.
		ArrayList <String>remoteID = new ArrayList<String>();

		int records = 0;

		sync.setAction("download");
		sync.setType("STK_quicklist");
		// Converts the millisecond last-sync time to seconds, e.g. 12000 ms is sent as 12.
		sync.setUpdatedate(mSync.getLastsync()/1000);
		sync.setRecordCount(5000);
		sync.setNewSync(true);

		if(mSync.getForceClean() > 0){ forceClean = true; }

		//if last sync is 0 or forceClean. do a force sync
		if(forceClean || (sync.getUpdatedate() == 0) ){
			// Both a forced clean and a first sync (date 0) request everything by sending 1.
			sync.setUpdatedate(1L);
			if(forceClean){ sync.setForceClean(1); }
		}

		// Captured before any request; it is only written to mSync when the whole download
		// completes.
		Long currentTime = System.currentTimeMillis();

		try {
			ArrayList<STK_quicklist> quicklistList = new ArrayList<STK_quicklist>();


			while(more)
			{
				//Post the request and read the SyncResponse Object
				SyncPull.SyncResponse resp = util_Network.postSync(mSyncCN, new Gson().toJson(sync), sync.getQueueid());
				// A missing response stops paging; complete stays false, so neither success
				// marking nor pruning happens.
				if(resp == null){ more = false; break; }

				switch(resp.getResult()){

				case 1:

					quicklistList = new ArrayList<STK_quicklist>();

					if(resp != null && resp.getResult() == 1)
					{

						//check if theer is more to sync and update the next call
						more = resp.isMore();
						// Only the final page of a run sets complete.
						complete = !more;
						SyncPull.Files[] files = resp.getFiles();

						for (SyncPull.Files file : files)
						{
							STK_quicklist quicklist = new Gson().fromJson(file.getData(), STK_quicklist.class);
							// IDs are collected as strings for the NOT IN clause built by
							// deleteExceptIDS.
							remoteID.add(quicklist.getQuicklistId() + "");
							quicklistList.add(quicklist);
							records++;
						}
						//Insert all Item
						if(quicklistList.size() > 0){ insertList(cContext, quicklistList); }
						quicklistList.clear();
						sync.setNewSync(false);
						// The next request continues from the server's update time for this page
						// rather than the original last-sync time.
						sync.setUpdatedate((long) resp.getUpdateTime());

						update = true;
					}
					break;

				// Stops the loop, flags "delete" in the "Delete" preferences and removes every
				// local quick list.
				case 99053:
					more = false;
					//Log the pref
					SharedPreferences pref = cContext.getSharedPreferences( "Delete", 0 );
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean( "delete", true );
					editor.apply();
					//Delete the Database
					Helper_STK_quicklist.deleteAllRows(cContext);
					break;

				case 99059:
					// Server asks to retry later
					more = false;
					delete = true;
					break;

				// Unknown result codes simply end the loop.
				default:
					more = false;

				}


			}
			// Forced clean: drop local rows the server no longer sent
			if(forceClean && complete && remoteID.size() > 0){
				// Runs only after a completed download that produced IDs, so the clause always has
				// at least one value. The reset of the flag is saved with mSync below.
				Helper_STK_quicklist.deleteExceptIDS(cContext, remoteID);
				mSync.setForceClean(0);
			}

		}
		catch (Exception e)
		{
			// Saves what was counted so far, then lets the caller see the exception.
			mHistory.setRecords(records);
			mSync.setSearchname(util_Customer.replaceVariables(cContext, mSync.getDisplayname()));
			Helper_Sync.saveSync(cContext, mSync);
			Helper_SyncHistory.insert(cContext, mHistory);
			throw e;
		}

		mHistory.setRecords(records);
		mSync.setSearchname(util_Customer.replaceVariables(cContext, mSync.getDisplayname()));
		if(!more)
		{
			// Example: a single page reporting no more leaves update and complete true, so result
			// 1 is stored and the next sync is scheduled at currentTime plus the frequency.
			if(update && complete)
			{
				mHistory.setResult(1);
				mSync.setLastsync(currentTime);
				mSync.setNextsync(currentTime+mSync.getFrequency());
			}

			if(delete){
				mHistory.setResult(2);
				// A retry-later response schedules the next attempt one F_HOUR ahead.
				mSync.setNextsync(currentTime + util_Constants.F_HOUR);
			}

			// After 101 finished syncs the counter wraps to 0 and this sync's history is cleaned.
			mSync.setReset(mSync.getReset()+1);
			if(mSync.getReset() > 100){ mSync.setReset(0); Helper_SyncHistory.cleanHistory(cContext, mSync.getName()); }

		}

		Helper_Sync.saveSync(cContext, mSync);
		Helper_SyncHistory.insert(cContext, mHistory);



	}

	/**
	 * Inserts quick lists from a supplied JSON array of files instead of a download. A non-null
	 * array, even an empty one, counts as data and updates the sync times and reset counter.
	 * mastersync is saved either way, keeping at least the refreshed search name.
	 */
	public void initalSync(Context cContext, ConnectionState mSyncCN, SyncMaster mastersync, String jsonString) throws Exception {

		Boolean hasData = false;

		try{
			ArrayList<STK_quicklist> quicklist_list;
			ArrayList<String> remoteIDS = new ArrayList<String>();
			SyncPull.Files[] files = null;
			files = new Gson().fromJson(jsonString, SyncPull.Files[].class);

			if(files != null){
				hasData = true;

				quicklist_list = new ArrayList<STK_quicklist>();

				for (SyncPull.Files file : files)
				{
					STK_quicklist quicklist = new Gson().fromJson(file.getData(), STK_quicklist.class);
					remoteIDS.add(quicklist.getQuicklistId()+"");
					quicklist_list.add(quicklist);
				}

				if(quicklist_list.size() > 0){ insertList(cContext, quicklist_list); }
				quicklist_list.clear();

			}

		}
		catch(Exception ex){ throw ex; }

		mastersync.setSearchname(util_Customer.replaceVariables(cContext, mastersync.getDisplayname()));

		if(hasData){
			mastersync.setLastsync(System.currentTimeMillis());
			mastersync.setNextsync(System.currentTimeMillis() + mastersync.getFrequency());
			mastersync.setReset(mastersync.getReset()+1);
			if(mastersync.getReset() > 100){ mastersync.setReset(0); Helper_SyncHistory.cleanHistory(cContext, mastersync.getName()); }
		}
		Helper_Sync.saveSync(cContext, mastersync);
	}

	@Override
	public boolean insertList(Context ctx, ArrayList recievedList){
		// Every element must be an STK_quicklist, or the typed array copy throws
		// ArrayStoreException. The method returns true in all cases; errors come out as
		// exceptions.
		STK_quicklist[] quicklistArray = (STK_quicklist[]) recievedList.toArray(new STK_quicklist[recievedList.size()]);
		Helper_STK_quicklist.insertHistoryList( ctx, quicklistArray );
		return true;
	}

	public static void insertHistoryList(Context ctx, STK_quicklist[] quicklistObjectsArray)
	{
		// An empty array skips the provider call.
		if( quicklistObjectsArray.length == 0 ) return;
		ArrayList<ContentValues> vals = new ArrayList<ContentValues>();

		for( STK_quicklist quicklistObject : quicklistObjectsArray )
		{
			vals.add( getContentValue( quicklistObject ) );
		}


		try{
			// A negative bulkInsert result and any provider exception both become a
			// RuntimeException.
			if (Provider_STK_quicklist.bulkInsert(CGAApp.getInstance().getConnect(), vals.toArray(new ContentValues[vals.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Deletes rows whose active column is '0' and returns how many went, or 0 on an exception.
	 */
	public static int deleteInactive(Context ctx){
		int affectedRows = 0;
		try{

			String selection = "active='0'";
			affectedRows = CGAApp.getInstance().getConnect().delete("STD_STK_quicklist", selection, null);

		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return affectedRows;
	}

	/**
	 * Counts all rows; returns 0 if the query throws.
	 */
	public static int totalCount(Context ctx){

		int count = 0;
		try
		{


			new Helper_STK_quicklist(ctx);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();

		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}


	/**
	 * Reads the current row, so the caller must move the cursor first; an empty cursor gives null.
	 */
	private static STK_quicklist getFromCursor(Cursor cursor)
	{
		if( cursor.getCount() == 0 ) return null;

		STK_quicklist quicklist = new STK_quicklist();

		quicklist.setQuicklistId(cursor.getInt(cursor.getColumnIndex("_id")));
		quicklist.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		quicklist.setName(cursor.getString(cursor.getColumnIndex("name")));
		quicklist.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		quicklist.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		
		return quicklist;
	}

	private static ContentValues getContentValue(STK_quicklist quicklist)
	{
		ContentValues cv = new ContentValues();
		// The model ID is stored as _id, the column that getList and deleteExceptIDS match on.
		cv.put( "_id", quicklist.getQuicklistId() );
		cv.put( "projectid", quicklist.getProjectid() );
		cv.put( "name", quicklist.getName() );
		cv.put( "displayorder", quicklist.getDisplayorder() );
		cv.put( "active", quicklist.getActive() );

		return cv;
	}
	
	public static int deleteAllRows(Context ctx){
		int affectedRows = 0;
		try{
			affectedRows = CGAApp.getInstance().getConnect().delete("STD_STK_quicklist", null, null);

		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return affectedRows;
	}
	public static int deleteExceptIDS	(Context ctx, ArrayList<String> remoteID){
		int affectedRows = 0;

		// Example: IDs "4" and "9" give "_id NOT IN (4, 9)".
		String selection = "_id NOT IN (" + util_String.implode(", ", remoteID.toArray(new String[remoteID.size()]))+")";


		try{
			affectedRows = CGAApp.getInstance().getConnect().delete("STD_STK_quicklist", selection, null);

		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return affectedRows;

	}

	/**
	 * Returns the row with the given _id. The result is null when nothing matches, because
	 * getFromCursor sees an empty cursor, and also when the query throws.
	 */
	public static STK_quicklist getList(Context ctx, int quicklistID ){

		String selection = "_id=\"" +quicklistID+"\"";

		try{

			new Helper_STK_quicklist(ctx);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if(cursor != null){
				cursor.moveToFirst();
				STK_quicklist quicklist = getFromCursor(cursor);
				cursor.close();
				return quicklist;
			}


		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;

	}

	public static STK_quicklist[] getAll(Context ctx, int projectID){

		// Example: projectID 12 gives "projectid IN ('0', 12 )", so lists with projectid 0 come
		// back for every project alongside that project's own.
		String selection = "active='1' AND projectid IN ('0', " + projectID + " )";

		STK_quicklist[] quicklistArray = null;

		try
		{


			new Helper_STK_quicklist(ctx);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "displayorder ASC");

			if(cursor != null){

				// Sized from the row count so the loop fills every slot; no matches give a
				// zero-length array.
				quicklistArray = new STK_quicklist[cursor.getCount()];

				int counter = 0;
				cursor.moveToFirst();

				while (!cursor.isAfterLast())
				{

					quicklistArray[counter] = getFromCursor(cursor);
					counter++;
					cursor.moveToNext();
				}


				cursor.close();
				return quicklistArray;

			}

		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}



}
