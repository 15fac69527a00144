/*
 * Shows the device-locked screen and, five seconds later, wipes the app's user data through
 * ActivityManager.clearApplicationUserData. If that call throws, it falls back to deleting the
 * connect.db database in the background and then relaunches this activity in a fresh task.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;

import java.io.File;

public class DeviceLockedActivity extends BaseActivity {

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_locked_activity);
		context = getApplicationContext();
		try {
			// The 5000 ms delay lets the locked layout show before the wipe starts.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
						.clearApplicationUserData();
					}
					catch (Exception e) {
						L.i("DELETE_ITEM", "clear data exception");
						try{
							new DeleteDatabase(context).execute();

						}catch (Exception ex){
							ex.printStackTrace();
						}
						e.printStackTrace();
					}
				}
			}, 5000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DeleteDatabase extends AsyncTask<Void, Void, String> {
		Context context;
		/**
		 * Fixed absolute path to the app's database folder; deleteDatabase also removes the
		 * database's journal and side files and returns whether anything was deleted, which is
		 * logged.
		 */
		String DB_PATH = "/data/data/com.tormevel.flexsummary/databases/";
		String DB_NAME = "connect.db";
		DeleteDatabase(Context context) {
			this.context = context;
		}

		@Override
		public String doInBackground(Void... params) {
			try {
				L.i("DELETE_ITEM", "doInBackground" + SQLiteDatabase.deleteDatabase(new File(DB_PATH + DB_NAME)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			Intent intent = new Intent(context, DeviceLockedActivity.class);
			// The context is the application context, which needs NEW_TASK to start an activity;
			// CLEAR_TASK drops the existing task so only the new lock screen remains.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}
}
