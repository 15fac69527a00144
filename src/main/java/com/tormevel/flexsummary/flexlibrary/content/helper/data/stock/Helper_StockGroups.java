/*
 * Keeps the local STD_STK_Groups table in step with stock group records from the server, and reads
 * those rows back as Stock_Groups objects. doSync posts a JSON request page by page, inserts each
 * page through insertList and insertHistoryList, and then records the outcome in the SyncMaster
 * and a SyncHistory entry. initalSync does the same from a JSON array that has already been
 * downloaded. The four query methods share a static SQLiteQueryBuilder that only the Context
 * constructor sets up, so each of them builds a helper instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.stock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.stock.Provider_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_StockGroups implements Helper_Base
{
	/**
	 * Shared by all instances and replaced on every Context construction; it stays null until the
	 * first Context constructor runs, so a query made before that would fail.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = "Helper_StockGroups";
	
	public Helper_StockGroups(){}
	
	public Helper_StockGroups(Context ctx) 
	{
		sqlBuilder = new SQLiteQueryBuilder();
	    sqlBuilder.setTables("STD_STK_Groups");
	}
	
	
	/**
	 * Pulls pages until the server reports no more. Only a run that finishes every page moves
	 * lastsync forward, and a full (first or force-clean) run also prunes rows the server did not
	 * send.
	 */
	public void doSync(Context ctx, ConnectionState connectState, SyncMaster sm, SyncHistory sh, Boolean firstRun) throws Exception
	{
		
		//INIT Request
		SyncPull.Request sprequest = new SyncPull().new Request();
		sprequest.setAction("download");
		sprequest.setType("stockgroups");
		// lastsync is stored in milliseconds but the request carries seconds, for example 1500000
		// ms becomes 1500.
		sprequest.setUpdatedate(sm.getLastsync() / 1000);
		sprequest.setRecordCount(sprequest.getDefaultRecordCount(ctx));
		sprequest.setNewSync(true);
		
		// A pending force-clean on the SyncMaster turns this call into a full run, just as an
		// explicit first run does.
		if ((sm.getForceClean() > 0) || firstRun)
		{
			firstRun = true;
		}
		
		//RESET count for very first pull data
		if ((firstRun) || (sprequest.getUpdatedate() == 0))
		{
			sprequest.setUpdatedate((long) 1);
			if (firstRun)
			{
				sprequest.setForceClean(1);
			}
		}
		
		// Captured before any page is fetched; on success this becomes lastsync, so the stored
		// time is the start of the pull.
		Long updatedate  = System.currentTimeMillis(); 
		int totalrecords = 0;
		String filecontents = null;
		
		Gson  sprequestgson = new Gson();
		
		boolean success = false;
		boolean resetRequired = false;
		boolean complete = false;
		boolean retrying = true;
		ArrayList<String> idsArray = new ArrayList<String>();
		
		try
		{
			while (retrying)
			{
				//the request changes between pages, so it is serialized for every call
				filecontents = sprequestgson.toJson(sprequest);
				
				SyncPull.SyncResponse response = util_Network.postSync(connectState, filecontents, sprequest.getQueueid());
				
				// A null response ends the loop with complete still false, so lastsync keeps its
				// old value even if earlier pages were inserted.
				if(response == null )
				{
					retrying = false;
				}
				else
				{
					int resval = response.getResult();
					if (resval != 1)
					{
						// On result 99053 a delete flag is stored in the Delete preferences and
						// the whole table is emptied before the loop stops.
						if (resval == 99053)
						{
							SharedPreferences prefs = null;
							prefs = ctx.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = prefs.edit();
							ed.putBoolean("delete",true);
							ed.apply();
							
							deleteAllRows(ctx);
						}
						retrying = false;
						// 99059 is only flagged here; after the loop it sets the history result to
						// 2 and schedules a retry one hour ahead.
						if (resval == 99059)
						{
							resetRequired = true;
						}
					}
					else
					{
						ArrayList<Stock_Groups> groups = new ArrayList<Stock_Groups>();
						if (response != null)
						{
							if (response.getResult() == 1)
							{
								// The server's more flag drives the loop; complete becomes true
								// only when a page says no more follow.
								retrying = response.isMore();
								complete = !retrying;
								for (SyncPull.Files file : response.getFiles()) 
			 					{
									Stock_Groups stock_groups = new Gson().fromJson(file.getData(), Stock_Groups.class);
									// Ids are gathered across all pages so the later prune keeps
									// every row seen in this run.
									idsArray.add(stock_groups.getStockgroupId()+"");
									groups.add(stock_groups);
								
									totalrecords++;
								}
								if (groups.size() > 0) 
								{
									insertList(ctx, groups);
								}
								
								
								groups.clear();
								
								// Later pages continue from the server's update time rather than
								// the original request date.
								sprequest.setNewSync(false);
								sprequest.setUpdatedate((long) response.getUpdateTime());
							}
						}
						success = true;
					}
				}
			}
			
			//remove local rows that the server no longer sends
			if (firstRun && complete && idsArray.size() > 0) 
			{
				// forceClean is cleared only after a finished full run, so an interrupted clean
				// run starts clean again next time. Pruning after a partial pull would remove rows
				// from pages that were never fetched.
				deleteExceptIDS(ctx, idsArray);
				sm.setForceClean(0);
			}
		}
		catch (Exception ex) 
		{
			// On failure the record count so far and the master are still saved before rethrowing,
			// but lastsync and nextsync are left unchanged.
			sh.setRecords(totalrecords);
			sm.setSearchname(util_Customer.replaceVariables(ctx,sm.getDisplayname()));
			Helper_Sync.saveSync(ctx, sm);
			Helper_SyncHistory.insert(ctx, sh);
			throw ex;
		}
		
		sh.setRecords(totalrecords);
		sm.setSearchname(util_Customer.replaceVariables(ctx,sm.getDisplayname()));
	
		if (!retrying) 
		{
				if (success && complete) 
				{
					sh.setResult(1);
					sm.setLastsync(updatedate);
					sm.setNextsync(updatedate + sm.getFrequency());
				}
				// If earlier pages succeeded and a later page returns 99059, lastsync stays where
				// it was. This block sets the result to 2 and the next sync to one hour ahead.
				if (resetRequired) 
				{
					sh.setResult(2);
					sm.setNextsync(updatedate + util_Constants.F_HOUR);
				}
				
			// Counts finished runs; once it passes 100 (for example 101) it returns to 0 and the
			// stored history for this sync name is pruned.
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) 
			{
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, sm.getName());
			}
		}
		
		Helper_Sync.saveSync(ctx, sm);
		Helper_SyncHistory.insert(ctx, sh);
	}

	/**
	 * Parses the data as an array of SyncPullZip, ignoring unknown JSON properties, and inserts
	 * every record. Success depends only on the array parsing to non-null, so an empty array still
	 * advances lastsync. Unlike doSync it removes no stale rows.
	 */
	public void initalSync(Context ctx, ConnectionState connectState, SyncMaster sm, String data)
			throws Exception 
	{
		int totalrecords = 0;
		Boolean success = false;
		try
		{
			ArrayList<String> idsArray = new ArrayList<String>();
			
			// A single mapper reads both the outer array and each record's data string.
			final ObjectMapper jsonMapper = new ObjectMapper();
			jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			SyncPullZip[] files = jsonMapper.readValue(data,SyncPullZip[].class);
		
				if (files != null) 
				{
					Stock_Groups stock_groups;
					success = true;
					ArrayList<Stock_Groups> groups = new ArrayList<Stock_Groups>();
					
					for (SyncPullZip file : files) 
					{ 
							stock_groups = jsonMapper.readValue(file.getData(), Stock_Groups.class);
							idsArray.add(stock_groups.getStockgroupId()+"");
							groups.add(stock_groups);
							totalrecords++;
					}
					if (groups.size() > 0) 
					{
						insertList(ctx, groups);
					}
					
					groups.clear();
			}
		} 
		catch (Exception ex) 
		{
			throw ex;
		} 
		
		sm.setSearchname(util_Customer.replaceVariables(ctx,sm.getDisplayname()));
		SyncHistory sh = new SyncHistory();
		sh.setName(sm.getName());
		sh.setRecords(totalrecords);
		if (success) 
		{
			sh.setResult(1);
			sm.setLastsync(System.currentTimeMillis());
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) 
			{
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(ctx, sm.getName());
			}
		}
		Helper_Sync.saveSync(ctx, sm);
		// The history date is set here just before the entry is inserted.
		sh.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(ctx, sh);
	}
	
	@Override
	public boolean insertList(Context ctx, ArrayList arr) 
	{
		// Every element must be a Stock_Groups, otherwise the array copy throws. A failed
		// insert throws instead of returning.
		Stock_Groups groups[] = new Stock_Groups[arr.size()];
		groups = (Stock_Groups[]) arr.toArray(groups);
		
		insertHistoryList(ctx,groups);
		return true;
	}
	
	
	/**
	 * An empty array returns early without calling the provider.
	 */
	public static void insertHistoryList(Context ctx, Stock_Groups[] arr) {
		if (arr.length == 0) {
			return ;
		}

		ArrayList dblist = new ArrayList();

		for (int i = 0; i < arr.length; i++) {
			// The keys written here are the same column names that getFromCursor reads back.
			ContentValues cv = getContentValue(arr[i]);
			dblist.add(cv);
		}

		try {
			// Insert errors are printed and rethrown, so callers see a failed write.
			if (Provider_StockGroups.bulkInsert(CGAApp.getInstance().getConnect(),(ContentValues[]) dblist.toArray(new ContentValues[dblist.size()])) < 0) throw new RuntimeException("bulkInsert failed");
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

		return ;
	}
	
	/**
	 * Removes rows whose active column is '0'. Errors are only logged, and the method then returns
	 * 0.
	 */
	public static int deleteInactive(Context ctx)
	{

		int result = 0;
		try
		{
			result =CGAApp.getInstance().getConnect().delete("STD_STK_Groups", "active='0'", null);
		} 
		catch (Exception ex) 
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
	
	/**
	 * Runs count(*) through the shared builder and returns 0 on any error, so 0 does not always
	 * mean an empty table.
	 */
	public static int totalCount(Context ctx)
	{
		int count = 0 ;
		
		try 
		{
			Helper_StockGroups hsb = new Helper_StockGroups(ctx);
			String sql = "count(*) AS count";
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[] { sql }, null, null, null, null, null);
		
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} 
		catch (Exception ex) 
		{
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count;
	}
	
	//--- PRIVATE Functions to get objects from cursors/contentValues ---//
		private static Stock_Groups getFromCursor(Cursor cursor) {
			
			// Reads whichever row the cursor is on; the caller must position it first. An empty
			// cursor gives null.
			if (cursor.getCount() == 0)
				return null;

			Stock_Groups sc = new Stock_Groups();

			sc.setStockgroupId(cursor.getInt(cursor.getColumnIndex("_id")));
			sc.setName(cursor.getString(cursor.getColumnIndex("name")));
			sc.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
			sc.setActive(cursor.getInt(cursor.getColumnIndex("active")));
			sc.setPartno(cursor.getString(cursor.getColumnIndex("partno")));
			sc.setBackground(cursor.getString(cursor.getColumnIndex("background")));
			sc.setFont(cursor.getString(cursor.getColumnIndex("font")));
			
			return sc;
		}
		
		private static ContentValues getContentValue(Stock_Groups sb)
		{
			ContentValues cv = new ContentValues();
			cv.put("_id", sb.getStockgroupId());
			cv.put("name", sb.getName());
			cv.put("displayorder", sb.getDisplayorder());
			cv.put("active", sb.getActive());
			cv.put("partno", sb.getPartno());
			cv.put("background", sb.getBackground());
			cv.put("font", sb.getFont());
			
			return cv;
		}

		public static int deleteAllRows(Context ctx) 
		{
			int result = 0;
			try
			{
				result =CGAApp.getInstance().getConnect().delete("STD_STK_Groups", null, null);
			} 
			catch (Exception ex) 
			{
				Log.i(TAG, "EXCEPTION" + ex.toString());
			}
			
			
			return result;
		}

		public static int deleteExceptIDS(Context ctx, ArrayList<String> ids) 
		{
			int result = 0;
			// The ids are joined with ", " inside NOT IN, so ["3","7"] gives _id NOT IN (3, 7) and
			// every other row is deleted.
			String condition = "_id" + " NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) +")";
			try
			{
				result = CGAApp.getInstance().getConnect().delete("STD_STK_Groups", condition, null);
			} 
			catch (Exception ex) 
			{
				Log.i(TAG, "EXCEPTION" + ex.toString());
			}
			return result;
		}
		
		public static Stock_Groups getGroup(Context ctx, int id) 
		{	
			// The id is written into the clause in double quotes, for example 5 gives _id="5".
			String where = "_id"  + "=\"" + id + "\"";
			try
			{
				Helper_StockGroups hsb = new Helper_StockGroups(ctx);
				Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			
				if (c != null) 
				{
					// When nothing matches, getFromCursor sees a count of 0 and the method returns
					// null.
					c.moveToFirst();
					Stock_Groups group  = getFromCursor(c);
					
					c.close();
					return group;
				}
			}
			catch (Exception ex) 
			{
				Log.i(TAG, "EXCEPTION" + ex.toString());
			}
			return null;
		}
	
		public static Stock_Groups[] getAll(Context ctx)
		{
			// Returns only rows with active '1', ordered by displayorder from low to high. No
			// match gives an empty array, while an error gives null.
			String where = "active" + "='1'";
			String sort = "displayorder" +" ASC";
			
			try
			{
				Helper_StockGroups hsb = new Helper_StockGroups(ctx);
				Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, sort);
			
				if (c != null) 
				{
					Stock_Groups[] groups =new Stock_Groups[c.getCount()];
					int index = 0;
					for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) 
					{
						groups[index] = getFromCursor(c);
						index++;
					}
					c.close();
					return groups;
				}
			}
			catch (Exception ex) 
			{
				Log.i(TAG, "EXCEPTION" + ex.toString());
			}
			return null;
		
		}
		
		public static Stock_Groups[] getAllFilter(Context ctx,String filterterm)
		{
			// Matches any row with active above '0' whose name or partno contains the term. The
			// term is bound as an argument, and % or _ typed by the user still act as LIKE
			// wildcards.
			String where = "active" + " >'0'" + " AND  ( " + 
    			   "name" + " LIKE ? OR " +
    			   "partno" + " LIKE ?  )";
			// The term is wrapped for a contains match, for example ab becomes %ab%. The result
			// has no sort order.
			String pattern = "%" + filterterm + "%";
						
			try
			{
				Helper_StockGroups hsb = new Helper_StockGroups(ctx);
				Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[] { pattern, pattern }, null, null, null);
			
				if (c != null) 
				{
					Stock_Groups[] groups =new Stock_Groups[c.getCount()];
					int index = 0;
					for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) 
					{
						groups[index] = getFromCursor(c);
						index++;
					}
					c.close();
					return groups;
				}
			}
			catch (Exception ex) 
			{
				Log.i(TAG, "EXCEPTION" + ex.toString());
			}
			return null;
		}
	
}
