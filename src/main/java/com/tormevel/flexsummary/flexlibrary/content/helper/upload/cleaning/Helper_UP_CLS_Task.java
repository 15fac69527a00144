/*
 * Uploads cleaning tasks whose local status is 1 from table DATA_CLS_task, either by pushing them
 * to the sync service or by writing them to an export file. doSync and doExport both start from
 * getPush, attach each task's photos, and serialise every task into a SyncPush request of type
 * CLS_Task. doSync then sends the request with util_Network.pushSync, while doExport writes it as
 * CLS_Task.txt. Queries go through a static SQLiteQueryBuilder that each query method recreates by
 * calling the Context constructor first, so that constructor must run before sqlBuilder is used.
 * After a successful upload, resetStatusID sets each accepted task's status to 0, which drops it
 * from getPush and totalCountPush.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.cleaning;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;

import java.util.ArrayList;

public class Helper_UP_CLS_Task implements Helper_Base {
	
	public static String TAG = Helper_UP_CLS_Task.class.getSimpleName();
	/**
	 * Shared by every instance and static method; each Context constructor call replaces it, so
	 * the builder used by a query is whichever one was created last.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	public Helper_UP_CLS_Task() {}
	
	/**
	 * The only effect is replacing the static builder; the static methods create and discard an
	 * instance just to point sqlBuilder at DATA_CLS_task again.
	 */
	public Helper_UP_CLS_Task(Context context) {
		// default query builder
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("DATA_CLS_task");		
	}
	
	/**
	 * Records counts every file result in a successful response, including results other than 1;
	 * only files with result 1 have their status reset and their photos deleted by local id. When
	 * the response is null or its result is not 1, succeed stays false, records stays 0 and the
	 * history result is never set, yet syncMaster and syncHistory are still saved.
	 */
	public void doSync(Context context, ConnectionState connectionState, SyncMaster syncMaster, SyncHistory syncHistory, Boolean override) throws Exception {
		CLS_Task[] pushcleantasks = getPush(context);
		int records = 0;
		Boolean succeed = false;
		
		// check if we have any to upload
		Boolean update = false;
		// getPush returns null after a query error. That skips the upload like an empty list but
		// does not count as a successful sync.
		if(pushcleantasks != null && pushcleantasks.length != 0)
			update = true;
		
		// prepare for push
		SyncPush syncPush = new SyncPush();
		SyncPush.Request syncPush_Request = syncPush.new Request();		
		syncPush_Request.setAction("upload");
		syncPush_Request.setType("CLS_Task");
		
		if(update) {
			try{				
				// setup upload
				SyncPush.Files syncPush_item;				
				SyncPush.Files[] syncPush_items = new SyncPush.Files[pushcleantasks.length];
				int i = 0;
				for(CLS_Task pushCleanTask : pushcleantasks) {			
					// retrieve photos
					pushCleanTask.setPhotos(Helper_Photo.getPush(context, pushCleanTask.getCleantaskId(), false, 14));
					// put tasks in the push
					syncPush_item = syncPush.new Files();
					syncPush_item.setData(pushCleanTask.toString());
					syncPush_items[i] = syncPush_item;
					i += 1;
				}	

				// std push to service
				if(syncPush_items.length > 0) {				
					syncPush_Request.setItems(syncPush_items);			
					// bulk push
					SyncPush.Response syncPush_Response = util_Network.pushSync(connectionState, syncPush_Request.toString());
					if (syncPush_Response!=null) {
						succeed = (syncPush_Response.getResult()==1);
						if(succeed) {			
							// for each item, update the status locally
							for(SyncPush.PushResult xPush : syncPush_Response.getFiles()) {								
								if(xPush.getResult()==1) {
									resetStatusID(context, xPush.getLocalid());
									Helper_Photo.deleteLIID(context, xPush.getLocalid(), 14);
								}
								records++;
							}							
						}			
					} 
				}
				
			} catch (Exception e) {
				throw e;
			}
		} else {
			// With nothing to upload, the schedule below still advances and the history records 0
			// items.
			succeed = pushcleantasks != null;
			records = 0;
		}
		
		// save history
		syncHistory.setRecords(records);
		// The search name is rebuilt from the display name on every run, whatever the outcome.
		syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
		if(succeed) {
			syncHistory.setResult(1);
			// set controller next sync
			syncMaster.setLastsync(System.currentTimeMillis());
			// The frequency is added to a millisecond clock, so it is in milliseconds; with
			// frequency 60000 and now T, the next sync is T+60000.
			syncMaster.setNextsync(System.currentTimeMillis()+syncMaster.getFrequency());
			// Reset counts successful syncs: a stored value of 100 becomes 101, passes the check
			// below, drops back to 0, and the history kept under this sync's name is cleaned.
			syncMaster.setReset(syncMaster.getReset()+1);
			// clean history after more than 100 syncs
			if(syncMaster.getReset() > 100) {
				syncMaster.setReset(0);
				Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
			}
		}	
		Helper_Sync.saveSync(context, syncMaster);
		Helper_SyncHistory.insert(context, syncHistory);
	}

	/**
	 * Returns "SUCCESS" when tasks are written, or the localized no-items text when getPush gives
	 * null or an empty array. Unlike doSync, it never resets local status, so exported tasks stay
	 * pending and reappear in later exports and uploads.
	 */
	public String doExport(Context context, ConnectionState connectionState, SyncMaster syncMaster) throws Exception {
		CLS_Task[] pushcleantasks = getPush(context);
		Boolean doExport = false;
		String result = "SUCCESS";
		
		// check if we have any to export
		if(pushcleantasks != null && pushcleantasks.length != 0)
			doExport = true;
		else
			result = context.getResources().getString(R.string.PX_no_items_to_export);

		// prepare for push
		SyncPush syncPush = new SyncPush();
		SyncPush.Request syncPush_Request = syncPush.new Request();		
		syncPush_Request.setAction("upload");
		syncPush_Request.setType("CLS_Task");
				
		
		if(doExport) {
			try{
				// push directory
				String pushdir = util_FileSystem.getMyExportPath(context);
				// The file goes under the app export path, in /Flex/Export/.
				pushdir += "/Flex/Export/";

				// setup upload
				SyncPush.Files syncPush_item;				
				SyncPush.Files[] syncPush_items = new SyncPush.Files[pushcleantasks.length];
				int i = 0;
				for(CLS_Task pushCleanTask : pushcleantasks) {			
					// retrieve photos
					pushCleanTask.setPhotos(Helper_Photo.getPush(context, pushCleanTask.getCleantaskId(), false, 14));
					// put tasks in the push
					syncPush_item = syncPush.new Files();
					syncPush_item.setData(pushCleanTask.toString());
					syncPush_items[i] = syncPush_item;
					i += 1;
				}	

				// write the request to the export file
				if(syncPush_items.length > 0) {				
					syncPush_Request.setItems(syncPush_items);			
					// export file
					util_FileSystem.createTextPlainExportFile(context, syncPush_Request.toString(), "CLS_Task.txt", pushdir);
					// set status to warning: can export
					syncMaster.setWarning(2);
					Helper_Sync.saveSync(context, syncMaster);
				}
			} catch (Exception e) {
				throw e;
			}
			
		}
		return result;
	}
	
	@Override
	public boolean insertList(Context context, ArrayList list) {
		insertTransferList(context, (CLS_Task[])(list.toArray(new CLS_Task[list.size()])));
		return true;
	}
	
	public static void insertTransferList(Context context, CLS_Task[] cls_tasks) {
	}
	

	/**
	 * Counts every row whatever its status; returns 0 if the query throws.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		String[] wherefieldsvalues = null;
		try {
			// get query builder
			new Helper_UP_CLS_Task(context);
			// count rows
			String[] projection = new String[] { "count(*) AS count" };
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, null, wherefieldsvalues, null, null,
					null);
			c.moveToFirst();
			count = c.getInt(0);

			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Uses the same localstatus='1' filter as getPush, so it counts exactly the tasks the next
	 * upload would send.
	 */
	public static int totalCountPush(Context context) {
		int count = 0;
		String[] wherefieldsvalues = null;
		String wherefields = "localstatus='1'";
		try {
			// get query builder
			new Helper_UP_CLS_Task(context);
			// count rows
			String[] projection = new String[] { "count(*) AS count" };
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(), projection, wherefields, wherefieldsvalues, null, null,
					null);
			c.moveToFirst();
			count = c.getInt(0);

			c.close();
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return count;
	}
	
	/**
	 * Returns null only when the query throws; an empty table gives an empty array, because
	 * moveToFirst on no rows leaves the cursor after the last row and the loop never runs.
	 */
	public static CLS_Task[] getPush(Context context){
		String[] wherefieldsvalues = null;
		// prepare local status
		String wherefields = "localstatus='1'";
		new Helper_UP_CLS_Task(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, wherefields, wherefieldsvalues, null, null, null);
			if(c != null) {
				// The array is sized from the cursor's row count, so the loop fills each slot
				// exactly once.
				CLS_Task[] retclstask = new CLS_Task[c.getCount()];
				int i = 0;
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					retclstask[i] = Helper_CLSTask.getFromCursor(c);
					i++;
					c.moveToNext();
				}
				c.close();
				return retclstask;
			}
		} catch (Exception e) {
			Log.i(TAG, "EXCEPTION" + e.toString());
		}
		return null;
	}
	
	/**
	 * Setting status 0 takes the task out of the pending set; an unknown local id does nothing.
	 */
	public static void resetStatusID(Context context, int localid) {
		CLS_Task xCLS_Task = Helper_CLSTask.getId(context, localid);
		
		if(xCLS_Task != null) {
			xCLS_Task.setLocalStatus(0);
			// save
			Helper_CLSTask.Update(context, xCLS_Task);
		}
	}
}
