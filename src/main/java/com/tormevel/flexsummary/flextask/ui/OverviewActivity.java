/*
 * Shows the task overview once a stored session is valid and a bound sync-check service reports
 * nothing pending. Until then the sync_pending layout is shown. onCreate binds the service, and
 * onResume checks and extends the session. It then either starts the one-second checksyncstatus
 * poll or calls setHome directly. setHome swaps in the home layout and calls setTaskList and
 * setBottomNavigation. The static ActiveFragment picks the fragment: 1001 for the CategoryOverview
 * list and 1005 for CategoryTasks of one category. Category clicks and the back key switch between
 * the two, and filter text, scroll position and fragment choice go into saved instance state.
 */
package com.tormevel.flexsummary.flextask.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.category_overview.CategoryOverview;
import com.tormevel.flexsummary.flextask.ui.category_overview.CategoryTasks;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import dev.b3nedikt.restring.Restring;

public class OverviewActivity  extends BaseActivity implements CategoryTasks.clickBack, CategoryOverview.scrollUpdate, CategoryOverview.updateTitle, CategoryTasks.scrollUpdate, CategoryTasks.updateTitle, CategoryOverview.clickCategory {

    Context context;

    /**
     * Static, so the value outlives one instance; onCreate resets it to 1001 on a fresh launch and
     * restores it from saved state otherwise.
     */
    private static long ActiveFragment = 1001;

    ConnectionState cState;
    Session sess;

    SyncCheckService service;
    /**
     * serviceConnected is set in onServiceConnected and cleared in releaseService. serviceCheck
     * stays true until a poll sees doCheck return 0. After that, onResume goes straight to
     * setHome, and updateData starts a SyncListAsync instead of showing the already-in-sync toast.
     */
    Boolean serviceConnected = false, serviceCheck = true;
    /**
     * Counter passed to doCheck on each poll; reset to 1 in onCreate and incremented after every
     * poll tick.
     */
    int control = 1;

    AdditionServiceConnection connection;

    final Handler handler = new Handler();

    Boolean OVER_DEBUG = false;

    /**
     * Only positive values from updateScroll are stored; filterClick resets it to 0.
     */
    int lastTopScroll = 0;
    int FILTER_TYPE = 0;
    /**
     * FILTER_TEXT holds either search text from filterClick or a category id as text from
     * onCategoryClick, and is handed to CategoryTasks.
     */
    String FILTER_TEXT = "", employeeName = "";

    Boolean fragmentControl = true, homeSet = false;

    Fragment currentFragement = null;
    SyncListAsync updateAsync = null;

