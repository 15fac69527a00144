/*
 * Keeps the local STD_IR_type_section table in step with server data and answers queries on it.
 * doSync posts paged download requests through util_Network.postSync, parses each returned file
 * into an IR_TypeSections, and writes each page through insertList and insertGroupList into
 * Provider_IR_TypeSections.bulkInsert. It then records the outcome on the SyncMaster and
 * SyncHistory it was given. initalSync does the same insert from a JSON string already in hand,
 * with no network calls. The static helpers delete, count, update and look up rows; the ones that
 * query go through the static sqlBuilder, so each of them constructs an instance first to point
 * the builder at the table.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_TypeSections;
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

public class Helper_IR_TypeSections implements Helper_Base {

	public static String TAG = Helper_IR_TypeSections.class.getSimpleName();
	/**
	 * Shared by every instance and static method. Each Context constructor call replaces it with a
	 * fresh builder on STD_IR_type_section, so a query method must construct an instance before
	 * using it, or the builder may still be null.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder untouched; the query helpers use the Context constructor instead.
	 */
	public Helper_IR_TypeSections() {}
	
	public Helper_IR_TypeSections(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_IR_type_section");
	}


	/**
	 * Pulls pages until the server reports no more, then records the outcome. The finally block
	 * always stamps history.records and sync.searchname and saves both sync and history, even when
	 * an exception is rethrown. lastsync and nextsync move forward only when a result-1 page ended
	 * the run with isMore false.
	 */
	public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
		
		String jsonRequest;
		SyncPull.Request syncRequest = (new SyncPull()).new Request();
		syncRequest.setAction("download");
		syncRequest.setType("IR_TypeSections");
		// lastsync is held in milliseconds and the request takes seconds, so integer division
		// turns 5000 into 5 and 999 into 0.
		syncRequest.setUpdatedate(sync.getLastsync()/1000L);
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
		syncRequest.setNewSync(true);

		// A positive stored forceClean flag overrides a false argument.
		if(sync.getForceClean() > 0){forceClean = true;}
        // A computed date of 0 (for example lastsync 999 ms) or a forced clean restarts the
        // request from update date 1.
        if(forceClean || (syncRequest.getUpdatedate() == 0)) {
			syncRequest.setUpdatedate(1L);
			if(forceClean){
				syncRequest.setForceClean(1);
			}
		}

		// Taken before the first request, so lastsync marks the start of the run rather than its
		// end.
		Long startSyncTime = System.currentTimeMillis();

		boolean hasMore = true;
		boolean failed = false;
		int result, updateTime;
		int records = 0;
        boolean maint = false;
        boolean actSync = false;
        // set when the last page has arrived
        boolean complete = false;
		ArrayList<IR_TypeSections> batch;
		// Gathers the ids from every page; it is read only by the forced-clean delete after the
		// loop.
		ArrayList<String> ids = new ArrayList<>();
        SyncPull.SyncResponse response;

		try{
			while(hasMore){
				
				jsonRequest = new Gson().toJson(syncRequest);
				response = util_Network.postSync(connect, jsonRequest, syncRequest.getQueueid());
				// A null response ends the loop without setting failed or complete, so the
				// finally block does not treat the run as a success.
				if(response == null){hasMore=false;break;}
				
                result = response.getResult();
                // Only result 1 goes on to read the page; every other value ends the loop before
                // any rows are parsed.
                if(result == 1){ actSync = true;}
			    else if(result == 99059){ maint = true; hasMore=false; break; }
                else if(result == 99053){
					// This branch sets a "delete" flag in the "Delete" preferences and empties the
					// table. complete stays false here, because any earlier page had isMore true,
					// so no success is recorded for the run.
					SharedPreferences sharedPreferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("delete", true);
					// apply updates the in-memory preferences at once and writes to disk in the
					// background.
					editor.apply();
					Helper_IR_TypeSections.deleteAllRows(context);
					hasMore=false;
					break;
				}
                else{hasMore=false;break;}
				
				batch = new ArrayList<>();
				
				if(response != null && response.getResult() == 1) {
					
					// isMore drives the loop: true requests another page, false marks the download
					// complete.
					hasMore = response.isMore();
					complete = !hasMore;

					SyncPull.Files[] items = response.getFiles();
					// Each file's data is itself JSON for one IR_TypeSections and is parsed on its
					// own.
					for (SyncPull.Files item : items) {
						IR_TypeSections ___element = new Gson().fromJson(item.getData(), IR_TypeSections.class);
						
						ids.add("" + ___element.getReportsectionsId());
						batch.add(___element);
						records++;
					}
					
					if(batch.size()>0){
						insertList(context, batch);
					}
					batch.clear();
					// After the first page the request is no longer marked new, and the server's
					// updateTime becomes the update date for the next post.
					syncRequest.setNewSync(false);
					updateTime = response.getUpdateTime();
					syncRequest.setUpdatedate((long)updateTime);
				}
			}

            // A forced clean deletes every row not seen in this download, but only after the last
            // page and only when at least one id arrived, so a partial or empty download never
            // clears the table here. The stored flag is reset only in that case, so it stays set
            // for the next run otherwise.
            if(forceClean && complete && (ids.size() > 0)){
                Helper_IR_TypeSections.deleteExceptIDS(context, ids);
                sync.setForceClean(0);
            }
			
		}catch (Exception e){
            // Marks the run failed so the finally block skips the schedule and reset-counter
            // updates while still saving sync and history.
            failed = true;
			throw e;
		}finally {
			
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			
			// Any exit without an exception passes this test, including a null response or an
			// unrecognised result; such runs bump the reset counter but leave lastsync alone.
			if(!hasMore && !failed) {
				
				if(actSync && complete) {
					history.setResult(1);
					sync.setLastsync(startSyncTime);
					sync.setNextsync(startSyncTime + sync.getFrequency());
				}
                // Result 2 moves nextsync to one F_HOUR after the start and leaves lastsync
                // unchanged, so the next pull asks from the same date.
                if(maint){
                    history.setResult(2);
                    sync.setNextsync(startSyncTime + util_Constants.F_HOUR);
                }

				sync.setReset(sync.getReset()+1);

				// A reset of 100 becomes 101 on the line above, passes this test and drops back to
				// 0, clearing this table's sync history.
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
	 * Loads rows from a JSON array of files fetched elsewhere, in one pass with no paging. If
	 * parsing gives null, nothing is written and the sync record is not saved. Otherwise lastsync
	 * and nextsync are set from the current time and the record is saved; no SyncHistory entry is
	 * made.
	 */
	public void initalSync(Context context, ConnectionState connect, SyncMaster sync, String data) throws Exception {

		ArrayList<IR_TypeSections> batch;
        ArrayList<String> ids = new ArrayList<>();
        SyncPull.Files[] items;
        boolean actSync = false;

        try{
			items = new Gson().fromJson(data, SyncPull.Files[].class);
			if(items != null){
                actSync = true;
                batch = new ArrayList<>();
				
				for (SyncPull.Files item : items) {
					IR_TypeSections ___element = new Gson().fromJson(item.getData(), IR_TypeSections.class);
					
					ids.add("" + ___element.getReportsectionsId());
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
		IR_TypeSections[] types = new IR_TypeSections[list.size()];
		types = (IR_TypeSections[])list.toArray(types);
		insertGroupList(context, types);
		return true;
	}


	/**
	 * An empty array returns without touching the database. A failed bulk insert is printed and
	 * rethrown, so doSync does not count those rows.
	 */
	public static void insertGroupList(Context context, IR_TypeSections[] sections) {

		if(sections.length==0){return;}
		
		ArrayList<ContentValues> cvs = new ArrayList<>();
		for(IR_TypeSections section : sections){
			cvs.add(getContentValue(section));
		}
		
		try{
			// A negative count from bulkInsert counts as failure; that RuntimeException is caught
			// below and wrapped again.
			if (Provider_IR_TypeSections.bulkInsert(CGAApp.getInstance().getConnect(),
					cvs.toArray(new ContentValues[cvs.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes rows whose active is '0' and returns how many went. A logged exception also returns
	 * 0, the same as when nothing matched.
	 */
	public static int deleteInactive(Context context) {
		final String where = "active='0'";
		try{
			return CGAApp.getInstance().getConnect().delete("STD_IR_type_section",where,null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}

	/**
	 * Counts rows through sqlBuilder; any exception is logged and yields 0.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try{
			new Helper_IR_TypeSections(context);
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
	 * Reads the cursor's current row, so the caller must already have moved it onto a row. An
	 * empty cursor gives null.
	 */
	private static IR_TypeSections getFromCursor(Cursor cursor) {
		if ((cursor.getCount() == 0)) {
			return null;
		} else {
			final IR_TypeSections element = new IR_TypeSections();
			
			element.setReportsectionsId(cursor.getInt(cursor.getColumnIndex("_id")));
			element.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
			element.setSectionid(cursor.getInt(cursor.getColumnIndex("sectionid")));
			element.setActive(cursor.getInt(cursor.getColumnIndex("active")));
			
			return element;
		}
	}


	/**
	 * getReportsectionsId becomes _id, so the server's id is the local row key that Update and
	 * deleteExceptIDS match on.
	 */
	private static ContentValues getContentValue(IR_TypeSections element) {

		ContentValues values = new ContentValues();
		
		values.put("_id", element.getReportsectionsId());
		values.put("typeid",element.getTypeid());
		values.put("sectionid",element.getSectionid());
		values.put("active",element.getActive());
		
		return values;
	}


	/**
	 * Rewrites all four columns of the row whose _id equals the element's id. It returns the rows
	 * changed, which is 0 when none matched or after a logged exception.
	 */
	public static int Update(Context context, IR_TypeSections element) {
		int count = 0;
		new Helper_IR_TypeSections(context);
		final ContentValues values = getContentValue(element);
		try{
			count = CGAApp.getInstance().getConnect().update("STD_IR_type_section", values,
					"_id" + "=" + element.getReportsectionsId(), null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return count;
	}
	
	
	/**
	 * A null where clause deletes every row. It returns the count removed, or 0 after a logged
	 * exception.
	 */
	public static int deleteAllRows(Context context) {
		new Helper_IR_TypeSections(context);

		try{
			return CGAApp.getInstance().getConnect().delete("STD_IR_type_section",
					null, null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}
	
	/**
	 * The ids are joined by util_String.implode with ", " inside NOT IN (...), unquoted, so every
	 * row whose _id is outside the list is deleted. doSync supplies numeric strings built from
	 * getReportsectionsId.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String implode_ids = util_String.implode(", ", ids.toArray(new String[ids.size()]));
		String where = "_id" +" NOT IN (" +implode_ids +")";
		new Helper_IR_TypeSections(context);
		try{
			return CGAApp.getInstance().getConnect().delete("STD_IR_type_section",
					where, null);
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		return 0;
	}
	
	/**
	 * Returns the sectionid of each active row with the given typeid, as strings in cursor order.
	 * No match yields an empty array, and an exception yields null.
	 */
	public static String[] getSectionIDSForType(Context context, int id){
        String where = "typeid" + " ='"+ id + "' AND " + "active" + " ='1'";
        new Helper_IR_TypeSections(context);
		
		try{
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
                    null, where, null, null, null, null);
			if (cursor != null) {
				// Sized from the cursor count up front, so iter fills one slot per row.
				String[] values = new String[cursor.getCount()];
				int iter = 0;
				// On an empty cursor isAfterLast is already true, so the loop does not run.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					values[iter] = cursor.getInt(cursor.getColumnIndex("sectionid")) + "";
					iter++;
					cursor.moveToNext();
				}
				cursor.close();
				return values;
			}
		}catch (Exception e){
			Log.i(TAG,"EXCEPTION"+e.toString());
		}
		
		return null;
	}
	
}
