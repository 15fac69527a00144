/*
 * Runs one toolbox talk session. It loads or creates the local working record and swaps one
 * content fragment at a time into a frame chosen from a side menu. It also records attendance from
 * NFC badge scans, imports photos, videos and documents, and finally marks the talk complete and
 * broadcasts a sync request. MASTER_TYPE decides whether WORKING_ID names a device record (100) or
 * a server talk (200) whose local copy is LOCAL_ID, and most lookups branch on it. processAction
 * is the single router, and the ids, scroll offset and attendee lists it copies into fragment
 * arguments must be current before it is called.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Checks;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_UP_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_ToolboxChecks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.AttendeeSignature;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.GeneralComment;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.ManualAttendance;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.PresenterSignature;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.SectionPhotos;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.SectionQuestions;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.ToolboxHome;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View.Toolbox_Attendees;
import com.tormevel.flexsummary.flextoolbox.utils.ToolboxConstants;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_NFC;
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
import io.realm.RealmResults;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity implements the callback interfaces of its fragments. Attendee, signature, comment,
 * question and photo screens report back here, and the activity picks the next screen through
 * processAction.
 */
public class ToolboxView extends BaseActivity implements Toolbox_Attendees.processEmployee, Toolbox_Attendees.scrollUpdate, AttendeeSignature.updateAction, ManualAttendance.processEmployee, ManualAttendance.updateAttendanceLists, ManualAttendance.processAction, GeneralComment.doUpdateToolbox, PresenterSignature.updateAction, SectionQuestions.updateAction, SectionPhotos.processActionGallery {

    /**
     * Static handle to the live activity, returned by getInstance. It is set in onCreate and
     * cleared in onDestroy, so it is null whenever no instance is alive.
     */
    static ToolboxView instance;
    public static final String ARG_STRING_ITEM_ID = "workorderId";
    /**
     * lastTopScroll remembers the attendee list's scroll offset between rebuilds. LOCAL_ID stays
     * -1 until a server talk gets its local working copy in onCreate or the id is restored from
     * saved state.
     */
    int lastTopScroll = 0, LOCAL_ID = -1;
    /**
     * Set once the server talk's attendance, checks and local copy have been seeded, and saved in
     * instance state alongside the ids.
     */
    boolean localTempCreated = false;

    /**
     * A single static Realm, opened in onCreate and closed in onDestroy; addAllEmployees runs its
     * employee query on it.
     */
    public static Realm mRealm;
    /**
     * Employee and subcontractor id lists chosen on the manual attendance screen. They are copied
     * into every fragment's arguments and into saved state, so selections survive screen swaps and
     * recreation.
     */
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();

    private ResideMenu resideMenu;
    /**
     * Created in setUpMenu; menuClicked tells the tapped entry apart by comparing the view against
     * each of these by identity.
     */
    ResideMenuItem itemHome, itemAttendees, itemSignature, itemFiles, itemFinish, itemAddAll, itemManual,
            itemComment, itemConfirmations;
    Context context;
    Session sess;
    /**
     * Connection state whose customer id every scanned NFC tag must match in onNewIntent.
     */
    ConnectionState cState;
    /**
     * Result of the most recent countDataUsage call, true while the attachments stay under the
     * media limit.
     */
    Boolean availableSpace;

    TextView tv_title;

    private NfcAdapter mAdapter;

    /**
     * Menu open and close events need no handling here; the listener is registered with the menu
     * in setUpMenu.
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
     * MASTER_TYPE is 100 for a talk created on the device and 200 for one downloaded from the
     * server. WORKING_ID is the local record id for 100 and the server id for 200. _projectid is
     * filled in addAllEmployees.
     */
    int MASTER_TYPE, WORKING_ID, _projectid;
    /**
     * One listener shared by every menu item; menuClicked works out which item was tapped.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };
    /**
     * Screen currently shown, as a ToolboxConstants value. It is static, so it outlives the
     * activity: a new instance reopens on the last screen unless submission reset it to 0, which
     * onResume turns into the home screen.
     */
    static private long ActiveFragment;
    /**
     * onNewIntent raises NFCLoad so the next onResume does not replace the screen the scan opened;
     * it is lowered one second after a signature screen is shown. doFinish records whether
     * submission passed its date checks, and nfcAttendees marks attendance created from a badge
     * scan.
     */
    boolean NFCLoad = false, doFinish = true, nfcAttendees = false;
    /**
     * Id of the photo sent to the image editor, kept in instance state so it survives the editor's
     * round trip.
     */
    int photoEditQid = 0;
    /**
     * serverToolbox is the downloaded talk. localToolbox is the editable copy that attachments and
     * completion are written to.
     */
    ToolboxTalk serverToolbox;
    UP_TTX_Toolbox localToolbox, item;

    /**
     * Scratch records reloaded from the database in onCreate, addAllEmployees and submission. They
     * hold the talk whose project id or presenter details are needed at that moment.
     */
    private ToolboxTalk mToolbox = null;
    private UP_TTX_Toolbox lToolbox = null;
    /**
     * Target directory chosen by file type, shared between opening an attachment in onClick and
     * importing one in onActivityResult.
     */
    String fullPath = "";

    public static ToolboxView getInstance() {
        return instance;
    }


