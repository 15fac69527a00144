/*
 * Keeps the local STD_EQM_mastermaintenance table in step with the server and reads it back as
 * Equipment_MasterMaintenance objects. doSync posts paged download requests, parses each returned
 * file's JSON into an item, and bulk-inserts each page through insertList and insertHistoryList,
 * which turn items into ContentValues with getContentValue. initalSync does the same from a JSON
 * string it is given. Both methods update the SyncMaster record's timing and reset counter and
 * save it. The query methods build where clauses as strings and run them through a static
 * SQLiteQueryBuilder, which each call first rebuilds by constructing an instance; getFromCursor
 * maps rows back, and deletes go straight to the connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.Provider_Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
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

public class Helper_EquipmentMaintenance_Master implements Helper_Base{
	/**
	 * Tag used by every log call in this class.
	 */
	public static String TAG = Helper_EquipmentMaintenance_Master.class.getSimpleName();
	/**
	 * Shared by all instances and static methods. Only the Context constructor sets it, so every
	 * query method constructs an instance before touching it; the no-argument constructor leaves
	 * it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EquipmentMaintenance_Master() {
	}

	public Helper_EquipmentMaintenance_Master(Context context) {
		// Replaces the shared builder each time, so any static query that runs after this sees the
		// maintenance table.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_EQM_mastermaintenance");
	}

	/* Sync stuff */

	/**
	 * Does a sync with the server
	 * @param context
	 * @param connstate
	 * @param sync
	 * @param history
	 * @param forceclean
	 * @throws Exception
	 */
	public void doSync(Context context, ConnectionState connstate, SyncMaster sync, SyncHistory history, Boolean forceclean) throws Exception {
		SyncPull classpull = new SyncPull();
		SyncPull.Request request = classpull.new Request();
		request.setAction("download");
		request.setType("eqm_mastermaintenance");
		// Page size comes from the request's default for this context. The last sync time is
		// stored in milliseconds and sent in seconds: a last sync of 5000 ms goes out as 5.
		request.setRecordCount(request.getDefaultRecordCount(context));
		request.setUpdatedate(sync.getLastsync() / 1000);
		request.setNewSync(true);

		/*
		Prepare and process the Response
		 */
		Boolean newdata = false;
		// Set only by result code 99059, and it later gives the history result 2.
		Boolean servererror = false;
		int records = 0;
		int resultcode = 0;
		Boolean more = true;
		// Becomes true only when a successful page reports no more pages; result 1 and the
		// forced-clean delete both need it.
		Boolean complete = false;
		/*
		 * If we are forcing a clean...
		 * If we are doing a new sync....
		 */
		if (sync.getForceClean() > 0) {
			// A pending clean flag on the sync record forces a clean even when the caller passed
			// false.
			forceclean = true;
		}

		// A forced clean or a sync with no previous time starts from update date 1, so the server
		// sends the full set.
		if (forceclean || request.getUpdatedate() == 0) {
			request.setUpdatedate((long) 1);
			if (forceclean) {
				request.setForceClean(1);
			}
		}

		// Taken before any paging, so the saved last-sync and next-sync times mark when the run
		// began, not when it finished.
		Long currenttime = System.currentTimeMillis();

		try {
			// Collects the id of every record received on every page; after a complete forced
			// clean, local rows outside this list are deleted.
			ArrayList<String> fileids = new ArrayList<>();	//Add every file..
			Gson gson = new Gson();
			while (more) {
				ArrayList<Equipment_MasterMaintenance> items = new ArrayList<Equipment_MasterMaintenance>();
				SyncPull.SyncResponse response = util_Network.postSync(connstate, gson.toJson(request), request.getQueueid());
				// With no response the loop stops. If this happens on the first page, newdata and
				// complete stay false, so no success result or new sync times are recorded, but
				// the record and history are still saved below.
				if (response == null) {
					more = false;
					break;
				}

				resultcode = response.getResult();
				if (resultcode == 1) {
					if ((response != null) && (response.getResult() == 1)) {
						// Paging goes on while the server reports more pages; the last page marks
						// the run complete.
						more = response.isMore();
						complete = !more;
						SyncPull.Files[] files = response.getFiles();
						for (SyncPull.Files file : files) {
							Equipment_MasterMaintenance object = new Gson().fromJson(file.getData(), Equipment_MasterMaintenance.class);
							String fid = object.getEquipmentmaintenancescheduleId() + "";
							fileids.add(fid);
							//Add to an array list...
							items.add(object);
							records++;
						}

						//Do a bulk insert.
						if (items.size() > 0) {
							// Each page is inserted as soon as it arrives, so rows from earlier
							// pages stay even if a later page fails.
							insertList(context, items);
						}
						items.clear();

						//Reset the paging details...
						request.setNewSync(false);
						// Later requests are no longer marked new and continue from the update
						// time the server returned, which is how the next page is chosen.
						request.setUpdatedate((long) response.getUpdateTime());
					}
					newdata = true;
				} else {
					switch (resultcode) {
						// Stops paging and records a server error; no rows are changed.
						case 99059:
							more = false;
							servererror = true;
							break;

						case 99053:
							SharedPreferences delete;
							// Sets a "delete" flag in the private "Delete" preferences, then stops
							// paging and empties the whole table.
							delete = context.getSharedPreferences("Delete", context.MODE_PRIVATE);

							SharedPreferences.Editor editor = delete.edit();
							editor.putBoolean("delete", true);
							editor.apply();
							more = false;

							//delete all contents from DB
							Helper_EquipmentMaintenance_Master.deleteAllRows(context);
							break;
						// Any other result code stops paging and leaves newdata, complete and
						// servererror unchanged.
						default:
							more = false;
							break;
					}
				}
			}

			//On a forced clean, remove the local records the server did not send.
			if (forceclean && complete && fileids.size() > 0) {
				// Only after a forced clean that reached the last page with at least one record;
				// the list is never empty here. The clean flag is then cleared so the next run
				// syncs normally.
				Helper_EquipmentMaintenance_Master.deleteExceptIDS(context, fileids);
				sync.setForceClean(0);
			}
		} catch (Exception e) {
			// On any exception the record count so far is saved with the sync record and history
			// entry, without setting a result, and the exception is passed on to the caller.
			history.setRecords(records);
			sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
			Helper_Sync.saveSync(context, sync);
			Helper_SyncHistory.insert(context, history);
			throw e;
		}

		history.setRecords(records);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));

		if (!more) {
			//If it was ok.
			if (newdata && complete) {
				history.setResult(1);
				sync.setLastsync(currenttime);
				sync.setNextsync(currenttime + sync.getFrequency());
			}

			//if there was a server issue..
			if (servererror) {
				// After a server error the next sync is set F_HOUR after the start time, and the
				// last-sync time stays as it was.
				history.setResult(2);
				sync.setNextsync(currenttime + util_Constants.F_HOUR);
			}

			//We only clean the history after every 100 runs
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}

		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, history);
	}

	/**
	 * Imports an initial set of files
	 * @param context
	 * @param connstate
	 * @param sync
	 * @param files
	 * @throws Exception
	 */
	public void initalSync(Context context, ConnectionState connstate, SyncMaster sync, String files) throws Exception {
		Gson gson = new Gson();
		Boolean hasfile = false;

		try {
			ArrayList<String> fileids = new ArrayList<>();    //Add every file..
			// Gson gives null for input such as "null" or an empty string; then nothing is
			// inserted and the sync record is not saved. A parsed empty array still counts as a
			// file set and moves the sync times forward.
			SyncPull.Files[] objects = gson.fromJson(files, SyncPull.Files[].class);
			if (objects != null) {
				hasfile = true;
				ArrayList<Equipment_MasterMaintenance> items = new ArrayList<Equipment_MasterMaintenance>();
				for (SyncPull.Files file : objects) {
					Equipment_MasterMaintenance object = new Gson().fromJson(file.getData(), Equipment_MasterMaintenance.class);
					String fid = object.getEquipmentmaintenancescheduleId() + "";
					fileids.add(fid);
					//Add to an array list...
					items.add(object);
				}
				//Do a bulk insert.
				if (items.size() > 0) {
					insertList(context, items);
				}
				items.clear();
			}
		} catch (Exception e) {
			throw e;
		}
		// The search name is set every time but saved only when a file set was parsed.
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		if (hasfile) {
			// The current time is read twice, so next sync is the frequency after the second read
			// rather than exactly after last sync.
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());

			//We only clean the history after every 100 runs
			sync.setReset(sync.getReset() + 1);
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
			Helper_Sync.saveSync(context, sync);
		}
	}

	/**
	 * Bulk Insert
	 * @param context
	 * @param item
	 * @return
	 */
	@Override
	public boolean insertList(Context context, ArrayList item) {
		// The raw list must hold only Equipment_MasterMaintenance items, or toArray throws. When
		// the insert below fails, this method throws instead of returning.
		Equipment_MasterMaintenance[] obs = (Equipment_MasterMaintenance[]) item.toArray(new Equipment_MasterMaintenance[item.size()]);
		insertHistoryList(context, obs);
		return true;
	}

	/**
	 * Insert
	 * @param objects
	 */
	public static void insertHistoryList(Context context, Equipment_MasterMaintenance[] objects) {
		// An empty array returns before any database work.
		int length = objects.length;
		if (length == 0) {
			return;
		}
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();

		for (Equipment_MasterMaintenance object : objects) {
			values.add(Helper_EquipmentMaintenance_Master.getContentValue(object));
		}
		try {
			// A negative count from the provider's bulkInsert is treated as failure. That
			// exception, like any other thrown here, is printed and wrapped in a RuntimeException,
			// so callers always get a RuntimeException whatever the cause.
			if (Provider_Equipment_MasterMaintenance.bulkInsert(CGAApp.getInstance().getConnect(), values.toArray(new ContentValues[values.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Delete records that are inactive..
	 * @param context
	 * @return
	 */
	public static int deleteInactive(Context context) {
		int records = 0;
		try {
			// Deletes rows whose active column is '0' and returns how many went; on an exception
			// it logs and returns 0.
			records = CGAApp.getInstance().getConnect().delete("STD_EQM_mastermaintenance", "active='0'", null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return records;
	}

	/**
	 * Simple count
	 * @param context
	 * @return
	 */
	public static int totalCount(Context context) {
		int result = 0;
		try {
			new Helper_EquipmentMaintenance_Master(context);

			// Counts every row in the table and reads the single count column; an exception is
			// logged and gives 0.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] {"count(*) AS count"},
					null, null, null, null, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();

		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}

	/**
	 * Builds an item from the cursor's current row
	 * @param cursor
	 * @return
	 */
	private static Equipment_MasterMaintenance getFromCursor(Cursor cursor) {
		// Returns null only for a cursor with no rows; otherwise it reads the current row, so
		// callers must position the cursor first. The _id column fills the schedule id, which
		// mirrors the keys written by getContentValue.
		if (cursor.getCount() == 0) {
			return null;
		}
		Equipment_MasterMaintenance object = new Equipment_MasterMaintenance();
		object.setEquipmentmaintenancescheduleId(cursor.getInt(cursor.getColumnIndex("_id")));
		object.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		object.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		object.setEquipmentcat(cursor.getInt(cursor.getColumnIndex("category")));
		object.setNotedays(cursor.getInt(cursor.getColumnIndex("notedays")));
		object.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
		object.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
		object.setActive(cursor.getInt(cursor.getColumnIndex("active")));
		object.setSignoff(cursor.getInt(cursor.getColumnIndex("signoff")));
		object.setEnablePre(cursor.getInt(cursor.getColumnIndex("enablePre")));
		object.setInspectionfollowup(cursor.getInt(cursor.getColumnIndex("inspectionfollowup")));
		object.setVerifyNFC(cursor.getInt(cursor.getColumnIndex("verifyNFC")));
		object.setAppSigOverride(cursor.getInt(cursor.getColumnIndex("appSigOverride")));
		object.setMaintenancedocument(cursor.getString(cursor.getColumnIndex("maintenancedocument")));

		return object;
	}

	/**
	 * Returns the content value
	 * @param object
	 * @return
	 */
	private static ContentValues getContentValue(Equipment_MasterMaintenance object) {
		// Keys are the table's column names and match those read in getFromCursor, so an item
		// written here reads back with the same fields. The schedule id is stored as _id.
		ContentValues values = new ContentValues();
		values.put("_id", object.getEquipmentmaintenancescheduleId());
		values.put("title", object.getTitle());
		values.put("description", object.getDescription());
		values.put("category", object.getEquipmentcat());
		values.put("notedays", object.getNotedays());
		values.put("frequency", object.getFrequency());
		values.put("interval", object.getInterval());
		values.put("active", object.getActive());
		values.put("signoff", object.getSignoff());
		values.put("enablePre", object.getEnablePre());
		values.put("inspectionfollowup", object.getInspectionfollowup());
		values.put("verifyNFC", object.getVerifyNFC());
		values.put("appSigOverride", object.getAppSigOverride());
		values.put("maintenancedocument", object.getMaintenancedocument());

		return values;
	}

	/**
	 * Delete All
	 * @param context
	 * @return
	 */
	public static int deleteAllRows(Context context) {
		new Helper_EquipmentMaintenance_Master(context);
		int result = 0;
		try {
			// A null where clause deletes every row; the number deleted is returned, or 0 after a
			// logged exception.
			result = CGAApp.getInstance().getConnect().delete("STD_EQM_mastermaintenance", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}

	/**
	 * Deletes everything but the list
	 * @param context
	 * @param ids
	 * @return
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int result = 0;
		// Ids are joined into an SQL list: ["4", "9"] gives "_id NOT IN (4, 9)", so rows 4 and 9
		// stay and all others are deleted. The ids go into the SQL text as they are.
		String list = util_String.implode(", ", ids.toArray(new String[ids.size()]));
		String where = "_id NOT IN (" + list + ")";
		new Helper_EquipmentMaintenance_Master(context);

		try {
			result = CGAApp.getInstance().getConnect().delete("STD_EQM_mastermaintenance", where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}

	/**
	 * Gets the record with the given id
	 * @param context
	 * @param id
	 * @return
	 */
	public static Equipment_MasterMaintenance getID(Context context, int id) {
		String criteria;
		Equipment_MasterMaintenance item = null;
		// Builds a clause of the form _id="7". The first matching row is returned, or null when
		// none match or the query throws.
		criteria = "_id=\"" + id + "\"";
		new Helper_EquipmentMaintenance_Master(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, criteria, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				item = getFromCursor(cursor);
				cursor.close();
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return item;
	}

	/**
	 * Gets the record with the given category and title
	 * @param context
	 * @param category
	 * @param name
	 * @return
     */
	public static Equipment_MasterMaintenance getCategoryName(Context context, int category, String name) {
		String criteria;
		Equipment_MasterMaintenance item = null;
		// Single quotes in the title are doubled for the SQL literal: Tech's Check becomes
		// 'Tech''s Check'. This runs outside the try, so a null name throws to the caller instead
		// of returning null.
		criteria = "category='" + category + "' AND title='" + name.replaceAll("'", "''") + "'";
		new Helper_EquipmentMaintenance_Master(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, criteria, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				item = getFromCursor(cursor);
				cursor.close();
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return item;
	}

	/**
	 * Get the active records among the ids specified
	 * @param context
	 * @param ids
	 * @return
	 */
	public static Equipment_MasterMaintenance[] getAll(Context context, String[] ids) {
		// Ids are joined into an IN list and only active rows are kept, sorted by title ignoring
		// case. The array is sized from the row count, so no ids matching gives an empty array; an
		// exception gives null.
		String list = util_String.implode(", ", ids);
		String where = "_id in (" + list + ") AND " + "active='1'";

		Equipment_MasterMaintenance[] list1;
		new Helper_EquipmentMaintenance_Master(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "title COLLATE NOCASE ASC ");
			if (cursor != null) {
				list1 = new Equipment_MasterMaintenance[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list1[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return list1;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Gets all active records
	 * @param context
	 * @return
	 */
	public static ArrayList<Equipment_MasterMaintenance> getAllTypes(Context context) {
		ArrayList<Equipment_MasterMaintenance> list1;
		new Helper_EquipmentMaintenance_Master(context);

		try {
			// Every active row, sorted by title ignoring case; an empty table gives an empty list,
			// and an exception gives null.
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "active='1'", null, null, null, "title COLLATE NOCASE ASC ");
			if (cursor != null) {
				list1 = new ArrayList<Equipment_MasterMaintenance>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list1.add(getFromCursor(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				return list1;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Get the active, titled records in the categories specified
	 * @param context
	 * @param categories
	 * @return
	 */
	public static Equipment_MasterMaintenance[] getAll_Filtered(Context context, String[] categories) {
		// Categories are joined into an IN list; the extra space in the separator does not change
		// the SQL. Rows must be active with a non-null title, and they come back in no set order.
		String list = util_String.implode(",  ", categories);
		String where = "active='1' AND "
				+ "title IS NOT NULL AND " + "category IN (" + list + ")";

		Equipment_MasterMaintenance[] list1;
		new Helper_EquipmentMaintenance_Master(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				list1 = new Equipment_MasterMaintenance[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list1[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return list1;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * execute cursor
	 * @param context
	 * @param select
	 * @param orderby
	 * @return
	 */
	public static Cursor _executeCursor(Context context, String select, String orderby) {
		new Helper_EquipmentMaintenance_Master(context);
		try {
			// Returns the open cursor, so the caller must close it. The select and order strings
			// go straight into the query, and an exception gives null.
			return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, select, null, null, null, orderby);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
}
