/*
 * Runs the Security module's home screen. It first shows a sync-wait layout and, while
 * serviceCheck is true, binds to a sync-check service. It then polls that service every second
 * until doCheck returns 0, and only then builds the real home screen. onResume checks and extends
 * the session before that, sending the user to login when it fails. setHome can run several times,
 * from the poll, from onResume once the check is done, from the sync-completed receiver and after
 * a delete. Each run rebuilds the layout, the history fragment, the bottom navigation and the help
 * overlay. The fields shared by these callbacks are serviceCheck, control, handler and service.
 */
package com.tormevel.flexsummary.flexsecurity.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexsecurity.ui.history.Patrol_History;
import com.tormevel.flexsummary.flexsecurity.ui.process.Patrol_Wrapper;
import com.tormevel.flexsummary.flexsecurity.ui.setup.PatrolStart;
import com.tormevel.flexsummary.flexsecurity.utils.SecurityConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SecurityHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {
	ConnectionState cState;
	Session sess;
	Context context;
	SyncCheckService service;
	/**
	 * When true, the help overlay is shown even if Helper_Overlay.showScreen says it should not
	 * be.
	 */
	Boolean OVER_DEBUG = false;
	/**
	 * True while the startup sync check is still pending. It is saved in onSaveInstanceState, so a
	 * recreated activity that already finished the check skips binding and polling.
	 */
	Boolean serviceCheck = true;
	Dialog dialog;
	
	/**
	 * Counter passed to doCheck on each poll. onCreate resets it to 1 and each run of
	 * checksyncstatus increments it.
	 */
	int control = 1;
    /**
     * Created during field initialisation on the UI thread, so the poll runnable posted here runs
     * on the main thread and may touch views.
     */
    final Handler handler = new Handler();
    
    /**
     * Set once the binding connects. onDestroy reads it to decide whether unbindService must be
     * called.
     */
    Boolean serviceConnected = false;

    /**
     * Keeps serviceCheck under the key "serviceControl", which onCreate reads back when the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save current values to Bundle
        outState.putBoolean("serviceControl", serviceCheck);
        // make sure you call the super implementation!
        super.onSaveInstanceState(outState);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// The first layout is only the sync-wait screen. setHome later replaces the whole content
		// view.
		setContentView(R.layout.sync_pending);
		// Lifts all StrictMode thread checks on the main thread, so the synchronous helper and
		// database calls made from callbacks here are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if (savedInstanceState != null)
        {
            // it's not the first run
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }
        // Binding happens only while the sync check is pending. A restored activity whose check
        // already ended goes straight to setHome from onResume.
        if (serviceCheck) {
            TextView syncText = (TextView)findViewById(R.id.syncText);
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent intent = new Intent();
            // Explicit component by package and class name. With BIND_AUTO_CREATE the service is
            // created if needed, and the binder arrives in
            // AdditionServiceConnection.onServiceConnected.
            intent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        control=1;
        
		try {
	        // Any exception from this status update is swallowed, so activity creation continues
	        // regardless.
	        Helper_Sync.bulkUpdateStatus(context, SecurityConnectControl.CONNECT_ENABLE, 1);
		} catch(Exception ignored) {
			
		}
	}
	
	/*
	 * Once the Activity becomes Visible
	 * Calls the functions that will display details on the Home Screen
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Connection state and session are reloaded from storage on every resume, because other
		// screens may have changed them.
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
		// Registered here and unregistered in onPause, so the sync-completed broadcast only
		// rebuilds the screen while the activity is in the foreground.
		registerReceiver(syncCompleted, filter);
		// A session is accepted when the employee id is positive and either the device is personal
		// or the timeout lies in the future. For example, on a shared device with a timeout of
		// 10:00 and a current time of 10:05, the session goes to the login screen.
		if(sess.getSession_eid()>0 && (cState.getPersonalDevice() || sess.getSession_timeout()>System.currentTimeMillis())){
			Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
	       	if(emp!=null){
	       		// The "support" username skips the status checks. Any other employee needs both
	       		// status and user_active equal to 1.
	       		if(emp.getUsername().equalsIgnoreCase("support") || (emp.getStatus()==1 && emp.getUser_active()==1)){
		       		sess.setSession_usergroup(emp.getUsergroup());
		           	// Sliding timeout: 3,600,000 ms is one hour from now. On a non-personal device
		           	// the next line overwrites it with 1,200,000 ms, which is twenty minutes.
		           	sess.setSession_timeout(System.currentTimeMillis()+3600000);
		           	if(!cState.getPersonalDevice()) {
		           		sess.setSession_timeout(System.currentTimeMillis()+1200000);
		           	}
		           	util_Persist.storeSession(context, sess);
		           	if (serviceCheck) {
		                // Removing pending callbacks first keeps repeated resumes from stacking
		                // several pollers. The first poll runs one second later.
		                handler.removeCallbacks(checksyncstatus);
		                handler.postDelayed(checksyncstatus,1000);
		            } else {
		                setHome();
		            }
	       		} else {
	       			// User no longer active
	       			sess = new Session();
	       			// The session is cleared and the login activity is targeted, then this
	       			// activity finishes so back navigation cannot return to it.
	       			util_Session.killSession(context, com.tormevel.flexsummary.ui.login.LoginActivity.class);
					finish();
	       		}
	       	} else {
	       		// Employee id is not valid, return to login screen
	       		util_Session.killSession(context, com.tormevel.flexsummary.ui.login.LoginActivity.class);
				finish();
	       	}
		} else {
			// Session has timed out, return to login screen
			util_Session.killSession(context, com.tormevel.flexsummary.ui.login.LoginActivity.class);
			finish();
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(syncCompleted);
		super.onPause();
	}
	
 /*setHome() will display all buttons enabled on the Home Screen for Security module:
 * new patrol button, supervisor button, update button 
 * and a list of all saved and sent patrols
 */
	public void setHome(){
		// Swaps the wait layout, or an earlier home layout, for a fresh home layout. All lookups
		// below therefore work on new views each time setHome runs.
		setContentView(R.layout.home_responsive_full_nav);
		// Stores the connection state loaded in onResume back to persistence.
		util_Persist.storeConnectionState(context, cState);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mytxtview = myToolbar.findViewById(R.id.toolbar_text);
		if (mytxtview != null){
			//Display module name in the toolbar
			Modules currModule = Helper_Modules.getModule(context, "SEC");

			if  (currModule != null){
				// moduleName is also used by the overlay text. It stays an empty string if no
				// "SEC" module is found.
				mytxtview.setText("" + currModule.getDisplayname());
				moduleName = "" + currModule.getDisplayname();
			}
		}
        setHistory();
		setBottomNavigation();

		// The overlay is shown 500 ms after the home layout is set. Any exception it throws is
		// only printed, so the home screen stays usable.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					showActivityOverlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	} 
	
	private void setBottomNavigation () {
		BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.nav_view);

		// Icon Back
		AwsomeFontDrawable backBTN = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
		backBTN.setTextColor(ContextCompat.getColor(this,android.R.color.white));
		backBTN.setTextSize(25);

		// Clears whatever items the navigation view already has, so after inflation only the
		// security home menu remains.
		bottomNavigationView.getMenu().clear();

		bottomNavigationView.inflateMenu(R.menu.menu_home_screen_security);
		bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(backBTN).setTitle(getResources().getString(R.string.PX_back));


		AwsomeFontDrawable syncBTN = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
		syncBTN.setTextColor(ContextCompat.getColor(this,android.R.color.white));
		syncBTN.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(syncBTN).setTitle(getResources().getString(R.string.PX_update));

		// Count of patrols waiting to be pushed. A zero count adds no badge. The badge is attached
		// to the menu item at index 1, found by position rather than by id.
		int patrolpush = Helper_UP_SEC_Patrol.totalCountPush(context);
		if (patrolpush>0){
			BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(bottomNavigationView.getMenu().getItem(1).getItemId());
			badge.setVisible(true);
			badge.setNumber(patrolpush);
			badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}

		AwsomeFontDrawable setupBTN = new AwsomeFontDrawable(this, R.string.fa_tools_solid, true, false);
		setupBTN.setTextColor(ContextCompat.getColor(this,android.R.color.white));
		setupBTN.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_supervisor).setIcon(setupBTN).setTitle(getResources().getString(R.string.PX_set_up));

		AwsomeFontDrawable newBTN = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
		newBTN.setTextColor(ContextCompat.getColor(this,android.R.color.white));
		newBTN.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(newBTN).setTitle(getResources().getString(R.string.PX_new));



		// The listener returns false for every item, so no item is ever marked as selected. Each
		// tap only triggers its action.
		bottomNavigationView.setOnNavigationItemSelectedListener(
				new BottomNavigationView.OnNavigationItemSelectedListener() {
					@SuppressLint("NonConstantResourceId")
					@Override
					public boolean onNavigationItemSelected(@NonNull MenuItem item) {
						switch (item.getItemId()) {
							case R.id.mnu_dashboard:
								finish();
								break;
							case R.id.mnu_update:
								updateData();
								break;
							case R.id.mnu_supervisor:
								// Setup needs level 3 of the "SEC" permission. It opens
								// ProjectSelect with moduleid 5. Without that level, a warning
								// dialog is shown instead.
								if (util_Permissions.checkP(context, "SEC", 3)) {
									Intent iView = new Intent(getApplicationContext(), ProjectSelect.class);
									Bundle bView = new Bundle();
									bView.putInt("moduleid", 5);
									iView.putExtras(bView);
									startActivity(iView);
								} else {
									util_Permissions.permissionsWarning(SecurityHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_set_up_patrol_checkpoints)).show();
								}
								break;

							case R.id.mnu_new:
								if (util_Permissions.checkP(context, "SEC", 2)) {
									// A new patrol needs level 2 of "SEC" and at least one stored
									// patrol definition. When none exist, a data update is started
									// instead of PatrolStart.
									if (Helper_SEC_Patrol.totalCount(context) > 0) {
										Intent iPatrol = new Intent(getApplicationContext(), PatrolStart.class);
										startActivity(iPatrol);
									} else {
										updateData();
									}
								} else {
									util_Permissions.permissionsWarning(SecurityHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_a_patrol)).show();
								}
								break;

							default:
								break;
						}
						return false;
					}
				});
	}
	private void showActivityOverlay(){
		// A dialog that is still showing is cancelled before a new one is built, so repeated
		// setHome calls do not stack overlays.
		if (Helper_Overlay.showScreen(context, "flexsecurity.homescreen", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG == true) {
			if (!isFinishing() && (dialog!=null && dialog.isShowing())){
				dialog.cancel();
				dialog=null;
			}
			dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_security_home_new);
			TextView txtTitle = dialog.findViewById(R.id.textView1);
			TextView textView2 = dialog.findViewById(R.id.textView2);
			// Replaces the literal word "audits" in the resource string with the module display
			// name, for example "audits" becomes "Patrols" when that is the display name.
			textView2.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits", "" + moduleName));
			TextView textView3 = dialog.findViewById(R.id.textView3);
			TextView textView4 = dialog.findViewById(R.id.textView4);
			TextView doneButton = dialog.findViewById(R.id.doneButton);

			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
			txtTitle.setTypeface(font);
			textView2.setTypeface(font);
			textView3.setTypeface(font);
			textView4.setTypeface(font);

			// Done dismisses the overlay and saves a HelpOverlay record with the same screen key,
			// company and employee that showScreen is queried with, timestamped now.
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog !=null && !isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
					//Save register of help Screen
					HelpOverlay help = new HelpOverlay();
					help.setScreen("flexsecurity.homescreen");
					help.setCompany(sess.getCompany());
					help.setEmployeeid(sess.getSession_eid());
					help.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, help);
				}
			});

			// Shown only while the activity is not finishing, because showing a dialog on a
			// finishing activity can fail.
			if (!isFinishing() && (dialog!=null && !dialog.isShowing())) {
				dialog.show();
			}
		}
	}
 /*setHistory() will load the fragment which contains the list of patrols saved and sent
 */
	public void setHistory() {
		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Patrol_History()).commit();   
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/*onClick(View) will wait for a button to be pressed from the list of patrols and action and the info in the button pushed
	 * history_edit_tag = open a patrol to continue capturing the answers
	 * history_delete_tag = delete a patrol
	 */
	@SuppressLint("NonConstantResourceId")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_delete_tag:
			int delete =(Integer)((TextView)v.findViewById(R.id.history_delete_tag)).getTag();
			// Opens a confirmation dialog with the patrol id as the first pass value and 0 as the
			// second. The answer comes back in onDialogDeleteLocalSelected.
			util_Dialog.DeleteLocalDialog(this, this, delete,0);
			break;
		case R.id.history_edit_tag:
			int pid =(Integer)((TextView)v.findViewById(R.id.history_edit_tag)).getTag();
			// Editing reopens the saved patrol in Patrol_Wrapper, keyed by "pid".
			Intent iPatrol = new Intent(this, Patrol_Wrapper.class);
			Bundle bPatrol = new Bundle();
			bPatrol.putInt("pid", pid);
			iPatrol.putExtras(bPatrol);
			startActivity(iPatrol);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogDeleteLocalSelected(int result, int passInt, int passInt2) {
		// Only the positive button deletes. Any other result leaves the data and the list
		// unchanged.
		if (result == util_Dialog.APP_BUTTON_POSITIVE) {
			//delete the local patrol and all its related records
			try {
				// Removes the patrol, then its photos, checkpoints, answers and work orders, all
				// by the same id. An exception stops the remaining deletes, but the list is still
				// refreshed below.
				Helper_UP_SEC_Patrol.deleteID(getBaseContext(), passInt);
				Helper_Photo.deleteLIID(context, passInt, 5);
				Helper_UP_SEC_Checkpoint.deleteAID(context, passInt);
				Helper_UP_SEC_Answer.deletePID(context, passInt);
				Helper_UP_WO_Order.deleteLIID(context, passInt, 5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setHistory();
		}
		
	}

	SyncListAsync updateAsync = null;
	String   moduleName = "";
    /**
     * Needs connectivity. Otherwise it only shows a toast and changes nothing.
     */
    public void updateData(){
    	if (NetworkUtil.getConnectivityStatusString(context)) {
	        // Passes the listed sync entries together with a time 300,000 ms, or five minutes,
	        // before now, and true.
	        Helper_Sync.bulkSetNext(context, new String[]{"pull_sec_checkpoint","pull_sec_patrolCP","pull_sec_patrol",
	                "pull_sec_question", "up_sec_patrol", "customer_details", "workordercategorylinks" ,
	                "workordercategory" , "options", "projects"}, System.currentTimeMillis() - 300000, true);

	        // While the startup check is still polling, a second sync is not started and only a
	        // toast is shown. Otherwise SyncListAsync runs and is kept so onDestroy can cancel it.
	        if(serviceCheck) {
				Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
	        } else {
	        	updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
	        }
    	} else {
			Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
    	}
    }
    
    class AdditionServiceConnection implements ServiceConnection {
        /**
         * Stores the remote interface, marks the binding as connected, and after 500 ms calls
         * doCheck(1) once. A RemoteException from that call is ignored.
         */
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = SyncCheckService.Stub.asInterface(binder);
            serviceConnected = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        if (service != null){
                            service.doCheck(1);
                        }
                    } catch (RemoteException e) {
                    }
                }
            },500);
        }
        /**
         * Only the interface is cleared. The poll keeps rescheduling itself while service is null,
         * and serviceConnected stays true so onDestroy still unbinds.
         */
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    }
    
    AdditionServiceConnection connection;
    
    /**
     * Polls once a second. When doCheck(control) returns 0, it builds the home screen and clears
     * serviceCheck so later resumes skip polling. Any other result, or a null service, schedules
     * another try.
     */
    Runnable checksyncstatus = new Runnable() {
        public void run(){
            try {
                if(service != null)
                {
                    if (service.doCheck(control)==0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                // Increments for every run that reaches this line, including runs where service
                // was null. For example, the first three polls pass 1, 2 and 3. A RemoteException
                // skips both this increment and the reschedule, which ends polling.
                control ++;
            } catch (RemoteException e) {

            }
        }
    };
    
    /**
     * Unbinds and drops the connection, so no further callbacks reference this activity.
     */
    private void releaseService() {
          unbindService(connection);
          connection = null;
          serviceConnected = false;
    }

	@Override
    protected void onDestroy() {
        // Cancels a running sync with interruption allowed, unbinds if connected, and removes any
        // queued poll so checksyncstatus does not call setHome on a destroyed activity.
        if(updateAsync !=null){
            updateAsync.cancel(true);
        }
        if(serviceConnected){
            releaseService();
        }
		handler.removeCallbacks(checksyncstatus);
		super.onDestroy();
	}
    
	/**
	 * Rebuilds the whole home screen when the sync-completed broadcast arrives, so badges and
	 * history reflect the new data. Failures are only printed.
	 */
	private final SyncCompleted syncCompleted = new SyncCompleted() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				setHome();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
}