    /**
     * Saves everything onCreate needs to rebuild the session after rotation or process death. The
     * keys must match those read back in onCreate, and most also match the fragment argument keys
     * used in processAction.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("ttx_type", MASTER_TYPE);
        savedInstanceState.putInt("toolboxid", WORKING_ID);
        savedInstanceState.putInt("LOCAL_TTX", LOCAL_ID);
        savedInstanceState.putBoolean("localTempCreated", localTempCreated);
        savedInstanceState.putInt("LAST_SCROLL", lastTopScroll);
        savedInstanceState.putInt("activeEditPhoto", photoEditQid);
        savedInstanceState.putStringArrayList("subempIds", subempIds);
        savedInstanceState.putStringArrayList("empIds", empIds);
    }

    /**
     * Every touch is routed through the side menu's own dispatcher. Panels that need their own
     * drags (signature pads, home content, employee and company lists) are registered as ignored
     * views first, so drawing or scrolling on them is not taken as a swipe that opens the menu.
     * Registration repeats on each event because these views appear and vanish as fragments are
     * swapped. An IllegalArgumentException during dispatch is logged and the event is reported as
     * unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // presenter signature screen
            if (ActiveFragment == ToolboxConstants.A_SIGNATURE_PRESENTER) {
                LinearLayout signaturePanel = findViewById(R.id.signaturePanel);
                if ((resideMenu != null) && (signaturePanel != null)) {
                    resideMenu.addIgnoredView(signaturePanel);
                }
            }

            // home screen
            if (ActiveFragment == ToolboxConstants.T_HOME) {
                LinearLayout container = findViewById(R.id.talk_content_wrapper);
                if ((resideMenu != null) && (container != null)) {
                    resideMenu.addIgnoredView(container);
                }
            }

            // The signature panel is ignored on any screen where a view with this id is present,
            // not only the presenter signature screen.
            LinearLayout signatureBlock = findViewById(R.id.signaturePanel);
            if ((resideMenu != null) && (signatureBlock != null)) {
                resideMenu.addIgnoredView(signatureBlock);
            }

            RecyclerView emplist = findViewById(R.id.employeeView);
            RecyclerView company = findViewById(R.id.companyView);

            // Both lists must be present before either is ignored, so a screen with only one of
            // them leaves that list unregistered.
            if ((resideMenu != null) && (emplist != null) && (company != null)) {
                resideMenu.addIgnoredView(emplist);
                resideMenu.addIgnoredView(company);
            }
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    /**
     * Restores or builds the session state before the menu is created. setUpMenu uses MASTER_TYPE,
     * WORKING_ID and LOCAL_ID to decide whether to show the confirmations item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        instance = this;
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        setContentView(R.layout.main_layout_left);


        // On recreation the ids come from the saved bundle rather than the intent. Only the local
        // record, plus the server record for type 200, is reloaded, and the seeding below is not
        // repeated.
        if (savedInstanceState != null) {
            MASTER_TYPE = savedInstanceState.getInt("ttx_type");
            localTempCreated = savedInstanceState.getBoolean("localTempCreated");
            WORKING_ID = savedInstanceState.getInt("toolboxid");
            LOCAL_ID = savedInstanceState.getInt("LOCAL_TTX");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            empIds = savedInstanceState.getStringArrayList("empIds");
            subempIds = savedInstanceState.getStringArrayList("subempIds");


            // 100 = local toolbox, 200 = server toolbox
            switch (MASTER_TYPE) {
                // For a server talk the local copy is looked up by LOCAL_ID and the downloaded
                // talk by WORKING_ID.
                case 200:
                    localToolbox = Helper_UP_Toolbox.getToolbox(context, LOCAL_ID);
                    serverToolbox = Helper_ToolboxTalks.getCourse(context, WORKING_ID);
                    break;
                case 100:
                    localToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                    break;
            }
        } else {
            // A fresh launch reads the talk type from the intent; 0 means the extra was missing.
            Bundle extras = getIntent().getExtras();

            MASTER_TYPE = extras.getInt("ttx_type", 0);

            if (MASTER_TYPE == 0) {
                Toast.makeText(context, getResources().getString(R.string.PX_record_no_found), Toast.LENGTH_SHORT).show();
                ToolboxView.this.finish();
            }
            switch (MASTER_TYPE) {
                case 100:
                    // A device-created talk already has its local record, so the intent's id is
                    // used directly as WORKING_ID.
                    WORKING_ID = extras.getInt("lttxid");
                    localToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                    break;
                case 200:
                    WORKING_ID = extras.getInt("ttxid");
                    // Seeding for a server talk runs in three steps: copy the server attendance
                    // list into local rows, create a progress row for each library check, then
                    // find or create the local working copy. Each step first looks for an existing
                    // row, so relaunching the same talk adds no duplicates.
                    if (!localTempCreated) {
                        //Add all attendees
                        for (ToolboxAttendance employee : Helper_ToolboxAttendance.getAttendace(context, WORKING_ID)) {
                            // Looks up a local row for this talk, company and employee. Only when
                            // none exists is a new one saved, with the server course id and app 1.
                            UP_Attendance localRecord = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID,
                                    employee.getCompanyid(), employee.getEmployeeid(), false, 1);
                            if (localRecord == null) {
                                UP_Attendance record = new UP_Attendance();
                                record.setcId(WORKING_ID);
                                record.setCompany(employee.getCompanyid());
                                record.setEid(employee.getEmployeeid());
                                record.setApp(1);
                                Helper_UP_Attendance.Save(context, record);
                            }
                        }

                        //add all toolbox checks for self reporting
                        mToolbox = Helper_ToolboxTalks.getCourse(context, WORKING_ID);
                        // Checks are only seeded when the talk is linked to a library entry (libid
                        // above 0) that has checks. Each check gets one local progress row keyed
                        // by server talk id and check id.
                        if((mToolbox != null) && (mToolbox.getLibid() > 0)){
                            TTX_Check[] serverChecks = Helper_TTX_Checks.getChecks(context, mToolbox.getLibid());
                            if(serverChecks != null && serverChecks.length > 0){
                                for(TTX_Check check : serverChecks){
                                    UP_TTX_Check pushProgress = Helper_UP_ToolboxChecks.getCheck(context, WORKING_ID, check.getToolboxlibcheckId(), false);
                                    if(pushProgress == null){
                                        UP_TTX_Check progress = new UP_TTX_Check();
                                        progress.setServerid(WORKING_ID);
                                        progress.setCheckid(check.getToolboxlibcheckId());
                                        Helper_UP_ToolboxChecks.Save(context, progress);
                                    }
                                }
                            }
                        }


                        // The local working copy of a server talk is found by its server id.
                        localToolbox = Helper_UP_Toolbox.getToolboxServer(context, WORKING_ID);
                        if (localToolbox == null) {
                            mToolbox = Helper_ToolboxTalks.getCourse(context, WORKING_ID);
                            //create record
                            localToolbox = new UP_TTX_Toolbox();
                            //Set Details to match server
                            int adjstdTime = (int) (System.currentTimeMillis() / 1000);
                            // The start time is in epoch seconds, so 5,250 ms becomes 5.
                            // Presenter, presenter sub id and date are copied from the downloaded
                            // talk.
                            localToolbox.setCoursestart(adjstdTime);
                            localToolbox.setMasterid(WORKING_ID);
                            localToolbox.setPresenter(mToolbox.getPresenter());
                            localToolbox.setDate(mToolbox.getDate());
                            localToolbox.setHidden(1);
                            localToolbox.setPresenter_subid(mToolbox.getPresenter_subid());
                            // Save returns the new row id, which becomes LOCAL_ID. The
                            // confirmations menu, submission and saved state use it to find this
                            // copy.
                            long localID = Helper_UP_Toolbox.Save(context, localToolbox);
                            LOCAL_ID = (int) localID;
                        } else {
                            // An existing copy is reused, so a talk that is reopened keeps its
                            // earlier start time and data.
                            LOCAL_ID = localToolbox.getLocalId();
                        }
                        localTempCreated = true;

                    }
                    break;

            }
        }
        tv_title = (TextView) findViewById(R.id.title_bar_text);

        Modules md;
        // The title bar shows the display name of the module with code TTX. If no such module is
        // found, the layout's own title stays.
        md = Helper_Modules.getModule(context,"TTX");
        if (md != null){
            tv_title.setText(""+ md.getDisplayname());
        }
        setUpMenu();

    }

    /**
     * Builds the left side menu, with items appearing top to bottom in the order they are added.
     * Every item shares onClickMenu, so menuClicked needs a branch for each item added here.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        View menu = resideMenu.getLeftMenuView();
        // The menu panel is sized to 80% of the screen width, so 1080 px gives 864 px. A reported
        // width of 0 leaves the default layout.
        int dw = resideMenu.getScreenWidth();
        if (dw > 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (dw * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            menu.setLayoutParams(params);
        }
        // create menu items;

        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);

        itemAttendees = new ResideMenuItem(context, R.drawable.icon_people_white, getResources().getString(R.string.PX_attendees));
        resideMenu.addMenuItem(itemAttendees, ResideMenu.DIRECTION_LEFT);
        itemAttendees.setOnClickListener(onClickMenu);

        itemManual = new ResideMenuItem(context, R.drawable.icon_add_white, getResources().getString(R.string.PX_manual_attendees));
        resideMenu.addMenuItem(itemManual, ResideMenu.DIRECTION_LEFT);
        itemManual.setOnClickListener(onClickMenu);

        itemAddAll = new ResideMenuItem(context, R.drawable.icon_employeefiles_white, getResources().getString(R.string.PX_add_all_attendees));
        resideMenu.addMenuItem(itemAddAll, ResideMenu.DIRECTION_LEFT);
        itemAddAll.setOnClickListener(onClickMenu);

        itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);

        //Check for confirmations
        UP_TTX_Check[] confirmations = null;
        // The confirmations item appears only when local check rows exist. Device talks are
        // queried by WORKING_ID and server talks by LOCAL_ID; any other type shows no item.
        switch(MASTER_TYPE) {
            case 100:
                confirmations = Helper_UP_ToolboxChecks.getLocalPush(context, WORKING_ID);
                break;
            case 200:
                confirmations = Helper_UP_ToolboxChecks.getServerPush(context, LOCAL_ID);
                break;
        }

        // When this is skipped, itemConfirmations stays null and menuClicked's comparison against
        // it never matches.
        if(confirmations != null && confirmations.length > 0){
            itemConfirmations = new ResideMenuItem(context, R.drawable.icon_check_circle_white, getResources().getString(R.string.PX_confirmations));
            resideMenu.addMenuItem(itemConfirmations, ResideMenu.DIRECTION_LEFT);
            itemConfirmations.setOnClickListener(onClickMenu);
        }

        itemFiles = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemFiles, ResideMenu.DIRECTION_LEFT);
        itemFiles.setOnClickListener(onClickMenu);

        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_presenter_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_submit));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);


        // Only the left menu is used, so right swipes are disabled.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Translates the tapped item into its screen constant, closes the menu and routes through
     * processAction. A view matching no item leaves ActiveFragment as it was, which reloads the
     * current screen.
     */
    private void menuClicked(View view) {

        if (view == itemHome) {
            ActiveFragment = ToolboxConstants.T_HOME;
        } else if (view == itemAttendees) {
            ActiveFragment = ToolboxConstants.V_ATTENDEES;
        } else if (view == itemManual) {
            ActiveFragment = ToolboxConstants.A_MANUAL_ATTENDEES;
        } else if (view == itemAddAll) {
            ActiveFragment = ToolboxConstants.A_ADD_ALL_ATENDEES;
        } else if (view == itemComment) {
            ActiveFragment = ToolboxConstants.A_COMMENT;
        } else if (view == itemConfirmations) {
            ActiveFragment = ToolboxConstants.A_CHECK;
        }else if (view == itemFiles) {
            ActiveFragment = ToolboxConstants.FILES;
        } else if (view == itemSignature) {
            ActiveFragment = ToolboxConstants.A_SIGNATURE_PRESENTER;
        } else if (view == itemFinish) {
            ActiveFragment = ToolboxConstants.A_COMPLETE;
        }

        resideMenu.closeMenu();
        processAction(ActiveFragment);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The NFC adapter is fetched again on every resume and handed to util_NFC together with
        // this activity.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        util_NFC.setNfcAdapter(mAdapter, this);
        if (ActiveFragment == 0)
            ActiveFragment = ToolboxConstants.T_HOME;
        // The current screen is rebuilt on each resume, which also picks up data changed by other
        // activities such as the image editor. After a scan, NFCLoad suppresses this: Android
        // pauses the activity before delivering onNewIntent and resumes it afterwards, and the
        // scan has already chosen the screen.
        if (!NFCLoad) {
            processAction(ActiveFragment);
        }

    }


