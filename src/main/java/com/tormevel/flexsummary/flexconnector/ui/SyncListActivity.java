/*
 * Hosts the connection list screen, first waiting for a background sync check to finish and then
 * showing a filterable list with a sliding side menu. onCreate binds the SyncCheck service when a
 * check is pending, and onResume revalidates the stored session before either polling the service
 * every second through checksyncstatus or building the home layout directly. setHome swaps in the
 * navigation layout, puts a SyncMenu fragment in the side menu, a ConnectionList fragment in the
 * content frame and fills the bottom navigation. The filter fields (FILTER_TYPE, FILTER_TEXT,
 * lastTopScroll, fDisplay) are shared by search, menu callbacks and the back key, and every change
 * rebuilds the list through setTaskList. These fields and serviceCheck are saved and restored
 * across recreation.
 */
package com.tormevel.flexsummary.flexconnector.ui;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexconnector.ui.connectionlist.ActionSettings;
import com.tormevel.flexsummary.flexconnector.ui.connectionlist.ConnectionList;
import com.tormevel.flexsummary.flexconnector.ui.connectionlist.SyncMenu;
import com.tormevel.flexsummary.flexconnector.util.ConnectFilters;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

/**
 * Acts as the callback target for the side menu, the connection list and the settings fragment, so
 * those fragments reach filtering, navigation and refresh through the methods below.
 */
