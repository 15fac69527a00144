/*
 * The PCD module's home screen. It first shows a sync-wait page, then a list of procedures with a
 * bottom navigation bar. onCreate binds to the sync check service while a sync is marked as
 * pending. onResume checks the stored session, renews its timeout, and then either polls the
 * service each second or goes straight to setHome. setHome runs from the poll, from a
 * sync-completed broadcast or directly. It swaps in the home layout, the procedures fragment and
 * the navigation bar, which shows a pending-upload badge and the size of the local files. The
 * navigation items start a manual sync, close the screen or delete the local files.
 */
package com.tormevel.flexsummary.flexpcd.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexpcd.ui.history.ProceduresListFragment;
import com.tormevel.flexsummary.flexpcd.ui.util.PcdConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;

public class PcdHomeActivity extends BaseActivity {
    Context context;
    BottomNavigationView bottomNavigationView;
    ConnectionState cState;
    Session sess;

    /**
     * Rebuilds the home screen when a sync-completed broadcast arrives. It is registered in
     * onResume and unregistered in onPause, so it only fires while the activity is resumed. Errors
     * are printed and swallowed.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted() {
        @Override
        public void onReceive(Context c, Intent intent) {
            try {
                setHome();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    AdditionServiceConnection connection;
    SyncCheckService service;
    /**
     * Set once the service is bound, so that onDestroy knows whether to unbind.
     */
    Boolean serviceConnected = false;
    final Handler handler = new Handler();
    /**
     * True while a sync is treated as running. It is kept across recreation under the key
     * serviceControl, and cleared when the poll reads status 0. While it is true, updateData
     * refuses a manual sync.
     */
    Boolean serviceCheck = true;
    int docid = 0;
    /**
     * A counter passed to doCheck on each poll. It is reset to 1 in onCreate and rises by one
     * after each poll that does not throw.
     */
    int control = 1;
    String moduleName = "";
    TextView mTitle = null;
    PCD_document_m doc = null;
    /**
     * The manual sync task started by updateData; onDestroy cancels it.
     */
    SyncListAsync updateAsync = null;

