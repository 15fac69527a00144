/*
 * Mirrors server incident types into the local STD_IR_types table and serves them back to callers.
 * doSync posts paged download requests through util_Network.postSync, parses each file into an
 * IR_Types, and bulk-inserts each page through insertList, insertGroupList and
 * Provider_IR_Type.bulkInsert. It finishes by saving the SyncMaster schedule and a SyncHistory
 * entry. initalSync performs the same insert from a JSON string the caller already holds.
 * getAllActive and getId read rows back through the static sqlBuilder, which each Context
 * constructor call resets to the table, so those methods construct an instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_Type;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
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

public class Helper_IR_Types implements Helper_Base {

	public static String TAG = Helper_IR_Types.class.getSimpleName();
	/**
	 * One builder is shared by every caller, and each Context constructor call replaces it.
	 * totalCount, getAllActive and getId therefore construct an instance before querying.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_IR_Types() {}

	public Helper_IR_Types(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_IR_types");
	}

	/**
	 * Loops on paged requests until a page says there are no more, or a result other than 1
	 * arrives. The finally block saves sync and history on every path, including a rethrown
	 * exception; the schedule only advances when a result-1 page ended the download.
	 */
	public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
		
		String jsonRequest;
		SyncPull.Request syncRequest = (new SyncPull()).new Request();
		syncRequest.setAction("download");
		syncRequest.setType("IR_Types");
		// The request date is in seconds: a lastsync of 2500 ms becomes 2.
		syncRequest.setUpdatedate(sync.getLastsync()/1000L);
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
		syncRequest.setNewSync(true);

        // A positive stored flag forces a clean even when the argument is false.
        if(sync.getForceClean() > 0){forceClean = true;}
		// Both a never-synced date of 0 and a forced clean send update date 1.
		if(forceClean || (syncRequest.getUpdatedate() == 0)) {
			syncRequest.setUpdatedate(1L);
			if(forceClean){
				syncRequest.setForceClean(1);
			}
		}
		
		// Captured before any request, so the saved lastsync reflects when the run began.
		Long startSyncTime = System.currentTimeMillis();

		boolean hasMore = true;
		boolean failed = false;
		int result, updateTime;
		int records = 0;
        boolean maint = false;
        boolean actSync = false;
        // set when the last page has arrived
        boolean complete = false;
		ArrayList<IR_Types> batch;
		// Holds the ids from all pages for the forced-clean delete; no other code reads it.
		ArrayList<String> ids = new ArrayList<>();
        SyncPull.SyncResponse response;

		try{
			while(hasMore){
				
				jsonRequest = new Gson().toJson(syncRequest);
				response = util_Network.postSync(connect, jsonRequest, syncRequest.getQueueid());
				// A null response stops the loop without marking failure or complete, so the run
				// does not count as a success below.
				if(response == null){hasMore=false;break;}
				
				result = response.getResult();
                // A result of 1 sets actSync and falls through to read the page; other values
                // break out before any parsing.
                if(result == 1){ actSync = true;}
			    else if(result == 99059){ maint = true; hasMore=false; break; }
                else if(result == 99053){
					// This branch flags "delete" in the "Delete" preferences and wipes the table.
					// complete is still false, so no success is recorded for the run.
					SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("delete", true);
					editor.apply();
					Helper_IR_Types.deleteAllRows(context);
					hasMore=false;
					break;
				}
                else{hasMore=false;break;}
				
				batch = new ArrayList<>();
				
				if(response != null && response.getResult() == 1) {
					
					// complete becomes true only on the page that reports no more, which is also
					// the page that ends the loop.
					hasMore = response.isMore();
					complete = !hasMore;

					SyncPull.Files[] items = response.getFiles();
					for (SyncPull.Files item : items) {
						IR_Types ___element = new Gson().fromJson(item.getData(), IR_Types.class);
						
						// getIncidentlistId is the same value getContentValue stores as _id, so
						// the ids list matches row keys for deleteExceptIDS.
						ids.add("" + ___element.getIncidentlistId());
						batch.add(___element);
						records++;
					}
					
					if(batch.size()>0){
						insertList(context, batch);
					}
					batch.clear();
					// Later pages are sent as follow-ups, starting from the server's updateTime.
					syncRequest.setNewSync(false);
					updateTime = response.getUpdateTime();
					syncRequest.setUpdatedate((long)updateTime);
				}
			}

            // Rows missing from a finished, non-empty download are deleted, and only then is the
            // stored force flag cleared. Any other outcome leaves the flag for the next run.
            if(forceClean && complete && (ids.size() > 0)){
                Helper_IR_Types.deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }
			
		}catch (Exception e){
            // Setting failed keeps the schedule and counter untouched in finally; the exception
            // still reaches the caller.
            failed = true;
			throw e;
		}finally {
			
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			
			// A null response or an unrecognised result also lands here, advancing the reset
			// counter without moving lastsync.
			if(!hasMore && !failed) {
				
				if(actSync && complete) {
					history.setResult(1);
					sync.setLastsync(startSyncTime);
					sync.setNextsync(startSyncTime + sync.getFrequency());
				}
                // Result 2 pushes nextsync one F_HOUR past the start and records history result 2,
                // keeping lastsync as it was.
                if(maint){
                    history.setResult(2);
                    sync.setNextsync(startSyncTime + util_Constants.F_HOUR);
                }

				sync.setReset(sync.getReset()+1);

				// The counter runs up to 101 and then wraps to 0, clearing the stored history for
				// this sync name.
				if(sync.getReset() > 100) {
					sync.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sync.getName());
				}
			}
			
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
		}
	}

	/**
	 * Inserts rows parsed from a JSON array of files without posting anything. A null parse result
	 * skips both the insert and the sync save. On success the schedule is taken from the current
	 * time, and no history row is written.
	 */
	public void initalSync(Context context, ConnectionState connect, SyncMaster sync, String data) throws Exception {

		ArrayList<IR_Types> batch;
        ArrayList<String> ids = new ArrayList<>();
        SyncPull.Files[] items;
        boolean actSync = false;

        try{
			items = new Gson().fromJson(data, SyncPull.Files[].class);
			if(items != null){
                actSync = true;
                batch = new ArrayList<>();
				
				for (SyncPull.Files item : items) {
					IR_Types ___element = new Gson().fromJson(item.getData(), IR_Types.class);
					
					ids.add("" + ___element.getIncidentlistId());
					batch.add(___element);
				}
				
				if(batch.size()>0){
					insertList(context, batch);
				}
				batch.clear();
			}
		}catch (Exception e){
            throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(context,sync.getDisplayname()));
		
		if(actSync) {

			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()+ sync.getFrequency());
			sync.setReset(sync.getReset()+1);

			if(sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			
			Helper_Sync.saveSync(context, sync);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		IR_Types[] types = new IR_Types[list.size()];
		types = (IR_Types[])list.toArray(types);
		insertGroupList(context, types);
		return true;
	}

	/**
	 * An empty array is ignored. Bulk insert errors are printed and passed on.
	 */
	public static void insertGroupList(Context context, IR_Types[] types) {

		if(types.length==0){return;}

		ArrayList<ContentValues> cvs = new ArrayList<>();
		for(IR_Types type : types){
			cvs.add(getContentValue(type));
		}
		
		try{
			// A negative bulkInsert count is raised as an error, caught just below and rethrown
			// wrapped.
			if (Provider_IR_Type.bulkInsert(CGAApp.getInstance().getConnect(),
					cvs.toArray(new ContentValues[cvs.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes rows with active '0' and returns how many were deleted. A logged exception also
	 * returns 0.
	 */
	public static int deleteInactive(Context context) {
		final String where = "active='0'";
		try{
			return CGAApp.getInstance().getConnect().delete("STD_IR_types",where,null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}

	/**
	 * Counts rows through sqlBuilder and returns 0 when the query throws.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try{
			new Helper_IR_Types(context);
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null, null, null, null, null);

			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
	}

	
	/**
	 * Builds an IR_Types from the row the cursor is on now, or returns null if the cursor has no
	 * rows.
	 */
	private static IR_Types getFromCursor(Cursor cursor) {
		if ((cursor.getCount() == 0)) {
			return null;
		} else {
			final IR_Types element = new IR_Types();
			
			element.setIncidentlistId(cursor.getInt(cursor.getColumnIndex("_id")));
			element.setReportname(cursor.getString(cursor.getColumnIndex("reportname")));
			element.setColour(cursor.getString(cursor.getColumnIndex("colour")));
			element.setFont(cursor.getString(cursor.getColumnIndex("font")));
			element.setNamerequired(cursor.getInt(cursor.getColumnIndex("namerequired")));
			element.setMultiemployee(cursor.getInt(cursor.getColumnIndex("multiemployee")));
			element.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
			element.setActive(cursor.getInt(cursor.getColumnIndex("active")));
			
			return element;
		}
	}


	/**
	 * The server id from getIncidentlistId is stored as _id, alongside the display fields and
	 * active.
	 */
	private static ContentValues getContentValue(IR_Types element) {

		ContentValues values = new ContentValues();
		
		values.put("_id", element.getIncidentlistId());
		values.put("reportname",element.getReportname());
		values.put("colour",element.getColour());
		values.put("font",element.getFont());
		values.put("namerequired",element.getNamerequired());
		values.put("multiemployee",element.getMultiemployee());
		values.put("displayorder",element.getDisplayorder());
		values.put("active",element.getActive());
		
		return values;
	}


	/**
	 * Writes through the connection directly, so it needs no sqlBuilder. It matches _id to
	 * getIncidentlistId and returns the rows changed, with 0 on no match or a logged exception.
	 */
	public static int Update(Context context, IR_Types element) {
		int count = 0;
		final ContentValues values = getContentValue(element);
		try{
			count = CGAApp.getInstance().getConnect().update("STD_IR_types", values,
					"_id" + "=" + element.getIncidentlistId(), null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
	}

	
	/**
	 * Deletes every row by passing a null where clause. It returns the count removed, or 0 if an
	 * exception was logged.
	 */
	public static int deleteAllRows(Context context) {
		new Helper_IR_Types(context);
		try{
			return CGAApp.getInstance().getConnect().delete("STD_IR_types", null, null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}

	/**
	 * Deletes every row whose _id is not among the given ids, which util_String.implode joins with
	 * ", " and places unquoted inside NOT IN (...).
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String implode_ids = util_String.implode(", ", ids.toArray(new String[ids.size()]));
		String where = "_id" +" NOT IN (" +implode_ids +")";
		new Helper_IR_Types(context);
		try{
			return CGAApp.getInstance().getConnect().delete("STD_IR_types",
					where, null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}

	/**
	 * Returns rows whose active compares above '0', ordered by displayorder cast to INTEGER. The
	 * cast gives numeric order, so 2 sorts before 10 even when stored as text. No rows gives an
	 * empty list and an exception gives null; getFromCursor runs only on a current row, so the
	 * list never holds null.
	 */
	public static ArrayList<IR_Types> getAllActive(Context context){
        String where = "active" + " >'0'";
		new Helper_IR_Types(context);
		try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null,
					null, null, "CAST (" + "displayorder" + " AS INTEGER)");
			
			if (cursor != null) {
				ArrayList<IR_Types> items = new ArrayList<IR_Types>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					items.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return items;
			}
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}
	
	/**
	 * Returns the row whose _id matches id, or null when none does or after a logged exception.
	 * moveToFirst comes first because getFromCursor reads the current row.
	 */
	public static IR_Types getId(Context context, int id){
        String where = "_id" + "=\"" + id + "\"";
		new Helper_IR_Types(context);
		try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    where, null, null, null, null);
			
			if (cursor != null) {
				cursor.moveToFirst();
				IR_Types item = getFromCursor(cursor);
				cursor.close();
				return item;
			}
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return null;
	}
}
