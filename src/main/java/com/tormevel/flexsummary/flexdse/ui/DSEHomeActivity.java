/*
 * Shows a waiting screen while the sync-check service runs, then builds the DSE home screen with
 * an assessment history list and a bottom navigation bar. On create it binds to the service. After
 * a valid session check in onResume, a handler polls the service once a second until it returns 0,
 * then swaps in the home layout. The serviceCheck flag is shared by the polling, manual sync and
 * instance-state code, and it decides whether the activity waits or shows home at once. Clicks
 * from history rows carry a "type_id" tag that selects edit, start or delete.
 */
package com.tormevel.flexsummary.flexdse.ui;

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

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexdse.ui.assessments.AssessmentMain;
import com.tormevel.flexsummary.flexdse.ui.assessments.AssessmentStart;
import com.tormevel.flexsummary.flexdse.ui.history.Assessment_History;
import com.tormevel.flexsummary.flexdse.utils.DSEConnectControl;
import com.tormevel.flexsummary.flexdse.utils.StartScheduledDse;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEAssessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Handles the local-delete confirmation callback from util_Dialog as well as the row clicks from
 * the history fragment's views.
 */
public class DSEHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {

    Context context;
    Session sess;
    ConnectionState cState;
    SyncCheckService service;
    AdditionServiceConnection connection;
    /**
     * True while the activity still waits for the initial sync check. It is saved across
     * recreation so a restored activity does not bind and poll again once the check has finished,
     * and updateData uses it to refuse a second sync.
     */
    Boolean serviceCheck = true;
    /**
     * Counter passed to doCheck on each poll; reset to 1 in onCreate and incremented after every
     * poll attempt.
     */
    int control = 1;
    Dialog dialog;
    /**
     * Created with the activity, so it posts polling runnables to the main thread's looper.
     */
    final Handler handler = new Handler();
    /**
     * Set only in onServiceConnected; onDestroy unbinds only when it is true, so an unfinished
     * bind is never unbound.
     */
    Boolean serviceConnected = false;
    /**
     * Filled from the DSE module's display name in setHome and substituted into the overlay text;
     * stays empty when no module record exists.
     */
    String moduleName = "";
    /*****************************************************
     * Activity
     *****************************************************/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in onCreate.
        outState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for helpers, preferences and toasts; dialogs and views
        // use the activity itself instead.
        context = getApplicationContext();

        setContentView(R.layout.sync_pending);

        // Permits every thread-policy operation, so disk and network work done on the main thread
        // by the helpers does not raise StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if(savedInstanceState!=null){
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        // Binding happens only while the sync check is still pending; BIND_AUTO_CREATE starts the
        // service if it is not already running.
        if(serviceCheck){
            TextView t = findViewById(R.id.syncText);
            t.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        // Polling always begins with control 1 for a freshly created activity.
        control = 1;

        // Failures are swallowed so a status update that fails cannot stop the activity from being
        // created.
        try {
            Helper_Sync.bulkUpdateStatus(context, DSEConnectControl.CONNECT_ENABLE, 1);
        }catch (Exception e){

        }
    }

