/*
 * Home screen of the SBO module, which gates its main view on a bound sync-check service. While
 * the service still reports work, a waiting layout is shown and a runnable polls the service every
 * second. When a poll returns 0, or service checking is off, setHome swaps in the real layout with
 * the active-history fragment, the bottom navigation and a help overlay. onResume first validates
 * the stored session against the employee record, extends the timeout, or kills the session and
 * returns to login. A sync-completed broadcast, registered between onResume and onPause, rebuilds
 * the home screen, and history-row clicks open or delete local audits.
 */
package com.tormevel.flexsummary.flexsbo.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexsbo.ui.history.SBO_ActiveHistory;
import com.tormevel.flexsummary.flexsbo.ui.sbo.SBOMain;
import com.tormevel.flexsummary.flexsbo.ui.sbo.SBOSections;
import com.tormevel.flexsummary.flexsbo.utils.SBOConnectControl;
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

public class SBOHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {
    Context context;
    ConnectionState cState;
    Session sess;
    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen says the screen
     * should not get it.
     */
    Boolean OVER_DEBUG = false; //Should always be set to false

    final Handler handler = new Handler();
    private final SyncCompleted syncCompleted;
    Dialog dialog;
    /**
     * Persisted under "serviceControl" in the saved state and cleared after the first poll that
     * returns 0. A recreated activity after a finished sync therefore skips binding and goes
     * straight to setHome in onResume.
     */
    Boolean serviceCheck = true; //Set to true to enable service connection, set to false to disable the syncCheckService
    
    /**
     * Set only in onServiceConnected; onDestroy unbinds only when this is true, so unbindService
     * is never called for a bind that never connected.
     */
    Boolean serviceConnected = false;
    /**
     * Sequence number sent to doCheck on every poll: reset to 1 in onCreate and incremented after
     * each poll run, whether or not a service was available (third run sends 3).
     */
    int control = 1;

    AdditionServiceConnection connection;
    SyncCheckService service;
    /**
     * Filled from the SBO module display name in setHome and substituted into the overlay text;
     * stays empty if no SBO module is found.
     */
    String moduleName = "";

    public SBOHomeActivity() {
        // Created in the constructor so the same instance is registered in onResume and
        // unregistered in onPause. Each sync-completed broadcast rebuilds the whole home screen.
        syncCompleted = new SyncCompleted() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    setHome();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);

