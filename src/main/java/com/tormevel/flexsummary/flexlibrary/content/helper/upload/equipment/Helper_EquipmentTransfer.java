/*
 * Queues equipment-to-project transfer records in table UP_equipmentprojecttransfer and sends them
 * to a server or exports them as a text file. The static methods share one SQLiteQueryBuilder,
 * which each rebuilds through the Context constructor before it runs a query. doSync loads every
 * row through getPush, sends each row's toString in one EquipmentTransfer upload request, and
 * deletes the rows the server answers with 1. It then updates the SyncMaster schedule and appends
 * a SyncHistory row. doExport writes that request to EquipmentTransfer.txt without removing
 * anything; insertList fills the table and the delete methods clear it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EquipmentProjectTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_EquipmentTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;
import java.util.List;

public class Helper_EquipmentTransfer implements Helper_Base {

	/**
	 * Tag for the log lines written when an exception is caught.
	 */
	public static String TAG = Helper_EquipmentTransfer.class.getSimpleName();
	/**
	 * One builder for the whole class; every static query first reconstructs it so it targets
	 * UP_equipmentprojecttransfer.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Does not touch sqlBuilder; it is left as the last Context constructor set it.
	 */
	public Helper_EquipmentTransfer() {
		super();
	}

	/**
	 * mContext is ignored; the constructor exists to rebind the shared builder.
	 */
	public Helper_EquipmentTransfer(Context mContext) {
		super();
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_equipmentprojecttransfer");
	}

     /**
      * Success rules: no rows means success with no request sent, a null list means failure with
      * no request, and otherwise the server's overall result must be 1. Every per-item answer adds
      * to records, but only items answered 1 are deleted, so rejected rows are sent again on the
      * next run.
      */
     public void doSync(Context context, ConnectionState connectionState, SyncMaster mySync, SyncHistory mySyncHistory,
			Boolean demoMode) throws Exception {
		int records = 0;
		boolean fsuccessful = false;

		UP_EQ_EquipmentTransfer[] transferList = getPush(context);

		// nothing to upload counts as a successful sync
		if (transferList == null || transferList.length == 0) {
			// Also reached when getPush returned null after a query error; that is no success.
			fsuccessful = transferList != null;
		}
		SyncPush syncPush = new SyncPush();
		SyncPush.Request request = syncPush.new Request(); 
		request.setAction("upload");
		request.setType("EquipmentTransfer");
		
		if (!fsuccessful && transferList != null) {
			
			try {
				SyncPush.Files[] fileList = null;
				fileList = new SyncPush.Files[transferList.length];
				int i = 0;
				for (UP_EQ_EquipmentTransfer transfer : transferList) {
					SyncPush.Files fileItem = new SyncPush().new Files(); 
					fileItem.setData(transfer.toString());
					fileList[i] = fileItem;
					i++;
				}
				if (fileList != null && fileList.length > 0) {
					request.setItems(fileList);
					
					 // Each PushResult in the reply names a local id; rows answered 1 are deleted
					 // below, and any other answer keeps the row queued.
					 SyncPush.Response syncPushResponse = util_Network.pushSync(connectionState, request.toString());
					 if (syncPushResponse != null && syncPushResponse.getResult() == 1) {
					 	for(SyncPush.PushResult pushResult : syncPushResponse.getFiles()) {
					 		if(pushResult.getResult() == 1) {
					 			Helper_EquipmentTransfer.deleteID(context,pushResult.getLocalid());
					 		}
					 		records += 1;
					 	}
						 // Success comes from the overall result alone, even when individual items
						 // were rejected; a null reply or any result other than 1 leaves records
						 // at 0.
						 fsuccessful = true;
		             }
				}
			} catch (Exception ex) {
				// A rethrown error leaves the method here, so neither the SyncMaster nor the
				// history row below is saved.
				throw ex;
			}	
		}
		mySyncHistory.setRecords(records);
		// Runs whether or not the push succeeded, so the stored search name is always current.
		mySync.setSearchname(util_Customer.replaceVariables(context, mySync.getDisplayname()));
		if (fsuccessful) {
			mySyncHistory.setResult(1);
			mySync.setLastsync(System.currentTimeMillis()); 
			mySync.setNextsync(System.currentTimeMillis() + mySync.getFrequency());
			// Successful runs increment reset; going from 100 to 101 exceeds the limit, resets it
			// to 0 and clears this sync's history through cleanHistory.
			mySync.setReset(mySync.getReset() + 1);
			if (mySync.getReset() > 100) {
				mySync.setReset(0);
				Helper_SyncHistory.cleanHistory(context,mySync.getName());
			}
		}
		// Saved after failures too, leaving a history row whose result was never set to 1.
		Helper_Sync.saveSync(context,mySync);
		Helper_SyncHistory.insert(context,mySyncHistory);
	}
	
	    /**
	     * Writes the upload request to EquipmentTransfer.txt under the export path plus
	     * /Flex/Export/ instead of sending it. A null or empty queue returns the localized
	     * no-items text, a written file returns SUCCESS, and write errors are rethrown. The queued
	     * rows remain in the table afterward.
	     */
	    public String doExport(Context context, ConnectionState connectionState, SyncMaster mySync) throws Exception {
	 		String message = "EMPTY";
	 		boolean fsuccessful = false;

	 		UP_EQ_EquipmentTransfer[] transferList = getPush(context);

	 		if (transferList == null || transferList.length == 0) {
	 			fsuccessful = false;
	 			message = context.getResources().getString(R.string.PX_no_items_to_export);
	 		} else {
	 			fsuccessful = true;
	 			message = "SUCCESS";
	 		}
	 		SyncPush syncPush = new SyncPush();
	 		SyncPush.Request request = syncPush.new Request(); 
	 		request.setAction("upload");
	 		request.setType("EquipmentTransfer");
	 		
	 		if (fsuccessful) {
	 			try {
	 				String exportPath = util_FileSystem.getMyExportPath(context);
	 				exportPath += "/Flex/Export/" ;
	 				
	 				List<String> lines = new ArrayList<String>();
	 				SyncPush.Files[] fileList = null;
	 				fileList = new SyncPush.Files[transferList.length];
	 				int i = 0;
	 				for (UP_EQ_EquipmentTransfer mro : transferList) {
	 					SyncPush.Files fileItem = new SyncPush().new Files(); 
	 					fileItem.setData(mro.toString());
	 					fileList[i] = fileItem;
	 					i++;
	 				}
	 				if (fileList != null && fileList.length > 0) {
	 					request.setItems(fileList);
	 					String sendString = request.toString();
	 						String fName = "EquipmentTransfer.txt";
	 						util_FileSystem.createTextPlainExportFile(context, sendString, fName, exportPath);
	 						// Only set after the file is written, then persisted at once with
	 						// saveSync.
	 						mySync.setWarning(2);
	 				        Helper_Sync.saveSync(context,mySync);
	 				}
	 			} catch (Exception ex) {
	 				message = ex.getMessage();
	 				throw ex;
	 			} 
	 		}
	 		return message;
	 	}
	
	@Override
	public boolean insertList(Context context, ArrayList myList) {
		// An element of any other type makes toArray throw. False is returned when bulkInsert
		// fails.
		UP_EQ_EquipmentTransfer[] mydata = (UP_EQ_EquipmentTransfer[]) myList.toArray(new UP_EQ_EquipmentTransfer[myList.size()]);
		return insertTransferList(context, mydata);
	}
	
	/**
	 * An empty array is accepted as success with no database call. Rows are stored without their
	 * local _id (includeId false), so the database assigns fresh ids; a negative bulkInsert count
	 * or an exception returns false.
	 */
	public static boolean insertTransferList(Context context, UP_EQ_EquipmentTransfer[] myList) {
		if (myList.length == 0)
			return true;
		ArrayList<ContentValues> myArray = new ArrayList<ContentValues>();
		for (UP_EQ_EquipmentTransfer row : myList) {
			myArray.add(getContentValue(row, false));
		}
		try {
			if (Push_EquipmentProjectTransfer.bulkInsert(CGAApp.getInstance().getConnect(), myArray.toArray(new ContentValues[myArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
		
	/**
	 * Counts all rows; the result is 0 for an empty table and also when the query throws.
	 */
	public static int  totalCount(Context context) {
		int count = 0;
		try {
			new Helper_EquipmentTransfer(context);
			Cursor thisCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{ "count(*) AS count" }, null, null, null, null, null);
		
			thisCursor.moveToFirst();
			count = thisCursor.getInt(0);
			thisCursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Identical unfiltered count to totalCount, so every stored row is treated as pending.
	 */
	public static int  totalCountPush(Context context) {
		int count = 0;
		try {
			new Helper_EquipmentTransfer(context);
			Cursor thisCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[]{ "count(*) AS count" }, null, null, null, null, null);
		
			thisCursor.moveToFirst();
			count = thisCursor.getInt(0);
			thisCursor.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}


	/**
	 * An empty table yields a zero-length array, since moveToFirst on an empty cursor leaves
	 * isAfterLast true. A query exception or a null cursor yields null, which doSync records as a
	 * failed run.
	 */
	public static UP_EQ_EquipmentTransfer[] getPush(Context context) {
		new Helper_EquipmentTransfer(context);
		Cursor thisCursor;
		try {
			thisCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
			if (thisCursor != null) {
				UP_EQ_EquipmentTransfer[] fileList = new UP_EQ_EquipmentTransfer[thisCursor.getCount()];
				int i = 0;
				thisCursor.moveToFirst();
				while (!thisCursor.isAfterLast()) { 
					fileList[i] = getFromCursor(thisCursor);
					i++;
					thisCursor.moveToNext();
				}
				thisCursor.close();
				return fileList;
			}	
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}

	/**
	 * getPush only calls this on a row that exists, so the empty check does not trigger there;
	 * columns are resolved by name rather than by position.
	 */
	private static UP_EQ_EquipmentTransfer getFromCursor(Cursor cur) {
		if (cur.getCount() == 0)
			return null;

		UP_EQ_EquipmentTransfer row = new UP_EQ_EquipmentTransfer();  
		row.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
		row.setEquipmentid(cur.getInt(cur.getColumnIndex("equipmentid")));
		row.setProjectid(cur.getInt(cur.getColumnIndex("projectid")));
		row.setDate(cur.getLong(cur.getColumnIndex("date")));
		row.setBy(cur.getInt(cur.getColumnIndex("by")));
		
		return row;
	}

	/**
	 * With includeId false the _id column is omitted and the database picks the key on insert.
	 */
	private static ContentValues getContentValue(UP_EQ_EquipmentTransfer row, boolean includeId) {
		ContentValues values = new ContentValues();
		
		if (includeId) {
			values.put("_id", row.getLocalId());
		}
		values.put("equipmentid", row.getEquipmentid());
		values.put("projectid", row.getProjectid());
		values.put("date", row.getDate());
		values.put("by", row.getBy());
		
		return values;
	}

	/**
	 * Returns the number of rows deleted, or 0 if the delete throws.
	 */
	public static int deleteAllRows(Context context)  {
		try {
			return CGAApp.getInstance().getConnect().delete("UP_equipmentprojecttransfer", null,null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * The selection is the id appended to "_id="; the result is the number of rows removed, 0 when
	 * nothing matched or on error.
	 */
	public static int deleteID(Context context, int id) {
        String myselection = "_id=" + id;
		try {
			return CGAApp.getInstance().getConnect().delete("UP_equipmentprojecttransfer",myselection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	public static void resetSubmitt(Context context, SyncMaster sync) {
	}
		

}
