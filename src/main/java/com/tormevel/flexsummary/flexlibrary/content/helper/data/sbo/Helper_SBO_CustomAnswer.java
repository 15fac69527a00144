/*
 * Keeps the local DATA_SBO_CustomAnswer table in step with a server and reads answers back from
 * it. doSync posts paged JSON "download" requests through util_Network.postSync, parses each
 * returned file into an SBO_CustomAnswer and bulk-inserts each page through insertHistoryList,
 * then updates and saves the SyncMaster and SyncHistory records. initalSync does the same from a
 * single JSON array it is given. Reads go through a static SQLiteQueryBuilder that the Context
 * constructor replaces, so static readers construct an instance before querying; inserts and
 * deletes use the connection from CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.sbo.Provider_SBO_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_CustomAnswer;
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

public class Helper_SBO_CustomAnswer implements Helper_Base {

	/**
	 * Shared by all instances and static methods, and null until the Context constructor has run
	 * once.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public static String TAG = Helper_SBO_CustomAnswer.class.getSimpleName();

	public Helper_SBO_CustomAnswer() {

	}

	public Helper_SBO_CustomAnswer(Context context) {
		// Each call replaces the shared builder, pointing it at DATA_SBO_CustomAnswer.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_SBO_CustomAnswer");
	}

	public void doSync(Context context, ConnectionState connect, SyncMaster sync, SyncHistory history,
					   Boolean forceClean) throws Exception {

		SyncPull sp = new SyncPull();
		SyncPull.Request r = sp.new Request();
		r.setAction("download");
		r.setType("SBO_CustomAnswer");
		r.setRecordCount(5000);
		// lastsync is in milliseconds and the request takes seconds, so 90000 becomes 90.
		r.setUpdatedate(sync.getLastsync() / 1000L);
		r.setNewSync(true);

		if (sync.getForceClean() >0)
			forceClean = true;

		// A first sync (lastsync 0) or a forced clean asks from time 1, and a forced clean also
		// sets the request's forceClean flag to 1.
		if (forceClean || r.getUpdatedate() == 0) {
			r.setUpdatedate(Long.valueOf(1));
			if (forceClean)
				r.setForceClean(1);
		}

		// Taken before the first request; on success it becomes lastsync and the base for
		// nextsync.
		Long now = System.currentTimeMillis();

		// The loop runs while moreData is set. result marks a page that came back with code 1, and
		// complete marks that the last page had isMore false.
		boolean moreData = true;
		boolean result = false;
		boolean badcred = false;
		boolean complete = false;
		int records = 0;
		ArrayList<SBO_CustomAnswer> list = new ArrayList<SBO_CustomAnswer>();
		// Collects the ids from every page, not just the last one, for the force-clean delete.
		ArrayList<String> validID = new ArrayList<String>();

		try {
			while (moreData) {

				String request = new Gson().toJson(r);

				SyncPull.SyncResponse response = util_Network.postSync(connect, request, r.getQueueid());
				// A null response ends the loop with result and complete unchanged, so lastsync
				// does not move.
				if (response == null) {
					moreData = false;
					break;
				}

				if (response.getResult() == 99053) {
					// Code 99053 sets the "delete" flag in the "Delete" preferences and empties
					// the whole table before stopping.
					SharedPreferences sharedPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("delete", true);
					editor.apply();

					deleteAllRows(context);
					moreData = false;
					break;
				} else if (response.getResult() == 99059) {
					// Code 99059 only flags bad credentials; the one-hour retry is set after the
					// loop.
					badcred = true; moreData = false;
					break;
				} else if (response.getResult() != 1) {
					moreData = false;
					break;
				}

				list = new ArrayList<SBO_CustomAnswer>();

				if (response != null) {

					if (response.getResult() == 1) {
						result = true;
						// update our list with any given record
						moreData = response.isMore();
						complete = !moreData;

						for (SyncPull.Files file : response.getFiles()) {
							SBO_CustomAnswer ca = new Gson().fromJson(file.getData(), SBO_CustomAnswer.class);
							validID.add(String.valueOf(ca.getSbocustomanswerId()));
							list.add(ca);
							records++;
						}
						if (list.size() > 0) {
							insertList(context, list);
						}
						list.clear();
						// After the first page, later requests are no longer new and continue from
						// the server's update time.
						r.setNewSync(false);
						r.setUpdatedate(Long.valueOf(response.getUpdateTime()));
					}
				}
			}

			// With no ids or no last page received, nothing is deleted and the force-clean flag
			// stays set, so the next sync cleans again.
			if (forceClean && complete) {
				if (validID.size() > 0) {
					// Removes every row whose _id came in on no page, so the table keeps only the
					// received ids; clearing the flag stops the next sync from cleaning again.
					deleteExceptIDS(context, validID);
					sync.setForceClean(0);
				}
			}
		} catch (Exception e) {
			// On an exception the record count and sync state are still saved and history inserted
			// before rethrowing; lastsync stays as it was.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		// Only a successful pull moves lastsync. If bad credentials follow earlier good pages,
		// result 2 and a one-hour retry are set instead.
		if (!moreData) {
			if (result && complete) {
				history.setResult(1);
				sync.setLastsync(now);
				sync.setNextsync(now + sync.getFrequency());
			}

			if (badcred) {
				history.setResult(2);
				sync.setNextsync(now + util_Constants.F_HOUR);
			}
			// reset counts finished syncs; going from 100 to 101 clears this sync name's history
			// and restarts the count at 0.
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		// Runs on every normal exit, so failed attempts are recorded too.
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);

	}

	/**
	 * Parses a JSON array of files given by the caller instead of requesting pages. Any non-null
	 * array, even an empty one, counts as processed and moves lastsync to now. No history is
	 * written and nothing is deleted.
	 */
	public void initalSync(Context context, ConnectionState connect, SyncMaster sync, String response)
			throws Exception {
		boolean processed = false;

		try {
			ArrayList<SBO_CustomAnswer> list;
			ArrayList<String> validID = new ArrayList<String>();
			list = new ArrayList<SBO_CustomAnswer>();

			SyncPull.Files[] file = new Gson().fromJson(response, SyncPull.Files[].class);

			if (file != null) {
				processed = true;

				list = new ArrayList<SBO_CustomAnswer>();
				for (SyncPull.Files f : file) {
					SBO_CustomAnswer ca = new Gson().fromJson(f.getData(), SBO_CustomAnswer.class);
					validID.add(String.valueOf(ca.getSbocustomanswerId()));
					list.add(ca);
				}
				if (list.size() > 0) {
					insertList(context, list);
				}
				list.clear();
			}

		} catch (Exception e) {
			throw e;
		}
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if (processed) {
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			sync.setReset(sync.getReset()+1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList items) {
		// The list must hold SBO_CustomAnswer items. The method returns true because a failed
		// insert throws instead.
		ArrayList<SBO_CustomAnswer> newlist = (ArrayList<SBO_CustomAnswer>) items;
		SBO_CustomAnswer[] response = newlist.toArray(new SBO_CustomAnswer[newlist.size()]);
		insertHistoryList(context, response);
		return true;
	}

	/**
	 * An empty array returns at once. Insert errors are printed and rethrown, so the sync fails.
	 */
	public static void insertHistoryList(Context context, SBO_CustomAnswer[] history) {
		if (history.length == 0)
			return;
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();

		for (SBO_CustomAnswer ca : history) {
			list.add(getContentValue(ca));
		}

		try {
			// A negative bulkInsert result is treated as failure.
			if (Provider_SBO_CustomAnswer.bulkInsert(CGAApp.getInstance().getConnect(),
					list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}


	}

	public static int deleteInactive(Context context) {
		int rowsDeleted = 0;
		// Rows are matched on an active value of '0'; errors are logged and 0 is returned.
		String where = "active='0'";

		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_SBO_CustomAnswer", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rowsDeleted;
	}



	/**
	 * Get the totals of the items in the custom answer table
	 *
	 * @return Total numbers in the database
	 */
	public static int totalCount(Context context) {

		int count = 0;

		try {
			// Built only so that sqlBuilder is set before the query.
			new Helper_SBO_CustomAnswer(context);
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count" }, null, null, null, null,
					null);
			// count(*) yields one row; on any error count stays 0.
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return count;
	}


	/**
	 * Creates an SBO_CustomAnswer item from a cursor
	 *
	 * @param cursor
	 *            the cursor pointing to the record to load
	 */
	private static SBO_CustomAnswer getFromCursor(Cursor cursor) {
		// getCount checks the whole result, not the current row, so callers must first move the
		// cursor onto a row. An empty cursor gives null.
		if (cursor.getCount() == 0)
			return null;

		SBO_CustomAnswer item = new SBO_CustomAnswer();
		// The _id column holds the custom answer id.
		item.setSbocustomanswerId
				(cursor.getInt(cursor.getColumnIndex("_id")));

		item.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
		item.setName(cursor.getString(cursor.getColumnIndex("name")));
		item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
		item.setActive(cursor.getInt(cursor.getColumnIndex("active")));

		return item;

	}



	/**
	 * Creates a ContentValues from a SBO_CustomAnswer object to store it into database table
	 *
	 * @param item is the answer to add
	 * @return the newly created content values for this answer
	 */
	private static ContentValues getContentValue(SBO_CustomAnswer item) {

		ContentValues initialValues = new ContentValues();
		// Column names match those read back in getFromCursor.
		initialValues.put("_id", item.getSbocustomanswerId());
		initialValues.put("qid", item.getQid());
		initialValues.put("name", item.getName());
		initialValues.put("displayorder", item.getDisplayorder());
		initialValues.put("active", item.getActive());
		return initialValues;
	}

	/**
	 * Method to delete all rows of this table
	 *
	 * @return number of rows deleted
	 */
	public static int deleteAllRows(Context context) {
		new Helper_SBO_CustomAnswer(context);

		int rowsDeleted = 0;

		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_SBO_CustomAnswer", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rowsDeleted;
	}

	/**
	 * Delete all answers but the given ID's
	 *
	 * @param exceptIDS
	 *            the list of IDs that will be kept
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> exceptIDS) {

		// ["3","7"] gives "_id NOT IN (3, 7)". doSync only calls this with a non-empty list.
		String where = "_id" + " NOT IN " + "(" + util_String.implode(", ", exceptIDS.toArray(new String[exceptIDS.size()]))
				+ ")";

		new Helper_SBO_CustomAnswer(context);

		int rowsDeleted = 0;

		try {
			rowsDeleted = CGAApp.getInstance().getConnect().delete("DATA_SBO_CustomAnswer", where, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rowsDeleted;
	}


	public static SBO_CustomAnswer getID(Context context, int ID) {
		// The id is compared as a quoted literal, for example _id="42".
		String where = "_id" + "=\"" + ID + "\"";

		new Helper_SBO_CustomAnswer(context);

		SBO_CustomAnswer answer = null;
		try {
			// With no matching row getFromCursor returns null, so a missing id or an error both
			// give null.
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				answer = getFromCursor(c);
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return answer;
	}

	/**
	 * Gets the active answers of a question
	 *
	 * @return array of answers for this question id, ordered by display order
	 */
	public static SBO_CustomAnswer[] getAuditQuestions(Context context, int qid) {
		// For qid 5 this is qid='5' AND active='1', and rows are sorted by displayorder ascending.
		String where = "qid" + "='" + qid + "'" + " AND "
				+ "active" + "='1'";
		new Helper_SBO_CustomAnswer(context);

		SBO_CustomAnswer[] results = null;

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null,
					"displayorder" + " " + "ASC");
			if (c != null) {
				// Sized to the row count, so no match gives an empty array; an exception leaves
				// results null.
				results = new SBO_CustomAnswer[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					results[i] = getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return results;
	}
}
