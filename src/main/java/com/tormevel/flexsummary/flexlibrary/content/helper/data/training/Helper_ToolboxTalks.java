/*
 * Keeps a local SQLite table of toolbox talks in step with a server and answers queries on it.
 * doSync pulls pages of JSON records through util_Network.postSync, bulk-inserts each page via
 * insertList and insertHistoryList, records the outcome on the SyncMaster and SyncHistory, then
 * purges rows with status 0; initalSync loads the same records from a JSON string already in hand.
 * The read methods that query through the static sqlBuilder each rebuild it by calling the Context
 * constructor first. Writes and deletes go straight to the database from
 * CGAApp.getInstance().getConnect().
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ToolboxTalks implements Helper_Base {

	public static String TAG = Helper_ToolboxTalks.class.getSimpleName();
	/**
	 * Shared by every instance and static method; only the Context constructor sets it, so a query
	 * through it needs that constructor called first, as the read methods do.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder untouched, so it stays null until a Context constructor has run.
	 */
	public Helper_ToolboxTalks() {
	}
	
	public Helper_ToolboxTalks(Context cxt){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_TTX_toolboxtalks");
	}

	/**
	 * Pulls toolbox talks page by page until the server reports no more pages or answers with
	 * anything but result 1, then saves sync state and history. On an exception the record count,
	 * SyncMaster and history are still saved before it is rethrown, and deleteInactive is skipped.
	 */
	public void doSync(Context cxt, ConnectionState cts, SyncMaster sm, SyncHistory sh, Boolean clean)
			throws Exception {

		SyncPull.Request req = (new SyncPull()).new Request();
		req.setAction("download");
		req.setType("toolboxtalks");
		req.setRecordCount(req.getDefaultRecordCount(cxt));
		// The request carries the last sync time divided by 1000; e.g. a lastsync of 5000 ms is
		// sent as 5, while anything under 1000 ms becomes 0 and triggers the full download below.
		req.setUpdatedate(sm.getLastsync() / 1000L);
		req.setNewSync(true);

		// A pending clean on the SyncMaster overrides the clean argument; it is only reset to 0
		// after a clean run that completes with at least one record.
		if (sm.getForceClean() > 0)
			clean = true;

		// no previous sync or clean requested: download everything again
		if ((clean) || (req.getUpdatedate() == 0)) {
			req.setUpdatedate(1L);
			if (clean)
				req.setForceClean(1);
		}

		int recordSync = 0;
		Boolean update = false;
		Boolean nextPage = true;
		Boolean systemErr = false;
		Boolean complete = false;
		Long startAt = System.currentTimeMillis();
		try {

			// Collects every downloaded id across all pages so a completed clean sync can delete
			// rows the server did not send.
			ArrayList<String> allTask = new ArrayList<String>();

			while (nextPage) {

				SyncPull.SyncResponse res = util_Network.postSync(cts,
						new Gson().toJson(req), req.getQueueid());
				// A null response ends the loop without setting complete or systemErr, so the sync
				// times and history result are left unchanged.
				if (res == null) {
					nextPage = false;
					continue;
				}
				switch (res.getResult()) {
				case 1:
					break;

				// This case has no break: after flagging a deletion in the Delete preferences and
				// emptying the table it falls into default and ends the loop.
				case 99053:
					SharedPreferences myPrefs = cxt.getSharedPreferences(
							"Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putBoolean("delete", true);
					prefsEditor.apply();
					deleteAllRows(cxt);
				// Any unlisted result ends the loop with neither complete nor systemErr set.
				default:
					nextPage = false;
					continue;
				// Recorded so the summary after the loop sets history result 2.
				case 99059:
					systemErr = true;
					nextPage = false;
					continue;
				}

				ArrayList<ToolboxTalk> works = new ArrayList<ToolboxTalk>();

				if ((res != null) && (res.getResult() == 1)) {

					// The last page is the one whose isMore is false; only it sets complete, which
					// both the clean delete and a result of 1 depend on.
					nextPage = res.isMore();
					complete = !nextPage;

					for (SyncPull.Files f : res.getFiles()) {
						ToolboxTalk h = new Gson().fromJson(f.getData(),
								ToolboxTalk.class);
						// Ids are kept as strings for the NOT IN list built by deleteExceptIDS.
						allTask.add(h.getToolboxId() + "");
						works.add(h);

						recordSync++;
					}

					if (works.size() > 0)
						insertList(cxt, works);

					works.clear();

					// Later pages ask for changes since the update time the server just returned,
					// not the original since-time.
					req.setNewSync(false);
					req.setUpdatedate((long) res.getUpdateTime());

					update = true;
				}
			}

			// Only a clean run that reached the last page deletes rows missing from the download;
			// with no ids it keeps both the rows and the pending clean flag, so no empty NOT IN
			// list is built.
			if (clean && complete)
				if (allTask.size() > 0) {
					deleteExceptIDS(cxt, allTask);
					sm.setForceClean(0);
				}

		} catch (Exception e) {
			sh.setRecords(recordSync);
			sm.setSearchname(util_Customer.replaceVariables(cxt,
					sm.getDisplayname()));
			Helper_Sync.saveSync(cxt, sm);
			Helper_SyncHistory.insert(cxt, sh);
			throw e;
		}

		sh.setRecords(recordSync);
		sm.setSearchname(util_Customer.replaceVariables(cxt, sm.getDisplayname()));

		// The loop only exits normally with nextPage false, so this block runs after every pass
		// that did not throw.
		if (!nextPage) {
			// complete and systemErr cannot both be true, because setting complete ends the loop;
			// when neither is set the history result and next sync time stay as they were.
			if (update && complete) {
				sh.setResult(1);
				sm.setLastsync(startAt);
				sm.setNextsync(startAt + sm.getFrequency());
			}
			// When earlier pages succeeded and a later page returned 99059, the result becomes 2
			// and nextsync drops to one hour. lastsync stays where it was.
			if (systemErr) {
				sh.setResult(2);
				sm.setNextsync(startAt + util_Constants.F_HOUR); // in error
																	// situation
																	// -
																	// try
																	// again in
																	// one hour
			}
			// Every 101st counted run resets the counter and clears this sync's history: the count
			// goes from 100 to 101, which is over 100, so it drops back to 0.
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(cxt, sm.getName());
			}
		}

		Helper_Sync.saveSync(cxt, sm);
		Helper_SyncHistory.insert(cxt, sh);

		try {

			// Runs after state is saved; it removes rows with status 0 and only logs a failure, so
			// it never fails the sync.
			int inactive = deleteInactive(cxt);
			Log.i(TAG, "inactive" + inactive);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Loads records from an already-fetched JSON array of SyncPull.Files instead of calling the
	 * server; it writes no history entry and deletes no missing rows.
	 */
	public void initalSync(Context cxt, ConnectionState cts, SyncMaster sm, String initialData)
			throws Exception {

		Boolean update = false;

		try {
			ArrayList<String> allTask = new ArrayList<String>();
			SyncPull.Files[] files = new Gson().fromJson(initialData,
					SyncPull.Files[].class);

			// A null parse leaves update false, so the SyncMaster is neither changed nor saved; an
			// empty array still counts as an update.
			if (files != null) {

				update = true;
				ArrayList<ToolboxTalk> works = new ArrayList<ToolboxTalk>();

				for (SyncPull.Files f : files) {

					ToolboxTalk h = new Gson().fromJson(f.getData(),
							ToolboxTalk.class);
					allTask.add(h.getToolboxId() + "");

					works.add(h);
				}
				if (works.size() > 0)
					insertList(cxt, works);
				works.clear();
			}

		} catch (Exception e) {
			throw e;
		}

		sm.setSearchname(util_Customer
				.replaceVariables(cxt, sm.getDisplayname()));

		if (update) {
			sm.setLastsync(System.currentTimeMillis());
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(cxt, sm.getName());
			}
			Helper_Sync.saveSync(cxt, sm);
		}
	}

	/**
	 * Every element must be a ToolboxTalk or the array copy throws. A failed bulk insert throws
	 * from insertHistoryList instead of returning.
	 */
	@Override
	public boolean insertList(Context cxt, ArrayList alllist) {

		insertHistoryList(cxt,
				(ToolboxTalk[]) alllist
						.toArray(new ToolboxTalk[alllist.size()]));

		// Always true; failures surface only as exceptions.
		return true;
	}

	public static void insertHistoryList(Context cxt,
			ToolboxTalk[] workHistories) {

		// An empty array returns before touching the provider.
		if (workHistories.length == 0)
			return;

		ArrayList<ContentValues> valuesArray = new ArrayList<ContentValues>();
		for (ToolboxTalk cgaWorkHistory : workHistories) {
			valuesArray.add(getContentValue(cgaWorkHistory));
		}
		try {
			// A negative count from the provider becomes an exception, which the catch below wraps
			// again, so callers see a RuntimeException either way.
			if (Provider_ToolboxTalks.bulkInsert(CGAApp.getInstance().getConnect(), valuesArray.toArray(new ContentValues[valuesArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
			} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
			}

	}

	/**
	 * Updates the existing row whose _id matches the talk's id and returns the number of rows
	 * changed; it never inserts, and gives 0 when no row matches or the update throws, which is
	 * only logged.
	 */
	public static long Save(Context cxt, ToolboxTalk taskworks) {
		long result = 0;
		try {
			ContentValues values = getContentValue(taskworks);
			result = CGAApp.getInstance().getConnect().update("DATA_TTX_toolboxtalks",
					values, "_id=\""
							+ taskworks.getToolboxId() + "\"", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * Removes rows whose status is 0 and returns how many; errors are logged and give 0.
	 */
	public static int deleteInactive(Context cxt) {
		int del = 0;
		try {
			del = CGAApp.getInstance().getConnect().delete("DATA_TTX_toolboxtalks",
					"status='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return del;
	}

	/**
	 * Returns 0 if the query fails, which looks the same as an empty table.
	 */
	public static int totalCount(Context cxt) {
		int total = 0;
		try {
			new Helper_ToolboxTalks(cxt);
			Cursor curse = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, // projectionIn
					null, null, null, // groupBy,
					null, null); // sortOrder);

			curse.moveToFirst();
			total = curse.getInt(0);
			curse.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return total;
	}

	/**
	 * Reads the cursor's current row, so callers must position it first; an empty cursor gives
	 * null.
	 */
	private static ToolboxTalk getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		ToolboxTalk m = new ToolboxTalk();

		m.setToolboxId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		m.setTopic(cursor.getString(cursor
				.getColumnIndex("topic")));
		m.setPresenter(cursor.getInt(cursor
				.getColumnIndex("presenter")));
		m.setPresenter_external(cursor.getString(cursor
				.getColumnIndex("presenter_external")));
		m.setProjectid(cursor.getInt(cursor
				.getColumnIndex("projectid")));
		m.setDate(cursor.getInt(cursor
				.getColumnIndex("date")));
		m.setOwner(cursor.getInt(cursor
				.getColumnIndex("owner")));
		m.setStatus(cursor.getInt(cursor
				.getColumnIndex("status")));
		m.setContent(cursor.getString(cursor
				.getColumnIndex("content")));
		m.setLibid(cursor.getInt(cursor
				.getColumnIndex("libid")));
		m.setPresenter_subid(cursor.getInt(cursor
				.getColumnIndex("presenter_subid")));
		m.setPresenter_other(cursor.getString(cursor
				.getColumnIndex("presenter_other")));
		m.setRead_assigned_date(cursor.getLong(cursor
				.getColumnIndex("read_assigned_date")));

		return m;
	}

	/**
	 * Writes the same column names getFromCursor reads, with toolboxId stored as _id, so the two
	 * must change together.
	 */
	private static ContentValues getContentValue(ToolboxTalk m) {
		ContentValues c = new ContentValues();

		c.put("_id", m.getToolboxId());
		c.put("topic", m.getTopic());
		c.put("presenter", m.getPresenter());
		c.put("presenter_external", m.getPresenter_external());
		c.put("projectid", m.getProjectid());
		c.put("date", m.getDate());
		c.put("owner", m.getOwner());
		c.put("status", m.getStatus());
		c.put("content", m.getContent());
		c.put("libid", m.getLibid());
		c.put("presenter_subid", m.getPresenter_subid());
		c.put("presenter_other", m.getPresenter_other());
		c.put("read_assigned_date", m.getRead_assigned_date());
		return c;
	}

	/**
	 * A null where clause removes every row; returns the count, or 0 on failure.
	 */
	public static int deleteAllRows(Context cxt) {
		int del = 0;
		try {
			del = CGAApp.getInstance().getConnect().delete("DATA_TTX_toolboxtalks", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return del;
	}

	/**
	 * Deletes every row whose _id is not in the list, joining the ids with util_String.implode and
	 * ", "; doSync only calls it with a non-empty list. Returns the count, or 0 on failure.
	 */
	public static int deleteExceptIDS(Context cxt, ArrayList<String> all) {
		int del = 0;
		String _id = "_id NOT IN ("
				+ util_String.implode(", ", all.toArray(new String[all.size()]))
				+ ")";
		try {
			del = CGAApp.getInstance().getConnect().delete("DATA_TTX_toolboxtalks", _id,
					null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return del;
	}

	/**
	 * Looks up one talk by _id; returns null when no row matches or the query throws.
	 */
	public static ToolboxTalk getCourse(Context cxt, int id) {
		ToolboxTalk result = null;

		String selection = "_id=\"" + id + "\"";
		try {
			new Helper_ToolboxTalks(cxt);
			Cursor curse = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, // projectionIn
					selection, null, // selectionArgs
					null, // groupBy,
					null, "date ASC "); // sortOrder);

			if (curse != null) {
				curse.moveToFirst();
				result = getFromCursor(curse);
				curse.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}

		return result;
	}

	/**
	 * Lists talks where myId is owner, presenter or presenter_subid and status is 1 or 2, oldest
	 * date first; e.g. myId 42 selects ( owner='42' OR presenter='42' OR presenter_subid='42' )
	 * AND status in (1,2). Returns null if the query throws.
	 */
	public static ToolboxTalk[] getCurrentOwner(Context cxt, int myId) {
		ToolboxTalk[] list = null;

		String selection = " ( owner='" + myId
				+ "' OR presenter='" + myId + "' OR "
				+ "presenter_subid='" + myId + "' ) AND "
				+ "status in (1,2)";

		try {
			new Helper_ToolboxTalks(cxt);
			Cursor curse = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, // projectionIn
					selection, null, // selectionArgs
					null, // groupBy,
					null, "date ASC "); // sortOrder);

			L.i("TTX", selection);
			if (curse != null) {
				// Sized to the row count, so every slot is filled as the cursor walks forward
				// once.
				list = new ToolboxTalk[curse.getCount()];
				int cnt = 0;
				curse.moveToFirst();
				while (!curse.isAfterLast()) {
					list[cnt++] = getFromCursor(curse);
					curse.moveToNext();
				}
				curse.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}

		return list;
	}

	/**
	 * Returns the ids of rows with status 3 as strings, each with a trailing space, e.g. 17
	 * becomes "17 "; null if the query throws.
	 */
	public static String[] getActiveIds(Context cxt) {
		String[] result = null;

		String selection = "status='3'";
		try {
			new Helper_ToolboxTalks(cxt);
			Cursor curse = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, // projectionIn
					selection, null, // selectionArgs
					null, // groupBy,
					null, "date ASC "); // sortOrder);

			L.i("TTX", selection);
			if (curse != null) {
				result = new String[curse.getCount()];
				int cnt = 0;
				curse.moveToFirst();
				while (!curse.isAfterLast()) {
					result[cnt++] = curse.getInt(curse
							.getColumnIndex("_id"))
							+ " ";
					curse.moveToNext();
				}
				curse.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}

		return result;
	}

	/**
	 * Same person and status filter as getCurrentOwner, limited to rows whose read_assigned_date
	 * is older than three days; a row stamped four days ago matches, one stamped two days ago does
	 * not. Returns null on a query error, otherwise a list that may be empty.
	 */
	public static ArrayList<ToolboxTalk> getMyOutstanding(Context cxt, int myId) {

		// 259200000 ms = three days
		String selection = " ( owner='" + myId
				+ "' OR presenter='" + myId + "' OR "
				+ "presenter_subid='" + myId + "' ) AND "
				+ "status in (1,2) AND "
				+ "read_assigned_date"
				+ "<'"
				+ (System.currentTimeMillis() - 259200000L)
				+ "' ";

		new Helper_ToolboxTalks(cxt);
		try {

			Cursor curse = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, // projectionIn
					selection, null, // selectionArgs
					null, // groupBy,
					null, null);

			if (curse != null) {

				ArrayList<ToolboxTalk> daily = new ArrayList<ToolboxTalk>();
				curse.moveToFirst();
				while (!curse.isAfterLast()) {
					daily.add(getFromCursor(curse));
					curse.moveToNext();
				}
				curse.close();

				return daily;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Stamps read_assigned_date with the current time on matching talks for myId. The cutoff is
	 * three days ahead of now, so any earlier stamp is refreshed, and those rows then drop out of
	 * getMyOutstanding until three days pass; rows with a null stamp fail the comparison and are
	 * skipped.
	 */
	public static void updateMyOutstanding(Context cxt, int myId) {

		String selection = " ( owner='" + myId
				+ "' OR presenter='" + myId + "' OR "
				+ "presenter_subid='" + myId + "' ) AND "
				+ "status in (1,2) AND "
				+ "read_assigned_date< '"
				+ (System.currentTimeMillis() + 259200000L) + "'";

		ContentValues values = new ContentValues();
		values.put("read_assigned_date",
				System.currentTimeMillis());

		// Update errors are only logged, so callers cannot tell whether any row changed.
		try {
			CGAApp.getInstance().getConnect().update("DATA_TTX_toolboxtalks", values,
					selection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
	}

}
