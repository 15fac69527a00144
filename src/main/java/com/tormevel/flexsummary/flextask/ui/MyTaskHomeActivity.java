/*
 * An activity that lists the signed-in user's tasks, with a filter menu in a sliding panel behind
 * the list. On a fresh start it shows a sync-in-progress layout and binds to a remote sync-check
 * service. onResume validates and extends the session, then either polls that service once a
 * second until it reports 0 or builds the home screen straight away through setHome. setHome
 * installs the filter-menu fragment, the task-list fragment and the bottom navigation. The
 * fragments call back into filterClick, onChildClick, updateCount, updateScroll and onItemClick,
 * which update the shared filter state and the action-bar title; that state survives recreation
 * through the saved instance state.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.mytasks.MyCurrentTasks;
import com.tormevel.flexsummary.flextask.ui.mytasks.MyFilterMenu;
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

/**
 * Acts as the callback target for both fragments: MyFilterMenu reports filter choices and labels,
 * and MyCurrentTasks reports item clicks, scroll offsets and result counts.
 */
public class MyTaskHomeActivity extends SlidingFragmentActivity implements MyFilterMenu.Callbacks, MyCurrentTasks.clickBack, MyCurrentTasks.scrollUpdate, MyCurrentTasks.updateCount, MyFilterMenu.CallbacksClick {

