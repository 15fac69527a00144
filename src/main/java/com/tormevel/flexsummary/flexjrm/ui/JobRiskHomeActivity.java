/*
 * Shows the job-risk home screen. It opens on a sync-in-progress layout and polls a bound
 * SyncCheckService once a second. When that check returns 0, it swaps in the home layout with a
 * history fragment and a bottom navigation bar. onResume revalidates the persisted Session against
 * the employee or subcontractor employee record, then either extends the timeout or calls
 * util_Session.killSession with LoginActivity and finishes. The serviceCheck flag drives polling
 * and blocks manual data and image downloads while set; it is saved across recreation together
 * with the chosen history type. A SyncCompleted broadcast, registered only between onResume and
 * onPause, rebuilds the home screen.
 */
package com.tormevel.flexsummary.flexjrm.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexjrm.ui.history.JobRisk_Active;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMain;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMainCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskStart;
import com.tormevel.flexsummary.flexjrm.utils.JRMConnectControl;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * This activity represents the Job-Risk Management Entry point Screen
 * 
 */
public class JobRiskHomeActivity extends BaseActivity implements DownloadImages.onImagesDownloaded, util_Dialog.onDialogDeleteLocalSelected{

	/**
	 * Loaded from util_Persist in onResume and reloaded before the create-new company check. Each
	 * valid resume pushes its timeout forward and stores it back.
	 */
	Session sess;
	/**
	 * Read in onResume. Its personal-device flag picks the session length, and setHome writes it
	 * back through util_Persist.
	 */
	ConnectionState cState;

	Context context;
	BottomNavigationView bottomNavigationView;

	/**
	 * Rebuilds the whole home screen when a sync-completed broadcast arrives. Exceptions from the
	 * rebuild are printed and swallowed so the receiver does not propagate them.
	 */
	private final SyncCompleted syncCompleted = new SyncCompleted() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				setHome();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Created on the main thread, so the polling runnable and the setHome it triggers run on the
	 * UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Set once the SyncCheck binding connects. onDestroy unbinds only when it is true.
	 */
	Boolean serviceConnected = false;
	Boolean serviceCheck = true;// set to true to check on onResume otherwise sync is in progress.
	/**
	 * Sequence value passed to doCheck on each poll. It is reset to 1 in onCreate and incremented
	 * after every tick, including ticks where the service is not yet bound.
	 */
	int control = 1;
	/**
	 * History filter handed to the JobRisk_Active fragment as its "type" argument. It is set from
	 * the bottom sheet and kept across recreation through the saved-state bundle.
	 */
	int type = 0;

	/**
	 * Polls the sync check service every second, reposting itself while the service is unbound or
	 * doCheck returns non-zero. A result of 0 shows the home screen and clears serviceCheck, which
	 * ends the loop and unblocks updateData and downloadImages. Example: if ticks with control 1,
	 * 2, 3 return 2, 1, 0, the home screen appears about three seconds after the first post.
	 */
	Runnable checksyncstatus = new Runnable() {
		public void run() {
			try {
				if(service!=null){
					int check = service.doCheck(control);
					if (check == 0) {
						setHome();
						serviceCheck = false;
					} else {
						handler.postDelayed(this, 1000);
					}
				}else{
					handler.postDelayed(this, 1000);
				}
				control++;
			} catch (RemoteException e) {
			}
		}
	};

	/**
	 * Created in onCreate only when serviceCheck is true; releaseService clears it.
	 */
	AdditionServiceConnection connection;

	/**
	 * Task started from downloadImages. When it finishes, onImagesDownloaded rebuilds the bottom
	 * bar.
	 */
	DownloadImages downloadImagesAsync = null;

	/**
	 * Redrawing the navigation recomputes the remaining image count and hides the images item when
	 * that count reaches zero.
	 */
	@Override
	public void onImagesDownloaded() {
		setBottomNavigation();
	}

