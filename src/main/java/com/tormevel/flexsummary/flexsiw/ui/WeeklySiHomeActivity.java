/*
 * A weekly inspection home screen that first shows a "sync pending" layout, binds to a sync-check
 * service and polls it once a second until it reports 0, then swaps in the full home layout. The
 * home layout has the module title, an inspection history fragment, a bottom navigation bar and a
 * help overlay. The shared serviceCheck flag stays true while that first sync is pending. It
 * survives recreation through the saved state, decides whether onResume polls or builds the home
 * screen, and makes updateData refuse a second sync. Every resume revalidates the persisted
 * session and extends its timeout, or kills it and finishes. Between onResume and onPause, a
 * broadcast receiver rebuilds the home screen whenever a sync completes.
 */
package com.tormevel.flexsummary.flexsiw.ui;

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
import androidx.fragment.app.Fragment;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexsiw.ui.history.Inspection_History;
import com.tormevel.flexsummary.flexsiw.ui.inspection.InspectionMain;
import com.tormevel.flexsummary.flexsiw.ui.inspection.InspectionStart;
import com.tormevel.flexsummary.flexsiw.utils.WeeklyConnectControl;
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
 * The delete-local callback lets util_Dialog.DeleteLocalDialog report the user's choice back to
 * onDialogDeleteLocalSelected.
 */
public class WeeklySiHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {

    // global variables
    Context context;                                                                                // Application context - used by multiple classes
    /**
     * Reloaded from persistence on each resume, written back in setHome, and handed to
     * SyncListAsync when an update runs.
     */
    ConnectionState cState;                                                                                // Global connection state
    /**
     * Reloaded on each resume. Its company and employee id key the help overlay lookup and save.
     */
    Session sess;                                                                                // Global user session - used to track current logged in user

    // declarations
    Boolean OVER_DEBUG = false;
    /**
     * Kept as a field so showActivityOverlay can cancel an overlay that is still showing before it
     * builds a new one, and so the done button can dismiss it.
     */
    Dialog dialog;                                                                             // Overlay dialog
    /**
     * Shared by onResume and onDestroy so the polling runnable can be posted and later removed.
     * setHome uses its own local Handler for the overlay delay, so that post is not affected.
     */
    final Handler handler = new Handler();

    /**
     * True until the sync service reports completion. When true, onResume polls instead of
     * building the home screen, and updateData only shows an "already in sync" toast.
     */
    Boolean serviceCheck = true;
    /**
     * Set when the binding connects and cleared on disconnect. The poller treats null as "not
     * connected yet" and retries a second later.
     */
    SyncCheckService service;
    /**
     * Counter passed to doCheck. It is reset to 1 in onCreate and raised after every poll attempt,
     * so successive polls send 1, 2, 3 and so on.
     */
    int control = 1;
    /**
     * Guards releaseService in onDestroy, so unbindService is only called after onServiceConnected
     * has run.
     */
    Boolean serviceConnected = false;

    /**
     * Filled by setHome from the WSI module's display name and used in the overlay text. It stays
     * empty if no module record is found.
     */
    String moduleName = "";

    // sync completed receiver
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        // Rebuilds the home screen on the SyncCompleted broadcast. Exceptions are printed and
        // swallowed so a failed rebuild does not crash the receiver.
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the flag means a recreated activity whose first sync already finished neither
        // rebinds nor polls again.
        outState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // The waiting layout is shown first. setHome later replaces the whole content view, so
        // view lookups here only find sync_pending views.
        setContentView(R.layout.sync_pending);

