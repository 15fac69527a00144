/*
 * Keeps a local queue of recommission records in table UP_EQ_recommission and ships it to a server
 * or to a text file. All static query methods share one SQLiteQueryBuilder, and each rebuilds it
 * through the Context constructor before querying. doSync reads the whole table with getPush,
 * wraps each row's toString in a SyncPush upload request, pushes it, and deletes each row the
 * server accepts by local id. It then records the outcome on the SyncMaster and in a SyncHistory
 * row. doExport writes the same request to a file instead and leaves the rows in place;
 * insertList, Save and Update fill the table, while deleteID and deleteAllRows empty it.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.upload.equipment.Push_EQ_Recommission;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Recommission;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_EQ_Recommission implements Helper_Base {

	/**
	 * Log tag used by every caught exception below.
	 */
	public static String TAG = Helper_EQ_Recommission.class.getSimpleName();
	/**
	 * Static and shared by every query method; each of them calls new
	 * Helper_EQ_Recommission(context) first, so the builder points at UP_EQ_recommission at the
	 * moment it is used.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Leaves sqlBuilder untouched; the static query methods do not depend on this constructor
	 * because each runs the Context constructor itself.
	 */
	public Helper_EQ_Recommission() {
		super();
	}

	/**
	 * The Context is not read; the only effect is replacing the shared builder with a fresh one
	 * bound to the recommission table.
	 */
	public Helper_EQ_Recommission(Context mContext) {
		super();
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_EQ_recommission");
	}

     /**
      * An empty table succeeds without a network call, a null from getPush fails without one, and
      * otherwise success needs an overall server result of 1. records counts every per-item
      * answer, accepted or not. Only items answered 1 are deleted, so rejected rows stay queued
      * for the next run.
      */
     public void doSync(Context context, ConnectionState connectionState, SyncMaster mySync, SyncHistory mySyncHistory,
			Boolean demoMode) throws Exception {
		int records = 0;
		boolean fsuccessful = false;

		UP_EQ_Recommission[] transferList = getPush(context);

		// nothing to upload counts as a successful sync
		if (transferList == null || transferList.length == 0) {
			// getPush also returns null when its query throws; that sends nothing but is no
			// success.
			fsuccessful = transferList != null;
		}
		SyncPush syncPush = new SyncPush();
		SyncPush.Request request = syncPush.new Request(); 
		request.setAction("upload");
		request.setType("EQ_Recommission");
		
		if (!fsuccessful && transferList != null) {
			
			try {
				SyncPush.Files[] fileList = null;
				fileList = new SyncPush.Files[transferList.length];
				int i = 0;
				for (UP_EQ_Recommission transfer : transferList) {
					SyncPush.Files fileItem = new SyncPush().new Files(); 
					fileItem.setData(transfer.toString());
					fileList[i] = fileItem;
					i++;
				}
				if (fileList != null && fileList.length > 0) {
					request.setItems(fileList);
					
					 // Each returned PushResult carries a local id; an item answered 1 is removed
					 // from the table below, and any other answer leaves its row for a later sync.
					 SyncPush.Response syncPushResponse = util_Network.pushSync(connectionState, request.toString());
					 if (syncPushResponse != null && syncPushResponse.getResult() == 1) {
					 	for(SyncPush.PushResult pushResult : syncPushResponse.getFiles()) {
					 		if(pushResult.getResult() == 1) {
					 			Helper_EQ_Recommission.deleteID(context,pushResult.getLocalid());
					 		}
					 		records += 1;
					 	}
						 // An overall result of 1 marks the run successful even if some items were
						 // rejected; a null reply or any other result leaves it false, with
						 // records still 0.
						 fsuccessful = true;
		             }
				}
			} catch (Exception ex) {
				// Rethrowing skips all the bookkeeping below, so a failed push or delete saves
				// neither the SyncMaster nor a history row.
				throw ex;
			}	
		}
		mySyncHistory.setRecords(records);
		// The search name is refreshed on every completed run, successful or not, and persisted by
		// saveSync below.
		mySync.setSearchname(util_Customer.replaceVariables(context, mySync.getDisplayname()));
		if (fsuccessful) {
			mySyncHistory.setResult(1);
			mySync.setLastsync(System.currentTimeMillis()); 
			// The next run is scheduled at the current millisecond clock plus frequency, e.g. a
			// clock of 1000 and a frequency of 600 gives 1600.
			mySync.setNextsync(System.currentTimeMillis() + mySync.getFrequency());
			// reset counts successful runs: 100 becomes 101, passes the check, drops back to 0 and
			// triggers cleanHistory for this sync's name, so history is pruned once every 101
			// successes.
			mySync.setReset(mySync.getReset() + 1);
			if (mySync.getReset() > 100) {
				mySync.setReset(0);
				Helper_SyncHistory.cleanHistory(context,mySync.getName());
			}
		}
		// Both writes also run after a failed push, so the history row is stored without
		// setResult(1).
		Helper_Sync.saveSync(context,mySync);
		Helper_SyncHistory.insert(context,mySyncHistory);
	}
	
	    /**
	     * Builds the same upload request as doSync but writes it to EQ_Recommission.txt under the
	     * export path plus /Flex/Export/. Returns the localized no-items string when getPush gives
	     * null or no rows, and SUCCESS after a write; any write error is rethrown. Rows are never
	     * deleted here, so a later doSync still sends them.
	     */
	    public String doExport(Context context, ConnectionState connectionState, SyncMaster mySync) throws Exception {
	 		String message = "EMPTY";
	 		boolean fsuccessful = false;

	 		UP_EQ_Recommission[] transferList = getPush(context);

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
	 		request.setType("EQ_Recommission");
	 		
	 		if (fsuccessful) {
	 			try {
	 				String exportPath = util_FileSystem.getMyExportPath(context);
	 				exportPath += "/Flex/Export/" ;
	 				
	 				SyncPush.Files[] fileList = null;
	 				fileList = new SyncPush.Files[transferList.length];
	 				int i = 0;
	 				for (UP_EQ_Recommission mro : transferList) {
	 					SyncPush.Files fileItem = new SyncPush().new Files(); 
	 					fileItem.setData(mro.toString());
	 					fileList[i] = fileItem;
	 					i++;
	 				}
	 				if (fileList != null && fileList.length > 0) {
	 					request.setItems(fileList);
	 						String sendString = request.toString();
	 					    String fName = "EQ_Recommission.txt";
	 					    
	 						util_FileSystem.createTextPlainExportFile(context, sendString, fName, exportPath);
	 						
	 						// Warning 2 is stored on the SyncMaster only when a file was actually
	 						// written.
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
		// Throws ArrayStoreException if the list holds anything but UP_EQ_Recommission. Returns
		// false when the bulk insert fails.
		UP_EQ_Recommission[] mydata = (UP_EQ_Recommission[]) myList.toArray(new UP_EQ_Recommission[myList.size()]);
		return insertTransferList(context, mydata);
	}
	
	/**
	 * Rows keep their local _id (includeId true). An empty array returns true without touching the
	 * database; a negative bulkInsert count or any exception gives false.
	 */
	public static boolean insertTransferList(Context context, UP_EQ_Recommission[] myList) {
		if (myList.length == 0)
			return true;
		ArrayList<ContentValues> myArray = new ArrayList<ContentValues>();
		for (UP_EQ_Recommission row : myList) {
			myArray.add(getContentValue(row, true));
		}
		try {
			if (Push_EQ_Recommission.bulkInsert(CGAApp.getInstance().getConnect(), myArray.toArray(new ContentValues[myArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Counts every row in the table; 0 comes back both for an empty table and when the query
	 * throws.
	 */
	public static int  totalCount(Context context) {
		int count = 0;
		try {
			new Helper_EQ_Recommission(context);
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
	 * Same unfiltered query as totalCount, so every queued row counts as waiting to be pushed.
	 */
	public static int  totalCountPush(Context context) {
		int count = 0;
		try {
			new Helper_EQ_Recommission(context);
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
	 * The array is sized to the cursor count. An empty table gives an empty array, because
	 * moveToFirst on an empty cursor leaves isAfterLast true. A thrown query or a null cursor
	 * gives null, which doSync treats as a failure rather than as nothing to send.
	 */
	public static UP_EQ_Recommission[] getPush(Context context) {
		new Helper_EQ_Recommission(context);
		Cursor thisCursor;
		try {
			thisCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, null, null, null, null, null);
			if (thisCursor != null) {
				UP_EQ_Recommission[] fileList = new UP_EQ_Recommission[thisCursor.getCount()];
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
	 * The empty check never fires from getPush, which only calls this for existing rows; columns
	 * are found by name, so their order in the table does not matter.
	 */
	private static UP_EQ_Recommission getFromCursor(Cursor cur) {
		if (cur.getCount() == 0)
			return null;

		UP_EQ_Recommission row = new UP_EQ_Recommission();  
		row.setLocalId(cur.getInt(cur.getColumnIndex("_id")));
		row.setEqid(cur.getInt(cur.getColumnIndex("eqid")));
		row.setDate(cur.getLong(cur.getColumnIndex("date")));
		row.setBy(cur.getInt(cur.getColumnIndex("by")));
		
		return row;
	}

	/**
	 * includeId decides whether _id is written: insertTransferList keeps it, while Save and Update
	 * leave it out so that insert gets a new id and update does not rewrite the key.
	 */
	private static ContentValues getContentValue(UP_EQ_Recommission row, Boolean includeId) {
		ContentValues values = new ContentValues();
		
		if (includeId) {
			values.put("_id", row.getLocalId());
		}
		values.put("eqid", row.getEqid());
		values.put("date", row.getDate());
		values.put("by", row.getBy());
		
		return values;
	}

	/**
	 * Returns how many rows were deleted, or 0 when the delete throws.
	 */
	public static int deleteAllRows(Context context)  {
		try {
			return CGAApp.getInstance().getConnect().delete("UP_EQ_recommission", null,null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}

	/**
	 * The selection is built by appending the int id; returns the number of rows removed, 0 when
	 * none matched or on error.
	 */
	public static int deleteID(Context context, int id) {
        String myselection = "_id=" + id;
		try {
			return CGAApp.getInstance().getConnect().delete("UP_EQ_recommission",myselection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	/**
	 * Inserts without _id so the database assigns one, and returns that new row id; 0 means an
	 * exception was caught.
	 */
	public static long Save(Context context, UP_EQ_Recommission row) {
		try {
			ContentValues values = getContentValue(row, false);
			return CGAApp.getInstance().getConnect().insert("UP_EQ_recommission", null, values);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}

	/**
	 * Finds the row by its local id and rewrites eqid, date and by; returns the number of rows
	 * changed, 0 on error.
	 */
	public static int Update(Context context, UP_EQ_Recommission row) {
		// update database row 
        ContentValues values = getContentValue(row, false);
		try {
			String selection = "_id=" + row.getLocalId();
			return CGAApp.getInstance().getConnect().update("UP_EQ_recommission", values, selection, null);
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
			return 0;
		}
	}


	public static void resetSubmitt(Context context, SyncMaster sync) {
	}
		

}