	/**
	 * Callback from the local-delete confirmation dialog, which passes requestCode on to
	 * Helper_UP_JRM_JobRisk.deleteLocalData. The history fragment is reloaded afterwards even if
	 * the delete throws.
	 */
	@Override
	public void onDialogDeleteLocalSelected(int id, int requestCode, int subrequest_code){
		try{
			Helper_UP_JRM_JobRisk.deleteLocalData(context, requestCode);
		}catch(Exception e){e.printStackTrace();}



		setHistory();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// The sync-pending layout is shown first. setHome replaces it once the sync check reports
		// 0 or a sync-completed broadcast arrives.
		setContentView(R.layout.sync_pending);

		// Relaxes the current thread's StrictMode policy so that blocking disk or network work on
		// it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// After recreation, the saved flag decides whether to rebind and poll again. If it was
		// false, the binding is skipped and onResume goes straight to setHome.
		if (savedInstanceState != null) {
			serviceCheck =  savedInstanceState.getBoolean("serviceControl");
			type = savedInstanceState.getInt("type", type);
		}

		if (serviceCheck) {
			TextView tv = findViewById(R.id.syncText);
			tv.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
			/* Bind to the sync check service, creating it if necessary */
			connection = new AdditionServiceConnection();
			Intent i = new Intent();
			// The explicit component name targets that service class in the app's package, and
			// BIND_AUTO_CREATE starts the service if it is not already running.
			i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
			bindService(i, connection, Context.BIND_AUTO_CREATE);
		}
		// Polling restarts its sequence at 1 for each new activity instance.
		control = 1;
		// Failures here are ignored so that the screen still opens.
		try{Helper_Sync.bulkUpdateStatus(context, JRMConnectControl.CONNECT_ENABLE, 1);
		}catch (Exception e){}
	}

