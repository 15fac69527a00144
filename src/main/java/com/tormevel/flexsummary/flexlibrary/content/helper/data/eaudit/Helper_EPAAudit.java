/*
 * Downloads audit records from a server into the local DATA_EPA_audit SQLite table and reads them
 * back for screens. doSync requests pages until the server reports no more. It parses each page's
 * file entries into EPA_Audit objects and stores them through insertList, then updates the
 * SyncMaster schedule and inserts a SyncHistory row. initalSync stores a single response that is
 * already in hand. The query methods all use the shared static sqlBuilder, so each one constructs
 * a throwaway instance first to rebuild it. getContentValue and getFromCursor map objects to rows
 * column by column and must change together when a column is added.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.eaudits.Provider_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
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

public class Helper_EPAAudit implements Helper_Base {
	/**
	 * Shared by every instance and static method; only the Context constructor assigns it, which
	 * is why each query method constructs an instance before calling sqlBuilder.query.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public static String TAG = Helper_EPAAudit.class.getSimpleName();

	/**
	 * Leaves the shared sqlBuilder untouched.
	 */
	public Helper_EPAAudit() {

	}

	/**
	 * The context is not used; each call replaces the shared builder with a fresh one bound to the
	 * audit table.
	 */
	public Helper_EPAAudit(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_EPA_audit");
	}

	/**
	 * Each pass of the loop posts one request, stores the returned page and moves the request's
	 * update time forward. The outcome is then recorded on sync and history, which are saved on
	 * success, on a server error code, and when an exception is rethrown.
	 */
	public void doSync(Context context, ConnectionState state, SyncMaster sync, SyncHistory history, Boolean forceClean)
			throws Exception {
		SyncPull.Request request = new SyncPull().new Request();
		request.setAction("download");
		request.setType("EPA_Audit");
		// lastsync is kept in milliseconds but the server takes seconds, so 5000 ms is sent as 5.
		request.setUpdatedate(sync.getLastsync() / 1000L);
		request.setNewSync(true);
		request.setRecordCount(request.getDefaultRecordCount(context));

		Boolean clean;
		if (sync.getForceClean() > 0) {
			clean = true;
		} else {
			clean = forceClean;
		}
		// A table that was never synced (update time 0) or a clean run asks for everything from
		// time 1. Only a clean run also sets the forceClean flag on the request.
		if (clean || request.getUpdatedate().longValue() == 0L) {
			request.setUpdatedate(1L);
			if (clean) {
				request.setForceClean(1);
			}
		}

		// Taken before the first page, so any record changed while pages are downloading is newer
		// than the saved lastsync and is fetched again next time.
		Long startTime = System.currentTimeMillis();
		int records = 0;
		boolean more = true;
		boolean success = false;
		boolean retryLater = false;
		// Collects the ids from every page, not just the last one, so a clean run can keep every
		// row that the server sent.
		ArrayList<String> list_ids = new ArrayList<String>();
		try {
			while (more) {
				// Reset on every pass, so success ends true only when the final pass stored its
				// page completely; a null response or an error code leaves it false.
				success = false;
				SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(request),
						request.getQueueid());
				if (response == null) {
					more = false;
					break;
				}
				int result = response.getResult();
				// Any result other than 1 ends the loop. Pages already stored stay stored, and
				// success stays false.
				if (result != 1) {
					if (result == 99053) {
						// server asks for a full local wipe
						SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
						editor.putBoolean("delete", true);
						editor.apply();
						deleteAllRows(context);
					} else if (result == 99059) {
						retryLater = true;
					}
					more = false;
					break;
				}

				ArrayList<EPA_Audit> epaObjects = new ArrayList<EPA_Audit>();
				// Read before parsing so that an exception while storing this page ends the method
				// through the catch block.
				more = response.isMore();
				for (SyncPull.Files info : response.getFiles()) {
					EPA_Audit epaObject = new Gson()
							.fromJson(info.getData(), EPA_Audit.class);
					// Kept as strings so they can be joined straight into the NOT IN clause of
					// deleteExceptIDS.
					list_ids.add("" + epaObject.getAuditId());
					epaObjects.add(epaObject);
					records++;
				}

				if (epaObjects.size() > 0) {
					insertList(context, epaObjects);
				}
				epaObjects.clear();
				if (!more) {
					// Clearing the flag only on the last page means an interrupted clean run is
					// still clean when it is retried.
					sync.setForceClean(0);
				}
				// Later pages continue from the server's own update time instead of the local
				// lastsync.
				request.setNewSync(false);
				request.setUpdatedate((long) response.getUpdateTime());
				success = true;
			}

			// Runs only after a clean download finished and returned at least one id; local rows
			// the server no longer sent are then removed.
			if (clean && success && list_ids.size() > 0) {
				deleteExceptIDS(context, list_ids);
				sync.setForceClean(0);
			}
		} catch (Exception e) {
			// On failure the partial record count and the sync row are saved without moving
			// lastsync, and the exception goes on to the caller.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		// When the loop ended on a result of 99059, nextsync is one hour after the start time, the
		// history result is 2 and lastsync does not move.
		if (!more) {
			// success and retryLater cannot both be true, since a 99059 result breaks before
			// success is set.
			if (success) {
				history.setResult(1);
				sync.setLastsync(startTime);
				sync.setNextsync(startTime + sync.getFrequency());
			}
			if (retryLater) {
				history.setResult(2);
				sync.setNextsync(startTime + util_Constants.F_HOUR);
			}
			// Counts finished runs; for example, a reset of 100 becomes 101, which is over 100, so
			// it drops to 0 and old history for this sync name is cleaned.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);

		// Inactive rows are purged only after incremental runs. A failure here is only logged, so
		// the sync already recorded as finished stays that way.
		if (!clean) {
			try {
				int deleted = deleteInactive(context);
				Log.i(TAG, "inactive" + deleted);
			} catch (Exception ex) {
				Log.i(TAG, "EXCEPTION deleteInactive" + ex.toString());
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Parses response as a JSON array of file entries without any network call. When Gson yields
	 * null, finished stays false and the sync row is not saved. No SyncHistory row is written
	 * here.
	 */
	public void initalSync(Context context, ConnectionState state, SyncMaster sync, String response) throws Exception {
		Boolean finished = false;
		try {
			ArrayList<String> list_ids = new ArrayList<String>();
			SyncPull.Files[] files = new Gson().fromJson(response, SyncPull.Files[].class);
			if (files != null) {
				finished = true;

				ArrayList<EPA_Audit> epaObjects = new ArrayList<EPA_Audit>();
				for (SyncPull.Files info : files) {
					EPA_Audit epaObject = new Gson()
							.fromJson(info.getData(), EPA_Audit.class);
					list_ids.add("" + epaObject.getAuditId());
					epaObjects.add(epaObject);
				}

				if (epaObjects.size() > 0) {
					insertList(context, epaObjects);
				}
				epaObjects.clear();

			}
		} catch (Exception e) {

			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		
		if(finished) {
			// Uses the time after insertion, unlike doSync, which uses the start time.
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


	@SuppressWarnings("unchecked")
	@Override
	public boolean insertList(Context context, ArrayList object) {
		EPA_Audit[] epaObjects = ((ArrayList<EPA_Audit>) object)
				.toArray(new EPA_Audit[object.size()]);
		insertEmployeeGroupList(context, epaObjects);
		return true;
	}

	/**
	 * An empty array returns without touching the database. A negative bulkInsert result is turned
	 * into an exception, and the catch wraps it again in a RuntimeException.
	 */
	public static void insertEmployeeGroupList(Context context, EPA_Audit[] epaObjects) {
		if (epaObjects.length == 0)
			return;

		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();

		for (EPA_Audit epaObject : epaObjects) {
			contentValues.add(getContentValue(epaObject));
		}

		try {
			if (Provider_EPA_Audit.bulkInsert(CGAApp.getInstance().getConnect(),
					contentValues.toArray(new ContentValues[contentValues.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads whatever row the cursor is on, so the caller must move it first. It returns null only
	 * when the whole result set is empty.
	 */
	private static EPA_Audit getFromCursor(Cursor cursor) {

		if (cursor.getCount() == 0)
			return null;

		EPA_Audit epaObject = new EPA_Audit();

		epaObject.setAuditId(cursor.getInt(cursor.getColumnIndex("_id")));
		epaObject.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
		epaObject.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
		epaObject.setEmployeeid(cursor.getInt(cursor.getColumnIndex("employeeid")));
		epaObject.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
		epaObject.setCompletedate(cursor.getInt(cursor.getColumnIndex("completedate")));
		epaObject.setCompliance(cursor.getInt(cursor.getColumnIndex("compliant")));
		epaObject.setWarning(cursor.getInt(cursor.getColumnIndex("warning")));
		epaObject.setNoncompliance(cursor.getInt(cursor.getColumnIndex("noncompliant")));
		epaObject.setNa(cursor.getInt(cursor.getColumnIndex("na")));
		epaObject.setTotalitems(cursor.getInt(cursor.getColumnIndex("totalitems")));
		epaObject.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		epaObject.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		epaObject.setLocid(cursor.getInt(cursor.getColumnIndex("locid")));
		epaObject.setStarted(cursor.getInt(cursor.getColumnIndex("started")));
		epaObject.setScheduled(cursor.getInt(cursor.getColumnIndex("scheduled")));
		epaObject.setSectionsJSON(cursor.getString(cursor.getColumnIndex("sectionsJSON")));
		epaObject.setStartdate(cursor.getInt(cursor.getColumnIndex("startdate")));
		epaObject.setDuedate(cursor.getInt(cursor.getColumnIndex("duedate")));
		epaObject.setSectiondetails(cursor.getString(cursor.getColumnIndex("sectiondetails")));
		epaObject.setReportpdf(cursor.getString(cursor.getColumnIndex("reportpdf")));
		epaObject.setComments(cursor.getString(cursor.getColumnIndex("comments")));
		epaObject.setNumber(cursor.getString(cursor.getColumnIndex("number")));
		// Read as a long because getContentValue stores it as milliseconds; the other dates are
		// ints.
		epaObject.setRead_assigned_date(cursor.getLong(cursor.getColumnIndex("read_assigned_date")));
		epaObject.setCompanyid(cursor.getInt(cursor.getColumnIndex("companyid")));
		epaObject.setModule(cursor.getString(cursor.getColumnIndex("module")));

		return epaObject;
	}

	private static ContentValues getContentValue(EPA_Audit epaObject) {
		ContentValues values = new ContentValues();
		values.put("_id", epaObject.getAuditId());
		values.put("projectid", epaObject.getProjectid());
		values.put("typeid", epaObject.getTypeid());
		values.put("employeeid", epaObject.getEmployeeid());
		values.put("owner", epaObject.getOwner());
		values.put("completedate", epaObject.getCompletedate());
		values.put("compliant", epaObject.getCompliance());
		values.put("warning", epaObject.getWarning());
		values.put("noncompliant", epaObject.getNoncompliance());
		values.put("na", epaObject.getNa());
		values.put("totalitems", epaObject.getTotalitems());
		values.put("score", epaObject.getScore());
		values.put("status", epaObject.getStatus());
		values.put("locid", epaObject.getLocid());
		values.put("started", epaObject.getStarted());
		values.put("scheduled", epaObject.getScheduled());
		values.put("sectionsJSON", epaObject.getSectionsJSON());
		values.put("startdate", epaObject.getStartdate());
		values.put("duedate", epaObject.getDuedate());
		values.put("sectiondetails", epaObject.getSectiondetails());
		values.put("reportpdf", epaObject.getReportpdf());
		values.put("comments", epaObject.getComments());
		values.put("number", epaObject.getNumber());
		// Stored in milliseconds, the same unit that getAllScheduledNotStarted compares it
		// against.
		values.put("read_assigned_date", Long.valueOf(epaObject.getRead_assigned_date()));
		values.put("companyid", epaObject.getCompanyid());
		values.put("module", epaObject.getModule());
		return values;
	}



	/**
	 * Counts every row, including status 0, and returns 0 if the query throws.
	 */
	public static int totalCount(Context context) {
		try {
			new Helper_EPAAudit(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			return count;
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION totalCount" + ex.toString());
			return 0;
		}
	}

	public static int deleteAllRows(Context context) {
		try {

			// A null where clause removes every row; the number deleted is returned.
			return CGAApp.getInstance().getConnect().delete("DATA_EPA_audit", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}

	public static int deleteExceptIDS(Context context, ArrayList<String> arrayList_ids) {
		// With ids 12 and 40 from doSync, the clause reads _id NOT IN (12, 40), and every other
		// row is deleted.
		String where = "_id NOT IN (" + util_String.implode(", ", arrayList_ids.toArray(new String[arrayList_ids.size()])) + ")";

		new Helper_EPAAudit(context);
		try {
			return CGAApp.getInstance().getConnect()
					.delete("DATA_EPA_audit", where, null);

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}




	public static EPA_Audit[] getAll(Context context) {
		new Helper_EPAAudit(context);

		try {
			// Skips status 0 rows and lists the most recently completed first.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, "status >'0' ", null, null, null,
					"completedate DESC");

			if (cursor != null) {
				// Sized to the row count so that the loop fills every slot; getFromCursor cannot
				// return null here because the result is not empty.
				EPA_Audit[] all = new EPA_Audit[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					all[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return null;
	}

	public static int deleteInactive(Context context) {
		try {

			// Status 0 marks rows for removal; doSync calls this after incremental runs.
			return CGAApp.getInstance().getConnect().delete("DATA_EPA_audit", "status ='0' ", null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}

	}

	/**
	 * Returns the ids, as strings, of status 1 rows in the given module; the module value is
	 * passed as a bound argument.
	 */
	public static String[] getAllActive(Context context, String module) {

		// read audit data
		String where = "status ='1' AND module =? ";
		new Helper_EPAAudit(context);

		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, new String[] { String.valueOf(module) }, null, null, null);
			if (cursor != null) {
				String[] all = new String[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					all[i] = "" + cursor.getInt(cursor.getColumnIndex("_id"));
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return all;
			}

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return null;
	}

	public static int deleteID(Context context, int auditID) {
		// Returns the number of rows removed, which is 0 when the id is absent or the delete
		// throws.
		String where = "_id=" + auditID;
		try {

			return CGAApp.getInstance().getConnect().delete("DATA_EPA_audit", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}

	}

	/**
	 * Returns null when no row has the id, because getFromCursor checks for an empty result.
	 */
	public static EPA_Audit getId(Context context, int auditID) {
		// read audit data
		String where = "_id=\"" + auditID + "\"";
		new Helper_EPAAudit(context);

		try {
			EPA_Audit audit;
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				audit = getFromCursor(cursor);
				cursor.close();
				return audit;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return null;
	}

	/**
	 * Finds unstarted, active audits assigned to userid whose start date has passed, oldest first.
	 * startdate is in seconds, so the current time is divided by 1000; for example, 5000000 ms
	 * becomes 5000.
	 */
	public static ArrayList<EPA_Audit> getAllPending(Context context, int userid, String module) {
		String where =
				"started='0' "
						+ "AND employeeid='" + userid + "' "
						+ "AND module=? "
						+ "AND status='1' "
						+ "AND startdate>'0' "
						+ "AND startdate<'" + System.currentTimeMillis() / 1000 + "' ";
		new Helper_EPAAudit(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, new String[] { String.valueOf(module) }, null, null, "startdate ASC ");
			if (cursor != null) {
				ArrayList<EPA_Audit> results = new ArrayList<>();
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					results.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return results;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return null;
	}



	public static ArrayList<EPA_Audit> getAllScheduledNotStarted(Context context, int employeeid, String module) {


		Long currentime = System.currentTimeMillis();

		// 1000*60*60*24 is 86400000, which fits in an int; the 3L factor makes the product
		// 259200000 a long.
		Long threedaysinmillis = 1000 * 60 * 60 * 24 * 3L;
		Long threedaysago = System.currentTimeMillis() - threedaysinmillis;


		// Same filter as getAllPending plus a read_assigned_date more than three days old; a
		// stored 0 also passes this test.
		String where =
				"started='0' "
						+ "AND employeeid='" + employeeid + "' "
						+ "AND module=? "
						+ "AND status='1' "
						+ "AND startdate>'0' "
						+ "AND startdate<'" + currentime / 1000 + "' "
						+ "AND read_assigned_date<'" + threedaysago + "' ";
		new Helper_EPAAudit(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, new String[] { String.valueOf(module) }, null, null, "startdate ASC ");
			if (cursor != null) {
				ArrayList<EPA_Audit> results = new ArrayList<>();
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					results.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return results;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return null;
	}



	public static ArrayList<EPA_Audit> getAllProjectAudits(Context context, int projectid, String module) {
		// Status 4 rows for one project and module, most recently completed first.
		String where = "projectid='" + projectid + "' "
				+ "AND status='4' "
				+ "AND module=?";

		//read audit data
		new Helper_EPAAudit(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, where, new String[] { String.valueOf(module) }, null, null, "completedate DESC");

			if (cursor != null) {
				ArrayList<EPA_Audit> results = new ArrayList<>();
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					results.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return results;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return null;
		}
		return null;
	}





	/**
	 * Overwrites every column of the row whose _id matches the object; it returns the rows
	 * changed, which is 0 when none match or the update throws.
	 */
	public static int Update(Context context, EPA_Audit auditObject) {
		ContentValues valuevalues = getContentValue(auditObject);
		new Helper_EPAAudit(context);
		try {
			return CGAApp.getInstance().getConnect()
					.update("DATA_EPA_audit", valuevalues, "_id=" + auditObject.getAuditId(), null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}

	}


}