        // Restoring the flag means a sync that had already finished before recreation does not
        // trigger a new bind.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        if (serviceCheck) {
            TextView syncText = findViewById(R.id.syncText);
            String syncString1 = getResources().getString(R.string.PX_sync_in_operation_please_wait);
            syncText.setText(syncString1);
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            // Binds by explicit package and class name; BIND_AUTO_CREATE creates the service if
            // needed, and the binder arrives asynchronously in AdditionServiceConnection.
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        control = 1;
        // Failures here are swallowed so that an error in the sync table cannot stop the activity
        // from being created.
        try {
            Helper_Sync.bulkUpdateStatus(context, SBOConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both are re-read on every resume; setHome later writes cState back.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        final IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Paired with unregisterReceiver in onPause, so broadcasts only rebuild the screen while
        // the activity is in the foreground.
        registerReceiver(syncCompleted, filter);

        // A session is valid when it has a positive employee id and either the device is personal
        // (no timeout check) or the timeout is still in the future; a shared device whose timeout
        // has passed goes to login.
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (emp != null) {
                // The "support" user is exempt; any other employee whose status or user_active is
                // not 1 is logged out.
                if (!emp.getUsername().equalsIgnoreCase("support")
                        && (emp.getStatus() != 1 || emp.getUser_active() != 1)) {
                    sess = new Session();
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                } else {
                    sess.setSession_usergroup(emp.getUsergroup());
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000); //set timeout for another hour
                    if (!cState.getPersonalDevice()) {
                        // On a shared device the one-hour extension (3,600,000 ms) is replaced by
                        // 1,200,000 ms, i.e. 20 minutes.
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                    }
                    util_Persist.storeSession(context, sess);

                    if (serviceCheck) {
                        // Removing before posting keeps repeated resumes from stacking several
                        // polling loops on the same handler.
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                }

            } else {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } else {
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    public void setHome() {
        // Replaces the whole content view, including the sync-pending layout, so every call
        // (including each sync broadcast) builds fresh views and a fresh navigation bar.
        setContentView(R.layout.home_responsive_full_nav);
        util_Persist.storeConnectionState(context, cState);
        //Set toolbar title
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView appTitle = toolbar.findViewById(R.id.toolbar_text);
        if (appTitle != null) {
            Modules module = Helper_Modules.getModule(context, "SBO");
            if (module != null) {
                appTitle.setText("" + module.getDisplayname());
                moduleName = "" + module.getDisplayname();
            }
        }

        setHistory();
        setBottomNavigation();

        // The overlay waits 500 ms so the fragment transaction and navigation bar are set up
        // first; failures are only printed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * This method sets the buttons at the bottom nav bar
     */
    private void setBottomNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        //Create arrow_back button

        AwsomeFontDrawable backIcon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        backIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        backIcon.setTextSize(25);

        //clear menu
        navView.getMenu().clear();
        //inflate menu
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        //Get menu Item
        MenuItem item = navView.getMenu().findItem(R.id.mnu_dashboard);
        //Set properties of the menu Item
        item.setIcon(backIcon).setTitle(getResources().getString(R.string.PX_back));

        //Create sync button
        AwsomeFontDrawable syncIcon = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        syncIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        syncIcon.setTextSize(25);
        //Get menu item
        item = navView.getMenu().findItem(R.id.mnu_update);
        //Get count of items to sync
        int total = Helper_SBO_Audit.totalCountPush(context);
        //Set properties of menu item
        item.setIcon(syncIcon).setTitle(getResources().getString(R.string.PX_update));
        if (total > 0) {
            // set as badge on sync button
            BadgeDrawable badge = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badge.setVisible(true);
            badge.setNumber(total);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }
        //Create a "+"(new) button
        AwsomeFontDrawable newIcon = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        newIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        newIcon.setTextSize(25);
        //Get menu item
        item = navView.getMenu().findItem(R.id.mnu_new);
        //Set properties of menu item
        item.setIcon(newIcon).setTitle(getResources().getString(R.string.PX_new));

        //set on click listener
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning false at the end means the tapped item is not shown as selected.
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        //end current activity
                        finish();
                        break;
                    case R.id.mnu_update:
                        //Call a SyncList Update
                        updateData();
                        break;
                    case R.id.mnu_new:
                        //Create new audit
                        if (util_Permissions.checkP(context, "SBO", 2)) {
                            int total = Helper_SBO_Section.totalCount(context);
                            // With no sections stored locally the audit could not be filled in, so
                            // a data update is started instead.
                            if (total > 0) {
                                //Create an audit object
                                UP_SBO_Audit audit = new UP_SBO_Audit();
                                audit.setStartdate(System.currentTimeMillis());
                                audit.setAuditor(sess.getSession_eid());
                                audit.setCompany(0);
                                //Store this audit locally
                                int aid = (int) Helper_SBO_Audit.Save(context, audit);
                                //Open sections activity to fill-in the details
                                Intent i = new Intent(getApplicationContext(), SBOSections.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("aid", aid);
                                i.putExtras(bundle);
                                startActivity(i);
                            } else {
                                //cannot open till data is downloaded
                                updateData();
                            }
                        } else {
                            //warn user about not having rights to create audits
                            util_Permissions.permissionsWarning(SBOHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }

                        break;
                }
                return false;
            }
        });
    }

    private void showActivityOverlay() {
        // Shown when Helper_Overlay.showScreen allows this screen for the session's company and
        // employee, or when OVER_DEBUG is set.
        if (Helper_Overlay.showScreen(context, "flexsbo.homescreen", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            // Any earlier overlay is cancelled first so repeated setHome calls do not stack
            // dialogs.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_home_new);
            TextView tv1 = dialog.findViewById(R.id.textView1);
            TextView tv2 = dialog.findViewById(R.id.textView2);
            TextView tv3 = dialog.findViewById(R.id.textView3);

            // Replaces the literal word "audits" in the localized string with the module name; if
            // the translation lacks that word the text is unchanged.
            tv2.setText(getResources().getString(
                    R.string.PX_here_is_where_your_audits_are_displayed).replace("audits", "" + moduleName));

            TextView doneButton = dialog.findViewById(R.id.doneButton);

            Typeface myFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Chantelli_Antiqua.ttf");

            tv1.setTypeface(myFont);
            tv2.setTypeface(myFont);
            tv3.setTypeface(myFont);
            doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses only while the activity is alive and the dialog is showing.
                    if (dialog != null) {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // Records that this employee saw the overlay for this company and screen,
                    // stored through the same helper whose showScreen gates the dialog.
                    HelpOverlay o = new HelpOverlay();
                    o.setScreen("flexsbo.homescreen");
                    o.setCompany(sess.getCompany());
                    o.setEmployeeid(sess.getSession_eid());
                    o.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, o);
                }
            });

            // The dialog is only shown on an activity that is not finishing.
            if (!isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

        }
    }

