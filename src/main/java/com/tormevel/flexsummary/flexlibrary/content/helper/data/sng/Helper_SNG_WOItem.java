/*
 * Keeps the local DATA_SNG_WO_item table in step with the server's snag items and reads rows back
 * for the app. doSync pages through download requests of up to 500 records, turns each page's JSON
 * files into SNG_WorkItem objects and bulk-inserts them, then updates the SyncMaster schedule and
 * writes a SyncHistory row. initalSync does the same insert from a JSON array the caller already
 * has. getContentValue and getFromCursor are the two halves of one column mapping, so a column
 * added to one must be added to the other. The static query methods build a throwaway instance
 * first, because only the Context constructor sets up the shared SQLiteQueryBuilder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sng.Provider_SNG_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WorkItem;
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

public class Helper_SNG_WOItem implements Helper_Base {

	/**
	 * Static, so every instance and every static query shares one builder; each Context
	 * constructor call replaces it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_SNG_WOItem.class.getSimpleName();

	/**
	 * Leaves sqlBuilder as it was, so this constructor does not prepare the static query methods.
	 */
	public Helper_SNG_WOItem(){ }

	public Helper_SNG_WOItem(Context ctx) {
		 sqlBuilder = new SQLiteQueryBuilder();
		 sqlBuilder.setTables("DATA_SNG_WO_item");
	}
	
	/**
	 * Runs one full download cycle: the master's stored state decides where to resume, each page
	 * moves the resume point forward, and master and history are saved at the end whether the run
	 * succeeds or throws.
	 */
	public void doSync(Context ctx, ConnectionState connection, SyncMaster master, SyncHistory history, Boolean force_reset) throws Exception {

		SyncPull pull = new SyncPull();
		SyncPull.Request request = pull.new Request();
		request.setAction("download");
		request.setType("snagitems");
		request.setRecordCount(500);
		// lastsync is stored in milliseconds (it is set from currentTimeMillis below), so it is
		// sent in seconds; for example 5000 becomes 5.
		request.setUpdatedate(master.getLastsync()/1000);
		request.setNewSync(true);
		
		boolean useful = false;
		boolean rtrnmore = true;
		boolean complete = false;
		int errors = 0;
		int records = 0;
		
		if(master.getForceClean()>0){
			force_reset=true;
		}
		
		// A fresh master, or any lastsync under 1000 ms, gives 0 here; 1 is sent instead so the
		// request still names a start point, and a forced reset also asks the server to clean.
		if(force_reset || request.getUpdatedate()==0){
			request.setUpdatedate((long)1);
			if(force_reset)
				request.setForceClean(1);
		}
		
		Long starttime = System.currentTimeMillis();
		ArrayList<SNG_WorkItem> update = new ArrayList<SNG_WorkItem>();
		ArrayList<String> serverlist = new ArrayList<String>();
		try {
			do{
				// Each request carries the updatedate returned with the previous page, so the loop
				// resumes where the last page ended.
				SyncPull.SyncResponse response = util_Network.postSync(connection, new Gson().toJson(request), request.getQueueid());
				
	       		if(response==null){
	       			rtrnmore = false;
	       			break;
	       		}
	       		
	       		// Only result 1 lets the loop continue, and then only if the server says more
	       		// pages follow; any other code ends the loop.
	       		switch(response.getResult()){
					case 1: break;
					case 99053:
						// server asks for a full wipe of local data
						SharedPreferences settings = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						Helper_SNG_WOItem.deleteAllRows(ctx);
						rtrnmore = false;
					break;
					// This code is the only one that marks the run as failed; other unknown codes
					// just stop the loop without setting a result.
					case 99059:
						rtrnmore = false;
						errors=1;
					break;
					default: rtrnmore = false; break;
				}
	       		
	       		if(response!=null && response.getResult()==1){
	       			rtrnmore = response.isMore();
	       			complete = !rtrnmore;
	       			useful = true;
	       			// Ids gather in serverlist across all pages for the later prune, while update
	       			// is cleared after each page's insert.
	       			for(SyncPull.Files file : response.getFiles()){
	       				SNG_WorkItem object = new Gson().fromJson(file.getData(), SNG_WorkItem.class);
	       				serverlist.add(""+object.getWorkitemId());
		        		update.add(object);
		        		records++;
		        	}
	       			if(update.size()>0)
		        		insertList(ctx, update);
	       			update.clear();
	       			// From the second page on, the request is no longer flagged as a new sync and
	       			// starts at the time the server returned.
	       			request.setNewSync(false);
	       			request.setUpdatedate((long)response.getUpdateTime());
	       		}
			}while(rtrnmore);
			
			
			// Rows the server no longer sent are pruned only after a forced reset that got its last
			// page, and only if at least one id came back, so an empty or partial download never
			// wipes the table.
			if(force_reset && complete && serverlist.size()>0){
				deleteExceptIDS(ctx, serverlist);
				master.setForceClean(0);
			}
		} catch (Exception e) {
			// Progress so far is still recorded before rethrowing: the record count and master are
			// saved, but the history row gets no result code.
			history.setRecords(records);
			master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
			Helper_Sync.saveSync(ctx, master);
			Helper_SyncHistory.insert(ctx, history);
			throw e;
		}

		history.setRecords(records);
		master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
		if(rtrnmore==false){
			// Success needs at least one result-1 page and a final page with no more to follow;
			// only then does lastsync move to the start time and nextsync to start time plus the
			// master's frequency.
			if(useful && complete){
				history.setResult(1);
				master.setLastsync(starttime);
				master.setNextsync(starttime+master.getFrequency());
			}
			// An error, even on a later page, sets result 2 and schedules a retry one hour after
			// start; lastsync stays where it was.
			if(errors==1){
				history.setResult(2);
				master.setNextsync(starttime+util_Constants.F_HOUR);
			}
			// Counts finished runs; on the 101st the counter goes back to 0 and old history for
			// this master's name is cleaned.
			master.setReset((master.getReset()+1));
			if(master.getReset()>100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, master.getName());
			}
		}
		Helper_Sync.saveSync(ctx, master);
		Helper_SyncHistory.insert(ctx, history);
	}
	
	/**
	 * Loads a caller-supplied JSON array of files instead of downloading; nothing is pruned and no
	 * history row is written.
	 */
	public void initalSync(Context ctx, ConnectionState connection, SyncMaster master, String raw) throws Exception {
		
		boolean useful=false;
		try {
			ArrayList<SNG_WorkItem> update = new ArrayList<SNG_WorkItem>();
			ArrayList<String> serverlist = new ArrayList<String>();
			SyncPull.Files[] response = new Gson().fromJson(raw, SyncPull.Files[].class);
       		// If parsing yields null the master is left unsaved; an empty array still counts as
       		// useful and moves lastsync forward.
       		if(response!=null){
       			useful = true;
       			for(SyncPull.Files file : response){
       				SNG_WorkItem object = new Gson().fromJson(file.getData(), SNG_WorkItem.class);
       				serverlist.add(""+object.getWorkitemId());
	        		update.add(object);
	        	}
       			if(update.size()>0)
	        		insertList(ctx, update);
       			update.clear();
       		}
		}catch (Exception e) {
			throw e;
		}
		master.setSearchname(util_Customer.replaceVariables(ctx, master.getDisplayname()));
		if(useful) {
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis()+master.getFrequency());
			master.setReset((master.getReset()+1));
			if(master.getReset()>100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, master.getName());
			}
			Helper_Sync.saveSync(ctx, master);
		}
	}
	
	@Override
	public boolean insertList(Context ctx, ArrayList data) {
		// Every element must be an SNG_WorkItem or the array copy throws. A failed bulk insert
		// throws instead of returning.
		insertHistoryList(ctx, (SNG_WorkItem[]) data.toArray(new SNG_WorkItem[data.size()]));
		return true;
	}
	
	public static void insertHistoryList(Context ctx, SNG_WorkItem[] hlist) {
		
		// An empty array returns before the database is touched.
		if (hlist.length == 0)
    		return;
    	
    	ArrayList<ContentValues> histories = new ArrayList<ContentValues>();
    	for (SNG_WorkItem item : hlist){
    		histories.add(getContentValue(item));
    	}

    	try {
    		// Insert failures are printed and rethrown, so callers see them.
    		if (Provider_SNG_WOItem.bulkInsert(CGAApp.getInstance().getConnect(), histories.toArray(new ContentValues[histories.size()])) < 0) throw new RuntimeException("bulkInsert failed");
    	}catch (Exception e) {
    		e.printStackTrace();
    		throw new RuntimeException(e);
    	}
    }
	
	/**
	 * Returns the table's row count, or 0 when the query throws.
	 */
	public static int totalCount(Context ctx) {
		int ret = 0;
		try {
			// Sets up the shared static builder that the query below uses.
			new Helper_SNG_WOItem(ctx);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null,
					null, null, null);
			cursor.moveToFirst();
			ret = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return ret;
	}

	private static SNG_WorkItem getFromCursor(Cursor c){

		// Reads the row the cursor already points at, so callers must position it first; returns
		// null only for an empty cursor.
		if(c.getCount()==0) return null;
		SNG_WorkItem data = new SNG_WorkItem();
		
		// _id holds the work item id and woid the order id, mirroring getContentValue.
		data.setWorkitemId(c.getInt(c.getColumnIndex("_id")));
		data.setOrderid(c.getInt(c.getColumnIndex("woid")));
		data.setSource(c.getString(c.getColumnIndex("source")));
		data.setSourceid(c.getInt(c.getColumnIndex("sourceid")));
		data.setName(c.getString(c.getColumnIndex("name")));
		data.setDescription(c.getString(c.getColumnIndex("description")));
		data.setCompletedate(c.getLong(c.getColumnIndex("completedate")));
		data.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
		data.setStatus(c.getInt(c.getColumnIndex("status")));
		
		return data;
	}
	
	private static ContentValues getContentValue(SNG_WorkItem data){
		ContentValues cv = new ContentValues();
		
		// _id carries the server's work item id, so local rows keep server ids, which
		// deleteExceptIDS and Update match on.
		cv.put("_id", data.getWorkitemId());
		cv.put("woid", data.getOrderid());
		cv.put("source", data.getSource());
		cv.put("sourceid", data.getSourceid());
		cv.put("name", data.getName());
		cv.put("description", data.getDescription());
		cv.put("completedate", data.getCompletedate());
		cv.put("displayorder", data.getDisplayorder());
		cv.put("status", data.getStatus());

		return cv;
	}
	
	public static int deleteAllRows(Context ctx){
		int deleted = 0;
		try {
			// A null where clause deletes every row; errors are logged and 0 is returned.
			deleted = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_item", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return deleted;
	}
	
	/**
	 * Deletes rows whose id is not in the list; for ["3","7"] the clause is _id NOT IN (3, 7). An
	 * empty list would give an empty IN list, which doSync avoids by checking the size first.
	 */
	public static int deleteExceptIDS(Context ctx, ArrayList<String> list){
		int deleted = 0;
		String in = util_String.implode(", ", list.toArray(new String[list.size()]));
		String where = "_id NOT IN ("+in+")";
		try {
			deleted = CGAApp.getInstance().getConnect().delete("DATA_SNG_WO_item", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return deleted;
	}
	
	public static int Update(Context ctx, SNG_WorkItem data)  {
		int updated = 0;
		ContentValues cv = getContentValue(data);
		try {
			// Matches on the item's own id, e.g. _id=5; returns 0 when no row matches or the
			// update throws.
			updated =  CGAApp.getInstance().getConnect().update("DATA_SNG_WO_item", cv, "_id" + "=" + data.getWorkitemId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return updated;
	}
	
	/**
	 * Returns the item with this id, or null when there is no such row or the query throws.
	 */
	public static SNG_WorkItem getId(Context ctx, int id)  {
		String selection = "_id" + "=\""+id+"\"";
		Cursor c;
		new Helper_SNG_WOItem(ctx);
		SNG_WorkItem data = null; 
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if(c!=null){
				c.moveToFirst();
				data = getFromCursor(c);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return data;
	}
	
	/**
	 * Returns the items of one order whose status is above 0, e.g. woid='12' AND status>'0'; an
	 * order with none gives an empty array, and a query that throws gives null.
	 */
	public static SNG_WorkItem[] getWO(Context ctx, int id)  {
		String selection = "woid" + "='"+id+"' AND "+"status"+">'0'";
		Cursor c;
		new Helper_SNG_WOItem(ctx);
		SNG_WorkItem[] datas = null; 
		try {
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if(c!=null){
				datas = new SNG_WorkItem[c.getCount()];
				c.moveToFirst();
				int i = 0;
				while (!c.isAfterLast()) {
					datas[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION"+e.toString());
		}
		return datas;
	}
	
}
