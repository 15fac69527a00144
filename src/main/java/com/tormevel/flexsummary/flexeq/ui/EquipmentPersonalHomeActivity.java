/*
 * Shows the equipment module's home dashboard, first holding a "sync pending" screen while a bound
 * sync-check service reports work, then swapping to tiles once its check returns 0. onCreate binds
 * the service and onResume checks the stored session against employee or subcontractor records. A
 * valid session either starts the once-a-second checksyncstatus poll or calls setHome directly,
 * which fills module tiles, counts, the logo and the bottom navigation. Receivers registered in
 * onResume and removed in onPause refresh the Register Asset tile on connectivity changes and
 * rebuild the dashboard when a sync completes. The saved serviceCheck flag gates the poll, manual
 * updates and image downloads.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexeq.ui.personal.ActiveInspections;
import com.tormevel.flexsummary.flexeq.ui.personal.ActiveMaintenance;
import com.tormevel.flexsummary.flexeq.ui.personal.AllActiveInspections;
import com.tormevel.flexsummary.flexeq.ui.personal.AllActiveMaintenance;
import com.tormevel.flexsummary.flexeq.ui.personal.AssetsAssigned2;
import com.tormevel.flexsummary.flexeq.ui.personal.MyInspections2;
import com.tormevel.flexsummary.flexeq.ui.personal.MyMaintenance2;
import com.tormevel.flexsummary.flexeq.ui.personal.ResponsibleFor2;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.signoff.SignoffInspections;
import com.tormevel.flexsummary.flexeq.ui.signoff.SignoffMaintenance;
import com.tormevel.flexsummary.flexeq.utils.EquipmentConnectControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.OutstandingData;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;

public class EquipmentPersonalHomeActivity extends BaseActivity implements DownloadImages.onImagesDownloaded {

    /**
     * Session reloaded from persisted storage in onResume and setRegisterAssetVisability; a
     * company value above 0 marks a supplier login, which hides the assignment tiles, the
     * all-inspections and all-maintenance tiles and Register Asset.
     */
    Session sess=null;
    Context context;
    SyncCheckService service;
    /**
     * Main-thread handler that runs the checksyncstatus poll; onResume removes any pending tick
     * before posting a new one, and onDestroy removes it so no tick runs after teardown.
     */
    final  Handler handler = new Handler();
    /**
     * Stays true until the sync-check service returns 0 from doCheck. It is saved under
     * "serviceControl", so a recreated activity whose sync already finished neither rebinds nor
     * shows the pending screen. While it is true, updateData and downloadImages only toast
     * "already in sync".
     */
    Boolean serviceCheck = true;
    /**
     * Set in onServiceConnected and cleared in releaseService; onDestroy unbinds only when it is
     * true, so an activity that never bound (serviceCheck false in onCreate) never calls
     * unbindService.
     */
    Boolean serviceConnected = false;
    /**
     * Argument passed to doCheck on each poll tick; reset to 1 in onCreate and incremented after
     * every tick, whether or not the service was reachable.
     */
    int control=1;
    final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    ConnectivityManager cm;
    boolean eqWritePermission;
    ConnectionState cState;
    /**
     * True while the connectivity receiver last saw no network; setRegisterAssetVisability hides
     * Register Asset whenever it is set, even with write permission.
     */
    boolean hideAddUpdate=false;
    /**
     * Holds the intent last used to open an equipment profile from a scanned code in
     * onActivityResult.
     */
    public Intent forward;
    Dialog dialog = null;
    /**
     * Reacts only to the connectivity-change action: it records whether the network is down in
     * hideAddUpdate and immediately re-evaluates the Register Asset tile, so the tile disappears
     * offline and reappears when a connection returns.
     */
    private final  NetworkChangeReceiver changeWifiReceiver = new NetworkChangeReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONNECTIVITY_CHANGE_ACTION.equals(action)){
                boolean networkConnected = NetworkUtil.getConnectivityStatusString(context);
                if (networkConnected){
                    hideAddUpdate=false;
                    setRegisterAssetVisability();
                }else {
                    hideAddUpdate=true;
                    setRegisterAssetVisability();
                }
            }
        }
    };

    BottomNavigationView bottomNavigationView;

    /**
     * On the sync-completed broadcast, rebuilds the whole dashboard with setHome, which replaces
     * whatever layout is showing, including the pending screen. Exceptions are printed and
     * swallowed so a failed rebuild does not crash the receiver.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Persists serviceCheck so onCreate can restore it and skip binding when the sync had already
     * finished before recreation.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Decides whether the Register Asset tile shows. Suppliers (company above 0) never see it. For
     * others it is visible only when hideAddUpdate is false and EQ level-2 permission holds; for
     * example, a permitted employee who goes offline loses the tile until the network returns. The
     * null check matters because the tile exists only after setHome has inflated asset_main, not
     * on the pending screen. Any exception is printed and ignored.
     */
    public void setRegisterAssetVisability(){
        try{
            // Re-reads the session on every call instead of trusting the field, because the
            // connectivity receiver can call this independently of onResume and setHome.
            sess = util_Persist.retrieveSession(context);
            LinearLayout register_asset = (LinearLayout) findViewById(R.id.home_control_register_asset);
            if (sess != null && sess.getCompany() > 0) {
                //Supplier.
                if(register_asset != null){
                    register_asset.setVisibility(View.GONE);
                }
            } else {
                eqWritePermission = util_Permissions.checkP(context, "EQ", 2);
                if(register_asset != null){
                    if(hideAddUpdate || !eqWritePermission){
                        register_asset.setVisibility(View.GONE);
                    }else {
                        register_asset.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Starts on the sync_pending layout; the dashboard replaces it later through setHome. Binding
     * happens only while serviceCheck is true, so a restored activity whose sync already finished
     * skips the service entirely and onResume goes straight to setHome.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        // On a first launch there is no saved state, so serviceCheck keeps its default of true and
        // the pending screen and poll are used.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }
        setContentView(R.layout.sync_pending);
        if (serviceCheck){
            TextView header_text = (TextView) findViewById(R.id.syncText);
            header_text.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            // The connection object is kept in a field so releaseService can later unbind the same
            // instance; BIND_AUTO_CREATE creates the service if it is not already running.
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, BIND_AUTO_CREATE);
        }
        try{
            // Any failure of this status update is ignored so the home screen still loads.
            Helper_Sync.bulkUpdateStatus(context, EquipmentConnectControl.CONNECT_ENABLE, 1);
        }catch(Exception ex){}
        // Resets the poll counter so the first checksyncstatus tick passes 1 to doCheck.
        control=1;
    }

    /**
     * Validates the session on every resume before showing anything. The user needs an id above 0,
     * and either a personal device or an unexpired timeout. Employees (company 0) must exist and
     * be the "support" account or have status 1 and user_active 1; subcontractors need status 1. A
     * valid user gets their usergroup copied in and the timeout extended, then the poll or setHome
     * runs. Any failed check kills the session, opens login and finishes this activity.
     */
    @Override
    public void onResume(){
        super.onResume();
        cState=util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        //Register BroadcastReceiver
        //to track network connection changes.
        IntentFilter inf = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
        // Both receivers are registered here and unregistered in onPause, so they fire only while
        // this screen is in the foreground.
        registerReceiver(changeWifiReceiver, inf);

        // Sync Completed Receiver
        IntentFilter if2 = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, if2);
        // An id of 0 or below means nobody is logged in, which sends the user to login.
        if (sess.getSession_eid() > 0) {
            // Personal devices skip the timeout check entirely; shared devices must still be
            // inside their timeout window.
            if (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis()) {
                if(sess.getCompany()==0){
                    Employee_m em = Helper_Employee.getEmployee(context, sess.getSession_eid());
                    if (em != null) {
                        // A username of "support", matched case-insensitively, passes regardless
                        // of its status flags; any other account needs both status 1 and
                        // user_active 1.
                        if (em.getUsername().equalsIgnoreCase("support") || (em.getStatus() == 1 && em.getUser_active() == 1)) {
                            sess.setSession_usergroup(em.getUsergroup());
                            // The timeout becomes now plus one hour, then is overwritten on shared
                            // devices: resuming at time T gives T+60 min on a personal device and
                            // T+20 min otherwise.
                            sess.setSession_timeout(System.currentTimeMillis() + (DateUtils.HOUR_IN_MILLIS));
                            if (!cState.getPersonalDevice()) {
                                sess.setSession_timeout(System.currentTimeMillis() + (DateUtils.MINUTE_IN_MILLIS * 20));
                            }
                            util_Persist.storeSession(context, sess);

                            // removeCallbacks before postDelayed keeps a single pending tick, so
                            // repeated resumes do not start parallel polls; the first tick runs
                            // one second later.
                            if (serviceCheck){
                                handler.removeCallbacks(checksyncstatus);
                                handler.postDelayed(checksyncstatus, 1000);
                            }else{
                                setHome();
                            }
                        } else {
                            // Inactive employee: the session is reset locally, the stored one is
                            // killed, the user is sent to login and this screen closes.
                            sess = new Session();
                            util_Session.killSession(context, LoginActivity.class);
                            finish();
                        }
                    } else {
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    }
                }else{
                    // Supplier logins (company not 0) are checked against the subcontractor
                    // employee record and need only status 1, with the same timeout rules as
                    // employees.
                    SubEmployee_m se=Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                    if(se!=null){
                        if(se.getStatus()==1){
                            sess.setSession_usergroup(se.getUsergroup());
                            sess.setSession_timeout(System.currentTimeMillis() + (DateUtils.HOUR_IN_MILLIS));
                            if (!cState.getPersonalDevice()) {
                                sess.setSession_timeout(System.currentTimeMillis() + (DateUtils.MINUTE_IN_MILLIS * 20));
                            }
                            util_Persist.storeSession(context, sess);
                            if (serviceCheck){
                                handler.removeCallbacks(checksyncstatus);
                                handler.postDelayed(checksyncstatus, 1000);
                            }else{
                                setHome();
                            }
                        }else{
                            // Inactive subcontractor: same logout path as an inactive employee.
                            sess = new Session();
                            util_Session.killSession(context, LoginActivity.class);
                            finish();
                        }
                    }else{
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    }
                }
            } else {
                // Shared device whose session timeout has passed: logged out to the login screen.
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } else {
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    /**
     * Each tick calls doCheck with the current control value. A result of 0 builds the dashboard
     * and clears serviceCheck, ending the poll; any other result, or an unbound service,
     * reschedules one second later. If binding completes 2.5 s after resume, the ticks at 1 s and
     * 2 s find no service and only advance control, and the tick at 3 s calls doCheck(3). A
     * RemoteException ends the poll without rescheduling.
     */
    Runnable checksyncstatus = new Runnable(){
        public void run() {
            try{
                if (service != null){
                    int result = service.doCheck(control);
                    if (result == 0) {
                        setHome();
                        serviceCheck=false;
                    }else{
                        handler.postDelayed(this, 1000);
                    }
                }else{
                    handler.postDelayed(this, 1000);
                }
                // Runs after every tick regardless of the branch taken, so control counts ticks,
                // not successful calls.
                control++;
            }catch(RemoteException ex){};
        }
    };

    /**
     * Unregisters both receivers and dismisses any open dialog so it does not outlive the
     * activity window.
     */
    @Override
    public void onPause(){
        super.onPause();
        // Matches the registrations in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay paired.
        unregisterReceiver(changeWifiReceiver);
        unregisterReceiver(syncCompleted);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Counts of the user's own inspections and maintenance items. They are updated only when a
     * list is non-empty, so an empty result leaves the previous value in place.
     */
    int numberInspections=0;
    int numberMain=0;
    /**
     * Swaps the content view to asset_main, so every lookup below refers to the dashboard; it runs
     * from the poll, the sync-completed receiver and onResume. It sets the toolbar title, bottom
     * navigation and company logo. It then builds the EQ, EQI, EQM and assignment sections, each
     * shown only when its module exists with active above 0. Coloured icons switch to grey or
     * disabled variants when their count is zero.
     */
    public void setHome(){
        setContentView(R.layout.asset_main);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_text);
        if(toolbarText!=null){
            Modules em = Helper_Modules.getModule(context, "EQ");
            if(em!=null){
                // Concatenating with an empty string converts the display name to a String for
                // setText.
                toolbarText.setText(em.getDisplayname()+"");
            }
        }
        setBottomNavigation();
        // Writes back the connection state loaded in onResume.
        util_Persist.storeConnectionState(context, cState);

        // Populate Company_logo.
        ImageView home_cl = (ImageView) findViewById(R.id.home_companylogo);
        if (home_cl != null){
            // The logo is looked up as cslogo.png in the directory returned for photo path 9; when
            // that file does not exist the view keeps its layout image.
            String path = util_FileSystem.getPhotoPath(context, 9);
            File imageFile = new File(path, "cslogo.png");
            if (imageFile.exists()){
                // FileProvider turns the file into a content URI. Glide is told to skip both disk
                // and memory caches, so a replaced logo under the same file name shows its new
                // contents on every rebuild.
                Uri uriimage = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imageFile);
                Glide.with(context)
                        .load(uriimage)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(home_cl);
            }
        }

        Modules eqm = Helper_Modules.getModule(context, "EQ");
        LinearLayout eq = (LinearLayout) findViewById(R.id.home_control_equipment_module);

        LinearLayout asignment_my = (LinearLayout) findViewById(R.id.home_control_assignment_my);
        ImageView assignment_my_image = (ImageView) findViewById(R.id.home_control_assignment_image);
        // EQ section: the personal-assignment, responsible-for and equipment tiles plus Register
        // Asset all live inside it and are hidden with it when the module is inactive.
        if ((eqm != null && eqm.getActive() > 0)){
            eq.setVisibility(View.VISIBLE);

            if (sess.getCompany() > 0) {
                // Suppliers can't see assignments.
                asignment_my.setVisibility(View.GONE);
            }else {
                asignment_my.setVisibility(View.VISIBLE);
                // Number of assets assigned to this session's user; any count above 0 shows the
                // active icon, and 0 shows the disabled one.
                int count = Helper_EquipmentListRealm.getCountAssetsAssigned(context, sess);
                if (count > 0){
                    assignment_my_image.setImageResource(R.drawable.home_assign);
                }else{
                    assignment_my_image.setImageResource(R.drawable.home_assign_disabled);
                }
            }

            ImageView responsible_personal_image = (ImageView) findViewById(R.id.home_control_equipment_personal_responsible_image);
            // Assets this user is responsible for; suppliers see this tile too, unlike the
            // assignment tile above.
            int count =	Helper_EquipmentListRealm.getCountAssetsResponsibleFor(context, sess);
            if (count > 0){
                responsible_personal_image.setImageResource(R.drawable.responsible_for_assets);
            }else{
                responsible_personal_image.setImageResource(R.drawable.responsible_for_assets_grey);
            }

            LinearLayout eqs = (LinearLayout) findViewById(R.id.home_control_equipment);
            // The equipment tile needs level-1 permission on both EQS and EQ; lacking either hides
            // it.
            if (util_Permissions.checkP(context, "EQS", 1) && util_Permissions.checkP(context, "EQ", 1)){
                eqs.setVisibility(View.VISIBLE);
            }else{
                eqs.setVisibility(View.GONE);
            }
            //now hide "Register Asset".
            setRegisterAssetVisability();
        }else{
            eq.setVisibility(View.GONE);
        }
        // EQI MODULE
        LinearLayout eqi = (LinearLayout) findViewById(R.id.home_control_inspection_module);
        Modules eqim = Helper_Modules.getModule(context, "EQI");
        // Inspection section. Each tile shows a coloured icon and a "[ n ]" count when its list is
        // non-empty, and otherwise only switches to the grey icon, leaving the label as the layout
        // defines it.
        if ((eqim != null && eqim.getActive() > 0)){
            eqi.setVisibility(View.VISIBLE);
            // My Inspections
            TextView my_inspection_label = (TextView) findViewById(R.id.home_control_inspection_mylabel);
            // Filtered by company, employee id and usergroup; the usergroup was copied into the
            // session from the employee or subcontractor record in onResume.
            ArrayList<Equipment_Inspections> myInspections =
                    Helper_Equipment_Inspections.getMyInspections
                            (context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            ImageView my_inspection_image = (ImageView) findViewById(R.id.home_control_inspection_my_image);
            if (myInspections != null && myInspections.size() > 0){
                my_inspection_image.setImageResource(R.drawable.my_inspections);
                numberInspections = myInspections.size();
                my_inspection_label.setText(getResources().getString(R.string.PX_my) + " [ "+numberInspections+" ]");
            }else{
                my_inspection_image.setImageResource(R.drawable.my_inspections_grey);
            }
            // Inspections in progress
            ArrayList myInProgress =
                    Helper_EQI_Inspection.getPendingInspections(context, sess);
            ImageView myInProgress_image 	= (ImageView) findViewById(R.id.home_control_inspection_in_progress_image);
            TextView  myInProgress_label   = (TextView)  findViewById(R.id.home_control_inspection_in_progress_text);
            // A null or empty list counts as none; in that case the label is not rewritten.
            if (myInProgress  != null && myInProgress.size() != 0){
                myInProgress_image.setImageResource(R.drawable.inspections_in_progress);
                myInProgress_label.setText(getResources().getString(R.string.PX_in_progress)
                        + " [ " + myInProgress.size() + " ]");
            }else{
                myInProgress_image.setImageResource(R.drawable.inspections_in_progress_grey);
            }

            ArrayList pendingASignoffInspections =
                    Helper_EQI_Inspection.getSignOffInspectionList(context, sess);
            ImageView pendingInspectionSignOff_image	= (ImageView) findViewById(R.id.home_control_inspection_signoff_image);
            TextView  pendingInspectionSignOff_label   = (TextView)  findViewById(R.id.home_control_inspection_signoff_text);
            if (pendingASignoffInspections  != null && pendingASignoffInspections.size() != 0){
                pendingInspectionSignOff_image.setImageResource(R.drawable.inspection_signoff);
                pendingInspectionSignOff_label.setText(getResources().getString(R.string.PX_sign_off)
                        + " [ " + pendingASignoffInspections.size() + " ]");
            }else{
                pendingInspectionSignOff_image.setImageResource(R.drawable.inspection_signoff_grey);
            }

            LinearLayout eqii = (LinearLayout) findViewById(R.id.home_control_inspection);
            // Suppliers never see the all-inspections tile; others need level-1 EQI and EQS
            // permission.
            if (sess.getCompany() > 0) {
                eqii.setVisibility(View.GONE);

            }else {
                if (util_Permissions.checkP(context, "EQI", 1) && util_Permissions.checkP(context, "EQS", 1)){
                    eqii.setVisibility(View.VISIBLE);
                }else{
                    eqii.setVisibility(View.GONE);
                }
            }
        }else{
            eqi.setVisibility(View.GONE);
        }
        // EQM MODULE
        LinearLayout eqm2 = (LinearLayout) findViewById(R.id.home_control_maintenance_module);
        Modules eqmmod = Helper_Modules.getModule(context, "EQM");
        // Maintenance section, built the same way as the inspection section with its own lists,
        // icons and permission pair (EQM with EQS).
        if ((eqmmod != null && eqmmod.getActive() > 0)){
            eqm2.setVisibility(View.VISIBLE);
            // My Maintenance
            TextView my_maintenance_label = (TextView) findViewById(R.id.home_control_maintenance_my_label);
            ArrayList<Equipment_Maintenance> myMaintenance =
                    Helper_Equipment_Maintenance.getMyMaintenance(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            ImageView my_maintenance_image = (ImageView) findViewById(R.id.home_control_maintenance_my_image);
            if (myMaintenance != null && myMaintenance.size() > 0){
                my_maintenance_image.setImageResource(R.drawable.my_maintenance);
                numberMain = myMaintenance.size();
                my_maintenance_label.setText(getResources().getString(R.string.PX_my) + " [ "+numberMain+" ]");
            }else{
                my_maintenance_image.setImageResource(R.drawable.my_maintenance_grey);
            }
            // Maintenance in progress
            ArrayList myInProgress2 =
                    Helper_EQM_Maintenance.getPendingMaintenance(context, sess);
            ImageView myInProgress2_image 	= (ImageView) findViewById(R.id.home_control_maintenance_in_progress_image);
            TextView  myInProgress2_label   = (TextView)  findViewById(R.id.home_control_maintenance_in_progress_text);
            if (myInProgress2 != null && myInProgress2.size() != 0){
                myInProgress2_image.setImageResource(R.drawable.maintenance_in_progress);
                myInProgress2_label.setText(getResources().getString(R.string.PX_in_progress)
                        + " [ " + myInProgress2.size() + " ]");
            }else{
                myInProgress2_image.setImageResource(R.drawable.maintenance_in_progress_grey);
            }

            ArrayList pendingASignoffMaintenance =
                    Helper_EQM_Maintenance.getSignOffMaintenanceList(context, sess);
            ImageView pendingSignoffMaintenance_image	= (ImageView) findViewById(R.id.home_control_maintenance_supervisor_signoff_image);
            TextView  pendingSignoffMaintenance_label   = (TextView)  findViewById(R.id.home_control_maintenance_supervisor_signoff_text);
            if (pendingASignoffMaintenance  != null && pendingASignoffMaintenance.size() != 0){
                pendingSignoffMaintenance_image.setImageResource(R.drawable.maintenance_signoff);
                pendingSignoffMaintenance_label.setText(getResources().getString(R.string.PX_sign_off)
                        + " [ " + pendingASignoffMaintenance.size() + " ]");
            }else{
                pendingSignoffMaintenance_image.setImageResource(R.drawable.maintenance_signoff_grey);
            }

            LinearLayout allMaintenanceTile = (LinearLayout) findViewById(R.id.home_control_maintenance);
            // Suppliers never see the all-maintenance tile regardless of permissions.
            if (sess.getCompany() > 0) {
                allMaintenanceTile.setVisibility(View.GONE);

            }else {
                if (util_Permissions.checkP(context, "EQM", 1) && util_Permissions.checkP(context, "EQS", 1)){
                    allMaintenanceTile.setVisibility(View.VISIBLE);
                }else{
                    allMaintenanceTile.setVisibility(View.GONE);
                }
            }

        }else{
            eqm2.setVisibility(View.GONE);
        }

        LinearLayout assignment = (LinearLayout) findViewById(R.id.home_control_assigment_module);
        // Assignment section, hidden for suppliers and when EQA is inactive. View buttons need EQA
        // level 1, check-out and check-in buttons need level 2, and the section disappears when
        // neither level holds. For example, level 1 alone shows both view buttons, hides out and
        // in, and keeps the section visible.
        if (sess.getCompany() > 0) {
            // Suppliers can't see assignments.
            assignment.setVisibility(View.GONE);
        }else {
            Modules eqa = Helper_Modules.getModule(context, "EQA");
            if ((eqa != null && eqa.getActive() > 0)){
                assignment.setVisibility(View.VISIBLE);
                LinearLayout out = (LinearLayout) findViewById(R.id.home_out);
                LinearLayout in = (LinearLayout) findViewById(R.id.home_in);
                LinearLayout out_view = (LinearLayout) findViewById(R.id.home_out_view);
                LinearLayout in_view = (LinearLayout) findViewById(R.id.home_in_view);
                if (util_Permissions.checkP(context, "EQA", 1)) {
                    out_view.setVisibility(View.VISIBLE);
                    in_view.setVisibility(View.VISIBLE);
                }else{
                    out_view.setVisibility(View.GONE);
                    in_view.setVisibility(View.GONE);
                }
                if (util_Permissions.checkP(context, "EQA", 2)) {
                    out.setVisibility(View.VISIBLE);
                    in.setVisibility(View.VISIBLE);
                }else{
                    out.setVisibility(View.GONE);
                    in.setVisibility(View.GONE);
                }
                if (!util_Permissions.checkP(context, "EQA", 1)
                        && !util_Permissions.checkP(context, "EQA", 2)){
                    assignment.setVisibility(View.GONE);
                }else{
                    assignment.setVisibility(View.VISIBLE);
                }
            }else{
                assignment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears and re-inflates the menu on each call, so rebuilding from setHome or
     * onImagesDownloaded does not stack items; every icon is a white 25-size font glyph drawable.
     */
    private void setBottomNavigation(){
        bottomNavigationView = findViewById(R.id.nav_view);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_main_eq);



        AwsomeFontDrawable updateIcon = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid ,true, false);
        updateIcon.setTextColor( ContextCompat.getColor(this, android.R.color.white));
        updateIcon.setTextSize(25.0f);
        final MenuItem mItem = bottomNavigationView.getMenu().findItem(R.id.mnu_update);
        mItem.setIcon(updateIcon).setTitle(getResources().getString(R.string.PX_update));
        // The outstanding-data count is shown as a badge on the item at menu position 1 only when
        // above 0; no badge is created otherwise.
        final int numberOutstanding = OutstandingData.getOutstandingForEquipment(context);
        if(numberOutstanding>0){
            final int itemId = bottomNavigationView.getMenu().getItem(1).getItemId();
            @SuppressLint("RestrictedApi") BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
            badge.setVisible(true);
            badge.setNumber(numberOutstanding);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable imagesIcon = new AwsomeFontDrawable(this, R.string.fa_image_solid ,true, false);
        imagesIcon.setTextColor( ContextCompat.getColor(this, android.R.color.white));
        imagesIcon.setTextSize(25.0f);
        AwsomeFontDrawable imagesBack = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid ,true, false);
        imagesBack.setTextColor( ContextCompat.getColor(this, android.R.color.white));
        imagesBack.setTextSize(25.0f);
        // Stored in a field because the click handler reads it later to decide whether the images
        // item downloads or goes back.
        imagesSize=Helper_Images.getImagesToDownloadCount(context, 1);

        // The badge on position 0 is always created so it can be explicitly hidden when there is
        // nothing to download.
        final int itemId = bottomNavigationView.getMenu().getItem(0).getItemId();
        @SuppressLint("RestrictedApi") BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
        // With images pending, the item shows an image icon and count; with none, it becomes a
        // back arrow that closes the screen.
        if(imagesSize>0){
            final MenuItem mItemImage = bottomNavigationView.getMenu().findItem(R.id.mnu_update_images);
            mItemImage.setIcon(imagesIcon).setTitle(getResources().getString(R.string.PX_images));
            badge.setVisible(true);
            badge.setNumber(imagesSize);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }else{
            final MenuItem mItemImage = bottomNavigationView.getMenu().findItem(R.id.mnu_update_images);
            mItemImage.setIcon(imagesBack).setTitle(getResources().getString(R.string.PX_back));
            badge.setVisible(false);
        }

        AwsomeFontDrawable searchIcon = new AwsomeFontDrawable(this, R.string.fa_search_solid ,true, false);
        searchIcon.setTextColor( ContextCompat.getColor(this, android.R.color.white));
        searchIcon.setTextSize(25.0f);
        final MenuItem mItemSearch = bottomNavigationView.getMenu().findItem(R.id.mnu_search);
        mItemSearch.setIcon(searchIcon).setTitle(getResources().getString(R.string.PX_search));

        AwsomeFontDrawable scanBarcodeIcon = new AwsomeFontDrawable(this, R.string.fa_barcode_solid ,true, false);
        scanBarcodeIcon.setTextColor( ContextCompat.getColor(this, android.R.color.white));
        scanBarcodeIcon.setTextSize(25.0f);
        final MenuItem mItemScanBarcode = bottomNavigationView.getMenu().findItem(R.id.mnu_scan_barcode);
        mItemScanBarcode.setIcon(scanBarcodeIcon).setTitle(getResources().getString(R.string.PX_scan));

        AwsomeFontDrawable locationIcon = new AwsomeFontDrawable(this, R.string.fa_wifi_solid, true, false);
        locationIcon.setTextColor( ContextCompat.getColor(this, android.R.color.white));
        locationIcon.setTextSize(25.0f);
        final MenuItem mLocation = bottomNavigationView.getMenu().findItem(R.id.mnu_location);
        mLocation.setIcon(locationIcon).setTitle(getResources().getString(R.string.PX_location));



        // Routes bottom-bar taps; returning false means the tapped item is not shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mnu_dashboard:
                                finish();
                                break;
                            case R.id.mnu_update:
                                updateData();
                                break;
                            case R.id.mnu_update_images:
                                // Decided by the count from the last setBottomNavigation call,
                                // which matches the icon and title the user sees.
                                if (imagesSize>0){
                                    downloadImages();
                                }else{
                                    finish();
                                }
                                break;
                            case R.id.mnu_search:
                                // Search and location both recheck EQ level-1 permission at tap
                                // time and toast a refusal otherwise.
                                if (util_Permissions.checkP(context, "EQ", 1)) {
                                    Intent equipment =  new Intent(EquipmentPersonalHomeActivity.this, EquipmentExpandableSearch.class);
                                    startActivity(equipment);
                                }else{
                                    Toast.makeText(context,getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.mnu_scan_barcode:
                                launchScanner();
                                break;
                            case R.id.mnu_location:
                                if (util_Permissions.checkP(context, "EQ", 1)) {
                                    Intent equipment =  new Intent(EquipmentPersonalHomeActivity.this, EquipmentLocationActivity.class);
                                    startActivity(equipment);
                                }else{
                                    Toast.makeText(context,getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return false;
                    }
                });


    }

    DownloadImages downloadImagesAsync	= null;
    int imagesSize = 0;
    /**
     * Needs a network connection and a finished sync, otherwise it only toasts. It fetches the
     * images pending for module 1 and, when the list is non-empty, starts a DownloadImages task
     * with this activity as the callback; an empty list does nothing. onImagesDownloaded then
     * rebuilds the bottom bar to refresh the count.
     */
    public void downloadImages(){
        boolean networkConnected = NetworkUtil.getConnectivityStatusString(context);
        if(networkConnected){
            if (serviceCheck){
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else{
                ArrayList counter = Helper_Images.getModuleImagesToDownload(context, 1);
                if (counter != null && counter.size() > 0){
                    downloadImagesAsync = (DownloadImages) new DownloadImages(EquipmentPersonalHomeActivity.this, counter, this).execute(new String[0]);
                }
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    SyncListAsync updateAsync		= null;
    /**
     * Marks every table in the queue as due, then starts a SyncListAsync unless the initial sync
     * is still running. Offline, nothing is marked and a network toast appears.
     */
    public void updateData(){
        boolean networkConnected = NetworkUtil.getConnectivityStatusString(context);
        if (networkConnected){
            String[] update_queue = {
                    "zipStatus",
                    "equipment_projecthistory",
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
                    "equipment_training_requirements",
                    "up_eq_decom",
                    "up_EQ_locationTransfer",
                    "up_equipment_checkin",
                    "up_eq_cost",
                    "up_equipment_checkout",
                    "up_eqi_inspection",
                    "up_eqm_maintenance",
                    "up_eq_inventory",
                    "up_eq_recom",
                    "equipmentcategory",
                    "options",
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
                    "eqassignmenthistory",
                    "projects",
                    "imageMonitor",
                    "customer_details",
                    "equipmenttraining",
                    "up_equipmentTransfer",
                    "workorders",
                    "stockgroups",
                    "stockitem",
                    "workordercategory",
                    "workordercategorylinks",
                    "up_profilePicture",
                    "up_events"
            };
            // Each next-run time is set to five minutes in the past, so every entry is already
            // due: at time T they become T minus 300000 ms. This marking happens even when
            // serviceCheck blocks the async update below.
            Helper_Sync.bulkSetNext(context, update_queue, System.currentTimeMillis()-DateUtils.MINUTE_IN_MILLIS*5, true);
            if (serviceCheck){
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else{
                // Kept in a field so onDestroy can cancel it with interruption allowed.
                updateAsync = (SyncListAsync) new SyncListAsync(EquipmentPersonalHomeActivity.this, cState).execute(new Void[0]);
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels a running update and unbinds the service only if it connected.
     */
    @Override
    protected void onDestroy(){
        // Drops any pending poll tick so checksyncstatus cannot run after the activity is
        // destroyed.
        handler.removeCallbacks(checksyncstatus);
        if (updateAsync != null) updateAsync.cancel(true);
        if (serviceConnected){
            releaseService();
        }
        if (cm != null){
            cm = null;
        }
        super.onDestroy();
    }

    /**
     * Routes dashboard tile taps by view id. Several tiles open screens directly, while the
     * all-inspections, all-maintenance, equipment, register and assignment tiles recheck
     * permission at tap time and show a warning dialog on refusal. The personal assignment tile
     * also refuses suppliers with a toast.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_control_assignment_my :
                if (sess.getCompany() == 0) {
                    startActivity(new Intent(getApplicationContext(), AssetsAssigned2.class));

                }else {
                    Toast.makeText(context, getResources().getString(R.string.PX_not_available_to_supplier_EMPLOYEETITLEPLURAL), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.home_control_equipment_personal :
                startActivity(new Intent(getApplicationContext(), ResponsibleFor2.class));
                break;
            case R.id.home_control_inspection_active :
                startActivity(new Intent(getApplicationContext(), ActiveInspections.class));
                break;
            case R.id.home_control_inspection_my :
                startActivity(new Intent(getApplicationContext(), MyInspections2.class));
                break;
            case R.id.home_control_inspection :
                if (util_Permissions.checkP(context, "EQI", 1)) {
                    startActivity(new Intent(getApplicationContext(), AllActiveInspections.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
                }
                break;
            case R.id.home_control_inspection_my_supervisor_signoff :
                startActivity(new Intent(getApplicationContext(), SignoffInspections.class));
                break;
            case R.id.home_control_mainteance_active :
                startActivity(new Intent(getApplicationContext(), ActiveMaintenance.class));
                break;
            case R.id.home_control_maintenance_my :
                startActivity(new Intent(getApplicationContext(), MyMaintenance2.class));
                break;
            case R.id.home_control_maintenance :
                if (util_Permissions.checkP(context, "EQM", 1)) {
                    startActivity(new Intent(getApplicationContext(), AllActiveMaintenance.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
                }
                break;
            case R.id.home_control_maintenance_my_supervisor_signoff :
                startActivity(new Intent(getApplicationContext(), SignoffMaintenance.class));
                break;
            case R.id.home_control_equipment :
                if (util_Permissions.checkP(context, "EQ", 1)) {
                    startActivity(new Intent(getApplicationContext(), FlexNFCEquipment.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
                }
                break;
            case R.id.home_control_register_asset:
                // Creating an asset needs EQ level 2, the same permission that decides the tile's
                // visibility.
                if (util_Permissions.checkP(context, "EQ", 2)) {
                    Intent newEquipment =  new Intent(EquipmentPersonalHomeActivity.this, AddNewAsset.class);
                    startActivity(newEquipment);
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                }
                break;
            case R.id.home_out:
                // Check-out and check-in need EQA level 2; the view screens below need only level
                // 1.
                if (util_Permissions.checkP(context, "EQA", 2)) {
                    startActivity(new Intent(getApplicationContext(), CheckOutAssets.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_record_equipment_returns)).show();
                }
                break;
            case R.id.home_in:
                if (util_Permissions.checkP(context, "EQA", 2)) {
                    startActivity(new Intent(getApplicationContext(), CheckInAssets.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_record_equipment_assignments)).show();
                }
                break;
            case R.id.home_out_view:
                if (util_Permissions.checkP(context, "EQA", 1)) {
                    startActivity(new Intent(getApplicationContext(), AssetsOut.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_record_equipment_returns)).show();
                }
                break;
            case R.id.home_in_view:
                if (util_Permissions.checkP(context, "EQA", 1)) {
                    startActivity(new Intent(getApplicationContext(), AssetsIn.class));
                }else{
                    util_Permissions.permissionsWarning(EquipmentPersonalHomeActivity.this,  getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_record_equipment_assignments)).show();
                }
                break;
        }
    }

    public void launchScanner(){
        app_Permissions.launchScanner(EquipmentPersonalHomeActivity.this);
    }

    /**
     * Handles only the barcode-capture request with RESULT_OK; other results are ignored. The
     * scanned text is tried as an asset number, then a serial number, then a barcode number, and
     * the first match opens EQActivity with its eqid and closes this screen. For example, a code
     * that matches only a serial number misses the first lookup and opens on the second. With no
     * match, a long toast appears; a null capture shows "cannot read item".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 9001: barcode capture request
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE){
            if (resultCode == RESULT_OK){
                String barcode = intent.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                if (barcode != null){
                    //must search now by the fields.
                    EquipmentList e=Helper_EquipmentListRealm.getAssetNo(context,barcode);
                    if(e!=null){
                        //must go to Equipment Actvity.
                        forward = new Intent(context, EQActivity.class);
                        forward.putExtra("eqid",e.getEquipmentlistId());
                        startActivity(forward);
                        finish();
                    }else{
                        e=Helper_EquipmentListRealm.getSerialNo(context,barcode);
                        if(e!=null){
                            //must go to Equipment Actvity.
                            forward = new Intent(context, EQActivity.class);
                            forward.putExtra("eqid",e.getEquipmentlistId());
                            startActivity(forward);
                            finish();
                        }else{
                            e=Helper_EquipmentListRealm.getBarcodeNo(context,barcode);
                            if(e!=null){
                                //must go to Equipment Actvity.
                                forward = new Intent(context, EQActivity.class);
                                forward.putExtra("eqid",e.getEquipmentlistId());
                                startActivity(forward);
                                finish();
                            }else{
                                Toast.makeText(context,getResources().getString(R.string.PX_scaned_item_does_not_exist_in_database_or_its_number_is_missing), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }else{
                    Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Unbinds the connection created in onCreate and clears both the field and the connected flag,
     * so a second call from onDestroy is skipped.
     */
    private void releaseService(){
        unbindService(connection);
        connection=null;
        serviceConnected = false;
    }
    AdditionServiceConnection connection;
    /**
     * Converts the binder into the SyncCheckService interface and marks the service connected. It
     * then fires one doCheck(1) after 500 ms on its own handler, discarding the result; the
     * regular poll does the real checking. On disconnect only the interface is cleared, so the
     * poll keeps rescheduling without calling until a reconnect.
     */
    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder boundService)  {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            final Handler h = new Handler();
            final Runnable r = new Runnable(){
                public void run(){
                    try{
                        if (service != null){
                            service.doCheck(1);
                        }
                    }catch(RemoteException ex){};
                }
            };
            h.postDelayed(r, 500);
        }

        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * On shared devices only, each user interaction lets CheckSession decide whether the session
     * has ended; a true result closes this screen. Exceptions are printed and ignored.
     */
    @Override public void onUserInteraction(){
        if (sess != null && cState != null && !cState.getPersonalDevice()){
            try{
                if (CheckSession.killSession(sess, context, cState)){
                    finish();
                }
            }catch(Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Called by the DownloadImages task when it finishes; rebuilding the bottom bar recomputes the
     * pending-image count, its badge and whether the item shows images or back.
     */
    @Override
    public void onImagesDownloaded() {
        //this is called to refresh the counter.
        setBottomNavigation();
    }
}
