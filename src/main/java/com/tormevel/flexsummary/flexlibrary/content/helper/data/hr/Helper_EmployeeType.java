/*
 * Keeps the local STD_EP_etypes table of employee types in step with a server and answers small
 * queries on it. doSync pages through download responses and turns each file's JSON into an
 * EmployeeTypes model. It bulk inserts each page through the provider and, on a forced clean,
 * purges rows whose ids did not arrive. It then updates the SyncMaster schedule and writes a
 * SyncHistory row. initalSync loads a JSON array in one pass without purging, and the static query
 * helpers share one static SQLiteQueryBuilder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_EmployeeType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EmployeeTypes;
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

public class Helper_EmployeeType implements Helper_Base {
	public static String TAG = Helper_EmployeeType.class.getSimpleName();
    /**
     * Static and shared by every caller, and set only by the Context constructor, so totalCount
     * and getGroupForId create an instance first to point it at STD_EP_etypes before they query.
     */
    private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EmployeeType() {
	}
	
	public Helper_EmployeeType(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EP_etypes");
	}
	
	/**
	 * Any network, parse or insert exception inside the try is rethrown, so neither master nor
	 * syncSaved is saved on failure; otherwise both are written at the end.
	 */
	public void doSync(Context context, ConnectionState connectState, SyncMaster master, SyncHistory syncSaved, Boolean forceClean) throws Exception {
		SyncPull syncPull = new SyncPull();
		SyncPull.Request syncRequest = syncPull.new Request();
		syncRequest.setAction("download");
		syncRequest.setType("employeetypes");
		syncRequest.setRecordCount(syncRequest.getDefaultRecordCount(context));
		// The stored last sync is in milliseconds and the request carries seconds, so 5000 becomes
		// 5.
		syncRequest.setUpdatedate(master.getLastsync() / 1000L);
		syncRequest.setNewSync(true);
		// A clean asked for by the master row or by the caller is merged into the one forceClean
		// flag used below.
		if ((master.getForceClean() > 0) || (forceClean.booleanValue())) {
			forceClean = true;
		}
		// A first sync (update date 0) or a forced clean asks from update date 1 to get the full
		// set; only the forced case also sets the request's force clean flag.
		if ((forceClean.booleanValue()) || (syncRequest.getUpdatedate().longValue() == 0L) ) {
			syncRequest.setUpdatedate(1L);
			if (forceClean.booleanValue()) {
				syncRequest.setForceClean(1);
			}
		}
		syncRequest.setNewSync(true);
		Long syncStart = System.currentTimeMillis();
		int resultRecords = 0;
		boolean moreFile = true;
		int mainStatus = 0;
		int retryStatus = 0;
		try {
			ArrayList<String> deleteIDS = new ArrayList<String>();
			// Each pass posts one page request; the loop ends on the last page, on any result
			// other than 1, or when no response comes back.
			while (moreFile) {
				String postBody = new Gson().toJson(syncRequest);
                SyncPull.SyncResponse syncResponse =  util_Network.postSync(connectState, postBody, syncRequest.getQueueid());
				if (syncResponse != null) {
					int result = syncResponse.getResult();
					switch (result) {
						case 1:
							ArrayList<EmployeeTypes> models = new ArrayList<EmployeeTypes>();
							if ((syncResponse != null) && (syncResponse.getResult() == 1)) {
								// isMore false marks the last page, which is what lets mainStatus
								// become 1; ids are gathered across all pages for the purge.
								moreFile = syncResponse.isMore();
								for (SyncPull.Files f : syncResponse.getFiles()) {
									String data = f.getData();
									EmployeeTypes model = new Gson().fromJson(data, EmployeeTypes.class);
									deleteIDS.add("" + model.getEmployeetypeId());
									models.add(model);
									resultRecords++;
								}
								if (models.size() > 0) {
									insertList(context, models);
								}
								models.clear();
								// Later pages continue from the server's update time instead of
								// starting a new sync.
								syncRequest.setNewSync(false);
								syncRequest.setUpdatedate((long) syncResponse.getUpdateTime());
								mainStatus = moreFile ? 0 : 1;
							}
							break;
						// Empties the whole table and stores a true "delete" flag in the Delete
						// preferences; mainStatus stays 0, so the last sync time is not moved.
						case 99053:
							SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("delete", true);
							editor.apply();
							deleteAllRows(context);
							moreFile = false;
							break;
						case 99059:
							// server asks to retry later
							retryStatus = 1;
							moreFile = false;
							break;
						default:
							moreFile = false;
							break;
					}
				} else {
					moreFile = false;
				}
			}
			// The purge runs only if the last page and at least one id arrived, so an empty or
			// cut-short download never deletes rows. The force clean flag stays set until such a
			// purge has run.
			if ((forceClean.booleanValue()) && (mainStatus == 1) && (deleteIDS.size() > 0)) {
				deleteExceptIDS(context, deleteIDS);

				master.setForceClean(0);
			}
			syncSaved.setRecords(resultRecords);
		} catch (Exception e) {
			throw e;
		}

		String searchName = util_Customer.replaceVariables(context, master.getDisplayname());
		master.setSearchname(searchName);
		// After the loop moreFile is false, so this runs: a complete download sets result 1 and
		// schedules the next run one frequency after syncStart, while a retry request sets result
		// 2 and schedules it F_HOUR after syncStart.
		if (!moreFile ) {
			if (mainStatus == 1) {
				syncSaved.setResult(1);
                master.setLastsync(syncStart);
				master.setNextsync(syncStart + master.getFrequency());
			}
			if (retryStatus == 1) {
				syncSaved.setResult(2);
				master.setNextsync(syncStart + util_Constants.F_HOUR);
			}
			// Every finished run bumps the reset counter; on reaching 101 it wraps to 0 and the
			// history for this master's name is cleaned.
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}
		// The master is saved even when nothing arrived, so searchname and the reset counter
		// persist.
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, syncSaved);
	}
	
	/**
	 * Each SyncPullZip entry holds one EmployeeTypes as JSON; unknown properties are ignored. Any
	 * parse or insert exception is rethrown before master or history is saved.
	 */
	public void initalSync(Context context, ConnectionState connectState, SyncMaster master, String zip) throws Exception {
		Boolean boolFile = false;
		int resultRecords = 0;
		try {
			ArrayList<String> deleteIDS = new ArrayList<String>();
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			SyncPullZip[] zipList = objectMapper.readValue(zip, SyncPullZip[].class);
			// Any non-null array, even an empty one, counts as success and moves the last and next
			// sync times forward.
			if (zipList != null) {
				boolFile = true;
				ArrayList<EmployeeTypes> models = new ArrayList<EmployeeTypes>();
				for (SyncPullZip z : zipList) {
					String data = z.getData();
					EmployeeTypes model = objectMapper.readValue(data, EmployeeTypes.class);
					deleteIDS.add("" + model.getEmployeetypeId());
					models.add(model);
					resultRecords++;
				}
				if (models.size() > 0) {
					insertList(context, models);
				}
				models.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		String searchName = util_Customer.replaceVariables(context, master.getDisplayname());
		master.setSearchname(searchName);
		// Unlike doSync, which fills the history row it is given, this builds a new row stamped
		// with the current time.
		SyncHistory history = new SyncHistory();
		history.setName(master.getName());
		history.setRecords(resultRecords);
		if (boolFile) {
			history.setResult(1);
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}
		Helper_Sync.saveSync(context, master);
		history.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, history);
	}
	
	/**
	 * Copies the list into an EmployeeTypes array, so an element of any other type raises
	 * ArrayStoreException; it returns true or throws.
	 */
	@Override
	public boolean insertList(Context context, ArrayList list) {
		EmployeeTypes[] models = (EmployeeTypes[])list.toArray(new EmployeeTypes[list.size()]);
		insertEmployeeGroupList(context, models);
		return true;
	}
	
	/**
	 * An empty array returns without touching the database. A negative bulkInsert count or any
	 * exception is printed and rethrown as RuntimeException, which ends doSync or initalSync with
	 * an error.
	 */
	public static void insertEmployeeGroupList(final Context context, final EmployeeTypes[] model) {
		if (model.length == 0) {
			return;
		}
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (EmployeeTypes mModel : model) {
			ContentValues values = getContentValue(mModel);
			contentValues.add(values);
		}
		try {
			CGAApp app = CGAApp.getInstance();
			if (Provider_EmployeeType.bulkInsert(app.getConnect(), contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}	

	/**
	 * Removes rows whose active column is '0' and returns how many went; errors are logged and
	 * give 0.
	 */
	public static int deleteInactive(Context context) {
		Integer result = 0;
		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EP_etypes", "active='0'", null);
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	public static int totalCount(Context context) {
        int count = 0;
        try {
            // Resets the shared builder so the count runs against STD_EP_etypes.
            new Helper_EmployeeType(context);
            // Returns the row count, or 0 on any error.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved onto it first; an empty cursor
     * gives null.
     */
    private static EmployeeTypes getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		EmployeeTypes empModel = new EmployeeTypes();
		empModel.setEmployeetypeId(cursor.getInt(cursor.getColumnIndex("_id")));
		empModel.setName(cursor.getString(cursor.getColumnIndex("name")));
		empModel.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		empModel.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		return empModel;
	}
	
	/**
	 * employeetypeId is written as _id, so each model's server id becomes the row key.
	 */
	private static ContentValues getContentValue(final EmployeeTypes model) {
		final ContentValues cv = new ContentValues();
		cv.put("_id", model.getEmployeetypeId());
		cv.put("name", model.getName());
		cv.put("displayorder", model.getDisplayorder());
		cv.put("active", model.getActive());
		return cv;
	}
	
	/**
	 * Deletes every row and returns the count, 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		Integer result = 0;
		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EP_etypes", null, null);
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> deleteIDS) {
		Integer result = 0;
		// For ids "3" and "7" the clause is "_id NOT IN (3, 7)", deleting every other row.
		String deleteID = "_id NOT IN (" + util_String.implode(", ", deleteIDS.toArray(new String[deleteIDS.size()])) + ")";
		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EP_etypes", deleteID, null);
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	public static EmployeeTypes getGroupForId(Context context, int categoryId) {
		// For id 5 the clause is _id="5"; the result is null when no row matches or on error.
		String selection = "_id=\"" + categoryId + "\"";
		new Helper_EmployeeType(context);

		EmployeeTypes empModel = null;
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				empModel = getFromCursor(cursor);
				cursor.close();
			}
		}
		catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return empModel;
	}
}
