/*
 * Shows a "sync in progress" screen while bound to a sync-check service, polls that service once a
 * second, and when it reports 0 swaps in the home layout: a sliding filter menu, an
 * unassigned-task list fragment and a bottom navigation bar. The menu fragment reports filter
 * choices through filterClick and onChildClick, and the list fragment reports taps, scroll
 * position and totals back through the other callbacks. Filter type, filter text, scroll position,
 * filter label, count and the pending-sync flag are saved across recreation and passed to each new
 * list fragment. The session is checked and its timeout extended on every resume.
 */
package com.tormevel.flexsummary.flextask.ui;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.flextask.ui.unassigned.UnassignedMenu;
import com.tormevel.flexsummary.flextask.ui.unassigned.UnassignedTasks;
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
 * Both fragments talk to this activity only through these callback interfaces, so their state
 * changes are applied here and then pushed into a new list fragment.
 */
public class UnassignedActivity extends SlidingFragmentActivity implements UnassignedMenu.Callbacks,
        UnassignedTasks.clickBack, UnassignedMenu.CallbacksClick , UnassignedTasks.scrollUpdate, UnassignedTasks.updateCount {

    /**
     * Created only while a sync is pending; releaseService unbinds it and clears it.
     */
    AdditionServiceConnection connection;
    /**
     * Stays null until onServiceConnected and is set back to null on disconnect; the polling
     * runnable treats null as "not ready yet" and retries.
     */
    SyncCheckService service;
    /**
     * True while the initial sync is still running. It is saved in the instance state, so a
     * recreated activity does not bind again once checksyncstatus has cleared it.
     */
    Boolean serviceCheck = true;
    /**
     * Sequence value passed to doCheck. onCreate resets it to 1, and it rises by one after each
     * poll that does not throw.
     */
    int control = 1;
    /**
     * Guards onDestroy so unbindService is only called after a successful connection.
     */
    Boolean serviceConnected = false;
    /**
     * A single shared handler, so removeCallbacks can cancel every pending post of
     * checksyncstatus.
     */
    final Handler handler = new Handler();

    /************************** Global Variables ***************************************/
    public static Realm realm;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once the activity is
     * gone.
     */
    static UnassignedActivity instance;
    Context context;
    /**
     * When true, the help overlay is shown whatever Helper_Overlay.showScreen returns.
     */
    Boolean OVER_DEBUG = false; // TURN to TRUE FOR TESTING/DUGGING OVERLAY
    Dialog dialog;
    ConnectionState cState;
    /**
     * lastTopScroll is the list position handed to the next list fragment. count is the total
     * shown in brackets in the title.
     */
    int lastTopScroll = 0, count = 0;
    /**
     * Label of the active filter. An empty string means no filter; any other value shows the reset
     * item and adds " : label" to the title.
     */
    String fDisplay = "";

    /************************* Menu **********************************************/
    private Menu mActionBarMenu;
    Session sess;
    /**
     * Opens the sliding menu from the action-bar image. If the content layout has no menu_frame,
     * it also asks the menu to open again 50 ms later.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!getSlidingMenu().isMenuShowing()) {
                if (getSlidingMenu().isSlidingEnabled()) {
                    getSlidingMenu().showMenu();
                }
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

    /************************** Filter Vars********************************************/
    int FILTER_TYPE = 0;
    String FILTER_TEXT = "";
    public static UnassignedActivity getInstance() {
        return instance;
    }

    /**
     * Lazily opens the default Realm and opens a new one if the shared instance was closed, for
     * example by onDestroy. Callers therefore always get an open instance.
     */
    public static Realm getRealmInstance() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }

        // Make sure the instance is Open.
        if (realm != null && realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        return realm;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Collapses the sliding menu before the state is captured.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        // The menu fragment is stored under "menuFragment" so onCreate can fetch it back from the
        // fragment manager.
        if (menuFragement != null) {
            getSupportFragmentManager().putFragment(outState, "menuFragment", menuFragement);
        }
        // The keys here must match the reads in onCreate exactly, including the double underscore
        // in "FILTER__TYPE".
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
        // The context is taken from the sliding menu view. The cast to AppCompatActivity in
        // setHome relies on it being this activity.
        context = this.getSlidingMenu().getContext();
        // A fresh default Realm is opened on every create and closed again in onDestroy.
        realm = Realm.getDefaultInstance();
        instance = this;
        // The pending-sync layout is shown first. setHome replaces it once the service reports the
        // sync is finished.
        setContentView(R.layout.sync_pending);

        // The overlay is delayed by 500 ms. It reads sess, which is filled in by onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);


        // Permits all operations on this thread under StrictMode, so disk or network work done on
        // the main thread here is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            // Restore value from saved state
            menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, "menuFragment");
            fragmentControl = false;
            FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            // Read without a default, so a bundle that lacks the key yields false and no sync
            // service is bound.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            fDisplay = savedInstanceState.getString("filterDisplay", fDisplay);
            count = savedInstanceState.getInt("count", count);
        }


        // The service is bound only while a sync is pending. Otherwise onResume goes straight to
        // setHome.
        if(serviceCheck) {

            TextView txt = findViewById(R.id.syncText);
            txt.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));


            connection = new AdditionServiceConnection();
            Intent i = new Intent();

            // Explicit component given by package and class name. BIND_AUTO_CREATE creates the
            // service if it is not already running.
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        control = 1;

        // Placeholder behind view for the sliding menu until setHome installs menu_frame.
        setBehindContentView(R.layout.home_screen);


    }

    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        /************************************** Retrieve Stored Data ******************************************************/
        sess = util_Persist.retrieveSession(context);

        /************************************** Confirm Validity of Session **********************************************/
        if (sess.getSession_eid() <=0 || (!cState.getPersonalDevice() && sess.getSession_timeout() <= System.currentTimeMillis())) {
            // Session is invalid || timed out, relogin
            Intent intt = new Intent(this, LoginActivity.class);
            // finish removes this screen, so Back from the login screen does not return to it.
            startActivity(intt);
            finish();

        }
        else {

			/*****************************************************
			 * NOTE: CHECK LOGIN DETAILS 
			 ******************************************************/
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());

            // The user group is refreshed from the stored employee record only when that record is
            // found.
            if (emp != null) {
                sess.setSession_usergroup(emp.getUsergroup());
            }

            // Set Default Timeout to 1 Hour
            sess.setSession_timeout(System.currentTimeMillis()+ (1000 * 60 * 60));

            // Customer Specifics for Login Time Out
            if (!cState.getPersonalDevice()){
                // Overrides the one-hour window set just above (3,600,000 ms) with 20 minutes
                // (1,200,000 ms) for non-personal devices. Because this runs on every resume, the
                // timeout always counts from the latest resume.
                sess.setSession_timeout(System.currentTimeMillis()+ (1000 * 60 * 20));
            }

            // Save Session Data
            util_Persist.storeSession(context,sess);

            // PROCEED TO HOME SCREEN
            if(serviceCheck)
            {
                // Removing any pending post first stops repeated resumes from starting several
                // polling chains.
                handler.removeCallbacks(checksyncstatus);
                handler.postDelayed(checksyncstatus,1000);

            }
            else {
                // Runs on every resume once sync is done, so the home layout, menu fragment and
                // list are rebuilt each time.
                setHome();
            }

        }



    }

    /**
     * Swaps in the navigation layout, configures the sliding menu once (tracked by homeSet), then
     * installs a new menu fragment, the task list and the bottom navigation, in that order.
     */
    public void setHome() {

        setContentView(R.layout.content_layout_nav);

        // Setup Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        if (!homeSet) {
            // With no menu_frame in the content layout, the menu lives behind the content and is
            // swiped in. Otherwise an empty behind view is installed and sliding is turned off.
            if (findViewById(R.id.menu_frame) == null) {
                setBehindContentView(R.layout.menu_frame);
                getSlidingMenu().setSlidingEnabled(true);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                boolean isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            } else {
                // collapse the view
                setBehindContentView(new View(this));
                getSlidingMenu().setSlidingEnabled(false);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }

            // customize the SlidingMenu
            SlidingMenu sm = getSlidingMenu();
            // Offset, shadow, scroll scale and fade are applied once here, inside the homeSet
            // guard.
            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            sm.setShadowWidthRes(R.dimen.shadow_width);
            sm.setShadowDrawable(R.drawable.shadow);
            sm.setBehindScrollScale(0.25f);
            sm.setFadeDegree(0.25f);
            sm.showContent();
            // Prevents the sliding menu from being configured again until setTaskList clears the
            // flag.
            homeSet = true;
        }

        // Makes sure the shared Realm is open before the fragments use it.
        getRealmInstance();

        // A new menu fragment replaces any fragment restored in onCreate.
        menuFragement = new UnassignedMenu();
        // commit can throw if the state has already been saved. The exception is only logged here,
        // and the list is still set up.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // setTaskList needs the content_frame from the layout set above, so it must run after
        // setContentView.
        setTaskList();
        setBottomNavigation();
    }

    /**
     * Rebuilds the bottom bar with Back, Update and New items, giving each a font-icon drawable
     * and a translated title.
     */
    private void setBottomNavigation(){
        BottomNavigationView navView = findViewById(R.id.nav_view);
        AwsomeFontDrawable bFontB = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        bFontB.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        bFontB.setTextSize(25);
        // Clearing before inflating keeps repeated setHome calls from adding the items twice.
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(bFontB).setTitle(getResources().getString(R.string.PX_back));
        AwsomeFontDrawable bFontU = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        bFontU.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        bFontU.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(bFontU).setTitle(getResources().getString(R.string.PX_update));

        // The badge goes on the item at index 1 and only appears when at least one upload is
        // pending. For example, 3 pending uploads show "3".
        int pendingCount = Helper_UP_WO_Order.totalCountPush(context);
        if(pendingCount > 0){
            BadgeDrawable badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(pendingCount);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }


        AwsomeFontDrawable bFontN = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        bFontN.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        bFontN.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_new).setIcon(bFontN).setTitle(getResources().getString(R.string.PX_new));


        // Returning false leaves no item shown as selected, so each tap acts as a plain command.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch(item.getItemId()){
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_dashboard:
                        finish();
                        break;

                    case R.id.mnu_new:

                        if(sess == null){
                            sess = util_Persist.retrieveSession(context);
                        }

                        // A new task may be created only when the session company is 0 and the
                        // "WO" permission check at level 2 passes. Otherwise a warning dialog is
                        // shown.
                        if (sess.getCompany() == 0 && util_Permissions.checkP(context,"WO",2)){
                            Intent woAdd = new Intent(getApplicationContext(), NewTaskActivity.class);
                            startActivity(woAdd);
                        }else {
                            util_Permissions.permissionsWarning( UnassignedActivity.this, context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }

                        break;


                }
                return false;
            }
        });
    }


    /**
     * Creates a new list fragment from the current filter and scroll values. If content_frame is
     * missing, it clears homeSet and lets setHome build the layout and call back here.
     */
    public void setTaskList() {
        // Check Content Frame is available
        FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);
        if (content == null) {
            homeSet = false;
            setHome();
        }
        else {
            currentFragement = new UnassignedTasks();

            // Setup Content Arguments
            Bundle data = new Bundle();
            // The fragment reads these arguments to filter its query and restore the scroll
            // position.
            data.putInt("FILTER_TYPE", FILTER_TYPE);
            data.putString("FILTER_TEXT", FILTER_TEXT);
            data.putInt("LAST_SCROLL", lastTopScroll);
            currentFragement.setArguments(data);
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement).commit();
            }
            catch(Exception e) {
                // If the replace fails, the activity restarts itself with CLEAR_TOP and finishes
                // this instance.
                e.printStackTrace();
                Intent intt = new Intent(context, UnassignedActivity.class);
                intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intt);
                this.finish();
            }
        }

    }

    @Override
    public void onItemClick(int woid) {
        Intent i = new Intent(this, TaskActivity.class);
        Bundle extr = new Bundle();
        extr.putInt("woid", woid);
        i.putExtras(extr);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // Removing pending polls first stops checksyncstatus from running against a destroyed
        // activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
        // Cancels a running manual sync started by updateData.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }

        // Unbinds only if onServiceConnected has run.
        if(serviceConnected) {
            releaseService();
        }
        if (currentFragement != null) {
            currentFragement.finish();
        }
        // Closes the shared static Realm. A later getRealmInstance call will open a new one.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        instance = null;
        MenuController.finish();
    }

    /**
     * Unbinds and clears the connection so the flags agree with the real binding state.
     */
    private void releaseService()  {
        unbindService(connection);
        connection = null;
        serviceConnected = false;

    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Builds the action bar each time the panel menu is created: the menu items, a custom
        // title view, the menu-opening image and the filter-reset icon.
        mActionBarMenu = menu;


        // Registers the menu with MenuController, which onChildClick and onOptionsItemSelected
        // later use to show or hide the reset item.
        getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.M_MEQI), mActionBarMenu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);

        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(16);
        // The custom title layout provides the sel_prev_jobtitle view that the methods below look
        // up and rewrite.
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        TextView abTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (abTitle != null) {
            abTitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            // With count 12, the title reads the unassigned label followed by " [ 12 ]".
            String selJob = getResources().getString(R.string.PX_unassigned) + " [ " + count + " ]";
            abTitle.setText(selJob);

        }
        ImageView img = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
        if (img != null) {
            img.setOnClickListener(mActionMenuOnClickListerner);
        }

        MenuItem ic = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable bFont = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        bFont.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        bFont.setTextSize(25);
        ic.setIcon(bFont);

        // A filter label that survived recreation brings back the reset item and the filtered
        // title.
        if(!fDisplay.equalsIgnoreCase("")){
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mItemId = item.getItemId();
        // The reset item clears every piece of filter state, scrolls to the top, rebuilds the
        // list, hides itself and restores the unfiltered title.
        if (mItemId == R.id.menu_reset_search_filters) {

            FILTER_TYPE = 0;
            FILTER_TEXT = "";
            lastTopScroll = 0;
            fDisplay = "";
            setTaskList();
            MenuController.setMenuResetVisible(mActionBarMenu, false);
            TextView abTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (abTitle != null) {
                abTitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
                String selJob = getResources().getString(R.string.PX_unassigned) + " [ " + count + " ]";
                abTitle.setText(selJob);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /************************** Communication with Child Fragments *****************************/

    @Override
    public void filterClick(int type, String filterText) {
        // Called by the menu fragment. The scroll position goes back to 0 so the filtered list
        // opens at its first item. The title is updated separately through onChildClick.
        FILTER_TYPE = type;
        FILTER_TEXT = filterText;
        lastTopScroll = 0;
        setTaskList();
    }

    /********************************* Fragments ***********************************************************************/

    Boolean fragmentControl = true;
    /**
     * True once setHome has configured the sliding menu. setTaskList clears it to force a rebuild.
     */
    Boolean homeSet = false;
    /**
     * The current list fragment, replaced on every setTaskList call and told to finish in
     * onDestroy.
     */
    UnassignedTasks currentFragement = null;
    Fragment menuFragement = null;
    /**
     * Kept so onDestroy can cancel a sync that is still running.
     */
    SyncListAsync updateAsync = null;

    @Override
    public void onChildClick(String fDisplay) {
        // The label is stored even when the title view is missing. The title becomes "label :
        // filter [ count ]", and its text size drops to 15 once it is longer than 15 characters.
        // Closing the menu and showing the reset item only happen when the title view exists.
        TextView abTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
        this.fDisplay = fDisplay;

        String selJob = getResources().getString(R.string.PX_unassigned) + " : " + fDisplay + " [ " + count + " ]";
        if (abTitle != null) {
            abTitle.setText(selJob);
            if (abTitle.length() > 15) {
                abTitle.setTextSize(15);
            }
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);


        }
    }

    /**
     * Shows the help overlay when Helper_Overlay.showScreen allows it for this screen, company and
     * employee, or when OVER_DEBUG is set. Tapping Done dismisses it and saves a HelpOverlay
     * record with the current time.
     */
    private void showActivityOverlay() {
        if (Helper_Overlay.showScreen(context,"flextask.task_home_activity", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            // Cancels an overlay that is still showing before a new one is built.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_task_list);
            TextView tv1 = dialog.findViewById(R.id.textView1);
            TextView tv2 = dialog.findViewById(R.id.textView2);
            TextView tv3 = dialog.findViewById(R.id.textView3);
            TextView tv4 = dialog.findViewById(R.id.textView4);
            TextView tv5 = dialog.findViewById(R.id.menu_filter);
            TextView doneView = dialog.findViewById(R.id.doneButton);

            // One asset font is loaded and applied to all five overlay texts.
            Typeface kalam = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            // The %PROJECT% placeholder is filled in by util_Customer.replaceVariables before the
            // text is joined.
            tv5.setText(context.getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " + util_Customer.replaceVariables(context,"%PROJECT%") +", "+ context.getResources().getString(R.string.PX_category_and_orgonise));
            tv1.setTypeface(kalam);
            tv3.setTypeface(kalam);
            tv2.setTypeface(kalam);
            tv4.setTypeface(kalam);
            tv5.setTypeface(kalam);

            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        // Dismissing is skipped while the activity is finishing, because the
                        // dialog's window may already be going away.
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    HelpOverlay help = new HelpOverlay();
                    help.setScreen("flextask.task_home_activity");
                    help.setCompany(sess.getCompany());
                    help.setEmployeeid(sess.getSession_eid());
                    help.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, help);
                }
            });


            // The same finishing check guards show.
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
    public void updateScroll(int firstVisibleItem) {
        // Only positions above 0 are stored, so scrolling back to the very top keeps the last
        // non-zero position. It goes back to 0 only through filterClick or the reset item.
        if ( firstVisibleItem > 0 ) {
            lastTopScroll = firstVisibleItem;
        }
    }


    public void updateData() {
        // Without connectivity, only a toast is shown and the sync times are left untouched.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            // RESET SYNC TIME
            String[] type = {"options", "customer_details", "workorders", "workorderelement", "wo_cc", "workordercomment", "workordercategory", "workordercategorylinks", "wo_files", "WO_source","projects"};
            // Sets the next sync time of these eleven tables to 300,000 ms (five minutes) before
            // now, so the sync treats them as due.
            Helper_Sync.bulkSetNext(context, type, System.currentTimeMillis() - 300000L, true);

            // While the initial sync is still pending, only a toast is shown. Otherwise a
            // SyncListAsync starts and is kept for cancellation.
            if (serviceCheck) {
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }

        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void updateCount(int count) {
        // Stores the fragment's new total and redraws the title with the current filter label, or
        // the unfiltered title when there is none.
        this.count = count;
        TextView abTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (!fDisplay.equalsIgnoreCase("")) {
            onChildClick(fDisplay);
        } else if (abTitle != null) {
            abTitle.setText(getResources().getString(R.string.PX_unassigned) + " [ " + count + " ]");
        }

    }

    /**
     * Polls the bound service once a second, passing control. A result of 0 builds the home screen
     * and clears serviceCheck; any other result, or a service that is not yet bound, posts the
     * next poll. A RemoteException ends the chain, because nothing is posted after it. For
     * example, polls run with control 1, 2, 3 until one returns 0.
     */
    Runnable checksyncstatus = new Runnable() {

        @Override
        public void run() {
            try {
                if(service!=null) {
                    int value = service.doCheck(control);

                        if (value == 0) {
                            setHome();
                            serviceCheck = false;


                        } else {
                            handler.postDelayed(this, 1000);
                        }
                }
                else {
                    handler.postDelayed(this, 1000);
                }
                control++;
            } catch (RemoteException e) {

            }
        }
    };

    /**
     * Receives the binding for the sync-check service and feeds the service field that
     * checksyncstatus polls.
     */
    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // asInterface turns the raw binder into the AIDL interface used for doCheck.
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;


            // Makes one doCheck(1) call 500 ms after connecting. Its result is ignored, and the
            // polling runnable decides when sync is finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(service != null) {

                            service.doCheck(1);
                        }
                    } catch (RemoteException e) {

                    }
                }
            }, 500);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the poll keep retrying until a new connection arrives.
            service = null;

        }
    }

    /**
     * Created lazily by getDelegate and reused after that.
     */
    private AppCompatDelegate mDelegate;

    /**
     * Wraps the default delegate in a ViewPumpAppCompatDelegate that passes contexts through
     * Restring.wrapContext. It is built on the first call and the same instance is returned
     * afterwards.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return mDelegate;
    }
}
