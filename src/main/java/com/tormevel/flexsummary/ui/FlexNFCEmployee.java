/*
 * Shows a filterable list of employees inside a sliding-menu layout, with a bottom bar for going
 * back, syncing data and downloading employee images. onCreate reads the session and connection
 * state, opens Realm and, while serviceCheck is true, binds a sync-check service. onResume starts
 * a one-second poll that calls doCheck until it returns 0; until then, sync and image requests are
 * refused with a toast. Filter type, filter text, display label, scroll offset and employee count
 * live in fields, survive recreation through the saved state, and are copied into each new
 * EmployeeListFragment built by setEmployeesList. The sliding menu, the search view and the reset
 * item change these fields and rebuild the list, while fragment callbacks report clicks, scroll
 * and count back to the title.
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

import androidx.annotation.NonNull;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.ui.searchlist.listviews.EmployeeListFragment;
import com.tormevel.flexsummary.ui.searchlist.slidingmenu.EmployeeSlidingMenu;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.EmployeeConnectControl;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Employee list
 */

@SuppressWarnings("deprecation")
public class FlexNFCEmployee extends SlidingFragmentActivity implements
        EmployeeListFragment.Callbacks, EmployeeSlidingMenu.Callbacks,
        EmployeeListFragment.scrollUpdate, EmployeeSlidingMenu.CallbacksClick,
        EmployeeListFragment.updateCount, DownloadImages.onImagesDownloaded
        {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns the live activity or null
     * when there is none.
     */
    static FlexNFCEmployee instance;
    public static final String ARG_STRING_ITEM_ID = "item_string";

    /**
     * Opened with the default configuration in onCreate and closed in onDestroy only if it is
     * still open.
     */
    public static Realm realm;

    /**
     * The list fragment now in content_frame; setEmployeesList replaces it, search text is pushed
     * into it, and onDestroy finishes it.
     */
    private EmployeeListFragment mContent;


    /**
     * Taken from the sliding menu in onCreate; the cast to AppCompatActivity when setting the
     * toolbar relies on this being the activity itself.
     */
    Context context;
    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;
    /**
     * Created only when onCreate binds the service; releaseService unbinds it and sets it to null.
     */
    AdditionServiceConnection connection;

    /* ******************
     *  Connection timeout.
     ********************/
    public static final int READ_TIMEOUT = 180000;
    /**
     * Both timeouts are 180000 ms, three minutes, and are applied to the photo request in
     * onLongItemClick.
     */
    public static final int CONNECTION_TIMEOUT = 180000;

    ConnectionState cState;
    Session sess;
    /**
     * Set true in onServiceConnected; onDestroy calls releaseService only when it is true, so
     * unbindService never runs before a bind has connected.
     */
    Boolean serviceConnected = false;

    private static final boolean DEBUG = false;
    /**
     * Label of the active filter, shown between the title string and the bracketed count; saved
     * under the key "filterDisplay".
     */
    String fDisplay = "";
    /**
     * onCreatePanelMenu restores the reset item and the filter label only when this holds
     * non-empty text.
     */
    String savedText = "";
    Fragment menuFragement = null;
    /**
     * Holds the image download task that downloadImages starts.
     */
    DownloadImages downloadImagesAsync = null;
    /*******************
     * Layout and functionality configuration constants
     ********************/
    // Search / filter
    private String grid_currentQuery = null;
    /**
     * Scroll offset handed to each new list fragment as LAST_SCROLL; every filter, search or reset
     * sets it to 0 so the new list opens at the top.
     */
    int lastTopScroll = 0;
    /**
     * Starts at 3; the reset item and text search put it back to 3, and filterClick takes other
     * values from the sliding menu.
     */
    int FILTER__TYPE = 3;
    String FILTER_TEXT = "";



    /**
     * Employee count reported by the fragment through updateCount and shown in the title, e.g. "[
     * 42 ]".
     */
    int count = 0;

    /**
     * Main-thread handler for the checksyncstatus poll; the same instance is needed so
     * removeCallbacks can cancel what it posted.
     */
    final Handler handler = new Handler();
    /**
     * True while a sync check is still running. It starts true and becomes false when doCheck
     * returns 0, and it is saved across recreation; while it is true, updateData and
     * downloadImages show the already-in-sync toast.
     */
    Boolean serviceCheck = true;
    /**
     * Argument for doCheck, set back to 1 in onCreate and raised by one after each poll run.
     */
    int control = 1;
    SyncCheckService service;

    // Sync
    SyncListAsync updateAsync = null;

    /**
     * Built once by getDelegate and then reused.
     */
    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout_nav);
        // grab pointer to context
        context = getSlidingMenu().getContext();
        // grab session for permission control
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState((context));
        // This instance stays open for the life of the activity and is closed in onDestroy.
        realm = Realm.getDefaultInstance();

        instance = this;
        // Exceptions are swallowed so the screen still opens if this status update fails.
        try {
            Helper_Sync.bulkUpdateStatus(context, EmployeeConnectControl.CONNECT_ENABLE,
                    1);
        } catch (Exception e){}


        // With no menu_frame in the content layout, the menu is placed behind the content and can
        // be dragged open from anywhere. When the layout already holds menu_frame, a placeholder
        // view fills the behind slot and sliding is turned off.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        } else {
            // add a dummy view
            setBehindContentView(new View(this));
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        }

        // The toolbar becomes the support action bar; onCreatePanelMenu later swaps its title for
        // a custom view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity)context).setSupportActionBar(toolbar);


        // Restores the filter, label, scroll and count. A poll that had already finished restores
        // serviceCheck as false, so the service is not bound again below.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE",
                    3);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            count = savedInstanceState.getInt("count", count);
            serviceCheck =  savedInstanceState.getBoolean("serviceControl");


        }
        // Binds by explicit class name; BIND_AUTO_CREATE creates the service if needed, and
        // AdditionServiceConnection receives the binder.
        if (serviceCheck) {
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection,
                    Context.BIND_AUTO_CREATE);
        }

        // Each new activity instance starts its doCheck sequence at 1.
        control =1;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The menu is closed before saving so the recreated activity starts with the content in
        // view.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("FILTER__TYPE", FILTER__TYPE);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putString("filterDisplay", fDisplay);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        outState.putInt("count", count);
        outState.putBoolean("serviceControl", serviceCheck);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The session is checked on every resume. When it is invalid, killSession sends the
            // user to LoginActivity and the activity finishes, though the rest of onResume still
            // runs; any exception is only printed.
            if (!CheckSession.startSession(sess,context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                this.finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // Appearance of the sliding menu: offset and shadow from resources, with a quarter scroll
        // scale and fade.
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        getSlidingMenu().showContent();
        // Removing before posting keeps a single poll chain across repeated resumes; the first
        // check runs one second later.
        if (serviceCheck) {
            handler.removeCallbacks(checksyncstatus);
            handler.postDelayed(checksyncstatus, 1000L);
        }
        // A fresh menu fragment and list fragment are built on every resume. The list is made from
        // the current filter fields, so returning from a profile keeps the filter and the scroll
        // position.
        menuFragement = new EmployeeSlidingMenu();

        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, menuFragement).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setEmployeesList();

        // Rebuilt on each resume so the image badge matches the current number of pending
        // downloads.
        setBottomNavigation();
    }


        BottomNavigationView bottomNavigationView;
        public void setBottomNavigation(){

            bottomNavigationView = findViewById(R.id.nav_view);
            // Clearing before inflating means repeated calls, from onResume and after a download,
            // never duplicate the items.
            bottomNavigationView.getMenu().clear();
            bottomNavigationView.inflateMenu(R.menu.menu_navigation_employee);

            // Each bar icon is a font glyph drawn white at size 25.
            AwsomeFontDrawable exportFDrawable = new AwsomeFontDrawable(this,
                    R.string.fa_arrow_left_solid, true, false);
            exportFDrawable.setTextColor(ContextCompat.getColor(this,
                    android.R.color.white));
            exportFDrawable.setTextSize(25f);
            bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(exportFDrawable).setTitle(getResources().getString(R.string.PX_back));

            AwsomeFontDrawable syncFDrawable = new AwsomeFontDrawable(this,
                    R.string.fa_sync_alt_solid, true, false);
            syncFDrawable.setTextColor(ContextCompat.getColor(this,
                    android.R.color.white));
            syncFDrawable.setTextSize(25f);
            bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(syncFDrawable).setTitle(getResources().getString(R.string.PX_update));


            AwsomeFontDrawable imagesFDrawable = new AwsomeFontDrawable(this,
                    R.string.fa_image_solid, true, false);
            imagesFDrawable.setTextColor(ContextCompat.getColor(this,
                    android.R.color.white));
            imagesFDrawable.setTextSize(25f);
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(imagesFDrawable).setTitle(getResources().getString(R.string.PX_images));

            // Pending image count for module 2, the same module downloadImages fetches. For
            // example, 7 shows the images item with a badge reading 7, and 0 hides the item.
            int downloadCount = Helper_Images.getImagesToDownloadCount(context,2);

            if(downloadCount>0){
                bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
                // The badge goes on the item at index 2 of the inflated menu.
                int itemId = bottomNavigationView.getMenu().getItem(2).getItemId();
                BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
                badge.setVisible(true);
                badge.setNumber(downloadCount);
                badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
            }else{
                bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
            }

            // Back finishes the activity, sync runs updateData and images runs downloadImages.
            // Returning false leaves the selection highlight where it was, so the items act as
            // buttons.
            bottomNavigationView.setOnNavigationItemSelectedListener(
                    new BottomNavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                            switch (item.getItemId()) {

                                case R.id.mnu_dashboard:
                                    FlexNFCEmployee.this.finish();
                                    break;

                                case R.id.menu_sync:
                                    updateData();
                                    break;

                                case R.id.mnu_update_images:
                                    downloadImages();
                                    break;
                            }
                            return false;
                        }
                    });

        }

        /**
         * Needs network access and a finished sync check; otherwise only a toast is shown. A null
         * or empty list of module 2 images starts nothing. Otherwise the DownloadImages task gets
         * this activity as its callback, and onImagesDownloaded then rebuilds the bottom bar.
         */
        public void downloadImages(){

            if(NetworkUtil.getConnectivityStatusString(context)) {
                if(serviceCheck){
                    Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
                }else {
                    ArrayList iUpdates = Helper_Images.getModuleImagesToDownload(context, 2);
                    if( iUpdates!=null && iUpdates.size()>0) {
                        downloadImagesAsync = new DownloadImages(FlexNFCEmployee.this, iUpdates, this);
                        downloadImagesAsync.execute();
                    }
                }
            }else {
                Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();

            }
        }


    /**
     * Each call builds a new list fragment carrying FILTER__TYPE, FILTER_TEXT and LAST_SCROLL in
     * its arguments and swaps it into content_frame. Callers set those fields first. An exception
     * from the commit is ignored, leaving the old list in place.
     */
    public void setEmployeesList() {
        /***************************
         * Create a new instance of the employee list fragment
         ***************************/
        mContent = new EmployeeListFragment();
        /***********************
         * Attach a Bundle with FILTER_TYPE, SCROLL position and
         * FILTER_TEXT
         *****************************************************/
        Bundle args = new Bundle();
        args.putInt("FILTER__TYPE", FILTER__TYPE);
        args.putString("FILTER_TEXT", FILTER_TEXT);
        args.putInt("LAST_SCROLL", lastTopScroll);
        L.i("SETEMPLOYEES", "FILTER__TYPE" + FILTER__TYPE);
        L.i("SETEMPLOYEES", "FILTER_TEXT" + FILTER_TEXT);
        L.i("SETEMPLOYEES", "LAST_SCROLL" +lastTopScroll);
        mContent.setArguments(args);
        try {
            /***************************
             * Add the fragment to the activity
             ******************************/
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mContent).commit();
        } catch (Exception ignored) {
        }

    }

    /**************************************************************************
     * Implement this method to inflate our menu into the ActionBar. This will
     * be called by the super class when creating the menu.
     ****************************************************/

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The menu reference is kept so the reset item can be shown or hidden later from search,
        // filter and reset handlers.
        mActionBarMenu = menu;
        MenuInflater inflater = getMenuInflater();
        // The reset-filters item starts hidden and is shown only once a filter or search is
        // active.
        inflater.inflate(MenuController
                .getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), mActionBarMenu);
        MenuController.getMenuSelector().setMenu(menu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        //get an Instance of the Action bar and set attributes etc.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        TextView tv = (TextView)findViewById(R.id.sel_prev_jobtitle);
        if(tv != null){
            tv.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));

            tv.setText(getResources().getString(R.string.PX_EMPLOYEETITLE) + " [ " + count + " ]");
        }

        //add listener for open and close of menu
        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(
                mActionMenuOnClickListerner);

        // The search item and its view are looked up by the same id; the item is kept for
        // collapsing when focus is lost or a query is submitted.
        final SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable fDrawable = new AwsomeFontDrawable(this,
                R.string.fa_search_solid, true, false);
        fDrawable.setTextColor(ContextCompat.getColor(this,
                android.R.color.white));
        fDrawable.setTextSize(25f);
        mActionBarSearchMenuItem.setIcon(fDrawable);

        searchView.setOnQueryTextListener(queryListener);

        // change the icon for the clear filtering
        MenuItem mnu_clear = mActionBarMenu.findItem(R.id.menu_reset_search_filters);

        // The reset item gets a white filter glyph in place of its inflated icon.
        AwsomeFontDrawable mFDrawable = new AwsomeFontDrawable(this,
                R.string.fa_filter_solid, true, false);
        mFDrawable.setTextColor(ContextCompat.getColor(this,
                android.R.color.white));
        mFDrawable.setTextSize(25f);
        mnu_clear.setIcon(mFDrawable);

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


        // When savedText is non-empty, the reset item and the title label are restored through
        // onChildClick with the saved label.
        if (!savedText.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Opens the menu only when it is closed and sliding is enabled. When findViewById finds no
     * menu_frame, showMenu is also called again after 50 ms.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        public void onClick(View v) {

            if (!getSlidingMenu().isMenuShowing()) {
                if(getSlidingMenu().isSlidingEnabled()) {
                    getSlidingMenu().showMenu();
                }
            }
            if(findViewById(R.id.menu_frame)==null){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }

        }
    };



    /**************************************************************************
     * This method is called when the user clicks one of the Action bar items
     ****************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Reset puts the defaults back (type 3, empty text and label, scroll 0), rebuilds the
            // list, hides the reset item and refreshes the title.
            case R.id.menu_reset_search_filters:
                lastTopScroll = 0;

                FILTER__TYPE =3;
                FILTER_TEXT = "";
                fDisplay="";
                setEmployeesList();
                MenuController.setMenuResetVisible(mActionBarMenu, false);
                updateTitle();

                break;
            // Search resets the scroll and makes the search view visible; the query listener then
            // does the filtering.
            case R.id.menu_search:
                lastTopScroll = 0;
                MenuItem mnu_search = mActionBarMenu.findItem(R.id.menu_search);
                SearchView searchView = (SearchView) mnu_search.getActionView();

                searchView.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onItemClick(int id) {

        // Opens the profile screen with the clicked id passed under the key "employeeid".
        Bundle arguments = new Bundle();
        Intent detailIntent = new Intent(this, EPActivity.class);
        arguments.putInt("employeeid", id);
        detailIntent.putExtras(arguments);
        startActivity(detailIntent);

    }

    /**
     * Called by the sliding menu with a label, and also from onCreatePanelMenu and filterClick. It
     * stores the label, writes "title label [ count ]" and shrinks the text to 15 sp when the
     * string is longer than 15 characters. It then closes the menu, shows the reset item and
     * schedules updateTitle.
     */
    @Override
    public void onChildClick(String strD){

        lastTopScroll = 0;
        fDisplay = strD;
        String strT =getResources().getString(R.string.PX_EMPLOYEETITLE)+" " + strD + " [ " + count + " ]";

        TextView tv = (TextView)findViewById(R.id.sel_prev_jobtitle);
        if(tv != null){
            tv.setText(strT);
            if(strT.length()>15){
                tv.setTextSize(15.0f);
            }
        }
        getSlidingMenu().showContent();
        //enable remove search strings
        MenuController.setMenuResetVisible(mActionBarMenu, true);

        updateTitle();


    }
    /**
     * The title is rewritten 100 ms later and reads fDisplay and count only when it runs, so a
     * count reported by a list fragment built just before is shown.
     */
    private void updateTitle(){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                TextView tv = (TextView)findViewById(R.id.sel_prev_jobtitle);
                if(tv != null){
                    tv.setText(getResources().getString(R.string.PX_EMPLOYEETITLE)+" " + fDisplay + " [ " + count + " ]");
                }
            }
        }, 100);

    }


    /**
     * Typing filters the current fragment live through refreshString without rebuilding it.
     * Submitting stores the text as FILTER_TEXT with type 3 and rebuilds the list.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String s) {

            // Empty text only sets the subtitle and clears grid_currentQuery; the list is not
            // refreshed.
            if (TextUtils.isEmpty(s)) {
                lastTopScroll = 0;
                getSupportActionBar().setSubtitle(context.getResources().getString(R.string.PX_filtered));
                grid_currentQuery = null;
            } else {
                lastTopScroll = 0;
                grid_currentQuery = s;
                // With no fragment yet, non-empty text is stored in grid_currentQuery only, and
                // the label and reset item stay unchanged.
                if(mContent != null){
                    mContent.refreshString(s);
                    fDisplay =s;
                    MenuController.setMenuResetVisible(mActionBarMenu, true);

                }
            }
            // Returning false lets the SearchView perform its default handling.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            final SearchView searchView;
            searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();


            // Collapsing, clearing focus and emptying the query closes the search field before the
            // title is rebuilt.
            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            searchView.setQuery("", false);

            // need to reset the custom view
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            //add listener for open and close of menu
            findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(
                    mActionMenuOnClickListerner);

            // The title shows "Filtered: text", e.g. "Filtered: smith", with no count.
            String strT = getResources().getString(R.string.PX_filtered)+": " + s;
            TextView tv = (TextView)findViewById(R.id.sel_prev_jobtitle);
            if(tv != null){
                tv.setText(strT);
            }

            // Type 3 with the submitted text is the filter the new fragment receives.
            FILTER__TYPE =3;
            FILTER_TEXT = s;
            setEmployeesList();
            //enable remove search strings
            MenuController.setMenuResetVisible(mActionBarMenu, true);

            return false;
        }

    };

    /**
     * Wraps the binder as the SyncCheckService interface and marks the connection. It calls
     * doCheck(1) once after 500 ms, ignoring a RemoteException. On disconnect the service is
     * cleared, so the poll keeps rescheduling, but serviceConnected stays true and onDestroy still
     * unbinds.
     */
    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder boundService) {

            service =
                    SyncCheckService.Stub.asInterface(boundService);

            serviceConnected = true;


            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                     public void run() {
                         try {
                             if(service != null) {
                                 service.doCheck(1);
                             }
                         } catch (RemoteException e) {

                         }
                     }
                 }
                    , 500L);


        }

        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    }



    /**
     * Each run reschedules itself one second later while the service is null or doCheck returns
     * non-zero. A 0 result ends the poll and clears serviceCheck, which allows sync and image
     * downloads. control rises after every run, even without a service. For example, two runs with
     * no service and a third with one send doCheck(3). A RemoteException skips the increment and
     * the reschedule.
     */
    Runnable checksyncstatus = new Runnable() {


        @Override
        public void run() {

            try {
                if(service != null) {

                    if( service.doCheck(control) == 0 ){
                        serviceCheck = false;
                    }else{

                        handler.postDelayed(this, 1000L);

                    }
                }else{
                    handler.postDelayed(this, 1000L);
                }
                control++;
            } catch (RemoteException e) {

            }
        }
    };




    @Override
    protected void onDestroy() {
        try{
            // Cancelling with interruption stops a running sync task before the activity goes
            // away.
            if (updateAsync != null){
                updateAsync.cancel(true);
            }

            if(mContent != null ){
                mContent.finish();
            }

            if (updateAsync != null){
                updateAsync.cancel(true);
            }

            // Realm is closed only when open, since closing an already closed instance is not
            // allowed.
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
            instance = null;
            MenuController.finish();

            // Unbinding only after a connection avoids unbinding a service that never connected.
            if(serviceConnected) {
                releaseService();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // These calls sit outside the try so the poll is stopped and the superclass runs even if
        // cleanup above throws.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Unbinds and clears both fields so a later call in onDestroy cannot unbind a second time.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }



  @Override
    public void updateScroll(int scroll){
        // Only positive offsets are stored, so a report of 0 keeps the previous value; filter
        // changes reset it explicitly.
        if(scroll >0 ){
            lastTopScroll = scroll;
        }
    }
    @Override
    public void filterClick(int fType, String fText) {
        FILTER__TYPE = fType;
        FILTER_TEXT = fText;
        lastTopScroll = 0;
         setEmployeesList();
        onChildClick(fDisplay);
        getSlidingMenu().showContent();
    }
        @Override
        public void updateCount (int mCount){
            count = mCount;
        }

        public void onLongItemClick(int employeeId) {

            Employee_m employee = Helper_Employee.getEmployee(context, employeeId);
            if(employee != null && employee.getBaseurl() != null && employee.getBaseurl().startsWith("http")) {

                HttpURLConnection connection = null;
                try {
                    String url = employee.getBaseurl();
                    url = url.replace(" ","%20");
                    URL url1 = new URL(url);
                    connection = (HttpURLConnection) url1.openConnection();

                    /*
                     * Set up the connection for the POST
                     */
                    connection.setRequestMethod("POST");
                    // A form-encoded POST with caching turned off and three-minute connect and
                    // read timeouts.
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Language", "en-US");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(CONNECTION_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.connect();

                    connection.getContentLength();
                    String path = util_FileSystem.getPhotoPath(context, 2);
                    File temp_f = new File(path);
                    // The folder is created when missing, and an older photo with the same name is
                    // deleted before the new file is written.
                    if (!temp_f.exists()) {
                        temp_f.mkdirs();
                    }
                    String fileName = employee.getEmployeeId() + ".jpg";
                    File eFile = new File(path + fileName);
                    if (eFile.exists()) {
                        eFile.delete();
                    }
                    // checks if the file has been successfully created
                    eFile.createNewFile();

                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(eFile);
                    // The response body is copied in 1 KB chunks until read returns -1.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    eFile.length();

                } catch (MalformedURLException ignored) {
                    return;
                } catch (Exception ignored) {
                    return;
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }

            }

        }

        /**
         * Needs network access, or only a toast is shown. Every listed sync name is handed to
         * bulkSetNext with a time 300000 ms (five minutes) before now, even when the sync itself
         * is then refused because a check is still running. Otherwise a SyncListAsync task starts
         * and is kept so onDestroy can cancel it.
         */
        public void updateData(){


            if(NetworkUtil.getConnectivityStatusString(context)) {
                Helper_Sync.bulkSetNext(this,
                        new String[]{ "zipStatus", "options", "employee",
                                "disciplinerecord", "incidentsummary",
                                "departments", "employeegroup", "employeeprojecthistory",
                                "employeetypes", "employeetrainingrecord",
                                "project_supers", "projectpermissions",
                                "customer_details", "disciplinecategory", "trainingmodules",
                                "disciplinetype",
                                "projects", "project_category", "AWS_Level",
                                "AWS_Category", "workorders",
                                "workordercategory", "toolboxattendance",
                                "orientationattendance", "toolboxtalks",
                                "orientations", "projectlocations",
                                "weeklyinspections",
                                "monthlyinspections", "up_employeeTransfer",
                                "up_ep_employeetermination", "EmployeeDiscipline",
                                "up_profilePicture", "manual_training",
                                "IR_Types", "ep_extras",
                                "TOR_type", "imageMonitor"}, System.currentTimeMillis() - 300000L
                        , true);

               if(serviceCheck){
                   Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
               } else {
                    updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
                }
            }else {
                Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
            }
        }
            /**
             * After images arrive the bottom bar is rebuilt, so the badge shows the remaining
             * count or the item is hidden.
             */
            @Override
            public void onImagesDownloaded() {
                setBottomNavigation();
            }

        /**
         * Returns the current activity, or null before onCreate and after onDestroy.
         */
        @SuppressWarnings("Unused")
        public static FlexNFCEmployee getInstance(){
            return instance;
        }

            /**
             * Wraps the default delegate in a ViewPumpAppCompatDelegate that routes contexts
             * through Restring::wrapContext; it is built on first use and cached.
             */
            @Override
            public AppCompatDelegate getDelegate() {
                if (appCompatDelegate == null) {
                    appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
                }
                return appCompatDelegate;
            }

        }
