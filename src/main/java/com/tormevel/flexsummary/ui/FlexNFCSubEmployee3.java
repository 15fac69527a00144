/*
 * Shows a filterable list of sub-employees in a content fragment, with a sliding filter menu, an
 * action-bar search box and a bottom bar for going back, syncing and downloading images. On create
 * it binds to a sync-check service, and `checksyncstatus` then polls it once a second until
 * `doCheck` returns 0, which clears `serviceCheck`. While `serviceCheck` is true, sync and image
 * download are refused with a toast. Filter state lives in fields, is saved to the bundle and is
 * passed as arguments to each new list fragment that `setSubEmployeesList` swaps in. Callbacks
 * from the list fragment and the sliding menu update the filter, scroll position and count, and
 * the title is rebuilt from the supplier label, `fDisplay` and `count`.
 */
package com.tormevel.flexsummary.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.profiles.SEPActivity;
import com.tormevel.flexsummary.ui.searchlist.listviews.SubEmployeeListFragment3;
import com.tormevel.flexsummary.ui.searchlist.slidingmenu.SubEmployeeSlidingMenu2;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.tormevel.flexsummary.utils.SubEmployeeConnectControl;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Each implemented interface is served by a method below: list fragment callbacks (`onItemClick`,
 * `updateScroll`, `updateCount`), sliding menu callbacks (`onChildClick`, `filterClick`) and image
 * download completion (`onImagesDownloaded`).
 */
