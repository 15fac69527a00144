/*
 * Downloads work items page by page from the sync service and stores them in the DATA_WO_item
 * table, then records sync timing and history. doSync posts a request per page, turns each
 * returned file's JSON into a WorkItem and hands each page to insertList, which converts items to
 * ContentValues and bulk-inserts them through Provider_WOItem. Rows are also removed: all rows on
 * result 99053, rows whose ids were not received on a complete forced pull, and rows with status
 * '0' after a doSync that did not throw. The static readers share one SQLiteQueryBuilder that only
 * the Context constructor sets, so each creates a helper before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkItem;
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

public class Helper_WOItem implements
		Helper_Base {
	public static String TAG = Helper_WOItem.class.getSimpleName();
	/**
	 * Shared by every instance and static method; each Context constructor replaces it, and the
	 * static queries depend on one having run first.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_WOItem() {
	}

	public Helper_WOItem(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder
				.setTables("DATA_WO_item");
	}

	/**
	 * Loops until the server says there is no more, a non-success code arrives or a null response
	 * comes back, storing each page before asking for the next.
	 */
	public void doSync(Context mContext, ConnectionState conn,
					   SyncMaster sync, SyncHistory history, Boolean force) throws Exception {

		int recordCount = 0;
		@SuppressWarnings("deprecation")
		SyncPull syncPull = new SyncPull();
		// prepare request object
		SyncPull.Request request = syncPull.new Request();
		request.setAction("download");
		request.setType("workitems");
		request.setRecordCount(request.getDefaultRecordCount(mContext));
		// lastsync is kept in milliseconds but sent in seconds, e.g. 5000 ms becomes 5.
		request.setUpdatedate(sync.getLastsync() / 1000L);
		request.setNewSync(true);
		// A stored forceClean flag forces this run even when the caller passed false.
		if (sync.getForceClean() > 0) {
			force = true;
		}
		// A forced run, or one whose lastsync converts to 0 (e.g. 0/1000), sends updatedate 1
		// instead of the stored time.
		if (force || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);

			if (force) {
				request.setForceClean(1);
			}
		}

		// Taken before the first request; it becomes lastsync and the base of nextsync, not the
		// finish time.
		Long updateTime = System.currentTimeMillis();
		SyncPull.SyncResponse response;
		ArrayList<WorkItem> updateRecords;
		// Collects ids from every page of the run, used afterwards by deleteExceptIDS.
		ArrayList<String> keys = new ArrayList<String>();
		boolean more = true;
		boolean complete = false;
		boolean limit = false;

		try {
			Gson gson = new Gson();
			while (more) {
				response = util_Network.postSync(conn,
						gson.toJson(request), request.getQueueid());

				// A null response ends the loop and leaves complete as the previous page set it.
				if (response == null) {
					more = false;
				} else {
					switch (response.getResult()) {
						case 1:
							// Only a page reporting no more data marks the run complete.
							complete = !response.isMore();
							updateRecords = new ArrayList<WorkItem>();
							if (response != null) {
								if (response.getResult() == 1) {

									more = response.isMore();

									SyncPull.Files[] files = response
											.getFiles();
									for (SyncPull.Files file : files) {

										WorkItem obj = new Gson()
												.fromJson(
														file.getData(),
														WorkItem.class);
										// Ids are kept as strings because they are joined into the
										// NOT IN list.
										keys.add("" + obj.getWorkitemId());
										updateRecords.add(obj);
										recordCount++;
									}

									if (updateRecords.size() > 0) {
										// insertHistoryList throws on a failed insert, which sends
										// control to the catch block below with earlier pages
										// already stored.
										insertList(mContext, updateRecords);
									}
									updateRecords.clear();
									// Later pages are requested as a continuation from the
									// server's update time rather than from lastsync.
									request.setNewSync(false);
									request.setUpdatedate((long) response.getUpdateTime());
								} else {
									complete = true;
								}
							}
							break;
						case 99053:
							// flag the local data for deletion and clear the table
							SharedPreferences flgDel = mContext.getSharedPreferences("Delete", Context.MODE_PRIVATE);
							SharedPreferences.Editor flgEditor = flgDel.edit();
							flgEditor.putBoolean("delete", true);
							flgEditor.apply();
							deleteAllRows(mContext);
							more = false;
							break;
						case 99059:
							// limit reached: retry after an hour
							limit = true;
							more = false;
							break;
						// Any other result code stops paging without setting complete or limit.
						default:
							more = false;
							break;
					}
				}
			}
			// A forced pull removes every local row whose id did not arrive in this run. This only
			// happens when the last page and something arrived, because an empty list would build
			// "NOT IN ()". forceClean stays set otherwise, so the next run forces again.
			if (force) {
				if (complete && keys.size() > 0) {
					deleteExceptIDS(mContext,
							keys);
					// The only place forceClean is cleared.
					sync.setForceClean(0);
				}
			}
		} catch (Exception e) {
			// On failure the partial record count, sync and history are still saved, but lastsync
			// and nextsync are left unchanged before rethrowing.
			history.setRecords(recordCount);
			sync.setSearchname(util_Customer
					.replaceVariables(mContext, sync.getDisplayname()));
			Helper_Sync.saveSync(mContext, sync);
			Helper_SyncHistory.insert(mContext, history);
			throw e;
		}

		history.setRecords(recordCount);
		sync.setSearchname(util_Customer
				.replaceVariables(mContext, sync.getDisplayname()));

		// If an earlier page completed and a later page hit the limit, complete is false, so
		// lastsync stays while nextsync uses the one-hour delay.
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
			// The counter grows by one per finished run; at 100 it becomes 101, which exceeds 100,
			// so it returns to 0 and history for this sync name is cleaned.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext,
						sync.getName());
			}
		}
		Helper_Sync.saveSync(mContext, sync);
		Helper_SyncHistory.insert(mContext, history);
		try {
			// Runs after the sync and history are saved; its failures are only logged, so they
			// never fail the sync.
			int x = deleteInactive(mContext);
			Log.i(TAG, "inactive" + x);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Stores work items from a JSON array of files supplied by the caller; unlike doSync it
	 * deletes nothing and writes no history record.
	 */
	public void initalSync(Context mContext, ConnectionState conn,
						   SyncMaster sync, String data) throws Exception {
		Boolean isUpdate = false;
		try {

			ArrayList<String> keys = new ArrayList<String>();
			// When Gson yields null, isUpdate stays false and the sync record is not saved.
			SyncPull.Files[] files = new Gson().fromJson(data,
					SyncPull.Files[].class);
			if (files != null) {
				isUpdate = true;
				ArrayList<WorkItem> updateRecords = new ArrayList<WorkItem>();
				for (SyncPull.Files file : files) {
					WorkItem obj = new Gson()
							.fromJson(file.getData(),
									WorkItem.class);
					keys.add("" + obj.getWorkitemId());
					updateRecords.add(obj);
				}

				if (updateRecords.size() > 0) {

					insertList(mContext, updateRecords);
				}
				updateRecords.clear();
			}
		} catch (Exception e) {
			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(mContext,
				sync.getDisplayname()));
		if (isUpdate) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis()
					+ sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(mContext,
						sync.getName());
			}

			Helper_Sync.saveSync(mContext, sync);
		}
	}

	@Override
	public boolean insertList(Context mContext, ArrayList list) {

		WorkItem[] items = (WorkItem[]) list
				.toArray(new WorkItem[list.size()]);
		insertHistoryList(mContext, items);
		return true;
	}

	public static void insertHistoryList(Context mContext, WorkItem[] history) {

		// An empty array returns before any database call.
		if (history.length == 0) {
			return;
		}
		ArrayList arr = new ArrayList();

		for (WorkItem spn : history) {
			ContentValues content = getContentValue(spn);
			arr.add(content);
		}
		// Insert failures are printed and rethrown, so the calling sync fails.
		try {
			// A negative bulkInsert count is turned into an exception, which the catch wraps again
			// so the caller sees a RuntimeException.
			if (Provider_WOItem.bulkInsert(
					CGAApp.getInstance().getConnect(),
					(ContentValues[]) arr
							.toArray(new ContentValues[arr.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes rows whose status is '0' and returns how many; errors are logged and give 0.
	 */
	public static int deleteInactive(Context mContext) {
		int delRecords = 0;
		try {
			delRecords = CGAApp
					.getInstance()
					.getConnect()
					.delete("DATA_WO_item",
							"status"
									+ "='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return delRecords;
	}

	/**
	 * Counts all rows in DATA_WO_item; any error is logged and gives 0.
	 */
	public static int totalCount(Context mContext) {
		Cursor cursor;
		int count = 0;
		try {
			// Built only so its constructor sets the shared builder to DATA_WO_item.
			Helper_WOItem helper = new Helper_WOItem(
					mContext);
			cursor = sqlBuilder.query(CGAApp
							.getInstance().getConnect(),
					new String[]{"count(*) AS count"},
					null, null, null, null,
					null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}

		return count;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must position it first; an
	 * empty cursor gives null.
	 */
	private static WorkItem getFromCursor(Cursor cur) {
		if (cur.getCount() == 0) {

			return null;
		}
		WorkItem obj = new WorkItem();

		// Column names mirror getContentValue: _id holds workitemId and woid holds orderid.
		int col = cur.getColumnIndex("_id");
		obj.setWorkitemId(cur.getInt(col));

		col = cur.getColumnIndex("woid");
		obj.setOrderid(cur.getInt(col));

		col = cur.getColumnIndex("source");
		obj.setSource(cur.getString(col));

		col = cur.getColumnIndex("sourceid");
		obj.setSourceid(cur.getInt(col));

		col = cur.getColumnIndex("name");
		obj.setName(cur.getString(col));

		col = cur.getColumnIndex("description");
		obj.setDescription(cur.getString(col));

		col = cur.getColumnIndex("completedate");
		obj.setCompletedate(cur.getLong(col));

		col = cur.getColumnIndex("displayorder");
		obj.setDisplayorder(cur.getInt(col));

		col = cur.getColumnIndex("status");
		obj.setStatus(cur.getInt(col));

		return obj;
	}

	/**
	 * Maps every WorkItem field to its column; used both for bulk insert and for Update.
	 */
	private static ContentValues getContentValue(WorkItem item) {
		ContentValues content = new ContentValues();

		content.put("_id", item.getWorkitemId());
		content.put("woid", item.getOrderid());
		content.put("source", item.getSource());
		content.put("sourceid", item.getSourceid());
		content.put("name", item.getName());
		content.put("description",
				item.getDescription());

		content.put("completedate",
				item.getCompletedate());
		content.put("displayorder",
				item.getDisplayorder());

		content.put("status", item.getStatus());

		return content;
	}

	/**
	 * Deletes every row in DATA_WO_item and returns the count, or 0 on error.
	 */
	public static int deleteAllRows(Context mContext) {
		int result = 0;
		try {
			result = CGAApp
					.getInstance()
					.getConnect()
					.delete("DATA_WO_item", null,
							null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * Ids are joined by util_String.implode into the NOT IN list; the caller must pass a non-empty
	 * list.
	 */
	public static int deleteExceptIDS(Context mContext, ArrayList<String> ids) {
		String mSelection = "_id"
				+ " NOT IN ("
				+ util_String.implode(", ",
				ids.toArray(new String[ids.size()])) + ")";

		int result = 0;
		try {
			result = CGAApp.getInstance().getConnect()
					.delete("DATA_WO_item", mSelection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return result;
	}

	/**
	 * Overwrites all columns of the row whose _id equals the item's workitemId and returns the
	 * number of rows changed, 0 on error.
	 */
	public static int Update(Context mContext, WorkItem item) {
		int numUpdated = 0;
		ContentValues cont = getContentValue(item);
		try {
			numUpdated = CGAApp
					.getInstance()
					.getConnect()
					.update("DATA_WO_item",
							cont,
							"_id"
									+ "=" + item.getWorkitemId(), null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return numUpdated;
	}

	/**
	 * Returns the item with this _id, or null when no row matches or the query fails.
	 */
	public static WorkItem getId(Context mContext, int id) {
		WorkItem spn = null;
		String mFrindSelectionClause = "_id"
				+ "=" + '"' + id + '"';
		Helper_WOItem helper = new Helper_WOItem(
				mContext);
		try {

			Cursor wcur = sqlBuilder.query(CGAApp
							.getInstance().getConnect(), null,
					mFrindSelectionClause, null, null, null, null);
			if (wcur != null) {
				wcur.moveToFirst();
				spn = getFromCursor(wcur);
				wcur.close();
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return spn;
	}

	/**
	 * Returns items of one work order whose status is above '0'; no match gives an empty array, a
	 * failure gives null.
	 */
	public static WorkItem[] getWO(Context mContext,
								   int work_order) {
		WorkItem[] spn = null;
		String mFrindSelectionClause = "woid"
				+ "=" + '\'' + work_order + '\''
				+ " AND " + "status" + ">" + "'0'";
		Helper_WOItem helper = new Helper_WOItem(
				mContext);
		try {

			Cursor wcur = sqlBuilder.query(CGAApp
							.getInstance().getConnect(), null,
					mFrindSelectionClause, null, null, null, null);
			if (wcur != null) {
				// Sized from the cursor count so each row fills one slot in cursor order.
				spn = new WorkItem[wcur.getCount()];
				int i = 0;
				wcur.moveToFirst();
				while (!wcur.isAfterLast()) {
					spn[i] = getFromCursor(wcur);
					i++;
					wcur.moveToNext();
				}
				wcur.close();
			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return spn;
	}

}
