/*
 * Runs the maintenance flow for one piece of equipment. On creation it loads or builds a local
 * maintenance record, together with its action rows and pre-check rows, and then builds a side
 * menu whose items swap fragments into one content frame through processAction. The screen
 * currently shown is held in the static ActiveFragment: onResume replays it, onSaveInstanceState
 * persists it, and the back key returns it to the home screen. Location fixes, an optional time
 * record tagged "EQM", and photo, video, signature, comment and odometer callbacks from the
 * fragments all update the same static maintenance object. Submitting runs a background task that
 * checks the record and returns a numeric code, and that code either opens the screen that needs
 * attention or finishes the activity.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.maintenance.slidingmenu.MaintenanceConstants;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.ActionCost;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.EquipmentCost;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.MaintenanceCheckList;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.MaintenanceOperations;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.MaintenanceSignature;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.MaintenanceTime;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.Maintenance_Comment;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.Maintenance_ODO;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.Maintenance_Reassign;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Action_Inspections;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Action_Maintenance;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentHome;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentWorkOrderOpen;
import com.tormevel.flexsummary.utils.ConnectionDetector;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_TER_Type;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance_CheckList;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance_PreCheckAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.TER_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenancePreCheckAnswers;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance_CheckList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexstock.ui.AssignStockToMaintenance;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utils.TER_CategorySpinner;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * This is parent level class to maintenance flow. This class maintains various data and option of maintenance.
 */
