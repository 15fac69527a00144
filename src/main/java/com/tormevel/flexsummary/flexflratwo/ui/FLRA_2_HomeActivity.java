/*
 * Home screen for FLRA version 2 records: it first shows a waiting layout, then the history list
 * once the background sync check reports it is done. onCreate binds to the sync check service, and
 * onResume checks the stored session for an employee or a subcontractor employee. It then extends
 * the timeout and either polls the service every second or goes straight to setHome. setHome swaps
 * in the full layout, sets the toolbar title, loads the history fragment and builds the bottom
 * navigation. The serviceCheck flag links these steps: it is saved across recreation, cleared only
 * by a finished poll, and makes updateData refuse a second sync while true.
 */
package com.tormevel.flexsummary.flexflratwo.ui;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexflratwo.ui.flra.FLRA_2_Main;
import com.tormevel.flexsummary.flexflratwo.ui.flra.FLRA_2_Start;
import com.tormevel.flexsummary.flexflratwo.ui.history.FLRA_2_Active;
import com.tormevel.flexsummary.flexflratwo.utils.FLRA2ConnectControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.flra.Helper_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * History for FLRA_2 Submission
 */

public class FLRA_2_HomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {

    /**
     * cState and sess are reloaded from storage on each onResume, and setHome writes cState back.
     */
    ConnectionState cState;
    Session sess;
    /**
     * Label read from the flex options. It is used for the title and the permission warning, and
     * when null neither is shown.
     */
    String option;
    Context context;
    /**
     * Null until onServiceConnected runs and again after a disconnect. The poller treats null as
     * not bound yet and retries.
     */
    SyncCheckService service;
    AdditionServiceConnection conn;
    /**
     * Rebuilds the home screen whenever a sync completed broadcast arrives. It is only registered
     * between onResume and onPause, and it leaves serviceCheck unchanged.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    final Handler handler = new Handler();
    /**
     * Set only once a connection has actually arrived, so onDestroy unbinds only a binding that
     * was made.
     */
    Boolean serviceConnected = false;
    /**
     * True while the screen is still waiting for the sync check to finish. It becomes false only
     * when a poll gets status 0.
     */
    Boolean serviceCheck = true;
    /**
     * Counter passed to doCheck on each poll. It restarts at 1 in onCreate, so the third poll
     * after creation passes 3.
     */
    int control = 1;
    /**
     * Polls once and reposts itself after 1000 ms until doCheck returns 0. For example, status 2
     * leads to another check a second later, while status 0 shows the home screen and stops
     * polling.
     */
    Runnable checksyncstatus = new Runnable() {
        public void run() {
            try {
                if (service != null) {//service status 0 means the sync is done
                    int serviceStatus = service.doCheck(control);

                    if (serviceStatus == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    } //service not done yet
                } else {
                    //service not bound yet - wait another cycle
                    handler.postDelayed(this, 1000);
                }
                // Incremented on every run that does not throw, bound or not. A RemoteException
                // from doCheck skips both the repost and this increment, which ends polling.
                control++;
            } catch (RemoteException e) {
            }
        }
    };
    SyncListAsync updateAsync = null;

