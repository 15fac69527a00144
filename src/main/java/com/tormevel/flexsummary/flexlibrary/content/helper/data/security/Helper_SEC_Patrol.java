/*
 * Keeps a local SQLite table of patrol records in step with a server, then offers lookups and
 * deletes on that table. doSync requests pages from the network, decodes each page's records and
 * bulk-inserts them through insertList and insertHistoryList, then writes the outcome to the
 * SyncMaster and SyncHistory and saves both. initalSync sends records from a JSON string already
 * in hand down the same insert path. The static queries share one static SQLiteQueryBuilder that
 * only the Context constructor sets up, so each query builds an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.security;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.security.Provider_SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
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

public class Helper_SEC_Patrol implements Helper_Base {

	public static String 	TAG = Helper_SEC_Patrol.class.getSimpleName();
	/**
	 * Shared by every instance and static method; each new Helper_SEC_Patrol(ctx) replaces it, and
	 * the no-argument constructor leaves it unset.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_SEC_Patrol(){
		//empty constructor
	}
	
	/**
	 * Points the shared builder at STD_SEC_patrol; the Context is not used.
	 */
	public Helper_SEC_Patrol(Context ctx){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_SEC_patrol");
	}
	
	public void doSync(Context ctx, ConnectionState con, SyncMaster syncMaster, SyncHistory history, Boolean forceClean) throws Exception {
		
		SyncPull send = new SyncPull();
		SyncPull.Request request = send.new Request();
		request.setAction("download");
		request.setType("SEC_Patrol");
		request.setRecordCount(request.getDefaultRecordCount(ctx));
		// lastsync is kept in milliseconds but sent in seconds, e.g. 90000 ms becomes 90.
		request.setUpdatedate(syncMaster.getLastsync()/1000);
		request.setNewSync(true);
		
		//force clean when the sync table requests it
		if(syncMaster.getForceClean() > 0) forceClean = true;
		
		// An update date of 1 asks for everything; the force-clean flag is only sent for a
		// requested clean, not for a first sync whose lastsync is 0.
		if(forceClean || request.getUpdatedate() == 0) {
			request.setUpdatedate((long) 1);
			if(forceClean) request.setForceClean(1);
		}
		
		Long syncStart = System.currentTimeMillis();
		
		int count = 0;
		Boolean 	valid = true;
		Boolean 	add = false;
		Boolean 	error = false;
		Boolean 	complete = false;
		
		try{
			final ArrayList<String> valid_ids = new ArrayList<>();
			// The loop repeats only while a successful page reports more; a null response or any
			// result other than 1 ends it.
			while (valid) {
				valid = false;
				
				SyncPull.SyncResponse response = util_Network.postSync(con, new Gson().toJson(request), request.getQueueid());
				
				if(response==null) {
					valid = false;
				} else {
					switch(response.getResult()){
						// On this result a "delete" flag is written to the "Delete" preferences,
						// the whole table is emptied and paging stops.
						case 99053:
							valid = false;
							SharedPreferences settings = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor edits = settings.edit();
				   			edits.putBoolean("delete", true);
				   			edits.apply();
							Helper_SEC_Patrol.deleteAllRows(ctx);
							break;
						// Marks an error and stops; add keeps any true value from earlier pages.
						case 99059:
							valid = false;
							error = true;
							break;
						case 1:
							add = true;
							error = false;
							break;
					}
				}
				
				
				final ArrayList<SEC_CPatrol> insertLists = new ArrayList<>();
				// Only result 1 carries records; each page's updateTime becomes the next request's
				// date, so paging resumes after the last page received.
				if (response != null && response.getResult() == 1){
					valid = response.isMore();
					complete = !valid;
					final SyncPull.Files[] files = response.getFiles();
				
					for(SyncPull.Files file : files){
						final SEC_CPatrol data = new Gson().fromJson(file.getData(), SEC_CPatrol.class);
						// Ids are gathered across all pages so a forced clean can keep exactly the
						// rows the server sent.
						valid_ids.add(data.getCppatrolId() + "");
						insertLists.add(data);
						count++;
					}
					
					if(insertLists.size() > 0) insertList(ctx, insertLists);
					insertLists.clear();
					
					request.setNewSync(false);
					request.setUpdatedate((long) response.getUpdateTime());
				}
			}
			
			// The cleanup runs only after a forced clean finished every page and returned at least
			// one id, so an empty id list never reaches deleteExceptIDS.
			if(forceClean && complete && valid_ids.size() > 0){
				deleteExceptIDS(ctx, valid_ids);
				syncMaster.setForceClean(0);
			}
		}catch (Exception e){
			// On failure the partial record count and the sync row are still saved before
			// rethrowing; result, lastsync and nextsync stay as they were.
			history.setRecords(count);
			syncMaster.setSearchname(util_Customer.replaceVariables(ctx, syncMaster.getDisplayname()));
			Helper_Sync.saveSync(ctx, syncMaster);
			Helper_SyncHistory.insert(ctx, history);
			throw e;
		}
		
		//set history
		history.setRecords(count);
		syncMaster.setSearchname(util_Customer.replaceVariables(ctx, syncMaster.getDisplayname()));
		if(!valid) {
			// Success needs at least one good page and a final page with no more; e.g. syncStart
			// 1000 and frequency 600000 give nextsync 601000.
			if(add && complete) {
				history.setResult(1);
				syncMaster.setLastsync(syncStart);
				syncMaster.setNextsync(syncStart + syncMaster.getFrequency());
			}
        	// If an earlier page succeeded and a later one returned an error, the result becomes 2
        	// and the next sync is one hour out. lastsync stays where it was.
        	if(error){
        		history.setResult(2);
        		syncMaster.setNextsync(syncStart + util_Constants.F_HOUR);
        	}
        	// Reset counts finished syncs; when it passes 100 it returns to 0 and this sync's
        	// history is cleaned, so cleanup happens once every 101 runs.
        	syncMaster.setReset(syncMaster.getReset()+1);
        	if(syncMaster.getReset() > 100){
        		syncMaster.setReset(0);
        		Helper_SyncHistory.cleanHistory(ctx, syncMaster.getName());
        	}
        }
		
		Helper_Sync.saveSync(ctx, syncMaster);
		Helper_SyncHistory.insert(ctx, history);
		
		//delete inactive rows
	   	try {
	   		// Rows marked inactive are removed only after the sync state is saved; a failure here
	   		// is logged and does not fail the sync.
	   		int inactive = deleteInactive(ctx);
	   		Log.i(TAG, "inactive" + inactive);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}	
	}
	
	/**
	 * data must be a JSON array of Files; a null result leaves add false, so nothing is inserted
	 * and the sync row is not saved. No history row is written on this path.
	 */
	public void initalSync(Context ctx, ConnectionState con, SyncMaster syncMaster, String data) throws Exception{
		
		Boolean add = false;
		try{
			final ArrayList<String> valid_ids = new ArrayList<>();
			final SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
			
			if(files != null){
				add = true;
				final ArrayList<SEC_CPatrol> insertLists = new ArrayList<>();
				for(SyncPull.Files file : files){
					final SEC_CPatrol datas = new Gson().fromJson(file.getData(), SEC_CPatrol.class);
					valid_ids.add(datas.getCppatrolId() + "");
					insertLists.add(datas);
				}
				
				if(insertLists.size() > 0) insertList(ctx, insertLists);
				insertLists.clear();
			}
		
		} catch (Exception e) {
			throw e;
		}
		
		syncMaster.setSearchname(util_Customer.replaceVariables(ctx, syncMaster.getDisplayname()));
		if(add) {
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
			syncMaster.setReset(syncMaster.getReset()+1);
        	if(syncMaster.getReset() > 100){
        		syncMaster.setReset(0);
        		Helper_SyncHistory.cleanHistory(ctx, syncMaster.getName());
        	}
        	Helper_Sync.saveSync(ctx, syncMaster);
        }
	}
	
	@Override
	public boolean insertList(Context ctx, ArrayList array) {
		SEC_CPatrol[] arrays = (SEC_CPatrol[]) array.toArray(new SEC_CPatrol[array.size()]);
		insertHistoryList(ctx, arrays);
		return true;
	}

	
	/**
	 * Insert failures are printed and rethrown, so callers see them.
	 */
	public static void insertHistoryList(Context ctx, SEC_CPatrol[] des) {
		// An empty array returns without calling the provider.
		if(des.length == 0) return;
		
		final ArrayList<ContentValues> insertList = new  ArrayList<>();
		for (SEC_CPatrol obj : des) {
			insertList.add(getContentValue(obj));
		}
		try{
			ContentValues[] arrays = insertList.toArray(new ContentValues[insertList.size()]);
			// A negative count from bulkInsert counts as failure, and any exception is rethrown
			// wrapped in a RuntimeException with the original as its cause.
			if (Provider_SEC_CPatrol.bulkInsert(CGAApp.getInstance().getConnect(), arrays) < 0) throw new RuntimeException("bulkInsert failed");
		}catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public static int deleteInactive(Context ctx) {
		try{
			// Returns the number of rows deleted, or 0 if the delete throws.
			return CGAApp.getInstance().getConnect().delete("STD_SEC_patrol", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}
	
	public static int totalCount(Context ctx){
		int result = 0;
		try{
			// Rebuilds the shared builder before it is used.
			new Helper_SEC_Patrol(ctx);
			final String[] FROM = new String[] {"count(*) AS count"};
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), FROM, null, null, null, null, null);
			// count(*) yields exactly one row, so column 0 holds the total; any exception leaves
			// the result at 0.
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
		return result;
	}
	
	 private static SEC_CPatrol getFromCursor(Cursor cursor) {
	    	// Returns null for an empty cursor, otherwise reads whichever row the caller has
	    	// positioned it on; _id maps to cppatrolId.
	    	if(cursor.getCount() == 0) return null;
	        
	    	SEC_CPatrol con = new SEC_CPatrol();
	    	con.setCppatrolId(cursor.getInt(cursor.getColumnIndex("_id")));
	    	con.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
	    	con.setName(cursor.getString(cursor.getColumnIndex("name")));
	    	con.setStart(cursor.getString(cursor.getColumnIndex("start")));
	    	con.setEnd(cursor.getString(cursor.getColumnIndex("end")));
	    	con.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
	    	con.setLone(cursor.getInt(cursor.getColumnIndex("lone")));
	    	con.setActive(cursor.getInt(cursor.getColumnIndex("active")));
	        
	        return con;
	 }
	 
	 /**
	  * Uses the same column names that getFromCursor reads, so a record written here reads back
	  * field for field.
	  */
	 private static ContentValues getContentValue(SEC_CPatrol con){
		final ContentValues row = new ContentValues();
    	row.put("_id",  			con.getCppatrolId());
    	row.put("projectid", 		con.getProjectid());
    	row.put("name", 			con.getName());
    	row.put("start", 			con.getStart());
    	row.put("end", 				con.getEnd());
    	row.put("displayorder",   	con.getDisplayorder());
    	row.put("lone",				con.getLone());
    	row.put("active",  			con.getActive());
		 	
	    return row;
	}

	public static int deleteAllRows(Context ctx) {
		try{
			return CGAApp.getInstance().getConnect().delete("STD_SEC_patrol", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}
	
	public static int deleteExceptIDS(Context ctx, ArrayList<String> valid_ids) {
		// Ids are joined with ", ", e.g. [3, 7] gives "_id NOT IN (3, 7)", and every row with
		// another id is deleted.
		final String exists = "_id NOT IN (" + util_String.implode(", ", valid_ids.toArray(new String[valid_ids.size()])) + ")";
		try{
			return CGAApp.getInstance().getConnect().delete("STD_SEC_patrol", exists, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Returns null when no row matches, since getFromCursor sees a count of 0, and also when the
	 * query throws.
	 */
	public static SEC_CPatrol getID(Context ctx, int id) {
		String whereClause = "_id=\"" + id + "\"";
		new Helper_SEC_Patrol(ctx);
			
		try{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, null);
					
	        if (c != null) {
	        	c.moveToFirst();
	        	SEC_CPatrol con = getFromCursor(c);
	        	c.close();
	            return con;
	        }
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	

	public static ArrayList<SEC_CPatrol> getProject(Context ctx, int project) {
		// Only active rows of the given project are returned, in displayorder order.
		String whereClause = "projectid='" + project + "' AND active='1'";
		new Helper_SEC_Patrol(ctx);
			
		try{
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "displayorder ASC");
				
	        if (c == null) {
	            return null;
	        } else {
	        	ArrayList<SEC_CPatrol> lists = new ArrayList<>();
	        	// On an empty cursor moveToFirst leaves it after the last row, so the loop is
	        	// skipped and an empty list is returned.
	        	c.moveToFirst();
	        	while (!c.isAfterLast()) {
	        		SEC_CPatrol con =  getFromCursor(c);
	        		lists.add(con);
			        c.moveToNext();
			    }
	        	c.close();
	        	return lists;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		// Reached only when the query throws.
		return null;
	}
}
