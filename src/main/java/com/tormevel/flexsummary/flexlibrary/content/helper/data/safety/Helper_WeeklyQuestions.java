/*
 * Keeps the local STD_SI_weeklyquestion table in step with the server's weekly question records
 * and reads them back for the app. doSync requests pages in a loop through util_Network.postSync.
 * It parses each file's JSON into a WeeklyQuestions object and bulk-inserts the batch through
 * Provider_WeeklyQuestions. initalSync does the same from JSON data that has already been fetched.
 * Both update the SyncMaster timing and reset counter and save it through Helper_Sync. The query
 * methods share one static SQLiteQueryBuilder, which they rebuild by calling the context
 * constructor before each query.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.safety;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.safety.Provider_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyQuestions;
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

public class Helper_WeeklyQuestions implements Helper_Base {

	/**
	 * Shared by every instance and static caller; it stays null until the Context constructor
	 * runs, and the no-argument constructor never sets it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public static String TAG = Helper_WeeklyQuestions.class.getSimpleName();

	public Helper_WeeklyQuestions() {

	}

	/**
	 * Each call replaces the shared static builder, so the query helpers call this before using
	 * sqlBuilder.
	 */
	public Helper_WeeklyQuestions(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_SI_weeklyquestion");
	}

	public void doSync(Context context, ConnectionState conState,
			SyncMaster syncMaster, SyncHistory syncHistory, Boolean forceClean)
			throws Exception {
		boolean syncHasMore = true;
		boolean forceexitsync = false;
		ArrayList<String> onlineIDS = new ArrayList<String>();
		SyncPull sync = new SyncPull();
		SyncPull.Request tt = sync.new Request();
		tt.setAction("download");
		tt.setType("SI_weeklyQuestions");
		tt.setRecordCount(tt.getDefaultRecordCount(context));
		// Lastsync is held in milliseconds but the request takes seconds, so 1700000000000 becomes
		// 1700000000.
		tt.setUpdatedate(syncMaster.getLastsync() / 1000L);
		tt.setNewSync(true);

		// A nonzero force-clean flag on the master overrides a false forceClean argument.
		if (syncMaster.getForceClean() > 0) {
			forceClean = true;
		}

		// A request for a table that has never synced sends updatedate 1 instead of 0; a forced
		// clean also sends 1 and sets the request's forceClean to 1.
		if (forceClean || tt.getUpdatedate() == 0) {
			tt.setUpdatedate(1L);
			if (forceClean) {
				tt.setForceClean(1);
			}
		}

		int result = 0;
		boolean syncAdded = false;
		boolean complete = false;
		int syncedCount = 0;
		// Captured before any download, so the saved lastsync marks the start of this run.
		Long timeNext = System.currentTimeMillis();
		try {
			while (syncHasMore) {
				// Post sync request to server to get records
				Gson gson = new Gson();
				String jsontt = gson.toJson(tt);

				SyncPull.SyncResponse InSync = util_Network.postSync(conState,
						jsontt, tt.getQueueid());
				// A null response ends the loop with complete still false, so lastsync and
				// nextsync are not advanced.
				if (InSync == null) {// No response
					syncHasMore = false;
					break;
				}

				result = InSync.getResult();

				// Handle results

				switch (result) {
				case 1:
					break;
				// Code 99053 empties the whole local table and sets the "delete" flag in the
				// "Delete" preferences; complete stays false.
				case 99053: // Delete List

					// save to shared prefs
					SharedPreferences preferences = context
							.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("delete", true);
					editor.apply();
					deleteAllRows(context);
					syncHasMore = false;
					break;
				// Code 99059 stops paging and marks the run as a forced exit, which is handled
				// after the loop.
				case 99059: // Exceeded
					forceexitsync = true;
					syncHasMore = false;
					break;
				default:
					syncHasMore = false;
					break;
				}
				// Any result other than 1 has already set syncHasMore to false; this break skips
				// page processing.
				if (result != 1) {
					break; // Exit while
				}
				if (InSync == null || InSync.getResult() != 1) {

				} else {
					// Check whether more records remain
					syncHasMore = InSync.isMore();
					// The run counts as complete only when the server reports no further pages.
					complete = !syncHasMore;
					SyncPull.Files files[] = InSync.getFiles();

					ArrayList<WeeklyQuestions> addList = new ArrayList<WeeklyQuestions>();

					for (SyncPull.Files pull : files) {
						WeeklyQuestions p = new Gson().fromJson(pull.getData(),
								WeeklyQuestions.class);
						// Ids from every page are collected as strings so that a forced clean can
						// keep exactly the rows the server sent.
						onlineIDS.add(p.getWeeklyinspectionsectionsId() + "");
						addList.add(p);
						syncedCount++;
					}

					// Save records to database
					if (addList.size() > 0) {
						insertList(context, addList);
					}
					addList.clear();

					// Prepare next sync request
					tt.setNewSync(false); // Set new sync to false
					// The next page request continues from the update time the server returned for
					// this page.
					tt.setUpdatedate((long) InSync.getUpdateTime());
				}
				// Set after each page that returned result 1, including a page with no files.
				syncAdded = true;

			}

			// Stale rows are removed only when the last page and at least one id arrived, and only
			// then is the master flag cleared. An empty or partial forced-clean download leaves the
			// flag set for the next run.
			if (forceClean && complete) {
				if (onlineIDS.size() > 0) {
					deleteExceptIDS(context, onlineIDS);
					syncMaster.setForceClean(0);
				}
			}

		} catch (Exception ex) {
			// On any failure, the record count, search name and master are still saved and a
			// history row is written before the exception is rethrown; the history result is not
			// set to 1 and lastsync is unchanged.
			syncHistory.setRecords(syncedCount);
			syncMaster.setSearchname(util_Customer.replaceVariables(context,
					syncMaster.getDisplayname()));
			Helper_Sync.saveSync(context, syncMaster);
			Helper_SyncHistory.insert(context, syncHistory);
			throw ex;
		}

		// Update Sync Master and history
		syncHistory.setRecords(syncedCount);
		syncMaster.setSearchname(util_Customer.replaceVariables(context,
				syncMaster.getDisplayname()));

		// syncHasMore is false on every exit from the loop that reaches this point, so this
		// bookkeeping runs after every run that ends without an exception.
		if (!syncHasMore) {
			if (syncAdded && complete) {
				syncHistory.setResult(1);
				syncMaster.setLastsync(timeNext);
				syncMaster.setNextsync(timeNext + syncMaster.getFrequency());
			}

			// A forced exit sets result 2 and a one-hour retry instead of the normal next-sync
			// time.
			if (forceexitsync) {
				syncHistory.setResult(2);
				// Sync again in 1 hour
				syncMaster.setNextsync(timeNext + util_Constants.F_HOUR);
			}
			// The counter rises once per run; when it passes 100, for example going from 100 to
			// 101, it drops to 0 and the sync history for this table name is cleaned.
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context,
						syncMaster.getName());
			}
		}
		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * First sync for a table. Notes you will get a Files[] as a response
	 */
	public void initalSync(Context context, ConnectionState conState,
			SyncMaster syncMaster, String syncData) throws Exception {

		// Stays false when syncData parses to null, in which case the master is neither updated
		// nor saved.
		Boolean added = false;

		try {
			ArrayList<String> onlineIDS = new ArrayList<String>();
			Gson gsonbuild = new Gson();

			// syncData must be a JSON array of Files; each element's data is itself the JSON of
			// one WeeklyQuestions record.
			SyncPull.Files[] files = gsonbuild.fromJson(syncData,
					SyncPull.Files[].class);

			if (files != null) {
				added = true;

				ArrayList<WeeklyQuestions> addList = new ArrayList<WeeklyQuestions>();

				for (SyncPull.Files pull : files) {
					WeeklyQuestions p = new Gson().fromJson(pull.getData(),
							WeeklyQuestions.class);
					onlineIDS.add(p.getWeeklyinspectionsectionsId() + "");
					addList.add(p);
				}

				// Save records to database
				if (addList.size() > 0) {
					insertList(context, addList);
				}
				addList.clear();
			}
		} catch (Exception ex) {
			throw ex;
		}
		syncMaster.setSearchname(util_Customer.replaceVariables(context,
				syncMaster.getDisplayname()));
		// The next sync time is computed from a second clock read, so it can sit a few
		// milliseconds after lastsync plus the frequency.
		if (added) {
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster
					.setNextsync(System.currentTimeMillis() + syncMaster.getFrequency());
			syncMaster.setReset(syncMaster.getReset() + 1);
			// Clean History Log
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context,
						syncMaster.getName());
			}
			Helper_Sync.saveSync(context, syncMaster);
		}
	}

	// #### INSERT CODE
	@Override
	public boolean insertList(Context context, ArrayList UpgradeList) {
		// The raw list must hold only WeeklyQuestions objects; any other element type makes
		// toArray throw ArrayStoreException.
		WeeklyQuestions[] items = (WeeklyQuestions[]) UpgradeList
				.toArray(new WeeklyQuestions[UpgradeList.size()]);
		insertHistoryList(context, items);
		return true;
	}

	public static void insertHistoryList(Context context, WeeklyQuestions[] item) {

		// An empty batch returns without touching the database.
		if (item.length == 0) {
			return;
		}
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (WeeklyQuestions lItem : item) {
			values.add(getContentValue(lItem));
		}

		// Bulk insert all rows
		try {
			// Insert failures are printed and rethrown, so the sync does not count as a success.
			if (Provider_WeeklyQuestions.bulkInsert(CGAApp.getInstance().getConnect(),
					values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception ex) {
			// The exception is wrapped unchecked, so insertList and the sync methods above it end
			// in their exception paths.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	// #### Totals functions

	/*************************************************************
	 * This function returns the total number of rows in the table
	 * 
	 * @return the total
	 *************************************************************/
	public static int totalCount(Context context) {
		Cursor mCount = null;
		int total = 0;
		try {
			// Rebuilds the static builder so that the query below targets STD_SI_weeklyquestion.
			new Helper_WeeklyQuestions(context);
			mCount = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			// A count(*) query returns a single row, so column 0 holds the total.
			mCount.moveToFirst();
			total = mCount.getInt(0);
			mCount.close();
		} catch (Exception ex) {
			// Any failure is logged, and 0 is returned as the total.
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return total;
	}

	// #### RECORDSET FUNCTIONS

	// readRecord function
	private static WeeklyQuestions getHistoryFromCursor(Cursor cursor) {
		// Reads whichever row the cursor is on; it returns null only when the cursor has no rows
		// at all.
		if (cursor.getCount() == 0)
			return null;
		else {
			WeeklyQuestions wq = new WeeklyQuestions();
			wq.setWeeklyinspectionsectionsId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			wq.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			wq.setDisplayorder(cursor.getInt(cursor
					.getColumnIndex("displayorder")));
			wq.setActive(cursor.getInt(cursor
					.getColumnIndex("active")));
			return wq;
		}
	}

	private static ContentValues getContentValue(WeeklyQuestions r) {
		ContentValues values = new ContentValues();
		// The server's weeklyinspectionsectionsId becomes the local _id, so rows are keyed by
		// server id.
		values.put("_id",
				r.getWeeklyinspectionsectionsId());
		values.put("name", r.getName());
		values.put("displayorder", r.getDisplayorder());
		values.put("active", r.getActive());
		return values;
	}
	
	/*************************************************************
	 * This function will delete all rows in the table
	 *************************************************************/

	public static int deleteAllRows(Context context) {
		// Returns the number of rows removed, or 0 after a logged failure.
		int count2 = 0;
		try {
			count2 = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_SI_weeklyquestion", null,
							null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count2;
	}

	/*************************************************************
	 * This function will delete any records not in the range of ids
	 * 
	 * @param context
	 * @param IDS
	 *            External IDS to exclude
	 * @return The total deleted
	 *************************************************************/
	public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
		int count2 = 0;
		// The ids are joined with ", " into the clause, so ["4", "9"] gives _id NOT IN (4, 9); the
		// ids are inserted unquoted.
		String where = "_id NOT IN ("
				+ util_String.implode(", ", IDS.toArray(new String[0])) + ")";
		try {
			count2 = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_SI_weeklyquestion", where,
							null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count2;
	}

	public static int deleteInactive(Context context) {
		int count2 = 0;
		// Removes rows whose active column compares equal to '0'; the row count is returned, or 0
		// after a logged error.
		String where = "active='0'";
		try {
			count2 = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_SI_weeklyquestion", where,
							null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count2;
	}


	public static WeeklyQuestions getId(Context context, int id) {

		Cursor cs = null;
		// The id is embedded as a quoted literal, so 7 gives _id="7".
		String where = "_id=\"" + id + "\"";
		new Helper_WeeklyQuestions(context);
		try {
			cs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					where, null, null, null, null);
			if (cs != null) {
				// When no row matches, getCount is 0, so getHistoryFromCursor returns null and the
				// method returns null.
				cs.moveToFirst();
				WeeklyQuestions h = getHistoryFromCursor(cs);
				cs.close();
				return h;
			} else {
				return null;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}

	}
	
	public static WeeklyQuestions[] getIDS(Context context, String[] ids) {

		Cursor cs = null;
		// Returns the requested rows ordered by displayorder; ids that match no row are simply
		// absent from the result.
		String where = "_id IN ("
				+ util_String.implode(", ", ids) + ")";
		new Helper_WeeklyQuestions(context);
		try {
			cs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					where, null, null, null, "displayorder ASC");
			if (cs != null) {
				// The array is sized from the row count, so the loop fills every slot in order.
				WeeklyQuestions[] results = new WeeklyQuestions[cs.getCount()];
				int count = 0;
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					WeeklyQuestions h = getHistoryFromCursor(cs);
					results[count] = h;
					count++;
					cs.moveToNext();
				}
				// Done
				cs.close();
				return results;
			} else {
				return null;
			}

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}

	}
	
	public static WeeklyQuestions[] getAll(Context context) {

		Cursor cs = null;
		// Only rows with active '1' are returned, sorted by displayorder; a query failure yields
		// null rather than an empty array.
		String where = "active='1'";		
		new Helper_WeeklyQuestions(context);
		try {
			cs = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					where, null, null, null, "displayorder ASC");
			if (cs != null) {
				WeeklyQuestions[] results = new WeeklyQuestions[cs.getCount()];
				int count = 0;
				cs.moveToFirst();
				while (!cs.isAfterLast()) {
					WeeklyQuestions h = getHistoryFromCursor(cs);
					results[count] = h;
					count++;
					cs.moveToNext();
				}
				// Done
				cs.close();
				return results;
			} else {
				return null;
			}

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}

	}
}
