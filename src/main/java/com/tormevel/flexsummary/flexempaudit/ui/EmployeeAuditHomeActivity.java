/*
 * Hosts the audit home screen for one module. It waits for a background sync check before showing
 * the list of audits. onCreate reads the module, binds the sync check service when serviceCheck is
 * set, and shows a waiting layout. onResume validates and extends the session, then either polls
 * the service once a second through checksyncstatus until it reports no sync running, or calls
 * setHome directly. setHome swaps in the home layout, loads the active-audit fragment, builds the
 * bottom navigation with a pending-upload badge, and shows a help overlay. History row clicks
 * open, start or delete audits, and a scheduled audit (type 200) is first copied into a new local
 * audit with its sections.
 */
package com.tormevel.flexsummary.flexempaudit.ui;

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
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditMain;
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditStart;
import com.tormevel.flexsummary.flexempaudit.ui.history.EmployeeAudit_Active;
import com.tormevel.flexsummary.flexempaudit.utils.EmployeeAuditConnectControl;
import com.tormevel.flexsummary.flexempaudit.utils.StartScheduledEmployeeAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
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
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class EmployeeAuditHomeActivity extends BaseActivity
        implements util_Dialog.onDialogDeleteLocalSelected {
    Context context;
    Session sess;
    SyncCheckService service;
    AdditionServiceConnection connection;
    /**
     * Set true only in onServiceConnected; onDestroy reads it to decide whether unbindService must
     * be called.
     */
    Boolean serviceConnected;
    final Handler handler;
    /**
     * True while the screen is waiting for the initial sync to finish. It survives recreation
     * through the saved state, is cleared by the poller once the service reports zero, and while
     * true makes updateData refuse a manual sync.
     */
    Boolean serviceCheck;
    /**
     * Passed to doCheck on each poll and incremented after every poll, so the first poll after
     * onCreate sends 1, the next 2, and so on.
     */
    int control;
    /**
     * The current help overlay dialog, kept so a second overlay can cancel the first and the done
     * button can dismiss it.
     */
    Dialog dialog;
    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG=false;
    String module, moduleName, employeeName;
    /**
     * Kept so onDestroy can cancel a running manual sync.
     */
    SyncListAsync updateAsync;
    BottomNavigationView bottomNavigationView;
    ConnectionState cState;

    /**
     * Rebuilds the home screen whenever the sync-completed broadcast arrives. It is registered in
     * onResume and unregistered in onPause, so it only reacts while the activity is in the
     * foreground.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                setHome();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The Handler is created without a Looper argument, so it binds to the constructing thread's
     * looper, which is the main thread for an activity. The poller and other posted work therefore
     * run on the UI thread.
     */
    public EmployeeAuditHomeActivity() {
        serviceConnected = false;
        handler = new Handler();
        serviceCheck = true;
        control = 1;
        module = "";
        moduleName="";
        employeeName="";
        updateAsync = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // This waiting layout stays visible until setHome replaces the content view.
        setContentView(R.layout.sync_pending);

        // Removes all StrictMode thread checks for this thread, so the helper database and sync
        // calls made here on the main thread are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // After recreation the saved serviceCheck is restored, so a screen whose sync already
        // finished does not bind and wait again. Otherwise the module comes from the launching
        // intent's "module" extra and is null if that extra is absent.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            module = savedInstanceState.getString("module");
        } else {
            module = getIntent().getStringExtra("module");
        }


        // The bind is asynchronous, and the binder arrives later in
        // AdditionServiceConnection.onServiceConnected. Until then the poller sees a null service
        // and just reschedules itself.
        if (serviceCheck) {
            TextView txt = (TextView) findViewById(R.id.syncText);
            txt.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        control = 1;

        // Any failure in this status update is swallowed so the screen still opens.
        try {
            Helper_Sync.bulkUpdateStatus(context, EmployeeAuditConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {

        }

        // Cleanup runs only when at least one active audit id is returned for the module. A null
        // or empty result skips the delete call, and exceptions are ignored.
        try {
            String[] actives = Helper_EPAAudit.getAllActive(context, module);
            if (actives != null && actives.length > 0) {
                Helper_EPA_Audit.deleteDeactivatedScheduledAudits(context, actives);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values must be restored in onCreate, otherwise a rotation would lose the module and
        // restart the sync wait.
        outState.putBoolean("serviceControl", serviceCheck);
        outState.putString("module", module);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connection state and session are reloaded on every resume, because other screens may
        // have changed them.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Registered here and unregistered in onPause; the two calls must stay paired or
        // unregisterReceiver would throw.
        IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, intentFilter);

        // The user is sent to login when there is no employee id, or when the device is not
        // personal and the timeout has passed. Personal devices never expire here. finish() keeps
        // this screen off the back stack.
        if (sess.getSession_eid()<=0
                || (!cState.getPersonalDevice() && sess.getSession_timeout()<=System.currentTimeMillis())) {
            startActivity(new Intent(EmployeeAuditHomeActivity.this, LoginActivity.class));
            finish();
        }else {
            // Company 0 means a direct employee; any other value is looked up as a subcontractor
            // employee. Both branches refresh the usergroup and first name when the record exists.
            if(sess.getCompany()==0){
                Employee_m employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if (employee != null) {
                    sess.setSession_usergroup(employee.getUsergroup());
                    employeeName = employee.getFirstname();
                }

                // Sliding timeout renewed on every resume: 60 × 60000 = 3,600,000 ms (one hour). A
                // shared device then overwrites it with 20 × 60000 = 1,200,000 ms (twenty
                // minutes).
                sess.setSession_timeout(System.currentTimeMillis() + (60 * 60000));
                if(!cState.getPersonalDevice()){ sess.setSession_timeout(System.currentTimeMillis() + (20 * 60000)); }
                util_Persist.storeSession(context, sess);

                if (serviceCheck==true) {
                    // Removing any pending poller before posting keeps repeated resumes from
                    // running several pollers at once.
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000);
                } else {
                    setHome();
                }
            }
            else{
                SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if (subemployee != null) {
                    employeeName = subemployee.getFirstname();
                    sess.setSession_usergroup(subemployee.getUsergroup());
                }

                sess.setSession_timeout(System.currentTimeMillis() + (60 * 60000));
                if(!cState.getPersonalDevice()){ sess.setSession_timeout(System.currentTimeMillis() + (20 * 60000)); }
                util_Persist.storeSession(context, sess);

                // Same start logic as the employee branch: poll the service if still waiting,
                // otherwise build the home screen immediately.
                if (serviceCheck==true) {
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000);
                } else {
                    setHome();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    public void setHome() {
        // Called from resume, the poller and the sync broadcast, so the whole view tree is rebuilt
        // each time. Views looked up earlier become stale.
        setContentView(R.layout.home_responsive_full_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView header = toolbar.findViewById(R.id.toolbar_text);
        if (header != null) {
            // moduleName is also used by the overlay text. If the module is not found, the header
            // keeps its layout text and moduleName stays empty.
            Modules mod = Helper_Modules.getModule(context, module);
            if (mod != null) {
                header.setText("" + mod.getDisplayname());
                moduleName =""+ mod.getDisplayname();
            }
        }
        util_Persist.storeConnectionState(context, cState);

        setHistory();

        setBottomNavigation();

        // This local Handler shadows the field. The 500 ms delay lets the new layout settle before
        // the overlay dialog is shown on top.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try
                {
                    showActivityOverlay();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * The menu is cleared before inflating, so repeated setHome calls do not duplicate items. Each
     * icon is a white, size-25 font glyph drawable.
     */
    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);

        AwsomeFontDrawable fontDrawableBack = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        fontDrawableBack.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawableBack.setTextSize(25);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_home_screen_audit);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard)
                .setIcon(fontDrawableBack)
                .setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable fontDrawableUpdate = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        fontDrawableUpdate.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawableUpdate.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update)
                .setIcon(fontDrawableUpdate)
                .setTitle(getResources().getString(R.string.PX_update));

        // The badge goes on the item at menu index 1, found by position rather than by id. For
        // example, a count of 3 shows "3", and 0 hides the badge.
        int pcount = Helper_EPA_Audit.totalCountPush(this.context, module);
        int pItemID = bottomNavigationView.getMenu().getItem(1).getItemId();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(pItemID);
        if (pcount > 0) {
            badge.setVisible(true);
            badge.setNumber(pcount);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        } else {
            badge.setVisible(false);
        }

        AwsomeFontDrawable fontDrawablePlus = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        fontDrawablePlus.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawablePlus.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_new)
                .setIcon(fontDrawablePlus)
                .setTitle(getResources().getString(R.string.PX_new));

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();

                // Returning false means the tapped item is not shown as selected.
                switch (id) {
                    case R.id.mnu_dashboard: {
                        finish();
                        break;
                    }
                    // The session is reloaded if it is missing. Subcontractor users (company > 0)
                    // are always refused. Others need permission level 2 for the module. If no
                    // sections are stored yet, a data update runs instead of opening the start
                    // screen.
                    case R.id.mnu_new: {
                        if(sess ==null){ sess = util_Persist.retrieveSession(context); }
                        if(sess!=null) {
                            if (sess.getCompany()>0){
                                util_Permissions.permissionsWarning(EmployeeAuditHomeActivity.this, getResources()
                                        .getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                            }else {
                                if (util_Permissions.checkP(context, module, 2)) {

                                    if(Helper_EPASection.totalCount(context)>0){
                                        Intent replace = new Intent(getApplicationContext(), EmployeeAuditStart.class);
                                        replace.putExtra("module", module);
                                        startActivity(replace);
                                    }else{
                                        updateData();
                                    }

                                } else {
                                    util_Permissions.permissionsWarning(EmployeeAuditHomeActivity.this, getResources()
                                            .getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                                }
                            }
                        }
                        break;
                    }
                    case R.id.mnu_update: {
                        updateData();
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void showActivityOverlay() {
        // The overlay appears when the helper reports it is due for this screen, company and
        // employee, or when OVER_DEBUG is set.
        if (Helper_Overlay.showScreen(context, "flexaudit.homescreen",sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            // Cancels any overlay still showing so two dialogs never stack.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_home_new);
            TextView header = dialog.findViewById(R.id.textView1);
            TextView line =   dialog.findViewById(R.id.textView2);
            // The literal, case-sensitive word "audits" in the string is replaced by the module's
            // display name. If the translated text lacks that word, the text is unchanged.
            line.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits",""+moduleName));
            TextView sub =    dialog.findViewById(R.id.textView3);
            TextView done =   dialog.findViewById(R.id.doneButton);

            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            header.setTypeface(myFont);
            line.setTypeface(myFont);
            sub.setTypeface(myFont);

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        if (!EmployeeAuditHomeActivity.this.isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // Dismissing saves a HelpOverlay record with screen, company, employee and the
                    // current time, which Helper_Overlay can consult on later calls.
                    HelpOverlay saveOverlay = new HelpOverlay();
                    saveOverlay.setScreen("flexaudit.homescreen");
                    saveOverlay.setCompany(sess.getCompany());
                    saveOverlay.setEmployeeid(sess.getSession_eid());
                    saveOverlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, saveOverlay);
                }
            });
            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to an activity that is going away.
            if (!EmployeeAuditHomeActivity.this.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    public void setHistory() {
        Bundle args = new Bundle();
        args.putString("module", module);

        // The fragment receives the module through its arguments. commit() can throw
        // IllegalStateException after the state has been saved, which can happen because the
        // broadcast or poller may call this late, so the exception is caught.
        Fragment hist = new EmployeeAudit_Active();
        hist.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, hist).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the connection and clears the flag so onDestroy does not unbind twice.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the manual sync, unbinds only if the service actually connected, and stops the
        // poller so it cannot call setHome on a destroyed activity.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    public void onClick(View v) {
        String tag="";
        int    type=0, aid =0;
        String[] tagData;
        switch (v.getId()) {
            default:
                break;
            case R.id.history_delete_tag:{
                // tag format: "<type>_<audit id>"
                TextView txt = v.findViewById(R.id.history_delete_tag);
                tag =(String)txt.getTag();
                // A tag like "200_57" gives type 200 and audit id 57. A tag without an underscore
                // or with non-numeric parts throws here, and nothing catches it.
                tagData = tag.split("_");
                type = Integer.parseInt(tagData[0]);
                aid = Integer.parseInt(tagData[1]);

                // The user's choice comes back through onDialogDeleteLocalSelected with this audit
                // id. The last argument is fixed at 0.
                util_Dialog.DeleteLocalDialog(this, this, aid, 0);
                break;
            }
            case R.id.history_edit_tag: {

                TextView txt = v.findViewById(R.id.history_edit_tag);
                tag =(String)txt.getTag();
                tagData = tag.split("_");
                type = Integer.parseInt(tagData[0]);
                aid = Integer.parseInt(tagData[1]);
                // type 200: scheduled audit, create a local audit from the master first
                if(type == 200) {

                    // The new local audit copies auditor, project, location and type from the
                    // master. It links back through masterid and takes the current time and
                    // session company.
                    EPA_Audit master = Helper_EPAAudit.getId(context, aid);
                    if(master!=null){
                        UP_EPA_Audit saveAudit = new UP_EPA_Audit();
                        saveAudit.setAuditor(master.getEmployeeid());
                        saveAudit.setModule(module);
                        saveAudit.setMasterid(master.getAuditId());
                        saveAudit.setStartdate(System.currentTimeMillis());

                        saveAudit.setCompany(sess.getCompany());

                        saveAudit.setProjectid(master.getProjectid());
                        saveAudit.setLocid(master.getLocid());
                        saveAudit.setTypeid(master.getTypeid());

                        // Save returns the new row id as a long, which is narrowed to int and used
                        // as the audit id for the sections.
                        int saud = (int)Helper_EPA_Audit.Save(context,saveAudit);

                        String[] sections = null;
                        Gson gson = new Gson();
                        try {
                            // The master stores its section ids as a JSON string array. For
                            // example, ["3","7"] saves two included sections, 3 and 7, for the new
                            // audit. Invalid JSON leaves sections null, so the audit is saved with
                            // no sections.
                            sections = gson.fromJson(master.getSectionsJSON(), String[].class);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }

                        if(sections!=null && sections.length>0){
                            for(String val: sections){
                                UP_EPA_Section saveSection =   new UP_EPA_Section();
                                // A non-numeric entry throws NumberFormatException, which is not
                                // caught.
                                int section = Integer.parseInt(val);

                                saveSection.setAid(saud);
                                saveSection.setSid(section);
                                saveSection.setIncluded(1);
                                Helper_EPA_Section.Save(context, saveSection);
                            }
                        }

                        // The saved audit is read back, and the start task runs only if both the
                        // audit and its project are found. Otherwise the local copy stays saved
                        // but is not started.
                        UP_EPA_Audit savedAudit = Helper_EPA_Audit.getAudit(context,saud);
                        Project pro = savedAudit != null ? Helper_Project.getProject(context, savedAudit.getProjectid()) : null;
                        if(savedAudit!=null && pro!=null){

                            new StartScheduledEmployeeAudit(savedAudit, pro,this,false).execute();
                        }
                    }
                }
                else{
                    // Any other type is an existing local audit and opens directly in the main
                    // form by id.
                    Intent mainForm = new Intent(this, EmployeeAuditMain.class);
                    Bundle extras = new Bundle();
                    extras.putInt("aid", aid);
                    mainForm.putExtras(extras);
                    startActivity(mainForm);

                }
                break;
            }
        }
        return;
    }

    @Override
    public void onDialogDeleteLocalSelected(int action, int aid, int luid) {
        // Only the positive button deletes; the list is then reloaded so the removed row
        // disappears. Any other action changes nothing.
        if (action == util_Dialog.APP_BUTTON_POSITIVE) {
            try {
                Helper_EPA_Audit.deleteLocalData(context, aid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setHistory();
        }
    }

    /**
     * On connect, the binder is wrapped as the AIDL interface and the flag is set. After 500 ms a
     * first doCheck(1) is sent, with remote errors ignored.
     */
    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            service = SyncCheckService.Stub.asInterface(binder);
            serviceConnected = true;
            new Handler().postDelayed(new Runnable() {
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
        public void onServiceDisconnected(ComponentName arg0) {
            // With service null, the poller keeps rescheduling every second until a new connection
            // arrives.
            service = null;
        }
    }

    // Polls the sync service every second until it reports no sync running, then shows the home screen
    Runnable checksyncstatus = new Runnable() {
        // A result of 0 means no sync is running, so the home screen is built and polling stops.
        // control increments even when the service is null. A RemoteException ends polling without
        // rescheduling or incrementing.
        public void run() {
            int running = 0;
            try {
                if (service != null) {
                    running = service.doCheck(control);
                    if(running==0){ setHome(); serviceCheck=false; }
                    else{ handler.postDelayed(this, 1000);  }
                } else {
                    handler.postDelayed(this, 1000);
                }
                control++;
            } catch (RemoteException e) {
            }
        }
    };

    public void updateData() {
        // Nothing runs without connectivity. Otherwise the listed tables get a timestamp five
        // minutes back (5 × 60000 = 300,000 ms) before any sync starts, and this happens even if
        // the toast below is shown instead.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(context, new String[]{
                    "zipStatus",                   "customer_details",                   "epa_question",
                    "projects",                    "epa_section",                        "epa_audit",
                    "up_epa_audit",                "rr_coding",                          "EPA_Movs",
                    "rr_levels",                   "EPA_CustomAnswer",                   "EPA_PrePopulateObservation",
                    "usergroups",                  "permissions",                        "options"

            }, System.currentTimeMillis() - (5 * 60000), true);

            // While the initial sync wait is still active, a second sync is not started. Otherwise
            // the task handle is kept so onDestroy can cancel it.
            if(serviceCheck){
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else {
                updateAsync = (SyncListAsync) new SyncListAsync(EmployeeAuditHomeActivity.this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