    /**
     * Replaces the content frame with a new SBO_ActiveHistory fragment; also called after a
     * deletion to refresh the list. Transaction failures are printed instead of crashing.
     */
    public void setHistory() {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, new SBO_ActiveHistory())
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only set when updateData runs without the service gate; cancelled in onDestroy.
     */
    SyncListAsync updateAsync = null;

    @Override
    protected void onDestroy() {
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        // Stops the polling loop so it cannot call setHome after destruction.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * History row views carry the audit id as an Integer tag; v.findViewById returns v itself when
     * its id matches, so the tag is read from the clicked view.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_edit_tag:
                TextView tvE = v.findViewById(R.id.history_edit_tag);
                int dataInE = (Integer) tvE.getTag();
                //open main activity to edit the selected information
                Intent i = new Intent(this, SBOMain.class);
                Bundle bundle = new Bundle();
                bundle.putInt("aid", dataInE);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.history_delete_tag:
                TextView tv = v.findViewById(R.id.history_delete_tag);
                int dataIn = (Integer) tv.getTag();
                // The confirmation result comes back through onDialogDeleteLocalSelected with the
                // audit id as selected.
                util_Dialog.DeleteLocalDialog(SBOHomeActivity.this, SBOHomeActivity.this, dataIn, 0);
                break;
        }

    }

    @Override
    public void onDialogDeleteLocalSelected(int which, int selected, int option) {
        // Only the positive button deletes; a failed delete is printed and the history list is
        // refreshed either way.
        if (which == util_Dialog.APP_BUTTON_POSITIVE) {
            try {
                Helper_SBO_Audit.deleteLocalData(context, selected);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setHistory();
        }
    }

    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {

            // Marks the listed sync tables with a time 300,000 ms (five minutes) before now,
            // passing true as the final flag.
            Helper_Sync.bulkSetNext(context, new String[]{"zipStatus", "projects", "SBO_Question", "SBO_Audit", "SBO_Section", "SBO_CustomAnswer", "workordercategorylinks", "workorders", "workordercategory", "options", "customer_details", "cleaningup_sbo_audit"}, (System.currentTimeMillis() - (5 * 60 * 1000)), true);

            // While the service gate is still active only a toast is shown; otherwise a
            // SyncListAsync is started and kept for cancellation.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each run asks the service for status with the current control value. A result of 0 shows the
     * home screen and clears serviceCheck, ending the loop; any other result, or no service yet,
     * reposts the run one second later. A RemoteException ends the loop without reposting.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    int result = service.doCheck(control);
                    if (result == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }

                } else {
                    handler.postDelayed(this, 1000);
                }
                control = control + 1;
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Unbinds and resets both fields so onDestroy will not unbind twice.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    class AdditionServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName className,
                                       IBinder boundService) {
            // Converts the raw binder to the AIDL interface and marks the connection so onDestroy
            // will unbind it.
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;

            // Half a second after connecting, one doCheck(1) call is made and its result ignored;
            // the polling runnable reads the status separately.
            new Handler().postDelayed(new Runnable() {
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

        public void onServiceDisconnected(ComponentName className) {
            // Nulling the service makes the polling runnable keep reposting until it reconnects;
            // serviceConnected stays true so onDestroy still unbinds.
            service = null;
        }
    };
}
