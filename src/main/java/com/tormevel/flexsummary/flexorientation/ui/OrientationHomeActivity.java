/*
 * Serves as the orientation module's home screen. It first waits on a bound sync-check service,
 * then shows the history list with a bottom navigation bar. While serviceCheck is true, onCreate
 * binds the service, and onResume validates and extends the session before starting the
 * checksyncstatus loop. That loop polls doCheck every second until it returns 0 and then calls
 * setHome, which the SyncCompleted broadcast can also trigger. History rows route through onClick
 * to a view screen or a delete dialog, whose answer arrives in onDialogDeleteLocalSelected.
 * serviceCheck survives recreation through saved instance state, so a finished sync is not waited
 * on again.
 */
package com.tormevel.flexsummary.flexorientation.ui;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationView;
import com.tormevel.flexsummary.flexorientation.ui.history.OrientationActive;
import com.tormevel.flexsummary.flexorientation.utils.OrientationConnectControl;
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
 * Implements the delete-dialog callback so util_Dialog.DeleteLocalDialog, given this activity as
 * listener in onClick, can report the user's choice back here.
 */
public class OrientationHomeActivity extends BaseActivity implements
        util_Dialog.onDialogDeleteLocalSelected {

    /**
     * True while the screen waits for the sync service to finish. checksyncstatus clears it when
     * doCheck returns 0, onCreate restores it from saved state, and updateData reads it to refuse
     * a second sync.
     */
    Boolean serviceCheck = true;
    /**
     * Counter passed to each doCheck poll. It starts at 1 and grows by one after every completed
     * run of checksyncstatus, whether or not the service was bound yet.
     */
    int control = 1;
    /**
     * Set when the binding callback fires and cleared in releaseService; onDestroy unbinds only
     * while it is true.
     */
    Boolean serviceConnected = false;
    Context context;
    ConnectionState cState;
    Session sess;
    Employee_m user;
    /**
     * AIDL proxy for the sync-check service, null until onServiceConnected and again after a
     * disconnect. Both polling paths test it before calling doCheck.
     */
    SyncCheckService service;
    AdditionServiceConnection connection;

    /**
     * Main-thread handler that drives the one-second polling loop; onResume and onDestroy remove
     * pending callbacks through this same instance.
     */
    final Handler handler = new Handler();

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The key must match the one read back in onCreate, so a recreated activity skips binding
        // once the sync has been seen to finish.
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        setContentView(R.layout.sync_pending);
        // permitAll lifts every StrictMode thread check, so the database helpers called from
        // lifecycle methods and click handlers run on the main thread without StrictMode
        // penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            this.serviceCheck = savedInstanceState
                    .getBoolean("serviceControl");
        }

        // Shows the waiting message and binds the service. BIND_AUTO_CREATE starts the service if
        // needed, and the result arrives later in AdditionServiceConnection.
        if (serviceCheck) {
            // Run loop to update screen
            TextView syncText = findViewById(R.id.syncText);
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent intent = new Intent();
            // The target is named by explicit package and class strings rather than a class
            // reference, so these strings must track the service's declared name.
            intent.setClassName("com.tormevel.flexsummary",
                    "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        // Resets the poll counter so the first loop run after creation passes 1, matching the
        // early check sent on connection.
        this.control = 1;
        try {
            // Any exception from this helper call is ignored so creation continues regardless.
            Helper_Sync.bulkUpdateStatus(context,
                    OrientationConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Connection state and session are reloaded on each resume because setHome, updateData and
        // the delete handler read these fields later.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter intentFilter = new IntentFilter(
                "com.tormevel.flexsummary.SyncCompleted");
        // Registered here and unregistered in onPause, so completion broadcasts only rebuild the
        // screen while it is in the foreground.
        registerReceiver(syncCompleted, intentFilter);

        // A session is valid when it has an employee id and either belongs to a personal device,
        // which ignores the timeout, or has not yet expired.
        if (sess.getSession_eid() > 0
                && (cState.getPersonalDevice() || sess.getSession_timeout() > System
                .currentTimeMillis())) {
            user = Helper_Employee.getEmployee(context, sess.getSession_eid());

            if (user != null) {
                // The support account bypasses the status checks; other users need both status and
                // user_active equal to 1. A user who fails this test takes no branch, and the
                // current layout stays.
                if (this.user.getUsername().equalsIgnoreCase("support")
                        || (this.user.getStatus() == 1 && this.user
                        .getUser_active() == 1)) {
                    sess.setSession_usergroup(this.user.getUsergroup());
                    // Renews the timeout on every resume. 1000*60*60 is 3,600,000 ms, one hour
                    // from now; on shared devices the next statement cuts it to 1000*60*20, twenty
                    // minutes.
                    sess.setSession_timeout(System.currentTimeMillis()
                            + (1000 * 60 * 60));
                    if (!cState.getPersonalDevice())
                        sess.setSession_timeout(System.currentTimeMillis()
                                + (1000 * 60 * 20));
                    util_Persist.storeSession(context, sess);

                    // Restarts the one-second poll, removing any pending run first so repeated
                    // resumes never stack two loops. If the sync has already finished, it builds
                    // the home screen directly instead.
                    if (this.serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                }
            } else {
                // The session id matches no employee record, so the session is dropped and the
                // user is sent back to login.
                sess = new Session();
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } else {
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Balances registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * Rechecks the same user rules as onResume because the poll and the completion broadcast can
     * also reach this method. Each call replaces the waiting layout with the full navigation
     * screen.
     */
    public void setHome(){
        if (user.getUsername().equalsIgnoreCase("support")
                || (user.getStatus() == 1 && user.getUser_active() == 1)) {
            setContentView(R.layout.home_responsive_full_nav);
            util_Persist.storeConnectionState(context, cState);

            Toolbar tb = findViewById(R.id.toolbar);
            TextView title = tb.findViewById(R.id.toolbar_text);
            if (title != null) {
                // The toolbar shows the display name of the TOR module record when one exists;
                // otherwise the layout's own text stays.
                Modules m = Helper_Modules.getModule(context, "TOR");
                if (m != null) {
                    title.setText("" + m.getDisplayname());
                }
            }
            // Set Default Screen
            setHistory();
            setBottomNavigation();
        }else{
            // terminate as perms no longer valid
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }
    }

    private void setBottomNavigation(){
        BottomNavigationView navigation = findViewById(R.id.nav_view);

        //BACK MENU
        AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        icon.setTextSize(25);

        // Clearing before inflating keeps repeated setHome calls from stacking duplicate menu
        // items.
        navigation.getMenu().clear();
        navigation.inflateMenu(R.menu.menu_home_screen_orientation);

        navigation.getMenu().findItem(R.id.mnu_dashboard).setIcon(icon).setTitle(getResources().getString(R.string.PX_back));

        //UPDATE MENU
        AwsomeFontDrawable iconUpdate = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        iconUpdate.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        iconUpdate.setTextSize(25);
        navigation.getMenu().findItem(R.id.mnu_update).setIcon(iconUpdate).setTitle(getResources().getString(R.string.PX_update));
        // Number of orientation records waiting to be pushed. The badge is created only when this
        // is above zero; for example, 3 pending shows a badge reading 3.
        int push_qty = Helper_UP_Orientation.totalCountPush(context);
        if(push_qty>0){
            BadgeDrawable badgeDrawable = navigation.getOrCreateBadge(navigation.getMenu().getItem(1).getItemId()); //position of update menu
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(push_qty);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        //NEW MENU
        AwsomeFontDrawable iconPlus = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        iconPlus.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        iconPlus.setTextSize(25);
        navigation.getMenu().findItem(R.id.mnu_new).setIcon(iconPlus).setTitle(getResources().getString(R.string.PX_new));

        // Back closes this activity. New opens OrientationStart only when
        // util_Permissions.checkP(context, "TOR", 2) passes, and Update starts a manual sync.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mnu_dashboard:
                                finish();
                                break;
                            case R.id.mnu_new:
                                if(util_Permissions.checkP(context, "TOR", 2)){
                                    Intent intent = new Intent(getApplicationContext(), OrientationStart.class);
                                    startActivity(intent);
                                }else{
                                    util_Permissions.permissionsWarning(OrientationHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                                }

                                break;
                            case R.id.mnu_update:
                                updateData();
                                break;
                        }
                        // Returning false leaves the tapped item unselected, so the bar behaves as
                        // action buttons rather than tabs.
                        return false;
                    }
                });
    }

    /**
     * Puts a fresh OrientationActive fragment in the content frame. It is called again after each
     * deletion so the list reloads, and commit errors, such as one after state saving, are only
     * printed.
     */
    public void setHistory() {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, new OrientationActive())
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles taps on history row tags of the form "type_id". For example, "100_42" opens
     * OrientationView with ttx_type 100 and lttxid 42, while "200_7" passes ttxid 7. Any other
     * type sends only ttx_type.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_edit_tag:
                TextView txt = (TextView) v.findViewById(R.id.history_edit_tag);
                String ident = (String) txt.getTag();
                if (ident != null && !ident.equalsIgnoreCase("")) {
                    String[] iden = ident.split("_");
                    Intent intent = new Intent(this, OrientationView.class);
                    Bundle b = new Bundle();
                    b.putInt("ttx_type", Integer.parseInt(iden[0]));
                    switch (Integer.parseInt(iden[0])) {
                        case 100:
                            b.putInt("lttxid", Integer.parseInt(iden[1]));
                            break;
                        case 200:
                            b.putInt("ttxid", Integer.parseInt(iden[1]));
                            break;
                    }
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
            case R.id.history_delete_tag:
                TextView txtDel = (TextView) v
                        .findViewById(R.id.history_delete_tag);
                String identDel = (String) txtDel.getTag();
                if (identDel != null && !identDel.equalsIgnoreCase("")) {
                    // The id part goes to the dialog as its item id and the type part as its
                    // value, the reverse of the tag order.
                    String[] idenDel = identDel.split("_");
                    util_Dialog.DeleteLocalDialog(this,
                            OrientationHomeActivity.this,
                            Integer.parseInt(idenDel[1]), Integer.parseInt(idenDel[0]));
                }
                break;
        }
    }

    /**
     * Acts only on the positive button. item_value picks the branch using the same 100 and 200
     * codes as the tag prefixes; any other value or button does nothing.
     */
    @Override
    public void onDialogDeleteLocalSelected(int which, int item_id,
                                            int item_value) {
        switch (which) {
            case util_Dialog.APP_BUTTON_POSITIVE:
                switch (item_value) {
                    // For 100, the upload-table row and its attendance are deleted locally, with
                    // no event or broadcast.
                    case 100:
                        // DELETE FROM UP_LOADING
                        Helper_UP_Orientation.deleteID(context, item_id);
                        // DE ALLOCATE ALL MEMBERS
                        Helper_UP_Attendance.deleteCourse(context, item_id, 16);
                        setHistory();
                        break;
                    case 200:
                        // CLEAR THE MARK AttendanceID0
                        Orientations training = Helper_Orientations.getCourse(context, item_id);
                        if (training != null) {
                            training.setStatus(0);
                            Helper_Orientations.Update(context, training);
                            Helper_UP_Attendance.deleteCourse(context, training.getCoursesId(), 16);
                        }
                        // REMOVE ANY ACTION IN PUSH
                        Helper_UP_Orientation.deleteID_Server(context, item_id);
                        // SUBMIT DEALLOCATION TO EVENT CONTROL
                        UP_Event ev = new UP_Event();
                        // Event date is in seconds since the epoch, unlike the millisecond session
                        // timeouts.
                        ev.setSource("TOR_Course_Delete");
                        ev.setSourceid(item_id);
                        ev.setDate(System.currentTimeMillis() / 1000);
                        ev.setBy(sess.getSession_eid());
                        ev.setCompanyid(sess.getCompany());
                        Helper_Events.Save(context, ev);

                        // Explicit broadcast to Receiver_SyncItem with the pushItem action and
                        // syncTYPE "up_events", asking it to push the event table.
                        Intent local = new Intent(new Intent(context,
                                Receiver_SyncItem.class));
                        local.setAction("com.tormevel.flexmanager.pushItem");
                        local.putExtra("syncTYPE", "up_events");
                        sendBroadcast(local);

                        setHistory();
                        break;
                }
                break;
        }
    }

    /**
     * Kept so onDestroy can cancel a manual sync that is still running.
     */
    SyncListAsync updateAsync = null;

    /**
     * Requires connectivity. It sets the next-sync time for all eleven listed tables, then either
     * starts SyncListAsync or, while the service sync is still in progress, only shows a toast.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            String[] tables = new String[]{
                    "orientations", "orientationattendance", "projects",
                    "employee", "subcontractors", "subemployees", "options",
                    "TOR_type", "TOR_list", "customer_details","up_orientation"};

            // The time given is five minutes ago, that is, now minus 300,000 ms.
            Helper_Sync.bulkSetNext(context, tables,
                    (System.currentTimeMillis() - (1000 * 60 * 5)), true); //5mins

            if (serviceCheck) {
                Toast.makeText(context,
                        getResources().getString(R.string.PX_already_in_sync),
                        Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(
                        OrientationHomeActivity.this, cState).execute();
            }
        } else {
            Toast.makeText(
                    context,
                    getResources().getString(
                            R.string.PX_please_check_your_network_connection_and_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the home screen whenever a SyncCompleted broadcast arrives. Exceptions from setHome
     * are printed instead of escaping the receiver.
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
        // Cancels a running update and unbinds only when bound.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        // Drops any pending poll so checksyncstatus cannot run after the activity is destroyed.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Wraps the received binder as a SyncCheckService proxy and marks the connection. A disconnect
     * only clears the proxy and leaves serviceConnected true, so onDestroy still unbinds.
     */
    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;

            // First check after a short delay
            Handler handler = new Handler();
            // Sends one early doCheck(1) half a second after binding, on its own handler separate
            // from the checksyncstatus loop; a RemoteException is ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (OrientationHomeActivity.this.service != null) {
                            service.doCheck(1);
                        }
                    } catch (RemoteException e) {
                    }
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }

    /**
     * Polls the service once per run. A result of 0 means the sync finished, so the home screen is
     * built and serviceCheck is cleared. Any other result, or no service yet, schedules the next
     * run 1000 ms later. A RemoteException ends the loop, since nothing is rescheduled and control
     * is not incremented.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    if (service.doCheck(control) == 0) {
                        // SERVICE COMPLETED
                        setHome();
                        serviceCheck = false;
                    } else {
                        //check next progress in 1 second
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                // Incremented after each check, so successive polls send 1, 2, 3 and so on.
                control++;
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Unbinds with the stored connection and nulls it, so it must run only while bound; onDestroy
     * ensures this through serviceConnected.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }
}