    //region state change
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key has a double underscore and must match the read in onCreate exactly, or the type
        // falls back to 0.
        savedInstanceState.putInt("FILTER__TYPE", FILTER_TYPE);
        savedInstanceState.putString("FILTER_TEXT", FILTER_TEXT);
        savedInstanceState.putInt("LAST_SCROLL", lastTopScroll);
        savedInstanceState.putLong("activeFragment", ActiveFragment);
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
    }
    //endregion
    //region onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);

        // Lifts every StrictMode thread check for the main thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A fresh launch resets the static ActiveFragment; otherwise a 1005 left by an earlier
        // instance would open the task list directly.
        if (savedInstanceState != null) {
            fragmentControl = false;
            FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            ActiveFragment = savedInstanceState.getLong("activeFragment", 1001);
            savedInstanceState.putBoolean("serviceControl", serviceCheck);
        } else {
            ActiveFragment = 1001;
        }

        // Shows the wait message on the sync_pending layout and binds to the sync service by
        // explicit class name. BIND_AUTO_CREATE creates the service if needed, and the binder
        // arrives later in AdditionServiceConnection.
        if (serviceCheck) {
            TextView syncText = findViewById(R.id.syncText);
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        control = 1;
    }
    //endregion
    //region onResume
    @Override
    public void onResume() {
        super.onResume();

        Employee_m employee;
        SubEmployee_m subemployee;
        Intent intent;
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // The session counts as valid when the employee id is positive and either the device is
        // personal or the timeout is still in the future. For example, on a shared device with an
        // expired timeout, the user is sent to LoginActivity and this activity finishes.
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            // Company 0 reads the employee through Helper_Employee; any other company reads
            // Helper_SubEmployee. Apart from the lookup, both branches do the same work.
            if (sess.getCompany() == 0) {
                employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if (employee != null) {
                    sess.setSession_usergroup(employee.getUsergroup());
                    employeeName = employee.getFirstname();
                }
                // Sliding expiry, renewed on every resume: 3600000 ms (60 minutes) from now. On a
                // non-personal device it is overwritten to 1200000 ms (20 minutes).
                sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                if (!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                }
                util_Persist.storeSession(context, sess);
                if (serviceCheck) {
                    // Removing first keeps repeated resumes from stacking several polling loops on
                    // the handler.
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000);
                } else {
                    setHome();
                }
            } else {
                subemployee = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if (subemployee != null) {
                    employeeName = subemployee.getFirstname();
                    sess.setSession_usergroup(subemployee.getUsergroup());
                }
                sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                if (!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                }
                util_Persist.storeSession(context, sess);
                if (serviceCheck) {
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000);
                } else {
                    setHome();
                }
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    //endregion
    //region setHome
    public void setHome() {
        // Replaces the sync_pending layout, so views from it such as syncText are gone after this
        // call.
        setContentView(R.layout.home_responsive_full_nav);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView t = (TextView) toolbar.findViewById(R.id.toolbar_text);

        if (t != null) {
            // The toolbar text comes from the "WO" module's display name; with no module, the text
            // is left unchanged.
            Modules module = Helper_Modules.getModule(context, "WO");
            if (module != null) {
                t.setText(module.getDisplayname() + "");
            }

        }
        setTaskList();
        setBottomNavigation();

    }

    //endregion
    //region setBottomNavigation
    @SuppressLint("RestrictedApi")
    private void setBottomNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable.setTextSize(25);
        // Clearing before inflating keeps repeated setHome calls from adding the menu items twice.
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        MenuItem mnu_dashboard = navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(drawable).setTitle(getResources().getString(R.string.PX_back));

        drawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable.setTextSize(25);
        MenuItem mnu_update = navView.getMenu().findItem(R.id.mnu_update).setIcon(drawable).setTitle(getResources().getString(R.string.PX_update));
        // The badge goes on the menu's second item and is created and shown only when the pending
        // push count is above zero.
        int totalCount = Helper_UP_WO_Order.totalCountPush(context);
        BadgeDrawable badgeDrawable;


        if (totalCount > 0) {
            badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(totalCount);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }


        drawable = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable.setTextSize(25);
        MenuItem mnu_new = navView.getMenu().findItem(R.id.mnu_new).setIcon(drawable).setTitle(getResources().getString(R.string.PX_new));

        // The listener returns false for every item, so the bottom bar never marks an item as
        // selected.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_new:
                        // The session is read again if it is missing. Creating a task needs
                        // company 0 and the "WO" permission at level 2; every other case shows the
                        // permissions warning.
                        if (sess == null) {
                            sess = util_Persist.retrieveSession(context);
                        }
                        if (sess.getCompany() == 0) {
                            if (util_Permissions.checkP(context, "WO", 2)) {
                                intent = new Intent(getApplicationContext(), NewTaskActivity.class);
                                startActivity(intent);
                            } else {
                                util_Permissions.permissionsWarning(OverviewActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                            }
                        } else {
                            util_Permissions.permissionsWarning(OverviewActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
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
    //endregion
    //region doTitle
    public void doTitle(String title) {
        setTitle(title);
    }
    //endregion

    //region setTaskList
    public void setTaskList() {
        // Without content_frame, the home layout is not in place yet, so setHome builds it and
        // calls back here.
        FrameLayout frame = findViewById(R.id.content_frame);
        if (frame != null) {

            // Any value other than 1001 is normalised to 1005, which shows the task list with the
            // current filter text and scroll.
            if (ActiveFragment == 1001) {
                currentFragement = new CategoryOverview();
                Bundle args = new Bundle();
                args.putInt("LAST_SCROLL", lastTopScroll);
                currentFragement.setArguments(args);
            } else {
                ActiveFragment = 1005;
                currentFragement = new CategoryTasks();
                Bundle args = new Bundle();
                args.putString("FILTER_TEXT", FILTER_TEXT);
                args.putInt("LAST_SCROLL", lastTopScroll);
                currentFragement.setArguments(args);
            }
            // If beginning or committing the replace throws, the activity restarts itself with
            // NEW_TASK and CLEAR_TOP and finishes the current instance.
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement);
                ft.commit();
            } catch (Exception e) {
                Intent intent = new Intent(context, OverviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
                e.printStackTrace();
            }
        } else {
            homeSet = false;
            setHome();
        }
    }

    //endregion
    //region filterClick
    public void filterClick(int type, String searchText) {
        // FILTER_TYPE is only stored and saved in state; setTaskList passes just the text and
        // scroll to the fragment.
        FILTER_TYPE = type;
        FILTER_TEXT = searchText;
        lastTopScroll = 0;
        setTaskList();
    }

    //endregion

    //region onClick
    @Override
    public void onWOClick(int woid) {
        Intent intent = new Intent(this, TaskActivity.class);
        Bundle b = new Bundle();
        b.putInt("woid", woid);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void updateScroll(int lastTopScroll) {
        // Zero or negative reports are ignored, so the last positive position is kept.
        if (lastTopScroll > 0) {
            this.lastTopScroll = lastTopScroll;
        }
    }
    //endregion

    //region onCategoryClick
    public void onCategoryClick(int categoryid) {
        // A positive id opens CategoryTasks filtered by the id as text (7 becomes "7"). No
        // LAST_SCROLL is passed, so the list starts from the top. A non-positive id only sets
        // ActiveFragment back to 1001 and replaces no fragment.
        if (categoryid > 0) {
            ActiveFragment = 1005;
            currentFragement = new CategoryTasks();
            Bundle args = new Bundle();
            FILTER_TEXT = categoryid + "";
            args.putString("FILTER_TEXT", categoryid + "");
            currentFragement.setArguments(args);
            try {


                FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement);
                ft.commit();
            } catch (Exception e) {
                Intent intent = new Intent(context, OverviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
                e.printStackTrace();
            }
        } else {
            ActiveFragment = 1001;
        }

    }
    //endregion

    //region doOKBack
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press, not key repeats. From the task list it returns to the
        // category overview; otherwise the activity finishes. Super is skipped in this case, so
        // the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (ActiveFragment == 1005) {
                ActiveFragment = 1001;
                setTaskList();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion

    //region checksyncstatus
    // Polls the sync service every second until it reports no pending sync, then shows the home screen
    final Runnable checksyncstatus = new Runnable() {
        // With no binder yet, or a non-zero doCheck result, the runnable reposts itself after 1000
        // ms. A zero result shows home and clears serviceCheck without reposting. control grows by
        // one per tick. A RemoteException skips the repost and the increment, which ends the loop.
        @Override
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
            }

        }
    };
    //endregion
    //region UpdateData
    public void updateData() {
        // Runs only when NetworkUtil reports connectivity. It passes the listed table names, with
        // a time 300000 ms (5 minutes) before now, to Helper_Sync.bulkSetNext. Then it either
        // reports that the startup check is still running or starts a SyncListAsync.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(context, new String[]{"options", "workorders", "workorderelement", "wo_cc", "workordercomment", "workordercategory", "workordercategorylinks", "WO_source", "wo_files", "projects"}, System.currentTimeMillis() - 300000, true);
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = new SyncListAsync(this, cState);
                updateAsync.execute();
            }

        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }
    //endregion
    //region onDestroy
    @Override
    protected void onDestroy() {

        // Cancels a running update, unbinds only if bound, and drops pending polls before the
        // activity goes away.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }

        /** Release the service */
        if (serviceConnected) {
            releaseService();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }
    //endregion

    //region ReleaseService
    private void releaseService() {
        // Clearing the connection and the flag means onDestroy will not try to unbind a second
        // time.
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }
//endregion
    //region AdditionServiceConnection
    class AdditionServiceConnection implements ServiceConnection {
        /**
         * Stores the binder proxy and marks the connection. After 500 ms it calls doCheck(1) once
         * on a separate Handler; the regular checksyncstatus loop then sees service as non-null on
         * its next tick.
         */
        public void onServiceConnected(ComponentName className, IBinder boundService) {

            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
         * With service null again, checksyncstatus keeps reposting every second until a new binder
         * arrives; serviceConnected is left true.
         */
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    }
    //endregion
    //region getDelegate
    private AppCompatDelegate appCompatDelegate = null;

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Built once and cached, so every call returns the same delegate. It wraps the default
        // delegate with ViewPumpAppCompatDelegate, with Restring::wrapContext passed in as the
        // context wrapper.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);

        }
        return appCompatDelegate;
    }
    //endregion
}
