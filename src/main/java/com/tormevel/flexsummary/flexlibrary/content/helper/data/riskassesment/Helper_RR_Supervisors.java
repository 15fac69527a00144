/*
 * Keeps a local copy of the supervisors assigned to risk assessments in the provider table behind
 * Provider_RR_Supervisor. doSync requests pages of records through util_Network.postSync, maps
 * each one to an RR_Supervisor, writes them with insertList and insertGroupList, and in background
 * or forced-clean runs deletes local rows absent from the download. It then stores the run's
 * outcome on the shared SyncMaster and SyncHistory. initalSync imports records from an already
 * fetched JSON string. The query methods rebuild objects with getFromCursor, which reads the same
 * columns that getContentValue writes.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_Supervisor;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Supervisor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_RR_Supervisors implements Helper_Base {
	public static String TAG = Helper_RR_Supervisors.class.getSimpleName();
	
	public void doSync(Context ctx, ConnectionState sync_network_State,  SyncMaster sync, SyncHistory sync_history, Boolean background) throws Exception{
		SyncPull sync_object = new SyncPull();
		SyncPull.Request request = sync_object.new Request();
		request.setAction("download");
		request.setType("RR_supervisors");
		request.setRecordCount(request.getDefaultRecordCount(ctx));
		// The last sync time is turned from milliseconds into seconds with integer division, for
		// example 12000 becomes 12.
		request.setUpdatedate((long)sync.getLastsync()/1000);
		request.setNewSync(true);
		
		//if this is a forced clean
		if (sync.getForceClean() > 0){
			// A pending forced clean is run as a background sync, which triggers the stale-row
			// delete after the pull.
			background = true;
		}

		// Background runs and syncs with no previous time both start from 1 to get the whole set;
		// only background runs ask the server for a forced clean.
		if (background || request.getUpdatedate() == 0){
			request.setUpdatedate((long)1);
			if (background){
				request.setForceClean(1);
			}
		}
		// The run's start time; lastsync and nextsync are later computed from it.
		Long current_time = System.currentTimeMillis();
		int global_count = 0;
		// Ids from every page are gathered here for the stale-row delete after the loop.
		ArrayList<String> ids = new ArrayList<>();
		boolean more =  true; 
		boolean success =  false;
		try{			
			ArrayList<RR_Supervisor> save = new ArrayList<>();
			do{
				// Cleared at the start of each page, so after the loop it shows whether the final
				// page was processed.
				success =  false;
				SyncPull.SyncResponse sync_response = util_Network.postSync(sync_network_State,new Gson().toJson(request),request.getQueueid());
				// A missing response stops paging with success false; the sync row and history are
				// still written below.
				if (sync_response == null){
					more = false;
					break;
				}
				switch (sync_response.getResult()){
					// This result deletes every local supervisor row and ends the loop without
					// marking the sync done.
					case 99053:
						deleteAllRows(ctx);
						more = false;
						break;
					case 99059:
						// Schedules the next sync one F_HOUR out and ends the loop.
						more = false;
						sync.setNextsync(current_time + util_Constants.F_HOUR);
						break;
					case 1:
						save = new ArrayList<>();
						break;
					default:
						more = false;
						break;
				}

				if (sync_response != null && sync_response.getResult() == 1){
					// Paging continues only while the server reports more records.
					more = sync_response.isMore();
					RR_Supervisor sendRecord;
					for(SyncPull.Files line : sync_response.getFiles()){
						sendRecord = new Gson().fromJson(line.getData(), RR_Supervisor.class);
						ids.add(sendRecord.getRrsuperselectedId() + "");
						global_count++;
						save.add(sendRecord);
					}
					success =  true;
					if (save.size() > 0){
						insertList(ctx, save);
					}
					save.clear();

					// Later requests ask for changes after the server's reported update time.
					request.setNewSync(false);
					request.setUpdatedate((long)sync_response.getUpdateTime());
				}
			}while (more);

			// The delete runs only after a successful background pull with at least one id, and
			// forceClean is cleared only then, so an interrupted clean repeats next time.
			if (background && success && ids.size() > 0){
				deleteExceptIDS(ctx, ids);
				sync.setForceClean(0);
			}
		}catch (Exception e){
			sync_history.setRecords(global_count);
			sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
			Helper_Sync.saveSync(ctx,sync);
			Helper_SyncHistory.insert(ctx, sync_history);
			throw e;
		}

		sync_history.setRecords(global_count);
		sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
		// The sync is marked done only when the last page succeeded and no more pages remain.
		if (success && !more){
			sync_history.setResult(1);
			sync.setLastsync(current_time);
			sync.setNextsync(current_time + sync.getFrequency());
			// After more than 100 successful runs the counter returns to 0 and history for this
			// sync name is cleaned.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, sync.getName());
			}
		}
		Helper_Sync.saveSync(ctx,sync);
		Helper_SyncHistory.insert(ctx, sync_history);
	}

	public void initalSync(Context ctx, ConnectionState sync_network_State,SyncMaster sync,String data) throws Exception{
		Boolean success = false;
		try {
			ArrayList<String> ids = new ArrayList<>();
			RR_Supervisor sendRecord;
			// Success depends only on the parse giving a non-null array; an empty array still
			// reschedules. No history is written and nothing is deleted here.
			SyncPull.Files[] pullFiles = new Gson().fromJson(data, SyncPull.Files[].class);
			if (pullFiles != null) {
				success =  true;
				ArrayList<RR_Supervisor> save = new ArrayList<>();
				for(SyncPull.Files line : pullFiles){
					sendRecord = new Gson().fromJson(line.getData(), RR_Supervisor.class);
					ids.add(sendRecord.getRrsuperselectedId() + "");
					save.add(sendRecord);
				}
			
				if (save.size() > 0){
					insertList(ctx, save);
				}
				save.clear();
			}

		}catch (Exception e){
			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(ctx, sync.getDisplayname()));
		if (success){
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100){
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, sync.getName());
			}
			Helper_Sync.saveSync(ctx,sync);
		}
	}
	//========================================================================================
	//public methods below here
	//========================================================================================
	@Override
	public boolean insertList(Context ctx, ArrayList list) {
		// Elements that are not RR_Supervisor make toArray throw ArrayStoreException.
		insertGroupList(ctx, (RR_Supervisor[])list.toArray(new RR_Supervisor[list.size()]));
		return true;
	}	
	
	public static void insertGroupList(Context ctx,RR_Supervisor[] records) {
		if (records.length == 0){
			return;
		}
		
		ArrayList<ContentValues> contentValuesList = new ArrayList<>();
		for (RR_Supervisor record : records) {
			ContentValues cv = getContentValue(record);
			contentValuesList.add(cv);
		}
	
		 // Empty input has already returned; a negative provider result raises a RuntimeException.
		 if (ctx.getContentResolver().bulkInsert(Provider_RR_Supervisor.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
	}

	public static int totalCount(Context context) {

		// The count is taken from the first row of a count(*) query; a null cursor is not checked.
		Cursor countCursor = context.getContentResolver().query(Provider_RR_Supervisor.CONTENT_URI,new String[] { "count(*) AS count" },null, null, null);
		countCursor.moveToFirst();
		int count = countCursor.getInt(0);
		countCursor.close();
		
		return count;
	}

	/**
	 * Maps the current row only; an empty cursor gives null instead of an object.
	 */
	private static RR_Supervisor getFromCursor(Cursor cursor) {

		if (cursor.getCount() == 0){
			return null;
		}
		RR_Supervisor tempItem = new RR_Supervisor();
		tempItem.setRrsuperselectedId(cursor.getInt(cursor.getColumnIndex("_id")));
		tempItem.setRrid(cursor.getInt(cursor.getColumnIndex("rrid")));
		tempItem.setMasterid(cursor.getInt(cursor.getColumnIndex("masterid")));
		tempItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return tempItem;

	}

	private static ContentValues getContentValue(RR_Supervisor Item) {
		
		ContentValues values = new ContentValues();
		// The server's record id is stored as _id, which Update, getItem and deleteExceptIDS rely
		// on.
		values.put("_id", Item.getRrsuperselectedId());
		values.put("rrid", Item.getRrid());
		values.put("masterid", Item.getMasterid());
		values.put("active", Item.getActive());
		return values;
	}

	public static int Update(Context ctx, RR_Supervisor Item) {

		// Rows are matched on _id; the return value is the number of rows updated.
		return ctx.getContentResolver().update(Provider_RR_Supervisor.CONTENT_URI, getContentValue(Item), "_id='" + Item.getRrsuperselectedId() + "'", null);
	}

	public static int deleteAllRows(Context ctx) {

		return ctx.getContentResolver().delete(Provider_RR_Supervisor.CONTENT_URI, null ,null);
	}

	public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) {
		// The kept ids become a comma-separated NOT IN list; everything else in the table is
		// deleted.
		String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		return ctx.getContentResolver().delete(Provider_RR_Supervisor.CONTENT_URI, where , null);

	}
	
	//========================================================================================
	//List and Item methods below here
	//========================================================================================
	
	public static RR_Supervisor getItem(Context ctx, int id) {
		// Looks up one row by appending the id to the URI; a missing row makes getFromCursor
		// return null.
		Cursor mCursor = ctx.getContentResolver().query(ContentUris.withAppendedId(Provider_RR_Supervisor.CONTENT_URI, id), null, null, null, null);

		//There is a cursor
		if (mCursor != null) {
			mCursor.moveToFirst();
			RR_Supervisor Item = getFromCursor(mCursor);
			mCursor.close();
			return Item;

		}
			
		return null;
	}
	public static RR_Supervisor[] getAllForRiskID(Context ctx,int rrid){
		// Only active rows (active above 0) for the given assessment are returned, as an empty
		// array when there are none.
		String where = "rrid='" + rrid + "' AND active >'0'";
		Cursor cursor = ctx.getContentResolver().query(Provider_RR_Supervisor.CONTENT_URI, null,where, null, null);

		if (cursor != null) {
			RR_Supervisor[] items = new RR_Supervisor[cursor.getCount()];
			int i = 0;
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				items[i] = getFromCursor(cursor);
				i++;
				cursor.moveToNext();
			}
			cursor.close();
			return items;

		}
		return null;
	}
	
	public static RR_Supervisor getForMasterid(Context ctx, int masterid, int rrid){
		// Only the first matching active row is returned, or null when none match.
		String where = "masterid='" + masterid + "'AND rrid='" + rrid + "' AND active>'0' ";
		Cursor cursor = ctx.getContentResolver().query(Provider_RR_Supervisor.CONTENT_URI, null,where, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			RR_Supervisor item = getFromCursor(cursor);
			cursor.close();
			return item;

		}
		return null;
	}

}