    /**
     * Polls the bound service once a second. Status 0 shows the home screen and clears
     * serviceCheck. Any other status, or no bound service yet, reschedules the poll. For example,
     * with control at 1 the first poll calls doCheck(1), and control becomes 2 whatever status
     * comes back. A RemoteException ends the polling, because nothing is rescheduled and the
     * increment is skipped.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    Integer status = service.doCheck(control);
                    if (status == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                control += 1;

            } catch (RemoteException e) {

            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.sync_pending);

        // Permits all operations on this thread, so the database and file work done from the UI
        // thread in this class is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // After recreation, restores whether a sync was pending. getBoolean returns false when the
        // key is absent.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            docid = savedInstanceState.getInt("docid", docid);
        }
        // Binds only while a sync may still be running. The wait text stays on screen until
        // setHome replaces the layout.
        if (serviceCheck) {
            TextView tvStatus = (TextView) findViewById(R.id.syncText);
            tvStatus.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
            // running.
            bindService(i, connection, 1);
        }
        // Resets the poll counter, so each new instance starts its doCheck sequence at 1.
        control = 1;
        try {
            // Marks the PCD tables as enabled for syncing. Any failure here is ignored.
            Helper_Sync.bulkUpdateStatus(context, PcdConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        savedInstanceState.putInt("docid", docid);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the persisted connection state and session on every resume, so the checks below
        // use the stored values.
        cState = util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);

        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, filter);

        // A session counts as valid when its employee id is positive and either the device is
        // marked personal or the timeout is still in the future. Otherwise the user is sent to
        // LoginActivity and this screen finishes.
        if ((sess.getSession_eid() > 0) && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {

            // Company 0 reads the user group through Helper_Employee; any other value reads it
            // through Helper_SubEmployee. After that, both branches take the same steps.
            if (sess.getCompany() == 0) {
                Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
                if (emp != null) {
                    sess.setSession_usergroup(emp.getUsergroup());
                }
                // Extends the session to one hour (3600000 ms) from now, or to twenty minutes
                // (1200000 ms) when the device is not personal. For example, at time T on a
                // non-personal device the stored timeout becomes T + 1200000.
                sess.setSession_timeout(System.currentTimeMillis() + 3600000);
                if (!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                }

                util_Persist.storeSession(context, sess);
                if (serviceCheck) {
                    // Removing the poll first keeps a repeated resume from queuing a second copy
                    // of it.
                    handler.removeCallbacks(checksyncstatus);
                    handler.postDelayed(checksyncstatus, 1000);
                } else {
                    setHome();
                }
            } else {
                SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
                if (emp != null) {
                    sess.setSession_usergroup(emp.getUsergroup());
                }
                sess.setSession_timeout(System.currentTimeMillis() + 3600000);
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
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume, so the receiver is never registered twice.
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    /**
     * Replaces the whole content view, which removes the sync-wait views. The title uses the PCD
     * module's display name when that module exists. The connection state read in onResume is
     * saved back before the fragment and the navigation bar are set up.
     */
    public void setHome() {
        setContentView(R.layout.home_responsive_full_nav);

        Toolbar toolbar = findViewById(R.id.toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_text);

        if (mTitle != null) {
            Modules modObj = Helper_Modules.getModule(context, "PCD");
            if (modObj != null) {
                mTitle.setText(modObj.getDisplayname() + "");
                moduleName = modObj.getDisplayname() + "";
            }
        }
        util_Persist.storeConnectionState(context, cState);
        setDocuments();
        setBottomNavigation();
    }
    /**
     * Clears and re-inflates the menu on each call, so it can run again after the files are
     * deleted. The badge sits on the second menu item (index 1) and shows the count of PCD reads
     * waiting to upload. At a count of 0 the badge is hidden.
     */
    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);

        AwsomeFontDrawable arrowIcon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        arrowIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        arrowIcon.setTextSize(25);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_home_pcd);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(arrowIcon).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable updateIcon = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        updateIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        updateIcon.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(updateIcon).setTitle(getResources().getString(R.string.PX_update));

        // setFileSize below relies on bottomNavigationView, which was assigned just above.
        int totalCount = Helper_UP_PCD_read.totalCountPush(context);
        int menuItemId = bottomNavigationView.getMenu().getItem(1).getItemId();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(menuItemId);
        if (totalCount > 0) {
            badge.setVisible(true);
            badge.setNumber(totalCount);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        } else {
            badge.setVisible(false);
        }
        setFileSize();
        // Returning false leaves the tapped item unselected, so the bar behaves as a row of action
        // buttons.
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.mnu_update) {
                            updateData();
                        } else if (itemId == R.id.mnu_dashboard) {
                            finish();
                        } else if (itemId == R.id.menu_delete) {
                            deletePCDFiles();
                        }
                        return false;
                    }
                });
    }

    /**
     * commitAllowingStateLoss lets the fragment swap go through even when setHome runs from the
     * broadcast or the poll after the state has been saved.
     */
    public void setDocuments()
    {
        ProceduresListFragment fragment = new ProceduresListFragment();
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Stores the service stub once binding completes. After 500 ms it makes a single doCheck(1)
     * call, separate from the counter in checksyncstatus. A disconnect clears the stub, and the
     * poll then keeps rescheduling itself.
     */
    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            Handler x = new Handler();
            x.postDelayed(new Runnable() {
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
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
    /**
     * Unbinds and clears the connection; onDestroy calls it only when a binding was made.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }
    @Override
    protected void onDestroy() {
        // Cancels a running sync task, unbinds if bound and stops the poll, so none of them
        // outlives the activity.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Handles taps on a list row whose layout_master view carries the document id as its tag.
     * findViewById on the view itself returns that same view. PcdMain opens only when the document
     * is found locally.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.layout_master) {
            ConstraintLayout lo = view.findViewById(R.id.layout_master);
            Integer id = (Integer) lo.getTag();
            doc = Helper_PCD_Document.getDoc(context, id);
            if (doc != null) {
                Intent intent = new Intent(this, PcdMain.class);
                Bundle bun = new Bundle();
                bun.putInt("docid", doc.getPcdocumentId());
                intent.putExtras(bun);
                startActivity(intent);
            }
        }
    }
    /**
     * With a network connection, marks the PCD-related modules as due for sync from five minutes
     * ago (now minus 300000 ms) and starts SyncListAsync. If a sync is already marked as running,
     * only a toast is shown, but the modules have still been marked due. Without a connection,
     * only a toast is shown.
     */
    public void updateData(){
        if (NetworkUtil.getConnectivityStatusString(context)) {
            String[] modulesList = new String[]{
                    "zipStatus",
                    "PCD_document",
                    "PCD_group",
                    "options",
                    "PCD_read",
                    "PCD_project",
                    "PCD_subgroup",
                    "usergroups",
                    "permissions",

            };
            Helper_Sync.bulkSetNext(context, modulesList, System.currentTimeMillis() - 300000, true);

            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync( PcdHomeActivity.this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Measures the folder returned by getPhotoPath with code 32 and shows its size on the delete
     * item. Bytes are divided by 1024 to get KB, and divided again to get MB once the KB value
     * reaches 1024. For example, 3145728 bytes gives 3072 KB, which becomes 3.00 MB. A size of 0
     * hides the item.
     */
    public void setFileSize() {
        fullPath = util_FileSystem.getPhotoPath(context, 32) + "/";
        long size = util_FileSystem.getFileFolderSize(new File(fullPath));
        double size1 = size / 1024.0;
        String unit = " KB";
        if (size1 >= 1024) {
            size1 = size1 / 1024.0;
            unit = " MB";
        }
        try {
            String displayPdtSize = String.format("%.2f",size1) + " " + unit;
            AwsomeFontDrawable deleteIcon = new AwsomeFontDrawable(this, R.string.fa_trash_alt_solid, true, false);
            deleteIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            deleteIcon.setTextSize(25);
            if(size > 0) {
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setIcon(deleteIcon).setTitle(getResources().getString(R.string.PX_clear) + " [ " + displayPdtSize + " ]");
            } else {
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setVisible(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Set to the same folder path by setFileSize and by the delete dialog.
     */
    String fullPath = "";
    /**
     * Asks for confirmation before deleting. Confirming deletes the folder if it exists, then
     * rebuilds the navigation bar so the size label and the badge refresh. An IOException skips
     * that rebuild. Either button then closes the dialog.
     */
    private void deletePCDFiles() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.PX_delete_confirmation));
        alertDialog.setMessage(getResources().getString(R.string.PX_delete_local));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fullPath = util_FileSystem.getPhotoPath(context, 32) + "/";
                File getPath = new File(fullPath);
                if (getPath.exists()) {
                    try {
                        util_FileSystem.delete(getPath);
                        setBottomNavigation();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                dialog.cancel();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                dialog.cancel();
            }
        });

        AwsomeFontDrawable alertIcon = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
        alertIcon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        alertIcon.setTextSize(25);
        alertDialog.setIcon(alertIcon);
        alertDialog.show();
    }

}
