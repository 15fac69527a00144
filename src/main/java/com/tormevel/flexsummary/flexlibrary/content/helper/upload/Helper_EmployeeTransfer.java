/*
 * Moves queued employee-to-project transfer rows from the local UP_employeeprojecttransfer table
 * to the server, or into an export file. getPush reads every row into model objects. doSync wraps
 * each object's toString text in a push request and sends it. It then deletes each row the server
 * reports as accepted and records the outcome on the SyncMaster and in a SyncHistory entry.
 * doExport builds the same request but writes it to a text file and leaves the rows in place. The
 * static query builder is only set by the Context constructor, so each static reader creates an
 * instance before querying.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.Push_EmployeeProjectTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EP_EmployeeTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_EmployeeTransfer implements Helper_Base {
	public static String TAG = Helper_EmployeeTransfer.class.getSimpleName();
	/**
	 * Shared by all instances. Each Context-constructor call replaces it with a fresh builder over
	 * the upload table, and the no-argument constructor leaves it as it was.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_EmployeeTransfer() {
	}

	public Helper_EmployeeTransfer(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_employeeprojecttransfer");
	}

	public void doSync(Context context, ConnectionState connectState, SyncMaster master, SyncHistory history, Boolean flag) throws Exception {


		// getPush returns null when its query throws and an empty array when the table has no
		// rows. Only null makes ok false, so an empty table still counts as a successful sync with
		// zero records.
		UP_EP_EmployeeTransfer[] items = getPush(context);
		boolean hasData = (items != null && items.length != 0);
		boolean ok = items != null;
		int records = 0;

		SyncPush push = new SyncPush();
		SyncPush.Request req = push.new Request();

		req.setAction("upload");
		req.setType("EmployeeTransfer");




		if (hasData){
			SyncPush.Files [] files = null;
			try {
				files = new SyncPush.Files[items.length];
				int index = 0;
				for (UP_EP_EmployeeTransfer item : items) {
					SyncPush.Files v = push.new Files();
					v.setData(item.toString());
					files[index] = v;
					index ++;
				}

				if(files.length > 0){
					req.setItems(files);

					//Send the data to the server
					SyncPush.Response response = util_Network.pushSync(connectState, req.toString());

					// A missing response or a top-level result other than 1 fails the whole batch.
					// No rows are deleted, so they are all sent again on the next sync.
					if (response == null || response.getResult() != 1) {
						ok = false;
					}else{

						SyncPush.PushResult[] results = response.getFiles();
						for (SyncPush.PushResult r : results) {
							// Only items the server marks with result 1 are deleted, by their
							// local _id, but every returned item is counted. With 3 results of
							// which 2 succeed, 2 rows are removed and records is 3.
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
				// Rethrowing skips the bookkeeping below, so neither the sync master nor a history
				// entry is saved when building or sending fails.
				throw e;
			}

		}

		history.setRecords(records);
		master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

		// On success the next run is set to frequency past now and the reset counter rises by one.
		// When it passes 100 (a counter at 100 becomes 101), it goes back to 0 and the history for
		// this sync name is cleaned.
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

		// Saved whether or not the push succeeded. On failure, lastsync and nextsync keep their
		// old values and this code leaves the history result unset.
		Helper_Sync.saveSync(context, master);
		Helper_SyncHistory.insert(context, history);
	}

	// ****************************************************************************************************
	// ** doExport
	// ****************************************************************************************************
	public String doExport(Context context, ConnectionState connectState, SyncMaster sync) throws Exception {
		UP_EP_EmployeeTransfer[] items = getPush(context);
		boolean hasData = (items != null && items.length != 0);
		// Kept when there is data; otherwise replaced by the localized no-items message.
		String resMessage = "SUCCESS";
		if(!hasData){
			resMessage = context.getResources().getString(R.string.PX_no_items_to_export);
		}

		SyncPush push = new SyncPush();
		SyncPush.Request req = push.new Request();

		req.setAction("upload");
		req.setType("EmployeeTransfer");

		if (hasData){
			SyncPush.Files [] files = null;
			try {
				String path = util_FileSystem.getMyExportPath(context);
				path += "/Flex/Export/";
				files = new SyncPush.Files[items.length];
				int index = 0;
				for (UP_EP_EmployeeTransfer item : items) {
					SyncPush.Files v = push.new Files();
					v.setData(item.toString());
					files[index] = v;
					index ++;
				}

				if(files.length > 0){
					req.setItems(files);

					// The file holds the same request text doSync would send. The rows stay in the
					// table, and warning 2 is stored on the sync record.
					util_FileSystem.createTextPlainExportFile(context, req.toString(), "EmployeeTransfer.txt", path);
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
		// toArray throws ArrayStoreException if the list holds any other type. The result is false
		// when bulkInsert fails.
		return insertTransferList(context, (UP_EP_EmployeeTransfer[]) list.toArray(new UP_EP_EmployeeTransfer[list.size()]));
	}


	public static boolean insertTransferList(Context context, UP_EP_EmployeeTransfer[] data) {
		// An empty array succeeds without touching the database.
		if(data.length == 0) return true;
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for (UP_EP_EmployeeTransfer temp : data) {
			// getContentValue copies the local id into _id, so inserted rows keep the ids they
			// already had.
			list.add(getContentValue(temp));
		}
		try {
			if (Push_EmployeeProjectTransfer.bulkInsert(CGAApp.getInstance().getConnect(), list.toArray(new ContentValues[list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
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
			Helper_EmployeeTransfer helperCall_Transfer = new Helper_EmployeeTransfer(context);
			// count(*) always yields one row, so moveToFirst and getInt(0) read the total. On any
			// exception the result is 0, the same as for an empty table.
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
			Helper_EmployeeTransfer helperCall_Transfer = new Helper_EmployeeTransfer(context);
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
	public static UP_EP_EmployeeTransfer[] getPush(Context context) {
		UP_EP_EmployeeTransfer[] returnItems = null;
		Cursor resultsCursor = null;
		try {
			Helper_EmployeeTransfer helperCall_Transfer = new Helper_EmployeeTransfer(context);
			resultsCursor = helperCall_Transfer.sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null,
					null, null, null, null);

			if (resultsCursor != null) {
				// Sized from the row count and filled in cursor order, so the array has no empty
				// slots when reading succeeds.
				returnItems = new UP_EP_EmployeeTransfer[resultsCursor.getCount()];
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


	private static UP_EP_EmployeeTransfer getTransferFromCursor(Cursor cursor) {

		// Returns null only for an empty cursor; otherwise it maps the current row's columns by
		// name.
		if(cursor.getCount() == 0) { return null; }

		UP_EP_EmployeeTransfer rtnObj = new UP_EP_EmployeeTransfer();
		rtnObj.setLocalId(cursor.getInt( cursor.getColumnIndex("_id")));
		rtnObj.setEmployeeid(cursor.getInt( cursor.getColumnIndex("employeeid")));
		rtnObj.setProjectid(cursor.getInt( cursor.getColumnIndex("projectid")));
		rtnObj.setDate(cursor.getLong( cursor.getColumnIndex("date")));
		rtnObj.setBy(cursor.getInt( cursor.getColumnIndex("by")));
		return rtnObj;
	}


	private static ContentValues getContentValue(UP_EP_EmployeeTransfer current){
		ContentValues values = new ContentValues();

		values.put("_id", current.getLocalId());
		values.put("employeeid" , current.getEmployeeid() );
		values.put("projectid" , current.getProjectid());
		values.put("date" , current.getDate());
		values.put("by" , current.getBy());	

		return values;
	}




	public static int deleteAllRows(Context context) {
		int rtn = 0;

		try {
			// A null where clause deletes every row. The result is the number removed, or 0 if the
			// delete throws.
			rtn = CGAApp.getInstance().getConnect().delete("UP_employeeprojecttransfer",
					null, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return rtn;
	}

	public static int deleteID(Context context, int id) {
		int rtn = 0;
		try {
			// id is an int, so the clause is always _id= followed by a number. The result is 0
			// when nothing matched or the delete throws.
			rtn = CGAApp.getInstance().getConnect().delete( "UP_employeeprojecttransfer",
					"_id=" + id, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}

		return rtn;
	}

	public static void resetSubmitt(Context context, SyncMaster sync) {


	}


}
