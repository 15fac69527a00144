/*
 * Shows a project's SDS documents inside a sliding-menu activity. On creation it binds a
 * sync-check service and shows a wait screen. checksyncstatus then polls that service every second
 * until doCheck returns 0, and setHome builds the navigation layout, the category menu fragment
 * and either the file list or the details fragment. Filter state (FILTER_TYPE, FILTER_TEXT,
 * fDisplay) is shared by search, barcode scans, the category menu callbacks and the reset item,
 * and each change rebuilds the list through setDocuments. Documents are saved by downloading them
 * into per-document folders under storage path 30, opened through a FileProvider, or deleted one
 * at a time or all together. onResume checks the session again every time.
 */
package com.tormevel.flexsummary.flexssd.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.flexssd.utils.SDSConnectControl;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Implements the download callbacks, the category menu's filter and label callbacks, and the
 * processAction callback that the list and details fragments use to switch between each other
 * through setFragment.
 */
public class SDSProjectDocumentsActivity extends SlidingFragmentActivity implements DownloadFiles.onFileDownloaded, SDS_CategorySlidingMenu.Callbacks, SDS_CategorySlidingMenu.CallbacksClick, SDS_DetailsFragment.processAction, SDS_FilesFragment.processAction {

    /* check sync service status */
    SyncCheckService service;
    /**
     * Taken from the sliding menu in onCreate. setHome casts it to AppCompatActivity, so that cast
     * relies on this being the activity itself.
     */
    Context context;
    /**
     * Read again on every onResume. getPersonalDevice decides whether the session expiry is
     * checked and which timeout length is stored.
     */
    ConnectionState cState;
    /**
     * Read again on every onResume and written back with a new timeout. menu_switch clears its
     * project id before opening ProjectSelect.
     */
    Session sess;

