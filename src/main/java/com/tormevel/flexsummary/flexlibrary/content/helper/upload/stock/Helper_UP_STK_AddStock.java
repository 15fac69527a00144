/*
 * Manages the UP_STK_add table of stock headers (project, date, by, submitted flag) and sends the
 * submitted ones to a server or to a file. doSync reads headers with submitted='1' through
 * getPush, attaches each header's item rows from Helper_UP_STK_AddItem.getPush keyed by the
 * header's local id, sends all of them in one SyncPush request, and deletes each header and its
 * items that the server accepts before recording the outcome on the SyncMaster and SyncHistory.
 * doExport builds the same request but writes it to a text file and deletes nothing. As in the
 * item helper, query methods rebuild the static SQLiteQueryBuilder by constructing the class
 * first, and most errors are logged and turned into 0 or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.stock.Push_STK_AddStock;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AddStock;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Iterator;

public class Helper_UP_STK_AddStock implements Helper_Base {

	public static String TAG = Helper_UP_STK_AddStock.class.getSimpleName();

	/**
	 * Static and null until the Context constructor runs; each query method builds a new instance
	 * first so it points at UP_STK_add.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	public Helper_UP_STK_AddStock() {

	}
	
	public Helper_UP_STK_AddStock(Context paramContext) {
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_STK_add");
	}
	
	/**
	 * Any exception while building or sending the request is rethrown, which skips the bookkeeping
	 * at the end, so neither the sync record nor a history entry is saved for that run.
	 */
	public void doSync(Context context, ConnectionState conn, SyncMaster sync, SyncHistory hist, Boolean all) throws Exception {
		
		UP_STK_AddStock[] items = getPush(context);
		
		Boolean doPush = false;
		// getPush returns null only after a caught query error. That case and an empty table both
		// skip the push; isOk stays true only for the empty table, so the schedule moves forward.
		if (items != null && items.length != 0) doPush = true;
		
		int total = 0;
		Boolean isOk = items != null;
		
		//Push
		SyncPush.Request request = new SyncPush().new Request();
		request.setAction("upload");
		request.setType("STK_Add");
		
		if (doPush) {
		
			try {
				
				SyncPush.Files[] files = new SyncPush.Files[items.length]; 
				
				int i = 0;
				for (UP_STK_AddStock item: items) {
					
					// Item rows are joined on the header's local id used as trancationId; the
					// array set here is null if the item query failed.
					item.setItems(Helper_UP_STK_AddItem.getPush(context, item.getLocalId()));
					
					SyncPush.Files tmpFile = new SyncPush().new Files();
					// The header's toString, with its items attached, becomes the payload of one
					// file, one file per header.
					tmpFile.setData(item.toString());
					
					files[i] = tmpFile;
					i++;
				}
				
				if (files.length > 0) {
				
					request.setItems(files);
				
					SyncPush.Response response;
					response = util_Network.pushSync(conn, request.toString());
					
					// Only a response with result 1 counts as a delivered request; a null response
					// or any other result marks the run as failed.
					if (response != null && response.getResult() == 1) {
						
						SyncPush.PushResult[] res = response.getFiles();
						
						// Each result's local id is used both as the header _id and as the items'
						// trancationId, so an accepted header leaves no rows behind in either
						// table.
						for (SyncPush.PushResult r: res) {
							if (r.getResult() == 1) {
								deleteID(context, r.getLocalid());
	    						CGAApp.getInstance().getConnect().delete("UP_STK_additem", "trancationId=?", new String[]{String.valueOf(r.getLocalid())});
							}
							// Counts every returned result, accepted or not, so records can exceed
							// the number of rows actually deleted.
							total++;
						}
					}
					else {
						isOk = false;
					}
				}
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		
		

		//Update results
		hist.setRecords(total);
		sync.setSearchname(util_Customer.replaceVariables(context, sync.getDisplayname()));
		// Only a successful run moves the schedule forward; after a failure lastsync and nextsync
		// keep their old values, but the record and history are still saved below.
		if (isOk) {
			hist.setResult(1);
			sync.setLastsync(System.currentTimeMillis());
			sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
			// Counts successful runs; e.g. on the 101st success reset becomes 101, which exceeds
			// 100, so it drops to 0 and that sync's history is cleaned.
			sync.setReset(sync.getReset() + 1);
			
			//Clean history if needed
			if (sync.getReset() > 100) {
				sync.setReset(0);
				Helper_SyncHistory.cleanHistory(context, sync.getName());
			}
		}
		Helper_Sync.saveSync(context, sync);
		Helper_SyncHistory.insert(context, hist);
	}
	
	/**
	 * Returns "SUCCESS" or the localized no-items message; rows stay in the table and keep
	 * submitted='1', so the same headers are exported again next time.
	 */
	public String doExport(Context context, ConnectionState conn, SyncMaster sync) throws Exception {
		
		String output = "SUCCESS";
		
		UP_STK_AddStock[] items = getPush(context);
		
		Boolean doPush = false;
		if (items != null && items.length != 0) {
			doPush = true;
		}
		else {
			output = context.getResources().getString(R.string.PX_no_items_to_export);
		}
		
		
		//Push
		SyncPush.Request request = new SyncPush().new Request();
		request.setAction("upload");
		request.setType("STK_Add");
		
		if (doPush) {
		
			try {
			
				// The file STK_Add.txt is written under this folder, inside the export path
				// util_FileSystem supplies.
				String path = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				
				SyncPush.Files[] files = new SyncPush.Files[items.length]; 
				
				int i = 0;
				for (UP_STK_AddStock item: items) {
					
					item.setItems(Helper_UP_STK_AddItem.getPush(context, item.getLocalId()));
					
					SyncPush.Files tmpFile = new SyncPush().new Files();
					tmpFile.setData(item.toString());
					
					files[i] = tmpFile;
					i++;
				}
				
				if (files.length > 0) {
				
					request.setItems(files);
								
					util_FileSystem.createTextPlainExportFile(context, request.toString(), "STK_Add.txt", path);
					
					//Update results
					sync.setWarning(2);
					
					// The sync record is saved only when a file was actually written.
					Helper_Sync.saveSync(context, sync);

				}
			}
			catch (Exception ex) {
				ex.getMessage();
				throw ex;
			}
		}
		
		return output;
	}

	/**
	 * The list must hold only UP_STK_AddStock, or toArray throws ArrayStoreException. Returns
	 * false when the bulk insert fails.
	 */
	@Override
	public boolean insertList(Context paramContext, ArrayList paramArrayList) {
		UP_STK_AddStock[] localArrayOfUP_STK_AddStock = (UP_STK_AddStock[]) paramArrayList
				.toArray(new UP_STK_AddStock[paramArrayList.size()]);
		return insertTransferList(paramContext, localArrayOfUP_STK_AddStock);
	}
	
	/**
	 * Keeps each header's _id, so rows inserted here keep their ids. An empty array does nothing,
	 * and insert errors are printed and reported as false.
	 */
	public static boolean insertTransferList(
			Context paramContext,
			UP_STK_AddStock[] paramArrayOfUP_STK_AddStock) {

		if (paramArrayOfUP_STK_AddStock.length == 0)
			return true;
		ArrayList<ContentValues> localArrayList = new ArrayList<ContentValues>();
		int i = paramArrayOfUP_STK_AddStock.length;
		for (int j = 0; j < i; j++)
			localArrayList.add(getContentValue(paramArrayOfUP_STK_AddStock[j],
					Boolean.valueOf(true)));
		try {
			// A negative count from bulkInsert is turned into an exception, so it takes the same
			// false path as a thrown error.
			if (Push_STK_AddStock.bulkInsert(CGAApp.getInstance().getConnect(),
					localArrayList.toArray(new ContentValues[localArrayList.size()])) < 0) throw new RuntimeException("bulkInsert failed");
			
		} 
		catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Counts all headers whether submitted or not; 0 also comes back after a caught error.
	 */
	public static int totalCount(Context paramContext) {
		
		int result = 0;
		
		try {
			new Helper_UP_STK_AddStock(paramContext);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
		}
		catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
	
	/**
	 * Uses the same submitted='1' filter as getPush, so it matches how many headers the next
	 * doSync would send.
	 */
	public static int totalCountPush(Context paramContext) {
		
		int result = 0;
		
		try {
			new Helper_UP_STK_AddStock(paramContext);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] {"count(*) AS count"}, "submitted='1'", null, null, null, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
		}
		catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return result;
	}
	
	/**
	 * Returns an empty array when nothing is submitted and null only when the query throws or
	 * yields no cursor; doSync relies on that difference.
	 */
	public static UP_STK_AddStock[] getPush(Context context) {
		
		try {
			new Helper_UP_STK_AddStock(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null, "submitted='1'", null, null, null, null);
			if (cursor != null) {
				UP_STK_AddStock[] result = new UP_STK_AddStock[cursor.getCount()];
	
				int i = 0;
	
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
	
					result[i] = getFromCursor(cursor);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Expects a cursor positioned on a row and returns null only when it has no rows.
	 */
	private static UP_STK_AddStock getFromCursor(Cursor paramCursor) {
		if (paramCursor.getCount() == 0)
			return null;

		UP_STK_AddStock result = new UP_STK_AddStock();
		result.setLocalId(paramCursor.getInt(paramCursor.getColumnIndex("_id")));
		result.setProjectid(paramCursor.getInt(paramCursor.getColumnIndex("projectid")));
		result.setDate(paramCursor.getLong(paramCursor.getColumnIndex("date")));
		result.setBy(paramCursor.getInt(paramCursor.getColumnIndex("by")));
		result.setSubmitted(paramCursor.getInt(paramCursor.getColumnIndex("submitted")));
		return result;
	}

	/**
	 * With the flag true the header keeps its _id, as insertTransferList needs; Save and Update
	 * pass false.
	 */
	private static ContentValues getContentValue(
			UP_STK_AddStock paramCursor, Boolean paramBoolean) {
		ContentValues localContentValues = new ContentValues();
		if (paramBoolean.booleanValue())
			localContentValues.put("_id",
					Integer.valueOf(paramCursor.getLocalId()));
		localContentValues.put("projectid",
				Integer.valueOf(paramCursor.getProjectid()));
		localContentValues.put("date", paramCursor.getDate());
		localContentValues.put("by", Integer.valueOf(paramCursor.getBy()));
		localContentValues.put("submitted", Integer.valueOf(paramCursor.getSubmitted()));
		return localContentValues;
	}

	/* Delete */

	public static int deleteAllRows(Context paramContext) {
		// Empties the header table only; item rows in UP_STK_additem are left untouched.
		int i = 0;
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("UP_STK_add",
							null, null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static int deleteExceptIDS(Context paramContext,
			ArrayList<String> paramArrayList) {
		int i = 0;
		// Ids are pasted into the clause unchanged, e.g. ["4","9"] gives "_id NOT IN (4, 9)".
		String _Filter = "_id NOT IN (" + util_String.implode(", ", paramArrayList.toArray(new String[paramArrayList.size()])) + ")";
		try {
			i = CGAApp.getInstance().getConnect()
					.delete("UP_STK_add", _Filter, null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static int deleteID(Context paramContext, int paramInt) {
		int i = 0;
		try {
			// Removes the header alone; doSync deletes the matching item rows with a separate
			// call.
			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_STK_add",
							"_id=" + Integer.valueOf(paramInt), null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static int deleteIDs(Context paramContext,
			String paramString) {
		int i = 0;
		try {
			// The string follows "_id=" as it stands, so it must be a single id value.
			i = CGAApp
					.getInstance()
					.getConnect()
					.delete("UP_STK_add", "_id=" + paramString, null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static void clearIDS(Context paramContext,
			ArrayList<Integer> paramArrayList) {
		// One delete per id, each caught on its own, so one failure does not stop the rest.
		Iterator<Integer> localIterator = paramArrayList.iterator();
		while (localIterator.hasNext())
			deleteID(paramContext, localIterator.next()
					.intValue());
	}

	public static long Save(Context paramContext,
			UP_STK_AddStock paramCallouttimingSummary) {

		long i = 0L;
		try {
			// Inserted without _id, so the database assigns one; the new id, -1 or 0 after a
			// caught error is returned.
			ContentValues localContentValues = getContentValue(paramCallouttimingSummary, Boolean.valueOf(false));
			i = CGAApp.getInstance().getConnect()
					.insert("UP_STK_add", null, localContentValues);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	public static int Update(Context paramContext,
			UP_STK_AddStock paramCallouttimingSummary) {
		int i = 0;
		ContentValues localContentValues = getContentValue(paramCallouttimingSummary, Boolean.valueOf(false));
		try {
			// Rewrites every column but _id on the row matching the header's local id and returns
			// the count of changed rows.
			i = CGAApp
					.getInstance()
					.getConnect()
					.update("UP_STK_add", localContentValues, "_id='" + paramCallouttimingSummary.getLocalId() + "'", null);
		} catch (Exception localException) {
			Log.i(TAG, "EXCEPTION" + localException.toString());
		}
		return i;
	}

	/**
	 * Returns only unsubmitted headers among the given ids, oldest date first, e.g. [4, 9] gives
	 * "_id IN (4, 9) AND submitted='0'"; there is no try here, so database errors reach the
	 * caller.
	 */
	public static ArrayList<UP_STK_AddStock> getIDS(Context paramContext, ArrayList<Integer> paramArrayList) {
		ArrayList<UP_STK_AddStock> result = new ArrayList<UP_STK_AddStock>();
		
		String[] _values = new String [paramArrayList.size()];
		int i = 0;
		for (Integer in: paramArrayList) {
			_values[i] = String.valueOf(in.intValue());
			i++;
		}

		String _Filter = "_id IN (" + util_String.implode(", ", _values) + ") AND submitted='0'";
		
		new Helper_UP_STK_AddStock(paramContext);
		Cursor localCursor = sqlBuilder.query(CGAApp
				.getInstance().getConnect(), null, _Filter,
				null, null, null, "date ASC");

		if ((localCursor != null) && (localCursor.moveToFirst())
				&& (localCursor != null))
			do {
				UP_STK_AddStock localUP_STK_AddStock = getFromCursor(localCursor);
				result.add(localUP_STK_AddStock);
			} while (localCursor.moveToNext());
		localCursor.close();
		return result;
	}

	/**
	 * No try here either; when no row matches, the cursor count is 0, so getFromCursor returns
	 * null.
	 */
	public static UP_STK_AddStock getID(Context paramContext,
			int paramInt) {
		String str = "_id ='" + paramInt + "' ";
		new Helper_UP_STK_AddStock(paramContext);
		Cursor localCursor = sqlBuilder.query(CGAApp
				.getInstance().getConnect(), null, str, null,
				null, null, "date ASC");
		if (localCursor != null) {
			localCursor.moveToFirst();
			UP_STK_AddStock localUP_STK_AddStock = getFromCursor(localCursor);
			localCursor.close();
			return localUP_STK_AddStock;
		} 
		else {
			return null;
		}
	}
}
