/*
 * Runs the document library screen, which shows a wait layout until a bound sync-check service
 * reports that syncing is done and then builds a home layout with a folders fragment and a files
 * fragment. Each resume rechecks the persisted session and sends the user to login if it is
 * invalid. While the service is pending, a handler polls it once a second. The parentFolder,
 * searchFiles and the two ID lists are shared by browsing, searching and the fragment builders,
 * and they survive recreation through the saved bundle. Click handlers save a library document to
 * internal storage, remove it again, or open it.
 */
package com.tormevel.flexsummary.flexdoc.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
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
import com.tormevel.flexsummary.flexdoc.utils.DOCConnectControl;
import com.tormevel.flexsummary.flexdoc.view.FilesFragment;
import com.tormevel.flexsummary.flexdoc.view.FoldersFragment;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocFolders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DocumentsSaved;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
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
import java.util.ArrayList;
import java.util.List;

public class DocumentsHomeActivity extends BaseActivity implements FoldersFragment.setParentFolder, FoldersFragment.SetTitle, FilesFragment.setParentFolder, DownloadFiles.onFileDownloaded {

    /**
     * Application context taken in onCreate; helpers, persistence, toasts and resources all go
     * through it instead of the activity.
     */
    Context context;
    Session sess;
    ConnectionState cState;
    /**
     * Saved-document row last touched by the save or remove click handlers.
     */
    DocumentsSaved doc;

