/*
 * Shows the list of tasks the signed-in employee is interested in, inside a sliding-menu activity
 * whose menu panel offers filters. onCreate shows a waiting layout and, while a sync check is
 * pending, binds to a sync-check service. onResume validates and extends the session, then either
 * polls that service every second until doCheck returns 0 or calls setHome directly. setHome
 * installs the working layout, configures the sliding menu once, adds a menu fragment and a
 * task-list fragment built from the filter fields, and fills the bottom navigation. The fragments
 * report back through filterClick, onChildClick, updateCount, updateScroll and onWOClick, which
 * update the filter state and the action-bar title. That state is kept across recreation through
 * the saved-instance bundle.
 */
package com.tormevel.flexsummary.flextask.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.interested.InterestedMenu;
import com.tormevel.flexsummary.flextask.ui.interested.InterestedTasks;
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
 * This gives an overview of all tasks the employee is interested in
 */
public class InterestedActivity extends SlidingFragmentActivity implements InterestedMenu.Callbacks, InterestedTasks.clickBack, InterestedTasks.updateCount, InterestedTasks.scrollUpdate, InterestedMenu.CallbacksClick {

    /**
     * AIDL proxy stored by AdditionServiceConnection on connect and set back to null on
     * disconnect; checksyncstatus keeps retrying while it is null.
     */
    SyncCheckService service;
    Session sess;
    ConnectionState cState;
    /**
     * Created while the activity is constructed, so it posts to the main thread; checksyncstatus
     * runs on it, and onResume and onDestroy remove that runnable from it.
     */
    final Handler handler = new Handler();
    Context context;
    Dialog dialog;
    /**
     * Only created in onCreate when serviceCheck is true; releaseService unbinds it and sets it to
     * null.
     */
    AdditionServiceConnection connection;
    /**
     * When true, showActivityOverlay shows the overlay even if Helper_Overlay.showScreen returns
     * false.
     */
    Boolean OVER_DEBUG = false;
    /**
     * Last positive top offset reported by the task list; passed to each new list as LAST_SCROLL
     * and reset to 0 whenever the filter changes.
     */
    int lastTopScroll = 0;
    /**
     * Set on connect and checked by onDestroy before unbinding; onServiceDisconnected leaves it
     * true, so the binding is still released.
     */
    Boolean serviceConnected = false;
    /**
     * True while the sync wait is pending; cleared once doCheck returns 0. It is saved in the
     * state bundle, so a recreated activity skips binding after the sync has finished. While it is
     * true, updateData only shows a toast.
     */
    Boolean serviceCheck = true;
    /**
     * Counter passed to doCheck; set to 1 in onCreate and increased after every poll attempt, so
     * the polls send 1, 2, 3 and so on.
     */
    int control = 1;
    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null outside that window.
     */
    static  InterestedActivity instance;
    /**
     * Raw label of the chosen filter; an empty string means no label. When it is non-empty, the
     * title includes it and the reset item is shown.
     */
    String  fDisplay = "";
    private Menu mActionBarMenu;
    /**
     * Task count last reported through updateCount, shown in square brackets at the end of the
     * title.
     */
    int count = 0;
    /**
     * Opens the menu when it is closed and sliding is enabled. When the layout has no menu_frame,
     * it also calls showMenu again after 50 ms.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Check if we're already showing the menu and if it's enabled at all, if not, show it.
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }
            // Is there no menu frame in the view, then show the menu after a 50ms wait as a failsafe
            if (findViewById(R.id.menu_frame) == null) {
                // A separate local Handler, so removing callbacks from the field handler does not
                // cancel this delayed call.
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
     * Mode and item id received by filterClick; the reset item sets them back to 0 and an empty
     * string.
     */
    int FILTER_TYPE = 0;
    String FILTER_TEXT = "";
    Boolean fragmentControl = true;
    /**
     * Static, so it is shared by every instance. onCreate opens it, getRealmInstance reopens it
     * when it is closed, and onDestroy closes it for all holders of this field.
     */
    static public Realm realm;

