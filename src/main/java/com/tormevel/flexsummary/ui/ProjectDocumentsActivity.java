/*
 * Shows the local document folders and files of one project, chosen by the "projectid" extra,
 * inside a session-checked activity. While serviceCheck is true it shows a wait screen, binds a
 * sync-check service and polls it every second through checksyncstatus; setHome builds the real
 * layout once the poll reports 0 or a SyncCompleted broadcast arrives. setParentFolder drives all
 * listing: it rebuilds a folders fragment and a files fragment in two frames, either for one
 * parent folder or, after a search submit, for precomputed id lists. Bottom navigation handles
 * going back, syncing and deleting downloaded copies, and view click handlers download, open or
 * remove single files under a per-project directory.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.project_documents.PP_FilesFragment;
import com.tormevel.flexsummary.ui.project_documents.PP_FoldersFragment;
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
import com.tormevel.flexsummary.utilities.util_String;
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
 * Serves as the callback target of both listing fragments and of DownloadFiles, so every folder
 * change, title change and finished download comes back here and redraws the listing.
 */
public class ProjectDocumentsActivity extends BaseActivity implements PP_FoldersFragment.setParentFolder, PP_FoldersFragment.SetTitle,
        PP_FilesFragment.setParentFolder, DownloadFiles.onFileDownloaded {
    /**
     * Registered in onResume and unregistered in onPause, so a completed sync rebuilds the screen
     * only while the activity is in the foreground.
     */
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored.
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {
                setHome();
            }
        }
    };
    /**
     * AIDL proxy of the sync-check service, null until onServiceConnected runs and again after a
     * disconnect; checksyncstatus keeps reposting itself while it is null.
     */
    SyncCheckService service;
    /**
     * Starts true, so a fresh launch always shows the wait screen and binds the service; it turns
     * false only when the poll sees doCheck return 0, and while true it also blocks manual sync in
     * updateData.
     */
    Boolean serviceCheck = true;
    /**
     * Set on connect and cleared in releaseService, so onDestroy unbinds only a connection that
     * was actually made.
     */
    Boolean serviceConnected = false;
    /**
     * Created on the main thread, so checksyncstatus runs on the UI thread and may call setHome
     * directly.
     */
    final Handler handler = new Handler();
    Session sess;
    Context context;
    BottomNavigationView bottomNavigationView;
    /**
     * Counter handed to doCheck on each poll; onCreate resets it to 1 and checksyncstatus
     * increments it after every run.
     */
    int control = 1;
    /**
     * Id of the folder being listed; 0 is the top level of the project.
     */
    int parentFolder = 0;
    SharedPreferences prefs = null;
    /**
     * Document ids found by the last search submit, kept as strings so they fit in a Bundle string
     * list; foldersID below holds the matching folder ids the same way.
     */
    ArrayList<String> filesID = new ArrayList<>();
    ArrayList<String> foldersID = new ArrayList<>();
    ConnectionState cState;
    AdditionServiceConnection connection;
    int projectid = 0;
    /**
     * True while the listing shows search results instead of one folder's contents; it decides
     * whether the id lists are passed to the fragments.
     */
    boolean searchFiles = false;
    /**
     * Stays empty unless setHome finds the module record, and is shown in the custom action bar
     * title.
     */
    String appTitle = "";
    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;

    /**
     * Holds the latest non-empty text typed in the search box, or null after it is cleared.
     */
    private String grid_currentQuery = null;

    /**
     * Saves the folder, search mode, result ids and sync flag so a recreated activity reopens the
     * same listing and decides again whether to wait for a sync.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys written here must match the ones read back in onCreate.
        savedInstanceState.putInt("parentFolder", parentFolder);
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putBoolean("searchFiles", searchFiles);
        savedInstanceState.putStringArrayList("filesID", filesID);
        savedInstanceState.putStringArrayList("foldersID", foldersID);
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores state or reads projectid from the launch extras, then starts waiting for sync when
     * needed; the listing itself is built later by onResume or by the sync callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**** Context is the application ********/
        context = this.getApplicationContext();

        /***** sets the view to layout *********/
        setContentView(R.layout.sync_pending);
        // Lifts StrictMode checks for the main thread, so disk and network work done there by the
        // helpers is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A saved state wins over the intent, so rotation keeps the current folder and search
        // results instead of restarting at the project root.
        if (savedInstanceState != null) {
            parentFolder = savedInstanceState.getInt("parentFolder", 0);
            searchFiles = savedInstanceState.getBoolean("searchFiles", searchFiles);
            filesID = savedInstanceState.getStringArrayList("filesID");
            foldersID = savedInstanceState.getStringArrayList("foldersID");
            // With no saved value the default is false, so a restored activity skips the wait
            // screen unless a sync was still pending when it was saved.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            projectid = savedInstanceState.getInt("projectid", projectid);
        } else {
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            // On a first launch the starting intent must carry extras; projectid stays 0 when the
            // key is absent.
            projectid = b.getInt("projectid", projectid);
        }

        /************* IF THERE IS AN UPDATE GOING ON ************/
        if (serviceCheck) {
            // The sync_pending layout set above is what shows this text until setHome swaps in the
            // documents layout.
            TextView view = (TextView) findViewById(R.id.syncText);
            view.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));
            Intent intent = new Intent();
            connection = new AdditionServiceConnection();
            // Targets the service by explicit package and class name; BIND_AUTO_CREATE starts it
            // if it is not running, and the binder arrives later in AdditionServiceConnection.
            intent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(intent, connection, Context.BIND_AUTO_CREATE);

        }
        // Restarts the poll counter for every new activity instance, including restored ones.
        control = 1;
    }

    /**
     * Revalidates the session on every return to the foreground, then either keeps polling the
     * sync service or builds the listing right away.
     */
    @Override
    public void onResume() {
        super.onResume();

        /** Gets a persistence of the connectionState and Sessions **/
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        /** register a listener of the service change status **/
        IntentFilter statusIntentFilter = new IntentFilter(
                "com.tormevel.flexsummary.SyncCompleted");

        // Paired with unregisterReceiver in onPause, so each resume registers the receiver exactly
        // once.
        registerReceiver(changeStatus, statusIntentFilter);
        /* Proceed if there is a valid session and if user is the one on session */
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            Employee_m user_test = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (user_test != null) {
                /* Proceed if the user is Support User, Active in the employee table and the employee record has active as 1 */
                if (user_test.getUsername().equalsIgnoreCase("support") || (user_test.getStatus() == 1 && user_test.getUser_active() == 1)) {
                    sess.setSession_usergroup(user_test.getUsergroup());
                    // Extends the session by 3600000 ms, one hour, from now; on a shared device
                    // the next step overwrites this with 1200000 ms, twenty minutes.
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000);

                    if (!cState.getPersonalDevice()) {
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000);
                    }

                    // Persisting here makes the new timeout and usergroup visible to other screens
                    // and to the next onResume check.
                    util_Persist.storeSession(context, sess);

                    // removeCallbacks first keeps repeated resumes from stacking several pollers,
                    // and the first check runs after one second.
                    if (serviceCheck) {
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus, 1000);
                    } else {
                        setHome();
                    }
                } else {
                    // Any failed check ends the session through util_Session with LoginActivity as
                    // the target and closes this screen.
                    sess = new Session();
                    util_Session.killSession(context, LoginActivity.class);
                    this.finish();

                }

            } else {
                util_Session.killSession(context, LoginActivity.class);
                this.finish();
            }
        } else {
            util_Session.killSession(context, LoginActivity.class);
            this.finish();

        }
    }

    /**
     * Unregisters the receiver registered in onResume, so broadcasts during a pause do not redraw
     * the layout.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(changeStatus);
        super.onPause();
    }

    /**
     * Replaces the whole content view, so every view lookup and fragment frame refers to the new
     * layout after this call; it runs once sync finishes, on resume without sync, and on filter
     * reset.
     */
    public void setHome() {
        setContentView(R.layout.home_responsive_doc);
        // Writes back the connection state loaded in onResume.
        util_Persist.storeConnectionState(context, cState);
        /** Sets the toolbar as the action bar and builds the title **/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        setSupportActionBar(toolbar);
        // The "PP" module's display name prefixes the title; if no such module exists the previous
        // appTitle is kept.
        Modules moduleer = Helper_Modules.getModule(context, "PP");
        if (moduleer != null) {
            appTitle = moduleer.getDisplayname() + " " + getResources().getString(R.string.PX_documents);
        }
        // Folders and files must be loaded before the navigation bar is built, because
        // setBottomNavigation looks up the nav_view in the same new layout.
        setFolders();
        setBottomNavigation();
    }

    /**
     * Rebuilds the three bottom items from the menu resource each time, so it can be called again
     * after files are added or removed to refresh the delete item.
     */
    private void setBottomNavigation() {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.nav_view);
        bottomNavigationView.getMenu().clear();
        /* START > [0] Back to main menu */
        AwsomeFontDrawable user_icon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        user_icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        user_icon.setTextSize(25);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_navigation_pp_doc);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(user_icon).setTitle(getResources().getString(R.string.PX_back));
        /* END < [0] Back to main menu */
        /* Update (sync) button */
        AwsomeFontDrawable icon2 = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        icon2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon2.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(icon2).setTitle(getResources().getString(R.string.PX_update));
        // Fills in or hides the delete item with the current size of the downloaded files.
        setFileSize();
        // The Back item closes the activity, Update starts a sync and Delete asks before removing
        // the local copies.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mnu_dashboard:
                                finish();
                                break;
                            case R.id.menu_sync:
                                updateData();
                                break;
                            case R.id.menu_delete:
                                deleteProjectFiles();
                                break;
                        }
                        // Returning false leaves no bottom item marked as selected, so each tap
                        // acts like a button.
                        return false;
                    }
                });
    }

    /**
     * Asks for confirmation before removing every downloaded file of this project; Cancel only
     * closes the dialog.
     */
    private void deleteProjectFiles() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.PX_delete_confirmation));

        alertDialog.setMessage(getResources().getString(R.string.PX_delete_local));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same per-project directory that setFileSize measures and that downloads
                        // are written into.
                        fullPath = util_FileSystem.getPhotoPath(context,
                                27) + "/" + projectid + "/";
                        File dir = new File(fullPath);
                        // When nothing was downloaded the directory is absent and the dialog just
                        // closes.
                        if (dir.exists()) {
                            try {
                                util_FileSystem.delete(dir);
                                // Rebuilding the navigation recomputes the size, which hides the
                                // delete item once the directory is gone.
                                setBottomNavigation();
                            } catch (IOException e) {
                                // A failed delete is only logged; the dialog is still dismissed
                                // below.
                                e.printStackTrace();
                            }
                        }
                        dialog.cancel();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AwsomeFontDrawable icon1 = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
        icon1.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        icon1.setTextSize(25);
        alertDialog.setIcon(icon1);

        alertDialog.show();


    }

    /**
     * Sums the bytes under the project's download directory and shows them on the delete item, or
     * hides the item when the total is 0.
     */
    public void setFileSize() {

        fullPath = util_FileSystem.getPhotoPath(context,
                27) + "/" + projectid + "/";
        File sdcard = new File(fullPath);
        long size = util_FileSystem.getFileFolderSize(sdcard);
        // Converts bytes to megabytes; for 524288 bytes this gives 0.5, so the KB branch shows
        // 512.00 KB, while 3145728 bytes gives 3.00 MB.
        double convert_size = ((double) size / 1024) / 1024;
        try {

            double bytes;
            String ext;

            if (convert_size < 1) {
                bytes = (double) size / 1024;
                ext = " KB";
            } else {
                bytes = convert_size;
                ext = " MB";
            }
            String file_size = String.format("%.2f", bytes) + " " + ext;
            AwsomeFontDrawable icon2 = new AwsomeFontDrawable(this, R.string.fa_trash_alt_solid, true, false);
            icon2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            icon2.setTextSize(25);

            // A directory that is missing or empty reports 0 here and the delete item is hidden
            // instead of labelled.
            if (size > 0) {
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setIcon(icon2).setTitle(getResources().getString(R.string.PX_clear) + " [ " + file_size + " ]");
            } else {
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates the whole listing on the "PDC" permission checked with level 1; without it a warning
     * is shown and the activity closes.
     */
    public void setFolders() {
        if (util_Permissions.checkP(context, "PDC", 1)) {
            try {
                // Reuses the stored folder and search flag, so a rebuild after sync or search
                // keeps the user's place.
                setParentFolder(parentFolder, searchFiles);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            util_Permissions.permissionsWarning(this,
                    getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this)).show();
            finish();
        }
    }

    /**
     * Unbinding happens only while connected. The cache is cleared every time the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        // Cancelling the manual sync task keeps it from reporting back to a destroyed activity.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected) {
            releaseService();
        }
        try {
            // Clears the app's cache directory on each destroy; failures here and in
            // MenuController.finish are logged so teardown continues.
            trimCache(this);
            MenuController.finish();
        } catch (Exception e) {
            L.i("HOME", "EXCEPTION " + e);
        }

        // Stops the sync poll so it does not run against a destroyed activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Clearing the flag keeps onDestroy from unbinding the same connection a second time.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;

    }

    /**
     * Click handler for the list row views; the edit_api view carries a URL string in its tag, and
     * the other three carry an Integer document id, which the casts below require.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.edit_api: {
                // Each storage action first requests WRITE_EXTERNAL_STORAGE through Dexter; the
                // work runs only when every requested permission is granted.
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            ImageView table = v.findViewById(R.id.edit_api);
                            String code = (String)
                                    table.getTag();
                            // Empty or missing tags are skipped, so rows without a link do
                            // nothing.
                            if (code != null && !code.equalsIgnoreCase("")) {
                                // Rewrites every "download" in the link to "view" so the browser
                                // opens it for viewing, e.g. a link ending in /download/12 becomes
                                // /view/12.
                                code = code.replaceAll("download", "view");
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(code));
                                    startActivity(intent);

                                } catch (ActivityNotFoundException e) {
                                    L.i("DOC", "EXCEPTION not exist" + code);
                                }
                            }
                        }

                        // Runs whether or not the action above ran, so a permanent denial sends
                        // the user to the app settings dialog.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            app_Permissions.showSettingsDialog(ProjectDocumentsActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).
                        onSameThread().check();
                break;
            }
            // Removes the downloaded copy of one document.
            case R.id.image_subscribed: {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            TextView table = v.findViewById(R.id.image_subscribed);
                            // The tag is unboxed to int, so a null or non-Integer tag throws here.
                            int code = (int)
                                    table.getTag();
                            PP_ProjectFiles_m file = Helper_PP_files.getDoc(context, code);
                            if (file != null) {

                                fullPath = util_FileSystem.getPhotoPath(context,
                                        27) + "/" + projectid + "/";
                                // Documents stored in a subfolder sit in a subdirectory named
                                // after that folder's id under the project directory.
                                if (file.getDirectory() > 0) {
                                    fullPath = fullPath + "/" + file.getDirectory() + "/";
                                }
                                File dir = new File(fullPath, file.getFilename());
                                if (dir.exists()) {
                                    dir.delete();
                                    // The navigation is rebuilt only when a file was actually
                                    // deleted, so the size label changes with it.
                                    setBottomNavigation();
                                }
                            }
                            // The listing is rebuilt even when no file was found, so the fragments
                            // reflect the current files on disk.
                            setParentFolder(parentFolder, searchFiles);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            app_Permissions.showSettingsDialog(ProjectDocumentsActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                        onSameThread().check();

                break;
            }
            // Downloads one document into the same path the delete and open handlers look in.
            case R.id.image_unsubscribed: {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            TextView table = v.findViewById(R.id.image_unsubscribed);
                            int code = (int)
                                    table.getTag();
                            PP_ProjectFiles_m file = Helper_PP_files.getDoc(context, code);
                            if (file != null) {
                                fullPath = util_FileSystem.getPhotoPath(context,
                                        27) + "/" + projectid + "/";
                                if (file.getDirectory() > 0) {
                                    fullPath = fullPath + "/" + file.getDirectory() + "/";
                                }
                                // Passing this activity as the listener routes the result to
                                // onFileDownloadedSuccess or onFileDownloadedFailed, which refresh
                                // the listing.
                                new DownloadFiles(ProjectDocumentsActivity.this, file.getFilelink(), fullPath, file.getFilename(), getString(R.string.PX_saving_file), ProjectDocumentsActivity.this).execute();
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            app_Permissions.showSettingsDialog(ProjectDocumentsActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                        onSameThread().check();
                break;
            }
            // Opens a local copy through FileProvider without asking for storage permission. The
            // authority "com.tormevel.flexsummary" must match the provider declared for the app. Any
            // failure, including no app to handle the type, shows the not-supported toast.
            case R.id.open_saved_file: {
                TextView table = v.findViewById(R.id.open_saved_file);
                int code = (int)
                        table.getTag();
                PP_ProjectFiles_m file = Helper_PP_files.getDoc(context, code);
                if (file != null) {

                    fullPath = util_FileSystem.getPhotoPath(context,
                            27) + "/" + projectid + "/";
                    if (file.getDirectory() > 0) {
                        fullPath = fullPath + "/" + file.getDirectory() + "/";
                    }
                    File dir = new File(fullPath, file.getFilename());
                    Uri uri;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", dir);
                        intent.setData(uri);
                        startActivity(intent);

                    } catch (Exception err) {
                        Toast.makeText(context, getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
                        err.printStackTrace();
                    }
                }
                break;
            }

        }
    }

    /**
     * Builds the search action bar each time the panel menu is created: a custom title view
     * showing appTitle, a filter-reset item that starts hidden, and a search view wired to
     * queryListener.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        mActionBarMenu = menu;
        // MenuController picks the menu resource, so the item ids used below must exist in that
        // configuration.
        this.getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);
        // Swaps the default title for the custom actionbar_title layout, whose title view is
        // looked up right after.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        ImageView openclose = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
        if (openclose != null)
            openclose.setVisibility(View.GONE);
        TextView module = findViewById(R.id.sel_prev_jobtitle);
        module.setTextSize(16);
        module.setText(appTitle);

        MenuItem item = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable icon1 = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        icon1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon1.setTextSize(25);

        item.setIcon(icon1);

        // The listener reference is kept final because the focus listener below clears its text.
        final SearchView search_view = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);
        AwsomeFontDrawable icon2 = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        icon2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon2.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(icon2);

        // Typing is handled by onQueryTextChange and the actual search by onQueryTextSubmit.
        search_view.setOnQueryTextListener(queryListener);

        // Losing focus collapses the search item and clears its text.
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mActionBarSearchMenuItem.collapseActionView();
                    search_view.setQuery("", false);
                }
            }
        });
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Handles the action bar filter reset and the search item; other ids fall through to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Drops the search results and returns to the project root, then rebuilds the whole
            // screen.
            case R.id.menu_reset_search_filters:
                searchFiles = false;
                foldersID = new ArrayList<>();
                filesID = new ArrayList<>();
                parentFolder = 0;
                // setHome replaces the layout, so the title text is set again afterwards from
                // appTitle.
                setHome();
                MenuController.setMenuResetVisible(mActionBarMenu, false);
                TextView header = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if (header != null) {
                    header.setText(appTitle);
                }

                break;
            case R.id.mnu_search:
                // Reveals the search view held by the menu_search item.
                mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the folders fragment through its SetTitle interface and sets the activity title.
     */
    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }

    /**
     * Starts a manual sync when the network is up, or shows a toast asking to check the
     * connection.
     */
    public void updateData() {

        if (NetworkUtil.getConnectivityStatusString(this.context)) {

            // Sets the next-sync time of these tables one second in the past so they count as due;
            // this happens even when a sync is already running.
            Helper_Sync.bulkSetNext(context, new String[]{"PP_files", "PP_files", "DOC_folders", "permissions", "usergroups"}, System.currentTimeMillis() - 1000);

            // While the service poll is still waiting, a second sync is refused with a toast.
            if (serviceCheck) { // the sync is already running
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                /********** LAUNCHES THE SYNC ASYNCTASK ******/
                updateAsync = (SyncListAsync) new SyncListAsync(
                        ProjectDocumentsActivity.this, cState)
                        .execute();


            }

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared entry point for both fragments and this activity: records the folder and mode, then
     * rebuilds the folder fragment and the document fragment in that order.
     */
    @Override
    public void setParentFolder(int parent, boolean isSearch) {
        Bundle args = new Bundle();
        args.putInt("parentFolder", parent);
        this.parentFolder = parent;
        searchFiles = isSearch;
        // The folder id list goes to the fragment only in search mode; in folder mode it lists the
        // children of parent.
        if (searchFiles) {
            args.putBoolean("searchFiles", this.searchFiles);
            args.putStringArrayList("FOLDERS", foldersID);
        }
        args.putInt("projectid", projectid);
        newContentFolder = new PP_FoldersFragment();
        newContentFolder.setArguments(args);
        switchContent(newContentFolder);
        // The files frame is filled after the folders frame because its visibility logic reads the
        // state set above.
        setDocuments(parent);
    }

    Fragment newContentFolder = null;

    /**
     * Puts the folder fragment into folders_frame and makes that frame visible; failures are
     * logged so the rest of the screen still builds.
     */
    public void switchContent(Fragment fragment) {
        try {
            mContent = fragment;

            try {
                FrameLayout frameFolders = (FrameLayout) findViewById(R.id.folders_frame);
                if (frameFolders != null) {
                    frameFolders.setVisibility(View.VISIBLE);
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.folders_frame, fragment)
                        .commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the document fragment into documents_frame, then shows or hides both frames according
     * to whether they have anything to list.
     */
    public void switchContentDocuments(Fragment fragment) {
        try {
            mContent = fragment;
            try {
                FrameLayout frameFiles = (FrameLayout) findViewById(R.id.documents_frame);
                frameFiles.setVisibility(View.VISIBLE);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.documents_frame, fragment)
                        .commit();
                // In folder mode each frame is hidden when the parent has no readable subfolders
                // or no documents.
                FrameLayout frameFolders = (FrameLayout) findViewById(R.id.folders_frame);
                if (!searchFiles) {
                    if (!foldersExist(parentFolder)) {
                        if (frameFolders != null)
                            frameFolders.setVisibility(View.GONE);

                    }
                    if (!fileExist(parentFolder)) {
                        frameFiles.setVisibility(View.GONE);
                    }
                } else {
                    // In search mode the files frame shows only when the last search matched
                    // documents, while the folders frame is made visible either way.
                    if (filesID.size() > 0) {
                        frameFiles.setVisibility(View.VISIBLE);
                    } else {
                        frameFiles.setVisibility(View.GONE);
                    }

                    if (foldersID.size() > 0) {
                        frameFolders.setVisibility(View.VISIBLE);
                    } else
                        frameFolders.setVisibility(View.VISIBLE);

                }


            } catch (Exception ex) {
                Log.i("DOC", "hide" + ex.toString());
                ex.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the document fragment for a folder; in search mode it also receives the ids of the
     * matching documents.
     */
    public void setDocuments(int parent) {
        Bundle args = new Bundle();
        if (searchFiles) {
            args.putBoolean("searchFiles", searchFiles);
            args.putStringArrayList("FILES", filesID);
        }
        args.putInt("parentFolder", parent);
        args.putInt("projectid", projectid);
        Fragment newContent = new PP_FilesFragment();
        newContent.setArguments(args);
        switchContentDocuments(newContent);
    }

    private Fragment mContent;

    /**
     * Polls the sync service once a second from the main thread until doCheck returns 0, then
     * builds the listing and clears serviceCheck.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (service != null) {
                    // Passes the growing counter: 1 on the first run after launch, 2 on the next
                    // and so on.
                    int check = service.doCheck(control);
                    if (check == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        // Any non-zero result means the sync is still going, so the check runs
                        // again in one second.
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    // Before the binder arrives the poll keeps waiting rather than giving up.
                    handler.postDelayed(this, 1000);
                }
                // Counts every run, including those made while the service was not yet connected.
                control++;
            } catch (RemoteException ex) {
            }
        }
    };

    SyncListAsync updateAsync = null;

    //******************
    //OBJECTS FOR QUERY
    //******************
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        // Tracks the typed text; an empty box resets the subtitle to the search label, any text
        // reveals the filter-reset item. Returning false keeps the search view's default handling.
        @Override
        public boolean onQueryTextChange(String queryString) {
            if (TextUtils.isEmpty(queryString)) {
                getSupportActionBar().setSubtitle(context.getResources().getString(R.string.PX_search));
                grid_currentQuery = null;
            } else {
                grid_currentQuery = queryString;
                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            return false;
        }

        // Runs a search: closes the search box, shows the query as the title, computes the
        // matching document and folder ids, then rebuilds the listing in search mode.
        @Override
        public boolean onQueryTextSubmit(String queryString) {
            SearchView search_view = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            search_view.clearFocus();
            search_view.setQuery("", false);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            String title = context.getResources().getString(R.string.PX_search) + ": " + queryString;
            TextView subtitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
            subtitle.setTextSize(16);
            subtitle.setText(title);
            ImageView openclose = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
            if (openclose != null)
                openclose.setVisibility(View.GONE);
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            // An empty filter returns the project's folders, used here only to decide which
            // folders the user may read.
            PP_ProjectFolders_m[] folders2 = Helper_PP_folders.getFolderTreeFiltred2(context, projectid, "");
            // ids of the folders the user may read, used to filter the documents
            ArrayList<String> folderIds = new ArrayList<>();
            filesID = new ArrayList<>();
            // A folder is readable when its read list is empty or missing, when the "PDC" check
            // with level 3 passes, or when the session usergroup is in the list; e.g. read
            // ["4","9"] admits usergroup 9 but not 5.
            if (folders2 != null && folders2.length > 0) {
                Gson gson = new Gson();
                for (PP_ProjectFolders_m folder : folders2) {
                    String[] userGroups_read = gson.fromJson(folder.getRead(), String[].class);
                    if (userGroups_read == null || userGroups_read.length == 0) {
                        folderIds.add(folder.getProjfilesId() + "");
                    } else if (util_Permissions.checkP(context, "PDC", 3)) {
                        folderIds.add(folder.getProjfilesId() + "");
                    } else if (util_String.in_array(userGroups_read, "" + sess.getSession_usergroup())) {
                        folderIds.add(folder.getProjfilesId() + "");
                    }
                }
            }
            // Stays an empty array if the filter call throws, leaving filesID empty.
            PP_ProjectFiles_m[] files = new PP_ProjectFiles_m[0];

            try {
                // Limits matching documents to the readable folder ids collected above.
                files = Helper_PP_files.getDocumentsFilter(context, queryString, util_Array.convertStringArrayListtoIntArray(folderIds), projectid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (files != null && files.length > 0) {
                for (PP_ProjectFiles_m fil : files) {
                    filesID.add(fil.getProjdocsId() + "");
                }
            }
            List<PP_ProjectFolders_m> folders = new ArrayList<>();

            // Second pass: folders whose data matches the query, filtered by the same read rule.
            folders2 = Helper_PP_folders.getFolderTreeFiltred2(context, projectid, queryString);
            foldersID = new ArrayList<>();
            if (folders2 != null && folders2.length > 0) {
                Gson gson = new Gson();
                for (PP_ProjectFolders_m folder : folders2) {
                    String[] userGroups_read = gson.fromJson(folder.getRead(), String[].class);
                    if (userGroups_read == null || userGroups_read.length == 0) {
                        folders.add(folder);
                    } else if (util_Permissions.checkP(context, "PDC", 3)) {
                        folders.add(folder);
                    } else if (util_String.in_array(userGroups_read, "" + sess.getSession_usergroup())) {
                        folders.add(folder);
                    }
                }
                // When the "PDC" level 3 check passes every folder was kept anyway, so the
                // unfiltered array is used as is.
                if (!util_Permissions.checkP(context, "PDC", 3)) {
                    folders2 = folders.toArray(new PP_ProjectFolders_m[folders.size()]);
                }
                for (PP_ProjectFolders_m folder : folders2) {
                    foldersID.add(folder.getProjfilesId() + "");
                }
            }
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            // The ids collected above are handed to the fragments through setFolders, which keeps
            // the current parentFolder.
            searchFiles = true;
            setFolders();
            return false;
        }
    };

    /**
     * Scratch path shared by several handlers; each one recomputes it before use, so no value
     * carries between calls.
     */
    String fullPath = "";

    /**
     * Receives the binder of the sync-check service bound in onCreate.
     */
    class AdditionServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName className, IBinder service) {

            // Wraps the raw binder in the AIDL proxy that checksyncstatus calls.
            ProjectDocumentsActivity.this.service = SyncCheckService.Stub.asInterface(service);
            serviceConnected = true;
            // Sends one doCheck(1) half a second after connecting, separate from the once-a-second
            // poll.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ProjectDocumentsActivity.this.service != null) {
                            ProjectDocumentsActivity.this.service.doCheck(1);
                        }
                    } catch (RemoteException ex) {
                    }

                }
            }, 500);
        }

        /**
         * Only the proxy is cleared; serviceConnected stays true so onDestroy still unbinds, and
         * the poll waits for a reconnect.
         */
        public void onServiceDisconnected(ComponentName className) {
            // Handle service crash
            service = null;
        }
    }

    double size = 0;


    /**
     * Reports whether the parent folder has at least one child folder the current user may read,
     * using the same read rule as the search.
     */
    boolean foldersExist(int parent) {
        PP_ProjectFolders_m[] folders = Helper_PP_folders.getFolderTreeFiltred(context, projectid, parent);
        List<PP_ProjectFolders_m> foldersFiltred = new ArrayList<>();
        Gson gson = new Gson();
        boolean exist = false;
        if (folders != null && folders.length > 0) {
            for (PP_ProjectFolders_m folder : folders) {
                String[] userGroups_read = gson.fromJson(folder.getRead(), String[].class);
                if (userGroups_read == null || userGroups_read.length == 0) {
                    foldersFiltred.add(folder);
                } else if (util_Permissions.checkP(context, "PDC", 3)) {
                    foldersFiltred.add(folder);
                } else if (util_String.in_array(userGroups_read, "" + sess.getSession_usergroup())) {
                    foldersFiltred.add(folder);
                }
            }
            // With the "PDC" level 3 check passing, any child folder counts, so the unfiltered
            // array decides.
            if (!util_Permissions.checkP(context, "PDC", 3)) {
                folders = foldersFiltred.toArray(new PP_ProjectFolders_m[foldersFiltred.size()]);
            }
            if (folders != null && folders.length != 0) {
                exist = true;
            }
        }

        return exist;
    }

    /**
     * True when the helper returns at least one document directly under parent in this project.
     */
    boolean fileExist(int parent) {
        PP_ProjectFiles_m[] files = Helper_PP_files.getParentDocuments(context, parent, projectid);

        return !(files == null || files.length == 0);
    }


    /**
     * A finished download changes both the file icons and the total size, so the listing and the
     * navigation are rebuilt.
     */
    @Override
    public void onFileDownloadedSuccess(String dir) {
        setParentFolder(parentFolder, searchFiles);
        setBottomNavigation();
    }

    /**
     * After a failed download the listing is refreshed so the row drops any progress state; the
     * size is unchanged.
     */
    @Override
    public void onFileDownloadedFailed(String dir) {
        setParentFolder(parentFolder, searchFiles);
    }

    /**
     * Deletes the app's cache directory and its contents; errors are logged and never thrown.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            L.i("DOC", "trimCache Exception" + e);
        }
    }

    /**
     * Deletes depth first and stops at the first entry that cannot be removed, returning false and
     * leaving the rest in place.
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
        // For a plain file this is the only step; for a directory it runs after all children were
        // removed.
        return dir.delete();
    }

}
