/*
 * Keeps a local SQLite table of employee-to-group membership rows in step with a server and
 * answers lookups on it. doSync pages through server responses, turns each file's JSON into a row
 * object and bulk-inserts each page while collecting IDs, then records the outcome in the sync
 * master and a history row. initalSync does the same from one JSON array already in hand. The
 * query helpers share one static SQLiteQueryBuilder that only the Context constructor creates, so
 * each helper calls that constructor before it queries.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.hr.Provider_EP_membergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.EP_membergroups;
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

public class Helper_EP_membergroups implements Helper_Base {
	/**
	 * Static and shared by every caller; it stays null until the Context constructor runs, and
	 * each later construction replaces it.
	 */
	private static SQLiteQueryBuilder sqlBuilder = null;

	public static String TAG = Helper_EP_membergroups.class.getSimpleName();

	/**
	 * Leaves sqlBuilder untouched, so the query helpers below build their own instance with the
	 * Context form instead.
	 */
	public Helper_EP_membergroups() {
	}

	public Helper_EP_membergroups(Context mContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("EP_membergroups");
	}

	/**
	 * Requests pages of up to 5000 records and loops while the server reports more. If the loop
	 * throws, the record count, master and a history row are still saved before the exception
	 * propagates; otherwise they are saved after the loop.
	 */
	public void doSync(Context mContext, ConnectionState connectionState,
			SyncMaster syncMaster, SyncHistory syncHistory, Boolean FirstRun)
			throws Exception {
		SyncPull mPull = new SyncPull();
		SyncPull.Request mSyncRequest = mPull.new Request();
		mSyncRequest.setAction("download");
		mSyncRequest.setType("EP_membergroups");
		// getLastsync is in milliseconds and the request takes seconds, e.g. 123456789 ms is sent
		// as 123456.
		mSyncRequest.setUpdatedate(syncMaster.getLastsync() / 1000L);
		mSyncRequest.setRecordCount(5000);
		mSyncRequest.setNewSync(true);

		// A first run or a pending force-clean on the master makes this a clean sync.
		Boolean clean = FirstRun;

		/*
		 * if clean is true then make updatedate very old and mark clean is true
		 */
		if (syncMaster.getForceClean() > 0) {
			clean = true;
		}
		// A zero date (no earlier sync, or one under 1000 ms) is sent as 1 so the server returns
		// everything; only a clean run also sets force-clean on the request.
		if (clean || mSyncRequest.getUpdatedate() == 0L) {
			// RE-SYNC
			mSyncRequest.setUpdatedate(1L);
			if (clean) {
				mSyncRequest.setForceClean(1);
			}
		}
		Gson gson = new Gson();
		Boolean more = true;
		Boolean tableDeleteSettingsChanged = false;
		boolean retryLater = false;
		Long SyncTime = System.currentTimeMillis();
		// Collects every downloaded ID across all pages, so a clean sync can later keep only those
		// rows.
		ArrayList<String> IDS = new ArrayList<String>();

		int records = 0;
		try {
			/*
			 * Sync
			 */
			more = true;
			while (more) {

				SyncPull.SyncResponse rs = util_Network.postSync(
						connectionState, gson.toJson(mSyncRequest),
						mSyncRequest.getQueueid());

				if (rs == null) { // EMPTY -- STOP
					more = false;
				} else {
					switch (rs.getResult()) {
					case 1: // DATA RECIEVED

						ArrayList<EP_membergroups> arrayData = new ArrayList<EP_membergroups>();
						/*
						 * Loop Files
						 */
						if (rs != null && rs.getResult() == 1) {
							more = rs.isMore();
							/*
							 * Loop through file download record list
							 */
							for (SyncPull.Files file : rs
									.getFiles()) {
								/*
								 * Convert JSON to Object
								 */
								EP_membergroups mEP_membergroups = gson
										.fromJson(file.getData(),
												EP_membergroups.class);

								// IDs are kept as strings because they are later joined into the
								// NOT IN list of deleteExceptIDS.
								IDS.add("" + mEP_membergroups.getEmpmembergroupsId());
								arrayData.add(mEP_membergroups);
								records++;
							}

							if (arrayData.size() > 0) {
								insertList(mContext, arrayData);
							}
							arrayData.clear();
							// Later pages continue from the server's update time and are no longer
							// marked as a new sync.
							mSyncRequest.setNewSync(false);
							mSyncRequest.setUpdatedate((long) rs
									.getUpdateTime());
							// This marks that the last data page arrived, which is the only
							// case where the last-sync time advances.
							tableDeleteSettingsChanged = !more;
						}
						break;

					// Whenever the loop reaches this case the flag below is still false, because
					// any earlier page had more set; so the table is emptied but lastsync does not
					// advance.
					case 99053: // flag the reset and clear the table
					{
						SharedPreferences settings = mContext
								.getSharedPreferences("Delete",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						Helper_EP_membergroups.deleteAllRows(mContext);
					}
						more = false;
						break;
					// Only records the request here; the one-hour next sync is applied after the
					// loop.
					case 99059: // try again in an hour
					{
						retryLater = true;
					}
						more = false;
						break;
					default: // any other result -- STOP
						more = false;
						break;
					}
				}
			}

			// Local rows missing from the server set are removed only when the last page and some
			// IDs arrived. An empty or cut-short download never wipes the table, and force-clean
			// stays set for the next run.
			if (clean) {
				if (tableDeleteSettingsChanged && IDS.size() > 0) {
					deleteExceptIDS(mContext, IDS);
					syncMaster.setForceClean(0);
				}
			}

		} catch (Exception E) {
			// The force-clean flag is not cleared on this path, so a later run is clean again.
			syncHistory.setRecords(records);
			syncMaster.setSearchname(util_Customer.replaceVariables(mContext,
					syncMaster.getDisplayname()));
			Helper_Sync.saveSync(mContext, syncMaster);
			Helper_SyncHistory.insert(mContext, syncHistory);
			throw E;
		}

		syncHistory.setRecords(records);
		syncMaster.setSearchname(util_Customer.replaceVariables(mContext,
				syncMaster.getDisplayname()));

		// The loop exits only with more false, so this block runs after every sync that did not
		// throw.
		if (!more) {
			if (tableDeleteSettingsChanged) {
				syncHistory.setResult(1);
				syncMaster.setLastsync(SyncTime);
				syncMaster.setNextsync(SyncTime + syncMaster.getFrequency());
			}
			// A retry result sets result 2 and the one-hour next sync instead of the frequency;
			// lastsync stays.
			if (retryLater) {
				syncHistory.setResult(2);
				syncMaster.setNextsync(SyncTime + util_Constants.F_HOUR);
			}

			/*
			 * History Cleanup/Purge
			 */
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, syncMaster.getName());
			}
		}
		Helper_Sync.saveSync(mContext, syncMaster);
		Helper_SyncHistory.insert(mContext, syncHistory);

	}

	/**
	 * Reads a JSON array of zipped-pull entries, ignoring unknown properties, and parses each
	 * entry's data as one row. Unlike doSync it calls no delete and builds its own history row
	 * stamped with the current time.
	 */
	public void initalSync(Context mContext, ConnectionState connectionState,
			SyncMaster syncMaster, String jData) throws Exception {
		Boolean tableDeleteSettingsChanged = false;
		int records = 0;
		ArrayList<String> IDS = new ArrayList<String>();
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			SyncPullZip[] files = mapper.readValue(jData,
					SyncPullZip[].class);
			if (files != null) {
				// Any parsed array, even an empty one, counts as success and advances lastsync.
				tableDeleteSettingsChanged = true;
				ArrayList<EP_membergroups> arrayData = new ArrayList<EP_membergroups>();
				/*
				 * Convert JSON to Object -- Add file to Array
				 */

				for (SyncPullZip file : files) {
					EP_membergroups mEP_membergroups = mapper.readValue(file.getData(),
							EP_membergroups.class);
					IDS.add("" + mEP_membergroups.getEmpmembergroupsId());
					arrayData.add(mEP_membergroups);
					records++;
				}
				if (arrayData.size() > 0) {
					insertList(mContext, arrayData);
				}
				arrayData.clear();
			}

		} catch (Exception E) {
			throw E;
		}
		syncMaster.setSearchname(util_Customer.replaceVariables(mContext,
				syncMaster.getDisplayname()));
		SyncHistory syncHistory = null;
		syncHistory = new SyncHistory();
		syncHistory.setName(syncMaster.getName());
		syncHistory.setRecords(records);
		if (tableDeleteSettingsChanged) {
			syncHistory.setResult(1);
			// Lastsync and nextsync each read the clock separately, so they can differ by a few
			// milliseconds.
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster.setNextsync(System.currentTimeMillis()
					+ syncMaster.getFrequency());

			/*
			 * History Cleanup/Purge
			 */
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, syncMaster.getName());
			}
		}

		Helper_Sync.saveSync(mContext, syncMaster);
		syncHistory.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(mContext, syncHistory);
	}

	@Override
	public boolean insertList(Context ctx, ArrayList items) {
		insertCategoryList(ctx, (EP_membergroups[]) items
				.toArray(new EP_membergroups[items.size()]));
		return true;
	}

	/**
	 * An empty array returns before the database is touched. Insert errors are printed and
	 * rethrown.
	 */
	public static void insertCategoryList(Context ctx, EP_membergroups[] lstAssessments) {
		if (lstAssessments.length == 0) {
			return;
		}
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for (EP_membergroups assessments : lstAssessments) {
			list.add(getContentValue(assessments));
		}
		try {
			// A negative count from bulkInsert becomes an exception that the catch wraps again, so
			// callers get a RuntimeException for either kind of failure.
			if (Provider_EP_membergroups.bulkInsert(CGAApp.getInstance().getConnect(),
					list.toArray(new ContentValues[(list.size())])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception E) {
			E.printStackTrace();
			throw new RuntimeException(E);
		}
	}

	// Utils

	public static int totalCount(Context mContext) {

		int result = 0;
		try {
			// Creating an instance points the shared builder at this table before the count query;
			// any error is logged and 0 is returned.
			new Helper_EP_membergroups(mContext);
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db,
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
		} catch (Exception E) {
			Log.i(TAG, "EXCEPTION totalCount" + E.toString());
		}
		return result;
	}

	/**
	 * Reads whichever row the cursor is on, so the caller must position it first; null is returned
	 * only when the cursor has no rows at all.
	 */
	private static EP_membergroups getHistoryFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		} else {
			EP_membergroups retObj = new EP_membergroups();
			// The _id column holds the member-group ID, matching getContentValue.
			retObj.setEmpmembergroupsId(cursor
					.getInt(cursor.getColumnIndex("_id")));
			retObj.setEmployeeid(cursor.getInt(cursor
					.getColumnIndex("employeeid")));
			retObj.setGroupid(cursor.getInt(cursor.getColumnIndex("groupid")));
			return retObj;
		}
	}

	/**
	 * Writes the member-group ID into _id, so bulk inserts reuse server IDs as primary keys.
	 */
	private static ContentValues getContentValue(EP_membergroups data) {
		ContentValues cv = new ContentValues();
		cv.put("_id", data.getEmpmembergroupsId());
		cv.put("employeeid", data.getEmployeeid());
		cv.put("groupid", data.getGroupid());
		return cv;
	}

	/**
	 * Returns the number of rows deleted, or 0 after logging any error.
	 */
	public static int deleteAllRows(Context mContext) {

		int rowsAffected;
		try {

			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			rowsAffected = db.delete("EP_membergroups", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			rowsAffected = 0;
		}
		return rowsAffected;
	}

	public static int deleteExceptIDS(Context mContext, ArrayList<String> IDS) {

		int rowsAffected = 0;

		// Joins the IDs with a comma and a space, e.g. IDs 4 and 9 give "_id NOT IN (4, 9)", and
		// deletes every row whose _id is not listed. doSync calls it only with a non-empty list.
		String WHERE_ID_NOT_ON_LIST = "_id" + " NOT IN (" + "" +
				util_String.implode(", ", IDS.toArray(new String[IDS.size()]))
				+ "" + ")";

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			rowsAffected = db.delete("EP_membergroups",
					WHERE_ID_NOT_ON_LIST, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rowsAffected;
	}

	/**
	 * Returns the employee IDs of one group as strings. If nothing matches, the list is empty; on
	 * any error it is null.
	 */
	public static ArrayList<String> getEidsForGid(Context mContext, int gid) {

		ArrayList<String> employees = null;
		Cursor cursor = null;
		String WHERE_GROUP_ID = "groupid" + "=" + "'" + gid + "'";
		new Helper_EP_membergroups(mContext);

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();

			cursor = sqlBuilder.query(db, null, WHERE_GROUP_ID, null, null,
					null, null);
			if (cursor != null) {
				employees = new ArrayList<>();
				// On an empty cursor moveToFirst leaves it after the last row, so the loop is
				// skipped and an empty list is returned.
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					employees.add(cursor.getString(cursor
							.getColumnIndex("employeeid")));
					cursor.moveToNext();
				}
				cursor.close();
				return employees;
			}
		} catch (Exception E) {
			Log.i(TAG, "EXCEPTION" + E.toString());
		}
		return null;
	}

	/**
	 * Mirrors getEidsForGid with the key swapped: it filters by employee and returns that
	 * employee's group IDs as integers, an empty list when none match, or null on error.
	 */
	public static ArrayList<Integer> getAllEmployeeGroups(Context mContext, int eid) {
		ArrayList<Integer> empGrpList = null;
		Cursor cursor = null;
		String WHERE_EID = "employeeid" + "=" + "'" + eid + "'";
		new Helper_EP_membergroups(mContext);

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();

			cursor = sqlBuilder.query(db, null, WHERE_EID, null, null, null,
					null);
			if (cursor != null) {
				empGrpList = new ArrayList<>();
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					empGrpList.add(cursor.getInt(cursor.getColumnIndex("groupid")));
					cursor.moveToNext();
				}
				cursor.close();
				return empGrpList;
			}
		} catch (Exception E) {
			Log.i(TAG, "EXCEPTION" + E.toString());
		}
		return null;
	}
}
