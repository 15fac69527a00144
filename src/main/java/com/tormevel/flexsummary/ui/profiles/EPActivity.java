/*
 * Shows the profile of one employee and hosts a swap-in set of fragments plus shortcuts to related
 * activities. onCreate finds the employee id in the saved state or else in the launching intent.
 * It closes the screen when a permission check fails, when the session has a positive company, or
 * when no employee record is found; otherwise it builds a two-sided ResideMenu whose entries
 * depend on permission checks and device features. A menu tap sets the static ActiveFragment
 * constant and calls processAction, which replaces the content fragment or starts an activity, a
 * permission flow or a support session. Fragments report title, training-record id and scroll
 * offsets back through the implemented callbacks, and onActivityResult stores new profile or
 * certificate pictures and broadcasts a sync request.
 */
package com.tormevel.flexsummary.ui.profiles;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Manual;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_manual;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.profiles.employee.slidingmenu.EmployeeConstants;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionChangeSupervisor;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeCheck;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeObservation;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeTerminate;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeTrainingManual;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeTransfer;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeAward;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeExtraDetails;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeHome;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeIncidentSummary;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeMonthlyInspections;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeObservationHistory;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeOrientationRecord;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeStaff;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeToolboxRecord;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeTrainingRecord;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeWeeklyInspections;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeWorkOrderClosed;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeWorkOrderOpen;
import com.tormevel.flexsummary.ui.profiles.employee.views.Employee_ProjectHistory;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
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

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces of the hosted fragments. The single updateTitle,
 * processAction, setActiveTR, updateScroll, updateScrollClosed and menuControl methods below serve
 * every interface that declares them, so each fragment reaches the same activity state no matter
 * which interface it was handed.
 */
public class EPActivity extends BaseActivity implements EmployeeHome.SetTitle, EmployeeStaff.SetTitle, Employee_ProjectHistory.SetTitle, EmployeeTrainingRecord.SetTitle, EmployeeOrientationRecord.SetTitle, EmployeeToolboxRecord.SetTitle, EmployeeWorkOrderOpen.SetTitle, EmployeeWorkOrderClosed.SetTitle, EmployeeObservationHistory.SetTitle, EmployeeIncidentSummary.SetTitle, EmployeeWeeklyInspections.SetTitle, EmployeeMonthlyInspections.SetTitle, ActionEmployeeTrainingManual.SetTitle, ActionEmployeeTrainingManual.processAction, ActionEmployeeTrainingManual.setActiveTR, EmployeeWorkOrderOpen.scrollUpdate, EmployeeWorkOrderClosed.scrollUpdateClosed, EmployeeHome.localMenuControl, ActionChangeSupervisor.processAction, ActionChangeSupervisor.SetTitle, EmployeeAward.processAction, EmployeeAward.SetTitle, ActionEmployeeTransfer.processAction, ActionEmployeeTransfer.SetTitle, EmployeeExtraDetails.SetTitle	{

    /**
     * Holds the constant of the screen currently shown, or 0 after an action that opened another
     * activity. It is static, so it outlives a single activity object, and onResume rebuilds the
     * screen it names whenever it is greater than zero.
     */
    private static long ActiveFragment;
    /**
     * Employee being viewed, loaded in onCreate from employeeID; onCreate finishes the activity
     * while it is still null, so code reached after onCreate can read it.
     */
    private Employee_m mEmployee = null;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    static EPActivity instance;
    /**
     * Longest-side target passed to util_Photo.imageResize for camera, certificate and file-path
     * pictures; the gallery path uses 2048 instead.
     */
    static final int FULL_SIZE= 1024;
    private Fragment mContent;
    Context context;
    TextView tv_title;
    ResideMenuItem actionPicture, actionTransfer, actionChangeSup, actionCheckin, actionUpload, actionSupport;
    ResideMenuItem itemHome, itemExtraDetails, itemStaff, itemProjectHistory, itemTrainingHistory, itemToolbox, itemOrientation, itemWoOpen, itemWoClosed, itemIncident, itemObsHist, itemWeekly, itemMonthly;
    ResideMenuItem actionNfc, actionTerminate, actionTraining, actionObservation, actionAward;
    /**
     * Training record id reported by the training-manual fragment through setActiveTR. It is
     * passed to that fragment as "trid", used to find the record that receives a certificate photo
     * (request 1021), and kept across recreation.
     */
    int activeTR;
    /**
     * Id read in onCreate from saved state or the launching intent; -1 when neither supplies it,
     * and only values above zero trigger a lookup.
     */
    int employeeID;
    boolean option;
    private ResideMenu resideMenu;
    Session sess;
    /**
     * Scroll offsets of the open and closed work-order lists, handed to every fragment in its
     * argument bundle and saved with the instance state; the update callbacks only store positive
     * values.
     */
    int lastTopScroll= 0;
    int lastTopScrollClosed= 0;
    /**
     * Scratch label reused by setUpMenu for each module name before it builds the matching menu
     * item.
     */
    String tabName="";

    /**
     * Returns the cached employee; after a successful onCreate this is the record looked up by
     * employeeID or the one last passed to updateEmployee.
     */
    public Employee_m getEmployee(){
        return mEmployee;
    }

    /**
     * Replaces the cached record; later processAction calls read the employee id for fragment
     * arguments and intents from this object.
     */
    public void updateEmployee(Employee_m emp){
        mEmployee=emp;
    }

    /**
     * Writes the keys that onCreate reads back from its bundle ("employeeid", "activeTR",
     * "activeView" and both scroll offsets), so a recreated activity returns to the same employee,
     * screen and list positions. Renaming a key here needs the same change in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("employeeid", mEmployee.getEmployeeId());
        savedInstanceState.putInt("activeTR", activeTR);
        savedInstanceState.putLong("activeView", ActiveFragment);
        savedInstanceState.putInt("LAST_SCROLL", lastTopScroll);
        savedInstanceState.putInt("LAST_SCROLL_CLOSED", lastTopScrollClosed);
    }

    /**
     * Gives other classes the live activity; null when no instance is between onCreate and
     * onDestroy.
     */
    public static EPActivity getInstance(){
        return instance;
    }

    /**
     * Database handle opened in onCreate and closed in onDestroy; being static, it is shared by
     * every instance of this class.
     */
    public static Realm mRealm;