    /**
     * True only when there is an active network and it reports connected. A missing active network
     * gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();


    }

    @Override
    public void onPause() {
        // Pairs with the registerReceiver call in onResume, so each resume registers once and each
        // pause unregisters once.
        this.unregisterReceiver(this.syncCompleted);
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FLRA_2_HomeActivity.super.onCreate(savedInstanceState);
        context = getApplicationContext();

        //set the title of the list view
        option = Helper_FlexOption.getID(this.context, "FLRAV2ITEMLABEL");
        // The title is set only when the option exists, with a space appended to the label.
        if (option != null) {
            setTitle(option+ " ");
        }

        //always start with the waiting screen until they are in the app
        setContentView(R.layout.sync_pending);

        //to avoid network on mainthread errors
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A recreated activity restores the flag, so once the sync was seen as done it neither
        // rebinds nor shows the wait again.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        //bind to the service to check the sync status on this device
        if (serviceCheck) {
            TextView syncTextView = (TextView) findViewById(R.id.syncText);
            syncTextView.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            conn = new AdditionServiceConnection();
            Intent intent = new Intent();
            // Binds by explicit package and class name. BIND_AUTO_CREATE starts the service if
            // needed, and the binder arrives later through AdditionServiceConnection.
            intent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }

        // Restarts the poll counter for this instance.
        control = 1;

        try {
            // Any exception from the status update is caught and ignored, so creation always
            // finishes.
            Helper_Sync.bulkUpdateStatus(this.context, FLRA2ConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can tell after recreation whether the wait is still needed.
        outState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        //STEP 1 DEFINE SESSION EXISTANCE
        cState = util_Persist.retrieveConnectionState(this.context);
        sess = util_Persist.retrieveSession(this.context);

        // Registered on every resume and unregistered in onPause.
        IntentFilter completedIntentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // The receiver only hears broadcasts with this exact action string.
        this.registerReceiver(syncCompleted, completedIntentFilter);

        //STEP 2 CHECK THE SESSION
        //if there is no complete session - take to logon
        if ((sess.getSession_eid() > 0) && ((cState.getPersonalDevice()) || (sess.getSession_timeout() > System.currentTimeMillis()))) {

            // This point is reached only with a positive session id and either a personal device
            // or an unexpired timeout. Company 0 is checked against employee records, and any
            // other value against subcontractor employees.
            if (sess.getCompany() == 0) {
                //CHECK FOR PERMISSIONS CHANGES
                Employee_m employee = Helper_Employee.getEmployee(this.context, sess.getSession_eid());
                //Valid employee or support
                if (employee != null && (employee.getUsername().equalsIgnoreCase("support") || (employee.getStatus() == 1 && employee.getUser_active() == 1))) {

                    //RESET THE TIMEOUT
                    sess.setSession_usergroup(employee.getUsergroup());
                    // Shared devices then overwrite this with 20 minutes (1,200,000 ms instead of
                    // 3,600,000 ms), so only personal devices keep the hour.
                    sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));//add 60 minutes to the current date
                    if (!cState.getPersonalDevice()) {
                        //RESET THE TIMEOUT
                        sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));//add 20 minutes to the current date
                    }

                    //store the sess data
                    util_Persist.storeSession(this.context, sess);

                    // removeCallbacks first means repeated resumes never leave two pollers running
                    // at once.
                    if (serviceCheck) {
                        //kick off a timer delay to check if the sync has completed
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }

                } else {
                    //if employee is invalid/inactive just kill the login
                    if (employee != null) {
                        // The session is replaced with a fresh one only when an inactive employee
                        // record was found, and not when none exists.
                        sess = new Session();
                    }
                    // Ends the session and sends the user to the login screen, then finish closes
                    // this screen.
                    util_Session.killSession(this.context, LoginActivity.class);
                    finish();
                }

            } else {
                // Subcontractor employees only need status 1. There is no support username
                // exception and no user_active check.
                SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(this.context, sess.getSession_eid());
                //Valid subemployee
                if (subemployee != null && (subemployee.getStatus() == 1)) {

                    //RESET THE TIMEOUT
                    sess.setSession_usergroup(subemployee.getUsergroup());
                    sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));//add 60 minutes to the current date
                    if (!cState.getPersonalDevice()) {
                        //RESET THE TIMEOUT
                        sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));//add 20 minutes to the current date
                    }

                    //store the sess data
                    util_Persist.storeSession(this.context, sess);

                    if (serviceCheck) {
                        //kick off a timer delay to check if the sync has completed
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }

                } else {
                    //if employee is invalid/inactive just kill the login
                    if (subemployee != null) {
                        sess = new Session();
                    }
                    util_Session.killSession(this.context, LoginActivity.class);
                    finish();
                }
            }

        } else {
            // Neither a valid session id nor valid timing was found, so the user is sent to log
            // in.
            util_Session.killSession(this.context, LoginActivity.class);
            finish();
        }
    }

    /**
     * Called from onResume, from a finished poll and from the broadcast receiver. Each call
     * replaces the layout, so all views, the fragment and the menu are rebuilt.
     */
    public void setHome() {
        setContentView(R.layout.home_responsive_full_nav);
        //always reset the current settings
        util_Persist.storeConnectionState(this.context, cState);

        //Set Header With Brand and Modules
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_text);
        if (mTitle != null) {
            // The title comes from the FLRA module's display name, and is left unchanged if the
            // toolbar text view or the module is missing.
            Modules module = Helper_Modules.getModule(this.context, "FLRA");

            if (module != null) {
                mTitle.setText("" + module.getDisplayname());
            }
        }

