/*
 * Keeps a local SQLite table of orientation attendance rows in step with a server and answers
 * queries over it. doSync pages through download responses and bulk-inserts each page through the
 * provider. After a clean sync that reached the last page, it deletes rows whose ids were not
 * received, then records the outcome on the SyncMaster and a history row. initalSync loads one
 * already-fetched JSON array the same way. The query methods share a static SQLiteQueryBuilder
 * that the Context constructor rebuilds, so each query builds a helper before using it; writes and
 * deletes go straight to the app's connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.training;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.training.Provider_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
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

public class Helper_OrientationAttendance implements Helper_Base {
	/**
	 * Shared by every instance and static method; it stays null until the Context constructor
	 * runs, which is why each query method first constructs a throwaway helper.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_OrientationAttendance.class
			.getSimpleName();

	// ---------------------------------------------------------------------------------------------------------------------
	// Constructor
	public Helper_OrientationAttendance() {

	}

	/**
	 * Replaces the shared builder with a new one bound to the attendance table; the no-argument
	 * constructor leaves the builder as it was.
	 */
	public Helper_OrientationAttendance(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_TOR_attendance");
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// Sync Methods
	public void doSync(Context context, ConnectionState connection,
			SyncMaster sync, SyncHistory history, Boolean forceClean)
			throws Exception {

		Boolean updated = false;
		Boolean busy = false;
		Boolean complete = false;
		Boolean cleanData = false;
		SyncPull pull = new SyncPull();
		SyncPull.Request pullRequest = pull.new Request();
		pullRequest.setAction("download");
		pullRequest.setType("TOR_attendance");
		// Last sync is held in milliseconds and sent in seconds, so 5000 ms becomes 5.
		pullRequest.setUpdatedate(sync.getLastsync() / 1000);
		pullRequest.setRecordCount(pullRequest.getDefaultRecordCount(context));
		pullRequest.setNewSync(true);
		cleanData = forceClean;

		// A clean sync is requested either by the caller's flag or by a positive forceClean on the
		// SyncMaster.
		if (sync.getForceClean() > 0) {
			cleanData = true;
		}

		// A first sync (any lastsync under 1000 ms gives 0) or a clean sync asks from time 1
		// instead of 0; only a clean sync also sets the request's forceClean flag.
		if (cleanData || pullRequest.getUpdatedate() == 0) {
			pullRequest.setUpdatedate((long) 1);// force to be higher than 0
			if (cleanData) {
				pullRequest.setForceClean(1);
			}
		}

		// Taken before the first request; on success it becomes lastsync and the base of nextsync.
		Long lastRun = System.currentTimeMillis();
		int totalDone = 0;
		// Collects every downloaded _id across all pages, for the clean-sync delete after the
		// loop.
		ArrayList<String> ids = new ArrayList<String>();
		Boolean more = true;
		try {
			while (more == true) {
				SyncPull.SyncResponse pullResponse = util_Network.postSync(
						connection, new Gson().toJson(pullRequest),
						pullRequest.getQueueid());
				if (pullResponse == null) {
					more = false;
					break;
				}
				// Result 1 falls through to processing. 99059 marks the server busy; 99053 sets
				// the Delete preference and wipes the table; any other code simply stops. In those
				// three cases setting more to false makes continue leave the loop without setting
				// complete.
				switch (pullResponse.getResult()) {
				case 1:
					break;
				case 99059:
					busy = true;
					more = false;
					continue;
				case 99053:
					SharedPreferences prefs = context.getSharedPreferences(
							"Delete", 0);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean("delete", true);
					edit.apply();
					deleteAllRows(context);
					more = false;
					continue;
				default:
					more = false;
					continue;
				}
				ArrayList<OrientationAttendance> values = new ArrayList<OrientationAttendance>();
				// Only result 1 gets past the switch, so these checks always pass here.
				if (pullResponse != null) {
					if (pullResponse.getResult() == 1) {
						updated = true;
						// The server says whether another page follows; complete turns true only
						// once the last page has arrived.
						more = pullResponse.isMore();
						complete = !more;
						SyncPull.Files[] files = pullResponse.getFiles();
						for (SyncPull.Files file : files) {
							OrientationAttendance data = new Gson().fromJson(
									file.getData(),
									OrientationAttendance.class);
							// build string for delete
							ids.add(data.getCourseattendanceId() + "");
							values.add(data);
							totalDone++;
						}
						if (values.size() > 0) {
							insertList(context, values);
						}
						values.clear();
						// Later pages are continuation requests that start from the server's
						// update time, not from the original lastsync.
						pullRequest.setNewSync(false);
						pullRequest.setUpdatedate((long) pullResponse
								.getUpdateTime());
					}
				}
			}

			// Stale rows are removed only on a clean sync that reached the final page; with no ids
			// received, nothing is deleted and the SyncMaster forceClean stays set for the next
			// run.
			if (cleanData == true && complete) {
				// remove old records
				if (ids.size() > 0) {
					deleteExceptIDS(context, ids);
					sync.setForceClean(0);
				}
			}
		} catch (Exception e) {
			// On any failure the partial record count, sync and history are still saved before
			// rethrowing; lastsync and nextsync keep their old values.
			history.setRecords(totalDone);
			sync.setSearchname(util_Customer.replaceVariables(context,
					sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}
		history.setRecords(totalDone);
		sync.setSearchname(util_Customer.replaceVariables(context,
				sync.getDisplayname()));
		// Every exit from the loop leaves more false, so this block runs after each normal finish.
		if (more == false) {
			// Update SyncMaster
			if (updated == true && complete) {
				// Success needs data and the final page; a 99053 or unknown code leaves result and
				// times as the caller set them.
				history.setResult(1);
				// sync has occured successfully, set lastsync and nextsync
				sync.setLastsync(lastRun);
				sync.setNextsync(lastRun + sync.getFrequency());
			}

			// A busy reply sets result 2 and nextsync, retrying an hour later.
			if (busy) {
				// A busy reply sets result 2 and pushes nextsync an hour past lastRun.
				history.setResult(2);
				sync.setNextsync(lastRun + util_Constants.F_HOUR);
			}

			// Counts finished runs; at 100 the increment gives 101, which is over 100, so it
			// resets to 0 and prunes this sync's history.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
		try {
			// Inactive rows are purged after every finished sync, busy or not; a failure here is
			// only logged and does not fail the sync.
			int i = Helper_OrientationAttendance.deleteInactive(context);
			Log.i(TAG, "inactive" + i);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION deleteInactive" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Takes one JSON array of files with no paging and no stale-row delete. If parsing yields
	 * null, nothing is stored and the sync record is not saved, though its searchname is still
	 * changed in memory.
	 */
	public void initalSync(Context context, ConnectionState connection,
			SyncMaster sync, String data) throws Exception {

		Boolean updated = false;
		ArrayList<String> ids = new ArrayList<String>();
		try {
			SyncPull.Files[] pullResponse = new Gson().fromJson(data,
					SyncPull.Files[].class);
			if (pullResponse != null) {
				updated = true;
				ArrayList<OrientationAttendance> values = new ArrayList<OrientationAttendance>();
				for (SyncPull.Files file : pullResponse) {
					OrientationAttendance x = new Gson().fromJson(
							file.getData(), OrientationAttendance.class);
					// build string for delete
					ids.add(x.getCourseattendanceId() + "");
					values.add(x);
				}
				if (values.size() > 0) {
					insertList(context, values);
				}
				values.clear();
			}
		} catch (Exception e) {
			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(context,
				sync.getDisplayname()));
		// Times and the reset counter move only when an array was parsed, mirroring doSync's
		// success path.
		if (updated) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// Database Methods
	@Override
	public boolean insertList(Context context, ArrayList list) {
		// The raw list must hold only OrientationAttendance; any other element makes toArray throw
		// ArrayStoreException.
		OrientationAttendance[] arraylist = new OrientationAttendance[list
				.size()];
		arraylist = (OrientationAttendance[]) list.toArray(arraylist);
		insertHistoryList(context, arraylist);

		// Always true when it returns; insert errors are rethrown by insertHistoryList.
		return true;
	}

	// insert list of attendance records
	public static void insertHistoryList(Context context,
			OrientationAttendance[] values) {
		// An empty array returns before touching the provider.
		if (values.length == 0) {
			return;
		}
		ArrayList<ContentValues> cvTable = new ArrayList<>();

		for (OrientationAttendance value : values) {
			cvTable.add(getContentValue(value));
		}

		try {
			// A negative row count from the provider is turned into an exception. Wrapped in a
			// RuntimeException, it reaches insertList's callers, so doSync's catch records history
			// and rethrows.
			if (Provider_OrientationAttendance.bulkInsert(CGAApp.getInstance()
					.getConnect(),
					cvTable.toArray(new ContentValues[cvTable.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes rows whose active column is stored as 0; returns the count deleted, or 0 when the
	 * delete throws.
	 */
	public static int deleteInactive(Context context) {
		int i = 0;
		try {
			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("DATA_TOR_attendance",
							"active" + "='0'",
							null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	/**
	 * Plain insert with no conflict handling, so an existing _id makes SQLiteDatabase.insert
	 * return -1; a thrown exception leaves 0.
	 */
	public static long Save(Context context, OrientationAttendance value) {
		long id = 0;
		try {
			ContentValues values = getContentValue(value);
			id = CGAApp.getInstance().getConnect()
					.insert("DATA_TOR_attendance", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return id;
	}

	public static int totalCount(Context context) {
		int k = 0;
		try {
			// Rebinds the shared builder to the attendance table before querying.
			new Helper_OrientationAttendance(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			// count(*) always yields exactly one row, so moving to the first row is enough.
			c.moveToFirst();
			k = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
		}
		return k;
	}

	// get Value from Cursor
	private static OrientationAttendance getFromCursor(Cursor c) {
		// Returns null for an empty cursor; the readers below call it only while positioned on a
		// row.
		if (c.getCount() == 0) {
			return null;
		}
		OrientationAttendance data = new OrientationAttendance();
		data.setCourseattendanceId(c.getInt(c
				.getColumnIndex("_id")));
		data.setCourseid(c.getInt(c
				.getColumnIndex("courseid")));
		data.setEmployeeid(c.getInt(c
				.getColumnIndex("employeeid")));
		data.setProjectid(c.getInt(c
				.getColumnIndex("projectid")));
		data.setCompleteddate(c.getInt(c
				.getColumnIndex("date")));
		data.setCompleted(c.getInt(c
				.getColumnIndex("completed")));
		data.setActive(c.getInt(c
				.getColumnIndex("active")));

		data.setCompanyid(c.getInt(c
				.getColumnIndex("companyid")));
		data.setTypeid(c.getInt(c
				.getColumnIndex("typeid")));
		data.setType(c.getString(c
				.getColumnIndex("type")));
		data.setExpiry(c.getLong(c
				.getColumnIndex("expiry")));
		// The model's pdf value lives in the url column, matching getContentValue.
		data.setPdf(c.getString(c.getColumnIndex("url")));
		return data;
	}

	// Get Values to add to database
	private static ContentValues getContentValue(OrientationAttendance data) {
		ContentValues values = new ContentValues();
		// The server's course attendance id is the primary key, which deleteExceptIDS matches
		// against.
		values.put("_id", data.getCourseattendanceId());
		values.put("courseid", data.getCourseid());
		values.put("employeeid",
				data.getEmployeeid());
		values.put("projectid",
				data.getProjectid());
		// Date and expiry are stored as longs; date is read back with getInt in getFromCursor.
		values.put("date",
				Long.valueOf(data.getCompleteddate()));
		values.put("completed",
				data.getCompleted());
		values.put("active", data.getActive());

		values.put("companyid",
				data.getCompanyid());
		values.put("typeid", data.getTypeid());
		values.put("type", data.getType());
		values.put("expiry",
				Long.valueOf(data.getExpiry()));
		values.put("url", data.getPdf());
		return values;
	}

	// delete ALL rows
	public static int deleteAllRows(Context context) {
		int i = 0;
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("DATA_TOR_attendance", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	// delete All Except records where ids is in list
	public static int deleteExceptIDS(Context context, ArrayList<String> values) {
		int i = 0;
		// For ids 3, 7 and 9 this builds _id NOT IN (3, 7, 9); doSync only calls it with a
		// non-empty list.
		String k = "_id"
				+ " NOT IN ("
				+ util_String.implode(", ",
						values.toArray(new String[values.size()])) + ")";
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("DATA_TOR_attendance", k, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return i;
	}

	// get Attendance Records for course
	public static OrientationAttendance[] getAttendace(Context context,
			int courseid) {
		// For course 12 the clause is courseid='12' AND active >'0', so inactive rows are left
		// out.
		String query = "courseid" + "=" + "'"
				+ courseid + "'" + " AND " + "active" + " >" + "'" + "0" +  "'";
		try {
			new Helper_OrientationAttendance(context);

			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, query, null, null, null, null);
			if (c != null) {
				// The array is sized to the row count; on an empty cursor moveToFirst fails,
				// isAfterLast is true and an empty array is returned.
				OrientationAttendance[] values = new OrientationAttendance[c
						.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					values[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return values;
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any query error is logged and turned into null, so callers must handle null as well
			// as an empty array.
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
			return null;
		}
	}

	// Get courses for Employee
	public static ArrayList<OrientationAttendance> getEmployeCourses(
			Context context, int employeeid, int companyid) {
		String query;
		// Keeps only completed, active rows for one employee in one company.
		query = "employeeid" + "=" + "'"
				+ employeeid + "'" + " AND "
				+ "companyid" + "=" + "'"
				+ companyid + "'" + " AND "
				+ "completed" + " = '1' AND "
				+ "active" + " = '1'";

		try {
			new Helper_OrientationAttendance(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, query, null, null, null,
					"date" + " DESC");
			if (c != null) {
				ArrayList<OrientationAttendance> values = new ArrayList<OrientationAttendance>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					values.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return values;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
			return null;
		}
	}

	// Get completed courses for Project
	public static ArrayList<OrientationAttendance> getProjectCourses(
			Context context, int projectid) {
		String query;
		// Same filter as the employee query but keyed on project alone, again newest date first.
		query = "projectid" + "=" + "'"
				+ projectid + "'" + " AND "
				+ "completed" + " = '1' AND "
				+ "active" + " = '1'";

		try {
			new Helper_OrientationAttendance(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, query, null, null, null,
					"date" + " DESC");
			if (c != null) {
				ArrayList<OrientationAttendance> values = new ArrayList<OrientationAttendance>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					values.add(getFromCursor(c));
					c.moveToNext();
				}
				c.close();
				return values;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
			return null;
		}
	}

	/**
	 * Returns every completed, active row for a company as an array sized from the cursor; errors
	 * are logged and give null.
	 */
	public static OrientationAttendance[] getAllCompany(Context c, int companyid) {
		try {
			String query;
			query = "companyid" + "=" + "'"
					+ companyid + "'" + " AND "
					+ "completed"
					+ " = '1' AND " + "active"
					+ " = '1'";

			new Helper_OrientationAttendance(c);
			Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, query, null, null, null,
					"completed" + " DESC");
			if (cur != null) {
				OrientationAttendance[] values = new OrientationAttendance[cur
						.getCount()];
				int i = 0;
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					values[i] = getFromCursor(cur);
					i++;
					cur.moveToNext();
				}
				cur.close();
				return values;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());
			return null;
		}
	}
}
