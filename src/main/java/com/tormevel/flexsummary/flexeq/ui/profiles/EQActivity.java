/*
 * Shows and edits the profile of one equipment record, chosen by an "eqid" extra. onCreate checks
 * permissions, loads the record through Helper_EquipmentListRealm and keeps it in a static field
 * that fragments read through getEquipment() and replace through updateEquipment(). setUpMenu
 * builds a left ResideMenu of views and a right one of actions, each item gated by permission
 * checks and by the record's own fields. A menu click stores a view code in the static
 * ActiveFragment, and processAction either swaps a fragment into content_frame or starts another
 * activity or dialog. onResume replays ActiveFragment. onActivityResult saves barcode and picture
 * results locally, then broadcasts to Receiver_SyncItem so the queued upload is pushed.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.nfc.NFCResetDialog;
import com.tormevel.flexsummary.flexeq.ui.InventoryCheck;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionAssign;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionChangeCategory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionCost;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionDecommission;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionEquipmentLocationTransfer;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionEquipmentTransfer;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.ActionNotes;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Action_InspectionMaster;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Action_Inspections;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Action_Maintenance;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Action_MaintenanceMaster;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentExtraDetails;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentHome;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentWorkOrderClosed;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentWorkOrderOpen;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_AssignmentHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_CostHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_InspectionSchedule;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_InspectionsHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_MaintenanceHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_MaintenanceSchedule;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_ProjectHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_TrainingHistory;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.Equipment_Child_History;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.Equipment_ParentCollection;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.Equipment_ParentHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Recommission;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Recommission;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_Session;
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
 * The implemented fragment interfaces let each child fragment call back into this activity, to
 * retitle the header (updateTitle), switch view (processAction), refresh the decommission item
 * (setActionMenu) or swap the shared record (updateEquipment). Any fragment hosted here therefore
 * has to run inside EQActivity.
 */