    /**
     * Proxy to the remote sync-check service, set in onServiceConnected and set back to null on
     * disconnect; checksyncstatus keeps waiting while it is null.
     */
    SyncCheckService service;
    AdditionServiceConnection connection;
    /**
     * Set true only in onServiceConnected and reset only by releaseService; onDestroy unbinds only
     * when it is true.
     */
    Boolean serviceConnected = false;
    /**
     * True while the initial sync is treated as running; it is cleared when doCheck returns 0 and
     * saved in the instance state, so a recreated activity skips binding and goes straight to
     * setHome.
     */
    Boolean serviceCheck = true;
    static MyTaskHomeActivity instance;
    /**
     * Runs checksyncstatus; onResume and onDestroy remove pending posts so at most one poll is
     * queued.
     */
    final Handler handler = new Handler();
    /**
     * Argument for the next doCheck call: onCreate resets it to 1 and each completed poll adds
     * one.
     */
    int control = 1;
    /**
     * Only positive offsets from updateScroll are kept; a filter change or reset sets it back to
     * 0. It is passed to each new list fragment as LAST_SCROLL.
     */
    int lastTopScroll = 0;
    /**
     * Static and shared by every instance; getRealmInstance reopens it if closed, and onDestroy
     * closes it.
     */
    public static Realm realm;
    SyncListAsync updateAsync = null;
    Context context;
    Session sess;
    ConnectionState cState;
    /**
     * Task count last reported by the list fragment, shown in brackets in the action-bar title.
     */
    int count = 0;
    /**
     * Poll loop: a result of 0 from doCheck builds the home screen and stops reposting. Any other
     * result, or no service yet, reposts after 1000 ms. A RemoteException skips both the repost
     * and the increment, so polling ends there.
     */
    Runnable checksyncstatus = new Runnable() {
        public void run() {
            try {
                if (service != null) {
                    if (service.doCheck(control) == 0) {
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
                // ignored
            }

        }
    };

    /**
     * Created lazily in getDelegate and then reused for every later call.
     */
    private AppCompatDelegate appCompatDelegate = null;

    public static MyTaskHomeActivity getInstance() {
        return instance;
    }

    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;
    int FILTER_TYPE = 0;
    /**
     * Empty text and type 0 are the values the reset menu item restores.
     */
    String FILTER_TEXT = "";
    private static final String MENU_FRAGMENT_TAG = "menuFragment";

    /**
     * The sliding menu is switched back to the content before the state is saved. The filter-type
     * key "FILTER__TYPE" has a double underscore and must match the read in onCreate; it differs
     * from the "FILTER_TYPE" key used in intent extras and fragment arguments.
     */
    public void onSaveInstanceState(Bundle outState) {
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        if (menuFragement != null) {
            getSupportFragmentManager().putFragment(outState, MENU_FRAGMENT_TAG, menuFragement);
        }
        outState.putInt("FILTER__TYPE", FILTER_TYPE);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        outState.putBoolean("serviceControl", serviceCheck);
        outState.putString("filterDisplay", fDisplay);
        outState.putInt("count",count);
    }

    Boolean fragmentControl = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getSlidingMenu().getContext();
        setContentView(R.layout.sync_pending);
        realm = Realm.getDefaultInstance();
        instance = this;

        // Turns off every StrictMode check for the calling thread, so disk and network work on the
        // main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // On recreation the saved filter, scroll, count and sync flag are restored.
        // receiverTaskFromBroadcast is set false so setTaskList does not overwrite the restored
        // filter with the launching intent's extras.
        if (savedInstanceState != null) {
            menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, MENU_FRAGMENT_TAG);
            fragmentControl = false;
            FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            // With no default given, a missing key reads as false, which would skip the sync wait.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            fDisplay = savedInstanceState.getString("filterDisplay","");
            count = savedInstanceState.getInt("count",count);
            receiverTaskFromBroadcast = false;
        } else {
            receiverTaskFromBroadcast = true;
        }

        // Binds by explicit package and class name; BIND_AUTO_CREATE starts the service if it is
        // not already running. Polling starts later in onResume.
        if (serviceCheck) {
            TextView text = (TextView) findViewById(R.id.syncText);
            text.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent intent = new Intent();
            intent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        // The first poll therefore calls doCheck(1).
        control = 1;
        // Show the help overlay shortly after the screen is created
        new Handler().postDelayed(new Runnable()

        {
            @Override
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

                , 500);


        // Gives the sliding menu a behind view while the sync screen is up; setHome replaces it.
        setBehindContentView(R.layout.home_responsive);

    }

    @Override
    public void onResume() {
        super.onResume();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        if ((sess.getSession_eid() <= 0)) {
            Intent siteintent = new Intent(this, LoginActivity.class);
            startActivity(siteintent);
            finish();
        } else {
            Boolean move = false;
            if (cState.getPersonalDevice()) {
                move = true;
            } else {
                if (sess.getSession_timeout() > System.currentTimeMillis()) {
                    move = true;
                } else {
                    Intent siteintent = new Intent(this, LoginActivity.class);
                    startActivity(siteintent);
                    finish();
                }
            }
            if (move) {
                // A non-zero company is resolved through the sub-employee table and a zero company
                // through the employee table. When a lookup returns null, the name and user group
                // are left unchanged.
                if (sess.getCompany() != 0) {
                    SubEmployee_m subEmployeeM = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                    if(subEmployeeM !=null){
                        employeeName = subEmployeeM.getFirstname();
                        sess.setSession_usergroup(subEmployeeM.getUsergroup());
                    }
                    // The timeout is set to now plus 3600000 ms (60 minutes), then overwritten
                    // with 1200000 ms (20 minutes) on non-personal devices.
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                    if (!cState.getPersonalDevice())
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                    util_Persist.storeSession(context, sess);
                    // Removing before posting keeps repeated resumes from stacking several poll
                    // loops. Without a pending sync, the home screen is rebuilt on every resume.
                    if (serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                } else {
                    Employee_m employeeM = Helper_Employee.getEmployee(context, sess.getSession_eid());
                    if(employeeM!=null){
                        sess.setSession_usergroup(employeeM.getUsergroup());
                        employeeName =employeeM.getFirstname();
                    }
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                    if (!cState.getPersonalDevice())
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                    util_Persist.storeSession(context, sess);
                    if (serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                }
            }
        }
    }

    /**
     * Returns the shared static instance and opens a new default instance when it is null or has
     * been closed, for example by a previous instance's onDestroy.
     */
    public static Realm getRealmInstance() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        if (realm != null && realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;

    }

    /**
     * Guards the one-time sliding-menu setup in setHome; setTaskList clears it to force that setup
     * again.
     */
    Boolean homeSet = false;
    MyCurrentTasks currentFragement = null;
    Fragment menuFragement = null;

    /**
     * Replaces the whole content view each call, so the toolbar, fragments and bottom navigation
     * are rebuilt every time.
     */
    public void setHome() {


        setContentView(R.layout.content_layout_nav);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        if (!homeSet) {

            // If the content layout has no inline menu_frame, the menu goes into the sliding panel
            // and full-screen swipes open it. Otherwise the panel gets an empty view and sliding
            // is disabled.
            if (findViewById(R.id.menu_frame) == null) {
                setBehindContentView(R.layout.menu_frame);
                getSlidingMenu().setSlidingEnabled(true);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

                Boolean leftBarVisible = false;
                leftBarVisible = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            } else {
                setBehindContentView(new View(this));
                getSlidingMenu().setSlidingEnabled(false);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            } // customize the SlidingMenu
            // Panel look: offset and shadow come from resources, with 0.25 scroll scale and fade
            // degree; the panel starts closed.
            SlidingMenu sm = getSlidingMenu();
            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            sm.setShadowWidthRes(R.dimen.shadow_width);
            sm.setShadowDrawable(R.drawable.shadow);
            sm.setBehindScrollScale(0.25f);
            sm.setFadeDegree(0.25f);
            sm.showContent();
            homeSet = true;

        }
        // Called for its side effect of reopening the static realm before the fragments use it.
        getRealmInstance();

        // set the Behind View
        menuFragement = new MyFilterMenu();
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTaskList();

        setBottomNavigation();

    }

    /**
     * The menu is cleared and re-inflated on each call so repeated setHome calls don't duplicate
     * items.
     */
    private void setBottomNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        final AwsomeFontDrawable mnuBack = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        mnuBack.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mnuBack.setTextSize(25);
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(mnuBack).setTitle(getResources().getString(R.string.PX_back));

        final AwsomeFontDrawable a4 = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        a4.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        a4.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(a4).setTitle(getResources().getString(R.string.PX_update));
        // The badge goes on the item at position 1 of the menu and is only created when the
        // pending-push count is above zero.
        int pushCount = Helper_UP_WO_Order.totalCountPush(context);
        if (pushCount > 0) {
            BadgeDrawable badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(pushCount);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }
        final AwsomeFontDrawable mnuNew = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        mnuNew.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mnuNew.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_new).setIcon(mnuNew).setTitle(getResources().getString(R.string.PX_new));

        navView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Returning false leaves no item marked as selected after a tap.
                        switch (item.getItemId()) {
                            case R.id.mnu_dashboard:
                                finish();
                                break;
                            case R.id.mnu_new:
                                if (sess == null) {
                                    sess = util_Persist.retrieveSession(context);
                                }
                                // Creation needs a company value of 0 plus the "WO" permission
                                // check with level 2. Sessions with a non-zero company always get
                                // the warning.
                                if (sess.getCompany() == 0 && util_Permissions.checkP(context, "WO", 2)) {
                                    Intent i = new Intent(getApplicationContext(), NewTaskActivity.class);
                                    startActivity(i);
                                } else {
                                    util_Permissions.permissionsWarning(MyTaskHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                                }
                                break;
                            case R.id.mnu_update:
                                updateData();
                                break;
                        }
                        return false;
                    }
                });

    }

