/*
 * Shows a "sync in progress" screen, binds to a sync-check service and polls it once a second
 * until it reports no pending work, then replaces the screen with the toolbox home layout
 * (toolbar, bottom navigation and a history fragment). Each onResume first checks the stored
 * session and user record, ending the session on failure, before it restarts polling or builds the
 * home screen. Shared state ties the steps together: serviceCheck says whether the initial sync is
 * still pending, control counts the polls, and service holds the bound interface. A SyncCompleted
 * broadcast received while the activity is resumed rebuilds the home screen.
 */
package com.tormevel.flexsummary.flextoolbox.ui;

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
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.ToolboxView;
import com.tormevel.flexsummary.flextoolbox.ui.history.ToolboxActive;
import com.tormevel.flexsummary.flextoolbox.utils.ToolboxConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ToolboxHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {

    ConnectionState cState;
    Session sess;
    Context context;

    /**
     * True while the initial sync is pending. It is cleared only by the poll that sees status 0,
     * and it is saved and restored across recreation.
     */
    Boolean serviceCheck = true;
    SyncCheckService service;
    /**
     * Poll counter passed to doCheck. It is reset to 1 in onCreate and incremented after every
     * poll run.
     */
    int control = 1;
    /**
     * Set when the service binds and cleared by releaseService. onDestroy unbinds only when it is
     * true.
     */
    Boolean serviceConnected = false;
    /**
     * Created with the activity, so checksyncstatus runs on the thread that built the activity and
     * may touch views in setHome.
     */
    final Handler handler = new Handler();

    /**
     * Keeps serviceCheck under "serviceControl" so that an activity recreated after the sync has
     * finished neither rebinds nor shows the waiting screen again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        setContentView(R.layout.sync_pending);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if(savedInstanceState !=null){
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        // Binding happens only while the sync is pending. The service is addressed by explicit
        // package and class name, and BIND_AUTO_CREATE starts it if it is not running.
        if (serviceCheck) {
            TextView tx = (TextView) findViewById(R.id.syncText);
            tx.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        // Resetting control makes the first poll send 1, the same value the connection callback
        // sends.
        control = 1;
        // Any exception from the bulk status update is swallowed, so activity creation always
        // continues.
        try {
            Helper_Sync.bulkUpdateStatus(context, ToolboxConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Connection state and session are reloaded on every resume, because another screen may
        // have changed them while this one was paused.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter mIntentFilterbcr = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registered here and unregistered in onPause, so sync-complete broadcasts reach this
        // screen only while it is resumed.
        registerReceiver(syncCompleted, mIntentFilterbcr);

        // Work goes on only when there is a positive employee id and either the device is personal
        // or the session has not yet timed out. Otherwise nothing happens and the current layout
        // stays as it is.
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            // A company value of 0 sends the lookup to the employee table. Any other value uses
            // the subcontractor employee table.
            if (sess.getCompany() == 0) {
                Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if (emp != null) {
                    // The account named "support" skips the status checks. Any other employee
                    // needs both status 1 and user_active 1.
                    if (emp.getUsername().equalsIgnoreCase("support") || (emp.getStatus() == 1 && emp.getUser_active() == 1)) {
                        sess.setSession_usergroup(emp.getUsergroup());
                        // The timeout slides forward on each valid resume: 3600000 ms gives 60
                        // minutes. A shared device overwrites this with 1200000 ms, 20 minutes, so
                        // a resume at time t expires at t plus 20 minutes.
                        sess.setSession_timeout(System.currentTimeMillis()+3600000);
                        if (!cState.getPersonalDevice()) {
                            sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                        }
                        util_Persist.storeSession(context, sess);

                        if (serviceCheck) {
                            // Removing any queued poll before posting stops repeated resumes from
                            // running several polling loops at once.
                            handler.removeCallbacks(checksyncstatus);
                            handler.postDelayed(checksyncstatus, 1000);
                        } else {
                            setHome();
                        }
                    } else {
                        // A missing or inactive employee ends the session and closes this screen.
                        util_Session.killSession(context, ToolboxHomeActivity.class);
                        finish();
                    }
                } else {
                    util_Session.killSession(context, ToolboxHomeActivity.class);
                    finish();
                }
            } else {
                SubEmployee_m semp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if (semp != null) {
                    // Subcontractor employees are checked only for status 1, with no username
                    // exception.
                    if (semp.getStatus() == 1) {
                        sess.setSession_usergroup(semp.getUsergroup());
                        sess.setSession_timeout(System.currentTimeMillis()+3600000);
                        if (!cState.getPersonalDevice()) {
                            sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                        }
                        util_Persist.storeSession(context, sess);

                        if (serviceCheck) {
                            handler.removeCallbacks(checksyncstatus);
                            handler.postDelayed(checksyncstatus, 1000);
                        } else {
                            setHome();
                        }
                    } else {
                        util_Session.killSession(context, ToolboxHomeActivity.class);
                        finish();
                    }
                } else {
                    util_Session.killSession(context, ToolboxHomeActivity.class);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * Swaps the whole content view, so it can be called both from the poll and from the broadcast,
     * and each call rebuilds the toolbar, navigation and history.
     */
    public void setHome(){
        setContentView(R.layout.home_responsive_full_nav);

        util_Persist.storeConnectionState(context, cState);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_text);

        if(toolbarText!=null){
            // The toolbar title comes from the "TTX" module's display name. It is left unchanged
            // when that module is absent.
            Modules module = Helper_Modules.getModule(context, "TTX");
            if(module !=null) {
                toolbarText.setText(""+module.getDisplayname());
            }
        }
        setBottomNavigation();
        setHistory();
    }


    /**
     * Clears and re-inflates the menu before setting icons, so repeated setHome calls do not
     * duplicate items.
     */
    private void setBottomNavigation(){
        BottomNavigationView navView = findViewById(R.id.nav_view);
        AwsomeFontDrawable back = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        back.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        back.setTextSize(25);
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(back).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable update = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        update.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        update.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(update).setTitle(getResources().getString(R.string.PX_update));

        // Pending toolbox uploads are shown as a numeric badge on the second menu item. No badge
        // is created when the count is 0.
        int pushNum = Helper_UP_Toolbox.totalCountPush(context);
        if(pushNum>0) {
            BadgeDrawable badge = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badge.setVisible(true);
            badge.setNumber(pushNum);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable newToolbox = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        newToolbox.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        newToolbox.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_new).setIcon(newToolbox).setTitle(getResources().getString(R.string.PX_new));

        // Back closes the activity, update triggers updateData, and new opens ToolboxStart only
        // when the user holds level 2 on "TTX". Returning false leaves no item shown as selected.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_new:
                        if (util_Permissions.checkP(context, "TTX", 2)) {
                            Intent nt = new Intent(getApplicationContext(), ToolboxStart.class);
                            startActivity(nt);
                        } else {
                            util_Permissions.permissionsWarning(ToolboxHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Puts a new ToolboxActive fragment in content_frame each time, which refreshes the list.
     * Exceptions, such as a commit after state has been saved, are printed and not thrown.
     */
    public void setHistory(){
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ToolboxActive()).commit();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Row tags use the form "type_id", so "200_57" gives type 200 and id 57. A tag with no
     * underscore or with non-numeric parts makes the split or parse throw.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete_tag:
                TextView tv = (TextView) v.findViewById(R.id.history_delete_tag);
                String tag = (String) tv.getTag();
                if(tag != null && !tag.equalsIgnoreCase("")){
                    String[] split = tag.split("_");
                    int ttx_type = Integer.parseInt(split[0]);
                    int id = Integer.parseInt(split[1]);
                    // Only opens a confirmation dialog. The deletion happens later in
                    // onDialogDeleteLocalSelected.
                    util_Dialog.DeleteLocalDialog(this, ToolboxHomeActivity.this, id, ttx_type);
                }
                break;
            case R.id.history_edit_tag:
                TextView tve = (TextView) v.findViewById(R.id.history_edit_tag);
                String tage = (String) tve.getTag();
                if(tage != null && !tage.equalsIgnoreCase("")){
                    String[] split = tage.split("_");
                    Intent nt = new Intent(ToolboxHomeActivity.this, ToolboxView.class);
                    Bundle b = new Bundle();
                    b.putInt("ttx_type", Integer.parseInt(split[0]));
                    // Type 100 sends the id as lttxid and type 200 as ttxid. Any other type passes
                    // only ttx_type.
                    switch(Integer.parseInt(split[0])){
                        case 100:
                            b.putInt("lttxid", Integer.parseInt(split[1]));
                            break;
                        case 200:
                            b.putInt("ttxid", Integer.parseInt(split[1]));
                            break;
                    }
                    nt.putExtras(b);
                    startActivity(nt);
                }
                break;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int action, int id, int type){
        // Only the positive button acts. Any other action leaves the data and the list untouched.
        if(action == util_Dialog.APP_BUTTON_POSITIVE){
            switch (type){
                case 100:
                    // Type 100 removes the locally created record outright.
                    Helper_UP_Toolbox.deleteLocalData(context, id);
                    break;
                case 200:
                    // Type 200 is soft-deleted: the course is saved with status 0 and a
                    // "TTX_Course_Delete" event is stored with its date in seconds (millis / 1000)
                    // for upload.
                    ToolboxTalk t = Helper_ToolboxTalks.getCourse(context, id);
                    t.setStatus(0);
                    Helper_ToolboxTalks.Save(context, t);
                    UP_Event theEvent = new UP_Event();
                    theEvent.setSource("TTX_Course_Delete");
                    theEvent.setSourceid(t.getToolboxId());
                    theEvent.setDate(System.currentTimeMillis()/1000);
                    theEvent.setBy(sess.getSession_eid());
                    theEvent.setCompanyid(sess.getCompany());
                    Helper_Events.Save(context, theEvent);

                    // Asks the sync receiver to push the "up_events" table, so the stored delete
                    // event is sent.
                    Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
                    i.setAction("com.tormevel.flexmanager.pushItem");
                    i.putExtra("syncTYPE", "up_events");
                    sendBroadcast(i);
                    try {
                        // Local upload and attendance rows tied to the id are then cleared.
                        // Failures are only printed, so the history still refreshes.
                        Helper_UP_Toolbox.deleteServerID(context, id);
                        Helper_UP_Attendance.deleteCoursePush(context, id, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            setHistory();
        }
    }

    // Update Data
    SyncListAsync updateAsync = null;

    /**
     * Does nothing but show a toast when there is no connectivity.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            // Sets the next sync time of each listed table to 300000 ms (five minutes) before now.
            Helper_Sync.bulkSetNext(context, new String[]{"zipStatus","customer_details", "toolboxtalks", "toolbox_checks", "toolbox_library", "toolboxattendance", "up_toolbox", "projects", "employee", "subcontractors", "subemployees", "options"}, System.currentTimeMillis() - 300000, true);
            // While the initial sync is still running, only a toast is shown. Otherwise
            // SyncListAsync starts, and its reference is kept so onDestroy can cancel it.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the home screen when a sync completes. Failures are printed rather than thrown.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels any running update, unbinds only if bound, and removes pending polls so none run
        // after destruction.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }




    // Service Connection

    AdditionServiceConnection connection;

    /**
     * Clearing connection and the flag keeps onDestroy from unbinding twice.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // Wraps the binder in the SyncCheckService interface. The posted call 500 ms later
            // sends doCheck(1) once and ignores its result.
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (service != null) {
                            service.doCheck(1);
                        }
                    } catch (RemoteException e) {
                        // Nothing
                    }
                }
            }, 500);
        }

        public void onServiceDisconnected(ComponentName name) {
            // With service null, checksyncstatus keeps rescheduling itself until the service
            // reconnects. serviceConnected stays true, so onDestroy still unbinds.
            service = null;
        }
    }

    // Polls the sync service every second until it reports no pending work, then shows the home screen
    Runnable checksyncstatus = new Runnable() {
        // Example: if doCheck returns nonzero for control 1 and 2 and then 0 for control 3, the
        // third run calls setHome, clears serviceCheck and posts no more runs. A RemoteException
        // also ends polling, because control is not incremented and no new run is posted.
        public void run() {
            try {
                if (service != null) {
                    int checkStatus = service.doCheck(control);
                    if (checkStatus == 0) {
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
                // Nothing
            }
        }
    };
}
