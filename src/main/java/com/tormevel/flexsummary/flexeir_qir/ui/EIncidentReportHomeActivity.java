/*
 * Shows a waiting screen while a bound sync service finishes, then builds the home screen for
 * incident reports: a history list plus a bottom navigation bar. onCreate binds the service when
 * serviceCheck is true. onResume checks the stored session and then either starts the one-second
 * poll (checksyncstatus) or calls setHome directly. A completed poll or a SyncCompleted broadcast
 * swaps the waiting layout for the home layout. The module string, taken from the intent or saved
 * state, chooses between the EIR helpers (when it equals "EIR", ignoring case) and the QIR helpers
 * for any other value.
 */
package com.tormevel.flexsummary.flexeir_qir.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import com.tormevel.flexsummary.flexeir_qir.ui.history.EIncident_History;
import com.tormevel.flexsummary.flexeir_qir.ui.incident.EIncidentMain;
import com.tormevel.flexsummary.flexeir_qir.ui.incident.EIncidentStart;
import com.tormevel.flexsummary.flexeir_qir.utils.EIRConnectControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_QIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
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

import java.util.ArrayList;

/**
 * Also receives two callbacks: one when an image download finishes and one when the user answers
 * the delete-local-incident dialog.
 */
public class EIncidentReportHomeActivity extends BaseActivity implements DownloadImages.onImagesDownloaded, util_Dialog.onDialogDeleteLocalSelected {

    Context context;

    BottomNavigationView bottomNavigationView;

    ConnectionState cState;
    Session sess;

    /**
     * Counter passed to the sync service's doCheck; it is reset to 1 in onCreate and goes up by
     * one with each poll tick.
     */
    int control;
    String module;

    final Handler handler = new Handler();
    AdditionServiceConnection connection;
    SyncCheckService service;
    Boolean serviceConnected = false;
    /**
     * True while the activity is still waiting for the sync service; it decides between the
     * waiting screen and the home screen and blocks manual updates and image downloads.
     */
    Boolean serviceCheck = true;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving serviceCheck means a recreated activity whose sync already finished does not bind
        // and wait again.
        outState.putBoolean("serviceControl", serviceCheck);
        outState.putString("module", module);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        control = 1;
        module = "";

        context = getApplicationContext();
        setContentView(R.layout.sync_pending);

