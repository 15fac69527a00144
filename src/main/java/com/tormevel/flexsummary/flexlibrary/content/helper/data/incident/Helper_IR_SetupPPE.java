/*
 * Downloads PPE setup records from the sync server into the local STD_IR_PPE table, and offers
 * queries, updates and deletes on that table. doSync requests pages in a loop and bulk-inserts
 * each page through insertGroupList. It then records the outcome in the SyncMaster and SyncHistory
 * it is given. initalSync does the same insert from a JSON string it is passed. The static query
 * methods read through the shared static sqlBuilder, so each one first builds a helper with a
 * Context to set that builder up.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.incident;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.incident.Provider_IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPPE;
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

public class Helper_IR_SetupPPE implements Helper_Base {
	/**
	 * Static and shared by every instance; each Context constructor replaces it with a new builder
	 * bound to STD_IR_PPE, and the no-arg constructor leaves it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	public static String TAG = Helper_IR_SetupPPE.class.getSimpleName();

	public Helper_IR_SetupPPE(){
		
	}
	
	public Helper_IR_SetupPPE(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		
		sqlBuilder.setTables("STD_IR_PPE");
		
	}
	/**
	 * Pages through the server's download responses until no more pages remain, inserting each
	 * page, then stores the outcome in syncMaster and syncHistory.
	 */
	@SuppressWarnings("ConstantConditions")
	public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster,
			SyncHistory syncHistory, Boolean force) throws Exception {
		SyncPull.Request request = (new SyncPull()).new Request();
		request.setAction("download");
		request.setType("IR_SetupPPE");
		// lastsync is in milliseconds and the request carries seconds, e.g. 5000 ms becomes 5.
		request.setUpdatedate(syncMaster.getLastsync() / (long) 1000 );
		request.setNewSync(true);
		request.setRecordCount(request.getDefaultRecordCount(context));

		// A forceClean flag stored on the master turns this run into a forced one whatever the
		// force argument says.
		if (syncMaster.getForceClean()>0) {
			force = true;
		}
		// A never-synced master (0) and any forced run both ask from updatedate 1; only forced
		// runs also send forceClean 1.
		if (force || request.getUpdatedate().longValue() == 0) {
			request.setUpdatedate(1L);
			if (force) {
				request.setForceClean(1);
			}
		}

		// Taken before the first request and later stored as lastsync, so the next run's cutoff is
		// this run's start.
		Long syncStart = System.currentTimeMillis();
		int result;
		int records = 0;
		Boolean acquired = false;
		Boolean conflict = false;
		Boolean more = true;
		// set when the last page has arrived
		Boolean complete = false;
		SyncPull.SyncResponse response;
		ArrayList<IR_SetupPPE> addList = new ArrayList<IR_SetupPPE>();
		Gson gson = new Gson();

		ArrayList<String> ids = new ArrayList<String>();
		try {
			// After each successful page the next request carries newSync false and the page's
			// updateTime, so the server continues from there.
			while (more) {
				response = util_Network.postSync(connectionState,
						gson.toJson(request), request.getQueueid());

				// A null response ends the loop without setting complete, so lastsync is not
				// advanced.
				if (response == null) {
					more = false;
					break;
				}
				result = response.getResult();

				switch (result) {
					case 1:
						acquired = true;

						// A fresh list per page keeps each bulk insert to that page, while records
						// and ids accumulate across pages.
						addList = new ArrayList<IR_SetupPPE>();
						if (response != null) {
							if (response.getResult() == 1) {
								more = response.isMore();
								complete = !more;
								SyncPull.Files[] files = response.getFiles();
								for (SyncPull.Files file : files) {
									IR_SetupPPE ppeSet = new Gson().fromJson(
											file.getData(), IR_SetupPPE.class);
									// Collected across every page for the deleteExceptIDS step
									// once the download completes.
									ids.add(ppeSet.getReportppeId() + "");
									addList.add(ppeSet);
									records++;
								}
								if (addList.size() > 0) {
									insertList(context, addList);
								}
								addList.clear();
								request.setNewSync(false);
								request.setUpdatedate((long) response.getUpdateTime());
							}
						}
						break;
					case 99053:
						// Server requests a clean local table
						SharedPreferences pref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("delete", true);
						// apply writes the flag asynchronously; the table rows are cleared right
						// after.
						editor.apply();
						deleteAllRows(context);
						more = false;
						break;
					case 99059:
						// Conflict: retry in an hour
						more = false;
						conflict = true;
						break;
					// Any other code ends the loop; earlier pages may have set acquired, but
					// complete stays false, so the result is not set to 1.
					default:
						more = false;
						break;
				}
			}
			// Rows missing from the downloaded ids are removed only when the last page and at least
			// one record arrived. An empty or partial download leaves the table alone and keeps
			// forceClean set for the next run.
			if (force && complete) {
				if (ids.size() > 0) {
					deleteExceptIDS(context, ids);
					syncMaster.setForceClean(0);
				}
			}
		} catch (Exception excp) {
			// On failure the master and a history entry are still saved with the record count
			// reached before the exception is rethrown.
			syncHistory.setRecords(records);
			syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
			Helper_Sync.saveSync(context, syncMaster);
			Helper_SyncHistory.insert(context, syncHistory);
			throw excp;
		}
		syncHistory.setRecords(records);
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
		if (!more) {
			// Success needs at least one accepted page and the final page; e.g. with a frequency
			// of 3600000 ms the next sync is one hour after syncStart.
			if (acquired && complete) {
				syncHistory.setResult(1);
				syncMaster.setLastsync(syncStart);
				syncMaster.setNextsync(syncStart + syncMaster.getFrequency());
			}
			// If earlier pages succeeded and a later page reports a conflict, the result is 2,
			// lastsync stays and the next sync is one hour away.
			if(conflict){
				syncHistory.setResult(2);
				syncMaster.setNextsync(syncStart + util_Constants.F_HOUR);
			}
			// Counts finished runs; once it passes 100 it returns to 0 and the history for this
			// sync name is cleaned.
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
			}
		}
		// Every run that does not throw saves the master and adds one history entry.
		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * Loads records from a JSON array of Files, each holding one serialized IR_SetupPPE in its
	 * data, instead of calling the server.
	 */
	public void initalSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, String initialString)
			throws Exception {
		Boolean acquired = false;
		try {
			ArrayList<IR_SetupPPE> addList = new ArrayList<IR_SetupPPE>();
			Gson gson = new Gson();

			ArrayList<String> ids = new ArrayList<String>();
			SyncPull.Files[] files = gson.fromJson(initialString, SyncPull.Files[].class);
			// When Gson returns null nothing is inserted, and syncMaster is neither advanced nor
			// saved.
			if (files != null) {
				acquired = true;
				for (SyncPull.Files file : files) {
					IR_SetupPPE ppeSet = new Gson().fromJson(file.getData(), IR_SetupPPE.class);
					ids.add(ppeSet.getReportppeId() + "");
					addList.add(ppeSet);
				}
				if (addList.size() > 0) {
					insertList(context, addList);
				}
				addList.clear();
			}
		} catch (Exception excp) {
			throw excp;
		}
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
		// An empty array still sets acquired, so lastsync and nextsync advance even when no rows
		// were inserted.
		if (acquired) {
			syncMaster.setLastsync(System.currentTimeMillis());
			syncMaster.setNextsync(System.currentTimeMillis()+ syncMaster.getFrequency());
			syncMaster.setReset(syncMaster.getReset() + 1);
			if (syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context,syncMaster.getName());
			}
			Helper_Sync.saveSync(context, syncMaster);
		}
	}

	@Override
	public boolean insertList(Context context, ArrayList dataList) {
		// The typed toArray throws ArrayStoreException if any element is not an IR_SetupPPE;
		// insert failures surface as RuntimeException from insertGroupList, not as a false return.
		IR_SetupPPE[] insertList = (IR_SetupPPE[]) dataList.toArray(new IR_SetupPPE[dataList.size()]);
		insertGroupList(context, insertList);
		return true;
	}
	/**
	 * Converts each record with getContentValue and hands them all to the provider in one
	 * bulkInsert call; an empty array returns without touching the database.
	 */
	public static void insertGroupList(Context context, IR_SetupPPE[] insertList) {
		if (insertList.length == 0)
			return;
		ArrayList<ContentValues> siteList = new ArrayList<ContentValues>();
		for (IR_SetupPPE site : insertList) {
			ContentValues siteValues = getContentValue(site);
			siteList.add(siteValues);
		}
		ContentValues[] inSiteList = siteList.toArray(new ContentValues[siteList.size()]);

		// Insert failures are printed and rethrown to the caller.
		try {
			// A negative count from the provider is treated as a failure.
			if (Provider_IR_SetupPPE.bulkInsert(CGAApp.getInstance().getConnect(), inSiteList) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes only rows whose active column equals '0'; returns the row count, or 0 when the
	 * delete throws.
	 */
	public static int deleteInactive(Context context) {
		int deleted = 0;
		try {
			//Only delete inactive PPE
			deleted = CGAApp
					.getInstance()
					.getConnect()
					.delete("STD_IR_PPE", "active='0'", null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return deleted;
	}
	/**
	 * Building the helper resets sqlBuilder before it is used; any exception yields 0.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try {
			Helper_IR_SetupPPE siteH = new Helper_IR_SetupPPE(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" },
					null, null, null, null, null);
			// count(*) always yields exactly one row, so moving to the first row is enough.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	/**
	 * Reads the row the cursor is already on, so the caller must position it; returns null only
	 * for an empty cursor.
	 */
	private static IR_SetupPPE getFromCursor(Cursor cur) {
		if (cur.getCount() == 0)
			return null;
		IR_SetupPPE set = new IR_SetupPPE();
		set.setReportppeId(cur.getInt(cur.getColumnIndex("_id")));
		set.setName(cur.getString(cur.getColumnIndex("name")));
		set.setImage(cur.getString(cur.getColumnIndex("image")));
		set.setDisplayorder(cur.getInt(cur.getColumnIndex("displayorder")));
		set.setActive(cur.getInt(cur.getColumnIndex("active")));
		set.setFileData(cur.getString(cur.getColumnIndex("fileData")));
		return set;
	}

	/**
	 * Column mapping is the inverse of getFromCursor, with reportppeId stored as _id.
	 */
	private static ContentValues getContentValue(IR_SetupPPE id ){
		ContentValues values = new ContentValues();
		values.put("_id", id.getReportppeId());
		values.put("name", id.getName());
		values.put("image", id.getImage());
		values.put("displayorder", id.getDisplayorder());
		values.put("active", id.getActive());
		values.put("fileData", id.getFileData());
		return values;
	}

	/**
	 * Overwrites every column of the row whose _id matches; returns rows changed, or 0 when none
	 * match or the update throws.
	 */
	public static int Update(Context context,IR_SetupPPE ppe) {
		int updated = 0;
		ContentValues values = getContentValue(ppe);
		try {
			updated = CGAApp
					.getInstance()
					.getConnect()
					.update("STD_IR_PPE", values,
							"_id=" + ppe.getReportppeId(), null);
		} catch (Exception e) {
			Log.i(TAG,"EXCEPTION" + e.toString());
		}

		return updated;
	}

	/**
	 * A null where clause removes every row; returns the number deleted, or 0 on an exception.
	 */
	public static int deleteAllRows(Context context) {
		int deleted = 0;
		try {
			deleted = CGAApp.getInstance().getConnect()
					.delete("STD_IR_PPE", null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return deleted;
	}

	/**
	 * Keeps only the listed rows; e.g. ids 3 and 7 joined with ", " give "_id NOT IN (3, 7)", and
	 * every other row is deleted.
	 */
	public static int deleteExceptIDS(Context context, ArrayList<String> ids) {
		int deleted = 0;
		String query = "_id NOT IN ("
				+ util_String.implode(", ",
				ids.toArray(new String[ids.size()])) + ")";
		try {
			deleted = CGAApp.getInstance().getConnect()
					.delete("STD_IR_PPE", query, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return deleted;
	}
	/**
	 * Returns the record with this _id, or null when no row matches or the query throws.
	 */
	public static IR_SetupPPE getID(Context context, int id) {
		String selection = "_id='" + id + "'";
		Helper_IR_SetupPPE siteH = new Helper_IR_SetupPPE(context);
		try {
			Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null, null);

			if (cur != null) {
				cur.moveToFirst();
				// For a cursor with no rows, getFromCursor returns null and that null is returned.
				IR_SetupPPE site = getFromCursor(cur);
				cur.close();
				return site;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * Returns rows with active above '0', ordered by displayorder; an empty list when none match
	 * and null when the query throws.
	 */
	public static ArrayList<IR_SetupPPE> getAllPPE(Context context) {
		ArrayList<IR_SetupPPE> ppi = null;
		String selection = "active>'0'";
		Helper_IR_SetupPPE PPEH = new Helper_IR_SetupPPE(context);
		try {
			Cursor cur = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, null, null, null,
					"CAST (displayorder AS INTEGER) ASC "
			);
			if (cur != null) {
				ppi = new ArrayList<IR_SetupPPE>();
				IR_SetupPPE ppe;
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					ppe = getFromCursor(cur);
					if (ppe != null) {
						ppi.add(ppe);
					}
					cur.moveToNext();
				}
				cur.close();
				return ppi;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
}
