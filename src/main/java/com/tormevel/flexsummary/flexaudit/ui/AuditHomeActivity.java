/*
 * Hosts the audit home screen for one module, whose code arrives as the "module" extra and is kept
 * in the saved state. onCreate shows a sync-pending layout and binds the sync check service. While
 * serviceCheck is true, onResume validates the session and starts checksyncstatus, which polls the
 * service every second until doCheck returns zero; setHome then installs the real layout, the
 * Audit_Active history fragment and the bottom navigation, and a SyncCompleted broadcast rebuilds
 * that screen while the activity is resumed. onClick handles history rows tagged "control_id",
 * either opening an existing audit or turning a schedule into a new local audit and starting it.
 */
package com.tormevel.flexsummary.flexaudit.ui;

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
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditStart;
import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Active;
import com.tormevel.flexsummary.flexaudit.utils.AuditConnectControl;
import com.tormevel.flexsummary.flexaudit.utils.StartScheduledAudit;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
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

public class AuditHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {
    BottomNavigationView bottomNavigationView;

    // forces the help overlay to be shown
    Boolean OVER_DEBUG = false;

    Context context;

    ConnectionState cState;
    Session sess;
    Dialog dialog;

    /**
     * Rebuilds the whole home screen on each sync-completed broadcast; it is registered in
     * onResume and unregistered in onPause, so it only fires while resumed, and any exception is
     * printed instead of crashing the receiver.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    AdditionServiceConnection             connection;   // the service connection object
    SyncCheckService                  service;      // interface reference to the sync check service
    /**
     * Set in onServiceConnected and cleared in releaseService; onDestroy reads it to decide
     * whether unbindService is needed.
     */
    Boolean             serviceConnected = false;
    final Handler handler = new Handler();
    /**
     * True until the service's doCheck returns zero; while true, onResume polls instead of
     * building the home screen, and updateData refuses to start another sync. It is saved across
     * recreation under "serviceControl".
     */
    Boolean serviceCheck = true;
    /**
     * Passed to doCheck on each poll; onCreate resets it to 1 and each poll tick that doesn't
     * throw RemoteException adds one.
     */
    int control = 1;

    String module = "", moduleName = "", employeeName = "";

    /**
     * Held so onDestroy can cancel a running update task.
     */
    SyncListAsync updateAsync = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        // Placeholder layout; setHome replaces it once sync checking is done.
        setContentView(R.layout.sync_pending);