    /**
     * If the current layout has no content_frame, it goes through setHome, which sets the layout
     * and calls back in here.
     */
    public void setTaskList() {
        FrameLayout contentFragmentFrame = findViewById(R.id.content_frame);
        if (contentFragmentFrame == null) {
            homeSet = false;
            setHome();
        } else {
            // Intent extras set the filter only once per fresh creation, because the flag is
            // cleared right after use.
            Bundle extras = getIntent().getExtras();
            if (extras != null & receiverTaskFromBroadcast) {
                FILTER_TYPE = extras.getInt("FILTER_TYPE", 0);
                FILTER_TEXT = extras.getString("FILTER_TEXT", "");
                receiverTaskFromBroadcast = false;
            }

            // Each call creates a new list fragment that receives the current filter and scroll
            // position as arguments.
            currentFragement = new MyCurrentTasks();
            Bundle args = new Bundle();
            args.putInt("FILTER_TYPE", FILTER_TYPE);
            args.putString("FILTER_TEXT", FILTER_TEXT);
            args.putInt("LAST_SCROLL", lastTopScroll);
            currentFragement.setArguments(args);
            // If the transaction throws, the activity restarts itself with a cleared task top and
            // finishes this instance.
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement).commit();
            } catch (Exception e) {
                Intent siteintent = new Intent(context, MyTaskHomeActivity.class);
                siteintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(siteintent);
                finish();
                e.printStackTrace();
            }
        }
    }

    /**
     * Tear-down order: stop the list fragment, close the shared realm, clear the static instance,
     * cancel any running update, unbind, and remove pending polls so checksyncstatus can't call
     * setHome after destruction.
     */
    protected void onDestroy() {
        if (currentFragement != null) {
            currentFragement.finish();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        instance = null;
        if (updateAsync != null) {

            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        MenuController.finish();

        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Unbinds with the same connection object used in bindService, then drops it.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    public void onClick(View v) {
    }

    String employeeName = "";

    @Override
    public void onItemClick(int wourderid) {
        Intent displayIntent = new Intent(this, TaskActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("woid", wourderid);
        displayIntent.putExtras(extras);
        startActivity(displayIntent);
    }


    /**
     * Null until onCreatePanelMenu runs; later callbacks use it to show or hide the reset-filters
     * item.
     */
    private Menu mActionBarMenu;

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        this.mActionBarMenu = menu;

        getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.M_MEQI), menu);
        MenuController.getMenuSelector().setMenu(menu);
        MenuController.setMenuResetVisible(menu, false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        TextView mjobTitle = findViewById(R.id.sel_prev_jobtitle);
        if (sess == null) {
            sess = util_Persist.retrieveSession(context);
        }
        Employee_m employeeM = Helper_Employee.getEmployee(context, sess.getSession_eid());

        if (mjobTitle != null && employeeM != null) {
            mjobTitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            mjobTitle.setText(getResources().getString(R.string.PX_my) + " - " + employeeM.getFirstname() + " [ " + count + " ]");
        }

        ImageView sel = findViewById(R.id.actionbar_openclose_menu_image);
        if (sel != null) sel.setOnClickListener(mActionMenuOnClickListerner);

        MenuItem mnuReset = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        final AwsomeFontDrawable a5 = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        a5.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        a5.setTextSize(25);
        mnuReset.setIcon(a5);

        if (!fDisplay.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);
    }


    /**
     * Opens the sliding panel when it is closed and enabled. When menu_frame is not in the content
     * layout, showMenu is called again 50 ms later.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!MyTaskHomeActivity.this.getSlidingMenu().isMenuShowing() &&
                    MyTaskHomeActivity.this.getSlidingMenu().isSlidingEnabled()) {
                MyTaskHomeActivity.this.getSlidingMenu().showMenu();
            }
            if (findViewById(R.id.menu_frame) == null) {

                new Handler().postDelayed(new Runnable()

                {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset_search_filters) {
            FILTER_TYPE = 0;
            FILTER_TEXT = "";
            lastTopScroll = 0;
            fDisplay = "";
            setTaskList();
            MenuController.setMenuResetVisible(mActionBarMenu, false);
            Employee_m employeeM = Helper_Employee.getEmployee(context, sess.getSession_eid());
            TextView mjobTitle = findViewById(R.id.sel_prev_jobtitle);
            if (mjobTitle != null && employeeM != null) {
                mjobTitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
                mjobTitle.setText(getResources().getString(R.string.PX_my) + " - " + employeeM.getFirstname() + " [ " + count + " ]");
            }

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void filterClick(int filterType, String filterText) {
        FILTER_TYPE = filterType;
        FILTER_TEXT = filterText;
        lastTopScroll = 0;
        setTaskList();
    }

    /**
     * Empty means no filter label is active. It chooses between the unfiltered and filtered title
     * formats and is saved across recreation.
     */
    String fDisplay = "";

    @Override
    public void onChildClick(String filterDisplay) {
        TextView mjobTitle = findViewById(R.id.sel_prev_jobtitle);
        fDisplay = filterDisplay;
        if (sess == null) {
            sess = util_Persist.retrieveSession(context);
        }
        Employee_m employeeM = Helper_Employee.getEmployee(context, sess.getSession_eid());
        if (employeeM != null) {
            filterDisplay = getResources().getString(R.string.PX_my) + " - " + employeeM.getFirstname() + " : " + filterDisplay + " [ " + count + " ]";
        }
        if (mjobTitle != null) {
            mjobTitle.setText(filterDisplay);
            if (filterDisplay.length() > 15) {
                mjobTitle.setTextSize(15);
            }
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }
    }

    @Override
    public void updateCount(int countIn) {
        count = countIn;
        // With no filter the unfiltered title is kept and the reset item stays hidden.
        if (fDisplay.equalsIgnoreCase("")) {
            Employee_m employeeM = Helper_Employee.getEmployee(context, sess.getSession_eid());
            TextView mjobTitle = findViewById(R.id.sel_prev_jobtitle);
            if (mjobTitle != null && employeeM != null) {
                mjobTitle.setText(getResources().getString(R.string.PX_my) + " - " + employeeM.getFirstname() + " [ " + count + " ]");
            }
        } else {
            // The filtered title is rebuilt through onChildClick, which also closes the sliding
            // panel whenever a new count arrives.
            onChildClick(fDisplay);
        }
    }

    Dialog dialog;

    /**
     * Shows a translucent full-screen help dialog when showScreen allows it for this screen,
     * company and employee, or when OVER_DEBUG is true. An already showing dialog is cancelled
     * first.
     */
    private void showActivityOverlay() {

        if (Helper_Overlay.showScreen(context, "flextask.task_home_activity", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_task_list);
            TextView text1 = dialog.findViewById(R.id.textView1);
            TextView text2 = dialog.findViewById(R.id.textView2);
            TextView text3 = dialog.findViewById(R.id.textView3);
            TextView text4 = dialog.findViewById(R.id.textView4);
            TextView swipe = dialog.findViewById(R.id.menu_filter);
            TextView doneButton = dialog.findViewById(R.id.doneButton);

            Typeface tf1 = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            swipe.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " + util_Customer.replaceVariables(context, "%PROJECT%") + ", " + getResources().getString(R.string.PX_category_and_orgonise));
            text1.setTypeface(tf1);
            text3.setTypeface(tf1);
            text2.setTypeface(tf1);
            text4.setTypeface(tf1);
            swipe.setTypeface(tf1);

            // Dismissing saves a HelpOverlay record for this screen, company and employee, stamped
            // with the current time.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && !isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flextask.task_home_activity");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);
                }
            });
            // A dialog is not shown on a finishing activity, since its window would be going away.
            if (!isFinishing()) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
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


    /**
     * Without connectivity only a toast is shown. When online, bulkSetNext is called for the
     * listed tables with the current time minus 300000 ms (five minutes) and true. A background
     * sync is then started only if the initial sync is no longer pending; its handle is kept so
     * onDestroy can cancel it.
     */
    public void updateData() {
        Boolean connected = NetworkUtil.getConnectivityStatusString(context);
        if (connected) {
            Helper_Sync.bulkSetNext(context, new String[]{"options", "customer_details", "workorders", "workorderelement", "wo_cc", "workordercomment", "workordercategory", "wo_files", "workordercategorylinks", "WO_source", "projects"}, (System.currentTimeMillis()) - 300000, true);
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }

    /**
     * True only on a fresh creation; setTaskList consumes it after applying the intent's filter
     * extras once.
     */
    Boolean receiverTaskFromBroadcast = false;

    /**
     * Turns the binder into the service proxy, marks the service bound, and calls doCheck(1) once
     * after 500 ms, ignoring a RemoteException. On disconnect only the proxy is cleared, so
     * checksyncstatus goes back to waiting and the unbind flag stays set.
     */
    class AdditionServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    try {
                        if(service!=null){
                            service.doCheck(1);
                        }
                    } catch (RemoteException e) {
                        // ignored
                    }
                }
            }, 500);
        }

        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
