/*
 * Shows one subcontractor's document folders and files. onCreate reads the subcontractor id and,
 * while a sync is flagged, binds a sync-check service and shows a waiting layout. onResume
 * validates the stored session, then either polls that service every second or calls setHome at
 * once. setHome inflates the documents layout and places a folders fragment and a files fragment
 * through setParentFolder. Their visibility depends on the current folder's contents or, after a
 * search, on id lists built by the query listener. Taps download, open or delete files in a
 * per-subcontractor directory whose size the bottom bar reports.
 */
package com.tormevel.flexsummary.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.subcontractor_documents.SUB_FilesFragment;
import com.tormevel.flexsummary.ui.subcontractor_documents.SUB_FoldersFragment;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragments call back into this activity: setParentFolder navigates to another folder and
 * SetTitle renames the screen. DownloadFiles reports its outcome through onFileDownloaded, and
 * each of these callbacks rebuilds the fragments for the current state.
 */
public class SubcontractorDocumentsActivity extends BaseActivity implements  SUB_FoldersFragment.setParentFolder, SUB_FoldersFragment.SetTitle, SUB_FilesFragment.setParentFolder, DownloadFiles.onFileDownloaded {

    Context context;
    BottomNavigationView bottomNavigationView;
    ConnectionState cState;
    AdditionServiceConnection connection;
    /**
     * AIDL proxy for the sync-check service. It is set in onServiceConnected and cleared in
     * onServiceDisconnected, and checksyncstatus only calls it while it is non-null.
     */
    SyncCheckService service;