    /**
     * Central router. It builds one argument bundle from the current session fields and records
     * the action as the active screen. It then either swaps in the matching fragment or, for
     * add-all and submit, shows a dialog. Fragments only see the copy taken here, so fields must
     * be updated before calling.
     */
    @Override
    public void processAction(long action) {
        Bundle bundle = new Bundle();
        bundle.putInt("ttx_type", MASTER_TYPE);
        bundle.putInt("toolboxid", WORKING_ID);
        bundle.putInt("LOCAL_TTX", LOCAL_ID);
        bundle.putInt("LAST_SCROLL", lastTopScroll);
        bundle.putStringArrayList("empIds", empIds);
        bundle.putStringArrayList("subempIds", subempIds);
        // Stored before the switch, so this is the screen that onResume rebuilds and that
        // dispatchTouchEvent checks against.
        ActiveFragment = (int) action;
        switch ((int) action) {
            case ToolboxConstants.T_HOME:
                Fragment fragment0 = new ToolboxHome();
                fragment0.setArguments(bundle);
                switchContent(fragment0);
                break;
            case ToolboxConstants.V_ATTENDEES:
            // Both attendee constants show the list. Entering it this way clears nfcAttendees, so
            // later manual additions are not flagged as scans.
            case ToolboxConstants.A_ATTENDEES:
                nfcAttendees = false;
                Fragment fragment1 = new Toolbox_Attendees();
                fragment1.setArguments(bundle);
                switchContent(fragment1);
                break;
            // The signature constant also opens the attendee list, but leaves nfcAttendees as it
            // was.
            case ToolboxConstants.V_SIGNATURE:
                Fragment fragment2 = new Toolbox_Attendees();
                fragment2.setArguments(bundle);
                switchContent(fragment2);
                break;
            case ToolboxConstants.A_MANUAL_ATTENDEES:
                nfcAttendees = false;
                Fragment fragment10 = new ManualAttendance();
                fragment10.setArguments(bundle);
                switchContent(fragment10);
                break;
            // Add-all shows no fragment of its own; its dialog returns to the attendee list
            // whichever button is pressed.
            case ToolboxConstants.A_ADD_ALL_ATENDEES:
                nfcAttendees = false;
                addAllEmployees();
                break;
            case ToolboxConstants.A_COMMENT:
                Fragment fragment11 = new GeneralComment();
                fragment11.setArguments(bundle);
                switchContent(fragment11);
                break;
            case ToolboxConstants.A_CHECK:
                Fragment fragment14 = new SectionQuestions();
                fragment14.setArguments(bundle);
                switchContent(fragment14);
                break;

            case ToolboxConstants.FILES:
                Fragment fragment3 = new SectionPhotos();
                fragment3.setArguments(bundle);
                switchContent(fragment3);
                break;

            case ToolboxConstants.A_SIGNATURE_PRESENTER:
                Fragment fragment5 = new PresenterSignature();
                fragment5.setArguments(bundle);
                switchContent(fragment5);
                break;

            case ToolboxConstants.A_COMPLETE:
                // The presenter signature is required only when the TTX_presentorManditory option
                // is the string 1. Any other value, or no option at all, skips the check.
                Boolean presentorManditorySign = false;
                String ttxSign = Helper_FlexOption.getID(context, "TTX_presentorManditory");
                if (ttxSign != null && ttxSign.equalsIgnoreCase("1")) {
                    presentorManditorySign = true;
                }

                // The local copy is reloaded so that a signature saved on the signature screen is
                // seen.
                switch (MASTER_TYPE) {
                    case 100:
                        localToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                        break;
                    case 200:
                        localToolbox = Helper_UP_Toolbox.getToolbox(context, LOCAL_ID);
                        break;
                }
                // An empty presenter signature stops submission before the confirmation dialog
                // appears.
                if (localToolbox != null && presentorManditorySign != null && presentorManditorySign) {
                    if (localToolbox.getPresenter_signature().equalsIgnoreCase("")) {
                        Toast.makeText(context, getResources().getString(R.string.PX_presenter_signature_mandatory), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.PX_confirm_submit));
                builder.setMessage(getResources().getString(R.string.PX_are_you_ready_to_submit_this));
                AwsomeFontDrawable awDrawable = new AwsomeFontDrawable(this, R.string.fa_exclamation_circle_solid, true, false);
                awDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                awDrawable.setTextSize(25);
                builder.setIcon(awDrawable);
                builder.setPositiveButton(getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset so the next time the activity opens it starts on the home screen,
                        // because ActiveFragment is static.
                        ActiveFragment = 0;
                        switch (MASTER_TYPE) {
                            case 100:
                                localToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                                break;
                            case 200:
                                localToolbox = Helper_UP_Toolbox.getToolbox(context, LOCAL_ID);
                                break;
                        }
                        doFinish = true;
                        // Dates are epoch seconds. A talk dated later than now, such as 2000
                        // against a current 1500, is refused and doFinish is cleared. Otherwise it
                        // is marked completed, with the end time set to now, and saved.
                        if (localToolbox.getDate() > (System.currentTimeMillis() / 1000)) {
                            doFinish = false;
                            Toast.makeText(context, getResources().getString(R.string.PX_cannot_send_with_future_date), Toast.LENGTH_SHORT).show();
                        } else {
                            localToolbox.setCompleted(1);
                            int adjstdTime = (int) (System.currentTimeMillis() / 1000);
                            localToolbox.setCourseend(adjstdTime);
                            Helper_UP_Toolbox.Update(context, localToolbox);
                        }
                        // A server talk must also pass the same date test on the downloaded
                        // record, which is then saved with status 3. If either test fails, the
                        // activity stays open.
                        if (MASTER_TYPE == 200) {

                            ToolboxTalk talk = Helper_ToolboxTalks.getCourse(context, WORKING_ID);

                            if (talk.getDate() > (System.currentTimeMillis() / 1000)) {
                                doFinish = false;
                                Toast.makeText(context, getResources().getString(R.string.PX_cannot_send_with_future_date), Toast.LENGTH_SHORT).show();
                            } else {
                                talk.setStatus(3);
                                Helper_ToolboxTalks.Save(context, talk);
                            }

                        }
                        if (doFinish) {
                            doFinish();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.PX_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;

        }
    }

    /**
     * Thin wrappers that pass this activity to app_Permissions; doGallery chooses among them.
     */
    public void launchVideoCamera() {
        app_Permissions.launchVideoCamera(ToolboxView.this);
    }

    public void launchCamera() {
        app_Permissions.launchCamera(ToolboxView.this);

    }

    public void loadImagefromGallery() {
        app_Permissions.loadImagefromGallery(ToolboxView.this);
    }

    public void loadFilefromGallery() {
        app_Permissions.loadFilefromGallery(ToolboxView.this);
    }

    /**
     * Sends an explicit broadcast to Receiver_SyncZipItem with the push action and the up_toolbox
     * sync type, then closes the activity.
     */
    public void doFinish() {
        Intent m1 = new Intent(new Intent(ToolboxView.this, Receiver_SyncZipItem.class));
        m1.setAction("com.tormevel.flexmanager.pushItem");
        m1.putExtra("syncTYPE", "up_toolbox");
        sendBroadcast(m1);
        ToolboxView.this.finish();
    }

    /**
     * Shows the signature screen for an attendance row. The exception is when the TTX_nfcOnly
     * option is 1 and the row came from a badge scan: then no signature is asked for and the
     * attendee list is shown.
     */
    @Override
    public void doEmployee(UP_Attendance e) {

        String signDLFlag = "TTX_nfcOnly";
        Boolean signNFCDLFlag = false;

        String nfcOnly = Helper_FlexOption.getID(context, signDLFlag);
        if (nfcOnly != null && nfcOnly.equalsIgnoreCase("1")) {
            signNFCDLFlag = true;
        }

        if (signNFCDLFlag != null && signNFCDLFlag && e.getNfc() == 1) {
            processAction(ToolboxConstants.V_ATTENDEES);
        } else {
            Bundle b = new Bundle();
            if (e != null) {
                b.putInt("localID", e.getLocalId());
            }
            // AttendeeSignature receives the row's local id and app 1. It is committed directly
            // rather than through processAction, so ActiveFragment is left unchanged.
            b.putInt("app", 1);
            Fragment n = new AttendeeSignature();
            n.setArguments(b);
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, n).commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // NFCLoad is cleared one second later through a handler on this thread's looper, after
            // the resume that follows the scan, so later resumes rebuild the screen again.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    NFCLoad = false;
                }
            };
            handler.postDelayed(r, 1000);
        }
    }

