/*
 * Runs every entry of the time sync list one after another in the background. onReceive reads the
 * connection state, logs the request and starts SyncTask. The task first stores the sync state and
 * the current time. It then calls each entry's helper doSync by reflection, passing true for full
 * and a SyncHistory set to zero. It finally removes the sync notification and clears isRunning.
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
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Receiver_SyncTime extends BroadcastReceiver {
	/**
	 * Receiver_SyncTime Class
	 * 		Runs every sync of the time sync list
	 */
	private static final boolean DEBUG = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
			// Read once here; the same object goes to every helper in the list.
			ConnectionState cState = util_Persist.retrieveConnectionState(context);
			
			L.i("SYNC", "TIME REQUEST RECIEVED");
			
			new SyncTask(context, cState).execute();
	}
	
	private class SyncTask extends AsyncTask<Void, Void, String> {
		Context context;
		ConnectionState cState;
		
		SyncTask(Context mContext, ConnectionState cState) {
			this.context = mContext;
			this.cState = cState;
		}
		

		/**
		 * This task has no onPostExecute, so unlike the push and item receivers it sends no
		 * SyncCompleted broadcast.
		 */
		@Override
		public String doInBackground(Void... arg0) {
			
			// Stays SUCCESS unless an exception escapes the per-entry handling; it is then
			// replaced by that exception's message, which may be null.
			String successStatus = "SUCCESS";
			Class classDefinition;
			Method method;
			
			UpdateSyncRunnable.UpdaterValues mUpdaterValues = new UpdateSyncRunnable.UpdaterValues();
			
			//store the current state
			util_Persist.storeSyncState(context);
			
			long timestamp = System.currentTimeMillis();
			// One time taken before the loop; each SyncHistory below gets its own later timestamp.
			util_Persist.storeSyncTime(context, timestamp);
			
			try {
				ArrayList<SyncMaster> syncList = Helper_Sync.getTimeSync(context);
				Provider_syncmaster util = new Provider_syncmaster();
				
				for (SyncMaster sm : syncList) {
					L.i("FULL", sm.getDisplayname());
					util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, sm.getDisplayname()));

					SyncHistory history = new SyncHistory();
					history.setName(sm.getName());
					history.setDate(System.currentTimeMillis());
					history.setResult(0);
					history.setRecords(0);
					
					
					try {
						// The helper class name comes from the record. doSync must be public and
						// declared with Context, ConnectionState, SyncMaster, SyncHistory and the
						// boxed Boolean, or the lookup throws NoSuchMethodException.
						classDefinition = Class.forName(sm.getHelper());
						Object helper = null;
						
						
						try {
							helper = classDefinition.newInstance();
						} catch (InstantiationException ex) {
							ex.printStackTrace();
						}
						
						method = classDefinition.getMethod("doSync", new Class[]{Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class});
						method.invoke(helper, new Object[]{context, cState, sm, history, true});
					}
					catch (ClassNotFoundException e) {
						// Per-entry reflection failures are printed only, so one broken helper
						// does not stop the entries after it.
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
				// Runs on every exit from the try, clearing the notification shown for the last
				// entry.
				util_Persist.cancelSyncNotification(context);

				mUpdaterValues.isRunning = false;			
			}
			return successStatus;
			}

	}		

}
