/*
 * Runs the cleaning-task screen: it checks the stored session, makes sure the chosen project is
 * enabled, and then shows a menu fragment beside a task-list fragment. onCreate restores filter
 * and display state and may bind a sync-check service. onResume either polls that service once a
 * second until it reports 0 or asks for a full project pull, and then setHome builds the layout,
 * the sliding menu and the bottom navigation. The fields FILTER_TYPE, FILTER_TEXT, DISPLAY_TYPE
 * and multi are shared state that every menu, list and NFC handler changes before rebuilding the
 * fragments with them as arguments. Finishing a task writes task and time records and broadcasts a
 * push request.
 */
package com.tormevel.flexsummary.flexcleaning.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexcleaning.ui.projectselect.ProjectSelect;
import com.tormevel.flexsummary.flexcleaning.ui.tasklist.CleanMenu;
import com.tormevel.flexsummary.flexcleaning.ui.tasklist.CleanTasks;
import com.tormevel.flexsummary.flexcleaning.ui.tasklist.CleaningProjectUpdateList;
import com.tormevel.flexsummary.flexcleaning.utils.CleaningConnectControl;
import com.tormevel.flexsummary.flexcleaning.utils.GalleryAdapter;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSStep;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Step;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.cleaning.UP_CLS_StepUp;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ServerRegisterRequest;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_String;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import java.util.ArrayList;

/**
 * This application is the CLEANING facing activity for the flex system
 */

