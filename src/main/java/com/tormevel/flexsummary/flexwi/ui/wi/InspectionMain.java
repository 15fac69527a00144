/*
 * Runs one workplace inspection on screen. onCreate loads the stored inspection whose local id
 * arrives as the intent extra "iid", and a left slide-out ResideMenu lists each included location
 * plus fixed entries for corrective actions, comments, attachments, signatures and finish.
 * processAction maps a numeric step to a fragment placed in content_frame: positive values are
 * location ids shown with SectionQuestions, and other values are ActionConstants codes. Each step
 * is recorded as the inspection's save step, so onResume can reopen it, and the fragments call
 * back through the implemented interfaces to change the title, inspection, signatures and photos.
 * NFC location tags add locations through processLocation, and location fixes from the network or
 * GPS provider feed finishProcess, which stores coordinates, saves, broadcasts an upload request
 * and closes.
 */
package com.tormevel.flexsummary.flexwi.ui.wi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WI_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexwi.ui.wi.process.GeneralComment;
import com.tormevel.flexsummary.flexwi.ui.wi.process.InspectionLocations;
import com.tormevel.flexsummary.flexwi.ui.wi.process.SectionFinish;
import com.tormevel.flexsummary.flexwi.ui.wi.process.SectionQuestions;
import com.tormevel.flexsummary.flexwi.ui.wi.process.SectionSupervisorSignature;
import com.tormevel.flexsummary.flexwi.utils.ActionConstants;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The interfaces let the section fragments call back into this activity. The activity owns
 * aInspection and writes it through Helper_WI_Inspection.Update on pause, on back press and before
 * the camera launches.
 */
public class InspectionMain extends BaseActivity implements LocationListener, SectionFinish.Menuaction, SectionFinish.FinishAction, SectionFinish.updateTitle, SectionQuestions.updateTitle, SectionQuestions.updateAction, SectionPhotosAll.updateTitle, SectionPhotosAll.processActionGallery, GeneralComment.updateTitle, GeneralComment.doUpdateInspection, CorrectiveActionFragment.updateTitle, InspectionLocations.updateTitle, SectionSupervisorSignature.updateTitle, SectionSupervisorSignature.updateSignature {

    /**
     * Assigned in onResume and again in getLocation. onPause calls removeUpdates on it, so
     * onResume must have run first.
     */
    LocationManager service;

    /**
     * The in-memory inspection shared with the fragments. updateInspection and finishProcess
     * replace the whole reference, and changes reach storage only at the next
     * Helper_WI_Inspection.Update call.
     */
    UP_WI_Inspection aInspection;
    /**
     * Inspection type looked up from the inspection's type id. It supplies the "typeid" argument
     * passed to the fragments and decides whether the supervisor signature menu item exists;
     * processAction and onSaveInstanceState dereference it without a null check.
     */
    WI_Types masterType;
    /**
     * When true, showActivityOverlay shows the help overlay even if Helper_Overlay.showScreen
     * returns false.
     */
    Boolean OVER_DEBUG = false;

    /**
     * This flag becomes true once the missing-location toast has been shown. From then on, later
     * calls of finishProcess save without coordinates.
     */
    boolean locSubmitCount = false;//used to signal the location count. Need at least 1 reading.

    TextView tv_title;
    /**
     * Static, so it is shared by every instance and outlives the activity. It holds the current
     * step (an ActionConstants code or a location id), is saved under "activeFragment", and is
     * replayed after a gallery pick.
     */
    private static long ActiveFragment;
    boolean _NEW = true;
    /**
     * The last step passed to processAction or processActionBack. photoTagger hands it to
     * SectionPhotosAll as "loc".
     */
    int currentLocationid = 0;
    /**
     * True while SectionPhotosAll is open for a single question. Together with questionid it is
     * passed to util_Photo, so new pictures are tied to that question; photoTagReturn clears both.
     */
    boolean photoTagger = false;
    int questionid;
    /**
     * Holds the last positive location id that was shown. postEditImage returns to it when
     * photoEditQid is nonzero.
     */
    int lastSection = 0;//used for closing image editor
    /**
     * Photo id taken from the image_edit view's tag. Any value above 0 makes postEditImage return
     * to the questions screen instead of the attachments screen.
     */
    int photoEditQid = 0;

