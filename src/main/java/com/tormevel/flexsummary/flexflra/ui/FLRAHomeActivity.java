/*
 * Shows a waiting screen while a bound sync-check service finishes, then swaps in the home layout
 * with a history fragment and a bottom navigation bar. onCreate binds the service when
 * serviceCheck is true, and onResume checks the stored session, sending the user to login if it is
 * not valid. While waiting, onResume starts the checksyncstatus runnable, which polls the service
 * once a second until doCheck returns 0; then it calls setHome and clears serviceCheck. A
 * SyncCompleted broadcast, registered in onResume and removed in onPause, also calls setHome.
 * serviceCheck is saved across recreation so a finished sync is not waited on again.
 */
package com.tormevel.flexsummary.flexflra.ui;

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
import com.tormevel.flexsummary.flexflra.ui.history.FLRA_History;
import com.tormevel.flexsummary.flexflra.ui.viewFLRA.FLRAActivity;
import com.tormevel.flexsummary.flexflra.utils.FLRAConnectControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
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

public class FLRAHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {
    Session sess;
    Context context;
    ConnectionState cState;
    /**
     * True while the activity is still waiting on the sync service; it decides whether onCreate
     * binds, whether onResume polls or builds the home screen, and whether updateData refuses a
     * new sync.
     */
    Boolean serviceCheck = true;
    final Handler handler = new Handler();
    Boolean serviceConnected = false;
    AdditionServiceConnection connection;
    SyncCheckService service;
    /**
     * Poll counter passed to doCheck; starts at 1 and grows by one after each poll that does not
     * throw.
     */
    int control = 1;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Storing the flag lets onCreate skip binding and go straight to setHome after a rotation
        // once the sync has already finished.
        savedInstanceState.putBoolean("serviceControl", serviceCheck);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);
        // Lifts every StrictMode thread check, so the helper calls this activity makes on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A restored instance overrides the default of true, so a finished sync stays finished.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        if (serviceCheck) {
            TextView text = (TextView) findViewById(R.id.syncText);
            text.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");

            // BIND_AUTO_CREATE starts the service if needed; AdditionServiceConnection records the
            // binder once the connection arrives.
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        control = 1;

        //Set connect status to enabled
        try {
            Helper_Sync.bulkUpdateStatus(context, FLRAConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, intentFilter);

        // A session counts only with a positive employee id and either a personal device or a
        // timeout still in the future; for example, a shared device whose timeout passed a minute
        // ago is sent to login.
        if ((sess.getSession_eid() > 0) && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (emp != null) {
                // Refreshes the cached user group from the employee record when one is found.
                sess.setSession_usergroup(emp.getUsergroup());
            }

            //Add 1 hour timeout to session
            sess.setSession_timeout(System.currentTimeMillis() + 3600000);
            // The 20-minute value overwrites the one-hour value, so only personal devices keep the
            // longer timeout.
            if (!cState.getPersonalDevice()) {
                //Add 20 min timeout to session
                sess.setSession_timeout(System.currentTimeMillis() + 1200000);
            }
            util_Persist.storeSession(context, sess);

            if (serviceCheck) {
                // Removing first keeps repeated resumes from stacking several polling loops.
                handler.removeCallbacks(checksyncstatus);
                handler.postDelayed(checksyncstatus, 1000);
            } else {
                setHome();
            }
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    public void setHome() {

        // Replaces the waiting layout, so the fragment and navigation lookups below only work
        // after this call.
        setContentView(R.layout.home_responsive_full_nav);
        util_Persist.storeConnectionState(context, cState);

        setHistory();

        //Set titlebar text
        Toolbar myToolbar = findViewById(R.id.toolbar);
        TextView titlebar = myToolbar.findViewById(R.id.toolbar_text);
        if (titlebar != null) {
            Modules module = Helper_Modules.getModule(context, "FLA");
            if (module != null) {
                titlebar.setText("" + module.getDisplayname());
            }
        }

        //Set bottom navigation menu
        setBottomNavigation();

    }

    /**
     * Rebuilds the menu from scratch each time setHome runs, giving the back, update and new items
     * font icons.
     */
    private void setBottomNavigation() {
        BottomNavigationView navigation = findViewById(R.id.nav_view);
        AwsomeFontDrawable backd = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        backd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        backd.setTextSize(25.0f);
        navigation.getMenu().clear();
        navigation.inflateMenu(R.menu.menu_home_screen_audit);

        navigation.getMenu().findItem(R.id.mnu_dashboard).setIcon(backd).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable updated = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        updated.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        updated.setTextSize(25.0f);
        navigation.getMenu().findItem(R.id.mnu_update).setIcon(updated).setTitle(getResources().getString(R.string.PX_update));

        int count = Helper_FLRA_record.totalCountPush(context);
        if (count > 0) {
            // The badge goes on the item at menu position 1, whatever the inflated menu puts
            // there, and shows the count of records waiting to be pushed.
            BadgeDrawable badge = navigation.getOrCreateBadge(navigation.getMenu().getItem(1).getItemId());
            badge.setVisible(true);
            badge.setNumber(count);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable addd = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        addd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        addd.setTextSize(25.0f);
        navigation.getMenu().findItem(R.id.mnu_new).setIcon(addd).setTitle(getResources().getString(R.string.PX_new));

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_new:
                        // Creating a record needs level 2 of the FLA permission; a liid of -1 with
                        // cleanItem asks FLRAActivity for a fresh record.
                        if (util_Permissions.checkP(context, "FLA", 2)) {
                            Intent intent = new Intent(getApplicationContext(), FLRAActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("liid", -1);
                            extras.putBoolean("cleanItem", true);
                            intent.putExtras(extras);
                            startActivity(intent);
                        } else {
                            util_Permissions.permissionsWarning(FLRAHomeActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                }

                // Returning false leaves the tapped item unselected, so every tap acts like a
                // button.
                return false;
            }
        });
    }

    public void setHistory() {
        try {
            FLRA_History hist = new FLRA_History();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, hist).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps from the history rows; each row stores the record id as the tag on the tapped
     * view.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_edit_tag:
                // findViewById returns the view itself when its id matches, so this reads the tag
                // of the tapped view.
                int liid = (Integer) ((TextView) v.findViewById(R.id.history_edit_tag)).getTag();
                Intent intent = new Intent(this, FLRAActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("liid", liid);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.history_delete_tag:
                int lid = (Integer) ((TextView) v.findViewById(R.id.history_delete_tag)).getTag();
                // The dialog reports back through onDialogDeleteLocalSelected with the same lid.
                util_Dialog.DeleteLocalDialog(this, this, lid, 0);
                break;
        }
    }

    @Override
    public void onDialogDeleteLocalSelected(int response, int lid, int control) {
        // Only a positive answer deletes; any other response leaves the record and the list as
        // they are.
        if (response == util_Dialog.APP_BUTTON_POSITIVE) {

            try {
                Helper_FLRA_record.deleteID(getBaseContext(), lid);
                setHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setHistory();
        }
    }

    SyncListAsync updateAsync = null;
    /**
     * Needs connectivity; it marks the listed tables for sync with a time five minutes before now,
     * then starts SyncListAsync unless the bound service is still checking.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(context, new String[]{"projects", "customer_details", "subprojects", "subprojectpermissions", "subcontractors", "customer_details", "up_flra_record"}, System.currentTimeMillis() - 300000, true);

            // While the service check is still running, the tables are marked but no second sync
            // is started.
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = new SyncListAsync(this, cState);
                updateAsync.execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task stops a sync that would otherwise outlive this activity.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }

        if (serviceConnected) {
            releaseService();
        }

        // Stops the polling runnable so it cannot call setHome after the activity is gone.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Only called when serviceConnected is true.
     */
    private void releaseService() {

        // Detach our existing connection.
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Receives the binder from bindService and wraps it as a SyncCheckService proxy.
     */
    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;

            // Trigger a first sync check shortly after binding
            Handler handler = new Handler();
            // This first check always passes 1, separate from the control counter used by the
            // polling loop.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null) {
                            service.doCheck(1);
                        }
                    } catch (RemoteException re) {
                    }
                }
            }, 500);

        }

        public void onServiceDisconnected(ComponentName name) {
            // With service null, the polling loop keeps rescheduling itself without calling
            // doCheck.
            service = null;
        }
    }

    /**
     * Polls once a second; a result of 0 means the sync is done, so the home screen is built and
     * polling stops by not rescheduling. For example, results 2, 1, 0 give three polls and then
     * setHome. A RemoteException ends the loop without a reschedule.
     */
    final Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    int done = service.doCheck(control);

                    if (done == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                control += 1;
            } catch (RemoteException re) {
            }
        }
    };

    /**
     * Rebuilds the home screen whenever the SyncCompleted broadcast arrives while the activity is
     * resumed.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
