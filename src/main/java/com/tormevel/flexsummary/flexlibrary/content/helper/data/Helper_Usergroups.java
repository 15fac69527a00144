/*
 * Keeps the local STD_UM_usergroups table in step with the server and reads it back as Usergroup
 * objects. doSync posts paged download requests as JSON and parses each returned file into a
 * Usergroup. It bulk-inserts every page through insertList and insertHistoryList, then updates the
 * SyncMaster schedule and writes a SyncHistory record; initalSync does the same from one JSON
 * array in a single pass. getContentValue writes rows and getHistoryFromCursor reads them, so a
 * new column has to be added to both. Lookups first call the context constructor, which resets the
 * shared static query builder.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_Usergroups implements Helper_Base {

	public static String TAG = Helper_Usergroups.class.getSimpleName();

	/**
	 * Shared by all instances; each call to the context constructor replaces it, and the static
	 * lookups read it through the new instance.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Points the static builder at the usergroups table; the no-argument constructor leaves the
	 * builder as it was.
	 */
	public Helper_Usergroups(final Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_UM_usergroups");
	}

	public Helper_Usergroups() {
	}

	/**
	 * Pulls usergroups page by page until the server reports no more data or stops. The ids of all
	 * incoming rows are gathered so that a finished forced pull can remove rows the server no
	 * longer sends. The SyncMaster and history are saved in the finally block whether or not an
	 * exception escapes.
	 */
	public void doSync(final Context context, ConnectionState cs,
			SyncMaster sm, SyncHistory sh, Boolean forceClean) throws Exception {

		SyncPull p = new SyncPull();
		SyncPull.Request r = p.new Request();
		r.setAction("download");
		r.setType("usergroups");
		// The stored last sync is in milliseconds while the request carries seconds, e.g.
		// 123456789 becomes 123456.
		r.setUpdatedate(sm.getLastsync() / 1000);
		r.setRecordCount(r.getDefaultRecordCount(context));
		r.setNewSync(true);

		// The SyncMaster's own forceClean setting overrides a false argument.
		if (sm.getForceClean() > 0) {
			forceClean = true;
		}

		// A forced clean or a first sync (update date 0) asks for data from update date 1 onward.
		if (forceClean || r.getUpdatedate() == 0)
		{
			r.setUpdatedate(1L);
			if (forceClean) {
				r.setForceClean(1);
			}
		}

		boolean moredata = true;
		// Taken before downloading, so lastsync and nextsync are based on when this run started.
		Long lastSync = System.currentTimeMillis();

		int recordcount = 0;
		boolean dataDownloaded = false;
		boolean dataDeletion = false;

		ArrayList<String> idlist = new ArrayList<String>();

		try {
			while (moredata) {
				Gson gson = new Gson();
				String jsonobject = gson.toJson(r);
				SyncPull.SyncResponse response = util_Network.postSync(cs, jsonobject,
						r.getQueueid());
				// A null response ends the loop with neither dataDownloaded nor dataDeletion set,
				// so the schedule is not advanced, although the reset counter still rises.
				if (response == null) {
					moredata = false;
					break;
				}

				// Result 99053 stores a true "delete" flag in the private "Delete" preferences and
				// empties the table. 99059 only marks dataDeletion, which later sets result 2 and
				// pushes the next sync one hour out. Any other code except 1 stops with nothing
				// recorded.
				if (response.getResult() == 99053) {
					SharedPreferences sharedPreferences = context.getSharedPreferences(
							"Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("delete", true);
					editor.apply();
					deleteAllRows(context);
					moredata = false;
					break;
				} else if (response.getResult() == 99059) {
					dataDeletion = true;
					moredata = false;
					break;
				} else if (response.getResult() != 1) {
					moredata = false;
					break;
				}

				ArrayList<Usergroup> parsedList = new ArrayList<Usergroup>();

				if (response != null && response.getResult() == 1) {
					moredata = response.isMore();
					// dataDownloaded becomes true only when a page says there is no more, so a run
					// that stops mid-way never counts as a successful sync.
					dataDownloaded = !moredata;

					for (SyncPull.Files file : response.getFiles()) {

						// Each file's data is a JSON Usergroup; its id is kept as a string for the
						// later NOT IN delete.
						Usergroup hx = new Gson().fromJson(file.getData(),
								Usergroup.class);
						idlist.add("" + hx.getUsergroupsId());
						parsedList.add(hx);
						recordcount++;
					}

					if (parsedList.size() > 0) {
						// A failed insert throws, which goes through the catch below and leaves
						// lastsync unchanged.
						if (!insertList(context, parsedList)) {
							throw new Exception("Usergroups insert failed");
						}
					}
					parsedList.clear();
					r.setNewSync(false);
					// Later pages continue from the server's update time instead of the original
					// request date.
					r.setUpdatedate((long) response.getUpdateTime());

				}
			}

			// When the forced pull returned nothing or stopped before the last page, old rows are
			// kept and the forceClean flag stays set, so the next sync retries the clean. This also
			// keeps the NOT IN list from being empty.
			if (forceClean && dataDownloaded && idlist.size() > 0) {

				deleteExceptIDS(context, idlist);
				sm.setForceClean(0);
			}

			sh.setRecords(recordcount);
			String name = util_Customer.replaceVariables(context,
					sm.getDisplayname());
			sm.setSearchname(name);

			if (!moredata) {
				if (dataDownloaded) {
					sh.setResult(1);
					sm.setLastsync(lastSync);
					sm.setNextsync(lastSync + sm.getFrequency());
				}
				if (dataDeletion) {
					sh.setResult(2);
					sm.setNextsync(lastSync
							+ util_Constants.F_HOUR);
				}
				// Counts finished runs; once it passes 100 it returns to 0 and old history for
				// this sync name is cleaned.
				sm.setReset(sm.getReset() + 1);
				if (sm.getReset() > 100) {
					sm.setReset(0);
					Helper_SyncHistory.cleanHistory(context, sm.getName());
				}
			}

		} catch (Exception e) {
			// Records the partial count and the search name before rethrowing, so the finally
			// block saves them.
			sh.setRecords(recordcount);
			sm.setSearchname(util_Customer.replaceVariables(context,
					sm.getDisplayname()));
			throw e; // PASS EXCEPTION FURTHER DOWN
		} finally {
			Helper_Sync.saveSync(context, sm);
			Helper_SyncHistory.insert(context, sh);
		}

	}

	/* Initial sync from a JSON array of SyncPullZip records */

	public void initalSync(final Context context, ConnectionState cs,
			SyncMaster sm, String zipfile) throws Exception {

		// Parses the whole content with Jackson as a JSON array of SyncPullZip, ignoring unknown
		// properties, and inserts all rows in one batch. Any non-null array, even an empty one,
		// counts as downloaded and advances the schedule. An exception propagates before any
		// SyncMaster or history is saved.
		boolean dataDownloaded = false;
		int recordcount = 0;

		try {
			ArrayList<String> idlist = new ArrayList<String>();
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			SyncPullZip[] response = mapper.readValue(zipfile,
					SyncPullZip[].class);

			if (response != null) {
				dataDownloaded = true;
				ArrayList<Usergroup> parsedList = new ArrayList<Usergroup>();
				for (SyncPullZip file : response) {

					// Each entry's data is itself a JSON string, parsed into a Usergroup with the
					// same mapper.
					Usergroup hx = mapper.readValue(file.getData(),
							Usergroup.class);

					idlist.add("" + hx.getUsergroupsId());
					parsedList.add(hx);
					recordcount++;
				}

				if (parsedList.size() > 0) {
					if (!insertList(context, parsedList)) {
						throw new Exception("Usergroups insert failed");
					}
				}
				parsedList.clear();
			}
		} catch (Exception e) {
			throw e;
		}

		String name = util_Customer.replaceVariables(context,
				sm.getDisplayname());
		sm.setSearchname(name);

		SyncHistory sh = new SyncHistory();
		sh.setName(sm.getName());
		sh.setRecords(recordcount);

		if (dataDownloaded) {
			sh.setResult(1);
			sm.setLastsync(System.currentTimeMillis());
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sm.getName());
			}
		}

		Helper_Sync.saveSync(context, sm);
		// The date is set only here, just before the history row is written.
		sh.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, sh);
	}

	@Override
	public boolean insertList(Context context, ArrayList parsedList) {
		// Every element must be a Usergroup, or toArray throws ArrayStoreException. Returns false
		// when the bulk insert fails.
		Usergroup[] hxs = (Usergroup[]) parsedList
				.toArray(new Usergroup[parsedList.size()]);
		return insertHistoryList(context, hxs);
	}

	/**
	 * An empty array counts as success without touching the database. Each Usergroup becomes one
	 * ContentValues row via getContentValue, and all rows go to Provider_Usergroups.bulkInsert on
	 * the app's connection, where a negative result means failure.
	 */
	public static boolean insertHistoryList(Context context,
			final Usergroup[] projects) {
		if (projects.length == 0) {
			return true;
		}
		ArrayList<ContentValues> arrayHistory = new ArrayList<ContentValues>();

		for (Usergroup hist : projects) {
			ContentValues cv = getContentValue(hist);
			arrayHistory.add(cv);

		}

		// Insert failures are printed and reported through the return value.
		try {
			if (Provider_Usergroups.bulkInsert(CGAApp.getInstance().getConnect(),
					arrayHistory.toArray(new ContentValues[arrayHistory.size()])) < 0) return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Removes rows whose active column is 0 and returns how many were removed; a database error is
	 * logged and 0 returned.
	 */
	public static int deleteInactive(final Context context) {
		int count = 0;
		try {
			String where = "active" + "='" + 0 + "'";
			count = CGAApp.getInstance().getConnect().delete("STD_UM_usergroups", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	/**
	 * Runs count(*) over the table through a freshly set builder; the result is 0 when the query
	 * fails.
	 */
	public static int totalCount(final Context context) {
		int count = 0;
		Cursor cursor = null;
		try {
			Helper_Usergroups equip = new Helper_Usergroups(context);

			String columns[] = new String[] { "count(*) AS count" };
			cursor = equip.sqlBuilder.query(CGAApp.getInstance().getConnect(),
					columns, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	/**
	 * Looks up the row whose _id equals the given number and maps it. An empty result gives null
	 * through getHistoryFromCursor, as does any exception.
	 */
	public static Usergroup getEmployeeGroup(final Context context,
			int employeeid) {
		Cursor cursor = null;
		String where = "_id" + "='" + employeeid + "'";
		Helper_Usergroups equip = new Helper_Usergroups(context);
		try {

			cursor = equip.sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				Usergroup res = getHistoryFromCursor(cursor);
				cursor.close();
				return res;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Logs the where clause, then does the same lookup as getEmployeeGroup; on an exception the
	 * message is also saved as an error report through createWarning.
	 */
	public static Usergroup getGroupForId(final Context context, int groupid) {
		Cursor cursor = null;
		Usergroup groupname = null;
		String where = "_id" + "='" + groupid + "'";
		Log.i("Query", where);
		Helper_Usergroups equip = new Helper_Usergroups(context);
		try {
			cursor = equip.sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				Usergroup res = getHistoryFromCursor(cursor);
				cursor.close();
				return res;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			createWarning(context, e.getMessage());
		}
		return groupname;
	}

	/**
	 * Builds an error report from the stored connection state's customer id, the app's package
	 * name and version, and the device release, model and brand. The time is given in seconds and
	 * the message is stored as the stacktrace. A missing package only leaves the version fields
	 * unset; any other failure is printed and swallowed.
	 */
	public static void createWarning(final Context context, String message) {
		try {

			ConnectionState cs = util_Persist.retrieveConnectionState(context);

			UP_ErrorNotifier error = new UP_ErrorNotifier();

			if(cs != null) {
				error.setCustomerCode(cs.getCustomerid());
			}
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				String versionName = packageInfo.versionName;
				error.setVersionName(versionName);
				error.setPackageName(packageInfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			error.setAndroidVersion(Build.VERSION.RELEASE);
			error.setPhoneModel(Build.MODEL);
			error.setProductName(Build.BRAND);
			error.setTime(System.currentTimeMillis() / 1000);
			error.setStacktrace(message);

			Helper_ErrorNotifier.Save(context, error);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the _id of each row with selectprojects 0, type 0 and active 1, in cursor order. No
	 * matching rows give an empty array, and a failure gives null.
	 */
	public static Integer[] getSelectedIDSforUsergroup(final Context context) {
		Helper_Usergroups equip = new Helper_Usergroups(context);
		try {
			String selection = "selectprojects='0' AND type='0' AND active='1'";
			Cursor cursor = equip.sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, selection, null, null, null, null);

			if (cursor != null) {

				Integer[] selectedids = new Integer[cursor.getCount()];
				int index = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					selectedids[index] = cursor.getInt(cursor
							.getColumnIndex("_id"));
					index++;
					cursor.moveToNext();
				}

                cursor.close();

				return selectedids;

			}

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return null;
	}

	/**
	 * Reads whichever row the cursor is on, so callers move to the first row beforehand. The
	 * wofilter column maps to the Wo property.
	 */
	private static Usergroup getHistoryFromCursor(Cursor c) {

		if (c.getCount() == 0)
			return null;

		Usergroup hx = new Usergroup();
		hx.setUsergroupsId(c.getInt(c.getColumnIndex("_id")));
		hx.setName(c.getString(c.getColumnIndex("name")));
		hx.setSelectprojects(c.getInt(c
				.getColumnIndex("selectprojects")));
		hx.setUserprojectid(c.getInt(c
				.getColumnIndex("userprojectid")));
		hx.setEqall(c.getInt(c.getColumnIndex("eqall")));
		hx.setType(c.getInt(c.getColumnIndex("type")));
		hx.setWo(c.getInt(c.getColumnIndex("wofilter")));
		hx.setDisplayorder(c.getInt(c
				.getColumnIndex("displayorder")));
		hx.setActive(c
				.getInt(c.getColumnIndex("active")));
		hx.setIa(c.getInt(c.getColumnIndex("ia")));
		hx.setWocreate(c.getInt(c.getColumnIndex("wocreate")));
		hx.setRr(c.getInt(c.getColumnIndex("rr")));
		hx.setEa(c.getInt(c.getColumnIndex("ea")));
		hx.setIr(c.getInt(c.getColumnIndex("ir")));
		hx.setQa(c.getInt(c.getColumnIndex("qa")));
		hx.setEir(c.getInt(c.getColumnIndex("eir")));
		hx.setQir(c.getInt(c.getColumnIndex("qir")));
		hx.setSubtype(c.getInt(c.getColumnIndex("subtype")));
		return hx;
	}

	/**
	 * Column names here have to match those read in getHistoryFromCursor; the server's usergroup
	 * id is stored as _id.
	 */
	private static ContentValues getContentValue(Usergroup hx) {
		ContentValues hist = new ContentValues();

		hist.put("_id", hx.getUsergroupsId());
		hist.put("name", hx.getName());
		hist.put("selectprojects", hx.getSelectprojects());
		hist.put("userprojectid", hx.getUserprojectid());
		hist.put("eqall", hx.getEqall());
		hist.put("type", hx.getType());
		hist.put("wofilter", hx.getWo());
		hist.put("displayorder", hx.getDisplayorder());
		hist.put("active", hx.getActive());
		hist.put("ia", hx.getIa());
		hist.put("wocreate", hx.getWocreate());
		hist.put("rr", hx.getRr());
		hist.put("ea", hx.getEa());
		hist.put("ir", hx.getIr());
		hist.put("qa", hx.getQa());
		hist.put("eir", hx.getEir());
		hist.put("qir", hx.getQir());
		hist.put("subtype", hx.getSubtype());
		return hist;
	}

	/**
	 * A null where clause deletes every row; the count is the number of rows removed, or 0 on
	 * error.
	 */
	public static int deleteAllRows(final Context context) {

		int count = 0;
		try {
			count = CGAApp.getInstance()
					.getConnect().delete("STD_UM_usergroups", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

	public static int deleteExceptIDS(final Context context,
			ArrayList<String> selectedidlist) {

		// The ids are joined with ", " by util_String.implode into an _id NOT IN clause, so every
		// row whose id is not listed is deleted.
		String[] columnvalues = selectedidlist.toArray(new String[selectedidlist.size()]);
		String where = "_id"
				+ " NOT IN ("
				+ util_String.implode(", ", columnvalues) + ")";

		int count = 0;
		try {
			count = CGAApp.getInstance()
					.getConnect().delete("STD_UM_usergroups", where, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}

}