        // permitAll lifts StrictMode checks for the main thread, so the helper calls made here and
        // in later callbacks don't trigger StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // After recreation the saved flag and module take precedence over the launching intent, so
        // a sync check that already finished is not bound or polled again.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            module = savedInstanceState.getString("module");
        } else {
            Intent intent = getIntent();
            module = intent.getStringExtra("module");
        }

        // The service is bound by explicit package and class name, and BIND_AUTO_CREATE creates it
        // if needed; checksyncstatus waits until onServiceConnected has set service.
        if (serviceCheck) {
            ((TextView) findViewById(R.id.syncText)).setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, BIND_AUTO_CREATE);
        }
        control = 1;

        try {
            // Errors here are swallowed so the rest of screen setup still runs.
            Helper_Sync.bulkUpdateStatus(context, AuditConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e){}

        // remove scheduled audits that are no longer active
        try {
            // Only a non-null, non-empty active list is passed on, so
            // deleteDeactivatedScheduledAudits is never called with nothing to compare against.
            String[] activeList = Helper_IAAudit.getAllActive(context, module);
            if((activeList!=null)&&(activeList.length>0)) {
                Helper_IA_Audit.deleteDeactivatedScheduledAudits(context, activeList);
            }
        }catch (Exception e){}
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        savedInstanceState.putString("module", module);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume so session changes stored elsewhere, such as by AuditView, are
        // seen.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter filterSync = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, filterSync);

        // The session counts as valid with a positive employee id and either a personal device or
        // a timeout still in the future; otherwise LoginActivity is started and this activity
        // finishes.
        if ((sess.getSession_eid() > 0) && ((cState.getPersonalDevice()) || (sess.getSession_timeout() > System.currentTimeMillis()))) {
            // With company 0 the employee table supplies the name and usergroup; any other company
            // uses the subcontractor employee table. Both branches then renew the timeout and
            // either poll or build the home screen.
            if (sess.getCompany() == 0) {
                Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if (emp != null) {
                    sess.setSession_usergroup(emp.getUsergroup());
                    employeeName = emp.getFirstname();
                }

                // The sliding timeout is 60 minutes from now, overwritten with 20 minutes when the
                // device is not personal; resuming at time T on a shared device stores T +
                // 1,200,000 ms.
                sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));

                if(!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));
                }

                util_Persist.storeSession(context, sess);

                if (serviceCheck) {
                    // Pending callbacks are removed first so repeated resumes don't stack several
                    // polling loops; the first check runs one second later.
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000L);
                } else {
                    setHome();
                }
            } else {
                SubEmployee_m subemp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if (subemp != null) {
                    employeeName = subemp.getFirstname();
                    sess.setSession_usergroup(subemp.getUsergroup());
                }

                // Same timeout rule as the employee branch: 60 minutes, or 20 on a shared device.
                sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));

                if(!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));
                }

                util_Persist.storeSession(context, sess);

                if (serviceCheck) {
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000L);
                } else {
                    setHome();
                }
            }
        } else {
            Intent inte = new Intent(AuditHomeActivity.this, LoginActivity.class);
            startActivity(inte);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Balances the registerReceiver call in onResume; the two run as a pair on every pause and
        // resume.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * While service is unbound this only reschedules itself; once bound, a zero count builds the
     * home screen and clears serviceCheck, and since nothing is rescheduled in that case the loop
     * ends. A RemoteException also ends polling, because nothing is rescheduled.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try{
                if (service != null) {
                    int count = service.doCheck(control);

                    if (count == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                control++;
            }catch (RemoteException re) {
            }
        }
    };

    public void setHome() {
        // Swaps out the sync-pending layout, so all view lookups below depend on
        // home_responsive_full_nav; each SyncCompleted broadcast calls this again and rebuilds the
        // fragment and navigation.
        setContentView(R.layout.home_responsive_full_nav);

        TextView toolbar_text = ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.toolbar_text);
        if(toolbar_text != null) {
            // If no module record is found, moduleName keeps its previous value, which starts
            // empty, and the overlay text uses it.
            Modules module_m = Helper_Modules.getModule(context, module);
            if(module_m != null) {
                toolbar_text.setText(module_m.getDisplayname() + "");
                moduleName = module_m.getDisplayname() + "";
            }
        }

        util_Persist.storeConnectionState(context, cState);
        setHistory();
        setBottomNavigation();

        // The overlay is posted 500 ms later so the new layout is in place before the dialog
        // appears; errors are only printed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);

    }

    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);

        // BACK
        AwsomeFontDrawable fontDrawableBack = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        fontDrawableBack.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawableBack.setTextSize(25);
        // The menu is cleared and inflated again on each setHome so icons and titles are set on
        // fresh items.
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_home_screen_audit);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(fontDrawableBack).setTitle(getResources().getString(R.string.PX_back));

        // UPDATE
        AwsomeFontDrawable fontDrawableUpdate = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        fontDrawableUpdate.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawableUpdate.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(fontDrawableUpdate).setTitle(getResources().getString(R.string.PX_update));

        // Badge count update
        int totalPush = Helper_IA_Audit.totalCountPush(context, module);

        // The badge attaches to whichever item sits at index 1 of menu_home_screen_audit: with 3
        // pending uploads it shows 3 in white, and with 0 it is hidden.
        int id = bottomNavigationView.getMenu().getItem(1).getItemId();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(id);
        if (totalPush > 0) {
            badge.setVisible(true);
            badge.setNumber(totalPush);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        } else {
            badge.setVisible(false);
        }

        // ADD
        AwsomeFontDrawable fontDrawablePlus = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        fontDrawablePlus.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        fontDrawablePlus.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(fontDrawablePlus).setTitle(getResources().getString(R.string.PX_new));

        // Returning false means the library doesn't show the tapped item as selected, so each tap
        // only runs its action.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.mnu_dashboard:
                        finish();
                        break;

                    case R.id.mnu_update:
                        updateData();
                        break;

                    case R.id.mnu_new:
                        // Reloaded when null so the company and permission checks below have a
                        // session to read.
                        if(sess == null) {
                            sess = util_Persist.retrieveSession(context);
                        }

                        if (sess != null) {
                            // A session with a company above 0, the subcontractor case in
                            // onResume, always gets the permissions warning. Otherwise level 2 on
                            // the module is required, and with no audit types stored locally the
                            // tap runs updateData instead of opening AuditStart.
                            if (sess.getCompany() > 0) {
                                util_Permissions.permissionsWarning(AuditHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                            } else {
                                if (util_Permissions.checkP(context, module, 2)) {
                                    int total = Helper_IAType.totalCount(context);
                                    if (total > 0) {
                                        Intent intent = new Intent(getApplicationContext(), AuditStart.class);
                                        intent.putExtra("module", module);
                                        startActivity(intent);

                                    } else {
                                        updateData();
                                    }
                                } else {
                                    util_Permissions.permissionsWarning(AuditHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                                }
                            }
                        }
                        break;

                }
                return false;
            }
        });

    }

    private void showActivityOverlay() {
        // Shown when Helper_Overlay.showScreen allows this screen for the company and employee, or
        // when OVER_DEBUG forces it; an overlay already showing is cancelled first so only one
        // exists.
        if(Helper_Overlay.showScreen(context, "flexaudit.homescreen", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            if((dialog != null) && (dialog.isShowing())) {
                dialog.cancel();
                dialog = null;
            }

            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_home_new);

            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
            // Replaces the word "audits" in the string with the module's display name; a
            // translation without that word is left as it is.
            textView2.setText(getResources().getString(R.string.PX_here_is_where_your_audits_are_displayed).replace("audits", moduleName + ""));
            TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            textView1.setTypeface(custom_font);
            textView2.setTypeface(custom_font);
            textView3.setTypeface(custom_font);

            // Done dismisses the overlay and saves a HelpOverlay record for this screen, company
            // and employee with the current time.
            doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if ((dialog != null) && (!isFinishing()) && (dialog.isShowing())) {
                        dialog.dismiss();
                    }

                    HelpOverlay dat = new HelpOverlay();
                    dat.setScreen("flexaudit.homescreen");
                    dat.setCompany(sess.getCompany());
                    dat.setEmployeeid(sess.getSession_eid());
                    dat.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, dat);
                }
            });

            // Skipped once the activity is finishing, because the dialog would have no live window
            // to attach to.
            if(!isFinishing()) {
                if ((dialog != null) && (!dialog.isShowing())) {
                    dialog.show();
                }
            }
        }
    }

    public void setHistory() {
        // Each call makes a fresh Audit_Active with the module argument to replace content_frame;
        // commit can throw once state has been saved, so the exception is printed instead of
        // crashing.
        Fragment fragment = new Audit_Active();
        Bundle args = new Bundle();
        args.putString("module", module);
        fragment.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Release the service when we are done with it.
     */
    private void            releaseService()
    {
        unbindService( connection );
        // Clearing these makes onDestroy's serviceConnected check skip a second unbind.
        connection           = null;
        serviceConnected    = false;
    }

    /**
     * Handle the destruction of our activity
     */
    @Override
    protected void          onDestroy()
    {
        // Stops polling and any running update task before unbinding, so neither runs against a
        // destroyed activity.
        handler.removeCallbacks(checksyncstatus);

        if(updateAsync != null) {
            updateAsync.cancel(true);
        }

        //
        // don't forget to ensure our service has been
        // shutdown correctly - otherwise leaks may result
        //
        if( serviceConnected )
        {
            releaseService();
        }

        super.onDestroy();

    } // end onDestroy



    /**
     * Simple class for the service connection...
     */
    class AdditionServiceConnection implements ServiceConnection
    {

        /**
         * Called when the service connection is established.
         */
        @Override
        public void     onServiceConnected( ComponentName name, IBinder boundService )
        {
            // Turns the binder into the interface that checksyncstatus polls; half a second later
            // one doCheck(1) call is made and its count is discarded.
            service = SyncCheckService.Stub.asInterface( boundService );
            serviceConnected = true;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null) {
                            int count = service.doCheck(1);
                        }
                    } catch (RemoteException re) {
                    }
                }
            }, 500L);

        }


        /**
         * Called when the service connection drops.
         *
         * Clear our internal reference.
         */
        @Override
        public void     onServiceDisconnected( ComponentName name )
        {
            // serviceConnected stays true, so onDestroy still unbinds, and checksyncstatus keeps
            // rescheduling itself until service is set again.
            service = null;

        } // end onServiceDisconnected

    } // end AdditionServiceConnection

    /**
     * Row views carry a tag "control_id", for example "200_57" giving control 200 and id 57. The
     * delete tag opens a confirmation dialog whose answer returns through
     * onDialogDeleteLocalSelected.
     */
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.history_delete_tag:
                String tag_del = (String) ((TextView) view.findViewById(R.id.history_delete_tag)).getTag();
                String[] split_del = tag_del.split("_");
                String control_del = split_del[0];
                String idtemp_del = split_del[1];
                int auditControl_del = Integer.parseInt(control_del);
                int id_del = Integer.parseInt(idtemp_del);

                util_Dialog.DeleteLocalDialog(this, this, id_del, 0);
                break;

            case R.id.history_edit_tag:
                String tag = (String) ((TextView) view.findViewById(R.id.history_edit_tag)).getTag();
                String[] split = tag.split("_");
                String control = split[0];
                String idtemp = split[1];
                int auditControl = Integer.parseInt(control);
                int id = Integer.parseInt(idtemp);

                // 200 marks a scheduled audit that has not been started yet
                if(auditControl == 200) {
                    // The scheduled record is copied into a new local upload audit stamped with
                    // the current start time and the session company; the row id returned by Save
                    // links the sections saved next.
                    IA_Audit schedule = Helper_IAAudit.getId(context, id);

                    if(schedule != null) {
                        UP_IA_Audit new_UP_IA_Audit = new UP_IA_Audit();
                        new_UP_IA_Audit.setAuditor(schedule.getAuditor());
                        new_UP_IA_Audit.setModule(module);
                        new_UP_IA_Audit.setMasterid(schedule.getIaauditId());
                        new_UP_IA_Audit.setStartdate(System.currentTimeMillis());
                        new_UP_IA_Audit.setCompany(sess.getCompany());
                        new_UP_IA_Audit.setProjectid(schedule.getProjectid());
                        new_UP_IA_Audit.setLocid(schedule.getLocid());
                        new_UP_IA_Audit.setTypeid(schedule.getTypeid());

                        int new_aid = (int) Helper_IA_Audit.Save(context, new_UP_IA_Audit);

                        Gson gson = new Gson();
                        // Starts empty so malformed JSON adds no sections; a sections value such
                        // as ["4","9"] creates two included sections, 4 and 9, for the new audit.
                        String[] sections_range = new String[0];

                        try {
                            sections_range = gson.fromJson(schedule.getSections(), String[].class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if ((sections_range != null) && (sections_range.length > 0)) {
                            for (String cat_id_temp : sections_range) {
                                UP_IA_Section new_UP_IA_Section = new UP_IA_Section();
                                int cat_id = Integer.parseInt(cat_id_temp);
                                new_UP_IA_Section.setAid(new_aid);
                                new_UP_IA_Section.setSid(cat_id);
                                new_UP_IA_Section.setIncluded(1);
                                Helper_IA_Section.Save(context, new_UP_IA_Section);
                            }
                        }

                        // The saved audit is read back to look up its type and project;
                        // StartScheduledAudit runs only when all three exist, otherwise the
                        // records stay saved and nothing opens.
                        UP_IA_Audit thisAudit = Helper_IA_Audit.getAudit(context, new_aid);

                        IA_Types type = null;
                        Project project = null;
                        if (thisAudit != null) {
                            type = Helper_IAType.getId(context, thisAudit.getTypeid());
                            project = Helper_Project.getProject(context, thisAudit.getProjectid());
                        }

                        if ((type != null) && (thisAudit != null) && (project != null)) {
                            StartScheduledAudit startScheduledAudit = new StartScheduledAudit(type, thisAudit, project, AuditHomeActivity.this, false);
                            startScheduledAudit.execute();
                        }
                    }

                } else {
                    // Any other control value opens the existing audit in AuditMain, passing its
                    // id as "aid".
                    Intent intent = new Intent(this, AuditMain.class);
                    Bundle b = new Bundle();
                    b.putInt("aid", id);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;

        }

    }

    @Override
    public void onDialogDeleteLocalSelected(int res, int id, int control) {
        switch(res) {
            case util_Dialog.APP_BUTTON_POSITIVE:
                try {
                    Helper_IA_Audit.deleteLocalData(context, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setHistory();
                break;

            default:
                break;
        }
    }

    public void syncAll() {
        // Without connectivity only a toast appears. Otherwise the listed tables get their next
        // full sync time set to five minutes before now (now minus 300,000 ms) through
        // bulkSetNextFull, and a doSync broadcast goes to RequestSync.
        if(NetworkUtil.getConnectivityStatusString(context)) {
            String[] tables = {"ia_question", "customer_details", "projects", "ia_regions", "ia_section", "ia_special", "ia_type", "ia_audit", "permissions", "up_ia_audit", "up_ea_audit", "up_qa_audit", "IA_CustomAnswer", "IA_PrePopulateObservation", "options", "up_ia_audit_wo"};
            Helper_Sync.bulkSetNextFull(context, tables, System.currentTimeMillis() - (60 * 5 * 1000), true);

            Intent intent = new Intent(new Intent(this, RequestSync.class));
            intent.setAction("com.tormevel.flexconnect.doSync");
            sendBroadcast(intent);
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }


    public void updateData() {
        if(NetworkUtil.getConnectivityStatusString(context)) {
            // Marks a longer table list than syncAll, through bulkSetNext rather than
            // bulkSetNextFull, with the same five-minute backdating. While serviceCheck is true
            // only an "already in sync" toast is shown; otherwise a SyncListAsync starts and is
            // kept for cancellation in onDestroy.
            String[] tables = {"zipStatus", "customer_details", "ia_question", "projects", "ia_regions", "ia_section", "ia_special", "ia_type", "ia_audit", "up_ia_audit", "up_qa_audit", "up_ea_audit", "rr_coding", "workordercategorylinks", "workordercategory", "IA_Movs", "rr_levels", "IA_CustomAnswer", "IA_PrePopulateObservation", "usergroups", "permissions", "options"};
            Helper_Sync.bulkSetNext(context, tables, System.currentTimeMillis() - (60 * 5 * 1000), true);

            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(AuditHomeActivity.this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
