/*
 * Runs one sync chosen by the syncTYPE extra, unless the Delete preferences flag is set, in which
 * case it only sends a DeviceLocked broadcast. The receiver copies the extras into its fields,
 * reads the persisted connection state and passes both to SyncTask. In the background, the task
 * looks up the sync record, shows a notification, builds a SyncHistory and calls doSync by
 * reflection on the class named by the record's helper. When it finishes, it broadcasts
 * SyncCompleted and, when PING was set, finishSyncPING.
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

public class Receiver_SyncItem extends BroadcastReceiver {
	/**
	 * Receiver_SyncItem Class
	 * 		Runs an Individual Sync
	 * 
	 * 		Input = syncType
	 * 		Execute the required Sync
	 */
	public static String TAG = Receiver_SyncItem.class.getSimpleName();
	/**
	 * Filled from the syncTYPE, PING and FULL extras; with no extras, ping stays false, full stays
	 * true and type stays null.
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
			// This branch starts no SyncTask, so neither SyncCompleted nor finishSyncPING is sent.
			Intent myIntent = new Intent(new Intent(context, DeviceLockedReceiver.class));
			myIntent.setAction("com.tormevel.flexsummary.DeviceLocked");
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.sendBroadcast(myIntent);
		}
		else {
			// Read on the receiving thread and handed to the task, so the background sync uses the
			// state as it was when the broadcast arrived.
			ConnectionState cState = util_Persist.retrieveConnectionState(context);
			
			try {
				new SyncTask(context, cState, type, ping, full).execute();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Returns the boolean "delete" from the private Delete preferences file; false when the key is
	 * absent or the preferences object is null.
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
		 * Runs on the main thread and ignores the result, so SyncCompleted goes out after failures
		 * as well as successes; finishSyncPING follows only when ping is true.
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
				// An exception outside the reflective calls ends the task through the outer catch,
				// which returns its message. A null record failing at getDisplayname is one such
				// case. The finally still cancels the notification before that return.
				SyncMaster sm = Helper_Sync.getSyncName(context, syncType);

				L.i("SYNC_ITEM",sm.getDisplayname());
				util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, sm.getDisplayname()));
				
				
				// Starts with result and record count at zero and is handed to doSync along with
				// the record.
				SyncHistory history = new SyncHistory();
				history.setName(sm.getName());
				history.setDate(System.currentTimeMillis());
				history.setResult(0);
				history.setRecords(0);

				
				try {
					L.i("SYNC",sm.getHelper());
					classDefinition = Class.forName(sm.getHelper());
					Object helper = null;
					
					//initiate the desired sync object
					try {
						// Needs an accessible no-argument constructor. After an
						// InstantiationException, helper stays null, so invoking an instance
						// method below throws an exception that only the outer catch handles.
						helper = classDefinition.newInstance();
					} catch (InstantiationException ex) {
						ex.printStackTrace();
					}
					
                    //get the method to invoke for sync
					Method method = classDefinition.getMethod("doSync", new Class[]{Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class});
					L.i("SYNC_ITEM", sm.getDisplayname() + "...... invoking");
					// The getMethod lookup above finds only a public doSync whose last parameter
					// is the boxed Boolean type; a primitive boolean parameter raises
					// NoSuchMethodException. The FULL extra is passed as that argument.
					method.invoke(helper, new Object[]{context, cState, sm, history, full});
				}
				catch (ClassNotFoundException e) {
					// Each reflective failure is only logged, including an exception thrown inside
					// doSync and wrapped in InvocationTargetException, and the task still returns
					// SUCCESS.
					L.i("SYNC_ITEM", "ClassNotFoundException"+e.toString());
					
					e.printStackTrace();
				}
				catch (NoSuchMethodException e) {
					L.i("SYNC_ITEM", "NoSuchMethodException"+e.toString());
					
					e.printStackTrace();
				}
				catch (IllegalArgumentException e) {
					L.i("SYNC_ITEM", "IllegalArgumentException"+e.toString());
					
					e.printStackTrace();
				}
				catch (IllegalAccessException e) {
					L.i("SYNC_ITEM", "IllegalAccessException"+e.toString());
					
					e.printStackTrace();
				}
				catch (InvocationTargetException e) {
					L.i("SYNC_ITEM", "InvocationTargetException"+e.toString());
					
					e.printStackTrace();
				}

			}
			catch (Exception e) {
				L.i("SYNC_ITEM", "Exception"+e.toString());
				return e.getMessage();
			}
			finally {
				// Runs on both the normal and the exception path, so the notification set above is
				// removed either way.
				util_Persist.cancelSyncNotification(context);
			}
			L.i("SYNC_ITEM", "...... finished");
			return "SUCCESS";
		}

	}		
}
