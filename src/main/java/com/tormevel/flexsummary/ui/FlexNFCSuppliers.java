/*
 * Shows a searchable, filterable list of suppliers, with a sliding side menu of filters, a bottom
 * bar for back, data sync and image download, and a bound sync-check service. onCreate loads the
 * session, binds the service while serviceCheck is true, and installs the list and menu fragments.
 * onResume checks the session, restarts the one-second polling runnable and replays any saved
 * filter once. Polling calls doCheck with a rising counter until it returns 0, which clears
 * serviceCheck; until then, sync and image download only show a toast. The filter type, criteria,
 * display text, scroll position and serviceCheck survive recreation through the saved-state
 * bundle.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.searchlist.cursormanager.SuppliersCursorManager;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.profiles.SupplierActivity;
import com.tormevel.flexsummary.ui.searchlist.listviews.SuppliersListFragment;
import com.tormevel.flexsummary.ui.searchlist.slidingmenu.SuppliersSlidingMenu;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.tormevel.flexsummary.utils.SubcontractorConnectControl;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import java.util.ArrayList;

/**
 * Acts as the callback target for the list fragment (row clicks, scroll updates), the sliding menu
 * (filter choice via onChildClick) and the DownloadImages task (completion).
 */
public class FlexNFCSuppliers extends SlidingFragmentActivity
        implements
        SuppliersListFragment.Callbacks,
        SuppliersSlidingMenu.Callbacks,
        SuppliersListFragment.scrollUpdate,
        DownloadImages.onImagesDownloaded {
    private static final boolean DEBUG = false;

    private static final String TAG = FlexNFCSuppliers.class
            .getSimpleName();
    public static final String ARG_STRING_ITEM_ID = "item_string";


    /**
     * Holds the last positive scroll offset the list reported. It is passed to a new list fragment
     * as "LAST_SCROLL" and saved across recreation, and it is reset to 0 whenever the filter
     * changes so the list starts at the top.
     */
    int lastTopScroll = 0;
    private Fragment mContent;

    private SuppliersCursorManager mCursorManager;
    /**
     * Opens the sliding menu if it is hidden and sliding is enabled. In single-pane layouts, where
     * menu_frame is not in the content view, it calls showMenu again 50 ms later, after the click
     * has been handled.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }
            if (findViewById(R.id.menu_frame) == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    Context context;
    Session sess;
    ConnectionState cState;
    /**
     * Filled in onResume from the SUBCOMPANYLABEL option; when it is empty or null, the string
     * resource is used as the title label instead.
     */
    String optionCompanyName = "";

    /**
     * Created on the activity's thread. It carries the polling runnable, whose callbacks are
     * removed in onResume and in onDestroy.
     */
    final Handler handler = new Handler();
    /**
     * Stays true until the service's doCheck returns 0. While true it causes binding in onCreate
     * and polling in onResume, and it stops updateData and downloadImages from starting tasks. Its
     * value is restored from "serviceControl".
     */
    Boolean serviceCheck = true;
    /**
     * Passed to doCheck on each poll and incremented after every run. onCreate resets it to 1.
     */
    int control = 1;
    SyncCheckService service;
    AdditionServiceConnection connection;
    /**
     * Set only in onServiceConnected and cleared in releaseService. onDestroy unbinds only when it
     * is true.
     */
    Boolean serviceConnected=false;

    DownloadImages downloadImagesAsync = null;

    /**
     * Prefix for every title text. It stays "" until onResume sets it, so a title built earlier
     * lacks the label.
     */
    String supplier = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_layout_nav);
        // The cast on the next line requires this context to be the activity itself.
        context = getSlidingMenu().getContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // A failure here is ignored so that the screen still opens.
        try {
            Helper_Sync.bulkUpdateStatus(context, SubcontractorConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception ex) {
        }

        // onDestroy calls finish on this manager. Filtering with "" starts from the unfiltered
        // list.
        mCursorManager = SuppliersCursorManager.getSuppliersCursorManager(getApplicationContext());
        mCursorManager.filter("");
        updateTitle();
        // When the content layout has no menu_frame, the menu is placed behind the content and can
        // be slid across the full screen. Otherwise the menu is already in the layout, so an empty
        // behind view is used and sliding is turned off.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            // add a dummy view
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(
                    SlidingMenu.TOUCHMODE_NONE);
        }
        // A restored filter is not applied here; onResume replays it from savedFilter and
        // savedText.
        if (savedInstanceState != null) {
            savedFilter = savedInstanceState.getInt("filterType", 0);
            savedText = savedInstanceState.getString("filterText", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt(
                    "LAST_SCROLL", 0);
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }
        // The service is named by explicit package and class. BIND_AUTO_CREATE starts it if it is
        // not running; the connection object receives the binder later, asynchronously.
        if (serviceCheck) {
            connection = new AdditionServiceConnection();
            Intent i = new Intent();

            i.setClassName("com.tormevel.flexsummary",
                    "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            // Binds the sync check service.
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        control = 1;
        // set the Above View
        if (mContent == null) {
            Bundle b = new Bundle();
            b.putInt("LAST_SCROLL", lastTopScroll);
            mContent = new SuppliersListFragment();
            mContent.setArguments(b);
        }


        // replace removes any fragment already in the frame, such as one the fragment manager
        // restored, before the new one is added.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();
        // set the Behind View
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame,
                        new SuppliersSlidingMenu()).commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        // The activity starts with the menu closed. onResume repeats this whole configuration.
        sm.showContent();
        setBottomNavigation();
    }

    BottomNavigationView bottomNavigationView;
    /**
     * Clears and re-inflates the bar's menu on each call, so calling it again (as
     * onImagesDownloaded does) rebuilds the icons and the image badge from the current count.
     */
    public void setBottomNavigation() {
        bottomNavigationView= findViewById(R.id.nav_view);

        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_navigation_employee);

        AwsomeFontDrawable back = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true,false);
        back.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        back.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(back).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable sync = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true,false);
        sync.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        sync.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(sync).setTitle(getResources().getString(R.string.PX_update));


        AwsomeFontDrawable update_images = new AwsomeFontDrawable(this, R.string.fa_image_solid, true,false);
        update_images.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        update_images.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(update_images).setTitle(getResources().getString(R.string.PX_images));

        // Uses the same module number, 6, that downloadImages passes when it fetches the list.
        int img_count= Helper_Images.getImagesToDownloadCount(context,6);

        if (img_count>0) {
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
            // The badge goes on the item at position 2 of the inflated menu, found by index rather
            // than by R.id.mnu_update_images.
            int id = bottomNavigationView.getMenu().getItem(2).getItemId();

            BadgeDrawable badgeDrawable = bottomNavigationView.getOrCreateBadge(id);
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(img_count);

            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }
        else{
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
        }
        bottomNavigationView
                .setOnNavigationItemSelectedListener(
                        new BottomNavigationView
                                .OnNavigationItemSelectedListener() {
                            @Override
                            public boolean
                            onNavigationItemSelected(
                                    @NonNull MenuItem item)
                            {
                                // The listener returns false, so the tapped item is not shown as
                                // selected.
                                switch (item.getItemId()) {

                                    case R.id.menu_sync:
                                        updateData();
                                        break;

                                    case R.id.mnu_dashboard:

                                        finish();
                                        break;

                                    case R.id.mnu_update_images:

                                        downloadImages();
                                        break;
                                    default:
                                }

                                return false;
                            }
                        });
    }

    /**
     * Requires network access and no pending sync check; otherwise it shows a toast. A null or
     * empty image list starts nothing. When the task finishes, onImagesDownloaded rebuilds the bar
     * so the badge matches the remaining count.
     */
    public void downloadImages(){
        {
            if (NetworkUtil.getConnectivityStatusString(context)) {
                if (serviceCheck)
                    Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
                else {

                        ArrayList listImages=Helper_Images.getModuleImagesToDownload(context, 6);
                        if (listImages!=null&&listImages.size()>0){
                            downloadImagesAsync = (DownloadImages) new DownloadImages(this, listImages, FlexNFCSuppliers.this).execute();

                        }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onResume() {

        super.onResume();
        try {
            // If the session check fails, the session is ended with LoginActivity as the target
            // and this screen closes. Exceptions from the check are only printed.
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                FlexNFCSuppliers.this.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Removing the callback before posting keeps a single polling chain alive when onResume
        // runs repeatedly.
        handler.removeCallbacks(checksyncstatus);
        if (serviceCheck)
            handler.postDelayed(checksyncstatus, 1000);
        // savedFilter comes from mCursorManager.getFilterType(): 1 filters by project, 2 by
        // status, 3 by text, and 0 does nothing. It is set back to 0 afterwards so later resumes
        // do not reapply the filter.
        switch (savedFilter) {

            case 1: {
                lastTopScroll = 0;
                mCursorManager.filterProject(
                        savedText);
                break;
            }
            case 2: {
                lastTopScroll = 0;
                mCursorManager.filterStatus(
                        savedText);
                break;
            }
            case 3: {
                lastTopScroll = 0;
                mCursorManager.filter(
                        savedText);
                break;
            }
        }
        savedFilter = 0;


        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();
        optionCompanyName = Helper_FlexOption.getID(context,"SUBCOMPANYLABEL");

        if (optionCompanyName == null || optionCompanyName.equalsIgnoreCase("")) {
            supplier =getResources().getString(R.string.PX_supplier);
        } else {
            supplier = optionCompanyName;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The menu is closed before the state is saved. The filter type and criteria are read from
        // the cursor manager rather than from fields, so they match the list as currently
        // filtered.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);

        outState.putInt(
                "filterType",
                mCursorManager
                        .getFilterType());
        outState.putString(
                "filterText",
                mCursorManager
                        .getCriteria());
        outState.putString(
                "filterDisplay",
                fDisplay);
        outState.putInt("LAST_SCROLL",
                lastTopScroll);
        outState.putBoolean("serviceControl", serviceCheck);
    }

    /**
     * Swaps the content fragment and keeps it in mContent, then closes the menu 50 ms later.
     */
    public void switchContent(Fragment fragment) {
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

    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;

    // Filtering
    private String grid_currentQuery = null;

    String fDisplay = "";
    int savedFilter = 0;
    String savedText = "";

    /**
     * Filters the list live as each character is typed. Submitting only tidies up the search view
     * and the title.
     */
    final private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {


        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the text sets the subtitle and drops the query, but leaves the cursor
            // filter as it was.
            if (TextUtils.isEmpty(newText)) {
                lastTopScroll = 0;
                getSupportActionBar().setSubtitle(
                        context.getResources().getString(
                                R.string.PX_filtered));
                grid_currentQuery = null;
            } else {
                lastTopScroll = 0;
                grid_currentQuery = newText;
                fDisplay = newText;
                mCursorManager.filter(newText);
                MenuController.setMenuResetVisible(mActionBarMenu, true);

            }
            return false;
        }


        @Override
        public boolean onQueryTextSubmit(String query) {

            SearchView searchView;
            searchView = (SearchView) mActionBarMenu.findItem(
                    R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            searchView.setQuery("", false);
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM
            );

            // Setting the custom view again inflates a new title view, which is why the click
            // listener is attached again afterwards.
            getSupportActionBar()
                    .setCustomView(
                            R.layout.actionbar_title);
            findViewById(
                    R.id.actionbar_openclose_menu_image)
                    .setOnClickListener(
                            mActionMenuOnClickListerner);


            String title = supplier + " : "
                    + query;


            TextView prev_title = (TextView) findViewById(R.id.sel_prev_jobtitle);
            prev_title.setText(title);
            // Titles longer than 15 characters switch to text size 15. For example, an 8-character
            // label plus " : " plus a 5-character query gives 16 characters, so the smaller size
            // is used.
            if (title.length()>15)
                prev_title.setTextSize(15);
            MenuController.setMenuResetVisible(mActionBarMenu, true);

            return false;
        }
    };


    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Keeps the menu for later calls that show or hide the reset item.
        mActionBarMenu = menu;

        getMenuInflater()
                .inflate(
                        MenuController
                                .getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW),
                        menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(
                R.layout.actionbar_title);
        TextView prev_title = (TextView) findViewById(R.id.sel_prev_jobtitle);

        prev_title.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        prev_title.setText(supplier);
        findViewById(
                R.id.actionbar_openclose_menu_image)
                .setOnClickListener(
                        mActionMenuOnClickListerner);

        // The search action view comes from the inflated menu item; its listeners are attached
        // below.
        SearchView searchView = (SearchView) menu.findItem(
                R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable search = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        search.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        search.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(search);
        searchView.setOnQueryTextListener(queryListener);

        MenuItem menuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);



        AwsomeFontDrawable filter = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        filter.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        filter.setTextSize(25);
        menuItem.setIcon(filter);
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

        // After recreation with non-empty criteria, the reset item is shown and the title is
        // rebuilt through onChildClick using the restored display text.
        if (!savedText.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);

            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Choosing search only makes its action view visible; filtering happens in
            // queryListener.
            case R.id.menu_search:
                lastTopScroll = 0;
                mActionBarMenu.findItem(R.id.menu_search)
                        .getActionView().setVisibility(View.VISIBLE);
                break;
            // Reset clears the display text and the filter, hides the reset item and schedules a
            // title update. The title then reads "label :  [ n ]", where n is the unfiltered
            // count.
            case R.id.menu_reset_search_filters:
                lastTopScroll = 0;

                fDisplay = "";
                mCursorManager.filter("");
                MenuController.setMenuResetVisible(mActionBarMenu, false);
                updateTitle();

                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v,
                            int position, long arg3) {
        // The supplier id is read from the tag of the row's projectMaster view. Integer.parseInt
        // throws NumberFormatException if the tag is not numeric.
        ConstraintLayout itemLayout =
                (ConstraintLayout) v.findViewById(R.id.projectMaster);
        String _id = (String) itemLayout.getTag();

        Bundle data = new Bundle();
        Intent intent = new Intent(FlexNFCSuppliers.this, SupplierActivity.class);
        data.putInt("subcontractorid",
                Integer.parseInt(_id));
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onChildClick(String title) {
        lastTopScroll = 0;
        fDisplay = title;

        title = supplier + " : "
                + title;
        TextView prev_title = (TextView) findViewById(R.id.sel_prev_jobtitle);
        prev_title.setText(title);
        if (title.length()>15)
            prev_title.setTextSize(15);
        getSlidingMenu().showContent();
        MenuController.setMenuResetVisible(mActionBarMenu, true);
        updateTitle();

    }

    private AppCompatDelegate appCompatDelegate = null;

    /**
     * Reads getSize() when the runnable fires, 100 ms after the call. It does nothing if the title
     * view or the cursor manager is null. For example, label "Supplier", fDisplay "Open" and size
     * 12 produce "Supplier : Open [ 12 ]".
     */
    private void updateTitle() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                TextView prev_title = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if (prev_title != null && mCursorManager != null) {
                    prev_title.setText(supplier + " : " + fDisplay
                            + " [ " + mCursorManager.getSize() + " ]");
                }

            }
        }, 100);
    }

    @Override
    public void updateScroll(int scroll) {
        // Zero and negative reports are ignored, so only the explicit resets elsewhere bring the
        // offset back to 0.
        if (scroll > 0)
            lastTopScroll = scroll;
    }


    /**
     * Unbinds and clears the connection. Any later call would need a non-null connection.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected=false;

    }

    /**
     * While the binder has not arrived, it retries every second. Once bound, a status of 0 clears
     * serviceCheck and ends the chain; any other status schedules another run. control grows on
     * every run, even while still waiting for the binder. A RemoteException also ends the chain,
     * because nothing reposts it.
     */
    Runnable checksyncstatus = new Runnable() {

        @Override
        public void run() {
            try {
                if (service != null) {
                    int status = service.doCheck(control);
                    if (status == 0) {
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

    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // Stub.asInterface turns the raw binder into the service interface that polling calls.
            service = SyncCheckService.Stub
                    .asInterface(boundService);
            serviceConnected = true;
            // Half a second after connecting, it makes one doCheck(1) call whose result is
            // ignored, separate from the polling chain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null)
                            service.doCheck(1);
                    } catch (RemoteException ex) {
                    }
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing service makes the polling runnable wait again. serviceConnected stays true,
            // so onDestroy still unbinds.
            service = null;
        }
    }

    @Override
    protected void onDestroy() {
        // These steps share one try, so an exception in one step skips the steps after it. The
        // callback removal below sits outside the try and always runs.
        try {
            if (updateAsync != null)
                updateAsync.cancel(true);

            if (serviceConnected==true)
                releaseService();
            mCursorManager.finish();
            MenuController.finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();

    }

    SyncListAsync updateAsync = null;

    /**
     * Requires network access. The tables are marked for sync before the serviceCheck test, so the
     * marking happens even when the sync task is not started.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {

            String[] tableList = {"incidentsummary", "IR_Types", "subemployees", "supplier_types", "supplier_safety",
                    "subprojects", "subemployee_training", "supplier_warning", "customer_details", "disciplinecategory", "disciplinerecord", "disciplinetype", "up_employeeTransfer", "up_ep_employeetermination", "trainingmodules", "EmployeeDiscipline", "up_profilePicture", "up_sub_diary", "up_sub_warning", "toolboxtalks", "subcontractors", "customer_details", "imageMonitor", "TOR_type", "orientations", "toolboxattendance", "orientationattendance", "options"};

            // The timestamp is 300000 ms, that is five minutes, before now. The table list names
            // customer_details twice.
            Helper_Sync.bulkSetNext(this, tableList, System.currentTimeMillis() - 300000, true);

            if (serviceCheck)
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            else {
                // The task receives the connection state loaded in onCreate. onDestroy cancels it
                // through updateAsync.
                updateAsync = (SyncListAsync) new SyncListAsync(FlexNFCSuppliers.this, cState).execute();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onImagesDownloaded() {

        setBottomNavigation();
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // The delegate is created on first use and cached, so every call returns the same wrapped
        // delegate. It wraps the default one with Restring::wrapContext, so views inflated through
        // it take their strings from Restring.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
