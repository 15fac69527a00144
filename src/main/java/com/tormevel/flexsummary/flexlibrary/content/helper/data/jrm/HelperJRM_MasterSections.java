/*
 * Downloads section records (JRM_MasterSections) from the server page by page in doSync, or
 * decodes them from a supplied JSON array in initalSync. Each batch is bulk-inserted through
 * Provider_JRM_MasterSections into STD_JRM_MasterSections. Both sync paths advance the SyncMaster
 * schedule (lastsync, nextsync, reset counter) and save it; doSync also records a SyncHistory
 * entry. The static read and delete methods work on the same table. The query methods first
 * construct an instance, because only the Context constructor sets the static SQLiteQueryBuilder
 * they share. getContentValue and getFromCursor map the same six columns in opposite directions.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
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

public class HelperJRM_MasterSections implements Helper_Base {

	public static String TAG = HelperJRM_MasterSections.class.getSimpleName();

	/**
	 * Shared by all static queries and replaced each time the Context constructor runs, so a query
	 * method must construct an instance before using it.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	private static SQLiteOpenHelper sqliteOpenHelper;

	/**
	 * Leaves sqlBuilder untouched, so the static query methods still need the Context constructor.
	 */
	public HelperJRM_MasterSections() {

	}

	public HelperJRM_MasterSections(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_JRM_MasterSections");
	}

	/**
	 * Posts download requests in a loop until the server reports no further page or returns a
	 * non-success result. Each page's rows are inserted as soon as they arrive, so an exception on
	 * a later page leaves earlier pages stored. A forceClean flag, from the argument or from the
	 * master, restarts the download from updatedate 1 and afterwards removes local rows whose ids
	 * were not received.
	 */
	public void doSync(Context con, ConnectionState state, SyncMaster master, SyncHistory sHistory, Boolean forceClean) throws Exception {
		SyncPull.Request request = (new SyncPull()).new Request();
		request.setAction("download");
		request.setType("JRM_MasterSections");
		// The master stores milliseconds but the request carries seconds, e.g. a lastsync of 5000
		// ms is sent as 5.
		request.setUpdatedate(master.getLastsync() / 1000);
		request.setNewSync(true);

		if (master.getForceClean() > 0) {
			forceClean = true;
		}

		// A zero updatedate (never synced, or lastsync under 1000 ms) is replaced by 1, so the
		// whole table is requested.
		if (forceClean || request.getUpdatedate() == 0)
		{
			request.setUpdatedate(1l);
			if (forceClean) {
				request.setForceClean(1);
			}
		}
		String pullJson = null;
		Boolean hasMore = true;
		SyncPull.SyncResponse response = null;
		int records = 0;
		ArrayList<JRM_MasterSections> list = null;
		ArrayList<String> ids = new ArrayList<String>();
		Boolean processed = false;
		Boolean retry = false;
		Long ts = null;

		try {
			while (hasMore)  {
				processed = false;
				ts = System.currentTimeMillis();

				pullJson = new Gson().toJson(request);
				response = util_Network.postSync(state, pullJson, request.getQueueid());
				// A null response ends the loop with processed false, so the schedule is saved
				// without advancing lastsync or nextsync.
				if (response == null) {
					hasMore = false;
					break;
				}

				// Only result 1 keeps the loop going. Result 99053 sets the "delete" flag in the
				// "Delete" preferences and empties the table, 99059 marks a retry, and any other
				// code simply stops.
				switch (response.getResult()) {
					case 99053:
						SharedPreferences sharedPreferences = con.getSharedPreferences("Delete", con.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("delete", true);
						editor.apply();
						deleteAllRows(con);
						hasMore = false;
						break;
					case 1:
						processed = true;
						break;
					case 99059:
						retry = true;
						hasMore = false;
						break;
					default:
						hasMore = false;
						break;
				}

				// hasMore can only still be true here after result 1, so the inner result check
				// always passes.
				if (hasMore) {
					list = new ArrayList<JRM_MasterSections>();
					if (response != null && response.getResult() == 1) {
						// The server's more flag decides whether another page is requested.
						hasMore = response.isMore();
						SyncPull.Files[] colFilesArr = response.getFiles();

						for (SyncPull.Files colFile : colFilesArr) {
							JRM_MasterSections row = new Gson().fromJson(colFile.getData(), JRM_MasterSections.class);
							// Ids from every page are gathered so that deleteExceptIDS can keep
							// exactly the downloaded set.
							ids.add("" + row.getJrmsectionId());
							list.add(row);
							records++;
						}

						if (list.size() > 0) {
							insertList(con, list);
						}
						list.clear();

						// Later pages are requested incrementally from the server's update time
						// instead of the original start point.
						request.setNewSync(false);
						request.setUpdatedate((long) response.getUpdateTime());
					}
				}
			}

			// processed reflects only the last response, so cleanup runs only when that response
			// succeeded. Requiring at least one id means an empty NOT IN list is never built.
			if (forceClean && processed && (ids.size() > 0)) {
				deleteExceptIDS(con, ids);
				master.setForceClean(0);
			}
		} catch (Exception e) {
			sHistory.setRecords(records);
			master.setSearchname(util_Customer.replaceVariables(con, master.getDisplayname()));

			Helper_Sync.saveSync(con, master);
			Helper_SyncHistory.insert(con, sHistory);
			throw e;
		}

		sHistory.setRecords(records);
		master.setSearchname(util_Customer.replaceVariables(con, master.getDisplayname()));

		if (!hasMore) {
			if (processed) {
				// 1 = sync completed
				sHistory.setResult(1);
				master.setLastsync(ts);
				// ts is the time the final request was sent, e.g. ts 1000 with frequency 3600000
				// gives nextsync 3601000.
				master.setNextsync(ts + master.getFrequency());
			}

			// A retry request from a later page sets result 2 and the one-hour next sync; lastsync
			// stays.
			if (retry) {
				// 2 = retry later
				sHistory.setResult(2);
				master.setNextsync(ts + util_Constants.F_HOUR);
			}
			// Each finished run increments the counter. The 101st run finds it above 100, resets
			// it to 0 and clears this master's stored history.
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100)
			{
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(con, master.getName());
			}
		}

		Helper_Sync.saveSync(con, master);
		Helper_SyncHistory.insert(con, sHistory);
	}

	/**
	 * Decodes a JSON array of Files directly, without any network request, and inserts the rows. A
	 * JSON value that decodes to a null array leaves the master unsaved. No SyncHistory entry is
	 * written on this path.
	 */
	public void initalSync(Context con, ConnectionState state, SyncMaster master, String json) throws Exception {
		ArrayList<JRM_MasterSections> list = null;
		ArrayList<String> ids = new ArrayList<String>();
		Boolean processed = false;
		try {
			SyncPull.Files[] colFilesArr = new Gson().fromJson(json, SyncPull.Files[].class);
			if (colFilesArr != null) {
				processed = true;
				list = new ArrayList<JRM_MasterSections>();

				for (SyncPull.Files colFile : colFilesArr) {
					JRM_MasterSections row = new Gson().fromJson(colFile.getData(), JRM_MasterSections.class);
					ids.add("" + row.getJrmsectionId());
					list.add(row);
				}

				if (list.size() > 0) {
					insertList(con, list);
				}
				list.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		master.setSearchname(util_Customer.replaceVariables(con, master.getDisplayname()));
		// An empty array still counts as processed, so the schedule advances even when no rows
		// were inserted.
		if (processed) {
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() +  master.getFrequency());
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100)
			{
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(con, master.getName());
			}
			Helper_Sync.saveSync(con, master);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList alData) {
		// Every element must be a JRM_MasterSections or the array copy throws. A failed bulk
		// insert is rethrown.
		insertEmployeeGroupList((JRM_MasterSections[]) alData.toArray(new JRM_MasterSections[alData.size()]));
		return true;
	}

	/**
	 * An empty array returns before the provider is called. A negative count from bulkInsert, or
	 * any exception it throws, is printed and surfaces as a RuntimeException.
	 */
	public static void insertEmployeeGroupList(JRM_MasterSections[] aryData) {
		if (aryData.length == 0) {
			return;
		}
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (JRM_MasterSections data : aryData) {
			ContentValues value = getContentValue(data);
			values.add(value);
		}
		try {
			if (Provider_JRM_MasterSections.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Counts every row regardless of the active flag; any exception is logged and 0 is returned.
	 */
	public static int totalCount(Context context) {
		// initialises the shared query builder
		new HelperJRM_MasterSections(context);
		int count = 0;
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Reads whichever row the cursor is positioned on, so the caller must move it first. Null is
	 * returned only when the cursor holds no rows at all.
	 */
	private static JRM_MasterSections getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}
		JRM_MasterSections data = new JRM_MasterSections();
		data.setJrmsectionId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
		data.setName(cursor.getString(cursor.getColumnIndex("name")));
		data.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		data.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		data.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
		return data;
	}

	/**
	 * The keys must match the columns read by getFromCursor, with the section id stored as _id.
	 */
	private static ContentValues getContentValue(JRM_MasterSections data) {
		ContentValues contentValue = new ContentValues();
		contentValue.put("_id", data.getJrmsectionId());
		contentValue.put("typeid", data.getTypeid());
		contentValue.put("name", data.getName());
		contentValue.put("displayorder", data.getDisplayorder());
		contentValue.put("active", data.getActive());
		contentValue.put("introduction", data.getIntroduction());
		return contentValue;
	}

	/**
	 * Removes rows whose active column is 0 and returns how many were deleted, or 0 if an
	 * exception occurs.
	 */
	public static int deleteInactive(Context context) {
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("STD_JRM_MasterSections", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Returns the number of rows removed, or 0 when the delete throws.
	 */
	public static int deleteAllRows(Context context) {
		new HelperJRM_MasterSections(context);
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("STD_JRM_MasterSections", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> Ids) {
		new HelperJRM_MasterSections(context);
		// The ids are passed to implode with the separator ", " inside a NOT IN clause, so the
		// rows listed are kept and every other row is deleted.
		String where = "_id NOT IN (" + util_String.implode(", ", Ids.toArray(new String[Ids.size()])) + ")";
		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			return db.delete("STD_JRM_MasterSections", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Returns the active sections of one type ordered by displayorder. No match gives an empty
	 * list; an exception gives null.
	 */
	static public ArrayList<JRM_MasterSections> getAll(Context context, int typeId) {
		ArrayList<JRM_MasterSections> results = null;
		String selection = "active ='1' AND typeid='" + typeId + "'";

		JRM_MasterSections row = null;
		new HelperJRM_MasterSections(context);
		try {
			String sortOrder = "displayorder ASC";
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null, null, null, sortOrder);
			if (cursor != null) {
				results = new ArrayList<JRM_MasterSections>();
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					row = getFromCursor(cursor);
					results.add(row);
					cursor.moveToNext();
				}
				cursor.close();
				return results;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return null;
		}
		return null;
	}

	/**
	 * Returns null when no row has this id, because getFromCursor checks the cursor's row count.
	 */
	static public JRM_MasterSections getId(Context context, int id) {
		String selection = "_id=\"" + id + "\"";

		JRM_MasterSections row = null;
		new HelperJRM_MasterSections(context);

		try {
			SQLiteDatabase db = CGAApp.getInstance().getConnect();
			Cursor cursor = sqlBuilder.query(db, null, selection, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				row = getFromCursor(cursor);
				cursor.close();
				return row;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return null;
		}
		return null;
	}



}
