/*
 * Uploads every entry of the sync upload list in one background pass. onReceive reads the
 * persisted connection state and starts SyncTask. Before loading the list, the task stores the
 * sync state and the current time. For each entry it shows a notification, builds a zeroed
 * SyncHistory and invokes the helper's doSync by reflection with full set to true. Afterwards it
 * clears the notification and the running flag, then broadcasts SyncCompleted.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Receiver_SyncPush extends BroadcastReceiver {
	/**
	 * Receiver_SyncPush Class
	 * 		Runs a Sync Push over every entry of the sync upload list
	 */
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// No extras are read and no uninstall flag is checked here, unlike the single-item
		// receivers.
		ConnectionState cState = util_Persist.retrieveConnectionState(context);
		new SyncTask(context, cState).execute();
	}
	
	private class SyncTask extends AsyncTask<Void, Void, String> {
		Context context;
		ConnectionState cState;
		
		SyncTask(Context mContext, ConnectionState cState) {
			this.context = mContext;
			this.cState = cState;
		}
		
		@Override
		public void onPostExecute(String result) {
			// Sent whatever doInBackground returned; this receiver has no ping reply.
			Intent x = new Intent();
		    x.setAction("com.tormevel.flexsummary.SyncCompleted");
		    context.sendBroadcast(x);
		}

		@Override
		public String doInBackground(Void... arg0) {
			String successStatus = "SUCCESS";
			Class classDefinition;
			Method method;
			
			UpdateSyncRunnable.UpdaterValues mUpdaterValues = new UpdateSyncRunnable.UpdaterValues();
			
			//store the current state
			util_Persist.storeSyncState(context);
			
			// Stored before the list is loaded, so the state and start time are recorded even when
			// loading the list fails.
			long timestamp = System.currentTimeMillis();
			util_Persist.storeSyncTime(context, timestamp);
			
			try {
				ArrayList<SyncMaster> syncList = Helper_Sync.getSyncUploadList(context);
				Provider_syncmaster util = new Provider_syncmaster();
				
				// A reflection failure for one entry is printed and the loop moves on to the next;
				// any other exception ends the loop, and its message, possibly null, becomes the
				// result.
				for (SyncMaster sm : syncList) {
					util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, sm.getDisplayname()));
					
					SyncHistory history = new SyncHistory();
					history.setName(sm.getName());
					history.setDate(System.currentTimeMillis());
					history.setResult(0);
					history.setRecords(0);
					
					
					try {
						classDefinition = Class.forName(sm.getHelper());
						Object helper = null;
						
						
						try {
							helper = classDefinition.newInstance();
						} catch (InstantiationException ex) {
							ex.printStackTrace();
						}
						
						method = classDefinition.getMethod("doSync", new Class[]{Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class});
						// The last argument is always true here, so doSync receives Boolean.TRUE
						// for every upload entry.
						method.invoke(helper, new Object[]{context, cState, sm, history, true});
					}
					catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			catch (Exception e) {
				successStatus = e.getMessage();
			}
			finally {
				util_Persist.cancelSyncNotification(context);
				// Runs on success and failure alike, clearing the notification and the isRunning
				// field of mUpdaterValues.
				mUpdaterValues.isRunning = false;			
			}
			return successStatus;
		}

	}		


}
