package com.tormevel.flexsummary.flexlibrary.content.helper.data.sds;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sds.ProviderSDS_projects;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_projects;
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

/**
 * Helper for DATA_SDS_projects. It downloads project rows from the server in pages and reads or
 * deletes them locally.
 */
public class Helper_SDS_Projects implements Helper_Base {

	/**
	 * Logging
	 */
	static public String TAG = Helper_SDS_Projects.class.getSimpleName();

	/** used for building the querystring for the provider for inserts or updates **/
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_SDS_Projects() {
	}

	public Helper_SDS_Projects(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_SDS_projects");
	}

	/**
	 * Pages through the download until the server reports no more, then saves the schedule and a
	 * history entry. Setting list_has_changed here affects only this call.
	 */
	public void doSync(Context context, ConnectionState connect, SyncMaster sbd, SyncHistory sh, Boolean list_has_changed) throws Exception {

		SyncPull sp = new SyncPull();

		final SyncPull.Request request = sp.new Request();
		request.setAction("download");
		request.setType("SDS_projects");
		request.setRecordCount(request.getDefaultRecordCount(context));
		// lastsync is in milliseconds and the request takes seconds. For example, 5000 ms becomes
		// 5.
		request.setUpdatedate(sbd.getLastsync() / 1000L);
		request.setNewSync(true);

		if (sbd.getForceClean() > 0) {
			list_has_changed = true;
		}

		// A forced clean or a first sync asks for everything with updatedate 1. forceClean is set
		// only when the list changed, so stale rows get pruned afterwards.
		if (list_has_changed || request.getUpdatedate() == 0) {
			request.setUpdatedate(1L);
			if (list_has_changed) {
				request.setForceClean(1);
			}
		}

		/** Download start time **/
		Long start_time = System.currentTimeMillis();

		Boolean more = true;
		boolean hasData = false;
		boolean hasInactive = false;
		boolean complete = false;
		int recordCount = 0;

		try {
			ArrayList<String> ids = new ArrayList<String>();

			while (more) {

				// A null response ends the loop; without the last page the run is no success.
				SyncPull.SyncResponse response = util_Network.postSync(connect, new Gson().toJson(request), request.getQueueid());

				if (response == null) {
					more = false;
					break;
				}
				switch (response.getResult()) {
					case 1:

						hasData = true;
						ArrayList<SDS_projects> list = new ArrayList<SDS_projects>();

						if (response != null && response.getResult() == 1) {

							SyncPull.Files[] files = null;

							more = response.isMore();
							complete = !more;

							files = response.getFiles();

							for (SyncPull.Files file : files) {

								SDS_projects item = new Gson().fromJson(file.getData(), SDS_projects.class);
								// Ids from every page are collected so that the pruning step knows
								// which rows to keep.
								ids.add("" + item.getSdsprojectId());
								list.add(item);

								recordCount++;
							}
							if (list.size() > 0) {
								insertList(context, list);
							}
							list.clear();

							// Later pages continue from the server's update time instead of
							// starting again.
							request.setNewSync(false);
							request.setUpdatedate((long) response.getUpdateTime());
						}

						break;

					// No permission: sets the "delete" flag in the "Delete" preferences and
					// empties the table.
					case 99053:

						/** Delete all data on no permission **/
						SharedPreferences user = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = user.edit();
						ed.putBoolean("delete", true);
						ed.apply();
						deleteAllRows(context);
						more = false;

						break;

					// Inactive: no rows are stored, and the next sync is moved to one hour from
					// start_time.
					case 99059:

						more = false;
						hasInactive = true;

						break;
					default:

						more = false;

				}

			}

			// Pruning runs only after a forced download that returned its last page and at least
			// one id. Otherwise nothing is deleted and forceClean stays set, so the next sync forces
			// again.
			if (list_has_changed && complete) {
				if (ids.size() > 0) {
					deleteExceptIDS(context, ids);
					sbd.setForceClean(0);
				}
			}

		} catch (Exception e) {
			// On failure, the count so far and the sync state are still saved and history is
			// written before rethrowing.
			sh.setRecords(recordCount);
			sbd.setSearchname(util_Customer.replaceVariables(context, sbd.getDisplayname()));
			Helper_Sync.saveSync(context, sbd);

			Helper_SyncHistory.insert(context, sh);
			throw e;

		}

		/** Download end time **/
		sh.setRecords(recordCount);
		sbd.setSearchname(util_Customer.replaceVariables(context, sbd.getDisplayname()));
		if (!more) {

			/**
			 * If the last download was successful: update the next sync, last sync, etc; if not, set the next sync to try again in an hour
			 **/
			if (hasData && complete) {
				// lastsync is the download start, not the end. With neither data nor inactive, the
				// result and nextsync stay unchanged.
				sh.setResult(1);
				sbd.setLastsync(start_time);
				sbd.setNextsync(start_time + sbd.getFrequency());
			}
			if (hasInactive) {
				sh.setResult(2);
				sbd.setNextsync(start_time + util_Constants.F_HOUR);
			}
			// reset counts finished syncs. When it reaches 101, history is cleaned and the count
			// restarts at 0.
			sbd.setReset(sbd.getReset() + 1);
			if (sbd.getReset() > 100) {
				sbd.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sbd.getName());
			}

		}
		Helper_Sync.saveSync(context, sbd);