public class CleaningActivity extends SlidingFragmentActivity implements
        CleanMenu.Callbacks,
        CleanMenu.CallbacksClick,
        CleanMenu.StepCallbacks,
        LocationListener,
        GalleryAdapter.GalleryAdapterCallback, CleanTasks.updateMultTaskList, CleanTasks.updateCount, Signature.onTouchEnabled
{
    
    /**
     * Written only by getLocation from the location manager's provider states; canGetLocation
     * turns true once either provider is enabled and nothing here sets it back to false.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * True while a full project pull started from onResume is pending, so that the next
     * sync-completed broadcast opens project selection instead of rebuilding home and then clears
     * the flag. It is kept across recreation through the saved bundle.
     */
    boolean syncProjects = false;
    
    /**
     * Set true in onServiceConnected and false in releaseService; onDestroy unbinds only when it
     * is true.
     */
    Boolean serviceConnected = false;
    AdditionServiceConnection connection;
    SyncCheckService service;
    /**
     * Counter handed to service.doCheck by the poll; onCreate resets it to 1 and each poll adds
     * one, so it counts polls rather than answered calls.
     */
    int control = 1;
    /**
     * Row count reported by the task list through updateCount and shown in square brackets at the
     * end of the action bar title.
     */
    int count;
    /**
     * Starts true, and while it is true onCreate binds the sync-check service and onResume polls
     * it. It becomes false once doCheck returns 0, and updateData will not start a manual sync
     * while it is still true. It is restored from the saved bundle.
     */
    Boolean serviceCheck = true;
    /**
     * True in supervisor mode: setTaskList then shows the supervisor day frame, and the bottom bar
     * shows the personal item instead of the supervisor item.
     */
    boolean supervisorButtons = false;
    /**
     * Filter label sent by the menu fragment through onChildClick; the empty string means no
     * label, and any other value adds it to the title and shows the reset item.
     */
    String fDisplay = "";
    
    /**
     * Manual sync task started by updateData; onDestroy cancels it when it exists.
     */
    SyncListAsync updateAsync = null;
    
    //Unique for CleaningActivity....
    Dialog        dialog;
    Dialog        dialogDetails;
    /**
     * Taken from the sliding menu in onCreate and used for every helper call; setHome casts it to
     * AppCompatActivity to install the toolbar.
     */
    Context       context;
    /**
     * Stored connection state, reloaded on each resume and NFC intent. It supplies the customer id
     * that tags are checked against, the gallery header colours, and the state handed to
     * SyncListAsync and to the step-up request.
     */
    ConnectionState cState;
    /**
     * Stored session, reloaded in onResume, in onNewIntent and in setHome; several handlers reload
     * it again if it is null before reading the employee, company or project id.
     */
    Session        sess;
    /**
     * Raw text of the last NFC tag read by onNewIntent.
     */
    String        tag;
    
    
    //for signature capture screen..
    LinearLayout mContent;
    /**
     * Signature panel whose drawing cache the save button reads; it is assigned after the dialog's
     * listeners are set, which works because the listener reads the field only when clicked.
     */
    View         mView;
    /**
     * Save-signature button, disabled when the dialog opens and enabled by onTouchEnabled after
     * the first stroke.
     */
    LinearLayout mGetSign;
    LinearLayout mClear;
    /**
     * Filled only by getLocation; signatureCallBack copies its latitude and longitude onto the
     * task only when it is non-null.
     */
    Location     location;
    ImageView    iSign;
    Signature    mSignature;
    /**
     * Project location found for the last scanned NFC tag; listStepClick passes its id to the
     * step-up request.
     */
    ProjectLocations pLoc;

    /**
     * Task read from the tag of the row view that was tapped in doClick; the comment, signature
     * and gallery callbacks that fire later all act on this object.
     */
    CLS_Task __currentItem;
    
    
    /**
     * Id of the task whose photos the gallery shows. A non-zero value makes setHome reopen the
     * gallery, for example after recreation while the camera was open, and camera or picker
     * results attach photos to this id. Closing the gallery sets it back to 0.
     */
    int cleanTask_PhotoID = 0;
    
    /**
     * List mode passed to both fragments. 100 is the default and personal view, and the supervisor
     * day buttons set 101 to 104; in doClick the values 103 and 104, set by the two closed-day
     * buttons, block the comment dialog and the photo gallery.
     */
    int DISPLAY_TYPE = 100;
    
    /**
     * Photos loaded for cleanTask_PhotoID each time the gallery dialog is built.
     */
    ArrayList<UP_Photo> photos;
    
    /**
     * Action bar menu captured in onCreatePanelMenu; onChildClick uses it to show the reset-filter
     * item.
     */
    private Menu mActionBarMenu;
    private       NfcAdapter   mAdapter;
    
    
    /**
     * Default Fragments
     */
    Fragment menuFragement = null;
    
    /**
     * Filter passed to the task list. An NFC location scan sets type 5 with the location id as
     * text, the menu sets both through filterClick, and the reset item clears them to 0 and the
     * empty string.
     */
    int FILTER_TYPE = 0;
    String FILTER_TEXT = "";
    
    /**
     * Category of the last scanned location, passed to the menu fragment as locCat.
     */
    int scannedCatid = 0;
    
    /**
     * Set from the current project's simple flag on each location scan and set true by the
     * simple-finish button; in simple mode time is recorded per location rather than per task.
     */
    boolean taskSimple = false;
    
    /**
     * Time record kept per location in simple mode, looked up by the location id as its source id.
     */
    UP_TER_TimeManagement time_new_simple;
    
    /**
     * Main-thread handler that runs the sync poll; onPause removes the poll from it.
     */
    final Handler handler = new Handler();
    
    ImageView backButton;
    
    ImageView saveButton;
    ImageView clearButton;
    
    float fragmentWidth = 1024;
    
    /**
     * Updated by the connectivity receiver and passed to the menu fragment as iCONNECTED.
     */
    boolean isLiveConnected = true;
    /**
     * Set by a location scan, passed once to the next menu fragment as NFC, and cleared straight
     * after that fragment is committed.
     */
    boolean isNFCScanned = false;
    
    Boolean fragmentControl = true;
    
    LocationManager locService;
    
    /**
     * Guards the one-time sliding menu setup in setHome; setMenu and setTaskList clear it when
     * their frame is missing so that setHome redoes the setup.
     */
    Boolean homeSet = false;
    
    /**
     * Click listener for app menus
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener()
    {
        // Opens the sliding menu when it is closed and sliding is enabled. When menu_frame is not
        // part of the current view tree it also posts a second showMenu call 50 ms later.
        @Override
        public void onClick(View v)
        {
            /* Get the SlidingMenu from the activity */
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled())
            {
                /* Show the menu from the right of the screen */
                getSlidingMenu().showMenu();
            }
            if (findViewById(R.id.menu_frame) == null)
            {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /* Show the menu from the right of the screen */
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };
    
    
    /**
     * Any finishSyncPING broadcast rebuilds the task list from the stored data.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            setTaskList();
        }
    };
    /**
     * Polls the bound sync-check service once a second. A null service, because binding has not
     * finished, or a non-zero answer reposts the poll; the answer 0 builds home and clears
     * serviceCheck. A RemoteException ends the polling because the catch does not repost.
     */
    Runnable checksyncstatus = new Runnable()
    {
        public void run()
        {
            try
            {
                if (service != null)
                {
                    if (service.doCheck(control) == 0)
                    {
                        setHome();
                        serviceCheck = false;
                    }
                    else
                    {
                        handler.postDelayed(this, 1000);
                    }
                }
                else
                {
                    handler.postDelayed(this, 1000);
                }
                // The increment also runs while the service is still null, so if binding takes two
                // polls the first real call is doCheck(3), not doCheck(1).
                control += 1;
            }
            catch (RemoteException e)
            {
            }
        }
    };


    
    /**
     * Listens for the sync-completed broadcast: after a pending project pull it opens project
     * selection and clears the flag, otherwise it rebuilds home. Exceptions are printed and
     * dropped.
     */
    private final SyncCompleted syncCompleted = new SyncCompleted()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            try
            {
                if(syncProjects)
                {
                    Intent i = new Intent(context, ProjectSelect.class);
                    startActivity(i);
                    syncProjects = false;
                }
                else
                {
                
                    setHome();
                }
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
    };
    
    /**
     * Saves filter, display, photo, mode and title state under the keys that onCreate reads back;
     * the restore side must use exactly the same key strings, including FILTER__TYPE with its
     * double underscore.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Closes the sliding menu first, so the saved state has the content pane showing.
        getSlidingMenu().showContent();
        
        super.onSaveInstanceState(bundle);

        // The menu fragment is stored only once setMenu has created one, because putFragment needs
        // an attached fragment.
        if (menuFragement != null)
        {
            getSupportFragmentManager().putFragment(bundle, "menuFragment", menuFragement);
        }


        bundle.putBoolean("serviceControl", serviceCheck);
        bundle.putInt("FILTER__TYPE", FILTER_TYPE);
        bundle.putString("FILTER_TEXT", FILTER_TEXT);
        
        bundle.putInt("TASK_PHOTO_ID", cleanTask_PhotoID);
        bundle.putInt("DISPLAY_TYPE", DISPLAY_TYPE);
        
        
        bundle.putBoolean("multi", multi);
        
        bundle.putBoolean("syncProjects", syncProjects);
        bundle.putBoolean("supervisorButtons", supervisorButtons);
        bundle.putString("filterDisplay", fDisplay);
        bundle.putInt("count", count);

    }


    /**
     * Sets up the session, thread policy, sync status and restored state, and binds the sync-check
     * service when a sync is still expected; the layout shown first is the sync-pending screen
     * until setHome replaces it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        /* In the event the activity is resumed there will be a saved instance state */
        super.onCreate(savedInstanceState);
        // The context comes from the sliding menu's view, which is created by the
        // SlidingFragmentActivity superclass in its onCreate, so this line must follow
        // super.onCreate.
        context = getSlidingMenu().getContext();
        sess = util_Persist.retrieveSession(context);
        setContentView(R.layout.sync_pending);
        // Replaces the thread policy with one that permits every operation, so disk and network
        // work done on the main thread raises no StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try
        {
            // Resets the stored sync status for CleaningConnectControl.CONNECT_ENABLE to 1 at
            // every creation; any failure is ignored.
            Helper_Sync.bulkUpdateStatus(context, CleaningConnectControl.CONNECT_ENABLE, 1);
        }
        catch (Exception e)
        {
            
        }
        
        
        // A non-null bundle means recreation, so the menu fragment, service flag, filters, photo
        // id, display mode, multi flag, pending pull, supervisor mode and title label come back
        // with the same defaults the fields start with.
        if (savedInstanceState != null)
        {
            
            menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, "menuFragment");

            serviceCheck = savedInstanceState.getBoolean("serviceControl");
            fragmentControl = false;
            FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            
            cleanTask_PhotoID = savedInstanceState.getInt("TASK_PHOTO_ID", 0);
            
            DISPLAY_TYPE = savedInstanceState.getInt("DISPLAY_TYPE", 100);
            
            multi = savedInstanceState.getBoolean("multi", false);
            
            syncProjects = savedInstanceState.getBoolean("syncProjects", false);
            supervisorButtons = savedInstanceState.getBoolean("supervisorButtons", supervisorButtons);
            
            fDisplay = savedInstanceState.getString("filterDisplay", fDisplay);

        }
        
        
        // While a sync is expected, the pending screen shows a wait message and the sync-check
        // service is bound by explicit package and class name; BIND_AUTO_CREATE creates the
        // service if it is not running.
        if (serviceCheck)
        {
            TextView syncText = (TextView) findViewById(R.id.syncText);
            syncText.setText(getResources().getString(R.string.PX_sync_in_operation_please_wait));
            
            
            connection = new AdditionServiceConnection();
            Intent i = new Intent();
            i.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
        
        // Restarts the poll counter so the first poll after each creation passes 1.
        control = 1;
        /* Set the behind view (menu) from the activity */
        setBehindContentView(R.layout.menu_frame);
    }
    
    
    /**
     * Rebuilds the bottom bar each time setHome runs: the menu is cleared before inflating so that
     * items are not added twice, and each item gets a white 25-size font icon and a translated
     * title.
     */
    private void setBottomNavigation()
    {
        
        BottomNavigationView nav = (BottomNavigationView) findViewById(R.id.nav_view);
        nav.getMenu().clear();
        nav.inflateMenu(R.menu.menu_cleanning_screen);
        
        
        AwsomeFontDrawable amenu = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        amenu.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        amenu.setTextSize(25);
        nav.getMenu().findItem(R.id.mnu_dashboard).setIcon(amenu).setTitle(getResources().getString(R.string.PX_back));
        
        AwsomeFontDrawable sup = new AwsomeFontDrawable(this, R.string.fa_tools_solid, true, false);
        sup.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        sup.setTextSize(25);
        MenuItem supervisor = nav.getMenu().findItem(R.id.mnu_supervisor).setTitle(getResources().getString(R.string.PX_supervisor));
        supervisor.setIcon(sup);
        
        AwsomeFontDrawable pl = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
        pl.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pl.setTextSize(25);
        nav.getMenu().findItem(R.id.menu_pswitch).setIcon(pl).setTitle(getResources().getString(R.string.PX_change_PROJECTTEXT));
        
        
        AwsomeFontDrawable upd = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        upd.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        upd.setTextSize(25);
        nav.getMenu().findItem(R.id.mnu_update).setIcon(upd).setTitle(getResources().getString(R.string.PX_update));
        
        AwsomeFontDrawable per = new AwsomeFontDrawable(this, R.string.fa_user_tie_solid, true, false);
        per.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        per.setTextSize(25);
        MenuItem personal = nav.getMenu().findItem(R.id.mnu_personal);
        personal.setIcon(per).setTitle(getResources().getString(R.string.PX_personal));
        
        // setHome reloads the session before calling here, so this null check only matters for
        // other callers.
        if (sess == null)
        {
            sess = util_Persist.retrieveSession(context);
        }
        
        // The supervisor item is offered only when an employee is logged in, the company id is 0
        // and the CLS permission check at level 3 passes.
        if (sess.getSession_eid() > 0 && sess.getCompany() == 0)
        {
            if (util_Permissions.checkP(context, "CLS", 3))
            {
                supervisor.setVisible(true);
            }
            else
            {
                supervisor.setVisible(false);
            }
        }
        else
        {
            supervisor.setVisible(false);
        }
        
        // In personal mode the personal item is hidden, and in supervisor mode the supervisor item
        // is hidden, so at most one of the two switch items is visible at a time.
        if (!supervisorButtons)
        {
            personal.setVisible(false);
        }
        else
        {
            supervisor.setVisible(false);
        }
        
        // The menu items captured as final locals above are toggled directly by the listener when
        // the mode changes.
        nav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override public boolean onNavigationItemSelected(MenuItem item)
            {
                switch (item.getItemId())
                {
                    
                    // Back closes the activity without saving anything else.
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    
                    // Project switch asks for confirmation. Yes sets the session project id to 0,
                    // stores the session and opens project selection; when the activity resumes
                    // with project 0, onResume sends it to selection again or starts a project
                    // pull.
                    case R.id.menu_pswitch:
                        final AlertDialog alert = new AlertDialog.Builder(CleaningActivity.this).create();
                        alert.setTitle(getResources().getString(R.string.PX_changing_PROJECTTEXT));
                        alert.setMessage(getResources().getString(R.string.PX_changing_PROJECTTEXT_will_force_the_device_to_sync_the_new_PROJECTTEXT_cleaning_schedule_this_may_take_some_time_are_you_sure_you_wish_to_continue));
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                multi = false;
                                sess.setSession_pid(0);
                                util_Persist.storeSession(context, sess);
                                
                                Intent i = new Intent(context, ProjectSelect.class);
                                

                                startActivity(i);
                            }
                        });
                        
                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                /* User selected no */
                            }
                        });
                        
                        AwsomeFontDrawable mdb = new AwsomeFontDrawable(CleaningActivity.this, R.string.fa_random_solid, true, false);
                        
                        mdb.setTextColor(ContextCompat.getColor(CleaningActivity.this, android.R.color.darker_gray));
                        mdb.setTextSize(25);
                        
                        alert.setIcon(mdb);
                        
                        // Shows the dialog only while the activity is not finishing and the dialog
                        // is not already up; BadTokenException from a dead window is swallowed.
                        if (!isFinishing() && alert != null && !alert.isShowing())
                        {
                            alert.show();
                            try
                            {
                                alert.show();
                            }
                            catch (WindowManager.BadTokenException e)
                            {
                            }
                        }
                        
                        break;
                    
                    // Supervisor mode drops the NFC multi flag and shows the day buttons, whose
                    // clicks reload the list with one of the 101 to 104 display values.
                    case R.id.mnu_supervisor:
                        supervisorButtons = true;
                        multi = false;
                        setSupervisorDays();
                        personal.setVisible(true);
                        supervisor.setVisible(false);
                        break;
                    
                    
                    // Personal mode goes back to display 100 and reloads the list. The supervisor
                    // item is shown again only when the same employee, company and permission test
                    // as above passes.
                    case R.id.mnu_personal:
                        supervisorButtons = false;
                        multi = false;
                        DISPLAY_TYPE = 100;
                        if (sess.getSession_eid() > 0 && sess.getCompany() == 0)
                        {
                            if (util_Permissions.checkP(context, "CLS", 3))
                            {
                                supervisor.setVisible(true);
                            }
                            else
                            {
                                supervisor.setVisible(false);
                            }
                        }
                        
                        personal.setVisible(false);
                        setTaskList();
                        break;
                    
                    
                    // Manual sync; updateData checks the network and the running sync itself.
                    case R.id.mnu_update:
                        updateData();
                        break;
                }
                // Returning false leaves the tapped item unselected in the BottomNavigationView,
                // so no item stays highlighted.
                return false;
            }
        });
        
    }


    /**
     * Resumes only a valid session, meaning an employee id above 0 on a personal device or on a
     * shared device whose timeout has not passed, and otherwise sends the user to login and
     * finishes. With a valid session it checks the stored project against the enabled project ids
     * before polling the sync service or building home.
     */
    @Override
    public void onResume()
    {
        // These receivers are registered on every resume and unregistered in onPause.
        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(syncCompleted, filter);
        
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        
        IntentFilter read = new IntentFilter();
        read.addAction("com.tormevel.flexconnect.finishSyncPING");
        registerReceiver(receiver, read);
        
        cState = util_Persist.retrieveConnectionState(context);
        
        sess = util_Persist.retrieveSession(context);
        
        IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(changeWifiReceiver, intentFilter);
        
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis()))
        {
            // Extends the session from now: one hour on a personal device and 20 minutes on a
            // shared one, for example now plus 1,200,000 ms on a shared device.
            sess.setSession_timeout(System.currentTimeMillis() + 60 * 60 * 1000);
            if (!cState.getPersonalDevice())
            {
                sess.setSession_timeout(System.currentTimeMillis() + 20 * 60 * 1000);
            }
            util_Persist.storeSession(context, sess);
            // A project is already chosen, so it must appear among the enabled project ids; the
            // ids are compared as strings, so project 12 matches the entry "12".
            if (sess.getSession_pid() > 0)
            {
                String[] ids = Helper_CLSProject.getProjectEnabledIDS(context);
                if (ids != null && ids.length > 0)
                {
                    if (util_String.in_array(ids, sess.getSession_pid() + ""))
                    {
                        // Once the project is confirmed enabled, the timeout is set to one hour
                        // from now whatever the device type, replacing the value stored above.
                        sess.setSession_timeout(System.currentTimeMillis() + 60 * 60 * 1000);
                        util_Persist.storeSession(context, sess);
                        // NFC tag reading is enabled only for a session with an enabled project.
                        util_NFC.setNfcAdapter(mAdapter, this);
                        // A pending sync starts the one-second poll, which builds home when it
                        // finishes; without one, home is built at once.
                        if (serviceCheck)
                        {
                            handler.postDelayed(checksyncstatus, 1000);
                        }
                        else
                        {
                            setHome();
                            
                        }
                    }
                    else
                    {
                        // The stored project is not enabled, so the user must pick another.
                        Intent i;
                        i = new Intent(context, ProjectSelect.class);
                        startActivity(i);
                    }
                }
                else
                {
                    // No enabled projects are stored at all, so this asks Receiver_SyncItem for a
                    // full cleaning project pull and shows the project update list meanwhile.
                    // syncProjects makes the completion broadcast open project selection.
                    syncProjects = true;
                    setContentView(R.layout.home_responsive_cleaning);
                    Intent s = new Intent(new Intent(this, Receiver_SyncItem.class));
                    s.setAction("com.tormevel.flexmanager.pushItem");
                    s.putExtra("syncTYPE", "pull_cleaning_project");
                    s.putExtra("full", true);
                    sendBroadcast(s);
                    
                    
                    Fragment newFragment = new CleaningProjectUpdateList();
                    
                    Bundle message = new Bundle();
                    message.putInt("FILTER_TYPE", FILTER_TYPE);
                    message.putString("FILTER_TEXT", FILTER_TEXT);
                    message.putInt("DISPLAY_TYPE", DISPLAY_TYPE);
                    message.putBoolean("multi", multi);
                    newFragment.setArguments(message);
                    try
                    {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment).commit();
                    }
                    catch (java.lang.Exception e)
                    {
                    }
                    
                    
                }
            }
            else if (sess.getSession_pid() == 0)
            {
                
                String[] ids = Helper_CLSProject.getProjectEnabledIDS(context);
                if (ids != null && ids.length > 0)
                {
                    Intent i;
                    i = new Intent(context, ProjectSelect.class);
                    startActivity(i);
                    
                }
                else
                {
                    
                    syncProjects = true;
                    setContentView(R.layout.home_responsive_cleaning);
                    Intent s = new Intent(new Intent(this, Receiver_SyncItem.class));
                    s.putExtra("syncTYPE", "pull_cleaning_project");
                    s.putExtra("full", true);
                    sendBroadcast(s);
                    
                    
                    Fragment newFragment = new CleaningProjectUpdateList();
                    
                    Bundle message = new Bundle();
                    message.putInt("FILTER_TYPE", FILTER_TYPE);
                    message.putString("FILTER_TEXT", FILTER_TEXT);
                    message.putInt("DISPLAY_TYPE", DISPLAY_TYPE);
                    message.putBoolean("multi", multi);
                    newFragment.setArguments(message);
                    try
                    {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment).commit();
                    }
                    catch (java.lang.Exception e)
                    {
                    }
                }
            }
        }
        else
        {
            Intent i;
            i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        }
        super.onResume();
    }
    
    
    /**
     * Stops the sync poll so that it does not run while the activity is paused, then removes the
     * three receivers added in onResume. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, and the catch keeps pausing from failing.
     */
    @Override protected void onPause()
    {
        handler.removeCallbacks(checksyncstatus);
        try
        {
            unregisterReceiver(receiver);
            unregisterReceiver(changeWifiReceiver);
            unregisterReceiver(syncCompleted);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        super.onPause();
    }
    
    /**
     * Set the home screen for popup and menu
     */
    public void setHome()
    {
        // Swaps in the home layout, which drops the pending screen or the previous home views, so
        // both fragments are committed again further down.
        setContentView(R.layout.home_responsive_cleaning);

        
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        
        
        sess = util_Persist.retrieveSession(context);
        Helper_Project.getProjectForId(context, sess.getSession_pid());

        // The sliding menu is configured only once per home setup; homeSet is cleared by setMenu
        // and setTaskList when their frames are missing, and set by onNewIntent.
        if (!homeSet)
        {
            // Without a menu_frame in the home layout, the menu frame becomes the sliding panel
            // behind the content, opened by a fullscreen swipe. With one, the menu sits in the
            // layout itself and the panel gets a blank view with sliding off.
            if (findViewById(R.id.menu_frame) == null)
            {
                setBehindContentView(R.layout.menu_frame);
                
                getSlidingMenu().setSlidingEnabled(true);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                
                
                boolean bigScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                
            }
            else
            {
                /* add a blank SlidingMenu with the secondary menu fragment */
                setBehindContentView(new View(this));
                getSlidingMenu().setSlidingEnabled(false);
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
            /* customize the SlidingMenu */
            SlidingMenu sm = getSlidingMenu();
            // Behind offset and shadow come from resources; a scroll scale and fade of 0.25 move
            // the menu at a quarter of the content's speed, and showContent starts with the menu
            // closed.
            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            sm.setShadowWidthRes(R.dimen.shadow_width);
            sm.setShadowDrawable(R.drawable.shadow);
            sm.setBehindScrollScale(0.25f);
            sm.setFadeDegree(0.25f);
            sm.showContent();
            
            homeSet = true;
        }
        
        // The menu fragment is committed before the task list, and the bottom bar is rebuilt
        // afterwards; a remembered photo task id reopens its gallery on top.
        setMenu();
        
        setTaskList();
        setBottomNavigation();
        if (cleanTask_PhotoID > 0)
        {
            popPhotoGallery();
        }
    }
    
    
    /**
     * Set the fragment for the appropriate mob layout
     */
    public void setMenu()
    {
        // Builds a fresh CleanMenu fragment from the current display mode, scanned category,
        // connectivity and NFC flag. If menu_frame is missing it resets homeSet and calls setHome,
        // which sets up the menu frame and calls back here.
        FrameLayout menu = (FrameLayout) findViewById(R.id.menu_frame);
        if (menu == null)
        {
            homeSet = false;
            setHome();
        }
        else
        {
            try
            {
            
                Bundle args = new Bundle();
            
            
                args.putInt("DISPLAY_TYPE", DISPLAY_TYPE);
                args.putInt("locCat", scannedCatid);
                args.putBoolean("iCONNECTED", isLiveConnected);
                args.putBoolean("NFC", isNFCScanned);
            
                menuFragement = new CleanMenu();
                menuFragement.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
                // The NFC flag is handed to one menu fragment only, so the next rebuild shows the
                // normal menu.
                isNFCScanned = false;
            }
            catch (Exception e)
            {
                Intent intent = new Intent(context, CleaningActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
                e.printStackTrace();
            }
        }
        
    }
    
    
    /**
     * This check is used to pass the connection control through to the activity to control access.
     *
     * @param isLiveConnected
     */
    public void connectionStateChange(boolean isLiveConnected)
    {
        // Called by the connectivity receiver; the value reaches the menu fragment on its next
        // rebuild.
        this.isLiveConnected = isLiveConnected;
    }
    
    
    /**
     * True after an NFC location scan so that the list shows the multi-task view; filter clicks,
     * reset, project and mode switches and updateMultTaskList set it back to false.
     */
    boolean multi = false;
    
    /**
     * NFC based control...........
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        // Handles a scanned NFC tag. Only a 34-character tag whose customer matches the stored
        // customer id and whose type code is "07" is accepted; other lengths are ignored silently,
        // and the other two cases show a toast. An accepted scan sets the location filter and
        // flags, and the fragments pick them up when home is rebuilt on the resume that follows
        // this intent.
        super.onNewIntent(intent);
        this.cState = util_Persist.retrieveConnectionState(context);
        this.sess = util_Persist.retrieveSession(context);
        
        tag = util_NFC.readTag(context, intent);
        
        // Marks home as set so that the next setHome skips the sliding menu setup.
        homeSet = true;
        if (tag.length() == 34)
        {
            
            String customer = util_NFC.getCustomerFromTag(tag);
            
            if (cState != null && customer.equalsIgnoreCase(cState.getCustomerid()))
            {
                if (util_NFC.getTypeFromTag(tag).equalsIgnoreCase("07"))
                {
                    if (sess == null)
                    {
                        sess = util_Persist.retrieveSession(context);
                    }
                    
                    CLS_Projects c = Helper_CLSProject.getProject(context, sess.getSession_pid());
                    if (c != null)
                    {
                        // On a scan, taskSimple follows the current project's simple setting.
                        taskSimple = c.getSimple() == 1;
                    }
                    
                    // In simple mode a scan starts time on the location: a start record with the
                    // location id as its source id is saved unless one already exists for that id.
                    if (taskSimple)
                    {
                        time_new_simple = Helper_UP_TER_Time.getSourceID(context, "CLS", util_NFC.getIDFromTag(tag));
                        if (time_new_simple == null)
                        {
                            Toast.makeText(context, getResources().getString(R.string.PX_start), Toast.LENGTH_SHORT).show();
                            UP_TER_TimeManagement up_new = new UP_TER_TimeManagement();
                            up_new.setCompanyid(sess.getCompany());
                            up_new.setEmployeeid(sess.getSession_eid());
                            up_new.setSource("CLS");
                            up_new.setSourceid(util_NFC.getIDFromTag(tag));
                            up_new.setStarttime(System.currentTimeMillis());
                            Helper_UP_TER_Time.Save(context, up_new);
                        }
                    }
                    
                    // Filter type 5 with the location id as text limits the list to the scanned
                    // location, and the default display mode is restored.
                    FILTER_TYPE = 5;
                    FILTER_TEXT = util_NFC.getIDFromTag(tag) + "";
                    DISPLAY_TYPE = 100;
                    // The scanned location is kept for listStepClick, and its category goes to the
                    // menu as locCat.
                    pLoc = Helper_ProjectLocations.getProjectLocationsForId(context, util_NFC.getIDFromTag(tag));

                    if (pLoc != null)
                    {
                        scannedCatid = pLoc.getCategory();
                    }

                    
                    isNFCScanned = true;
                    multi = true;
                    // In simple mode every task at the scanned location gets multi set to 1 and is
                    // saved.
                    if (taskSimple && pLoc != null)
                    {
                        final CLS_Task[] sTask = Helper_CLSTask.getLocation(context, pLoc.getProjectlocationsId());
                        if (sTask != null && sTask.length > 0)
                        {
                            for (CLS_Task task : sTask)
                            {
                                task.setMulti(1);
                                Helper_CLSTask.Update(context, task);
                            }
                        }
                    }
                    
                    
                }
                else
                {
                    Toast.makeText(context, getResources().getString(R.string.PX_not_an_location_iD), Toast.LENGTH_SHORT).show();
                }
                
            }
            else
            {
                Toast.makeText(CleaningActivity.this, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A menu filter choice replaces the filter, leaves the NFC multi view and reloads the list.
     */
    @Override public void filterClick(int filterType, String filterText)
    {
        FILTER_TYPE = filterType;
        FILTER_TEXT = filterText;
        multi = false;
        setTaskList();
    }

    /**
     * Rebuilds the title as module name, " - ", cleaned site name, the label, then the count in
     * brackets. The label is added with no separator of its own, so a label " Floor 2" with a
     * count of 4 gives "Name - Site Floor 2 [ 4 ]". Titles longer than 15 characters get text size
     * 15.
     */
    @Override
    public void onChildClick(String display)
    {
        TextView tv = this.findViewById(R.id.sel_prev_jobtitle);
        fDisplay = display;

        Modules m = Helper_Modules.getModule(context, "CLS");
        Project p = null;
        if (sess != null)
        {
            p = Helper_Project.getProjectForId(context, sess.getSession_pid());
        }

        if (m != null && p != null)
        {
            String title = m.getDisplayname() + " - " + util_String.cleanName(p.getSitename()) + display + " [ " + count + " ]";
            //Set title from bundle
            if (tv != null)
            {
                tv.setText(title);
                if (title.length() > 15)
                {
                    tv.setTextSize(15);
                }
                // A label means a filter is active, so the menu closes and the reset item is
                // shown.
                getSlidingMenu().showContent();
                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
        }

    }


    /*********************************************
     * ************** iNternet Check ******************
     *******************************/

    final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Set by the connectivity receiver, which then invalidates the options menu so that it is
     * rebuilt.
     */
    boolean hideAddUpdate = false;

    /**
     * On each connectivity change it records whether a network is connected and rebuilds the
     * options menu.
     */
    private final NetworkChangeReceiver changeWifiReceiver = new NetworkChangeReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (CONNECTIVITY_CHANGE_ACTION.equals(action))
            {
                boolean isConnected = isConnected(context);
                connectionStateChange(isConnected);
                if (isConnected)
                {
                    hideAddUpdate = false;
                    invalidateOptionsMenu();
                }
                else
                {
                    hideAddUpdate = true;
                    invalidateOptionsMenu();
                }
            }
        }
    };

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Map out the days for the supervisor view
     */


    public void setSupervisorDays()
    {
        // Shows the supervisor day frame if the layout has one and wires its four buttons,
        // rewiring them on every call. Each button plays a one-second bounce and reloads the list:
        // today open sets 101, yesterday open 102, today closed 103 and yesterday closed 104.
        FrameLayout supervisor = (FrameLayout) findViewById(R.id.supervisor_frame);
        if (supervisor != null)
        {
            supervisor.setVisibility(View.VISIBLE);
            
            final TextView yestOpen = (TextView) findViewById(R.id.yesterday_open);
            yestOpen.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    
                    myAnim.setDuration(1000);
                    yestOpen.startAnimation(myAnim);
                    
                    DISPLAY_TYPE = 102;
                    setTaskList();
                }
                
                
            });
            
            final TextView yesterdayClose = (TextView) findViewById(R.id.yesterday_closed);
            yesterdayClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    
                    myAnim.setDuration(1000);
                    yesterdayClose.startAnimation(myAnim);
                    
                    DISPLAY_TYPE = 104;
                    setTaskList();
                }
            });
            
            final TextView todayOpen = (TextView) findViewById(R.id.today_open);
            todayOpen.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    
                    myAnim.setDuration(1000);
                    todayOpen.startAnimation(myAnim);
                    
                    DISPLAY_TYPE = 101;
                    setTaskList();
                }
            });
            
            final TextView todayClosed = (TextView) findViewById(R.id.today_closed);
            todayClosed.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    
                    myAnim.setDuration(1000);
                    todayClosed.startAnimation(myAnim);
                    DISPLAY_TYPE = 103;
                    setTaskList();
                }
            });
        }
    }
    
    /**
     * Replaces the task list with a fresh CleanTasks fragment built from the current filter,
     * display mode and multi flag, so the list gets all of its state from these arguments. If
     * content_frame is missing it resets homeSet and calls setHome, which calls back here.
     */
    public void setTaskList()
    {
        FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);
        
        if (content == null)
        {
            homeSet = false;
            setHome();
        }
        else
        {
            Fragment newFragment = new CleanTasks();
            
            Bundle args = new Bundle();
            args.putInt("FILTER_TYPE", FILTER_TYPE);
            args.putString("FILTER_TEXT", FILTER_TEXT);
            args.putInt("DISPLAY_TYPE", DISPLAY_TYPE);
            args.putBoolean("multi", multi);
            newFragment.setArguments(args);
            try
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment).commit();
            }
            catch (Exception e)
            {
                Intent intent = new Intent(context, CleaningActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
                e.printStackTrace();
            }
            // Supervisor mode rewires and shows the day frame; otherwise it is hidden where the
            // layout has one.
            if (supervisorButtons)
            {
                setSupervisorDays();
            }
            else
            {
                FrameLayout supervisor = (FrameLayout) findViewById(R.id.supervisor_frame);
                if (supervisor != null)
                {
                    supervisor.setVisibility(View.GONE);
                }
            }
            
            
        }
    }


    /**
     * Builds the action bar: the standard reset/new menu with the reset item hidden, a custom
     * title view, and the open-menu image wired to the sliding menu listener. A label already in
     * fDisplay, for example after recreation, shows the reset item again and rebuilds the title
     * with it.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        mActionBarMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_RESET_NEW), mActionBarMenu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);
        // Show custom view instead of the default title text
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Set custom view
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        seTitle();
        // Change custom title clickable (open drawer)
        View t = findViewById(R.id.actionbar_openclose_menu_image);
        t.setOnClickListener(mActionMenuOnClickListerner);

        MenuItem reset = mActionBarMenu.findItem(R.id.menu_reset_search_filters);

        AwsomeFontDrawable r = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        r.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        r.setTextSize(25);

        reset.setIcon(r);


        if (!fDisplay.equalsIgnoreCase(""))
        {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);

        }


        return super.onCreatePanelMenu(featureId, menu);
    }
    
    
    /**
     * Builds the title without a label as module name, " - ", cleaned site name, then "[ count ]".
     * It does nothing when the layout has no title view or when the module or project is not
     * found.
     */
    private void seTitle()
    {
        TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);

        if (tv != null)
        {

            Modules m = Helper_Modules.getModule(context, "CLS");
            Project p = null;
            if (sess != null)
            {
                p = Helper_Project.getProjectForId(context, sess.getSession_pid());
            }


            if (m != null && p != null)
            {
                String title = m.getDisplayname() + " - " + util_String.cleanName(p.getSitename()) + "[ " + count + " ]";
                tv.setText(title);
            }
        }
    }




    /**
     * On Menu item selected we will run this.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Reset clears the filter, multi flag and label and rebuilds both fragments; the menu
        // fragment is rebuilt so that it also drops any filter it shows.
        int id = item.getItemId();
        if (id == R.id.menu_reset_search_filters)
        {
            FILTER_TYPE = 0;
            FILTER_TEXT = "";
            multi = false;
            fDisplay = "";
            setTaskList();
            setMenu();
        }
        
        return super.onOptionsItemSelected(item);
    }

    
    /*
     * On destroy of this activity do something with the receivers
     *
     * */
    @Override
    protected void onDestroy()
    {
        // Cancels a running update and unbinds the sync service when it is bound; the three
        // receivers added in onResume are unregistered in onPause.
        if (updateAsync != null)
        {
            // Stops the manual sync task.
            updateAsync.cancel(true);
        }
        if (serviceConnected)
        {
            releaseService();
        }
        try
        {
            MenuController.finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The shared dialog is dismissed only when the activity is not finishing;
        // BadTokenException is printed and dropped.
        if (!this.isFinishing())
        {
            if (this.dialog != null && this.dialog.isShowing())
            {
                try
                {
                    this.dialog.dismiss();
                }
                catch (WindowManager.BadTokenException e)
                {
                    e.printStackTrace();
                }
            }
            
        }
        super.onDestroy();
    }
    
    
    /**
     * Handle menus touches
     *
     * @param v
     */
    public void doClick(View v)
    {
        // Row buttons carry their CLS_Task as the view tag, so each case first reads it into
        // __currentItem. All the popups share one dialog field, and a showing dialog is cancelled
        // before a new one is built.
        switch (v.getId())
        {
            // Comment popup: an existing comment is shown for editing. Save dismisses the dialog,
            // stores the text on the task, writes it and asks the list fragment to close the row.
            case R.id.task_comment_tag:
                LinearLayout viewC = (LinearLayout) v.findViewById(R.id.task_comment_tag);
                __currentItem = (CLS_Task) viewC.getTag();
                
                if (!this.isFinishing())
                {
                    if (this.dialog != null && this.dialog.isShowing())
                    {
                        this.dialog.cancel();
                        this.dialog = null;
                    }
                }
                this.dialog = new Dialog(CleaningActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                this.dialog.setContentView(R.layout.cleaning_comment);
                
                ImageView saveButton = (ImageView) dialog.findViewById(R.id.saveButton);
                
                LinearLayout header = (LinearLayout) dialog.findViewById(R.id.header_comment);
                
                final EditText e = (EditText) dialog.findViewById(R.id.form_cleanning_comment);
                
                if (!__currentItem.getComments().equalsIgnoreCase(""))
                {
                    e.setText(__currentItem.getComments());
                }
                saveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (dialog != null && !CleaningActivity.this.isFinishing())
                        {
                            if (dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                        
                        __currentItem.setComments(e.getText().toString());
                        
                        Helper_CLSTask.Update(context, __currentItem);
                        
                        CleanTasks fragment = (CleanTasks) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                        
                        fragment.closeView(__currentItem);
                        
                    }
                });
                
                // In the two closed-day modes the comment dialog is built but not shown, so
                // comments cannot be edited there.
                if (DISPLAY_TYPE != 103 && DISPLAY_TYPE != 104)
                {
                    if (!this.isFinishing())
                    {
                        if (this.dialog != null && !this.isFinishing())
                        {
                            if (!dialog.isShowing())
                            {
                                try
                                {
                                    dialog.show();
                                }
                                catch (WindowManager.BadTokenException e1)
                                {
                                    e1.printStackTrace();
                                }
                                
                            }
                        }
                    }
                }
                break;
            
            
            // Photos are blocked in the closed-day modes; otherwise the task's id becomes the
            // gallery id and the gallery opens.
            case R.id.task_photo_tag:
                viewC = (LinearLayout) v.findViewById(R.id.task_photo_tag);
                __currentItem = (CLS_Task) viewC.getTag();
                
                if (DISPLAY_TYPE != 103 && DISPLAY_TYPE != 104)
                {
                    
                    cleanTask_PhotoID = __currentItem.getCleantaskId();
                    popPhotoGallery();
                }
                break;
            
            
            // The first tap on a task saves a start time record with the task id as its source id
            // and refreshes the row. A later tap, when a record exists, opens the signature dialog
            // and also completes the time record at once. The task's end, status, owner and local
            // status are set only in memory here and written by signatureCallBack.
            case R.id.task_start_tag:
                
                viewC = (LinearLayout) v.findViewById(R.id.task_start_tag);
                __currentItem = (CLS_Task) viewC.getTag();
                
                UP_TER_TimeManagement up_new = Helper_UP_TER_Time.getSourceID(context, "CLS", __currentItem.getCleantaskId());
                if (up_new == null)
                {
                    Toast.makeText(context, getResources().getString(R.string.PX_start), Toast.LENGTH_SHORT).show();
                    up_new = new UP_TER_TimeManagement();
                    if (sess == null)
                    {
                        sess = util_Persist.retrieveSession(context);
                    }
                    up_new.setCompanyid(sess.getCompany());
                    up_new.setEmployeeid(sess.getSession_eid());
                    up_new.setSourceid(__currentItem.getCleantaskId());
                    up_new.setSource("CLS");
                    up_new.setStarttime(System.currentTimeMillis());
                    Helper_UP_TER_Time.Save(context, up_new);
                    
                    CleanTasks fragment = (CleanTasks) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    
                    fragment.updateTask(__currentItem);
                }
                else
                {
                    if (!this.isFinishing())
                    {
                        if (this.dialog != null && this.dialog.isShowing())
                        {
                            this.dialog.cancel();
                            this.dialog = null;
                        }
                    }
                    this.dialog = new Dialog(CleaningActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    //user wants to sign off....
                    dialog.setContentView(R.layout.standard_signature);
                    
                    // The sign-off table and declaration panel of the shared signature layout are
                    // hidden, leaving only the drawing area and its buttons.
                    TableLayout table = (TableLayout) dialog.findViewById(R.id.sign_off_by_layout);
                    table.setVisibility(View.GONE);
                    
                    LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.declaration_panel);
                    ll.setVisibility(View.GONE);
                    
                    //SIGNATURE CAPTURE
                    mContent = (LinearLayout) dialog.findViewById(R.id.signaturePanel);
                    
                    
                    // The Signature view gets this activity as its touch callback, so the first
                    // stroke calls onTouchEnabled.
                    mSignature = new Signature(context, null, this);
                    
                    // Dynamically create a custom view in which to place the signature
                    mSignature.setBackgroundColor(Color.WHITE);
                    mContent.addView(mSignature);
                    
                    // Setup Clear Signature button
                    mClear = (LinearLayout) dialog.findViewById(R.id.clear);
                    
                    /// Setup Get Signature button
                    mGetSign = (LinearLayout) dialog.findViewById(R.id.getsign);
                    
                    iSign = (ImageView) dialog.findViewById(R.id.getsign_image);

                    // Saving starts disabled, so the grey tint branch below is the one that runs
                    // when the dialog opens.
                    mGetSign.setEnabled(false);
                    
                    if (mGetSign.isEnabled())
                    {
                        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
                    }
                    else
                    {
                        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                    }
                    // Clear wipes the strokes and disables and greys save again until the next
                    // stroke.
                    mClear.setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {
                            mSignature.clear();
                            mGetSign.setEnabled(false);
                            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                        }
                    });
                    
                    // Save renders the panel into a bitmap through the signature view, encodes it
                    // with util_Photo and hands the string to signatureCallBack; a null bitmap
                    // does nothing.
                    mGetSign.setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {
                            mView.setDrawingCacheEnabled(true);
                            Bitmap bitmap = mSignature.save(mView);
                            if (bitmap != null)
                            {
                                String encodedImage = util_Photo.encodeImage(bitmap, true);
                                signatureCallBack(encodedImage);
                            }
                            
                            
                        }
                    });
                    mView = mContent;
                    
                    if (!this.isFinishing())
                    {
                        if (this.dialog != null && !dialog.isShowing())
                        {
                            try
                            {
                                dialog.show();
                            }
                            catch (WindowManager.BadTokenException e1)
                            {
                                e1.printStackTrace();
                            }
                            
                        }
                    }
                    
                    Toast.makeText(context, getResources().getString(R.string.PX_finish), Toast.LENGTH_SHORT).show();
                    up_new.setComplete(1);
                    up_new.setEndtime(System.currentTimeMillis());
                    Helper_UP_TER_Time.Save(context, up_new);
                    
                    // The end time is stored in whole seconds, milliseconds divided by 1000 and
                    // cast to int, while time records keep milliseconds.
                    __currentItem.setEnd((int) (System.currentTimeMillis() / 1000L));
                    __currentItem.setStatus(2);
                    __currentItem.setOwner(sess.getSession_eid());
                    __currentItem.setLocalStatus(1);
                }
                
                break;
            // Simple finish completes one task without a signature. The location's time record is
            // completed only when the employee has exactly one task left at that location, this
            // one, so with two or more the location time stays open. The task is then marked done,
            // written, closed in the list and pushed.
            case R.id.task_start_tag_simple:
                
                //user wants to sign off....
                taskSimple = true;
                viewC = (LinearLayout) v.findViewById(R.id.task_start_tag_simple);
                __currentItem = (CLS_Task) viewC.getTag();

                if (sess == null)
                {
                    sess = util_Persist.retrieveSession(context);
                }
                
                ArrayList<CLS_Task> multiTasks = Helper_CLSTask.getLocationTaskForEmployee(context, __currentItem.getLocid(), sess.getSession_eid(), sess.getSession_pid());
                
                time_new_simple = Helper_UP_TER_Time.getSourceID(context, "CLS", __currentItem.getLocid());
                if (time_new_simple != null && multiTasks.size() == 1)
                {
                    Toast.makeText(context, getResources().getString(R.string.PX_finish), Toast.LENGTH_SHORT).show();
                    time_new_simple.setComplete(1);
                    time_new_simple.setEndtime(System.currentTimeMillis());
                    Helper_UP_TER_Time.Save(context, time_new_simple);
                }
                
                
                __currentItem.setEnd((int) (System.currentTimeMillis() / 1000L));
                __currentItem.setStatus(2);
                __currentItem.setOwner(sess.getSession_eid());
                __currentItem.setLocalStatus(1);
                Helper_CLSTask.Update(context, __currentItem);
                
                CleanTasks fragment = (CleanTasks) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                fragment.closeTask(__currentItem);
                
                // Queues a task push broadcast through a background task.
                RequestUpdate upget = (RequestUpdate) new RequestUpdate(context, "push_cleaning_task").execute();
                
                break;
        }
        
    }
    
    
    /**
     * Opens the image editor for the tapped photo id, with app code 14, the code used for every
     * photo on this screen.
     */
    @Override public void editPressed(int aid, int pos)
    {
        
        Intent intent = new Intent(CleaningActivity.this, EditImageActivity.class);
        intent.putExtra("app", 14);
        intent.putExtra("photoid", aid);
        startActivity(intent);
    }
    
    
    /**
     * To handle photo gallery - load
     */
    public void loadImagefromGallery()
    {
        // Delegates to app_Permissions; the picked image comes back in onActivityResult as
        // PICK_IMAGE_REQUEST.
        app_Permissions.loadImagefromGallery(this);
    }
    
    
    /**
     * Custom dialog with Gallery
     */

    
    public void popPhotoGallery()
    {
        
        // Builds the gallery dialog for cleanTask_PhotoID: a grid of the stored photos with this
        // activity as edit callback, and a header coloured from the connection state's light and
        // dark colours. It has close, camera and load-from-gallery buttons.
        if (!this.isFinishing())
        {
            if (this.dialog != null && this.dialog.isShowing())
            {
                this.dialog.cancel();
                this.dialog = null;
            }
        }
        
        photos = Helper_Photo.getPhotos(context, cleanTask_PhotoID, true, 14);
        
        this.dialog = new Dialog(CleaningActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        this.dialog.setContentView(R.layout.gallery_cleanning);
        GridView gridview = (GridView) this.dialog.findViewById(R.id.gridView);
        GalleryAdapter ga = new GalleryAdapter(context, R.layout.gallery_item_photo_all, photos);
        ga.setCallback(CleaningActivity.this);
        gridview.setAdapter(ga);
        
        LinearLayout h = (LinearLayout) dialog.findViewById(R.id.photo_header);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        gd.setColor(Color.parseColor(cState.getColour_light()));
        h.setBackground(gd);
        
        TextView ht = (TextView) this.dialog.findViewById(R.id.header_title);
        ht.setTextColor(Color.parseColor(cState.getColour_dark()));
        
        LinearLayout lLayout = (LinearLayout) this.dialog.findViewById(R.id.gallery_close);
        lLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (dialog != null && !CleaningActivity.this.isFinishing())
                {
                    if (dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
                // Clearing the id stops setHome from reopening the gallery.
                cleanTask_PhotoID = 0;
            }
        });
        
        
        LinearLayout photo_new = (LinearLayout) this.dialog.findViewById(R.id.photo_new);
        photo_new.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                // The photo id is taken again from the current row before the camera opens, so the
                // result is attached to that task.
                if (__currentItem != null)
                {
                    cleanTask_PhotoID = __currentItem.getCleantaskId();
                }
                launchCamera();
            }
        });
        
        // The dialog is shown only while the activity is not finishing and the dialog is not
        // already up; the guarded show below does nothing once it is showing.
        if (!this.isFinishing())
        {
            if (this.dialog != null && !this.dialog.isShowing())
            {
                try
                {
                    this.dialog.show();
                }
                catch (WindowManager.BadTokenException e1)
                {
                    e1.printStackTrace();
                }
                
            }
        }
        
        LinearLayout photo_load = (LinearLayout) this.dialog.findViewById(R.id.photo_load);
        photo_load.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                if (__currentItem != null)
                {
                    cleanTask_PhotoID = __currentItem.getCleantaskId();
                }
                loadImagefromGallery();
            }
        });
        
        if (!this.isFinishing())
        {
            if (this.dialog != null && !this.dialog.isShowing())
            {
                try
                {
                    this.dialog.show();
                }
                catch (WindowManager.BadTokenException e1)
                {
                    e1.printStackTrace();
                }
                
            }
        }
        
        
    }
    
    /**
     * To handle photo gallery - Camera
     */
    public void launchCamera()
    {
        app_Permissions.launchCamera(this);
    }


    /**
     * Finishes a signed task: it stores the location if one is known and the encoded signature,
     * writes the task with the end and status set in doClick, closes the row in the list, queues a
     * push and dismisses the signature dialog.
     */
    public void signatureCallBack(final String sig)
    {
        
        if (location != null)
        {
            __currentItem.setLat(location.getLatitude() + "");
            __currentItem.setLon(location.getLongitude() + "");
        }
        __currentItem.setSignature(sig);
        Helper_CLSTask.Update(context, __currentItem);
        
        CleanTasks fragment = (CleanTasks) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.closeTask(__currentItem);
        
        RequestUpdate upget = (RequestUpdate) new RequestUpdate(context, "push_cleaning_task").execute();
        
        if (dialog != null && !CleaningActivity.this.isFinishing())
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
        
        
    }
    
    
    /**
     * Replaces the task list with the given fragment and closes the sliding menu; a failed commit
     * is printed and the menu still closes.
     */
    public void switchContent(Fragment newContent)
    {
        try
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
        }
        catch (java.lang.Exception e)
        {
            e.printStackTrace();
        }
        getSlidingMenu().showContent();
    }



    
    
    /**
     * Camera results come back as a list of cached image paths in "pictures". Each readable path
     * is saved as a photo for the current photo task with app code 14. A cancelled capture returns
     * quietly, missing data shows a toast, and errors while saving are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == util_Constants.FLEX_CAMERA)
        {
            ArrayList<String> pickedPhotos;
            try
            {
                if (resultCode != RESULT_OK)
                {
                    return;
                }
                pickedPhotos = data.getStringArrayListExtra("pictures");
            }
            catch (Exception e)
            {
                Toast.makeText(context,
                        getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG)
                        .show();
                e.printStackTrace();
                return;
            }
            try
            {
                for (String path_ : pickedPhotos)
                {
                    if (path_ != null)
                    {
                        Bitmap bitmap = util_Photo.readCachedImage(context, path_);
                        
                        if (bitmap != null)
                        {
                            util_Photo.createImage(bitmap, this, 14, cleanTask_PhotoID, false, 0, path_);
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
            return;
        }
        
        // Gallery picks are handed to util_Photo with the same app code and photo task id; a
        // failure shows the same toast.
        if (requestCode == util_Constants.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && null != data)
        {
            try
            {
                util_Photo.pickImageRequest(data, this, 14, cleanTask_PhotoID, false, 0);
            }
            catch (Exception e)
            {
                Toast.makeText(context,
                        getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG)
                        .show();
                e.printStackTrace();
            }
        }
        
        
    }
    
    /**
     * Manual sync: with a network it marks the listed sync types as due five minutes ago, 300000
     * ms before now, and sets the next run of pull_cleaning_task to 1. It then starts
     * SyncListAsync unless the first sync is still running; without a network it only shows a
     * toast.
     */
    public void updateData()
    {
        
        boolean isNetworkAvailable = NetworkUtil.getConnectivityStatusString(context);
        
        if (isNetworkAvailable)
        {
            
            Helper_Sync.bulkSetNext(
                    context,
                    new String[]{"projectLocationCategory", "projectlocations", "pull_cleaning_project", "pull_cleaning_step", "customer_details", "options", "projects", "push_cleaning_task"},
                    System.currentTimeMillis() - 300000,
                    true
            );
            
            Helper_Sync.bulkSetNext(
                    context,
                    new String[]{"pull_cleaning_task"},
                    1L
            );
            
            
            
            if (serviceCheck)
            {
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            }
            else
            {
                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        }
        else
        {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
    }
    
    
    /**
     * Get the current location by the device.....
     */

    public Location getLocation()
    {
        // Registers this activity for updates every 5000 ms or 1 m, from the network provider
        // first and from GPS only when no network fix was found. It returns the last known fix,
        // which stays null when both providers are off or no fix exists. A SecurityException from
        // missing location permission is printed and leaves location unchanged.
        try
        {
            locService = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locService.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled)
            {

            }
            else
            {
                this.canGetLocation = true;
                // First get location from Network Provider
                try
                {
                    if (isNetworkEnabled)
                    {
                        locService.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
                        if (locService != null)
                        {
                            location = locService.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    // If GPS enabled, get latitude/longitude using GPS Services
                    if (isGPSEnabled)
                    {
                        if (location == null)
                        {
                            locService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
                            if (locService != null)
                            {
                                location = locService.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }


                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return location;
    }
    
    /**
     * The location callbacks are empty, so location changes only through getLocation.
     */
    @Override public void onLocationChanged(Location location)
    {
        
    }
    
    @Override public void onProviderDisabled(String provider)
    {
        
    }
    
    @Override public void onProviderEnabled(String provider)
    {
        
    }
    
    @Override public void onStatusChanged(String provider, int status, Bundle extras)
    {
        
    }
    
    
    /**
     * Receives the bound sync-check service: it wraps the binder in its interface, marks it
     * connected and, after 500 ms, makes one doCheck(1) call whose result is ignored, apart from
     * the once-a-second poll.
     */
    class AdditionServiceConnection implements ServiceConnection
    {
        public void onServiceConnected(ComponentName className, IBinder boundService)
        {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    try
                    {
                        if (service != null)
                        {
                            service.doCheck(1);
                        }
                    }
                    catch (RemoteException e)
                    {
                    }
                }
            }, 500);
        }
        
        /**
         * After a disconnect the poll sees a null service and keeps reposting.
         */
        public void onServiceDisconnected(ComponentName className)
        {
            service = null;
        }
    }
    
    /**
     * The list fragment reports its row count, and the title is rebuilt with it, without the
     * filter text and reset item when no filter is set.
     */
    @Override public void updateCount(int count_)
    {
        count = count_;
        if (fDisplay.equalsIgnoreCase(""))
        {
            seTitle();
        }
        else
        {
            onChildClick(fDisplay);
        }
    }
    
    /**
     * Called by the signature view when it is touched; it enables save and tints it green, and
     * does nothing before a signature dialog has been built.
     */
    @Override public void onTouchEnabled()
    {
        if (iSign != null && mGetSign != null)
        {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
            mGetSign.setEnabled(true);
        }
    }
    
    
    /**
     * Requests a step list for the current project, the last scanned location and the chosen step,
     * showing the step name first. It needs pLoc from an NFC scan.
     */
    @Override public void listStepClick(int stepID)
    {
        CLS_Step step = Helper_CLSStep.getId(context, stepID);
        
        if (step != null)
        {
            Toast.makeText(context, getResources().getString(R.string.PX_building_step_list) + " - " + step.getName(), Toast.LENGTH_LONG).show();
            RegisterStepUp rStep = (RegisterStepUp) new RegisterStepUp(context, cState, sess.getSession_pid(), pLoc.getProjectlocationsId(), stepID).execute();
        }
    }
    
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    /**
     * Called by the list after a multi-task change: it leaves the multi view, queues a task push
     * and rebuilds both fragments.
     */
    @Override public void updateMultTaskList()
    {
        multi = false;
        RequestUpdate upget = (RequestUpdate) new RequestUpdate(context, "push_cleaning_task").execute();
        setTaskList();
        setMenu();
    }
    
    /**
     * Posts one step-up record, holding the list, project and location ids, to the server as an
     * appRegister request of type CLS_Stepup, off the main thread.
     */
    private class RegisterStepUp extends AsyncTask<Void, Void, String>
    {
        
        ConnectionState cState;
        Context context;
        int projectID;
        int locID;
        int listID;
        
        RegisterStepUp(Context context, ConnectionState cState, int projectID, int locID, int listID)
        {
            this.context = context;
            this.projectID = projectID;
            this.listID = listID;
            this.locID = locID;
            this.cState = cState;
        }
        
        /**
         * To run the main worker processes of the method
         */
        @Override
        public String doInBackground(Void... params)
        {
            // Stays FAIL unless the response result is 1 and at least one returned file result is
            // 1; exceptions also leave FAIL.
            String result = "FAIL";
            UP_CLS_StepUp upStep = new UP_CLS_StepUp();
            upStep.setListid(listID);
            upStep.setProjectid(projectID);
            upStep.setLocid(locID);
            
            
            try
            {
                ServerRegisterRequest request = new ServerRegisterRequest();
                request.setAction("appRegister");
                request.setType("CLS_Stepup");
                
                SyncPush.Files[] sFiles = new SyncPush.Files[1];
                SyncPush push_ = new SyncPush();
                SyncPush.Files file_ = push_.new Files();
                file_.setData(upStep.toString());
                sFiles[0] = file_;
                
                request.setItems(sFiles);
                String json = request.toString();
                SyncPush.Response resp = util_Network.pushRegister(cState, json);
                
                if (resp != null && resp.getResult() == 1)
                {
                    SyncPush.PushResult[] filesR = resp.getFiles();
                    if (filesR != null && filesR.length > 0)
                    {
                        for (SyncPush.PushResult result_ : filesR)
                        {
                            if (result_.getResult() == 1)
                            {
                                result = "SUCCESS";
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception et)
            {
                
            }
            
            return result;
        }
        
        
        /**
         * On success schedule the task pull and ping the sync item receiver.
         */
        @Override
        public void onPostExecute(String result)
        {
            // On success it marks pull_cleaning_task as due one minute ago, 60000 ms before now,
            // and pings Receiver_SyncItem to pull tasks without a full sync.
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("SUCCESS"))
            {
                
                Helper_Sync.bulkSetNext(
                        context,
                        new String[]{"pull_cleaning_task"},
                        System.currentTimeMillis() - 60000,
                        true
                );
                
                
                Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
                i.setAction("com.tormevel.flexmanager.pushItem");
                i.putExtra("syncTYPE", "pull_cleaning_task");
                i.putExtra("PING", true);
                i.putExtra("FULL", false);
                sendBroadcast(i);
                
                Toast.makeText(context, getResources().getString(R.string.PX_update_requested), Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    
    
    /**
     * Unbinds the sync-check service and drops the connection; onDestroy calls it only when
     * serviceConnected is true.
     */
    private void releaseService()
    {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }
    
    
    @Deprecated public void onClick(View v)
    {
    }
    
    /**
     * Sends the push_cleaning_task request to Receiver_SyncItem from a background thread and
     * always reports SUCCESS; the type given to the constructor is stored but the broadcast always
     * names push_cleaning_task.
     */
    public class RequestUpdate extends AsyncTask<Void, Void, String>
    {
        
        Context context;
        String  type;
        
        
        RequestUpdate(Context context, String type)
        {
            this.context = context;
            this.type = type;
        }

        @Override
        public String doInBackground(Void... params)
        {
            String result = "SUCCESS";

            Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
          
            i.setAction("com.tormevel.flexmanager.pushItem");

            i.putExtra("syncTYPE", "push_cleaning_task");
            sendBroadcast(i);
            return result;
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);
        }
        
    }
    
    /**
     * Created on first use by getDelegate and reused after that.
     */
    private AppCompatDelegate appCompatDelegate = null;
    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            // Wraps the standard delegate so that contexts pass through Restring.wrapContext,
            // letting inflated views take their strings through Restring; it is cached, so each
            // call returns the same delegate.
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
    
    
}