    /**
     * Works only when online. It passes the listed tables and a time 300000 ms (five minutes)
     * before now to bulkSetNext, then starts a SyncListAsync unless the initial check is still
     * running, in which case it just shows a toast.
     */
    public void updateData(){
        Boolean connected = NetworkUtil.getConnectivityStatusString(context);
        if(connected) {

            Helper_Sync.bulkSetNext(context, new String[] {"dse_assessment",
                    "projects",
                    "options","dse_question",
                    "dse_section","customer_details",
                    "workordercategorylinks","workordercategory", "up_dse_assessment"}, System.currentTimeMillis()-300000,true);

            if(serviceCheck){
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else {
                // The task is kept so onDestroy can cancel it.
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the connection state and session on every resume. The session is valid when the
     * employee id is positive and the device is personal or the timeout is still in the future. A
     * valid session is renewed and leads either to polling or straight to the home screen; any
     * failure kills the session, opens login and finishes.
     */
    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter i = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // never registered twice.
        registerReceiver(syncCompleted, i);

        if(sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout()>System.currentTimeMillis())) {
            Employee_m emp;
            emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if(emp!=null) {
                // The "support" username (any case) skips the status check. Any other employee
                // whose status or user_active is not 1 is logged out.
                if (!emp.getUsername().equalsIgnoreCase("support")
                        && (emp.getStatus() != 1 || emp.getUser_active() != 1)) {
                    sess = new Session();
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }else {
                    sess.setSession_usergroup(emp.getUsergroup());
                    // Generate Session
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000L);

                    // Shared devices get a shorter window. 1200000 ms is 20 minutes, replacing the
                    // 3600000 ms (one hour) set just above, so a resume at time T expires at
                    // T+1200000.
                    if (!cState.getPersonalDevice()) {
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                    }

                    util_Persist.storeSession(context, sess);

                    // Existing callbacks are removed before posting, so repeated resumes during
                    // the wait never run more than one polling loop.
                    if(serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000L);
                    }else{
                        setHome();
                    }
                }
            }else{
                // A session whose employee record cannot be found is treated like an invalid
                // session.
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
        // Matches the registration in onResume; unregistering a receiver that was never registered
        // would throw.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * Replaces whatever layout is current with the home layout and rebuilds the toolbar title,
     * history fragment and navigation. It is called when polling ends, when a sync-completed
     * broadcast arrives and on resume once the check is done, so it must be safe to run
     * repeatedly. The help overlay follows 500 ms later.
     */
    public void setHome(){

        setContentView(R.layout.home_responsive_full_nav);

        util_Persist.storeConnectionState(context, cState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_text);

        if(toolbar_title!=null) {
            // The toolbar keeps the layout's own title when no "DSE" module record exists.
            Modules m = Helper_Modules.getModule(context,"DSE");
            if (m != null) {
                toolbar_title.setText("" + m.getDisplayname());
                moduleName = "" + m.getDisplayname();
            }
        }

        setHistory();
        setBottomNavigation();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);
    }

    /**
     * Sets the back, update and new items with white icon-font drawables of size 25. The menu is
     * cleared before inflating so repeated calls never duplicate items.
     */
    private void setBottomNavigation() {

        BottomNavigationView navView = findViewById(R.id.nav_view);

        AwsomeFontDrawable backfd = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        backfd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        backfd.setTextSize((float) 25);

        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(backfd).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable refreshfd = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        refreshfd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        refreshfd.setTextSize((float) 25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(refreshfd).setTitle(getResources().getString(R.string.PX_update));

        int totalcount = 0;
        // Counts the assessments waiting to be pushed. When the count is above zero it is shown as
        // a badge on the second menu item (index 1); a count of zero leaves the freshly inflated
        // view without a badge.
        totalcount = Helper__UP_DSE_Assessment.totalCountPush(context);

        if(totalcount>0) {
            BadgeDrawable badgeDrawable = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(totalcount);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable plusfd = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        plusfd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        plusfd.setTextSize((float) 25);
        navView.getMenu().findItem(R.id.mnu_new).setIcon(plusfd).setTitle(getResources().getString(R.string.PX_new));

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Returning false keeps the tapped item from being shown as selected, so the bar
                // acts as three buttons rather than tabs.
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_new:
                        // Starting a new assessment is gated by util_Permissions.checkP for "DSE"
                        // with level 2; otherwise a warning dialog is shown.
                        if(util_Permissions.checkP(context,"DSE",2) ) {
                            Intent i = new Intent(getApplicationContext(), AssessmentStart.class);
                            startActivity(i);
                        }else{
                            util_Permissions.permissionsWarning(DSEHomeActivity.this,getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Shows the help overlay only when Helper_Overlay.showScreen allows it for this company and
     * employee. Any overlay still on screen is cancelled first, so at most one is showing.
     */
    private void showActivityOverlay() {

        if(Helper_Overlay.showScreen(context,"flexdse.homescreen",sess.getCompany(),sess.getSession_eid())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            dialog = new Dialog(DSEHomeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_home_new);

            TextView t1 = dialog.findViewById(R.id.textView1);
            TextView t2 = dialog.findViewById(R.id.textView2);
            // Replaces the word "audits" in the localized hint with the module display name.
            t2.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits", ""+moduleName));
            TextView t3 = dialog.findViewById(R.id.textView3);

            TextView button = dialog.findViewById(R.id.doneButton);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            t1.setTypeface(tf);
            t2.setTypeface(tf);
            t3.setTypeface(tf);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && !isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Dismissing saves a HelpOverlay record with the screen key, company, employee
                    // and current time, which Helper_Overlay keeps for this screen.
                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flexdse.homescreen");
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context,ho);
                }
            });

            // A dialog is never shown on a finishing activity, which would fail because its window
            // is going away.
            if (!isFinishing()){
                if(!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the fragment be replaced even when this runs after the state
     * has been saved, as it can from the broadcast receiver or the delete callback.
     */
    public void setHistory(){
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, new Assessment_History())
                    .commitAllowingStateLoss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the polling loop first so no runnable touches the activity after it is destroyed.
        handler.removeCallbacks(checksyncstatus);

        if(updateAsync!=null)
            updateAsync.cancel(true);

        if(serviceConnected) {
            releaseService();
        }

        super.onDestroy();
    }

    /**
     * Unbinds and clears both the connection and the flag, so a second call is blocked by the
     * serviceConnected check in onDestroy.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Turns the binder into the SyncCheckService interface. About 500 ms after connecting it makes
     * a first doCheck(1) call whose result is not used; the polling runnable does the rest.
     */
    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            service = SyncCheckService.Stub.asInterface(iservice);
            serviceConnected = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(service!=null)
                            service.doCheck(1);
                    } catch (RemoteException e) {}
                }
            }, 500);
        }

        public void onServiceDisconnected(ComponentName className) {
            // With the service null, the polling runnable keeps rescheduling itself every second
            // until a new connection arrives.
            service = null;
        }
    }

