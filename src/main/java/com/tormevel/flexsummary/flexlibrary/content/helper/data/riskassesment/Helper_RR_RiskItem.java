/*
 * Downloads risk items from the server in pages and mirrors them into the local provider table
 * behind Provider_RR_RiskItem, then reads them back for callers. doSync posts a request through
 * util_Network.postSync, turns each returned JSON record into an RR_RiskItem and bulk-inserts it
 * through insertList and insertGroupList. In background or forced-clean runs it then deletes local
 * rows the download did not include, and it records the outcome on the shared SyncMaster and
 * SyncHistory. initalSync loads records from a JSON string already in hand. getContentValue and
 * getFromCursor must use the same column names, since one writes the rows the other reads.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment.Provider_RR_RiskItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_RiskItem;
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

public class Helper_RR_RiskItem implements Helper_Base {
	public static String TAG = Helper_RR_RiskItem.class.getSimpleName();
	
	public void doSync(Context ctx, ConnectionState sync_network_State,  SyncMaster sync, SyncHistory sync_history, Boolean background) throws Exception{
		SyncPull sync_object = new SyncPull();
		SyncPull.Request request = sync_object.new Request();
		request.setAction("download");
		request.setType("RR_RiskItem");
		// The cast binds before the division, so the last sync time in milliseconds becomes whole
		// seconds; for example 5999 gives 5.
		request.setUpdatedate((long)sync.getLastsync()/1000);
		request.setRecordCount(request.getDefaultRecordCount(ctx));
		request.setNewSync(true);
		
		//if this is a forced clean
		if (sync.getForceClean() > 0){
			background = true;
		}
		
		// Both a background run and a first sync (updatedate 0) ask from 1, so the server sends
		// everything; only the background case also sets forceClean, so a plain first sync keeps
		// local rows missing from the reply.
		if (background || request.getUpdatedate() == 0){
			request.setUpdatedate((long)1);
			if (background){
				request.setForceClean(1);
			}
		}
		// Taken before any page is fetched; lastsync and both nextsync values below are based on
		// this start time.
		Long current_time = System.currentTimeMillis();
		// Collects the id of every record across all pages; deleteExceptIDS needs the full set,
		// not just the last page.
		ArrayList<String> ids = new ArrayList<String>();
		int global_count = 0;
		boolean more =  true; 
		boolean success =  false;
		try{			
			ArrayList<RR_RiskItem> save = new ArrayList<RR_RiskItem>();
			do{
				// Reset per page, so after the loop it tells whether the last page was processed.
				success =  false;
				SyncPull.SyncResponse sync_response = util_Network.postSync(sync_network_State,new Gson().toJson(request),request.getQueueid());
				// No response ends the loop with success still false, so the schedule is not
				// advanced but the sync row and history are still saved.
				if (sync_response == null){
					more = false;
					break;
				}
				switch (sync_response.getResult()){
					// This result empties the local table and stops; success stays false, so
					// lastsync is not moved forward.
					case 99053:
						deleteAllRows(ctx);
						more = false;
						break;
					case 99059:
						// Ends the loop and schedules the next sync one F_HOUR out instead of
						// one frequency out.
						more = false;
						sync.setNextsync(current_time + util_Constants.F_HOUR);
						break;
					// Result 1 only starts a fresh batch here; the records themselves are handled
					// in the block below.
					case 1:
						save = new ArrayList<RR_RiskItem>();
						break;
					default:
						more = false;
						break;
				}

				if (sync_response != null && sync_response.getResult() == 1){
					// The server's flag decides whether another page is requested.
					more = sync_response.isMore();
					RR_RiskItem sendRecord;
					for(SyncPull.Files line : sync_response.getFiles()){
						sendRecord = new Gson().fromJson(line.getData(), RR_RiskItem.class);
						ids.add(sendRecord.getRritemId() + "");
						global_count++;
						save.add(sendRecord);
					}
					success =  true;
					if (save.size() > 0){
						insertList(ctx, save);
					}
					save.clear();

					// Later requests continue from the server's updateTime instead of the original
					// start point.
					request.setNewSync(false);
					request.setUpdatedate((long)sync_response.getUpdateTime());
				}
			}while (more);

			// Stale rows are removed only after a successful background pull that returned ids;
			// without the size check the filter would be an empty NOT IN list. forceClean is
			// cleared only here, so a failed clean is retried on the next run.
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
		// The sync counts as done only when the last page succeeded and the server reported no
		// more pages.
		if (success && !more){
			sync_history.setResult(1);
			sync.setLastsync(current_time);
			sync.setNextsync(current_time + sync.getFrequency());
			// Counts successful runs; once it passes 100 (100 becomes 101) it restarts at 0 and
			// the stored history for this sync name is cleaned.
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
			ArrayList<String> ids = new ArrayList<String>();
			RR_RiskItem sendRecord;
			// A null parse leaves success false, so the sync row is neither rescheduled nor saved;
			// an empty array still counts as success. Unlike doSync, no history row is written and
			// no stale rows are deleted.
			SyncPull.Files[] pullFiles = new Gson().fromJson(data, SyncPull.Files[].class);
			if (pullFiles != null) {
				success =  true;
				ArrayList<RR_RiskItem> save = new ArrayList<RR_RiskItem>();
				for(SyncPull.Files line : pullFiles){
					sendRecord = new Gson().fromJson(line.getData(), RR_RiskItem.class);
					ids.add(sendRecord.getRritemId() + "");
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
		// Every element must be an RR_RiskItem, or toArray throws ArrayStoreException.
		insertGroupList(ctx, (RR_RiskItem[])list.toArray(new RR_RiskItem[list.size()]));
		return true;
	}	
	
	public static void insertGroupList(Context ctx,RR_RiskItem[] records) {
		// An empty batch makes no provider call.
		if (records.length == 0){
			return;
		}
		
		ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (RR_RiskItem record : records) {
			ContentValues cv = getContentValue(record);
			contentValuesList.add(cv);
		}
	
		 // A negative count from the provider is treated as a failure and thrown.
		 if (ctx.getContentResolver().bulkInsert(Provider_RR_RiskItem.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
	}

	public static int totalCount(Context context) {

		// The single count(*) column is read from the first row; the cursor is used without a null
		// check.
		Cursor countCursor = context.getContentResolver().query(Provider_RR_RiskItem.CONTENT_URI,new String[] { "count(*) AS count" },null, null, null);
		countCursor.moveToFirst();
		int count = countCursor.getInt(0);
		countCursor.close();
		
		return count;
	}

	/**
	 * Reads whichever row the cursor is on, so the caller must position it; a cursor with no rows
	 * yields null.
	 */
	private static RR_RiskItem getFromCursor(Cursor cursor) {

		if (cursor.getCount() == 0){
			return null;
		}
		RR_RiskItem tempItem = new RR_RiskItem();
		tempItem.setRritemId(cursor.getInt(cursor.getColumnIndex("_id")));
		tempItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
		tempItem.setRrid(cursor.getInt(cursor.getColumnIndex("rrid")));
		tempItem.setDetails(cursor.getString(cursor.getColumnIndex("details")));
		tempItem.setDisplayorder(cursor.getString(cursor.getColumnIndex("displayorder")));
		tempItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));

		return tempItem;

	}

	private static ContentValues getContentValue(RR_RiskItem Item) {
		
		ContentValues values = new ContentValues();
		// The record's own id goes into _id, so server ids become the local keys that Update,
		// getItem and deleteExceptIDS match on.
		values.put("_id", Item.getRritemId());
		values.put("type", Item.getType());
		values.put("rrid", Item.getRrid());
		values.put("details", Item.getDetails());
		values.put("displayorder", Item.getDisplayorder());
		values.put("active", Item.getActive());
		
		return values;
	}

	public static int deleteAllRows(Context ctx) {

		return ctx.getContentResolver().delete(Provider_RR_RiskItem.CONTENT_URI, null ,null);
	}

	public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) {
			
		// Ids are joined with ", " into a NOT IN filter; for ids 3 and 7 this gives "_id NOT IN
		// (3, 7)".
		String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		return ctx.getContentResolver().delete(Provider_RR_RiskItem.CONTENT_URI, where , null);

	}
	
	//========================================================================================
	//List and Item methods below here
	//========================================================================================
	public static int Update(Context ctx, RR_RiskItem Item) {

		// Matches by _id and returns how many rows the provider changed.
		return ctx.getContentResolver().update(Provider_RR_RiskItem.CONTENT_URI, getContentValue(Item), "_id='" + Item.getRritemId() + "'", null);
	}
	
	public static RR_RiskItem getItem(Context ctx, int id) {
		// The id is appended to the content URI; when no row matches, getFromCursor returns null.
		Cursor mCursor = ctx.getContentResolver().query(ContentUris.withAppendedId(Provider_RR_RiskItem.CONTENT_URI, id), null, null, null, null);

		//There is a cursor
		if (mCursor != null) {
			mCursor.moveToFirst();
			RR_RiskItem Item = getFromCursor(mCursor);
			mCursor.close();
			return Item;

		}
			
		return null;
	}
	
		/**
		 * returns the active risk items for the risk assessment id and type, or null if the query returned no cursor
		 * @param ctx
		 * @param rr_id risk assessment id
		 * @param type the item type to look for
		 * @return
		 */
		public static RR_RiskItem[] getRiskItemsByType(Context ctx,int rr_id, int type){
		// Only rows with active above 0 are returned; with no matches the result is an empty
		// array, not null.
		String where = "rrid='" + rr_id + "' AND type='" + type + "' AND active >'0'" ;

		Cursor cursor = ctx.getContentResolver().query(Provider_RR_RiskItem.CONTENT_URI, null,where, null, null);

		if (cursor != null) {
			RR_RiskItem[] items = new RR_RiskItem[cursor.getCount()];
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
		/**
		 * Runs the same query and row mapping as getRiskItemsByType.
		 */
		public static RR_RiskItem[] getRiskItemsByTypeLocal(Context ctx,int rr_id, int type){
		String where = "rrid='" + rr_id + "' AND type='" + type + "' AND active >'0'" ;

		Cursor cursor = ctx.getContentResolver().query(Provider_RR_RiskItem.CONTENT_URI, null,where, null, null);

		if (cursor != null) {
			RR_RiskItem[] items = new RR_RiskItem[cursor.getCount()];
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

}