        //SET HISTORY PANE
        setHistory();

        //SET NAVIGATION MENU OPTIONS
        setBottomNavigation();

    }

    /**
     * Builds the three navigation items (back, update, new) with icon font drawables, and badges
     * update with the count of records waiting to upload.
     */
    private void setBottomNavigation() {
        BottomNavigationView navigation = findViewById(R.id.nav_view);
        AwsomeFontDrawable icon;
        icon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);
        // Clearing before inflating keeps repeated setHome calls from adding duplicate items.
        navigation.getMenu().clear();
        navigation.inflateMenu(R.menu.menu_home_screen_audit);
        navigation.getMenu().findItem(R.id.mnu_dashboard).setIcon(icon).setTitle(getResources().getString(R.string.PX_back));

        icon = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);
        navigation.getMenu().findItem(R.id.mnu_update).setIcon(icon).setTitle(getResources().getString(R.string.PX_update));

        //badge the update button with the number of records waiting to upload
        int push_count = Helper_UP_FLRA_2.totalCountPush(context);

        if (push_count > 0) {
            // Index 1 is the second item in the inflated menu's order. The badge is only created
            // when the count is above 0.
            BadgeDrawable badge = navigation.getOrCreateBadge(navigation.getMenu().getItem(1).getItemId());
            badge.setVisible(true);
            badge.setNumber(push_count);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        icon = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);

        navigation.getMenu().findItem(R.id.mnu_new).setIcon(icon).setTitle(getResources().getString(R.string.PX_new));

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_update:
                        updateData();

                        break;

                    case R.id.mnu_new:

                        // Permission level 2 on the FLRA module is needed to start a new record.
                        if (util_Permissions.checkP(context, "FLRA", 2)) {
                            //this should launch the editor
                            if (Helper_FLRA_Category.totalCount(context) > 0) {
                                // The editor opens only when categories exist locally. Otherwise
                                // updateData is called to fetch master data instead.
                                Intent intent = new Intent(getApplicationContext(), FLRA_2_Start.class);
                                startActivity(intent);
                            } else {
                                //try to download the master data
                                updateData();
                            }
                        } else {
                            //ALERTDIALOG
                            if (option != null) {
                                // The warning is shown only when the label option exists, since
                                // the label is part of its text.
                                util_Permissions.permissionsWarning(FLRA_2_HomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new) + " " + option ).show();
                            }
                        }

                        break;

                }
                // Returning false keeps the tapped item from being displayed as selected.
                return false;
            }
        });
    }

    /**
     * Replaces the content frame with a new history fragment each call, which is how the list
     * refreshes after a delete. A failed commit is only printed.
     */
    public void setHistory() {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, new FLRA_2_Active())
                    .commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any running update, unbinds if bound and drops pending polls, so the runnable never
     * calls setHome after destruction.
     */
    @Override
    protected void onDestroy() {
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }

        if (serviceConnected) {
            releaseService();
        }

        handler.removeCallbacks(checksyncstatus);

        super.onDestroy();
    }

    /**
     * Receives the binder asynchronously after bindService. It converts the binder to the service
     * interface through the generated stub.
     */
    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            FLRA_2_HomeActivity.this.service = SyncCheckService.Stub.asInterface(boundService);

            serviceConnected = true;

            // A one-off check with control 1 runs 500 ms after connecting. Its result is ignored,
            // and the status that matters comes from the poller.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null) {
                            service.doCheck(1);//control for what to check
                        }
                    } catch (RemoteException e) {
                    }
                }
            }, 500);
        }

        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, the poller keeps reposting every second until a new connection
            // sets the service.
            service = null;
        }
    }

    /**
     * Clearing the flag lets onDestroy skip unbinding twice.
     */
    private void releaseService() {
        unbindService(conn);
        conn = null;
        serviceConnected = false;
    }


    /**
     * The clicked view's tag holds the local record id for delete or edit.
     */
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.history_delete_tag:
                //call delete Aid
                TextView deleteView = (TextView) view.findViewById(R.id.history_delete_tag);
                // Calling findViewById on the clicked view with its own id returns that same view.
                int delete_id = (int) deleteView.getTag();

                // This activity is passed as the listener, so the user's choice comes back through
                // onDialogDeleteLocalSelected.
                util_Dialog.DeleteLocalDialog(this, this, delete_id, 0);

                break;

            case R.id.history_edit_tag:
                //call edit Aid
                TextView editView = (TextView) view.findViewById(R.id.history_edit_tag);
                int edit_id = (int) editView.getTag();

                //open a new activity to edit the record
                Intent intent = new Intent(this, FLRA_2_Main.class);
                Bundle bundle = new Bundle();
                //bundle only needs the aid
                bundle.putInt("aid", edit_id);
                // The editor gets only the record id under the key "aid".
                intent.putExtras(bundle);

                startActivity(intent);

                break;

        }

    }

    @Override
    public void onDialogDeleteLocalSelected(int buttonPressed, int itemToDelete, int deleteId) {
        // Only the positive button deletes. Here itemToDelete carries the record id given to the
        // dialog.
        if (buttonPressed == util_Dialog.APP_BUTTON_POSITIVE) {
            //delete the local record
            try {
                // A failed delete is printed and the list is still refreshed.
                Helper_UP_FLRA_2.deleteLocalData(this.context, itemToDelete);

            } catch (Exception e) {
                e.printStackTrace();
            }

            //set the history list
            setHistory();
        }
    }


    /**
     * When online, marks the core tables for a full download and broadcasts a sync request to
     * RequestSync. When offline, it only shows a toast.
     */
    public void syncAll() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            //set the tables for a full download with a 5 minute window to get what might have been missed on the last download
            Helper_Sync.bulkSetNextFull(context, new String[]{"projects", "employee", "subemployees", "options"}, System.currentTimeMillis() - (1000 * 60 * 5), true);

            //RequestSync is a broadcast receiver
            Intent i = new Intent(new Intent(this, RequestSync.class));
            i.setAction("com.tormevel.flexconnect.doSync");
            sendBroadcast(i);

        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Marks the FLRA and related tables for download from 5 minutes back. It then starts a
     * SyncListAsync only when no sync wait is in progress, or shows a toast when offline.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            //set the tables for a download with a 5 minute window to get what might have been missed on the last download
            Helper_Sync.bulkSetNext(context, new String[]{"zipStatus", "projects", "projectlocations", "FLRA_Category", "FLRAV2", "employee", "subemployees", "customer_details",
                    "rr_levels", "rr_coding", "FLRAV2", "customer_details", "options"}, System.currentTimeMillis() - (1000 * 60 * 5), true);

            // While serviceCheck is true, the tables are still marked but no new task starts.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                // Kept in updateAsync so onDestroy can cancel it.
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