    /**
     * Each run asks the service for the status with the current control value. A return of 0
     * builds the home screen and clears serviceCheck; any other value or a missing service reposts
     * the runnable one second later. For example, returns of 2, 1 and 0 on control 1, 2 and 3 show
     * home on the third second. A RemoteException leaves the runnable unposted, which ends the
     * loop.
     */
    final Runnable checksyncstatus = new Runnable()
    {
        public void run()
        {
            try
            {
                if(service!=null){
                    int ret = service.doCheck(control);
                    if(ret==0){
                        setHome();
                        serviceCheck = false;
                    }else {
                        handler.postDelayed(this, 1000L);
                    }
                }else {
                    handler.postDelayed(this, 1000L);
                }
                // control advances after every attempt, including those made while the service was
                // null.
                control++;
            }
            catch (RemoteException e) {
            }
        }
    };

    SyncListAsync updateAsync = null;

    /**
     * Rebuilds the whole home screen when the "com.tormevel.flexsummary.SyncCompleted" broadcast
     * arrives, which refreshes the history list and the pending-upload badge.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context localContext, Intent intent) {

            try {
                setHome();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Row views carry a tag of the form "type_id", for example "200_15", which gives type 200 and
     * id 15. A tag without an underscore or with non-numeric parts throws here.
     */
    public void onClick(View view) {
        int id = view.getId();

        switch (id){
            case R.id.history_delete_tag:
                String tag = (String) ((TextView) view.findViewById(R.id.history_delete_tag)).getTag();
                String[] tagSplit = tag.split("_");
                tag = tagSplit[0];
                String aid = tagSplit[1];
                Integer typ = Integer.parseInt(tag);
                Integer ai = Integer.parseInt(aid);

                // The delete dialog reports its choice back through onDialogDeleteLocalSelected
                // with this id.
                util_Dialog.DeleteLocalDialog(DSEHomeActivity.this, DSEHomeActivity.this, ai, 0);
                break;
            case R.id.history_edit_tag:

                String tagedit = (String) ((TextView) view.findViewById(R.id.history_edit_tag)).getTag();
                String[] tagSplitedit = tagedit.split("_");
                tagedit = tagSplitedit[0];
                String aidedit = tagSplitedit[1];
                Integer typedit = Integer.parseInt(tagedit);
                Integer aiedit = Integer.parseInt(aidedit);

                // Type 200 builds a new upload assessment from the DSE_Assessment master record
                // and starts it. Every other type opens the existing assessment in AssessmentMain
                // by its id.
                if(typedit == 200){

                    DSE_Assessment dA = Helper_DSEAssessment.getId(context, aiedit);

                    if(dA!=null){
                        UP_DSE_Assessment uA = new UP_DSE_Assessment();

                        uA.setAuditor(dA.getAuditor());
                        uA.setMasterid(dA.getDseassessmentId());
                        // The start date is stored in whole seconds since the epoch, cast to int.
                        uA.setStartdate((int) (System.currentTimeMillis()/ 1000L));
                        uA.setCompany(sess.getCompany());
                        uA.setProjectid(dA.getProjectid());
                        uA.setEmployeeid(dA.getEmployeeid());

                        // The id returned by Save links each section created below to this new
                        // assessment.
                        int uaid = (int) Helper__UP_DSE_Assessment.Save(context, uA);

                        Gson gson = new Gson();
                        String[] secArr = new String[0];
                        try {
                            // The sections JSON is an array of numeric strings. For example,
                            // ["3","7"] produces two sections with sid 3 and 7, both marked as
                            // included. If parsing fails the empty array stays and no section is
                            // saved; the null check covers fromJson returning null.
                            secArr = gson.fromJson(dA.getSectionsJSON(), String[].class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (secArr != null && secArr.length>0) {
                            for (String s : secArr) {
                                UP_DSE_Section uS = new UP_DSE_Section();
                                // A non-numeric entry throws NumberFormatException and stops the
                                // loop partway.
                                int i = Integer.parseInt(s);
                                uS.setAid(uaid);
                                uS.setSid(i);
                                uS.setIncluded(1);

                                Helper_DSE_Section.Save(context, uS);
                            }
                        }

                        // The assessment is read back from storage by its new id before starting,
                        // and StartScheduledDse runs only when that lookup succeeds.
                        UP_DSE_Assessment UA = Helper__UP_DSE_Assessment.getAssessment(context, uaid);

                        if(UA!=null){
                            StartScheduledDse sc = new StartScheduledDse(UA, this, false);
                            sc.execute();
                        }
                    }
                }else {
                    Intent i = new Intent(DSEHomeActivity.this, AssessmentMain.class);
                    Bundle b = new Bundle();
                    b.putInt("aid", aiedit); //Your id
                    i.putExtras(b); //Put your id to your next Intent
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int wich, int aid, int tid) {
        if(wich == util_Dialog.APP_BUTTON_POSITIVE){

            try{
            Helper__UP_DSE_Assessment.deleteLocalData(getBaseContext(),aid);
            }catch (Exception e){
                e.printStackTrace();
            }

            setHistory();
        }
    }
}
