/*
 * Shows the home screen of module launcher icons for the logged-in employee or subcontractor
 * employee, after first waiting for a background sync check to finish. onCreate binds the
 * sync-check service when serviceCheck is set. onResume validates and extends the stored session,
 * then either polls that service once a second through checksyncstatus or builds the screen at
 * once with setHome2. setHome2 loads the user's saved LaunchIcon rows, seeding defaults through
 * getData and createLaunchIcon when none are visible, passes the change and hideIcons edit modes
 * to AllAppsFragment, and wires the bottom bar. Taps return through onIconClick, which opens a
 * module, and long presses through onIconClickLong, which pins a shortcut. The bottom bar starts
 * pull syncs, upload syncs, a permission-only sync that ends in resetSession, icon editing,
 * translation download and logout.
 */
package com.tormevel.flexsummary.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.AuditHomeActivity;
import com.tormevel.flexsummary.flexaudit.utils.AuditConnectControl;
import com.tormevel.flexsummary.flexcleaning.ui.CleaningActivity;
import com.tormevel.flexsummary.flexcleaning.utils.CleaningConnectControl;
import com.tormevel.flexsummary.flexconnector.receiver.EPLogout;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexconnector.service.NLService;
import com.tormevel.flexsummary.flexconnector.ui.LanguageAsync;
import com.tormevel.flexsummary.flexconnector.ui.ResetAllFailed;
import com.tormevel.flexsummary.flexconnector.ui.SyncListActivity;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexdoc.ui.DocumentsHomeActivity;
import com.tormevel.flexsummary.flexdoc.utils.DOCConnectControl;
import com.tormevel.flexsummary.flexdse.ui.DSEHomeActivity;
import com.tormevel.flexsummary.flexdse.utils.DSEConnectControl;
import com.tormevel.flexsummary.flexeir_qir.ui.EIncidentReportHomeActivity;
import com.tormevel.flexsummary.flexempaudit.ui.EmployeeAuditHomeActivity;
import com.tormevel.flexsummary.flexeq.ui.EquipmentPersonalHomeActivity;
import com.tormevel.flexsummary.flexeq.utils.EquipmentConnectControl;
import com.tormevel.flexsummary.flexfe.ui.FireEvacuationHomeActivity;
import com.tormevel.flexsummary.flexflra.ui.FLRAHomeActivity;
import com.tormevel.flexsummary.flexflra.utils.FLRAConnectControl;
import com.tormevel.flexsummary.flexflratwo.ui.FLRA_2_HomeActivity;
import com.tormevel.flexsummary.flexflratwo.utils.FLRA2ConnectControl;
import com.tormevel.flexsummary.flexid.ui.CardListActivity;
import com.tormevel.flexsummary.flexir.ui.IncidentReportHomeActivity;
import com.tormevel.flexsummary.flexir.utils.IRConnectControl;
import com.tormevel.flexsummary.flexjrm.ui.JobRiskHomeActivity;
import com.tormevel.flexsummary.flexjrm.utils.JRMConnectControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.fe.Helper_UP_CheckOutPeople;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlw.LWConnectControl;
import com.tormevel.flexsummary.flexlw.LoneWorkerHomeMActivity;
import com.tormevel.flexsummary.flexorientation.ui.OrientationHomeActivity;
import com.tormevel.flexsummary.flexorientation.utils.OrientationConnectControl;
import com.tormevel.flexsummary.flexpcd.ui.PcdHomeActivity;
import com.tormevel.flexsummary.flexsbo.ui.SBOHomeActivity;
import com.tormevel.flexsummary.flexsbo.utils.SBOConnectControl;
import com.tormevel.flexsummary.flexsecurity.ui.SecurityHomeActivity;
import com.tormevel.flexsummary.flexsecurity.utils.SecurityConnectControl;
import com.tormevel.flexsummary.flexsiw.ui.WeeklySiHomeActivity;
import com.tormevel.flexsummary.flexsiw.utils.WeeklyConnectControl;
import com.tormevel.flexsummary.flexso.ui.SOHomeActivity;
import com.tormevel.flexsummary.flexssd.ui.SDSProjectDocumentsActivity;
import com.tormevel.flexsummary.flexssd.utils.SDSConnectControl;
import com.tormevel.flexsummary.flexstock.ui.StockHomeActivity;
import com.tormevel.flexsummary.flexstock.utils.StockConnectControl;
import com.tormevel.flexsummary.flextaoverview.TaOverviewActivity;
import com.tormevel.flexsummary.flextask.ui.TaskStartPage;
import com.tormevel.flexsummary.flextask.utils.WoConnectControl;
import com.tormevel.flexsummary.flextimesupervisor.ui.CheckInActivity;
import com.tormevel.flexsummary.flextm.ui.TrainerAssessmentHome;
import com.tormevel.flexsummary.flextm.utils.APPAssesmentControl;
import com.tormevel.flexsummary.flextmday.ui.TrainingHomeActivity;
import com.tormevel.flexsummary.flextmday.utils.TrainingDaysConnectControl;
import com.tormevel.flexsummary.flextoolbox.ui.ToolboxHomeActivity;
import com.tormevel.flexsummary.flextoolbox.utils.ToolboxConnectControl;
import com.tormevel.flexsummary.flexwi.ui.WorkplaceInspectionHomeActivity;
import com.tormevel.flexsummary.flexwi.utils.WorkplaceInspectionConnectControl;
import com.tormevel.flexsummary.flexwlog.WlogActivity;
import com.tormevel.flexsummary.flexwlog.WlogConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.profiles.SupplierActivity;
import com.tormevel.flexsummary.ui.profiles.employee.views.AllAppsFragment;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.DisableTablesControl;
import com.tormevel.flexsummary.utils.OutstandingData;
import com.tormevel.flexsummary.utils.Utils2;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the fragment's click, long-click and update callbacks and the company picker
 * listener, so AllAppsFragment and CompaniesRecycleViewAdapter call back into onIconClick,
 * onIconClickLong, onUpdateAdapter and onCompanySelected.
 */
public class AllAppsHomeActivity extends BaseActivity implements AllAppsFragment.clickBack, AllAppsFragment.clickBackLong, AllAppsFragment.updateAdapter, CompaniesRecycleViewAdapter.CompaniesAdapterListener {

    /**
     * Binding to the sync-check service. It is created in onCreate only when serviceCheck is true
     * and released through releaseService in onDestroy.
     */
    AdditionServiceConnection connection;
    /**
     * AIDL proxy set in onServiceConnected. It is null until the binding completes and again after
     * a disconnect, and checksyncstatus treats null as "try again in a second".
     */
    SyncCheckService service;
    /**
     * Guards releaseService, so onDestroy unbinds only after onServiceConnected has run.
     */
    Boolean serviceConnected = false;

    /**
     * Sequence number that checksyncstatus passes to doCheck. onCreate resets it to 1 and each
     * poll adds one, so the service sees 1, 2, 3 and so on while the activity waits.
     */
    int control = 1;
    /**
     * Main-thread handler that schedules checksyncstatus. onResume removes any queued poll before
     * posting a new one, so a second resume does not start a second poll chain, and onDestroy
     * removes it for good.
     */
    final Handler handler = new Handler();
    /**
     * Last icon key read by a click. onIconClick stores the lowercased module code here and
     * onIconClickLong the icon drawable name, so the value depends on which handler ran last.
     */
    String tag;
    BottomAppBar bottomBar;
    /**
     * Stored connection state, reloaded on each onResume. It supplies the personal-device flag,
     * device id, customer id, company name and base URL used throughout.
     */
    ConnectionState cState;
    /**
     * Current session, reloaded on each onResume and written back there with a new timeout.
     */
    Session sess;
    /**
     * Application context used for helpers, toasts and preferences. It is set once in onCreate.
     */
    Context mContext;
    /**
     * True while the app still waits for the background sync check. It is saved across recreation
     * and turns false only when checksyncstatus gets 0 from doCheck. While it is true,
     * syncPermissionData and pushAll show "already in sync" instead of starting their own task.
     */
    Boolean serviceCheck = true;
    /**
     * The two icon edit modes, passed to AllAppsFragment and read by setNavigationIcons. The menu
     * handlers never set both at once.
     */
    boolean change = false, hideIcons = false;

