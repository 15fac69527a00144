/*
 * Queues rows in the local UP_SNG_WO_cc table and sends them on. doSync takes the rows with woid
 * above zero from getPush and sends each row's toString text as one file of an "upload" request of
 * type "SNG_CC" through util_Network.pushSync. It then deletes each row the server confirms,
 * updates the SyncMaster timing and saves it together with a SyncHistory entry. doExport writes
 * the same rows to a text file and leaves them in the table. Queries use a static
 * SQLiteQueryBuilder rebuilt by constructing an instance first, and getFromCursor and
 * getContentValue hold the column mapping.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_WO_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Helper_UP_SNG_WO_CC implements Helper_Base {
	public static String TAG = Helper_UP_SNG_WO_CC.class.getSimpleName();
	
	public Helper_UP_SNG_WO_CC() {
		
	}
	
	/**
	 * Rebuilds the shared static builder; each static query method calls this constructor first
	 * and discards the instance.
	 */
	public Helper_UP_SNG_WO_CC(Context context) {
		sqlBuilder = new SQLiteQueryBuilder();    
	    sqlBuilder.setTables("UP_SNG_WO_cc");
	}
	
	private static SQLiteQueryBuilder sqlBuilder;
	
	@Override
	public boolean insertList(Context context, ArrayList items) {
		return true;
	}
	
	public void doSync(Context context, ConnectionState connection, SyncMaster syncItem
			, SyncHistory createHistory, Boolean fullSync) throws Exception {
		boolean result = false;
		int records = 0;
		//get the WO's to sync
		UP_SNG_WO_cc[] woList = getPush(context);
		// A null list means the query threw, an empty one means nothing is queued; only a
		// non-empty list is pushed.
		boolean bPush = (woList != null && woList.length != 0);
		//create sync request
		SyncPush pushSync = new SyncPush();
		SyncPush.Request pushRequest = pushSync.new Request();
		pushRequest.setAction("upload");
		pushRequest.setType("SNG_CC");	
		// insert records if available
		if (bPush) {
			try {	
				//add item type
				SyncPush.Files[] files = new SyncPush.Files[woList.length];
				//add records to array
				int i = 0;
				for (UP_SNG_WO_cc wo : woList) {					
					SyncPush.Files pushfile = (new SyncPush()).new Files();
					// The wire text for each row is whatever UP_SNG_WO_cc.toString produces.
					pushfile.setData(wo.toString());
					files[i] = pushfile;
					i++;
				}		
				if (files.length > 0) {		
					pushRequest.setItems(files);
					SyncPush.Response response = util_Network.pushSync(connection, pushRequest.toString());
					if (response != null) {
						// Only an overall result of 1 marks the sync successful; a null response
						// or any other result leaves result false and records at 0.
						if (response.getResult() == 1) {	
							result = true;					
							SyncPush.PushResult[] pushResult = response.getFiles();
							for (SyncPush.PushResult push : pushResult) {
								// Accepted rows are removed by the local id the server echoes
								// back, while rejected ones stay queued for the next run; records
								// counts every returned entry, accepted or not.
								if (push.getResult() == 1) {	
									deleteID(context, push.getLocalid());
								}
								records++;
							}
						}
					}
				}
				
			} catch (Exception ex) {
				// Rethrowing skips the sync-item and history saves at the end, so a failed push
				// leaves no history entry.
				throw ex;
			} 			
		} else {
			// With nothing to send, an empty queue counts as success and a failed query, giving
			// null, as failure.
			result = woList != null;
		}
		createHistory.setRecords(records);
		// The search name is refreshed on every run that reaches this point, successful or not.
		syncItem.setSearchname(util_Customer.replaceVariables(context, syncItem.getDisplayname()));
		if (result) {
			createHistory.setResult(1);
			syncItem.setLastsync(System.currentTimeMillis());
			// Times are in milliseconds from System.currentTimeMillis; for example a frequency of
			// 60000 puts the next sync one minute after this one.
			syncItem.setNextsync(System.currentTimeMillis() + syncItem.getFrequency());
			syncItem.setReset(syncItem.getReset() + 1);
			// The counter rises once per successful run; going from 100 to 101 drops it back to 0
			// and clears this sync's history, so that happens on every 101st success.
			if (syncItem.getReset() > 100) {
				syncItem.setReset(0);
				// clear the history
				Helper_SyncHistory.cleanHistory(context, syncItem.getName());
			}
			// records were pushed, schedule the related sync right away
			if (records > 0) {
				// Brings the sync named "sngcc" forward to now whenever any entry came back.
				Helper_Sync.bulkSetNext(context, new String[] {"sngcc"}, System.currentTimeMillis());
			}
		}
		// Saved on failure too, so an unsuccessful run is recorded without result 1 and with its
		// timing unchanged.
		Helper_Sync.saveSync(context, syncItem);
		Helper_SyncHistory.insert(context, createHistory);
		
	}
	
	public void doExport(Context context, ConnectionState connection, SyncMaster syncItem
			) throws Exception {
		// Uses the same woid above zero selection as doSync, but exported rows are not deleted.
		UP_SNG_WO_cc[] listItems = getPush(context);
		boolean bPush = (listItems != null && listItems.length != 0);
		
		// With no queued rows nothing is written and any earlier export file stays as it was.
		if (bPush) {
			try {
				//get our export path
				String exportPath = util_FileSystem.getMyExportPath(context) + "/Flex/Export/";
				
				ArrayList<String> listData = new ArrayList<String>();
				//add item type
				SyncPush.Files[] files = new SyncPush.Files[listItems.length];
				//add records to array
				int i = 0;
				for (UP_SNG_WO_cc item : listItems) {					
					SyncPush.Files pushfile = (new SyncPush()).new Files();
					pushfile.setData(item.toString());
					files[i] = pushfile;
					i++;
					listData.add(item.toString());
				}
				
				if (listData.size() > 0) {		
					// The directory is created when missing, and an earlier SNG_CC file is deleted
					// so the new export replaces it instead of appending.
					File filePath = new File(exportPath);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					File file = new File(exportPath, "SNG_CC");
					if (file.exists()) {
						file.delete();
					}
					FileWriter filewriter = new FileWriter(file);
					BufferedWriter out = new BufferedWriter(filewriter);
					// Each row becomes one line of the file, in cursor order.
					for (String line : listData) {
						out.write(line);
						out.newLine();
					}
					out.close();
				}
				
			} catch (Exception ex) {
				throw ex;
			} 			
		}

	}

	
	/**
	 * Counts every row in the table; 0 is returned both for an empty table and when the query
	 * throws.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try {
			new Helper_UP_SNG_WO_CC(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count"}, null, null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count;
	}
	
	/**
	 * Uses the same woid above zero filter as getPush, so it counts the rows the next doSync would
	 * send.
	 */
	public static int totalCountPush(Context context) {
		int count = 0;
		try {
			new Helper_UP_SNG_WO_CC(context);
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count"}, "woid>'0'", null, null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return count;
	}
	
	public static UP_SNG_WO_cc[] getPush(Context context) {
		new Helper_UP_SNG_WO_CC(context);		
		try {
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, "woid>'0'", null, null, null, null);
			
			if (cursor != null) {
				// Sized from the row count so every slot is filled; no rows gives an empty array,
				// not null.
				UP_SNG_WO_cc[] wos = new UP_SNG_WO_cc[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					UP_SNG_WO_cc wo = getFromCursor(cursor);
					wos[i] = wo;
					i ++;
					cursor.moveToNext();
				}
				cursor.close();	
				return wos;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return null;
	}	
	
	/**
	 * Selects by lwoid regardless of woid, so rows with woid zero or below, which getPush skips,
	 * are included.
	 */
	public static UP_SNG_WO_cc[] getLocalPush(Context context, int lwoid) {
		String where = "lwoid='" + lwoid + "'";			
		new Helper_UP_SNG_WO_CC(context);		
		try {
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			
			if (cursor != null) {
				UP_SNG_WO_cc[] wos = new UP_SNG_WO_cc[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					UP_SNG_WO_cc wo = getFromCursor(cursor);
					wos[i] = wo;
					i ++;
					cursor.moveToNext();
				}
				cursor.close();	
				return wos;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
	
	/**
	 * Maps the cursor's current row and returns null for an empty cursor; column eid fills
	 * employeeid.
	 */
	private static UP_SNG_WO_cc getFromCursor(Cursor cursor) {
		if (cursor.getCount() == 0)
			return null;
		UP_SNG_WO_cc wo = new UP_SNG_WO_cc();
				
		wo.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		wo.setWoid(cursor.getInt(cursor.getColumnIndex("woid")));
		wo.setLwoid(cursor.getInt(cursor.getColumnIndex("lwoid")));
		wo.setCompany(cursor.getString(cursor.getColumnIndex("company")));
		wo.setEmployeeid(cursor.getInt(cursor.getColumnIndex("eid")));
		
		return wo;
	}
	
	/**
	 * all adds _id; Save and Update pass false so inserts get a database-assigned id and updates
	 * leave the id alone.
	 */
	private static ContentValues getContentValue(UP_SNG_WO_cc item, Boolean all) {
		ContentValues values = new ContentValues();
		if (all)
			values.put("_id", item.getLocalId());
		
		values.put("woid", item.getWoid());
		values.put("lwoid", item.getLwoid());
		values.put("company", item.getCompany());
		values.put("eid", item.getEmployeeid());
		
		return values;
	}
	
	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_WO_cc", null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	/**
	 * Removes every row whose lwoid equals the argument.
	 */
	public static int deleteLIID(Context context, int woid) {
		String where = "lwoid=" + woid;
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_WO_cc", where, null);			
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	public static int deleteID(Context context, int id) {
		String where = "_id=" + id;
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_WO_cc", where, null);			
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	/**
	 * The whole string is bound as a single value for _id, so only rows with exactly that id are
	 * deleted.
	 */
	public static int deleteIDs(Context context, String ids) {
		String where = "_id=?";
		try {
			return CGAApp.getInstance().getConnect().delete("UP_SNG_WO_cc", where, new String[] { ids });
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
			return 0;
		}
	}
	
	/**
	 * Returns the id from insert, or 0 when an exception is thrown.
	 */
	public static long Save(Context context, UP_SNG_WO_cc sng) {		
		long id = 0;
		try {
			ContentValues values = getContentValue(sng, false);
			id = CGAApp.getInstance().getConnect().insert("UP_SNG_WO_cc", null, values);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return id;
	}
	
	public static int Update (Context context, UP_SNG_WO_cc wo) {
		String where = "_id='" + wo.getLocalId() + "'";			
		ContentValues values = getContentValue(wo, false);
		int recs = 0;
		try {
			recs = CGAApp.getInstance().getConnect().update("UP_SNG_WO_cc", values, where, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return recs;
	}
	
	/**
	 * Issues one delete per id; the returned counts are ignored, and a failing delete is logged
	 * without stopping the loop.
	 */
	public static void clearIDS(Context context, ArrayList<Integer> listItems){	
		for (Integer id : listItems) {
			deleteID(context, id);
		}
	}

	/**
	 * Returns null when no row matches, since the cursor is empty, or when the query throws.
	 */
	public static UP_SNG_WO_cc getID(Context context, int id) {
		String where = "_id='" + id + "'";			
		new Helper_UP_SNG_WO_CC(context);		
		try {
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				UP_SNG_WO_cc wo = getFromCursor(cursor);
				cursor.close();
				return wo;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
	
	/**
	 * Returns every row with the given woid, an empty array when none match and null after an
	 * exception.
	 */
	public static UP_SNG_WO_cc[] getWO(Context context, int woid) {
		String where = "woid='" + woid + "'";			
		new Helper_UP_SNG_WO_CC(context);		
		try {
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			
			if (cursor != null) {
				UP_SNG_WO_cc[] wos = new UP_SNG_WO_cc[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					UP_SNG_WO_cc wo = getFromCursor(cursor);
					wos[i] = wo;
					i ++;
					cursor.moveToNext();
				}
				cursor.close();	
				return wos;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return null;
	}
	
	/**
	 * Same selection by lwoid as getLocalPush.
	 */
	public static UP_SNG_WO_cc[] getLWO(Context context, int lwoid) {
		String where = "lwoid='" + lwoid + "'";			
		new Helper_UP_SNG_WO_CC(context);		
		try {
			
			Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
			
			if (cursor != null) {
				UP_SNG_WO_cc[] wos = new UP_SNG_WO_cc[cursor.getCount()];
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast()) {
					UP_SNG_WO_cc wo = getFromCursor(cursor);
					wos[i] = wo;
					i ++;
					cursor.moveToNext();
				}
				cursor.close();	
				return wos;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		
		return null;
	}

}