    /**
     * Creates and saves a new attendance row for an employee and company (0 for internal staff).
     * It links the row to a device talk through lcId or to a server talk through cId, then opens
     * the signature screen with the saved id.
     */
    public void setAttendee(int eid, int cid) {
        UP_Attendance a = new UP_Attendance();
        a.setEid(eid);
        a.setApp(1);
        // The row is flagged as NFC only when the caller came from a scan; doEmployee may then
        // skip the signature.
        if (nfcAttendees == true) {
            a.setNfc(1);
        }
        a.setCompany(cid);
        switch (MASTER_TYPE) {
            case 100:
                a.setLcId(WORKING_ID);
                break;
            case 200:
                a.setcId(WORKING_ID);
                break;

        }
        long localID = Helper_UP_Attendance.Save(context, a);
        a.setLocalId((int) localID);
        doEmployee(a);
    }

    /**
     * Returns to the attachments screen after an image edit.
     */
    public void postEditImage() {
        processAction(ToolboxConstants.FILES);
    }

    /**
     * Replaces the content frame with the given fragment. A failing commit, such as one made after
     * state was saved, is only printed and the current screen stays.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles buttons inside fragment rows by view id, and each row keeps what it needs in the
     * view's tag. findViewById called with the view's own id returns that same view, so the tag
     * read is the clicked view's.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.list_button_remove:
                TextView deleteTX = (TextView) v.findViewById(v.getId());
                // The tag is the id string handed to deleteIDs; the attendee list is then rebuilt
                // to reflect the removal.
                String delID = (String) deleteTX.getTag();

                Helper_UP_Attendance.deleteIDs(context, delID);
                processAction(ToolboxConstants.V_ATTENDEES);
                break;

            case R.id.image_edit:
                try {
                    TextView m3 = v.findViewById(v.getId());
                    // The tag holds the photo's integer id. A missing or non-integer tag is caught
                    // and logged, and the editor is not started.
                    photoEditQid = (Integer)m3.getTag();
                    Intent is = new Intent(this, EditImageActivity.class);
                    is.putExtra("app", 1);
                    is.putExtra("photoid", photoEditQid);
                    startActivity(is);
                } catch (Exception e1) {
                    Log.i("TOOLBOX",  "e " + e1.toString());
                }
                break;

            case R.id.image_open:
                  /*-----Start Permissioning-----*/
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The tag is a file name with its extension. The extension is
                                // stripped to find the upload record, whose type picks the folder:
                                // abc.mp4 looks up abc, finds type mp4, and opens the videos path
                                // plus abc.mp4 with the mp4 mime type. With no record or no type,
                                // the other-files folder is used. A name whose only dot is its
                                // first character is not stripped.
                                if (report.areAllPermissionsGranted()) {
                                    TextView m3 = (TextView) v.findViewById(R.id.image_open);
                                    String fileName = null;

                                    try {
                                        fileName = m3.getTag().toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (fileName != null && !fileName.equalsIgnoreCase("")) {
                                        if (fileName.indexOf(".") > 0) {
                                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                                        }
                                        UP_FilesUpload item = Helper_UP_Files.getByFileName(context, fileName);
                                        if (item != null && !item.getFiletype().equalsIgnoreCase("")) {
                                            if (item.getFiletype().contains("mp4") || item.getFiletype().contains("mov") || item.getFiletype().contains("avi")) {
                                                fullPath = util_FileSystem.getMyVideosPath(context);
                                            } else {
                                                fullPath = util_FileSystem.getMyOtherFilesPath(context);
                                            }
                                        } else {
                                            fullPath = util_FileSystem.getMyOtherFilesPath(context);
                                        }

                                        try {
                                            File output = new File(fullPath + m3.getTag().toString());
                                            MimeTypeMap map = MimeTypeMap.getSingleton();
                                            Intent intent = new Intent(Intent.ACTION_VIEW);

                                            //get the file's extension to set it's type
                                            String x = m3.getTag().toString();
                                            String type = map.getMimeTypeFromExtension(m3.getTag().toString().substring(x.lastIndexOf(".") + 1, x.length()));

                                            // From Android 7 a file Uri may not be passed to
                                            // another app, so the file is shared through the
                                            // FileProvider authority with a read grant. Older
                                            // versions use the plain file Uri.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                Uri uri = FileProvider.getUriForFile(context,
                                                        "com.tormevel.flexsummary", output);
                                                intent.setDataAndType(uri, type);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            } else {
                                                Uri uri = Uri.fromFile(output);
                                                intent.setDataAndType(uri, type);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }

                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                // check for permanent denial of any permission
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    // show alert dialog navigating to Settings
                                    app_Permissions.showSettingsDialog(ToolboxView.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues the request without showing a rationale.
                                token.continuePermissionRequest();
                            }
                        }).
                        onSameThread().check();

