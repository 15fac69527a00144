/*
 * Runs one equipment inspection on the device, from opening or creating its local record to
 * submitting or postponing it. It seeds the record's answers and swaps screens into a single
 * content frame from a slide-out menu. The screens are assessment, attachments, comments,
 * odometer, signature, costs, follow-up actions and a location map. Nearly every screen change
 * goes through processAction, which stores the chosen code in ActiveFragment so that resume, the
 * back key and saved state can bring the same screen back. The equipment, the inspection record
 * and the active code live in static fields that hosted screens reach through callbacks and
 * getEquipment. Finish and postpone run a background task that validates and persists the record,
 * marks the scheduled inspection and broadcasts a sync request, while location comes from a
 * LocationManager listener that starts after permission is granted and stops in onPause.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexeq.ui.inspection.slidingmenu.InspectionConstants;
import com.tormevel.flexsummary.flexeq.ui.inspection.view.ActionCost;
import com.tormevel.flexsummary.flexeq.ui.inspection.view.EquipmentCost;
import com.tormevel.flexsummary.flexeq.ui.inspection.view.Inspection;
import com.tormevel.flexsummary.flexeq.ui.inspection.view.InspectionSignature;
import com.tormevel.flexsummary.flexeq.ui.inspection.view.Inspection_Comment;
import com.tormevel.flexsummary.flexeq.ui.inspection.view.Inspection_ODO;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.EquipmentHome;
import com.tormevel.flexsummary.utils.ConnectionDetector;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionAnswers;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionAnswers;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

/**
 * The activity implements the callback interfaces of the screens it hosts, so each screen can set
 * the title bar text, write inspection fields back, request an action or open the gallery and
 * camera on this activity. The title callbacks shown here, updateTitle and doTitle, both write
 * tv_title, and only once onCreate has found it.
 */
