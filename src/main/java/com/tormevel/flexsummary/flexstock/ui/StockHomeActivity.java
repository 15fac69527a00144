/*
 * Runs the stock module's home screen, which first waits for a background sync and then shows the
 * stock actions. onCreate shows a waiting layout and binds a sync-check service. On each resume,
 * onResume checks the stored session and extends its timeout. While serviceCheck is true, the
 * checksyncstatus runnable asks the bound service once a second whether sync is done, and setHome
 * swaps in the real home layout when it reports 0. The shared fields serviceCheck, service,
 * control and handler link these steps. While serviceCheck stays true, the update and image
 * actions on the bottom bar only show an "already in sync" toast.
 */
package com.tormevel.flexsummary.flexstock.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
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
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadImages;
import com.tormevel.flexsummary.flexstock.stockmanager.ui.StockManager;
import com.tormevel.flexsummary.flexstock.ui.take.StockTakeHistoryActivity;
import com.tormevel.flexsummary.flexstock.utils.StockConnectControl;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity implements the DownloadImages callback so that a finished image download can
 * rebuild the bottom bar and its badge count.
 */
public class StockHomeActivity  extends BaseActivity implements DownloadImages.onImagesDownloaded {
    BottomNavigationView bottomNavigationView;

    /**
     * Created with the activity on the main thread, so the posted polling runnable runs on the UI
     * thread and can change views directly.
     */
    final Handler handler = new Handler();
    /**
     * True while the screen is still waiting for sync; it flips to false only after doCheck
     * returns 0, and onSaveInstanceState keeps it so a recreated activity does not wait again.
     */
    Boolean serviceCheck = true;
    /**
     * Counter passed to doCheck on each poll; onCreate resets it to 1 and checksyncstatus adds one
     * after every run.
     */
    int control = 1;
    /**
     * Set once the service binds; onDestroy unbinds only when it is true, because unbinding a
     * connection that never bound would throw.
     */
    Boolean serviceConnected = false;
    Context context;
    Session sess;
    Employee_m user;
    ConnectionState cState;

    DownloadImages downloadImagesAsync = null;
    SyncListAsync updateAsync = null;

    AdditionServiceConnection connection;
    SyncCheckService service;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving the flag lets a recreated activity whose sync had already finished skip binding
        // and polling, and go straight to setHome from onResume.
        savedInstanceState.putBoolean("serviceControl", serviceCheck);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, and the helpers, toasts and Glide calls
        // below all use it.
        context = getApplicationContext();

        // The pending-sync layout is shown first; setHome later replaces the whole content view
        // with the stock home layout.
        setContentView(R.layout.sync_pending);

