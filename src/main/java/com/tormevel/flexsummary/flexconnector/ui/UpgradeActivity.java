/*
 * Runs every sync job of the user once, while a status line names the job in progress, and then
 * hands over to ConnectSplashActivity. onCreate loads the saved ConnectionState, locks the
 * orientation and starts SyncTask. The task reads the sync list on a background thread and loads
 * each entry's helper class by name, then calls its doSync reflectively. newTitle is written on
 * that thread and shown by changeMessage on the UI thread.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UpgradeActivity extends BaseActivity {
	ViewFlipper flipper;
	ConnectionState cState;
	String newTitle;
	TextView syncText;

	Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_setup);
		appContext = this.getApplicationContext();

		cState = util_Persist.retrieveConnectionState(appContext);

		// Holds the orientation the screen has now (sensor may still flip it 180 degrees), so
		// turning the device does not switch to the other layout during the sync.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// Child 0 of the flipper is the view that holds syncText.
		flipper.setDisplayedChild(0);
		syncText = (TextView) findViewById(R.id.syncingText);

		new SyncTask(appContext, cState).execute();

	}

	private class SyncTask extends AsyncTask<Void, Void, String> {
		Context context;
		ConnectionState cState;

		SyncTask(Context context, ConnectionState cState) {
			this.context = context;
			this.cState = cState;
		}

		@Override
		public String doInBackground(Void... params) {
			ArrayList<SyncMaster> synclist = null;
			Object obj = null;
			SyncHistory syncHistory = null;

			UpdateSyncRunnable.UpdaterValues updValues = new UpdateSyncRunnable.UpdaterValues();
			// Stored before any job runs, so the saved time marks the start of this sync pass.
			util_Persist.storeSyncTime(context, System.currentTimeMillis());

			try {
				Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity doInBackground");
				
				synclist = Helper_Sync.getUserSync(context);
				
				if (synclist == null)
				Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity synclist==null");
				new Provider_syncmaster();

				// Entries run one after another in list order; an error in one entry's reflective
				// call is caught inside the loop, so the next entry still runs.
				for (SyncMaster aSync : synclist) {
					Class<?> aHelper = null;

					// The TextView may only be changed on the UI thread, so the title is stored in
					// the field and changeMessage posts it from there.
					newTitle = getResources().getString(R.string.PX_syncing) + " "
							+ util_Customer.replaceVariables(context,aSync.getDisplayname());
					runOnUiThread(changeMessage);

					// Each entry gets its own SyncHistory starting with result 0 and 0 records; it
					// is passed to doSync as the fourth argument.
					syncHistory = new SyncHistory();
					syncHistory.setName(aSync.getName());
					syncHistory.setDate(System.currentTimeMillis());
					syncHistory.setResult(0);
					syncHistory.setRecords(0);

					try {

						// the sync helper is loaded by class name and its doSync method invoked reflectively
						aHelper = Class.forName(aSync.getHelper());
						try {
							obj = aHelper.newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						}
						// The helper needs a public no-argument constructor and a public doSync
						// with exactly these parameter types; getMethod matches Boolean.class, not
						// a method declared with a primitive boolean.
						Class<?> paramTypes[] = {Context.class , ConnectionState.class, SyncMaster.class,SyncHistory.class, Boolean.class };
						Method doSync = aHelper.getMethod("doSync", paramTypes);

						Object[] arglist = new Object[5];
						arglist[0] = context;
						arglist[1] = cState;
						arglist[2] = aSync;
						arglist[3] = syncHistory;
						// Autoboxed to Boolean.TRUE to fit the fifth parameter type.
						arglist[4] = true;

						doSync.invoke(obj, arglist);
					} catch (ClassNotFoundException e) {
						Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity ClassNotFoundException" +e.getStackTrace());
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity NoSuchMethodException" +e.getStackTrace());
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity IllegalArgumentException" +e.getStackTrace());
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity IllegalAccessException" +e.getStackTrace());
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity InvocationTargetException" +e.getStackTrace());
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				// Any exception outside the per-entry catches ends the remaining entries, and its
				// message becomes the task result.
				Log.i("ONUPGRADE", "ONUPGRADE UpgradeActivity Exception" +e.getStackTrace());
				return e.getMessage();
			}

			finally {
				updValues.isRunning = false;
			}

			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			// The result string is not checked, so the splash screen opens after success and after
			// failure alike; finish keeps the back button from returning here.
			Intent newTask = new Intent(context, ConnectSplashActivity.class);
			startActivity(newTask);
			finish();
		}

	}

	private Runnable changeMessage = new Runnable() {

		@Override
		public void run() {
			// Reads newTitle when it runs, so it shows the most recently set title.
			syncText.setText(newTitle);
		}
	};
}