public class Inspection_Wrapper extends BaseActivity implements LocationListener, Inspection.EQSetTitle, Inspection_Comment.EQSetTitle,
        Inspection_ODO.EQSetTitle, Inspection.EQIUpdate, Inspection_Comment.EQIUpdate,
        CorrectiveActionFragment.updateTitle, Inspection_ODO.EQIUpdate, EquipmentHome.EQSetTitle,
        EquipmentHome.ProcessAction, InspectionSignature.EQSetTitle, InspectionSignature.updateSignature,
        ActionCost.ProcessAction, ActionCost.updateTitle, EquipmentCost.updateTitle, SectionPhotosAll.updateTitle,
        SectionPhotosAll.processActionGallery, util_Dialog.onDialogSelected, util_Dialog.onDialogDeletedSelected, app_Permissions.onPermissionAccepted {
    /**
     * Key for the equipment id. It is used for fragment argument bundles and saved instance state,
     * and the same literal "eqid" is read from the launching intent.
     */
    public static final String ARG_STRING_ITEM_ID = "eqid";
    /**
     * The application context, set in onCreate and static. Helpers, toasts and both background
     * tasks use it, so they do not depend on this activity instance.
     */
    static Context context;
    /**
     * Code of the screen or action requested most recently, written by processAction and
     * menuClicked. dispatchTouchEvent, onResume and onKeyDown read it, and it is saved as
     * "activeFragment". Because it is static, every instance of this activity shares it.
     */
    private static long ActiveFragment;
    /**
     * The equipment being inspected, shared statically with hosted screens through getEquipment.
     * If it is null after onCreate's lookup, the activity finishes before building anything else.
     */
    private static EquipmentList aEquipment;
    /**
     * The local upload record for this inspection. setupNewInspection creates or loads it, and
     * onCreate reloads it from the saved "liid". Its local id keys the answers, photos, costs,
     * corrective actions and time record made here.
     */
    private static UP_EQI_Inspection iInspection;
    /**
     * __mid is the master inspection id, taken from the "mid" extra or the saved "masterID". liid
     * is the local record id from the "LOCALIID" extra; when it is positive, setupNewInspection
     * reopens that record instead of building a new one.
     */
    int __mid, liid;
    Boolean availableSpace;
    Dialog dialog;
    String latitude;
    String longitude;
    TextView locationText;
    Button title_bar_left_menu;
    TextView tv_title;
    /**
     * Persisted connection state and session. Both are read in onCreate and again on each resume
     * that passes the GPS check. The session supplies the inspector id and company stamped on the
     * record and on time records.
     */
    ConnectionState cState = null;
    Session sess = null;
    /**
     * Stays true until the inspection record is resolved. setupNewInspection acts only while it is
     * true, and both tasks set it back to true after a successful save.
     */
    boolean _NEW = true;
    /**
     * Set after the first finish or postpone attempt in which storing the location threw. The next
     * attempt then goes ahead without waiting for a location.
     */
    boolean locSubmitCount = false;
    String fullPath = "";
    ImageView iv;
    Bundle parameters;
    ConnectionDetector cd;
    private ResideMenu resideMenu;
    ResideMenuItem itemHome, itemAssesment, itemPicture, itemComments, itemFinish, itemPospone, itemOdo, itemSignature, itemCheckLocation, itemCost, itemWo;
    /**
     * A single listener serves every menu item; menuClicked tells the items apart by object
     * identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            menuClicked(view);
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
     * Static accessor for hosted screens. It returns whichever equipment was loaded last, which
     * may come from an earlier instance because the field is static.
     */
    public static EquipmentList getEquipment() {
        return aEquipment;
    }

    /**
     * Replaces the shared equipment reference. SubmitTask later writes the odometer reading
     * through aEquipment, so this also changes which equipment object that write updates.
     */
    public static void updateEquipment(EquipmentList fEquipment) {
        aEquipment = fEquipment;
    }

    /**
     * Resolves equipment and inspection either from saved state, which holds only ids, or from
     * intent extras. It then creates or loads the record, builds the menu and sets the title. The
     * order matters: setUpMenu reads iInspection's master to decide which items exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_left);

        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Restore path: the objects are reloaded from the local stores by the ids that
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, savedInstanceState.getInt(ARG_STRING_ITEM_ID));

            // This liid is a local variable. When it is positive, the record is loaded directly
            // here and _NEW is cleared, which stops setupNewInspection from running again.
            int liid = savedInstanceState.getInt("liid", -1);

            if (liid > 0) {
                iInspection = Helper_EQI_Inspection.getInspection(context, liid);
                _NEW = false;
            }

            // Without a saved code the screen falls back to I_HOME; photoEditQid, __mid,
            // createTime and finishWo are restored next to it.
            ActiveFragment = savedInstanceState.getLong("activeFragment", InspectionConstants.I_HOME);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            __mid = savedInstanceState.getInt("masterID", 0);
            createTime = savedInstanceState.getBoolean("createTime", true);
            finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
        } else {
            // Fresh launch: the record is resolved later in setupNewInspection, and the first
            // screen requested is the assessment.
            _NEW = true;
            parameters = getIntent().getExtras();
            int eqid = -1;
            if (parameters != null) {
                eqid = parameters.getInt("eqid");
            }

            __mid = -1;
            if (parameters != null) {
                __mid = parameters.getInt("mid");
            }
            // Defaults to -1, so setupNewInspection creates or looks up a record unless the caller
            // passed a positive local id.
            liid = parameters.getInt("LOCALIID", -1);

            aEquipment = Helper_EquipmentListRealm.getEquipment(getApplicationContext(), eqid);
            ActiveFragment = InspectionConstants.I_ASSESSMENT;
        }


        // The equipment may be missing from the local store, for example when the id is unknown.
        // The activity then shows a toast and finishes, and the return skips the menu setup that
        // dereferences aEquipment.
        if (aEquipment == null) {
            Toast.makeText(context, getResources().getString(R.string.PX_ASSETLABEL_no_longer_available), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            tv_title = (TextView) findViewById(R.id.title_bar_text);
        }

        // Runs on every fresh start. It also runs after a restore with no positive "liid", because
        // _NEW keeps its initial true value in that case.
        if (_NEW) {
            setupNewInspection();
        }

        setUpMenu();

        if (aEquipment != null) {
            if (aEquipment.getName() != null) {
                tv_title.setText(aEquipment.getName() + " " + getResources().getString(R.string.PX_inspection));
            }
        }
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout when the keyboard opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cd = new ConnectionDetector(context);
    }

    /**
     * Builds the left slide-out menu. Some items are always present; the odometer, signature and
     * follow-up items depend on the equipment category and the master inspection. Each item is
     * added to side 0 in the order written, and all of them share onClickMenu.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        // attach the menu to the activity
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);

        resideMenu.setMenuListener(menuListener);
        // valid scale factor is between 0.0f and 1.0f. leftMenu'll be
        // scaled by this factor
        // when it's open (behind the content)
        resideMenu.setScaleValue(0.45f);

        // create menu items;
        View leftMenu = resideMenu.getLeftMenuView();

        // Widens the menu view to 80% of the screen when the width is known. For example, 1080 px
        // gives (int)(1080 * 0.80) = 864 px.
        int width = resideMenu.getScreenWidth();
        if (width > 0) {
            leftMenu.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_ASSETLABEL_overview));
        resideMenu.addMenuItem(itemHome, 0);
        itemHome.setOnClickListener(onClickMenu);

        itemAssesment = new ResideMenuItem(context, R.drawable.icon_format_list_checkbox_white, getResources().getString(R.string.PX_inspection_details));
        resideMenu.addMenuItem(itemAssesment, 0);
        itemAssesment.setOnClickListener(onClickMenu);

        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, 0);
        itemPicture.setOnClickListener(onClickMenu);

        itemComments = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComments, 0);
        itemComments.setOnClickListener(onClickMenu);

        itemCost = new ResideMenuItem(context, R.drawable.icon_creditcards_white, getResources().getString(R.string.PX_add_cost));
        resideMenu.addMenuItem(itemCost, 0);
        itemCost.setOnClickListener(onClickMenu);

        itemCheckLocation = new ResideMenuItem(context, R.drawable.icon_pin_white, getResources().getString(R.string.PX_check_location));
        resideMenu.addMenuItem(itemCheckLocation, 0);
        itemCheckLocation.setOnClickListener(onClickMenu);

        // The odometer item appears only when the equipment category has usage 1. SubmitTask uses
        // the same condition to require a non-zero reading.
        EquipmentCategory equipmentCategory = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());

        if (equipmentCategory != null) {
            if (equipmentCategory.getUsage() == 1) {
                itemOdo = new ResideMenuItem(context, R.drawable.icon_speedo_white, getResources().getString(R.string.PX_oDO_reading));
                resideMenu.addMenuItem(itemOdo, 0);
                itemOdo.setOnClickListener(onClickMenu);
            }
        }

        // The master is taken from the record's mid. A null iInspection or an unknown mid leaves
        // master null, and the global option alone then decides the signature item.
        Equipment_MasterInspections master = null;
        if (iInspection != null) {
            master = Helper_EquipmentInspections_Master.getID(context, iInspection.getMid());
        }

        // An override of 20 always adds the signature item, and 10 never does. Any other value
        // falls back to the EQI_APP_signature option equal to "1". SubmitTask applies the same
        // rules when it demands a signature.
        if (master != null) {
            if (master.getAppSigOverride() == 20) {
                itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
                resideMenu.addMenuItem(itemSignature, 0);
                itemSignature.setOnClickListener(onClickMenu);
            } else if (master.getAppSigOverride() != 10 && master != null) {
                String signature = Helper_FlexOption.getID(context, "EQI_APP_signature");
                if (signature != null) {
                    if (signature.equalsIgnoreCase("1")) {
                        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
                        resideMenu.addMenuItem(itemSignature, 0);
                        itemSignature.setOnClickListener(onClickMenu);
                    }
                }
            }
        } else {
            String signature = Helper_FlexOption.getID(context, "EQI_APP_signature");
            if (signature != null) {
                if (signature.equalsIgnoreCase("1")) {
                    itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
                    resideMenu.addMenuItem(itemSignature, 0);
                    itemSignature.setOnClickListener(onClickMenu);
                }
            }
        }

        // The follow-up actions item needs master wolink 1. Any exception from the lookup is only
        // logged, so the menu is still built.
        try {
            if (master != null) {
                if (master.getWolink() == 1) {
                    itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, getResources().getString(R.string.PX_follow_up_actions));
                    resideMenu.addMenuItem(itemWo, 0);
                    itemWo.setOnClickListener(onClickMenu);
                }
            }
        } catch (Exception e) {
            L.i("MEnu", "Error");
        }

        // Finish and postpone are added after every conditional item.
        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, 0);
        itemFinish.setOnClickListener(onClickMenu);

        itemPospone = new ResideMenuItem(context, R.drawable.icon_timer_white, getResources().getString(R.string.PX_postpone));
        resideMenu.addMenuItem(itemPospone, 0);
        itemPospone.setOnClickListener(onClickMenu);

        // Right-side swiping is turned off because only the left menu is populated.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        title_bar_left_menu = findViewById(R.id.title_bar_left_menu);
        // Normally this button opens the menu. Once finishWo is set by a submit that found
        // corrective actions, the button hides itself and opens the finish dialog instead, so the
        // second submit skips the menu.
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finishWo) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                } else {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                    processAction(InspectionConstants.I_FINISH);
                }
            }
        });
    }

    /**
     * Maps the clicked item to its action code and closes the menu before switching. A view
     * matching no item leaves ActiveFragment as it was, so the current screen is simply shown
     * again.
     */
    private void menuClicked(View view) {
        if (view == itemHome) {
            ActiveFragment = InspectionConstants.I_HOME;
        } else if (view == itemAssesment) {
            ActiveFragment = InspectionConstants.I_ASSESSMENT;
        } else if (view == itemPicture) {
            ActiveFragment = InspectionConstants.I_PHOTOS;
        } else if (view == itemComments) {
            ActiveFragment = InspectionConstants.I_COMMENTS;
        } else if (view == itemCost) {
            ActiveFragment = InspectionConstants.I_ADD_COST;
        } else if (view == itemCheckLocation) {
            ActiveFragment = InspectionConstants.I_LOCATION;
        } else if (view == itemOdo) {
            ActiveFragment = InspectionConstants.I_ODO;
        } else if (view == itemSignature) {
            ActiveFragment = InspectionConstants.I_SIGNATURE;
        } else if (view == itemWo) {
            ActiveFragment = InspectionConstants.I_WO;
        } else if (view == itemFinish) {
            ActiveFragment = InspectionConstants.I_FINISH;
        } else if (view == itemPospone) {
            ActiveFragment = InspectionConstants.I_POSTPONE;
        }

        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // On the signature screen, the signature panel is registered as ignored by the menu so
            // drawing strokes there are not read as menu swipes. The event is then routed through
            // the menu's dispatch. The panel is added again on every event.
            if (ActiveFragment == InspectionConstants.I_SIGNATURE) {
                LinearLayout ignoredView;
                ignoredView = (LinearLayout) findViewById(R.id.signaturePanel);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(ignoredView);
                }
                return resideMenu.dispatchTouchEvent(ev);
            }

            // On the overview screen the bottom layout is excluded from menu gestures in the same
            // way.
            if (ActiveFragment == InspectionConstants.I_HOME) {
                RelativeLayout ignoredView = (RelativeLayout) findViewById(R.id.bottom_layout);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(ignoredView);
                }
                return resideMenu.dispatchTouchEvent(ev);
            }
            // Events on every other screen use the normal activity dispatch and do not pass
            // through resideMenu.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
            L.i("TAG", "dispatch key event exception");
        }
        return false;
    }

    /**
     * Only ids, the screen code, the edited photo id and two flags are saved. onCreate reloads
     * equipment and inspection from the local stores, so after a restore the record reflects
     * whatever a Save or Update last wrote.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (aEquipment != null) {
            savedInstanceState.putInt(ARG_STRING_ITEM_ID, aEquipment.getEquipmentlistId());
        }

        if (iInspection != null) {
            savedInstanceState.putInt("liid", iInspection.getLocalId());
        }

        savedInstanceState.putLong("activeFragment", ActiveFragment);
        savedInstanceState.putInt("activeEditPhoto", photoEditQid);
        savedInstanceState.putInt("masterID", __mid);
        savedInstanceState.putBoolean("createTime", createTime);
        savedInstanceState.putBoolean("finishWo", finishWo);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Resolves the record for a fresh inspection. A positive liid reopens that local record.
     * Otherwise a positive "iid" looks up a local record for the scheduled inspection, and failing
     * that the "mid" looks one up by equipment and master. When nothing is found, a new record is
     * filled in, saved, and seeded with answers either directly or through the copy-from-yesterday
     * prompt.
     */
    public void setupNewInspection() {
        if (_NEW) {
            // An existing local record is loaded, and its mid replaces __mid so later master
            // lookups use the record's own master.
            if (liid > 0) {
                iInspection = Helper_EQI_Inspection.getInspection(context, liid);
                _NEW = false;
                if (iInspection != null) {
                    __mid = iInspection.getMid();
                }
                return;
            } else {
                iInspection = new UP_EQI_Inspection();
                int iid = -1;
                // Bundle.getInt returns 0 for a missing key. With both extras absent, iid and
                // __mid are 0, the condition below passes, and the master lookup runs with mid 0.
                if (parameters != null) {
                    iid = parameters.getInt("iid");
                }

                __mid = -1;
                if (parameters != null) {
                    __mid = parameters.getInt("mid");
                }

                if (iid != -1 || __mid != -1) {
                    // A scheduled inspection id takes priority. If no local record exists for it
                    // in this session, a new one is linked to it and takes its master id from the
                    // scheduled row's typeid.
                    if (iid > 0) {
                        iInspection = Helper_EQI_Inspection.getInspection_InspectionID(context, iid, sess);
                        if (iInspection != null) {
                            _NEW = false;
                            return;
                        } else {
                            iInspection = new UP_EQI_Inspection();
                            iInspection.setIid(iid);
                            Equipment_Inspections i = Helper_Equipment_Inspections.getID(context, iid);
                            iInspection.setMid(i.getTypeid());
                        }
                    } else {
                        // Without a scheduled id, an unsubmitted local record is searched for by
                        // equipment and master. A hit is reused as it is, with no re-seeding of
                        // answers.
                        iInspection = Helper_EQI_Inspection.getInspection_MasterID(context, aEquipment.getEquipmentlistId(), __mid, sess);
                        if (iInspection != null) {
                            _NEW = false;
                            return;
                        } else {
                            iInspection = new UP_EQI_Inspection();
                            iInspection.setMid(__mid);
                        }
                    }
                    // New records get equipment, project, inspector and company before the first
                    // Save. The id returned by Save becomes the local id that all answers, photos
                    // and time records point to.
                    iInspection.setEqid(aEquipment.getEquipmentlistId());
                    iInspection.setProjectid(aEquipment.getProjectid());
                    iInspection.setInspector(sess.getSession_eid());
                    iInspection.setCompany(sess.getCompany());
                    liid = (int) Helper_EQI_Inspection.Save(context, iInspection);
                    iInspection.setLocalId(liid);

                    // The copy prompt is offered only when all of these hold: the master allows it
                    // (enableYesterday > 0), its frequency is 1, and at least one inspection of
                    // this equipment and project comes back from the yesterday lookup. The first
                    // result is the one copied.
                    boolean yesterday = false;

                    Equipment_MasterInspections mInspection = Helper_EquipmentInspections_Master.getID(context, iInspection.getMid());
                    if (mInspection != null) {
                        if (mInspection.getEnableYesterday() > 0) {
                            if (mInspection.getFrequency() == 1) {
                                ArrayList<Equipment_Inspections> inspections = Helper_Equipment_Inspections.getInspectionFromYesterday(context, iInspection.getProjectid(), iInspection.getEqid());
                                if (inspections != null) {
                                    if (inspections.size() > 0) {
                                        yesterday = true;
                                        inspToCopy = inspections.get(0);
                                    }
                                }
                            }
                        }
                    }

                    // Either way, setupInspectionQuestion runs in the end; through the dialog it
                    // runs only after the user picks Copy or Create new.
                    if (yesterday) {
                        copyInspection();
                    } else {
                        setupInspectionQuestion();
                    }
                }
            }
        }
    }

    /**
     * The earlier inspection whose answers are copied when the user accepts the copy prompt.
     */
    Equipment_Inspections inspToCopy = null;
    Equipment_MasterFrequency frequency = null;

    /**
     * Creates one answer row per master question for the current record, then optionally
     * overwrites the rows with the previous inspection's answers. Finally it unlocks orientation
     * and opens the assessment screen. Which defaults are written depends on the
     * EQI_replaceToggles option and the master's appdefault flag.
     */
    public void setupInspectionQuestion() {
        String replace = Helper_FlexOption.getID(context, "EQI_replaceToggles");

        // Default answers are used unless the EQI_replaceToggles option is exactly "1", compared
        // case-insensitively. A missing option counts as not "1".
        if (replace == null || !replace.equalsIgnoreCase("1")) {
            Equipment_MasterInspections mInspection = Helper_EquipmentInspections_Master.getID(context, iInspection.getMid());

            // With appdefault 1, questions of type 10, 3, 7, 11 or 8 take the master question's
            // own default answer. Other types are saved with no answer.
            if (mInspection != null && mInspection.getAppdefault() == 1) {
                Equipment_MasterInspection_Questions[] questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, iInspection.getMid());
                if (questions != null) {
                    if (questions.length > 0) {
                        for (Equipment_MasterInspection_Questions s : questions) {
                            UP_EQI_Answer answer = new UP_EQI_Answer();
                            answer.setLiid(iInspection.getLocalId());
                            answer.setType(s.getEquipmentinspectionquestionsId());

                            if (s.getType() == 10 ||
                                    s.getType() == 3 ||
                                    s.getType() == 7 ||
                                    s.getType() == 11 ||
                                    s.getType() == 8) {
                                answer.setAnswer(s.getDefaultAnswer());
                            }

                            Helper_EQI_Answer.Save(context, answer);
                        }
                    }
                }
            } else {
                // Otherwise types 3, 7, 10 and 11 get fixed preset strings and every other type is
                // left unanswered.
                Equipment_MasterInspection_Questions[] questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, iInspection.getMid());
                for (Equipment_MasterInspection_Questions s : questions) {
                    UP_EQI_Answer answer = new UP_EQI_Answer();
                    answer.setLiid(iInspection.getLocalId());
                    answer.setType(s.getEquipmentinspectionquestionsId());

                    if (s.getType() == 3) {
                        answer.setAnswer("F");
                    }

                    if (s.getType() == 7) {
                        answer.setAnswer("N");
                    }

                    if (s.getType() == 10) {
                        answer.setAnswer("Fa");
                    }

                    if (s.getType() == 11) {
                        answer.setAnswer("De");
                    }

                    Helper_EQI_Answer.Save(context, answer);
                }
            }
            // When copy was chosen, the record is flagged as a copy. Each seeded answer whose
            // question id has an answer in inspToCopy takes that answer and status, and also its
            // comment when it is not null. This step runs only on the default-answer path, not
            // when EQI_replaceToggles is "1".
            if (copy) {
                iInspection.setYeasterdayInspection(1);
                Helper_EQI_Inspection.Update(context, iInspection);
                UP_EQI_Answer[] answers = Helper_EQI_Answer.getAll(context, iInspection.getLocalId());
                for (UP_EQI_Answer a : answers) {
                    Equipment_InspectionAnswers answer = Helper_Equipment_InspectionAnswers.getAnswer(context, inspToCopy.getEquipmentinspectionId(), a.getType());
                    if (answer != null) {
                        a.setAnswer(answer.getAnswer());
                        a.setStatus(answer.getStatus());

                        if (answer.getComment() != null) {
                            a.setComment(answer.getComment());
                        }

                        Helper_EQI_Answer.Update(context, a);
                    }
                }
            }
        } else {
            // With EQI_replaceToggles set to "1", types 3, 7, 10 and 11 start with an empty answer
            // instead of a preset.
            Equipment_MasterInspection_Questions[] questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, iInspection.getMid());
            for (Equipment_MasterInspection_Questions s : questions) {
                UP_EQI_Answer answer = new UP_EQI_Answer();
                answer.setLiid(iInspection.getLocalId());
                answer.setType(s.getEquipmentinspectionquestionsId());

                if (s.getType() == 3) {
                    answer.setAnswer("");
                }

                if (s.getType() == 7) {
                    answer.setAnswer("");
                }

                if (s.getType() == 10) {
                    answer.setAnswer("");
                }

                if (s.getType() == 11) {
                    answer.setAnswer("");
                }

                Helper_EQI_Answer.Save(context, answer);
            }
        }

        // Marks the record as resolved and releases the orientation lock set by copyInspection
        // before showing the assessment.
        _NEW = false;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        processAction(InspectionConstants.I_ASSESSMENT);
    }

    /**
     * Holds the choice from the copy prompt; setupInspectionQuestion reads it.
     */
    boolean copy = false;

    /**
     * Asks whether to reuse the previous day's results. The decision acts through the two button
     * handlers, which set copy and then call setupInspectionQuestion.
     */
    public boolean copyInspection() {
        // Locks the screen to the current orientation while the dialog is open, so a rotation does
        // not recreate the activity in mid-choice. setupInspectionQuestion unlocks it.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.PX_previous_inspection_history));

        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(R.string.PX_would_you_like_to_use_the_inspection_results_from_the_previous_day));

        // Setting Positive "Copy" Button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_copy),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        copy = true;
                        setupInspectionQuestion();
                    }
                });

        // Setting Negative "Create new" Button
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_create_new),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        copy = false;
                        setupInspectionQuestion();
                    }
                });

        AwsomeFontDrawable iconn = new AwsomeFontDrawable(this, R.string.fa_info_circle_solid, true, false);
        iconn.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        iconn.setTextSize(25);

        alertDialog.setIcon(iconn);
        alertDialog.show();

        return copy;
    }

    /**
     * True until the first resume that passes the GPS check opens a time record. The flag is saved
     * in instance state, so a restore does not open a second one.
     */
    Boolean createTime = true;

    /**
     * Extends the session, decides whether GPS is required and sends the user to location settings
     * if the GPS provider is off. Otherwise it shows the active screen again, requests location
     * permission and opens the time record once. Leaving for settings skips all of this until the
     * next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // 3600000 ms pushes the session timeout one hour past now.
            sess.setSession_timeout(System.currentTimeMillis() + 3600000);
            util_Persist.storeSession(context, sess);
        } catch (Exception e) {
            e.printStackTrace();
        }

        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // GPS is required unless the EQI_includeGPS option is "0". A missing option counts as
        // required.
        String includeGPS = Helper_FlexOption.getID(context, "EQI_includeGPS");
        if (includeGPS != null) {
            if (includeGPS.equalsIgnoreCase("0")) {
                gpsRequired = false;
            } else {
                gpsRequired = true;
            }
        } else {
            gpsRequired = true;
        }

        if (!enabled && gpsRequired) {
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            cState = util_Persist.retrieveConnectionState(context);
            sess = util_Persist.retrieveSession(context);
            // Screen codes above 0 are shown again. Code 1122 is deferred 500 ms through handler
            // and r; every other code is shown at once. Exceptions here are ignored.
            if (ActiveFragment > 0) {
                try {
                    if (ActiveFragment == 1122) {
                        handler.postDelayed(r, 500);
                    } else {
                        L.i("MAP", "resume active fragment");
                        processAction(ActiveFragment);
                    }
                } catch (Exception e) {
                }
            }

            // Once permission is granted, onPermissionAccepted calls getLocation, which starts
            // updates and may reopen a pending map.
            if (gpsRequired) {
                app_Permissions.getGPSPermissions(this, this);
            }

            // The time record is keyed to this inspection's local id with source "EQI". Its start
            // GPS is set only if a location is already known and GPS is required, so the first
            // resume usually has no start position.
            if (createTime) {
                UP_TER_TimeManagement time = new UP_TER_TimeManagement();
                if (sess == null) {
                    sess = util_Persist.retrieveSession(context);
                }

                time.setCompanyid(sess.getCompany());
                time.setEmployeeid(sess.getSession_eid());
                time.setSourceid(iInspection.getLocalId());
                time.setSource("EQI");

                try {
                    if (location != null && gpsRequired) {
                        time.setStartgps(location.getLatitude() + "," + location.getLongitude());
                    }
                } catch (Exception e) {

                }
                time.setStarttime(System.currentTimeMillis());

                Helper_UP_TER_Time.Save(context, time);

                createTime = false;
            }
        }
    }

    /**
     * Shows the active screen after a delay; onResume uses it for code 1122.
     */
    Handler handler = new Handler();
    Runnable r = new Runnable() {
        @Override
        public void run() {
            try {
                processAction(ActiveFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set when the location dialog opened before any fix was known. getLocation then reopens
     * I_LOCATION, and the dialog's OK button clears the flag.
     */
    Boolean pendingMap = false;

    /**
     * Central dispatcher for screens and actions. Every fragment receives finishWo, the equipment
     * id and, when present, the local inspection id. Most cases unlock orientation and replace the
     * content frame. Location, postpone and finish instead show a dialog over the current screen.
     */
    @Override
    public void processAction(long action) {
        Bundle b = new Bundle();
        b.putBoolean("finishWo", finishWo);
        b.putInt(ARG_STRING_ITEM_ID, aEquipment.getEquipmentlistId());
        if (iInspection != null) {
            b.putInt("liid", iInspection.getLocalId());
        }

        // The code is stored before switching, so the back key, onResume and saved state see the
        // requested screen even when the case only shows a dialog.
        ActiveFragment = action;

        switch ((int) action) {
            case InspectionConstants.I_HOME:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Fragment home = new EquipmentHome();
                b.putString("screen", "inspection");
                home.setArguments(b);
                switchContent(home);
                break;
            // Photos and corrective actions get app 11 and the local inspection id as "aid", so
            // attachments are tied to this record.
            case InspectionConstants.I_PHOTOS:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                SectionPhotosAll photos = new SectionPhotosAll();
                b.putInt("app", 11);
                b.putInt("aid", iInspection.getLocalId());
                photos.setArguments(b);
                switchContent(photos);
                break;
            // Without a record the assessment case does nothing, and the previous content stays
            // visible.
            case InspectionConstants.I_ASSESSMENT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                if (iInspection != null) {
                    b.putInt("mid", iInspection.getMid());
                    Inspection assessment = new Inspection();
                    assessment.setArguments(b);
                    switchContent(assessment);
                }
                break;
            case InspectionConstants.I_WO:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Fragment wo = new CorrectiveActionFragment();
                b.putInt("app", 11);
                b.putInt("aid", iInspection.getLocalId());
                wo.setArguments(b);
                switchContent(wo);
                break;
            case InspectionConstants.I_SIGNATURE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Fragment signature = new InspectionSignature();
                signature.setArguments(b);
                switchContent(signature);
                break;
            case InspectionConstants.I_COMMENTS:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Inspection_Comment comments = new Inspection_Comment();
                comments.setArguments(b);
                switchContent(comments);
                break;
            case InspectionConstants.I_ODO:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Inspection_ODO odo = new Inspection_ODO();
                odo.setArguments(b);
                switchContent(odo);
                break;
            // Any open map dialog is cancelled first, so repeated calls, such as from getLocation,
            // leave only one on screen.
            case InspectionConstants.I_LOCATION:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }

                dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.map);
                iv = (ImageView) dialog.findViewById(R.id.last_location_map);
                TextView tvOK = (TextView) dialog.findViewById(R.id.ok);
                locationText = (TextView) dialog.findViewById(R.id.last_location__text);

                // Without a network connection, a note says the map needs one; the coordinates
                // text is still filled from the location.
                Boolean isInternetPresent = cd.isConnectingToInternet();
                TextView internetText = (TextView) dialog.findViewById(R.id.internet_text);

                if (isInternetPresent) {
                    internetText.setVisibility(View.GONE);
                } else {
                    internetText.setVisibility(View.VISIBLE);
                    internetText.setText(getResources().getString(R.string.PX_network_connection_is_nessesary_to_see_map));
                }

                // If the GPS provider is off, location settings open and the dialog shows without
                // its OK handler or map request.
                boolean enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    // With no fix yet, permission is requested again so that getLocation runs, and
                    // pendingMap makes getLocation reopen this dialog once it has tried for a fix.
                    if (location == null) {
                        app_Permissions.getGPSPermissions(this, this);
                    }

                    if (location != null) {
                        pendingMap = false;
                        latitude = Double.toString(location.getLatitude());
                        longitude = Double.toString(location.getLongitude());
                        locationText.setText(getResources().getString(R.string.PX_location) + ": " + getResources().getString(R.string.PX_latitude) + " " + latitude + ",  " + getResources().getString(R.string.PX_longitude) + " " + longitude + ",  " + getResources().getString(R.string.PX_last_updated) + " " +
                                util_Date.getDate(location.getTime(), "", true));
                    } else {
                        pendingMap = true;
                    }

                    // The map thumbnail uses the latitude and longitude strings, which keep values
                    // from an earlier fix when the current location is null.
                    new GoogleMapThumbnailAsyncTask(this, iv, latitude, longitude).execute();

                    // OK closes the dialog and resets the active code to the assessment. Without
                    // that reset, onResume would keep reopening the map.
                    tvOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && !isFinishing()) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            pendingMap = false;
                            ActiveFragment = InspectionConstants.I_ASSESSMENT;
                            dialog = null;
                        }
                    });
                }

                // The dialog is shown only while the activity is not finishing; showing a window
                // for a finishing activity can fail.
                if (!isFinishing()) {
                    if (dialog != null) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
                break;
            case InspectionConstants.I_ADD_COST:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Fragment cost = new EquipmentCost();
                cost.setArguments(b);
                switchContent(cost);
                break;
            // The postpone dialog leads to PostponeTask, which saves the record with status 5 and
            // submitted 1 after its own checks.
            case InspectionConstants.I_POSTPONE: //POSPONE INSPECTION
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                AlertDialog alertDialog = new AlertDialog.Builder(
                        this).create();

                // Setting Dialog Title
                alertDialog.setTitle(getResources().getString(R.string.PX_finish_inspection));

                // Setting Dialog Message
                alertDialog.setMessage(getResources().getString(R.string.PX_postpone_inspection));

                // Setting Positive "Postpone" Button
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_postpone),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                // Traced: when setting the coordinates throws and locSubmitCount
                                // is false, a wait toast appears, locSubmitCount becomes true and
                                // nothing is submitted. The next press finds locSubmitCount true
                                // and submits. A null location simply skips the coordinates and
                                // counts as stored.
                                Boolean locationStored = false;

                                try {
                                    if (location != null && gpsRequired) {
                                        iInspection.setLat("" + location.getLatitude());
                                        iInspection.setLon("" + location.getLongitude());
                                    }

                                    locationStored = true;
                                } catch (Exception e) {
                                    if (!locSubmitCount) {
                                        Toast.makeText(context, getResources().getString(R.string.PX_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                if (!locationStored && !locSubmitCount) {
                                    locSubmitCount = true;
                                } else {
                                    iInspection.setInspector(sess.getSession_eid());
                                    iInspection.setDate(System.currentTimeMillis() / 1000);
                                    iInspection.setSubmitted(1);
                                    iInspection.setStatus(5);

                                    new PostponeTask(context, aEquipment, iInspection).execute();
                                }

                                // The time record for this inspection is closed with the end time,
                                // the end GPS if known, and complete -1. This happens whether or
                                // not the task was started.
                                UP_TER_TimeManagement time = Helper_UP_TER_Time.getSourceID(context, "EQI", iInspection.getLocalId());
                                if (time != null) {
                                    if (location != null && gpsRequired) {
                                        time.setEndgps(location.getLatitude() + "," + location.getLongitude());
                                    }

                                    time.setEndtime(System.currentTimeMillis());
                                    time.setComplete(-1);
                                    Helper_UP_TER_Time.Update(context, time);
                                }
                            }
                        });

                // Setting Negative "Cancel" Button
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                            }
                        });

                alertDialog.setIcon(R.drawable.fa_flag_checkered);
                alertDialog.show();
                break;
            // The submit dialog sets company, inspector, date and submitted 1 before starting
            // SubmitTask. The same single retry on location failure applies as for postpone.
            case InspectionConstants.I_FINISH: //FINISH INSPECTION
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                AlertDialog submitDialog = new AlertDialog.Builder(
                        this).create();

                // Setting Dialog Title
                submitDialog.setTitle(getResources().getString(R.string.PX_finish));

                // Setting Dialog Message
                submitDialog.setMessage(getResources().getString(R.string.PX_confirm_and_submit));

                // Setting Positive "Submit" Button
                submitDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_submit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                Boolean locationStored = false;

                                try {
                                    if (location != null && gpsRequired) {
                                        iInspection.setLat("" + location.getLatitude());
                                        iInspection.setLon("" + location.getLongitude());
                                    }

                                    locationStored = true;
                                } catch (Exception e) {
                                    if (!locSubmitCount) {
                                        Toast.makeText(context, getResources().getString(R.string.PX_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                if (!locationStored && !locSubmitCount) {
                                    locSubmitCount = true;
                                } else {
                                    if (iInspection != null) {
                                        iInspection.setCompany(sess.getCompany());
                                        iInspection.setInspector(sess.getSession_eid());
                                        iInspection.setDate(System.currentTimeMillis() / 1000);
                                        iInspection.setSubmitted(1);

                                        // A master with sign-off 1 raises submitted to 10 instead
                                        // of 1.
                                        Equipment_MasterInspections master = Helper_EquipmentInspections_Master.getID(context, iInspection.getMid());
                                        if (master != null) {
                                            if (master.getSignoff() == 1) {
                                                iInspection.setSubmitted(10);
                                            }
                                        }

                                        new SubmitTask(context, aEquipment, iInspection).execute();

                                        // Only the currently active time record for this
                                        // inspection is closed here. It is closed as soon as the
                                        // task starts, even if validation later sends the user
                                        // back to a screen.
                                        UP_TER_TimeManagement time = Helper_UP_TER_Time.getSourceID_Active(context, "EQI", iInspection.getLocalId());
                                        if (time != null) {
                                            if (location != null && gpsRequired) {
                                                time.setEndgps(location.getLatitude() + "," + location.getLongitude());
                                            }
                                            time.setEndtime(System.currentTimeMillis());
                                            time.setComplete(-1);
                                            Helper_UP_TER_Time.Update(context, time);
                                        }
                                    }
                                }
                            }
                        });

                // Setting Negative "Cancel" Button
                submitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                            }
                        });

                submitDialog.setIcon(R.drawable.fa_flag_checkered);
                submitDialog.show();
                break;
            // Shows the corrective actions screen; SubmitTask result 8 uses this after a first
            // submit finds actions.
            case InspectionConstants.I_WO_COMPLETED:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Fragment correctiveAction = new CorrectiveActionFragment();
                b.putInt("app", 11);
                b.putInt("aid", iInspection.getLocalId());
                correctiveAction.setArguments(b);
                switchContent(correctiveAction);
                break;
        }
    }

    /**
     * Replaces whatever fragment is in content_frame. Exceptions from the commit, such as a commit
     * after state has been saved, are printed and the old screen stays.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the path only in memory. It reaches storage with the next Update of the record, for
     * example through updateInspection or either task.
     */
    @Override
    public void doSignature(String signaturePath) {
        if (iInspection != null) {
            iInspection.setSignature(signaturePath);
        }
    }

    /**
     * Ignored until onCreate has found the title view.
     */
    @Override
    public void updateTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * The camera result comes back in onActivityResult under FLEX_CAMERA.
     */
    public void launchCamera(int app) {
        app_Permissions.launchCamera(this);
    }

    /**
     * Saves media picked or captured for this inspection under app 11 and its local id. Every
     * branch runs inside a try, so failures are only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case util_Constants.FLEX_CAMERA: //Camera response
                try {
                    if (resultCode != RESULT_OK) {
                        return;
                    }

                    // Each cached picture path is read back as a bitmap. Null paths are skipped,
                    // and an unreadable one shows a toast while the rest are still saved.
                    ArrayList<String> photos = data.getStringArrayListExtra("pictures");
                    for (String s : photos) {
                        if (s == null) {
                            continue;
                        }
                        Bitmap photo = util_Photo.readCachedImage(context, s);
                        if (photo != null) {
                            util_Photo.createImage(photo, this, 11, iInspection.getLocalId(), false, 0, s);
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case util_Constants.PICK_IMAGE_REQUEST: //Gallery image response
                try {
                    if (data != null) {
                        // The gallery branch relies on non-null data rather than the result code.
                        // It shows the active screen again 100 ms later on the main looper, so a
                        // photo list can pick up the new image.
                        util_Photo.pickImageRequest(data, this, 11, iInspection.getLocalId(), false, 0);

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                processAction(ActiveFragment);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case util_Constants.FLEX_CAMERA_VIDEO: //Video response
                try {
                    if (resultCode != RESULT_OK) {
                        return;
                    }

                    // Video paths come back under "videos" and are stored in the same way, with
                    // null entries skipped.
                    ArrayList<String> videos = data.getStringArrayListExtra("videos");
                    for (String s : videos) {
                        if (s == null) {
                            continue;
                        }
                        util_Photo.createVideo(s, this, 11, iInspection.getLocalId(), false, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * These wrappers start gallery or camera intents through app_Permissions; their results arrive
     * in onActivityResult.
     */
    public void loadVideofromGallery(int app) {
        app_Permissions.loadVideofromGallery(this);
    }

    public void loadImagefromGallery(int app) {
        app_Permissions.loadImagefromGallery(this);
    }

    public void launchVideoCamera(int app) {
        app_Permissions.launchVideoCamera(this);
    }

    /**
     * Writes a comment or odometer value from a hosted screen into the record and then persists
     * it. Any other type persists the record unchanged.
     */
    @Override
    public void updateInspection(int type, String value) {
        switch (type) {
            case InspectionConstants.EQI_COMMENTS: //Comments
                if (iInspection != null) {
                    iInspection.setComments(value);
                }
                break;
            case InspectionConstants.EQI_ODO: //ODO
                // An empty value stores 0. "12.5" stores 12.5. A non-number shows a toast and also
                // stores 0, which SubmitTask then treats as a missing reading when usage applies.
                double odo = 0;
                if (!value.equalsIgnoreCase("")) {
                    try {
                        odo = Double.valueOf(value);
                    } catch (NumberFormatException nfe) {
                        Toast.makeText(context, getResources().getString(R.string.PX_not_correct_value), Toast.LENGTH_SHORT).show();
                        nfe.printStackTrace();
                    }
                }
                if (iInspection != null) {
                    iInspection.setOdo(odo);
                }
                break;
        }

        if (iInspection != null) {
            Helper_EQI_Inspection.Update(context, iInspection);
        }
    }

    /**
     * Looks up an answer row by its id and overwrites its answer text.
     */
    public void saveAnswer(int type, String answer) {
        UP_EQI_Answer eqia = Helper_EQI_Answer.getID(context, type);
        eqia.setAnswer(answer);
        Helper_EQI_Answer.Update(context, eqia);
    }

    /**
     * Called by the exit dialog. Positive closes the active time record and finishes, keeping the
     * local record for later. Negative asks once more before exit without saving.
     */
    @Override
    public void onDialogSelected(int action) {
        if (action == util_Dialog.APP_BUTTON_POSITIVE) {
            if (iInspection != null) {
                UP_TER_TimeManagement time = Helper_UP_TER_Time.getSourceID_Active(context, "EQI", iInspection.getLocalId());
                if (time != null) {
                    if (location != null) {
                        time.setEndgps(location.getLatitude() + "," + location.getLongitude());
                    }
                    time.setEndtime(System.currentTimeMillis());
                    time.setComplete(-1);
                    Helper_UP_TER_Time.Update(context, time);
                }
            }

            finish();
        } else if (action == util_Dialog.APP_BUTTON_NEGATIVE) {
            util_Dialog.DeleteDialog(this, getResources().getString(R.string.PX_are_you_sure_you_want_exit_without_saving), this);
        }
    }

    /**
     * Deletes every local row for this inspection and finishes. Any selection from the delete
     * dialog reaches this code, because action is not checked.
     */
    @Override
    public void onDialogDeletedSelected(int action) {
        if (iInspection != null) {
            try {
                Helper_EQI_Inspection.deleteLocalData(context, iInspection.getLocalId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    /**
     * Back on any screen except the overview goes to the overview. On the overview it opens the
     * exit dialog. In both cases super is skipped, so the default back handling does not run from
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (ActiveFragment != InspectionConstants.I_HOME) {
                processAction(InspectionConstants.I_HOME);

                return false;
            } else {
                util_Dialog.onKeyDownDialogAll(this, getResources().getString(R.string.PX_exit_and_save_inspection), this, "");
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set on each resume from the EQI_includeGPS option. When false, no coordinates are written to
     * the record or to time records, except in onDialogSelected, which ignores it.
     */
    boolean gpsRequired;

    /**
     * Keeps the newest fix from the updates requested in getLocation. Finish, postpone, the map
     * and time records read it.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
     * Stops location updates so the listener does not run while paused; onResume requests them
     * again through the permission flow. An open map dialog is also cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (service != null) {
            service.removeUpdates(this);
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
    }

    /**
     * Location manager fetched in onResume and again in getLocation. The flags record which
     * providers were enabled on the last getLocation call.
     */
    LocationManager service;
    // flag for GPS status
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    Location location; // location
    String product;

    /**
     * Starts location updates and seeds location with a last known fix, trying the network
     * provider first and GPS only if that gave nothing. It reopens the map if it was waiting and
     * returns the current fix, which may be null.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // On devices whose build product is "razor", the network provider is never checked and
            // stays disabled for this lookup.
            if (!product.equalsIgnoreCase("razor")) {
                // getting network status
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;

                // First get location from Network Provider
                try {
                    if (isNetworkEnabled) {
                        // Updates are requested every 5000 ms or every 1 m of movement, whichever
                        // the provider applies. A SecurityException when permission is missing is
                        // printed and location is left as it was.
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
                        if (service != null) {
                            location = service
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled && location == null) {
                        service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
                        if (service != null) {
                            location = service
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the location dialog opened without a fix, it is shown again now with whatever fix
        // this call found.
        if (pendingMap) {
            processAction(InspectionConstants.I_LOCATION);
        }

        return location;
    }

    /**
     * Click handler for list rows in hosted screens. Each row carries the id it acts on in its
     * view tag, and a tag that is not a whole number makes parseInt throw.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletes the corrective action with the tag's id and reloads the actions list to drop
            // the row.
            case R.id.action_wo_item_delete: //DELETING CORRECTIVE ACTION
                TextView item_id = (TextView) v.findViewById(v.getId());
                int woid2delete = Integer.parseInt(item_id.getTag().toString());
                Helper_UP_WO_Order.deleteID(context, woid2delete);
                processAction(InspectionConstants.I_WO);
                break;
            // Opens the corrective action editor for that action, linked to this inspection as
            // module 11.
            case R.id.action_wo_item_edit: //EDITING CORRECTIVE ACTION
                TextView item_id2 = (TextView) v.findViewById(v.getId());
                int woid = Integer.parseInt(item_id2.getTag().toString());
                Intent intent = new Intent(context, CorrectiveActionActivity.class);

                Bundle b = new Bundle();
                b.putInt("woid", woid);
                b.putInt("mainid", iInspection.getLocalId());
                b.putInt("moduleid", 11);
                intent.putExtras(b);
                startActivity(intent);
                break;
            // Deletes the cost with the tag's id and reloads the costs screen.
            case R.id.action_delete_cost: //DELETING COST
                LinearLayout costId = (LinearLayout) v.findViewById(v.getId());
                int costid2delete = Integer.parseInt(costId.getTag().toString());
                Helper_EQ_Cost.deleteID(context, costid2delete);
                processAction(InspectionConstants.I_ADD_COST);
                break;
            case R.id.action_new_cost: //ADD COST button

                // A cost row is saved before its editor opens, so ActionCost gets a real id. The
                // row stores the inspection's local id as equipmentid and takes its project from
                // the record.
                UP_EQ_Cost cost = new UP_EQ_Cost();

                cost.setSource("Inspection");
                cost.setDate(System.currentTimeMillis() / 1000);
                cost.setEquipmentid(iInspection.getLocalId());
                cost.setProjectid(iInspection.getProjectid());

                int newCostId = (int) Helper_EQ_Cost.Save(context, cost);

                Bundle bundle = new Bundle();
                bundle.putInt("costid", newCostId);
                Fragment correctiveAction = new ActionCost();
                correctiveAction.setArguments(bundle);
                switchContent(correctiveAction);
                break;
            case R.id.backButton:
                processAction(InspectionConstants.I_PHOTOS);
                break;
            // The tag is split on "_" and the first part is the photo id. For example, "42_7"
            // gives 42. The id is kept in photoEditQid, which is saved in instance state.
            case R.id.image_edit:
                TextView p = (TextView) v.findViewById(v.getId());
                String para = p.getTag().toString();
                String[] pa = para.split("_");

                photoEditQid = Integer.parseInt(pa[0]);
                Intent intentToCallEditImageActivityFor = new Intent(this, EditImageActivity.class);
                intentToCallEditImageActivityFor.putExtra("photoid", photoEditQid);
                startActivity(intentToCallEditImageActivityFor);
                break;
            //VIEWING PICTURE
            case R.id.image_open:
                try {
                    TextView t = (TextView) v.findViewById(R.id.image_open);
                    String path = t.getTag().toString();
                    if (path != null && !path.equalsIgnoreCase("")) {
                        app_Permissions.image_open(this, path);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The tag is appended to a "geo:0,0?q=" URI for a map app. If no app can handle it,
            // the click does nothing.
            case R.id.profile_coordinates_icon:
                ImageView text_icon = (ImageView) v.findViewById(R.id.profile_coordinates_icon);
                if (text_icon == null) {
                    return;
                }

                String toGo = "geo:0,0?q=" + text_icon.getTag().toString();
                try {
                    Intent goog = new Intent(Intent.ACTION_VIEW, Uri.parse(toGo));
                    startActivity(goog);
                } catch (ActivityNotFoundException ex) {
                }
                break;
        }
    }

    /**
     * Opens a blank corrective action linked to this inspection as module 11.
     */
    public void addAction(View v) {
        switch (v.getId()) {
            case R.id.action_new:
                Intent intent = new Intent(context, CorrectiveActionActivity.class);
                Bundle b = new Bundle();
                b.putInt("mainid", iInspection.getLocalId());
                b.putInt("moduleid", 11);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called after an edit to reload the attachments list.
     */
    public void postEditImage() {
        processAction(InspectionConstants.I_PHOTOS);
    }

    @Override
    public void doTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * Action 1 picks a video, 2 records one, 3 picks an image and 4 takes a photo. Any other value
     * does nothing.
     */
    @Override
    public void doGallery(int action, int app) {
        switch (action) {
            case 1:
                loadVideofromGallery(app);
                break;
            case 3:
                loadImagefromGallery(app);
                break;
            case 4:
                launchCamera(app);
                break;
            case 2:
                launchVideoCamera(app);
                break;
        }
    }

    /**
     * Validates and saves a finished inspection off the main thread. It returns a code string: 2
     * for unanswered questions, 6 for failed answers without a comment, 4 for a missing signature,
     * 3 for a missing usage reading, 7 for a missing general comment and 8 for corrective actions
     * to confirm. Checks run in that order and stop at the first failure. Code 1 means saved, and
     * any exception returns its message.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        UP_EQI_Inspection iInspection;
        EquipmentList iEquipment;

        SubmitTask(Context context, EquipmentList equipment, UP_EQI_Inspection fInspection) {
            mContext = context;
            iInspection = fInspection;
            iEquipment = equipment;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // Any answer rows returned by the validation query are outstanding, and the user
                // is sent back to the assessment.
                UP_EQI_Answer[] answers = Helper_EQI_Answer.getInspectionValidated2(mContext, iInspection.getLocalId()); //WE CHECK TODOS
                if (answers != null) {
                    if (answers.length > 0) {
                        return "2";
                    }
                }

                Equipment_MasterInspections master = Helper_EquipmentInspections_Master.getID(context, iInspection.getMid());

                // The failed-comment check runs unless the master sets failComment to 0. A missing
                // master keeps the check on.
                boolean checkFailComments = true;
                if (master != null) {
                    if (master.getFailComment() == 0) {
                        checkFailComments = false;
                    }
                }

                if (checkFailComments) {
                    UP_EQI_Answer[] answersComment = Helper_EQI_Answer.getInspectionValidatedCommentMandatory(mContext, iInspection.getLocalId()); //WE CHECK FIELDS WHERE COMMENT IS REQUIRED
                    if (answersComment != null) {
                        if (answersComment.length > 0) {
                            L.i("EQI_WO", "return 6");
                            return "6";
                        }
                    }
                }

                // The signature is demanded under the same rules that decide whether setUpMenu
                // adds the signature item.
                if (master != null) {
                    if (master.getAppSigOverride() == 20) {
                        String signature = iInspection.getSignature();
                        if (signature == null || signature.equalsIgnoreCase("")) {
                            L.i("EQI", "No signature");
                            return "4";
                        }
                    } else if (master.getAppSigOverride() != 10 || master == null) {
                        String signature2 = Helper_FlexOption.getID(context, "EQI_APP_signature");
                        if (signature2 != null) {
                            if (signature2.equalsIgnoreCase("1")) {
                                String signature = iInspection.getSignature();
                                if (signature == null || signature.equalsIgnoreCase("")) {
                                    L.i("EQI", "No signature");
                                    return "4";
                                }
                            }
                        }
                    }
                } else {
                    String signature2 = Helper_FlexOption.getID(context, "EQI_APP_signature");
                    if (signature2 != null) {
                        if (signature2.equalsIgnoreCase("1")) {
                            String signature = iInspection.getSignature();
                            if (signature == null || signature.equalsIgnoreCase("")) {
                                L.i("EQI", "No signature");
                                return "4";
                            }
                        }
                    }
                }

                // When the category has usage 1, an odometer value of exactly 0 means no reading
                // was entered. Any exception, such as a missing category, skips this check.
                EquipmentCategory category = Helper_EquipmentCategory.getGroupForId(mContext, iEquipment.getCategory());

                try {
                    if (category.getUsage() == 1) {
                        if (iInspection.getOdo() == 0) {
                            return "3";
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    String generalComments = Helper_FlexOption.getID(context, "EQI_generalCommentMandatory");
                    if (generalComments != null) {
                        if (generalComments.equalsIgnoreCase("1")) {
                            String comments = iInspection.getComments();
                            if (comments == null || comments.equalsIgnoreCase("")) {
                                return "7";
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // The first submit sets finishWo and stops with 8 if this inspection has
                // corrective actions, so the user can review them. Later submits skip this check
                // because finishWo stays true, and is saved and restored.
                if (!finishWo) {
                    finishWo = true;
                    if (Helper_UP_WO_Order.haveEQICorrectiveActions(context, 11, iInspection.getLocalId())) {
                        return "8";
                    }
                }

                // The record is persisted, and the scheduled inspection is marked with status 3
                // along with the inspector and date. The scheduled row is found by iid when one is
                // linked, otherwise by equipment and master.
                Helper_EQI_Inspection.Update(mContext, iInspection);
                if (iInspection.getIid() > 0) {
                    Equipment_Inspections inspection = Helper_Equipment_Inspections.getID(mContext, iInspection.getIid());
                    if (inspection != null) {
                        inspection.setStatus(3);
                        inspection.setInspector(iInspection.getInspector());
                        inspection.setDate(iInspection.getDate());
                        Helper_Equipment_Inspections.Update(mContext, inspection);
                    }
                } else {
                    Equipment_Inspections instp = Helper_Equipment_Inspections.getEquipmentType(mContext, iInspection.getEqid(), iInspection.getMid());
                    if (instp != null) {
                        instp.setStatus(3);
                        instp.setInspector(iInspection.getInspector());
                        instp.setDate(iInspection.getDate());
                        Helper_Equipment_Inspections.Update(mContext, instp);
                    }
                }

                // The reading is copied to the equipment as text, so 1234.5 is stored as "1234.5".
                // This happens even when it is 0.
                aEquipment.setOdo("" + iInspection.getOdo());
                Helper_EquipmentListRealm.Update(context, aEquipment);

                return "1";
            } catch (Exception e) {
                return e.getMessage();
            }

        }

        /**
         * A null result, such as an exception with no message, shows the generic error. Otherwise
         * the numeric code picks the toast and the screen to return to.
         */
        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                switch (Integer.valueOf(result)) {
                    case 1: //SUCCESS
                        // Success broadcasts a push request of type "up_eqi_inspection" to the
                        // sync receiver and closes the activity.
                        _NEW = true;
                        Intent intent = new Intent(new Intent(mContext,
                                Receiver_SyncZipItem.class));
                        intent.setAction("com.tormevel.flexmanager.pushItem");
                        intent.putExtra("syncTYPE", "up_eqi_inspection");
                        sendBroadcast(intent);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 2:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_complete_questions_before_submitting), Toast.LENGTH_SHORT).show();
                        processAction(InspectionConstants.I_ASSESSMENT);
                        break;
                    case 3:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_complete_usage_reading_before_submitting), Toast.LENGTH_SHORT).show();
                        processAction(InspectionConstants.I_ODO);
                        break;
                    case 4:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_inspector_signature_required), Toast.LENGTH_SHORT).show();
                        processAction(InspectionConstants.I_SIGNATURE);
                        break;
                    case 5:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_complete_follow_up_actions), Toast.LENGTH_SHORT).show();
                        processAction(InspectionConstants.I_WO);
                        break;
                    case 6:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_a_comment_is_mandatory_if_the_question_is_marked_as_a_fail), Toast.LENGTH_SHORT).show();
                        processAction(InspectionConstants.I_ASSESSMENT);
                        break;
                    case 7:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_a_general_comment_is_mandatory), Toast.LENGTH_SHORT).show();
                        processAction(InspectionConstants.I_COMMENTS);

                        break;
                    // Shows the corrective actions and turns off left swiping. The title button is
                    // restyled with the flag icon and, as set in setUpMenu, now opens the finish
                    // dialog.
                    case 8:
                        if (finishWo) {
                            processAction(InspectionConstants.I_WO_COMPLETED);

                            if (resideMenu != null) {
                                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                            }

                            if (title_bar_left_menu != null) {
                                title_bar_left_menu.setVisibility(View.VISIBLE);
                                title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
                            }
                        }
                        break;
                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves a postponed inspection off the main thread. It returns 4 when the EQI_APP_signature
     * option demands a missing signature, 5 when there are no comments, and 1 after persisting.
     * Unlike SubmitTask it ignores the master's signature override.
     */
    private class PostponeTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        UP_EQI_Inspection iInspection;
        EquipmentList iEquipment;

        PostponeTask(Context context, EquipmentList wEquipment, UP_EQI_Inspection fInspection) {
            mContext = context;
            iInspection = fInspection;
            iEquipment = wEquipment;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String signature = Helper_FlexOption.getID(context, "EQI_APP_signature");
                if (signature != null) {
                    if (signature.equalsIgnoreCase("1")) {
                        String fSig = iInspection.getSignature();
                        if (fSig == null || fSig.equalsIgnoreCase("")) {
                            L.i("EQI", "No signature");
                            return "4";
                        }
                    }
                }

                // A postponed inspection always needs a general comment; the toast for 5 asks why
                // it was postponed.
                String comments = iInspection.getComments();
                if (comments == null || comments.equalsIgnoreCase("")) {
                    return "5";
                }

                // It persists and stamps the scheduled inspection exactly as SubmitTask does,
                // including status 3.
                Helper_EQI_Inspection.Update(mContext, iInspection);
                if (iInspection.getIid() > 0) {
                    L.i("EQI", "Clear Local from IID");
                    Equipment_Inspections inspection = Helper_Equipment_Inspections.getID(mContext, iInspection.getIid());
                    if (inspection != null) {
                        inspection.setStatus(3);
                        inspection.setInspector(iInspection.getInspector());
                        inspection.setDate(iInspection.getDate());
                        Helper_Equipment_Inspections.Update(mContext, inspection);
                    }
                } else {
                    Equipment_Inspections instp = Helper_Equipment_Inspections.getEquipmentType(mContext, iInspection.getEqid(), iInspection.getMid());
                    if (instp != null) {
                        instp.setStatus(3);
                        instp.setInspector(iInspection.getInspector());
                        instp.setDate(iInspection.getDate());
                        Helper_Equipment_Inspections.Update(mContext, instp);
                    }
                }

                return "1";
            } catch (Exception e) {
                return e.getMessage();
            }

        }

        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                switch (Integer.valueOf(result)) {
                    case 1: //SUCCESS
                        Toast.makeText(mContext, getResources().getString(R.string.PX_inspection_saved), Toast.LENGTH_SHORT).show();
                        _NEW = true;
                        Intent intent = new Intent(new Intent(mContext,
                                Receiver_SyncZipItem.class));
                        intent.setAction("com.tormevel.flexmanager.pushItem");
                        intent.putExtra("syncTYPE", "up_eqi_inspection");
                        sendBroadcast(intent);
                        Toast.makeText(mContext, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 4:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_inspector_signature_required), Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(mContext, getResources().getString(R.string.PX_comments_required_why_postponing_inspection), Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called once location permission is granted; starts location updates.
     */
    @Override
    public void onPermissionAccepted() {
        getLocation();
    }

    /**
     * Becomes true on the first submit attempt that passes every other check. It is passed to
     * every hosted screen in the argument bundle and kept across restores.
     */
    boolean finishWo = false;

    /**
     * Adds up the sizes of this inspection's photos for app 11 and returns false once the total
     * reaches 100 after scaling.
     */
    public boolean countDataUsage() {
        ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(context, iInspection.getLocalId(), true, 11);
        double total = 0;

        if (photos != null) {
            if (photos.size() > 0) {
                for (UP_Photo p : photos) {
                    total = total + p.getSize();
                }
            }
        }

        // The summed sizes are divided by 1024 and rounded to two places. For example, sizes
        // summing 51200 give 50.0 and return true, while 102400 gives 100.0 and returns false.
        total = total / 1024;
        total = util_Math.round(total, 2);

        if (total >= 100) {
            return false;
        }


        return true;
    }

    /**
     * Id of the photo last sent to the image editor from the image_edit click. It is saved and
     * restored as "activeEditPhoto".
     */
    int photoEditQid = 0;
}