public class FlexNFCSubEmployee3 extends SlidingFragmentActivity implements SubEmployeeListFragment3.Callbacks, SubEmployeeSlidingMenu2.Callbacks, SubEmployeeSlidingMenu2.CallbacksClick,
    SubEmployeeListFragment3.scrollUpdate,SubEmployeeListFragment3.updateCount, DownloadImages.onImagesDownloaded{
    /**
     * The list fragment currently shown. It is replaced by a new instance on every filter change
     * and on every resume, and is null after `onDestroy`.
     */
    private SubEmployeeListFragment3 mContent;

    private MenuItem mActionBarSearchMenuItem;
    private Menu mActionBarMenu;
    /**
     * Static and shared: it is opened in `onCreate`, then closed and set to null in `onDestroy`.
     */
    public static Realm realm;
    /**
     * Taken from the sliding menu and cast to `AppCompatActivity` below, so it has to be this
     * activity.
     */
    Context context;
    BottomNavigationView bottomNavigationView;

    /**
     * Scroll position handed to each new list fragment as LAST_SCROLL. Every filter change resets
     * it to 0.
     */
    int lastTopScroll=0;
    /**
     * 2 is the filter type that both search submit and reset use.
     */
    int FILTER__TYPE = 2;
    String FILTER_TEXT = "";
    String savedText = "";
    int savedFilter = 0;
    /**
     * `fDisplay` is the filter text shown in the title. `supplier` is recomputed from the
     * SUBCOMPANYLABEL option before each title update.
     */
    String fDisplay = "", supplier = "";
    static FlexNFCSubEmployee3 instance;
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    // Opens the menu only when it is closed and sliding is enabled.
	    if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
		getSlidingMenu().showMenu();
	    }
	    
	    // When no view with id `menu_frame` is found, `showMenu` is called a second time, 50 ms
	    // later, after this click has returned.
	    if(findViewById(R.id.menu_frame) == null ){
		// Re-show the menu shortly after the click has been handled.
		new Handler().postDelayed(new Runnable() {
		    public void run() {
			getSlidingMenu().showMenu();
		    }
		}, 50);
	    }
	
	}
    };

	ConnectionState cState;
	Session sess;
    
    /**
     * On connect, stores the AIDL proxy, marks the service connected and, 500 ms later, issues a
     * first `doCheck(1)`. A `RemoteException` is ignored.
     */
    class AdditionServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	    syncCheckService = SyncCheckService.Stub.asInterface(service);
	    // `onDestroy` unbinds only when this flag is true.
	    serviceConnected = true;
	    new Handler().postDelayed(new Runnable() {
	      
	      @Override
	      public void run() {
	        try {
	          if (syncCheckService != null) {
	            syncCheckService.doCheck(1);
	          }
	        } catch (RemoteException e) {
	        }
	      }
	    }, 500);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	    // Clearing the proxy makes `checksyncstatus` keep rescheduling itself until a new proxy
	    // arrives. `serviceConnected` is left true.
	    syncCheckService = null;
	}

	}

    SyncCheckService syncCheckService;
    AdditionServiceConnection conn;
    /**
     * Number of employees shown in the title, set by the list fragment through `updateCount`.
     */
    int count = 0;

    final Handler handler = new Handler();
    /**
     * True while a sync is treated as running. It starts true and is set false only when the
     * service reports 0.
     */
    Boolean serviceCheck = true;
    /**
     * Argument passed to `doCheck`, increased after each poll.
     */
    int control = 1;
    Boolean serviceConnected = false;
    Fragment menuFragement = null;
    
    DownloadImages downloadImagesAsync = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.content_layout_nav);
	
	context = getSlidingMenu().getContext();
	sess = util_Persist.retrieveSession(context);
	cState = util_Persist.retrieveConnectionState(context);
	// Paired with the `close` in `onDestroy`.
	realm = Realm.getDefaultInstance();
	instance = this;

	Toolbar toolbar = findViewById(R.id.toolbar);
	((AppCompatActivity) context).setSupportActionBar(toolbar);

	if (savedInstanceState != null) {
	    FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", 2);
	    FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
	    fDisplay = savedInstanceState.getString("filterDisplay", "");
	    lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
	    count = savedInstanceState.getInt("count", count);
	    // `getBoolean` without a default gives false when the key is absent, so the service is
	    // then not bound.
	    serviceCheck = savedInstanceState.getBoolean("serviceControl");
	}

	// Binds by explicit package and class name. `BIND_AUTO_CREATE` starts the service if it is not
	// running.
	if (serviceCheck) {
	    conn = new AdditionServiceConnection();
	    Intent i = new Intent();
	    i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
	    bindService(i, conn, BIND_AUTO_CREATE);
	}

	control = 1;
	// Any failure of the status update is ignored and creation continues.
	try {
	    Helper_Sync.bulkUpdateStatus(context, SubEmployeeConnectControl.CONNECT_ENABLE, 1);
	} catch (Exception e) {
	}
	// No menu frame in the layout: the menu slides in from behind
	if (findViewById(R.id.menu_frame) == null ) {
	    setBehindContentView(R.layout.menu_frame);
	    getSlidingMenu().setSlidingEnabled(true);
	    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	// Menu frame already in the layout: sliding is disabled
	else{
	    setBehindContentView(new View(FlexNFCSubEmployee3.this));
	    getSlidingMenu().setSlidingEnabled(false);
	    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
    }

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failed session check logs out through `killSession` and finishes. Exceptions are
			// only printed, and the activity stays open.
			if(!CheckSession.startSession(sess, context,cState)){
				util_Session.killSession(context, LoginActivity.class);
				finish();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}

		if (serviceCheck) {
	    	// Removing before posting keeps repeated resumes from stacking several polling loops.
	    	// The first poll runs 1 s later.
	    	handler.removeCallbacks(checksyncstatus);
	    	handler.postDelayed(checksyncstatus, 1000);
	    }
		
	    // customize the SlidingMenu
	    SlidingMenu sm = getSlidingMenu();
	    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	    sm.setShadowWidthRes(R.dimen.shadow_width);
	    sm.setShadowDrawable(R.drawable.shadow);
	    sm.setBehindScrollScale(0.25f);
	    sm.setFadeDegree(0.25f);
	    sm.showContent();
	    
	    // A non-empty SUBCOMPANYLABEL option wins; otherwise the resource label is used.
	    String subCompanyLabel = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
	    if( subCompanyLabel != null && !subCompanyLabel.equalsIgnoreCase("")){
		supplier = subCompanyLabel;
	    }else{
		supplier = context.getResources().getString(R.string.PX_supplier);
	    }
	    
	    
	    
	    // New menu and list fragments are created on every resume, so the list is rebuilt from the
	    // current filter fields each time.
	    menuFragement = new SubEmployeeSlidingMenu2();

	    try {
		// `commit` throws `IllegalStateException` after state has been saved. It is caught here,
		// leaving the old menu in place.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
	    }catch (Exception e){
		e.printStackTrace();
	    }
	    // get fragments for main page!!
	    setSubEmployeesList();

	setBottomNavigation();
      }

	public void setBottomNavigation() {
		bottomNavigationView = findViewById(R.id.nav_view);
		// Clearing before inflating lets this run again from `onImagesDownloaded` without
		// duplicating items.
		bottomNavigationView.getMenu().clear();
		bottomNavigationView.inflateMenu(R.menu.menu_navigation_employee);

		AwsomeFontDrawable awesomeDrawable;
		awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
		awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeDrawable.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(awesomeDrawable).setTitle(getResources().getString(R.string.PX_back));

		awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
		awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeDrawable.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(awesomeDrawable).setTitle(getResources().getString(R.string.PX_update));

		awesomeDrawable = new AwsomeFontDrawable(this,R.string.fa_image_solid,true, false);
		awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeDrawable.setTextSize(25);
		bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(awesomeDrawable).setTitle(getResources().getString(R.string.PX_images));

	    // The same module argument 3 is used by `downloadImages`, so the badge counts the images
	    // that button would fetch.
	    int imagesToDownloadCount = Helper_Images.getImagesToDownloadCount(context, 3);

	    if (imagesToDownloadCount > 0) {
			bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
			// The badge goes on whichever item is at position 2 (the third item) of the inflated
			// menu. For example, 7 pending images shows 7. With 0 pending, the images item is
			// hidden.
			int bottomNavMenuItemSize = bottomNavigationView.getMenu().getItem(2).getItemId();
			BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(bottomNavMenuItemSize);
			badge.setVisible(true);
			badge.setNumber(imagesToDownloadCount);
			badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
		}else{
			bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
		}

		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				switch (item.getItemId()) {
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
				// Returning false keeps the tapped item from being shown as selected.
				return false;
			}
		});
	}

	public void downloadImages(){
		// Needs connectivity, is refused while a sync is running, and starts the task only for a
		// non-empty list. Completion comes back through `onImagesDownloaded`.
		if(NetworkUtil.getConnectivityStatusString(context)) {
			if (serviceCheck) {
				Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
			} else {

				ArrayList imagesToDownload = Helper_Images.getModuleImagesToDownload(context, 3);
				if (imagesToDownload != null && imagesToDownload.size() > 0) {
					downloadImagesAsync = (DownloadImages) new DownloadImages(FlexNFCSubEmployee3.this, imagesToDownload, FlexNFCSubEmployee3.this).execute();
				}
			}
		}else {
			Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
	// Closes the menu before state is saved. These keys must match the ones read back in
	// `onCreate`.
	getSlidingMenu().showContent();
	super.onSaveInstanceState(outState);
	outState.putInt("FILTER__TYPE", FILTER__TYPE);
	outState.putString("FILTER_TEXT", FILTER_TEXT);
	outState.putString("filterDisplay", fDisplay);
	outState.putInt("LAST_SCROLL", lastTopScroll);
	outState.putInt("count", count);
	outState.putBoolean("serviceControl", serviceCheck);
    }


    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
	// Kept for the search listener, the reset toggles and `onOptionsItemSelected`, which all
	// assume the menu has been created.
	mActionBarMenu = menu;

	MenuInflater inflater = getMenuInflater();


	inflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), menu);

	MenuController.getMenuSelector().setMenu(mActionBarMenu);

	MenuController.setMenuResetVisible(mActionBarMenu, false);

	    /*
	     * Use a custom view as the action bar "title" so we can add in the
	     * menu open/close button.
	     */
	    final ActionBar actionBar = getSupportActionBar();

	    // A custom view replaces the standard title so that it can hold the open/close image.
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setCustomView(R.layout.actionbar_title);


	    TextView titleView = findViewById(R.id.sel_prev_jobtitle);
	    titleView.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
	    // Gives, for example, "<supplier> <title> [ 12 ]". Any title longer than 10 characters is
	    // shrunk to size 15.
	    titleView.setText(supplier + " " + context.getResources().getString(R.string.PX_EMPLOYEETITLE) + " [ " + count + " ]");
		String stringtitleView = "";
		if(titleView != null){
			stringtitleView = titleView.getText().toString();
		}
	    if (stringtitleView != null && stringtitleView.length() > 10) {
		titleView.setTextSize(15);
	    }

	    findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

	    SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
	    mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

	    AwsomeFontDrawable awesomeDrawable;
	    awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
	    awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
	    awesomeDrawable.setTextSize(25);

	    mActionBarSearchMenuItem.setIcon(awesomeDrawable);

		searchView.setOnQueryTextListener(queryListener);

	    MenuItem resetMenuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
		awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
		awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		awesomeDrawable.setTextSize(25);
	    resetMenuItem.setIcon(awesomeDrawable);
	    searchView.setOnQueryTextListener(queryListener);

	    // Losing focus collapses the search item and clears its text.
	    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		    if (!hasFocus) {
			    mActionBarSearchMenuItem.collapseActionView();
			    searchView.setQuery("", false);
		    }
		}
	    });

	    if (!savedText.equalsIgnoreCase("")) {
		MenuController.setMenuResetVisible(mActionBarMenu, true);
		onChildClick(fDisplay);
	    }

	return super.onCreatePanelMenu(featureId, menu);
    }

	/**
	 * Passes the filter through arguments to a fresh fragment that replaces the old one. A failed
	 * `commit` is ignored, and the previous list stays.
	 */
	public void setSubEmployeesList() {
		mContent = new SubEmployeeListFragment3();
		Bundle args = new Bundle();
		args.putInt("FILTER__TYPE", FILTER__TYPE);
		args.putString("FILTER_TEXT", FILTER_TEXT);
		args.putInt("LAST_SCROLL", lastTopScroll);
		mContent.setArguments(args);
		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		}catch (Exception e){

		}
	}

    /**
     * Holds the last non-empty query, or null after the box is cleared.
     */
    private String grid_currentQuery = null;

    /**
     * Typing narrows the current fragment in place through `refreshString`. Submitting replaces
     * the fragment with one built from `FILTER_TEXT`.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

	@Override
	public boolean onQueryTextChange(String query) {

	    // An empty query does not restore the list: it only resets the scroll, sets the subtitle
	    // and clears the query.
	    if (TextUtils.isEmpty(query)) {
		lastTopScroll = 0;
		getSupportActionBar().setSubtitle(context.getResources().getString(R.string.PX_filtered));
		grid_currentQuery = null;
	    } else {
		lastTopScroll = 0;
		grid_currentQuery = query;

		if (mContent == null || query == null) {
		    // nothing changed
		} else {
		    mContent.refreshString(query);
		    fDisplay = query;
		    MenuController.setMenuResetVisible(mActionBarMenu, true);
		}
	    }
	    // Returning false leaves the SearchView's default handling in place.
	    return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

	    SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
	    // Collapses the search box and re-installs the custom title view, so that the open/close
	    // listener is attached to a fresh view.
	    mActionBarSearchMenuItem.collapseActionView();
	    searchView.clearFocus();
	    searchView.setQuery("", false);

	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setCustomView(R.layout.actionbar_title);

	    findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

	    String display = context.getResources().getString(R.string.PX_filtered) + " : " + query;

	    TextView titleView = findViewById(R.id.sel_prev_jobtitle);
	    titleView.setText(display);
	    // For example, "<filtered> : smith" is over 15 characters, so the text drops to size 15.
	    if (display.length() > 15) {
		titleView.setTextSize(15);
	    }
	    FILTER__TYPE = 2;
	    FILTER_TEXT = query;
	    setSubEmployeesList();

	    MenuController.setMenuResetVisible(mActionBarMenu, true);
	    return false;
	}
    };

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

	switch (item.getItemId()) {

	   // Reset restores the defaults (type 2, empty text, empty `fDisplay`, top scroll), rebuilds
	   // the list and hides the reset item.
	   case R.id.menu_reset_search_filters:
		lastTopScroll = 0;
		FILTER__TYPE = 2;
		FILTER_TEXT = "";
		fDisplay = "";

		setSubEmployeesList();

		updateTitle();

		MenuController.setMenuResetVisible(mActionBarMenu, false);
		break;

	    case R.id.menu_search:
		// Only makes the search view visible. The call to the superclass still follows.
		lastTopScroll = 0;

		MenuItem searchMenuItem = mActionBarMenu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setVisibility(View.VISIBLE);

		break;
	}

	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int id) {

	    Bundle bundle = new Bundle();

	    // Opens the profile screen, passing the id under "subemployeeid".
	    Intent i = new Intent(this, SEPActivity.class);
	    bundle.putInt("subemployeeid", id);
	    i.putExtras(bundle);
	    startActivity(i);
    }

    @Override
    public void onChildClick(String filterDisplay) {
	lastTopScroll = 0;
	fDisplay = filterDisplay;
	
	    String subCompanyLabel = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
	    if( subCompanyLabel != null && !subCompanyLabel.equalsIgnoreCase("")){
		supplier = subCompanyLabel;
	    }else{
		supplier = context.getResources().getString(R.string.PX_supplier);
	    }
	    String display = supplier + " " + context.getResources().getString(R.string.PX_EMPLOYEETITLE) + " : " + filterDisplay + " [ " + count + " ]";
	    
	    TextView titleView = findViewById(R.id.sel_prev_jobtitle);
	    titleView.setText(display);
	    if (display.length() > 15) {
		titleView.setTextSize(15);
	    }
	    getSlidingMenu().showContent();
	    MenuController.setMenuResetVisible(mActionBarMenu, true);
	    updateTitle();
    }
    
    /**
     * Because it runs 100 ms later, it reads `fDisplay` and `count` as they are then. A count
     * arriving through `updateCount` in that window is shown. For example, "Active" with 5 gives
     * "<supplier> <plural> : Active ( 5 )".
     */
    private void updateTitle(){
	new Handler().postDelayed(new Runnable() {
		  
	      @Override
	      public void run() {
		    
		    TextView titleView = findViewById(R.id.sel_prev_jobtitle);
		    String subCompanyLabel = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
		    if( subCompanyLabel != null && !subCompanyLabel.equalsIgnoreCase("")){
			supplier = subCompanyLabel;
		    }else{
			supplier = context.getResources().getString(R.string.PX_supplier);
		    }
		    if (titleView != null) {
			
			titleView.setText(supplier + " " + context.getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL) + " : " + fDisplay + " ( " + count + " )");
		    }
		}
	    }, 100);
    }

    /**
     * Polling loop. Each run calls `doCheck(control)` and then increases `control`, so the calls
     * go 1, 2, 3. A result of 0 clears `serviceCheck` and stops the loop. A non-zero result or a
     * missing proxy reposts the check 1 s later. A `RemoteException` ends the loop without
     * increasing `control`.
     */
    Runnable checksyncstatus = new Runnable() {

	public void run() {
	  try {
	    if (syncCheckService != null) { 
	      if (syncCheckService.doCheck(control) == 0) {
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


    @Override
    protected void onDestroy() {
	
	// Cancels the sync task, finishes the fragment, closes Realm, clears the statics and unbinds.
	// Any exception is printed so that teardown carries on.
	try{
	    if (updateAsync != null) {
		updateAsync.cancel(true);
	    }
	    if(mContent != null){
		mContent.finish();
	    }
	    if (realm != null && !realm.isClosed()) {
		realm.close();
	    }
	    realm = null;
	    instance = null;
	    mContent = null;
	    if (serviceConnected) {
		releaseService();
	    }
	    
	    MenuController.finish();
	    
	}catch(Exception e){
	    e.printStackTrace();
	}
	// Placed outside the try block so polling stops even when cleanup throws.
	handler.removeCallbacks(checksyncstatus);
	super.onDestroy();
    }

    @Override
    public void updateScroll(int last) {
	// Only positive positions are kept, so a report of 0 does not wipe a saved scroll.
	if(last > 0){
	    lastTopScroll = last;
	}
    }

    @Override
    public void filterClick(int type, String filterText) {
	FILTER__TYPE = type;
	FILTER_TEXT = filterText;
	lastTopScroll = 0;
	setSubEmployeesList();

	onChildClick(fDisplay);
	getSlidingMenu().showContent();
    }

    @Override
    public void updateCount(int count) {
	// Stores the count only; the title picks it up at its next rebuild.
	this.count = count;
    }

    private void releaseService() {
	// Clearing `conn` and the flag stops `onDestroy` from unbinding twice.
	unbindService(conn);
	conn = null;
	serviceConnected = false;
    }

    SyncListAsync updateAsync=null;
    public void updateData(){
	if(NetworkUtil.getConnectivityStatusString(context)){
	  // Marks these tables for the next sync with a timestamp 300000 ms (5 minutes) back. This
	  // runs even when the sync below is refused.
	  Helper_Sync.bulkSetNext(this, new String[]{"incidentsummary", "subemployees", "supplier_types", "supplier_safety", "subprojects",
		  "subemployee_training", "supplier_warning", "customer_details", "disciplinecategory",
		  "disciplinerecord", "disciplinetype", "up_employeeTransfer", "up_ep_employeetermination",
		  "EmployeeDiscipline", "up_profilePicture", "up_sub_diary", "up_sub_warning", "toolboxtalks",
		  "subcontractors", "IR_Types", "imageMonitor", "TOR_type", "toolboxattendance",
		  "orientationattendance", "orientations", "up_events", "options"},
		  System.currentTimeMillis()-300000, true);
	  // A running sync check blocks a second sync. Otherwise the task is kept so that `onDestroy`
	  // can cancel it.
	  if (serviceCheck) {
	    Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
	  } else {
	    updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
	  }
      } else {
	  Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
      }
    }

	@Override
	public void onImagesDownloaded() {
		// Rebuilds the bottom bar so the badge and the images item reflect what is still pending.
		setBottomNavigation();
	}

	private AppCompatDelegate appCompatDelegate = null;

	@Override
	public AppCompatDelegate getDelegate()
	{
		// Created once, on first call, by wrapping the default delegate so that its context passes
		// through `Restring.wrapContext`. Later calls reuse the same instance.
		if (appCompatDelegate == null)
		{
			appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
		}
		return appCompatDelegate;
	}
}
