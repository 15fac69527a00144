/*
 * Keeps the local DATA_SI_weekly table of weekly inspection records in step with a server and
 * reads rows back from it. doSync posts paged download requests, turns each page's JSON files into
 * WeeklyInspection objects and bulk-inserts them through insertList and insertHistoryList, then
 * writes the outcome to the SyncMaster and SyncHistory and saves both. initalSync runs the same
 * conversion and insert on a JSON string it is given. The query methods share one static
 * SQLiteQueryBuilder that each rebuilds first by constructing this class with a Context.
 * getHistoryFromCursor and getContentValue map between table columns and model fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.safety;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.safety.Provider_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyInspection;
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

public class Helper_WeeklyInspection implements Helper_Base {

	public static String TAG = Helper_WeeklyInspection.class.getSimpleName();

	/**
	 * Shared by every static query method and set only by the Context constructor, so a query must
	 * construct the class with a Context first; each query method does this itself.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves the shared sqlBuilder as it was.
	 */
	public Helper_WeeklyInspection() {

	}

	/**
	 * Each call replaces the shared builder with a fresh one aimed at DATA_SI_weekly.
	 */
	public Helper_WeeklyInspection(Context _context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_SI_weekly");
	}

	public void doSync(Context context, ConnectionState connectionState, SyncMaster master, SyncHistory history, Boolean forceClean)
			throws Exception {
		SyncPull.Request sendRequest = new SyncPull().new Request();
		sendRequest.setAction("download");
		sendRequest.setType("weeklyinspection");
		// lastsync is kept in milliseconds but sent in seconds, e.g. 1700000000000 becomes
		// 1700000000.
		sendRequest.setUpdatedate(master.getLastsync() / 1000);
		sendRequest.setNewSync(true);
		sendRequest.setRecordCount(sendRequest.getDefaultRecordCount(context));

		// A clean flag stored on the master turns on a clean even when the caller passed false.
		if (master.getForceClean() > 0) {
			forceClean = true;
		}

		// A first sync, where updatedate is 0, and a forced clean both ask from update date 1
		// instead of the stored time.
		if (forceClean || sendRequest.getUpdatedate() == 0) {
			sendRequest.setUpdatedate((long) 1);

			if (forceClean) {
				sendRequest.setForceClean(1);
			}
		}

		// Taken before any request, so lastsync and nextsync are based on when the sync began.
		Long startTime = System.currentTimeMillis();

		// Counts records over all pages and is written to the history on success and on failure.
		int masterPosition = 0;

		SyncPull.Files[] entriesOutter;
		SyncPull.SyncResponse response;

		Gson gson = new Gson();

		boolean isDataReceived = false;
		boolean newData = false;
		boolean conflictData = false;
		boolean complete = false;

		ArrayList<String> ids = new ArrayList<String>();

		try {

			do {
				// A null response ends the loop, because isDataReceived is set false.
				response = util_Network.postSync(connectionState, gson.toJson(sendRequest), sendRequest.getQueueid());

				if (response == null) {
					isDataReceived = false;
				} else {
					switch (response.getResult()) {
						// success
						case 1:
							newData = true;

							isDataReceived = false;
							ArrayList<WeeklyInspection> historyMaster = new ArrayList<WeeklyInspection>();

							if (response != null && response.getResult() == 1) {
								// The loop continues while the server reports more pages, and
								// complete is set only when a page says there are no more.
								isDataReceived = response.isMore();
								complete = !isDataReceived;

								entriesOutter = response.getFiles();

								for (int f = 0, len = entriesOutter.length; f < len; f++) {
									SyncPull.Files file = entriesOutter[f];
									WeeklyInspection item = gson.fromJson(file.getData(), WeeklyInspection.class);

									// Kept as strings so deleteExceptIDS can join them into its
									// NOT IN list.
									ids.add(item.getWeeklyinspectionId() + "");

									historyMaster.add(item);

									masterPosition++;
								}

								if (historyMaster.size() > 0) {
									insertList(context, historyMaster);
								}

								historyMaster.clear();

								// Later pages are no longer new syncs and continue from the update
								// time the server returned.
								sendRequest.setNewSync(false);
								sendRequest.setUpdatedate((long) (response.getUpdateTime()));
							}

							break;

						// server requests a reset of the local data
						case 99053:
							// Sets the "delete" flag in the "Delete" preferences before every
							// local row is removed, and then the loop stops.
							SharedPreferences settings = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("delete", true);
							editor.apply();

							deleteAllRows(context);

							isDataReceived = false;
							break;

						// conflict
						case 99059:
							// Falls through to default, which ends the loop.
							conflictData = true;

						default:
							isDataReceived = false;
							break;
					}
				}
			} while (isDataReceived);

			// ids gathers the ids from every page, so the clean keeps all of them. If no record
			// arrived, or the last page did not, nothing is deleted and the master's flag stays
			// set, so the next sync cleans again.
			if (forceClean && complete) {
				if (ids.size() > 0) {
					deleteExceptIDS(context, ids);

					master.setForceClean(0);
				}
			}
		} catch (Exception ex) {
			// On failure the master and a history row are still saved with the count reached so
			// far, lastsync is left unchanged, and the exception is rethrown.
			history.setRecords(masterPosition);
			master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);

			throw ex;
		}

		history.setRecords(masterPosition);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		// The loop exits only when isDataReceived is false, so this block runs after every normal
		// exit.
		if (!isDataReceived) {
			// lastsync moves forward only when a success page arrived and the last page did as
			// well; with frequency 3600000 and startTime T, nextsync becomes T + 3600000.
			if (newData && complete) {
				history.setResult(1);

				master.setLastsync(startTime);
				master.setNextsync(startTime + master.getFrequency());
			}

			if (conflictData) {
				// When a conflict occurs, result 2 and a retry one hour later are set; lastsync
				// stays.
				history.setResult(2);
				master.setNextsync(startTime + util_Constants.F_HOUR);
			}

			// The counter goes up once per sync; on the 101st it returns to 0 and this master's
			// history is cleared.
			master.setReset(master.getReset() + 1);

			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}

		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);

		// Runs after the master and history are saved; a failure here is only logged.
		try {
			int inactiveClean = deleteInactive(context);
			Log.i(TAG, "inactive" + inactiveClean);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Loads records from a JSON array of files already in hand. It records no history and deletes
	 * nothing, and a null parse leaves the master unsaved.
	 */
	public void initalSync(Context context, ConnectionState connectionState, SyncMaster master, String rawFiles) throws Exception {
		Boolean newData = false;

		try {
			SyncPull.Files[] entriesOutter;
			Gson gson = new Gson();
			ArrayList<String> ids = new ArrayList<String>();

			entriesOutter = gson.fromJson(rawFiles, SyncPull.Files[].class);

			if (entriesOutter != null) {
				newData = true;
				ArrayList<WeeklyInspection> historyMaster = new ArrayList<WeeklyInspection>();

				for (int f = 0, len = entriesOutter.length; f < len; f++) {
					SyncPull.Files file = entriesOutter[f];
					WeeklyInspection item = gson.fromJson(file.getData(), WeeklyInspection.class);

					ids.add(item.getWeeklyinspectionId() + "");

					historyMaster.add(item);
				}

				if (historyMaster.size() > 0) {
					insertList(context, historyMaster);
				}

				historyMaster.clear();
			}
		} catch (Exception ex) {
			throw ex;
		}

		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		// An empty array "[]" still parses as non-null, so lastsync and nextsync move forward even
		// when no rows are added.
		if (newData) {
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			master.setReset(master.getReset() + 1);

			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}

			Helper_Sync.saveSync(context, master);
		}
	}

	/*
	 * INSERT
	 */
	@Override
	public boolean insertList(Context context, ArrayList items) {
		// The list must hold only WeeklyInspection objects for this array copy to work; the method
		// returns true unless an exception is thrown.
		WeeklyInspection[] holder = new WeeklyInspection[items.size()];
		holder = (WeeklyInspection[]) items.toArray(holder);

		insertHistoryList(context, holder);
		return true;
	}

	public static void insertHistoryList(Context context, WeeklyInspection[] item) {

		// An empty array returns at once, and a bulk insert failure is printed and rethrown.
		if (item.length == 0) {
			return;
		}

		ArrayList<ContentValues> masterList = new ArrayList<ContentValues>();

		for (WeeklyInspection history : item) {
			masterList.add(getContentValue(history));
		}

		try {
			ContentValues[] masterItems = new ContentValues[masterList.size()];
			masterItems = masterList.toArray(masterItems);

			// A negative count from the provider is treated as a failure.
			if (Provider_WeeklyInspection.bulkInsert(CGAApp.getInstance().getConnect(), masterItems) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/*
	 * DELETE
	 */
	public static int deleteInactive(Context context) {
		// Removes rows whose active column is 0; exceptions are logged and give 0, the same as
		// when nothing is deleted.
		String where = "active='0'";

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_SI_weekly", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return 0;
	}

	/**
	 * The ids are joined with ", ", so ["4","7"] becomes "_id NOT IN (4, 7)"; doSync calls this
	 * only with a non-empty list.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		String[] arr = new String[ids.size()];
		arr = ids.toArray(arr);
		String list = util_String.implode(", ", arr);
		String where = "_id NOT IN (" + list + ")";

		try {
			return CGAApp.getInstance().getConnect().delete("DATA_SI_weekly", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return 0;
	}

	/**
	 * A null where clause deletes every row in the table.
	 */
	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance().getConnect().delete("DATA_SI_weekly", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return 0;
	}

	/*
	 * QUERY
	 */
	public static WeeklyInspection getInspection(Context context, int inspectionid) {
		// Reads the first row matching the id; when there is none, getHistoryFromCursor returns
		// null, and so does an exception.
		String selection = "_id=\"" + inspectionid + "\"";
		new Helper_WeeklyInspection(context);

		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				WeeklyInspection obj = getHistoryFromCursor(cursor);
				cursor.close();

				return obj;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * Returns this project's active rows, newest date first, in an array sized to the cursor's
	 * count; on an exception it returns null.
	 */
	public static WeeklyInspection[] getAllProject(Context context, int projectid) {
		String selection = "projectid='" + projectid + "' AND active='1'";
		new Helper_WeeklyInspection(context);

		try {

			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, "date DESC");

			if (cursor != null) {
				WeeklyInspection[] holder = new WeeklyInspection[cursor.getCount()];

				int i = 0;
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					holder[i] = getHistoryFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}

				cursor.close();

				return holder;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	/**
	 * The returned cursor is left open for the caller to close; it is null on an exception.
	 */
	public static Cursor _executeCursor(Context context, String selection, String order) {
		new Helper_WeeklyInspection(context);

		try {
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, order);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return null;
	}

	public static int totalCount(Context context) {
		int count = 0;

		try {
			new Helper_WeeklyInspection(context);
			// The single count(*) column is read from the first row; any exception leaves the
			// count at 0.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);

			cursor.moveToFirst();
			count = cursor.getInt(0);

			cursor.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}

		return count;
	}

	private static WeeklyInspection getHistoryFromCursor(Cursor cursor) {
		// An empty cursor gives null; otherwise the row is read from wherever the caller left the
		// cursor.
		if (cursor.getCount() == 0) {
			return null;
		}

		WeeklyInspection item = new WeeklyInspection();

		// The column names must match those written in getContentValue, where date holds
		// dateofinspection.
		item.setWeeklyinspectionId(cursor.getInt(cursor.getColumnIndex("_id")));
		item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		item.setDateofinspection(cursor.getLong(cursor.getColumnIndex("date")));
		item.setInspector(cursor.getInt(cursor.getColumnIndex("inspector")));
		item.setTrade(cursor.getInt(cursor.getColumnIndex("trade")));
		item.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		item.setActive(cursor.getInt(cursor.getColumnIndex("active")));

		return item;
	}

	/**
	 * Builds one row per record for the bulk insert, using the record's id as _id.
	 */
	private static ContentValues getContentValue(WeeklyInspection item) {
		ContentValues cv = new ContentValues();

		cv.put("_id", item.getWeeklyinspectionId());
		cv.put("projectid", item.getProjectid());
		cv.put("date", item.getDateofinspection());
		cv.put("inspector", item.getInspector());
		cv.put("trade", item.getTrade());
		cv.put("score", item.getScore());
		cv.put("active", item.getActive());

		return cv;
	}
}
