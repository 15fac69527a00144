/*
 * Shows a subcontractor employee's profile, builds the slide-out menus that switch between the
 * profile's views and actions, and saves new profile pictures. onCreate checks permission and
 * access, loads the employee into a static field and calls setUpMenu. Each menu tap goes through
 * menuClicked into processAction, which either swaps a fragment into the content frame or starts
 * another activity. The static ActiveFragment holds the current choice and is shared by onResume,
 * onSaveInstanceState, dispatchTouchEvent and onKeyDown. Pictures from the camera or gallery
 * return through onActivityResult, where they are resized, queued, written to disk and announced
 * with a sync broadcast.
 */
package com.tormevel.flexsummary.ui.profiles;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.searchlist.cursormanager.SuppliersCursorManager;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeObservation;
import com.tormevel.flexsummary.ui.profiles.subemployee.slidingmenu.SubEmployeeConstants;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubEmployeeHome;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubEmployee_Incidents;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubEmployee_Orientation;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubEmployee_ToolboxTalks;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubEmployee_TrainingHistory;
import com.tormevel.flexsummary.ui.profiles.subemployee.views.SubemployeeObservationHistory;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SetTitle callback of each profile fragment it hosts, so any of them can change
 * the title bar through updateTitle.
 */
public class SEPActivity extends BaseActivity implements SubEmployeeHome.SetTitle, SubEmployee_TrainingHistory.SetTitle, SubEmployee_Orientation.SetTitle, SubEmployee_ToolboxTalks.SetTitle, SubEmployee_Incidents.SetTitle, SubemployeeObservationHistory.SetTitle {

    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = SEPActivity.class.getSimpleName();
    /**
     * Key for the sub employee id, used in the launching intent, in the saved state bundle and in
     * each fragment's arguments.
     */
    public static final String ARG_STRING_ITEM_ID = "subemployeeid";

    TextView tv_title;
    /**
     * Target size handed to util_Photo.imageResize for camera and 1020 results; the
     * PICK_IMAGE_REQUEST path passes twice this, 2048.
     */
    static final int FULL_SIZE = 1024;
    ResideMenuItem itemHome;
    ResideMenuItem actionPicture;
    ResideMenuItem actionObservation;
    ResideMenuItem itemTrainingRecord;
    ResideMenuItem ItemToolbox;
    ResideMenuItem itemOrientation;
    ResideMenuItem itemIncidents;
    ResideMenuItem itemObsHist;
    ResideMenuItem actionNfc;
    ResideMenuItem actionUpload;
    ResideMenuItem actionSupport;
    Button menuRightButton;
    private Context context;
    private ResideMenu resideMenu;
    /**
     * Static, so the employee outlives this activity instance and a recreated activity can reuse
     * it; getSubEmployee and updateEmployee read and replace it from outside.
     */
    private static SubEmployee_m sEmployee;
    Session sess;
    /**
     * Supplier label from the SUBCOMPANYLABEL option, or the localized default when that option is
     * null or empty.
     */
    String supplier="";
    /**
     * Scratch holder for the module name of the menu item being built; each permitted module
     * overwrites it.
     */
    String tabName="";
    /**
     * Id of the current view or action, compared with the SubEmployeeConstants values; static, so
     * it is shared by all instances and kept across recreation.
     */
    private static long ActiveFragment = 0L;
    /**
     * Last fragment passed to switchContent.
     */
    private Fragment mContent;

    public static SubEmployee_m getSubEmployee() {
        return sEmployee;
    }

