/*
 * Shows a searchable, filterable list of projects with a sliding side menu, a bottom navigation
 * bar and a search bar in the action bar, and gates manual sync and image downloads on a bound
 * background sync check. onCreate binds the sync service, builds the content and menu fragments
 * and fills the bottom bar; onResume re-registers the connectivity receiver, checks the session,
 * restarts the once-a-second polling of the service and re-applies any saved filter. The
 * serviceCheck flag stays true until polling sees doCheck return 0, and only then do updateData
 * and downloadImages start work. Filter state lives in mCursorManager and fDisplay, survives
 * rotation through the saved bundle, and is shown in the custom action bar title.
 */
package com.tormevel.flexsummary.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.searchlist.cursormanager.ProjectCursorManager;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.profiles.PROJActivity;
import com.tormevel.flexsummary.ui.searchlist.listviews.ProjectSummaryListFragment;
import com.tormevel.flexsummary.ui.searchlist.slidingmenu.ProjectSummarySlidingMenu;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.LocationControl;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import java.util.ArrayList;

public class FlexNFCProjectSummary extends SlidingFragmentActivity implements
		ProjectSummaryListFragment.Callbacks, ProjectSummarySlidingMenu.Callbacks, DownloadImages.onImagesDownloaded {

	/**
	 * Set in onCreate from the sliding menu's context, and later cast to AppCompatActivity, so it
	 * has to resolve to this activity.
	 */
	Context context;
	Session sess;
	ConnectionState cState = null;
	/** SETUP ACTION BAR MENU ITEMS */
	private Menu mActionBarMenu;
	private MenuItem mActionBarSearchMenuItem;
	private static final boolean DEBUG = false;
	/**
	 * Opens the side menu from the action bar icon; in layouts with no menu_frame in the main
	 * view, showMenu is posted again after 50 ms as well.
	 */
	private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
				getSlidingMenu().showMenu();
			}
			if (FlexNFCProjectSummary.this.findViewById(R.id.menu_frame) == null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getSlidingMenu().showMenu();
					}
				}, 50);
			}

		}
	};
	private Fragment mContent;
	private ProjectCursorManager mCursorManager;
	public static final String ARG_STRING_ITEM_ID = "item_string";
	/**
	 * Filter kind restored from the bundle and re-applied in onResume: 1 is text, 2 is category, 3
	 * is company, and any other value applies nothing.
	 */
	int savedFilter = 0;
	String savedText = "";
	/**
	 * Matched against the broadcast action so the receiver reacts only to connectivity changes.
	 */
	final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	boolean hideAddUpdate = false;

	/**
	 * True only when there is an active network and it reports connected; with no active network,
	 * getActiveNetworkInfo gives null and this returns false.
	 */
	public boolean isConnected(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sets hideAddUpdate to the opposite of the current connectivity and calls
	 * invalidateOptionsMenu so the options menu is built again; it is registered in onResume and
	 * unregistered in onPause.
	 */
	private final NetworkChangeReceiver changeWifiReceiver = new NetworkChangeReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			if (CONNECTIVITY_CHANGE_ACTION.equals(action)) {
				boolean isNetworkAvailable = isConnected(c);
				if (isNetworkAvailable) {
					hideAddUpdate = false;
					invalidateOptionsMenu();
				} else {
					hideAddUpdate = true;
					invalidateOptionsMenu();
				}
			}
		}
	};
	/**
	 * Main-thread handler that carries the checksyncstatus polling; onResume and onDestroy remove
	 * its callbacks so only one polling chain runs at a time.
	 */
	final Handler handler = new Handler();
	SyncCheckService service;
	/**
	 * True while the background sync check may still be running; updateData and downloadImages
	 * refuse to start while it is true.
	 */
	Boolean serviceCheck = true;
	/**
	 * Counter passed to doCheck on each poll; reset to 1 in onCreate and incremented after every
	 * poll, including polls made while no service is bound.
	 */
	int control = 1;
	Boolean serviceConnected = false;
	DownloadImages downloadImagesAsync = null;
	BottomNavigationView bottomNavigationView;
	private String grid_currentQuery = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_layout_nav);

		context = getSlidingMenu().getContext();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
		// Lets the main thread do disk and network work without StrictMode penalties for the rest
		// of this thread's life.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Toolbar toolbar = findViewById(R.id.toolbar);
		((AppCompatActivity)context).setSupportActionBar(toolbar);

		// restore the filter state and the sync service control
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			savedFilter = savedInstanceState.getInt("filterType", 0);
			savedText = savedInstanceState.getString("filterText", "");
			fDisplay = savedInstanceState.getString("filterDisplay", "");
			// getBoolean with no default gives false when the key is missing, and
			// onSaveInstanceState writes the key only when mCursorManager was non-null.
			serviceCheck = savedInstanceState.getBoolean("serviceControl");
		}

		// Binds by explicit class name with BIND_AUTO_CREATE; onServiceConnected in
		// AdditionServiceConnection then fills in service and serviceConnected.
		if (serviceCheck) {
			connection = new AdditionServiceConnection();
			Intent i = new Intent();
			i.setClassName("com.tormevel.flexsummary",
					"com.tormevel.flexsummary.flexconnector.service.SyncCheck");
			bindService(i, connection, Context.BIND_AUTO_CREATE);
		}
		control = 1;

		// Any exception from the bulk status update is ignored, so screen setup goes on
		// regardless.
		try {
			Helper_Sync.bulkUpdateStatus(context,
					LocationControl.CONNECT_ENABLE, 1);
		} catch (Exception ex) {

		}
		this.mCursorManager = ProjectCursorManager.getProjectSummaryCursorManager(this.getApplicationContext());
		// An empty filter starts the list unfiltered; updateTitle then shows the row count after
		// its delay.
		this.mCursorManager.filter("");
		updateTitle();
		// set the Behind View
		if (this.findViewById(R.id.menu_frame) == null) {
			this.setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			this.setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// Reuses the fragment restored from the bundle, so the list is not recreated on rotation.
		if (mContent == null)
			mContent = new ProjectSummaryListFragment();

		// set the Above View
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.commit();
		// menu_frame exists either in the main layout or in the behind view set above, so this
		// replace always has a container.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new ProjectSummarySlidingMenu())
				.commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.showContent();
		setBottomNavigation();
	}

	/**
	 * Clearing before inflating lets this run again (from onImagesDownloaded) without doubling the
	 * items or keeping a stale badge.
	 */
	public void setBottomNavigation() {
		bottomNavigationView = findViewById(R.id.nav_view);
		bottomNavigationView.getMenu().clear();
		bottomNavigationView.inflateMenu(R.menu.menu_navigation_project);

		AwsomeFontDrawable backwardButton = new AwsomeFontDrawable(FlexNFCProjectSummary.this,
				R.string.fa_arrow_left_solid, true, false);
		backwardButton.setTextColor(ContextCompat.getColor(FlexNFCProjectSummary.this, android.R.color.white));
		backwardButton.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(backwardButton).setTitle(getResources().getString(R.string.PX_back));

		AwsomeFontDrawable updateButton = new AwsomeFontDrawable(FlexNFCProjectSummary.this,
				R.string.fa_sync_alt_solid, true, false);
		updateButton.setTextColor(ContextCompat.getColor(FlexNFCProjectSummary.this, android.R.color.white));
		updateButton.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(updateButton).setTitle(getResources().getString(R.string.PX_update));

		AwsomeFontDrawable addButton = new AwsomeFontDrawable(FlexNFCProjectSummary.this,
				R.string.fa_plus_solid, true, false);
		addButton.setTextColor(ContextCompat.getColor(FlexNFCProjectSummary.this, android.R.color.white));
		addButton.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.menu_new).setIcon(addButton).setTitle(getResources().getString(R.string.PX_register_location));

		AwsomeFontDrawable updateImagesButton = new AwsomeFontDrawable(FlexNFCProjectSummary.this,
				R.string.fa_image_solid, true, false);
		updateImagesButton.setTextColor(ContextCompat.getColor(FlexNFCProjectSummary.this, android.R.color.white));
		updateImagesButton.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(updateImagesButton).setTitle(getResources().getString(R.string.PX_images));

		// When images are pending, the badge shows their count on the third menu item; when none
		// are pending, the images item is hidden.
		int imgCount = Helper_Images.getImagesToDownloadCount(context, 4);
		if (imgCount > 0) {
			bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
			int id = bottomNavigationView.getMenu().getItem(2).getItemId();
			BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(id);
			badge.setVisible(true);
			badge.setNumber(imgCount);
			badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}else{
			bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
		}
		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_new:
						// Only when getCompany() returns 0 may a user create a project, and even
						// then only with PP permission at level 2 or 3; this screen finishes after
						// AddNewProject is started.
						if (sess.getCompany() == 0) {
							if (!(util_Permissions.checkP(context, "PP", 2) || util_Permissions.checkP(context, "PP", 3))) {
								Toast.makeText(context, context.getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new), Toast.LENGTH_SHORT).show();
								break;
							}
							Intent intent = new Intent(getApplicationContext(), AddNewProject.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(context, getResources().getString(R.string.PX_not_available_to_external_EMPLOYEETITLEPLURAL), Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.mnu_dashboard:
						finish();
						break;
					case R.id.menu_sync:
						updateData();
						break;
					case R.id.mnu_update_images:
						downloadImages();
						break;
				}
				// Returning false means the tapped item is not shown as selected, so the bar's
				// selection does not change.
				return false;
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The content is shown before the state is saved, so the sliding menu is closed when the
		// activity is restored.
		getSlidingMenu().showContent();
		super.onSaveInstanceState(outState);
		// Filter state and the service flag are saved only when the cursor manager exists;
		// otherwise serviceCheck falls back to false on restore.
		if (mCursorManager != null) {
			outState.putInt("filterType", mCursorManager.getFilterType());
			outState.putString("filterText", mCursorManager.getCriteria());
			outState.putString("filterDisplay", fDisplay);
			outState.putBoolean("serviceControl", serviceCheck);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
		registerReceiver(changeWifiReceiver, intentFilter);
		try {
			// A false result or a thrown exception are handled differently: false ends the
			// session, opens LoginActivity through killSession and finishes, while an exception is
			// only printed.
			boolean result = CheckSession.startSession(sess, context, cState);
			if (!result) {
				util_Session.killSession(context, LoginActivity.class);
				finish();

			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// Removing first means that several resumes never stack up more than one polling chain.
		handler.removeCallbacks(checksyncstatus);
		if (serviceCheck)
			handler.postDelayed(checksyncstatus, 1000);
		// Example: after rotating with a category filter, savedFilter is 2 and savedText is the
		// category, so filterCategory runs again here.
		switch (savedFilter) {
			case 1:
				mCursorManager.filter(savedText);
				break;
			case 2:
				mCursorManager.filterCategory(savedText);
				break;
			case 3:
				mCursorManager.filterCompany(savedText);
				break;
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.showContent();
	}

	@Override
	protected void onPause() {
		// Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(changeWifiReceiver);
		super.onPause();
	}

	/**
	 * Swaps the main fragment, then closes the side menu after 50 ms so the new content is on
	 * screen.
	 */
	public void switchContent(final Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, final Menu menu) {

		// Kept so the query listener, reset handling and onChildClick can toggle the reset item
		// later.
		this.mActionBarMenu = menu;

		getMenuInflater().inflate(
				MenuController
						.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW),
				menu);
		MenuController.getMenuSelector().setMenu(mActionBarMenu);
		MenuController.setMenuResetVisible(mActionBarMenu, false);

		// Replaces the stock title with a custom view holding the title text and the menu-open
		// icon.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_title);
		TextView textView = findViewById(R.id.sel_prev_jobtitle);
		textView.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));

		textView.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

		findViewById(R.id.actionbar_openclose_menu_image)
				.setOnClickListener(mActionMenuOnClickListerner);

		final SearchView searchView = (SearchView) mActionBarMenu
				.findItem(R.id.menu_search).getActionView();
		mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);
		AwsomeFontDrawable searchImage = new AwsomeFontDrawable(FlexNFCProjectSummary.this, R.string.fa_search_solid,
				true, false);
		searchImage.setTextColor(ContextCompat.getColor(FlexNFCProjectSummary.this, android.R.color.white));
		searchImage.setTextSize(25);
		mActionBarSearchMenuItem.setIcon(searchImage);
		searchView.setOnQueryTextListener(queryListener);

		MenuItem searchMenuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
		AwsomeFontDrawable trashImage = new AwsomeFontDrawable(FlexNFCProjectSummary.this, R.string.fa_filter_solid,
				true, false);
		trashImage.setTextColor(ContextCompat.getColor(FlexNFCProjectSummary.this, android.R.color.white));
		trashImage.setTextSize(25);
		searchMenuItem.setIcon(trashImage);
		// Losing focus collapses the search item and clears its text.
		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							mActionBarSearchMenuItem.collapseActionView();
							searchView.setQuery("", false);
						}
					}
				});
		// A restored non-empty filter shows the reset item again and rebuilds the title through
		// onChildClick using the restored fDisplay.
		if (!savedText.equalsIgnoreCase("")) {
			MenuController.setMenuResetVisible(mActionBarMenu, true);
			onChildClick(fDisplay);
		}
		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * Runs only when the network is up and the sync check has finished, and only when there are
	 * images to fetch; this activity is passed as the callback, so onImagesDownloaded refreshes
	 * the badge.
	 */
	public void downloadImages() {
		if (NetworkUtil.getConnectivityStatusString(context)) {
			if (serviceCheck) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.PX_already_in_sync),
						Toast.LENGTH_SHORT).show();
			} else {
				ArrayList imagesToDownload = Helper_Images.getModuleImagesToDownload(context, 4);
				if (imagesToDownload != null && imagesToDownload.size() > 0) {
					downloadImagesAsync = (DownloadImages) new DownloadImages(FlexNFCProjectSummary.this, imagesToDownload, this).execute();
				}
			}

		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.PX_please_check_your_network_connection_and_try_again),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Text changes filter the list as the user types; submitting collapses the search box and
	 * keeps the filter in the title.
	 */
	private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			// Empty text clears grid_currentQuery and sets the subtitle but leaves the current
			// cursor filter as it is.
			if (TextUtils.isEmpty(newText)) {
				getSupportActionBar().setSubtitle(
						context.getResources().getString(R.string.PX_filtered));
				grid_currentQuery = null;
			} else {
				grid_currentQuery = newText;
				mCursorManager.filter(newText);
				fDisplay = newText;
				MenuController.setMenuResetVisible(mActionBarMenu, true);
			}
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// The custom action bar view is set again and the menu-icon listener re-attached,
			// because expanding the search item can replace the title area.
			SearchView searchView = (SearchView) mActionBarMenu
					.findItem(R.id.menu_search).getActionView();
			mActionBarSearchMenuItem.collapseActionView();
			searchView.clearFocus();
			searchView.setQuery("", false);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar_title);
			findViewById(R.id.actionbar_openclose_menu_image)
					.setOnClickListener(mActionMenuOnClickListerner);
			String jobText = context.getResources().getString(R.string.PX_filtered)
					+ " : " + query;
			TextView jobTitle = findViewById(R.id.sel_prev_jobtitle);
			jobTitle.setText(jobText);
			// Titles longer than 15 characters get a 15-size font; for example a query of "North"
			// gives the filtered label plus " : North", which usually passes that length.
			if (jobText.length() > 15)
				jobTitle.setTextSize(15);
			MenuController.setMenuResetVisible(mActionBarMenu, true);
			return false;
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_reset_search_filters:

				// Reset goes back to the unfiltered list, clears the shown filter, hides the reset
				// item and refreshes the title and count.
				mCursorManager.filter("");
				fDisplay = "";
				MenuController.setMenuResetVisible(mActionBarMenu, false);
				updateTitle();
				break;
			case R.id.menu_search:

				mActionBarMenu.findItem(R.id.menu_search).getActionView()
						.setVisibility(View.VISIBLE);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's projectMaster tag must be a numeric string, since it is parsed to the int
		// projectid passed to PROJActivity.
		ConstraintLayout linearLayout = view.findViewById(R.id.projectMaster);
		String i = (String) linearLayout.getTag();
		Intent intent = new Intent(FlexNFCProjectSummary.this, PROJActivity.class);
		Bundle b = new Bundle();
		b.putInt("projectid", Integer.parseInt(i));
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Text of the active filter shown in the title; it is saved and restored under
	 * "filterDisplay".
	 */
	String fDisplay = "";

	@Override
	public void onChildClick(String filter) {
		fDisplay = filter;
		String jobText = util_Customer.replaceVariables(context, "%PROJECT%") + " : " + filter;
		TextView jobTitle = findViewById(R.id.sel_prev_jobtitle);
		if (jobTitle != null) {
			jobTitle.setText(jobText);
			if (jobText.length() > 15)
				jobTitle.setTextSize(15);
		}
		getSlidingMenu().showContent();
		MenuController.setMenuResetVisible(mActionBarMenu, true);
		updateTitle();
	}

	private void updateTitle() {
		// The 100 ms delay lets the custom title view and the cursor's new size be ready; the
		// result reads as the %PROJECT% text, " : ", fDisplay and the count in brackets, such as
		// fDisplay "North" with 12 rows giving "… : North [ 12 ]".
		new Handler().postDelayed(new Runnable() {


			@Override
			public void run() {
				TextView jobTitle = findViewById(R.id.sel_prev_jobtitle);
				if (jobTitle != null) {
					if (mCursorManager != null)
						jobTitle.setText(util_Customer.replaceVariables(context, "%PROJECT%")
								+ " : " + fDisplay + " [ "
								+ mCursorManager.getSize() + " ]");
				}
			}
		}, 100);

	}

	/**
	 * Nulls the connection and clears serviceConnected after unbinding, so onDestroy never unbinds
	 * twice.
	 */
	private void releaseService() {

		FlexNFCProjectSummary.this.unbindService(connection);
		connection = null;
		serviceConnected = false;
	}

	@Override
	protected void onDestroy() {
		// Cleanup failures are swallowed so super.onDestroy still runs.
		try {
			if (updateAsync != null)
				updateAsync.cancel(true);
			if (serviceConnected)
				releaseService();
			if (mCursorManager != null) {
				mCursorManager.finish();
				mCursorManager = null;
			}
			MenuController.finish();
		} catch (Exception ex) {

		}
		// Done outside the try, so polling stops even if cleanup throws.
		handler.removeCallbacks(checksyncstatus);
		super.onDestroy();
	}

	SyncListAsync updateAsync = null;

	/**
	 * The table list and a time five minutes back (1000 * 60 * 5 = 300000 ms before now) go to
	 * bulkSetNext first; a SyncListAsync is started only when the background check has finished,
	 * otherwise the "already in sync" toast is shown.
	 */
	public void updateData() {

		if (NetworkUtil.getConnectivityStatusString(context)) {

			Helper_Sync.bulkSetNext(
					context,
					new String[] {
							"projects",
							"subprojects",
							"projectLocationCategory",
							"employeeprojecthistory",
							"permissions",
							"customer_details",
							"subprojectpermissions",
							"project_category",
							"projectlocations",
							"project_supers",
							"projectpermissions",
							"workorders",
							"workordercategory",
							"equipmentlist",
							"employee",
							"incidentsummary",
							"monthlyinspections",
							"subcontractors",
							"EIR_summary",
							"EIR_Types",
							"projectSupers",
							"ia_audit",
							"trainingmodules",
							"toolboxattendance",
							"orientationattendance",
							"toolboxtalks",
							"orientations",
							"projectExtras",
							"IR_Types",
							"ea_audit",
							"ia_type",
							"employeetrainingrecord",
							"ea_type",
							"subemployees",
							"manditory_training",
							"wi_inspection",
							"wi_type",
							"supplier_types",
							"equipment_inspections",
							"equipmennot_maintenance_history",
							"equipment_master_maintenance",
							"equipment_master_frequency",
							"equipmentcategory",
							"equipment_inspection_master_inspections",
							"imageMonitor",
							"PP_files",
							"PP_folders",
							"TOR_type",
							"options" },
					(System.currentTimeMillis() - (1000 * 60 * 5)), true);
			if (serviceCheck) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.PX_already_in_sync),
						Toast.LENGTH_SHORT).show();;
			} else {
				updateAsync = (SyncListAsync) new SyncListAsync(this, cState)
						.execute();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.PX_please_check_your_network_connection_and_try_again),
					Toast.LENGTH_SHORT).show();
		}
	}

	AdditionServiceConnection connection;

	/**
	 * Fills in the service binder and, 500 ms after connecting, calls doCheck(1) once;
	 * RemoteException from that call is ignored.
	 */
	class AdditionServiceConnection implements ServiceConnection {

		public void onServiceConnected(ComponentName className,
									   IBinder service) {

			FlexNFCProjectSummary.this.service = SyncCheckService.Stub
					.asInterface(service);
			serviceConnected = true;
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if (FlexNFCProjectSummary.this.service != null) {
							FlexNFCProjectSummary.this.service
									.doCheck(1);

						}
					} catch (RemoteException ex) {

					}
				}
			}, 500);

		}

		public void onServiceDisconnected(ComponentName className) {
			// Only the binder is cleared; serviceConnected stays true, so onDestroy still unbinds.
			service = null;

		}
	}

	/**
	 * Polls doCheck once a second with the current control value; a result of 0 clears
	 * serviceCheck and ends the chain, and any other result, or a missing binder, schedules
	 * another poll. A RemoteException ends the chain without clearing serviceCheck.
	 */
	Runnable checksyncstatus = new Runnable() {
		@Override
		public void run() {
			try {
				if (service != null) {
					int done = service.doCheck(control);
					if (done == 0) {
						serviceCheck = false;
					} else {
						handler.postDelayed(this, 1000);
					}
				} else {
					handler.postDelayed(this, 1000);
				}
				control++;
			} catch (RemoteException ex) {

			}
		}

	};

	@Override
	public void onImagesDownloaded() {
		setBottomNavigation();
	}

	private AppCompatDelegate appCompatDelegate = null;

	@Override
	public AppCompatDelegate getDelegate() {
		if (appCompatDelegate == null) {
			appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(),
					FlexNFCProjectSummary.this,
					Restring::wrapContext
			);
		}
		return appCompatDelegate;
	}
}
