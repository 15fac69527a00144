/*
 * Home screen for the SO module. On every resume it reloads the stored connection state and
 * session and sends the user to login if there is no employee id, or if the device is not personal
 * and the session has expired. Otherwise it extends the session and builds the screen: setHome
 * swaps in the home layout, sets the module title, loads the history fragment and builds the
 * bottom navigation with back, sync and new actions. A broadcast receiver, registered in onResume
 * and unregistered in onPause, rebuilds the screen when a sync completes. Taps on history rows
 * either open a record or ask to delete it.
 */
package com.tormevel.flexsummary.flexso.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexso.ui.history.SO_History;
import com.tormevel.flexsummary.flexso.ui.viewSO.SOActivity;
import com.tormevel.flexsummary.flexso.utils.ConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SOHomeActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {

    int callCheck = 0;
    Context context;
    ConnectionState cState;
    /**
     * Holds the sync task most recently started by updateData.
     */
    SyncListAsync updateAsync = null;
    Session sess;

    /**
     * Rebuilding the whole screen refreshes both the pending-upload badge and the history list
     * after a sync. Exceptions are printed and swallowed, so a failed rebuild does not propagate
     * out of the receiver.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        public void onReceive(Context context, Intent intent) {
            try {
                setHome();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for helper and persistence calls because it outlives
        // this activity.
        context = getApplicationContext();
        // This layout is only shown until setHome replaces it with the home layout.
        setContentView(R.layout.sync_pending);

        try{
            // Every table in ConnectControl.CONNECT_ENABLE gets status 1. Failures are ignored so
            // the screen still opens.
            Helper_Sync.bulkUpdateStatus(context,ConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //get session id
        cState = util_Persist.retrieveConnectionState(context);
        // State is read on each resume, so changes made on other screens, such as login, are
        // picked up.
        sess = util_Persist.retrieveSession(context);
        IntentFilter intentSyncCompleted = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registration here must stay paired with the unregister call in onPause, because Android
        // throws IllegalArgumentException when a receiver that is not registered is unregistered.
        // The login branch below also passes through onPause when it finishes.
        registerReceiver(syncCompleted, intentSyncCompleted);
        //If no session id, send to login
        if(sess.getSession_eid()<= 0 || (!cState.getPersonalDevice() && sess.getSession_timeout() <= System.currentTimeMillis())){
            Intent intent = new Intent (this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (emp != null) {
                sess.setSession_usergroup(emp.getUsergroup());
            }
            // 3600000 ms is 60 minutes; a shared device overwrites this with 1200000 ms, which is
            // 20 minutes. Each resume pushes the expiry forward again.
            sess.setSession_timeout(System.currentTimeMillis() + 3600000);
            if (!cState.getPersonalDevice()) {
                sess.setSession_timeout(System.currentTimeMillis() + 1200000);
            }
            // Saving the session lets later resumes and other screens see the refreshed timeout
            // and user group.
            util_Persist.storeSession(context,sess);
            //Display details for use
            setHome();
        }
    }


    public void setHome(){
        // Replacing the whole content view means each call rebuilds the toolbar and navigation
        // from scratch, which the sync receiver relies on.
        setContentView(R.layout.home_responsive_full_nav);
        util_Persist.storeConnectionState(context, cState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_text);
        if (textView != null){
            Modules mod = Helper_Modules.getModule(context,"SO");
            if(mod != null) {
                // The title changes only when an "SO" module record exists; otherwise the layout's
                // default text stays.
                textView.setText("" + mod.getDisplayname());
            }
        }
        setHistory();
        setBottomNavigation();
    }

    private void setBottomNavigation(){
        BottomNavigationView navView = findViewById(R.id.nav_view);
        int count = 0;

        AwsomeFontDrawable iconToolbarView  = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        iconToolbarView.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        iconToolbarView.setTextSize(25);
        // The menu can be inflated on every setHome because setContentView has just created a
        // fresh navigation view, so items are not duplicated.
        navView.inflateMenu(R.menu.menu_home_screen_audit);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(iconToolbarView).setTitle(this.getResources().getString(R.string.PX_back));

        AwsomeFontDrawable iconSyncView  = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        iconSyncView.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        iconSyncView.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(iconSyncView).setTitle(this.getResources().getString(R.string.PX_update));

        // The count is the number of SO records waiting to be pushed, and the badge appears only
        // when it is above zero.
        count = Helper_SO_record.totalCountPush(context);
        if (count > 0 ) {
            // The badge attaches to whichever item sits at index 1 of the inflated menu, so
            // reordering menu_home_screen_audit moves the badge.
            BadgeDrawable badge = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            badge.setVisible(true);
            badge.setNumber(count);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }
        //set add button
        AwsomeFontDrawable iconAddView  = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        iconAddView.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        iconAddView.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_new).setIcon(iconAddView).setTitle(this.getResources().getString(R.string.PX_new));
        //on select listener
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_new:
                        // Creating a record requires the "SO" permission at level 2; without it, a
                        // warning dialog is shown instead.
                        if(util_Permissions.checkP(context,"SO",2)) {
                            Intent intent = new Intent(getApplicationContext(), SOActivity.class);
                            Bundle bundle = new Bundle();
                            // An liid of 0 together with cleanItem true is what SOActivity
                            // receives for this action; the edit path in onClick passes a real id
                            // without cleanItem.
                            bundle.putInt("liid", 0);
                            bundle.putBoolean("cleanItem", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            util_Permissions.permissionsWarning(SOHomeActivity.this, SOHomeActivity.this.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                        }
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                }
                // Returning false stops BottomNavigationView from marking the tapped item as
                // selected.
                return false;
            }
        });
    }

    public void updateData(){
        // The returned boolean decides whether a sync is attempted at all; without a network
        // connection only a toast is shown.
        boolean networkState  = NetworkUtil.getConnectivityStatusString(context) ;
        if(networkState){
            // The next-sync time of these five tables is set to five minutes (300000 ms) before
            // now, and then the sync task is started.
            Helper_Sync.bulkSetNext(context,
                    new String[] {
                            "zipStatus",
                            "projects",
                            "up_so_record",
                            "options",
                            "customer_details"
                    },
                    System.currentTimeMillis() - 300000,
                    true);
            //start async connect sync
            updateAsync = (SyncListAsync) new SyncListAsync(SOHomeActivity.this, cState).execute();
        } else{
            Toast.makeText(context, this.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    public void setHistory() {
        try {
            // replace() swaps out any fragment already in content_frame, so repeated calls leave a
            // single history list. Errors such as committing after the state has been saved are
            // printed rather than thrown.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SO_History())
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // This must mirror the registration in onResume, or the next resume would register the
        // receiver twice.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }



    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_edit_tag:
                // findViewById on the clicked view returns that same view when the ids match, so
                // tv is the tapped tag. The int cast fails if the tag is not an Integer.
                View tv = view.findViewById(R.id.history_edit_tag);
                int liid = (int)((TextView)tv).getTag();
                Intent intent = new Intent(SOHomeActivity.this, SOActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("liid", liid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.history_delete_tag:
                View vd = view.findViewById(R.id.history_delete_tag);
                int liidd = (int)((TextView)vd).getTag();
                // The last argument, 0, comes back as iiid in onDialogDeleteLocalSelected, which
                // does not read it.
                util_Dialog.DeleteLocalDialog((android.app.Activity) SOHomeActivity.this, SOHomeActivity.this, liidd, 0);
                break;
        }
    }


    @Override
    public void onDialogDeleteLocalSelected(int button , int liid, int iiid){
        // Only the positive button deletes the local record and reloads the history; any other
        // button leaves the record in place.
        if (button == util_Dialog.APP_BUTTON_POSITIVE){
            Helper_SO_record.deleteID(getBaseContext(), liid);
            setHistory();
        }
    }


}
