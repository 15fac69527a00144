/*
 * Keeps a local SQLite table of substandard-condition setup rows in step with a server and reads
 * and writes that table. doSync pulls pages in a loop, stores each page, and on a forced reset
 * prunes rows the server no longer sent; it then records the outcome on the SyncMaster and
 * SyncHistory. initalSync loads a JSON array of files in one pass without pruning or history. The
 * static query methods share one static SQLiteQueryBuilder, so each first calls the Context
 * constructor to set that builder before using it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardConditions;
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

public class Helper_IR_SetupSubstandardConditions implements Helper_Base {

	public static String TAG = Helper_IR_SetupSubstandardConditions.class.getSimpleName();
	/**
	 * Shared by every static query method; only the Context constructor assigns it, so the
	 * no-argument constructor leaves it unset.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_IR_SetupSubstandardConditions() {

	}

	/**
	 * Replaces the shared builder on each call; the context argument itself is not used.
	 */
	public Helper_IR_SetupSubstandardConditions(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_IR_SubstandardConditions");
	}

	public void doSync(Context context, ConnectionState state, SyncMaster master, SyncHistory history, Boolean hard_reset) throws Exception {
		/**
		 * Pull new data
		 */
		SyncPull pull = new SyncPull();
		SyncPull.Request sync = pull.new Request();
		sync.setAction("download");
		sync.setType("IR_SetupSubstandardConditions");
		// The request carries seconds while lastsync is kept in milliseconds, e.g. 1700000000000
		// becomes 1700000000.
		sync.setUpdatedate(master.getLastsync() / 1000L);
		sync.setRecordCount(sync.getDefaultRecordCount(context));
		sync.setNewSync(true);

		/**
		 * If sync is indicated as requring forced clearing, or there is no
		 * previous update time, then pass in an updatetime of 1; on forced
		 * clearing also pass a forceClean flag of 1.
		 */
		hard_reset = (master.getForceClean() > 0) ? true : hard_reset;
		// An update time of 0 appears when lastsync is below 1000 ms; sending 1 asks the server
		// for everything.
		if (hard_reset || sync.getUpdatedate() == 0) {
			sync.setUpdatedate(1l);
			if (hard_reset) {
				sync.setForceClean(1);
			}
		}

		Long synctime = System.currentTimeMillis();
		int recordsFound = 0;
		boolean newdata = false;
		boolean reinit = false;
		boolean hasMore = true;
		// set when the last page has arrived
		boolean complete = false;
		ArrayList ids = new ArrayList<>();
		try {
			do {
				// The same request object is resent on each pass; after a good page its update
				// time and newSync flag change, so the next post asks for the following page.
				SyncPull.SyncResponse response = util_Network.postSync(state, new Gson().toJson(sync), sync.getQueueid());
				if (response == null) {
					hasMore = false;
				} else {
					switch (response.getResult()) {
					// A wipe result sets the "delete" preference, clears the whole table and ends
					// the loop.
					case 99053:
						// DATA WIPE
						SharedPreferences empty_sp = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = empty_sp.edit();
						edit.putBoolean("delete", true);
						edit.apply();
						this.deleteAllRows(context);
						hasMore = false;
						break;
					// No break, so this falls into default: the reinit flag is set and the loop
					// stops.
					case 99059:
						// Flag the reinit result
						reinit = true;
					default:
						hasMore = false;
						break;
					// Placed after default, but a result of 1 still matches here, since switch
					// selects by value and not by order.
					case 1:
						/**
						 * Get a file and process
						 */
						ArrayList<IR_SetupSubstandardConditions> list = new ArrayList<IR_SetupSubstandardConditions>();
						if (response != null) {
							if (response.getResult() == 1) {
								newdata = true;
								// complete becomes true only on the page that reports no more
								// data, which is also the page that ends the loop.
								hasMore = response.isMore();
								complete = !hasMore;

								for (SyncPull.Files file : response.getFiles()) {
									IR_SetupSubstandardConditions data = new Gson().fromJson(file.getData(), IR_SetupSubstandardConditions.class);
									// IDs from all pages are kept as strings so that a forced
									// reset can later delete every row not among them.
									ids.add(data.getReportsubconditionsId() + "");
									list.add(data);
									recordsFound++;
								}

								if (list.size() > 0) {
									insertList(context, list);
								}
								list.clear();
								sync.setNewSync(false);
								// The next page is requested from the server's reported update
								// time.
								sync.setUpdatedate((long) response.getUpdateTime());
							}
						}
						break;
					}
				}

			} while (hasMore);

			/**
			 * Clean out old data
			 */
			if (hard_reset && complete) {
				// Rows are pruned only when the reset got its last page and at least one record.
				// Otherwise forceClean stays set and the next run forces a reset again.
				if (ids.size() > 0) {
					// Removes local rows whose _id the server did not send during this reset.
					deleteExceptIDS(context, ids);
					master.setForceClean(0);
				}
			}

		} catch (Exception e) {
			// On failure the record count so far and the master are still saved, but lastsync is
			// not moved, so the next run pulls from the same point; the exception is then
			// rethrown.
			history.setRecords(recordsFound);
			master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
			Helper_Sync.saveSync(context, master);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(recordsFound);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
		if (!hasMore) {
			/**
			 * Update last and next sync times.
			 */
			if (newdata && complete) {
				// Marks success only when at least one page arrived and the last one came; e.g.
				// frequency 3600000 sets nextsync one hour after synctime.
				history.setResult(1);
				master.setLastsync(synctime);
				master.setNextsync(synctime + master.getFrequency());
			}

			/**
			 * On reinit set result 2 and move the next sync an hour ahead.
			 */
			if (reinit) {
				// A reinit result ends the loop without a final page, so this and the success
				// branch never both run.
				history.setResult(2);
				master.setNextsync(synctime + util_Constants.F_HOUR);
			}

			// Counts finished runs; when the count passes 100 it returns to 0 and the history for
			// this sync name is trimmed.
			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}

		}

		// Saved on every run that ends without an exception, even when no data arrived.
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * success becomes true whenever the JSON parses to a non-null array, even an empty one, so the
	 * sync times advance in that case too.
	 */
	public void initalSync(Context context, ConnectionState state, SyncMaster master, String json) throws Exception {

		Boolean success = false;
		try {
			ArrayList idList = new ArrayList<>();
			SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);
			if (files != null) {
				success = true;
				ArrayList<IR_SetupSubstandardConditions> list = new ArrayList();
				for (SyncPull.Files file2 : files) {
					IR_SetupSubstandardConditions data = new Gson().fromJson(file2.getData(), IR_SetupSubstandardConditions.class);
					idList.add(data.getReportsubconditionsId() + "");
					list.add(data);
				}

				if (list.size() > 0) {
					insertList(context, list);
				}
				list.clear();
			}
		} catch (Exception e) {
			// Rethrown before the master is touched, so a parse or insert failure leaves the saved
			// sync state unchanged.
			throw e;
		}

		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
		if (success) {
			// Two separate clock reads, so nextsync may exceed lastsync by a few milliseconds more
			// than the frequency.
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());

			master.setReset(master.getReset() + 1);
			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
			Helper_Sync.saveSync(context, master);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList modelList) {
		// The raw list must hold only IR_SetupSubstandardConditions objects; any other element
		// makes toArray throw ArrayStoreException.
		IR_SetupSubstandardConditions[] data = (IR_SetupSubstandardConditions[]) modelList.toArray((new IR_SetupSubstandardConditions[modelList.size()]));
		insertGroupList(context, data);
		return true;
	}

	/**
	 * Converts every model to ContentValues and hands them to the provider in one bulk insert.
	 */
	public static void insertGroupList(Context context, IR_SetupSubstandardConditions[] list) {
		if (list.length == 0)
			return;

		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		for (IR_SetupSubstandardConditions data : list) {
			values.add(getContentValue(data));
		}

		try {
			// A negative return counts as failure; every failure is wrapped in RuntimeException,
			// which reaches doSync's catch block.
			if (Provider_IR_SetupSubstandardConditions.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[(values.size())])) < 0) throw new RuntimeException("bulkInsert failed");
		}
		catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Delete rows that are inactive.
	 *
	 * @param context
	 * @return the number of rows deleted, 0 if there was an error
	 */
	public static int deleteInactive(Context context) {
		int deleted = 0;

		try {
			// Removes only rows whose active column equals '0'; errors are logged and give 0.
			deleted = CGAApp.getInstance().getConnect().delete("DATA_IR_SubstandardConditions", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return deleted;
	}

	public static int totalCount(Context context) {
		int count = 0;
		try {
			new Helper_IR_SetupSubstandardConditions(context);
			// A single count(*) row is read; any error, including an empty cursor, leaves the
			// count at 0.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	private static IR_SetupSubstandardConditions getFromCursor(Cursor rowCursor) {
		// Returns null for an empty cursor; otherwise it reads the row the caller has already
		// moved to.
		if (rowCursor.getCount() == 0) {
			return null;
		}

		IR_SetupSubstandardConditions obj = new IR_SetupSubstandardConditions();
		obj.setReportsubconditionsId(rowCursor.getInt(rowCursor.getColumnIndex("_id")));
		obj.setName(rowCursor.getString(rowCursor.getColumnIndex("name")));
		obj.setDisplayorder(rowCursor.getInt(rowCursor.getColumnIndex("displayorder")));
		obj.setActive(rowCursor.getInt(rowCursor.getColumnIndex("active")));
		obj.setExtraOption(rowCursor.getInt(rowCursor.getColumnIndex("extraOption")));
		return obj;
	}

	private static ContentValues getContentValue(IR_SetupSubstandardConditions value) {
		ContentValues contentvalue = new ContentValues();
		// The model's report-subcondition ID is stored as the table's _id key, which Update, getID
		// and deleteExceptIDS match on.
		contentvalue.put("_id", value.getReportsubconditionsId());
		contentvalue.put("name", value.getName());
		contentvalue.put("displayorder", value.getDisplayorder());
		contentvalue.put("active", value.getActive());
		contentvalue.put("extraOption", value.getExtraOption());
		return contentvalue;
	}

	public static int Update(Context context, IR_SetupSubstandardConditions value) {
		new Helper_IR_SetupSubstandardConditions(context);
		ContentValues items = getContentValue(value);
		int count = 0;
		try {
			// Updates the row whose _id matches the model's ID; 0 means no match or an error.
			count = CGAApp.getInstance().getConnect().update("DATA_IR_SubstandardConditions", items, "_id=" + value.getReportsubconditionsId(), null);
		} catch (Exception e) {
			count = 0;
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}

	/**
	 * Delete all rows.
	 *
	 * @param context
	 *
	 * @return the number of rows deleted, 0 if there was an error
	 */
	public static int deleteAllRows(Context context) {
		new Helper_IR_SetupSubstandardConditions(context);
		int deleted = 0;
		try {
			// A null where clause deletes every row.
			deleted = CGAApp.getInstance().getConnect().delete("DATA_IR_SubstandardConditions", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return deleted;
	}

	/**
	 * Delete rows except for ids in the given ids array.
	 *
	 * @param context
	 * @param ids
	 * @return The number of records affected.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int deleted = 0;
		// e.g. ids "4" and "7" give the clause "_id NOT IN (4, 7)"; doSync only calls this with a
		// non-empty list.
		String id_list = util_String.implode(", ", ids.toArray(new String[(ids.size())]));
		String args = "_id NOT IN (" + id_list + ")";
		new Helper_IR_SetupSubstandardConditions(context);
		try {
			deleted = CGAApp.getInstance().getConnect().delete("DATA_IR_SubstandardConditions", args, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return deleted;
	}

	/**
	 * Get all active rows ordered by display order.
	 *
	 * @param context
	 *
	 * @return ArrayList<IR_SetupSubstandardConditions>, otherwise null
	 */
	public static ArrayList<IR_SetupSubstandardConditions> getAllActive(Context context) {
		new Helper_IR_SetupSubstandardConditions(context);
		try {
			// active is compared as text, and displayorder is cast to an integer so that "10"
			// sorts after "9".
			Cursor itemCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active>'0'", null, null, null, "CAST (displayorder AS INTEGER) ASC ");
			if (itemCursor != null) {
				ArrayList<IR_SetupSubstandardConditions> tempList = new ArrayList<IR_SetupSubstandardConditions>();
				itemCursor.moveToFirst();
				// On an empty result moveToFirst leaves the cursor after the last row, so an empty
				// list is returned.
				while (!itemCursor.isAfterLast()) {
					tempList.add(getFromCursor(itemCursor));
					itemCursor.moveToNext();
				}
				itemCursor.close();
				return tempList;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	public static IR_SetupSubstandardConditions getID(Context context, int position) {
		// Returns the row with this _id, or null when none matches, since getFromCursor checks for
		// an empty cursor.
		String where = "_id='" + position + "'";
		new Helper_IR_SetupSubstandardConditions(context);
		try {
			Cursor itemCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (itemCursor != null) {
				itemCursor.moveToFirst();
				IR_SetupSubstandardConditions model = getFromCursor(itemCursor);
				itemCursor.close();
				return model;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

}