        // Turns off StrictMode detection on the main thread, so the helper calls this activity
        // makes there are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        // Only binds while the first sync is still pending. The binding result arrives later in
        // AdditionServiceConnection.
        if (serviceCheck) {
            TextView tv = (TextView) findViewById(R.id.syncText);
            tv.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new WeeklySiHomeActivity.AdditionServiceConnection();
            Intent i = new Intent();
            // Targets the service by explicit package and class name. BIND_AUTO_CREATE starts it
            // if it is not already running.
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        // Restarts the doCheck counter at 1 for this instance, whether or not state was restored.
        control = 1;

        try {
            // Marks every name in WeeklyConnectControl.CONNECT_ENABLE with status 1. Failures are
            // ignored so the screen still opens.
            Helper_Sync.bulkUpdateStatus(context, WeeklyConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // get the current connection state
        cState = util_Persist.retrieveConnectionState(context);

        // get the current user session
        sess = util_Persist.retrieveSession(context);


        // The action string must match what the sync sender broadcasts, or setHome is never
        // triggered by the receiver.
        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registered on every resume and unregistered in onPause.
        registerReceiver(syncCompleted, filter);

        // check that the user session is still valid (logged in)
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {

            // get the current user
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());

            // Reached only when the stored session has a positive employee id and either the
            // device is personal or the timeout is still in the future. A missing employee record
            // ends the session the same way an inactive one does.
            if (emp != null) { // valid employee

                // The "support" username skips the status check. Any other user needs both status
                // and user_active equal to 1.
                if (emp.getUsername().equalsIgnoreCase("support") || (emp.getStatus() == 1 && emp.getUser_active() == 1)) {

                    // set the updated user session details
                    sess.setSession_usergroup(emp.getUsergroup());                // employee usergroup

                    // set the session timeout
                    sess.setSession_timeout(System.currentTimeMillis() + (1000 * 60 * 60)); // 60 minutes

                    // Worked example: the timeout is first set to now plus 3,600,000 ms. A shared
                    // device then overwrites it with now plus 1,200,000 ms, so only personal
                    // devices keep the hour.
                    if (!cState.getPersonalDevice()) {
                        sess.setSession_timeout(System.currentTimeMillis() + (1000 * 60 * 20)); // 20 minutes
                    }

                    // save the session details
                    util_Persist.storeSession(context, sess);

                    // Removing before posting keeps repeated resumes from stacking several
                    // one-second poll chains. The first poll runs a second after resume.
                    if (serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        // Once the first sync is done, every resume rebuilds the home screen so
                        // counts and history are current.
                        setHome();
                    }
                } else { // not a valid employee
                    // kill the session
                    sess = new Session();
                    // Killing the session and finishing keeps the user from returning to this
                    // screen without logging in again.
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            } else {
                // kill the session
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } else {
            // kill the session
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so the receiver is only active while the
        // screen is in the foreground.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * Polls once a second. A doCheck result of 0 builds the home screen and stops the chain by not
     * reposting. A nonzero result, or a service not yet bound, reposts for another second. control
     * rises after each attempt, so if the first call sends 1 and gets nonzero, the next call sends
     * 2. A RemoteException ends the chain because the catch does not repost.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    if (service.doCheck(control) == 0) {
                        setHome();
                        // Clearing the flag lets updateData start syncs and lets later resumes go
                        // straight to setHome.
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                control = control + 1;
            } catch (RemoteException ex) {

            }
        }
    };

    /**
     * Called from the poller, the sync receiver and onResume. Each call replaces the content view,
     * persists cState, sets the title, reloads history and navigation, and shows the overlay half
     * a second later.
     */
    public void setHome() {
        setContentView(R.layout.home_responsive_full_nav);

        // save the connection state to a persist object
        util_Persist.storeConnectionState(context, cState);

        // get the toolbar object
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar may have no text view, in which case the title and moduleName stay
        // unchanged.
        TextView tv = toolbar.findViewById(R.id.toolbar_text);

        if (tv != null) {
            // Module looked up by the key "WSI". If no record is found, the default title and an
            // empty moduleName remain.
            Modules mod = Helper_Modules.getModule(context, "WSI");

            if (mod != null) {
                tv.setText(mod.getDisplayname() + "");
                moduleName = mod.getDisplayname() + "";
            }
        }

        // set the list of inspection
        setHistory();

        // setup bottom navigation menu
        setBottomNavigation();

        // A local Handler, so onDestroy's removeCallbacks on the field handler does not touch this
        // delayed overlay post.
        Handler handler = new Handler();

        // The overlay appears 500 ms after the home layout is set. Any error while building it is
        // printed and ignored.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {

                    showActivityOverlay();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }

    /*
     * ----------------------------------------------------------------------------
     * bottom navigation
     * ----------------------------------------------------------------------------
     */
    private void setBottomNavigation() {

        BottomNavigationView navView = findViewById(R.id.nav_view);

        // Each nav icon is a white font glyph from a string resource, drawn at size 25.
        AwsomeFontDrawable icon_dashboard = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        icon_dashboard.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon_dashboard.setTextSize(25);

        // add menu items
        navView.getMenu().clear();
        // Clearing before inflating keeps repeated setHome calls from adding the menu items twice.
        navView.inflateMenu(R.menu.menu_home_screen_audit);

        navView.getMenu()
                .findItem(R.id.mnu_dashboard)
                .setIcon(icon_dashboard)
                .setTitle(getResources().getString(R.string.PX_back));


        AwsomeFontDrawable icon_update = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        icon_update.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon_update.setTextSize(25);

        navView.getMenu()
                .findItem(R.id.mnu_update)
                .setIcon(icon_update)
                .setTitle(getResources().getString(R.string.PX_update));

        // get the count of awaiting uploads
        int count = Helper_SI_WeeklyInspection.totalCountPush(context);

        // The badge only appears when there are pending weekly inspection uploads. It attaches to
        // the item at index 1, so it depends on the item order in menu_home_screen_audit.
        if (count > 0) {
            // new style of badge
            BadgeDrawable badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(count);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable icon_add = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        icon_add.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon_add.setTextSize(25);

        navView.getMenu()
                .findItem(R.id.mnu_new)
                .setIcon(icon_add)
                .setTitle(getResources().getString(R.string.PX_new));

        // Back finishes the activity, New creates an inspection if permitted, and Update runs
        // updateData.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                int selection = item.getItemId();

                if (selection == R.id.mnu_dashboard) {
                    finish();
                } else if (selection == R.id.mnu_new) {
                    // check permission to add data locally
                    if (util_Permissions.checkP(context, "WSI", 2)) {

                        // make sure questions are downloaded first
                        int questions = Helper_WeeklyQuestions.totalCount(context);

                        // With zero stored questions, the New button runs the same update as the
                        // Update item instead of opening InspectionStart.
                        if (questions > 0) {
                            // start the inspection creation activity
                            Intent i = new Intent(getApplicationContext(), InspectionStart.class);
                            startActivity(i);
                        } else {
                            // switch to the update process
                            updateData();
                        }

                    } else { // doesn't have permission
                        // The permission check uses module "WSI" with level 2. Without that
                        // permission, only a warning dialog is shown.
                        util_Permissions.permissionsWarning(
                                WeeklySiHomeActivity.this,
                                getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)
                        ).show();
                    }
                } else if (selection == R.id.mnu_update) {
                    // update the data
                    updateData();
                }
                // Returning false leaves the tapped item unselected, so no tab stays highlighted
                // after an action.
                return false;
            }
        });
    }

