/*
 * Shows a waiting screen while a sync check runs, then swaps in the task home screen. onCreate
 * binds the sync-check service, and onResume checks the stored session against the employee or
 * subcontractor record and extends its timeout. A valid session then either starts the
 * checksyncstatus poller or calls setHome directly. The poller asks the service once a second
 * until doCheck returns 0, then calls setHome. The serviceCheck flag is the shared state: it
 * survives recreation, chooses between polling and going straight home, and blocks manual updates
 * while set.
 */
package com.tormevel.flexsummary.flextask.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.location.LocationTasksActivity;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.flextask.utils.WoConnectControl;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;

public class TaskStartPage extends BaseActivity {

	/**
	 * Reloaded from persistence in onCreate and onResume; its personal-device flag picks the
	 * session timeout length and lets a session skip the expiry test.
	 */
	ConnectionState cState;
	Dialog dialog;
	Context context;
	Session sess;

	// sync service
	Boolean serviceCheck;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; while it is null the poller
	 * only reschedules itself.
	 */
	SyncCheckService service;
    AdditionServiceConnection connection;
    /**
     * Attempt number passed to doCheck. It is set to 1 in onCreate and incremented after every
     * poller run, including runs where the service was still null.
     */
    int control;
	/**
	 * Set only in onServiceConnected, so onDestroy unbinds only after a connection has actually
	 * been made.
	 */
	Boolean serviceConnected;
    /**
     * Created with the activity on the main thread, so checksyncstatus runs there and setHome can
     * replace views directly.
     */
    final Handler handler;

    /**
     * Rewritten from the photo-path category 10 folder by setFileSize and by the delete
     * confirmation before each use.
     */
    String fullPath;
	TextView filesSize;
	LinearLayout filesSizeLayout;

	/**
	 * Manual sync started from the update menu item; cancelled in onDestroy so it does not outlive
	 * the activity.
	 */
	SyncListAsync updateAsync = null;

    public TaskStartPage() {
        super();
		serviceCheck = true;
        control = 1;
        serviceConnected = false;
        handler = new Handler();
        fullPath = "";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under "serviceControl", the key onCreate reads back.
		outState.putBoolean("serviceControl", serviceCheck);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		setContentView(R.layout.sync_pending);

		// Allows every operation on the main thread, so disk and other blocking work in these
		// helper calls is not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		if (savedInstanceState != null) {
			serviceCheck = savedInstanceState.getBoolean("serviceControl");
		}

