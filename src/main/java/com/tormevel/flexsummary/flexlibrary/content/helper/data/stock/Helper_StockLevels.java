/*
 * Downloads stock level records from the sync server and stores them in the DATA_STK_levels table,
 * and also reads, counts and deletes rows there. doSync builds a SyncPull request from the
 * SyncMaster's last sync time and posts it again while the server reports more pages. Each page's
 * JSON files become Stock_Levels objects, which insertList and insertHistoryList turn into
 * ContentValues and bulk insert. Afterwards it updates the SyncMaster timestamps and the
 * SyncHistory record, saves both, and purges inactive rows. The query methods use the static
 * SQLiteQueryBuilder, which only the Context constructor creates, so each of them builds a helper
 * first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.stock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.stock.Provider_StockLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Levels;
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

public class Helper_StockLevels implements Helper_Base {

	/**
	 * Shared by all instances and static methods; it stays null until a helper is built with the
	 * Context constructor, which points it at DATA_STK_levels.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public static String TAG = Helper_StockLevels.class.getSimpleName();
	
	public Helper_StockLevels(){
		
	}
	public Helper_StockLevels(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_STK_levels");

	}

	public void doSync(Context context, ConnectionState connectionState, SyncMaster sync,	SyncHistory sh, Boolean forceFullClean) throws Exception {
		
		SyncPull sp = new SyncPull();
		SyncPull.Request request = sp.new Request();
		request.setAction("download");
		request.setType("stocklevels");
		// lastsync is kept in milliseconds but sent in seconds, so a lastsync of 5000 is sent as
		// 5.
		request.setUpdatedate(sync.getLastsync() / 1000);
		request.setRecordCount(request.getDefaultRecordCount(context));
		request.setNewSync(true);

		Boolean forceClean = forceFullClean;
		if (sync.getForceClean() > 0)
			forceClean = true;

		// A forced clean or a first sync asks for everything from update time 1 instead of 0, and
		// only a forced clean also sends the forceClean flag.
		if (forceClean || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if (forceClean)
				request.setForceClean(1);
		}

		SyncPull.SyncResponse response = null;
		Gson gson = new Gson();

		ArrayList<String> secure_ids = new ArrayList<String>();
		// lastsync is later set to this time, taken before the first request, not to the time the
		// download ends.
		Long startsyncdate = System.currentTimeMillis();
		int totalFlexObjects = 0;

		boolean updateLast = false;
		boolean receivedIDS = false;
		boolean hasMoreRecords = false;
		boolean complete = false;

		try {

			do {

				response = util_Network.postSync(connectionState,	gson.toJson(request), request.getQueueid());

				// A missing response ends paging; if no earlier page was the last one, complete
				// stays false and the timestamps below are not advanced.
				if (response == null) {
					hasMoreRecords = false;
					break;
				} else {

					int result = response.getResult();
					if (result == 1) {
						updateLast = true;
					} else if (result == 99053) { // Requires a full/clean sync
						SharedPreferences pref1 = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref1.edit();
						editor.putBoolean("delete", true);
						editor.apply();

						// Besides setting the shared "delete" preference, this empties the local
						// table; the loop then ends because the result is not 1.
						deleteAllRows(context);
					}
					else if (result == 99059) { // data regulated
						receivedIDS = true;
					}

					hasMoreRecords = false;
					ArrayList<Stock_Levels> processList = new ArrayList<Stock_Levels>();

					// Only a result of 1 carries records; any other result leaves hasMoreRecords
					// false and ends the loop.
					if (response != null && response.getResult() == 1) {
						hasMoreRecords = response.isMore();
						complete = !hasMoreRecords;

						for (SyncPull.Files f : response.getFiles()) {

							Stock_Levels sh1 = gson.fromJson(f.getData(),Stock_Levels.class);
							// IDs from every page are collected so that a forced clean can keep
							// exactly the downloaded rows.
							secure_ids.add(sh1.getStocklevelsId()+"");
							processList.add(sh1);

							totalFlexObjects++;

						}

						if (processList.size() > 0)
							insertList(context, processList);

						processList.clear();

						request.setNewSync(false);
						// Later pages continue from the server's update time, and newSync false
						// marks them as continuations of the same run.
						request.setUpdatedate((long) response.getUpdateTime());

					}
				}

			} while (hasMoreRecords);

			// Stale rows are removed only on a forced clean that reached the last page with at
			// least one record, so an empty or cut-off download deletes nothing; forceClean is
			// cleared in memory and saved with the sync below.
			if (forceClean && complete && secure_ids.size() > 0) {

				deleteExceptIDS(context, secure_ids);
				sync.setForceClean(0);

			}

		} catch (Exception e) {

			// On failure the record count and search name are still saved, without moving any
			// timestamps, before the exception is rethrown.
			sh.setRecords(totalFlexObjects);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			
			
			// before return
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, sh);
			
			throw e;

		}

		sh.setRecords(totalFlexObjects);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if (hasMoreRecords == false) {

			// Timestamps move only if a successful page was seen and the last page was reached;
			// with a start of 10,000 and a frequency of 3,600,000, nextsync becomes 3,610,000.
			if (updateLast && complete) {

				sh.setResult(1);
				sync.setLastsync(startsyncdate);
				sync.setNextsync(startsyncdate + sync.getFrequency());

			} 
			// A regulated response sets result 2 and the next sync one hour out; lastsync stays.
			if (receivedIDS) {
				sh.setResult(2); // data is regulated, next sync in one hour
				sync.setNextsync(startsyncdate + util_Constants.F_HOUR);

				
			} 
			// The reset counter grows by one per finished run; when it goes from 100 to 101 it is
			// set back to 0 and this sync's history is cleaned.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		} 

		// before return
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, sh);

		try {
			// Runs after the sync is saved, so an error here is only logged and does not fail the
			// sync.
			int deleted = deleteInactive(context);
			Log.i(TAG, "inactive" + deleted);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Loads a bundled JSON array of sync files into the table without deleting any rows; the
	 * timestamps advance only when parsing gives a non-null array, and parse errors are rethrown
	 * before anything is saved.
	 */
	public void initalSync(Context context, ConnectionState connect,
			SyncMaster sync, String assetfeed) throws Exception {

		Gson gson = new Gson();
		Boolean updateLast = false;

		try {

			ArrayList<String> secure_ids = new ArrayList<String>();

			
			SyncPull.Files[] temp_files = gson.fromJson(assetfeed, SyncPull.Files[].class);

			if (temp_files != null) {

				updateLast = true;

				ArrayList<Stock_Levels> processList = new ArrayList<Stock_Levels>();
				for (SyncPull.Files f : temp_files) {

					Stock_Levels sh1 = gson.fromJson(f.getData(),Stock_Levels.class);
					secure_ids.add(sh1.getStocklevelsId()+"");
					processList.add(sh1);

				}

				if (processList.size() > 0)
					insertList(context, processList);

				processList.clear();

			}

		} catch (Exception e) {
			throw e;

		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if (updateLast) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}

			// before return
			Helper_Sync.saveSync(context, sync);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList flexObjects) {

		// The list is raw, so an element that is not a Stock_Levels makes toArray throw
		// ArrayStoreException.
		Stock_Levels[] cs = (Stock_Levels[]) flexObjects.toArray(new Stock_Levels[flexObjects.size()]);
		Helper_StockLevels.insertHistoryList(context, cs);

		return true;
	}

	/**
	 * Converts the levels to rows and bulk-inserts them. An empty array does nothing, and insert
	 * failures are printed and rethrown.
	 */
	public static void insertHistoryList(Context context, Stock_Levels[] cs) {

		if (cs.length == 0)
			return;

		ArrayList<ContentValues> processList = new ArrayList<ContentValues>();
		for (Stock_Levels thing : cs) {
			processList.add(getContentValue(thing));
		}

		
		try {
			// Uses the application's shared database connection; a negative return counts as
			// failure and, like any other exception, is rethrown wrapped in a RuntimeException.
			if (Provider_StockLevels.bulkInsert(
					CGAApp.getInstance().getConnect(),
					processList
							.toArray(new ContentValues[processList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		

	}	
	
	

	/**
	 * Deletes rows whose active column is '0' and returns how many went; errors are logged and
	 * give 0.
	 */
	public static int deleteInactive(Context context) {

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_STK_levels", "active='0'", null);

		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION" + e.toString());

		}

		return 0;
	}
	

	public static int totalCount(Context context) {

		int totalCount = 0;
		try {

			// Building the helper is what creates the static sqlBuilder used on the next line.
			Helper_StockLevels helper = new Helper_StockLevels(context);
			// count(*) always yields one row, so reading column 0 after moveToFirst gives the row
			// count.
			Cursor cursor= sqlBuilder.query(CGAApp.getInstance().getConnect(),new String[] { "count(*) AS count" }, null, null, null, null, null );		
            cursor.moveToFirst();
            totalCount= cursor.getInt(0);
            cursor.close();
            
		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION" + e.toString());

		}

		return totalCount;
	}	
	
	/**
	 * Reads the row the cursor is already on, so the caller must move it first; an empty cursor
	 * gives null. The itemid column maps to catid and restock to rlevel.
	 */
	private static Stock_Levels getFromCursor(Cursor mcursor) {

		if (mcursor.getCount() == 0)
			return null;

		Stock_Levels cs = new Stock_Levels();
		
		
		cs.setStocklevelsId(mcursor.getInt(mcursor.getColumnIndex("_id")));
		cs.setProjectid(mcursor.getInt(mcursor.getColumnIndex("projectid")));
		cs.setCatid(mcursor.getInt(mcursor.getColumnIndex("itemid")));
		cs.setCurrentlevel(mcursor.getInt(mcursor.getColumnIndex("currentlevels")));
		cs.setUsedlevel(mcursor.getInt(mcursor.getColumnIndex("usedlevels")));
		cs.setRlevel(mcursor.getInt(mcursor.getColumnIndex("restock")));
		cs.setActive(mcursor.getInt(mcursor.getColumnIndex("active")));
		
		return cs;
	}
	
	
	/**
	 * The server's stocklevelsId becomes the row _id, so rows are keyed by server ID and
	 * deleteExceptIDS and getItemDetails match on it.
	 */
	private static ContentValues getContentValue(Stock_Levels cs) {

		ContentValues content = new ContentValues();

		
		content.put("_id", cs.getStocklevelsId());
		content.put("projectid", cs.getProjectid());
		content.put("itemid", cs.getCatid());
		content.put("currentlevels", cs.getCurrentlevel());
		content.put("usedlevels", cs.getUsedlevel());
		content.put("restock", cs.getRlevel());
		content.put("active", cs.getActive());

		

		return content;

	}

	/**
	 * Deletes every row and returns the count; errors are logged and give 0.
	 */
	public static int deleteAllRows(Context context) {

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_STK_levels",	null, null);

		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION" + e.toString());

		}

		return 0;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {


		// The IDs are placed unquoted inside NOT IN, joined with ", " by implode.
		String where = "_id NOT IN ("+ util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_STK_levels", where,null);

		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION" + e.toString());

		}

		return 0;
	}	

	/**
	 * Returns null when no row has this _id or when the query fails.
	 */
	public static Stock_Levels getItemDetails(Context context, int secureID) {

		// The id is quoted; SQLite still compares it with the _id column.
		String selection = "_id=\"" + secureID + "\"";

		Stock_Levels tc = null;
		try {

			Helper_StockLevels helper = new Helper_StockLevels(context);
			Cursor cursor= sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null );
			if (cursor != null) {

				cursor.moveToFirst();

				tc = getFromCursor(cursor);

				cursor.close();

			}

		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}

		return tc;
	}
	
	
	/**
	 * Returns null if the query throws, and the caller owns and must close any returned cursor.
	 */
	public static Cursor _executeCursor(Context context, String selection, String sortOrder) {
		Cursor cursor = null;

		Helper_StockLevels helper= new Helper_StockLevels(context);
		try {
			cursor= sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null,sortOrder);		
		} catch (Exception e) {

			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return cursor;
	}
	
	
}