    Context context;
    Session sess;
    Dialog dialog;

    /**
     * These three flags are set only by getLocation. canGetLocation never goes back to false once
     * set.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    private NfcAdapter mAdapter;
    ConnectionState cState;

    /**
     * Question id stored by launchCamera or loadImagefromGallery before leaving the activity.
     * onResume consumes it once: it opens photoTagger for that id, then resets it to 0.
     */
    int qidTag;
    /**
     * The location id read from the last accepted NFC tag.
     */
    int locid;


    /**
     * The latest fix, set from a last known location in getLocation or from onLocationChanged. It
     * stays null until a provider delivers one, and finishProcess depends on that case.
     */
    Location location;
    Button title_bar_left_menu;
    private ResideMenu resideMenu;
    ResideMenuItem itemWo;
    ResideMenuItem itemComment;
    ResideMenuItem itemPicture;
    ResideMenuItem itemSignature;
    ResideMenuItem itemSignatureSuper;
    ResideMenuItem itemFinish;
    /**
     * One shared listener for every menu item, including location items added later by
     * processLocation.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };
    /**
     * Both callbacks are empty, so opening or closing the menu has no side effects here.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        public void openMenu() {

        }

        public void closeMenu() {

        }
    };
    /**
     * When true, the title-bar button goes to the finish step instead of opening the menu, and
     * left swipes are disabled. It is set from the saved step or by finishProcess(..., false), and
     * cleared by the A_WO step.
     */
    boolean finishWo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for helper lookups, resources and toasts throughout.
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // getExtras() must be non-null here. When iid is 0 or less, or no inspection is found,
        // the activity finishes and onCreate returns early.
        int iid = getIntent().getExtras().getInt("iid", 0);
        if (iid > 0) {
            aInspection = Helper_WI_Inspection.getInspection(context, iid);
            if (aInspection != null) {
                String save = aInspection.getSaveStep();
                // A stored save step equal to "-10012" starts the activity in the completed
                // corrective-action state, so setUpMenu shows the checkered-flag button.
                if (save != null && save.equalsIgnoreCase("-10012")) {
                    finishWo = true;
                    ActiveFragment = ActionConstants.A_WO_COMPLETED;
                }
            }
        }
        if (aInspection == null) {
            finish();
            return;
        }