    String employeeName = "";
    /**
     * Makes the sliding-menu setup in setHome run once; setTaskList clears it to force that setup
     * again when content_frame is absent.
     */
    Boolean homeSet = false;
    /**
     * Most recent task-list fragment; onDestroy calls its finish method.
     */
    InterestedTasks currentFragement = null;
    Fragment menuFragement = null;
    /**
     * The SyncListAsync started by updateData; onDestroy cancels it if one was started.
     */
    SyncListAsync updateAsync = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        // Saved through the fragment manager so onCreate can retrieve the same fragment instance;
        // this only happens once setHome has created one.
        if (menuFragement != null)
            getSupportFragmentManager().putFragment(outState, "menuFragment", menuFragement);
        // The key "FILTER__TYPE", with a double underscore, must match the read in onCreate. The
        // fragment argument uses "FILTER_TYPE" instead.
        outState.putInt("FILTER__TYPE", FILTER_TYPE);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        outState.putBoolean("serviceControl", serviceCheck);
        outState.putString("filterDisplay", fDisplay);
        outState.putInt("count", count);
    }

    /**
     * Returns the live activity, or null before onCreate and after onDestroy.
     */
    public static InterestedActivity getInstance(){
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHome casts this context to AppCompatActivity, so it must resolve to an activity of
        // that kind.
        context = getSlidingMenu().getContext();
        realm = Realm.getDefaultInstance();
        instance = this;
        sess = util_Persist.retrieveSession(context);
        // The title becomes the display name of the "WO" module when that module exists; otherwise
        // the default title stays.
        Modules m = Helper_Modules.getModule(context, "WO");
        if(m != null)
            this. setTitle(""+m.getDisplayname());
        // The waiting layout holds syncText and stays on screen until setHome replaces it.
        setContentView(R.layout.sync_pending);

        // Sets the main thread's policy to permitAll, so StrictMode does not flag disk or network
        // calls made on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            // Retrieve saved state
            menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, "menuFragment");
            fragmentControl = false;
            FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            // getBoolean without a default returns false when the key is missing, so a bundle
            // without it skips the sync wait.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            count = savedInstanceState.getInt("count",0);
            fDisplay = savedInstanceState.getString("filterDisplay", "");
        }

        // Binds only while the sync check is pending. BIND_AUTO_CREATE starts the service if it is
        // not running, and onServiceConnected later supplies the stub that checksyncstatus polls.
        if (serviceCheck) {
            TextView syncText = ((TextView) findViewById(R.id.syncText));
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            // The intent names the service component by package and class explicitly, so no intent
            // resolution by action is involved.
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        // Restarts the poll counter, so the first doCheck call from checksyncstatus passes 1.
        control = 1;
        // Set the behind-view for the sliding menu
        setBehindContentView(R.layout.home_screen);
    }

    @Override
    public void onResume(){
        super.onResume();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Sends the user to LoginActivity when no employee id is stored, or when the device is not
        // personal and the timeout has passed. A personal device is never logged out here by time
        // alone.
        if (sess.getSession_eid() <= 0 || (!cState.getPersonalDevice() && sess.getSession_timeout() <= System.currentTimeMillis())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (sess.getCompany() == 0) {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (emp != null) {
                sess.setSession_usergroup(emp.getUsergroup());
                employeeName = emp.getFirstname();
            }
            // Extends the session from now: 3,600,000 ms on a personal device. Otherwise the
            // second assignment overwrites this with 1,200,000 ms, for example 20 minutes after
            // the resume.
            sess.setSession_timeout(System.currentTimeMillis() + 60 * 60 * 1000);
            if (!cState.getPersonalDevice())
                sess.setSession_timeout(System.currentTimeMillis() + 20 * 60 * 1000);
            util_Persist.storeSession(context, sess);
            // Removing the runnable before posting it keeps repeated resumes from stacking several
            // pollers.
            handler.removeCallbacks(checksyncstatus);
            // With the sync pending, the first poll runs after 1000 ms. Otherwise setHome runs
            // immediately, so every resume rebuilds the menu and the task list.
            if (serviceCheck)
                handler.postDelayed(checksyncstatus, 1000);
            else
                setHome();

        } else {
            // Same steps as the employee branch, using the subcontractor lookup instead.
            SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
            if (emp != null) {
                employeeName = emp.getFirstname();
                sess.setSession_usergroup(emp.getUsergroup());
            }
            sess.setSession_timeout(System.currentTimeMillis() + 60 * 60 * 1000);
            if (!cState.getPersonalDevice())
                sess.setSession_timeout(System.currentTimeMillis() + 20 * 60 * 1000);
            util_Persist.storeSession(context, sess);
            handler.removeCallbacks(checksyncstatus);
            if (serviceCheck)
                handler.postDelayed(checksyncstatus, 1000);
            else
                setHome();
        }
    }

    //Polls the sync service every second until the sync has finished, then shows the home screen
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {

            // While no service is bound, or doCheck returns anything but 0, the runnable reposts
            // itself every 1000 ms. A result of 0 calls setHome and clears serviceCheck. A
            // RemoteException ends the polling without reposting and without advancing control.
            try {
                if(service != null) {

                    if(service.doCheck(control) == 0) {
                        setHome();
                        serviceCheck = false;
                    } else
                        handler.postDelayed(this,1000);

                } else
                    handler.postDelayed(this,1000);
                control++;
            }catch (RemoteException e){}

        }
    };

    public void setHome() {
        // Set the normal working home
        setContentView(R.layout.content_layout_nav);
        // The toolbar becomes the support action bar, which onCreatePanelMenu later fills with a
        // custom title view.
        Toolbar clToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity)context).setSupportActionBar(clToolbar);

        // Whether the layout has its own menu_frame decides the mode. Without one, menu_frame is
        // supplied behind the content and opened by sliding. With one, the menu is already on
        // screen and sliding is turned off.
        if(!homeSet) {
            if (findViewById(R.id.menu_frame) == null) {
                // No menu frame in the layout, so the menu frame is set as the behind-view of the sliding menu
                setBehindContentView(R.layout.menu_frame);
                getSlidingMenu().setSlidingEnabled(true);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                // Sets the sliding menu to have no behind-view and disables the option to slide the menu(as it's always present)
                View v = new View(this);
                setBehindContentView(v);
                getSlidingMenu().setSlidingEnabled(false);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }

            // Customizes the sliding menu so the content shrinks, fades and ofsets a certain amount
            SlidingMenu sm = getSlidingMenu();
            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            sm.setShadowWidthRes(R.dimen.shadow_width);
            sm.setShadowDrawable(R.drawable.shadow);
            sm.setBehindScrollScale(0.25f);
            sm.setFadeDegree(0.25f);
            getSlidingMenu().showContent();
            homeSet = true;
        }
        // Only makes sure the static Realm is open; the returned instance is not used here.
        getRealmInstance();

        // A new menu fragment is created on each call and replaces any fragment restored in
        // onCreate. A commit after the state has been saved throws IllegalStateException; it is
        // printed and the method continues.
        menuFragement = new InterestedMenu();
        try{
            // Commits the mMenuFragement to the menu_frame-container in the getSlidingMenu()
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.menu_frame, menuFragement)
                    .commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // setTaskList can call back into setHome when content_frame is missing; after the working
        // layout is in place, that second pass finds the frame.
        setTaskList();
        setBottomNavigation();
    }

    private void setBottomNavigation() {
        // The menu is cleared and reinflated on each call, so repeated setHome calls do not
        // duplicate the items. Each item gets a white AwsomeFontDrawable glyph at size 25 and a
        // localized title.
        BottomNavigationView  BNVL = (BottomNavigationView) findViewById(R.id.nav_view);

        AwsomeFontDrawable bckDrawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        bckDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        bckDrawable.setTextSize(25);
        BNVL.getMenu().clear();
        BNVL.inflateMenu(R.menu.menu_home_screen_audit);
        BNVL.getMenu().findItem(R.id.mnu_dashboard).setIcon(bckDrawable).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable upDateDrawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        upDateDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        upDateDrawable.setTextSize(25);
        BNVL.getMenu().findItem(R.id.mnu_update).setIcon(upDateDrawable).setTitle(getResources().getString(R.string.PX_update));

        // This local count hides the field of the same name. The badge is attached to the item at
        // index 1 and shows the number returned by totalCountPush; nothing is added when that
        // number is 0 or less.
        int count = Helper_UP_WO_Order.totalCountPush(context);
        if(count > 0) {
            BadgeDrawable badgeDrawable = BNVL.getOrCreateBadge(BNVL.getMenu().getItem(1).getItemId());
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(count);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable newDrawable = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        newDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        newDrawable.setTextSize(25);
        BNVL.getMenu().findItem(R.id.mnu_new).setIcon(newDrawable).setTitle(getResources().getString(R.string.PX_new));

        BNVL.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Back finishes the activity. New needs company 0 and checkP("WO", 2), so
                // subcontractors always get the warning. Update calls updateData. Returning false
                // means the tapped item is not shown as selected.
                int menuId = item.getItemId();

                switch (menuId) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_new:
                        if (sess == null)
                            sess = util_Persist.retrieveSession(context);
                        if(sess.getCompany() == 0 && util_Permissions.checkP(context, "WO", 2)) {
                            Intent intent = new Intent(getApplicationContext(), NewTaskActivity.class);
                            startActivity(intent);
                        }
                        else
                            util_Permissions.permissionsWarning(InterestedActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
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
     * Add the different taskList to the content-container in the sliding menu/fragment manager
     */
    public void setTaskList(){

        // A missing content_frame means the working layout is not installed yet. homeSet is
        // cleared and setHome runs, and setHome calls back into this method.
        FrameLayout contentContainer = (FrameLayout)findViewById(R.id.content_frame);
        if(contentContainer == null){
            homeSet = false;
            setHome();
        }
        else {
            currentFragement = new InterestedTasks();
            // Each call builds a new list fragment with the current filter and scroll, and replace
            // discards the previous list.
            Bundle b = new Bundle();
            b.putInt("FILTER_TYPE", FILTER_TYPE);
            b.putString("FILTER_TEXT", FILTER_TEXT);
            b.putInt("LAST_SCROLL",lastTopScroll);
            currentFragement.setArguments(b);
            try {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, currentFragement)
                            .commit();
            }catch (Exception e){
                // If the commit fails, the activity restarts itself with NEW_TASK and CLEAR_TOP
                // and finishes this instance.
                Intent intent = new Intent(context, InterestedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates and sets the options menu item in the action bar
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        // The menu is kept so that later filter changes can toggle the reset item; the item starts
        // hidden.
        mActionBarMenu = menu;
        getMenuInflater().inflate( MenuController.getMenuId(MenuController.menuConfigurations.M_MEQI), menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        TextView jtTxtView = ((TextView)findViewById(R.id.sel_prev_jobtitle));
        if(sess == null)
            sess = util_Persist.retrieveSession(context);
        Employee_m e_bip =  Helper_Employee.getEmployee(context, sess.getSession_eid());
        if(jtTxtView != null && e_bip != null){
            jtTxtView.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            // Title format is "<interested in>- <first name> [ <count> ]"; with count 3 it ends in
            // " [ 3 ]".
            jtTxtView.setText(getResources().getString(R.string.PX_interested_in)+"- "+e_bip.getFirstname()+ " [ " +count+ " ]");
        }
        // Don't try to set button OnClick listener if view isn't present
        ImageView btn_ocm = ((ImageView)findViewById(R.id.actionbar_openclose_menu_image));
        if(btn_ocm != null) {
            btn_ocm.setOnClickListener(mActionMenuOnClickListerner);
        }

        // The reset item gets a white filter glyph as its icon.
        MenuItem item = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable filterDrawable= new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        filterDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        filterDrawable.setTextSize(25);
        item.setIcon(filterDrawable);

        // When a filter label was restored, the reset item is shown and onChildClick rebuilds the
        // filtered title.
        if(!fDisplay.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Clears all filters in case if the reset button is pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reset clears all four filter fields, rebuilds an unfiltered list starting at the
        // top, hides the reset item and restores the plain title.
        if(item.getItemId() == R.id.menu_reset_search_filters) {
            FILTER_TYPE = 0;
            FILTER_TEXT = "";
            lastTopScroll = 0;
            fDisplay = "";
            setTaskList();
            MenuController.setMenuResetVisible(mActionBarMenu, false);
            Employee_m e_bip =  Helper_Employee.getEmployee(context, sess.getSession_eid());
            TextView jtTxtView = ((TextView)findViewById(R.id.sel_prev_jobtitle));
            if(jtTxtView != null && e_bip != null){
                jtTxtView.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
                jtTxtView.setText(getResources().getString(R.string.PX_interested_in)+"- "+e_bip.getFirstname()+ " [ "+count+" ]");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the filter chosen in the menu and reloads the task list
     */
    @Override
    public void filterClick(int mode, String item_id) {
        // The scroll is zeroed so the filtered list starts at the top. The title is not changed
        // here; onChildClick handles that.
        FILTER_TYPE = mode;
        FILTER_TEXT = item_id;
        lastTopScroll = 0;
        setTaskList();
    }

    /**
     * Shows the chosen filter in the action bar title and closes the sliding menu
     */
    @Override
    public void onChildClick(String elementName) {
        TextView tv = (TextView)findViewById(R.id.sel_prev_jobtitle);
        // The raw label is stored before the prefix is added, so updateCount and onCreatePanelMenu
        // can rebuild the full title later. For label "Open" and count 4, the title ends in " :
        // Open [ 4 ]". Without an employee record, only the raw label is shown.
        fDisplay = elementName;
        if(sess == null)
            sess = util_Persist.retrieveSession(context);
        Employee_m e_bip =  Helper_Employee.getEmployee(context, sess.getSession_eid());
        if(e_bip != null)
            elementName = getResources().getString(R.string.PX_interested_in)+"- " +e_bip.getFirstname()+ " : "+ elementName + " [ " + count + " ]";
        if(tv != null){
            tv.setText(elementName);
            // The text size drops to 15 for titles longer than 15 characters, and nothing in the
            // shown code sets it back.
            if (elementName.length() > 15)
                tv.setTextSize(15);
            // The menu is closed and the reset item shown only when the title view exists.
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }
    }

    /**
     * Shows a overlay with information about this screen, if the user hasn't dismissed this message before
     */
    private void showActivityOverlay(){
        // Shown when Helper_Overlay.showScreen returns true for this screen key, company and
        // employee, or when OVER_DEBUG is set. Any dialog already showing is cancelled first, so
        // at most one overlay is shown.
        if (Helper_Overlay.showScreen(context, "flextask.task_interested_activity", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            //Overlay
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_task_list);
            TextView text1aa = (TextView) dialog.findViewById(R.id.textView1);
            TextView text11 = (TextView) dialog.findViewById(R.id.textView2);
            TextView text1bb = (TextView) dialog.findViewById(R.id.textView3);
            TextView text12 = (TextView) dialog.findViewById(R.id.textView4);
            TextView filterTxt = (TextView) dialog.findViewById(R.id.menu_filter);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");

            // The filter hint joins two localized strings around the %PROJECT% value produced by
            // util_Customer.replaceVariables.
            filterTxt.setText(context.getResources().getString(R.string.PX_swipe_to_choose_filter_options)+"\n"
                    + util_Customer.replaceVariables(context, "%PROJECT%") +"," + context.getResources().getString(R.string.PX_category_and_orgonise));

            text1aa.setTypeface(typeFace);
            text1bb.setTypeface(typeFace);
            text11.setTypeface(typeFace);
            text12.setTypeface(typeFace);
            filterTxt.setTypeface(typeFace);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && !isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Pressing done records a HelpOverlay through Helper_Overlay.Save. It uses the
                    // same screen key, company and employee as the showScreen check, with the
                    // current time.
                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flextask.task_interested_activity");

                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, ho);
                }
            });

            // Showing a dialog for an activity that is finishing can fail with a window token
            // error, hence this guard.
            if (!isFinishing()) {
                if(dialog != null) {
                    if (!dialog.isShowing())
                        dialog.show();
                }
            }
        }


    }

    /**
     * Launches the order detailing activity
     */
    @Override
    public void onWOClick(int cb_orderid) {
        // The chosen order id is passed to TaskActivity as the int extra "woid".
        Intent i = new Intent(this, TaskActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("woid", cb_orderid);
        i.putExtras(extras);
        startActivity(i);
    }

    //Static realm instance
    public static Realm getRealmInstance (){
        // Opens the default Realm lazily and opens a new one when the stored instance has been
        // closed. A Realm instance can only be used on the thread that opened it.
        if(realm == null)
            realm = Realm.getDefaultInstance();
        if (realm != null &&realm.isClosed())
            realm = Realm.getDefaultInstance();
        return realm;
    }

    class AdditionServiceConnection implements ServiceConnection {
        /**
         * Stores the AIDL proxy and marks the connection. After 500 ms it sends doCheck(1), the
         * same value the first poll from checksyncstatus sends; any RemoteException is ignored.
         */
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null)
                            service.doCheck(1);
                    } catch (RemoteException e) {

                    }
                }
            }, 500);
        }

        /**
         * Clearing the proxy makes checksyncstatus wait and retry until the service reconnects.
         */
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }

    }

    @Override
    public void updateScroll(int top) {
        // Zero and negative offsets are ignored. A saved value of 240 stays 240 when the list
        // reports 0.
        if(top > 0)
            lastTopScroll = top;
    }

    public void updateData() {
        // With no connectivity, only a toast is shown. Otherwise the listed sync processes get a
        // next-run time of now minus 300,000 ms, which is five minutes earlier. This happens even
        // when serviceCheck then blocks the new SyncListAsync with the already-in-sync toast.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            //Reset all syncprocesses to reload
            String [] processes = new String[]{ //WORKORDER RELATED
                    "options",
                    "customer_details",
                    "workorders",
                    "workorderelement",
                    "wo_cc",
                    "workordercomment",
                    "workordercategory",
                    "wo_files",
                    "workordercategorylinks",
                    "WO_source",
                    "projects"
            };
            Helper_Sync.bulkSetNext(context, processes, System.currentTimeMillis() - 300000, true);

            if(serviceCheck)
                Toast.makeText(context,getResources().getString(R.string.PX_already_in_sync),Toast.LENGTH_SHORT).show();
            else
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
        }
        else
            Toast.makeText(context,getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateCount(int newCount) {
        // Refreshes the title so it shows the new task count with the current filter label, or
        // the unfiltered title when there is none.
        count = newCount;
        // With a filter label set, onChildClick rebuilds the title, and when the title view exists
        // this also closes the sliding menu on every count update.
        if(fDisplay.equalsIgnoreCase("")) {
            Employee_m e_bip =  Helper_Employee.getEmployee(context, sess.getSession_eid());
            TextView jtTxtView = ((TextView)findViewById(R.id.sel_prev_jobtitle));
            if(jtTxtView != null && e_bip != null)
                jtTxtView.setText(getResources().getString(R.string.PX_interested_in)+"- "+e_bip.getFirstname()+ " [ " +count+ " ]");
        } else
            onChildClick(fDisplay);
    }

    @Override
    protected void onDestroy() {

        // Teardown runs in this order: cancel the async sync, unbind the service, finish the list,
        // close the shared Realm, clear the instance and the MenuController. Removing
        // checksyncstatus stops a pending poll from calling setHome on a destroyed activity.
        if (updateAsync != null)
            updateAsync.cancel(true);

        if(serviceConnected)
            releaseService();
        if(currentFragement != null)
            currentFragement.finish();
        if(realm != null && !realm.isClosed()) {
            realm.close();
        }
        instance = null;
        MenuController.finish();
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();

    }

    /**
     * Only called when serviceConnected is true; unbindService throws IllegalArgumentException for
     * a connection that is not bound.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        // Built once and cached, so every caller gets the same delegate. It wraps the default
        // delegate in a ViewPumpAppCompatDelegate that passes contexts through
        // Restring.wrapContext.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
