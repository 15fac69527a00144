/*
 * Shows a "sync in progress" screen until a bound sync-check service reports idle, then builds the
 * inspection home screen with a history fragment and bottom navigation. onCreate binds the service
 * while serviceCheck is true. onResume validates the stored session, then either polls
 * checksyncstatus every second or calls setHome directly. setHome can also be triggered by a
 * SyncCompleted broadcast and rebuilds the whole layout each time it runs. serviceCheck is carried
 * across recreation through the saved instance state, and the delete-dialog callback refreshes the
 * history list.
 */
package com.tormevel.flexsummary.flexwi.ui;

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
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexwi.ui.history.Inspection_ActiveHistory;
import com.tormevel.flexsummary.flexwi.ui.wi.InspectionMain;
import com.tormevel.flexsummary.flexwi.ui.wi.InspectionStart;
import com.tormevel.flexsummary.flexwi.utils.WorkplaceInspectionConnectControl;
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
 * Implements the delete-local dialog callback so that delete confirmations raised from onClick
 * come back to this activity.
 */
public class WorkplaceInspectionHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {
    ConnectionState cState;
    Session sess;
    Context context;
    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;
    SyncCheckService service;
    AdditionServiceConnection connection;
    Dialog dialog;

    int callCheck = 0;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; it schedules
     * checksyncstatus and that runnable's reposts.
     */
    final Handler handler = new Handler();
    /**
     * True while waiting for the sync service to report idle. It starts true on a fresh create, is
     * restored from saved state and is cleared once doCheck returns 0. updateData reads it to
     * choose between a toast and starting SyncListAsync.
     */
    Boolean serviceCheck = true;
    /**
     * Counter passed to doCheck on each poll; it is reset to 1 in onCreate and incremented after
     * every poll pass.
     */
    int control = 1;
    /**
     * Set in onServiceConnected and cleared by releaseService; onDestroy unbinds only when it is
     * true.
     */
    Boolean serviceConnected = false;
    /**
     * Filled from the module display name in setHome and substituted into the overlay text; it
     * stays empty if no "WI" module is found.
     */
    String moduleName = "";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Persisting the flag lets a recreated activity skip rebinding and polling once the sync
        // has already finished.
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);

        // A permit-all thread policy turns off StrictMode detection on this thread for the rest of
        // its life, not just for this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }
        // Only while still waiting: show the wait message and bind to the sync-check service by
        // explicit package and class name, creating it if needed.
        if (serviceCheck == true) {
            TextView txt = findViewById(R.id.syncText);
            txt.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        // Restarts the poll counter so the first doCheck in this instance receives 1.
        control = 1;

        // Any exception from the status update is swallowed so that creation continues.
        try {
            Helper_Sync.bulkUpdateStatus(context, WorkplaceInspectionConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Registered here and unregistered in onPause, so the broadcast rebuilds the home screen
        // only while the activity is resumed.
        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, filter);

        // The session counts as valid when an employee id is set and either the device is personal
        // or the timeout is still in the future. For example, eid 7 on a shared device with a
        // timeout one minute ahead passes.
        if (sess.getSession_eid() > 0 &&
                (cState.getPersonalDevice() == true || sess.getSession_timeout() > System.currentTimeMillis())) {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (emp != null) {
                // The "support" username (case-insensitive) is accepted regardless of its status
                // and active flags.
                if (emp.getUsername().equalsIgnoreCase("support")
                        || (emp.getStatus() == 1 && emp.getUser_active() == 1)) {
                    sess.setSession_usergroup(emp.getUsergroup());
                    // The timeout slides forward 60 minutes (3,600,000 ms) on each resume, and is
                    // overwritten just below with 20 minutes (1,200,000 ms) on non-personal
                    // devices.
                    sess.setSession_timeout(System.currentTimeMillis() + (60 * 60000));
                    if (cState.getPersonalDevice() == false) {
                        sess.setSession_timeout(System.currentTimeMillis() + (20 * 60000));
                    }
                    util_Persist.storeSession(context, sess);
                    // Removing pending callbacks first keeps repeated resumes from stacking
                    // several pollers on the handler.
                    if (serviceCheck == true) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                } else {
                    // An inactive employee is logged out and sent to LoginActivity, and this
                    // activity closes.
                    sess = new Session();
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            } else {
                // A session id with no matching employee record also ends the session.
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } else {
            // A missing or expired session ends here.
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume; unregistering a receiver that was never registered
        // would throw.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * Can run several times (from the poll, a broadcast, or the sync receiver), so every view is
     * rebuilt from a fresh layout each call.
     */
    public void setHome() {
        setContentView(R.layout.home_responsive_full_nav);
        util_Persist.storeConnectionState(context, cState);
        Toolbar topbar = findViewById(R.id.toolbar);
        TextView heading = topbar.findViewById(R.id.toolbar_text);
        if (heading != null) {
            Modules m = Helper_Modules.getModule(context, "WI");
            if (m != null) {
                // If the "WI" module is missing, the toolbar keeps its layout text and moduleName
                // stays empty.
                heading.setText("" + m.getDisplayname());
                moduleName = "" + m.getDisplayname();
            }
        }
        setHistory();
        setBottomNavigation();

        // The overlay is posted 500 ms later so the new layout is set first; any failure is only
        // printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void setBottomNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        AwsomeFontDrawable mDrawable = new AwsomeFontDrawable(this,R.string.fa_arrow_left_solid, true, false);
        mDrawable.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        mDrawable.setTextSize(25);
        // Clearing before inflating stops repeated setHome calls from duplicating menu items.
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(mDrawable);

        mDrawable = new AwsomeFontDrawable(this,R.string.fa_sync_alt_solid, true, false);
        mDrawable.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        mDrawable.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(mDrawable);
        //Badge
        int num = Helper_WI_Inspection.totalCountPush(context);
        if (num > 0) {
            BadgeDrawable badge = navView.getOrCreateBadge((navView.getMenu().getItem(1)).getItemId());
            badge.setVisible(true);
            badge.setNumber(num);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        mDrawable = new AwsomeFontDrawable(this,R.string.fa_plus_solid, true, false);
        mDrawable.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        mDrawable.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_new).setIcon(mDrawable);

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Returning false at the end leaves the tapped item unselected.
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_new:
                        //New workplace inspection
                        if (util_Permissions.checkP(context, "WI", 2)) {
                            if (Helper_WIType.totalCount(context) > 0) {
                                Intent intent = new Intent(getApplicationContext(), InspectionStart.class);
                                startActivity(intent);
                            } else {
                                updateData();
                            }
                        } else {
                            util_Permissions.permissionsWarning(WorkplaceInspectionHomeActivity.this,getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }

                        break;
                }

                return false;
            }
        });
    }

    private void showActivityOverlay() {
        // showScreen is checked with the same screen key, company and employee that the done
        // button saves below.
        if (Helper_Overlay.showScreen(context, "flexwi.homescreen", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG == true) {
            // Cancels a dialog that is already showing so only one overlay is ever visible.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
            dialog = new Dialog(WorkplaceInspectionHomeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_home_new);
            TextView txt1 = dialog.findViewById(R.id.textView1);
            TextView txt2 = dialog.findViewById(R.id.textView2);
            // Replaces the word "audits" with the module name; an empty name just removes the
            // word.
            txt2.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits",""+moduleName));
            TextView txt3 = dialog.findViewById(R.id.textView3);
            TextView done = dialog.findViewById(R.id.doneButton);
            Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            txt1.setTypeface(myCustomFont);
            txt2.setTypeface(myCustomFont);
            txt3.setTypeface(myCustomFont);


            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing stores a HelpOverlay record with the current time, which
                    // showScreen consults on later visits.
                    dialog.dismiss();
                    HelpOverlay ov = new HelpOverlay();
                    ov.setScreen("flexwi.homescreen");
                    ov.setCompany(sess.getCompany());
                    ov.setEmployeeid(sess.getSession_eid());
                    ov.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, ov);
                }
            });
            // Showing a dialog on a finishing activity would fail, so it is skipped then.
            if (!isFinishing()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Replaces content_frame with a new history fragment; it is called from setHome and after a
     * local delete. Exceptions such as commit-after-save are printed.
     */
    public void setHistory() {
        try {
            Inspection_ActiveHistory ihis = new Inspection_ActiveHistory();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content_frame, ihis);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reached when serviceConnected is true, since unbinding a connection that is not bound
     * throws.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Rebuilds the home screen when the sync-completed broadcast arrives.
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

    @Override
    protected void onDestroy() {
        // Cancels a running sync task so it does not outlive the activity.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }

        if (serviceConnected == true) {
            releaseService();
        }
        // Removing the callbacks stops the one-second poll from touching views after destruction.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * The tapped view's tag holds the inspection id as an Integer, and the cast fails for any
     * other tag. Edit opens InspectionMain with the extra "iid". Delete opens a confirmation
     * dialog with iid as the parent and 0 as the child, and the answer returns in
     * onDialogDeleteLocalSelected.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_edit_tag:
                int id = (int) ((TextView) v.findViewById(R.id.history_edit_tag)).getTag();
                Intent intent = new Intent(WorkplaceInspectionHomeActivity.this, InspectionMain.class);
                Bundle extras = new Bundle();
                extras.putInt("iid",id);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.history_delete_tag:
                int iid = (int) ((TextView) v.findViewById(R.id.history_delete_tag)).getTag();
                util_Dialog.DeleteLocalDialog(WorkplaceInspectionHomeActivity.this,WorkplaceInspectionHomeActivity.this,iid,0);
                break;
        }
    }

    SyncListAsync updateAsync = null;

    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context) == true) {
            // Marks each listed table for the next sync, passing a time 300,000 ms (five minutes)
            // before now.
            Helper_Sync.bulkSetNext(context,
                    new String[]{"WI_Questions","projects","customer_details","wi_inspection",
                            "wi_type","workordercategorylinks","workorders","workordercategory",
                            "options","projectlocations","projectLocationCategory",
                            "up_wi_inspection"},System.currentTimeMillis() - (1000*300), true);

            // While the initial service sync is still pending, the only feedback is a toast.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                // The task is kept so that onDestroy can cancel it.
                updateAsync = (SyncListAsync)new SyncListAsync(WorkplaceInspectionHomeActivity.this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls once per second. A null service just reschedules, a doCheck result of 0 builds the
     * home screen and clears serviceCheck, and any other value reschedules. control is incremented
     * on both paths, so if the service binds on the third pass, doCheck receives 3. A
     * RemoteException ends polling because nothing reposts.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            int sync = 1;
            try {
                if (service != null) {
                    sync = service.doCheck(control);
                    if (sync == 0) {
                        //Sync is False now so we can start up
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

    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // Wraps the raw binder in the AIDL proxy that checksyncstatus calls.
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            Handler h = new Handler();
            // Half a second after connecting, doCheck(1) is called once and its result is ignored.
            h.postDelayed(new Runnable() {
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

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the service gone the poll keeps rescheduling, and serviceConnected stays true
            // so onDestroy still unbinds.
            service = null;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int button, int parent, int child) {
        // Only the positive button deletes the inspection given as parent; the history is reloaded
        // even if the delete throws.
        if (button == util_Dialog.APP_BUTTON_POSITIVE) {
            try {
                Helper_WI_Inspection.deleteLocalData(getBaseContext(), parent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setHistory();
        }
    }
}