    /**
     * Sets up the layout and the database, restores or reads the employee id, and then applies the
     * access checks. Each refusal shows a toast, finishes and returns before the menu is built.
     * The fragment itself is not created here: onCreate only records the screen constant, and
     * onResume builds it through processAction.
     */
    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        setContentView(R.layout.main_layout);
        // Opened before any helper runs so the helpers and fragments have an open Realm; onDestroy
        // closes it.
        mRealm = Realm.getDefaultInstance();
        instance=this;
        context= (this).getApplicationContext();
        sess= util_Persist.retrieveSession(context);
        // Home is the default screen; a restored "activeView" overrides it below.
        ActiveFragment= EmployeeConstants.T_HOME;
        // The parameter is the saved instance state, so it is non-null only when the activity is
        // recreated. Example: after a rotation it holds employeeid 42 and activeView, and both are
        // reused. On a first launch it is null and the id comes from the intent extras instead.
        if(extras!=null) {
            employeeID= extras.getInt("employeeid", -1);
            // A saved bundle without an id falls back to the launching intent.
            if(employeeID == -1){
                employeeID= this.getIntent().getExtras().getInt("employeeid", -1);
            }
            activeTR=extras.getInt("activeTR", 0);
            // Restores the screen shown before recreation so onResume rebuilds that fragment
            // rather than home.
            ActiveFragment = extras.getLong("activeView", EmployeeConstants.T_HOME);
            lastTopScroll = extras.getInt("LAST_SCROLL", 0);
            lastTopScrollClosed = extras.getInt("LAST_SCROLL_CLOSED", 0);
        }else{
            employeeID= this.getIntent().getExtras().getInt("employeeid", -1);
        }
        // Looks up the signed-in user's own employee record. A username of "support" (any case)
        // skips both permission checks below; a missing record does not, so the checks still apply
        // when ident is null.
        Employee_m ident= Helper_Employee.getEmployee(context, sess.getSession_eid());
        if(ident==null || !ident.getUsername().equalsIgnoreCase("support")) {
            // Access to the profile needs checkP("EP", 1).
            if (!util_Permissions.checkP((this).getApplicationContext(), "EP", 1)) {
                Toast.makeText((this).getApplicationContext(), (this).getApplicationContext().getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The signed-in session must also pass hasAssetPermission for this particular employee
            // id.
            if (!Helper_Employee.hasAssetPermission((this).getApplicationContext(), sess, employeeID)) {
                Toast.makeText((this).getApplicationContext(), (this).getApplicationContext().getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // Applied to every user, including "support": a session with a company above zero is
        // refused.
        if(sess.getCompany()>0)  {
            Toast.makeText((this).getApplicationContext(), (this).getApplicationContext().getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Ids of 0 or -1 skip the lookup, leave mEmployee null and end in the not-found toast
        // below.
        if(employeeID>0) {
            mEmployee = Helper_Employee.getEmployee((this).getApplicationContext(), employeeID);
        }

        if (mEmployee == null) {
            Toast.makeText((this).getApplicationContext(), (this).getApplicationContext().getResources().getString(R.string.PX_EMPLOYEETITLE_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        tv_title = (TextView) findViewById(R.id.title_bar_text);
        if(mEmployee != null) {
            tv_title.setText(mEmployee.getFirstname() + " " + context.getResources().getString(R.string.PX_profile));
        }
        // Must run after mEmployee and sess are set, because setUpMenu compares the employee's
        // supervisor with the session employee id.
        setUpMenu();
    }

    /**
     * Builds the left navigation menu and the right action menu. Navigation items are added with
     * direction 0 and action items with DIRECTION_RIGHT. Items whose condition fails are never
     * created and their fields stay null; menuClicked compares views by reference, so a null field
     * never matches a tapped view.
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.450f);

        // Sizes the two menu panels from the screen width. Example with mW = 1080: iRight = 864
        // and leftMenuSize = 216, so the right panel gets a 216 px left margin and 10 px on the
        // other sides, and the left panel is 864 px wide. A width of 0 leaves both panels at their
        // default layout.
        View leftMenu= resideMenu.getLeftMenuView();
        View rightMenu= resideMenu.getRightMenuView();
        int mW= resideMenu.getScreenWidth();
        if(mW > 0) {
            double menuWithInPerc = 0.8;
            double iLeft = (mW * 1.00000);
            double iRight = (mW * menuWithInPerc);
            double leftMenuSize= iLeft - iRight;
            int tMargin;
            tMargin=10;
            // A failure while setting the right panel's parameters is printed only, so the left
            // panel is still sized.
            try{
                FrameLayout.LayoutParams lParam= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParam.setMargins((int) leftMenuSize, tMargin, tMargin, tMargin);
                rightMenu.setLayoutParams(lParam);
            }catch (Exception e){
                e.printStackTrace();
            }
            leftMenu.setLayoutParams(new ViewGroup.LayoutParams((int) iRight, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        itemHome     = new ResideMenuItem(context, R.drawable.icon_home_white,     	                        getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome, 0);
        itemHome.setOnClickListener(this.onClickMenu);

        itemStaff     = new ResideMenuItem(context, R.drawable.icon_people_white,     	                        getString(R.string.PX_EMPLOYEETITLEPLURAL));
        resideMenu.addMenuItem(itemStaff, 0);
        itemStaff.setOnClickListener(this.onClickMenu);

        itemExtraDetails = new ResideMenuItem(context, R.drawable.icon_chain_white, getResources().getString(R.string.PX_extra_details));
        resideMenu.addMenuItem(itemExtraDetails, 0);
        itemExtraDetails.setOnClickListener(this.onClickMenu);

        // The label text comes from util_Customer.replaceVariables for "%PROJECT%", followed by
        // the localized "history" string.
        itemProjectHistory     = new ResideMenuItem(context, R.drawable.icon_project_history_white,   util_Customer.replaceVariables(context,"%PROJECT%") + " " + getString(R.string.PX_history));
        resideMenu.addMenuItem(itemProjectHistory, 0);
        itemProjectHistory.setOnClickListener(this.onClickMenu);


        // Each module tab appears only when checkP passes for that module code at level 1 or 3.
        // Its label is the module name from Helper_Modules, which is given the localized default
        // text as a fallback.
        if(util_Permissions.checkP(context,"TM", 1) || util_Permissions.checkP(context,"TM", 3)) {
            tabName= Helper_Modules.getModuleName(context, "TM", "", context.getResources().getString(R.string.PX_training));
            itemTrainingHistory = new ResideMenuItem(context, R.drawable.icon_graduation_white, tabName);
            resideMenu.addMenuItem(itemTrainingHistory, 0);
            itemTrainingHistory.setOnClickListener(this.onClickMenu);
        }

        if(util_Permissions.checkP(context,"TTX", 1) || util_Permissions.checkP(context,"TTX", 3)) {
            tabName= Helper_Modules.getModuleName(context, "TTX", "", context.getResources().getString(R.string.PX_toolboxes));
            itemToolbox = new ResideMenuItem(context, R.drawable.icon_toolbox_white, tabName);
            resideMenu.addMenuItem(itemToolbox, 0);
            itemToolbox.setOnClickListener(this.onClickMenu);
        }

        if(util_Permissions.checkP(context,"TOR", 1) || util_Permissions.checkP(context,"TOR", 3)) {
            tabName= Helper_Modules.getModuleName(context, "TOR", "", context.getResources().getString(R.string.PX_orientations));
            itemOrientation = new ResideMenuItem(context, R.drawable.icon_compass_outline_white, tabName);
            resideMenu.addMenuItem(itemOrientation, 0);
            itemOrientation.setOnClickListener(this.onClickMenu);
        }

        // Both work-order tabs depend on the same check, so they are always created or skipped
        // together.
        if(util_Permissions.checkP(context,"WO", 1) || util_Permissions.checkP(context,"WO", 3)) {
            itemWoOpen = new ResideMenuItem(context, R.drawable.icon_ticket_open_white, util_Customer.replaceVariables(context,"%WOLABEL%") + " - " + getString(R.string.PX_active));
            resideMenu.addMenuItem(itemWoOpen, 0);
            itemWoOpen.setOnClickListener(this.onClickMenu);

            itemWoClosed = new ResideMenuItem(context, R.drawable.icon_ticket_closed_white, util_Customer.replaceVariables(context,"%WOLABEL%") + " - " + getString(R.string.PX_closed));
            resideMenu.addMenuItem(itemWoClosed, 0);
            itemWoClosed.setOnClickListener(this.onClickMenu);
        }

        if(util_Permissions.checkP(context,"IR", 1) || util_Permissions.checkP(context,"IR", 3)){
            tabName= Helper_Modules.getModuleName(context, "IR", "", context.getResources().getString(R.string.PX_incidents));
            itemIncident = new ResideMenuItem(context, R.drawable.icon_clipboard_alert_white, tabName);
            resideMenu.addMenuItem(itemIncident, 0);
            itemIncident.setOnClickListener(this.onClickMenu);
        }

        if(util_Permissions.checkP(context,"HDP", 1) || util_Permissions.checkP(context,"HDP", 3)){
            itemObsHist= new ResideMenuItem(context, R.drawable.icon_account_edit_white, getString(R.string.PX_observations));
            resideMenu.addMenuItem(itemObsHist, 0);
            itemObsHist.setOnClickListener(this.onClickMenu);
        }

        if(util_Permissions.checkP(context,"WSI", 1) || util_Permissions.checkP(context,"WSI", 3)) {
            tabName= Helper_Modules.getModuleName(context, "WSI", "", getString(R.string.PX_inspections)+ " - " + getString(R.string.PX_weekly));
            itemWeekly = new ResideMenuItem(context, R.drawable.icon_inspection_weekly_white, tabName);
            resideMenu.addMenuItem(itemWeekly, 0);
            itemWeekly.setOnClickListener(this.onClickMenu);
        }

        if(util_Permissions.checkP(context,"SI", 1) || util_Permissions.checkP(context,"SI", 3)) {
            tabName= Helper_Modules.getModuleName(context, "SI", "", getString(R.string.PX_inspections)+ " - " + getString(R.string.PX_monthly));
            itemMonthly = new ResideMenuItem(context, R.drawable.icon_inspection_monthly_white, tabName);
            resideMenu.addMenuItem(itemMonthly, 0);
            itemMonthly.setOnClickListener(this.onClickMenu);
        }

        // At "EP" level 2 or 3 the right menu gets the picture, upload, NFC, transfer, training
        // and supervisor actions. The camera and NFC entries also require the matching
        // PackageManager system feature.
        if(util_Permissions.checkP(this.context,"EP", 2) || util_Permissions.checkP(this.context,"EP", 3)) {

            PackageManager pm = context.getPackageManager();
            boolean hasCamera= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if(hasCamera) {
                actionPicture = new ResideMenuItem(context, R.drawable.icon_camera_white, context.getResources().getString(R.string.PX_take_profile_picture));
                resideMenu.addMenuItem(actionPicture, ResideMenu.DIRECTION_RIGHT);
                actionPicture.setOnClickListener(this.onClickMenu);
            }

            actionUpload = new ResideMenuItem(context, R.drawable.icon_picture_white, context.getResources().getString(R.string.PX_upload_profile_picture));
            resideMenu.addMenuItem(actionUpload, ResideMenu.DIRECTION_RIGHT);
            actionUpload.setOnClickListener(this.onClickMenu);

            boolean hasNfc= pm.hasSystemFeature(PackageManager.FEATURE_NFC);
            if(hasNfc) {
                actionNfc = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, context.getResources().getString(R.string.PX_write_nfc_tag));
                resideMenu.addMenuItem(actionNfc, ResideMenu.DIRECTION_RIGHT);
                actionNfc.setOnClickListener(this.onClickMenu);
            }

            actionTransfer= new ResideMenuItem(context, R.drawable.icon_project_transfer_white, getString(R.string.PX_transfer)+" -> "+ util_Customer.replaceVariables(context, "%PROJECT%"));
            resideMenu.addMenuItem(actionTransfer, ResideMenu.DIRECTION_RIGHT);
            actionTransfer.setOnClickListener(this.onClickMenu);

            actionTraining = new ResideMenuItem(context, R.drawable.icon_graduation_white, context.getResources().getString(R.string.PX_training_qualification));
            resideMenu.addMenuItem(actionTraining, ResideMenu.DIRECTION_RIGHT);
            actionTraining.setOnClickListener(this.onClickMenu);

            actionChangeSup= new ResideMenuItem(context, R.drawable.icon_switchuser_white, context.getResources().getString(R.string.PX_change_supervisor));
            resideMenu.addMenuItem(actionChangeSup, ResideMenu.DIRECTION_RIGHT);
            actionChangeSup.setOnClickListener(this.onClickMenu);

        } else {
            // nfc only user
            PackageManager pm = context.getPackageManager();
            // Without "EP" level 2 or 3, the only possible entry is NFC writing, which needs "NFC"
            // level 2 or 3 and NFC hardware.
            boolean hasNfc= pm.hasSystemFeature(PackageManager.FEATURE_NFC);
            if((util_Permissions.checkP(this.context,"NFC", 2) || util_Permissions.checkP(this.context,"NFC", 3)) && hasNfc) {
                actionNfc = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, context.getResources().getString(R.string.PX_write_nfc_tag));
                resideMenu.addMenuItem(actionNfc, ResideMenu.DIRECTION_RIGHT);
                actionNfc.setOnClickListener(this.onClickMenu);
            }
        }

        // Adding an observation is allowed at "HDP" level 2 or 3, or when the viewed employee's
        // supervisor id equals the session employee id.
        if(util_Permissions.checkP(this.context,"HDP", 2) || util_Permissions.checkP(this.context,"HDP", 3) || mEmployee.getSupervisor()==sess.getSession_eid()) {
            actionObservation = new ResideMenuItem(context, R.drawable.icon_account_edit_white, context.getResources().getString(R.string.PX_add_observation));
            resideMenu.addMenuItem(actionObservation, ResideMenu.DIRECTION_RIGHT);
            actionObservation.setOnClickListener(this.onClickMenu);
        }

        // The award entry uses the same rule with the "AWS" code; its label comes from
        // Helper_Modules.
        if(util_Permissions.checkP(this.context,"AWS", 2) || mEmployee.getSupervisor()==sess.getSession_eid() || util_Permissions.checkP(this.context,"AWS", 3)) {
            tabName= Helper_Modules.getModuleName(context, "AWS", "", getString(R.string.PX_awards));
            actionAward = new ResideMenuItem(context, R.drawable.icon_book_plus_white, tabName);
            resideMenu.addMenuItem(actionAward, ResideMenu.DIRECTION_RIGHT);
            actionAward.setOnClickListener(this.onClickMenu);
        }

        // Check in/out appears at level 3 of either "EP" or "TA".
        if(util_Permissions.checkP(this.context,"EP", 3) || util_Permissions.checkP(this.context,"TA", 3)) {
            actionCheckin= new ResideMenuItem(context, R.drawable.icon_employee_ta_white, context.getResources().getString(R.string.PX_check_in_out));
            resideMenu.addMenuItem(actionCheckin, ResideMenu.DIRECTION_RIGHT);
            actionCheckin.setOnClickListener(this.onClickMenu);
        }

        // Terminate appears only at "EP" level 3.
        if(util_Permissions.checkP(this.context,"EP", 3)) {
            actionTerminate = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, context.getResources().getString(R.string.PX_terminate));
            resideMenu.addMenuItem(actionTerminate, ResideMenu.DIRECTION_RIGHT);
            actionTerminate.setOnClickListener(this.onClickMenu);
        }

        // The same "support" username test as in onCreate decides whether the right menu offers
        // the SUPPORT action.
        Employee_m ident= Helper_Employee.getEmployee(context, sess.getSession_eid());
        if(ident!=null && ident.getUsername().equalsIgnoreCase("support")){
            actionSupport = new ResideMenuItem(context, R.drawable.fa_user_secret, "SUPPORT");
            resideMenu.addMenuItem(actionSupport, ResideMenu.DIRECTION_RIGHT);
            actionSupport.setOnClickListener(this.onClickMenu);
        }

        // The two title-bar buttons open the left and right panels, so both menus are reachable
        // without swiping.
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
     * One listener is shared by every menu item; menuClicked tells the items apart by comparing
     * the clicked view with each field.
     */
    private View.OnClickListener onClickMenu= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };

    /**
     * Menu open and close events need no handling here; menuControl re-attaches this listener when
     * it receives false.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() { }

        @Override
        public void closeMenu() { }
    };

    /**
     * Turns the tapped menu item into a screen constant, then closes the menu and calls
     * processAction. Example: tapping actionNfc stores A_NFC, and processAction starts the NFC
     * dialog and resets the constant to 0. A view that matches no field leaves ActiveFragment
     * unchanged, so the current screen is rebuilt.
     */
    private void menuClicked(View v) {
        if (v == itemHome) {
            ActiveFragment= EmployeeConstants.T_HOME;
        }else if(v == itemStaff){
            ActiveFragment= EmployeeConstants.T_STAFF;
        }else if(v == itemProjectHistory){
            ActiveFragment= EmployeeConstants.T_PROJECTHISTORY;
        }else if(v == itemTrainingHistory){
            ActiveFragment= EmployeeConstants.T_TRAININGRECORD;
        }else if(v == itemToolbox){
            ActiveFragment= EmployeeConstants.T_TOOLBOX_HISTORY;
        }else if(v == itemOrientation){
            ActiveFragment= EmployeeConstants.T_ORIENTATION_HISTORY;
        }else if(v == itemWoOpen){
            ActiveFragment= EmployeeConstants.T_WORKORDER_OPEN;
        }else if(v == itemWoClosed){
            ActiveFragment= EmployeeConstants.T_WORKORDER_CLOSED;
        }else if(v == itemIncident){
            ActiveFragment= EmployeeConstants.T_INCIDENTS;
        }else if(v == itemObsHist){
            ActiveFragment= EmployeeConstants.T_OBSERVATION_HISTORY;
        }else if(v == itemWeekly){
            ActiveFragment= EmployeeConstants.T_INSPECTION_WEEKLY;
        }else if(v == itemMonthly){
            ActiveFragment= EmployeeConstants.T_INSPECTION_MONTHLY;
        }else if(v== actionPicture){
            ActiveFragment= EmployeeConstants.A_PICTURE;
        }else if(v== actionUpload){
            ActiveFragment= EmployeeConstants.A_UPLOAD_PICTURE;
        }else if(v== actionNfc){
            ActiveFragment= EmployeeConstants.A_NFC;
        }else if(v== actionTransfer){
            ActiveFragment= EmployeeConstants.A_TRANSFER;
        }else if(v== actionChangeSup){
            ActiveFragment= EmployeeConstants.A_CHANGE_SUPERVISOR;
        }else if(v== actionTraining){
            ActiveFragment= EmployeeConstants.A_TRAININGMANUAL;
        }else if(v== actionObservation){
            ActiveFragment= EmployeeConstants.A_OBSERVATION;
        }else if(v== actionTerminate){
            ActiveFragment= EmployeeConstants.A_TERMINATE;
        }else if(v== actionCheckin){
            ActiveFragment= EmployeeConstants.A_CHECK_IN_OUT;
        }else if(v== actionAward){
            ActiveFragment= EmployeeConstants.A_AWARD;
        }else if(v== actionSupport){
            ActiveFragment= EmployeeConstants.A_SUPPORT;
        }else if(v== itemExtraDetails){
            ActiveFragment= EmployeeConstants.T_EXTRA_DETAILS;
        }
        resideMenu.closeMenu();
        this.processAction(ActiveFragment);
    }

    /**
     * Every touch passes through ResideMenu, which handles swipe-to-open. Before that, the
     * scrolling lists (and the home screen's bottom bar) are registered as ignored views so that
     * swipes inside them scroll instead of opening a menu. The views are looked up on each event
     * because the fragment that owns them can change.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ActiveFragment == EmployeeConstants.T_HOME) {
            RelativeLayout bottom_layout= (RelativeLayout) findViewById(R.id.bottom_layout);
            if(resideMenu != null){
                resideMenu.addIgnoredView(bottom_layout);
            }
        }
        RecyclerView employeeView= (RecyclerView)findViewById(R.id.employeeView);
        if(resideMenu != null && employeeView != null){
            resideMenu.addIgnoredView(employeeView);
        }
        RecyclerView projectView= (RecyclerView)findViewById(R.id.projectView);
        if(resideMenu != null && projectView != null){
            resideMenu.addIgnoredView(projectView);
        }
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Rebuilds the stored screen each time the activity resumes, which is also how the first
     * fragment appears after onCreate. Actions that opened another activity set the constant to 0,
     * so returning from them does not relaunch that activity. Picture results set it to home in
     * onActivityResult, which runs before onResume, so home is shown again. Exceptions from the
     * rebuild are discarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(ActiveFragment>0){
            try{
                processAction(ActiveFragment);
            }catch (Exception e){
            }
        }
    }

    /**
     * Central dispatcher used by the menu, by onResume, by the back key and by fragments through
     * their processAction callbacks. Fragment screens get a fresh instance with a bundle holding
     * the employee id and both scroll offsets, and switchContent shows it. The other cases start
     * an activity, a permission request or a support session.
     */
    @Override
    public void processAction(long pos){
        Bundle b=new Bundle();
        b.putInt("employeeid", mEmployee.getEmployeeId());
        b.putInt("LAST_SCROLL", lastTopScroll);
        b.putInt("LAST_SCROLL_CLOSED", lastTopScrollClosed);

        // Records the requested screen first; the cases that launch another activity then reset it
        // to 0.
        ActiveFragment= (int)pos;
        Fragment fg;
        switch((int)pos){
            case EmployeeConstants.T_HOME: // home
                fg= new EmployeeHome();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_STAFF: // staff
                fg= new EmployeeStaff();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_PROJECTHISTORY: // project history
                fg= new Employee_ProjectHistory();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_EXTRA_DETAILS: // Extra Details
                fg= new EmployeeExtraDetails();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_TRAININGRECORD: // training
                fg= new EmployeeTrainingRecord();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_ORIENTATION_HISTORY: // orientation
                fg= new EmployeeOrientationRecord();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_TOOLBOX_HISTORY: // toolbox
                fg= new EmployeeToolboxRecord();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_WORKORDER_OPEN: // work order
                fg= new EmployeeWorkOrderOpen();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_WORKORDER_CLOSED: // work order closed
                fg= new EmployeeWorkOrderClosed();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_INCIDENTS: // incident report
                fg= new EmployeeIncidentSummary();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_OBSERVATION_HISTORY: // observations
                fg= new EmployeeObservationHistory();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_INSPECTION_WEEKLY: // weekly Inspections
                fg= new EmployeeWeeklyInspections();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.T_INSPECTION_MONTHLY: // monthly inspections
                fg= new EmployeeMonthlyInspections();
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.A_NFC: // write NFC Tag
                ActiveFragment= 0;
                // The tag payload comes from util_NFC.generateUID, given "01", the customer id
                // from the stored connection state and the employee id. Profile picture storage
                // later uses the same generator with the same inputs.
                String nfcTag= util_NFC.generateUID("01", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mEmployee.getEmployeeId());
                Intent intent= new Intent(getApplicationContext(), NFCWriteDialog.class);
                intent.putExtra("tagInfo", nfcTag);
                startActivity(intent);
                break;
            case EmployeeConstants.A_PICTURE: // take Profile picture
                ActiveFragment= 0;
                // Asks for camera and storage permission through Dexter. When every permission is
                // granted, CameraXActivity is opened for one profile picture with request code
                // FLEX_CAMERA. A permanent denial opens the settings dialog, and the rationale
                // callback continues the request without any explanation screen.
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(context, CameraXActivity.class);
                                    intent.putExtra("max", 1);
                                    intent.putExtra("PROFILE_PICTURE", true);
                                    startActivityForResult(intent, util_Constants.FLEX_CAMERA);
                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    app_Permissions.showSettingsDialog(EPActivity.this);
                                }
                            }
                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).onSameThread()
                        .check();
                break;
            // Does not reset ActiveFragment; the picker's result handler sets it back to home.
            case EmployeeConstants.A_UPLOAD_PICTURE:
                loadImagefromGallery();
                break;
            case EmployeeConstants.A_TRANSFER: // project transfer
                fg= new ActionEmployeeTransfer();
                fg.setArguments(b);
                switchContent(fg);
                break;
            // The observation screen is told companyid 0 together with the employee id.
            case EmployeeConstants.A_OBSERVATION: // create Observation
                ActiveFragment= 0;
                Intent intent1= new Intent(getApplicationContext(), ActionEmployeeObservation.class);
                intent1.putExtra("companyid", 0);
                intent1.putExtra("employeeid", mEmployee.getEmployeeId());
                startActivity(intent1);
                break;
            case EmployeeConstants.A_TERMINATE: // terminate
                ActiveFragment= 0;
                Intent intent2= new Intent(getApplicationContext(), ActionEmployeeTerminate.class);
                intent2.putExtra("employeeid", mEmployee.getEmployeeId());
                startActivity(intent2);
                break;
            // Only this fragment also receives "trid", the training record id last reported
            // through setActiveTR.
            case EmployeeConstants.A_TRAININGMANUAL: // training record
                fg= new ActionEmployeeTrainingManual();
                b.putInt("trid", activeTR);
                fg.setArguments(b);
                switchContent(fg);
                break;
            case EmployeeConstants.A_CHECK_IN_OUT: // check in out
                ActiveFragment= 0;
                Bundle extras= new Bundle();
                Intent intentX= new Intent(this.context, ActionEmployeeCheck.class);
                extras.putInt("employeeid", mEmployee.getEmployeeId());
                intentX.putExtras(extras);
                startActivity(intentX);
                break;
            case EmployeeConstants.A_AWARD: // award
                fg= new EmployeeAward();
                fg.setArguments(b);
                switchContent(fg);
                break;
            // Starts a session as the viewed employee: a new Session gets the employee's id,
            // username and user group with company 0. The local sess hides the field, which stays
            // unchanged. "SUCCESS" from setProjectSession (any case) opens the all-apps home and
            // finishes this activity; any other non-null result is shown as a toast, and null does
            // nothing.
            case EmployeeConstants.A_SUPPORT: // support
                Session sess= new Session();
                sess.setSession_eid(mEmployee.getEmployeeId());
                sess.setUsername(mEmployee.getUsername());
                sess.setSession_usergroup(mEmployee.getUsergroup());
                sess.setCompany(0);
                String result= Helper_Project.setProjectSession(context, sess,true);
                if(result != null){
                    if(result.equalsIgnoreCase("SUCCESS")){
                        startActivity(new Intent(context, AllAppsHomeActivity.class));
                        (this).finish();
                    }else{
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case EmployeeConstants.A_CHANGE_SUPERVISOR: // change supervisor
                fg= new ActionChangeSupervisor();
                fg.setArguments(b);
                switchContent(fg);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for storage permission and, if it is granted, opens a chooser for any openable image.
     * The picked content comes back to onActivityResult under PICK_IMAGE_REQUEST. A permanent
     * denial opens the settings dialog.
     */
    public void loadImagefromGallery() {
        // Create intent to pick an image and start it through a chooser
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.PX_select_file)), util_Constants.PICK_IMAGE_REQUEST);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            app_Permissions.showSettingsDialog(EPActivity.this);
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread()
                .check();
    }

    /**
     * Replaces whatever fragment is in content_frame and remembers it in mContent. Exceptions from
     * the transaction, such as a commit attempted after the state was saved, are printed and the
     * old fragment stays on screen.
     */
    public void switchContent(Fragment fragment){
        mContent= fragment;

        try {
            (getSupportFragmentManager())
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by fragments to show their own heading in the title bar that onCreate initially set
     * to the employee's first name and the profile label.
     */
    @Override
    public void updateTitle(String title){
        tv_title.setText(title);
    }

    /**
     * Handles taps on views inside the fragments, dispatching on the view id. For a view,
     * findViewById with its own id returns the view itself, so each case reads the tag or text of
     * the clicked view. Email and call cases start a chooser or the call-permission flow. The PDF
     * cases open the tag as a URI, and the certificate button opens the camera.
     */
    public void onClick(final View view) {
        Intent email;
        switch (view.getId()) {
            case R.id.profile_email_icon:
                ImageView emailTag= (( view).findViewById(view.getId()));
                String email_tag= (String)emailTag.getTag();
                try{
                    // A mailto URI built from the address stored in the icon's tag; when no app
                    // can send it, the tap does nothing.
                    email= new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", email_tag, null));
                    (this).startActivity(Intent.createChooser(email, "Send email..."));
                }
                catch(ActivityNotFoundException e) {
                }
                break;
            case R.id.profile_email:
                TextView emailText= (( view).findViewById(view.getId()));
                String email_text= (String)emailText.getText();
                try{
                    email = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", email_text, null));
                    (this).startActivity(Intent.createChooser(email, "Send email..."));
                }
                catch(ActivityNotFoundException e) {
                }
                break;
            case R.id.profile_emergency_contact_number_icon:
                /* Get the Phone Number */
                ImageView emergNumIcon = (ImageView) view.findViewById(R.id.profile_emergency_contact_number_icon);
                if (emergNumIcon == null) {
                    break;
                }
                String emergNum1 = (String) emergNumIcon.getTag();
                // Numbers without a leading plus get one before dialing, so "12345" becomes
                // "+12345" while "+12345" is passed unchanged.
                app_Permissions.getCallPermissions((this), !emergNum1.startsWith("+") ? "+"+emergNum1 : emergNum1);
                break;
            case R.id.profile_emergency_contact_number:
                TextView emergNumText = (TextView) view.findViewById(R.id.profile_emergency_contact_number);
                if (emergNumText == null) {
                    break;
                }
                String emergNum2 = (String) emergNumText.getText();
                app_Permissions.getCallPermissions((this), !emergNum2.startsWith("+") ? "+"+emergNum2 : emergNum2);
                break;
            case R.id.profile_telephone_icon:
                /* Get the Phone Number */
                ImageView teleNumIcon = (ImageView) view.findViewById(R.id.profile_telephone_icon);
                if (teleNumIcon == null) {
                    break;
                }
                String teleNum1 = (String) teleNumIcon.getTag();
                app_Permissions.getCallPermissions((this), !teleNum1.startsWith("+") ? "+"+teleNum1 : teleNum1);
                break;
            case R.id.profile_telephone:
                TextView teleNumText = (TextView) view.findViewById(R.id.profile_telephone);
                if (teleNumText == null) {
                    break;
                }
                String teleNum2 = (String) teleNumText.getText();
                app_Permissions.getCallPermissions((this), !teleNum2.startsWith("+") ? "+"+teleNum2 : teleNum2);
                break;
            case R.id.row_employee_monthly_pdf:
                ImageButton imageBtnPdf= ( view).findViewById(R.id.row_employee_monthly_pdf);
                // The button's tag holds the document URI, which is opened with ACTION_VIEW; with
                // no viewer installed the tap is ignored.
                String targetPDF= (String)imageBtnPdf.getTag();
                try{
                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetPDF));
                    (this).startActivity(intent);
                    break;
                }
                catch (ActivityNotFoundException e){
                    break;
                }
            case R.id.row_employee_training_certificate:
                ImageButton imageBtnPdfCert= ( view).findViewById(R.id.row_employee_training_certificate);
                String targetPDFCert= (String)imageBtnPdfCert.getTag();
                try{
                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetPDFCert));
                    (this).startActivity(intent);
                    break;
                }
                catch (ActivityNotFoundException e){
                    break;
                }
            // Asks for camera, audio and storage permission, then opens the camera for one picture
            // without the profile flag and with request code 1021. The result becomes the
            // certificate of the active training record.
            case R.id.tm_certButton:
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if(report.areAllPermissionsGranted()){
                                    Intent intent= new Intent(context, CameraXActivity.class);
                                    intent.putExtra("max", 1);
                                    startActivityForResult(intent, 1021);
                                }
                                if(report.isAnyPermissionPermanentlyDenied()){
                                    app_Permissions.showSettingsDialog(EPActivity.this);
                                }
                            }
                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).onSameThread()
                        .check();
                break;
            default:
                break;
        }
    }

    /**
     * On the first back press (repeat count 0) outside home, returns to the home fragment instead
     * of leaving. On the award screen it first deletes the local discipline record that
     * getEmployeeDiscipline returns for this employee with argument 1. On home, the default
     * behaviour applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(ActiveFragment != EmployeeConstants.T_HOME) { //home fragment
                if(ActiveFragment == EmployeeConstants.A_AWARD) { //Awards fragment
                    if(mEmployee!=null){
                        UP_HDP_EmployeeDiscipline existingAward= Helper_EmployeeDiscipline.getEmployeeDiscipline(context, mEmployee.getEmployeeId(),1);
                        if(existingAward!=null){
                            Helper_EmployeeDiscipline.deleteID(context, existingAward.getLocalId());
                        }
                    }
                }
                processAction(EmployeeConstants.T_HOME);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Receives the camera, gallery and file-path picture results. Each profile-picture branch
     * resizes the image, stores it through Helper_ProfilePicture under the generated id, writes it
     * as a JPEG named after the employee id, and broadcasts a profile-picture sync. It then sets
     * the screen to home so that onResume shows home again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Certificate photo: each returned cached file is resized, encoded and saved onto the
            // training record found for activeTR, then removed from the cache. If several paths
            // came back, the last one wins; errors inside the loop are discarded.
            case 1021: // training certificate picture
                if (resultCode == Activity.RESULT_OK) {
                    try{
                        ArrayList<String> returnValues = data.getStringArrayListExtra("pictures");
                        try{
                            for(String p : returnValues){
                                if(p != null){
                                    Bitmap thumbnail = util_Photo.readCachedImage(context, p);
                                    if(thumbnail != null){
                                        Bitmap resized = util_Photo.imageResize(thumbnail, FULL_SIZE);

                                        UP_TM_manual base = Helper_UP_TM_Manual.getID(context, activeTR);
                                        base.setCert(util_Photo.encodeImage(resized));
                                        Helper_UP_TM_Manual.Update(context, base);
                                        util_Photo.deleteCachedImage(context, p);
                                    }
                                }
                            }
                        }catch(Exception e){}
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            // Profile photo from the camera. The sync broadcast and the switch to home run even
            // when the result is not RESULT_OK; they are skipped only if an exception escapes to
            // the outer catch.
            case util_Constants.FLEX_CAMERA: // profile picture from camera activity
                try{
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<String> returnValues = data.getStringArrayListExtra("pictures");
                        try{
                            for(String p : returnValues){
                                if(p == null){
                                    continue;
                                }
                                Bitmap thumbnail = util_Photo.readCachedImage(context, p);

                                if(thumbnail != null){
                                    Bitmap resized = util_Photo.imageResize(thumbnail, FULL_SIZE);
                                    String nfcTagGenerate= util_NFC.generateUID("01", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mEmployee.getEmployeeId());
                                    Helper_ProfilePicture.addElement(getApplicationContext(), "01", nfcTagGenerate, util_Photo.encodeImage(resized));
                                    try {
                                        // The directory comes from util_FileSystem.getPhotoPath
                                        // with argument 2 and is created when missing. The file is
                                        // named after the employee id, so employee 42 writes
                                        // 42.jpg, and an older copy is deleted first so only the
                                        // latest picture remains.
                                        String sdCard= util_FileSystem.getPhotoPath(context, 2);
                                        File file = new File(sdCard);
                                        if(!file.exists()){
                                            file.mkdirs();
                                        }
                                        String fileName= mEmployee.getEmployeeId()+".jpg";
                                        File tmpFile = new File(file,fileName);
                                        if(tmpFile.exists()){
                                            tmpFile.delete();
                                        }

                                        FileOutputStream out = new FileOutputStream(tmpFile);
                                        // JPEG at quality 90; the stream is flushed and closed
                                        // before the cached source image is deleted.
                                        resized.compress(Bitmap.CompressFormat.JPEG,90, out);
                                        out.flush();
                                        out.close();
                                    } catch(IOException e) {
                                        e.printStackTrace();
                                    }
                                    util_Photo.deleteCachedImage(context, p);
                                }
                            }
                        }catch(Exception e){}
                    }
                    // An explicit broadcast to Receiver_SyncItem with the push-item action and
                    // syncTYPE "up_profilePicture", so the receiver uploads the stored picture.
                    Intent serviceNotify= new Intent(new Intent(context, Receiver_SyncItem.class));
                    serviceNotify.setAction("com.tormevel.flexmanager.pushItem");
                    serviceNotify.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(serviceNotify);
                    ActiveFragment=EmployeeConstants.T_HOME;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            // Picture picked through the chooser. The URI path is used when available; otherwise
            // the MediaStore DATA column is queried, with the URI path as the last fallback.
            case util_Constants.PICK_IMAGE_REQUEST: // profile picture from file selector
                try{
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri uri = data.getData();

                        String fileLocation = uri.getPath();
                        String fileNameCapture = getFileName(uri);
                        // Takes the text after the last dot, lower-cased with a dot in front:
                        // "Photo.JPG" gives ".jpg". A name without a dot gives an index of -1, so
                        // the whole name is used and "photo" gives ".photo".
                        String newsubFileCapture = fileNameCapture.substring(fileNameCapture.lastIndexOf(".") + 1);
                        String extensionCapture = ".".concat(newsubFileCapture).toLowerCase();
                        if (fileLocation == null) {
                            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor == null) {
                                fileLocation = uri.getPath();
                            } else {
                                cursor.moveToFirst();
                                int idx = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                fileLocation = cursor.getString(idx);
                                cursor.close();
                            }
                            if (fileLocation == null || fileLocation.isEmpty()) {
                                fileLocation = uri.getPath();
                            }
                        }

                        Bitmap thumbnail;
                        // Decodes the image straight from the content URI: MediaStore.getBitmap
                        // below Android P (API 28), ImageDecoder from P on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            thumbnail = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        } else {
                            ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), uri);
                            thumbnail = ImageDecoder.decodeBitmap(source);
                        }

                        if (thumbnail != null) {
                            // Resized to 2048 rather than FULL_SIZE; after that, storage follows
                            // the same steps as the camera branch.
                            Bitmap resized = util_Photo.imageResize(thumbnail, 2048);

                            String nfcTagGenerate= util_NFC.generateUID("01", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mEmployee.getEmployeeId());
                            Helper_ProfilePicture.addElement(getApplicationContext(), "01", nfcTagGenerate, util_Photo.encodeImage(resized));
                            try {
                                String sdCard= util_FileSystem.getPhotoPath(context, 2);
                                File file = new File(sdCard);
                                if(!file.exists()){
                                    file.mkdirs();
                                }
                                String fileName= mEmployee.getEmployeeId()+".jpg";
                                File tmpFile = new File(file,fileName);
                                if(tmpFile.exists()){
                                    tmpFile.delete();
                                }

                                FileOutputStream out = new FileOutputStream(tmpFile);
                                resized.compress(Bitmap.CompressFormat.JPEG,90, out);
                                out.flush();
                                out.close();
                            } catch(IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Intent serviceNotify1= new Intent(new Intent(context, Receiver_SyncItem.class));
                    serviceNotify1.setAction("com.tormevel.flexmanager.pushItem");
                    serviceNotify1.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(serviceNotify1);
                    ActiveFragment=EmployeeConstants.T_HOME;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            // Picture identified by a content URI. util_Photo resolves a file path, and the file
            // is decoded from that path. An OutOfMemoryError while decoding or resizing is caught
            // so a very large image does not end the activity; the sync broadcast still follows.
            case 1020: // profile picture from a content uri
                try {
                    if (resultCode == Activity.RESULT_OK && requestCode == 1020) {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri imageUri = data.getData();
                            String fileLocation = util_Photo.getRealPathFromURI(context, imageUri);
                            if(fileLocation != null){
                                try{
                                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                    bmOptions.inSampleSize = 4;
                                    Bitmap thumbnail = BitmapFactory.decodeFile(fileLocation);

                                    if(thumbnail != null){
                                        Bitmap resized = util_Photo.imageResize(thumbnail, FULL_SIZE);
                                        String nfcTagGenerate= util_NFC.generateUID("01", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mEmployee.getEmployeeId());
                                        Helper_ProfilePicture.addElement(getApplicationContext(), "01", nfcTagGenerate, util_Photo.encodeImage(resized));
                                        try {
                                            String sdCard= util_FileSystem.getPhotoPath(context, 2);
                                            File file = new File(sdCard);
                                            if(!file.exists()){
                                                file.mkdirs();
                                            }
                                            String fileName= mEmployee.getEmployeeId()+".jpg";
                                            File tmpFile = new File(file,fileName);
                                            if(tmpFile.exists()){
                                                tmpFile.delete();
                                            }

                                            FileOutputStream out = new FileOutputStream(tmpFile);
                                            resized.compress(Bitmap.CompressFormat.JPEG,90, out);
                                            out.flush();
                                            out.close();
                                        } catch(IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch(OutOfMemoryError e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    Intent serviceNotify2= new Intent(new Intent(context, Receiver_SyncItem.class));
                    serviceNotify2.setAction("com.tormevel.flexmanager.pushItem");
                    serviceNotify2.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(serviceNotify2);
                    ActiveFragment=EmployeeConstants.T_HOME;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called by the training-manual fragment when its record changes; the value is used for the
     * "trid" argument and for the certificate result.
     */
    @Override
    public void setActiveTR(int trId) {
        activeTR=trId;
    }

    /**
     * Only positive offsets are stored, so a report of 0 or less keeps the last real position.
     * Example: after 350 is stored, a later 0 leaves 350.
     */
    @Override
    public void updateScroll(int value) {
        if(value>0){
            lastTopScroll=value;
        }
    }

    /**
     * Same rule as updateScroll, applied to the closed work-order list.
     */
    @Override
    public void updateScrollClosed(int value) {
        if(value>0){
            lastTopScrollClosed=value;
        }
    }

    /**
     * Called from the home fragment. true disables swiping open either menu; false only
     * re-attaches the no-op menu listener, and swipe directions already disabled stay as they
     * were.
     */
    @Override
    public void menuControl(Boolean option) {
        if(option){
            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        }else{
            resideMenu.setMenuListener(menuListener);
        }
    }

    /**
     * Closes the shared Realm if it is still open and clears the static instance, so getInstance
     * returns null from then on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRealm!= null && !mRealm.isClosed()){
            mRealm.close();
        }
        instance=null;
    }

    /**
     * Returns the display name for content URIs, or else the last segment of the URI path.
     * Example: a file URI with path "/pictures/a.png" gives "a.png", and a path without a slash is
     * returned whole. Range lint is suppressed because getColumnIndex may report -1.
     */
    @SuppressLint("Range")
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = (this).getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Changes margins only when the view already has MarginLayoutParams, and otherwise does
     * nothing. requestLayout makes the new margins take effect on the next layout pass.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
