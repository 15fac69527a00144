/*
 * Runs the flow for composing a new work order: onCreate either creates and saves a fresh
 * UP_WO_WorkOrder row or reloads one by its saved local id, then builds a slide-out side menu
 * whose items pick which screen fragment fills content_frame. Menu clicks, fragment callbacks, row
 * buttons and the back key all go through processAction, which records the screen id in
 * ActiveFragment and hands the new fragment a Bundle holding the order's local id, status and
 * attendee id lists. Photos, videos and files come back through onActivityResult and are stored as
 * UP_WO_photo rows, each checked against a 100 MB total by countDataUsage. Submitting stamps close
 * coordinates, marks the order submitted, broadcasts a sync request and finishes the activity.
 */
package com.tormevel.flexsummary.flextask.ui.newTask;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Comment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOCC;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOComment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flextask.ui.newTask.Actions.ActionCC;
import com.tormevel.flexsummary.flextask.ui.newTask.Actions.ActionComment;
import com.tormevel.flexsummary.flextask.ui.newTask.Actions.ActionJobElement;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.SectionSignature;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.TasksNew;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.ViewCC;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.ViewComments;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.ViewComplete;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.ViewElements;
import com.tormevel.flexsummary.flextask.ui.newTask.Views.ViewFiles;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utils.LinkCategorySpinner;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces the screen fragments call: title updates, reading and
 * replacing the shared work order, requests to switch screens, attendee list updates and gallery
 * or camera requests, plus LocationListener so location fixes can fill in the order's create and
 * close coordinates.
 */
