/*
 * Keeps the local STD_HDP_category table of discipline categories in step with the server and
 * reads it back. doSync pages through download responses from util_Network.postSync, parses each
 * file's data with Gson into DisciplineCategory objects and stores them through insertList and
 * insertCategoryList, which turn each object into ContentValues with getContentValue. initalSync
 * does the same from a JSON array of SyncPullZip entries parsed with Jackson. Both then update the
 * SyncMaster timestamps and reset counter and save it along with a SyncHistory entry. The static
 * query and delete helpers construct an instance first, which rebuilds the shared static
 * sqlBuilder before they use it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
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

public class Helper_DisciplineCategory implements Helper_Base {

	public static String TAG = Helper_DisciplineCategory.class.getSimpleName();

	/**
	 * Shared by every static query and set only by the Context constructor, so each query method
	 * constructs an instance before touching it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_DisciplineCategory() {
	}

	public Helper_DisciplineCategory(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_HDP_category");
	}

	public void doSync(Context context, ConnectionState connectionState, SyncMaster sync, SyncHistory history, Boolean forceClean) throws Exception {
		SyncPull pullSyncObj = new SyncPull();
		SyncPull.Request sync_request = pullSyncObj.new Request();
		sync_request.setAction("download");
		sync_request.setType("disciplineCategory");
		// lastsync is kept in milliseconds (it is set from System.currentTimeMillis()), while the
		// request takes seconds: 1700000000500 ms becomes 1700000000.
		sync_request.setUpdatedate(sync.getLastsync() / 1000);
		sync_request.setRecordCount(sync_request.getDefaultRecordCount(context));
		sync_request.setNewSync(true);

		// a pending forced clean on the sync record also forces a clean
		if (sync.getForceClean() > 0) {
			forceClean = true;
		}

		// A never-synced record gives 0 here, since any lastsync under 1000 ms divides down to 0.
		// Both that case and a forced clean request everything from updatedate 1.
		if (forceClean || sync_request.getUpdatedate() == 0) {
			sync_request.setUpdatedate((long) 1);

			if (forceClean) {
				sync_request.setForceClean(1);
			}
		}

		// Captured once before paging, so lastsync and nextsync are based on when this sync
		// started, not when it finished.
		Long currentTime = System.currentTimeMillis();

		// Collects the id of every record received across all pages, for deleteExceptIDS after a
		// forced clean.
		ArrayList<String> ids = new ArrayList<String>();

		int error = 0, recordCount = 0;
		boolean read_json = false;
		boolean update = false;

		try {

			// Each pass posts one page request. Only result 1 with isMore true leads to another
			// pass; a null response, 99053, 99059 or any other result ends the loop with read_json
			// false.
			do {
				read_json = false;

				SyncPull.SyncResponse response = util_Network.postSync(connectionState, new Gson().toJson(sync_request), sync_request.getQueueid());

				if (response == null) {
					break;

				} else if (response.getResult() == 1) {
					read_json = true;

				} else if (response.getResult() == 99053) {
					// server rejected the local data: flag it and delete all rows
					SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = pref.edit();
					ed.putBoolean("delete", true);
					ed.apply();
					deleteAllRows(context);
					break;

				} else if (response.getResult() == 99059) {
					error = 1;
					break;

				} else {
					break;
				}

				ArrayList<DisciplineCategory> mList = new ArrayList<DisciplineCategory>();

				if (read_json && response != null && response.getResult() == 1) {

					// isMore decides whether another page is requested. update becomes true only
					// once the final page has been stored.
					read_json = response.isMore();

					SyncPull.Files[] responseFiles = response.getFiles();

					for (SyncPull.Files file : responseFiles) {

						Gson gson = new Gson();
						DisciplineCategory json_object = gson.fromJson(file.getData(), DisciplineCategory.class);
						// The id is kept as a string so the list can be joined straight into the
						// NOT IN clause.
						ids.add(json_object.getDisciplinecategoryId() + "");
						mList.add(json_object);
						recordCount++;
					}

					if (mList.size() > 0) {
						insertList(context, mList);
					}
					mList.clear();

					update = !read_json;

					//set to false for loop next
					sync_request.setNewSync(false);
					// Later pages continue from the server's own updateTime rather than the
					// original request date.
					sync_request.setUpdatedate((long) response.getUpdateTime());
				}

			} while (read_json);

			// only delete stale rows after a forced clean
			if (forceClean && update && ids.size() > 0) {
				// Only runs when the last page and at least one row arrived, so the NOT IN list is
				// never empty; otherwise the pending forced clean stays set for the next run.
				deleteExceptIDS(context, ids);
				sync.setForceClean(0);
			}


		} catch (Exception e) {
			// On failure the records counted so far are still saved with the sync and history
			// rows, then the exception is rethrown; lastsync and nextsync are not advanced.
			history.setRecords(recordCount);

			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(recordCount);

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if (!read_json) {
			// Success sets history result 1 and schedules the next run one frequency after the
			// start time; with a frequency of 3600000 and a start time T, nextsync is T + 3600000.
			if (update) {
				history.setResult(1);
				sync.setLastsync(currentTime);
				sync.setNextsync(currentTime + sync.getFrequency());
			}

			// Result 99059 records history result 2 and retries one F_HOUR after the start,
			// leaving lastsync unchanged so the next request starts from the same date.
			if (error == 1) {
				history.setResult(2);
				sync.setNextsync(currentTime + util_Constants.F_HOUR);
			}

			// reset counts finished runs; the run that takes it to 101 sets it back to 0 and
			// cleans the stored history for this sync name.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		// Update save and History save
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Unlike doSync, the collected ids are never used to delete stale rows. update is true
	 * whenever parsing yields an array, even an empty one, so an empty array still advances
	 * lastsync.
	 */
	public void initalSync(Context context, ConnectionState connectionState, SyncMaster sync, String file_name) throws Exception {

		boolean update = false;
		int countUpdated = 0;

		try {
			//create object for storing all of the ids from this data
			ArrayList<String> ids = new ArrayList<String>();

			//Create object mapper to convert json into objects
			ObjectMapper mapper = new ObjectMapper();
			// The same mapper also parses each entry's data at the DisciplineCategory step, so
			// extra fields there are ignored too rather than failing the read.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			// the parameter carries the json itself
			String json = file_name;

			//use object mapper to get zip objects in array
			SyncPullZip[] objs = mapper.readValue(json, SyncPullZip[].class);


			//use object and read the data setting back into data array
			if (objs != null) {
				update = true;

				ArrayList<DisciplineCategory> mList = new ArrayList<DisciplineCategory>();


				for (SyncPullZip file : objs) {

					DisciplineCategory json_object = mapper.readValue(file.getData(), DisciplineCategory.class);
					ids.add(json_object.getDisciplinecategoryId() + "");
					mList.add(json_object);
					countUpdated++;

				}

				if (mList.size() > 0) {
					insertList(context, mList);
				}
				mList.clear();
			}

		} catch (Exception e) {
			// Rethrown as is; unlike doSync, nothing is saved to the sync or history tables on
			// failure.
			throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		//build sync history object
		SyncHistory history = new SyncHistory();
		history.setName(sync.getName());
		history.setRecords(countUpdated);

		if (update) {
			history.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		Helper_Sync.saveSync(context, sync);

		history.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, history);
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// The raw list must hold only DisciplineCategory objects; any other element makes toArray
		// throw ArrayStoreException.
		DisciplineCategory[] typeArray = (DisciplineCategory[]) list.toArray(new DisciplineCategory[list.size()]);
		insertCategoryList(context, typeArray);
		// A failed bulk insert does not return here: insertCategoryList prints and rethrows the
		// exception.
		return true;
	}

	public static void insertCategoryList(Context context, DisciplineCategory[] m_manifestArray) {
		// An empty array returns without calling the provider.
		if (m_manifestArray.length == 0) {
			return;
		}

		ArrayList<ContentValues> mValue = new ArrayList<>();
		for (DisciplineCategory c : m_manifestArray) {
			ContentValues mnVal = getContentValue(c);
			mValue.add(mnVal);
		}

		try{
			// A negative count from bulkInsert is treated as a failure. That exception and any
			// exception from the provider both end up wrapped in a RuntimeException by the catch
			// below.
			if (Provider_DisciplineCategory.bulkInsert(CGAApp.getInstance().getConnect(), mValue.toArray(new ContentValues[mValue.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	public static int deleteInactive(Context context) {
		try {
			// Removes rows whose active flag is '0' and returns how many were deleted. It also
			// returns 0 when an exception is logged.
			return CGAApp.getInstance().getConnect().delete("STD_HDP_category", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static int totalCount(Context context) {
		int count = 0;

		try {

			new Helper_DisciplineCategory(context);

			// count(*) always yields exactly one row, so moveToFirst always lands on a row, even
			// for an empty table.
			Cursor cursorSQL = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			cursorSQL.moveToFirst();

			count = cursorSQL.getInt(0);
			cursorSQL.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	private static DisciplineCategory getFromCursor(Cursor cursor) {
		// Reads whatever row the cursor is positioned on. It returns null only when the cursor
		// holds no rows, so callers must move the cursor first.
		if (cursor.getCount() == 0) {
			return null;
		}

		DisciplineCategory values = new DisciplineCategory();

		// The _id column holds the disciplinecategoryId, matching what getContentValue writes.
		values.setDisciplinecategoryId(cursor.getInt(cursor.getColumnIndex("_id")));

		values.setName(cursor.getString(cursor.getColumnIndex("name")));
		values.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		values.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		values.setBackground(cursor.getString(cursor.getColumnIndex("background")));
		values.setFont(cursor.getString(cursor.getColumnIndex("font")));

		return values;
	}

	/**
	 * The column names must match those read in getFromCursor; a new column has to be added in
	 * both places.
	 */
	private static ContentValues getContentValue(DisciplineCategory values) {
		ContentValues cv = new ContentValues();

		cv.put("_id", values.getDisciplinecategoryId());
		cv.put("name", values.getName());
		cv.put("active", values.getActive());
		cv.put("displayorder", values.getDisplayorder());
		cv.put("background", values.getBackground());
		cv.put("font", values.getFont());


		return cv;
	}

	public static int deleteAllRows(Context context) {
		new Helper_DisciplineCategory(context);

		try {
			// A null where clause deletes every row; the deleted count is returned, or 0 if an
			// exception is logged.
			return CGAApp.getInstance().getConnect().delete("STD_HDP_category", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		// The ids are joined into one clause, so the ids 3 and 7 give _id NOT IN (3, 7). Every row
		// not received in this sync is removed.
		String where_clause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		new Helper_DisciplineCategory(context);

		try {
			return CGAApp.getInstance().getConnect().delete("STD_HDP_category", where_clause, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static DisciplineCategory getCategory(Context context, int id) {

		// Matches at most the one row with this _id. The method returns null when no row matches
		// or an exception is logged.
		String selection = "_id=\"" + id + "\"";

		new Helper_DisciplineCategory(context);

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				DisciplineCategory mManifest =  getFromCursor(cursor);
				cursor.close();
				return mManifest;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	public static ArrayList<DisciplineCategory> getAllActive(Context context) {

		// NOCASE makes ASCII letters sort without regard to case, so "alpha" and "Alpha" sort
		// together.
		String sortOrder =  "name COLLATE NOCASE ASC";

		String selection = "active='1'";

		new Helper_DisciplineCategory(context);

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sortOrder);

			if (cursor != null) {

				ArrayList<DisciplineCategory> mapList = new ArrayList<DisciplineCategory>();

				cursor.moveToFirst();

				// On an empty cursor isAfterLast is true at once, so an empty list is returned;
				// null comes back only after an exception.
				while (!cursor.isAfterLast()) {
					mapList.add(getFromCursor(cursor));
					cursor.moveToNext();
				}

				cursor.close();

				return mapList;
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}
}
