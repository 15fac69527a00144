/*
 * Shows the tasks created by the signed-in user, with a sliding filter menu, a custom action bar
 * title and a bottom navigation bar. onCreate binds to a sync-check service while a sync is
 * pending. onResume checks the stored session, sending the user to login when it has lapsed, and
 * otherwise polls the service every second until doCheck returns 0. setHome then builds the
 * toolbar, sliding menu, menu fragment, task list fragment and bottom bar. CreatedMenu callbacks
 * set FILTER_TYPE and FILTER_TEXT and rebuild the list, and CreatedTasks reports clicks, scroll
 * offset and row count back. Filter, scroll and sync state survive recreation through the saved
 * Bundle, and a static Realm is shared through getRealmInstance and closed in onDestroy.
 */
package com.tormevel.flexsummary.flextask.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.created.CreatedMenu;
import com.tormevel.flexsummary.flextask.ui.created.CreatedTasks;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import io.realm.Realm;

public class CreatedActivity extends SlidingFragmentActivity implements
		CreatedMenu.Callbacks, CreatedMenu.CallbacksClick, CreatedTasks.clickBack, CreatedTasks.scrollUpdate, CreatedTasks.updateCount {

	/**
	 * Kept so releaseService can unbind the same connection object; it is set to null after
	 * unbinding.
	 */
	AdditionServiceConnection connection;
	/**
	 * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected; while it is
	 * null, checksyncstatus just reposts itself.
	 */
	SyncCheckService service;

	int callCheck = 0;
	Boolean serviceConnected = false;
	/**
	 * True while a sync is still pending. It is saved in the Bundle so a recreated activity skips
	 * binding and goes straight to setHome once the sync has finished, and updateData uses it to
	 * refuse a second sync.
	 */
	Boolean serviceCheck = true;
	/**
	 * Counter passed to doCheck; it is reset to 1 in onCreate and raised by one after each poll.
	 */
	int control = 1;
	/**
	 * Created with the activity, so the runnables it posts run on the UI thread that created it.
	 */
	final Handler handler = new Handler();
	ConnectionState cState;
	Context context;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	static CreatedActivity instance;
	public static Realm realm;
	Dialog dialog;
	Boolean OVER_DEBUG = false;
	Session sess;
	private Menu mActionBarMenu;
	/**
	 * Last positive list offset reported by the fragment; it is reset to 0 whenever the filter
	 * changes.
	 */
	int lastTopScroll = 0;
	int count = 0;
	/**
	 * Label of the active filter; an empty string means no filter, which hides the reset item and
	 * keeps the plain title.
	 */
	String fDisplay = "";
	private AppCompatDelegate appCompatDelegate;

	public static CreatedActivity getInstance() {
		return instance;
	}

	/**
	 * Opens the default Realm the first time and again whenever the shared instance has been
	 * closed. Callers always get an open instance in the static field that onDestroy closes.
	 */
	public static Realm getRealmInstance() {
		if (realm == null) {
			realm = Realm.getDefaultInstance();
			Log.i("ACTION", "task list new from null");
		}

		if (realm != null) {
			if (realm.isClosed()) {
				realm = Realm.getDefaultInstance();
				Log.i("ACTION", "task list close");
			}
		}
		return realm;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Closes the sliding menu so the saved state starts from the content view.
		getSlidingMenu().showContent();
		super.onSaveInstanceState(outState);

		if (menuFragement != null) {
			getSupportFragmentManager().putFragment(outState, "menuFragment",
					menuFragement);
		}

		// These keys must match the reads in onCreate, including the double underscore in the
		// filter type key.
		outState.putInt("FILTER__TYPE", FILTER_TYPE);
		outState.putString("FILTER_TEXT", FILTER_TEXT);
		outState.putInt("LAST_SCROLL", lastTopScroll);
		outState.putBoolean("serviceControl", serviceCheck);
		outState.putString("filterDisplay", fDisplay);
		outState.putInt("count", count);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		// setHome casts this context to AppCompatActivity, so it has to remain the activity
		// itself.
		context = getSlidingMenu().getContext();
		realm = Realm.getDefaultInstance();
		instance = this;

		setContentView(R.layout.sync_pending);
		// Lets the UI thread do disk and network work without StrictMode reporting it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Restores the filter, scroll, count and sync flag written by onSaveInstanceState, along
		// with the menu fragment stored by reference.
		if (savedInstanceState != null) {
			serviceCheck = savedInstanceState.getBoolean("serviceControl");
			menuFragement = getSupportFragmentManager().getFragment(
					savedInstanceState, "menuFragment");
			fragmentControl = false;
			fDisplay = savedInstanceState.getString("filterDisplay", "");
			count = savedInstanceState.getInt("count", count);
			FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE",
					FILTER_TYPE);
			FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT",
					FILTER_TEXT);
			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
		}

		// Binds only while a sync is pending. BIND_AUTO_CREATE starts the service named by the
		// explicit class name if it is not already running.
		if (serviceCheck) {
			TextView syncText = (TextView) findViewById(R.id.syncText);
			syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
			connection = new AdditionServiceConnection();
			Intent service = new Intent();
			service.setClassName("com.tormevel.flexsummary",
					"com.tormevel.flexsummary.flexconnector.service.SyncCheck");
			bindService(service, connection, Context.BIND_AUTO_CREATE);
		}

		control = 1;
		// Placeholder behind view; setHome replaces it with the menu frame or a dummy view.
		setBehindContentView(R.layout.home_screen);
	}

	@Override
	public void onResume() {
		super.onResume();

		cState = util_Persist.retrieveConnectionState(context);

		sess = util_Persist.retrieveSession(context);
		// The session is valid when the employee id is positive and either the device is personal
		// or the timeout is still in the future. For example, on a shared device with a timeout of
		// 10:00, resuming at 10:05 goes to login.
		if (sess.getSession_eid() > 0
				&& (cState.getPersonalDevice() || sess.getSession_timeout() > System
						.currentTimeMillis())) {
			Employee_m e = Helper_Employee.getEmployee(context,
					sess.getSession_eid());
			if (e != null) {
				sess.setSession_usergroup(e.getUsergroup());
			}
			// Sliding window renewed on each resume: 3600000 ms (one hour) on a personal device,
			// otherwise 1200000 ms (20 minutes).
			sess.setSession_timeout(System.currentTimeMillis() + 3600000);
			if (!cState.getPersonalDevice()) {
				sess.setSession_timeout(System.currentTimeMillis() + 1200000);
			}
			util_Persist.storeSession(context, sess);
			if (serviceCheck) {
				// Removes any pending poll first, so repeated resumes never run two polling chains
				// at once.
				handler.removeCallbacks(checksyncstatus);
				handler.postDelayed(checksyncstatus, 1000);
			} else {
				setHome();
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Replaces the content view on every call, while the one-time sliding menu setup is guarded by
	 * homeSet. Each call creates fresh menu and task list fragments and rebuilds the bottom bar.
	 */
	public void setHome() {
		setContentView(R.layout.content_layout_nav);

		// Create the Toolbar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		((AppCompatActivity)context).setSupportActionBar(mToolbar);

		if (!homeSet) {
			// Without a menu frame in the content layout, the menu goes behind the content and
			// opens by swipe. Otherwise a dummy view is placed behind it and sliding is turned
			// off.
			if (findViewById(R.id.menu_frame) == null) {
				setBehindContentView(R.layout.menu_frame);
				getSlidingMenu().setSlidingEnabled(true);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				Boolean twoFragmentS = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			} else {
				// add a dummy view
				View v = new View(this);
				setBehindContentView(v);
				getSlidingMenu().setSlidingEnabled(false);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}

			// customize the SlidingMenu
			SlidingMenu sm = getSlidingMenu();
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setShadowWidthRes(R.dimen.shadow_width);
			sm.setShadowDrawable(R.drawable.shadow);
			sm.setBehindScrollScale(0.25f);
			sm.setFadeDegree(0.25f);

			sm.showContent();
			homeSet = true;
		}

		// Reopens the shared Realm if an earlier onDestroy or caller closed it.
		getRealmInstance();

		menuFragement = new CreatedMenu();

		// A commit can throw after the state has been saved; here the exception is only printed.
		try {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, menuFragement).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		setTaskList();
		setBottomNavigation();
	}

	Boolean fragmentControl = true;
	Boolean homeSet = false;

	private void setBottomNavigation() {
		BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.nav_view);
		AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
		drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		drawable.setTextSize(25);
		// Clearing before inflating stops repeated setHome calls from duplicating the items.
		navView.getMenu().clear();
		navView.inflateMenu(R.menu.menu_home_screen_audit);
		navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(drawable).setTitle(getResources().getString(R.string.PX_back));

		drawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
		drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		drawable.setTextSize(25);
		navView.getMenu().findItem(R.id.mnu_update).setIcon(drawable).setTitle(getResources().getString(R.string.PX_update));

		// The pending upload count appears as a badge on the item at index 1 of the inflated menu.
		// It is only created when the count is above zero.
		int newRecords = Helper_UP_WO_Order.totalCountPush(context);
		if (newRecords > 0) {
			BadgeDrawable badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
			badgeDrawable.setVisible(true);
			badgeDrawable.setNumber(newRecords);
			badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}

		drawable = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
		drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		drawable.setTextSize(25);
		navView.getMenu().findItem(R.id.mnu_new).setIcon(drawable).setTitle(getResources().getString(R.string.PX_new));
		navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				int id = menuItem.getItemId();
				switch (id) {
					case R.id.mnu_dashboard:
						finish();
						break;
					case R.id.mnu_new:
						if (sess == null) {
							sess = util_Persist.retrieveSession(context);
						}
						// Creating a task needs company 0 and util_Permissions.checkP to pass for
						// "WO" at level 2; otherwise a permission warning dialog is shown.
						if (sess.getCompany() == 0 && util_Permissions.checkP(context, "WO", 2)) {
							Intent intent = new Intent(getApplicationContext(), NewTaskActivity.class);
							startActivity(intent);
						} else {
							util_Permissions.permissionsWarning(
									CreatedActivity.this,
									getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
						}
						break;
					case R.id.mnu_update:
						updateData();
						break;
				}
				// Returning false leaves no bottom item marked as selected.
				return false;
			}
		});
	}

	/*
	 * Replaces the content frame with a task list for the current filter
	 */
	public void setTaskList() {
		// Until setHome has installed the layout, content_frame is absent. In that case homeSet is
		// cleared and setHome runs, which sets the layout and calls this method again.
		FrameLayout f = (FrameLayout) findViewById(R.id.content_frame);

		if (f == null) {
			homeSet = false;
			setHome();
		} else {
			// The fragment receives the current filter and scroll offset so it can restore its
			// position.
			Bundle args = new Bundle();
			currentFragement = new CreatedTasks();
			args.putInt("FILTER_TYPE", FILTER_TYPE);
			args.putString("FILTER_TEXT", FILTER_TEXT);
			args.putInt("LAST_SCROLL", lastTopScroll);
			currentFragement.setArguments(args);

			try {

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragement)
						.commit();

			} catch (Exception e) {
				// If the commit fails, a fresh copy of this activity is started with CLEAR_TOP and
				// NEW_TASK, and this one finishes.
				Intent intent = new Intent(context, CreatedActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				this.finish();
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemClick(int woId) {
		// Opens the task screen with the clicked id under the "woid" key.
		Intent intent = new Intent(this, TaskActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("woid", woId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_reset_search_filters:
				// Clears all filter state and rebuilds the list. The title uses the count held so
				// far, and updateCount replaces it when the new list reports in.
				FILTER_TYPE = 0;
				FILTER_TEXT = "";
				lastTopScroll = 0;
				fDisplay = "";
				setTaskList();
				MenuController.setMenuResetVisible(mActionBarMenu, false);
				TextView t = (TextView) findViewById(R.id.sel_prev_jobtitle);
				if (t != null) {
					t.setTextColor(context.getResources().getColor(
							R.color.action_bar_text_color));
					t.setText(getResources().getString(R.string.PX_created_by_me) + " [ " + count + " ]");
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Keeps the menu for later reset-item toggling. Once the action bar holds the custom title
		// view, the title is filled in and the open-menu click is wired.
		mActionBarMenu = menu;
		// inflate the menu
		getMenuInflater().inflate(
				MenuController.getMenuId(MenuController.menuConfigurations.M_MEQI),
				mActionBarMenu);
		MenuController.getMenuSelector().setMenu(mActionBarMenu);
		MenuController.setMenuResetVisible(mActionBarMenu, false);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_title);

		TextView t = (TextView) findViewById(R.id.sel_prev_jobtitle);
		if(sess == null) {
			sess = util_Persist.retrieveSession(context);
		}
		if (t != null) {
			t.setTextColor(context.getResources().getColor(
					R.color.action_bar_text_color));
			t.setText(getResources().getString(R.string.PX_created_by_me) + " [ " + count + " ]");
		}

		ImageView v = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
		if (v != null) {
			v.setOnClickListener(mActionMenuOnClickListerner);
		}

		MenuItem item = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
		AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
		drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		drawable.setTextSize(25);
		item.setIcon(drawable);

		// After recreation a restored filter label shows the reset item again and rebuilds the
		// filtered title.
		if (!fDisplay.equalsIgnoreCase("")) {
			MenuController.setMenuResetVisible(mActionBarMenu, true);
			onChildClick(fDisplay);
		}

		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public void onChildClick(String title) {
		TextView sectionName = (TextView) findViewById(R.id.sel_prev_jobtitle);
		fDisplay = title;
		if (sess == null) {
			sess = util_Persist.retrieveSession(context);
		}

		title = getResources().getString(R.string.PX_created_by_me) + " - " + title + " [ " + count + " ]";
		if (sectionName != null) {
			sectionName.setText(title);
			if (title.length() > 15) {
				sectionName.setTextSize(15);
			}
			getSlidingMenu().showContent();
			MenuController.setMenuResetVisible(mActionBarMenu, true);
		}
	}

	int FILTER_TYPE = 0;
	String FILTER_TEXT = "";

	@Override
	public void filterClick(int type, String valueA) {
		this.FILTER_TYPE = type;
		this.FILTER_TEXT = valueA;
		lastTopScroll = 0;
		setTaskList();
	}

	CreatedTasks currentFragement = null;
	Fragment menuFragement = null;

	/**
	 * Opens the menu when it is hidden and sliding is enabled. If the menu frame has not been
	 * inflated yet, showMenu is retried once after 50 ms.
	 */
	private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!getSlidingMenu().isMenuShowing()
					&& getSlidingMenu().isSlidingEnabled()) {
				getSlidingMenu().showMenu();
			}
			if (findViewById(R.id.menu_frame) == null) {
				// wait for it to be created
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						getSlidingMenu().showMenu();

					}
				}, 50);

			}
		}
	};

	/**
	 * Shows the help overlay for the task list screen.
	 *
	 */
	private void showActivityOverlay() {
		// The overlay appears when Helper_Overlay.showScreen allows it for this screen, company
		// and employee, or when OVER_DEBUG is set. Any dialog still showing is cancelled first.
		if (Helper_Overlay.showScreen(context, "flextask.task_home_activity", sess.getCompany(),
				sess.getSession_eid()) || OVER_DEBUG) {

			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_task_list);

			final TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
			TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
			TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
			TextView textView4 = (TextView) dialog.findViewById(R.id.textView4);
			TextView menuFilter = (TextView) dialog.findViewById(R.id.menu_filter);
			TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/Chantelli_Antiqua.ttf");
			menuFilter.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options) +
					" " + util_Customer.replaceVariables(context, "%PROJECT%") +
					", " + getResources().getString(R.string.PX_category_and_orgonise));

			textView1.setTypeface(typeFace);
			textView3.setTypeface(typeFace);
			textView2.setTypeface(typeFace);
			textView4.setTypeface(typeFace);
			menuFilter.setTypeface(typeFace);

			doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null && !isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}

					// Dismissing saves a HelpOverlay record with the screen key, company, employee
					// and current time.
					HelpOverlay ol = new HelpOverlay();
					ol.setScreen("flextask.task_home_activity");
					ol.setCompany(sess.getCompany());
					ol.setEmployeeid(sess.getSession_eid());
					ol.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, ol);

				}
			});

			if (!isFinishing()) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		}
	}

	@Override
	public void updateScroll(int topScroll) {
		if (topScroll > 0) {
			lastTopScroll = topScroll;
		}
	}

	Runnable checksyncstatus = new Runnable() {

		// Polls once a second with the current control value, passing 1 on the first run and 2 on
		// the next. A result of 0 builds the home screen and ends the sync wait. Any other result,
		// or a missing service, reposts the check. A RemoteException skips the repost, so polling
		// stops.
		public void run() {
			try {
				if (service != null) {
					int res = service.doCheck(control);
					if (res == 0) {
						setHome();
						serviceCheck = false;
					} else {
						handler.postDelayed(this, 1000);
					}
				} else {
					handler.postDelayed(this, 1000);
				}
				control += 1;
			} catch (RemoteException e) {
			}
		}
	};

	SyncListAsync updateAsync = null;

	/**
	 * When online, marks the listed tables for their next sync from five minutes ago (now minus
	 * 300000 ms). A SyncListAsync is started only when no sync is pending; the marking happens
	 * either way.
	 */
	public void updateData() {
		if (NetworkUtil.getConnectivityStatusString(context)) {
			String[] checksItems = {"options",
					"customer_details", "workorders",
					"workorderelement", "wo_cc",
					"workordercomment",
					"workordercategory",
					"workordercategorylinks",
					"WO_source",
					"wo_files", "projects"};
			long startSync = System.currentTimeMillis() - 5 * 60 * 1000;
			Helper_Sync.bulkSetNext(context, checksItems, startSync, true);
			if (serviceCheck) {
				// sync already in operation
				Toast.makeText(
						context, getResources().getString(R.string.PX_already_in_sync),
						Toast.LENGTH_SHORT).show();
			} else {
				updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
			}
		} else {
			Toast.makeText(
					context,
					getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void updateCount(int count) {
		this.count = count;
		TextView t = (TextView) findViewById(R.id.sel_prev_jobtitle);
		// With no filter the unfiltered title is kept and the reset item stays hidden.
		if (!fDisplay.equalsIgnoreCase("")) {
			onChildClick(fDisplay);
		} else if (t != null) {
			t.setText(getResources().getString(R.string.PX_created_by_me) + " [ " + count + " ]");
		}

	}

	/**
	 * Cancels the async sync and unbinds the service if bound. It then finishes the list fragment,
	 * closes the shared Realm, clears the static instance and stops polling before the superclass
	 * call.
	 */
	protected void onDestroy() {
		
		if (updateAsync != null) {
			updateAsync.cancel(true);
		}
		if (serviceConnected) {
			releaseService();
		}

		if (currentFragement != null) {
			currentFragement.finish();
			
		}

		if (realm != null && !realm.isClosed()) {
			realm.close();
		}
		instance = null;
		MenuController.finish();
	
		handler.removeCallbacks(checksyncstatus);
		super.onDestroy();
	}

	/**
	 * Clearing serviceConnected keeps onDestroy from unbinding a second time.
	 */
	private void releaseService() {
		unbindService(connection);
		connection = null;
		serviceConnected = false;
	}

	class AdditionServiceConnection implements ServiceConnection {
		/**
		 * Stores the proxy and marks the service bound, then makes one doCheck(1) call 500 ms
		 * later, separate from the checksyncstatus polling.
		 */
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			service = SyncCheckService.Stub.asInterface(iservice);
			serviceConnected = true;

			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (service != null) {
							service.doCheck(1);
						}
					} catch (RemoteException e) {

					}

				}
			}, 500);
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	}

	@Override
	public AppCompatDelegate getDelegate() {
		if (appCompatDelegate == null) {
			appCompatDelegate = new ViewPumpAppCompatDelegate(
					super.getDelegate(), this, Restring::wrapContext
			);
		}

		return appCompatDelegate;
	}

}
