/*
 * Keeps the WO_source key and label list in Realm as DATA_WO_source entries, filled either by
 * paging through postSyncWoSource in doSync or from a JSON string in initalSync. Both sync paths
 * turn each file's data into WOsource_m objects and pass them to insertList, which writes a batch
 * in one Realm transaction and reports success as a boolean. getSource and getWoSource read the
 * stored entries back by key or as a key-to-label map, and totalCount counts them. After loading,
 * both paths update lastsync, nextsync and the reset counter on the SyncMaster and save it with a
 * history record.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_source;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOsource_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncWoSource;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

public class Helper_WOsource implements
		Helper_Base {
	public static String TAG = Helper_WOsource.class.getSimpleName();
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_WOsource() {
	}

	public Helper_WOsource(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder
				.setTables("DATA_WO_files");
	}

	/**
	 * Follows the same paging and bookkeeping as the work item sync but removes no local entries:
	 * neither 99053 nor a complete forced pull deletes data.
	 */
	public void doSync(Context context, ConnectionState conn,
					   SyncMaster sync, SyncHistory history, Boolean force) throws Exception {
		int recordCount = 0;
		@SuppressWarnings("deprecation")
		SyncWoSource syncPull = new SyncWoSource();
		SyncWoSource.Request request = syncPull.new Request();
		request.setAction("download");
		request.setType("WO_source");
		// Page size is fixed at 1000 records per request.
		request.setRecordCount(1000);
		// Milliseconds become seconds, e.g. 5000 gives 5; a result of 0, or a forced run, sends 1
		// below.
		request.setUpdatedate(sync.getLastsync() / 1000L);
		request.setNewSync(true);
		if (sync.getForceClean() > 0) {
			force = true;
		}
		if (force || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if (force) {
				request.setForceClean(1);
			}
		}
		Long updateTime = System.currentTimeMillis();
		SyncWoSource.SyncResponse response;
		ArrayList<WOsource_m> updateRecords;
		ArrayList<String> keys = new ArrayList<String>();
		boolean more = true;
		boolean complete = false;
		boolean limit = false;

		try {
			Gson gson = new Gson();
			while (more) {

				response = util_Network.postSyncWoSource(conn,
						gson.toJson(request), request.getQueueid());
				if (response == null) {
					more = false;

				} else {

					switch (response.getResult()) {
						case 1:
							updateRecords = new ArrayList<WOsource_m>();
							if (response != null) {
								if (response.getResult() == 1) {
									more = response.isMore();
									// complete only once the last page has arrived
									complete = !more;
									SyncWoSource.FilesWOsource[] files = response
											.getFiles();
									for (SyncWoSource.FilesWOsource file : files) {

										WOsource_m obj = new Gson()
												.fromJson(file.getData(),
														WOsource_m.class);

										// Keys here only decide, through their count, whether
										// forceClean may be cleared.
										keys.add(obj.getKey());
										updateRecords.add(obj);
										recordCount++;
									}
									if (updateRecords.size() > 0) {
										// A false result aborts the run through the catch block,
										// which saves the partial bookkeeping and rethrows.
										if (!insertList(context, updateRecords)) {
											throw new Exception("Source records not stored");
										}
									}
									updateRecords.clear();
									request.setNewSync(false);
									request.setUpdatedate((long) response.getUpdateTime());
								} else {
									complete = true;
								}
							}
							break;
						// Only the preference flag is set here; stored entries stay in Realm.
						case 99053:
							// flag the local data for deletion
							SharedPreferences flgDel = context
									.getSharedPreferences(
											"Delete", 0);
							SharedPreferences.Editor flgEditor = flgDel
									.edit();
							flgEditor.putBoolean(
									"delete", true);
							flgEditor.apply();
							more = false;
							break;
						case 99059:
							// limit reached: retry after an hour
							limit = true;
							more = false;
							break;
						default:
							more = false;
							break;
					}
				}
			}
			// forceClean is cleared only when the last page and at least one key arrived, so an
			// empty or partial forced pull is forced again next run.
			if (force && complete) {
				if (keys.size() > 0) {
					sync.setForceClean(0);
				}
			}
		} catch (Exception e) {
			// lastsync and nextsync stay unchanged on failure, so the next run requests the same
			// range again.
			history.setRecords(recordCount);
			sync.setSearchname(util_Customer
					.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(recordCount);
		sync.setSearchname(util_Customer
				.replaceVariables(context, sync.getDisplayname()));
		// Result 1 advances lastsync and schedules by frequency; result 2 schedules one hour after
		// the run started.
		if (!more) {
			if (complete) {
				history.setResult(1);
				sync.setLastsync(updateTime);
				sync.setNextsync(updateTime + sync.getFrequency());
			}
			if (limit) {
				history.setResult(2);
				sync.setNextsync(updateTime + util_Constants.F_HOUR);
			}
			// At 101 the counter returns to 0 and history for this sync name is cleaned.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context,
						sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);

	}

	/**
	 * Copies the stored entry with this key into a new WOsource_m via init; a missing key or an
	 * error gives null.
	 */
	public static WOsource_m getSource(Context context, String key) {
		try {
			Realm realm = Realm.getDefaultInstance();
			WOsource_m obj = new WOsource_m();
			DATA_WO_source history = realm.where(DATA_WO_source.class).equalTo("key",key).findFirst();
			if (history != null) {
				obj.init(history);
				realm.close();
				return obj;
			}
			realm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a key-to-label map of all stored entries; an error gives whatever was added before
	 * it, possibly an empty map.
	 */
	public static HashMap<String,String> getWoSource(Context context) {
		HashMap<String,String> list = new HashMap<>();
		try {
			Realm realm = Realm.getDefaultInstance();
			RealmResults<DATA_WO_source> found = realm.where(DATA_WO_source.class).findAll();
			if (found != null && found.size() > 0) {
				for (DATA_WO_source ydef : found) {
					list.put(ydef.getKey(), ydef.getLabel());
				}
			}
			realm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses the data with Jackson, ignoring unknown properties, and always saves the sync and a
	 * new history record, even when nothing was parsed.
	 */
	public void initalSync(Context context, ConnectionState conn,
						   SyncMaster sync, String data) throws Exception {

		int recordCount = 0;
		Boolean isUpdate = false;
		try {

			ArrayList<String> keys = new ArrayList<String>();

			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// JSON from String to Object
			SyncPullZip[] files = mapper.readValue(data, SyncPullZip[].class);

			if (files != null) {
				isUpdate = true;
				ArrayList<WOsource_m> updateRecords = new ArrayList<WOsource_m>();
				for (SyncPullZip file : files) {
					// Each file's data is itself a JSON string parsed a second time into
					// WOsource_m.
					WOsource_m obj = mapper.readValue (file.getData(),
							WOsource_m.class);

					keys.add("" + obj.getKey());
					updateRecords.add(obj);
					recordCount++;
				}

				if (updateRecords.size() > 0) {
					if (!insertList(context, updateRecords)) {
						throw new Exception("Source records not stored");
					}
				}
				updateRecords.clear();
			}
		} catch (Exception e) {
			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(context,
				sync.getDisplayname()));

		// A fresh history record is built here because none is passed in; its result is set only
		// when data was parsed.
		SyncHistory history = new SyncHistory();
		history.setName(sync.getName());
		history.setRecords(recordCount);

		if (isUpdate) {
			history.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()
					+ sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context,
						sync.getName());
			}
		}

		Helper_Sync.saveSync(context, sync);
		history.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, history);

	}

	@Override
	public boolean insertList(Context context, ArrayList list) {

		WOsource_m[] history = (WOsource_m[]) list.toArray(new WOsource_m[list.size()]);
		return insertHistoryList(context, history);
	}

	/**
	 * Writes the whole batch in one transaction; copyToRealmOrUpdate updates an entry with the
	 * same primary key instead of adding a copy. An empty array returns true without opening
	 * Realm.
	 */
	public static boolean insertHistoryList(Context context, WOsource_m[] history) {
		if (history.length == 0) {
			return true;
		}

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			WOsource_m[] spn = history;
			for (WOsource_m obj : spn) {
				DATA_WO_source entry = new DATA_WO_source();
				entry.setKey(obj.getKey());
				entry.setLabel(obj.getLabel());
				entry.setElement_add(obj.getElement_add());
				entry.setDisable_close(obj.getDisable_close());
				realm.copyToRealmOrUpdate(entry);
			}
			realm.commitTransaction();
			realm.close();
		} catch (Exception e) {
			// Cancelling the open transaction discards the whole batch, so a failure stores none
			// of its entries before returning false.
			if (realm != null && !realm.isClosed()) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
			Log.i(TAG, "Exception add new " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Counts stored DATA_WO_source entries; an error is logged and gives 0.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		Realm realm;

		try {
			realm = Realm.getDefaultInstance();
			count = realm.where(DATA_WO_source.class ).findAll().size();
			realm.close();
		} catch (Exception e) {
			Log.i(TAG, "Exception totalCount " + e.toString());
			e.printStackTrace();
		}
		return count;
	}

}
