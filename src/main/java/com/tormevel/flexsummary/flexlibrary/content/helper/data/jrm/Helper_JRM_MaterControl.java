/*
 * Downloads master-control records from the server in pages and stores them in the STD_JRM_control
 * table, then advances the sync schedule and logs a history entry. doSync posts a SyncPull
 * request, inserts each page through insertList, insertEmployeeGroupList and the provider's bulk
 * insert, and repeats while the server reports more pages. initalSync inserts records from a JSON
 * array the caller already holds. The static read methods share one SQLiteQueryBuilder that the
 * Context constructor points at the table, so they construct an instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterControl;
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

public class Helper_JRM_MaterControl implements Helper_Base {
	public static String TAG = Helper_JRM_MaterControl.class.getSimpleName();

	/**
	 * Static and shared: every call to the Context constructor replaces it. The no-arg constructor
	 * leaves it as it was, possibly null.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_JRM_MaterControl() {

	}

	public Helper_JRM_MaterControl(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_JRM_control");
	}

	/**
	 * The sync master and the history entry are saved on both paths: after the loop, or in the
	 * catch block, which then rethrows.
	 */
	public void doSync(Context context, ConnectionState cstate, SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean) throws Exception {

		SyncPull sync_pull = new SyncPull();
		SyncPull.Request sync_Request = sync_pull.new Request();

		sync_Request.setAction("download");
		sync_Request.setType("JRM_MasterControl");
		// Last sync is kept in milliseconds, but the request carries seconds, so 5000 ms is sent
		// as 5.
		sync_Request.setUpdatedate(syncMaster.getLastsync() / 1000);
		sync_Request.setRecordCount(sync_Request.getDefaultRecordCount(context));
		sync_Request.setNewSync(true);

		boolean saveAfter = false, deleteKeys = false, retryLater = false;
		if (syncMaster.getForceClean() > 0) {
			forceClean = true;
		}

		// When the clean is forced or there was no earlier sync, the request asks from time 1
		// rather than from the last sync time. The force flag itself is sent only when forced.
		if (forceClean || sync_Request.getUpdatedate() == 0l) {
			sync_Request.setUpdatedate(1l);
			if (forceClean) {
				sync_Request.setForceClean(1);
			}
		}

		int recordCount = 0;
		// Re-stamped just before each request, so the last-sync time saved afterwards is when the
		// final page was asked for.
		Long sync_id = System.currentTimeMillis();
		try {
			SyncPull.SyncResponse sync_response = null;
			// Collects ids across every page, not just the current one, for the forced-clean
			// delete after the loop.
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<JRM_MasterControl> insertRecords = new ArrayList<>();

			// saveAfter is also the loop condition, so any branch that clears it ends paging.
			saveAfter = true;
			do {
				sync_id = System.currentTimeMillis();
				// Cleared before each request, so after the loop it shows only whether the final
				// page returned result 1.
				deleteKeys = false;
				sync_response = util_Network.postSync(cstate, new Gson().toJson(sync_Request), sync_Request.getQueueid());
				// With no response, the loop ends with deleteKeys false, so the sync times below
				// are not advanced.
				if (sync_response == null) {
					saveAfter = false;
					break;
				}

				int flag = sync_response.getResult();
				switch (flag) {
					case 1:
						deleteKeys = true;

						insertRecords = new ArrayList<>();

						if (sync_response != null) {
							if (sync_response.getResult() == 1) {
								// More pages keep the loop going. The last page returns false and
								// ends it.
								saveAfter = sync_response.isMore();

								for (SyncPull.Files f : sync_response.getFiles()) {
									JRM_MasterControl jrm_type = new Gson().fromJson(f.getData(), JRM_MasterControl.class);

									ids.add(jrm_type.getMastercontrolId() + "");

									insertRecords.add(jrm_type);
									recordCount++;
								}

								if (insertRecords.size() > 0) {
									// A failed bulk insert throws a RuntimeException here, which
									// reaches the catch below.
									insertList(context, insertRecords);
								}

								insertRecords.clear();

								// Later pages continue from the server's update time instead of
								// the original start time.
								sync_Request.setNewSync(false);
								sync_Request.setUpdatedate((long) sync_response.getUpdateTime());
							}
						}
						break;
					case 99053:
						// flag the local data for deletion and wipe this table
						SharedPreferences delete = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);

						SharedPreferences.Editor prefsEditor = delete.edit();
						prefsEditor.putBoolean("delete", true);
						prefsEditor.apply();

						deleteAllRows(context);
						saveAfter = false;
						break;
					case 99059:
						// reschedule the next sync an hour later
						retryLater = true;
						saveAfter = false;
						break;
					default:
						saveAfter = false;
						break;
				}
			} while (saveAfter);

			// Rows missing from the download are removed only on a forced clean whose last page
			// was received. The force flag is cleared only then, so an empty or failed download
			// repeats the clean next time.
			if (deleteKeys && ids.size() > 0 && forceClean) {
				deleteExceptIDS(context, ids);
				syncMaster.setForceClean(0);
			}

		} catch (Exception e) {
			// The records counted before the failure are still logged, but the last and next sync
			// times stay unchanged.
			syncHistory.setRecords(recordCount);
			syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

			Helper_Sync.saveSync(context, syncMaster);
			Helper_SyncHistory.insert(context, syncHistory);
			throw e;
		}

		syncHistory.setRecords(recordCount);
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));


		if (!saveAfter) {
			// Last and next sync move forward only if the last page had result 1. Code 99053 and
			// unknown codes leave them as they were.
			if (deleteKeys) {
				syncHistory.setResult(1);
				syncMaster.setLastsync(sync_id);
				syncMaster.setNextsync(sync_id + syncMaster.getFrequency());
			}
			if (retryLater) {
				syncHistory.setResult(2);
				syncMaster.setNextsync(sync_id + (util_Constants.F_HOUR));
			}

			// Counts completed syncs. When the count passes 100, it goes back to 0 and this sync's
			// history is pruned, so the 101st run triggers cleanHistory.
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}

		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * Parses a JSON array of files and bulk-inserts the records without any delete. The sync times
	 * and reset counter change only if parsing produced an array. Exceptions are rethrown
	 * unchanged.
	 */
	public void initalSync(Context mContext, ConnectionState cstate, SyncMaster sync, String json) throws Exception {
		Boolean saveAfter = false;
		try {
			ArrayList<String> ids = new ArrayList<String>();
			SyncPull.Files[] sync_extract = new Gson().fromJson(json, SyncPull.Files[].class);
			if (sync_extract != null) {
				saveAfter = true;
				ArrayList<JRM_MasterControl> insertRecords = new ArrayList<>();
				for (SyncPull.Files f : sync_extract) {
					JRM_MasterControl jrm_type = new Gson().fromJson(f.getData(), JRM_MasterControl.class);

					ids.add(jrm_type.getMastercontrolId() + "");

					insertRecords.add(jrm_type);
				}

				if (insertRecords.size() > 0) {
					insertList(mContext, insertRecords);
				}

				insertRecords.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(mContext, sync.getDisplayname()));

		if (saveAfter) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext, sync.getName());
			}
			Helper_Sync.saveSync(mContext, sync);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		JRM_MasterControl[] items = (JRM_MasterControl[]) list.toArray(new JRM_MasterControl[list.size()]);
		insertEmployeeGroupList(context, items);
		return true;
	}

	/**
	 * An empty array returns without touching the database. A negative bulkInsert result is
	 * treated as failure and rethrown wrapped in a RuntimeException.
	 */
	public static void insertEmployeeGroupList(Context context, JRM_MasterControl[] list) {
		if (list.length == 0)
			return;
		ArrayList<ContentValues> data_list = new ArrayList<ContentValues>();
		for (JRM_MasterControl group : list) {
			data_list.add(getContentValue(group));
		}

		try {
			if (Provider_JRM_MasterControl.bulkInsert(CGAApp.getInstance().getConnect(),
					data_list.toArray(new ContentValues[data_list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Removes rows whose active column is '0'. Returns the number deleted, or 0 if the delete
	 * throws.
	 */
	public static int deleteInactive(Context context) {

		String whereClause = "active='0'";

		try {
			return CGAApp.getInstance().getConnect().delete(
					"STD_JRM_control", whereClause,
					null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return 0;
	}

	/**
	 * Reads only the cursor's current row, so the caller must position it first. Returns null only
	 * when the cursor has no rows.
	 */
	private static JRM_MasterControl getFromCursor(Cursor c) {
		if (c.getCount() == 0) {
			return null;
		}

		JRM_MasterControl type = new JRM_MasterControl();
		type.setMastercontrolId(c.getInt(c.getColumnIndex("_id")));
		type.setTypeid(c.getInt(c.getColumnIndex("typeid")));
		type.setHazardid(c.getInt(c.getColumnIndex("hazardid")));
		type.setName(c.getString(c.getColumnIndex("name")));
		type.setDisplayorder(c.getInt(c.getColumnIndex("displayorder")));
		type.setActive(c.getInt(c.getColumnIndex("active")));
		return type;
	}

	/**
	 * Puts the server id into _id, so stored rows keep the server's keys and deleteExceptIDS can
	 * match on them.
	 */
	private static ContentValues getContentValue(JRM_MasterControl carrier) {
		ContentValues cv = new ContentValues();
		cv.put("_id", carrier.getMastercontrolId());
		cv.put("typeid", carrier.getTypeid());
		cv.put("hazardid", carrier.getHazardid());
		cv.put("name", carrier.getName());
		cv.put("displayorder", carrier.getDisplayorder());
		cv.put("active", carrier.getActive());
		return cv;
	}

	/**
	 * Builds an instance first so sqlBuilder targets this table. Returns 0 if the query throws.
	 */
	public static int totalCount(Context mContext) {
		int total = 0;
		try {
			new Helper_JRM_MaterControl(mContext);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null,
					null, null, null);
			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return total;
	}

	/**
	 * Wipes the table. Returns the rows removed, or 0 on an exception.
	 */
	public static int deleteAllRows(Context context) {

		int count = 0;
		try {
			count = CGAApp.getInstance().getConnect().delete(
					"STD_JRM_control", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * The ids are joined with ", " into a NOT IN list, so ids "4" and "7" keep rows 4 and 7 and
	 * remove all others.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String whereClause = "_id NOT IN (" + util_String.implode(", ", ids.toArray(new String[ids.size()])) + ")";
		new Helper_JRM_MaterControl(context);
		int count = 0;
		try {
			count = CGAApp.getInstance().getConnect().delete(
					"STD_JRM_control", whereClause,
					null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Returns active rows for one type and hazard, ordered by displayorder. With no match, the
	 * loop never runs and the list is empty. Null is returned only after an exception.
	 */
	public static ArrayList<JRM_MasterControl> getAll(Context context,int typeId, int hazardId) {
		String select_string = "active ='1'" + " AND " + "typeid" + "='" + typeId + "' AND "+"hazardid"+"='"+hazardId+"'";
		new Helper_JRM_MaterControl(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, select_string, null, null,
					null, "displayorder ASC");
			if (cursor != null) {
				ArrayList<JRM_MasterControl> entries = new ArrayList<>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					entries.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return entries;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Returns null when no row has this id, because getFromCursor sees an empty cursor, or when
	 * the query throws.
	 */
	public static JRM_MasterControl getId(Context context, int id) {
		String select_string = "_id" + "=\"" + id + "\"";
		new Helper_JRM_MaterControl(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, select_string, null, null,
					null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				JRM_MasterControl entry = getFromCursor(cursor);
				cursor.close();

				return entry;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}
}
