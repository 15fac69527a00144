/*
 * Keeps a local SQLite table of project permission rows (id, employee, project, category, active
 * flag) in step with a server, and answers lookups on it. doSync requests pages from the server,
 * turns each JSON record into a ProjectPermissions, and bulk-inserts each page through
 * Provider_ProjectPermissions. It then stores the outcome in SyncMaster and SyncHistory.
 * initalSync does the same in one pass from a JSON array string. Each query method first runs the
 * Context constructor, which resets the shared static SQLiteQueryBuilder to this table before the
 * query runs.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ProjectPermissions implements Helper_Base {

	public static String TAG = Helper_ProjectPermissions.class.getSimpleName();
	/**
	 * Shared by every instance and static method, and null until the Context constructor has run
	 * once.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves sqlBuilder as the last Context constructor set it, or null if none has run.
	 */
	public Helper_ProjectPermissions() {

	}

	public Helper_ProjectPermissions(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_PP_projectpermissions");
	}

	/**
	 * Asks for pages of up to 5000 records. lastsync is in milliseconds and updatedate in seconds,
	 * so 123456789 ms becomes 123456.
	 */
	public void doSync(Context context, ConnectionState con, SyncMaster sm,
			SyncHistory sh, Boolean cleanTable) throws Exception {
		SyncPull sp = new SyncPull();
		Gson gson = new Gson();
		SyncPull.Request pr = sp.new Request();
		pr.setAction("download");
		pr.setType("projectpermissions");
		pr.setRecordCount(5000);
		pr.setUpdatedate(sm.getLastsync() / 1000);
		pr.setNewSync(true);
		// A pending forceClean on the SyncMaster overrides the caller's cleanTable argument.
		if (sm.getForceClean() > 0)
			cleanTable = true;
		// A clean sync or a first sync (updatedate 0) asks from 1 to get a full download. The
		// forceClean flag goes to the server only when cleaning.
		if (cleanTable || pr.getUpdatedate() == 0) {
			pr.setUpdatedate((long) 1);
			if (cleanTable)
				pr.setForceClean(1);
		}

		SyncPull.SyncResponse resp;
		Long startTime = System.currentTimeMillis();
		// set once the last data page has been processed
		boolean syncFlag = false;
		// set when the server answers 99059
		boolean retryFlag = false;
		int SITE_ID;
		int Result;
		boolean moreflag = true;
		int recordcount = 0;
		ProjectPermissions ta;

		ArrayList<String> sitehseids = new ArrayList<String>();
		try {
			// Ends on a null response, on any result other than 1, or when a data page reports no
			// more pages.
			while (moreflag) {
				resp = util_Network.postSync(con, gson.toJson(pr),
						pr.getQueueid());
				if (resp == null) {
					moreflag = false;
					break;
				}
				Result = resp.getResult();

				// Result 1 is a data page. Result 99059 means retry later, and 99053 wipes the
				// local table and sets the "delete" preference. Any other code stops the loop.
				switch (Result) {
				case 1:
					ArrayList<ProjectPermissions> elements = new ArrayList<ProjectPermissions>();
					if ((resp != null) && (resp.getResult() == 1)) {

						moreflag = resp.isMore();
						SyncPull.Files[] fls = null;
						fls = resp.getFiles();
						// Every record id is kept so a clean sync can later purge rows the server
						// no longer sends.
						for (SyncPull.Files f : fls) {
							ta = gson.fromJson(f.getData(),
									ProjectPermissions.class);
							SITE_ID = ta.getSitehseId();
							sitehseids.add("" + SITE_ID);
							elements.add(ta);
							recordcount++;
						}
						if (elements.size() > 0) {
							insertList(context, elements);
						}
						elements.clear();
						// After the first page, requests continue from the server's update time
						// instead of starting a new sync.
						pr.setNewSync(false);
						pr.setUpdatedate((long) resp.getUpdateTime());
					}
					// True only once a data page says it is the last one.
					syncFlag = !moreflag;
					break;
				case 99059:
					retryFlag = true;
					moreflag = false;
					break;
				case 99053:
					SharedPreferences wmbPreference = context
							.getSharedPreferences("Delete",
									0);
					SharedPreferences.Editor editor = wmbPreference.edit();
					editor.putBoolean("delete", true);
					editor.apply();
					moreflag = false;
					deleteAllRows(context);
					break;
				default:
					moreflag = false;
					break;

				}

			}

			// Rows not in this download are purged only after a clean sync that received every page
			// and at least one id. An empty download leaves the table and the forceClean flag untouched.
			if (cleanTable && syncFlag) {
				if (sitehseids.size() > 0) {
					deleteExceptIDS(context, sitehseids);
					sm.setForceClean(0);
				}
			}
		} catch (Exception ex) {
			sh.setRecords(recordcount);
			sm.setSearchname(util_Customer.replaceVariables(context,
					sm.getDisplayname()));
			Helper_Sync.saveSync(context, sm);
			Helper_SyncHistory.insert(context, sh);
			throw ex;
		}

		sh.setRecords(recordcount);
		sm.setSearchname(util_Customer.replaceVariables(context,
				sm.getDisplayname()));

		// On success, lastsync is the start time rather than the end time, so records changed
		// during the download are requested again next time.
		if (moreflag == false) {
			if (syncFlag) {
				sh.setResult(1);
				sm.setLastsync(startTime);
				sm.setNextsync(startTime + sm.getFrequency());
			}
			// A retry answer marks the history result 2 and schedules the next sync one hour after
			// start.
			if (retryFlag) {
				sh.setResult(2);
				sm.setNextsync(startTime + util_Constants.F_HOUR);
			}
			// Counts runs. The 101st run resets the counter to 0 and cleans this sync's history.
			int value = sm.getReset();
			value++;
			sm.setReset(value);

			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sm.getName());
			}
		}

		Helper_Sync.saveSync(context, sm);
		Helper_SyncHistory.insert(context, sh);

		// Runs after sync state is saved. A failure here is only logged and does not affect the
		// recorded result.
		try {
			int delrecords = deleteInactive(context);
			Log.i(TAG, "inactive" + delrecords);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * databaseName holds JSON text parsed into SyncPullZip entries, and unknown properties are
	 * ignored. Each entry's data is parsed again into a ProjectPermissions.
	 */
	public void initalSync(Context context, ConnectionState con, SyncMaster sm,
			String databaseName) throws Exception {
		int SITE_ID;
		int cnt = 0;
		boolean success = false;
		ArrayList<String> sitehseids = new ArrayList<String>();

		try {
			ArrayList<ProjectPermissions> elements = new ArrayList<ProjectPermissions>();

			ProjectPermissions ta;
			SyncPullZip[] f1 = null;
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);

			f1 = mapper.readValue(databaseName, SyncPullZip[].class);

			// success is set once the array parses, even when it is empty, so an empty download
			// still counts as a sync.
			if (f1 != null) {
				success = true;
				for (SyncPullZip f : f1) {
					ta = mapper.readValue(f.getData(), ProjectPermissions.class);
					SITE_ID = ta.getSitehseId();
					sitehseids.add("" + SITE_ID);
					elements.add(ta);
					cnt++;
				}
				if (elements.size() > 0) {
					insertList(context, elements);
				}
				elements.clear();
			}
		} catch (Exception ex) {
			throw ex;
		}
		sm.setSearchname(util_Customer.replaceVariables(context,
				sm.getDisplayname()));
		// A fresh history record is dated at the end, after the sync state is saved.
		SyncHistory sh = new SyncHistory();
		sh.setName(sm.getName());
		sh.setRecords(cnt);
		if (success) {
			sh.setResult(1);
			sm.setLastsync(System.currentTimeMillis());
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			int value = sm.getReset();
			value++;
			sm.setReset(value);

			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sm.getName());
			}
		}
		Helper_Sync.saveSync(context, sm);
		sh.setDate(System.currentTimeMillis());
		Helper_SyncHistory.insert(context, sh);
	}

	@Override
	public boolean insertList(Context context, ArrayList list) {
		// The list must hold only ProjectPermissions, or the typed toArray throws
		// ArrayStoreException.
		ProjectPermissions[] employees = (ProjectPermissions[]) list.toArray(new ProjectPermissions[list.size()]);
		insertpermissionList(context, employees);
		return true;
	}

	/**
	 * An empty array does nothing. Bulk insert failures are printed and rethrown, so callers
	 * can tell that rows were not written.
	 */
	public static void insertpermissionList(Context context,
			ProjectPermissions[] permissionList) {
		if (permissionList.length == 0)
			return;
		ArrayList<ContentValues> insertValues = new ArrayList<ContentValues>();
		ContentValues values;
		// Each model becomes one row via getContentValue, in array order.
		for (ProjectPermissions u : permissionList) {
			values = getContentValue(u);
			insertValues.add(values);
		}

		try {
			// A negative row count from bulkInsert is treated the same as an exception.
			if (Provider_ProjectPermissions.bulkInsert(CGAApp.getInstance().getConnect(),
					insertValues.toArray(new ContentValues[insertValues
							.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Removes rows whose active column is '0'. Returns the deleted count, or 0 if the delete
	 * throws.
	 */
	public static int deleteInactive(Context context) {
		int deleteCount = 0;
		try {

			deleteCount = CGAApp.getInstance().getConnect().delete(
					"STD_PP_projectpermissions",
					"active" + "='0'", null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return deleteCount;
	}

	/**
	 * Returns the row count of the whole table, or 0 if the query fails.
	 */
	public static int totalCount(Context context) {
		Cursor cursor = null;
		int count = 0;
		try {

			new Helper_ProjectPermissions(context);
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION totalCount" + e.toString());

		}
		return count;
	}

	/**
	 * Returns the project id of each row for this employee whose active value is above '0'. For
	 * rows with projects 3 and 9 it returns {"3","9"}. Returns null on an exception.
	 */
	public static String[] getEmployee(Context context, int id) {
		ProjectPermissions permissions;
		String selection = "employeeid='" + id + "'" + " AND active >'0'";

		new Helper_ProjectPermissions(context);
		Cursor cursor = null;
		String[] projectIDS = null;

		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, null);
			if (cursor != null) {
				projectIDS = new String[cursor.getCount()];
				int count = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					permissions = getpermissionFromCursor(cursor);
					projectIDS[count] = "" + permissions.getProjectid();
					count++;
					cursor.moveToNext();
				}
				cursor.close();
				return projectIDS;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return null;

	}

	/**
	 * Reads the current cursor row and returns null for an empty cursor. The _id column maps back
	 * to sitehseId.
	 */
	private static ProjectPermissions getpermissionFromCursor(
			Cursor cursor) {
		if (cursor.getCount() == 0)
			return null;
		ProjectPermissions f;
		f = new ProjectPermissions();

		f.setSitehseId(cursor.getInt(cursor
				.getColumnIndex(BaseColumns._ID)));
		f.setEmployeeid(cursor.getInt(cursor
				.getColumnIndex("employeeid")));
		f.setProjectid(cursor.getInt(cursor
				.getColumnIndex("projectid")));
		f.setCatid(cursor.getInt(cursor
				.getColumnIndex("catid")));
		f.setActive(cursor.getInt(cursor
				.getColumnIndex("active")));

		return f;
	}

	/**
	 * Inverse of getpermissionFromCursor: sitehseId is stored as the row's _id.
	 */
	private static ContentValues getContentValue(
			ProjectPermissions f) {
		ContentValues values;
		values = new ContentValues();
		values.put(BaseColumns._ID, f.getSitehseId());
		values.put("employeeid",
				f.getEmployeeid());
		values.put("projectid",
				f.getProjectid());
		values.put("catid",
				f.getCatid());
		values.put("active", f.getActive());

		return values;
	}

	/**
	 * Empties the table. doSync calls it when the server answers 99053.
	 */
	public static int deleteAllRows(Context context) {
		int deleteCount = 0;
		try {

			deleteCount = CGAApp.getInstance().getConnect().delete(
					"STD_PP_projectpermissions", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return deleteCount;

	}

	/**
	 * Ids are joined into the clause, so {"3","9"} gives "_id NOT IN (3, 9)". doSync calls this
	 * only with a non-empty list.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {

		int deleteCount = 0;
		String whereClause = "_id NOT IN ("
				+ util_String.implode(", ",
						ids.toArray(new String[ids.size()])) + ")";

		try {

			deleteCount = CGAApp.getInstance().getConnect().delete(
					"STD_PP_projectpermissions", whereClause, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return deleteCount;

	}

	/**
	 * Returns the employeeid of each row with active '1' whose projectid equals id. Returns an
	 * empty array when nothing matches and null on an exception.
	 */
	public static String[] getProjectIDSforEmployee(Context context, int id) {
		String selection = "projectid=\"" + id + "\"" + " AND active='1'";

		new Helper_ProjectPermissions(context);
		Cursor cursor = null;
		String[] projectIDS = null;

		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, null);
			if (cursor != null) {
				projectIDS = new String[cursor.getCount()];
				int count = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {

					projectIDS[count] = cursor.getString(cursor
							.getColumnIndex("employeeid"));
					count++;
					cursor.moveToNext();
				}
				cursor.close();
				return projectIDS;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return null;

	}
	
	/**
	 * Same lookup as getProjectIDSforEmployee, but matches catid instead of projectid.
	 */
	public static String[] getCategoryIDSforEmployee(Context context, int id) {
		String selection = "catid=\"" + id + "\"" + " AND active='1'";

		new Helper_ProjectPermissions(context);
		Cursor cursor = null;
		String[] projectIDS = null;

		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, null);
			if (cursor != null) {
				projectIDS = new String[cursor.getCount()];
				int count = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {

					projectIDS[count] = cursor.getString(cursor
							.getColumnIndex("employeeid"));
					count++;
					cursor.moveToNext();
				}
				cursor.close();
				return projectIDS;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return null;

	}

	/**
	 * Same query as getProjectIDSforEmployee, but returns integer employee ids. The list is empty
	 * rather than null when nothing matches.
	 */
	public static ArrayList<Integer> getProjectIDSforEmployeeArray(
			Context context, int id) {

		String selection = "projectid=\"" + id + "\"" + " AND active='1'";

		new Helper_ProjectPermissions(context);
		Cursor cursor = null;
		ArrayList<Integer> projectIDS = null;

		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, null);
			if (cursor != null) {
				projectIDS = new ArrayList<Integer>();
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {

					projectIDS.add(cursor.getInt(cursor
							.getColumnIndex("employeeid")));
					cursor.moveToNext();
				}
				cursor.close();
				return projectIDS;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return null;

	}

	/**
	 * Returns the catid of each active row for this user with a category above '0'. Rows without a
	 * category (catid 0) are left out.
	 */
	public static String[] getUserMultiCategoryPermission(Context context,
			int userID) {

		String selection = "employeeid='"
				+ userID + "'" + " AND catid"
				+ " >'0'" + " AND active='1'";

		new Helper_ProjectPermissions(context);
		Cursor cursor = null;
		String[] projectIDS = null;

		try {
			cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
					selection, null, null, null, null);

			if (cursor != null && cursor != null) {
				projectIDS = new String[cursor.getCount()];
				int count = 0;
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {

					projectIDS[count] = cursor.getString(cursor
							.getColumnIndex("catid"));
					count++;
					cursor.moveToNext();
				}
				cursor.close();
				return projectIDS;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());

		}
		return null;
	}

}