        // permitAll lifts every StrictMode thread check, so the helper calls made directly from
        // lifecycle methods and click handlers are not flagged on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            module = savedInstanceState.getString("module");
        } else {
            // With no saved state, the module comes from the launching intent; with no "module"
            // extra it is null.
            module = getIntent().getStringExtra("module");
        }

        if (serviceCheck) {
            TextView txt = findViewById(R.id.syncText);
            txt.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent iService = new Intent();
            // Binds by explicit package and class name; BIND_AUTO_CREATE starts the service if it
            // is not already running.
            iService.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(iService, connection, Context.BIND_AUTO_CREATE);
        }

        final String[] connect_enable = EIRConnectControl.CONNECT_ENABLE;
        control = 1;
        try {
            // Any failure from this status update is ignored, so the activity still opens.
            Helper_Sync.bulkUpdateStatus(context, connect_enable, control);
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume(){
        super.onResume();

        // Connection state and session are reloaded on every resume, so changes made by other
        // screens are picked up.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Registered here and unregistered in onPause, so broadcasts reach the activity only while
        // it is in the foreground.
        registerReceiver(syncCompleted, new IntentFilter("com.tormevel.flexsummary.SyncCompleted"));

        // A session counts only with a positive employee id and either a personal device or an
        // unexpired timeout. Example: on a shared device whose timeout is already in the past, the
        // user is sent back to login.
        if(sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            // Company 0 means the employee table is used; any other value looks the user up as a
            // subcontractor employee.
            if(sess.getCompany() == 0) {
                Employee_m ee = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if(ee != null) {
                    // The "support" username is allowed through without the status and active-user
                    // checks.
                    if(ee.getUsername().equalsIgnoreCase("support") || (ee.getStatus() == 1 && ee.getUser_active() == 1)) {
                        sess.setSession_usergroup(ee.getUsergroup());
                        // Each resume extends the session: 3600000 ms (one hour) on a personal
                        // device, otherwise 1200000 ms (twenty minutes) from now.
                        sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                        if (!cState.getPersonalDevice()) {
                            sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                        }
                        util_Persist.storeSession(context, sess);

                        if(serviceCheck) {
                            // Removing pending callbacks first keeps repeated resumes from
                            // starting a second, parallel poll chain.
                            handler.removeCallbacks(checksyncstatus);
                            handler.postDelayed(checksyncstatus, 1000);
                        }else{
                            setHome();
                        }
                    }else{
                        sess = new Session();
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    }

                }else{
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            }else{
                SubEmployee_m see = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if(see != null) {
                    if(see.getStatus() == 1) {
                        sess.setSession_usergroup(see.getUsergroup());
                        sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                        if (!cState.getPersonalDevice()) {
                            sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                        }
                        util_Persist.storeSession(context, sess);
                        // Unlike the employee branch, this path opens the home screen without
                        // looking at serviceCheck.
                        setHome();
                    }else{
                        sess = new Session();
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    }

                }else{
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            }
        }else{
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    public void setHome(){
        // Replacing the content view discards the sync_pending layout, so views from the waiting
        // screen are gone after this call.
        setContentView(R.layout.home_responsive_full_nav);

        util_Persist.storeConnectionState(context, cState);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        TextView tv = myToolbar.findViewById(R.id.toolbar_text);
        if(tv != null) {
            // The toolbar title is the display name of the module record; if that record is
            // missing, the title is left unchanged.
            Modules m = Helper_Modules.getModule(context, module);
            if(m != null) {
                String title = m.getDisplayname();
                tv.setText("" + title);
            }
        }

        setHistory();

        setBottomNavigation();

    }

    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);

        AwsomeFontDrawable icb = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        icb.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icb.setTextSize(25);
        // The menu is cleared before inflating so that later rebuilds, such as after an image
        // download, do not add duplicate items.
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_home_screen_incident);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(icb).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable ucb = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        ucb.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ucb.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(ucb).setTitle(getResources().getString(R.string.PX_update));

        int totalToPush = 0;
        // The pending-upload count comes from the EIR upload helper only for module "EIR"; every
        // other module reads the QIR counts.
        if(module.equalsIgnoreCase("EIR")){
            totalToPush = Helper_UP_EIR_Incident.totalCountPush(context);
        }else{
            totalToPush = Helper_UP_QIR_Incident.totalCountPush(context);
        }
        if(totalToPush > 0) {
            // Badges are attached by menu index (1 here, 2 for images), so reordering the menu
            // resource moves them.
            int position = 1;
            int menuItemId = bottomNavigationView.getMenu().getItem(position).getItemId();

            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(menuItemId);
            badge.setVisible(true);
            badge.setNumber(totalToPush);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable ucbi1 = new AwsomeFontDrawable(this, R.string.fa_image_solid, true, false);
        ucbi1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ucbi1.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(ucbi1).setTitle(getResources().getString(R.string.PX_images));
        int number = Helper_Images.getImagesToDownloadCount(context, 31);
        if(number > 0) {

            // The images item is shown only when there is something to download; otherwise it is
            // hidden further down.
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);

            int position = 2;
            int menuItemId = bottomNavigationView.getMenu().getItem(position).getItemId();

            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(menuItemId);
            badge.setVisible(true);
            badge.setNumber(number);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }else{
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
        }

        AwsomeFontDrawable ncb = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        ncb.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ncb.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(ncb).setTitle(getResources().getString(R.string.PX_new));

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                switch (id){
                    case R.id.mnu_update_images:
                        downloadImages();
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_new:
                        // Reads an option named after the module, for example "QIR_App_Allow" for
                        // module "QIR"; only the value "1" grants creation without the permission
                        // check.
                        String aAllow = Helper_FlexOption.getID(context, module + "_App_Allow");
                        boolean bAllow = (aAllow != null && aAllow.equalsIgnoreCase("1"))? true : false;
                        if(util_Permissions.checkP(context, module, 2) || bAllow){
                            // With no incident types stored locally, a new report cannot start, so
                            // a data update runs instead.
                            if(Helper_EIR_Types.totalCount(context) > 0) {
                                Intent n = new Intent(getApplicationContext(), EIncidentStart.class);
                                n.putExtra("module", module);
                                startActivity(n);
                                break;
                            }else{
                                updateData();
                                break;
                            }
                        }else{
                            util_Permissions.permissionsWarning(EIncidentReportHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                            break;
                        }
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                }
                // Returning false keeps the tapped item from being shown as selected.
                return false;
            }
        });
    }

    public void setHistory(){

        // The fragment receives the module through its arguments bundle.
        Fragment fragment = new EIncident_History();
        Bundle args = new Bundle();
        args.putString("module", module);
        fragment.setArguments(args);

        try {
            // replace swaps out any earlier history fragment rather than stacking a new one. A
            // commit after state has been saved throws, and that exception is only printed here.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.history_edit_tag: {
                TextView tv = v.findViewById(R.id.history_edit_tag);
                // The view's tag must hold the incident id as an Integer, because the cast unboxes
                // it.
                int iid = (int) tv.getTag();
                Intent incident = new Intent(this, EIncidentMain.class);
                Bundle bundle = new Bundle();
                bundle.putInt("iid", iid);
                bundle.putString("module", module);
                incident.putExtras(bundle);
                startActivity(incident);
            }
            break;
            case R.id.history_delete_tag: {
                TextView tv = v.findViewById(R.id.history_delete_tag);
                int iid = (int) tv.getTag();
                // The incident id is passed to the dialog, and the dialog's answer arrives in
                // onDialogDeleteLocalSelected.
                util_Dialog.DeleteLocalDialog(this, this, iid, 0);
            }
            break;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int which, int positionValue, int value) {
        // Only the positive button deletes; positionValue is treated as the incident id, and the
        // history list is reloaded afterwards so the removed row disappears.
        if (which == util_Dialog.APP_BUTTON_POSITIVE) {
            try {
                if(module.equalsIgnoreCase("EIR")){
                    Helper_UP_EIR_Incident.deleteLocalData(context, positionValue);
                }else{
                    Helper_UP_QIR_Incident.deleteLocalData(context, positionValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setHistory();
        }
    }

    public void downloadImages() {

        if (NetworkUtil.getConnectivityStatusString(context)) {
            // While the sync service is still being awaited, a download is refused with a toast.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else{
                ArrayList productImages = Helper_Images.getModuleImagesToDownload(context, 31);
                if(productImages!= null && productImages.size() > 0) {
                    // The task is kept in a field; when it finishes, onImagesDownloaded rebuilds
                    // the navigation so the images badge and item visibility reflect the remaining
                    // count.
                    downloadImagesAsync = (DownloadImages) new DownloadImages(this, productImages, this).execute();
                }
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onImagesDownloaded() {
        setBottomNavigation();
    }

    DownloadImages downloadImagesAsync = null;

    SyncListAsync updateAsync = null;

    public void updateData() {

        if(NetworkUtil.getConnectivityStatusString(context)) {

            // Names the sync entries to refresh: EIR setup tables, shared reference tables, and
            // the EIR and QIR incident tables.
            String[] removes = new String[]{"zipStatus", "EIR_SetupCorrectiveActions", "EIR_SetupCustomListsJoined", "EIR_Section", "EIR_SetupConfirmation", "EIR_SetupPPE", "EIR_SetupSubClassification", "EIR_Types", "EIR_TypeSections", "EIR_CostTypes", "rr_levels", "rr_coding", "options", "trainingmodules", "employeetrainingrecord", "project_supers", "projectpermissions", "customer_details", "usergroups", "permissions", "EIR_Incident", "QIR_Incident"};
            // Gives these entries a timestamp 300000 ms (five minutes) before now. This happens
            // even when the sync below is then refused because the service sync is still running.
            Helper_Sync.bulkSetNext(context, removes, (System.currentTimeMillis() - 300000), true);

            if(serviceCheck) {
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else{
                // The task is kept so that onDestroy can cancel it.
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseService() {
        // Clearing connection and serviceConnected afterwards stops onDestroy from unbinding
        // twice.
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the poll so that it does not call setHome on a destroyed activity.
        handler.removeCallbacks(checksyncstatus);
        if (updateAsync != null)
            updateAsync.cancel(true);
        // Unbinds only if the service connected; a bind that never completed leaves
        // serviceConnected false.
        if(serviceConnected)
            releaseService();
        super.onDestroy();
    }

    final private SyncCompleted syncCompleted = new SyncCompleted() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast sent when a sync completes rebuilds the whole home screen, which
                // refreshes the badges and the history list; errors are printed.
                setHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Polls the sync service every second until it reports completion
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if(service != null) {
                    // Each tick sends the current control value, so the first poll after onCreate
                    // sends 1, the next sends 2, and so on.
                    int cStatus = service.doCheck(control);
                    if (cStatus == 0) {
                        // Status 0 ends polling. Clearing serviceCheck lets later resumes, updates
                        // and image downloads go straight ahead without waiting.
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }else{
                    // The service has not bound yet or has disconnected, so the poll tries again a
                    // second later.
                    handler.postDelayed(this, 1000);
                }
                control++;
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Tracks the binding to the sync-check service that onCreate sets up; the service field it
     * fills is what the poll reads.
     */
    class AdditionServiceConnection implements ServiceConnection {
            public void onServiceConnected(ComponentName className, IBinder iservice) {
                // Wraps the raw binder in the service's Stub proxy so doCheck can be called across
                // processes.
                service = SyncCheckService.Stub.asInterface(iservice);
                serviceConnected = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(service != null) {
                                // Half a second after connecting, the service is sent one doCheck
                                // with 1; the result is ignored.
                                service.doCheck(1);
                            }
                        } catch (RemoteException e) {
                        }
                    }
                }, 500);
            }
            public void onServiceDisconnected(ComponentName className) {
                // Clearing service makes the poll keep retrying every second until the service
                // connects again.
                service = null;
            }
    };

}
