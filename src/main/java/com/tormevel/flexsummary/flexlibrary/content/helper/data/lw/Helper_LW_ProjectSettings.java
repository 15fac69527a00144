/*
 * Keeps the LW_ProjectSettings SQLite table in step with a server feed and gives row-level access
 * to it. doSync posts a Gson-encoded SyncPull request through util_Network.postSync and stores
 * each page with insertList. It then moves the request's update time forward until the reply
 * reports no more pages, updates the SyncMaster schedule and writes a SyncHistory row. initalSync
 * stores records the caller already holds as a JSON array, with no network call. Reads use a
 * static SQLiteQueryBuilder that the Context constructor sets up, and writes use the shared
 * connection from CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.lw;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.lw.Provider_LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.lw.LW_ProjectSettings;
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

public class Helper_LW_ProjectSettings implements Helper_Base {

	public static String TAG = Helper_LW_ProjectSettings.class.getSimpleName();
	/**
	 * Stays null until the Context constructor runs, so totalCount and getSettingForProjectID
	 * build a helper first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_LW_ProjectSettings() {

	}

	public Helper_LW_ProjectSettings(Context context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("LW_ProjectSettings");
    }
	
	/**
	 * Runs one pull. forceRefresh, or a SyncMaster forceClean above 0, restarts the download from
	 * update time 1. The sync and history records are saved both on a normal return and before an
	 * exception is rethrown.
	 */
	public void doSync(Context context,ConnectionState cs, SyncMaster sync, SyncHistory history,Boolean forceRefresh) throws Exception {
		
		
		Boolean isSuccess = false;
		Boolean hasError = false;
		Boolean hasMore = true;
		Boolean isComplete = false;

		if(sync.getForceClean() > 0){
			forceRefresh = true;
		}
		
		
		SyncPull sharedSync = new SyncPull();
		SyncPull.Request request = sharedSync.new Request();
		request.setAction("download");
		request.setType("LW_ProjectSettings");
		// lastsync is held in milliseconds but the request takes seconds, so a lastsync of 5000 is
		// sent as 5.
		request.setUpdatedate(sync.getLastsync() / 1000);
		request.setNewSync(true);
		request.setRecordCount(request.getDefaultRecordCount(context));
		String json = "";

		// An update time of 0 or a forced refresh asks for everything from time 1, but the
		// forceClean flag is sent only on a forced refresh.
		if (forceRefresh || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if(forceRefresh){
				request.setForceClean(1);
			}
		}
		
		int totalRecords = 0;
		// lastsync is later set to this start time, not to the time the download ends.
		Long startTime = System.currentTimeMillis();
		
		try {

			// Gathers the ids from every page, because deleteExceptIDS needs the whole set after a
			// forced refresh.
			ArrayList<String> recordIDs = new ArrayList<String>();

			SyncPull.SyncResponse response;

			while (hasMore) {


				json = new Gson().toJson(request);

				// A null reply stops paging and marks neither success nor error.
				response = util_Network.postSync(cs, json,request.getQueueid());

				if(response == null){
					hasMore = false;
					break;
				}

				switch (response.getResult()) {
					case 1:
						isSuccess = true;
						break;
					// Result 99059 marks the run as failed, which leads to the one-hour retry
					// below. Result 99053 sets the "delete" flag in the Delete preferences and
					// empties the table, and any other result except 1 just stops.
					case 99059:
						hasError = true;
						hasMore = false;
						break;
					case 99053:
						SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						deleteAllRows(context);
						hasMore = false;
						break;
					default:// HANDLE ERRORS
						hasMore = false;
						break;
				}

				// Only result 1 gets past this point, so the page handling below always works on a
				// successful reply.
				if (hasError || !hasMore) {
					break;
				}

				ArrayList<LW_ProjectSettings> saving = new ArrayList<LW_ProjectSettings>();
				if (response != null && response.getResult() == 1) {



					// The server's more flag drives the loop, and the page with more set to false
					// marks the download as complete.
					hasMore = response.isMore();
					isComplete = !hasMore;

					for (SyncPull.Files file : response.getFiles()) {

						// Each file's data holds one setting row as JSON; its id is kept as text
						// for the NOT IN clause.
						LW_ProjectSettings saveTemp = new Gson().fromJson(file.getData(), LW_ProjectSettings.class);

						recordIDs.add(saveTemp.getLwsettingId() + "");

						saving.add(saveTemp);

						totalRecords++;
					}

					if (saving.size() > 0) {
						insertList(context, saving);
					}

					saving.clear();

					// Later pages reuse the request with newSync false and the server's update
					// time, so an updateTime of 42 makes the next request start from 42.
					request.setNewSync(false);
					request.setUpdatedate((long) response.getUpdateTime());



				}


			}

			// Rows are removed only on a forced refresh that received its last page and at least
			// one record, so an empty or partial reply never empties the table. forceClean is
			// cleared only then.
			if (forceRefresh && isComplete && recordIDs.size() > 0) {
				deleteExceptIDS(context, recordIDs);
				sync.setForceClean(0);
			}

		} catch (Exception e) {
			// Saves progress before rethrowing, so the history counts the records of pages that
			// were already stored.
			history.setRecords(totalRecords);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
            throw e;
		}

		history.setRecords(totalRecords);

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		// MODIFY THE SYNC DATE
		if(!hasMore) {
			// If one page succeeded and a later one failed, lastsync stays where it was and result
			// 2 and the one-hour retry apply. For 99053 or other results neither block runs.
			if (isSuccess && isComplete) {
				// On a full success the next run falls due one frequency after this run started.
				history.setResult(1);
				sync.setLastsync(startTime);
				sync.setNextsync(startTime + sync.getFrequency());

			}

			if (hasError) {
				history.setResult(2);
				sync.setNextsync(startTime + util_Constants.F_HOUR);
			}

			// The counter grows once per finished run; the run that takes it from 100 to 101 sets
			// it back to 0 and clears the stored history for this sync name.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		//FINISH OFF SYNC HISTORY
		Helper_Sync.saveSync(context, sync);
		//INSERT NEW HISTORY RECORD
		Helper_SyncHistory.insert(context, history);
	}
	
	/**
	 * Stores settings from a JSON array of SyncPull.Files. Only when the parse gives a non-null
	 * array are lastsync, nextsync and the reset counter updated and saved. No history row is
	 * written, and parse or insert errors reach the caller.
	 */
	public void initalSync(Context context,ConnectionState cs, SyncMaster sync,String json) throws Exception {


		Boolean hasSaved = false;

		try {

			ArrayList<String> recordIDs = new ArrayList<String>();


				Gson gson = new Gson();
				SyncPull.Files[] saver = gson.fromJson(json, SyncPull.Files[].class);

				if (saver != null) {
					hasSaved = true;
					ArrayList<LW_ProjectSettings> saving = new ArrayList<>();

					for (SyncPull.Files file : saver) {

						LW_ProjectSettings saveTemp = new Gson().fromJson(file.getData(), LW_ProjectSettings.class);

						recordIDs.add(saveTemp.getLwsettingId() + "");

						saving.add(saveTemp);
					}

					if (saving.size() > 0) {
						insertList(context, saving);
					}

					saving.clear();
				}

			}catch (Exception e) {
			throw e;

		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if (hasSaved) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			//UPDATE THE RESET
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}
	
	@Override
	public boolean insertList(Context context, ArrayList elements) {
		
		LW_ProjectSettings[] records = new LW_ProjectSettings[elements.size()];
		records = (LW_ProjectSettings[]) elements.toArray(records);
		insertList(context, records);
		// A failed bulk insert throws instead of returning.
		return  true;
	}
	
	/**
	 * Builds one ContentValues per record and inserts them all in one bulk call. A negative count
	 * or any exception becomes a RuntimeException, which is how doSync's catch block learns of an
	 * insert failure.
	 */
	public static void insertList(Context context, LW_ProjectSettings[] records) {
		
		if(records.length == 0) {
			return;
		}

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (LW_ProjectSettings record : records) {
            ContentValues cValues = getContentValue(record);
            values.add(cValues);
        }

        try {
        	
        	if (Provider_LW_ProjectSettings.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
	}
	
	public static int totalCount(Context context) {
		int count = 0;

		try {
			Helper_LW_ProjectSettings testHelper = new Helper_LW_ProjectSettings(context);
			// Selects a single count(*) column, so column 0 of the first row holds the table's row
			// total; on an exception the method returns 0.
			Cursor cursor = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" },
					null, null, null, null, null);
			cursor.moveToFirst();

			count = cursor.getInt(0);

			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}
	
	private static LW_ProjectSettings getFromCursor(Cursor rs) {
		
		// Reads the cursor's current row, so callers must position it first; a cursor with no rows
		// yields null.
		if (rs.getCount() == 0) {
			return null;
		}
		LW_ProjectSettings record = new LW_ProjectSettings();

		record.setLwsettingId(rs.getInt(rs.getColumnIndex("_id")));
		record.setProjectid(rs.getInt(rs.getColumnIndex("projectid")));
		record.setInterval(rs.getString(rs.getColumnIndex("interval")));
		record.setWarning(rs.getString(rs.getColumnIndex("warning")));
		record.setDistance(rs.getString(rs.getColumnIndex("distance")));

		return record;
	}
	
	private static ContentValues getContentValue(LW_ProjectSettings record) {

		ContentValues cValues = new ContentValues();
		cValues.put("_id",  record.getLwsettingId() );
		cValues.put("projectid", record.getProjectid());
		cValues.put("interval", record.getInterval());
		cValues.put("warning",record.getWarning());
		cValues.put("distance",record.getDistance());

		return cValues;
	}


	/**
	 * Writes every column of the record to the row whose _id matches its lwsettingId. Returns the
	 * number of rows changed, or 0 if the update throws.
	 */
	public static int Update(Context context, LW_ProjectSettings record) {
		ContentValues values = getContentValue(record);
		int i = 0;
		try {
		    i = CGAApp.getInstance().getConnect().update("LW_ProjectSettings",
					values, "_id=" + record.getLwsettingId(),null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}
	
	public static int deleteAllRows(Context context) {

		try {

			return CGAApp.getInstance().getConnect().delete("LW_ProjectSettings", null,
					null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	public static int deleteExceptIDS(Context context, ArrayList<String> savedIDs) {

        // Joins the kept ids with commas, so ["4", "9"] becomes _id NOT IN (4, 9) and every other
        // row is deleted.
        String selection = "_id NOT IN ("
                + util_String.implode(", ", savedIDs.toArray(new String[savedIDs.size()])) + ")";

		try {
			return CGAApp.getInstance().getConnect().delete("LW_ProjectSettings",
					selection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * Returns the first row whose projectid matches, or null when none match or the query throws;
	 * pid 12 gives projectid='12' .
	 */
	public static LW_ProjectSettings getSettingForProjectID(Context context, int pid) {

		String selection;
		selection = "projectid='"+ pid + "' ";
		Helper_LW_ProjectSettings testHelper = new Helper_LW_ProjectSettings(context);

		try {
			Cursor cursor = sqlBuilder.query(
					CGAApp.getInstance().getConnect(), null, selection, null, null, null,
					null);

			if (cursor != null) {

				// Move to the first row. This method will return false if the
				// cursor is empty.
				cursor.moveToFirst();

				LW_ProjectSettings record = getFromCursor(cursor);

				cursor.close();

				return record;

			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

}
