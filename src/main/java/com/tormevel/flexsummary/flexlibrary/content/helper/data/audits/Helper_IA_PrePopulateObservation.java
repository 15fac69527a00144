/*
 * Keeps the local DATA_IA_PrePopulateObservation table in step with the server and answers the
 * app's queries on it. doSync pulls pages of JSON records, inserts each page, optionally prunes
 * rows the server no longer sent, then updates the SyncMaster schedule and writes a SyncHistory
 * row. initalSync loads the same record format from a JSON string the caller supplies. The static
 * query and delete methods build a helper first because that constructor resets the static
 * SQLiteQueryBuilder they all share.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.audits;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.audits.Provider_IA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_PrePopulateObservation;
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
import java.util.List;

public class Helper_IA_PrePopulateObservation implements Helper_Base {

	public static String TAG = Helper_IA_PrePopulateObservation.class
			.getSimpleName();

	/**
	 * Shared by every static query; it stays null until some constructor taking a Context has run.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_IA_PrePopulateObservation() {
	}

	/**
	 * Replaces the shared builder with a fresh one bound to the prepop table, so callers create an
	 * instance only for this side effect.
	 */
	public Helper_IA_PrePopulateObservation(Context context) {

		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_IA_PrePopulateObservation");

	}

	/**
	 * Loops over download pages until the server reports no more or returns an unhandled result,
	 * then records the outcome on sync and history and saves both.
	 */
	public void doSync(Context context, ConnectionState conncectionState,
			SyncMaster sync, SyncHistory history, Boolean datacleanup)
			throws Exception {

		Boolean error = false;
		Boolean success = false;
		Boolean more = true;
		Gson gson;
		SyncPull downloadsync = new SyncPull();
		SyncPull.Request sendRequest = downloadsync.new Request();
		int records = 0;
		// Taken before the first request, so lastsync is stored as the start time of this run
		// rather than its end.
		Long lastUpdate = System.currentTimeMillis();
		ArrayList<String> ids = new ArrayList<String>();

		sendRequest.setAction("download");
		sendRequest.setType("IA_PrePopulateObservation");
		sendRequest.setRecordCount(Integer.valueOf(5000));
		// lastsync is kept in milliseconds but sent in seconds, so 90000 becomes 90.
		sendRequest.setUpdatedate(Long.valueOf(sync.getLastsync() / 1000L));
		sendRequest.setNewSync(Boolean.valueOf(true));

		if (sync.getForceClean() > 0)
			datacleanup = true;
		// A forced clean or a first-ever sync asks for everything by sending 1 instead of the
		// stored time.
		if ((datacleanup) || (sendRequest.getUpdatedate().longValue() == 0L)) {
			sendRequest.setUpdatedate(Long.valueOf(1L));
			if (datacleanup) {
				sendRequest.setForceClean(1);
			}
		}

		try {
			while (more) {
				success = false;
				SyncPull.SyncResponse myResponse = util_Network.postSync(
						conncectionState, new Gson().toJson(sendRequest),
						sendRequest.getQueueid());

				if (myResponse == null) {
					more = false;
				} else {
					// Only result 1 carries data; the other codes end the loop, and 99053 also
					// wipes the local table.
					switch (myResponse.getResult()) {
					case 1:
						List<IA_PrePopulateObservation> inserted = new ArrayList<IA_PrePopulateObservation>();
						if ((myResponse != null)
								&& (myResponse.getResult() == 1)) {
							// Each page's rows are inserted immediately, and the response's update
							// time becomes the starting point for the next page request.
							more = myResponse.isMore();
							for (SyncPull.Files update : myResponse.getFiles()) {
								gson = new Gson();
								IA_PrePopulateObservation ia_PrePopulateObservation = gson
										.fromJson(update.getData(),
												IA_PrePopulateObservation.class);
								// Every downloaded id is remembered across pages so that a cleanup
								// keeps exactly the rows from this download.
								ids.add(ia_PrePopulateObservation
										.getIaprepopId() + "");
								inserted.add(ia_PrePopulateObservation);
								records++;
							}
							if (inserted.size() > 0) {
								insertList(context, (ArrayList<?>) inserted);
							}
							inserted.clear();
							sendRequest.setNewSync(Boolean.valueOf(false));
							sendRequest.setUpdatedate((long) myResponse
									.getUpdateTime());
						}
						success = true;
						break;
					case 99059:
						more = false;
						error = true;
						break;
					case 99053:
						// Sets a "delete" flag in the private "Delete" preferences before clearing
						// the table.
						SharedPreferences sharedPreferences = context
								.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();

						editor.putBoolean("delete", true);
						editor.apply();
						deleteAllRows(context);
						more = false;
						break;
					default:
						more = false;
					}
				}
			}
			// success reflects only the last response, so pruning happens only if the final page
			// was also a result of 1.
			if (datacleanup && success)
				if (ids.size() > 0) {

					deleteExceptIDS(context, ids);
					sync.setForceClean(0);

				}
		} catch (Exception e) {
			// On failure the partial record count and the sync entry are still saved before the
			// exception is rethrown.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context,
					sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context,
				sync.getDisplayname()));
		// On success the next run is due one frequency after the start time; on the 99059 error it
		// is retried an hour later without moving lastsync.
		if (!more) {
			if (success) {
				history.setResult(1);
				sync.setLastsync(lastUpdate);
				sync.setNextsync(Long.valueOf(
						lastUpdate + sync.getFrequency()).longValue());
			}
			if (error) {
				history.setResult(2);
				sync.setNextsync(lastUpdate + util_Constants.F_HOUR);
			}
			// Each completed run bumps a counter; once it exceeds 100 it is zeroed and this sync's
			// history is trimmed.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}

		}

		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);

	}

	/**
	 * Parses value as an array of SyncPull.Files and inserts their records in one batch. If the
	 * JSON parses to null, nothing is inserted and the schedule is not updated.
	 */
	public void initalSync(Context context, ConnectionState conncectionState,
			SyncMaster sync, String value) throws Exception {
		Gson gson;
		SyncPull.Files[] data;
		List<IA_PrePopulateObservation> inserted;

		ArrayList<String> ids = new ArrayList<String>();
		Boolean success = false;

		try {

			data = new Gson().fromJson(value, SyncPull.Files[].class);
			if (data != null) {
				success = true;
				inserted = new ArrayList<IA_PrePopulateObservation>();
				for (SyncPull.Files update : data) {
					gson = new Gson();
					IA_PrePopulateObservation ia_PrePopulateObservation = gson
							.fromJson(update.getData(),
									IA_PrePopulateObservation.class);
					ids.add(ia_PrePopulateObservation.getIaprepopId() + "");
					inserted.add(ia_PrePopulateObservation);

				}
				if (inserted.size() > 0) {
					insertList(context, (ArrayList<?>) inserted);
				}
				inserted.clear();
			}

		} catch (Exception e) {
			throw e;
		}

		sync.setSearchname(util_Customer.replaceVariables(context,
				sync.getDisplayname()));
		// The schedule is saved only when parsing succeeded; no SyncHistory row is written on this
		// path.
		if (success) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()
					+ sync.getFrequency());

			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}

			Helper_Sync.saveSync(context, sync);
		}

	}

	/**
	 * Removes rows whose active column is 0 and returns the number deleted, or 0 if the delete
	 * threw.
	 */
	public static int deleteInactive(Context context) {
		int intentSuccess = 0;
		try {
			intentSuccess = CGAApp
					.getInstance()
					.getConnect()
					.delete("DATA_IA_PrePopulateObservation",
							"active='" + 0 + "'", null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return intentSuccess;
	}

	@Override
	public boolean insertList(Context context, ArrayList object) {
		try {
			insertHistoryList(
					context,
					(IA_PrePopulateObservation[]) object
							.toArray(new IA_PrePopulateObservation[object
									.size()]));
		} catch (Exception e) {
			throw e;
		}
		return true;
	}

	/**
	 * An empty array returns without touching the database.
	 */
	public static void insertHistoryList(Context context,
			IA_PrePopulateObservation[] list) {
		if (list.length == 0)
			return;
		ArrayList<ContentValues> multiInsert = new ArrayList<ContentValues>();

		for (IA_PrePopulateObservation object : list) {
			multiInsert.add(getContentValue(object));
		}

		// bulk INSERT
		try {
			// A negative count from the provider is treated as failure and turned into an
			// exception.
			if (Provider_IA_PrePopulateObservation.bulkInsert(CGAApp
					.getInstance().getConnect(),
					multiInsert
							.toArray(new ContentValues[multiInsert.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			// Bulk insert failures are printed and passed on, so the sync is not marked successful.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the row count of the table, or 0 if the query threw.
	 */
	public static int totalCount(Context context) {
		int intentSuccess = 0;
		try {
			new Helper_IA_PrePopulateObservation(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			intentSuccess = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return intentSuccess;
	}

	// GET CURRENT PREPOP FROM CURSOR
	private static IA_PrePopulateObservation getFromCursor(Cursor _cursor) {
		if (_cursor.getCount() == 0) {
			return null;
		}
		IA_PrePopulateObservation _list = new IA_PrePopulateObservation();
		// _id is mapped back to iaprepopId, mirroring getContentValue.
		_list.setIaprepopId(_cursor
				.getInt(_cursor
						.getColumnIndex("_id")));

		_list.setQuestionid(_cursor
				.getInt(_cursor
						.getColumnIndex("questionid")));

		_list.setName(_cursor
				.getString(_cursor
						.getColumnIndex("name")));

		_list.setDisplayorder(_cursor
				.getInt(_cursor
						.getColumnIndex("displayorder")));

		_list.setActive(_cursor
				.getInt(_cursor
						.getColumnIndex("active")));

		return _list;
	}

	// BUILD CONTENT VALUES FROM PREPOP
	private static ContentValues getContentValue(
			IA_PrePopulateObservation object) {
		// Keys match the column names getFromCursor reads, so a stored record reads back with the
		// same fields.
		ContentValues initialValues = new ContentValues();

		initialValues.put("_id",
				object.getIaprepopId());

		initialValues
				.put("questionid", object.getQuestionid());

		initialValues.put("name",
				object.getName());

		initialValues
				.put("displayorder", object.getDisplayorder());
		initialValues.put("active", object.getActive());
		
		return initialValues;
	}

	/**
	 * Clears the whole table and returns the number of rows removed, or 0 on error.
	 */
	public static int deleteAllRows(Context context) {
		new Helper_IA_PrePopulateObservation(context);
		int intentSuccess = 0;
		try {
			intentSuccess = CGAApp
					.getInstance()
					.getConnect()
					.delete("DATA_IA_PrePopulateObservation",
							null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return intentSuccess;
	}

	/**
	 * Deletes every row whose _id is not in ids; with ids 4 and 9 joined by ", " the clause reads
	 * _id NOT IN (4, 9). doSync calls this only when ids is non-empty.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String where = "_id" + " NOT IN ("
				+ util_String.implode(", ", ids.toArray(new String[ids.size()]))
				+ ")";

		new Helper_IA_PrePopulateObservation(context);
		int intentSuccess = 0;
		try {
			intentSuccess = CGAApp
					.getInstance()
					.getConnect()
					.delete("DATA_IA_PrePopulateObservation", where,
							null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return intentSuccess;
	}

	// SELECT ONE FROM PREPOP
	public static IA_PrePopulateObservation getID(Context context,
			int prepopidId) {

		new Helper_IA_PrePopulateObservation(context);
		Cursor cursor;
		String Selection = "_id=\"" + prepopidId + "\"";
		IA_PrePopulateObservation iaprepop = null;
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					Selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				iaprepop = getFromCursor(cursor);
				cursor.close();
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return iaprepop;
	}

	/**
	 * Despite its name, auditID is matched against questionid; only active rows are returned,
	 * ordered by displayorder. An exception before the cursor is read gives null, while no
	 * matching rows give an empty list.
	 */
	public static ArrayList<IA_PrePopulateObservation> getQuestionObservations(
			Context context, int auditID) {

		Cursor cursor;
		ArrayList<IA_PrePopulateObservation> listAll = null;
		String Selection = "questionid='" + auditID + "'" + " AND active='1'";
		new Helper_IA_PrePopulateObservation(context);
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					Selection, null, null, null,
					"displayorder"
							+ " ASC");

			if (cursor != null) {
				listAll = new ArrayList<IA_PrePopulateObservation>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					listAll.add(getFromCursor(cursor));
				}
				cursor.close();
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return listAll;
	}

	public static ArrayList<IA_PrePopulateObservation> listAllFiltred(
			Context context, int auditID, String props) {

		Cursor cursor;
		ArrayList<IA_PrePopulateObservation> listAll = null;
		// filter text is bound as an argument
		String Selection = "questionid='" + auditID + "'" + " AND active='1'"
				+ "AND ( name LIKE ? )";
		new Helper_IA_PrePopulateObservation(context);
		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					Selection, new String[] { "%" + props + "%" }, null, null,
					"displayorder"
							+ " ASC");

			if (cursor != null) {
				listAll = new ArrayList<IA_PrePopulateObservation>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					listAll.add(getFromCursor(cursor));
				}
				cursor.close();
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return listAll;
	}

}
