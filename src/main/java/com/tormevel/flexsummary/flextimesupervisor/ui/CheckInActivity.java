/*
 * Runs a time-and-attendance screen where employee and subcontractor NFC cards are tapped to check
 * in or out at one selected project. onResume loads the persisted connection state and session,
 * then either opens the project picker when no project id is set or prepares NFC, sound players, a
 * ten-second alert timer and location permissions; onProjectSelected does the same preparation if
 * the timer is not yet running. Each accepted tag read in onNewIntent goes through startCard,
 * which looks up the person, builds a UP_TA_CheckIn and picks the direction from the stored
 * ta_status, and then endCard, which attaches location, queues InsertEmployeeTask, checks
 * mandatory training and fills the popup. A bound sync-check service is polled every second until
 * it reports zero; until then updateData does not start SyncListAsync itself. The fields dialog,
 * transaction, employee, subemployee and incoming carry one scan from startCard to endCard and are
 * cleared at the end of endCard.
 */
package com.tormevel.flexsummary.flextimesupervisor.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Alert;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Alert;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.flextimesupervisor.util.ConnectControl;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckInActivity extends BaseActivity implements LocationListener, ProjectRecycleViewAdapter.ProjectAdapterListener {

    public static String TAG = CheckInActivity.class.getSimpleName();
    Context context;
    Activity activity;
    Dialog dialog;
    SyncCheckService service;
    private static Timer syncCheck;
    /**
     * Static, so it is shared by every instance of this activity. onProjectSelected reads null
     * here to mean the scan screen has not been set up since the last onPause.
     */
    private static Timer notifictaionControl;
    Session sess;
    MediaPlayer mPlayer;
    MediaPlayer gPlayer;
    ImageView logo;
    /**
     * Raw string of the most recent NFC tag read in onNewIntent.
     */
    String tag;
    /**
     * Direction of the current scan: true for a check-in, set in startCard when the stored
     * ta_status is 0.
     */
    boolean incoming;

    final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    AdditionServiceConnection connection;
    PendingIntent pendingIntent;
    AlarmManager alarmManager = null;
    boolean exited = false;
    Project aProject = null;
    ManditoryTraining[] projectManditory = null;
    /**
     * Scan in progress, created in startCard and set back to null at the end of endCard; onPause
     * saves it if it was accepted but never submitted.
     */
    UP_TA_CheckIn transaction = null;

    /**
     * Written to the saved instance state under "lastSyncPush" and reset to 0 in onDestroy when
     * the activity is finishing.
     */
    Long LastPush = Long.valueOf(0);

    private PowerManager.WakeLock wl = null;

    TextView projectLabel;
    LinearLayout scanLayout;
    LinearLayout alertLayout;

    /**
     * Number of ten-second timer ticks between forced alert reloads. After a reload alertControl
     * is 2 and reaches 180 on the 179th following tick, so the reload comes roughly every 30
     * minutes.
     */
    int alertRefresh = 180;
    /**
     * Index of the next alert to display; updateNotifications rotates it through the alerts array.
     */
    int alertCount = 0;
    int alertControl = 0;

    Alert[] alerts;

    final Handler handler = new Handler();

    private final String LOGO_OPTION = "opt_logo";

    /**
     * Stays true until checksyncstatus sees the bound service report a count of 0. It is saved and
     * restored across recreation, so a recreated activity does not bind the service again once it
     * is false.
     */
    Boolean serviceCheck = true;
    /**
     * Set false by startCard and true once endCard has queued the save; onPause uses it with
     * TransactionOk to spot an accepted scan that was never stored.
     */
    Boolean TransactionSubmitted = true;
    /**
     * Cleared whenever a tag is rejected (wrong customer, wrong type, unknown person, duplicate
     * tap), which stops endCard from running and stops onPause from saving.
     */
    Boolean TransactionOk = true;

    /**
     * Last accepted scan, kept static so the ten-second duplicate check in startCard still works
     * after the activity is recreated.
     */
    static UP_TA_CheckIn previousTransaction = null;
    /**
     * Popup handed to the delayed three-second dismissal in dissmisPrevious; static like
     * previousTransaction.
     */
    static Dialog previousDialog;
    
    /**
     * Counter passed to service.doCheck; reset to 1 in onCreate and increased by one on each poll.
     */
    int control = 1;

    Boolean serviceConnected = false;
    /**
     * While true, entering a project triggers an automatic updateData 1.2 seconds later and the
     * "already in sync" toast is suppressed. It is set true again whenever the project picker is
     * shown.
     */
    boolean firstUpdate=true;

    private NfcAdapter mAdapter;
    /**
     * Registered in onResume only when GPS is on, but onPause always tries to unregister it, which
     * is why that call sits in a try block.
     */
    private final NetworkChangeReceiver changeWifiReceiver = new NetworkChangeReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
            // Only the connectivity-change action is handled; the scan bar image switches between
            // its normal and off backgrounds.
            if(CONNECTIVITY_CHANGE_ACTION.equals(action)){
                if(isConnected(context)){
                    hideErrorsBar(true);
                }else{
                    hideErrorsBar(false);
                }
            }
        }
    };

    SyncListAsync updateAsync = null;
    View mDecorView;
    Boolean _LOCKED = false;

    /**
     * Time in milliseconds of the last NFC intent that got past the debounce in onNewIntent; null
     * until the first read.
     */
    Long last = null;

    Employee_m employee = null;
    SubEmployee_m subemployee=null;
    /**
     * True when the current card has type "03" and is looked up as a subcontractor employee.
     */
    Boolean isSupplier = false;
    
    LocationManager gpsservice;

    /**
     * Latest position, updated by onLocationChanged and getLocation; endCard copies it into the
     * transaction when it is not null.
     */
    Location location;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    ConnectionState cState;

    ProjectRecycleViewAdapter projectAdapter;

    /**
     * Alert count seen at the last display, compared each tick to detect that the stored alert
     * list changed size.
     */
    int alertsSize = 0;
    /**
     * Forces updateNotifications to reload the alerts on its next tick; set on a size change, on a
     * null result and after a project is chosen.
     */
    boolean updateAlerts = false;

    /**
     * getActiveNetworkInfo returns null when no network is active, so that case and a network that
     * is not yet connected both give false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application context used for helpers, toasts and Glide, so those calls do not hold on to
        // the activity.
        context=getApplicationContext();
        activity=this;
        
        setContentView(R.layout.checkin);

        cState = util_Persist.retrieveConnectionState(context);


        mDecorView = getWindow().getDecorView();

        Toolbar toolbar = (Toolbar)  this.findViewById(R.id.toolbar);

        TextView te = (TextView) toolbar.findViewById(R.id.toolbar_text);

        if (te != null) {

            // Toolbar title comes from the display name of the module with code "TA"; if that
            // module is not stored, the layout's own text is kept.
            Modules m = Helper_Modules.getModule(context, "TA");
            if (m != null) {
                te.setText("" + m.getDisplayname());
            }
        }

        projectLabel = (TextView) findViewById(R.id.projectText);

        // Restores the polling and first-update flags so a recreated activity neither rebinds a
        // service that already finished nor repeats its first automatic sync.
        if (savedInstanceState != null) {
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            firstUpdate = savedInstanceState.getBoolean("firstUpdate");
        }
        if (serviceCheck) {
            connection = new AdditionServiceConnection();
            Intent in = new Intent();
            // The sync-check service is bound through an explicit package and class name;
            // AdditionServiceConnection receives the binder.
            in.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(in, connection, Context.BIND_AUTO_CREATE);
        }
        
        control = 1;
        // Exceptions from the bulk status update are ignored so the screen still opens.
        try {
            Helper_Sync.bulkUpdateStatus(context, ConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
        }

        setBottomNavigation();
    }

    public void updateData() {

        // Without connectivity only a toast is shown and nothing is synced.
        if (NetworkUtil.getConnectivityStatusString(context)) {


            ArrayList<SyncMaster> pushSyncs = new ArrayList<>();

            ArrayList<SyncMaster> syncMasters = Helper_Sync.getSyncActive(context);
            
            // Only the four sync entries needed by this screen are passed on: check-in uploads,
            // employee and supplier TA status, and alerts.
            if (syncMasters != null && syncMasters.size() > 0) {
                for (SyncMaster aSyncMaster: syncMasters) {
                    if (aSyncMaster.getName().equalsIgnoreCase("up_ta_checkin") ||
                            aSyncMaster.getName().equalsIgnoreCase("employeeTAstatus") ||
                            aSyncMaster.getName().equalsIgnoreCase("supplierTAstatus") ||
                            aSyncMaster.getName().equalsIgnoreCase("alerts")) {
                        pushSyncs.add(aSyncMaster);
                    }
                }
            }

            // While the bound service is still reporting work, no second sync is started; the
            // toast appears only for manual updates, since firstUpdate is true during the
            // automatic one.
            if (serviceCheck) {
                if (!firstUpdate) {
                    Toast.makeText(context, "" +getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Runs the filtered sync list in the background; the task is kept so onDestroy can
                // cancel it.
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState, pushSyncs, true).execute();

            }
        } else {
            Toast.makeText(context, "" +getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void setBottomNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);

        AwsomeFontDrawable mnu1 = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        mnu1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mnu1.setTextSize(25);

        // Clearing before inflating keeps repeated calls from stacking duplicate menu items.
        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_settings_sup);

        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(mnu1).setTitle(""+getResources().getString(R.string.PX_back));

        AwsomeFontDrawable mnu2 = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        mnu2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mnu2.setTextSize(25);


        navView.getMenu().findItem(R.id.mnu_update).setIcon(mnu2).setTitle(""+getResources().getString(R.string.PX_update));


        // Badge shows the number of check-ins still waiting to be pushed and is attached to
        // whatever item sits at position 1 of the inflated menu; with a count of 0 no badge is
        // created.
        int taCount = Helper_TA_CheckIn.totalCountPush(context);
        if (taCount > 0) {
            BadgeDrawable dm = navView.getOrCreateBadge(navView.getMenu().getItem(1).getItemId());
            dm.setVisible(true);
            dm.setNumber(taCount);
            dm.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable mnu7 = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
        mnu7.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mnu7.setTextSize(25);

        navView.getMenu().findItem(R.id.menu_pswitch).setIcon(mnu7).setTitle(""+getResources().getString(R.string.PX_change_PROJECTTEXT));

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.menu_pswitch:

                        // Changing project writes a project id of 0 to the persisted session
                        // before the picker opens, so a later onResume also shows the picker until
                        // a project is chosen.
                        if (sess == null){
                            sess = util_Persist.retrieveSession(context);
                        }
                        sess.setSession_pid(0);
                        util_Persist.storeSession(context, sess);

                        //Go to Session Selector
                        firstUpdate=true;

                        showProject();
                        break;
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                }
                // Returning false leaves no item shown as selected, so the bar acts as a row of
                // buttons.
                return false;
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putLong("lastSyncPush", LastPush);
        state.putBoolean("serviceControl", serviceCheck);
        state.putBoolean("firstUpdate", firstUpdate);

        super.onSaveInstanceState(state);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // removeCallbacks comes first so each resume leaves only one polling runnable queued,
        // starting one second later.
        if (serviceCheck) {
            handler.removeCallbacks(checksyncstatus);
            handler.postDelayed(checksyncstatus, 1000);
        }

        gpsservice = (LocationManager) getSystemService(LOCATION_SERVICE);

        boolean gpsEnabled = gpsservice.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // With GPS off, the location settings screen opens and the rest of the setup is skipped;
        // onResume runs again when the user comes back.
        if (!gpsEnabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            _LOCKED = true;

            IntentFilter iF = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
            registerReceiver(changeWifiReceiver, iF);

            exited=false;

            cState = util_Persist.retrieveConnectionState(context);
            sess = util_Persist.retrieveSession(context);

            // A missing connection state sends the user to LoginActivity and closes this screen.
            if (cState != null) {


                // A project id above 0 means a project is already chosen, so the scan screen is
                // prepared; otherwise the project picker opens.
                if (sess.getSession_pid() > 0) {

                    aProject = Helper_Project.getProject(context, sess.getSession_pid());
                    try {
                        projectManditory = Helper_ManditoryTraining.getProjectIDS(context, sess.getSession_pid());
                    } catch (Exception e) {
                    }
                    mAdapter = NfcAdapter.getDefaultAdapter(this);

                    util_NFC.setNfcAdapter(mAdapter, this);

                    logo = (ImageView) findViewById(R.id.img_company_logo);
                    setProjectDetails();

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Players are created only once and reused; onDestroy releases them.
                    if (mPlayer == null) mPlayer = MediaPlayer.create(context, R.raw.fail);
                    if (gPlayer == null) gPlayer = MediaPlayer.create(context, R.raw.good);

                    if (aProject == null) {
                        aProject = Helper_Project.getProject(context, sess.getSession_pid());
                    }

                    // A new Timer is started on every resume and cancelled in onPause; its first
                    // tick runs at once and then every ten seconds.
                    notifictaionControl = new Timer();
                    notifictaionControl.schedule(new notificationTimer(), 0, 10000);

                    scanLayout = (LinearLayout) findViewById(R.id.control_scanbar);
                    alertLayout = (LinearLayout) findViewById(R.id.control_alerts);

                    Dexter.withActivity(this)
                            .withPermissions(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // getLocation runs whatever the permission result; if
                                    // permission is missing, its SecurityException is caught
                                    // there.
                                    getLocation();

                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // show alert dialog navigating to Settings
                                        app_Permissions.showSettingsDialog(CheckInActivity.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continues the request without showing a rationale.
                                    token.continuePermissionRequest();
                                }
                            }).
                            onSameThread().
                            check();

                } else {
                        firstUpdate = true;
                        showProject();
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                this.finish();
            }

            // The automatic sync runs 1.2 seconds after entry and clears firstUpdate first, so
            // later resumes do not repeat it.
            if (sess != null && firstUpdate) {
                if (sess.getSession_pid() > 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstUpdate = false;
                            updateData();
                        }
                    }, 1200);
                }
            }
        }
    }

    private void setProjectDetails() {
        // Expects the session project id to match a stored project, because the label below reads
        // it without a null check.
        aProject = Helper_Project.getProject(context, sess.getSession_pid());
        projectManditory = Helper_ManditoryTraining.getProjectIDS(context, sess.getSession_pid());
        projectLabel.setText(aProject.getSitename() + "\n[" + aProject.getProjectReference() + "]");

        try {


            // With the logo option on, the project's own photo (its project id plus ".jpg" in
            // photo path type 4) is shown, or a blank project image; otherwise the company logo
            // "cslogo.png" from photo path type 9 is shown, and nothing is loaded when that file
            // is absent.
            if (util_Persist.getOptionBoolean(context, LOGO_OPTION)) {

                String directory_path = util_FileSystem.getPhotoPath(context, 4);
                File mypath = new File(directory_path , aProject.getProjectid() + ".jpg");

                if (mypath.exists()) {
                    // Files are passed to Glide as FileProvider content URIs under the app's
                    // authority.
                    android.net.Uri photoURI = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary",
                            mypath);

                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(logo);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_project)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(logo);
                }
            } else {

                String directory_path = util_FileSystem.getPhotoPath(context, 9);
                File mypath = new File(directory_path, "cslogo.png");

                if (mypath.exists()) {

                    android.net.Uri photoURI = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary",
                            mypath);

                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(logo);
                }
            }
        } catch (Exception e) {
            //Fail Silently
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(changeWifiReceiver != null){
            // The receiver may not be registered (for example when onResume returned early with
            // GPS off), so the unregister failure is only printed.
            try {
                unregisterReceiver(changeWifiReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (syncCheck != null) {
            syncCheck.cancel();
            syncCheck.purge();
            syncCheck = null;
        }

        if (notifictaionControl != null) {
            notifictaionControl.cancel();
            notifictaionControl.purge();
            notifictaionControl = null;
        }

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }

        exited=true;

        //Save a scanned transaction that has not been submitted yet

        if ((!TransactionSubmitted) && TransactionOk) {
            if ((employee != null) || (subemployee != null)) {
                if (transaction != null) {
                    new InsertEmployeeTask(this, employee,subemployee, transaction,incoming).execute();
                }
            }
        }

        // gpsservice was assigned at the start of onResume, so it is set here; location updates
        // stop while the screen is not in front.
        gpsservice.removeUpdates(this);
    }

    public void hideErrorsBar(boolean connected){

        ImageView img = (ImageView) findViewById(R.id.scanbar);
        if (img != null) {
            if(connected){
                img.setBackgroundResource(R.drawable.scanbar);
            }else{
                img.setBackgroundResource(R.drawable.scanbar_off);
            }
        }
    }

    /**
     * Polls the bound service once a second. A count of 0 ends polling and clears serviceCheck,
     * after which updateData may start its own sync. Any other count, or a service not yet bound,
     * queues another check. The control value passed goes 1, 2, 3 and so on.
     */
    Runnable checksyncstatus = new Runnable() {
        @Override
        public void run() {
            try {

                if (service != null) {
                    int count = service.doCheck(control);
                    if (count == 0) {
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }

                control=control+1;

            } catch (RemoteException e) {
            }
        }
    };

    @Override
    protected void onDestroy() {

        // LastPush is reset only on a real finish, not on a configuration change.
        if (isFinishing()) {
            LastPush = Long.valueOf(0);
        }

        if (updateAsync!=null){
            updateAsync.cancel(true);
        }

        if (mPlayer!=null){
            mPlayer.release();
        }

        if (gPlayer!=null){
            gPlayer.release();
        }

        // Unbinding only after onServiceConnected has run; any failure is printed and the rest of
        // the teardown still happens.
        try {
            if (serviceConnected)
                releaseService();
        }catch (Exception e){e.printStackTrace();}

        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    private void releaseService() {
        // Clears the connection and the flag so onDestroy does not unbind twice.
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // Converts the raw binder into the AIDL SyncCheckService proxy used by
            // checksyncstatus.
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;

            // One extra check with control value 1 runs half a second after binding, independently
            // of the polling runnable.
            new Handler().postDelayed(new Runnable() {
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
            // With service null, checksyncstatus keeps retrying every second rather than calling a
            // dead binder.
            service = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //Prevent double reads
        if ((last == null)  || (last < (System.currentTimeMillis() - 1000))) {
            //Store time
            last = System.currentTimeMillis();

            // Any popup from the previous scan is closed before this card is handled.
            dissmisPrevious(true);

            tag = util_NFC.readTag(context,intent);

            TransactionOk=true;

            // Only 34-character tags are treated as cards; any other length just plays the failure
            // sound.
            if (tag.length() == 34 ) {

                // Cards issued to another customer than the one in the stored connection state are
                // rejected with the failure sound and a toast.
                if (!util_NFC.getCustomerFromTag(tag).equalsIgnoreCase(cState.getCustomerid())) {
                    //error sound
                    mPlayer.start();

                    Toast.makeText(CheckInActivity.this,
                            "" + this.getResources().getString(R.string.PX_wrong_customer_card),
                            Toast.LENGTH_SHORT).show();

                    dissmisPrevious(true);

                    TransactionOk = false;

                    return;
                } else {

                    // Type "01" is looked up as an employee and "03" as a subcontractor employee;
                    // every other type is rejected.
                    if ((util_NFC.getTypeFromTag(tag).equalsIgnoreCase("01"))||(util_NFC.getTypeFromTag(tag).equalsIgnoreCase("03"))) {
                        // Start Card
                        if (startCard(tag)) {

                            endCard(tag);

                        }
                    }else{
                        //error sound
                        mPlayer.start();

                        Toast.makeText(CheckInActivity.this,
                                "" + this.getResources().getString(R.string.PX_not_an_EMPLOYEETITLE_id),
                                Toast.LENGTH_SHORT).show();

                        dissmisPrevious(true);
                        TransactionOk=false;

                        return;
                    }
                }

            } else{
                mPlayer.start();
            }
        }
    }

    /**
     * With immediate true, the handed-off popup and the current one are dismissed now. With false,
     * the current popup is handed to previousDialog and dismissed three seconds later.
     */
    public void dissmisPrevious(Boolean immediate) {
        try {

            if (previousDialog != null) {
                try {
                    // Dismissal is skipped while the activity is finishing, and any exception from
                    // it is printed and ignored.
                    if (!isFinishing() && previousDialog.isShowing()) {
                        previousDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!immediate) {
                previousDialog = dialog;

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // The delayed runnable acts only if previousDialog and dialog still refer
                        // to the same popup when it fires.
                        if (previousDialog == dialog) {
                            if (previousDialog != null) {
                                try {
                                    if (!isFinishing() && previousDialog.isShowing()) {
                                        previousDialog.dismiss();
                                        previousDialog = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (dialog != null) {
                                try {
                                    if (!isFinishing() && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 3000);
            } else {
                if (dialog != null) {
                    try {
                        if (!isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            //Silent Fail
        }
    }

    protected boolean startCard(String key) {
        isSupplier=false;

        TransactionSubmitted = false;

        // Type "03" marks a subcontractor card; every other accepted type is treated as an
        // employee card.
        if (util_NFC.getTypeFromTag(key).equalsIgnoreCase("03")) {
            isSupplier = true;
        }
        //Get employee
        int employeeid = util_NFC.getIDFromTag(key);

        // The other person field is cleared so endCard and InsertEmployeeTask see exactly one of
        // employee and subemployee.
        if (isSupplier) {
            employee = null;
            subemployee = Helper_SubEmployee.getSubemployee(context, employeeid);
        } else {
            subemployee = null;
            employee = Helper_Employee.getEmployee(context, employeeid);
        }
        
        // An unknown id ends the scan with a toast and no popup.
        if ((employee == null)&&(subemployee==null)) {
            Toast.makeText(context,
                    "" +getResources().getString(R.string.PX_EMPLOYEETITLE_not_found), Toast.LENGTH_SHORT).show();
            TransactionOk=false;
            dissmisPrevious(true);
            return TransactionOk;
        }

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cpopup);

        // The popup's window attributes are copied, widened to fill the screen and applied once
        // the dialog is shown.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(wmlp);

        transaction = new UP_TA_CheckIn();

        if (isSupplier) {
            transaction.setEmployeeid(employeeid);
            transaction.setCompanyid(subemployee.getSubid());
        } else {
            transaction.setEmployeeid(employeeid);
            // Own employees get company id 0; InsertEmployeeTask uses a company id above 0 to
            // decide that the record to update is a subcontractor employee.
            transaction.setCompanyid(0);
            if (employee != null) {
                transaction.setDayid(employee.getTa_dayid());
            }
        }

        // Time is stored in whole seconds since the epoch.
        transaction.setTime(System.currentTimeMillis() / 1000);

        if (aProject != null) {
            transaction.setProjectid(aProject.getProjectid());
        }

        // A second tap by the same person and company within 10 seconds is rejected. With a
        // previous time of 1000, a scan at 1007 gives 7 and is refused; one at 1012 is accepted.
        if (previousTransaction != null){

            if ((previousTransaction.getEmployeeid() == transaction.getEmployeeid()) &&
                    (previousTransaction.getCompanyid() == transaction.getCompanyid())){
                //Transaction matches previous
                if (((transaction.getTime() - previousTransaction.getTime()) < 10 )){

                    //Check Time too close together
                    Toast.makeText(this,
                            "" + getResources().getString(R.string.PX_already_recorded),
                            Toast.LENGTH_SHORT).show();

                    dissmisPrevious(true);

                    TransactionOk =false;

                    return TransactionOk;
                }
            }
        }

        // Only accepted scans become the reference for the duplicate check.
        previousTransaction = transaction;

        // A stored ta_status of 0 makes this scan a check-in and any other value a check-out;
        // InsertEmployeeTask then flips the stored status.
        if (isSupplier) {
            if (subemployee != null) {
                if (subemployee.getTa_status() == 0) {
                    incoming = true;
                } else {
                    incoming = false;
                }
            }
        } else {
            if (employee != null) {
                if (employee.getTa_status() == 0) {
                    incoming = true;
                } else {
                    incoming = false;
                }
            }
        }

        return TransactionOk;
    }

    protected void endCard(String key) {

            // Latitude and longitude are stored as strings and only when a fix is already known;
            // otherwise the transaction has no position.
            if (location != null) {
                transaction.setLat("" + location.getLatitude());
                transaction.setLon("" + location.getLongitude());
            }

            // The save is queued before the popup is built, and TransactionSubmitted is set so
            // onPause does not store the same scan again.
            new InsertEmployeeTask(this,employee, subemployee, transaction,incoming).execute();
            TransactionSubmitted=true;

        Boolean trainingIssue = false;

        // Mandatory training is checked only on check-in and only when the project has mandatory
        // training ids.
        if ((projectManditory != null) && (projectManditory.length > 0) && (incoming)) {

            boolean manditoryOk=true;
            if (isSupplier) {
                try {
                    if (subemployee != null) {
                        manditoryOk = Helper_SubEmployeeTraining.EmployeeManditoryCheck(context, projectManditory, subemployee.getSubemployeeId());
                    }
                } catch (Exception ex) {
                    //Fail silently
                }
            } else {
                if (employee != null) {
                    manditoryOk =
                            Helper_EmployeeTraining.EmployeeManditoryCheck(context, projectManditory, employee.getEmployeeId());
                }
            }

            // A failed check is recorded as a "TM_failedManditory" event whose source id is
            // company id and employee id joined by an underscore, for example "0_57" for own
            // employee 57.
            if (!manditoryOk) {
                trainingIssue = true;
                UP_Event evt = new UP_Event();
                evt.setSource("TM_failedManditory");
                evt.setSourceid(transaction.getCompanyid()+ "_" + transaction.getEmployeeid());
                evt.setProjectid(sess.getSession_pid());
                evt.setDate(transaction.getTime());
                evt.setBy(sess.getSession_eid());
                evt.setCompanyid(sess.getCompany());

                new FailedTrainingTask(this, evt).execute();
            }
        }

        // startCard always creates the popup before returning true, so this return is a guard.
        if (dialog==null) {
            return;
        }

        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.pop_parent_element);
        TextView msg = (TextView) dialog.findViewById(R.id.textStatus);

        ImageView img_dir = (ImageView) dialog.findViewById(R.id.img_dir);


        // Check-out shows the sign-out icon rotated 180 degrees on the check-out colour; check-in
        // shows the sign-in icon on the check-in colour.
        if (!incoming) {

            mainLayout.setBackgroundResource(R.color.ta_checkout);

            if (img_dir != null) {
                img_dir.setRotation(180);

                img_dir.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_sign_out_alt), context.getResources().getColor(R.color.ta_checkout)));
            }

            if (msg != null) {
                msg.setText("" + getResources().getString(R.string.PX_check_out));
            }
        } else {

                if (img_dir != null) {
                    img_dir.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_sign_in_alt), context.getResources().getColor(R.color.ta_checkin)));
                }

                mainLayout.setBackgroundResource(R.color.ta_checkin);

            if (msg != null) {
                msg.setText("" + getResources().getString(R.string.PX_check_in));
            }
        }

        // A training problem shows the warning block and overrides the direction colour with the
        // bad-class colour.
        if (trainingIssue) {
            LinearLayout trainingLayout = (LinearLayout) dialog.findViewById(R.id.mandatory_training_wrapper);

            if (trainingLayout != null) {
                trainingLayout.setVisibility(View.VISIBLE);
                mainLayout.setBackgroundResource(R.color.class_bad);
            }
        }

        if (isSupplier) {
            if ((subemployee == null) && (employee != null)) {
                isSupplier=false;
            }
        }

        ImageView img = (ImageView) dialog.findViewById(R.id.img_employee_photo);

        // Photos are read by person id plus ".jpg" from photo path type 3 for subcontractor
        // employees and type 2 for employees, cropped to a circle, with a blank employee image
        // when the file is missing.
        try {
            if (isSupplier) {

                String directory_path = util_FileSystem.getPhotoPath(context, 3);

                File mypath = new File(directory_path, subemployee.getSubemployeeId() + ".jpg");

                if (mypath.exists()) {
                    android.net.Uri photoURI = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary",
                            mypath);

                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(img);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(img);
                }

            } else {

                String directory_path = util_FileSystem.getPhotoPath(context, 2);

                File mypath = new File(directory_path, employee.getEmployeeId() + ".jpg");

                if (mypath.exists()) {
                    android.net.Uri photoURI = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary",
                            mypath);

                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(img);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(img);
                }
            }
        } catch (Exception ex){
            //Fail Silently
        }

        TextView nameview = (TextView) dialog.findViewById(R.id.txt_employee_name);

        if (isSupplier) {
            if (subemployee != null) {
                nameview.setText(subemployee.getFirstname() + " " + subemployee.getSurname());
            }
        } else {
            if (employee != null) {
                nameview.setText(employee.getFirstname() + " " + employee.getSurname());
            }
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM", java.util.Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss" , java.util.Locale.ENGLISH);

        TextView timeView = (TextView) dialog.findViewById(R.id.txt_employee_time);
        TextView dateView = (TextView) dialog.findViewById(R.id.txt_employee_date);
        // Stored seconds are multiplied by 1000 because SimpleDateFormat takes milliseconds.
        timeView.setText("" + timeFormat.format(transaction.getTime() * 1000));
        dateView.setText("" + dateFormat.format(transaction.getTime() * 1000));

        // The popup is left up for three seconds before it is dismissed.
        dissmisPrevious(false);

        // Clearing the shared scan state means the next card starts fresh; InsertEmployeeTask
        // already holds its own references.
        transaction = null;
        employee = null;
        subemployee = null;
    }

    public static int getDrawableByName(String name, Context callerContext)
    {
        // getIdentifier returns 0 when no drawable has that name, which selects the warning
        // triangle instead.
        int resId = callerContext.getResources().getIdentifier(name, "drawable", callerContext.getPackageName());

        if (resId == 0) {
            resId = R.drawable.fa_exclamation_triangle;
        }

        return resId;
    }

    private void updateNotifications() {
        // The timer calls this from its own thread, so all view and alert work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {

                //Get the Alerts or check for state change
                Alert[] newalerts = Helper_Alert.getAlerts(context, sess.getSession_pid());

                if (newalerts != null) {
                    if (newalerts.length != alertsSize) {
                        updateAlerts = true;
                    }
                } else {
                    updateAlerts=true;
                }

                // Reload happens on the very first tick (alertControl 0), on the periodic refresh
                // and when forced; alertControl is then 2 after the increment below.
                if ((alertControl == alertRefresh)||(alertControl == 0)||updateAlerts) {
                    //Update Alerts
                    updateAlerts=false;
                    alerts = Helper_Alert.getAlerts(context, sess.getSession_pid());
                    alertControl = 1;
                }

                alertControl = alertControl+1;

                if ((alerts != null) && (alerts.length >0 )) {
                    alertsSize = alerts.length;

                    alertLayout.setVisibility(View.VISIBLE);

                    //The list may have shrunk since the last refresh
                    if (alertCount >= alerts.length) {
                        alertCount = 0;
                    }

                    // One alert is shown per tick. With three alerts the ticks show indexes 0, 1,
                    // 2 and then 0 again.
                    Alert currentAlert = alerts[alertCount];

                    alertCount = alertCount + 1;
                    if (alertCount >= alerts.length) {
                        alertCount = 0;
                    }

                    ImageView img = (ImageView) findViewById(R.id.control_alert_title);

                    TextView titleView = (TextView) findViewById(R.id.control_alert_header);
                    TextView detailsView = (TextView) findViewById(R.id.control_alert_details);

                    if (currentAlert != null) {
                        titleView.setText(currentAlert.getTitle());
                        detailsView.setText(currentAlert.getDescription());
                        if (!currentAlert.getImage().equalsIgnoreCase("")) {
                            // Dashes in the alert image name become underscores under an "fa_"
                            // prefix; for example "map-marker" looks for drawable "fa_map_marker".
                            img.setImageResource(getDrawableByName("fa_" + currentAlert.getImage().replaceAll("-","_"), context));
                        }
                    } else {
                        // A null entry in the array hides the whole alert bar for that tick.
                        alertLayout.setVisibility(View.GONE);
                    }
                } else {
                    alertLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix from either provider replaces the stored location that endCard will use.
        this.location = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle status_ext) {
    }

    /**
     * Asks the network provider first and the GPS provider only if no location is held yet, each
     * with a 1000 ms and 1 metre update interval. The returned location may be null; later fixes
     * arrive through onLocationChanged.
     */
    public Location getLocation() {
        try {
            gpsservice = (LocationManager) context.
                    getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = gpsservice.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = gpsservice.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // First get location from Network Provider
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                try {
                    if (isNetworkEnabled) {
                        gpsservice.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                1000,
                                1, this);

                        if (service != null) {   //NOLINT
                            location = gpsservice.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }

                    if (isGPSEnabled) {
                        if (location == null) {
                            gpsservice.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    1000,
                                    1, this);

                            if (gpsservice != null) {
                                location = gpsservice.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }
                }catch (SecurityException securityException){
                    //Fail Silently
                    securityException.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Runs on the Timer's own thread every ten seconds once scheduled in onResume or
     * onProjectSelected.
     */
    class notificationTimer extends TimerTask {
        @Override
        public void run() {
            updateNotifications();
        }
    }

    /**
     * Stores one scan off the UI thread using the person and transaction passed in, so clearing
     * the activity fields at the end of endCard does not affect it.
     */
    class InsertEmployeeTask extends AsyncTask<Void, Void, Void> {
        Context context;
        Employee_m lEmployee;
        SubEmployee_m lSubEmployee;

        UP_TA_CheckIn transaction;
        Boolean incoming;

        public InsertEmployeeTask(Context context, Employee_m lEmployee, SubEmployee_m lSubEmployee, UP_TA_CheckIn transaction, Boolean incoming) {
            super();

            this.context=context;
            this.lEmployee = lEmployee;
            this.lSubEmployee = lSubEmployee;
            this.transaction = transaction;
            this.incoming=incoming;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A company id above 0 selects the subcontractor record. A check-in stores status
                // 1 and a check-out 0, so the next tap on the same card goes the other way.
                if (transaction.getCompanyid() > 0) {
                    if (incoming) {
                        lSubEmployee.setTa_status(1);
                    } else {
                        lSubEmployee.setTa_status(0);
                    }
                    Helper_SubEmployee.Save(context, lSubEmployee);
                } else {

                    if (incoming) {
                        lEmployee.setTa_status(1);
                    } else {
                        lEmployee.setTa_status(0);
                    }

                    Helper_Employee.Save(context, lEmployee);
                }

                // The transaction is saved after the person's new status, and Receiver_SyncItem is
                // then told to push the "up_ta_checkin" sync type.
                Helper_TA_CheckIn.Save(context, transaction);


                Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
                i.setAction("com.tormevel.flexmanager.pushItem");
                i.putExtra("syncTYPE", "up_ta_checkin");
                context.sendBroadcast(i);

            } catch (Exception ex) {
                // Any failure is only logged; the popup has already been shown, so the user is not
                // told.
                L.i("TA", "Save Fail" + ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Passes a time five minutes before now to bulkSetNext for the employee and
                // supplier status syncs, then broadcasts the doSync action; any failure is printed
                // only.
                Helper_Sync.bulkSetNext(context, new String[]{"employeeTAstatus", "supplierTAstatus"}, System.currentTimeMillis()-300000, true);

                Intent i = new Intent();
                i.setAction("com.tormevel.flexconnect.doSync");
                sendBroadcast(i);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void showProject() {

        // Any open popup is closed first so the picker replaces it in the shared dialog field.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.select_project);

        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        toolbar.setTitle(getResources().getString(R.string.PX_select_PROJECTTEXT));

        // Projects come from the session project list; with none, the list is hidden and the count
        // shows 0.
        List<Project> displaysessionprojects = Helper_Project.getSessionProjects(context);
        RecyclerView projectView = (RecyclerView) dialog.findViewById(R.id.projectView);
        EditText edit = (EditText) dialog.findViewById(R.id.search_project);
        TextView textNumberProject = (TextView) dialog.findViewById(R.id.textNumberProject);
        ImageView imageResetFilterProject = (ImageView) dialog.findViewById(R.id.imageResetFilterProject);

        // Reset clears both the adapter filter and the search text.
        imageResetFilterProject.setOnClickListener(v -> {
            if (projectAdapter != null){
                projectAdapter.getFilter().filter("");
            }
            edit.setText("");
        });

        projectView.setHasFixedSize(true);
        projectView.setLayoutManager(new LinearLayoutManager(this));

        if (!(displaysessionprojects == null || displaysessionprojects.size() <= 0)) {

            textNumberProject.setText("[ " + displaysessionprojects.size() + " ]");
            projectView.setVisibility(View.VISIBLE);

            projectAdapter = new ProjectRecycleViewAdapter(context,displaysessionprojects, this);
            projectView.setAdapter(projectAdapter);

        } else {
            textNumberProject.setText("[ " + 0 + " ]");
            projectView.setVisibility(View.GONE);
        }

        // Each change to the search box filters the adapter live.
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if ((dialog != null) && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    @Override
    public void onProjectSelected(Project project, boolean checked) {

        // The chosen project id is written to the persisted session first, so setProjectDetails
        // and later resumes use it.
        sess.setSession_pid(project.getProjectid());

        util_Persist.storeSession(context, sess);

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        // The new project's alerts are loaded on the next timer tick rather than after the
        // periodic refresh.
        updateAlerts=true;

        // A null timer means onResume went to the picker and skipped the scan setup, so the same
        // setup is done here once.
        if (notifictaionControl == null) {
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            util_NFC.setNfcAdapter(mAdapter, this);
            logo = (ImageView) findViewById(R.id.img_company_logo);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mPlayer == null) mPlayer = MediaPlayer.create(context, R.raw.fail);
            if (gPlayer == null) gPlayer = MediaPlayer.create(context, R.raw.good);
            scanLayout = (LinearLayout) findViewById(R.id.control_scanbar);
            alertLayout = (LinearLayout) findViewById(R.id.control_alerts);
            notifictaionControl = new Timer();
            notifictaionControl.schedule(new notificationTimer(), 0, 10000);
            getLocation();
        }

        // Loads the label and logo for the newly chosen project and then runs a sync for it.
        setProjectDetails();

        updateData();

    }

    /**
     * Saves one failed-training event off the UI thread; nothing happens when it finishes.
     */
    class FailedTrainingTask extends AsyncTask<Void, Void, Void> {

        UP_Event transaction;
        Context context;

        public FailedTrainingTask(Context context, UP_Event transaction) {
            super();

            this.context = context;
            this.transaction = transaction;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Helper_Events.Save(context, transaction);

            return null;
        }
    }
}