    /**
     * Registered at the start of onResume and removed in onPause, so a sync-completed broadcast
     * rebuilds the home screen only while the activity is in the foreground. The action is
     * compared again in case other intents reach the receiver.
     */
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {
                setHome();
            }
        }
    };


    Session sess;
    /**
     * True while a sync is treated as running. It starts true on a fresh launch, is restored from
     * saved state, and is cleared only when the service's doCheck returns 0. It decides whether
     * onCreate binds, whether onResume polls or builds the home screen, and whether updateData may
     * start a new sync.
     */
    Boolean serviceCheck = true;
    Boolean serviceConnected = false;
    /**
     * Created while the activity is constructed, so it posts to the main thread. onDestroy uses it
     * to remove the polling runnable.
     */
    final Handler handler = new Handler();
    /**
     * Argument for the service's doCheck. It is reset to 1 in onCreate and rises by one on every
     * poll tick, including ticks where the service is not bound yet.
     */
    int control = 1;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the folder position, search mode and search result ids, so a recreated activity
        // reopens the same view. Saving serviceCheck keeps a recreated activity from binding and
        // polling again once the sync has finished.
        savedInstanceState.putInt("parentFolder", parentFolder);
        savedInstanceState.putInt("subcontractorid", subcontractorid);
        savedInstanceState.putBoolean("searchFiles",searchFiles);
        savedInstanceState.putStringArrayList("filesID", filesID);
        savedInstanceState.putStringArrayList("foldersID", foldersID);
        savedInstanceState.putBoolean("serviceControl", serviceCheck);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for resources, persistence and helpers, so those calls
        // do not depend on this activity instance.
        this.context = this.getApplicationContext();
        // The waiting layout stays visible until setHome replaces it with the documents layout.
        setContentView(R.layout.sync_pending);
        // permitAll turns off StrictMode's thread checks. The database and file work done later on
        // the main thread then triggers no policy penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (savedInstanceState != null) {
            parentFolder = savedInstanceState.getInt("parentFolder",0);
            searchFiles = savedInstanceState.getBoolean("searchFiles",searchFiles);
            filesID = savedInstanceState.getStringArrayList("filesID");
            foldersID = savedInstanceState.getStringArrayList("foldersID");
            // getBoolean returns false when the key is absent, so a bundle without it skips the
            // sync wait.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            subcontractorid = savedInstanceState.getInt("subcontractorid", this.subcontractorid);
        } else {
            // On a fresh launch the id must come from the starting intent. This line dereferences
            // getExtras() directly, so it assumes the intent carries extras.
            subcontractorid = getIntent().getExtras().getInt("subcontractorid", subcontractorid);
        }

        if (serviceCheck) {
            TextView tv = findViewById(R.id.syncText);
            tv.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));

            connection = new AdditionServiceConnection();
            Intent serviceIntentSyncCheck = new Intent();
            // Binds by explicit package and class name. BIND_AUTO_CREATE starts the service if it
            // is not running, and onServiceConnected arrives later on the main thread.
            serviceIntentSyncCheck.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(serviceIntentSyncCheck, connection, Context.BIND_AUTO_CREATE);
        }

        control = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connection state and session are reloaded on every resume, so changes made by other
        // screens while this one was paused are picked up.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registration happens at the top of every onResume, before any branch that finishes the
        // activity, so each onPause has a registered receiver to remove.
        this.registerReceiver(this.changeStatus, intentFilter);

        // A session counts as valid when the employee id is positive and either the device is
        // personal or the timeout is still in the future. For example, on a shared device whose
        // timeout passed five minutes ago, control falls to the last else branch and the session
        // is killed.
        if ((sess.getSession_eid() > 0)
                && ((cState.getPersonalDevice()) || (sess.getSession_timeout() > System.currentTimeMillis()))) {
            Employee_m employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (employee != null) {
                // The username support passes regardless of flags. Any other employee needs both
                // status 1 and user_active 1 to stay logged in.
                if (employee.getUsername().equalsIgnoreCase("support") || ((employee.getStatus() == 1) && (employee.getUser_active() == 1))) {
                    sess.setSession_usergroup(employee.getUsergroup());
                    // Each resume slides the timeout forward: first to now plus 3,600,000 ms (60
                    // minutes), then, for a non-personal device, it is overwritten with now plus
                    // 1,200,000 ms (20 minutes).
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000L);
                    if (!cState.getPersonalDevice()) {
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                    }

                    util_Persist.storeSession(context, sess);

                    // removeCallbacks runs before postDelayed, so resuming several times during a
                    // sync leaves a single polling chain, whose first tick comes one second later.
                    if (serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                } else {
                    //STOP USER IS NOT ACTIVE
                    sess = new Session();
                    // The stored session is cleared and the login screen is requested. finish
                    // removes this screen so back navigation does not return to it.
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            } else {
                //STOP NO EMPLOYEE FOUND FOR SESSION
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } else {
            //STOP NO SESSION EXISTS OR TIMEDOUT
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Matches the registerReceiver call in onResume, so broadcasts are not delivered while
        // paused.
        unregisterReceiver(changeStatus);
        super.onPause();
    }

    /**
     * Called from the broadcast receiver, the polling runnable, onResume and the reset-filters
     * item. Each call re-inflates the whole layout, toolbar, fragments and bottom bar, and stores
     * the connection state loaded in onResume.
     */
    public void setHome() {
        setContentView(R.layout.home_responsive_doc);
        util_Persist.storeConnectionState(context, cState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        setSupportActionBar(toolbar);

        // The title becomes the module's display name followed by the localized documents label.
        // If the module is not found, appTitle keeps its previous value, which is empty on first
        // use.
        Modules m = Helper_Modules.getModule(context,"SUB");
        if (m!=null) {
            appTitle = m.getDisplayname()+" "+getResources().getString(R.string.PX_documents);
        }

        // The fragments go into frames of the layout just set, so they must be placed after
        // setContentView.
        setFolders();
        setBottomNavigation();
    }

    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);
        bottomNavigationView.getMenu().clear();

        AwsomeFontDrawable awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true,false);
        awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awesomeDrawable.setTextSize(25);

        bottomNavigationView.getMenu().clear();
        // The menu is cleared and re-inflated on every call, which resets any item hidden earlier.
        // The delete item is then restyled by setFileSize and the other two items are restyled
        // here.
        bottomNavigationView.inflateMenu(R.menu.menu_navigation_pp_doc);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(awesomeDrawable).setTitle(getResources().getString(R.string.PX_back));

        awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true,false);
        awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awesomeDrawable.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(awesomeDrawable).setTitle(getResources().getString(R.string.PX_update));

        // Runs after bottomNavigationView is assigned, because setFileSize edits that view's
        // delete item.
        setFileSize();

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        deleteProjectFiles();
                        break;
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.menu_sync:
                        updateData();
                        break;
                }
                // Returning false leaves the tapped item unselected, so the bar never shows a
                // highlighted tab.
                return false;
            }
        });
    }

    /**
     * Asks for confirmation, then deletes this subcontractor's whole local directory recursively.
     * It then rebuilds the bottom bar, whose delete item is hidden once the size reads zero.
     */
    private void deleteProjectFiles() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.PX_delete_confirmation));
        alertDialog.setMessage(getResources().getString(R.string.PX_delete_local));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The directory is the base path from getPhotoPath(context, 35) plus "/" +
                // subcontractorid + "/". For id 12 it ends in "/12/", and every download for this
                // subcontractor is stored under it.
                fullPath = util_FileSystem.getPhotoPath(context, 35) + "/" + subcontractorid +  "/";

                File directory = new File(fullPath);
                if (directory.exists()) {
                    try {
                        util_FileSystem.delete(directory);
                        // The bar is rebuilt only after a successful delete. On an IOException the
                        // trace is printed and the old size label stays.
                        setBottomNavigation();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                dialog.cancel();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AwsomeFontDrawable awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true,false);
        awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        awesomeDrawable.setTextSize(25);

        alertDialog.setIcon(awesomeDrawable);
        alertDialog.show();
    }

    /**
     * Labels the delete item with the directory size. For example, 1,572,864 bytes gives 1536 KB,
     * which is 1.5 MB, producing "1.50  MB" (two spaces, because typeFile already starts with
     * one). 512,000 bytes gives 0.49 MB, which is below 1, so the KB value is used and the label
     * reads "500.00  KB".
     */
    public void setFileSize() {

        fullPath = util_FileSystem.getPhotoPath(context, 35) + "/" + subcontractorid +  "/";
        long sizeB = util_FileSystem.getFileFolderSize(new File(fullPath));
        double sizeKb = sizeB/1024d;
        double sizeMb = sizeKb/1024d;

        try {
            String tot;

            String typeFile = " MB";
            if (sizeMb < 1) {
                typeFile = " KB";
                sizeMb = sizeKb;
            }
            // String.format uses the default locale, so the decimal separator can be a comma.
            tot = String.format("%.2f", sizeMb);
            tot += " "+typeFile;

            AwsomeFontDrawable awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_trash_alt_solid, true,false);
            awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            awesomeDrawable.setTextSize(25);

            // A size of 0 bytes hides the delete item instead of labelling it. A later
            // setBottomNavigation call re-inflates the menu and shows it again.
            if (sizeB>0) {
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setIcon(awesomeDrawable).setTitle(getResources().getString(R.string.PX_clear) + " [ " + tot + " ]");
            } else {
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFolders() {
        // The "SDC" permission at level 1 gates the whole listing. Without it a warning dialog is
        // shown and the activity finishes.
        if (util_Permissions.checkP(context, "SDC", 1)) {
            try {
                // Any exception while building the fragments is only printed, so the screen keeps
                // whatever content it had.
                setParentFolder(parentFolder, searchFiles);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            util_Permissions.permissionsWarning(this,getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) asks the running SyncListAsync task to stop, with interruption.
        if (updateAsync != null) {  //Sync
            updateAsync.cancel(true);
        }
        // Unbinds only when onServiceConnected has run, since that is the only place
        // serviceConnected becomes true.
        if (serviceConnected) {
            releaseService();
        }

        try {
            // Deletes the app's entire cache directory on every destroy, including destroys caused
            // by configuration changes.
            trimCache(this);
            //destroy the static menucontroller object
            MenuController.finish();

        } catch (Exception e) {
            L.i("HOME","EXCEPTION "+e);
        }

        // Removing the runnable stops the poll loop from touching the destroyed activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Poll loop for sync completion. When doCheck(control) returns 0, the home screen is built and
     * the loop ends; any other result, or an unbound service, reposts the runnable for one second
     * later. For example, if the service binds only after the second tick, the third tick calls
     * doCheck(3). A RemoteException skips both the repost and the increment, so polling stops.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {

                    int rs = service.doCheck(control);
                    if (rs == 0) {
                        setHome();
                        // Clearing the flag after setHome lets updateData start syncs again, and
                        // it is saved so a recreated activity skips the wait.
                        serviceCheck = false;
                    } else handler.postDelayed(this, 1000);
                } else
                    handler.postDelayed(this, 1000);
                control++;

            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Converts the binder to the AIDL interface and marks the service as bound. It then sends an
     * initial doCheck(1) after 500 ms and ignores the result; the ongoing status comes from
     * checksyncstatus.
     */
    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName ComponentName, IBinder binder) {
            service = SyncCheckService.Stub.asInterface(binder);

            serviceConnected = true;
            // This local Handler shadows the field, so onDestroy's removeCallbacks on the field
            // does not cancel the delayed first check.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null)
                            service.doCheck(1);
                    } catch (RemoteException e) {
                    }
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName ComponentName) {
            // The service process went away. serviceConnected stays true, so onDestroy still
            // unbinds, and the poll loop keeps reposting until a reconnect sets service again.
            service = null;
        }
    }

    /**
     * Dispatches taps by view id. The tapped view's tag carries a document id as an Integer, or,
     * for edit_api, a link String.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.image_subscribed:
                // Dexter checks or requests WRITE_EXTERNAL_STORAGE before the file is touched.
                // onSameThread delivers the listener callbacks on the thread that called check.
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            // findViewById on a view returns the view itself when its id matches,
                            // so this reads the tapped view's own tag.
                            TextView textView = (TextView) v.findViewById(R.id.image_subscribed);
                            int subdocsid = ((Integer) textView.getTag()).intValue();

                            SUB_ProjectFiles_m doc = Helper_SUB_files.getDoc(context, subdocsid);
                            if (doc != null) {

                                fullPath = util_FileSystem.getPhotoPath(context, 35) + "/" + subcontractorid + "/";
                                // Documents stored in a subdirectory get the path base/id//dir/.
                                // For example, id 12 and directory 4 give "…/12//4/", and
                                // java.io.File collapses the doubled separator.
                                if (doc.getDirectory() > 0) {
                                    fullPath = fullPath + "/" + doc.getDirectory() + "/";
                                }
                                File file = new File(fullPath, doc.getFilename());
                                if (file.exists()) {
                                    // Removes the local copy of the document. The bottom bar is
                                    // rebuilt so the size label drops or the delete item hides.
                                    file.delete();
                                    setBottomNavigation();
                                }
                            }
                            // The fragments are rebuilt even when no file was deleted, so each row
                            // reflects what is on disk.
                            setParentFolder(parentFolder, searchFiles);

                        }
                        // A permanent denial cannot be asked for again, so the user is sent to a
                        // dialog leading to the app settings.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            app_Permissions.showSettingsDialog(SubcontractorDocumentsActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
                break;
            case R.id.image_unsubscribed:
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            TextView textView = (TextView) v.findViewById(R.id.image_unsubscribed);
                            int subdocsid = ((Integer) textView.getTag()).intValue();

                            SUB_ProjectFiles_m doc = Helper_SUB_files.getDoc(context, subdocsid);
                            if (doc != null) {

                                fullPath = util_FileSystem.getPhotoPath(context, 35) + "/" + subcontractorid + "/";
                                if (doc.getDirectory() > 0) {
                                    fullPath = fullPath + "/" + doc.getDirectory() + "/";
                                }

                                // DownloadFiles writes filelink to fullPath/filename. It reports
                                // back to this activity, which rebuilds the fragments on both
                                // success and failure.
                                new DownloadFiles(SubcontractorDocumentsActivity.this, doc.getFilelink(), fullPath, doc.getFilename(), getString(R.string.PX_saving_file), SubcontractorDocumentsActivity.this).execute();
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            app_Permissions.showSettingsDialog(SubcontractorDocumentsActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
                break;
            case R.id.open_saved_file:

                // Opening a saved file reads it through a content URI and needs no storage
                // permission request.
                TextView tView = (TextView) v.findViewById(R.id.open_saved_file);
                int subdocsid = ((Integer) tView.getTag()).intValue();
                SUB_ProjectFiles_m doc = Helper_SUB_files.getDoc(context, subdocsid);
                if (doc != null) {
                    fullPath = util_FileSystem.getPhotoPath(context, 35) + "/" + subcontractorid + "/";
                    if (doc.getDirectory() > 0) {
                        fullPath = fullPath + "/" + doc.getDirectory() + "/";
                    }
                    File file = new File(fullPath, doc.getFilename());
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // setFlags replaces any existing flags with the read grant, letting the
                        // viewer app open the content URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // FileProvider maps the file to a content URI under the authority
                        // "com.tormevel.flexsummary". Its exception for a file outside the
                        // configured paths, and the one for having no viewer, both end in the
                        // unsupported-file toast.
                        intent.setData(FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.edit_api:
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            ImageView ivDoc = (ImageView) v.findViewById(R.id.edit_api);
                            String fileName = (String) ivDoc.getTag();
                            if (!(fileName == null) && !fileName.equalsIgnoreCase("")) {
                                // replaceAll swaps every "download" in the link for "view". For
                                // example, "docs/download/7" becomes "docs/view/7", and the result
                                // is opened by any app that handles it.
                                String fileNameStr = fileName.replaceAll("download", "view");
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(fileNameStr));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // With no app able to handle the link, the failure is only
                                    // logged.
                                    L.i("DOC", "EXCEPTION not exist" + fileNameStr);
                                }
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            app_Permissions.showSettingsDialog(SubcontractorDocumentsActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
                break;
        }
    }

    //MENU
    private Menu mActionBarMenu;
    /**
     * Both fields are null until onCreatePanelMenu runs. They are later used to toggle the
     * reset-filters item and to collapse the search view.
     */
    private MenuItem mActionBarSearchMenuItem;


    /**
     * Inflates the search menu, sets the custom action bar title and the icons
     * of the reset filters and search items.
     */
    @Override
    public boolean onCreatePanelMenu(final int featureId, final Menu menu) {
        // The menu is kept so the query listener and reset handling can show or hide the
        // reset-filters item later.
        mActionBarMenu = menu;

        //inflate the menu resource. this adds the standard items to the menu
        this.getMenuInflater().inflate(
                MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), menu);

        //get a reference to the menu selector (updates menu items with selectable icons)
        MenuController.getMenuSelector().setMenu(menu);

        //hide the reset search filters item
        MenuController.setMenuResetVisible(menu, false);
        // A custom title layout replaces the default title. The initial title shown is appTitle,
        // which stays empty until setHome has run once.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        ImageView ivBadge = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
        if (ivBadge != null) {
            ivBadge.setVisibility(View.GONE);
        }

        TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
        tv.setTextSize(16);
        tv.setText(appTitle);

        //set the reset filters icon
        MenuItem mi = menu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true,false);
        awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awesomeDrawable.setTextSize(25);

        mi.setIcon(awesomeDrawable);

        //initialize the search view for the action menu so that we can set a query listener
        //prevent the menu from staying open when the user clicks anywhere
        final SearchView searchView = (SearchView) menu.findItem(
                R.id.menu_search).getActionView();

        // The search item gets a font-glyph icon, and its action view receives the query listener
        // and the focus handling below.
        mActionBarSearchMenuItem = menu.findItem(R.id.menu_search);
        awesomeDrawable = new AwsomeFontDrawable(this, R.string.fa_search_solid, true,false);
        awesomeDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awesomeDrawable.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(awesomeDrawable);

        searchView.setOnQueryTextListener(queryListener);
        // Losing focus collapses the search item and clears its text.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Collapsing the search item and clearing its query on focus loss stops the
                    // search field from staying open over the list.
                    mActionBarSearchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reset_search_filters:
                // Reset leaves search mode, empties both id lists and returns to folder 0, the
                // folder used on launch. It then rebuilds the home screen and restores the plain
                // title.
                searchFiles = false;
                foldersID = new ArrayList<String>();
                filesID = new ArrayList<String>();
                parentFolder = 0;
                setHome();

                MenuController.setMenuResetVisible(mActionBarMenu, false);
                TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if (tv != null) tv.setText(appTitle);

                break;
            case R.id.mnu_search:

                // Makes the search action view visible.
                mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //////////DOCUMENTS PORTION

    @Override
    public void updateTitle(String title) {
        // Called by the folders fragment through SetTitle.
        setTitle(title);
    }

    /**
     * mContent holds whichever fragment was last passed to switchContent or
     * switchContentDocuments. grid_currentQuery holds the latest non-empty search text, or null
     * when the text is empty.
     */
    private Fragment mContent;
    private String grid_currentQuery = null;

    /**
     * Global query listener will cause the filters to be applied when
     * the user presses enter in the search view.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing only records the text and shows the reset item. The filtering itself runs in
            // onQueryTextSubmit.
            if (TextUtils.isEmpty(newText)) {
                getSupportActionBar().setSubtitle(context.getResources().getString(R.string.PX_search));
                grid_currentQuery = null;
            } else {
                grid_currentQuery = newText;

                //show the reset filters button
                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            return false;

        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // On submit the search UI is collapsed and cleared, and the title becomes the search
            // label followed by the query.
            final SearchView searchView = (SearchView) mActionBarMenu.findItem(
                    R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();

            searchView.clearFocus();
            searchView.setQuery("", false);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            String titleText = context.getResources().getString(R.string.PX_search) + ": " + query;

            TextView tv = (TextView) SubcontractorDocumentsActivity.this.findViewById(R.id.sel_prev_jobtitle);
            tv.setTextSize(16);
            tv.setText(titleText);

            ImageView ivBadge = (ImageView) SubcontractorDocumentsActivity.this.findViewById(R.id.actionbar_openclose_menu_image);
            if (ivBadge != null) {
                ivBadge.setVisibility(View.GONE);
            }

            MenuController.setMenuResetVisible(mActionBarMenu, true);

            // The first pass with an empty filter collects every folder id of this subcontractor,
            // and the document search is restricted to those ids. For example, folders 3 and 5
            // yield ["3","5"], which are converted to an int array and passed to
            // getDocumentsFilter along with the query.
            SUB_ProjectFolders_m[] folders = Helper_SUB_folders.getFolderTreeFiltred2(context, subcontractorid, "");//search all or not
            ArrayList<String> folderTree = new ArrayList<>();
            filesID = new ArrayList<>();
            if (folders != null && folders.length > 0) {
                Gson gson = new Gson();
                for (SUB_ProjectFolders_m folder : folders) {
                    folderTree.add(String.valueOf(folder.getSubfilesId()));

                }
            }
            SUB_ProjectFiles_m[] subprojfiles;
            subprojfiles = new SUB_ProjectFiles_m[0];
            try {
                subprojfiles = Helper_SUB_files.getDocumentsFilter(context, query, util_Array.convertStringArrayListtoIntArray(folderTree),subcontractorid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ids of matching documents become filesID. The files fragment receives them as
            // "FILES".
            if (subprojfiles != null && subprojfiles.length > 0) {
                for (SUB_ProjectFiles_m pf : subprojfiles) {
                    filesID.add(String.valueOf(pf.getSubdocsId()));
                }
            }

            ArrayList<SUB_ProjectFolders_m> folderTree_final = new ArrayList<>();
            // The second pass filters the folder tree by the query itself. The matching ids become
            // foldersID, which the folders fragment receives as "FOLDERS".
            SUB_ProjectFolders_m[] folders2 = Helper_SUB_folders.getFolderTreeFiltred2(context, subcontractorid, query);//search all or not
            foldersID = new ArrayList<>();
            if (!(folders2 == null) && folders2.length > 0) {
                Gson gson = new Gson();
                for (SUB_ProjectFolders_m folder : folders2) {
                    folderTree_final.add(folder);
                }
                if (!util_Permissions.checkP(context, "SDC", 3)) {
                    folders2 = folderTree_final.toArray(new SUB_ProjectFolders_m[folderTree_final.size()]);
                }
                for (SUB_ProjectFolders_m folder : folders2) {
                    foldersID.add(String.valueOf(folder.getSubfilesId()));
                }
            }


            MenuController.setMenuResetVisible(mActionBarMenu, true);
            // Search mode makes setParentFolder and setDocuments pass the id lists, and makes
            // switchContentDocuments set frame visibility from the list sizes.
            searchFiles = true;
            setFolders();

            return false;
        }
    };


    /**
     * Navigation and search state shared by the fragment builders, onSaveInstanceState and the
     * query listener.
     */
    SyncListAsync updateAsync = null;
    int parentFolder = 0;
    Fragment newContentFolder = null;

    SharedPreferences prefs = null;

    ArrayList<String> filesID = new ArrayList<String>();
    ArrayList<String> foldersID = new ArrayList<String>();

    int subcontractorid = 0;
    boolean searchFiles = false;

    String appTitle = "";

    public void updateData() {
        // Does nothing but show a toast when there is no connection.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            // Passes now minus 1000 ms to Helper_Sync.bulkSetNext for the four named sync lists.
            // This runs even when a sync is already flagged.
            Helper_Sync.bulkSetNext(context, new String[]{"SUB_Files", "SUB_Folders", "permissions", "usergroups"}, System.currentTimeMillis() - 1000);

            if (serviceCheck) {
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setParentFolder(int parentFolder, boolean searchFiles) {

        Bundle args = new Bundle();
        args.putInt("parentFolder", parentFolder);
        this.parentFolder = parentFolder;
        this.searchFiles = searchFiles;
        if (this.searchFiles) {
            args.putBoolean("searchFiles", this.searchFiles);
            // In search mode the current foldersID list is passed along. Outside search mode only
            // the folder and subcontractor ids are sent.
            args.putStringArrayList("FOLDERS", foldersID);
        }
        args.putInt("subcontractorid", subcontractorid);

        newContentFolder = new SUB_FoldersFragment();
        newContentFolder.setArguments(args);

        switchContent(newContentFolder);
        setDocuments(parentFolder);
    }

    public void switchContent(Fragment fragment) {
        // Puts the fragment into folders_frame and makes the frame visible. Any exception, such as
        // a commit after the state was saved, is printed and leaves the old content.
        try {
            mContent = fragment;

            try {
                FrameLayout fl = findViewById(R.id.folders_frame);
                if (fl != null) fl.setVisibility(View.VISIBLE);

                getSupportFragmentManager().beginTransaction().replace(R.id.folders_frame, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After placing the files fragment, sets which frames show. In browse mode, a folder with
     * subfolders but no files, for example, hides the files frame and keeps the folders frame. In
     * search mode the files frame shows only when filesID is non-empty.
     */
    public void switchContentDocuments(Fragment fragment) {
        try {
            mContent = fragment;
            try {
                FrameLayout fl = findViewById(R.id.documents_frame);
                fl.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.documents_frame, fragment).commit();

                FrameLayout fl2 = findViewById(R.id.folders_frame);
                if (!searchFiles) {
                    if (!foldersExist(parentFolder) && (fl2 != null)) fl2.setVisibility(View.GONE);
                    if (!fileExist(parentFolder)) fl.setVisibility(View.GONE);
                    } else {
                    if (filesID.size() > 0) fl.setVisibility(View.VISIBLE);
                    else fl.setVisibility(View.GONE);
                    if (foldersID.size() > 0) fl2.setVisibility(View.VISIBLE);
                    else fl2.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.i("DOC","hide"+e.toString());
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the files fragment for the given folder. In search mode it also passes the matching
     * document ids as "FILES".
     */
    public void setDocuments(int parentFolder) {
        Bundle args = new Bundle();
        if (this.searchFiles) {
            args.putBoolean("searchFiles", this.searchFiles);
            args.putStringArrayList("FILES", filesID);
        }
        args.putInt("parentFolder", parentFolder);
        args.putInt("subcontractorid", subcontractorid);
        Fragment fragment = new SUB_FilesFragment();
        fragment.setArguments(args);
        switchContentDocuments(fragment);
    }

    String fullPath = "";
    double size = 0;

    /**
     * Returns true when the folder tree lookup for currentFolder returns at least one entry. A
     * null or empty result gives false.
     */
    boolean foldersExist(int currentFolder) {
        Gson gson = new Gson();
        ArrayList<SUB_ProjectFolders_m> folderTree = new ArrayList<>();

        SUB_ProjectFolders_m[] folders = Helper_SUB_folders.getFolderTreeFiltred(context, subcontractorid, currentFolder);
        if (folders!=null && folders.length > 0) {
            for (SUB_ProjectFolders_m folder : folders) {
                folderTree.add(folder);
            }
            if (!util_Permissions.checkP(context, "PDC", 3)) {
                folders=folderTree.toArray(new SUB_ProjectFolders_m[folderTree.size()]);
            }
            if (folders == null || folders.length == 0)
                return false;
            else return true;
        } else return false;
    }


    /**
     * Returns true when at least one document belongs to currentFolder for this subcontractor.
     */
    boolean fileExist(int currentFolder) {
        SUB_ProjectFiles_m[] pf = Helper_SUB_files.getParentDocuments(context, currentFolder,subcontractorid);
        if (pf == null || pf.length == 0)
            return false;

        return true;
    }

    @Override
    public void onFileDownloadedSuccess(final String status) {
        setParentFolder(parentFolder, searchFiles);
        setBottomNavigation();
    }

    @Override
    public void onFileDownloadedFailed(final String status) {
        setParentFolder(parentFolder, searchFiles);
    }


    /**
     * Deletes the app's cache directory through deleteDir. Any exception is only logged, since
     * this runs during onDestroy.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            L.i("DOC","trimCache Exception"+e);
        }

    }

    /**
     * Deletes depth-first: each child is removed before its parent, and the first failed delete
     * stops the walk and returns false. For example, cache/a/b.txt is removed as b.txt, then a,
     * then cache itself. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


}
