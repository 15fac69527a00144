package com.tormevel.flexsummary.flexlw;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.lw.Helper_LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.lw.LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlw.background.MonitorControlKotlin;
import com.tormevel.flexsummary.flexlw.background.MyBroadcastReceiver;
import com.tormevel.flexsummary.flexlw.background.util.UtilsKt;
import com.tormevel.flexsummary.flexlw.flick.Config;
import com.tormevel.flexsummary.flexlw.receiver.FlickBroadcastReceiver;
import com.tormevel.flexsummary.flexlw.util.Actions;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.ConnectionDetector;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.flic.lib.FlicAppNotInstalledException;
import io.flic.lib.FlicButton;
import io.flic.lib.FlicManager;
import io.flic.lib.FlicManagerInitializedCallback;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoneWorkerHomeMActivity extends BaseActivity implements LocationListener, View.OnClickListener {

    public static final int BUTTON_DISCONNECTED = 0x00;
    public static final int BUTTON_CONNECTION_STARTED = 0x01;
    public static final int BUTTON_CONNECTION_COMPLETED = 0x02;
    /**
     * Application context stored statically in onCreate; the helpers, toasts and broadcasts below
     * all go through it, so it must be set before any of them run.
     */
    static Context context;

    /**
     * Static Timer that runs updateTimer every 10 s; setUpDisplay and startWork create it, while
     * onPause and finishWork cancel and clear it, so it exists only while the screen is resumed or
     * a shift has just started.
     */
    private static Timer updateControl;
    /**
     * Created on the UI thread along with the field initialisers, so the sync poll posted here
     * runs on the main looper.
     */
    final Handler handler = new Handler();
    /**
     * Flic button set by a successful grab in onActivityResult; stays null otherwise and is
     * checked before its callbacks are removed at finish or logout.
     */
    FlicButton button;
    TextView projectName;
    TextView nextNotification;
    TextView selectProject;
    TextView mapTitle;
    TextView nextCheckTitle;
    ImageView logo;
    TextView workStatus;
    Location currentLocation;
    /**
     * Most recent fix, seeded by getLocation from a last-known location and then replaced by
     * onLocationChanged; saved records, the map dialog and the range check read it, and each skips
     * location data when it is null.
     */
    Location locationGPS = null;
    /**
     * Built by checkIfGeoOptionEnabled from the project's stored coordinates; like currentLocation
     * it persists between calls, so an older value is reused when a new one cannot be built.
     */
    Location projectLocation;
    /**
     * Persisted session, reloaded on create and resume; getSession_pid is the selected project and
     * getSession_eid the employee, and the checks below treat 0 or less as none.
     */
    Session sess;
    ConnectionState cState;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    String option;
    /**
     * Check interval in milliseconds used to compute trigger; startWork resets it to 30 minutes
     * (1,800,000 ms) before applying settings, while setNextCheckFromInterval keeps whatever value
     * earlier code left.
     */
    int intTime;
    /**
     * Broadcast to MyBroadcastReceiver built once in onCreate with request code 0; startAlarm
     * schedules and cancelAlarm cancels this same instance, so both depend on onCreate having run.
     */
    PendingIntent pendingIntent;
    LocationManager service;
    /**
     * Epoch milliseconds of the next check; shown in nextNotification and written into the
     * UP_LW_ALARM row.
     */
    long trigger = 0;
    AlarmManager alarmManager;
    int projectID;
    ImageView help;
    ImageView helpImage;
    LinearLayout help_layout;
    LinearLayout panic_layout;
    ImageView mapImage;
    LinearLayout mapLayout;
    LinearLayout nextCheckLayout;
    LinearLayout startWorkWrapper;
    LinearLayout projectLayout;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Set by setMap to true when the map dialog opened without any fix.
     */
    Boolean pendingMap = false;
    ImageView iv;
    Dialog dialogMap;
    Dialog dialogSettings;
    int settingsInterval;
    String latitude;
    String longitude;
    LW_ProjectSettings settings;
    double projectLongitude;
    double projectLatitude;
    double currentLongitude;
    double currentLatitude;
    Ringtone r;
    /**
     * Preferences file "MySettings" holding the sound, vibration, alarm-sound and Flic flags; it
     * is fetched again before each use with MODE_MULTI_PROCESS, which asks the platform to reload
     * values another process may have written.
     */
    SharedPreferences settingsPreferences = null;
    public static final String SOUND_SETTINGS = "sound";
    public static final String VIBRATION_SETTINGS = "vibration";
    boolean soundOff = false;
    boolean vibrationOff = false;
    boolean soundOffAlarm = false;
    boolean flicOn = false;
    /**
     * True while the sync-check service still reports activity; starts true, may be replaced from
     * saved state in onCreate, and turns false once doCheck returns 0. While true, onCreate binds
     * the service, onResume restarts the poll and updateData declines to start another sync.
     */
    Boolean serviceCheck = true;
    SyncCheckService syncCheckService;
    /**
     * Counter passed to doCheck; reset to 1 in onCreate and incremented on every poll, whether or
     * not a service proxy is bound yet.
     */
    int control = 1;
    Boolean serviceConnected = false;
    AdditionServiceConnection connection;
    /**
     * Today's UP_LW record for the session employee, or null when none exists; a non-null value
     * makes setUpDisplay show the working state.
     */
    UP_LW activeLW = null;
    /**
     * Polls once a second: a doCheck result of 0 ends polling and clears serviceCheck, while any
     * other result or a missing proxy reposts the runnable. A RemoteException ends polling without
     * changing serviceCheck.
     */
    Runnable checksyncstatus = new Runnable() {

        public void run() {

            try {
                if (syncCheckService != null) {
                    if (syncCheckService.doCheck(control) == 0) {
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
                // Incremented after every attempt, so when binding is slower than the first poll,
                // the first real call already passes a value above 1.
                control++;
            } catch (RemoteException e) {

            }
        }
    };
    private FlicManager manager;

    /**
     * Sets up state once per instance; views are not touched here because onResume inflates the
     * layout on every resume.
     */
    public void onCreate(Bundle b) {
        super.onCreate(b);


        // On Android 6.0 and later, when the app is still under battery optimisation, a dialog
        // asks the user to exempt it; OK opens the system list of optimisation settings, and the
        // user makes the change there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
                String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                new AlertDialog.Builder(this)
                        .setTitle("Disable battery optimizations")
                        .setMessage("If you'd like to receive notifications in the background, please click OK and select \"All apps\" -> "+appName+" -> Don't optimize.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();

            }
        }

        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        cd = new ConnectionDetector(context);
        // A saved state's serviceControl flag replaces the default true; getBoolean yields false
        // when the key is absent, which skips binding.
        if (b != null) {
            serviceCheck = b.getBoolean("serviceControl");
        }
        if (serviceCheck) {

            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            // Binds by explicit package and class name; BIND_AUTO_CREATE starts the service if
            // needed, and the connection object is kept so releaseService can unbind with it.
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        control = 1;

        // Any exception from the status update is swallowed, so a failure here does not stop the
        // screen from opening.
        try {
            Helper_Sync.bulkUpdateStatus(context, LWConnectControl.CONNECT_ENABLE, 1);
        } catch (Exception e) {
        }
        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, MyBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * Routes activity results back into the Flic grab that checkIfFlickOptionOn started with
     * initiateGrabButton; completeGrabButton turns the result into a button or null.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            return;
        }

        FlicManager.getInstance(this, new FlicManagerInitializedCallback() {
            @Override
            public void onInitialized(FlicManager manager) {
                // The return from the app-details screen opened with request code 101 does not
                // reach the Flic manager. A null button only shows the "did not grab" toast.
                LoneWorkerHomeMActivity.this.button = manager.completeGrabButton(requestCode, resultCode, data);
                if (LoneWorkerHomeMActivity.this.button != null) {
                    Toast.makeText(LoneWorkerHomeMActivity.this, getResources().getString(R.string.PX_grabbed_a_button), Toast.LENGTH_SHORT).show();
                    // The receiver component is enabled before the button is registered for
                    // broadcast delivery, so it is already active when events start.
                    enableBroadcastReceiverFlic();
                    button.registerListenForBroadcast(20);
                } else {
                    Toast.makeText(LoneWorkerHomeMActivity.this, getResources().getString(R.string.PX_did_not_grab_any_button), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the screen on every resume: the layout is inflated again, so setUpDisplay looks up
     * every view field anew and the bottom navigation is filled again.
     */
    protected void onResume() {
        super.onResume();
        sess = util_Persist.retrieveSession(context);
        setContentView(R.layout.lone_worker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_text);
        if (toolbarText != null) {
            Modules module = Helper_Modules.getModule(context, "LW");
            if (module != null) {
                toolbarText.setText("" + module.getDisplayname());
            }
        }

        projectID = sess.getSession_pid();
        setBottomNavigation();
        service = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Restarts the one-second sync poll; removing any queued copy first keeps two polls from
        // running after a pause and resume.
        if (serviceCheck) {
            handler.removeCallbacks(checksyncstatus);
            handler.postDelayed(checksyncstatus, 1000);
        }
        // With the GPS provider off the user is sent to location settings, and activeLW loading,
        // setUpDisplay and the permission check are all skipped until a later resume finds GPS on.
        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            cState = util_Persist.retrieveConnectionState(context);
            sess = util_Persist.retrieveSession(context);
            // Loaded before setUpDisplay, which chooses between the working and the idle look from
            // it.
            activeLW = Helper_LW.getEmployeeToday(context, sess.getSession_eid());

            setUpDisplay();

            // Checks both location permissions on the calling thread; getLocation runs whether or
            // not they were granted, relying on its SecurityException handling, and a permanent
            // denial also shows a dialog leading to the app settings.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            getLocation();
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                showPermissionDialog();
                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Goes straight on to the system prompt without showing a rationale
                            // first.
                            token.continuePermissionRequest();

                        }
                    }).onSameThread().check();


        }
        // Copies the current fix into "MyPref" as latitude and longitude strings plus the fix time
        // in epoch ms; commit writes synchronously. With no fix stored yet nothing is written and
        // older values remain.
        if (locationGPS != null) {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("latitude", Double.toString(locationGPS.getLatitude()));
            editor.putString("longitude", Double.toString(locationGPS.getLongitude()));
            editor.putLong("time", locationGPS.getTime());
            editor.commit();
        }
        // Refreshes the four flags; each defaults to false when it was never saved.
        settingsPreferences = getApplicationContext().getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null) {
            soundOff = settingsPreferences.getBoolean(SOUND_SETTINGS, false);
            soundOffAlarm = settingsPreferences.getBoolean("soundOffAlarm", false);
            vibrationOff = settingsPreferences.getBoolean(VIBRATION_SETTINGS, false);
            flicOn = settingsPreferences.getBoolean("flicOn", false);
        }
    }

    /**
     * Fills the bottom menu with white icon-font drawables at size 25; the menu is cleared first
     * because onResume calls this every time, and inflating again without clearing would duplicate
     * the items.
     */
    private void setBottomNavigation() {

        BottomNavigationView navView = findViewById(R.id.nav_view);

        AwsomeFontDrawable backDrawable = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        backDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        backDrawable.setTextSize(25);

        navView.getMenu().clear();
        navView.inflateMenu(R.menu.menu_home_screen_lw);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(backDrawable).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable UpdateDrawable = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        UpdateDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        UpdateDrawable.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_update).setIcon(UpdateDrawable).setTitle(getResources().getString(R.string.PX_update));

        AwsomeFontDrawable SettingsDrawable = new AwsomeFontDrawable(this, R.string.fa_cog_solid, true, false);
        SettingsDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        SettingsDrawable.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_settings).setIcon(SettingsDrawable).setTitle(getResources().getString(R.string.PX_settings));

        AwsomeFontDrawable LogoutDrawable = new AwsomeFontDrawable(this, R.string.fa_door_open_solid, true, false);
        LogoutDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        LogoutDrawable.setTextSize(25);
        navView.getMenu().findItem(R.id.mnu_logout).setIcon(LogoutDrawable).setTitle(getResources().getString(R.string.PX_log_out));

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Update starts a manual sync, Settings opens the preferences dialog, and the
                // dashboard item closes this screen.
                switch (item.getItemId()) {
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_logout:
                        AlertDialog.Builder adb = new AlertDialog.Builder(LoneWorkerHomeMActivity.this);
                        adb.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_logout));
                        adb.setCancelable(true);
                        adb.setPositiveButton(getResources().getString(R.string.PX_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        // The record is reloaded so the decision uses the stored
                                        // state rather than the copy loaded at resume.
                                        if (sess.getSession_eid() > 0) {
                                            activeLW = Helper_LW.getEmployeeToday(context, sess.getSession_eid());
                                        }
                                        // With a running shift, the network receiver and any Flic
                                        // receiver are switched off and finishWork closes the
                                        // record before the session is cleared; finishWork also
                                        // calls finish itself.
                                        if (activeLW != null) {
                                            disableBroadcastReceiver();
                                            if (button != null) {
                                                disableBroadcastReceiverFlic();
                                                button.removeAllFlicButtonCallbacks();
                                            }
                                            finishWork();
                                            // A new Session with employee id -1 is persisted so
                                            // later reads see no employee, and the logout
                                            // broadcast is sent through the application context.
                                            Session session = new Session();
                                            session.setSession_eid(-1);
                                            util_Persist.storeSession(context, session);
                                            Intent intent = new Intent();
                                            intent.setAction("com.tormevel.flexmanager.EmployeeLogout");
                                            context.sendBroadcast(intent);
                                            Toast.makeText(context, getResources().getString(R.string.PX_work_finished_logout_complete), Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            Session session = new Session();
                                            session.setSession_eid(-1);
                                            util_Persist.storeSession(context, session);
                                            Intent intent = new Intent();
                                            intent.setAction("com.tormevel.flexmanager.EmployeeLogout");
                                            context.sendBroadcast(intent);
                                            Toast.makeText(context, getResources().getString(R.string.PX_logout_complete), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });
                        adb.setNegativeButton(getResources().getString(R.string.PX_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }

                                });
                        final AlertDialog alert = adb.create();
                        alert.show();
                        break;
                    case R.id.mnu_settings:
                        showSettingsDialog();
                        break;
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                }
                // Returning false leaves the tapped item unselected, so the bar never highlights
                // these action items.
                return false;
            }
        });


    }


    /**
     * Binds the view fields of the layout inflated in onResume and sets the idle tags: the project
     * layout is tappable (pending) while panic, map and next-check are blocked (active). It then
     * switches to the working state when activeLW exists and starts the refresh timer.
     */
    public void setUpDisplay() {
        projectName = findViewById(R.id.project_category);
        nextNotification = findViewById(R.id.next_check_time);
        selectProject = findViewById(R.id.select_project);
        nextCheckTitle = findViewById(R.id.next_check_time_title);
        helpImage = findViewById(R.id.help_button);
        mapTitle = findViewById(R.id.map_title);
        mapImage = findViewById(R.id.map_image);
        workStatus = findViewById(R.id.start_work_title);
        workStatus.setTag("pending");
        startWorkWrapper = findViewById(R.id.start_work_layout);
        startWorkWrapper.setOnClickListener(this);
        help_layout = findViewById(R.id.help_layout);
        panic_layout = findViewById(R.id.panic_button_layout);
        panic_layout.setTag("active");
        mapLayout = findViewById(R.id.map_layout);
        mapLayout.setTag("active");
        mapLayout.setOnClickListener(this);
        projectLayout = findViewById(R.id.project_layout_wrapper);
        projectLayout.setTag("pending");
        projectLayout.setOnClickListener(this);
        nextCheckLayout = findViewById(R.id.next_check_layout);
        nextCheckLayout.setTag("active");
        nextCheckLayout.setOnClickListener(this);
        projectName.setVisibility(View.GONE);

        // Long press on the panic button sends the help alarm
        panic_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A missing view or tag counts as pending, which allows the long press.
                String tag = (panic_layout != null && panic_layout.getTag() != null) ? panic_layout.getTag().toString() : "pending";

                if (!tag.equalsIgnoreCase("active")) {

                        helpButtonPress();


                }

                return true;
            }
        });

        logo = findViewById(R.id.home_companylogo);
        // The project photo is read from the app photo directory as a file named after the project
        // id with a .jpg suffix and shown through FileProvider; Glide's disk and memory caches are
        // bypassed so a replaced file appears at once, and a missing file falls back to a
        // placeholder.
        Project project = Helper_Project.getProject(context, sess.getSession_pid());

        if (project != null) {
            logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = util_FileSystem.getPhotoPath(context, 4);
            File file = new File(path, project.getProjectid() + ".jpg");
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(logo);
            } else {

                logo.setImageDrawable(context.getDrawable(R.drawable.ic_blank_project));
            }
        }
        // A running shift flips the tags: the start button reads finish, the project layout is
        // blocked and panic, map and next-check become tappable. The next check shown is the
        // stored alarm trigger when one exists.
        if (activeLW != null) {
            UP_LW_ALARM alarm = Helper_LW_ALARM.getRecordId(context, activeLW.getLocalId());
            if (alarm != null) {
                trigger = alarm.getTriggertime();
                nextNotification.setText(util_Date.getTime(trigger));
            }
            workStatus.setText(getResources().getString(R.string.PX_finish_work));
            workStatus.setTag("active");
            projectLayout.setTag("active");
            panic_layout.setTag("pending");
            mapLayout.setTag("pending");
            nextCheckLayout.setTag("pending");

            showThings();
            Employee_m employee = Helper_Employee.getEmployee(context, activeLW.getEmployeeid());
            // The photo is loaded again and projectName shows the employee's first name and
            // surname; nothing changes when either lookup returns null.
            if (project != null && employee != null) {
                logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = util_FileSystem.getPhotoPath(context, 4);
                File file = new File(path, project.getProjectid() + ".jpg");
                if (file.exists()) {
                    Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                    Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(logo);
                } else {

                    logo.setImageDrawable(context.getDrawable(R.drawable.ic_blank_project));
                }
                projectName.setText(employee.getFirstname() + " " + employee.getSurname());
            }

        } else {
            hideThings();
        }
        // Starts the 10 s refresh with no delay; onPause cancels it before the next resume creates
        // another.
        updateControl = new Timer();
        updateControl.schedule(new updateTimer(), 0, 10 * 1000);
    }

    /**
     * Greys out the working controls; only when no project is selected (pid 0) is the start button
     * also dimmed and the select-project hint shown instead of the logo.
     */
    public void hideThings() {
        if (sess.getSession_pid() == 0) {
            workStatus.setTextColor(getResources().getColor(R.color.flex_light_grey));
            selectProject.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            startWorkWrapper.setBackgroundResource(R.drawable.button_disabled);
        }
        nextNotification.setTextColor(getResources().getColor(R.color.flex_light_grey));
        nextCheckTitle.setTextColor(getResources().getColor(R.color.flex_light_grey));
        mapTitle.setTextColor(getResources().getColor(R.color.flex_light_grey));
        helpImage.setBackgroundResource(R.drawable.help_shadow);
        mapImage.setBackgroundResource(R.drawable.home_ic_asset_map_shadow);
        panic_layout.setBackgroundResource(R.drawable.button_disabled);
        nextCheckLayout.setBackgroundResource(R.drawable.button_disabled);
        mapLayout.setBackgroundResource(R.drawable.button_disabled);
    }

    /**
     * Restores the normal styling of the panic, map and next-check controls and shows the name
     * line; the start button's look is set by the callers.
     */
    public void showThings() {
        projectName.setVisibility(View.VISIBLE);
        nextNotification.setTextColor(getResources().getColor(R.color.flex_grey));
        nextCheckTitle.setTextColor(getResources().getColor(R.color.flex_grey));
        mapTitle.setTextColor(getResources().getColor(R.color.flex_grey));
        helpImage.setBackgroundResource(R.drawable.help);
        mapImage.setBackgroundResource(R.drawable.home_ic_asset_map);
        panic_layout.setBackgroundResource(R.drawable.button_control);
        nextCheckLayout.setBackgroundResource(R.drawable.button_control);
        mapLayout.setBackgroundResource(R.drawable.button_control);
    }

    /**
     * Pushes the stored alarm forward by one interval and needs a non-null activeLW for its local
     * id. The interval comes from the project settings, else from the LW_Interval option, else
     * from intTime as left by earlier code.
     */
    public void setNextCheckFromInterval() {
        trigger = 0;

        UP_LW_ALARM alarm = Helper_LW_ALARM.getRecordId(context, activeLW.getLocalId());
        LW_ProjectSettings settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, sess.getSession_pid());
        if (settings != null) {
            try {
                settingsInterval = Integer.parseInt(settings.getInterval());
                if (settingsInterval > 0) {
                    intTime = settingsInterval * 60 * 1000;
                } else {
                    settingIntervalFromOption();
                }

            } catch (NumberFormatException e) {
                settingIntervalFromOption();
                e.printStackTrace();

            }
        } else {
            settingIntervalFromOption();
        }
        // Counts from the stored trigger, not from now: a trigger T and an interval of 20 minutes
        // gives T + 1,200,000 ms. When intTime is 0 the fallback adds 15 * 60 * 1000 * 2 =
        // 1,800,000 ms, i.e. 30 minutes. Without a stored alarm nothing is written and trigger
        // stays 0.
        if (alarm != null) {

            if (intTime > 0) {
                trigger = alarm.getTriggertime() + intTime;
            } else {
                trigger = alarm.getTriggertime() + 15 * 60 * 1000 * 2;
            }
            alarm.setTriggertime(trigger);
            nextNotification.setText(util_Date.getTime(trigger));
            Helper_LW_ALARM.Update(context, alarm);
        }
    }

    /**
     * Dispatches taps on the four clickable layouts; each layout's tag gates its action, and a
     * missing tag is treated as pending, which allows it.
     */
    @Override
    public void onClick(View v) {
        String tag;
        switch (v.getId()) {
            case R.id.next_check_layout:
                tag = (nextCheckLayout != null && nextCheckLayout.getTag() != null) ? nextCheckLayout.getTag().toString() : "pending";

                // Next-check is tappable only during a shift. Confirming reloads today's record
                // and extends its alarm by the project interval; a missing alarm or settings row,
                // or a non-positive or unparsable interval, falls back to
                // setNextCheckFromInterval.
                if (!tag.equalsIgnoreCase("active")) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(LoneWorkerHomeMActivity.this);
                    adb.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_reschedule_next_check));
                    adb.setCancelable(true);
                    adb.setPositiveButton(getResources().getString(R.string.PX_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    if (sess.getSession_eid() > 0) {
                                        activeLW = Helper_LW.getEmployeeToday(context, sess.getSession_eid());
                                    }
                                    if (activeLW != null) {
                                        trigger = 0;
                                        UP_LW_ALARM alarm = Helper_LW_ALARM.getRecordId(context, activeLW.getLocalId());
                                        settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, sess.getSession_pid());
                                        if (alarm != null && settings != null) {
                                            try {
                                                // Parsed as long, so the product below is computed
                                                // in long arithmetic; an interval of 15 adds 15 * 60
                                                // * 1000 = 900,000 ms to the stored trigger.
                                                long i = Long.parseLong(settings.getInterval());
                                                if (i > 0) {
                                                    trigger = i * 1 * 60 * 1000;
                                                    trigger += alarm.getTriggertime();
                                                    alarm.setTriggertime(trigger);

                                                    nextNotification.setText(util_Date.getTime(trigger));
                                                    Helper_LW_ALARM.Update(context, alarm);
                                                } else {
                                                    setNextCheckFromInterval();
                                                }
                                            } catch (NumberFormatException e) {
                                                setNextCheckFromInterval();
                                                e.printStackTrace();
                                            }
                                        } else {
                                            setNextCheckFromInterval();
                                        }
                                    }
                                }
                            });
                    adb.setNegativeButton(getResources().getString(R.string.PX_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = adb.create();
                    alert.show();


                }

                break;
            case R.id.map_layout:
                // The map tap is gated on panic_layout's tag; every state change in this class
                // gives panic_layout and mapLayout the same tag.
                tag = (panic_layout != null && panic_layout.getTag() != null) ? panic_layout.getTag().toString() : "pending";

                if (!tag.equalsIgnoreCase("active")) {
                    setMap();
                }
                break;
            case R.id.project_layout_wrapper:
                tag = (projectLayout != null && projectLayout.getTag() != null) ? projectLayout.getTag().toString() : "pending";

                // Opens the project picker and restyles the start button as enabled; the picker
                // runs as a separate activity, and onResume rebuilds the screen from the session
                // when it returns.
                if (!tag.equalsIgnoreCase("active")) {

                    selectV2Project();
                    workStatus.setTextColor(getResources().getColor(R.color.flex_grey));
                    selectProject.setVisibility(View.GONE);
                    logo.setVisibility(View.VISIBLE);
                    startWorkWrapper.setBackgroundResource(R.drawable.button_control);
                }

                break;
            case R.id.start_work_layout:

                // Start and finish work only with a selected project, pid above 0.
                if (sess.getSession_pid() > 0) {

                    tag = (workStatus != null && workStatus.getTag() != null) ? workStatus.getTag().toString() : "pending";

                    // workStatus tagged active means a shift is running, so this branch asks for
                    // confirmation and finishes it, dropping any Flic receiver and button
                    // callbacks first.
                    if (tag.equalsIgnoreCase("active")) {

                        AlertDialog.Builder adb = new AlertDialog.Builder(LoneWorkerHomeMActivity.this);
                        adb.setMessage(getResources().getString(R.string.PX_are_you_sure_you_would_like_to_finish));
                        adb.setCancelable(true);
                        adb.setPositiveButton(getResources().getString(R.string.PX_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        workStatus.setTag("pending");
                                        workStatus.setText(getResources().getString(R.string.PX_start_work));
                                        if (button != null) {
                                            disableBroadcastReceiverFlic();
                                            button.removeAllFlicButtonCallbacks();
                                        }
                                        finishWork();
                                    }
                                });
                        adb.setNegativeButton(getResources().getString(R.string.PX_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = adb.create();
                        alert.show();


                    } else {
                        // Starting needs a connection; the network receiver is enabled, Flic setup
                        // runs when its preference is on, and the range check sets geoOK before
                        // startWork is allowed to run.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {

                            enableBroadcastReceiver();
                            checkIfFlickOptionOn();
                            checkIfGeoOptionEnabled();

                            // When geoOK is false the screen stays idle and nothing is saved.
                            if (geoOK) {
                                workStatus.setTag("active");
                                projectName.setVisibility(View.VISIBLE);
                                startWork();
                            }
                        } else {
                            networkRequired();
                        }

                    }
                }
                break;
        }
    }

    /**
     * Result of the last range check; starts true and is written only when both the project and
     * the current position are available, so otherwise the previous result stands.
     */
    boolean geoOK = true;

    /**
     * Compares the current fix with the project's coordinates against the project's allowed
     * distance. A radius of 0, including one left at 0 by an unparsable distance, accepts any
     * position. With radius 200, a distance of 150 gives geoOK true, while 250 gives false and an
     * out-of-range toast.
     */
    public void checkIfGeoOptionEnabled() {
        radius = 0;

        settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, sess.getSession_pid());

        if (settings != null) {

            try {
                radius = Double.parseDouble(settings.getDistance());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }
        Project project = Helper_Project.getProject(context, sess.getSession_pid());
        if (project != null) {
            try {
                // Coordinates are stored as strings; an unparsable value shows the location-set-up
                // toast and leaves projectLocation as an earlier call built it, or null.
                projectLatitude = Double.parseDouble(project.getLat());
                projectLongitude = Double.parseDouble(project.getLon());
                projectLocation = new Location("");
                projectLocation.setLatitude(projectLatitude);
                projectLocation.setLongitude(projectLongitude);
            } catch (NumberFormatException e) {
                Toast.makeText(context, getResources().getString(R.string.PX_PROJECTTEXT_location_incorrectly_set_up), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        if (locationGPS != null) {
            currentLatitude = locationGPS.getLatitude();
            currentLongitude = locationGPS.getLongitude();
            currentLocation = new Location("");
            currentLocation.setLatitude(currentLatitude);
            currentLocation.setLongitude(currentLongitude);
        }
        try {
            if (project != null) {
                if (projectLocation != null) {
                    if (currentLocation != null) {
                        // distanceTo returns metres; the comparison treats the stored distance as
                        // the same unit.
                        distanceInMeters = currentLocation.distanceTo(projectLocation);
                        if (radius == 0) {
                            geoOK = true;
                        } else {
                            if (distanceInMeters < radius) {

                                geoOK = true;
                            } else {
                                geoOK = false;
                                Toast.makeText(context, getResources().getString(R.string.PX_out_of_work_range), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    float distanceInMeters;

    /**
     * Allowed distance from the project settings; reset to 0 at the start of every check.
     */
    double radius = 0;

    /**
     * Disables the Flic receiver first, so it stays off unless a new grab succeeds in
     * onActivityResult. With the flicOn preference set, it loads the Flic credentials and asks the
     * manager to start a grab, whose result arrives in onActivityResult.
     */
    public void checkIfFlickOptionOn() {
        disableBroadcastReceiverFlic();
        settingsPreferences = getApplicationContext().getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null) {
            flicOn = settingsPreferences.getBoolean("flicOn", false);

        }
        if (flicOn) {
            Config.setFlicCredentials();
            try {
                FlicManager.getInstance(this, new FlicManagerInitializedCallback() {
                    @Override
                    public void onInitialized(FlicManager manager) {
                        manager.initiateGrabButton(LoneWorkerHomeMActivity.this);

                        List<FlicButton> buttons = manager.getKnownButtons();
                        for (FlicButton button : buttons) {
                            int connectionStatus = button.getConnectionStatus();
                        }
                    }
                });
            } catch (FlicAppNotInstalledException err) {
                Toast.makeText(this, getResources().getString(R.string.PX_flic_app_is_not_installed), Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Replaces any open map dialog with a new full-screen translucent one showing the last fix as
     * text and a map thumbnail loaded by GoogleMapThumbnailAsyncTask, plus a notice when there is
     * no connection.
     */
    public void setMap() {
        if (dialogMap != null) {
            if (dialogMap.isShowing()) {
                dialogMap.cancel();
                dialogMap = null;
            }
        }
        dialogMap = new Dialog(LoneWorkerHomeMActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialogMap.setContentView(R.layout.map);
        iv = (ImageView) dialogMap.findViewById(R.id.last_location_map);
        TextView ok = (TextView) dialogMap.findViewById(R.id.ok);
        TextView lastLocationText = (TextView) dialogMap.findViewById(R.id.last_location__text);
        isInternetPresent = cd.isConnectingToInternet();
        TextView internetText = (TextView) dialogMap.findViewById(R.id.internet_text);
        if (isInternetPresent) {
            internetText.setVisibility(View.GONE);

        } else {
            internetText.setVisibility(View.VISIBLE);
            internetText.setText(getResources().getString(R.string.PX_network_connection_is_nessesary_to_see_map));
        }
        // Without a fix, latitude and longitude keep the strings set by an earlier call, and
        // pendingMap records that the dialog opened without a location.
        if (locationGPS != null) {
            pendingMap = false;
            latitude = Double.toString(locationGPS.getLatitude());
            longitude = Double.toString(locationGPS.getLongitude());
            lastLocationText.setText("Location: " + "latitude " + latitude + ", longitude " + longitude + ", last updated " + util_Date.getDate(Long.valueOf(locationGPS.getTime()), "", true));

        } else {
            pendingMap = true;
        }


        new GoogleMapThumbnailAsyncTask(LoneWorkerHomeMActivity.this, iv, "" + latitude, "" + longitude).execute();

        // OK dismisses the dialog and drops the reference, so the next setMap or onPause finds
        // nothing to cancel.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogMap.dismiss();
                dialogMap = null;
            }
        });

        // Display the dialog
        if (dialogMap != null) {
            if (!dialogMap.isShowing()) {
                dialogMap.show();

            }
        }

    }

    /**
     * Editor reused by the settings dialog's save handler.
     */
    SharedPreferences.Editor editor = null;

    /**
     * Shows the preference dialog with four checkboxes pre-set from "MySettings". The Flic box is
     * offered only while no shift runs, i.e. workStatus is not tagged active; when hidden it still
     * holds the stored value and is saved back unchanged.
     */
    private void showSettingsDialog() {
        if (dialogSettings != null) {
            if (dialogSettings.isShowing()) {
                dialogSettings.cancel();
                dialogSettings = null;
            }
        }
        dialogSettings = new Dialog(LoneWorkerHomeMActivity.this);
        dialogSettings.setContentView(R.layout.app_settings);
        TextView ok = (TextView) dialogSettings.findViewById(R.id.saveButton);
        LinearLayout headerSettings = (LinearLayout) dialogSettings.findViewById(R.id.header_settings);
        CheckBox vibration = (CheckBox) dialogSettings.findViewById(R.id.checkVibration);
        CheckBox sound = (CheckBox) dialogSettings.findViewById(R.id.checkSound);
        CheckBox soundAlarm = (CheckBox) dialogSettings.findViewById(R.id.checkSoundAlarm);
        CheckBox flic = (CheckBox) dialogSettings.findViewById(R.id.checkflic);
        String tag = (workStatus != null && workStatus.getTag() != null) ? workStatus.getTag().toString() : "pending";

        if (!tag.equalsIgnoreCase("active")) {
            flic.setVisibility(View.VISIBLE);
        } else {
            flic.setVisibility(View.GONE);

        }

        settingsPreferences = getApplicationContext().getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null) {
            soundOff = settingsPreferences.getBoolean(SOUND_SETTINGS, false);
            vibrationOff = settingsPreferences.getBoolean(VIBRATION_SETTINGS, false);
            soundOffAlarm = settingsPreferences.getBoolean("soundOffAlarm", false);
            flicOn = settingsPreferences.getBoolean("flicOn", false);

            if (soundOff) {
                sound.setChecked(true);
            } else {
                sound.setChecked(false);
            }
            if (soundOffAlarm) {
                soundAlarm.setChecked(true);
            } else {
                soundAlarm.setChecked(false);
            }
            if (vibrationOff) {
                vibration.setChecked(true);
            } else {
                vibration.setChecked(false);
            }
            if (flicOn) {
                flic.setChecked(true);
            } else {
                flic.setChecked(false);
            }
        }


        // Save dismisses the dialog, then writes the three sound and vibration flags. The chain
        // covers every combination of the three boxes and, checked case by case, always stores
        // each flag equal to its own box: for example only vibration and alarm sound checked
        // stores sound false, vibration true and alarm true.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSettings.dismiss();
                settingsPreferences = null;
                settingsPreferences = getApplicationContext().getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);
                editor = settingsPreferences.edit();
                if (sound.isChecked() && vibration.isChecked() && soundAlarm.isChecked()) {
                    editor.putBoolean(SOUND_SETTINGS, true);
                    editor.putBoolean(VIBRATION_SETTINGS, true);
                    editor.putBoolean("soundOffAlarm", true);

                    editor.commit();
                } else if (sound.isChecked() && vibration.isChecked()) {

                    editor.putBoolean(SOUND_SETTINGS, true);
                    editor.putBoolean(VIBRATION_SETTINGS, true);
                    editor.putBoolean("soundOffAlarm", false);

                    editor.commit();
                } else if (vibration.isChecked() && soundAlarm.isChecked()) {
                    editor.putBoolean(SOUND_SETTINGS, false);
                    editor.putBoolean(VIBRATION_SETTINGS, true);
                    editor.putBoolean("soundOffAlarm", true);

                    editor.commit();
                } else if (sound.isChecked() && soundAlarm.isChecked()) {
                    editor.putBoolean(SOUND_SETTINGS, true);
                    editor.putBoolean(VIBRATION_SETTINGS, false);
                    editor.putBoolean("soundOffAlarm", true);

                    editor.commit();
                } else if (sound.isChecked()) {
                    editor.putBoolean(SOUND_SETTINGS, true);
                    editor.putBoolean(VIBRATION_SETTINGS, false);
                    editor.putBoolean("soundOffAlarm", false);

                    editor.commit();
                } else if (vibration.isChecked()) {
                    editor.putBoolean(SOUND_SETTINGS, false);
                    editor.putBoolean(VIBRATION_SETTINGS, true);
                    editor.putBoolean("soundOffAlarm", false);

                    editor.commit();
                } else if (soundAlarm.isChecked()) {
                    editor.putBoolean(SOUND_SETTINGS, false);
                    editor.putBoolean(VIBRATION_SETTINGS, false);
                    editor.putBoolean("soundOffAlarm", true);

                    editor.commit();
                } else {
                    editor.putBoolean(SOUND_SETTINGS, false);
                    editor.putBoolean(VIBRATION_SETTINGS, false);
                    editor.putBoolean("soundOffAlarm", false);

                    editor.commit();
                }
                // flicOn goes into a second commit with the same rule, the stored value equal to
                // the checkbox.
                if (flic.isChecked()) {
                    editor.putBoolean("flicOn", true);

                    editor.commit();
                } else {
                    editor.putBoolean("flicOn", false);

                    editor.commit();
                }
                // The fields are read back from the file so this activity uses the saved values
                // straight away, for instance in helpButtonPress.
                settingsPreferences = getApplicationContext().getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);
                if (settingsPreferences != null) {
                    soundOff = settingsPreferences.getBoolean(SOUND_SETTINGS, false);
                    vibrationOff = settingsPreferences.getBoolean(VIBRATION_SETTINGS, false);
                    soundOffAlarm = settingsPreferences.getBoolean("soundOffAlarm", false);
                    flicOn = settingsPreferences.getBoolean("flicOn", false);


                }
            }
        });

        if (dialogSettings != null) {
            if (!dialogSettings.isShowing()) {
                dialogSettings.show();

            }
        }
    }

    protected void onStop() {
        super.onStop();


    }


    /**
     * Releases what matters only while visible: the map dialog, the 10 s refresh timer and
     * location updates. The sync poll keeps running on the handler until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialogMap != null) {
            if (dialogMap.isShowing()) {
                dialogMap.cancel();
                dialogMap = null;
            }
        }
        if (updateControl != null) {
            updateControl.cancel();
            updateControl.purge();
            updateControl = null;
        }
        if (service != null) {
            service.removeUpdates(this);
        }
    }


    /**
     * Cancels a running SyncListAsync, allowing interruption, unbinds the sync service when it
     * connected, and stops the one-second poll; failures in the first two are only printed.
     */
    protected void onDestroy() {
        try {
            if (updateAsync != null) {
                updateAsync.cancel(true);
            }
            if (serviceConnected) {
                releaseService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }


    /**
     * Fallback interval from the LW_Interval option, read as minutes: "45" gives 45 * 60 * 1000 =
     * 2,700,000 ms. A missing, non-positive or unparsable value leaves intTime unchanged, so the
     * caller's earlier or default value remains.
     */
    public void settingIntervalFromOption() {
        String optionId = Helper_FlexOption.getID(context, "LW_Interval");
        if (optionId != null) {
            try {
                int i = Integer.parseInt(optionId);

                if (i > 0) {
                    intTime = i * 60 * 1000;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts a shift in a fixed order: the alarm broadcast is scheduled, the tags switch to the
     * working state, earlier UP_LW rows of this employee are closed, then a new row and its
     * UP_LW_ALARM are saved before the monitor service starts and the sync broadcast goes out.
     */
    private void startWork() {
        startAlarm();
        projectLayout.setTag("active");
        mapLayout.setTag("pending");
        nextCheckLayout.setTag("pending");
        panic_layout.setTag("pending");
        projectLayout.setBackgroundResource(R.drawable.button_disabled);
        showThings();
        // Every existing record of the employee is closed with the current end time and type 100,
        // the values finishWork writes, so only the row saved below stays open.
        UP_LW[] lwList = Helper_LW.getAllEmployee(context, sess.getSession_eid());
        if (lwList != null) {
            for (UP_LW lw : lwList) {
                lw.setEnd_time(System.currentTimeMillis());
                lw.setType(100);
                Helper_LW.Update(context, lw);
            }
        }
        if (sess.getSession_pid() > 0 && sess.getSession_eid() > 0) {
            Project project = Helper_Project.getProject(context, sess.getSession_pid());
            Employee_m employee = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (project != null && employee != null) {
                logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = util_FileSystem.getPhotoPath(context, 4);
                File file = new File(path, project.getProjectid() + ".jpg");
                if (file.exists()) {
                    Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                    Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(logo);
                } else {

                    logo.setImageDrawable(context.getDrawable(R.drawable.ic_blank_project));
                }
                projectName.setText(employee.getFirstname() + " " + employee.getSurname());
            }
        }

        workStatus.setText(getResources().getString(R.string.PX_finish_work));
        // New record with type 10, date and start time set to now, and the current fix when one
        // exists; the value Save returns, cast to int, becomes the alarm's record id.
        UP_LW lone = new UP_LW();

        if (sess != null) {
            lone.setProjectid(sess.getSession_pid());
        }
        lone.setLocalId(sess.getLocalId());
        lone.setEmployeeid(sess.getSession_eid());
        lone.setDate(System.currentTimeMillis());
        lone.setStart_time(System.currentTimeMillis());
        lone.setType(10);
        if (locationGPS != null) {
            lone.setLat(String.valueOf(locationGPS.getLatitude()));
            lone.setLon(String.valueOf(locationGPS.getLongitude()));
        }
        int rec = (int) Helper_LW.Save(context, lone);

        // Default of 30 minutes, 1,800,000 ms; a positive project interval replaces it (20 gives
        // 1,200,000 ms), otherwise the LW_Interval option may.
        intTime = 30 * 60 * 1000;
        LW_ProjectSettings settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, sess.getSession_pid());
        if (settings != null) {
            try {
                settingsInterval = Integer.parseInt(settings.getInterval());
                if (settingsInterval > 0) {
                    intTime = settingsInterval * 60 * 1000;
                } else {
                    settingIntervalFromOption();
                }

            } catch (NumberFormatException e) {
                settingIntervalFromOption();
                e.printStackTrace();
            }
        } else {
            settingIntervalFromOption();
        }

        UP_LW_ALARM alarm = new UP_LW_ALARM();
        alarm.setRecordid(rec);
        // The first check counts from now: with the 30 minute default, a start at time T schedules
        // T + 1,800,000 ms.
        trigger = System.currentTimeMillis() + intTime;
        alarm.setTriggertime(trigger);
        Helper_LW_ALARM.Save(context, alarm);
        nextNotification.setText(util_Date.getTime(trigger));
        // The monitor service START request is sent from an AsyncTask background thread.
        new MonitorLaunch(this).execute();
        // Explicit broadcast to Receiver_SyncItem with the pushItem action and the UP_LoneWorker
        // sync type, asking it to push the lone-worker rows.
        Intent syncIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
        syncIntent.setAction("com.tormevel.flexmanager.pushItem");
        syncIntent.putExtra("syncTYPE", "UP_LoneWorker");
        this.sendBroadcast(syncIntent);
        // A timer from setUpDisplay is cancelled before the static field is replaced, so one
        // refresh timer remains.
        if (updateControl != null) {
            updateControl.cancel();
        }
        updateControl = new Timer();
        updateControl.schedule(new updateTimer(), 0, 10 * 1000);
    }

    /**
     * Ends the shift: stops the refresh timer, tags the screen idle, closes today's record with
     * type 100, the end time and the last fix, clears the alarm rows and pushes the change, then
     * disables the network receiver, cancels the AlarmManager entry, sends STOP to the monitor
     * service and closes the activity. Without a record for today only the steps after the sync
     * broadcast run.
     */
    private void finishWork() {
        if (updateControl != null) {
            updateControl.cancel();
            updateControl.purge();
            updateControl = null;
        }

        projectLayout.setTag("active");
        mapLayout.setTag("pending");
        nextCheckLayout.setTag("pending");
        panic_layout.setTag("pending");
        projectLayout.setBackgroundResource(R.drawable.button_control);
        activeLW = Helper_LW.getEmployeeToday(context, sess.getSession_eid());
        if (activeLW != null) {
            activeLW.setType(100);
            activeLW.setEnd_time(System.currentTimeMillis());
            if (locationGPS != null) {
                activeLW.setLat(String.valueOf(locationGPS.getLatitude()));

                activeLW.setLon(String.valueOf(locationGPS.getLongitude()));
            }
            Helper_LW.Update(context, activeLW);

            Helper_LW_ALARM.deleteAllRows(context);
            Intent syncIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
            syncIntent.setAction("com.tormevel.flexmanager.pushItem");
            syncIntent.putExtra("syncTYPE", "UP_LoneWorker");
            this.sendBroadcast(syncIntent);

        }
        Toast.makeText(context, getResources().getString(R.string.PX_finish_work), Toast.LENGTH_SHORT).show();
        disableBroadcastReceiver();
        cancelAlarm();
        actionOnService(Actions.STOP);

        finish();
    }


    /**
     * Kills every running process whose name contains monitorControlLW; killProcess can only end
     * processes running under the same user id as this app.
     */
    public void killService() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfo = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : procInfo) {
            //Log Runing Proces for analiz
            Log.i("LW_service", info.processName);
            if (info.processName.contains("monitorControlLW")) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }

    /**
     * Sends the action name, START or STOP here, to MonitorControlKotlin as the intent action.
     * From Android 8.0 it is started as a foreground service, which the platform requires to call
     * startForeground shortly after starting.
     */
    public void actionOnService(Actions action) {
        UtilsKt.log("actionOnService" + action.name());
        Intent intentMonitorService = new Intent(context, MonitorControlKotlin.class);
        intentMonitorService.setAction(action.name());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UtilsKt.log("Starting the service in >=26 Mode");
            startForegroundService(intentMonitorService);
        } else {
            UtilsKt.log("Starting the service in < 26 Mode");
            startService(intentMonitorService);
        }
    }

    /*
     * Action on help button: plays the ringtone unless the alarm sound is off,
     * stores the alarm with the last known location and pushes it for sync.
     */
    public void helpButtonPress() {
        // The help image shows its pressed state for 10 s; the last Runnable restores it.
        helpImage.setBackgroundResource(R.drawable.help_press);
        settingsPreferences = getApplicationContext().getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null) {
            soundOff = settingsPreferences.getBoolean(SOUND_SETTINGS, false);
            vibrationOff = settingsPreferences.getBoolean(VIBRATION_SETTINGS, false);
            soundOffAlarm = settingsPreferences.getBoolean("soundOffAlarm", false);


        }
        // A true soundOffAlarm flag skips the ringtone and only logs; otherwise the default
        // ringtone plays and a Runnable posted for 10 s later stops it.
        if (soundOffAlarm) {
            L.i("LW_SETTINGS", "soundOffAlarm" + soundOffAlarm);
        } else {

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (notification != null) {
                r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                if (r != null) {
                    r.play();
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (r != null) {
                        r.stop();
                    }
                }
            }, 10000);
        }
/*
* Prepare for sending to back end
* */

        if (activeLW == null) {
            // The panic long press is tappable only during a shift, which is when today's record
            // exists for the session employee.
            activeLW = Helper_LW.getEmployeeToday(context, sess.getSession_eid());
        }
        if (locationGPS != null) {
            Log.i("GPS", "lat" + locationGPS.getLatitude() + "Lon" + locationGPS.getLongitude());
            activeLW.setLat(String.valueOf(locationGPS.getLatitude()));
            activeLW.setLon(String.valueOf(locationGPS.getLongitude()));
        }
        // Action time is stored in whole seconds, so the millisecond clock is divided by 1000
        // before the int cast; the record is then marked type 50 and saved.
        activeLW.setActionTime((int) (System.currentTimeMillis() / 1000));
        activeLW.setType(50);
        Helper_LW.Update(context, activeLW);
        Intent syncIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
        syncIntent.setAction("com.tormevel.flexmanager.pushItem");
        syncIntent.putExtra("syncTYPE", "UP_LoneWorker");
        this.sendBroadcast(syncIntent);
        Toast.makeText(context, getResources().getString(R.string.PX_alarm_send), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                helpImage.setBackgroundResource(R.drawable.help);
            }
        }, 10000);
    }


    /**
     * Opens ProjectSelect; onResume reloads the session when this screen comes back.
     */
    private void selectV2Project() {
        Intent subIntent = new Intent(this, ProjectSelect.class);
        startActivity(subIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so the activity, its
        // bound service and the sync poll stay alive; the dashboard item, logout and finishWork
        // are what call finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean backResult = true;
            moveTaskToBack(backResult);
            return backResult;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Notice shown when a shift is started without a connection; OK only closes it.
     */
    public void networkRequired() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("FlexLoneWorker Application");
        alertDialog.setMessage("FlexLoneWorker Application require network connection. Turn on network.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.PX_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.setIcon(R.drawable.fa_wifi);
        alertDialog.show();

    }

    /**
     * Starts location updates and seeds locationGPS from a last-known fix. The network provider
     * comes first and GPS is registered only when that gave no fix; updates are requested every
     * 5000 ms or 1 m and arrive in onLocationChanged. Without permission the SecurityException is
     * caught, the remaining steps are skipped, and whatever locationGPS holds is returned.
     */
    public Location getLocation() {

        try {

            service = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                try {
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
                        if (service != null) {
                            locationGPS = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    if (isGPSEnabled) {
                        // Tests the value just read from the network provider, or the previous fix
                        // when that provider is off; a non-null value skips GPS registration.
                        if (locationGPS == null) {
                            service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
                            if (service != null) {
                                locationGPS = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return locationGPS;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix from either registered provider replaces locationGPS directly.
        locationGPS = location;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Runs on the Timer thread, so the view update is posted to the UI thread. Each tick reads the
     * alarm from storage again, so a trigger changed by the reschedule dialog,
     * setNextCheckFromInterval or any other writer shows within 10 s.
     */
    private void updateCheckInTime() {
        this.runOnUiThread(new Runnable() {

            public void run() {
                // update TextView here!
                if (activeLW != null) {
                    UP_LW_ALARM alarm = Helper_LW_ALARM.getRecordId(context, activeLW.getLocalId());
                    if (alarm != null) {
                        if (nextNotification != null) {
                            nextNotification.setText(util_Date.getTime(alarm.getTriggertime()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Component states set through PackageManager persist across restarts, and DONT_KILL_APP keeps
     * the running process alive while the change applies; the network receiver is enabled at shift
     * start and disabled at finish or logout.
     */
    public void enableBroadcastReceiver() {
        ComponentName receiver = new ComponentName(this, NetworkChangeReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void disableBroadcastReceiver() {
        ComponentName receiver = new ComponentName(this, NetworkChangeReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Same mechanism for FlickBroadcastReceiver: enabled after a successful grab, disabled at each
     * new Flic setup, at finish and at logout.
     */
    public void enableBroadcastReceiverFlic() {
        ComponentName receiver = new ComponentName(this, FlickBroadcastReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void disableBroadcastReceiverFlic() {
        ComponentName receiver = new ComponentName(this, FlickBroadcastReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * Tracks the binding to the sync-check service used by the one-second poll.
     */
    class AdditionServiceConnection implements ServiceConnection {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the AIDL proxy that checksyncstatus calls, and
            // serviceConnected tells onDestroy to unbind. Half a second later one doCheck(1) call
            // runs on the main looper, separate from the poll's counter.
            syncCheckService = SyncCheckService.Stub.asInterface(service);
            serviceConnected = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (syncCheckService != null) {
                            syncCheckService.doCheck(1);
                        }
                    } catch (RemoteException e) {

                    }
                }
            }, 500);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is cleared; serviceConnected stays true because the binding lasts
            // until unbindService, and the poll keeps reposting while the proxy is null.
            syncCheckService = null;


        }


    }

    /**
     * Scheduled with no initial delay and every 10 s (10 * 1000 ms) by setUpDisplay and startWork.
     * onPause and finishWork cancel it, and startWork cancels an older schedule before it
     * replaces the static field.
     */
    class updateTimer extends TimerTask {

        public void run() {
            updateCheckInTime();

        }
    }

    /**
     * Shown after a permanent denial; the positive button leads to the app details screen through
     * openSettings.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.PX_need_permissions));
        builder.setMessage(getResources().getString(R.string.PX_this_app_needs_permission_to_use_this_future_you_can_grant_them_in_app_settings));
        builder.setPositiveButton(context.getResources().getString(R.string.PX_gOTO_settings), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {



            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.show();
    }
    private void openSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        // Started for a result with code 101, the code onActivityResult returns early on.
        startActivityForResult(intent,101);
    }

    /**
     * Unbinding takes the same connection object bindService received; clearing the flag keeps
     * onDestroy from unbinding twice.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    /**
     * Requests a manual sync when a connection exists. The listed tables are scheduled through
     * bulkSetNext with a time five minutes back, now minus 300,000 ms. While serviceCheck is still
     * true the user is only told a sync is running; otherwise SyncListAsync runs with the
     * connection state and is kept in updateAsync so onDestroy can cancel it.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(context, new String[]{"projects", "project_category", "projectlocations", "options", "project_supers", "UP_LoneWorker", "LW_ProjectSettings", "UP_LoneWorkerAlarm", "projectpermissions"}, System.currentTimeMillis() - (5 * 60 * 1000), true);
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {

                updateAsync = (SyncListAsync) new SyncListAsync(LoneWorkerHomeMActivity.this, cState).execute();
            }

        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();

        }


    }

    SyncListAsync updateAsync = null;

    /**
     * Runs actionOnService(START) off the main thread.
     */
    class MonitorLaunch extends AsyncTask<Void, Void, Void> {

        Context context;

        public MonitorLaunch(Context context) {
            this.context = context;
        }

        protected Void doInBackground(Void... v) {

            actionOnService(Actions.START);
            return null;
        }
    }

    /**
     * Schedules a wake-up broadcast to MyBroadcastReceiver at epoch time 0, a moment already past,
     * so AlarmManager delivers it at once; the version branches pick the strictest scheduling call
     * each platform level offers.
     */
    private void startAlarm() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // will be called even in Doze mode
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, 0, pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, 0, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, 0, pendingIntent);
        }
    }
    /**
     * Cancels the alarm matching the PendingIntent built in onCreate; onCreate must have run,
     * since alarmManager is set there.
     */
    private void cancelAlarm() {
            alarmManager.cancel(pendingIntent);
    }
}
