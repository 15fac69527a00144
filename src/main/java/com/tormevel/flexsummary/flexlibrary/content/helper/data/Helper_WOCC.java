/*
 * Keeps the local SQLite table DATA_WO_cc in step with a server and answers queries against it.
 * doSync posts paged download requests through util_Network.postSync, parses each returned file's
 * JSON into a WOCC, and bulk-inserts the records through Provider_WOCC. It then updates the
 * SyncMaster timestamps and stores a SyncHistory entry. initalSync inserts records from a JSON
 * array already in hand. The static query methods first construct a throwaway Helper_WOCC with a
 * context so that the shared static sqlBuilder points at the table. Records become rows through
 * getContentValue and are read back through getFromCursor.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOCC;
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

public class Helper_WOCC implements Helper_Base {
	
	/**
	 * Shared by every instance and every static method, and set only by the context constructor,
	 * so each query method rebuilds it before use.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_WOCC.class.getSimpleName();
	
	
	/**
	 * Leaves sqlBuilder as it is, so static queries still depend on a prior context construction.
	 */
	public Helper_WOCC () {
	}
	
	public Helper_WOCC (Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_WO_cc");
	}
	
	/**
	 * Pulls pages until the server reports no more, a non-1 result, or no response. It then
	 * advances lastsync and nextsync only when the final page arrived. On any exception it saves
	 * the record and history before rethrowing.
	 */
	public void doSync(Context mContext, ConnectionState connection_information, SyncMaster sync_record, SyncHistory history, Boolean resync) throws Exception {
		SyncPull.Request request=(new SyncPull()).new Request();
		request.setAction("download");
		request.setType("wocc");
		request.setRecordCount(5000);
		// lastsync is in milliseconds and the request takes seconds, e.g. 1700000000000 ms becomes
		// 1700000000.
		request.setUpdatedate(sync_record.getLastsync()/1000);
		request.setNewSync(true);
		
		// A force-clean left pending on the record turns this run into a full resync.
		if (sync_record.getForceClean() > 0) {
			resync = true;
		}
		
		// A first-ever sync, where lastsync is 0, also starts from 1, but it asks for a force
		// clean only when resync is set.
		if (resync || request.getUpdatedate() == 0) { // 1 Jan 1970
			request.setUpdatedate(1L);
			if (resync) request.setForceClean(1);
		}
		
		// Taken before the first request, so the stored lastsync is the moment this sync began.
		Long newsync = System.currentTimeMillis();
		int counter = 0;
		Boolean more = true;
		Boolean newdata = false;
		Boolean delay_update = false;
		
		// Collect the ids of the received records so that a forced sync can
		// delete all other records afterwards.
		ArrayList<String> ids = new ArrayList<String>();
		
		try {
		  
		// Call the server until it says it is finished and no-more is returned
		while (more) {
			SyncPull.SyncResponse response_information = util_Network.postSync(connection_information, new Gson().toJson(request), request.getQueueid());
			// Ends the loop with newdata left as the last completed page set it, false if no final
			// page arrived.
			if (response_information == null) {
				more = false;
				break;
			}
			
			switch (response_information.getResult()) {
			case 1:
				break;
			// Sets the "delete" flag in the "Delete" preferences, empties the table and stops;
			// newdata stays false unless an earlier page ended the data.
			case 99053:
				SharedPreferences chatactive = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = chatactive.edit();
				editor.putBoolean("delete", true);
				editor.apply();
				deleteAllRows(mContext);
				more = false;
				break;
			case 99059: // Delay the next sync
				delay_update = true;
				more = false;
				break;
			// Any other result code stops the loop without reading data.
			default:
				more = false;
				break;
			}
			
			ArrayList<WOCC> values = new ArrayList<WOCC>();
			if (response_information != null && response_information.getResult() == 1) {
				// newdata becomes true only on the page whose more flag is false, marking a
				// complete download.
				more = response_information.isMore();
				newdata = !more;
				
				// Each file holds one WOCC as JSON; its id is kept as a string for the later NOT
				// IN trim.
				for (SyncPull.Files file : response_information.getFiles()) {
					WOCC dr = new Gson().fromJson(file.getData(), WOCC.class);
					ids.add(dr.getWoccId() + "");
					values.add(dr);
					counter++;
				}
				
				if (values.size() > 0) insertList(mContext, values);
				values.clear();
				
				// Later pages are continuation requests starting from the server's reported update
				// time.
				request.setNewSync(false);
				request.setUpdatedate((long)response_information.getUpdateTime());
			}
		}
		
			// Only trim if we did a force sync that got every page, and if we got returned
			// records, otherwise we aren't returning an ensured result.
			if (resync && newdata && ids.size() > 0) {
				// Removes every row not seen in this full download, then clears forceClean so the
				// next run is incremental.
				deleteExceptIDS(mContext, ids);
				sync_record.setForceClean(0);
			}
		}
		catch (Exception e) {
			// Saves the partial count and the sync record without moving lastsync or nextsync, so
			// the sync stays due.
			history.setRecords(counter);
			sync_record.setSearchname( util_Customer.replaceVariables(mContext, sync_record.getDisplayname()) );
			Helper_Sync.saveSync(mContext, sync_record);
			Helper_SyncHistory.insert(mContext,history);
			throw e;
		}
		
		history.setRecords(counter);
		sync_record.setSearchname( util_Customer.replaceVariables(mContext, sync_record.getDisplayname()) );
		
		if (!more) {
			// When the last page did not arrive, lastsync and nextsync stay unchanged, so the sync
			// remains due.
			if (newdata) {
				// For example, with a frequency of 3600000 the next sync falls one hour after
				// newsync.
				history.setResult(1);
				sync_record.setLastsync( newsync );
				sync_record.setNextsync( newsync + sync_record.getFrequency() );
			}
			
			// Can follow pages that returned 1; lastsync stays, nextsync is pushed one hour out and
			// the result becomes 2.
			if (delay_update) {
				history.setResult(2);
				sync_record.setNextsync( newsync + util_Constants.F_HOUR );
			}
			
			// Clean the history after every 100 syncs
			sync_record.setReset(sync_record.getReset() + 1);
			// The counter runs from 0 to 100; the increment to 101 resets it and prunes this
			// sync's history.
			if( sync_record.getReset() > 100 ) {
				sync_record.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, sync_record.getName());
			}
		}
		
		// The sync record is saved before the history entry and before the inactive cleanup runs.
		Helper_Sync.saveSync(mContext, sync_record);
		Helper_SyncHistory.insert(mContext,history);	
		// Delete inactive records
		try{
			// Runs after each sync; failures are only logged, and deleteInactive already returns 0
			// on its own errors.
			int deleteinactive = deleteInactive(mContext);
			Log.i(TAG, "inactive"+deleteinactive);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * data is a JSON array of SyncPull.Files. Any non-null parse, even an empty array, counts as
	 * data and advances lastsync and nextsync. No history entry is written and no rows are
	 * trimmed.
	 */
	public void initalSync(Context mContext, ConnectionState connection_information, SyncMaster sync_record, String data) throws Exception {
		boolean hasdata = false;
		try {
			ArrayList<String> ids = new ArrayList<String>();
			SyncPull.Files[] files = new Gson().fromJson(data, SyncPull.Files[].class);
			
			if (files!=null){
				hasdata=true;
				ArrayList<WOCC> values = new ArrayList<WOCC>();
				for (SyncPull.Files file: files) {
					WOCC dr = new Gson().fromJson(file.getData(), WOCC.class);
					ids.add(dr.getWoccId() + "");
					values.add(dr);
				}
				
				if (values.size()>0) insertList(mContext, values);
				values.clear();
			}
			
		} catch (Exception e) {
			throw e;
		}
		sync_record.setSearchname( util_Customer.replaceVariables(mContext, sync_record.getDisplayname()) );
		if (hasdata) {
			sync_record.setLastsync(System.currentTimeMillis());
			sync_record.setNextsync(System.currentTimeMillis() + sync_record.getFrequency());
			
			sync_record.setReset(sync_record.getReset() + 1);
			if( sync_record.getReset() > 100 ) {
				sync_record.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, sync_record.getName());	
			}
		}
		Helper_Sync.saveSync(mContext, sync_record);
	}
	
    /**
     * Matches active stored as the text '0' and returns the number of rows removed, or 0 on error.
     */
    public static int deleteInactive(Context mcontext) {
	try{
		return CGAApp.getInstance().getConnect().delete("DATA_WO_cc", "active='0'", null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}
	
	@Override
	public boolean insertList(Context con, ArrayList values) {
		insertHistoryList(con,(WOCC[])values.toArray(new WOCC[values.size()]));
		return true;
	}
	
	/**
	 * An empty array returns without touching the provider. A negative bulkInsert result or any
	 * exception is rethrown as RuntimeException, which doSync's catch saves and rethrows.
	 */
	public static void insertHistoryList(Context con, WOCC[] dr) {
		if(dr.length==0)
			return;
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for(WOCC historyDetails : dr) {
			values.add(getContentValue(historyDetails));
		}
		try {
	    if (Provider_WOCC
	    .bulkInsert(CGAApp.getInstance()
			.getConnect(), values
			.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch(Exception e) {
		    e.printStackTrace();
		    throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns the count(*) of the table, or 0 when the query fails.
	 */
	public static int totalCount(Context con) {
		int knt = 0;
		try {
			new Helper_WOCC(con);
			String groupName = "count(*) AS count";
	
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { groupName }, null, null, null, null, null);
	
			c.moveToFirst();
			knt = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}	
		return knt;
	}
	
	/**
	 * Returns the row whose _id equals id. It returns null when no row matches, because
	 * getFromCursor returns null on an empty cursor, and null on error.
	 */
	public static WOCC getId(Context con, int id) {
		String where = "_id"
				+ "=\"" + id + "\"";
		new Helper_WOCC(con);
		try {
			Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, null);
			if (cursor != null) {
				// A new cursor sits before the first row, so getFromCursor would fail without this
				// move.
				cursor.moveToFirst(); // Important!
				WOCC DR = getFromCursor(cursor);
				cursor.close();
				
				return DR;
			} 
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
		
	}
	
	
	/**
	 * Overwrites the row whose _id equals the record's WoccId and returns the rows changed, 0 on
	 * error.
	 */
	public static int Update(Context con, WOCC dr) {
		int count = 0;
		new Helper_WOCC(con);
		ContentValues init = getContentValue(dr);
		try {
		count = CGAApp.getInstance().getConnect().update(
				"DATA_WO_cc", init,
				"_id" + "="
						+ dr.getWoccId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Reads the cursor's current row, so callers must position it first. Note that the eid column
	 * fills Cid.
	 */
	private static WOCC getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		WOCC newDR = new WOCC();
		newDR.setWoccId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		newDR.setWoid(cursor.getInt(cursor
				.getColumnIndex("woid")));
		newDR.setCompany(cursor.getString(cursor
				.getColumnIndex("company")));
		newDR.setCid(cursor.getInt(cursor
				.getColumnIndex("eid")));
		newDR.setRead(cursor.getInt(cursor
				.getColumnIndex("read")));
		newDR.setActive(cursor.getInt(cursor
				.getColumnIndex("active")));
		
		return newDR;
	}
	
	/**
	 * Mirrors getFromCursor: Cid is written to the eid column and WoccId becomes _id.
	 */
	private static ContentValues getContentValue(WOCC des) {
		ContentValues value = new ContentValues();
		value.put("_id",des.getWoccId());
		value.put("woid",des.getWoid());
		value.put("company", des.getCompany());
		value.put("eid", des.getCid());
		value.put("read", des.getRead());
		value.put("active", des.getActive());
		return value;
	}
	
	/**
	 * Empties the whole table, returning the number of rows deleted, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		new Helper_WOCC(context);
		try{
		return CGAApp.getInstance().getConnect().delete("DATA_WO_cc", null, null);
		}catch(Exception e){
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		// The ids are joined with ", " into the clause; doSync calls this only with a non-empty
		// list.
		String where = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		
		new Helper_WOCC(context);
		try {
			return CGAApp.getInstance().getConnect().delete("DATA_WO_cc", where, null);
			
		}catch(Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		
		return 0;
	}
	
	/**
	 * Returns the active rows for one woid, or an empty array if there are none and null on error.
	 */
	public static WOCC[] getWO(Context con, int wid){
		String where = "woid" + "='" + wid + "' AND " +
					   "active" + "='" + 1 + "'";
		new Helper_WOCC(con);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null,null);
			if (cursor != null) {
				WOCC[] DR = new WOCC[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DR[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return DR;
			
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	public static WOCC getCCForEmployee(Context con, int wid, int shift, int eid) {
		// A shift above 0 selects company 'S', otherwise 'E'. For example, shift 2, eid 14 and wid
		// 9 give company='S' AND eid='14' AND woid='9', and the method returns the first match or
		// null.
		String where = "company" + "='" + (shift>0?"S":"E") + "' AND "+
					   "eid" + "='" + eid + "' AND "+
					   "woid" + "='" + wid + "'";
		new Helper_WOCC(con);
		try {
			Cursor	cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst(); // Important!
				WOCC DR = getFromCursor(cursor);
				cursor.close();
				return DR;
			} 
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Returns only the woid column of active rows for that company code and eid, or null on error.
	 */
	public static Integer[] getWOIDsForCC(Context con, int eid, int shift) {
		String where = "company" + "='" + (shift>0?"S":"E") + "' AND "+
					   "eid" + "='" + eid + "' AND "+
					   "active" + "='" + 1 + "'";
		String[] groupName = { "woid" };
		new Helper_WOCC(con);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					groupName, where, null, null, null,null);
			if (cursor != null) {
				Integer[] WOIDs = new Integer[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					WOIDs[i] = cursor.getInt( cursor.getColumnIndex("woid"));
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return WOIDs;
			
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
}
