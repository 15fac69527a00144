/*
 * Stores app error reports in the local UP_ErrorNotifier table and sends them to the server. Save
 * inserts a report without an _id, getLast reads back a recent report for a package, and getPush
 * reads all rows. doSync posts the rows as an appError request and parses the JSON reply with
 * Gson. It deletes each accepted row, then updates the SyncMaster and writes a SyncHistory entry.
 * doExport writes the same request to ErrorNotifier.txt instead. The static query builder is only
 * set by the Context constructor, so every static reader builds an instance first.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Helper_ErrorNotifier implements Helper_Base {
	public static String TAG = Helper_ErrorNotifier.class.getSimpleName();
	/**
	 * Shared by all instances. Each Context-constructor call replaces it with a builder over
	 * UP_ErrorNotifier, and the no-argument constructor leaves it unchanged.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_ErrorNotifier() {
	}

	public Helper_ErrorNotifier(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_ErrorNotifier");
	}

	public void doSync(Context context, ConnectionState connectState, SyncMaster master, SyncHistory history, Boolean flag) throws Exception {

		// A null result means the read threw and makes ok false. An empty array skips sending but
		// still records a successful sync with zero records.
		UP_ErrorNotifier[] items = getPush(context);
		boolean hasData = (items != null && items.length != 0);
		boolean ok = items != null;
		int records = 0;

		SyncPush push = new SyncPush();
		SyncPush.Request req = push.new Request();

		req.setAction("appError");
		req.setType("ErrorNotifier");



		if (hasData){
			SyncPush.Files [] files = null;
			try {
				files = new SyncPush.Files[items.length];
				int index = 0;
				for (UP_ErrorNotifier item : items) {
					SyncPush.Files v = push.new Files();
					v.setData(item.toString());
					files[index] = v;
					index ++;

				}
				if(files.length > 0){
					req.setItems(files);
					//Send the data to the server
					String responce = util_Network.postControl(connectState, req.toString(), true);
					// postControl returns the raw reply text. Gson gives null for a null or empty
					// string, and the next check treats that as a failed batch.
					SyncPush.Response response = new Gson().fromJson(responce, SyncPush.Response.class);
					// On a missing response or a top-level result other than 1, no rows are
					// deleted, so every report is sent again on the next sync.
					if (response == null || response.getResult() != 1) {
						ok = false;
					}else{

						SyncPush.PushResult[] results = response.getFiles();
						for (SyncPush.PushResult r : results) {
							// Accepted items are deleted by local _id and every item is counted.
							// With 4 results of which 1 succeeds, 1 row is removed and records is
							// 4.
							if(r.getResult() == 1){
								deleteID(context, r.getLocalid());
							}
							records += 1;
						}


					}
				} else {
					ok = false;
				}

			} catch (Exception e) {
				// Rethrowing skips everything below, so no sync master or history entry is saved
				// for this run.
				throw e;
			}

		}

		history.setRecords(records);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		// The reset counter rises on each successful run. Once it goes past 100, it returns to 0
		// and the history for this sync name is cleaned.
		if (ok) {
			history.setResult(1);
			master.setLastsync(System.currentTimeMillis());
			master.setNextsync(System.currentTimeMillis() + master.getFrequency());
			master.setReset(master.getReset() + 1);

			if (master.getReset() > 100) {
				master.setReset(0);
				Helper_SyncHistory.cleanHistory(context, master.getName());
			}
		}

		// Runs after both outcomes. On failure the schedule fields keep their previous values.
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}

	// ****************************************************************************************************
	// ** doExport
	// ****************************************************************************************************
	public String doExport(Context context, ConnectionState connectState, SyncMaster sync) throws Exception {
		UP_ErrorNotifier[] items = getPush(context);
		boolean hasData = (items != null && items.length != 0);
		// Stays SUCCESS when rows exist; otherwise it becomes the localized no-items message.
		String resMessage = "SUCCESS";
		if(!hasData){
			resMessage = context.getResources().getString(R.string.PX_no_items_to_export);
		}

		SyncPush push = new SyncPush();
		SyncPush.Request req = push.new Request();

		req.setAction("appError");
		req.setType("ErrorNotifier");

		if (hasData){
			SyncPush.Files [] files = null;
			try {
				String path = util_FileSystem.getMyExportPath(context);
				path += "/Flex/Export/";
				ArrayList list = new ArrayList();
				files = new SyncPush.Files[items.length];
				int index = 0;
				for (UP_ErrorNotifier item : items) {
					SyncPush.Files v = push.new Files();
					v.setData(item.toString());
					files[index] = v;
					index ++;
				}

				if(files.length > 0){
					req.setItems(files);

					// Writes the request text under the export path plus /Flex/Export/. The rows
					// are not deleted, and warning 2 is saved on the sync record.
					util_FileSystem.createTextPlainExportFile(context, req.toString(), "ErrorNotifier.txt", path);
					sync.setWarning(2);
					Helper_Sync.saveSync(context, sync);
				}

			} catch (Exception e) {
				e.getMessage();
				throw e;
			}

		}

		return resMessage;

	}





	@Override
	public boolean insertList(Context context, final ArrayList list) {
		// toArray throws ArrayStoreException for any other element type. The result is false
		// when bulkInsert fails.
		return insertTransferList(context, (UP_ErrorNotifier[]) list.toArray(new UP_ErrorNotifier[list.size()]));
	}


	public static boolean insertTransferList(Context context, UP_ErrorNotifier[] data) {
		// An empty array returns true without touching the database.
		if(data.length == 0) return true;
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for (UP_ErrorNotifier temp : data) {
			// withId true keeps each report's local id in _id.
			list.add(getContentValue(temp, true));
		}
		try {
			if (Push_ErrorNotifier.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static int totalCount(Context context) {
		Cursor cursor;
		int retVal = 0;

		try {
			Helper_ErrorNotifier helperCall_Transfer = new Helper_ErrorNotifier(context);
			// count(*) always returns one row, so getInt(0) is the total. Any exception is logged
			// and 0 is returned.
			cursor = helperCall_Transfer.sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" },
					null, null, null, null, null);

			cursor.moveToFirst();
			retVal = cursor.getInt(0);
			cursor.close();
			cursor = null;

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return retVal;

	}
	public static int totalCountPush(Context context) {
		Cursor cursor;
		int retVal = 0;

		try {
			Helper_ErrorNotifier helperCall_Transfer = new Helper_ErrorNotifier(context);
			// Runs the same unfiltered count as totalCount.
			cursor = helperCall_Transfer.sqlBuilder.query(CGAApp.getInstance().getConnect(),
					new String[] { "count(*) AS count" },
					null, null, null, null, null);

			cursor.moveToFirst();
			retVal = cursor.getInt(0);
			cursor.close();
			cursor = null;

		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return retVal;

	}
	public static UP_ErrorNotifier[] getPush(Context context) {
		UP_ErrorNotifier[] returnItems = null;
		Cursor resultsCursor = null;
		try {
			Helper_ErrorNotifier helperCall_Transfer = new Helper_ErrorNotifier(context);
			resultsCursor = helperCall_Transfer.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null,
					null, null, null, null);

			if (resultsCursor != null) {
				// Sized from the row count and filled in cursor order.
				returnItems = new UP_ErrorNotifier[resultsCursor.getCount()];
				int index = 0;
				resultsCursor.moveToFirst();
				while (!resultsCursor.isAfterLast()) {
					returnItems[index ] = getTransferFromCursor(resultsCursor);
					index ++;
					resultsCursor.moveToNext();
				}
				resultsCursor.close();
				resultsCursor = null;
			}



		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return returnItems;
	}


	private static UP_ErrorNotifier getTransferFromCursor(Cursor cursor) {

		// An empty cursor yields null; otherwise the current row's columns are read by name into a
		// new report.
		if(cursor.getCount() == 0) { return null; }

		UP_ErrorNotifier rtnObj = new UP_ErrorNotifier();
		rtnObj.setLocalId(cursor.getInt( cursor.getColumnIndex("_id")));
		rtnObj.setCustomerCode(cursor.getString( cursor.getColumnIndex("customerCode")));
		rtnObj.setLoggedinUser(cursor.getString( cursor.getColumnIndex("activeUser")));
		rtnObj.setActiveProject(cursor.getString( cursor.getColumnIndex("activeProject")));
		rtnObj.setVersionName(cursor.getString( cursor.getColumnIndex("versionName")));
		rtnObj.setPackageName(cursor.getString( cursor.getColumnIndex("packageName")));
		rtnObj.setPhoneModel(cursor.getString( cursor.getColumnIndex("phoneModel")));
		rtnObj.setAndroidVersion(cursor.getString( cursor.getColumnIndex("androidVersion")));
		rtnObj.setProductName(cursor.getString( cursor.getColumnIndex("productName")));
		rtnObj.setStacktrace(cursor.getString( cursor.getColumnIndex("stacktrace")));
		rtnObj.setConnectVersion(cursor.getString( cursor.getColumnIndex("connectVersion")));
		rtnObj.setTime(cursor.getLong( cursor.getColumnIndex("time")));
		return rtnObj;
	}


	/**
	 * withId decides whether _id is written. Save passes false so the database chooses the id,
	 * while bulk insert passes true to keep existing ids.
	 */
	private static ContentValues getContentValue(UP_ErrorNotifier current, Boolean withId){
		ContentValues values = new ContentValues();

		if(withId) values.put("_id", current.getLocalId());
		values.put("customerCode" , current.getCustomerCode() );
		values.put("activeUser" , current.getLoggedinUser());
		values.put("activeProject" , current.getActiveProject());
		values.put("versionName" , current.getVersionName());
		values.put("packageName", current.getPackageName());
		values.put("phoneModel", current.getPhoneModel());
		values.put("androidVersion", current.getAndroidVersion());
		values.put("productName", current.getProductName());
		values.put("stacktrace", current.getStacktrace());
		values.put("connectVersion", current.getConnectVersion());
		values.put("time", current.getTime());

		return values;
	}




	public static int deleteAllRows(Context context) {
		int rtn = 0;

		try {
			// Deletes every queued report and returns how many were removed, or 0 if the delete
			// throws.
			rtn = CGAApp.getInstance().getConnect().delete("UP_ErrorNotifier",
					null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rtn;
	}

	public static int deleteID(Context context, int id) {
		int rtn = 0;
		try {
			// id is an int, so the where clause is always _id= followed by a number. The result is
			// 0 when no row matched or the delete throws.
			rtn = CGAApp.getInstance().getConnect().delete( "UP_ErrorNotifier",
					"_id=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rtn;
	}
	public static long Save(Context context, UP_ErrorNotifier error) {
		long value = 0;
		try {
			// Leaving _id out lets SQLite assign the row id. insert returns that id or -1 when it
			// fails, and 0 is returned only when an exception is caught here.
			ContentValues values = getContentValue(error, false);
			value = CGAApp.getInstance().getConnect().insert("UP_ErrorNotifier",	null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return value;
	}

	public static UP_ErrorNotifier getLast(Context context, String package_name) {
		// values are bound as arguments rather than concatenated into the SQL
		String selection = "packageName =? AND time > ?";
		// The cutoff is in seconds. With currentTimeMillis at 10000 it is 10 - 3 = 7, so only rows
		// whose time is greater than 7 match.
		String[] selectionArgs = new String[] { package_name, String.valueOf(System.currentTimeMillis() / 1000L - 3) };

		Helper_ErrorNotifier helperCall_Transfer = new Helper_ErrorNotifier(context);

		try {

			Cursor resultsCursor = helperCall_Transfer.sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, selection, selectionArgs, null, null, null);

			if (resultsCursor != null) {
				resultsCursor.moveToFirst();
				// Reads the first matching row, with no ordering applied. With no match the cursor
				// is empty, getTransferFromCursor yields null, and that null is returned.
				UP_ErrorNotifier returnItems = getTransferFromCursor(resultsCursor);
				resultsCursor.close();
				resultsCursor = null;
				return returnItems;
			}


		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		// Also reached when the query throws.
		return null;
	}

	public static void resetSubmitt(Context context, SyncMaster sync) {


	}


}