		// The service is bound only while a sync is pending; otherwise the waiting layout stays
		// until onResume calls setHome.
		if (serviceCheck) {
			TextView textView = (TextView) this.findViewById(R.id.syncText);
			textView.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new AdditionServiceConnection();

            Intent i = new Intent();
			// Names the target by explicit package and class. BIND_AUTO_CREATE creates the service
			// if needed, and the binder arrives later in AdditionServiceConnection.
			i.setClassName("com.tormevel.flexsummary",	"com.tormevel.flexsummary.flexconnector.service.SyncCheck");
			bindService(i, connection, Context.BIND_AUTO_CREATE);
		}
		control = 1;
		try {
			// Marks sync entries as connect-enabled; any exception here is ignored and startup
			// continues.
			Helper_Sync.bulkUpdateStatus(
					context, WoConnectControl.CONNECT_ENABLE, 1);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		// A session counts only with a positive employee id and either a personal device or an
		// unexpired timeout; anything else ends the session and returns to login.
		if (sess.getSession_eid() > 0	&& (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {

			// Company 0 selects the employee table; any other value selects the subcontractor
			// table.
			if (sess.getCompany() == 0) {
				Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
				if (emp != null) {
					// The "support" username (case-insensitive) passes regardless of status; other
					// users need both status 1 and user_active 1.
					if (emp.getUsername().equalsIgnoreCase("support") || (emp.getStatus() == 1 && emp.getUser_active() == 1)) {
						sess.setSession_usergroup(emp.getUsergroup());
						// Personal devices get 60 × 60 × 1000 = 3,600,000 ms; otherwise the next
						// branch overwrites this with 20 minutes, 1,200,000 ms.
						sess.setSession_timeout(System.currentTimeMillis()+ 60L * 60L * 1000L);
						if (cState.getPersonalDevice()) { } else {
							sess.setSession_timeout(System.currentTimeMillis()+ 20L * 60L * 1000L);
						}
						
						util_Persist.storeSession(context, sess);
						if (serviceCheck) {
							 // Removing first means repeated resumes leave at most one pending
							 // poll instead of stacking parallel pollers.
							 handler.removeCallbacks(checksyncstatus);
							 handler.postDelayed(checksyncstatus, 1000); 
						} else {
							setHome();
						}
						
					} else {
						// The field is replaced with an empty Session before the stored session is
						// killed and the activity finishes.
						sess = new Session();
						util_Session.killSession(context, LoginActivity.class);
						finish();
					}
				} else {
					util_Session.killSession(context, LoginActivity.class);
					finish();
				}
			} else {				
				SubEmployee_m semp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
				if (semp != null) {
					
					// Subcontractors need only status 1; there is no support-name exception or
					// active flag here.
					if (semp.getStatus() == 1) {
						sess.setSession_usergroup(semp.getUsergroup());
						sess.setSession_timeout(System.currentTimeMillis()		+ 60L * 60L * 1000L);
						if (cState.getPersonalDevice()) {
						} else {
							sess.setSession_timeout(System.currentTimeMillis()	+ 20L * 60L * 1000L);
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
						finish();
					}
				} else {
					util_Session.killSession(context, LoginActivity.class);
					finish();
				}
			}
		} else {
			util_Session.killSession(context, LoginActivity.class);
			finish();
		}
	}

	@Override
    protected void onDestroy() {
        // Cancels the manual sync, unbinds if bound and drops any queued poll, so no runnable
        // reaches the service or replaces views after destroy.
        if (updateAsync != null){
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

	private void releaseService() {
        // Clearing the flag with the connection keeps a later call path from unbinding twice.
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

	/**
	 * Each run either retries after 1000 ms or, once doCheck returns 0, shows the home screen and
	 * clears serviceCheck without reposting. Example: the first run after onCreate sends 1, then
	 * 2, 3 and so on. A RemoteException leaves the loop without rescheduling.
	 */
	Runnable checksyncstatus = new Runnable() {
        public void run() {
            try {
                if (service != null){
                	if (service.doCheck(control) == 0) {
                		setHome();
                		serviceCheck = false;
                	} else {
                		handler.postDelayed(this, 1*1000);
                	}
                }
                else {
                	handler.postDelayed(this, 1*1000);
                }
                control = control + 1;
            } catch (RemoteException e) { 
              	
            }
        }
    };
	
	public void setHome() {
		// Replaces the whole content view, so the waiting-screen views are gone from here on; the
		// connection state is written back first.
		setContentView(R.layout.home_screen_task);
		util_Persist.storeConnectionState(context,cState);
   
		ImageView companyLogo = (ImageView)findViewById(R.id.home_companylogo);
		if (companyLogo != null){
			// Loads cslogo.png from photo-path category 9 through the FileProvider authority.
			// Glide's disk and memory caches are skipped, so a replaced file with the same name is
			// read fresh.
			String path = util_FileSystem.getPhotoPath(context, 9);
			File imgFile = new File(path, "cslogo.png");
			if(imgFile.exists()){
				Uri bitmap = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
				Glide.with(context)
						.load(bitmap)
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
						.into(companyLogo);
			}
		}

		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) myToolbar.findViewById(R.id.toolbar_text);
		if (title != null) {
			// The toolbar title comes from the display name of the "WO" module, when that module
			// exists.
			Modules md = Helper_Modules.getModule(context, "WO");
			if (md != null) {
				title.setText(md.getDisplayname() + "");
			}
		}

		setBottomNavigation();

		// Subcontractor sessions see the created-by-me and unassigned icons disabled and the
		// category overview hidden; onClick also rejects those two tiles for them.
		if (sess.getCompany() > 0) {
			ImageView imgcbm = (ImageView) this.findViewById(R.id.image_control_createbyme);
			ImageView imgua = (ImageView) this.findViewById(R.id.image_control_unassigned);
			imgcbm.setImageResource(R.drawable.home_createdbyme_disabled);
			imgua.setImageResource(R.drawable.home_unassigned_disabled);
			LinearLayout overlayTaskCategoty = findViewById(R.id.home_control_category_overview);
			overlayTaskCategoty.setVisibility(View.GONE);
		}

		filesSizeLayout = findViewById(R.id.home_control_file);
		filesSize = findViewById(R.id.files_size);
		setFileSize();
	}

	private void setBottomNavigation(){
		BottomNavigationView nav = findViewById(R.id.nav_view);

		//back
		AwsomeFontDrawable awesomeSolid =
				new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
		awesomeSolid.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeSolid.setTextSize(25f);
		// Clearing before inflating keeps a repeated setHome from duplicating menu items.
		nav.getMenu().clear();
		nav.inflateMenu(R.menu.menu_home_task);
		nav.getMenu().findItem(R.id.mnu_dashboard).setIcon(awesomeSolid).setTitle(getResources().getString(R.string.PX_back));

		//update
		AwsomeFontDrawable awesomeRegular =
				new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
		awesomeRegular.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeRegular.setTextSize(25f);
		nav.getMenu().findItem(R.id.mnu_update).setIcon(awesomeRegular).setTitle(getResources().getString(R.string.PX_update));
		// Counts pending upload orders; the badge goes on the item at index 1 of the inflated menu
		// and is only created when the count is above zero.
		int qtty = Helper_UP_WO_Order.totalCountPush(context);
		if (qtty > 0){
			BadgeDrawable badge = nav.getOrCreateBadge(nav.getMenu().getItem(1).getItemId());
			badge.setVisible(true);
			badge.setNumber(qtty);
			badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}

		//add
		awesomeSolid =
				new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
		awesomeSolid.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeSolid.setTextSize(25f);
		nav.getMenu().findItem(R.id.mnu_new).setIcon(awesomeSolid).setTitle(getResources().getString(R.string.PX_new));

		//locations
		awesomeSolid =
				new AwsomeFontDrawable(this, R.string.fa_wifi_solid, true, false);
		awesomeSolid.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeSolid.setTextSize(25f);
		nav.getMenu().findItem(R.id.mnu_location).setIcon(awesomeSolid).setTitle(getResources().getString(R.string.PX_locations));

		// The listener returns false, so no item stays highlighted. New task needs company 0 and
		// WO permission level 2; locations launches its activity and finishes this one.
		nav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				switch (item.getItemId()){
					case R.id.mnu_dashboard:
						finish();
						break;
					case R.id.mnu_update:
						updateData();
						break;
					case R.id.mnu_new:
						if (sess == null){
							sess = util_Persist.retrieveSession(context);
						}

						if (sess.getCompany() == 0	&& util_Permissions.checkP(context, "WO", 2)) {

							Context context = getApplicationContext();
							Intent intent = new Intent(context, NewTaskActivity.class);
							startActivity(intent);
						} else {
							util_Permissions.permissionsWarning(TaskStartPage.this,
									getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
						}
						break;
					case R.id.mnu_location:
						Context context = TaskStartPage.this;
						Intent intent = new Intent(context, LocationTasksActivity.class);
						startActivity(intent);
						finish();
						break;
				}

				return false;
			}
		});
	}

	/**
	 * Shows the size of the photo-path category 10 folder. Example: 524,288 bytes gives kb 512.0
	 * and mb 0.5, so KB is used, giving "512.00  KB" with two spaces; 3,145,728 bytes gives "3.00
	 * MB".
	 */
	public void setFileSize() {

		fullPath = util_FileSystem.getPhotoPath(context, 10);
		File dir = new File(fullPath);
		long size = util_FileSystem.getFileFolderSize(dir);
		// Resets the text first, so "0" remains if formatting below throws.
		filesSize.setText("0");
		try {
			double kb = (size / 1024.0);
			double mb = (kb / 1024.0);
			String suffix = " MB";
			if (mb < 1) {
				suffix = " KB";
				mb = kb;
			}
			String s = String.format("%.2f", mb) + " " + suffix;
			filesSize.setText(getResources().getString(R.string.PX_clear_local)	+ " [ "	+ s + " ]");
		} catch (Exception e) {

			e.printStackTrace();
		}

		// INVISIBLE rather than GONE keeps the control's space in the layout when the folder is
		// empty.
		if (size > 0) {
			filesSizeLayout.setVisibility(View.VISIBLE);
		} else {
			filesSizeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Dispatches home-tile clicks by view id. Unassigned needs company 0 and WO permission level
	 * 1; created-by-me needs only company 0.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.home_control_unassigned:
			if (sess.getCompany() == 0) {
				if (util_Permissions.checkP(context, "WO", 1)) {
					Intent _uai = new Intent(getApplicationContext(),	UnassignedActivity.class);
					startActivity(_uai);
				} else {
					Toast.makeText(context,	getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this),	Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(	context,getResources().getString(R.string.PX_not_available_to_external_EMPLOYEETITLEPLURAL),Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.home_control_interested:
			Intent _ii = new Intent(getApplicationContext(),InterestedActivity.class);
			startActivity(_ii);
			break;
		case R.id.home_control_mine:
			Intent _mtha = new Intent(getApplicationContext(),MyTaskHomeActivity.class);
			startActivity(_mtha);
			break;
		case R.id.home_control_category_overview:
			Intent overviewIntent = new Intent(getApplicationContext(),OverviewActivity.class);
			startActivity(overviewIntent);
			break;
		case R.id.home_control_createbyme:
			if (sess.getCompany() == 0) {
				Intent _cbm = new Intent(getApplicationContext(),CreatedActivity.class);
				startActivity(_cbm);
			} else {
				Toast.makeText(	context,getResources().getString(R.string.PX_not_available_to_external_EMPLOYEETITLEPLURAL),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_control_file:
			deleteTaskFiles();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirms before deleting. The positive button removes the category 10 folder and recomputes
	 * the size, which hides the control once nothing is left.
	 */
	private void deleteTaskFiles() {
		AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setTitle(getResources().getString(R.string.PX_delete_confirmation));
		confirm.setMessage(getResources().getString(R.string.PX_delete_local));
		confirm.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fullPath = util_FileSystem.getPhotoPath(context, 10);
						File dir = new File(fullPath);
						if (dir.exists()) {
							try {
								util_FileSystem.delete(dir);
								setFileSize();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						dialog.cancel();
					}

				});
		confirm.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}

				});
		AwsomeFontDrawable awesomeIcon = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid,true, false);
		awesomeIcon.setTextColor(ContextCompat.getColor(this,android.R.color.darker_gray));
		awesomeIcon.setTextSize(25f);
		confirm.setIcon(awesomeIcon);
		confirm.show();
	}

	private void showActivityOverlay() {
		// Shows only when Helper_Overlay.showScreen allows it for this screen key, company and
		// employee; any overlay already showing is cancelled first.
		if (Helper_Overlay.showScreen(context, "flextask.start_page",	sess.getCompany(), sess.getSession_eid())) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

			TextView tv1 = (TextView) dialog.findViewById(R.id.textView1);
			TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
			TextView tv3 = (TextView) dialog.findViewById(R.id.textView3);
			TextView btn = (TextView) dialog.findViewById(R.id.doneButton);

			Typeface typeFont = Typeface.createFromAsset(context.getAssets(),	"fonts/Chantelli_Antiqua.ttf");
			tv1.setTypeface(typeFont);
			tv2.setTypeface(typeFont);
			tv3.setTypeface(typeFont);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null && !isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Records the dismissal with the screen key, company, employee and current
					// time through Helper_Overlay.Save.
					HelpOverlay o = new HelpOverlay();
					o.setScreen("flextask.start_page");
					o.setCompany(sess.getCompany());
					o.setEmployeeid(sess.getSession_eid());
					o.setDate(System.currentTimeMillis());

					Helper_Overlay.Save(context, o);

				}
			});

			try {
				// The isFinishing check avoids showing a window for an activity that is closing.
				if (!isFinishing() && dialog != null && !dialog.isShowing()) {
					dialog.show(); // only show a dialog if it is not showing
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs connectivity. It then sets the listed objects' next-sync time to now minus 5 × 60 ×
	 * 1000 = 300,000 ms even when a sync is pending; only the task start is skipped in that case.
	 */
	public void updateData(){
		if (NetworkUtil.getConnectivityStatusString(context)) {

			String[] objects = new String[] { "options", "workorders",
					"workorderelement", "wo_cc", "workordercomment",
					"workordercategory", "workordercategorylinks",
					"WO_source", "wo_files", "projects", "customer_details",
					"up_wo_order", "up_wo_element", "up_wo_cc",
					"up_wo_comment", "up_wo_photo", "up_wo_read",
					"up_wo_signature", "up_wo_status", "up_events" };
			Helper_Sync.bulkSetNext(context, objects, System.currentTimeMillis() - (5 * 60 * 1000), true);

			if (serviceCheck) {
				Toast.makeText(context,	getResources().getString(R.string.PX_already_in_sync),	Toast.LENGTH_SHORT).show();
			} else {
				// Keeps the task reference so onDestroy can cancel it.
				updateAsync = (SyncListAsync) new SyncListAsync(TaskStartPage.this, cState).execute();
			}
		} else {
			Toast.makeText(context,	getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On connect it stores the stub, sets the bound flag and, 500 ms later, sends a single
	 * doCheck(1). The repeating checks are left to checksyncstatus, which sees the service on its
	 * next one-second retry.
	 */
	class AdditionServiceConnection implements ServiceConnection {

            public void onServiceConnected(ComponentName className, IBinder binder) { 
                service = SyncCheckService.Stub.asInterface(binder); 
                serviceConnected = true;
                final Handler handleStartup = new Handler();
        	    handleStartup.postDelayed(new Runnable(){ 
        	       public void run(){ 
			            try {
			                if (service != null){
			                	service.doCheck(1);
			                }
			            }
			            catch (RemoteException e) { } 
        	       }}, 1000L/2);
            } 

            /**
             * Nulling the service makes the poller fall back to retrying; serviceConnected stays
             * true, so onDestroy still unbinds.
             */
            public void onServiceDisconnected(ComponentName className) { 
                service = null; 
            } 
    };
}