    /**
     * Rebuilds the home screen when the sync-completed broadcast arrives. It is registered in
     * onResume and unregistered in onPause.
     */
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action that onResume registers the receiver for rebuilds the screen; any
            // other intent that reaches it is ignored.
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {
                setHome();
            }
        }
    };
    /**
     * Created only when a sync check is still pending; releaseService unbinds it and sets it to
     * null.
     */
    AdditionServiceConnection connection;
    /**
     * Stays true until the poll sees status 0. It is kept in saved state, so a recreated activity
     * skips binding and waiting once sync has finished. While it is true, updateData refuses to
     * start another sync.
     */
    Boolean serviceCheck = true;
    /**
     * Set by onServiceConnected; onDestroy unbinds only when this is true, so it never calls
     * unbindService on a connection that was never made.
     */
    Boolean serviceConnected = false;
    /**
     * Created when the activity is constructed on the main thread, so the one-second poll and
     * setHome run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Counter passed to doCheck: it is reset to 1 in onCreate and increases on each poll, so
     * successive calls send 1, 2, 3 and so on.
     */
    int control = 1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Closes the sliding menu so the content pane is showing when state is captured.
        getSlidingMenu().showContent();
        // The menu fragment is stored only if one exists; onCreate reads it back under the same
        // key.
        if (menuFragement != null)
            getSupportFragmentManager().putFragment(outState, "menuFragment", menuFragement);
        outState.putBoolean("serviceControl", serviceCheck);
        // The saved-state key is spelled "FILTER__TYPE" here and in onCreate. The fragment
        // argument key "FILTER_TYPE" is a separate key.
        outState.putInt("FILTER__TYPE", FILTER_TYPE);
        outState.putInt("ACTIVE_FRAGMENT", ACTIVE_FRAGMENT);
        outState.putInt("docid", docid);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putString("filterDisplay", fDisplay);

        super.onSaveInstanceState(outState);
    }

    /**
     * Category label taken from onChildClick or the search text. When it is non-empty,
     * onCreatePanelMenu applies it to the title again.
     */
    String fDisplay = "";
    /**
     * Copied from the session's project id in setHome and passed to both fragments.
     */
    int projectid = 0;
    /**
     * 0 means no document is selected. setFragment sets it, and setDocuments resets it to 0.
     */
    int docid = 0;
    /**
     * 1 is used for text search and reset, 3 for a barcode scan; any other value comes from
     * filterClick.
     */
    int FILTER_TYPE = 1;
    /**
     * 1 selects the file list and 2 selects the details view. onBackPressed and setFragment branch
     * on it.
     */
    int ACTIVE_FRAGMENT = 1;
    String FILTER_TEXT = "";
    /**
     * Shared scratch value; each delete, download or open overwrites it with the folder it is
     * about to use.
     */
    String fullPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getSlidingMenu().getContext();
        // The sync_pending layout is the wait screen; setHome replaces it with the navigation
        // layout.
        setContentView(R.layout.sync_pending);
        // A permit-all thread policy turns off StrictMode detection on this thread, so disk and
        // network calls made here on the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Restores the filter, the active fragment and the document id so that setHome can rebuild
        // the same view after recreation.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, "menuFragment");
            docid = savedInstanceState.getInt("docid", docid);
            ACTIVE_FRAGMENT = savedInstanceState.getInt("ACTIVE_FRAGMENT", ACTIVE_FRAGMENT);
            FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", FILTER_TYPE);
            fDisplay = savedInstanceState.getString("filterDisplay", fDisplay);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", FILTER_TEXT);
        }
        // Binds only while a sync check is still pending. Otherwise onResume calls setHome
        // directly without waiting.
        if (serviceCheck == true) {
            TextView syncText = findViewById(R.id.syncText);
            syncText.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection = new AdditionServiceConnection();
            Intent it = new Intent();
            // The service is addressed by explicit package and class name. BIND_AUTO_CREATE starts
            // it if it is not already running.
            it.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(it, connection, Context.BIND_AUTO_CREATE);
        }
        control = 1;
        /* load sliding view menu for projects listing */
        setBehindContentView(R.layout.home_screen);
        // Sets the status to CONNECT_ENABLE, with 1 as the third argument. Any exception is
        // swallowed so that creation continues.
        try {
            Helper_Sync.bulkUpdateStatus(context, SDSConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
        }
        // The module's display name becomes the title text. If no "SDS" module is found,
        // moduleName stays empty.
        Modules m = Helper_Modules.getModule(context, "SDS");
        if (m != null)
            moduleName = m.getDisplayname();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Persisted state is read again on each resume, so values stored while the activity was
        // paused take effect here.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        IntentFilter intfi = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registered here and unregistered in onPause. The two calls must stay paired, or
        // unregisterReceiver throws.
        registerReceiver(changeStatus, intfi);

        // A session is rejected when it has no employee id (eid <= 0), or when the device is
        // shared and the stored timeout has passed. A personal device skips the expiry test.
        if ((sess.getSession_eid() <= 0) || (!cState.getPersonalDevice() && sess.getSession_timeout() <= System.currentTimeMillis())) {
            util_Session.killSession(context, LoginActivity.class);
            finish();
        } else {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (emp != null) {
                // The "support" username passes whatever its status is. Other accounts need both
                // status 1 and user_active 1.
                if ((emp.getUsername().equalsIgnoreCase("support")) || (emp.getStatus() == 1 && emp.getUser_active() == 1)) {
                    sess.setSession_usergroup(emp.getUsergroup());
                    // Sliding expiry: a personal device gets now plus 3,600,000 ms (60 min). On a
                    // shared device the next line overwrites this with now plus 1,200,000 ms (20
                    // min).
                    sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));
                    if (cState.getPersonalDevice() == false)
                        sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));
                    util_Persist.storeSession(context, sess);
                    // Any pending poll is removed first so that repeated resumes never stack
                    // several one-second polls.
                    handler.removeCallbacks(checksyncstatus);
                    // While sync is still pending, polling starts after 1 s; otherwise the home
                    // screen is built at once.
                    if (serviceCheck == true)
                        handler.postDelayed(checksyncstatus, 1000);
                    else
                        setHome();
                } else {
                    sess = new Session();
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            } else {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume.
        unregisterReceiver(changeStatus);
        super.onPause();
    }

    /* display the sliding view menu */
    Boolean homeSet = false;
    /**
     * Restored from saved state in onCreate, but setHome always replaces it with a new
     * SDS_CategorySlidingMenu.
     */
    Fragment menuFragement = null;

    /**
     * Called by the poll, by the sync-completed broadcast and by onResume. Each call rebuilds the
     * content layout and fragments. Without a selected project it opens ProjectSelect and leaves
     * this activity running.
     */
    public void setHome() {
        setContentView(R.layout.content_layout_nav);
        if (sess.getSession_pid() > 0) {
            projectid = sess.getSession_pid();
            Toolbar toolbar = findViewById(R.id.toolbar);
            ((AppCompatActivity)context).setSupportActionBar(toolbar);
            // The sliding menu is configured only once per activity instance; homeSet stays true
            // after that.
            if (homeSet == false) {
                View typeview = findViewById(R.id.menu_frame);
                // When the content layout has no menu_frame, the menu goes behind the content and
                // sliding is enabled. When the layout has its own menu_frame, the menu is shown
                // inline, so the behind view is empty and sliding is turned off.
                if (typeview == null) {
                    setBehindContentView(R.layout.menu_frame);
                    getSlidingMenu().setSlidingEnabled(true);
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    Boolean dualPane = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                } else {
                    setBehindContentView(new View(this));
                    getSlidingMenu().setSlidingEnabled(false);
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                }
                SlidingMenu sm = getSlidingMenu();
                sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
                sm.setShadowWidthRes(R.dimen.shadow_width);
                sm.setShadowDrawable(R.drawable.shadow);
                // Scroll scale and fade of 0.25 set how far the behind view moves and how much it
                // fades as the menu slides open.
                sm.setBehindScrollScale(.25f);
                sm.setFadeDegree(.25f);
                sm.showContent();
                homeSet = true;
            }
            // A new category fragment goes into menu_frame, which exists either in the content
            // layout or in the behind view set above.
            menuFragement = new SDS_CategorySlidingMenu();
            // If commit throws, for example because it runs after state was saved, the exception
            // is logged and the rest of setHome continues.
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opens the list or the details view again from the saved ACTIVE_FRAGMENT and docid.
            setFragment(ACTIVE_FRAGMENT, docid);
            setBottomNavigation();
        } else {
            Intent intent = new Intent(context, ProjectSelect.class);
            startActivity(intent);
        }
    }

    BottomNavigationView bottomNavigationView;

    /**
     * Rebuilds the bottom menu from scratch. Deletions and downloads call it again to refresh the
     * cached-size label on the delete item.
     */
    private void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);

        bottomNavigationView.getMenu().clear();
        AwsomeFontDrawable cancelIcon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        cancelIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        cancelIcon.setTextSize(25);
        bottomNavigationView.getMenu().clear();
        // Inflates the menu and then restyles its items as white font-glyph icons of size 25 with
        // localized titles.
        bottomNavigationView.inflateMenu(R.menu.menu_navigation_sds_doc);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(cancelIcon).setTitle(getResources().getString(R.string.PX_back));
        AwsomeFontDrawable syncIcon = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        syncIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        syncIcon.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(syncIcon).setTitle(getResources().getString(R.string.PX_update));
        AwsomeFontDrawable projectIcon = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
        projectIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        projectIcon.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.menu_switch).setIcon(projectIcon).setTitle(getResources().getString(R.string.PX_change_PROJECTTEXT));
        // Must run after inflateMenu because it looks up menu_delete in the new menu.
        setFileSize();
        // The listener returns false, so the tapped item is not shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_sync:
                        updateData();
                        break;
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.menu_delete:
                        deleteSDSFiles();
                        break;
                    case R.id.menu_switch:
                        // The project id is cleared and stored before ProjectSelect opens, so
                        // setHome sends the user back there until a project is chosen.
                        sess.setSession_pid(0);
                        util_Persist.storeSession(context, sess);
                        Intent intent = new Intent(SDSProjectDocumentsActivity.this, ProjectSelect.class);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Asks for confirmation before deleting every locally saved document and its database rows.
     */
    private void deleteSDSFiles() {
        AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setTitle(getResources().getString(R.string.PX_delete_confirmation));
        deleteDialog.setMessage(getResources().getString(R.string.PX_delete_local));
        deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Root folder from getPhotoPath with 30; each saved document sits in a
                        // subfolder named by its id.
                        fullPath = util_FileSystem.getPhotoPath(context, 30) + "/";
                        File pfile = new File(fullPath);
                        // Deletion happens only if the folder exists. Rows are removed first, then
                        // the files, then the size label is refreshed. An IOException skips the
                        // refresh and is only logged.
                        if (pfile.exists()) {
                            try {
                                Helper_SDS_DocumentsSaved.deleteAllRows(context);
                                util_FileSystem.delete(pfile);
                                setBottomNavigation();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is closed whether or not anything was deleted.
                        dialog.cancel();
                    }
                });
        deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        icon.setTextSize(25);
        deleteDialog.setIcon(icon);
        deleteDialog.show();
    }

    /**
     * Sums the saved-files folder and shows the size on the delete item. For example, 1,572,864
     * bytes gives Kb 1536 and Mb 1.5, shown as "1.50  MB". 512,000 bytes gives Mb about 0.49,
     * which is below 1, so it falls back to "500.00  KB".
     */
    public void setFileSize() {
        fullPath = util_FileSystem.getPhotoPath(context, 30) + "/";
        File pfile = new File(fullPath);
        long size = util_FileSystem.getFileFolderSize(pfile);
        double Kb = (double) size / 1024;
        double Mb = Kb / 1024;
        String type = " MB";
        double s = Mb;
        try {
            if (Mb < 1) {
                type = " KB";
                s = Kb;
            }
            // String.format uses the default locale, so the decimal separator can be a comma. Two
            // spaces appear because type already starts with one.
            String fullName = String.format("%.2f", s) + " " + type;
            AwsomeFontDrawable deleteIcon = new AwsomeFontDrawable(this, R.string.fa_trash_alt_solid, true, false);
            deleteIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            deleteIcon.setTextSize(25);
            // An empty or missing folder hides the item. Because setBottomNavigation inflates the
            // menu again, the item's visibility is reset on each refresh.
            if (size > 0)
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setIcon(deleteIcon).setTitle(getResources().getString(R.string.PX_clear) + " [ " + fullName + " ]");
            else
                bottomNavigationView.getMenu().findItem(R.id.menu_delete).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a running sync task and unbinds only if connected. Cache trimming failures are only
     * logged.
     */
    @Override
    protected void onDestroy() {
        // updateAsync is set only by updateData. Cancelling with true allows a running task to be
        // interrupted.
        if (updateAsync != null) {
            updateAsync.cancel(true);
        }
        if (serviceConnected)
            releaseService();
        try {
            util_FileSystem.trimCache(this);
            // This call is in the same try as trimCache, so a trimCache failure skips
            // MenuController.finish.
            MenuController.finish();
        } catch (Exception e) {
            L.i("HOME", "EXCEPTION " + e);
        }
        // Removes any pending poll so that checksyncstatus cannot run setHome after the activity
        // is destroyed.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Called only when serviceConnected is true. It clears the connection and the flag so that a
     * second unbind is not attempted.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /* check if sync service is running */
    Runnable checksyncstatus = new Runnable() {
        // Polls once a second. Until onServiceConnected supplies the proxy, it only reposts
        // itself. A status of 0 builds the home screen and clears serviceCheck; any other status
        // reposts.
        public void run() {
            try {
                if (service != null) {
                    int status = service.doCheck(control);
                    if (status == 0) {
                        setHome();
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else
                    handler.postDelayed(this, 1000);
                // Increases on every run, including runs made before the service connected. A
                // RemoteException skips this and ends polling, since nothing is reposted.
                control = control + 1;
            } catch (RemoteException ex) {
            }
        }
    };

    /**
     * Dispatches on the clicked view's id. Each view's tag carries its data: a URL for edit_api
     * and an Integer document id for the other three.
     */
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.edit_api:
                // After storage permission is granted, every "download" in the tag URL is replaced
                // with "view", so ".../download/5" becomes ".../view/5". The result is then opened
                // with ACTION_VIEW. A missing handler is only logged.
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    ImageView selected = v.findViewById(R.id.edit_api);
                                    String urls = (String) selected.getTag();
                                    if (urls != null && !urls.equalsIgnoreCase("")) {
                                        urls = urls.replaceAll("download", "view");
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(urls));
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException ex) {
                                            L.i("DOC", "EXCEPTION not exist" + urls);
                                        }
                                    }
                                }
                                // Checked separately from the grant branch, so a permanently
                                // denied permission opens the settings dialog.
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    app_Permissions.showSettingsDialog(SDSProjectDocumentsActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues straight to the system prompt without showing a
                                // rationale.
                                token.continuePermissionRequest();
                            }
                        }).onSameThread().check();
                break;
            case R.id.image_subscribed:
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    TextView textView = v.findViewById(R.id.image_subscribed);
                                    // The tag is cast to int, so it must hold an Integer; any
                                    // other type throws ClassCastException.
                                    int doc_id = (int) textView.getTag();
                                    SDS_documents doc = Helper_SDS_Documents.getFolder(context, doc_id);
                                    if (doc != null) {
                                        // The saved row, looked up by sdsdocumentId, is removed
                                        // even if the file is already gone. The menu and list are
                                        // refreshed only when a file was actually deleted.
                                        SDS_DocumentsSaved document = Helper_SDS_DocumentsSaved.getDocument(context, doc.getSdsdocumentId());
                                        if (document != null)
                                            Helper_SDS_DocumentsSaved.deleteID(context, document.getSaveddocumentId());
                                        fullPath = util_FileSystem.getPhotoPath(context, 30) + "/" + doc.getSdsdocumentId() + "/";
                                        File pfile = new File(fullPath, doc.getFilename());
                                        if (pfile.exists()) {
                                            pfile.delete();
                                            setBottomNavigation();
                                            setDocuments();
                                        }
                                    }
                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    app_Permissions.showSettingsDialog(SDSProjectDocumentsActivity.this);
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
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    TextView textView = v.findViewById(R.id.image_unsubscribed);
                                    int doc_id = (int) textView.getTag();
                                    SDS_documents doc = Helper_SDS_Documents.getFolder(context, doc_id);
                                    if (doc != null) {
                                        // Records the document as saved, with its filename and
                                        // revision, before the download starts.
                                        // onFileDownloadedFailed does nothing, so the row stays in
                                        // place if the download fails.
                                        SDS_DocumentsSaved sdsDoc = new SDS_DocumentsSaved();
                                        sdsDoc.setDoclibdocumentId(doc.getSdsdocumentId());
                                        sdsDoc.setFilename(doc.getFilename());
                                        sdsDoc.setVersion(doc.getRevision());
                                        Helper_SDS_DocumentsSaved.Save(context, sdsDoc);
                                        fullPath = util_FileSystem.getPhotoPath(context, 30) + "/" + doc.getSdsdocumentId() + "/";
                                        // Downloads the datafile into <path 30>/<id>/<filename>,
                                        // passing this activity as the callback; success refreshes
                                        // the list and the size label.
                                        DownloadFiles downloadFiles = new DownloadFiles(SDSProjectDocumentsActivity.this, doc.getDatafile(), fullPath, doc.getFilename(), getString(R.string.PX_saving_file), SDSProjectDocumentsActivity.this);
                                        downloadFiles.execute();
                                    }
                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    app_Permissions.showSettingsDialog(SDSProjectDocumentsActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).onSameThread().check();
                break;
            // Opens an already saved file without a permission request. The URI comes from
            // FileProvider, and FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read it.
            case R.id.open_saved_file:
                TextView saveddoc = v.findViewById(R.id.open_saved_file);
                int doc_id = (int) saveddoc.getTag();
                SDS_documents orgdoc = Helper_SDS_Documents.getFolder(context, doc_id);
                if (orgdoc != null) {
                    fullPath = util_FileSystem.getPhotoPath(context, 30) + "/" + orgdoc.getSdsdocumentId() + "/";
                    File pfile = new File(fullPath, orgdoc.getFilename());
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string must match a FileProvider declared for that
                        // authority, or getUriForFile throws. Any exception, including having no
                        // app to open the file, shows the toast.
                        Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", pfile);
                        intent.setData(photoURI);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG)
                                .show();
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Opens the sliding menu. When the layout has no inline menu_frame, a second showMenu is
     * posted after 50 ms. onQueryTextSubmit attaches it to the title's menu image.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled())
                getSlidingMenu().showMenu();
            if (findViewById(R.id.menu_frame) == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    String moduleName = "";

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu m) {
        // Kept so that the search listener, the reset handling and onChildClick can reach the menu
        // later.
        mActionBarMenu = m;

        // Inflates the standard search-and-barcode menu, registers it with MenuController, and
        // hides the reset item until a filter is applied.
        getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_BARCODE), mActionBarMenu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);
        final ActionBar ab = getSupportActionBar();
        // A custom title view replaces the default title. Its open/close image is hidden here and
        // shown again only when a search is submitted.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.actionbar_title); // loads layout
        ImageView menucontrol = findViewById(R.id.actionbar_openclose_menu_image);
        if (menucontrol != null)
            menucontrol.setVisibility(View.GONE);
        TextView textBox = findViewById(R.id.sel_prev_jobtitle);
        if (textBox != null) {
            textBox.setTextSize(16);
            textBox.setText(moduleName);
        }
        // filter menu
        MenuItem filter = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable filterIcon = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        filterIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        filterIcon.setTextSize(25);
        filter.setIcon(filterIcon);
        // barcode menu
        MenuItem barcode = mActionBarMenu.findItem(R.id.menu_scan);
        AwsomeFontDrawable barcodeIcon = new AwsomeFontDrawable(this, R.string.fa_barcode_solid, true, false);
        barcodeIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        barcodeIcon.setTextSize(25);
        barcode.setIcon(barcodeIcon);
        // search menu
        final SearchView searchView = (SearchView) m.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);
        AwsomeFontDrawable searchIcon = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        searchIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        searchIcon.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(searchIcon);
        searchView.setOnQueryTextListener(queryListener);
        // Losing focus collapses the search item and clears its text.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean q) {
                if (!q) {
                    mActionBarSearchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        // A label restored from saved state or set by search is applied again, and the reset item
        // is shown.
        if (!fDisplay.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }
        return super.onCreatePanelMenu(featureId, m);
    }

    /**
     * Set by onQueryTextChange to the current text, or to null when the text is empty.
     */
    private String grid_currentQuery = null;

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the text only restores the subtitle. The list keeps its last filter until
            // reset or a new query.
            if (TextUtils.isEmpty(newText)) {
                getSupportActionBar().setSubtitle(moduleName);
                grid_currentQuery = null;
            } else {
                // Each keystroke filters the list again with type 1 and stores the text as the
                // title label.
                grid_currentQuery = newText;
                if (newText != null) {
                    FILTER_TEXT = newText;
                    FILTER_TYPE = 1;
                    setDocuments();
                    fDisplay = newText;
                } else {
                    FILTER_TYPE = 1;
                    FILTER_TEXT = "";
                    setDocuments();
                    fDisplay = newText;
                }
                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // A submit collapses and clears the search box, rebuilds the title as "<filtered>:
            // query" and applies the query as a type 1 filter.
            SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            searchView.setQuery("", false);
            final ActionBar ab = getSupportActionBar();
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.actionbar_title); // loads layout
            ImageView menucontrol = findViewById(R.id.actionbar_openclose_menu_image);
            // The menu image is found without a null check here, unlike in onCreatePanelMenu.
            menucontrol.setOnClickListener(mActionMenuOnClickListerner);
            String displayname = getResources().getString(R.string.PX_filtered) + ": " + query;
            TextView textBox = findViewById(R.id.sel_prev_jobtitle);
            if (textBox != null)
                textBox.setText(displayname);
            FILTER_TYPE = 1;
            FILTER_TEXT = query;
            setDocuments();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            return false;
        }
    };
    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnu_search:
                // Makes the search action view visible; other item ids fall through to the
                // superclass.
                mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);
                break;
            case R.id.menu_scan:
                launchScanner();
                break;
            case R.id.menu_reset_search_filters:
                // Reset returns to type 1 with empty text and restores the module name as the
                // title.
                FILTER_TYPE = 1;
                FILTER_TEXT = "";
                setDocuments();
                TextView textBox = findViewById(R.id.sel_prev_jobtitle);
                if (textBox != null)
                    textBox.setText(moduleName);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void launchScanner() {
        app_Permissions.launchScanner(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful barcode results are used. A scanned value becomes a type 3 filter; a
        // null value shows the cannot-read toast.
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                String barcodeVal = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                if (barcodeVal != null) {
                    FILTER_TYPE = 3;
                    FILTER_TEXT = barcodeVal;
                    setDocuments();
                    MenuController.setMenuResetVisible(mActionBarMenu, true);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    SyncListAsync updateAsync = null;

    /**
     * Requires connectivity. It first sets the next-sync time of five tables to one second before
     * now, then starts SyncListAsync unless the service sync check is still pending, in which case
     * it shows the already-in-sync toast.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(context, new String[]{"PP_files", "SDS_category", "SDS_documents", "SDS_projects", "usergroups"}, System.currentTimeMillis() - (1000));
            if (serviceCheck) {
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    Fragment currentFragement = null;

    /**
     * Always shows the list. It sets ACTIVE_FRAGMENT to 1 and docid to 0, then passes the project
     * and the current filter as arguments to a new SDS_FilesFragment.
     */
    public void setDocuments() {
        ACTIVE_FRAGMENT = 1;
        Bundle b = new Bundle();
        b.putInt("projectid", projectid);
        b.putInt("FILTER_TYPE", FILTER_TYPE);
        b.putString("FILTER_TEXT", FILTER_TEXT);
        docid = 0;
        currentFragement = new SDS_FilesFragment();
        currentFragement.setArguments(b);
        try {
            // If commit throws, the error is logged and the previous fragment stays on screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the details of docid. The current filter is passed along as well, so the fragment
     * receives the active filter together with the document.
     */
    public void setDocumentDetails() {
        ACTIVE_FRAGMENT = 2;
        Bundle b = new Bundle();
        b.putInt("projectid", projectid);
        b.putInt("docid", docid);
        b.putInt("FILTER_TYPE", FILTER_TYPE);
        b.putString("FILTER_TEXT", FILTER_TEXT);
        currentFragement = new SDS_DetailsFragment();
        currentFragement.setArguments(b);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFileDownloadedSuccess(String path) {
        setDocuments();
        setBottomNavigation();
    }

    @Override
    public void onFileDownloadedFailed(String path) {
    }

    @Override
    public void onChildClick(String childID) {
        fDisplay = childID;
        String projectLabel = moduleName + "  : " + childID;
        TextView textBox = findViewById(R.id.sel_prev_jobtitle);
        if (textBox != null) {
            textBox.setText(projectLabel);
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }
    }

    @Override
    public void filterClick(int type, String filter) {
        FILTER_TYPE = type;
        FILTER_TEXT = filter;
        setDocuments();
    }

    @Override
    public void onBackPressed() {
        if (ACTIVE_FRAGMENT == 1)
            super.onBackPressed();
        else setDocuments();
    }

    @Override
    public void setFragment(int fragment, int documentid) {
        ACTIVE_FRAGMENT = fragment;
        this.docid = documentid;
        if (ACTIVE_FRAGMENT == 1)
            setDocuments();
        else
            setDocumentDetails();
    }

    /**
     * On connect it stores the service proxy, sets serviceConnected and makes one doCheck(1) call
     * after 500 ms. On disconnect it clears only the proxy, so the poll keeps reposting, and
     * serviceConnected stays true so onDestroy still unbinds.
     */
    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service != null)
                            service.doCheck(1);
                    } catch (RemoteException ex) {
                    }
                }
            }, 500);
        }

        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        if (null == appCompatDelegate)
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        return appCompatDelegate;
    }

}
