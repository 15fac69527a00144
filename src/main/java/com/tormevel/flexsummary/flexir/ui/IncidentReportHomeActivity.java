/*
 * Home screen for incident reports. It first shows a "sync in progress" layout and waits for a
 * bound sync service, then swaps in the incident history and a bottom navigation bar. onCreate
 * binds the service when an initial sync is expected. onResume checks the stored session and
 * either starts a one-second poll (checksyncstatus) or shows the home at once. When the poll sees
 * the service report 0, it calls setHome and clears serviceCheck, which unlocks the manual update
 * and image download actions. A SyncCompleted broadcast also rebuilds the home view, and onDestroy
 * cancels the running sync task, unbinds the service and stops the poll.
 */
package com.tormevel.flexsummary.flexir.ui;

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

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexir.ui.history.Incident_History;
import com.tormevel.flexsummary.flexir.ui.incident.IncidentMain;
import com.tormevel.flexsummary.flexir.ui.incident.IncidentStart;
import com.tormevel.flexsummary.flexir.utils.IRConnectControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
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

public class IncidentReportHomeActivity extends BaseActivity implements DownloadImages.onImagesDownloaded,
        util_Dialog.onDialogDeleteLocalSelected{

    Context context;
    Session sess;
    ConnectionState cState;

    /**
     * Set by AdditionServiceConnection when the bind completes and cleared on disconnect; the poll
     * reschedules itself while this is null.
     */
    SyncCheckService service;
    AdditionServiceConnection connection;
    Boolean serviceConnected = false;
    final Handler handler = new Handler();
    /**
     * True while the initial sync is still running. It gates service binding, polling and the
     * update and image actions, and is saved across recreation.
     */
    Boolean serviceCheck = true;
    BottomNavigationView bottomNavigationView;

    /**
     * Counter sent to the service on each poll, incremented after every run.
     */
    int control = 1;

    /**
     * Rebuilds the home layout whenever the sync-completed broadcast arrives; it is registered in
     * onResume and unregistered in onPause.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    DownloadImages downloadImagesAsync = null;
    SyncListAsync updateAsync = null;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the flag stops a recreated activity from binding and waiting again once the first
        // sync has finished.
        outState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);
        // Allows disk and network work on the main thread for this activity's calls.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if(savedInstanceState != null){
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        if(serviceCheck) {
            TextView textView = findViewById(R.id.syncText);
            textView.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();

            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);

        }
        control = 1;

        // Failures while updating the sync status are swallowed so the screen still opens.
        try{
            Helper_Sync.bulkUpdateStatus(context, IRConnectControl.CONNECT_ENABLE, 1);
        }catch (Exception e){

        }
    }

    @Override
    public void onResume(){
        super.onResume();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registered here and unregistered in onPause, so the broadcast only refreshes the screen
        // while it is in the foreground.
        registerReceiver(syncCompleted, intentFilter);

        // A session is valid with a positive employee id and either a personal device or a timeout
        // still in the future. Company 0 means a regular employee; any other value means a
        // subcontractor employee.
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            if(sess.getCompany() == 0) {
                Employee_m employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if (employee != null) {
                    // The "support" user is exempt from the status and active checks. Any other
                    // inactive employee is logged out.
                    if (employee.getUsername().equalsIgnoreCase("support") == false && (employee.getStatus() != 1 || employee.getUser_active() != 1)) {
                        sess = new Session();
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    } else {
                        sess.setSession_usergroup(employee.getUsergroup());
                        // Slides the timeout forward: 3,600,000 ms (one hour) on a personal
                        // device, otherwise overwritten with 1,200,000 ms (20 minutes).
                        sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));
                        if (!cState.getPersonalDevice()) {
                            sess.setSession_timeout(System.currentTimeMillis() + 20 * 60 * 1000);
                        }
                        util_Persist.storeSession(context, sess);
                        if(serviceCheck) {
                            final int interval = 1000; // 1 Second
                            // Removing first stops repeated resumes from stacking several polling
                            // chains.
                            handler.removeCallbacks(checksyncstatus);
                            handler.postDelayed(checksyncstatus, interval);
                        }else{
                            setHome();
                        }
                    }
                } else {
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            }else{
                SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if(subemployee != null){
                    if(subemployee.getStatus() != 1) {
                        sess = new Session();
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    } else {
                        sess.setSession_usergroup(subemployee.getUsergroup());
                        sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));
                        if (!cState.getPersonalDevice()) {
                            sess.setSession_timeout(System.currentTimeMillis() + 20 * 60 * 1000);
                        }
                        util_Persist.storeSession(context, sess);
                        // Subcontractor employees go straight to the home view without waiting on
                        // the sync poll.
                        setHome();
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

    public void setHome() {
        // Replaces the sync-pending layout, so it must run before the toolbar and nav lookups
        // below, which look up views from the new layout.
        setContentView(R.layout.home_responsive_full_nav);
        util_Persist.storeConnectionState(context, cState);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        TextView textView = myToolbar.findViewById(R.id.toolbar_text);
        if(textView != null){
            Modules module = Helper_Modules.getModule(context, "IR");
            if(module != null){
                textView.setText(module.getDisplayname() + "");
            }
        }
        setHistory();
        setBottomNavigation();
    }

    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);
        AwsomeFontDrawable left = new AwsomeFontDrawable(this,
                R.string.fa_arrow_left_solid, true, false);
        left.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        left.setTextSize(25);
        // The menu is cleared and re-inflated so that repeated calls, such as after an image
        // download, start from a fresh menu rather than adding to the old one.
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_home_screen_incident);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(left).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable right = new AwsomeFontDrawable(this,
                R.string.fa_sync_alt_solid, true, false);
        right.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        right.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(right).setTitle(getResources().getString(R.string.PX_update));

        // The badge is placed by position: index 1 is taken to be the update item in the inflated
        // menu.
        int count = Helper_UP_IR_Incident.totalCountPush(context);

        if(count > 0) {
            int x = 1;
            final MenuItem item = bottomNavigationView.getMenu().getItem(x);
            final int itemId = item.getItemId();
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
            badge.setVisible(true);
            badge.setNumber(count);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable right_images = new AwsomeFontDrawable(this,
                R.string.fa_image_solid, true, false);
        right_images.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        right_images.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(right_images).setTitle(getResources().getString(R.string.PX_images));

        // The images item only appears when there are images to download; its badge uses position
        // 2.
        int imageCount = Helper_Images.getImagesToDownloadCount(context, 24);
        if(imageCount > 0){
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
            int x = 2;
            final MenuItem item = bottomNavigationView.getMenu().getItem(x);
            final int itemId = item.getItemId();
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
            badge.setVisible(true);
            badge.setNumber(imageCount);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }else{
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
        }

        AwsomeFontDrawable plus = new AwsomeFontDrawable(this,
                R.string.fa_plus_solid, true, false);
        plus.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        plus.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(plus).setTitle(getResources().getString(R.string.PX_new));
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.mnu_dashboard:
                        IncidentReportHomeActivity.this.finish();
                        break;
                    case R.id.mnu_update_images:
                        downloadImages();
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_new:
                        // Creating an incident is allowed by either the IR permission check or the
                        // IR_App_Allow option set to "1".
                        boolean hasSufficientPermissions = false;
                        String app_setting = Helper_FlexOption.getID(context, "IR_App_Allow");
                        if(app_setting != null && app_setting.equalsIgnoreCase("1")){
                            hasSufficientPermissions = true;
                        }

                        if (!util_Permissions.checkP(context, "IR", 2) && !hasSufficientPermissions) {
                            util_Permissions.permissionsWarning(IncidentReportHomeActivity.this,
                                    getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        } else {
                            // Without any locally stored incident types the start screen has
                            // nothing to offer, so a data update runs instead.
                            if (Helper_IR_Types.totalCount(context) > 0) {
                                Intent i = new Intent(getApplicationContext(), IncidentStart.class);
                                startActivity(i);
                            } else{
                                updateData();
                            }
                        }
                        break;
                }
                // Returning false means no navigation item stays shown as selected.
                return false;
            }
        });
    }

    public void setHistory(){
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Incident_History()).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on history rows, whose tag holds the incident id. Edit opens IncidentMain with
     * that id under "iid"; delete asks for confirmation through DeleteLocalDialog.
     */
    public void onClick(View v){
        TextView txt_edit = v.findViewById(R.id.history_edit_tag);
        TextView txt_delete = v.findViewById(R.id.history_delete_tag);
        switch (v.getId()){
            case R.id.history_edit_tag:
                int iid = (int) txt_edit.getTag();
                final Intent i = new Intent(this, IncidentMain.class);
                Bundle b = new Bundle();

                b.putInt("iid", iid);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.history_delete_tag:
                int iidDelete = (int) txt_delete.getTag();
                util_Dialog.DeleteLocalDialog(this, this, iidDelete, 0);
                break;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int Button, int iid, int srid) {
        if(Button == util_Dialog.APP_BUTTON_POSITIVE){
            try {
                Helper_UP_IR_Incident.deleteLocalData(context, iid);
            }catch (Exception e){
                e.printStackTrace();
            }
            setHistory();
        }
    }

    public void downloadImages(){
        if (NetworkUtil.getConnectivityStatusString(context)) {
            // Downloads are refused while the initial sync is still running.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                ArrayList moduleImagesToDownload = Helper_Images.getModuleImagesToDownload(context, 24);
                if(moduleImagesToDownload != null && moduleImagesToDownload.size() > 0){
                    downloadImagesAsync = (DownloadImages) new DownloadImages(this, moduleImagesToDownload, this).execute();
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            // Marks these tables for sync with a time 300 seconds in the past. This marking
            // happens before the serviceCheck test, so it is done even when the sync task is not
            // started.
            Helper_Sync.bulkSetNext(context, new String[]{"zipStatus", "IR_SetupCorrectiveActions",
                    "IR_SetupCustomListsJoined", "IR_SetupEnviromentalType", "IR_SetupPersonalFactors", "IR_Section",
                    "IR_SetupBodyPart", "IR_SetupConfirmation", "IR_SetupExtraInformation", "IR_SetupIncidentType",
                    "IR_SetupInjuryType", "IR_SetupPPE", "IR_SetupRoads", "IR_SetupSubstandardActions",
                    "IR_SetupSubClassification", "IR_SetupSubstandardConditions", "IR_SetupVehicleImpact",
                    "IR_SetupSystemFactors", "IR_Types", "IR_TypeSections", "IR_CostTypes", "rr_levels", "rr_coding",
                    "options", "trainingmodules", "employeetrainingrecord", "project_supers", "projectpermissions",
                    "customer_details", "usergroups", "permissions", "IR_Incident"},
                    System.currentTimeMillis() - (300 * 1000), true);
            if (serviceCheck) {
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls the service every 1000 ms until doCheck returns 0, then shows the home view and clears
     * serviceCheck. A RemoteException ends polling because nothing is rescheduled in that case.
     */
    final Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    int checkcode = service.doCheck(control);
                    if (checkcode == 0) {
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
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try{
                            if(service != null) {
                               service.doCheck(1);
                            }
                        } catch (RemoteException e) {
                        }
                    }
                },500);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared, so the poll keeps waiting for a reconnect;
            // serviceConnected stays true, so onDestroy still unbinds.
            service = null;
        }
    }

    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the sync task, unbinds the service and removes pending polls so none of them run
        // against the destroyed activity.
        if(updateAsync != null){
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    @Override
    public void onImagesDownloaded() {
        setBottomNavigation();
    }
}
