/*
 * Opens the training-days module by waiting for a background sync before it shows the home screen.
 * On create it binds to a remote sync-check service. On resume it checks the stored session
 * against the employee or subcontractor employee record, then either refreshes the usergroup and
 * timeout or kills the session and finishes. While serviceCheck is true, a Runnable polls the
 * service each second until it reports status 0. It then builds the home layout with the
 * active-training fragment and bottom navigation. serviceCheck survives recreation through saved
 * state, and a SyncCompleted broadcast rebuilds the home view.
 */
package com.tormevel.flexsummary.flextmday.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextmday.ui.doTraining.TrainingView;
import com.tormevel.flexsummary.flextmday.ui.history.TrainingActive;
import com.tormevel.flexsummary.flextmday.utils.TrainingDaysConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TrainingHomeActivity extends BaseActivity {
	// DB
	Context context;
	Session sess;
	ConnectionState cState;
	
	// Service
	Boolean serviceCheck = true;
	AdditionServiceConnection connection;
	/**
	 * Value passed to doCheck on each poll; it is reset to 1 in onCreate and raised after every
	 * successful poll, so the polls send 1, 2, 3 and so on.
	 */
	int control = 1;
	/**
	 * Set only in onServiceConnected, so onDestroy unbinds only a binding that actually connected.
	 */
	Boolean serviceConnected = false;
	/**
	 * Runs checksyncstatus on the main thread; onDestroy removes any poll still pending on it.
	 */
	final Handler handler = new Handler();

	/**
	 * Rebuilds the home view whenever the SyncCompleted broadcast arrives; an exception from
	 * setHome is printed and the activity keeps running.
	 */
	private final SyncCompleted syncCompleted = new SyncCompleted() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh the home view when a sync completes
			try {
				setHome();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {	
		// Stored so a recreated activity knows whether the first sync had already finished.
		savedInstanceState.putBoolean("serviceControl", serviceCheck);		
		super.onSaveInstanceState(savedInstanceState);

	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();		
		
        setContentView(R.layout.sync_pending);
        
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        // If we are coming from onSaveInstanceState
        if (savedInstanceState != null) {
        	// Restoring false makes a recreated activity skip the binding below and go straight to
        	// setHome in onResume.
        	serviceCheck = savedInstanceState.getBoolean("serviceControl");				
		}
        
        // Show sync message
        if (serviceCheck) {        	
	        TextView syncText = (TextView) findViewById(R.id.syncText);
	        syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
	        	        
	        // Bind to the sync check service
	        connection = new AdditionServiceConnection();
	        Intent i = new Intent();
	        // An explicit intent by package and class name; BIND_AUTO_CREATE creates the service
	        // if it is not already running.
	        i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
	        bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        // Each new instance starts its poll counter at 1.
        control = 1;
        try {
			// Sets status 1 on the tables in TrainingDaysConnectControl.CONNECT_ENABLE; an
			// exception is swallowed so creation still finishes.
			Helper_Sync.bulkUpdateStatus(context, TrainingDaysConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();		
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		
		// sync status
		final IntentFilter filter = new IntentFilter(
				"com.tormevel.flexsummary.SyncCompleted");
		// Registered here and unregistered in onPause, so each register has its matching
		// unregister and refreshes only reach a visible activity.
		registerReceiver(syncCompleted, filter);		
				
		// Continues only for a logged-in eid with a valid session, and a personal device skips the
		// timeout check. If this fails, nothing runs and the sync-pending layout stays on screen.
		if (sess.getSession_eid() > 0 &&
				(cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
			// Company 0 checks the employee table; any other value checks the
			// subcontractor-employee table by the same eid.
			if (sess.getCompany() == 0) {
				Employee_m employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
				if (employee != null) {
					// The support username passes whatever its status; any other employee needs
					// status 1 and user_active 1, or the session is killed.
					if (employee.getUsername().equalsIgnoreCase("support") || (employee.getStatus() == 1 && employee.getUser_active() == 1)) {					
						sess.setSession_usergroup(employee.getUsergroup());
						// Moves the timeout to one hour from now (60*60*1000 = 3,600,000 ms), then
						// cuts it to 20 minutes (1,200,000 ms) when the device is not personal.
						sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));
						if (!cState.getPersonalDevice())
							sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));			
						util_Persist.storeSession(context, sess);
						
						if (serviceCheck) {
							// Check service
							handler.removeCallbacks(checksyncstatus);
							// Removing first means a repeated resume does not start a second poll
							// loop beside the first.
							handler.postDelayed(checksyncstatus, 1000);
						} else {
							setHome();
						}
					} else {
						util_Session.killSession(context, TrainingHomeActivity.class);
						finish();
					}
				} else {
					util_Session.killSession(context, TrainingHomeActivity.class);
					finish();
				}
			} else {
				SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
				if (subemployee != null) {
					if (subemployee.getStatus() == 1) {
						sess.setSession_usergroup(subemployee.getUsergroup());
						// Subcontractor employees always get the one-hour timeout, whether or not
						// the device is personal.
						sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));
						util_Persist.storeSession(context, sess);
						
						if (serviceCheck) {
							// Check service
							handler.removeCallbacks(checksyncstatus);
							handler.postDelayed(checksyncstatus, 1000);
						} else {
							setHome();
						}
					} else {
						util_Session.killSession(context, TrainingHomeActivity.class);
						finish();
					}					
				} else {
					util_Session.killSession(context, TrainingHomeActivity.class);
					finish();
				}
			}			
		} 
	}

	@Override
	protected void onPause() {
		unregisterReceiver(syncCompleted);
		super.onPause();
	}
	
	/***
	 * Set Home view and assign menu options
	 */
	public void setHome() {
		// Replaces the whole content view, so each call, from a poll, a broadcast or a resume,
		// rebuilds the toolbar, fragment and navigation from scratch.
		setContentView(R.layout.home_responsive_full_nav);
		 
		// Saves the connection state read in onResume back to storage.
		util_Persist.storeConnectionState(context, cState);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView custom_title = (TextView) toolbar.findViewById(R.id.toolbar_text);		
		if (custom_title != null) {
			// The title comes from the TMC module's display name and keeps the layout default when
			// that module is not found.
			Modules module = Helper_Modules.getModule(context, "TMC");
			if (module != null) {
				custom_title.setText(module.getDisplayname() + "");
			}
		}
		
		setHistory();
		setBottomNavigation();
	}	
	
	/**
	 * Load active training
	 */
	public void setHistory() {
		Fragment historyFrag = null;
		try {
			historyFrag = new TrainingActive();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// replace swaps out any fragment already in content_frame, so repeated setHome calls
			// don't stack fragments.
			fragmentManager.beginTransaction().replace(R.id.content_frame, historyFrag).commit();		
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	private void setBottomNavigation() {
		BottomNavigationView navigation = findViewById(R.id.nav_view);
		
		AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
		drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		drawable.setTextSize(25);
		// Clearing before inflating keeps repeated setHome calls from duplicating the menu items.
		navigation.getMenu().clear();
		navigation.inflateMenu(R.menu.menu_home_screen_training_days);
	    navigation.getMenu().findItem(R.id.mnu_dashboard).setIcon(drawable).setTitle(getResources().getString(R.string.PX_back));

		AwsomeFontDrawable updateDrawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
		updateDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		updateDrawable.setTextSize(25);		
		navigation.getMenu().findItem(R.id.mnu_update).setIcon(updateDrawable).setTitle(getResources().getString(R.string.PX_update));
	    
		// update menu with counter	    
	    int iCounter = Helper_UP_TM_Attendance.totalCountPush(context); 
	    if (iCounter > 0) {
	    	BadgeDrawable badgeDrawable = navigation.getOrCreateBadge(navigation.getMenu().getItem(1).getItemId());
	    	badgeDrawable.setVisible(true);
	    	badgeDrawable.setNumber(iCounter);	    	
	    	badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));	    	
	    }
	    
	    navigation.setOnNavigationItemSelectedListener(
	    		new BottomNavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.mnu_dashboard:
								finish();
								break;							
							case R.id.mnu_update:
								TrainingHomeActivity.this.updateData();
								break;
						}
						// Returning false means the tapped item is not shown as selected.
						return false;
					}
				});	    
	}
	
	/**
	 * Opens TrainingView for a tapped history edit tag, whose tag must hold an Integer id; it is
	 * passed on as ttxid.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.history_edit_tag) {
			TextView df = v.findViewById(R.id.history_edit_tag);
        	int atid = (Integer) df.getTag();
        	Intent intent = new Intent(this, TrainingView.class);

        	Bundle params = new Bundle();
        	
        	params.putInt("ttxid", atid);
        	intent.putExtras(params);
        	
        	startActivity(intent);
		}		
	}
	
	// Sync actions
	SyncListAsync updateAsync = null;

	public void updateData() {	
		// With no connectivity only a toast is shown and no table is marked.
		if (NetworkUtil.getConnectivityStatusString(context)) {
			String[] list = new String[]{
					"TM_attendance", 
					"options", 
					"employee", 
					"subcontractors",
					"TM_trainingDays",
					"subemployees",
					"projects",
					"customer_details",
					"TM_attendance"
			};
			
			// Sets the next-sync time for these tables to five minutes ago (now minus 300,000 ms)
			// so they count as due.
			Helper_Sync.bulkSetNext(context, list, System.currentTimeMillis() - (5 * 60000), true);
						
			// While the first sync poll is still running only a toast is shown, but the due times
			// set above stay in place.
			if (serviceCheck) {
				Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
			} else {
				// The task is kept so onDestroy can cancel it.
				updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
		}		
	}	
	
	@Override
	protected void onDestroy() {
		if (updateAsync != null) {
			updateAsync.cancel(true);
		}
		// The flag guard means a bind that never connected is not unbound here.
		if(serviceConnected) releaseService();
		// Stops any queued poll so checksyncstatus does not run after the activity is gone.
		handler.removeCallbacks(checksyncstatus);
		super.onDestroy();
	}
	
	private void releaseService() {
	    // Clearing serviceConnected afterwards stops a later check from unbinding the same
	    // connection twice.
	    unbindService(connection);
	    connection = null;
	    serviceConnected = false;
	}
	
	/**
	 * Remote interface set on connect and cleared on disconnect; the poll treats null as not ready
	 * yet and tries again.
	 */
	SyncCheckService service;
	
	/**
	 * Connection to the sync check service
	 */	
	class AdditionServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// Setting serviceConnected here is what lets onDestroy unbind later.
			service = SyncCheckService.Stub.asInterface(iBinder);	
			serviceConnected = true;
			
			Handler handler = new Handler();
			// Sends a first doCheck(1) 500 ms after connecting, from a separate local handler; a
			// RemoteException is ignored.
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						if (service != null) {
							service.doCheck(1);
						}
					} catch (RemoteException e) {}
				}
			}, 500); 
		}
		
		public void onServiceDisconnected(ComponentName componentName) {
	        // serviceConnected stays true here, so onDestroy still unbinds.
	        service = null;
	    }		 
	};	
	
	// Polls the sync service until the sync is finished
	Runnable checksyncstatus = new Runnable() {
		// Each run asks the service for the status with the current control value. Status 0 builds
		// home and clears serviceCheck. Any other status, or no service yet, queues another run in
		// 1000 ms. control rises after every run, so the runs send 1, 2, 3 until status 0. A
		// RemoteException skips both the repost and the increment, which ends the polling.
		public void run() {
	        try {
		        if (service != null) {
		    		int status = service.doCheck(control);
		    		if (status == 0) {
		    			// ** setup view
		    			setHome();
		    			serviceCheck = false;
		       		} else {
	        			handler.postDelayed(this, 1000);
	        		}
		       	} else {
	        		handler.postDelayed(this, 1000);
	        	}
		       	control++;
		    } catch (RemoteException e) {
	
	    	}
		}
	};
}
