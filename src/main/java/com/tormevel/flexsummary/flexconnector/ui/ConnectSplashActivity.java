/*
 * Shows the splash screen, turns on automatic sync for the sync account when it is off, and after
 * one second runs a chain of one-time upgrade steps before handing over to SetupActivity. The
 * chain goes checkMigrations, then checkFilesMigration, then resetIcons, then startSetupActivity.
 * The two AsyncTasks do the slow work off the main thread and resume the chain from onPostExecute.
 * Each step is gated by a boolean in its own private SharedPreferences file (Upgrade238,
 * Upgrade266, MoveFiles, Upgrade183, Upgrade171). This class only ever sets those flags to false,
 * clearing each once its step has run. The branches all lead to startSetupActivity, including the
 * catch blocks in checkMigrations and resetIcons.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionCertificates;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionPhotos;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceCertificates;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_AuditHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_UP_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utils.EmployeeConnectControl;

import java.io.File;

public class ConnectSplashActivity extends Activity {
	public static final String TAG = ConnectSplashActivity.class.getSimpleName();
	/**
	 * Application context set in onCreate and shared with the helpers, copyFile and both
	 * background tasks; it must be set before the delayed checkMigrations call runs.
	 */
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mContext = getApplicationContext();
		// Locks to the sensor variant of whatever orientation the device is in at launch, so the
		// screen may flip 180 degrees but will not switch between portrait and landscape while the
		// splash is up.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// set landscape mode
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// set portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		SyncUtils.InitSyncMaster(mContext);
		/*
		 * Let's enable the sync engine! We do this only if sync is disabled
		 */
		AccountManager accountManager = AccountManager.get(mContext);
		// getAccountsByType returns an empty array when no account of this type exists, so with no
		// account nothing is enabled; with several accounts, only the first is checked.
		Account[] accounts = accountManager.getAccountsByType("com.tormevel.flexsummary.flexconnector.syncmaster");
		if (accounts != null) {
			if (accounts.length > 0) {
				// enableSyncAccount runs only when automatic sync is reported off for that first
				// account under the authority string given here.
				if (!ContentResolver.getSyncAutomatically(accounts[0], "com.tormevel.flexmanager.syncmaster")) {
					SyncUtils.enableSyncAccount(mContext);
				}
			}
		}
		/*
		 * Run the migration checks after a short delay
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread 1000 ms after onCreate, letting the splash layout show
				// before the upgrade chain starts.
				checkMigrations();
			}
		}, 1000);

	}

	/**
	 * Third link of the chain: when MoveFiles/move is true the copy runs in CopyFlexFiles, whose
	 * onPostExecute calls resetIcons; otherwise resetIcons is called right away, so resetIcons
	 * follows in both cases.
	 */
	public void checkFilesMigration(){
		SharedPreferences currSP = getSharedPreferences("MoveFiles", MODE_PRIVATE);
		if (currSP != null) {
			boolean upgrade171 = currSP.getBoolean("move", false);
			if (upgrade171) {
				//DO MIGRATION FROM EMULATED TO MOVS FOLDER
				new CopyFlexFiles().execute();
			} else {
				// reset Icons and start normally
				resetIcons();
			}
		} else {
			// reset Icons and start normally
			resetIcons();
		}
	}

	/**
	 * End of the chain; finish removes the splash from the back stack, so Back from SetupActivity
	 * does not return here.
	 */
	private void startSetupActivity() {
		startActivity(new Intent(mContext, SetupActivity.class));
		finish();
	}


	/**
	 * Last link before setup: handles two independent one-shot flags, Upgrade183/cleanSync, which
	 * reschedules the two attendance sync keys, and Upgrade171/resetIcons, which deletes all
	 * launch icon rows, then starts SetupActivity whatever the flag values.
	 */
	private void resetIcons() {
		try {
			//A clean sync of the attendance items is needed once after the upgrade
			SharedPreferences currSP183 = getSharedPreferences("Upgrade183", MODE_PRIVATE);
			if (currSP183 != null) {
				boolean cleanSync = currSP183.getBoolean("cleanSync", false);
				if (cleanSync) {
					Helper_Sync.setNextApiSync(mContext, "TOR_attendance", true, 0);
					Helper_Sync.setNextApiSync(mContext, "toolboxattendance", true, 0);
					SharedPreferences currentSP = getSharedPreferences("Upgrade183", MODE_PRIVATE);
					SharedPreferences.Editor currentEditor = currentSP.edit();
					// apply writes to disk asynchronously but updates the in-memory value at once,
					// so a later read in this process already sees false.
					currentEditor.putBoolean("cleanSync", false);
					currentEditor.apply();
				}
			}
			SharedPreferences currSP = getSharedPreferences("Upgrade171", MODE_PRIVATE);
			if (currSP != null) {
				boolean upgrade171 = currSP.getBoolean("resetIcons", false);
				if (!upgrade171) {
					startSetupActivity();
				} else {
					// Rows are deleted before the flag is cleared; if deleteAllRows throws, the
					// catch below starts setup and the flag stays true, so the reset is tried
					// again on the next launch.
					Helper_LaunchIcon.deleteAllRows(mContext);
					SharedPreferences currentSP = getSharedPreferences("Upgrade171", MODE_PRIVATE);
					SharedPreferences.Editor currentEditor = currentSP.edit();
					currentEditor.putBoolean("resetIcons", false);
					currentEditor.apply();
					startSetupActivity();
				}
			} else {
				startSetupActivity();
			}
		}catch(Exception e){
			// Any exception in either flag step still moves on to SetupActivity so the splash does
			// not stay up; flags not yet cleared keep their value for the next launch.
			startSetupActivity();
			e.printStackTrace();
		}
	}

	/**
	 * Background copy of media listed in three upload tables from the fixed Flex/FlexVideos and
	 * Flex/FlexFiles folders on external storage into the folders util_FileSystem gives for videos
	 * and other files. Afterwards it clears MoveFiles/move, reschedules usergroups and requests a
	 * sync; onPostExecute resumes the chain on the main thread.
	 */
	private class CopyFlexFiles extends AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... names) {
			// Source folders: videos are read from FlexVideos, every other file from FlexFiles,
			// each under the external storage root.
			String extStorageEmulated =
					Environment.getExternalStorageDirectory().getAbsolutePath() +
							"/Flex/FlexVideos/";
			String extStorageEmulated1 =
					Environment.getExternalStorageDirectory().getAbsolutePath() +
							"/Flex/FlexFiles/";
			String MyFolder = util_FileSystem.getMyVideosPath(mContext);
			String OtherFiles = util_FileSystem.getMyOtherFilesPath(mContext);
			//Photo upload
			UP_Photo first[] = Helper_Photo.getAllForFilesMigration(mContext);
			if (first != null) {
				if (first.length > 0) {
					for (UP_Photo firsts :
							first) {
						// media type 2 is a video
						if(firsts.getMediaType() == util_Constants.MEDIA_VIDEO) {
							//copy to Videos folder
							String filename = extStorageEmulated + firsts.getFilename()+"."+firsts.getFiletype();
							File file = new File(filename);
							if (file.exists()) {
								copyFile(filename, MyFolder);
							}else{
								filename = extStorageEmulated + firsts.getFilename();
								copyFile(filename, MyFolder);
							}
						}else {
							//copy to OtherFiles folder
							String filename = extStorageEmulated1 + firsts.getFilename()+"."+firsts.getFiletype();
							File file = new File(filename);
							if (file.exists()) {
								copyFile(filename, OtherFiles);
							}else{
								filename = extStorageEmulated1 + firsts.getFilename();
								copyFile(filename, OtherFiles);
							}
						}
					}
				}
			}
			//Beginning WO Photo upload
			UP_WO_photo second[] = Helper_UP_WO_Photo.getAllForFilesMigration(mContext);
			if (second != null) {
				if (second.length > 0) {
					for (UP_WO_photo seconds :
							second) {
						if(seconds.getMediaType() == util_Constants.MEDIA_VIDEO) {
							//copy to Videos folder
							String filename = extStorageEmulated + seconds.getFilename();
							File file = new File(filename);
							if (file.exists()) {
								copyFile(filename, MyFolder);
							}else{
								filename = extStorageEmulated + seconds.getFilename()+"."+seconds.getFiletype();
								copyFile(filename, MyFolder);
							}
						}else {
							//copy to OtherFiles folder
							String filename = extStorageEmulated1 + seconds.getFilename();
							File file = new File(filename);
							if (file.exists()) {
								copyFile(filename, OtherFiles);
							}else{
								filename = extStorageEmulated1 + seconds.getFilename()+"."+seconds.getFiletype();
								copyFile(filename, OtherFiles);
							}
						}
					}
				}
			}
			//Beginning Generic File upload
			UP_FilesUpload third[] = Helper_UP_Files.getAllForFilesMigration(mContext);
			if (third != null) {
				if (third.length > 0) {
					for (UP_FilesUpload thirds :
							third) {
						if (thirds.getData() == null || thirds.getData().equalsIgnoreCase("")) {
							// The folder is picked by filetype suffix: filename clip with filetype
							// mov reads Flex/FlexVideos/clip.mov and copies it into the videos
							// folder, while filetype pdf would read from FlexFiles.
							if (thirds.getFiletype().endsWith("mp4") || thirds.getFiletype().endsWith("mov") || thirds.getFiletype().endsWith("avi")) {
								//copy to Videos folder
								String filename = extStorageEmulated + thirds.getFilename()+"."+thirds.getFiletype();
								copyFile(filename, MyFolder);
							} else {
								String filename = extStorageEmulated1 + thirds.getFilename()+"."+thirds.getFiletype();
								copyFile(filename, OtherFiles);
							}
						}
					}
				}
			}
			// The flag is cleared whatever the copies did, since copyFile swallows its own
			// failures, so missing source files do not make the migration run again.
			try{
				//Update version
				SharedPreferences.Editor currentEditor;
				SharedPreferences currentSP = getSharedPreferences("MoveFiles",MODE_PRIVATE);
				currentEditor = currentSP.edit();
				currentEditor.putBoolean("move", false);
				currentEditor.apply();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// Forces the usergroups sync entry and sends the doSync action to the RequestSync
				// receiver through an explicit component intent.
				Helper_Sync.setNextApiSync(mContext,
						"usergroups", true,
						0);
				Intent intent = new Intent(new Intent(mContext,
						RequestSync.class));
				intent.setAction("com.tormevel.flexconnect.doSync");
				sendBroadcast(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the copy finishes and continues the chain.
			resetIcons();
		}
	}

	/**
	 * Copies only when the source exists; copyFileOrDirectory gets the destination folder path,
	 * and any exception is logged rather than thrown, so one bad file does not stop the loops in
	 * CopyFlexFiles.
	 */
	public void copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		if (oldFile.exists()) {
			try {
				util_FileSystem.copyFileOrDirectory(oldPath,newPath);
			} catch (Exception e) {
				Log.i("TAG", "not exist"+e.getMessage());
			}
		} else {
			Log.i("TAG", "not exist");
		}
	}
	/**
	 * First link of the chain. When Upgrade238/upgrade is true the work goes to LongOperation,
	 * which calls checkFilesMigration when done, and Upgrade266 is not read on this launch; it
	 * stays set and is handled on a later launch once Upgrade238 is false. Otherwise
	 * Upgrade266/upgrade, when true, reschedules usergroups, clears itself and requests a sync.
	 * All branches and the catch lead on to checkFilesMigration.
	 */
	private void checkMigrations(){
		try {
			SharedPreferences currentSP238 = getSharedPreferences("Upgrade238", MODE_PRIVATE);
			if (currentSP238 != null) {
				boolean upgrade238 = currentSP238.getBoolean("upgrade", false);
				if (upgrade238) {
					LongOperation task = new LongOperation();
					task.execute();
				} else {
					//Reset the user groups sync once after the upgrade
					SharedPreferences currSP266 = getSharedPreferences("Upgrade266", MODE_PRIVATE);
					if (currSP266 != null) {
						boolean upgrade266 = currSP266.getBoolean("upgrade", false);
						if (upgrade266) {
							Helper_Sync.setNextApiSync(mContext,
									"usergroups", true,
									0);
							try {
								SharedPreferences currentSP266 = getSharedPreferences("Upgrade266",
										MODE_PRIVATE);
								SharedPreferences.Editor currentEditor266 = currentSP266.edit();
								currentEditor266.putBoolean("upgrade", false);
								// Cleared before the sync request is sent, so a failure in the
								// broadcast below still leaves this step marked done.
								currentEditor266.apply();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(new Intent(mContext,
									RequestSync.class));
							intent.setAction("com.tormevel.flexconnect.doSync");
							sendBroadcast(intent);
							checkFilesMigration();
						} else {
							checkFilesMigration();
						}
					}else{
						checkFilesMigration();
					}
				}
			} else {
				checkFilesMigration();
			}
		}catch(Exception e){
			checkFilesMigration();
			e.printStackTrace();
		}
	}

	/**
	 * Background work for Upgrade238: forces a list of sync keys, converts stored audits and
	 * requests a sync, then clears the flag, then resets sync statuses and empties the equipment
	 * certificate, inspection photo and audit history tables. The three try blocks are
	 * independent, so a failure in the first still clears the flag, and clearing comes before the
	 * deletions, so if those fail they are not retried on the next launch.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			//we reset some sync to obtain fresh info:
			try {
				Helper_Sync.setNextApiSync(mContext,
						"wofiles", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"workorders", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"eqm_maintenancehistory", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"equipmentlist", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_Audit", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_Section", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_Question", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_Types", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_Movs", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_PrePopulateObservation", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"IA_Region", true, 0);
				Helper_Sync.setNextApiSync(mContext,
						"usergroups", true,
						0);
				/*
				Convert the stored audits
				 */
				Helper_IA_Audit.createAuditConversion(mContext);
				// The sync request is sent only after createAuditConversion returns; if any
				// earlier call throws, the request is skipped but the flag below is still cleared.
				Intent intent = new Intent(new Intent(mContext,
						RequestSync.class));
				intent.setAction("com.tormevel.flexconnect.doSync");
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SharedPreferences currentSP0 = getSharedPreferences("Upgrade238", MODE_PRIVATE);
				SharedPreferences.Editor currentEditor0;
				currentEditor0 = currentSP0.edit();
				currentEditor0.putBoolean("upgrade", false);
				currentEditor0.apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// bulkUpdateStatus is given EmployeeConnectControl.CONNECT_DISABLE and 0, and the four
			// tables after it are emptied in turn; an exception stops the rest of this block.
			try{
				//Reset the sync status of all entries
				Helper_Sync.bulkUpdateStatus(mContext, EmployeeConnectControl.CONNECT_DISABLE, 0);
				/*
				 * Clear the equipment certificates, inspection photos and audit history
				 */
				Helper_Equipment_InspectionCertificates.deleteAllRows(mContext);
				Helper_Equipment_MaintenanceCertificates.deleteAllRows(mContext);
				Helper_Equipment_InspectionPhotos.deleteAllRows(mContext);
				Helper_SBO_AuditHistory.deleteAllRows(mContext);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// On the main thread, continues the chain with the files migration.
			checkFilesMigration();
		}
	}
}