public class NewTaskActivity extends BaseActivity implements
        TasksNew.setPWorkorder,
        TasksNew.getPWorkorder, LocationListener,
        TasksNew.MyTasksSetTitle,
        app_Permissions.onPermissionAccepted,
        SectionSignature.SetTitle,
        ViewComments.SetTitle
        ,ActionComment.SetTitle,
        ActionComment.ProcessAction,
        ViewElements.SetTitle,
        ActionJobElement.SetTitle,
        ActionJobElement.ProcessAction,
        ViewCC.SetTitle,
        ActionCC.SetTitle,
        ActionCC.ProcessAction,
        ViewFiles.SetTitle,
        ActionCC.updateAttendanceLists,
        ViewFiles.processActionGallery,
        ViewComplete.SetTitle,
        ViewComplete.ProcessAction {

    //======ALL FRAGMENT IDS=======
    private static final int sigRequestedBy = 2008;
    /**
     * jobApprovalId is not a screen: processAction treats it as the submit step, which may first
     * show the link-category dialog and otherwise queues the order for upload and finishes the
     * activity.
     */
    private static final int jobApprovalId = 1099;
    /**
     * newElementId, newCommentId and newCCId are the add screens; onKeyDown sends each back to its
     * matching list screen, and onResume leaves them in place when a fragment is already shown so
     * typed input is kept.
     */
    private static final int newElementId = 1001;
    private static final int newCommentId = 1002;
    private static final int newCCId = 1003;
    private static final int viewTasksId = 2001;
    private static final int viewElementsId = 2002;
    private static final int viewFilesId = 2005;
    private static final int viewCommentsId = 2003;
    private static final int viewCCId = 2004;
    private static final int viewCompleteId=1006;
    private static final int viewSigId=2007;

    /**
     * Pixel sizes handed to util_Photo.imageResize: stored photos are resized with FULL_SIZE and
     * their thumbnails with THUMBNAIL_SIZE, and the encoded sizes of both are added together into
     * the row's size.
     */
    static final int FULL_SIZE = 1024;
    static final int THUMBNAIL_SIZE = 400;

    //Realm variable
    public static Realm mRealm;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    static NewTaskActivity instance;
    Context context;
    /**
     * Static, so the order outlives a single activity object; fragments read and replace it
     * through getWorkOrder and updateWorkOrder, and onCreate reloads it by local id after a
     * restart.
     */
    private static UP_WO_WorkOrder aWorkOrder;
    /**
     * Id of the screen now shown, compared against the int ids above; it is 0 after the submit
     * path, which onResume maps back to the tasks screen.
     */
    private static long ActiveFragment;
    Session sess;
    //Menu bar variables
    private ResideMenu resideMenu;
    ResideMenuItem itemHome;
    ResideMenuItem itemJob;
    ResideMenuItem itemComments;
    ResideMenuItem itemFiles;
    ResideMenuItem itemCC;
    ResideMenuItem itemRequestedBy;
    ResideMenuItem itemSign;
    ResideMenuItem itemSubmit;
    TextView tv_title;
    public static final String ARG_STRING_ITEM_ID = "workorderId";
    /**
     * Used by onResume to post pendingAction after a delay instead of switching screens at once.
     */
    final Handler handler = new Handler();
    Boolean OVER_DEBUG = false;
    //Variables for database or view access
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();
    @Override
    public UP_WO_WorkOrder getWorkOrder() {
        return aWorkOrder;
    }
    /**
     * Fragments hand back a changed order here; the object is only stored in the static field,
     * nothing is written to the database in this method.
     */
    @Override
    public void updateWorkOrder(UP_WO_WorkOrder p) {
        aWorkOrder = p;
    }

    /**
     * Gives other code access to the live activity; returns null before onCreate or after
     * onDestroy.
     */
    public static NewTaskActivity getInstance() {
        return instance;
    }

    /**
     * Keeps the side menu from stealing drags: on the tasks and add-CC screens the scrolling
     * lists, and on the two signature screens the signature panel, are registered with resideMenu
     * as ignored views before the event is routed. The registration repeats on every touch because
     * the fragment views can be replaced at any time by switchContent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        RecyclerView categoryLv = null;
        RecyclerView project_lv= null;
        RecyclerView company_lv= null;
        RecyclerView employee_lv= null;
        // On the tasks screen the event goes through resideMenu rather than super, so menu swipes
        // work; lists missing from the current layout are skipped by the null checks.
        if (ActiveFragment == viewTasksId){
            categoryLv = (RecyclerView) findViewById(R.id.categoryView);
            project_lv= (RecyclerView) findViewById(R.id.projectView);
            company_lv= (RecyclerView) findViewById(R.id.companyView);
            employee_lv= (RecyclerView) findViewById(R.id.employeeView);
            if(resideMenu!=null)
            {
                if(categoryLv!=null)
                resideMenu.addIgnoredView(categoryLv);
                if(project_lv!=null)
                resideMenu.addIgnoredView(project_lv);
                if(company_lv!=null)
                resideMenu.addIgnoredView(company_lv);
                if(employee_lv!=null)
                resideMenu.addIgnoredView(employee_lv);

            }
            // An IllegalArgumentException thrown while resideMenu handles the event is logged and
            // the touch is reported as not consumed instead of crashing the activity.
            try {
                return resideMenu.dispatchTouchEvent(ev);
            }catch (IllegalArgumentException e){
                L.i("TAG","dispatch key event exception");
                return false;
            }
        }
        // Signature screens only register the panel and then fall through to the default dispatch
        // at the end, unlike the tasks and add-CC branches which return resideMenu's result.
        if(ActiveFragment== sigRequestedBy || ActiveFragment == viewSigId)
        {
            LinearLayout ll= findViewById(R.id.signaturePanel);
            if(resideMenu!=null)
            {
                resideMenu.addIgnoredView(ll);
            }
        }
        // The add-CC screen has its own employee and company lists that need the same protection
        // from menu swipes as the tasks screen.
        if(ActiveFragment == newCCId)
        {
            employee_lv= (RecyclerView) findViewById(R.id.employeeView);
            if(resideMenu!=null && employee_lv!=null)
            {
                resideMenu.addIgnoredView(employee_lv);
            }
            company_lv= (RecyclerView) findViewById(R.id.companyView);
            if(resideMenu!=null && company_lv!=null)
            {
                resideMenu.addIgnoredView(company_lv);
            }
            try {
                return resideMenu.dispatchTouchEvent(ev);
            }catch (IllegalArgumentException e){
                L.i("TAG","dispatch key event exception");
                return false;
            }
        }
        // Every other screen uses the normal activity dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a new order with status 1, app 15, the session employee as owner and creator, and a
     * start date in epoch seconds, then fills source, source id and project from the launch extras
     * before saving it to get the local id used throughout this activity.
     */
    public void createWO(Bundle extra) {
        aWorkOrder = new UP_WO_WorkOrder();
        aWorkOrder.setStatus(1);
        aWorkOrder.setApp(15);
        aWorkOrder.setOwner(sess.getSession_eid());
        // When the session company is not positive, the project is taken from the employee record,
        // but only if that record has a positive project id.
        if(sess==null || sess.getCompany()<=0)
        {
            Employee_m em= Helper_Employee.getEmployee(context,sess.getSession_eid());
            if(em!=null && em.getProjectid()>0)
            {
                aWorkOrder.setProjectid(em.getProjectid());
                aWorkOrder.setCompanyid(sess.getCompany());
            }
        }

        aWorkOrder.setStartdate(System.currentTimeMillis() / 1000);
        aWorkOrder.setCreator(sess.getSession_eid());
        String source="";
        String xsource_id="";
        int pid=0;
        // Missing keys yield a single space, which trims to empty below, so an intent without
        // extras and one without these keys end up the same way.
        if(extra!=null)
        {
            source=extra.getString("wo_source"," ");
            xsource_id=extra.getString("wo_source_id"," ");
            pid = extra.getInt("pid", 0);
        }

        // Example: no wo_source extra gives " ", trimmed to "", so the source becomes "Manual";
        // with no wo_source_id and session employee 42 the source id becomes "0-42".
        if(!source.trim().equalsIgnoreCase(""))
        {
            aWorkOrder.setSource(source);
        }else
        {
            aWorkOrder.setSource("Manual");
        }
        if(!xsource_id.trim().equalsIgnoreCase(""))
        {
            aWorkOrder.setSourceid(xsource_id);
        }else
        {
            aWorkOrder.setSourceid("0-"+sess.getSession_eid());
        }
        // A positive pid extra overrides any project copied from the employee record above.
        if(pid>0)
        {
            aWorkOrder.setProjectid(pid);
        }


        // Save returns the new row id as a long; it is narrowed to int because the local id is
        // what onSaveInstanceState, processAction bundles and the media rows refer to.
        long newId = Helper_UP_WO_Order.Save(context,aWorkOrder);
        aWorkOrder.setLocalId((int)newId);
    }

    /**
     * Only the order's local id is saved, not the object; onCreate reloads the order from the
     * database with it. The screen id, photo edit state, first-time flag and both attendee lists
     * are saved alongside.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("woid", aWorkOrder.getLocalId());
        savedInstanceState.putLong("activeFragment", ActiveFragment);
        savedInstanceState.putInt("activeEditPhoto",photoEditQid);
        savedInstanceState.putInt("activeEditType",photoEditType);
        savedInstanceState.putBoolean("firstTime",firstTime);
        savedInstanceState.putStringArrayList("subempIds",subempIds);
        savedInstanceState.putStringArrayList("empIds",empIds);


        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The Realm instance and the static instance are set before anything else so fragments created
     * later can reach them; context must be set before setUpMenu, which builds the menu items with
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        instance = this;
        context = getApplicationContext();
        setContentView(R.layout.main_layout_left);
        sess = util_Persist.retrieveSession(context);
        // A restart restores the order and the screen to show; onResume then rebuilds that screen
        // from ActiveFragment.
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt("woid");
            aWorkOrder = Helper_UP_WO_Order.getID(context, id);
            //restore active fragment
            ActiveFragment = savedInstanceState.getLong("activeFragment", viewTasksId);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto",0);
            photoEditType = savedInstanceState.getInt("activeEditType",0);
            firstTime = savedInstanceState.getBoolean("firstTime",firstTime);
            empIds = savedInstanceState.getStringArrayList("empIds");
            subempIds = savedInstanceState.getStringArrayList("subempIds");
        }else
        {
            // A fresh launch inserts a new order row each time, using any source ids passed in the
            // intent.
            Bundle extra = this.getIntent().getExtras();//try to get source ids etc
            createWO(extra);
            ActiveFragment = viewTasksId;
        }

        tv_title = (TextView) findViewById(R.id.title_bar_text);
        setUpMenu();
    }



    /**
     * Builds the left side menu with home, job elements, attachments, comments, interested parties
     * and submit, plus up to two signature items; each item's click goes to menuClicked. The menu
     * panel is sized to 80% of the screen width, for example 864 pixels on a 1080-pixel screen.
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        View rv = resideMenu.getLeftMenuView();
        int w = resideMenu.getScreenWidth();
        if (w > 0) {
            rv.setLayoutParams(new ViewGroup.LayoutParams((int) (w * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // create menu items;
        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_home));

        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);

        itemJob = new ResideMenuItem(context, R.drawable.icon_format_list_checkbox_white, getResources().getString(R.string.PX_job_elements));

        resideMenu.addMenuItem(itemJob, ResideMenu.DIRECTION_LEFT);
        itemJob.setOnClickListener(onClickMenu);

        itemFiles = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));

        resideMenu.addMenuItem(itemFiles, ResideMenu.DIRECTION_LEFT);
        itemFiles.setOnClickListener(onClickMenu);

        itemComments = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));

        resideMenu.addMenuItem(itemComments, ResideMenu.DIRECTION_LEFT);
        itemComments.setOnClickListener(onClickMenu);

        itemCC = new ResideMenuItem(context, R.drawable.icon_people_white, getResources().getString(R.string.PX_interested_parties));

        resideMenu.addMenuItem(itemCC, ResideMenu.DIRECTION_LEFT);
        itemCC.setOnClickListener(onClickMenu);

        // Both signature items depend on flex options; only a value equal to "1" (case ignored)
        // adds the item, and a null or other value leaves the item field null.
        String sigRequestedByEnabled = Helper_FlexOption.getID(context,"WO_SIGN_Requestor");
        String sigOperatorEnabled = Helper_FlexOption.getID(context,"WO_SIGN_Operator");

        // When this item is not added, itemRequestedBy stays null, so menuClicked's identity
        // comparison can never select the requested-by screen.
        if(sigRequestedByEnabled!=null && sigRequestedByEnabled.equalsIgnoreCase("1")) {

            itemRequestedBy = new ResideMenuItem(context, R.drawable.icon_squiggle_white,
                    getResources().getString(R.string.PX_signature)+" - "+getResources().getString(R.string.PX_requested_by));
            resideMenu.addMenuItem(itemRequestedBy, ResideMenu.DIRECTION_LEFT);
            itemRequestedBy.setOnClickListener(onClickMenu);
        }

        if(sigOperatorEnabled!=null && sigOperatorEnabled.equalsIgnoreCase("1")){
            itemSign = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature)+" - "+ getResources().getString(R.string.PX_owner));

            resideMenu.addMenuItem(itemSign, ResideMenu.DIRECTION_LEFT);
            itemSign.setOnClickListener(onClickMenu);
        }

        itemSubmit = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_submit));

        resideMenu.addMenuItem(itemSubmit, ResideMenu.DIRECTION_LEFT);
        itemSubmit.setOnClickListener(onClickMenu);

        // Swiping from the right is switched off so only the left menu can open; the title bar
        // button opens it too.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

    }

    /**
     * One listener shared by all menu items so the view identity decides the target screen in
     * menuClicked.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick (View view){
            menuClicked(view);
        }
    };

    /**
     * Maps the clicked menu item to a screen id by identity; a view matching none of the items
     * leaves ActiveFragment as it was, so the current screen is rebuilt. The menu is closed before
     * the content switch.
     */
    private void menuClicked(View v) {

        if (v == itemHome) { ActiveFragment = viewTasksId; }
        else if (v == itemJob) { ActiveFragment = viewElementsId; }
        else if (v == itemFiles) { ActiveFragment = viewFilesId; }
        else if (v == itemComments) { ActiveFragment = viewCommentsId; }
        else if (v == itemCC) { ActiveFragment = viewCCId; }
        else if (v == itemRequestedBy) { ActiveFragment = sigRequestedBy; }
        else if (v == itemSign) { ActiveFragment = viewSigId; }
        else if (v == itemSubmit) { ActiveFragment = viewCompleteId; }
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }


    /**
     * Menu open and close events need no handling here.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };



    Handler actionHandler = new Handler();
    /**
     * Reads ActiveFragment when it runs, not when it was posted, so a screen change in between
     * changes what is shown.
     */
    private Runnable pendingAction = new Runnable() {
        @Override
        public void run() {
            processAction(ActiveFragment);
        }
    };
    String product;
    Location location;
    LocationManager service;
    Boolean availableSpace;
    boolean gpsRequired;
    /**
     * Reloads the session, then checks the GPS provider; the WO_GPS option equal to "0" makes GPS
     * optional, and any other value, or no value, makes it required.
     */
    @Override
    public void onResume() {
        super.onResume();
        sess = util_Persist.retrieveSession(context);
        service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        String gpsSetting= Helper_FlexOption.getID(context,"WO_GPS");
        gpsRequired=true;
        if(gpsSetting!=null && gpsSetting.equalsIgnoreCase("0"))
        {
            gpsRequired=false;
        }
        // Check if enabled and if not send user to the GPS settings
        if (!enabled && gpsRequired) {
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }else
        {
            // ActiveFragment is 0 after the close path resets it, so fall back to the tasks
            // screen. An add screen (comment, element, CC) that is already shown is kept, so what
            // was typed in it stays; other screens are rebuilt to show new data.
            boolean showScreen = (ActiveFragment!=newCommentId && ActiveFragment!=newElementId && ActiveFragment!=newCCId)
                    || getSupportFragmentManager().findFragmentById(R.id.content_frame)==null;
            if(ActiveFragment==0){
                ActiveFragment=viewTasksId;
            }
            // Exceptions while switching screens here are swallowed so a failed rebuild does not
            // crash the resume.
            if(ActiveFragment>0 && showScreen){
                try{
                    // fragment 2205 is shown after a short delay
                    if(ActiveFragment==2205) {
                        handler.postDelayed(pendingAction, 500);
                    }else {
                        processAction(ActiveFragment);
                    }
                }catch (Exception ex){}

            }
            // Location updates start only after permission is granted, through
            // onPermissionAccepted calling getLocation.
            if(gpsRequired)
            {
                app_Permissions.getGPSPermissions(this, this);
            }

        }
    }


    /**
     * Central screen switch: records the id in ActiveFragment and builds a Bundle with the order's
     * local id, status and both attendee lists before choosing the fragment, so every screen gets
     * the same arguments plus any extras set in its case.
     */
    @Override
    public void processAction(long id) {
        Fragment nextFrag;
        Bundle bundle = new Bundle();
        bundle.putInt("woid", aWorkOrder.getLocalId());
        bundle.putInt("wostatus", aWorkOrder.getStatus());
        bundle.putStringArrayList("empIds", empIds);
        bundle.putStringArrayList("subempIds", subempIds);
        ActiveFragment = (int) id;
        switch ((int) id) {
            case viewElementsId:
                final Fragment elementFrag = new ViewElements();
                elementFrag.setArguments(bundle);
                switchContent(elementFrag);
                break;
            case viewCommentsId:
                Fragment commentfrag = new ViewComments();
                commentfrag.setArguments(bundle);
                switchContent(commentfrag);
                break;
            // The tasks screen receives firstTime once as true; the flag is cleared right after,
            // so later visits in this activity get false, and the value is saved across restarts.
            case viewTasksId:
                final Fragment newFrag = new TasksNew();
                bundle.putBoolean("firstTime", firstTime);
                newFrag.setArguments(bundle);
                switchContent(newFrag);
                //set firstTime to false after launching into fragment
                firstTime=false;
                break;
            case viewFilesId:
                nextFrag = new ViewFiles();
                nextFrag.setArguments(bundle);
                switchContent(nextFrag);
                break;
            case viewCCId:
                nextFrag = new ViewCC();
                nextFrag.setArguments(bundle);
                switchContent(nextFrag);
                break;
            case newElementId:
                nextFrag = new ActionJobElement();
                nextFrag.setArguments(bundle);
                switchContent(nextFrag);
                break;
            case newCommentId:
                nextFrag = new ActionComment();
                nextFrag.setArguments(bundle);
                switchContent(nextFrag);
                break;
            case newCCId:
                nextFrag = new ActionCC();
                nextFrag.setArguments(bundle);
                switchContent(nextFrag);
                break;
            // An order whose name is the empty string is sent back to the tasks screen with an
            // input-required message; a null or non-empty name lets the submit screen open.
            case viewCompleteId:
                if(aWorkOrder!=null){
                    if(aWorkOrder.getName()!=null && aWorkOrder.getName().equalsIgnoreCase(""))
                    {
                        processAction(viewTasksId);
                        Toast.makeText(context,R.string.PX_input_required,Toast.LENGTH_SHORT).show();
                    }else
                    {
                        Fragment viewcomplete = new ViewComplete();
                        viewcomplete.setArguments(bundle);
                        switchContent(viewcomplete);
                    }
                }

                break;
           // Both signature entries reuse SectionSignature; TYPE 1 is opened from the owner
           // signature item and TYPE 2 from the requested-by item.
           case viewSigId:
               Fragment sigFrag = new SectionSignature();
               bundle.putInt("TYPE", 1);
               sigFrag.setArguments(bundle);
               switchContent(sigFrag);
               break;
            case sigRequestedBy:
                Fragment sigFrag1 = new SectionSignature();
                bundle.putInt("TYPE", 2);
                sigFrag1.setArguments(bundle);
                switchContent(sigFrag1);
                break;

            // Submit step. ActiveFragment is set to 0 first so a later onResume falls back to the
            // tasks screen. For an order with status 2 whose category has link 1 and no link
            // chosen yet, the link dialog is shown and close_task is cleared to hold the submit;
            // the dialog's save button calls this case again once linkCategoryId is set.
            case jobApprovalId:
                ActiveFragment=0;
                UP_WO_WorkOrder wa = aWorkOrder;
                if (wa != null) {

                    //add the gps co-ordinates for the close
                    if(aWorkOrder.getStatus()==2) {
                        WorkOrderCatgeory aCat = Helper_WorkorderCategory.getCategory(context, aWorkOrder.getCategory());
                        if(aCat!=null){
                            if(aCat.getLink()==1 && linkCategoryId==0){
                                ArrayList<WorkOrderCategoryLink> linkedCats = Helper_WorkorderCategoryLink.getLinkdCategories(context,aWorkOrder.getCategory());
                                if(linkedCats!=null && linkedCats.size()>0){
                                    if(linkCategoryId==0) {
                                        // If the dialog cannot be built, close_task is set true so
                                        // the submit goes ahead without a link category.
                                        try {
                                            showLinkCategoryDialog(aWorkOrder, linkedCats);
                                            close_task = false;
                                        }catch (Exception ex){
                                            close_task = true;
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }

                        // Close coordinates come from the last fix received by onLocationChanged
                        // or getLocation; with no fix they are left as they are.
                        if (location != null) {
                            aWorkOrder.setClose_lat("" + location.getLatitude());
                            aWorkOrder.setClose_lon("" + location.getLongitude());
                        }
                    }
                    // Stores the chosen link category, marks the order submitted, saves it, then
                    // broadcasts the push action with syncTYPE "up_wo_order" to
                    // Receiver_SyncZipItem before telling the user and finishing.
                    if(close_task) {
                        aWorkOrder.setWolink(linkCategoryId);
                        aWorkOrder.setSubmitted(1);
                        Helper_UP_WO_Order.Update(context, aWorkOrder);
                        Intent alarmIntent = new Intent(new Intent(this, Receiver_SyncZipItem.class));
                        alarmIntent.setAction("com.tormevel.flexmanager.pushItem");
                        alarmIntent.putExtra("syncTYPE", "up_wo_order");
                        sendBroadcast(alarmIntent);
                        Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * True by default; the submit step clears it while waiting for a link category and
     * onItemSelected sets it back to true.
     */
    boolean close_task=true;
    /**
     * The link-category dialog currently on screen, kept so a second call can cancel it before
     * building a new one.
     */
    Dialog dialog=null;
    /**
     * Shows a spinner of the linked categories. Selecting an item copies the row's integer tag
     * into linkCategoryId; the save button re-runs the submit step only when aCat is set and
     * linkCategoryId is positive, otherwise it asks the user to pick one. Cancel just dismisses.
     */
    public void showLinkCategoryDialog(UP_WO_WorkOrder aCat, ArrayList<WorkOrderCategoryLink> linkedCategories)
    {
        //if there is an existing dialog running close it
        if (!isFinishing() && dialog!= null)
        {
            if(dialog.isShowing()) {
                dialog.cancel();
                dialog=null;
            }
        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.task_close_dialog_spinner);
        Spinner categorySpinner = dialog.findViewById(R.id.spinnerCategory);
        if(linkedCategories!=null && linkedCategories.size()>0)
        {
            LinkCategorySpinner catAdaptor = new LinkCategorySpinner( context, R.layout.spinner_name, linkedCategories);
            categorySpinner.setAdapter(catAdaptor);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The id is read from the tag of the projectMaster layout in the chosen row; a
                    // missing or non-integer tag throws, which is caught and leaves linkCategoryId
                    // unchanged.
                    RelativeLayout myLayout= view.findViewById(R.id.projectMaster);
                    try{
                        int id = (int)myLayout.getTag();
                        linkCategoryId=id;
                        close_task=true;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
        Button cancel = dialog.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && !isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        Button clear = dialog.findViewById(R.id.saveButton);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && !isFinishing() && dialog.isShowing()) {
                    // The dialog is dismissed after processAction returns, so the submit path has
                    // already run and may have called finish.
                    if(aCat!=null && linkCategoryId>0) {
                        processAction(jobApprovalId);
                        dialog.dismiss();
                    }else{
                        Toast.makeText(context,getResources().getString(R.string.PX_select_link_category),Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // Showing a dialog for a finishing activity would fail, hence the isFinishing check.
        if (!isFinishing() && dialog!= null)
        {
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    //===================================================VIEW FRAGMENT SWITCHING===================================================
    public void switchContent(Fragment fragment) {
        // replace adds no back stack entry, so the back key is handled by onKeyDown instead of the
        // fragment manager; a commit that throws, such as one made after state was saved, is
        // caught and printed.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the fragments through their SetTitle interfaces to set the title bar text.
     */
    @Override
    public void updateTitle(String pTitle) {
        tv_title.setText(pTitle);
    }


    /**
     * Only the first back event of a press is handled: an add screen returns to its list screen,
     * any other screen except tasks returns to tasks, and on the tasks screen the user is asked
     * whether to discard the order.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (e.getRepeatCount() == 0) {

                    if (ActiveFragment == newCommentId) {
                        processAction(viewCommentsId);
                    } else if (ActiveFragment == newElementId) {
                        processAction(viewElementsId);
                    } else if (ActiveFragment == newCCId){
                        processAction(viewCCId);
                    }
                    else if (ActiveFragment != viewTasksId) {
                        processAction(viewTasksId);
                    }else {
                        AlertDialog alertDialog = new AlertDialog.Builder(NewTaskActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.PX_back_button));
                        alertDialog.setMessage(getResources().getString(R.string.PX_pressing_back_will_delete_any_task_details_entered_only_tasks_submitted_will_go_to_the_server_do_you_want_to_clear_task_details));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Exit removes the order's local data by local id; a failure
                                    // there is printed and the activity still finishes.
                                    if (aWorkOrder != null) {
                                        Helper_UP_WO_Order.deleteLocalData(context, aWorkOrder.getLocalId());
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                finish();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_stay), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {}
                        });
                        AwsomeFontDrawable draw= new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid,true,false);
                        draw.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                        draw.setTextSize(25);
                        alertDialog.setIcon(draw);
                        alertDialog.show();
                    }
                    // Returns without calling super, so the default back handling that would
                    // finish the activity is skipped for the first back event.
                    return false;
                }
                break;
        }
        return super.onKeyDown(keycode, e);
    }

    /*
    *Handle the buttons of the fragments' views here
    * */
    public void onClick(View v) {
        // Fragment buttons land here. Row buttons carry a tag "type_id": type 100 rows come from
        // the upload helpers and are deleted outright, while type 200 rows come from the data
        // helpers and are flagged inactive or status 0, updated, and logged as an UP_Event with
        // the record's id, time in epoch seconds, session employee and company.
        switch (v.getId()) {
            case R.id.action_new_element:
                processAction(newElementId);
                break;
            case R.id.action_new_comment:
                processAction(newCommentId);
                break;
            case R.id.action_new_cc:
                processAction(newCCId);
                break;

            case R.id.action_wo_item_delete:
                // Looking up v by its own id returns v itself, so this just reads the tag of the
                // clicked view.
                TextView myButton = (TextView) v.findViewById(v.getId());
                String temp = (String) myButton.getTag();
                // Example: tag "200_17" splits into "200" and "17", so work item 17 is set to
                // status 0 and a WO_Item_Delete event is saved; a type other than 100 or 200
                // changes nothing but the list is still rebuilt.
                String[] parts = temp.split("_");
                int pType= Integer.parseInt(parts[0]);
                switch (pType){
                    case 100:
                        Helper_UP_WO_Element.deleteID(context,Integer.parseInt(parts[1]));
                        break;
                    case 200:
                        WorkItem item= Helper_WOItem.getId(context,Integer.parseInt(parts[1]));
                        if(item!=null){
                            item.setStatus(0);
                            Helper_WOItem.Update(context,item);
                            //add UP_Event for the delete
                            UP_Event ei = new UP_Event();
                            ei.setSource("WO_Item_Delete");
                            ei.setSourceid(item.getWorkitemId());
                            ei.setDate(System.currentTimeMillis() / 1000);
                            ei.setBy(sess.getSession_eid());
                            ei.setCompanyid(sess.getCompany());
                            Helper_Events.Save(context, ei);
                        }
                        break;
                }
                processAction(viewElementsId);
                break;
            // Completing sets status 2 and a completion time in epoch seconds; for type 200 items
            // a WO_Item_Complete event is also saved.
            case R.id.action_wo_item_complete:
                TextView myButton1c = (TextView) v.findViewById(v.getId());
                String temp1c = (String) myButton1c.getTag();
                String[] parts1c = temp1c.split("_");
                int pType1c= Integer.parseInt(parts1c[0]);
                switch (pType1c){
                    case 100:
                        UP_WO_element ele = Helper_UP_WO_Element.getID(context,Integer.parseInt(parts1c[1]));
                        // The element is used without a null check, unlike the type 200 branch.
                        ele.setStatus(2);
                        ele.setCompletedate(System.currentTimeMillis() / 1000);
                        Helper_UP_WO_Element.Update(context,ele);
                        break;
                    case 200:
                        WorkItem item1= Helper_WOItem.getId(context,Integer.parseInt(parts1c[1]));
                        if(item1!=null){
                            item1.setStatus(2);
                            item1.setCompletedate(System.currentTimeMillis() / 1000);
                            Helper_WOItem.Update(context,item1);

                            //add UP_Event for the completion
                            UP_Event ei = new UP_Event();
                            ei.setSource("WO_Item_Complete");
                            ei.setSourceid(item1.getWorkitemId());
                            ei.setDate(System.currentTimeMillis() / 1000);
                            ei.setBy(sess.getSession_eid());
                            ei.setCompanyid(sess.getCompany());
                            Helper_Events.Save(context, ei);
                        }
                        break;
                }
                processAction(viewElementsId);
                break;

            // Returns to the files screen.
            case R.id.backButton:
                processAction(viewFilesId);
                break;

            // Same tag scheme as above, for comments; type 200 comments get active 0 and a
            // WO_Comment_Delete event.
            case R.id.wo_comment_delete:
                TextView myButton1 = (TextView) v.findViewById(v.getId());
                String value_del = (String) myButton1.getTag();
                String[] parts1 = value_del.split("_");
                int pType_d1= Integer.parseInt(parts1[0]);
                switch (pType_d1){
                    case 100:
                        Helper_UP_WO_Comment.deleteID(context,Integer.parseInt(parts1[1]));
                        break;
                    case 200:
                        WOComment di= Helper_WOComment.getId(context,Integer.parseInt(parts1[1]));
                        if(di!=null){
                            di.setActive(0);
                            Helper_WOComment.Update(context,di);
                            //add UP_Event for the delete
                            UP_Event ei = new UP_Event();
                            ei.setSource("WO_Comment_Delete");
                            ei.setSourceid(di.getWocommentId());
                            ei.setDate(System.currentTimeMillis() / 1000);
                            ei.setBy(sess.getSession_eid());
                            ei.setCompanyid(sess.getCompany());
                            Helper_Events.Save(context, ei);
                        }
                        break;
                }
                processAction(viewCommentsId);
                break;

            // Same tag scheme, for interested parties; type 200 entries get active 0 and a
            // WO_CC_Delete event.
            case R.id.wo_cc_delete:
                TextView myButton2 = (TextView) v.findViewById(v.getId());
                String value_del2 = (String) myButton2.getTag();
                String[] parts2 = value_del2.split("_");
                int ctype= Integer.parseInt(parts2[0]);
                switch (ctype){
                    case 100:
                        Helper_UP_WO_CC.deleteID(context,Integer.parseInt(parts2[1]));
                        break;
                    case 200:
                        WOCC di2= Helper_WOCC.getId(context,Integer.parseInt(parts2[1]));
                        if(di2!=null){
                            di2.setActive(0);
                            Helper_WOCC.Update(context,di2);
                            //add UP_Event for the delete
                            UP_Event ei = new UP_Event();
                            ei.setSource("WO_CC_Delete");
                            ei.setSourceid(di2.getWoccId());
                            ei.setDate(System.currentTimeMillis() / 1000);
                            ei.setBy(sess.getSession_eid());
                            ei.setCompanyid(sess.getCompany());
                            Helper_Events.Save(context, ei);
                        }
                        break;
                }

                processAction(viewCCId);
                break;

            // Same tag scheme, for images; type 200 files are also given an empty file string
            // before being saved inactive.
            case R.id.image_delete:
                TextView myButton4 = (TextView) v.findViewById(v.getId());
                String value_del4 = (String) myButton4.getTag();
                L.i("WO FILES",value_del4);
                String[] parts4 = value_del4.split("_");
                int ftype= Integer.parseInt(parts4[0]);
                switch (ftype){
                    case 100:
                        Helper_UP_WO_Photo.deleteID(context,Integer.parseInt(parts4[1]));
                        break;
                    case 200:
                        WOFiles di3= Helper_WOFiles.getId(context,Integer.parseInt(parts4[1]));
                        if(di3!=null){
                            di3.setActive(0);
                            di3.setFile("");//blank out the files string
                            Helper_WOFiles.Update(context,di3);
                            //add UP_Event for the delete
                            UP_Event ei = new UP_Event();
                            ei.setSource("WO_File_Delete");
                            ei.setSourceid(di3.getWophotoId());
                            ei.setDate(System.currentTimeMillis() / 1000);
                            ei.setBy(sess.getSession_eid());
                            ei.setCompanyid(sess.getCompany());
                            Helper_Events.Save(context, ei);
                        }
                        break;
                }

                processAction(viewFilesId);
                break;

            // Only the id part of the tag is used; it is kept in photoEditQid, which
            // onSaveInstanceState preserves, and passed to EditImageActivity with app 15 and the
            // order's local id.
            case R.id.image_edit:
                TextView myButton6 = (TextView) v.findViewById(v.getId());
                String value_edit6 = (String) myButton6.getTag();
                String[] parts6= value_edit6.split("_");
                photoEditQid=Integer.parseInt(parts6[1]);
                //call editImage here

                Intent editIntent = new Intent(this, EditImageActivity.class);
                editIntent.putExtra("app", 15);
                editIntent.putExtra("localid", aWorkOrder.getLocalId());
                editIntent.putExtra("photoid",photoEditQid);

                startActivity(editIntent);
                break;

            // Same as image_delete but the file string of type 200 rows is left as it is.
            case R.id.wo_file_delete:
                TextView myButton3 = (TextView) v.findViewById(v.getId());
                String value_del3 = (String) myButton3.getTag();
                String[] parts3 = value_del3.split("_");
                int fiType= Integer.parseInt(parts3[0]);
                switch (fiType){
                    case 100:
                        Helper_UP_WO_Photo.deleteID(context, Integer.parseInt(parts3[1]));
                        break;
                    case 200:
                        WOFiles di3= Helper_WOFiles.getId(context,Integer.parseInt(parts3[1]));
                        if(di3!=null){
                            di3.setActive(0);
                            Helper_WOFiles.Update(context,di3);
                            //add UP_Event for the delete
                            UP_Event ei = new UP_Event();
                            ei.setSource("WO_File_Delete");
                            ei.setSourceid(di3.getWophotoId());
                            ei.setDate(System.currentTimeMillis() / 1000);
                            ei.setBy(sess.getSession_eid());
                            ei.setCompanyid(sess.getCompany());
                            Helper_Events.Save(context, ei);
                        }
                        break;
                }
                processAction(viewFilesId);
                break;

            // The tag holds a URL opened with ACTION_VIEW; when no app can handle it, nothing
            // happens.
            case R.id.employee_files_url:
                ImageView myButton5 = (ImageView) v.findViewById(v.getId());
                String value_del5 = (String) myButton5.getTag();
                try{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value_del5));
                    startActivity(browserIntent);
                }catch (ActivityNotFoundException anf){}

                break;
            // Deleting a local file first asks for camera, audio and storage permissions. The tag
            // has the form "name/localId", for example "report.pdf/12" gives file report.pdf and
            // row 12. A row with media type 2 is looked up in the videos folder, anything else in
            // the other-files folder, and the row and file are removed only if the file exists
            // there.
            case R.id.file_delete_local:
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    TextView myButtonxd = (TextView) v.findViewById(v.getId());
                                    String filename = myButtonxd.getTag().toString();
                                    String[] parts = filename.split("/");
                                    filename = parts[0];
                                    int localId = Integer.parseInt(parts[1]);

                                    UP_WO_photo toDeleteLocal = Helper_UP_WO_Photo.getID(context,localId);
                                    if(toDeleteLocal!=null && toDeleteLocal.getMediaType()==2){
                                        fullPath= util_FileSystem.getMyVideosPath(context);
                                    }else{
                                        fullPath= util_FileSystem.getMyOtherFilesPath(context);
                                    }
                                    File f = new File(fullPath+filename);
                                    if(f.exists()){
                                        Helper_UP_WO_Photo.deleteID(context,localId);
                                        try{
                                            f.delete();
                                        }catch (ActivityNotFoundException anf){}

                                    }
                                    processAction(viewFilesId);
                                }
                                // A permanently denied permission can no longer be requested, so
                                // the settings dialog is offered instead.
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    app_Permissions.showSettingsDialog(NewTaskActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .onSameThread()
                        .check();

                break;

            // Opening a local file uses the same tag format and folder choice as the delete above,
            // then passes a FileProvider URI with a temporary read grant to ACTION_VIEW; failures
            // such as no viewer installed show a message instead of crashing.
            case R.id.file_edit_local:
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    TextView myButtonxd = (TextView) v.findViewById(v.getId());
                                    String filename = myButtonxd.getTag().toString();
                                    String[] parts = filename.split("/");
                                    filename = parts[0];
                                    int localId = Integer.parseInt(parts[1]);

                                    UP_WO_photo toEditLocal = Helper_UP_WO_Photo.getID(context,localId);
                                    if(toEditLocal!=null && toEditLocal.getMediaType()==2){
                                        fullPath= util_FileSystem.getMyVideosPath(context);
                                    }else{
                                        fullPath= util_FileSystem.getMyOtherFilesPath(context);
                                    }
                                    File f = new File(fullPath+filename);
                                    if(f.exists()){
                                        try{
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // Set flag to give temporary permission to external app to use your FileProvider
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            Uri pdfURL = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);
                                            intent.setData(pdfURL);
                                            startActivity(intent);
                                        }catch (Exception anf){
                                            Toast.makeText(context, getResources().getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
                                            anf.printStackTrace();
                                        }
                                    }
                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    app_Permissions.showSettingsDialog(NewTaskActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .onSameThread()
                        .check();
                break;

        }
    }

    /**
     * 0 means no link category chosen; the submit step and the dialog's save button compare
     * against it.
     */
    int linkCategoryId=0;
    int photoEditQid=0;
    int photoEditType=0;
    /**
     * Saved across restarts so the tasks screen sees true only on its first display.
     */
    boolean firstTime=true;
    /**
     * Folder of the file being handled; each handler sets it before use because it is shared
     * between handlers.
     */
    String fullPath="";
    /**
     * Camera, video and gallery requests are handed to app_Permissions; onActivityResult handles
     * the FLEX_CAMERA, FLEX_CAMERA_VIDEO and PICK_IMAGE_REQUEST results.
     */
    public void launchCamera() {
        //Call app_permissions to handle this
        app_Permissions.launchCamera(this);
    }

    public void launchVideoCamera() {
        //Call app_permissions to handle this
        app_Permissions.launchVideoCamera(this);
    }

    public void loadImagefromGallery() {
        app_Permissions.loadImagefromGallery(this);
    }

    public void loadFilefromGallery() {
        app_Permissions.loadFilefromGallery(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: each cached picture name in "pictures" is read, resized and
            // base64-encoded with its thumbnail, and stored with size equal to the image and
            // thumbnail sizes added; a null entry or an unreadable image is skipped. Any exception
            // shows a save-failed message.
            case util_Constants.FLEX_CAMERA:
                try {
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> pictures = data.getStringArrayListExtra("pictures");
                        for (String pic : pictures) {
                            if (pic == null) {
                                continue;
                            }
                            Bitmap cameraBitmap = util_Photo.readCachedImage(context, pic);
                            if (cameraBitmap != null) {
                                cameraBitmap = util_Photo.imageResize(cameraBitmap, FULL_SIZE);
                                UP_WO_photo np = new UP_WO_photo();
                                np.setLwoid(aWorkOrder.getLocalId());
                                np.setCompanyid(sess.getCompany());
                                np.setEmployeeid(sess.getSession_eid());
                                String[] imageAndSize = util_Photo.encodeImageWithSizeinKb(cameraBitmap);
                                String base64Image = imageAndSize[0];
                                double imageKb = Double.parseDouble(imageAndSize[1]);
                                np.setFiledata(base64Image);
                                np.setFiletype("jpg");
                                //now thumbnail
                                Bitmap thumbnail = util_Photo.imageResize(cameraBitmap, THUMBNAIL_SIZE);
                                String[] thumbAndSize = util_Photo.encodeImageWithSizeinKb(thumbnail);
                                String base64Thumb = thumbAndSize[0];
                                double thumbKb = Double.parseDouble(thumbAndSize[1]);
                                np.setThumbnail(base64Thumb);
                                np.setSize(imageKb+thumbKb);
                                // The row's file name is its new row id, which is only known after
                                // Save, hence the follow-up Update.
                                int newQId = (int) Helper_UP_WO_Photo.Save(context, np);
                                np.setFilename(""+newQId);
                                Helper_UP_WO_Photo.Update(context,np);
                                // The cached picture is removed only when a positive row id shows
                                // the save worked.
                                if(newQId > 0){
                                    util_Photo.deleteCachedImage(context,pic);
                                }

                                // The check runs after the save so the new photo is counted; if
                                // the total has reached the limit the row is deleted again.
                                availableSpace=countDataUsage();
                                if(!availableSpace){
                                    Helper_UP_WO_Photo.deleteID(context,newQId);
                                    Toast.makeText(context,getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(this,getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                break;
            // Gallery or file result. The extension comes from the display name after its last
            // dot, lower-cased: "Site.Photo.JPG" gives ".jpg", and a name with no dot such as
            // "scan" gives ".scan", which matches no supported type.
            case util_Constants.PICK_IMAGE_REQUEST:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            Uri image_data=data.getData();
                            String uriPath = image_data.getPath();
                            String filename = util_Photo.getFileName(image_data,this);
                            String extension="."+filename.substring(filename.lastIndexOf(".")+1);
                            extension=extension.toLowerCase();
                            if (uriPath == null) {
                                final String[] filePath = {MediaStore.Images.Media.DATA};
                                Cursor c = getContentResolver().query(image_data, filePath, null, null, null);
                                String path="";
                                if (c == null) {
                                    path = image_data.getPath();
                                } else {
                                    c.moveToFirst();
                                    int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                                    path = c.getString(columnIndex);
                                    c.close();
                                }
                                if (path == null || path.isEmpty()) {
                                    uriPath = image_data.getPath(); // From Gallery
                                } else {
                                    uriPath = path; // From File Manager
                                }
                            }
                            //check extensions to get the correct file types
                            if(extension.contains(".mp4") || extension.contains(".mov") || extension.contains(".avi")){
                                fullPath= util_FileSystem.getMyVideosPath(context);
                            }else{
                                fullPath= util_FileSystem.getMyOtherFilesPath(context);
                            }

                            //check for image gallery images
                            if (extension.contains(".jpeg") || extension.contains(".png") || extension.contains(".jpg")){
                                Bitmap bitmap;
                                // ImageDecoder exists from API 28; older releases decode through
                                // MediaStore.
                                if (android.os.Build.VERSION.SDK_INT < 28) {
                                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), image_data);
                                } else {
                                    ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), image_data);
                                    bitmap = ImageDecoder.decodeBitmap(source);
                                }
                                if(bitmap!=null){
                                    //resize for easier rendering
                                    bitmap = util_Photo.imageResize(bitmap,FULL_SIZE);
                                    String[] fullbm = util_Photo.encodeImageWithSizeinKb(bitmap);
                                    String fullUrl=fullbm[0];
                                    double size_full=Double.parseDouble(fullbm[1]);

                                    //save to database here
                                    UP_WO_photo np = new UP_WO_photo();
                                    np.setLwoid(aWorkOrder.getLocalId());
                                    np.setCompanyid(sess.getCompany());
                                    np.setEmployeeid(sess.getSession_eid());

                                    np.setFiledata(fullUrl);
                                    np.setFiletype("jpg");

                                    //thumb
                                    Bitmap thumbnail = util_Photo.imageResize(bitmap,THUMBNAIL_SIZE);
                                    String[] rdbm = util_Photo.encodeImageWithSizeinKb(thumbnail);
                                    String thumbUrl=rdbm[0];
                                    double size_thumb = Double.parseDouble(rdbm[1]);
                                    np.setThumbnail(thumbUrl);
                                    np.setSize(size_full+size_thumb);

                                    //save to db and get a localid for it
                                    int rowId =  (int) Helper_UP_WO_Photo.Save(context,np);

                                    // Over the 100 MB total the just-saved row is deleted again
                                    // and the user is told.
                                    availableSpace=countDataUsage();
                                    if(!availableSpace){
                                        Helper_UP_WO_Photo.deleteID(context,rowId);
                                        Toast.makeText(context,getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }else if(extension!=null && (extension.contains(".zip") || extension.contains(".doc")
                                    || extension.contains(".msg") || extension.contains(".jpg")
                                    || extension.contains(".jpeg") || extension.contains(".avi")
                                    || extension.contains(".pps") || extension.contains(".gif")
                                    || extension.contains(".png") || extension.contains(".pdf")
                                    || extension.contains(".xls") || extension.contains(".csv")
                                    || extension.contains(".mov") || extension.contains(".mp4")
                                    || extension.contains(".xlsx") || extension.contains(".txt")
                                    || extension.contains(".xls") || extension.contains(".ppt")
                                    || extension.contains(".tiff") || extension.contains(".tif") || extension.contains(".dwg"))) {
                                // The content is copied through a file descriptor in 8 KB chunks
                                // into fullPath with a generated name and the original extension.
                                ParcelFileDescriptor parcelFileDescriptor =
                                        getContentResolver().openFileDescriptor(image_data, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                InputStream in = new FileInputStream(fileDescriptor);
                                File mydir = new File(fullPath);
                                if (!mydir.exists()) {
                                    mydir.mkdirs();
                                }
                                String customNameNoExt= util_FileSystem.getFileName_CustomFormat();
                                File copyTo = new File(fullPath + customNameNoExt+extension);
                                OutputStream out = new FileOutputStream(copyTo);

                                // Transfer bytes from in to out
                                byte[] buf = new byte[8192];
                                int len;
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                out.flush();
                                out.close();
                                in.close();
                                //check file size after copying to local dir
                                int perm_maxFileSize=10;
                                // Size in megabytes: the byte count is divided by 1024 as a long,
                                // then by 1024.0; for example 12,582,912 bytes gives 12.0, which
                                // is over 10, so the user is warned and the method returns before
                                // any row is saved.
                                if(util_Math.round(copyTo.length()/1024/1024.0,2)>perm_maxFileSize){
                                    Toast.makeText(this,getResources().getString(R.string.PX_maximum_file_size_is_10_mB),Toast.LENGTH_LONG).show();
                                    return;
                                }

                                String myFullName=copyTo.getName();
                                String myNameNoExtension=myFullName;
                                if(myNameNoExtension.indexOf(".")>0){
                                    myNameNoExtension=myNameNoExtension.substring(0,myNameNoExtension.lastIndexOf("."));
                                }

                                String fileType=extension.replace(".","");

                                //save to database here after copying to local dir
                                UP_WO_photo np = new UP_WO_photo();
                                np.setLwoid(aWorkOrder.getLocalId());
                                np.setFiletype(fileType);
                                np.setFilename(copyTo.getName());
                                np.setCompanyid(sess.getCompany());
                                np.setEmployeeid(sess.getSession_eid());
                                np.setOriginalfilename(filename);

                                // Media type 1 for images, 2 for videos and 4 for everything else;
                                // the delete and open handlers use type 2 to look in the videos
                                // folder.
                                String video_tag = extension.toLowerCase();
                                if (video_tag.contains(".jpg") || video_tag.contains(".png") || video_tag.contains(".jpeg")) {
                                    np.setMediaType(1);
                                } else if (video_tag.contains(".mp4") || video_tag.contains(".mov") || video_tag.contains(".avi")) {
                                    np.setMediaType(2);
                                } else {
                                    np.setMediaType(4);
                                }

                                // createVideoThumbnail yields null for files it cannot read as
                                // video, so such rows get no thumbnail and add 0 KB for it.
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(fullPath + copyTo.getName(),
                                        MediaStore.Video.Thumbnails.MINI_KIND);
                                double thumbKb=0;
                                if(thumb!=null){
                                    //resize for easier rendering
                                    Bitmap resized = util_Photo.imageResize(thumb,250);
                                    //now thumbnail
                                    String[] rdbm = util_Photo.encodeImageWithSizeinKb(resized);
                                    String thumbUrl=rdbm[0];
                                    thumbKb = Double.parseDouble(rdbm[1]);
                                    np.setThumbnail(thumbUrl);
                                }
                                // Long division gives whole kilobytes, so 1,500 bytes count as 1
                                // KB.
                                double filesize = copyTo.length()/1024;
                                np.setSize(filesize+thumbKb);
                                //now save to db here
                                int newFileQId =  (int) Helper_UP_WO_Photo.Save(context,np);

                                // Over the limit both the copied file and the row are removed;
                                // otherwise a success message is shown.
                                availableSpace=countDataUsage();
                                if(!availableSpace){
                                    if(copyTo.exists()){
                                        copyTo.delete();
                                    }
                                    Helper_UP_WO_Photo.deleteID(context,newFileQId);
                                    Toast.makeText(context,getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context,getResources().getString(R.string.PX_file_successfully_added),Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(this,getResources().getString(R.string.PX_file_format_not_supported_files_supported_format_zip_doc_msg_jpg_jpeg_avi_pps_gif_png_xls_csv_pdf_txt_xls_ppt_tiff_tif_dwg_mp4), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Log.i("AUDIT", "result not ok");
                    }
                } catch (Exception ex) {
                    Toast.makeText(this,getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                break;

            // Video result: each name in "videos" refers to a file in the videos folder; a row
            // with media type 2 and the file's size in whole kilobytes is saved without a
            // thumbnail, then checked against the limit like the other media.
            case util_Constants.FLEX_CAMERA_VIDEO:
                try {
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> videos = data.getStringArrayListExtra("videos");
                        for (String vid : videos) {
                            if (vid == null) {
                                continue;
                            }
                            fullPath= util_FileSystem.getMyVideosPath(context);
                            File copyTo = new File(fullPath + vid);
                            copyTo.exists();

                            //save to database here
                            UP_WO_photo np = new UP_WO_photo();
                            np.setLwoid(aWorkOrder.getLocalId());
                            np.setCompanyid(sess.getCompany());
                            np.setEmployeeid(sess.getSession_eid());
                            np.setFilename(copyTo.getName());

                            String myFullName=copyTo.getName();
                            // The file type is the text after the last dot, for example "clip.mp4"
                            // gives "mp4".
                            myFullName = myFullName.substring(myFullName.lastIndexOf(".") + 1);
                            np.setFiletype(myFullName);

                            np.setMediaType(2);
                            double filesize = copyTo.length()/1024;
                            np.setSize(filesize);

                            //now save to db here
                            int newFileQId =  (int) Helper_UP_WO_Photo.Save(context,np);

                            availableSpace=countDataUsage();
                            if(!availableSpace){
                                if(copyTo.exists()){
                                    copyTo.delete();
                                }
                                Helper_UP_WO_Photo.deleteID(context,newFileQId);
                                Toast.makeText(context,getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(this,getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                break;

        }
    }

    /**
     * Rebuilds the files screen.
     */
    public void postEditImage(){
        processAction(viewFilesId);
    }

    /**
     * Adds up getSize, which the media handlers store in kilobytes, over all rows of this order,
     * converts to megabytes and rounds to two places; returns true only when that is below 100.
     * Example: rows of 60,000 and 43,000 KB give 100.59 MB, so false and the newest item is
     * removed by its caller.
     */
    public boolean countDataUsage(){
        boolean ret = false;
        double dataSize = 0.0;
        double m_dataLimit = 100.0;
        UP_WO_photo[] allQs = Helper_UP_WO_Photo.getLWO(context,aWorkOrder.getLocalId());
        if(allQs!=null && allQs.length>0){
            for(UP_WO_photo qim:allQs){
                dataSize+=qim.getSize();
            }
        }

        //in MB
        double mbSize = dataSize/1024;
        double roundOffBytes = util_Math.round(mbSize,2);
        if(util_Math.round(mbSize,2)<m_dataLimit){
            ret=true;
        }
        return ret;
    }

    /**
     * Gallery type 3 picks an image, 1 a file, 4 starts the in-app camera and 2 the video camera;
     * other values do nothing.
     */
    @Override
    public void doGallery(int gallType) {
        switch (gallType) {
            case 3:
                loadImagefromGallery();
                break;
            case 1:
                loadFilefromGallery();
                break;
            case 4:
                //if using the in app photo capture then here it goes
                launchCamera();
                break;
            case 2:
                launchVideoCamera();
                break;
        }
    }

    /**
     * Keeps the latest fix for the close coordinates; the create coordinates are written once,
     * while the order's create latitude is empty, and saved straight away.
     */
    @Override
    public void onLocationChanged(Location loc) {
        location = loc;
        if (aWorkOrder != null && aWorkOrder.getCreate_lat().equalsIgnoreCase(""))
        {
            aWorkOrder.setCreate_lon("" + location.getLongitude());
            aWorkOrder.setCreate_lat("" + location.getLatitude());
            Helper_UP_WO_Order.Update(context, aWorkOrder);
        }
    }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    //Set up variables for the location
    boolean isGPSEnabled = false;
    /**
     * Set by getLocation from the provider checks; canGetLocation is true once either provider is
     * on.
     */
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 5 * 1; // 5 second
    /**
     * Starts location updates to this activity at most every 5 seconds and 1 metre, from the
     * network provider (skipped when Build.PRODUCT is "razor") and from GPS, and returns the last
     * known fix or null. A missing permission raises SecurityException, which is caught.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);
            product = android.os.Build.PRODUCT;
            // getting GPS status
            isGPSEnabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                //=======================get the user location here
                try {

                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);


                        if (service != null) {
                            location = service
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            L.i("GPS","network provider");

                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        // GPS updates are requested only when the network provider gave no last
                        // known fix.
                        if ((location == null) ) {
                            service.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                            if (service != null) {
                                location = service
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                L.i("GPS","GPS provider");
                            }
                        }
                    }

                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }

        } catch (Exception e) {
            L.i("IA","Handled: location");
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Stops location updates while the activity is paused; service is set in onResume, which
     * always runs before onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        service.removeUpdates(this);

    }

    /**
     * Closes the Realm instance opened in onCreate and clears the static instance so getInstance
     * no longer returns this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        instance = null;
    }

    /**
     * Called by app_Permissions once location permission is granted, which is the point where
     * updates can start.
     */
    @Override
    public void onPermissionAccepted() {
        getLocation();
    }

    /**
     * Replaces both attendee lists; processAction passes the new lists to the next screen and
     * onSaveInstanceState keeps them across restarts.
     */
    @Override
    public void updateAttendanceLists(ArrayList<String> empIds, ArrayList<String> subempIds) {
       //assign the new lists here
        this.empIds =empIds;
        this.subempIds= subempIds;
    }
}
