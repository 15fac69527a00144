/*
 * Home screen for trainer assessments. It first shows a waiting layout while it polls a bound
 * sync-check service, then swaps to the full home layout with a history fragment and a bottom
 * navigation bar. onCreate binds the service when serviceCheck is set. onResume checks and extends
 * the stored session, then starts the once-a-second checksyncstatus poll. That poll, or a
 * SyncCompleted broadcast, calls setHome. serviceCheck is shared state: it survives recreation
 * through the saved state and, while true, makes the update and image buttons show a toast instead
 * of starting their own work.
 */
package com.tormevel.flexsummary.flextm.ui;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flextm.ui.assessments.TrainingMain;
import com.tormevel.flexsummary.flextm.ui.assessments.TrainingStart;
import com.tormevel.flexsummary.flextm.ui.history.Training_History;
import com.tormevel.flexsummary.flextm.utils.APPAssesmentControl;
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
 * Implements the image-download and delete-dialog callbacks so DownloadImages and util_Dialog can
 * report back here, where the navigation badges and history list are rebuilt.
 */
public class TrainerAssessmentHome extends BaseActivity implements DownloadImages.onImagesDownloaded, util_Dialog.onDialogDeleteLocalSelected{

    //region CLASS VARIABLES
    Context context;
    /**
     * Loaded fresh in every onResume and written back in setHome.
     */
    ConnectionState cState;
    /**
     * Loaded and refreshed in onResume, then read by the overlay when it saves who has seen it.
     */
    Session sess;

    /**
     * Only one overlay dialog is kept; showActivityOverlay cancels any showing one before it
     * builds a new one.
     */
    Dialog dialog;

    /**
     * When true, the overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;

    BottomNavigationView bottomNavigationView;

    //Sync Check Service
    SyncCheckService service;
    /**
     * Registered in onResume and unregistered in onPause, so a sync-completed broadcast rebuilds
     * the home screen only while the activity is in the foreground.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            }catch (Exception e){e.printStackTrace();}
        }
    };
    /**
     * Stays null when onCreate skips binding because serviceCheck was restored as false.
     */
    AdditionServiceConnection connection;
    /**
     * Set in onServiceConnected and cleared only by releaseService, so onDestroy unbinds only a
     * connection that was actually made.
     */
    Boolean serviceConnected = false;
    /**
     * True until checksyncstatus sees a zero count. It is saved in onSaveInstanceState so a
     * recreated activity does not bind and wait again.
     */
    Boolean serviceCheck = true;
    /**
     * Created on the main thread, so checksyncstatus runs there and can rebuild views through
     * setHome.
     */
    final Handler handler = new Handler();
    /**
     * Counter passed to doCheck. It starts at 1 and rises by one on each poll, so the second poll
     * sends 2, and so on.
     */
    int control = 1;

    /**
     * Filled from the TAA module in setHome and put into the overlay text. It stays empty if no
     * module is found.
     */
    String moduleName = "";
    //endregion