public class EQActivity extends BaseActivity
        implements EquipmentHome.EQSetTitle,
        Equipment_ProjectHistory.EQSetTitle,
        Equipment_AssignmentHistory.EQSetTitle,
        Equipment_CostHistory.EQSetTitle,
        Equipment_InspectionsHistory.EQSetTitle,
        Equipment_Child_History.EQSetTitle,
        EquipmentWorkOrderOpen.EQSetTitle,
        EquipmentWorkOrderClosed.EQSetTitle,
        Equipment_ParentHistory.EQSetTitle,
        Equipment_ParentCollection.EQSetTitle,
        Equipment_MaintenanceHistory.EQSetTitle,
        EquipmentExtraDetails.EQSetTitle,
        Equipment_TrainingHistory.EQSetTitle,
        Equipment_InspectionSchedule.EQSetTitle,
        Equipment_MaintenanceSchedule.EQSetTitle,

        Action_Inspections.EQSetTitle,
        Action_InspectionMaster.EQSetTitle,
        Action_Maintenance.EQSetTitle,
        Action_MaintenanceMaster.EQSetTitle,

        ActionEquipmentTransfer.processView,
        ActionEquipmentTransfer.doTitle,
        ActionDecommission.resetActionMenu,
        ActionDecommission.doTitle,
        ActionDecommission.processView,
        ActionDecommission.updateParentEquipment,
        ActionChangeCategory.ProcessAction,
        ActionChangeCategory.SetTitle,
        ActionEquipmentLocationTransfer.doTitle,
        ActionEquipmentLocationTransfer.processView,
        ActionNotes.SetTitle,
        ActionNotes.ProcessAction,
        ActionCost.SetTitle,
        ActionCost.ProcessAction,
        EquipmentHome.ProcessAction,
        ActionAssign.ProcessAction,
        ActionAssign.SetTitle {

    // Longest-side limit passed to util_Photo.imageResize for camera captures and for request
    // 1020. The PICK_IMAGE_REQUEST branch passes 2048 instead.
    final static int FULL_SIZE = 1024;

    // Set in onCreate and cleared in onDestroy, so getInstance() returns null before creation and
    // after destruction.
    static EQActivity instance = null;


    // Static, so it is shared by every EQActivity instance and by the fragments. Each onCreate
    // overwrites it with its own record, and a back press on the home view sets it to null.
    // onResume finishes the activity when it finds null.
    private static EquipmentList aEquipment;
    // Read from saved state or extras and written back in onSaveInstanceState. An extra that lacks
    // the key falls back to 1001.
    int LIST_TYPE = 1001;

    // Application context taken in onCreate. It is used for helpers, toasts and intents, while
    // dialogs are built on the activity itself.
    Context context;
    Session sess;

    // Opened with the default Realm configuration in onCreate and closed in onDestroy. Being
    // static, it is replaced by whichever instance was created most recently.
    public static Realm mRealm;

    // Accessor the hosted fragments use to read the record this activity loaded.
    public static EquipmentList getEquipment() {
        return aEquipment;
    }

    // Fragment callback that swaps the shared record. Later calls to processAction, menuClicked
    // and onActivityResult all read the new object.
    @Override
    public void updateEquipment(EquipmentList aEquipment) {
        EQActivity.aEquipment = aEquipment;
    }

    // Static accessor. The result is null whenever no instance is alive.
    public static EQActivity getInstance() {
        return instance;
    }

    // Loaded once in onCreate. It supplies the customer id for NFC and picture UIDs and feeds the
    // session checks in onResume and onUserInteraction.
    ConnectionState cState;

    Button menuLeftButton;
    Button menuRightButton;
    TextView tv_title;
    protected Fragment mFrag;
    // When true, a user without asset permission is not turned away in onCreate. ASSET_RESTRICTED
    // is set instead.
    Boolean PERMISSIONS_BYPASS = false;
    // When true, no ResideMenu is built, touches go through the default dispatch, onResume forces
    // the home view and back always leaves. It is passed to every fragment in its arguments.
    Boolean ASSET_RESTRICTED = false;
    // Taken from the launching extras. When true, inspections that require NFC verification open
    // directly instead of going through VerifyCardActivity first.
    boolean NFC = false;
    // Code of the current view, from EquipmentConstants. Zero means nothing to replay, and
    // onResume turns zero into T_HOME. It is static, so it outlives the instance and is shared
    // with any other EQActivity.
    private static long ActiveFragment = EquipmentConstants.T_HOME;

    // Routes touches through the ResideMenu so that swipes can open it. Before each event, the
    // scrollable views currently on screen are registered as ignored, so that swiping inside them
    // scrolls instead of opening the menu. Views absent from the current fragment come back null
    // and are skipped.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Log.i("TOUCH", ev.toString());

        if (!ASSET_RESTRICTED) {
            try{
                // The bottom layout is excluded only while the home view is active. In other views
                // a swipe there can still open the menu.
                if(ActiveFragment == EquipmentConstants.T_HOME){
                    RelativeLayout v = findViewById(R.id.bottom_layout);
                    if(resideMenu != null && v != null)
                        resideMenu.addIgnoredView(v);
                }

                RecyclerView v = findViewById(R.id.categoryView);
                if(resideMenu != null && v != null)
                    resideMenu.addIgnoredView(v);

                v = findViewById(R.id.projectView);
                if(resideMenu != null && v != null)
                    resideMenu.addIgnoredView(v);

                v = findViewById(R.id.employeeView);
                if(resideMenu != null && v != null)
                    resideMenu.addIgnoredView(v);

                // With no menu built yet, the event is dropped by returning false rather than
                // passed to super.
                if(resideMenu != null)
                    return resideMenu.dispatchTouchEvent(ev);
                else
                    return false;
            }catch (IllegalArgumentException e){
                L.i("TAG", "dispatch key event exception");
                return false;
            }
        } else {
            // In restricted mode the menu never exists, so the normal activity dispatch handles
            // the event. Any exception it throws is swallowed and reported as not handled.
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    // Only the record id is saved, not the record. onCreate reloads the record by id after
    // recreation. If aEquipment is null, no "eqid" is stored and the restore reads 0.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (aEquipment != null)
            savedInstanceState.putInt("eqid", aEquipment.getEquipmentlistId());

        savedInstanceState.putBoolean("NFC", NFC);
        savedInstanceState.putInt("LIST_TYPE", LIST_TYPE);
        savedInstanceState.putBoolean("PERMISSIONS_BYPASS", PERMISSIONS_BYPASS);
        savedInstanceState.putBoolean("ASSET_RESTRICTED", ASSET_RESTRICTED);
        savedInstanceState.putLong("activeView", ActiveFragment);
        super.onSaveInstanceState(savedInstanceState);
    }


    // The order matters. Session, connection state, layout and Realm come first; then the id and
    // flags are read, with saved state taking precedence over the intent extras; then permissions
    // are checked; the record is loaded only after that. Each failing check shows a toast,
    // finishes and returns, so nothing below runs without a loaded record.
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        setContentView(R.layout.main_layout);
        mRealm = Realm.getDefaultInstance();
        //Init this activity
        instance = this;

        // Stays 0 when neither saved state nor extras carry an id. The permission and lookup calls
        // then run with id 0.
        int eqid = 0;
        if (savedInstanceState != null) {
            eqid = savedInstanceState.getInt("eqid");
            NFC = savedInstanceState.getBoolean("NFC", NFC);
            LIST_TYPE = savedInstanceState.getInt("LIST_TYPE");
            PERMISSIONS_BYPASS = savedInstanceState.getBoolean("PERMISSIONS_BYPASS", PERMISSIONS_BYPASS);
            // ASSET_RESTRICTED is restored only from saved state. On a fresh start it is
            // recomputed by the permission check below.
            ASSET_RESTRICTED = savedInstanceState.getBoolean("ASSET_RESTRICTED", ASSET_RESTRICTED);
            ActiveFragment = savedInstanceState.getLong("activeView", ActiveFragment);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                eqid = extras.getInt("eqid");
                NFC = extras.getBoolean("NFC", NFC);
                LIST_TYPE = extras.getInt("LIST_TYPE", 1001);
                PERMISSIONS_BYPASS = extras.getBoolean("PERMISSIONS_BYPASS", PERMISSIONS_BYPASS);
                ActiveFragment = extras.getLong("activeView", ActiveFragment);
            }
        }

        // Example: with no "EQ" level-1 permission the activity closes at once. With it but
        // without asset permission, the activity closes unless PERMISSIONS_BYPASS is true, in
        // which case it continues in restricted mode.
        if (util_Permissions.checkP(context, "EQ", 1)) {
            if (!Helper_EquipmentListRealm.hasAssetPermission(context, sess, eqid)) {
                //Permission is not assigned fail
                if (!PERMISSIONS_BYPASS) {
                    Toast.makeText(context, R.string.PX_invalid_method_to_view_equipment, Toast.LENGTH_SHORT).show();
                    // finish() does not stop onCreate, so the return that follows is needed.
                    // Without it the code would go on and use a record that was never loaded.
                    finish();
                    return;
                } else {
                    ASSET_RESTRICTED = true;
                }
            }

            // A record that was removed locally returns null here, and the activity closes with
            // the "no longer available" message.
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
            if (aEquipment == null) {
                Toast.makeText(context, getResources().getString(R.string.PX_ASSETLABEL_no_longer_available), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            Toast.makeText(context, R.string.PX_invalid_method_to_view_equipment, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        tv_title = (TextView) findViewById(R.id.title_bar_text);
        menuRightButton = (Button) findViewById(R.id.title_bar_right_menu);
        menuLeftButton = (Button) findViewById(R.id.title_bar_left_menu);
        // Initial header text is the record name followed by the profile label. Fragments
        // overwrite it later through updateTitle.
        tv_title.setText(aEquipment.getName() + " " + getResources().getString(R.string.PX_profile));

        // Restricted mode builds no menu, which leaves resideMenu null. dispatchTouchEvent and
        // onKeyDown pick their branch by the same flag.
        if (!ASSET_RESTRICTED) {
            setUpMenu();
        }

    }

    // Builds both menus once per onCreate. Items that fail their check are never created, and
    // their fields stay null. menuClicked compares the clicked view by reference, so a null field
    // can never match. Left-side view items test permission levels 1 or 3, and right-side actions
    // test levels 2 or 3.
    private void setUpMenu() {

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        // The scale value must lie between 0.0 and 1.0, as the note below says.
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        //valid scale factor is between 0.0f and 1.0f.
        resideMenu.setScaleValue(0.45f);
        View lv = resideMenu.getLeftMenuView();
        View rv = resideMenu.getRightMenuView();

        // Example: with a screen width of 1080, the margin m = (int)(1080 - 864.0) = 216. The
        // right menu gets a 216 left margin and the left menu a width of 864, that is 80% of the
        // screen.
        int w = resideMenu.getScreenWidth();
        // If the library reports no width, the menus keep their default layout.
        if (w > 0) {
            int m = (int) (w - (w * .80));
            try {
                // A failure to apply the right menu's layout is printed and ignored. The left menu
                // is still sized.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(m, 10, 10, 10);
                rv.setLayoutParams(param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewGroup.LayoutParams lparam = new ViewGroup.LayoutParams((int) (w * .80), ViewGroup.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(lparam);
        }

        // left view
        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);

        itemExtraDetails = new ResideMenuItem(context, R.drawable.icon_chain_white, getResources().getString(R.string.PX_extra_details));
        resideMenu.addMenuItem(itemExtraDetails, ResideMenu.DIRECTION_LEFT);
        itemExtraDetails.setOnClickListener(onClickMenu);

        itemProjectHistory = new ResideMenuItem(context, R.drawable.icon_project_history_white, getResources().getString(R.string.PX_PROJECTTEXT_history));
        resideMenu.addMenuItem(itemProjectHistory, ResideMenu.DIRECTION_LEFT);
        itemProjectHistory.setOnClickListener(onClickMenu);

        itemAssigmentHistory = new ResideMenuItem(context, R.drawable.icon_people3_white, getResources().getString(R.string.PX_assignment_history));
        resideMenu.addMenuItem(itemAssigmentHistory, ResideMenu.DIRECTION_LEFT);
        itemAssigmentHistory.setOnClickListener(onClickMenu);

        itemTraining = new ResideMenuItem(context, R.drawable.icon_book_closed_white, getResources().getString(R.string.PX_training_requirements));
        resideMenu.addMenuItem(itemTraining, ResideMenu.DIRECTION_LEFT);
        itemTraining.setOnClickListener(onClickMenu);

        // Collection items and collection history appear only when getCollection() is above 0. The
        // member-of history item appears only when getChild() is above 0.
        if (aEquipment != null && aEquipment.getCollection() > 0) {
            itemCollectionItems = new ResideMenuItem(context, R.drawable.icon_collection_items_white, getResources().getString(R.string.PX_collection_items));
            resideMenu.addMenuItem(itemCollectionItems, ResideMenu.DIRECTION_LEFT);
            itemCollectionItems.setOnClickListener(onClickMenu);

            itemCollectionHistory = new ResideMenuItem(context, R.drawable.icon_collection_history_white, getResources().getString(R.string.PX_collection_item_history));
            resideMenu.addMenuItem(itemCollectionHistory, ResideMenu.DIRECTION_LEFT);
            itemCollectionHistory.setOnClickListener(onClickMenu);
        }

        if (aEquipment != null && aEquipment.getChild() > 0) {
            itemMember = new ResideMenuItem(context, R.drawable.icon_collection_memberof_white, getResources().getString(R.string.PX_member_of_collection_history));
            resideMenu.addMenuItem(itemMember, ResideMenu.DIRECTION_LEFT);
            itemMember.setOnClickListener(onClickMenu);
        }

        if (util_Permissions.checkP(context, "WO", 1) ||
                util_Permissions.checkP(context, "WO", 3)) {
            // The work order label comes from util_Customer.replaceVariables applied to the
            // "%WOLABEL%" placeholder, so the open and closed items share the customer's wording.
            itemWoOpen = new ResideMenuItem(context, R.drawable.icon_ticket_open_white, util_Customer.replaceVariables(context, "%WOLABEL%") + " - " + getResources().getString(R.string.PX_active));
            resideMenu.addMenuItem(itemWoOpen, ResideMenu.DIRECTION_LEFT);
            itemWoOpen.setOnClickListener(onClickMenu);

            itemWoClosed = new ResideMenuItem(context, R.drawable.icon_ticket_closed_white, util_Customer.replaceVariables(context, "%WOLABEL%") + " - " + getResources().getString(R.string.PX_closed));
            resideMenu.addMenuItem(itemWoClosed, ResideMenu.DIRECTION_LEFT);
            itemWoClosed.setOnClickListener(onClickMenu);
        }

        if (util_Permissions.checkP(context, "EQI", 1) ||
                util_Permissions.checkP(context, "EQI", 3)) {

            itemInspHistory = new ResideMenuItem(context, R.drawable.icon_clipboard_check_white, getResources().getString(R.string.PX_inspection_history));
            resideMenu.addMenuItem(itemInspHistory, ResideMenu.DIRECTION_LEFT);
            itemInspHistory.setOnClickListener(onClickMenu);

            itemInspSchedule = new ResideMenuItem(context, R.drawable.icon_calendar_right_white, getResources().getString(R.string.PX_inspection_schedule));
            resideMenu.addMenuItem(itemInspSchedule, ResideMenu.DIRECTION_LEFT);
            itemInspSchedule.setOnClickListener(onClickMenu);

        }

        if (util_Permissions.checkP(context, "EQM", 1) ||
                util_Permissions.checkP(context, "EQM", 3)) {
            itemMainHistory = new ResideMenuItem(context, R.drawable.icon_oilcan_white, getResources().getString(R.string.PX_maintenance_history));
            resideMenu.addMenuItem(itemMainHistory, ResideMenu.DIRECTION_LEFT);
            itemMainHistory.setOnClickListener(onClickMenu);

            itemMainSchedule = new ResideMenuItem(context, R.drawable.icon_calendar_left_white, getResources().getString(R.string.PX_maintenance_schedule));
            resideMenu.addMenuItem(itemMainSchedule, ResideMenu.DIRECTION_LEFT);
            itemMainSchedule.setOnClickListener(onClickMenu);
        }

        if (util_Permissions.checkP(context, "EQC", 1) ||
                util_Permissions.checkP(context, "EQC", 3)) {

            itemCostHistory = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_cost));
            resideMenu.addMenuItem(itemCostHistory, ResideMenu.DIRECTION_LEFT);
            itemCostHistory.setOnClickListener(onClickMenu);
        }

        //Right View
        if (util_Permissions.checkP(context, "EQ", 2) ||
                util_Permissions.checkP(context, "EQ", 3)) {
            PackageManager pm = context.getPackageManager();
            // The camera item is offered only when the device reports a camera feature. Gallery
            // upload is always offered in this branch.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                actionPicture = new ResideMenuItem(context, R.drawable.icon_camera_white, getResources().getString(R.string.PX_take_profile_picture));
                resideMenu.addMenuItem(actionPicture, ResideMenu.DIRECTION_RIGHT);
                actionPicture.setOnClickListener(onClickMenu);
            }

            actionUpload = new ResideMenuItem(context, R.drawable.icon_picture_white, getResources().getString(R.string.PX_upload_picture));
            resideMenu.addMenuItem(actionUpload, ResideMenu.DIRECTION_RIGHT);
            actionUpload.setOnClickListener(onClickMenu);

            // NFC items need both the system feature and a default adapter. Either one alone is
            // not enough.
            if (pm.hasSystemFeature(PackageManager.FEATURE_NFC) && NfcAdapter.getDefaultAdapter(context) != null) {

                actionNfc = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, getResources().getString(R.string.PX_write_nfc_tag));
                resideMenu.addMenuItem(actionNfc, ResideMenu.DIRECTION_RIGHT);
                actionNfc.setOnClickListener(onClickMenu);
                //Restore an empty username from the employee record
                if (sess.getUsername() != null && sess.getUsername().equalsIgnoreCase("")) {
                    if (sess.getSession_eid() > 0 && sess.getCompany() == 0) {
                        Employee_m aEmployee = Helper_Employee.getEmployee(context, sess.getSession_eid());
                        if (aEmployee != null) {
                            sess.setUsername(aEmployee.getUsername());
                            util_Persist.storeSession(context, sess);
                        }
                    }
                }
                // The reset-tag item is added only when the username is "support", ignoring case.
                // If the username is still null, the exception is swallowed and the item is simply
                // left out.
                try {
                    if (sess.getUsername().equalsIgnoreCase("support")) {
                        actionNfcReset = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, getResources().getString(R.string.PX_reset_nfc_tag));
                        resideMenu.addMenuItem(actionNfcReset, ResideMenu.DIRECTION_RIGHT);
                        actionNfcReset.setOnClickListener(onClickMenu);
                    }
                } catch (Exception e) {
                }
            }

            actionTransfer = new ResideMenuItem(context, R.drawable.icon_project_transfer_white, getResources().getString(R.string.PX_transfer) + "-> " + util_Customer.replaceVariables(context, "%PROJECT%"));
            resideMenu.addMenuItem(actionTransfer, ResideMenu.DIRECTION_RIGHT);
            actionTransfer.setOnClickListener(onClickMenu);

            actionChangeLoc = new ResideMenuItem(context, R.drawable.icon_sitemap_white, getResources().getString(R.string.PX_change_location));
            resideMenu.addMenuItem(actionChangeLoc, ResideMenu.DIRECTION_RIGHT);
            actionChangeLoc.setOnClickListener(onClickMenu);

            actionAddNote = new ResideMenuItem(context, R.drawable.icon_edit_white, getResources().getString(R.string.PX_add_note));
            resideMenu.addMenuItem(actionAddNote, ResideMenu.DIRECTION_RIGHT);
            actionAddNote.setOnClickListener(onClickMenu);

            actionChangeCAtegory = new ResideMenuItem(context, R.drawable.icon_edit_white, getResources().getString(R.string.PX_change_category));
            resideMenu.addMenuItem(actionChangeCAtegory, ResideMenu.DIRECTION_RIGHT);
            actionChangeCAtegory.setOnClickListener(onClickMenu);

            actionBarcode = new ResideMenuItem(context, R.drawable.icon_barcode_white, getResources().getString(R.string.PX_update_barcode));
            resideMenu.addMenuItem(actionBarcode, ResideMenu.DIRECTION_RIGHT);
            actionBarcode.setOnClickListener(onClickMenu);

            // The label is chosen by getActive(): below 100 shows Decommission, anything else
            // shows Recommission. menuClicked re-reads the same test at click time, and
            // setActionMenu flips the label later.
            if (aEquipment.getActive() < 100) {
                actionDecomissionRecomission = new ResideMenuItem(context, R.drawable.icon_disable_white, getResources().getString(R.string.PX_decommission));
                resideMenu.addMenuItem(actionDecomissionRecomission, ResideMenu.DIRECTION_RIGHT);
                actionDecomissionRecomission.setOnClickListener(onClickMenu);
            } else {
                actionDecomissionRecomission = new ResideMenuItem(context, R.drawable.icon_enable_white, getResources().getString(R.string.PX_recommission));
                resideMenu.addMenuItem(actionDecomissionRecomission, ResideMenu.DIRECTION_RIGHT);
                actionDecomissionRecomission.setOnClickListener(onClickMenu);
            }

            // The inventory check is offered only when the record's category, looked up by
            // getCategory(), has getCollection() equal to 1. A missing category hides it.
            EquipmentCategory aCategory = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());
            if (aEquipment != null && aCategory != null && aCategory.getCollection() == 1) {
                actionInventory = new ResideMenuItem(context, R.drawable.icon_file_doc_edit_white, getResources().getString(R.string.PX_inventory_check));
                resideMenu.addMenuItem(actionInventory, ResideMenu.DIRECTION_RIGHT);
                actionInventory.setOnClickListener(onClickMenu);
            }

        } else {
            if ((util_Permissions.checkP(context, "NFC", 2) || util_Permissions.checkP(context, "NFC", 3))
                    && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                    && NfcAdapter.getDefaultAdapter(context) != null) {
                actionNfc = new ResideMenuItem(context, R.drawable.icon_mobilenfc_white, getResources().getString(R.string.PX_write_nfc_tag));
                resideMenu.addMenuItem(actionNfc, ResideMenu.DIRECTION_RIGHT);
                actionNfc.setOnClickListener(onClickMenu);
            }

            // In the reduced branch, "EIC" level 2 alone allows the inventory check, under the
            // same category rule.
            if (util_Permissions.checkP(context, "EIC", 2)) {
                EquipmentCategory aCategory = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());
                if (aEquipment != null && aCategory != null && aCategory.getCollection() == 1) {
                    actionInventory = new ResideMenuItem(context, R.drawable.icon_file_doc_edit_white, getResources().getString(R.string.PX_inventory_check));
                    resideMenu.addMenuItem(actionInventory, ResideMenu.DIRECTION_RIGHT);
                    actionInventory.setOnClickListener(onClickMenu);
                }
            }
        }

        // The add-cost action depends only on "EQC" levels 2 or 3 and is built whichever branch
        // above ran.
        if (util_Permissions.checkP(context, "EQC", 2) ||
                util_Permissions.checkP(context, "EQC", 3)
        ) {
            actionCost = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_add_cost));
            resideMenu.addMenuItem(actionCost, ResideMenu.DIRECTION_RIGHT);
            actionCost.setOnClickListener(onClickMenu);
        }

        // Creating a work order needs company 0 and "WO" level 2.
        if ((sess.getCompany() == 0 && util_Permissions.checkP(context, "WO", 2)) ||
                (sess.getCompany() == 0 && util_Permissions.checkP(context, "WO", 2))) {
            actionCreateWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, getResources().getString(R.string.PX_create) + " " + util_Customer.replaceVariables(context, "%WOLABEL%"));
            resideMenu.addMenuItem(actionCreateWo, ResideMenu.DIRECTION_RIGHT);
            actionCreateWo.setOnClickListener(onClickMenu);
        }

        // These actions appear only while 0 < getActive() < 100. Example: a record recommissioned
        // to 1 shows them, while 0 or 100 hides them all.
        if (aEquipment.getActive() < 100 && aEquipment.getActive() > 0) {
            /*
             * EQInspections
             * */
            if (util_Permissions.checkP(context, "EQI", 2) ||
                    util_Permissions.checkP(context, "EQI", 3)) {
                actionActiveInspection = new ResideMenuItem(context, R.drawable.icon_inspection_asset_white, getResources().getString(R.string.PX_inspections_active));
                resideMenu.addMenuItem(actionActiveInspection, ResideMenu.DIRECTION_RIGHT);
                actionActiveInspection.setOnClickListener(onClickMenu);

                // The "all inspections" entry is limited to company 0, while the
                // active-inspections entry needs only the permission.
                if (sess.getCompany() == 0) {
                    actionAllInsp = new ResideMenuItem(context, R.drawable.icon_inspection_all_white, getResources().getString(R.string.PX_inspections_all));
                    resideMenu.addMenuItem(actionAllInsp, ResideMenu.DIRECTION_RIGHT);
                    actionAllInsp.setOnClickListener(onClickMenu);
                }
            }

            /*
             * EQMaintenance
             * */
            if (util_Permissions.checkP(context, "EQM", 2) ||
                    util_Permissions.checkP(context, "EQM", 3)) {
                actionActiveMaint = new ResideMenuItem(context, R.drawable.icon_oilcan_white, getResources().getString(R.string.PX_maintenance_active));
                resideMenu.addMenuItem(actionActiveMaint, ResideMenu.DIRECTION_RIGHT);
                actionActiveMaint.setOnClickListener(onClickMenu);

                if (sess.getCompany() == 0) {
                    actionAllMaint = new ResideMenuItem(context, R.drawable.icon_maintenance_all_white, getResources().getString(R.string.PX_maintenance_all));
                    resideMenu.addMenuItem(actionAllMaint, ResideMenu.DIRECTION_RIGHT);
                    actionAllMaint.setOnClickListener(onClickMenu);
                }

                actionReactiveMaint = new ResideMenuItem(context, R.drawable.icon_maintenance_reactive_white, getResources().getString(R.string.PX_maintenance_reactive_));
                resideMenu.addMenuItem(actionReactiveMaint, ResideMenu.DIRECTION_RIGHT);
                actionReactiveMaint.setOnClickListener(onClickMenu);
            }

            /*
             * Equipment Assignment
             * */
            if (util_Permissions.checkP(context, "EQA", 2) ||
                    util_Permissions.checkP(context, "EQA", 3)) {
                actionAssign = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_assign));
                resideMenu.addMenuItem(actionAssign, ResideMenu.DIRECTION_RIGHT);
                actionAssign.setOnClickListener(onClickMenu);
            }

            // Assign-to-me and unassign share one item. Its first title depends on whether
            // getAssignedto() equals the session employee id, and actionAssignToMe retitles it
            // after each toggle.
            if (sess.getCompany() == 0) {
                if (util_Permissions.checkP(context, "EQAM", 2) ||
                        util_Permissions.checkP(context, "EQAM", 3)) {
                    //Toggle Action of Assign to me
                    if (aEquipment != null) {
                        if (aEquipment.getAssignedto() == sess.getSession_eid()) {
                            actionAssignToMeOrUnassign = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_unassign));
                        } else {
                            actionAssignToMeOrUnassign = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_assign_to_me));
                        }
                        resideMenu.addMenuItem(actionAssignToMeOrUnassign, ResideMenu.DIRECTION_RIGHT);
                        actionAssignToMeOrUnassign.setOnClickListener(onClickMenu);
                    }
                }
            }
        }

        // Header buttons open the menus. They are wired only here, so in restricted mode they have
        // no click listener.
        menuLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        menuRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });
    }

    // Activity Menu
    private ResideMenu resideMenu;

    // Each item field stays null unless setUpMenu created it under its permission and record
    // checks.
    ResideMenuItem itemHome;
    ResideMenuItem actionNfc;
    ResideMenuItem actionNfcReset;
    ResideMenuItem actionUpload;
    ResideMenuItem actionTransfer;
    ResideMenuItem actionAddNote;
    ResideMenuItem actionCreateWo;
    ResideMenuItem actionActiveInspection;
    ResideMenuItem actionActiveMaint;
    ResideMenuItem actionPicture;
    ResideMenuItem actionBarcode;
    ResideMenuItem actionAllInsp;
    ResideMenuItem actionAllMaint;
    ResideMenuItem actionReactiveMaint;
    ResideMenuItem actionChangeLoc;
    ResideMenuItem actionDecomissionRecomission;
    ResideMenuItem actionChangeCAtegory;
    ResideMenuItem actionInventory;
    ResideMenuItem actionAssignToMeOrUnassign;
    ResideMenuItem actionCost;
    ResideMenuItem actionAssign;

    ResideMenuItem itemProjectHistory;
    ResideMenuItem itemAssigmentHistory;
    ResideMenuItem itemTraining;
    ResideMenuItem itemInspHistory;
    ResideMenuItem itemInspSchedule;
    ResideMenuItem itemCostHistory;
    ResideMenuItem itemMainHistory;
    ResideMenuItem itemMainSchedule;
    ResideMenuItem itemMember;
    ResideMenuItem itemCollectionItems;
    ResideMenuItem itemCollectionHistory;
    ResideMenuItem itemExtraDetails;
    ResideMenuItem itemWoOpen;
    ResideMenuItem itemWoClosed;

    /**
     * Called when a menu item is clicked
     */
    private void menuClicked(View view) {

        if (view == itemHome) {
            //Default View
            ActiveFragment = EquipmentConstants.T_HOME;
        }

        //Right Menu
        else if (view == actionAssignToMeOrUnassign) {
            // The toggle takes effect at once, and then the home view is rebuilt so that it shows
            // the new assignee.
            actionAssignToMe();
            ActiveFragment = EquipmentConstants.T_HOME;
        } else if (view == actionAssign) {
            ActiveFragment = EquipmentConstants.A_ASSIGN;
        }

        //Left Menu
        else if (view == itemExtraDetails) {
            ActiveFragment = EquipmentConstants.T_EXTRA_DETAILS;
        } else if (view == itemProjectHistory) {
            ActiveFragment = EquipmentConstants.T_PROJECTHISTORY;
        } else if (view == itemAssigmentHistory) {
            ActiveFragment = EquipmentConstants.T_ASSIGNMENT_HISTORY;
        } else if (view == itemTraining) {
            ActiveFragment = EquipmentConstants.T_TRAINING_HISTORY;
        } else if (view == itemCollectionItems) {
            ActiveFragment = EquipmentConstants.T_COLLECTION_ITEMS;
        } else if (view == itemCollectionHistory) {
            ActiveFragment = EquipmentConstants.T_PARENT_HISTORY;
        } else if (view == itemMember) {
            ActiveFragment = EquipmentConstants.T_CHILD_HISTORY;
        } else if (view == itemWoOpen) {
            ActiveFragment = EquipmentConstants.T_WO_OPEN;
        } else if (view == itemWoClosed) {
            ActiveFragment = EquipmentConstants.T_WO_CLOSED;
        } else if (view == itemInspHistory) {
            ActiveFragment = EquipmentConstants.T_INSPECTION_HISTORY;
        } else if (view == itemInspSchedule) {
            ActiveFragment = EquipmentConstants.T_SCHEDULE_INSPECTIONS;
        } else if (view == itemMainHistory) {
            ActiveFragment = EquipmentConstants.T_MAINTENANCE_HISTORY;
        } else if (view == itemMainSchedule) {
            ActiveFragment = EquipmentConstants.T_SCHEDULE_MAINTENANCE;
        } else if (view == itemCostHistory) {
            ActiveFragment = EquipmentConstants.T_COSTS;
        } else if (view == actionPicture) {
            ActiveFragment = EquipmentConstants.A_PICTURE;
        } else if (view == actionUpload) {
            ActiveFragment = EquipmentConstants.A_UPLOAD_PICTURE;
        } else if (view == actionNfc) {
            ActiveFragment = EquipmentConstants.A_NFC;
        } else if (view == actionNfcReset) {
            ActiveFragment = EquipmentConstants.A_NFC_RESET;
        } else if (view == actionTransfer) {
            ActiveFragment = EquipmentConstants.A_TRANSFER;
        } else if (view == actionChangeLoc) {
            ActiveFragment = EquipmentConstants.A_TRANSFERLOCATION;
        } else if (view == actionAddNote) {
            ActiveFragment = EquipmentConstants.A_NOTES;
        } else if (view == actionChangeCAtegory) {
            ActiveFragment = EquipmentConstants.A_CHANGE_CATEGORY;
        } else if (view == actionBarcode) {
            ActiveFragment = EquipmentConstants.A_UPDATE_BARCODE;
        } else if (view == actionDecomissionRecomission) {
            // Uses the record's state at click time rather than the title chosen when the menu was
            // built.
            if (aEquipment.getActive() < 100) {
                ActiveFragment = EquipmentConstants.A_DECOMISSION;
            } else {
                ActiveFragment = EquipmentConstants.A_RECOMISSION;
            }
        } else if (view == actionCost) {
            ActiveFragment = EquipmentConstants.A_COST;
        } else if (view == actionInventory) {
            ActiveFragment = EquipmentConstants.A_INVENTORY_CHECK;
        } else if (view == actionCreateWo) {
            ActiveFragment = EquipmentConstants.A_WORKORDER;
        } else if (view == actionActiveInspection) {
            ActiveFragment = EquipmentConstants.A_INSPECTIONS;
        } else if (view == actionAllInsp) {
            ActiveFragment = EquipmentConstants.A_INSPECTIONS_MASTER;
        } else if (view == actionActiveMaint) {
            ActiveFragment = EquipmentConstants.A_MAINTENANCE;
        } else if (view == actionAllMaint) {
            ActiveFragment = EquipmentConstants.A_MAINTENANCE_MASTER;
        } else if (view == actionReactiveMaint) {
            ActiveFragment = EquipmentConstants.A_MAINTENANCE_REACTIVE;
        }

        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    // Toggles the assignment between the session employee and nobody. Checking out first enforces
    // training requirements, and checking in does not. Either way the change is saved as an upload
    // item and the local record is updated. A broadcast then asks Receiver_SyncItem to push the
    // queue named by the syncTYPE extra.
    private void actionAssignToMe() {

        boolean assign = true;

        if (aEquipment != null) {
            if (aEquipment.getAssignedto() == sess.getSession_eid()) {
                assign = false;
            }
        }

        if (aEquipment != null && sess != null) {
            // Explicit broadcast to Receiver_SyncItem. The syncTYPE extra added below tells it
            // which upload table to push. When a training check blocks checkout, the intent goes
            // out without that extra.
            Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
            intent.setAction("com.tormevel.flexmanager.pushItem");
            if (assign) {

                boolean checkin = true;
                // Example of the filter below: requirements (project 0, module 5), (project 7,
                // module 9) and (project 3, module 2) on a record in project 7 give TIDs
                // {"5","9",null} and i = 2. Project-specific rows count only for the record's
                // project, while project 0 rows always count.
                EquipmentTrainingRequirements[] reqs = Helper_EquipmentTrainingRequirement.getTraining(context, aEquipment.getCategory(), 10);
                if (reqs.length > 0) {

                    String[] TIDs = new String[reqs.length];
                    int i = 0;
                    for (EquipmentTrainingRequirements anReq : reqs) {
                        if (anReq.getProjectid() > 0) {
                            if (anReq.getProjectid() == aEquipment.getProjectid()) {
                                TIDs[i] = anReq.getModuleid() + "";
                            } else {
                                continue;
                            }
                        } else {
                            TIDs[i] = anReq.getModuleid() + "";
                        }
                        i++;
                    }

                    // An i of 0 means no requirement applies to this project, and checkout goes
                    // ahead without any training check.
                    if (i > 0) {
                        // A failed mandatory-training check blocks the checkout and explains why
                        // in a dialog. The dialog is shown only while the activity is not
                        // finishing, so it is never attached to a closing window.
                        if (!Helper_EmployeeTraining.EmployeeManditoryCheck(context, TIDs, sess.getSession_eid())) {
                            checkin = false;
                            AlertDialog answer = new AlertDialog.Builder(this).create();
                            answer.setTitle(context.getResources().getString(R.string.PX_training_assessment_failed));
                            answer.setMessage(context.getResources().getString(R.string.PX_this_item_cannot_be_checked_out_to_employee_missing_the_necessary_training_qualifications_to_operate_this_machine));
                            answer.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.PX_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface Dialog, int button) {
                                            Dialog.dismiss();
                                        }
                                    });

                            AwsomeFontDrawable awDrawable = new AwsomeFontDrawable(context, R.string.fa_file_certificate_solid, true, false);
                            awDrawable.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                            awDrawable.setTextSize(25f);
                            answer.setIcon(awDrawable);

                            if (!isFinishing() && answer != null && !answer.isShowing())
                                answer.show();
                        }
                    } else {
                        //No requirement applies to this project
                        checkin = true;
                    }
                }

                if (checkin) {
                    UP_EQA_CheckOut item = new UP_EQA_CheckOut();
                    item.setBy(sess.getSession_eid());
                    item.setEqid(aEquipment.getEquipmentlistId());
                    // Upload dates are whole seconds. For example, 5,999 ms divides to 5.
                    item.setDate(System.currentTimeMillis() / 1000);
                    // The local record is changed before it is saved, so the
                    // Helper_EquipmentListRealm.Update below persists the new assignee.
                    aEquipment.setAssignedto(sess.getSession_eid());
                    item.setEmployeeid(sess.getSession_eid());
                    item.setSubmitted(1);
                    Helper_EQ_CheckOut.Save(context, item);
                    intent.putExtra("syncTYPE", "up_equipment_checkout");
                }
            } else {
                // Check-in clears the assignee with 0 and records only who performed it. No
                // employee id is set on the check-in item.
                aEquipment.setAssignedto(0);
                UP_EQA_CheckIn item = new UP_EQA_CheckIn();
                item.setBy(sess.getSession_eid());
                item.setEqid(aEquipment.getEquipmentlistId());
                item.setDate(System.currentTimeMillis() / 1000);
                item.setSubmitted(1);
                Helper_EQ_CheckIn.Save(context, item);
                intent.putExtra("syncTYPE", "up_equipment_checkin");
            }

            // Runs on every path, including a blocked checkout, where it writes the record back
            // unchanged.
            Helper_EquipmentListRealm.Update(context, aEquipment);
            context.sendBroadcast(intent);

            //Update the Menu Button
            if (actionAssignToMeOrUnassign != null) {
                if (aEquipment.getAssignedto() == sess.getSession_eid()) {
                    //Assigned
                    actionAssignToMeOrUnassign.setTitle(getResources().getString(R.string.PX_unassign));
                } else {
                    //Unassigned
                    actionAssignToMeOrUnassign.setTitle(getResources().getString(R.string.PX_assign_to_me));
                }
            }
        }
    }

    // One listener is shared by every menu item. menuClicked tells the items apart by reference.
    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuClicked(v);
        }

    };

    // The open and close callbacks do nothing. The listener is set because setUpMenu registers it
    // with the menu.
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };


    // The session is validated first, and a failed check logs out to LoginActivity. A null record
    // finishes the activity. After that the saved view code is replayed, so returning from another
    // screen rebuilds the current fragment, while one-shot actions that set the code to 0 land on
    // home.
    @Override
    public void onResume() {

        super.onResume();

        try{
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(aEquipment == null){
            finish();
            return;
        }


        // Restricted mode may show only the home view, whatever code was saved or passed in.
        if (ActiveFragment == 0 || ASSET_RESTRICTED) {
            ActiveFragment = EquipmentConstants.T_HOME;
        }

        if (ActiveFragment > 0) {
            try {
                // Exceptions from rebuilding the view are logged and otherwise ignored, leaving
                // the content frame as it was.
                processAction(ActiveFragment);
            } catch (Exception e) {
                L.i("EQ", "EQActivity onResume" + e.getStackTrace());
            }
        }

    }

    // Central switch for view and action codes, called from menuClicked, onResume, onKeyDown and
    // the fragments. Every fragment gets eqid and ASSET_RESTRICTED arguments. ActiveFragment takes
    // the code first, and one-shot cases then reset it to 0 so that a later onResume shows home
    // instead of repeating them.
    @Override
    public void processAction(long mFragment) {
        Fragment fragment;

        Bundle bundle = new Bundle();
        if (aEquipment != null) {
            bundle.putInt("eqid", aEquipment.getEquipmentlistId());
        }
        bundle.putBoolean("ASSET_RESTRICTED", ASSET_RESTRICTED);

        // The long code is narrowed to int because the switch labels are int constants. Codes
        // outside int range would not survive this cast.
        ActiveFragment = (int) mFragment;

        switch ((int) mFragment) {
            case EquipmentConstants.A_NFC:
                ActiveFragment = 0;
                // The tag payload is built by util_NFC.generateUID from the "02" prefix, the
                // customer id and the record id. The same UID keys the profile picture saved in
                // onActivityResult.
                String tagInfo = util_NFC.generateUID("02", cState.getCustomerid(), aEquipment.getEquipmentlistId());
                Intent nfcPanel = new Intent(context, NFCWriteDialog.class);
                nfcPanel.putExtra("tagInfo", tagInfo);
                startActivity(nfcPanel);
                break;

            case EquipmentConstants.A_NFC_RESET:
                ActiveFragment = 0;
                String tagInfo1 = util_NFC.generateUID("02", cState.getCustomerid(), aEquipment.getEquipmentlistId());
                Intent nfcReset = new Intent(context, NFCResetDialog.class);
                nfcReset.putExtra("tagInfo", tagInfo1);
                startActivity(nfcReset);
                break;

            // ActiveFragment is reset to 0 like the other one-shot cases, so a resume shows home.
            // The result for request 1010 sets it to 2001 in onActivityResult.
            case EquipmentConstants.A_PICTURE:
                ActiveFragment = 0;

                // Dexter requests camera and storage together and opens CameraXActivity only if
                // both are granted. A permanent denial of either one brings up the settings dialog
                // instead. The rationale callback continues the request without showing any
                // explanation.
                Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            Intent cp = new Intent(context, CameraXActivity.class);
                            // Limits the camera screen to a single capture, which the FLEX_CAMERA
                            // branch of onActivityResult reads from the "pictures" list.
                            cp.putExtra("max", 1);
                            startActivityForResult(cp, util_Constants.FLEX_CAMERA);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            app_Permissions.showSettingsDialog(EQActivity.this);
                        }

                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                        onSameThread().
                        check();

                break;

            case EquipmentConstants.A_INSPECTIONS:
                fragment = new Action_Inspections();
                fragment.setArguments(bundle);
                switchContent(fragment);

                break;
            case EquipmentConstants.A_MAINTENANCE:
                fragment = new Action_Maintenance();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.A_WORKORDER:
                // Work orders open in NewTaskActivity with the equipment named as their source and
                // its project id as "pid". The code resets to 0 so a resume does not open another
                // one.
                ActiveFragment = 0;
                Intent intent = new Intent(context, NewTaskActivity.class);
                Bundle bund = new Bundle();
                bund.putString("wo_source", "EQUIPMENT");
                bund.putString("wo_source_id", "" + aEquipment.getEquipmentlistId());
                bund.putInt("pid", aEquipment.getProjectid());
                intent.putExtras(bund);
                startActivity(intent);
                break;
            case EquipmentConstants.A_TRANSFER:
                // Although it shows a fragment, transfer resets the code, so after leaving and
                // returning the home view appears instead of the transfer form.
                ActiveFragment = 0;
                fragment = new ActionEquipmentTransfer();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.A_ASSIGN:
                fragment = new ActionAssign();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.A_DECOMISSION:
                // Decommission is also treated as one-shot, so onResume goes back to home rather
                // than to the form.
                ActiveFragment = 0;
                fragment = new ActionDecommission();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.A_RECOMISSION:
                ActiveFragment = 0;
                // Confirming queues an UP_EQ_Recommission item, sets active to 1 and saves the
                // record. It then relabels the menu item and shows home. Since 1 is below 100, the
                // next click offers Decommission. The negative button leaves everything unchanged.
                AlertDialog answer = new AlertDialog.Builder(this).create();
                answer.setTitle(getResources().getString(R.string.PX_ASSETLABEL_recommission));
                answer.setMessage(getResources().getString(R.string.PX_are_you_sure_this_item_is_ready_for_recommissioning));
                answer.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_recommission),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface Dialog, int button) {
                                //Recommission

                                UP_EQ_Recommission item = new UP_EQ_Recommission();
                                item.setEqid(aEquipment.getEquipmentlistId());
                                item.setDate(System.currentTimeMillis() / 1000);
                                item.setBy(sess.getSession_eid());
                                Helper_EQ_Recommission.Save(context, item);

                                aEquipment.setActive(1);
                                Helper_EquipmentListRealm.Update(context, aEquipment);
                                setActionMenu();
                                processAction(EquipmentConstants.T_HOME);
                            }
                        });
                answer.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_leave_decommissioned),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface Dialog, int button) {
                                //Cancelled
                            }
                        });
                answer.setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_info_circle), context.getResources().getColor(R.color.md_grey_700)));
                answer.show();
                break;
            case EquipmentConstants.A_TRANSFERLOCATION:
                ActiveFragment = 0;
                fragment = new ActionEquipmentLocationTransfer();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.A_NOTES:
                fragment = new ActionNotes();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            // Delegates to app_Permissions, and the chosen image comes back through
            // onActivityResult. The code is not reset here because that handler sets T_HOME before
            // onResume runs.
            case EquipmentConstants.A_UPLOAD_PICTURE:
                loadImagefromGallery();
                break;

            case EquipmentConstants.A_CHANGE_CATEGORY:
                fragment = new ActionChangeCategory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            // Inventory runs in its own activity with only the record id, and the code is reset so
            // that a resume shows home.
            case EquipmentConstants.A_INVENTORY_CHECK:
                Bundle checkInventory = new Bundle();
                checkInventory.putInt("eqid", aEquipment.getEquipmentlistId());
                Intent inventory = new Intent(context, InventoryCheck.class);
                inventory.putExtras(checkInventory);
                startActivity(inventory);
                ActiveFragment = 0;
                break;
            case EquipmentConstants.A_UPDATE_BARCODE:
                // The scan result returns under RC_BARCODE_CAPTURE, where the barcode is stored
                // and queued as an event.
                launchScanner();
                break;

            case EquipmentConstants.A_COST:
                fragment = new ActionCost();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.A_INSPECTIONS_MASTER:
                fragment = new Action_InspectionMaster();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.A_MAINTENANCE_MASTER:
                fragment = new Action_MaintenanceMaster();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            // Reactive maintenance opens Maintenance_Wrapper with masterid 99. onClick also
            // accepts 99 as a maintenance type that has no master record.
            case EquipmentConstants.A_MAINTENANCE_REACTIVE:
                ActiveFragment = 0;

                Bundle bundle1 = new Bundle();
                bundle1.putInt("eqid", aEquipment.getEquipmentlistId());
                bundle1.putInt("masterid", 99);

                Intent iMaint = new Intent(getApplicationContext(), Maintenance_Wrapper.class);
                iMaint.putExtras(bundle1);
                startActivity(iMaint);
                break;

            // Plain view codes keep ActiveFragment set, so onResume and recreation rebuild the
            // same fragment.
            case EquipmentConstants.T_HOME:
                fragment = new EquipmentHome();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.T_PROJECTHISTORY:
                fragment = new Equipment_ProjectHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.T_SCHEDULE_INSPECTIONS:
                fragment = new Equipment_InspectionSchedule();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.T_INSPECTION_HISTORY:
                fragment = new Equipment_InspectionsHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_MAINTENANCE_HISTORY:
                fragment = new Equipment_MaintenanceHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_COSTS:
                fragment = new Equipment_CostHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case EquipmentConstants.T_ASSIGNMENT_HISTORY:
                fragment = new Equipment_AssignmentHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_TRAINING_HISTORY:
                fragment = new Equipment_TrainingHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_SCHEDULE_MAINTENANCE:
                fragment = new Equipment_MaintenanceSchedule();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;


            case EquipmentConstants.T_WO_OPEN:
                fragment = new EquipmentWorkOrderOpen();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_WO_CLOSED:
                fragment = new EquipmentWorkOrderClosed();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_EXTRA_DETAILS:
                fragment = new EquipmentExtraDetails();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_PARENT_HISTORY:
                fragment = new Equipment_ParentHistory();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_CHILD_HISTORY:
                fragment = new Equipment_Child_History();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            case EquipmentConstants.T_COLLECTION_ITEMS:
                fragment = new Equipment_ParentCollection();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            // Unknown codes do nothing here, but ActiveFragment still holds them, and onResume
            // will pass them in again.
            default:
                break;
        }
    }

    // Called from the recommission dialog and by ActionDecommission through resetActionMenu. It
    // relies on setUpMenu having created actionDecomissionRecomission. The icons set here replace
    // the ones setUpMenu chose.
    @Override
    public void setActionMenu() {

        if (aEquipment.getActive() < 100) {
            //Action to Decommission
            actionDecomissionRecomission.setIcon(R.drawable.fa_times_circle);
            actionDecomissionRecomission.setTitle(getResources().getString(R.string.PX_decommission));
        } else {
            //Action to Recomission
            actionDecomissionRecomission.setIcon(R.drawable.fa_exchange);
            actionDecomissionRecomission.setTitle(getResources().getString(R.string.PX_recommission));
        }
    }

    // Replaces whatever fills content_frame, without a back-stack entry, so back is handled by
    // onKeyDown and not by the fragment manager. A commit after state has been saved throws, and
    // that is printed and ignored, leaving the old fragment.
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Thin wrapper so that the permission and picker logic in app_Permissions receives this
    // activity.
    public void loadImagefromGallery() {
        app_Permissions.loadImagefromGallery(EQActivity.this);
    }

    // Android delivers results before onResume. Each branch therefore sets ActiveFragment to
    // T_HOME, so the replay in onResume shows home after a scan or picture.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case util_Constants.RC_BARCODE_CAPTURE:

                try {
                    if (resultCode == RESULT_OK) {

                        // A successful scan overwrites the record's barcode locally. It then
                        // queues an "EQ_barcodeInfo" event carrying the raw text and the session's
                        // employee and company, and broadcasts "up_events". A null scan only shows
                        // a toast. A cancelled scan changes nothing.
                        String scanContent = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);

                        if (scanContent != null) {
                            if (aEquipment != null) {
                                aEquipment.setBarcode(scanContent);
                                Helper_EquipmentListRealm.Update(context, aEquipment);

                                UP_Event item = new UP_Event();
                                item.setSourceid(aEquipment.getEquipmentlistId());
                                item.setExtra(scanContent);
                                if (sess != null) {
                                    item.setBy(sess.getSession_eid());
                                    item.setCompanyid(sess.getCompany());
                                }
                                item.setSource("EQ_barcodeInfo");
                                Helper_Events.Save(context, item);

                                Intent intent = new Intent(new Intent(this, Receiver_SyncItem.class));
                                intent.setAction("com.tormevel.flexmanager.pushItem");
                                intent.putExtra("syncTYPE", "up_events");
                                context.sendBroadcast(intent);
                                Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Set even when the scan was cancelled, so any return from the scanner lands
                    // on home.
                    ActiveFragment = EquipmentConstants.T_HOME;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case util_Constants.FLEX_CAMERA:
                try {

                    if (resultCode == RESULT_OK) {

                        // Every non-null cached image name is resized, stored as the profile
                        // picture under the record's UID and written to "<eqid>.jpg", and then its
                        // cache entry is deleted. With several images each one overwrites the same
                        // UID and file, so the last readable image wins.
                        ArrayList<String> list = data.getStringArrayListExtra("pictures");

                        try {
                            for (String img : list) {

                                if (img == null) continue;

                                Bitmap aBitmap = util_Photo.readCachedImage(context, img);

                                // An unreadable image shows a toast, and its cached copy is left
                                // in place.
                                if (aBitmap != null) {
                                    Bitmap resized = util_Photo.imageResize(aBitmap, FULL_SIZE);
                                    final String pictureUID = util_NFC.generateUID("02", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), aEquipment.getEquipmentlistId());
                                    Helper_ProfilePicture.addElement(getApplicationContext(), "02", pictureUID, util_Photo.encodeImage(resized));
                                    try {
                                        String path = util_FileSystem.getPhotoPath(context, 1);
                                        File storageDir = new File(path);
                                        if (!storageDir.exists()) {
                                            storageDir.mkdirs();
                                        }

                                        // Create a media file name
                                        File mediaFile = new File(storageDir, aEquipment.getEquipmentlistId() + ".jpg");

                                        // Deleting before writing means the new JPEG, at quality
                                        // 90, fully replaces the old profile photo file.
                                        if (mediaFile.exists()) mediaFile.delete();

                                        FileOutputStream fos = new FileOutputStream(mediaFile);
                                        resized.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                        fos.flush();
                                        fos.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    util_Photo.deleteCachedImage(context, img);
                                } else {
                                    Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                                }
                            }

                            // A single broadcast after the loop pushes all queued profile
                            // pictures. Any exception from the list is swallowed and the broadcast
                            // skipped.
                            Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
                            intent.setAction("com.tormevel.flexmanager.pushItem");
                            intent.putExtra("syncTYPE", "up_profilePicture");
                            sendBroadcast(intent);
                            ActiveFragment = EquipmentConstants.T_HOME;

                        } catch (Exception e) {
                            // Unable to set picture
                        }
                    }
                    ActiveFragment = EquipmentConstants.T_HOME;

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            // The file is decoded with inSampleSize 4, which quarters each side before resizing.
            // Example: a 4000×3000 photo decodes to 1000×750, then goes to imageResize with
            // FULL_SIZE. The sync broadcast is sent even when the result was not OK.
            case 1020:
                try {

                    if (resultCode == RESULT_OK) {
                        // Get the Image from data
                        Uri selectedImage = data.getData();
                        // A null path, or a file that fails to decode, silently skips saving. The
                        // upload broadcast below still goes out.
                        String picturePath = util_Photo.getRealPathFromURI(context, selectedImage);

                        if (picturePath != null) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            Bitmap aBitmap = BitmapFactory.decodeFile(picturePath, options);

                            if (aBitmap != null) {

                                Bitmap resized = util_Photo.imageResize(aBitmap, FULL_SIZE);
                                final String pictureUID = util_NFC.generateUID("02", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), aEquipment.getEquipmentlistId());
                                Helper_ProfilePicture.addElement(getApplicationContext(), "02", pictureUID, util_Photo.encodeImage(resized));

                                try {
                                    String path = util_FileSystem.getPhotoPath(context, 1);
                                    File storageDir = new File(path);
                                    if (!storageDir.exists()) {
                                        storageDir.mkdirs();
                                    }
                                    // Create a media file name
                                    File mediaFile = new File(storageDir, aEquipment.getEquipmentlistId() + ".jpg");

                                    //Delete the existing File
                                    if (mediaFile.exists()) mediaFile.delete();

                                    FileOutputStream fos = new FileOutputStream(mediaFile);
                                    resized.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.flush();
                                    fos.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(intent);
                    ActiveFragment = EquipmentConstants.T_HOME;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Gallery pick: the bitmap is read straight from the content URI, resized to at most
            // 2048, stored as the profile picture and written to "<eqid>.jpg". Missing data or a
            // non-OK result skips the save, but the upload broadcast is still sent.
            case util_Constants.PICK_IMAGE_REQUEST:

                try {
                    if (resultCode == RESULT_OK && data != null) {


                        Uri selectedImage = data.getData();
                        String picturePath = selectedImage.getPath();
                        String orgFilename = util_Photo.getFileName(selectedImage, this);
                        // Example: "photo.JPG" gives index 5, so the extension becomes ".jpg". A
                        // name with no dot gives index -1, and the whole name is used.
                        int index = orgFilename.lastIndexOf(".");
                        String extension = orgFilename.substring(index + 1);
                        extension = "." + extension;
                        extension = extension.toLowerCase();

                        // Fallback chain for the path: the URI path, then the MediaStore DATA
                        // column, then the URI path again if the column was empty.
                        if (picturePath == null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (cursor == null) {
                                picturePath = selectedImage.getPath();
                            } else {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                                cursor.close();
                            }

                            if (picturePath == null || picturePath.isEmpty()) {
                                picturePath = selectedImage.getPath();
                            }
                        }

                        Bitmap aBitmap;

                        // Below API 28, the MediaStore.Images.Media.getBitmap call is used. From
                        // API 28, ImageDecoder decodes the same URI.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            aBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        } else {
                            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), selectedImage);
                            aBitmap = ImageDecoder.decodeBitmap(source);
                        }


                        if (aBitmap != null) {
                            Bitmap resized = util_Photo.imageResize(aBitmap, 2048);

                            if (resized != null) {
                                final String pictureUID = util_NFC.generateUID("02", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), aEquipment.getEquipmentlistId());
                                Helper_ProfilePicture.addElement(getApplicationContext(), "02", pictureUID, util_Photo.encodeImage(resized));

                                try {
                                    String path = util_FileSystem.getPhotoPath(context, 1);
                                    File storageDir = new File(path);
                                    if (!storageDir.exists()) {
                                        storageDir.mkdirs();
                                    }
                                    // Create a media file name
                                    File mediaFile = new File(storageDir, aEquipment.getEquipmentlistId() + ".jpg");

                                    //Delete the existing File
                                    if (mediaFile.exists()) mediaFile.delete();

                                    FileOutputStream fos = new FileOutputStream(mediaFile);
                                    resized.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.flush();
                                    fos.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_profilePicture");
                    sendBroadcast(intent);
                    ActiveFragment = EquipmentConstants.T_HOME;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    // Fragment callback for the header text. The null check covers calls that arrive before
    // onCreate has found the title view.
    @Override
    public void updateTitle(String title) {

        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    // Handles clicks forwarded from fragment rows and profile fields by view id. Row views carry
    // the record id as a String tag. On a View, findViewById with the view's own id returns the
    // view itself, which is how each case gets its row.
    public void onClick(View v) {
        switch (v.getId()) {

            /**
             * Clicked Inside of eq_inspections
             * */
            case R.id.master_inspection_element:
                LinearLayout lineView = (LinearLayout) v.findViewById(R.id.master_inspection_element);
                String iid = (String) lineView.getTag();

                // Chain of lookups: the inspection instance, then its master by type id, then that
                // master's questions. With no questions, only a toast appears. Example: a master
                // with getVerifyNFC() of 1 on an NFC device, opened with NFC false, goes through
                // VerifyCardActivity with action 1. With NFC true, it opens Inspection_Wrapper
                // directly.
                Equipment_Inspections aEI = Helper_Equipment_Inspections.getID(context, Integer.valueOf(iid));
                if (aEI != null) {
                    Equipment_MasterInspections aInspection_Master = Helper_EquipmentInspections_Master.getID(context, aEI.getTypeid());
                    if (aInspection_Master != null) {
                        Equipment_MasterInspection_Questions[] _questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, aInspection_Master.getEquipmentinspectionsId());
                        if (_questions != null && _questions.length > 0) {

                            Equipment_MasterInspections listitem = Helper_EquipmentInspections_Master.getID(context, aEI.getTypeid());
                            if (listitem != null) {
                                PackageManager pm = context.getPackageManager();
                                if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                    boolean autoaccept = false;
                                    if (listitem.getVerifyNFC() == 1 && !NFC) {
                                        autoaccept = true;
                                    }
                                    if (autoaccept) {
                                        Intent intent = new Intent(context, VerifyCardActivity.class);
                                        intent.putExtra("mid", aEI.getTypeid());
                                        intent.putExtra("eqid", aEquipment.getEquipmentlistId());
                                        intent.putExtra("action", 1);
                                        intent.putExtra("iid", Integer.valueOf(iid));
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, Inspection_Wrapper.class);
                                        intent.putExtra("mid", aEI.getTypeid());
                                        intent.putExtra("eqid", aEquipment.getEquipmentlistId());
                                        intent.putExtra("iid", Integer.valueOf(iid));
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(context, Inspection_Wrapper.class);
                                    intent.putExtra("mid", aEI.getTypeid());
                                    intent.putExtra("eqid", aEquipment.getEquipmentlistId());
                                    intent.putExtra("iid", Integer.valueOf(iid));
                                    startActivity(intent);
                                }
                            }
                        } else {
                            Toast.makeText(context, R.string.PX_no_question_set, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            /**
             * Clicked Inside of masterview list
             * */
            case R.id.master_inspections_element:
                LinearLayout lineView2 = (LinearLayout) v.findViewById(R.id.master_inspections_element);
                String id = (String) lineView2.getTag();

                // Starting from the master list, the tag is the master id itself. No "iid" is
                // passed, which tells the wrappers that no existing inspection instance is
                // involved.
                Equipment_MasterInspection_Questions[] _questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, Integer.parseInt(id));
                if (_questions != null && _questions.length > 0) {
                    Equipment_MasterInspections listitem = Helper_EquipmentInspections_Master.getID(context, Integer.parseInt(id));
                    if (listitem != null) {
                        PackageManager pm = context.getPackageManager();
                        if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                            boolean autoaccept = false;
                            if (listitem.getVerifyNFC() == 1 && !NFC) {
                                autoaccept = true;
                            }

                            if (autoaccept) {
                                Intent intent = new Intent(context, VerifyCardActivity.class);
                                intent.putExtra("eqid", aEquipment.getEquipmentlistId());
                                intent.putExtra("mid", Integer.valueOf(id));
                                intent.putExtra("action", 1);
                                startActivity(intent);
                            } else {
                                Bundle bunde = new Bundle();
                                bunde.putInt("eqid", aEquipment.getEquipmentlistId());
                                bunde.putInt("mid", Integer.valueOf(id));

                                Intent intent = new Intent(getApplicationContext(), Inspection_Wrapper.class);
                                intent.putExtras(bunde);
                                startActivity(intent);
                            }
                        } else {
                            Bundle bunde = new Bundle();
                            bunde.putInt("eqid", aEquipment.getEquipmentlistId());
                            bunde.putInt("mid", Integer.valueOf(id));

                            Intent intent = new Intent(getApplicationContext(), Inspection_Wrapper.class);
                            intent.putExtras(bunde);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.PX_no_question_set, Toast.LENGTH_SHORT).show();
                }

                break;


            // The tag is the maintenance instance id, passed on as "mid". Unlike inspections, the
            // NFC flag is not consulted, so getVerifyNFC() of 1 on an NFC device always goes
            // through VerifyCardActivity with action 3.
            case R.id.master_maintenanceactive_element:
                LinearLayout lineView3 = (LinearLayout) v.findViewById(R.id.master_maintenanceactive_element);
                String mid = (String) lineView3.getTag();
                Bundle bunde = new Bundle();
                bunde.putInt("eqid", aEquipment.getEquipmentlistId());
                bunde.putInt("mid", Integer.valueOf(mid));

                Equipment_Maintenance aEM = Helper_Equipment_Maintenance.getID(context, Integer.valueOf(mid));

                if (aEM != null) {
                    Equipment_MasterMaintenance aMaint_Master = Helper_EquipmentMaintenance_Master.getID(context, aEM.getTypeid());
                    if (aMaint_Master != null) {
                        PackageManager pm = context.getPackageManager();
                        if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                            if (aMaint_Master.getVerifyNFC() == 1) {
                                /*Start the NFC CARD*/
                                Intent intent = new Intent(context, VerifyCardActivity.class);
                                intent.putExtra("eqid", aEquipment.getEquipmentlistId());
                                intent.putExtra("mid", Integer.valueOf(mid));
                                intent.putExtra("action", 3);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(context, Maintenance_Wrapper.class);
                                intent.putExtras(bunde);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, Maintenance_Wrapper.class);
                            intent.putExtras(bunde);
                            startActivity(intent);
                        }
                    } else {
                        //Reactive maintenance has no master record
                        if (aEM.getTypeid() == 99) {
                            Intent intent = new Intent(context, Maintenance_Wrapper.class);
                            intent.putExtras(bunde);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, R.string.PX_maintenance_type_missing, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            // Same NFC rule as active maintenance, but the id travels under "masterid" rather than
            // "mid". An unknown master does nothing.
            case R.id.master_maintenancemastater_element:
                LinearLayout lineView4 = (LinearLayout) v.findViewById(R.id.master_maintenancemastater_element);
                String master_id = (String) lineView4.getTag();
                Bundle bunde1 = new Bundle();
                bunde1.putInt("eqid", aEquipment.getEquipmentlistId());
                bunde1.putInt("masterid", Integer.valueOf(master_id));
                Equipment_MasterMaintenance aMaint_Master = Helper_EquipmentMaintenance_Master.getID(context, Integer.valueOf(master_id));
                if (aMaint_Master != null) {
                    PackageManager pm = context.getPackageManager();
                    if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                        if (aMaint_Master.getVerifyNFC() == 1) {
                            /*Start the NFC CARD*/
                            Intent intent = new Intent(context, VerifyCardActivity.class);
                            intent.putExtra("eqid", aEquipment.getEquipmentlistId());
                            intent.putExtra("masterid", Integer.valueOf(master_id));
                            intent.putExtra("action", 3);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, Maintenance_Wrapper.class);
                            intent.putExtras(bunde1);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, Maintenance_Wrapper.class);
                        intent.putExtras(bunde1);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.profile_coordinates_icon:
                ImageView aImage = (ImageView) v.findViewById(R.id.profile_coordinates_icon);
                if (aImage == null) {
                    return;
                }

                // The tag is used as a geo query. Example: a tag of "51.5,-0.12" gives
                // "geo:0,0?q=51.5,-0.12". With no map handler installed, the click is ignored.
                String cords = "geo:0,0?q=" + aImage.getTag().toString();
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(cords));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //No handler intent
                }
                break;

            case R.id.profile_email:
                TextView emailAddress = (TextView) v.findViewById(R.id.profile_email);
                String email = (String) emailAddress.getText();
                try {
                    // Opens a chooser for a mailto intent, so the user picks the mail app. With no
                    // handler, nothing happens.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", email, null)), "Send email..."));
                } catch (ActivityNotFoundException e) {

                }
                break;

            case R.id.profile_opmanual:
                ImageButton aManual = (ImageButton) v.findViewById(R.id.profile_opmanual);
                String url = (String) aManual.getTag();
                // Only a non-empty URL tag is opened. An empty tag, or no viewer installed, means
                // the click does nothing.
                if (url != null && !url.equalsIgnoreCase("")) {
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //No handler intent for
                    }
                }

                break;
            case R.id.profile_view_parent:
                ImageView aImage1 = (ImageView) v.findViewById(R.id.profile_view_parent);
                if (aImage1 == null) {
                    return;
                }

                // Opens the parent record in a new EQActivity on top of this one. The new
                // instance's onCreate replaces the shared static record.
                String pid = aImage1.getTag().toString();

                Intent intent_parent = new Intent(this, EQActivity.class);
                Bundle bundle_ = new Bundle();
                bundle_.putInt("eqid", Integer.parseInt(pid));
                bundle_.putInt("LIST_TYPE", 1001);

                intent_parent.putExtras(bundle_);

                startActivity(intent_parent);
                break;

            case R.id.profile_telephone:
                TextView telephone = (TextView) v.findViewById(R.id.profile_telephone);
                if (telephone == null) {
                    return;
                }
                String phone = (String) telephone.getText();
                // Numbers without a leading plus get one. Example: "441234" becomes "+441234"
                // before app_Permissions asks for call permission.
                if (!phone.startsWith("+")) {
                    phone = "+" + phone;
                }

                app_Permissions.getCallPermissions(this, phone);
                break;

            case R.id.profile_emergency_contact_number:
                TextView telephone2 = (TextView) v.findViewById(R.id.profile_emergency_contact_number);
                if (telephone2 == null) {
                    return;
                }
                String _tel = (String) telephone2.getText();
                if (!_tel.startsWith("+")) {
                    _tel = "+" + _tel;
                }
                app_Permissions.getCallPermissions(this, _tel);
                break;

        }

    }

    // Back on the home view, or in restricted mode, clears the shared record and lets super close
    // the activity. From any other view, back returns to home and consumes the key by returning
    // false. Repeated key events skip this logic and go straight to super.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getRepeatCount() == 0) {
                if (ASSET_RESTRICTED || ActiveFragment == EquipmentConstants.T_HOME) {
                    aEquipment = null;
                } else {
                    processAction(EquipmentConstants.T_HOME);
                    return false;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // Scanner launch and its permissions live in app_Permissions. The result arrives as
    // RC_BARCODE_CAPTURE.
    public void launchScanner() {
        app_Permissions.launchScanner(EQActivity.this);
    }


    // Every touch or key on a shared device checks whether the session should end, and finishes
    // the activity when CheckSession.killSession returns true. Devices flagged as personal skip
    // the check.
    @Override
    public void onUserInteraction() {

        if (sess != null) {
            if (cState != null) {
                //Personal
                if (!cState.getPersonalDevice()) {
                    try {
                        if (CheckSession.killSession(sess, context, cState)) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Closes the static Realm only if it is still open, then clears the static instance so
    // getInstance() returns null.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        instance = null;
    }

}