        // Values from a recreated instance override those derived from the stored inspection.
        // Because finishWo is restored after the save-step check, the saved flag wins.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            questionid = savedInstanceState.getInt("questionid", questionid);
            photoTagger = savedInstanceState.getBoolean("photoTagger", photoTagger);
            currentLocationid = savedInstanceState.getInt("currentLocationid", currentLocationid);
            finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
        }

        setContentView(R.layout.main_layout_left);
        // This lookup can return null. doTitle retries it later, but processAction needs it to be
        // non-null.
        if (aInspection != null)
            masterType = Helper_WIType.getId(context, aInspection.getTypeid());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        // With adjust-pan the window pans to keep the focused field visible when the keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        tv_title = (TextView) findViewById(R.id.title_bar_text);
        // setUpMenu must run after aInspection, masterType and finishWo are set, because
        // createMenuItems and the title-button logic read them.
        setUpMenu();
    }


    /**
     * Routes every touch through ResideMenu so swipe gestures can open the menu. The signature
     * panel is registered as an ignored view on each touch, so drawing a signature does not drag
     * the menu. An IllegalArgumentException is logged and the touch is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            LinearLayout pan = (LinearLayout) findViewById(R.id.signaturePanel);
            if (resideMenu != null && pan != null) {
                resideMenu.addIgnoredView(pan);
            }
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    /**
     * Configures a left-only, non-3D menu scaled to 0.45 and sized to 80% of the screen width: for
     * example, a width of 1080 gives (int)(1080 * 0.8) = 864 pixels. It then sets up the title-bar
     * button for the finishWo state.
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        View v = resideMenu.getLeftMenuView();
        int w = resideMenu.getScreenWidth();
        if (w > 0) {
            v.setLayoutParams(new ViewGroup.LayoutParams((int) (w * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        createMenuItems();

        // Disables right swipes so only the left menu can be opened by gesture.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        title_bar_left_menu = (Button) findViewById(R.id.title_bar_left_menu);

        // In the finishWo state left swipes are disabled either way. The button shows a white
        // checkered flag only when the current step is A_WO_COMPLETED; otherwise it is hidden.
        if (finishWo) {
            if (ActiveFragment == ActionConstants.A_WO_COMPLETED) {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.VISIBLE);

                    title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
                }
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            } else {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                }
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }
        }

        // finishWo is read at click time, so a later change made by finishProcess or the A_WO step
        // alters what the next tap does.
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finishWo)
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                else {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                    processAction(ActionConstants.A_FINISH);
                }
            }
        });

    }

    /**
     * Adds location items first, in the order Helper_WI_Location.getIncluded returns them, and
     * skips ids with no matching project location. Each location item's tag holds its
     * ProjectLocations, which menuClicked relies on; the fixed items follow.
     */
    public void createMenuItems() {


        UP_WI_Location[] saved = Helper_WI_Location.getIncluded(context, aInspection.getLocalId());
        if (saved != null && saved.length > 0) {
            for (UP_WI_Location u : saved) {
                ProjectLocations l = Helper_ProjectLocations.getProjectLocationsForId(context, u.getLocid());
                if (l != null) {
                    ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_crosshairs_gps_white, l.getName());
                    resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
                    item.setTag(l);
                    item.setOnClickListener(onClickMenu);
                }
            }
        }

        itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, getResources().getString(R.string.PX_corrective_action));
        resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
        itemWo.setOnClickListener(onClickMenu);

        itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);

        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);

        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_inspector_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);

        // The supervisor item is created only when the type's getEnableSignature() equals 1.
        // Otherwise itemSignatureSuper stays null, and the identity check in menuClicked never
        // matches it.
        if (masterType != null && masterType.getEnableSignature() == 1) {
            itemSignatureSuper = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_supervisor_signature));
            resideMenu.addMenuItem(itemSignatureSuper, ResideMenu.DIRECTION_LEFT);
            itemSignatureSuper.setOnClickListener(onClickMenu);
        }

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

    }

    /**
     * Matches the clicked view by identity against the fixed items. Any other view is treated as a
     * location item, whose tag's project location id becomes the step. If that tag is null,
     * ActiveFragment keeps its previous value and that step is reprocessed.
     */
    private void menuClicked(View v) {

        if (v == itemWo) {
            ActiveFragment = ActionConstants.A_WO;
        } else if (v == itemComment) {
            ActiveFragment = ActionConstants.A_COMMENT;
        } else if (v == itemPicture) {
            ActiveFragment = ActionConstants.A_PICTURE;
        } else if (v == itemSignature) {
            ActiveFragment = ActionConstants.A_SIGNATURE_INSPECTOR;
        } else if (v == itemSignatureSuper) {
            ActiveFragment = ActionConstants.A_SIGNATURE_SUPERVISOR;
        } else if (v == itemFinish) {
            ActiveFragment = ActionConstants.A_FINISH;
        } else {
            ProjectLocations aLoc = (ProjectLocations) v.getTag();
            if (aLoc != null) {
                ActiveFragment = aLoc.getProjectlocationsId();
            }
        }

        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    /**
     * Writes the step, photo and location state that onCreate reads back. This runs only when an
     * inspection was loaded, and it then requires masterType to be non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (aInspection != null) {
            savedInstanceState.putInt("iid", aInspection.getLocalId());
            savedInstanceState.putLong("activeFragment", ActiveFragment);
            savedInstanceState.putInt("activeEditPhoto", photoEditQid);
            savedInstanceState.putInt("includeSignature", masterType.getEnableSignature());
            savedInstanceState.putInt("questionid", questionid);
            savedInstanceState.putBoolean("photoTagger", photoTagger);
            savedInstanceState.putInt("currentLocationid", currentLocationid);
            savedInstanceState.putBoolean("finishWo", finishWo);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * If GPS is off, this only opens the location settings screen; the content is built on the
     * next resume with GPS on. Otherwise it enables NFC dispatch and reopens the saved step: an
     * empty step opens the location list, a pending qidTag opens its photo view, and any other
     * value is parsed as a long.
     */
    @Override
    public void onResume() {
        super.onResume();
        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Check if enabled and if not send user to the GPS settings
        if (!enabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            util_NFC.setNfcAdapter(mAdapter, this);


            String save = aInspection.getSaveStep();

            if (save == null || save.equalsIgnoreCase("")) {
                processAction(ActionConstants.A_INSPECTION_LOCATION);
            } else {
                if (qidTag > 0) {
                    photoTagger(qidTag);
                    qidTag = 0;
                } else {
                    processAction(Long.parseLong(aInspection.getSaveStep()));
                }
            }

            // Location permission is requested on every resume with GPS on. getLocation runs when
            // all permissions are granted and also when any is permanently denied; in the denied
            // case, its SecurityException catch keeps the request from failing.
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        getLocation();
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        getLocation();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).
                    onSameThread()
                    .check();
        }

    }

    /**
     * Only swaps the reference. The data is stored at the next Update, for example in onPause.
     */
    @Override
    public void updateInspection(UP_WI_Inspection newAction) {
        this.aInspection = newAction;
    }

    /**
     * With finish true, this stores the coordinates, saves, queues the upload and closes the
     * activity. With finish false, it moves to the completed corrective-action view and turns the
     * title button into the finish flag.
     */
    @Override
    public void finishProcess(UP_WI_Inspection newAction, boolean finish) {
        if (finish) {
            this.aInspection = newAction;
            boolean ready = true;

            try {
                // With no fix yet, location is null and the call throws, which the catch below
                // handles. The coordinates are stored as strings, for example a latitude of 45.5
                // becomes "45.5".
                aInspection.setLat(location.getLatitude() + "");
                aInspection.setLon(location.getLongitude() + "");

            } catch (Exception e) {
                ready = false;
                if (locSubmitCount == false) {
                    Toast.makeText(context, getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                    locSubmitCount = true;
                    return;
                }


            }

            // A missing fix on the first finish attempt only shows the toast and returns. Every
            // later attempt saves and uploads without coordinates.
            if (ready || locSubmitCount) {
                // The inspection is updated before the broadcast asks Receiver_SyncZipItem to push
                // items of syncTYPE "up_wi_inspection".
                Helper_WI_Inspection.Update(context, aInspection);
                Intent regularUpload = new Intent(new Intent(InspectionMain.this, Receiver_SyncZipItem.class));
                regularUpload.setAction("com.tormevel.flexmanager.pushItem");
                regularUpload.putExtra("syncTYPE", "up_wi_inspection");
                sendBroadcast(regularUpload);

                Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // The swipe lock and the checkered-flag button are set here, matching the state
            // setUpMenu builds when the activity is recreated with finishWo true.
            finishWo = true;
            processAction(ActionConstants.A_WO_COMPLETED);
            if (this.resideMenu != null)
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            if (title_bar_left_menu != null) {
                title_bar_left_menu.setVisibility(View.VISIBLE);
                title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
            }
        }
    }

    /**
     * Retries the type lookup if onCreate could not resolve it. The title changes only once a type
     * is known, and a null title is shown as the text "null" because of the string concatenation.
     */
    @Override
    public void doTitle(String title) {
        if (masterType == null && aInspection != null) {
            masterType = Helper_WIType.getId(context, aInspection.getTypeid());
        }

        if (tv_title != null && masterType != null) {
            tv_title.setText("" + title);
        }

    }

    /**
     * Opens the questions of location sectionid with question questionid passed as "qid". Unlike
     * processAction, it neither records a save step nor changes ActiveFragment, so a resume
     * reopens the previously saved step.
     */
    @Override
    public void processActionBack(long sectionid, int questionid) {
        int section = (int) sectionid;
        lastSection = section;

        Fragment fragment = new SectionQuestions();
        Bundle bundle = new Bundle();
        currentLocationid = section;

        bundle.putInt("iid", aInspection.getLocalId());
        bundle.putInt("locid", section);
        bundle.putInt("qid", questionid);
        bundle.putInt("typeid", masterType.getWitypeId());

        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * The central router. The long is cast to int and stored both as the save step and as
     * ActiveFragment before any fragment is chosen. For example, processAction(12) stores "12" and
     * shows SectionQuestions with locid 12. Values of 0 or below go through the switch, and an
     * unmatched code still changes the save step while leaving the current fragment on screen.
     */
    @Override
    public void processAction(long sectionid) {
        int section = (int) sectionid;

        currentLocationid = section;

        Bundle bundle = new Bundle();

        bundle.putInt("iid", aInspection.getLocalId());
        bundle.putInt("typeid", masterType.getWitypeId());
        bundle.putInt("app", 9);
        // Recording the step first means the next Update call, from onPause, back press or camera
        // launch, persists it, and onResume parses it back.
        aInspection.setSaveStep("" + section);
        ActiveFragment = section;
        if (section > 0) {
            lastSection = section;
            Fragment fragment = new SectionQuestions();
            bundle.putInt("locid", section);
            fragment.setArguments(bundle);
            switchContent(fragment);
        } else {
            ActiveFragment = section;

            switch (section) {

                // Entering the corrective-action list clears finishWo, so the title button opens
                // the menu again.
                case ActionConstants.A_WO:
                    Fragment fragmentCA = new CorrectiveActionFragment();

                    finishWo = false;
                    bundle.putInt("aid", aInspection.getLocalId());
                    bundle.putBoolean("finishWo", finishWo);

                    fragmentCA.setArguments(bundle);

                    switchContent(fragmentCA);

                    break;
                case ActionConstants.A_COMMENT:
                    Fragment gCom = new GeneralComment();
                    gCom.setArguments(bundle);

                    switchContent(gCom);

                    break;
                case ActionConstants.A_PICTURE:
                    bundle.putInt("aid", aInspection.getLocalId());
                    bundle.putInt("app", 9);

                    Fragment rPic = new SectionPhotosAll();
                    rPic.setArguments(bundle);

                    switchContent(rPic);

                    break;
                // When finishWo is set, the title button is hidden and swipes are disabled while
                // SectionFinish is shown. SectionFinish also receives the flag.
                case ActionConstants.A_FINISH:
                    if (finishWo) {
                        if (title_bar_left_menu != null) {
                            title_bar_left_menu.setVisibility(View.INVISIBLE);
                        }
                        if (this.resideMenu != null)
                            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                    }

                    Fragment fin = new SectionFinish();
                    bundle.putBoolean("finishWo", finishWo);

                    fin.setArguments(bundle);
                    switchContent(fin);

                    break;
                case ActionConstants.A_INSPECTION_LOCATION:
                    Fragment loc = new InspectionLocations();

                    loc.setArguments(bundle);
                    switchContent(loc);

                    break;
                case ActionConstants.A_QUESTIONS:
                    Fragment ques = new SectionQuestions();

                    ques.setArguments(bundle);
                    switchContent(ques);

                    break;
                case ActionConstants.A_SIGNATURE_INSPECTOR:
                    bundle.putInt("sigType", ActionConstants.A_SIGNATURE_INSPECTOR);
                    Fragment signa = new SectionSupervisorSignature();

                    signa.setArguments(bundle);
                    switchContent(signa);

                    break;
                case ActionConstants.A_SIGNATURE_SUPERVISOR:
                    bundle.putInt("sigType", ActionConstants.A_SIGNATURE_SUPERVISOR);
                    Fragment signs = new SectionSupervisorSignature();

                    signs.setArguments(bundle);
                    switchContent(signs);

                    break;
                // Shows the same corrective-action fragment as A_WO but keeps the current finishWo
                // value, which it receives as an argument.
                case ActionConstants.A_WO_COMPLETED:

                    Fragment fragmentCAf = new CorrectiveActionFragment();

                    bundle.putInt("aid", aInspection.getLocalId());
                    bundle.putBoolean("finishWo", finishWo);

                    fragmentCAf.setArguments(bundle);

                    switchContent(fragmentCAf);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Replaces whatever fragment is in content_frame. If commit throws, for example after the
     * state has been saved, the stack trace is printed and the screen stays as it was.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles NFC tags delivered while this activity is in front. Only ids exactly 34 characters
     * long are handled, and others are ignored silently. Tags from another customer get a toast,
     * and only tags whose type part is "07" are processed as locations; any other type gets the
     * not-a-location toast.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String IDTag = util_NFC.readTag(context, intent);
        if (IDTag.length() == 34) {

            if (!util_NFC.getCustomerFromTag(IDTag).equalsIgnoreCase(cState.getCustomerid())) {
                Toast.makeText(this, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
                return;
            }

            String type = util_NFC.getTypeFromTag(IDTag);
            if (type.equalsIgnoreCase("07")) {
                locid = util_NFC.getIDFromTag(IDTag);
                processLocation(locid);

            } else {
                Toast.makeText(this, getResources().getString(R.string.PX_not_an_location_iD), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A first scan of a location creates its included UP_WI_Location row, puts a menu item for it
     * at the top, and seeds one answer row per matching question. A repeat scan skips all of that.
     * Both cases end by opening the location's questions.
     */
    public void processLocation(int aLocid) {
        //check if location already exists
        UP_WI_Location ext = Helper_WI_Location.getInspectionLocation(context, aInspection.getLocalId(), aLocid);
        if (ext == null) {
            UP_WI_Location action = new UP_WI_Location();
            action.setIid(aInspection.getLocalId());
            action.setLocid(aLocid);
            action.setIncluded(1);

            Helper_WI_Location.Save(context, action);

            ProjectLocations aLoc = Helper_ProjectLocations.getProjectLocationsForId(context, aLocid);
            if (aLoc != null) {
                ResideMenuItem itemLoc = new ResideMenuItem(context, R.drawable.icon_crosshairs_gps_white, aLoc.getName());
                resideMenu.addMenuItemAtPosition(itemLoc, 0);
                itemLoc.setTag(aLoc);
                itemLoc.setOnClickListener(onClickMenu);
            }
            if (aLoc != null) {

                // Category "-1" is always queried, and the location's own category is added when
                // it is positive. For example, category 4 gives ["-1", "4"], while category 0
                // gives only ["-1"].
                ArrayList<String> catChecks = new ArrayList<String>();
                catChecks.add("-1");

                if (aLoc.getCategory() > 0) {
                    catChecks.add("" + aLoc.getCategory());
                }

                WI_Questions[] questions = Helper_WI_Questions.getQuestionsforLocationCategory(context, aInspection.getTypeid(), catChecks.toArray(new String[catChecks.size()]));

                if (questions != null) {
                    // Display order follows the array order from the helper: three questions get
                    // 0, 1 and 2.
                    int x = 0;
                    for (WI_Questions q : questions) {
                        UP_WI_Answer qAction = new UP_WI_Answer();
                        qAction.setIid(aInspection.getLocalId());
                        qAction.setLocid(aLocid);
                        qAction.setQid(q.getWiquestionsId());
                        qAction.setDisplayorder(x);

                        Helper_WI_Answer.Save(context, qAction);
                        x++;
                    }
                }
            }
        }
        processAction(aLocid);
    }

    /**
     * Only a positive id replaces qidTag, so a call with 0 keeps any earlier pending question id.
     */
    public void loadImagefromGallery(int id) {
        if (id > 0)
            qidTag = id;

        app_Permissions.loadImagefromGallery(InspectionMain.this);
    }

    /**
     * Wired to views by id. Only action_new reacts, opening CorrectiveActionActivity for this
     * inspection with module id 9.
     */
    public void addAction(View v) {

        if (v.getId() == R.id.action_new) {

            Intent k = new Intent(context, CorrectiveActionActivity.class);
            Bundle mBundle = new Bundle();

            mBundle.putInt("mainid", aInspection.getLocalId());
            mBundle.putInt("moduleid", 9);

            k.putExtras(mBundle);
            startActivity(k);
        }
    }

    /**
     * The first back press saves the inspection and shows the save-and-exit dialog, without
     * passing the event to super. Repeated key events and other keys fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    Helper_WI_Inspection.Update(context, aInspection);
                    util_Dialog.onKeyDownDialog(InspectionMain.this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
                    return false;
                }
                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The step comes from the tag of the section_wrapper inside the clicked view, parsed as a
     * long. A tag that is not numeric throws NumberFormatException.
     */
    public void finishClick(View v) {
        LinearLayout p = (LinearLayout) v.findViewById(R.id.section_wrapper);
        long tag = Long.parseLong(p.getTag().toString());
        processAction(tag);
    }

    /**
     * The inspection is saved before the camera opens, because the activity is paused while the
     * camera is in front.
     */
    public void launchCamera(int id) {
        if (id > 0)
            qidTag = id;

        Helper_WI_Inspection.Update(context, aInspection);
        app_Permissions.launchCamera(InspectionMain.this);
    }

    /**
     * The view's tag must be a numeric question id, and it is parsed as an int.
     */
    public void tagPhoto(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        photoTagger(tag);

    }

    /**
     * Sets the flags that onActivityResult passes to util_Photo, then shows SectionPhotosAll for
     * the question together with the current location.
     */
    public void photoTagger(int tag) {
        photoTagger = true;
        questionid = tag;

        Bundle bundle = new Bundle();

        bundle.putInt("aid", aInspection.getLocalId());
        bundle.putInt("qid", tag);
        bundle.putInt("loc", currentLocationid);
        bundle.putInt("app", 9);

        Fragment fragment = new SectionPhotosAll();
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * The view's tag must be a UP_WI_Answer. The questions screen reopens at that answer's local
     * id and location, using the inspection's raw type id instead of masterType's id.
     */
    public void photoTagReturn(View v) {
        photoTagger = false;
        questionid = 0;

        UP_WI_Answer qAction = (UP_WI_Answer) v.getTag();

        Bundle bundle = new Bundle();
        bundle.putInt("iid", aInspection.getLocalId());

        Fragment fragment = new SectionQuestions();
        bundle.putInt("qid", qAction.getLocalId());
        bundle.putInt("locid", qAction.getLocid());
        bundle.putInt("typeid", aInspection.getTypeid());

        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Camera results arrive as a "pictures" list of cached paths. Null paths and images that
     * cannot be read are skipped, and each remaining image is stored under app 9 and tagged by
     * photoTagger and questionid. Any exception shows the could-not-save toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case util_Constants.FLEX_CAMERA:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<String> imagePaths = data.getStringArrayListExtra("pictures");
                        for (String path : imagePaths) {
                            if (path == null)
                                continue;
                            Bitmap sourceImage = util_Photo.readCachedImage(context, path);
                            if (sourceImage != null) {
                                util_Photo.createImage(sourceImage, this, 9, aInspection.getLocalId(), photoTagger, questionid, path);
                            }
                        }
                    }
                } catch (Exception e) {

                    Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            // A cancelled pick or a missing intent returns without any change. After a pick, the
            // current step is rebuilt 100 ms later on the main looper so the new image appears.
            case util_Constants.PICK_IMAGE_REQUEST: {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                try {
                    util_Photo.pickImageRequest(data, this, 9, aInspection.getLocalId(), photoTagger, questionid);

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
            }
            default:
                break;

        }

    }

    /**
     * Returns from the image editor: to the last location's questions when a photo id was set by
     * image_edit, otherwise to the attachments screen.
     */
    public void postEditImage() {
        if (photoEditQid > 0)
            processAction(lastSection);
        else
            processAction(ActionConstants.A_PICTURE);
    }

    /**
     * Handles views wired by id. Delete and edit read the corrective-action id from the view's
     * tag; findViewById on the view with its own id returns the view itself.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                postEditImage();
                break;
            case R.id.action_wo_item_delete:
                TextView iwtb = (TextView) v.findViewById(v.getId());
                int wid = Integer.parseInt(iwtb.getTag().toString());

                // After the deletion the list is rebuilt through the A_WO step, which also clears
                // finishWo.
                Helper_UP_WO_Order.deleteID(context, wid);
                processAction(ActionConstants.A_WO);
                break;
            case R.id.action_wo_item_edit:
                TextView itb = (TextView) v.findViewById(v.getId());
                int w = Integer.parseInt(itb.getTag().toString());

                Intent k = new Intent(context, CorrectiveActionActivity.class);
                Bundle mBundle = new Bundle();

                mBundle.putInt("woid", w);
                mBundle.putInt("mainid", aInspection.getLocalId());
                mBundle.putInt("moduleid", 9);

                k.putExtras(mBundle);
                startActivity(k);
                break;
            case R.id.image_edit:
                FrameLayout pan = (FrameLayout) findViewById(R.id.content_frame);

                TextView itbx = (TextView) v.findViewById(v.getId());

                // Keeps only the part before the first underscore: for example, a tag of "15_2"
                // gives photo id 15.
                photoEditQid = Integer.parseInt(((String) itbx.getTag()).split("_")[0]);
                Intent nIntent = new Intent(InspectionMain.this, EditImageActivity.class);
                nIntent.putExtra("app", 9);
                nIntent.putExtra("photoid", photoEditQid);

                startActivity(nIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Called with each provider update after requestLocationUpdates. Every call overwrites the
     * previous fix, whichever provider sent it.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * Requests network updates first and takes its last known location. GPS is requested only if
     * that still leaves location null. Both use a 5000 ms interval and a 1 m minimum distance, and
     * the result may be null.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


            // With both providers off nothing is requested, and location keeps whatever value it
            // had.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;

                try {
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }

                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
                            if (service != null) {
                                location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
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

        return location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Saves the inspection and stops location updates on every pause. The updates start again
     * through the permission check in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Helper_WI_Inspection.Update(context, aInspection);

        service.removeUpdates(InspectionMain.this);
    }

    /**
     * Shows the help overlay when Helper_Overlay.showScreen allows it for this screen key, company
     * and employee, replacing any overlay already showing. Pressing done stores a HelpOverlay
     * record for the screen, company, employee and current time.
     */
    private void showActivityOverlay() {
        if (Helper_Overlay.showScreen(context, "flexwi.wi_main", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }

            dialog = new android.app.Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_workplace_inspection_main);

            RelativeLayout background = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);
            TextView headTxt = (TextView) dialog.findViewById(R.id.textView1);
            TextView headTxt2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView headTxt3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView headTxt4 = (TextView) dialog.findViewById(R.id.textView4);
            TextView headTxt5 = (TextView) dialog.findViewById(R.id.textView5);

            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Chantelli_Antiqua.ttf");
            headTxt.setTypeface(face);
            headTxt2.setTypeface(face);
            headTxt3.setTypeface(face);
            headTxt4.setTypeface(face);
            headTxt5.setTypeface(face);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    HelpOverlay aScreen = new HelpOverlay();
                    aScreen.setScreen("flexwi.wi_main");
                    aScreen.setCompany(sess.getCompany());
                    aScreen.setEmployeeid(sess.getSession_eid());
                    aScreen.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, aScreen);
                }
            });
            if (!dialog.isShowing())
                dialog.show();

        }
    }

    /**
     * Stores the signature image path on the matching field; other type values are ignored. The
     * path is persisted only at the next Update.
     */
    @Override
    public void doSignature(String path, int type) {
        switch (type) {
            case ActionConstants.A_SIGNATURE_INSPECTOR:
                aInspection.setSignatureInspector(path);
                break;
            case ActionConstants.A_SIGNATURE_SUPERVISOR:
                aInspection.setSignatureSupervisor(path);
                break;
        }
    }

    /**
     * Sets the supervisor name in memory; it is saved at the next Update.
     */
    @Override
    public void doSupervisor(String name) {
        aInspection.setSupervisor(name);
    }

    /**
     * Action 1 opens the gallery and action 2 the camera, and other values do nothing. locid is
     * passed on as the pending question id, so only a positive value sets qidTag.
     */
    @Override
    public void doGallery(int action, int locid) {

        switch (action) {
            case 1:
                loadImagefromGallery(locid);
                break;
            case 2:
                launchCamera(locid);

                break;

        }
    }
}