    @Override
    public void onSaveInstanceState(Bundle outstate){
        // Lets onCreate know after recreation whether the sync wait has already finished.
        outstate.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The application context is used for helpers and toasts. Dialogs use the activity itself,
        // because a Dialog needs an activity window.
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);
        // Lifts StrictMode's disk and network checks for the main thread, where this activity's
        // helper calls run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if(savedInstanceState!=null){
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        // While waiting for sync, the sync_pending layout stays up with its message, and the
        // service is bound by explicit class name. Flag 1 is Context.BIND_AUTO_CREATE, so binding
        // starts the service if it is not running.
        if(serviceCheck) {
            TextView syncText = (TextView)findViewById(R.id.syncText);
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, 1);
        }

        control = 1;
        // Any failure here is swallowed so that the screen still opens.
        try {
            Helper_Sync.bulkUpdateStatus(context, APPAssesmentControl.CONNECT_ENABLE,1);
        }catch (Exception e){}
    }

    @Override
    public void onResume(){
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // The receiver is registered before the session check, so onPause can always unregister
        // it, even when the session check below finishes the activity.
        final IntentFilter intFilt = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, intFilt);

        // A session is valid when it has an employee id and the device is personal or the timeout
        // is still in the future. For example, a shared device whose timeout passed a minute ago
        // goes back to login.
        if(sess.getSession_eid()>0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())){
            Employee_m me = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if(me!=null){
                // The support account skips the status and active-user check that every other
                // account must pass.
                if(me.getUsername().equalsIgnoreCase("support") || (me.getStatus() == 1 && me.getUser_active() == 1)){
                    sess.setSession_usergroup(me.getUsergroup());
                    // Renews the session on each resume: 3600000 ms (60 minutes) on a personal
                    // device, overwritten by 1200000 ms (20 minutes) on a shared one.
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000L);
                    if(!cState.getPersonalDevice()){
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                    }
                    util_Persist.storeSession(context, sess);
                    if(serviceCheck){
                        // Removing pending callbacks first stops repeated resumes from starting
                        // parallel polling loops.
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus,1000L);
                    }else{
                        // After sync has already completed, the home screen is built right away.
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
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registerReceiver in onResume. Unregistering a receiver that was not
        // registered would throw.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * May run more than once, from the poll, from the broadcast, or from both. Each call replaces
     * the whole content view and rebuilds the title, history and navigation.
     */
    public void setHome(){
        setContentView(R.layout.home_responsive_full_nav);

        // Writes back the connection state loaded in onResume.
        util_Persist.storeConnectionState(context, cState);

        Toolbar tToolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView tTitle = (TextView) tToolbar.findViewById(R.id.toolbar_text);

        if(tTitle!=null){
            Modules module = Helper_Modules.getModule(context, "TAA");
            if(module!=null){
                moduleName = module.getDisplayname();
                tTitle.setText(module.getDisplayname() + "");
            }
        }

        setHistory();
        setBottomNavigation();

        //Handler to delay the overlay execution.
        Handler h = new Handler();
        h.postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {e.printStackTrace();}
            }
        },500);
    }

    /**
     * Also called from onImagesDownloaded. The menu is cleared before inflation so that a rebuild
     * does not append a second set of items.
     */
    private void setBottomNavigation(){
        bottomNavigationView = findViewById(R.id.nav_view);

        AwsomeFontDrawable fDraw = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        fDraw.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fDraw.setTextSize(25);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_home_screen_tm);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(fDraw).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable fDraw1 = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        fDraw1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fDraw1.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(fDraw1).setTitle(getResources().getString(R.string.PX_update));

        // The update item's badge shows how many assessments are waiting to be pushed and is
        // hidden when there are none.
        int push_assessments = Helper_TM_Assessment.totalCountPush(context);

        // Badges are attached by menu position: index 1 for update and index 2 for images.
        // Reordering menu_home_screen_tm moves the badges.
        int updateID = bottomNavigationView.getMenu().getItem(1).getItemId();
        BadgeDrawable nb = bottomNavigationView.getOrCreateBadge(updateID);

        if(push_assessments>0){
            nb.setVisible(true);
            nb.setNumber(push_assessments);
            nb.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }else{
            nb.setVisible(false);
        }

        AwsomeFontDrawable fDraw2 = new AwsomeFontDrawable(this, R.string.fa_image_solid, true, false);
        fDraw2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fDraw2.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(fDraw2).setTitle(getResources().getString(R.string.PX_images));

        // Uses the same argument as downloadImages, so the badge count matches what that button
        // would fetch. The images item is hidden when nothing is missing.
        int imageCount = Helper_Images.getImagesToDownloadCount(context,22);
        if(imageCount > 0){
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);

            int imageID = bottomNavigationView.getMenu().getItem(2).getItemId();

            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(imageID);

            badge.setVisible(true);
            badge.setNumber(imageCount);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }else{
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
        }

        AwsomeFontDrawable fDraw3 = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        fDraw3.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fDraw3.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(fDraw3).setTitle(getResources().getString(R.string.PX_new));

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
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
                        downloadImages();
                        break;
                    case R.id.mnu_new:
                        // Creating an assessment needs permission level 2 on TAA. With no training
                        // modules stored yet, it runs a data update instead of opening
                        // TrainingStart.
                        if(util_Permissions.checkP(context, "TAA", 2)) {

                            int modulesCount = Helper_TrainingModules.totalCount(context);
                            if(modulesCount>0){
                                Intent nI = new Intent(getApplicationContext(), TrainingStart.class);
                                startActivity(nI);
                            }else{
                                updateData();
                            }
                        }else{
                            util_Permissions.permissionsWarning(TrainerAssessmentHome.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }
                        break;
                }

                // Returning false keeps the pressed item from being shown as selected, so the bar
                // acts as a set of buttons.
                return false;
            }
        });

    }

    /**
     * Holds the running download, which reports back through onImagesDownloaded.
     */
    DownloadImages downloadImagesAsync = null;
    public void downloadImages(){

        //Check for network availability and attempt to update.
        if(NetworkUtil.getConnectivityStatusString(context)){

            // While the initial sync is still being awaited, only a toast is shown and no download
            // starts.
            if(serviceCheck){
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else{
                ArrayList missingImages = Helper_Images.getModuleImagesToDownload(context,22);

                if(missingImages!=null && missingImages.size()>0){
                    // This activity is both the host and the callback, so completion calls
                    // onImagesDownloaded, which refreshes the badges.
                    downloadImagesAsync = (DownloadImages) new DownloadImages(TrainerAssessmentHome.this, missingImages, TrainerAssessmentHome.this).execute();
                }
            }

        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }

    }

    private void showActivityOverlay(){
        if (Helper_Overlay.showScreen(context, "flexdse.homescreen", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG){

            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(TrainerAssessmentHome.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_home_new);

            TextView overlayText1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView overlayText2 = (TextView) dialog.findViewById(R.id.textView2);
            // Replaces the word audits with the module name. String.replace is case-sensitive, so
            // text that lacks that exact word stays unchanged.
            overlayText2.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits", moduleName + ""));
            TextView overlayText3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            overlayText1.setTypeface(type);
            overlayText2.setTypeface(type);
            overlayText3.setTypeface(type);

            // Dismissing saves a HelpOverlay record with the same screen key, company and employee
            // that showScreen is queried with.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    HelpOverlay saveOver = new HelpOverlay();
                    saveOver.setScreen("flexdse.homescreen");
                    saveOver.setCompany(sess.getCompany());
                    saveOver.setEmployeeid(sess.getSession_eid());
                    saveOver.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, saveOver);
                }
            });

            // The overlay is posted with a delay, so the activity may already be finishing, for
            // example after the back item, and showing a dialog then can fail.
            if(!isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

        }
    }

    /**
     * Each call puts a new Training_History fragment into content_frame, which is how the list is
     * refreshed after a delete.
     */
    public void setHistory(){

        try {
            Fragment historyView = new Training_History();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame , historyView);
            ft.commit();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * The tags' Integer tag holds the assessment id. v.findViewById finds v itself when v carries
     * that id, and a tag that is not an Integer makes the cast throw.
     */
    public void onClick(View v) {
        // Handles clicks on the delete and edit tags of the history list
        switch (v.getId()) {
            case R.id.history_delete_tag:
                //Delete Button
                util_Dialog.DeleteLocalDialog(this,this,(Integer) v.findViewById(R.id.history_delete_tag).getTag(),0);//Delete options
                break;
            case R.id.history_edit_tag:
                int cID = (Integer) v.findViewById(R.id.history_edit_tag).getTag();

                Intent i = new Intent(this, TrainingMain.class);
                Bundle b = new Bundle();
                // TrainingMain receives the assessment to edit under the key aid.
                b.putInt("aid", cID);
                i.putExtras(b);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int result, int id, int tag) {
        // On confirmation, the assessment and its answers are removed by the same id. The history
        // is rebuilt even if a delete throws.
        if (result == util_Dialog.APP_BUTTON_POSITIVE) {
            try{
                Helper_TM_Assessment.deleteID(getBaseContext(), id);
                Helper_TM_Answer.deleteLIID(context, id);
            }catch(Exception e){e.printStackTrace();}
            setHistory();
        }
    }

    public void updateData(){
        //Check for network availability and attempt to update.
        if(NetworkUtil.getConnectivityStatusString(context)) {
            //Set the timelines back to force the sync.
            long timestamp = System.currentTimeMillis() - 300000;//Set back 5 minutes.
            Helper_Sync.bulkSetNext(context, new String[]{"tm_app_customanswers", "tm_app_questions","trainingmodules", "up_tm_assessment", "customer_details", "options", "imageMonitor", "projects"}, timestamp, true);

            // The next-sync times are moved back even when a sync is already running. Only
            // starting SyncListAsync waits until serviceCheck is false.
            if(serviceCheck){
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else{
                updateAsync = (SyncListAsync) new SyncListAsync(TrainerAssessmentHome.this, cState).execute();
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Kept so that onDestroy can cancel a sync still running.
     */
    SyncListAsync updateAsync = null;

    @Override
    public void onImagesDownloaded() {
        // Called from Download images asyntask when the download is complete.
        setBottomNavigation();
    }

    /**
     * Only called when serviceConnected is true, so connection is the one that was bound.
     */
    private void releaseService(){
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    @Override
    protected void onDestroy(){
        if(updateAsync != null){
            // Cancels any running sync so that it does not keep going after the activity is
            // destroyed.
            updateAsync.cancel(true);
        }
        if(serviceConnected){
            releaseService();
        }

        // Stops the polling loop so it cannot call setHome on a destroyed activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Receives the binding started in onCreate and turns the binder into the SyncCheckService
     * interface.
     */
    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService ) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;

            // The first doCheck(1) is sent 500 ms after connecting. A RemoteException here is
            // ignored.
            final Handler h = new Handler();
            h.postDelayed(new Runnable(){
                @Override
                public void run() {
                    try {
                        if(service!=null) {
                            service.doCheck(1);
                        }
                    } catch (RemoteException e) {}
                }

            },500);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is cleared. serviceConnected stays true, so onDestroy still
            // unbinds, and checksyncstatus keeps retrying every second while service is null.
            service = null;
        }
    };

    /**
     * Polls every second until doCheck returns 0. It then builds the home screen and clears
     * serviceCheck so later resumes go straight to setHome.
     */
    Runnable checksyncstatus = new Runnable() {

        @Override
        public void run() {
            int count;
            try {

                if(service!=null) {
                    count = service.doCheck(control);

                    if(count == 0){
                        setHome();
                        serviceCheck = false;
                    }else{
                        handler.postDelayed(this, 1000);
                    }
                }else{
                    // Keeps polling until the service has bound.
                    handler.postDelayed(this, 1000);
                }

                // control rises on every run, even when service is null. A RemoteException skips
                // this step and does not post again, which ends polling.
                control ++;

            } catch (RemoteException e) {}
        }

    };

}