    public static void updateEmployee(SubEmployee_m emp) {
        sEmployee = emp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById is called below and before setUpMenu attaches
        // the menu.
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.main_layout);
        sess = util_Persist.retrieveSession(context);
        // Stays null unless a string was saved under ARG_STRING_ITEM_ID; a null value makes the
        // code below load the employee again from the intent.
        String res = null;
        if (savedInstanceState != null) {
            res = savedInstanceState.getString(ARG_STRING_ITEM_ID);
        }
        // Without level 1 on SEP the activity closes right away, before any state or views are set
        // up.
        if (!util_Permissions.checkP(context, "SEP", 1)) {
            Toast.makeText(context, context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Defaults to the home view; saved state can replace it just below.
        ActiveFragment = SubEmployeeConstants.T_HOME;
        if (savedInstanceState != null) {
            int empId;
            if (savedInstanceState.getInt(ARG_STRING_ITEM_ID, -1) == -1) {
                Bundle args = getIntent().getExtras();
                empId = args.getInt("employeeid",-1);
            }
            // Restores the view that was active when state was saved, falling back to home.
            ActiveFragment = savedInstanceState.getLong("activeView", SubEmployeeConstants.T_HOME);
            L.i("FRAG", "Active = " + ActiveFragment);
        }

        // Reads the id from the intent extras; only a positive id triggers a lookup, so for zero
        // or a missing id (-1) the static sEmployee keeps whatever it held before.
        if (res == null) {
            Bundle args = getIntent().getExtras();
            int empId = args.getInt(ARG_STRING_ITEM_ID,-1);
            if (empId > 0) {
                sEmployee = Helper_SubEmployee.getSubemployee(getApplicationContext(),empId);
            }
        }
        // Closes with a not found message when no employee could be loaded or kept.
        if (sEmployee == null) {
            Toast.makeText(context,context.getResources().getString(R.string.PX_subemployee_not_found),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else{
            // A session with a positive company may only view its own sub employees; for example
            // company 7 with subid 7 passes, subid 9 is refused and the activity closes. A company
            // of 0 skips this check.
            if(sess.getCompany() > 0 && sess.getCompany() != sEmployee.getSubid()){
                Toast.makeText(context, context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // The title starts as the first name followed by the profile label; fragments may change
        // it later through updateTitle.
        tv_title = findViewById(R.id.title_bar_text);
        tv_title.setText(sEmployee.getFirstname() + " " + getString(R.string.PX_profile));

        // For a company session the right menu button is hidden; setUpMenu also disables right
        // swipes, so the action menu cannot be opened.
        if(sess.getCompany() > 0){
            menuRightButton = findViewById(R.id.title_bar_right_menu);
            menuRightButton.setVisibility(View.GONE);
        }

        setUpMenu();
    }

    /**
     * Builds the ResideMenu: sizes both panes from the screen width, then adds left items (views)
     * and right items (actions) only for modules the user may reach. Items that are not added stay
     * null, so menuClicked never matches them.
     */
    private void setUpMenu() {

        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);

        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        // Content scales to 45% while a menu is open; 3D mode is off.
        resideMenu.setScaleValue(0.45f);

        View left = resideMenu.getLeftMenuView();
        View right = resideMenu.getRightMenuView();
        // The left pane gets 80% of the width and the right pane a left margin of the remaining
        // 20%; for a width of 1000 this gives a left width of 800 and a right margin of 200. A
        // width of 0 or less keeps the library's layout.
        int display = resideMenu.getScreenWidth();
        if(display > 0){
            double d = display * 0.8;
            double m = display - d;
            int mm = (int) m;
            try {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(mm, 10, 10, 10);
                right.setLayoutParams(lp);
            }catch (Exception e){
                e.printStackTrace();
            }

            left.setLayoutParams(new ViewGroup.LayoutParams((int) d, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        supplier = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
        if(supplier == null || supplier.equalsIgnoreCase("")){
            supplier = getResources().getString(R.string.PX_supplier);
        }

        // Home is always added, so the left menu is never empty.
        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome,  ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);

        // Each left menu module needs checkP to pass at level 1 or level 3 for its code; the label
        // comes from Helper_Modules with a localized default.
        if(util_Permissions.checkP(context,"TM", 1) || util_Permissions.checkP(context,"TM", 3)) {
            tabName = Helper_Modules.getModuleName(context,"TM","", getString(R.string.PX_training));
            itemTrainingRecord = new ResideMenuItem(context, R.drawable.icon_book_closed_white, tabName);
            resideMenu.addMenuItem(itemTrainingRecord, ResideMenu.DIRECTION_LEFT);
            itemTrainingRecord.setOnClickListener(onClickMenu);
        }

        if(util_Permissions.checkP(context,"TTX", 1) || util_Permissions.checkP(context,"TTX", 3)) {
            tabName = Helper_Modules.getModuleName(context,"TTX","", getString(R.string.PX_toolboxes));
            ItemToolbox = new ResideMenuItem(context, R.drawable.icon_toolbox_white, tabName);
            resideMenu.addMenuItem(ItemToolbox, ResideMenu.DIRECTION_LEFT);
            ItemToolbox.setOnClickListener(onClickMenu);
        }

        if(util_Permissions.checkP(context,"TOR", 1) || util_Permissions.checkP(context,"TOR", 3)) {
            tabName = Helper_Modules.getModuleName(context,"TOR","", getString(R.string.PX_orientations));
            itemOrientation = new ResideMenuItem(context, R.drawable.icon_compass_outline_white, tabName);
            resideMenu.addMenuItem(itemOrientation, ResideMenu.DIRECTION_LEFT);
            itemOrientation.setOnClickListener(onClickMenu);
        }

        if(util_Permissions.checkP(context,"IR", 1) || util_Permissions.checkP(context,"IR", 3)) {
            tabName = Helper_Modules.getModuleName(context,"IR","", getString(R.string.PX_incidents));
            itemIncidents = new ResideMenuItem(context, R.drawable.icon_clipboard_alert_white, tabName);
            resideMenu.addMenuItem(itemIncidents, ResideMenu.DIRECTION_LEFT);
            itemIncidents.setOnClickListener(onClickMenu);
        }

        // Observation history uses a fixed localized label rather than a module name.
        if(util_Permissions.checkP(context,"HDP", 1) || util_Permissions.checkP(context,"HDP", 3)) {
            itemObsHist = new ResideMenuItem(context, R.drawable.icon_account_edit_white, getString(R.string.PX_observations));
            resideMenu.addMenuItem(itemObsHist, ResideMenu.DIRECTION_LEFT);
            itemObsHist.setOnClickListener(onClickMenu);
        }

        // Picture and upload actions need level 2 or 3 on SEP; the camera item also needs a camera
        // on the device.
        if(util_Permissions.checkP(context,"SEP", 2) || util_Permissions.checkP(context,"SEP", 3)) {
            PackageManager mPackageManager = context.getPackageManager();
            if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                actionPicture = new ResideMenuItem(context, R.drawable.icon_camera_white, getString(R.string.PX_take_profile_picture));
                resideMenu.addMenuItem(actionPicture, ResideMenu.DIRECTION_RIGHT);
                actionPicture.setOnClickListener(onClickMenu);
            }
            actionUpload = new ResideMenuItem(context, R.drawable.icon_picture_white, getString(R.string.PX_upload_profile_picture));
            resideMenu.addMenuItem(actionUpload, ResideMenu.DIRECTION_RIGHT);
            actionUpload.setOnClickListener(onClickMenu);

            // NFC writing is added only where the device has NFC, either through the SEP branch
            // or, failing that, through NFC permission at level 2 or 3, so it is added once at
            // most.
            if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                actionNfc = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, getString(R.string.PX_write_nfc_tag));
                resideMenu.addMenuItem(actionNfc, ResideMenu.DIRECTION_RIGHT);
                actionNfc.setOnClickListener(onClickMenu);
            }
        } else if(util_Permissions.checkP(context,"NFC", 2) || util_Permissions.checkP(context,"NFC", 3)){
            PackageManager mPackageManager = context.getPackageManager();
            if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                actionNfc = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, getString(R.string.PX_write_nfc_tag));
                resideMenu.addMenuItem(actionNfc, ResideMenu.DIRECTION_RIGHT);
                actionNfc.setOnClickListener(onClickMenu);
            }
        }

        // Adding an observation needs level 2 or 3 on HDP, apart from the level 1 or 3 check for
        // the history item.
        if(util_Permissions.checkP(context,"HDP", 2) || util_Permissions.checkP(context,"HDP", 3)){
            actionObservation = new ResideMenuItem(context, R.drawable.icon_account_edit_white, context.getResources().getString(R.string.PX_add_observation));
            resideMenu.addMenuItem(actionObservation,  ResideMenu.DIRECTION_RIGHT);
            actionObservation.setOnClickListener(onClickMenu);
        }

        // Local copy of the session that hides the field for the rest of this method.
        Session sess = util_Persist.retrieveSession(context);

        // The SUPPORT action appears only when the logged-in employee's username equals support,
        // ignoring case; a missing employee record adds nothing.
        Employee_m sup = Helper_Employee.getEmployee(context, sess.getSession_eid());
        if(sup != null){
            if(sup.getUsername().equalsIgnoreCase("support")){
                actionSupport = new ResideMenuItem(context, R.drawable.fa_user_secret, "SUPPORT");
                resideMenu.addMenuItem(actionSupport,  ResideMenu.DIRECTION_RIGHT);
                actionSupport.setOnClickListener(onClickMenu);
            }
        }

        if(sess.getCompany() > 0){
            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        }

        // The title bar buttons open the matching menu side by tap as well as by swipe.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        findViewById(R.id.title_bar_right_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });
    }

    /**
     * Shared by every menu item; menuClicked tells them apart by identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };

    /**
     * Required by ResideMenu; both callbacks do nothing.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };

    /**
     * Maps the tapped menu item to its SubEmployeeConstants id, closes the menu and runs the
     * action. A view matching no item leaves ActiveFragment as it was, so the current view or
     * action is run again.
     */
    private void menuClicked(View view) {
        if( view == itemHome){
            ActiveFragment = SubEmployeeConstants.T_HOME;
        }else if(view == itemTrainingRecord){
            ActiveFragment = SubEmployeeConstants.T_TRAINING_RECORD;
        }else if(view == ItemToolbox){
            ActiveFragment = SubEmployeeConstants.T_TOOLBOX_TALKS_ATTENDED;
        }else if(view == itemOrientation){
            ActiveFragment = SubEmployeeConstants.T_ORIENTATIONS;
        }else if(view == itemIncidents){
            ActiveFragment = SubEmployeeConstants.T_INCIDENTS;
        }else if(view == itemObsHist){
            ActiveFragment = SubEmployeeConstants.T_OBSERVATION_HISTORY;
        }else if (view == actionPicture) {
            ActiveFragment = SubEmployeeConstants.A_PICTURE;
        }else if (view == actionObservation) {
            ActiveFragment = SubEmployeeConstants.A_OBSERVATION;
        }else if (view == actionUpload) {
            ActiveFragment = SubEmployeeConstants.A_UPLOAD_PICTURE;
        } else if (view == actionNfc) {
            ActiveFragment = SubEmployeeConstants.A_NFC;
        }else if (view == actionSupport){
            ActiveFragment = SubEmployeeConstants.A_SUPPORT;
        }

        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the home view the bottom layout is added to ResideMenu's ignored views on each touch,
        // so touches on it are not taken as menu swipes.
        if(ActiveFragment == SubEmployeeConstants.T_HOME) {
            RelativeLayout mapView = (RelativeLayout)findViewById(R.id.bottom_layout);
            if(resideMenu != null){
                resideMenu.addIgnoredView(mapView);
            }
        }
        // Every touch goes through ResideMenu, which drives the swipe gestures and passes the
        // event on.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id as an int under ARG_STRING_ITEM_ID and the active view under activeView.
        if (sEmployee != null) {
            outState.putInt(ARG_STRING_ITEM_ID, sEmployee.getSubemployeeId());
        }
        outState.putLong("activeView", ActiveFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the stored choice again whenever the activity comes to the front, which rebuilds
        // the current fragment. Actions that open another activity set ActiveFragment to 0 first
        // so returning does not open it again; any error here is ignored.
        if(ActiveFragment > 0) {
            try {
                processAction(ActiveFragment);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Carries out a menu choice: fragment choices get a bundle holding the sub employee id and
     * replace the content frame, while action choices start another activity or a request. The id
     * is stored first so onResume, onSaveInstanceState and the back key see it.
     */
    public void processAction(long menuId){
        Bundle bundle = new Bundle();
        if(sEmployee != null){
            bundle.putInt(ARG_STRING_ITEM_ID,sEmployee.getSubemployeeId());
        }

        // The id is narrowed to int for the switch and kept in the static field.
        ActiveFragment = (int) menuId;
        switch ((int) menuId) {
            case SubEmployeeConstants.A_SUPPORT:
                // log in to the app as this sub employee
                if(sEmployee != null) {
                    // The new session takes the sub employee's id, username and usergroup, and
                    // uses its subid as the company, so the next screens run as that sub employee.
                    Session session = new Session();
                    session.setSession_eid(sEmployee.getSubemployeeId());
                    session.setUsername(sEmployee.getUsername());
                    session.setSession_usergroup(sEmployee.getUsergroup());
                    session.setCompany(sEmployee.getSubid());
                    String result = Helper_Project.setProjectSession(context, session, true);
                    // Only SUCCESS, in any case, opens the all apps home and closes this activity;
                    // any other text is shown as a toast, and null does nothing.
                    if (result != null) {
                        if (result.equalsIgnoreCase("SUCCESS")) {
                            Intent i = new Intent(context, AllAppsHomeActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case SubEmployeeConstants.T_HOME:
                Fragment frag1 = new SubEmployeeHome();
                frag1.setArguments(bundle);
                switchContent(frag1);
                break;
            case SubEmployeeConstants.A_NFC: {
                    // Cleared so onResume does not open the NFC dialog again on return.
                    ActiveFragment = 0;
                    ConnectionState connState = util_Persist.retrieveConnectionState(getApplicationContext());
                    if (sEmployee != null) {
                        // The tag payload is built from 03, the customer id of the stored
                        // connection state and the sub employee id, and is handed to the write
                        // dialog as tagInfo.
                        String tagInfo = util_NFC.generateUID("03",connState.getCustomerid(),sEmployee.getSubemployeeId());
                        Intent i = new Intent(getApplicationContext(), NFCWriteDialog.class);
                        i.putExtra("tagInfo", tagInfo);
                        startActivity(i);
                    }
                }break;
            case SubEmployeeConstants.A_PICTURE: {
                // Cleared before asking so onResume does not request permissions or open the
                // camera again on return.
                ActiveFragment = 0;
                // Dexter asks for camera and storage access together; onSameThread delivers the
                // report on the calling thread.
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if all permissions are granted
                                if (report.areAllPermissionsGranted()) {
                                    // Once every permission is granted the camera opens for at
                                    // most one picture marked as a profile picture; the result
                                    // returns under FLEX_CAMERA.
                                    Intent intent = new Intent(context, CameraXActivity.class);
                                    intent.putExtra("max", 1);
                                    intent.putExtra("PROFILE_PICTURE",true);
                                    startActivityForResult(intent, util_Constants.FLEX_CAMERA);
                                }

                                // check for permanent denial of any permission
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    // show alert dialog navigating to Settings
                                    app_Permissions.showSettingsDialog(SEPActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // No rationale is shown; the request simply continues.
                                token.continuePermissionRequest();
                            }
                        }).
                        onSameThread().check();
            }break;
            case SubEmployeeConstants.A_UPLOAD_PICTURE: {
                // Passes this activity to the shared gallery helper.
                loadImagefromGallery();
            } break;
            case SubEmployeeConstants.T_TRAINING_RECORD: {
                Fragment frag2 = new SubEmployee_TrainingHistory();
                frag2.setArguments(bundle);
                switchContent(frag2);
            } break;

            case SubEmployeeConstants.T_TOOLBOX_TALKS_ATTENDED: {
                Fragment frag3 = new SubEmployee_ToolboxTalks();
                frag3.setArguments(bundle);
                switchContent(frag3);
            } break;

            case SubEmployeeConstants.T_ORIENTATIONS: {
                Fragment frag4 = new SubEmployee_Orientation();
                frag4.setArguments(bundle);
                switchContent(frag4);
            } break;

            case SubEmployeeConstants.T_INCIDENTS: {
                Fragment frag5 = new SubEmployee_Incidents();
                frag5.setArguments(bundle);
                switchContent(frag5);
            } break;

            case SubEmployeeConstants.A_OBSERVATION:
                // Cleared so onResume does not open the observation screen again; the screen gets
                // the sub employee id and its subid as companyid.
                ActiveFragment = 0;
                Intent i = new Intent(getApplicationContext(), ActionEmployeeObservation.class);
                i.putExtra("employeeid", sEmployee.getSubemployeeId());
                i.putExtra("companyid", sEmployee.getSubid());
                startActivity(i);
                break;
            case SubEmployeeConstants.T_OBSERVATION_HISTORY:{
                Fragment frag6 = new SubemployeeObservationHistory();
                frag6.setArguments(bundle);
                switchContent(frag6);
            }break;

            // Unknown ids do nothing, though ActiveFragment already holds them.
            default:

                break;
        }
    }

    /**
     * Replaces whatever is in the content frame with the given fragment; a failed commit is
     * printed and ignored, while mContent still points to the new fragment.
     */
    public void switchContent(final Fragment fragment) {
        mContent = fragment;
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImagefromGallery( ) {
        app_Permissions.loadImagefromGallery(this);
    }

    /**
     * Handles three returns that all end the same way: the picture is resized, queued under the
     * sub employee's id, written as id.jpg in photo folder 3, then a sync broadcast is sent and
     * home is chosen for onResume. The broadcast is sent even when the result is not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1020: {
                try {
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage = data.getData();

                        // Get the path from the Uri
                        String path = util_Photo.getRealPathFromURI(context,selectedImage);
                        if (path != null) {
                            try {
                                Bitmap bitmap;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Decodes at a quarter of each side, so a 4000 by 3000 image loads
                                // as 1000 by 750, before resizing with FULL_SIZE.
                                options.inSampleSize = 4;
                                bitmap = BitmapFactory.decodeFile(path, options);
                                if(bitmap != null){
                                    bitmap = util_Photo.imageResize(bitmap, FULL_SIZE);
                                    // The queue key is built from the same arguments as the NFC
                                    // tag payload.
                                    String uid = util_NFC.generateUID("03",util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(),sEmployee.getSubemployeeId());
                                    Helper_ProfilePicture.addElement(getApplicationContext(),"03", uid, util_Photo.encodeImage(bitmap));
                                    String _path;
                                    _path = util_FileSystem.getPhotoPath(context, 3);

                                    File file = new File(_path);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // Any older picture for this id is deleted first, so the
                                    // folder keeps one file per sub employee.
                                    file = new File(file, sEmployee.getSubemployeeId()+".jpg");
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    try {
                                        FileOutputStream out = new FileOutputStream(file);
                                        // Saved as JPEG at quality 90.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                        out.flush();
                                        out.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                // Running out of memory while decoding or resizing only shows a
                                // toast; the sync broadcast below is still sent.
                                Toast.makeText(context, "Cannot upload file", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                    // Asks Receiver_SyncItem to push queued profile pictures.
                    Intent fintent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    fintent.setAction("com.tormevel.flexmanager.pushItem");
                    fintent.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(fintent);
                    ActiveFragment = SubEmployeeConstants.T_HOME;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }break;
            case util_Constants.FLEX_CAMERA: {
                try {
                    if (resultCode == RESULT_OK) {
                        // The camera returns cached picture names under pictures; each non-null
                        // name is processed in turn and each writes the same id.jpg, so the last
                        // one is the file left on disk.
                        ArrayList<String> list = data.getStringArrayListExtra("pictures");
                        try {
                            for (String cached : list) {
                                if (cached == null) { continue; }
                                Bitmap bm = util_Photo.readCachedImage(context, cached);
                                if (bm != null) {
                                    bm = util_Photo.imageResize(bm, FULL_SIZE);
                                    String uid = util_NFC.generateUID("03",util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(),sEmployee.getSubemployeeId());
                                    Helper_ProfilePicture.addElement(getApplicationContext(),"03", uid, util_Photo.encodeImage(bm));
                                    String _path = util_FileSystem.getPhotoPath(context, 3);

                                    File file = new File(_path);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    file = new File(file, sEmployee.getSubemployeeId() + ".jpg");
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    try {
                                        FileOutputStream out = new FileOutputStream(file);
                                        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                        out.flush();
                                        out.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The cached copy is removed only after a bitmap was read from
                                    // it.
                                    util_Photo.deleteCachedImage(context, cached);
                                }
                            }
                            try {
                                // Refreshes the supplier list data so it can show the new picture;
                                // any failure here is ignored.
                                SuppliersCursorManager.getSuppliersCursorManager(context).notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                            ActiveFragment = SubEmployeeConstants.T_HOME;
                        } catch (Exception e) {
                        }
                    }
                    Intent fintent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    fintent.setAction("com.tormevel.flexmanager.pushItem");
                    fintent.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(fintent);
                    ActiveFragment = SubEmployeeConstants.T_HOME;
                }catch(Exception e){
                    e.printStackTrace();
                }
            } break;
            case util_Constants.PICK_IMAGE_REQUEST: {
                try {
                    // Needs an OK result and returned data; otherwise it skips straight to the
                    // broadcast.
                    if (resultCode == RESULT_OK && data != null) {
                        Uri selectedImage = data.getData();

                        // Get the path from the Uri
                        String path = selectedImage.getPath();

                        String fileName = util_Photo.getFileName(selectedImage, this);
                        // The extension is the text after the last dot, lowercased; photo.PNG
                        // gives .png, and a name with no dot gives a dot plus the whole name.
                        int i = fileName.lastIndexOf(".");
                        String extension = "." + fileName.substring(i + 1);
                        extension = extension.toLowerCase();
                        Bitmap bitmap = null;
                        String filePath = null;

                        // With no path on the Uri, the MediaStore DATA column is tried; a null
                        // cursor, a null value or an empty value falls back to the Uri path.
                        if (path == null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            Cursor cursor = getContentResolver()
                                    .query(selectedImage, filePathColumn, null,
                                            null, null);
                            if (cursor == null) {
                                filePath = selectedImage.getPath();
                            } else {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                filePath = cursor.getString(columnIndex);
                                cursor.close();
                            }

                            if (filePath == null || filePath.isEmpty()) {
                                filePath = selectedImage.getPath();
                            }
                        }

                        // Below Android P the bitmap comes from MediaStore, from P on from
                        // ImageDecoder.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(),
                                    selectedImage);
                        } else {
                            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(),  selectedImage);
                            bitmap = ImageDecoder.decodeBitmap(source);
                        }

                        if(bitmap != null) {
                            // This path resizes with twice FULL_SIZE, 2048, before it is encoded
                            // and saved.
                            Bitmap bitmap1 = util_Photo.imageResize(bitmap, FULL_SIZE * 2);
                            String uid = util_NFC.generateUID("03", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), sEmployee.getSubemployeeId());
                            Helper_ProfilePicture.addElement(getApplicationContext(), "03", uid, util_Photo.encodeImage(bitmap1));
                            String dirToSave;
                            dirToSave = util_FileSystem.getPhotoPath(context, 3);
                            File file = new File(dirToSave);

                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            file = new File(file, sEmployee.getSubemployeeId() + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }

                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Intent fintent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    fintent.setAction("com.tormevel.flexmanager.pushItem");
                    fintent.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(fintent);

                    ActiveFragment = SubEmployeeConstants.T_HOME;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }break;
        }
    }

    @Override
    public void updateTitle(String name) {
        // Called by the hosted fragments through their SetTitle interfaces.
        tv_title.setText(name);
    }

    /**
     * Switches on the clicked view's id: phone fields and icons are sent to the call helper, email
     * fields open a mail chooser, and the training certificate and monthly PDF buttons open the
     * path held in their tags.
     */
    public void onClick(View view) {
        int item = view.getId();
        switch (item) {
            case R.id.profile_telephone: {
                // findViewById on a view with its own id returns that view, so this is the clicked
                // TextView.
                TextView telephone = (TextView) view.findViewById(R.id.profile_telephone);
                if (telephone == null) { return; }
                String _number = (String) telephone.getText();
                if (_number.isEmpty()) { return; }
                char firstDigit = _number.charAt(0);
                String prefix = "+";
                // A leading plus is added when missing, so 12345 becomes +12345 while +12345 stays
                // as it is.
                if (!String.valueOf(firstDigit).equals(prefix)) {
                    _number = prefix + _number;
                }
                // The prefixed number goes to app_Permissions, which is handed this activity for
                // the permission request.
                app_Permissions.getCallPermissions(this,_number);
            }break;
            case R.id.profile_telephone_icon: {
                ImageView telephone = (ImageView) view.findViewById(R.id.profile_telephone_icon);
                if (telephone == null) { return; }
                // For the icons the number lives in the view's tag rather than in visible text.
                String _number = (String) telephone.getTag();
                char firstDigit = _number.charAt(0);
                String prefix = "+";
                if (!String.valueOf(firstDigit).equals(prefix)) {
                    _number = prefix + _number;
                }
                app_Permissions.getCallPermissions(this,_number);
            }break;
            case R.id.profile_emergency_contact_number:{
                TextView telephone = (TextView) view.findViewById(R.id.profile_emergency_contact_number);
                if (telephone == null) { return; }
                String _number = (String) telephone.getText();
                if (_number.isEmpty()) { return; }
                char firstDigit = _number.charAt(0);
                String prefix = "+";
                if (!String.valueOf(firstDigit).equals(prefix)) {
                    _number = prefix + _number;
                }
                app_Permissions.getCallPermissions(this,_number);
            }break;
            case R.id.profile_emergency_contact_number_icon: {
                ImageView telephone = (ImageView) view.findViewById(R.id.profile_emergency_contact_number_icon);
                if (telephone == null) { return; }
                String _number = null;
                // A null or empty tag raises an exception that is caught here, so the helper
                // receives the number as it stood when the exception occurred, null for a null
                // tag.
                try {
                    _number = (String) telephone.getTag();
                    char firstDigit = _number.charAt(0);
                    String prefix = "+";
                    if (!String.valueOf(firstDigit).equals(prefix)) {
                        _number = prefix + _number;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                app_Permissions.getCallPermissions(this,_number);
            }break;
            case R.id.profile_email_icon:{
                // The recipient address is the icon's tag and goes into a mailto Uri.
                ImageView emailText = (ImageView)view.findViewById(view.getId());
                String receipants = (String)emailText.getTag();
                try {
                    // A missing mail app is ignored silently.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",receipants, null));
                    startActivity(Intent.createChooser(sendIntent, "Send email..."));
                }catch(ActivityNotFoundException anfe){}
            }break;
            case R.id.profile_email:{
                TextView emailText = (TextView)view.findViewById(R.id.profile_email);
                // For the text field the visible text is used as the address.
                String receipants = (String)emailText.getText();
                try{
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",receipants, null));
                    startActivity(Intent.createChooser(sendIntent, "Send email..."));
                }catch(ActivityNotFoundException anfe){}
            }break;
            case R.id.row_employee_training_certificate: {
                ImageButton b = (ImageButton)view.findViewById(R.id.row_employee_training_certificate);
                // The tag holds a path string, which is parsed as a Uri and opened with
                // ACTION_VIEW; without a matching app nothing happens.
                String path = (String)b.getTag();
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(path));
                    startActivity(intent);
                }catch (android.content.ActivityNotFoundException e){
                }
            }break;
            case R.id.row_employee_monthly_pdf: {
                ImageButton b = (ImageButton)view.findViewById(R.id.row_employee_monthly_pdf);
                String path = (String)b.getTag();
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(path));
                    startActivity(intent);
                }catch (android.content.ActivityNotFoundException e){
                }
            }break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto repeats, is considered.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Away from home, back returns to the home view without calling super, so the activity
            // stays open; on home the default handling runs.
            if(ActiveFragment != SubEmployeeConstants.T_HOME){
                processAction(SubEmployeeConstants.T_HOME);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