    /*
     * ----------------------------------------------------------------------------
     * overlay
     * ----------------------------------------------------------------------------
     */
    private void showActivityOverlay() {
        // check whether the help overlay should be shown
        if (Helper_Overlay.showScreen(context, "flexsiw.homescreen", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            // An overlay that is still showing is cancelled first. A hidden one is simply replaced
            // by the new dialog below.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }

            // define the overlay
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            // A full-screen translucent dialog without a title bar, laid over the home layout.
            dialog.setContentView(R.layout.overlay_audit_home_new);

            TextView tv_title1 = dialog.findViewById(R.id.textView1);
            TextView tv_title2 = dialog.findViewById(R.id.textView2);
            // Replaces the word "audits" with the module name, which only changes translations
            // that contain that exact lowercase word.
            tv_title2.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits", moduleName + ""));
            TextView tv_info = dialog.findViewById(R.id.textView3);
            TextView tv_button = dialog.findViewById(R.id.doneButton);

            // The font is loaded from assets each time the overlay is built.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");

            tv_title1.setTypeface(typeFace);
            tv_title2.setTypeface(typeFace);
            tv_info.setTypeface(typeFace);

            // Dismisses the overlay, then saves a HelpOverlay record for this screen key, company
            // and employee with the current time through Helper_Overlay.Save.
            // Helper_Overlay.showScreen is consulted before the overlay is built again, and
            // OVER_DEBUG bypasses that check.
            tv_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null) {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flexsiw.homescreen");
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, ho);
                }
            });

            // Showing a dialog on a finishing activity raises a window error, so both the
            // finishing state and the dialog reference are checked first.
            if (!isFinishing()) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    /*
     * ----------------------------------------------------------------------------
     * get the inspection history
     * ----------------------------------------------------------------------------
     */
    public void setHistory() {
        // A new Inspection_History instance replaces whatever is in content_frame, so calling this
        // after a delete reloads the list. A failed commit is printed and swallowed.
        try {
            // start the inspection history
            Fragment history = new Inspection_History();

            // display the fragment
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, history)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // used by the history list to edit or delete local data
    public void onClick(View v) {

        // Each history view carries the inspection id as an Integer tag. The int cast unboxes it,
        // so a view without a tag throws here.
        switch (v.getId()) {
            case R.id.history_edit_tag: {
                View vw = v;
                TextView tv = (TextView) vw.findViewById(R.id.history_edit_tag);
                int iid = (int) tv.getTag();

                // Opens the inspection editor, passing the id under the "iid" key.
                Intent in = new Intent(WeeklySiHomeActivity.this, InspectionMain.class);
                Bundle b = new Bundle();
                b.putInt("iid", iid);

                in.putExtras(b);
                startActivity(in);
                break;
            }
            case R.id.history_delete_tag: {
                View vw = v;
                TextView tv = (TextView) vw.findViewById(R.id.history_delete_tag);
                int iid = (int) tv.getTag();

                // show the temporary local delete confirmation
                util_Dialog.DeleteLocalDialog(WeeklySiHomeActivity.this, WeeklySiHomeActivity.this, iid, 0);
                // The inspection id goes to the dialog as its tag and comes back as the tag
                // argument of onDialogDeleteLocalSelected.
                break;
            }
        }
    }

    // response from the temp delete confirmation
    @Override
    public void onDialogDeleteLocalSelected(int result, int tag, int wid) {
        // Only the positive button deletes. Any other result leaves the data and the list as they
        // are.
        if (result == util_Dialog.APP_BUTTON_POSITIVE) {

            // The list is rebuilt after this try block even when the deletion throws.
            try {
                //delete local
                Helper_SI_WeeklyInspection.deleteLocalData(getBaseContext(), tag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // refresh the list of records
            setHistory();
        }
    }

    /*
     * ----------------------------------------------------------------------------
     * update
     * ----------------------------------------------------------------------------
     */
    SyncListAsync updateAsync = null;

    /**
     * Needs a network connection. It moves the next-run time of the listed sync names to 5 minutes
     * ago (now minus 300,000 ms) with the flag true. That scheduling happens even when the first
     * sync is still pending, which only shows a toast. Otherwise a SyncListAsync is started with
     * the current cState.
     */
    public void updateData() {

        if (NetworkUtil.getConnectivityStatusString(context)) {

            Helper_Sync.bulkSetNext(context, new String[]{
                    "zipStatus",
                    "projects",
                    "weeklyinspections",
                    "weeklygroups",
                    "weeklyquestions",
                    "up_si_weeklyInspection",
                    "options",
                    "workordercategorylinks",
                    "workordercategory",
                    "customer_details"
            }, System.currentTimeMillis() - (1000 * 60 * 5), true);

            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                // Kept so onDestroy can cancel a sync still running when the activity is
                // destroyed.
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }

        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }


    /*
     * ----------------------------------------------------------------------------
     * application lifecycle
     * ----------------------------------------------------------------------------
     */

    WeeklySiHomeActivity.AdditionServiceConnection connection;

    /**
     * Clears the connection and the flag, so a second call is skipped by the guard in onDestroy.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Turns the binder into the SyncCheckService interface, marks the binding connected and, 500
     * ms later, makes one doCheck(1) call of its own, separate from the polling chain.
     */
    class AdditionServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName className, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (service != null) {
                            service.doCheck(1);
                        }
                    } catch (RemoteException ex) {

                    }
                }
            }, 500);

        }

        /**
         * Clearing the reference makes the poller wait and retry. serviceConnected stays true, so
         * onDestroy still unbinds.
         */
        public void onServiceDisconnected(ComponentName classname) {
            service = null;
        }
    }

    @Override
    protected void onDestroy() {

        // cancel(true) also requests interruption of a running background step.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }

        if (serviceConnected) {
            releaseService();
        }

        // Stops the polling chain so it cannot call setHome on a destroyed activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }
}