public class SyncListActivity extends SlidingFragmentActivity implements
		SyncMenu.Callbacks, ConnectionList.clickBack,
		SyncMenu.CallbacksClick, ConnectionList.longClickBack,
		ConnectionList.scrollUpdate, ActionSettings.processReturn {
	/**
	 * Counter passed to doCheck on each poll; it starts at 1 in onCreate and grows by one after
	 * every successful poll.
	 */
	int control = 1;
	Context context;
	final Handler handler = new Handler();
	/**
	 * True while the activity is still waiting for the sync check; it decides whether onResume
	 * polls or shows the list, and it is saved across recreation.
	 */
	Boolean serviceCheck = true;
	/**
	 * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
	 */
	Boolean OVER_DEBUG = false;
	/**
	 * Set once the service binds and read by onDestroy, so unbindService is only called on a bound
	 * connection.
	 */
	Boolean serviceConnected = false;
	Session sess;
	Dialog dialogOverlay;

	private MenuItem mActionBarSearchMenuItem;
	private Menu mActionBarMenu;
	ConnectionState cState;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Shows the main content instead of the side menu before the state is written.
		this.getSlidingMenu().showContent();
		super.onSaveInstanceState(outState);
		outState.putBoolean("serviceControl", serviceCheck);
		if (menuFragement != null) {
			getSupportFragmentManager().putFragment(outState, "menuFragment",
					menuFragement);
		}
		// The key is spelled with a double underscore here and in onCreate; both must stay the
		// same or the filter type is lost on recreation.
		outState.putInt("FILTER__TYPE", FILTER_TYPE);
		outState.putString("FILTER_TEXT", FILTER_TEXT);
		outState.putString("filterDisplay", fDisplay);
		outState.putInt("LAST_SCROLL", lastTopScroll);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Takes the context from the sliding menu; later code casts this context to
		// AppCompatActivity in setHome.
		context = this.getSlidingMenu().getContext();

		this.setContentView(R.layout.sync_pending);

		// Lifts all StrictMode thread checks for this thread, so disk or network work done on the
		// main thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		control = 1;
		// Restores the filter and service state written by onSaveInstanceState; fragmentControl is
		// set to false only on this path.
		if (savedInstanceState != null) {
			serviceCheck = savedInstanceState.getBoolean("serviceControl");
			menuFragement = getSupportFragmentManager().getFragment(
					savedInstanceState, "menuFragment");
			fragmentControl = false;
			FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
			fDisplay = savedInstanceState.getString("filterDisplay", "");
			FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
		}
		// Only while a sync check is pending: shows the wait message and binds the service, whose
		// connection callback stores the stub used by checksyncstatus.
		if (serviceCheck) {
			TextView text = findViewById(R.id.syncText);
			text.setText(getResources().getString(
					R.string.PX_sync_in_operation_please_wait));

			connection = new AdditionServiceConnection();

			Intent intent = new Intent();
			intent.setClassName("com.tormevel.flexsummary",
					"com.tormevel.flexsummary.flexconnector.service.SyncCheck");
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
		// Gives the sliding menu a behind view from the start; setHome later replaces it.
		this.setBehindContentView(R.layout.home_screen);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removes any poll already queued so returning to the screen never runs two polling loops
		// at once.
		handler.removeCallbacks(checksyncstatus);
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		// Nothing further happens when the session has no employee id above zero, or when it has
		// expired on a device that is not personal.
		if (sess.getSession_eid() > 0) {
			if (cState.getPersonalDevice()
					|| sess.getSession_timeout() > System.currentTimeMillis()) {
				// A company value of 0 means the user is looked up as an employee; any other value
				// looks them up as a subcontractor employee.
				if (sess.getCompany() == 0) {
					Employee_m emp = Helper_Employee.getEmployee(context,
							sess.getSession_eid());
					if (emp != null) {
						// An employee passes if the username is support (any case) or both status
						// and user_active equal 1; otherwise the session is ended and the login
						// screen opened.
						if (emp.getUsername().equalsIgnoreCase("support")
								|| (emp.getStatus() == 1 && emp.getUser_active() == 1)) {
							sess.setSession_usergroup(emp.getUsergroup());
							// Extends the session by one hour: 3600000 ms is 60 minutes from now.
							sess.setSession_timeout(System.currentTimeMillis()
									+ 3600000L);
							util_Persist.storeSession(context, sess);
							// While the check is pending, the first poll runs 1000 ms later; once
							// it is done, the list is shown at once.
							if (serviceCheck) {
								handler.postDelayed(checksyncstatus, 1000);
							} else {
								setHome();
							}
						} else {
							util_Session.killSession(context,
									LoginActivity.class);
							this.finish();
						}
					} else {
						util_Session.killSession(context, LoginActivity.class);
						this.finish();
					}
				} else {
					SubEmployee_m subemp = Helper_SubEmployee.getSubemployee(
							context, sess.getSession_eid());
					if (subemp != null) {
						// Subcontractor employees need only status equal to 1; there is no
						// username exception on this path.
						if (subemp.getStatus() == 1) {
							sess.setSession_usergroup(subemp.getUsergroup());
							sess.setSession_timeout(System.currentTimeMillis()
									+ 3600000L);
							util_Persist.storeSession(context, sess);
							if (serviceCheck) {
								handler.postDelayed(checksyncstatus, 1000);
							} else {
								setHome();
							}
						} else {
							util_Session.killSession(context,
									LoginActivity.class);
							this.finish();
						}
					} else {
						util_Session.killSession(context, LoginActivity.class);
						this.finish();
					}
				}
			}
		}
	}

	/**
	 * Swaps the waiting layout for the navigation layout, then fills the side menu, the list and
	 * the bottom bar; it runs again on every resume once the check is done.
	 */
	public void setHome() {
		this.setContentView(R.layout.content_layout_nav);

		Toolbar toolbar = findViewById(R.id.toolbar);
		((AppCompatActivity) context).setSupportActionBar(toolbar);

		// homeSet keeps the sliding menu setup to the first call only, while the fragments below
		// are replaced on every call.
		if (!homeSet) {
			// When the content layout has no menu_frame, the side menu gets its own menu_frame and
			// sliding is enabled; otherwise a blank view fills the behind slot and sliding is
			// turned off.
			if (findViewById(R.id.menu_frame) == null) {
				this.setBehindContentView(R.layout.menu_frame);
				this.getSlidingMenu().setSlidingEnabled(true);
				this.getSlidingMenu().setTouchModeAbove(
						SlidingMenu.TOUCHMODE_FULLSCREEN);
				// tablet check, result unused
				boolean isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			} else {
				// add a dummy view
				View v = new View(this);
				this.setBehindContentView(v);
				this.getSlidingMenu().setSlidingEnabled(false);
				this.getSlidingMenu().setTouchModeAbove(
						SlidingMenu.TOUCHMODE_NONE);
			}
			// customize the SlidingMenu
			SlidingMenu sm = this.getSlidingMenu();
			// Offset, shadow and scroll and fade scales of 0.25 style the side menu, and
			// showContent starts with it closed.
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setShadowWidthRes(R.dimen.shadow_width);
			sm.setShadowDrawable(R.drawable.shadow);
			sm.setBehindScrollScale(0.25f);
			sm.setFadeDegree(0.25f);
			sm.showContent();
			homeSet = true;
		}
		// A new SyncMenu goes into menu_frame, which must exist in one of the two layouts chosen
		// above; a failed commit is only printed.
		menuFragement = new SyncMenu();
		try {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, menuFragement)
					.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The help overlay is delayed by 500 ms so it opens after the new layout is in place.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showActivityOverlay();

			}
		}, 500);

		setTaskList();

		setBottomNavigation();
	}

	public void setBottomNavigation() {
		BottomNavigationView navView = findViewById(R.id.nav_view);

		// Clears the menu before inflating so repeated calls to setHome do not add the items
		// twice.
		navView.getMenu().clear();
		navView.inflateMenu(R.menu.menu_home);

		AwsomeFontDrawable mDrawable = new AwsomeFontDrawable(this,
				R.string.fa_arrow_left_solid, true, false);
		mDrawable.setTextColor(ContextCompat.getColor(this,
				android.R.color.white));
		mDrawable.setTextSize(25);
		// Each of the three items gets a white 25-size font icon and a translated title; the ids
		// must exist in menu_home or findItem returns null.
		navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(mDrawable)
				.setTitle(getResources().getString(R.string.PX_back));

		AwsomeFontDrawable mUpdate = new AwsomeFontDrawable(this,
				R.string.fa_sync_alt_solid, true, false);
		mUpdate.setTextColor(ContextCompat.getColor(this,
				android.R.color.white));
		mUpdate.setTextSize(25);
		navView.getMenu().findItem(R.id.mnu_update).setIcon(mUpdate)
				.setTitle(getResources().getString(R.string.PX_update));

		AwsomeFontDrawable mTraffic = new AwsomeFontDrawable(this,
				R.string.fa_network_wired_solid, true, false);
		mTraffic.setTextColor(ContextCompat.getColor(this,
				android.R.color.white));
		mTraffic.setTextSize(25);
		navView.getMenu().findItem(R.id.mnu_traffic).setIcon(mTraffic)
				.setTitle(getResources().getString(R.string.PX_usage));

		navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				int itemId = menuItem.getItemId();
				// Back closes the activity, traffic opens the statistics screen and update
				// broadcasts a sync request; returning false leaves no item marked selected.
				if (itemId == R.id.mnu_dashboard) {
					finish();
				} else if (itemId == R.id.mnu_traffic) {
					Intent intent = new Intent(SyncListActivity.this,
							TraficStatisticActivity.class);
					startActivity(intent);
				} else if (itemId == R.id.mnu_update) {
					updateData();
				}

				return false;
			}
		});
	}

	/**
	 * Rebuilds the list from scratch: a new ConnectionList gets the current filter type, text and
	 * scroll position as arguments and replaces whatever is in content_frame.
	 */
	public void setTaskList() {
		try {

			currentFragement = new ConnectionList();
			Bundle bun = new Bundle();

			bun.putInt("FILTER_TYPE", FILTER_TYPE);
			bun.putString("FILTER_TEXT", FILTER_TEXT);
			bun.putInt("LAST_SCROLL", lastTopScroll);
			((ConnectionList) currentFragement).setArguments(bun);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, currentFragement)
					.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemClick(String VALUE) {
		Intent myIntent = new Intent(SyncListActivity.this,
				SyncHistoryActivity.class);
		Bundle bun = new Bundle();
		bun.putString("type", VALUE);
		myIntent.putExtras(bun);
		SyncListActivity.this.startActivity(myIntent);

	}

	/** Swaps fragments in the main content view */
	public void switchContent(Fragment fragment) {
		// The side menu closes 50 ms after the fragment swap is committed.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * A long press opens the settings fragment for the named sync in place of the list;
	 * SettingsEnabled stays true until syncUpdated.
	 */
	@Override
	public void onLongClick(String VALUE) {
		SettingsEnabled = true;
		ActionSettings fragment = new ActionSettings();
		Bundle fragBun = new Bundle();
		fragBun.putString("SYNC_NAME", VALUE);
		fragment.setArguments(fragBun);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * homeSet guards the one-time sliding menu setup; menuFragement is the fragment saved and
	 * restored by the instance state methods.
	 */
	Boolean homeSet = false;
	Fragment currentFragement = null;
	Fragment menuFragement = null;

	/**
	 * Builds the action bar menu with a search item and a hidden filter reset item, then puts a
	 * custom title view in the action bar.
	 */
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		mActionBarMenu = menu;

		getMenuInflater().inflate(
				MenuController
						.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW),
				menu);

		MenuController.getMenuSelector().setMenu(mActionBarMenu);

		MenuController.setMenuResetVisible(mActionBarMenu, false);

		// The custom title view is set before the title lookup below, since sel_prev_jobtitle and
		// the menu button are found in it.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_title);
		TextView title = findViewById(R.id.sel_prev_jobtitle);
		if (title != null) {

			title.setTextColor(context.getResources().getColor(
					R.color.action_bar_text_color));
			title.setText(context.getResources().getString(R.string.PX_connect));
		}
		findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(
				mActionMenuOnClickListerner);

		final SearchView searchView = (SearchView) menu
				.findItem(R.id.menu_search).getActionView();

		// The search item is stored so the query and focus listeners can collapse it later.
		mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

		AwsomeFontDrawable mDrawable = new AwsomeFontDrawable(this,
				R.string.fa_search_solid, true, false);
		mDrawable.setTextColor(ContextCompat.getColor(this,
				android.R.color.white));
		mDrawable.setTextSize(25);
		mActionBarSearchMenuItem.setIcon(mDrawable);
		// setup search listener
		searchView.setOnQueryTextListener(queryListener);

		MenuItem mReset = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
		AwsomeFontDrawable tDrawable = new AwsomeFontDrawable(this,
				R.string.fa_filter_solid, true, false);
		tDrawable.setTextColor(ContextCompat.getColor(this,
				android.R.color.white));
		tDrawable.setTextSize(25);
		mReset.setIcon(tDrawable);

		// When the search box loses focus it collapses and its text is cleared without submitting.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mActionBarSearchMenuItem.collapseActionView();
					searchView.setQuery("", false);
				}
			}
		});

		// After recreation a saved filter description brings back the reset item and the filtered
		// title.
		if (!fDisplay.equalsIgnoreCase("")) {
			MenuController.setMenuResetVisible(mActionBarMenu, true);
			onChildClick(fDisplay);
		}

		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * Reset returns to no filter, no text and the top of the list, then rebuilds it and restores
	 * the plain title.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_reset_search_filters) {
			lastTopScroll = 0;
			FILTER_TYPE = ConnectFilters.FILTER_NONE;
			FILTER_TEXT = "";
			setTaskList();
			TextView title = findViewById(R.id.sel_prev_jobtitle);
			if (title != null) {
				title.setText(context.getResources().getString(
						R.string.PX_connect));
			}
		} else if (itemId == R.id.menu_search) {
			// Opening search resets the saved scroll so the filtered list starts at the top.
			lastTopScroll = 0;
			View countText = mActionBarMenu.findItem(R.id.menu_search)
					.getActionView();
			countText.setVisibility(View.VISIBLE);
		}

		return super.onOptionsItemSelected(item);
	}

	Boolean fragmentControl = true;

	// List Filter Data
	int FILTER_TYPE = 0;
	/**
	 * Current filter state, passed to every new ConnectionList; fDisplay is the text shown in the
	 * title for a menu filter.
	 */
	String FILTER_TEXT = "";
	int lastTopScroll = 0;
	String fDisplay = "";
	private String grid_currentQuery = null;

	/**
	 * Typing and submitting both switch the list to a search filter on the entered text.
	 */
	private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		// Submitting collapses and clears the search box, resets the custom title to the filtered
		// query and rebuilds the list with FILTER_SEARCH.
		public boolean onQueryTextSubmit(String query) {
			SearchView searchView = (SearchView) mActionBarMenu.findItem(
					R.id.menu_search).getActionView();
			mActionBarSearchMenuItem.collapseActionView();

			searchView.clearFocus();
			searchView.setQuery("", false);

			getSupportActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar_title);
			findViewById(R.id.actionbar_openclose_menu_image)
					.setOnClickListener(mActionMenuOnClickListerner);
			String filterTitle = getResources().getString(R.string.PX_filtered)
					+ ": " + query;
			TextView title = findViewById(R.id.sel_prev_jobtitle);
			if (title != null) {
				title.setText(filterTitle);
			}

			FILTER_TYPE = ConnectFilters.FILTER_SEARCH;
			FILTER_TEXT = query;

			setTaskList();

			MenuController.setMenuResetVisible(mActionBarMenu, true);
			return false;
		}

		// An empty query only resets the subtitle and does not change the filter; each non-empty
		// keystroke rebuilds the list.
		public boolean onQueryTextChange(String newText) {

			if (TextUtils.isEmpty(newText)) {
				getSupportActionBar().setSubtitle(
						context.getResources().getString(R.string.PX_connect));
				grid_currentQuery = null;
			} else {
				// For example typing ab rebuilds the list twice, first with a then with ab, and
				// fDisplay keeps the last text.
				grid_currentQuery = newText;
				if (grid_currentQuery != null) {
					FILTER_TEXT = grid_currentQuery;
					FILTER_TYPE = ConnectFilters.FILTER_SEARCH;
					setTaskList();
					lastTopScroll = 0;
					fDisplay = grid_currentQuery;
				} else {
					lastTopScroll = 0;
					FILTER_TYPE = ConnectFilters.FILTER_SEARCH;
					FILTER_TEXT = "";
					setTaskList();
					fDisplay = grid_currentQuery;
				}
				MenuController.setMenuResetVisible(mActionBarMenu, true);
			}

			return false;
		}
	};

	/**
	 * Called with a filter chosen elsewhere; it stores the filter, moves back to the top and
	 * rebuilds the list.
	 */
	@Override
	public void filterClick(int FILTER_TYPE, String FILTER_TEXT) {
		this.FILTER_TYPE = FILTER_TYPE;
		this.FILTER_TEXT = FILTER_TEXT;
		this.lastTopScroll = 0;
		setTaskList();

	}

	/**
	 * Opens the side menu from the action bar button when it is closed and sliding is on.
	 */
	private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!getSlidingMenu().isMenuShowing()
					&& getSlidingMenu().isSlidingEnabled()) {
				getSlidingMenu().showMenu();
			}
			// Without a menu_frame in the content, a second showMenu runs 50 ms later.
			if (findViewById(R.id.menu_frame) == null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getSlidingMenu().showMenu();
					}
				}, 50);
			}
		}
	};

	/**
	 * Shows the help overlay as a full-screen translucent dialog when Helper_Overlay allows it for
	 * this screen, company and employee.
	 */
	private void showActivityOverlay() {

		// This screen key is also used when saving below, so both strings must match for the saved
		// record to apply to this check.
		if (Helper_Overlay.showScreen(this,
				"com.tormevel.flexmanager.ui.SyncListActivity", sess.getCompany(),
				sess.getSession_eid()) || OVER_DEBUG) {
			// A dialog still showing is cancelled first, so at most one overlay is open.
			if (dialogOverlay != null && dialogOverlay.isShowing()) {
				dialogOverlay.cancel();
				dialogOverlay = null;
			}
			dialogOverlay = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialogOverlay.setContentView(R.layout.overlay_connect);

			TextView txtOverlay1 = dialogOverlay.findViewById(R.id.textView1);
			TextView txtOverlay2 = dialogOverlay.findViewById(R.id.textView2);
			TextView txtOverlay3 = dialogOverlay.findViewById(R.id.textView3);
			TextView txtOverlay4 = dialogOverlay.findViewById(R.id.textView4);
			TextView txtOverlay5 = dialogOverlay.findViewById(R.id.textView5);
			TextView txtOverlay6 = dialogOverlay.findViewById(R.id.textView6);
			TextView btnClose = dialogOverlay.findViewById(R.id.doneButton);

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Chantelli_Antiqua.ttf");

			txtOverlay1.setTypeface(tf);
			txtOverlay2.setTypeface(tf);
			txtOverlay3.setTypeface(tf);
			txtOverlay4.setTypeface(tf);
			txtOverlay5.setTypeface(tf);
			txtOverlay6.setTypeface(tf);

			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing records the overlay with the current time for this company and
					// employee through Helper_Overlay.Save.
					if (dialogOverlay != null && !SyncListActivity.this.isFinishing()) {
						dialogOverlay.dismiss();
					}
					HelpOverlay overlay = new HelpOverlay();
					overlay.setScreen("com.tormevel.flexmanager.ui.SyncListActivity");
					overlay.setCompany(sess.getCompany());
					overlay.setEmployeeid(sess.getSession_eid());
					overlay.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, overlay);

				}
			});
			// The dialog is not shown while the activity is finishing, which avoids showing a
			// window for a closing activity.
			if (!this.isFinishing() && !dialogOverlay.isShowing()) {
				dialogOverlay.show();
			}
		}
	}

	Boolean SettingsEnabled = false;

	/**
	 * Called when the settings fragment is done; it clears SettingsEnabled and puts the list back.
	 */
	@Override
	public void syncUpdated() {
		SettingsEnabled = false;
		setTaskList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press with active filter text clears the filter and rebuilds the list
		// instead of leaving; with no filter text Back works as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& !this.FILTER_TEXT.equalsIgnoreCase("")) {
			FILTER_TYPE = ConnectFilters.FILTER_NONE;
			FILTER_TEXT = "";
			setTaskList();
			setTitle(getResources().getString(R.string.PX_connect));
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateScroll(int Pos) {
		// Positions of zero or below are ignored, so the last positive position is kept.
		if (Pos > 0) {
			this.lastTopScroll = Pos;
		}
	}

	/**
	 * Unbinds and forgets the connection; it must only run while bound, which onDestroy checks
	 * first.
	 */
	private void releaseService() {
		unbindService(connection);
		connection = null;
		serviceConnected = false;
	}

	@Override
	protected void onDestroy() {
		// Stops pending work before the activity goes: the async task if present, the queued poll,
		// and the service binding.
		if (updateAsync != null) {
			updateAsync.cancel(true);
		}
		handler.removeCallbacks(checksyncstatus);
		if (serviceConnected)
			releaseService();
		super.onDestroy();
	}

	AdditionServiceConnection connection;
	SyncCheckService service;

	/**
	 * Stores the service stub on connect and clears it on disconnect; checksyncstatus reads this
	 * field on each poll.
	 */
	class AdditionServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className,
				IBinder boundService) {
			service = SyncCheckService.Stub.asInterface(boundService);
			serviceConnected = true;

			// 500 ms after binding, one check is started with value 1; a RemoteException from it
			// is ignored.
			new Handler().postDelayed(new Runnable() {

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

		/**
		 * With service null, checksyncstatus keeps reposting itself every 1000 ms.
		 */
		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	}

	/**
	 * Requests a sync by broadcasting the doSync action to the RequestSync receiver.
	 */
	public void updateData() {
		Intent updateData = new Intent(new Intent(SyncListActivity.this,
				RequestSync.class));
		updateData.setAction("com.tormevel.flexconnect.doSync");
		sendBroadcast(updateData);
	}

	SyncListAsync updateAsync = null;
	/**
	 * Polls the service once a second until doCheck returns 0, then shows the list and marks the
	 * check done.
	 */
	Runnable checksyncstatus = new Runnable() {
		public void run() {
			try {
				if (service != null) {
					// For example the first poll sends control 1, the next 2, and so on while the
					// result is not 0.
					int val = service.doCheck(control);
					if (val == 0) {
						setHome();
						serviceCheck = false;
					} else {

						handler.postDelayed(this, 1000);
					}
				} else {

					handler.postDelayed(this, 1000);
				}
				// control grows after each poll, including the one that returned 0; a
				// RemoteException skips this and stops the loop, since nothing is reposted.
				control++;
			} catch (RemoteException e) {
			}
		}
	};

	/**
	 * Stores the chosen description and shows it in the title; the title update, closing the menu
	 * and showing the reset item happen only when the title view exists.
	 */
	@Override
	public void onChildClick(String description) {
		fDisplay = description;

		lastTopScroll = 0;
		String filterTitle = context.getResources().getString(
				R.string.PX_connect)
				+ "  : " + description;
		TextView title = findViewById(R.id.sel_prev_jobtitle);
		if (title != null) {
			title.setText(filterTitle);
			getSlidingMenu().showContent();
			MenuController.setMenuResetVisible(mActionBarMenu, true);
		}

	}

	private AppCompatDelegate appCompatDelegate;

	/**
	 * Builds the wrapping delegate once and then returns the cached one, passing
	 * Restring::wrapContext as the context wrapper.
	 */
	@Override public AppCompatDelegate getDelegate() {
		if (appCompatDelegate == null) {
			appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this,
					Restring::wrapContext);
		}
		return appCompatDelegate;
	}
}