    /**
     * Receiver for the sync-finished broadcast, registered in onResume and unregistered in
     * onDestroy. It refreshes the options menu and, when syncPermissionData has requested it,
     * applies the project session again.
     */
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Work is done only for the SyncCompleted action, the same string that onResume uses
            // for the IntentFilter.
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {
                invalidateOptionsMenu();

                // This flag is set only by syncPermissionData, so a sync started from another path
                // does not also reset the session.
                if (resetSession) {
                    resetSession();
                }
            }
        }
    };

    /**
     * Pending request to rebuild the project session after the next sync completes. It is saved in
     * onSaveInstanceState, so a rotation during the permission sync keeps the request.
     */
    boolean resetSession = false;

    /**
     * Applies the project session again once the permission data has been refreshed, and reports
     * the outcome with a toast.
     */
    private void resetSession() {

        // Cleared first, so a second SyncCompleted broadcast does not repeat the reset.
        resetSession = false;

        // The returned string picks the toast. "SUCCESS" in any case shows the localized
        // confirmation, any other text is shown as it is, and null shows nothing.
        String response = Helper_Project.setProjectSession(mContext, sess, true);

        if (response != null) {

            if (response.equalsIgnoreCase("SUCCESS")) {

                Toast.makeText(mContext, getResources().getString(R.string.PX_session_set), Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * dialog holds the help overlay from showActivityOverlay and dialogCompanies the company
     * picker. Each is cancelled before it is replaced, so only one of each is on screen.
     */
    Dialog dialog, dialogCompanies = null;
    /**
     * Icons of the current user. setHome2 and getData fill it, createLaunchIcon appends to it, and
     * onDestroy drops it.
     */
    ArrayList<LaunchIcon> launchIcons = null;
    /**
     * Permission-only sync task started by syncPermissionData. onDestroy cancels it.
     */
    SyncListAsync syncPermissionData = null;

    /**
     * The four flags are stored under the keys that onCreate reads back. "serviceControl" is the
     * key for serviceCheck.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("serviceControl", serviceCheck);
        outState.putBoolean("change", change);
        outState.putBoolean("hideIcons", hideIcons);
        outState.putBoolean("resetSession", resetSession);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();

        // Starts on the sync-pending layout. setHome2 swaps in the home layout once the service
        // check ends, or straight away when no check is needed.
        setContentView(R.layout.sync_pending);

        try {
            // Turns on the device-wide auto-sync switch. Failures such as a SecurityException are
            // only logged, so startup continues.
            ContentResolver.setMasterSyncAutomatically(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Allows disk and network work on the main thread for this process. The database helper
        // calls in onResume, setHome2 and the menu handlers run there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Restores the flags saved in onSaveInstanceState. On a first launch the field defaults
        // apply: serviceCheck is true, and both edit modes and resetSession are false.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            change = savedInstanceState.getBoolean("change");
            hideIcons = savedInstanceState.getBoolean("hideIcons");
            resetSession = savedInstanceState.getBoolean("resetSession");
        }

        // Binds to the sync-check service by explicit package and class name. BIND_AUTO_CREATE
        // creates the service if needed, and the proxy arrives later in AdditionServiceConnection.
        if(serviceCheck) {
            TextView textview = (TextView) findViewById(R.id.syncText);
            textview.setText(mContext.getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        // Restarts the poll sequence, so the first checksyncstatus run passes 1 to doCheck.
        control = 1;

        try {

            // Subscribes this device to a push topic named after the customer id. For example,
            // customer id "abc" gives the topic "/topics/abc".
            ConnectionState cState = util_Persist.retrieveConnectionState(getApplicationContext());

            if(cState != null) {

                FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + cState.getCustomerid());
            }

            // When no TA check-in rows are waiting to be pushed, the DisableTablesControl connect
            // tables get status 0 through bulkUpdateStatus. Any exception in this block, Firebase
            // or database, is ignored so the activity still starts.
            UP_TA_CheckIn[] lc = Helper_TA_CheckIn.getPush(mContext);

            if(lc == null || lc.length <= 0) {

                Helper_Sync.bulkUpdateStatus(mContext, DisableTablesControl.CONNECT_DISABLE, 0);
            }
        } catch(Exception ignored) {

        }
    }

    /**
     * Reports whether NLService is among the running services by comparing class names.
     * Integer.MAX_VALUE asks for the whole list rather than a limited number.
     */
    private boolean isNLServiceRunning() {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NLService.class.getName().equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both are reloaded on every resume, so a session written by another screen, including a
        // logout, is seen before anything else runs.
        cState = util_Persist.retrieveConnectionState(mContext);
        sess = util_Persist.retrieveSession(mContext);

        // Listens for the same action string that changeStatus checks before it acts.
        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(changeStatus, filter);

        // The session is usable when an employee id is set and either the device is a personal
        // device, where the timeout is not checked, or the stored timeout is still in the future.
        // For example, on a shared device a timeout 1,000 ms in the past fails this check and
        // leads to killSession.
        if(sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {

            // Company 0 means a direct employee, looked up through Helper_Employee. Any other
            // value is a subcontractor company, and the same id is looked up as a subcontractor
            // employee.
            if(sess.getCompany() == 0) {

                Employee_m employee = Helper_Employee.getEmployee(mContext, sess.getSession_eid());

                if(employee != null) {

                    // The "support" username is accepted whatever its flags. Other employees need
                    // both status 1 and user_active 1.
                    if(employee.getUsername().equalsIgnoreCase("support") || (employee.getStatus() == 1 && employee.getUser_active() == 1)) {

                        sess.setSession_usergroup(employee.getUsergroup());
                        // Moves the timeout forward on each resume: 60 minutes (3,600,000 ms),
                        // replaced by 20 minutes (1,200,000 ms) on a shared device. Only the
                        // shared-device value is ever tested by the check above, because personal
                        // devices skip it.
                        sess.setSession_timeout(System.currentTimeMillis() + (1000 * 60 * 60));

                        if(!cState.getPersonalDevice()) {

                            sess.setSession_timeout(System.currentTimeMillis() + (1000 * 60 * 20));
                        }

                        // Persisted before the screen is built, so other screens read the extended
                        // timeout.
                        util_Persist.storeSession(mContext, sess);

                        // While the sync check is pending the home screen is deferred: any queued
                        // poll is removed and one is posted for a second later. Otherwise the home
                        // screen is built at once.
                        if(serviceCheck) {

                            handler.removeCallbacks(checksyncstatus);
                            handler.postDelayed(checksyncstatus, 1000);
                        } else {

                            setHome2();
                        }
                    } else {

                        // An inactive employee gets a fresh empty session object, is logged out to
                        // LoginActivity through killSession, and this activity finishes.
                        sess = new Session();
                        util_Session.killSession(mContext, LoginActivity.class);
                        finish();
                    }
                } else {

                    // When no employee row matches the session id, the same logout path runs.
                    util_Session.killSession(mContext, LoginActivity.class);
                    finish();
                }
            } else {

                // Subcontractor employees need only status 1. This path has no "support" exception
                // and no user_active check.
                SubEmployee_m employee = Helper_SubEmployee.getSubemployee(mContext, sess.getSession_eid());

                if(employee != null) {

                    if (employee.getStatus() == 1) {

                        sess.setSession_usergroup(employee.getUsergroup());
                        // Same rule as the employee path: 60 minutes, cut to 20 minutes when the
                        // device is not personal.
                        sess.setSession_timeout(System.currentTimeMillis() + (1000 * 60 * 60));

                        if(!cState.getPersonalDevice()) {

                            sess.setSession_timeout(System.currentTimeMillis() + (1000 * 60 * 20));
                        }

                        util_Persist.storeSession(mContext, sess);

                        // Same deferral as the employee path: poll the service while the check is
                        // pending, otherwise build the home screen.
                        if(serviceCheck) {

                            handler.removeCallbacks(checksyncstatus);
                            handler.postDelayed(checksyncstatus, 1000);
                        } else {
                            setHome2();
                        }
                    } else {

                        sess = new Session();
                        util_Session.killSession(mContext, LoginActivity.class);
                        finish();
                    }
                } else {

                    util_Session.killSession(mContext, LoginActivity.class);
                    finish();
                }
            }
        } else {

            // Reached when there is no employee id, or when a shared-device session has timed out.
            util_Session.killSession(mContext, LoginActivity.class);
            finish();
        }

        try {
            // Rebuilds the options menu after the session handling. Exceptions are only logged.
            invalidateOptionsMenu();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the home screen. It is called when the sync check ends, from onResume when no check
     * is pending, after each edit-mode menu action, and from onUpdateAdapter. Each call replaces
     * the content view and the fragment, so the bottom bar is set up again every time.
     */
    public void setHome2() {

        // Replacing the content view drops the sync-pending layout and any earlier bottom bar.
        // setBottomNavigation then configures the new one.
        setContentView(R.layout.home_responsive_full_bootom_bar);

        Toolbar toolbar = null;

        try {

            toolbar = findViewById(R.id.toolbar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView txtTitle = toolbar.findViewById(R.id.toolbar_text);

        if (txtTitle != null) {

            txtTitle.setText(R.string.app_name);
        }

        // If a row named "connect_launcher" is found, deleteAllRows is called. The list loaded
        // below can then come back empty, and getData seeds a new set.
        LaunchIcon obj = Helper_LaunchIcon.getLaunchIconByName(mContext, "connect_launcher");

        if (obj != null) {

            Helper_LaunchIcon.deleteAllRows(mContext);
        }

        // The row named "ic_launcher_snag" is removed by its id. Neither click handler has a
        // branch for that name.
        obj = Helper_LaunchIcon.getLaunchIconByName(mContext, "ic_launcher_snag");

        if (obj != null) {

            Helper_LaunchIcon.deleteID(mContext, obj.getLaunchIconId());
        }

        // Only icons this employee and company have not hidden are listed. An empty list calls
        // getData, which creates defaults only when getAllApps also returns nothing; otherwise
        // getData just reloads launchIcons.
        launchIcons = Helper_LaunchIcon.getAllAppsNotHidden(mContext, sess.getSession_eid(),  sess.getCompany());

        if(launchIcons.size() <= 0) {

            try {
                // The return value of getData is not used here. Its rows are saved to the database
                // and put into launchIcons.
                getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The fragment receives the current edit modes as arguments, under the same keys used for
        // saved state.
        Bundle bundle = new Bundle();
        bundle.putBoolean("change", change);
        bundle.putBoolean("hideIcons", hideIcons);

        Fragment fragment = new AllAppsFragment();
        fragment.setArguments(bundle);

        try {

            // Uses commitAllowingStateLoss because setHome2 can run from a handler poll or a menu
            // action after onSaveInstanceState. A plain commit throws IllegalStateException at
            // that point.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The help overlay is posted half a second later, after the fragment transaction has been
        // queued. Errors there are only logged.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    showActivityOverlay();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 500);

        // The bottom bar belongs to the layout set above, so it has to be configured again after
        // every setContentView.
        setBottomNavigation();
    }

    /**
     * Outstanding upload count from the last setBottomNavigation. pushAll marks the upload tables
     * only when this count is above zero.
     */
    int out = 0;

    /**
     * Configures the bottom app bar: titles from string resources, the language check state, the
     * outstanding-upload badge, a long press on notifications, and a single click listener that
     * routes every menu item.
     */
    private void setBottomNavigation() {

        bottomBar  = findViewById(R.id.nav_view);

        bottomBar.replaceMenu(R.menu.menu_home_all_apps);

        // Icon-font drawable for the Done item, white at text size 25.
        AwsomeFontDrawable offline = new AwsomeFontDrawable(this, R.string.fa_save_solid, true, false);
        offline.setTextColor(ContextCompat.getColor(this, R.color.white));
        offline.setTextSize(25f);

        // Tints the overflow icon white to match the other icons.
        bottomBar.getOverflowIcon().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

        bottomBar.getMenu().findItem(R.id.mnu_ok).setIcon(offline);

        MenuItem languageMenu = bottomBar.getMenu().findItem(R.id.mnu_language);
        // setTitle returns the same MenuItem, so languageMenu still refers to the language item
        // when its check state is set below.
        languageMenu = languageMenu.setTitle(getResources().getString(R.string.PX_language));

        bottomBar.getMenu().findItem(R.id.mnu_change).setTitle(getResources().getString(R.string.PX_change));
        bottomBar.getMenu().findItem(R.id.mnu_reset).setTitle(getResources().getString(R.string.PX_reset));
        bottomBar.getMenu().findItem(R.id.mnu_ok).setTitle(getResources().getString(R.string.PX_done));
        bottomBar.getMenu().findItem(R.id.mnu_hide).setTitle(getResources().getString(R.string.PX_hide_or_show_icon));
        bottomBar.getMenu().findItem(R.id.mnu_reset_session).setTitle(getResources().getString(R.string.PX_reset_session));
        bottomBar.getMenu().findItem(R.id.device_id).setTitle(getResources().getString(R.string.PX_device_id));
        bottomBar.getMenu().findItem(R.id.mnu_reset_failed).setTitle(getResources().getString(R.string.PX_reset_failed_aPI));
        bottomBar.getMenu().findItem(R.id.mnu_logout).setTitle(getResources().getString(R.string.PX_log_out));
        // This item is hidden here. Its case in the click listener toggles the notification
        // listener preference.
        bottomBar.getMenu().findItem(R.id.hide_notification).setVisible(false);

        // The checkmark follows the "exist" flag in the "Language" preferences, which the language
        // case writes. A missing flag means unchecked.
        SharedPreferences settingsA = getSharedPreferences("Language", Context.MODE_PRIVATE);

        if(settingsA != null) {

            boolean exists = settingsA.getBoolean("exist", false);

            if(exists) {

                languageMenu.setChecked(true);
            } else {

                languageMenu.setChecked(false);
            }
        } else {

            languageMenu.setChecked(false);
        }

        MenuItem item = bottomBar.getMenu().findItem(R.id.action_notifications);
        // The notifications icon must be a LayerDrawable for Utils2.setBadgeCount to draw the
        // count. The cast throws otherwise.
        LayerDrawable icon = (LayerDrawable) item.getIcon();

        try {
            // Counts data still waiting to upload and keeps it in out for pushAll. A positive
            // count adds a badge, and the item stays visible either way. If the count throws, out
            // keeps its previous value.
            out = OutstandingData.setAllOutstandingData(mContext);

            if (out > 0) {

                item.setVisible(true);
                Utils2.setBadgeCount(AllAppsHomeActivity.this, icon, out);
            } else {

                item.setVisible(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Applies the edit-mode visibility after titles and badge are set.
        setNavigationIcons();

        // A long press on the notifications action starts a full pull sync through syncAll, while
        // a tap, handled in the listener below, pushes uploads. When the item has no view, no long
        // press is registered.
        View bottomView = bottomBar.findViewById(R.id.action_notifications);

        if (bottomView != null) {
            bottomView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    try {
                        syncAll();

                        Toast.makeText(mContext, R.string.PX_updating_data_this_can_take_a_few_minutes, Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning true consumes the long press, so it is not also handled as a tap.
                    return true;
                }
            });
        }

        bottomBar.setOnMenuItemClickListener(new androidx.appcompat.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    // An upload needs external storage access. Dexter requests
                    // WRITE_EXTERNAL_STORAGE and pushAll runs only when it is granted. A permanent
                    // denial shows the settings dialog instead.
                    case R.id.action_notifications:

                        Dexter.withActivity(AllAppsHomeActivity.this)
                                .withPermissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        // check if all permissions are granted
                                        if (report.areAllPermissionsGranted()) {

                                            try {
                                                pushAll();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        // check for permanent denial of any permission
                                        if (report.isAnyPermissionPermanentlyDenied()) {
                                            // show alert dialog navigating to Settings
                                            app_Permissions.showSettingsDialog(AllAppsHomeActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                                   PermissionToken token) {
                                        // Continuing the request shows the system prompt again
                                        // without a custom rationale.
                                        token.continuePermissionRequest();
                                    }

                                }).onSameThread().check();
                        break;

                    // Shows the device id from the connection state in a cancellable dialog with a
                    // single OK button.
                    case R.id.device_id:

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AllAppsHomeActivity.this);

                        dialogBuilder.setMessage(mContext.getResources().getString(R.string.PX_device_id) + " " + cState.getDeviceId());
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.PX_ok),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }

                        });

                        AlertDialog alert = dialogBuilder.create();
                        alert.show();

                        break;

                    // Stores the item's new check state as "running" in the
                    // "NotificationAppRunning" preferences. Turning it on opens the notification
                    // listener settings when NLService is not running, or starts NLService when it
                    // is.
                    case R.id.hide_notification:
                        SharedPreferences settings = getSharedPreferences("NotificationAppRunning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        if (item.isChecked()) {

                            item.setChecked(false);

                            if (editor != null) {

                                editor.putBoolean("running", false);
                                editor.apply();
                            }
                        } else {

                            item.setChecked(true);

                            if (editor != null) {

                                editor.putBoolean("running", true);
                                editor.apply();
                            }

                            if (!isNLServiceRunning()) {

                                Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                startActivity(i);
                            } else {

                                Intent in = new Intent(AllAppsHomeActivity.this, NLService.class);
                                startService(in);
                            }
                        }

                        setNavigationIcons();
                        break;
                    // Stores the language toggle in "Language" under "exist". Unchecking clears
                    // the downloaded translation strings, and checking downloads them again
                    // through LanguageAsync.
                    case R.id.mnu_language:

                        SharedPreferences settings1 = getSharedPreferences("Language", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = settings1.edit();

                        if (item.isChecked()) {

                            item.setChecked(false);
                            if (editor1 != null) {

                                editor1.putBoolean("exist", false);
                                editor1.apply();
                            }

                            deleteTranslationFile();
                        } else {

                            item.setChecked(true);
                            if (editor1 != null) {

                                editor1.putBoolean("exist", true);
                                editor1.apply();
                            }

                            createTranslationFile();
                        }
                        break;

                    // Enters change mode. The fragment is rebuilt with the new flags and the menu
                    // then shows only Done.
                    case R.id.mnu_change:
                        change = true;
                        hideIcons = false;
                        setHome2();
                        setNavigationIcons();
                        break;

                    // Enters hide mode, with the same rebuild and menu change as change mode.
                    case R.id.mnu_hide:
                        change = false;
                        hideIcons = true;
                        setHome2();
                        setNavigationIcons();
                        break;

                    // Deletes this employee's icon rows and leaves both edit modes. setHome2 can
                    // then find no visible icons, and getData seeds the default set again.
                    case R.id.mnu_reset:

                        Helper_LaunchIcon.deleteAllEmployeeRows(mContext, sess.getSession_eid());

                        change = false;
                        hideIcons = false;
                        setHome2();
                        setNavigationIcons();
                        break;

                    // Done: leaving hide mode first applies the hidden choices to the sync tables
                    // through setActiveStatus, and leaving change mode needs no extra step. Both
                    // modes then end and the screen is rebuilt.
                    case R.id.mnu_ok:

                        if(hideIcons) {

                            setActiveStatus();
                            hideIcons = false;
                        }

                        change = false;
                        setHome2();
                        setNavigationIcons();
                        break;

                    // Refreshes the permission-related tables and then the session. See
                    // syncPermissionData.
                    case R.id.mnu_reset_session:

                        syncPermissionData();
                        break;

                    // Logout asks for confirmation first. On yes, a session with employee id -1 is
                    // stored, so the next onResume check (id > 0) fails. EPLogout is then sent its
                    // logout action and the activity finishes.
                    case R.id.mnu_logout:

                        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(AllAppsHomeActivity.this);

                        dialogBuilder2.setMessage(mContext.getResources().getString(R.string.PX_are_you_sure_you_want_to_logout));
                        dialogBuilder2.setCancelable(true);
                        dialogBuilder2.setPositiveButton(mContext.getResources().getString(R.string.PX_yes),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Session sess = new Session();
                                sess.setSession_eid(-1);
                                util_Persist.storeSession(mContext, sess);

                                final Intent employeeLogout = new Intent(new Intent(AllAppsHomeActivity.this, EPLogout.class));
                                employeeLogout.setAction("com.tormevel.flexmanager.EmployeeLogout");

                                mContext.sendBroadcast(employeeLogout);

                                Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_logout_complete), Toast.LENGTH_SHORT).show();

                                finish();
                            }

                        });

                        dialogBuilder2.setNegativeButton(mContext.getResources().getString(R.string.PX_no),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert2 = dialogBuilder2.create();
                        alert2.show();

                        break;
                    // Resets failed upload entries through Helper_Sync and hands them to
                    // ResetAllFailed.
                    case R.id.mnu_reset_failed:
                        resetAllUploads();
                        break;
                }

                // Every case has already done its work above. false is returned for all items.
                return false;
            }
        });
    }

    /**
     * Starts LanguageAsync to download the translation strings. The resource string passed is its
     * please-wait message.
     */
    public void createTranslationFile() {

        new LanguageAsync(this, cState, getResources().getString(R.string.PX_downloading_language_file_please_be_patient)).execute();
    }

    /**
     * Helper_Sync resets the failed uploads and returns a tracker list, which ResetAllFailed
     * receives together with the connection state.
     */
    private void resetAllUploads() {

        ArrayList table_tracker_list = Helper_Sync.resetAllUploads(mContext);

        ResetAllFailed resetFailed = (ResetAllFailed) new ResetAllFailed(AllAppsHomeActivity.this, cState, table_tracker_list).execute();
    }

    /**
     * Clears the Restring string store for the current language. For example, language "de" gives
     * the preference file "dev.b3nedikt.restring.Restring_Strings_de". commit() writes at once, so
     * the strings are gone before the method returns.
     */
    public void deleteTranslationFile() {

        String preferenceFileName = "dev.b3nedikt.restring.Restring_Strings_" + Locale.getDefault().getLanguage();
        SharedPreferences preference = mContext.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        preference.edit().clear().commit();
    }

    /**
     * While either edit mode is on, only Done is visible. Otherwise Change, Reset and Hide are
     * visible and Done is hidden. A null bottomBar, before setHome2 has run, means there is
     * nothing to update.
     */
    public void setNavigationIcons() {

        if (bottomBar != null) {

            if(change) {

                bottomBar.getMenu().findItem(R.id.mnu_change).setVisible(false);
                bottomBar.getMenu().findItem(R.id.mnu_ok).setVisible(true);
                bottomBar.getMenu().findItem(R.id.mnu_reset).setVisible(false);
                bottomBar.getMenu().findItem(R.id.mnu_hide).setVisible(false);
            } else {
                bottomBar.getMenu().findItem(R.id.mnu_change).setVisible(true);
                bottomBar.getMenu().findItem(R.id.mnu_ok).setVisible(false);
                bottomBar.getMenu().findItem(R.id.mnu_reset).setVisible(true);
                bottomBar.getMenu().findItem(R.id.mnu_hide).setVisible(true);
            }

            // Checked after change, so hide mode forces the edit-mode visibility whatever change
            // holds.
            if(hideIcons) {

                bottomBar.getMenu().findItem(R.id.mnu_change).setVisible(false);
                bottomBar.getMenu().findItem(R.id.mnu_ok).setVisible(true);
                bottomBar.getMenu().findItem(R.id.mnu_reset).setVisible(false);
                bottomBar.getMenu().findItem(R.id.mnu_hide).setVisible(false);
            }
        }
    }

    /**
     * Pins a launcher shortcut for a long-pressed icon. The icon's drawable name picks the target
     * activity and drawable, and the launch icon id as text becomes the shortcut id. The names
     * matched here follow getData's pattern "ic_launcher_" plus the lowercased short code,
     * together with the fixed names "ic_launcher_eq", "ic_launcher_tor_online" and
     * "ic_launcher_ta_overview".
     */
    @Override
    public void onIconClickLong(int launchIconID) {

        LaunchIcon myLaunchIcon = Helper_LaunchIcon.getLaunchID(mContext, launchIconID);

        if(myLaunchIcon != null) {

            tag = myLaunchIcon.getIcon();

            // Comparisons ignore case. A name with no matching branch creates no shortcut.
            if (tag.equalsIgnoreCase("ic_launcher_pp")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), FlexNFCProjectSummary.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_pp, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_connect")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), SyncListActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_connect, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_tmc")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), TrainingHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_tmc, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_id")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), CardListActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_id, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_jrm")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), JobRiskHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_jrm, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_eq")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), EquipmentPersonalHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_eq, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_ir")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), IncidentReportHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ir, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_ia")) {

                // The IA, EA and QA shortcuts all open AuditHomeActivity and differ only in the
                // "module" extra.
                Intent shortcutIntent = new Intent(getApplicationContext(), AuditHomeActivity.class);
                shortcutIntent.putExtra("module", "IA");

                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ia, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_eir")) {

                // The EIR and QIR shortcuts likewise share EIncidentReportHomeActivity and differ
                // only in the "module" extra.
                Intent shortcutIntent = new Intent(getApplicationContext(), EIncidentReportHomeActivity.class);
                shortcutIntent.putExtra("module", "EIR");

                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_eir, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_qir")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), EIncidentReportHomeActivity.class);
                shortcutIntent.putExtra("module", "QIR");

                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_qir, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_ea")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), AuditHomeActivity.class);
                shortcutIntent.putExtra("module", "EA");
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ea, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_qa")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), AuditHomeActivity.class);
                shortcutIntent.putExtra("module", "QA");
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_qa, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_wlog")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), WlogActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_wlog, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_sbo")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), SBOHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_sbo, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_cls")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), CleaningActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_cls, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_taa")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), TrainerAssessmentHome.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_taa, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_wsi")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), WeeklySiHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_wsi, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_stk")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), StockHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_stk, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_sec")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), SecurityHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_sec, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_ttx")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), ToolboxHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ttx, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_tor")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), OrientationHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_tor, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_tor_online")) {

                // A tap on this icon opens the online bottom sheet, but its shortcut opens
                // OrientationHomeActivity with the online drawable.
                Intent shortcutIntent = new Intent(getApplicationContext(), OrientationHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_tor_online, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_wi")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), WorkplaceInspectionHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_wi, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_so")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), SOHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_so, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_fla")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), FLRAHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_fla, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_flra")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), FLRA_2_HomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_flra, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_doc")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), DocumentsHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_doc, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_sds")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), SDSProjectDocumentsActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_sds, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_dse")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), DSEHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_dse, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_lw")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), LoneWorkerHomeMActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_lw, myLaunchIcon.getLaunchIconId() + "");

            } else if (tag.equalsIgnoreCase("ic_launcher_ta")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), CheckInActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ta, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_wo")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), TaskStartPage.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_wo, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_ep")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), FlexNFCEmployee.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ep, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_sub")) {

                // Subcontractor users (company > 0) get their own company's SupplierActivity, with
                // the company id passed as "subcontractorid". Direct employees get the supplier
                // list.
                Intent shortcutIntent;

                if (sess.getCompany() > 0) {

                    shortcutIntent = new Intent(getApplicationContext(), SupplierActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("subcontractorid", sess.getCompany());
                    shortcutIntent.putExtras(bundle);

                } else {

                    shortcutIntent = new Intent(getApplicationContext(), FlexNFCSuppliers.class);
                }

                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_sub, myLaunchIcon.getLaunchIconId() + "");
            } else if (tag.equalsIgnoreCase("ic_launcher_sep")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), FlexNFCSubEmployee3.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_sep, myLaunchIcon.getLaunchIconId() + "");
            }

            // These last three checks are separate ifs rather than part of the chain. Their names
            // cannot match any earlier branch, so at most one shortcut is created.
            if (tag.equalsIgnoreCase("ic_launcher_eva")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), FireEvacuationHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_eva, myLaunchIcon.getLaunchIconId() + "");
            }

            if (tag.equalsIgnoreCase("ic_launcher_ta_overview")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), TaOverviewActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_ta_overview, myLaunchIcon.getLaunchIconId() + "");
            }

            if(tag.equalsIgnoreCase("ic_launcher_pcd")) {

                Intent shortcutIntent = new Intent(getApplicationContext(), PcdHomeActivity.class);
                createShortcut(shortcutIntent, myLaunchIcon.getName(), R.drawable.ic_launcher_pcd, myLaunchIcon.getLaunchIconId() + "");
            }
        }
    }

    /**
     * Opens the module behind a tapped icon. The screen is chosen from the icon's code,
     * lowercased, so a code saved as "WO" matches "wo". A code with no case opens nothing.
     */
    @Override
    public void onIconClick(int launchIconID) {

        LaunchIcon myLaunchIcon = Helper_LaunchIcon.getLaunchID(mContext, launchIconID);

        // tag changes only when the icon row exists. Otherwise the switch uses the value left by
        // the previous click.
        if(myLaunchIcon != null) {

            // getData saves short codes as the module table gives them, such as "WO", plus the
            // fixed codes "EQ", "tor_online" and "ta_overview". Lowercasing lets all of them meet
            // the cases below.
            tag = myLaunchIcon.getCode().toLowerCase();
        }

        switch (tag) {
            case "connect":
                startActivity(new Intent(getApplicationContext(), SyncListActivity.class));
                break;

            // All four equipment codes open the same equipment home screen, matching the single
            // equipment icon that getData creates.
            case "eq":
            case "eqi":
            case "eqa":
            case "eqm":

                startActivity(new Intent(getApplicationContext(), EquipmentPersonalHomeActivity.class));
                break;

            // IA, QA and EA open AuditHomeActivity with a "module" extra. EPA uses
            // EmployeeAuditHomeActivity with module "EPA".
            case "ia":

                Intent shortcutIntent1 = new Intent(getApplicationContext(), AuditHomeActivity.class);
                shortcutIntent1.putExtra("module", "IA");
                startActivity(shortcutIntent1);

                break;

            case "qa":

                Intent shortcutIntent2 = new Intent(getApplicationContext(), AuditHomeActivity.class);
                shortcutIntent2.putExtra("module", "QA");
                startActivity(shortcutIntent2);

                break;

            case "epa":

                Intent shortcutIntent3 = new Intent(getApplicationContext(), EmployeeAuditHomeActivity.class);
                shortcutIntent3.putExtra("module", "EPA");
                startActivity(shortcutIntent3);

                break;

            case "wlog":

                startActivity(new Intent(getApplicationContext(), WlogActivity.class));
                break;

            case "ea":

                Intent shortcutIntent4 = new Intent(getApplicationContext(), AuditHomeActivity.class);
                shortcutIntent4.putExtra("module", "EA");
                startActivity(shortcutIntent4);

                break;

            case "sbo":

                startActivity(new Intent(getApplicationContext(), SBOHomeActivity.class));
                break;

            case "cls":

                startActivity(new Intent(getApplicationContext(), CleaningActivity.class));
                break;

            case "jrm":

                startActivity(new Intent(getApplicationContext(), JobRiskHomeActivity.class));
                break;

            case "tmc":

                startActivity(new Intent(getApplicationContext(), TrainingHomeActivity.class));
                break;

            case "taa":

                startActivity(new Intent(getApplicationContext(), TrainerAssessmentHome.class));
                break;

            case "wsi":

                startActivity(new Intent(getApplicationContext(), WeeklySiHomeActivity.class));
                break;

            case "stk":

                startActivity(new Intent(getApplicationContext(), StockHomeActivity.class));
                break;

            case "sec":

                startActivity(new Intent(getApplicationContext(), SecurityHomeActivity.class));
                break;

            case "ttx":

                startActivity(new Intent(getApplicationContext(), ToolboxHomeActivity.class));
                break;

            case "tor":

                startActivity(new Intent(getApplicationContext(), OrientationHomeActivity.class));
                break;

            // Online orientation opens a bottom sheet with the internal and external choices
            // instead of starting a screen.
            case "tor_online":
                showBottomSheetDialog();
                break;

            case "wi":

                startActivity(new Intent(getApplicationContext(), WorkplaceInspectionHomeActivity.class));
                break;

            case "so":

                startActivity(new Intent(getApplicationContext(), SOHomeActivity.class));
                break;

            case "fla":

                startActivity(new Intent(getApplicationContext(), FLRAHomeActivity.class));
                break;

            case "flra":

                startActivity(new Intent(getApplicationContext(), FLRA_2_HomeActivity.class));
                break;

            case "doc":
                startActivity(new Intent(getApplicationContext(), DocumentsHomeActivity.class));
                break;

            case "sds":

                startActivity(new Intent(getApplicationContext(), SDSProjectDocumentsActivity.class));
                break;

            case "dse":

                startActivity(new Intent(getApplicationContext(), DSEHomeActivity.class));
                break;

            case "lw":

                startActivity(new Intent(getApplicationContext(), LoneWorkerHomeMActivity.class));
                break;

            case "ta":

                startActivity(new Intent(getApplicationContext(), CheckInActivity.class));
                break;

            case "wo":

                startActivity(new Intent(getApplicationContext(), TaskStartPage.class));
                break;

            case "ta_overview":

                startActivity(new Intent(getApplicationContext(), TaOverviewActivity.class));
                break;

            case "ep":

                startActivity(new Intent(getApplicationContext(), FlexNFCEmployee.class));
                break;

            case "ir":

                startActivity(new Intent(getApplicationContext(), IncidentReportHomeActivity.class));
                break;
            case "eir":

                Intent shortcutIntent6 = new Intent(getApplicationContext(), EIncidentReportHomeActivity.class);
                shortcutIntent6.putExtra("module", "EIR");
                startActivity(shortcutIntent6);
                break;
            case "qir":

                Intent shortcutIntent8 = new Intent(getApplicationContext(), EIncidentReportHomeActivity.class);
                shortcutIntent8.putExtra("module", "QIR");
                startActivity(shortcutIntent8);
                break;
            // A tap checks the SUB permission at level 1 before opening anything, which the
            // shortcut does not. Without that permission a warning dialog is shown. Company users
            // open their own supplier page and others the supplier list.
            case "sub":

                if(sess.getCompany() > 0) {
                    if(util_Permissions.checkP(mContext, "SUB", 1)) {

                        Intent i = new Intent(AllAppsHomeActivity.this, SupplierActivity.class);
                        Bundle extras = new Bundle();

                        extras.putInt("subcontractorid", sess.getCompany());
                        i.putExtras(extras);

                        startActivity(i);
                    } else {
                        util_Permissions.permissionsWarning(this, mContext.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
                    }
                } else {
                    if(util_Permissions.checkP(mContext, "SUB", 1)) {
                        startActivity(new Intent(getApplicationContext(), FlexNFCSuppliers.class));
                    } else {
                        util_Permissions.permissionsWarning(this, mContext.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
                    }
                }
                break;

            case "sep":

                startActivity(new Intent(getApplicationContext(), FlexNFCSubEmployee3.class));
                break;

            case "pp":

                startActivity(new Intent(getApplicationContext(), FlexNFCProjectSummary.class));
                break;

            case "id":

                startActivity(new Intent(getApplicationContext(), CardListActivity.class));
                break;

            // The Helper_UP_CheckOutPeople rows are cleared first, so FireEvacuationHomeActivity
            // starts without earlier check-out rows.
            case "eva":

                Helper_UP_CheckOutPeople.deleteAllRows(mContext);
                startActivity(new Intent(getApplicationContext(), FireEvacuationHomeActivity.class));
                break;

            case "pcd":

                startActivity(new Intent(getApplicationContext(), PcdHomeActivity.class));
                break;
        }
    }

    /**
     * Shows the full-screen help overlay when Helper_Overlay.showScreen returns true for
     * "flex.homescreen", this company and this employee. Pressing Done dismisses it and saves a
     * HelpOverlay record for the same screen, company and employee with the current time.
     */
    private void showActivityOverlay() {

        if(Helper_Overlay.showScreen(mContext, "flex.homescreen", sess.getCompany(), sess.getSession_eid())){
            // An overlay already on screen is cancelled first, so repeated setHome2 calls do not
            // stack dialogs.
            if(!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.overlay_all_apps);

            ImageView qrView = dialog.findViewById(R.id.imageView12);
            // The demo image is loaded with disk and memory caching both turned off.
            Glide.with(mContext)
                    .load(R.drawable.demo)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache( true ))
                    .into(qrView);

            TextView doneButton = dialog.findViewById(R.id.doneButton);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    HelpOverlay hOverlay = new HelpOverlay();
                    hOverlay.setScreen("flex.homescreen");
                    hOverlay.setCompany(sess.getCompany());
                    hOverlay.setEmployeeid(sess.getSession_eid());
                    hOverlay.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(mContext, hOverlay);
                }
            });

            // isFinishing prevents showing a dialog on an activity that is closing, which would
            // fail with a bad window token.
            if(!isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Returns the user's launch icons, and creates and saves a default set when getAllApps returns
     * none. An IR, EIR or QIR option set to "1" lets that app appear without the matching
     * permission.
     */
    public ArrayList<LaunchIcon> getData(){

        String irValue = Helper_FlexOption.getID(mContext, "IR_App_Allow");
        boolean irAllowed = false;

        if (irValue != null && irValue.equalsIgnoreCase("1")) {
            irAllowed = true;
        }

        String eirValue = Helper_FlexOption.getID(mContext, "EIR_App_Allow");
        boolean eirAllowed = false;

        if (eirValue != null && eirValue.equalsIgnoreCase("1")) {
            eirAllowed = true;
        }

        String qirValue = Helper_FlexOption.getID(mContext, "QIR_App_Allow");
        boolean qirAllowed = false;

        if (qirValue != null && qirValue.equalsIgnoreCase("1")) {
            qirAllowed = true;
        }

        // This lookup is getAllApps, not the not-hidden list used in setHome2. Defaults are
        // created only when it returns null or an empty list.
        launchIcons = Helper_LaunchIcon.getAllApps(mContext, sess.getSession_eid(), sess.getCompany());

        if(launchIcons == null || launchIcons.size() <= 0) {

            launchIcons = new ArrayList<>();

            // Connect comes first at position 0. The module icons that follow are numbered from 1,
            // in the order they are created.
            createLaunchIcon("Connect", "ic_launcher_connect", "connect", 0);

            Modules eq_module = null;

            // Subcontractor users (company > 0) get a fixed list checked in this order: WO, TMC,
            // PP, SEP, SUB, JRM, FLRA, then one equipment icon. Each of the first seven needs its
            // module row, active and available both 1, and the permission at the level shown.
            if(sess.getCompany() > 0) {

                int count = 1;

                Modules mod_obj;

                mod_obj = Helper_Modules.getModule(mContext, "WO");

                if (mod_obj != null) {
                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if (util_Permissions.checkP(mContext, "WO", 1)) {
                            // The icon name is "ic_launcher_" plus the lowercased short code; for
                            // example short code "WO" gives "ic_launcher_wo", which
                            // onIconClickLong matches. The code itself is stored as given.
                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                mod_obj = Helper_Modules.getModule(mContext, "TMC");

                if(mod_obj != null) {

                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if(util_Permissions.checkP(mContext, "TMC", 2)) {

                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                mod_obj = Helper_Modules.getModule(mContext, "PP");

                if(mod_obj != null) {

                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if(util_Permissions.checkP(mContext, "PP", 1)) {

                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                mod_obj = Helper_Modules.getModule(mContext, "SEP");

                if(mod_obj != null) {

                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if(util_Permissions.checkP(mContext, "SEP", 1)) {

                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                mod_obj = Helper_Modules.getModule(mContext, "SUB");

                if(mod_obj != null) {

                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if(util_Permissions.checkP(mContext, "SUB", 1)) {

                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                // In this branch JRM needs permission level 1, while the direct-employee branch
                // below asks for level 2.
                mod_obj = Helper_Modules.getModule(mContext, "JRM");

                if(mod_obj != null) {

                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if(util_Permissions.checkP(mContext, "JRM", 1)) {

                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                mod_obj = Helper_Modules.getModule(mContext, "FLRA");

                if(mod_obj != null) {
                    if (mod_obj.getActive() == 1 && mod_obj.getAvailable() == 1) {

                        if(util_Permissions.checkP(mContext, "FLRA", 2)) {

                            createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_" + mod_obj.getShortcode().toLowerCase(), mod_obj.getShortcode(), count);
                            count++;
                        }
                    }
                }

                // The first equipment module found among EQ, EQA, EQI and EQM supplies the display
                // name. Only its available flag is checked, with no active flag or permission, and
                // the icon is saved with code "EQ". Example: with no EQ row but an EQI row whose
                // available is 1, one "EQ" icon is created with EQI's display name.
                eq_module = Helper_Modules.getModule(mContext, "EQ");

                if(eq_module == null) {

                    eq_module = Helper_Modules.getModule(mContext, "EQA");
                }

                if(eq_module == null) {

                    eq_module = Helper_Modules.getModule(mContext, "EQI");
                }

                if(eq_module == null) {

                    eq_module = Helper_Modules.getModule(mContext, "EQM");
                }

                if(eq_module != null) {

                    if (eq_module.getAvailable() == 1) {

                        createLaunchIcon(eq_module.getDisplayname(), "ic_launcher_eq", "EQ", count);
                        count++;
                    }
                }
            } else {

                // Direct employees get one icon per active module whose permission check passes,
                // in the order getAllActive returns them. Short codes with no branch are skipped.
                // Example: active modules [TAA, IA, EQA, EQI] with every permission give Connect
                // 0, TAA 1, IA 2 and equipment 3, and EQI adds nothing.
                Modules[] all_modules = Helper_Modules.getAllActive(mContext);

                if(all_modules != null && all_modules.length > 0) {

                    int count = 1;
                    // Set when the first equipment module adds its icon. Later EQ, EQA, EQI or EQM
                    // rows then create nothing more.
                    boolean done = false;

                    // Permission levels differ by module. WO, LW, EP, SUB, SEP, STK, DOC, SDS, PP
                    // and PCD use level 1, the equipment branch checks none, and the rest use
                    // level 2.
                    for (Modules item : all_modules) {

                        if(item.getShortcode().equalsIgnoreCase("TAA")) {

                            if(util_Permissions.checkP(mContext, "TAA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("IA")) {

                            if(util_Permissions.checkP(mContext, "IA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("EPA")) {

                            if(util_Permissions.checkP(mContext, "EPA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("QA")) {

                            if(util_Permissions.checkP(mContext, "QA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("WLOG")) {

                            if(util_Permissions.checkP(mContext, "WLOG", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("FLRA")) {

                            if(util_Permissions.checkP(mContext, "FLRA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("EA")) {

                            if(util_Permissions.checkP(mContext, "EA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("EVA")) {

                            if(util_Permissions.checkP(mContext, "EVA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("ID")) {

                            if(util_Permissions.checkP(mContext, "ID", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if((item.getShortcode().equalsIgnoreCase("IR") && util_Permissions.checkP(mContext, "IR", 2)) || item.getShortcode().equalsIgnoreCase("IR") && irAllowed) {

                            createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                            count++;
                        } else if((item.getShortcode().equalsIgnoreCase("EIR") && util_Permissions.checkP(mContext, "EIR", 2)) || item.getShortcode().equalsIgnoreCase("EIR") && eirAllowed) {

                            createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                            count++;
                        }  else if((item.getShortcode().equalsIgnoreCase("QIR") && util_Permissions.checkP(mContext, "QIR", 2)) || item.getShortcode().equalsIgnoreCase("QIR") && qirAllowed) {

                            createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                            count++;
                        } else if(item.getShortcode().equalsIgnoreCase("JRM")) {

                            if(util_Permissions.checkP(mContext, "JRM", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("WSI")) {

                            if(util_Permissions.checkP(mContext, "WSI", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("WI")) {

                            if(util_Permissions.checkP(mContext, "WI", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("EQ") || item.getShortcode().equalsIgnoreCase("EQA") || item.getShortcode().equalsIgnoreCase("EQI") || item.getShortcode().equalsIgnoreCase("EQM")) {

                            // all equipment modules share a single launcher icon
                            if(!done) {

                                Modules mod_obj ;
                                mod_obj = Helper_Modules.getModule(mContext, "EQ");

                                if(mod_obj != null) {
                                    // The EQ module's display name is used when that row exists,
                                    // otherwise the current equipment module's name.
                                    createLaunchIcon(mod_obj.getDisplayname(), "ic_launcher_eq", "EQ", count);
                                } else {
                                    createLaunchIcon(item.getDisplayname(), "ic_launcher_eq", "EQ", count);
                                }
                                done = true;
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("TTX")) {

                            if(util_Permissions.checkP(mContext, "TTX", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("WO")) {

                            if(util_Permissions.checkP(mContext, "WO", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("SO")) {

                            if(util_Permissions.checkP(mContext, "SO", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("SEC")) {

                            if(util_Permissions.checkP(mContext, "SEC", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("TOR")) {

                            if(util_Permissions.checkP(mContext, "TOR", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }

                            // The online orientation icon is added whenever an active TOR module
                            // is met, whether or not the TOR permission passed. It takes the next
                            // position.
                            createLaunchIcon("Online " + item.getDisplayname(), "ic_launcher_tor_online", "tor_online", count);
                            count++;

                        } else if(item.getShortcode().equalsIgnoreCase("TMC")) {

                            if(util_Permissions.checkP(mContext, "TMC", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }

                        } else if(item.getShortcode().equalsIgnoreCase("LW")) {

                            if(util_Permissions.checkP(mContext, "LW", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("FLA")) {

                            if(util_Permissions.checkP(mContext, "FLA", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("CLS")) {

                            if(util_Permissions.checkP(mContext, "CLS", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("EP")) {

                            if(util_Permissions.checkP(mContext, "EP", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("SUB")) {

                            if(util_Permissions.checkP(mContext, "SUB", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("SEP")) {

                            if(util_Permissions.checkP(mContext, "SEP", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("SBO")) {

                            if(util_Permissions.checkP(mContext, "SBO", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("STK")) {

                            if(util_Permissions.checkP(mContext, "STK", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("DSE")) {

                            if(util_Permissions.checkP(mContext, "DSE", 2)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("DOC")) {

                            if(util_Permissions.checkP(mContext, "DOC", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("SDS")) {

                            if(util_Permissions.checkP(mContext, "SDS", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("TA")) {

                            if(util_Permissions.checkP(mContext, "TA", 2)) {

                                // TA is built inline with the same fields that createLaunchIcon
                                // sets, and a "TA overview" icon follows at the next position, so
                                // the overview exists only when TA passes. Example: if count is 4
                                // here, TA gets 4, the overview 5, and the next module 6.
                                LaunchIcon launchIcon = new LaunchIcon();
                                launchIcon.setName(item.getDisplayname());
                                launchIcon.setIcon("ic_launcher_" + item.getShortcode().toLowerCase());
                                launchIcon.setIconPosition(count);
                                launchIcon.setCode(item.getShortcode());
                                launchIcon.setPermission(sess.getSession_eid());
                                launchIcon.setCompany(sess.getCompany());
                                launchIcons.add(launchIcon);

                                Helper_LaunchIcon.Save(mContext, launchIcon);
                                count++;

                                // The overview's code "ta_overview" matches its case in
                                // onIconClick after lowercasing.
                                createLaunchIcon("TA overview", "ic_launcher_ta_overview", "ta_overview", count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("PP")) {

                            if(util_Permissions.checkP(mContext, "PP", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        } else if(item.getShortcode().equalsIgnoreCase("PCD")) {

                            if(util_Permissions.checkP(mContext, "PCD", 1)) {

                                createLaunchIcon(item.getDisplayname(), "ic_launcher_" + item.getShortcode().toLowerCase(), item.getShortcode(), count);
                                count++;
                            }
                        }
                    }
                }
            }
        }

        // Returns the shared launchIcons list, holding either the loaded rows or the defaults just
        // created.
        return launchIcons;
    }

    /**
     * Creates one icon row for the current employee and company, appends it to launchIcons and
     * saves it. launchIcons must already be non-null; getData sets it before any call.
     */
    public void createLaunchIcon(String name, String icon, String code, int position) {

        LaunchIcon launchIcon = new LaunchIcon();
        launchIcon.setName(name);
        launchIcon.setIcon(icon);
        launchIcon.setIconPosition(position);
        launchIcon.setCode(code);
        // The employee id is stored in the permission field, which ties the row to this user.
        launchIcon.setPermission(sess.getSession_eid());
        launchIcon.setCompany(sess.getCompany());
        launchIcons.add(launchIcon);

        Helper_LaunchIcon.Save(mContext, launchIcon);
    }

    /**
     * Applies hidden icons to sync. For each hidden icon's code, the matching module's tables get
     * status 0 through bulkUpdateStatus. Codes with no case, such as "ep" or "pp", change nothing.
     * The audit modules share one set of tables, so they are handled after the loop.
     */
    private void setActiveStatus() {

        ArrayList<LaunchIcon> disabledIcons = Helper_LaunchIcon.getAllAppsHidden(mContext, sess.getSession_eid(), sess.getCompany());

        boolean ia, qa, ea;
        ia = qa = ea = false;

        if(disabledIcons != null && disabledIcons.size() > 0) {

            for(LaunchIcon item : disabledIcons) {

                // Each icon's update has its own try, so one failing helper call does not stop the
                // remaining icons.
                try {
                    switch (item.getCode().toLowerCase()) {
                        // IA, EA and QA only set flags here. Their shared audit tables are handled
                        // after the loop.
                        case "ia":

                            ia = true;
                            break;

                        case "ir":

                            Helper_Sync.bulkUpdateStatus(mContext, IRConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "sec":

                            Helper_Sync.bulkUpdateStatus(mContext, SecurityConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "ea":

                            ea = true;
                            break;

                        case "qa":

                            qa = true;
                            break;

                        case "lw":

                            Helper_Sync.bulkUpdateStatus(mContext, LWConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "stk":

                            Helper_Sync.bulkUpdateStatus(mContext, StockConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "ttx":

                            Helper_Sync.bulkUpdateStatus(mContext, ToolboxConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "tor":

                            Helper_Sync.bulkUpdateStatus(mContext, OrientationConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "eq":

                            Helper_Sync.bulkUpdateStatus(mContext, EquipmentConnectControl.CONNECT_DISEBLE, 0);
                            break;

                        case "sds":

                            Helper_Sync.bulkUpdateStatus(mContext, SDSConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "dse":

                            Helper_Sync.bulkUpdateStatus(mContext, DSEConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "doc":

                            Helper_Sync.bulkUpdateStatus(mContext, DOCConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "wi":

                            try {
                                // The WI call has its own try, so a failure there still lets the
                                // WLOG update run.
                                Helper_Sync.bulkUpdateStatus(mContext, WorkplaceInspectionConnectControl.CONNECT_DISABLE, 0);
                            } catch (Exception ignored) {

                            }
                            // hiding WI also disables the WLOG tables
                        case "wlog":

                            Helper_Sync.bulkUpdateStatus(mContext, WlogConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "wo":

                            Helper_Sync.bulkUpdateStatus(mContext, WoConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "wsi":

                            Helper_Sync.bulkUpdateStatus(mContext, WeeklyConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "tmc":

                            Helper_Sync.bulkUpdateStatus(mContext, TrainingDaysConnectControl.CONNECT_DISABLE, 0);
                            break;
                        case "jrm":

                            Helper_Sync.bulkUpdateStatus(mContext, JRMConnectControl.CONNECT_DISABLE, 0);
                            break;
                        case "fla":

                            Helper_Sync.bulkUpdateStatus(mContext, FLRAConnectControl.CONNECT_DISABLE, 0);
                            break;
                        case "flra":

                            Helper_Sync.bulkUpdateStatus(mContext, FLRA2ConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "cls":

                            Helper_Sync.bulkUpdateStatus(mContext, CleaningConnectControl.CONNECT_DISABLE, 0);
                            break;

                        case "taa":

                            Helper_Sync.bulkUpdateStatus(mContext, APPAssesmentControl.CONNECT_DISABLE, 0);
                            break;

                        case "sbo":

                            Helper_Sync.bulkUpdateStatus(mContext, SBOConnectControl.CONNECT_DISABLE, 0);
                            break;
                    }
                } catch (Exception ignored) {

                }
            }
        }

        // AuditConnectControl covers IA, EA and QA together, so its tables get status 0 only when
        // all three are hidden. Hiding one or two leaves them untouched.
        if(ia && ea && qa) {

            try {
                Helper_Sync.bulkUpdateStatus(mContext, AuditConnectControl.CONNECT_DISABLE, 0);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Runs a sync limited to the permission-related API calls, then sets resetSession so the
     * SyncCompleted broadcast rebuilds the session. Without a connection nothing happens. While
     * the service check is still running, only the "already in sync" toast is shown.
     */
    public void syncPermissionData() {

        ArrayList<SyncMaster> filtered_list = new ArrayList<>();
        ArrayList<SyncMaster> list = Helper_Sync.getSyncActive(mContext);

        if(list != null && list.size() > 0) {

            for (SyncMaster master : list) {

                // The comparison ignores case. Any active entry whose API name is not one of these
                // nine is left out of this sync.
                if (master.getApicall().equalsIgnoreCase("project") || master.getApicall().equalsIgnoreCase("projectCategory") || master.getApicall().equalsIgnoreCase("employee") || master.getApicall().equalsIgnoreCase("permissions") || master.getApicall().equalsIgnoreCase("modules") || master.getApicall().equalsIgnoreCase("projectpermissions") || master.getApicall().equalsIgnoreCase("usergroups") || master.getApicall().equalsIgnoreCase("subemployees") || master.getApicall().equalsIgnoreCase("sub_projectpermissions")) {

                    filtered_list.add(master);
                }
            }
        }

        // The filtered list is built before this check, so an offline device builds it and then
        // does nothing with it.
        if (NetworkUtil.getConnectivityStatusString(mContext)) {

            if(serviceCheck) {

                Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {

                syncPermissionData = (SyncListAsync) new SyncListAsync(AllAppsHomeActivity.this, cState, filtered_list).execute();
                // Set once the task has started, so the next SyncCompleted broadcast calls
                // resetSession.
                resetSession = true;
            }
        }
    }

    /**
     * Unbinds from the sync-check service and clears the binding state. It is called only while
     * serviceConnected is true, because unbindService throws for a connection that is not bound.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Upload sync task started by pushAll.
     */
    SyncListAsync updateAsync = null;

    /**
     * Releases what this activity started: it cancels the permission sync, drops the icon list,
     * unbinds the service, unregisters the receiver, and removes queued polls.
     */
    @Override
    protected void onDestroy() {

        if(syncPermissionData != null) {

            syncPermissionData.cancel(true);
        }

        if(launchIcons != null) {

            launchIcons = null;
        }

        if (serviceConnected) {
            releaseService();
        }

        if(changeStatus != null) {

            try {
                // unregisterReceiver throws if the receiver is not registered, for example when
                // onResume never ran. That exception is caught and logged.
                unregisterReceiver(changeStatus);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Removing the queued poll stops checksyncstatus from calling setHome2 on a destroyed
        // activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * The fragment asks for a refresh, so the whole home screen is rebuilt.
     */
    @Override
    public void onUpdateAdapter() {
        setHome2();
    }

    /**
     * Marks a fixed list of pull API names through bulkSetNext, then broadcasts the doSync action
     * to RequestSync. Offline it only shows the network toast.
     */
    public void syncAll() {

        if (NetworkUtil.getConnectivityStatusString(mContext)) {

            // The timestamp passed is five minutes before now (1000 * 60 * 5 = 300,000 ms
            // earlier). pushAll passes the same value.
            Helper_Sync.bulkSetNext(mContext, new String[]{
                    "zipStatus",
                    "workorders",
                    "workorderelement",
                    "wo_cc",
                    "workordercomment",
                    "workordercategory",
                    "wo_files",
                    "projects",
                    "ia_question",
                    "ia_regions",
                    "ia_section",
                    "ia_special",
                    "ia_type",
                    "ia_audit",
                    "IA_CustomAnswer",
                    "IA_PrePopulateObservation",
                    "options",
                    "pull_cleaning_project",
                    "pull_cleaning_step",
                    "DOC_files",
                    "DOC_folders",
                    "dse_assessment",
                    "dse_question",
                    "dse_section",
                    "equipmentcategory",
                    "eq_extras",
                    "equipment_costs",
                    "equipment_costtypes",
                    "equipment_assigmenthistory",
                    "equipment_inspections",
                    "equipment_inspection_details",
                    "equipment_inspection_schedule",
                    "equipmennot_maintenance_history",
                    "equipment_maintenance_details",
                    "equipment_maintenance_schedule",
                    "equipment_inspection_master_customanswers",
                    "equipment_inspection_master_inspections",
                    "equipment_inspection_master_questions",
                    "equipment_master_maintenance",
                    "equipment_maintenance_master_questions",
                    "equipment_collectionhistory",
                    "equipment_dcommission_categories",
                    "equipment_master_frequency",
                    "eqm_maintenanceprecheck",
                    "equipment_master_priority",
                    "eqm_maintenancechecklist",
                    "equipmentlist",
                    "subcontractors",
                    "usergroups",
                    "permissions",
                    "ID_Write",
                    "IR_SetupCorrectiveActions",
                    "IR_SetupCustomListsJoined",
                    "IR_SetupEnviromentalType",
                    "IR_SetupPersonalFactors",
                    "IR_Section",
                    "IR_SetupBodyPart",
                    "IR_SetupConfirmation",
                    "IR_SetupExtraInformation",
                    "IR_SetupIncidentType",
                    "IR_SetupInjuryType",
                    "IR_SetupPPE",
                    "IR_SetupRoads",
                    "IR_SetupSubstandardActions",
                    "IR_SetupSubClassification",
                    "IR_SetupSubstandardConditions",
                    "IR_SetupVehicleImpact",
                    "IR_SetupSystemFactors",
                    "IR_Types",
                    "IR_TypeSections",
                    "IR_CostTypes",
                    "rr_levels",
                    "project_category",
                    "project_supers",
                    "LW_ProjectSettings",
                    "orientations",
                    "orientationattendance",
                    "employee",
                    "subemployees",
                    "TOR_type",
                    "TOR_list",
                    "rr_coding",
                    "SBO_Audit",
                    "SBO_Question",
                    "SBO_Section",
                    "SBO_CustomAnswer",
                    "pull_sec_checkpoint",
                    "pull_sec_patrolCP",
                    "pull_sec_patrol",
                    "pull_sec_question",
                    "weeklyinspections",
                    "weeklygroups",
                    "weeklyquestions",
                    "snagtasks",
                    "snagitems",
                    "sngcc",
                    "sngcomment",
                    "sngcategories",
                    "sngfiles",
                    "SNG_MAP",
                    "PPMap",
                    "PPMapIcon",
                    "stockgroups",
                    "stockitem",
                    "stocklevels",
                    "STK_quickitems",
                    "STK_quicklist",
                    "SUB_stocksupplier",
                    "employeeTAstatus",
                    "supplierTAstatus",
                    "tm_app_customanswers",
                    "tm_app_questions",
                    "TM_attendance",
                    "TM_trainingDays",
                    "toolboxtalks",
                    "toolbox_checks",
                    "toolbox_library",
                    "toolboxattendance",
                    "wi_inspection",
                    "wi_type",
                    "projectlocations",
                    "projectLocationCategory",
                    "disciplinerecord",
                    "incidentsummary",
                    "departments",
                    "employeegroup",
                    "employeetypes",
                    "supplier_types",
                    "employeetrainingrecord",
                    "subemployee_training",
                    "supplier_warning",
                    "disciplinecategory",
                    "disciplinetype",
                    "AWS_Category",
                    "AWS_Level",
                    "monthlyinspections",
                    "subprojectpermissions",
                    "project_supers",
                    "projectpermissions",
                    "departments",
                    "customer_details",
                    "employeeprojecthistory",
                    "supplier_safety",
                    "subprojects",
                    "projectExtras",
                    "EIR_summary",
                    "trainingmodules"

            }, System.currentTimeMillis() - (1000 * 60 * 5), true);

            // The broadcast targets RequestSync explicitly, and the action is set after the intent
            // is built.
            final Intent connect_intent = new Intent(new Intent(this, RequestSync.class));
            connect_intent.setAction("com.tormevel.flexconnect.doSync");
            this.sendBroadcast(connect_intent);

        } else {

            Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts an upload sync. With a connection and a last outstanding count above zero, upload API
     * names are first marked through bulkSetNext with a timestamp five minutes before now. A
     * SyncListAsync without a filter list then starts, unless the service check is still running.
     * Example: out = 0 with a connection still starts the task, just without marking the upload
     * tables.
     */
    public void pushAll() {

        if (NetworkUtil.getConnectivityStatusString(mContext)) {

            // out was computed in setBottomNavigation, so uploads added since the last rebuild do
            // not count here.
            if(out > 0) {

                Helper_Sync.bulkSetNext(mContext, new String[]{
                        "push_cleaning_task",
                        "up_employeeTransfer",
                        "manual_training",
                        "up_tm_assessment",
                        "up_profilePicture",
                        "up_si_weeklyInspection",
                        "up_ep_employeetermination",
                        "EmployeeDiscipline",
                        "up_tof_request",
                        "up_sub_warning",
                        "up_sub_diary",
                        "up_equipmentTransfer",
                        "up_EQ_locationTransfer",
                        "up_equipment_checkout",
                        "up_equipment_checkin",
                        "up_eq_inventory",
                        "up_ta_checkin",
                        "up_events",
                        "up_toolbox",
                        "up_orientation",
                        "up_ia_audit",
                        "up_wi_inspection",
                        "up_dse_assessment",
                        "up_stk_assign",
                        "up_stk_order",
                        "up_stk_transfer",
                        "up_stk_add",
                        "Stock_Takes",
                        "up_eq_cost",
                        "up_eq_decom",
                        "up_eq_recom",
                        "up_eqi_inspection",
                        "up_eqm_maintenance",
                        "up_wo_order",
                        "up_wo_comment",
                        "up_wo_photo",
                        "up_wo_status",
                        "up_wo_read",
                        "up_wo_element",
                        "up_wo_cc",
                        "up_wo_time_management",
                        "up_wo_signature",
                        "up_flra_record",
                        "up_so_record",
                        "up_sec_patrol",
                        "UP_LoneWorker",
                        "up_error_notifier",
                        "up_RR_Risk",
                        "up_RiskItem",
                        "up_RiskHazard",
                        "up_RiskPPE",
                        "up_RiskCA",
                        "up_RiskEQ",
                        "up_RiskTraining",
                        "up_RiskAffectedParties",
                        "up_RiskSupervisors",
                        "up_RiskPermits",
                        "cleaningup_sbo_audit",
                        "TM_attendance"

                }, System.currentTimeMillis() - (1000 * 60 * 5), true);

            }

            // While serviceCheck is true a sync is already under way, so no second task starts.
            if(serviceCheck) {

                Toast.makeText(mContext, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {

                updateAsync = (SyncListAsync) new SyncListAsync(AllAppsHomeActivity.this, cState).execute();
            }
        } else {

            Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls the sync-check service. When doCheck(control) returns 0 the home screen is built and
     * serviceCheck is cleared. Any other value, or no service yet, posts this runnable again for
     * one second later. control rises by one on each completed run, so the third poll sends 3. A
     * RemoteException skips the new post, so polling stops there.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    int check = service.doCheck(control);

                    if(check == 0) {

                        setHome2();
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

    /**
     * Pins a home-screen shortcut. From Android 8.0 (API 26) ShortcutManager is asked for a pinned
     * shortcut with the given id, label, resource icon and intent. Below that the legacy
     * install-shortcut broadcast is sent. ShortcutManager is fetched from API 25, but API 25
     * itself takes the legacy path.
     */
    public void createShortcut(Intent shortcutIntent, String name, int pIcon, String id) {

        ShortcutManager shortcutManager = null;

        // getSystemService(Class) exists only from API 23, and ShortcutManager from API 25, hence
        // this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            shortcutManager = this.mContext.getSystemService(ShortcutManager.class);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Pinned shortcut intents must carry an action, so a fixed one is set. Any extras
            // already on the intent stay with it.
            shortcutIntent.setAction("LOCATION_SHORTCUT");

            if(shortcutManager != null) {
                if (shortcutManager.isRequestPinShortcutSupported()) {

                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this.mContext, id).setShortLabel(name).setIcon(Icon.createWithResource(this.mContext, pIcon)).setIntent(shortcutIntent).build();
                    // No result callback is given (null), so nothing here learns whether the user
                    // accepted the pin.
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                } else {

                    // Launchers without pin support get only this toast, and no shortcut is
                    // created.
                    Toast.makeText(this.mContext, "Pinned shortcuts are not supported!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            // Legacy shortcuts start the activity in a new task and clear any activities above it
            // in that task.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), pIcon));
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // With duplicate=false the launcher is asked not to add a second shortcut with the
            // same name.
            intent.putExtra("duplicate", false);

            getApplicationContext().sendBroadcast(intent);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_shortcut_created), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the sync-check binding. It stores the AIDL proxy, marks the service bound, and half
     * a second later sends an initial doCheck(1). On a disconnect it clears the proxy, and
     * checksyncstatus keeps polling until a reconnect.
     */
    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AllAppsHomeActivity.this.service = SyncCheckService.Stub.asInterface(service);
            // serviceConnected is cleared only in releaseService, so after a disconnect it stays
            // true and onDestroy still unbinds.
            serviceConnected = true;

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if(AllAppsHomeActivity.this.service != null) {
                            // The service is checked again because it can disconnect during the
                            // 500 ms delay. A RemoteException from this first call is ignored.
                            AllAppsHomeActivity.this.service.doCheck(1);
                        }

                    } catch (RemoteException e) {
                    }
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is cleared, which makes checksyncstatus post itself again each
            // second.
            AllAppsHomeActivity.this.service = null;
        }
    }

    /**
     * Offers two online choices. The internal one opens the page built as base URL + "e-induct/" +
     * upper-cased customer id + "/"; for example customer id "abc" gives the base URL followed by
     * "e-induct/ABC/". The external one opens the company picker.
     */
    private void showBottomSheetDialog() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);

        TextView internalText = bottomSheetDialog.findViewById(R.id.online_internal_text);
        TextView externalText = bottomSheetDialog.findViewById(R.id.online_external_text);

        if(cState != null) {

            internalText.setText("" + cState.getCname());
        }

        // The external label comes from the "SUBCOMPANYLABEL" option. A null option leaves the
        // layout's own text.
        String label = Helper_FlexOption.getID(mContext, "SUBCOMPANYLABEL");

        if(label != null) {

            externalText.setText("" + label);
        }

        final LinearLayout viewButtonInternal = (LinearLayout) bottomSheetDialog.findViewById(R.id.online_internal);
        final LinearLayout viewButtonExternal = (LinearLayout) bottomSheetDialog.findViewById(R.id.online_external);

        viewButtonInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // When no app can handle the URL, ActivityNotFoundException is logged and the
                    // sheet still closes.
                    String url = cState.getBaseURL() + "e-induct/" + cState.getCustomerid().toUpperCase() + "/";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                bottomSheetDialog.dismiss();
            }
        });

        viewButtonExternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                populateCompanyRecyclerView();
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Opens the chosen company's page, but only while the picker is showing. The URL follows the
     * same pattern as the internal button, with the company's code upper-cased. The picker is
     * dismissed after any selection, including a null one. When the picker is not showing, nothing
     * happens.
     */
    @Override
    public void onCompanySelected(Subcontractor subcontractor) {

        if(!isFinishing() && dialogCompanies != null && dialogCompanies.isShowing()) {

            if (subcontractor != null) {

                try {

                    // A null or empty company code shows a toast instead, because there is nothing
                    // to put in the URL.
                    if (subcontractor.getCode() == null) {

                        Toast.makeText(mContext, "Company code not set", Toast.LENGTH_SHORT).show();
                    } else if (subcontractor.getCode() != null && subcontractor.getCode().equalsIgnoreCase("")) {

                        Toast.makeText(mContext, "Company code not set", Toast.LENGTH_SHORT).show();
                    } else {

                        String url = cState.getBaseURL() + "e-induct/" + subcontractor.getCode().toUpperCase() + "/";
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                } catch(ActivityNotFoundException ex) {

                    ex.printStackTrace();
                }
            }

            // Clearing the reference makes the showing checks in this class treat the picker as
            // closed.
            dialogCompanies.dismiss();
            dialogCompanies = null;
        }
    }

    /**
     * Picker state: the adapter, search box, count label and company list belong to the dialog
     * built in populateCompanyRecyclerView. They are replaced each time it opens.
     */
    private CompaniesRecycleViewAdapter companyAdapter;

    private EditText searchCompany;

    TextView companyNumber;

    ArrayList<Subcontractor> companies;

    /**
     * Shows a searchable horizontal company list in a translucent dialog. Taps come back through
     * onCompanySelected, because this activity is passed to the adapter as its listener.
     */
    private void populateCompanyRecyclerView() {

        // A picker already on screen is cancelled first, so only one is open at a time.
        if(!isFinishing() && dialogCompanies != null && dialogCompanies.isShowing()) {

            dialogCompanies.cancel();
            dialogCompanies = null;
        }

        dialogCompanies = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialogCompanies.setContentView(R.layout.dialog_company_layout);

        RecyclerView customerView = (RecyclerView)dialogCompanies.findViewById(R.id.companyView);
        searchCompany = (EditText) dialogCompanies.findViewById(R.id.search_company);
        companyNumber = (TextView)dialogCompanies.findViewById(R.id.textNumberCompany);

        customerView.setHasFixedSize(true);
        customerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // Loads companies with the helper arguments 0 and "". A null result leaves the list
        // without an adapter and the count label at its layout text.
        companies = Helper_Subcontractor.getSubcontractorSetting(mContext, 0, "");

        if (companies != null) {

            companyAdapter = new CompaniesRecycleViewAdapter(mContext, companies, this, 0, true);
            customerView.setAdapter(companyAdapter);

            // Count label format, for example 12 companies shows "[ 12 ]".
            companyNumber.setText("[ " + companies.size() + " ]");
        }

        searchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*
                NO IMPLEMENTATION
                 */
            }

            @Override
            public void onTextChanged(CharSequence filterTerm, int start, int before, int count) {

                if (companyAdapter != null) {
                    // Filters on every keystroke through the adapter's Filter. The adapter stays
                    // null until a company list has been loaded, and until then typing does
                    // nothing.
                    companyAdapter.getFilter().filter(filterTerm.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                /*
                NO IMPLEMENTATION
                 */
            }
        });

        // Shown only while the activity is alive and the dialog is not already visible.
        if(!isFinishing() && dialogCompanies != null && !dialogCompanies.isShowing()) {

            dialogCompanies.show();
        }
    }

    /**
     * Logs heap and device memory in megabytes under the "MEMORY_INFO" tag. 1048576 is 1024 * 1024
     * bytes, so a used heap of 50,331,648 bytes logs as 48.
     */
    public void getMemoryInfo() {

        // Get a handle to the Runtime object for this process.
        Runtime rt = Runtime.getRuntime();

        long usedMemInMB = (rt.totalMemory() - rt.freeMemory()) / 1048576L;
        long maxHeapSizeInMB = rt.maxMemory() / 1048576L;
        // Remaining heap is the maximum heap minus the used heap. For example, a maximum of 256
        // and 48 used gives 208.
        long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;

        Log.i("MEMORY_INFO", "usedMemInMB " + String.valueOf(usedMemInMB));
        Log.i("MEMORY_INFO", "maxHeapSizeInMB " + String.valueOf(maxHeapSizeInMB));
        Log.i("MEMORY_INFO", "availHeapSizeInMB " + String.valueOf(availHeapSizeInMB));

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is the free memory of the whole device, not of this process.
        long availableMegs = mi.availMem / 1048576L;

        long memoryClass = (long) activityManager.getMemoryClass();
        // The memory classes are the per-app heap limits in megabytes, the normal one and the one
        // that applies with largeHeap.
        long largeMemoryClass = (long) activityManager.getLargeMemoryClass();

        Log.i("MEMORY_INFO", "availableMegs " + String.valueOf(availableMegs));
        Log.i("MEMORY_INFO", "memoryClass " + String.valueOf(memoryClass));
        Log.i("MEMORY_INFO", "largeMemoryClass " + String.valueOf(largeMemoryClass));
    }
}