                /*-----End Permissioning-----*/

                break;
        }
    }

    /**
     * After confirmation, adds an attendance row with company 0 for every employee of the talk's
     * project who does not have one yet. The project comes from the local record for device talks
     * and from the downloaded talk for server talks. Whichever button is pressed, the attendee
     * list is shown afterwards.
     */
    public void addAllEmployees() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_add_all_EMPLOYEETITLEPLURAL_to_attendance_list));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.PX_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (MASTER_TYPE) {
                            case 100:
                                lToolbox = Helper_UP_Toolbox.getToolbox(context, WORKING_ID);
                                _projectid = lToolbox.getProjectid();
                                // The employee query runs on the shared Realm with an empty filter
                                // string. Each employee is checked before saving, so pressing
                                // add-all again adds no duplicates.
                                RealmResults<DATA_EP_employee> empsLocal = Helper_Employee.getAllProjectExplicitRealm(context, _projectid, mRealm, "").findAll();
                                if (empsLocal != null && empsLocal.size() > 0) {
                                    for (DATA_EP_employee e : empsLocal) {
                                        UP_Attendance a = new UP_Attendance();
                                        // The duplicate check uses the helper matching the talk
                                        // type. Device talks link the row through lcId, while
                                        // server talks below use cId.
                                        Boolean record = Helper_UP_Attendance.checkEmployeeCourse(context, WORKING_ID, 0, e.getEmployeeId(), 1);

                                        if (!record) {
                                            a.setEid(e.getEmployeeId());
                                            a.setLcId(WORKING_ID);
                                            a.setCompany(0);
                                            a.setApp(1);
                                            Helper_UP_Attendance.Save(context, a);
                                        }

                                    }
                                }
                                break;
                            case 200:
                                mToolbox = Helper_ToolboxTalks.getCourse(context, WORKING_ID);
                                _projectid = mToolbox.getProjectid();
                                RealmResults<DATA_EP_employee> empsServer = Helper_Employee.getAllProjectExplicitRealm(context, _projectid, mRealm, "").findAll();
                                if (empsServer != null && empsServer.size() > 0) {
                                    for (DATA_EP_employee e : empsServer) {
                                        UP_Attendance a = new UP_Attendance();
                                        Boolean record = Helper_UP_Attendance.checkEmployeeCourseServer(context, WORKING_ID, 0, e.getEmployeeId(), 1);

                                        if (!record) {
                                            a.setEid(e.getEmployeeId());
                                            a.setcId(WORKING_ID);
                                            a.setCompany(0);
                                            a.setApp(1);
                                            Helper_UP_Attendance.Save(context, a);
                                        }

                                    }
                                }
                                break;
                        }
                        processAction(ToolboxConstants.A_ATTENDEES);
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                processAction(ToolboxConstants.A_ATTENDEES);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * From any screen other than home, Back returns to home and is not passed to the default
     * handler, so the activity stays open. Only on the home screen does Back close the activity.
     * Repeats of a held key go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (ActiveFragment != ToolboxConstants.T_HOME) {
                processAction(ToolboxConstants.T_HOME);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles NFC badge scans. NFCLoad is set first so the resume after this intent keeps the
     * screen chosen here. Only tag strings of exactly 34 characters are processed. The customer
     * read from the tag must equal the connected customer id, ignoring case, before the tag type
     * decides the handling.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NFCLoad = true;
        String nfc = util_NFC.readTag(context, intent);
        String type = util_NFC.getTypeFromTag(nfc);
        if (nfc.length() == 34) {

            String customerID = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String customerSite = util_NFC.getCustomerFromTag(nfc).toUpperCase(Locale.getDefault());

            if (!customerSite.equalsIgnoreCase(customerID)) {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
                return;
            } else {

                // "03" tags belong to external (subcontractor) employees
                if (type.equals("03")) {

                    // Subcontractor scans are accepted only when the TTX_externals option is 1;
                    // otherwise a toast says the option is off.
                    boolean externalsCheck = false;
                    UP_Attendance empAttendance = null;
                    String signID = "TTX_externals";

                    String externalTest = Helper_FlexOption.getID(context, signID);
                    if (externalTest != null && externalTest.equalsIgnoreCase("1")) {
                        externalsCheck = true;
                    }
                    if (externalsCheck) {
                        // The tag's id names the subcontractor employee; an id with no matching
                        // record does nothing.
                        SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, util_NFC.getIDFromTag(nfc));

                        if (emp != null) {
                            // The lookup uses the talk, the subcontractor company and the
                            // employee. The boolean argument is true for device talks and false
                            // for server talks.
                            switch (MASTER_TYPE) {
                                case 100:
                                    empAttendance = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID, emp.getSubid(), emp.getSubemployeeId(), true, 1);
                                    break;
                                case 200:
                                    empAttendance = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID, emp.getSubid(), emp.getSubemployeeId(), false, 1);
                                    break;
                            }

                            // An existing row opens its signature screen only when its employee id
                            // equals the tag's id. Without a row, a new one is created as a
                            // scanned attendee and goes straight to signing through setAttendee.
                            if (empAttendance != null) {
                                if (empAttendance.getEid() == util_NFC.getIDFromTag(nfc)) {
                                    doEmployee(empAttendance);
                                }
                            } else {
                                nfcAttendees = true;
                                setAttendee(emp.getSubemployeeId(), emp.getSubid());
                            }

                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_include_external_options_disabled), Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("01")) {
                    // "01" tags belong to internal employees
                    UP_Attendance empAttendance = null;

                    int aEmpID = 0;
                    // Internal employees are always looked up and recorded with company 0.
                    aEmpID = util_NFC.getIDFromTag(nfc);
                    switch (MASTER_TYPE) {
                        case 100:
                            empAttendance = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID, 0, aEmpID, true, 1);
                            break;
                        case 200:
                            empAttendance = Helper_UP_Attendance.getEmployeeCourseToolbox(context, WORKING_ID, 0, aEmpID, false, 1);
                            break;

                    }

                    if (empAttendance != null) {
                        if (empAttendance.getEid() == util_NFC.getIDFromTag(nfc)) {
                            doEmployee(empAttendance);
                        }
                    } else {
                        nfcAttendees = true;
                        setAttendee(aEmpID, 0);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_an_equipment_tag), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only positive offsets are kept, so a report of 0 never overwrites a remembered position: 350
     * followed by 0 leaves 350.
     */
    @Override
    public void updateScroll(int scrollY) {
        if (scrollY > 0) {
            lastTopScroll = scrollY;
        }
    }

    /**
     * Replaces both lists with the manual screen's choices. The next processAction passes them on,
     * and onSaveInstanceState keeps them.
     */
    @Override
    public void updateAttendanceLists(ArrayList<String> eIDS, ArrayList<String> cIDS) {
        empIds = eIDS;
        subempIds = cIDS;
    }

    @Override
    public void updateTalk(UP_TTX_Toolbox t) {
        if (item != null) {
            item = t;
        }
    }

    /**
     * Imports media returned by the camera, the video recorder or the file picker into upload rows
     * attached to the toolbox. The 100 MB total is enforced by countDataUsage after each save: a
     * row that pushes the total over is deleted again, together with its file for copied documents
     * and videos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // camera pictures
            case util_Constants.FLEX_CAMERA:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // pictures holds the names of cached camera images; null entries are
                        // skipped.
                        ArrayList<String> result = data.getStringArrayListExtra("pictures");
                        for (String fil : result) {

                            if (fil == null) continue;
                            //Correct orientation
                            Bitmap correctedOrientation = util_Photo.readCachedImage(context, fil);
                            if (correctedOrientation != null) {

                                correctedOrientation = util_Photo.imageResize(correctedOrientation, 1280);
                                String photo = "";
                                String[] split = util_Photo.encodeImageWithSizeinKb(correctedOrientation);
                                photo = split[0];
                                double photosize = Double.parseDouble(split[1]);

                                UP_FilesUpload item = new UP_FilesUpload();
                                //Get Parent
                                if (localToolbox != null && localToolbox.getMasterid() > 0) {
                                    UP_TTX_Toolbox w = Helper_UP_Toolbox.getToolboxServer(context, localToolbox.getMasterid());
                                    if (w != null) {
                                        item.setId(w.getLocalId());
                                    }
                                } else {
                                    item.setId(localToolbox.getLocalId());
                                }
                                item.setFiletype("jpg");
                                item.setData(photo);
                                item.setApp(1);

                                //Thumbnail
                                String[] sThumb = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(correctedOrientation, 250));
                                // The stored size is the photo plus its 250-limit thumbnail in KB,
                                // so 820.5 + 14.2 gives 834.7. countDataUsage totals these values.
                                String sThumb64 = sThumb[0];
                                double thumbSize = Double.parseDouble(sThumb[1]);

                                item.setThumbnail(sThumb64);
                                item.setSize(photosize + thumbSize);
                                int ID = (int) Helper_UP_Files.Save(context, item);
                                // The cached file is removed only when the save returned a
                                // positive id, so a failed save leaves the original in place.
                                if (ID > 0) {
                                    util_Photo.deleteCachedImage(context, fil);
                                }
                                // The check runs after saving, so this photo is already counted.
                                // If the total is now 100 MB or more, the new row is deleted
                                // again.
                                availableSpace = countDataUsage();
                                if (!availableSpace) {
                                    Helper_UP_Files.deleteID(context, ID);
                                    Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the whole batch, and images saved before it stay.
                    Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

            // file picked from the device
            case util_Constants.PICK_IMAGE_REQUEST:
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        String uriString = uri.getPath();
                        String result = "";

                        // The extension comes from the picked file's display name, lower-cased and
                        // with its dot, so Report.PDF gives .pdf.
                        String localPath = util_Photo.getFileName(uri, this);
                        result = ("." + localPath.substring(localPath.lastIndexOf(".") + 1)).toLowerCase();


                        String fileExtension = result;
                        String[] columns = {MediaStore.Images.Media.DATA};
                        if (uriString == null) {
                            Cursor cursor = getContentResolver().query(uri, columns, null, null, null);

                            if (cursor == null) {
                                uriString = uri.getPath(); // fall back to the uri path
                            } else {
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
                                uriString = cursor.getString(columnIndex);
                                cursor.close();
                            }
                        }
                        if (null == uriString || uriString.isEmpty()) {
                            uriString = uri.getPath(); // fall back to the uri path
                        }

                        //find the right directory
                        if (fileExtension.contains(".mp4") || fileExtension.contains(".mov") || fileExtension.contains(".avi")) {
                            fullPath = util_FileSystem.getMyVideosPath(context);
                        } else {
                            fullPath = util_FileSystem.getMyOtherFilesPath(context);
                        }

                        //Check file extension
                        if (fileExtension.contains(".jpg") || fileExtension.contains(".jpeg") || fileExtension.contains(".png")) {
                            Bitmap bitmap = null;
                            if (Build.VERSION.SDK_INT < 28) {
                                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            } else {
                                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), uri);
                                bitmap = ImageDecoder.decodeBitmap(source);
                            }

                            if (bitmap != null) {
                                Bitmap correctedOrientation = util_Photo.imageResize(bitmap, 2048);
                                String photo = "";
                                String[] split = util_Photo.encodeImageWithSizeinKb(correctedOrientation);
                                photo = split[0];

                                double photosize = Double.parseDouble(split[1]);
                                UP_FilesUpload item = new UP_FilesUpload();

                                if (localToolbox != null && localToolbox.getMasterid() > 0) {
                                    UP_TTX_Toolbox w = Helper_UP_Toolbox.getToolboxServer(context, localToolbox.getMasterid());
                                    if (w != null) {
                                        item.setId(w.getLocalId());
                                    }
                                } else {
                                    item.setId(localToolbox.getLocalId());
                                }
                                // The file type is the extension without its dot, so .png becomes
                                // png.
                                item.setFiletype(fileExtension.substring(fileExtension.lastIndexOf(".") + 1));
                                item.setData(photo);
                                item.setApp(1);

                                String[] sThumb = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(correctedOrientation, 250));
                                String sThumb64 = sThumb[0];
                                double thumbSize = Double.parseDouble(sThumb[1]);

                                item.setThumbnail(sThumb64);
                                item.setSize(photosize + thumbSize);
                                int ID = (int) Helper_UP_Files.Save(context, item);

                                availableSpace = countDataUsage();

                                if (!availableSpace) {
                                    Helper_UP_Files.deleteID(context, ID);
                                    Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();
                                }

                            }

                        } else {
                            // Other files are accepted by a substring test on the extension, so
                            // .docx passes through .doc and .xlsx through .xls. Anything else gets
                            // the unsupported-format toast.
                            if ((fileExtension != null && fileExtension.contains(".zip")) || (fileExtension.contains(".doc")) || (fileExtension.contains(".msg")) || (fileExtension.contains(".jpg")) || (fileExtension.contains(".jpeg")) || (fileExtension.contains(".avi")) || (fileExtension.contains(".pps")) || (fileExtension.contains(".gif")) || (fileExtension.contains(".png")) || (fileExtension.contains(".pdf")) || (fileExtension.contains(".xls")) || (fileExtension.contains(".csv")) || (fileExtension.contains(".mov")) || (fileExtension.contains(".mp4")) || (fileExtension.contains(".xlsx")) || (fileExtension.contains(".txt")) || (fileExtension.contains(".xlsx")) || (fileExtension.contains(".ppt")) || (fileExtension.contains(".tiff")) || (fileExtension.contains(".tif")) || (fileExtension.contains(".dwg"))) {
                                // The picked content is copied in 8 KB chunks into the chosen
                                // folder, under a newly generated name with the original
                                // extension. The folder is created first if needed.
                                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                InputStream in = new FileInputStream(fileDescriptor);


                                OutputStream out;

                                File dst = new File(fullPath);
                                if (!dst.exists()) {
                                    dst.mkdirs();
                                }

                                File newFile = new File(fullPath + util_FileSystem.getFileName_CustomFormat() + fileExtension);
                                out = new FileOutputStream(newFile);

                                byte[] buf = new byte[8192];
                                int len;
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                out.flush();
                                in.close();

                                // Size in MB, with the first division by 1024 done in integer
                                // arithmetic. For example, 5,500,000 bytes gives 5371, then 5.245,
                                // rounded to 5.25. More than 10 MB is refused with a toast.
                                double fileSizeR = util_Math.round(newFile.length() / 1024 / 1024.0, 2);

                                if (fileSizeR > 10) {
                                    Toast.makeText(this, getResources().getString(R.string.PX_maximum_file_size_is_10_mB), Toast.LENGTH_LONG).show();

                                } else {
                                    // The stored file name drops the extension, which is kept
                                    // separately as the file type.
                                    String filen = newFile.getName();
                                    if (filen.indexOf(".") > 0) {
                                        filen = filen.substring(0, filen.lastIndexOf("."));
                                    }

                                    UP_FilesUpload item = new UP_FilesUpload();
                                    //Get Parent
                                    if (localToolbox != null && localToolbox.getMasterid() > 0) {
                                        UP_TTX_Toolbox w = Helper_UP_Toolbox.getToolboxServer(context, localToolbox.getMasterid());
                                        if (w != null) {
                                            item.setId(w.getLocalId());
                                        }
                                    } else {
                                        item.setId(localToolbox.getLocalId());
                                    }
                                    item.setFilename(filen);
                                    item.setFiletype(fileExtension.substring(fileExtension.lastIndexOf(".") + 1));
                                    item.setApp(1);
                                    //thumbnail creation
                                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(fullPath + newFile.getName(), MediaStore.Video.Thumbnails.MINI_KIND);
                                    double thumbSize = 0;
                                    // KB by integer division of the byte length, so 5,500,000
                                    // bytes gives 5371.0.
                                    double sizeK = (double) (newFile.length() / 1024);
                                    if (thumb != null) {
                                        String[] sThumb = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(thumb, 250));
                                        String sThumb64 = sThumb[0];
                                        thumbSize = Double.parseDouble(sThumb[1]);

                                        item.setThumbnail(sThumb64);
                                    }

                                    item.setSize(sizeK + thumbSize);

                                    // The row records /FlexVideos/ for video extensions and
                                    // /FlexFiles/ otherwise, the same split that chose fullPath
                                    // above.
                                    if (fileExtension.contains(".mp4") || fileExtension.contains(".mov") || fileExtension.contains(".avi")) {
                                        item.setPath("/FlexVideos/");
                                    } else {
                                        item.setPath("/FlexFiles/");
                                    }
                                    int ID = (int) Helper_UP_Files.Save(context, item);
                                    availableSpace = countDataUsage();

                                    // Over the limit, both the copied file and its row are
                                    // removed.
                                    if (!availableSpace) {
                                        if (newFile.exists()) {
                                            newFile.delete();
                                        }
                                        Helper_UP_Files.deleteID(context, ID);
                                        Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.PX_file_successfully_added), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.PX_file_format_not_supported_files_supported_format_jpg_jpeg_avi_gif_png_mp4_mov), Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    // Unlike the camera results, a picker result rebuilds the current screen 100
                    // ms later on the main looper, so the attachments list shows the new file.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            processAction(ActiveFragment);
                        }
                    }, 100);


                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

            // recorded videos
            case util_Constants.FLEX_CAMERA_VIDEO:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // videos holds file names relative to the videos folder. Each is stored as
                        // an mp4 row under /FlexVideos/, with its name saved without the
                        // extension.
                        ArrayList<String> videos = data.getStringArrayListExtra("videos");
                        for (String fil : videos) {
                            if (fil == null) continue;

                            fullPath = util_FileSystem.getMyVideosPath(context);
                            File newFile = new File(fullPath + fil);
                            newFile.exists();
                            UP_FilesUpload item = new UP_FilesUpload();
                            if (localToolbox != null && localToolbox.getMasterid() > 0) {
                                UP_TTX_Toolbox w = Helper_UP_Toolbox.getToolboxServer(context, localToolbox.getMasterid());
                                if (w != null) {
                                    item.setId(w.getLocalId());
                                }
                            } else {
                                item.setId(localToolbox.getLocalId());
                            }
                            item.setFiletype("mp4");
                            item.setPath("/FlexVideos/");
                            item.setApp(1);

                            String filname = newFile.getName();
                            if (filname.indexOf(".") > 0) {
                                filname = filname.substring(0, filname.lastIndexOf("."));
                            }
                            item.setFilename(filname);

                            // Size in KB from integer division of the byte length, plus a
                            // thumbnail taken from a video frame with a 250 limit.
                            double videoSize = newFile.length() / 1024;
                            String[] sThumb = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(ThumbnailUtils.createVideoThumbnail(fullPath + newFile.getName(), MediaStore.Video.Thumbnails.MINI_KIND), 250));
                            String sThumb64 = sThumb[0];
                            double thumbSize = Double.parseDouble(sThumb[1]);

                            item.setThumbnail(sThumb64);
                            item.setSize(videoSize + thumbSize);
                            item.setApp(1);
                            int ID = (int) Helper_UP_Files.Save(context, item);

                            availableSpace = countDataUsage();

                            // Past the limit, the recorded file is deleted from disk along with
                            // its row.
                            if (!availableSpace) {
                                if (newFile.exists()) {
                                    newFile.delete();
                                }
                                Helper_UP_Files.deleteID(context, ID);
                                Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                break;
        }
    }


    /**
     * Maps the attachment screen's choice to a source: 1 is a document, 2 a video recording, 3 a
     * gallery image and 4 the camera. Other ids do nothing.
     */
    @Override
    public void doGallery(int id) {
        switch (id) {
            case 3:
                //Upload from gallery
                loadImagefromGallery();
                break;
            case 1:
                // (Document Upload)
                loadFilefromGallery();
                break;
            case 2:

                launchVideoCamera();
                break;

            case 4:
                launchCamera();
                break;
        }
    }

    /**
     * Sums the KB sizes of the upload rows for the local copy, converts the total to MB and rounds
     * it to two places. True means the total is still under 100 MB; rows of 51,200 KB and 51,200
     * KB give 100.0 MB and return false. Callers run it after saving, so the newest file is
     * included.
     */
    public boolean countDataUsage() {
        boolean result = true;
        ArrayList<UP_FilesUpload> items = Helper_UP_Files.getPhotos(context, localToolbox.getLocalId(), true, 1);
        double result1 = 0.00;

        if (items != null && items.size() > 0) {
            for (UP_FilesUpload i : items) {
                result1 = result1 + i.getSize();
            }
        }

        result1 = result1 / 1024;


        result1 = util_Math.round(result1, 2);


        if (result1 < 100) {
            result = true;
        } else {
            result = false;

        }

        return result;
    }

    /**
     * Closes the shared Realm and clears the static instance, so getInstance does not return a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        instance = null;
    }
}