        // The thread policy permits everything, so disk and network work that the helpers do on
        // the main thread raises no StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (savedInstanceState != null) {
            // A restored value overrides the default of true, so a second onCreate after sync ends
            // does not bind the service again.
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }

        if(serviceCheck) {
            TextView syncText = findViewById(R.id.syncText);
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));

            // The service is named explicitly by package and class. BIND_AUTO_CREATE starts it if
            // it is not running, and the connection object fills in the service field once binding
            // completes.
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }

        // Polling always restarts its counter at 1 for a fresh activity instance.
        control = 1;
        // Any exception from the status update is ignored, so the screen still opens if that step
        // fails.
        try {
            Helper_Sync.bulkUpdateStatus(context, StockConnectControl.CONNECT_ENABLE, 1);
        }catch (Exception e) { }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the connection state and the session are read again on every resume, so changes
        // made by other screens are picked up here.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // The session needs a positive employee id, and either a personal device or a timeout
        // still in the future. For example, eid 7 on a shared device with an expired timeout goes
        // to login, while the same session on a personal device passes.
        if (!(sess.getSession_eid() > 0) || !(cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            // clear session and relaunch login
            util_Session.killSession(context, LoginActivity.class);
            finish();
        }else {
            // A session whose employee cannot be found is treated as invalid, as the else branch
            // below shows.
            user = Helper_Employee.getEmployee(context, sess.getSession_eid());
            if (user != null) {
                // The "support" username, matched ignoring case, skips the status and active
                // checks; every other user must have both equal to 1.
                if (!user.getUsername().equalsIgnoreCase("support")) {
                    if ((user.getStatus() != 1) || (user.getUser_active() != 1)) {
                        // A fresh Session replaces the old one before the session is killed and
                        // login is relaunched.
                        sess = new Session();
                        // clear session and relaunch login
                        util_Session.killSession(context, LoginActivity.class);
                        finish();
                    } else {
                        sess.setSession_usergroup(user.getUsergroup());
                        // Each valid resume slides the timeout forward: 3600000 ms is 60 minutes,
                        // and a shared device then overwrites it with 1200000 ms, which is 20
                        // minutes.
                        sess.setSession_timeout(System.currentTimeMillis() + 3600000L);
                        if(!cState.getPersonalDevice())
                            sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                        util_Persist.storeSession(context, sess);
                        // Removing callbacks first keeps repeated resumes from stacking several
                        // polling loops on the same handler.
                        handler.removeCallbacks(checksyncstatus);
                        // While still waiting, the first poll runs one second after resume;
                        // otherwise the home layout is built at once.
                        if (serviceCheck)
                            handler.postDelayed(checksyncstatus, 1000);
                        else
                            setHome();
                    }
                } else {
                    sess.setSession_usergroup(user.getUsergroup());
                    sess.setSession_timeout(System.currentTimeMillis() + 3600000L);
                    if(!cState.getPersonalDevice())
                        sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                    util_Persist.storeSession(context, sess);
                    handler.removeCallbacks(checksyncstatus);
                    if (serviceCheck)
                        handler.postDelayed(checksyncstatus, 1000);
                    else
                        setHome();
                }
            } else {
                // clear session and relaunch login
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Depends on user and cState already set by onResume. It rechecks the non-support user's
     * status, then builds the home layout, which is the same in both branches: toolbar title,
     * bottom bar, company logo and permission-gated tiles.
     */
    public void setHome() {
        if (!user.getUsername().equalsIgnoreCase("support")) {
            if ((user.getStatus() != 1) || (user.getUser_active() != 1)) {
                // clear session and relaunch login
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }else {
                // Start normal activity
                setContentView(R.layout.home_screen_stock);
                // The connection state read in onResume is written back unchanged once the home
                // screen is shown.
                util_Persist.storeConnectionState(context, cState);

                Toolbar toolbar = findViewById(R.id.toolbar);

                TextView toolbarText = toolbar.findViewById(R.id.toolbar_text);
                if(toolbarText != null){
                    // The toolbar title comes from the "STK" module's display name and is left
                    // unchanged if that module is missing.
                    Modules me = Helper_Modules.getModule(context, "STK");
                    if(me != null){
                        toolbarText.setText("" + me.getDisplayname());
                    }
                }

                setBottomNavigation();

                ImageView image = findViewById(R.id.home_companylogo);
                if(image != null) {
                    // The logo is a file named cslogo.png in the photo path for category 9, and it
                    // is loaded only if the file exists.
                    String imagePath = util_FileSystem.getPhotoPath(context, 9);
                    File file = new File(imagePath, "cslogo.png");
                    if (file.exists()) {
                        // The file is passed to Glide as a FileProvider content URI under the
                        // app's authority, not as a raw path.
                        Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

                        // Skipping both disk and memory caches means a logo replaced at the same
                        // path is shown fresh instead of an old cached copy.
                        Glide.with(context)
                                .load(photoURI)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                .into(image);
                    }
                }

                LinearLayout layout = findViewById(R.id.set_up);
                // The set-up tile is gated on checkP level 1, while every other tile below uses
                // level 2.
                if (util_Permissions.checkP(context, "STK", 1)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    // GONE, not INVISIBLE, so hidden tiles take no space in the layout.
                    layout.setVisibility(View.GONE);

                }

                // The remaining tiles share the same level-2 check, so a user sees either all of
                // them or none of them.
                layout = findViewById(R.id.home_stock_take);
                if (util_Permissions.checkP(context, "STK", 2)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }

                layout = findViewById(R.id.home_stock_transfer);
                if (util_Permissions.checkP(context, "STK", 2)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }

                layout = findViewById(R.id.home_add_stock);
                if (util_Permissions.checkP(context, "STK", 2)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                layout = findViewById(R.id.assign_stock_employee);
                if (util_Permissions.checkP(context, "STK", 2)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                layout = findViewById(R.id.assign_stock_asset);
                if (util_Permissions.checkP(context, "STK", 2)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                layout = findViewById(R.id.order_stock);
                if (util_Permissions.checkP(context, "STK", 2)) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        }else {
            // Start normal activity
            setContentView(R.layout.home_screen_stock);
            util_Persist.storeConnectionState(context, cState);

            Toolbar toolbar = findViewById(R.id.toolbar);

            TextView toolbarText = toolbar.findViewById(R.id.toolbar_text);
            if(toolbarText != null){
                Modules me = Helper_Modules.getModule(context, "STK");
                if(me != null){
                    toolbarText.setText("" + me.getDisplayname());
                }
            }

            setBottomNavigation();

            ImageView image = findViewById(R.id.home_companylogo);
            if(image != null) {
                String imagePath = util_FileSystem.getPhotoPath(context, 9);
                File file = new File(imagePath, "cslogo.png");
                if (file.exists()) {
                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image);
                }
            }

            LinearLayout layout = findViewById(R.id.set_up);
            if (util_Permissions.checkP(context, "STK", 1)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            layout = findViewById(R.id.home_stock_take);
            if (util_Permissions.checkP(context, "STK", 2)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            layout = findViewById(R.id.home_stock_transfer);
            if (util_Permissions.checkP(context, "STK", 2)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            layout = findViewById(R.id.home_add_stock);
            if (util_Permissions.checkP(context, "STK", 2)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            layout = findViewById(R.id.assign_stock_employee);
            if (util_Permissions.checkP(context, "STK", 2)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            layout = findViewById(R.id.assign_stock_asset);
            if (util_Permissions.checkP(context, "STK", 2)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            layout = findViewById(R.id.order_stock);
            if (util_Permissions.checkP(context, "STK", 2)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rebuilds the whole bottom bar on every call. Clearing and re-inflating the menu keeps
     * repeated calls from onImagesDownloaded from adding duplicate items.
     */
    private void setBottomNavigation() {
        AwsomeFontDrawable icon;
        int id;

        bottomNavigationView = findViewById(R.id.nav_view);

        // Back icon
        icon = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);

        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_main_home_update);
        // The dashboard item is relabelled as Back, and its listener case only finishes this
        // activity.
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(icon).setTitle(getResources().getString(R.string.PX_back));

        // Update Data
        icon = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);

        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(icon).setTitle(getResources().getString(R.string.PX_update));

        // Update Images
        icon = new AwsomeFontDrawable(this, R.string.fa_image_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);

        bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setIcon(icon).setTitle(getResources().getString(R.string.PX_images));

        // Counts the pending images for module 5; a count of 0 or less hides the images item
        // entirely.
        int imageCount = Helper_Images.getImagesToDownloadCount(context, 5);
        if(imageCount > 0) {
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(true);
            // getItem(2) is taken as the images entry, so the badge lands on the third item of the
            // inflated menu. For example, 4 pending images shows a badge reading 4.
            id = bottomNavigationView.getMenu().getItem(2).getItemId();
            BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(id);
            badge.setVisible(true);
            badge.setNumber(imageCount);
            badge.setBadgeTextColor(context.getResources().getColor(R.color.white));
        } else {
            bottomNavigationView.getMenu().findItem(R.id.mnu_update_images).setVisible(false);
        }
        // Returning false from the listener leaves the tapped item unselected, so the bar acts as
        // a row of action buttons, not as tabs.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.mnu_update_images:
                        downloadImages();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Needs connectivity and a finished sync. It starts a download only when the module list is
     * non-empty and passes this activity as the callback, so the badge refreshes afterwards.
     */
    public void downloadImages() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            if (serviceCheck) {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            } else {
                ArrayList modules = Helper_Images.getModuleImagesToDownload(context, 5);
                if ((modules != null) && (modules.size() > 0))
                    downloadImagesAsync = (DownloadImages) new DownloadImages(this, modules, this).execute();
            }
        } else
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
    }


    /**
     * Each case reopens its permission check before launching, because the tile's visibility was
     * decided when setHome ran. Unlike the others, set_up opens StockManager with no check here.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.assign_stock_asset:
                if (util_Permissions.checkP(context, "STK", 2)) {
                    Intent intent = new Intent(getApplicationContext(), AssignStockToAsset.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_permissions_required), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.assign_stock_employee:
                if (util_Permissions.checkP(context, "STK", 2)) {
                    Intent intent = new Intent(getApplicationContext(), AssignStockToEmployee.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_permissions_required), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.home_add_stock:
                if (util_Permissions.checkP(context, "STK", 2)) {
                    Intent intent = new Intent(getApplicationContext(), Add_Stock.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_permissions_required), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.home_stock_take:
                if (util_Permissions.checkP(context, "STK", 2)) {
                    Intent intent = new Intent(getApplicationContext(), StockTakeHistoryActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_permissions_required), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.home_stock_transfer:
                if (util_Permissions.checkP(context, "STK", 2)) {
                    Intent intent = new Intent(getApplicationContext(), Transfer_Stock.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_permissions_required), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_up:
                Intent intent = new Intent(getApplicationContext(), StockManager.class);
                startActivity(intent);
                break;
            case R.id.order_stock:
                if (util_Permissions.checkP(context, "STK", 2)) {
                    // Reuses the intent variable declared in the set_up case. That compiles
                    // because all cases share one switch scope and this case assigns it before
                    // use.
                    intent = new Intent(getApplicationContext(), Order_Stock.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_permissions_required), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Marks fifteen sync tables as due, with a next time five minutes in the past (now minus
     * 300000 ms), so they count as overdue. It then starts SyncListAsync only when no service sync
     * is pending.
     */
    public void updateData() {
        if(NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(context, new String[]{"stockgroups", "stockitem",
                            "stocklevels", "STK_quickitems", "STK_quicklist",
                            "up_profilePicture", "up_stk_assign", "up_stk_add",
                            "projects", "options", "SUB_stocksupplier",
                            "up_stk_transfer", "Stock_Takes", "customer_details",
                            "up_stk_order"},
                    System.currentTimeMillis() - (5 * 60 * 1000), true);
            // The tables above are marked due even when this branch only shows the "already in
            // sync" toast.
            if (serviceCheck)
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            else
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
        }else
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilding the bar recounts the pending images, so the badge drops or the images item
     * disappears once all of them are fetched.
     */
    @Override
    public void onImagesDownloaded() {
        setBottomNavigation();
    }


    /**
     * Polls once a second. While the service is not bound yet it only reschedules; a result of 0
     * builds the home screen and ends polling, and any other result posts the next poll. Since the
     * catch block does not repost, a RemoteException stops the loop.
     */
    private Runnable checksyncstatus = new Runnable(){
        public void run() {
            try {
                if(service != null) {
                    if (service.doCheck(control) == 0){
                        setHome();
                        // The flag is cleared after setHome, so later resumes and the bottom bar
                        // actions treat sync as finished.
                        serviceCheck = false;
                    }
                    else {
                        handler.postDelayed(this, 1000);
                    }
                }else
                    handler.postDelayed(this, 1000);
                // The counter rises after every run, including runs with no bound service. For
                // example, if the service binds before the third run, that run sends doCheck(3).
                control++;
            } catch (RemoteException e) {
            }
        }
    };

    /**
     * Unbinds and drops the connection; it is called only when serviceConnected is true.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels a running data update so it does not keep working against a destroyed activity.
        if(updateAsync != null)
            updateAsync.cancel(true);
        if (serviceConnected)
            releaseService();
        // Removing the pending poll stops checksyncstatus from calling setHome on a destroyed
        // activity.
        handler.removeCallbacks(checksyncstatus);
        super.onDestroy();
    }

    /**
     * Turns the raw binder into the SyncCheckService AIDL proxy and stores it in the field the
     * poller reads.
     */
    class AdditionServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            // Half a second after binding, a one-off doCheck(1) is sent on a new main-thread
            // handler; its result is ignored, and the answer that counts comes from the polling
            // runnable.
            new Handler().postDelayed(new Runnable()
            {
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
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, service is null, so the poller keeps rescheduling without
            // calling doCheck until a new binding sets it again.
            service = null;
        }
    }
}