		Helper_SyncHistory.insert(context, sh);
	}

	/**
	 * Loads rows from a JSON array of Files without any network call. The schedule is updated only
	 * when the array parses to non-null, even if it is empty.
	 */
	public void initalSync(Context context, ConnectionState connect, SyncMaster sbd, String content) throws Exception {

		boolean hasData = false;
		try {
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<SDS_projects> list = new ArrayList<SDS_projects>();

			SyncPull.Files[] files = new Gson().fromJson(content, SyncPull.Files[].class);

			if (files != null) {

				hasData = true;

				for (SyncPull.Files file : files) {

					SDS_projects item = new Gson().fromJson(file.getData(), SDS_projects.class);
					ids.add("" + item.getSdsprojectId());
					list.add(item);
				}

				if (list.size() > 0) {
					insertList(context, list);
				}

				list.clear();
			}

		} catch (Exception e) {
			throw e;

		}

		sbd.setSearchname(util_Customer.replaceVariables(context, sbd.getDisplayname()));

		if (hasData) {
			sbd.setLastsync(System.currentTimeMillis());
			sbd.setNextsync(System.currentTimeMillis() + sbd.getFrequency());

			sbd.setReset(sbd.getReset() + 1);
			if (sbd.getReset() > 100) {
				sbd.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sbd.getName());
			}
			Helper_Sync.saveSync(context, sbd);
		}
	}

	/**
	 * Respond to sync request to insert bulk data
	 * 
	 * @param context
	 * @param list
	 *            list of SDS_projects
	 * @return true
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean insertList(Context context, ArrayList list) {

		// Every element must be an SDS_projects, or toArray throws ArrayStoreException. Always
		// returns true.
		Helper_SDS_Projects.insertFolderList(context, (SDS_projects[]) list.toArray(new SDS_projects[list.size()]));

		return true;
	}

	public static void insertFolderList(Context context, SDS_projects[] files) {
		if (files.length == 0) {
			return;
		}

		/**
		 * Content Values: array container to insert all project records into the query
		 **/
		ArrayList<ContentValues> cv = new ArrayList<ContentValues>();

		for (SDS_projects file : files) {

			// _id is always included, so rows keep the server's sdsprojectId.
			final ContentValues values = getContentValue(file);

			cv.add(values);
		}

		try {
			/**
			 * Now insert all records, in Bulk
			 **/
			if (ProviderSDS_projects.bulkInsert(CGAApp.getInstance().getConnect(), cv.toArray(new ContentValues[cv.size()])) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Delete inactive project rows
	 * 
	 * @param context
	 *            Context
	 * @return number of records deleted
	 */
	public static int deleteInactive(Context context) {
		int deleted = 0;

		try {
			// Removes rows whose active column is '0'.
			deleted = CGAApp.getInstance().getConnect().delete("DATA_SDS_projects", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}

	public static int totalCount(Context context) {
		int i = 0;

		try {
			new Helper_SDS_Projects(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" },
					null, null, null, null, null);

			c.moveToFirst();
			i = c.getInt(0);

			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return i;
	}

	/**
	 * Get an SDS_projects object from a Cursor object
	 * 
	 * @param cursor
	 * @return SDS_projects having cursor's values
	 */
	private static SDS_projects getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return null;
		}

		final SDS_projects sdsproject = new SDS_projects();
		sdsproject.setSdsprojectId(cursor.getInt(cursor.getColumnIndex("_id")));
		sdsproject.setDocid(cursor.getInt(cursor.getColumnIndex("docid")));
		sdsproject.setProjectid(cursor.getInt(cursor
						.getColumnIndex("projectid")));
		sdsproject.setActive(cursor.getInt(cursor.getColumnIndex("active")));

		return sdsproject;
	}

	/**
	 * Build the content values of a project row
	 * 
	 * @param sdsproject
	 *            SDS_projects holding the data
	 * @return ContentValues
	 */
	private static ContentValues getContentValue(SDS_projects sdsproject) {

		final ContentValues values = new ContentValues();

		values.put("_id", sdsproject.getSdsprojectId());
		values.put("docid", sdsproject.getDocid());
		values.put("projectid", sdsproject.getProjectid());
		values.put("active", sdsproject.getActive());

		return values;
	}

	/**
	 * Delete all rows
	 * 
	 * @param context
	 *            Context for query
	 * @return int number of rows deleted
	 */

	public static int deleteAllRows(Context context) {
		int deleted = 0;

		try {
			deleted = CGAApp.getInstance().getConnect().delete("DATA_SDS_projects", null, null);

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}

	/**
	 * Delete all rows except a list of ids
	 * 
	 * @param context
	 *            Context for query
	 * @param ids
	 *            list of Ids to keep
	 * @return int number of rows deleted
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int deleted = 0;
		// Ids are joined into the SQL as they are, so each must be numeric. For example, ["4","9"]
		// gives "_id NOT IN (4, 9)".
		String strings = util_String.implode(", ", ids.toArray(new String[ids.size()]));

		String query = "_id NOT IN (" + strings + ")";

		try {
			deleted = CGAApp.getInstance().getConnect()
					.delete("DATA_SDS_projects", query, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}



	/**
	 * Get a particular project row based on its ID
	 * 
	 * @param context
	 *            Context for query
	 * @param Id
	 *            Integer primary key id of the row
	 * @return SDS_projects
	 */
	public static SDS_projects getID(Context context, int Id) {
		SDS_projects filesproject = null;

		String query = "_id='" + Id + "'";

		Cursor c;
		try {
			new Helper_SDS_Projects(context);
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, null);

			if (c != null) {
				c.moveToFirst();
				filesproject = getFromCursor(c);

				c.close();
				return filesproject;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Get the distinct document ids of the active rows of a project
	 * 
	 * @param context
	 *            Context for query
	 * @param projectid
	 *            Integer id
	 * @return List of document ids
	 */
	public static ArrayList<String> getProjectDocumentsIds(Context context, int projectid) {

		// Only rows with active='1' count.
		String query = "projectid='" + projectid + "' AND active='1'";
		Log.i(TAG, "query" + query);

		Cursor c;
		try {
			new Helper_SDS_Projects(context);
			c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, null);
			ArrayList<String> ids = new ArrayList<String>();

			if (c != null) {

				c.moveToFirst();

				while (!c.isAfterLast()) {

					SDS_projects item = getFromCursor(c);
					// Duplicate docids are dropped, keeping first-seen order. contains is a linear
					// scan.
					if(!ids.contains(""+item.getDocid())){
						ids.add(""+item.getDocid());
					}
					c.moveToNext();
				}

				c.close();
				return ids;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		// null means the query failed, while an empty list means no matching rows.
		return null;
	}



}