    //====================SYNC OPERATIONS
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the sync-completed action rebuilds the home layout. The receiver is registered
            // in onResume and unregistered in onPause, so it fires only while the activity is in
            // the foreground.
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {

                setHome();
            }
        }
    };

    /**
     * Stays true until the sync-check service reports completion. It decides whether onResume
     * polls or shows the home layout, and whether updateData may start a new sync. It is saved in
     * the bundle, so a recreated activity does not rebind after syncing has finished.
     */
    Boolean serviceCheck=true;
    /**
     * Set when the binding connects and cleared by releaseService; onDestroy unbinds only while
     * this is true.
     */
    Boolean serviceConnected=false;
    AdditionServiceConnection connection;
    /**
     * Created with the activity, so the posted polling runnables run on the thread that created
     * it.
     */
    final Handler handler = new Handler();
    SyncCheckService service;
    /**
     * Counter passed to doCheck on every poll; it is reset to 1 in onCreate and incremented after
     * each poll run.
     */
    int control=1;

    /**
     * Folder currently shown; 0 is the root, which the reset menu item returns to.
     */
    int parentFolder = 0;
    SharedPreferences prefs = null;

    /**
     * Search results held as ID strings. The fragments receive them only when searchFiles is true.
     */
    ArrayList<String> filesID = new ArrayList<String>();
    ArrayList<String> foldersID = new ArrayList<String>();

    /**
     * When true, the fragments list the search results instead of the contents of parentFolder.
     */
    boolean searchFiles = false;
    /**
     * Display name of the DOC module, shown in the custom action bar title and restored after a
     * search reset.
     */
    String appTitle="";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // These keys must match the ones read back in onCreate.
        savedInstanceState.putInt("parentFolder", parentFolder);
        savedInstanceState.putBoolean("searchFiles", searchFiles);
        savedInstanceState.putStringArrayList("filesID", filesID);
        savedInstanceState.putStringArrayList("foldersID", foldersID);
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The wait layout comes first; setHome later replaces it with the home layout.
        setContentView(R.layout.sync_pending);
        prefs = getSharedPreferences("com.tormevel.flexsummary", Context.MODE_PRIVATE);
        // Lifting every StrictMode thread check lets blocking disk or network work run on the main
        // thread without policy violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {

            parentFolder = savedInstanceState.getInt("parentFolder", 0);
            searchFiles = savedInstanceState.getBoolean("searchFiles", searchFiles);

            // Restores the lists written by onSaveInstanceState so a recreated search shows the
            // same results.
            filesID = savedInstanceState.getStringArrayList("filesID");
            foldersID = savedInstanceState.getStringArrayList("foldersID");
            // With no stored key, getBoolean returns false, and no binding is made.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");

        }

        //SYNC CHECK OPERATIONS--------------------------------------------------------------------------//

        if(serviceCheck){

            // While a sync is pending, the wait text is shown and the service is bound by explicit
            // class name. BIND_AUTO_CREATE starts the service if it is not running, and the binder
            // arrives in AdditionServiceConnection.
            TextView  syncText = (TextView) findViewById(R.id.syncText);
            syncText.setText(context.getResources().getString(R.string.PX_sync_in_operation_please_wait));
            connection=new AdditionServiceConnection();
            Intent i=new Intent();
            i.setClassName("com.tormevel.flexsummary",
                    "com.tormevel.flexsummary.flexconnector.service.SyncCheck");

            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        //END SYNC CHECK OPERATIONS--------------------------------------------------------------------------//

        control = 1;
        // Enables the connect status for the document module; any exception is swallowed so
        // onCreate still completes.
        try {

            Helper_Sync.bulkUpdateStatus(context, DOCConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {

        super.onResume();


        // On the first resume after install, the saved-document table is emptied once. commit
        // writes the flag synchronously before the checks go on.
        if (prefs.getBoolean("firstrun", true)) {

            Helper_DocumentsSaved.deleteAllRows(context);
            prefs.edit().putBoolean("firstrun", false).commit();
        }

        // Connection state and session are reloaded on every resume, because another screen may
        // have changed them.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);


        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");

        // Paired with the unregister in onPause.
        registerReceiver(changeStatus, filter);

        // A session is valid when the employee ID is positive and the device is personal or the
        // stored timeout is still in the future. For example, eid 7 on a shared device with a
        // timeout already passed fails, and the user is sent to login.
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());

            if (emp != null) {

                // The "support" username passes whatever its flags are. Any other user needs both
                // status 1 and user_active 1.
                if (emp.getUsername().equalsIgnoreCase("support") || (emp.getStatus() == 1 && emp.getUser_active() == 1)) {

                    sess.setSession_usergroup(emp.getUsergroup());
                    // Extends the session by 1*60*60*1000 = 3,600,000 ms, which is one hour. On a
                    // non-personal device the next line overwrites this with 1,200,000 ms, which
                    // is 20 minutes.
                    sess.setSession_timeout(System.currentTimeMillis() + 1 * 60 * 60 * 1000);

                    if (!cState.getPersonalDevice()) {
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                    }

                    util_Persist.storeSession(context, sess);
                    // While the sync is pending, the first poll is scheduled 1000 ms ahead. Any
                    // queued copy is removed first, so repeated resumes do not stack parallel
                    // polls.
                    if(serviceCheck){
                        handler.removeCallbacks(checksyncstatus);
                        handler.postDelayed(checksyncstatus,1000);
                    }else{

                        setHome();
                    }


                } else {

                    // Every failure path ends the session, opens LoginActivity and finishes this
                    // screen.
                    sess = new Session();
                    util_Session.killSession(context, LoginActivity.class);
                    finish();
                }
            } else {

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
        // Matches the registration in onResume; unregistering without it would throw.
        unregisterReceiver(changeStatus);
        super.onPause();
    }

    /**
     * Reached from the sync broadcast, the finished poll, search submit and filter reset. Each
     * call inflates the home layout again, persists the connection state, sets the toolbar and
     * title, and then rebuilds the fragments and the bottom navigation.
     */
    public void setHome(){
        setContentView(R.layout.home_responsive_doc);
        util_Persist.storeConnectionState(context, cState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            setSupportActionBar(toolbar);
        }

        Modules m=Helper_Modules.getModule(context,"DOC");
        if(m!=null){
            // The title is kept for onCreatePanelMenu and the reset handler; if the module is
            // missing, the previous value stays.
            appTitle=""+m.getDisplayname();


        }

        // Fragments are placed before the navigation, and both need the layout inflated just
        // above.
        setFolders();
        setBottomNavigation();
    }

    /**
     * Clears and reinflates the navigation menu on every call, so rebuilding the layout does not
     * duplicate items. The back and update items get font-icon drawables.
     */
    private void setBottomNavigation(){

        BottomNavigationView navView = findViewById(R.id.nav_view);

        navView.getMenu().clear();
        AwsomeFontDrawable awsomeFontDrawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        awsomeFontDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awsomeFontDrawable.setTextSize(25);
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_navigation_doc);

        navView.getMenu()
                .findItem(R.id.mnu_dashboard)
                .setIcon(awsomeFontDrawable)
                .setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable awsomeFontDrawable1 = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        awsomeFontDrawable1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awsomeFontDrawable1.setTextSize(25);

        navView.getMenu()
                .findItem(R.id.menu_sync)
                .setIcon(awsomeFontDrawable1)
                .setTitle(getResources().getString(R.string.PX_update));

        // Sync starts updateData and dashboard closes the screen. Returning false keeps the tapped
        // item from being displayed as selected.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected( MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.menu_sync:
                        updateData();

                        break;
                    case R.id.mnu_dashboard:

                        finish();
                        break;

                }

                return false;
            }
        });
    }

    /**
     * Folders are shown only with DOC permission level 1; otherwise a warning is shown and the
     * activity finishes.
     */
    public void setFolders(){

        if (util_Permissions.checkP(context, "DOC", 1)) {
            try {

                // Any exception while building the fragments is printed and the screen stays as it
                // is.
                setParentFolder(parentFolder, searchFiles);


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {

            String message = getString(com.tormevel.flexsummary.R.string.PX_you_do_not_have_sufficient_permissions_to_view_this);
            util_Permissions.permissionsWarning(this, message).show();

            finish();


        }



    }

    @Override
    protected void onDestroy() {

        // Teardown order: cancel a running sync task, stop the poll, unbind if bound, then trim
        // the cache and close the menu controller. Errors in the last two are logged only.
        if(updateAsync!=null){
            updateAsync.cancel(true);
        }
        handler.removeCallbacks(checksyncstatus);
        if(serviceConnected){
            releaseService();
        }

        try {

            util_FileSystem.trimCache(this);
            MenuController.finish();
        } catch (Exception e) {

            L.i("HOME", "EXCEPTION " + e);
        }

        super.onDestroy();

    }

    /**
     * Must run only while bound; callers check serviceConnected first.
     */
    private void releaseService(){
        unbindService(connection);
        connection=null;
        serviceConnected=false;
    }

    /**
     * Click target for views inside the fragments, dispatched by view ID, with the needed ID, URL
     * or filename stored in each view's tag.
     */
    public void onClick(final View v) {
        // Handle clicks for header buttons
        switch (v.getId()) {


            case R.id.image_subscribed:

                // The first three cases request WRITE_EXTERNAL_STORAGE through Dexter;
                // onSameThread delivers the result callbacks on the calling thread.
                Dexter.withActivity(this).withPermissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if(report.areAllPermissionsGranted()){

                            // findViewById on a view returns that view itself when its ID matches,
                            // so the tag comes from the clicked view.
                            TextView fileIDS = (TextView) v.findViewById(R.id.image_subscribed);

                            // Unboxing the tag requires it to be an Integer, the saved-document
                            // ID; any other type throws ClassCastException.
                            int fileID = (int)fileIDS.getTag();

                            doc = Helper_DocumentsSaved.getDocument(context, fileID);

                            if(doc!=null){

                                // The saved row is removed first, then the local file with its
                                // filename in the internal files directory.
                                Helper_DocumentsSaved.deleteID(context, doc.getSaveddocumentId());

                                // Saved copies live directly in the internal files directory under
                                // the stored filename.
                                File fileDel=new File(context.getApplicationContext().getFilesDir(), doc.getFilename());
                                if(fileDel.exists()){
                                    fileDel.delete();
                                }
                            }

                            // Rebuilding the fragments refreshes the saved and unsaved markers.
                            setParentFolder(parentFolder, searchFiles);

                        }

                        // Checked independently of the grant result, so a permanent denial always
                        // leads to the settings dialog.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // User has denied permission permanently, redirect to Settings

                            app_Permissions.showSettingsDialog(DocumentsHomeActivity.this);
                        }



                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();


                break;

            case R.id.image_unsubscribed:

                Dexter.withActivity(this).withPermissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if(report.areAllPermissionsGranted()) {

                            TextView fileIDS = (TextView) v.findViewById(R.id.image_unsubscribed);


                            // Here the tag is the library document ID, not a saved-row ID.
                            int fileID = (int) fileIDS.getTag();

                            Documents doc1 = Helper_Documents.getDocument(context, fileID);

                            if (doc1 != null) {


                                // The saved row is copied from the library document, with the
                                // session's employee ID and the remote data file as its URL. It is
                                // stored before the download starts so the download callbacks can
                                // find it by filename.
                                doc = new DocumentsSaved();
                                doc.setDoclibdocumentId(doc1.getDoclibdocumentId());
                                doc.setEmployeeid(sess.getSession_eid());
                                doc.setFilename(doc1.getFilename());
                                doc.setUrlfile(doc1.getDatafile());
                                doc.setVersion(doc1.getVersion());

                                Helper_DocumentsSaved.Save(context, doc);
                                //Get Internal Storage
                                fullPath=context.getApplicationContext().getFilesDir().toString();


                                // The download runs asynchronously and reports back through
                                // onFileDownloadedSuccess or onFileDownloadedFailed on this
                                // activity.
                                new DownloadFiles(DocumentsHomeActivity.this, doc1.getDatafile(), fullPath, doc1.getFilename(), getString(R.string.PX_saving_file),DocumentsHomeActivity.this).execute();
                            }
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // User has denied permission permanently, redirect to Settings

                            app_Permissions.showSettingsDialog(DocumentsHomeActivity.this);
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();


                break;
                
            case R.id.edit_api:

                Dexter.withActivity(this).withPermissions(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if(report.areAllPermissionsGranted()) {

                            // The tag holds the remote URL; an empty or null tag does nothing.
                            String url = (String) ((ImageView) v.findViewById(R.id.edit_api)).getTag();

                            if (url != null && !url.equalsIgnoreCase("")) {
                                // replaceAll treats "download" as a regex and replaces every
                                // occurrence, so ".../download/12" becomes ".../view/12".
                                url = url.replaceAll("download", "view");



                                try {

                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse(url));
                                    // When no app can handle the URL, the failure is only logged.
                                    startActivity(browserIntent);
                                } catch (ActivityNotFoundException e) {
                                    L.i("DOC", "EXCEPTION not exist" + url);

                                }
                            }
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // User has denied permission permanently, redirect to Settings

                            app_Permissions.showSettingsDialog(DocumentsHomeActivity.this);
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
                break;

            case R.id.open_saved_file:
                // Opening a local copy needs no storage permission, so there is no Dexter request.
                // The tag is the saved filename.
                String fileID = (String) ((TextView) v.findViewById(R.id.open_saved_file)).getTag();


                if (fileID != null && !fileID.equalsIgnoreCase("")) {

                    fullPath = context.getApplicationContext().getFilesDir().toString();
                    File file = new File(fullPath, fileID);
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION; // minimum requirement to read a Content URI
                        browserIntent.setFlags(flags);

                        // The authority must match a FileProvider whose paths cover the files
                        // directory; otherwise getUriForFile throws, which the catch turns into a
                        // toast.
                        browserIntent.setData(FileProvider.getUriForFile(context,"com.tormevel.flexsummary",file));

                        startActivity(browserIntent);


                    }catch(Exception e){
                        // Any failure, including no app for the file type, shows the
                        // unsupported-file toast.
                        Toast.makeText(context,getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * Kept so the search listener and the reset handler can reach the menu after creation.
     */
    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        mActionBarMenu = menu;

        getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);



        // The filter-reset item stays hidden until a query is typed or submitted.
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        ImageView icon = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
        if(icon!=null) {
            icon.setVisibility(View.GONE);
        }
        // Assumes the custom action bar layout contains this text view.
        TextView tView = (TextView)findViewById(R.id.sel_prev_jobtitle);
        tView.setTextSize(16);
        tView.setText(appTitle);

        MenuItem item = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable awsomeFontDrawable = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        awsomeFontDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awsomeFontDrawable.setTextSize(25);
        item.setIcon(awsomeFontDrawable);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();


        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable awsomeFontDrawable1 = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        awsomeFontDrawable1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        awsomeFontDrawable1.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(awsomeFontDrawable1);
        searchView.setOnQueryTextListener(queryListener);

        // Losing focus collapses the search item and clears its text.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the search box loses focus, the item collapses and its text is cleared.
                if (!hasFocus) {
                    mActionBarSearchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }

            }

        });
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Typing only updates the subtitle and the reset item; submitting runs the search and rebuilds
     * the screen.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        private String grid_currentQuery = null;



        // Returning false leaves the default SearchView handling in place.
        @Override public boolean onQueryTextChange(final String pNewQuery) {
            // Called when the action bar search text has changed.



            if (TextUtils.isEmpty(pNewQuery)) {

                getSupportActionBar().setSubtitle(context.getResources().getString(R.string.PX_search));
                grid_currentQuery = null;

            } else {

                grid_currentQuery = pNewQuery;
                MenuController.setMenuResetVisible(mActionBarMenu, true);

            }

            return false;
        }

        @Override public boolean onQueryTextSubmit(final String pQuery) {

            // The search view is collapsed and cleared before the results are built, so the title
            // shows the submitted query instead.
            final SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            searchView.setQuery("",false);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            String actionTitle = context.getResources().getString(R.string.PX_search) + ": " +pQuery;
            TextView tView = (TextView)findViewById(R.id.sel_prev_jobtitle);
            tView.setTextSize(16);
            tView.setText(actionTitle);
            ImageView icon = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
            if(icon!=null) {
                icon.setVisibility(View.GONE);
            }


            MenuController.setMenuResetVisible(mActionBarMenu, true);


            //get Folders
            DOCFolders[] folders = Helper_DocFolders.getFolderTreeFiltred2(context,"");


            // First pass: every folder (empty filter) the user group may read. Files are searched
            // only inside these folders.
            ArrayList<String> folders_ar = new ArrayList<String>();

            filesID = new ArrayList<String>();
            if (folders != null && folders.length > 0) {

                Gson g = new Gson();
                for (DOCFolders current : folders) {

                    // The read column is parsed as a JSON array of usergroup IDs. A null or empty
                    // array means open to all; otherwise the session group must be listed. For
                    // example, ["2","5"] admits group 5 but not group 3.
                    String read_ar[] =  g.fromJson(current.getRead(), String[].class);

                    if (read_ar == null || read_ar.length == 0 || util_String.in_array(read_ar, sess.getSession_usergroup() + "")) {

                        folders_ar.add(current.getDoclibcategoryId() + "");

                    }


                }

            }

            // Files matching the query inside the readable folders become filesID.
            Documents[] files = Helper_Documents.getDocumentsFilter(context,pQuery,folders_ar.toArray(new String[folders_ar.size()]));

            if (files != null && files.length > 0) {

                for (Documents current : files) {

                    filesID.add(current.getDoclibdocumentId() + "");
                }

            }

            // Second pass: folders matching the query. The read filter is applied only when the
            // user lacks DOC permission level 3; with level 3 every match is kept.
            ArrayList<DOCFolders> child = new ArrayList<DOCFolders>();
            DOCFolders[] fold = Helper_DocFolders.getFolderTreeFiltred2(context,pQuery);

            foldersID = new ArrayList<String>();
            if (fold != null && fold.length > 0) {

                Gson g = new Gson();
                for (DOCFolders current : fold) {

                    String read_ar[] =  g.fromJson(current.getRead(), String[].class);

                    if (read_ar == null || read_ar.length == 0 || util_String.in_array(read_ar, sess.getSession_usergroup() + "")) {

                        child.add(current);

                    }

                }
                if ( !util_Permissions.checkP(context, "DOC", 3)) {

                    fold = child.toArray(new DOCFolders[child.size()]);
                }

                for (DOCFolders current : fold) {


                    foldersID.add(current.getDoclibcategoryId() + "");
                }

            }

            MenuController.setMenuResetVisible(mActionBarMenu, true);

            // parentFolder is left unchanged. setHome then rebuilds both fragments in search mode
            // with the new ID lists.
            searchFiles = true;

            setHome();

            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {


            // Resetting leaves search mode, returns to the root folder, rebuilds the screen, hides
            // the reset item and restores the module title.
            case R.id.menu_reset_search_filters:

                searchFiles=false;
                foldersID = new ArrayList<String>();
                filesID = new ArrayList<String>();
                parentFolder = 0;

                setHome();

                MenuController.setMenuResetVisible(mActionBarMenu, false);
                TextView tView = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if(tView!=null){
                    tView.setText(appTitle);
                }



                break;
            case R.id.mnu_search:

                // Makes the search action view visible.
                MenuItem searchMenu = mActionBarMenu.findItem(R.id.menu_search);
                searchMenu.getActionView().setVisibility(View.VISIBLE);
                break;




        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }


    /**
     * With a network connection, the next run time of the five document tables is set to 1000 ms
     * in the past so they are due at once. If the initial check is still pending, only a toast is
     * shown; otherwise a new sync task starts and is kept so onDestroy can cancel it.
     */
    public void updateData() {

        if (NetworkUtil.getConnectivityStatusString(context)) {
            //Schedule the document-related tables for sync

            String sync_modules[] = new String[] { "DOC_files", "customer_details", "DOC_folders", "permissions", "usergroups" };

            Helper_Sync.bulkSetNext(context,sync_modules,System.currentTimeMillis()-1000);

            if(serviceCheck){
                //ALREADY SYNC START
                Toast.makeText(context, context.getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }else {
                updateAsync = (SyncListAsync) new SyncListAsync(this,cState).execute();
            }
        } else {

            Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();

        }
    }




    /**
     * Sync task started by updateData, cancelled in onDestroy if set.
     */
    SyncListAsync updateAsync=null;


    Fragment newContentFolder=null;


    /**
     * Called by both fragments and by every refresh. Records the folder and mode, passes the
     * folder ID lists only in search mode, then builds the files fragment for the same folder.
     */
    @Override
    public void setParentFolder(int id1,boolean searchFiles) {

        Bundle bundle = new Bundle();

        bundle.putInt("parentFolder", id1);
        parentFolder = id1;
        this.searchFiles = searchFiles;
        if(this.searchFiles){

            bundle.putBoolean("searchFiles", this.searchFiles);
            bundle.putStringArrayList("FOLDERS", foldersID);
        }

        newContentFolder = new FoldersFragment();
        newContentFolder.setArguments(bundle);

        switchContent(newContentFolder);

        // The files fragment comes last because switchContentDocuments decides the final
        // visibility of both frames.
        setDocuments( id1);
    }


    /**
     * Records the fragment and shows the folders frame before replacing its content. commit is
     * asynchronous, so the swap happens on a later main-loop pass.
     */
    public void switchContent(final Fragment f) {

        mContent = f;

        try {
            try {
                FrameLayout frameContentSplit = (FrameLayout) findViewById(R.id.folders_frame);
                if (frameContentSplit != null) {
                    frameContentSplit.setVisibility(View.VISIBLE);
                }

                getSupportFragmentManager().beginTransaction().replace(R.id.folders_frame, f).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the documents frame and then adjusts visibility. In browse mode, the folders frame
     * hides when the folder has no readable subfolders, and the documents frame hides when it has
     * no documents. In search mode, the documents frame follows whether filesID is empty.
     */
    public void switchContentDocuments(final Fragment f) {

        mContent = f;

        try {

            try {
                FrameLayout frameContentSplit = (FrameLayout) findViewById(R.id.documents_frame);
                frameContentSplit.setVisibility(View.VISIBLE);

                getSupportFragmentManager().beginTransaction().replace(R.id.documents_frame, f).commit();

                FrameLayout frameContentSplitFolders = (FrameLayout) findViewById(R.id.folders_frame);
                if (!searchFiles) {
                    if (!foldersExist(parentFolder) && frameContentSplitFolders != null) {
                        frameContentSplitFolders.setVisibility(View.GONE);
                    }


                    if (!fileExist(parentFolder)) {
                        frameContentSplit.setVisibility(View.GONE);
                    }
                }else{

                    if(filesID.size()>0) {
                        frameContentSplit.setVisibility(View.VISIBLE);
                    }else {
                        frameContentSplit.setVisibility(View.GONE);
                    }

                    if(foldersID.size()>0) {

                        frameContentSplitFolders.setVisibility(View.VISIBLE);
                    }else{
                        frameContentSplitFolders.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Polls the bound service every 1000 ms, also while it is still unbound, until doCheck returns
     * 0. The counter goes 1, 2, 3 across runs. A RemoteException ends polling, because nothing is
     * reposted.
     */
    Runnable checksyncstatus = new Runnable() {


        @Override
        public void run() {
            try {
                if(service!=null) {
                    if (service.doCheck(control) == 0) {

                        setHome();

                        // Cleared after the home layout is built, so later resumes call setHome
                        // directly and updateData may start a sync.
                        serviceCheck=false;
                    } else {

                        handler.postDelayed(this, 1000);
                    }
                }else{
                    handler.postDelayed(this, 1000);

                }
                control++;


            } catch (RemoteException e) {


            }

        }
    };

    /**
     * Builds the files fragment for the given folder; the file ID list is passed only in search
     * mode.
     */
    public void setDocuments(int parent) {

        Bundle bundle = new Bundle();
        if(searchFiles){

            bundle.putBoolean("searchFiles", searchFiles);
            bundle.putStringArrayList("FILES", filesID);

        }
        bundle.putInt("parentFolder", parent);
        Fragment newContentDocuments = new FilesFragment();
        newContentDocuments.setArguments(bundle);

        switchContentDocuments(newContentDocuments);


    }

    /**
     * True when the folder has at least one subfolder visible to the session's group. The
     * per-folder read check applies only without DOC level 3, so a level 3 user sees every
     * subfolder the helper returns.
     */
    boolean foldersExist(int parent) {

        Gson g = new Gson();

        ArrayList<DOCFolders> child = new ArrayList<DOCFolders>();
        //Folders Filtered
        DOCFolders[] folders = Helper_DocFolders.getFolderTreeFiltred(context,parent,sess.getSession_usergroup()+"");

        if (folders != null && folders.length > 0) {

            for (DOCFolders current : folders) {

                String read_ar[] =  g.fromJson(current.getRead(), String[].class);

                if (read_ar == null || read_ar.length == 0 || util_String.in_array(read_ar, sess.getSession_usergroup() + "")) {

                    child.add(current);

                }

            }
            //no view permission on documents
            if ( !util_Permissions.checkP(context, "DOC", 3)) {

                folders = child.toArray(new DOCFolders[child.size()]);
            }

            if(folders==null || folders.length==0){
                return false;
            } else{
                return true;
            }}

        return false;


    }

    /**
     * True when at least one document has this folder as its parent; no read check is made here.
     */
    boolean fileExist(int parent) {

        Documents[] childDocuments = Helper_Documents.getParentDocuments(context, parent);

        if(childDocuments==null || childDocuments.length==0){
            return false;
        } else{
            return true;
        }



    }

    /**
     * Internal files directory path, set by both the save and open handlers before use.
     */
    String fullPath="";

    /**
     * Finds the row stored before the download by filename, writes the size field into it, and
     * refreshes the fragments.
     */
    @Override
    public void onFileDownloadedSuccess(String filename) {


        DocumentsSaved doc=Helper_DocumentsSaved.getDocumentByFilename(context, filename);

        if(doc!=null){
            doc.setSize(size);
            Helper_DocumentsSaved.Update(context, doc);
        }

        setParentFolder(parentFolder, searchFiles);

    }

    double size=0;
    @Override
    public void onFileDownloadedFailed(String filename) {

        DocumentsSaved doc=Helper_DocumentsSaved.getDocumentByFilename(context, filename);

        if(doc!=null){

            Helper_DocumentsSaved.deleteID(context, doc.getSaveddocumentId());
        }




        setParentFolder(parentFolder, searchFiles);

    }



    /**
     * Last fragment passed to either switch method.
     */
    Fragment mContent=null;

    /**
     * Converts the binder to the AIDL interface, marks the activity as bound, and sends one
     * doCheck(1) after 500 ms; the regular polling is done by checksyncstatus.
     */
    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DocumentsHomeActivity.this.service = SyncCheckService.Stub.asInterface(service);

            serviceConnected=true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {
                        if (DocumentsHomeActivity.this.service != null) {


                            DocumentsHomeActivity.this.service.doCheck(1);
                        }
                    } catch (RemoteException re) {

                    }

                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // With the service reference null, the poll keeps reposting until a reconnect.
            // serviceConnected stays true, so onDestroy still unbinds.
            service = null;
        }
    }



}
