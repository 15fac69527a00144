package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_CostTypes;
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
 * Keeps the local STD_IR_costtypes table in step with the server's IR_CostTypes records and gives
 * static read, write and delete helpers for it.
 */
public class Helper_IR_CostType implements Helper_Base {
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_IR_CostType.class.getSimpleName();

	public Helper_IR_CostType() {
	}

	public Helper_IR_CostType(Context context) {

		// The builder is static, so every construction replaces the one that all static query
		// methods share.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("STD_IR_costtypes");
	}

	/**
	 * Call to perform a Synchronous Pull for the IR cost types
	 * 
	 * 
	 * @param context
	 *            the context
	 * @param cs
	 *            ConnectionState with Login and Host Data
	 * @param sm
	 *            SyncMaster object. Basic sync settings are pulled from here.
	 * @param sh
	 *            SyncHistory record blank. Will be prefilled and passed back.
	 * @param force
	 *            force to get all data and clean out records not returned
	 * @return Nothing, Just throws exceptions
	 */
	public void doSync(Context context, ConnectionState cs, SyncMaster sm,
			SyncHistory sh, Boolean force) throws Exception {
		boolean changes = false;
		boolean retry = false;
		boolean more = true;
		// set when the last page has arrived
		boolean complete = false;
		int count = 0;
		ArrayList<String> IDS = new ArrayList<String>();

		SyncPull sp = new SyncPull();
		SyncPull.Request sRequest = sp.new Request();
		sRequest.setAction("download");
		sRequest.setType("IR_CostTypes");
		// Last sync is kept in milliseconds, but the request takes seconds, so 5000 ms is sent as
		// 5.
		sRequest.setUpdatedate(sm.getLastsync() / 1000);
		sRequest.setRecordCount(sRequest.getDefaultRecordCount(context));
		sRequest.setNewSync(true);

		if (sm.getForceClean() > 0)
			force = true;
		// A stored time of 0 means no sync has run yet, so it is treated as a full pull. The
		// server is asked to clean only when the pull is forced.
		if (force || sRequest.getUpdatedate() == 0) {
			sRequest.setUpdatedate((long) 1); // Grab all records
			if (force) {
				sRequest.setForceClean(1);
			}
		}
		// Taken before the first request, so the next sync asks for changes from this moment on.
		Long NewSync = System.currentTimeMillis();

		// MORE LOGIC
		try {
			while (more) {

				// CONVERT BACK TO JSON
				String jobj = new Gson().toJson(sRequest);

				// MAKE HTTP POST REQUEST
				SyncPull.SyncResponse sResponse = util_Network.postSync(cs, jobj,
						sRequest.getQueueid());
				// A missing response ends the pull, and last sync is not moved forward.
				if (sResponse == null) {
					more = false;
					break;
				}

				int result = sResponse.getResult();

				switch (result) {
				case 1: // EVERYTHING OK. keep processing data.
					break;
				// The server asked for a wipe. A "delete" flag is stored in the "Delete"
				// preferences and every cost type row is removed.
				case 99053: { // :DELETE EXIT
					SharedPreferences deleteSP = context
							.getSharedPreferences("Delete",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor deleteSPEdit = deleteSP.edit();
					deleteSPEdit.putBoolean("delete", true);
					deleteSPEdit.apply();
					more = false;
					deleteAllRows(context);
					break;
				}
				// The server asked for a later retry. The history result becomes 2 and the next
				// sync is set one hour ahead.
				case 99059:
					retry = true;
					more = false;
					break;
				default:
					more = false;
					break;
				}
				// Any result other than 1 stops before reading files, so no rows are inserted for
				// that response.
				if (result != 1) {
					break;
				}

				ArrayList<IR_CostTypes> overs = new ArrayList<IR_CostTypes>();
				if (sResponse != null && sResponse.getResult() == 1) {
					more = sResponse.isMore();
					complete = !more;

					for (SyncPull.Files rec : sResponse.getFiles()) {
						IR_CostTypes over = new Gson().fromJson(rec.getData(),
								IR_CostTypes.class);
						// IDs are gathered across all pages, so a forced clean keeps every record
						// from any page.
						IDS.add("" + over.getReportcostsId());
						overs.add(over);
						count++;
					}
					if (overs.size() > 0) {
						insertList(context, overs);
					}
					overs.clear();

					// Later pages go on from the server's update time and are not marked as a new
					// sync.
					sRequest.setNewSync(false);
					sRequest.setUpdatedate((long) sResponse.getUpdateTime());
				}
				// Set after any successful page, even one with no files.
				changes = true;

			}

			if (force && complete) { // IF THIS IS A FORCED SYNC.. WE CAN CLEAN UP THE
							// USERS DATA AT THIS POINT
				if (IDS.size() > 0) { // MAKE SURE WE DO HAVE SOME GOOD DATA BEF
										// clean up
					deleteExceptIDS(context, IDS);
					sm.setForceClean(0);
				}
			}

		} catch (Exception ex) {
			// on error still save the sync settings and insert into history
			sh.setRecords(count);
			sm.setSearchname(util_Customer.replaceVariables(context,
					sm.getDisplayname()));
			Helper_Sync.saveSync(context, sm);
			Helper_SyncHistory.insert(context, sh);
			throw ex;
		}

		// internally increase nextsync times and insert into history.
		sh.setRecords(count);
		sm.setSearchname(util_Customer.replaceVariables(context,
				sm.getDisplayname()));
		if (!more) {
			if (changes && complete) {
				sh.setResult(1);
				sm.setLastsync(NewSync);
				sm.setNextsync(NewSync + sm.getFrequency());
			}
			// A retry code after earlier good pages gives result 2 and a next sync one hour ahead.
			// Last sync stays.
			if (retry) {
				sh.setResult(2);
				sm.setNextsync(NewSync + util_Constants.F_HOUR);
			}
			// The counter passes 100 on the 101st run. History is then trimmed and the count
			// starts over.
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sm.getName());
			}
		}
		Helper_Sync.saveSync(context, sm);
		Helper_SyncHistory.insert(context, sh);

	}

	/**
	 * Call to perform the Initial Synchronization Pull from bootstrap
	 * 
	 * 
	 * @param context
	 *            the context
	 * @param cs
	 *            ConnectionState with Login and Host Data
	 * @param sm
	 *            SyncMaster object. Basic sync settings are pulled from here.
	 * @param json
	 *            String data to be read into sql db
	 * @return Nothing, Just throws exceptions
	 */
	public void initalSync(Context context, ConnectionState cs, SyncMaster sm,
			String json) throws Exception {
		Boolean fetchChanged = false;
		ArrayList<String> IDS = new ArrayList<String>();
		try {
			SyncPull.Files[] files = new Gson().fromJson(json, SyncPull.Files[].class);
			// Null JSON leaves the sync settings untouched. An empty array still moves last sync
			// forward.
			if (files != null) {
				fetchChanged = true;
				ArrayList<IR_CostTypes> items = new ArrayList<IR_CostTypes>();
				for (SyncPull.Files rec : files) {
					IR_CostTypes item = new Gson().fromJson(rec.getData(),
							IR_CostTypes.class);
					IDS.add("" + item.getReportcostsId());
					items.add(item);
				}
				if (items.size() > 0)
					insertList(context, items);
				items.clear();
			}
		} catch (Exception ex) {
			throw ex;
		}
		sm.setSearchname(util_Customer.replaceVariables(context,
				sm.getDisplayname()));
		if (fetchChanged) {
			sm.setLastsync(System.currentTimeMillis());
			sm.setNextsync(System.currentTimeMillis() + sm.getFrequency());
			sm.setReset(sm.getReset() + 1);
			if (sm.getReset() > 100) {
				sm.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sm.getName());
			}
			Helper_Sync.saveSync(context, sm);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList parentList) {
		// Every element must be an IR_CostTypes, or the typed toArray throws.
		insertGroupList(
				context,
				(IR_CostTypes[]) parentList
						.toArray(new IR_CostTypes[parentList.size()]));
		return true;
	}

	public static void insertGroupList(Context context, IR_CostTypes[] items) {
		// CHECK SIZE OF REQUEST
		if (items.length == 0)
			return;

		ArrayList<ContentValues> toTransact = new ArrayList<ContentValues>();
		for (IR_CostTypes item : items) {
			ContentValues itemValues = getContentValue(item);
			toTransact.add(itemValues);
		}
		// Insert failures are printed and rethrown to the caller.
		try {
			if (Provider_IR_CostTypes
					.bulkInsert(CGAApp.getInstance().getConnect(),
							toTransact
									.toArray(new ContentValues[toTransact
											.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static int deleteInactive(Context context) {
		int deleted = 0;
		try {
			deleted = CGAApp.getInstance().getConnect()
					.delete("STD_IR_costtypes", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return deleted;
	}

	public static int totalCount(Context context) {
		int count = 0;
		try {
			// Constructed only to set up the shared static query builder before it is used.
			new Helper_IR_CostType(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" }, null, null, null,
					null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;

	}

	private static IR_CostTypes getFromCursor(Cursor cursor) {
		// Gives null for an empty cursor. The caller must have moved it onto a row first.
		if (cursor.getCount() == 0) {
			return null;
		}

		IR_CostTypes item = new IR_CostTypes();
		item.setReportcostsId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		item.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		item.setDisplayorder(cursor.getInt(cursor
				.getColumnIndex("displayorder")));
		item.setActive(cursor.getInt(cursor
				.getColumnIndex("active")));
		return item;
	}

	private static ContentValues getContentValue(IR_CostTypes item) {
		ContentValues itemValues = new ContentValues();
		itemValues.put("_id",
				item.getReportcostsId());
		itemValues.put("name",
				item.getName());
		itemValues.put("displayorder",
				item.getDisplayorder());
		itemValues.put("active",
				item.getActive());
		return itemValues;
	}

	public static int Update(Context context, IR_CostTypes item) {
		int noOfUpdates = 0;
		ContentValues values = getContentValue(item);
		try {
			noOfUpdates = CGAApp
					.getInstance()
					.getConnect()
					.update("STD_IR_costtypes",
							values,
							"_id="
									+ item.getReportcostsId(), null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return noOfUpdates;
	}

	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance().getConnect()
					.delete("STD_IR_costtypes", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * Callers must pass at least one ID. doSync checks this before calling.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {
		String toClean = "_id NOT IN ("
				+ util_String.implode(", ", IDS.toArray(new String[IDS.size()]))
				+ ")";
		try {
			return CGAApp.getInstance().getConnect()
					.delete("STD_IR_costtypes", toClean, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static IR_CostTypes getId(Context context, int reportcostsId) {
		String toFilter = "_id=\""
				+ reportcostsId + "\"";
		new Helper_IR_CostType(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, toFilter, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				IR_CostTypes toRet = getFromCursor(cursor);
				cursor.close();
				return toRet;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Ordered by displayorder. With no active rows this returns an empty list. It returns null
	 * only when the query throws.
	 */
	public static ArrayList<IR_CostTypes> listAllActive(Context context) {
		String toFilter = "active='1'";
		String toOrder = "displayorder ASC ";
		new Helper_IR_CostType(context);
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, toFilter, null, null, null, toOrder);
			if (cursor != null) {
				ArrayList<IR_CostTypes> list = new ArrayList<IR_CostTypes>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					IR_CostTypes rec = getFromCursor(cursor);
					list.add(rec);
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;

	}

}
