/*
 * Pulls project superposition records from a sync server page by page, turns each JSON payload
 * into a ProjectSuperpositions model and bulk-inserts the models into the STD_PP_superpositions
 * table. It then updates the SyncMaster schedule and stores a SyncHistory row. doSync keeps
 * requesting pages while the server reports more data, and collects every received id so that a
 * clean sync can delete rows the server did not send. initalSync does the same conversion from a
 * JSON string it is given, without writing history. Static helpers read, count and delete rows
 * through the app-wide connection, and they build a helper with the Context constructor before
 * using sqlBuilder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectSuperpositions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectSuperpositions;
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

public class Helper_ProjectSuperpositions implements Helper_Base {
	/**
	 * All instances share this field; each Context constructor call replaces it with a new builder
	 * bound to STD_PP_superpositions, while the no-arg constructor leaves it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public static String  TAG = Helper_ProjectSuperpositions.class.getSimpleName();
	

	public Helper_ProjectSuperpositions() {
	}

	public Helper_ProjectSuperpositions(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_PP_superpositions");
	}
	

	/**
	 * Builds a download request for PP_superpositions, loops over server pages until no more
	 * remain or a non-success code arrives, and then records the outcome on master and history,
	 * saving both.
	 */
	public void doSync(Context context, ConnectionState cnnState,
			SyncMaster master, SyncHistory history, Boolean cleanSync) throws Exception {
		SyncPull.Request request = new SyncPull().new Request();

		request.setAction("download");
		request.setType("PP_superpositions");
		request.setRecordCount(request.getDefaultRecordCount(context));
        // lastsync is in milliseconds, as the comparison with currentTimeMillis below shows, but
        // the request takes seconds: a lastsync of 5000 ms is sent as 5.
        request.setUpdatedate(master.getLastsync() / 1000l);
        request.setNewSync(true);

        if(master.getForceClean() > 0){
        	cleanSync = true;
        }

        // A forced clean or a zero lastsync restarts the pull from update date 1; only a clean
        // sync, whether passed in or forced by the master, also sets forceClean on the request.
        if(cleanSync || request.getUpdatedate() == 0){ //Lastsync = 0 or cleanSync is true
			request.setUpdatedate(1l);
			if(cleanSync){
				request.setForceClean(1);
			}
		}
        
		Long currentTime = System.currentTimeMillis();
		// errorFlag marks a 99059 reply; goodFlag becomes true only when a successful page reports
		// no further data, meaning the last page arrived.
		boolean errorFlag = false, goodFlag = false;
		
		int recordCount = 0;
		boolean mOK = true;
		// Collects every id received across all pages, for the stale-row delete after the loop.
		ArrayList<String> idTracker = new ArrayList<String>();
		SyncPull.Files[] pullArray;
		SyncPull.SyncResponse result;
		try {
			while (mOK) {
				//MAKE CALL
				result = util_Network.postSync(cnnState, new Gson().toJson(request), request.getQueueid());
				//result can be null;
				if(result == null){
					// A null reply ends the loop with both flags false, so the schedule is not
					// advanced, but the reset counter below still increments.
					mOK = false;
					break;
				}
				switch(result.getResult()){
				case 1://Successful
					break;
				// Sets the "delete" flag in the "Delete" preferences, empties the table and stops
				// paging.
				case 99053: //DELETE REQUESTED
					SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("delete", true);
					editor.apply();
					Helper_ProjectSuperpositions.deleteAllRows(context);
					mOK = false;
					break;
				case 99059: //Sync failed
					errorFlag = true;
					mOK = false;
					break;
				// Any other code also stops paging and, like a null reply, leaves both flags
				// false.
				default:
					mOK = false;
					break;

				}
				
				ArrayList<ProjectSuperpositions> items = new ArrayList<ProjectSuperpositions>();;
				if(result != null){
					if(result.getResult() == 1){ //Sucessful, continue
						// When isMore is false this page is the last one, and goodFlag records
						// success.
						mOK = result.isMore();
						goodFlag = !mOK;
						pullArray = result.getFiles();
						SyncPull.Files files;
						ProjectSuperpositions tempItem;

						int j = pullArray.length;
						for (int i = 0; i < j; i++) {
							//GET Files array
							files = pullArray[i];
							//CONVERT TO MODEL

							tempItem = new Gson().fromJson(files.getData(), ProjectSuperpositions.class);

							// The int id becomes a string so it can later be joined into the NOT
							// IN list.
							idTracker.add("" + tempItem.getProjectsuperpositionsId());
							items.add(tempItem);
							
							recordCount++;
						}
						
						//SAVE TO DATABASE
			 	
						if(items.size() > 0)
							insertList(context, items);
						items.clear();
						// Later requests continue from this page's server update time instead of
						// restarting.
						request.setNewSync(false);
						request.setUpdatedate((long)result.getUpdateTime());
					}
				}
			}
			
			//DELETE REMAINING DATA
			if(cleanSync && goodFlag){
				// Stale rows are deleted only after a clean sync reached its last page with at
				// least one id; with no ids, forceClean stays set, so the next run is clean again.
				if(idTracker.size() > 0){
					Helper_ProjectSuperpositions.deleteExceptIDS(context, idTracker);
					master.setForceClean(0);
				}
			}
			
		} catch (Exception e) {
			// On failure the record count, search name, master and history are saved before
			// rethrowing, but the result and schedule fields stay unchanged.
			history.setRecords(recordCount);
			master.setSearchname( util_Customer.replaceVariables(context, master.getDisplayname()) );
			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}
		
		history.setRecords(recordCount);
		master.setSearchname( util_Customer.replaceVariables(context, master.getDisplayname()) );
		
		if (!mOK) {
			// Success needs the last page. If a later page fails after earlier successes, lastsync
			// stays; on 99059 result 2 is set and next sync is one hour away.
			if (goodFlag) {
				// Success moves lastsync to the start time of this run and schedules the next one
				// a full frequency later.
				history.setResult(1);
				master.setLastsync(currentTime);
				master.setNextsync(currentTime + master.getFrequency());
			}

			if (errorFlag) {
				history.setResult(2);
				// A 99059 failure leaves lastsync alone and retries after one hour instead of the
				// usual frequency.
				master.setNextsync(currentTime + util_Constants.F_HOUR);
			}
			
			// Counts finished runs; on the 101st increment the counter returns to 0 and this
			// master's sync history is cleaned.
			master.setReset(master.getReset()+1);
			if(master.getReset() > 100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}
		
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}


	/**
	 * Parses data as an array of Files and inserts the models in one batch; input that parses to
	 * null leaves goodFlag false, so the master is neither updated nor saved.
	 */
	public void initalSync(Context context, ConnectionState cnnState,
			SyncMaster master, String data) throws Exception {
		
		ArrayList<String> idTracker = new ArrayList<String>();
		
		SyncPull.Files[] pullArray;
		Boolean goodFlag = false;		
		
		try {
			pullArray = new Gson().fromJson(data, SyncPull.Files[].class);

			if(pullArray != null){
				goodFlag = true;
				ProjectSuperpositions tempItem;
				SyncPull.Files files;
				ArrayList<ProjectSuperpositions> items = new ArrayList<ProjectSuperpositions>();
				for (int i = 0, j = pullArray.length; i < j; i++) {
					//GET Files array
					files = pullArray[i];
					//CONVERT TO MODEL
					tempItem = new Gson().fromJson(files.getData(), ProjectSuperpositions.class);

					//KEEP TRACK OF IDS
					idTracker.add("" + tempItem.getProjectsuperpositionsId());
					items.add(tempItem);
				}

				if(items.size() > 0)
					insertList(context, items);
				items.clear();
				
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		master.setSearchname( util_Customer.replaceVariables(context, master.getDisplayname()) );
		
		if(goodFlag){
			//SET SYNC INFO AND SAVE
			master.setLastsync(System.currentTimeMillis());
			// The clock is read twice, so nextsync may sit a few milliseconds more than one
			// frequency after lastsync.
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			
			
			master.setReset(master.getReset()+1);
			if(master.getReset() > 100){
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
			
			Helper_Sync.saveSync(context, master);
		}
	}


	@Override
	public boolean insertList(Context context, ArrayList arrayList) {
		// Elements are cast to ProjectSuperpositions through toArray; the method always returns
		// true, and insert failures surface as a RuntimeException instead.
		insertEmployeeGroupList(
				context,
				(ProjectSuperpositions[]) arrayList.toArray(new ProjectSuperpositions[arrayList.size()])
				);
		
		return true;
	}
	
	/**
	 * An empty array returns without touching the database. Insert failures are printed and
	 * rethrown.
	 */
	public static void insertEmployeeGroupList(Context context, ProjectSuperpositions[] pullArray) {
		if(pullArray.length == 0)
			return;
		
		// Converts every model before the single bulkInsert call; a negative count from the
		// provider is treated as failure.
		ArrayList<ContentValues> arrayValues = new ArrayList<ContentValues>();
		for(ProjectSuperpositions tempItem : pullArray){
			arrayValues.add( getContentValue(tempItem) );
		}
		//INSERT TO TABLE
		try {			
			//save data
			if (Provider_ProjectSuperpositions.bulkInsert(
					CGAApp.getInstance().getConnect(),
					arrayValues.toArray(new ContentValues[arrayValues.size()])
					) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Removes rows whose active column equals '0'; errors are logged and the method returns 0.
	 */
	public static int deleteInactive(Context context) {

		int count = 0;
		try {
			count = CGAApp.getInstance().getConnect().delete(
					"STD_PP_superpositions",
					"active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Runs count(*) through a fresh helper's builder; any exception, including reading an empty
	 * cursor, is logged and yields 0.
	 */
	public static int totalCount(Context context) {
		int numb = 0;
		Cursor cursor = null;
		try {
			Helper_ProjectSuperpositions helper = new Helper_ProjectSuperpositions(context);
			cursor = helper.sqlBuilder.query(
					CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			numb = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return numb;
	}
	
	/**
	 * Reads whichever row the caller has positioned the cursor on; returns null only when the
	 * cursor holds no rows at all.
	 */
	private static ProjectSuperpositions getFromCursor(Cursor cursor){
		if(cursor.getCount() == 0){
			return null;
		}
		ProjectSuperpositions tempItem = new ProjectSuperpositions();

		tempItem.setProjectsuperpositionsId(cursor.getInt(cursor.getColumnIndex("_id")));
		tempItem.setName(cursor.getString(cursor.getColumnIndex("name")));
		tempItem.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		tempItem.setActive(cursor.getInt(cursor.getColumnIndex("active")));
				
		return tempItem;
	}

	/**
	 * Reverse of getFromCursor: the model id goes into the _id column, with the same column names
	 * that getFromCursor reads.
	 */
	private static ContentValues getContentValue(ProjectSuperpositions projectSuperpositions){
		ContentValues values = new ContentValues();

		values.put("_id", projectSuperpositions.getProjectsuperpositionsId());
		values.put("name", projectSuperpositions.getName());
		values.put("displayorder", projectSuperpositions.getDisplayorder());

		values.put("active", projectSuperpositions.getActive());

		return values;
	}

	public static int deleteAllRows(Context context) {

		int count = 0;
		try {
			count = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_PP_superpositions", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

		int count = 0;
		// Joins the ids with ", ", so ids 3 and 7 give "_id NOT IN (3, 7)"; doSync calls this only
		// with a non-empty list.
		String whereClause = "_id NOT IN ("+ util_String.implode(", ",  ids.toArray(new String[ids.size()])) +")" ;
		try {
			count = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_PP_superpositions", whereClause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Returns null when no row matches, because getFromCursor checks the row count, and also when
	 * the query throws.
	 */
	public static ProjectSuperpositions getItem(Context context, int id) {
		Cursor cursor;
		ProjectSuperpositions fromCursor = null;
		String whereClause = "_id='"+ id + "'";
		Helper_ProjectSuperpositions helper = new Helper_ProjectSuperpositions(context);
		try {
			cursor = helper.sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null,
					whereClause, null, null, null, null);
			
			if(cursor != null){
				cursor.moveToFirst();
				fromCursor = getFromCursor(cursor);
				cursor.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return fromCursor;
	}
	
	public static ArrayList<ProjectSuperpositions> getAllActive(Context context) {
		Helper_ProjectSuperpositions helper = new Helper_ProjectSuperpositions(context);
		Cursor cursor;
		ProjectSuperpositions tempItem;
		// Keeps rows whose active value is above 0; the order casts displayorder to an integer so
		// that "10" sorts after "2".
		String whereClause = "active >'0'";
		try {
			cursor = helper.sqlBuilder.query(
	                CGAApp.getInstance().getConnect(), null, whereClause, null, null, null, "CAST (displayorder AS INTEGER)" + " ASC ");

			if(cursor != null){
				ArrayList<ProjectSuperpositions> ps = new ArrayList<ProjectSuperpositions>();;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					tempItem = getFromCursor(cursor);
					ps.add(tempItem);

					cursor.moveToNext();
				}
				cursor.close();
				return ps;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		// Reached only when the query throws or returns no cursor; a query with no matching rows
		// returns an empty list instead.
		return null;
	}
}
