/*
 * Runs every zip push sync that belongs to the type given in the syncTYPE extra, unless the Delete
 * preferences flag is set; in that case it only broadcasts DeviceLocked. The receiver copies PING,
 * FULL and syncTYPE into fields and starts SyncTask with the persisted connection state. The task
 * loads the matching list and calls each entry's helper doSync by reflection, passing the FULL
 * flag. It shows one notification per entry and removes it at the end. SyncCompleted is then
 * broadcast, followed by finishSyncPING when PING was set.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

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

public class Receiver_SyncZipItem extends BroadcastReceiver {
	/**
	 * Receiver_SyncZipItem Class
	 * 		Runs a Sync of Individual Zip Sync Items
	 * 		covering all Syncs of SyncType
	 */
	public static String TAG = Receiver_SyncZipItem.class.getSimpleName();
	/**
	 * Defaults hold when the intent has no extras: ping false, full true, type null.
	 */
	String type;
	boolean ping = false;
	boolean full = true;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			ping = bundle.getBoolean("PING", false);
			full = bundle.getBoolean("FULL", true);
			type = bundle.getString("syncTYPE");
		}

		//check for uninstall
		//and if set notify DeviceLockedReceiver
				if (uninstallApp(context)) {
					// When this branch is taken, no sync task runs, so no SyncCompleted or
					// finishSyncPING broadcast follows.
					Intent myIntent = new Intent(new Intent(context, DeviceLockedReceiver.class));
					myIntent.setAction("com.tormevel.flexsummary.DeviceLocked");
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.sendBroadcast(myIntent);
				}
				else {
					ConnectionState cState = util_Persist.retrieveConnectionState(context);

					try {
						new SyncTask(context, cState, type, ping, full).execute();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

	}

	/**
	 * True only when the private Delete preferences file holds delete set to true; false when the
	 * key is missing or the preferences object is null.
	 */
	private boolean uninstallApp(Context context) {
		SharedPreferences mPref = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
		if (mPref != null) {
			return mPref.getBoolean("delete", false);
		}

		return false;
	}


	private class SyncTask extends AsyncTask<Void, Void, String> {
		Context context;
		ConnectionState cState;
		String syncType;
		Boolean full, ping;

		SyncTask(Context mContext, ConnectionState cState, String mtype, Boolean ping, Boolean full) {
			this.context = mContext;
			this.cState = cState;
			this.syncType = mtype;
			this.ping = ping;
			this.full = full;
		}

		/**
		 * The result is not inspected, so completion is broadcast after a failed run too.
		 */
		@Override
		public void onPostExecute(String result) {
			Intent x = new Intent();
			x.setAction("com.tormevel.flexsummary.SyncCompleted");
	        context.sendBroadcast(x);
	        
			if (ping) {
				L.i("SYNC_PING", "RETURNING");
				Intent intent = new Intent();
				intent.setAction("com.tormevel.flexconnect.finishSyncPING");
				context.sendBroadcast(intent);
  	        }
		}

		@Override
		public String doInBackground(Void... arg0) {
			Class classDefinition;
			try {
				// The list is chosen by syncType. A null or empty list skips the loop, and the
				// task still returns SUCCESS.
				ArrayList<SyncMaster> syncList = Helper_Sync.getZipPushSync(context, this.syncType);

				if (syncList != null && syncList.size() > 0) {

					// Entries run in list order. Each gets a fresh SyncHistory with result and
					// records at zero, and the same full flag.
					for (SyncMaster sm : syncList) {
						L.i("SYNC_ITEM", sm.getDisplayname());
						util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, sm.getDisplayname()));

						SyncHistory history = new SyncHistory();
						history.setName(sm.getName());
						history.setDate(System.currentTimeMillis());
						history.setResult(0);
						history.setRecords(0);

						try {
							L.i("SYNC", sm.getHelper());
							classDefinition = Class.forName(sm.getHelper());
							Object helper = null;

							//initiate the desired sync object
							try {
								// After an InstantiationException, helper remains null, and the
								// instance-method invoke below then throws an exception that
								// escapes the inner catches to the outer one.
								helper = classDefinition.newInstance();
							} catch (InstantiationException ex) {
								ex.printStackTrace();
							}

							//get the method to invoke for sync
							Method method = classDefinition.getMethod("doSync", new Class[]{Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class});
							L.i("SYNC_ITEM", sm.getDisplayname() + "...... invoking");
							// The getMethod lookup above finds only a public doSync whose fifth
							// parameter is the boxed Boolean type.
							method.invoke(helper, new Object[]{context, cState, sm, history, full});
						} catch (ClassNotFoundException e) {
							// These failures are logged and printed, and the loop continues with
							// the next entry; exceptions thrown inside doSync arrive here wrapped
							// in InvocationTargetException.
							L.i("SYNC_ITEM", "ClassNotFoundException" + e.toString());

							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							L.i("SYNC_ITEM", "NoSuchMethodException" + e.toString());

							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							L.i("SYNC_ITEM", "IllegalArgumentException" + e.toString());

							e.printStackTrace();
						} catch (IllegalAccessException e) {
							L.i("SYNC_ITEM", "IllegalAccessException" + e.toString());

							e.printStackTrace();
						} catch (InvocationTargetException e) {
							L.i("SYNC_ITEM", "InvocationTargetException" + e.toString());

							e.printStackTrace();
						}
					}
				}
			}
			catch (Exception e) {
				// Any other exception ends the whole loop; its message is returned, and the
				// finally cancels the notification first.
				L.i("SYNC_ITEM", "Exception"+e.toString());
				return e.getMessage();
			}
			finally {
				util_Persist.cancelSyncNotification(context);
			}

			L.i("SYNC_ITEM", "...... finished");
			return "SUCCESS";
		}

	}
}