	// Store persistent variables into a bundle
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys match the ones read back in onCreate, so the sync flag and chosen history
		// type survive recreation.
		savedInstanceState.putBoolean("serviceControl", serviceCheck);
		savedInstanceState.putInt("type", type);
		super.onSaveInstanceState(savedInstanceState);
	}




	@Override
	public void onResume() {
		super.onResume();
		// Session and connection state are reloaded on every resume rather than kept from
		// onCreate.
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		IntentFilter filt = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
		// Paired with unregisterReceiver in onPause.
		registerReceiver(syncCompleted, filt);

		// The session is usable only with a positive employee id and either a personal device or
		// an unexpired timeout. A shared device past its timeout falls to the last else and is
		// logged out.
		if ((sess.getSession_eid() > 0)
				&& (cState.getPersonalDevice() || (sess.getSession_timeout() > System.currentTimeMillis()))){
			// With company 0 the id is looked up as an employee; any other company value looks it
			// up as a subcontractor employee.
			if (sess.getCompany() == 0) {
				Employee_m employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
				// A "support" username is accepted regardless of its flags. Anyone else needs both
				// status and user-active equal to 1.
				if (employee != null
						&& (employee.getUsername().equalsIgnoreCase("support")
						|| (employee.getStatus() == 1 && employee.getUser_active() == 1))) {
					sess.setSession_usergroup(employee.getUsergroup());
					// The timeout is reset to one hour (3,600,000 ms), then cut to 20 minutes
					// (1,200,000 ms) on a non-personal device, so each valid resume slides the
					// expiry forward.
					sess.setSession_timeout(System.currentTimeMillis() + 3600000);
					if (!cState.getPersonalDevice()) {
						sess.setSession_timeout(System.currentTimeMillis() + 1200000);
					}
					util_Persist.storeSession(context, sess);
					// Removing the runnable before reposting keeps repeated resumes from leaving
					// several copies of the poll ticking at once.
					if (serviceCheck) {
						handler.removeCallbacks(checksyncstatus);
						handler.postDelayed(checksyncstatus, 1000);
					} else {
						setHome();
					}
				} else if (employee != null) {
					sess = new Session();
					util_Session.killSession(context, LoginActivity.class);
					this.finish();
				} else {
					util_Session.killSession(context, LoginActivity.class);
					this.finish();
				}
			} else {
				// Subcontractor employees need only status 1; this path has no exception for a
				// support username.
				SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
				if (subemployee != null) {
					if (subemployee.getStatus() == 1) {
						sess.setSession_usergroup(subemployee.getUsergroup());
						sess.setSession_timeout(System.currentTimeMillis() + 3600000);
						if (!cState.getPersonalDevice()) {
							sess.setSession_timeout(System.currentTimeMillis() + 1200000);
						}
						util_Persist.storeSession(context, sess);
						if (serviceCheck) {
							handler.removeCallbacks(checksyncstatus);
							handler.postDelayed(checksyncstatus, 1000);
						} else {
							setHome();
						}
					} else {
						sess = new Session();
						util_Session.killSession(context, LoginActivity.class);
						this.finish();
					}
				} else {
					util_Session.killSession(context, LoginActivity.class);
					this.finish();
				}
			}
			}else{
				util_Session.killSession(context, LoginActivity.class);
				this.finish();
			}
		}

	@Override
	protected void onPause() {
		// Mirrors the registerReceiver call in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(syncCompleted);
		super.onPause();
	}

	/**
	 * Lets the user choose which stage of job risks the history list shows. Each option stores the
	 * stage in type, reloads the fragment and closes the sheet.
	 */
	private void showBottomSheetDialog() {
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
		bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_jrm);

		LinearLayout pending = bottomSheetDialog.findViewById(R.id.jrm_pending);
		LinearLayout other = bottomSheetDialog.findViewById(R.id.jrm_other);
		LinearLayout completed = bottomSheetDialog.findViewById(R.id.jrm_completed);


		pending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					type = JobRiskConstants.JRM_TYPE_PENDING;
					setHistory();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				bottomSheetDialog.dismiss();
			}
		});


		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = JobRiskConstants.JRM_TYPE_ACTIVE;
				setHistory();
				bottomSheetDialog.dismiss();
			}
		});

		completed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = JobRiskConstants.JRM_TYPE_COMPLETED;
				setHistory();
				bottomSheetDialog.dismiss();
			}
		});


		bottomSheetDialog.show();
	}

	public void setHome() {
		// Replaces the whole content view, so the toolbar, navigation bar and content frame are
		// new and must be set up again below.
		setContentView(R.layout.home_responsive_full_nav);
		util_Persist.storeConnectionState(context, cState);
		Toolbar myToolbar = findViewById(R.id.toolbar);
		TextView tv2 = myToolbar.findViewById(R.id.toolbar_text);
		if (tv2 != null) {
			// The toolbar title comes from the stored "JRM" module's display name. If either the
			// module or the toolbar text view is absent, the layout's default text stays.
			Modules tempmod = Helper_Modules.getModule(context, "JRM");
			if (tempmod != null) {
				tv2.setText(tempmod.getDisplayname() + "");
			}
		}


		// Must run after setContentView so that content_frame exists in the new layout.
		setHistory();

		setBottomNavigation();

	}

	/**
	 * Rebuilds the bottom bar from scratch. Clearing before inflating keeps repeated calls from
	 * duplicating menu items; each item then gets a white, size-25 font icon and a localized
	 * title.
	 */
	private void setBottomNavigation(){

		bottomNavigationView = findViewById(R.id.nav_view);

		AwsomeFontDrawable db = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
		db.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		db.setTextSize(25);
		bottomNavigationView.getMenu().clear();
		bottomNavigationView.inflateMenu(R.menu.menu_home_screen_jrm);
		bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(db)
				.setTitle(getResources().getString(R.string.PX_back));


		db = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
		db.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		db.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(db)
				.setTitle(getResources().getString(R.string.PX_update));

		//──────────────────| count of pending Job Risk data|──────────────────
		int alertCount = Helper_UP_JRM_JobRisk.totalCountPush(context);
		// The pending-upload badge goes on the menu item at index 1 and is created only for a
		// positive count.
		if(alertCount > 0){
			int position = 1;
			int id = bottomNavigationView.getMenu().getItem(position).getItemId();
			BadgeDrawable badgeDrawable = bottomNavigationView.getOrCreateBadge(id);
			badgeDrawable.setVisible(true);
			badgeDrawable.setNumber(alertCount);
			badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}

		db = new AwsomeFontDrawable(this, R.string.fa_image_solid, true, false);
		db.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		db.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(db)
				.setTitle(getResources().getString(R.string.PX_images));

		//──────────────────| count of images still to download|──────────────────
		int imgcount = Helper_Images.getImagesToDownloadCount(context, 25);
		// The images item and its count badge at index 2 are shown only while images remain to
		// download; otherwise the item is hidden.
		if(imgcount>0) {
			bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
			int position = 2;
			int id = bottomNavigationView.getMenu().getItem(position).getItemId();
			BadgeDrawable badgeDrawable = bottomNavigationView.getOrCreateBadge(id);
			badgeDrawable.setVisible(true);
			badgeDrawable.setNumber(imgcount);
			badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}else{
			bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
		}

		db = new AwsomeFontDrawable(this, R.string.fa_arrows_left_right_solid, true, false);
		db.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		db.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_type).setIcon(db)
				.setTitle(getResources().getString(R.string.PX_stage));

		db = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
		db.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		db.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(db)
				.setTitle(getResources().getString(R.string.PX_new));

		// Every branch returns false, so the tapped item is never shown as selected.
		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.mnu_dashboard:
						finish();
						return false;
					case R.id.mnu_update:
						updateData();
						return false;
					case R.id.mnu_update_images:
						downloadImages();
						return false;
					case R.id.mnu_type:
						showBottomSheetDialog();
						return false;
					case R.id.mnu_new:
						// Creating requires util_Permissions.checkP for "JRM" with 2. When the
						// session has a company above 0 and option JRM_approvedSub equals "1",
						// that company must also be approved or a warning is shown. Every other
						// case goes straight to createRisk.
						if (util_Permissions.checkP(context, "JRM", 2)) {
							// Reloaded so the company check uses the latest persisted session.
							sess = util_Persist.retrieveSession(context);
							if (sess.getCompany() > 0) {
								String approvedsub = Helper_FlexOption.getID(context, "JRM_approvedSub");
								if (approvedsub != null && approvedsub.equalsIgnoreCase("1")) {
									boolean approved = Helper_Subcontractor.isSubcontractorApproved(context, sess.getCompany());
									if (!approved) {
										util_Permissions.permissionsWarning(JobRiskHomeActivity.this,
												getResources().getString(R.string.PX_only_approved_company_can_create_job_risk_management)).show();
										return false;
									} else {
										createRisk();
										return false;
									}
								} else {
									createRisk();
									return false;
								}
							} else {
								createRisk();
								return false;
							}
						} else {
							util_Permissions.permissionsWarning(JobRiskHomeActivity.this,
									getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
						}
						return false;
				}
				return false;
			}
		});
	}

	/**
	 * Opens JobRiskStart only when at least one master type is stored. With none stored, it runs
	 * updateData instead.
	 */
	public void createRisk() {
		int count = 0;
		count  = Helper_JRM_MasterType.totalCount(context);
		if(count>0) {
			startActivity(new Intent(getApplicationContext(), JobRiskStart.class));
		}else{
			updateData();
		}
	}

	/**
	 * Requires a network connection and serviceCheck false. It starts a DownloadImages task only
	 * when the list of module images to download is non-empty.
	 */
	public void downloadImages() {
		if (NetworkUtil.getConnectivityStatusString(context)) {
			if((serviceCheck)) {
				Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
			}else {
				ArrayList moduleImagesToDownload = Helper_Images.getModuleImagesToDownload(context, 25);
				if (moduleImagesToDownload != null && moduleImagesToDownload.size() > 0) {
					downloadImagesAsync = (DownloadImages) new DownloadImages(this, moduleImagesToDownload, this).execute();
				}
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates a new JobRisk_Active fragment with the current type and replaces whatever is in
	 * content_frame. Any exception during the transaction is printed rather than thrown.
	 */
	public void setHistory() {
		try {
			Fragment frag = new JobRisk_Active();
			Bundle data = new Bundle();
			data.putInt("type",type);
			frag.setArguments(data);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, frag);
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	protected void onDestroy() {
		// Stops polling and cancels any running update. It unbinds only when a connection was
		// established, because unbinding a connection that was never bound throws.
		handler.removeCallbacks(checksyncstatus);
		if (updateAsync != null) {
			updateAsync.cancel(true);
		}
		if (serviceConnected)
			releaseService();
		super.onDestroy();
	}

	/**
	 * Clears the connection and the flag so the serviceConnected check in onDestroy will not
	 * unbind a second time.
	 */
	private void releaseService() {
		unbindService(connection);
		connection = null;
		serviceConnected = false;

	}


	/**
	 * Task started by updateData, kept so that onDestroy can cancel it.
	 */
	SyncListAsync updateAsync = null;

	/**
	 * Handles taps on history row views, whose tags are "first_second" strings split on the
	 * underscore. A tag without two integer parts throws NumberFormatException.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.history_delete_tag:
				String taginfoD[] = ((String) ((TextView) v.findViewById(R.id.history_delete_tag)).getTag()).split("_");
				int aid_deleteD = Integer.parseInt(taginfoD[0]);
				int jobCnt_deleteD = Integer.parseInt(taginfoD[1]);
				// For delete, the second part is passed to the confirmation dialog, whose answer
				// arrives in onDialogDeleteLocalSelected.
				util_Dialog.DeleteLocalDialog(this, this, jobCnt_deleteD ,0);
				break;
			case R.id.history_edit_tag:
				String taginfo[] = ((String) ((TextView) v.findViewById(R.id.history_edit_tag)).getTag()).split("_");
				int jobStatus = Integer.parseInt(taginfo[0]);
				int jobId = Integer.parseInt(taginfo[1]);
				// For edit, the first part is the status and the second the job id. For example,
				// tag "200_15" opens JobRiskMainCompleted with aid 15, while "3_15" opens
				// JobRiskMain with aid 15.
				if (jobStatus == 200) {
					Intent intentEdi = new Intent(this, JobRiskMainCompleted.class);
					Bundle valuesEdi = new Bundle();
					valuesEdi.putInt("aid", jobId);
					intentEdi.putExtras(valuesEdi);
					startActivity(intentEdi);
				} else {
					Intent intentEd = new Intent(this, JobRiskMain.class);
					Bundle valuesEd = new Bundle();
					valuesEd.putInt("aid", jobId);
					intentEd.putExtras(valuesEd);
					startActivity(intentEd);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Marks the listed master-data tables for a full refresh using a cutoff five minutes in the
	 * past, then broadcasts the doSync action to RequestSync. Unlike updateData, it does not
	 * consult serviceCheck.
	 */
	public void syncAll() {
		if (NetworkUtil.getConnectivityStatusString(context)) {
			long oldTime = System.currentTimeMillis() - (5 * 60 * 1000);// Select all records with a timestamp older than 5mins to force all data to be taken
			String tablenames[] = new String[] {"JRM_MasterType", "JRM_MasterPreStart", "JRM_MasterHazard", "JRM_MasterControl", "JRM_Item", "options"};
			Helper_Sync.bulkSetNextFull(context, tablenames, oldTime, true);
			// Set all records older than 5mins to be updated
			Intent myintent = new Intent(new Intent(this, RequestSync.class));
			myintent.setAction("com.tormevel.flexconnect.doSync");
			sendBroadcast(myintent);
		} else {
			Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
		}
	}



	public void updateData() {
		if (NetworkUtil.getConnectivityStatusString(context)) {
			long oldTime = System.currentTimeMillis() - (5 * 60 * 1000);// Select all records with a timestamp older than 5mins to force all data to be taken
			String tablenames[] = new String[] {"zipStatus", "projects", "JRM_MasterControl", "JRM_MasterHazard", "JRM_MasterPreStart", "JRM_MasterType",
					"JRM_Items", "JRM_MasterTraining", "JRM_MasterSections", "JRM_MasterQuestions", "JRM_MasterCA", "JRM_MasterPPE", "JRM_Section", "workorders"
					, "employeetrainingrecord", "subemployee_training","workordercategory","workordercategorylinks","disciplinerecord","disciplinecategory","JRM_Item","imageMonitor","options"
					,"JRM_Reviews", "JRM_ReviewQuestions", "JRM_review", "JRM_CrewCombined","customer_details"};
			// The tables are flagged before serviceCheck is tested. They stay flagged even when
			// the toast reports a sync already in progress, and otherwise SyncListAsync runs with
			// the current connection state.
			Helper_Sync.bulkSetNext(context, tablenames, oldTime, true);
			if(serviceCheck) {
				Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
			}else {
				updateAsync = (SyncListAsync) new SyncListAsync(this,cState).execute();
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * ServiceConnection class for binding to the SyncCheck service To determine
	 * if any other sync process in the system is running
	 */
	class AdditionServiceConnection implements ServiceConnection {
		/*
		 * Keeps the bound SyncCheck service and triggers an initial check
		 * shortly after connecting
		 */
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// Converts the binder to the AIDL interface. Poll ticks that run before this see a
			// null service and just reschedule.
			service = SyncCheckService.Stub.asInterface(boundService);
			serviceConnected = true;

			// Sends a single doCheck(1) half a second after connecting, using a Handler built on
			// the main thread where onServiceConnected runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(service!=null) {
							service.doCheck(1);
						}
					} catch (RemoteException e) {
					}
				}
			}, 500);
		}

		public void onServiceDisconnected(ComponentName name) {
			// While service is null the poll keeps rescheduling. serviceConnected stays true, so
			// onDestroy still unbinds.
			service = null;
		}
	};
	/**
	 * Set and cleared by AdditionServiceConnection and read by the polling runnable.
	 */
	SyncCheckService service;
}