public class Maintenance_Wrapper extends BaseActivity implements
        LocationListener,
        MaintenanceOperations.EQSetTitle,
        MaintenanceOperations.EQMUpdate,
        Maintenance_ODO.EQMUpdate,
        Maintenance_ODO.EQSetTitle,
        Maintenance_Comment.EQSetTitle,
        Maintenance_Comment.EQMUpdate,
        SectionPhotosAll.processActionGallery,
        SectionPhotosAll.updateTitle,
        MaintenanceSignature.EQSetTitle,
        MaintenanceSignature.updateSignature,
        Maintenance_Reassign.EQSetTitle,
        MaintenanceCheckList.EQSetTitle,
        ActionCost.ProcessAction,
        ActionCost.EQSetTitle,
        EquipmentCost.EQSetTitle,
        Maintenance_Reassign.ProcessAction,
        Maintenance_Reassign.doUpdateMainterance,
        EquipmentHome.ProcessAction,
        EquipmentHome.EQSetTitle,
        MaintenanceTime.EQSetTitle,
        util_Dialog.onDialogSelected,
        util_Dialog.onDialogDeletedSelected,
        app_Permissions.onPermissionAccepted {

    /*
        Integer values for different screens.
    */
    public static final long MENU_HOME = 1001;
    /**
     * Each MENU_ value is stored in ActiveFragment, written to the saved state and compared after
     * a cast to int in the processAction switch, so each value must stay unique and fit in an int.
     * MENU_ACTION_TIME_MANAGEMENT is the one value onResume handles differently.
     */
    public static final long MENU_PHOTOS = 1002;
    public static final long MENU_INSPECTION = 1003;
    public static final long MENU_MAINTENANCE = 1004;
    public static final long MENU_ADD_HOC = 1005;
    public static final long MENU_OPERATION = 1006;
    public static final long MENU_PRECHECK_LIST = 1009;
    public static final long MENU_LOCATION = 1008;
    public static final long MENU_COST = 1010;
    public static final long MENU_STOCK = 1012;
    public static final long MENU_SIGNATURE = 1014;
    public static final long MENU_REASSIGN = 1018;
    public static final long MENU_COMMENTS = 1033;
    public static final long MENU_ODO = 1044;
    public static final long MENU_SUBMIT = 1103;
    public static final long MENU_SUBMIT_DIRECT = 1119;
    public static final long MENU_TIME_MANAGEMENT = 1120;
    public static final long MENU_ACTION_TIME_MANAGEMENT = 1122;
    public static final long MENU_WORK_ORDER_OPEN = 2015;

    /**
     * Holds the MENU_ constant of the screen now shown, or 0 after the stock screen is launched.
     * It is static, so every instance of this activity in the process shares it. onResume replays
     * it only when it is above 0, and menuClicked leaves it unchanged when the clicked view
     * matches no item.
     */
    private static long ActiveFragment;
    /**
     * The equipment being maintained, shared through getEquipment and updateEquipment. onCreate
     * finishes the activity when the lookup returns null, so any code that runs after onCreate
     * completes can rely on it being set.
     */
    private static EquipmentList aEquipment;
    static Context context;
    /**
     * The local maintenance record being edited. Its local id keys the action rows, checklist
     * rows, photos, costs and the time record. Fragments can replace it through updateMain, and
     * being static it is shared with SubmitTask through the enclosing class.
     */
    private static UP_EQM_Maintenance iMaintenance;
    /**
     * Set at the start of onCreate and cleared in onDestroy, so getInstance returns null whenever
     * no instance of this activity is live.
     */
    static Maintenance_Wrapper instance;
    /**
     * Opened in onCreate and closed in onDestroy only if it is still open. It is public and
     * static, so other classes reach the same instance while this activity exists.
     */
    public static Realm mRealm;

    /**
     * Server maintenance id read from the "mid" extra in setupNewMaintenance. It stays -1 only
     * when the activity was started without extras.
     */
    int __mid;
    /**
     * Local maintenance id, taken from the "LOCALIID" extra on a fresh start or from "lmid" in the
     * saved state. Any value above 0 makes the activity reload that stored record instead of
     * creating a new one.
     */
    int _lmid;
    Boolean availableSpace;
    ConnectionDetector cd;
    Equipment_Maintenance_CheckList[] checklistAction;
    Dialog dialog;
    Dialog dialogTERcategory;
    /**
     * Recomputed on every onResume from the EQM_includeGPS option, and only the value "0" turns it
     * off. It controls the redirect to location settings, the permission request and whether
     * coordinates are copied onto the record and the time record.
     */
    boolean gpsRequired;
    ImageView iv;
    String latitude;
    Location location;
    String longitude;
    Equipment_MasterMaintenance masterMaintenance;
    /**
     * Intent extras, read only on a fresh start. setupNewMaintenance reads "mid" and "masterid"
     * from it, so it is null after a restore, when those ids are not needed.
     */
    Bundle parameters;
    Equipment_MaintenancePreCheckAnswers[] precheckAnswer;
    String product;
    LocationManager service;
    TextView tv_title;
    ConnectionState cState = null;
    Session sess = null;
    /**
     * True until a maintenance record has been loaded or created. setupNewMaintenance does nothing
     * once it is false, and a successful submit sets it back to true.
     */
    boolean _NEW = true;
    String fullPath = "";
    /**
     * Allows the submit paths to hold back exactly once when copying the coordinates throws. The
     * first failure sets it and skips the submit; any later attempt submits whether or not the
     * coordinates were stored.
     */
    boolean locSubmitCount = false;
    /**
     * When true, onResume creates one time record and then clears the flag. It is saved and
     * restored across recreation, so a restored activity does not start a second timer for the
     * same maintenance.
     */
    Boolean createTime = true;
    /**
     * Set when the TER_timeCapture option is "1". It adds the time-management menu item (given the
     * TER permission) and turns off the automatic timer by clearing createTime.
     */
    boolean manualTER = false;
    /*
        Time category list.
    */
    ArrayList<TER_Types> torCategoriesList = null;
    /*
        Boolean variables for different screen.
    */
    boolean manualCategoryTER = false;
    /*
        Selected time category.
    */
    int _TERcategoryId = 0;
    /*
        View objects.
    */
    ResideMenuItem itemHome;
    ResideMenuItem itemPreCheck;
    ResideMenuItem itemOperations;
    /*
        String variable for addhoc value.
    */
    String addhocValue = "";
    ResideMenuItem itemPicture;
    ResideMenuItem itemCheckLocation;
    ResideMenuItem itemOdo;
    ResideMenuItem itemCost;
    ResideMenuItem itemFinish;
    ResideMenuItem itemStock;
    ResideMenuItem itemSignature;
    ResideMenuItem itemReassign;
    ResideMenuItem itemTime;
    /*
        Integer variable for PhotoID in edit mode.
    */
    int photoEditQid = 0;
    /**
     * Built in setUpMenu. dispatchTouchEvent registers views it must ignore, and menuClicked
     * closes it before a new screen is shown.
     */
    private ResideMenu resideMenu;
    /**
     * One listener is shared by every menu item; menuClicked tells the items apart by comparing
     * the clicked view with each item field.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {

        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };
    /**
     * The handler is created on the main thread, so the runnable replays the current screen on the
     * UI thread. onResume posts it with a 500 ms delay only for the action time-management screen.
     */
    Handler handler = new Handler();
    Runnable r = new Runnable() {
        @Override
        public void run() {
            processAction(ActiveFragment);
        }
    };
    /**
     * Set when the map dialog opens before any location fix is available. The next getLocation
     * call clears it and reopens the map dialog.
     */
    Boolean pendingMap = false;
    /**
     * These flags are written by getLocation on each call. isNetworkEnabled stays at its last
     * value, initially false, on the device product that getLocation excludes from the network
     * check.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    /**
     * Returns the shared equipment, which is null before any onCreate has run or after a failed
     * lookup.
     */
    public static EquipmentList getEquipment() {
        return aEquipment;
    }

    public static void updateEquipment(EquipmentList equipment) {
        aEquipment = equipment;
    }

    public static Maintenance_Wrapper getInstance() {
        return instance;
    }

    /**
     * While the signature screen or the home screen is shown, touches go through the side menu
     * after the drawing panel or the bottom bar has been registered as ignored. This stops strokes
     * and taps there from opening the menu by swipe.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            //ignore touch intercept to widgets in drawing panel on signature option
            if (ActiveFragment == MENU_SIGNATURE) {
                LinearLayout rel = (LinearLayout) findViewById(R.id.signaturePanel);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(rel);
                }
                // Unlike the other screens, these two return the menu's own dispatch result
                // instead of the default activity dispatch.
                return resideMenu.dispatchTouchEvent(ev);
            }
            if (ActiveFragment == MENU_HOME) {
                RelativeLayout rel = (RelativeLayout) findViewById(R.id.bottom_layout);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(rel);
                }
                return resideMenu.dispatchTouchEvent(ev);
            }
            // On the other screens the two lists are registered as ignored views on every touch
            // whenever the current fragment has them. findViewById returns null when a fragment
            // lacks them, hence the null checks.
            RecyclerView rel = (RecyclerView) findViewById(R.id.employeeView);
            if (resideMenu != null && rel != null) {
                resideMenu.addIgnoredView(rel);
            }
            RecyclerView rel1 = (RecyclerView) findViewById(R.id.companyView);
            if (resideMenu != null && rel1 != null) {
                resideMenu.addIgnoredView(rel1);
            }
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    /**
     * Sets up the shared Realm, context, connection state and session first, because the helper
     * lookups below depend on the context. It then restores or reads the ids, loads the equipment
     * and maintenance, reads the time-capture option and builds the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout_left);
        mRealm = Realm.getDefaultInstance();
        instance = this;
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Restore path: the equipment and record are reloaded by id rather than taken from the
        // bundle, and the screen, photo-edit id, category, timer flags and ad hoc text come back
        // under the keys that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, savedInstanceState.getInt("eqid"));

            _lmid = savedInstanceState.getInt("lmid", -1);
            // Reloading an existing local record and clearing _NEW means setupNewMaintenance below
            // is skipped, so no duplicate actions or checklist rows are created.
            if (_lmid > 0) {
                iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, _lmid);
                _NEW = false;
            }
            ActiveFragment = MENU_HOME;
            ActiveFragment = savedInstanceState.getLong("activeFragment", MENU_HOME);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            _TERcategoryId = savedInstanceState.getInt("_TERcategoryId", _TERcategoryId);
            /** Update manual timer status */
            createTime = savedInstanceState.getBoolean("createTime", true);
            manualTER = savedInstanceState.getBoolean("manualTER", false);
            manualCategoryTER = savedInstanceState.getBoolean("manualCategoryTER", false);
            addhocValue = savedInstanceState.getString("addhocValue", addhocValue);
        } else {
            // Fresh start: the first screen defaults to operations. setupNewMaintenance may then
            // change it to the pre-check list when the master enables pre-checks.
            _NEW = true;
            parameters = getIntent().getExtras();
            int eqId = -1;
            if (parameters != null) {
                eqId = parameters.getInt("eqid");
            }
            aEquipment = Helper_EquipmentListRealm.getEquipment(getApplicationContext(), eqId);
            ActiveFragment = MENU_OPERATION;
            _lmid = parameters.getInt("LOCALIID", -1);
        }

        // With no equipment the activity finishes at once. The return keeps setUpMenu and the
        // title code, both of which read the equipment, from running.
        if (aEquipment == null) {
            Toast.makeText(context, getResources().getString(R.string.PX_ASSETLABEL_no_longer_available), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        tv_title = (TextView) findViewById(R.id.title_bar_text);

        /*
            Initialize selected drawn equipment maintenance object if needed already.
            This is checking for cases where you are returning to the screen from a profile. 
            As well as creating the new one!
        */
        if (_NEW) {
            // This must run before setUpMenu, because the pre-check, finish and reassign items
            // depend on iMaintenance and masterMaintenance.
            setupNewMaintenance();
        }

        // Trace: option "1" gives manual time entry and no automatic timer. Option "2" with one
        // active category, say category 7, sets _TERcategoryId to 7; with several active
        // categories, onResume shows the category dialog instead. Any other value leaves the
        // defaults.
        String opt_TERcapture = Helper_FlexOption.getID(context, "TER_timeCapture");

        if (opt_TERcapture != null) {
            /** 1 manual , 2 category time */
            if (opt_TERcapture.equalsIgnoreCase("1")) {
                manualTER = true;
                createTime = false;
            }

            if (opt_TERcapture.equalsIgnoreCase("2")) {
                torCategoriesList = Helper_TER_Type.getAllActive(context);
                if (torCategoriesList != null && torCategoriesList.size() > 0) {
                    if (torCategoriesList.size() == 1) {
                        _TERcategoryId = torCategoriesList.get(0).getCategoryId();
                    } else {
                        manualCategoryTER = true;
                    }
                }
                // With no saved state this is true, so the automatic timer is created. After a
                // restore it keeps the saved flag, so a timer already started is not duplicated.
                createTime = savedInstanceState == null || createTime;
            }
        }
        // The menu is built after the option is read, because the time item depends on manualTER.
        setUpMenu();

        if (aEquipment != null) {
            tv_title.setText(aEquipment.getName() + " " + getResources().getString(R.string.PX_maintenance));
        }

        // Pans the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cd = new ConnectionDetector(context);
    }

    /*
        dialog to show the active time category list
    */
    public void showCategoryDialog() {
        // A category dialog already showing is cancelled and replaced, so repeated onResume calls
        // never stack dialogs.
        if (!isFinishing()) {
            if (dialogTERcategory != null && dialogTERcategory.isShowing()) {
                dialogTERcategory.cancel();
                dialogTERcategory = null;
            }
        }
        // The dialog cannot be cancelled, and the cancel button is hidden below, so the only way
        // out is saving a valid category.
        dialogTERcategory = new Dialog(Maintenance_Wrapper.this);
        dialogTERcategory.setCanceledOnTouchOutside(false);
        dialogTERcategory.setCancelable(false);
        dialogTERcategory.setContentView(R.layout.task_close_dialog_spinner);
        TextView title = (TextView) dialogTERcategory.findViewById(R.id.title_bar_text);
        title.setText(context.getResources().getString(R.string.PX_select_time_category));
        Spinner spinnerCategory = (Spinner) dialogTERcategory.findViewById(R.id.spinnerCategory);
        // The list is loaded lazily when onCreate did not load it, for example when the option was
        // not "2" at creation.
        if (torCategoriesList == null) {
            torCategoriesList = Helper_TER_Type.getAllActive(context);
        }
        if (torCategoriesList != null && torCategoriesList.size() > 0) {
            TER_CategorySpinner m_adapters = new TER_CategorySpinner(context, R.layout.spinner_name, torCategoriesList);
            spinnerCategory.setAdapter(m_adapters);
            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each spinner row carries its category id as the tag of its projectMaster
                    // layout. If reading the tag fails, the previously selected id is kept.
                    RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    try {
                        int listID = (Integer) rel.getTag();
                        _TERcategoryId = listID;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        Button cancelButton = (Button) dialogTERcategory.findViewById(R.id.cancelButton);
        cancelButton.setVisibility(View.GONE);
        Button saveButton = (Button) dialogTERcategory.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save data first
                if (dialogTERcategory != null) {
                    if (!isFinishing()) {
                        if (dialogTERcategory.isShowing()) {
                            //check category
                            if (_TERcategoryId > 0 && iMaintenance != null) {
                                UP_TER_TimeManagement timer = Helper_UP_TER_Time.getSourceID_Active(context, "EQM", iMaintenance.getLocalId());
                                if (timer != null) {
                                    timer.setCategoryid(_TERcategoryId);
                                    Helper_UP_TER_Time.Update(context, timer);
                                }
                                // Clearing the flag stops onResume from reopening the dialog, and
                                // the cleared value is also what onSaveInstanceState persists.
                                manualCategoryTER = false;
                                dialogTERcategory.dismiss();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.PX_select_time_category), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                }
            }
        });

        if (!isFinishing()) {
            if (dialogTERcategory != null && !dialogTERcategory.isShowing()) {
                dialogTERcategory.show();
            }
        }
    }

    /**
     * Function to initial side menu and add menu items
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        // Builds the side menu, adding items only when their option, permission or master setting
        // allows. Each item is added with side index 0, every item shares onClickMenu, and the
        // title-bar button opens the left menu.
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        // create menu items;
        final View sd = resideMenu.getLeftMenuView();
        // The left menu is set to 80 percent of the screen width; a 1080 pixel screen, for
        // example, gives 864 pixels. The size is left unchanged when the width is 0.
        int t = resideMenu.getScreenWidth();
        if (t > 0) {
            sd.setLayoutParams(new ViewGroup.LayoutParams((int) (t * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_ASSETLABEL_overview));
        resideMenu.addMenuItem(itemHome, 0);
        itemHome.setOnClickListener(onClickMenu);

        Equipment_Maintenance_CheckList checks = null;
        // The pre-check item appears only when masterMaintenance has been loaded with pre-checks
        // enabled and the helper returns a checklist for the record's master id.
        if (masterMaintenance != null && masterMaintenance.getEnablePre() > 0) {
            checks = Helper_Equipment_Maintenance_CheckList.getChecklist(context, iMaintenance.getMasterid());
        }
        if (checks != null) {
            itemPreCheck = new ResideMenuItem(context, R.drawable.icon_format_list_checkbox_white, getResources().getString(R.string.PX_pre_check_list));
            resideMenu.addMenuItem(itemPreCheck, 0);
            itemPreCheck.setOnClickListener(onClickMenu);
        }

        itemOperations = new ResideMenuItem(context, R.drawable.icon_file_check_white, getResources().getString(R.string.PX_operations));
        resideMenu.addMenuItem(itemOperations, 0);
        itemOperations.setOnClickListener(onClickMenu);

        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, 0);
        itemPicture.setOnClickListener(onClickMenu);

        itemCheckLocation = new ResideMenuItem(context, R.drawable.icon_pin_white, getResources().getString(R.string.PX_check_location));
        resideMenu.addMenuItem(itemCheckLocation, 0);
        itemCheckLocation.setOnClickListener(onClickMenu);

        // Odometer reading only for categories that track usage
        EquipmentCategory cat = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());
        // The odometer item appears only for equipment whose category has usage equal to 1.
        // SubmitTask requires a non-zero reading under the same condition.
        if (cat != null && cat.getUsage() == 1) {
            itemOdo = new ResideMenuItem(context, R.drawable.icon_speedo_white, getResources().getString(R.string.PX_oDO_reading));
            resideMenu.addMenuItem(itemOdo, 0);
            itemOdo.setOnClickListener(onClickMenu);
        }

        itemCost = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_add_cost));

        resideMenu.addMenuItem(itemCost, 0);
        itemCost.setOnClickListener(onClickMenu);

        // The stock item needs the "STK" permission at level 2. The time item below needs manual
        // time capture plus the "TER" permission at level 2.
        if (util_Permissions.checkP(context, "STK", 2)) {
            itemStock = new ResideMenuItem(context, R.drawable.icon_cart_plus, getResources().getString(R.string.PX_add_stock));
            resideMenu.addMenuItem(itemStock, 0);
            itemStock.setOnClickListener(onClickMenu);
        }

        if (manualTER && util_Permissions.checkP(context, "TER", 2)) {
            itemTime = new ResideMenuItem(context, R.drawable.icon_clock3_white, getResources().getString(R.string.PX_time_management));
            resideMenu.addMenuItem(itemTime, 0);
            itemTime.setOnClickListener(onClickMenu);
        }
        // Signature depends on the master override, then on the flex option
        if (masterMaintenance != null && masterMaintenance.getAppSigOverride() == 20) {

            // A master signature override of 20 always shows the signature item. SubmitTask then
            // demands a signature under the same rule.
            itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
            resideMenu.addMenuItem(itemSignature, 0);
            itemSignature.setOnClickListener(onClickMenu);

        } else if (masterMaintenance == null || masterMaintenance.getAppSigOverride() != 10) {
            // With no master, or an override other than 10 and 20, the item depends on the
            // EQM_APP_signature option being "1". An override of 10 hides it regardless of the
            // option.
            String signature = Helper_FlexOption.getID(context, "EQM_APP_signature");
            if (signature != null && signature.equalsIgnoreCase("1")) {

                itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
                resideMenu.addMenuItem(itemSignature, 0);
                itemSignature.setOnClickListener(onClickMenu);
            }

        }

        if (iMaintenance != null) {
            // The finish item is labelled update when the helper reports incomplete actions for
            // this record and finish otherwise. menuClicked refreshes the label each time the menu
            // is used.
            boolean status = Helper_EQM_Action.getAllIncompleted(context, iMaintenance.getLocalId());
            if (status) {
                itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_update));
                resideMenu.addMenuItem(itemFinish, 0);
                itemFinish.setOnClickListener(onClickMenu);
            } else {
                itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
                resideMenu.addMenuItem(itemFinish, 0);
                itemFinish.setOnClickListener(onClickMenu);
            }

            // Reassignment needs the "EQM" permission at level 3 and a record that already has a
            // server id.
            if (util_Permissions.checkP(context, "EQM", 3)) {
                if (iMaintenance.getMid() > 0) {
                    itemReassign = new ResideMenuItem(context, R.drawable.icon_switchuser_white, getResources().getString(R.string.PX_reassign_maintenance));
                    resideMenu.addMenuItem(itemReassign, 0);
                    itemReassign.setOnClickListener(onClickMenu);
                }
            }

        } else {
            itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
            resideMenu.addMenuItem(itemFinish, 0);
            itemFinish.setOnClickListener(onClickMenu);
        }

        // Right swipes are disabled, so the menu opens only on the left, by swipe or by the
        // title-bar button.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

    }

    /**
     * Refreshes the finish label first so it reflects actions completed since the menu was built,
     * then maps the clicked item to its MENU_ constant, closes the menu and shows that screen.
     */
    private void menuClicked(View view) {

        if (iMaintenance != null) {
            boolean status = Helper_EQM_Action.getAllIncompleted(context, iMaintenance.getLocalId());
            if (status) {
                itemFinish.setTitle(R.string.PX_update);
            } else {
                itemFinish.setTitle(R.string.PX_finish);
            }
        } else {
            itemFinish.setTitle(R.string.PX_finish);
        }

        // Items that were never created stay null and cannot equal the clicked view. An unmatched
        // click keeps the previous ActiveFragment and re-shows that screen.
        if (view == itemHome) {
            ActiveFragment = MENU_HOME;
        } else if (view == itemPreCheck) {
            ActiveFragment = MENU_PRECHECK_LIST;
        } else if (view == itemOperations) {
            ActiveFragment = MENU_OPERATION;
        } else if (view == itemPicture) {
            ActiveFragment = MENU_PHOTOS;
        } else if (view == itemCheckLocation) {
            ActiveFragment = MENU_LOCATION;
        } else if (view == itemOdo) {
            ActiveFragment = MENU_ODO;
        } else if (view == itemCost) {
            ActiveFragment = MENU_COST;
        } else if (view == itemStock) {
            ActiveFragment = MENU_STOCK;
        } else if (view == itemSignature) {
            ActiveFragment = MENU_SIGNATURE;
        } else if (view == itemFinish) {
            ActiveFragment = MENU_SUBMIT;
        } else if (view == itemTime) {
            ActiveFragment = MENU_TIME_MANAGEMENT;
        } else if (view == itemReassign) {
            ActiveFragment = MENU_REASSIGN;
        }
        resideMenu.closeMenu();
        processAction(ActiveFragment);

    }

    /**
     * Writes the keys that onCreate restores. "lmid" is omitted when there is no record, and the
     * restore then reads -1, which skips the reload.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // aEquipment is non-null here, because onCreate finishes the activity before the UI
        // appears when the lookup fails.
        savedState.putInt("eqid", aEquipment.getEquipmentlistId());
        if (iMaintenance != null) {
            savedState.putInt("lmid", iMaintenance.getLocalId());
        }
        savedState.putLong("activeFragment", ActiveFragment);
        savedState.putInt("activeEditPhoto", photoEditQid);
        savedState.putInt("_TERcategoryId", _TERcategoryId);
        /** save manual timer status */
        savedState.putBoolean("createTime", createTime);
        savedState.putBoolean("manualTER", manualTER);
        savedState.putBoolean("manualCategoryTER", manualCategoryTER);
        savedState.putString("addhocValue", addhocValue);

        super.onSaveInstanceState(savedState);
    }

    /**
     * Finds or creates the local record in one of three ways: by local id, by server maintenance
     * id, or by equipment and master id. A newly created record is saved and filled with one
     * action per master operation plus any manual entries from the server, and it gets pre-check
     * rows when the master enables them.
     */
    public void setupNewMaintenance() {
        if (_NEW) {


            // A known local id wins over the other ids. The record is reloaded, and no actions or
            // checklist rows are rebuilt.
            if (_lmid > 0) {
                iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, _lmid);
                _NEW = false;
                return;
            }

            iMaintenance = new UP_EQM_Maintenance();

            __mid = -1;
            int __masterid = -1;
            // Bundle.getInt returns 0 for a missing key, so whenever extras exist this block
            // replaces the -1 sentinels and the branch below runs. For example, with neither key
            // present the masterid branch runs with 0.
            if (parameters != null) {
                __mid = parameters.getInt("mid");


                __masterid = parameters.getInt("masterid");
            }

            if (__mid != -1 || __masterid != -1) {
                // Server record path: a local copy saved earlier for this server id is reused as
                // is; otherwise a new object is created with that id, and its master id comes from
                // the server record's type id.
                if (__mid > 0) {
                    //Check if this maintenance has been saved locally
                    iMaintenance = Helper_EQM_Maintenance.getMaintenance_MaintenaceID(context, __mid, sess);
                    if (iMaintenance != null) {
                        _NEW = false;
                        return;
                    } else {
                        iMaintenance = new UP_EQM_Maintenance();
                        iMaintenance.setMid(__mid);
                    }
                    Equipment_Maintenance __m = Helper_Equipment_Maintenance.getID(context, __mid);
                    iMaintenance.setMasterid(__m.getTypeid());
                } else {
                    // Check if this maintenance has been saved locally
                    iMaintenance = Helper_EQM_Maintenance.getMaintenance_MasterID(context, aEquipment.getEquipmentlistId(), __masterid, sess);
                    // Master path: a local copy for this equipment and master is reused; otherwise
                    // a new record is started for the master id.
                    if (iMaintenance != null) {
                        _NEW = false;
                        return;
                    } else {
                        iMaintenance = new UP_EQM_Maintenance();
                        iMaintenance.setMasterid(__masterid);
                    }


                }
                // Stamps the session company and employee plus the equipment and project. The id
                // returned by Save, cast to int, becomes the local id that links every action,
                // checklist row, photo and timer created afterwards.
                iMaintenance.setCompany(sess.getCompany());
                iMaintenance.setOperator(sess.getSession_eid());
                iMaintenance.setEqid(aEquipment.getEquipmentlistId());
                iMaintenance.setProjectid(aEquipment.getProjectid());
                int local = (int) Helper_EQM_Maintenance.Save(context, iMaintenance);
                iMaintenance.setLocalId(local);

                // ------------------- Create the new action associated with this iMaintenance ----

                // 1. Retrieve the list of available actions for this maintenance type.

                Equipment_MasterMaintenance_Questions[] operations = Helper_EquipmentMaintenance_Questions.getMaintenanceOperations(context, iMaintenance.getMasterid());

                // One action row is created per master operation and tied to the record by its
                // local id. Each row starts with status 1 and a default answer for its operation
                // type.
                for (Equipment_MasterMaintenance_Questions opp : operations) {
                    UP_EQM_Action action = new UP_EQM_Action();
                    action.setLmid(iMaintenance.getLocalId());
                    action.setType(opp.getEqmaintenancetaskId());

                    // Trace: when EQM_replaceToggles is "1", operation types 3, 8 and 9 start with
                    // an empty answer. Otherwise type 3 starts with "F", type 8 with "N" and type
                    // 9 with "Fa". Other types get no default answer.
                    String toggleQuestion = Helper_FlexOption.getID(context, "EQM_replaceToggles");
                    if (toggleQuestion != null && toggleQuestion.equalsIgnoreCase("1")) {
                        if (opp.getType() == 3) {
                            action.setAnswer("");
                        }
                        if (opp.getType() == 8) {
                            action.setAnswer("");
                        }
                        if (opp.getType() == 9) {
                            action.setAnswer("");
                        }
                    } else {
                        if (opp.getType() == 3) {
                            action.setAnswer("F");
                        }
                        if (opp.getType() == 8) {
                            action.setAnswer("N");
                        }
                        if (opp.getType() == 9) {
                            action.setAnswer("Fa");
                        }
                    }
                    action.setStatus(1);
                    // For a record that already exists on the server, the matching server detail
                    // replaces the defaults with its answer, comment, status, date, server id,
                    // manual text and question id.
                    if (iMaintenance.getMid() > 0) {
                        Equipment_MaintenanceDetails qd = Helper_Equipment_MaintenanceDetails.getMIDAction(context, iMaintenance.getMid(), opp.getEqmaintenancetaskId());
                        if (qd != null) {
                            action.setAnswer(qd.getDetails());
                            action.setComment(qd.getComments());
                            action.setStatus(qd.getCompleted());
                            action.setServerStatus(qd.getCompleted());
                            action.setDate(qd.getCompletedate());
                            action.setServerid(qd.getEquipmentmaintenancedetailsId());
                            action.setManual(qd.getManualid());
                            action.setDate(qd.getCompletedate());
                            action.setQuestionid(qd.getQuestionid());
                        }
                    }
                    Helper_EQM_Action.Save(context, action);

                }

                //create local actions for the manual entries already on the server
                if (iMaintenance.getMid() > 0) {
                    // Server entries that carry manual text instead of a master operation get
                    // their own local action rows. Without them those entries would drop out of
                    // the local list and never be updated on submit.
                    Equipment_MaintenanceDetails[] equipment_maintenanceDetails = Helper_Equipment_MaintenanceDetails.getMIDManualsBlanks(context, iMaintenance.getMid());
                    if (equipment_maintenanceDetails != null && equipment_maintenanceDetails.length > 0) {
                        for (Equipment_MaintenanceDetails dete : equipment_maintenanceDetails
                                ) {
                            UP_EQM_Action action = new UP_EQM_Action();
                            action.setLmid(iMaintenance.getLocalId());
                            // Fill as per answer type , this for additional manual data in existing data
                            action.setAnswer(dete.getDetails());
                            action.setComment(dete.getComments());
                            action.setStatus(dete.getCompleted());
                            action.setServerStatus(dete.getCompleted());
                            action.setManual(dete.getManualid());
                            action.setDate(dete.getCompletedate());
                            action.setServerid(dete.getEquipmentmaintenancedetailsId());
                            action.setQuestionid(dete.getQuestionid());
                            Helper_EQM_Action.Save(context, action);
                        }
                    }
                }


                //Move screen to edit mode
                if (iMaintenance.getMid() > 0) {
                    // For a server record, the existing pre-check answers are copied into local
                    // checklist rows, holding each answer both as the result and as the server
                    // result. The first screen then becomes the pre-check list.
                    _NEW = false;
                    masterMaintenance = Helper_EquipmentMaintenance_Master.getID(context, iMaintenance.getMasterid());
                    // Check pre-checks
                    if (masterMaintenance != null && masterMaintenance.getEnablePre() > 0) {
                        precheckAnswer = Helper_Equipment_Maintenance_PreCheckAnswer.getPreChecks(context, iMaintenance.getMid());
                        for (Equipment_MaintenancePreCheckAnswers opp : precheckAnswer) {
                            UP_EQM_Maintenance_Checklist checklist = new UP_EQM_Maintenance_Checklist();
                            checklist.setMainid(iMaintenance.getLocalId());
                            checklist.setPrechecklistId(opp.getCheckid());
                            checklist.setResult(opp.getAnswer());
                            checklist.setResultServer(opp.getAnswer());
                            Helper_UP_EQM_Maintenance_Checklist.Save(context, checklist);

                        }
                        ActiveFragment = MENU_PRECHECK_LIST;
                    }
                } else {
                    // new one so we check for pre checklist and start editing
                    masterMaintenance = Helper_EquipmentMaintenance_Master.getID(context, iMaintenance.getMasterid());
                    // Check pre-checks
                    if (masterMaintenance != null && masterMaintenance.getEnablePre() > 0) {
                        // For a new record, one checklist row is created per active pre-check
                        // item, with server result 3 and no local result. The first screen becomes
                        // the pre-check list.
                        checklistAction = Helper_Equipment_Maintenance_CheckList.getActiveCheckList(context, iMaintenance.getMasterid());
                        for (Equipment_Maintenance_CheckList opp : checklistAction) {
                            UP_EQM_Maintenance_Checklist checklist = new UP_EQM_Maintenance_Checklist();
                            checklist.setLocalId(iMaintenance.getLocalId());
                            checklist.setMainid(iMaintenance.getLocalId());
                            checklist.setPrechecklistId(opp.getPrechecklistId());
                            checklist.setResultServer(3);
                            Helper_UP_EQM_Maintenance_Checklist.Save(context, checklist);
                        }

                        ActiveFragment = MENU_PRECHECK_LIST;
                    }
                    // Clearing _NEW here and in the server path stops a second call from adding
                    // duplicate rows.
                    _NEW = false;

                }

            }
        }

    }

    /**
     * Extends the session, then either sends the user to the location settings or replays the
     * current screen, requests location permission, starts the time record once and shows the
     * category dialog when one is needed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The timeout is set to one hour ahead: 3600 * 1000 = 3,600,000 ms added to the
            // current time.
            sess.setSession_timeout(System.currentTimeMillis() + (3600 * 1000));
            util_Persist.storeSession(context, sess);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Initialise location service
        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // When GPS is required but its provider is off, only the settings screen opens. Screen
        // replay, the timer and the category dialog wait for the next onResume.
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        String gps = Helper_FlexOption.getID(context, "EQM_includeGPS");
        gpsRequired = true;
        if (gps != null && gps.equalsIgnoreCase("0")) {
            gpsRequired = false;
        }

        // Check if enabled and if not send user to the GPS settings
        if (!enabled && gpsRequired) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            cState = util_Persist.retrieveConnectionState(context);
            sess = util_Persist.retrieveSession(context);
            // Replays the saved screen so a restored or returning activity shows the same
            // fragment. A value of 0, set by the stock path, is skipped.
            if (ActiveFragment > 0) {
                try {
                    if (ActiveFragment == MENU_ACTION_TIME_MANAGEMENT) {
                        handler.postDelayed(r, 500);
                    } else {
                        processAction(ActiveFragment);
                    }
                } catch (Exception ex) {

                }
            }
            //Request gps permissions
            if (gpsRequired) {
                // The permission helper calls onPermissionAccepted once access is granted, and
                // that starts the location updates.
                app_Permissions.getGPSPermissions(Maintenance_Wrapper.this, Maintenance_Wrapper.this);
            }

            // Creates the "EQM" time record for this maintenance with the selected category, the
            // start time in milliseconds and, when a fix exists and GPS is required, a start
            // position of "lat,lon". The flag is then cleared so only one record is started.
            if (createTime) {
                UP_TER_TimeManagement manTimer = new UP_TER_TimeManagement();
                if (sess == null) {
                    sess = util_Persist.retrieveSession(context);
                }
                manTimer.setCompanyid(sess.getCompany());
                manTimer.setEmployeeid(sess.getSession_eid());
                manTimer.setSourceid(iMaintenance.getLocalId());
                manTimer.setCategoryid(_TERcategoryId);
                try {
                    if (location != null && gpsRequired) {
                        manTimer.setStartgps(location.getLatitude() + "," + location.getLongitude());
                    }
                } catch (Exception ex) {

                }
                manTimer.setSource("EQM");
                manTimer.setStarttime(System.currentTimeMillis());
                Helper_UP_TER_Time.Save(context, manTimer);
                createTime = false;
            }
            /** add category selection dialog if time is enabled with category */
            if (manualCategoryTER) {
                // Shown on each resume until a category is saved, because the save button is what
                // clears manualCategoryTER.
                try {
                    showCategoryDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


        }

    }

    /*
        Basic action to enable communication with the templates and requests for amendment etc. from the 
        template to the helper function on this page.
    */
    @Override
    public void processAction(long action) {
        // Central screen switch used by the menu, by onResume and by the fragments. Every fragment
        // receives the equipment id and, when there is a record, its local id as "lmid". Dialog
        // cases show dialogs rather than fragments, and the submit cases start SubmitTask.
        Bundle b = new Bundle();
        b.putInt("eqid", aEquipment.getEquipmentlistId());
        if (iMaintenance != null) {
            b.putInt("lmid", iMaintenance.getLocalId());
        }
        // The screen is recorded before the switch, so onResume and onSaveInstanceState see the
        // requested screen even for dialog cases.
        ActiveFragment = (int) action;
        Fragment newContent = null;
        switch ((int) action) {
            case (int) MENU_HOME:
                newContent = new EquipmentHome();
                b.putString("screen", "maintenance");
                newContent.setArguments(b);
                switchContent(newContent);
                break;    // Equipment
            case (int) MENU_PHOTOS:
                // Photos are filed under application code 12 with the record's local id as "aid".
                // onActivityResult stores new media under the same code and id.
                b.putInt("app", 12);
                if (iMaintenance != null) {
                    b.putInt("aid", iMaintenance.getLocalId());
                }
                newContent = new SectionPhotosAll();
                newContent.setArguments(b);
                switchContent(newContent);
                break;
            case (int) MENU_INSPECTION:
                newContent = new Action_Inspections();
                newContent.setArguments(b);
                switchContent(newContent);
                break;    // Assets
            case (int) MENU_MAINTENANCE:
                newContent = new Action_Maintenance();
                newContent.setArguments(b);

                switchContent(newContent);
                break;    // Maintenance
            case (int) MENU_OPERATION:
                newContent = new MaintenanceOperations();
                newContent.setArguments(b);
                switchContent(newContent);
                break; // Add Hoc operations
            case (int) MENU_ADD_HOC:
                // The ad hoc text is held in addhocValue, which is saved across recreation, so
                // text typed before a rotation reappears when the dialog is built again.
                final EditText input = new EditText(this);
                input.setBackground(context.getResources().getDrawable(R.drawable.rounded_edittext));
                input.setPadding(20, 20, 20, 20);
                input.setText(addhocValue);
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        addhocValue = input.getText().toString();

                    }
                });
                AlertDialog adHOC = new AlertDialog.Builder(this).create();
                adHOC.setTitle(getResources().getString(R.string.PX_new_ad_hoc_action));
                adHOC.setView(input);
                adHOC.setMessage(getResources().getString(R.string.PX_ad_hoc_action));
                adHOC.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Saving adds a manual action with status 1 and the typed text, clears the
                        // text and reloads the operations list so the new entry shows.
                        UP_EQM_Action a = new UP_EQM_Action();
                        a.setLmid(iMaintenance.getLocalId());
                        a.setStatus(1);
                        a.setManual(addhocValue);
                        Helper_EQM_Action.Save(context, a);
                        addhocValue = "";
                        processAction(MENU_OPERATION);

                    }
                });
                adHOC.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                adHOC.setIcon(R.drawable.fa_flag_checkered);
                adHOC.show();
                break;
            case (int) MENU_PRECHECK_LIST:
                newContent = new MaintenanceCheckList();
                newContent.setArguments(b);
                switchContent(newContent);
                break;
            case (int) MENU_LOCATION:
                // Launch the map
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                }
                dialog = new Dialog(Maintenance_Wrapper.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.map);
                iv = (ImageView) dialog.findViewById(R.id.last_location_map);
                TextView ok = (TextView) dialog.findViewById(R.id.ok);
                TextView locationText = (TextView) dialog.findViewById(R.id.last_location__text);

                // Without a connection a notice explains that the map thumbnail needs a network
                // connection; the location text is still shown.
                Boolean isInternetPresent = cd.isConnectingToInternet();

                TextView networkText = (TextView) dialog.findViewById(R.id.internet_text);
                if (isInternetPresent) {
                    networkText.setVisibility(View.GONE);

                } else {
                    networkText.setVisibility(View.VISIBLE);
                    networkText.setText(getResources().getString(R.string.PX_network_connection_is_nessesary_to_see_map));

                }

                // With the GPS provider off, the settings screen opens. The dialog is still shown
                // afterwards, but its OK button has no listener in that case.
                if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                } else {
                    // With no fix yet, getLocation registers for updates and reads the last known
                    // positions.
                    if (location == null) {
                        try {
                            getLocation();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // update position
                    if (location != null) {
                        pendingMap = false;
                        latitude = Double.toString(location.getLatitude());
                        longitude = Double.toString(location.getLongitude());

                        // The text shows latitude, longitude and the fix time formatted by
                        // util_Date.
                        locationText.setText(getResources().getString(R.string.PX_location) + ": " + getResources().getString(R.string.PX_latitude) + " " + latitude + ",  " + getResources().getString(R.string.PX_longitude) + " " + longitude + ",  " + getResources().getString(R.string.PX_last_updated) + " " + util_Date.getDate(location.getTime(), "", true));
                    } else {
                        // Without a fix, pendingMap lets the next getLocation call reopen this
                        // dialog.
                        pendingMap = true;
                    }
                    // The thumbnail uses the latitude and longitude fields, which are null until a
                    // fix has been shown and otherwise keep the last shown values.
                    new GoogleMapThumbnailAsyncTask(Maintenance_Wrapper.this, iv, latitude, longitude).execute();
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                if (!isFinishing()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                            // Resetting the screen to operations stops onResume from reopening the
                            // map dialog. The fragment already underneath is not replaced.
                            ActiveFragment = MENU_OPERATION;
                            dialog = null;
                        }
                    });
                }
                if (!isFinishing()) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }


                break;
            case (int) MENU_ODO:
                newContent = new Maintenance_ODO();
                newContent.setArguments(b);
                switchContent(newContent);
                break;
            case (int) MENU_COST:
                newContent = new EquipmentCost();
                newContent.setArguments(b);
                switchContent(newContent);
                break;
            case (int) MENU_STOCK:
                // Open the stock assignment screen
                ActiveFragment = 0;
                if (iMaintenance != null) {
                    Intent i = new Intent(context, AssignStockToMaintenance.class);
                    i.putExtra("lmid", iMaintenance.getLocalId());
                    startActivity(i);
                }
                break;
            case (int) MENU_SIGNATURE:
                newContent = new MaintenanceSignature();
                newContent.setArguments(b);
                switchContent(newContent);
                break;

            case (int) MENU_COMMENTS:
                newContent = new Maintenance_Comment();
                newContent.setArguments(b);
                switchContent(newContent);
                break;

            case (int) MENU_REASSIGN:
                newContent = new Maintenance_Reassign();
                newContent.setArguments(b);
                switchContent(newContent);

                break;
            case (int) MENU_TIME_MANAGEMENT:
                newContent = new MaintenanceTime();
                newContent.setArguments(b);
                switchContent(newContent);
                break;
            case (int) MENU_WORK_ORDER_OPEN:
                newContent = new EquipmentWorkOrderOpen();
                newContent.setArguments(b);
                switchContent(newContent);
                break;
            case (int) MENU_SUBMIT_DIRECT:


                // Trace: locSub becomes 1 unless copying the coordinates throws. On the first
                // throw the flag is set and nothing is submitted; any later attempt submits
                // whether or not the coordinates were stored.
                int locSub = 0;
                try {
                    if (location != null && gpsRequired) {
                        iMaintenance.setLat("" + location.getLatitude());
                        iMaintenance.setLon("" + location.getLongitude());
                    }
                    locSub = 1;
                } catch (Exception ex) {
                    if (!locSubmitCount) {
                        Toast.makeText(context, getResources().getString(R.string.PX_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                    }
                }
                if (locSub == 0 && !locSubmitCount) {
                    locSubmitCount = true;

                } else {
                    // The date is stored in seconds, 1000 times smaller than the millisecond
                    // values used for the time record. This path does not re-stamp company and
                    // operator or check master sign-off before queueing the task.
                    iMaintenance.setDate(System.currentTimeMillis() / 1000);
                    iMaintenance.setSubmitted(1);
                    new SubmitTask(context, aEquipment, iMaintenance).execute();
                    // The active "EQM" time record gets its end time, its end position when GPS is
                    // required and a fix exists, and complete set to -1.
                    UP_TER_TimeManagement timeTER = Helper_UP_TER_Time.getSourceID_Active(context, "EQM", iMaintenance.getLocalId());
                    if (timeTER != null) {
                        if (location != null && gpsRequired) {
                            timeTER.setEndgps(location.getLatitude() + "," + location.getLongitude());
                        }
                        timeTER.setEndtime(System.currentTimeMillis());
                        timeTER.setComplete(-1);
                        Helper_UP_TER_Time.Update(context, timeTER);
                    }
                }
                break;

            case (int) MENU_SUBMIT:
                // The submit runs only after the user confirms. The location retry works as in the
                // direct path above.
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle(getResources().getString(R.string.PX_finish));
                alert.setMessage(getResources().getString(R.string.PX_confirm_and_submit));
                alert.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int locSub = 0;
                        try {
                            if (location != null && gpsRequired) {
                                iMaintenance.setLat("" + location.getLatitude());
                                iMaintenance.setLon("" + location.getLongitude());
                            }
                            locSub = 1;
                        } catch (Exception ex) {
                            if (!locSubmitCount) {
                                Toast.makeText(context, getResources().getString(R.string.PX_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (locSub == 0 && !locSubmitCount) {
                            locSubmitCount = true;
                        } else {
                            iMaintenance.setCompany(sess.getCompany());
                            iMaintenance.setOperator(sess.getSession_eid());
                            iMaintenance.setDate(System.currentTimeMillis() / 1000);
                            iMaintenance.setSubmitted(1);
                            //check master sign-off
                            Equipment_MasterMaintenance masterOBJ = Helper_EquipmentMaintenance_Master.getID(context, iMaintenance.getMasterid());
                            // When the master requires sign-off, the submitted value becomes 10
                            // instead of 1.
                            if (masterOBJ != null && masterOBJ.getSignoff() == 1) {
                                iMaintenance.setSubmitted(10);
                            }
                            // The stamped record is stored before the task starts. The task stores
                            // it again before running its checks.
                            Helper_EQM_Maintenance.Update(context, iMaintenance);
                            new SubmitTask(context, aEquipment, iMaintenance).execute();
                            UP_TER_TimeManagement timeTER = Helper_UP_TER_Time.getSourceID_Active(context, "EQM", iMaintenance.getLocalId());
                            if (timeTER != null) {
                                if (location != null && gpsRequired) {
                                    timeTER.setEndgps(location.getLatitude() + "," + location.getLongitude());
                                }
                                timeTER.setEndtime(System.currentTimeMillis());
                                timeTER.setComplete(-1);
                                Helper_UP_TER_Time.Update(context, timeTER);
                            }
                        }
                    }
                });
                alert.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.setIcon(R.drawable.fa_flag_checkered);
                alert.show();

                break;
            default:
                break;
        }
    }

    /**
     * Switch current fragment to new one
     *
     * @param fragment
     */
    public void switchContent(Fragment fragment) {

        // Replaces whatever fragment is in the content frame. Exceptions from the transaction are
        // printed and the old screen stays.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Opens the camera to take a photo
    public void launchCamera(int galleryID) {
        // The photo and video entry points hand off to the permission helper, which starts the
        // matching camera or gallery activity; the results come back through onActivityResult.
        app_Permissions.launchCamera(Maintenance_Wrapper.this);
    }

    // Opens the camera to record a video
    public void launchVideoCamera(int galleryID) {
        app_Permissions.launchVideoCamera(Maintenance_Wrapper.this);
    }

    public void loadImagefromGallery(int task) {
        app_Permissions.loadImagefromGallery(Maintenance_Wrapper.this);
    }

    // Handles user selecting an existing video for upload
    public void loadVideofromGallery(int task) {
        app_Permissions.loadVideofromGallery(Maintenance_Wrapper.this);
    }

    public boolean countDataUsage() {
        // Adds up the sizes of the photos stored for this record under application code 11,
        // divides by 1024 and rounds to 2 places.
        ArrayList<UP_Photo> pics = Helper_Photo.getPhotos(Maintenance_Wrapper.context, iMaintenance.getLocalId(), true, 11);
        double sb = 0;
        if (pics != null && pics.size() > 0) {
            for (UP_Photo p : pics) {
                sb += p.getSize();
            }
        }

        // false once the attached photos reach the size limit
        double photo = util_Math.round((sb / 1024), 2);
        // Trace: sizes of 60000 and 50000 give 110000 / 1024 = 107.42, so it returns false; a
        // total of 51200 gives 50.0, so it returns true.
        return !(photo >= 100.0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A picked gallery image is stored under application code 12 with the record's local id,
        // and the current screen is rebuilt 100 ms later on the main looper so the new media
        // appears.
        if (requestCode == util_Constants.PICK_IMAGE_REQUEST) {
            try {
                if (data != null) {
                    util_Photo.pickImageRequest(data, this, 12, iMaintenance.getLocalId(), false, 0);

                    //Resume Handler to resolve photo background issue
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Do something after 100ms
                            processAction(ActiveFragment);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == util_Constants.FLEX_CAMERA) {
            ArrayList<String> files;
            try {
                // A cancelled camera returns nothing. Any exception while reading the "pictures"
                // list also ends processing.
                if (resultCode != RESULT_OK) {
                    return;
                }
                files = data.getStringArrayListExtra("pictures");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                for (String file : files) {
                    if (file == null) {
                        continue;
                    }
                    // Each path is read as a cached bitmap, and only bitmaps that load are stored.
                    // One unreadable file ends the loop quietly, leaving earlier files saved.
                    Bitmap thumbnail = util_Photo.readCachedImage(context, file);
                    if (thumbnail != null) {
                        util_Photo.createImage(thumbnail, this, 12, iMaintenance.getLocalId(), false, 0, file);
                    }
                }
            } catch (Exception e) {
            }

        } else if (requestCode == util_Constants.FLEX_CAMERA_VIDEO) {
            try {
                if (resultCode != RESULT_OK) {
                    return;
                }
                ArrayList<String> files = data.getStringArrayListExtra("videos");
                for (String file : files) {
                    if (file == null) {
                        continue;
                    }

                    // Each returned video path is stored under the same code and local id as
                    // photos.
                    util_Photo.createVideo(file, this, 12, iMaintenance.getLocalId(), false, 0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void updateTitle(String string) {
        if (tv_title != null) {
            tv_title.setText(string);
        }
    }

    /**
     * Fragments pass back the record they changed, and it replaces the shared static object that
     * SubmitTask and the other screens read.
     */
    @Override
    public void updateMain(UP_EQM_Maintenance result) {
        iMaintenance = result;

    }

    /**
     * Request types outside 1 to 4 do nothing.
     */
    @Override
    public void doGallery(int requestType, int itemType) {
        // 1 video gallery, 2 video camera, 3 image gallery, 4 camera
        switch (requestType) {
            case 4: {
                launchCamera(itemType);
                break;
            }
            case 3: {
                loadImagefromGallery(itemType);
                break;
            }
            case 2: {
                launchVideoCamera(itemType);
                break;
            }
            case 1: {
                loadVideofromGallery(itemType);
                break;
            }
        }
    }

    /**
     * Called once location permission is granted, so location updates start without waiting for
     * the map screen.
     */
    @Override
    public void onPermissionAccepted() {
        getLocation();
    }

    @Override
    public void updateMaintenance(int qid, String comment) {
        // 9001 comment, 9002 odometer reading
        switch (qid) {
            case MaintenanceConstants.EQM_COMMENTS: {
                iMaintenance.setComments(comment);
                break;
            }
            case MaintenanceConstants.EQM_ODO: {
                double odo = 0;
                // Trace: "12.5" stores 12.5; an empty string stores 0; "abc" shows a toast and
                // stores 0. A stored 0 makes SubmitTask return code 3 for usage-tracked
                // categories.
                if (!comment.equalsIgnoreCase("")) {
                    try {
                        odo = Double.valueOf(comment);
                    } catch (NumberFormatException ex) {
                        Toast.makeText(context, "Not correct value", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
                if (iMaintenance != null) {
                    iMaintenance.setOdo(odo);
                }
                break;
            }
            default: {
                break;
            }
        }
        // The record is written back even for an unknown qid.
        Helper_EQM_Maintenance.Update(context, iMaintenance);
    }

    /**
     * Here qid is the local action id. The row is read, given the answer and written back.
     */
    public void saveAnswer(int qid, String answer) {
        UP_EQM_Action action = Helper_EQM_Action.getID(context, qid);
        action.setAnswer(answer);
        Helper_EQM_Action.Update(context, action);
    }

    /**
     * Handles clicks on views inside the fragments and picks the action by view id. Several cases
     * read their data from the view's tag.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backButton:
                processAction(MENU_PHOTOS);
                break;

            case R.id.action_adhoc: {
                processAction(MENU_ADD_HOC);
                break;
            }
            case R.id.action_new_cost: {
                //create new cost here
                //then open the cost screen
                UP_EQ_Cost cost = new UP_EQ_Cost();
                // The cost is tied to this maintenance through its local id, stored in the
                // equipment id field. The id returned by Save is passed to the cost screen as
                // "costid".
                cost.setSource("Maintenance");
                cost.setDate(System.currentTimeMillis() / 1000);
                cost.setEquipmentid(iMaintenance.getLocalId());
                cost.setProjectid(iMaintenance.getProjectid());
                int cid = (int) Helper_EQ_Cost.Save(context, cost);
                Bundle args = new Bundle();
                args.putInt("costid", cid);
                Fragment newFragment = new ActionCost();
                newFragment.setArguments(args);

                switchContent(newFragment);
                break;
            }

            case R.id.action_delete_cost: {
                // The layout's tag holds the cost id as text. After the delete the cost list is
                // rebuilt.
                LinearLayout layout = (LinearLayout) v.findViewById(v.getId());
                String val = layout.getTag().toString();
                int id_cost = Integer.parseInt(val);
                Helper_EQ_Cost.deleteID(context, id_cost);
                processAction(MENU_COST);
                break;
            }
            case R.id.image_edit: {
                // The tag holds the photo id before the first underscore; "42_3", for example,
                // opens the editor for photo 42. The id is kept in photoEditQid, which the saved
                // state carries.
                String photoItem = (String) ((TextView) v.findViewById(v.getId())).getTag();
                String[] photoItems = photoItem.split("_");
                photoEditQid = Integer.parseInt(photoItems[0]);
                Intent i = new Intent(this, EditImageActivity.class);
                i.putExtra("photoid", photoEditQid);
                startActivity(i);
                break;
            }
            case R.id.image_open: {
                try {
                    TextView tv = (TextView) v.findViewById(R.id.image_open);
                    String fullPath = tv.getTag().toString();
                    if (fullPath != null && !fullPath.equalsIgnoreCase("")) {
                        app_Permissions.image_open(Maintenance_Wrapper.this, fullPath);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.profile_coordinates_icon: {
                ImageView imageView = (ImageView) v.findViewById(R.id.profile_coordinates_icon);
                if (imageView == null) {
                    return;
                }
                // The tag holds the query for a geo URI; "12.3,45.6", for example, opens
                // "geo:0,0?q=12.3,45.6" in any map app. With no handler installed, nothing
                // happens.
                String picked_visit_location = imageView.getTag().toString();
                L.i("ALEX", picked_visit_location);
                String uri = "geo:0,0?q=" + picked_visit_location;
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(uri));
                    startActivity(i);

                } catch (ActivityNotFoundException ex) {
                }
                break;
            }
            case R.id.action_document: {
                LinearLayout layout = (LinearLayout) v.findViewById(v.getId());

                if (layout != null) {
                    // The layout tag holds a document address that is opened with ACTION_VIEW.
                    // With no handler installed, the exception is only logged.
                    String url = layout.getTag().toString();
                    try {
                        L.i("DOC", "url" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (ActivityNotFoundException ex) {
                        L.i("DOC", "EXCEPTION not exist");

                    }
                }
                break;

            }
        }


    }

    /**
     * Reached when the user confirms leaving without saving. The local data for this record is
     * deleted and the activity finishes.
     */
    @Override
    public void onDialogDeletedSelected(int option) {
        //clean up data created
        if (iMaintenance != null) {
            //Clean all blank maintenance since it is not submitted
            try {
                Helper_EQM_Maintenance.deleteLocalData(context, iMaintenance.getLocalId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        finish();
    }

    @Override
    public void onDialogSelected(int option) {

        // Positive keeps the stored record but closes the active time record, with an end position
        // when a fix exists even if GPS is not required. Negative asks again, and confirming that
        // leads to onDialogDeletedSelected.
        if (option == util_Dialog.APP_BUTTON_POSITIVE) {
            UP_TER_TimeManagement timeTER = Helper_UP_TER_Time.getSourceID_Active(context, "EQM", iMaintenance.getLocalId());
            if (timeTER != null) {
                if (location != null) {
                    timeTER.setEndgps(location.getLatitude() + "," + location.getLongitude());
                }
                timeTER.setEndtime(System.currentTimeMillis());
                timeTER.setComplete(-1);
                Helper_UP_TER_Time.Update(context, timeTER);
            }
            finish();
        } else if (option == util_Dialog.APP_BUTTON_NEGATIVE) {
            util_Dialog.DeleteDialog(this, getResources().getString(R.string.PX_are_you_sure_you_want_exit_without_saving), this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press on any other screen goes to the home screen. On the home screen it
        // shows the exit dialog. Both return false instead of letting the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (ActiveFragment != MENU_HOME) {
                processAction(MENU_HOME);
                return false;
            }
            // process anything not menu related!
            util_Dialog.onKeyDownDialogAll(Maintenance_Wrapper.this, getResources().getString(R.string.PX_select_to_exit_with_or_without_saving_saved_maintenance_can_be_accessed_from_my_maintenance_in_progress), Maintenance_Wrapper.this, "");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every provider update replaces the stored fix, which submit and the time record read later.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * Location updates are stopped in the background, and an open map dialog is cancelled so it
     * does not outlive the pause. service is always set here, because onResume assigns it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        service.removeUpdates(this);

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
    }

    /**
     * Registers for network updates first (every 5000 ms or 1 m of movement) and takes the last
     * known network position. GPS is used only when no fix was found that way. Network checks are
     * skipped on one specific device product string.
     */
    public Location getLocation() {


        try {
            service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            product = Build.PRODUCT;
            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            // With neither provider on, no updates are requested and location keeps its previous
            // value.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;
                try {
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                5000L,
                                1.0f, this);

                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        }
                    }

                    // GPS updates are requested only when the network gave no fix. A
                    // SecurityException from missing permission is printed, and the method returns
                    // the fix it already holds.
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    5000L,
                                    1.0f, this);
                            if (service != null) {
                                location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            }
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reopens the map dialog that was waiting for a fix. The flag is cleared first, and the
        // map path sets it again if there is still no fix.
        if (pendingMap) {
            pendingMap = false;
            processAction(MENU_LOCATION);
        }
        return location;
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
     * The signature is set only on the shared object in memory. It is written to storage by the
     * next Helper_EQM_Maintenance.Update call, such as the one at the start of SubmitTask.
     */
    @Override
    public void doSignature(String subdata) {
        iMaintenance.setSignature(subdata);
    }

    /**
     * Called after image editing so the attachments screen reloads with the edited photo.
     */
    public void postEditImage() {
        processAction(MENU_PHOTOS);
    }

    @Override
    public void doTitle(String string) {
        if (tv_title != null) {
            tv_title.setText(string);
        }
    }

    /**
     * Closes the shared Realm only if it is still open, and clears instance so getInstance returns
     * null afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null) {
            if (!mRealm.isClosed()) {
                mRealm.close();
            }

        }
        instance = null;
    }

    /**
     * Checks and commits the record off the UI thread, returning a numeric string: "1" committed,
     * "3" usage reading missing, "4" signature missing, "5" no actions, "6" completed actions
     * without answers. Any exception message is returned instead, and onPostExecute treats it as
     * an error.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {

        /**
         * These fields shadow the outer static record and equipment for the task's own use. The
         * odometer step at the end still writes to the outer aEquipment.
         */
        UP_EQM_Maintenance iMaintenance;
        EquipmentList iEquipment;
        Context mContext;

        SubmitTask(Context _mContext, EquipmentList _iEquipment, UP_EQM_Maintenance _iMaintenance) {
            mContext = _mContext;
            iMaintenance = _iMaintenance;
            iEquipment = _iEquipment;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                //Update MAINTENANCE then
                Helper_EQM_Maintenance.Update(mContext, iMaintenance);
                Equipment_Maintenance eqm = null;
                // The server-side record is found by server id when there is one, otherwise by
                // equipment, master id and the value 1. It may be null, which skips the detail
                // update below.
                if (iMaintenance.getMid() > 0) {
                    eqm = Helper_Equipment_Maintenance.getID(mContext, iMaintenance.getMid());
                } else {
                    eqm = Helper_Equipment_Maintenance.getEquipmentType(mContext, iMaintenance.getEqid(), iMaintenance.getMasterid(), 1);
                }

                // Signature and usage checks apply when the session user is the operator
                if (iMaintenance.getOperator() == sess.getSession_eid() && iMaintenance.getCompany() == sess.getCompany()) {
                    // The signature and usage checks run only when the session user and company
                    // match the record's operator and company. A reassigned record skips them.
                    Equipment_MasterMaintenance masterSearch = Helper_EquipmentMaintenance_Master.getID(context, iMaintenance.getMasterid());
                    if (masterSearch != null && masterSearch.getAppSigOverride() == 20) {
                        // The same override rule as the signature menu item: 20 always requires a
                        // signature, 10 never does, and any other override or no master falls back
                        // to the EQM_APP_signature option.
                        if (iMaintenance.getSignature().equalsIgnoreCase("")) {
                            L.i("EQM", "No signature");
                            return "4";
                        }
                    } else if (masterSearch == null || masterSearch.getAppSigOverride() != 10) {
                        String flexSig = Helper_FlexOption.getID(context, "EQM_APP_signature");
                        if (flexSig != null && flexSig.equalsIgnoreCase("1")) {

                            if (iMaintenance.getSignature().equalsIgnoreCase("")) {
                                L.i("EQM", "No signature");
                                return "4";
                            }
                        }
                    }
                    //Check that the meter reading is here
                    EquipmentCategory iEquipmentGroup = Helper_EquipmentCategory.getGroupForId(mContext, iEquipment.getCategory());
                    // For categories with usage equal to 1 an odometer of exactly 0 fails with
                    // "3". Errors while checking are ignored.
                    if (iEquipmentGroup != null) {
                        try {
                            if (iEquipmentGroup.getUsage() == 1) {
                                if (iMaintenance.getOdo() == 0) {
                                    return "3";
                                }
                            }
                        } catch (Exception ex) {

                        }

                    }
                }
                //Ready for commit to the server
                UP_EQM_Action[] actions = Helper_EQM_Action.getAll(mContext, iMaintenance.getLocalId());
                // A record with no actions returns "5". A completed action with no answer returns
                // "6", checked only when actions exist.
                Log.i("EQM", " iMaintenance.getLocalId()" + iMaintenance.getLocalId());
                //Check that there is at least 1 action
                if (actions == null) {
                    return "5";
                } else if (actions.length == 0) {
                    return "5";
                } else {
                    //check all completed action have answer
                    ArrayList<Integer> lids = Helper_EQM_Action.getAllCompletedWithoutAnswer(mContext, iMaintenance.getLocalId());
                    if (lids != null && lids.size() > 0) {
                        return "6";
                    }
                }

                if (eqm != null) {

                    // Trace: the status starts at 3 and becomes 2 if any action has status 1.
                    // Action statuses 2, 1, 2 give 2; statuses 2, 2 give 3.
                    int serverStatus = 3;
                    for (UP_EQM_Action up : actions) {
                        if (iMaintenance.getMid() > 0) {
                            // With a server id, each action matches its server detail by operation
                            // type; otherwise it matches by its manual text. Matched details get
                            // the action's comment, status, answer and date.
                            Equipment_MaintenanceDetails qd = Helper_Equipment_MaintenanceDetails.getMIDAction(mContext, eqm.getEquipmentmaintenancerecordId(), up.getType());
                            if (qd != null) {
                                qd.setComments(up.getComment());
                                qd.setCompleted(up.getStatus());
                                qd.setDetails(up.getAnswer());
                                qd.setCompletedate(up.getDate());
                                Helper_Equipment_MaintenanceDetails.Update(mContext, qd);
                            }
                        } else {
                            Equipment_MaintenanceDetails qd = Helper_Equipment_MaintenanceDetails.getMIDManual(mContext, eqm.getEquipmentmaintenancerecordId(), up.getManual());
                            if (qd != null) {
                                qd.setComments(up.getComment());
                                qd.setCompleted(up.getStatus());
                                qd.setDetails(up.getAnswer());
                                qd.setCompletedate(up.getDate());
                                qd.setManualid(up.getManual());
                                Helper_Equipment_MaintenanceDetails.Update(mContext, qd);
                            }
                        }
                        if (up.getStatus() == 1) {
                            serverStatus = 2;
                        }
                    }

                    eqm.setStatus(serverStatus);
                    eqm.setOperator(iMaintenance.getOperator());
                    eqm.setEnddate(iMaintenance.getDate());
                    Helper_Equipment_Maintenance.Update(mContext, eqm);

                }
                // The equipment's odometer is stored as text from the record, so a record with no
                // reading writes "0.0".
                aEquipment.setOdo("" + iMaintenance.getOdo());
                Helper_EquipmentListRealm.Update(context, aEquipment);
                return "1";
            } catch (Exception e) {
                // A null message leads to the error toast in onPostExecute.
                return e.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // A non-numeric result, such as an exception message, fails to parse and shows the
            // error toast.
            if (result != null) {
                int code;
                try {
                    code = Integer.valueOf(result);
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (code) {
                    case 1: {
                        // On success _NEW is reset and a push broadcast for "up_eqm_maintenance"
                        // is sent to the sync receiver. The activity always finishes in this case.
                        _NEW = true;
                        // BroadCast it for online sync
                        Intent intent = new Intent(new Intent(mContext, Receiver_SyncZipItem.class));
                        intent.setAction("com.tormevel.flexmanager.pushItem");
                        intent.putExtra("syncTYPE", "up_eqm_maintenance");
                        sendBroadcast(intent);

                        Toast.makeText(mContext, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();

                        // Follow-up inspection when the session user is the operator
                        if (iMaintenance.getOperator() == sess.getSession_eid() && iMaintenance.getCompany() == sess.getCompany() && masterMaintenance != null && masterMaintenance.getInspectionfollowup() > 0) {

                            // A follow-up inspection starts only when the session user is the
                            // operator and masterMaintenance, loaded in setupNewMaintenance, names
                            // a follow-up with at least one question.
                            Equipment_MasterInspection_Questions[] questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, masterMaintenance.getInspectionfollowup());
                            if (questions != null && questions.length > 0) {
                                // Move to the inspection screen
                                PackageManager manager = context.getPackageManager();
                                Equipment_MasterInspections __master = Helper_EquipmentInspections_Master.getID(context, masterMaintenance.getInspectionfollowup());
                                // On NFC devices a master with verifyNFC equal to 1 goes through
                                // card verification with the "FALLOWUP" flag. Every other case
                                // opens the inspection screen directly with the equipment and
                                // inspection ids.
                                if (manager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                    if (__master != null && __master.getVerifyNFC() == 1) {
                                        Intent i = new Intent(context, VerifyCardActivity.class);
                                        i.putExtra("eqid", aEquipment.getEquipmentlistId());
                                        i.putExtra("mid", masterMaintenance.getInspectionfollowup());
                                        i.putExtra("FALLOWUP", true);
                                        startActivity(i);
                                    } else {
                                        Bundle b = new Bundle();
                                        b.putInt("eqid", aEquipment.getEquipmentlistId());
                                        b.putInt("mid", masterMaintenance.getInspectionfollowup());
                                        Intent i = new Intent(getApplicationContext(), Inspection_Wrapper.class);
                                        i.putExtras(b);
                                        startActivity(i);
                                    }
                                } else {
                                    Bundle b = new Bundle();
                                    b.putInt("eqid", aEquipment.getEquipmentlistId());
                                    b.putInt("mid", masterMaintenance.getInspectionfollowup());
                                    Intent i = new Intent(getApplicationContext(), Inspection_Wrapper.class);
                                    i.putExtras(b);
                                    startActivity(i);
                                }
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.PX_no_inspection_details_exist_for_this_equipment_contact_your_equipment_department_to_resolve_this_issue), Toast.LENGTH_SHORT).show();
                            }
                            // The move notice appears whether or not the follow-up questions were
                            // found.
                            Toast.makeText(mContext, getResources().getString(R.string.PX_fallow_up_inspection_required_moving_there_now), Toast.LENGTH_LONG).show();
                        }
                        finish();
                        break;

                    }
                    case 2: {
                        // Codes 2, 5 and 6 open the operations screen, 3 opens the odometer screen
                        // and 4 opens the signature screen, each with a toast saying what to
                        // complete. The activity stays open for all of them.
                        processAction(MENU_OPERATION);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_complete_operations_before_submitting), Toast.LENGTH_SHORT).show();
                        break;

                    }
                    case 3: {
                        processAction(MENU_ODO);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_complete_usage_reading_before_submitting), Toast.LENGTH_SHORT).show();
                        break;

                    }

                    case 4: {
                        //Go to the signature page
                        processAction(MENU_SIGNATURE);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_operator_signature_required), Toast.LENGTH_SHORT).show();
                        break;

                    }
                    case 5: {
                        //Move to the operations page
                        processAction(MENU_OPERATION);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_please_add_at_least_one_operation), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 6: {
                        //Move to the operations page for completed operations that have no answer
                        processAction(MENU_OPERATION);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_completed_operation_require_answer), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } else {
                // A null result shows the generic submit error, the same toast as a non-numeric
                // result.
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
